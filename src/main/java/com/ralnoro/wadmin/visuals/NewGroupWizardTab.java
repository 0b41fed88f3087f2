/*
 * Builds the name-and-description page of the new-folder wizards around a Tree metadata object
 * that the user names through a general panel. A load exchange (doDataExchange(false)) listens on
 * the wizard's object store, reuses or creates the tree, gives it a unique default name and shows
 * it in the panel. A save exchange fixes up its ID, sets the tree type and links it under the
 * GROUP wizard data or the software component, then publishes it as master object and as TREE. A
 * load exchange must come first, since saving, the Additional properties button and
 * createFinishString all read m_groupTree.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreListener;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

/**
 * <code>NewGroupWizardTab</code>.
 *
 */
public class NewGroupWizardTab extends WsDescriptionWizardTab implements MdStoreListener
{
	private static WAdminResource bundle = WAdminResource.getBundle(NewGroupWizardTab.class);

	/**
	 * Stays null until the first load exchange, then survives later loads unless the selected node
	 * has changed.
	 */
	protected Tree m_groupTree = null;
	protected JButton m_additionalBtn;
	protected WAGeneralPanel m_generalPanel;

	/**
	 * Set only by the int constructor; the default 0 equals GROUPTYPE_GENERIC.
	 */
	protected int m_groupType = 0;

    public static int GROUPTYPE_GENERIC       = 0;
    public static int GROUPTYPE_REPORTS       = 1;
    public static int GROUPTYPE_SOURCETABLES  = 2;
    public static int GROUPTYPE_DATAMARTS     = 3;
	public static int GROUPTYPE_JOBS		    = 4;
	public static int GROUPTYPE_DOCUMENTS	    = 5;
	public static int GROUPTYPE_EXTERNALFILES = 6;
	public static int GROUPTYPE_NOTES		    = 7;


	protected String m_sSoftClass =
			"com.ralnoro.wadmin.visuals.TheAppWA";

	/**
	 * Holds the SELECTEDNODE wizard data from the latest load exchange, compared with
	 * PREVIOUSSELECTEDNODE to decide whether the tree is rebuilt.
	 */
	protected String optionSelected = "";

	/**
	 * <code>NewGroupWizardTab</code> Constructor
	 *
	 */
	public NewGroupWizardTab()
	{
		super(bundle.getString("NewGroupWizardTab.Description.txt"));
		// Must run before any data exchange, because m_generalPanel is created here.
		_initialize();

		// Help initialization
		setHelpProduct("wdb");
		setHelpTopic("customtree_wizard");
	}


    /**
     * <code>NewGroupWizardTab</code> Constructor
     *
     */
     public NewGroupWizardTab(int type)
    {
    	// Calling this() first builds the panel and help settings before the type is recorded.
    	this();
    	m_groupType = type;
    }


	/**
	 * Sets up the data exchange to the tab.
	 *
	 * @param bSaveToModel  Save from the tab to the model or the other way
	 * around.
	 */
	public boolean doDataExchange(boolean bSaveToModel)
			throws com.ralnoro.metadata.remote.MdException, RemoteException
		{
			// False copies from the wizard into the tab; true copies from the tab into the wizard.
			if (!bSaveToModel)
				{
					WAWizardDialog myParent =
						(WAWizardDialog) getTopLevelAncestor();
					myParent = (WAWizardDialog) getTopLevelAncestor();
					MdObjectStore store =
						(MdObjectStore) myParent.getWizardData("OBJECTSTORE");
					// Registration happens on every load exchange, before the early return, so
					// MdObjectsModified refreshes the panel when the store reports changes.
					store.addMdStoreListener(this);

					//Check to see if rebuild of the tree is necessary
					optionSelected = (String) myParent.getWizardData("SELECTEDNODE");
					// The tree is reused only when it already exists and the selected node equals
					// the previously selected one, ignoring case, or neither is set (the wizard has
					// no selection page). Otherwise a new tree replaces it, and edits made to the
					// old tree are dropped.
					Object previousSelected = myParent.getWizardData("PREVIOUSSELECTEDNODE");
					if (m_groupTree != null
						&& (previousSelected == null ? optionSelected == null
							: previousSelected.toString().equalsIgnoreCase(optionSelected)))
						{ // If this is true, the data exchanage is complete.
							return true;
						}

					// Its FQID supplies the last argument below: characters at indexes 9 through
					// 16, so an FQID shorter than 17 characters throws
					// StringIndexOutOfBoundsException.
					CMetadata repos = Workspace.getWorkspace().getDefaultRepository();

					// Create new group tree.
					m_groupTree =
						(Tree) Workspace.getMdFactory().createComplexMetadataObject(
							store,
							"",
							"Tree",
							repos.getFQID().substring(9, 17));

					// Find the selected repository that matches the checkin repository.
					CMetadata oRepository = Workspace.getWorkspace().getCheckinRepository();

					Vector vRepository = new Vector(1);
					List vRepositories = Workspace.getWorkspace().getSelectedRepositories();
					int nRepositories = vRepositories.size();
					for (int iRepository = 0; iRepository < nRepositories; iRepository++)
						{
							CMetadata oTestRepository = (CMetadata) vRepositories.get(iRepository);
							String sTestFQID = oTestRepository.getFQID();
							String sFQID = oRepository.getFQID();
							if (sFQID.substring(9, 17).equals(sTestFQID.substring(9, 17)))
								{
									vRepository.add(oTestRepository);
									break;
								}
						}

					// The resource default is passed with type "Tree" to
					// WsMetadataNameUtil.getUniqueNameForType before being set on the tree.
					String newName = bundle.getString("NewGroupWizardTab.DefaultGroupName.txt");

					m_groupTree.setName(WsMetadataNameUtil.getUniqueNameForType("Tree", newName));

					// Binding then reading back must follow setName, or the panel would not show
					// the default name.
					m_generalPanel.setMetadataObject(m_groupTree);
					m_generalPanel.doDataExchange(false);

					m_groupTree.setPublicType("Folder");
					m_groupTree.setUsageVersion(Folder.CURRENT_VERSION.encode());

		}
		else
		{
			// Save direction: the tree already holds the panel's values, written by validateData.
			WAWizardDialog myParent =
				(WAWizardDialog) getTopLevelAncestor();
			myParent = (WAWizardDialog) getTopLevelAncestor();
			MdObjectStore store =
				(MdObjectStore) myParent.getWizardData("OBJECTSTORE");

			// ID fixup comes before the tree is linked to any parent or component.
			myParent.fixupID(m_groupTree);
                        m_groupTree.setTreeType("BIP Folder");

			// Add group tree to the software component, or to the parent group if there is one.
			if (myParent.getWizardData("GROUP") == null)
			{
			    // Exactly one link is made: with no GROUP data, the software component for the
			    // check-in repository's FQID; otherwise the GROUP object as parent tree.
			    m_groupTree.getSoftwareComponents().add(
			        com.ralnoro.wadmin.model.tree.CustomTreeModel.getSoftwareComponent(
			    Workspace.getWorkspace().getCheckinRepository().getFQID(),
			    store));
			}
			else
				m_groupTree.getParentTrees().add(myParent.getWizardData("GROUP"));

			// Set as the master object in the plugin.
			myParent.setMasterObject(m_groupTree);

			// Save off the group in the wizard data.
			myParent.addWizardData("TREE",m_groupTree);
		}
		return true;
	}


	/**
	 * this method initializes <code>NewGroupWizardTab</code>.
	 *
	 */
	public void _initialize()
	{
		// The panel fills columns 0 to 2 and rows 0 to 1, stretching both ways; the button sits
		// alone at column 2, row 5, right-aligned.
		setLayout(new GridBagLayout());

		//Title and Description.
		m_generalPanel =
			new WAGeneralPanel(
			    bundle.getString("WAGeneralPropertyTab.Title.txt"),
				false,
				false,
				false);
		m_generalPanel.setPreferredSize(new Dimension(200, 100));
		add(
			m_generalPanel,
			new GridBagConstraints(
				0,
				0,
				3,
				2,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));

		//Additional properties...
		m_additionalBtn = new JButton(bundle.getString("TDInfoTab.AdditionalProp.txt"));
		// Uses the first character of the resource text, so an empty string would throw
		// StringIndexOutOfBoundsException.
		m_additionalBtn.setMnemonic(
			bundle.getString("TDInfoTab.AdditionalProp.mnem").charAt(0));
		m_additionalBtn.setToolTipText(
			bundle.getString("TDInfoTab.AdditionalProp.Tooltip.txt"));

		m_additionalBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent event)
			{
				try
				{
					// The dialog edits tempNewTree, built in this new store from m_groupTree,
					// rather than m_groupTree itself.
					MdObjectStore store =
						Workspace.getMdFactory().createObjectStore(m_groupTree.getObjectStore());

					WAPropertyDialog buttonDialog =
						new WAPropertyDialog(Workspace.getWorkspace(), bundle.getString("TDInfoTab.AdditionalProp.Dialog.Title.txt"), true);

					// Writes the panel's current name and description into m_groupTree first, so
					// the copy made next carries them.
					m_generalPanel.doDataExchange(true);
					Tree tempNewTree =
						(Tree) Workspace.getMdFactory().createComplexMetadataObject(
							store,
							m_groupTree.getObjectStore(),
							m_groupTree);

					buttonDialog.setMetadataObject(tempNewTree);

					buttonDialog.addTab(
						bundle.getString("Mapping.Tabgroup.General.txt"),
						new WAGeneralPropertyTab(tempNewTree));

					buttonDialog.addTab(
						bundle.getString("Mapping.Tabgroup.Notes.txt"),
						new WANotesPropertyTab(tempNewTree));

					buttonDialog.addTab(
						bundle.getString("Mapping.Tabgroup.ExtendedAttributes.txt"),
						new WAExtAttrPropertyTab(tempNewTree));

					buttonDialog.addTab(
						bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
						new WsGenericGeneralPropertyTab(tempNewTree));

					buttonDialog.show();

				}
				catch (MdException e)
				{
					MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}
		});
		add(
			m_additionalBtn,
			new GridBagConstraints(
				2,
				5,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(10, 0, 0, 0),
				0,
				0));
	}


	/**
	 * validateData
	 *
	 */
	public boolean validateData()
	{
		// A failed panel check returns false and leaves the tree unchanged; otherwise the panel's
		// values go into m_groupTree, and errors while writing are reported but the method still
		// returns true.
		boolean state = m_generalPanel.validateData();
		if (!state)
		{
			return state;
		}
		try
		{
			m_generalPanel.doDataExchange(true);
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		return true;
	}

	/**
	 * Method is invoked when the previous button is clicked
	 */
	public void onBack()
	{
		//Remove this from data model
		WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();
		myParent = (WAWizardDialog) getTopLevelAncestor();
		// Removing this makes previousSelected null on the next load exchange, so the tree is
		// reused only if SELECTEDNODE is also null; any selection forces a rebuild.
		myParent.removeWizardData("PREVIOUSSELECTEDNODE");

	}

	/**
	 * Create string used to populate the finish tab.
	 * @return <code>String</code> description of wizard.
	 */
	public String createFinishString()
	{
		// Builds: intro, a blank line, a Name line, a Desc line, then a Group line only when GROUP
		// wizard data exists.
		WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();
		StringBuffer sbFinish = new StringBuffer();

		try
		{

			//Start building finish string
			sbFinish.append(bundle.getString("NewGroupWizardTab.FinishString.Intro.txt"));
			sbFinish.append("\n\n");
			sbFinish.append(bundle.formatString("NewGroupWizardTab.FinishString.Name.fmt.txt",
			    m_groupTree.getName()));
			sbFinish.append("\n");
			sbFinish.append(bundle.formatString("NewGroupWizardTab.FinishString.Desc.fmt.txt",
			    m_groupTree.getDesc()));
			sbFinish.append("\n");

			// Add the parent object if it exists.
			Tree groupTree = (Tree) myParent.getWizardData("GROUP");
			if (groupTree != null)
			{
				sbFinish.append(bundle.formatString("NewGroupWizardTab.FinishString.Group.fmt.txt",
				    groupTree.getName()));
			}
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}

		// After a RemoteException the text built so far is returned, possibly only the intro.
		return sbFinish.toString();
	}


	/**
	 * Reloads the panel from the tree on any modification the store reports, whatever the listed
	 * items.
	 */
	public void MdObjectsModified(MdEvent e, List items)
	{
		try
		{
			m_generalPanel.doDataExchange(false);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Removals and additions in the store are ignored.
	 */
	public void MdObjectsRemoved(MdEvent e, List items) {}
	public void MdObjectsAdded(MdEvent e, List items) {}
}
