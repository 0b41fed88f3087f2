/*
 * Abstract table model that shows the sort columns of an ISorting as rows of a dual-selector table
 * and writes deletes, edits and reorders back to it. moveDataToModel rebuilds every row from the
 * sorting's column list. deleteRow, clear and moveSortModelItems change both the rows and the
 * sorting, and subclasses apply cell edits through updateSortingColumn. m_mdlSorting must be set
 * before any of these run. addSQLModelListener attaches a listener that rebuilds on unknown
 * changes and refreshes the name cell of a renamed sorted column.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.common.ISQLSortingColumn;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.common.ISorting;
import com.ralnoro.wadmin.visuals.properties.AbstractPropertiesModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractSQLSelectorTableModel extends DefaultSelectorTableModel{
    private static WAdminResource bundle=
        WAdminResource.getBundle(AbstractSQLSelectorTableModel.class);
    
    /**
     * The default is 0, which matches the first value from getColumnReferenceUnTranslatedValues
     * and so the translated Name entry.
     */
    protected static String DEFAULTCOLUMNREFERENCE = Integer.toString(0);
    protected static final int TABLE_COL            =0;
    protected static final int COLUMN_COL                 =1;
    /**
     * In the rows built by moveDataToModel, the sort-column object is the last value. It sits at
     * index 4 when the direction column exists and at index 3 when it does not.
     */
    abstract public int getObjectColumnIndex();
    abstract public int getAscDescColumnIndex();
    protected ISorting m_mdlSorting;
    abstract public boolean hasAscendingDescendingColumn();
    abstract public void updateSortingColumn(Object value, int iRow, int iCol);
    abstract protected List createRowValues(ISortColumn sortCol);
    /**
     * This field holds only the listener made by the latest addSQLModelListener call, and that is
     * the one removeSQLModelListener detaches.
     */
    private IModelListener m_lsnrSQLModel;
	public void moveDataToStore() {    	
    }
	public void populateStore() {        
    }

    public void addSQLModelListener() {
        m_lsnrSQLModel = new ModelListener();
        m_mdlSorting.getModel().addModelListener(m_lsnrSQLModel);
    }
    public void removeSQLModelListener() {
        m_mdlSorting.getModel().removeModelListener(m_lsnrSQLModel);
    }

    
    /**
     * super.clear empties only the table rows. This class's clear would also remove every sort
     * column from the sorting being read.
     */
    public void moveDataToModel() {
        super.clear();

        List m_sortColumns = m_mdlSorting.getSortColumnList();
        
        // Move through the list m_sortColumns and create a row in the table
        for (int index = 0; index < m_sortColumns.size(); index++) {
            ISQLSortingColumn sortColumn = (ISQLSortingColumn)m_sortColumns.get(index);
            List row = new ArrayList();
            row.add(sortColumn.getColumn().getTable().getName());
            row.add(sortColumn.getColumn().getName());
            if(hasAscendingDescendingColumn())
                 row.add(sortColumn.getDirection());
            // The int reference is stored as a string so it matches the 0 and 1 values used by the
            // column-reference list column.
            row.add(Integer.toString(sortColumn.getColumnReference()));
            row.add(sortColumn);
            m_lData.add(row);
            // The row counter grows by one for each row built.
            m_nRowInstances++;
            
        }  
                
        fireTableModelPopulated();
    }    
    /**
     * Rows and sort columns are assumed to share the same order. The row at iRow is removed first,
     * then the sort column at the same index is taken from the sorting and removed.
     */
    public void deleteRow(int iRow) {
        List lDeletedRowValues = (List) m_lData.remove(iRow);
        fireTableRowDeleted(iRow, lDeletedRowValues);
        m_mdlSorting.removeSortColumn((ISortColumn)m_mdlSorting.getSortColumnList().get(iRow));
    }
    public void clear() {
        super.clear();
        List lSortColumns = m_mdlSorting.getSortColumnList();
        int size=lSortColumns.size();
        // The walk goes from the last index down. If the removals shrink lSortColumns, each get(i)
        // still finds an element that has not yet been visited.
        for (int i=size-1; i > -1 ;i--) {
            m_mdlSorting.removeSortColumn((ISortColumn)lSortColumns.get(i));
        }
    }

    public int getRowIndex(ISortColumn sortCol) {

        for (int iRow = 0; iRow< m_lData.size(); iRow++) {
            List lValues = (List) m_lData.get(iRow);
            // The match is by object identity, not equals. The first row holding this exact sort
            // column wins.
            if ((ISortColumn)lValues.get(getObjectColumnIndex()) == sortCol) {
                return iRow;
            }
        }
        return -1; // not found
    }
    public void setValueAt(Object value, int row , int column) {
        // The subclass applies the edit to the sorting first, and then the base model stores the
        // value in the cell.
        updateSortingColumn(value, row,column);
        super.setValueAt(value,row,column);
    }
    
    protected void addSortRow(ISortColumn sortCol) {
        int iRowIndex = getRowIndex(sortCol);
        // A sort column that already has a row is left alone, so adding it twice creates no
        // duplicate row.
        if (iRowIndex  > -1) {
            return;
        }

        int iRow = m_mdlSorting.indexOfSortColumn(sortCol);
        // One less than the sort column's index in the sorting is passed as the insert position.
        // For example, index 2 gives insertRow(1, ...).
        insertRow(iRow - 1, createRowValues(sortCol));
    }
    protected void removeSortRow(ISortColumn sortCol) {
        // deleteRow also removes the matching sort column from the sorting, not just the row.
        deleteRow(getRowIndex(sortCol));
    }

    private class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            String sType  = ev.getType();
            IObject obj = ev.getModelObject();

            if (sType == "ModelController:UnknownChanges") {
                // Any unknown change leads to a full rebuild from the sorting.
                moveDataToModel();
            } else if (obj instanceof IColumn) {
                IColumn col = (IColumn)obj;
                if(m_mdlSorting.containsColumn(col)) {
                    ISortColumn sortCol = m_mdlSorting.getSortColumnContainingColumn(col);
                    int iRowIndex = getRowIndex(sortCol);
                    if (sType == "Object:NameChanged")	{                            
                        // Only the column-name cell of a renamed sorted column is rewritten. It
                        // goes through the base setValueAt, which skips updateSortingColumn, so
                        // the new name is not pushed back into the sorting.
                        AbstractSQLSelectorTableModel.super.setValueAt(col.getName(),iRowIndex,COLUMN_COL);
                        AbstractSQLSelectorTableModel.this.fireTableCellUpdated(iRowIndex, COLUMN_COL);
                    } 
                }
            }
        }

    }
    
    public void moveSortModelItems(int[] selectedIndices, boolean bMovingUp){
        
        int iOffset = bMovingUp ? -1 : 1;
        if ( selectedIndices != null && selectedIndices.length > 0 ){
            
            List sortingColumns = m_mdlSorting.getSortColumnList();
           

            // The columns are captured by index before anything is removed, because removing first
            // would shift the later indices.
            ISortColumn[] movingColumns = new ISortColumn[selectedIndices.length];

            // put all moving index/nodes into a holder
            for ( int i = 0; i < selectedIndices.length; i++ ){

                // get value from sorting model
                ISortColumn column = (ISortColumn)sortingColumns.get(selectedIndices[i]);
                movingColumns[i] = column;
            }

            // Removal and re-insertion form one compound undoable, so a single undo reverts the
            // whole move. The finally block closes it even if a step throws.
            m_mdlSorting.getModel().startCompoundUndoable();
            try{
                // now that all the values have been saved, remove the moving items from the sort column list
                for ( int i = 0; i < selectedIndices.length; i++ ){
                    sortingColumns.remove(movingColumns[i]);
                }
            
                // add to newly adjusted sortingColumns
                for ( int j = 0; j < movingColumns.length; j++ ){
                        // Each column goes back at its old index plus the offset. For example,
                        // with [a,b,c,d,e], indices {2,3} moving up: c and d are removed to give
                        // [a,b,e], then inserted at 1 and 2 to give [a,c,d,b,e].
                        m_mdlSorting.addSortColumn(selectedIndices[j] + iOffset, movingColumns[j]);     
                }
            } finally {
                m_mdlSorting.getModel().endCompoundUndoable();
            }
        }
    }

    /**
     * The translated labels are the choices the column offers. Both lists go to the editor and
     * renderer, so they must have the same length and order.
     */
    protected class cListTableColumn extends WsEnumeratedTableColumn {
        protected List m_unTranslatedValues;
        protected List m_translatedValues;

        public cListTableColumn(int iModelIndex, String sName, int cxWidth,
                                List translatedValues, List unTranslatedValues, String sDefault) {
            super(iModelIndex, sName, cxWidth, (String[]) translatedValues
                                                                                      .toArray(new String[translatedValues.size()]), sDefault);
            m_translatedValues = translatedValues;
            m_unTranslatedValues = unTranslatedValues;
        }

        public TableCellEditor createCellEditor() {
            return new AbstractPropertiesModel.DefaultListTableCellEditor(m_translatedValues,
                                                                          m_unTranslatedValues);
        }

        protected TableCellRenderer createCellRenderer() {
            return new AbstractPropertiesModel.DefaultListTableCellRenderer(m_translatedValues,
                                                                            m_unTranslatedValues);
        }
    }
    
    /**
     * The order pairs with getColumnReferenceUnTranslatedValues: Name goes with 0 and Position
     * with 1.
     */
    protected List getColumnReferenceTranslatedValues() {
        List columnReferenceTranslated = new ArrayList();
        columnReferenceTranslated.add(bundle.getString("AbstractSQLSelectorTableModel.ColumnReference.Name.txt"));
        columnReferenceTranslated.add(bundle.getString("AbstractSQLSelectorTableModel.ColumnReference.Position.txt"));
        return columnReferenceTranslated;
    }
    
    protected List getColumnReferenceUnTranslatedValues() {
        List columnReferenceUnTranslated = new ArrayList();
        columnReferenceUnTranslated.add(Integer.toString(0));
        columnReferenceUnTranslated.add(Integer.toString(1));
        return columnReferenceUnTranslated;

    }
}
