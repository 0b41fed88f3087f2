// Stand-in for the code-execution server's interfaces: format or informat.
package com.ralnoro.iom.SAS.IFormatServicePackage;

public final class IFType {

   public static final IFType IFTypeFormat = new IFType(0);
   public static final IFType IFTypeInformat = new IFType(1);

   private final int m_value;

   private IFType(int value) {
      m_value = value;
   }

   public int value() {
      return m_value;
   }
}
