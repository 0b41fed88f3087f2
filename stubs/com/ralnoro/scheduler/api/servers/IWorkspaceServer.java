// Stand-in for the code-execution server's connector: no network; sign-in against the user and
// password that the system properties wadmin.server.user and wadmin.server.password name.
package com.ralnoro.scheduler.api.servers;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.metadata.remote.ServerContext;

public class IWorkspaceServer {

   private IWorkspace m_workspace;

   /** The session always runs on this machine; the given machine and port are not contacted. */
   public IWorkspaceServer(ServerContext context, String classId, String machine, int port) {
   }

   /** Opens a session when user and password match the configured ones; false otherwise. */
   public boolean makeConnection(String user, String password) {
      String expectedUser = System.getProperty("wadmin.server.user");
      String expectedPassword = System.getProperty("wadmin.server.password");
      if (expectedUser == null || !expectedUser.equals(user)
            || expectedPassword == null || !expectedPassword.equals(password)) {
         m_workspace = null;
         return false;
      }
      m_workspace = new LocalWorkspace();
      return true;
   }

   public IWorkspace getWorkspace() {
      return m_workspace;
   }
}
