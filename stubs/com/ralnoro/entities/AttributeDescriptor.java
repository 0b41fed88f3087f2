// Stand-in for the entity framework: an attribute of an entity.
package com.ralnoro.entities;

import java.util.HashMap;
import java.util.Map;

public class AttributeDescriptor implements AttributeDescriptorInterface {

   private String m_name;
   private final AttributeType m_type;
   private final boolean m_required;
   private boolean m_defaultValueSet;
   private final Map m_settings = new HashMap();

   public AttributeDescriptor(String name, AttributeType type, boolean required) {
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

   public AttributeType getType() {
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

   public Object getSetting(String key) {
      return m_settings.get(key);
   }

   /** Sets one of the attribute's settings; a List value holds several values. */
   public void setSetting(String key, Object value) {
      m_settings.put(key, value);
   }
}
