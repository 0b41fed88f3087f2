// Stand-in for the information service: the metadata server as the services see it.
package com.ralnoro.services.information;

import java.util.List;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

public interface ServerInterface {

   BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException;

   List browseSearch(Filter filter) throws ServiceException;

   MetadataInterface fetch(String key, boolean lock) throws ServiceException;

   MetadataInterface getObjectByPath(PathUrl url) throws ServiceException;

   FolderInterface getRootFolder() throws ServiceException;

   ChildServerInterface newChild(boolean transaction) throws ServiceException;

   RepositoryInterface getRepository(String name) throws ServiceException;

   String getRepositoryName(String fqid) throws ServiceException;

   TypeDescriptorInterface getTypeDescriptor(String publicType) throws ServiceException;

   void destroy();
}
