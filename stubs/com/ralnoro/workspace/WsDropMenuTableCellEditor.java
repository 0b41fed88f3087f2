// Stand-in for the host framework: a cell editor with a text field and a button that drops down a menu.
package com.ralnoro.workspace;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class WsDropMenuTableCellEditor extends WsDefaultCellEditor
{
   protected WATextField m_txt = new WATextField();
   protected JButton m_btn = new JButton("\u25BE");
   private JPopupMenu m_mnuDrop;

   public WsDropMenuTableCellEditor()
   {
      JPanel pnl = new JPanel(new BorderLayout());
      pnl.add(m_txt, BorderLayout.CENTER);
      pnl.add(m_btn, BorderLayout.EAST);
      initialize(pnl, new cTextFieldDelegate(this, m_txt));
      m_btn.addActionListener(e -> {
         if (m_mnuDrop != null)
            m_mnuDrop.show(m_btn, 0, m_btn.getHeight());
      });
   }

   public void setDropMenu(JPopupMenu mnuDrop)
   {
      m_mnuDrop = mnuDrop;
   }

   public void setTextEditable(boolean bEditable)
   {
      m_txt.setEditable(bEditable);
   }

   public void setMultiLineEdit(boolean bMultiLine)
   {
   }
}
