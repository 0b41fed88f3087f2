/*
 * Builds a property tab where the user picks where a physical table is stored: a DBMS kind, a
 * library filtered to that kind, a table name, and the library's database schema, and writes those
 * choices back to the table's metadata. doDataExchange(false) loads only once per pane. It queries
 * the default repository's libraries into m_metaQuery, finds the table's current library and
 * schema, and selects the matching DBMS entry, whose item listener then filters the library combo
 * box and selects the current library. Library selections update m_selectedLibrary and
 * m_currentSchema, and doDataExchange(true) compares these against the loaded originals to decide
 * whether to reattach or rename the table. Three buttons open a library wizard, a library
 * properties dialog and a table options dialog, each working in a temporary store or model.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptModelCollection;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.mgmt.visuals.Library;
import com.ralnoro.workspace.mgmt.visuals.LibraryWizard;
import com.ralnoro.workspace.mgmt.visuals.PrototypeUtil;
import com.ralnoro.workspace.mgmt.visuals.VersionUtil;
import com.ralnoro.workspace.visuals.DBMSNamesPropertiesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * This class is used with the importers. 
 * 
 */
public class PhysicalStoragePane extends WAPropertyTab implements MdObjectListener {
    
    /**
     * Localized text for labels, tooltips, mnemonics, the blank-name message and the display names
     * of the DBMS combo box entries all comes from this bundle.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(PhysicalStoragePane.class);
    /**
     * Upper bound on the table name's length, applied to the name field in initialize.
     */
    private static final int MAX_TABLE_NAME_L = 32;
    
    /**
     * Library engine values that doDataExchange and getEngineSubtype treat as DBMS kinds of their
     * own: a library with one of these engines is matched by the engine itself rather than by the
     * product name of its schema's deployed component.
     */
    public static final String SAS_INFOMAP_LIBRARY_ENGINE="SASIOIME";
    public static final String SAS_DATA_IN_HDFS="SASHDAT";

    protected JLabel m_LibraryLabel;
    protected JLabel m_SchemaLabel;
    protected JLabel m_NameLabel;
    protected JLabel m_DBMSLabel;
    protected JButton m_OptionsButton;
    protected JButton m_btnNewLibrary ;
    protected JButton m_btnEditLibrary;
    protected WAComboBox m_DBMSComboBox;
    protected WAComboBox m_LibraryComboBox;
    protected WATextField m_txtSchema;
    protected WATextField m_NameField;
    protected CMetadata m_metadata;          // class variable, need to set from constructor
    /**
     * Product names kept index-parallel to the DBMS combo box items; the selected index maps into
     * this list to give m_strCurrentDBMS, and doDataExchange looks up the table's DBMS here to
     * find the entry to select.
     */
    protected ArrayList m_alProductNames;
    /**
     * Engine names kept index-parallel to the DBMS combo box items and handed to the library
     * wizard; several entries can share one engine value.
     */
    protected ArrayList m_alStringsPassedToLibWizard;
    protected boolean m_SASonly;             // show SAS data sets only, don't show any databases and show Libraries with BASE engine
    protected boolean m_showButtons;         // whether the New Library and Edit Library buttons are shown
    /**
     * Set by queryMetadata once its library query succeeds; doDataExchange returns early when it
     * is already set, so a loaded pane does not query or repopulate again.
     */
    protected boolean m_bDataObtained = false;
    /**
     * Passed to getTablePackages when the table's current library is looked up during loading.
     */
    protected boolean fGoToServer = true;    
    protected int m_iPrevSchema;
    protected String m_origDBMS;   //original DBMS
    /**
     * Product name of the DBMS entry selected now, set by dbmsListenerGuts; the save path and
     * getCurrentLibrarySchemas branch on it, so a DBMS selection must have been processed before
     * either runs.
     */
    protected String m_strCurrentDBMS;  //current
    protected String m_origName;      // original
    protected String m_strNoLib;      // Library: none
    protected String m_strPrevDBMS;   // previous
    /**
     * Scratch value reused by doDataExchange and subsetLibraries to hold the engine of the library
     * being tested.
     */
    protected String m_SASengine;
    /**
     * Scratch value holding an XMLTYPE property or an engine subtype while subsetLibraries tests a
     * library.
     */
    protected String sEngineType;
    protected SASLibrary m_origLibrary;         // original library
    /**
     * The library the table belongs to when loaded, found by getLibraryCurrent; setLibraryCurrent
     * selects it in the library combo box when the filtered list contains it.
     */
    protected SASLibrary m_currentLibrary;
    protected SASLibrary m_selectedLibrary;   // whatever the combo box is currently showing, current or new
    protected DatabaseSchema m_origSchema;      // the original schema
    /**
     * Schema of the selected library, or of the table when loaded; the library listener clears it
     * and getCurrentLibrarySchemas refills it from the newly selected library.
     */
    protected DatabaseSchema m_currentSchema;
    protected PhysicalTable m_ptCurrentTable;    // class variable, needed to set the current table's library and schema
    /**
     * Object store of the edited metadata object, assigned at the start of each load;
     * queryMetadata and the options dialog's adapter work in it.
     */
    protected MdObjectStore m_myStore;
    /**
     * Panel for the table's DBMS names; it is loaded and saved alongside the table in
     * doDataExchange and reloaded on every library change.
     */
    protected DBMSNamesPropertiesPanel m_DBMSNamesPanel;
    /**
     * Holds the listener registered on the library combo box; subsetLibraries removes this exact
     * instance before rebuilding the list and stores the replacement it registers, so the field
     * must always reference the registered listener.
     */
    protected ComboItemListener m_cmbLibraryListener;
    protected ComboItemListener m_cmbSchemaListener;
    /**
     * Libraries offered by subsetLibraries: the query result without checked-out libraries, plus
     * any created through the New button.
     */
    protected List m_metaQuery;
    /**
     * Raw result of the library query before checked-out libraries are removed.
     */
    protected List m_metaQueryAll;
    
    /**
     * The standard constructor
     * @param metadata A CMetadata object of the object you will be showing properties for.
     * @param SASonly Set this to true if you only want to show SAS libraries, not data bases.
     * @param showButtons You can choose to show or not show the New Library and Edit Library buttons. 
     *    By default, they are shown.
     */ 
    public PhysicalStoragePane(CMetadata metadata, boolean SASonly, boolean showButtons) {
        // The three fields are assigned before initialize runs, because initialize reads m_SASonly
        // and m_showButtons and casts m_metadata to Root for the DBMS names panel.
        m_SASonly = SASonly;
        m_showButtons = showButtons;
        m_metadata = metadata;
        initialize();
        layoutWidgets();
        // The help product and topic depend only on whether the library buttons are shown.
        if (showButtons){
            setHelpProduct("shared");
            setHelpTopic("physical_storage_tab");
        }
        else {
            setHelpProduct("wdb");
            setHelpTopic("data_location_win");
        }
        
    }
    
    /**
     * 
     * @param metadata A CMetadata object of the object you will be showing properties for.
     * @param SASonly Set this to true if you only want to show SAS libraries, not data bases.
     */ 
    public PhysicalStoragePane(CMetadata metadata, boolean SASonly) {
        this(metadata, SASonly, true);
    }
    /** Shows both SAS and the data bases, which is SASonly = false
     * 
     * @param metadata A CMetadata object of the object you will be showing properties for.
     */ 
    public PhysicalStoragePane(CMetadata metadata) {
        this(metadata, false, true);
    }
    /**
     * This will put together all of the widgets used in the pane. 
     */ 
    public void initialize() {
        m_LibraryLabel = new JLabel(bundle.getString("PhysicalStoragePane.LibraryLabel.txt"));
        m_SchemaLabel = new JLabel(bundle.getString("PhysicalStoragePane.SchemaLabel.txt"));
        m_NameLabel = new JLabel(bundle.getString("PhysicalStoragePane.NameLabel.txt"));
       
        m_btnNewLibrary = new JButton(bundle.getString("Common.New3.txt"));
        m_btnEditLibrary = new JButton(bundle.getString("Common.Edit2.txt"));
        m_OptionsButton  = new JButton(bundle.getString("PhysicalStoragePane.OptionsButton.txt"));
        m_DBMSComboBox = new WAComboBox();
        m_LibraryComboBox = new WAComboBox(true);
        m_txtSchema = new WATextField();
        // The schema text field is display only; getLibraryCurrent and getCurrentLibrarySchemas
        // fill it from metadata.
        m_txtSchema.setEnabled(false);
        m_DBMSLabel = WsUIUtilities.createLabelForComponent(m_DBMSComboBox, bundle.getString("PhysicalStoragePane.DBMSLabel.txt"));	  	
        m_NameField = new WATextField();
        m_NameField.setMaxCharacters(MAX_TABLE_NAME_L);
        // Typing in the name field marks the tab's data as changed, and each edit is also recorded
        // for undo through WAGUndoableEditListener.
        listenForDataChangesTo(m_NameField);
        m_NameField.getDocument().addUndoableEditListener(new WAGUndoableEditListener());
        m_strNoLib = bundle.getString("PhysicalStoragePane.Library.none.txt");
        // The metadata object must be a Root, since this cast throws otherwise.
        m_DBMSNamesPanel = new DBMSNamesPropertiesPanel((Root)m_metadata);   
        listenForDataChangesTo(m_DBMSNamesPanel);
        m_DBMSComboBox.setToolTipText(bundle.getString("PhysicalStoragePane.DBMSTootip"));
        m_LibraryComboBox.setToolTipText(bundle.getString("PhysicalStoragePane.LibraryTooltip"));
        m_btnNewLibrary.setToolTipText(bundle.getString("PhysicalStoragePane.NewLibraryButtonTooltip"));
        m_btnEditLibrary.setToolTipText(bundle.getString("PhysicalStoragePane.EditLibraryButtonTooltip"));
        m_OptionsButton.setToolTipText(bundle.getString("PhysicalStoragePane.OptionsButtonTooltip"));
        m_NameField.setToolTipText(bundle.getString("PhysicalStoragePane.NameTooltip"));
        setMnemonics();
        
        // The DBMS entries are added and the schema label shown or hidden before any item listener
        // is registered below, so filling the combo box does not run dbmsListenerGuts before the
        // pane has an object store or a library list.
        populateDBMSComboBox(m_SASonly);
        setSchemaDisplay(m_SASonly);
        m_DBMSNamesPanel.setVisible(true); 

        // The library listener is kept in a field so subsetLibraries can detach and replace it;
        // the DBMS combo box gets its own listener instance, which is never removed.
        m_cmbLibraryListener = new ComboItemListener();
        m_cmbSchemaListener = new ComboItemListener();
        m_LibraryComboBox.addItemListener(m_cmbLibraryListener);
        m_DBMSComboBox.addItemListener(new ComboItemListener());
        m_OptionsButton.addActionListener(new cOptionsButtonListener());
        // Without the buttons, no actions are attached and both are hidden, so the wizard and the
        // properties dialog can't be opened from this pane.
        if (m_showButtons) {
            m_btnNewLibrary.addActionListener(new cNewLibButtonListener());
            m_btnEditLibrary.addActionListener(new cEditLibButtonListener());
        }else {
            m_btnNewLibrary.setVisible(false);
            m_btnEditLibrary.setVisible(false);
        }

    }

    /**
     * This will layout the widgets on the pane.
     */ 
    public void layoutWidgets() {

        // Rows run DBMS, library with its New and Edit buttons in columns 3 and 4, name, schema,
        // and the DBMS names panel spanning four columns; the empty panel in row 5 takes all spare
        // height so the rows stay at the top, and the Options button sits below it in row 7.
        setLayout(new GridBagLayout());
        add(m_DBMSLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_DBMSComboBox, new GridBagConstraints(1, 0, 2, 1, 0.7, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        add(m_LibraryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_LibraryComboBox, new GridBagConstraints(1, 1, 2, 1, 0.7, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        add(m_btnNewLibrary, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        add(m_btnEditLibrary, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        add(m_NameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_NameField, new GridBagConstraints(1, 2, 2, 1, 0.7, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        add(m_SchemaLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_txtSchema, new GridBagConstraints(1, 3, 2, 1, 0.7, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        add(m_DBMSNamesPanel, new GridBagConstraints(1, 4, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        add(new JPanel(), new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_OptionsButton, new GridBagConstraints(3, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0, 0));
    }

    /** 
     * The method that actually sets the data or inserts the data.
     * @param saveToModel Set this to true to put the data in the model, false to get the data from the model.
     * @return Whether it worked or not.
     * @exception MdException
     * @exception RemoteException
    */
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {

        String m_strCurrentName;
        try{

            // Loading path: query the libraries, find the table and its library, derive the DBMS
            // entry, then let the DBMS selection filter and select the library.
            if (saveToModel == false) {   // instantiate values and populate the view
                // The store is read on every load call, even when the early return below skips the
                // rest.
                m_myStore = (MdObjectStore)m_metadata.getObjectStore();
                if (m_bDataObtained) {   // only need to do this once per instance of the dialog
                    // The finally block still runs on this return, so every load call resets the
                    // changed flag and discards the undo edits.
                    return true;   
                }
                queryMetadata();
                
                m_DBMSNamesPanel.doDataExchange(saveToModel);  // set the model for DBMS table names - real set happens with call to setMetadataObject
                // The table is the metadata object itself, or for a transformation step the first
                // target of its first classifier map; only the direct table case hands the object
                // to the DBMS names panel here.
                if (m_metadata instanceof PhysicalTable) {
                    m_ptCurrentTable = (PhysicalTable)m_metadata;
                    m_DBMSNamesPanel.setMetadataObject((Root)m_metadata);
                }
                else if (m_metadata instanceof TransformationStep) {
                    ClassifierMap m_oMap = (ClassifierMap)(((TransformationStep)m_metadata).getTransformations().get(0));
                    m_ptCurrentTable = (PhysicalTable)(m_oMap.getClassifierTargets().get(0));
                }
                // A missing table name is shown as empty, so the comparison on save works on a
                // non-null string.
                m_origName = m_ptCurrentTable.getSASTableName();
                if (m_origName == null) {
                    m_origName = "";
                }
                m_NameField.setText(m_origName);
                m_DBMSNamesPanel.setSASTable(false);
                // Sets m_currentLibrary and m_currentSchema, which the DBMS derivation below and
                // setLibraryCurrent rely on.
                getLibraryCurrent(m_ptCurrentTable);
                // The DBMS entry to preselect comes from the table's product name: null counts as
                // "SAS"; for "SAS" the library engine can turn it into an XML product name, "SPDE"
                // or "JSON"; otherwise the two special engines take precedence, and any other name
                // is upper-cased. For example, product "SAS" in a library with engine "spde" gives
                // "SPDE".
                m_origDBMS = TransformUtil.getDBMSProductName(m_ptCurrentTable);
                if (m_origDBMS == null) {
                    m_origDBMS = "SAS";
                }
                else if (m_origDBMS.equalsIgnoreCase("SAS")) {
                    if (m_currentLibrary != null) {
                        m_SASengine = m_currentLibrary.getEngine();
                        if (m_SASengine.equalsIgnoreCase("XML")) {
                            m_origDBMS = LibraryUtil.getXMLProductName(m_currentLibrary);
                        }
                        else if (m_SASengine.equalsIgnoreCase("XMLV2")) {
                            m_origDBMS = LibraryUtil.getXMLV2ProductName(m_currentLibrary);
                        }
                        else if (m_SASengine.equalsIgnoreCase("SPDE")) {
                            m_origDBMS = m_SASengine.toUpperCase();
                        }
                        else if (m_SASengine.equalsIgnoreCase("JSON")) {
                            m_origDBMS = m_SASengine.toUpperCase();
                        }
                    }
                }
                else if (m_currentLibrary != null && m_currentLibrary.getEngine().equalsIgnoreCase(PhysicalStoragePane.SAS_INFOMAP_LIBRARY_ENGINE)) {
                	m_origDBMS = PhysicalStoragePane.SAS_INFOMAP_LIBRARY_ENGINE;
                }
                else if (m_currentLibrary != null && m_currentLibrary.getEngine().equalsIgnoreCase(PhysicalStoragePane.SAS_DATA_IN_HDFS)) {
                	m_origDBMS = PhysicalStoragePane.SAS_DATA_IN_HDFS;
                }
                else {
                    m_origDBMS = m_origDBMS.toUpperCase();
                } 
                // In SAS-only mode the previous DBMS is "SAS" whatever the table's own DBMS is.
                if (m_origDBMS != null && !m_origDBMS.equals("") && !m_SASonly)  {
                    m_strPrevDBMS = m_origDBMS;
                }
                else {
                    m_strPrevDBMS = "SAS";
                }
                if (m_SASonly) {
                    // In SAS-only mode populateDBMSComboBox added nothing, so the single "SAS"
                    // entry is appended here with its product name and wizard engine, keeping the
                    // three lists parallel; the product name goes in before the combo item.
                    m_alProductNames.add("SAS");
                    m_DBMSComboBox.addItem("SAS");
                    m_alStringsPassedToLibWizard.add("BASE");
                }
                else {
                    // The matching entry is selected through the combo box so its listener runs
                    // dbmsListenerGuts; when the index already matches there is no selection
                    // change, so the same work is called directly.
                    int intLocation = m_alProductNames.indexOf(m_strPrevDBMS);
                    if (m_DBMSComboBox.getSelectedIndex() != intLocation) {
                        m_DBMSComboBox.setSelectedIndex(intLocation);
                    }
                    else {
                        dbmsListenerGuts();        // this calls subsetLibraries and setLibraryCurrent
                    }
                }
                // The values found during loading become the originals; the save path only writes
                // associations that differ from them.
                m_origLibrary = m_currentLibrary;
                m_origSchema = m_currentSchema;
            }
            else {   // read values from view and save
                // Save path: the DBMS names panel is saved first, then the table's package
                // association is updated according to the selected DBMS kind, and last the table
                // name.
                m_DBMSNamesPanel.doDataExchange(saveToModel);
                // Anything other than "SAS", an XML-prefixed name, "JSON" or "SPDE" is handled as
                // a DBMS library whose table is attached through a schema.
                if ( !m_strCurrentDBMS.equalsIgnoreCase("SAS") && !m_strCurrentDBMS.startsWith("XML") && !m_strCurrentDBMS.equalsIgnoreCase("JSON") && 
                        !m_strCurrentDBMS.equalsIgnoreCase("SPDE")) {  // DBMS libraries
                    if (m_strCurrentDBMS.equalsIgnoreCase("REMOTE")) {  // SAS Share library
                        if (m_selectedLibrary != null) {
                            if (!m_selectedLibrary.equals(m_origLibrary)) { 
                                // For the "REMOTE" kind, the selected library's first using
                                // package is taken as the server library; when that is a DBMS
                                // library with packages, the table is attached to its first
                                // package if that is a DatabaseSchema, otherwise the table is
                                // attached to the server library itself.
                                SASLibrary iServerLibrary = (SASLibrary)m_selectedLibrary.getUsingPackages().get(0);
                                if (iServerLibrary.getIsDBMSLibname() > 0 && iServerLibrary.getUsingPackages().size() > 0) {
                                	RelationalSchema iSchema = ((RelationalSchema)iServerLibrary.getUsingPackages().get(0));
                                	if (iSchema instanceof DatabaseSchema) {
                                        m_ptCurrentTable.setTablePackage(iSchema);
                                    }
                                }
                                else {
                                    m_ptCurrentTable.setTablePackage((CMetadata)iServerLibrary);
                                }
                            }
                        }
                        else {                          // there is no library, the table is in "none"
                            if (m_origLibrary != null) {
                                m_ptCurrentTable.getTablePackages(false).removeAllElements();   // just remove it from this table but doesn't delete it from metadata
                            }
                        }
                    }
                    else {
                        // A schema found through the selected library replaces the table's package
                        // when it differs from the original; with no schema, for example when
                        // "none" is selected and the listener cleared m_currentSchema, the table's
                        // packages are emptied.
                        if (m_currentSchema instanceof DatabaseSchema) {
                            if (!m_currentSchema.equals(m_origSchema)) {
                                m_ptCurrentTable.setTablePackage((CMetadata)m_currentSchema);
                            }
                        }
                        else {
                            m_ptCurrentTable.getTablePackages(false).removeAllElements();
                        }
                        m_DBMSNamesPanel.setSASTable(false);
                        m_DBMSNamesPanel.doDataExchange(saveToModel);
                    }
                }
                else {  // SAS or XML, i.e. everything but DBMS
                    // Non-DBMS kinds attach the table straight to the selected library when it
                    // differs from the original one.
                    if (m_selectedLibrary != null) {
                        if (!m_selectedLibrary.equals(m_origLibrary)) {
                           	m_ptCurrentTable.setTablePackage(m_selectedLibrary);
                        }
                    }
                    else {                          // there is no library, the table is in "none"
                        if (m_origLibrary != null) {
                            m_ptCurrentTable.getTablePackages(false).removeAllElements();   // just remove it from this table but doesn't delete it from metadata
                        }
                    }
                    m_DBMSNamesPanel.doDataExchange(saveToModel);
                }

                // The name is saved untrimmed, unlike getNameField, and only when it differs from
                // the loaded one.
                m_strCurrentName = m_NameField.getText();
                if (m_strCurrentName == null) {
                    m_strCurrentName = "";
                }
                if (!m_origName.equals(m_strCurrentName)) {
                    m_ptCurrentTable.setSASTableName(m_strCurrentName);
                }
            } // else: explicit save
        } // try

        finally {
            // Runs after load and save alike, so the tab starts unchanged and undo cannot step
            // back past the last exchange.
            setDataChanged(false);
            waum.discardAllEdits();            
        }
        return true;
    }
    
    /**
     * This method used to verify the Name field. Override this method to allow you to
     * validate other data too.
     * @return Whether is it valid or not.
    */ 
    public boolean validateData() {

        // if it's a workspace table, there are no other widgets, just return true
        String tableName;
        boolean validName = true;
        // Work tables skip the name check entirely.
        if (m_metadata instanceof WorkTable){
            return validName;
        }
   
        // The name is trimmed first, so a name of only spaces counts as blank and is rejected with
        // a message, with focus moved back to the field.
        tableName = getNameField();

        if (tableName.length() < 1) {
            MessageUtil.displayMessage(bundle.getString("PhysicalStoragePane.BlankNameError.txt"), JOptionPane.OK_OPTION);
            m_NameField.requestFocus();
            return false;
        }
    	
        return validName;
    }

    /**
     * This method will save settings and clean up.
     */ 
    public void saveSettingsAndCleanUp() {
        super.saveSettingsAndCleanUp();
    }
    /**
     * This method will set the metadata to the object passed in.
     * @param metadata The object you want the pane to use for entering the properties.
    */ 
    public void setMetadataObject(CMetadata metadata) {
        // Only the field is replaced and nothing is reloaded; a pane that has already loaded keeps
        // its data, because m_bDataObtained stays set.
        m_metadata = metadata;

    }
                        
    // Need to subset the libraries based on what's in the DBMS combo box.
    // remember base is also a library, even if m_SASonly is false
    protected void subsetLibraries(String dbms) {
        String sXMLtype;
        boolean bIsDBMSLib, bAddLibToList;
        SASLibrary library;
        try {
            // Detaching the listener keeps the removals and additions below from marking the tab
            // changed or recomputing schemas; a fresh listener is registered once the list is
            // rebuilt.
            m_LibraryComboBox.removeItemListener(m_cmbLibraryListener);   // don't want to prompt
            if (m_LibraryComboBox.hasItems()) {
                m_LibraryComboBox.removeAllItems();
            }
            // non-DBMS libraries are matched on their engine, DBMS libraries on the product name of their schema's component
            for (int j=0; j < m_metaQuery.size(); j++) {
                bAddLibToList = false;
                library = (SASLibrary)m_metaQuery.get(j);
                // A library counts as DBMS when getIsDBMSLibname is 1 or more.
                if (library.getIsDBMSLibname() < 1) {
                    bIsDBMSLib = false;
                }
                else {
                    bIsDBMSLib = true;
                }
                if (bIsDBMSLib == false) {
                    m_SASengine = library.getEngine();  // not really DBMS, but scenario is different
                    // For "SAS", every non-DBMS library is listed unless its engine is "SPDE",
                    // "XML" or "JSON"; a "BASE" engine is listed as well.
                    if (dbms.equalsIgnoreCase("SAS")) {
                         if (m_SASengine.equalsIgnoreCase("BASE")) {
                             bAddLibToList = true;
                         }
                         else if (!m_SASengine.equalsIgnoreCase("SPDE") && !m_SASengine.equalsIgnoreCase("XML") && !m_SASengine.equalsIgnoreCase("JSON")){    // not base or other DBMS
                             bAddLibToList = true;
                         }
                     }
                     else if (dbms.equalsIgnoreCase(m_SASengine)) {
                         bAddLibToList = true;
                     }
                     else if ( dbms.startsWith("XML") && m_SASengine.equalsIgnoreCase("XML")) {   // for the specific XML importers
                         sXMLtype = dbms.substring(3);
                         if (sXMLtype.length() > 0) {
                             sEngineType = LibraryUtil.getLibraryProperty(library, "XMLTYPE");
                             if (sEngineType.equalsIgnoreCase(sXMLtype)) {
                                 bAddLibToList = true;
                             }
                         } else {                      // for either general XML or importer with no XML type
                             bAddLibToList = true;
                         }
                     }
                     else if ( dbms.startsWith("XMLV2") && m_SASengine.equalsIgnoreCase("XMLV2")) {   // for the specific XML importers
                         sXMLtype = dbms.substring(5);
                         if (sXMLtype.length() > 0) {
                             sEngineType = LibraryUtil.getLibraryProperty(library, "XMLTYPE");
                             if (sEngineType.equalsIgnoreCase(sXMLtype)) {
                                 bAddLibToList = true;
                             }
                         } else {                      // for either general XML or importer with no XML type
                             bAddLibToList = true;
                         }
                    }
                    
                }
                else if (!dbms.equalsIgnoreCase("SAS") && bIsDBMSLib) {  // DBMS, hybrid library
                    sEngineType = getEngineSubtype(library);
                    if (sEngineType.equalsIgnoreCase(dbms)) {
                        bAddLibToList = true;
                    }
                }
                if (bAddLibToList) {
                    m_LibraryComboBox.addItem(library);
                }
            }
            // None should always be the last item
            m_LibraryComboBox.addItem(m_strNoLib);
            m_cmbLibraryListener = new ComboItemListener();
            m_LibraryComboBox.addItemListener(m_cmbLibraryListener);
        } // try
        catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }
    
    // Finds the DBMS library whose first using package is the given schema, or null if none.
    protected SASLibrary matchSchemaToLibrary(DatabaseSchema schema) {
        SASLibrary library;
        try {
            
        	// Schemas are compared by FQID ignoring case, and only the first using package of each
        	// DBMS library is checked, so the first library in query order whose package matches
        	// wins; errors are reported and the method returns null.
        	String schemaFQID = schema.getFQID();

        	// When we get a table, run through the libraries to check which one
        	// references it
        	for ( int j = 0; j < m_metaQuery.size(); j++) {
        		library = (SASLibrary) m_metaQuery.get(j);
        		// only check external libraries
        		if ( library.getIsDBMSLibname() > 0 ) {
        			AssociationList usingPackages = library.getUsingPackages();
        			if ( usingPackages.size() > 0) {
        				DeployedDataPackage ddp = (DeployedDataPackage)usingPackages.get(0);
        				DatabaseSchema assocMeta;
        				if (ddp instanceof DatabaseSchema) {
        					assocMeta = (DatabaseSchema)ddp;
                            // if the libraries schema equals the tables schema use it
        					if (schemaFQID.equalsIgnoreCase( assocMeta.getFQID() )) {
        						return library;
        					}
        				}
        			}
        		}
        	}
        }
        catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return null;
    }

    protected void getCurrentLibrarySchemas() {
        DatabaseSchema schema;
        RelationalSchema assocMetadata;
        SASLibrary library;
        AssociationList usingPackages;
        try {
            
            // show the schema of the selected library
            m_txtSchema.setText("");
            // Non-DBMS kinds, "REMOTE" included, disable the schema label and reload the DBMS
            // names panel.
            if (m_strCurrentDBMS.equalsIgnoreCase("SAS") || m_strCurrentDBMS.equalsIgnoreCase("SPDE")|| m_strCurrentDBMS.equalsIgnoreCase("REMOTE") ||
                    m_strCurrentDBMS.equalsIgnoreCase("JSON") || m_strCurrentDBMS.startsWith("XML")) {
                setSchemaEnabled(false);
                if (m_strCurrentDBMS.equalsIgnoreCase("SAS") || m_strCurrentDBMS.equalsIgnoreCase("SPDE") || 
                		m_strCurrentDBMS.equalsIgnoreCase("REMOTE") || 
                		m_strCurrentDBMS.equalsIgnoreCase("JSON")|| 
                		m_strCurrentDBMS.startsWith("XML")){
                    m_DBMSNamesPanel.setStorePopulated(false); // can populate in one spot with these cases
                    m_DBMSNamesPanel.setSASTable(false);
                    m_DBMSNamesPanel.populateStore();
                    m_DBMSNamesPanel.moveDataToView();
                    m_DBMSNamesPanel.setEditable(m_bEditable);
                }
                else{
                    m_DBMSNamesPanel.setPanelClear(true);
                    m_DBMSNamesPanel.setEditable(false);
                }
            }
            else {
                    // For a DBMS kind, the first DatabaseSchema among the selected library's using
                    // packages becomes m_currentSchema, which the save path attaches to the table;
                    // when no library is selected, m_currentSchema keeps the null set by the
                    // library listener.
                    if (m_selectedLibrary != null) {
                        library = m_selectedLibrary;
                        setSchemaEnabled(m_bEditable);
                        usingPackages = library.getUsingPackages();
                        for (int k=0; k < usingPackages.size(); k++) {
                            assocMetadata = (RelationalSchema)usingPackages.get(k);
                            if (assocMetadata instanceof DatabaseSchema) {
                                schema = (DatabaseSchema)assocMetadata;
                                m_currentSchema = schema;
                                m_txtSchema.setText(((DatabaseSchema)assocMetadata).getSchemaName());
                                break;
                            }
                        }
                    }
                    setSchemaEnabled(m_bEditable);
                    // The names panel is reset and repopulated on every library change, with the
                    // same sequence as the non-DBMS branch.
                    m_DBMSNamesPanel.setStorePopulated(false);  // handle one spot for libraries, along with setSASTable(false)
                    m_DBMSNamesPanel.setSASTable(false);
                    m_DBMSNamesPanel.populateStore();
                    m_DBMSNamesPanel.moveDataToView();
                    m_DBMSNamesPanel.setEditable(m_bEditable);
          }
        
          m_cmbSchemaListener = new ComboItemListener();
        } 
        catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
    protected void setSchemaDisplay(boolean SASonlyDBMS) {   // SAS only mean this is a non data base setting
        if (SASonlyDBMS) {
            m_SchemaLabel.setVisible(false);
        }
        else {
            m_SchemaLabel.setVisible(true);
        }
    }
    /**
     * Only the schema label's enabled state changes here; the schema text field is not touched.
     */
    protected void setSchemaEnabled(boolean bval) {
        m_SchemaLabel.setEnabled(bval);
    }
    
	protected void setMnemonics() {
        // Each mnemonic is the first character of its bundle string; the name and library labels
        // are bound to their components with setLabelFor, the schema label is not.
        m_SchemaLabel.setDisplayedMnemonic(bundle.getString("PhysicalStoragePane.Schema.mnem").charAt(0));
        m_NameLabel.setLabelFor(m_NameField);
        m_NameLabel.setDisplayedMnemonic(bundle.getString("PhysicalStoragePane.Name.mnem").charAt(0));
        m_LibraryLabel.setLabelFor(m_LibraryComboBox);
        m_LibraryLabel.setDisplayedMnemonic(bundle.getString("PhysicalStoragePane.Library.mnem").charAt(0));
        m_OptionsButton.setMnemonic(bundle.getString("PhysicalStoragePane.OptionsButton.mnem").charAt(0));
        m_btnNewLibrary.setMnemonic(bundle.getString("PhysicalStoragePane.NewLibrary.mnem").charAt(0));
        m_btnEditLibrary.setMnemonic(bundle.getString("PhysicalStoragePane.EditLibrary.mnem").charAt(0));

    }
    
    // The product names and the engines passed to the library wizard are kept parallel to the combo box items
    protected void populateDBMSComboBox(boolean SASonlyDBMS) {
        // Each entry appends one position to the combo box, m_alProductNames and
        // m_alStringsPassedToLibWizard, so a new entry must go into all three at the same index,
        // or lookups in dbmsListenerGuts, getDBMSType and the New button pick wrong values. For
        // example, the "SAS" entry gives product "SAS" and wizard engine "BASE".
        m_alProductNames = new ArrayList<String>();
        m_alStringsPassedToLibWizard = new ArrayList<String>();
        if (!SASonlyDBMS) {
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ASTER.notrans")); m_alProductNames.add("ASTER"); m_alStringsPassedToLibWizard.add("ASTER"); 
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.BIGQUERY.notrans")); m_alProductNames.add("BIGQUERY"); m_alStringsPassedToLibWizard.add("SASIOGBQ");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.DB2UNXPC.notrans")); m_alProductNames.add("DB2UNXPC"); m_alStringsPassedToLibWizard.add("DB2UNXPC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.DB2OS390.notrans")); m_alProductNames.add("DB2OS390"); m_alStringsPassedToLibWizard.add("DB2OS390");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.GREENPLUM.notrans")); m_alProductNames.add("GREENPLM"); m_alStringsPassedToLibWizard.add("GREENPLM");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.HadoopViaHive.Name.txt")); m_alProductNames.add("HADOOP"); m_alStringsPassedToLibWizard.add("HADOOP");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.HAWQ.Name.txt")); m_alProductNames.add("HAWQ"); m_alStringsPassedToLibWizard.add("SASIOHWQ");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.Impala.Name.txt")); m_alProductNames.add("SASIOIMP"); m_alStringsPassedToLibWizard.add("SASIOIMP");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.Informix.notrans")); m_alProductNames.add("INFORMIX"); m_alStringsPassedToLibWizard.add("INFORMIX");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.JDBC.notrans")); m_alProductNames.add("JDBC"); m_alStringsPassedToLibWizard.add("SASIOJDB");
            // The JSON and XML entries take their product names from the bundle rather than from a
            // literal, and those strings are what subsetLibraries matches against.
            m_DBMSComboBox.addItem(bundle.getString("JSONImporter.Name.JSON.txt"));
            m_alProductNames.add(bundle.getString("JSONImporter.description.JSON.notrans"));
            m_alStringsPassedToLibWizard.add("JSON");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.EXCEL.notrans")); m_alProductNames.add("EXCEL"); m_alStringsPassedToLibWizard.add("EXCEL");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.SQLSVR.notrans")); m_alProductNames.add("SQLSVR"); m_alStringsPassedToLibWizard.add("SQLSVR");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.MONGODB.notrans")); m_alProductNames.add("MONGODB"); m_alStringsPassedToLibWizard.add("SASIOMGO");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.MYSQL.notrans")); m_alProductNames.add("MYSQL"); m_alStringsPassedToLibWizard.add("MYSQL");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.NEOVIEW.notrans")); m_alProductNames.add("NEOVIEW"); m_alStringsPassedToLibWizard.add("NEOVIEW");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.NETEZZA.notrans")); m_alProductNames.add("NETEZZA"); m_alStringsPassedToLibWizard.add("NETEZZA");
            // Every ODBC-prefixed product passes the same wizard engine, as does every
            // OLEDB-prefixed one; only their product names tell them apart.
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans")); m_alProductNames.add("ODBCDB2UNXPC"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCDB2OS390.notrans")); m_alProductNames.add("ODBCDB2OS390"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCINFORMIX.notrans")); m_alProductNames.add("ODBCINFORMIX"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCACCESS.notrans")); m_alProductNames.add("ODBCACCESS"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCEXCEL.notrans")); m_alProductNames.add("ODBCEXCEL"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans")); m_alProductNames.add("ODBCSQLSVRPC"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCORACLE.notrans")); m_alProductNames.add("ODBCORACLE"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCOTHER.notrans")); m_alProductNames.add("ODBCOTHER"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCSYBASE.notrans")); m_alProductNames.add("ODBCSYBASE"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.ODBCTERADATA.notrans")); m_alProductNames.add("ODBCTERADATA"); m_alStringsPassedToLibWizard.add("ODBC");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans")); m_alProductNames.add("OLEDBDB2UNXPC"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans")); m_alProductNames.add("OLEDBDB2OS390"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans")); m_alProductNames.add("OLEDBINFORMIX"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBACCESS.notrans")); m_alProductNames.add("OLEDBACCESS"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBEXCEL.notrans")); m_alProductNames.add("OLEDBEXCEL"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans")); m_alProductNames.add("OLEDBSQLSVRPC"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBNETEZZA.notrans")); m_alProductNames.add("OLEDBNETEZZA"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBORACLE.notrans")); m_alProductNames.add("OLEDBORACLE"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBOTHER.notrans")); m_alProductNames.add("OLEDBOTHER"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBSYBASE.notrans")); m_alProductNames.add("OLEDBSYBASE"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.OLEDBTERADATA.notrans")); m_alProductNames.add("OLEDBTERADATA"); m_alStringsPassedToLibWizard.add("OLEDB");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.Oracle.notrans")); m_alProductNames.add("ORACLE"); m_alStringsPassedToLibWizard.add("ORACLE");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.PI.Name.txt")); m_alProductNames.add("PI SYSTEM"); m_alStringsPassedToLibWizard.add("SASIOPI");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.POSTGRES.notrans")); m_alProductNames.add("POSTGRES"); m_alStringsPassedToLibWizard.add("POSTGRES");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.Redshift.Name.txt")); m_alProductNames.add("REDSHIFT"); m_alStringsPassedToLibWizard.add("SASIORST");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.SALESFORCE.notrans")); m_alProductNames.add("SALESFORCE"); m_alStringsPassedToLibWizard.add("SASIOSLF");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.SAP.notrans")); m_alProductNames.add("SAPR3"); m_alStringsPassedToLibWizard.add("SAPR3");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.SAPHANA.notrans")); m_alProductNames.add("SASIOHNA"); m_alStringsPassedToLibWizard.add("SASIOHNA");
            // doDataExchange appends this same triple when the pane is SAS-only, since this method
            // adds nothing then.
            m_DBMSComboBox.addItem("SAS"); m_alProductNames.add("SAS"); m_alStringsPassedToLibWizard.add("BASE");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.LasrHdat.Name.txt")); m_alProductNames.add("SASHDAT"); m_alStringsPassedToLibWizard.add("SASHDAT");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.FEDERATIONSERVER.notrans")); m_alProductNames.add("SAS FEDERATION SERVER"); m_alStringsPassedToLibWizard.add("FEDSVR"); 
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.SASInformationMapLibrary.Name.txt")); m_alProductNames.add("SASIOIME"); m_alStringsPassedToLibWizard.add("SASIOIME"); 
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.LasrAnalytic.Name.txt")); m_alProductNames.add("SASIOLA"); m_alStringsPassedToLibWizard.add("SASIOLA"); 
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.CAS.Name.txt")); m_alProductNames.add("CAS"); m_alStringsPassedToLibWizard.add("CAS");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.SASTableServerLibrary.Name.txt")); m_alProductNames.add("SASTS"); m_alStringsPassedToLibWizard.add("SASTS");
            m_DBMSComboBox.addItem(bundle.getString("PhysicalStoragePane.SASShare.notrans")); m_alProductNames.add("REMOTE"); m_alStringsPassedToLibWizard.add("REMOTE");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.SNOWFLAKE.notrans")); m_alProductNames.add("SASIOSNF"); m_alStringsPassedToLibWizard.add("SASIOSNF");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.SPARK.notrans")); m_alProductNames.add("SPARK"); m_alStringsPassedToLibWizard.add("SASIOSK");
            m_DBMSComboBox.addItem(bundle.getString("SPDEImporter.Name.SPDE.notrans")); m_alProductNames.add("SPDE"); m_alStringsPassedToLibWizard.add("SPDE");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.SASSPDS.notrans")); m_alProductNames.add("SASSPDS"); m_alStringsPassedToLibWizard.add("SASSPDS");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.SYBASE.notrans")); m_alProductNames.add("SYBASE"); m_alStringsPassedToLibWizard.add("SYBASE");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.SYBASEIQ.notrans")); m_alProductNames.add("SYBASEIQ"); m_alStringsPassedToLibWizard.add("SYBASEIQ");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.TERADATA.notrans")); m_alProductNames.add("TERADATA"); m_alStringsPassedToLibWizard.add("TERADATA");
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.VERTICA.notrans")); m_alProductNames.add("VERTICA"); m_alStringsPassedToLibWizard.add("VERTICA");
            m_DBMSComboBox.addItem(bundle.getString("XMLImporter.Name.XMLALL.txt"));
            m_alProductNames.add(bundle.getString("XMLImporter.description.XMLALL.notrans"));
            m_alStringsPassedToLibWizard.add("XML");
            m_DBMSComboBox.addItem(bundle.getString("XMLImporter.Name.XMLCDISC.txt"));
            m_alProductNames.add(bundle.getString("XMLImporter.description.XMLCDISC.notrans"));
            m_alStringsPassedToLibWizard.add("XML");
            m_DBMSComboBox.addItem(bundle.getString("XMLImporter.Name.XMLACCESS.txt"));
            m_alProductNames.add(bundle.getString("XMLImporter.description.XMLACCESS.notrans"));
            m_alStringsPassedToLibWizard.add("XML");
            m_DBMSComboBox.addItem(bundle.getString("XMLImporter.Name.XMLORACLE.txt"));
            m_alProductNames.add(bundle.getString("XMLImporter.description.XMLORACLE.notrans"));
            m_alStringsPassedToLibWizard.add("XML");
            
            m_DBMSComboBox.addItem(bundle.getString("XMLImporter.Name.XMLV2ALL.txt"));
            m_alProductNames.add(bundle.getString("XMLImporter.description.XMLV2ALL.notrans"));
            m_alStringsPassedToLibWizard.add("XMLV2");
            m_DBMSComboBox.addItem(bundle.getString("XMLImporter.Name.XMLV2XMLMAP.txt"));
            m_alProductNames.add(bundle.getString("XMLImporter.description.XMLV2XMLMAP.notrans"));
            m_alStringsPassedToLibWizard.add("XMLV2");
            
            m_DBMSComboBox.addItem(bundle.getString("DBMSImporter.Name.YELLOWBRICK.notrans")); m_alProductNames.add("YELLOWBRICK"); m_alStringsPassedToLibWizard.add("SASIOYLB");
        }
    }
    
    protected void queryMetadata() {     // single query for all libraries of the default repository
        try {
            		
            // Query for all Libraries and their associated Schemas and Deployed Components. 
            String sOptions =  "<Templates><SASLibrary Id=\"\"><UsingPackages/></SASLibrary>"
                              +"<DatabaseSchema Id=\"\"><DeployedComponents/></DatabaseSchema></Templates>";
            String reposID = Workspace.getWorkspace().getDefaultRepository().getFQID();
            // The pane stops listening to the edited object for the duration of the query, so
            // events raised meanwhile do not reach MdObjectModified; listening resumes after
            // success.
            m_metadata.removeMdObjectListener(this);
            // force the store to go to the server for this query
            boolean goToServerSetting = m_myStore.isGoToServerForMetadata();
            if (!goToServerSetting) {
                m_myStore.setGoToServerForMetadata(true);
            }
            m_metaQueryAll = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
                    m_myStore, reposID, "SASLibrary", 8460, sOptions);
            // need to remove the libraries which are checked out
            if (m_metaQueryAll.size() > 0) {
            	m_metaQuery = Workspace.removeCheckouts(m_metaQueryAll);
            } else {
            	m_metaQuery = m_metaQueryAll;
            }
            if (!goToServerSetting)  {
                m_myStore.setGoToServerForMetadata(false);
            }
            // The flag is set only when the query got this far without an exception, so after a
            // failed query the next dbmsListenerGuts call queries again.
            m_bDataObtained = true;
            if (m_metadata != null) {
                m_metadata.addMdObjectListener(this);
            }
        }
        catch (MdException mde){
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
    
    /**
     * Set the fGoToServer to allow to the object store to go the server for metadata.
     * @param state boolean state to decipher whether to go to the server for metadata or not.
     */ 
    public void setfGoToServer(boolean state) {
        // Affects only lookups made after this call, since getLibraryCurrent reads the flag while
        // loading.
        fGoToServer = state;
    }    
    /**
     * Shared item handler for both combo boxes; only SELECTED events are handled, so a selection
     * change is processed once rather than again for the deselected item.
     */
    class ComboItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
                if (ie.getSource() == m_DBMSComboBox) {
                    // A DBMS change refilters the library list and reselects the table's library.
                    dbmsListenerGuts();
                }
                else if (ie.getSource() == m_LibraryComboBox) {
                    setDataChanged(true);
            		// The "none" string is the one non-library item, so any other selection is a
            		// SASLibrary and "none" leaves m_selectedLibrary null.
            		if (m_LibraryComboBox.getSelectedItem() instanceof SASLibrary) {
                         m_selectedLibrary = (SASLibrary)m_LibraryComboBox.getSelectedItem();
            		} else {
            			m_selectedLibrary = null;
            		}
                    m_currentSchema=null;   // for new library, the schema is not defined until the next depth is populated
                    getCurrentLibrarySchemas();
                    if (m_selectedLibrary != null) {   // it could be "none", which is not a library
                        m_btnEditLibrary.setEnabled(true);
                    }
                    else {
                        m_btnEditLibrary.setEnabled(false);
                    }
                    
                }
            }
            // Runs after every item event from either combo box; the comparison ignores case, so
            // it also matches the upper-case product name stored in m_alProductNames.
            if ("PI System".equalsIgnoreCase(m_strCurrentDBMS))
                m_DBMSNamesPanel.setCase(true);
        }
    }
    /**
     * Called by the DBMS combo box listener when the DBMS changes.
     * It subsets the libraries for the selected DBMS and selects the current library.
     */
    public void dbmsListenerGuts() {
        // The selected index maps to a product name through the parallel list; for example,
        // picking the entry whose product name is "SPDE" lists the non-DBMS libraries with an SPDE
        // engine, then setLibraryCurrent selects the table's library if it is among them, and
        // "none" otherwise.
        m_strCurrentDBMS = (String)m_alProductNames.get(m_DBMSComboBox.getSelectedIndex());
        if (m_bDataObtained == false) {      // it should have been queried out when the view was instantiated, but in case not
            queryMetadata();
        }
        subsetLibraries(m_strCurrentDBMS);
        setLibraryCurrent();  
    }
    public void setEditable(boolean bEditable){
        // The Edit Library button and the schema label are not switched here; the button follows
        // the library selection and the label follows getCurrentLibrarySchemas.
        super.setEditable(bEditable);
        m_DBMSComboBox.setEnabled(bEditable);
        m_btnNewLibrary.setEnabled(bEditable);
        m_LibraryComboBox.setEnabled(bEditable);
        m_NameField.setEnabled(bEditable);
        m_OptionsButton.setEnabled(bEditable);
        m_DBMSNamesPanel.setEnabled(bEditable);
    }

    //  go through list of libraries to see if one of these is the current library
    //  if not, point to "none" option
    protected void setLibraryCurrent() {
        // getIndexOf finds the library only if the current filter listed it, so a table whose
        // library has another engine or product shows "none" with the Edit button disabled. A
        // changed selection goes through the library listener like a user choice and marks the tab
        // changed; during loading, doDataExchange's finally block clears that flag.
        if (m_currentLibrary != null && m_LibraryComboBox.getIndexOf(m_currentLibrary) > -1) {
            m_LibraryComboBox.setSelectedItem(m_currentLibrary);
            m_btnEditLibrary.setEnabled(true);
        }
        else {
            m_LibraryComboBox.setSelectedItem(m_strNoLib);
            m_btnEditLibrary.setEnabled(false);
        }
    }
    
    // find the library and schema the table belongs to
    protected void getLibraryCurrent(PhysicalTable o_PTable) {
        RelationalSchema assocMetadata = null;
        AssociationList tablePackages;
        DatabaseSchema schema;
        AssociationList usedByPackages;
        try {
            
            // Both results are reset first, so a table without packages ends with no library and
            // no schema and is shown under "none".
            m_currentLibrary = null;
            m_currentSchema = null;
            // try to get the libname from the table
            tablePackages = o_PTable.getTablePackages(fGoToServer);
            if (tablePackages.size() > 0) {
                // Only the first table package is considered.
                assocMetadata = (RelationalSchema)tablePackages.get(0); // get the first one
            }
            // if it is a schema, try to get the library from the schema that this table is in
            if (assocMetadata !=  null) {
                if (assocMetadata instanceof SASLibrary) {
                    m_currentLibrary = (SASLibrary)assocMetadata;
                }
                else if ((assocMetadata instanceof DatabaseSchema)) {
                	  // A schema package shows its name, and the library is the first package that
                	  // uses it, fetched from the server; if that user is not a SASLibrary no
                	  // library is set, and if nothing uses the schema, matchSchemaToLibrary looks
                	  // for a DBMS library whose first using package has the same FQID.
                	  schema = (DatabaseSchema)assocMetadata;
                      m_currentSchema = schema;
                      m_txtSchema.setText(m_currentSchema.getSchemaName());
                      usedByPackages = ((DatabaseSchema)assocMetadata).getUsedByPackages(true);
                      if (usedByPackages.size() > 0) {
                          assocMetadata = (RelationalSchema)usedByPackages.get(0);
                          if (assocMetadata instanceof SASLibrary) {
                              m_currentLibrary = (SASLibrary)assocMetadata;
                          }
                      }
                    else {  // no library uses the schema directly, look for a library whose schema matches
                        m_currentLibrary = matchSchemaToLibrary((DatabaseSchema)assocMetadata);
                       }
                }  
            }
        }
        catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        
    }

    public void MdObjectModified(MdEvent e) {
        try {
            // Any change to the watched object reloads the tab through refresh, and failures are
            // reported to the user rather than thrown.
            refresh();
        }
        catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
    
    // passes the name field's edits on to the undo manager of the property tab
    class WAGUndoableEditListener implements UndoableEditListener {
        public WAGUndoableEditListener() {
        }
        public void undoableEditHappened(UndoableEditEvent e) {
            // Edits collected here are discarded by doDataExchange after each load or save.
            getWAUndoManager().addEdit(e.getEdit());
        }
    }
        
    /**
     * Returns the DBMS value of the PhysicalStoragePane dialog.
     * @return String
     */
    public String getDBMS() {    	
        // The display text of the entry, which can differ from the product name that getDBMSType
        // returns for the same index.
        return (String)m_DBMSComboBox.getSelectedItem();
    }
    /**
     * Returns the DBMS value of the SAS Product Name.
     * @return String
     */
    public String getDBMSType() {
        return (String)m_alProductNames.get(m_DBMSComboBox.getSelectedIndex());
    }
    
    /**
     * Returns the CMetadata of the Library Combo box.
     * @return CMetadata
     */
    public CMetadata getLibrary() {
        // Null when "none" is selected.
        return (CMetadata)m_selectedLibrary; 
    }
    /**
     * Returns the values of the Name field.
     * @return String
     */
    public String getNameField() {
        return m_NameField.getText().trim();
    }
    /**
     * Gives the product name a DBMS library is filtered by: one of the two special engines as
     * itself, otherwise the product name of the first deployed component of the library's first
     * using package. Cached packages are tried first, and the server only when none are cached; an
     * empty string comes back when nothing is found or an error was reported.
     */
    private String getEngineSubtype(SASLibrary o_library) {
        String sProdName = "";
        AssociationList parentAssociations;
        RelationalSchema assocMeta;
        AssociationList components;
        DeployedComponent comp;
        
        try {
            if (o_library.getEngine().equalsIgnoreCase(SAS_INFOMAP_LIBRARY_ENGINE)) {
                sProdName = SAS_INFOMAP_LIBRARY_ENGINE;
            } else if (SAS_DATA_IN_HDFS.equalsIgnoreCase(o_library.getEngine())) {
                sProdName = SAS_DATA_IN_HDFS;
            } else {
                parentAssociations = o_library.getUsingPackages(false);
                if (parentAssociations.size() == 0) {   // nothing cached, go to the server
                    parentAssociations = o_library.getUsingPackages(true);
                }
                if (parentAssociations.size() > 0) {
                    assocMeta = (RelationalSchema)parentAssociations.get(0);
                    components = assocMeta.getDeployedComponents();
                    if (components.size() > 0) {
                        comp = (DeployedComponent)components.get(0);
                        sProdName = comp.getProductName();
                    }
                }
            }
        }
        catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return sProdName;
    } 
    
    class cNewLibButtonListener implements java.awt.event.ActionListener {
        
        public void actionPerformed(ActionEvent e) {
            // Opens the library wizard for the engine of the selected DBMS entry, placed in the
            // table's first folder or the default folder, and on OK adds the new library to the
            // list and selects it.
            LibraryWizard m_wizard = null;
            try {
                // The wizard works in a child store, which the inner finally block disposes
                // whatever the outcome.
                MdObjectStore childStore = Workspace.getMdFactory().createObjectStore();    
                try {
                    Workspace work = Workspace.getWorkspace();
                    String libEngine = (String) m_alStringsPassedToLibWizard.get(m_DBMSComboBox.getSelectedIndex());
                    String [] aLibEngine  = {libEngine};
                    Tree tree=null;
                    String sRepositoryID = "";
                    if (m_ptCurrentTable != null) {
                        List lTrees = m_ptCurrentTable.getTrees();
                        if (lTrees.size() > 0) {
                            tree = (Tree)lTrees.get(0);
                        }
                    }
                    if (tree == null) {      
                        tree = WsMetadataUtil.getDefaultFolder(childStore);
                    }
                    // Without change management and with a folder, the repository ID is the fixed
                    // prefix joined to the folder's repository ID; otherwise the default
                    // repository's FQID is used.
                    if ( !work.isChangeManagementOn() && tree != null ){ 
                        sRepositoryID = "A0000001."+tree.getRepositoryID();
                    }else{
                        sRepositoryID = work.getDefaultRepository().getFQID();
                    }
                    m_wizard = new LibraryWizard(work, sRepositoryID,
                            bundle.getString("NewLibraryWizard.Title.txt"),
                            aLibEngine,childStore,null,tree);
                    m_wizard.show();
                    if (m_wizard.getReturnValue() == WAStandardDialog.OK) {
                        Library library = (Library)m_wizard.getWizardData("Library");
                        // A library still marked as a new object was not saved, so it is ignored.
                        if (library != null && !library.getDeployedDataPackage().isNewObject()) {  
                            SASLibrary sasLibraryObject = null;
                            DeployedDataPackage dataPackage = library.getDeployedDataPackage();
                            // The wizard's package is either the library itself or a package whose
                            // first user is the library; either way a copy is made in the pane's
                            // own store, since the child store is disposed afterwards, and the
                            // copy's associations are loaded.
                            if(dataPackage instanceof SASLibrary) {
                                sasLibraryObject = (SASLibrary) Workspace.getMdFactory().
                                        createComplexMetadataObject((MdObjectStore)m_metadata.getObjectStore(), (SASLibrary) dataPackage);
                                Workspace.getMdFactory().getOMIUtil().
                                   getMetadataAllDepths(sasLibraryObject, null, null, "", 8);
                            } else {
                                AssociationList lstPackages = dataPackage.getUsedByPackages();
                                if(lstPackages.isEmpty() == false){
                                    sasLibraryObject = (SASLibrary) Workspace.getMdFactory().
                                            createComplexMetadataObject((MdObjectStore)m_metadata.getObjectStore(),
                                            (SASLibrary) lstPackages.get(0));
                                    Workspace.getMdFactory().getOMIUtil().
                                                    getMetadataAllDepths(sasLibraryObject, null, null, "", 8);

                                }
                            }

                            if (sasLibraryObject != null) {
                                // The new library joins m_metaQuery and the filtered list is
                                // rebuilt, so it is offered only when it matches the current DBMS
                                // entry; selecting it goes through the re-registered library
                                // listener.
                                m_metaQuery.add(sasLibraryObject);
                                subsetLibraries(m_strCurrentDBMS);       
                                m_LibraryComboBox.setSelectedItem(sasLibraryObject);   
                                setDataChanged(true);
                            }    
                        }
                    }
                }
                catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
                catch (ServiceException se) {
                    MessageUtil.displayServiceExceptionMessage(se);
                }
                finally {
                    childStore.dispose();
                }
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
        }
    }
    
    // use the framework's properties dialog instead of a new one
    class cEditLibButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                // A library that fails the prototype compatibility check only gets a message, and
                // no dialog opens.
                if (!PrototypeUtil.isPrototypeCompatible(m_selectedLibrary, getTopLevelAncestor())) {
                    VersionUtil.displayPropertiesMessage((Window) getTopLevelAncestor(), bundle.getString("apptitle"));
                    return;
                } 
                MdObjectStore childStore = Workspace.getMdFactory()
                        .createObjectStore(null,"PhysicalStoragePane: eEditButtonListener");
                try {
                    // The copy is looked up by the selected library's name, type and ID in a child
                    // store that the finally block disposes, so the combo box keeps its own
                    // instance.
                    SASLibrary tempLibrary = m_selectedLibrary;
                    SASLibrary oLibrary = (SASLibrary)Workspace.getMdFactory().
                            createComplexMetadataObject(childStore, null, tempLibrary.getName(),
                                                        tempLibrary.getCMetadataType(), tempLibrary.getId(), null);
                    // have to make the library pristine, the method showPropertiesDialog queries
                    // for all material advance depth, but the method uses the metadata factory
                    // and associated mdobject store, if you don't do this the library ends up edited
                    Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oLibrary, null, null, "", 8);
                    AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(),
                                                                                  ObjectConverter.getInstance().convertToSimpleObject(oLibrary));
                    int index = m_LibraryComboBox.getSelectedIndex();  // forces the combo box to invoke the listener
                    m_LibraryComboBox.setSelectedIndex(index);
                    }
                finally {
                    childStore.dispose();
                }
            }
            catch (MdException exc) {
                MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
    }
    /**
     * Model adapter reading and writing through the pane's own object store; dispose is left empty
     * because that store stays in use by the pane after the options dialog closes.
     */
    private class OAdapter extends OMRAdapter {
        public OAdapter(IModel model,MdObjectStore store) throws RemoteException {
            super(model,Workspace.getMdFactory(),"PhysicalStoragePanel:Model");
            setOMRStore(store);
        }
        public void dispose() {
            // keep this simple and do not dispose of the store.
        }
    }
    class cOptionsButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Builds a throwaway editable model with its own undo manager over the pane's store,
            // loads the table's option prompts, shows them in a dialog and saves them on OK; the
            // model and adapter are disposed in every case.
            BaseModel model = new BaseModel(null);
            model.setEditable(true);
            OMRAdapter omr=null;
            model.setUndoManager(new ModelUndoManager());
            try {
                omr = new OAdapter(model,m_myStore);

                // The "none" string is not a SASLibrary, so the table's library is set to null in
                // that case.
                Object library = m_LibraryComboBox.getSelectedItem();
                ILibrary iLib =null;
                if (library != null && library instanceof SASLibrary){
                    iLib = (ILibrary)omr.acquireObjectUsingTemplate( (SASLibrary)library);
                    
                }
                IPhysicalTable table = (IPhysicalTable)omr.acquireObject(m_ptCurrentTable);
                table.setLibrary(iLib);
                if (table != null){
                    IPromptModelCollection collection = table.getTableOptionCollection();
                    // The option collection is filled from the store before its models are read.
                    collection.loadFromOMR(omr);
                    IPromptModel [] aModels = collection.getModels();
                    if (aModels != null && aModels.length > 0){
                        WAPanel panel = null;
                        // Several prompt models become tabs, with titles and help topics taken
                        // from the collection's arrays at the same index; a single model is shown
                        // as one panel.
                        if (aModels.length > 1){
                            //create a tabbed panel
                            panel = new WATabbedPanel();
                            for (int i=0;i<aModels.length;i++){
                                ((WATabbedPanel)panel).addTab(collection.getTitles()[i], 
                                        new OptionsTab(aModels[i],"shared",
                                                collection.getHelpTopics()[i],false));
                            }
                        }
                        else {
                            //create a one panel control
                            panel = new OptionsTab(aModels[0],"shared",collection.getHelpTopics()[0],false);
                        }
                        panel.setHelpProduct("shared");
                        int answer = ModelUIUtilities.showDialog(table,
                                bundle.getString("PhysicalStoragePane.TableOptions.title.txt"),
                                panel);
                        // Options are saved only when the dialog returns OK, and the pane is marked
                        // changed only if the collection reports a change.
                        if (answer == WAStandardDialog.OK){
                            if (collection.isChanged()){
                                setDataChanged(true);
                            }
                            collection.saveToOMR(omr);
                        }
                    }
                }
            }
            catch (MdException e) {
                // Errors end the action after the message; the finally block still disposes the
                // model and adapter.
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                return;
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
                return;
            }
            finally {
                model.dispose();
                if (omr != null){
                    omr.dispose();
                }
            }
        }

    }

}
