// Stand-in for the host framework: the edit actions of a text component (cut, copy, paste, select all, clear all, print), offered in its popup menu.
package com.ralnoro.workspace;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class WsTextComponentAdapter
{
   private static WAdminResource bundle = WAdminResource.getBundle(WsTextComponentAdapter.class);

   private final JTextComponent m_txt;

   public WsTextComponentAdapter(JTextComponent txt)
   {
      m_txt = txt;
      txt.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            popup(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            popup(e);
         }
      });
   }

   private void popup(MouseEvent e)
   {
      if (!e.isPopupTrigger())
         return;
      boolean bSelection = m_txt.getSelectionStart() != m_txt.getSelectionEnd();
      boolean bEditable = m_txt.isEditable() && m_txt.isEnabled();
      JPopupMenu mnu = new JPopupMenu();
      mnu.add(item("Cut", bEditable && bSelection, ev -> m_txt.cut())); //$NON-NLS-1$
      mnu.add(item("Copy", bSelection, ev -> m_txt.copy())); //$NON-NLS-1$
      mnu.add(item("Paste", bEditable, ev -> m_txt.paste())); //$NON-NLS-1$
      mnu.addSeparator();
      mnu.add(item("SelectAll", m_txt.getDocument().getLength() > 0, ev -> m_txt.selectAll())); //$NON-NLS-1$
      mnu.add(item("ClearAll", bEditable && m_txt.getDocument().getLength() > 0, ev -> m_txt.setText(""))); //$NON-NLS-1$ //$NON-NLS-2$
      mnu.addSeparator();
      mnu.add(item("Print", m_txt.getDocument().getLength() > 0, ev -> print())); //$NON-NLS-1$
      mnu.show(e.getComponent(), e.getX(), e.getY());
   }

   private static JMenuItem item(String sAction, boolean bEnabled, ActionListener lsnr)
   {
      JMenuItem item = new JMenuItem(bundle.getString("WsTextComponentAdapter.Action." + sAction + ".txt")); //$NON-NLS-1$ //$NON-NLS-2$
      item.setToolTipText(bundle.getString("WsTextComponentAdapter.Action." + sAction + ".tip")); //$NON-NLS-1$ //$NON-NLS-2$
      item.setEnabled(bEnabled);
      item.addActionListener(lsnr);
      return item;
   }

   private void print()
   {
      try
      {
         m_txt.print();
      }
      catch (PrinterException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage(), bundle.getString("WsTextComponentAdapter.PrintErrorTitle.txt"), javax.swing.JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      }
   }
}
