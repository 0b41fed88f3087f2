// Stand-in for the prompt framework: provides a prompt's values from a table column.
package com.ralnoro.prompts.valueprovider.dynamic.workspace;

import com.ralnoro.storage.simplesqlmodel.ColumnInfo;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

public class PromptColumnValueProvider implements ValueProviderInterface {

   private String m_tableUrl;
   private ColumnInfo m_valueColumn;
   private ColumnInfo m_labelColumn;
   private boolean m_distinct;
   private boolean m_formatValues;
   private boolean m_formatLabels;
   private boolean m_useValueAsLabel;
   private int m_threshold;

   public void setTableUrl(String url) {
      m_tableUrl = url;
   }

   public void setValueColumn(ColumnInfo column) {
      m_valueColumn = column;
   }

   public void setLabelColumn(ColumnInfo column) {
      m_labelColumn = column;
   }

   public void setDistinct(boolean distinct) {
      m_distinct = distinct;
   }

   public void setFormatValues(boolean format) {
      m_formatValues = format;
   }

   public void setFormatLabels(boolean format) {
      m_formatLabels = format;
   }

   public void setUseValueAsLabel(boolean use) {
      m_useValueAsLabel = use;
   }

   public void setThreshold(int threshold) {
      m_threshold = threshold;
   }
}
