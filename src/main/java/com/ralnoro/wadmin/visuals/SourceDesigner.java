/*
 * Builds a resizable dialog where the user picks a data source type from a tree, then follows that
 * choice into the wizard pages of the matching importer plugin. Every constructor ends in the
 * four-argument one, which stores the group tree, the external-file flag and the selection tab
 * key, and then calls buildSourceDesignerTree. That method creates the wizard model and tree
 * model, then adds the selection tab, whose constructor builds the on-screen tree from that model.
 * It then registers each built-in plugin and each loader-supplied plugin as a tree node, plus a
 * transition from the selection tab to the plugin's first tab. When the user leaves the selection
 * tab, cSelectTab.validateData stores the chosen node name and its engine type in the wizard data.
 * It also lets the plugin add its own transitions once and sets the condition state that picks the
 * next tab.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.wadmin.efi2.NewDelimitedExternalTableWizard;
import com.ralnoro.wadmin.efi2.NewFixedWidthExternalTableWizard;
import com.ralnoro.wadmin.efi2.NewUserWrittenExternalTableWizard;
import com.ralnoro.wadmin.plugins.SourceDesignerInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * A data source chooser built on AbstractDesigner; it reuses the inherited m_tree, m_treeModel and
 * m_wizardModel fields, which buildSourceDesignerTree and cSelectTab fill in.
 */
public class SourceDesigner extends AbstractDesigner {

    // Standard Resource Bundle
    private static WAdminResource bundle = WAdminResource.getBundle(SourceDesigner.class);

    /**
     * When true, buildSourceDesignerTree also adds the three external file table wizards to the
     * tree; set once in the constructor before the tree is built.
     */
    protected boolean              m_showExtFiles;
    /**
     * Holds whichever multi-node plugin is being walked at the moment; it is overwritten for each
     * such plugin during the tree build.
     */
    private MultipleNodeInterface  inter;
    /**
     * May be null; validateData copies it into the wizard data under GROUP only when it is not
     * null.
     */
    protected Tree                 m_groupTree;

    /**
     * Key of the selection tab; used both when adding that tab and as the source state of every
     * transition registered in buildSourceDesignerTree.
     */
    protected String               m_SDTREE_TAB;

    
    /**
     * Passes owner, title, group tree and showExtFiles on to the four-argument constructor;
     * showGroupPanel is not forwarded.
     */
    public SourceDesigner(Frame   owner, 
			  String  title,
			  Tree    groupTree,
                          boolean showExtFiles,
                          boolean showGroupPanel)
    {
	this(owner, title, groupTree, showExtFiles);
    }
    

    /**
     * The constructor that does the real work; the others all reach it through this() calls.
     */
    public SourceDesigner(Frame   owner, 
			  String  title,
			  Tree    groupTree,
			  boolean showExtFiles)
    {
	// The superclass must be set up before the tree build below, which adds tabs and wizard data
	// to this dialog.
	super(owner, title);
	setResizable(true);

	// Save the group tree
	m_groupTree = groupTree;

	// Save the flag describing whether external flat
	// raw files should be offered as a data source.
	m_showExtFiles = showExtFiles;

	// Must be assigned before buildSourceDesignerTree runs, because the tab key and every
	// transition read it.
	m_SDTREE_TAB = "SourceDesignertab0";

	// Runs last, so m_groupTree, m_showExtFiles and m_SDTREE_TAB are already set when the tree and
	// transitions are built.
	buildSourceDesignerTree();
    }
    

    /**
     * Leaves external file sources turned on.
     */
    public SourceDesigner(Frame  owner, 
			  String title,
			  Tree   groupTree)
    {
	this(owner, title, groupTree, true);
    }
  
    
    /**
     * No group tree, so validateData adds no GROUP entry; external file sources stay on.
     */
    public SourceDesigner(Frame  owner, 
			  String title)
    {
	this(owner, title, null, true);
    }
    

    /**
     * Takes the title from the resource bundle and otherwise uses the same defaults as the
     * two-argument form.
     */
    public SourceDesigner(Frame owner)
    {
	this(owner, bundle.getString("SourceDesigner.Title.txt"), null, true);
    }
    
    
    //***********************************************/
    //   Build Up the source designer plugin tree.  
    //***********************************************/    

    public void buildSourceDesignerTree()
    {
	// Creates a new wizard model and tree model on each call, then fills them plugin by plugin.
	// The order of steps matters: the tree model must exist before addTab, because the selection
	// tab builds m_tree from it, and m_tree must exist before the root is expanded at the end.
	ImageIcon                       image;
	String                          nodeName, sFolderAndNode;
	SourceDesignerInterface         plugin;
	ArrayList                       plugins;

	String engineType;
	
        // Set up the Help topic for the source designer root
	setHelpTopic("srcdesign_select_win");
      
        // Stored as wizard data before any tab or plugin is created, so it is already present when
        // later steps run.
        addWizardData("DEFAULTTREEROLE", "SourceTables");
	
	// Create the wizard model
	m_wizardModel = new WATransitionWizardModel();
        // Every addTransition call below goes into this model, and validateData later hands it to
        // each plugin's initializeWizard.
        setWizardModel(m_wizardModel);

        // Create the root node with a simple description
        cAbstractDesignerRootNode nodeRoot = new cAbstractDesignerRootNode(this, bundle.getString("SourceTree.Top.txt"),
                        bundle.getString("SourceTree.Top.tooltip.txt"));

	// Create a new tree model, using the root.
        m_treeModel = new cSourceDesignerTreeModel(nodeRoot);

        // Add select source panel
        image = bundle.getImageIcon("SourceDesigner.FirstTab.image");
        // Creating cSelectTab here calls initSelectTab, which assigns m_tree from m_treeModel, so
        // m_treeModel has to be set on the line above.
        addTab(bundle.getString("SourceDesigner.Title.txt"), m_SDTREE_TAB, 
                new cSelectTab(bundle.getString("SourceDesigner.Select.txt"), m_SDTREE_TAB), "wa_source_type.gif",
                image,false);
                
	// Create plugins      

        // SAS Native engine
	plugin = new SASImporter();

	// Every single-node plugin gets the same two steps: a transition from the selection tab, keyed
	// by the plugin name, to the plugin's first tab, and a node under the plugin's category in the
	// tree.
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // SAS/SHARE engine
	plugin = new SASShareImporter();

	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // SPDE engine
	plugin = new SPDEImporter();

	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // DBMS engines
        plugin = new DBMSImporter(); 
	// This plugin supplies many names, and each name becomes its own tree node and its own
	// transition.
	inter = (MultipleNodeInterface)plugin;
        int i;
        // getNames() is called again on each pass and for each element, so the list it returns
        // needs to stay the same length and order while this loop runs.
        for (i=0; i<inter.getNames().size(); ++i) {
            sFolderAndNode = (String) inter.getNames().get(i);
            nodeName = sFolderAndNode;	    
            // A name may have a folder prefix. For example "Folder.Node" has indexOf(".") = 6, and
            // substring(7) gives "Node". Only the first dot counts, so "A.B.C" becomes "B.C".
            if (sFolderAndNode.indexOf(".") > -1) {
		// strip off the folder structure
                nodeName = sFolderAndNode.substring(1+sFolderAndNode.indexOf("."));
	    }
	    // The bare node name, not the folder path, is looked up; a name with no match gives "",
	    // which is still passed to getInitialTabName.
	    engineType = getEngineTypeForNodeName(nodeName);
        
        
	    // Unlike the other multi-node plugins, the first tab here depends on the engine type, so
	    // each name can lead to a different tab.
	    m_wizardModel.addTransition(m_SDTREE_TAB, nodeName, ((DBMSImporter)plugin).getInitialTabName(engineType));
	    // The full folder path and the index i go to buildTree, while the transition above is
	    // keyed only by the stripped name.
	    buildTree(m_treeModel, sFolderAndNode, nodeRoot, plugin, false, true, i);
        }
	
        // External file table wizards are offered only when the constructor flag allows them.
        if (m_showExtFiles) {
	    // EFI Delimited
	    plugin = new NewDelimitedExternalTableWizard(null);
	    // Uses the same two steps as the single-node plugins above.
	    m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
	    buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


	    // EFI Fixed
	    plugin = new NewFixedWidthExternalTableWizard();
	    m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
	    buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


	    // EFI User Written
	    plugin = new NewUserWrittenExternalTableWizard();
	    m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
	    buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
        }
	

        // OTHER engine
	plugin = new OTHERImporter();
      
	// Fixed plugins follow the same transition-then-node pattern; they are added in the order
	// written, and the tree model's addChild sorts the visible order.
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
	
	
        // Hadoop engine
        plugin = new HiveImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
    
   
        // Impala engine
        plugin = new ImpalaImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
    
    
        // Pi engine
        plugin = new PiImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // HAWQ engine
        plugin = new HawqImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // Redshift engine
        plugin = new RedshiftImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // JDBC engine
        plugin = new JDBCImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // LASR Analytic Server engine
        plugin = new LasrAnalyticImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // CAS engine
        plugin = new CASImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);


        // LASR (SASHDAT) engine
        plugin = new LasrHdatImporter();
      
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
      
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
	
	
  
        // XML Engines
	plugin = new XMLImporter();
	// XML names are split into folder and node the same way as the multi-node names above, but
	// every name maps to the plugin's single initial tab.
	inter = (MultipleNodeInterface)plugin;
	for (i=0; i < inter.getNames().size(); ++i) {
	    sFolderAndNode = (String) inter.getNames().get(i);
            nodeName = sFolderAndNode;
            if (sFolderAndNode.indexOf(".") > -1) {
                // strip off the folder structure
		nodeName = sFolderAndNode.substring(1+sFolderAndNode.indexOf("."));
	    }           
	    m_wizardModel.addTransition(m_SDTREE_TAB, nodeName, plugin.getInitialTabName());
	    // The index i lets buildTree tell which of this plugin's names the node stands for.
	    buildTree(m_treeModel,  (String) inter.getNames().get(i), nodeRoot, plugin, false, true, i);
	}
	
	plugin = new XMLV2Importer();
	// Reuses the shared loop variable i and the field inter; both are reset here for the second
	// XML plugin.
	inter = (MultipleNodeInterface)plugin;
	for (i=0; i < inter.getNames().size(); ++i) {
	    sFolderAndNode = (String) inter.getNames().get(i);
            nodeName = sFolderAndNode;
            if (sFolderAndNode.indexOf(".") > -1) {
                // strip off the folder structure
		nodeName = sFolderAndNode.substring(1+sFolderAndNode.indexOf("."));
	    }           
	    m_wizardModel.addTransition(m_SDTREE_TAB, nodeName, plugin.getInitialTabName());
	    buildTree(m_treeModel,  (String) inter.getNames().get(i), nodeRoot, plugin, false, true, i);
	}

        // JSON Engine
	plugin = new JSONImporter();
	// JSON names go through the same folder-stripping loop as the XML names.
	inter = (MultipleNodeInterface)plugin;
	for (i=0; i < inter.getNames().size(); ++i) {
	    sFolderAndNode = (String) inter.getNames().get(i);
            nodeName = sFolderAndNode;
            if (sFolderAndNode.indexOf(".") > -1) {
                // strip off the folder structure
		nodeName = sFolderAndNode.substring(1+sFolderAndNode.indexOf("."));
	    }           
	    m_wizardModel.addTransition(m_SDTREE_TAB, nodeName, plugin.getInitialTabName());
	    buildTree(m_treeModel,  (String) inter.getNames().get(i), nodeRoot, plugin, false, true, i);
	}

        // MongoDB Engine
        plugin = new MongoDBImporter();
	// From here on, the fixed plugins are again single-node ones.
	m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
	buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);

        // Salesforce Plugin
        plugin = new SalesforceImporter();
        m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
        buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);
        
        // Snowflake Plugin
        plugin = new SnowflakeImporter();
        m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
        buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);

        // BigQuery Plugin
        plugin = new BigQueryImporter();
        m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
        buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);

        // Yellowbrick Plugin
        plugin = new YellowbrickImporter();
        m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
        buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);

        // Spark Plugin
        plugin = new SparkImporter();
        m_wizardModel.addTransition(m_SDTREE_TAB, plugin.getName(), plugin.getInitialTabName());
        buildTree(m_treeModel, plugin.getCategory(), nodeRoot, plugin, false, false);

	
	// Find any engines added via the plugin mechanism and add to tree
        plugins = Workspace.getWorkspace().getPluginLoader().
	    getPlugins("com.ralnoro.wadmin.plugins.SourceDesignerInterface");
        // Plugins found by the plugin loader are handled after all fixed ones; each must implement
        // SourceDesignerInterface, or the cast fails.
        for (i=0; i<plugins.size(); ++i) {
            SourceDesignerInterface oldPlugin = 
		(SourceDesignerInterface)plugins.get(i);
            
            // A loader plugin that also implements MultipleNodeInterface gets one node per name;
            // any other gets a single node under its category.
            if (oldPlugin instanceof MultipleNodeInterface) {
		inter = (MultipleNodeInterface)oldPlugin;
		ArrayList dbmsNames = inter.getNames();
		for (int j=0; j<dbmsNames.size(); ++j ) {
		    sFolderAndNode = (String) inter.getNames().get(j);
		    nodeName = sFolderAndNode;
		    if (sFolderAndNode.indexOf(".") > -1) {
			// strip off the folder structure
			nodeName = sFolderAndNode.substring(1+sFolderAndNode.indexOf("."));
		    }
		    // Every name of a multi-node loader plugin shares that plugin's one initial tab.
		    m_wizardModel.addTransition(m_SDTREE_TAB, nodeName, oldPlugin.getInitialTabName());

		    // The index j is the position of the name within this plugin's list, not within all
		    // plugins.
		    buildTree(m_treeModel, (String) dbmsNames.get(j), nodeRoot, oldPlugin, false, true, j);
		}
	    } else {
                m_wizardModel.addTransition( m_SDTREE_TAB,
					     oldPlugin.getName(),
					     oldPlugin.getInitialTabName());
		buildTree(m_treeModel, oldPlugin.getCategory(), nodeRoot, oldPlugin, false, false);
            }
        }
	
	// Expands only the root, so the first level of category and plugin nodes is visible when the
	// dialog opens.
	m_tree.expandPath(new TreePath(nodeRoot.getPath()));
    }
    

    /**
     * Reads the node name that validateData has just stored under SELECTEDNODE, so it must be
     * called after that entry is set; a missing entry would give a null name, which fails on the
     * first comparison.
     */
    public String getEngineTypeForSelectedNode(WAWizardDialog wizardDialog) {
	return getEngineTypeForNodeName((String)wizardDialog.getWizardData("SELECTEDNODE"));
    }
    

    /**
     * Maps a node name to an engine type code using case-insensitive tests; the first match wins.
     * A few names are compared with fixed strings, and most with bundle strings. Any name with no
     * match returns "".
     */
    protected String getEngineTypeForNodeName( String nodeName ) {
	if (nodeName.equalsIgnoreCase("SAS")) {
	    // Returns the caller's own string, not a fixed code, so "sas" comes back as "sas" while
	    // other branches return upper-case constants.
	    return nodeName;
	} else if (nodeName.equalsIgnoreCase("Oracle")) {
	    return "ORACLE";
	} else if (nodeName.equalsIgnoreCase("Neoview")) {
	    return "NEOVIEW"; 
	} else if (nodeName.equalsIgnoreCase("Netezza")) {
	    return "NETEZZA"; 
	} else if (nodeName.equalsIgnoreCase("Aster")) {
	    return "ASTER"; 
	} else if (nodeName.equalsIgnoreCase("Sybase IQ")) {
	    return "SYBASEIQ"; 
	} else if (nodeName.equalsIgnoreCase("Greenplum")) {
	    return "GREENPLM";
	} else if (nodeName.equalsIgnoreCase("SAS Federation Server")) {
	    return "FEDSVR";
	} else if (nodeName.equalsIgnoreCase("Postgres")) {
	    return "POSTGRES";
	} else if (nodeName.equalsIgnoreCase(bundle.getString("DBMSImporter.Name.SAPHANA.notrans"))) {
	    return "SASIOHNA";
	} else if (nodeName.equalsIgnoreCase(bundle.getString("DBMSImporter.Name.VERTICA.notrans"))) {
	    return "VERTICA";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.DB2OS390.notrans")) == 0) {
	    return "DB2OS390";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.DB2UNXPC.notrans")) == 0) { 
	    return "DB2UNXPC";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.SQLSVR.notrans")) == 0) {
	    return "SQLSVR";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.SYBASE.notrans")) == 0) { 
	    return "SYBASE";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.TERADATA.notrans")) == 0) { 
	    return "TERADATA"; 
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCOTHER.notrans")) == 0) {
	    return "ODBCOTHER";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCACCESS.notrans")) == 0) {
	    return "ODBCACCESS";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCDB2OS390.notrans")) == 0) {
	    return "ODBCDB2OS390";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans")) == 0) { 
	    return "ODBCDB2UNXPC";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCEXCEL.notrans")) == 0) { 
	    return "ODBCEXCEL";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCINFORMIX.notrans")) == 0) {
	    return "ODBCINFORMIX";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCORACLE.notrans")) == 0) {
	    return "ODBCORACLE";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCSQLSVR.notrans")) == 0) {
	    return "ODBCSQLSVR";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans")) == 0) {
	    return "ODBCSQLSVRPC";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCSYBASE.notrans")) == 0) {
	    return "ODBCSYBASE";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ODBCTERADATA.notrans")) == 0) {
	    return "ODBCTERADATA";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.EXCEL.notrans")) == 0) {
	    return "EXCEL";	
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.ACCESS.notrans")) == 0) {
	    return "ACCESS";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.SASSPDS.notrans")) == 0) {
	    return "SASSPDS";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.INFORMIX.notrans")) == 0) {
	    return "INFORMIX";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.MYSQL.notrans")) == 0) {
	    return "MYSQL";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBOTHER.notrans")) == 0) { 
	    return "OLEDBOTHER";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBACCESS.notrans")) == 0) {
	    return "OLEDBACCESS";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans")) == 0) {
	    return "OLEDBDB2OS390";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans")) == 0) { 
	    return "OLEDBDB2UNXPC";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBEXCEL.notrans")) == 0) { 
	    return "OLEDBEXCEL";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans")) == 0) {
	    return "OLEDBINFORMIX";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBORACLE.notrans")) == 0) {
	    return "OLEDBORACLE";
 	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans")) == 0) {
	    return "OLEDBSQLSVRPC";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBSYBASE.notrans")) == 0) {
	    return "OLEDBSYBASE";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBTERADATA.notrans")) == 0) {
	    return "OLEDBTERADATA";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("DBMSImporter.Name.OLEDBNETEZZA.notrans")) == 0) {
	    return "OLEDBNETEZZA";
 	} else if(nodeName.compareToIgnoreCase(bundle.getString("HiveImporter.Name.Hive.txt")) == 0) {
	    return "HADOOP";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("ImpalaImporter.Name.Impala.txt")) == 0) {
	    return "SASIOIMP";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("PiImporter.Name.PI.txt")) == 0) {
	    return "SASIOPI";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("HawqImporter.Name.HAWQ.txt")) == 0) {
	    return "SASIOHWQ";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("RedshiftImporter.Name.Redshift.txt")) == 0) {
	    return "SASIORST";
	} else if(nodeName.compareToIgnoreCase(bundle.getString("JDBCImporter.Name.JDBC.txt")) == 0) {
	    return "SASIOJDB";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("LasrAnalyticImporter.Name.LasrAnalytic.txt")) == 0) {
            return "SASIOLA";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("CASImporter.Name.CAS.txt")) == 0) {
            return "CAS";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("LasrHdatImporter.Name.LasrHdat.txt")) == 0) {
            return "SASHDAT";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("MongoDBImporter.Name.MongoDB.txt")) == 0) {
            return "SASIOMGO";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("SalesforceImporter.Name.Salesforce.txt")) == 0) {
            return "SASIOSLF";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("SnowflakeImporter.Name.Snowflake.txt")) == 0) {
            return "SASIOSNF";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("BigQueryImporter.Name.BigQuery.txt")) == 0) {
            return "SASIOGBQ";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("YellowbrickImporter.Name.Yellowbrick.txt")) == 0) {
            return "SASIOYLB";
        } else if (nodeName.compareToIgnoreCase(bundle.getString("SparkImporter.Name.Spark.txt")) == 0) {
            return "SASIOSK";
        } else if (nodeName.equalsIgnoreCase(bundle.getString("XMLImporter.Name.XMLALL.txt"))) {
	    return bundle.getString("XMLImporter.description.XMLALL.notrans");
	} else if(nodeName.equalsIgnoreCase(bundle.getString("XMLImporter.Name.XMLCDISC.txt"))) {
	    return bundle.getString("XMLImporter.description.XMLCDISC.notrans");
	} else if(nodeName.equalsIgnoreCase(bundle.getString("XMLImporter.Name.XMLACCESS.txt"))) {
	    return bundle.getString("XMLImporter.description.XMLACCESS.notrans");
	} else if(nodeName.equalsIgnoreCase(bundle.getString("XMLImporter.Name.XMLORACLE.txt"))) {
	    return bundle.getString("XMLImporter.description.XMLORACLE.notrans");
	} else if(nodeName.equalsIgnoreCase(bundle.getString("XMLImporter.Name.XMLV2ALL.txt"))) {
	    return bundle.getString("XMLImporter.description.XMLV2ALL.notrans");
	} else if(nodeName.equalsIgnoreCase(bundle.getString("XMLImporter.Name.XMLV2XMLMAP.txt"))) {
	    return bundle.getString("XMLImporter.description.XMLV2XMLMAP.notrans");
	} else if(nodeName.equalsIgnoreCase(bundle.getString("JSONImporter.Name.JSON.txt"))) {
	    return "JSON";
        } else if (nodeName.equalsIgnoreCase("Generic")) {
            return "OTHER";
        } else if (nodeName.equalsIgnoreCase(bundle.getString("SASShareImporter.pluginname.notrans"))) {
                return "REMOTE";
        } else if (nodeName.equalsIgnoreCase(bundle.getString("SPDEImporter.pluginname.notrans"))) {
                return "SPDE";
        } else { 
            return "";
        }
    }

    //***********************************************/
    //   The Select Tab
    //***********************************************/    
    
    //  Select the data source being imported from.
    protected class cSelectTab extends WsDescriptionWizardTab 
    {
	/**
	 * The tab key passed in at construction; this class only stores it.
	 */
	protected String m_initialTab;
	
	/**
	 * initSelectTab runs inside the constructor, so the outer m_tree is replaced each time a
	 * selection tab is created.
	 */
	public cSelectTab(String name, String initialTab) 
	{
	    super(name);
	    m_initialTab = initialTab;
	    initSelectTab();
	}
	
	/**
	 * No data moves between this tab and the model; the selection is recorded in validateData
	 * instead.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
	    return true;
	}
	


        /**
         * Builds the on-screen tree over the outer m_treeModel and stores it in the outer m_tree,
         * which validateData and the root expansion both use.
         */
        public void initSelectTab()
        {
	    // Create the tree and keep it assigned
	    // to the class member variable 	    
	    m_tree = new cAbstractDesignerTree(SourceDesigner.this, m_treeModel);
   

	    // Put the tree in a scroller
	    JScrollPane treeScrollPane = new JScrollPane(m_tree);
	    // Gives the scroll pane a 200 by 200 preferred size, which the GridBagLayout uses as its
	    // starting size.
	    treeScrollPane.setPreferredSize(new Dimension(200, 200));
   
	    // Add the widgets
	    setLayout(new GridBagLayout());
   
	    // Put the tree in the top left cell, filling the panel
	    add(treeScrollPane, 
		new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
   
   
        /**
         * Returns true only when the selected node is a plugin node whose plugin implements
         * SourceDesignerInterface. If nothing or a non-plugin node is selected, it shows an error
         * and returns false. A plugin node with any other plugin type returns false with no
         * message.
         */
        public boolean validateData()
        {
	    // Assumes this tab sits inside a WAWizardDialog; the cast fails otherwise.
	    WAWizardDialog wizardDialog = (WAWizardDialog)getTopLevelAncestor();
	    MdObjectStore  metadataObjectStore = (MdObjectStore)wizardDialog.getWizardData("OBJECTSTORE");
	    
	    // put the group tree in the wizard data.
	    if (m_groupTree != null) {	
		// Puts the group tree into the wizard data only when one was given.
		wizardDialog.addWizardData("GROUP", m_groupTree);
	    }
	    
            // Was it a plugin node? it should be!  
            Object nodetype = m_tree.getLastSelectedPathComponent();
            // getLastSelectedPathComponent gives null when nothing is selected, and instanceof is
            // then false, so the error branch runs.
            if (nodetype instanceof cAbstractDesignerPluginNode) {
                cAbstractDesignerPluginNode node = (cAbstractDesignerPluginNode) nodetype;
		
		// name of the node
		String nodeName = node.getNodeName();
		// Must come before the next call, which reads SELECTEDNODE back from the dialog to work
		// out the engine type.
		wizardDialog.addWizardData("SELECTEDNODE", nodeName);

                // the engine type associated with the selected node
		String engineType = getEngineTypeForSelectedNode(wizardDialog);
                // Stores the engine type even when it is "", as it is for names
                // getEngineTypeForNodeName does not recognise.
                wizardDialog.addWizardData("ENGINETYPE",engineType); 
		
		// must be a source designer
		PluginInterface plugin = node.getPlugin();
		if (plugin instanceof SourceDesignerInterface) { 
		    // The plugin adds its own transitions to m_wizardModel only the first time; after that
		    // getTransitionsAdded is expected to report true, so going back and choosing the same
		    // node again does not add them twice.
		    if (!((SourceDesignerInterface)plugin).getTransitionsAdded()) {
			((SourceDesignerInterface)plugin).initializeWizard(wizardDialog, m_wizardModel);
		    }	
		    // Sets the condition from the node name. The transitions registered in
		    // buildSourceDesignerTree were keyed by plugin names or by node names with the folder
		    // prefix removed.
		    setConditionState(nodeName);
		    return true;
		}
            } else {
		// give the message that they must select an engine
		MessageUtil.displayMessage(bundle.getString("SourceDesigner.mustselect.txt"), JOptionPane.ERROR_MESSAGE);
	    }
	    // Also reached when a plugin node holds a plugin that is not a SourceDesignerInterface.
	    return false;
        } // end of validateData()
    } // end of select tab

     
    //*******************************************/
    //   Tree
    //  This is the tree model for the tree view.
    //  We are not allowing the user to manipulate
    //  the tree so we only override the addChild method.
    //*******************************************/  
    public class cSourceDesignerTreeModel extends cAbstractDesignerTreeModel
    {
	/**
	 * Passes the outer designer to the base tree model along with the root.
	 */
	public cSourceDesignerTreeModel(cAbstractDesignerTreeNode nodeRoot)
        {
	    super(SourceDesigner.this, nodeRoot);
        }  
          
        /**
         * Overrides only addChild, so every node added through it lands in case-insensitive order
         * among its siblings.
         */
        public void addChild(cAbstractDesignerTreeNode nodeNew, cAbstractDesignerTreeNode nodeParent)
        {
	    // Insert the new node in alphabetical order among its siblings
	    
	    String sNew = nodeNew.toString();
	    // With no children the loop below does not run and the node goes in at index 0.
	    int nChildren = nodeParent.getChildCount();
	    int iChild;
	    for (iChild = 0;iChild < nChildren; iChild++)
	    {
		cAbstractDesignerTreeNode nodeChild = (cAbstractDesignerTreeNode) nodeParent.getChildAt(iChild); 
		// Finds the first sibling that sorts after the new name. For example, with siblings
		// "Alpha" and "Delta", a new node "charlie" compares below "Alpha" and above "Delta", so
		// the loop stops at index 1.
		if (nodeChild.toString().compareToIgnoreCase(sNew) > 0)
		{
		    break;
		}
	    }
     
	    // If no sibling sorts after it, iChild equals nChildren and the node is added at the end.
	    // Names that are equal ignoring case do not stop the loop, so a new node goes after its
	    // equal siblings.
	    insertNodeInto(nodeNew, nodeParent, iChild);
        }  
    }  
}
