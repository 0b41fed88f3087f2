// Stand-in for the code-execution server's data access: runs the queries that MVAQuery reads
// ("select ... from lib.table" with where and order by) over the table's delimited file; the rows
// are read-only, and other SQL and JDBC calls are refused.
package com.ralnoro.rio;

import java.sql.*;

public class MVAStatement implements Statement {

   private final MVAConnection m_connection;
   private boolean m_closed;
   private int m_fetchSize;
   private int m_maxRows;

   MVAStatement(MVAConnection connection) {
      m_connection = connection;
   }

   /** The query's rows as a read-only JDBC result set. */
   public ResultSet executeQuery(String sql) throws SQLException {
      return rows(sql).toResultSet();
   }

   public MVAResultSet query(String sql) throws SQLException {
      return rows(sql).asResultSet();
   }

   private MVARows rows(String sql) throws SQLException {
      if (m_closed) {
         throw new SQLException("The statement is closed.");
      }
      MVARows rows = MVAQuery.run(sql, m_connection, m_maxRows);
      rows.setFetchSize(m_fetchSize);
      return rows;
   }

   public void setFetchSize(int rows) throws SQLException {
      if (rows < 0) {
         throw new SQLException("The fetch size cannot be negative.");
      }
      m_fetchSize = rows;
   }

   public int getFetchSize() {
      return m_fetchSize;
   }

   /** At most this many rows are returned; 0 is no limit. */
   public void setMaxRows(int rows) throws SQLException {
      if (rows < 0) {
         throw new SQLException("The row limit cannot be negative.");
      }
      m_maxRows = rows;
   }

   public int getMaxRows() {
      return m_maxRows;
   }

   public int getResultSetConcurrency() {
      return ResultSet.CONCUR_READ_ONLY;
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

