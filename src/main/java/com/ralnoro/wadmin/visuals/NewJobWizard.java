package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreListener;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Plugin that builds the new-job wizard: a general tab, an output table tab, a folder tab and a
 * finish tab, chained by NEXT transitions in that order.
 */
public class NewJobWizard implements NewObjectInterface
{
    /**
     * Wizard dialog
     */
    protected WAWizardDialog m_wizardDialog;

    /**
     * Wizard model
     */
    protected WATransitionWizardModel m_wizardModel;

    /**
     * Plugin name.
     */
    protected String  m_name;

    /**
     * Plugin image
     */
    protected ImageIcon m_icon;
    
    /**
     * ToolTip text
     */
    protected String m_tooltip;
    
    protected String m_category;
    
    /**
     * Resource bundle.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(NewJobWizard.class);

    /**
     * Job to carry through the wizard.
     */
    protected Job m_job;

    /**
     * Constructor.
     */
    public NewJobWizard()
    {
        // Nulls.
    	this.m_job = null;
    	
		// Retrieve the plugin name.
		m_name = bundle.getString("NewJobWizard.pluginname.txt");
		m_icon = bundle.getImageIcon("NewJobWizard.image");
		m_tooltip = bundle.getString("NewJobWizard.ToolTip.txt");
		m_category = bundle.getString("NewJobWizard.Category.txt");
    }

    /**
     * Get plugin description
     *
     * @return the plugin description.
     */
    @Override
    public String getDescription()
    {
        return bundle.getString("NewJobWizard.description.txt");
    }
	
	/**
	 * Initialize this plugin
	 */
	public void initPlugin()
	{
	}
	
	/**
	 * Disposes this plugin
	 */
	public void dispose()
	{
	}
	
    /**
     * Get the name.
     *
     * @return the name.
     */
    @Override
    public String getName()
    {
        return m_name;
    }

    /**
     * Set the name.
     * @param name the name
     */
    public void setName(String name)
    {
        m_name = name;
    }
    
    /**
     * Initialize plugin wizard. Creates tabs and set the transition model.
     */
    @Override
    public boolean initializeWizard( WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel )
    {
    	WAPropertyTab tab;
    	// Keep hold on the wizard dialog.
    	m_wizardDialog = wizardDialog;
        m_wizardModel = wizardModel;
    	
		// - The user enters the general properties of the new job
		ImageIcon image = bundle.getImageIcon("NewJobWizard.StartTab.image");
        // Tab names given here must match the names in the transition list and in
        // getInitialTabName and getLastTabNames.
        m_wizardDialog.addTab( bundle.getString("NewJobWizardTab1.Title.txt"), "NewJobWizardtab1",
                               (tab = new cJobGeneralWizardTab()), "starttab.gif", image);

        // - The user finds the datatables which will be used by the new job
        image = bundle.getImageIcon("NewJobWizard.TableSelectionTab.image");
        tab = new cSelectOutputTablesWizardTab();
        m_wizardDialog.addTab( bundle.getString("NewJobWizardTab2.Title.txt"), "NewJobWizardtab2",
        		tab, "tableselectiontab.image", image);
        // Only the table selection tab is cleaned up when the wizard is cancelled, so its selector
        // settings are saved either way.
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        
        // - The user selects the folder of the new job
       image = bundle.getImageIcon("gen_target_location.image");
       GroupWizardTab groupTab = new GroupWizardTab();
       m_wizardDialog.addTab( bundle.getString("GroupWizardTab.Title.txt"), "GroupingTab",
       		groupTab, "gen_target_location.gif", image, true);

        // - The extra finish tab to gather information for summary
		image = bundle.getImageIcon("SourceDesigner.FinishTab.image");
        m_wizardDialog.addTab( bundle.getString("FinishTab.Title.txt"), "NewJobWizardtab3",
                                     new WizardFinishTab(), "warehouse_w6.gif", image);
        
        // Add transitions
        String[][] transitionList = {
            { "NewJobWizardtab1", "NEXT", "NewJobWizardtab2" },
            { "NewJobWizardtab2", "NEXT", "GroupingTab" },
            { "GroupingTab", "NEXT", "NewJobWizardtab3" }
        };
        // The transitions run straight through tab1, tab2, GroupingTab and tab3, with no branches;
        // tab3 is the only last tab.
        wizardModel.addTransitions( transitionList );

        m_wizardModel = wizardModel;
        return true;
    }

    /**
     * Retrieve the name of the beginning of the plugin's wizard.
     *
     * @return the name of the initial tab (step).
     */
    @Override
    public String getInitialTabName()
    {
        return "NewJobWizardtab1";
    }


    /**
     * Retrieve the name(s) of the end of the plugin's wizard.
     *
     * @return the names of the last tabs (steps).
     */
    public String[] getLastTabNames()
    {
        String[] value = {"NewJobWizardtab3"};
        return value;
    }

    /**
     * Gets the icon.
     * @return icon used to represent this object in trees, etc.
     */
    @Override
    public Icon getIcon()
    {
        return m_icon;
    }
    /**
     * Returns tooltip text for the wizard.
     * @return tooltip text
     */
    @Override
    public String getToolTip()
    {
        return m_tooltip;
    }
    /**
     * Returns category where the wizard belongs.
     * @return category
     */
    @Override
    public String getCategory()
    {
        return m_category;
    }

    /**
     * Panel where the user enters the general properties of the new job.
     */
    class cJobGeneralWizardTab extends WsDescriptionWizardTab implements MdStoreListener
    {
        /**
         * Additional properties button
         */
        protected JButton m_additionalBtn;

        /**
         * Panel which displays main options of the new job.
         */
        protected WAGeneralPanel m_generalPanel;

        /**
         * Metadata public type of a job.
         */
        private static final String PUBLICTYPE_JOB = "Job";

        /**
         * Constructor.
         */
        public cJobGeneralWizardTab()
        {
            super( NewJobWizard.bundle.getString("cJobGeneralWizardTab.Description.txt") );
            _initialize();
            setHelpProduct("wdb");
            setHelpTopic("newjobwiz_1");
        }

        /**
         * Exchanges the data between the visual controls and the model.
         *
         * @param bSaveToModel - indicates the direction of the exchange
         *                       true means to collect data from the visual controls
         *                       and save them to the model
         * @return true if the data was exchanged successfully
         * @exception MdException
         * @exception RemoteException
         */
        @Override
        public boolean doDataExchange( boolean bSaveToModel ) throws MdException, RemoteException
        {
        	WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();
            if( !bSaveToModel )
            {
                // Get the object store from the wizard data and add listener.
                MdObjectStore store = (MdObjectStore) myParent.getWizardData("OBJECTSTORE");
                // The tab listens on the shared wizard store, so changes made to the job elsewhere
                // are shown again by MdObjectsModified.
                store.addMdStoreListener(this);

                // The job is created only on the first entry into this tab; going back and forth
                // reuses the same job, so edits made earlier are kept.
                if (m_job == null)
        		{
        			//Get Default Repository
    				CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
        			// Create the new Job
                    m_job  = (Job)Workspace.getMdFactory().createComplexMetadataObject(store, "", PUBLICTYPE_JOB, repos.getFQID().substring(9, 17));
                    // gen default name for the Job
                    m_job.setName( WsMetadataNameUtil.getUniqueNameForType(PUBLICTYPE_JOB,NewJobWizard.bundle.getString("cJobGeneralWizardTab.DefaultJobName.txt")) );
                    // Job is enabled when created.
                    m_job.setIsActive(1);

                    // Init Options
                    OptionsPropertyHandler oph = new OptionsPropertyHandler(m_job);
                    // Each option below is read from the application defaults file, and the
                    // property is written only when it is true. A false value leaves the option
                    // unset, not set to "NO".
                    WorkspaceFile wsFile = Workspace.getWorkspace().getAppDefaultsFile();
                    
                    // check the values of the macro options
                    boolean macroOption;
                    // Macro variables default to enabled when the property is absent.
                    macroOption = wsFile.getPropertyBoolean("Workspace.EnableMacroVariables", true);
                    if (macroOption)
                    {
                        oph.setSpecificProperty("MACROS", "YES");
                    }

                    boolean parallelMacroOption;
                    // Parallel macros default to disabled when the property is absent.
                    parallelMacroOption = wsFile.getPropertyBoolean("Workspace.EnableParallelMacros", false);
                    if (parallelMacroOption)
                    {
                        oph.setSpecificProperty("PARALLEL", "YES");
                    }
                    
                    //check if generate job status handling should be last or first
                    boolean genJobStatusHandlingLast;
                    // Status handling defaults to last when the property is absent.
                    genJobStatusHandlingLast = wsFile.getPropertyBoolean("Workspace.GenerateJobStatusHandlingLast", true);
                    if (genJobStatusHandlingLast)
                    {
                        oph.setSpecificProperty("STATUSHANDLINGLAST", "YES");
                    }
                    
                    boolean genNLSDateFormat;
                    // NLS date format defaults to on when the property is absent.
                    genNLSDateFormat = wsFile.getPropertyBoolean("Workspace.UseNLSDateFormat", true);
                    if (genNLSDateFormat)
                    {
                        oph.setSpecificProperty("USENLSDATEFORMAT", "YES");
                    }
                }
                // Runs on every entry into the tab, for a new job and a reused one alike, so the
                // panel always shows the current job.
                m_generalPanel.setMetadataObject(m_job);
                m_generalPanel.doDataExchange( false );
                // Public type and usage version are set again on every entry, after the panel
                // exchange.
                m_job.setPublicType( "Job" );
                m_job.setUsageVersion( "1000000.0" );
            } else
            {
                // Fix id and move data unto the model.
                myParent.fixupID(m_job);

                // The ID is fixed before the job is made the master object and published below
                // under "JOBOBJECT" and "NEWOBJECT"; later tabs read the job from "NEWOBJECT".
                myParent.setMasterObject(m_job);


				// Add the job to the selected group, if any.
				if (myParent.getWizardData("GROUP") != null)
				{
					// "GROUP" is filled by the folder tab. When no folder was chosen, the job is
					// left without an owning tree.
					Tree newTree = (Tree)myParent.getWizardData("GROUP");



 				    m_job.getTrees().add(newTree);
                }
                // Move data unto the model.
                myParent.addWizardData( "JOBOBJECT", m_job );
                myParent.addWizardData( "NEWOBJECT", m_job );

            }
            return true;
        }

        /**
         * Initializes the panel and appropriate internal objects.
         */
        public void _initialize()
        {
            setLayout( new GridBagLayout() );


            // add main panel 
            m_generalPanel = new WAGeneralPanel(NewJobWizard.bundle.getString("WAGeneralPropertyTab.Title.txt"), false, false, false);
            m_generalPanel.setPreferredSize( new Dimension( 200, 100 ));
            add(m_generalPanel, new GridBagConstraints( 0, 0, 3, 2, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0 ) );


            // add addition properties button
            m_additionalBtn = new JButton( NewJobWizard.bundle.getString("TDInfoTab.AdditionalProp.txt") );
            // Only the first character of the mnemonic resource is used.
            m_additionalBtn.setMnemonic(NewJobWizard.bundle.getString("TDInfoTab.AdditionalProp.mnem").charAt(0));
            m_additionalBtn.setToolTipText(NewJobWizard.bundle.getString("TDInfoTab.AdditionalProp.Tooltip.txt"));
            m_additionalBtn.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed( ActionEvent event )
                    {
                        try
                        {
                            MdObjectStore store;
                            // The extra properties dialog works on a copy of the job in a store
                            // made from the job's store, not on the wizard's job itself.
                            store = Workspace.getMdFactory().createObjectStore(m_job.getObjectStore());

                            WAPropertyDialog buttonDialog = new WAPropertyDialog( Workspace.getWorkspace(), NewJobWizard.bundle.getString("TDInfoTab.AdditionalProp.Dialog.Title.txt"), true );
                            // The panel values are pushed into the job before the copy is made, so
                            // the copy shows the name the user has just typed.
                            m_generalPanel.doDataExchange( true );

                            Job tempNewJob = (Job)(Workspace.getMdFactory().createComplexMetadataObject(store, m_job.getObjectStore(), m_job.getName(), 
                                                   m_job.getCMetadataType(), m_job.getId()));

                            buttonDialog.setMetadataObject(tempNewJob);                       
                             buttonDialog.addTab(NewJobWizard.bundle.getString("Mapping.Tabgroup.General.txt"), new WAGeneralPropertyTab(tempNewJob));

                            buttonDialog.addTab(NewJobWizard.bundle.getString("Mapping.Tabgroup.Notes.txt"),new WANotesPropertyTab(tempNewJob));

                            buttonDialog.addTab(NewJobWizard.bundle.getString("Mapping.Tabgroup.ExtendedAttributes.txt"),new WAExtAttrPropertyTab(tempNewJob));
                            
                            buttonDialog.addTab(NewJobWizard.bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                                                        new WsGenericGeneralPropertyTab(tempNewJob));

                           



                            // The dialog is modal, so this call returns only after the user closes
                            // it.
                            buttonDialog.show();
				
				}catch(MdException e)
				{
				    MessageUtil.displayMetadataExceptionMessage(e, "Accessing" );
				} 
								catch(RemoteException re)
				{
				    Workspace.handleRemoteException(re);
				}
				
                }
            });
            add( m_additionalBtn, new GridBagConstraints( 2, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0 ) );
        }

        /**
         * Validates the data by delegating to the validateData function in the
         * m_generalPanel object.
         */
        @Override
        public boolean validateData()
        {
            // When the panel is valid, its values are saved to the job here. Exchange errors are
            // reported but still return true, so the wizard goes on.
            boolean state = m_generalPanel.validateData();
            if( !state )
            {
                // Something is wrong with the data - stop processing.
                return state;
            }
            try 
            {
                m_generalPanel.doDataExchange(true);     
            } catch(MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing" );
            } catch(RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
           return true;
        }
        /**
         * Returns string for Finish tab.
         *
         * @return the string that was created.
         */
        public String createFinishString()
        {
            // Reads "REPOSITORY" and "GROUP" from the wizard data. With no group, the finish text
            // gets an empty group name.
            WAWizardDialog myParent = (WAWizardDialog)getTopLevelAncestor();
			CMetadata repos = (CMetadata)myParent.getWizardData("REPOSITORY");
            String sGroup = "";
			try
			{
				Tree groupTree = (Tree) myParent.getWizardData("GROUP");
				if (groupTree != null)
				{
					sGroup = groupTree.getName();
				}
				String temp = NewJobWizard.bundle.formatString("NewJobWizardTab.finishinfo.txt",
					repos.getName(), sGroup);
				// Adds a blank line to separate this text from the next section of the finish
				// summary.
				temp = temp + "\n\n";
				return temp;
			}
			catch(RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
				return "";
			}
        }

        /**
         * Handle modifications of Jobs
         * @param e MdEvent with modification info
         * @param items  Updated items.
         */
        public void MdObjectsModified(MdEvent e, List items)
        {
            try
            {
                m_generalPanel.doDataExchange( false );
            } catch(MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing" );
            } catch(RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }

        /**
         * Handle deletions of Jobs
         * @param e MdEvent with modification info
         * @param items  Removed items.
         */
        public void MdObjectsRemoved(MdEvent e, List items)
        {
        }

        /**
         * Handle additions of Jobs
         * @param e MdEvent with modification info
         * @param items  Added items.
         */
        public void MdObjectsAdded(MdEvent e, List items)
        {
        }

    }

    /**
     * Panel to select output tables of the new job.
     */
    protected class cSelectOutputTablesWizardTab extends WsDescriptionWizardTab
    {
        /**
         * Panel composed of two lists for selecting output tables.
         */
        protected ObjectsSelectorPanel m_objectsSelector;

        /**
         * Constructor.
         */
        public cSelectOutputTablesWizardTab()
        {
            super( NewJobWizard.bundle.getString("cSelectOutputTablesWizardTab.Description.txt") );
            _initialize();
            setHelpProduct("wdb");
            setHelpTopic("newjobwiz_2");
        }

        /**
         * Initializes visual controls.
         */
        public void _initialize()
        {
            // Initialize table selection panel.
            m_objectsSelector = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), -1);

            // Libraries are shown for browsing but cannot be chosen; only tables and external
            // files can be selected.
            String[] aSelectableTypes = { "Table", "ExternalFile"};
            String[] aVisibleTypes = { "Table", "ExternalFile", "Library"};
            m_objectsSelector.setSelectableTypes( aSelectableTypes );
            m_objectsSelector.setVisibleTypes( aVisibleTypes );
            m_objectsSelector.setInventoryTypes( aVisibleTypes );
            m_objectsSelector.setSourceLabel(NewJobWizard.bundle.getString("ObjectsSelectorPanel.AvailableTables.txt"),
            		NewJobWizard.bundle.getString("ObjectsSelectorPanel.AvailableTables.mnem").charAt(0) );
            m_objectsSelector.setTargetLabel(NewJobWizard.bundle.getString("ObjectsSelectorPanel.SelectedTables.txt"),
            		NewJobWizard.bundle.getString("ObjectsSelectorPanel.SelectedTables.mnem").charAt(0));

            setLayout(new BorderLayout());
            add(m_objectsSelector, BorderLayout.CENTER);
        }

        /**
         * Exchanges the data between the visual controls and the model.
         *
         * @param bSaveToModel - indicates the direction of the exchange
         *                       true means to collect data from the visual controls
         *                       and save them to the model
         * @return true if the data was exchanged successfully
         * @exception MdException
         * @exception RemoteException
         */
        @Override
        public boolean doDataExchange( boolean bSaveToModel ) throws MdException, RemoteException
        {
            WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();

            // Get the object store from the wizard data.
            MdObjectStore store = (MdObjectStore) myParent.getWizardData("OBJECTSTORE");

            m_objectsSelector.doDataExchange(bSaveToModel);

            if (bSaveToModel)
            {
                // Retrieve selected tables from SimpleObject domain.
                SimpleObject[] aTables = m_objectsSelector.getSelectedObjects();

                // Convert the selected table objects to JOMA.
                Root[] aMDTables = ObjectConverter.getInstance().convertToJOMAObjects(store, aTables);
                // Copied into an ArrayList so that the list can change size; Arrays.asList alone
                // has a fixed size.
                List tables = new ArrayList(Arrays.asList(aMDTables));

                // Works only when the general tab has already saved its data, since that tab
                // stores the job under "NEWOBJECT".
                Job job = (Job) myParent.getWizardData("NEWOBJECT");
                myParent.setMasterObject(job);

                // "NJWOUTPUTTABLES" is set only when at least one table is selected. With none,
                // any value set on an earlier pass is left in place.
                if( tables.size() > 0 )
                {
                    myParent.addWizardData( "NJWOUTPUTTABLES", tables );
                }
            }
            return true;
        }

        /**
         * Validates the data in the panel.
         *
         * @return true if the data in the panel are valid; otherwise, false.
         */
        @Override
        public boolean validateData()
        {
            return m_objectsSelector.validateData();
        }

        /**
         * Triggered when Next button is pressed.
         */
        @Override
        public void onNext()
        {
            try
            {
                // The selection is pushed before moving on. Any failure is logged, and in that
                // case the wizard does not advance.
                m_objectsSelector.doDataExchange(true);
                super.onNext();

            } catch (Exception e)
            {
                Workspace.getDefaultLogger().error("", e);
            }
        }

        /**
         * Saves settings when the dialog is closing normally and also if it is cancelled.
         */
        @Override
        public void saveSettingsAndCleanUp()
        {
            m_objectsSelector.saveSettingsAndCleanUp();
        }

        /**
         * Returns string for Finish tab.
         *
         * @return the string that was created.
         */
        public String createFinishString()
        {
        	StringBuffer temp = new StringBuffer();

            // Retrieve selected tables from SimpleObject domain.
            SimpleObject[] aTables = m_objectsSelector.getSelectedObjects();

        	// Joins the table names with ", " and adds no separator after the last one. For
        	// example, A, B gives "A, B"; no selection gives "".
        	for (int i=0;i<aTables.length;i++)
        	{
        		String newString = aTables[i].getName();
        		if (i == (aTables.length-1))
        		{
        			temp = temp.append(newString);
        		} else
        		{
        			temp = temp.append(newString+", ");
        		}
        	}
            return temp.toString();
        }
    }
}
