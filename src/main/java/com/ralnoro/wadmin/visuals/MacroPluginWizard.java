/*
 * Builds a modal, five-tab wizard that defines a generated transformation from macro source code.
 * The pages cover the name, description and folders, then the code editor, prompt options,
 * transform properties and a finish page. The tabs share no fields; they pass objects to each
 * other through the dialog's string-keyed wizard data. The editor tab creates or reuses the
 * Prototype with its template Property, TextStore and XML buffer. The options tab supplies a child
 * object store and prompt group. Saving the transform properties tab reads all of these, so the
 * editor and options tabs must have saved before it, and it leaves the finished AddMetadata
 * request under "MPOUTPUTXML".
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.entities.GUID;
import com.ralnoro.etl.models.job.IGeneratedTransformDefinition;
import com.ralnoro.etl.models.prompts.impl.PromptUtils;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.visuals.swing.designtime.PromptUtility;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.prompts.visuals.PromptDesignTimePanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Modal wizard whose pages are the nested tab classes below. Every cross-tab value is exchanged
 * through addWizardData and getWizardData keys rather than fields of this dialog.
 */
public class MacroPluginWizard extends WAWizardDialog
{
    /**
     * Static resource bundle shared by the dialog and all nested tabs for titles, images and the
     * formatted lines of the finish summary.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(MacroPluginWizard.class);
    
    /**
     * Set to true only when the constructor is given a prototype.
     */
    boolean m_fExisting = false;
    /**
     * Becomes true in onCancel and is never reset, so getCancelStatus still reports a cancel after
     * the dialog has closed.
     */
    boolean m_cancelPressed = false;
    /**
     * Key for the prototype being edited. The constructor stores a caller's prototype here, and
     * createObjects overwrites it with a newly created one. The transform properties tab reads the
     * same entry through the literal "PROTOTYPE".
     */
    private static final String PROTOTYPE_KEY = "PROTOTYPE";
    /**
     * Folder selected in the metadata tree when the wizard was opened. It is converted to a Tree
     * in the constructor to preset the owning folder.
     */
    private SimpleObject m_folder = null;
    
    /**
     * With no prototype, folder or category, the owning folder falls back to the store's default
     * folder. The process library folder then falls back to the application default.
     */
    public MacroPluginWizard(Frame owner)
    {
        this(owner, null, null);
    }

    /**
     * The flag is recorded before delegating, so it is set whatever the base class returns.
     */
    @Override
    protected boolean onCancel()
    {
        m_cancelPressed = true;
        return super.onCancel();
    }
    
    /**
     * Returns true if the user cancelled the dialog, false otherwise
     */
    public boolean getCancelStatus()
    {
        return m_cancelPressed;
    }
    
    /**
     * Passes a null category, so no PROCESSTREEFOLDER entry is added and the general tab uses the
     * saved application default.
     */
    public MacroPluginWizard(
    Frame owner, Prototype prototype,
    SimpleObject folder)
    {
         this(owner, prototype, folder, null);
    }
    
    /**
     * Wizard data entries are added before the tabs are built because the tabs read them when they
     * load. The tabs are then added in page order, from general to finish.
     */
    public MacroPluginWizard(
    Frame owner, Prototype prototype,
    SimpleObject folder, String sCategory)
    {
        super(owner, bundle.getString("MacroPluginWizard.title.txt"), true);
        m_folder = folder;
        // A given prototype is stored under PROTOTYPE_KEY. The editor tab decides whether to
        // create or reuse objects from the separate MASTEROBJECT entry.
        if(prototype != null)
        {
            addWizardData(PROTOTYPE_KEY, prototype);
            m_fExisting = true;
        }
        //Controls the processtreefolder property
        if(sCategory != null && sCategory.length() > 0)
        {
            // A null or empty category leaves PROCESSTREEFOLDER unset. The general tab then reads
            // its category from the application defaults file instead.
            addWizardData("PROCESSTREEFOLDER", sCategory);
        }
        addWizardData("FINISHINFO", ""); // page will update this later
        // Get the default folder.
        MdObjectStore store = (MdObjectStore)getWizardData("OBJECTSTORE");
        // Stays null if conversion yields nothing and no default folder exists. It also stays null
        // if one of the caught exceptions occurs, and in that case the general panel gets a null
        // owning tree.
        Tree defaultFolder = null;
        try
        {     
            // Get the folder for transformation creation as selected
            //   from the metadata tree
            if(m_folder != null)
                defaultFolder = (Tree)(ObjectConverter.getInstance().convertToJOMAObject(store, m_folder));
                
            // If no folder was passed in, then attempt to get the 
            //   default folder (first one)
            if(defaultFolder == null)
                defaultFolder = WsMetadataUtil.getDefaultFolder(store);
               
        }
        catch (ServiceException e)
        {
            // Each exception is reported to the user and construction continues, so the wizard
            // still opens without a preset folder.
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (RemoteException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            e.printStackTrace();
        }
        catch (MdException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            e.printStackTrace();
        }

        // The first-tab image is reused for the first four tabs and replaced with the finish image
        // just before the finish tab is added.
        ImageIcon image = bundle.getImageIcon("SourceDesigner.FirstTab.image");
        cGeneralTab macroGeneralTab = new cGeneralTab();
        WAGeneralPanel generalPanel = macroGeneralTab.getGeneralPanel();
        // Presets a default name made unique among objects of type Prototype, so an unchanged name
        // does not collide on first use.
        String sName = WsMetadataNameUtil.getUniqueNameForType(
            "Prototype",
            bundle.getString("NewTransformation.DefaultName.txt"));
        generalPanel.setNameField(sName);
        generalPanel.setOwningTree(defaultFolder);
        // Both panels are published so the editor tab can read the chosen name, description,
        // owning tree and process library folder without a reference to the general tab.
        addWizardData("GENERALPANEL", generalPanel);
        MacroGeneralPanel macroGeneralPanel = macroGeneralTab.getMacroGeneralPanel();
        addWizardData("MACROGENERALPANEL", macroGeneralPanel);
        setResizable(true);
        // Adding the tabs in this order matters. The editor tab's load reads the general panel's
        // values, and the transform properties tab's save reads entries the editor and options
        // tabs wrote.
        addTab(
            bundle.getString("MacroPluginWizard.General.Title"),
            "MacroPluginWizardtab1",
            macroGeneralTab,
            "warehouse_w1.gif",
            image,
            false);
        
                
        cEditorTab editorTab = new cEditorTab();    
        addTab(
            bundle.getString("MacroPluginWizard.Editor.Title"),
            "MacroPluginWizardtab2", 
            editorTab,
            "warehouse_w1.gif",
            image,
            false);
            
        // Registering the editor tab for cleanup means its saveSettingsAndCleanUp releases the
        // CodeEditor even when the wizard is cancelled.
        addTabToCleanupOnCancel(editorTab);
        
        addTab(
            bundle.getString("MacroPluginWizard.Options.Title"),
            "MacroPluginWizardtab3", 
            new cOptionsTab(),
            "warehouse_w1.gif",
            image,
            false);

        addTab(
            bundle.getString("MacroOptionsTransformPropertiesTab.title"),
            "MacroPluginWizardtab4",
            new cTransformOptionsTab(),
            "warehouse_w1.gif",
            image,
            false);
        //>Finish tab
        image = bundle.getImageIcon("SourceDesigner.FinishTab.image");
        // Only the finish tab is added with the final flag true.
        addTab(
            bundle.getString("FinishTab.Title.txt"),
            "MacroPluginWizardtab5",
            new cFinishTab(),
            "warehouse_w1.gif",
            image,
            true);
        
    }
    
    //*****************************************************
    //>Nested tab classes
    //*****************************************************
    
    protected class cGeneralTab extends WsDescriptionWizardTab
    {
       
        /**
         * Set to the enclosing dialog in _initialize; createFinishString reads the GROUP entry
         * through it.
         */
        private WAWizardDialog m_parent = null;
        private MacroGeneralPanel m_macroGeneralPanel;
        
        /**
         * The constructor wires help settings and then builds the single panel that fills this
         * tab.
         */
        public cGeneralTab()
        {
            super(bundle.getString("cGeneralTab.Top.txt"));
            setHelpProduct("wdb");
            setHelpTopic("trans_gen");
            _initialize();
        }
        
        /**
         * One MacroGeneralPanel occupies the only grid cell with full weight and BOTH fill, so it
         * stretches with the dialog.
         */
        void _initialize()
        {
            m_parent = MacroPluginWizard.this;
            m_macroGeneralPanel = new MacroGeneralPanel();
            setLayout(new GridBagLayout());
            add(
                m_macroGeneralPanel,
                new GridBagConstraints(
                    0,
                    0,
                    1,
                    1,
                    1.0,
                    1.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0),
                    0,
                    0));
        }
        
        /**
         * Returns the general panel embedded in the macro panel. The wizard constructor presets
         * its name and owning tree through this getter.
         */
        public WAGeneralPanel getGeneralPanel()
        {
            return m_macroGeneralPanel.getGeneralPanel();
        }
        public MacroGeneralPanel getMacroGeneralPanel()
        {
            return m_macroGeneralPanel;
        }
        
        /**
         * Loading runs populateStore, moveDataToView and then the category preset; saving only
         * copies view fields back. The method returns true in both cases, and rejecting input is
         * left to validateData.
         */
        public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
        {
            if (!bSaveToModel)
            {
                // Move any data from store to view.
                m_macroGeneralPanel.populateStore();
                m_macroGeneralPanel.moveDataToView();
                //Retrieve the process tree folder passed to the wizard, if any
                WAWizardDialog dlgWizard = (WAWizardDialog) getTopLevelAncestor();
                // Category lookup order: first the wizard's PROCESSTREEFOLDER parameter, then the
                // saved application default, where "UNAVAILABLE" marks that none is set.
                String strDefaultCategoryName = (String) dlgWizard.getWizardData("PROCESSTREEFOLDER");
                if (strDefaultCategoryName == null)
                {
                    //If the value is not set via a wizard parameter,
                    //check the application defaults for the default categories location
                    strDefaultCategoryName = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("TransformationsTreeDefaultCategory", "UNAVAILABLE");
                    
                }
                // The panel's folder name is only overwritten by a real value. For example, "",
                // "UNAVAILABLE" or "unavailable" all leave it unchanged, because the match is
                // case-insensitive.
                if(strDefaultCategoryName != null && strDefaultCategoryName.length() > 0 && !strDefaultCategoryName.equalsIgnoreCase("UNAVAILABLE"))
                    m_macroGeneralPanel.setProcessLibraryFolderName(strDefaultCategoryName);                    
            }
            else
            {
                // Move any data from view to store.
                m_macroGeneralPanel.moveDataToStore();
            }
            // Always true; this tab never blocks paging from its data exchange.
            return true;
        }

        @Override
        public boolean validateData()
        {
            return m_macroGeneralPanel.validateData();
        }

        /**
         * Builds the general part of the finish summary: start line, name, optional description,
         * owning folder and library folder. As a side effect it saves the chosen library folder as
         * the application default, or "UNAVAILABLE" when empty, which the next wizard's load picks
         * up.
         */
        public String createFinishString()
        {
            StringBuffer temp = new StringBuffer();
            try 
            {
                temp.append(bundle.getString("MacroPluginWizard.CREATINGSTART.FINISH.txt")).append("\n\n");
                temp.append(bundle.formatString("MacroPluginWizard.CREATING.FINISH.txt", m_macroGeneralPanel.getNameText())).append("\n"); 
                String description =  m_macroGeneralPanel.getDescription();
                if (description.length() > 0)
                    temp.append(bundle.formatString("MacroPluginWizard.CREATINGDESC.FINISH.txt", m_macroGeneralPanel.getDescription())).append("\n");
                // GROUP is set by the editor tab when it loads. If that tab was never shown, no
                // folder line is added.
                Tree groupTree  = (Tree)m_parent.getWizardData("GROUP");
                if (groupTree != null)
                {  
                    temp.append(bundle.formatString("MacroPluginWizard.CREATINGFOLDER.FINISH.txt", groupTree.getName())).append("\n"); 
                }
                String folder = m_macroGeneralPanel.getProcessLibraryFolderName();
                if (folder != null && folder.length() > 0)
                {
                    temp.append(bundle.formatString("MacroPluginWizard.CREATINGLOC.FINISH.txt", folder)).append("\n");   
                    Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("TransformationsTreeDefaultCategory", folder);
                }
                else
                {
                    Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("TransformationsTreeDefaultCategory", "UNAVAILABLE");
                }
            }                 
            catch(RemoteException ex)
            {
                // On a remote failure the text built so far is returned, and the application
                // default may not have been updated.
                Workspace.handleRemoteException(ex);
            }
            return temp.toString();
        }

    }
    
    protected class cEditorTab extends WsDescriptionWizardTab
    { 
        /**
         * Enclosing dialog; every wizard data read and write in this tab goes through it, and the
         * wait cursor is set on it.
         */
        private WAWizardDialog m_parent = null;
        /**
         * Source code editor; becomes null after saveSettingsAndCleanUp.
         */
        private CodeEditor m_editor;
        
        Prototype m_prototype = null;
               
        public cEditorTab()
        {
            super(bundle.getString("cEditorTab.Top.txt"));
            setHelpProduct("wdb");
            setHelpTopic("trans_gen_sascode");
            _initialize();
        }

        /**
         * Saving stores the macro source, and loading creates or updates the prototype objects
         * from the general tab's values. Because the objects are built on load, they exist before
         * the options and transform tabs are reached.
         */
        public boolean doDataExchange(boolean bSaveToModel)
            throws MdException, RemoteException
        {
            if (bSaveToModel)
            {
                // The raw text goes under SOURCE. A normalized copy is embedded in a TextStore
                // element string under MPSOURCECODE, which the transform tab later places inside
                // the ClassifierMap's StoredConfiguration.
                String strText = m_editor.getText();
                // Normalization is needed because the text is placed inside the double-quoted
                // StoredText attribute of the generated element.
                String strNormalized = Workspace.getMdFactory().getOMIUtil().cleanStringForXML(strText);
                Workspace.getDefaultLogger().debug("Normalized: " + strNormalized);
                String sourceCode = "<TextStore Name=\"SourceCode\" TextRole=\"SASCODE\" StoredText=\"" + strNormalized + "\"/>";
                m_parent.addWizardData("MPSOURCECODE", sourceCode);
                m_parent.addWizardData("SOURCE", strText);
            }
            else
            {
                //Move the data from general panel and save it. Then create template properties.
                MdObjectStore store = (MdObjectStore) m_parent.getWizardData("OBJECTSTORE");
                // The general panels are read from wizard data rather than from the general tab
                // itself.
                WAWizardDialog dlgWizard = (WAWizardDialog) getTopLevelAncestor();
                WAGeneralPanel panel = (WAGeneralPanel) dlgWizard.getWizardData("GENERALPANEL");
                MacroGeneralPanel macroGeneralPanel = (MacroGeneralPanel) dlgWizard.getWizardData("MACROGENERALPANEL");
                Tree mdoFolder = panel.getOwningTree();
                // Publishes the owning folder as GROUP for the general tab's finish summary.
                dlgWizard.addWizardData("GROUP", mdoFolder);
                
                
                //Write prototype name, desc into the transform object but don't save it
                Prototype masterObject = (Prototype)dlgWizard.getWizardData("MASTEROBJECT");
                //Create new object
                if(masterObject == null)
                { 
                    // The container ID is an eight-character substring: characters 9 to 16 of the
                    // default repository FQID under change management, otherwise the first eight
                    // characters of the folder FQID.
                    String sContainerID = null;
                    //When change management is on we want to store in the current repository
                    if(Workspace.getWorkspace().isChangeManagementOn())
                    {
                        sContainerID = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17);
                    }
                    else
                    {
                        //When we have dual repositories, the owning site of the tree should be the same as the owning site of the object, use the tree owning site
                        sContainerID = mdoFolder.getFQID().substring(0,8);
                    }
                    
                    // First visit: createObjects registers the prototype under both MASTEROBJECT
                    // and PROTOTYPE, so later visits take the update branch.
                    masterObject = createObjects(store, sContainerID, mdoFolder, dlgWizard, panel);
                    
                    //Set the initial version
                    MacroPluginUtilities.updatePrototypeVersion(masterObject, true);
                }
                else
                    //transform already existed
                {
                    //In non-change managed environment
                    if(!Workspace.getWorkspace().isChangeManagementOn())
                    {
                        //Check if the object should be duplicated or not by comparing the current prototype site with the site of the tree folder selected
                        String sTreeRepositoryID = mdoFolder.getFQID().substring(0,8);
                        // When the first eight characters of the folder and prototype FQIDs
                        // differ, ignoring case, the store is cleared and a new prototype set is
                        // created in the folder's repository. This replaces both wizard data
                        // entries.
                        String sPrototypeRepositoryID = masterObject.getFQID().substring(0,8);
                        //If they are not the same
                        if(!sTreeRepositoryID.equalsIgnoreCase(sPrototypeRepositoryID))
                        {
                            //Clear the objectstore so that a new copy is created
                            store.clearObjectsFromStore();
                            masterObject = createObjects(store, sTreeRepositoryID, mdoFolder, dlgWizard, panel);
                        }
                        else
                        {
                            //Update the owning tree collection if necessary
                            String strNewOwningTree = panel.getOwningTree().getFQID();
                            // Reads the prototype's first owning tree, so an existing prototype is
                            // expected to have at least one tree.
                            String strExistingOwningTree = ((Tree)masterObject.getTrees().get(0)).getFQID();
                            if(strNewOwningTree != strExistingOwningTree)
                            {
                                masterObject.getTrees().removeAllElements();
                                masterObject.getTrees().add(mdoFolder);
                            }
                            
                        }
                    }
                    else
                    //In change management environment
                    {
                        //Update the owning tree fqid if necessary
                        String strNewOwningTree = mdoFolder.getFQID();
                        String strExistingOwningTree = ((Tree)masterObject.getTrees().get(0)).getFQID();
                        if(strNewOwningTree != strExistingOwningTree)
                        {
                            masterObject.getTrees().removeAllElements();
                            masterObject.getTrees().add(mdoFolder);
                        }                   
                    }
                    // Reused or existing prototypes get the current name and description here. New
                    // ones get them inside createObjects.
                    masterObject.setName(panel.getNameComponent().getText());
                    masterObject.setDesc(panel.getDescriptionComponent().getText());
                }
                
                //Set the process tree path UB on the prototype
                GeneratedTransformationUtilities.setProcessTreePath(masterObject, macroGeneralPanel.getProcessLibraryFolderName());
                
                // Runs the base class's load step after the prototype objects are in place.
                super.moveDataToView();
                
            }
            return true;
        }
        
        /**
         * Creates the prototype, its GetXML template Property and a TEMPLATE TextStore in the
         * given container. It then registers them with the XML buffer under five keys that the
         * transform properties tab reads when it saves.
         */
        private Prototype createObjects(MdObjectStore store, String sContainerID,
                                    Tree mdoFolder, WAWizardDialog dlgWizard, WAGeneralPanel panel) throws RemoteException, MdException
        {
            //Create the transform object
            Prototype prototype = (Prototype)Workspace.getMdFactory().createComplexMetadataObject(store, panel.getNameComponent().getText(), "Prototype",sContainerID);
            //Set metadata type, publictype and version to something that is recognizable as a new style GeneratedTransform 
            String thisVersion = IGeneratedTransformDefinition.CURRENT_VERSION.encode(); 
            // The public type "GeneratedTransform" is the same type the finish tab passes to the
            // name uniqueness check.
            prototype.setMetadataType("TransformationStep2");
            prototype.setPublicType("GeneratedTransform");
            prototype.setUsageVersion(thisVersion);
            prototype.getTrees().add(mdoFolder);
            prototype.setDesc(panel.getDescriptionComponent().getText());
            // Add classifier template property object
            Property property = (Property)Workspace.getMdFactory().createComplexMetadataObject(store, "TransformationTemplate", "Property",sContainerID);
            property.setSQLType(1);
            property.setIsRequired(1);
            property.setIsVisible(1);
            property.setIsExpert(0);
            property.setPropertyName("GetXML");
            property.setPropertyRole("GetXML");
            prototype.getProperties().add(property);
            // Add TextStore object
            TextStore textStore = (TextStore)Workspace.getMdFactory().createComplexMetadataObject(store, "TransformationTemplate", "TextStore",sContainerID);
            textStore.setTextRole("TEMPLATE");
            property.getStoredConfigurations().add(textStore);
            // The buffer holds only the opening tag text, 20 characters long. The transform tab
            // truncates back to that length before each rebuild.
            StringBuffer storedText = new StringBuffer("<TransformationStep ");
            // PROTOTYPE and MASTEROBJECT refer to the same new prototype after this call.
            dlgWizard.addWizardData(PROTOTYPE_KEY, prototype);
            dlgWizard.addWizardData("MASTEROBJECT", prototype);
            dlgWizard.addWizardData("MPTTPROPERTY", property);
            dlgWizard.addWizardData("MPTEXTSTORE", textStore);
            dlgWizard.addWizardData("MPSTOREDTEXT", storedText);
            return prototype;
        }
        
        /**
         * Always true; any source text, including empty, is accepted.
         */
        public boolean validateData()
        {
            return true;
        }
        
        /**
         * Shows a wait cursor on the dialog while the page change runs. Passing null afterwards
         * makes the dialog inherit its parent's cursor again.
         */
        public void onNext()
        {
            m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            super.onNext();
            m_parent.setCursor(null);
        }

        public void onBack()
        {
            m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            super.onBack();
            m_parent.setCursor(null);
        }

        /**
         * The editor uses the workspace's code editor defaults. Its small preferred size keeps it
         * from forcing the dialog larger, and the BorderLayout centre lets it fill the tab.
         */
        void _initialize()
        {
            m_parent = MacroPluginWizard.this;
            //Now create the editor.
            Workspace frmMain = Workspace.getWorkspace();
            m_editor = new CodeEditor(frmMain.getCodeEditorDefaults());
            m_editor.setPreferredSize(new Dimension(200, 100));
            setLayout(new BorderLayout());
            add(m_editor);
        }

        /**
         * The summary includes the whole editor text, surrounded by blank lines.
         */
        public String createFinishString()
        {
            String temp;
            temp = "\n" + bundle.formatString("MacroPluginWizard.SOURCECODE.FINISH.txt", m_editor.getText()) + "\n\n";
            return temp;
        }
        
        /**
         * Releases the editor. m_editor is null afterwards, so a repeated call skips the cleanup
         * step.
         */
        public void saveSettingsAndCleanUp()
        {
            if (m_editor != null)
            {
                m_editor.cleanup();
            }
            m_editor = null;
        }
    }
    
    protected class cOptionsTab extends WsDescriptionWizardTab
    {
        /**
         * Enclosing dialog used for wizard data and the wait cursor.
         */
        private WAWizardDialog m_parent = null;
        /**
         * Child store of OBJECTSTORE, created on this tab's first load and published as
         * MPOPTIONSSTORE.
         */
        MdObjectStore m_store = null;
        
        /**
         * Guards child store creation so returning to this page keeps the same store.
         */
        boolean fFirstTime = true;
        
        /**
         * Prompt design panel whose prompt group is handed over as MPOPTIONS on save.
         */
        private PromptDesignTimePanel m_panel = null;
        
        public cOptionsTab()
        {
            super(bundle.getString("cOptionsTab.Top.txt"));
            setHelpProduct("wdb");
            setHelpTopic("trans_gen_sascode_options");
            _initialize();
        }
        /**
         * Loading creates the child options store once. Saving publishes the panel's prompt group
         * under MPOPTIONS, which the transform tab may extend and then writes to the prototype.
         */
        public boolean doDataExchange(boolean bSaveToModel)
            throws MdException, RemoteException
        {
            if (!bSaveToModel)
            {
                // Create the options store the first time the tab is shown
                if (fFirstTime)
                {
                    MdObjectStore store = (MdObjectStore)m_parent.getWizardData("OBJECTSTORE");
                    m_store = Workspace.getMdFactory().createObjectStore(store);
                    m_parent.addWizardData("MPOPTIONSSTORE", m_store);
                    
                    fFirstTime = false;
                }
            }
            else
            {
                // Hand the prompts over to be saved to the prototype metadata
                m_parent.addWizardData("MPOPTIONS", m_panel.getPromptGroup());
            }
            return true;
        }

        public boolean validateData()
        {
            return true;
        }
        
        public void onNext()
        {
            m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            super.onNext();
            m_parent.setCursor(null);
        }

        public void onBack()
        {
            m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            super.onBack();
            m_parent.setCursor(null);
        }

        void _initialize()
        {
            m_parent = MacroPluginWizard.this;
            setLayout(new GridBagLayout());
            m_panel = new PromptDesignTimePanel(null, false, null, true, true);
            // The panel spans a three-by-three grid area anchored north-west and fills it in both
            // directions.
            add(
                m_panel,
                new GridBagConstraints(
                    0,
                    0,
                    3,
                    3,
                    1.0,
                    1.0,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0),
                    0,
                    0));
        }

        /**
         * Adds one summary line per prompt with its label in the default locale and its type
         * label, then a blank line. A null prompt list yields an empty string.
         */
        public String createFinishString()
        {
            String temp = "";
            List prompts = m_panel.getPromptGroup().getPromptDefinitions( true );
            if ( prompts == null )
                return temp;
            
            for (int i=0; i < prompts.size(); i++)
            {
                PromptDefinitionInterface prompt = (PromptDefinitionInterface) prompts.get(i);
                temp += bundle.formatString("MacroPluginWizard.OPTIONS.FINISH.txt", prompt.getPromptLabel( Locale.getDefault() ), PromptUtility.getTypeLabelForPromptObject(prompt) ) + "\n";
            }
                temp += "\n";
            
            return temp;
        }

    }
    
    protected class cTransformOptionsTab extends WsDescriptionWizardTab
    {
        /**
         * Enclosing dialog; also passed to the properties panel.
         */
        private WAWizardDialog m_parent = null;
        /**
         * Panel holding the transform properties and the templates panel that moveDataToStore
         * reads.
         */
        MacroOptionsTransformPropertiesPanel m_pnlTransformProperties;
        /**
         * Set from MASTEROBJECT on load and from PROTOTYPE on save; both entries name the same
         * object after createObjects.
         */
        Prototype m_prototype = null;        
        
        public cTransformOptionsTab()
        {
            super(bundle.getString("cTransformOptionsTab.Top.txt"));
            setHelpProduct("wdb");
            setHelpTopic("trans_gen_transform_props");
            initialize();
        }

        /**
         * Builds the properties panel with a reference to the dialog and fills the tab with it.
         */
        public void initialize()
        {        
            m_parent = MacroPluginWizard.this;
            m_pnlTransformProperties = new MacroOptionsTransformPropertiesPanel(m_parent);

            setLayout(new BorderLayout());
            add(m_pnlTransformProperties);
        }
        
        /**
         * Saving builds the whole transformation XML in moveDataToStore. Loading refreshes the
         * prototype reference and fills the panel through populateStore.
         */
        public boolean doDataExchange(boolean bSaveToModel)
            throws MdException, RemoteException
        {
            if (bSaveToModel)
            {
                // Move any data from panel back to the model.
                moveDataToStore();
            }
            else
            {
                
                WAWizardDialog dlgWizard = (WAWizardDialog) this.getTopLevelAncestor();
                m_prototype = (Prototype)dlgWizard.getWizardData("MASTEROBJECT");
                // Move any data from store to view.
                populateStore();
                moveDataToView();
            }
            return true;
        }
        
        /**
         * Points the panel at the PROTOTYPE entry and lets it fill its own store from that
         * prototype.
         */
        public void populateStore() throws MdException, RemoteException
        {
            m_pnlTransformProperties.setMetadataObject((Prototype)m_parent.getWizardData("PROTOTYPE"));
            m_pnlTransformProperties.populateStore();
        }
        
        /**
         * Empty: the panel gets its data in populateStore.
         */
        public void moveDataToView() throws MdException, RemoteException {
        }
        /**
         * Assumes the editor tab already saved and createObjects already ran. Otherwise the
         * "MPTEXTSTORE", "MPSTOREDTEXT", "MPTTPROPERTY" and "MPOPTIONSSTORE" lookups are null.
         * Each call resets the shared buffer to its opening tag before appending, so a second save
         * rewrites the XML.
         */
        public void moveDataToStore() throws MdException, RemoteException
        {
            // The panel saves first so its templates panel, minimum output count and output names
            // reflect the user's edits before the XML is built.
            m_pnlTransformProperties.moveDataToStore();
            m_prototype = (Prototype)m_parent.getWizardData("PROTOTYPE");
            //Move XML data from panel to prototype.
            TextStore textStore = (TextStore)m_parent.getWizardData("MPTEXTSTORE");
            StringBuffer storedText = (StringBuffer)m_parent.getWizardData("MPSTOREDTEXT");
            storedText.setLength("<TransformationStep ".length());
            Property transformationTemplate = (Property)m_parent.getWizardData("MPTTPROPERTY");
            // Ties the TEMPLATE TextStore to the GetXML property as its stored configuration
            // before the text is written.
            transformationTemplate.setStoredConfiguration(textStore);

            // Name and description sit inside double-quoted attributes, so both are cleaned first.
            // The cleaned name is reused as the ClassifierMap name and as every WorkTable name.
            String prototypeName = Workspace.getMdFactory().getOMIUtil().cleanStringForXML(m_prototype.getName());
            String prototypeDesc = Workspace.getMdFactory().getOMIUtil().cleanStringForXML(m_prototype.getDesc());
            storedText.append(" Name=\"");
            storedText.append(prototypeName);
            storedText.append("\" Desc=\"");
            storedText.append(prototypeDesc);
            storedText.append("\" IsActive=\"1\" TransformRole=\"");
            storedText.append("TransformationStep2");
            storedText.append("\" >");  
            // assign Component Associations using AssociationDefinition and property for main syntax template
            storedText.append(MacroPluginUtilities.populateAssociationProperties(m_prototype,  m_pnlTransformProperties.getTemplatesPanel()));
            // Writes a fixed OPTIONS property set with a single SYSLAST property whose default is
            // YES.
            storedText.append("<PropertySets><PropertySet Name=\"OPTIONS\" SetRole=\"OPTIONS\">");
            storedText.append("<Properties>");
            storedText.append("<Property Name=\"syslast\" PropertyName=\"SYSLAST\" SQLType=\"1\" DefaultValue=\"YES\">");
            storedText.append("</Property>");
            storedText.append("</Properties>");
            storedText.append("</PropertySet>");
            storedText.append("</PropertySets>");
            storedText.append("<Transformations>");
            storedText.append("<ClassifierMap Name=\"" + prototypeName + "\" TransformRole=\"norole\" IsActive=\"1\">");
                        
            //Save all options to the output prototype object model
            MdObjectStore store = (MdObjectStore)m_parent.getWizardData("MPOPTIONSSTORE");
            // Moves the objects created in the options store into its parent store, so they are
            // part of the XML that createXMLforStore produces.
            store.flushUpdatesToParentStore();
            // setup GUID for CLASS property from GenTrans functionality.
            String strGUID = GUID.newGUID();
            
            // The prompt group published by the options tab's save. This step reads it without a
            // null check.
            PromptGroupInterface rootPromptGroup = (PromptGroupInterface)m_parent.getWizardData("MPOPTIONS");
            // The don't-delete-outputs prompt is added only when delete code generation is off and
            // the prompt is absent, so repeated saves don't add it twice.
            if (!m_pnlTransformProperties.getTemplatesPanel().getGenerateDeleteCode()
                    && rootPromptGroup.getPromptDefinition("ADMIN.DONTDELETEOUTPUTS", false) == null)
            {                
                // add Don't delete outputs if specified property
                rootPromptGroup.addPromptDefinition(MacroOptionsTemplatesPanel.createDontDeleteOutputsPrompt());
            }
            
            // Writes the prompt group into the prototype's metadata in the prototype's repository.
            PromptUtils.savePromptGroupToMetadataObject(Workspace.getWorkspace().getUserContext(), m_prototype.getRepositoryID(), rootPromptGroup, m_prototype);
                    
            storedText.append("<ClassifierTargets>");
            
            // create a dummy class work table for each output
            int minOutputs = m_pnlTransformProperties.getMinOutputs();
            
            // get list of output names
            List outputNames = m_pnlTransformProperties.getListOfMacroNames(false);
                    
            // Writes one WorkTable per required output, using panel names first and then generated
            // names. For example, minOutputs 3 with names ["A"] gives A, _OUTPUT1 and _OUTPUT2.
            // With minOutputs 0 the ClassifierTargets element is empty.
            for(int g=0; g < minOutputs; g++)
            {
                String name = null;
                if (outputNames!= null && outputNames.size() >= (g+1))
                {
                    name = (String)outputNames.get(g);
                }
                else
                {
                    name = "_OUTPUT" + Integer.toString(g);
                }
                storedText.append("<WorkTable Name=\"" + prototypeName + "\" Desc=\"" + name + "\"/>");
                
            }
            storedText.append("</ClassifierTargets>");
                        
            storedText.append("<UsingPrototype>");
            storedText.append("<Prototype Name=\"ClassifierPrototype\" MetadataType=\"ClassifierMap\">");
            storedText.append("<Properties>");
            storedText.append("<Property Name=\"ClassifierMap Template\" isRequired=\"1\" PropertyName=\"GetXML\" PropertyRole=\"GetXML\">" );
            storedText.append("<StoredConfiguration>");
            
            //Retrieve macro source code
            
            storedText.append(m_parent.getWizardData("MPSOURCECODE") + "</StoredConfiguration>");
            // The editor tab's TextStore element string was just appended inside
            // StoredConfiguration, so the macro code travels inside the ClassifierMap prototype.
            storedText.append("</Property>");
            storedText.append("</Properties>");
            storedText.append("</Prototype>");
            storedText.append("</UsingPrototype>");
            storedText.append("</ClassifierMap>");

            storedText.append("</Transformations>");
            storedText.append("<Properties>");
            // The Class property carries this save's new GUID as its default, with role ESMACRO
            // and SQL type 12. The VERSION property is fixed at 1.
            storedText.append("<Property Name=\"").append("Class").append("\" PropertyName=\"").append("Class").append("\" DefaultValue=\"" + strGUID +"\" PropertyRole=\"").append("ESMACRO").append("\" SQLType=\"12\"/>"); 
            storedText.append("<Property Name=\"VERSION\" PropertyName=\"TRANSFORMVERSION\" PropertyRole=\"VERSION\" DefaultValue=\"1\" SQLType=\"4\"/>");
            storedText.append("</Properties>");
            storedText.append("</TransformationStep>");
            Workspace.getDefaultLogger().debug("****TRANSFORM****: " + storedText.toString());
            // The finished XML becomes the TEMPLATE text. Every later save rebuilds it from the
            // truncated buffer.
            textStore.setStoredText(storedText.toString());
            // The parent store is the one the prototype lives in, so its XML includes the
            // prototype, template property and flushed option objects.
            MdObjectStore parentstore = (MdObjectStore)m_prototype.getObjectStore();
            // A second save gives the Class property made by the first one the new GUID.
            Property guidProperty = MacroPluginUtilities.getGUIDProperty(m_prototype);
            if (guidProperty != null)
                guidProperty.setDefaultValue(strGUID);
            else
                MacroPluginUtilities.createGUIDProperty(m_prototype,strGUID);
            // Serializes the parent store and wraps it in an AddMetadata request with fixed
            // Reposid, ns, flags and options elements.
            String value = parentstore.createXMLforStore();
            Workspace.getDefaultLogger().debug("***STORE***" + value);
            Workspace.getDefaultLogger().debug(Workspace.getMdFactory().getOMIUtil().formatXML(value));
            String totalValue = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><AddMetadata><Metadata>" + value + "</Metadata>" + "<Reposid>_ReposID_</Reposid><ns>SAS</ns><flags>268435456</flags><options/></AddMetadata>";
            // The final request is left under MPOUTPUTXML for whatever completes the wizard.
            m_parent.addWizardData("MPOUTPUTXML", totalValue);
            
            // The options store is disposed after this save and replaced with a fresh child store,
            // so later saves in the same wizard use a live store.
            store.dispose();  
            // The replacement store is a new child of OBJECTSTORE.
            m_parent.addWizardData("MPOPTIONSSTORE", Workspace.getMdFactory().createObjectStore((MdObjectStore)m_parent.getWizardData("OBJECTSTORE")));
        }
        
        /**
         * Renames every key in the store's detail object map to "$1", "$2" and so on, following
         * the map's iteration order. The keys are copied to a list first so the map is not changed
         * while its key set is being iterated.
         */
        protected void updateStoreIDS(MdObjectStore store)
        	throws RemoteException
        {
	    ArrayList changes = new ArrayList();
	     
	    Map map = store.getDetailObjectMap();
	    Set keys = map.keySet();
	    
	    Iterator cIter = keys.iterator();
	    
	    while(cIter.hasNext())
	    {
	        changes.add(cIter.next());
	    }
	    
	    for(int i = 0; i < changes.size(); i++)
	    {
	        String realKey = "$"+(i+1);
	    	
	        store.changeHashKey((String)changes.get(i), realKey);
	    }
	    
        }
        /**
         * Returns the panel's own summary text.
         */
        public String createFinishString()
        {
            return m_pnlTransformProperties.createFinishString();
        }
        /**
         * Paging is blocked whenever the panel rejects its data.
         */
        public boolean validateData()
        {
            return m_pnlTransformProperties.validateData();
        }
        /**
         * Wait cursor while the page change runs, cleared afterwards so the dialog inherits its
         * parent's cursor.
         */
        public void onNext()
        {
            m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            super.onNext();
            m_parent.setCursor(null);
        }

        public void onBack()
        {
            m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            super.onBack();
            m_parent.setCursor(null);
        }
    }
    

    //>Finish tab
    protected class cFinishTab extends WizardFinishTab
    {
       

        WAWizardDialog m_parent = null;

        public cFinishTab()
        {
            // The finish tab takes its title from the bundle and holds the enclosing dialog.
            super(bundle.getString("SourceDesigner.finishtabtitle.txt"));
            m_parent = MacroPluginWizard.this;
        }
        
        /**
         * Runs the base check first, then rechecks that the prototype's name is unique among
         * GeneratedTransform objects in its first owning tree. A duplicate or a metadata read
         * error shows a message and keeps the wizard open.
         */
        public boolean validateData()
        {
            if (!super.validateData())
            {
                return false;
            }

            //Ensure prototype name is still unique
            WAWizardDialog dlgWizard = (WAWizardDialog) getTopLevelAncestor();
            Prototype prototype = (Prototype)dlgWizard.getWizardData("MASTEROBJECT");   
            try
            {
                // The first tree is the owning folder set by the editor tab's load.
                Tree folder = (Tree)prototype.getTrees().get(0);
                boolean bIsUniqueName = WsMetadataNameUtil.isNameUniqueInFolder(prototype.getName(),folder, "GeneratedTransform");
                if(bIsUniqueName)
                    return true;
                else
                {
                    MessageUtil.displayMessage(bundle.formatString("NewTransformation.Error.DuplicateName.txt", prototype.getName(), folder.getName()), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            catch(MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                return false;
            }
            catch(RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return true;
            }
        }      
    }
}
