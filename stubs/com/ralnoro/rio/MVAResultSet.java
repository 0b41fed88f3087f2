// Stand-in for the code-execution server's data access: the rows of a table, read from a delimited
// file (first line: the column names), with a cursor as in JDBC (rows and columns count from 1).
package com.ralnoro.rio;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface MVAResultSet extends ResultSet {

   /** Reads a delimited file whose first line names the columns; missing cells read as empty. */
   static MVAResultSet read(File file, char delimiter) throws SQLException {
      return MVARows.read(file, delimiter).asResultSet();
   }

   /** A result set of the named columns only, in that order. */
   MVAResultSet select(String[] columns) throws SQLException;

   /** The rows as a JDBC result set that supports every reading method, before its first row. */
   ResultSet toResultSet() throws SQLException;
}
