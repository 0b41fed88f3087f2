// Stand-in for the information service: the metadata server as the services see it.
package com.ralnoro.services.information;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

public interface ServerInterface {

   BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException, RemoteException;

   List browseSearch(Filter filter) throws ServiceException, RemoteException;

   MetadataInterface fetch(String key, boolean lock) throws ServiceException, RemoteException;

   MetadataInterface getObjectByPath(PathUrl url) throws ServiceException, RemoteException;

   FolderInterface getRootFolder() throws ServiceException, RemoteException;

   ChildServerInterface newChild(boolean transaction) throws ServiceException, RemoteException;

   RepositoryInterface getRepository(String name) throws ServiceException, RemoteException;

   String getRepositoryName(String fqid) throws ServiceException, RemoteException;

   TypeDescriptorInterface getTypeDescriptor(String publicType) throws ServiceException, RemoteException;

   void destroy() throws ServiceException, RemoteException;
}
