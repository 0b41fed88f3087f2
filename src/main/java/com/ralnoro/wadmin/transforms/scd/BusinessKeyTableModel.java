/*
 * Shows the business key columns of an SCD transform model as table rows, each holding the column
 * name, its description and a hidden cell with the IColumn itself. moveDataToModel rebuilds every
 * row from the model's current key list. A nested listener, registered in the constructor and
 * removed by dispose, keeps rows in step with key add, remove and move events. The store methods
 * throw, because edits go straight to the transform model.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.scd.ISCDTransformModel;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType2TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class BusinessKeyTableModel extends WsAbstractTableModel {
    private WAdminResource bundle = WAdminResource.getBundle(BusinessKeyTableModel.class);

    private ISCDTransformModel m_model;
    private ModelListener m_modelListener;

    /**
     * Indices into each row list; METADATA_COLUMN comes after the two visible columns, so it is
     * the one hidden cell.
     */
    public static final int COLUMNNAME_COLUMN = 0;
    public static final int COLUMNDESC_COLUMN = 1;
    public static final int METADATA_COLUMN = 2;
    private static final int VISIBLE_COLUMNS = 2;
    private static final int HIDDEN_COLUMNS = 1;
    private static final int COLUMNNAME_WIDTH = 200;
    private static final int COLUMNDESC_WIDTH = 200;

    public BusinessKeyTableModel(ISCDTransformModel model)
    {
        m_model = model;
        createColumnDefinitions();
        m_modelListener = new ModelListener();
        // The listener is attached to the wrapped getModel() object, while the handler filters
        // events by comparing their model object with m_model.
        m_model.getModel().addModelListener(m_modelListener);
    }

    /**
     * Deregister ourselves as a model listener.
     */
    public void dispose()
    {
        m_model.getModel().removeModelListener(m_modelListener);
    }

    protected void createColumnDefinitions()
    {
        // Sized 2 visible plus 1 hidden, giving three slots so that METADATA_COLUMN at index 2
        // fits.
        m_aColumns = new WsAbstractTableColumn[getColumnCount()+getHiddenColumns()];

        m_aColumns[COLUMNNAME_COLUMN] = new WsStringTableColumn(COLUMNNAME_COLUMN, bundle.getString("BusinessKeyTableModel.column.name.txt"), COLUMNNAME_WIDTH);
        m_aColumns[COLUMNNAME_COLUMN].setEditable(false);
        m_aColumns[COLUMNDESC_COLUMN] = new WsStringTableColumn(COLUMNDESC_COLUMN, bundle.getString("BusinessKeyTableModel.column.desc.txt"), COLUMNDESC_WIDTH);
        m_aColumns[COLUMNDESC_COLUMN].setEditable(false);
        m_aColumns[METADATA_COLUMN] = new WsMetadataTableColumn();
    }

    /**
     * Builds cells in the same order as the column indices: name, description, then the IColumn
     * for later lookups.
     */
    private List createRowValues(IColumn column)
    {
        List values = new ArrayList(getColumnCount()+getHiddenColumnCount());
        //column name
        values.add(column.getName());
        //column description
        values.add(column.getDescription());
        //metadata
        values.add(column);
        return values;
    }

    /**
     * Later listener events are handled only when their model object is this new one.
     */
    public void setModel(ISCDType2TransformModel model) {
        m_model = model;
    }

    public void moveDataToModel() throws MdException, RemoteException
    {
        // Without a model, the existing rows are left untouched.
        if (m_model == null)  return;
        {
            int nRows = m_lData.size();

            if (nRows > 0)
            {
                m_lData.clear();
                // The deletion event is sent after clearing, covering the old rows 0 to nRows-1.
                fireTableRowsDeleted(0, nRows - 1);
            }
        }

        //load the model's business key columns into the table

        IColumn[] columns = m_model.getBusinessKeyColumns();

        for (int nColumn = 0; nColumn < columns.length; nColumn++)
        {
            ArrayList alRow = new ArrayList(getColumnCount()+getHiddenColumns());

            //column name
            alRow.add(columns[nColumn].getName());
            //column description
            alRow.add(columns[nColumn].getDescription());
            //metadata
            alRow.add(columns[nColumn]);

            m_lData.add(alRow);
        }

        {
            int nRows = m_lData.size();

            if (nRows > 0)
            {
                // For example, three key columns give one insert event for rows 0 to 2, and the
                // instance count is set to 3.
                fireTableRowsInserted(0, nRows - 1);
            }
            m_nRowInstances = nRows;
        }
    }

    /**
     * Callers must not invoke this; it always throws.
     */
    public void moveDataToStore()
    {
        //must implement to abide by table model rules, but changes are made directly to the model
        throw new UnsupportedOperationException("moveDataToStore not implemented.  changes are immediately made to the model");
    }

    /**
     * Always throws, since this model has no store to populate.
     */
    public void populateStore()
    {
        //no backing store used
        throw new UnsupportedOperationException("populateStore not implemented.  Model does not use a store");
    }

    public int getColumnCount()
    {
        return VISIBLE_COLUMNS;
    }
    public int getHiddenColumns()
    {
        return HIDDEN_COLUMNS;
    }

    public IColumn getColumnForRow(int row)  {
        // Reads the hidden cell, which always holds the IColumn placed there when the row was
        // built.
        return (IColumn)getValueAt(row, METADATA_COLUMN);
    }

    public int getRowIndex(IColumn column)  {
        for (int row=0;row < m_lData.size(); row++) {
            IColumn col = getColumnForRow(row);
            // Matches by identity, not equals, so an equal but distinct IColumn is not found; -1
            // is returned when no row matches.
            if (col == column) {
                return row;
            }
        }
        return -1;
    }

    /** @param column to add
     *  @param row to add column to
     */
    private void addColumn(IColumn column, int row) {
        // Skips the insert when that same column already sits at the target row, so a repeated add
        // event does not duplicate it.
        if ((row < getRowCount()) && getColumnForRow(row) == column) return;
        List v = createRowValues(column);
        m_lData.add(row, v);
        // Keeps the instance count in step with the added row.
        m_nRowInstances++;
        //Fire table event to drive GUI changes
        this.fireTableRowsInserted(row, row);
    }

    /** @param column to remove
     */
    private void removeColumn(IColumn column) {
        for (int row=0; row<m_lData.size(); row++) {
            if (getColumnForRow(row) == column) {
                //remove column from list of data,
                List removed = (List)m_lData.remove(row);
                //Fire row delete event to drive GUI changes
                fireTableRowDeleted (row, removed);
                // Only the first matching row is removed; an absent column leaves the table
                // unchanged.
                break;
            }
        }
    }

    /**
     *  Model listener class
     *  listens for business key changes on the transform model
     */
    protected class ModelListener implements IModelListener {
        /** Yes, we implement the model listener interface.  This is our
         *  method that receives notification of model events.
         */
        public void modelChanged(ModelEvent event) {
            String eventType = event.getType();
            // Events from any other model object are ignored.
            if (event.getModelObject() != m_model) {
                return;
            }
            if (eventType.equals("SCDTransformModel:BusinessKeyAdded")) {
                IColumn column = (IColumn)event.getData();
                // The row position is taken from the model's own list, so the table order mirrors
                // the model.
                int index = m_model.getBusinessKeyColumnsList().indexOf(column);
                addColumn((IColumn)event.getData(), index);
            }
            else if (eventType.equals("SCDTransformModel:BusinessKeyRemoved")) {
                IColumn column = (IColumn)event.getData();
                removeColumn((IColumn)event.getData());
            }
            else if (eventType.equals("SCDTransformModel:BusinessKeyMoved")) {
                IColumn column = (IColumn)event.getData();
                // The index is read before removal. For example, with three keys where the model
                // has moved key A from position 0 to 2, A's row is removed, leaving two rows, and
                // A is then inserted at row 2, the end.
                int index = m_model.getBusinessKeyColumnsList().indexOf(column);
                removeColumn((IColumn)event.getData());
                addColumn((IColumn)event.getData(), index);
            }
        }
    }
}
