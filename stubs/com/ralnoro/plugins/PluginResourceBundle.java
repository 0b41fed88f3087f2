// Stand-in for the plug-in framework: a plug-in's texts, read from Resources.properties in the
// package of its class; a key with no text comes back as itself.
package com.ralnoro.plugins;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PluginResourceBundle {

   private ResourceBundle m_bundle;

   public PluginResourceBundle(Class owner) {
      try {
         m_bundle = ResourceBundle.getBundle(owner.getPackage().getName() + ".Resources", java.util.Locale.getDefault(), owner.getClassLoader());
      } catch (MissingResourceException e) {
         m_bundle = null;
      }
   }

   public String getString(String key) {
      try {
         return m_bundle == null ? key : m_bundle.getString(key);
      } catch (MissingResourceException e) {
         return key;
      }
   }

   /** The text for the key with {0} filled in. */
   public String messageString(String key, String argument) {
      return MessageFormat.format(getString(key), argument);
   }
}
