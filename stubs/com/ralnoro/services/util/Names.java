// Stand-in for the services' name rules: SAS variable names.
package com.ralnoro.services.util;

public final class Names {

   private Names() {
   }

   /**
    * Checks a SAS variable name: a letter or underscore, then letters, digits or underscores, at most
    * 32 characters with long names allowed and 8 without.
    */
   public static void validateSASVariableName(String name, boolean allowLongNames) {
      int max = allowLongNames ? 32 : 8;
      if (name == null || name.length() == 0) {
         throw new IllegalArgumentException("A variable name is required.");
      }
      if (name.length() > max) {
         throw new IllegalArgumentException("The name " + name + " is longer than " + max + " characters.");
      }
      for (int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         boolean letter = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_';
         if (!letter && (i == 0 || c < '0' || c > '9')) {
            throw new IllegalArgumentException("The name " + name + " is not a valid SAS variable name.");
         }
      }
   }
}
