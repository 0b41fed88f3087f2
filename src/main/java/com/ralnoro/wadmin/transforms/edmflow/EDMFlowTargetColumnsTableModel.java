/*
 * Builds a table model that lists the columns of EDM flow tables taken from a mappings container,
 * one row per column. Each row holds a mapping-type icon, an exclusion icon, the name, display
 * name, description and data type name, plus two hidden cells holding the column object and the
 * mapping that targets it. moveDataToModel rebuilds every row from the container's source tables,
 * limited to the selected table when one is set. After that, an inner model listener applies
 * incremental updates for table, mapping and exclusion events, sharing m_lTables, m_tblSelected
 * and m_filter with the rebuild path. A filter must be set before rows are built, and dispose
 * should be called to unregister the listener.
 */
package com.ralnoro.wadmin.transforms.edmflow;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMapping;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMappingsContainer;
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

public class EDMFlowTargetColumnsTableModel extends WsAbstractTableModel{
    private static final WAdminResource bundle = WAdminResource.getBundle(EDMFlowTargetColumnsTableModel.class);
    
    /**
     * VISIBLE_COLUMNS plus INVISIBLE_COLUMNS gives 8, which is both the length of m_aColumns and
     * the length of every row list built by createRowValues.
     */
    private static final int VISIBLE_COLUMNS = 6; // number of columns always visible in the table
    private static final int INVISIBLE_COLUMNS = 2; // number of columns not visible in the table
    
    /**
     * These indices double as positions in each row list, so createRowValues must add values in
     * exactly this order.
     */
    public static final int MAPPINGTYPE_COLUMN = 0; // index of mapping type column
    public static final int EXCLUSIONS_COLUMN = 1; // index of exclusions column
    
    public static final int COLUMNNAME_COLUMN = 2; // index of column column (name)
    public static final int COLUMNNAME_DISPLAYNAME = 3; // index of column column (displayName)
    public static final int COLUMNDESCR_COLUMN = 4; // index of columnDescr column
    public static final int TYPE_COLUMN = 5; // index of type column
    /**
     * The hidden indices 6 and 7 follow the visible ones, so getColumnCount (6) leaves them out
     * while m_aColumns and the row lists still hold them.
     */
    private static final int COLUMN_COLUMN = 6; // index of hidden column column
    private static final int MAPPING_COLUMN = 7; // index of hidden Mapping column
    
    // column widths
    private static final int MAPPINGTYPE_WIDTH = 18;
    private static final int EXCLUSIONS_WIDTH = 18;
    private static final int COLUMNNAME_WIDTH = 75;
    private static final int COLUMNDESCR_WIDTH = 75;
    private static final int TYPE_WIDTH = 75;
    
    // icons for the mapping types
    private static final Icon UNMAPPED_ICON = bundle.getIcon("EDMFlowTargetColumnsTableModel.MappingType.Unmapped.image");
    private static final Icon ONE_TO_ONE_ICON = bundle.getIcon("EDMFlowTargetColumnsTableModel.MappingType.OneToOne.image");
    private static final Icon DERIVED_ICON = bundle.getIcon("EDMFlowTargetColumnsTableModel.MappingType.Derived.image");
    private static final Icon WARNING_ICON = bundle.getIcon("EDMFlowTargetColumnsTableModel.MappingType.Warning.image");    
    
    // icons for the exclusions types
    private static final Icon NOT_EXCLUDED_ICON = bundle.getIcon("EDMFlowTargetColumnsTableModel.ExclusionType.None.image");
    private static final Icon EXCLUDED_FROM_MAPPING_ICON = bundle.getIcon("EDMFlowTargetColumnsTableModel.ExclusionType.Mapping.image");
    
    /**
     * Supplies the source tables, the mappings and the exclusion list, and its model emits the
     * events the listener reacts to.
     */
    private IEDMFlowMappingsContainer m_container;
    /**
     * Records which tables are currently represented. moveDataToModel adds every source table here
     * even when only one is selected, and addTable and removeTable consult it to avoid adding or
     * removing rows twice.
     */
    private List<IEDMFlowTable> m_lTables;
    
    /**
     * Null means the rows come from all tables, otherwise only from this one.
     */
    private IEDMFlowTable m_tblSelected;
    
    // filter to show only specific mappings
    private IFilter m_filter;
    
    /**
     * Registered on the container's model in createListeners and removed only by dispose.
     */
    private IModelListener m_lsnrModel;
    
    
    /**
     * The listener is registered here, before any filter exists, so events that reach
     * m_filter.pass before setMappingsFilter is called would fail on a null filter.
     */
    public EDMFlowTargetColumnsTableModel(IEDMFlowMappingsContainer container) {
        m_container = container;
        m_lTables = new ArrayList<IEDMFlowTable>();
        createListeners();
        createColumnDefinitions();
        
        setRowInstanceCount(1); // 1 instance is all that's needed, all the data is pre-loaded
    }
    
    protected void createListeners() {
        m_lsnrModel = new EDMFlowModelListener();
        m_container.getModel().addModelListener(m_lsnrModel);
    }
    
    public void dispose() {
        m_container.getModel().removeModelListener(m_lsnrModel);
    }
    
    private void createColumnDefinitions() {
        ColumnUIUtilities.getViewTypes();
        // Sized 6 + 2 = 8 so that the hidden object columns get slots after the visible ones.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
        m_aColumns[MAPPINGTYPE_COLUMN] = new WsIconTableColumn(MAPPINGTYPE_COLUMN, " ", MAPPINGTYPE_WIDTH);
        m_aColumns[EXCLUSIONS_COLUMN] = new WsIconTableColumn(EXCLUSIONS_COLUMN, " ", EXCLUSIONS_WIDTH);
        m_aColumns[COLUMNNAME_COLUMN] = new WsUniqueNameTableColumn (
                this,
                COLUMNNAME_COLUMN,
                bundle.getString("EDMFlowTargetColumnsTableModel.Column.txt"),
                COLUMNNAME_WIDTH, 32);
        // The display name column reuses the same header text and width as the name column.
        m_aColumns[COLUMNNAME_DISPLAYNAME] = new WsStringTableColumn(
                COLUMNNAME_DISPLAYNAME,
                bundle.getString("EDMFlowTargetColumnsTableModel.Column.txt"),
                COLUMNNAME_WIDTH, 32);

        m_aColumns[COLUMNDESCR_COLUMN] = new WsStringTableColumn(
                COLUMNDESCR_COLUMN,
                bundle.getString("EDMFlowTargetColumnsTableModel.ColumnDescr.txt"),
                COLUMNDESCR_WIDTH, 200);
        m_aColumns[TYPE_COLUMN] = new WsStringTableColumn(
                TYPE_COLUMN,
                bundle.getString("EDMFlowTargetColumnsTableModel.Type.txt"),
                TYPE_WIDTH);
        // Only the name column gets the custom renderer, which adds the column's type icon next to
        // the text.
        m_aColumns[COLUMNNAME_COLUMN].setCellRenderer(new ColumnNameCellRenderer());
        
        // hidden columns to store additional values
        m_aColumns[COLUMN_COLUMN] = new WsObjectTableColumn();
        m_aColumns[MAPPING_COLUMN] = new WsObjectTableColumn();
            
        // Only the mapping-type icon column is made read-only here.
        m_aColumns[MAPPINGTYPE_COLUMN].setEditable(false);
    }

    @Override
    public int getColumnCount() {
        return VISIBLE_COLUMNS;
    }
    @Override
    public int getHiddenColumnCount() {
        return INVISIBLE_COLUMNS;
    }

    @Override
    public int getDefaultEditColumnIndex() {
        return COLUMNNAME_COLUMN;
    }
    
    @Override
    public void setValueAt(Object obj, int iRow, int iColumn) {
        // Edits go to the column object stored in the hidden cell, not to the row list, so the
        // displayed cell is not refreshed by this method. Edits to the icon and display name
        // columns fall through with no effect.
        IEDMFlowColumn col = (IEDMFlowColumn)getValueAt(iRow, COLUMN_COLUMN);
        if (iColumn == COLUMNNAME_COLUMN) {
            col.setName((String)obj);
        }
        else if (iColumn == COLUMNDESCR_COLUMN)
            col.setDescription((String)obj);
        else if (iColumn == TYPE_COLUMN)
            col.setDataType(col.getDataType());
    }
    
    @Override
     public String getToolTipAt(int iRow, int iColumn) {
        // A row of -1 asks for the column header tip rather than a cell tip.
        if (iColumn == MAPPINGTYPE_COLUMN) {
            // column header tip goes here
            if (iRow == -1)
                return bundle.getString("EDMFlowTargetColumnsTableModel.MappingType.ColumnHeader.tip");
            
            // on the other rows, display the tip only if this is a warning icon
            if (getValueAt(iRow, iColumn) == WARNING_ICON)
                return getMapping(iRow).getWarning();            
        }
        else if (iColumn == EXCLUSIONS_COLUMN) {
            // column header tip goes here
            if (iRow == -1)
                return bundle.getString("EDMFlowTargetColumnsTableModel.ExclusionType.ColumnHeader.tip");
            
            Icon icon = (Icon)getValueAt(iRow, iColumn);
            if (icon == EXCLUDED_FROM_MAPPING_ICON)
                return bundle.getString("EDMFlowTargetColumnsTableModel.ExclusionType.Mapping.tip");
        }
        // Any other column, or an icon without a tip, yields no tooltip.
        return null;
    }
                
    //--------------------------------
    // custom methods
    //--------------------------------
    
    @Override
    public void moveDataToModel() {
        // Rows and the table list are both emptied first, so repeated calls never duplicate rows.
        clear(); // internal function
        m_lTables.clear();
        IEDMFlowTable [] aTables = m_container.getSourceEDMFlowTables();
        for (int iTable = 0; iTable < aTables.length; iTable++) {
            m_lTables.add(aTables[iTable]);
            // For example, with tables A and B and no selection, the columns of both are loaded.
            // With B selected, both tables are still recorded but only B's columns become rows.
            if ( m_tblSelected == null || m_tblSelected == aTables[iTable]) {
                for (IEDMFlowColumn column : aTables[iTable].getColumns()) {
                    m_lData.add(createRowValues(column));
                }
            }
        }
        // Listeners are notified once, after all rows have been added.
        fireTableModelPopulated();
    }

    // do nothing as the table is read-only
    @Override
    public void moveDataToStore() {
    }
    @Override
    public void populateStore() {
    }

    /**
     * Values are appended in the index order of the column constants, giving 6 visible and 2
     * hidden cells.
     */
    private List<Object> createRowValues(IEDMFlowColumn col) {
        IEDMFlowMapping mapping = findMappingForColumn(col);

        List<Object> lValues = new ArrayList<Object>(8);
        lValues.add(getMappingTypeIcon(mapping));
        lValues.add(getExclusionsIcon(col));
        lValues.add(col.getName());
        lValues.add(col.getDisplayName());
        lValues.add(col.getDescription());
        // getDataType must be non-null, or building the row fails.
        lValues.add(col.getDataType().getName());
        lValues.add(col);
        lValues.add(mapping);
        return lValues;
    }
    
    /**
     * Returns the first mapping, in container order, that passes the filter and targets the
     * column; null leads to the unmapped icon.
     */
    private IEDMFlowMapping findMappingForColumn(IEDMFlowColumn col) {
        IEDMFlowMapping [] aMappings = m_container.getEDMFlowMappings();
        for (int iMapping = 0; iMapping < aMappings.length; iMapping++) {
            IEDMFlowMapping mapping = aMappings[iMapping];
            // m_filter is dereferenced with no null check, so setMappingsFilter must be called
            // before rows are created.
            if (m_filter.pass(mapping) && mapping.containsInTargets(col)) return mapping;
        }
        return null;
    }
    
    
    public IEDMFlowColumn getTargetColumn(int iRow) {
        return (IEDMFlowColumn)getValueAt(iRow, COLUMN_COLUMN);
    }
    
    /**
     * Compares by identity against the hidden column cell with a linear scan, returning -1 when
     * the column has no row.
     */
    public int getRowIndex(IEDMFlowColumn col) {
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            List lValues = (List)m_lData.get(iRow);
            if (lValues.get(COLUMN_COLUMN) == col) return iRow;
        }
        return -1;
    }    

    /**
     * Matches only the hidden mapping cell, so when one mapping targets several columns the first
     * matching row is returned.
     */
    public int getRowIndex(IEDMFlowMapping mapping) {
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            List lValues = (List)m_lData.get(iRow);
            if (lValues.get(MAPPING_COLUMN) == mapping) return iRow;
        }
        return -1;
    }

    public IEDMFlowMapping getMapping(int iRow) {
        return (IEDMFlowMapping)getValueAt(iRow, MAPPING_COLUMN);
    }
    
    /**
     * Precedence is null, then warning, then type. For example, a DERIVED mapping that has a
     * warning shows WARNING_ICON, and an unrecognised type string falls back to UNMAPPED_ICON.
     */
    private Icon getMappingTypeIcon(IEDMFlowMapping mapping) {
        if (mapping == null)
            return UNMAPPED_ICON;
        else if (mapping.getWarning() != null)
            return WARNING_ICON;
        else {
            String sType = mapping.getType();
            return "ONETOONE".equals(sType) ? ONE_TO_ONE_ICON :
                "DERIVED".equals(sType) ? DERIVED_ICON : UNMAPPED_ICON;
        }
    }
    
    private Icon getExclusionsIcon(IEDMFlowColumn column) {
        Icon icon = NOT_EXCLUDED_ICON;
        // Membership in the container's excluded list is the only thing that decides between the
        // two icons.
        if (m_container.getListOfColumnsExcludedFromMapping().contains(column))
            icon = EXCLUDED_FROM_MAPPING_ICON;
        return icon;
    }


    // If the target table is null, the data will contain columns from all attached tables,
    // otherwise columns from the specific table.
    public void setSelectedTable(IEDMFlowTable tbl) {
        // Setting the same table again, including null to null, skips the full reload.
        if (m_tblSelected == tbl) return;
        m_tblSelected = tbl;
        moveDataToModel();
    }
    
    public IEDMFlowTable getSelectedTable() {
        return m_tblSelected;
    }
    
    // sets a filter to show only selected mappings
    public void setMappingsFilter(IFilter filter) {
        // The rows are not rebuilt here; the new filter applies at the next moveDataToModel or
        // incoming event.
        m_filter = filter;
    }
    
    public IFilter getMappingsFilter() {
        return m_filter;
    }
    
    // determines whether to add columns in case when table was added to the container
    private void addTable(IEDMFlowTable tbl) {
        // When a specific table is selected, events for any other table are ignored.
        if (m_tblSelected != null && m_tblSelected != tbl) return;
        
        // The contains check stops a table that was already loaded, or a repeated event, from
        // producing duplicate rows.
        if (!m_lTables.contains(tbl)) {
            m_lTables.add(tbl);
            for (IEDMFlowColumn column : tbl.getColumns())
                insertRow(getRowCount() - 1, createRowValues(column));
        }
    }
    
    // determines whether to remove columns in case when table was removed from the container
    private void removeTable(IEDMFlowTable tbl) {
        // The same selection rule as addTable applies, so only the selected table, or any table
        // when none is selected, can lose rows.
        if (m_tblSelected != null && m_tblSelected != tbl) return;
        
        if (m_lTables.contains(tbl)) {
            m_lTables.remove(tbl);
            for (IEDMFlowColumn column : tbl.getColumns())
                deleteRow(getRowIndex(column));
        }
    }
    
    // refreshes the rows of the mapping's target columns when a mapping was added to the container
    private void addMapping(IEDMFlowMapping mapping) {
        // Target columns that have no row, such as columns of an unselected table, are skipped
        // when their index comes back as -1.
        IEDMFlowColumn [] aColumns = mapping.getTargetsOfEDMFlowColumn();
        for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
            int iRow = getRowIndex (aColumns[iColumn]);
            if (iRow != -1) refreshMappingValues(iRow, mapping);
        }        
    }
    
    // clears the mapping from the rows of its target columns when a mapping was removed from the container
    private void removeMapping(IEDMFlowMapping mapping) {
        IEDMFlowColumn [] aColumns = mapping.getTargetsOfEDMFlowColumn();
        for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
            int iRow = getRowIndex (aColumns[iColumn]);
            // Each target row is reset to a null mapping, which recomputes its icon to
            // UNMAPPED_ICON.
            if (iRow != -1) refreshMappingValues(iRow, null);
        }
    }
    
    // adds a source to the mapping
    private void addMappingSource(IEDMFlowMapping mapping, IColumn column) {
        // A source column is not a row, so the row is located through the mapping and its icon is
        // recomputed, for example when a warning appears or disappears.
        int iRow = getRowIndex(mapping);
        if (iRow != -1) refreshMappingValues(iRow, mapping);        
    }
    
    // removes a source from the mapping
    private void removeMappingSource(IEDMFlowMapping mapping, IColumn column) {
        int iRow = getRowIndex(mapping);
        if (iRow != -1) refreshMappingValues(iRow, mapping);        
    }
    
    // adds a target column to the mapping
    private void addMappingTarget(IEDMFlowMapping mapping, IEDMFlowColumn column) {
        // The row is found through the target column, because the mapping may not be stored in
        // that row yet.
        int iRow = getRowIndex(column);
        if (iRow != -1) refreshMappingValues(iRow, mapping);
    }
    
    // removes a target column from the mapping
    private void removeMappingTarget(IEDMFlowMapping mapping, IEDMFlowColumn column) {
        int iRow = getRowIndex(column);
        if (iRow != -1) refreshMappingValues(iRow, null);
    }
        
    /**
     * super.setValueAt writes the cell directly. This class's own override would instead cast the
     * row's column object and edit it. The mapping is stored first, so getMapping for that row
     * matches the icon.
     */
    private void refreshMappingValues(int iRow, IEDMFlowMapping mapping) {
        super.setValueAt(mapping, iRow, MAPPING_COLUMN); // use the superclass, this is not a regular change
        super.setValueAt(getMappingTypeIcon(mapping), iRow, MAPPINGTYPE_COLUMN); // update the table cell directly
    }

    private void refreshExclusionsIcon(IEDMFlowColumn column) {
        int iRow = getRowIndex(column);
        if (iRow == -1) return;
        
        // Called for both exclusion and inclusion events, the icon is recomputed from the
        // container's current exclusion list.
        super.setValueAt(getExclusionsIcon(column), iRow, EXCLUSIONS_COLUMN); // use the superclass, this is not a regular change
    }

    private class EDMFlowModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();
            IObject obj = ev.getModelObject();
            
            // An unknown change triggers a full rebuild rather than incremental updates.
            if (sType == "ModelController:UnknownChanges") {
                moveDataToModel();
            }
            else if (obj == m_container) {
                if (sType == "DataTransform.DataTargetAdded") {
                    Object data = ev.getData();
                    if (data instanceof IEDMFlowTable) addTable((IEDMFlowTable)data);
                }
                else if (sType == "DataTransform.DataTargetRemoved") {
                    Object data = ev.getData();
                    if (data instanceof IEDMFlowTable) removeTable((IEDMFlowTable)data);
                }
                else if (sType == "MappingsContainer:EDMFlowMappingAdded") {
                    IEDMFlowMapping mapping = (IEDMFlowMapping)ev.getData();
                    // Mappings rejected by the filter leave the rows untouched.
                    if (m_filter.pass(mapping)) addMapping(mapping);
                }
                else if (sType == "MappingsContainer:EDMFlowMappingRemoved") {
                    IEDMFlowMapping mapping = (IEDMFlowMapping)ev.getData();
                    // Unlike the added case, this branch also guards against a null mapping in the
                    // event data.
                    if (mapping != null && m_filter.pass(mapping)) removeMapping (mapping);
                } 
                else if (sType == "MappingsContainer:ColumnExcludedFromMapping") {
                    refreshExclusionsIcon((IEDMFlowColumn) ev.getData());
                }
                else if (sType == "MappingsContainer:ColumnIncludedInMapping") {
                    refreshExclusionsIcon((IEDMFlowColumn) ev.getData());
                }
            }
            
            // change may also occur in query columns available for select transform
            else if ( m_container instanceof ISelectResultsContainer && 
                      ((ISelectResultsContainer)m_container).getParentQuery().getTransformModel() == obj )
            {
                if (sType == "DataTransform.DataTargetAdded") {
                    Object data = ev.getData();
                    if (data instanceof IEDMFlowTable) addTable((IEDMFlowTable)data);
                }
                else if (sType == "DataTransform.DataTargetRemoved") {
                    Object data = ev.getData();
                    if (data instanceof IEDMFlowTable) removeTable((IEDMFlowTable)data);
                }
            }
            
            // change may occur in the mappings
            else if (obj instanceof IEDMFlowMapping) {
                IEDMFlowMapping mapping = (IEDMFlowMapping)obj;
                // A mapping event is applied only if the mapping passes the filter and still
                // belongs to this container.
                if (m_filter.pass(mapping) && m_container.containsMapping(mapping)) {
                    if (sType == "Mapping:TargetColumnAdded")
                        addMappingTarget(mapping, (IEDMFlowColumn)ev.getData());
                    else if (sType == "Mapping:TargetColumnRemoved")
                        removeMappingTarget(mapping, (IEDMFlowColumn)ev.getData());
                    else if (sType == "Mapping:SourceColumnAdded")
                        addMappingSource(mapping, (IColumn)ev.getData());
                    else if (sType == "Mapping:SourceColumnRemoved")
                        removeMappingSource(mapping, (IColumn)ev.getData());
                    else { // all other events after this one require a row
                        // Type and content changes refresh the row already holding this mapping,
                        // so there is nothing to do when no row holds it.
                        int iRow = getRowIndex(mapping);
                        if (iRow == -1) return; // non-existent row, bail out
                        
                        if (sType == "Mapping:TypeChanged")
                            // use the non-regular flavor of setValue, as not to trigger a mapping event
                            EDMFlowTargetColumnsTableModel.super.setValueAt(getMappingTypeIcon((IEDMFlowMapping)obj), iRow, MAPPINGTYPE_COLUMN);
                        else if (sType == "Mapping:MappingChanged")
                            refreshMappingValues(iRow, getMapping(iRow));
                    }
                }
            }    
        }
    }
    
    /**
     * Renders the name text through the superclass, then adds an icon derived from the column's
     * SAS type.
     */
    private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(
                JTable tbl, Object value, boolean bSelected, boolean bFocused, int iRow, int iCol)
        {
            super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
            // set the icon for the column's type
            if (tbl instanceof TableView)
                iRow = ((TableView)tbl).convertRowIndexToModel(iRow);
            IEDMFlowColumn col = EDMFlowTargetColumnsTableModel.this.getTargetColumn(iRow);
            // A null column leaves the cell with the superclass's rendering and no type icon.
            if (col != null) {
                setIcon(ColumnUIUtilities.getTypeIcon(col.getSASType()));
            }
            return this;
        }
    }


}
