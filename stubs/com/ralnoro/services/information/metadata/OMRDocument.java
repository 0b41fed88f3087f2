// Stand-in for the information service: a document object, created new in a repository.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.Workspace;

public class OMRDocument extends Metadata {

   public static final UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);

   /** Creates the document in the repository; it is filed in no folder until the caller files it. */
   public OMRDocument(RepositoryInterface repository, String name, FolderInterface folder) {
      super(create(repository, name));
   }

   private static Object create(RepositoryInterface repository, String name) {
      try {
         MdFactory factory = Workspace.getMdFactory();
         return factory.createComplexMetadataObject(factory.createObjectStore(), name, "Document", repository.getFQID());
      } catch (Exception e) {
         throw new ServiceException(e.getMessage());
      }
   }
}
