// Stand-in for the framework's password strings: a password written as "{method}" and its Base64 form.
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SasPasswordString {

   private SasPasswordString() {
   }

   public static String encode(String method, String password) {
      if (password == null) {
         return null;
      }
      return "{" + method + "}" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
   }
}
