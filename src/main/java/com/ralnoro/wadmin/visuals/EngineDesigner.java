package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.plugins.InvalidPluginDirectoryException;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.wadmin.plugins.SourceDesignerInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Designer that finds a source designer plugin for the engine of an existing library
 * and lets it set up its wizard pages on a WATransitionWizardModel.
 */
public class EngineDesigner extends AbstractDesigner
{
	// resource bundle
	private static WAdminResource bundle = WAdminResource.getBundle(EngineDesigner.class);

    //wizard model
    protected WATransitionWizardModel m_wizardModel;
    //library we are going to
    protected SASLibrary m_library;
    //engine of the library
    protected String m_engineType;
    /**
     * A null value here means no designer was found. show() then does nothing, and the constructor
     * has already told the user why.
     */
    protected SourceDesignerInterface m_plugin;
    //if we don't plug in
    protected String m_errmsg;
    

    /**
     * Ctor
     *
     * @param frame parent window
     * @param title title
     * @param library library we are trying to design
     */
    public EngineDesigner(Frame frame, String title, SASLibrary library)
    {
        // Delegates with SMC plugin loading turned on, so a fresh plugin loader is built from the
        // plugins directory.
        this(frame, title, library, true);
    }


    /**
     * Ctor
     *
     * @param frame parent window
     * @param title title
     * @param library library we are trying to design
     * @param useSMCPluginLoading Use the SMC plugin loading mechanism for finding plugins.
     */
    public EngineDesigner(Frame frame, String title, SASLibrary library, boolean useSMCPluginLoading)
    {
        super(frame, title);

        try
        {
            this.setResizable(true);
            
            //nothing yet
            m_errmsg = null;

            //save these;
            m_library = library;
            // This must be read before findPluginForEngine runs, because that method renames it in
            // place and builds all its lookups on it.
            m_engineType = library.getEngine();

            m_wizardModel = new WATransitionWizardModel();
            // The model must be set before the plugin builds its panels on it in initializeWizard.
            setWizardModel(m_wizardModel);
            setHelpProduct(DEFAULT_HELP_PRODUCT) ;

            //default tree role for the wizard
            addWizardData("DEFAULTTREEROLE", "SourceTables");

            //see if I can find a plugin for this
            m_plugin = findPluginForEngine(useSMCPluginLoading);
            // When no plugin is found, only a message is shown. The dialog is still built but
            // never displayed, because show() checks m_plugin.
            if (m_plugin != null)
            {
                // tell plug in not to display engine panel (since we are importing from existing library)
                m_plugin.setUseEngineType(true);
                // parm to select existing library
                addWizardData("SELECTEDLIBRARY", library);
                // save the library away in library panel defaults
                Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("LibraryConnectPanel.LastLibrarySelected", 
                											       library.getFQID());
                // now tell plug in to set up the panels.
                m_plugin.initializeWizard(this, m_wizardModel);
                // Tab indexes 1 and 2 are fixed to the connection tab and the table tab. These
                // calls come after initializeWizard, which is when the plugin's tabs exist.
                m_plugin.setTabProperty(1, DBMSConnectWizardTab.LIBRARYPANEL_EDITABLE, Boolean.FALSE);
                m_plugin.setTabProperty(1, DBMSConnectWizardTab.HELP_PRODUCT, DEFAULT_HELP_PRODUCT);
                m_plugin.setTabProperty(2, DefineTablesWizardTab.HELP_PRODUCT, DEFAULT_HELP_PRODUCT);
            }
            //did we find it unsuccessfully for some reason
            else if(m_errmsg != null)
            {
                MessageUtil.displayMessage(m_errmsg);
            }
            //we don't seem to have a plugin for this engine
            else
            {
				MessageUtil.displayMessage(bundle.formatString("EngineDesigner.NoDesigner.Message.fmt.txt", m_engineType));
            }
        }
        catch (RemoteException ex)
        {
            // If a RemoteException is thrown before m_plugin is assigned, m_plugin stays null and
            // show() does nothing.
            Workspace.handleRemoteException(ex);
        }

    }


    /**
     * If for some reason we aren't plugged in, do not display 
     */
    @Override
    public void show()
    {
        // This guard keeps an empty wizard from appearing when no plugin was found or plugin setup
        // failed.
        if (m_plugin != null) {
            super.show();
        }
    }


    /**
     * Find the source designer plugin that supports the engine of the library.
     *
     * @param useSMCPluginLoading use the SMC plugin loading mechanism for finding plugins
     * @return the plugin, or null if the library cannot be handled
     */
    protected SourceDesignerInterface findPluginForEngine(boolean useSMCPluginLoading)
    {
        //do any renames here to match our keys
        if (m_engineType.equalsIgnoreCase("ODBC") || m_engineType.equalsIgnoreCase("DB2")
            || m_engineType.equalsIgnoreCase("OLEDB"))
        {
            try
            {
                // if there is a connection, then use the connection's product name,
                // otherwise just use the engine.
                //
                if (m_library.getLibraryConnection() != null)
                    m_engineType = m_library.getLibraryConnection().getSource().getProductName();
            }
            catch (MdException e)
            {
                // An MdException here ends the search with null and leaves m_errmsg unset. The
                // constructor has already shown this message, and then shows its no-designer
                // message as well.
                MessageUtil.displayMessage(e.getLocalizedMessage());
                return null;
            }
            catch (RemoteException re)
            {
                // After a RemoteException, m_engineType keeps the raw engine name (ODBC, DB2 or
                // OLEDB) and the search goes on with that name.
                Workspace.handleRemoteException(re);
            }
        }
        //base SAS engines are all handled as SAS
        else if (m_engineType.equalsIgnoreCase("BASE") || m_engineType.startsWith("V7") || m_engineType.equalsIgnoreCase("V8")
                 || m_engineType.equalsIgnoreCase("V9"))
        {
            m_engineType = "SAS";
        }
        else if (m_engineType.equalsIgnoreCase("XML"))
        {
            m_engineType = LibraryUtil.getXMLProductName(m_library);
        }
        else if (m_engineType.equalsIgnoreCase("XMLV2"))
        {
            m_engineType = LibraryUtil.getXMLV2ProductName(m_library);
        }

        // record the engine type for the wizard
        addWizardData("ENGINETYPE", m_engineType);

        //-----------------------------
        //a library with a deployed component SHARE is a share library,
        //which is not supported here
        //-----------------------------
        
        boolean shareFound = false;
        try
        {
	        // Any MdException or RemoteException thrown while reading the deployed components
	        // returns null or falls through before m_errmsg is set, so the constructor then shows
	        // its generic no-designer message instead of the share message.
	        List deployedComponentList = m_library.getDeployedComponents();
	        for (int i = 0; i < deployedComponentList.size(); i++)
	        {
	        	DeployedComponent dc = (DeployedComponent) deployedComponentList.get(i);
	        	String identifier = dc.getClassIdentifier();
	        	if("SHARE".equalsIgnoreCase(identifier)) {
	        		shareFound = true;
	        	}
	        }
        }
        catch (MdException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return null;
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
        
        //share library: report it and give up
        if(shareFound) {
        	// Setting m_errmsg before returning null tells the constructor to show this message
        	// instead of the generic no-designer text.
        	m_errmsg = bundle.getString("EngineDesigner.Share.Message.txt");
        	return null;
        }        

        // first, see if the basic ones take care of it
        //
        SourceDesignerInterface plugin = new SASImporter();
        // The order of these checks decides which importer wins when more than one would accept
        // the same engine name. The first importer that answers true is returned, so moving a
        // check changes which designer a library gets.
        if (plugin.isEngineSupported(m_engineType))
            return plugin;

        plugin = new DBMSImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            try
            {
                // we might get a false positive for these engine types.  For example,
                // both ODBC libraries and generic libraries might show up as ODBC.
                // We really want ODBC, but not generic.
                //

                if (!isGenericLibrary(m_library))
                {
                    updateWizardDataForDBMS();
                    // give plugin the chance to update engine
                    ((DBMSImporter) plugin).updateEngineName(this);
                    return plugin;
                }
            }
            catch (MdException e)
            {
                MessageUtil.displayMessage(e.getLocalizedMessage());
                return null;
            }
            catch (RemoteException re)
            {
                // A RemoteException is handled here and the search goes on, so the remaining
                // importers are still tried, unlike an MdException, which ends the search with
                // null.
                Workspace.handleRemoteException(re);
            }
        }

        plugin = new XMLV2Importer();
        if (plugin.isEngineSupported(m_engineType))
        {
            updateWizardDataForDBMS();
            return plugin;
        }

        plugin = new XMLImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            updateWizardDataForDBMS();
            return plugin;
        }

        plugin = new JSONImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            updateWizardDataForDBMS();
            return plugin;
        }

        //physical sas share engine
        plugin = new SASShareImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }
        
        plugin = new HiveImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new ImpalaImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new PiImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new HawqImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new RedshiftImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new JDBCImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new LasrAnalyticImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new LasrHdatImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new CASImporter();
       if (plugin.isEngineSupported(m_engineType))
       {
            return plugin;
       }
       
        plugin = new MongoDBImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }
        
        plugin = new SalesforceImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new SnowflakeImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new BigQueryImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new YellowbrickImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        plugin = new SparkImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            return plugin;
        }

        //SPDE libraries also preselect the SPDE tree node
        plugin = new SPDEImporter();
        if (plugin.isEngineSupported(m_engineType))
        {
            // The engine name is not needed to pick a node here, because every SPDE library gets
            // the same node.
            addWizardData("SELECTEDNODE", bundle.getString("SPDEImporter.Name.SPDE.notrans"));
            return plugin;
        }
        
        //if we're a generic library, then this is a OTHER
        try
        {
            // Generic libraries are mapped to OTHERImporter before any loaded plugin is asked, so
            // a loaded plugin cannot claim a generic library.
            if (isGenericLibrary(m_library))
            {
                plugin = new OTHERImporter();
                return plugin;
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return null;
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }

        // check to see if any of the importers provided via a plugin will handle this.
        // first check if configured to use SMC plugins.
        ArrayList plugins = new ArrayList();
        PluginLoader pl = null;
        if(useSMCPluginLoading){
        	ArrayList pluginDirs = new ArrayList();
            // With SMC loading, a fresh PluginLoader is built for each designer from the workspace
            // plugins directory. When no directory is set, a plugins folder under the current
            // working directory is used.
            String userPluginsDir = Workspace.getWorkspace().getPluginsDir();
            if (userPluginsDir != null)
            {
                pluginDirs.add(userPluginsDir);
            }
            else
            {
                pluginDirs.add(System.getProperty("user.dir") + System.getProperty("file.separator") +
                                   "plugins");
            }
           
            pl = null;
            try {
            	pl = new PluginLoader(pluginDirs);
            } catch (InvalidPluginDirectoryException exc) {
                // An invalid directory is only logged. pl stays null, no loaded plugins are tried,
                // and the search ends with OTHERImporter.
                Workspace.getDefaultLogger().error("InvalidPluginDirectoryException", exc);
            }
            if (pl != null) {
                pl.initializePlugins();
            }
            
        } else { // otherwise, check to see if any of the importers provided via a plugin will handle this
        	pl = Workspace.getWorkspace().getPluginLoader();
        }
        if(pl != null){
        	// The string given here must match the interface's fully qualified name. Each entry is
        	// then cast to SourceDesignerInterface.
        	plugins.addAll(pl.getPlugins("com.ralnoro.wadmin.plugins.SourceDesignerInterface"));
        }
        for (int i = 0; i < plugins.size(); i++)
        {
        	SourceDesignerInterface currentPlugin =(SourceDesignerInterface)plugins.get(i);
            if (currentPlugin.isEngineSupported(m_engineType))
            {
                return currentPlugin;
            }
        }
        //still nothing, so everything else is OTHER
        plugin = new OTHERImporter();
        return plugin;
    }


    /**
     * Return true if this is a generic library, otherwise false
     *
     * @param lib library to check
     * @return true if its generic otherwise false.
     * @exception RemoteException
     * @exception MdException
     */
    private boolean isGenericLibrary(SASLibrary lib) throws RemoteException, MdException
    {
        boolean generic = false;

        //a library is generic if its prototype is the generic library prototype
        if (lib != null)
        {
            // A missing prototype, or a null library, counts as not generic.
            Prototype proto = (Prototype) lib.getUsingPrototype();
            if (proto != null)
            {
                String name = proto.getName();
                // Both the resource key text and the plain name "Generic Library" are accepted as
                // the generic prototype name, compared without regard to case.
                if ("Library.Generic.Prototype.Name.xmlKey.txt".equalsIgnoreCase(name) || "Generic Library".equalsIgnoreCase(name))
                {
                    generic = true;
                }
            }
        }

        return generic;
    }


    /**
     * Load up the wizard data. These particular engines are dbms sources - could be odbc, could be native.
     * Sets the selected tree node for the engine type.
     */
    protected void updateWizardDataForDBMS()
    {
        // This maps the engine name, after any rename in findPluginForEngine, to the tree node
        // that the wizard preselects. Names with no match add no SELECTEDNODE.
        if (m_engineType.equalsIgnoreCase("DB2OS390"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.DB2OS390.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("DB2UNXPC"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.DB2UNXPC.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("SQLSVR"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.SQLSVR.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("SYBASE"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.SYBASE.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("TERADATA"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.TERADATA.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCOTHER"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCOTHER.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCACCESS"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCACCESS.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCDB2OS390"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCDB2OS390.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCDB2UNXPC"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCEXCEL"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCEXCEL.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCINFORMIX"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCINFORMIX.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCORACLE"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCORACLE.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCSYBASE"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCSYBASE.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCTERADATA"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCTERADATA.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("ODBCSQLSVRPC"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("SASSPDS"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.SASSPDS.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("EXCEL"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.EXCEL.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("INFORMIX"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.INFORMIX.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("MYSQL"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.MYSQL.notrans"));
        }
        //OLEDB connection engines are named OLEDB<xxx>
        else if (m_engineType.equalsIgnoreCase("OLEDBOTHER"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBOTHER.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBACCESS"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBACCESS.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBDB2OS390"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBDB2UNXPC"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBEXCEL"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBEXCEL.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBINFORMIX"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBORACLE"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBORACLE.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBSQLSVRPC"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBSYBASE"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBSYBASE.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase("OLEDBTERADATA"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBTERADATA.notrans"));
        }
        else if (m_engineType.equalsIgnoreCase(bundle.getString("XMLImporter.description.XMLALL.notrans")))
        {
            addWizardData("SELECTEDNODE", bundle.getString("XMLImporter.Name.XMLALL.txt"));
        }
        else if (m_engineType.equalsIgnoreCase(bundle.getString("XMLImporter.description.XMLCDISC.notrans")))
        {
            addWizardData("SELECTEDNODE", bundle.getString("XMLImporter.Name.XMLCDISC.txt"));
        }
        else if (m_engineType.equalsIgnoreCase(bundle.getString("XMLImporter.description.XMLACCESS.notrans")))
        {
            addWizardData("SELECTEDNODE", bundle.getString("XMLImporter.Name.XMLACCESS.txt"));
        }
        else if (m_engineType.equalsIgnoreCase(bundle.getString("XMLImporter.description.XMLORACLE.notrans")))
        {
            addWizardData("SELECTEDNODE", bundle.getString("XMLImporter.Name.XMLORACLE.txt"));
        }
        else if (m_engineType.equalsIgnoreCase(bundle.getString("XMLImporter.description.XMLV2ALL.notrans")))
        {
            addWizardData("SELECTEDNODE", bundle.getString("XMLImporter.Name.XMLV2ALL.txt"));
        }
        else if (m_engineType.equalsIgnoreCase(bundle.getString("XMLImporter.description.XMLV2XMLMAP.notrans")))
        {
            addWizardData("SELECTEDNODE", bundle.getString("XMLImporter.Name.XMLV2XMLMAP.txt"));
        }
        else if (m_engineType.equalsIgnoreCase(bundle.getString("JSONImporter.description.JSON.notrans")))
        {
            addWizardData("SELECTEDNODE", bundle.getString("JSONImporter.Name.JSON.txt"));
        }
        // native DBMS engines
        else if (m_engineType.equalsIgnoreCase("NEOVIEW"))
        {
            addWizardData("SELECTEDNODE", "NEOVIEW");
        }
        else if (m_engineType.equalsIgnoreCase("NETEZZA"))
        {
            addWizardData("SELECTEDNODE", "NETEZZA");
        }
        else if (m_engineType.equalsIgnoreCase("ASTER"))
        {
            addWizardData("SELECTEDNODE", "ASTER");
        }
        else if (m_engineType.equalsIgnoreCase("SYBASEIQ"))
        {
            // These native node names are literal strings rather than bundle entries, so they must
            // match the wizard tree text exactly.
            addWizardData("SELECTEDNODE", "SYBASE IQ");
        }
        else if (m_engineType.equalsIgnoreCase("GREENPLM"))
        {
            addWizardData("SELECTEDNODE", "GREENPLUM");
        }
        else if (m_engineType.equalsIgnoreCase("FEDSVR"))
        {
            addWizardData("SELECTEDNODE", "SAS FEDERATION SERVER");
        }
        else if (m_engineType.equalsIgnoreCase("POSTGRES"))
        {
            addWizardData("SELECTEDNODE", "POSTGRES");
        }
        else if (m_engineType.equalsIgnoreCase("SASIOHNA"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.SAPHANA.notrans"));
        }

        else if (m_engineType.equalsIgnoreCase("VERTICA"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.VERTICA.notrans"));
        }

        // LASR engine types map to the plugin's display name
        else if (m_engineType.equalsIgnoreCase("SASIOLA"))
        {
            // SASIOLA and CAS both select the LASR analytic plugin name.
            addWizardData("SELECTEDNODE", bundle.getString("LasrAnalyticImporter.pluginname.txt"));
        }

        else if (m_engineType.equalsIgnoreCase("CAS"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("LasrAnalyticImporter.pluginname.txt"));
        }

        else if (m_engineType.equalsIgnoreCase("SASHDAT"))
        {
            // SASHDAT selects the CAS plugin name, not a LASR one.
            addWizardData("SELECTEDNODE", bundle.getString("CASImporter.pluginname.txt"));
        }

        else if (m_engineType.equalsIgnoreCase("OLEDBNETEZZA"))
        {
            addWizardData("SELECTEDNODE", bundle.getString("DBMSImporter.Name.OLEDBNETEZZA.notrans"));
        }
    }
}
