/*
 * Table model for the available-columns side of the update-columns selector, where each row pairs
 * a source column's name with the IColumn object itself. moveDataToModel loads rows from the
 * compare-tables object's source table. The IColumn sits in a second column that getColumnCount
 * hides, and getRow rebuilds the two-element name-and-column list from both cells. The constructor
 * registers a model listener that dispose removes, so dispose should be called when the model is
 * done with.
 */
package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class creates the DualSelectorTableModel for the source columns table
 * of the update columns selector.
 */
public class UpdateColumnsSourceColumnsModel extends DefaultSelectorTableModel {

    private static final WAdminResource bundle = WAdminResource.getBundle(UpdateColumnsSourceColumnsModel.class);

    /**
     * These indexes address both m_aColumns and each row list, so row values must keep the name
     * first and the IColumn second.
     */
    protected static final int COLUMN_COL = 0;
    protected static final int SOURCE_COL = 1;

    protected static final int COLUMNS_IN_TABLE = 2;
    /**
     * With two defined columns and one hidden, getColumnCount reports 2 - 1 = 1 visible column,
     * the name.
     */
    protected static final int HIDDEN_COLUMNS = 1;
    
    private ISCDType1TransformModel m_transformModel;
    private ICompareTables m_compare;
    private ModelListener m_lsnrModel;

    public UpdateColumnsSourceColumnsModel(ISCDType1TransformModel SCDType1TransformModel) 
    {
        m_transformModel = SCDType1TransformModel;
        m_compare = m_transformModel.getCompareTablesObject();
        
        m_aColumns = new WsAbstractTableColumn[2];
        m_aColumns[COLUMN_COL] = new WsStringTableColumn(0, bundle.getString("UpdateColumnsSourceColumnsModel.SourceColumnName.txt"), 100);
        // Holds the IColumn for each row; being last, it is the column that HIDDEN_COLUMNS hides.
        m_aColumns[SOURCE_COL] = new WsObjectTableColumn();

        m_aColumns[COLUMN_COL].setEditable(false);
        m_lsnrModel = new ModelListener();
        m_transformModel.getModel().addModelListener(m_lsnrModel);
    }
    
    public void dispose()
    {
        m_transformModel.getModel().removeModelListener(m_lsnrModel);
    }
    
    protected List createRowValues(Object obj)
    {
        // The row index is passed as -1 because the two-argument form does not use it.
        return createRowValues(obj, -1);
    }

    protected List createRowValues(Object obj, int iRow) {
        // An ISortColumn becomes a three-value row of name, direction and the sort column. A List
        // is used as-is, and any other object gives null.
        if (obj instanceof ISortColumn) {
            ISortColumn sortColumn = (ISortColumn)obj;
            List lRowValues = new ArrayList();
            IColumn column = (IColumn)sortColumn.getColumn();
            lRowValues.add(column.getName());
            lRowValues.add(sortColumn.getDirection());
            lRowValues.add(sortColumn);
            return lRowValues;
        } else if (obj instanceof List) {
            return (List)obj;
        }
        return null;
    }
    
    public Object getRow(int iRow) {
        // An index past the end gives null; with 3 rows, iRow 3 is greater than 2 and returns
        // null.
        if (iRow > getRowCount() - 1)
            return null;
        String sName = (String)getValueAt(iRow, COLUMN_COL);
        IColumn oColumn = (IColumn)getValueAt(iRow, SOURCE_COL);

        // The result has the same name-and-column shape as the rows built in moveDataToModel,
        // which TableTableSelector.transferItems reads at index 1 as an IColumn.
        List lRowValues = new ArrayList();
        lRowValues.add(sName);
        lRowValues.add(oColumn);
        return lRowValues;
    }

    /**
     * Returns the number of visible columns; the column object column
     * is hidden.
     */ 
    public int getColumnCount() {
        return m_aColumns.length - HIDDEN_COLUMNS;
    }

    public void moveDataToModel() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
        // Clearing first means repeated loads replace the rows rather than append duplicates.
        super.clear();
        IPhysicalTable sourceTable =  m_compare.getSourceTable();
        // With no source table the model stays empty and no populated event is fired.
        if(sourceTable != null) {

            IColumn[] sourceCols =  m_compare.getSourceTable().getColumns();            
            IMapping[] mkMappings = m_compare.getMatchKeyMappings();
            ArrayList mkSourceCols = new ArrayList(mkMappings.length);
            for (int i = 0; i < sourceCols.length; i++) {
               List row = new ArrayList();
               row.add(sourceCols[i].getColumnName(false));
               row.add(sourceCols[i]);
               // Rows are appended straight to the data list and counted by hand, and a single
               // populated event follows the loop instead of one event per row.
               m_lData.add(row);
               m_nRowInstances++;
            }
            fireTableModelPopulated();
        }
    }

    /**
     * This model only reads from the compare object, so the store operations do nothing.
     */
    public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
    }

    public void populateStore() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
    }

    private class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
        }
    }
    
}
