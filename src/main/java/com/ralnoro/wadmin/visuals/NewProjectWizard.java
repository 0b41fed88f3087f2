/*
 * Modal dialog that creates a change management project. Its one panel takes a name, a description
 * and a repository. validateData rejects a blank name or a missing repository. moveDataToStore
 * makes a RepositoryBase object of type PROJECT that depends on the chosen repository and saves it
 * through a private object store. It then sets the chosen repository as the workspace's check-in
 * repository and the new object as its project repository. getProject reads the panel's result,
 * which stays null until moveDataToStore succeeds.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Creates a change management project: a project repository, with a name and description, whose
 * objects are checked in to the repository the user picks. The new project becomes the
 * workspace's project, so change management is on from then on.
 */
public class NewProjectWizard extends WAStandardDialog
{
  private static WAdminResource bundle = WAdminResource.getBundle(NewProjectWizard.class);

  protected cProjectPanel m_pnlProject;

  public NewProjectWizard(Frame owner, String sTitle)
  {
    super(owner, sTitle, true);
    m_pnlProject = new cProjectPanel();
    setMainPanel(m_pnlProject);
    setHelpTopic("new_project_win"); //$NON-NLS-1$
    // Packing comes before placement so the dialog's final size is known when it is centred on the
    // owner.
    pack();
    setLocationRelativeTo(owner);
  }

  /** The project made when the dialog was confirmed, else null. */
  public CMetadata getProject()
  {
    // Null until moveDataToStore has finished without an exception.
    return m_pnlProject.m_oProject;
  }

  protected class cProjectPanel extends WAPanel
  {
    protected WATextField m_txtName = new WATextField(30);
    protected WATextField m_txtDesc = new WATextField(30);
    protected WAComboBox m_cmbRepository = new WAComboBox();
    protected CMetadata m_oProject;

    protected cProjectPanel()
    {
      JLabel lblName = WsUIUtilities.createLabelForComponent(m_txtName, bundle.getString("NewProjectWizard.Name.txt"));
      JLabel lblDesc = WsUIUtilities.createLabelForComponent(m_txtDesc, bundle.getString("NewProjectWizard.Description.txt"));
      JLabel lblRepos = WsUIUtilities.createLabelForComponent(m_cmbRepository, bundle.getString("NewProjectWizard.Repository.txt"));
      setLayout(new GridBagLayout());
      JLabel[] aLabels = {lblName, lblDesc, lblRepos};
      java.awt.Component[] aFields = {m_txtName, m_txtDesc, m_cmbRepository};
      // Row i holds label i in column 0 and field i in column 1; only the fields have weightx 1,
      // so they take any extra width.
      for (int i = 0; i < aLabels.length; i++)
      {
        add(aLabels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(aFields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
      }

      // The project checks in to one of the workspace's repositories; the current check-in
      // repository is preselected.
      List lRepositories = Workspace.getWorkspace().getSelectedRepositories();
      if (lRepositories != null)
        m_cmbRepository.addItems(lRepositories);
      CMetadata oCheckin = Workspace.getWorkspace().getCheckinRepository();
      if (oCheckin != null)
      {
        // A check-in repository missing from the selected list is added, so the preselected item
        // is among the choices.
        if (lRepositories == null || !lRepositories.contains(oCheckin))
          m_cmbRepository.addItem(oCheckin);
        m_cmbRepository.setSelectedItem(oCheckin);
      }
    }

    public boolean validateData()
    {
      // The name is trimmed, so a name of spaces only counts as missing.
      if (m_txtName.getText().trim().length() == 0)
      {
        MessageUtil.displayMessage(bundle.getString("NewProjectWizard.MissingName.Error.txt"),
            bundle.getString("NewProjectWizard.Title.txt"), JOptionPane.ERROR_MESSAGE);
        m_txtName.requestFocus();
        return false;
      }
      if (m_cmbRepository.getSelectedItem() == null)
      {
        MessageUtil.displayMessage(bundle.getString("NewProjectWizard.MissingRepository.Error.txt"),
            bundle.getString("NewProjectWizard.Title.txt"), JOptionPane.ERROR_MESSAGE);
        m_cmbRepository.requestFocus();
        return false;
      }
      return true;
    }

    /** Creates the project repository and makes it the workspace's project. */
    public void moveDataToStore() throws MdException, RemoteException
    {
      CMetadata oRepository = (CMetadata) m_cmbRepository.getSelectedItem();
      // A private store for this one object; the finally block disposes of it whether creation
      // succeeds or fails.
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "NewProjectWizard"); //$NON-NLS-1$
      try
      {
        // The trimmed name is used, and the project is made with the chosen repository's ID.
        Root oProject = Workspace.getMdFactory().createComplexMetadataObject(store,
            m_txtName.getText().trim(), "RepositoryBase", oRepository.getRepositoryID()); //$NON-NLS-1$
        oProject.setDesc(m_txtDesc.getText().trim());
        oProject.mdSet("RepositoryType", "PROJECT"); //$NON-NLS-1$ //$NON-NLS-2$
        oProject.mdList("DependsOn").add(oRepository); //$NON-NLS-1$
        // Called once type, description and dependency are all set.
        store.updatedMetadataAll();
        // The object is fetched again through the factory; when that gives null, the object made
        // in the store is kept.
        m_oProject = Workspace.getMdFactory().getObject(oProject.getFQID());
        if (m_oProject == null)
          m_oProject = oProject;
      }
      finally
      {
        store.dispose();
      }
      // Reached only when creation threw nothing, so a failure leaves the workspace's check-in and
      // project repositories as they were.
      Workspace.getWorkspace().setCheckinRepository(oRepository);
      Workspace.getWorkspace().setProjectRepository(m_oProject);
    }
  }
}
