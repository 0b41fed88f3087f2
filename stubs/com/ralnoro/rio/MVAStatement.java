// Stand-in for the code-execution server's data access: runs "select */columns from lib.table"
// queries by reading the table's delimited file; other SQL and JDBC calls are refused.
package com.ralnoro.rio;

import java.io.File;
import java.sql.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MVAStatement implements Statement {

   private static final Pattern SELECT = Pattern.compile(
         "\\s*select\\s+(.+?)\\s+from\\s+([A-Za-z_][\\w]*)\\.([A-Za-z_][\\w]*)\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

   private final MVAConnection m_connection;
   private boolean m_closed;

   MVAStatement(MVAConnection connection) {
      m_connection = connection;
   }

   /** The query's rows as a JDBC result set. */
   public ResultSet executeQuery(String sql) throws SQLException {
      return query(sql).toResultSet();
   }

   public MVAResultSet query(String sql) throws SQLException {
      if (m_closed) {
         throw new SQLException("The statement is closed.");
      }
      Matcher m = SELECT.matcher(sql);
      if (!m.matches()) {
         throw new SQLException("Only \"select ... from library.table\" can be run here: " + sql);
      }
      File folder = m_connection.getLibraryPath(m.group(2));
      if (folder == null) {
         throw new SQLException("Library " + m.group(2) + " is not assigned.");
      }
      File table = null;
      File[] files = folder.listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
         if (files[i].getName().equalsIgnoreCase(m.group(3) + ".csv")) {
            table = files[i];
         }
      }
      if (table == null) {
         throw new SQLException("Table " + m.group(2) + "." + m.group(3) + " does not exist.");
      }
      MVAResultSet rows = MVAResultSet.read(table, ',');
      String columns = m.group(1).trim();
      return columns.equals("*") ? rows : rows.select(columns.split("\\s*,\\s*"));
   }

   public void close() throws SQLException {
      m_closed = true;
   }

   public boolean isClosed() {
      return m_closed;
   }

   public int executeUpdate(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("executeUpdate"); }
   public int getMaxFieldSize() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxFieldSize"); }
   public void setMaxFieldSize(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("setMaxFieldSize"); }
   public int getMaxRows() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxRows"); }
   public void setMaxRows(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("setMaxRows"); }
   public void setEscapeProcessing(boolean a0) throws SQLException { throw new SQLFeatureNotSupportedException("setEscapeProcessing"); }
   public int getQueryTimeout() throws SQLException { throw new SQLFeatureNotSupportedException("getQueryTimeout"); }
   public void setQueryTimeout(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("setQueryTimeout"); }
   public void cancel() throws SQLException { throw new SQLFeatureNotSupportedException("cancel"); }
   public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException("getWarnings"); }
   public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException("clearWarnings"); }
   public void setCursorName(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("setCursorName"); }
   public boolean execute(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("execute"); }
   public ResultSet getResultSet() throws SQLException { throw new SQLFeatureNotSupportedException("getResultSet"); }
   public int getUpdateCount() throws SQLException { throw new SQLFeatureNotSupportedException("getUpdateCount"); }
   public boolean getMoreResults() throws SQLException { throw new SQLFeatureNotSupportedException("getMoreResults"); }
   public void setFetchDirection(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("setFetchDirection"); }
   public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException("getFetchDirection"); }
   public void setFetchSize(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("setFetchSize"); }
   public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException("getFetchSize"); }
   public int getResultSetConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException("getResultSetConcurrency"); }
   public int getResultSetType() throws SQLException { throw new SQLFeatureNotSupportedException("getResultSetType"); }
   public void addBatch(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("addBatch"); }
   public void clearBatch() throws SQLException { throw new SQLFeatureNotSupportedException("clearBatch"); }
   public int[] executeBatch() throws SQLException { throw new SQLFeatureNotSupportedException("executeBatch"); }
   public Connection getConnection() throws SQLException { throw new SQLFeatureNotSupportedException("getConnection"); }
   public boolean getMoreResults(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("getMoreResults"); }
   public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException("getGeneratedKeys"); }
   public int executeUpdate(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException("executeUpdate"); }
   public int executeUpdate(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException("executeUpdate"); }
   public int executeUpdate(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException("executeUpdate"); }
   public boolean execute(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException("execute"); }
   public boolean execute(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException("execute"); }
   public boolean execute(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException("execute"); }
   public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException("getResultSetHoldability"); }
   public void setPoolable(boolean a0) throws SQLException { throw new SQLFeatureNotSupportedException("setPoolable"); }
   public boolean isPoolable() throws SQLException { throw new SQLFeatureNotSupportedException("isPoolable"); }
   public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException("closeOnCompletion"); }
   public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException("isCloseOnCompletion"); }
   public <T> T unwrap(Class<T> a0) throws SQLException { throw new SQLFeatureNotSupportedException("unwrap"); }
   public boolean isWrapperFor(Class<?> a0) throws SQLException { throw new SQLFeatureNotSupportedException("isWrapperFor"); }
}

