// Stand-in for the host framework: a table that can be made read-only, hide and show columns (also from a header menu), sort by a column and choose how a mouse edit starts.
package com.ralnoro.workspace;

import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class WATable extends JTable
{
   private boolean m_bEditable = true;
   private int m_nEditClicks;
   /** The hidden columns, by model index. */
   private final List m_lHidden = new ArrayList();
   private MouseAdapter m_lsnrHeaderMenu;

   public WATable()
   {
   }

   public WATable(TableModel model)
   {
      super(model);
   }

   public void setEditable(boolean bEditable)
   {
      if (!bEditable && isEditing())
         getCellEditor().cancelCellEditing();
      m_bEditable = bEditable;
   }

   public boolean isEditable()
   {
      return m_bEditable;
   }

   public boolean isCellEditable(int iRow, int iColumn)
   {
      return isEditable() && super.isCellEditable(iRow, iColumn);
   }

   /** How many mouse clicks start an edit; 0 leaves it to the cell editor. */
   public void setDefaultEditBehavior(int nClicks)
   {
      m_nEditClicks = nClicks;
   }

   public boolean editCellAt(int iRow, int iColumn, EventObject e)
   {
      if (m_nEditClicks > 0 && e instanceof MouseEvent && ((MouseEvent) e).getClickCount() < m_nEditClicks)
         return false;
      return super.editCellAt(iRow, iColumn, e);
   }

   /** With false, Tab and Shift+Tab leave the table instead of moving from cell to cell. */
   public void enableDefaultKeyTraversal(boolean bEnable)
   {
      setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
      setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
      if (!bEnable)
      {
         setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
               KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
         setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
               KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
      }
   }

   // ---- columns

   private TableColumn findColumn(int iModelColumn)
   {
      for (int i = 0; i < getColumnModel().getColumnCount(); i++)
         if (getColumnModel().getColumn(i).getModelIndex() == iModelColumn)
            return getColumnModel().getColumn(i);
      for (int i = 0; i < m_lHidden.size(); i++)
         if (((TableColumn) m_lHidden.get(i)).getModelIndex() == iModelColumn)
            return (TableColumn) m_lHidden.get(i);
      return null;
   }

   public void hideColumn(int iModelColumn)
   {
      TableColumn col = findColumn(iModelColumn);
      if (col != null && !m_lHidden.contains(col))
      {
         getColumnModel().removeColumn(col);
         m_lHidden.add(col);
      }
   }

   private void showColumn(int iModelColumn)
   {
      TableColumn col = findColumn(iModelColumn);
      if (col != null && m_lHidden.remove(col))
      {
         getColumnModel().addColumn(col);
         int iTo = 0;
         while (iTo < getColumnModel().getColumnCount() - 1 && getColumnModel().getColumn(iTo).getModelIndex() < iModelColumn)
            iTo++;
         getColumnModel().moveColumn(getColumnModel().getColumnCount() - 1, iTo);
      }
   }

   private boolean isColumnHidden(int iModelColumn)
   {
      TableColumn col = findColumn(iModelColumn);
      return col != null && m_lHidden.contains(col);
   }

   /** Shows the model columns whose bit (1 << index) is set in the mask and hides the others. */
   public void parseColumnsMask(int mask)
   {
      for (int i = 0; i < getModel().getColumnCount(); i++)
      {
         if ((mask & (1 << i)) != 0)
            showColumn(i);
         else
            hideColumn(i);
      }
   }

   /** With true, a popup on the header lists the columns, checked where shown, to show or hide them. */
   public void enableHeaderMenu(boolean bEnable)
   {
      if (getTableHeader() == null)
         return;
      if (m_lsnrHeaderMenu != null)
         getTableHeader().removeMouseListener(m_lsnrHeaderMenu);
      m_lsnrHeaderMenu = null;
      if (!bEnable)
         return;
      m_lsnrHeaderMenu = new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            popup(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            popup(e);
         }

         private void popup(MouseEvent e)
         {
            if (!e.isPopupTrigger())
               return;
            JPopupMenu mnu = new JPopupMenu();
            for (int i = 0; i < getModel().getColumnCount(); i++)
            {
               final int iColumn = i;
               String sName = getModel().getColumnName(i);
               if (sName == null || sName.length() == 0)
                  continue;
               final JCheckBoxMenuItem item = new JCheckBoxMenuItem(sName, !isColumnHidden(i));
               item.addActionListener(ev -> {
                  if (item.isSelected())
                     showColumn(iColumn);
                  else
                     hideColumn(iColumn);
               });
               mnu.add(item);
            }
            mnu.show(e.getComponent(), e.getX(), e.getY());
         }
      };
      getTableHeader().addMouseListener(m_lsnrHeaderMenu);
   }

   // ---- sorting

   public void enableSorting(boolean bEnable)
   {
      setAutoCreateRowSorter(bEnable);
      if (!bEnable)
         setRowSorter(null);
   }

   public void sort(int iModelColumn, boolean bAscending)
   {
      if (getRowSorter() == null)
         enableSorting(true);
      List keys = new ArrayList();
      keys.add(new RowSorter.SortKey(iModelColumn, bAscending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
      getRowSorter().setSortKeys(keys);
   }
}
