// Stand-in for the host framework: the order of a table's rows: view rows mapped to model rows, moved, sorted, hidden and shown.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.ralnoro.swing.visuals.tableview.TableRowModel;
import com.ralnoro.swing.visuals.tableview.TableView;

public class WsDefaultTableRowModel extends TableRowModel implements TableModelListener, ListSelectionListener
{
   protected final TableView m_table;
   protected ListSelectionModel selectionModel;
   /** View row i shows model row m_lRows.get(i); null while the order is the model's own. */
   private List m_lRows;
   private final List m_lHidden = new ArrayList();
   private final List m_lListeners = new ArrayList();

   public WsDefaultTableRowModel(TableView table)
   {
      m_table = table;
      selectionModel = table.getSelectionModel();
      table.getModel().addTableModelListener(this);
   }

   public TableView getTable()
   {
      return m_table;
   }

   public ListSelectionModel getSelectionModel()
   {
      return selectionModel;
   }

   public int getRowCount()
   {
      return m_lRows != null ? m_lRows.size() : m_table.getModel().getRowCount();
   }

   public int convertRowIndexToModel(int iViewRow)
   {
      return m_lRows != null && iViewRow >= 0 && iViewRow < m_lRows.size() ? ((Integer) m_lRows.get(iViewRow)).intValue() : iViewRow;
   }

   public int convertRowIndexToView(int iModelRow)
   {
      return m_lRows != null ? m_lRows.indexOf(Integer.valueOf(iModelRow)) : iModelRow;
   }

   private void ensureMapping()
   {
      if (m_lRows == null)
      {
         m_lRows = new ArrayList();
         for (int i = 0; i < m_table.getModel().getRowCount(); i++)
            m_lRows.add(Integer.valueOf(i));
      }
   }

   public boolean isOriginalOrder()
   {
      if (m_lRows == null)
         return true;
      for (int i = 0; i < m_lRows.size(); i++)
         if (((Integer) m_lRows.get(i)).intValue() != i)
            return false;
      return m_lHidden.isEmpty();
   }

   /** Moves a view row to another view position. */
   public void moveRow(int iFrom, int iTo)
   {
      ensureMapping();
      m_lRows.add(iTo, m_lRows.remove(iFrom));
      fireRowsRemapped();
   }

   public void rowDragged(int iStart, int iFinished)
   {
      moveRow(iStart, iFinished);
   }

   /** Sorts the rows by the columns, each ascending (1) or descending (-1). */
   public void sort(final int[] aColumns, final int[] aDirections)
   {
      ensureMapping();
      final javax.swing.table.TableModel mdl = m_table.getModel();
      m_lRows.sort((a, b) -> {
         for (int i = 0; i < aColumns.length; i++)
         {
            Object oa = mdl.getValueAt(((Integer) a).intValue(), aColumns[i]);
            Object ob = mdl.getValueAt(((Integer) b).intValue(), aColumns[i]);
            int c = oa == null ? (ob == null ? 0 : -1) : ob == null ? 1
                  : (oa instanceof Comparable && oa.getClass() == ob.getClass()) ? ((Comparable) oa).compareTo(ob) : oa.toString().compareToIgnoreCase(ob.toString());
            if (c != 0)
               return aDirections != null && i < aDirections.length && aDirections[i] < 0 ? -c : c;
         }
         return 0;
      });
      fireRowsRemapped();
   }

   public void hideRows(int[] aModelRows)
   {
      ensureMapping();
      for (int i = 0; i < aModelRows.length; i++)
         if (m_lRows.remove(Integer.valueOf(aModelRows[i])))
            m_lHidden.add(Integer.valueOf(aModelRows[i]));
      fireRowsRemapped();
   }

   public void showRows(int[] aModelRows)
   {
      ensureMapping();
      for (int i = 0; i < aModelRows.length; i++)
         if (m_lHidden.remove(Integer.valueOf(aModelRows[i])))
            m_lRows.add(Integer.valueOf(aModelRows[i]));
      fireRowsRemapped();
   }

   public int[] getRowMappings()
   {
      ensureMapping();
      int[] a = new int[m_lRows.size()];
      for (int i = 0; i < a.length; i++)
         a[i] = ((Integer) m_lRows.get(i)).intValue();
      return a;
   }

   public void setRowMappings(int[] aRows)
   {
      m_lRows = new ArrayList();
      for (int i = 0; i < aRows.length; i++)
         m_lRows.add(Integer.valueOf(aRows[i]));
      fireRowsRemapped();
   }

   protected void resetRowMappings()
   {
      m_lRows = null;
      m_lHidden.clear();
      fireRowsRemapped();
   }

   public void clearRowMoves()
   {
      resetRowMappings();
   }

   /** Keeps the mapping in step with rows added to or removed from the model. */
   /** The rows' selection lives in the table's selection model; the row model keeps none of its own. */
   public void valueChanged(ListSelectionEvent e)
   {
   }

   public void tableChanged(TableModelEvent e)
   {
      if (m_lRows == null)
         return;
      if (e.getType() == TableModelEvent.INSERT && e.getFirstRow() >= 0)
      {
         int n = e.getLastRow() - e.getFirstRow() + 1;
         for (int i = 0; i < m_lRows.size(); i++)
         {
            int r = ((Integer) m_lRows.get(i)).intValue();
            if (r >= e.getFirstRow())
               m_lRows.set(i, Integer.valueOf(r + n));
         }
         int iView = Math.min(e.getFirstRow(), m_lRows.size());
         for (int r = e.getFirstRow(); r <= e.getLastRow(); r++)
            m_lRows.add(iView++, Integer.valueOf(r));
      }
      else if (e.getType() == TableModelEvent.DELETE && e.getFirstRow() >= 0)
      {
         int n = e.getLastRow() - e.getFirstRow() + 1;
         List l = new ArrayList();
         for (int i = 0; i < m_lRows.size(); i++)
         {
            int r = ((Integer) m_lRows.get(i)).intValue();
            if (r < e.getFirstRow())
               l.add(Integer.valueOf(r));
            else if (r > e.getLastRow())
               l.add(Integer.valueOf(r - n));
         }
         m_lRows = l;
      }
      else if (e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE)
      {
         if (m_lRows.size() != m_table.getModel().getRowCount() || !m_lHidden.isEmpty())
            resetRowMappings();
      }
   }

   public void addRowModelListener(WsTableRowModelListener l)
   {
      m_lListeners.add(l);
   }

   public void removeRowModelListener(WsTableRowModelListener l)
   {
      m_lListeners.remove(l);
   }

   protected void fireRowsRemapped()
   {
      ChangeEvent e = new ChangeEvent(this);
      for (int i = 0; i < m_lListeners.size(); i++)
         ((WsTableRowModelListener) m_lListeners.get(i)).rowsRemapped(e);
      m_table.revalidate();
      m_table.repaint();
   }
}
