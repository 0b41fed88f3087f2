// Stand-in for the query framework: generates the SQL text of a query; subclasses name columns and tables.
package com.ralnoro.query.datasources;

import java.util.Hashtable;

import com.ralnoro.query.Query;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.Table;

public class SqlLogic {

   protected Query m_query;
   protected Hashtable m_passwords;
   /** True when the query has more than one table, so that columns are qualified. */
   protected boolean m_fMultipleTables;

   public SqlLogic() {
   }

   public SqlLogic(Query model, Hashtable passwords) {
      m_query = model;
      m_passwords = passwords;
      m_fMultipleTables = model != null && model.getTables().size() > 1;
   }

   public SqlLogic(SqlProperties properties) {
      this(properties.getQuery(), null);
   }

   public String genColumnName(Column column) {
      return genIdentifier(column.getName());
   }

   protected String genSQLForTable(Table table) {
      return genIdentifier(table.getCorrelationName());
   }

   /** The name as is when it is a plain SAS name, else quoted as a name literal ("a b"n). */
   protected String genIdentifier(String name) {
      if (name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
         return name;
      }
      return "\"" + name.replace("\"", "\"\"") + "\"n";
   }
}
