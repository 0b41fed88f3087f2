// Stand-in for the framework's file names: a local file path.
package com.ralnoro.io;

public class File extends java.io.File {

   public File(String path) {
      super(path);
   }
}
