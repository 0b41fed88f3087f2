// Stand-in for the host framework: an application server session on a server context, over a WsAppServer.
package com.ralnoro.workspace;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.remote.ServerContext;

public class AppServer
{
   private WsAppServer m_server;

   public AppServer()
   {
   }

   public AppServer(WsAppServer server)
   {
      m_server = server;
   }

   public ServerContext getServerContext()
   {
      return m_server != null ? m_server.getServerContext() : null;
   }

   public IWorkspace makeConnection() throws AppServerException
   {
      if (m_server == null)
         throw new AppServerException("No application server is defined.");
      m_server.open();
      return m_server.getWorkspace();
   }

   public void termAppServer()
   {
      if (m_server != null)
         m_server.dispose();
   }
}
