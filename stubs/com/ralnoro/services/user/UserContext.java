// Stand-in for the services: a user's context on this machine, whose server is the local repository.
package com.ralnoro.services.user;

import com.ralnoro.services.information.InformationServer;
import com.ralnoro.services.information.ServerInterface;

public class UserContext implements UserContextInterface {

   private final ServerInterface m_server = new InformationServer();

   public ServerInterface getAuthServer() {
      return m_server;
   }
}
