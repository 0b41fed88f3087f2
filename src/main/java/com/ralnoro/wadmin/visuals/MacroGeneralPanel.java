package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.job.impl.GeneratedTransformNames;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;

/**
 * This class defines the panel that shows up in the
 * General tab of the Macro Wizard.
 */
public class MacroGeneralPanel extends WAPanel
{
  //---------------------- Private member variables ----------------------------------

  /**
   * The language-independent resource bundle for this class
   */
  private static WAdminResource bundle = WAdminResource.getBundle(MacroGeneralPanel.class);

  /**
   * The indicator used when loading and saving the folder names of the combo box.
   */
  private final static int FOLDER_NAMES_SAVED = 1;

  /**
   * The panel that handles the general meta information for the macro plugin.
   */
  private WAGeneralWizardPanel m_pnlGeneral;

  /**
   * The combo box used to enter the name of the folder in which the generated
   * macro will reside on the Process Library tree.
   */
  private WAComboBox m_cmbFolder;

  /**
   * The label that prompts the user to enter the Process Library folder name.
   */
  private JLabel m_lblFolder;

  /**
   * The new name of the folder in which to put the generated macro based on user input.
   */
  private String m_strNewProcessLibraryFolderName = "";

  /**
   * The prototype object being edited, or null when creating a new object.
   */
  private Root m_oMetadata = null;

  //---------------------- Constructors  ----------------------------------

  /**
   * This constructor creates a new Macro panel using given data.
   *
   * @param oMetadata The metadata for the panel's editable object.
   *
   */
  public MacroGeneralPanel(Prototype oMetadata)
  {
    // When editing, the existing prototype is bound to the general panel. The new-object
    // constructor passes true for the last flag and binds nothing.
    m_pnlGeneral = new WAGeneralWizardPanel(bundle.getString("cGeneralTab.Top.txt"), null, false);
    m_pnlGeneral.getGeneralPanel().setMetadataObject(oMetadata);
    m_pnlGeneral.getGeneralPanel().enableNameValidation(true);
	m_oMetadata = oMetadata;
    // Render ourselves on the screen
    initialize();
  }

  /**
   * This constructor creates a new Macro panel for creating a new object.
   *
   */
  public MacroGeneralPanel()
  {
    m_pnlGeneral = new WAGeneralWizardPanel(bundle.getString("cGeneralTab.Top.txt"), null, true);
    m_pnlGeneral.getGeneralPanel().enableNameValidation(true);
    // Render ourselves on the screen
    initialize();
  }

  //---------------------- Visuals  ----------------------------------

  /**
  * Lays out the GUI components.
  *
  */
  protected void initialize()
  {
    m_lblFolder = new JLabel(bundle.getString("MacroPluginWizard.cGeneralTab.Folder.txt"));
    m_cmbFolder = new WAComboBox();

    // Define the combo box
    m_cmbFolder.setEditable(true);
    m_cmbFolder.setSorted(true);

    // Fill in the label for the combo
    m_lblFolder.setDisplayedMnemonic((bundle.getString("MacroPluginWizard.cGeneralTab.Folder.mnem")).charAt(0));
    m_cmbFolder.setToolTipText(bundle.getString("MacroPluginWizard.cGeneralTab.Folder.ToolTip.txt"));
    m_lblFolder.setLabelFor(m_cmbFolder);
    listenForDataChangesTo(m_cmbFolder);

    // Listen to data changes in the general panel
    listenForDataChangesTo(m_pnlGeneral);

    // Render ourselves on the screen
    setLayout(new GridBagLayout());
    add(
      m_pnlGeneral,
      new GridBagConstraints(0, 0, 3, 1, 1D, 1D, GridBagConstraints.NORTHWEST,
      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(
      m_lblFolder,
      new GridBagConstraints(1, 1, 1, 1, 0D, 0D, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    add(
      m_cmbFolder,
      new GridBagConstraints(2, 1, 1, 1, 1D, 0D, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
  }

  //---------------------- Public Functions  ----------------------------------

  /**
   * Populates the store objects based on the fields in the view.
   */
  public void populateStore() throws MdException, RemoteException
  {
    m_pnlGeneral.populateStore();
  }

  /**
   * Moves data from the store into the view. This method fills the folder
   * combo box and selects the current folder name.
   */
  public void moveDataToView() throws MdException, RemoteException
  {
    m_pnlGeneral.moveDataToView();

    // Do not listen for field changes on the general tab
    setListeningForChanges(false);

    // Populate the list of existing folder names
    String noFolder = bundle.getString("cGeneralTab.NoFolder.txt");
    // Loads the folder names saved in preferences under this key. The same key and indicator are
    // used by saveItems in moveDataToStore.
    m_cmbFolder.loadItems("MacroPluginWizard.ProcessLibraryFolder", FOLDER_NAMES_SAVED);
    List itemsToAdd = new ArrayList();

    //first filter out duplicates that may be preferences
    for (int i = 0; i < m_cmbFolder.getItemCount(); i++)
    {
    	if (!itemsToAdd.contains(m_cmbFolder.getItemAt(i)))
    		itemsToAdd.add(m_cmbFolder.getItemAt(i));
    }
    
    m_cmbFolder.removeAllItems();

    String strFolderName = null;

    // If this is an edit, get the name of the folder from the metadata
    if (m_oMetadata != null) {
    	String strGUID = MacroPluginUtilities.getGuid((Prototype)m_oMetadata);
    	GeneratedTransformNames gtNames = new GeneratedTransformNames(strGUID);
    	// Names stored in a bundle also supply the name, description and tree location. Otherwise
    	// the folder comes from the prototype's process tree path.
    	if (gtNames.isNameStoredInBundle()) {
    	    strFolderName = gtNames.getTreeLocation();
    	    m_pnlGeneral.getGeneralPanel().setNameField(gtNames.getName());
    	    m_pnlGeneral.getGeneralPanel().setDescriptionField(gtNames.getDescription());
    	}
    	else {
    		strFolderName = GeneratedTransformationUtilities.getProcessTreePath(m_oMetadata);
    	}
    }
    // If this is an add, select the first item in the combo
    if (strFolderName == null) {
    	// set the selected item to be the first item
    	strFolderName = (String)m_cmbFolder.getItemAt(0);
    }

   //add the no folder item to the combo box list
   if (!itemsToAdd.contains(noFolder))
	   itemsToAdd.add(noFolder);
   //get the first level folder names of the process library tree and add them to the combo
   ITreeNode rootNode = (ITreeNode) TransformManager.getInstance().getTransformationsTreeModel().getRoot();
   Enumeration e = rootNode.children();
   while (e.hasMoreElements()) {
       ITreeNode o = (ITreeNode) e.nextElement();
       if (o.getAllowsChildren()) {
    	   if (!itemsToAdd.contains(o.toString()))
    		   itemsToAdd.add(o.toString());
       }
    }
   m_cmbFolder.addItems(itemsToAdd);

    // A null or blank folder selects the localized no-folder entry, which
    // getProcessLibraryFolderName maps back to "".
    if ((strFolderName == null) || (strFolderName.trim().length() == 0))
      strFolderName = noFolder;
    m_cmbFolder.setSelectedItem(strFolderName);

    // Start listening again
    setListeningForChanges(true);
  }

  /**
   * Moves data into the store. This method saves the combo box items,
   * stores the folder name and updates the process tree path.
   */
  public void moveDataToStore() throws MdException, RemoteException
  {
    // Move the general panel's data to the store
    m_pnlGeneral.moveDataToStore();

    // Save the combo's values
    m_cmbFolder.saveItems("MacroPluginWizard.ProcessLibraryFolder", FOLDER_NAMES_SAVED);

    // Save the name of the folder in the member attribute.
    m_strNewProcessLibraryFolderName = getProcessLibraryFolderName();

    // The tree path is written to metadata only when editing. For a new object the caller reads
    // the name through getProcessLibraryFolderName.
    if( m_oMetadata != null )
    	GeneratedTransformationUtilities.setProcessTreePath(m_oMetadata, m_strNewProcessLibraryFolderName);

	// Clearing the combo after saving means the next moveDataToView rebuilds it from preferences
	// and the tree, rather than adding duplicates.
	m_cmbFolder.removeAllItems();

    setDataChanged(false);
  }

  /**
   * Validates the data on the panel.
   */
  public boolean validateData()
  {
    // Return whether the general panel contains valid data
    return m_pnlGeneral.validateData();
  }

  /**
   * Returns the general panel for the macro plugin wizard panel.
   */
  public WAGeneralPanel getGeneralPanel()
  {
    return m_pnlGeneral.getGeneralPanel();
  }

  /**
   * Specify whether data on this panel can be changed
   *
   * @param bEditable a boolean indicating whether or not this panel is to be enabled.
   */
  public void setEditable(boolean bEditable)
  {
    // Set the general wizard panel enabled state
    m_pnlGeneral.setEditable(bEditable);

    // Set the process library folder panel enabled state
    m_lblFolder.setEnabled(bEditable);
    m_cmbFolder.setEnabled(bEditable);
  }

  /**
   * Returns the name of the process library folder.
   *
   * @return The name of the process library folder.
   */
  public String getProcessLibraryFolderName()
  {
    // Once moveDataToStore has emptied the combo box, the name it saved is the folder.
    if (m_cmbFolder.getItemCount() == 0)
      return m_strNewProcessLibraryFolderName;
    // Returns the name of the folder found in the text portion of the combo box
    String strName = (String)m_cmbFolder.getSelectedItem();
    // The no-folder entry and an empty selection both come back as "", so callers never see the
    // localized label.
    if ((strName == null) || (strName.equals(bundle.getString("cGeneralTab.NoFolder.txt"))))
      strName = "";
    return strName;
  }

  /**
   * Sets the string in the Process Library Folder field.
   * If the field is already in the list, it will make that one selected.
   *
   * @param strName The name of the folder to display in the combo box.
   */
  public void setProcessLibraryFolderName(String strName)
  {
    // If this name is already in the list, make it selected
    boolean fFound = false;
    for (int i=0; i<m_cmbFolder.getItemCount(); i++)
      {
      String strFolderName = (String)m_cmbFolder.getItemAt(i);
      // The match ignores case. If no item matches, the current selection is kept unchanged and
      // strName is not added.
      if (strFolderName.equalsIgnoreCase(strName))
        {
        m_cmbFolder.setSelectedIndex(i);
        fFound = true;
        break;
        }
      }
  }

  /**
   * Returns the user entered name.
   *
   * @returns The name of the macro plugin object being created.
   */
  public String getNameText()
  {
    return m_pnlGeneral.getGeneralPanel().getNameComponent().getText().trim();
  }

  /**
   * Returns the user entered description.
   *
   * @returns The description of the macro plugin object being created.
   */
  public String getDescription()
  {
    return m_pnlGeneral.getGeneralPanel().getDescriptionComponent().getText().trim();
  }

  /**
   * Returns the owning tree.
   *
   * @returns The owning tree for this macro plugin wizard panel.
   */
  public Tree getOwningTree()
  {
    return m_pnlGeneral.getGeneralPanel().getOwningTree();
  }

}
