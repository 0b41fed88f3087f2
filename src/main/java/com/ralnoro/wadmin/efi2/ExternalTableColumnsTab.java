package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;

/**
 * The Columns tab of an external table's properties. A fixed-width file shows each column's
 * begin and end positions and the overlapping-columns choice; a delimited file hides them.
 */
public class ExternalTableColumnsTab extends ColumnsTab
{
   public ExternalTableColumnsTab(IExternalTable table)
   {
      super(table, createConfiguration(table));
      setHelpTopic("columns_tab"); //$NON-NLS-1$
   }

   private static Configuration createConfiguration(IExternalTable table)
   {
      Configuration config = new Configuration();
      // This prefix keeps this tab's column settings apart from those of other column tabs.
      config.setSettingsPrefix("ExternalTableColumnsTab"); //$NON-NLS-1$
      config.setExtraImportOptions(true);
      // Only a fixed-width file changes the defaults. No columns stay hidden, so begin and end
      // positions show, and the Analyze action is hidden.
      if (table.isFixedWidth())
      {
         config.setPermanentlyHiddenColumns(new int[0]);
         config.setHiddenActions(new int[] { ANALYZE_ACTION });
      }
      return config;
   }
}
