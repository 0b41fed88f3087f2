// Stand-in for the information service: a folder (a Tree, or the root SoftwareComponent whose
// SoftwareTrees are the top folders).
package com.ralnoro.services.information.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.services.information.MdAccess;
import com.ralnoro.services.information.Repository;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.util.UsageVersion;

public class Folder extends Metadata implements FolderInterface {

   public static final UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);

   public Folder(Object entity) {
      super(entity);
   }

   public List getChildren() {
      Object entity = getRepositoryEntity();
      List children = new ArrayList();
      if ("SoftwareComponent".equals(MdAccess.getString(entity, "MetadataType"))) {
         for (Iterator it = MdAccess.getList(entity, "SoftwareTrees").iterator(); it.hasNext();) {
            children.add(new Folder(it.next()));
         }
         return children;
      }
      for (Iterator it = MdAccess.getList(entity, "SubTrees").iterator(); it.hasNext();) {
         children.add(new Folder(it.next()));
      }
      for (Iterator it = MdAccess.getList(entity, "Members").iterator(); it.hasNext();) {
         children.add(Metadata.wrap(it.next()));
      }
      return children;
   }

   public RepositoryInterface getRepository() {
      String id = MdAccess.getString(getRepositoryEntity(), "RepositoryID");
      return new Repository(id, id);
   }
}
