package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMapping;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMappingsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * The BusinessRuleTargetColumnsTableModel is a table model used to display all the target columns
 * in a business rule transform.
 */
public class BusinessRuleTargetColumnsTableModel extends WsAbstractTableModel {
  private static final WAdminResource bundle = WAdminResource
      .getBundle(BusinessRuleTargetColumnsTableModel.class);
  /**
   * This value plus INVISIBLE_COLUMNS sizes both m_aColumns and each row list, so it must stay in
   * step with the index constants below.
   */
  private static final int VISIBLE_COLUMNS = 5;
  private static final int INVISIBLE_COLUMNS = 2;

  // Column references
  public static final int MAPPINGTYPE_COLUMN = 0;
  /**
   * These index constants double as positions in each row list built by createRowValues.
   */
  public static final int EXCLUSIONS_COLUMN = 1;
  public static final int COLUMNNAME_COLUMN = 2;
  public static final int COLUMNDESCR_COLUMN = 3;
  public static final int TYPE_COLUMN = 4;
  /**
   * The hidden indices come directly after the visible ones (0 to 4), so they occupy slots 5 and
   * 6.
   */
  private static final int COLUMN_COLUMN = 5;
  private static final int MAPPING_COLUMN = 6;

  // Column width
  private static final int MAPPINGTYPE_WIDTH = 18;
  private static final int EXCLUSIONS_WIDTH = 18;
  private static final int COLUMNNAME_WIDTH = 100;
  private static final int COLUMNDESCR_WIDTH = 110;
  private static final int TYPE_WIDTH = 75;

  // Icon's
  private static final Icon UNMAPPED_ICON = bundle
      .getIcon("BusinessRuleTargetColumnsTableModel.MappingType.Unmapped.image"); //$NON-NLS-1$
  /**
   * The icons are shared static instances, so cells can be tested with == to tell which state a
   * row is in.
   */
  private static final Icon ONE_TO_ONE_ICON = bundle
      .getIcon("BusinessRuleTargetColumnsTableModel.MappingType.OneToOne.image"); //$NON-NLS-1$
  private static final Icon DERIVED_ICON = bundle
      .getIcon("BusinessRuleTargetColumnsTableModel.MappingType.Derived.image"); //$NON-NLS-1$
  private static final Icon WARNING_ICON = bundle
      .getIcon("BusinessRuleTargetColumnsTableModel.MappingType.Warning.image"); //$NON-NLS-1$
  private static final Icon NOT_EXCLUDED_ICON = bundle
      .getIcon("BusinessRuleTargetColumnsTableModel.ExclusionType.None.image"); //$NON-NLS-1$
  private static final Icon EXCLUDED_FROM_MAPPING_ICON = bundle
      .getIcon("BusinessRuleTargetColumnsTableModel.ExclusionType.Mapping.image"); //$NON-NLS-1$

  // The business rule mappings container
  private IBusinessRuleMappingsContainer m_container;

  // The list of tables in the 'mapping set' definition AND are used in the selection
  private List<IBusinessRuleFlowTable> m_lTables;

  // A reference to the 'active' table
  // null means use all the tables in the hierarchy
  private IBusinessRuleFlowTable m_tblSelected;

  // Which mappings to include in this table
  private IFilter m_filter;

  // The model listener
  private IModelListener m_lsnrModel;

  /**
   * Constructor.
   * 
   * @param container
   *          The container.
   */
  public BusinessRuleTargetColumnsTableModel(final IBusinessRuleMappingsContainer container) {
    super();

    // Store our container
    m_container = container;

    // Create our table list
    m_lTables = new ArrayList<IBusinessRuleFlowTable>();

    // Create our listeners and column definitions
    createListeners();

    // The column definitions are built after the listener is registered. No event is expected in
    // between, because the model is not populated until moveDataToModel runs.
    createColumnDefinitions();

    setRowInstanceCount(1);
  }

  /**
   * Create our listeners.
   */
  protected void createListeners() {
    // The listener is registered on the container's model as soon as the object is built. dispose
    // must be called to unregister it, otherwise the model keeps this table model reachable.
    m_lsnrModel = new BusinessRuleModelListener();

    // Listen for changes on the model
    m_container.getModel().addModelListener(m_lsnrModel);
  }

  /**
   * Kindly clean up.
   */
  public void dispose() {
    // Stop listening for changes
    m_container.getModel().removeModelListener(m_lsnrModel);
  }

  /**
   * Create column definitions.
   */
  private void createColumnDefinitions() {
    // The return value is discarded, so this call is made only for its side effect.
    ColumnUIUtilities.getViewTypes();

    // Create our column definition
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

    // Mapping type icon column
    m_aColumns[MAPPINGTYPE_COLUMN] = new WsIconTableColumn(MAPPINGTYPE_COLUMN, " ", //$NON-NLS-1$
        MAPPINGTYPE_WIDTH);

    // Exclusions icon column
    m_aColumns[EXCLUSIONS_COLUMN] = new WsIconTableColumn(EXCLUSIONS_COLUMN, " ", //$NON-NLS-1$
        EXCLUSIONS_WIDTH);

    // Column name column
    m_aColumns[COLUMNNAME_COLUMN] = new WsUniqueNameTableColumn(this, COLUMNNAME_COLUMN,
        bundle.getString("BusinessRuleTargetColumnsTableModel.Column.txt"), //$NON-NLS-1$
        COLUMNNAME_WIDTH, 32);

    // Column description column
    m_aColumns[COLUMNDESCR_COLUMN] = new WsStringTableColumn(COLUMNDESCR_COLUMN,
        bundle.getString("BusinessRuleTargetColumnsTableModel.ColumnDescr.txt"), //$NON-NLS-1$
        COLUMNDESCR_WIDTH, 200);

    // Data type column
    m_aColumns[TYPE_COLUMN] = new WsStringTableColumn(TYPE_COLUMN,
        bundle.getString("BusinessRuleTargetColumnsTableModel.Type.txt"), //$NON-NLS-1$
        TYPE_WIDTH);

    // Set the cell renderer on the column name column
    m_aColumns[COLUMNNAME_COLUMN].setCellRenderer(new ColumnNameCellRenderer());

    // This is a hidden column that contains the actual business rule column associated with this
    // row.
    m_aColumns[COLUMN_COLUMN] = new WsObjectTableColumn();

    // This is a hidden column that contains actual business rule mapping for this table
    m_aColumns[MAPPING_COLUMN] = new WsObjectTableColumn();

    // The mapping type column is read only
    m_aColumns[MAPPINGTYPE_COLUMN].setEditable(false);
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return VISIBLE_COLUMNS;
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#getHiddenColumnCount()
   */
  @Override
  public int getHiddenColumnCount() {
    return INVISIBLE_COLUMNS;
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#getDefaultEditColumnIndex()
   */
  @Override
  public int getDefaultEditColumnIndex() {
    // Make this editable
    return COLUMNNAME_COLUMN;
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#setValueAt(Object, int, int)
   */
  @Override
  public void setValueAt(final Object obj, final int iRow, final int iColumn) {
    // The hidden column holds the flow column for the row, and every edit is written straight to
    // it rather than to the cell.
    IBusinessRuleFlowColumn col = (IBusinessRuleFlowColumn) getValueAt(iRow, COLUMN_COLUMN);

    if (iColumn == COLUMNNAME_COLUMN) {
      // A rename goes to the model column. The cell value is not updated here.
      col.setName((String) obj);
    } else if (iColumn == COLUMNDESCR_COLUMN) {
      col.setDescription((String) obj);
    } else if (iColumn == TYPE_COLUMN) {
      // Assign the SAS Type
      col.setDataType((String) obj);
    }
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#getToolTipAt(int, int)
   */
  @Override
  public String getToolTipAt(final int iRow, final int iColumn) {
    if (iColumn == MAPPINGTYPE_COLUMN) {
      // A row of -1 means the tooltip request is for the column header.
      if (iRow == -1) {
        return bundle.getString("BusinessRuleTargetColumnsTableModel.MappingType.ColumnHeader.tip"); //$NON-NLS-1$
      }

      // Check for a warning
      if (getValueAt(iRow, iColumn) == WARNING_ICON) {
        // Return the warning
        return getMapping(iRow).getWarning();
      }
    } else if (iColumn == EXCLUSIONS_COLUMN) {
      // A row of -1 again selects the header tooltip, this time for the exclusions column.
      if (iRow == -1) {
        return bundle.getString("BusinessRuleTargetColumnsTableModel.ExclusionType.ColumnHeader.tip"); //$NON-NLS-1$
      }

      // The exclusions cell always holds one of the two static exclusion icons.
      Icon icon = (Icon) getValueAt(iRow, iColumn);

      // Only excluded columns get a tooltip. Columns that are not excluded fall through to null.
      if (icon == EXCLUDED_FROM_MAPPING_ICON) {
        return bundle.getString("BusinessRuleTargetColumnsTableModel.ExclusionType.Mapping.tip"); //$NON-NLS-1$
      }
    }

    // Returning null means no tooltip is shown.
    return null;
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
   */
  @Override
  public void moveDataToModel() {
    // Clear the values
    clear();

    // Clear the table list
    m_lTables.clear();

    // Get the tables for this mapping
    IBusinessRuleFlowTable[] aTables = m_container.getSourceBusinessRuleTables();

    // Iterate through the mapping tables
    for (int iTable = 0; iTable < aTables.length; iTable++) {
      // Store the table
      m_lTables.add(aTables[iTable]);

      // Check if we have a selected table
      if (m_tblSelected != null && m_tblSelected != aTables[iTable]) {
        // A table outside the selection is still recorded in m_lTables, but its columns get no
        // rows. This keeps the table list complete while the rows show only the selected table.
        continue;
      }

      // Store the columns
      for (IBusinessRuleFlowColumn aColumn : aTables[iTable].getColumns()) {
        // Add our values
        m_lData.add(createRowValues(aColumn));
      }
    }

    // We need to tell the model
    fireTableModelPopulated();
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToStore()
   */
  @Override
  public void moveDataToStore() {
    // Nothing to do here - we don't need to move data back to the model
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
   */
  @Override
  public void populateStore() {
    // Nothing to do here
  }

  /**
   * Initialise the data
   */
  private List<Object> createRowValues(final IBusinessRuleFlowColumn col) {
    // Find the parent mapping
    IBusinessRuleMapping mapping = findMappingForColumn(col);

    // Add the values
    List<Object> lValues = new ArrayList<Object>(7);

    // Add our 'visible' values
    lValues.add(getMappingTypeIcon(mapping));
    // The order of the adds must match the column index constants, because rows are read by
    // position. For example, the column object must land at index 5 and the mapping at index 6.
    lValues.add(getExclusionsIcon(col));
    // The name is copied into the cell when the row is built, so later model renames appear only
    // after the row is rebuilt.
    lValues.add(col.getName());
    lValues.add(col.getDescription());
    lValues.add(col.getDisplayableDataType());

    // Add the hidden values
    lValues.add(col);
    // The mapping may be null. getMapping then returns null for this row, and the type icon is the
    // unmapped one.
    lValues.add(mapping);

    // Each row holds exactly VISIBLE_COLUMNS + INVISIBLE_COLUMNS entries, which is 7.
    return lValues;
  }

  /**
   * Find if there is a mapping of the specified column.
   * 
   * @param col
   *          The column
   * @return The found mapping or null if there is no mapping
   */
  private IBusinessRuleMapping findMappingForColumn(final IBusinessRuleFlowColumn col) {
    // Declare our variables
    IBusinessRuleMapping mapping;

    // Retrieve all the business rule mappings
    IBusinessRuleMapping[] aMappings = m_container.getBusinessRuleMappings();

    // Loop through them
    for (int iMapping = 0; iMapping < aMappings.length; iMapping++) {
      // Store the mapping
      mapping = aMappings[iMapping];

      // Make sure we should be looking at this one
      if (!m_filter.pass(mapping)) {
        continue;
      }

      // Check if we are mapped
      if (!mapping.containsInTargets(col)) {
        // Not us - keep looking
        continue;
      }

      // The first mapping that passes the filter and targets the column wins. Any later mapping
      // that also targets it is never shown for that row.
      return mapping;
    }

    // Not found
    return null;
  }

  /**
   * Retrieve the business rule column for the specified row.
   * 
   * @param iRow
   *          The row
   * @return The corresponding business rule column
   */
  public IBusinessRuleFlowColumn getTargetColumn(final int iRow) {
    // Return the column
    return (IBusinessRuleFlowColumn) getValueAt(iRow, COLUMN_COLUMN);
  }

  /**
   * Find the row index for the specified column. Returns -1 if not found
   * 
   * @param col
   *          The column
   * @return The row index
   */
  public int getRowIndex(final IBusinessRuleFlowColumn col) {
    // Get the row data
    List lValues;

    // Find the row with a matching column
    for (int iRow = 0; iRow < m_lData.size(); iRow++) {
      // Grab the values
      lValues = (List) m_lData.get(iRow);

      // Check if this is 'the one'
      if (lValues.get(COLUMN_COLUMN) == col) {
        // Rows are matched by object identity against the hidden column cell, not by equals or by
        // name.
        return iRow;
      }
    }

    // Not found
    return -1;
  }

  /**
   * Find the row index for the specified mapping. Returns -1 if not found
   * 
   * @param mapping
   *          The mapping
   * @return The row index
   */
  public int getRowIndex(final IBusinessRuleMapping mapping) {
    // Get the row data
    List lValues;

    // Find the row with a matching mapping
    for (int iRow = 0; iRow < m_lData.size(); iRow++) {
      // Grab the values
      lValues = (List) m_lData.get(iRow);

      // Check if this is 'the one'
      if (lValues.get(MAPPING_COLUMN) == mapping) {
        // Matching is by identity, and the first matching row is returned. A mapping with several
        // target columns therefore resolves to the row of its earliest listed column only.
        return iRow;
      }
    }

    // Not found
    return -1;
  }

  /**
   * Returns the mapping from the specified row.
   * 
   * @param iRow
   *          The row
   * @return The row's mapping, or null if there isn't one
   */
  public IBusinessRuleMapping getMapping(final int iRow) {
    // Return the mapping
    return (IBusinessRuleMapping) getValueAt(iRow, MAPPING_COLUMN);
  }

  /**
   * Return the icon to use for the specified mapping.
   * 
   * @param mapping
   *          The mapping (can be null)
   * @return The type icon
   */
  private Icon getMappingTypeIcon(final IBusinessRuleMapping mapping) {
    // Null is 'no mapping'
    if (mapping == null) {
      return UNMAPPED_ICON;
    }

    // Check for a warning
    if (mapping.getWarning() != null) {
      // A warning takes precedence over the mapping type. A one-to-one mapping that has a warning
      // shows the warning icon, and its tooltip shows the warning text.
      return WARNING_ICON;
    }

    // Get the type
    String sType = mapping.getType();

    // Any type other than "ONETOONE" or "DERIVED", including null, falls back to the unmapped
    // icon.
    return ("ONETOONE".equals(sType) ? ONE_TO_ONE_ICON : "DERIVED".equals(sType) //$NON-NLS-1$ //$NON-NLS-2$
        ? DERIVED_ICON
        : UNMAPPED_ICON);
  }

  /**
   * Return the icon to use for this column, regardless of mappings.
   * 
   * @param column
   *          The column
   * @return The type icon
   */
  private Icon getExclusionsIcon(final IBusinessRuleFlowColumn column) {
    // Start simple
    Icon icon = NOT_EXCLUDED_ICON;

    // Check custom exclusions
    if (m_container.getListOfColumnsExcludedFromMapping().contains(column)) {
      // Membership in the container's exclusion list is the only test applied. The mapping state
      // of the column plays no part.
      icon = EXCLUDED_FROM_MAPPING_ICON;
    }

    // Done!
    return icon;
  }

  /**
   * Hook up the selected table.
   * 
   * @param tblSelected
   *          The selected table
   */
  public void setSelectedTable(final IBusinessRuleFlowTable tblSelected) {
    // Selecting the table that is already selected does nothing, which avoids a full clear and
    // repopulate.
    if (m_tblSelected == tblSelected) {
      return;
    }

    // The new selection must be stored before the rebuild, because moveDataToModel reads
    // m_tblSelected to decide which tables contribute rows.
    m_tblSelected = tblSelected;

    // A change of selection rebuilds every row. Passing null restores the rows of all tables.
    moveDataToModel();
  }

  /**
   * Return the selected table.
   * 
   * @return The selected table
   */
  public IBusinessRuleFlowTable getSelectedTable() {
    // Null means all tables are shown.
    return m_tblSelected;
  }

  /**
   * Set the mappings filter for this table.
   * 
   * @param filter
   *          The filter (cannot be null).
   */
  public void setMappingsFilter(final IFilter filter) {
    // Assign the filter
    m_filter = filter;
  }

  /**
   * Returns the current mappings filter for this table.
   * 
   * @return The filter
   */
  public IFilter getMappingsFilter() {
    // Returns the filter as last set, which is null if setMappingsFilter has not been called.
    return m_filter;
  }

  /**
   * Add a new table to the source table list.
   * 
   * @param tbl
   *          The table to add
   */
  private void addTable(final IBusinessRuleFlowTable tbl) {
    // Check if we have a selected table
    if (m_tblSelected != null && m_tblSelected != tbl) {
      // While a table is selected, additions of other tables are ignored entirely, and they are
      // not even recorded in m_lTables.
      return;
    }

    // Make sure we don't already have it
    if (m_lTables.contains(tbl)) {
      // Guards against a duplicate add event, which would otherwise insert the same columns twice.
      return;
    }

    // Store our table
    m_lTables.add(tbl);

    // Store its columns
    for (IBusinessRuleFlowColumn aColumn : tbl.getColumns()) {
      // Each column of the new table is inserted as a row built exactly as moveDataToModel builds
      // it.
      insertRow(getRowCount() - 1, createRowValues(aColumn));
    }
  }

  /**
   * Remove a table from source table list.
   * 
   * @param tbl
   *          The table to remove
   */
  private void removeTable(final IBusinessRuleFlowTable tbl) {
    // Check if we have a selected table
    if (m_tblSelected != null && m_tblSelected != tbl) {
      // While a table is selected, removals of other tables are ignored.
      return;
    }

    // Make sure we have it
    if (!m_lTables.contains(tbl)) {
      // A table that was never added has no rows to delete.
      return;
    }

    // Remove our table
    m_lTables.remove(tbl);

    // Remove its columns
    for (IBusinessRuleFlowColumn aColumn : tbl.getColumns()) {
      // Rows are located by column identity, so the delete follows each column even if the rows
      // have been reordered.
      deleteRow(getRowIndex(aColumn));
    }
  }

  /**
   * Assign the specified mapping to the rows of its target columns.
   * 
   * @param mapping
   *          The mapping to add
   */
  private void addMapping(final IBusinessRuleMapping mapping) {
    // Retrieve the target columns
    IBusinessRuleFlowColumn[] aColumns = mapping.getTargetsOfBusinessRuleColumn();

    // Loop though them
    for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
      // Find our row
      int iRow = getRowIndex(aColumns[iColumn]);

      // Make sure we found it
      if (iRow != -1) {
        // Assign our values
        refreshMappingValues(iRow, mapping);
      }
    }
  }

  /**
   * Clear the mapping from the rows of the specified mapping's target columns.
   * 
   * @param mapping
   *          The mapping to remove
   */
  private void removeMapping(final IBusinessRuleMapping mapping) {
    // Retrieve the target columns
    IBusinessRuleFlowColumn[] aColumns = mapping.getTargetsOfBusinessRuleColumn();

    // Loop though them
    for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
      // Find our row
      int iRow = getRowIndex(aColumns[iColumn]);

      // Make sure we found it
      if (iRow != -1) {
        // Passing null clears the hidden mapping cell and resets the type icon to unmapped.
        refreshMappingValues(iRow, null);
      }
    }
  }

  /**
   * A source column has been added to this mapping.
   * 
   * @param mapping
   *          The mapping
   * @param column
   *          The new source column
   */
  private void addMappingSource(final IBusinessRuleMapping mapping, final IColumn column) {
    // Find the row index
    int iRow = getRowIndex(mapping);

    // Make sure we found it
    if (iRow != -1) {
      // Assign our values
      refreshMappingValues(iRow, mapping);
    }
  }

  /**
   * A source column is being removed from this mapping.
   * 
   * @param mapping
   *          The mapping
   * @param column
   *          The removed source column
   */
  private void removeMappingSource(final IBusinessRuleMapping mapping, final IColumn column) {
    // Find the row index
    int iRow = getRowIndex(mapping);

    // Make sure we found it
    if (iRow != -1) {
      // Assign our values
      refreshMappingValues(iRow, mapping);
    }
  }

  /**
   * A target column has been added to this mapping.
   * 
   * @param mapping
   *          The mapping
   * @param column
   *          The new target column
   */
  private void addMappingTarget(final IBusinessRuleMapping mapping,
      final IBusinessRuleFlowColumn column) {
    // Find the row index
    int iRow = getRowIndex(column);

    // Make sure we found it
    if (iRow != -1) {
      // Assign our values
      refreshMappingValues(iRow, mapping);
    }
  }

  /**
   * A target column is being removed from this mapping.
   * 
   * @param mapping
   *          The mapping
   * @param column
   *          The removed target column
   */
  private void removeMappingTarget(final IBusinessRuleMapping mapping,
      final IBusinessRuleFlowColumn column) {
    // Find the row index
    int iRow = getRowIndex(column);

    // Make sure we found it
    if (iRow != -1) {
      // remove our mapping
      refreshMappingValues(iRow, null);
    }
  }

  /**
   * Assign our mapping values.
   * 
   * @param iRow
   *          The row index
   * @param mapping
   *          The mapping (can be null)
   */
  private void refreshMappingValues(final int iRow, final IBusinessRuleMapping mapping) {
    // Store the mapping
    super.setValueAt(mapping, iRow, MAPPING_COLUMN);

    // Store the type icon
    super.setValueAt(getMappingTypeIcon(mapping), iRow, MAPPINGTYPE_COLUMN);
  }

  /**
   * Assign our exclusions values.
   * 
   * @param column
   *          The column
   */
  private void refreshExclusionsIcon(final IBusinessRuleFlowColumn column) {
    // Find the row index of this column
    int iRow = getRowIndex(column);
    // The column may belong to a table that is filtered out by the selection, in which case there
    // is no row to refresh.
    if (iRow == -1) {
      // Not found
      return;
    }

    // Store the icon
    super.setValueAt(getExclusionsIcon(column), iRow, EXCLUSIONS_COLUMN);
  }

  /**
   * A cell renderer for the column column. All it adds is the correct type icon.
   */
  private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer {
    /**
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(JTable,Object,
     *      boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable tbl, final Object value,
        final boolean bSelected, final boolean bFocused, int iRow, final int iCol) {
      // Let the super class init the label with all the correct values
      super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);

      // Check if we have a sorter
      if (tbl instanceof TableView) {
        // Convert our row index for any sorts
        iRow = ((TableView) tbl).convertRowIndexToModel(iRow);
      }

      // Retrieve the column
      IBusinessRuleFlowColumn col = getTargetColumn(iRow);
      // The column can be null when no flow column is found for the model row, and in that case
      // the text is kept without a type icon.
      if (col != null) {
        // Set our icon
        setIcon(ColumnUIUtilities.getTypeIcon(col.getSASType()));
      }

      // The renderer returns itself, so the same component is reused for every cell it paints.
      return this;
    }
  }

  /**
   * Our business rule model listener.
   */
  private class BusinessRuleModelListener implements IModelListener {
    /**
     * @see com.ralnoro.etl.models.IModelListener#modelChanged(ModelEvent)
     */
    public void modelChanged(final ModelEvent ev) {
      // Retrieve the event type
      String sType = ev.getType();
      // The object the event concerns decides which branch below handles it.
      IObject obj = ev.getModelObject();

      // Check for unknown changes
      if (sType == "ModelController:UnknownChanges") { //$NON-NLS-1$
        // An unknown change can touch anything, so the whole table is rebuilt from the container
        // instead of being patched row by row.
        moveDataToModel();
      }
      // Check if it was the parent business rule mapping
      else if (obj == m_container) {
        if (sType == "DataTransform.DataTargetAdded") { //$NON-NLS-1$
          Object data = ev.getData();

          // Only business rule tables produce rows, so targets of any other kind are skipped.
          if (!(data instanceof IBusinessRuleFlowTable)) {
            return;
          }

          // Add the table
          addTable((IBusinessRuleFlowTable) data);
        } else if (sType == "DataTransform.DataTargetRemoved") { //$NON-NLS-1$
          Object data = ev.getData();

          // Only business rule tables produce rows, so targets of any other kind are skipped.
          if (!(data instanceof IBusinessRuleFlowTable)) {
            return;
          }

          // Remove the table
          removeTable((IBusinessRuleFlowTable) data);
        } else if (sType == "MappingsContainer:BusinessRuleMappingAdded") { //$NON-NLS-1$
          // (Try) and add the new mapping
          IBusinessRuleMapping mapping = (IBusinessRuleMapping) ev.getData();
          // Only mappings that pass the filter are shown, so mappings the filter rejects are
          // ignored here. m_filter must be set through setMappingsFilter before any model event or
          // moveDataToModel arrives, because it is dereferenced without a null check.
          if (m_filter.pass(mapping)) {
            addMapping(mapping);
          }
        } else if (sType == "MappingsContainer:BusinessRuleMappingRemoved") { //$NON-NLS-1$
          // See if the removed mapping was in our table
          IBusinessRuleMapping mapping = (IBusinessRuleMapping) ev.getData();
          if (m_filter.pass(mapping)) {
            // it was! clear the mapping from the corresponding rows
            removeMapping(mapping);
          }
        } else if (sType == "MappingsContainer:ColumnExcludedFromMapping") { //$NON-NLS-1$
          // Redraw the exclusions column
          refreshExclusionsIcon((IBusinessRuleFlowColumn) ev.getData());
        } else if (sType == "MappingsContainer:ColumnIncludedInMapping") { //$NON-NLS-1$
          // Redraw the exclusions column
          refreshExclusionsIcon((IBusinessRuleFlowColumn) ev.getData());
        }

        // Every event on the container itself ends here, so the branches below never see container
        // events, including added or removed targets.
        return;
      }
      // The model listener doesn't 'hear' about changes anywhere further but from the top
      // of 'this' object graph. Perform a check to extract any changes from the mapping container
      // that is above us but on a different graph (models)
      else if (m_container instanceof ISelectResultsContainer &&
          ((ISelectResultsContainer) m_container).getParentQuery().getTransformModel() == obj) {
        // It was the 'source table' transform model
        if (sType == "DataTransform.DataTargetAdded") { //$NON-NLS-1$
          // Targets added on the parent query's transform model arrive on a different model graph,
          // so they are checked for separately here.
          Object data = ev.getData();
          if (!(data instanceof IBusinessRuleFlowTable)) {
            return;
          }

          // Add the table
          addTable((IBusinessRuleFlowTable) data);
        } else if (sType == "DataTransform.DataTargetRemoved") { //$NON-NLS-1$
          // Handles targets removed on the parent query's transform model, on the same basis as
          // the add above.
          Object data = ev.getData();

          if (!(data instanceof IBusinessRuleFlowTable)) {
            return;
          }

          // Remove the table
          removeTable((IBusinessRuleFlowTable) data);
        }
      } else if (obj instanceof IBusinessRuleMapping) {
        // Retrieve the mapping
        IBusinessRuleMapping mapping = (IBusinessRuleMapping) obj;

        // Make sure we should be looking at this one
        if (!m_filter.pass(mapping) || !m_container.containsMapping(mapping)) {
          return;
        }

        // Check the event type
        if (sType == "Mapping:TargetColumnAdded") { //$NON-NLS-1$
          // We have a new column
          addMappingTarget(mapping, (IBusinessRuleFlowColumn) ev.getData());
        } else if (sType == "Mapping:TargetColumnRemoved") { //$NON-NLS-1$
          // We have a removed column
          removeMappingTarget(mapping, (IBusinessRuleFlowColumn) ev.getData());
        } else if (sType == "Mapping:SourceColumnAdded") { //$NON-NLS-1$
          // We have a new column
          addMappingSource(mapping, (IColumn) ev.getData());
        } else if (sType == "Mapping:SourceColumnRemoved") { //$NON-NLS-1$
          // We have a removed column
          removeMappingSource(mapping, (IColumn) ev.getData());
        }
        // Changes to current columns in the mapping
        else {
          // Retrieve the row index
          int iRow = getRowIndex(mapping);

          // A mapping that passes the filter but has no row, for example because its target is in
          // an unselected table, is ignored.
          if (iRow == -1) {
            // Not found
            return;
          }

          // super.setValueAt is used to write the cell directly, bypassing this class's override,
          // which would push the value into the flow column instead.
          if (sType == "Mapping:TypeChanged") { //$NON-NLS-1$
            // Redraw the type icon
            BusinessRuleTargetColumnsTableModel.super.setValueAt(getMappingTypeIcon(mapping), iRow,
                MAPPINGTYPE_COLUMN);
          } else if (sType == "Mapping:MappingChanged") { //$NON-NLS-1$
            // Refresh all the mapping values
            refreshMappingValues(iRow, getMapping(iRow));
          }
        }
      }
    }
  }
}
