// Stand-in for the entity framework: unique ids.
package com.ralnoro.entities;

import java.util.UUID;

public final class GUID {

   private GUID() {
   }

   /** A new random id, such as "3F2504E0-4F89-41D3-9A0C-0305E82C3301". */
   public static String newGUID() {
      return UUID.randomUUID().toString().toUpperCase();
   }
}
