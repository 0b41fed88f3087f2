// Stand-in for the entity framework: an entity, described by its attributes.
package com.ralnoro.entities;

import java.util.List;

public interface EntityInterface {

   /** The entity's attributes (AttributeDescriptorInterface), in order. */
   List getAttributeDescriptors();
}
