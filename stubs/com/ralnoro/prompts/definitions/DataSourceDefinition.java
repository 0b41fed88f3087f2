// Stand-in for the prompt framework: a prompt for a data source (a table).
package com.ralnoro.prompts.definitions;

import com.ralnoro.models.datasources.BaseDataSource;

public class DataSourceDefinition extends PromptDefinition {

   private long m_allowedDataSourceTypes;

   public void setAllowedDataSourceTypes(long types) {
      m_allowedDataSourceTypes = types;
   }

   public void setDefaultValue(BaseDataSource value) {
      setDefault(value);
   }
}
