// Stand-in for the host framework: a request that submits code for a metadata object to a code-execution server, with its job status as bound properties.
package com.ralnoro.workspace;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;

public class WsServerRequest
{
   public static final String JOBRUNNING = "Running";
   public static final String JOBSUCCESSFUL = "Completed";
   public static final String JOBERRORED = "Errors";
   public static final String JOBABORTED = "Aborted";
   public static final String JOBKILLED = "Killed";
   public static final String JOBTERMINATED = "Terminated";
   public static final String JOBCANCELLED = "Cancelled";
   public static final String JOBCANCELINPROGRESS = "Cancelling";
   /** The name of the property whose change tells that the request has ended. */
   public static final String DISPOSED = "disposed";

   private final CMetadata m_object;
   private final Map m_mapProperties = new HashMap();
   private final PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
   private final EventListenerList m_listeners = new EventListenerList();
   private WsAppServer m_appServer;
   private String m_sCode;
   private String m_sSubmitType;
   private String m_sMessage = "";
   private Thread m_thread;

   public WsServerRequest(CMetadata object)
   {
      m_object = object;
      m_mapProperties.put("jobstatus", "");
   }

   public String getMetadataFQID()
   {
      try
      {
         return m_object == null ? null : m_object.getFQID();
      }
      catch (Exception e)
      {
         return null;
      }
   }

   public void addPropertyChangeListener(PropertyChangeListener l)
   {
      m_pcs.addPropertyChangeListener(l);
   }

   public void removePropertyChangeListener(PropertyChangeListener l)
   {
      m_pcs.removePropertyChangeListener(l);
   }

   public void addcWsAppServerEventListener(WsAppServerEventListener l)
   {
      m_listeners.add(WsAppServerEventListener.class, l);
   }

   public void removecWsAppServerEventListener(WsAppServerEventListener l)
   {
      m_listeners.remove(WsAppServerEventListener.class, l);
   }

   private void setProperty(String sName, Object value)
   {
      Object old = m_mapProperties.put(sName, value);
      m_pcs.firePropertyChange(sName, old, value);
   }

   public String getPropertyString(String sName)
   {
      Object o = m_mapProperties.get(sName);
      return o == null ? "" : o.toString();
   }

   public int getPropertyInt(String sName)
   {
      Object o = m_mapProperties.get(sName);
      return o instanceof Number ? ((Number) o).intValue() : 0;
   }

   public Date getPropertyDate(String sName)
   {
      Object o = m_mapProperties.get(sName);
      return o instanceof Date ? (Date) o : null;
   }

   public String getMessage()
   {
      return m_sMessage;
   }

   public void setCodeToSubmit(String sCode)
   {
      m_sCode = sCode;
   }

   public String getSubmitType()
   {
      return m_sSubmitType;
   }

   public void setSubmitType(String sType)
   {
      m_sSubmitType = sType;
   }

   public void setWsAppServer(WsAppServer server)
   {
      m_appServer = server;
   }

   /** The server set, else one on the default server when the options name one (null when they don't). */
   public WsAppServer getAppServer()
   {
      String sDefault = WsAppServer.getDefaultAppServerFQID();
      if (m_appServer == null && sDefault != null && sDefault.length() > 0)
         m_appServer = WsAppServer.createDefaultAppServer(false);
      return m_appServer;
   }

   /** The server to use: the one set, else a new default one. */
   public WsAppServer refreshWsAppServer()
   {
      if (m_appServer == null || m_appServer.isKilled())
         m_appServer = WsAppServer.createDefaultAppServer();
      return m_appServer;
   }

   public String getDefaultWsAppServerId()
   {
      return WsAppServer.getDefaultAppServerFQID();
   }

   public String getWsAppServerName() throws MdException, RemoteException
   {
      return m_appServer == null ? null : m_appServer.getServerName();
   }

   public LogListHolder getLogText()
   {
      return m_appServer == null ? new LogListHolder(new String[0], new Integer[0]) : m_appServer.getLog();
   }

   public LogListHolder getOutputText()
   {
      return m_appServer == null ? new LogListHolder(new String[0], new Integer[0]) : m_appServer.getOutput();
   }

   /** Submits the code on a worker thread; jobstatus goes to Running, then to Completed, Errors or Aborted. */
   public synchronized void startCodeSubmit()
   {
      final WsAppServer server = refreshWsAppServer();
      setProperty("starttime", new Date());
      setProperty("jobstatus", JOBRUNNING);
      m_thread = new Thread(new Runnable()
      {
         public void run()
         {
            String sStatus;
            try
            {
               server.submitSASCode(m_sCode);
               boolean bErrors = server.getLogBuffer().indexOf("\nERROR") >= 0 || server.getLogBuffer().indexOf("ERROR") == 0;
               m_mapProperties.put("status", Integer.valueOf(bErrors ? 2 : 0));
               sStatus = bErrors ? JOBERRORED : JOBSUCCESSFUL;
            }
            catch (RuntimeException e)
            {
               m_sMessage = e.getLocalizedMessage();
               m_mapProperties.put("status", Integer.valueOf(3));
               sStatus = server.isKilled() ? JOBKILLED : JOBABORTED;
            }
            setProperty("endtime", new Date());
            WsAppServerEvent evt = new WsAppServerEvent(WsServerRequest.this, WsAppServerEvent.LOG_TEXT, server.getLog());
            Object[] aListeners = m_listeners.getListenerList();
            for (int i = aListeners.length - 1; i > 0; i -= 2)
               ((WsAppServerEventListener) aListeners[i]).eventHappened(evt);
            setProperty("jobstatus", sStatus);
         }
      }, "WsServerRequest");
      m_thread.start();
   }

   /** Stops the submit: the server session is killed. */
   public void killAppServer()
   {
      if (m_appServer != null)
      {
         setProperty("jobstatus", JOBCANCELINPROGRESS);
         m_appServer.kill();
      }
   }

   /** Ends the request: listeners get the DISPOSED change. */
   public void termWsServerRequest()
   {
      m_pcs.firePropertyChange(DISPOSED, null, DISPOSED);
      m_appServer = null;
   }
}
