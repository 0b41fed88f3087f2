/*
 * Wraps a single ITable and presents it to the view-data layer: the table's display name, its
 * SQL-ready qualified name, and per-column name, type, length, format and description looked up by
 * index into the table's column array. getTableSQLName feeds getTrueColumnSQLName, so both follow
 * the same quoting and macro-terminating rules. Subclasses can get the table's default parameter
 * code from getParameterizedMacroDeclaration, which reports failures to the user instead of
 * throwing.
 */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

public abstract class JobTableModel extends ViewDataModel {

  private ITable m_table;

  public JobTableModel(ITable oTable) {
    m_table = oTable;
  }

  public ITable getTable() {
    return m_table;
  }

  public String getTableDisplayName() {
    return m_table.getName();
  }

  /**
   * When the model is parameterized and the name ends with a macro reference, a period is appended
   * so the reference ends before any following text. For example, "lib.&tbl" has its last '&' at 4
   * and its last '.' at 3, so it becomes "lib.&tbl.". A name with no '&' is left unchanged. The
   * result is then quoted according to the table's quoted flag.
   */
  public String getTableSQLName() {
    String table = ((IPhysicalTable)m_table).getSASTableName();
    if (isParameterized()) { // terminate a trailing macro variable reference with a period
      int indexOfAmp = table.lastIndexOf('&');
      int indexOfPeriod = table.lastIndexOf('.');
      if (indexOfAmp != -1 && indexOfPeriod < indexOfAmp)
        table = table + '.';
    }
    return DBMSNamesUtil.getQuotedName(table, m_table.isQuoted(), true, false);
  }

  public int getTrueColumnCount() {
    return m_table.getColumnCount();
  }

  /**
   * Index-based column getters read straight from getColumns(), so an index outside the column
   * array throws ArrayIndexOutOfBoundsException.
   */
  public String getTrueColumnDescription(int iColumn) {
    return m_table.getColumns()[iColumn].getDescription();
  }

  public String getTrueColumnFormat(int iColumn) {
    return m_table.getColumns()[iColumn].getFormat();
  }

  public String getTrueColumnName(int column) {
    // Passes false, so this plain name is not quoted, unlike getTrueColumnSQLName.
    return m_table.getColumns()[column].getColumnName(false);
  }

  public String getTrueColumnObjectName(int iColumn) {
    return m_table.getColumns()[iColumn].getName();
  }

  /**
   * Precision is taken from the column's length.
   */
  public int getTrueColumnPrecision(int column) {
    return m_table.getColumns()[column].getLength();
  }

  public String getTrueColumnSASType(int column) {
    // type 1 is numeric
    if (m_table.getColumns()[column].getType() == 1)
      return "N";
    else
      return "C";
  }

  /**
   * Qualifies the column with the table's SQL name, for example "lib.tab" plus "col" gives
   * "lib.tab.col". The column part is quoted only when the table is quoted.
   */
  public String getTrueColumnSQLName(int column) {
    return getTableSQLName() + '.' +
        m_table.getColumns()[column].getColumnName(m_table.isQuoted()); 
  }

  /**
   * Each checked failure is shown to the user through MessageUtil or Workspace, and the method
   * then returns an empty string, so callers never see an exception from these cases.
   */
  protected String getParameterizedMacroDeclaration() {
    try {
      return m_table.getDefaultParameterCode().toString();
    }
    catch (MdException mde) {
      MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
    }
    catch (RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    catch (BadLibraryDefinitionException blde) {
      MessageUtil.displayMessage(blde.getLocalizedMessage());
    }
    catch (BadServerDefinitionException bsde) {
      MessageUtil.displayMessage(bsde.getLocalizedMessage());
    }
    catch (ServerException se) {
      MessageUtil.displayMessage(se.getLocalizedMessage());
    }
    catch (CodegenException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage());
    }

    return "";
  }
}
