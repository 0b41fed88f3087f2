package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.entities.GUID;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectAttribute;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.ProjectUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.changemanagement.CMListenerManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.MetadataMIMBCheckBoxDialog;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class ComparisonResultsModel implements DifferencesInterface {

    private static WAdminResource bundle = WAdminResource.getBundle(ComparisonResultsModel.class);
    // Data typically entered thru dialogs by user
    private Tree m_oTree;
    private MdObjectStore m_store;
    private String m_reposId;
    private String m_compareReposId;
    private SASLibrary m_library;
    private String m_libraryPath;
    private File m_oSourceFile;
    private File m_oCustomFile;
    private String m_GUID;
    private String m_personName;
    private ComparisonResultsCodegen m_code;
    private String m_metaUserName;
    private String m_metaPassword;
    private String m_lastUpdated;
    private List m_duplicates = new ArrayList();
    private Root m_targetLocation;
    private Tree m_targetGroup;
    private WsAppServer m_appServer;
    private int m_intIdentifier;
    private String m_sourceOMIXML;
    private String m_sourceOMIXMLFileName;
    private String m_targetOMIXMLFileName;
    private boolean m_bWizard;
    private boolean m_bStorePopulated;
    private boolean m_bSourceMappingFileMoved = false;
    private boolean m_bTargetMappingFileMoved = false;
    private String m_sourceName;
    private String m_sourceExtension;
    private String m_sourcePath;
    private String m_sourceServerContextFQID;
    private String m_customName;
    private String m_customDelimiter;
    private boolean m_bCustomDictionary = false;
    private String m_customOption;
    private String m_autoAddOption;
    private String m_deltasOption;
    private String m_ignoreCaseOption;
    private String m_recompareOverwrite;
    private String m_removeAllOption;
    private String m_removeEntriesOption;
    private String m_etlsVersion;
    private String m_bridgeName;
    private LinkedHashMap m_bridgeOptions;
    private boolean m_bBridge = false;
    private String m_getAttsFQID = "";
    private List m_lAttributes = new ArrayList();
    private List m_lApplyItems;
    private Map m_mapProjectIDs;
    private Map m_mapNewIDs;
    private Map m_mapNewObjects;
    private Map m_mapChangedObjects;
    private List m_lForeignKeysToDelete;
    private boolean m_bFirstPass;
    private StringBuffer m_applyActivityCode;
    public static final String TREETYPE = "ComparisonResult";
    public static final String LIBRARYTREETYPE = "CompResultLibrary";
    public static final String TARGETLOCTREETYPE = "CompResultTarget";
    private static final String CRDUNIQUEIDENTIFIER = "ComparisonResultId";
    private static final String CUSTOMEFFDELIMITER = "CustomDelimiter";
    private static final String OPTIONS = "ComparisonResultOptions";
    private static final String BRIDGENAME = "BridgeName";
    private static final String BRIDGES = "BridgeOptions";
    protected static final String SOURCETOCAMAPFILE = "SourceOMItoCAMap.xml";
    protected static final String TARGETTOCAMAPFILE = "TargetOMItoCAMap.xml";
    protected static final String DBTARGETTOCAMAPFILE = "DBTargetOMItoCAMap.xml";
    protected static final String SOURCEOMIFILENAME = "SourceOMI";
    protected static final String TARGETOMIFILENAME = "TargetOMI";
    protected static final String REQUESTTARGET = "RequestTarget";
    protected static final String SOURCEFILETEXTROLE = "Source";
    protected static final String CUSTOMEFFTEXTROLE = "CustomDictionary";
    protected static final String DELTAONLY = "DeltaOnly";
    protected static final String IGNORECASE = "IgnoreCase";
    protected static final String RECOMPAREOVERWRITE = "RecompareOverwrite";
    protected static final String REMOVEALL = "RemoveAll";
    protected static final String REMOVELOGENTRIES = "RemoveLogEntries";
    protected static final String USECUSTOMDICTIONARY = "UseCustomDictionary";
    protected static final String AUTOADDTOCUSTOMEFF = "AutoAddToCustom";
    private static final String ETLSVERSIONROLE = "ETLSVersion";
    private static final String ETLSVERSION = "3.3";
    protected static final String COMPAREDOBJECTS = "etls_comparedobjects";
    protected static final String ATTRIBUTESDATASET = "etls_atts";
    protected static final String ASSOCIATIONCHANGED = "etls_asnchg";
    protected static final String ASSOCIATIONSDATASET = "etls_assns";
    protected static final String DUPLICATESDATASET = "etls_duplicates";
    protected static final String CHANGEACTIVITY = "Change";
    protected static final String DELETEACTIVITY = "Delete";
    protected static final String NEWACTIVITY = "New";
    protected static final String CREATEDACTIVITY = "Created";
    protected static final String RECOMPAREACTIVITY = "Recompare";
    private static final String APPLIED = "A";
    private static final String REMOVED = "R";
    private boolean m_bDeleteMissingItems;
    
    /**
     * Model Constructor
     */
    public ComparisonResultsModel( Tree oTree ) {
        try {
            m_oTree = oTree;
            m_store = ( MdObjectStore )m_oTree.getObjectStore( );
            m_reposId = oTree.getRepositoryID( );
        }
        catch ( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
        }
    }
    
    /**
     * Model Constructor
     */
    public ComparisonResultsModel( boolean isWizard ) {
        m_bWizard = isWizard;
    }
    
    /**
     * Populates object store with the comparison result tree entries.
     * 
     * @throws MdException
     * @throws RemoteException
     */
    public void populateStore( ) throws MdException, RemoteException {
        if ( isStorePopulated( ) ) return;
        List complex = new ArrayList( );
        complex.add( "PropertySets" );
        complex.add( "SubTrees" );
        complex.add( "Members" );
        StringBuffer template = new StringBuffer( );
        template.append( "<Templates>" )
                .append( "<Tree><Members><File><DeployedComponents/><UsingPackages/></File>" )
                .append( "</Members>" )
                .append( "<SubTrees><Tree><Members><SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary><ServerComponent/></Members></Tree></SubTrees>" )
                .append( "<PropertySets><PropertySet><SetProperties/></PropertySet></PropertySets><ReponsibleParties/></Tree><ServerComponent><DataPackages/><SourceConnections/></ServerComponent>" )
                .append( "</Templates>" );
        Workspace.getMdFactory( )
                 .getOMIUtil( )
                 .getMetadataAllDepths( m_store,
                                        "Tree",
                                        m_oTree.getFQID( ),
                                        null,
                                        complex,
                                        template.toString( ),
                                        18444 );
        setStorePopulated( true );
    }
    
    public void moveDataToModel( ) throws MdException, RemoteException,
            ComparisonResultsException {
        // Get the source file information
        m_oSourceFile = getFileFromTree( SOURCEFILETEXTROLE );
        if ( m_oSourceFile == null ) {
            return;
        }
        m_sourceExtension = m_oSourceFile.getFileExtension( );
        m_sourceName = m_oSourceFile.getFileName( );
        List alDirs = m_oSourceFile.getUsingPackages( );
        if ( !alDirs.isEmpty( ) ) {
            m_sourcePath = ( ( Directory )alDirs.get( 0 ) ).getDirectoryName( );
        }
        List lDepComps = m_oSourceFile.getDeployedComponents( );
        if ( !lDepComps.isEmpty( ) ) {
            m_sourceServerContextFQID = ( ( ServerContext )lDepComps.get( 0 ) ).getFQID( );
        }
        // Get the target location information
        m_targetLocation = getTargetLocationFromTree( );
        // Get the target group information
        m_targetGroup = getTargetGroupFromTree( );
        // Get the custom file information
        m_oCustomFile = getFileFromTree( CUSTOMEFFTEXTROLE );
        if ( m_oCustomFile != null ) {
            m_customName = m_oCustomFile.getFileName( );
            m_customDelimiter = getCustomExternalFormatFileDelimiter( m_oCustomFile );
        }
        // Get the unique identifier (GUID) information
        getGUIDFromTree( );
        // Get all options
        getOptionsFromTree( );
        // Get all bridge options
        getAllBridgeOptionsFromTree( );
        // Get the repository.
        setRepositoryId( Workspace.getWorkspace( ).getDefaultRepository( ).getFQID( ) );
        // Get the library information
        m_library = getLibraryFromTree( );
        if ( m_library == null ) {
            throw new ComparisonResultsException( bundle
                    .getString( "ComparisonResultsModel.NoLibraryFound.error.txt" ),
                                                  2 );
        }
        setLibraryPath( );
        m_code = new ComparisonResultsCodegen( this );
        if ( m_appServer == null ) {
            m_appServer = findAppServer( m_library );
        }
        if ( m_appServer == null ) {
            throw new ComparisonResultsException( bundle
                    .getString( "ComparisonResultsModel.NoAppServer.error.txt" ),
                                                  2 );
        }
    }
    
    public void moveDataToStore( MdObjectStore store, String reposId ) throws MdException,
            RemoteException, ComparisonResultsException {
        // Set the object store
        m_store = store;
        // Set the repository
        setRepositoryId( reposId );
        // Create main comparison result tree
        if ( m_bWizard ) {
            m_oTree = createMainTree( m_sourceName, store, reposId );
            // Create Library sub-tree and add to main comparison result tree
            addLibraryToTree( );
            setLibraryPath( );
            // Create Source file object and add to main comparison result tree
            createSourceFileAndAddToTree( );
            // Add target location and group to tree
            addTargetLocationAndGroupToTree( );
            // Create Custom file object, if used, and add to main comparison result tree
            if ( m_bCustomDictionary ) {
                createCustomFileAndAddToTree( );
            }
            // Add all options to main comparison result tree
            addAllOptionsToTree( );
            // Add all bridge options to tree, if used
            if ( m_bBridge ) {
                addAllBridgeOptionsToTree( );
            }
            if ( m_appServer == null ) {
                m_appServer = findAppServer( m_library );
                if ( m_appServer == null ) {
                    throw new ComparisonResultsException( bundle
                            .getString( "ComparisonResultsModel.NoAppServer.error.txt" ),
                                                          2 );
                }
            }
            m_code = new ComparisonResultsCodegen( this );
        }
    }
    
    /**
     * Disposes the application server, if any.
     */
    @Override
    public void dispose( ) {
        if ( m_appServer != null ) {
            m_appServer.dispose( );
        }
    }
    
    /**
     * @param bStorePopulated
     *        The m_bStorePopulated to set.
     */
    public void setStorePopulated( boolean bStorePopulated ) {
        m_bStorePopulated = bStorePopulated;
    }
    
    /**
     * @return boolean Returns the m_bStorePopulated.
     */
    public boolean isStorePopulated( ) {
        return m_bStorePopulated;
    }
    
    /**
     * @return boolean Returns the m_bWizard.
     */
    public boolean isWizard( ) {
        return m_bWizard;
    }
    
    /**
     * @return Tree, Returns the m_oTree.
     */
    public Tree getTree( ) {
        return m_oTree;
    }
    
    /**
     * @param library
     *        The m_library to set.
     */
    public void setLibrary( SASLibrary library ) {
        m_library = library;
    }
    
    /**
     * @return SASLibrary, Returns the m_library.
     */
    public SASLibrary getLibrary( ) {
        return m_library;
    }
    
    /**
     * Returns the name of the m_library.
     * 
     * @return String, name of m_library
     */
    protected String getLibraryReference( ) {
        try {
            if ( m_library == null ) {
                return "";
            }
            return m_library.getLibref( );
        }
        catch ( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
            return "";
        }
    }
    
    /**
     * Retrieves the name of Server or SASLibrary metadata object that contains a physical
     * library reference(libref) for the specified table
     * 
     * @param table_ID
     *        - The physical table FQID.
     * @return Root
     */
    public Root getSASLibraryForNewTable( String table_ID ) throws ComparisonResultsException,
            MdException, RemoteException, WsAppServerCodeException {
        Root object = null;
        StringBuffer code = new StringBuffer( );
        code.append( "Select SASLibrary_ID from " ).append( "&sourceTables" );
        code.append( " where table_id='" ).append( table_ID.trim( ) ).append( "'" ).append( "\n" );
        List tables = getSASDatasetFromSelectStatement( code.toString( ) );
        // Assumes the select returns at least one row; an empty result throws
        // IndexOutOfBoundsException.
        String strFQID = ( String )( ( List )tables.get( 0 ) ).get( 0 );
        if ( strFQID.length( ) > 0 ) {
            // A SAS library target resolves the table's container as a SASLibrary, any other
            // target as a ServerComponent.
            if ( isSASLibraryTargetLocation( ) == false ) {
                object = ( Root )Workspace.getMdFactory( )
                             .createComplexMetadataObject( m_store,
                                                           null,
                                                           "",
                                                           "ServerComponent",
                                                           strFQID );
            }
            else {
                object = ( Root )Workspace.getMdFactory( )
                             .createComplexMetadataObject( m_store,
                                                           null,
                                                           "",
                                                           "SASLibrary",
                                                           strFQID );
            }
        }
        return object;
    }
    
    /**
     * Returns the current library path
     * 
     * @return String
     */
    protected String getLibraryPath( ) {
        return m_libraryPath;
    }
    
    /**
     * @return WsAppServer, Returns the m_appServer.
     */
    public WsAppServer getAppServer( ) {
        return m_appServer;
    }
    
    /**
     * @param appServer
     *        The m_appServer to set.
     */
    public void setAppServer( WsAppServer appServer ) {
        m_appServer = appServer;
    }
    
    /**
     * @return String Returns the m_metaUserName.
     */
    protected String getMetadataUserName( ) {
        return m_metaUserName;
    }
    
    /**
     * @return String Returns the m_metaPassword.
     */
    protected String getMetadataPassword( ) {
        return m_metaPassword;
    }
    
    /**
     * @return String Returns the m_reposId.
     */
    public String getRepositoryId( ) {
        return m_reposId;
    }
    
    /**
     * @return String Returns the m_compareReposId.
     */
    public String getComparisonRepositoryId( ) {
        return m_compareReposId;
    }
    
    /**
     * @param reposId
     *        The m_reposId to set.
     */
    public void setRepositoryId( String reposId ) {
        try {
            // An empty id falls back to the tree's repository, so the tree must be set first; a
            // null id throws.
            if ( reposId.length( ) > 0 ) {
                m_reposId = reposId;
            }
            else {
                m_reposId = m_oTree.getRepositoryID( );
            }
            CMetadata projRep = Workspace.getWorkspace( ).getProjectRepository( );
            if ( projRep != null ) {
                // Comparing against the project repository means comparing against the check-in
                // repository; a non-matching id leaves m_compareReposId as it was.
                if ( m_reposId.equalsIgnoreCase( projRep.getFQID( ) ) ) {
                    m_compareReposId = Workspace.getWorkspace( )
                                                .getCheckinRepository( )
                                                .getFQID( );
                }
            }
            else {
                m_compareReposId = m_reposId;
            }
        }
        catch ( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
        }
    }
    
    /**
     * @return File, Returns the m_oSourceFile.
     */
    public File getSourceFile( ) {
        return m_oSourceFile;
    }
    
    /**
     * Sets the data for the source files.
     * 
     * @param fullFileName
     *        , name and fully qualified path
     * @param serverContextFQID
     *        - id of server component used by the file
     */
    public void setSourceFile( String fullFileName, String serverContextFQID ) {
        m_sourceServerContextFQID = serverContextFQID;
        // For "C:\dir\job.xml" the extension is "xml", the name "job.xml" and the path "C:\dir\"
        // including the separator; a backslash wins over a slash.
        int loc = fullFileName.lastIndexOf( "." );
        m_sourceExtension = fullFileName.substring( loc + 1 );
        int loc2 = fullFileName.lastIndexOf( "\\" );
        if ( loc2 < 0 ) {
            loc2 = fullFileName.lastIndexOf( "/" );
        }
        m_sourceName = fullFileName.substring( loc2 + 1 );
        m_sourcePath = fullFileName.substring( 0, loc2 + 1 );
    }
    
    /**
     * @return Root, Returns the m_targetLocation.
     */
    public Root getTargetLocation( ) {
        return m_targetLocation;
    }
    
    /**
     * Method called to determine if the target location is a SAS library or if it is a DBMS
     * database.
     * 
     * @return <code>true</code> if target location is a SAS library;
     *         <code>false</code> if target location is a DBMS database.
     */
    public boolean isSASLibraryTargetLocation( ) {
        try {
            if ( !m_targetLocation.getCMetadataType( )
                                  .equalsIgnoreCase( "SASLibrary" ) ) {
                return false;
            }
            else {
                return true;
            }
        }
        catch ( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
            return false;
        }
    }
    
    /**
     * Method called to get a list of all DatabaseSchema objects that are used by the current
     * ETLS source that match new DatabaseSchema objects selected by the user for the new ETLS
     * run.
     * 
     * @return List<DatabaseSchema> - list of DatabaseSchema objects that match DatabaseSchemas
     *         in the current ETLS job being compared to the target location.
     */
    protected List getDatabaseSchemaObjects( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException {
        StringBuffer code = new StringBuffer( );
        code.append( "select unique schemaname from " ).append( getLibraryReference( ) )
            .append( ".&ETLS&src&schema&etls_tblid" );
        List matchedobjects = new ArrayList( );
        List srcSchemaNames = new ArrayList( );
        try {
            assignLibrary( );
            MVAResultSet rsltSet = m_appServer.submitSQLStatement( code.toString( ) );
            if ( rsltSet != null ) {
                while ( rsltSet.next( ) ) {
                    srcSchemaNames.add( rsltSet.getString( 1 ).trim( ) );
                }
                rsltSet.close( );
            }
        }
        catch ( SQLException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        // Get newly selected schema names
        // If Wizard, the schema data has not been populated yet
        // and the schema information would have to be retrieved from the server
        if ( isWizard( ) ) {
            StringBuffer template = new StringBuffer( );
            template.append( "<Templates>" ).append( "<ServerComponent><DataPackages/>" )
                    .append( "<SourceConnections/></ServerComponent>" ).append( "</Templates>" );
            Workspace.getMdFactory( )
                     .getOMIUtil( )
                     .getMetadataAllDepths( m_store,
                                            "ServerComponent",
                                            m_targetLocation.getFQID( ),
                                            null,
                                            null,
                                            template.toString( ),
                                            18444 );
        }
        // Assumes the target location is a ServerComponent; a SAS library target fails this cast.
        List tgtSchemaObjects = ( ( ServerComponent )m_targetLocation ).getDataPackages( );
        if ( tgtSchemaObjects.isEmpty( ) && !isSASLibraryTargetLocation( ) ) {
            throw new ComparisonResultsException( bundle
                    .getString( "ComparisonResultsModel.MissingSchemaInSource.txt" ) );
        }
        // Previous source selection list
        for ( int i = 0; i < srcSchemaNames.size( ); i++ ) {
            // Find the matching schema selected for the new ETLS run
            String schemaName = ( String )srcSchemaNames.get( i );
            boolean isFound = false;
            for ( int j = 0; j < tgtSchemaObjects.size( ); j++ ) {
                DatabaseSchema oSchema = ( DatabaseSchema )tgtSchemaObjects.get( j );
                if ( schemaName.equals( oSchema.getSchemaName( ) ) ) {
                    isFound = true;
                    matchedobjects.add( oSchema );
                    break;
                }
            }
            if ( !isFound ) {
                throw new ComparisonResultsException( bundle
                        .getString( "ComparisonResultsModel.DBMSSchemaNoFound.txt" ) );
            }
        }
        return matchedobjects;
    }
    
    /**
     * @param object
     *        The m_targetLocation to set.
     */
    public void setTargetLocation( Root object ) {
        m_targetLocation = object;
    }
    
    /**
     * @return Tree, Returns the m_targetGroup.
     */
    public Tree getTargetGroup( ) {
        return m_targetGroup;
    }
    
    /**
     * @param group
     *        The m_targetGroup to set.
     */
    public void setTargetGroup( Tree group ) {
        m_targetGroup = group;
    }
    
    /**
     * Sets both the target location and the target group in a single call.
     * 
     * @param object
     *        - The target location to be compared with.
     * @param group
     *        - The group for new objects.
     */
    public void setTargetLocationAndGroup( Root object, Tree group ) {
        m_targetLocation = object;
        m_targetGroup = group;
    }
    
    /**
     * Returns the integer identifier for a comparison associated to this instance of
     * ComparisonResultsModel class.
     * 
     * @return int
     */
    public int getComparisonIdentifier( ) throws WsAppServerCodeException, MdException,
            RemoteException, ComparisonResultsException {
        try {
            String code = m_code.getIdentifierSelectCode( );
            assignLibrary( );
            MVAResultSet rsltSet = m_appServer.submitSQLStatement( code );
            if ( rsltSet != null ) {
                // When the select returns several rows, the last one wins.
                while ( rsltSet.next( ) ) {
                    m_intIdentifier = rsltSet.getInt( 1 );
                }
                rsltSet.close( );
            }
        }
        catch ( WsAppServerFailException me ) {
            throw new ComparisonResultsException( me.getLocalizedMessage( ) );
        }
        catch ( SQLException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        return m_intIdentifier;
    }
    
    /**
     * Sets the comparison identifier.
     * 
     * @param identifier
     */
    public void setComparisonIdentifier( int identifier ) {
        m_intIdentifier = identifier;
    }
    
    /**
     * Returns the date for the last updated comparison.
     * 
     * @return String The date and time of the last update
     */
    @Override
    public String getLastComparisonUpdatedDate( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException {
        if ( m_appServer == null ) {
            return "";
        }
        try {
            // The date is cached after the first fetch and never refreshed.
            if ( m_lastUpdated == null ) {
                String code = m_code.getLastUpdatedDateCode( );
                assignLibrary( );
                MVAResultSet rsltSet = m_appServer.submitSQLStatement( code );
                if ( rsltSet != null ) {
                    while ( rsltSet.next( ) ) {
                        m_lastUpdated = rsltSet.getString( 1 );
                    }
                    rsltSet.close( );
                }
            }
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        catch ( SQLException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        return m_lastUpdated;
    }
    
    /**
     * Returns the custom External Format File object.
     * 
     * @return File
     */
    public File getCustomFile( ) {
        return m_oCustomFile;
    }
    
    /**
     * Returns the full path of a custom External Format File.
     * 
     * @return String
     */
    public String getCustomExternalFormatFileName( ) {
        return m_customName;
    }
    
    /**
     * @return String, Returns the m_customDelimiter.
     */
    public String getCustomExternalFormatFileDelimiter( ) {
        return m_customDelimiter;
    }
    
    /**
     * Sets custom External Format File
     * 
     * @param fullFileName
     *        - file name
     * @param delimiter
     *        - delimiter
     */
    public void setCustomExternalFormatFile( String fullFileName, String delimiter ) {
        m_bCustomDictionary = true;
        m_customName = fullFileName;
        m_customDelimiter = delimiter;
    }
    
    /**
     * Stores the delimiter as a property of the external file.
     * 
     * @param file
     * @param delimiter
     * @throws MdException
     * @throws RemoteException
     */
    protected void setCustomExternalFormatFileDelimiter( File file, String delimiter )
            throws MdException, RemoteException {
        PropertyHandler props = new PropertyHandler( file, CUSTOMEFFDELIMITER, true );
        props.setSpecificProperty( CUSTOMEFFDELIMITER, delimiter );
    }
    
    /**
     * Returns true if the customer option was selected.
     * 
     * @return boolean
     */
    public boolean useCustomDictionary( ) {
        return m_bCustomDictionary;
    }
    
    /**
     * Sets the specified option
     * 
     * @param type, Type of option.
     * @param value, Actual option.
     */
    public void setOption( String type, String value ) {
        if ( type.equalsIgnoreCase( DELTAONLY ) ) {
            m_deltasOption = value;
        }
        else if ( type.equalsIgnoreCase( IGNORECASE ) ) {
            m_ignoreCaseOption = value;
        }
        else if ( type.equalsIgnoreCase( RECOMPAREOVERWRITE ) ) {
            m_recompareOverwrite = value;
        }
        else if ( type.equalsIgnoreCase( USECUSTOMDICTIONARY ) ) {
            m_customOption = value;
        }
        else if ( type.equalsIgnoreCase( AUTOADDTOCUSTOMEFF ) ) {
            m_autoAddOption = value;
        }
    }
    
    /**
     * Returns the ETLS version associated with model.
     * 
     * @return String
     */
    public String getETLSVersion( ) {
        return m_etlsVersion;
    }
    
    /**
     * Returns true if only deltas will be displayed.
     * 
     * @return boolean
     */
    public boolean isDeltaOnly( ) {
        // Default is yes
        if ( m_deltasOption == null ) {
            return true;
        }
        if ( m_deltasOption.equalsIgnoreCase( "YES" ) ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if object string comparisons ignore case
     * 
     * @return boolean
     */
    public boolean isIgnoreCaseSensitive( ) {
        // Default is yes
        if ( m_ignoreCaseOption == null ) {
            return true;
        }
        if ( m_ignoreCaseOption.equalsIgnoreCase( "YES" ) ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if data is to be overwritten for recompare
     * 
     * @return boolean
     */
    public boolean isRecompareOverwriteData( ) {
        // Default is no
        if ( m_recompareOverwrite == null ) {
            return false;
        }
        if ( m_recompareOverwrite.equalsIgnoreCase( "YES" ) ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if all objects are to be removed from the Comparison Result metadata
     * 
     * @return boolean
     */
    public boolean isRemoveAllObjectsFromComparisonResultData( ) {
        // Default is no
        if ( m_removeAllOption == null ) {
            return false;
        }
        if ( m_removeAllOption.equalsIgnoreCase( "YES" ) ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if all log entries are to be removed from the Comparison Result metadata
     * 
     * @return boolean
     */
    public boolean isRemoveAllLogEntries( ) {
        // Default is no
        if ( m_removeEntriesOption == null ) {
            return false;
        }
        if ( m_removeEntriesOption.equalsIgnoreCase( "YES" ) ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if automatically add new objects to customer dictionary option was
     * selected.
     * 
     * @return boolean
     */
    public boolean isAutoAddToCustom( ) {
        // Default is no
        if ( m_autoAddOption == null ) {
            return false;
        }
        if ( m_autoAddOption.equalsIgnoreCase( "YES" ) ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the name of the Bridge
     * 
     * @return String
     */
    public String getBridgeName( ) {
        return m_bridgeName;
    }
    
    /**
     * Sets the name of the Bridge
     * 
     * @param bridge
     */
    public void setBridgeName( String bridge ) {
        m_bridgeName = bridge;
    }
    
    /**
     * Returns the currently saved Bridge option/value pairs
     * 
     * @return LinkedHashMap
     */
    public LinkedHashMap getBridgeOptions( ) {
        return m_bridgeOptions;
    }
    
    /**
     * Sets the Bridge option/value pairs
     * 
     * @param bridgeOptions
     */
    public void setBridgeOptions( LinkedHashMap bridgeOptions ) {
        m_bridgeOptions = bridgeOptions;
    }
    
    /**
     * Sets the flag to specify whether current objects were built using a Bridge or not.
     * 
     * @param isBridges
     */
    public void setIsBridge( boolean isBridges ) {
        m_bBridge = isBridges;
    }
    
    /**
     * Returns true if the model objects are from a Bridge otherwise false.
     * 
     * @return boolean
     */
    public boolean isBridge( ) {
        return m_bBridge;
    }
    
    /**
     * Return the unique GUID associated with model
     * 
     * @return String
     */
    public String getGUID( ) {
        return m_GUID;
    }
    
    /**
     * Returns true if the XSL file to be used for the source OMI document has been moved to
     * the work area
     * 
     * @return boolean
     */
    public boolean hasSourceXSLMappingBeenMoved( ) {
        return m_bSourceMappingFileMoved;
    }
    
    /**
     * Returns true if the XSL file to be used for the target OMI document has been moved to
     * the work area
     * 
     * @return boolean
     */
    public boolean hasTargetXSLMappingBeenMoved( ) {
        return m_bTargetMappingFileMoved;
    }
    
    /**
     * Sets the file name of the OMI Source XML document
     * 
     * @param filename
     */
    protected void setSourceOMIXMLFileName( String filename ) {
        m_sourceOMIXMLFileName = filename;
    }
    
    /**
     * Returns the full file path to the OMI Source XML document
     * 
     * @return String
     */
    protected String getSourceOMIXMLFileName( ) {
        return m_sourceOMIXMLFileName;
    }
    
    /**
     * Sets the file name of the OMI Target XML document
     * 
     * @param filename
     */
    protected void setTargetOMIXMLFileName( String filename ) {
        m_targetOMIXMLFileName = filename;
    }
    
    /**
     * Returns the full file path to the OMI Target XML document
     * 
     * @return String
     */
    protected String getTargetOMIXMLFileName( ) {
        return m_targetOMIXMLFileName;
    }
    
    /**
     * Returns a unique file name for an OMI XML file.
     * 
     * @param name
     * @return String
     */
    protected String getXMLFilename( String name ) throws WsAppServerCodeException,
            MdException, RemoteException, ComparisonResultsException {
        // Get the latest Comparison Version and convert to an integer
        int newNum = getComparisonIdentifier( );
        // Create the file name
        StringBuffer sbValue = new StringBuffer( name );
        sbValue.append( Integer.toString( newNum ) );
        sbValue.append( ".xml" );
        return sbValue.toString( );
    }
    
    /**
     * Sets the source (ETLS Source) OMI XML document as a String.
     * 
     * @param omiXML
     */
    public void setSourceOMIXMLString( String omiXML ) {
        m_sourceOMIXML = omiXML;
    }
    
    /**
     * Returns the source (ETLS Source) OMI XML document as a String.
     * 
     * @return String
     */
    public String getSourceOMIXMLString( ) {
        return m_sourceOMIXML;
    }
    
    /**
     * @return MdObjectStore
     */
    @Override
    public MdObjectStore getStore( ) {
        return m_store;
    }
    
    /**
     * Returns the FQID of the group for new objects, or an empty string if none.
     */
    @Override
    public String getGroupForNewObjects( ) {
        try {
            if ( m_targetGroup == null ) {
                return "";
            }
            return m_targetGroup.getFQID( );
        }
        catch ( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
            return "";
        }
    }
    
    /**
     * Set name and location for the wrapper Comparison Result.
     * 
     * @param name
     * @param group
     */
    public void setComparisonJob( String name, Tree group ) throws MdException, RemoteException {}
    
    /**
     * Returns a two-dimensional list of compared objects.
     * 
     * @return String[][].
     */
    @Override
    public String[][] getComparedObjects( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException {
        List tables = new ArrayList( );
        String[][] objects = null;
        try {
            assignLibrary( );
            // This must be re-done due to compare file entires re-copying over again
            if ( m_code == null ) {
                return null;
            }
            String macroCode = m_code.getDiffViewerSASMacros( );
            m_appServer.submitSASCode( macroCode );
            // Duplicate names block the comparison; each call also appends to m_duplicates without
            // clearing it first.
            if ( hasDuplicates( ) ) {
                throw new ComparisonResultsException( bundle
                        .getString( "ComparisonResultsModel.Duplicates.error.txt" ),
                                                      3 );
            }
            StringBuffer code = new StringBuffer( );
            code.append( "Select * from " ).append( "&modlAllObjects" )
                .append( " where (metadataType = '" )
                .append( "PhysicalTable" ).append( "'   " )
                .append( " and state ne '" ).append( APPLIED ).append( "' " );
            // In delta-only mode, rows with code 'T' are left out.
            if ( isDeltaOnly( ) ) {
                code.append( " and code <> 'T'  " );
            }
            code.append( ")\n" );
            tables = getSASDatasetFromSelectStatement( code.toString( ) );
            int size = tables.size( );
            objects = new String[ size ] [ 4 ];
            for ( int i = 0; i < size; i++ ) {
                List row = ( ArrayList )tables.get( i );
                // Dataset columns 2, 1, 0 and 3 are laid out so that index 0 is the id, 1 the type
                // and 2 the location, the order Item reads them in.
                objects[i][0] = ( String )row.get( 2 );
                objects[i][1] = ( String )row.get( 1 );
                objects[i][2] = ( String )row.get( 0 );
                objects[i][3] = ( String )row.get( 3 );
            }
        }
        catch ( WsAppServerFailException wsfe ) {
            throw new ComparisonResultsException( wsfe.getLocalizedMessage( ) );
        }
        return objects;
    }
    
    /**
     * Returns true if there are duplicate objects
     * 
     * @return boolean.
     */
    public boolean hasDuplicates( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException {
        String[][] dups = getDuplicateObjects( );
        for ( int i = 0; i < dups.length; i++ ) {
            StringBuffer sbDupObject = new StringBuffer( dups[i][1] );
            sbDupObject.append( " (" ).append( dups[i][0] ).append( ")" );
            m_duplicates.add( sbDupObject.toString( ) );
        }
        if ( dups.length > 0 ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns a list of duplicate objects
     * 
     * @return List.
     */
    public List getDuplicateMessageList( ) {
        return m_duplicates;
    }
    
    /**
     * Returns a two-dimensional list of duplicate objects.
     * 
     * @return String[][].
     */
    public String[][] getDuplicateObjects( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException {
        String libRef = getLibraryReference( );
        List tables = new ArrayList( );
        String[][] objects = null;
        try {
            tables = getSASDatasetAsList( DUPLICATESDATASET, libRef );
        }
        catch ( SQLException se ) {
            throw new ComparisonResultsException( se.getLocalizedMessage( ) );
        }
        catch ( WsAppServerFailException wsfe ) {
            throw new ComparisonResultsException( wsfe.getLocalizedMessage( ) );
        }
        int size = tables.size( );
        objects = new String[ size ] [ 3 ];
        for ( int i = 0; i < size; i++ ) {
            List row = ( ArrayList )tables.get( i );
            objects[i][0] = ( String )row.get( 0 );
            objects[i][1] = ( String )row.get( 1 );
            objects[i][2] = ( String )row.get( 2 );
        }
        return objects;
    }
    
    /**
     * Sets the specified compared objects to the specified state.
     * 
     * @param lObjects
     *        List of compared objects whose state is to change
     * @param sState
     *        Desired state.
     */
    public void setComparedObjectState( List lObjects, String sState )
            throws ComparisonResultsException, WsAppServerCodeException {
        StringBuffer code = new StringBuffer( );
        code.append( "data etls_objState;\n" );
        // Ids are read as up to 17 characters and the state as one character, such as "A" or "R".
        code.append( "   length id $17.;\n" );
        code.append( "   length newstate $1.;\n" );
        code.append( "   input id $ newstate $;\n" );
        code.append( "   datalines;\n" );
        for ( int iObject = 0; iObject < lObjects.size( ); iObject++ ) {
            code.append( ( String )lObjects.get( iObject ) );
            code.append( " " );
            code.append( sState );
            code.append( "\n" );
        }
        code.append( ";\n" );
        code.append( "run;\n" );
        code.append( "data &modlAllObjects;\n" );
        code.append( "   set etls_objState;  \n" );
        // The states file is keyed on id; ids not found in &modlAllObjects give a nonzero _iorc_
        // and are skipped, not added.
        code.append( "   modify &modlAllObjects key=id;\n" );
        code.append( "   state=newstate;  \n" );
        code.append( "   if _iorc_=0 then replace;  \n" );
        code.append( "run;\n" );
        try {
            m_appServer.submitSASCode( code.toString( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
    }
    
    /**
     * Returns current state of specified objects.
     */
    public String getComparedObjectState( String sFQID ) throws ComparisonResultsException,
            MdException, RemoteException, WsAppServerCodeException {
        StringBuffer code = new StringBuffer( );
        code.append( "Select state from " ).append( "&modlAllObjects" ).append( " where (id = '" ).append( sFQID ).append( "')\n" );
        List tables = getSASDatasetFromSelectStatement( code.toString( ) );
        String sState = null;
        // there will be only one entry
        if ( tables.size( ) > 0 ) {
            sState = ( String )( ( ArrayList )tables.get( 0 ) ).get( 0 );
        }
        return sState;
    }
    
    /**
     * Returns the attributes associated with the specified metadata object type.
     */
    @Override
    public String[] getAttributes( String sType ) {
        if ( sType.equals( "PhysicalTable" ) ) {
            return new String[]{ "Name", "Desc", "SASTableName", "TableName", "DBMSType" };
        }
        if ( sType.equals( "Column" ) ) {
            return new String[]{ "Name", "Desc", "SASColumnName", "SASColumnType",
                "SASColumnLength", "SASFormat", "SASInformat", "IsNullable" };
        }
        if ( sType.equals( "Index" ) ) {
            return new String[]{ "Name", "Desc", "IndexName", "IsUnique", "IsNoMiss" };
        }
        if ( sType.equals( "UniqueKey" ) ) {
            return new String[]{ "Name", "Desc", "IsPrimary" };
        }
        if ( sType.equals( "ForeignKey" ) ) {
            return new String[]{ "Name", "Desc" };
        }
        if ( sType.equals( "KeyAssociation" ) ) {
            return new String[]{ "Name", "Desc" };
        }
        // should not occur
        throw new UnsupportedOperationException( "Invalid type (" + sType
                + ") specified in getAttributes" );
    }
    
    /**
     * Returns the association types associated with the specified metadata object type.
     */
    @Override
    public String[] getAssociations( String sType ) {
        if ( sType.equals( "PhysicalTable" ) ) {
            return new String[]{ "Columns", "Indexes", "UniqueKeys", "ForeignKeys" };
        }
        if ( sType.equals( "UniqueKey" ) ) {
            return new String[]{ "KeyedColumns" };
        }
        if ( sType.equals( "ForeignKey" ) ) {
            return new String[]{ "KeyedColumns", "PartnerUniqueKey", "KeyAssociations" };
        }
        if ( sType.equals( "Index" ) ) {
            return new String[]{ "Columns" };
        }
        if ( sType.equals( "Column" ) ) {
            return new String[]{};
        }
        if ( sType.equals( "KeyAssociation" ) ) {
            return new String[]{ "UniqueKeyColumn", "ForeignKeyColumn" };
        }
        // should not occur
        throw new UnsupportedOperationException( "Invalid type (" + sType
                + ") specified in getAssociations" );
    }
    
    /**
     * Returns true if the specified object has changed.
     */
    @Override
    public boolean hasObjectChanged( String sFQID, String sType )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException {
        // Select on unique ID key in comparedObjects dataset
        String libRef = getLibraryReference( );
        StringBuffer code = new StringBuffer( );
        code.append( "Select * from " );
        code.append( libRef );
        code.append( "." );
        code.append( suffixVersion( COMPAREDOBJECTS ) );
        code.append( " where id=\"" );
        code.append( sFQID );
        code.append( "\" and Changed=\"T\" " );
        code.append( "\n" );
        List tables = getSASDatasetFromSelectStatement( code.toString( ) );
        int size = tables.size( );
        return ( size > 0 );
    }
    
    /**
     * Returns true if the specified attribute has changed.
     */
    @Override
    public boolean hasAttributeChanged( String sFQID, String sType, String sAttribute )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException {
        // Get attribute values
        String[] attributeValues = getAttributeValues( sFQID, sType, sAttribute );
        // Compare the attribute values based on the isIgnoreCaseSensitive setting
        boolean bAttributeChanged = true;
        /**
         * Notes: 1) Not comparing case-sensitivity prior to populating comparison view in
         * case user switches option while holding the view. 2) trim() is used to compare
         * attribute values in the worst possible case that the compare macros "trim"
         * values but then display the values "non-trimmed" in the comparison viewer.
         */
        if ( isIgnoreCaseSensitive( ) ) {
            // Values are trimmed before comparing, so differences only in surrounding blanks never
            // count as changes.
            if ( attributeValues[0].trim( )
                                   .compareToIgnoreCase( attributeValues[1].trim( ) ) == 0 ) {
                bAttributeChanged = false;
            }
        }
        else {
            if ( attributeValues[0].trim( ).compareTo( attributeValues[1].trim( ) ) == 0 ) {
                bAttributeChanged = false;
            }
        }
        if ( bAttributeChanged == false ) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns true if the specified association has changed.
     */
    @Override
    public boolean hasAssociationChanged( String sFQID, String sType, String sAssociation )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException {
        // macros has the code to run any associations (ex. primary unique key)
        StringBuffer code = new StringBuffer( );
        code.append( "%" );
        code.append( "hasAssociationChanged" );
        code.append( "(" );
        code.append( sFQID );
        code.append( ",\"" );
        code.append( sType );
        code.append( "\", \"" ).append( sAssociation ).append( "\" );\n" );
        try {
            m_appServer.submitSASCode( code.toString( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        // Select all rows of the association-changed dataset
        code = new StringBuffer( );
        code.append( "Select * from " );
        code.append( "work." );
        code.append( suffixVersion( ASSOCIATIONCHANGED ) );
        code.append( "\n" );
        List tables = getSASDatasetFromSelectStatement( code.toString( ) );
        int size = tables.size( );
        return ( size > 0 );
    }
    
    /**
     * Returns the values of the specified attribute.
     */
    @Override
    public String[] getAttributeValues( String sFQID, String sType, String sAttribute )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException {
        // Index 0 is the source value and index 1 the target value; both start empty so an
        // attribute that is not found compares as unchanged.
        String[] saValues = new String[2];
        saValues[0] = "";
        saValues[1] = "";
        // Given FQID not yet processed?
        // Note: consecutive calls for attributes of same object vastly more likely
        // than scattered calls about repository
        if ( m_getAttsFQID.compareToIgnoreCase( sFQID ) != 0 ) {
            // No. Process attributes for all methods on given FQID
            runGetAttributesMacro( sFQID, sType );
            m_getAttsFQID = sFQID;
            m_lAttributes = getArrayListOfAttributes( );
        }
        // Search through attributeList
        for ( int i = 0; i < m_lAttributes.size( ); i++ ) {
            String attribute = ( String )( ( List )m_lAttributes.get( i ) ).get( 0 );
            if ( attribute.compareToIgnoreCase( sAttribute ) == 0 ) {
                saValues[0] = ( String )( ( List )m_lAttributes.get( i ) ).get( 1 );
                saValues[1] = ( String )( ( List )m_lAttributes.get( i ) ).get( 2 );
                break;
            }
        }
        return saValues;
    }
    
    /**
     * Returns the values of the specified association.
     */
    @Override
    public String[][] getAssociation( String sFQID, String sType, String sAssociation )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException {
        // macros has the code to run any associations (ex. primary unique key)
        StringBuffer sb = new StringBuffer( );
        sb.append( "%getAssociations(" );
        sb.append( sFQID );
        sb.append( "," );
        sb.append( sType );
        sb.append( "," );
        sb.append( sAssociation );
        sb.append( ");\n" );
        try {
            m_appServer.submitSASCode( sb.toString( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        // Retrieve the rows of the resulting dataset
        List tables = new ArrayList( );
        try {
            tables = getSASDatasetAsList( ASSOCIATIONSDATASET, "work" );
        }
        catch ( SQLException se ) {
            throw new ComparisonResultsException( se.getLocalizedMessage( ) );
        }
        catch ( WsAppServerFailException wsfe ) {
            throw new ComparisonResultsException( wsfe.getLocalizedMessage( ) );
        }
        int size = tables.size( );
        // Each row is {id, type, location}; the columns come reversed from the dataset, and the
        // fourth slot stays null.
        String[][] objects = new String[ size ] [ 4 ];
        for ( int i = 0; i < size; i++ ) {
            List row = ( ArrayList )tables.get( i );
            objects[i][0] = ( String )row.get( 2 );
            objects[i][1] = ( String )row.get( 1 );
            objects[i][2] = ( String )row.get( 0 );
        }
        return objects;
    }
    
    /**
     * Substitutes a replacement ID for the specified new object FQID. Any other objects
     * that are related to it will have their links updated accordingly. This is called
     * after a new object has been applied to the repository.
     */
    public void substituteNewID( String[][] saID ) throws ComparisonResultsException,
            WsAppServerCodeException {
        String macroCode = m_code.substituteID( );
        StringBuffer code = new StringBuffer( );
        // Ids here take up to 18 characters; the rows are sorted by OLD_ID before the substitution
        // macro runs.
        code.append( "%let dsWithNewIDs=WORK.ETLS_NEWIDS;\n" )
            .append( "data &dsWithNewIDs;\n" ).append( "LENGTH METATYPE $18.;\n" )
            .append( "LENGTH OLD_ID $18.;\n" ).append( "LENGTH NEW_ID $18.;\n" ).append( "\n" )
            .append( "INPUT METATYPE $ OLD_ID $ NEW_ID $;\n" ).append( "\n" )
            .append( "DATALINES;\n" );
        for ( int iRow = 0; iRow < saID.length; iRow++ ) {
            code.append( saID[iRow][0] ).append( " " ).append( saID[iRow][1] ).append( " " ).append( saID[iRow][2] ).append( "\n" );
        }
        code.append( ";\n" ).append( "RUN;\n" ).append( "\n" )
            .append( "PROC SORT DATA=&dsWithNewIDs;\n" ).append( "   BY OLD_ID;\n" )
            .append( "RUN;\n" ).append( "\n" );
        code.append( macroCode );
        try {
            m_appServer.submitSASCode( code.toString( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
    }
    
    /**
     * Returns true if a missing item should be deleted.
     * 
     * @return boolean
     */
    public boolean isDeleteMissingItems( ) {
        return m_bDeleteMissingItems;
    }
    
    /**
     * Sets the flag to specify whether to delete a missing item
     * 
     * @param bDeleteMissingItems
     */
    public void setDeleteMissingItems( boolean bDeleteMissingItems ) {
        m_bDeleteMissingItems = bDeleteMissingItems;
    }
    
    /**
     * Runs the comparison of the DI Studio job and target list. This is the default method
     * used when comparing an ETLS source to a set of objects.
     */
    public void runComparison( ) throws ComparisonResultsException, MdException, RemoteException,
            WsAppServerCodeException {
        runComparison( false );
    }
    
    /**
     * Runs the comparison of the DI Studio job and target list.
     * 
     * @param isRecompare
     *        <code>false</code> if it is a normal run comparison;
     *        <code>true</code> if it is a re-compare.
     * @throws ComparisonResultsException
     * @throws MdException
     * @throws RemoteException
     * @throws WsAppServerCodeException
     */
    private void runComparison( boolean isRecompare ) throws ComparisonResultsException,
            MdException, RemoteException, WsAppServerCodeException {
        // This is called for create or recompare
        if ( m_code == null ) {
            m_code = new ComparisonResultsCodegen( this );
        }
        // A missing person or the "no person" placeholder falls back to the metadata user name.
        if ( m_personName == null
                || m_personName.equalsIgnoreCase( bundle
                        .getString( "ComparisonResultsModel.NoPersonObject.txt" ) ) ) {
            m_personName = m_metaUserName;
        }
        try {
            // The steps run in order: housekeeping, XML and mapping files, source extract, target
            // extract, then the compare with its activity log entry.
            m_appServer.openSASCodeSession( );
            assignLibrary( );
            StringBuffer code = new StringBuffer( );
            code.append( m_code.getHouseKeepingCode( isRecompare ) );
            m_appServer.submitSASCode( code.toString( ) );
            // Write source XML file to work area
            writeSourceXMLFileToWorkArea( );
            // Move source XML mapping file to work area
            moveSourceXSLMapFile( );
            moveTargetXSLMapFile( );
            // Extract source metadata information
            code = new StringBuffer( );
            code.append( m_code.getSourceExtractCode( ) );
            m_appServer.submitSASCode( code.toString( ) );
            // Extract target metadata information
            code = new StringBuffer( );
            code.append( m_code.getTargetExtractCode( ) );
            m_appServer.submitSASCode( code.toString( ) );
            // Run comparison
            code = new StringBuffer( );
            code.append( m_code.getComparisonCode( ) );
            // Add record to activity table
            String activityLog = m_code.getInsertIntoActivityTableMacro( );
            code.append( activityLog );
            String activityCode = "";
            if ( isRecompare == true ) {
                activityCode = RECOMPAREACTIVITY;
            }
            else {
                activityCode = CREATEDACTIVITY;
            }
            String activityLogInsert = m_code.getInsertIntoActivityTableMacroCall( m_GUID,
                                                                                   activityCode,
                                                                                   m_oTree.getFQID( ),
                                                                                   m_oTree.getCMetadataType( ),
                                                                                   m_oTree.getName( ),
                                                                                   bundle
                                                                                           .getString( "ComparisonResultsModel.RunComparisonActivityDesc.txt" ),
                                                                                   "",
                                                                                   "",
                                                                                   "",
                                                                                   Workspace
                                                                                           .getWorkspace( )
                                                                                           .getUsername( ) );
            code.append( activityLogInsert );
            m_appServer.submitSASCode( code.toString( ) );
        }
        catch ( WsAppServerFailException wase ) {
            throw new ComparisonResultsException( wase.getLocalizedMessage( ),
                                                  5 );
        }
        catch ( MdException ex ) {
            throw new ComparisonResultsException( ex.getLocalizedMessage( ) );
        }
    }
    
    /**
     * Performs a re-compare of the DI Studio job vs. the target location.
     * 
     * @return false if the source could not be read; true otherwise.
     * @throws MdException
     * @throws RemoteException
     * @throws ComparisonResultsException
     * @throws WsAppServerCodeException
     */
    public boolean reCompare( ) throws ComparisonResultsException, MdException, RemoteException,
            WsAppServerCodeException {
        RecomparisonModel reCompModel = new RecomparisonModel( );
        reCompModel.setAppServerFQID( m_appServer.getServerFQID( ) );
        String qualFileName = m_sourcePath + m_sourceName;
        reCompModel.setFileName( qualFileName );
        reCompModel.setFileServerFQID( m_sourceServerContextFQID );
        reCompModel.setGroup( m_targetGroup );
        reCompModel.setTarget( m_targetLocation );
        reCompModel.setBridgeOptions( m_bridgeOptions );
        reCompModel.setRepository( ( Root )Workspace.getWorkspace( ).getDefaultRepository( ) );
        try {
            if ( m_bridgeName != null && m_bridgeName.length( ) > 0 ) {
                reCompModel.setBridgeName( m_bridgeName );
            }
            String writeXML = reCompModel.getWriteXML( );
            // A null write XML means the source could not be read, so no recompare runs.
            if ( writeXML == null ) {
                return false;
            }
            setSourceOMIXMLString( writeXML );
        }
        catch ( MdException e ) {
            MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
            return false;
        }
        catch ( RemoteException re ) {
            // A remote error is reported but does not return false, so the recompare still goes
            // ahead.
            Workspace.handleRemoteException( re );
        }
        catch ( CWMConversionException e ) {
            MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            return false;
        }
        catch ( BridgeAPIException e ) {
            MetadataMIMBCheckBoxDialog dlgMIMBError = new MetadataMIMBCheckBoxDialog( Workspace
                    .getWorkspace( ) );
            dlgMIMBError.doShow( false );
            return false;
        }
        runComparison( true );
        return true;
    }
    
    /**
     * Applies all changes for the compared objects.
     */
    public void apply( ) throws MdException, RemoteException, ComparisonResultsException,
            WsAppServerCodeException, ServiceException {
        applyImpl( getComparedObjects( ) );
    }
    
    /**
     * Applies all changes for the specified compared objects.
     * 
     * @param saObjects
     *        - The objects to apply.
     * @return the original FQIDs of the applied objects, or null if the apply operation was
     *         cancelled or failed.
     * @throws MdException
     * @throws RemoteException
     * @throws ComparisonResultsException
     * @throws WsAppServerCodeException
     * @throws ServiceException
     */
    public List apply( String[][] saObjects ) throws WsAppServerCodeException, MdException,
            RemoteException, ComparisonResultsException, ServiceException {
        // Proceed with the apply
        return applyImpl( saObjects );
    }
    
    /**
     * Marks the specified objects as "removed". This causes the differencing to ignore the
     * object as a user instructed the item to be ignored during the differencing process.
     * 
     * @param saObjects
     *        - The objects to mark as "removed".
     * @throws WsAppServerCodeException
     * @throws ComparisonResultsException
     */
    public void remove( String[][] saObjects ) throws WsAppServerCodeException,
            ComparisonResultsException {
        List lFQIDs = new ArrayList( saObjects.length );
        for ( int iObject = 0; iObject < saObjects.length; iObject++ ) {
            lFQIDs.add( saObjects[iObject][0] );
        }
        setComparedObjectState( lFQIDs, REMOVED );
    }
    
    /**
     * Deletes the comparison tree objects and data set tables for the comparison result.
     * 
     * @throws ComparisonResultsException
     */
    public void delete( ) throws ComparisonResultsException, MdException, RemoteException,
            WsAppServerCodeException {
        deleteComparisonResultTreeObjects( );
        deleteTables( );
    }
    
    /**
     * Deletes the comparison tree objects for the comparison result.
     * 
     * @throws MdException
     * @throws RemoteException
     */
    public void deleteComparisonResultTreeObjects( ) throws MdException, RemoteException {
        StringBuffer sTemplate = new StringBuffer( );
        sTemplate.append( "<File><UsingPackages><Directory/></UsingPackages></File>" );
        if ( m_oSourceFile != null ) {
            Workspace.getMdFactory( )
                     .deleteMetadataObjects( m_oSourceFile, sTemplate.toString( ) );
        }
        if ( m_oCustomFile != null ) {
            Workspace.getMdFactory( )
                     .deleteMetadataObjects( m_oCustomFile, sTemplate.toString( ) );
        }
        List lReposParties = m_oTree.getResponsibleParties( );
        if ( !lReposParties.isEmpty( ) ) {
            ResponsibleParty responsParty = ( ResponsibleParty )lReposParties.get( 0 );
            Workspace.getMdFactory( ).deleteMetadataObject( responsParty );
        }
        // Delete child sub trees
        List lsubTrees = m_oTree.getSubTrees( );
        if ( !lsubTrees.isEmpty( ) ) {
            for ( int i = 0; i < lsubTrees.size( ); i++ ) {
                Tree tree = ( Tree )lsubTrees.get( i );
                // Remove references to member objects before deleting the sub tree
                tree.getMembers( ).removeAllElements( );
                m_store.deleteObject( tree );
            }
        }
        // Commit changes
        m_store.updatedMetadataAll( );
        // Remove comparison result tree
        sTemplate = new StringBuffer( );
        // Delete tree and all underlying dependencies
        sTemplate.append( "<Tree><PropertySets><SetProperties><OwningType/>" )
                 .append( "</SetProperties><Properties><OwningType/></Properties>" )
                 .append( "</PropertySets></Tree>" );
        Workspace.getMdFactory( ).deleteMetadataObjects( m_oTree, sTemplate.toString( ) );
    }
    
    /**
     * Delete data sets from underlying SAS library for a comparison result.
     */
    private void deleteTables( ) throws ComparisonResultsException, MdException, RemoteException,
            WsAppServerCodeException {
        try {
            if ( m_code == null ) {
                return;
            }
            // Get all updatable data identifiers that have entries in the updatable tables
            String selectCode = m_code.getAllIndentifersSelectCode( );
            assignLibrary( );
            List alIdentifiers = new ArrayList( );
            MVAResultSet rsltSet = m_appServer.submitSQLStatement( selectCode );
            if ( rsltSet != null ) {
                while ( rsltSet.next( ) ) {
                    alIdentifiers.add( Integer.toString( rsltSet.getInt( 1 ) ) );
                }
                rsltSet.close( );
            }
            StringBuffer code = new StringBuffer( );
            // Start with defining the delete macro
            code.append( m_code.getDeleteSASMacros( ) );
            // Add each macro call for all identifiers
            for ( int i = 0; i < alIdentifiers.size( ); i++ ) {
                code.append( m_code.getDeleteAllTableMacroCall( Integer.parseInt( ( String )alIdentifiers.get( i ) ) ) );
            }
            code.append( m_code.getInsertIntoActivityTableMacroCall( m_GUID,
                                                                     DELETEACTIVITY,
                                                                     m_oTree.getFQID( ),
                                                                     m_oTree.getCMetadataType( ),
                                                                     m_oTree.getName( ),
                                                                     bundle
                                                                             .getString( "ComparisonResultsModel.ComparisonDeletedActivity.txt" ),
                                                                     "",
                                                                     "",
                                                                     "",
                                                                     Workspace.getWorkspace( )
                                                                             .getUsername( ) ) );
            m_appServer.submitSASCode( code.toString( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        catch ( SQLException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        catch ( MdException ex ) {
            throw new ComparisonResultsException( ex.getLocalizedMessage( ) );
        }
    }
    
    /**
     * Displays the activity log for specified comparison.
     */
    public void viewActivityLog( ) {
        try {
            assignLibrary( );
            m_appServer.submitSASCode( m_code.getViewActivityCode( ) );
            showSASOutputDialog( );
        }
        catch ( WsAppServerFailException e ) {
            MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            return;
        }
        catch ( WsAppServerCodeException e ) {
            showSASLogDialog( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            return;
        }
        catch ( MdException me ) {
            MessageUtil.displayMetadataExceptionMessage( me, "Reading" );
            return;
        }
        catch ( RemoteException re ) {
            Workspace.handleRemoteException( re );
            return;
        }
        catch ( ComparisonResultsException e ) {
            MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            return;
        }
        finally {
            // The app server is closed however the log view ends, including after errors.
            m_appServer.close( );
        }
    }
    
    // ----------------------------------------------------------
    // Apply implementation: properly check out, choose and apply items
    // ----------------------------------------------------------
    
    /**
     * Applies changes to the specified items
     */
    private List applyImpl( String[][] saObjects ) throws WsAppServerCodeException, MdException,
            RemoteException, ComparisonResultsException, ServiceException {
        // Convert to item array
        Item[] aItems = convertToItems( saObjects );
        // Local vars init
        m_applyActivityCode = new StringBuffer( );
        // Change management is active only when a project repository id exists; without it every
        // item goes straight to the change list and nothing is checked out.
        boolean bCM = Workspace.getWorkspace( ).getProjectRepositoryId( ) != null;
        List lItemsToChange = new ArrayList( );
        List lItemsToCheckOut = new ArrayList( );
        List lItemsLockedByOthers = new ArrayList( );
        // Access the Change Management layer to check for locked items
        for ( int iItem = 0; iItem < aItems.length; iItem++ ) {
            Item item = aItems[iItem];
            // Items whose location is "S" are never lock-checked or checked out; only other items
            // consult the lock owner.
            if ( bCM == false || item.m_sLocation.equals( "S" ) ) {
                lItemsToChange.add( item );
            }
            else {
                item.m_sLockedByFQID = ProjectUtil.getLockedByFQID( item.m_sType, item.m_sFQID );
                if ( null == item.m_sLockedByFQID ) {
                    lItemsToChange.add( item );
                    lItemsToCheckOut.add( item );
                }
                else {
                    item.m_sLockedByName = ProjectUtil.getLockedByName( item.m_sType,
                                                                        item.m_sFQID );
                    lItemsLockedByOthers.add( item );
                }
            }
        }
        // Generate list of items already locked by others and verify with users
        if ( lItemsLockedByOthers.size( ) > 0 ) {
            List lDisplay = new ArrayList( lItemsLockedByOthers.size( ) );
            for ( int iItem = 0; iItem < lItemsLockedByOthers.size( ); iItem++ ) {
                Item item = ( Item )lItemsLockedByOthers.get( iItem );
                lDisplay.add( bundle.formatString( "ComparisonResultsModel.ObjectOwner.fmt.txt",
                                                   item.m_sName,
                                                   item.m_sLockedByName ) );
            }
            String sMessage = bundle.getString( "ComparisonResultsModel.LockedObjects.Message.txt" );
            String sTitle = bundle.getString( "ComparisonResultsModel.LockedObjects.Title.txt" );
            int eRC = MessageUtil.displayListMessage( sMessage,
                                                      lDisplay,
                                                      sTitle,
                                                      2,
                                                      2 );
            if ( eRC != 0 ) {
                return null;
            }
        }
        // Check for potential items to delete at the SQL run-time
        boolean brc = checkForForeignKeysToDelete( aItems );
        if ( !brc ) {
            return null;
        }
        // Generate list of unlocked items to be checked-out and verify with users
        if ( lItemsToCheckOut.size( ) > 0 ) {
            String sMessage = bundle.getString( "ComparisonResultsModel.CheckOutObjects.Message.txt" );
            String sTitle = bundle.getString( "ComparisonResultsModel.CheckOutObjects.Title.txt" );
            int eRC = MessageUtil.displayListMessage( sMessage,
                                                      lItemsToCheckOut,
                                                      sTitle,
                                                      2,
                                                      2 );
            if ( eRC != 0 ) {
                return null;
            }
            // checkout the items
            m_mapProjectIDs = checkOutItems( lItemsToCheckOut );
        }
        // Generate list of unlocked items to be changed and verify with users
        if ( lItemsToChange.size( ) > 0 ) {
            String sMessage = bundle.getString( "ComparisonResultsModel.ApplyChanges.Message.txt" );
            String sTitle = bundle.getString( "ComparisonResultsModel.ApplyChanges.Title.txt" );
            int eRC = MessageUtil.displayListMessage( sMessage,
                                                      lItemsToChange,
                                                      sTitle,
                                                      1,
                                                      2 );
            if ( eRC == 0 ) {
                // Apply the changes
                m_lApplyItems = lItemsToChange;
                m_mapChangedObjects = new HashMap( );
                m_mapNewIDs = new HashMap( );
                sMessage = bundle.getString( "ComparisonResultsModel.ApplyingChangeMessagePrototype.txt" );
                sTitle = bundle.getString( "ComparisonResultsModel.ApplyingChangeTitle.txt" );
                OpRequestUI op = new OpRequestUI( Workspace.getWorkspace( ), sMessage, sTitle );
                op.setDelayBeforeProgressCancelDialog( 500 );
                ApplyRunnable run = new ApplyRunnable( op );
                op.execute( run );
                // Items are marked applied and the buffered activity log is submitted only after
                // both passes finish without a stop or an exception.
                if ( run.wasSuccessful( ) == true ) {
                    // Mark all applied items as applied
                    List lCurrFQIDs = new ArrayList( m_lApplyItems.size( ) );
                    List lOrigFQIDs = new ArrayList( m_lApplyItems.size( ) );
                    for ( int iItem = 0; iItem < m_lApplyItems.size( ); iItem++ ) {
                        Item item = ( Item )m_lApplyItems.get( iItem );
                        // Mark all current FQIDs as applied
                        lCurrFQIDs.add( item.m_sFQID );
                        // Return all original FQIDs
                        lOrigFQIDs.add( item.m_sOrigFQID );
                    }
                    setComparedObjectState( lCurrFQIDs, APPLIED );
                    // Log the changes by submitting the buffered activity code
                    submitApplyActivityToLog( );
                    // Successful apply
                    return lOrigFQIDs;
                }
                if ( run.codegenError( ) == true ) {
                    showSASLogDialog( run.getCodegenErrorMessage( ), JOptionPane.ERROR_MESSAGE );
                }
            }
        }
        // Apply was cancelled, or had problems
        return null;
    }
    
    /**
     * Returns a list of items from the specified FQIDs.
     */
    private Item[] convertToItems( String[][] saObjects ) throws WsAppServerCodeException,
            MdException, RemoteException, ComparisonResultsException {
        Item[] aObjects = new Item[saObjects.length];
        for ( int iObject = 0; iObject < saObjects.length; iObject++ ) {
            aObjects[iObject] = new Item( saObjects[iObject], this );
        }
        return aObjects;
    }
    
    /**
     * Checks out items associated with the 'checkOutList'
     * 
     * @param lItems
     * @return Map - projectID to repositoryID mapping
     * @throws MdException
     * @throws RemoteException
     * @throws ServiceException
     */
    private Map checkOutItems( List lItems ) throws MdException, RemoteException,
            ServiceException {
        // Update the primariesToCheckOut array from the list
        SimpleObject[] aObjects = new SimpleObject[lItems.size( )];
        for ( int iItem = 0; iItem < lItems.size( ); iItem++ ) {
            Item item = ( Item )lItems.get( iItem );
            ServerInterface server = Workspace.getWorkspace( )
                                              .getUserContext( )
                                              .getAuthServer( );
            String sKey = item.m_sFQID + "/" + item.m_sType;
            BrowseMetadataInterface mi = server.browseFetch( sKey, null );
            String sPublicType = ( String )mi.get( "PublicType" );
            SimpleObjectImpl simpleObject = new SimpleObjectImpl( item.m_sName,
                                                                  item.m_sFQID,
                                                                  item.m_sType,
                                                                  sPublicType );
            aObjects[iItem] = simpleObject;
        }
        ChangeManagementUtil.checkOut( aObjects );
        // return the updated ProjectIDs so they can be cross further checked-in and
        // updated
        CMListenerManager cmManager = CMListenerManager.getInstance( );
        Map primaryToProjectMap = null;
        if ( cmManager != null ) {
            primaryToProjectMap = cmManager.getPrimaryToProjectMap( );
        }
        return primaryToProjectMap;
    }
    
    /**
     * Checks the migration unique keys against the future foreign key tables. Missing
     * entries are produced for the error message reported to the user.
     * 
     * @param item
     * @param aItems
     * @return List - list of messages.
     * @throws WsAppServerCodeException
     * @throws ComparisonResultsException
     * @throws MdException
     * @throws RemoteException
     */
    private List checkTablesUniqueKeys( Item item, Item[] aItems ) throws WsAppServerCodeException,
            ComparisonResultsException, MdException, RemoteException {
        // Check all primary unique keys
        List lProblems = new ArrayList( );
        String[][] saUKs = getAssociation( item.m_sFQID, item.m_sType, "UniqueKeys" );
        for ( int iUK = 0; iUK < saUKs.length; iUK++ ) {
            // Ignore unchanged unique keys
            // PKs deleted with table do not need to be updated
            if ( saUKs[iUK][2].equals( "T" ) || hasObjectChanged( saUKs[iUK][0], saUKs[iUK][1] ) == false )
                continue;
            String[][] saFKs = getAssociation( saUKs[iUK][0], saUKs[iUK][1], "ForeignKeys" );
            for ( int iFK = 0; iFK < saFKs.length; iFK++ ) {
                // FKs deleted with table do not need to be updated
                if ( saFKs[iFK][2].equals( "T" ) && isDeleteMissingItems( ) ) continue;
                // Verify that a new table will point to the foreign key
                String[][] saTables = getAssociation( saFKs[iFK][0], saFKs[iFK][1], "Table" );
                // No table will own the referencing foreign key, so it is reported and queued for
                // deletion.
                if ( saTables.length < 1 ) {
                    // Generate missing (incoming) foreign key to table item
                    String sUKName = getAttributeValues( saUKs[iUK][0], saUKs[iUK][1], "Name" )[ 0 ];
                    String sFKName = getAttributeValues( saFKs[iFK][0], saFKs[iFK][1], "Name" )[ 0 ];
                    String sMessage = bundle.formatString( "ComparisonResultsModel.MissingForeignKeyTable.fmt.txt",
                                                           sFKName,
                                                           sUKName,
                                                           item.m_sName );
                    lProblems.add( sMessage );
                    m_lForeignKeysToDelete.add( saFKs[iFK][0] );
                }
                else {
                    // Verify that the current table has foreign key to a new unique key
                    // (new = not target)
                    int iKeyedTable = findItem( aItems, saTables[0][0] );
                    if ( iKeyedTable == -1 ) {
                        // Generate missing (outcoming) foreign key to new key table item
                        String[] saFKNames = getAttributeValues( saFKs[iFK][0],
                                                                 saFKs[iFK][1],
                                                                 "Name" ); // Name or
                                                                            // Description
                        String sFKName = ( saFKNames[0].length( ) != 0 )
                            ? saFKNames[0]
                            : saFKNames[1]; // Name or Description
                        String sUKName = getAttributeValues( saUKs[iUK][0],
                                                             saUKs[iUK][1],
                                                             "Name" )[ 0 ];
                        String sFKTableName = getAttributeValues( saTables[0][0],
                                                                  saTables[0][1],
                                                                  "Name" )[ 0 ];
                        String sMessage = bundle.formatString( "ComparisonResultsModel.ForeignKeyUniqueKey.fmt.txt",
                                                               sFKName,
                                                               sFKTableName,
                                                               sUKName,
                                                               item.m_sName );
                        lProblems.add( sMessage );
                        m_lForeignKeysToDelete.add( saFKs[iFK][0] );
                    }
                }
            }
        }
        return lProblems;
    }
    
    /**
     * Checks the migration foreign keys against the future unique key tables. Missing
     * entries are produced for the error message reported to the user.
     * 
     * @param item
     * @param aItems
     * @return List - list of messages.
     * @throws WsAppServerCodeException
     * @throws ComparisonResultsException
     * @throws MdException
     * @throws RemoteException
     */
    private List checkTablesForeignKeys( Item item, Item[] aItems )
            throws WsAppServerCodeException, ComparisonResultsException, MdException,
            RemoteException {
        // Check all new/changed (yet to be committed) FKs for missing PKs
        List lProblems = new ArrayList( );
        String[][] saFKs = getAssociation( item.m_sFQID, item.m_sType, "ForeignKeys" );
        for ( int iFK = 0; iFK < saFKs.length; iFK++ ) {
            // FKs deleted with table do not need to be updated
            if ( saFKs[iFK][2].equals( "T" ) ) continue;
            // Ignore unchanged foreign keys
            if ( hasObjectChanged( saFKs[iFK][0], saFKs[iFK][1] ) == false ) continue;
            // Verify that a new foreign key has a unique key
            String[][] saUKs = getAssociation( saFKs[iFK][0], saFKs[iFK][1], "PartnerUniqueKey" );
            // A changed foreign key with no partner unique key cannot be applied, so it is
            // reported and queued for deletion.
            if ( saUKs.length < 1 ) {
                // Generate missing (outcoming) foreign key to table item
                String sFKName = getAttributeValues( saFKs[iFK][0], saFKs[iFK][1], "Name" )[ 0 ];
                String sMessage = bundle.formatString( "ComparisonResultsModel.MissingUniqueKey.fmt.txt",
                                                       sFKName,
                                                       item.m_sName );
                lProblems.add( sMessage );
                m_lForeignKeysToDelete.add( saFKs[iFK][0] );
            }
            else {
                // Verify that unique key is associated with a new table
                if ( hasObjectChanged( saUKs[0][0], saUKs[0][1] ) == false ) continue;
                // Verify that a new table will point to the unique key
                String[][] saTables = getAssociation( saUKs[0][0], saUKs[0][1], "Table" );
                if ( saTables.length < 1 ) {
                    // Generate missing (outcoming) foreign key to table item
                    String sFKName = getAttributeValues( saFKs[iFK][0], saFKs[iFK][1], "Name" )[ 0 ];
                    String sUKName = getAttributeValues( saUKs[0][0], saUKs[0][1], "Name" )[ 0 ];
                    String sMessage = bundle.formatString( "ComparisonResultsModel.MissingUniqueKeyTable.fmt.txt",
                                                           sFKName,
                                                           item.m_sName,
                                                           sUKName );
                    lProblems.add( sMessage );
                    m_lForeignKeysToDelete.add( saFKs[iFK][0] );
                }
                else {
                    // Verify that the current table has unique key and migration table has
                    // foreign key to replace it
                    int iKeyedTable = findItem( aItems, saTables[0][0] );
                    if ( iKeyedTable == -1 ) {
                        // Generate missing (outcoming) foreign key to new key table item
                        String sFKName = getAttributeValues( saFKs[iFK][0], saFKs[iFK][1], "Name" )[ 0 ];
                        String sUKName = getAttributeValues( saUKs[0][0], saUKs[0][1], "Name" )[ 0 ];
                        String sTableName = getAttributeValues( saTables[0][0],
                                                                saTables[0][1],
                                                                "Name" )[ 0 ];
                        String sMessage = bundle.formatString( "ComparisonResultsModel.ForeignKeyUniqueKey.fmt.txt",
                                                               sFKName,
                                                               item.m_sName,
                                                               sUKName,
                                                               sTableName );
                        lProblems.add( sMessage );
                        m_lForeignKeysToDelete.add( saFKs[iFK][0] );
                    }
                }
            }
        }
        return lProblems;
    }
    
    /**
     * Checks the set of objects to be applied for potential run-time problems that would
     * cause foreign keys, etc, to be deleted due to source tables having been dropped
     * outside of Data Integration Development Studio.
     * 
     * @param aItems
     *        - The objects to check.
     * @return boolean - true = apply can continue; false = apply cannot continue.
     * @throws WsAppServerCodeException
     * @throws ComparisonResultsException
     * @throws MdException
     * @throws RemoteException
     */
    private boolean checkForForeignKeysToDelete( Item[] aItems )
            throws WsAppServerCodeException, ComparisonResultsException, MdException,
            RemoteException {
        // Reset on every apply; the second pass reads this list to skip the flagged foreign keys.
        m_lForeignKeysToDelete = new ArrayList( );
        List lProblems = new ArrayList( );
        // Check list of items for unique and foreign keys problem
        for ( int iItem = 0; iItem < aItems.length; iItem++ ) {
            // Only physical tables carry keys, so every other item type is skipped.
            if ( aItems[iItem].m_sType.equals( "PhysicalTable" ) == false )
                continue;
            lProblems.addAll( checkTablesUniqueKeys( aItems[iItem], aItems ) );
            lProblems.addAll( checkTablesForeignKeys( aItems[iItem], aItems ) );
        }
        // Anything to complain about?
        if ( lProblems.isEmpty( ) ) return true;
        // Generate message to users notifying them about problems
        String sMessage = bundle.getString( "ComparisonResultsModel.ForeignKeysWillBeDeleted.Message.txt" );
        String sTitle = bundle.getString( "ComparsionResultsModel.ForeignKeysWillBeDeleted.Title.txt" );
        int eRC = MessageUtil.displayListMessage( sMessage,
                                                  lProblems,
                                                  sTitle,
                                                  2,
                                                  2 );
        // Any answer other than the first button cancels the apply.
        return eRC == 0;
    }
    
    /**
     * Returns the position of the specified FQID in the specified array of Items.
     */
    private int findItem( Item[] aItems, String sFQID ) {
        for ( int iItem = 0; iItem < aItems.length; iItem++ ) {
            if ( aItems[iItem].m_sFQID.equals( sFQID ) ) return iItem;
        }
        return -1;
    }
    
    /**
     * Applies changes to the current repository.
     */
    private void applyChangesFirstPass( Item item ) throws ComparisonResultsException,
            WsAppServerCodeException, MdException, RemoteException, ServiceException,
            WsAppServerFailException, ConnectionFactoryException {
        // Location "T" means the item exists only in the target; it is deleted only when
        // delete-missing-items is on, and otherwise left alone.
        if ( item.m_sLocation.equals( "T" ) ) {
            if ( isDeleteMissingItems( ) ) {
                try {
                    // Get default removed template
                    WAdminResource metabundle = WAdminResource.getBundle( MdFactory.class );
                    String sRemoveTemplate = metabundle.getRawString( "RemoveTemplate."
                            + item.m_sType + ".notrans.txt" );
                    if ( sRemoveTemplate == null ) {
                        sRemoveTemplate = "";
                    }
                    // Delete the item from the current repository.
                    CMetadata mdoProject = Workspace.getWorkspace( )
                                                    .getProjectRepository( );
                    if ( mdoProject != null ) {
                        // When a project repository exists but nothing was checked out,
                        // m_mapProjectIDs is null and this branch does nothing, not even a delete.
                        if ( m_mapProjectIDs != null ) {
                            String sFQID = ( String )m_mapProjectIDs.get( item.m_sFQID );
                            String sType = item.m_sType;
                            if ( sFQID != null ) {
                                Workspace.getMdFactory( )
                                         .deleteMetadataObjects( "", sType, sFQID, sRemoveTemplate );
                            }
                            else {
                                // if not checked out not in Project Repository, delete
                                // directly
                                Workspace.getMdFactory( )
                                         .deleteMetadataObjects( "",
                                                                 item.m_sType,
                                                                 item.m_sFQID,
                                                                 sRemoveTemplate );
                            }
                            // Check in the deletion of a checked-out object
                            CMListenerManager cmManager = CMListenerManager.getInstance( );
                            // A check-in runs only for objects that had a checked-out project
                            // copy.
                            if ( cmManager != null && sFQID != null && sFQID.length( ) > 0
                                    && sType.length( ) > 0 ) {
                                cmManager.checkInDeletedObject( item.m_sFQID, sType );
                            }
                        }
                    }
                    else { // otherwise, delete it directly from the source repository
                        Workspace.getMdFactory( )
                                 .deleteMetadataObjects( "",
                                                         item.m_sType,
                                                         item.m_sFQID,
                                                         sRemoveTemplate );
                    }
                    // Add activity delete to buffer
                    addApplyActivityRecordToBuffer( DELETEACTIVITY,
                                                    item.m_sFQID,
                                                    item.m_sType,
                                                    item.m_sName,
                                                    bundle.getString( "ComparisonResultsModel.ObjectDeletedActivity.txt" ),
                                                    item.m_sFQID,
                                                    item.m_sType,
                                                    item.m_sName );
                }
                catch ( MdException ex ) {
                    MessageUtil.displayMetadataExceptionMessage( ex, "Deleting" );
                }
                catch ( RemoteException re ) {
                    Workspace.handleRemoteException( re );
                }
                catch ( ServiceException ex ) {
                    Workspace.handleServiceException( ex );
                }
                catch ( WsAppServerFailException ex ) {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
            }
        }
        else {
            // Create object store and apply changes to current repository
            m_mapNewObjects = new HashMap( );
            MdObjectStore store = Workspace.getMdFactory( )
                                           .createObjectStore( null, "Apply:" + item.m_sFQID );
            try {
                // Apply changes to top-level object
                Root mdoObject = applyChanges( store, item.m_sFQID, item.m_sType,
                                               item.m_sLocation );
                // Check for SAS library since it may not be in the repository
                if ( item.m_sType.equals( "PhysicalTable" )
                        && mdoObject.isNewObject( ) == true ) {
                    Root mdoRoot = getSASLibraryForNewTable( item.m_sFQID );
                    if ( mdoRoot != null )
                        ( ( PhysicalTable )mdoObject ).getTablePackages( ).add( mdoRoot );
                }
                // If new top-level objects, the group association
                String sGroupForNewObjects = getGroupForNewObjects( );
                if ( sGroupForNewObjects.length( ) != 0 && mdoObject.isNewObject( ) == true ) {
                    Tree mdoTree = ( Tree )Workspace.getMdFactory( )
                                                    .createComplexMetadataObject( store,
                                                                                  "",
                                                                                  "Tree",
                                                                                  sGroupForNewObjects );
                    mdoObject.getTrees( ).add( mdoTree );
                }
                // Commit changes
                store.updatedMetadataAll( );
                // Track down GUID changes for new objects, for results view
                updateNewIDs( item );
            }
            finally {
                // To clean out new objects metadata
                m_mapNewObjects.clear( );
                m_mapNewObjects = null;
                store.dispose( );
            }
        }
    }
    
    /**
     * Applies changes to the current repository associations which were added and
     * previously substituted with last GUIDs in the first pass.
     */
    private void applyChangesSecondPass( Item item ) throws ComparisonResultsException,
            WsAppServerCodeException, MdException, RemoteException, WsAppServerFailException,
            ServiceException, ConnectionFactoryException {
        // The second pass only rebuilds foreign keys of non-target tables whose ForeignKeys
        // association changed.
        if ( item.m_sLocation.equals( "T" ) ) return;
        // For tables, if the unique key has been changed, the foreign key is probably
        // changed too, so re-apply it if possible
        if ( item.m_sType.equals( "PhysicalTable" ) ) {
            if ( hasAssociationChanged( item.m_sFQID, item.m_sType, "ForeignKeys" ) == false )
                return;
            // Create object store and apply changes to current repository
            m_mapNewObjects = new HashMap( );
            MdObjectStore store = Workspace.getMdFactory( )
                                           .createObjectStore( null, "Apply:" + item.m_sFQID );
            try {
                // Get name which was changed
                String sName = getAttributeValues( item.m_sFQID, item.m_sType, "Name" )[ 0 ];
                // Generate new table partially from scratch. Use new, previously applied
                // table GUID if there
                String sFQID = ( String )m_mapNewIDs.get( item.m_sOrigFQID );
                if ( sFQID == null ) {
                    if ( m_mapProjectIDs != null ) {
                        sFQID = ( String )m_mapProjectIDs.get( item.m_sFQID );
                    }
                    else {
                        sFQID = item.m_sFQID;
                    }
                }
                PhysicalTable mdoTable = ( PhysicalTable )Workspace.getMdFactory( )
                                                                   .createComplexMetadataObject( store,
                                                                                                 sName,
                                                                                                 item.m_sType,
                                                                                                 sFQID );
                // set table type and usage version
                mdoTable.setPublicType( "Table" );
                mdoTable.setUsageVersion( OMRPhysicalTable.CURRENT_VERSION.encode( ) );
                // Add foreign keys for generated table
                List lForeignKeys = mdoTable.getForeignKeys( );
                lForeignKeys.clear( );
                String[][] saForeignKeys = getAssociation( item.m_sFQID,
                                                           item.m_sType,
                                                           "ForeignKeys" );
                for ( int iForeignKey = 0; iForeignKey < saForeignKeys.length; iForeignKey++ ) {
                    String sForeignKeyFQID = saForeignKeys[iForeignKey][0];
                    String sForeignKeyType = saForeignKeys[iForeignKey][1];
                    String sAssocWhere = saForeignKeys[iForeignKey][2]; // missing or not
                    // Ignore foreign keys deleted as a result of missing primary key table
                    // updated
                    if ( m_lForeignKeysToDelete.contains( sForeignKeyFQID ) ) continue;
                    // Don't recurse if item to be deleted (goes for all associations)
                    if ( sAssocWhere.equals( "T" ) == false || isDeleteMissingItems( ) == false ) {
                        lForeignKeys.add( applyChanges( store,
                                                        sForeignKeyFQID,
                                                        sForeignKeyType,
                                                        sAssocWhere ) );
                    }
                    // Add activity change to buffer
                    String sForeignKeyName = getAttributeValues( item.m_sFQID,
                                                                 item.m_sType,
                                                                 "Name" )[ 0 ]; // Name
                                                                                 // or
                                                                                 // original
                                                                                 // name
                                                                                 // (Desc)
                    addApplyActivityRecordToBuffer( CHANGEACTIVITY,
                                                    item.m_sFQID,
                                                    item.m_sType,
                                                    sName,
                                                    bundle.getString( "ComparisonResultsModel.AssociationChangedActivity.txt" ),
                                                    sForeignKeyFQID,
                                                    sForeignKeyType,
                                                    sForeignKeyName );
                }
                // Commit changes
                store.updatedMetadataAll( );
                // Track down GUID changes for new objects, for results view
                updateNewIDs( item );
            }
            finally {
                // To clean out new objects metadata
                m_mapNewObjects.clear( );
                m_mapNewObjects = null;
                store.dispose( );
            }
        }
    }
    
    /**
     * Applies changes to the current repository.
     */
    private Root applyChanges( MdObjectStore store, String sFQID, String sType,
            String sLocation ) throws ComparisonResultsException, WsAppServerCodeException,
            MdException, RemoteException, ServiceException, WsAppServerFailException,
            ConnectionFactoryException {
        // Recreate object
        String[] saNames = getAttributeValues( sFQID, sType, "Name" );
        String sName = ( sLocation.equals( "T" ) ) ? saNames[1] : saNames[0];
        boolean bChanged = hasObjectChanged( sFQID, sType );
        // An object is treated as new when its FQID holds '$', when it is a changed UniqueKey
        // during the first pass, when it is a changed ForeignKey, or when it is any
        // KeyAssociation; new objects are created fresh rather than updated in place.
        boolean bNew = ( sFQID.indexOf( '$' ) != -1
                || ( ( sType.equals( "UniqueKey" ) && m_bFirstPass && bChanged )
                        || ( sType.equals( "ForeignKey" ) && bChanged ) || ( sType.equals( "KeyAssociation" ) ) ) );
        String sRealFQID;
        if ( bNew == true ) {
            // First attempt
            sRealFQID = ( String )m_mapNewIDs.get( sFQID );
            // First attempt, usually the base same default repository as stored table
            if ( sRealFQID == null ) {
                // With no id mapped yet, the default repository id is passed so the object is
                // created in that repository.
                sRealFQID = Workspace.getWorkspace( ).getDefaultRepositoryId( );
            }
        }
        else {
            // Second attempt
            if ( m_mapProjectIDs != null ) {
                // Existing objects that were checked out are edited through their project
                // repository copy; unmapped ids fall back to the original FQID.
                sRealFQID = ( String )m_mapProjectIDs.get( sFQID );
                if ( sRealFQID == null ) {
                    sRealFQID = sFQID;
                }
            }
            else {
                sRealFQID = sFQID;
            }
        }
        Root mdoObject = ( Root )Workspace.getMdFactory( )
                                          .createComplexMetadataObject( store, sName, sType,
                                                                        sRealFQID );
        if ( bNew ) {
            if ( sType.equals( "PhysicalTable" ) ) {
                ( ( PrimaryType )mdoObject ).setPublicType( "Table" );
                if ( mdoObject instanceof PhysicalTable ) {
                    PhysicalTable table = ( PhysicalTable )mdoObject;
                    table.setMemberType( "DATA" );
                }
                ( ( PrimaryType )mdoObject ).setUsageVersion( OMRPhysicalTable.CURRENT_VERSION.encode( ) );
            }
            else if ( sType.equals( "Column" ) ) {
                ( ( PrimaryType )mdoObject ).setPublicType( "Column" );
                ( ( PrimaryType )mdoObject ).setUsageVersion( OMRColumn.CURRENT_VERSION.encode( ) );
            }
        }
        // Check if recursion - already processed
        if ( m_mapChangedObjects.containsKey( sFQID ) ) return mdoObject;
        m_mapChangedObjects.put( sFQID, null );
        if ( bNew == true ) {
            // Add new mapping to first pass map
            m_mapNewIDs.put( sFQID, mdoObject.getFQID( ) );
            // Placeholder to delete later
            m_mapNewObjects.put( sFQID, mdoObject );
        }
        else {
            // Target location items not changed or updated items not changed
            if ( sLocation.equals( "T" ) || bChanged == false ) return mdoObject;
        }
        // Add new/changed attributes
        Map mapAttrs = new HashMap( );
        String[] saAttrs = getAttributes( sType );
        for ( int iAttr = 0; iAttr < saAttrs.length; iAttr++ ) {
            String sAttr = saAttrs[iAttr];
            // New objects get all attributes; existing objects skip unchanged attributes
            if ( !bNew && hasAttributeChanged( sFQID, sType, sAttr ) == false ) continue;
            // Get correct attribute value to apply
            String[] saValues = getAttributeValues( sFQID, sType, sAttr );
            // Location "T" takes the second value (target side); every other location takes the
            // first value (source side).
            String sValue = ( sLocation.equals( "T" ) ) ? saValues[1] : saValues[0];
            MdObjectAttribute attr = new MdObjectAttribute( sAttr,
                                                            1,
                                                            sValue );
            mapAttrs.put( sAttr, attr );
            // Add activity change to buffer
            addApplyActivityRecordToBuffer( CHANGEACTIVITY, sFQID, sType, sName,
                                            bundle
                                                    .formatString( "ComparisonResultsModel.AttributeChangedActivity.txt",
                                                                   sAttr ),
                                            sFQID, sType, sName );
        }
        mdoObject.setAttrs( mapAttrs );
        // Bring new extensions attributes over, if any
        if ( bNew == true ) {
            List lSrcExtAttrs = getAssociatedExtensions( sFQID );
            List lExtAttrs = mdoObject.getMdObjectAssociation( "Extensions" );
            for ( int a = 0; a < lSrcExtAttrs.size( ); a++ ) {
                // All extension attributes are both new and different
                // since the new object present is just an empty primitive shell
                List row = ( ArrayList )lSrcExtAttrs.get( a );
                String sAttrName = ( String )row.get( 1 );
                String sAttrValue = ( String )row.get( 3 );
                Extension extObject = ( Extension )Workspace.getMdFactory( )
                                                            .createComplexMetadataObject( store,
                                                                                          sAttrName,
                                                                                          "Extension",
                                                                                          Workspace
                                                                                                  .getWorkspace( )
                                                                                                  .getDefaultRepositoryId( ) );
                extObject.setValue( sAttrValue );
                lExtAttrs.add( extObject );
            }
        }
        // Refresh associations and recurse into objects
        String[] saAssocs = getAssociations( sType );
        for ( int iAssoc = 0; iAssoc < saAssocs.length; iAssoc++ ) {
            String sAssoc = saAssocs[iAssoc];
            // Skip foreign keys as they will be handled by original unique key GUID
            if ( sAssoc.equals( "ForeignKeys" ) ) continue;
            // Skip unchanged associations
            if ( bNew == false && hasAssociationChanged( sFQID, sType, sAssoc ) == false )
                continue;
            List lAssocObjects = mdoObject.getMdObjectAssociation( sAssoc );
            // The association is cleared and rebuilt in full, so any entry not returned by
            // getAssociation is dropped.
            lAssocObjects.clear( ); // Changes can be additions and deletions
            String[][] saAssocObjects = getAssociation( sFQID, sType, sAssoc );
            for ( int iAssocObject = 0; iAssocObject < saAssocObjects.length; iAssocObject++ ) {
                String sAssocObjectFQID = saAssocObjects[iAssocObject][0];
                String sAssocObjectType = saAssocObjects[iAssocObject][1];
                String sAssocWhere = saAssocObjects[iAssocObject][2]; // missing or not
                // Don't recurse over association objects marked as deleted
                if ( sAssocWhere.equals( "T" ) == false || isDeleteMissingItems( ) == false ) {
                    Root mdoAssocObject = applyChanges( store, sAssocObjectFQID,
                                                        sAssocObjectType, sAssocWhere );
                    lAssocObjects.add( mdoAssocObject );
                }
                // Add activity change to buffer
                String sAssocObjectName = getAttributeValues( sFQID, sType, "Name" )[ 0 ]; // Name
                                                                                            // or
                                                                                            // original
                                                                                            // name
                                                                                            // (Desc)
                addApplyActivityRecordToBuffer( CHANGEACTIVITY, sFQID, sType, sName,
                                                bundle
                                                        .getString( "ComparisonResultsModel.AssociationChangedActivity.txt" ),
                                                sAssocObjectFQID, sAssocObjectType,
                                                sAssocObjectName );
            }
        }
        return mdoObject;
    }
    
    /**
     * Updates the first pass newIDs Map with new GUIDs if any.
     */
    private void updateNewIDs( Item item ) throws ComparisonResultsException,
            WsAppServerCodeException {
        try {
            // Update the first pass map if new FQIDs just came in
            Iterator iterKeys = m_mapNewObjects.keySet( ).iterator( );
            // Each row is {metadata type, original id, real id}, the three columns substituteNewID
            // feeds into its DATALINES.
            String[][] saIDs = new String[ m_mapNewObjects.keySet( ).size( ) ] [ 3 ];
            int iID = 0;
            while ( iterKeys.hasNext( ) ) {
                String sOrigID = ( String )iterKeys.next( );
                Root mdo = ( Root )m_mapNewObjects.get( sOrigID );
                String sRealID = mdo.getFQID( );
                saIDs[iID][0] = mdo.getCMetadataType( );
                saIDs[iID][1] = sOrigID;
                saIDs[iID][2] = sRealID;
                iID++;
                // Add to the global map for future editor page refresh
                m_mapNewIDs.put( sOrigID, sRealID );
                // Replace the original ID with the real ID in the changes map
                m_mapChangedObjects.remove( sOrigID );
                m_mapChangedObjects.put( sRealID, null );
                // Map first pass items to new GUIDs for second pass
                if ( sOrigID.equals( item.m_sFQID ) ) {
                    item.m_sFQID = sRealID;
                }
            }
            // Update values in the Model Result dataset
            substituteNewID( saIDs );
        }
        catch ( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
        }
    }
    
    // ----------------------------------------------------------
    // Runnable implementation to move apply changes to separate thread
    // ----------------------------------------------------------
    
    private class ApplyRunnable implements Runnable {
        private OpRequestUI m_op;
        private boolean m_bStop;
        // Return variables
        private boolean m_bSuccess;
        private boolean m_bCodegenError;
        private String m_sCodegenErrorMessage;
        
        public ApplyRunnable( OpRequestUI op ) {
            m_op = op;
        }
        
        @Override
        public void run( ) {
            try {
                // Process items which require being added/changed first
                m_bFirstPass = true;
                // The first pass creates or updates objects and records new ids; the second
                // relinks foreign keys using those ids.
                Integer n = new Integer( m_lApplyItems.size( ) );
                String sPass = bundle.getString( "ComparisonResultsModel.ApplyingChangeFirstPass.txt" );
                for ( int iItem = 0; iItem < m_lApplyItems.size( ); iItem++ ) {
                    Integer i = new Integer( iItem + 1 );
                    m_op
                            .setMessage( bundle.formatString( "ComparisonResultsModel.ApplyingChangeMessage.fmt.txt",
                                                              i, n, sPass ) );
                    Item item = ( Item )m_lApplyItems.get( iItem );
                    applyChangesFirstPass( item );
                    // The stop flag is checked only after each item, so the current item always
                    // finishes.
                    if ( m_bStop ) break;
                }
                // Second pass to substitute changes no longer having missing items
                m_bFirstPass = false;
                sPass = bundle.getString( "ComparisonResultsModel.ApplyingChangeSecondPass.txt" );
                for ( int iItem = 0; iItem < m_lApplyItems.size( ); iItem++ ) {
                    Integer i = new Integer( iItem + 1 );
                    m_op
                            .setMessage( bundle.formatString( "ComparisonResultsModel.ApplyingChangeMessage.fmt.txt",
                                                              i, n, sPass ) );
                    Item item = ( Item )m_lApplyItems.get( iItem );
                    applyChangesSecondPass( item );
                    if ( m_bStop ) break;
                }
                // Changes applied?
                if ( m_bStop == false ) {
                    m_bSuccess = true;
                }
            }
            catch ( ComparisonResultsException ex ) {
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch ( WsAppServerCodeException ex ) {
                m_bCodegenError = true;
                m_sCodegenErrorMessage = ex.getLocalizedMessage( );
            }
            catch ( MdException ex ) {
                MessageUtil.displayMetadataExceptionMessage( ex, "Accessing" );
            }
            catch ( RemoteException re ) {
                Workspace.handleRemoteException( re );
            }
            catch ( WsAppServerFailException ex ) {
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch ( ServiceException ex ) {
                Workspace.handleServiceException( ex );
            }
            catch ( ConnectionFactoryException ex ) {
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
        }
        
        public void stop( ) {
            m_bStop = true;
        }
        
        public boolean wasSuccessful( ) {
            return m_bSuccess;
        }
        
        public boolean codegenError( ) {
            return m_bCodegenError;
        }
        
        public String getCodegenErrorMessage( ) {
            return m_sCodegenErrorMessage;
        }
        
    }
    
    //
    // Utility classes
    //
    private static final class Item {
        // Instance variables
        protected String m_sFQID;
        protected String m_sOrigFQID;
        protected String m_sType;
        protected String m_sLocation;
        protected boolean m_bChanged;
        protected String m_sName;
        protected String m_sLockedByFQID;
        protected String m_sLockedByName;
        
        // Constructor
        public Item( String[] saValues, ComparisonResultsModel mdl )
                throws WsAppServerCodeException, MdException, RemoteException,
                ComparisonResultsException {
            m_sFQID = saValues[0];
            m_sOrigFQID = saValues[0];
            m_sType = saValues[1];
            m_sLocation = saValues[2];
            m_bChanged = mdl.hasObjectChanged( m_sFQID, m_sType );
            // Name or original name (Desc)
            String[] saNames = mdl.getAttributeValues( m_sFQID,
                                                       m_sType,
                                                       "Name" );
            m_sName = saNames[0];
            // Falls back to the second value when the first name is empty.
            if ( m_sName == null || m_sName.length( ) == 0 ) m_sName = saNames[1];
        }
        
        @Override
        public String toString( ) {
            return m_sName;
        }
    }
    
    // ----------------------------------------------------------
    // Activity log macro methods: bridges UI to activity log tracking
    // ----------------------------------------------------------
    
    /**
     * Appends a SAS activity record macro call to the buffered apply activity code.
     */
    private void addApplyActivityRecordToBuffer( String activityCode, String strFQID,
            String type, String name, String desc, String parentFQID, String parentType,
            String parentName ) throws MdException, WsAppServerFailException, RemoteException,
            ServiceException, ConnectionFactoryException {
        m_applyActivityCode.append( m_code.getInsertIntoActivityTableMacroCall( m_GUID,
                                                                                activityCode,
                                                                                strFQID,
                                                                                type,
                                                                                name,
                                                                                desc,
                                                                                parentFQID,
                                                                                parentType,
                                                                                parentName,
                                                                                Workspace
                                                                                        .getWorkspace( )
                                                                                        .getUsername( ) ) );
    }
    
    /**
     * Submits the generated repository apply activity log macro calls to the appserver.
     */
    private void submitApplyActivityToLog( ) {
        try {
            m_appServer.submitSASCode( m_applyActivityCode.toString( ) );
        }
        catch ( WsAppServerFailException e ) {
            MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
        }
        catch ( WsAppServerCodeException e ) {
            showSASLogDialog( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
        }
    }
    
    // ----------------------------------------------------------
    // Utilities
    // ----------------------------------------------------------
    
    /**
     * Removes the custom file object from the object store. Used when the file has been
     * deleted or unassigned from the repository.
     */
    public void removeCustomFileFromStore( ) throws MdException, RemoteException {
        String strTemplate = "<File><PropertySets><SetProperties><OwningType/></SetProperties><Properties><OwningType/></Properties></PropertySets></File>";
        m_store.removeObjectFromStore( m_oCustomFile, strTemplate );
    }
    
    /** Helper method to compose version suffix to data set names */
    protected String suffixVersion( String prefix ) throws WsAppServerCodeException,
            MdException, RemoteException, ComparisonResultsException {
        StringBuffer sbValue = new StringBuffer( prefix );
        sbValue.append( Integer.toString( getComparisonIdentifier( ) ) );
        return sbValue.toString( );
    }
    
    /** Helper method to return SAS data sets wrapped as ArrayList of Column Values */
    private List getSASDatasetAsList( String datasetName, String libRef ) throws SQLException,
            WsAppServerFailException, WsAppServerCodeException, MdException,
            RemoteException, ComparisonResultsException {
        StringBuffer code = new StringBuffer( );
        code.append( "Select * from " ).append( libRef ).append( "." );
        code.append( suffixVersion( datasetName ) ).append( "\n" );
        return getSASDatasetFromSelectStatement( code.toString( ) );
    }
    
    /**
     * Returns the resulting SAS data set as a list of lists containing the current row
     * values.
     * 
     * @return List
     */
    private List getSASDatasetFromSelectStatement( String selectStatement )
            throws ComparisonResultsException, MdException, RemoteException,
            WsAppServerCodeException {
        // Initialize
        ResultSetMetaData metadata = null;
        int colCount = 0;
        // assignLibrary runs twice here; the call has no effect once the libref is assigned.
        assignLibrary( );
        // Use an ArrayList
        ArrayList alColumns = new ArrayList( 50 );
        assignLibrary( );
        try {
            // Submit
            MVAResultSet rsltSet = m_appServer.submitSQLStatement( selectStatement );
            if ( rsltSet != null ) {
                // Setup
                metadata = rsltSet.getMetaData( );
                colCount = metadata.getColumnCount( );
                // Get the values
                while ( rsltSet.next( ) ) {
                    // Create an ArrayList per row
                    ArrayList alRow = new ArrayList( colCount );
                    for ( int i = 1; i <= colCount; i++ ) {
                        String value = rsltSet.getString( i );
                        // Values are trimmed, and null values stay null in the row.
                        if ( value != null ) {
                            value = value.trim( );
                        }
                        alRow.add( value );
                    }
                    // Add the row to data list
                    alColumns.add( alRow );
                }
                rsltSet.close( );
            }
            return alColumns;
        }
        catch ( SQLException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
    }
    
    /**
     * Submits all the attributes found in the etls_atts table as an ArrayList. It converts
     * a SQL result set into an ArrayList.
     * 
     * @return ArrayList - Can be accessed as follows: <br/>
     *         List row = (List)lAttributess.get(x); attributeName = (String) row.get(0);
     *         sourceValue = (String) row.get(1); targetValue = (String) row.get(2);
     */
    private List getArrayListOfAttributes( ) throws WsAppServerCodeException, MdException,
            RemoteException, ComparisonResultsException {
        // Initialize
        ResultSetMetaData m_metadata = null;
        int colCount = 0;
        // Use an ArrayList
        ArrayList lAttributes = new ArrayList( 50 );
        StringBuffer sbSubmitStmt = new StringBuffer( );
        sbSubmitStmt.append( "Select * from " );
        sbSubmitStmt.append( suffixVersion( ATTRIBUTESDATASET ) );
        sbSubmitStmt.append( "\n" );
        assignLibrary( );
        // Submit
        MVAResultSet rsltSet = null;
        try {
            rsltSet = m_appServer.submitSQLStatement( sbSubmitStmt.toString( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        if ( rsltSet != null ) {
            try {
                // Setup
                m_metadata = rsltSet.getMetaData( );
                colCount = m_metadata.getColumnCount( );
                // Get the values
                while ( rsltSet.next( ) ) {
                    // Create an ArrayList per row
                    ArrayList alRow = new ArrayList( colCount );
                    for ( int i = 1; i <= colCount; i++ ) {
                        String value = rsltSet.getString( i );
                        if ( value != null ) {
                            value = value.trim( );
                        }
                        alRow.add( value );
                    }
                    // Add the row to the data list
                    lAttributes.add( alRow );
                }
                rsltSet.close( );
            }
            catch ( SQLException e ) {
                throw new ComparisonResultsException( e.getLocalizedMessage( ) );
            }
        }
        return lAttributes;
    }
    
    /**
     * Ensures that getAttributes has been run for the specified FQID
     */
    private void runGetAttributesMacro( String fqid, String metadataType )
            throws ComparisonResultsException, WsAppServerCodeException {
        try {
            StringBuffer code = new StringBuffer( );
            code.append( "%getAttributes(\"" ).append( fqid ).append( "\", " ).append( metadataType ).append( ", " ).append( "&caseSensitive" ).append( ");\n" );
            m_appServer.submitSASCode( code.toString( ) );
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
    }
    
    /**
     * Retrieves the application server associated with the m_library.
     * 
     * @return WsAppServer
     */
    private WsAppServer findAppServer( SASLibrary library ) throws MdException, RemoteException {
        // Get the list of servers that belong to the library's location
        // If none, or more than 1, use the default;
        // otherwise, use the Server component
        ServerContext server = null;
        String defaultServerId = WsAppServer.getDefaultAppServerFQID( );
        if ( library != null ) {
            List alservers = library.getDeployedComponents( );
            if ( alservers.isEmpty( ) ) {
                // An empty default server id, with no deployed servers, creates a default app
                // server.
                if ( defaultServerId.length( ) == 0 ) {
                    return WsAppServer.createDefaultAppServer( true );
                }
                else {
                    // Use the default server id
                    server = ( ServerContext )Workspace.getMdFactory( )
                                                       .createComplexMetadataObject( m_store,
                                                                                     null,
                                                                                     "",
                                                                                     "ServerContext",
                                                                                     defaultServerId );
                    return WsAppServer.createAppServer( server );
                }
            }
            else // 1 or more
            {
                if ( alservers.size( ) == 1 ) {
                    return WsAppServer.createAppServer( ( ServerContext )alservers.get( 0 ) );
                }
                else {
                    // With several servers, the default is used when it is one of them; otherwise
                    // the first one is.
                    if ( defaultServerId.length( ) != 0 ) {
                        for ( int i = 0; i < alservers.size( ); i++ ) {
                            ServerContext iServer = ( ServerContext )alservers.get( i );
                            if ( iServer.getFQID( ).equalsIgnoreCase( defaultServerId ) ) {
                                return WsAppServer.createAppServer( iServer );
                            }
                        }
                        // Not found - use first server anyway
                        return WsAppServer.createAppServer( ( ServerContext )alservers.get( 0 ) );
                    }
                    else {
                        // Point to first server
                        return WsAppServer.createAppServer( ( ServerContext )alservers.get( 0 ) );
                    }
                }
            }
        }
        else {
            return null;
        }
    }
    
    /**
     * Makes sure the m_library is assigned
     */
    protected void assignLibrary( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException {
        if ( m_library == null ) return;
        try {
            if ( m_appServer.isLibrefAssigned( getLibraryReference( ) ) == false ) {
                m_appServer.assignLibref( m_library );
            }
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
        catch ( WsAppServerLibraryException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
    }
    
    /**
     * Receives the name of a SAS table and verifies that the table exists in the assigned
     * library
     * 
     * @return boolean
     */
    protected boolean hasSASTable( String datasetName ) throws ComparisonResultsException,
            MdException, RemoteException, WsAppServerCodeException {
        boolean bControllerTables = false;
        try {
            assignLibrary( );
            String filename = m_appServer.getPathToFile( getLibraryReference( ), datasetName )
                    + ".sas7bdat";
            bControllerTables = m_appServer.doesFileExist( filename );
            return bControllerTables;
        }
        catch ( GenericError e ) {
            return false;
        }
        catch ( WsAppServerFailException e ) {
            throw new ComparisonResultsException( e.getLocalizedMessage( ) );
        }
    }
    
    /**
     * Displays the SAS Log dialog.
     */
    public void showSASLogDialog( ) {
        showSASLogDialog( bundle
                .getString( "ComparisonResultsModel.RunSuccessfulViewLog.txt" ),
                          JOptionPane.INFORMATION_MESSAGE );
    }
    
    /**
     * Displays the SAS Log dialog with a specific message.
     * 
     * @param message
     */
    public void showSASLogDialog( String message, int iMessageType ) {
        int choice = MessageUtil.displayMessage( message, iMessageType,
                                                 JOptionPane.YES_NO_OPTION );
        if ( choice == JOptionPane.YES_OPTION ) {
            SASLogDialog dlg = new SASLogDialog( Workspace.getWorkspace( ),
                    bundle.getString( "ComparisonResultsModel.SASLog.title.txt" ), true,
                    m_appServer );
            dlg.show( );
        }
    }
    
    /**
     * Provides a UI for viewing SAS Output.
     */
    protected void showSASOutputDialog( ) {
        SASOutputDialog dialog = new SASOutputDialog( Workspace.getWorkspace( ), bundle
                .getString( "ComparisonResultsModel.SASOutput.title.txt" ), true, m_appServer );
        dialog.show( );
    }
    
    /**
     * Create the root tree for the comparison result.
     * 
     * @param name
     * @param store
     * @param reposId
     */
    private Tree createMainTree( String name, MdObjectStore store, String reposId )
            throws MdException, RemoteException {
        // Characters 9 to 16 of the repository id (8 characters) are used as the repository part
        // for new objects; a shorter id throws.
        String repos = reposId.substring( 9, 17 );
        Tree tree = ( Tree )Workspace.getMdFactory( )
                                     .createComplexMetadataObject( store,
                                                                   name,
                                                                   "Tree",
                                                                   repos );
        tree.setTreeType( TREETYPE );
        // Assign a GUID to the main tree
        m_GUID = GUID.newGUID( );
        PropertyHandler props = new PropertyHandler( tree, CRDUNIQUEIDENTIFIER, true );
        props.setSpecificProperty( CRDUNIQUEIDENTIFIER, m_GUID );
        // Create person object and connect with tree and responsible party
        Person oPerson = ( Person )Workspace.getMdFactory( )
                                            .createComplexMetadataObject( store,
                                                                          Workspace
                                                                                  .getWorkspace( )
                                                                                  .getUsername( ),
                                                                          "Person",
                                                                          Workspace
                                                                                  .getWorkspace( )
                                                                                  .getMyIdentityID( ) );
        if ( oPerson != null ) {
            m_personName = oPerson.getName( );
        }
        else {
            m_personName = bundle
                    .getString( "ComparisonResultsModel.GeneralObject.Name.txt" );
        }
        // Use a prefix key for locale
        String rpName = bundle.formatString( "ComparisonResultsModel.ObjectName.txt",
                                             m_personName );
        ResponsibleParty reponsParty = ( ResponsibleParty )Workspace.getMdFactory( )
                                                                    .createComplexMetadataObject( store,
                                                                                                  rpName,
                                                                                                  "ResponsibleParty",
                                                                                                  repos );
        reponsParty.setRole( "OWNER" );
        if ( oPerson != null ) {
            reponsParty.getPersons( ).add( oPerson );
        }
        tree.getResponsibleParties( ).add( reponsParty );
        return tree;
    }
    
    /**
     * Creates the source file object and adds it to the comparison result tree.
     */
    private void createSourceFileAndAddToTree( ) throws MdException, RemoteException {
        String reposId = m_reposId.substring( 9, 17 );
        // Source file object
        File file = ( File )Workspace.getMdFactory( )
                                     .createComplexMetadataObject( m_store,
                                                                   bundle
                                                                           .formatString( "ComparisonResultsModel.ObjectName.txt",
                                                                                          m_sourceName ),
                                                                   "File",
                                                                   reposId );
        file.setTextRole( SOURCEFILETEXTROLE );
        file.setFileName( m_sourceName );
        file.setFileExtension( m_sourceExtension );
        // Server context object (may be null if using local file system)
        if ( m_sourceServerContextFQID != null ) {
            ServerContext server = ( ServerContext )Workspace.getMdFactory( )
                                                             .createComplexMetadataObject( ( MdObjectStore )m_oTree.getObjectStore( ),
                                                                                           null,
                                                                                           "",
                                                                                           "ServerContext",
                                                                                           m_sourceServerContextFQID );
            file.getDeployedComponents( ).add( server );
        }
        // Directory object
        Directory dir = ( Directory )Workspace.getMdFactory( )
                                              .createComplexMetadataObject( m_store,
                                                                            m_sourcePath,
                                                                            "Directory",
                                                                            reposId );
        dir.setDirectoryName( m_sourcePath );
        file.getUsingPackages( ).add( dir );
        // Add file object to comparison result tree
        m_oTree.getMembers( ).add( file );
    }
    
    /**
     * Creates the custom file (if used) object and adds it to the comparison result tree.
     */
    protected void createCustomFileAndAddToTree( ) throws MdException, RemoteException {
        String reposId = m_reposId.substring( 9, 17 );
        // Custom file object
        File file = ( File )Workspace.getMdFactory( )
                                     .createComplexMetadataObject( m_store,
                                                                   bundle
                                                                           .formatString( "ComparisonResultsModel.ObjectName.txt",
                                                                                          m_customName ),
                                                                   "File",
                                                                   reposId );
        file.setTextRole( CUSTOMEFFTEXTROLE );
        file.setFileName( m_customName );
        PropertyHandler props = new PropertyHandler( file,
                                                     CUSTOMEFFDELIMITER,
                                                     true );
        props.setSpecificProperty( CUSTOMEFFDELIMITER, m_customDelimiter );
        // Add file object to comparison result tree
        m_oTree.getMembers( ).add( file );
    }
    
    /**
     * Returns the file object using the specified type.
     * 
     * @param type
     * @return File
     * @throws MdException
     * @throws RemoteException
     */
    private File getFileFromTree( String type ) throws MdException, RemoteException {
        List members = m_oTree.getMembers( );
        for ( int i = 0; i < members.size( ); i++ ) {
            // Create a root entity object for generic MD objects
            Root member = ( Root )members.get( i );
            if ( member.getCMetadataType( ).equalsIgnoreCase( "File" )
                    && ( ( File )member ).getTextRole( ).equals( type ) ) {
                return ( File )member;
            }
        }
        return null;
    }
    
    /**
     * Creates the target location tree object and adds it to the root comparison result
     * tree object.
     */
    private void addTargetLocationAndGroupToTree( ) throws MdException, RemoteException {
        String reposId = m_reposId.substring( 9, 17 );
        // Target location sub tree
        Tree tree = ( Tree )Workspace.getMdFactory( )
                                     .createComplexMetadataObject( ( MdObjectStore )m_oTree.getObjectStore( ),
                                                                   bundle
                                                                           .formatString( "ComparisonResultsModel.ObjectName.txt",
                                                                                          bundle
                                                                                                  .getString( "ComparisonResultsModel.TargetTree.txt" ) ),
                                                                   "Tree",
                                                                   reposId );
        tree.setTreeType( TARGETLOCTREETYPE );
        tree.setParentTree( m_oTree );
        // Set the target location in the sub tree
        tree.getMembers( ).add( m_targetLocation );
        // Set the target group if it has been selected
        if ( m_targetGroup != null ) {
            tree.getMembers( ).add( m_targetGroup );
        }
    }
    
    /**
     * Returns the target location using the target location tree. Notes: The returned
     * object may be a Server component or a SAS library.
     * 
     * @return Root
     * @throws MdException
     * @throws RemoteException
     */
    private Root getTargetLocationFromTree( ) throws MdException, RemoteException {
        // Iterate for target location sub-tree
        List subTrees = m_oTree.getSubTrees( );
        Tree oTree = null;
        for ( int i = 0; i < subTrees.size( ); i++ ) {
            Tree tree = ( Tree )subTrees.get( i );
            if ( tree.getTreeType( ).equalsIgnoreCase( TARGETLOCTREETYPE ) ) {
                oTree = tree;
                break;
            }
        }
        // Return target location
        if ( oTree != null ) {
            List members = oTree.getMembers( );
            for ( int j = 0; j < members.size( ); j++ ) {
                // Create a root entity object for generic MD objects
                Root object = ( Root )members.get( j );
                if ( !object.getCMetadataType( ).equalsIgnoreCase( "Tree" ) ) {
                    return object;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the target group from the target location tree, if used.
     * 
     * @return Tree
     * @throws MdException
     * @throws RemoteException
     */
    private Tree getTargetGroupFromTree( ) throws MdException, RemoteException {
        // Iterate for target location sub-tree
        List subTrees = m_oTree.getSubTrees( );
        Tree foundTree = null;
        for ( int i = 0; i < subTrees.size( ); i++ ) {
            Tree tree = ( Tree )subTrees.get( i );
            if ( tree.getTreeType( ).equalsIgnoreCase( TARGETLOCTREETYPE ) ) {
                foundTree = tree;
                break;
            }
        }
        // Return target group, if assigned
        if ( foundTree != null ) {
            List members = foundTree.getMembers( );
            for ( int j = 0; j < members.size( ); j++ ) {
                // Create a root entity object for generic MD objects
                Root object = ( Root )members.get( j );
                if ( object.getCMetadataType( ).equalsIgnoreCase( "Tree" ) ) {
                    return ( Tree )object;
                }
            }
        }
        return null;
    }
    
    /**
     * Creates the library tree object and adds it to the root comparison result tree
     * object.
     */
    private void addLibraryToTree( ) throws MdException, RemoteException {
        String reposId = m_reposId.substring( 9, 17 );
        // Library sub tree
        Tree tree = ( Tree )Workspace.getMdFactory( )
                                     .createComplexMetadataObject( ( MdObjectStore )m_oTree.getObjectStore( ),
                                                                   bundle
                                                                           .formatString( "ComparisonResultsModel.ObjectName.txt",
                                                                                          bundle
                                                                                                  .getString( "ComparisonResultsModel.CRDLibraryTree.txt" ) ),
                                                                   "Tree",
                                                                   reposId );
        tree.setTreeType( LIBRARYTREETYPE );
        tree.setParentTree( m_oTree );
        // Set the library in the sub tree
        tree.getMembers( ).add( m_library );
    }
    
    private void setLibraryPath( ) throws MdException, RemoteException {
        String path = "";
        AssociationList alDirectories = m_library.getUsingPackages( );
        if ( !alDirectories.isEmpty( ) ) {
            Directory dir = ( Directory )alDirectories.get( 0 );
            path = dir.getDirectoryName( );
        }
        // The path always ends in "/"; with no directory it is just "/".
        m_libraryPath = path + "/";
    }
    
    /**
     * Returns the SAS library using the library tree.
     * 
     * @return SASLibrary
     * @throws MdException
     * @throws RemoteException
     */
    private SASLibrary getLibraryFromTree( ) throws MdException, RemoteException {
        // Iterate for library sub-tree
        List subTrees = m_oTree.getSubTrees( );
        Tree oTree = null;
        for ( int i = 0; i < subTrees.size( ); i++ ) {
            Tree tree = ( Tree )subTrees.get( i );
            if ( tree.getTreeType( ).equalsIgnoreCase( LIBRARYTREETYPE ) ) {
                oTree = tree;
                break;
            }
        }
        // Return SASLibrary
        if ( oTree != null ) {
            List members = oTree.getMembers( );
            if ( !members.isEmpty( ) ) {
                return ( SASLibrary )members.get( 0 );
            }
        }
        return null;
    }
    
    /**
     * Retrieves the GUID from the main comparison result tree root object.
     */
    private void getGUIDFromTree( ) throws MdException, RemoteException {
        PropertyHandler props = new PropertyHandler( m_oTree, CRDUNIQUEIDENTIFIER, true );
        m_GUID = props.getSpecificOptionValue( CRDUNIQUEIDENTIFIER );
    }
    
    /**
     * Adds all options for the comparison to the tree.
     */
    protected void addAllOptionsToTree( ) throws MdException, RemoteException {
        PropertyHandler props = new PropertyHandler( m_oTree, OPTIONS, true );
        props.setSpecificProperty( DELTAONLY, m_deltasOption );
        props.setSpecificProperty( IGNORECASE, m_ignoreCaseOption );
        props.setSpecificProperty( RECOMPAREOVERWRITE, m_recompareOverwrite );
        // Add the ETLS version
        props.setSpecificProperty( ETLSVERSIONROLE, ETLSVERSION );
        if ( m_bCustomDictionary ) {
            props.setSpecificProperty( USECUSTOMDICTIONARY, m_customOption );
            props.setSpecificProperty( AUTOADDTOCUSTOMEFF, m_autoAddOption );
        }
    }
    
    /**
     * Retrieves all options for the comparison from the tree.
     */
    private void getOptionsFromTree( ) throws MdException, RemoteException {
        PropertyHandler props = new PropertyHandler( m_oTree, OPTIONS, true );
        m_deltasOption = props.getSpecificOptionValue( DELTAONLY );
        // Missing options default to YES for delta-only and ignore-case, and to NO for the rest.
        if ( m_deltasOption.length( ) == 0 ) {
            m_deltasOption = "YES";
        }
        m_ignoreCaseOption = props.getSpecificOptionValue( IGNORECASE );
        if ( m_ignoreCaseOption.length( ) == 0 ) {
            m_ignoreCaseOption = "YES";
        }
        m_recompareOverwrite = props.getSpecificOptionValue( RECOMPAREOVERWRITE );
        if ( m_recompareOverwrite.length( ) == 0 ) {
            m_recompareOverwrite = "NO";
        }
        m_customOption = props.getSpecificOptionValue( USECUSTOMDICTIONARY );
        if ( m_customOption.length( ) == 0 ) {
            m_customOption = "NO";
        }
        m_autoAddOption = props.getSpecificOptionValue( AUTOADDTOCUSTOMEFF );
        if ( m_autoAddOption.length( ) == 0 ) {
            m_autoAddOption = "NO";
        }
        m_etlsVersion = props.getSpecificOptionValue( ETLSVERSIONROLE );
    }
    
    private String getCustomExternalFormatFileDelimiter( File file ) throws MdException,
            RemoteException {
        PropertyHandler props = new PropertyHandler( file, CUSTOMEFFDELIMITER, true );
        return props.getSpecificOptionValue( CUSTOMEFFDELIMITER );
    }
    
    /**
     * Adds all Bridge options to the tree.
     */
    private void addAllBridgeOptionsToTree( ) throws MdException, RemoteException {
        PropertyHandler props = new PropertyHandler( m_oTree, BRIDGES, true );
        // The outer loop repeats the same writes once per entry; each pass sets every option in
        // insertion order.
        for ( int i = 0; i < m_bridgeOptions.size( ); i++ ) {
            Set optKeys = m_bridgeOptions.keySet( );
            Iterator itr = optKeys.iterator( );
            // Use LinkedHashMap to maintain insertion order
            while ( itr.hasNext( ) ) {
                String optName = ( String )itr.next( );
                props.setSpecificProperty( optName, ( String )m_bridgeOptions.get( optName ) );
            }
        }
        props = new PropertyHandler( m_oTree, BRIDGENAME, true );
        props.setSpecificProperty( BRIDGENAME, m_bridgeName );
    }
    
    /**
     * Retrieves all Bridge options and the Bridge name from the tree.
     */
    private void getAllBridgeOptionsFromTree( ) throws MdException, RemoteException {
        PropertyHandler props = new PropertyHandler( m_oTree, BRIDGES, true );
        List alProps = props.getPropertyList( );
        // With no stored bridge properties, m_bridgeOptions keeps its earlier value.
        if ( alProps != null && alProps.isEmpty( ) == false ) {
            // Use LinkedHashMap to maintain insertion order
            m_bridgeOptions = new LinkedHashMap( alProps.size( ) );
            for ( int i = 0; i < alProps.size( ); i++ ) {
                Property property = ( Property )alProps.get( i );
                m_bridgeOptions.put( property.getName( ), property.getDefaultValue( ) );
            }
        }
        props = new PropertyHandler( m_oTree, BRIDGENAME, true );
        m_bridgeName = props.getSpecificOptionValue( BRIDGENAME );
    }
    
    private void moveSourceXSLMapFile( ) {
        moveXSLMapToWorkArea( SOURCETOCAMAPFILE );
    }
    
    private void moveTargetXSLMapFile( ) {
        // SAS library target
        if ( isSASLibraryTargetLocation( ) ) {
            moveXSLMapToWorkArea( TARGETTOCAMAPFILE );
        }
        // DBMS target
        else {
            moveXSLMapToWorkArea( DBTARGETTOCAMAPFILE );
        }
    }
    
    private void moveXSLMapToWorkArea( String xslFileName ) {
        try {
            String filename = "com/ralnoro/wadmin/changeanalysis/res/" + xslFileName;
            URL url = XMLUtility.urlFromFile( filename );
            InputStream inputStream = url.openStream( );
            BufferedReader ds = new BufferedReader( new InputStreamReader( inputStream ) );
            String strXML = "";
            String buf = null;
            while ( true ) {
                buf = ds.readLine( );
                if ( buf == null ) break;
                // Lines are joined with no newline between them.
                strXML = strXML + buf;
            }
            String path = getLibraryPath( );
            writeTextFileToWorkArea( strXML, xslFileName, path );
            // Signal the mapping file has been moved
            if ( xslFileName.equalsIgnoreCase( SOURCETOCAMAPFILE ) ) {
                m_bSourceMappingFileMoved = true;
            }
            else {
                m_bTargetMappingFileMoved = true;
            }
        }
        catch ( IOException e ) {
            MessageUtil.displayMessage( e.toString( ), JOptionPane.ERROR_MESSAGE );
            // Turn off flag the mapping file has been moved
            if ( xslFileName.equalsIgnoreCase( SOURCETOCAMAPFILE ) ) {
                m_bSourceMappingFileMoved = false;
            }
            else {
                m_bTargetMappingFileMoved = false;
            }
        }
    }
    
    // Writes a xml file to the work area directory
    protected void writeSourceXMLFileToWorkArea( ) throws WsAppServerCodeException, MdException,
            RemoteException, ComparisonResultsException {
        // Format the OMI XML document for the source
        StringBuffer sbXML = new StringBuffer( );
        sbXML.append( "<GetMetadataObjects><Objects>" )
             .append( m_sourceOMIXML )
             .append( "</Objects></GetMetadataObjects>" );
        // Write the file to the work area
        assignLibrary( );
        // The file name ends with the comparison identifier, for example "SourceOMI7.xml" when the
        // identifier is 7.
        String name = getXMLFilename( SOURCEOMIFILENAME );
        String qualifiedName = getLibraryPath( ) + name;
        setSourceOMIXMLFileName( qualifiedName );
        writeTextFileToWorkArea( sbXML.toString( ), name, getLibraryPath( ) );
    }
    
    // Writes a text file to the work area directory
    private void writeTextFileToWorkArea( String strWrite, String filename, String dirName ) {
        try {
            // Convert the text into bytes using the server encoding
            byte[] convertedFile = m_appServer.convertToBinaryUsingServerEncoding( strWrite );
            // Write the file to the work area
            StringBuffer fullName = new StringBuffer( dirName );
            fullName.append( filename );
            m_appServer.writeBinaryFile( convertedFile, fullName.toString( ), "" );
        }
        catch ( WsAppServerFailException e ) {
            MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
        }
        catch ( GenericError e ) {
            MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
        }
        catch ( UnsupportedEncodingException e ) {
            MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
        }
    }
    
    /**
     * Returns a list of extension attributes that are associated with the specified
     * object.
     * 
     * @param sFQID
     * @return List
     */
    public List getAssociatedExtensions( String sFQID ) throws WsAppServerCodeException,
            MdException, RemoteException, ComparisonResultsException {
        // Select on unique ID key in the dataset
        String libRef = getLibraryReference( );
        StringBuffer code = new StringBuffer( );
        code.append( "Select * from " );
        code.append( libRef );
        code.append( "." );
        code.append( suffixVersion( "etls_sextension" ) );
        code.append( " where obj_ref=\"" );
        code.append( sFQID );
        code.append( "\"" );
        code.append( "\n" );
        List tables = getSASDatasetFromSelectStatement( code.toString( ) );
        return tables;
    }
    
}
