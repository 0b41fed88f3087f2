// Stand-in for the prompt framework: an integer prompt.
package com.ralnoro.prompts.definitions;

public class IntegerDefinition extends PromptDefinition {

   private boolean m_allowUserValues = true;
   private Integer m_minimum;
   private Integer m_maximum;

   public void setAllowUserValues(boolean allow) {
      m_allowUserValues = allow;
   }

   /** A null value leaves the prompt without a default. */
   public void setDefaultValue(Integer value) {
      if (value != null) {
         setDefault(value);
      }
   }

   /** Null: no lower bound. */
   public void setMinimum(Integer minimum) {
      m_minimum = minimum;
   }

   /** Null: no upper bound. */
   public void setMaximum(Integer maximum) {
      m_maximum = maximum;
   }
}
