// Stand-in for the server framework: WrongType.
package com.ralnoro.iom.SAS.IFormatServicePackage;

/**
 * Unchecked in this stub, while IDL user exceptions extend the checked CORBA UserException.
 */
public class WrongType extends RuntimeException {

   public WrongType() {
      super();
   }

   public WrongType(String message) {
      super(message);
   }
}
