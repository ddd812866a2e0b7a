/*
 * Bundles many small one-argument callbacks into a single Function1: tag picks the branch in
 * invoke, and value holds the object that branch captured. The two must be built to match, or the
 * cast inside the branch fails with ClassCastException. Each call gets its input as argument, acts
 * on the captured object, and returns either a computed value or Unit. Any tag outside 0 to 9
 * lands in the default branch, which treats value as a ResultSink.
 */
package app.audio2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaRecorder;

import app.activityresult.ResultProvider;

import channels.Reply;

import conn.Connection;
import conn.Failure;
import conn.Resource;

import errors.Errors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import mapping.TextMaps;

import org.json.JSONObject;

import plugin.AssetPlugin;

import recognition.RecognizedText;
import recognition.TextBlock;
import recognition.TextElement;
import recognition.TextLine;
import recognition.TextSymbol;

import results.ResultSink;

import session.Connector;
import session.PendingAction;

import sync.Waiter;

public final class SwitchFunction implements Function1 {
   public final int tag;
   public final Object value;

   public SwitchFunction(int tag, Object value) {
      this.tag = tag;
      this.value = value;
   }

   @Override
   public final Object invoke(Object argument) {
      switch(this.tag) {
      case 0: {
         RecorderEngine engine = (RecorderEngine)this.value;
         List deviceIds = (List)argument;
         Intrinsics.checkNotNullParameter(deviceIds, "deviceIds");
         MediaRecorder recorder = engine.recorder;
         DeviceWatcher watcher = engine.deviceWatcher;
         // Fires only while a recorder exists, the watcher matches the reported ids, and no notice
         // has been sent yet. notified is set before the event, so a second matching list does not
         // signal again.
         if (recorder != null && watcher.matches(deviceIds) && !watcher.notified) {
            watcher.notified = true;
            engine.listener.onEvent(engine, DeviceEvent.INSTANCE);
         }

         return Unit.INSTANCE;
      }
      case 1: {
         ResultProvider provider = (ResultProvider)this.value;
         // The argument is only checked for null and then ignored; the result comes wholly from
         // the provider.
         Intrinsics.checkNotNullParameter(argument, "it");
         return provider.provide();
      }
      case 2: {
         Context context = (Context)this.value;
         Intent intent = (Intent)argument;
         Intrinsics.checkNotNullParameter(intent, "intent");
         // Returns the short form of the activity that would handle the intent, or null when the
         // package manager finds none.
         ComponentName name = intent.resolveActivity(context.getPackageManager());
         return name != null ? name.toShortString() : null;
      }
      case 3: {
         AssetPlugin plugin = (AssetPlugin)this.value;
         String asset = (String)argument;
         Intrinsics.checkNotNullParameter(asset, "asset");
         String key = plugin.loader.lookupKeyForAsset(asset);
         // Throws if the loader returns null, so a returned key is never null.
         Intrinsics.checkNotNullExpressionValue(key, "getLookupKeyForAsset(...)");
         return key;
      }
      case 4: {
         Connection connection = (Connection)this.value;
         Throwable error = (Throwable)argument;
         // A null argument means normal completion; only a real error fails the pending result.
         if (error != null) {
            connection.result.complete(new Failure(error));
         }

         // The resource is closed whether or not there was an error. get() is called only once the
         // holder no longer holds UNINITIALIZED_VALUE, so an unset holder is left alone.
         if (connection.resource.value != UNINITIALIZED_VALUE.INSTANCE) {
            ((Resource)connection.resource.get()).close();
         }

         return Unit.INSTANCE;
      }
      case 5: {
         JSONObject expected = (JSONObject)this.value;
         JSONObject object = (JSONObject)argument;
         Intrinsics.checkNotNullParameter(object, "it");
         // Two objects match when their "key" and "text" strings agree. optString gives a default
         // instead of throwing for a missing field, so two objects that both lack a field still
         // match on it.
         return Intrinsics.areEqual(object.optString("key"), expected.optString("key"))
                 && Intrinsics.areEqual(object.optString("text"), expected.optString("text"));
      }
      case 6:
         // Renders one element for a collection's text form. An element that is the collection
         // itself prints as a marker instead of recursing forever.
         return argument == (AbstractCollection)this.value ? "(this Collection)" : String.valueOf(argument);
      case 7: {
         Reply reply = (Reply)this.value;
         RecognizedText recognized = (RecognizedText)argument;
         // Builds the reply as nested maps. The top level holds "text" then "blocks"; each block
         // holds "lines", each line holds "elements", and each element holds "symbols".
         String fullText = recognized.text;
         Pair textEntry = new Pair("text", fullText);
         Iterable blocks = Collections.unmodifiableList(recognized.blocks);
         Intrinsics.checkNotNullExpressionValue(blocks, "getTextBlocks(...)");
         // Sized from the size of blocks, or 10 if blocks is not a Collection.
         ArrayList blockMaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(blocks, 10));

         for(TextBlock block : (Iterable<TextBlock>)blocks) {
            LinkedHashMap blockMap = new LinkedHashMap<>();
            String blockText = block.getText();
            Rect blockBounds = block.bounds;
            Point[] blockCorners = block.corners;
            String blockLanguage = block.language;
            Intrinsics.checkNotNullExpressionValue(blockLanguage, "getRecognizedLanguage(...)");
            // Blocks pass null for confidence and angle, while lines, elements and symbols pass
            // their own values. A missing language at any level throws first.
            TextMaps.fill(blockMap, blockText, blockBounds, blockCorners, blockLanguage, null, null);
            Iterable lines;
            // Only the list reference is read under the block's lock; the loop below iterates it
            // without holding the lock.
            synchronized(block) {
               lines = block.lines;
            }

            Intrinsics.checkNotNullExpressionValue(lines, "getLines(...)");
            ArrayList lineMaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lines, 10));

            for(TextLine line : (Iterable<TextLine>)lines) {
               LinkedHashMap lineMap = new LinkedHashMap<>();
               String lineText = line.getText();
               Rect lineBounds = line.bounds;
               Point[] lineCorners = line.corners;
               String lineLanguage = line.language;
               Intrinsics.checkNotNullExpressionValue(lineLanguage, "getRecognizedLanguage(...)");
               TextMaps.fill(lineMap, lineText, lineBounds, lineCorners, lineLanguage, line.confidence, line.angle);
               Iterable elements;
               synchronized(line) {
                  elements = line.elements;
               }

               Intrinsics.checkNotNullExpressionValue(elements, "getElements(...)");
               ArrayList elementMaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(elements, 10));

               for(TextElement element : (Iterable<TextElement>)elements) {
                  LinkedHashMap elementMap = new LinkedHashMap<>();
                  String elementText = element.getText();
                  Rect elementBounds = element.bounds;
                  Point[] elementCorners = element.corners;
                  String elementLanguage = element.language;
                  Intrinsics.checkNotNullExpressionValue(elementLanguage, "getRecognizedLanguage(...)");
                  TextMaps.fill(elementMap, elementText, elementBounds, elementCorners, elementLanguage, element.confidence, element.angle);
                  Iterable symbols;
                  synchronized(element) {
                     symbols = element.symbols;
                  }

                  Intrinsics.checkNotNullExpressionValue(symbols, "getSymbols(...)");
                  ArrayList symbolMaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(symbols, 10));

                  for(TextSymbol symbol : (Iterable<TextSymbol>)symbols) {
                     LinkedHashMap symbolMap = new LinkedHashMap<>();
                     String symbolText = symbol.getText();
                     Rect symbolBounds = symbol.bounds;
                     Point[] symbolCorners = symbol.corners;
                     String symbolLanguage = symbol.language;
                     Intrinsics.checkNotNullExpressionValue(symbolLanguage, "getRecognizedLanguage(...)");
                     TextMaps.fill(symbolMap, symbolText, symbolBounds, symbolCorners, symbolLanguage, symbol.confidence, symbol.angle);
                     symbolMaps.add(symbolMap);
                  }

                  elementMap.put("symbols", symbolMaps);
                  elementMaps.add(elementMap);
               }

               lineMap.put("elements", elementMaps);
               lineMaps.add(lineMap);
            }

            blockMap.put("lines", lineMaps);
            blockMaps.add(blockMap);
         }

         // The LinkedHashMap keeps "text" before "blocks", and mapCapacity(2) sizes it so the two
         // entries fit without resizing.
         Pair[] entries = {textEntry, new Pair("blocks", blockMaps)};
         LinkedHashMap result = new LinkedHashMap<>(MapsKt.mapCapacity(2));
         MapsKt.putAll(result, entries);
         reply.success(result);
         return Unit.INSTANCE;
      }
      case 8: {
         Waiter waiter = (Waiter)this.value;
         // The argument is ignored; any call completes the waiter with null.
         waiter.complete(null);
         return Unit.INSTANCE;
      }
      case 9: {
         Connector connector = (Connector)this.value;
         // A null argument throws NullPointerException on unboxing. True runs the pending action
         // if one is set; false disconnects.
         if ((Boolean)argument) {
            PendingAction action = connector.pending;
            if (action != null) {
               action.run();
            }
         } else {
            connector.disconnect();
         }

         return Unit.INSTANCE;
      }
      default: {
         ResultSink sink = (ResultSink)this.value;
         Throwable error = (Throwable)argument;
         // A null error counts as success and sends null; otherwise the error goes to
         // Errors.report together with the sink.
         if (error == null) {
            sink.success(null);
         } else {
            Errors.report(sink, error);
         }

         return Unit.INSTANCE;
      }
      }
   }

   /**
    * The third argument is ignored, so this builds the same object as the two-argument
    * constructor.
    */
   public SwitchFunction(int tag, Object value, Object unused) {
      this.tag = tag;
      this.value = value;
   }
}
