// Stand-in for the entity framework: the kind of an attribute, known by its name (String, Integer, Float, File, Library, Table, Column, Lookup, Boolean Yes/No, ...).
package com.ralnoro.entities;

public class AttributeType {

   private final String m_name;

   public AttributeType(String name) {
      m_name = name;
   }

   public String getName() {
      return m_name;
   }
}
