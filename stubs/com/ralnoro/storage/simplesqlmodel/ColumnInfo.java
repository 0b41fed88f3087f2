// Stand-in for the storage layer: a column known by its name.
package com.ralnoro.storage.simplesqlmodel;

public class ColumnInfo {

   private final String m_name;

   public ColumnInfo(String name) {
      m_name = name;
   }

   public String getName() {
      return m_name;
   }
}
