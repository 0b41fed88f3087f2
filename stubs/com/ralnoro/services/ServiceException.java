// Stand-in for the server framework: ServiceException.
package com.ralnoro.services;

public class ServiceException extends RuntimeException {

   public ServiceException() {
      super();
   }

   public ServiceException(String message) {
      super(message);
   }
}
