// Stand-in for the prompt framework: a number prompt.
package com.ralnoro.prompts.definitions;

public class DoubleDefinition extends PromptDefinition {

   private boolean m_allowUserValues = true;
   private Double m_minimum;
   private Double m_maximum;
   private int m_maximumDecimalPlaces = -1;

   public void setAllowUserValues(boolean allow) {
      m_allowUserValues = allow;
   }

   /** A null value leaves the prompt without a default. */
   public void setDefaultValue(Double value) {
      if (value != null) {
         setDefault(value);
      }
   }

   /** Null: no lower bound. */
   public void setMinimum(Double minimum) {
      m_minimum = minimum;
   }

   /** Null: no upper bound. */
   public void setMaximum(Double maximum) {
      m_maximum = maximum;
   }

   /** -1: any number of decimal places. */
   public void setMaximumDecimalPlaces(int places) {
      m_maximumDecimalPlaces = places;
   }
}
