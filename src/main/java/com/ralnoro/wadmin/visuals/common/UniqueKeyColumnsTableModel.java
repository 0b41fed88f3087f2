/*
 * Presents the columns of a key as a Swing table, one row per IColumn, with eleven visible cells
 * plus one hidden cell that holds the IColumn object itself. A user edit in setValueAt is written
 * straight into the IColumn, and the table is never written back later: moveDataToStore and
 * populateStore both throw. The ModelListener registered in the constructor keeps the rows in step
 * with the key's model. It inserts or deletes rows when the key's columns change, rewrites single
 * cells when a column property changes, and rebuilds everything on unknown changes. The inner
 * column classes validate lengths and begin/end positions, and fill the format lists according to
 * the row's column type. dispose must be called to unregister the listener.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsColumnMetadataUtil;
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
 * Row data lives in the base class's m_lData, where each row is a List whose positions match the
 * column constants below, followed by the hidden IColumn at index getColumnCount().
 */
public class UniqueKeyColumnsTableModel extends WsAbstractTableModel {
    private static final WAdminResource bundle =
            WAdminResource.getBundle(UniqueKeyColumnsTableModel.class);

    /**
     * Must equal the number of visible column constants (0 through 10), because the hidden column
     * is placed at index VISIBLE_COLUMNS, which is 11.
     */
    private static final int VISIBLE_COLUMNS = 11;

    private static final int HIDDEN_COLUMNS = 1;

    // Columns
    public static final int NAME_COLUMN = 0;
    public static final int DESCRIPTION_COLUMN = 1;
    public static final int TYPE_COLUMN = 2;
    public static final int LENGTH_COLUMN = 3;
    public static final int INFORMAT_COLUMN = 4;
    public static final int FORMAT_COLUMN = 5;
    public static final int IS_NULLABLE_COLUMN = 6;
    public static final int SUMMARY_ROLE_COLUMN = 7;
    public static final int SORT_ORDER_COLUMN = 8;
    public static final int BEGIN_POSITION_COLUMN = 9;
    public static final int END_POSITION_COLUMN = 10;

    private static final int NAME_WIDTH = 100;
    private static final int DESCRIPTION_WIDTH = 110;
    private static final int TYPE_WIDTH = 75;
    private static final int LENGTH_WIDTH = 50;
    private static final int INFORMAT_WIDTH = 75;
    private static final int FORMAT_WIDTH = 75;
    private static final int IS_NULLABLE_WIDTH = 100;
    private static final int SUMMARY_ROLE_WIDTH = 100;
    private static final int SORT_ORDER_WIDTH = 100;
    private static final int BEGIN_POSITION_WIDTH = 50;
    private static final int END_POSITION_WIDTH = 50;

    /**
     * The key whose columns form the rows; its model is where the listener is registered and where
     * compound undoable edits are started.
     */
    private IKey m_key;
    /**
     * When true, the begin and end position validators accept any value, so column ranges may
     * overlap or be out of order.
     */
    private boolean m_bOverlapAllowed;
    /**
     * Kept so that dispose removes the same listener instance that the constructor added.
     */
    private IModelListener m_lsnrModel;

    /**
     * The key must be non-null and have a model, since the listener is registered before any
     * column definitions exist; no rows are loaded until moveDataToModel is called.
     */
    public UniqueKeyColumnsTableModel(IKey key) {
        this.m_key = key;
        this.m_lsnrModel = createModelListener();
        this.m_key.getModel().addModelListener(m_lsnrModel);
        createColumnDefinitions();
    }

    /**
     * Without this call, the key's model keeps a reference to this table model and keeps sending
     * events to it.
     */
    public void dispose() {
        this.m_key.getModel().removeModelListener(this.m_lsnrModel);
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialized.
     */
    public IModelListener createModelListener() {
        return new ModelListener();
    }

    // override of WsAbstractTableModel
    protected void createColumnDefinitions() {
        // Display strings for the three enumerated columns; setValueAt converts the chosen string
        // back into a model value.
        String[] saTypes = ColumnUIUtilities.getViewTypes();
        String[] saRoles = ColumnUIUtilities.getViewSummaryRoles();
        String[] saSorts = ColumnUIUtilities.getViewSortOrders();

        // Sized 11 + 1 = 12 so the hidden object column fits at index 11.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        // NAME_COLUMN
        m_aColumns[NAME_COLUMN] = new WsUniqueNameTableColumn(this, NAME_COLUMN,
                bundle.getString("UniqueKeyColumnsTableModel.Column.txt"), NAME_WIDTH, 32);
        // DESCRIPTION_COLUMN
        m_aColumns[DESCRIPTION_COLUMN] = new WsStringTableColumn(DESCRIPTION_COLUMN,
                bundle.getString("UniqueKeyColumnsTableModel.ColumnDescr.txt"), DESCRIPTION_WIDTH,
                200);
        // TYPE_COLUMN
        m_aColumns[TYPE_COLUMN] = new WsEnumeratedTableColumn(TYPE_COLUMN,
                bundle.getString("UniqueKeyColumnsTableModel.Type.txt"), TYPE_WIDTH, saTypes);
        // LENGTH_COLUMN
        m_aColumns[LENGTH_COLUMN] = new LengthTableColumn();
        // INFORMAT_COLUMN
        m_aColumns[INFORMAT_COLUMN] = new InformatTableColumn();
        // FORMAT_COLUMN
        m_aColumns[FORMAT_COLUMN] = new FormatTableColumn();
        // IS_NULLABLE_COLUMN
        m_aColumns[IS_NULLABLE_COLUMN] = new WsBooleanTableColumn(IS_NULLABLE_COLUMN,
                bundle.getString("UniqueKeyColumnsTableModel.IsNullable.txt"), IS_NULLABLE_WIDTH);
        // SUMMARY_ROLE_COLUMN
        m_aColumns[SUMMARY_ROLE_COLUMN] = new WsEnumeratedTableColumn(SUMMARY_ROLE_COLUMN,
                bundle.getString("UniqueKeyColumnsTableModel.SummaryRole.txt"),
                SUMMARY_ROLE_WIDTH, saRoles);
        // SORT_ORDER_COLUMN
        m_aColumns[SORT_ORDER_COLUMN] = new WsEnumeratedTableColumn(SORT_ORDER_COLUMN,
                bundle.getString("UniqueKeyColumnsTableModel.SortOrder.txt"), SORT_ORDER_WIDTH,
                saSorts);
        // BEGIN_POSITION_COLUMN
        m_aColumns[BEGIN_POSITION_COLUMN] = new BeginPositionTableColumn();
        // END_POSITION_COLUMN
        m_aColumns[END_POSITION_COLUMN] = new EndPositionTableColumn();
        // hidden column holding the column object
        m_aColumns[getColumnCount()] = new WsObjectTableColumn();

        // Index 0 is NAME_COLUMN; the renderer adds a type icon next to the name.
        m_aColumns[0].setCellRenderer(new ColumnNameCellRenderer());
    }

    public void setOverlappingColumnsAllowed(boolean bOverlapAllowed) {
        m_bOverlapAllowed = bOverlapAllowed;
    }

    public boolean isOverlappingColumnsAllowed() {
        return m_bOverlapAllowed;
    }

    // override of WsAbstractTableModel
    public int getColumnCount() {
        return VISIBLE_COLUMNS;
    }

    // override of WsAbstractTableModel
    public int getHiddenColumnCount() {
        return HIDDEN_COLUMNS;
    }

    /**
     * Writes the edit into the IColumn. The value must have the cell's type: String for text and
     * enumerated cells, Integer for length and positions, Boolean for nullable; any other type
     * throws ClassCastException. Visible cells are not stored here; the ModelListener rewrites
     * them when the model reports the change. Any other index, such as the hidden column 11, falls
     * through to the base class, which stores the value in the row.
     */
    public void setValueAt(Object value, int iRow, int iColumn) {

        IColumn col = getColumnForRow(iRow);
        if (iColumn == NAME_COLUMN)
            col.setName((String)value);
        else if (iColumn == DESCRIPTION_COLUMN)
            col.setDescription((String)value);
        else if (iColumn == TYPE_COLUMN)
            col.setType(ColumnUIUtilities.getModelType((String)value));
        else if (iColumn == LENGTH_COLUMN)
            col.setLength(((Integer)value).intValue());
        else if (iColumn == INFORMAT_COLUMN)
            col.setInformat(ColumnUIUtilities.getModelInformat((String)value));
        else if (iColumn == FORMAT_COLUMN)
            col.setFormat(ColumnUIUtilities.getModelFormat((String)value));
        else if (iColumn == IS_NULLABLE_COLUMN)
            col.setNullable(((Boolean)value).booleanValue());
        else if (iColumn == SUMMARY_ROLE_COLUMN)
            col.setSummaryRole(ColumnUIUtilities.getModelSummaryRole((String)value));
        else if (iColumn == SORT_ORDER_COLUMN)
            col.setSortOrder(ColumnUIUtilities.getModelSortOrder((String)value));
        // position changes are grouped into one undoable edit
        else if (iColumn == BEGIN_POSITION_COLUMN) {
            // The finally block always closes the compound edit, even when the setter throws, so
            // the model is never left with a compound edit open.
            m_key.getModel().startCompoundUndoable();
            try {
                col.setBeginPosition(((Integer)value).intValue());
            } finally {
                m_key.getModel().endCompoundUndoable();
            }
        } else if (iColumn == END_POSITION_COLUMN) {
            m_key.getModel().startCompoundUndoable();
            try {
                col.setEndPosition(((Integer)value).intValue());
            } finally {
                m_key.getModel().endCompoundUndoable();
            }
        } else
            super.setValueAt(value, iRow, iColumn);
    }

    /**
     * Rebuilds every row from m_key.getColumns(), so row i shows the key's column i until later
     * events insert or delete rows.
     */
    public void moveDataToModel() {
        // Clear the existing data
        clear();

        IColumn[] aColumns = m_key.getColumns();
        for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
            m_lData.add(createRowValues(aColumns[iColumn]));
        }
        fireTableModelPopulated();

        // With three key columns this sets m_nRowInstances to 4; it is set after
        // fireTableModelPopulated, so listeners of that event still see the old count.
        m_nRowInstances = m_lData.size() + 1;
    }

    /**
     * Edits reach the model as soon as setValueAt runs, so there is nothing to flush.
     */
    public void moveDataToStore() {
        throw new UnsupportedOperationException(
                "moveDataToStore not implemented.  " + "changes are immediately made to the model");
    }

    // override of WsAbstractTableModel
    public void populateStore() {
        throw new UnsupportedOperationException(
                "populateStore not implemented.  " + "Model does not use a store");
    }

    /**
     * The list capacity of 12 matches the full row width; visible values must come before the
     * hidden one so their indexes line up with the constants.
     */
    private List createRowValues(IColumn col) {
        List lValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
        addVisibleValues(col, lValues);
        addHiddenValues(col, lValues);
        return lValues;
    }

    /**
     * The add order must match the column constants exactly, for example the eleventh add lands at
     * END_POSITION_COLUMN (10); reordering these lines would show values under the wrong headers.
     */
    protected void addVisibleValues(IColumn col, List lValues) {
        lValues.add(col.getName());
        lValues.add(col.getDescription());
        // Model codes are turned into the same display strings the enumerated columns offer, so
        // the editors can match the current value.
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
     * Stores the IColumn at index 11, which getColumnForRow reads back to map a row to its column.
     */
    protected void addHiddenValues(IColumn col, List lValues) {
        lValues.add(col);
    }

    /**
     * Returns the key, not a table, despite the method name.
     */
    public IKey getTable() {
        return m_key;
    }

    /**
     * A linear scan that compares IDs with equals; it returns -1 when no row's column has that ID.
     */
    public int getRowIndex(String sColumnID) {
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            if (getColumnForRow(iRow).getID().equals(sColumnID)) return iRow;
        }
        return -1;
    }

    /**
     * Compares by identity rather than equals, so only the very same IColumn instance that is
     * stored in a row matches.
     */
    public int getRowIndex(IColumn col) {
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            if (getColumnForRow(iRow) == col) return iRow;
        }
        return -1;
    }

    /**
     * Expects a model row index; view rows from a sorted table must be converted first, as the
     * populate methods and the renderer do.
     */
    public IColumn getColumnForRow(int iRow) {
        return (IColumn)getValueAt(iRow, getColumnCount());
    }

    /**
     * Reads the value cached in the table, not the IColumn, so the validators compare against what
     * the table currently shows.
     */
    private int getBeginPosition(int iRow) {
        return ((Integer)getValueAt(iRow, BEGIN_POSITION_COLUMN)).intValue();
    }

    private int getEndPosition(int iRow) {
        return ((Integer)getValueAt(iRow, END_POSITION_COLUMN)).intValue();
    }

    /**
     * Asks the name column for its default value, which suits a new column's name.
     */
    public String createUniqueNameForNewColumn() {
        return (String)m_aColumns[0].createDefaultValue();
    }

    /**
     * The row position comes from the column's index in the key's column list minus one; for
     * example, list index 3 inserts at row 2.
     */
    private void addColumn(IColumn col) {
        int iRow = m_key.getColumnsList().indexOf(col);
        insertRow(iRow - 1, createRowValues(col));
    }

    private void removeColumn(IColumn col) {
        deleteRow(getRowIndex(col));
    }

    // model event listening
    protected class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();
            IObject obj = ev.getModelObject();
            if (sType == "ModelController:UnknownChanges") {
                // we don't know what has changed, so we must repopulate
                // everything
                moveDataToModel();
            } else if (obj == m_key) {
                // The change applies to the key associated with this
                // table model.
                if (sType == "Key:ColumnAdded")
                    addColumn((IColumn)ev.getData());
                else if (sType == "Key:ColumnRemoved")
                    removeColumn((IColumn)ev.getData());
            }

            else if (obj instanceof IColumn) {
                // The change applies to one of the key's columns
                IColumn col = (IColumn)obj;
                // Events for columns that are not shown in this table (not found, so -1) change
                // nothing.
                int iRowIndex = getRowIndex(col);
                if (iRowIndex == -1) {
                    // row wasn't found, nothing will be updated in the table,
                    // just return
                    return;
                }
                // Calls the base setValueAt so that only the cached cell changes; this class's own
                // setValueAt would write the value back into the IColumn.
                if (sType == "Object:NameChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(col.getName(), iRowIndex,
                            NAME_COLUMN);
                else if (sType == "Object:DescriptionChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(col.getDescription(), iRowIndex,
                            DESCRIPTION_COLUMN);
                else if (sType == "Column:LengthChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(new Integer(col.getLength()),
                            iRowIndex, LENGTH_COLUMN);
                else if (sType == "Column:TypeChanged") {
                    // After the type cell is updated, the name cell is also repainted because its
                    // icon depends on the type.
                    UniqueKeyColumnsTableModel.super.setValueAt(
                            ColumnUIUtilities.getViewType(col.getType()), iRowIndex, TYPE_COLUMN);
                    // the name cell shows an icon for the type, so refresh it
                    UniqueKeyColumnsTableModel.this.fireTableCellUpdated(iRowIndex, NAME_COLUMN);
                } else if (sType == "Column:InformatChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(
                            ColumnUIUtilities.getViewInformat(col.getInformat()), iRowIndex,
                            INFORMAT_COLUMN);
                else if (sType == "Column:FormatChanged")
                    UniqueKeyColumnsTableModel
                            .super.setValueAt(
                                    ColumnUIUtilities.getViewFormat(col.getFormat()), iRowIndex,
                                    FORMAT_COLUMN);
                else if (sType == "Column:NullableChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(Boolean.valueOf(col.isNullable()),
                            iRowIndex, IS_NULLABLE_COLUMN);
                else if (sType == "Column:SummaryRoleChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(ColumnUIUtilities
                        .getViewSummaryRole(col.getSummaryRole()), iRowIndex, SUMMARY_ROLE_COLUMN);
                else if (sType == "Column:SortOrderChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(ColumnUIUtilities
                            .getViewSortOrder(col.getSortOrder()), iRowIndex, SORT_ORDER_COLUMN);
                else if (sType == "Column:BeginPositionChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(
                            new Integer(col.getBeginPosition()), iRowIndex, BEGIN_POSITION_COLUMN);
                else if (sType == "Column:EndPositionChanged")
                    UniqueKeyColumnsTableModel.super.setValueAt(new Integer(col.getEndPosition()),
                            iRowIndex, END_POSITION_COLUMN);
                else if (sType == "Object:NoteAdded" || sType == "Object:NoteRemoved"
                        || sType == "Object:DocumentAdded" || sType == "Object:DocumentRemoved"
                        || sType == "Object:ExtendedAttributeAdded" || sType == "Object:ExtendedAttributeRemoved") {
                    // These events change no cell value, so only the name cell is repainted.
                    UniqueKeyColumnsTableModel.this.fireTableCellUpdated(iRowIndex, NAME_COLUMN);
                }
            }
        }
    }

    /**
     * Checks a length edit against the row's column type and shows an error dialog when it fails.
     */
    private class LengthTableColumn extends WsIntegerTableColumn {
        public LengthTableColumn() {
            super(LENGTH_COLUMN, bundle.getString("UniqueKeyColumnsTableModel.Length.txt"),
                    LENGTH_WIDTH);
        }

        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow) {
            // The missing value is accepted for any column type, before any type check.
            if (oValue.equals(getMissingValue())) return true;

            int iValue = ((Integer)oValue).intValue();

            int eType = getColumnForRow(iRow).getType();
            // numeric
            if (eType == 1) {
                // Numeric lengths must lie in 3..8 inclusive; 2 or 9 is rejected, while 3 and 8
                // pass.
                if (iValue < 3 || iValue > 8) {
                    String sMessage = bundle
                            .getString("ColumnsTableModel.Error.NumericInvalidLength.txt");
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                return true;
            }

            // character
            if (eType == 0) {
                // Character lengths must lie in 1..32767; types other than the two checked accept
                // any length.
                if (iValue < 1 || iValue > 32767) {
                    String sMessage = bundle
                            .getString("ColumnsTableModel.Error.CharacterInvalidLength.txt");
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * The choices are built each time the editor opens, according to the row's type; because the
     * editor is editable, the user may also type a value that is not in the list.
     */
    private class InformatTableColumn extends WsAbstractPopulateOnDemandTableColumn {
        public InformatTableColumn() {
            super(INFORMAT_COLUMN, bundle.getString("UniqueKeyColumnsTableModel.Informat.txt"),
                    INFORMAT_WIDTH);
            setEditorEditable(true);
        }

        public void populate(JTable tbl, int row, int col) {
            // The JTable passes a view row, which differs from the model row when the table is
            // sorted or filtered; getColumnForRow needs the model index.
            row = ((WsTable)tbl).convertRowIndexToModel(row);
            IColumn column = getColumnForRow(row);
            // Type 0 gets the character informats; every other type gets the numeric ones.
            if (column.getType() == 0) {
                setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterInformats());
            } else {
                setPossibleValues(WsColumnMetadataUtil.getDefaultNumericInformats());
            }
        }
    }

    private class FormatTableColumn extends WsAbstractPopulateOnDemandTableColumn {
        public FormatTableColumn() {
            super(FORMAT_COLUMN, bundle.getString("UniqueKeyColumnsTableModel.Format.txt"),
                    FORMAT_WIDTH);
            setEditorEditable(true);
        }

        /**
         * Works the same way as InformatTableColumn.populate but offers formats instead of
         * informats.
         */
        public void populate(JTable tbl, int row, int col) {
            row = ((WsTable)tbl).convertRowIndexToModel(row);
            IColumn column = getColumnForRow(row);
            if (column.getType() == 0) {
                setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterFormats());
            } else {
                setPossibleValues(WsColumnMetadataUtil.getDefaultNumericFormats());
            }
        }
    }

    /**
     * Validates a begin position against the previous row's end and this row's end, relying on
     * rows being in position order.
     */
    private class BeginPositionTableColumn extends WsIntegerTableColumn {
        public BeginPositionTableColumn() {
            super(BEGIN_POSITION_COLUMN, bundle
                    .getString("UniqueKeyColumnsTableModel.BeginPosition.txt"),
                    BEGIN_POSITION_WIDTH);
        }

        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow) {
            // don't need to validate this if overlapping allowed
            if (m_bOverlapAllowed) return true;

            // The checks run in order, and the first failure shows its message and stops; for
            // example, with the previous row ending at 10 and this row ending at 20, 10 fails the
            // first check, 0 on row 0 fails the second, 21 fails the third, and 11 passes.
            int begin = ((Integer)oValue).intValue();

            // must start after the previous column's end position
            if (iRow != 0 && begin <= getEndPosition(iRow - 1)) {
                String sMessage = bundle
                        .getString("ColumnsTableModel.Error.BeginPositionTooSmall.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // must be at least 1
            if (begin < 1) {
                String sMessage = bundle
                        .getString("ColumnsTableModel.Error.BeginPositionLessThan1.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // must not be after end position
            if (begin > getEndPosition(iRow)) {
                String sMessage = bundle
                        .getString("ColumnsTableModel.Error.BeginPositionTooLarge.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }
    }

    /**
     * Validates an end position against this row's begin and the next row's begin; the last row
     * has no upper limit.
     */
    protected class EndPositionTableColumn extends WsIntegerTableColumn {
        public EndPositionTableColumn() {
            super(END_POSITION_COLUMN, bundle.getString("UniqueKeyColumnsTableModel.EndPosition.txt"),
                    END_POSITION_WIDTH);
        }

        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow) {
            // don't need to validate this if overlapping allowed
            if (m_bOverlapAllowed) return true;
            // For example, with begin 5 and the next row beginning at 12, an end of 4 is too
            // small, 12 is too large, and 11 passes.
            int end = ((Integer)oValue).intValue();

            // must not end before begin position
            if (end < getBeginPosition(iRow)) {
                String sMessage = bundle.getString("ColumnsTableModel.Error.EndPositionTooSmall.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // must be before next column (if there is one)
            if (iRow < getRowCount() - 1 && end >= getBeginPosition(iRow + 1)) {
                String sMessage = bundle.getString("ColumnsTableModel.Error.EndPositionTooLarge.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }
    }

    /**
     * Renders the column name together with an icon for the column's type.
     */
    private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer {
        /**
         * The base class call first sets up the text and colours, and then the icon for the row's
         * column type is added.
         */
        public Component getTableCellRendererComponent(JTable tbl, Object value,
                boolean bSelected, boolean bFocused, int iRow, int iCol) {
            super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);

            // The row is converted only when the table is a TableView; for any other JTable, iRow
            // is used as a model index unchanged.
            if (tbl instanceof TableView)
                iRow = ((TableView)tbl).convertRowIndexToModel(iRow);

            IColumn col = getColumnForRow(iRow);
            setIcon(ColumnUIUtilities.getTypeIcon(col));
            return this;
        }
    }
}
