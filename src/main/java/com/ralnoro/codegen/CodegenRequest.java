package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OrderByClause;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformVersionInterface;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.ParametersInterface;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to contain data needed for code generation request
 * and source code returned to the code generator caller
 *
 */
public class CodegenRequest {

	private static WAdminResource bundle = com.ralnoro.workspace.WAdminResource.getBundle(CodegenRequest.class);
	/* declarations */
	private CMetadata		        m_Metadata;
	private StringBuffer		        m_GeneratedSource;
	private CodegenWaitThread	     m_CodegenWait;
	private boolean		            m_CodegenFinished;
	private boolean		            m_synchRequest;
    private HashMap                      m_mapGeneratedParallelMacros;
    private int                         m_status;
	private int				        m_scope;
	private String			        m_errorMsg;
	private SASCodeGeneration  	     m_SASCodeGen;
	private HashMap		            m_ObjectList;
    private Set                        m_ContextList;
    private HashMap                      m_libraryContextList;
    private AppServer					m_Server;
    private WsAppServer                 m_WsAppServer;
	private List					    m_hostList;
	private ServerContext		        m_host;
    private HashMap                      m_globalData;
    private int                         m_numIndents = 0;
    private String                      m_indentString = "";
    private boolean                     m_JCLCode = false;
    private HashMap                      m_commentLabelMap;
    private AbstractTransformation                 m_currentTransformation;
    private CodeGenUtil                  m_codegenCache;
    private boolean                     m_parallelOn = false;
    private int                         m_parallelNestLevels = -1; //default unknown
    private boolean                     m_pipingOn = false;
    private Stack                       m_currentParallelTaskStack;
    private int                         m_processNumber = -1;
    private HashMap                    m_workTablesMap;
    private HashMap                    m_loopMap;
    private boolean                    m_unIndentJobCode = true;
    private ParametersInterface        m_parametersInterface = null;
    private boolean                    m_generateParameterDefaults = true;
    private List                       m_lstXMLTableStreamFQIDs = null;
	/* Macro variables to be set up on a remote session, keyed by upper-cased name. */
	private HashMap                     m_remoteMacroVariables;
	private boolean                     m_inRemoteSubmit = false;
	private HashMap                     m_jobStatus;
	private Stack                       m_currentJob;
    private Stack                       m_currentLoop; //set/removed when Loop steps are handled
    private boolean                     m_throwExceptions = true; // when false, errors are written as comments instead of thrown
    private boolean                     m_bGenerateDebugSetting = true;
    public  String                     m_serverID;

	private static final int    BUFFER_SIZE = 6144;
	
	public static final int     GENSelfOnly = 0;
	public static final int     GENAll = 1;
	public static final boolean SYNCHRONOUS = true;
	public static final boolean ASYNCHRONOUS = false;
	public static final String CASE = "Case";
	public static final String SPECIAL_CHAR = "SpecChar";
	public static final String VALID_VARNAME =  "ValidVarName";
	public static final String PREVIOUS_CASE = "prevCase";
	public static final String PREVIOUS_SPECIAL_CHAR = "prevSpecChar";
	public static final String TRANSFER_STEP = "TransferStep";
	public static final String CONTENTS_STEP = "ContentsStep";
    public static final String MACRO_VARS = "Macro Variables";
    public static final String PROCESS_STATS = "Process Stats";
    public static final String JOB_STATUS = "JobStatus";
	public static final String GLOBAL_YES = "Y";
	public static final String GLOBAL_NO = "N";
	public static final String GLOBAL_ANY = "ANY";
	public static final String GLOBAL_V7 = "V7";
	public static final String GLOBAL_ALL = "ALL";
    private static final String JOB_DIVIDER = "*";
    private static final String STEP_DIVIDER = "=";
    private static final String ERROR_DIVIDER = "!";
    private static final String SECTION_MARKER = "-";
    private static final int UNINDENT_ALL = 100; //unindents everything even when unIndent() is used.
    private static final String JCL_INDENT = " "; //One space for jcl generation.
    public static final  String INDENT = "   "; //default to three spaces for indentation
    public static final int LINE_LENGTH = 78; //default maximum line length for generated code, not including white spaces used for indentation.
    public static final String NOTE_LABEL = "NOTE:";
    public static final String WARNING_LABEL = "WARNING:";
    public static final String ERROR_LABEL = "ERROR:";
    //system constants for job comment labels
    private static final String JOB_KEY = "JOB";
    private static final String REPOS_KEY = "REPOS";
    private static final String VERSION_KEY = "VERSION";
    private static final String SERVER_KEY = "SERVER";
    private static final String GEN_ON_KEY = "GENON";
    private static final String GEN_BY_KEY = "GENBY";
    private static final String STEP_KEY = "STEP";
    private static final String TRANSFORM_KEY = "TRANSFORM";
	private static final String ERROR_TYPE_KEY = "ERRORTYPE";
    private static final String DESC_KEY = "DESC";
    private static final String USER_KEY = "USER";
    private static final String SOURCE_KEY = "SOURCE";
    private static final String SOURCES_KEY = "SOURCES";
    private static final String TARGET_KEY = "TARGET";
    private static final String TARGETS_KEY = "TARGETS";
	private static final String HIDE_KEYWORD = ":HIDE";
	/* for returnCode handling */
	public static final int CODEGEN_OK =  0;
	public static final int CODEGEN_FAILED  =  -1;
	/* SAS data step work library */
	public static final String WORK_LIBREF = "work";
	public static final String PARALLEL_WORK_LIBREF = "etlswork";
	public static final String PREPROCESS = "PreProcess";
	public static final String POSTPROCESS = "PostProcess";
	public static final String SYSTEM_OPTIONS = "SystemOptions";
	//system constants for View/Data/Both codegen
	public static final String DATA_TYPE = "DATA";
	public static final String VIEW_TYPE = "VIEW";
	public static final String DATA_AND_VIEW_TYPE = "BOTH";
    public static final String DEFAULT_LOADTIME = "_LOADTM";
    public static final String LOADER_CLASS = "com.ralnoro.wadmin.visuals.SASLoader";
    public static final String LOADER_CLASS_2 = "com.ralnoro.wadmin.transforms.loader.TableLoader";
    public static final String SPDS_LOADER_CLASS = "com.ralnoro.wadmin.visuals.SPDSLoader";
    public static final String SCD_LOADER_CLASS = "com.ralnoro.wadmin.transforms.sasscd.visuals.SCDType2";
    public static final String KED_LOADER_CLASS = "com.ralnoro.wadmin.transforms.sasscd.visuals.KeyEffectiveDate";
	public static final String TRANSFER_CLASS = "com.ralnoro.wadmin.visuals.SASDataTransfer";
    public static final String TRANSFER_ROLE = "TransferStep";
    public static final String CONTENTS_ROLE = "Contents";
    public static final String CONTENTS_PACKAGE = "com.ralnoro.wadmin.transforms.contentreaders";
	public static final String CLASS_PROPERTY = "CLASS";
	public static final int MAXIMUM_INT = -1;
    
    public boolean m_cancelCodegen;

    //comment levels used by addComment
	public static final int CODEGENCOMMENT_LOGICALSTEP = 1;
	public static final int CODEGENCOMMENT_SUBSTEP = 0;
	public static final int CODEGENCOMMENT_JOB = 1;
	
	//constructors
	/**
	 * Instantiates a new codegen request.
	 *
	 * @param myMetadata the my metadata
	 * @param myAppServer the my app server
	 * @param scope the scope
	 * @param synchRequest the synch request
	 */
	public CodegenRequest(CMetadata myMetadata, AppServer myAppServer, int scope, boolean synchRequest)
	{
		this(myMetadata, myAppServer, scope, synchRequest, null);
	}

	/**
	 * Instantiates a new codegen request.
	 *
	 * @param myMetadata the my metadata
	 * @param myAppServer the my app server
	 * @param scope the scope
	 * @param synchRequest the synch request
	 * @param parmInterface the parm interface
	 */
	public CodegenRequest(CMetadata myMetadata, AppServer myAppServer, int scope, boolean synchRequest, ParametersInterface parmInterface){
		m_Server = myAppServer;
		m_WsAppServer  = null;
		m_parametersInterface = parmInterface;
		setup(myMetadata, scope, synchRequest);
	}
	
	/**
	 * Instantiates a new codegen request.
	 *
	 * @param myMetadata the my metadata
	 * @param myAppServer the my app server
	 * @param scope the scope
	 * @param synchRequest the synch request
	 */
	public CodegenRequest(CMetadata myMetadata, WsAppServer myAppServer, int scope, boolean synchRequest)
    {
		this(myMetadata, myAppServer, scope, synchRequest, null);
    }

	
	/**
	 * Instantiates a new codegen request.
	 *
	 * @param myMetadata the my metadata
	 * @param myAppServer the my app server
	 * @param scope the scope
	 * @param parmInterface the parm interface
	 * @param synchRequest the synch request
	 */
	public CodegenRequest(CMetadata myMetadata, WsAppServer myAppServer, int scope, boolean synchRequest, ParametersInterface parmInterface)
    {
		m_Server = null;
		m_WsAppServer = myAppServer;
		m_parametersInterface = parmInterface;
		setup(myMetadata, scope, synchRequest);
	
   }



    /**
     * Setup.
     *
     * @param myMetadata the my metadata
     * @param scope the scope
     * @param synchRequest the synch request
     */
    private void setup (CMetadata myMetadata, int scope, boolean synchRequest){
 		m_scope = scope;
		m_synchRequest = synchRequest;
		m_GeneratedSource = new StringBuffer(BUFFER_SIZE);
        m_ContextList = new HashSet();
        m_libraryContextList = new HashMap();
		m_ObjectList = new HashMap();
        m_codegenCache = new CodeGenUtil();
        m_hostList = new ArrayList();
        m_globalData = new HashMap();
        m_workTablesMap = new HashMap();
        m_loopMap = new HashMap();
        m_remoteMacroVariables = new HashMap();
        m_mapGeneratedParallelMacros = new HashMap();
        m_jobStatus = new HashMap();
        m_currentJob = new Stack();
		m_currentLoop = new Stack();
		m_Metadata = myMetadata;
        m_SASCodeGen = new SASCodeGeneration();
        m_currentParallelTaskStack = new Stack();
        m_JCLCode = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.GenerateJCL", false);
        // save current host reference
        if (m_WsAppServer != null) {
            setCurrentServer(m_WsAppServer.getServerContext(), true);
        } else if (m_Server != null) {
            setCurrentServer(m_Server.getServerContext(), true);
        }
        createCommentLabelMap();
	}

    /**
	 * Gets the unique work table name.
	 * 
	 * @param offset the offset
	 * 
	 * @return the unique work table name
	 */
	public String getUniqueWorkTableName(int offset)
	{
		String workTableName;
		
		workTableName = TransformUtil.createWorkTableName(offset);
		
		// If the candidate name is taken, it is regenerated. The post-increment passes the current
		// offset and then bumps it, so the first retry reuses the starting offset once before
		// moving on. Names handed out are kept in m_workTablesMap for the life of the request and
		// are never released here.
		while (m_workTablesMap.containsKey(workTableName))
		{
			workTableName = TransformUtil.createWorkTableName(offset++);
		}
		
		m_workTablesMap.put(workTableName, workTableName);
		
		return workTableName;
	}
    /**
     * Generates a line of code to assign the default value of a given parameter to the respective local macro variable.
     * 
     * @param mdObject metadata object
     * @throws MdException on MdException
     * @throws RemoteException on RemoteException
     */
    public void genParameterDefaultValueCode(Root mdObject) throws MdException, RemoteException{
        if (m_parametersInterface!=null && 	m_generateParameterDefaults) {
            m_parametersInterface.setMetadata(mdObject);
            if ((m_parametersInterface.isParameterizedObject())	&& (!m_parametersInterface.isGeneratedTransform())) {
            	// save parameters
            	addRemoteMacroVariables(m_parametersInterface.getParameterDefinitions());
            	// generate default values
                addSourceCode(getParameterDefaultValueCode(mdObject));
            }
        }
    }


    /**
     * Retrieves the code that assigns parameter default values; currently always an empty buffer.
     * 
     * @param mdObject metadata object
     * @return the generated code
     * @throws MdException on MdException
     * @throws RemoteException on RemoteException
     */
    public StringBuffer getParameterDefaultValueCode(Root mdObject) throws MdException, RemoteException{
         StringBuffer   code = new StringBuffer();
         if (m_parametersInterface!=null && 	m_generateParameterDefaults) {
             m_parametersInterface.setMetadata(mdObject);
            if ((m_parametersInterface.isParameterizedObject())	&& (!m_parametersInterface.isGeneratedTransform())) {
                   }
            }
          return code;
    }


	public boolean isGeneratingDebugSetting() {
        return m_bGenerateDebugSetting;
    }

    public void setGeneratingDebugSetting( boolean bGenerateDebugSetting) {
        m_bGenerateDebugSetting = bGenerateDebugSetting;
    }

    
    public boolean getGenerateParameterDefaultSetting(){
        return m_generateParameterDefaults;
    }


   
    public void setGenerateParameterDefaultSetting(boolean genDefaults){
        m_generateParameterDefaults = genDefaults;
    }

    public List getXMLTableStreams(){
        return  m_lstXMLTableStreamFQIDs;
    }

    public void setThrowExceptions ( boolean throwExc){
        m_throwExceptions = throwExc;
    }

    public boolean isThrowingExceptions(){
      return m_throwExceptions;
    }

    public void throwException (String message) throws CodegenException{
        if (m_throwExceptions){
            throw new CodegenException(message);
        } else {
            // When exceptions are switched off, the message becomes a SAS comment in the output
            // and generation continues.
            addCommentLine(message).addSourceCode("\n");
        }
    }



    public void setXMLTableStreams(List xmlTableStreams){
        m_lstXMLTableStreamFQIDs = xmlTableStreams;
    }

    public boolean isTableAStream(DataTable table){
        boolean flag = false;
        try {
            if (m_lstXMLTableStreamFQIDs!=null){
                if (m_lstXMLTableStreamFQIDs.contains(table.getFQID())){
                  flag = true;
                }
            }
        } catch (java.rmi.RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }      
        return flag;

    }
    
    
	public String getUniqueLoopHandleName(){
		int number=0;
		Random generator = new Random();
		// This draws from 100 possible names (L0_ to L99_) and retries until an unused one turns
		// up. Every name is recorded permanently, so once all 100 are taken this loop never ends.
		number = generator.nextInt(100);
		String loopname = "L"+Integer.toString(number)+"_";
		// Loop handle names are unique only within this request, and m_loopMap is never cleared by
		// the reset methods shown here.
		while (m_loopMap.containsKey(loopname))
		{
			number = generator.nextInt(100);
			loopname = "L"+Integer.toString(number)+"_";
            
		}
        m_loopMap.put(loopname, loopname);
		return loopname;
	}

	/**
	 * Gets the unique work table name.
	 * 
	 * @return the unique work table name
	 */
	public String getUniqueWorkTableName()
	{
		return getUniqueWorkTableName(0);  
	}
	
	/**
	 * Gets the error message.
	 *
	 * @return the error message
	 */
	public String getErrorMessage(){
		return m_errorMsg;
	}
	
	/**
	 * Gets the RC.
	 *
	 * @return the RC
	 */
	public int getRC(){
		return m_status;
	}
	
	/**
	 * Gets the app server.
	 *
	 * @return the app server
	 */
	public AppServer getAppServer(){
		return m_Server;
	}

	public WsAppServer getWsAppServer(){
		return m_WsAppServer;
	}

	public String getAppServerID() {
		return m_serverID;
	}

	/**
	 * Gets the app server context.
	 *
	 * @return the app server context
	 */
	public ServerContext getAppServerContext(){
        // The name lookup is done only for its remote side effect. Its result is discarded.
        if (m_WsAppServer != null) {
            try {
                @SuppressWarnings("unused")
				String name = m_WsAppServer.getServerName(); // return value is not used
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            return m_WsAppServer.getServerContext();
        } else if (m_Server != null) {
            return m_Server.getServerContext();
        } else {
            return null;
        }
	}	

	public boolean isJobDateFormatNLS(AbstractTransformation mObject) throws MdException, RemoteException{
		return m_SASCodeGen.isJobDateFormatNLS(mObject);
	}
	
	public boolean getParallelMacroStatus(ServerContext server){
        // This reports true only when macros were already generated for this server and code is
        // not currently inside a remote submit. Inside a remote submit the macros are therefore
        // generated again, because the remote session has not seen them.
        return m_mapGeneratedParallelMacros.get(server) != null && !m_inRemoteSubmit;
	}
    
    /**
     * Puts Fully Qualified ID's of Libraries that have been previously added in codegen stream.
     * 
     * @param id is the FQID of the Library.
     */
    public void addContextList(String id){
        if (!m_ContextList.contains(id)){
            m_ContextList.add(id);
        }
    }
    
    /**
     * Checks if Fully Qualified ID for Library exists in our set of libraries,
     * This is used to track what libraries have had their %LET/LIBNAME statement generated,
     * so we don't redundantly redefine these. 
     * 
     * 
     * @param id is the FQID of the Library.
     * @return true if already defined on same server.
     * @see #addContextList(String)
     */
    public boolean onContextList(String id){
        return (m_ContextList.contains(id));
    }
    
    /**
     * Retrieves a list of already defined FQID's of Libraries for the passed in Task,
     * i.e. parallel node. this is used to track what libraries have had their %LET / LIBNAME
     * statement generated on the Task Node, so we don't redundantly redefine these.  
     * 
     * @param task is the FQID of the Task.
     * @return a list of previously defined libraries on the passed in Task.
     */
    public List getLibraryContextList(String task){
        List contextList;
        // The list is created on first use and stored, so callers can add to the returned list and
        // have the change persist for that task.
        if (m_libraryContextList.containsKey(task)){
            contextList = (List)m_libraryContextList.get(task);
        } else {
            contextList = new ArrayList();
            m_libraryContextList.put(task, contextList);
        }
        return contextList;
    }
    
    /** Sets the passed in list as the list of already defined libraries (%LET / LIBNAME) on the
     * passed in Task (i.e., Parallel node).
     * 
     * @param newList containing all previously defined libraries on the Task.
     * @param task is the FQID of the Task.
     */
    public void setLibraryContextList(List newList, String task){
        if (newList != null){
            // The whole map is cleared before the put, so this drops the lists of every other
            // task, not just this one. A null list leaves everything as it was.
            m_libraryContextList.clear();
            m_libraryContextList.put(task, newList);
        }
    }
    /**
     * Adds the fully qualified ID of the passed in Library to the list of already defined libraries
     * (%LET / LIBNAME) on the current parallel Task.
     * 
     * Used to track what libraries have had their %LET/LIBNAME statement generated,
     * so we don't redundantly redefine these.
     * 
     * @param ID is the FQID of the Library, to be added to the context list.
     * @see #getCurrentParallelTask()
     * @see #getLibraryContextList(String)
     */
    public void addLibraryContext(String ID){
        List contextList = getLibraryContextList(getCurrentParallelTask());
        if (!contextList.contains(ID)){
            contextList.add(ID);
        }
    }
    
    /**
     * Checks if Fully Qualified ID Library exists in current parallel Task Library List or not.
     * 
     * This is used to track what libraries have had their %LET/LIBNAME statement generated,
     * so we don't redundantly redefine these. 
     * 
     * @param ID is the FQID of the Library.
     * @return true if already defined on same server.
     * @see #getLibraryContextList(String)
     * @see #getCurrentParallelTask()
     */
    public boolean onLibraryContextList(String ID){
        // Unlike getLibraryContextList, this lookup creates nothing, so checking a task with no
        // entry does not add one.
        List contextList = (List)m_libraryContextList.get(getCurrentParallelTask());
        if (contextList == null){
            return false;
        }
        return contextList.contains(ID);    
    }
    
	/**
	 * Do codegen.
	 */
	public void doCodegen() {

		if (m_Server == null && m_WsAppServer == null) {
			// have no server to do codegen with
			setIndent(0);
			addErrorComment(bundle.getString("CodegenRequest.NoAppServer.msg.txt"), //$NON-NLS-1$
			        bundle.getString("CodegenRequest.NoAppServer.title.txt")); //$NON-NLS-1$
			addSourceCode("\n"); //$NON-NLS-1$
			addCommentLine(bundle.getString("CodegenRequest.CodegenAborted.msg.txt")); //$NON-NLS-1$
			postCompletion(CODEGEN_FAILED);
			return;
		} 
		try {
            // getAppServerContext is non-null here because the no-server case returned above. A
            // RemoteException skips both the synchronous and asynchronous paths, and the request
            // is then posted as failed so a caller in waitForCompletion is released.
            m_serverID = getAppServerContext().getFQID();
            m_codegenCache.clearCodeGenCache(); //clear between codegen jobs
		
			// In synchronous mode the code runs on the caller's thread and postCompletion has
			// already run by the time this returns. In asynchronous mode the caller must use
			// waitForCompletion to learn the status.
			if (m_synchRequest) { //synch codegen
				doTheCodegen();
   				return;
			}
			//this is for asynch codegen
			m_CodegenWait = new CodegenWaitThread(this);
			m_CodegenWait.start();
		}catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			postCompletion(CODEGEN_FAILED);
		}
        
	}
	
	
    private void doTheCodegen()
    {		
		int statusCode = CODEGEN_OK;

	    // reset current host reference
		setCurrentServer(getAppServerContext());
		
	    try {
	        // Generation works on a copy of the object read into a private object store. That
	        // store is disposed in the finally block, so objects taken from it must not be kept
	        // after generation ends.
	        MdObjectStore cgStore = Workspace.getMdFactory().createObjectStore(m_Metadata.getObjectStore());
			
			try {		
				// codegen request for job
				CMetadata iNewObj = Workspace.getMdFactory().createComplexMetadataObject(cgStore,
				        null,
				        m_Metadata.getName(),
				        m_Metadata.getCMetadataType(),
				        m_Metadata.getFQID());
				CodeGenInterface iObj = CodeGenUtil.getCodeGenClass(iNewObj);
				// GENAll generates this object and its substeps. Any other scope value, including
				// GENSelfOnly, generates only the object itself.
				if (m_scope == GENAll) {
					iObj.codeGen(this); //codegen for me and my substeps
				} else {
					iObj.codeGenSelfOnly(this); //codegen just for me.
				}
			} catch (Exception e) {
				Workspace.getDefaultLogger().error("", e);
				// A CodegenException carries a message meant for the user. Any other exception is
				// reported under the metadata-error title instead.
				if (e instanceof CodegenException){
					addErrorComment (e.getMessage(),bundle.getString("CodegenRequest.CodegenError.title.txt"));
				} else {
					addErrorComment (e.getMessage()+"\n",bundle.getString("CodegenRequest.MetadataError.msg.txt"));
				}
				addCommentLine(bundle.getString("CodegenRequest.CodegenAborted.msg.txt"));
				statusCode = CODEGEN_FAILED;
			} finally {

                // Completion is posted before the store is disposed and the lists are cleared, so
                // a waiting thread may wake while this cleanup is still running.
                postCompletion(statusCode);
                cgStore.dispose();	
                
                // These caches are cleared after every run, successful or not, so one
                // CodegenRequest can be reused for another doCodegen call.
                try {
                    m_ContextList.clear();
                    m_libraryContextList.clear();
                    m_ObjectList.clear();
                    m_codegenCache.clearCodeGenCache();
                } catch (Exception ge) {
                    System.err.println ( ge.getMessage());
                }  
			}
		} catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
            postCompletion(CODEGEN_FAILED);
        }
    		
    }

	
	/**
	 * Wait for completion.
	 *
	 * @return the int
	 */
	public synchronized int waitForCompletion()
	{
		try {
			// The flag is checked in a loop so that spurious wakeups cannot end the wait early.
			// This loop is paired with the notifyAll in postCompletion.
			while (!m_CodegenFinished)
				wait();
		}
		catch (InterruptedException e) {
			// An interrupt ends the wait with status 1, a value distinct from both CODEGEN_OK (0)
			// and CODEGEN_FAILED (-1).
			m_status = 1;
		}
		return m_status;
	}

	/**
	 * Post completion.
	 *
	 * @param status the status
	 */
	public synchronized void postCompletion(int status)
	{
		m_status = status;
		m_CodegenFinished = true;
		// Global data such as Case, SpecChar and ValidVarName is discarded when a run ends.
		// getGlobalData then falls back to its defaults.
		m_globalData.clear();
		notifyAll();
	}
	
	public void removeObjectFromCache(CMetadata meta)
	{
		m_codegenCache.removeObjectFromCache(meta);
	}
    
    /**
     * Delete All systems (work area) libraries from the simulated work areas.
     *
     */
    public void cleanUpWorkLibraries(){
      HashMap cache = m_codegenCache.getCodeGenCache();
      Iterator it = cache.keySet().iterator();
      while (it.hasNext()){
          Object cgObject = cache.get(it.next());
          if (cgObject instanceof SASLibraryCG){
              SASLibraryCG libCG = (SASLibraryCG) cgObject;
              RelationalSchema rSchema = (RelationalSchema) libCG.getMetadataClass();
              // Only preassigned SAS libraries with libref "work" are removed, both from the
              // cache, through the iterator to avoid a ConcurrentModificationException, and from
              // their store.
              if (rSchema instanceof SASLibrary){
                 SASLibrary lib = (SASLibrary) rSchema;
                 try {
                   MdObjectStore store = (MdObjectStore)lib.getObjectStore();
                  if (lib!=null && store!=null && store.getDetailObjectMap()!=null){
                      if (lib.getLibref().equalsIgnoreCase(CodegenRequest.WORK_LIBREF) && lib.getIsPreassigned()==1){
                          it.remove();
                          store.removeElementFromStore(lib, false); 
                      }//if it is work
                   }//lib!=null && store!=null
                 } catch (java.rmi.RemoteException ex) {
                   Workspace.handleRemoteException(ex);
                 }
              }//rSchema instanceof SASLibrary
          }//cgObject instanceof SASLibraryCG
      }//while
      return;
    }
    
	/**
	 * Clear source code.
	 *
	 * @return the codegen request
	 */
	public CodegenRequest clearSourceCode() {
        return clearSourceCode (true);
    }
    
	/**
	 * Clear source code and optionally clear all the contents of the codegen cache, 
     * including the list of logical libraries.
	 *
     * @param cleanCache if true then clear the codegen cache. 
     * @return the codegen request
     */
    public CodegenRequest clearSourceCode(boolean cleanCache) {
        m_GeneratedSource = new StringBuffer();
        m_numIndents = 0;
        m_indentString = "";
        // Without cache cleanup, the library context lists and global data survive, so a new
        // source buffer can continue with the same definitions.
        if (cleanCache) {
            m_libraryContextList = new HashMap();
            m_codegenCache.clearCodeGenCache();
            m_globalData.clear();
        }
        return this;
    }
	
	/**
	 * Cleanup codegen.
	 */
	public void cleanupCodeGen()
	{
		// The original object is removed from the object cache before its reference is dropped.
		if(m_Metadata!= null) { // remove the 'original' object from our object list
				try {
					deleteMetadataObject(m_Metadata.getFQID());
				}catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
				}
		}
		m_Metadata = null;
		m_hostList = null;	
		m_Server = null;
		m_WsAppServer = null;
		
		clearSourceCode();
	}


	/**
	 * Delete metadata object.
	 *
	 * @param strFQID the str FQID
	 */
	public void deleteMetadataObject(String strFQID)
	{
        m_ObjectList.remove(strFQID);
	}
	
	/**
	 * Gets the current server.
	 *
     * @return the current server
     */
    public ServerContext getCurrentServer() {
        return m_host;
    }

	/**
	 * Sets the current server without affecting the server ID.
	 * 
     * @param iServer the new current server
     */
    public void setCurrentServer(DeployedComponent iServer) {
        setCurrentServer (iServer, false);
    }

    /**
     * Sets the current server.
     *
     * @param iServer the new current server
     * @param updateServerID indicates whether to update the server ID
     */
    public void setCurrentServer(DeployedComponent iServer, boolean updateServerID) {
        // The cast assumes every server passed in is a ServerContext. The server ID is
        // recalculated only when asked, and a null server clears it.
        m_host = (ServerContext) iServer;
        if (updateServerID) {
            if (m_host != null) {
                try {
                    m_serverID = m_host.getFQID();
                } catch (RemoteException ex) {
                    Workspace.handleRemoteException(ex);
                }
            } else {
                m_serverID = null;
            }
        }
    }
        
	/**
	 * Sets the host.
	 * 
     * @param wsAppServer the new host
     */
    public void setHost(WsAppServer wsAppServer) {
		// reset current host reference
        setCurrentServer (wsAppServer.getServerContext(), true);
        m_WsAppServer = wsAppServer;
    }
    
	/**
	 * Gets the global data.
	 *
     * @param globalVar the global var
     * @return the global data
     */
    public String getGlobalData(String globalVar){
        // Missing keys get defaults: Case and SpecChar default to "N", ValidVarName to "V7", and
        // anything else to "". The result is never null, so callers can call equals on it
        // directly.
        String retVal = (String)m_globalData.get(globalVar);
        if (retVal == null){
            if (globalVar.equalsIgnoreCase(CASE)){
                  retVal = CodegenRequest.GLOBAL_NO;
            } else if (globalVar.equalsIgnoreCase(SPECIAL_CHAR)){
                  retVal = CodegenRequest.GLOBAL_NO;
            } else if (globalVar.equalsIgnoreCase(VALID_VARNAME)){
                  retVal = CodegenRequest.GLOBAL_V7;
            } else {
                  retVal = "";
            }
        }
        return retVal;
    }
    
	/**
	 * Sets the global data.
	 *
     * @param globalVar the global var
     * @param globalValue the global value
     */
    public void setGlobalData(String globalVar,String globalValue){
        m_globalData.put(globalVar,globalValue);
    }
    
	/**
	 * Removes the global data.
	 *
     * @param globalVar the global var
     */
    public void removeGlobalData(String globalVar){
        m_globalData.remove(globalVar);
    }
    
	/**
	 * Gets the quoting.
	 *
     * @return the quoting
     */
    public boolean getQuoting(){
        // The variable names are swapped relative to the keys they read. Quoting is on when either
        // Case or SpecChar is "Y", so the swap does not change the result.
        String specChar = getGlobalData(CASE);
        String preserveCase = getGlobalData(SPECIAL_CHAR);
        if (specChar.equalsIgnoreCase(GLOBAL_YES) || 
            preserveCase.equalsIgnoreCase(GLOBAL_YES)){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Gets the case.
     * 
     * @return the case
     */
    public boolean getCase(){
        String specChar = getGlobalData(CASE);
        return specChar.equalsIgnoreCase(GLOBAL_YES)? true:false;
    }
    /**
     * Sets the Current Transformation.
     * 
     * @param transform the Transformation
     */
    public void setCurrentTransformation(AbstractTransformation transform){
        m_currentTransformation = transform;
    }
    /**
     * Gets the Current Transformation.
     * 
     * @return the current transformation
     */
    public AbstractTransformation getCurrentTransformation(){
        return m_currentTransformation;
    }
    
    /**
     * Returns the SASCodeGeneration Objects.
     * 
     * @return the SASCodeGeneration object
     */
    public SASCodeGeneration getSASCodeGeneration(){
        return m_SASCodeGen;
    }
    
    /**
     * Sets the parallelOn flag.
     * 
     * @param parallelOn boolean value for parallelOn flag
     */
    public void setParallel(boolean parallelOn){
        m_parallelOn = parallelOn;
    }
    
    /**
     * Determines if we are in a parallel job.
     * 
     * @return true if we are currently in a parallel job
     */
    public boolean isParallelOn(){
        return m_parallelOn;
    }
    
    /**
     * Sets the pipingOn flag.
     * 
     * @param pipingOn boolean value for pipingOn flag
     */
    public void setPiping(boolean pipingOn){
        m_pipingOn = pipingOn;
    }

    /**
     * Determines if we are pipeing in parallel processings.
     * 
     * @return true if we are currently in a piping parallel job
     */
    public boolean isPipingOn(){
        return m_pipingOn;
    }
    public void setParallelNestLevels(int nestLevels){
        m_parallelNestLevels = nestLevels;
    }

    public int getParallelNestLevels(){
        return m_parallelNestLevels;
    }

    public void setCurrentParallelTask(String task)
    {
        // An empty task name means "leave the current task" and pops the stack. Any other value
        // enters a nested task. Calls must balance, because popping an empty stack throws
        // EmptyStackException.
        if(task.length() == 0)
            m_currentParallelTaskStack.pop();
        else
            m_currentParallelTaskStack.push(task);
    }
    public String getCurrentParallelTask()
    {
        // Outside any parallel task the key is "". Library context lists for top-level code are
        // therefore stored under the empty string.
        if(m_currentParallelTaskStack.isEmpty())
            return "";
        else
            return (String)m_currentParallelTaskStack.peek();
    }
    public int getProcessNumber()
    {
        return m_processNumber;
    }
    public void setProcessNumber(int processNumber)
    {
        m_processNumber = processNumber;
    }
    
    public int incrementProcessNumber()
    {
        m_processNumber++;
        return m_processNumber;
    }
    // threaded class to wait for completion of codegen (if using asynch method)
	class CodegenWaitThread extends Thread {
		protected CodegenRequest m_CodegenRequest;
		protected CodegenWaitThread (CodegenRequest cgReq){
			m_CodegenRequest = cgReq;
		}
		
		@Override
		public void run() {
			try {
				// Exceptions are caught here so that a failure on the worker thread is printed
				// instead of escaping. doTheCodegen already posts completion in its own finally
				// block.
				m_CodegenRequest.doTheCodegen();
			} catch (Exception ge) {
				System.err.println ("Error returned from doCodegen: " + ge.getMessage());
			}
			
		}
		
	} // end of class CodeGenWaitThread
	
	public CodegenRequest addSourceCode(String sourceText){
        if (sourceText != null) {
			// In JCL mode the very first character of the whole buffer is a space, unless the text
			// opens with a newline. This matches the one-space JCL_INDENT that setIndent adds to
			// every later line.
			if (m_JCLCode && m_GeneratedSource.length() == 0 && !sourceText.startsWith("\n")) {
				m_GeneratedSource.append(" ");
			} 
            if(m_indentString.length() > 0) {
                // Every newline in the incoming text gets the current indent appended, so only
                // lines after the first are indented. The first line inherits whatever is already
                // in the buffer, which is why indent() writes one INDENT itself.
                sourceText = sourceText.replaceAll("\n", "\n" + m_indentString);
            }
            m_GeneratedSource.append(sourceText);
        }
        return this;
    }
	
	public CodegenRequest addSourceCode(StringBuffer sourceText){
        if (sourceText != null) {
            String source = sourceText.toString();
            addSourceCode(source);
        }	
        return this;
    }
	
	/**
	 * Gets the source.
	 *
	 * @return the source
	 */
	public String getSource() {
		return m_GeneratedSource.toString();
	}

    /**
	 * Gets the source buffer.
	 *
     * @return the source buffer
     */
    public StringBuffer getSourceBuffer() {
        return m_GeneratedSource;
    }
 	
	/**
	 * add comment line.
	 * 
	 * @param msg
	 * @return 
	 */
	public CodegenRequest addCommentLine(String msg) {
		addSourceCode(m_SASCodeGen.makeComment(msg));
		return this;
	}
    
    /**
     * make comment line.
     * 
     * @param msg
     * @return 
     */
    public String makeCommentLine(String msg) {
        return m_SASCodeGen.makeComment(msg);
    }
    
    /**
     * add job comment
     * 
     * @param job
     * @return 
     */
    public CodegenRequest addJobComment(Job job) {
        // Job, process and error headers start at the left margin by default, whatever the current
        // nesting.
        if (m_unIndentJobCode){
            unIndent(UNINDENT_ALL);
        }
        String divider = repeat(JOB_DIVIDER, LINE_LENGTH - 3);
        
        addSourceCode("/*").addSourceCode(divider).addSourceCode(" \n");
        
        genCommentLine( (String) m_commentLabelMap.get(JOB_KEY), job);
        
        // description
        try {
            String description = job.getDesc();
            genCommentLine( (String) m_commentLabelMap.get(DESC_KEY), description, "");
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        
        genCommentLine(); // blank line
        
        // repository
        CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
        genCommentLine( (String) m_commentLabelMap.get(REPOS_KEY), repos);
        
        // server
        ServerContext server = getCurrentServer();
        genCommentLine( (String) m_commentLabelMap.get(SERVER_KEY), server);
        
        // user written code
        genCommentUserWrittenLine(job, (String) m_commentLabelMap.get(USER_KEY));
        
        genCommentLine(); // blank line
        
        genCommentTableLine(job, (String) m_commentLabelMap.get(SOURCE_KEY),
                (String) m_commentLabelMap.get(SOURCES_KEY),
                (String) m_commentLabelMap.get(TARGET_KEY),
                (String) m_commentLabelMap.get(TARGETS_KEY));

        // generated on
        String date = DateFormat.getDateTimeInstance(DateFormat.FULL,
                DateFormat.FULL).format(Calendar.getInstance().getTime());
        // replace narrow non-breaking space with space to avoid strange characters
        date = date.replace('\u202F', ' ');

        genCommentLine( (String) m_commentLabelMap.get(GEN_ON_KEY),
                date, "");
        
        // generated by
        genCommentLine( (String) m_commentLabelMap.get(GEN_BY_KEY),
                Workspace.getWorkspace().getUsername(), "");
        
        // version
        String version = Double.toString(Workspace.getWorkspace().getApplicationVersionNumber());
        if (version != null && version.length() > 0) {
            genCommentLine( (String) m_commentLabelMap.get(VERSION_KEY),
                    version , "");
        }
        
        genCommentNotesLine(job, divider); // check the job for job notes
        // check whether the job is active
        try {
		    // A value of zero or less marks the job as inactive, and the header then says it is
		    // not generated.
		    if (job.getIsActive() <= 0 ) {
			    genCommentNotActive(divider);
			}
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        addSourceCode(" *").addSourceCode(divider).addSourceCode("/ \n\n");
        
        return this;
    }
    
    public CodegenRequest addProcessComment(Transformation transformation, String name) {
        if (m_unIndentJobCode){
            unIndent(UNINDENT_ALL);
        }
        String divider = repeat(STEP_DIVIDER, LINE_LENGTH - 4);

        addSourceCode("/*").addSourceCode(divider).addSourceCode("* \n");

        try {
            genCommentLine("", name, transformation.getFQID());
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        genCommentUserWrittenLine(transformation, (String) m_commentLabelMap.get(USER_KEY), true);

        addSourceCode(" *").addSourceCode(divider).addSourceCode("*/ \n\n");

        return this;
    }
    
    /**
     * add step comment
     * 
     * @param step
     * @return 
     */
    public CodegenRequest addStepComment(TransformationStep step) {
        String divider = repeat(STEP_DIVIDER, LINE_LENGTH - 4);
        
        addSourceCode("/*").addSourceCode(divider).addSourceCode("* \n");
        
        genCommentStepLines(step);
        
        // step description
        try {
            String description = step.getDesc();
            genCommentLine( (String) m_commentLabelMap.get(DESC_KEY), description, "");
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        List tableList = getCommentTableLists(step);
        List sourceList = (List)tableList.get(0);
        List targetList = (List)tableList.get(1);
        
        if (!sourceList.isEmpty() || !targetList.isEmpty()) {                    
            genCommentLine(); // blank line            
            genCommentTableLine(sourceList, (String) m_commentLabelMap.get(SOURCE_KEY),
            (String) m_commentLabelMap.get(SOURCES_KEY));
            genCommentTableLine(targetList, (String) m_commentLabelMap.get(TARGET_KEY),
            (String) m_commentLabelMap.get(TARGETS_KEY));                    
        } 
        
        ClassifierMap classifierMap = null;
        
        try {
            // user written code
            AssociationList cmList = step.getTransformations();
            if (!cmList.isEmpty()) {
                classifierMap = (ClassifierMap) cmList.get(0);
            }
            
            if (step.getIsUserDefined()== 1) {
                genCommentUserWrittenLine(step, (String) m_commentLabelMap.get(USER_KEY));
            } else if (classifierMap != null) {
                if (classifierMap.getIsUserDefined()== 1 ) {
                    genCommentUserWrittenLine(classifierMap, (String) m_commentLabelMap.get(USER_KEY));
                }
            }
        } catch ( MdException me) {
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
            
        }
        
        genCommentNotesLine(step, divider + "*"); // check the step and classifier notes
        
        // check the step and classifier for not being active
        try {
            // A step counts as inactive if either the step itself or its first classifier map is
            // flagged inactive.
            if (step.getIsActive() <= 0 ||
                    (classifierMap != null && classifierMap.getIsActive() <= 0)) {
                genCommentNotActive(divider + "*");
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        addSourceCode(" *").addSourceCode(divider).addSourceCode("*/ \n\n");
        
        return this;
    }
    
	public CodegenRequest addErrorComment(String msg, String name) {
		if (msg == null) {
			msg = "";
		}
		if (name == null) {
			name = "";
		}
		
		String divider = repeat(ERROR_DIVIDER, LINE_LENGTH - 4);
        if (m_unIndentJobCode){
            unIndent(UNINDENT_ALL);
        }
		addSourceCode("\n").addSourceCode("/*").addSourceCode(divider).addSourceCode("* \n");
		genCommentLine(bundle.getString("CodegenRequest.CodegenError.msg.txt"), "", "");
		
		genCommentLine(); // blank line
        // The error header names the job or step being processed when one is set.
        if (m_currentTransformation!=null){
          try {
		    String metaType = m_currentTransformation.getCMetadataType();
		    if (metaType.equals("Job")) {
			    genCommentLine((String) m_commentLabelMap.get(JOB_KEY),
				m_currentTransformation);
			    genCommentLine(); // blank line
		    } else if  (metaType.equals("TransformationStep")) {
			
			    genCommentStepLines((TransformationStep) m_currentTransformation);
			    genCommentLine(); // blank line
		    }
		  } catch (RemoteException ex) {
             Workspace.handleRemoteException(ex);
         }
         }
		
		genCommentLine((String) m_commentLabelMap.get(ERROR_TYPE_KEY), name, "");
		addSourceCode(" *").addSourceCode(divider).addSourceCode("* \n");
		genCommentLine(); // blank line
		
		// add the error message
		genCommentLine("", msg, "");
		genCommentLine(); // blank line
		
		addSourceCode(" *").addSourceCode(divider).addSourceCode("*/ \n\n");

        // The stored error message is prefixed with the current transformation's name when there
        // is one, for example "Load Orders: message".
        if (m_currentTransformation == null) {
            m_errorMsg = msg;
        } else {
            try {
                m_errorMsg = m_currentTransformation.getName() + ": " + msg;
            } catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
        }
        
		return this;
	}
    
    public CodegenRequest addSectionComment (String msg) {
        return addSourceCode(getSectionComment(msg));
    }
    
    public StringBuffer getSectionComment (String msg) {
        StringBuffer comment = new StringBuffer();
        String marker = repeat(SECTION_MARKER, 4);
        int lineLength = LINE_LENGTH - (6 + (2*marker.length()) + m_indentString.length());
        List lineList = splitString(msg, lineLength, true);
        for (int i=0; i<lineList.size(); i++) {
            String line = (String)lineList.get(i);
            comment.append("/*").append(marker).append(" ").
            	append(line).append(" ").append(marker).append("*/ \n");
        }
        return comment;
    }
    
    public CodegenRequest addUWCStartComment () {
        addSectionComment(bundle.getString("CodegenRequest.StartUWC.msg.txt")).addSourceCode("\n"); //$NON-NLS-1$
        return this;
    }
    
    public CodegenRequest addUWCEndComment () {
        addSourceCode("\n").addSectionComment(bundle.getString("CodegenRequest.EndUWC.msg.txt")); //$NON-NLS-1$ 
        return this;
    }
    
    private void genCommentTableLine(Job job, String sourceLabel, String sourcesLabel, String targetLabel, String targetsLabel) {
        List sourceList = new ArrayList();
        List targetList = new ArrayList();
        
        try {
            AssociationList activityList = job.getJobActivities();
            for (int i=0; i< activityList.size(); i++) {
                TransformationActivity activity =(TransformationActivity)activityList.get(i);
                AssociationList stepList = activity.getSteps();
                for (int j=0; j<stepList.size(); j++) {
                    TransformationStep step = (TransformationStep)stepList.get(j);
                    List tempTableList = getCommentTableLists(step);
                    List tempSourceList = (List)tempTableList.get(0);
                    List tempTargetList = (List)tempTableList.get(1);
                    for (int k=0; k<tempSourceList.size(); k++) {
                        Object obj = tempSourceList.get(k);
                        if (obj instanceof DataTable) {
                            DataTable table = (DataTable)obj;
                            // WorkTable sources and targets are left out of the job-level source
                            // and target lists.
                            if (!table.getCMetadataType().equals("WorkTable"))
                                sourceList.add(table);
                        }                        
                    }
                    for (int k=0; k<tempTargetList.size(); k++) {
                        Object table = tempTargetList.get(k);
                        if (table instanceof PhysicalTable) {
                            if (!((PhysicalTable)table).getCMetadataType().equals("WorkTable"))
                                targetList.add(table);
                        }                        
                    }
                }
            }
        } catch (MdException me) {
            return;
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        genCommentTableLine(sourceList, sourceLabel, sourcesLabel);
        genCommentTableLine(targetList, targetLabel, targetsLabel);
        
        if (sourceList.size()>0 || targetList.size()>0) {
            genCommentLine(); // blank line
        }        
    }
    
    private List getCommentTableLists(TransformationStep step) {
        List tableList = new ArrayList();
        List sourceList = new ArrayList();
        List targetList = new ArrayList();
        
        tableList.add(0,sourceList);
        tableList.add(1,targetList);
        
        try {
            AssociationList cmList = step.getTransformations();
            for (int i=0; i<cmList.size(); i++) {
                
                if (cmList.get(i) instanceof ClassifierMap) {
                    ClassifierMap classifierMap = (ClassifierMap) cmList.get(i);
                    AssociationList sourceAL = classifierMap.getClassifierSources();
                    for (int j=0; j<sourceAL.size(); j++) {
                        if (!sourceList.contains(sourceAL.get(0)))
                            sourceList.addAll(sourceAL);
                    }                    
                    AssociationList targetAL = classifierMap.getClassifierTargets();
                    targetList.addAll(targetAL);
                }
            }
        } catch ( MdException me) {
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    
        return tableList;
    }
    
    private void genCommentTableLine(List tableList, String singularLabel, String pluralLabel) {
        try {
            if (tableList.size() <= 0)
                return;
            
            String label = singularLabel;
            if (tableList.size() > 1)
                label = pluralLabel;
            
            String blankLabel = repeat(" ", label.length());
            
            for (int i=0; i<tableList.size(); i++) {
                String name, id;
                
                Object obj = tableList.get(i);
                String tableName; 
                if (obj instanceof DataTable) {
                    DataTable table = (DataTable)obj;
                    // An external table with no data location falls back to the name of its owning
                    // file, or to "" if it has none.
                    if (table.getCMetadataType().equals("ExternalTable")) {
                        DataTableCG tableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
                        tableName = tableCG.getDataLocation(this, false, false);
                        if (tableName.length() == 0) {
                            File file = ((ExternalTable)table).getOwningFile();
                            if (file != null)
                                tableName = file.getFileName();
                            else
                                tableName = ""; //$NON-NLS-1$
                        }
                    } else {
                        // Tables without a table package are shown as WORK tables unless a
                        // contents step is active, which is signaled by global ContentsStep set to
                        // "Y".
                        if (table.getTablePackages().isEmpty()) {
  						  if (table instanceof PhysicalTable) {
							  tableName = ((PhysicalTable)table).getSASTableName();
						  } else {
							  tableName = table.getTableName();
						  }
                            if (!getGlobalData(CodegenRequest.CONTENTS_STEP).equals(CodegenRequest.GLOBAL_YES)) {
                                tableName = CodegenRequest.WORK_LIBREF + "." + tableName; //$NON-NLS-1$
                            }
                        } else {
                            PhysicalTableCG tableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(table);
                            tableName = tableCG.getDataLocation(this, false, false);
                        }
                    }
                    String metadataName = table.getName();
                    name = metadataName;
                    // The physical name is appended only when it differs from the metadata name,
                    // for example "Orders - work.ORD".
                    if ((tableName.length() > 0) &&  (!tableName.equals(metadataName))) {
                        name += " - " + tableName; //$NON-NLS-1$
                    }
                    id = ""; //$NON-NLS-1$
                    // New objects have no stored FQID yet, so they are listed without an id.
                    if (!table.isNewObject()) {
                        id = table.getFQID();
                    }
                    
                    if (i == 0) {
                        genCommentLine(label, name, id);
                    } else {
                        genCommentLine(blankLabel, name, id);
                    }
                }
            }
        } catch ( MdException me) {
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
        private void genCommentUserWrittenLine(AbstractTransformation object, String label) {
        genCommentUserWrittenLine(object, label, false);
    }

    private void genCommentUserWrittenLine(AbstractTransformation object, String label, boolean isUserDefined) {
        try {
            if (object.getIsUserDefined() != 1 && !isUserDefined) 
                return;
            try {
                Text text = object.getSourceCode();
                if (text != null) {
                    genCommentLine();
                    if (text.getCMetadataType().equals("File")) {
                        genCommentLine(label, ((File)text).getFileName(), "");
                    } else if (text.getCMetadataType().equals("TextStore")) {
                        genCommentLine(label, text);
                    } else {
                        genCommentLine(label, "","");
                    }
                    if (text.getDesc().length() > 0) {
                        genCommentLine(repeat(" " , label.length()), text.getDesc(), "");
                    }
                }
            } catch( MdException me) { 
            }
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
    
	private void genCommentNotesLine(AbstractTransformation object, String divider) {
		try {
			AssociationList noteList = object.getNotes();
			List notes = new ArrayList();
			for (int i=0; i<noteList.size(); i++) { // process all the notes
				TextStore text = (TextStore)noteList.get(i);
                final StringBuffer textString = new StringBuffer();
				HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
                    @Override
                    public void handleText(char[] data, int pos) {
                              textString.append(data);
                    }
				};
		    
				try {
					// Notes are stored as HTML. Only the text nodes are kept, so tags do not show
					// up in the generated comment.
					Reader reader = new StringReader(text.getStoredText());
					new ParserDelegator().parse(reader, callback, false);
				} catch (IOException e) {
				}
				
				// split text into lines
                List tempNotes = splitString(textString.toString(), LINE_LENGTH - 7, true);

				// A spacer line is added only before notes after the first, and only when the note
				// has text.
				if (i>0 && textString.length() > 0) { // add blank line between notes
					notes.add(" "); //$NON-NLS-1$
				}
				notes.add(text.getName());
				notes.addAll(tempNotes);
			}
		
			if (notes.size() > 0) {
				addSourceCode(" *").addSourceCode(divider).addSourceCode("\n");
				genCommentLine(bundle.getString("CodegenRequest.CommentLabel.Notes.txt")); //$NON-NLS-1$
				genCommentLine(notes);
			}
		} catch (MdException me) {
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
	}

	private void genCommentNotActive(String divider) {
		addSourceCode(" *").addSourceCode(divider).addSourceCode("\n");
		genCommentLine();
		genCommentLine(bundle.getString("CodegenRequest.DoNotGenerate.msg.txt")); //$NON-NLS-1$
		genCommentLine();
	}
	private void genCommentStepLines(TransformationStep step) {
		genCommentLine((String) m_commentLabelMap.get(STEP_KEY), step);
        
       try {
            StringBuffer transformName = new StringBuffer();
			AssociationList transforms = step.getTransformations();
            TransformInterface tranInt = CodeGenUtil.getPluginInterface(step);
			if (tranInt != null) {
				transformName.append(tranInt.getName());
			} else {
				// With no plugin interface and zero or several transformations, the step role is
				// shown with its ":HIDE" marker removed.
				if (transforms.size() > 1 || transforms.size() == 0) { // step role
					transformName.append(step.getTransformRole().replaceAll(HIDE_KEYWORD, ""));
				} else {
					Transformation transform = (Transformation)transforms.get(0);
					transformName.append(transform.getName());
				}
			}
            if (transformName.length() > 0) {
				if (tranInt != null && tranInt instanceof TransformVersionInterface) {
	                transformName.append(" (").append(bundle.getString("CodegenRequest.Version.txt")).append(" ").append(((TransformVersionInterface) tranInt).getVersionNumber()).append(")");
	
				}
				genCommentLine((String) m_commentLabelMap.get(TRANSFORM_KEY),
						transformName.toString(), "");
            } 
       } catch (MdException me ) { 
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }

	}
	
	private void genCommentLine() { // blank line
		genCommentLine("", "", "");
	}
	
	private void genCommentLine(String label, CMetadata object) {
        if (object == null) {
            return;
        }
        try {
            if (object.isNewObject()) {
                genCommentLine(label, object.getName(), "");
            } else {
                genCommentLine(label, object.getName(), object.getFQID());
            }
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
	}
	
	private void genCommentLine(String label, String name, String ID) {
		addSourceCode(m_SASCodeGen.getCommentLine(label, name, ID));
	}
	
	private void genCommentLine(String line) { // all one label
		List lines = splitString(line, LINE_LENGTH - 6, false);
		genCommentLine(lines);
	}
	
	private void genCommentLine(List lines) { // work on the lines of text in our list
		
		for (int i=0; i<lines.size(); i++) { // process all the lines
			String singleLine = (String)lines.get(i);
			// Each line is padded so the closing " *" sits at column 78. For example, a
			// 10-character line gets 78 - 16 = 62 blanks.
			int pad = LINE_LENGTH - (6 + singleLine.length());
			String blanks = repeat(" " , pad);
			
			addSourceCode(" * ").addSourceCode(singleLine).addSourceCode(blanks).addSourceCode(" * \n");
		}
	}
	
	private void createCommentLabelMap() {
		m_commentLabelMap = new HashMap();
		
		m_commentLabelMap.put(JOB_KEY, bundle.getString("CodegenRequest.CommentLabel.Job.txt"));
		m_commentLabelMap.put(REPOS_KEY, bundle.getString("CodegenRequest.CommentLabel.Repository.txt"));
		m_commentLabelMap.put(VERSION_KEY, bundle.getString("CodegenRequest.CommentLabel.Version.txt"));
		m_commentLabelMap.put(SERVER_KEY, bundle.getString("CodegenRequest.CommentLabel.Server.txt"));
		m_commentLabelMap.put(GEN_ON_KEY, bundle.getString("CodegenRequest.CommentLabel.GeneratedOn.txt"));
		m_commentLabelMap.put(GEN_BY_KEY, bundle.getString("CodegenRequest.CommentLabel.GeneratedBy.txt"));
		m_commentLabelMap.put(ERROR_TYPE_KEY, bundle.getString("CodegenRequest.CommentLabel.ErrorType.txt"));
		m_commentLabelMap.put(STEP_KEY, bundle.getString("CodegenRequest.CommentLabel.Step.txt"));
		m_commentLabelMap.put(TRANSFORM_KEY, bundle.getString("CodegenRequest.CommentLabel.Transform.txt"));
		m_commentLabelMap.put(DESC_KEY, bundle.getString("CodegenRequest.CommentLabel.Description.txt"));
		m_commentLabelMap.put(USER_KEY, bundle.getString("CodegenRequest.CommentLabel.UserWritten.txt"));
		m_commentLabelMap.put(SOURCE_KEY, bundle.getString("CodegenRequest.CommentLabel.SourceTable.txt"));
		m_commentLabelMap.put(SOURCES_KEY, bundle.getString("CodegenRequest.CommentLabel.SourceTables.txt"));
		m_commentLabelMap.put(TARGET_KEY, bundle.getString("CodegenRequest.CommentLabel.TargetTable.txt"));
		m_commentLabelMap.put(TARGETS_KEY, bundle.getString("CodegenRequest.CommentLabel.TargetTables.txt"));
		
		// pad all labels to same width
		Collection valueCollection = m_commentLabelMap.values();
		List values = new ArrayList();
		values.addAll(valueCollection);
		values = padStrings(values);
		
		Set keySet = m_commentLabelMap.keySet(); // grab all the keys of our map
		Iterator iterator = keySet.iterator();
		int counter = 0;
		
		// This loop relies on a HashMap's values() and keySet() iterating in the same order while
		// no key is added or removed. Re-putting existing keys keeps the structure, so padded
		// value N lands back on key N. Adding a key inside this loop would break that pairing.
		while (iterator.hasNext()) { // go over list of keys
			String key = (String) iterator.next(); // grab the key
			m_commentLabelMap.put(key, values.get(counter)); // set key to value from padded list of labels
			counter++;
		}		
	}

    public CodegenRequest indent() {
        return indent(1);
    }
	
	public CodegenRequest indent(int numIndents) {
		// The indent string is only applied after a newline, so one INDENT is written here for the
		// line already in progress. The stored level then changes so later lines get the full
		// indent.
		addSourceCode(INDENT);
		numIndents = m_numIndents + numIndents;
		setIndent (numIndents);
        return this;
	}
    
    public CodegenRequest setIndent(int numIndents) {
        // Create indent string
        m_numIndents = numIndents;
        StringBuffer indents = new StringBuffer();
        for (int i=0; i< m_numIndents; i++) {
            indents.append(INDENT);
        }
		if (m_JCLCode) {
			indents.append(JCL_INDENT);
		}
        m_indentString = indents.toString();
        return this;
    }

    public CodegenRequest unIndent() {
        return unIndent(1);
    }
	
	public CodegenRequest unIndent(int numIndents) {
		numIndents = m_numIndents - numIndents;
  		// The level is clamped at zero. UNINDENT_ALL (100) relies on this to reset any nesting
  		// depth to the left margin.
  		if (numIndents<0) {
			numIndents = 0;
		}
        setIndent(numIndents);

		// check to see if last indention should be removed
		int length = m_GeneratedSource.length();
		// This uses a strict greater-than, so a buffer holding only one INDENT (3 characters) is
		// left untouched.
		if (length > INDENT.length()) {
			if (m_GeneratedSource.substring(length - INDENT.length()).equals(INDENT)) {
				m_GeneratedSource.delete(length - INDENT.length(), length);
			}
		}
        return this;
	}
	
	private String repeat(String repeatString, int numRepeats) {
		return m_SASCodeGen.repeat(repeatString, numRepeats);
	}
	
	public List splitString(String string, int lineLength, boolean pad) {
		return m_SASCodeGen.splitString(string, lineLength, pad);
	}

    public String splitString(String string, int lineLength, boolean pad, String spacesToIndentNextLines, boolean quoteEachLine) {
        return m_SASCodeGen.splitString(string,lineLength, pad, spacesToIndentNextLines, quoteEachLine);
    }
	
	private List padStrings(List list) {
		return m_SASCodeGen.padStrings(list);
	}
    
    public CodegenRequest genGetNumRows(String tableName)
    {
        return genGetNumRows(tableName, "etls_numRows", true);
    }
    
    public CodegenRequest genGetNumRows(String tableName, String macroVariable)
    {
        return genGetNumRows(tableName, macroVariable, true);
    }

    public CodegenRequest genGetNumRows(String tableName, boolean hasDeletedRows)
    {
        return genGetNumRows(tableName, "etls_numRows", hasDeletedRows);
    }
    
    public CodegenRequest genGetNumRows(String tableName, String macroVariable, boolean hasDeletedRows)
    {
        return genGetNumRows(tableName, macroVariable, hasDeletedRows, GLOBAL_ALL);
    }
    
    public CodegenRequest genGetNumRows(String tableName, String macroVariable, boolean hasDeletedRows, String maxRowsToCount)
    {
        return genGetNumRows(tableName, macroVariable, hasDeletedRows, maxRowsToCount, "");
    }
    
    public CodegenRequest genGetNumRows(String tableName, String macroVariable, boolean hasDeletedRows, String maxRowsToCount, String whereClause)
    {
        // The macro variable is set to 0 first, so it holds 0 when the table does not exist and
        // the guarded block below is skipped.
        addSourceCode("%let ").addSourceCode(macroVariable).addSourceCode(" = 0; \n"); //$NON-NLS-1$ //$NON-NLS-2$
        
        // check to see if we exist
        addSourceCode("%macro etls_recordCheck; \n").indent(); //$NON-NLS-1$
        genTableExist(tableName, CodegenRequest.DATA_AND_VIEW_TYPE, "etls_recCheckExist"); //$NON-NLS-1$
        addSourceCode("%if (&etls_recCheckExist) %then\n"); //$NON-NLS-1$
        addSourceCode("%do;\n"); //$NON-NLS-1$
        
        indent();
        
        genNoSyntaxCheck().addSourceCode("\n"); //$NON-NLS-1$
        
        // A non-empty where clause becomes a where= data set option, for example "x>1" becomes "
        // where=(x>1)". It is placed inside the parentheses after the table name.
        if(!whereClause.equals(""))
        {            
            whereClause=" where=("+whereClause+")";
        }
        if (!maxRowsToCount.equals(CodegenRequest.GLOBAL_ALL))
        {
            addSourceCode("data _null_; \n").indent(); //$NON-NLS-1$
            
            // A limit of "1" only tests whether any row exists: the variable becomes 1 when a row
            // is read. Otherwise rows are counted up to the limit or end of file.
            if(maxRowsToCount.equals("1"))
            {
                addSourceCode("set ").addSourceCode(tableName).addSourceCode("(").addSourceCode(whereClause).addSourceCode(" obs=1 ); \n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                .addSourceCode("call symput(\"").addSourceCode(macroVariable).addSourceCode("\",'1'); \n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                addSourceCode("do until(etls_ptr=").addSourceCode(maxRowsToCount).addSourceCode(" or _eof); \n").indent() //$NON-NLS-1$ //$NON-NLS-2$
                .addSourceCode("set ").addSourceCode(tableName).addSourceCode("(").addSourceCode(whereClause).addSourceCode(")").addSourceCode(" end = _eof; \n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                .addSourceCode("etls_ptr+1; \n").unIndent() //$NON-NLS-1$
                .addSourceCode("end; \n") //$NON-NLS-1$
                .addSourceCode("call symput(\"").addSourceCode(macroVariable).addSourceCode("\",trim(left(put(etls_ptr,16.))) ); \n") //$NON-NLS-1$ //$NON-NLS-2$
                .addSourceCode("stop; \n"); //$NON-NLS-1$
            }
            
            unIndent().addSourceCode("run; \n");  //$NON-NLS-1$
        }
        else if (hasDeletedRows)			
        {
            String workLibrary = CodegenRequest.WORK_LIBREF;
            
            addSourceCode("proc contents data = ").addSourceCode(tableName).addSourceCode(" out = ").addSourceCode(workLibrary).addSourceCode(".etls_contents(keep = nobs) noprint; \n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            .addSourceCode("run; \n\n").addSourceCode("data _null_; \n").indent().addSourceCode("set ").addSourceCode(workLibrary).addSourceCode(".etls_contents (obs = 1); \n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            .addSourceCode("call symput(\"").addSourceCode(macroVariable).addSourceCode("\", left(put(nobs,32.))); \n").unIndent() //$NON-NLS-1$ //$NON-NLS-2$
            .addSourceCode("run;\n\n").genTableDelete(workLibrary+".etls_contents");  //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            addSourceCode("data _null_; \n\n").indent() //$NON-NLS-1$
            .addSourceCode("call symput(\"").addSourceCode(macroVariable).addSourceCode("\", left(put(nobs,32.))); \n").addSourceCode("stop; \n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            .addSourceCode("set ").addSourceCode(tableName).addSourceCode(" nobs = nobs;\n\n").unIndent().addSourceCode("run; \n");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        
        genResetSyntaxCheck();
        unIndent();  
        addSourceCode("%end;\n"); //$NON-NLS-1$
        unIndent();
        addSourceCode("%mend etls_recordCheck;\n"); //$NON-NLS-1$
        addSourceCode("%etls_recordCheck;\n\n"); //$NON-NLS-1$
        
        return this;
    }
    
    public CodegenRequest genNoSyntaxCheck() {
        return addSourceCode(m_SASCodeGen.getNoSyntaxCheck());
    }
    
    public CodegenRequest genResetSyntaxCheck() {
        return addSourceCode(m_SASCodeGen.getResetSyntaxCheck());
    }
        
    public CodegenRequest genGetParameterNamesMacro() {
		addSourceCode("%macro etls_getParameterNames(parameterTable=, parameterVariableMacro=, startingColumnNumber=1);\n").indent()
		.addSourceCode("%let &parameterVariableMacro = ;\n")
		.addSourceCode("%let dsid = %sysfunc(open(&parameterTable));\n")
		.addSourceCode("%if (&dsid gt 0) %then \n")
		.addSourceCode("%do; \n").indent()
		.addSourceCode("%do i=&startingColumnNumber %to %sysfunc(attrn(&dsid,nvars)); \n").indent()
		.addSourceCode("%let &parameterVariableMacro = &&&parameterVariableMacro %sysfunc(varname(&dsid,&i)); \n")
		.unIndent().addSourceCode("%end; \n")
		.addSourceCode("%let dsid = %sysfunc(close(&dsid)); \n")
		.unIndent().addSourceCode("%end; \n")
		.addSourceCode("%else \n").indent()
		.addSourceCode("%put %sysfunc(sysmsg()); \n")
		.unIndent().genRCSetCall("&syserr", false)
		.unIndent()
		.addSourceCode("%mend etls_getParameterNames; \n\n");
		return this;
    }

    public CodegenRequest genGetParametersMacro() {
        // first create the macro header
        addSourceCode("%macro etls_getParameters(parameterTable=, row=, startingColumnNumber=1 ").addSourceCode(", handleName=");
        addSourceCode("); \n").indent()
        
        // now create our function
        .addSourceCode("data _null_; \n").indent()
        .addSourceCode("length vname $256 vtype $1 value $3200; \n")
        
        .addSourceCode("dsid = open(\"&parameterTable\"); \n")
        .addSourceCode("if (dsid > 0) then \n")
        .addSourceCode("do; \n").indent()
        
        // fetch our row
        .addSourceCode("do _i = 1 to &row; \n").indent()
        .addSourceCode("fetchrc = fetch(dsid); \n").unIndent()
        .addSourceCode("end; \n")
        
        .addSourceCode("do _i=&startingColumnNumber to attrn(dsid,'nvars'); \n").indent()
        .addSourceCode("vname = varname(dsid,_i); \n")
        .addSourceCode("vtype = vartype(dsid,_i); \n")
        .addSourceCode("if (fetchrc = 0) then \n")
        .addSourceCode("do; \n").indent()
        .addSourceCode("if (vtype = 'C') then \n")
        .addSourceCode("do; \n").indent()
        .addSourceCode("value = getvarc(dsid,_i); \n")
		.addSourceCode("value = tranwrd(value,\"%\",\"%%\"); \n") // extra % so the value is not
		.addSourceCode("value = tranwrd(value,\"(\",\"%(\"); \n") // interpreted when it is put out
		.addSourceCode("value = tranwrd(value,\")\",\"%)\"); \n") // in the %let statement
		.addSourceCode("value = tranwrd(value,'\"','%\"'); \n").unIndent()
		.addSourceCode("end; \n")
        .addSourceCode("else \n").indent()
        .addSourceCode("value = left(put(getvarn(dsid,_i),best32.)); \n")
        .unIndent().unIndent()
		.addSourceCode("end; /* fetchrc = 0 */ \n");
		  
        // The generated data step escapes %, ( and ) and quotes with a % prefix. Any value that
        // still holds macro or operator characters is then wrapped in %nrstr, so call execute does
        // not resolve it.
        addSourceCode("\nput ;\n")
        // if value has any of the special SAS characters inside it we will have to retain it.
        .addSourceCode("if indexc(trimn(value),\"+-*/<>=^~;, '()&%\",'\"')>0 then \n")
        .addSourceCode("do; \n").indent()
        .addSourceCode("value='%nrstr('||trim(value)||')'; \n")
       
        .addSourceCode("put \"").addSourceCode(CodegenRequest.NOTE_LABEL).addSourceCode(" ")
        .addSourceCode(bundle.getString("CodegenRequest.GetParametersMacro.SpecialCharacters.txt")).addSourceCode(" %nrbquote(%)UNQUOTE(&\" vname+(-1)').';\n").unIndent() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        .addSourceCode("end; \n"); //$NON-NLS-1$
        
        // now if we have a handleName param then we will need to SYSLPUT this 
        // otherwise just do a %let
		addSourceCode("%if %str(&handlename) ne %str() %then \n") //$NON-NLS-1$
	    .addSourceCode("%do; \n").indent() //$NON-NLS-1$
	    .addSourceCode("value = '%syslput '||trim(vname)||'= '||trim(value)||\" / remote = &handleName;\"; \n") //$NON-NLS-1$
		.unIndent().addSourceCode("%end; \n") //$NON-NLS-1$
		.addSourceCode("%else \n") //$NON-NLS-1$
	    .addSourceCode("%do; \n").indent() //$NON-NLS-1$
		.addSourceCode("value = '%let '||trim(vname)||'= '||trim(value)||';'; \n").unIndent() //$NON-NLS-1$
		.addSourceCode("%end; \n"); //$NON-NLS-1$
        
        // now add a debug statement so we can see what we are doing
        addSourceCode("\nput \"").addSourceCode(CodegenRequest.NOTE_LABEL).addSourceCode(" ")
        .addSourceCode(bundle.formatString("CodegenRequest.GetParametersMacro.DebugMacro.txt", "vname", "\"")).addSourceCode("\" value ;\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        // now do the call execute
		.addSourceCode("call execute(value); \n").unIndent()
		.addSourceCode("end; /* do i= */ \n")
		.addSourceCode("dsid = close(dsid); \n").unIndent()
		.addSourceCode("end; /* dsid > 0 */ \n")
		.addSourceCode("else \n")
		.addSourceCode("do; \n").indent()

		.genPutStatement(
				bundle.formatString(
						"CodegenRequest.GetParametersMacro.ParameterTableDoesNotExist.txt",
						"&parameterTable"),
						CodegenRequest.ERROR_LABEL, true)
		
		.addSourceCode("abort; \n").unIndent()
		.addSourceCode("end; \n")
        .addSourceCode("stop; \n").unIndent()

        // now do the run statement
        .addSourceCode("run; \n\n")
		.genRCSetCall("&syserr", false)
        .unIndent()

        // end the macro
        .addSourceCode("%mend etls_getParameters; \n\n");
        
        return this;
    }
    
    public CodegenRequest genGetNumRows(PhysicalTable table, String macroVariable) throws MdException, RemoteException
    {
        return genGetNumRows(table, macroVariable, CodegenRequest.GLOBAL_ALL, "");
        
    }
    
    public CodegenRequest genGetNumRows(PhysicalTable table, String macroVariable, String maxRowsToCount) throws MdException, RemoteException
    {
        return genGetNumRows(table, macroVariable, maxRowsToCount, "");
    }
    
    public CodegenRequest genGetNumRows(PhysicalTable table, String macroVariable, String maxRowsToCount,String whereClause) throws MdException, RemoteException
    {
        

        PhysicalTableCG tableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(table);
        String tableName = tableCG.getDataLocation(this, false, true);	   	    
        String libRef = PhysicalTableCG.getLibref(tableName);
        tableName = PhysicalTableCG.getTableName(tableName); // Handles all name processing and adds quotes
        String vvnOption = "";		

        boolean needQuotes = DBMSNamesPropertyHandler.needQuotes(table);
        // Names that need quoting require VALIDVARNAME=ANY. The current option value is saved into
        // the macro variable etls_vvnOption so it can be restored after the count.
        if (needQuotes) { // turn on ValidVarname to be any for duration of this table
            // When global quoting is off, getTableName has not already quoted the name, so it is
            // quoted here.
            if (!getQuoting()) {
                tableName = DBMSNamesUtil.getQuotedString(tableName, false);
            }
            
            vvnOption = getGlobalData(VALID_VARNAME);
            if (!vvnOption.equals(CodegenRequest.GLOBAL_ANY)) {
                StringBuffer code = new StringBuffer();
                code.append("%let etls_vvnOption = %sysfunc(getOption(VALIDVARNAME)); \n"); //$NON-NLS-2$
                code.append("options validVarname = ANY; \n\n"); //$NON-NLS-1$
                addSourceCode(code.toString());
            }
        }
        
        tableName = libRef + "." + tableName; // add libref and table name //$NON-NLS-1$
        // A row limit other than ALL always uses the generic data-step counter. Otherwise a
        // PhysicalTable asks its DBMS store for a count, and a WorkTable uses the generic counter.
        // Any other type generates no count code at all.
        if (!maxRowsToCount.equals(CodegenRequest.GLOBAL_ALL))
        {
            genGetNumRows(tableName, macroVariable, false, maxRowsToCount,whereClause);
        }
        else if (table.getCMetadataType().equals("PhysicalTable"))
        {
            Loader tempLoader = new Loader(this, table);
            tempLoader.getDBMSSTORE().genGetNumRows(this, tableName, macroVariable);
        }
        else if(table.getCMetadataType().equals("WorkTable"))
        {
            genGetNumRows(tableName, macroVariable, false, maxRowsToCount,whereClause);
        }
        
        // This restore runs under the same condition as the save above. Either both statements are
        // generated or neither is.
        if (needQuotes && !vvnOption.equals(CodegenRequest.GLOBAL_ANY)) { // turn off ValidVarname
            StringBuffer code = new StringBuffer();
            code.append("options validVarname = &etls_vvnOption;\n"); //$NON-NLS-1$  
            addSourceCode(code.toString());
        }
        return this;
    }
    
    /**
     * 
     * @param table the physical table to check for the column existing in (no default choice available).
     * @param lookupColumn the column whose existence is being checked (no default choice available).
     * @param dsidMacroVariable the name to use for the dsid macro variable.
     * @param lookupVarNumberMacroVariable the name of the macro variable that will get the variable number associated with the 
     * lookupColumn (0 if the variable does not exist).
     * 
     * 
     * @return the codegen request
     */
    public CodegenRequest genGetColumnExists(DataTable table, Column lookupColumn, String dsidMacroVariable, String lookupVarNumberMacroVariable) 
    throws MdException, RemoteException

    {
        String columnName = lookupColumn.getSASColumnName();
        
        // Double quotes are doubled because the name is placed inside a double-quoted SAS string.
        // For example, a"b becomes a""b.
        String unquotedColumnName = columnName.replaceAll("\"", "\"\""); //$NON-NLS-1$ //$NON-NLS-2$
  

        DataTableCG lookupTableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
        String tableName = lookupTableCG.getDataLocation(this, false, false);
        String unquotedTableName = tableName.replaceAll("\"", "\"\""); //$NON-NLS-1$ //$NON-NLS-2$

        addSourceCode("data _null_; \n\n").indent() //$NON-NLS-1$

        // open the lookup table
        .addSourceCode("dsid = open(\"" + unquotedTableName + "\"); \n")
        .addSourceCode("call symput(\"").addSourceCode(dsidMacroVariable) //$NON-NLS-1$
            .addSourceCode("\", compress(put(dsid, 10.))); \n\n")
        
        .addSourceCode("if (dsid gt 0) then \n").addSourceCode("do; \n").indent() //$NON-NLS-1$ //$NON-NLS-2$
        
        // get the var number of the key in the lookup
            .addSourceCode("varnum = varnum(dsid, \"") //$NON-NLS-1$
                .addSourceCode(unquotedColumnName).addSourceCode("\"); \n")
            .addSourceCode("call symput(\"").addSourceCode(lookupVarNumberMacroVariable) //$NON-NLS-1$
            .addSourceCode("\", compress(put(varnum, 10.))); \n") //$NON-NLS-1$
            
        // close the lookup table
        .addSourceCode("dsid = close(dsid); \n")
        
        .unIndent().addSourceCode("end; \n\n") //$NON-NLS-1$
        .unIndent().addSourceCode("run; \n\n"); //$NON-NLS-1$
        
        return this;
    }

    /**
     * For local host and assumption that typeOfTable is DATA or VIEW.
     * 
     * 
     * @param tableName
     * @param typeOfTable
     * @param macroVariable
     * @return the codegen request
     */
    public CodegenRequest genTableExist(String tableName, String typeOfTable, String macroVariable) {
        String macroVarTrim = macroVariable.trim();
        
        // BOTH is expanded into two exist() checks, one for DATA and one for VIEW, joined by "or"
        // and evaluated with %eval. The macro variable is 1 if either exists.
        if (typeOfTable.equals(CodegenRequest.DATA_AND_VIEW_TYPE)) {
            addSourceCode("%let ").addSourceCode(macroVarTrim).addSourceCode(" = %eval(%sysfunc(exist(") //$NON-NLS-1$
            .addSourceCode(tableName).addSourceCode(", ").addSourceCode(CodegenRequest.DATA_TYPE).addSourceCode(")) or \n ") //$NON-NLS-1$
            .addSourceCode("     ").addSourceCode("%sysfunc(exist(").addSourceCode(tableName).addSourceCode(", ").addSourceCode(CodegenRequest.VIEW_TYPE).addSourceCode("))); \n\n"); //$NON-NLS-1$
            return this;
        }
        addSourceCode("%let ").addSourceCode(macroVarTrim).addSourceCode(" = %sysfunc(exist(").addSourceCode(tableName).addSourceCode(", ").addSourceCode(typeOfTable).addSourceCode("));\n\n"); //$NON-NLS-1$
        return this;
    }
    
    public CodegenRequest genGetDate(String macroVariable, String format) {
        addSourceCode("%let ").addSourceCode(macroVariable).addSourceCode(" = %sysfunc(date()"); //$NON-NLS-1$ //$NON-NLS-2$
        if (format.length()> 0) {
            addSourceCode(", ").addSourceCode(format); //$NON-NLS-1$
        }
        
        addSourceCode("); \n\n"); //$NON-NLS-1$
        return this;
    }
    
    public CodegenRequest genGetDateTime(String macroVariable, String format) {
        addSourceCode("%let ").addSourceCode(macroVariable).addSourceCode(" = %sysfunc(datetime()"); //$NON-NLS-1$ //$NON-NLS-2$
        if (format.length()> 0) {
            addSourceCode(", ").addSourceCode(format); //$NON-NLS-1$
        }
        
        addSourceCode("); \n\n"); //$NON-NLS-1$
        
        return this;
    }
    
    public String makeColumnList (List colList, boolean oneColumnPerLine, String spacesToIndentNextLines, boolean passthru, String delimiter, String tableAlias) 
	throws MdException, RemoteException {
		return m_SASCodeGen.makeColumnList (colList, oneColumnPerLine, spacesToIndentNextLines, passthru, delimiter, tableAlias, getQuoting(), m_indentString);
	}
    
    
	public String makeColumnList (List colList, boolean oneColumnPerLine, String spacesToIndentNextLines, boolean passthru, String delimiter, String tableAlias, boolean groupBy, boolean orderBy) 
	throws MdException, RemoteException {
		return m_SASCodeGen.makeColumnList (colList, oneColumnPerLine, spacesToIndentNextLines, passthru, delimiter, tableAlias, getQuoting(), m_indentString, groupBy, orderBy);
	}
    
    public String makeColumnList (DataTable table, String spacesToIndentNextLines) 
    throws MdException, RemoteException {
            return m_SASCodeGen.makeColumnList (table, spacesToIndentNextLines, getQuoting(), m_indentString);
    }       
    
    public String makeColumnList (DataTable table, boolean oneColumnPerLine, String spacesToIndentNextLines, boolean passthru, String delimiter, String tableAlias) 
    throws MdException, RemoteException {
            return m_SASCodeGen.makeColumnList (table, oneColumnPerLine, spacesToIndentNextLines, passthru, delimiter, tableAlias, getQuoting(), m_indentString);
    } 
    
    public String makeColumnList (List colList, String spacesToIndentNextLines) 
    throws MdException, RemoteException {
        
        return makeColumnList (colList, false, spacesToIndentNextLines, false, " ", ""); //$NON-NLS-1$
    }
    
	public String makeByStatement(Select select) throws MdException, RemoteException {
		OrderByClause orderBy = select.getOrderByForSelect();
		// null, rather than an empty string, means there is no BY statement to write.
		if (orderBy == null) {
			return null;
		}
		AssociationList columnList = orderBy.getColumns();
		
		if (columnList.size() <= 0) {
			return null;
		}
		
		String spacesToIndentNextLines = "   "; //$NON-NLS-1$
		StringBuffer byString = new StringBuffer("by");
		
		// put on multiple lines, indention each line
		int currentLineLength = spacesToIndentNextLines.length(); // start to the correct offset
		currentLineLength += m_indentString.length();
		
		for (int i=0; i<columnList.size(); i++) { // process each column separately
			Column column = (Column)columnList.get(i);
			ColumnCG columnCG = (ColumnCG) CodeGenUtil.getCodeGenClass(column);
			String columnName = columnCG.getColumnName(this);
			String sortOrder = column.getSortOrder();
			
			// Only DESCENDING is written out, in lower case and placed before the column. Any
			// other sort order is left as the default ascending.
			if (!sortOrder.equalsIgnoreCase("DESCENDING")) {
				sortOrder = "";
			} else {
				sortOrder = sortOrder.toLowerCase() + " ";
			}
			
			// see if we wrap-around to next line
			if (currentLineLength + columnName.length() + sortOrder.length()> 78) {
				byString.append("\n").append(spacesToIndentNextLines);
				currentLineLength = spacesToIndentNextLines.length() + m_indentString.length();
			}
			
			currentLineLength += (columnName.length() + sortOrder.length() + 1);
			
			// add column to byString
			byString.append(" ").append(sortOrder).append(columnName);
		}
		return byString.toString();
	}

	public DataTable getSourceTable(ClassifierMap classifierMap) throws MdException, RemoteException {
		AssociationList sourceList = classifierMap.getClassifierSources();
		if (sourceList.size() <= 0) {
			throw new CodegenException(bundle.getString("PROCESS.NoInputs.msg.txt")); //$NON-NLS-1$
		}
		// Only the first source is returned. A first entry that is not a DataTable gives null
		// instead of an error.
		Object obj = sourceList.get(0);
		if (obj instanceof DataTable) {
		    return (DataTable)obj;
        }
        return null;
	}
	
	public DataTable getTargetTable(ClassifierMap classifierMap) throws MdException, RemoteException {
		AssociationList targetList = classifierMap.getClassifierTargets();
		if (targetList.size() <= 0) {
			throw new CodegenException(bundle.getString("PROCESS.NoOutputs.msg.txt")); //$NON-NLS-1$
		}
		Object obj = targetList.get(0);
		if (obj instanceof DataTable) {
			return (DataTable)obj;
        }
		return null;
	}
	
	public ExternalTable getTargetExternalTable(ClassifierMap classifierMap) throws MdException, RemoteException {
		AssociationList targetList = classifierMap.getClassifierTargets();
		if (targetList.size() <= 0) {
			throw new CodegenException(bundle.getString("PROCESS.NoOutputs.msg.txt")); //$NON-NLS-1$
		}
		ExternalTable targetTable;
		Object obj = targetList.get(0);
		
		DataTable table;
		if (obj instanceof DataTable) {
			table = (DataTable)obj;
        }
		else {
			throw new CodegenException(bundle.getString("PROCESS.NoPhysicalTableTarget.msg.txt")); //$NON-NLS-1$
		}
		
		if (table instanceof ExternalTable) {
			targetTable = (ExternalTable)table;
		} else {
			throw new CodegenException(bundle.getString("PROCESS.NoPhysicalTableTarget.msg.txt")); //$NON-NLS-1$
		}
		return targetTable;
	}
	
	public DataTableCG getTableCG(DataTable table) throws MdException, RemoteException {
		if (table == null) {
			return null;
		}
		DataTableCG tableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
        return tableCG;
	}
	
	public DataTableCG getTargetTableCG(ClassifierMap classifierMap) throws MdException, RemoteException {
		DataTable table = getTargetTable(classifierMap);
		return getTableCG(table);
	}
	
	public DataTableCG getSourceTableCG(ClassifierMap classifierMap) throws MdException, RemoteException {
		DataTable table = getSourceTable(classifierMap);
		return getTableCG(table);
	}
	
	public void checkSourceAndTarget(ClassifierMap classifierMap) throws MdException, RemoteException {
		if (classifierMap == null) {
			throw new CodegenException(bundle.getString("PROCESS.NoClassifierMap.msg.txt")); //$NON-NLS-1$
		}
		
		// check if we have source tables
		AssociationList sourceList = classifierMap.getClassifierSources();
		if (sourceList.size() <= 0) {
			throw new CodegenException(bundle.getString("PROCESS.NoInputs.msg.txt")); //$NON-NLS-1$
		}
		
		// check to make sure we have target tables
		AssociationList targetList = classifierMap.getClassifierTargets();
		if (targetList.size() <= 0) {
			throw new CodegenException(bundle.getString("PROCESS.NoOutputs.msg.txt")); //$NON-NLS-1$
		}
	}

	public void checkTargetsForSPDSTable(ClassifierMap classifierMap)throws MdException, RemoteException {
		if (classifierMap == null) {
			throw new CodegenException(bundle.getString("PROCESS.NoClassifierMap.msg.txt")); //$NON-NLS-1$
		}
		// check to make sure we have spds target tables
		AssociationList targetList = classifierMap.getClassifierTargets();

		// Only the first target is checked. An empty target list throws IndexOutOfBoundsException
		// here, and a DataTable that is not a PhysicalTable fails the cast.
        if (targetList.get(0) instanceof DataTable) {
            PhysicalTable table = (PhysicalTable) targetList.get(0);
			String DBMSName = TransformUtil.getDBMSProductName(table);
			if (!"SASSPDS".equals(DBMSName)) {
				throw new CodegenException(bundle.getString("PROCESS.NoSPDSTableTarget.msg.txt")); //$NON-NLS-1$
			}
        }
	}

	public void checkTargetsForExternalTable(ClassifierMap classifierMap) throws MdException, RemoteException {
		if (classifierMap == null) {
			throw new CodegenException(bundle.getString("PROCESS.NoClassifierMap.msg.txt")); //$NON-NLS-1$
		}
		
		// check to make sure we don't have external table targets
		AssociationList targetList = classifierMap.getClassifierTargets();
		for (int i=0; i<targetList.size(); i++) {
			Object obj = targetList.get(i);
			if (obj instanceof DataTable) {
				DataTable table = (DataTable)obj;
				if(table instanceof ExternalTable) {
					throw new CodegenException(bundle.getString("PROCESS.NoExternalTableTarget.msg.txt")); //$NON-NLS-1$
				}
			}
		}
	}
    
    public void checkSourcesForExternalTable(ClassifierMap classifierMap) throws MdException, RemoteException {
        if (classifierMap == null) {
            throw new CodegenException(bundle.getString("PROCESS.NoClassifierMap.msg.txt")); //$NON-NLS-1$
        }
        
        // check to make sure we don't have select to external table stuff
        AssociationList sourceList = classifierMap.getClassifierSources();
        for (int i=0; i<sourceList.size(); i++) {
            Object obj = sourceList.get(i);
            if (obj instanceof DataTable) {
                DataTable table = (DataTable)obj;
				if(table instanceof ExternalTable) {
					DataTableCG tableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
					String tableName = tableCG.getDataLocation(this);
					// An external source with no data location is rejected unless it is a legacy
					// EFI object.
					if (tableName.length()==0 && !EFIDataModel.isLegacyEFIObject((ExternalTable)table)) {
						throw new CodegenException(bundle.getString("PROCESS.NoExternalTableSource.msg.txt")); //$NON-NLS-1$
					}
				}
            }
        }
    }
        
	public String getDefaultIndent() {
		return INDENT;
	}
	
	public String getCurrentIndent() {
		return m_indentString; // just return our indentString
	}
	
	
	public CodegenRequest genRCSetCall(String errorVariable) {
		return genRCSetCall(errorVariable, true);
	}
	
	public boolean getGenerateRCSetCalls() {
		return m_SASCodeGen.getGenerateRCSetCalls();
	}
	
	public void setGenerateRCSetCalls(boolean gen) {
		m_SASCodeGen.setGenerateRCSetCalls(gen);
	}
	
	public CodegenRequest genRCSetCall(String errorVariable, boolean addBlankLine) {
		addSourceCode(m_SASCodeGen.getRCSetCall(errorVariable, addBlankLine));
		return this;
	}
	
	public CodegenRequest genRCSetDSCall(String errorVariable, boolean addBlankLine) {
		addSourceCode(m_SASCodeGen.getRCSetDSCall(errorVariable, addBlankLine));
		return this;
	}
	
	public CodegenRequest genReturnCodeSetup() {
		addSourceCode(m_SASCodeGen.getReturnCodeSetup());
		return this;
	}
	
	public CodegenRequest genReturnCodeMacro() {
		addSourceCode(m_SASCodeGen.getRCSetMacro());
		return this;
	}

	public CodegenRequest genReturnCodeRemoteSetup(String remoteName) {
		return addSourceCode(m_SASCodeGen.getReturnCodeRemoteSetup(remoteName));
	}

	public CodegenRequest genReturnCodeRemoteEnding() {
		return addSourceCode(m_SASCodeGen.getReturnCodeRemoteEnding());
	}

    /* 
     * The remote macro variables map is used to track the variables that are being
     * passed to a remote machine so that they can be setup on the remote machine.
     * Keys are stored in upper case so that each variable is generated only once.
     */
    public void addRemoteMacroVariables(List parameterList) {
        for (int i=0; i<parameterList.size(); i++) {
            addRemoteMacroVariable (((PromptDefinitionInterface)parameterList.get(i)).getPromptName());
        }
    }

	public void addRemoteMacroVariable(String macro) {
		addRemoteMacroVariable(macro, macro);
	}
	
	public void addRemoteMacroVariable(String macroKey, String macroName) {
		// Keys are upper-cased so that names differing only in case collapse to one entry, and the
		// last name given wins.
		m_remoteMacroVariables.put(macroKey.toUpperCase(), macroName);
	}
	
	public void clearRemoteMacroVariables() {
		m_remoteMacroVariables.clear();
	}
	
	public CodegenRequest genRemoteMacroVariablesSetup(String remoteName) {
		genRemoteMacroVariablesSetup(remoteName, false);
		return this;
	}
	
	public CodegenRequest genRemoteMacroVariablesSetup(String remoteName, boolean blankLine) {
		// The list is built from map values, so its order follows HashMap iteration and not
		// insertion order.
		addSourceCode(m_SASCodeGen.getRemoteMacroVariablesSetup(new ArrayList(m_remoteMacroVariables.values()), remoteName, blankLine));
		return this;
	}
	
	public StringBuffer getRemoteMacroVariablesSetup(String remoteName, boolean blankLine) {
		return m_SASCodeGen.getRemoteMacroVariablesSetup(new ArrayList(m_remoteMacroVariables.values()), remoteName, blankLine);
	}
	
	public List getRemoteMacroVariables() {
		return new ArrayList(m_remoteMacroVariables.values());
	}
	
    public HashMap getRemoteMacroVariablesMap() {
        return m_remoteMacroVariables; 
    }

    public CodegenRequest genSascmdOption() {
		addSourceCode(m_SASCodeGen.getSascmdOption());
		return this;
	}
	
	public CodegenRequest genParallelMacros(ServerContext server, boolean generateCommentHeaders) {
		// The macros are emitted at most once per server outside remote submits. The server is
		// recorded only after the text is added.
		if (!getParallelMacroStatus(server)) {
			setGenerateCommentHeaderOnParallelMacros(generateCommentHeaders);
			// The text is built for m_host (the current server), while the "already generated"
			// record is keyed on the server argument. The two should normally be the same object.
			addSourceCode(m_SASCodeGen.getParallelMacros(m_host));
            m_mapGeneratedParallelMacros.put(server, server);
		}
		return this;
	}

	public CodegenRequest genSignonMacro() {
		addSourceCode(m_SASCodeGen.getSignonMacro(m_host));
		return this;
	}

	public CodegenRequest genSignoffMacro() {
		addSourceCode(m_SASCodeGen.getSignoffMacro());
		return this;
	}

	public CodegenRequest genParallelGetHandleMacro() {
		addSourceCode(m_SASCodeGen.getParallelGetHandleMacro());
		return this;
	}

	public CodegenRequest genParallelFreeHandleMacro() {
		addSourceCode(m_SASCodeGen.getParallelFreeHandleMacro());
		return this;
	}

	public CodegenRequest genParallelCreateHandleMacro() {
		addSourceCode(m_SASCodeGen.getParallelCreateHandleMacro());
		return this;
	}

	public CodegenRequest genParallelServerConnectedMacro() {
		addSourceCode(m_SASCodeGen.getParallelServerConnectedMacro());
		return this;
	}

	public CodegenRequest genParallelWaitForMacro() {
		addSourceCode(m_SASCodeGen.getParallelWaitForMacro());
		return this;
	}

    public CodegenRequest genTableDelete (DataTable table) throws MdException, RemoteException {
		if (table == null) {
			return this;
		}
        DataTableCG iTabCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
        String tabName = iTabCG.getDataLocation(this);
		
		// The && binds tighter than ||. A non-external table is always deleted, even with an empty
		// name. An external table is deleted only when it has a data location, and otherwise this
		// throws.
		if (tabName != null && tabName.length() != 0 || !(table instanceof ExternalTable)) {
			genTableDelete(tabName);
		}
		else {
			throw new CodegenException(bundle.getString("PROCESS.ExternalTableNotValid.msg.txt")); //$NON-NLS-1$
		}
        return this;
    }
    
    public CodegenRequest genTableDelete (String tableName) {
        String lib = PhysicalTableCG.getLibref(tableName);
        // A name without a libref is treated as a WORK data set.
        if (lib.length() <= 0) {
            lib = CodegenRequest.WORK_LIBREF; 
        }
        String dsName = PhysicalTableCG.getTableName(tableName);
     
        addSourceCode("proc datasets lib = ").addSourceCode(lib).addSourceCode(" nolist nowarn memtype = (data view);\n"); //$NON-NLS-1$
        indent();
        addSourceCode("delete ").addSourceCode(dsName).addSourceCode(";\n"); //$NON-NLS-1$
        unIndent();
        addSourceCode("quit;\n\n"); //$NON-NLS-1$
        return this;
    }
    
    public CodegenRequest genTableDelete (String tableName, String tableType) {
        String lib = PhysicalTableCG.getLibref(tableName);
        if (lib.length() <= 0) {
            lib = CodegenRequest.WORK_LIBREF; 
        }
        String dsName = PhysicalTableCG.getTableName(tableName);
        addSourceCode("proc datasets lib=").addSourceCode(lib).addSourceCode(" nolist nowarn memtype = ").addSourceCode(tableType).addSourceCode(";\n"); //$NON-NLS-1$
        indent();
        addSourceCode("delete ").addSourceCode(dsName).addSourceCode(";\n"); //$NON-NLS-1$
        unIndent();
        addSourceCode("quit;\n\n"); //$NON-NLS-1$
        return this;
    }
    
    public CodegenRequest genTableDelete (List tableList) throws MdException, RemoteException {
        if (tableList == null || tableList.size() <= 0) {
            return this;
        } else {
            // The loop removes entries from this copy, so the caller's list is left unchanged.
            List tables = new ArrayList(tableList);
            // Tables are grouped by libref, compared case-insensitively, so each library gets a
            // single PROC DATASETS. Each pass takes the first remaining table's library and
            // removes every match from the working copy until none remain.
            while (tables.size() > 0) {
                List sameLibTables = new ArrayList();
                String lib = "";
                String tableName = "";
                boolean firstRec = true;
                
                for (int i=0; i<tables.size(); i++) {
                    tableName = ""; //$NON-NLS-1$
                    Object obj = tables.get(i);
                    if (obj instanceof String) {
                        tableName = (String) obj;
                    } else if (obj instanceof DataTable) {
                        DataTable table = (DataTable) obj;
                        DataTableCG tableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
                        tableName = tableCG.getDataLocation(this);
                        if (tableName.length() == 0 && table instanceof ExternalTable) {
                            throw new CodegenException(bundle.getString("PROCESS.ExternalTableNotValid.msg.txt")); //$NON-NLS-1$
                        }
                    } else { 
                        // Entries that are neither String nor DataTable are dropped. The index
                        // steps back so the element shifted into this slot is not skipped.
                        tables.remove(i);
                        i--;
                        continue;
                    }
                    String libref = PhysicalTableCG.getLibref(tableName);
                    if (libref.length() <= 0) {
                        libref = CodegenRequest.WORK_LIBREF; 
                    }
                    
                    if (firstRec) {
                        lib = libref;
                        sameLibTables.add(tableName);
                        tables.remove(i);
                        i--; // for the next list
                        firstRec = false;
                    } else {
                        if (lib.equalsIgnoreCase(libref)) {
                            sameLibTables.add(tableName);
                            tables.remove(i); // remove from this list
                            i--; // for the next list
                        }
                    }
                }
                
                // generate datasets statement
                addSourceCode("proc datasets lib=").addSourceCode(lib).addSourceCode(" nolist nowarn memtype = (data view);\n");
                indent();
                
                for (int i=0; i<sameLibTables.size(); i++) {
                    tableName = (String)sameLibTables.get(i);
                    String dsName = PhysicalTableCG.getTableName(tableName);
                    addSourceCode("delete ").addSourceCode(dsName).addSourceCode(";\n"); //$NON-NLS-1$
                }
                
                // generate end of proc datasets
                unIndent();
                addSourceCode("quit;\n\n"); //$NON-NLS-1$
            }
        }
        return this;
    }
    
    public CodegenRequest genPutStatement (String msg) {
        genPutStatement(msg, CodegenRequest.NOTE_LABEL);
        return this;
    }
	
	public CodegenRequest genPutStatement (String msg, String label) {
		genPutStatement(msg, label, false);
		return this;
	}

	public CodegenRequest genPutStatement (String msg, String label, boolean splitLabel) {
		genPutStatement(msg, label, "", splitLabel);
		return this;
	}

	public CodegenRequest genPutStatement (String msg, String label, String sasvar, boolean splitLabel) {
		addSourceCode(m_SASCodeGen.getPutStatement(msg, label, sasvar, splitLabel));
		return this;
	}

    public CodegenRequest genPercentPutStatement (String msg) {
        return  genPercentPutStatement(msg, CodegenRequest.NOTE_LABEL);
    }

    public CodegenRequest genPercentPutStatement (String msg, String label) {
        return  genPercentPutStatement(msg, label, true);
    }

    public CodegenRequest genPercentPutStatement (String msg, String label, boolean usePercentStr) {
        return addSourceCode(m_SASCodeGen.getPercentPutStatement(msg, label, usePercentStr));
    }

    /**
     * Generates SAS options statement for the given transformation object.
     * 
     * @param   trans               The task transformation object
     * @return  this request
     * 
     * @throws  MdException         if error occurs communicating with metadata server.
     * @throws  RemoteException     if RMI communications error.
     * 
     */
    public CodegenRequest genSystemOptions(AbstractTransformation trans) throws MdException, RemoteException {
        return genAdditionalSystemOptions(trans, SYSTEM_OPTIONS);
    } 
    
    /**
     * Generates SAS options statement for the given transformation object and property of the given object.<br>
     * propertyName - include a property of the given transformation object that may contain option definitions<br>
     * For example, the query library for multi-table group by queries may want to use generateSystemOptions<br>
     * <COMMENT>/* SystemOptions:FIRSTOBS=10;LAST=20 </COMMENT><br>
     * 
     * @param   trans               The task transformation object
     * @param   propertyName        The property name
     * @return  this request
     * 
     * @throws  MdException         if error occurs communicating with metadata server.
     * @throws  RemoteException     if RMI communications error.
     */
    public CodegenRequest genSystemOptions(AbstractTransformation trans, String propertyName) throws MdException, RemoteException {
        return genAdditionalSystemOptions(trans, propertyName);
    }
    
    /**
     * Generates SAS options statement for the SAS options text that is passed in.
     * 
     * @param   systemOptions       The SAS options text to fill the SAS options statement content
     * @return  this request
     * 
     * @throws  MdException         if error occurs communicating with metadata server.
     * @throws  RemoteException     if RMI communications error.
     */
    public CodegenRequest genSystemOptions(String systemOptions) throws MdException, RemoteException {
        if (systemOptions.length() > 0) {
            addCommentLine(bundle.getString("CodegenRequest.SystemOptions.msg.txt"));
            addSourceCode("options ").addSourceCode(systemOptions).addSourceCode("; \n\n");
        }
        return this;
    }
    
    /**
     * Gets the SAS Option value from a given transformation object and generates
     * an options statement for it.
     * 
     * @param   trans               The task transformation object
     * @return  this request
     * 
     * @throws  MdException         if error occurs communicating with metadata server.
     * @throws  RemoteException     if RMI communications error.
     * 
     */
    public CodegenRequest genAdditionalSystemOptions(AbstractTransformation trans)
    throws MdException, RemoteException {
        return genAdditionalSystemOptions(trans, SYSTEM_OPTIONS);
    }
    
    /**
     * Gets the SAS Option value from the given property of a transformation object and generates
     * an options statement for it.<br>
     * propertyName - include any property of the given transformation object that may contain option definitions
     * 
     * @param   trans               The task transformation object
     * @param   propertyName        The property name
     * @return  this request
     * 
     * @throws  MdException         if error occurs communicating with metadata server.
     * @throws  RemoteException     if RMI communications error.
     *
     */
    public CodegenRequest genAdditionalSystemOptions(AbstractTransformation trans, String propertyName)
    throws MdException, RemoteException {
        OptionsPropertyHandler OP = new OptionsPropertyHandler(trans);
        String systemOptions = OP.getSpecificOptionValue(propertyName);
        // Nothing is generated when the property is empty.
        if (systemOptions.length() > 0) {
            genSystemOptions(systemOptions);
        }
        return this;
    }
    
    public CodegenRequest genCreateProcessStatTable(Job job, TransformationStep step, String startTime, 
    		String endTime, String returnCode) {
		try {
		    // Quotes are doubled because the names are placed inside double-quoted SAS strings.
		    String jobName = job.getName().replaceAll("\"", "\"\""); // need to escape quotes with quotes
		    
		    String taskName = getCurrentParallelTask();
		    String type;
		    // The record type is Step when a step is given, Task inside a parallel task, and Job
		    // otherwise. The same word also selects the bundle key for the comment.
		    if(step != null)
		    {
		        type = bundle.getString("CodegenRequest.ProcessStats.Step.txt");
		    }
		    else if(taskName != null && taskName.length() > 0)
		    {
		        type = bundle.getString("CodegenRequest.ProcessStats.Task.txt");
		    }
		    else
		    {
		        type = bundle.getString("CodegenRequest.ProcessStats.Job.txt");
		    }
		    String comment = 
		        bundle.getString("CodegenRequest.ProcessStats." + type + ".comment.txt");
		    
		    String stepName = ""; //$NON-NLS-1$
		    String stepID = ""; //$NON-NLS-1$
		    String stepType = ""; //$NON-NLS-1$
		    if (step != null) {
		    	stepName = step.getName().replaceAll("\"", "\"\""); // need to escape quotes with quotes
		        stepID = step.getFQID();
		        stepType = step.getTransformRole();
		    }
		    
		    // have to have a task
		    if (taskName.length() == 0 && stepName.length() == 0 && 
		            !type.equals(bundle.getString("CodegenRequest.ProcessStats.Job.txt"))) {
		        taskName = bundle.getString("CodegenRequest.ProcessStats.Primary.txt"); //$NON-NLS-1$
		    }
		
		    addCommentLine(comment)
		    .addSourceCode("data ").addSourceCode(CodegenRequest.PARALLEL_WORK_LIBREF).addSourceCode(".etls_ProcessStats_").addSourceCode(String.valueOf(m_processNumber)).addSourceCode("; \n")
		    .indent()
		    .addSourceCode("jobTime = \"&etls_startTime\"dt; \n") 
		    .addSourceCode("job = \"").addSourceCode(jobName).addSourceCode("\"; \n")
		    .addSourceCode("jobID = \"").addSourceCode(job.getFQID()).addSourceCode("\"; \n")
		    .addSourceCode("task = \"").addSourceCode(taskName).addSourceCode("\"; \n")
		    .addSourceCode("step = \"").addSourceCode(stepName).addSourceCode("\"; \n")
		    .addSourceCode("stepID = \"").addSourceCode(stepID).addSourceCode("\"; \n")
		    .addSourceCode("stepType = \"").addSourceCode(stepType).addSourceCode("\"; \n")
		    .addSourceCode("recordType = \"").addSourceCode(type).addSourceCode("\"; \n")
		    .addSourceCode("recordNumber = ").addSourceCode(String.valueOf(m_processNumber)).addSourceCode("; \n")
		    .addSourceCode("startTime = ").addSourceCode(startTime).addSourceCode("; \n")
		    .addSourceCode("endTime = ").addSourceCode(endTime).addSourceCode("; \n")
		    .addSourceCode("processTime = endTime - startTime; \n")
		    .addSourceCode("returnCode = ").addSourceCode(returnCode).addSourceCode("; \n")
		    .unIndent().addSourceCode("run; \n\n");
		} catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return this;
    }
    
    /**
     * Generates downloads statement for the given LIBREF and datastep table name 
     * Note: this method assumes all name processing and adds quotes if needed have already been handled 
     */
    public String makeDownload(DataTable table) throws MdException, RemoteException {
		if (table == null) {
			return "";
		}
		StringBuffer code = new StringBuffer();
        DataTableCG tableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
        code.append("proc download data = ").append(tableCG.getDataLocation(this)).append("\n");
        code.append("              out  = ").append(tableCG.getDataLocation(this, true)).append(";\n");
        code.append("run;\n");
		return code.toString();
    }
	
    /**
     * Generates downloads statement for the given LIBREF and datastep table name 
     * Note: this method assumes all name processing and adds quotes if needed have already been handled 
     */
    public String makeDownload(String tableName) throws MdException, RemoteException {
		// A string length is never negative, so only null returns "" here. An empty name still
		// produces a PROC DOWNLOAD. The same applies to makeUpload.
		if (tableName == null || tableName.length() < 0) {
			return "";
		}
		
		StringBuffer code = new StringBuffer();
		
		code.append("proc download data = ").append(tableName).append("\n");
        code.append("              out  = ").append(tableName).append(";\n");
		code.append("run;\n");
		
		return code.toString();
    }
	
    /**
     * Generates downloads statement for the given LIBREF and datastep table name 
     * Note: this method assumes all name processing and adds quotes if needed have already been handled 
     */
    public CodegenRequest genDownload(DataTable table) throws MdException, RemoteException {
		addSourceCode(makeDownload(table));
		return this;
    }
    
    /**
     * Generates downloads statement for the given LIBREF and datastep table name 
     * Note: this method assumes all name processing and adds quotes if needed have already been handled 
     */
    public CodegenRequest genDownload(String tableName) throws MdException, RemoteException {
		addSourceCode(makeDownload(tableName));
		return this;
    }
	
    /**
     * Generates code to upload from a server that was currently being used to work with another
     * server.
     * @param table
     * @return The code to upload, if one was requested.
     * @throws MdException
     * @throws RemoteException
     * Note: this method assumes all name processing and adds quotes if needed have already been handled 
     */
    public String makeUpload(DataTable table) throws MdException, RemoteException {
		if (table == null) {
			return "";
		}
		StringBuffer code = new StringBuffer();
        DataTableCG tableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
        code.append("proc upload data = ").append(tableCG.getDataLocation(this)).append("\n");
        code.append("            out  = ").append(tableCG.getDataLocation(this, true)).append(";\n");
        code.append("run;\n");
		return code.toString();
    }
    
    /**
     * Generates an upload statement for the given data set name.
     * 
     * @param   tableName        Data step name
     * @return  The complete upload statement.
     * @throws  MdException      if error occurs communicating with metadata server.
     * @throws  RemoteException  if RMI communications error.
     */
    public String makeUpload(String tableName) throws MdException, RemoteException {
    	if (tableName == null || tableName.length() < 0) {
        	return "";
    	}
        StringBuffer code = new StringBuffer();
        code.append("proc upload data = ").append(tableName).append("\n");
        code.append("            out  = ").append(tableName).append(";\n");
        code.append("run;\n");
        return code.toString();
    }
	
    /**
     * Generates code to upload from a server that was currently being used to work with another
     * server.
     * @param table
     * @return this request
     * @throws MdException
     * @throws RemoteException
     * Note: this method assumes all name processing and adds quotes if needed have already been handled 
	 */
    public CodegenRequest genUpload(DataTable table) throws MdException, RemoteException {
		addSourceCode(makeUpload(table));
		return this;
    }
    
    /**
     * Generates an upload statement for the given data set name.
     * 
     * @param   tableName        Data step name
     * @return  this request
     * @throws  MdException      if error occurs communicating with metadata server.
     * @throws  RemoteException  if RMI communications error.
     */
    public CodegenRequest genUpload(String tableName) throws MdException, RemoteException {
		addSourceCode(makeUpload(tableName));
		return this;
    }
	
    /**
     * Checks to see if there is just 1 step that is generated prior to this one that
     * has classifier map with a valid source. If so, that it is a valid source for an
     * SYSLAST.
     * @param currentStep
     * @return 
     * @throws MdException
     * @throws RemoteException
     */
    public TransformationStep getPreviousSysLast(TransformationStep currentStep) throws MdException, RemoteException {
        // A SyncStep with no transformations, or a step that wraps a Job, passes nothing through
        // itself. The search follows the first successor dependency's first predecessor,
        // recursively, to find the step whose output should become SYSLAST. If nothing is found,
        // the original step is kept.
        if ( (currentStep instanceof SyncStep) && ( ((SyncStep)currentStep).getTransformations().size() == 0) ) { //this is a SyncStep, and we need to carry on...
            AssociationList nextSuccList = currentStep.getSuccessorDependencies();
            if (!nextSuccList.isEmpty()){
                AssociationList nextPredList = ((StepPrecedence)nextSuccList.get(0)).getPredecessors();
                if (!nextPredList.isEmpty()){
                    TransformationStep nextPredTS = (TransformationStep)nextPredList.get(0);
                    if (nextSuccList.size()>0){
                        //do this recursively...
                        TransformationStep returningStep = getPreviousSysLast(nextPredTS);
                        if (returningStep != null) {
                            currentStep = returningStep;
                        }
                    }//ends size
                }//ends predList
            }//ends succList
        } else if ( currentStep.getTransformations()!= null && currentStep.getTransformations().size()>0 && currentStep.getTransformations().get(0) instanceof Job ){ //step wraps a Job
            AssociationList nextSuccList = currentStep.getSuccessorDependencies();
            if (!nextSuccList.isEmpty()){
                AssociationList nextPredList = ((StepPrecedence)nextSuccList.get(0)).getPredecessors();
                if (!nextPredList.isEmpty()){
                    TransformationStep nextPredTS = (TransformationStep)nextPredList.get(0);
                    if (nextSuccList.size()>0){
                        //do this recursively...
                        TransformationStep returningStep = getPreviousSysLast(nextPredTS);
                        if (returningStep != null) {
                            currentStep = returningStep;
                        }
                    }//ends size
                }//ends predList
            }//ends succList
        }//ends SyncStep
        // null means the step found has no transformations and so cannot supply a SYSLAST.
        if (currentStep.getTransformations()!= null && currentStep.getTransformations().size()>0) {
            return currentStep;
        }        
        return null;
        
    }//ends getPreviousSysLast
    
    /**
     * Generates code to assign the name of the first input dataset to the SYSLAST
     * option. Note: some transformations use this option to determine the dataset that
     * they should work with.
     * @param classifierMap
     * @return 
     * @throws MdException
     * @throws RemoteException
     */
    public CodegenRequest genSyslast(ClassifierMap classifierMap) throws MdException, RemoteException {
        if (classifierMap.getSteps(false).size() > 0) {
            TransformationStep iStep = (TransformationStep) classifierMap.getSteps(false).get(0);
            
            boolean makeSyslast = true;
            
            AssociationList succList = iStep.getSuccessorDependencies(); // is there a preceding step?
            if (succList.size() > 0) {
                AssociationList predList = ((StepPrecedence)succList.get(0)).getPredecessors(false);
                if (!predList.isEmpty()) {
                    TransformationStep predTS = (TransformationStep)predList.get(0);
                    ClassifierMap predCM = null;
                    
                    if (predTS instanceof SyncStep && ((SyncStep)predTS).getTransformations().size() == 0) {
                        TransformationStep nextPredTS = getPreviousSysLast(predTS);
                        if (nextPredTS != null) {
                            predCM = (ClassifierMap)nextPredTS.getTransformations().get(0);
                        }
                    } else {
                        predCM = (ClassifierMap)predTS.getTransformations().get(0);
                    }
                    
                    // The preceding step's SYSLAST option controls whether this step sets SYSLAST,
                    // defaulting to true when the option is absent. predCM can be null when no
                    // predecessor with transformations was found.
                    OptionsPropertyHandler OP = new OptionsPropertyHandler(predCM);
                    makeSyslast = OP.stringToBoolean(OP.getSpecificOptionValue("SYSLAST"), true);
                }
            }
            
            if (makeSyslast) {
                AssociationList tableList = classifierMap.getClassifierSources();
                // SYSLAST names one data set, so it is set only when there is exactly one source.
                // For example, a step with two sources sets nothing.
                if (tableList.size() == 1) { //SYSLAST only works if there is exactly one input table
                    Object obj = tableList.get(0);
                    if (!(obj instanceof DataTable)) { return this; }
                    DataTable table = (DataTable)obj;
                    DataTableCG tableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(table);
                    String tableName = tableCG.getDataLocation(this);
                    
                    if (tableName == null || tableName.length() == 0) { return this; }
                    
                    addSourceCode("%let SYSLAST = %nrquote(" + tableCG.getDataLocation(this) + "); \n\n");
                }
            }
            
            return this;
        }
        // A classifier map that belongs to no step is treated as an error.
        throw new CodegenException(bundle.getString("PROCESS.NoTransformationSteps.msg.txt"));
    }

    /**
     * Generates code to assign the data set options to SYSOPT, which a column mapping reads after
     * its input table as &SYSLAST (&SYSOPT); no options leave it empty.
     */
    public CodegenRequest genSysopt(String dsOptions) {
        return addSourceCode(dsOptions.length() > 0 ? "%let SYSOPT = %nrquote(" + dsOptions + ");\n\n" : "%let SYSOPT = ;\n\n");
    }
    
   /**
    * Generate the user written code of a transformation.
    * @param trans
    * @return 
    * @throws MdException
    * @throws RemoteException
    */
    public CodegenRequest genUWC(AbstractTransformation trans) throws MdException, RemoteException {
        return genUWC(trans, false);
    }

    /**
     * Generate the user written code of a transformation.
     * @param trans
     * @param step
     * @return 
     * @throws MdException
     * @throws RemoteException
     */
   public CodegenRequest genUWC(AbstractTransformation trans, boolean step) throws MdException, RemoteException {
   
   Text code = trans.getSourceCode();
   boolean addDescComment = false;
   String processComment= "";
   if (step) {
		   // Pre- and post-process code gets a process header. Any other role gets a description
		   // comment inside the user-written code markers instead.
		   if (trans.getTransformRole().equalsIgnoreCase(PREPROCESS)) {
			   processComment=bundle.getString("CodegenRequest.PreProcessStep.msg.txt"); //$NON-NLS-1$
		   } else if (trans.getTransformRole().equalsIgnoreCase(POSTPROCESS)) {
			   processComment=bundle.getString("CodegenRequest.PostProcessStep.msg.txt"); //$NON-NLS-1$
		   } else {
			   addDescComment = true;
		   }
	   } else {
		   if (trans.getTransformRole().equalsIgnoreCase(PREPROCESS)) {
			   processComment=bundle.getString("CodegenRequest.PreProcess.msg.txt"); //$NON-NLS-1$
		   } else if (trans.getTransformRole().equalsIgnoreCase(POSTPROCESS)) {
			   processComment=bundle.getString("CodegenRequest.PostProcess.msg.txt"); //$NON-NLS-1$
		   } else {
			   addDescComment = true;
		   }
	   }
	   if (!addDescComment) {
		   addProcessComment((Transformation)trans, processComment);
	   }
	   return genUWC(code, addDescComment, true);
	}
	

    // generate code and set RC for Text
    public CodegenRequest genUWC(Text code, boolean addDescComment, boolean addRCSet) throws MdException, RemoteException {
        if (code == null) {
            throw new CodegenException (bundle.getString("PROCESS.NoSourceCode.msg.txt")); 
        }

        CodeGenInterface codeCG = CodeGenUtil.getCodeGenClass(code);

       addUWCStartComment();           
       if (addDescComment) {
           String description = code.getDesc();
           if (description.length()>0) {
               addCommentLine(code.getName()+": "+description); //$NON-NLS-1$
           }
       }
       codeCG.codeGen(this);
        
       addUWCEndComment();
       addSourceCode("\n"); //$NON-NLS-1$
       // Both the data step error status and the SQL return code are checked after user-written
       // code.
       if (addRCSet) {
           genRCSetCall("&syserr", false);
           genRCSetCall("&sqlrc");
       }
       return this;
    }
    
    /**
     * Generate code to abort the job.
     * 
     * @param returnCode        The return code value
     * @return code generated   String representation of code to return.
     */
    public static String makeAbortJobCode(String returnCode) {
		StringBuffer code = new StringBuffer();
		code.append("/* ").append(bundle.formatString("CodegenRequest.AbortJob.comment.txt", returnCode)).append(" */ \n");
		code.append("data _null_; \n"); //$NON-NLS-2$
		code.append("   ").append("abort return ").append(returnCode).append("; \n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		code.append("run; \n\n"); //$NON-NLS-1$
			
		return code.toString();		

    }

    /**
     * Generate code to abort the job.
     * 
     * @param returnCode    The return code value
     * @return code generated String representation of code to return.
     */
    public CodegenRequest genAbortJob(String returnCode) {
        String code = makeAbortJobCode(returnCode);
        
        addSourceCode(code);
        
        return this;
    }
    
    /**
     * 
     * @param desc the description
     * @return a java.lang.StringBuffer containing the code. 
     */    
    public StringBuffer getLabelStatement(String desc ){
        return m_SASCodeGen.getLabelStatement(desc);
    }


    /**
     * 
     * @param col the column to use in generating the label statement
     * @return a java.lang.StringBuffer containing the code. 
     */
    public StringBuffer getLabelStatement(Column col ){
        StringBuffer desc = new StringBuffer();
        try {
           desc.append(getLabelStatement(col.getDesc()));
        }catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        return desc;
    }

    /**
     * 
     * @param desc the description
     * @return a CodegenRequest containing the label statement 
     */    
    public CodegenRequest genLabelStatement(String desc ){
        return addSourceCode(getLabelStatement(desc));
    }

    
    public CodegenRequest genLabelStatement(Column col ){
        return addSourceCode(getLabelStatement(col));
    }

    public CodegenRequest genJobStatusUpdateBefore(PhysicalTable table )  throws MdException, RemoteException {        

        // Job-status code is generated only when the job on top of the current-job stack was
        // registered with setJobStatus.
        if (! getJobStatus()) {
			return this;
		}
		
        PhysicalTableCG tableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(table);
        String tableDSName = tableCG.getDataLocation(this); 
        String lib = getEscapedMacroValue(tableCG.getLibrary(this).getName());
         
        addCommentLine(bundle.getString("CodegenRequest.JobStatus.txt")); //$NON-NLS-1$
      
        //use loader code to get the before record count
        Loader tempLoader = new Loader(this, table);
        tempLoader.getDBMSSTORE().genGetNumRows(this, tableDSName, "etls_recordsBefore");
        // %nrquote keeps the table name from being resolved by the macro processor. The library
        // name is escaped beforehand.
        addSourceCode("%let etls_table = %nrquote(").addSourceCode(table.getName()).addSourceCode(");\n"); 
		addSourceCode("%let etls_lib   = %nrquote(").addSourceCode(lib).addSourceCode(");\n\n");          
        
        return this;
    }
 
    public CodegenRequest genJobStatusUpdateAfter(PhysicalTable table)  throws MdException, RemoteException {        
        if (! getJobStatus()) {
			return this;
		}
        PhysicalTableCG tableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(table);
        String tableDSName = tableCG.getDataLocation(this); 

        addCommentLine(bundle.getString("CodegenRequest.JobStatus.txt")); //$NON-NLS-1$
      
        //use loader code to get the after record count
       Loader tempLoader = new Loader(this, table);
       tempLoader.getDBMSSTORE().genGetNumRows(this, tableDSName, "etls_recordsAfter");
        return this;
    }
    
    /**
     * Returns value with macro meta characters escaped.
     * @param string
     * @return 
     */
    public String getEscapedMacroValue(String string) {
        return m_SASCodeGen.escapeMacroValue(string);
    }
    public boolean wasCancelRequested(){
        return m_cancelCodegen;
    }
    
    public void cancelCodeGen(){
    	m_cancelCodegen = true;
    }
	/**
	 * Creates the metadata object.
	 *
     * @param strName the str name
     * @param strType the str type
     * @param strFQID the str FQID
     * @return the c metadata
     */
    public CMetadata createMetadataObject(String strName, String strType, String strFQID )
	{    
        CMetadata cMetaObject= null;
        HashMap hm = m_ObjectList;
        CMetadata tempHashObject = (CMetadata) hm.get(strFQID);
        try {
            // Objects are cached by FQID, so repeated references to the same id while parsing XML
            // share one instance.
            if (tempHashObject != null && tempHashObject.getFQID().equals(strFQID)) {  // we already have this object
                return tempHashObject;
            }
            
            
            try {
                // Dimension maps to a class in a different package from every other type. The
                // class is found by name and built by reflection, so the type string must match a
                // class name exactly.
                if (strType.equals("Dimension")) {
                    Class LoadedClass = Class.forName("com.ralnoro.metadata.W"+ strType);  //$NON-NLS-1$
                    cMetaObject = (CMetadata) LoadedClass.newInstance();
                } else {
                    Class LoadedClass = Class.forName("com.ralnoro.metadata.impl." + strType + "Impl"); //$NON-NLS-1$ //$NON-NLS-2$
                    cMetaObject = (CMetadata) LoadedClass.newInstance();
                }
            }catch(Exception e) {
                System.out.println(e); 
                e.printStackTrace();
            }
            if (cMetaObject != null) {  // we were able to create the object
                cMetaObject.setName(strName);
                cMetaObject.setFQID(strFQID);
				cMetaObject.setCMetadataType(strType);
                hm.put(strFQID,cMetaObject);  // add the object to our list
            }
            
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        
		return cMetaObject;
	}
	
    /**
     * Gets the metadata all.
     *
     * @param metaObject the meta object
     * @param inSimpleAttr the in simple attr
     * @param inComplexObject the in complex object
     * @param inXMLTemplate the in XML template
     * @param outComplexObjects the out complex objects
     * @param iOptions the options
     */
    
    public void  getMetadataAll (CMetadata metaObject, Vector inSimpleAttr, Vector inComplexObject, Vector inXMLTemplate, Vector[] outComplexObjects, int iOptions)
	{
		int iLengthinSimpleAttr = 0;
		int iLengthinComplexObject = 0;
		
			
        try {        
			if (inSimpleAttr != null)
				iLengthinSimpleAttr = inSimpleAttr.size();
			if (inComplexObject != null)
				iLengthinComplexObject = inComplexObject.size();
	        
			StringBuffer bufXML = new StringBuffer();
			String strType = metaObject.getCMetadataType();
			// The request XML names every simple attribute with an empty value and every
			// association as an empty element. The server fills these in, and the reply is applied
			// below.
			bufXML.append("<" + strType + " ID=\"" + metaObject.getFQID() + "\" "); // add type and id //$NON-NLS-1$ //$NON-NLS-2$
			int i;
			for (i=0; i<iLengthinSimpleAttr; i++) {  // add simple attributes
				bufXML.append(inSimpleAttr.elementAt(i) + "=\"\" "); 
			}
			bufXML.append(">"); //$NON-NLS-1$
			if (iLengthinComplexObject > 0) {  // add complex attributes
				for (i=0; i<iLengthinComplexObject; i++) {
					bufXML.append("<" + inComplexObject.elementAt(i) + "/>");  //$NON-NLS-2$
					// Each requested association gets an empty vector here. doComplex later
					// replaces them with vectors sized to the returned children, in reply order.
					outComplexObjects[i] = new Vector(1); // grow as we add children
				}
			}
			
			bufXML.append("</"+strType+">");  //$NON-NLS-1$ //$NON-NLS-2$
			String inXML = bufXML.toString();
			
			int iLengthinTemplate = inXMLTemplate.size();
			String strTemplate;
			if (iLengthinTemplate > 0) {
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append("<TEMPLATES>"); //$NON-NLS-1$
				for (i=0; i<iLengthinTemplate; i++) {
					strBuffer.append(inXMLTemplate.elementAt(i));
				}
				strBuffer.append("</TEMPLATES>"); //$NON-NLS-1$
				strTemplate = strBuffer.toString();
			}
			else {
				strTemplate = ""; //$NON-NLS-1$
			}
			StringHolder outXML = new StringHolder();
            MdOMRConnection work;
			work = Workspace.getMdFactory().getConnection();
			try {
				work.getCMRHandle().GetMetadata(inXML, outXML, "SAS", iOptions, strTemplate); //$NON-NLS-1$
			}catch(Exception e) {
	        	System.out.println(e); 
	  			e.printStackTrace();
			}
				
			String outXMLString = outXML.value;
			
			Document doc;
                        doc = Workspace.getMdFactory().getOMIUtil().parseXML(outXMLString);
                        
                        Node firstNode = doc.getFirstChild();		//should be the root object
			populateObject (metaObject, firstNode.getAttributes(), firstNode.getChildNodes(), outComplexObjects );
        } catch (MdException e) { 
			Workspace.getDefaultLogger().error("", e);
			throw new CodegenException(bundle.getString("CodegenRequest.MetadataError.msg.txt"));
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
		
	}  // ends getMetadataAll

	
    private void populateObject (CMetadata metaObject, NamedNodeMap simpleNodeMap, NodeList complexNodeList, Vector[] outComplexObjects ) {
		doSimple (metaObject, simpleNodeMap);		// get attributes and actually put it in our data
		
		Vector outComplexNames = new Vector();
		doComplex (complexNodeList, outComplexNames, outComplexObjects);	// do all children of this object (populate objects)
		setComplex(metaObject, outComplexNames, outComplexObjects);			// physically set the properties (associations)
    } 

    private void doSimple(CMetadata thisObject, NamedNodeMap thisNodeMap) {
		// go over the attributes of this object
		int iLengthinSimpleAttr = thisNodeMap.getLength();
		
		for (int i=0; i<iLengthinSimpleAttr; i++) {
			Class[] classes = new Class[]{String.class, int.class};
			
			// set our attributes
			String attr = thisNodeMap.item(i).getNodeName(); // do this to get capitalization right
			
			// The ID attribute is skipped because the object already received its FQID when it was
			// created.
			if (!attr.equalsIgnoreCase("ID")) {
				try {
					
					String strTemp = "set"+attr;
					// Attributes are applied through setter methods named "set" plus the attribute
					// name, each taking a String and an int. The int passed is always 2.
					// Attributes without such a setter are logged and skipped.
					Method method = thisObject.getClass().getMethod(strTemp,classes);
					Object[] args = new Object[]{thisNodeMap.item(i).getNodeValue(), new Integer(2)};
					
					try	{	// invoke our method	
						method.invoke(thisObject, args);
					} catch (InvocationTargetException e) {
					} catch (IllegalAccessException e) {
					}
				} catch (NoSuchMethodException e1) {
					Workspace.getDefaultLogger().warn("Cannot set attribute "+thisNodeMap.item(i).getNodeName()+" on object instance of "+ thisObject.getClass().getName());
				}
			}
		}
    } 

    private void doComplex(NodeList thisNodeList, Vector outComplexNames, Vector[] outComplexObjects) {
			String name = null; //don't assume that we will have a name 
			String id = null;
			int count = 0;
			int numChildLists = thisNodeList.getLength();
			
			for (int k=0; k<numChildLists; k++){
				
				NodeList myChildNodeList = thisNodeList.item(k).getChildNodes();
				
				int length = myChildNodeList.getLength();
				
				count ++;
                // Each child element of the reply is one association. Its position decides which
                // slot of outComplexObjects it fills, so the array must have at least as many
                // slots as the reply has associations.
                outComplexObjects[count-1] = new Vector(length);
				
				outComplexNames.add(thisNodeList.item(k).getNodeName());
				
				for (int i=0; i<length; i++) {
					NamedNodeMap childNodeMap2 = myChildNodeList.item(i).getAttributes();
					// now go over physically item
					String strType = myChildNodeList.item(i).getNodeName();												    
					// Name is optional and falls back to the Id. Id has no try, so a child without
					// an Id throws a NullPointerException here.
					try {name = childNodeMap2.getNamedItem("Name").getNodeValue();  }
					catch ( Exception e) {name = null; } 
					id = childNodeMap2.getNamedItem("Id").getNodeValue();
					
					if (name == null){ 	// if no name, then set name to id
						name = id;
					}
					
					CMetadata complexObject = createMetadataObject(name, strType, id);
					
					outComplexObjects[count-1].add(complexObject);
					// This recurses into each associated object's own attributes and associations,
					// with a slot array sized to its child elements.
					Vector[] childComplexObjects = new Vector [myChildNodeList.item(i).getChildNodes().getLength()];	// deeper level
					populateObject (complexObject, childNodeMap2, myChildNodeList.item(i).getChildNodes(), childComplexObjects);
				}
			} 
    } 

    private void setComplex(CMetadata metaObject, Vector outComplexNames, Vector[] outComplexObjects) {
		for (int i=0; i<outComplexNames.size(); i++) {
			Class[] classes = new Class[]{AssociationList.class};
			String AssocName = outComplexNames.elementAt(i).toString();
			AssociationList complexAssoc = new AssociationList(AssocName, outComplexObjects[i]);
			try {
			    String strTemp = "set"+ AssocName;
			    // The association setter name is plural: "set" plus the association name, with an
			    // "s" added unless the name already ends in one.
			    if (!strTemp.endsWith("s")) {
                    strTemp+="s";
			    }
				Method method = metaObject.getClass().getMethod(strTemp,classes);
				Object[] args = new Object[]{complexAssoc};
				
				try {	// invoke our method	
					method.invoke(metaObject, args);
					// The list is marked changed only after the setter succeeds. Failed invokes
					// are ignored silently.
					complexAssoc.setState(1); // now notify the array list that is has been changed (so we can set state properly)
				} catch (InvocationTargetException e) {
				} catch (IllegalAccessException e) {
				}
			} catch (NoSuchMethodException e1) {
				Workspace.getDefaultLogger().warn("Cannot set association "+ AssocName +" on object instance of "+ metaObject.getClass().getName());

			}
		}
    }	
	
	/**
	 * Only the first host with a matching FQID is removed.
	 */
	public void removeServer (DeployedComponent iServer) {
		try {
		
			for (int i=0 ; i<m_hostList.size(); i++) { //see if exists, if so remove it
				CMetadata iHost = (CMetadata) m_hostList.get(i);
				if (iHost.getFQID().equals(iServer.getFQID())) {
					m_hostList.remove(i);
					return;
				}
			}
			
		} catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
	}

	public void addSingleLineComment(String msg) {
		addCommentLine(msg);
	}
	
	public CodegenRequest addComment(String msg, String name, int seq) {
		// CODEGENCOMMENT_JOB has the same value (1) as LOGICALSTEP, so job comments also take this
		// section-comment path. The "-" divider branch below is never reached.
		if (seq == CODEGENCOMMENT_LOGICALSTEP) {
			addSectionComment(name+ ": " + msg); //$NON-NLS-1$
		return this;
		}

		// Continuation lines of the description are aligned under the text after the label.
		msg = msg.replaceAll("\n", "\n *              ");
		String divider;
		if (seq == CODEGENCOMMENT_SUBSTEP) {
			divider = "******************************************************************";
		} else if (seq == CODEGENCOMMENT_LOGICALSTEP) {
			divider = "------------------------------------------------------------------";
		} else {
			divider = "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!";
		}

		addSourceCode("/*").addSourceCode(divider).addSourceCode(" \n")
		 .addSourceCode(" * ").addSourceCode(bundle.getString("CodegenRequest.Name.msg.txt")).addSourceCode(" ").addSourceCode(name).addSourceCode(" \n") //$NON-NLS-1$ //$NON-NLS-2$
		 .addSourceCode(" * ").addSourceCode(bundle.getString("CodegenRequest.Description.msg.txt")).addSourceCode(" ").addSourceCode(msg).addSourceCode(" \n") //$NON-NLS-1$  //$NON-NLS-2$
		 .addSourceCode(" * ").addSourceCode(bundle.getString("CodegenRequest.Generated.msg.txt")).addSourceCode(" ").addSourceCode(Calendar.getInstance().getTime().toString()).addSourceCode(" \n") //$NON-NLS-1$ //$NON-NLS-2$
		 .addSourceCode(" *").addSourceCode(divider).addSourceCode("*/ \n");
		
		return this;
	}
    
    public void setUnIndentJobCode(boolean unindentJobCode){
        m_unIndentJobCode = unindentJobCode;
    }
	
	/**
	 * Unlike addSourceCode, this never adds the leading JCL space.
	 */
	public void addSource(String sourceText) {
		if (sourceText != null) {
            if(m_indentString.length() > 0) {
                sourceText = sourceText.replaceAll("\n", "\n" + m_indentString);
            }
			m_GeneratedSource.append(sourceText);
		}
	}
	
    public void addSource(StringBuffer sourceText){
        if (sourceText != null) {
            String source = sourceText.toString();
            addSource(source);
        }	
    }
    
	public void addComment(String msg) {
		addSourceCode(m_SASCodeGen.makeComment(msg));
	}
	
    public void resetValidVarName(){ 
        this.removeGlobalData(CodegenRequest.CASE);
        this.removeGlobalData(CodegenRequest.SPECIAL_CHAR);
        this.removeGlobalData(CodegenRequest.VALID_VARNAME);
    }
    
    /**
     * Generates General Options (i.e.  Case, SpecChar and ValidVarname) for DBMS data stores.<br>
     * This method determines the need for quoting of special characters and case handling<br>
     * for within a logical step that consists of one target table and multiple source tables<br>
     *
     * @param  tableList1 List of the given tables
     * @param  tableList2 List of the given tables including target tables to include in determining the need for quoting of special characters and case handling.
     * 
     * @throws  MdException         if error occurs communicating with metadata server.
     * @throws  RemoteException     if RMI communications error.
     */
    public void genValidVarName(List tableList1, List tableList2)
    throws MdException, RemoteException {
        genValidVarName(tableList1, tableList2, true);
    }
    
    /**
     * Generates General Options (i.e.  Case, SpecChar and ValidVarname) for DBMS data stores.<br>
     * This method determines the need for quoting of special characters and case handling<br>
     * for within a logical step that consists of one target table and multiple source tables<br>
     *
     * @param  tableList1 List of the given tables
     * @param  tableList2 List of the given tables including target tables to include in determining the need for quoting of special characters and case handling.
     * @param generateSource boolean to specify whether to generate source code
     * 
     * @throws  MdException         if error occurs communicating with metadata server.
     * @throws  RemoteException     if RMI communications error.
     */
    public void genValidVarName(List tableList1, List tableList2, boolean generateSource)
    throws MdException, RemoteException {
        String o_Case = getGlobalData(CASE);
        String o_SpecChar = getGlobalData(SPECIAL_CHAR);
		String o_VVN = getGlobalData(VALID_VARNAME);
		
        String n_Case = CodegenRequest.GLOBAL_NO;
        String n_SpecChar = CodegenRequest.GLOBAL_NO;
		
        int allwork=0;

        boolean anySpecChar = false;
        boolean anyCase = false;

		// The loop runs twice: pass 1 scans tableList1 (sources) and pass 2 scans tableList2
		// (targets). Once both flags are set, nothing can change the outcome, so pass 2 is
		// skipped.
		for (int j=1; j<3; j++) { // run through the list twice, once on source and once on target.
			List tableList;

			if (j==1) { // on the first pass use the tables that are source tables.
				tableList = tableList1;
			} else { // on the second pass use the tables that are target tables.

				if ((anySpecChar && anyCase) ||tableList2.equals(null)) {
					break; // break out of the for loop, no point to continue evaluation
				}
				tableList = tableList2;
			}
		
			for ( int i=0; i<tableList.size(); i++ ) {
	            // the list can contain non-DataTables (i.e. String)
	            if (!(tableList.get(i) instanceof DataTable)) continue;
	            
				DataTable table = (DataTable)tableList.get(i);
                
                if (table instanceof ExternalTable) {
                    ExternalTableCG tableCG = (ExternalTableCG) CodeGenUtil.getCodeGenClass(table);
                    EFIDataModel model = tableCG.getModel();
                    // For external tables, allowing special characters implies case sensitivity as
                    // well, so both flags are set.
                    if (model.isSpecialCharactersInColumnNamesEnabled()) {
                        anySpecChar = true;
                        anyCase=true;
                    } else if (model.isCaseSensitiveColumnNamesEnabled()) {
                        anyCase = true;
                    }
                } else {
					String specChar = DBMSNamesPropertyHandler.getSpecCharPropertyValue(table, getGlobalData(SPECIAL_CHAR));
					if (specChar.equals(CodegenRequest.GLOBAL_YES)) {
						anySpecChar=true;
					}

					String preserveCase= DBMSNamesPropertyHandler.getCasePropertyValue(table, getGlobalData(CASE));
					if(preserveCase.equals(CodegenRequest.GLOBAL_YES)) {
						anyCase=true;
					}
				}
				if (j==2) {
					allwork=0;
				}
			} // end of for loop on table list.
		} // end of for loop on table list j.
		
		// Also evaluate the targets of the classifier maps that feed the tables in table list 2.
		if (tableList2.size()==allwork) {
			for (int i=0; i<tableList2.size(); i++) { // Loop on the list of target tables.
				DataTable targetTable=(DataTable)tableList2.get(i);
				AssociationList CMList =targetTable.getSourceClassifierMaps(false);
				for (int j=0; j<CMList.size(); j++) { // Loop on the classifier maps of the target table.
					ClassifierMap CM=(ClassifierMap)CMList.get(j);
					AssociationList targetList = CM.getClassifierTargets();
					for (int k=0; k<targetList.size(); k++) {
						DataTable table = (DataTable)targetList.get(k);
                        if (table instanceof ExternalTable) {
                            ExternalTableCG tableCG = (ExternalTableCG) CodeGenUtil.getCodeGenClass(table);
                            EFIDataModel model = tableCG.getModel();
                            if (model.isSpecialCharactersInColumnNamesEnabled()) {
                                anySpecChar = true;
                                anyCase=true;
                            } else if (model.isCaseSensitiveColumnNamesEnabled()) {
                                anyCase = true;
                            }
                        } else {
    						String specChar = DBMSNamesPropertyHandler.getSpecCharPropertyValue(table, getGlobalData(SPECIAL_CHAR));
							if (specChar.equals(CodegenRequest.GLOBAL_YES)) {
								anySpecChar=true;
							}
                            
							String Case= DBMSNamesPropertyHandler.getCasePropertyValue(table, getGlobalData(CASE));
							if(Case.equals(CodegenRequest.GLOBAL_YES)) {
								anyCase=true;
							}
						}
					}
				}
			}
		}
        if(anySpecChar) {
            n_SpecChar = CodegenRequest.GLOBAL_YES;
        }
        if(anyCase) {
            n_Case = CodegenRequest.GLOBAL_YES;
        }
        
        // Save the old Case value before changing its value - this keeps the scope local for this set of tables
        if (!n_Case.equals(o_Case)) { 
            setGlobalData(CASE,n_Case);
            setGlobalData(PREVIOUS_CASE,o_Case);
        }
		
        // Save the old specChar value before changing its value - this keeps the scope local for this set of tables
		if (!n_SpecChar.equals(o_SpecChar)) {
            setGlobalData(SPECIAL_CHAR,n_SpecChar);
            setGlobalData(PREVIOUS_SPECIAL_CHAR,o_SpecChar);

            //only set validvarname when it is not already ANY
			if (n_SpecChar.equals(CodegenRequest.GLOBAL_YES) && !o_VVN.equals(CodegenRequest.GLOBAL_ANY)) {
                setGlobalData(VALID_VARNAME,CodegenRequest.GLOBAL_ANY);
                if (generateSource) {
                    addSourceCode("options VALIDVARNAME = ANY; \n\n"); //$NON-NLS-1$
                }
			} else if (n_SpecChar.equals(CodegenRequest.GLOBAL_NO) && !o_VVN.equals(CodegenRequest.GLOBAL_ANY)) {
                setGlobalData(VALID_VARNAME,CodegenRequest.GLOBAL_V7);
                if (generateSource) {
                    addSourceCode("options VALIDVARNAME = V7; \n\n"); //$NON-NLS-1$
                }
            }
		}
	}
    
	public void setGenerateCommentHeaderOnParallelMacros(boolean value) {
		m_SASCodeGen.setGenerateCommentsOnParallelMacros(value);
	}

	public void setInRemoteSubmit(boolean value) {
		m_inRemoteSubmit = value;
	}

	public void setJobStatus(Job job){
            m_jobStatus.put(job, job);
	}

	public boolean getJobStatus() {
            // Only the innermost current job is checked, so nested jobs each need their own
            // registration.
            return ( !m_currentJob.isEmpty() && m_jobStatus.get(m_currentJob.peek()) != null );
	}
	public void setCurrentJob(Job job){
            m_currentJob.push(job);
	}

	public void endCurrentJob(){
		if (!m_currentJob.isEmpty()){
			m_currentJob.pop();
		}
	}    
	
	public void setCurrentLoop(String loopControlName){
            m_currentLoop.push(loopControlName);
	}

	public void endCurrentLoop(){
		if (!m_currentLoop.isEmpty()){
			m_currentLoop.pop();
		}
	}

	public int getLoopCount(){
		return m_currentLoop.size();
	}
	
}
