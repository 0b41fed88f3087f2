// Stand-in for the framework's utilities: a value with the label it is shown by.
package com.ralnoro.util;

public class ValueItem {

   private final String m_label;
   private final Object m_value;

   public ValueItem(String label, Object value) {
      m_label = label;
      m_value = value;
   }

   public String getLabel() {
      return m_label;
   }

   public Object getValue() {
      return m_value;
   }

   public String toString() {
      return m_label;
   }
}
