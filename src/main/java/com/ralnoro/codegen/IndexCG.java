package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * Code generation for an index: its name and the statements that create it from its columns.
 *
 * @see com.ralnoro.metadata.remote.Index
 */
public class IndexCG extends CodeGenRoot {
  private static WAdminResource bundle = WAdminResource.getBundle(IndexCG.class);

  /** Returns the index name to use in SAS code. */
  public String getIndexName(CodegenRequest cgReq) throws MdException, RemoteException {
    return getIndexName(cgReq, false);
  }

  /**
   * Returns the index name, quoted when the request quotes names; passthru selects the quoting
   * of the database.
   */
  public String getIndexName(CodegenRequest cgReq, boolean passthru) throws MdException, RemoteException {
    Index index = (Index) getMetadataClass();
    String name = index.getIndexName();
    // A blank IndexName counts as missing, and the metadata Name is used instead.
    if (name == null || name.trim().length() == 0) {
      name = index.getName();
    }
    if (name == null || name.trim().length() == 0) {
      // With neither name set, code generation stops with a CodegenException.
      throw new CodegenException(bundle.getString("DBMSSTORE.IndexNameUndefined.msg.txt"));
    }
    // Trimmed before quoting so surrounding blanks are not quoted into the name.
    name = name.trim();
    if (cgReq.getQuoting()) {
      name = DBMSNamesUtil.getQuotedString(name, passthru);
    }
    return name;
  }

  /** Returns the names of the index columns, in index order, separated by blanks or commas. */
  public String getColumnList(CodegenRequest cgReq, boolean passthru, String separator)
          throws MdException, RemoteException {
    Index index = (Index) getMetadataClass();
    AssociationList columns = index.getColumns();
    StringBuffer list = new StringBuffer();
    for (int i = 0; i < columns.size(); i++) {
      ColumnCG columnCG = (ColumnCG) CodeGenUtil.getCodeGenClass((Column) columns.get(i));
      // The separator goes only between names; an index with no columns gives "".
      if (i > 0) {
        list.append(separator);
      }
      list.append(columnCG.getColumnName(cgReq, passthru));
    }
    return list.toString();
  }

  /**
   * Returns the SQL statement that creates the index on the table:
   * create [unique] index NAME on TABLE (COL1, COL2).
   */
  public String getCreateIndexStatement(CodegenRequest cgReq, String tableName, boolean passthru)
          throws MdException, RemoteException {
    Index index = (Index) getMetadataClass();
    StringBuffer code = new StringBuffer("create ");
    // Only a value of 1 makes the index unique; any other value gives a plain index.
    if (index.getIsUnique() == 1) {
      code.append("unique ");
    }
    // Produces, for example, "create unique index IX1 on lib.t (a, b)".
    code.append("index ").append(getIndexName(cgReq, passthru)).append(" on ").append(tableName)
        .append(" (").append(getColumnList(cgReq, passthru, ", ")).append(")");
    return code.toString();
  }

  /**
   * Returns the primary key of the index's table whose columns are the columns of the index, or
   * null when the index is not used by the primary key.
   */
  public UniqueKey getPrimaryKeyUsingIndex() throws MdException, RemoteException {
    Index index = (Index) getMetadataClass();
    PhysicalTable table = index.getOwningPhysicalTable();
    // An index without an owning table cannot back a primary key.
    if (table == null) {
      return null;
    }
    AssociationList keys = table.getUniqueKeys();
    AssociationList indexColumns = index.getColumns();
    for (int k = 0; k < keys.size(); k++) {
      UniqueKey key = (UniqueKey) keys.get(k);
      // Only primary keys are compared.
      if (key.getIsPrimary() != 1) {
        continue;
      }
      AssociationList keyColumns = key.getKeyedColumns();
      // Keys with a different number of columns are skipped before comparing positions.
      if (keyColumns.size() != indexColumns.size()) {
        continue;
      }
      boolean same = true;
      for (int c = 0; c < keyColumns.size() && same; c++) {
        // Columns are compared by identity and position, so the same columns in a different order
        // do not match.
        same = keyColumns.get(c) == indexColumns.get(c);
      }
      if (same) {
        return key;
      }
    }
    return null;
  }
}
