// Stand-in for the entity framework: an attribute of an entity.
package com.ralnoro.entities;

public class AttributeDescriptor implements AttributeDescriptorInterface {

   private String m_name;
   private final Class m_type;
   private final boolean m_required;
   private boolean m_defaultValueSet;

   public AttributeDescriptor(String name, Class type, boolean required) {
      m_name = name;
      m_type = type;
      m_required = required;
   }

   public String getName() {
      return m_name;
   }

   public void setName(String name) {
      m_name = name;
   }

   public Class getType() {
      return m_type;
   }

   public boolean isRequired() {
      return m_required;
   }

   public void setDefaultValueHasBeenSet(boolean set) {
      m_defaultValueSet = set;
   }

   public boolean isDefaultValueSet() {
      return m_defaultValueSet;
   }
}
