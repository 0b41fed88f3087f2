// Stand-in for the code-execution server's interfaces: the error its calls raise.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unchecked in this stub, unlike an IDL-mapped exception, which extends the checked
 * org.omg.CORBA.UserException.
 */
public class GenericError extends RuntimeException {

   public GenericError() {
      super();
   }

   public GenericError(String message) {
      super(message);
   }

   public GenericError(String message, Throwable cause) {
      super(message, cause);
   }
}
