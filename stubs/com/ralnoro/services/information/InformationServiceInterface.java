// Stand-in for the information service: looks objects up for a user.
package com.ralnoro.services.information;

import java.rmi.RemoteException;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

public interface InformationServiceInterface {

   MetadataInterface getObjectByPath(UserContextInterface user, PathUrl url) throws ServiceException, RemoteException;
}
