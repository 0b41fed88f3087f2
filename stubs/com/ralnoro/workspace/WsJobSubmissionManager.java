// Stand-in for the host framework: the server requests of the application, one per metadata object, by the object's id.
package com.ralnoro.workspace;

import java.util.HashMap;
import java.util.Map;

import com.ralnoro.metadata.remote.CMetadata;

public class WsJobSubmissionManager
{
   private static final WsJobSubmissionManager s_instance = new WsJobSubmissionManager();

   private final Map m_mapRequests = new HashMap();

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
      m_mapRequests.put(request.getMetadataFQID(), request);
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
         request.termWsServerRequest();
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
}
