// Stand-in for the entity framework: one attribute of an entity, with its Java type.
package com.ralnoro.entities;

public interface AttributeDescriptorInterface {

   String getName();

   void setName(String name);

   Class getType();

   boolean isRequired();

   void setDefaultValueHasBeenSet(boolean set);
}
