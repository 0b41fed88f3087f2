// Stand-in for the framework's text helpers: a SAS format, found by its name.
package com.ralnoro.text;

public class SASFormat {

   private final String m_name;

   protected SASFormat(String name) {
      m_name = name;
   }

   /** The format of that name; date and time formats (names with DAT, DT or TIME) format date-times. */
   public static SASFormat getInstance(String name) {
      String upper = name.toUpperCase();
      if (upper.contains("DAT") || upper.contains("DT") || upper.contains("TIME")) {
         return new SASDateTimeFormat(name);
      }
      return new SASFormat(name);
   }

   public String getName() {
      return m_name;
   }
}
