package com.ralnoro.wadmin.visuals.properties;

import java.util.EventListener;

/**
 * Is told when a property of a properties model changes its value or editability.
 */
public interface PropertyChangeListener extends EventListener
{
   /**
    * Called with the index of the changed property and its new value.
    */
   public void propertyChange(PropertyChangeEvent ev);
}
