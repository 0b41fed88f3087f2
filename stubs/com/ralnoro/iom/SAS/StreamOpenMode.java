// Stand-in for the code-execution server's interfaces: how a fileref's stream is opened.
package com.ralnoro.iom.SAS;

/**
 * Unlike an IDL-mapped enum, this stub has no from_int or int constants.
 */
public final class StreamOpenMode {

   public static final StreamOpenMode StreamOpenModeForReading = new StreamOpenMode(0);
   public static final StreamOpenMode StreamOpenModeForWriting = new StreamOpenMode(1);
   public static final StreamOpenMode StreamOpenModeForAppending = new StreamOpenMode(2);

   private final int m_value;

   private StreamOpenMode(int value) {
      m_value = value;
   }

   public int value() {
      return m_value;
   }
}
