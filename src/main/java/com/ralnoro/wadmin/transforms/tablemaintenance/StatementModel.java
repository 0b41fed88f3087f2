/*
 * Shows the statements of a table-maintenance transform model as table rows whose visible columns
 * are all non-editable. The rows are kept in step with the model by a listener registered on the
 * model returned by getModel. moveDataToModel rebuilds every row from getStatements, while the
 * listener applies additions, removals, moves and per-statement property changes one row at a
 * time. Each row is a six-value list whose positions match the column constants: the first four
 * are shown, and the last two hold the statement object and the target icon. dispose removes the
 * listener added in the constructor, and writing back to a store is not supported.
 */
package com.ralnoro.wadmin.transforms.tablemaintenance;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenanceTransformModel;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableStatement;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class StatementModel extends WsAbstractTableModel implements StaticRowLabelInterface
{
  /** The string resources used in this UI. */
  private static final WAdminResource bundle = WAdminResource.getBundle(StatementModel.class);

  /**
   * Four columns are shown and the two hidden ones follow them at indices 4 and 5, so the column
   * array and each row list have six slots.
   */
  private static final int VISIBLE_COLUMNS = 4;
  private static final int HIDDEN_COLUMNS = 2;

  public static final int NAME_COLUMN = 0;
  public static final int DESCRIPTION_COLUMN = 1;
  public static final int TARGET_COLUMN = 2;
  public static final int PASSTHRU_COLUMN = 3;
  public static final int STATEMENT_COLUMN = 4;
  public static final int TARGET_ICON_COLUMN = 5;

  private static final int NAME_WIDTH = 100;
  private static final int DESCRIPTION_WIDTH = 150;
  private static final int TARGET_WIDTH = 100;
  private static final int PASSTHRU_WIDTH = 50;

  /**
   * Kept so that dispose can remove the same listener instance that the constructor registered.
   */
  private IModelListener m_lsnrModel;

  private TableMaintenanceTransformModel m_model;

  public StatementModel(TableMaintenanceTransformModel model)
  {
    m_model = model;

    m_lsnrModel = new ModelListener();

    // The listener receives events from the whole underlying model and filters them itself by
    // event type and model object.
    m_model.getModel().addModelListener(m_lsnrModel);

    createColumnDefinitions();
  }

  public void dispose()
  {
    m_model.getModel().removeModelListener(m_lsnrModel);
  }

  private void createColumnDefinitions()
  {
    WsStringTableColumn colName = new WsStringTableColumn(NAME_COLUMN, bundle.getString("Statement.Name.txt"),
            NAME_WIDTH);
    WsStringTableColumn colDescription = new WsStringTableColumn(DESCRIPTION_COLUMN, bundle
            .getString("Statement.Description.txt"), DESCRIPTION_WIDTH);
    WsStringTableColumn colTarget = new WsStringTableColumn(TARGET_COLUMN, bundle.getString("Statement.Target.txt"),
            TARGET_WIDTH);
    WsBooleanTableColumn colDeleteTable = new WsBooleanTableColumn(PASSTHRU_COLUMN, bundle
            .getString("Statement.PassThru.txt"), PASSTHRU_WIDTH);
    // The pass-through cell is display-only and changes only when the model fires a pass_thru_cd
    // event.
    colDeleteTable.setEditable(false);
    WsObjectTableColumn colStatement = new WsObjectTableColumn();
    WsIconTableColumn colTargetIcon = new WsIconTableColumn();
    // The target text column takes its icon from hidden column 5, which holds the result of
    // getTargetIcon.
    colTarget.setIconColumn(TARGET_ICON_COLUMN);
    colName.setEditable(false);
    colDescription.setEditable(false);
    colTarget.setEditable(false);

    // create array big enough to handle all columns and setup visible columns
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
    // Each column sits at the index equal to its constant, so a column index also selects the
    // matching value in a row list.
    m_aColumns[NAME_COLUMN] = colName;
    m_aColumns[DESCRIPTION_COLUMN] = colDescription;
    m_aColumns[TARGET_COLUMN] = colTarget;
    m_aColumns[PASSTHRU_COLUMN] = colDeleteTable;
    m_aColumns[STATEMENT_COLUMN] = colStatement;
    m_aColumns[TARGET_ICON_COLUMN] = colTargetIcon;

  }

  public int getColumnCount()
  {
    return VISIBLE_COLUMNS;
  }

  public int getHiddenColumnCount()
  {
    return HIDDEN_COLUMNS;
  }

  /**
   * Only non-empty strings become tooltips, while booleans, icons, the statement object and empty
   * strings give null; for example, the pass-through column never shows a tooltip.
   */
  public String getToolTipAt(int iRow, int iColumn)
  {
    Object value = getValueAt(iRow, iColumn);
    if (value instanceof String && value != null && value.toString().length() > 0) {
      return value.toString();
    } else {
      return null;
    }
  }

  /**
   * Fills the table with the statements of the transform model.
   */
  public void moveDataToModel()
  {
    // Existing rows are cleared first, so that rebuilding on an unknown-changes event does not
    // duplicate rows.
    clear();

    for (Iterator i = m_model.getStatements().iterator(); i.hasNext();)
    {
      TableStatement statement = (TableStatement) i.next();

      m_lData.add(createRowValues(statement));
    }

    fireTableModelPopulated();
  }

  public void moveDataToStore()
  {
    throw new UnsupportedOperationException("moveDataToStore is not supported");
  }

  public void populateStore() throws MdException, RemoteException
  {
    throw new UnsupportedOperationException("populateStore is not supported");
  }

  private List createRowValues(TableStatement statement)
  {
    // The order of the adds must follow the column constants: name 0, description 1, target name
    // 2, pass-through 3, statement 4, icon 5.
    List lValues = new ArrayList(6);

    lValues.add(statement.getName());
    lValues.add(statement.getDescription());
    lValues.add(getTargetName(statement.getTargetTable()));
    lValues.add(Boolean.valueOf(statement.getPassThru()));
    lValues.add(statement);
    lValues.add(getTargetIcon(statement.getTargetTable()));

    return lValues;
  }

  private String getTargetName(IPhysicalTable target)
  {
    // A statement without a target table shows the bundle's "none" text instead of a table name.
    return target != null ? target.getName() : bundle.getString("StatementDetailsPanel.None.txt");
  }

  private Icon getTargetIcon(IPhysicalTable target)
  {
    // Work tables are tested first so that they get the size-16 work-table icon rather than the
    // generic object icon; a null target matches neither test and yields null.
    if (target instanceof IWorkTable)
    {
      return AppIconFactory.getInstance().getIconForPrivateType("Type:WorkTable", 16);
    }
    else if (target instanceof IPhysicalTable)
    {
      return AppIconFactory.getInstance().getIconForSimpleObject(target);
    }

    return null;
  }

  /**
   * Implements the StaticRowLabelInterface.
   * 
   * @see com.ralnoro.table.StaticRowLabelInterface#getRowLabel(int)
   */
  public Object getRowLabel(int iRow)
  {
    return null;
  }

  /**
   * Implements the StaticRowLabelInterface.
   * 
   * @see com.ralnoro.table.StaticRowLabelInterface#getRowLabels(int, int)
   */
  public Object[] getRowLabels(int iStartRow, int nRows)
  {
    return null;
  }

  /**
   * Implements the StaticRowLabelInterface.
   * 
   * @see com.ralnoro.table.StaticRowLabelInterface#isRowLabelsSupported()
   */
  public boolean isRowLabelsSupported()
  {
    return true;
  }

  /**
   * Implements the StaticRowLabelInterface.
   * 
   * @see com.ralnoro.table.StaticRowLabelInterface#isRowsLabelSupported()
   */
  public boolean isRowsLabelSupported()
  {
    return true;
  }

  /**
   * Gets the row index for the specified Statement.
   * 
   * @param statement The Statement being queried.
   * 
   * @return The row index of the specified Statement, or -1 if statement is not in the table.
   */
  public int getRowIndex(TableStatement statement)
  {
    // Rows are compared by reference, so only the exact statement instance stored in column 4
    // matches; with three rows and the statement in the second, the result is 1.
    for (int iRow = 0; iRow < m_lData.size(); iRow++) {
      List lValues = (List) m_lData.get(iRow);
      TableStatement tr = (TableStatement) lValues.get(STATEMENT_COLUMN);

      if (tr == statement) {
        return iRow;
      }
    }

    return -1;
  }

  /**
   * Gets the TableStatement for a specific row.
   * 
   * @param iRow The row index.
   * 
   * @return The statement for the iRow.
   */
  public TableStatement getStatementForRow(int iRow)
  {
    return (TableStatement) getValueAt(iRow, STATEMENT_COLUMN);
  }

  /**
   * Add a TableStatement to the table.
   * 
   * @param statement The TableStatement that is to be added.
   */
  public int addStatement(TableStatement statement)
  {
    // The row position is taken from the statement's index in the model list; insertRow puts the
    // row after the row it is given, so passing the index less one puts it at that index.
    int iRow = m_model.getStatementList().indexOf(statement);
    insertRow(iRow - 1, createRowValues(statement));
    return iRow;
  }

  public int addStatementToModel(TableStatement statement)
  {
    // The returned index comes from a lookup after the model call, so it is -1 unless a row for
    // the statement exists by then.
    m_model.addStatement(statement);
    return getRowIndex(statement);
  }

  /**
   * Removes a TableStatement from the table.
   * 
   * @param statement The statement that is to be removed.
   */
  private int removeStatement(TableStatement statement)
  {
    // When the statement has no row, -1 is passed on to deleteRow and returned as is.
    int iRow = getRowIndex(statement);
    deleteRow(iRow);
    return iRow;
  }

  public void removeSelectedTransform(int i)
  {
    // The row is first resolved to its statement, and the statement is then removed by a reference
    // lookup.
    removeStatement(getStatementForRow(i));
  }

  /**
   * Listens for changes to the transform model and its statements.
   */
  private class ModelListener implements IModelListener
  {
    public void modelChanged(ModelEvent ev)
    {
      String sType = ev.getType();
      IObject obj = ev.getModelObject();

      // An unknown-changes event rebuilds the whole table, whatever object it names.
      if (sType == "ModelController:UnknownChanges") {
        moveDataToModel();
      }
      else if (m_model == obj) {
        if ("stmt_added".equals(sType)) {
          addStatement((TableStatement) ev.getData());
        } 
        else if ("stmt_removed".equals(sType)) {
          removeStatement((TableStatement) ev.getData());
        }     
        else if ("stmt_moved".equals(sType)) {
          // A move is applied as removal from the old row, followed by insertion at the
          // statement's current index in the model's statement list.
          removeStatement((TableStatement) ev.getData());
          addStatement((TableStatement) ev.getData());
        }     
      }
      else if (obj instanceof TableStatement) {
        TableStatement statement = (TableStatement) obj;
        int rowIndex = getRowIndex(statement);

        if (rowIndex > -1) {
          if ("Object:NameChanged".equals(sType)) {
            setValueAt(statement.getName(), rowIndex, NAME_COLUMN);
          }
          else if ("Object:DescriptionChanged".equals(sType)) {
            setValueAt(statement.getDescription(), rowIndex, DESCRIPTION_COLUMN);
          }
          else if ("targ_table_cd".equals(sType)) {
            // A target change refreshes both the name and the hidden icon column, so the two stay
            // consistent.
            setValueAt(getTargetName(statement.getTargetTable()), rowIndex, TARGET_COLUMN);
            setValueAt(getTargetIcon(statement.getTargetTable()),rowIndex,TARGET_ICON_COLUMN);
          }
          else if ("pass_thru_cd".equals(sType)) {
            setValueAt(statement.getPassThru(), rowIndex, PASSTHRU_COLUMN);
          }
        }
      }
    }
  }
}
