// Stand-in for the host framework: table attribute options: whether the table's data are encrypted and how they are compressed, kept as the table's properties ENCRYPT and COMPRESS.
package com.ralnoro.workspace;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;

public class PhysicalTableUtil
{
   public static void setAttributeOptions(PhysicalTable table, boolean bEncrypted, String sCompress) throws MdException, RemoteException
   {
      PropertyHandler ph = new PropertyHandler(table);
      ph.setSpecificProperty("ENCRYPT", bEncrypted ? "YES" : "NO"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      ph.setSpecificProperty("COMPRESS", sCompress != null && sCompress.trim().length() > 0 ? sCompress.trim() : "NO"); //$NON-NLS-1$ //$NON-NLS-2$
   }
}
