// Stand-in for the host framework: a table model of rows (lists of values, one per column definition) with hidden columns, validation and change tracking.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import com.ralnoro.metadata.remote.MdException;

public abstract class WsAbstractTableModel extends AbstractTableModel
{
   /** The column definitions: the visible columns first, then the hidden ones. */
   protected WsAbstractTableColumn[] m_aColumns = new WsAbstractTableColumn[0];
   /** The rows, each a List of values indexed by model column. */
   protected List m_lData = new ArrayList();
   /** The number of rows that the model holds instances for; the view shows at least this many. */
   protected int m_nRowInstances;
   private boolean m_bStorePopulated;
   private boolean m_bDataChanged;
   private boolean m_bEditable = true;

   public WsAbstractTableModel()
   {
   }

   /** The visible columns: the column definitions less the hidden ones at their end. */
   public int getColumnCount()
   {
      return m_aColumns.length - getHiddenColumnCount();
   }

   public int getHiddenColumnCount()
   {
      return 0;
   }

   public WsAbstractTableColumn getColumn(int iColumn)
   {
      return m_aColumns[iColumn];
   }

   public String getColumnName(int iColumn)
   {
      Object o = iColumn < m_aColumns.length && m_aColumns[iColumn] != null ? m_aColumns[iColumn].getHeaderValue() : null;
      return o != null ? o.toString() : super.getColumnName(iColumn);
   }

   public Class getColumnClass(int iColumn)
   {
      return iColumn < m_aColumns.length && m_aColumns[iColumn] != null ? m_aColumns[iColumn].getColumnClass() : Object.class;
   }

   public int getRowCount()
   {
      return m_lData.size();
   }

   public int getDefaultEditColumnIndex()
   {
      return 0;
   }

   public void setRowInstanceCount(int n)
   {
      m_nRowInstances = n;
   }

   public List getRowValues(int iRow)
   {
      return (List) m_lData.get(iRow);
   }

   /** Puts these values in the row in place of its own. */
   public void setRowValues(int iRow, List lRowValues)
   {
      m_lData.set(iRow, lRowValues);
      fireTableRowsUpdated(iRow, iRow);
   }

   public Object getValueAt(int iRow, int iColumn)
   {
      List l = getRowValues(iRow);
      return iColumn < l.size() ? l.get(iColumn) : null;
   }

   public String getToolTipAt(int iRow, int iColumn)
   {
      Object o = getValueAt(iRow, iColumn);
      return o != null ? o.toString() : null;
   }

   public boolean isEditable()
   {
      return m_bEditable;
   }

   public void setEditable(boolean bEditable)
   {
      m_bEditable = bEditable;
   }

   public boolean isCellEditable(int iRow, int iColumn)
   {
      return m_bEditable && m_aColumns[iColumn] != null && m_aColumns[iColumn].isEditable();
   }

   /** Stores the value and marks the data changed; the table checks a value the user edits (WsTable.setValueAt). */
   public void setValueAt(Object oValue, int iRow, int iColumn)
   {
      List l = getRowValues(iRow);
      while (l.size() <= iColumn)
         l.add(null);
      l.set(iColumn, oValue);
      setDataChanged(true);
      fireTableCellUpdated(iRow, iColumn);
   }

   public boolean validateValueAt(Object oValue, int iRow, int iColumn)
   {
      return m_aColumns[iColumn] == null || m_aColumns[iColumn].validateValue(oValue, this, iRow);
   }

   public boolean validateData()
   {
      for (int iRow = 0; iRow < getRowCount(); iRow++)
         for (int iCol = 0; iCol < getColumnCount(); iCol++)
            if (!validateValueAt(getValueAt(iRow, iCol), iRow, iCol))
               return false;
      return true;
   }

   /** A new row: each column's default value. */
   public List createDefaultRowValues()
   {
      List l = new ArrayList();
      for (int i = 0; i < m_aColumns.length; i++)
         l.add(m_aColumns[i] != null ? m_aColumns[i].createDefaultValue() : null);
      return l;
   }

   /** Inserts a row after the row iRow: -1 puts it first, the last row or beyond puts it last. */
   public void insertRow(int iRow, List lRowValues)
   {
      int iNew = Math.min(iRow + 1, m_lData.size());
      m_lData.add(iNew, lRowValues);
      setDataChanged(true);
      fireTableRowsInserted(iNew, iNew);
   }

   public void addRow(List lRowValues)
   {
      insertRow(m_lData.size(), lRowValues);
   }

   public void deleteRow(int iRow)
   {
      List lDeleted = (List) m_lData.remove(iRow);
      setDataChanged(true);
      fireTableRowDeleted(iRow, lDeleted);
   }

   public void moveRow(int iFrom, int iTo)
   {
      m_lData.add(iTo, m_lData.remove(iFrom));
      setDataChanged(true);
      fireTableRowsUpdated(Math.min(iFrom, iTo), Math.max(iFrom, iTo));
   }

   public void clear()
   {
      int n = m_lData.size();
      m_lData.clear();
      if (n > 0)
         fireTableRowsDeleted(0, n - 1);
   }

   /** The rows whose value in the column equals the value. */
   public int[] findRows(int iColumn, Object oValue)
   {
      List l = new ArrayList();
      for (int iRow = 0; iRow < getRowCount(); iRow++)
      {
         Object o = getValueAt(iRow, iColumn);
         if (o == oValue || (o != null && o.equals(oValue)))
            l.add(Integer.valueOf(iRow));
      }
      int[] a = new int[l.size()];
      for (int i = 0; i < a.length; i++)
         a[i] = ((Integer) l.get(i)).intValue();
      return a;
   }

   /** The rows holding any of the objects in a column. */
   public int[] findRows(Collection cObjects)
   {
      List l = new ArrayList();
      for (int iRow = 0; iRow < getRowCount(); iRow++)
         if (!java.util.Collections.disjoint(getRowValues(iRow), cObjects))
            l.add(Integer.valueOf(iRow));
      int[] a = new int[l.size()];
      for (int i = 0; i < a.length; i++)
         a[i] = ((Integer) l.get(i)).intValue();
      return a;
   }

   /** Tells the listeners that the rows were (re)loaded. */
   public void fireTableModelPopulated()
   {
      if (m_nRowInstances < m_lData.size())
         m_nRowInstances = m_lData.size();
      fireTableDataChanged();
   }

   public void fireTableRowDeleted(int iRow, List lDeletedRowValues)
   {
      fireTableChanged(new TableModelEvent(this, iRow, iRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
   }

   public boolean hasDataChanged()
   {
      return m_bDataChanged;
   }

   public void setDataChanged(boolean bChanged)
   {
      m_bDataChanged = bChanged;
   }

   public boolean isStorePopulated()
   {
      return m_bStorePopulated;
   }

   public void setStorePopulated(boolean bPopulated)
   {
      m_bStorePopulated = bPopulated;
   }

   public void populateStore() throws MdException, RemoteException
   {
      setStorePopulated(true);
   }

   public void moveDataToModel() throws MdException, RemoteException
   {
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
   }

   /** Releases what the model holds; a subclass's release may fail. */
   public void dispose() throws Exception
   {
   }
}
