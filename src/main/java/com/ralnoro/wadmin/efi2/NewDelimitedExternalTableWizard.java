package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.wadmin.plugins.SourceDesignerInterface;
import com.ralnoro.wadmin.visuals.WAGeneralWizardPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Plugin that builds the New Delimited External File wizard: the general page (name, description,
 * folder), the file location page, the delimiters and parameters page, the column definitions
 * page and a summary page. The pages share one ExternalTableDataModel, handed on as the wizard
 * data "EFIDATAMODEL"; the location page creates the table in the wizard's object store.
 */
public class NewDelimitedExternalTableWizard implements NewObjectInterface, SourceDesignerInterface
{
   private static WAdminResource bundle = WAdminResource.getBundle(NewDelimitedExternalTableWizard.class);

   protected WAWizardDialog m_wizardDialog;
   protected WATransitionWizardModel m_wizardModel;
   protected SimpleObject m_folder;
   protected String m_name;
   protected String m_category = ""; //$NON-NLS-1$
   protected boolean m_bTransitionsAdded;
   protected boolean m_bUseEngineType;

   public NewDelimitedExternalTableWizard()
   {
      // A null folder makes initializeWizard put the table in the store's default folder.
      this(null);
   }

   /**
    * @param folder the folder the new table goes into, or null for the default folder.
    */
   public NewDelimitedExternalTableWizard(SimpleObject folder)
   {
      m_folder = folder;
      // This calls the overridable getKeyPrefix() from the constructor, so an override must not
      // rely on its subclass's own fields, which are not yet set.
      m_name = bundle.getString(getKeyPrefix() + ".pluginname.txt"); //$NON-NLS-1$
   }

   /** The prefix of this wizard's texts and tab names. */
   protected String getKeyPrefix()
   {
      // A subclass that changes this needs every key built from it in the bundle: pluginname,
      // description, icon, ToolTip, General.Description and image.
      return "NewDelimitedExternalTableWizard"; //$NON-NLS-1$
   }

   /** The layout the location page gives the new table (wizard data "EFITYPE"). */
   protected String getExternalFileType()
   {
      return "DELIMITED"; //$NON-NLS-1$
   }

   public void initPlugin()
   {
   }

   public void dispose()
   {
   }

   public String getName()
   {
      return m_name;
   }

   public void setName(String name)
   {
      m_name = name;
   }

   public String getDescription()
   {
      return bundle.getString(getKeyPrefix() + ".description.txt"); //$NON-NLS-1$
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon(getKeyPrefix() + ".icon.image"); //$NON-NLS-1$
   }

   public String getToolTip()
   {
      return bundle.getString(getKeyPrefix() + ".ToolTip.txt"); //$NON-NLS-1$
   }

   public String getCategory()
   {
      return m_category;
   }

   /** External files are read by the SAS engine itself. */
   public boolean isEngineSupported(String engineName)
   {
      // The check is null-safe and case-insensitive, so "sas" also matches.
      return engineName != null && engineName.equalsIgnoreCase("SAS"); //$NON-NLS-1$
   }

   public void setUseEngineType(boolean useEngineType)
   {
      m_bUseEngineType = useEngineType;
   }

   public boolean getTransitionsAdded()
   {
      return m_bTransitionsAdded;
   }

   public void setTabProperty(int tabConstant, String propertyName, Object propertyValue)
   {
      // Properties set before initializeWizard are dropped because there is no dialog yet. The tab
      // constant is ignored.
      if (m_wizardDialog != null)
         m_wizardDialog.addWizardData(propertyName, propertyValue);
   }

   public String getInitialTabName()
   {
      // Must match the name the general tab is added under in initializeWizard.
      return getKeyPrefix() + "tab1"; //$NON-NLS-1$
   }

   public String[] getLastTabNames()
   {
      return new String[] { getKeyPrefix() + "tabFinish" }; //$NON-NLS-1$
   }

   public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
   {
      m_wizardDialog = wizardDialog;
      m_wizardModel = wizardModel;
      String sPrefix = getKeyPrefix();
      ExternalTableDataModel model = new ExternalTableDataModel();
      MdObjectStore store = null;
      Tree defaultFolder = null;
      try
      {
         store = Workspace.getMdFactory().createObjectStore();
         if (m_folder != null)
            defaultFolder = (Tree) ObjectConverter.getInstance().convertToJOMAObject(store, m_folder);
         // Also covers a folder that cannot be converted, which falls back to the store's default
         // folder.
         if (defaultFolder == null)
            defaultFolder = WsMetadataUtil.getDefaultFolder(store);
      }
      catch (MdException e)
      {
         // On failure nothing has been added to the dialog yet, and m_bTransitionsAdded stays
         // false.
         MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
         return false;
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return false;
      }
      wizardDialog.addWizardData("OBJECTSTORE", store); //$NON-NLS-1$
      wizardDialog.addWizardData("EFIDATAMODEL", model); //$NON-NLS-1$
      // Subclasses change the layout through getExternalFileType(), and the columns page gets the
      // same value.
      wizardDialog.addWizardData("EFITYPE", getExternalFileType()); //$NON-NLS-1$

      WAGeneralWizardPanel generalTab = new WAGeneralWizardPanel(bundle.getString(sPrefix + ".General.Description.txt"), null, true); //$NON-NLS-1$
      WAGeneralPanel generalPanel = generalTab.getGeneralPanel();
      generalPanel.setOwningTree(defaultFolder);
      generalPanel.enableNameValidation(true);
      wizardDialog.addWizardData("GENERALPANEL", generalPanel); //$NON-NLS-1$

      ImageIcon image = bundle.getImageIcon(sPrefix + ".image"); //$NON-NLS-1$
      // The general tab is "tab1". The pages from createTabs follow as "tab2" onward, numbered by
      // their array index plus 2.
      wizardDialog.addTab(bundle.getString("ExternalFile.General.Title.txt"), sPrefix + "tab1", generalTab, "wa_external_file.gif", image); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      WsDescriptionWizardTab[] tabs = createTabs(model);
      for (int i = 0; i < tabs.length; i++)
      {
         wizardDialog.addTab(tabs[i].getName(), sPrefix + "tab" + (i + 2), tabs[i], "wa_external_file.gif", image); //$NON-NLS-1$ //$NON-NLS-2$
         // Only these pages are cleaned up on cancel, not the general or summary tab.
         wizardDialog.addTabToCleanupOnCancel(tabs[i]);
      }
      wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), sPrefix + "tabFinish", new WizardFinishTab(), "gen_summary.gif", image); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      // Each row means "from tab, on NEXT, go to tab": the pages run in the order they were added.
      String[][] transitionList = new String[tabs.length + 1][];
      // With three pages this gives tab1 to tab2, tab2 to tab3 and tab3 to tab4, and the last row
      // gives tab4 to tabFinish: tabs.length + 1 rows.
      for (int i = 0; i < tabs.length; i++)
         transitionList[i] = new String[] { sPrefix + "tab" + (i + 1), "NEXT", sPrefix + "tab" + (i + 2) }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      transitionList[tabs.length] = new String[] { sPrefix + "tab" + (tabs.length + 1), "NEXT", sPrefix + "tabFinish" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      wizardModel.addTransitions(transitionList);
      // Set only once every transition is registered.
      m_bTransitionsAdded = true;
      return true;
   }

   /** The pages after the general page: the file, its delimiters and its columns. */
   protected WsDescriptionWizardTab[] createTabs(ExternalTableDataModel model)
   {
      // The array order is the page order, so moving a page here renumbers its tab and its
      // transitions.
      WsDescriptionWizardTab location = new ExternalFileLocationPanel(model, true);
      location.setName(bundle.getString("ExternalFileLocationPanel.Title.txt")); //$NON-NLS-1$
      WsDescriptionWizardTab delimiters = new DelimitedExternalTablePanel(model);
      delimiters.setName(bundle.getString("DelimitedExternalTablePanel.Title.txt")); //$NON-NLS-1$
      WsDescriptionWizardTab columns = new ColumnDefinitionsPanel(model, getExternalFileType());
      columns.setName(bundle.getString("ColumnDefinitionsPanel.Title.txt")); //$NON-NLS-1$
      return new WsDescriptionWizardTab[] { location, delimiters, columns };
   }
}
