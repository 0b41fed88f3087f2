// Stand-in for the host framework: a text field for an expression over a table; its popup menu inserts a column's name at the caret.
package com.ralnoro.workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;

public class WsExpressionTextField extends JTextField
{
   private final PhysicalTable m_table;

   public WsExpressionTextField(PhysicalTable table, String sText)
   {
      super(sText);
      m_table = table;
      addMouseListener(new MouseAdapter()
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
      if (!e.isPopupTrigger() || !isEditable() || !isEnabled() || m_table == null)
         return;
      JPopupMenu mnu = new JPopupMenu();
      try
      {
         List lColumns = m_table.getColumns();
         for (int i = 0; i < lColumns.size(); i++)
         {
            final String sName = ((Column) lColumns.get(i)).getSASColumnName();
            JMenuItem item = new JMenuItem(sName);
            item.addActionListener(ev -> {
               replaceSelection(sName);
               requestFocus();
            });
            mnu.add(item);
         }
      }
      catch (RemoteException ex)
      {
         Workspace.handleRemoteException(ex);
      }
      if (mnu.getComponentCount() > 0)
         mnu.show(this, e.getX(), e.getY());
   }
}
