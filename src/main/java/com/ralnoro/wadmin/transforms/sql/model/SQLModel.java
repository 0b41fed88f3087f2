package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.DBMSSTORE;
import com.ralnoro.codegen.TransformationActivityCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class manages the model of the ClassifierMap and it's transformation source
 * objects and is responsible for maintaining the 2-way relationship between the      
 * ClassifierMap and corresponding User Interface.
 * 
 */
public class SQLModel {

    private static final WAdminResource bundle = WAdminResource.getBundle(SQLModel.class);
    
    /**
     * Specifies unknown changes.
     */
    public static final String UNKNOWNCHANGES = "unknownChanges"; //$NON-NLS-1$
    /**
     * Specifies pass through changed
     */
    public static final String PASSTHROUGHCHANGED = "passThroughChanged"; //$NON-NLS-1$
    /**
     * Specifies target pass through changed
     */
    public static final String TARGETPASSTHROUGHCHANGED = "targetPassThroughChanged"; //$NON-NLS-1$
    /**
     * Specifies target pass through action changed.
     */
    public static final String TARGETPASSTHROUGHACTIONCHANGED = "targetPassThroughActionChanged"; //$NON-NLS-1$
    
    public static final String SUGGESTSORTMERGEJOINCHANGED = "suggestSortMergeChanged"; //$NON-NLS-1$
    /**
     * Specifies buffer size changed
     */
    public static final String BUFFERSIZECHANGED = "bufferSizeChanged"; //$NON-NLS-1$
    /**
     * Specifies inobs changed
     */
    public static final String INOBSCHANGED = "inObsChanged"; //$NON-NLS-1$
    /**
     * Specifies outobs changed
     */
    public static final String OUTOBSCHANGED = "outobsChanged"; //$NON-NLS-1$
    /**
     * Specifies threads changed
     */
    public static final String THREADSCHANGED = "threadsChanged"; //$NON-NLS-1$
    /**
     * Specifies spdsonparalleljoin changed
     */
    public static final String SPDSPARALLELJOINCHANGED = "spdsParallelJoinChanged"; //$NON-NLS-1$
    /**
     * Specifies specifies userwritten changed.
     */
    public static final String USERWRITTENCHANGED = "userWrittenChanged"; //$NON-NLS-1$
    /**
     * Specifies specifies usercode changed.
     */
    public static final String USERWRITTENCODECHANGED = "userWrittenCodeChanged"; //$NON-NLS-1$
    /**
     * Specifies specifies debug changed.
     */
    public static final String DEBUGCHANGED = "debugChanged"; //$NON-NLS-1$
    /**
     * Specifies specifies sql options changed.
     */
    public static final String SQLOPTIONSCHANGED = "sqlOptionsChanged"; //$NON-NLS-1$
    /**
     * Specifies specifies create syslast changed.
     */
    public static final String CREATESYSLASTCHANGED = "createSyslastChanged"; //$NON-NLS-1$
    /**
     * Specifies specifies system options changed.
     */
    public static final String SYSTEMOPTIONSCHANGED = "systemOptionsChanged"; //$NON-NLS-1$
    /**
     * Specifies specifies spds options changed.
     */
    public static final String SPDSOPTIONSCHANGED = "additionalSpdsOptionsChanged"; //$NON-NLS-1$
    
    private static final String SPDS_PARALLEL_SYSTEM_DEFAULT = "systemdefault"; //$NON-NLS-1$
    private static final String SPDS_PARALLEL_JOIN = "plljoin"; //$NON-NLS-1$
    private static final String SPDS_NOPARALLEL_JOIN = "noplljoin"; //$NON-NLS-1$
    
    private List m_spdsParallelTranslated = new ArrayList();
    private List m_spdsParallelUnTranslated = new ArrayList();
    
    private static final String THREADS_SYSTEM_DEFAULT = "systemdefault"; //$NON-NLS-1$
    private static final String THREADS_THREADS = "threads"; //$NON-NLS-1$
    private static final String THREADS_NOTHREADS = "nothreads"; //$NON-NLS-1$
    
    private List m_threadsTranslated = new ArrayList();
    private List m_threadsUnTranslated = new ArrayList();

    public static final String CREATESELECTROLE = "CreateSelect"; //$NON-NLS-1$
    public static final String SELECTROLE = "Select"; //$NON-NLS-1$

    //property handler sets for SQL model
    private static final String PROPERTY_SET_ROLE                          = "SQLModelOptions"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_PASSTHRU                     = "PASSTHRU"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_TARGET_PASSTHRU              = "TARGETPASSTHRU"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_DEBUG                        = "DEBUG"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_ADDITIONAL_SQL_OPTIONS       = "ADDITIONALSQLOPTIONS"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_MAGIC                        = "magic"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_BUFFER_SIZE                  = "buffersize"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_INOBS                        = "inobs"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_OUTOBS                       = "outobs"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_THREADS                      = "threads"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_SPDSPARALLELJOIN             = "plljoin"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_SPDS_ADDITIONAL_SQL_OPTIONS  = "AdditionalSPDSOptions"; //$NON-NLS-1$
    private static final String TS_PROPERTY_SET_ROLE = "OPTIONS"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_SYSLAST = "SYSLAST"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_PRETARGETPASSTHRUACTION = "preTargetPassthruAction"; //$NON-NLS-1$
    
    private List m_preTargetPassThruTranslated = new ArrayList();
    private List m_preTargetPassThruUnTranslated = new ArrayList();
    
    private static String PRETARGET_DELETE = "delete";
    private static String PRETARGET_TRUNCATE = "truncate";
    
    /**
     * The default target action is "delete", which makes genSQL drop and recreate the target and
     * then rebuild its indexes and constraints.
     */
    private String DEFAULT_PRETARGET_ACTION = PRETARGET_DELETE;
    
    private TransformationStep    m_transformStep;
    private ClassifierMap         m_classifierMap;
    private List                  m_transformSources;  
    private MdObjectStore         m_store;
    private String                m_reposId; 

    private SQLStatementInterface m_statement; // CreateSelect or other query
   
    private String m_defaultRole; 
    protected boolean m_bCodeGenSelf = true;
   
    //actual property data
    private boolean               m_passThrough;
    private boolean               m_userWritten;
    private String                m_userWrittenCode;
    private boolean               m_debug;
    private String                m_sqlOptions;
    private boolean               m_createSyslast;
    private String 				  m_systemOptions;
    //for sort merge join, should be in the SPDS dialog part eventually
    private boolean               m_suggestSortMergeJoin;

    //table options
    private String                m_bufferSize; 
    private String                m_inObs; 
    private String                m_outObs;
    
    private String                m_threads;
    private String                m_spdsParallelJoin;
    private String                m_spdsOptions;
    
    private boolean m_bViewWorkTables = false;
  
    // listeners for change events
    private List            m_lListeners;

    // Listeners disabled by default
    private boolean         m_fireEventsEnabled;

    // Objects to be cleaned at dispose.
    private List            m_lUndoableObjectList;
    
    private CodegenRequest  m_cgReq;
    private WsAppServer        m_WsAppServer;
    private boolean         m_targetIsPassThrough;
    private String m_targetPassThroughAction;
    
    //default flag to run silently without any dialogs or errors
    private boolean        m_silentMode;
    
    private boolean         m_firstTime;
    
    // default values for property set
    private static final boolean DEFAULT_PASSTHRU = false;
    private static final boolean DEFAULT_USER_WRITTEN = false;
    private static final boolean DEFAULT_DEBUG = false;
    private static final boolean DEFAULT_CREATE_SYSLAST = true;
    private static final boolean DEFAULT_TARGET_PASSTHRU = true;	
	private static final boolean DEFAULT_MAGIC = false;
	private static final String  DEFAULT_BLANK_STRING = ""; //$NON-NLS-1$
	private static final String DEFAULT_THREADS = SPDS_PARALLEL_SYSTEM_DEFAULT;
	private static final String DEFAULT_SPDS_PARALLELJOIN = SPDS_PARALLEL_SYSTEM_DEFAULT;
	
    private int m_sqlStartIndex = 0;
    private int m_sqlEndIndex = 0;
    
    private boolean m_runPriorSteps = true;
    private String m_tableAliasKeyword;
	private boolean m_bRunDefaultRelationships = true;

    /**
     * Constructor for empty SQL Model
     * Does not set Step, repositoryId and objectStore.
     */
    public SQLModel() {
        m_lListeners = new ArrayList();
        m_lUndoableObjectList = new ArrayList();
        
        m_passThrough = DEFAULT_PASSTHRU;
        m_userWritten = DEFAULT_USER_WRITTEN;
        m_debug = DEFAULT_DEBUG;
        m_sqlOptions = DEFAULT_BLANK_STRING;
        m_createSyslast = DEFAULT_CREATE_SYSLAST;
        m_systemOptions = DEFAULT_BLANK_STRING;
        m_targetIsPassThrough = DEFAULT_TARGET_PASSTHRU;  
        
        m_targetPassThroughAction = DEFAULT_PRETARGET_ACTION;
        m_suggestSortMergeJoin = DEFAULT_MAGIC;  
        
        m_bufferSize = DEFAULT_BLANK_STRING;
        m_inObs = DEFAULT_BLANK_STRING;
        m_outObs = DEFAULT_BLANK_STRING;
        
        m_spdsParallelJoin = DEFAULT_SPDS_PARALLELJOIN;
        m_spdsOptions = DEFAULT_BLANK_STRING;
        
        m_threads = DEFAULT_THREADS;
        
        m_threadsUnTranslated.add(THREADS_SYSTEM_DEFAULT);
        m_threadsUnTranslated.add(THREADS_THREADS);
        m_threadsUnTranslated.add(THREADS_NOTHREADS);
        
        // Each untranslated list must stay in step with its translated list, index for index,
        // because the dialog maps a selection by position.
        m_threadsTranslated = createTranslatedList("Threads", m_threadsUnTranslated);
        
        m_spdsParallelJoin = DEFAULT_SPDS_PARALLELJOIN;
        
        m_spdsParallelUnTranslated.add(SPDS_PARALLEL_SYSTEM_DEFAULT);
        m_spdsParallelUnTranslated.add(SPDS_PARALLEL_JOIN);
        m_spdsParallelUnTranslated.add(SPDS_NOPARALLEL_JOIN);
        
        m_spdsParallelTranslated = createTranslatedList("SPDSParallelJoin", m_spdsParallelUnTranslated);
        
        m_preTargetPassThruUnTranslated.add(PRETARGET_DELETE);
        m_preTargetPassThruUnTranslated.add(PRETARGET_TRUNCATE);
        
        m_preTargetPassThruTranslated = createTranslatedList("PRETargetPassthruAction", m_preTargetPassThruUnTranslated);
        m_tableAliasKeyword =  " as ";
    }
    
    /**
     * Constructor for SQL Model.
     * 
     * @param metadata the TransformationStep object to model (in stored form)
     */
    public SQLModel(TransformationStep metadata) {
        this(metadata, CREATESELECTROLE, null, false);
    }
    
    /**
     * Constructor for SQL Model.
     * 
     * @param metadata the TransformationStep object to model (in stored form)
     */
    public SQLModel(TransformationStep metadata, CodegenRequest cgReq) {
        this(metadata, CREATESELECTROLE, cgReq, false);
    }

    /**
     * Constructor for SQL Model.
     * 
     * @param metadata the TransformationStep object to model (in stored form)
     * @param defaultRole is the default role to use when no transformation source object exists.
     */
    public SQLModel(TransformationStep metadata, String defaultRole, CodegenRequest cgReq, boolean silentMode) {
        // Runs the no-argument constructor first so the defaults and option lists are in place. A
        // RemoteException here leaves m_store and m_reposId null; moveDataToModel later retries
        // getting the store.
        this();
    	m_transformStep = metadata;
        m_defaultRole = defaultRole;
          
        m_cgReq = cgReq;
        m_silentMode = silentMode;
        m_firstTime = true;
        
        try {
            m_store = (MdObjectStore) m_transformStep.getObjectStore();
            m_reposId = m_transformStep.getRepositoryID();
        } catch (java.rmi.RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }

       //return the list of the threads options translated
    public List getTranslatedThreadsValues() {
        return m_threadsTranslated;
    }
    
    //return the list of the threads options untranslated
    public List getUnTranslatedThreadsValues() {
        return m_threadsUnTranslated;
    }
    
    public List getTranslatedPreTargetPassthruValues() {
        return m_preTargetPassThruTranslated;
    }
    
    //return the list of the pre-target passthru action options untranslated
    public List getUnTranslatedPreTargetPassthruValues() {
        return m_preTargetPassThruUnTranslated;
    }
    
    //return the list of the spdsparralleljoin options translated
    public List getTranslatedSPDSParallelValues() {
        return m_spdsParallelTranslated;
    }
    
    //return the list of the spdsparalleljoin options untranslated
    public List getUnTranslatedSPDSParallelValues() {
        return m_spdsParallelUnTranslated;
    }
    

    
    public void setRunPriorSteps(boolean runPrior){
        m_runPriorSteps = runPrior;
    }
    
    public boolean getRunPriorSteps(){
        return m_runPriorSteps;
    }
    
    public String getTargetPassThruAction(){
        return m_targetPassThroughAction;
    }
    
    
    public void setTargetPassThroughAction(String targetPassthruAction){
        // A null argument throws a NullPointerException here. The same equals test in the other
        // string setters behaves the same way when the current value is null, for example after
        // moveDataToModel reads an absent option.
        if (m_targetPassThroughAction.equals(targetPassthruAction))
            return;

        m_targetPassThroughAction = targetPassthruAction; 
        fireChangeEvent(TARGETPASSTHROUGHACTIONCHANGED);
    }
    
    public String getName(){
        try {
            return m_transformStep.getName();
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
            return ""; //$NON-NLS-1$
        }
    }
  
    /**
     * Set passThrough flag
     */
    public void setPassThrough(boolean passThrough) {
        if (m_passThrough == passThrough)
            return;

        m_passThrough = passThrough;
        fireChangeEvent(PASSTHROUGHCHANGED);
    }
    
    public boolean isPassThrough() {
        return m_passThrough;
    }

    
    public void setSPDSParallelJoin(String spdsParallelJoin){
        if (m_spdsParallelJoin.equals(spdsParallelJoin))
            return;

        m_spdsParallelJoin = spdsParallelJoin;
        fireChangeEvent(SPDSPARALLELJOINCHANGED);
    }
    
    public String getSPDSParallelJoin(){
        return m_spdsParallelJoin;
    }
     
    /**
     * Set the User Written flag.
     * Determines whether the code gen is to be generated or user code is to be used
     * 
     * @param userWritten true for user code to be used.
     */
    public void setUserWritten(boolean userWritten) {
        // The confirmation dialog is shown before the change, and answering Cancel leaves the flag
        // unchanged with no event fired. When switching to user-written, a File source-code object
        // is removed from the store so the code can be stored as text.
        if (m_userWritten == userWritten)
            return;

        if (!isUserWrittenChangeAcceptable())
            return;
        
        m_userWritten = userWritten;
        if (m_userWritten) {
            try {
                Text userCode = m_classifierMap.getSourceCode();
                if (userCode != null && userCode instanceof File) {
                    //remove the sourcecode object from the objectstore
                    m_store.removeObjectFromStore(userCode, null);
                }
            } catch (MdException exc) {
            	if(isSilentModeEnabled()){
            		System.out.print(exc.getLocalizedMessage());
            	}
            	else{
            		MessageUtil.displayMetadataExceptionMessage(exc, "Accessing"); //$NON-NLS-1$
            	}
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
        fireChangeEvent(USERWRITTENCHANGED);
    }

    /**
     * In silent mode this always accepts. Otherwise the warning depends on the current mode:
     * leaving user-written mode warns that the code will be replaced, and entering it warns that
     * later changes will not affect the code.
     */
    private boolean isUserWrittenChangeAcceptable(){
    	
    	if(isSilentModeEnabled()){
    		return true;
    	}
    	
        String sTitle = bundle.getString("SQLModel.Title.UserWrittenPropertyChange.txt"); //$NON-NLS-1$
        String sMessage = isUserWritten() ? 
                    bundle.getString("SQLModel.Warning.UserWrittenCodeWillBeReplaced.txt") : //$NON-NLS-1$
                    bundle.getString("SQLModel.Warning.ChangesWillNotAffectCode.txt"); //$NON-NLS-1$
        int eAnswer = MessageUtil.displayMessage(sMessage, sTitle, JOptionPane.WARNING_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION);
        return (eAnswer == JOptionPane.OK_OPTION);
}
    
    public boolean isUserWritten() {
        return m_userWritten;
    }

    /**
     * Set the user written code for this model. 
     */
    public void setUserWrittenCode(String code){
        m_userWrittenCode = code;
        fireChangeEvent(USERWRITTENCODECHANGED);
    }
    
    /**
     * Retrieve the user written code for this model.  Used only if isUserWritten() returns true.
     */
    public String getUserWrittenCode(){
        return m_userWrittenCode;
    }
    
    
 
    /**
     * Set Debug option
     */
    public void setDebug(boolean debug) {
        if (m_debug == debug)
            return;

        m_debug = debug;
        fireChangeEvent(DEBUGCHANGED);
    }
    
    public boolean isDebug() {
        return m_debug;
    }

    /**
     * Set additional sql options
     */
    public void setSQLOptions(String options) {
        // Reference comparison, so equal but different strings still fire an event. The same
        // applies in setSystemOptions.
        if (m_sqlOptions == options)
            return;

        m_sqlOptions = options;
        fireChangeEvent(SQLOPTIONSCHANGED);
    }

    public String getSQLOptions() {
        return m_sqlOptions;
    }

    /**
     * Set spds Options
     */
    public void setSPDSOptions(String options) {
        // Case is ignored, so changing only the case does not update the value.
        if (m_spdsOptions.equalsIgnoreCase(options))
            return;

        m_spdsOptions = options;
        fireChangeEvent(SPDSOPTIONSCHANGED);
    }
    
    public String getSPDSOptions() {
        return m_spdsOptions;
    }
    
    /**
     * get bufferSize
     */
    public String getBufferSize() {
        return m_bufferSize;
    }

    /**
     * set bufferSize
     */
    public void setBufferSize(String bufferSize) {
        if (m_bufferSize.equals(bufferSize))
            return;

        m_bufferSize = bufferSize;
        fireChangeEvent(BUFFERSIZECHANGED);
    }

    /**
     * Get Threads option
     */
    public String getThreads() {
        return m_threads;
    }

    public void setThreads(String threads) {
        if (m_threads.equals(threads))
            return;

        m_threads = threads;
        fireChangeEvent(THREADSCHANGED);
    }
    
    /**
     * Set System Options
     */
    public void setSystemOptions(String options) {
        if (m_systemOptions == options)
            return;

        m_systemOptions = options;
        fireChangeEvent(SYSTEMOPTIONSCHANGED);
    }

    public String getSystemOptions() {
        return m_systemOptions;
    }

    /**
     * Set Create Syslast Option
     */
    public void setCreateSyslast(boolean createSyslast) {
        if (m_createSyslast == createSyslast)
            return;

        m_createSyslast = createSyslast;
        fireChangeEvent(CREATESYSLASTCHANGED);
    }

    public boolean isCreateSyslast() {
        return m_createSyslast;
    }
    
    /**
     * Get the Codegen request for this model.
     */
    public CodegenRequest getCodegenRequest(){
        // The request is created lazily, and a failed creation returns null without caching, so
        // the next call tries again.
        if (m_cgReq==null)
            m_cgReq = createNewCodegenRequest();
        
       return m_cgReq;
    }

    /**
     * Get the Server Context for this model.
     * 
     */
    public WsAppServer getWsAppServer(){
        return m_WsAppServer;
    }
    /**
     * Set the server context..resets the codegen requests server
     * 
     */
    public void setWsAppServer(WsAppServer appServer){
        // Requires a non-null appServer when a request already exists, because its server context
        // is pushed into that request.
        m_WsAppServer = appServer;
        if (m_cgReq!=null){
            m_cgReq.setCurrentServer(m_WsAppServer.getServerContext(), true);
        }
    }

    
    /**
     * Creates a new Codegen request object for this transformation step
     */
    public CodegenRequest createNewCodegenRequest() {
        CodegenRequest cgReq = null;
        try {
            cgReq = new CodegenRequest(getTransformationStep(), m_WsAppServer, 1, true,  
            		            new ParametersModel());
            cgReq.setThrowExceptions(false);           
            if (m_WsAppServer == null) {
                // resolve the default application server through WsAppServer
                ServerContext defaultServer = null;
                String defaultServerId = WsAppServer.getDefaultAppServerFQID();
                if (defaultServerId != null &&  defaultServerId.length() > 0) {
                    defaultServer = (ServerContext) Workspace.getMdFactory().createComplexMetadataObject(m_store, "", "ServerContext", defaultServerId);
                }
                ServerContext server = TransformationActivityCG.getServerForStep(m_transformStep, 
                        defaultServer, defaultServer, cgReq);                
                if(server != null) {
                    m_WsAppServer = WsAppServer.createAppServer(server);
                }
                else if(defaultServer != null) {
                    m_WsAppServer = WsAppServer.createAppServer(defaultServer);   
                }
            }
            if(m_WsAppServer != null ) {
                cgReq.setHost(m_WsAppServer);   
            }                              
            setValidVarName(cgReq);
            
        } catch (MdException exc) {
        	if(isSilentModeEnabled()){
        		System.out.print(exc.getLocalizedMessage());
        	}
        	else{
        		MessageUtil.displayMetadataExceptionMessage(exc, "Accessing"); //$NON-NLS-1$
        	}
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }

        return cgReq;
    }

    /**
     * Collects sources and targets from prior steps plus this statement's tables, so that
     * VALIDVARNAME is generated for all of them. Requires the step to have at least one activity.
     */
    private void setValidVarName(CodegenRequest cgReq) throws MdException, RemoteException {
        List targetList = new ArrayList();
        List sourceList = new ArrayList();
        TransformationActivity ta = (TransformationActivity) m_transformStep.getActivities(false).get(0);
        TransformationActivityCG taCG = (TransformationActivityCG) CodeGenUtil.getCodeGenClass(ta);
        taCG.getSourceAndTargetTablesOnPriorSteps(m_transformStep, cgReq, sourceList);
        if (m_statement!=null){
            sourceList.addAll( m_statement.getSourceDataTables() );
            targetList.add(m_statement.getTargetTable().getDataTable()); 
        } 
        cgReq.genValidVarName(sourceList, targetList, false);       
    }

    /**
     * Set the Codegen request on this model.
     */
    public void setCodegenRequest(CodegenRequest cgReq){
        m_cgReq = cgReq;
    }


    
    /**
     * get inObs
     */
    public String getInObs() {
        return m_inObs;
    }

    /**
     * set inObs
     */
    public void setInObs(String inobs) {
        if (m_inObs.equals(inobs))
            return;

        m_inObs = inobs;
        fireChangeEvent(INOBSCHANGED);
    }

    /**
     * get outObs
     */
    public String getOutObs() {
        return m_outObs;
    }

    /**
     * set outObs
     */
    public void setOutObs(String outobs) {
        if (m_outObs.equals(outobs))
            return;

        m_outObs = outobs;
        fireChangeEvent(OUTOBSCHANGED);
    }

    /**
     * get magic
     */
    public boolean isSuggestSortMergeJoin() {
        return m_suggestSortMergeJoin;
    }

    /**
     * set magic
     */
    public void setSuggestSortMergeJoin(boolean suggestSortMerge) {
        if (m_suggestSortMergeJoin == suggestSortMerge)
            return;

        m_suggestSortMergeJoin = suggestSortMerge;
        fireChangeEvent(SUGGESTSORTMERGEJOINCHANGED);
    }

    /**
	 * @return true if the target table is used in pass through mode
	 */
	public boolean isTargetPassThru() {
		return m_targetIsPassThrough;
	}

	/**
	 * @param targetPassthru true to use the target table in pass through mode
	 */
	public void setTargetPassThru(boolean targetPassthru) {
        if (m_targetIsPassThrough == targetPassthru)
            return;

        m_targetIsPassThrough = targetPassthru;
        fireChangeEvent(TARGETPASSTHROUGHCHANGED);
	}
  
    public void clearSQL() {
        if(m_cgReq != null) {
            m_cgReq.clearSourceCode();
        }    
    }

  
    public void genSQL() throws MdException, RemoteException{
        genSQL(false);    
    }
    
    /**
     * Builds the access-path code in a fresh request so the model's own request is not touched.
     * VALIDVARNAME=ANY is added once if any table allows name literals ("N" = "Y"). An MdException
     * from that check is ignored, and the code is returned without the option.
     */
    public StringBuffer getAccessPathCode(){
        //delegate to the statement object
        List sourceTables = m_statement.getAllSourceTables();
        CodegenRequest cgReq = createNewCodegenRequest();
        cgReq.setGenerateRCSetCalls( false );
        for (int i = 0; i< sourceTables.size(); i++){
            SourceTable table = (SourceTable)sourceTables.get(i);
            table.genAccessPath(cgReq);
        }
        TargetTable table = m_statement.getTargetTable();
        table.genAccessPath(cgReq);

		// Check if any of the input tables or the output table has Allow Name Literals option set to YES  
		// in their Extended Attributes. If so, add an options VALIDVARNAME = ANY statement to the code.
        List tables = new ArrayList();
        tables.addAll( m_statement.getSourceDataTables() );
        tables.add( table.getDataTable() );
        try {
			for (int i = 0; i < tables.size(); i++) {
				if (DBMSNamesPropertyHandler.getSpecCharPropertyValue(
						(Root) tables.get(i), "N").equals("Y")) { //$NON-NLS-1$ //$NON-NLS-2$
					cgReq.addSourceCode("options VALIDVARNAME = ANY; \n\n"); 	 //$NON-NLS-1$ 			                                        					
					break;
				}
			}
		} catch (MdException e) {
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        
        return cgReq.getSourceBuffer(); 
    }
    
      
    public SourceTable getSourceDataTableMoved(DataTable table){
        try{
            List sourceTables = m_statement.getAllSourceTables();
            for (int i=0; i<sourceTables.size(); i++){
                SourceTable srcTable = (SourceTable)sourceTables.get(i);
                if(srcTable.isMoveTableToUploadLibrary()){
                    DataTable srcDTable = srcTable.getDataTable();
                           // Tables are matched by FQID, and only among sources flagged to move to
                           // the upload library. Returns null if nothing matches.
                           if (srcDTable!=null && srcDTable.getFQID().equals(table.getFQID()))
                              return srcTable;
                }
            }
        }catch(RemoteException ex){
            Workspace.handleRemoteException(ex);
        }
        return null;
    }
    
	public boolean isCodeGenSelfOnly() {
		return m_bCodeGenSelf;
	}
    
    /**
     * Writes this step's code into the shared codegen request, creating the request on first use.
     * Requires moveDataToModel to have set m_classifierMap and m_statement, otherwise a
     * NullPointerException follows. initializeCodegenRequest=true marks this as a stand-alone run:
     * parameter defaults and VALIDVARNAME setup are written first, and isCodeGenSelfOnly reports
     * the flag.
     */
    public void genSQL(boolean initializeCodegenRequest) throws MdException, RemoteException{
    	
        getCodegenRequest(); //lazy initialization

        // Only an IsActive value of exactly 1 counts as active.
        boolean active = m_classifierMap.getIsActive() == 1;
   
        m_bCodeGenSelf = initializeCodegenRequest;
        
        if (!m_userWritten && active) {            
            List targetDataTables = new ArrayList();
            if (m_statement.getTargetTable()!=null)
                targetDataTables.add(m_statement.getTargetTable().getDataTable()) ;
            List sourceTables = m_statement.getAllSourceTables();                
            
            if(m_bCodeGenSelf){        		  
            	m_cgReq.setThrowExceptions(false);  
            	m_cgReq.setGenerateRCSetCalls( false );  
                // add default values for parameters so the query code works
                m_cgReq.genParameterDefaultValueCode(m_transformStep);
                setValidVarName(m_cgReq);
            }
            
            List movedSourceTables = new ArrayList();            
            // Target tables in the source list are skipped, because only SourceTable objects can
            // be moved to the upload library. Moved tables are collected so that cleanup code is
            // written after the query.
            for (int i = 0; i < sourceTables.size(); i++) {
                AbstractTable table = (AbstractTable) sourceTables.get(i);
                if ( !(table instanceof TargetTable) ){
                    SourceTable srcTable = (SourceTable)table;
                    if (srcTable.isMoveTableToUploadLibrary()){
                        srcTable.moveTableToUploadLibrary(m_cgReq);
                        movedSourceTables.add(table);
                    }
                }
            }
            boolean isDebug   = isDebug();
            boolean isSPDSQuery    = m_statement.isSourceDataTablesSPDS();
            boolean isSPDSParallelJoin    = !getSPDSParallelJoin().equalsIgnoreCase(SPDS_PARALLEL_SYSTEM_DEFAULT);
            
            m_cgReq.genSystemOptions( getSystemOptions() );           
                      
           TargetTable target = m_statement.getTargetTable();
            //set passThrough flags right before we use 'em...
            boolean passthru = m_passThrough;
            boolean targetPassthru = m_targetIsPassThrough;
           
            //if either is passthru we need to know up front
            if(passthru) {
                // Source pass through is honoured only if every source allows it. When it is
                // refused and target pass through was requested, target pass through is turned off
                // as well.
                m_passThrough = m_statement.isSourceTablesPassThruEnabled( m_cgReq );
                if (!m_passThrough){
                    if (targetPassthru)
                        m_targetIsPassThrough = false;
                }
            }
            
            //Source passthru has potential impact of setting up SPDS options
            //so compute it before we set the result SQL because of where
            //we place the potential SPDS options in the sql
            if (targetPassthru){
                m_targetIsPassThrough = m_statement.isTargetTablePassThruEnabled(m_cgReq);
            }
            DBMSSTORE sourceTableCG = getSingleSourceStore(m_cgReq);  
            
            boolean targetIsView = target.isTableAView();

            DBMSSTORE targetStore = m_statement.getTargetTable().getDBMSStore(m_cgReq);
            // Target pass through on a table that is not a view writes an etls_prepareTarget
            // macro. With "delete" the table is dropped and recreated. With any other action an
            // existence check is written, then create, and rows are deleted when the table already
            // exists. Views, and targets without pass through, only get genDeleteTable.
            if ( m_targetIsPassThrough 
                  && !targetIsView) {
                  //Construct something similar to this:
                  //%macro etls_prepareTarget();
                  //%if &etls_tableExist = 0 %THEN %DO;
                  //create table if not exists..
                  //%end;
                  //%else %DO;
                  //delete * from...
                  //%end;
                  //%mend;
                  //%etls_prepareTarget();
                  m_cgReq.addSourceCode("%macro etls_prepareTarget();\n").indent(); //$NON-NLS-1$
                  if(m_targetPassThroughAction.equals(PRETARGET_DELETE)) {
                      target.genDeleteTable(m_cgReq);
                      targetStore.create(m_cgReq, false, false, false, false); 
                      m_cgReq.addSourceCode("%let etls_tableExist = 0;\n\n"); //$NON-NLS-1$
                  }
                  else { 
                	  targetStore.exist(m_cgReq);
                	  targetStore.create(m_cgReq,true,false,false,false);         
                      m_cgReq.addSourceCode("%else; \n").addSourceCode("%do;\n").indent(); //$NON-NLS-1$ //$NON-NLS-2$
                      targetStore.deleteAllRows(m_cgReq,true);
                      m_cgReq.unIndent().addSourceCode("%end;\n\n"); //$NON-NLS-1$
                  }                                    
                  m_cgReq.unIndent().addSourceCode("%mend etls_prepareTarget;\n").addSourceCode("%etls_prepareTarget;\n\n");//$NON-NLS-2$ //$NON-NLS-1$              
            }
            else {
                target.genDeleteTable(m_cgReq);
            }
            
            // True when any option would go into the SPDS "spdssqlr" macro variable. An empty
            // m_spdsOptions, m_inObs or m_outObs counts as unset, while blank text containing only
            // spaces counts as set.
            boolean hasSPDSOptions =  isDebug  || isSPDSParallelJoin ||
             !"".equals(m_spdsOptions) || //$NON-NLS-1$
             m_suggestSortMergeJoin || !"".equals(m_inObs) || !"".equals(m_outObs);//$NON-NLS-1$ //$NON-NLS-2$
  
            //If dbms debugging is enabled, get the existing sastrac option set the optionms to debug 
            //only restore the option afterwards, in case they had it on
            if (isDebug){
                m_cgReq.addSourceCode("%let etls_sasTrace = %sysfunc(getoption(sastrace));\n"). //$NON-NLS-1$
                addSourceCode("%let etls_fullSTimer = %sysfunc(getoption(fullstimer));\n"). //$NON-NLS-1$
                addSourceCode("options sastrace = ',,,sd' sastraceloc = saslog no$stsuffix fullstimer;\n\n"); //$NON-NLS-1$               
            }
            
            // Without source pass through, SPDS options travel in the spdssqlr macro variable.
            // With pass through they go into an execute block inside proc sql further down.
            if (!m_passThrough  && isSPDSQuery && hasSPDSOptions){ //don't do this if pass through
                m_cgReq.addSourceCode("%let spdssqlr = "); //$NON-NLS-1$
                  if (isDebug)
                      m_cgReq.addSourceCode(" _method"); //$NON-NLS-1$
                  if (isSPDSParallelJoin)
                      m_cgReq.addSourceCode(" ").addSourceCode(m_spdsParallelJoin); //$NON-NLS-1$
                  if (!"".equals(m_inObs)) //$NON-NLS-1$
                      m_cgReq.addSourceCode(" inobs = ").addSourceCode(m_inObs); //$NON-NLS-1$
                  if (!"".equals(m_outObs)) //$NON-NLS-1$
                      m_cgReq.addSourceCode(" outobs = ").addSourceCode(m_outObs); //$NON-NLS-1$
                  if (m_suggestSortMergeJoin)
                      m_cgReq.addSourceCode(" magic = 102" ); //$NON-NLS-1$
                  if (!"".equals(m_spdsOptions)){ //Additional SPDS Optons //$NON-NLS-1$
                      m_cgReq.addSourceCode("\n").indent().addSourceCode(m_spdsOptions). //$NON-NLS-1$
                      addSourceCode("\n").unIndent(); //$NON-NLS-1$
                  }
                 m_cgReq.addSourceCode(";\n\n"); //$NON-NLS-1$
            } 
            else if (!m_passThrough  && isSPDSQuery && !hasSPDSOptions) //clear it so we don't have inherit any previous SPDS setup
                m_cgReq.addSourceCode("%let spdssqlr = ;\n\n");//$NON-NLS-1$
         
            //Generate some code to print a message when any of the target columns haven't been mapped
            //This check occurs even on a pass-through execution
            List missingTargets = m_statement.getQuery().getUnMappedColumns();
            if (!missingTargets.isEmpty()){
                StringBuffer targs = new StringBuffer();
                int size = missingTargets.size();
                for(int i = 0; i<size; i++){
                    targs.append(((TableColumn)missingTargets.get(i)).getName());
                    if (i<size-1)
                          targs.append(", "); //$NON-NLS-1$
                }
                m_cgReq.addSourceCode("data _null_; \n").indent().genPutStatement(  //$NON-NLS-1$
                    bundle.formatString("SQLModel.MissingTargets.comment.notrans",targs.toString()), "NOTE:").unIndent().addSourceCode("run; \n\n"); //$NON-NLS-1$ //$NON-NLS-2$  
            }
            
             // Buffer offset where the proc sql statement starts. Together with m_sqlEndIndex it
             // marks the slice that getSQLValidateCode copies, so nothing may be written between
             // this capture and the "proc sql" keyword.
             m_sqlStartIndex = m_cgReq.getSourceBuffer().length();//keep this so can use it for the validation code
             m_cgReq.addSourceCode("proc sql");//$NON-NLS-1$
             //add _method before the magic option
             if(isDebug)
                m_cgReq.addSourceCode(" _method");//$NON-NLS-1$
             if (m_suggestSortMergeJoin){
                 m_cgReq.addSourceCode( " magic = 102");//$NON-NLS-1$
             }
             // Buffer size is trimmed before the emptiness check, but the inobs and outobs checks
             // below do not trim.
             if(!"".equals(m_bufferSize.trim())){//$NON-NLS-1$
                 m_cgReq.addSourceCode(" buffersize = ").addSourceCode(m_bufferSize);//$NON-NLS-1$
             }
              
             if(!"".equals(m_inObs)){//$NON-NLS-1$
                 m_cgReq.addSourceCode(" inobs = ").addSourceCode(m_inObs);//$NON-NLS-1$
             }
              
             if(!"".equals(m_outObs)){//$NON-NLS-1$
                 m_cgReq.addSourceCode(" outobs = ").addSourceCode(m_outObs);//$NON-NLS-1$
             }
             
             // Compared with SPDS_PARALLEL_SYSTEM_DEFAULT, which has the same text as
             // THREADS_SYSTEM_DEFAULT. Any other value, such as "threads" or "nothreads", is
             // written as a bare proc sql option.
             if(!SPDS_PARALLEL_SYSTEM_DEFAULT.equalsIgnoreCase(m_threads)){//$NON-NLS-1$
                 m_cgReq.addSourceCode(" ").addSourceCode(m_threads);//$NON-NLS-1$
             }
             
             if (m_sqlOptions.trim().length()>0){
                 m_cgReq.addSourceCode("\n").indent().addSourceCode(m_sqlOptions).addSourceCode("\n").unIndent();//$NON-NLS-1$
             }
             m_cgReq.addSourceCode(";\n").indent();
             
             
             if (m_passThrough && sourceTableCG != null)
                 sourceTableCG.genConnect(m_cgReq);
             
             // get the table alias keyword from the source store
             if ( sourceTableCG != null )
            	 m_tableAliasKeyword = sourceTableCG.getTableAliasKeyword( m_passThrough ); // use the alias keyword based on passThrough setting
             else
            	 m_tableAliasKeyword = " as ";
             
             // If this sql has SPDS options and the source table is SPDS pass through we need to generate prequery.
             if (sourceTableCG!=null && m_passThrough  && isSPDSQuery && hasSPDSOptions){
           
                 sourceTableCG.genExecuteBegin(m_cgReq, ""); //$NON-NLS-1$
                 m_cgReq.addSourceCode("reset\n").indent();//$NON-NLS-1$
                 if (isDebug)
                   m_cgReq.addSourceCode(" _method\n");//$NON-NLS-1$
                 
                 if (isSPDSParallelJoin)
                     m_cgReq.addSourceCode(" ").addSourceCode(m_spdsParallelJoin).addSourceCode("\n");  //$NON-NLS-1$ //$NON-NLS-2$
                 if (!"".equals(m_inObs)) //$NON-NLS-1$
                     m_cgReq.addSourceCode(" inobs = ").addSourceCode(m_inObs).addSourceCode("\n"); //$NON-NLS-1$ //$NON-NLS-2$
                 if (!"".equals(m_outObs)) //$NON-NLS-1$
                     m_cgReq.addSourceCode(" outobs = ").addSourceCode(m_outObs).addSourceCode("\n"); //$NON-NLS-1$ //$NON-NLS-2$
                 if (!"".equals(m_spdsOptions)) //$NON-NLS-1$
                     m_cgReq.addSourceCode(" ").addSourceCode(m_spdsOptions).addSourceCode("\n"); //$NON-NLS-1$ //$NON-NLS-2$
  
                 if (m_suggestSortMergeJoin)
                     m_cgReq.addSourceCode(" magic = 102\n" );//$NON-NLS-1$
                 
                 m_cgReq.unIndent();//$NON-NLS-1$
                 sourceTableCG.genExecuteEnd(m_cgReq, "" );//$NON-NLS-1$
            }
            
            
           
            m_statement.appendClauseCode(m_cgReq, true);
            m_cgReq.unIndent().addSourceCode("quit;\n\n");//$NON-NLS-1$
            // End offset of the proc sql statement, taken after "quit;" and before the debug
            // option restore and the return-code call, so the validation slice holds only the SQL
            // step.
            m_sqlEndIndex = m_cgReq.getSourceBuffer().length();//keep this so can use it for the validation code
            if (isDebug)
                m_cgReq.addSourceCode("options sastrace = \"&etls_sasTrace\" &etls_fullSTimer ; \n\n");//$NON-NLS-1$
    
            m_cgReq.genRCSetCall("&sqlrc"); //$NON-NLS-1$
            // Restores the flags that were replaced for this generation run. This only happens on
            // the generated-code path. An exception thrown earlier in this branch leaves the
            // adjusted values in the fields.
            m_passThrough = passthru;  
            m_targetIsPassThrough = targetPassthru;
            
            //unmount the temp table from the source library now that the source table has been moved to source library
            for (int i = 0; i < movedSourceTables.size(); i++) {
                SourceTable table = (SourceTable) movedSourceTables.get(i);
                table.genCleanUpMovedTableCode(m_cgReq);
            }
                                    
            // Only the "delete" action drops the table, so only then are indexes and constraints
            // rebuilt after the load. This does not check m_targetIsPassThrough, so it also runs
            // on the non-pass-through path that called genDeleteTable. It runs for any action
            // equal to "delete"; the other action, "truncate", leaves them in place.
            if (m_targetPassThroughAction.equals(PRETARGET_DELETE) && !targetIsView){
                 //Now that the pass through has occurred, generate code to recreate the indexes and constraints
                 m_cgReq.addSourceCode("%macro etls_completeTarget();\n").indent(); //$NON-NLS-1$
                 targetStore.createIndexes2(m_cgReq);
                 targetStore.createConstraints(m_cgReq);
                 m_cgReq.unIndent().addSourceCode("%mend etls_completeTarget;\n").addSourceCode("%etls_completeTarget;\n\n");//$NON-NLS-2$ //$NON-NLS-1$
            }
            // Copies the whole request buffer into the user-written code. That buffer includes
            // anything already in it from before this call, not only this step. Switching to
            // user-written mode then starts from this text.
            m_userWrittenCode = m_cgReq.getSource();
        } else if (m_userWritten && active) {
            // User-written mode emits the stored code as it is. None of the option, pass-through
            // or target-preparation logic above is applied.
            m_cgReq.addSourceCode(m_userWrittenCode);
        }
        else{ //must be inactive
            
            // An inactive step, whether user-written or not, produces only a comment naming the
            // step.
            m_cgReq.addCommentLine(bundle.formatString("SQLModel.SQLTransformDisabled.txt", m_transformStep.getName()));//$NON-NLS-1$
        }
    }
    
    public String getTableAliasKeyword(){
    	return m_tableAliasKeyword;
    }
    
    //get the proc sql code generated by genSQL with a noexec option, so it can be validated
    //without being run
    public String getSQLValidateCode(){
       StringBuffer code = new StringBuffer();
       code.append(m_cgReq.getSourceBuffer().substring(m_sqlStartIndex, m_sqlEndIndex));
       // Overwrites the first 8 characters of the captured slice, "proc sql", so the validation
       // copy gets "proc sql noexec" with the same options. This relies on genSQL having recorded
       // m_sqlStartIndex right before writing "proc sql". If genSQL has not run since the buffer
       // was last cleared, the indices may not frame a proc sql statement.
       code.replace(0,8,"proc sql noexec");//$NON-NLS-1$
       return code.toString();
    }

    
    
   /**
    * Return the DBMS store of the first source table when pass through is used.
    * 
    * @return the source store, or null if not pass through or there are no sources
    */
   public DBMSSTORE getSingleSourceStore(CodegenRequest cgReq){
       DBMSSTORE sourceTableCG = null;
       List sourceTables = m_statement.getAllSourceTables();
       SourceTable src = null;
       if (isPassThrough() &&  !sourceTables.isEmpty()){
          src = (SourceTable)sourceTables.get(0);              
          sourceTableCG = src.getDBMSStore(cgReq);
       }   
      
       return sourceTableCG;
   }
   
    /**
     * Add an undoable object.
     * Objects that are stored here will get cancelled on dispose
     * 
     * @param object The SQLObjectInterface to be added
     */
    protected void addUndoableObject(SQLObjectInterface object) {
        m_lUndoableObjectList.add(object);
    }

    /**
     * 
     * @param object The SQLObjectInterface to be removed
     */
    protected boolean removeUndoableObject(SQLObjectInterface object) {
        return m_lUndoableObjectList.remove(object);
    }
    
    protected void resetFirstTime(){
        m_firstTime = false;
    }
    
    protected boolean isFirstTime(){
        return m_firstTime;
    }
 
    /**
     * get statement
     */
    public SQLStatementInterface getStatement() {
        return m_statement;
    }

    /**
     * move data from metadata to interface model
     */
    public void moveDataToModel() throws MdException, RemoteException {
            setFireEventsEnabled(false);        
            try{
                if (m_transformStep == null) {
                    return;
                }
                
                if (m_store == null) 
                    m_store = (MdObjectStore) m_transformStep.getObjectStore();
                
                AssociationList transList = m_transformStep.getTransformations();
                // A step without a ClassifierMap cannot be modelled, so this is an error rather
                // than an empty model.
                if (transList.isEmpty()) {
                    throw new MdException(bundle.getString("SQLModel.NoClassifierMap.Error.txt")); //$NON-NLS-1$
                }
                m_classifierMap = (ClassifierMap) transList.get(0);
                
                m_transformSources = m_classifierMap.getClassifierSources();
                List clsTargets = m_classifierMap.getClassifierTargets();
                DataTable table = null;
                if (!clsTargets.isEmpty())
                    table = (DataTable) clsTargets.get(0);
                
                 List transformSources = m_classifierMap.getTransformationSources();
                 ClassifierMap clsMap = null;
                 // With no transformation source, a statement is built from the default role. A
                 // source whose role is not CreateSelect leaves m_statement unchanged, which may
                 // be null, and the next line then throws a NullPointerException.
                 if (transformSources.isEmpty()) {
                     m_statement = getDefaultStatement(table);
                 } else {
                     clsMap = (ClassifierMap) transformSources.get(0);
                     String role = clsMap.getTransformRole();
                     if (role.equalsIgnoreCase(CREATESELECTROLE)) {
                         m_statement = new CreateSelect((Select) clsMap, table);
                     }
                 }
                 m_statement.setSQLModel(this);
                 PropertyHandler pHandler = createClassifierMapPropertyHandler();
                 PropertyHandler opHandler = createTransformationStepPropertyHandler();
                 m_createSyslast = opHandler.stringToBoolean(opHandler.getSpecificOptionValue(PROPERTY_NAME_SYSLAST), DEFAULT_CREATE_SYSLAST);
                 m_systemOptions = opHandler.getSpecificOptionValue("SystemOptions"); //$NON-NLS-1$
                 m_passThrough = pHandler.stringToBoolean(pHandler.getSpecificOptionValue(PROPERTY_NAME_PASSTHRU), DEFAULT_PASSTHRU);
                 m_userWritten = (m_classifierMap.getIsUserDefined() == 1);
                 // User code is read from a TextStore. For a File only a comment naming the file
                 // is produced, because the text is not stored in metadata.
                 if (m_userWritten) {     // Get the user code
                     Text text = m_classifierMap.getSourceCode();
                     String code = ""; //$NON-NLS-1$
                     
                     if (text != null && text instanceof TextStore) {
                         code =  ((TextStore) text).getStoredText();
                     } 
                     else if (text != null && text instanceof File){
                         File file = (File)text;
                         SASCodeGeneration sasCodeGen = new SASCodeGeneration();
                         code =  sasCodeGen.makeComment(bundle.formatString("SQLModel.UserWrittenFile.txt", file.getFileName())); //$NON-NLS-1$
                     }
                    m_userWrittenCode = code;                         
                 }
                 m_targetIsPassThrough = pHandler.stringToBoolean(pHandler.getSpecificOptionValue(PROPERTY_NAME_TARGET_PASSTHRU), DEFAULT_TARGET_PASSTHRU);
                 m_targetPassThroughAction = pHandler.getSpecificOptionValue(PROPERTY_NAME_PRETARGETPASSTHRUACTION, DEFAULT_PRETARGET_ACTION);
                 m_debug = pHandler.stringToBoolean(pHandler.getSpecificOptionValue(PROPERTY_NAME_DEBUG), DEFAULT_DEBUG);
                 m_sqlOptions = pHandler.getSpecificOptionValue(PROPERTY_NAME_ADDITIONAL_SQL_OPTIONS);
                 m_suggestSortMergeJoin = pHandler.stringToBoolean(pHandler.getSpecificOptionValue(PROPERTY_NAME_MAGIC), DEFAULT_MAGIC);
                 m_bufferSize = pHandler.getSpecificOptionValue(PROPERTY_NAME_BUFFER_SIZE);
                 m_inObs = pHandler.getSpecificOptionValue(PROPERTY_NAME_INOBS);
                 m_outObs = pHandler.getSpecificOptionValue(PROPERTY_NAME_OUTOBS);
                 
                 m_threads = pHandler.getSpecificOptionValue(PROPERTY_NAME_THREADS, DEFAULT_THREADS);
                 m_spdsParallelJoin = pHandler.getSpecificOptionValue(PROPERTY_NAME_SPDSPARALLELJOIN, DEFAULT_SPDS_PARALLELJOIN);

                 m_spdsOptions= pHandler.getSpecificOptionValue(PROPERTY_NAME_SPDS_ADDITIONAL_SQL_OPTIONS);
                 m_statement.moveDataToModel();
                 // This fires UNKNOWNCHANGES to listeners once loading succeeds. The finally block
                 // then re-enables events silently on every path, including the early return and
                 // exceptions.
                 setFireEventsEnabled(true);
            }finally{
                setFireEventsEnabledWithOutUnknownChangesEvent();
            }
      }
    
    /**
     * move data from interface model to metadata
     */
    public void moveDataToStore() throws MdException, RemoteException {               
        try{
            {
                //dispose the undoable objects so they are cleared once the tables are added to the store
                for (int i = 0; i < m_lUndoableObjectList.size(); i++) {
                    ((SQLObjectInterface) m_lUndoableObjectList.get(i)).dispose();
                }
            }
            if (m_statement == null)
                return;
    
            PropertyHandler pHandler = createClassifierMapPropertyHandler();
            PropertyHandler opHandler = createTransformationStepPropertyHandler();
            
            opHandler.setSpecificProperty(PROPERTY_NAME_SYSLAST, opHandler.booleanToString(isCreateSyslast()));
            opHandler.setSpecificProperty("SystemOptions", getSystemOptions(), "SYSTEM", 12); //$NON-NLS-1$ //$NON-NLS-2$
			
            pHandler.setSpecificProperty(PROPERTY_NAME_PASSTHRU, pHandler.booleanToString(m_passThrough), PROPERTY_NAME_PASSTHRU, "", 0, null); //$NON-NLS-1$
            
            m_classifierMap.setIsUserDefined(m_userWritten ? 1 : 0);
            if (m_userWritten) { // User code, persist it
                Text userCode = m_classifierMap.getSourceCode();
                // A TextStore is created for user code if the map has none. An existing File
                // source is left alone and receives no text.
                if (userCode==null){
                    userCode = (TextStore) Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore) m_classifierMap.getObjectStore(), null, 
                            bundle.getString("SQLModel.SQLSourceCode.txt"), "TextStore", m_classifierMap.getRepositoryID(), null);  //$NON-NLS-1$ //$NON-NLS-2$
                    m_classifierMap.setSourceCode(userCode);
                }
                if (userCode instanceof TextStore){
                    ((TextStore)userCode).setStoredText(m_userWrittenCode);
                }                    
            }       
              
       
            pHandler.setSpecificProperty(PROPERTY_NAME_TARGET_PASSTHRU, pHandler.booleanToString(m_targetIsPassThrough), PROPERTY_NAME_TARGET_PASSTHRU, "", 0, null); //$NON-NLS-1$
            pHandler.setSpecificProperty(PROPERTY_NAME_DEBUG, pHandler.booleanToString(m_debug), PROPERTY_NAME_DEBUG, "", 0, null); //$NON-NLS-1$
            pHandler.setSpecificProperty(PROPERTY_NAME_ADDITIONAL_SQL_OPTIONS, m_sqlOptions, PROPERTY_NAME_ADDITIONAL_SQL_OPTIONS, "", 1, null); //$NON-NLS-1$
            
            pHandler.setSpecificProperty(PROPERTY_NAME_MAGIC, pHandler.booleanToString(m_suggestSortMergeJoin), PROPERTY_NAME_MAGIC, "", 0, null); //$NON-NLS-1$
            pHandler.setSpecificProperty(PROPERTY_NAME_BUFFER_SIZE, m_bufferSize, PROPERTY_NAME_BUFFER_SIZE, "=", 0, null); //$NON-NLS-1$
            pHandler.setSpecificProperty(PROPERTY_NAME_INOBS, m_inObs, PROPERTY_NAME_INOBS, "=", 0, null); //$NON-NLS-1$
            pHandler.setSpecificProperty(PROPERTY_NAME_OUTOBS, m_outObs, PROPERTY_NAME_OUTOBS, "=", 0, null); //$NON-NLS-1$
            
            pHandler.setSpecificProperty(PROPERTY_NAME_THREADS, m_threads, PROPERTY_NAME_THREADS, "", 0, null); //$NON-NLS-1$
            pHandler.setSpecificProperty(PROPERTY_NAME_SPDSPARALLELJOIN, m_spdsParallelJoin, PROPERTY_NAME_SPDSPARALLELJOIN, "", 1, null); //$NON-NLS-1$

            pHandler.setSpecificProperty(PROPERTY_NAME_SPDS_ADDITIONAL_SQL_OPTIONS, m_spdsOptions, PROPERTY_NAME_SPDS_ADDITIONAL_SQL_OPTIONS, "", 1, null); //$NON-NLS-1$
            pHandler.setSpecificProperty(PROPERTY_NAME_PRETARGETPASSTHRUACTION, m_targetPassThroughAction, PROPERTY_NAME_PRETARGETPASSTHRUACTION, "", 0, null); //$NON-NLS-1$
            
            m_statement.moveDataToStore();
        } catch( RemoteException ex ) {
            Workspace.handleRemoteException(ex);
        }
    } 

    /**
     * Returns null when no ClassifierMap is set. Callers dereference the result, so
     * moveDataToModel must have run first.
     */
    private PropertyHandler createClassifierMapPropertyHandler() throws MdException, RemoteException{
        if (m_classifierMap!=null)
            return new PropertyHandler(m_classifierMap, PROPERTY_SET_ROLE, true);
       
       return null;
    }
        
    private PropertyHandler createTransformationStepPropertyHandler() throws MdException, RemoteException{
          
       if (m_transformStep!=null){
           PropertyHandler opHandler = new PropertyHandler(m_transformStep, true);
           opHandler.setSetRole(TS_PROPERTY_SET_ROLE);
           return opHandler;
        }
   
       return null;
    }
    /**
     * does the cleanup
     */
    public void dispose(){
        // The statement is disposed and cleared, so later genSQL or getStatement calls see null.
        // The codegen request is cleaned up but kept in m_cgReq.
        if (m_statement != null){
            m_statement.dispose();
            m_statement = null;
        }

        if (m_cgReq!=null){
            m_cgReq.cleanUpWorkLibraries();
            m_cgReq.cleanupCodeGen();
            
        }
    }

    /**
     * set transformation step
     */
    public void setTransformationStep(TransformationStep step) {
        try {
            if (step == null) {
                return;
            }
            m_transformStep = step;
            m_store = (MdObjectStore) m_transformStep.getObjectStore();
            m_reposId = m_transformStep.getRepositoryID();
        }catch( RemoteException ex ) {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * get transformation step
     */
    public TransformationStep getTransformationStep() {
        return m_transformStep;
    }

    /**
     * set classifier map
     */
    public void setClassifierMap(ClassifierMap clsMap) {
        m_classifierMap = clsMap;
    }

    /**
     * get classifier map
     */
    public ClassifierMap getClassifierMap() {
        return m_classifierMap;
    }

    /**
     * get transformSources
     */
    public List getTransformSources() {
        return m_transformSources;
    }

    /**
     * get object store
     */
    public MdObjectStore getObjectStore() {
        return m_store;
    }

    /**
     * get repository id
     */
    public String getRepositoryId() {
        return m_reposId;
    }
    
    // Produce a list of the values in untrans, translated, for use in dialog selection list.
    // keyPrefix must be unique among all translations with the SQLModel.properties files
    private List createTranslatedList(String keyPrefix, List untrans)
    {
        List transValues = new ArrayList(untrans.size());
        for (int i = 0; i < untrans.size(); ++i) {
            transValues.add(bundle.getString("SQLModel."+keyPrefix+"."+untrans.get(i)+".txt"));
        }
        return transValues;
    }
    
    /**
     * Only the CreateSelect role produces a statement; any other default role gives null.
     */
    private SQLStatementInterface getDefaultStatement(DataTable table) {
        SQLStatementInterface statement = null;
        if (m_defaultRole.equalsIgnoreCase(CREATESELECTROLE)) {
            statement = new CreateSelect(null, table);
        }
        return statement;
    }

    /***********************************************************************
     * Enables firing events.
     * Event firing can be disabled by calling setFireEventsEnabled( false )
     * SQLModel has event firing disabled by default 
     *  
     ***********************************************************************/
    public void setFireEventsEnabled(boolean bEnabled) {
        if (m_fireEventsEnabled == bEnabled)
            return;

        m_fireEventsEnabled = bEnabled;
        if (bEnabled)
            fireChangeEvent(UNKNOWNCHANGES);
    }

    /**
     * Turns events back on without notifying listeners. moveDataToModel uses it in its finally
     * block.
     */
    public void setFireEventsEnabledWithOutUnknownChangesEvent() {
        m_fireEventsEnabled = true;
    }

    /***********************************************************************
     * @return true if event firing is enabled
     ***********************************************************************/
    public boolean isFireEventsEnabled() {
        return m_fireEventsEnabled;
    }

    //return true if dialogs and error should be surpessed.
    public boolean isSilentModeEnabled(){
    	return m_silentMode;
    }
    
    /**
     * add a change listener
     * 
     * @param listener
     *            QueryChangeListener
     */
    public void addChangeListener(QueryChangeListener listener) {
        m_lListeners.add(listener);
    }

    /**
     * remove a change listener
     * 
     * @param listener
     *            QueryChangeListener
     */
    public void removeChangeListener(QueryChangeListener listener) {
        m_lListeners.remove(listener);
    }

    /**
     * event firing to all the listeners
     * 
     * @param action
     *            the change action
     */
    public void fireChangeEvent(String action) {
        if (!isFireEventsEnabled())
            return;

        if (isNoListeners())
            return;

        fireChangeEventImpl(new QueryChangeEvent(this, (ClauseInterface) null, action));
    }

    /**
     * event firing to all the listeners
     * 
     * @param clause
     * @param action
     */
    protected void fireChangeEvent(ClauseInterface clause, String action) {
        if (!isFireEventsEnabled())
            return;

        if (isNoListeners())
            return;

        if (isSilentModeEnabled())
            return;

        fireChangeEventImpl(new QueryChangeEvent(this, clause, action));
    }

    /**
     * event firing to all the listeners
     * 
     * @param clause
     * @param action
     * @param clauseParent
     */
    protected void fireChangeEvent(ClauseInterface clause, String action, ClauseInterface clauseParent) {
        if (!isFireEventsEnabled())
            return;

        if (isNoListeners())
            return;

        if (isSilentModeEnabled())
            return;

        fireChangeEventImpl(new QueryChangeEvent(this, clause, action, clauseParent));
    }

    /**
     * event firing to all the listeners
     * 
     * @param table
     * @param action
     */
    protected void fireChangeEvent(TableInterface table, String action) {
        if (!isFireEventsEnabled())
            return;

        if (isNoListeners())
            return;

        if (isSilentModeEnabled())
            return;

        fireChangeEventImpl(new QueryChangeEvent(this, table, action));
    }

    /**
     * event firing to all the listeners
     * 
     * @param expression
     * @param action
     */
    protected void fireChangeEvent(Expression expression, String action) {
        if (!isFireEventsEnabled())
            return;

        if (isNoListeners())
            return;

        if (isSilentModeEnabled())
            return;

        fireChangeEventImpl(new QueryChangeEvent(this, expression, action));
    }

    private boolean isNoListeners() {
        return m_lListeners.isEmpty();
    }

    /**
     * Listener Notification.
     * 
     * @param ev
     */
    private void fireChangeEventImpl(QueryChangeEvent ev) {
        // Listeners are notified in reverse order of registration, which also lets a listener
        // remove itself during notification without skipping the others.
        for (int iListener = m_lListeners.size() - 1; iListener >= 0; iListener--) {
            QueryChangeListener listener = (QueryChangeListener) m_lListeners.get(iListener);
            listener.queryChanged(ev);
        }
    }
    
    /**
     * Generates prior steps' code in a separate request with exceptions turned on. Failures are
     * rethrown with the failing transformation's name added. The work libraries and buffer are
     * always cleaned up, so the returned copy is taken before cleanup.
     */
    public StringBuffer getPriorStepGeneratedCode() throws MdException, RemoteException, CodegenException{
        StringBuffer code = new StringBuffer();
       
        //Create a new request so not to disturb the current request
        TransformationActivity act = (TransformationActivity) m_transformStep.getActivities(false).get(0);
        TransformationActivityCG actCG = (TransformationActivityCG) CodeGenUtil.getCodeGenClass(act);
        CodegenRequest cgReq = createNewCodegenRequest();
        cgReq.clearSourceCode();
        cgReq.setGenerateRCSetCalls( false );
        cgReq.setThrowExceptions( true ); // track exception from codeGenPriorSteps()       
        try {         
            actCG.codeGenPriorSteps(m_transformStep, cgReq);
            code.append( cgReq.getSourceBuffer() );
        } 
        // add the name of the step that caused the exception
        catch( CodegenException exc ) {
            // Throw a different exception so the log message 
            //    that is generated has more info. 
            throw new CodegenException(
                  cgReq.getCurrentTransformation().getName() + ": "+exc.getMessage()
            		);
        }
        finally {
            cgReq.cleanUpWorkLibraries();
            cgReq.clearSourceCode();
        }
         
        return code;
    }

    /**
     * get run default relationships 
     */
    public boolean getRunDefaultRelationships(){ 
       return m_bRunDefaultRelationships;
    } 
    
    /** 
     * set run default relationships  
     */
    public void setRunDefaultRelationships(boolean run){ 
    	m_bRunDefaultRelationships = run;
    }

    /** 
     * set view work table 
     */
    public void setViewWorkTables(boolean viewTables) { 
        m_bViewWorkTables = viewTables;
    }


    /** 
     * get view work table 
     */
    public boolean getViewWorkTables() { 
        return m_bViewWorkTables;
    }
}
