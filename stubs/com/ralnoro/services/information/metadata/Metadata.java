// Stand-in for the information service: the service's view of one repository object.
package com.ralnoro.services.information.metadata;

import java.util.List;

import com.ralnoro.services.information.MdAccess;
import com.ralnoro.services.information.metadata.etl.ApplicationObject;

public class Metadata implements MetadataInterface {

   private final Object m_entity;

   public Metadata(Object entity) {
      m_entity = entity;
   }

   /** A folder view for folders (and the folder root), a plain view for other objects. */
   public static MetadataInterface wrap(Object entity) {
      if (entity == null) {
         return null;
      }
      String type = MdAccess.getString(entity, "MetadataType");
      if ("Tree".equals(type) || "SoftwareComponent".equals(type)) {
         return new Folder(entity);
      }
      if ("Transformation".equals(type)) {
         return new ApplicationObject(entity);
      }
      return new Metadata(entity);
   }

   public Object getRepositoryEntity() {
      return m_entity;
   }

   public String getIdentifier() {
      String id = MdAccess.getString(m_entity, "FQID");
      return id != null ? id : MdAccess.getString(m_entity, "ID");
   }

   public String getName() {
      return MdAccess.getString(m_entity, "Name");
   }

   /** The folder the object is filed in (a folder's parent folder); null at the top. */
   public FolderInterface getParent() {
      String type = MdAccess.getString(m_entity, "MetadataType");
      List parents = MdAccess.getList(m_entity, "Tree".equals(type) ? "ParentTree" : "Trees");
      return parents.isEmpty() ? null : new Folder(parents.get(0));
   }

   public PathUrl getPathUrl() {
      StringBuilder path = new StringBuilder("/" + getName());
      for (FolderInterface parent = getParent(); parent != null; parent = parent.getParent()) {
         path.insert(0, "/" + ((Metadata) parent).getName());
      }
      PathUrl url = new PathUrl(path.toString());
      url.setType(this instanceof FolderInterface ? "Folder" : MdAccess.getString(m_entity, "MetadataType"));
      return url;
   }

   /** Changes are made on the repository object itself, so there is nothing more to send. */
   public void update() {
   }

   public boolean equals(Object o) {
      return o instanceof Metadata && ((Metadata) o).m_entity.equals(m_entity);
   }

   public int hashCode() {
      return m_entity.hashCode();
   }
}
