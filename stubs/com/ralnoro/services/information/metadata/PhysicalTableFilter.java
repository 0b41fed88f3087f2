// Stand-in for the information service: a browse search for physical tables by name and libref.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.Filter;

public class PhysicalTableFilter extends Filter {

   private String m_name;
   private String m_libref;

   public String getOMRType() {
      return "PhysicalTable";
   }

   public String getName() {
      return m_name;
   }

   public void setName(String name) {
      m_name = name;
   }

   public String getLibref() {
      return m_libref;
   }

   public void setLibref(String libref) {
      m_libref = libref;
   }

   public String getXMLSelectString() {
      StringBuilder search = new StringBuilder("PhysicalTable");
      if (m_name != null) {
         search.append("[@SASTableName='").append(m_name).append("']");
      }
      if (m_libref != null) {
         search.append("[TablePackage/SASLibrary[@Libref='").append(m_libref).append("']]");
      }
      return "<XMLSelect Search=\"" + search + "\" />";
   }
}
