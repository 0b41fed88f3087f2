// Stand-in for the entity framework: an entity whose attributes are added one by one.
package com.ralnoro.entities;

import java.util.ArrayList;
import java.util.List;

public class Entity implements EntityInterface {

   private final List m_attributes = new ArrayList();

   public void addAttributeDescriptor(AttributeDescriptorInterface attribute) {
      m_attributes.add(attribute);
   }

   public List getAttributeDescriptors() {
      return new ArrayList(m_attributes);
   }
}
