// Stand-in for the host framework: the server requests of the application, one per metadata object, by the object's id.
package com.ralnoro.workspace;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ralnoro.metadata.remote.CMetadata;

public class WsJobSubmissionManager
{
   private static final WsJobSubmissionManager s_instance = new WsJobSubmissionManager();

   private final Map m_mapRequests = new LinkedHashMap();
   private final PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
   /** Passes each request's changes (its job status and times) on to the manager's listeners. */
   private final PropertyChangeListener m_lsnrRequests = e -> m_pcs.firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());

   /** The property whose change tells that a request was made or cleared. */
   public static final String REQUESTS = "WsServerRequests"; //$NON-NLS-1$

   public static WsJobSubmissionManager getInstance()
   {
      return s_instance;
   }

   public synchronized WsServerRequest getWsServerRequest(String sFQID)
   {
      return (WsServerRequest) m_mapRequests.get(sFQID);
   }

   public synchronized WsServerRequest makeWsServerRequest(CMetadata object)
   {
      WsServerRequest request = new WsServerRequest(object);
      WsServerRequest old = (WsServerRequest) m_mapRequests.put(request.getMetadataFQID(), request);
      if (old != null)
         old.removePropertyChangeListener(m_lsnrRequests);
      request.addPropertyChangeListener(m_lsnrRequests);
      m_pcs.firePropertyChange(REQUESTS, null, request);
      return request;
   }

   /** The job status of the object's request, or null when it has none. */
   public synchronized String getWsServerRequestStatus(String sFQID)
   {
      WsServerRequest request = getWsServerRequest(sFQID);
      return request == null ? null : request.getPropertyString("jobstatus");
   }

   public synchronized void clearServerRequest(String sFQID)
   {
      WsServerRequest request = (WsServerRequest) m_mapRequests.remove(sFQID);
      if (request != null)
      {
         request.removePropertyChangeListener(m_lsnrRequests);
         request.termWsServerRequest();
         m_pcs.firePropertyChange(REQUESTS, request, null);
      }
   }

   public synchronized void killAppServer(String sFQID)
   {
      WsServerRequest request = getWsServerRequest(sFQID);
      if (request != null)
         request.killAppServer();
   }

   public synchronized void termWsServerRequestCode(String sFQID)
   {
      clearServerRequest(sFQID);
   }

   /** The requests, in the order they were made. */
   public synchronized List getWsServerRequests()
   {
      return new ArrayList(m_mapRequests.values());
   }

   public void addPropertyChangeListener(PropertyChangeListener l)
   {
      m_pcs.addPropertyChangeListener(l);
   }

   public void removePropertyChangeListener(PropertyChangeListener l)
   {
      m_pcs.removePropertyChangeListener(l);
   }
}
