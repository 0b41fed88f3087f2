package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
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
 * Populates a table with columns and tables to choose from.
 */
public class SourceColumnsTableModel extends WsAbstractTableModel {

    /**
     * Resource bundle for this class
     */
    private static final WAdminResource bundle = WAdminResource
	    .getBundle(SourceColumnsTableModel.class);

    /** Number of visible columns (columns shown in table view) */
    private static final int VISIBLE_COLUMNS = 9;
    /** Number of invisible columns (hold the model objects) */
    private static final int INVISIBLE_COLUMNS = 2;

    /** Column No. 0 */
    public static final int COLUMNNAME_COLUMN = 0;
    /** Column No. 1 */
    public static final int COLUMNDESCR_COLUMN = 1;
    /** Column No. 2 */
    public static final int TABLENAME_COLUMN = 2;
    /** Column No. 3 */
    public static final int TABLEDESCR_COLUMN = 3;
    /** Column No. 4 */
    public static final int TYPE_COLUMN = 4;
    /** Column No. 5 */
    public static final int LENGTH_COLUMN = 5;
    /** Column No. 6 */
    public static final int INFORMAT_COLUMN = 6;
    /** Column No. 7 */
    public static final int FORMAT_COLUMN = 7;
    /** Column No. 8 */
    public static final int IS_NULLABLE_COLUMN = 8;
    /** Hidden Column No. 1 (holds column object) */
    private static final int COLUMN_COLUMN = VISIBLE_COLUMNS;
    /** Hidden Column No. 2 (holds table parent object) */
    private static final int TABLE_COLUMN = VISIBLE_COLUMNS + 1;

    /** Column standard widths */
    private static final int TABLENAME_WIDTH = 100;
    /**
     * Default widths are in pixels and are passed to each column constructor below.
     */
    private static final int TABLEDESCR_WIDTH = 110;
    private static final int COLUMNNAME_WIDTH = 100;
    private static final int COLUMNDESCR_WIDTH = 110;
    private static final int TYPE_WIDTH = 75;
    private static final int LENGTH_WIDTH = 50;
    private static final int INFORMAT_WIDTH = 75;
    private static final int FORMAT_WIDTH = 75;
    private static final int IS_NULLABLE_WIDTH = 100;

    /** Mapping SQL container with all involved tables */
    private IMappingsContainer m_container;
    /** Tables that are contained in the table */
    private List m_lTables;
    /** Selected table (if just one specific table is needed) */
    protected ITable m_tblSelected;
    /** The model listener */
    private IModelListener m_lsnrModel;

    /**************************************************************************
     * Construct the table model based on the passed source column container.
     * 
     * @param container The container.
     **************************************************************************/
    public SourceColumnsTableModel(IMappingsContainer container) {
	// A listener is registered with the container's model. dispose must be called to remove it,
	// otherwise the model keeps a reference to this table model.
	super();

	m_container = container;
	m_lTables = new ArrayList();
	m_lsnrModel = new ModelListener();
	m_container.getModel().addModelListener(m_lsnrModel);

	createColumnDefinitions();
    }

    /**************************************************************************
     * Clean up table model.
     **************************************************************************/
    public void dispose() {
	m_container.getModel().removeModelListener(m_lsnrModel);
    }

    /**************************************************************************
     * Setup table model definition.
     **************************************************************************/
    private void createColumnDefinitions() {
	// setup table definition
	String[] saTypes = ColumnUIUtilities.getViewTypes();
	// The array holds the visible columns followed by the hidden object columns. With 9 visible
	// and 2 hidden, COLUMN_COLUMN is 9 and TABLE_COLUMN is 10.
	m_aColumns = new WsAbstractTableColumn[getColumnCount()
		+ getHiddenColumnCount()];
	// 32 and 200 are the maximum character counts for the name and description cells.
	m_aColumns[COLUMNNAME_COLUMN] = new WsUniqueNameTableColumn(this,
		COLUMNNAME_COLUMN, bundle
			.getString("SourceColumnsTableModel.Column.txt"),
		COLUMNNAME_WIDTH, 32);
	m_aColumns[COLUMNDESCR_COLUMN] = new WsStringTableColumn(
		COLUMNDESCR_COLUMN,
		bundle.getString("SourceColumnsTableModel.ColumnDescr.txt"),
		COLUMNDESCR_WIDTH, 200);
	m_aColumns[TABLENAME_COLUMN] = new WsStringTableColumn(TABLENAME_COLUMN,
		bundle.getString("SourceColumnsTableModel.Table.txt"),
		TABLENAME_WIDTH);
	m_aColumns[TABLEDESCR_COLUMN] = new WsStringTableColumn(
		TABLEDESCR_COLUMN,
		bundle.getString("SourceColumnsTableModel.TableDescr.txt"),
		TABLEDESCR_WIDTH);
	m_aColumns[TYPE_COLUMN] = new WsEnumeratedTableColumn(TYPE_COLUMN,
		bundle.getString("SourceColumnsTableModel.Type.txt"),
		TYPE_WIDTH, saTypes);
	m_aColumns[LENGTH_COLUMN] = new LengthTableColumn();
	m_aColumns[INFORMAT_COLUMN] = new InformatTableColumn();
	m_aColumns[FORMAT_COLUMN] = new FormatTableColumn();
	m_aColumns[IS_NULLABLE_COLUMN] = new WsBooleanTableColumn(
		IS_NULLABLE_COLUMN, bundle
			.getString("SourceColumnsTableModel.IsNullable.txt"),
		IS_NULLABLE_WIDTH);
	m_aColumns[COLUMN_COLUMN] = new WsObjectTableColumn();
	m_aColumns[TABLE_COLUMN] = new WsObjectTableColumn();

	// setup column properties
	m_aColumns[COLUMNNAME_COLUMN]
		.setCellRenderer(new ColumnNameCellRenderer());
	// Table name and description come from the parent table and are refreshed by model events, so
	// they cannot be edited here.
	m_aColumns[TABLENAME_COLUMN].setEditable(false);
	m_aColumns[TABLEDESCR_COLUMN].setEditable(false);
    }

    /**************************************************************************
     * 
     * @see com.ralnoro.workspace.WsAbstractTableModel#getColumnCount()
     **************************************************************************/
    public int getColumnCount() {
	return VISIBLE_COLUMNS;
    }

    /**************************************************************************
     * 
     * @see com.ralnoro.workspace.WsAbstractTableModel#getHiddenColumnCount()
     **************************************************************************/
    public int getHiddenColumnCount() {
	return INVISIBLE_COLUMNS;
    }

    /**************************************************************************
     * Overrides WsAbstractTable.setValueAt(Object, int, int). User set values
     * are applied to SAS Table model objects and UI components are auto updated
     * via controller.
     * 
     * @see com.ralnoro.workspace.WsAbstractTableModel#setValueAt(java.lang.Object,
     *      int, int)
     **************************************************************************/
    public void setValueAt(Object obj, int iRow, int iColumn) {
	// Edits are written to the IColumn and not to the row. The row is updated later, when the
	// model's change event comes back through ModelListener.
	IColumn col = (IColumn) getValueAt(iRow, COLUMN_COLUMN);

	// set column properties
	if (iColumn == COLUMNNAME_COLUMN)
	    col.setName((String) obj);
	else if (iColumn == COLUMNDESCR_COLUMN)
	    col.setDescription((String) obj);
	else if (iColumn == TYPE_COLUMN)
	    col.setType(ColumnUIUtilities.getModelType((String) obj));
	else if (iColumn == LENGTH_COLUMN)
	    col.setLength(((Integer) obj).intValue());
	else if (iColumn == INFORMAT_COLUMN)
	    col.setInformat(ColumnUIUtilities.getModelInformat((String) obj));
	else if (iColumn == FORMAT_COLUMN)
	    col.setFormat(ColumnUIUtilities.getModelFormat((String) obj));
	else if (iColumn == IS_NULLABLE_COLUMN)
	    col.setNullable(((Boolean) obj).booleanValue());
    }

    /**************************************************************************
     * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
     **************************************************************************/
    public void moveDataToModel() {
	// A full rebuild. When a table is selected, only that table's columns appear, and m_lTables
	// stays in the same order as the rows.
	clear();
	m_lTables.clear();
	ITable[] aTables = getSourceTables();
	for (int iTable = 0; iTable < aTables.length; iTable++) {
	    if (m_tblSelected == null || m_tblSelected == aTables[iTable]) {
		m_lTables.add(aTables[iTable]);
		IColumn[] aColumns = aTables[iTable].getColumns();
		for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
		    m_lData.add(createRowValues(aColumns[iColumn]));
		}
	    }
	}
	fireTableModelPopulated();
    }

    /**************************************************************************
     * @return All source tables of the container; may be overridden by
     *         subclasses.
     **************************************************************************/
    protected ITable[] getSourceTables() {
	return m_container.getSourceTables();
    }

    /**************************************************************************
     * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToStore()
     **************************************************************************/
    public void moveDataToStore() {
    }

    /**************************************************************************
     * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
     **************************************************************************/
    public void populateStore() {
    }

    /**************************************************************************
     * Create row values for table and hidden columns.
     * 
     * @param col The column to get values from.
     * @return The row values.
     **************************************************************************/
    private List createRowValues(IColumn col) {
	// add values to list
	List lValues = new ArrayList(VISIBLE_COLUMNS + INVISIBLE_COLUMNS);
	// The add order must match the column index constants, because rows are read by position.
	lValues.add(col.getName());
	lValues.add(col.getDescription());
	lValues.add(TableUIUtilities.getViewName(col.getTable()));
	lValues.add(col.getTable().getDescription());
	lValues.add(ColumnUIUtilities.getViewType(col.getType()));
	lValues.add(new Integer(col.getLength()));
	lValues.add(ColumnUIUtilities.getViewInformat(col.getInformat()));
	lValues.add(ColumnUIUtilities.getViewFormat(col.getFormat()));
	lValues.add(Boolean.valueOf(col.isNullable()));
	// add object to lists to make operation on a lot of columns easy to
	// find
	lValues.add(col);
	lValues.add(col.getTable());
	return lValues;
    }

    /**************************************************************************
     * Retrieve source column located at the specified model row index.
     * 
     * @param iRow The model row index.
     **************************************************************************/
    public IColumn getSourceColumn(int iRow) {
	return (IColumn) getValueAt(iRow, COLUMN_COLUMN);
    }

    /**************************************************************************
     * Retrieve row index (in the model data) of the column passed as argument.
     * 
     * @param col The column to search for.
     * @return Row index or -1 if column is not found.
     **************************************************************************/
    public int getRowIndex(IColumn col) {
	for (int iRow = 0; iRow < m_lData.size(); iRow++) {
	    List lValues = (List) m_lData.get(iRow);
	    // Matching is by object identity, not by name. Two columns with the same name in different
	    // tables keep separate rows.
	    if (lValues.get(COLUMN_COLUMN) == col)
		return iRow;
	}
	return -1;
    }

    /**************************************************************************
     * Create and return an automatically generated column name.
     * 
     * @return The created unique (for this table) column name.
     **************************************************************************/
    public String createUniqueNameForNewColumn() {
	WsUniqueNameTableColumn colName = (WsUniqueNameTableColumn) m_aColumns[COLUMNNAME_COLUMN];
	return (String) colName.createDefaultValue();
    }

    /**************************************************************************
     * Set optional selected source table. If no source table is selected, all
     * source tables are displayed.
     * 
     * @param tbl The selected source table.
     **************************************************************************/
    public void setSelectedTable(ITable tbl) {
	// Setting the same table again does nothing, so there is no rebuild.
	if (m_tblSelected == tbl)
	    return;
	// set selected table
	m_tblSelected = tbl;
	// update table model
	moveDataToModel();
    }

    /**************************************************************************
     * @return The selected source table or null if no table is selected.
     **************************************************************************/
    public ITable getSelectedTable() {
	return m_tblSelected;
    }

    /**************************************************************************
     * Add a table to the data (via a controller event).
     **************************************************************************/
    private void addTable(ITable tbl) {
	// ignore tables other than the selected one
	if (m_tblSelected != null && m_tblSelected != tbl)
	    return;
	// add table to table list
	if (!m_lTables.contains(tbl)) {
	    m_lTables.add(tbl);
	    // add all table's columns to the table model data
	    IColumn[] aColumns = tbl.getColumns();
	    for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
		// getRowCount() - 1 is passed as the insert position. The row index this produces depends
		// on how insertRow treats its index.
		insertRow(getRowCount() - 1, createRowValues(aColumns[iColumn]));
	    }
	}
    }

    /**************************************************************************
     * Remove a table from the data (via a controller event).
     **************************************************************************/
    private void removeTable(ITable tbl) {
	// ignore tables other than the selected one
	if (m_tblSelected != null && m_tblSelected != tbl)
	    return;
	// remove from table list
	if (m_lTables.contains(tbl)) {
	    m_lTables.remove(tbl);
	    IColumn[] aColumns = tbl.getColumns();
	    for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
		int iRow = getRowIndex(aColumns[iColumn]);
		// A column whose row is already gone is skipped. The index is looked up a second time for
		// the delete.
		if (iRow > -1)
		    deleteRow(getRowIndex(aColumns[iColumn]));
	    }
	}
    }

    /**************************************************************************
     * Refresh all column's table name(s) that are related to this table.
     * 
     * @param tbl The table to refresh name for.
     **************************************************************************/
    private void refreshTableName(ITable tbl) {
	String sName = TableUIUtilities.getViewName(tbl);
	for (int iRow = 0; iRow < m_lData.size(); iRow++) {
	    // Rows are matched to the table by identity, so renaming one table leaves rows of other
	    // tables with the same name unchanged.
	    if (getValueAt(iRow, TABLE_COLUMN) == tbl)
		super.setValueAt(sName, iRow, TABLENAME_COLUMN);
	}
    }

    /**************************************************************************
     * Refresh all column's table description that are related to this table.
     * 
     * @param tbl The table to refresh description for.
     **************************************************************************/
    private void refreshTableDescription(ITable tbl) {
	String sDescription = tbl.getDescription();
	for (int iRow = 0; iRow < m_lData.size(); iRow++) {
	    if (getValueAt(iRow, TABLE_COLUMN) == tbl)
		super.setValueAt(sDescription, iRow, TABLEDESCR_COLUMN);
	}
    }

    /**************************************************************************
     * Add a column from a SAS table to the table model.
     * 
     * @param tbl The parent table.
     * @param col The new column.
     **************************************************************************/
    private void addColumn(ITable tbl, IColumn col) {
	// The model row is the column's position in its table plus the column counts of every table
	// before it in m_lTables. For example, with two tables of 3 and 4 columns, index 2 in the
	// second table gives 5.
	int iRow = tbl.indexOfColumn(col);
	for (int iTable = 0; iTable < m_lTables.size(); iTable++) {
	    ITable table = (ITable) m_lTables.get(iTable);
	    if (table == tbl)
		break;
	    iRow += table.getColumnCount();
	}
	// offset the row by the columns of all preceding tables
	insertRow(iRow - 1, createRowValues(col));
    }

    /**************************************************************************
     * Remove the row of a column from the table model.
     * 
     * @param col The column to remove.
     **************************************************************************/
    private void removeColumn(IColumn col) {
	int index = getRowIndex(col);
	if (index > -1)
	    deleteRow(index);
    }

    /***************************************************************
     * This inner class complies with the IModelListener interface for handling
     * ModelEvents from the model's ModelController and keeps the table model
     * in step with changes of the container, its tables and their columns.
     * 
     * @see IModelListener
     */
    private class ModelListener implements IModelListener {

	public void modelChanged(ModelEvent ev) {
	    String sType = ev.getType();
	    IObject obj = ev.getModelObject();
	    // detect model changes
	    if (sType == "ModelController:UnknownChanges") {
		moveDataToModel();
	    } else if (obj == m_container) {
		if (sType == "DataTransform.DataSourceAdded") {
		    Object data = ev.getData();
		    if (data instanceof ITable)
			addTable((ITable) data);
		} else if (sType == "DataTransform.DataSourceRemoved") {
		    Object data = ev.getData();
		    if (data instanceof ITable)
			removeTable((ITable) data);
		}
	    } else if (m_container instanceof ISelectResultsContainer
		    && ((ISelectResultsContainer) m_container).getParentQuery() == obj) {
		if (sType == "SQLObject:QueryTableAdded") {
		    Object data = ev.getData();
		    if (data instanceof ITable)
			addTable((ITable) data);
		} else if (sType == "SQLObject:QueryTableRemoved") {
		    Object data = ev.getData();
		    if (data instanceof ITable)
			removeTable((ITable) data);
		} else if (sType == "BaseQuery:SubqueryAdded") {
		    Object data = ev.getData();
		    if (data instanceof ISubquery) {
			ITable table = ((ISubquery) data).getAliasTable();
			addTable(table);
		    }
		} else if (sType == "BaseQuery:SubqueryRemoved") {
		    Object data = ev.getData();
		    if (data instanceof ISubquery) {
			ITable table = ((ISubquery) data).getAliasTable();
			removeTable(table);
		    }
		}
	    } else if (obj instanceof ITable) {
		ITable tbl = (ITable) obj;
		// Table events are handled only for tables already shown here. Events from other tables
		// are ignored.
		if (m_lTables.contains(tbl)) {
		    // Signals that an object's name has changed.
		    if (sType == "Object:NameChanged")
			refreshTableName(tbl);
		    else if (sType == "PhysicalTable:SASTableNameChanged")
			refreshTableName(tbl);
		    else if (sType == "Object:DescriptionChanged")
			refreshTableDescription(tbl);
		    // Signal that a column was added
		    else if (sType == "Table:ColumnAdded")
			addColumn(tbl, (IColumn) ev.getData());
		    else if (sType == "Table:ColumnMoved") {
			// A move is handled as a remove and then a re-insert at the column's new position in
			// its table.
			removeColumn((IColumn) ev.getData());
			addColumn(tbl, (IColumn) ev.getData());
		    }
		    // Signal that a column was removed
		    else if (sType == "Table:ColumnRemoved")
			removeColumn((IColumn) ev.getData());
		}
	    } else if (obj instanceof IColumn) {
		IColumn col = (IColumn) obj;
		// try and get an index, it may not exist
		int iRowIndex = getRowIndex(col);
		// A column not shown, for example from a table that is not selected, is ignored.
		if (iRowIndex == -1)
		    return;
		// Signals that an object's name has changed.
		if (sType == "Object:NameChanged")
		    SourceColumnsTableModel.super.setValueAt(col.getName(), 
			    iRowIndex, COLUMNNAME_COLUMN);
		// Signals that an object's description has changed.
		else if (sType == "Object:DescriptionChanged")
		    SourceColumnsTableModel.super.setValueAt(col
			    .getDescription(), iRowIndex, COLUMNDESCR_COLUMN);
		// Signal that a column's length is changed
		else if (sType == "Column:LengthChanged")
		    SourceColumnsTableModel.super.setValueAt(new Integer(col.getLength()), 
			    iRowIndex, LENGTH_COLUMN);
		// Signal that a column's type is changed
		else if (sType == "Column:TypeChanged") {
		    SourceColumnsTableModel.super.setValueAt(ColumnUIUtilities
			    .getViewType(col.getType()), iRowIndex, TYPE_COLUMN);
		    // refresh the name cell so its type icon is updated
		    fireTableCellUpdated(iRowIndex, 0);
		} else if (sType == "Column:InformatChanged")
		    SourceColumnsTableModel.super.setValueAt(ColumnUIUtilities
			    .getViewInformat(col.getInformat()), iRowIndex,
			    INFORMAT_COLUMN);
		else if (sType == "Column:FormatChanged")
		    SourceColumnsTableModel.super.setValueAt(ColumnUIUtilities
			    .getViewFormat(col.getFormat()), iRowIndex, 
			    FORMAT_COLUMN);
		else if (sType == "Column:NullableChanged")
		    SourceColumnsTableModel.super.setValueAt(col.isNullable(), 
			    iRowIndex, IS_NULLABLE_COLUMN);
	    }
	}

    }

    /**
     * This inner class defines a table column handling Length values
     */
    private class LengthTableColumn extends WsIntegerTableColumn {
	/**
	 * Create a table column for length values specifically.
	 */
	public LengthTableColumn() {
	    super(LENGTH_COLUMN, bundle
		    .getString("SourceColumnsTableModel.Length.txt"),
		    LENGTH_WIDTH);
	}

	/**************************************************************************
	 * Override public boolean validateValue(Object, WsAbstractTableModel,
	 * int) to check for valid length values based on the column type.
	 **************************************************************************/
	public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable,
		int iRow) {
	    // ignore missing value
	    if (oValue.equals(getMissingValue()))
		return true;
	    // check length range for the column type (1 = numeric, 0 = character)
	    int iValue = ((Integer) oValue).intValue();
	    int eType = getSourceColumn(iRow).getType();

	    // Numeric columns must have a length from 3 to 8. Character columns must have a length
	    // from 1 to 32767. Any other type is accepted.
	    if (eType == 1) {
		if (iValue < 3
			|| iValue > 8) {
		    String sMessage = bundle
			    .formatString(
				    "SourceColumnsTableModel.Error.NumericInvalidLength.fmt.txt",
				    new Integer(3),
                    new Integer(8));
		    // The message is shown, and false rejects the edit.
		    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
		    return false;
		}
	    } else if (eType == 0
		    && (iValue < 1 || iValue > 32767)) {
		String sMessage = bundle.formatString(
			"SourceColumnsTableModel.Error.CharacterInvalidLength.fmt.txt",
			new Integer(1),
            new Integer(32767));
		MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    // valid length
	    return true;
	}
    }

    /**
     * This inner class defines a table column handling Informat values
     */
    private class InformatTableColumn extends WsAbstractPopulateOnDemandTableColumn {

	/**
	 * Default constructor for INFORMAT column.
	 */
	public InformatTableColumn() {
	    super(INFORMAT_COLUMN, bundle
		    .getString("SourceColumnsTableModel.Informat.txt"),
		    INFORMAT_WIDTH);
	    setEditorEditable(true);
	    setMaximumCharacters(32);
	}

	/**************************************************************************
	 * Fill the possible values with the default informats for the row's
	 * column type.
	 **************************************************************************/
	public void populate(JTable tbl, int row, int col) {
	    // The row from the editor is a view row. It is converted so that sorted or filtered views
	    // find the right column.
	    row = ((WsTable) tbl).convertRowIndexToModel(row);

	    IColumn column = getSourceColumn(row);
	    // Type 0 gets character informats and any other type gets numeric ones, so each value list
	    // matches the column's type.
	    if (column.getType() == 0)
		setPossibleValues(WsColumnMetadataUtil
			.getDefaultCharacterInformats());
	    else
		setPossibleValues(WsColumnMetadataUtil
			.getDefaultNumericInformats());
	}
    }

    /**
     * This inner class defines a table column handling Format values
     */
    private class FormatTableColumn extends WsAbstractPopulateOnDemandTableColumn {
	/**
	 * Default constructor for FORMAT column.
	 */
	public FormatTableColumn() {
	    super(FORMAT_COLUMN, bundle
		    .getString("SourceColumnsTableModel.Format.txt"),
		    FORMAT_WIDTH);
	    setEditorEditable(true);
	    setMaximumCharacters(32);
	}

	public void populate(JTable tbl, int row, int col) {
	    row = ((WsTable) tbl).convertRowIndexToModel(row);

	    IColumn column = getSourceColumn(row);
	    if (column.getType() == 0)
		setPossibleValues(WsColumnMetadataUtil
			.getDefaultCharacterFormats());
	    else
		setPossibleValues(WsColumnMetadataUtil
			.getDefaultNumericFormats());
	}
    }

    /**************************************************************************
     * This inner class renders value for the name column. The icon of a cell is
     * combined from the column usage icon and the column type icon
     **************************************************************************/
    private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable tbl, Object value,
		boolean bSelected, boolean bFocused, int iRow, int iCol) {
	    super.getTableCellRendererComponent(tbl, value, bSelected, bFocused,
		    iRow, iCol);

	    // Only a TableView can convert view rows to model rows. For a plain JTable, the view row
	    // is used as the model row.
	    if (tbl instanceof TableView)
		iRow = ((TableView) tbl).convertRowIndexToModel(iRow);

	    IColumn col = getSourceColumn(iRow);

	    // The icon shows the column's usage icon followed by its type icon.
	    WsCompoundIcon icon = new WsCompoundIcon();
	    icon.addIcon(ColumnUIUtilities.getUsageIcon(col));
	    icon.addIcon(ColumnUIUtilities.getTypeIcon(col));

	    setIcon(icon);
	    return this;
	}
    }
}
