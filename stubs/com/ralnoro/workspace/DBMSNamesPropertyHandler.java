// Stand-in for the host framework: the DBMS name options (case sensitive, special characters) of a table, kept in its "DBMSNames" property set.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PropertySet;

public class DBMSNamesPropertyHandler
{
   public static final String SET_ROLE = "DBMSNames";
   public static final String CASE = "Case";
   public static final String SPEC_CHAR = "SpecialCharacters";

   private static PropertyHandler handler(CMetadata table) throws MdException, RemoteException
   {
      return new PropertyHandler(table, SET_ROLE, true);
   }

   public static PropertySet getDBMSNamesPropertySet(CMetadata table) throws MdException, RemoteException
   {
      return handler(table).getPropertySet();
   }

   public static List getPropertyList(CMetadata table) throws MdException, RemoteException
   {
      return handler(table).getPropertyList();
   }

   /** Stores the table's "Y"/"N" case and special character options. */
   public static PropertySet createDBMSNamesPropertySet(CMetadata table, String caseValue, String specCharValue) throws MdException, RemoteException
   {
      PropertyHandler ph = handler(table);
      ph.createPropertySet();
      ph.setSpecificProperty(CASE, caseValue == null ? "N" : caseValue);
      ph.setSpecificProperty(SPEC_CHAR, specCharValue == null ? "N" : specCharValue);
      return ph.getPropertySet();
   }

   /** The table's case option, "" when the table has none. */
   public static String getCasePropertyValue(CMetadata table) throws MdException, RemoteException
   {
      return getCasePropertyValue(table, "");
   }

   public static String getCasePropertyValue(CMetadata table, String defaultValue) throws MdException, RemoteException
   {
      return handler(table).getSpecificOptionValue(CASE, defaultValue);
   }

   public static String getSpecCharPropertyValue(CMetadata table) throws MdException, RemoteException
   {
      return getSpecCharPropertyValue(table, "");
   }

   public static String getSpecCharPropertyValue(CMetadata table, String defaultValue) throws MdException, RemoteException
   {
      return handler(table).getSpecificOptionValue(SPEC_CHAR, defaultValue);
   }

   /** The defaults for new tables, from the application's defaults file. */
   public static String getGlobalCaseValue()
   {
      return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("DBMSNames.CaseSensitive", false) ? "Y" : "N";
   }

   public static String getGlobalSpecCharValue()
   {
      return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("DBMSNames.SpecialCharacters", false) ? "Y" : "N";
   }

   /** True when the table's names keep their case or hold special characters, so that code must quote them. */
   public static boolean needQuotes(CMetadata table) throws MdException, RemoteException
   {
      return table != null && ("Y".equalsIgnoreCase(getCasePropertyValue(table, "N"))
            || "Y".equalsIgnoreCase(getSpecCharPropertyValue(table, "N")));
   }
}
