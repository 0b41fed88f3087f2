// Stand-in for the information service: looks paths up through the user's metadata server.
package com.ralnoro.services.information;

import java.rmi.RemoteException;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

public class InformationService implements InformationServiceInterface {

   public MetadataInterface getObjectByPath(UserContextInterface user, PathUrl url) throws RemoteException {
      return user.getAuthServer().getObjectByPath(url);
   }
}
