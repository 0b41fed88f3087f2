/*
 * Holds the column ranges as a list indexed by column position and reports each change to
 * registered listeners through one dispatcher, fire. Each mutator edits the list first and then
 * fires, so listeners always see the model's new state; updateColumnBegin and updateColumnEnd
 * route through updateColumn so they share its no-change check.
 */
package com.ralnoro.wadmin.efi2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * The text columns of a fixed-width record: an ordered list of one-based, inclusive character
 * ranges (begin, end), with listeners told of each insert, update and delete.
 */
public class TextColumnModel
{
   /**
    * Each entry is an int[2] of {begin, end}; updateColumn changes these arrays in place.
    */
   private List m_lColumns = new ArrayList();
   private EventListenerList m_listeners = new EventListenerList();

   public int getColumnCount()
   {
      return m_lColumns.size();
   }

   public int getColumnBegin(int iColumn)
   {
      return ((int[]) m_lColumns.get(iColumn))[0];
   }

   public int getColumnEnd(int iColumn)
   {
      return ((int[]) m_lColumns.get(iColumn))[1];
   }

   public void insertColumn(int iColumn, int begin, int end)
   {
      // An out-of-range index is clamped: inserting at 7 into three columns appends at index 3,
      // and the event carries 3.
      iColumn = Math.max(0, Math.min(iColumn, m_lColumns.size()));
      m_lColumns.add(iColumn, new int[] { begin, end });
      // Kind codes for fire: 0 insert, 1 update, 2 delete.
      fire(0, new TextColumnModelEvent(this, iColumn, begin, end));
   }

   public void updateColumn(int iColumn, int begin, int end)
   {
      int[] range = (int[]) m_lColumns.get(iColumn);
      int oldBegin = range[0];
      int oldEnd = range[1];
      // An update that changes nothing fires no event.
      if (oldBegin == begin && oldEnd == end)
         return;
      range[0] = begin;
      range[1] = end;
      fire(1, new TextColumnModelEvent(this, iColumn, oldBegin, oldEnd, begin, end));
   }

   public void updateColumnBegin(int iColumn, int begin)
   {
      updateColumn(iColumn, begin, getColumnEnd(iColumn));
   }

   public void updateColumnEnd(int iColumn, int end)
   {
      updateColumn(iColumn, getColumnBegin(iColumn), end);
   }

   public void deleteColumn(int iColumn)
   {
      // The event carries the deleted index and the range the column had.
      int[] range = (int[]) m_lColumns.remove(iColumn);
      fire(2, new TextColumnModelEvent(this, iColumn, range[0], range[1]));
   }

   public void addModelListener(TextColumnModelListener l)
   {
      m_listeners.add(TextColumnModelListener.class, l);
   }

   public void removeModelListener(TextColumnModelListener l)
   {
      m_listeners.remove(TextColumnModelListener.class, l);
   }

   private void fire(int kind, TextColumnModelEvent e)
   {
      // getListeners returns a fresh array, so a listener added or removed during dispatch does
      // not change this round.
      TextColumnModelListener[] listeners = m_listeners.getListeners(TextColumnModelListener.class);
      for (int i = 0; i < listeners.length; i++)
      {
         // Any kind other than 0 or 1 is dispatched as a delete.
         if (kind == 0)
            listeners[i].textColumnInserted(e);
         else if (kind == 1)
            listeners[i].textColumnUpdated(e);
         else
            listeners[i].textColumnDeleted(e);
      }
   }
}
