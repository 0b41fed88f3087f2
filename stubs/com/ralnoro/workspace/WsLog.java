// Stand-in for the host framework: the application's log: a commons-logging log that also takes a message with a title, and one with a status code.
package com.ralnoro.workspace;

import org.apache.commons.logging.Log;

public class WsLog implements Log
{
   private final Log m_log;

   public WsLog(Log log)
   {
      m_log = log;
   }

   /** Logs the text under its title. */
   public void debug(String sTitle, String sMessage)
   {
      m_log.debug(sTitle + ": " + sMessage); //$NON-NLS-1$
   }

   /** Logs the message with the status code it is about. */
   public void info(int iCode, String sMessage)
   {
      m_log.info("[" + iCode + "] " + sMessage); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public boolean isDebugEnabled() { return m_log.isDebugEnabled(); }
   public boolean isErrorEnabled() { return m_log.isErrorEnabled(); }
   public boolean isFatalEnabled() { return m_log.isFatalEnabled(); }
   public boolean isInfoEnabled() { return m_log.isInfoEnabled(); }
   public boolean isTraceEnabled() { return m_log.isTraceEnabled(); }
   public boolean isWarnEnabled() { return m_log.isWarnEnabled(); }
   public void trace(Object message) { m_log.trace(message); }
   public void trace(Object message, Throwable t) { m_log.trace(message, t); }
   public void debug(Object message) { m_log.debug(message); }
   public void debug(Object message, Throwable t) { m_log.debug(message, t); }
   public void info(Object message) { m_log.info(message); }
   public void info(Object message, Throwable t) { m_log.info(message, t); }
   public void warn(Object message) { m_log.warn(message); }
   public void warn(Object message, Throwable t) { m_log.warn(message, t); }
   public void error(Object message) { m_log.error(message); }
   public void error(Object message, Throwable t) { m_log.error(message, t); }
   public void fatal(Object message) { m_log.fatal(message); }
   public void fatal(Object message, Throwable t) { m_log.fatal(message, t); }
}
