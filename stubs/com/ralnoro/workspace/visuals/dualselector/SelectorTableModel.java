// Stand-in for the host framework's visuals dualselector package: SelectorTableModel.
package com.ralnoro.workspace.visuals.dualselector;

import javax.swing.table.TableModel;

/** The rows of a selector table, one object a row. */
public interface SelectorTableModel extends TableModel
{
    Object getRow(int iRow);

    void setRow(Object oRow, int iRow);

    void addRow(Object oRow);

    int indexOf(Object oRow);

    void deleteRow(int iRow);

    void clear();
}
