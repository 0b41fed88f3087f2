package com.ralnoro.wadmin.jobeditor.diagram;

/**
 * Base of the runnables handed to an operation runner that record whether their run() worked,
 * so that the caller can read the result once the operation is over.
 */
public abstract class AbstractWasSuccessfulRunnable implements Runnable
{
   /**
    * False until a subclass sets it, so a run that never sets it reads as failed.
    */
   private boolean m_bSuccessful;

   public boolean wasSuccessful()
   {
      return m_bSuccessful;
   }

   protected void setSuccessful(boolean bSuccessful)
   {
      m_bSuccessful = bSuccessful;
   }
}
