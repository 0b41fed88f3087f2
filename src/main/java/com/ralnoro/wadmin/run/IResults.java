package com.ralnoro.wadmin.run;

import com.ralnoro.editor.LogListHolder;

/**
 * The results of running or validating code: its log and output, and its status.
 */
public interface IResults
{
   LogListHolder getLog();

   LogListHolder getOutput();

   int getStatus();
}
