// Stand-in for the host framework: a table model whose rows are lists of cell values, one list per row in data, with the column names in columnNames, and undoable row edits.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class WATableModel extends AbstractTableModel
{
   protected Vector data = new Vector();
   protected List columnNames = new ArrayList();
   /** How many rows were made for new objects; subclasses use it to number new names. */
   protected int instanceCount;
   /** Set by a subclass before a change that the user made in the table; the change is then kept as the persisted undo. */
   protected boolean undoableSet;
   /** Set by a subclass's undo; the subclass reads and clears it. */
   protected boolean undoFlag;
   private WAUndoable m_undoPersisted;

   public int getRowCount()
   {
      return data.size();
   }

   public int getColumnCount()
   {
      return columnNames.size();
   }

   public String getColumnName(int iColumn)
   {
      return iColumn < columnNames.size() ? String.valueOf(columnNames.get(iColumn)) : super.getColumnName(iColumn);
   }

   public Object getValueAt(int iRow, int iColumn)
   {
      List row = (List) data.get(iRow);
      return iColumn < row.size() ? row.get(iColumn) : null;
   }

   /** The row's list of values. */
   public Object getValueAt(int iRow)
   {
      return data.get(iRow);
   }

   /** Sets the value; when undoableSet is on, the change is kept as the persisted undo. */
   public void setValueAt(Object value, int iRow, int iColumn)
   {
      Object oldValue = getValueAt(iRow, iColumn);
      put(value, iRow, iColumn);
      if (undoableSet)
         m_undoPersisted = new UndoableSet(oldValue, value, iRow, iColumn);
   }

   private void put(Object value, int iRow, int iColumn)
   {
      List row = (List) data.get(iRow);
      while (row.size() <= iColumn)
         row.add(getDefaultObject(getColumnClass(row.size()), row.size()));
      row.set(iColumn, value);
      fireTableCellUpdated(iRow, iColumn);
   }

   public boolean getUndoableSet()
   {
      return undoableSet;
   }

   public void resetUndoableSet()
   {
      undoableSet = false;
   }

   public WAUndoable getPersistedUndo()
   {
      return m_undoPersisted;
   }

   public void resetPersistedUndo()
   {
      m_undoPersisted = null;
   }

   /** Sets the value and returns the edit that puts the old value back. */
   public WAUndoable undoableSetValueAt(Object value, int iRow, int iColumn)
   {
      Object oldValue = getValueAt(iRow, iColumn);
      put(value, iRow, iColumn);
      return new UndoableSet(oldValue, value, iRow, iColumn);
   }

   /** The value a new row holds in a column of class c. */
   protected Object getDefaultObject(Class c, int iColumn)
   {
      if (c == Boolean.class)
         return Boolean.FALSE;
      if (c == Integer.class)
         return Integer.valueOf(0);
      if (c == String.class)
         return ""; //$NON-NLS-1$
      return null;
   }

   public boolean deleteRow(int iRow)
   {
      if (iRow < 0 || iRow >= data.size())
         return false;
      data.remove(iRow);
      fireTableRowsDeleted(iRow, iRow);
      return true;
   }

   public void insertRow(int iRow, ArrayList row)
   {
      data.add(iRow, row);
      fireTableRowsInserted(iRow, iRow);
   }

   public void fireTableRowDeleted(int iRow, ArrayList row)
   {
      fireTableRowsDeleted(iRow, iRow);
   }

   public WAUndoable undoableDeleteRow(final int iRow)
   {
      final ArrayList row = new ArrayList((List) data.get(iRow));
      deleteRow(iRow);
      return new WAUndoable()
      {
         public void undo()
         {
            super.undo();
            insertRow(iRow, row);
         }

         public void redo()
         {
            super.redo();
            deleteRow(iRow);
         }
      };
   }

   /** Inserts a row of default values at iRow and returns the edit that takes it out again. */
   public WAUndoable undoableInsertBlankRow(final int iRow)
   {
      final ArrayList row = new ArrayList();
      for (int i = 0; i < getColumnCount(); i++)
         row.add(getDefaultObject(getColumnClass(i), i));
      instanceCount++;
      insertRow(iRow, row);
      return new WAUndoable()
      {
         public void undo()
         {
            super.undo();
            deleteRow(iRow);
         }

         public void redo()
         {
            super.redo();
            insertRow(iRow, row);
         }
      };
   }

   /** The edit of one cell, with its old and new value. */
   public class UndoableSet extends WAUndoable
   {
      private final Object m_oOld;
      private final Object m_oNew;
      private final int m_iRow;
      private final int m_iColumn;

      public UndoableSet(Object oOld, Object oNew, int iRow, int iColumn)
      {
         m_oOld = oOld;
         m_oNew = oNew;
         m_iRow = iRow;
         m_iColumn = iColumn;
      }

      public Object getOldValue()
      {
         return m_oOld;
      }

      public Object getNewValue()
      {
         return m_oNew;
      }

      public void undo()
      {
         super.undo();
         put(m_oOld, m_iRow, m_iColumn);
      }

      public void redo()
      {
         super.redo();
         put(m_oNew, m_iRow, m_iColumn);
      }
   }
}
