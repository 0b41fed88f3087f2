// Stand-in for the framework's utilities: what a date value holds.
package com.ralnoro.util;

public final class DateTypes {

   public static final int DATE = 0;
   public static final int TIME = 1;
   public static final int DATETIME = 2;

   private DateTypes() {
   }
}
