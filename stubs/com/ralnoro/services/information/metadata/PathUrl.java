// Stand-in for the information service: a folder path such as "/Shared Data/Jobs/Load(Job)", the
// type in parentheses being optional.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.ServerInterface;

public class PathUrl {

   private final String m_path;
   private String m_type;

   public PathUrl(String path) {
      String text = path == null ? "" : path.trim();
      if (text.endsWith(")") && text.lastIndexOf('(') > text.lastIndexOf('/')) {
         m_type = text.substring(text.lastIndexOf('(') + 1, text.length() - 1);
         text = text.substring(0, text.lastIndexOf('('));
      }
      if (text.length() > 1 && text.endsWith("/")) {
         text = text.substring(0, text.length() - 1);
      }
      m_path = text.startsWith("/") ? text : "/" + text;
   }

   public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String path) {
      return new PathUrl(path);
   }

   /** The path without its type. */
   public String getDisplayPath() {
      return m_path;
   }

   /** The path with its type, when it has one. */
   public String getAbsolutePath() {
      return m_type == null ? m_path : m_path + "(" + m_type + ")";
   }

   /** The names along the path, top folder first. */
   public String[] getNames() {
      return m_path.length() <= 1 ? new String[0] : m_path.substring(1).split("/");
   }

   public String getType() {
      return m_type;
   }

   public void setType(String type) {
      m_type = type;
   }

   public String toString() {
      return getAbsolutePath();
   }
}
