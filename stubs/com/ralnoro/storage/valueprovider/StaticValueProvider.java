// Stand-in for the storage layer: a fixed list of values (ValueItems).
package com.ralnoro.storage.valueprovider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StaticValueProvider implements ValueProviderInterface {

   private final List m_values;
   private final Locale m_locale;
   private boolean m_valuesAsLabel;

   public StaticValueProvider(List values, Locale locale) {
      m_values = new ArrayList(values);
      m_locale = locale;
   }

   public List getValues() {
      return m_values;
   }

   /** Whether the values are shown instead of their labels. */
   public void setValuesAsLabel(boolean valuesAsLabel) {
      m_valuesAsLabel = valuesAsLabel;
   }

   public boolean isValuesAsLabel() {
      return m_valuesAsLabel;
   }
}
