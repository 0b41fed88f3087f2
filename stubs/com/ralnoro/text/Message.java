// Stand-in for the framework's text helpers: formats a message from a resource bundle.
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class Message {

   private Message() {
   }

   /** The bundle's text for the key with {0}-style arguments filled in. */
   public static String format(ResourceBundle bundle, String key, Object... args) {
      return MessageFormat.format(bundle.getString(key), args);
   }
}
