// Stand-in for the code-execution server's data access: a JDBC connection on this machine whose
// libraries are folders; a table is the delimited file <table>.csv in its library's folder. Only
// queries are served; the other JDBC calls report that they are not supported.
package com.ralnoro.rio;

import java.io.File;
import java.sql.*;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class MVAConnection implements Connection {

   private final Map<String, File> m_libraries = new HashMap<String, File>();
   private boolean m_closed;

   /** Assigns a libref to a folder, as a LIBNAME statement does. */
   public void assignLibrary(String libref, File folder) {
      m_libraries.put(libref.toUpperCase(), folder);
   }

   /** The folder assigned to the libref; null when none is. */
   public File getLibraryPath(String libref) {
      return m_libraries.get(libref.toUpperCase());
   }

   /**
    * This stub ignores the result set type and concurrency. Under the JDBC Connection contract,
    * the statement's result sets take them on, or the call throws when the pair is not supported.
    */
   public MVAStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
      if (m_closed) {
         throw new SQLException("The connection is closed.");
      }
      return new MVAStatement(this);
   }

   public void close() {
      m_closed = true;
   }

   public boolean isClosed() {
      return m_closed;
   }

   /**
    * This no-argument form throws in this stub, although the JDBC Connection contract counts it
    * among the methods a driver provides. Only the two-argument form above gives a statement here.
    */
   public Statement createStatement() throws SQLException { throw new SQLFeatureNotSupportedException("createStatement"); }
   public PreparedStatement prepareStatement(String sql) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
   public CallableStatement prepareCall(String sql) throws SQLException { throw new SQLFeatureNotSupportedException("prepareCall"); }
   public String nativeSQL(String sql) throws SQLException { throw new SQLFeatureNotSupportedException("nativeSQL"); }
   public void setAutoCommit(boolean autoCommit) throws SQLException { throw new SQLFeatureNotSupportedException("setAutoCommit"); }
   public boolean getAutoCommit() throws SQLException { throw new SQLFeatureNotSupportedException("getAutoCommit"); }
   public void commit() throws SQLException { throw new SQLFeatureNotSupportedException("commit"); }
   public void rollback() throws SQLException { throw new SQLFeatureNotSupportedException("rollback"); }
   public DatabaseMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException("getMetaData"); }
   public void setReadOnly(boolean readOnly) throws SQLException { throw new SQLFeatureNotSupportedException("setReadOnly"); }
   public boolean isReadOnly() throws SQLException { throw new SQLFeatureNotSupportedException("isReadOnly"); }
   public void setCatalog(String catalog) throws SQLException { throw new SQLFeatureNotSupportedException("setCatalog"); }
   public String getCatalog() throws SQLException { throw new SQLFeatureNotSupportedException("getCatalog"); }
   public void setTransactionIsolation(int level) throws SQLException { throw new SQLFeatureNotSupportedException("setTransactionIsolation"); }
   public int getTransactionIsolation() throws SQLException { throw new SQLFeatureNotSupportedException("getTransactionIsolation"); }
   public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException("getWarnings"); }
   public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException("clearWarnings"); }
   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw new SQLFeatureNotSupportedException("prepareCall"); }
   public Map<String,Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException("getTypeMap"); }
   public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException("setTypeMap"); }
   public void setHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException("setHoldability"); }
   public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException("getHoldability"); }
   public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException("setSavepoint"); }
   public Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException("setSavepoint"); }
   public void rollback(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException("rollback"); }
   public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException("releaseSavepoint"); }
   public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException("createStatement"); }
   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException("prepareCall"); }
   public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
   public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
   public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
   public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException("createClob"); }
   public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException("createBlob"); }
   public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException("createNClob"); }
   public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException("createSQLXML"); }
   public boolean isValid(int timeout) throws SQLException { throw new SQLFeatureNotSupportedException("isValid"); }
   public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
   public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
   public String getClientInfo(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getClientInfo"); }
   public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException("getClientInfo"); }
   public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException("createArrayOf"); }
   public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException("createStruct"); }
   public void setSchema(String schema) throws SQLException { throw new SQLFeatureNotSupportedException("setSchema"); }
   public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException("getSchema"); }
   public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException("abort"); }
   public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException("setNetworkTimeout"); }
   public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException("getNetworkTimeout"); }
   /**
    * This stub throws here and in isWrapperFor below. The JDBC Wrapper contract has isWrapperFor
    * answer whether the object implements the interface, and unwrap return the object for an
    * interface it implements.
    */
   public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException("unwrap"); }
   public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException("isWrapperFor"); }
}

