package com.ralnoro.wadmin.viewdata;

import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Counts the rows of a table in the background, with a count query on the table model's
 * application server, and tells its listeners the number on the event thread.
 */
public class RowCount
{
   private static final WAdminResource bundle = WAdminResource.getBundle(RowCount.class);

   private List m_listeners = new ArrayList();
   private Thread m_thread;
   private volatile boolean m_bDisposed;

   public void addRowCountListener(RowCountListener listener)
   {
      m_listeners.add(listener);
   }

   /**
    * Starts counting the rows of sLibref.sTable on the model's server; the listeners get the
    * count when it is known.
    */
   public void getRowCount(final String sLibref, final String sTable, final JDBCTableModel model)
   {
      // Each call starts a new thread, and m_thread keeps only the last one. Earlier counts still
      // run and report.
      m_thread = new Thread("RowCount") //$NON-NLS-1$
      {
         public void run()
         {
            try
            {
               WsAppServer server = model.getAppServer();
               // Without a server the count ends silently, and the listeners are never told.
               if (server == null)
                  return;
               MVAResultSet rs = server.submitSQLStatement("select count(*) from " + sLibref + "." + sTable); //$NON-NLS-1$ //$NON-NLS-2$
               try
               {
                  // An empty result, or a dispose during the query, reports nothing. The finally
                  // block still closes the result set.
                  if (!rs.next() || m_bDisposed)
                     return;
                  long count = rs.getLong(1);
                  // Listeners take an int, so for example 3,000,000,000 rows are reported as
                  // 2,147,483,647 after the message.
                  if (count > Integer.MAX_VALUE)
                  {
                     MessageUtil.displayMessage(bundle.getString("RowCount.TooMany.txt"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                     count = Integer.MAX_VALUE;
                  }
                  notifyListeners((int) count);
               }
               finally
               {
                  rs.close();
               }
            }
            catch (Exception e)
            {
               // Failures after dispose are not shown.
               if (!m_bDisposed)
                  MessageUtil.displayMessage(bundle.formatString("RowCount.Exception.fmt.txt", e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
         }
      };
      // The thread is a daemon, so a count still running does not keep the application from
      // exiting.
      m_thread.setDaemon(true);
      m_thread.start();
   }

   private void notifyListeners(final int count)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // The flag is checked again here, because dispose may come between posting this and
            // running it.
            if (m_bDisposed)
               return;
            for (int i = 0; i < m_listeners.size(); i++)
               ((RowCountListener) m_listeners.get(i)).updateRowCount(count);
         }
      });
   }

   /** Stops telling the listeners; a count still running is dropped. */
   public void dispose()
   {
      // The thread is not interrupted. The flag alone makes it drop its result.
      m_bDisposed = true;
      m_listeners.clear();
      m_thread = null;
   }
}
