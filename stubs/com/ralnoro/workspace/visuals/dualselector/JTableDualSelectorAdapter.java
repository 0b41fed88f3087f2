// Stand-in for the host framework's visuals dualselector package: JTableDualSelectorAdapter.
package com.ralnoro.workspace.visuals.dualselector;

import javax.swing.JTable;

/** Lets a dual selector select rows of a table. */
public class JTableDualSelectorAdapter
{
    protected JTable m_table;

    public JTableDualSelectorAdapter(JTable table)
    {
        m_table = table;
    }

    public void setSelectedIndices(int[] aRows)
    {
        m_table.clearSelection();
        for (int i = 0; i < aRows.length; i++)
            if (aRows[i] >= 0 && aRows[i] < m_table.getRowCount())
                m_table.addRowSelectionInterval(aRows[i], aRows[i]);
    }
}
