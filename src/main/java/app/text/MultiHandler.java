/*
 * Packs many unrelated callback roles into one class. tag records which constructor built the
 * object, and value holds that role's state, such as a ContentInfo, a latch, a class loader, a
 * short buffer or a map of backends. Each interface method casts value to the type its role needs,
 * so calling a method meant for another role fails with ClassCastException. setRecorder and
 * onCancel replace value after construction. createCodecInfo parses codec header bytes into a
 * string held by a new instance.
 */
package app.text;

import actionbar.WindowDecor;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.PointerIcon;
import android.view.Window;

import androidx.fragment.app.l0_2;
import androidx.fragment.app.p0_2;
import androidx.fragment.app.r_2;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.t_2;

import app.activityresult.ActivityResult;
import app.activityresult.ResultCallback;
import app.audio2.AudioDataConsumer;

import bridge.WebBridge;

import callbacks.CallbackHolder;

import codec.BufferConverter;

import content.ClipAccessor;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import crypto.EngineFactory;
import crypto.Lookup;

import dispose.Disposable;

import embedding.HostView;

import flow.ContentSource;
import flow.Stream;

import inject.InstanceProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.crypto.NoSuchPaddingException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import layout.LayoutCallback;

import media.BitReader;
import media.MediaLog;

import menu.Listener;
import menu.MenuModel;

import pointer.IconRegistry;

import provide.Provider;

import renderer.AudioRenderer;
import renderer.EventTask;

import kotlin.jvm.internal.Intrinsics;
import runtime.LayoutListener;

import stream.EventSink;
import stream.StreamHandler;

import strings.Builders;

import support.HandlerHolder;

import tasks.PendingTask;
import tasks.ResultListener;
import tasks.TaskListener;
import tasks.TaskSource;
import tasks.TaskWrapper;

import ui.CursorTable;
import ui.PointerView;

import windowing.WindowLayoutHandler;
import windowing.WindowLayoutResult;

public final class MultiHandler implements ClipAccessor, a0_2, ResultCallback, Disposable, Lookup, Provider, TaskListener, ResultListener, Listener, StreamHandler, Stream, io.flutter.plugin.editing.a_2 {
   public final int tag;
   public Object value;

   public MultiHandler() {
      this.tag = 16;
      this.value = new TaskSource();
   }

   /**
    * other is only checked for null and is not kept; only holder is stored.
    */
   public MultiHandler(MultiHandler other, CallbackHolder holder) {
      this.tag = 15;
      this.value = holder;
      Objects.requireNonNull(other);
   }

   public MultiHandler(ContentInfo info) {
      this.tag = 13;
      info.getClass();
      this.value = info;
   }

   /**
    * Indexes each delegate by its runtime class. If two delegates share a class, the one the set's
    * iterator yields last is kept.
    */
   public MultiHandler(Set holders) {
      this.tag = 0;
      this.value = new HashMap();

      Iterator iterator = holders.iterator();

      while(iterator.hasNext()) {
         BackendHolder holder = (BackendHolder)iterator.next();
         ((HashMap)this.value).put(holder.delegate.getClass(), holder.delegate);
      }

   }

   /**
    * Skips two bytes, then reads two more. profile is the top seven bits of the first byte. level
    * joins the first byte's low bit, as bit 5, with the second byte's top five bits. Example:
    * bytes 0x10 and 0x30 give profile 8, level 6 and the string "dvhe.08.06". Profiles other than
    * 4, 5, 7, 8, 9 and 10 return null.
    */
   public static MultiHandler createCodecInfo(BitReader reader) {
      reader.skipBytes(2);
      int first = reader.readUnsignedByte();
      int profile = first >> 1;
      int second = reader.readUnsignedByte();
      int level = (second >> 3 & 31) | (first & 1) << 5;
      String prefix;
      if (profile != 4 && profile != 5 && profile != 7 && profile != 8) {
         if (profile != 9) {
            if (profile != 10) {
               return null;
            }

            prefix = "dav1";
         } else {
            prefix = "dvav";
         }
      } else {
         prefix = "dvhe";
      }

      StringBuilder builder = Builders.builderOf(prefix);
      String separator;
      // Single-digit numbers get a leading zero, so profile 9 renders as ".09" and level 12 as
      // ".12".
      if (profile < 10) {
         separator = ".0";
      } else {
         separator = ".";
      }

      builder.append(separator);
      builder.append(profile);
      if (level < 10) {
         separator = ".0";
      } else {
         separator = ".";
      }

      builder.append(separator);
      builder.append(level);
      return new MultiHandler(11, builder.toString());
   }

   @Override
   public ClipData getClip2() {
      return ((ContentInfo)this.value).getClip();
   }

   /**
    * Takes the most recent entry from E. If there is none, the result is only logged and then
    * dropped.
    */
   @Override
   public void onFragmentResult(Object result) {
      ActivityResult activityResult = (ActivityResult)result;
      p0_2 manager = (p0_2)this.value;
      l0_2 launched = manager.E.pollLast();
      if (launched == null) {
         Log.w("FragmentManager", "No Activities were started for result for " + this);
      } else {
         String who = launched.l;
         int requestCode = launched.m;
         androidx.fragment.app.v_2 fragment = manager.c.w(who);
         // If no fragment is found under who, the result is logged and not delivered.
         if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
         } else {
            fragment.k(requestCode, activityResult.resultCode, activityResult.data);
         }
      }
   }

   /**
    * Ignores result and finishes the task of the TaskWrapper held as the CallbackHolder's target.
    */
   @Override
   public void onDispatch(Object result) {
      ((TaskWrapper)((CallbackHolder)this.value).target).task.finish();
   }

   @Override
   public int onOutputFormatChanged(MediaFormat format) {
      Intrinsics.checkNotNullParameter(format, "mediaFormat");
      return 0;
   }

   @Override
   public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
      return false;
   }

   /**
    * Reads the package name from the provided Context; a null name throws instead of being
    * returned.
    */
   @Override
   public Object get() {
      String packageName = ((Context)((InstanceProvider)this.value).get()).getPackageName();
      if (packageName == null) {
         throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      } else {
         return packageName;
      }
   }

   /**
    * Overwrites value with the sink; onCancel later clears it to null.
    */
   @Override
   public void setRecorder(EventSink sink) {
      this.value = sink;
   }

   /**
    * Delegates to the EngineFactory with null as its second argument; its checked exceptions pass
    * straight through.
    */
   @Override
   public Object lookupKey(String name) throws NoSuchAlgorithmException, NoSuchPaddingException {
      return ((EngineFactory)this.value).create(name, null);
   }

   @Override
   public int getFlags2() {
      return ((ContentInfo)this.value).getFlags();
   }

   @Override
   public ContentInfo getContentInfo() {
      return (ContentInfo)this.value;
   }

   @Override
   public void signal(PendingTask task) {
      ((CountDownLatch)this.value).countDown();
   }

   @Override
   public int getSource2() {
      return ((ContentInfo)this.value).getSource();
   }

   /**
    * Converts the codec output buffer together with its info and hands the result to the consumer.
    */
   @Override
   public void onOutputBuffer(int index, ByteBuffer buffer, MediaCodec.BufferInfo info) {
      Intrinsics.checkNotNullParameter(info, "bufferInfo");
      ((AudioDataConsumer)this.value).accept(BufferConverter.convert(buffer, info));
   }

   /**
    * Throws when a non-null owner arrives while the fragment's i0 is set. A null owner, or an
    * unset i0, returns without effect.
    */
   @Override
   public void o(Object owner) {
      t_2 lifecycleOwner = (t_2)owner;
      r_2 fragment = (r_2)this.value;
      if (lifecycleOwner != null && fragment.i0) {
         fragment.getClass();
         throw new IllegalStateException("Fragment " + fragment + " did not return a View from onCreateView() or this was called before onCreateView().");
      }
   }

   @Override
   public void onCancel() {
      this.value = null;
   }

   /**
    * Maps a cursor name to a system pointer icon type. The lookup goes through a static table that
    * is built on the first call and reused after that.
    */
   public void setPointerIcon(String cursorName) {
      PointerView view = ((IconRegistry)this.value).view;
      // The value for "basic" is also the fallback for names that are not in the table.
      Integer basic = 1000;
      if (IconRegistry.cache == null) {
         CursorTable table = new CursorTable(0);
         table.put("alias", 1010);
         Integer allScroll = 1013;
         table.put("allScroll", allScroll);
         table.put("basic", basic);
         table.put("cell", 1006);
         table.put("click", 1002);
         table.put("contextMenu", 1001);
         table.put("copy", 1011);
         Integer forbidden = 1012;
         table.put("forbidden", forbidden);
         table.put("grab", 1020);
         table.put("grabbing", 1021);
         table.put("help", 1003);
         // Several names share one value: "move" uses the same type as "allScroll", "noDrop" the
         // same as "forbidden", and the resize directions fold onto four types.
         table.put("move", allScroll);
         table.put("none", 0);
         table.put("noDrop", forbidden);
         table.put("precise", 1007);
         table.put("text", 1008);
         Integer horizontalResize = 1014;
         table.put("resizeColumn", horizontalResize);
         Integer verticalResize = 1015;
         table.put("resizeDown", verticalResize);
         Integer upRightResize = 1016;
         table.put("resizeDownLeft", upRightResize);
         Integer upLeftResize = 1017;
         table.put("resizeDownRight", upLeftResize);
         table.put("resizeLeft", horizontalResize);
         table.put("resizeLeftRight", horizontalResize);
         table.put("resizeRight", horizontalResize);
         table.put("resizeRow", verticalResize);
         table.put("resizeUp", verticalResize);
         table.put("resizeUpDown", verticalResize);
         table.put("resizeUpLeft", upLeftResize);
         table.put("resizeUpRight", upRightResize);
         table.put("resizeUpLeftDownRight", upLeftResize);
         table.put("resizeUpRightDownLeft", upRightResize);
         table.put("verticalText", 1009);
         table.put("wait", 1004);
         table.put("zoomIn", 1018);
         table.put("zoomOut", 1019);
         IconRegistry.cache = table;
      }

      // Example: "resizeLeft" and "resizeRow" yield different types, while an unknown name falls
      // back to the basic type.
      int iconType = IconRegistry.cache.getOrDefault(cursorName, basic);
      view.setPointerIcon(PointerIcon.getSystemIcon(((HostView)view).getContext(), iconType));
   }

   /**
    * Wraps the collector in a WebBridge and forwards it to the upstream stream. The suspended
    * marker is passed back unchanged so the caller suspends too; otherwise Unit signals
    * completion.
    */
   @Override
   public Object forward(ContentSource collector, Continuation continuation) {
      Object result = ((Stream)this.value).forward(new WebBridge(collector, 0), continuation);
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }

   @Override
   public void openPanel(MenuModel menu) {
      WindowDecor decor = (WindowDecor)this.value;
      Window.Callback callback = decor.windowCallback;
      // While the overflow menu is showing, panel 108 is reported closed. Otherwise the menu opens
      // only if preparing panel 0 succeeds.
      if (decor.decorToolbar.toolbar.isOverflowMenuShowing()) {
         callback.onPanelClosed(108, menu);
      } else if (callback.onPreparePanel(0, null, menu)) {
         callback.onMenuOpened(108, menu);
      }

   }

   @Override
   public void release() {
   }

   /**
    * Registers a listener with a window extension object by reflection. A dynamic proxy implements
    * the Consumer interface from value's class loader and forwards each call to a
    * WindowLayoutHandler. The result keeps the remove method, the extension and the same proxy, so
    * unregistering later can pass that proxy.
    */
   public WindowLayoutResult registerWindowLayoutListener(Object extension, LayoutListener listener, Activity activity, LayoutCallback callback) {
      try {
         Object[] arguments = new Object[2];
         arguments[0] = activity;
         WindowLayoutHandler handler = new WindowLayoutHandler(listener, callback);
         Object proxy = Proxy.newProxyInstance((ClassLoader)this.value, new Class[]{this.getConsumerClass()}, handler);
         arguments[1] = proxy;
         Intrinsics.checkNotNullExpressionValue(proxy, "newProxyInstance(loader,\u2026onsumerClass()), handler)");
         extension.getClass().getMethod("addWindowLayoutInfoListener", Activity.class, this.getConsumerClass()).invoke(extension, arguments);
         Method removeMethod = extension.getClass().getMethod("removeWindowLayoutInfoListener", this.getConsumerClass());
         return new WindowLayoutResult(removeMethod, extension, proxy);
      } catch (Throwable thrown) {
         // Any Throwable, including checked reflection exceptions, is rethrown as is without being
         // declared.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void start() {
   }

   /**
    * Logs first, then posts an EventTask with code 8 to the dispatcher's handler. With no handler,
    * the error is only logged.
    */
   public void onAudioSinkError(Exception error) {
      MediaLog.error("MediaCodecAudioRenderer", "Audio sink error", error);
      HandlerHolder dispatcher = ((AudioRenderer)this.value).eventDispatcher;
      Handler handler = dispatcher.handler;
      if (handler != null) {
         handler.post(new EventTask(dispatcher, error, 8));
      }

   }

   @Override
   public String toString() {
      // Only tag 13 has its own text; every other tag uses Object's default.
      switch(this.tag) {
      case 13:
         return "ContentInfoCompat{" + (ContentInfo)this.value + "}";
      default:
         return super.toString();
      }
   }

   /**
    * Packs the first count shorts of value into 2 × count little-endian bytes. Example: shorts 1
    * and -2 with count 2 give bytes 01 00 FE FF. A count above the array length throws
    * IndexOutOfBoundsException.
    */
   public byte[] shortsToBytes(int count) {
      ByteBuffer buffer = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
      buffer.asShortBuffer().put((short[])this.value, 0, count);
      byte[] bytes = buffer.array();
      Intrinsics.checkNotNullExpressionValue(bytes, "array(...)");
      return bytes;
   }

   /**
    * Loads Consumer through value's class loader, so the proxy's interface is the one that loader
    * sees.
    */
   public Class getConsumerClass() throws ClassNotFoundException {
      Class consumerClass = ((ClassLoader)this.value).loadClass("java.util.function.Consumer");
      Intrinsics.checkNotNullExpressionValue(consumerClass, "loader.loadClass(\"java.util.function.Consumer\")");
      return consumerClass;
   }

   /**
    * Sets only the tag; value stays null until a role method assigns it.
    */
   public MultiHandler(int tag, byte unused) {
      this.tag = tag;
   }

   public MultiHandler(int tag, Object value) {
      this.tag = tag;
      this.value = value;
   }

   /**
    * size counts bytes: the buffer holds size / 2 shorts. For example, 4096 gives 2048 shorts, and
    * an odd size drops its last byte.
    */
   public MultiHandler(int size) {
      this.tag = 17;
      this.value = new short[size / 2];
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Never returns normally; callers write throw sneakyThrow(...) so the compiler treats the
      // path as ending.
      throw (T)thrown;
   }
}
