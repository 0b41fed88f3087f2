// Stand-in for the information service: a folder of the repository's folder tree.
package com.ralnoro.services.information.metadata;

import java.util.List;

import com.ralnoro.services.information.RepositoryInterface;

public interface FolderInterface extends MetadataInterface {

   /** The subfolders (as folders) and the objects filed in this folder. */
   List getChildren();

   RepositoryInterface getRepository();
}
