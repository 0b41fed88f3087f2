// Stand-in for the framework's utilities: a date chosen in a date picker.
package com.ralnoro.util;

import java.util.Date;

public class DatePeriod extends Date {

   public DatePeriod(long time) {
      super(time);
   }
}
