package com.ralnoro.wadmin.visuals.properties;

import java.util.EventObject;

/**
 * A change of one property of a properties model: the index of the property and its new value.
 */
public class PropertyChangeEvent extends EventObject
{
   private int m_iProperty;
   private Object m_newValue;

   /**
    * The source is always the model whose property changed, which is why getPropertiesModel can
    * cast it back.
    */
   public PropertyChangeEvent(PropertiesModel source, int iProperty, Object newValue)
   {
      super(source);
      m_iProperty = iProperty;
      m_newValue = newValue;
   }

   public PropertiesModel getPropertiesModel()
   {
      return (PropertiesModel)getSource();
   }

   public int getProperty()
   {
      return m_iProperty;
   }

   public Object getNewValue()
   {
      return m_newValue;
   }
}
