package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.efi2.NewDelimitedExternalTableWizard;
import com.ralnoro.wadmin.efi2.NewFixedWidthExternalTableWizard;
import com.ralnoro.wadmin.efi2.NewUserWrittenExternalTableWizard;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.mgmt.visuals.LibraryWizard;
import com.ralnoro.workspace.mgmt.visuals.ServerWizard;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;
import com.ralnoro.workspace.plugins.TreeNodeInterface;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * Wizard for choosing and creating a new metadata object.
 */
public class NewObjectWizard extends AbstractDesigner
{
	/*
	 * TODO:  The getWizardData() key "NEWOBJECT" may need
	 * to be a different value based on the type of object.
	 */
	public final static String DELIMITED_EXTERNAL_TABLE = "Delimited";
	public final static String FIXED_WIDTH_EXTERNAL_TABLE = "FixedWidth";
	public final static String USER_WRITTEN_EXTERNAL_TABLE = "UserWritten";
	public final static String NEW_OBJECT_KEY = "NEWOBJECT";


	protected int transitionListSize = 2;

	private static WAdminResource bundle = WAdminResource.getBundle( NewObjectWizard.class );

	protected CMetadata m_newObject = null;
	protected NewObjectInterface m_jobPlugin;
	 /**
	  * The globalsWizard class variable stores the reference value for the
	  * NewGlobalsWizard to be shared amongst the selectTab, etc. wizard tabs
	  *
	  */
	protected NewGlobalsWizard m_globalsWizard = null;

	// reported by isSuccessfullyInitialized()
	protected boolean m_fSuccess = true;

	protected Tree m_groupTree;

	// the different types of new object wizards to build
	public static final int DEFAULT = 0;
	public static final int EXTERNALTABLES = 1;
	
	/**
	 * When deciding whether to build a new object wizard, we need to know
	 * if we can build one of the major types it supports. 
	 *  
	 * @param sType the String representation of the type
	 * @return true if we can build a new object wizard for this type, false otherwise
	 */
	public static boolean isTypeSupported(String sType)
	{
		// This list decides which types are offered; it does not include "Report", though the
		// type-based constructor accepts it. A null sType throws NullPointerException.
		return 	sType.equals("Cube") || sType.equals("ExternalTable") || 
				sType.equals("PhysicalTable") || sType.equals("TextStore") ||
				sType.equals("Document") || sType.equals("Job") || 
				sType.equals("SASLibrary") || sType.equals("DeployedComponent") ||
				sType.equals("Tree");	
	}
	
	
	/**
	 * Creates an instance of NewObjectWizard and registers the wizard panels
	 *
	 * @param frame the frame used to set the parent
	 * @param title The title of the dialog window
	 * @param type If the type is specified, build a tree with plugins particular to that
	 * 				category of new object wizards, such as external tables. Otherwise, create
	 * 				the default tree for creating any new table
	 */
	public NewObjectWizard(Frame frame, String title, int type)
	{
		// Build the Wizard
		super(frame, title);
		setHelpProduct("wdb");
		setHelpTopic("newobjectwiz");

		//create a data label address
		addWizardData("FINISHINFO", "");
		addWizardData("ELEMENT", " ");
		addWizardData("NAME", " ");
		addWizardData("TREE", null);

		// specialized model for next and back buttons
		m_wizardModel = new WATransitionWizardModel();
		setWizardModel(m_wizardModel);

		// Create the search tree root
		cAbstractDesignerRootNode nodeRoot = new cAbstractDesignerRootNode(this,bundle.getString("NewObjectTree.Top.txt"), bundle.getString("NewObjectTree.tooltip.txt"));

		// Create the search tree model
		m_treeModel = new cNewObjectWizardTreeModel(nodeRoot);

		//write the message for the Newobjectwizard
		ImageIcon image = bundle.getImageIcon( "NewObjectWizard.image" );

		// Build the introductory tab
		addTab(bundle.getString("NewObjectWizard.Title"),"NewObjectWizardtab1",new cSelectTab(bundle.getString("NewObjectWizard.Select"), "NewObjectWizardtab1"),"wa_object_type.gif", image, false);

		// Add the sections of the tree based on which type of object is requested
		if (type == DEFAULT)
		{
			// Create the top level sub-tree
			buildTree(new TargetTableDesigner(), nodeRoot);
			buildTree(new NewJobWizard(), nodeRoot);
			buildTree(new NewNoteWizard(),nodeRoot);
			buildTree(new NewDocumentWizard(),nodeRoot);
			buildTree(new NewGroupTypeWizard("NewGroupWizard", NewGroupWizardTab.GROUPTYPE_GENERIC),nodeRoot);
			buildTree(new NewDelimitedExternalTableWizard(null),nodeRoot);
			buildTree(new NewFixedWidthExternalTableWizard(null),nodeRoot);
			buildTree(new NewUserWrittenExternalTableWizard(null),nodeRoot);



			// Build the globals wizard object and add the global wizard options to the main tree
			m_globalsWizard = new NewGlobalsWizard();

			// Each globals name becomes its own node, and the index i is passed so the node can
			// tell which of the global wizards it stands for.
			for (int i=0; i<m_globalsWizard.getNames().size(); i++)
			{
				buildTree(
					m_treeModel, (String)m_globalsWizard.getNames().get(i), nodeRoot, m_globalsWizard, false, true, i);
			}

			// Create the sub-trees from any appropriate plug-ins
			ArrayList plugins = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.wadmin.plugins.NewObjectInterface");
			for (int i=0; i<plugins.size(); i++)
			{
				NewObjectInterface plugin = (NewObjectInterface)plugins.get(i);


				// TODO: Still need to support code ordering in tree
				if (plugin instanceof MultipleNodeInterface)
				{
					MultipleNodeInterface inter = (MultipleNodeInterface)plugin;
					for (int j = 0; j < inter.getNames().size(); j++)
					{
						// ordering constraints for tree
						 buildTree(m_treeModel, (String) inter.getNames().get(j), nodeRoot, plugin, false, true, j);
					}
				}
				else
				{
					buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
				}
			}
		}
		else if (type == EXTERNALTABLES)
		{
			buildTree(new NewDelimitedExternalTableWizard(null),nodeRoot);
			buildTree(new NewFixedWidthExternalTableWizard(null),nodeRoot);
			buildTree(new NewUserWrittenExternalTableWizard(null),nodeRoot);

			m_globalsWizard = new NewGlobalsWizard();
		}

		// Now, show the top two levels of the tree
		m_tree.expandPath(new TreePath(nodeRoot.getPath()));
		int numChildren = nodeRoot.getChildCount();
		cAbstractDesignerTreeNode nodeParent = (cAbstractDesignerTreeNode)nodeRoot;
		for (int i=0; i<numChildren; i++)
		{
			cAbstractDesignerTreeNode childNode = (cAbstractDesignerTreeNode)nodeParent.getChildAt(i);
			m_tree.expandPath(new TreePath(childNode.getPath()));
		}
		// Row 0 is the root, so a selection always exists, but it is not a plugin node and
		// validateData rejects it until the user chooses one.
		m_tree.setSelectionRow(0);

		//modify the transitionList to be used for showing the correct wizard pages
		//this part is for the generic Wizard modifying the button behavior
		String[][] transitionList =
			{
				{ "NewObjectWizardtab1", "NEXT", "temptab2" },
				{ "temptab2", "NEXT", "temptab3" },
			};

		m_wizardModel.addTransitions(transitionList);
	}

	/**
	 * NewObjectWizard
	 * 
	 * @param frame
	 * @param title
	 * @param aMetadataTypes An ArrayList of String types that describes which
	 * 			objects may be displayed on the top level of the tree
	 */
	public NewObjectWizard(Frame frame, String title, ArrayList aMetadataTypes)
	{
		super(frame, title);

		//create a data label address
		addWizardData("FINISHINFO", "");
		addWizardData("ELEMENT", " ");
		addWizardData("NAME", " ");
		addWizardData("TREE", null);

		// specialized model for next and back buttons
		m_wizardModel = new WATransitionWizardModel();
		setWizardModel(m_wizardModel);

		// Create the search tree root
		cAbstractDesignerRootNode nodeRoot = new cAbstractDesignerRootNode(this,bundle.getString("NewObjectTree.Top.txt"), bundle.getString("NewObjectTree.tooltip.txt"));

		// Create the search tree model
		m_treeModel = new cAbstractDesignerTreeModel(this, nodeRoot);

		//write the message for the Newobjectwizard
		ImageIcon image = bundle.getImageIcon( "NewObjectWizard.image" );

		// Build the introductory tab
		addTab(bundle.getString("NewObjectWizard.Title"),"NewObjectWizardtab1",new cSelectTab(bundle.getString("NewObjectWizard.Select"), "NewObjectWizardtab1"),"wa_object_type.gif", image, false);

		// Create the sub-trees from any appropriate plug-ins
		ArrayList plugins = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.wadmin.plugins.NewObjectInterface");
		for (int i=0; i<plugins.size(); i++)
		{
			NewObjectInterface plugin = (NewObjectInterface)plugins.get(i);

			// Only plugins that report a metadata type can be filtered by aMetadataTypes; the rest
			// are skipped in this constructor.
			if (plugin instanceof TreeNodeInterface)
			{
				String type = ((TreeNodeInterface)plugin).getCMetadataType();
				if (aMetadataTypes.contains(type))
				{
					buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
				}
			}
		}

		if (aMetadataTypes.contains("PhysicalTable"))
		{
			// Add the globals wizard options to the tree
			NewObjectInterface plugin = new NewGlobalsWizard();
			m_globalsWizard = (NewGlobalsWizard)plugin;

			MultipleNodeInterface inter = (MultipleNodeInterface)plugin;

			// Only the source designer entry of the globals wizard is offered in this constructor.
			for (int i=0; i<inter.getNames().size(); i++)
			{
				if (( (String) inter.getNames().get(i)).equals(
					bundle.getString("NewGlobalsWizard.Name.SourceDesigner.txt")))
				{

					buildTree(
						m_treeModel, (String)inter.getNames().get(i), nodeRoot, plugin, false, true, i);
				}
			}

			plugin = new TargetTableDesigner();
			buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
		}
		if (aMetadataTypes.contains("Job"))
		{
			NewObjectInterface plugin = new NewJobWizard();
			buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);

		}
		if (aMetadataTypes.contains("TextStore"))
		{
			NewObjectInterface plugin = new NewNoteWizard();
			buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
		}
		if (aMetadataTypes.contains("Document"))
		{
			NewObjectInterface plugin = new NewDocumentWizard();
			buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
		}
		if (aMetadataTypes.contains("Report"))
		{
			NewObjectInterface plugin = new NewReportWizard();
			buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
		}

		// Now, show the top two levels of the tree
		m_tree.expandPath(new TreePath(nodeRoot.getPath()));
		int numChildren = nodeRoot.getChildCount();
		cAbstractDesignerTreeNode nodeParent = (cAbstractDesignerTreeNode)nodeRoot;
		for (int i=0; i<numChildren; i++)
		{
			cAbstractDesignerTreeNode childNode = (cAbstractDesignerTreeNode)nodeParent.getChildAt(i);
			m_tree.expandPath(new TreePath(childNode.getPath()));
		}
		m_tree.setSelectionRow(0);


		//modify the transitionList to be used for showing the correct wizard pages
		//this part is for the generic Wizard modifying the button behavior
		String[][] transitionList =
			{
				{ "NewObjectWizardtab1", "NEXT", "temptab2" },
				{ "temptab2", "NEXT", "temptab3" },
			};

		m_wizardModel.addTransitions(transitionList);
	}

	/**
	 * Initializes the wizard and adds the wizard tabs
	 * for generic objects and groups
	 *
	 * @param frame - the frame - passed to parent
	 * @param title - the title for the dialog
	 */
	public NewObjectWizard(Frame frame, String title, Tree tree)
	{
		this(frame, title);
		addWizardData("GROUP", tree);
		m_groupTree = tree;
	}

	/**
	 * Initializes the wizard and adds the wizard tabs
	 * for generic objects and groups
	 *
	 * @param frame - the frame - passed to parent
	 * @param title - the title for the dialog
	 */
	public NewObjectWizard(Frame frame, String title)
	{
		this(frame,title,DEFAULT);
	}

	/**
	 * Creates an instance of the NewObjectWizard for a specific object,
	 * initialized by the given plugin.
	 *
	 * @param frame the frame used to set the parent
	 * @param title The title of the dialog window
	 * @param plugin The plugin to use to initialize the New Object Wizard
	 */
	public NewObjectWizard(Frame frame, String title, NewObjectInterface plugin, String sGroupType)
	{
		super(frame, title);

		//create a data label address
		addWizardData("FINISHINFO", "");
		addWizardData("ELEMENT", " ");
		addWizardData("NAME", " ");
		addWizardData("TREE", null);

		// specialized model for next and back buttons
		m_wizardModel = new WATransitionWizardModel();
		setWizardModel(m_wizardModel);

		addWizardData("GROUP", null);
		// Here the single given plugin builds every tab; no selection tree is created in this
		// constructor.
		plugin.initializeWizard(this,m_wizardModel);
	}

	/**
	 * Initializes the wizard with a plugin that pops up a child followup
	 * dialog, such as library, server, or external table wizard plugins.
	 *
	 * @param frmParent 	frame that is the parent of this dialog
	 * @param sTitle		title of the dialog
	 */
	public NewObjectWizard(Frame frmParent, String sTitle, String sType, String sSubType)
	{
		this(frmParent, sTitle, sType, sSubType, null);
	}

	/**
	 * Initializes the wizard with a plugin that pops up a child followup
	 * dialog, such as library, server, or external table wizard plugins
	 *
	 * @param frmParent 	frame that is the parent of this dialog
	 * @param sTitle		title of the dialog
	 * @param sType			metadata type this wizard is working on
	 * @param sSubType		metadata subtype this wizard is working on, such as Delimited, etc.
	 * @param folder		the selected folder
	 */
	public NewObjectWizard(Frame frmParent, String sTitle, String sType, String sSubType, SimpleObject folder)
	{
		super(frmParent, sTitle);
		Workspace work = Workspace.getWorkspace();


		//create a data label address
		addWizardData("FINISHINFO", "");
		addWizardData("ELEMENT", " ");
		addWizardData("NAME", " ");
		addWizardData("TREE", null);
		addWizardData("FOLDER", folder);

		// specialized model for next and back buttons
		m_wizardModel = new WATransitionWizardModel();
		setWizardModel(m_wizardModel);

		NewObjectInterface plugin = null;

		ArrayList plugins = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.wadmin.plugins.NewObjectInterface");
		boolean fFound = false;
		// The first loaded plugin whose metadata type equals sType is used, and the built-in
		// choices below are tried only when none matches.
		for (int i = 0; i < plugins.size(); i++)
		{
			NewObjectInterface tempPlugin = (NewObjectInterface) plugins.get(i);
			if (tempPlugin instanceof TreeNodeInterface)
			{
				if (((TreeNodeInterface) tempPlugin).getCMetadataType().equals(sType))
				{
					plugin = tempPlugin;
					fFound = true;
					break;
				}
			}
		}

		if (! fFound)
		{
			if (sType.equals("ExternalTable")) 
			{
				if (sSubType == null)
				{
					// A null subtype for ExternalTable is rejected before any equals call; an
					// unknown subtype or type throws as well.
					throw new UnsupportedOperationException("A subtype must be specified for the new external table wizard");
				}
				
				if (sSubType.equals("Delimited")) 
				{
					plugin = new NewDelimitedExternalTableWizard(folder);
				}
				else if (sSubType.equals("FixedWidth")) 
				{
					plugin = new NewFixedWidthExternalTableWizard(folder);
				}
				else if (sSubType.equals("UserWritten"))
				{
					plugin = new NewUserWrittenExternalTableWizard(folder);
				}
				else
				{
					throw new UnsupportedOperationException("An invalid subtype was specified for the new external table wizard: " + sSubType);	
				}
			}
			else if (sType.equals("PhysicalTable"))
			{
				plugin = new TargetTableDesigner();
			}
			else if (sType.equals("Report"))
			{
				plugin = new NewReportWizard();
			}
			else if (sType.equals("TextStore"))
			{
				plugin = new NewNoteWizard();
			}
			else if (sType.equals("Document"))
			{
				plugin = new NewDocumentWizard();
			}
			else if (sType.equals("Job"))
			{
				plugin = new NewJobWizard();
			}
			else if (sType.equals("SASLibrary"))
			{
				try
				{
					Tree tree = null;
					if (folder != null)
					{
						tree = (Tree) ObjectConverter.getInstance().convertToJOMAObject(m_parentStore, folder);
					}
					else
					{
						tree = WsMetadataUtil.getDefaultFolder(m_parentStore);
					}

					String sRepositoryID = "";
					// With change management off, the repository ID comes from the chosen folder's
					// repository; if change management is on, or there is no folder, the default
					// repository is used instead.
					if (!work.isChangeManagementOn() && tree != null)
					{
						sRepositoryID = "A0000001." + tree.getRepositoryID();
					}
					else
					{
						sRepositoryID = work.getDefaultRepository().getFQID();
					}

					WAWizardDialog wizard = new LibraryWizard(work,
						sRepositoryID,
						bundle.getString("NewLibraryWizard.Title.txt"), null, m_parentStore, null, tree);

					wizard.show();

					// A return value of OK means the library wizard finished, and only then is its
					// Library stored under NEWOBJECT.
					if (wizard.getReturnValue() == WAStandardDialog.OK)
					{
						addWizardData("NEWOBJECT", wizard.getWizardData("Library"));
					}
				}
				catch (RemoteException ex)
				{
					Workspace.handleRemoteException(ex);
				}
				catch (ServiceException ex)
				{
					MessageUtil.displayServiceExceptionMessage(ex);
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				}


				// Since there is no metadata to create and return, this wizard isn't necessary anymore; dispose of it.
				//
				dispose();
				return;
			}
			else if (sType.equals("DeployedComponent"))
			{
				try
				{
					WAWizardDialog wizard = new ServerWizard(work, work.getDefaultRepository().getFQID());
					wizard.show();
				}
				catch (RemoteException ex)
				{
					Workspace.handleRemoteException(ex);
				}
				// Since there is no metadata to create and return, this wizard isn't necessary anymore; dispose of it.
				//
				dispose();
				return;
			}
			else if (sType.equals("Tree"))
			{
				plugin = new NewGroupWizard();
			}
			else
			{
				throw new UnsupportedOperationException("Illegal type specified for new object wizard: " + sType);
			}
		}

		// plugin is never null here: each branch above either assigns it, returns, or throws.
		plugin.initializeWizard(this, m_wizardModel);
		show();

	}

	/**
	 * Check to see if the plugin is successfully initialized.
	 *
	 * @return true if initialized correctly, else false.
	 */
	public boolean isSuccessfullyInitialized()
	{
		return m_fSuccess;
	}

   /**
	* Launches the selected globals wizard, using the group tree when one
	* was given, and then cancels this wizard.
	*/
	public void handleGlobals()
	{
		// GLOBALSWIZARD is set only when a globals node passed validateData.
		if (getWizardData("GLOBALSWIZARD") != null)
		{
			NewGlobalsWizard wizard = (NewGlobalsWizard) getWizardData("GLOBALSWIZARD");
			if (m_groupTree == null)
			{
				wizard.launchGlobalWizard();
			}
			else
			{
				wizard.launchGlobalWizard(m_groupTree);
			}

			onCancel();
		}
	}


	 /**
	  * Override WriteMetadata method to update modifiedBy
	  * property before we update the metadata store.
	  * Creates and launch a progress indication of the finish.
	  */
	protected void writeMetadata()
	{
		// MASTEROBJECT is expected to be supplied by the chosen plugin's tabs; nothing in this
		// class stores it.
		m_oMetadata = (CMetadata)getWizardData("MASTEROBJECT");
		try
		{
			if (m_oMetadata instanceof Root)
			{
				WsMetadataUtil.updateModifiedByFor((Root)m_oMetadata);
			}

			String sMessage = bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt");
			String sTitle = bundle.getString("WriteMetadataProgressIndicator.Msg.Title");

			OpRequestUI request = new OpRequestUI(this, sMessage, sTitle);

			// Set the delay value and do not show progress on status bar:
			//
			request.setProgressShownOnStatusBar(false);
			// The write runs first and the process view launch runs after it, and the cancel
			// dialog appears only when the work takes longer than the delay.
			request.setDelayBeforeProgressCancelDialog(200);
			request.execute(new InitializeRunnableWrite(), new InitializeRunnableLaunchPFD());

			Workspace.getDefaultLogger().debug("Finished waiting on write");
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Writing");
		}
	    catch ( RemoteException re)
	    {
			Workspace.handleRemoteException( re );
	    }
	}

	/**
	 * After the metadata has been written, launch the new PFD process window
	 */
	protected class InitializeRunnableLaunchPFD implements Runnable
	{
		public InitializeRunnableLaunchPFD()
		{
			super();
		}


		/**
		 * Launch the job in the show processes window
		 */
		public void run()
		{
			Workspace.getDefaultLogger().debug("Starting to launch PFD from new object wizard");

			CMetadata object = (CMetadata) getWizardData("SIMPLEJOBOBJECT");
			try
			{
				// There is no launch when no job was created, or when the job has not been saved
				// as a persistent object yet.
				if (object == null)
				    return;
				if (object.isNewObject())
				    return;
				ArrayList outputTables = (ArrayList) getWizardData("SIMPLETABLEOBJECTS");

				String sMessage = bundle.getString("LaunchPFDMetadataProgressIndicator.Msg.Message");
				String sTitle = bundle.getString("LaunchPFDMetadataProgressIndicator.Msg.Title");

				OpRequestUI request = new OpRequestUI(NewObjectWizard.this, sMessage, sTitle);

				// Set the delay value and do not show progress on status bar:
				//
				request.setProgressShownOnStatusBar(false);
				request.setDelayBeforeProgressCancelDialog(200);
				request.execute(new InitializeRunnableDoTheLaunch(object,outputTables));
			}
			catch (RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}

	protected class InitializeRunnableDoTheLaunch implements Runnable
	{
		  CMetadata m_object;
		  ArrayList m_outputTables;

		 public InitializeRunnableDoTheLaunch(CMetadata object, ArrayList outputTables)
		 {
			 m_object = object;
			 m_outputTables = outputTables;
	     }

		 public void run()
		 {
			 Workspace.getDefaultLogger().debug("Doing the launch");
			 JobTreeNode.showNewProcessView(m_object, m_outputTables);
     	 }

    }

	/**
	 * After the data has been written, handle the job plugin
	 */
	protected class InitializeRunnableWrite implements Runnable
	{
		public InitializeRunnableWrite()
		{
			super();
		}


		/**
		 * Writes the metadata and prepares the new job and tables for the process view
		 */
		public void run()
		{
			Boolean isEM = null;
			boolean setMacroVariableStatus = false;

			Workspace.getDefaultLogger().debug("Starting write from new object wizard");

			try
			{
				// Everything after this line turns objects that are now written into simple
				// copies, so it depends on the write succeeding; an exception skips the remaining
				// steps, including the store dispose.
				m_oMetadata.updateMetadataAll(); // write the new object
				Workspace.getDefaultLogger().debug("Finished write");
				isEM = (Boolean) getWizardData("EMFLAG");
				if (isEM != null && isEM.booleanValue())
				{
					CMetadata object1 = (CMetadata) getWizardData("TDNEWTABLE");
					if (object1 != null)
					{
						CMetadata object2 = Workspace.getMdFactory().createSimpleMetadataObject(object1);
						addWizardData("NEWSIMPLETABLE", object2);
					}
				}

				CMetadata object = (CMetadata) getWizardData("JOBOBJECT");
				if (object != null)
				{
					CMetadata newObject = Workspace.getMdFactory().createSimpleMetadataObject(object);
					addWizardData("SIMPLEJOBOBJECT", newObject);
					Workspace.getDefaultLogger().debug("ID of new job is " + newObject.getFQID());

					// TODO: Turn off macro variable for parallel processing;
					// MUST BE DONE INSIDE THE TRANSACTION WHEN THE job IS NEW!
					//
					setMacroVariableStatus = true;
				}

				ArrayList outputTables = (ArrayList) getWizardData("NJWOUTPUTTABLES");
				if (outputTables != null)
				{
					if (outputTables.size() > 0)
					{
						ArrayList newSimpleTables = new ArrayList(outputTables.size());
						for (int i = 0; i < outputTables.size(); i++)
						{
							CMetadata table = (CMetadata) outputTables.get(i);
							CMetadata newObject = Workspace.getMdFactory().createSimpleMetadataObject(table);
							newSimpleTables.add(newObject);
						}
						addWizardData("SIMPLETABLEOBJECTS", newSimpleTables);
					}
				}

				// The MACROS and PARALLEL options default to YES and NO when the application
				// defaults do not define them.
				if (setMacroVariableStatus)
				{
						OptionsPropertyHandler oph = new OptionsPropertyHandler((Root) m_oMetadata);

					if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EnableMacroVariables", true))
		   				oph.setSpecificProperty("MACROS", "YES");
		   			else
		   				oph.setSpecificProperty("MACROS", "NO");


					if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EnableParallelMacros", false))
		   				oph.setSpecificProperty("PARALLEL", "YES");
		   			else
		   				oph.setSpecificProperty("PARALLEL", "NO");
		   		}

				Workspace.getDefaultLogger().debug("Disposing of PFD store");
			    // The store is disposed only after the simple copies are made, because they are
			    // built from objects that live in that store.
			    m_oMetadata.getObjectStore().dispose();

			    Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Writing");
			}
			catch ( RemoteException re )
			{
				Workspace.handleRemoteException(re);
			}
		}  // run
	}

	/**
	 * Override for WA Property tab change
	 * Get the newly selected WizardTab, tell the current one we're going to leave, validate, get new wizard tab
	 */
	protected void onNext()
	{

		try
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			WAPropertyTab tabCurrent = m_WizardModel.getCurrent().getTab();

			// give the tab 1 more chance to validate provided data
			m_bNextValid = tabCurrent.validateData();
			// The tab stays where it is when validation fails; the finally block still restores
			// the cursor.
			if (m_bNextValid == false)
				return;

			// inform current tab we are leaving the node immediately,
			// absorb any changes
			tabCurrent.onNext();

			// get the next WizardTabInfo based on a guided search path; OR return null
			WizardTabInfo info = m_WizardModel.next();
			// A null result means no NEXT transition is defined for the current tab, as with the
			// globals selection, so nothing changes.
			if (info == null)
				return;
			else if (!WAWizardDialog.isUsingNewStyle())
				setTitle(info.getTitle());

			m_pnlWizard.showPanel(info);

			// the current tab, may have changed depending on state of above
			// schuffle data back to current tab after showing panel

			doDataExchangeOnCurrentPanel(false);
		}
		finally
		{
			
			setCursor(Cursor.getDefaultCursor());
		}


	}

	/**
	 * Adds a tree node for the plugin under its category.
	 */
	private void buildTree(NewObjectInterface plugin, cAbstractDesignerRootNode nodeRoot)
	{
		buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
	}

   /**
	* cSelectTab is the metadata object tree root tab
	*
	* This property tab handles the population of the wizard for selecting what metadata object to create.
	*/
	protected class cSelectTab extends WsDescriptionWizardTab
	{

		 /**
		  * m_initialTab a protected place to store the tab which can be used for more than
		  * the extended tables used
		  */
		protected String m_initialTab;

		/**
		 * m_fRemovedOnce - when this plug-in is removed, we need to know if
		 * it needs to be rebuilt
		 */
		protected boolean m_fRemovedOnce = false;

		/**
		 * myParent - the parent - use this to talk to the wizard
		 */
		WAWizardDialog myParent;


		/**
		 * cSelectTab
		 * @param name name of the tab
		 */
		public cSelectTab(String name, String initialTab)
		{
			super(name);

			// ID of the initialtab for getnetxtTab and checking for the Global Wizard
			m_initialTab = initialTab;
			_initialize();
		}


		/**
		 * Redefines the method called when it is time to grab/update the data within the wizard tab.
		 * @param bSaveToModel save data to the model
		 * @return true if classes initialized correctly
		 */
		public boolean doDataExchange(boolean bSaveToModel)
			throws MdException, RemoteException
		{
			if (bSaveToModel == false)
			{
				// setup dialog parameters here
				myParent = (WAWizardDialog) getTopLevelAncestor();
				// myParent is set only here, so validateData and the mouse listener depend on this
				// tab having been shown through a load exchange first.
				if (myParent.getWizardData("PREVIOUSSELECTEDNODE") != null)
				{
					myParent.removeWizardData("PREVIOUSSELECTEDNODE");
				}

			}

			return true;
		}


		/**
		 * _initialize adds the content to the JTree,
		 * mouse listener is added for the JTree
		 * layout for the panel is initialized
		 */
		public void _initialize()
		{
			// The tree is created here, inside the tab, so m_tree exists only after addTab runs;
			// the constructors that expand it must build this tab first.
			m_tree = new cAbstractDesignerTree(NewObjectWizard.this, m_treeModel);
			// tracks the previously selected node
			m_tree.addMouseListener(new MouseClickListener());

			JScrollPane treeScrollPane = new JScrollPane(m_tree);

			setLayout(new GridBagLayout());
			this.add(treeScrollPane,
				new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		}


		/**
		 * validateData
		 * @return true if a node was selected
		 */
		public boolean validateData()
		{
			// Since the plugin may have taken over the wizard and done some work (thus removing information we need),
			// save state here if necessary.
			Object nodetype = m_tree.getLastSelectedPathComponent();
			if (nodetype instanceof cAbstractDesignerPluginNode)
			{
				cAbstractDesignerPluginNode node = (cAbstractDesignerPluginNode)nodetype;
				myParent.addWizardData("SELECTEDNODE", node.getNodeName());
				// PREVIOUSSELECTEDNODE is written only once per visit; doDataExchange clears it
				// each time the tab is shown again.
				if (myParent.getWizardData("PREVIOUSSELECTEDNODE")==null)
				{
					myParent.addWizardData("PREVIOUSSELECTEDNODE", node.getNodeName());
				}
				// Special case for the globals wizard plugin; since there was no plugin to load
				// for that choice, just let things be.

				if (m_globalsWizard != null && m_globalsWizard.checkGlobalSelection(node.getNodeName()))
				{
					myParent.addWizardData("GLOBALSWIZARD", m_globalsWizard);

					// return true here because the code needs to continue
					// so the buttons will appear correctly. Since we want
					// the wizard to dispose, we need to go out the dispose
					// path later in the code

					m_wizardModel.removeTransition(m_initialTab, "NEXT");
					m_wizardModel.removeTransition("temptab2", "NEXT");

					return true;
				}

				if (node.getPlugin() instanceof NewObjectInterface)
				{
					NewObjectInterface plugin = (NewObjectInterface)node.getPlugin();

					boolean fInitialized = true;

					// We note when an exception is thrown, but do not halt
					// execution of this method, because the next steps still
					// need to be taken.
					String nextTabName = null;
					try
					{
						nextTabName = plugin.getInitialTabName();
					}
					catch (Exception e)
					{
						Workspace.getDefaultLogger().error("", e);
						fInitialized = false;
					}

					// Both NEXT edges from the select tab and the placeholder tab are dropped
					// before a new one is added, so a node picked earlier cannot leave a stale
					// route.
					m_wizardModel.removeTransition(m_initialTab, "NEXT");
					m_wizardModel.removeTransition("temptab2", "NEXT");

					// Don't call the new object wizard again if there isn't a need. This may be useful
					// when the Back button is used because when it is clicked, we want to go back to the
					// tab that comes directly after the Select pick for new objects, not call this plugin's
					// New Object Wizard again!
					if (fInitialized && m_wizardModel.isTransitionAlreadyAdded(nextTabName))
					{
						m_wizardModel.addTransition(m_initialTab, "NEXT", nextTabName);
					}
					else
					{
						plugin.initializeWizard(myParent,m_wizardModel);

						// If getInitialTabName failed before initialization, it is asked again
						// after initializeWizard, on the assumption that initialization set the
						// name up; an exception here is not caught.
						if (!fInitialized)
						{
							nextTabName = plugin.getInitialTabName();
						}

						myParent.pack();
						m_wizardModel.addTransition(m_initialTab, "NEXT", nextTabName);
					}
				}
				return true;
			}
			else
			{
				// Selecting the root or no node keeps the wizard on this tab.
				MessageUtil.displayMessage(bundle.getString( "NewObjectWizard.mustselect.txt" ), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}


		/**
		 * Mouse listener for the tree; records the previously selected node.
		 */
		class MouseClickListener implements MouseListener
		{
			String option="";

			public void mouseClicked(MouseEvent e) {

				Object nodetype = m_tree.getLastSelectedPathComponent();
				if (nodetype instanceof cAbstractDesignerPluginNode)
				{
					cAbstractDesignerPluginNode node = (cAbstractDesignerPluginNode)nodetype;
					// The first click records the empty string as the previous node; clicking the
					// same node again records that node itself.
					if (!option.equalsIgnoreCase(node.getNodeName()))
					{
						myParent.addWizardData("PREVIOUSSELECTEDNODE",option);
						option = node.getNodeName();
					}
					else
					{
						myParent.addWizardData("PREVIOUSSELECTEDNODE",node.getNodeName());
					}
				}
			}

			public void mousePressed(MouseEvent e) {

			}

			public void mouseReleased(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {
			}
		}

	}

	/**
	 * Standard cNewObjectWizardTreeModel overrides addchild based on tree names
	 *
	 */
	protected class cNewObjectWizardTreeModel extends cAbstractDesignerTreeModel
	{

	  /**
	   * cNewObjectWizardTreeModel constructor
	   */
	  public cNewObjectWizardTreeModel(cAbstractDesignerTreeNode nodeRoot)
	  {
		super(NewObjectWizard.this, nodeRoot);
	  }

	  /**
	   *
	   * @param nodeNew the node that is to be added
	   * @param nodeParent the node's parent
	   */
	  public void addChild(cAbstractDesignerTreeNode nodeNew, cAbstractDesignerTreeNode nodeParent)
	  {
		// Pull of names as we need them
		String sNew = nodeNew.toString();

		// Locate where this child belongs
		int iChild = 0;
		int nChildren = nodeParent.getChildCount();
		for (; iChild < nChildren; iChild++)
		{
			cAbstractDesignerTreeNode nodeChild = (cAbstractDesignerTreeNode)nodeParent.getChildAt(iChild);
			// Insertion sort by display name, case-insensitive: the new node goes before the first
			// existing child whose name sorts strictly after it, so equal names keep arrival
			// order. Example: children "Job", "Note" and a new "library" gives "Job", "library",
			// "Note".
			if (nodeChild.toString().compareToIgnoreCase(sNew) > 0)
				break;
		}

		insertNodeInto(nodeNew, nodeParent, iChild);
	  }
	}
}
