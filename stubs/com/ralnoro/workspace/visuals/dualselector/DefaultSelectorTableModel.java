// Stand-in for the host framework's visuals dualselector package: DefaultSelectorTableModel.
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.workspace.WsAbstractTableModel;

import java.util.ArrayList;
import java.util.List;

/** A selector table model whose rows are the lists of their column values. */
public abstract class DefaultSelectorTableModel extends WsAbstractTableModel implements SelectorTableModel
{
    public Object getRow(int iRow)
    {
        return m_lData.get(iRow);
    }

    public void setRow(Object oRow, int iRow)
    {
        m_lData.set(iRow, toRow(oRow));
        fireTableRowsUpdated(iRow, iRow);
    }

    public void addRow(Object oRow)
    {
        addRow(toRow(oRow));
    }

    public int indexOf(Object oRow)
    {
        return m_lData.indexOf(oRow);
    }

    private static List toRow(Object oRow)
    {
        if (oRow instanceof List)
            return (List) oRow;
        List l = new ArrayList();
        l.add(oRow);
        return l;
    }
}
