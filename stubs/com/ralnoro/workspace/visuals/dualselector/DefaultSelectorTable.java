// Stand-in for the host framework's visuals dualselector package: DefaultSelectorTable.
package com.ralnoro.workspace.visuals.dualselector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** A plain table for one side of a dual selector. */
public class DefaultSelectorTable extends JTable implements SelectorTable
{
    private boolean m_bEditable = true;

    public DefaultSelectorTable(TableModel model)
    {
        super(model);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public void setSelectedRow(int iRow)
    {
        if (iRow < 0 || iRow >= getRowCount())
            clearSelection();
        else
            setRowSelectionInterval(iRow, iRow);
    }

    public void setSelectedRows(int[] aRows)
    {
        clearSelection();
        for (int i = 0; i < aRows.length; i++)
            if (aRows[i] >= 0 && aRows[i] < getRowCount())
                addRowSelectionInterval(aRows[i], aRows[i]);
    }

    /** Takes the view column of the model column out of the table. */
    public void hideColumn(int iModelColumn)
    {
        int iView = convertColumnIndexToView(iModelColumn);
        if (iView >= 0)
            removeColumn(getColumnModel().getColumn(iView));
    }

    public void setEditable(boolean b)
    {
        m_bEditable = b;
    }

    public boolean isCellEditable(int iRow, int iColumn)
    {
        return m_bEditable && super.isCellEditable(iRow, iColumn);
    }

    public void setSortingEnabled(boolean b)
    {
        setAutoCreateRowSorter(b);
    }

    public void setColumnsReorderable(boolean b)
    {
        getTableHeader().setReorderingAllowed(b);
    }

    public void setColumnHidingEnabled(boolean b)
    {
    }

    public void setColumnHoldingEnabled(boolean b)
    {
    }

    public void setColumnHeaderPopupMenuEnabled(boolean b)
    {
    }
}
