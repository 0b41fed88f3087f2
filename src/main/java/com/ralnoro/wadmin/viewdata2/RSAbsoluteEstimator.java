package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.sql.SQLException;

/**
 * Judges how long moving the result set cursor of a view data model from one row to another
 * takes. A move over more rows than the offset threshold of the view data options
 * (ViewData.OffsetThresholdValue) asks the user first; a move whose time, worked out from the
 * moves measured so far, passes a second is run on a thread of its own. Rows are counted from 1.
 */
public class RSAbsoluteEstimator
{
   /** The offset threshold when the view data options set none. */
   public static final int DEFAULT_OFFSET_THRESHOLD = 10000;

   /** A move estimated to take longer than this, in milliseconds, runs on a thread of its own. */
   public static final long LONG_RUNNING_MILLIS = 1000;

   private ViewDataModel m_model;

   /** The measured time to move the cursor over one row, in milliseconds; negative until measured. */
   private double m_dMillisPerRow = -1;

   public RSAbsoluteEstimator(ViewDataModel model)
   {
      m_model = model;
   }

   /** The number of rows a move may cover before the user is asked. */
   protected int getOffsetThreshold()
   {
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
      return file.getPropertyInt("ViewData.OffsetThresholdValue", DEFAULT_OFFSET_THRESHOLD); //$NON-NLS-1$
   }

   /** Whether the move covers so many rows that the user should confirm it. */
   public boolean needLongRunningDialog(int curRow, int destRow)
   {
      // With a threshold of 10000, a move from row 1 to 10001 covers 10000 rows and is not asked;
      // a move to 10002 is.
      return Math.abs(destRow - curRow) > getOffsetThreshold();
   }

   /** The estimated time of the move in milliseconds, or -1 while no move has been measured. */
   public long estimateMillis(int curRow, int destRow)
   {
      if (m_dMillisPerRow < 0)
         return -1;
      // For example, 0.5 ms per row over 4000 rows gives 2000.
      return (long) (m_dMillisPerRow * Math.abs(destRow - curRow));
   }

   /** Whether the move takes long enough to be run away from the event thread. */
   public boolean needNewThread(int curRow, int destRow)
   {
      long lMillis = estimateMillis(curRow, destRow);
      // Until a move has been timed, the row-count threshold decides instead.
      if (lMillis < 0)
         return needLongRunningDialog(curRow, destRow);
      return lMillis > LONG_RUNNING_MILLIS;
   }

   /**
    * Moves the model's cursor to the destination row, as far as the rows go, and takes the time it
    * took into the estimate of later moves.
    */
   public void UpdateAbsolutingRSTime(int curRow, int destRow)
   {
      if (m_model.getDataManager() == null)
         return;
      // Rows counted from 1 become indexes from 0, and anything below 1 goes to index 0. Row 1
      // becomes index 0.
      int iRow = Math.max(destRow, 1) - 1;
      long lStart = System.currentTimeMillis();
      try
      {
         // If the row does not exist, a forward move goes to the last row; a backward move is not
         // made here.
         if (m_model.peek(iRow))
            m_model.gotoRow(iRow);
         else if (destRow > curRow)
            m_model.gotoLastRow();
      }
      catch (SQLException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
         // A failed move is not taken into the estimate.
         return;
      }
      catch (ViewDataException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
         return;
      }
      int nRows = Math.abs(destRow - curRow);
      // A move over no rows is done but not timed, which also avoids dividing by zero.
      if (nRows == 0)
         return;
      double dMillis = (double) (System.currentTimeMillis() - lStart) / nRows;
      // The first measure is taken as it is; each later one is averaged with the running figure. 2
      // then 4 gives 3.
      m_dMillisPerRow = m_dMillisPerRow < 0 ? dMillis : (m_dMillisPerRow + dMillis) / 2;
   }
}
