// Stand-in for the code-execution server's interfaces: the kind of a log line, by its code.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineType {

   private final int m_value;

   private LineType(int value) {
      m_value = value;
   }

   /**
    * This stub accepts any code, while the CORBA enum mapping throws BAD_PARAM for an unknown one.
    */
   public static LineType from_int(int value) {
      return new LineType(value);
   }

   public int value() {
      return m_value;
   }

   public boolean equals(Object o) {
      return o instanceof LineType && ((LineType) o).m_value == m_value;
   }

   public int hashCode() {
      return m_value;
   }
}
