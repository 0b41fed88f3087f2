// Stand-in for the framework's value conversions: a value that cannot be converted.
package com.ralnoro.util.transforms;

public class TransformException extends RuntimeException {

   public TransformException(String message) {
      super(message);
   }

   public TransformException(String message, Throwable cause) {
      super(message, cause);
   }
}
