package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Counts the rows of the table of a view data factory in the background, with a count query on
 * the factory's model, and once asked hands the number to that model, whose row count and title
 * then become known.
 */
public class RowCount
{
   private static final WAdminResource bundle = WAdminResource.getBundle(RowCount.class);

   private ViewDataAbstractFactory m_factory;
   private Thread m_thread;
   /**
    * Volatile because the counting thread writes it and other threads read it.
    */
   private volatile int m_iCount = ViewDataModel.UNKNOWN_ROW_COUNT;
   private volatile boolean m_bDisposed;

   public RowCount(ViewDataAbstractFactory factory)
   {
      m_factory = factory;
   }

   /** Starts counting the rows of sLibref.sTable. */
   public void getRowCount(final String sLibref, final String sTable)
   {
      final ViewDataModel model = m_factory.getDefaultModel();
      m_thread = new Thread("RowCount") //$NON-NLS-1$
      {
         public void run()
         {
            try
            {
               Statement statement = model.createStatement();
               try
               {
                  ResultSet rs = statement.executeQuery("SELECT count(*) FROM " + sLibref + "." + sTable); //$NON-NLS-1$ //$NON-NLS-2$
                  // After dispose, the count is read but not stored.
                  if (rs.next() && !m_bDisposed)
                  {
                     long count = rs.getLong(1);
                     // The model takes an int, so a larger count is capped at Integer.MAX_VALUE
                     // after the user is told.
                     if (count > Integer.MAX_VALUE)
                     {
                        MessageUtil.displayMessage(bundle.getString("RowCount.TooMany.txt"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                        count = Integer.MAX_VALUE;
                     }
                     m_iCount = (int) count;
                  }
                  rs.close();
               }
               finally
               {
                  // The statement is closed in finally, so it is closed even when the query
                  // throws.
                  statement.close();
               }
            }
            catch (Exception e)
            {
               // Errors after dispose are not logged.
               if (!m_bDisposed)
                  Workspace.getDefaultLogger().error(bundle.formatString("RowCount.Exception.fmt.txt", e.getLocalizedMessage()), e); //$NON-NLS-1$
            }
         }
      };
      // A daemon thread, so an unfinished count does not keep the JVM from exiting.
      m_thread.setDaemon(true);
      m_thread.start();
   }

   /** The rows counted, or ViewDataModel.UNKNOWN_ROW_COUNT while not known. */
   public int getCount()
   {
      return m_iCount;
   }

   /**
    * Waits for the count, then on the event thread sets it as the model's row count and enables
    * the model's panel again.
    */
   public void updateRowCountToModel()
   {
      // A local copy, since dispose may set the field to null from another thread.
      Thread thread = m_thread;
      if (thread != null)
      {
         try
         {
            // Blocks the calling thread until counting ends.
            thread.join();
         }
         catch (InterruptedException e)
         {
            // After an interrupted wait it goes on with whatever count is there.
            Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
         }
      }
      if (m_bDisposed)
         return;
      final int iCount = m_iCount;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            ViewDataModel model = m_factory.getDefaultModel();
            // Checked again on the event thread, since dispose may have come in between.
            if (m_bDisposed || model == null)
               return;
            // An unknown count leaves the model's row count alone, but the panel is still enabled.
            if (iCount != ViewDataModel.UNKNOWN_ROW_COUNT)
               model.setRowCount(iCount);
            if (model.getViewDataPanel() != null)
            {
               model.getViewDataPanel().setEnabled(true);
               model.getViewDataPanel().updateTitle();
            }
         }
      });
   }

   /** Stops handing on the count; a count still running is dropped. */
   public void dispose()
   {
      m_bDisposed = true;
      // With the thread dropped, a later updateRowCountToModel does not wait for it.
      m_thread = null;
   }
}
