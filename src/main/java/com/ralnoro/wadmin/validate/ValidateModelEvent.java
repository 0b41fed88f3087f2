package com.ralnoro.wadmin.validate;

import java.util.EventObject;

/**
 * Tells that a property of a validate model changed; the type is one of ValidateModel's change names.
 */
public class ValidateModelEvent extends EventObject
{
   /**
    * One of SAS_APP_SERVER_CHANGED, CODE_SEGMENTS_CHANGED, VALIDATE_STATE_CHANGED or
    * MODEL_DISPOSED.
    */
   private String m_sType;

   public ValidateModelEvent(ValidateModel source, String sType)
   {
      super(source);
      m_sType = sType;
   }

   public String getType()
   {
      return m_sType;
   }
}
