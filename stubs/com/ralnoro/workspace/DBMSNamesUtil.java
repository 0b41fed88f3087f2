// Stand-in for the host framework: quoting of DBMS table and column names ('name'n for SAS code, "name" for pass-through SQL).
package com.ralnoro.workspace;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;

public class DBMSNamesUtil
{
   /** Quotes a name: "name" for pass-through code, else the SAS name literal 'name'n; inner quotes are doubled. */
   public static String getQuotedString(String name, boolean passthru)
   {
      if (name == null)
         return null;
      if (passthru)
         return "\"" + name.replace("\"", "\"\"") + "\"";
      return "'" + name.replace("'", "''") + "'n";
   }

   /** Quotes the name when the table's names need quotes. */
   public static String getQuotedString(String name, DataTable table) throws MdException, RemoteException
   {
      return getQuotedString(name, table, false);
   }

   public static String getQuotedString(String name, DataTable table, boolean passthru) throws MdException, RemoteException
   {
      return isTableQuoted(table) ? getQuotedString(name, passthru) : name;
   }

   public static String getQuotedName(String name, DataTable table, boolean quoting, boolean passthru) throws MdException, RemoteException
   {
      return getQuotedName(name, isTableQuoted(table), quoting, passthru);
   }

   /** Quotes the name when quoting is on and the table's names are quoted. */
   public static String getQuotedName(String name, boolean tableQuoted, boolean quoting, boolean passthru)
   {
      return quoting && tableQuoted ? getQuotedString(name, passthru) : name;
   }

   /** The column's DBMS name for pass-through code, else its SAS name, quoted as its table needs. */
   public static String getQuotedColumnName(Column column, boolean quoting, boolean passthru) throws MdException, RemoteException
   {
      String name = passthru && column.getColumnName() != null && column.getColumnName().length() > 0
            ? column.getColumnName() : column.getSASColumnName();
      boolean quoted = false;
      Object table = column.mdGet("Table", Object.class);
      if (table instanceof DataTable)
         quoted = isTableQuoted((DataTable) table);
      return getQuotedName(name, quoted, quoting, passthru);
   }

   public static boolean isTableQuoted(DataTable table) throws MdException, RemoteException
   {
      return DBMSNamesPropertyHandler.needQuotes(table);
   }
}
