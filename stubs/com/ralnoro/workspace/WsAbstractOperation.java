// Stand-in for the host framework: an operation that an OpRequestUI runs, shows the progress of and can cancel.
package com.ralnoro.workspace;

public abstract class WsAbstractOperation implements Runnable
{
   protected final OpRequestUI m_opRequestUI;
   private volatile boolean m_bCancelled;

   public WsAbstractOperation(OpRequestUI opUI)
   {
      m_opRequestUI = opUI;
   }

   public boolean isOperationCancelled()
   {
      return m_bCancelled || (m_opRequestUI != null && m_opRequestUI.isCancelled());
   }

   public void cancelOperation()
   {
      m_bCancelled = true;
   }

   /** Shows the step the operation is at. */
   protected void updateProgress(String sMessage)
   {
      if (m_opRequestUI != null)
         m_opRequestUI.setMessage(sMessage);
   }
}
