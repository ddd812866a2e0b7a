/*
 * Builds a message by filling each %s in the template with the next argument in order, and never
 * throws on a bad argument. A failing toString is logged and replaced by a marker. Leftover
 * arguments are appended in square brackets, and unused %s stay as written.
 */
package app.text;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormatter {
   public static String format(Object[] args, String template) {
      int argIndex = 0;

      // Rewrites the caller's args array in place, so each slot ends up holding its string form;
      // null becomes "null".
      for(int i = 0; i < args.length; ++i) {
         Object arg = args[i];
         String text;
         if (arg == null) {
            text = "null";
         } else {
            try {
               text = arg.toString();
            } catch (Exception e) {
               // The marker shows class@identity-hash and the thrown exception's class, so
               // toString is not called on the argument again.
               String objectName = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
               Logger logger = Logger.getLogger("com.google.common.base.Strings");
               Level level = Level.WARNING;
               StringBuilder message = new StringBuilder();
               message.append("Exception during lenientFormat for ");
               message.append(objectName);
               logger.logp(level, "com.google.common.base.Strings", "lenientToString", message.toString(), e);
               message = new StringBuilder();
               message.append("<");
               message.append(objectName);
               message.append(" threw ");
               message.append(e.getClass().getName());
               message.append(">");
               text = message.toString();
            }
         }

         args[i] = text;
      }

      int templateLength = template.length();
      // The capacity guesses 16 characters per argument plus the template length.
      StringBuilder builder = new StringBuilder(args.length * 16 + templateLength);
      int start = 0;

      // Example: template "a=%s b=%s" with args x, y, z gives "a=x b=y [z]".
      while(argIndex < args.length) {
         int placeholder = template.indexOf("%s", start);
         if (placeholder == -1) {
            break;
         }

         builder.append(template, start, placeholder);
         builder.append(args[argIndex]);
         argIndex++;
         start = placeholder + 2;
      }

      builder.append(template, start, template.length());
      if (argIndex < args.length) {
         builder.append(" [");
         builder.append(args[argIndex]);

         for(int i = argIndex + 1; i < args.length; ++i) {
            builder.append(", ");
            builder.append(args[i]);
         }

         builder.append(']');
      }

      return builder.toString();
   }
}
