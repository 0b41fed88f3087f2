// Stand-in for the host framework's visuals dualselector package: JTableDualSelectorAdapter.
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.DualSelectorUpDownInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A dual selector side over a table whose model is a SelectorTableModel; its items are the model's rows. */
public class JTableDualSelectorAdapter implements DualSelectorInterface, DualSelectorUpDownInterface
{
    protected JTable m_table;
    private JScrollPane m_scroll;

    public JTableDualSelectorAdapter(JTable table)
    {
        m_table = table;
        m_scroll = new JScrollPane(table);
    }

    private SelectorTableModel model()
    {
        return (SelectorTableModel) m_table.getModel();
    }

    public JComponent getComponent() { return m_table; }
    public JComponent getContainerComponent() { return m_scroll; }
    public int getCount() { return m_table.getRowCount(); }
    public int getSelectedCount() { return m_table.getSelectedRowCount(); }
    public int getLastSelectedIndex() { return m_table.getSelectionModel().getMaxSelectionIndex(); }
    public int[] getSelectedIndices() { return m_table.getSelectedRows(); }
    public void setSelectedIndex(int i) { setSelectedIndices(new int[] {i}); }
    public List getAllMoveableItems() { return getAllItems(); }

    public void setSelectedIndices(int[] aRows)
    {
        m_table.clearSelection();
        for (int i = 0; i < aRows.length; i++)
            if (aRows[i] >= 0 && aRows[i] < m_table.getRowCount())
                m_table.addRowSelectionInterval(aRows[i], aRows[i]);
    }

    public List getSelectedItems()
    {
        List l = new ArrayList();
        int[] aRows = m_table.getSelectedRows();
        for (int i = 0; i < aRows.length; i++)
            l.add(model().getRow(m_table.convertRowIndexToModel(aRows[i])));
        return l;
    }

    public List getAllItems()
    {
        List l = new ArrayList();
        for (int i = 0; i < model().getRowCount(); i++)
            l.add(model().getRow(i));
        return l;
    }

    public void addItems(List items)
    {
        for (Object o : items)
            model().addRow(o);
    }

    public void removeItems(List items)
    {
        for (Object o : new ArrayList(items))
        {
            int i = model().indexOf(o);
            if (i >= 0)
                model().deleteRow(i);
        }
    }

    public boolean canMove(int[] aIndices, int offset)
    {
        if (aIndices.length == 0)
            return false;
        return offset < 0 ? aIndices[0] + offset >= 0 : aIndices[aIndices.length - 1] + offset < getCount();
    }

    /** Moves the rows at the indices by offset (-1 up, 1 down) and keeps them selected. */
    public void moveItems(int[] aIndices, int offset)
    {
        if (!canMove(aIndices, offset))
            return;
        List all = getAllItems();
        int[] aMoved = new int[aIndices.length];
        for (int k = 0; k < aIndices.length; k++)
        {
            int i = offset < 0 ? aIndices[k] : aIndices[aIndices.length - 1 - k];
            all.add(i + offset, all.remove(i));
            aMoved[k] = i + offset;
        }
        for (int i = 0; i < all.size(); i++)
            model().setRow(all.get(i), i);
        setSelectedIndices(aMoved);
    }
}
