// Stand-in for the server framework: ConnectionFactoryException.
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends RuntimeException {

   public ConnectionFactoryException() {
      super();
   }

   public ConnectionFactoryException(String message) {
      super(message);
   }
}
