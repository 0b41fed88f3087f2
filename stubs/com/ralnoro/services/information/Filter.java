// Stand-in for the information service: what a browse search looks for, and the matching of an
// XMLSelect search ("Type[@Attr='value'][Association/Type[@Attr='value']]") against an object.
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Filter {

   /** The component whose objects the search is limited to; null for the whole repository. */
   protected Object _component;

   private String m_type;
   private String m_attribute;
   private String m_value;
   private String m_explicitSearch;
   private String m_template;
   private int m_flags;
   private String m_repository;

   public Filter() {
   }

   /** Matches objects whose attribute equals the value. */
   public Filter(String attribute, int comparison, String value) {
      m_attribute = attribute;
      m_value = value;
   }

   public void setType(String type) {
      m_type = type;
   }

   public String getOMRType() {
      return m_type != null ? m_type : "Root";
   }

   public void setExplicitSearchString(String name, String xmlSelect) {
      m_explicitSearch = xmlSelect;
   }

   public void setOMRTemplate(String template) {
      m_template = template;
   }

   public void setOMRFlags(int flags) {
      m_flags = flags;
   }

   public void setOMRRepository(String repository) {
      m_repository = repository;
   }

   public String getOMRRepository() {
      return m_repository;
   }

   protected String component2Select(Object component) {
      if (component == null) {
         return "";
      }
      return "[@Id='" + MdAccess.getString(component, "ID") + "']";
   }

   public String getXMLSelectString() {
      if (m_explicitSearch != null && m_explicitSearch.length() > 0) {
         return m_explicitSearch;
      }
      if (m_attribute == null) {
         return "";
      }
      return "<XMLSelect Search=\"" + getOMRType() + "[@" + m_attribute + "='" + m_value + "']\" />";
   }

   /** The objects the search looks at: the one object for an id search, else the objects of the type. */
   public List candidates() {
      if ("Id".equalsIgnoreCase(m_attribute)) {
         List one = new ArrayList();
         Object object = MdAccess.getObject(m_value);
         if (object != null) {
            one.add(object);
         }
         return one;
      }
      return MdAccess.getObjects(getOMRType());
   }

   /** True when the object is of the filter's type and meets its XMLSelect search. */
   public boolean matches(Object object) {
      String search = searchOf(getXMLSelectString());
      if (search == null) {
         return isType(object, getOMRType());
      }
      return matchesStep(object, search);
   }

   private static String searchOf(String xmlSelect) {
      int at = xmlSelect.toLowerCase().indexOf("search=\"");
      if (at < 0) {
         return null;
      }
      int start = at + 8;
      int end = xmlSelect.indexOf('"', start);
      return unescape(end < 0 ? xmlSelect.substring(start) : xmlSelect.substring(start, end)).trim();
   }

   /** "Type[pred][pred]" against one object. */
   private static boolean matchesStep(Object object, String step) {
      int bracket = step.indexOf('[');
      String type = bracket < 0 ? step : step.substring(0, bracket);
      if (!isType(object, type.trim())) {
         return false;
      }
      List predicates = bracketed(bracket < 0 ? "" : step.substring(bracket));
      for (Iterator it = predicates.iterator(); it.hasNext();) {
         String predicate = ((String) it.next()).trim();
         if (predicate.startsWith("@")) {
            int eq = predicate.indexOf('=');
            String attribute = predicate.substring(1, eq).trim();
            String value = predicate.substring(eq + 1).trim();
            value = value.substring(1, value.length() - 1);
            String actual = MdAccess.getString(object, attribute);
            boolean idMatch = "Id".equalsIgnoreCase(attribute) && value.equals(idOf(object));
            if (!idMatch && (actual == null || !actual.equalsIgnoreCase(value))) {
               return false;
            }
         } else if (!matchesPath(object, predicate)) {
            return false;
         }
      }
      return true;
   }

   /** "Association/Type[...]/Association/Type[...]" from an object. */
   private static boolean matchesPath(Object object, String path) {
      int slash = topLevelSlash(path, 0);
      String association = path.substring(0, slash);
      int next = topLevelSlash(path, slash + 1);
      String step = next < 0 ? path.substring(slash + 1) : path.substring(slash + 1, next);
      for (Iterator it = MdAccess.getList(object, association).iterator(); it.hasNext();) {
         Object related = it.next();
         if (matchesStep(related, step) && (next < 0 || matchesPath(related, path.substring(next + 1)))) {
            return true;
         }
      }
      return false;
   }

   private static int topLevelSlash(String path, int from) {
      int depth = 0;
      for (int i = from; i < path.length(); i++) {
         char c = path.charAt(i);
         if (c == '[') depth++;
         else if (c == ']') depth--;
         else if (c == '/' && depth == 0) return i;
      }
      return -1;
   }

   private static List bracketed(String text) {
      List parts = new ArrayList();
      int depth = 0;
      int start = -1;
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         if (c == '[' && depth++ == 0) {
            start = i + 1;
         } else if (c == ']' && --depth == 0) {
            parts.add(text.substring(start, i));
         }
      }
      return parts;
   }

   static boolean isType(Object object, String type) {
      return "Root".equals(type) || type.equals(MdAccess.getString(object, "MetadataType"));
   }

   static String idOf(Object object) {
      String id = MdAccess.getString(object, "FQID");
      return id != null ? id : MdAccess.getString(object, "ID");
   }

   private static String unescape(String text) {
      return text.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
   }
}
