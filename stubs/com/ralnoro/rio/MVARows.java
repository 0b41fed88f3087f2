// Stand-in for the code-execution server's data access: the rows and cursor behind an MVAResultSet.
package com.ralnoro.rio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/** The rows behind an MVAResultSet, and its cursor. */
class MVARows implements InvocationHandler {

   private final String[] m_columns;
   private final List<String[]> m_rows;
   private int m_row;
   private boolean m_closed;
   private Boolean[] m_numeric;
   private int m_fetchSize;

   MVARows(String[] columns, List<String[]> rows) {
      m_columns = columns;
      m_rows = rows;
   }

   /** Reads a delimited file whose first line names the columns; missing cells read as empty. */
   static MVARows read(File file, char delimiter) throws SQLException {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
         String header = in.readLine();
         if (header == null) {
            return new MVARows(new String[0], new ArrayList<String[]>());
         }
         String[] columns = split(header, delimiter);
         List<String[]> rows = new ArrayList<String[]>();
         String line;
         while ((line = in.readLine()) != null) {
            if (line.length() > 0) {
               String[] cells = split(line, delimiter);
               String[] row = new String[columns.length];
               for (int i = 0; i < row.length; i++) {
                  row[i] = i < cells.length ? cells[i] : "";
               }
               rows.add(row);
            }
         }
         return new MVARows(columns, rows);
      } catch (IOException e) {
         throw new SQLException("Cannot read " + file + ": " + e.getMessage(), e);
      }
   }

   /** Splits a line at the delimiter; a cell in double quotes may hold the delimiter and "" for a quote. */
   private static String[] split(String line, char delimiter) {
      List<String> cells = new ArrayList<String>();
      StringBuilder cell = new StringBuilder();
      boolean quoted = false;
      for (int i = 0; i < line.length(); i++) {
         char c = line.charAt(i);
         if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
            cell.append('"');
            i++;
         } else if (c == '"') {
            quoted = !quoted;
         } else if (c == delimiter && !quoted) {
            cells.add(cell.toString());
            cell.setLength(0);
         } else {
            cell.append(c);
         }
      }
      cells.add(cell.toString());
      return cells.toArray(new String[cells.size()]);
   }

   /** A result set of the named columns only, in that order. */
   public MVAResultSet select(String[] columns) throws SQLException {
      return project(columns).asResultSet();
   }

   /** The rows of the named columns only, in that order. */
   MVARows project(String[] columns) throws SQLException {
      int[] index = new int[columns.length];
      for (int i = 0; i < columns.length; i++) {
         index[i] = findColumn(columns[i]) - 1;
      }
      List<String[]> rows = new ArrayList<String[]>();
      for (String[] row : m_rows) {
         String[] picked = new String[index.length];
         for (int i = 0; i < index.length; i++) {
            picked[i] = row[index[i]];
         }
         rows.add(picked);
      }
      String[] names = new String[index.length];
      for (int i = 0; i < index.length; i++) {
         names[i] = m_columns[index[i]];
      }
      return new MVARows(names, rows);
   }

   String[] columns() {
      return m_columns;
   }

   List<String[]> rows() {
      return m_rows;
   }

   /** A cell's value: a Double (null when empty) in a numeric column, else the text. */
   Object value(String[] row, int column) {
      String value = row[column];
      if (!isNumericColumn(column + 1)) {
         return value;
      }
      return value.trim().length() > 0 ? Double.valueOf(value.trim()) : null;
   }

   public boolean next() throws SQLException {
      checkOpen();
      if (m_row <= m_rows.size()) {
         m_row++;
      }
      return m_row <= m_rows.size();
   }

   public boolean absolute(int row) throws SQLException {
      checkOpen();
      m_row = row >= 0 ? Math.min(row, m_rows.size() + 1) : Math.max(0, m_rows.size() + 1 + row);
      return m_row >= 1 && m_row <= m_rows.size();
   }

   public boolean last() throws SQLException {
      return absolute(-1);
   }

   public int getRow() throws SQLException {
      checkOpen();
      return m_row >= 1 && m_row <= m_rows.size() ? m_row : 0;
   }

   public String getString(int column) throws SQLException {
      checkOpen();
      if (m_row < 1 || m_row > m_rows.size()) {
         throw new SQLException("The cursor is not on a row.");
      }
      if (column < 1 || column > m_columns.length) {
         throw new SQLException("No column " + column + ".");
      }
      return m_rows.get(m_row - 1)[column - 1];
   }

   public String getString(String column) throws SQLException {
      return getString(findColumn(column));
   }

   public Object getObject(int column) throws SQLException {
      String value = getString(column);
      return isNumericColumn(column) && value.trim().length() > 0 ? Double.valueOf(value.trim()) : value;
   }

   public double getDouble(int column) throws SQLException {
      String value = getString(column).trim();
      try {
         return value.length() == 0 ? 0 : Double.parseDouble(value);
      } catch (NumberFormatException e) {
         throw new SQLException("Not a number: " + value);
      }
   }

   public long getLong(int column) throws SQLException {
      return (long) getDouble(column);
   }

   public int getInt(int column) throws SQLException {
      return (int) getDouble(column);
   }

   public int getInt(String column) throws SQLException {
      return getInt(findColumn(column));
   }

   /**
    * findColumn, getMetaData and getFetchSize still answer after close() in this stub, whereas a
    * JDBC result set throws SQLException once it is closed.
    */
   public int findColumn(String name) throws SQLException {
      for (int i = 0; i < m_columns.length; i++) {
         if (m_columns[i].trim().equalsIgnoreCase(name.trim())) {
            return i + 1;
         }
      }
      throw new SQLException("No column " + name + ".");
   }

   /** Column names and types: a column is numeric when every non-empty cell in it is a number. */
   public ResultSetMetaData getMetaData() throws SQLException {
      RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
      meta.setColumnCount(m_columns.length);
      for (int i = 1; i <= m_columns.length; i++) {
         boolean numeric = isNumericColumn(i);
         meta.setColumnName(i, m_columns[i - 1].trim());
         meta.setColumnLabel(i, m_columns[i - 1].trim());
         meta.setColumnType(i, numeric ? Types.DOUBLE : Types.VARCHAR);
         meta.setColumnTypeName(i, numeric ? "NUM" : "CHAR");
         int width = 1;
         for (String[] row : m_rows) {
            width = Math.max(width, row[i - 1].length());
         }
         meta.setColumnDisplaySize(i, width);
         meta.setPrecision(i, numeric ? 8 : width);
      }
      return meta;
   }

   /** The number of rows read at a time, as the statement asked. */
   public int getFetchSize() {
      return m_fetchSize;
   }

   void setFetchSize(int rows) {
      m_fetchSize = rows;
   }

   /** The rows come from a file that is only read here, so they cannot be changed. */
   public int getConcurrency() {
      return ResultSet.CONCUR_READ_ONLY;
   }

   /** The rows as a read-only JDBC result set, before its first row. */
   public ResultSet toResultSet() throws SQLException {
      CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
      rows.setMetaData((RowSetMetaData) getMetaData());
      for (int r = 0; r < m_rows.size(); r++) {
         // a row is inserted after the current one, so the cursor goes to the last row first
         rows.last();
         rows.moveToInsertRow();
         for (int c = 1; c <= m_columns.length; c++) {
            String value = m_rows.get(r)[c - 1];
            rows.updateObject(c, isNumericColumn(c) && value.trim().length() > 0 ? Double.valueOf(value.trim()) : value);
         }
         rows.insertRow();
         rows.moveToCurrentRow();
      }
      rows.beforeFirst();
      rows.setFetchSize(m_fetchSize);
      rows.setConcurrency(ResultSet.CONCUR_READ_ONLY);
      // the row set numbers its rows wrongly after previous() from after the last row; last() is the same move
      final CachedRowSet set = rows;
      final boolean empty = m_rows.isEmpty();
      return (ResultSet) Proxy.newProxyInstance(MVARows.class.getClassLoader(), new Class[] {ResultSet.class}, new InvocationHandler() {
         public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("previous") && set.isAfterLast()) {
               return Boolean.valueOf(set.last());
            }
            // an empty set is before its first row and after its last at once
            if (empty && (method.getName().equals("isBeforeFirst") || method.getName().equals("isAfterLast"))) {
               return Boolean.TRUE;
            }
            // numbers are kept as doubles; a whole-number read takes the number's whole part
            if (method.getName().equals("getLong") || method.getName().equals("getInt")) {
               Object value = args[0] instanceof Integer ? set.getObject(((Integer) args[0]).intValue()) : set.getObject((String) args[0]);
               if (value instanceof Double) {
                  long whole = ((Double) value).longValue();
                  return method.getName().equals("getLong") ? (Object) Long.valueOf(whole) : (Object) Integer.valueOf((int) whole);
               }
            }
            try {
               return method.invoke(set, args);
            } catch (InvocationTargetException e) {
               throw e.getCause();
            }
         }
      });
   }

   private boolean isNumericColumn(int column) {
      if (m_numeric == null) {
         m_numeric = new Boolean[m_columns.length];
      }
      if (m_numeric[column - 1] == null) {
         m_numeric[column - 1] = Boolean.valueOf(computeNumeric(column));
      }
      return m_numeric[column - 1].booleanValue();
   }

   private boolean computeNumeric(int column) {
      boolean any = false;
      for (String[] row : m_rows) {
         String value = row[column - 1].trim();
         if (value.length() > 0) {
            try {
               Double.parseDouble(value);
               any = true;
            } catch (NumberFormatException e) {
               return false;
            }
         }
      }
      return any;
   }

   public void close() throws SQLException {
      m_closed = true;
   }

   private void checkOpen() throws SQLException {
      if (m_closed) {
         throw new SQLException("The result set is closed.");
      }
   }

   /** This cursor as a JDBC result set: the methods above answer; other ResultSet methods are not supported. */
   MVAResultSet asResultSet() {
      return (MVAResultSet) Proxy.newProxyInstance(MVAResultSet.class.getClassLoader(), new Class[] {MVAResultSet.class}, this);
   }

   public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      if (method.getDeclaringClass() == Object.class) {
         return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
            : method.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy))
            : "MVAResultSet" + Arrays.asList(m_columns);
      }
      Method own;
      try {
         own = MVARows.class.getMethod(method.getName(), method.getParameterTypes());
      } catch (NoSuchMethodException e) {
         // A ResultSet method that this class does not declare public gets
         // SQLFeatureNotSupportedException here, including wasNull, isClosed and setFetchSize,
         // which is package-private above. A JDBC driver's result set answers these.
         throw new SQLFeatureNotSupportedException(method.getName());
      }
      try {
         return own.invoke(this, args);
      } catch (InvocationTargetException e) {
         throw e.getCause();
      }
   }
}
