package com.ralnoro.wadmin.viewdata2.event;

import java.util.EventListener;

/**
 * Told by a model that shows a table through a plain SQL query, with no metadata about its
 * columns, when the user asks to refresh it: the listener then shows the table anew, the usual
 * way.
 */
public interface JDBCSQLQueryModelListener extends EventListener
{
   /**
    * Called when the user asks to refresh; the listener then shows the table anew.
    */
   public void refresh();
}
