// Stand-in for the host framework's visuals dualselector package: SelectorTable.
package com.ralnoro.workspace.visuals.dualselector;

/** A table one side of a dual selector shows. */
public interface SelectorTable
{
    int[] getSelectedRows();

    void setSelectedRow(int iRow);

    void setSelectedRows(int[] aRows);
}
