// Stand-in for the framework's text helpers: a SAS date-time format; SAS date-times count seconds
// from 1 January 1960.
package com.ralnoro.text;

import java.util.TimeZone;

public class SASDateTimeFormat extends SASFormat {

   /** Seconds from 1 January 1960 to 1 January 1970. */
   private static final long EPOCH_OFFSET_SECONDS = 315619200L;

   private TimeZone m_timeZone = TimeZone.getDefault();

   SASDateTimeFormat(String name) {
      super(name);
   }

   /** Milliseconds since 1970 (Java time) for a SAS date-time value. */
   public static long SASDateTimeToJavaDate(double sasDateTime) {
      return Math.round((sasDateTime - EPOCH_OFFSET_SECONDS) * 1000.0);
   }

   public void setTimeZone(TimeZone zone) {
      m_timeZone = zone;
   }

   public TimeZone getTimeZone() {
      return m_timeZone;
   }
}
