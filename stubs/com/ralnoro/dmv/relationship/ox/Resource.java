// Stand-in for the relationship model: one object (a job, step, table, column...) with its attributes.
package com.ralnoro.dmv.relationship.ox;

import java.util.LinkedHashMap;
import java.util.Map;

public class Resource {

   private final String m_id;
   private final String m_type;
   private String m_label;
   private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();

   Resource(String id, String type) {
      m_id = id;
      m_type = type;
   }

   public String getId() {
      return m_id;
   }

   public String getType() {
      return m_type;
   }

   public String getLabel() {
      return m_label;
   }

   public void setLabel(String label) {
      m_label = label;
   }

   Map<String, String> getAttributes() {
      return m_attributes;
   }
}
