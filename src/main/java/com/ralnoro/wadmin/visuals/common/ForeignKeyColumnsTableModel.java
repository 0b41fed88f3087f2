package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The model for the foreign key columns table
 */
public class ForeignKeyColumnsTableModel extends WsAbstractTableModel {
    ///////////////////////////////////////////////////////////////////////////
    /////////////////////////////      Fields     /////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * the bundle for this tab
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(ForeignKeyColumnsTableModel.class);

    /** the number of visible columns in the table */
    private static final int VISIBLE_COLUMNS = 13;

    /** the number of hidden columns in the table */
    private static final int HIDDEN_COLUMNS = 2;

    /** the name column */
    public static final int NAME_COLUMN = 0;

    /** the description column */
    public static final int DESCRIPTION_COLUMN = 1;

    /** the type column */
    public static final int TYPE_COLUMN = 2;

    /** the length column */
    public static final int LENGTH_COLUMN = 3;

    /** the informat column */
    public static final int INFORMAT_COLUMN = 4;

    /** the format column */
    public static final int FORMAT_COLUMN = 5;

    /** the nullable column */
    public static final int IS_NULLABLE_COLUMN = 6;

    /** the summary role column */
    public static final int SUMMARY_ROLE_COLUMN = 7;

    /** the sort order column */
    public static final int SORT_ORDER_COLUMN = 8;

    /** the begin position column */
    public static final int BEGIN_POSITION_COLUMN = 9;

    /** the end position column */
    public static final int END_POSITION_COLUMN = 10;

    /** the association name column */
    public static final int ASSOCIATION_COLUMN = 11;

    /** the association data column */
    public static final int ASSOCIATION_TABLE_COLUMN = 12;

    /** the hidden data column containing the key's column object*/
    private static final int KEY_COLUMN_OBJECT_COLUMN = 13;

    /** the hidden data column containing the partner key's column object */
    private static final int PARTNER_COLUMN_OBJECT_COLUMN = 14;

    /** The width of the association name column */
    private static final int ASSOCIATION_WIDTH = 100;

    /** The width of the name column */
    private static final int NAME_WIDTH = 100;

    /** The width of the description column */
    private static final int DESCRIPTION_WIDTH = 110;

    /** the width of the type column */
    private static final int TYPE_WIDTH = 75;

    /** the width of the length column */
    private static final int LENGTH_WIDTH = 50;

    /** the width of the informat column */
    private static final int INFORMAT_WIDTH = 75;

    /** the width of the format column */
    private static final int FORMAT_WIDTH = 75;

    /** the width of the isNullable column */
    private static final int IS_NULLABLE_WIDTH = 100;

    /** the width of the summary role column */
    private static final int SUMMARY_ROLE_WIDTH = 100;

    /** the width of the sort order column */
    private static final int SORT_ORDER_WIDTH = 100;

    /** the width of the begin position column */
    private static final int BEGIN_POSITION_WIDTH = 50;

    /** the width of the end position column */
    private static final int END_POSITION_WIDTH = 50;

    /** the width of the association data column */
    private static final int ASSOCIATION_TABLE_WIDTH = 100;

    /** the parent key object **/
    private IForeignKey m_key;
    
    /** whether or not overlapping columns are allowed*/
    private boolean m_bOverlapAllowed;
    
    /** listens for changes to the key's model **/
    private IModelListener m_lsnrModel;
    
    /** listens for when the 'browse' button in the name column is clicked **/ 
    private ActionListener m_lsnrBrowse;

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////     Constructors    //////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Initializes a new table model
     *
     * @param key the key object
     */
    public ForeignKeyColumnsTableModel(final IForeignKey key) {
        // The listener is registered on the key's model here. Call dispose() to remove it again.
        super();

        m_key = key;
        m_lsnrModel = createModelListener();
        m_key.getModel().addModelListener(m_lsnrModel);
        createColumnDefinitions();
    }
    
    /**
     * Removes the listener added in the constructor. Call this when the table is no longer in use,
     * otherwise the model keeps notifying this table.
     */
    public void dispose() {
        m_key.getModel().removeModelListener(m_lsnrModel);
    }
    
    public IModelListener createModelListener() {
        return new ModelListener();
    }
    

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// Public Methods ///////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableModel#createColumnDefinitions()
     */
    protected void createColumnDefinitions() {
        String[] saTypes = ColumnUIUtilities.getViewTypes();
        String[] saRoles = ColumnUIUtilities.getViewSummaryRoles();
        String[] saSorts = ColumnUIUtilities.getViewSortOrders();

        // The array holds the visible columns first and the two hidden object columns after them,
        // so its size is 13 + 2 = 15. Index 13 holds the key's column and index 14 holds the
        // partner column.
        m_aColumns = new WsAbstractTableColumn[getColumnCount()+getHiddenColumnCount()];

        // The 32 and 200 passed to these columns are length limits handed to the column classes.
        m_aColumns[ASSOCIATION_COLUMN] = 
                new WsUniqueNameTableColumn(
                    this, 
                    ASSOCIATION_COLUMN, 
                    bundle.getString("ForeignKeyColumnsTableModel.Association.txt"), 
                    ASSOCIATION_WIDTH, 
                    32);
            
        m_aColumns[NAME_COLUMN] = 
                new WsUniqueNameTableColumn(
                    this, 
                    NAME_COLUMN, 
                    bundle.getString("ForeignKeyColumnsTableModel.Column.txt"), 
                    NAME_WIDTH, 
                    32);
            
        m_aColumns[DESCRIPTION_COLUMN] = 
                new WsStringTableColumn(
                    DESCRIPTION_COLUMN, 
                    bundle.getString("ForeignKeyColumnsTableModel.ColumnDescr.txt"), 
                    DESCRIPTION_WIDTH,
                    200);

        m_aColumns[TYPE_COLUMN] = 
                new WsEnumeratedTableColumn(
                    TYPE_COLUMN, 
                    bundle.getString("ForeignKeyColumnsTableModel.Type.txt"),
                    TYPE_WIDTH,
                    saTypes);

        m_aColumns[LENGTH_COLUMN] = new LengthTableColumn();
        m_aColumns[INFORMAT_COLUMN] = new InformatTableColumn();
        m_aColumns[FORMAT_COLUMN] = new FormatTableColumn();

        m_aColumns[IS_NULLABLE_COLUMN] = 
                new WsBooleanTableColumn(
                        IS_NULLABLE_COLUMN, 
                        bundle.getString("ForeignKeyColumnsTableModel.IsNullable.txt"), 
                        IS_NULLABLE_WIDTH);

        m_aColumns[SUMMARY_ROLE_COLUMN] = 
                new WsEnumeratedTableColumn(
                    SUMMARY_ROLE_COLUMN, 
                    bundle.getString("ForeignKeyColumnsTableModel.SummaryRole.txt"), 
                    SUMMARY_ROLE_WIDTH,
                    saRoles);

        m_aColumns[SORT_ORDER_COLUMN] = 
                new WsEnumeratedTableColumn(
                    SORT_ORDER_COLUMN, 
                    bundle.getString("ForeignKeyColumnsTableModel.SortOrder.txt"), 
                    SORT_ORDER_WIDTH,
                    saSorts);

        m_aColumns[BEGIN_POSITION_COLUMN] = new BeginPositionTableColumn();
        m_aColumns[END_POSITION_COLUMN] = new EndPositionTableColumn();

        m_aColumns[ASSOCIATION_TABLE_COLUMN] = 
                new WsUniqueNameTableColumn(
                        this,
                        ASSOCIATION_TABLE_COLUMN,
                        bundle.getString("ForeignKeyColumnsTableModel.AssociationTable.txt"),
                        ASSOCIATION_TABLE_WIDTH,
                        32);

        // hidden columns
        m_aColumns[KEY_COLUMN_OBJECT_COLUMN] = new WsObjectTableColumn();
        m_aColumns[PARTNER_COLUMN_OBJECT_COLUMN] = new WsObjectTableColumn();
        
        // special renderers
        m_aColumns[ASSOCIATION_COLUMN].setCellRenderer(new AssociationNameCellRenderer());
        m_aColumns[NAME_COLUMN].setCellRenderer(new ColumnNameCellRenderer());

        // special editors
        m_aColumns[NAME_COLUMN].setCellEditor(new WsDialogTableCellEditor());
        
        // only the name column is editable
        m_aColumns[ASSOCIATION_COLUMN].setEditable(false);
        m_aColumns[NAME_COLUMN].setEditable(true);

        m_aColumns[DESCRIPTION_COLUMN].setEditable(false);

        m_aColumns[TYPE_COLUMN].setEditable(false);
        m_aColumns[LENGTH_COLUMN].setEditable(false);
        m_aColumns[INFORMAT_COLUMN].setEditable(false);
        m_aColumns[FORMAT_COLUMN].setEditable(false);
        m_aColumns[IS_NULLABLE_COLUMN].setEditable(false);
        m_aColumns[SUMMARY_ROLE_COLUMN].setEditable(false);
        m_aColumns[SORT_ORDER_COLUMN].setEditable(false);
        m_aColumns[BEGIN_POSITION_COLUMN].setEditable(false);
        m_aColumns[END_POSITION_COLUMN].setEditable(false);
        m_aColumns[ASSOCIATION_TABLE_COLUMN].setEditable(false);

    }
    
    /**
     * Sets whether or not overlapping columns are allowd
     * @param bOverlapAllowed the new value for allowing overlapping columns
     */
    public void setOverlappingColumnsAllowed(boolean bOverlapAllowed) {
        m_bOverlapAllowed = bOverlapAllowed;
    }
    
    /**
     * @return whether or not overlapping columns are allowed
     */
    public boolean isOverlappingColumnsAllowed() {
        return m_bOverlapAllowed;
    }
    
    /**
     * Sets the dialog used by the editor for the name column
     *
     * @param dlg the dialog
     */
    public void setDialog(WsDialogTableCellEditorInterface dlg) {
        // This cast relies on createColumnDefinitions having installed a WsDialogTableCellEditor
        // on the name column. The editor opens on a single click, the text cannot be typed into
        // directly, and editing stops when the dialog closes.
        WsDialogTableCellEditor editor = (WsDialogTableCellEditor) m_aColumns[NAME_COLUMN].getCellEditor();
        editor.setTextEditable(false);
        editor.setClicksToStart(1);
        editor.setDialog(dlg);
        editor.setStopEditingOnDialogClose(true);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableModel#getColumnCount()
     */
    public int getColumnCount() {
        return VISIBLE_COLUMNS;
    }
    
    public int getHiddenColumnCount() {
        return HIDDEN_COLUMNS;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
     */
    public void moveDataToModel() {
        // Rebuilds every row from the key. This also runs when the model reports unknown changes.
        clear();

        IColumn[] aColumns = m_key.getColumns();
        IKey partnerKey = null;

        // If loading the partner key fails, the error is reported to the user and partnerKey stays
        // null. The rows are still built from the key's own columns.
        try {
            partnerKey = m_key.loadPartnerKeyFromOMR();
        } catch(RemoteException e) {
            Workspace.handleRemoteException(e);
        } catch(MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }

        for(int iColumn = 0; iColumn < aColumns.length; ++iColumn) {
            m_lData.add(createRowValues(aColumns[iColumn], m_key.getPartnerKeyColumn(aColumns[iColumn])));
        }

        fireTableModelPopulated();

        // The row instance count is one more than the number of loaded rows. For example, 4
        // columns give 5.
        m_nRowInstances = m_lData.size() + 1;
        
        // make the name field read only if the partner key could not be loaded from metadata
        if(partnerKey == null) {
            m_aColumns[NAME_COLUMN].setEditable(false);
        }
    }

    public void moveDataToStore() {
        
        throw new UnsupportedOperationException(
                "moveDataToStore not implemented.  " +
                "changes are immediately made to the model");
    }
    
    public void populateStore() {
        
        throw new UnsupportedOperationException(
                "populateStore not implemented.  Model does not use a store");
    }
    
    /**
     * Creates a list containing the values for one row of the table 
     * 
     *  @param keyColumn the column in this key
     *  @param partnerColumn the column in the key this key associates to 
     *  @return the createds values
     */
    private List createRowValues(IColumn keyColumn, IColumn partnerColumn) {

        // Size the list for all 15 slots. The visible values must be added before the hidden ones,
        // because hidden columns are read by index 13 and 14.
        List lValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
        addVisibleValues(keyColumn, partnerColumn, lValues);
        addHiddenValues(keyColumn, partnerColumn, lValues);

        return lValues;
    }

    /**
     * Creates the visible values for the row and adds them to the given list
     * @param keyColumn the column in this key
     * @param partnerColumn the column in the key this key associates to
     * @param lValues the list to add the values to
     */
    protected void addVisibleValues(IColumn keyColumn, IColumn partnerColumn, List lValues) {
        // A row may have no partner column. In that case the association name and association
        // table cells show an empty string rather than null.
        String partnerColumnName = partnerColumn != null ? partnerColumn.getName() : "";	// $NON-NLS-1$  
        String partnerTableName = partnerColumn != null ? partnerColumn.getTable().getName() : ""; //$NON-NLS-1$
        // The order of these adds must match the column index constants from NAME_COLUMN (0)
        // through ASSOCIATION_TABLE_COLUMN (12). Reordering them would put values under the wrong
        // headers.
        lValues.add(keyColumn.getName());
        lValues.add(keyColumn.getDescription());
        lValues.add(ColumnUIUtilities.getViewType(keyColumn.getType()));
        lValues.add(new Integer(keyColumn.getLength()));
        lValues.add(ColumnUIUtilities.getViewInformat(keyColumn.getInformat()));
        lValues.add(ColumnUIUtilities.getViewFormat(keyColumn.getFormat()));
        lValues.add(Boolean.valueOf(keyColumn.isNullable()));
        lValues.add(ColumnUIUtilities.getViewSummaryRole(keyColumn.getSummaryRole()));
        lValues.add(ColumnUIUtilities.getViewSortOrder(keyColumn.getSortOrder()));
        lValues.add(new Integer(keyColumn.getBeginPosition()));
        lValues.add(new Integer(keyColumn.getEndPosition()));
        lValues.add(partnerColumnName); 
        lValues.add(partnerTableName);        
    }

    /**
     * Creates the hidden values for the row and adds them to the given list
     * @param keyColumn the column in this key
     * @param partnerColumn the column in the key this key associates to
     * @param lValues the list to add the values to
     */
    protected void addHiddenValues(IColumn keyColumn, IColumn partnerColumn, List lValues) {
        // These two values fill KEY_COLUMN_OBJECT_COLUMN and PARTNER_COLUMN_OBJECT_COLUMN, in that
        // order. The partner value may be null.
        lValues.add(keyColumn);
        lValues.add(partnerColumn);
    }

    /**
     * Gets the objcect of this key
     * @return the key object
     */
    public IForeignKey getKey() {
        return m_key;
    }

    /**
     * Gets the row index for a specified ID
     *
     * @param sColumnID the ID of the column whose row index is desired
     *
     * @return the row index for the indicated column
     */
    public int getRowIndex(String sColumnID) {
        // Matches on the column ID. Returns -1 when no row holds a column with that ID.
        for(int iRow = 0; iRow < m_lData.size(); ++iRow) {
            if(getColumnForRow(iRow).getID().equals(sColumnID)) {
                return iRow;
            }
        }

        return -1;
    }

    /**
     * Gets the row index for a specified column
     *
     * @param col the column whose row index is needed
     *
     * @return the row index for the indicated column
     */
    public int getRowIndex(IColumn col) {
        // Matches by object identity, not by ID. Returns -1 when the column is not in the table.
        for(int iRow = 0; iRow < m_lData.size(); ++iRow) {
            if(getColumnForRow(iRow) == col) {
                return iRow;
            }
        }

        return -1;
    }

    /**
     * Gets the column represented by the table row
     * @param iRow the row index
     * @return the column
     */
    public IColumn getColumnForRow(int iRow) {
        // The key's column object is in the first hidden slot, whose index equals the visible
        // column count (13). If visible columns are added, the hidden indexes and this offset must
        // move together.
        return (IColumn) getValueAt(iRow, getColumnCount());
    }

    /**
     * Gets the partner column represented by the table row
     * @param iRow the row index
     * @return the partnertable column
     */
    public IColumn getPartnerColumnForRow(int iRow) {
        // The partner column sits one slot after the key column, at index 14.
        return (IColumn) getValueAt(iRow, getColumnCount()+1);
    }
    
    /**
     * Gets the begin position for a given row index
     *
     * @param iRow the row index
     *
     * @return the begin position
     */
    private int getBeginPosition(int iRow) {
        return ((Integer) getValueAt(iRow, BEGIN_POSITION_COLUMN)).intValue();
    }

    /**
     * Gets the end position for a given row index
     *
     * @param iRow the row index
     *
     * @return the end position
     */
    private int getEndPosition(int iRow) {
        return ((Integer) getValueAt(iRow, END_POSITION_COLUMN)).intValue();
    }

    /**
     * Creates a default column name
     * @return the column name
     */
    public String createUniqueNameForNewColumn() {
        return (String) m_aColumns[NAME_COLUMN].createDefaultValue();
    }

    private void addColumn(IColumn col) {
        // The row position is taken from the column's index in the key's column list, and the
        // partner column is looked up from the key.
        int iRow =  m_key.getColumnsList().indexOf(col);
        IColumn partnerColumn = m_key.getPartnerKeyColumn(col);
        
        insertRow(iRow-1, createRowValues(col, partnerColumn));
        
    }

    private void removeColumn(IColumn col) {
        // The row is located by object identity through getRowIndex.
        deleteRow(getRowIndex(col));
    }
    
    /**
     * Replaces only the hidden key and partner objects for the row. The visible cells of that row
     * keep their current values.
     */
    public void setColumn(int index, IColumn column) {
        setValueAt(column, index, KEY_COLUMN_OBJECT_COLUMN);
        IColumn partnerColumn = m_key.getPartnerKeyColumn(column);
        setValueAt(partnerColumn, index, PARTNER_COLUMN_OBJECT_COLUMN);
    }
    
    /**
     * Finds the first row whose partner column is the same object as the given one, then updates
     * only that row. If no row matches, nothing changes.
     */
    public void setKeyColumn(IColumn keyColumn, IColumn partnerColumn) {
        for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
            IColumn currentPartnerColumn = (IColumn) getValueAt(rowIndex, PARTNER_COLUMN_OBJECT_COLUMN);
            if (currentPartnerColumn == partnerColumn) {
                setKeyColumn(rowIndex, keyColumn);
                break;
            }
        }
    }
    
    /**
     * Setting keyColumn to null clears the name cell to an empty string. The cell update is fired
     * so the renderer redraws the icon and browse button.
     */
    private void setKeyColumn(int rowIndex, IColumn keyColumn) {
        setValueAt(keyColumn, rowIndex, KEY_COLUMN_OBJECT_COLUMN);
        setValueAt(keyColumn != null 
                   ? keyColumn.getName() : "",	// $NON-NLS-1$
                   rowIndex, NAME_COLUMN);
        fireTableCellUpdated(rowIndex, NAME_COLUMN);
    }
    ////////////////////////////////////////////////////////////////////////////
    /////////////////   Listeners and Editors/Renderers    /////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Listens for changes to the key and to the columns of this association
     */
    protected class ModelListener implements IModelListener {
        /**
         * Unknown changes trigger a full reload. Add, remove and replace events on the key update
         * single rows. Per-column events update one cell of that column's row.
         */
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();
            IObject obj = ev.getModelObject();

            if(sType == "ModelController:UnknownChanges") { //$NON-NLS-1$
                moveDataToModel();
            } else if(obj == m_key) {
                if(sType == "ForeignKey:ColumnAdded") {	// $NON-NLS-1$
                    addColumn((IColumn)ev.getData());
                } else if(sType == "ForeignKey:ColumnRemoved") { // $NON-NLS-1$
                    removeColumn((IColumn)ev.getData());
                } else if(sType == "ForeignKey:ColumnReplaced") {	// $NON-NLS-1$
                    IColumn keyColumn = (IColumn)ev.getData();
                    IColumn partnerColumn = (IColumn)ev.getAdditionalData();
                    setKeyColumn(keyColumn, partnerColumn);
                }
            } else if(obj instanceof IColumn) {
                IColumn col = (IColumn) obj;
                // Events for columns not shown in this table are ignored.
                int iRowIndex = getRowIndex(col);

                // ignore columns that are not in the table
                if(iRowIndex == -1) {
                    return;
                }
                
                if(sType == "Object:NameChanged") {	// $NON-NLS-1$
                    // The superclass setValueAt is called so these refreshes from the model go
                    // straight into the table data.
                    ForeignKeyColumnsTableModel.super.setValueAt(col.getName(), iRowIndex, NAME_COLUMN);
                } else if(sType == "Object:DescriptionChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(col.getDescription(), iRowIndex, DESCRIPTION_COLUMN);
                } else if(sType == "Column:LengthChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(new Integer(col.getLength()), iRowIndex, LENGTH_COLUMN);
                } else if(sType == "Column:TypeChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewType(col.getType()), iRowIndex, TYPE_COLUMN);

                    // change the icon and tip text by refiring cell updated for the name column
                    fireTableCellUpdated(iRowIndex, NAME_COLUMN);

                } else if(sType == "Column:InformatChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewInformat(col.getInformat()), iRowIndex, INFORMAT_COLUMN);
                } else if(sType == "Column:FormatChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewFormat(col.getFormat()), iRowIndex, FORMAT_COLUMN);
                } else if(sType == "Column:NullableChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(col.isNullable(), iRowIndex, IS_NULLABLE_COLUMN);
                } else if(sType == "Column:SummaryRoleChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewSummaryRole(col.getSummaryRole()), iRowIndex, SUMMARY_ROLE_COLUMN);
                } else if(sType == "Column:SortOrderChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewSortOrder(col.getSortOrder()), iRowIndex, SORT_ORDER_COLUMN);
                } else if(sType == "Column:BeginPositionChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(new Integer(col.getBeginPosition()), iRowIndex, BEGIN_POSITION_COLUMN);
                } else if(sType == "Column:EndPositionChanged") {	// $NON-NLS-1$
                    ForeignKeyColumnsTableModel.super.setValueAt(new Integer(col.getEndPosition()), iRowIndex, END_POSITION_COLUMN);
                } else if(sType == "Object:NoteAdded" ||  // $NON-NLS-1$
                          sType == "Object:NoteRemoved" || // $NON-NLS-1$
                          sType == "Object:DocumentAdded" || // $NON-NLS-1$
                          sType == "Object:DocumentRemoved" ||  // $NON-NLS-1$
                          sType == "Object:ExtendedAttributeAdded" || //$NON-NLS-1$
                          sType == "Object:ExtendedAttributeRemoved") { //$NON-NLS-1$
                    
                    // changes to the notes or documents don't change any values
                    // but we fire table cell updated since
                    // the name column tool tip text may need to be "refreshed"  
                    fireTableCellUpdated(iRowIndex, 0);
                }				
            }
        }
    }

    private class LengthTableColumn extends WsIntegerTableColumn {
        public LengthTableColumn() {
            super(LENGTH_COLUMN, bundle.getString("ForeignKeyColumnsTableModel.Length.txt"), LENGTH_WIDTH);
        }

        /**
         * A missing value is always accepted. For the type code 1 the length must be 3 to 8; for
         * type code 0 it must be 1 to 32767; any other type is accepted. An error message is shown
         * before false is returned.
         */
        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow) {

            if(oValue.equals(getMissingValue())) {
                return true;
            }

            int iValue = ((Integer) oValue).intValue();
            int eType = getColumnForRow(iRow).getType();

            if(eType == 1) {
                if((iValue >= 3) && (iValue <= 8)) {
                    return true;
                } else {
                    /* Display the error message */
                    String sMessage = bundle.getString("ColumnsTableModel.Error.NumericInvalidLength.txt");
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            } else if(eType == 0) {
                if((iValue < 1) || (iValue > 32767)) {
                    String sMessage = bundle.getString("ColumnsTableModel.Error.CharacterInvalidLength.txt");
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }

            return true;
        }
    }

    private class InformatTableColumn extends WsAbstractPopulateOnDemandTableColumn {
        public InformatTableColumn() {
            super(INFORMAT_COLUMN, bundle.getString("ForeignKeyColumnsTableModel.Informat.txt"), INFORMAT_WIDTH);

            // enable the editor so that the user can scroll through the values of the combo
            setEditorEditable(true);
        }

        public void populate(JTable tbl, int row, int col) {
            // The view row is converted to a model row, so a sorted table still looks up the right
            // column. Type code 0 gets the character informat list, and every other type gets the
            // numeric list.
            row = ((WsTable) tbl).convertRowIndexToModel(row);
            IColumn column = getColumnForRow(row);

            if(column.getType() == 0) {
                setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterInformats());
            } else {
                setPossibleValues(WsColumnMetadataUtil.getDefaultNumericInformats());
            }
        }
    }

    private class FormatTableColumn extends WsAbstractPopulateOnDemandTableColumn {
        public FormatTableColumn() {
            super(FORMAT_COLUMN, bundle.getString("ForeignKeyColumnsTableModel.Format.txt"), FORMAT_WIDTH);

            // enable the editor so that the user can scroll through the values of the combo
            setEditorEditable(true);
        }

        public void populate(JTable tbl, int row, int col) {
            // The view row is converted to a model row here too. Type code 0 gets the character
            // format list, and every other type gets the numeric list.
            row = ((WsTable) tbl).convertRowIndexToModel(row);
            IColumn column = getColumnForRow(row);

            if(column.getType() == 0) {
                setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterFormats());
            } else {
                setPossibleValues(WsColumnMetadataUtil.getDefaultNumericFormats());
            }
        }
    }

    private class BeginPositionTableColumn extends WsIntegerTableColumn {
        public BeginPositionTableColumn() {
            super(BEGIN_POSITION_COLUMN, bundle.getString("ForeignKeyColumnsTableModel.BeginPosition.txt"), BEGIN_POSITION_WIDTH);
        }

        /**
         * When overlap is not allowed, the begin position must be at least 1. It must also be
         * greater than the previous row's end and no greater than this row's end. For example, if
         * the previous row ends at 10 and this row ends at 20, begin must be 11 to 20.
         */
        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow) {
            if (m_bOverlapAllowed) {
                return true;
            }
            
            int begin = ((Integer) oValue).intValue();

            if((iRow != 0) && (begin <= getEndPosition(iRow - 1))) {
                /* Display the error message */
                String sMessage = bundle.getString("ColumnsTableModel.Error.BeginPositionTooSmall.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                return false;
            } else if(begin < 1) {
                /* Display the error message */
                String sMessage = bundle.getString("ColumnsTableModel.Error.BeginPositionLessThan1.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                return false;
            } else if(begin > getEndPosition(iRow)) {
                /* Display the error message */
                String sMessage = bundle.getString("ColumnsTableModel.Error.BeginPositionTooLarge.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                return false;
            }

            return true;
        }
    }

    protected class EndPositionTableColumn extends WsIntegerTableColumn {
        public EndPositionTableColumn() {
            super(END_POSITION_COLUMN, bundle.getString("ForeignKeyColumnsTableModel.EndPosition.txt"), END_POSITION_WIDTH);
        }

        /**
         * When overlap is not allowed, the end position must be at least this row's begin. It must
         * also be below the next row's begin; the last row has no upper limit. For example, with
         * begin 11 and the next row starting at 21, end must be 11 to 20.
         */
        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow) {
            if (m_bOverlapAllowed) {
                return true;
            }
            
            int end = ((Integer) oValue).intValue();

            if(end < getBeginPosition(iRow)) {
                /* Display the error message */
                String sMessage = bundle.getString("ColumnsTableModel.Error.EndPositionTooSmall.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                return false;
            } else if(iRow < (getRowCount() - 1)) {
                if(end >= getBeginPosition(iRow + 1)) {
                    /* Display the error message */
                    String sMessage = bundle.getString("ColumnsTableModel.Error.EndPositionTooLarge.txt");
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }

            return true;
        }
    }
    
    
    private class AssociationNameCellRenderer extends WsDefaultTableCellRenderer {

        public Component getTableCellRendererComponent(
            JTable tbl, 
            Object value, 
            boolean bSelected, 
            boolean bFocused, 
            int iRow, int iCol) {
            
            super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
            
            // Only a TableView has its row converted to the model index. Any other table uses the
            // view row as given.
            if(tbl instanceof TableView) {
                iRow = ((TableView)tbl).convertRowIndexToModel(iRow);
            }

            IColumn col = getColumnForRow(iRow);
            setIcon(ColumnUIUtilities.getTypeIcon(col));
            // An empty association name shows no icon, which covers rows without a partner column.
            if (value instanceof String && ((String)value).length() <= 0) {
                setIcon(null);
            }

            return this;
        }
    }
    
    private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer {
        public Component getTableCellRendererComponent(
            JTable tbl, 
            Object value, 
            boolean bSelected, 
            boolean bFocused, 
            int iRow, int iCol) {
            
            super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
            
            if(tbl instanceof TableView) {
                iRow = ((TableView)tbl).convertRowIndexToModel(iRow);
            }

            IColumn col = getColumnForRow(iRow);
            
            setIcon(ColumnUIUtilities.getTypeIcon(col));

            // A new browse button and panel are built on every paint. The button is enabled only
            // when the cell is editable.
            JButton btn = WsUIUtilities.createBrowseButton();
            btn.addActionListener(m_lsnrBrowse);
            btn.setEnabled(tbl.isCellEditable(iRow, iCol));

            JPanel pnl = new JPanel(new BorderLayout());
            pnl.add(this, "Center"); //$NON-NLS-1$
            pnl.add(btn, "East");    //$NON-NLS-1$
            pnl.setBackground(tbl.getBackground());
            return pnl;
        }
    }

}
