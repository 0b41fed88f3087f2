// Stand-in for the host framework: an event of a code-execution server: the log text (id LOG_TEXT) after submitted code.
package com.ralnoro.workspace;

import java.util.EventObject;

import com.ralnoro.editor.LogListHolder;

public class WsAppServerEvent extends EventObject
{
   public static final int LOG_TEXT = 1;

   private final int m_iEventId;
   private final LogListHolder m_listText;

   public WsAppServerEvent(Object source, int iEventId, LogListHolder listText)
   {
      super(source);
      m_iEventId = iEventId;
      m_listText = listText;
   }

   public int getEventId()
   {
      return m_iEventId;
   }

   /** The log lines that the event carries. */
   public LogListHolder getListText()
   {
      return m_listText;
   }
}
