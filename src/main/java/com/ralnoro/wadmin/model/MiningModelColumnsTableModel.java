/*
 * Turns the columns of one DataTable into read-only table rows, with four shown values and the
 * Column itself kept hidden in the fifth cell. setDataTable only stores the table; rows change
 * when moveDataToModel runs next, so a caller sets the table first and then loads. With a null
 * table, loading still clears the rows and fires the populated event, leaving zero rows.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only table of the columns of one table of a mining model (its input
 * or its output): name, description, type (model column 2), length, and
 * the column itself hidden. With no table the model is empty.
 */
public class MiningModelColumnsTableModel extends WsAbstractTableModel
{
    private static WAdminResource bundle = WAdminResource.getBundle(MiningModelColumnsTableModel.class);

    /**
     * The indexes match the order in which moveDataToModel adds values to each row, and
     * COLUMN_COLUMN (4) is the hidden cell.
     */
    public static final int NAME_COLUMN   = 0;
    public static final int DESCR_COLUMN  = 1;
    public static final int TYPE_COLUMN   = 2;
    public static final int LENGTH_COLUMN = 3;
    public static final int COLUMN_COLUMN = 4;

    /**
     * getColumnCount returns 4, so the Column object at index 4 is kept in each row but not shown.
     */
    private static final int VISIBLE_COLUMNS = 4;
    private static final int HIDDEN_COLUMNS  = 1;

    protected DataTable m_oTable;

    public MiningModelColumnsTableModel()
    {
        m_aColumns = new WsAbstractTableColumn[VISIBLE_COLUMNS + HIDDEN_COLUMNS];
        m_aColumns[NAME_COLUMN] = new WsStringTableColumn(NAME_COLUMN, bundle.getString("MiningModelColumnsTableModel.Name.txt"), 100);
        m_aColumns[DESCR_COLUMN] = new WsStringTableColumn(DESCR_COLUMN, bundle.getString("MiningModelColumnsTableModel.Description.txt"), 150);
        m_aColumns[TYPE_COLUMN] = new WsStringTableColumn(TYPE_COLUMN, bundle.getString("MiningModelColumnsTableModel.Type.txt"), 75);
        m_aColumns[LENGTH_COLUMN] = new WsIntegerTableColumn(LENGTH_COLUMN, bundle.getString("MiningModelColumnsTableModel.Length.txt"), 50);
        m_aColumns[COLUMN_COLUMN] = new WsMetadataTableColumn();
        // Every one of the five definitions, the hidden one included, is made non-editable, which
        // keeps the whole table read-only.
        for (int iColumn = 0; iColumn < m_aColumns.length; iColumn++)
            m_aColumns[iColumn].setEditable(false);
    }

    public int getColumnCount()
    {
        return VISIBLE_COLUMNS;
    }

    public int getHiddenColumnCount()
    {
        return HIDDEN_COLUMNS;
    }

    public void setDataTable(DataTable oTable)
    {
        // No rows are rebuilt here; the new table shows up only after the next moveDataToModel.
        m_oTable = oTable;
    }

    public void moveDataToModel() throws MdException, RemoteException
    {
        clear();
        // With no table, the event below still fires for an empty table.
        if (m_oTable != null)
        {
            AssociationList alColumns = m_oTable.getColumns();
            for (int iColumn = 0; iColumn < alColumns.size(); iColumn++)
            {
                Column oColumn = (Column)alColumns.get(iColumn);
                List lRow = new ArrayList(VISIBLE_COLUMNS + HIDDEN_COLUMNS);
                // The SAS column name is shown, not getName(), and the length is boxed as an
                // Integer for the WsIntegerTableColumn at LENGTH_COLUMN.
                lRow.add(oColumn.getSASColumnName());
                lRow.add(oColumn.getDesc());
                lRow.add(WsColumnMetadataUtil.getColumnViewTypeString(oColumn));
                lRow.add(new Integer(oColumn.getSASColumnLength()));
                lRow.add(oColumn);
                m_lData.add(lRow);
            }
        }
        fireTableModelPopulated();
        // The row count is recorded once all rows are in place, for example 6 for a table with six
        // columns.
        m_nRowInstances = m_lData.size();
    }
}
