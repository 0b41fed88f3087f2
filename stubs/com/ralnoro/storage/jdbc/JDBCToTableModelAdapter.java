// Stand-in for the storage layer: a table model holding rows read from a JDBC result set; empty
// until rows are added.
package com.ralnoro.storage.jdbc;

import javax.swing.table.DefaultTableModel;

public class JDBCToTableModelAdapter extends DefaultTableModel {
}
