package com.ralnoro.wadmin.validate;

/**
 * Hears of changes to a validate model and of what happens while its code is validated.
 */
public interface ValidateModelListener
{
   /**
    * ValidateModel calls both methods on the event dispatch thread only.
    */
   void modelChanged(ValidateModelEvent ev);

   void validateEventHappened(ValidateEvent ev);
}
