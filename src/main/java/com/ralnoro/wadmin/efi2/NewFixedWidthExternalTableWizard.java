package com.ralnoro.wadmin.efi2;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * Plugin that builds the New Fixed Width External File wizard: as the delimited one, with the
 * fixed-width parameters page in place of the delimiters page and column definitions by position.
 */
public class NewFixedWidthExternalTableWizard extends NewDelimitedExternalTableWizard
{
   private static WAdminResource bundle = WAdminResource.getBundle(NewFixedWidthExternalTableWizard.class);

   public NewFixedWidthExternalTableWizard()
   {
      this(null);
   }

   public NewFixedWidthExternalTableWizard(SimpleObject folder)
   {
      super(folder);
   }

   /**
    * Overrides the delimited wizard's prefix with this class's own name.
    */
   protected String getKeyPrefix()
   {
      return "NewFixedWidthExternalTableWizard"; //$NON-NLS-1$
   }

   protected String getExternalFileType()
   {
      // Passed to the column definitions page built in createTabs.
      return "FIXEDWIDTH"; //$NON-NLS-1$
   }

   protected WsDescriptionWizardTab[] createTabs(ExternalTableDataModel model)
   {
      WsDescriptionWizardTab location = new ExternalFileLocationPanel(model, true);
      location.setName(bundle.getString("ExternalFileLocationPanel.Title.txt")); //$NON-NLS-1$
      WsDescriptionWizardTab parameters = new FixedWidthExternalTablePanel(model);
      parameters.setName(bundle.getString("FixedWidthExternalTablePanel.Title.txt")); //$NON-NLS-1$
      WsDescriptionWizardTab columns = new ColumnDefinitionsPanel(model, getExternalFileType());
      columns.setName(bundle.getString("ColumnDefinitionsPanel.Title.txt")); //$NON-NLS-1$
      // The array order is the page order: file location, then the fixed-width parameters page in
      // place of the delimiters page, then the column definitions.
      return new WsDescriptionWizardTab[] { location, parameters, columns };
   }
}
