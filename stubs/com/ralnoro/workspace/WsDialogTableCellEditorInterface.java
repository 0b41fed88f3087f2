// Stand-in for the host framework: a panel that a dialog table cell editor edits a value in.
package com.ralnoro.workspace;

import javax.swing.JTable;

public interface WsDialogTableCellEditorInterface
{
   void showDialog(JTable tblParent, int iRow, int iCol, String sCurValue);
}
