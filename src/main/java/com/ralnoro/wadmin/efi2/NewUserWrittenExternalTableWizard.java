package com.ralnoro.wadmin.efi2;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * Plugin that builds the New User Written External File wizard: the general page, the page where
 * the user writes the code that reads the file, the column definitions page and a summary page.
 */
public class NewUserWrittenExternalTableWizard extends NewDelimitedExternalTableWizard
{
   private static WAdminResource bundle = WAdminResource.getBundle(NewUserWrittenExternalTableWizard.class);

   public NewUserWrittenExternalTableWizard()
   {
      this(null);
   }

   public NewUserWrittenExternalTableWizard(SimpleObject folder)
   {
      super(folder);
   }

   protected String getKeyPrefix()
   {
      return "NewUserWrittenExternalTableWizard"; //$NON-NLS-1$
   }

   protected String getExternalFileType()
   {
      // Passed to the column definitions page so that it is built for a user-written file.
      return "USERWRITTEN"; //$NON-NLS-1$
   }

   protected WsDescriptionWizardTab[] createTabs(ExternalTableDataModel model)
   {
      WsDescriptionWizardTab code = new UserWrittenExternalTablePanel(model);
      code.setName(bundle.getString("UserWrittenExternalTablePanel.Title.txt")); //$NON-NLS-1$
      WsDescriptionWizardTab columns = new ColumnDefinitionsPanel(model, getExternalFileType());
      columns.setName(bundle.getString("ColumnDefinitionsPanel.Title.txt")); //$NON-NLS-1$
      // Only two tabs are built here: the code page and the column definitions. No file location
      // or parameters tab is created.
      return new WsDescriptionWizardTab[] { code, columns };
   }
}
