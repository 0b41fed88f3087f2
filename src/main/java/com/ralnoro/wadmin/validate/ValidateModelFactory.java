package com.ralnoro.wadmin.validate;

import com.ralnoro.workspace.models.SimpleObject;

/**
 * Creates the validate models that validate the code of a job or other object.
 */
public class ValidateModelFactory
{
   private static ValidateModelFactory s_instance;

   /**
    * The constructor is protected, so only subclasses and this package may create a factory apart
    * from getInstance().
    */
   protected ValidateModelFactory()
   {
   }

   /**
    * The instance is created on the first call and kept for later calls.
    */
   public static ValidateModelFactory getInstance()
   {
      if (s_instance == null)
         s_instance = new ValidateModelFactory();
      return s_instance;
   }

   /**
    * A new validate model whose code belongs to the object.
    */
   public ValidateModel createValidateModel(SimpleObject affiliate)
   {
      // Every call gives a new model, and no model is shared between objects.
      return new ValidateModel(affiliate);
   }
}
