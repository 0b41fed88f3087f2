// Stand-in for the plug-in framework: a plug-in folder that does not exist.
package com.ralnoro.plugins;

public class InvalidPluginDirectoryException extends Exception {

   public InvalidPluginDirectoryException(String message) {
      super(message);
   }
}
