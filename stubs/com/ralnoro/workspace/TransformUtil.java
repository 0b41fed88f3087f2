// Stand-in for the host framework: helpers of transformations (work table names, the DBMS product of a table's library).
package com.ralnoro.workspace;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;

public class TransformUtil
{
   /** Seeds the work table names of this session, so that two sessions seldom share one. */
   private static final long s_lBase = System.currentTimeMillis() / 1000 % (36L * 36 * 36 * 36 * 36 * 36);
   private static int s_iNext;

   /** A work table name: W and seven base-36 characters, from the session's seed plus the offset. */
   public static String createWorkTableName(int offset)
   {
      String s = Long.toString(s_lBase + offset, 36).toUpperCase();
      while (s.length() < 7)
         s = "0" + s;
      return "W" + s.substring(s.length() - 7);
   }

   public static synchronized String createWorkTableName()
   {
      return createWorkTableName(s_iNext++);
   }

   private static String engine(DataTable table) throws MdException, RemoteException
   {
      SASLibrary lib = LibraryUtil.getLibrary(table, null);
      if (lib == null)
         return null;
      String engine = lib.mdGet("Engine", String.class);
      return engine == null ? "" : engine.trim().toUpperCase();
   }

   /** The product of the table's library engine: SAS for BASE (or none), SASSPDS for SPDE/SPDS, else the engine; null without a library. */
   public static String getClientDBMSProductName(PhysicalTable table) throws MdException, RemoteException
   {
      String engine = engine(table);
      if (engine == null)
         return null;
      if (engine.length() == 0 || engine.equals("BASE") || engine.startsWith("V") && engine.length() <= 3 || engine.equals("XML"))
         return "SAS";
      if (engine.equals("SPDE") || engine.equals("SPDS"))
         return "SASSPDS";
      return engine;
   }

   public static String getDBMSProductName(PhysicalTable table) throws MdException, RemoteException
   {
      String name = getClientDBMSProductName(table);
      return name == null ? "SAS" : name;
   }

   /** True when the table's library uses the XML engine. */
   public static boolean isXMLSASTable(DataTable table) throws MdException, RemoteException
   {
      String engine = engine(table);
      return engine != null && engine.startsWith("XML");
   }
}
