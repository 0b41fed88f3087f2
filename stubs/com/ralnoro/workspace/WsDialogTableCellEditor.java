// Stand-in for the host framework: a cell editor with a text field and a button that edits the value in a dialog.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

public class WsDialogTableCellEditor extends WsDefaultCellEditor
{
   protected WATextField m_txt = new WATextField();
   protected JButton m_btn = new JButton("...");
   private WsDialogTableCellEditorInterface m_dialog;
   private boolean m_bStopEditingOnDialogClose = true;
   private JTable m_tbl;
   private int m_iRow;
   private int m_iColumn;

   public WsDialogTableCellEditor()
   {
      JPanel pnl = new JPanel(new BorderLayout());
      pnl.add(m_txt, BorderLayout.CENTER);
      pnl.add(m_btn, BorderLayout.EAST);
      initialize(pnl, new cTextFieldDelegate(this, m_txt));
      m_btn.addActionListener(e -> showDialog());
   }

   public WsDialogTableCellEditor(WsDialogTableCellEditorInterface dialog)
   {
      this();
      m_dialog = dialog;
   }

   public WsDialogTableCellEditorInterface getDialog()
   {
      return m_dialog;
   }

   public void setDialog(WsDialogTableCellEditorInterface dialog)
   {
      m_dialog = dialog;
   }

   public void setStopEditingOnDialogClose(boolean b)
   {
      m_bStopEditingOnDialogClose = b;
   }

   public void setTextEditable(boolean bEditable)
   {
      m_txt.setEditable(bEditable);
   }

   /** Hands the cell to the dialog and takes the value it returns; null leaves the value as it was. */
   protected void showDialog()
   {
      if (m_dialog == null)
         return;
      String sNew = m_dialog.showDialog(m_tbl, m_iRow, m_iColumn, m_txt.getText());
      if (sNew != null)
         m_txt.setText(sNew);
      if (m_bStopEditingOnDialogClose)
         stopCellEditing();
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean bSelected, int iRow, int iColumn)
   {
      m_tbl = table;
      m_iRow = iRow;
      m_iColumn = iColumn;
      return super.getTableCellEditorComponent(table, value, bSelected, iRow, iColumn);
   }
}
