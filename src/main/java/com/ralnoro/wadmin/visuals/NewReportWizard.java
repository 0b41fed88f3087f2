/*
 * Plugin for the new object wizard that creates a report. initializeWizard adds three pages (name
 * and description, folder, summary) and links them with NEXT transitions. getInitialTabName and
 * getLastTabNames report the first and last of those page names. The first page makes the report
 * when it is first left with data saved, in an object store kept in the wizard data under
 * OBJECTSTORE. Other pages share it there along with REPOSITORY and GROUP, and the report becomes
 * the wizard's master object. Later saves only update its name and description.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The new report wizard: the report's name and description, its folder, and a summary. The
 * report is made in the wizard's object store when its first page is left.
 */
public class NewReportWizard implements NewObjectInterface
{
   private static WAdminResource bundle = WAdminResource.getBundle(NewReportWizard.class);

   private static final String PUBLICTYPE_REPORT = "Report"; //$NON-NLS-1$

   /**
    * Default plugin name from the bundle; setName can replace it.
    */
   protected String m_name = bundle.getString("NewReportWizard.pluginname.txt"); //$NON-NLS-1$
   protected WAWizardDialog m_wizardDialog;
   protected WATransitionWizardModel m_wizardModel;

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
      return bundle.getString("NewReportWizard.description.txt"); //$NON-NLS-1$
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon("NewReportWizard.icon.image"); //$NON-NLS-1$
   }

   public String getToolTip()
   {
      return bundle.getString("NewReportWizard.ToolTip.txt"); //$NON-NLS-1$
   }

   public String getCategory()
   {
      // An empty category places the plugin in no named group.
      return ""; //$NON-NLS-1$
   }

   /**
    * Keeps the dialog and model for the plugin and always returns true.
    */
   public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
   {
      m_wizardDialog = wizardDialog;
      m_wizardModel = wizardModel;
      ImageIcon image = bundle.getImageIcon("NewReportWizard.icon.image"); //$NON-NLS-1$
      // The page names given here must match those in the transitions, getInitialTabName and
      // getLastTabNames.
      wizardDialog.addTab(bundle.getString("NewReportWizardTab.Title.txt"), "NewReportWizardtab1", //$NON-NLS-1$ //$NON-NLS-2$
            new cReportGeneralTab(), "wa_report_info.gif", image); //$NON-NLS-1$
      // Only the folder page uses the overload with the extra true argument.
      wizardDialog.addTab(bundle.getString("GroupWizardTab.Title.txt"), "GroupingTab", //$NON-NLS-1$ //$NON-NLS-2$
            new GroupWizardTab(), "gen_target_location.gif", bundle.getImageIcon("gen_target_location.image"), true); //$NON-NLS-1$ //$NON-NLS-2$
      wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewReportWizardtab2", //$NON-NLS-1$ //$NON-NLS-2$
            new WizardFinishTab(), "gen_summary.gif", image); //$NON-NLS-1$
      // NEXT goes from the name page to the folder page, then to the summary.
      String[][] transitionList =
      {
         {"NewReportWizardtab1", "NEXT", "GroupingTab"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         {"GroupingTab", "NEXT", "NewReportWizardtab2"} //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      };
      wizardModel.addTransitions(transitionList);
      return true;
   }

   public String getInitialTabName()
   {
      return "NewReportWizardtab1"; //$NON-NLS-1$
   }

   public String[] getLastTabNames()
   {
      // Only the summary page ends the wizard.
      return new String[] {"NewReportWizardtab2"}; //$NON-NLS-1$
   }

   /** The report's name and description; leaving the page makes (or updates) the report. */
   protected class cReportGeneralTab extends WsDescriptionWizardTab
   {
      protected JTextField m_txtName = new JTextField(30);
      protected JTextField m_txtDesc = new JTextField(30);
      /**
       * Null until the first save; kept so later saves update the same report instead of making
       * another.
       */
      protected Root m_report;

      public cReportGeneralTab()
      {
         super(bundle.getString("NewReportWizardTab.Top.txt")); //$NON-NLS-1$
         setLayout(new GridBagLayout());
         Insets insets = new Insets(4, 4, 4, 4);
         add(new JLabel(bundle.getString("NewReportWizardTab.Name.txt")), //$NON-NLS-1$
               new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
         add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
         add(new JLabel(bundle.getString("NewReportWizardTab.Description.txt")), //$NON-NLS-1$
               new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
         add(m_txtDesc, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
         m_txtName.setText(bundle.getString("NewReportWizardTab.DefaultName.txt")); //$NON-NLS-1$
      }

      public boolean validateData()
      {
         // A name of spaces only is rejected, since it is trimmed first.
         if (m_txtName.getText().trim().length() == 0)
         {
            MessageUtil.displayMessage(bundle.getString("NewReportWizardTab.NoName.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            return false;
         }
         return true;
      }

      public boolean doDataExchange(boolean bSaveToModel)
      {
         // Loading from the model needs nothing here, so that direction always succeeds.
         if (!bSaveToModel)
            return true;
         // The page assumes its top-level window is a WAWizardDialog; any other window fails the
         // cast.
         WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
         try
         {
            // The report is created only once, on the first save.
            if (m_report == null)
            {
               // A store already in the wizard data is reused so all pages work on the same
               // objects; otherwise one is made and published under OBJECTSTORE.
               MdObjectStore store = (MdObjectStore) wizard.getWizardData("OBJECTSTORE"); //$NON-NLS-1$
               if (store == null)
               {
                  store = Workspace.getMdFactory().createObjectStore();
                  wizard.addWizardData("OBJECTSTORE", store); //$NON-NLS-1$
               }
               CMetadata repos = (CMetadata) wizard.getWizardData("REPOSITORY"); //$NON-NLS-1$
               // With no repository in the wizard data, the workspace's default repository is
               // used.
               if (repos == null)
                  repos = Workspace.getWorkspace().getDefaultRepository();
               // Created with an empty name, which is set just below. The last argument is
               // characters 9 to 16 of the repository FQID, so that FQID must be at least 17
               // characters long or substring throws.
               m_report = Workspace.getMdFactory().createComplexMetadataObject(store, "", PUBLICTYPE_REPORT, //$NON-NLS-1$
                     repos.getFQID().substring(9, 17));
               m_report.setPublicType(PUBLICTYPE_REPORT);
               // The folder is attached only if GROUP is already set when the report is created;
               // later saves don't look at it again.
               Tree group = (Tree) wizard.getWizardData("GROUP"); //$NON-NLS-1$
               if (group != null)
                  m_report.getTrees().add(group);
               // Makes the report the wizard's master object.
               wizard.setMasterObject(m_report);
            }
            // Runs on every save, so going back and editing the page renames the existing report.
            m_report.setName(m_txtName.getText().trim());
            m_report.setDesc(m_txtDesc.getText().trim());
            return true;
         }
         catch (MdException e)
         {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing"); //$NON-NLS-1$
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
         // Reached after either exception has been reported, so the save fails with false.
         return false;
      }
   }
}
