// Stand-in for the information service: a repository object as the service hands it out.
package com.ralnoro.services.information.metadata;

public interface MetadataInterface {

   /** The repository object itself. */
   Object getRepositoryEntity();

   String getIdentifier();

   FolderInterface getParent();

   PathUrl getPathUrl();

   void update();
}
