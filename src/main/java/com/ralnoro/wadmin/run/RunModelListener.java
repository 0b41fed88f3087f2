package com.ralnoro.wadmin.run;

/**
 * Hears of changes to a run model and of what happens while its code runs.
 */
public interface RunModelListener
{
   /**
    * RuntimeStatusTableModel answers this by reading the whole list of run models again.
    */
   void modelChanged(RunModelEvent ev);

   void runEventHappened(RunEvent ev);
}
