// Stand-in for the information service: the browse view over a repository object; attributes and
// associations are read through the object's getters by name.
package com.ralnoro.services.information.browse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.ralnoro.services.information.MdAccess;

public class BrowseObject implements BrowseMetadataInterface {

   private final Object m_object;

   public BrowseObject(Object object) {
      m_object = object;
   }

   /** The repository object this view reads. */
   public Object getObject() {
      return m_object;
   }

   public Object get(String name) {
      Object value = MdAccess.get(m_object, name);
      if (value instanceof Collection) {
         List list = new ArrayList();
         for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
            list.add(wrap(it.next()));
         }
         return list;
      }
      return wrap(value);
   }

   /** The service gives an attribute as the text of its value; an association's object as its own browse view. */
   private static Object wrap(Object value) {
      if (value instanceof Number) {
         return value.toString();
      }
      if (value == null || value instanceof String || value instanceof Boolean
            || value instanceof Character || value instanceof Date) {
         return value;
      }
      return new BrowseObject(value);
   }

   public String getName() {
      return MdAccess.getString(m_object, "Name");
   }

   public String getDescription() {
      return MdAccess.getString(m_object, "Desc");
   }

   public String getNativeType() {
      return MdAccess.getString(m_object, "MetadataType");
   }

   public String getReposId() {
      String id = MdAccess.getString(m_object, "FQID");
      return id != null ? id : MdAccess.getString(m_object, "ID");
   }

   /** The folders holding the object: a folder's parent folder, or the folders an object is filed in. */
   public List getParents() {
      List parents = new ArrayList();
      List source = isAFolder() ? MdAccess.getList(m_object, "ParentTree") : MdAccess.getList(m_object, "Trees");
      for (Iterator it = source.iterator(); it.hasNext();) {
         parents.add(new BrowseObject(it.next()));
      }
      return parents;
   }

   public boolean isAFolder() {
      return "Tree".equals(getNativeType());
   }

   public long getModifyDate() {
      Date date = getModifyDateAsDate();
      return date == null ? 0 : date.getTime();
   }

   public Date getModifyDateAsDate() {
      return parseDate(MdAccess.getString(m_object, "MetadataUpdated"));
   }

   public Date getCreateDateAsDate() {
      return parseDate(MdAccess.getString(m_object, "MetadataCreated"));
   }

   /** Reads a repository time stamp: seconds since 1 January 1960, or the forms 01Jan2020:10:00:00 and 2020-01-01T10:00:00. */
   static Date parseDate(String value) {
      if (value == null || value.trim().length() == 0) {
         return null;
      }
      try {
         return new Date((long) ((Double.parseDouble(value.trim()) - 315619200L) * 1000));
      } catch (NumberFormatException e) {
         // not milliseconds
      }
      String[] patterns = { "ddMMMyyyy:HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss" };
      for (int i = 0; i < patterns.length; i++) {
         try {
            return new SimpleDateFormat(patterns[i], Locale.ENGLISH).parse(value.trim());
         } catch (ParseException e) {
            // try the next form
         }
      }
      return null;
   }

   public boolean equals(Object o) {
      return o instanceof BrowseObject && ((BrowseObject) o).m_object.equals(m_object);
   }

   public int hashCode() {
      return m_object.hashCode();
   }

   public String toString() {
      return getName();
   }
}
