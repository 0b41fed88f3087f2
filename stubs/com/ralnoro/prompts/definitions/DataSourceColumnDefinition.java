// Stand-in for the prompt framework: a prompt for columns of a data source.
package com.ralnoro.prompts.definitions;

public class DataSourceColumnDefinition extends PromptDefinition {

   private long m_allowedColumnTypes;
   private Long m_allowedDataSourceTypes;
   private boolean m_allowMultipleDataSources;
   private boolean m_selectionOrdered;
   private int m_minimumValueCount;
   private int m_maximumValueCount;

   public long getAllowedColumnTypes() {
      return m_allowedColumnTypes;
   }

   public void setAllowedColumnTypes(long types) {
      m_allowedColumnTypes = types;
   }

   public void setAllowedDataSourceTypes(Long types) {
      m_allowedDataSourceTypes = types;
   }

   public void setAllowedDataSourceTypes(long types) {
      m_allowedDataSourceTypes = Long.valueOf(types);
   }

   public void setAllowMultipleDataSources(boolean allow) {
      m_allowMultipleDataSources = allow;
   }

   public void setSelectionOrdered(boolean ordered) {
      m_selectionOrdered = ordered;
   }

   public int getMinimumValueCount() {
      return m_minimumValueCount;
   }

   public void setMinimumValueCount(int count) {
      m_minimumValueCount = count;
   }

   public int getMaximumValueCount() {
      return m_maximumValueCount;
   }

   public void setMaximumValueCount(int count) {
      m_maximumValueCount = count;
   }
}
