// Stand-in for the metadata server's information service: answers fetches, searches and path
// look-ups over this program's metadata repository; no network.
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.browse.BrowseObject;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

public class InformationServer implements ChildServerInterface {

   /** The class id of the component whose software trees are the top folders. */
   private static final String ROOT_COMPONENT_CLASS = "E5F27790-2149-11D6-8828-AA0004006D06";

   public BrowseMetadataInterface browseFetch(String key, Filter filter) {
      return new BrowseObject(find(key));
   }

   public List browseSearch(Filter filter) {
      List found = new ArrayList();
      String repository = filter.getOMRRepository();
      for (Iterator it = filter.candidates().iterator(); it.hasNext();) {
         Object object = it.next();
         String objectRepository = MdAccess.getString(object, "RepositoryID");
         if (repository != null && objectRepository != null && !repository.equals(objectRepository)) {
            continue;
         }
         if (filter.matches(object)) {
            found.add(new BrowseObject(object));
         }
      }
      return found;
   }

   public MetadataInterface fetch(String key, boolean lock) {
      return Metadata.wrap(find(key));
   }

   private static Object find(String key) {
      Object object = MdAccess.getObject(key);
      if (object == null) {
         throw new ServiceException("No object has the id " + key + ".");
      }
      return object;
   }

   /** Walks the folders from the top one by one; null when a name along the path is missing. */
   public MetadataInterface getObjectByPath(PathUrl url) {
      String[] names = url.getNames();
      boolean wantFolder = url.getType() == null || "Folder".equals(url.getType()) || "Tree".equals(url.getType());
      MetadataInterface current = getRootFolder();
      for (int i = 0; i < names.length; i++) {
         boolean last = i == names.length - 1;
         MetadataInterface next = null;
         for (Iterator it = ((FolderInterface) current).getChildren().iterator(); it.hasNext() && next == null;) {
            Metadata child = (Metadata) it.next();
            boolean isFolder = child instanceof FolderInterface;
            if (!names[i].equals(child.getName())) {
               continue;
            }
            if (!last ? isFolder : (wantFolder ? isFolder
                  : url.getType().equals(MdAccess.getString(child.getRepositoryEntity(), "MetadataType")))) {
               next = child;
            }
         }
         if (next == null) {
            return null;
         }
         current = next;
      }
      return current;
   }

   /** The component that holds the top folders. */
   public FolderInterface getRootFolder() {
      List components = MdAccess.getObjects("SoftwareComponent");
      for (Iterator it = components.iterator(); it.hasNext();) {
         Object component = it.next();
         if (ROOT_COMPONENT_CLASS.equals(MdAccess.getString(component, "ClassIdentifier"))) {
            return new Folder(component);
         }
      }
      throw new ServiceException("The repository has no folder root.");
   }

   public ChildServerInterface newChild(boolean transaction) {
      return new InformationServer();
   }

   public RepositoryInterface getRepository(String name) {
      return new Repository(name, name);
   }

   public String getRepositoryName(String fqid) {
      return fqid;
   }

   public TypeDescriptorInterface getTypeDescriptor(final String publicType) {
      return new TypeDescriptorInterface() {
         public String getTypeName() {
            return publicType;
         }

         public String getType() {
            return publicType;
         }
      };
   }

   /** Changes go straight to the repository objects; a session has nothing of its own to end. */
   public void destroy() {
   }

   public void rollback() {
   }
}
