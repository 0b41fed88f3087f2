// Stand-in for the host framework: runs a long operation on a worker thread and, when it lasts, shows its title and message in a modal progress dialog with a Cancel button.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class OpRequestUI
{
   private final Component m_owner;
   private String m_sTitle;
   private String m_sMessage;
   private int m_iDelay = 500;
   private boolean m_bStatusBar;
   private Dimension m_dimMessage;
   private volatile boolean m_bCancelled;
   private JDialog m_dlg;
   private final JLabel m_lblMessage = new JLabel(" ");

   public OpRequestUI()
   {
      this(null, null, null);
   }

   public OpRequestUI(String sMessage)
   {
      this(null, sMessage, null);
   }

   public OpRequestUI(Component owner)
   {
      this(owner, null, null);
   }

   public OpRequestUI(Component owner, String sMessage, String sTitle)
   {
      m_owner = owner;
      m_sTitle = sTitle;
      setMessage(sMessage);
   }

   /** The fourth text describes the operation, after the message. */
   public OpRequestUI(Component owner, String sMessage, String sTitle, String sDescription)
   {
      this(owner, sDescription == null ? sMessage : sMessage + " " + sDescription, sTitle);
   }

   public void setTitle(String sTitle)
   {
      m_sTitle = sTitle;
      if (m_dlg != null)
         m_dlg.setTitle(sTitle);
   }

   public void setMessage(final String sMessage)
   {
      m_sMessage = sMessage;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            m_lblMessage.setText(m_sMessage == null || m_sMessage.length() == 0 ? " " : m_sMessage);
         }
      });
      if (m_bStatusBar && sMessage != null)
         Workspace.getDefaultLogger().info(sMessage);
   }

   public void setMessagePreferredSize(Dimension dim)
   {
      m_dimMessage = dim;
   }

   public void setDelayBeforeProgressCancelDialog(int iMillis)
   {
      m_iDelay = iMillis;
   }

   public void setProgressShownOnStatusBar(boolean bShown)
   {
      m_bStatusBar = bShown;
   }

   public boolean isCancelled()
   {
      return m_bCancelled;
   }

   /** Shows the status text in the progress dialog. */
   public void displayMessage(String sMessage)
   {
      setMessage(sMessage);
   }

   /** Runs the runnables one after the other; returns when they are done. */
   public void execute(Runnable... aRuns)
   {
      runUninterrupted(aRuns, false);
   }

   /** As execute, with a Cancel button that tells the run to stop; InterruptedException when the wait for it is interrupted. */
   public void executeWithCancel(Runnable run) throws InterruptedException
   {
      run(new Runnable[] {run}, true);
   }

   /** As execute, with a Cancel button that cancels the operation. */
   public void executeWithCancel(WsAbstractOperation op)
   {
      runUninterrupted(new Runnable[] {op}, true);
   }

   private void runUninterrupted(Runnable[] aRuns, boolean bCancel)
   {
      try
      {
         run(aRuns, bCancel);
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   private void run(final Runnable[] aRuns, final boolean bCancel) throws InterruptedException
   {
      m_bCancelled = false;
      boolean bDialog = SwingUtilities.isEventDispatchThread() && !GraphicsEnvironment.isHeadless();
      if (bDialog)
         m_dlg = createDialog(aRuns, bCancel);
      final Throwable[] aError = new Throwable[1];
      Thread thread = new Thread(new Runnable()
      {
         public void run()
         {
            try
            {
               for (int i = 0; i < aRuns.length && !m_bCancelled; i++)
                  aRuns[i].run();
            }
            catch (Throwable t)
            {
               aError[0] = t;
            }
            finally
            {
               final JDialog dlg = m_dlg;
               if (dlg != null)
                  SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        dlg.dispose();
                     }
                  });
            }
         }
      }, m_sTitle != null ? m_sTitle : "OpRequestUI");
      thread.start();
      try
      {
         thread.join(bDialog ? Math.max(1, m_iDelay) : 0);
         if (thread.isAlive() && bDialog)
            m_dlg.setVisible(true);
         thread.join();
      }
      finally
      {
         m_dlg = null;
      }
      if (aError[0] != null)
      {
         Workspace.getDefaultLogger().error(m_sTitle, aError[0]);
         if (aError[0] instanceof RuntimeException)
            throw (RuntimeException) aError[0];
         throw new RuntimeException(aError[0]);
      }
   }

   private JDialog createDialog(final Runnable[] aRuns, boolean bCancel)
   {
      Window owner = m_owner == null ? Workspace.getWorkspace() : m_owner instanceof Window ? (Window) m_owner : SwingUtilities.getWindowAncestor(m_owner);
      JDialog dlg = new JDialog(owner, m_sTitle, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
      dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      JPanel pnl = new JPanel(new BorderLayout(8, 8));
      pnl.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
      if (m_dimMessage != null)
         m_lblMessage.setPreferredSize(m_dimMessage);
      pnl.add(m_lblMessage, BorderLayout.NORTH);
      JProgressBar bar = new JProgressBar();
      bar.setIndeterminate(true);
      pnl.add(bar, BorderLayout.CENTER);
      if (bCancel)
      {
         final JButton btn = new JButton("Cancel");
         btn.addActionListener(e -> {
            m_bCancelled = true;
            for (int i = 0; i < aRuns.length; i++)
               if (aRuns[i] instanceof WsAbstractOperation)
                  ((WsAbstractOperation) aRuns[i]).cancelOperation();
            btn.setEnabled(false);
         });
         JPanel pnlButtons = new JPanel();
         pnlButtons.add(btn);
         pnl.add(pnlButtons, BorderLayout.SOUTH);
      }
      dlg.setContentPane(pnl);
      dlg.pack();
      dlg.setLocationRelativeTo(owner);
      return dlg;
   }
}
