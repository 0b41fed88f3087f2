// Stand-in for the server framework: InvalidID.
package com.ralnoro.iom.SAS.IFormatServicePackage;

/**
 * Unchecked in this stub, while IDL user exceptions extend the checked CORBA UserException.
 */
public class InvalidID extends RuntimeException {

   public InvalidID() {
      super();
   }

   public InvalidID(String message) {
      super(message);
   }
}
