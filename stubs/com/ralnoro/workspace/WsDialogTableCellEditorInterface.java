// Stand-in for the host framework: a panel that a dialog table cell editor edits a value in.
package com.ralnoro.workspace;

import javax.swing.JTable;

public interface WsDialogTableCellEditorInterface
{
   /** Lets the user edit the cell's value in a dialog; returns the new value, or null when the dialog was cancelled. */
   String showDialog(JTable tblParent, int iRow, int iCol, String sCurValue);
}
