// Stand-in for the entity framework: one attribute of an entity, with its kind and its settings.
package com.ralnoro.entities;

public interface AttributeDescriptorInterface {

   String getName();

   void setName(String name);

   AttributeType getType();

   boolean isRequired();

   void setDefaultValueHasBeenSet(boolean set);

   /** One of the attribute's settings (a default value, a limit, ...), null when it has none. */
   Object getSetting(String key);
}
