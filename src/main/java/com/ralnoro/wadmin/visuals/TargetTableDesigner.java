package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The new table wizard: the table's name and folder, its physical storage, then its columns,
 * indexes and keys, and a summary. Made with a list of columns (a target table designed from a
 * step's columns), the new table gets those columns and the wizard hands the written table back
 * as "NEWSIMPLETABLE".
 */
public class TargetTableDesigner implements NewObjectInterface
{
   private static WAdminResource bundle = WAdminResource.getBundle(TargetTableDesigner.class);

   protected String m_name;
   protected List m_lColumns;
   protected MdObjectStore m_store;
   protected SimpleObject m_folder;
   protected WAWizardDialog m_wizardDialog;
   protected WATransitionWizardModel m_wizardModel;

   public TargetTableDesigner()
   {
      m_name = bundle.getString("TargetTableDesigner.Name.txt"); //$NON-NLS-1$
   }

   /** A designer for a table with the columns, made in the store. */
   public TargetTableDesigner(List lColumns, MdObjectStore store)
   {
      this();
      m_lColumns = lColumns;
      m_store = store;
   }

   /** A designer for a table in the folder (null for the default folder). */
   public TargetTableDesigner(SimpleObject folder)
   {
      this();
      m_folder = folder;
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
      return bundle.getString("TargetTableDesigner.Description.txt"); //$NON-NLS-1$
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon("TargetTableDesigner.image"); //$NON-NLS-1$
   }

   public String getToolTip()
   {
      return bundle.getString("TargetTableDesigner.ToolTip.txt"); //$NON-NLS-1$
   }

   public String getCategory()
   {
      return bundle.getString("TargetTableDesigner.Category.txt"); //$NON-NLS-1$
   }

   /**
    * If the store cannot be made or the folder cannot be converted, the error is reported, nothing
    * is added to the dialog, and false is returned.
    */
   public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
   {
      m_wizardDialog = wizardDialog;
      m_wizardModel = wizardModel;
      Tree folder = null;
      try
      {
         // A store is created only when none was given.
         if (m_store == null)
            m_store = Workspace.getMdFactory().createObjectStore();
         if (m_folder != null)
            folder = (Tree) ObjectConverter.getInstance().convertToJOMAObject(m_store, m_folder);
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
         return false;
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return false;
      }
      wizardDialog.addWizardData("OBJECTSTORE", m_store); //$NON-NLS-1$
      // A repository the caller already placed in the wizard data is kept.
      if (wizardDialog.getWizardData("REPOSITORY") == null) //$NON-NLS-1$
         wizardDialog.addWizardData("REPOSITORY", Workspace.getWorkspace().getDefaultRepository()); //$NON-NLS-1$
      if (folder != null)
         wizardDialog.addWizardData("GROUP", folder); //$NON-NLS-1$
      if (m_lColumns != null)
      {
         // The columns are put in the new table, and the written table is handed back.
         wizardDialog.addWizardData("EMCOLUMNSLIST", m_lColumns); //$NON-NLS-1$
         wizardDialog.addWizardData("EMFLAG", Boolean.TRUE); //$NON-NLS-1$
      }

      ImageIcon image = bundle.getImageIcon("TargetTableDesigner.image"); //$NON-NLS-1$
      // Given a folder, the info tab starts in that folder.
      TDInfoTab infoTab = folder != null ? new TDInfoTab(folder) : new TDInfoTab();
      wizardDialog.addTab(bundle.getString("TargetTableDesigner.GeneralTab.Title.txt"), "TDtab1", infoTab, "wa_table.gif", image); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      TDPhysicalTab physicalTab = new TDPhysicalTab();
      wizardDialog.addTab(bundle.getString("WAPhysicalStorageTab.Title.txt"), "TDtab2", physicalTab, "wa_table.gif", image); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      // Only the physical storage tab and the columns tab are registered for cleanup when the
      // wizard is cancelled.
      wizardDialog.addTabToCleanupOnCancel(physicalTab);
      TDReviewTab reviewTab = new TDReviewTab();
      wizardDialog.addTab(bundle.getString("TargetTableDesigner.ColumnsTab.Title.txt"), "TDtab3", reviewTab, "wa_table.gif", image); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      wizardDialog.addTabToCleanupOnCancel(reviewTab);
      wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "TDtab4", new WizardFinishTab(), "gen_summary.gif", image); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      // The wizard is a straight line. These names must match the addTab IDs above,
      // getInitialTabName and getLastTabNames.
      String[][] transitionList =
      {
         {"TDtab1", "NEXT", "TDtab2"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         {"TDtab2", "NEXT", "TDtab3"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         {"TDtab3", "NEXT", "TDtab4"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      };
      wizardModel.addTransitions(transitionList);
      return true;
   }

   public String getInitialTabName()
   {
      return "TDtab1"; //$NON-NLS-1$
   }

   public String[] getLastTabNames()
   {
      // The wizard can finish only from the summary tab.
      return new String[] {"TDtab4"}; //$NON-NLS-1$
   }
}
