package com.ralnoro.wadmin.viewdata2;

import javax.swing.SwingUtilities;

/**
 * Moves the cursor of a view data model to a row away from the event thread, then finishes on the
 * event thread: subclasses say in runInEventDispatchThread what is done once the cursor is there.
 * Rows are counted from 1.
 */
public abstract class RSCursorMover implements Runnable
{
   private int m_curRow;
   private int m_destRow;
   private ViewDataModel m_model;

   public RSCursorMover(int curRow, int destRow, ViewDataModel model)
   {
      m_curRow = curRow;
      m_destRow = destRow;
      m_model = model;
   }

   public int getCurRow()
   {
      return m_curRow;
   }

   /** The row moved to: the destination, or the last row when the rows end before it. */
   public int getDestRow()
   {
      return m_destRow;
   }

   public void run()
   {
      // The move runs on the thread that calls run.
      m_model.getRSAbsoluteEstimator().UpdateAbsolutingRSTime(m_curRow, m_destRow);
      // Once the count is known, a destination past the end becomes the last row, but never less
      // than 1. With 500 rows, 800 becomes 500.
      if (m_model.isRowCountKnown() && m_destRow > m_model.getRowCount())
         m_destRow = Math.max(m_model.getRowCount(), 1);
      // The subclass's work is handed back to the event thread, where Swing components must be
      // used.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            runInEventDispatchThread();
         }
      });
   }

   /** Runs on the event thread once the cursor has been moved. */
   protected abstract void runInEventDispatchThread();
}
