// Stand-in for the server framework: ServerConnectionException.
package com.ralnoro.storage.exception;

public class ServerConnectionException extends RuntimeException {

   public ServerConnectionException() {
      super();
   }

   public ServerConnectionException(String message) {
      super(message);
   }
}
