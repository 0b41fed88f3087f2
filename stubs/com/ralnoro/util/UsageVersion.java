// Stand-in for the framework's version stamps: a major.minor version, stored on repository objects
// as major * 1000000 + minor * 10000 (1.0 is "1000000.0").
package com.ralnoro.util;

public class UsageVersion {

   private final int m_major;
   private final int m_minor;

   public UsageVersion(int major, int minor) {
      m_major = major;
      m_minor = minor;
   }

   public static UsageVersion decode(double encoded) {
      int major = (int) (encoded / 1000000);
      return new UsageVersion(major, (int) ((encoded - major * 1000000.0) / 10000));
   }

   public String encode() {
      return String.valueOf(m_major * 1000000.0 + m_minor * 10000.0);
   }

   public String toString() {
      return m_major + "." + m_minor;
   }
}
