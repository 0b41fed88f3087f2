// Stand-in for the information service's back end: reads the metadata repository of this program
// (Workspace.getMdFactory()) by id, by type and by attribute name.
package com.ralnoro.services.information;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.metadata.remote.impl.MdObjectImpl;
import com.ralnoro.workspace.Workspace;

public final class MdAccess {

   private MdAccess() {
   }

   /** The object with the id before any "/" in the key (keys read "id/Type"), or null. */
   public static Object getObject(String key) {
      if (key == null) {
         return null;
      }
      int slash = key.indexOf('/');
      String id = slash < 0 ? key : key.substring(0, slash);
      try {
         return Workspace.getMdFactory().getObject(id);
      } catch (Exception e) {
         throw new ServiceException(e.getMessage());
      }
   }

   /** All objects of a metadata type in the repository. */
   public static List getObjects(String type) {
      try {
         MdFactory factory = Workspace.getMdFactory();
         List found = factory.getOMIUtil().getMetadataObjectsSubset(null, null, type, 0, "");
         return found == null ? Collections.EMPTY_LIST : found;
      } catch (Exception e) {
         throw new ServiceException(e.getMessage());
      }
   }

   /** The value the object's get[Name]() returns, the name's case aside; null when it has no such getter. */
   public static Object get(Object target, String name) {
      if (target == null || name == null || name.length() == 0) {
         return null;
      }
      // The service's MetadataType of an object is the object's own type.
      if ("MetadataType".equalsIgnoreCase(name) && target instanceof CMetadata) {
         try {
            return ((CMetadata) target).getCMetadataType();
         } catch (Exception e) {
            throw new ServiceException(e.getMessage());
         }
      }
      Method[] methods = target.getClass().getMethods();
      for (int i = 0; i < methods.length; i++) {
         if (methods[i].getParameterTypes().length == 0 && methods[i].getName().equalsIgnoreCase("get" + name)) {
            try {
               methods[i].setAccessible(true);
               Object value = methods[i].invoke(target);
               // An association that the model keeps as a list (a table's TablePackages, its OwningFile) is read as that list.
               String assoc = methods[i].getName().substring(3);
               java.util.Map assocs = target instanceof CMetadata && value instanceof CMetadata ? MdObjectImpl.of(target).getAssocs() : Collections.EMPTY_MAP;
               for (Object list : new Object[] { assocs.get(assoc + "s"), assocs.get(assoc) })
                  if (list instanceof List && ((List) list).contains(value))
                     return list;
               return value;
            } catch (Exception e) {
               throw new ServiceException(e.getMessage());
            }
         }
      }
      return null;
   }

   /** An association's objects as a list (empty when the object has none). */
   public static List getList(Object target, String name) {
      Object value = get(target, name);
      if (value instanceof Collection) {
         return new ArrayList((Collection) value);
      }
      if (value instanceof Object[]) {
         List list = new ArrayList();
         Collections.addAll(list, (Object[]) value);
         return list;
      }
      List list = new ArrayList();
      if (value != null) {
         list.add(value);
      }
      return list;
   }

   public static String getString(Object target, String name) {
      Object value = get(target, name);
      return value == null ? null : value.toString();
   }
}
