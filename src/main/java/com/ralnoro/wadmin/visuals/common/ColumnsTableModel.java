package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Provides the common table model for a logical and physical column panel.
 */
public class ColumnsTableModel extends WsAbstractTableModel
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ColumnsTableModel.class);

    private static final int VISIBLE_COLUMNS = 11;
    private static final int HIDDEN_COLUMNS  = 1;

    public static final int NAME_COLUMN            =  0;
    public static final int DESCRIPTION_COLUMN     =  1;
    public static final int TYPE_COLUMN            =  2;
    public static final int LENGTH_COLUMN          =  3;
    public static final int INFORMAT_COLUMN        =  4;
    public static final int FORMAT_COLUMN          =  5;
    public static final int IS_NULLABLE_COLUMN     =  6;
    public static final int SUMMARY_ROLE_COLUMN    =  7;
    public static final int SORT_ORDER_COLUMN      =  8;
    public static final int BEGIN_POSITION_COLUMN  =  9;
    public static final int END_POSITION_COLUMN    = 10;

    private static final int NAME_WIDTH            = 100;
    private static final int DESCRIPTION_WIDTH     = 110;
    private static final int TYPE_WIDTH            =  75;
    private static final int LENGTH_WIDTH          =  50;
    private static final int INFORMAT_WIDTH        =  75;
    private static final int FORMAT_WIDTH          =  75;
    private static final int IS_NULLABLE_WIDTH     = 100;
    private static final int SUMMARY_ROLE_WIDTH    = 100;
    private static final int SORT_ORDER_WIDTH      = 100;
    private static final int BEGIN_POSITION_WIDTH  =  50;
    private static final int END_POSITION_WIDTH    =  50;


    // the model of the logical table.  this
    // table model displays columns of the logical table.
    private ITable m_table;
    private boolean m_bOverlapAllowed;
    private IModelListener m_lsnrModel;

    /**
     * Constructor for the table model that uses
     * the logical model as its underlying model.
     *
     * @param table The logical table model that
     * the table model uses as its underlying model.
     */
    public ColumnsTableModel(ITable table)
    {
        m_table = table;
        // The listener is only created here. It is registered with the model in moveDataToModel,
        // so no events arrive before the first population.
        m_lsnrModel = createModelListener();
        createColumnDefinitions();
    }

    /**
     * Un-listen to the model events.
     */
    public void dispose()
    {
        if(m_table != null)
        {
            // Removes the listener registered in moveDataToModel, so the model no longer holds
            // onto this table model.
            m_table.getModel().removeModelListener(m_lsnrModel);
        }
    }

    /**
     * Creates the model listener that this table model uses.
     *
     * @return The model listener for this table model.
     */
    public IModelListener createModelListener()
    {
        return new ModelListener();
    }

    /**
     * Creates the table column definitions for the table model.
     */
    protected void createColumnDefinitions()
    {
        String[] saTypes         =
        	ColumnUIUtilities.getViewTypes();
        String[] saRoles         =
        	ColumnUIUtilities.getViewSummaryRoles();
        String[] saSorts         =
        	ColumnUIUtilities.getViewSortOrders();
        // Sized for 11 visible plus 1 hidden column, so 12 slots. The hidden slot is index 11,
        // right after the last visible one.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
        m_aColumns[NAME_COLUMN]           =
        	new WsUniqueNameTableColumn(this, NAME_COLUMN, bundle.getString("ColumnsTableModel.Column.txt"), NAME_WIDTH, 32);
        m_aColumns[DESCRIPTION_COLUMN]    = new WsStringTableColumn(DESCRIPTION_COLUMN, bundle.getString("ColumnsTableModel.ColumnDescr.txt"), DESCRIPTION_WIDTH, 200);
        m_aColumns[TYPE_COLUMN]           = new WsEnumeratedTableColumn(TYPE_COLUMN, bundle.getString("ColumnsTableModel.Type.txt"), TYPE_WIDTH, saTypes);
        m_aColumns[LENGTH_COLUMN]         = new LengthTableColumn();
        m_aColumns[INFORMAT_COLUMN]       = new InformatTableColumn();
        m_aColumns[FORMAT_COLUMN]         = new FormatTableColumn();
        m_aColumns[IS_NULLABLE_COLUMN]    = new WsBooleanTableColumn(IS_NULLABLE_COLUMN, bundle.getString("ColumnsTableModel.IsNullable.txt"), IS_NULLABLE_WIDTH);
        m_aColumns[SUMMARY_ROLE_COLUMN]   = new WsEnumeratedTableColumn(SUMMARY_ROLE_COLUMN, bundle.getString("ColumnsTableModel.SummaryRole.txt"), SUMMARY_ROLE_WIDTH, saRoles);
        m_aColumns[SORT_ORDER_COLUMN]     = new WsEnumeratedTableColumn(SORT_ORDER_COLUMN, bundle.getString("ColumnsTableModel.SortOrder.txt"), SORT_ORDER_WIDTH, saSorts);
        m_aColumns[BEGIN_POSITION_COLUMN] = new BeginPositionTableColumn();
        m_aColumns[END_POSITION_COLUMN]   = new EndPositionTableColumn();
        // The hidden column sits at index getColumnCount(), which is 11. getColumnForRow reads the
        // row's IColumn from this slot.
        m_aColumns[getColumnCount()]      = new WsObjectTableColumn();
        m_aColumns[NAME_COLUMN].setCellRenderer(new ColumnNameCellRenderer());
    }

    /**
     * Flag that defines whether duplicate positions can be
     * entered for the begin position and end position fields.
     * Set this flag to true if overlapping begin and end
     * positions are valid.
     *
     * @param bOverlapAllowed The flag that indicates whether
     * overlapping begin and end positions are allowed.
     */
    public void setOverlappingColumnsAllowed(boolean bOverlapAllowed)
    {
        m_bOverlapAllowed = bOverlapAllowed;
    }

    /**
     * Returns true if overlapping begin and end positions
     * are allowed.
     *
     * @return the flag that indicates whether
     * overlapping begin and end positions are allowed.
     */
    public boolean isOverlappingColumnsAllowed()
    {
        return m_bOverlapAllowed;
    }

    /**
     * Returns the number of columns that are actually displayed
     * in the table.  The hidden columns are not counted in this method.
     *
     * @return The number of columns that are displayed in the table
     * model.
     */
    public int getColumnCount()
    {
        return VISIBLE_COLUMNS;
    }

    /**
     * Returns the number of columns that are hidden in the table
     * model.  The visible columns are not counted in this method.
     *
     * @return The number of columns that are hidden in the table
     * model.
     */
    public int getHiddenColumnCount()
    {
        return HIDDEN_COLUMNS;
    }

    /**
     * {@inheritDoc}
     */
    public void setValueAt(Object value, int iRow, int iColumn)
    {
        IColumn col = getColumnForRow(iRow);
        if(iColumn == NAME_COLUMN)
        {
            col.setName((String)value);
        }
        else if(iColumn == DESCRIPTION_COLUMN)
        {
            col.setDescription((String)value);
        }
        else if(iColumn == TYPE_COLUMN)
        {
            col.setType(ColumnUIUtilities.getModelType((String)value));
        }
        else if(iColumn == LENGTH_COLUMN)
        {
            col.setLength(((Integer)value).intValue());
        }
        else if(iColumn == INFORMAT_COLUMN)
        {
            col.setInformat(ColumnUIUtilities.getModelInformat((String)value));
        }
        else if(iColumn == FORMAT_COLUMN)
        {
            col.setFormat(ColumnUIUtilities.getModelFormat((String)value));
        }
        else if(iColumn == IS_NULLABLE_COLUMN)
        {
            col.setNullable(((Boolean)value).booleanValue());
        }
        else if(iColumn == SUMMARY_ROLE_COLUMN)
        {
            col.setSummaryRole(ColumnUIUtilities.getModelSummaryRole((String)
            value));
        }
        else if(iColumn == SORT_ORDER_COLUMN)
        {
            col.setSortOrder(ColumnUIUtilities.getModelSortOrder((String)value));
        }
        else if(iColumn == BEGIN_POSITION_COLUMN)
        {
            // The begin position setter runs inside a compound undoable, so its model changes undo
            // as one unit. The finally block closes the compound even if the setter throws.
            m_table.getModel().startCompoundUndoable();
            try
            {
                col.setBeginPosition(((Integer)value).intValue());
            }
            finally
            {
                m_table.getModel().endCompoundUndoable();
            }
        }
        else if(iColumn == END_POSITION_COLUMN)
        {
            // Grouped the same way as the begin position, so the end position change undoes as a
            // single unit.
            m_table.getModel().startCompoundUndoable();
            try
            {
                col.setEndPosition(((Integer)value).intValue());
            }
            finally
            {
                m_table.getModel().endCompoundUndoable();
            }
        }
        else
        {
            // Column indices not handled above, such as the hidden column, go to the base class
            // store.
            super.setValueAt(value, iRow, iColumn);
        }
    }

   /**
    * Fill the table with the information from the columns within the
    * table-model.
    */
   public void moveDataToModel()
   {
      clear();

      // un-listen the table-model
      // we are the owner of the model, and
      // when we changes, we want to fill the table again.
      if(m_table != null)
      {
         m_table.getModel().removeModelListener(m_lsnrModel);
      }
      // The columns are read while the listener is removed, so no model events reach this table
      // during the rebuild.
      IColumn[] aColumns = m_table.getColumns();
      for(int iColumn = 0; iColumn < aColumns.length; iColumn++)
      {
          m_lData.add(createRowValues(aColumns[iColumn]));
      }
      fireTableModelPopulated();
      // Row count plus one, so four rows give five. This runs only after the populated event has
      // already fired.
      m_nRowInstances = m_lData.size() + 1;

      // we are done editing the model,
      // listen again...
      m_table.getModel().addModelListener(m_lsnrModel);
   }

    /**
     * This method is not implemented.  Changes to the table model are
     * immediately reflected in the underlying logical model.
     */
    public void moveDataToStore()
    {
        // Edits go straight to the logical column through setValueAt, so there is nothing to copy
        // back.
        throw new UnsupportedOperationException("moveDataToStore not implemented.  changes are immediately made to the model");
    }

    /**
     * This method is not implemented.  The Model does not use a store.
     */
    public void populateStore()
    {
        throw new UnsupportedOperationException("populateStore not implemented.  Model does not use a store");
    }

    /**
     * Returns a list of the values of the given column in the
     * logical model.
     *
     * @param col The logical column to get the values
     * of.
     * @return A list of the values of the given logical column.
     */
    private List createRowValues(IColumn col)
    {

        // Capacity is 11 visible plus 1 hidden, so 12.
        List lValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
        addVisibleValues(col, lValues);
        addHiddenValues(col, lValues);
        return lValues;
    }

    /**
     * Adds the values to the row that get displayed in the table.
     *
     * @param col The logical model column to get the values from.
     * @param lValues The list of values to add model column values to.
     */
    protected void addVisibleValues(IColumn col, List lValues)
    {
         // Values are stored by position, so this order must match the *_COLUMN indices 0 through
         // 10 exactly. A reordering here without changing the constants would shift every cell.
         lValues.add(col.getName());
         lValues.add(col.getDescription());
         lValues.add(ColumnUIUtilities.getViewType(col.getType()));
         lValues.add(new Integer(col.getLength()));
         lValues.add(ColumnUIUtilities.getViewInformat(col.getInformat()));
         lValues.add(ColumnUIUtilities.getViewFormat(col.getFormat()));
         lValues.add(Boolean.valueOf(col.isNullable()));
         lValues.add(ColumnUIUtilities.getViewSummaryRole(col.getSummaryRole()));
         lValues.add(ColumnUIUtilities.getViewSortOrder(col.getSortOrder()));
         lValues.add(new Integer(col.getBeginPosition()));
         lValues.add(new Integer(col.getEndPosition()));
    }

    /**
     * Adds the values to the row that are hidden.
     *
     * @param col The logical model column to get the values from.
     * @param lValues The list of values to add model column values to.
     */
    protected void addHiddenValues(IColumn col, List lValues)
    {
        lValues.add(col);
    }

    /**
     * Returns the logical sas table that this table model
     * uses as the underlying model.
     *
     * @return The ITable that this table model uses.
     */
    public ITable getTable()
    {
        return m_table;
    }

    /**
     * Returns the row index of the column with the given
     * id in the logical table.
     *
     * @param sColumnID The id of the column that
     * will have the row index returned.
     * @return The row index of the column with the given
     * id.  If no such column exists, or the that column
     * is not being displayed, then -1 is returned.
     */
    public int getRowIndex(String sColumnID)
    {
        for(int iRow = 0; iRow < m_lData.size(); iRow++)
        {
            // Matches by ID using equals. The IColumn overload below matches by object identity
            // instead.
            if(getColumnForRow(iRow).getID().equals(sColumnID))
            {
                return iRow;
            }
        }
        return -1;
    }

    /**
     * Returns the row index for the logical column.
     *
     * @param col The logical column that to get the
     * line number of.
     * @return The row index of the logical column.
     * If the logical column is not being displayed,
     * then -1 is returned.
     */
    public int getRowIndex(IColumn col)
    {
        for(int iRow = 0; iRow < m_lData.size(); iRow++)
        {
            // Compares by identity, so an equal but distinct column object is not found and -1 is
            // returned.
            if(getColumnForRow(iRow) == col)
            {
                return iRow;
            }
        }
        return -1;
    }

    /**
     * Returns the logical column for the row in the
     * table.
     *
     * @param iRow The line number of the row in the
     * table to get the logical column of.
     * @return The logical column being represented
     * by the row;
     */
    public IColumn getColumnForRow(int iRow)
    {
        // The cast relies on addHiddenValues putting the IColumn right after the 11 visible values
        // in every row.
        return (IColumn)getValueAt(iRow, getColumnCount());
    }

    /**
     * Returns the begin position value in the row.
     *
     * @param iRow The line number of the row to get the begin
     * position of
     * @return The begin position value of the row in the
     * table.
     */
    private int getBeginPosition(int iRow)
    {
        return (Integer)getValueAt(iRow, BEGIN_POSITION_COLUMN);
    }

    /**
     * Returns the end position value in the row.
     *
     * @param iRow The line number of the row to get the end
     * position of
     * @return The end position value of the row in the
     * table.
     */
    private int getEndPosition(int iRow)
    {
        return (Integer)getValueAt(iRow, END_POSITION_COLUMN);
    }

    /**
     * Return the next default unique logical column name
     * that can be used to create a new logical column.
     *
     * @return The default unique logical column name.
     */
    public String createUniqueNameForNewColumn()
    {
        // The default value of the unique name column is used as the next unused column name.
        return (String)m_aColumns[NAME_COLUMN].createDefaultValue();
    }

    /**
     * Adds a row for the logical column to the table model at the
     * position derived from the column's index in the table.
     *
     * @param col The new logical column.
     */
    private void addColumn(IColumn col)
    {
        int iRow = m_table.indexOfColumn(col);
        insertRow(iRow - 1, createRowValues(col));
    }

    /**
     * Removes the logical column from the table if the column
     * is being displayed in the table.
     *
     * @param col The logical column to be removed.
     */
    private void removeColumn(IColumn col)
    {
        // Passes -1 through to deleteRow when the column has no row.
        deleteRow(getRowIndex(col));
    }

    /**
     *  <code>ColumnsTableModel</code> listener that listens to the logical model.
     */
    protected class ModelListener implements IModelListener
    {

        /**
         * {@inheritDoc}
         */
        public void modelChanged(ModelEvent ev)
        {
            String sType = ev.getType();
            IObject obj  = ev.getModelObject();
            int iRow     = -1;

            if(sType == "ModelController:UnknownChanges")
            {
                // Controller has notified us of a change
                // just re-build our data
                moveDataToModel();
            }
            else if(obj == m_table)
            {
                if(sType == "Table:ColumnAdded")
                {
                    // The row position is derived from the column's index in the logical table.
                    addColumn((IColumn)ev.getData());
                }
                else if(sType == "Table:ColumnMoved")
                {
                    // A move is handled as a remove followed by an add, so the row is reinserted
                    // at the column's new index in the table.
                    removeColumn((IColumn)ev.getData());
                    addColumn((IColumn)ev.getData());
                }
                else if(sType == "Table:ColumnRemoved")
                {
                    removeColumn((IColumn)ev.getData());
                }
            }
            else if(obj instanceof IKey)
            {
                if(sType == "Key:ColumnAdded" || sType == "Key:ColumnRemoved")
                {
                    IColumn col = (IColumn)ev.getData();
                    iRow        = getRowIndex(col);
                    // Keys can reference columns that have no row here. Those columns are ignored
                    // so no update fires for row -1.
                    if(iRow == -1)
                    {
                        return;
                    }
                    // The name cell's renderer draws icons derived from the column, so only that
                    // cell is repainted.
                    fireTableCellUpdated(iRow, NAME_COLUMN);
                }
            }
            else if(obj instanceof IForeignKey)
            {
                if(sType == "ForeignKey:ColumnAdded" || sType == "ForeignKey:ColumnRemoved")
                {
                    IColumn col = (IColumn)ev.getData();
                    iRow        = getRowIndex(col);
                    if(iRow == -1)
                    {
                        return;
                    }
                    fireTableCellUpdated(iRow, NAME_COLUMN);
                }
            }
            else if(obj instanceof IIndex)
            {
                if(sType == "Index:ColumnAdded" || sType == "Index:ColumnRemoved")
                {
                    IColumn col = (IColumn)ev.getData();
                    iRow        = getRowIndex(col);
                    if(iRow == -1)
                    {
                        return;
                    }
                    fireTableCellUpdated(iRow, NAME_COLUMN);
                }
            }
            else if(obj instanceof IColumn)
            {
                IColumn col = (IColumn)obj;
                iRow        = getRowIndex(col);
                // Events for columns without a row in this table are ignored.
                if(iRow == -1)
                {
                    return;
                }

                if(sType == "Object:NameChanged")
                {
                    // This calls the base setValueAt so only the cached row value changes. The
                    // overridden setValueAt would write back into the column and raise another
                    // model event.
                    ColumnsTableModel.super.setValueAt(col.getName(),
                                                       iRow,
                                                       NAME_COLUMN);
                }
                else if(sType == "Object:DescriptionChanged")
                {
                    ColumnsTableModel.super.setValueAt(col.getDescription(),
                                                       iRow,
                                                       DESCRIPTION_COLUMN);
                }
                else if(sType == "Column:LengthChanged")
                {
                    ColumnsTableModel.super.setValueAt(new Integer(col.getLength()),
                                                       iRow,
                                                       LENGTH_COLUMN);
                }
                else if(sType == "Column:TypeChanged")
                {
                    ColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewType(col.getType()),
                                                       iRow,
                                                       TYPE_COLUMN);
                    // The name cell also shows a type icon, so a type change repaints it as well.
                    ColumnsTableModel.this.fireTableCellUpdated(iRow, NAME_COLUMN);
                }
                else if(sType == "Column:InformatChanged")
                {
                    ColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewInformat(col.getInformat()),
                                                       iRow,
                                                       INFORMAT_COLUMN);
                }
                else if(sType == "Column:FormatChanged")
                {
                    ColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewFormat(col.getFormat()),
                                                       iRow,
                                                       FORMAT_COLUMN);
                }
                else if(sType == "Column:NullableChanged")
                {
                    ColumnsTableModel.super.setValueAt(col.isNullable(),
                                                       iRow,
                                                       IS_NULLABLE_COLUMN);
                }
                else if(sType == "Column:SummaryRoleChanged")
                {
                    ColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewSummaryRole(col.getSummaryRole()),
                                                       iRow,
                                                       SUMMARY_ROLE_COLUMN);
                }
                else if(sType == "Column:SortOrderChanged")
                {
                    ColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewSortOrder(col.getSortOrder()),
                                                       iRow,
                                                       SORT_ORDER_COLUMN);
                }
                else if(sType == "Column:BeginPositionChanged")
                {
                    ColumnsTableModel.super.setValueAt(new Integer(col.getBeginPosition()),
                                                       iRow,
                                                       BEGIN_POSITION_COLUMN);
                }
                else if(sType == "Column:EndPositionChanged")
                {
                    ColumnsTableModel.super.setValueAt(new Integer(col.getEndPosition()),
                                                       iRow,
                                                       END_POSITION_COLUMN);
                }
                else if(sType == "NotesContainer:PrivateNoteChanged" || sType == "Object:NoteAdded" || sType == "Object:NoteRemoved" || sType == "Object:DocumentAdded" || sType == "Object:DocumentRemoved" || sType == "Object:ExtendedAttributeAdded" || sType == "Object:ExtendedAttributeRemoved")
                {
                    // These changes affect no stored cell value, only the icons drawn in the name
                    // cell, so that cell is repainted.
                    ColumnsTableModel.this.fireTableCellUpdated(iRow,
                                                                NAME_COLUMN);
                }
            }
        }
    }

    private class LengthTableColumn extends WsIntegerTableColumn
    {

        public LengthTableColumn()
        {
            super(LENGTH_COLUMN, bundle.getString("ColumnsTableModel.Length.txt"), LENGTH_WIDTH);
        }

        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
        {
            // The missing value is accepted without any range check.
            if(oValue.equals(getMissingValue()))
            {
                return true;
            }
            int iValue = ((Integer)oValue).intValue();
            // The valid length depends on the row's current type, not on the value being edited.
            int eType = getColumnForRow(iRow).getType();
            // type 1 is numeric, type 0 is character
            if(eType == 1)
            {
                // Numeric lengths must fall in 3 to 8 inclusive. For example, 2 or 9 is rejected
                // and an error message is shown.
                if(iValue < 3 || iValue > 8)
                {
                    String sMessage = bundle.formatString("ColumnsTableModel.Error.NumericInvalidLength.fmt.txt",
                                                          new Integer(3),
                                                          new Integer(8));
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            else if(eType == 0 && (iValue < 1 || iValue > 32767))
            {
                String sMessage = bundle.formatString("ColumnsTableModel.Error.CharacterInvalidLength.fmt.txt",
                                                      new Integer(1),
                                                      new Integer(32767));
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
    }

    private class InformatTableColumn extends WsAbstractPopulateOnDemandTableColumn
    {
        /**
         * Constructor method for the InformatTableColumn class.
         */
        public InformatTableColumn()
        {
            super(INFORMAT_COLUMN, bundle.getString("ColumnsTableModel.Informat.txt"), INFORMAT_WIDTH);
            setEditorEditable(true);
            setMaximumCharacters(32);
        }

        public void populate(JTable tbl, int row, int col)
        {
            // The editor passes a view row. It is converted to a model row because sorting can
            // make the two differ.
            row = ((WsTable)tbl).convertRowIndexToModel(row);
            // Get column from table model
            IColumn column = getColumnForRow(row);

            // Type 0 gets the character informat list. Every other type gets the numeric list.
            if(column.getType() == 0)
            {
                setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterInformats());
            }
            else
            // Physical numeric or other type with informat
            {
                setPossibleValues(WsColumnMetadataUtil.getDefaultNumericInformats());
            }
        }
    }

    private class FormatTableColumn extends WsAbstractPopulateOnDemandTableColumn
    {
        /**
         * Constructor method for the FormatTableColumn class.
         */
        public FormatTableColumn()
        {
            super(FORMAT_COLUMN, bundle.getString("ColumnsTableModel.Format.txt"), FORMAT_WIDTH);
            setEditorEditable(true);
            setMaximumCharacters(32);
        }

        public void populate(JTable tbl, int row, int col)
        {
            // The view row is converted to a model row before looking up the column.
            row = ((WsTable)tbl).convertRowIndexToModel(row);
            // Get column from table model
            IColumn column = getColumnForRow(row);

            // Type 0 gets the character format list. Every other type gets the numeric format
            // list.
            if(column.getType() == 0)
            {
                setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterFormats());
            }
            else
            // Physical numeric or other type with format
            {
                setPossibleValues(WsColumnMetadataUtil.getDefaultNumericFormats());
            }
        }
    }

    private class BeginPositionTableColumn extends WsIntegerTableColumn
    {

        public BeginPositionTableColumn()
        {
            super(BEGIN_POSITION_COLUMN, bundle.getString("ColumnsTableModel.BeginPosition.txt"),BEGIN_POSITION_WIDTH);
        }

        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
        {
            // When overlap is allowed, every check is skipped, including the lower bound of 1.
            if(m_bOverlapAllowed)
            {
                return true;
            }
            int begin = ((Integer)oValue).intValue();
            // The first row has no previous row to compare against.
            if(iRow != 0)
            {
                // Begin must be strictly greater than the previous row's end. If the previous end
                // is 10, begin must be at least 11.
                if(begin <= getEndPosition(iRow - 1))
                {
                    String sMessage = bundle.getString("ColumnsTableModel.Error.BeginPositionTooSmall.txt");
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            // Positions start at 1, so 0 and negatives are rejected.
            if(begin < 1)
            {
                String sMessage = bundle.getString("ColumnsTableModel.Error.BeginPositionLessThan1.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Begin may equal this row's own end, giving a one-character field, but may not exceed
            // it.
            if(begin > getEndPosition(iRow))
            {
                String sMessage = bundle.getString("ColumnsTableModel.Error.BeginPositionTooLarge.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
    }

    protected class EndPositionTableColumn extends WsIntegerTableColumn
    {

        public EndPositionTableColumn()
        {
            super(END_POSITION_COLUMN, bundle.getString("ColumnsTableModel.EndPosition.txt"),END_POSITION_WIDTH);
        }

        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
        {
            // As with the begin position, allowing overlap skips every check.
            if(m_bOverlapAllowed)
            {
                return true;
            }
            int end = ((Integer)oValue).intValue();
            // End may equal this row's begin but may not be smaller.
            if(end < getBeginPosition(iRow))
            {
                String sMessage = bundle.getString("ColumnsTableModel.Error.EndPositionTooSmall.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The last row has no following row to compare against.
            if(iRow < ColumnsTableModel.this.getRowCount() - 1)
            {
                // End must be strictly less than the next row's begin. If the next begin is 21,
                // end must be at most 20.
                if(end >= getBeginPosition(iRow + 1))
                {
                    String sMessage = bundle.getString("ColumnsTableModel.Error.EndPositionTooLarge.txt");
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The ColumnNameCellRenderer is a visual effect class.
     */
    private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer
    {

        /**
         * Return a component that has been configured to display the specified value.  In this implementation a
         * compound icon that has information about column is set on the cell's display label.
         *
         * @param tbl The JTable that the cell belongs to.
         * @param value The value to assign to the cell.  This parameter can be null.
         * @param bSelected True for selected cells.
         * @param bFocused True for focused cells.
         * @param iRow The row number of this cell.
         * @param iCol The column number of this cell.
         * @return Component The component used for drawing the cell.
         */
        public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected, boolean bFocused, int iRow, int iCol)
        {
            // The base renderer is called first so the text and colors are set before the icon is
            // replaced.
            super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
            // Only a TableView converts the row index. For other JTables the view row is used as
            // the model row.
            if(tbl instanceof TableView)
            {
                iRow = ((TableView)tbl).convertRowIndexToModel(iRow);
            }
            // Get column from model
            IColumn col = getColumnForRow(iRow);
            // The icons are added in order: usage, properties, then type. A new compound icon is
            // built on every paint.
            WsCompoundIcon icon = new WsCompoundIcon();
            icon.addIcon(ColumnUIUtilities.getUsageIcon(col));
            icon.addIcon(ColumnUIUtilities.getPropertiesIcon(col));
            icon.addIcon(ColumnUIUtilities.getTypeIcon(col));
            setIcon(icon);

            return this;
        }
    }
}
