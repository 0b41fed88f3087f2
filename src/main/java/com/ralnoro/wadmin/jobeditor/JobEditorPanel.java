/*
 * Edits one job in a Swing panel: a tabbed main area with diagram, code, log and output tabs sits
 * above an optional details pane holding status, warnings, statistics and control-flow tabs, plus
 * a property tab at index 0 for the selected diagram node. Actions generate code through a shared
 * controller and hand code segments to a run model or a validate model; their events fill the log
 * and output tabs, update the status bar, lock the job while running and may trigger a metadata
 * refresh. The job model, its undo manager and its SAS app server are shared by the tabs, and
 * setSASAppServer keeps the run model and the diagram on the same server. Metadata changes made
 * elsewhere arrive through a factory listener and are applied to the model on the event thread.
 * Diagram selection changes are queued and coalesced before they replace the node-details tab, and
 * the editor tears itself down when the last holder calls removeReference.
 */
package com.ralnoro.wadmin.jobeditor;

import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdCallbackCancelledException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.drill.DrillComponent;
import com.ralnoro.wadmin.drill.DrillEvent;
import com.ralnoro.wadmin.drill.DrillListener;
import com.ralnoro.wadmin.drill.DrillableComponent;
import com.ralnoro.wadmin.jobeditor.diagram.DebugEvent;
import com.ralnoro.wadmin.jobeditor.diagram.DebugEventListener;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.runtimedetails.ControlFlowTab;
import com.ralnoro.wadmin.jobeditor.runtimedetails.StatisticsTab;
import com.ralnoro.wadmin.jobeditor.runtimedetails.StatisticsTableModel;
import com.ralnoro.wadmin.jobeditor.runtimedetails.StatusTab;
import com.ralnoro.wadmin.jobeditor.runtimedetails.StatusTableModel;
import com.ralnoro.wadmin.jobeditor.runtimedetails.WarningsAndErrorsTab;
import com.ralnoro.wadmin.run.RunEvent;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.run.RunModelEvent;
import com.ralnoro.wadmin.run.RunModelFactory;
import com.ralnoro.wadmin.run.RunModelListener;
import com.ralnoro.wadmin.run.RunResults;
import com.ralnoro.wadmin.validate.ValidateEvent;
import com.ralnoro.wadmin.validate.ValidateModel;
import com.ralnoro.wadmin.validate.ValidateModelEvent;
import com.ralnoro.wadmin.validate.ValidateModelFactory;
import com.ralnoro.wadmin.validate.ValidateModelListener;
import com.ralnoro.wadmin.validate.ValidateResults;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATitledPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsSplittableTabbedPane2;
import com.ralnoro.workspace.WsStatusBar;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.visuals.SubmitType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;

public class JobEditorPanel extends WAPanel implements DrillableComponent
{
	/**
	 * Resource bundle for every label, prompt and status message built here, including those of
	 * the inner action classes and the restart-options panel.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle( JobEditorPanel.class );
	
	/**
	 * Keys of boolean settings in the workspace's application defaults file. The static accessors
	 * below read each key with its own default, and the run and refresh prompts write theirs back
	 * when the user ticks a do-not-show box.
	 */
	private static final String CLEAR_LOG_AND_OUTPUT_KEY = "Workspace.ClearLogBeforeSubmit";
	private static final String SHOW_DETAILS_KEY = "JobEditorPanel.ShowDetails";
	private static final String SHOW_CODE_KEY 	= "com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowEditor";
	private static final String SHOW_LOG_KEY	= "com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowLog";
	private static final String SHOW_OUTPUT_KEY	= "com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowOutput";
	private static final String	PROMPT_BEFORE_RUNNING_A_JOB_WITH_WARNINGS_KEY = "JobEditorPanel.PromptBeforeRunningAJobWithWarnings";
	private static final String PROMPT_BEFORE_REFRESHING_THE_JOB = "JobEditorPanel.PromptBeforeRefreshingTheJob";
	private static final String PROMPT_BEFORE_SAVING_DATA_OBJECTS_KEY = "JobEditorPanel.PromptBeforeSavingDataObjects";
	
	/**
	 * Details pane layout states stored in m_eDetailsPanelState. That field starts at 0, so a new
	 * editor is in the NORMAL state without any call.
	 */
	private static final int DETAILS_PANEL_NORMAL		= 0;
	private static final int DETAILS_PANEL_MINIMIZED	= 1;
	private static final int DETAILS_PANEL_MAXIMIZED	= 2;	
	/**
	 * Restart choice for checkpoint-enabled jobs: -1 after a cancelled restart prompt,
	 * RUN_FROM_BEGINNING (0) or RUN_FROM_RESTART (1) from the prompt, or NO_PENDING_RESTART when
	 * nothing is pending. It keeps its value between runs and starts at 0, the value of
	 * RUN_FROM_BEGINNING, so generateCodeSegments adds the reset line until a restart check stores
	 * another value.
	 */
	private int m_iRunRestartChoice;
	/**
	 * Kept apart from -1, 0 and 1, so it matches no branch in generateCodeSegments and no restart
	 * prefix is generated.
	 */
	private static final int NO_PENDING_RESTART = 100;
	
	/**
	 * Minimum sizes captured right after the main tabs and the details pane are built.
	 * setDetailsState zeroes one of them for the maximized or minimized layout and puts these
	 * values back in the NORMAL layout.
	 */
	private Dimension m_dimMinMainSize;
	private Dimension m_dimMinDetailsSize;
	
	/**
	 * The job being edited. Its SAS app server is the one the run model and the diagram tab share,
	 * set through setSASAppServer.
	 */
	private DesignTimeJobModel m_mdlJob;	
	private RunModel m_mdlRun;
	private ValidateModel m_mdlValidate;
	/**
	 * Undo history shared with the job model. Its canUndo state also stands for unsaved diagram
	 * edits in the save and dirty-flag logic.
	 */
	private WsUndoManager m_mgrUndo;

	private WsSplittableTabbedPane2 m_tabsMain;
	private DiagramTab m_tabDiagram;
	private ProcessTab m_tabCode;
	private JobLogTab m_tabLog;
	private JobLogTab m_tabOutput;

	/**
	 * Titled pane that wraps m_tabsDetails and forms the bottom of m_spltDetails. m_tabsDetails
	 * holds the node-details tab at index 0 when one exists, followed by the status, warnings,
	 * statistics and control-flow tabs.
	 */
	private WATitledPane m_pnlDetails;
	private JTabbedPane m_tabsDetails;
	/**
	 * Property tab supplied by the selected node's diagram adapter; null when nothing suitable is
	 * selected or the details pane is hidden.
	 */
	private WAPanel m_tabNodeDetails;
	private StatusTab m_tabStatus;
	private WarningsAndErrorsTab m_tabWarnings;
	private StatisticsTab m_tabStatistics;
	private ControlFlowTab m_tabControlFlow;

	private WsStatusBar m_barStatus;
	private JToolBar m_barEditor;

	/**
	 * m_spltDetails places the details pane under the main tabs; m_spltDebug takes part in the
	 * layout only when m_bDebugVisible is set.
	 */
	private JSplitPane m_spltDetails;
	private JSplitPane m_spltDebug;

	private boolean m_bDetailsVisible;
	private boolean m_bDebugVisible;
	/**
	 * Object whose node-details tab is shown: the job when nothing is selected, the single
	 * selected model object, or null for a multiple selection.
	 */
	private IObject m_selectedObject;

	private WsSelectionProvider m_provider;
	/**
	 * True while the workspace treats this panel as active. setActiveTab moves tab-level workspace
	 * UI between tabs only while it is set.
	 */
	private boolean m_bActive;

	/**
	 * Owns the generated code for the job. The code tab is built on it, isCodeNeedingUpdate
	 * decides when code is regenerated, and generateCodeSegments takes its segments for a full
	 * run.
	 */
	CodeGenerationController m_controller;
	
	/**
	 * Tab the save actions act on, updated through TabSelectionListener when the main tab
	 * selection changes.
	 */
	private WAPropertyTab m_tabActive;
	private int m_eDetailsPanelState;
	/**
	 * Raised only inside setDetailsState, so that cSplitPaneDivider does not force the NORMAL
	 * state while a state change is in progress.
	 */
	private boolean m_bIgnoreDividerLocationEvents;
	/**
	 * Divider position saved when leaving the NORMAL state and restored on return. For example,
	 * 420 saved before maximizing brings the divider back to 420 when the user restores.
	 */
	private int m_cyDetails;

	/**
	 * Model objects of run and validate segments, keyed by the decimal text of their hashCode.
	 * Hyperlinks in the status and warnings tabs carry such a key and are resolved through this
	 * map.
	 */
	private java.util.Map m_mapObjects;

	/**
	 * The newest queued SelectionChangedRunnable. Older queued runnables compare themselves with
	 * it and do nothing.
	 */
	private Runnable m_runLastSelectionChanged;
	/**
	 * Details tab that started the current selection change, or null. It keeps
	 * RuntimeTableSelectionListener from re-entering and keeps selectionChanged from writing the
	 * selection back into that tab.
	 */
	private Object m_selectionSource;
	/**
	 * Copied from the user preferences at construction, so a later preference change does not
	 * affect an open editor's tabs or find actions.
	 */
	private boolean m_bShowCodeTab;
	private boolean m_bShowLogTab;
	
	/**
	 * Set while a selection change caused by a diagram delete is handled, so
	 * validateNodeDetailsTab lets the selection move without validating the outgoing tab.
	 */
	private boolean m_bSelectionOccurredDuringDelete;

	/**
	 * Transforms covered by the last code generation for a run. refreshJobIfNecessary asks each of
	 * them for objects to refresh after a run or a validation completes.
	 */
	private ITransform[] m_aTransformsRun;

	private WsAbstractAction m_actSave;
	private WsAbstractAction m_actSaveAsLocal;
	private WsAbstractAction m_actSaveAsRemote;
	private WsAbstractAction m_actSaveCopyLocal;
	private WsAbstractAction m_actSaveCopyRemote;
	private WsAbstractAction m_actUndo;
	private WsAbstractAction m_actRedo;
	private WsAbstractToggleAction m_actDetails;
	private WsAbstractAction m_actGenerateCode;
	private WsAbstractAction m_actValidate;
	private WsAbstractAction m_actRun;
	private WsAbstractAction m_actStop;
	private WsAbstractAction m_actStep;
	private WsAbstractAction m_actContinue;
	private WsAbstractAction m_actRunTo;
	private WsAbstractAction m_actRunFrom;
	private WsAbstractAction m_actRunSelected;
	private WsAbstractAction m_actFindInCode;
	private WsAbstractAction m_actFindInLog;
	private WsAbstractAction m_actFindInStatus;
	private WsAbstractAction m_actFindInWarningsAndErrors;
	private WsAbstractAction m_actFindInStatistics;

	/**
	 * Objects that currently hold this editor. When removeReference empties the list, the editor
	 * cleans itself up.
	 */
	private List m_lDrillListeners;
	private List m_lReferences;
	private ChangeListener m_lsnrUndo;
	private IModelListener m_lsnrModel;
	private WsSelectionChangedListener m_lsnrSelection;
	private ClearRuntimeDetailsListener m_lsnrClearRuntimeDetails;
	private DataChangedListener m_lsnrDataChanged;
	private MdFactoryListener m_lsnrOMR;
	private DiagramDebugListener m_lsnrDebugEvents;



	public static boolean isUserPreferenceToShowDetails()
	{
		// Defaults to true when the key is absent, so new users see the details pane.
		return ( Workspace.getWorkspace( ).
		         getAppDefaultsFile( ).
		         getPropertyBoolean( SHOW_DETAILS_KEY, true ) );
	}



	public static void setUserPreferenceToShowDetails( boolean bShowDetails )
	{
		Workspace.getWorkspace( ).
		               getAppDefaultsFile( ).
		               setPropertyBoolean( SHOW_DETAILS_KEY, bShowDetails );
	}



	public static boolean isUserPreferenceToClearLogAndOutput()
	{
		// Read by both model listeners when a run or validation starts, to decide whether the log
		// and output tabs are cleared; defaults to true.
		return Workspace.getWorkspace().
						 getAppDefaultsFile( ).
						 getPropertyBoolean( CLEAR_LOG_AND_OUTPUT_KEY, true ); 
	}



	public static void setUserPreferenceToClearLogAndOutput( boolean bClearLogAndOutput )
	{
		Workspace.getWorkspace( ).
						   getAppDefaultsFile( ).
						   setPropertyBoolean( CLEAR_LOG_AND_OUTPUT_KEY, bClearLogAndOutput );
	}



	public static boolean isUserPreferenceToShowCode()
	{
		// Read once at construction into m_bShowCodeTab; defaults to true.
		return ( Workspace.getWorkspace( ).
		                 getAppDefaultsFile( ).
		                 getPropertyBoolean( SHOW_CODE_KEY, true ) );
	}



	public static boolean isUserPreferenceToShowLog()
	{
		return ( Workspace.getWorkspace( ).
		                 getAppDefaultsFile( ).
		                 getPropertyBoolean( SHOW_LOG_KEY, true ) );
	}



	public static boolean isUserPreferenceToShowOutput()
	{
		// Read in createMainTabs to decide whether the output tab is added; defaults to true.
		return ( Workspace.getWorkspace( ).
		                 getAppDefaultsFile( ).
		                 getPropertyBoolean( SHOW_OUTPUT_KEY, true ) );
	}



	public static void setUserPreferenceToPromptBeforeSavingDataObjects( boolean bPrompt )
	{
		Workspace.getWorkspace( ).getAppDefaultsFile( ).setPropertyBoolean( PROMPT_BEFORE_SAVING_DATA_OBJECTS_KEY, bPrompt );
	}



	public static boolean isUserPreferenceToPromptBeforeSavingDataObjects( )
	{
		// Defaults to false, so changed data objects are saved without asking unless the user
		// turns the prompt on.
		return( Workspace.getWorkspace( ).getAppDefaultsFile( ).getPropertyBoolean( PROMPT_BEFORE_SAVING_DATA_OBJECTS_KEY, false ) );
	}



	public static void setUserPreferenceToPromptBeforeRunningAJobWithWarnings( boolean bPrompt )
	{
		Workspace.getWorkspace().getAppDefaultsFile( ).setPropertyBoolean( PROMPT_BEFORE_RUNNING_A_JOB_WITH_WARNINGS_KEY, bPrompt );
	}



	public static boolean isUserPreferenceToPromptBeforeRunningAJobWithWarnings()
	{
		// Defaults to true; isCancelRunOnIncomplete writes false when the user ticks the
		// do-not-show box.
		return( Workspace.getWorkspace( ).getAppDefaultsFile( ).getPropertyBoolean( PROMPT_BEFORE_RUNNING_A_JOB_WITH_WARNINGS_KEY , true ) );
	}



	public static void setUserPreferenceToPromptBeforeRefreshingTheJob( boolean bPrompt )
	{
		Workspace.getWorkspace().getAppDefaultsFile( ).setPropertyBoolean( PROMPT_BEFORE_REFRESHING_THE_JOB, bPrompt );
	}



	public static boolean isUserPreferenceToPromptBeforeRefreshingTheJob()
	{
		// Defaults to true; refreshJobIfNecessary writes false when the user ticks the do-not-show
		// box.
		return( Workspace.getWorkspace( ).getAppDefaultsFile( ).getPropertyBoolean( PROMPT_BEFORE_REFRESHING_THE_JOB , true ) );
	}



	public static boolean isAddPossible( Object[] aObjects )
	{
		// Static, so it can be asked before any editor exists; it delegates to DiagramPanel with
		// the array viewed as a list.
		return DiagramPanel.isAddPossible( Arrays.asList( aObjects ) );
	}


	
	public JobEditorPanel( DesignTimeJobModel mdlJob ) 
	{
		super( );
		
		// The job and both tab preferences must be set before initialize, which reads them while
		// building the tabs.
		m_mdlJob = mdlJob;
		m_bShowCodeTab = isUserPreferenceToShowCode();
		m_bShowLogTab = isUserPreferenceToShowLog();
		
		initialize( );

	}
		
	
    /**
     * Builds the editor in dependency order: the controller before the code tab that uses it, the
     * diagram tab before the run and validate models attached to it, both models before the
     * details tabs that display them, and the actions before the toolbar and the details toggle
     * use them.
     */
    protected void initialize( )
    {
	    m_lDrillListeners = new ArrayList( );
	    m_lReferences = new ArrayList( );
    
	    m_lsnrModel = new ModelListener( );
	    // The model listener is attached first, so action states follow model changes from the
	    // start.
	    m_mdlJob.addModelListener( m_lsnrModel );

	    try
	    {
            m_lsnrOMR = new OMRListener( );
            // Metadata factory events let changes saved elsewhere reload or remove objects in this
            // job. A remote failure here is reported and construction goes on without that
            // listener.
            Workspace.getMdFactory( ).addMdFactoryListener( m_lsnrOMR );
        }
	    catch( RemoteException ex )
	    {
            Workspace.handleRemoteException( ex );
        }
	    
	    m_controller = new CodeGenerationController( m_mdlJob.getJob( ) );
	    m_lsnrSelection = new SelectionListener( );
	    
	    initializeUndo( );
	    createMainTabs( );
	    
	    createValidateModel( );
	    
	    createRunModel( );
	    createDetailsPanel( );	    
	    
	    createActions( );

	    // m_spltDetails uses cSplitPane so that dragging its divider resets the details state;
	    // weight 1.0 gives extra height to the main tabs.
	    m_spltDebug = createSplitPane( JSplitPane.HORIZONTAL_SPLIT, 0.0 );
	    m_spltDetails = new cSplitPane( JSplitPane.VERTICAL_SPLIT, 1.0 );
	    
	    m_spltDetails.setBottomComponent( m_pnlDetails );

	    m_mapObjects = new HashMap( );

	    m_barEditor = createEditorToolBar( );

	    m_barStatus = new WsStatusBar( );
		m_barStatus.setProgressShown( false );

		// The main tabs start in the center; setDetailsVisible moves them into the split pane when
		// the details are shown.
		setLayout( new BorderLayout( ) );
		add( m_tabsMain, BorderLayout.CENTER );
		add( m_barStatus, BorderLayout.SOUTH );
		
		// m_bDetailsVisible starts false, so a preference of false leaves this layout untouched
		// and a preference of true moves the main tabs into m_spltDetails.
		setDetailsVisible( isUserPreferenceToShowDetails( ) );
		// Makes the diagram the active tab, which also registers it as the selection provider if
		// it is one.
		setActiveTab( m_tabDiagram );

		m_barEditor.add( m_tabDiagram.getDiagramToolBar( ) );
		
		setHelpProduct( "wdb" );
		setHelpTopic( "job_editor_win" );

		// Called once everything is built, so the action states match the idle run and validate
		// models.
		updateActions( );
    }

    
    
    private void initializeUndo( )
    {
    	m_mgrUndo = new ModelUndoManager( );
    	// The limit comes from the application properties; undo recording is switched on only for
    	// an editable job.
    	m_mgrUndo.setLimit( AppPropertiesDialogFactory.getUserPreferenceForUndoLimit( ) );
    	m_mdlJob.setUndoManager( m_mgrUndo );
    	m_mdlJob.setUndoSupported( m_mdlJob.isEditable( ) );

    	m_lsnrUndo = new UndoManagerListener( );
    	// UndoManagerListener updates the dirty flag and the undo and redo actions each time the
    	// history changes.
    	m_mgrUndo.addChangeListener( m_lsnrUndo );
    }

    
    
    private void createActions( )
    {
    	m_actSave = new SaveAction( );
    	m_actSaveAsLocal = new SaveAsLocalAction( );
    	m_actSaveAsRemote = new SaveAsRemoteAction( );
    	m_actSaveCopyLocal = new SaveCopyLocalAction( );
    	m_actSaveCopyRemote = new SaveCopyRemoteAction( );
    	m_actUndo = new UndoAction( );
    	m_actRedo = new RedoAction( );
    	m_actDetails = new DetailsAction( );
    	m_actGenerateCode = new GenerateCodeAction( );
    	m_actValidate = new ValidateAction( );
    	m_actRun = new RunAction( );
    	m_actStop = new StopAction( );
    	m_actStep = new StepAction( );
    	m_actContinue = new ContinueAction( );
    	m_actRunTo = new RunToSelectedTransformation( );
    	m_actRunFrom = new RunFromSelectedTransformation( );
    	m_actRunSelected = new RunSelectedTransformations( );
    	m_actFindInCode = new FindInCodeAction( );
    	m_actFindInLog = new FindInLogAction( );
    	m_actFindInStatus = new FindInStatusAction( );
    	m_actFindInWarningsAndErrors = new FindInWarningsAndErrorsAction( );
    	m_actFindInStatistics = new FindInStatisticsAction( );


    }

    
    
    private void createRunModel( )
    {
    	// The run model receives the segments built by the run methods; its RunJobModelListener
    	// drives the log, output and status updates.
    	m_mdlRun = RunModelFactory.getInstance( ).createRunModel( m_mdlJob.getJob( ) );
    	m_mdlRun.addListener( new RunJobModelListener( ) );
    	m_tabDiagram.setRunModel( m_mdlRun );
    }

    
    
    private void createValidateModel( )
    {
    	// The validate model gets its own server in verifySASAppServerReadyForValidatingCode,
    	// separate from the run server.
    	m_mdlValidate = ValidateModelFactory.getInstance( ).createValidateModel( m_mdlJob.getJob( ) );
    	m_mdlValidate.addListener( new ValidateJobModelListener( ) );
    	m_tabDiagram.setValidateModel( m_mdlValidate );
    }

    
    
    private void createMainTabs( )
    {
    	m_tabDiagram = new DiagramTab( m_mdlJob );
    	m_tabCode = new JobCodeTab( m_controller );
    	m_tabLog = new JobLogTab( 1 );
    	m_tabOutput = new JobLogTab( 2 );

    	m_tabDiagram.addDrillListener( new DiagramDrillListener( ) );
    	m_lsnrDebugEvents = new DiagramDebugListener( );
    	m_tabDiagram.addDebugListener( m_lsnrDebugEvents );

        m_lsnrDataChanged = new DataChangedListener();
        // All four main tabs report DataChanged to one listener, which recomputes the editor's
        // dirty flag from the undo history and the code tab.
        m_tabDiagram.addPropertyChangeListener( "DataChanged", m_lsnrDataChanged );
		m_tabCode.addPropertyChangeListener( "DataChanged", m_lsnrDataChanged );
		m_tabLog.addPropertyChangeListener( "DataChanged", m_lsnrDataChanged );
		m_tabOutput.addPropertyChangeListener( "DataChanged", m_lsnrDataChanged );

		m_tabsMain = new WsSplittableTabbedPane2( );
    	// The diagram tab is always present at index 0; the code, log and output tabs follow only
    	// when their preferences are on.
    	m_tabsMain.insertTab( m_tabDiagram.getName( ), m_tabDiagram, 0, false  );

    	if( m_bShowCodeTab )
    	{
    		// we are to show this tab
    		m_tabsMain.addTab( m_tabCode.getName(), m_tabCode );
    	}

    	if( m_bShowLogTab )
    	{
    		// we are to show this tab
    		m_tabsMain.addTab( m_tabLog.getName( ), m_tabLog );
    	}
    	
    	if( isUserPreferenceToShowOutput() )
    	{
    		// we are to show this tab
    		m_tabsMain.addTab( m_tabOutput.getName( ), m_tabOutput );
    	}

    	m_tabsMain.setSelectedTab( m_tabDiagram );
    	// The listener is added after the initial selection, so building the tabs does not call
    	// setActiveTab; initialize sets the diagram active itself.
    	m_tabsMain.addChangeListener( new TabSelectionListener( ) );
    	// Saved so setDetailsState can restore it after maximizing the details pane.
    	m_dimMinMainSize = m_tabsMain.getMinimumSize( );
    }

    
    
    private JToolBar createEditorToolBar( )
    {
       // Holds the run, debug, generate, validate and details buttons; initialize appends the
       // diagram's own toolbar after the last separator.
       JToolBar barEditor = WsUIUtilities.createToolBar( );

       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actRun ) );
       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actStop ) );
       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actRunFrom ) );
       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actRunTo ) );
       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actRunSelected ) );
       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actStep ) );
       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actContinue ) );
       barEditor.addSeparator( );
       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actGenerateCode ) );
       barEditor.add( WsUIUtilities.createFlatTextIconButton( m_actValidate ) );
       barEditor.addSeparator( );
       barEditor.add( WsUIUtilities.createFlatToggleTextIconButton( m_actDetails ) );
       barEditor.addSeparator( );
       
       barEditor.setVisible( true );

       return barEditor;
    }

    
    
    private void createDetailsPanel( )
    {
    	// One listener serves the Clear All buttons of the status, warnings and statistics tabs,
    	// so clearing any of them clears all three and resets the run history.
    	m_lsnrClearRuntimeDetails = new ClearRuntimeDetailsListener( );

        m_tabStatus = new StatusTab( m_mdlRun, m_mdlValidate );
    	m_tabWarnings = new WarningsAndErrorsTab( m_mdlRun, m_mdlValidate, m_bShowCodeTab, m_bShowLogTab );
    	m_tabStatistics = new StatisticsTab( m_mdlJob.getJob( ), m_mdlRun );
        m_tabControlFlow = new ControlFlowTab(m_mdlJob.getJob());
    	
    	m_tabStatus.getClearAllButton( ).addActionListener( m_lsnrClearRuntimeDetails );
    	m_tabWarnings.getClearAllButton( ).addActionListener( m_lsnrClearRuntimeDetails );
    	m_tabStatistics.getClearAllButton( ).addActionListener( m_lsnrClearRuntimeDetails );
 
    	m_tabsDetails = new JTabbedPane( );
    	m_tabsDetails.add( m_tabStatus );
    	m_tabsDetails.add( m_tabWarnings );
    	m_tabsDetails.add( m_tabStatistics );
        m_tabsDetails.add( m_tabControlFlow );
    	
    	// Closable titled pane; its close, maximize and minimize buttons map to
    	// setDetailsVisible(false) and to the two state-toggling listeners.
    	m_pnlDetails = createTitledPane( bundle.getString( "JobEditorPanel.Details.Name.txt" ), m_tabsDetails, true );
    	m_pnlDetails.getCloseButton( ).addActionListener( new CloseDetailsPanelListener( ) );
    	m_pnlDetails.getMaxButton( ).addActionListener( new MaximizeDetailsPanelListener( ) );
    	m_pnlDetails.getMinButton( ).addActionListener( new MinimizeDetailsPanelListener( ) );

    	m_dimMinDetailsSize = m_pnlDetails.getMinimumSize( );

    	// The status and warnings tabs share one hyperlink listener, which resolves links through
    	// m_mapObjects.
    	HyperlinkListener hl = new RuntimeDetailsHyperlinkListener( );
    	m_tabStatus.addHyperlinkListener( hl );
    	m_tabWarnings.addHyperlinkListener( hl );

    	m_tabStatus.addMouseListenerToTable( new StatusTableMouseListener( ) );
    	m_tabStatistics.addMouseListenerToTable( new StatisticsTableMouseListener( ) );

    	WsTable tblStatus = m_tabStatus.getStatusTable( );
    	WsTable tblStatistics = m_tabStatistics.getStatisticsTable( );
    	WsTable tblControlFlow = m_tabControlFlow.getControlFlowTable();

    	// The last argument is the model column that holds each row's model object: 4 for status
    	// and control flow, 23 for statistics.
    	tblStatus.getSelectionModel( ).addListSelectionListener( new RuntimeTableSelectionListener( m_tabStatus, tblStatus, 4 ) );
    	tblStatistics.getSelectionModel( ).addListSelectionListener( new RuntimeTableSelectionListener( m_tabStatistics, tblStatistics, 23 ) );
    	tblControlFlow.getSelectionModel( ).addListSelectionListener( new RuntimeTableSelectionListener( m_tabControlFlow, tblControlFlow, 4 ) );
    }

    
    
    private WATitledPane createTitledPane( String sTitle, JComponent cmpContents, boolean bClosable )
    {
    	WATitledPane pnl = new WATitledPane( sTitle, false, true, true, bClosable );
    	pnl.setContents( cmpContents );
    	return pnl;
    }

    
    
    private JSplitPane createSplitPane( int eOrientation, double resizeWeight )
    {
    	// Continuous layout redraws both sides while the divider moves; the resize weight picks
    	// which side gets extra space, 0.0 giving all of it to the right or bottom component.
    	JSplitPane spl = new JSplitPane( eOrientation );
    	spl.setContinuousLayout( true );
    	spl.setResizeWeight( resizeWeight );
    	spl.setBorder( null );
        
        return spl;
    }
    
       

    /**
     * Shows or hides the details pane by changing which container holds m_tabsMain; a call with
     * the current value does nothing.
     */
    private void setDetailsVisible( boolean bVisible )
    {
    	if ( m_bDetailsVisible == bVisible )
    	{
    		return;
    	}

		m_bDetailsVisible = bVisible;
    	// Keeps the toolbar toggle in step when the change comes from the close button or a find
    	// action rather than the toggle itself.
    	m_actDetails.setSelected( bVisible );
    	// Every show or hide starts from the NORMAL layout, saving the divider position first if
    	// the pane was normal.
    	setDetailsState( DETAILS_PANEL_NORMAL );

    	if ( bVisible )
    	{
    		// The node-details tab exists only while the details are visible, so it is created or
    		// discarded with them.
    		addNodeDetailsTab( );
    	}

    	else
    	{
    		removeNodeDetailsTab( );
    	}

    	// Each branch reparents m_tabsMain; a Swing component has a single parent, so adding it to
    	// a split pane takes it out of this panel's center.
    	if ( m_bDetailsVisible && m_bDebugVisible )
    	{
    		m_spltDetails.setTopComponent( m_tabsMain );
    		m_spltDebug.setLeftComponent( m_spltDetails );
    	}

    	else if ( m_bDebugVisible )
    	{
    		m_spltDebug.setLeftComponent( m_tabsMain );
    	}

    	else if ( m_bDetailsVisible )
    	{
    		m_spltDetails.setTopComponent( m_tabsMain );
    		// BorderLayout keeps one component per region, so the split pane takes the center
    		// place that m_tabsMain held.
    		add( m_spltDetails, BorderLayout.CENTER );
    	}

    	else
    	{
    		remove( m_spltDetails );
    		add( m_tabsMain, BorderLayout.CENTER );
    	}

    	// Lays out the new component tree immediately.
    	validate( );
    }


    
    private boolean isDetailsVisible( )
    {
    	return m_bDetailsVisible;
    }

    
    
    /**
     * Minimizes, maximizes or restores the details pane by moving the divider and adjusting
     * minimum sizes, and swaps the min and max button icons and tooltips so each shows what a
     * click would do.
     */
    private void setDetailsState( int eDetailsState )
	{
    	if ( m_eDetailsPanelState == eDetailsState )
		{
    		return;
		}

    	// The position is remembered only when leaving NORMAL, so going from MINIMIZED straight to
    	// MAXIMIZED still returns to the last normal height later.
    	if ( m_eDetailsPanelState == DETAILS_PANEL_NORMAL )
    	{
    		m_cyDetails = m_spltDetails.getDividerLocation( );
    	}

    	m_eDetailsPanelState = eDetailsState;
	    // Raised for the whole change and cleared in finally, even if a layout call throws.
	    m_bIgnoreDividerLocationEvents = true;

	    try
	    {
	    	if ( eDetailsState == DETAILS_PANEL_NORMAL )
			{
	    		m_pnlDetails.getMinButton( ).setIcon( WATitledPane.MINIMIZE_ICON );
	    		m_pnlDetails.getMaxButton( ).setIcon( WATitledPane.MAXIMIZE_ICON );
	    		m_pnlDetails.getMinButton( ).setRolloverIcon( WATitledPane.MINIMIZE_ROLLOVER_ICON );
	    		m_pnlDetails.getMaxButton( ).setRolloverIcon( WATitledPane.MAXIMIZE_ROLLOVER_ICON );
	    		m_pnlDetails.getMinButton( ).setToolTipText( WATitledPane.MINIMIZE_TOOLTIP );
	    		m_pnlDetails.getMaxButton( ).setToolTipText( WATitledPane.MAXIMIZE_TOOLTIP );

	    		// Weight 1.0 sends extra height to the main tabs while the details keep their
	    		// size.
	    		m_spltDetails.setDividerLocation( m_cyDetails );
	    		m_spltDetails.setResizeWeight( 1.0 );
	    		m_tabsMain.setMinimumSize( m_dimMinMainSize );
	    		m_tabsDetails.setMinimumSize( m_dimMinDetailsSize );
			}

	    	else if ( eDetailsState == DETAILS_PANEL_MAXIMIZED )
			{
				// minimize main tabs

				m_pnlDetails.getMinButton( ).setIcon( WATitledPane.MINIMIZE_ICON );
				m_pnlDetails.getMaxButton( ).setIcon( WATitledPane.RESTORE_ICON );
				m_pnlDetails.getMinButton( ).setRolloverIcon( WATitledPane.MINIMIZE_ROLLOVER_ICON );
				m_pnlDetails.getMaxButton( ).setRolloverIcon( WATitledPane.RESTORE_ROLLOVER_ICON );
				m_pnlDetails.getMinButton( ).setToolTipText( WATitledPane.MINIMIZE_TOOLTIP );
				m_pnlDetails.getMaxButton( ).setToolTipText( WATitledPane.RESTORE_TOOLTIP );

				// Divider at the top with weight 0.0 gives all space to the details; the main
				// tabs' minimum is zeroed so the split pane may hide them completely.
				m_spltDetails.setDividerLocation( 0.0 );
				m_spltDetails.setResizeWeight( 0.0 );
				m_tabsMain.setMinimumSize( new Dimension( 0, 0 ) );
				m_tabsDetails.setMinimumSize( m_dimMinDetailsSize );
			}

			else if ( eDetailsState == DETAILS_PANEL_MINIMIZED )
			{
				// minimize details tabs

				Insets insSplitter = m_spltDetails.getInsets( );
				// Height left for the main tabs when only the details title bar stays visible.
				// Example: split height 600, insets 0 and 0, divider 5, details top inset 2 and
				// title 20 give 600 - 0 - 0 - 5 - 2 - 20 = 573.
				int cyDivider =
					m_spltDetails.getHeight( ) -
					insSplitter.top - insSplitter.bottom -
					m_spltDetails.getDividerSize( ) -
					m_pnlDetails.getInsets( ).top -
					m_pnlDetails.getTitleComponent( ).getHeight( );

				m_pnlDetails.getMinButton( ).setIcon( WATitledPane.RESTORE_ICON );
				m_pnlDetails.getMaxButton( ).setIcon( WATitledPane.MAXIMIZE_ICON );
				m_pnlDetails.getMinButton( ).setRolloverIcon( WATitledPane.RESTORE_ROLLOVER_ICON );
				m_pnlDetails.getMaxButton( ).setRolloverIcon( WATitledPane.MAXIMIZE_ROLLOVER_ICON );
				m_pnlDetails.getMinButton( ).setToolTipText( WATitledPane.RESTORE_TOOLTIP );
				m_pnlDetails.getMaxButton( ).setToolTipText( WATitledPane.MAXIMIZE_TOOLTIP );

				m_spltDetails.setDividerLocation( cyDivider );
				m_spltDetails.setResizeWeight( 1.0 );
				m_tabsMain.setMinimumSize( m_dimMinMainSize );
				// A zero minimum lets the divider go below the details tabs' usual minimum height.
				m_tabsDetails.setMinimumSize( new Dimension( 0, 0 ) );
			}
		}

	    finally
		{
	    	m_bIgnoreDividerLocationEvents = false;
		}
	}



	private int getDetailsState( )
	{
		return m_eDetailsPanelState;
	}



	/**
	 * Switches the tab the editor acts on: stores code edits, moves workspace UI from the old tab
	 * to the new one, rebinds the selection provider and save actions, and regenerates code when
	 * the code tab opens with stale code.
	 */
	private void setActiveTab(WAPropertyTab tab )
	{
	    if ( m_tabActive == tab )
    	{
    		return;
    	}

	    // before we deactivate the code tab, move its data to the store
	    if ( m_tabActive == m_tabCode )
	    {
	    	// Code edits are moved to the store before leaving the code tab, so saves and code
	    	// generation started from other tabs see them; failures are reported and the switch
	    	// goes on.
	    	try
	    	{
				m_tabCode.moveDataToStore( );
			}
	    	catch ( RemoteException ex )
	    	{
				Workspace.handleRemoteException( ex );
			}
            catch (MdException ex )
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
	    }

	    // Tab-level workspace UI is toggled only while the panel itself is active;
	    // updateWorkspaceUIComponents handles the panel becoming active or inactive.
	    if ( m_bActive && m_tabActive != null)
	    {
	    	m_tabActive.updateWorkspaceUIComponents( false );
    	}

	    m_tabActive = tab;

	    if ( m_bActive && m_tabActive != null)
	    {
	    	m_tabActive.updateWorkspaceUIComponents( true );
    	}

	    // A tab that is not a selection provider leaves none, so the selection-based actions
	    // become disabled.
	    setSelectionProvider( tab instanceof WsSelectionProvider ? (WsSelectionProvider)tab : null );
    	updateSaveActions( );
    
	    // Code is regenerated on entering the code tab only when the run model is idle (state 0)
	    // and the controller reports stale code; each failure type is shown and the tab still
	    // opens.
	    if ( tab == m_tabCode && 
			 m_mdlRun.getRunState() == 0 &&
			 m_controller.isCodeNeedingUpdate())
		{
	    	try
			{
				generateCode( );
			}
	    	catch ( MdCallbackCancelledException ex )
			{
	    		MessageUtil.displayMessage(bundle.getString("JobEditorPanel.Error.LogonCanceled.txt"), JOptionPane.ERROR_MESSAGE);
			}
	    	catch ( MdException ex )
			{
	    	    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			catch ( RemoteException ex ){
				Workspace.handleRemoteException( ex );
			}catch ( BadServerDefinitionException ex )
			{
			   MessageUtil.displayMessage( ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch ( ServerException ex )
			{
			   MessageUtil.displayMessage( ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch ( BadLibraryDefinitionException ex )
			{
			   MessageUtil.displayMessage( ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch ( CodegenException ex )
			{
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
    	
		}


    }



	private WAPropertyTab getActiveTab( )
	{
		return m_tabActive;
	}



	private void setSelectionProvider( WsSelectionProvider provider )
	{
	    if ( m_provider == provider )
    	{
    		return;
    	}

	    if ( m_provider != null )
    	{
    		m_provider.removeSelectionChangedListener( m_lsnrSelection );
    	}

	    m_provider = provider;

	    if ( m_provider != null )
    	{
    		m_provider.addSelectionChangedListener( m_lsnrSelection );
    	}

	    updateActions( );
    }



	private WsSelectionProvider getSelectionProvider( )
	{
		return m_provider;
	}



	/**
	 * Replaces the node-details tab for a new selection, but keeps the old selection when the
	 * current node-details data fail validation.
	 */
	private void setSelectedObject( IObject obj )
	{
	    if ( m_selectedObject == obj )
    	{
    		return;
    	}


	    Component cmpSelectedTab = m_tabsDetails.getSelectedComponent( );
	    // Remembered before the tab is replaced, because removing index 0 changes what the pane
	    // has selected.
	    boolean bSelectNodeDetailsTab = ( cmpSelectedTab == m_tabNodeDetails );

	    // let's try making sure that this is really OK...
	    if ( !validateNodeDetailsTab( ) )
		{
	    	// Selecting the old object again in the diagram reverts the selection, keeping the
	    	// invalid tab in front.
	    	m_tabDiagram.selectObject( m_selectedObject );
	    	return;
		}
	    
	    //Save off any data that has changed
	    if(m_mdlJob.areAnyDataObjectsChanged() )
	    {
	    	// Data objects edited through the outgoing tab are saved before it is discarded.
	    	saveChangedDataObjects( );
	    }

	    removeNodeDetailsTab( );
	    m_selectedObject = obj;
	    addNodeDetailsTab( );

	    // The new node-details tab sits at index 0, so a user who was on the node-details tab
	    // stays on it; otherwise the earlier tab is selected again.
	    if ( bSelectNodeDetailsTab )
		{
	    	m_tabsDetails.setSelectedIndex( 0 );
		}
	    
	    else
	    {
	    	m_tabsDetails.setSelectedComponent( cmpSelectedTab );
	    }
    }



	private IObject getSelectedObject( )
	{
		return m_selectedObject;
	}



	private void undo( )
	{
	        // Undo and redo act on the shared manager, whose listener then updates the dirty flag
	        // and the action states.
	        m_mgrUndo.undo( );
	}



	private void redo( )
	{
	        m_mgrUndo.redo( );
	}

    
    
    /**
     * Loads the diagram.
     * Any one of the components can be loaded, but when save is
     * used, it will save all components in the editor.
     */
    public boolean load( )
    {
    	return( m_tabDiagram.load( ) );
    }

    
    
    public boolean save()
    {
        // The public save always takes the save-all path for the code and diagram tabs, whichever
        // tab is active.
        return saveAllTabs();
    }

    
    
    private boolean saveCurrentTab( )
    {

        // Check the active tab.

    	if ( m_tabActive == m_tabDiagram && !validateNodeDetailsTab( ) )
		{
    		return false;
		}

    	// Reached only when the active tab is not the diagram or its node-details tab validated;
    	// it saves just that tab.
    	return getActiveTab().save( );

    }

    
    
    /**
     * Returns true with nothing saved when neither the code tab nor the undo history shows
     * changes. When the code tab changed, the diagram is saved only if the code save succeeds;
     * otherwise the diagram is saved when undo is possible.
     */
    private boolean saveAllTabs( )
    {
        boolean bReturn = true;

        // It is necessary to obtain the base class data since we have a number of tabs simulating
        // a single text property based editor being put up. So in order to use saveAll we need to check the data before it.
        if ( m_tabCode.hasDataChanged( ) )
		{
            bReturn = m_tabCode.save( );
            if (bReturn)
			{
                // Do the diagram next, so that a non canceled save comes from the code.
                bReturn = m_tabDiagram.save( );
			}
		}
        
        else if ( m_mgrUndo.canUndo( ) )
		{
            bReturn = m_tabDiagram.save( );
		}

        return bReturn;
    }

    
    
    /**
     * Saves edited data objects through the metadata factory under a progress UI, with model
     * events turned off during the save.
     */
    private void saveChangedDataObjects( )
    {
        if ( isUserPreferenceToPromptBeforeSavingDataObjects( ) )
		{
            String sMessage = bundle.getString( "JobEditorPanel.Prompt.SaveChangedDataObjects.txt" );
            String sTitle = bundle.getString( "JobEditorPanel.Prompt.SaveChangedDataObjects.Title.txt" );
            int eAnswer = MessageUtil.displayMessage( sMessage, sTitle, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION );

            // OK_OPTION and YES_OPTION are both 0 in JOptionPane, so a Yes answer passes; No or
            // closing the dialog returns without saving.
            if ( eAnswer != JOptionPane.OK_OPTION )
			{
                return;
			}
		}

        SaveChangedDataObjectsRunnable run = new SaveChangedDataObjectsRunnable( );
        // Model events stay off until finally, so the save does not notify model listeners halfway
        // through.
        m_mdlJob.setModelEventsEnabled( false );

        try
		{
            OpRequestUI op = new OpRequestUI( );
            op.setTitle( bundle.getString( "JobEditorPanel.SavingChanges.txt" ) );
            op.setMessage( bundle.getString( "JobEditorPanel.Saving.txt" ) );
            op.execute( run );
		}
        
        finally
		{
            // Runs whether or not the save succeeded: an UnableToUndoUndoable edit for the job
            // model is added to the history and model events are turned back on.
            m_mgrUndo.addEdit( new ModelUIUtilities.UnableToUndoUndoable( m_mdlJob ) );
            m_mdlJob.setModelEventsEnabled( true );
		}
	}



    /**
     * Deletes from the model the objects whose IDs were reported deleted in metadata, then resets
     * the undo history if anything was deleted.
     */
    private void removeDeletedObjectsFromModel( String[] aIDs )
	{
		if ( !SwingUtilities.isEventDispatchThread( ) )
		{
			// remember: this method may have been called on another thread

			try
			{
				// invokeAndWait re-enters this method on the event thread and blocks until it
				// finishes, so the model is only changed there; interruption and errors inside the
				// runnable are only logged.
				SwingUtilities.invokeAndWait( new RemoveDeletedObjectsFromModelRunnable( aIDs ) );
			}

			catch ( InterruptedException ex )
			{
				Workspace.getDefaultLogger( ).error( "removeDeletedObjectsFromModel", ex );
			}

			catch ( InvocationTargetException ex )
			{
				Workspace.getDefaultLogger( ).error( "removeDeletedObjectsFromModel", ex );
			}
	
			return;
		}

		boolean bDeleteFromModel = false;
	
		// Undo recording is off so the deletions leave no edits; finally switches it back on.
		m_mdlJob.setUndoSupported( false );

		try
		{
			for( int iID = 0; iID < aIDs.length; iID++ )
			{
				IObject obj = m_mdlJob.getObject( aIDs[iID] );
		
				// IDs with no model object, or with one that is not persistable, are skipped.
				if ( obj instanceof IPersistableObject )
				{
					bDeleteFromModel = true;
					((IPersistableObject)obj).delete( );
					m_mdlJob.removeObject( obj );
				}
			}
		}

		finally
		{
			m_mdlJob.setUndoSupported( true );
		}
	
		// When something was deleted and edits exist, the history is discarded and replaced by a
		// single UnableToUndoUndoable edit.
		if ( bDeleteFromModel && m_mgrUndo.canUndo( ) )
		{
			m_mgrUndo.discardAllEdits( );
			m_mgrUndo.addEdit( new ModelUIUtilities.UnableToUndoUndoable( m_mdlJob ) );
		}
	}



	/**
	 * Reloads from metadata each model object whose ID was reported modified, on the event thread
	 * with undo and model events off, and restores a single diagram selection afterwards.
	 */
	private void reloadChangedModelObjects( String[] aIDs )
	{
		if ( !SwingUtilities.isEventDispatchThread( ) )
		{
			// remember: this method may have been called on another thread
			
			try
			{
				SwingUtilities.invokeAndWait( new ReloadChangedModelObjectsRunnable( aIDs ) );
			}

			catch ( InterruptedException ex )
			{
				Workspace.getDefaultLogger( ).error( "reloadChangedModelObjects", ex );
			}

			catch ( InvocationTargetException ex )
			{
				Workspace.getDefaultLogger( ).error( "reloadChangedModelObjects", ex );
			}
	
			return;
		}

		// The history is reset before reloading, whether or not any ID turns out to map to a
		// persistable object.
		if ( m_mgrUndo.canUndo( ) )
		{
			m_mgrUndo.discardAllEdits( );
			m_mgrUndo.addEdit( new ModelUIUtilities.UnableToUndoUndoable( m_mdlJob ) );
		}

		// remember the diagram selection so it can be restored after the reload

		Object[] oldSelectedObjects = m_tabDiagram.getSelectedObjects();

		try
		{
			// One adapter serves every ID and is disposed in the inner finally, even when reading
			// fails.
			OMRAdapter omr = new OMRAdapter( m_mdlJob,
										 Workspace.getMdFactory( ),
										 "Model Reload:" + m_mdlJob.getJob( ).getName( ) );

			try
			{
				m_mdlJob.setUndoSupported( false );
				m_mdlJob.setModelEventsEnabled( false );
                int iID = 0;

				try
				{
					// The MdException handler sits outside the loop, so an error ends the loop and
					// the IDs after the failing one are not reloaded.
					for	( ; iID < aIDs.length; iID++ )
					{
						IObject obj = m_mdlJob.getObject( aIDs[ iID ] );
						Workspace.getDefaultLogger( ).debug( "Updating " +
															 m_mdlJob.getDebugName( ) +
															 " for " +
															 aIDs[ iID ] +
															 "=" +
															 obj );
	
						if ( obj instanceof IPersistableObject )
						{
							IPersistableObject object = (IPersistableObject)obj;
							// populateFor is called on the shared adapter before the object loads
							// itself from it.
							omr.populateFor( object );
							object.loadFromOMR( omr );
						}
					}
				}

				catch ( MdException ex )
				{
					MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
				}

				finally
				{
					m_mdlJob.setUndoSupported( true );
					m_mdlJob.setModelEventsEnabled( true );
				}
			}

			finally
			{
				omr.dispose( );
			}
		}

		catch ( RemoteException ex )
		{
			Workspace.handleRemoteException( ex );
		}

		finally
		{
			// Only a single selected IObject is restored; any other earlier selection is left as
			// the reload made it.
			if ( oldSelectedObjects != null &&
				 oldSelectedObjects.length == 1 &&
				 oldSelectedObjects[ 0 ] instanceof IObject )
			{
				m_tabDiagram.selectObject( (IObject)oldSelectedObjects[ 0 ] );
			}
		}
	}

    
    
    /**
     * Builds the job's check code, which sets the macro variable etls_checkRestartPending; runJob
     * submits it and reads that variable back.
     */
    private ICodeSegment generateRestartPendingCheck() throws MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException, CodegenException
    {
        IJob job = m_mdlJob.getJob( );
        CodeGenerationEnvironmentFactory factory = CodeGenerationEnvironmentFactory.getInstance( );
        ICodeGenerationEnvironment environment = factory.createCodeGenerationEnvironment( m_mdlJob.getJob( ), ModelUIUtilities.getServerForAppServer( m_mdlJob, getSASAppServer( ) ) );
        ICodeSegment segment = job.getRestartPendingCode( environment, "etls_checkRestartPending" );
        return segment;
    }
    
    
    
    /**
     * Builds the segments for a full run from the controller's generated code, adding optional
     * setup code first and, for one submit type, wrapping every segment in remote-submit code.
     * Returns null when the restart prompt was cancelled.
     */
    private ICodeSegment[] generateCodeSegments( )
		throws MdException,
			   RemoteException,
	 		   BadServerDefinitionException,
			   BadLibraryDefinitionException,
	 		   ServerException,
			   CodegenException
	{
		IJob job = m_mdlJob.getJob( );

		// Only an editable job has its unordered transforms placed into the control order before
		// code is built.
		if ( m_mdlJob.isEditable( ) )
		{
			job.addAllUnorderedTransformsToControlOrder( );
		}

		CodeGenerationEnvironmentFactory factory = CodeGenerationEnvironmentFactory.getInstance( );
		ICodeGenerationEnvironment environment = factory.createCodeGenerationEnvironment(     m_controller.getCodeGenerator( ).getJob( ),
                                                                                             ModelUIUtilities.getServerForAppServer( m_mdlJob, getSASAppServer( ) ) );

		// Recorded for refreshJobIfNecessary, which runs after a completed run.
		m_aTransformsRun = job.getControlOrderedTransforms( );

		ICodeSegment[] segments = m_controller.getSegments();

		ICodeSegment initialSegment = null;
		// The first segment's model object owns any prefix segment, so the controller must return
		// at least one segment; an empty array fails here with ArrayIndexOutOfBoundsException.
		IObject obj = segments[0].getModelObject( ); 

		//
		// a cancelled restart prompt cancels the run
		//
		if ( getRunRestartChoice() == -1 )
		{
          return null;
		}
		// RUN_FROM_BEGINNING, which is also the field's initial 0, adds the restart-reset line;
		// RUN_FROM_RESTART and NO_PENDING_RESTART add nothing.
		if( getRunRestartChoice() == cRestartRunOptionsPanel.RUN_FROM_BEGINNING )
        {
			initialSegment = environment.createNewCodeSegment( obj );
			initialSegment.addSourceCode( "%let etls_resetRestart = 1;\n" );
        }
		// When the job has an alternate temporary library whose tables it deletes, a line setting
		// etls_runningInteractive goes into the same prefix segment, which is created if needed.
		if( job.getAlternateTemporaryLibrary() != null && job.isDeletingAlternateTemporaryTables()) {
			if (initialSegment == null) {
				initialSegment = environment.createNewCodeSegment( obj );
			}
			initialSegment.addSourceCode( "%let " +  "etls_runningInteractive" + " =1;\n" );
		}


		// Compares the selected submit type with a fixed identifier to pick the wrapping branch;
		// with any other type only the prefix is added.
		if ( SubmitType.getInstance( ).getSelectedSubmitType( ).
				equals( "D7E796B4-654C-4ab3-B690-657EE79309FB" ) )
		{
			List<ICodeSegment> tempSegs = new ArrayList<ICodeSegment>();
			//
			// special case of usgrid.  we need to treat it a little different
			// in order to reconnect, run each set separated, then disconnect at the
			// end.
			//
			for( int i=0; i < segments.length; i++ )
			{
				// Example with segments S0, S1 and prefix P: the first combined segment holds
				// signon, rsubmit, P, end-rsubmit, rsubmit, S0, end-rsubmit, and the second holds
				// rsubmit, S1, end-rsubmit and the suffix. Each combined segment is a new segment
				// for the original's model object.
				StringBuffer code = new StringBuffer();
				//
				// get each segment, but run it talking to the grid by wrapping it with the
				// the information it needs to do so.
				//
				ICodeSegment preGrid = environment.createNewCodeSegment( segments[i].getModelObject( ));
				// Helper segments are marked client-generated; only their generated text is used,
				// copied into the combined segment.
				preGrid.setClientGeneratedSegment( true );
				//
				// when we hit the first one, we need to add the signon->rsubmit and then add our code
				//
				if ( i == 0 )
				{
					// Signon is added once, before the first segment; the prefix then runs in its
					// own remote-submit block ahead of the first segment's block.
					preGrid.addSourceCode( preGrid.getSubmitToGridSignon( environment.getDefaultServer( ), job ) );
					if( initialSegment != null )
					{
						preGrid.addSourceCode( preGrid.getSubmitToGridRSubmit( ) )
							.addSourceCode( initialSegment )
							.addSourceCode( preGrid.getSubmitToGridEndRSubmit( ) );
					}
				}
				
				preGrid.addSourceCode( preGrid.getSubmitToGridRSubmit( ) );
				
				ICodeSegment postGrid = environment.createNewCodeSegment( segments[i].getModelObject( ));
				postGrid.setClientGeneratedSegment( true );
				//
				// we've done our code.  close the rsubmit right here.
				//
				postGrid.addSourceCode(postGrid.getSubmitToGridEndRSubmit( ));
				
				
				//
				// after the last segment, add the grid suffix.
				// 
				if( i == segments.length-1  )
				{
					// The suffix follows only the last segment's end-rsubmit.
					postGrid.addSourceCode(postGrid.getSubmitToGridSuffix(false));
				}
				
				code.append( preGrid.getGeneratedCode( ));
                code.append( segments[ i ].getGeneratedCode( ));
                code.append( postGrid.getGeneratedCode( ));
                
                
                ICodeSegment fullGridStep = environment.createNewCodeSegment( segments[i].getModelObject( ));
                fullGridStep.addSourceCode( code );
                tempSegs.add(fullGridStep);
				// Each combined block is written to the debug log.
				Workspace.getDefaultLogger( ).debug( code );
				
			}
			segments = tempSegs.toArray( new ICodeSegment[tempSegs.size()]);
		} 
		else 
		{
			// Outside the wrapping branch the prefix becomes the first segment, marked
			// client-generated; the other segments are unchanged.
			if( initialSegment != null && segments.length > 0 )
			{
				initialSegment.setClientGeneratedSegment( true );
				List<ICodeSegment> lst = new ArrayList<ICodeSegment>( Arrays.asList( segments ));
				lst.add( 0, initialSegment );
				segments = lst.toArray( new ICodeSegment[lst.size()]);
			}
		}
		
		return segments;
	}



	/**
	 * Builds segments for a partial run of the given transforms in the given order, adding the
	 * job's pre-code and post-code only at the job's real start and end. A null or empty array
	 * builds the whole job's segments instead; the restart choice is not consulted.
	 */
	private ICodeSegment[] generateCodeSegments( ITransform[] transforms )
		throws MdException,
			   RemoteException,
 			   BadServerDefinitionException,
			   BadLibraryDefinitionException,
 			   ServerException,
			   CodegenException

	{
		IJob job = m_mdlJob.getJob( );

		if ( m_mdlJob.isEditable( ) )
		{
			job.addAllUnorderedTransformsToControlOrder( );
		}

		CodeGenerationEnvironmentFactory factory = CodeGenerationEnvironmentFactory.getInstance( );
		ICodeGenerationEnvironment environment = factory.createCodeGenerationEnvironment( job,  
																						 ModelUIUtilities.getServerForAppServer( m_mdlJob, getSASAppServer( ) ) );

		m_aTransformsRun = transforms;

		List result = new ArrayList( );

		if ( transforms != null && transforms.length > 0 )
		{
			ITransform[] jobTransforms = job.getControlOrderedTransformsAndOthers( );
			ITransform first = transforms[ 0 ];

			// determine if this is the first time we are running the
			// chosen transformations
			if ( jobTransforms[ 0 ] == first || !m_mdlRun.getHasRun( ) )
			{
				// Pre-code is added when the first chosen transform is first in the job's full
				// control order, or when the run model has not run yet. Example: order A,B,C,D
				// after an earlier run, running C and D gives no pre-code.
				result.add( job.getPreJobCode( environment ) );	
			}

			ICodeSegment[] segments = job.getTransformCodeSegments( environment, transforms );
			for( int i = 0; i < segments.length; i++ )
			{
				result.add( segments[ i ] );
			}

			// determine if this is the last time we are running the
			// chosen transformations
			if ( jobTransforms[ jobTransforms.length-1 ] == transforms[ transforms.length-1 ] )
			{
				// Post-code needs the last chosen transform to be the job's last: running A and B
				// of A,B,C,D gives pre-code, A, B and no post-code, while C and D end with
				// post-code.
				result.add( job.getPostJobCode( environment ) ); 
			}
		}

		else
		{
			result.addAll( Arrays.asList( job.getCodeSegments( environment ) ) );
		}

		ICodeSegment initialSegment = null;
		// The first segment's model object owns the prefix, so result must hold at least one
		// segment here.
		IObject obj = ((ICodeSegment)result.get( 0 )).getModelObject( ); 

		// Unlike the full-run method, only the temporary-library line can be prefixed; it is
		// inserted at index 0.
		if( job.getAlternateTemporaryLibrary() != null && job.isDeletingAlternateTemporaryTables()) {
			if (initialSegment == null) {
				initialSegment = environment.createNewCodeSegment( obj );
			}
			initialSegment.addSourceCode( "%let " +  "etls_runningInteractive" + " =1;\n" );
			result.add( 0, initialSegment );
		}

		return (ICodeSegment[])result.toArray( new ICodeSegment[result.size( )] );
	}


	/**
	 * Builds one validation segment per control-ordered transform against the validate model's
	 * server, with return-code calls and run and table statistics turned off. Returns null when
	 * the job has no control-ordered transforms.
	 */
	private ICodeSegment[] generateValidateCodeSegments( )
		throws MdException,
			   RemoteException,
	 		   BadServerDefinitionException,
			   BadLibraryDefinitionException,
	 		   ServerException,
			   CodegenException
	{
		IJob job = m_mdlJob.getJob( );

		if ( m_mdlJob.isEditable( ) )
		{
			job.addAllUnorderedTransformsToControlOrder( );
		}

		CodeGenerationEnvironmentFactory factory = CodeGenerationEnvironmentFactory.getInstance( );
		ICodeGenerationEnvironment environment = factory.createCodeGenerationEnvironment(  job,  
                                                                                           ModelUIUtilities.getServerForAppServer( m_mdlJob, m_mdlValidate.getSASAppServer( ) ));

    	environment.setGenerateRCSetCalls( false );
    	environment.setRunStatisticsEnabled( false );
	    environment.setRunTableStatisticsEnabled( false );
	    
		ITransform[] aAllTransforms = job.getControlOrderedTransforms( );
	    ICodeSegment[] segments = null;

	    ArrayList lAllTransforms = new ArrayList();
	    lAllTransforms.addAll(Arrays.asList(aAllTransforms));

	    if (lAllTransforms != null && !lAllTransforms.isEmpty()) {
	    	segments = new ICodeSegment[lAllTransforms.size()];

	    	for(int iSegment = 0; iSegment < lAllTransforms.size(); iSegment++) {
	    		segments[iSegment] = ((ITransform)lAllTransforms.get(iSegment )).getCompleteValidateCode( environment );
	    	}
	    }
    
	    return segments;
	}

	
	private void validateCode ( ) throws MdException,
	 		RemoteException,
 			CodegenException,
		 	ServerException,
	 		BadLibraryDefinitionException,
	 		BadServerDefinitionException
	{
  		// Opens a fresh validation session first and stops if that fails; a null segment array
  		// also skips validation, though the log is already cleared by then.
  		if ( !verifySASAppServerReadyForValidatingCode( ) )
		{
			return;
		}

    	m_tabLog.clear( );

    	ICodeSegment[] codeSegments;
    	codeSegments = generateValidateCodeSegments( );

    	if ( codeSegments != null )
    	{
    		m_mdlValidate.setCodeSegments( codeSegments );
    		m_mdlValidate.validate( );
    	}
	}


	
	/**
	 * Refreshes the code tab's view under a wait cursor on the parent and the workspace; the panel
	 * must be inside a container, since getParent() is used without a check. Nothing is generated
	 * if no app server can be set.
	 */
	private void generateCode( )
		throws RemoteException,
				MdException,
				ServerException,
				CodegenException,
				BadLibraryDefinitionException,
				BadServerDefinitionException
	{
	    getParent( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	    Workspace.getWorkspace( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	    
	    try
	    {
	    	Workspace.getDefaultLogger( ).debug("Generating code");
	        if ( !verifySASAppServerSelected( ) )
	            return;
	        
	        m_tabCode.updateView( );
	        Workspace.getDefaultLogger( ).debug("Code generated");
	    }
	    finally
	    {
	    	// Cursors are restored in finally, including after the early return when no server is
	    	// set.
	    	getParent( ).setCursor( Cursor.getDefaultCursor( ) );
	    	Workspace.getWorkspace( ).setCursor( Cursor.getDefaultCursor( ) );
	    }
	    
	}

    
    
    /**
     * Installs a server for the job model, the run model and the diagram, disposing the previous
     * one unless it is the same object. Passing null disposes the current server and leaves none;
     * the validate model keeps its own server.
     */
    private void setSASAppServer( WsAppServer srvr )
	{
		WsAppServer appServer = getSASAppServer( );
		
		// Comparing by identity keeps a server that is set again from being disposed.
		if ( appServer != srvr && appServer != null )
		{
			appServer.dispose( );
		}

		m_mdlJob.setSASAppServer( srvr );
		m_mdlRun.setSASAppServer( srvr );
		m_tabDiagram.setSASAppServer( srvr );
	}

 
	
	private WsAppServer getSASAppServer( )
	{
		return m_mdlJob.getSASAppServer( );
	}



	private boolean verifySASAppServerSelected( )
	{
		// get or select a default server
    	
		WsAppServer server = getSASAppServer( );

		// if there is no server
		// OR if a server was selected from metadata
		// THEN we must use the default app server

		if ( server == null || 
			 !server.getServerFQID( ).equals( WsAppServer.getDefaultAppServerFQID( ) ) )
		{
			// A new default instance replaces the current one, which setSASAppServer then
			// disposes.
			server = WsAppServer.createDefaultAppServer( );
		}

		setSASAppServer( server );

		// False only when no server ends up set on the job model.
		return getSASAppServer( ) != null;
	}



	private boolean verifySASAppServerReadyForRunningCode( )
	{
		if ( !verifySASAppServerSelected( ) )
		{
			return false;
		}

		// open the code session if it is not open yet
		
		if ( !getSASAppServer( ).isSASCodeSessionOpen( ) )
			try
			{
				// The session is opened once and reused by later runs until the server is
				// disposed, for example by the Stop action.
				getSASAppServer( ).openSASCodeSession( );
			}
			catch ( WsAppServerFailException ex )
			{
				MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE);
				return false;
			}

		return true;
		
	}
	
	
	
	/**
	 * Always closes any earlier validation server and opens a new default one, so every validation
	 * starts in a new session separate from the run server.
	 */
	private boolean verifySASAppServerReadyForValidatingCode( )
	{
		WsAppServer server = m_mdlValidate.getSASAppServer( );

		if ( server != null )
		{
			server.close( );
		}

		server = WsAppServer.createDefaultAppServer( );
		m_mdlValidate.setSASAppServer( server );
		
		try
		{
			m_mdlValidate.getSASAppServer( ).openSASCodeSession( );
		}
		catch ( WsAppServerFailException ex )
		{
			MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
	

	
	/**
	 * After a completed run or validation, gathers refresh objects from the transforms last
	 * prepared for a run and, after an optional prompt, announces them as modified or deleted
	 * metadata. Returns early when no run has built segments or no transform names any object.
	 */
	private void refreshJobIfNecessary( )
	{

		List lRefreshObjects = new ArrayList( );

		if ( m_aTransformsRun == null )
		{
			return;
		}
		
		for ( int iTransform = 0; iTransform < m_aTransformsRun.length; iTransform++ )
		{
			List lCandidates = m_aTransformsRun[ iTransform ].getRefreshObjects( );
			
			if ( lCandidates != null && !lCandidates.isEmpty( ) )
			{
				lRefreshObjects.addAll( lCandidates );
			}
		}

		if ( lRefreshObjects.isEmpty( ) )
		{
			return;
		}

		if ( isUserPreferenceToPromptBeforeRefreshingTheJob( ) )
		{
			String sJobName = m_mdlJob.getJob( ).getName( );
			String sTitle = bundle.formatString( "JobEditorPanel.Prompt.RefreshJob.Title.fmt", sJobName );
			String sMessage = bundle.formatString( "JobEditorPanel.Prompt.RefreshJob.Message.fmt", sJobName );
			JCheckBox ckbDoNotShow = WsUIUtilities.createCheckBox( bundle, "JobEditorPanel.Checkbox.DoNotShowMessageAgain", 1 );
			Object[] aMessages = { sMessage, " ", ckbDoNotShow };
			int eAnswer = JOptionPane.showConfirmDialog( this, aMessages, sTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
			// The preference is written whatever the answer, so ticking the box and answering No
			// still stops future prompts.
			setUserPreferenceToPromptBeforeRefreshingTheJob( !ckbDoNotShow.isSelected( ) );

			if ( eAnswer != JOptionPane.YES_OPTION )
			{
				return;
			}
		}

		fireRefreshEvents( lRefreshObjects );
	}



	/**
	 * Splits the objects by whether they still exist in metadata and fires deletions before
	 * modifications through the shared factory, so listeners such as this editor's OMRListener can
	 * remove or reload them. Objects with the same ID collapse into one map entry.
	 */
	private void fireRefreshEvents( List lRefreshObjects )
	{
		try
		{
			Map mapDeleted = new HashMap( );
			Map mapUpdated = new HashMap( );

			for ( int iCandidate = 0; iCandidate < lRefreshObjects.size( ); iCandidate++ )
			{
				IPersistableObject obj = (IPersistableObject)lRefreshObjects.get( iCandidate );
	
				String sID = obj.getID( );
				String sType = obj.getOMRType( );

				if ( WsMetadataUtil.doesObjectExist( sID, sType ) )
				{
					mapUpdated.put( sID, sType );
				}

				else
				{
					mapDeleted.put( sID, sType );
				}
			}

			MdFactory factory = Workspace.getMdFactory( );

			if ( !mapDeleted.isEmpty( ) )
			{
				MdFactoryEvent ev = new MdFactoryEvent( factory, mapDeleted );
				factory.fireMdObjectsDeleted( ev );
			}

			if ( !mapUpdated.isEmpty( ) )
			{
				MdFactoryEvent ev = new MdFactoryEvent( factory, mapUpdated );
				factory.fireMdObjectsModified( ev );
			}

		}
		catch ( MdException ex )
		{
            MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
		}
		catch ( RemoteException ex )
		{
           Workspace.handleRemoteException( ex );
		}
		
	}


	
	/**
	 * Runs only the text selected in the code pane, as one segment owned by the job, without code
	 * generation or the restart check.
	 */
	private void runSelectedCode( ) throws MdException, RemoteException
	{
    	if ( !m_tabCode.validateData( ) )
		{
    		return;
		}

		if ( !verifySASAppServerReadyForRunningCode( ) )
		{
			return;
		}

    	m_tabLog.clear( );

    	IJob job = m_mdlJob.getJob( );
    	CodeGenerationEnvironmentFactory factory = CodeGenerationEnvironmentFactory.getInstance( );
    	ICodeGenerationEnvironment environment = factory.createCodeGenerationEnvironment(   job,  
                                                                                        ModelUIUtilities.getServerForAppServer( m_mdlJob, getSASAppServer( ) ) );

    	ICodeSegment[] codeSegments = new ICodeSegment[1];
    	codeSegments[0] = environment.createNewCodeSegment( job );
    	
    	if ( codeSegments[0] != null)
		{
    		codeSegments[0].addSourceCode( m_tabCode.getCodePane( ).getSelectedText( ) );
    		m_mdlRun.setCodeSegments( codeSegments );
    		m_mdlRun.run( );
		}

	}
	
	
	
	/**
	 * Full run. The order matters: code tab data are validated and stored first, stale code is
	 * regenerated, the server session is opened, the restart check runs for checkpoint-enabled
	 * jobs, and only then are segments built and handed to the run model.
	 */
	private void runJob( )
		throws MdException,
			   RemoteException,
			   CodegenException,
			   ServerException,
			   BadLibraryDefinitionException,
			   BadServerDefinitionException
	{
    	if ( !m_tabCode.validateData( ) )
		{
    		return;
		}
        
		// Returns when the user declines to run a job with incomplete nodes or control flow out of
		// order.
		if ( isCancelRunOnIncomplete( ) )
		{
			return;
		}

		try
		{
			// Store failures are reported but do not stop the run.
			m_tabCode.moveDataToStore( );
		}
		
		catch ( RemoteException ex )
		{
			Workspace.handleRemoteException( ex );
		}
		
		catch ( MdException ex )
		{
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		

        if (m_controller.isCodeNeedingUpdate()) 
        {
            generateCode( );
        }

		if ( !verifySASAppServerReadyForRunningCode( ) )
		{
			return;
		}

		String sPendingName = "";
		// Only jobs that need checkpoint-restart code are checked; for any other job
		// m_iRunRestartChoice keeps its previous value.
		if( m_mdlJob.getJob().isCPRJobCodeNeeded( ) ) 
		{
			boolean bPending = false;
        	
			try
			{
				//
				// we check to see if there's currently an pending transforms waiting to be 
				// restarted, and if so, what it is.
				//
				ICodeSegment codeSegment = generateRestartPendingCheck( );
				// The check runs on the same session the run will use, and its result is read back
				// from the macro variable.
				getSASAppServer( ).submitSASCode( codeSegment.toString( ), true );
				String sPending = getSASAppServer( ).getMacroVariableValue( "etls_checkRestartPending" ); 
				// "0" means nothing is pending; any other value is compared with transform IDs,
				// and a value matching no transform counts as nothing pending.
				if( !"0".equals( sPending ))
				{
					List lTransforms = m_mdlJob.getJob( ).getTransformsList( );
					for( int iTransform = 0; iTransform < lTransforms.size( ); iTransform++ )
					{
						ITransform transform = (ITransform)lTransforms.get( iTransform );
						if( transform.getID( ).equals( sPending ))
						{
							bPending = true;
							sPendingName = transform.getName( );
						}
					}
				}

			} 
			catch( WsAppServerFailException failException )
			{
				//no point in doing anything, really.
				bPending = false;
			}
			catch( WsAppServerCodeException e )
            {
                //no point in doing anything, really.
                bPending = false;
            }
			catch( SQLException se )
			{
				//no point in doing anything, really.
				bPending = false;
			}
			// A pending restart asks the user; Cancel stores -1, which makes generateCodeSegments
			// return null, and the run is skipped below.
			if( bPending )
			{			
				//
				// if there are transforms pending that can be submitted, allow
				// the user to select which option they want to go with running.
				//

				m_iRunRestartChoice = showRestartPendingAvailable( sPendingName );
			} else 
			{
				m_iRunRestartChoice = NO_PENDING_RESTART;
			}
		}        

        // The log is cleared after every check has passed but before segments are built.
        m_tabLog.clear( );

        ICodeSegment[] codeSegments = null;
    	codeSegments = generateCodeSegments( );

    	if ( codeSegments != null )
    	{
    		m_mdlRun.setCodeSegments( codeSegments );
    		m_mdlRun.run( );
    	}
		
	}

    /**
     * Returns -1 when the dialog closes with CANCEL, which cancels the run. Otherwise it
     * returns the chosen RUN_FROM_* value, which defaults to RUN_FROM_BEGINNING because that
     * button starts out selected.
     */
    public int showRestartPendingAvailable( String transformName )
    {
        // The modal dialog blocks until closed; the panel's answer reflects the last radio button
        // action, or 0 when none fired.
        cRestartRunOptionsPanel pnl = new cRestartRunOptionsPanel( transformName );	
        String sTitle = bundle.getString( "RestartRunOptionsPanel.Title.txt" );
        WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace(), sTitle, true, pnl );
        dlg.setResizable( true );
        dlg.show( );
		
		// -1 tells the caller to cancel the run
        if ( dlg.getReturnValue() == WAStandardDialog.CANCEL )
        {
        	return -1;
        }

        return pnl.getAnswer();
    }
	
    private int getRunRestartChoice()
    {
    	return m_iRunRestartChoice;
    }
	
	
	/**
	 * Returns true to cancel. Incomplete nodes or control flow out of order cancel only when the
	 * prompt preference is on and the user does not answer Yes; with the prompt off the run always
	 * goes ahead.
	 */
	protected boolean isCancelRunOnIncomplete( )
	{
		// if this method determines that the job has incomplete transformations
		// or a control flow out of order, then it will prompt the user for what
		// to do, and return either true or false for whether or not to cancel
		// the run

		List allNodes = m_tabDiagram.getDiagramPanel( ).getAllNodes( );
		boolean bComplete = true;

		// The scan stops at the first incomplete node; a transform with code generation off counts
		// as complete, and other nodes use isComplete.
		for ( int iNode = 0; iNode < allNodes.size( ) && bComplete; iNode++ )
		{
			IObject obj = ((IDiagramNode)allNodes.get( iNode )).getAdapter( ).getObject( );

			if ( obj instanceof ITransform )
			{
				bComplete = ((ITransform)obj).isCodeGenerationEnabled( ) ?
							((ITransform)obj).isCompleteWithUserWritten( ) :
							true;
			}

			else
			{
				bComplete = obj.isComplete( );
			}
		}

		List lTransformationsOutOfOrder = m_tabDiagram.getDiagramPanel( ).getJobModel( ).validateControlFlow( );

		if ( !bComplete || !lTransformationsOutOfOrder.isEmpty( ) )
		{
			if ( isUserPreferenceToPromptBeforeRunningAJobWithWarnings( ) )
			{
				String sTitle;
				String sMessage;
				
				JCheckBox ckbDoNotShow = WsUIUtilities.createCheckBox( bundle, "JobEditorPanel.Checkbox.DoNotShowMessageAgain", 1 );

			    if ( !bComplete && !lTransformationsOutOfOrder.isEmpty( ) )
			    {
			        sTitle = bundle.getString( "JobEditorPanel.Warning.JobWarnings.title" );
			        sMessage = bundle.getString( "JobEditorPanel.Warning.ControlFlowOutOfOrder.txt" ) + "\n\n" +
			        		   bundle.getString( "JobEditorPanel.Warning.IncompleteTransformations.txt" );
			    }

			    else if ( !bComplete )
			    {
			        sTitle = bundle.getString( "JobEditorPanel.Warning.IncompleteTransformations.title" );
			        sMessage = bundle.getString( "JobEditorPanel.Warning.IncompleteTransformations.txt" );
			    }

			    else
			    {
			        sTitle = bundle.getString( "JobEditorPanel.Warning.ControlFlowOutOfOrder.title" );
			        sMessage = bundle.getString( "JobEditorPanel.Warning.ControlFlowOutOfOrder.txt" );
			    }

				String sRunAnyway = bundle.getString( "JobEditorPanel.RunAnyway.txt" );
			    Object[] oaMessage = { sMessage, " ", sRunAnyway, " ", ckbDoNotShow };
			    int eAnswer = JOptionPane.showConfirmDialog( Workspace.getWorkspace( ), oaMessage, sTitle,
			    											 JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );

			    setUserPreferenceToPromptBeforeRunningAJobWithWarnings( !ckbDoNotShow.isSelected( ) );

			    // Any answer other than Yes, including closing the dialog, cancels the run.
			    return( eAnswer != JOptionPane.YES_OPTION );
			}
		}

		return false;
	}

	
	
	private void stopJob( )
	{
		m_mdlRun.stop( );
	}


    private void stopValidate( )
    {
        m_mdlValidate.stop( );
    }



    /**
     * When idle, opens the session and loads full-run segments before the first step; when paused,
     * steps through the segments already loaded.
     */
    private void stepJob( ) throws MdException, RemoteException, ServerException, BadLibraryDefinitionException, BadServerDefinitionException, CodegenException
	{
		if ( m_mdlRun.getRunState( ) == 0 )
		{
			if ( !verifySASAppServerReadyForRunningCode( ) )
			{
				return;
			}

			m_mdlRun.setCodeSegments( generateCodeSegments( ) );
		}

		m_mdlRun.step( );
	}



	private void continueJob( )
	{
		// Resumes the run model with the segments it already holds.
		m_mdlRun.run( );
	}

	
	
	/**
	 * Runs every transform up to and including xfm in the job's full control order. The server is
	 * checked only when idle, since a paused run already has an open session.
	 */
	private void runTo( ITransform xfm ) throws MdException, RemoteException, ServerException, CodegenException, BadLibraryDefinitionException, BadServerDefinitionException
	{
		if ( m_mdlRun.getRunState( ) == 0 )
		{
			if ( !verifySASAppServerReadyForRunningCode( ) )
			{
				return;
			}
		}

		ITransform[] allTransforms = m_mdlJob.getJob( ).getControlOrderedTransformsAndOthers( );
		List transforms = Arrays.asList( allTransforms );
		int index = transforms.indexOf( xfm );
		// Example: order A,B,C,D with xfm C gives index 2 and subList(0, 3) = A,B,C.
		List txfms = transforms.subList( 0, index + 1 );	

		ICodeSegment[] aSegments = generateCodeSegments( (ITransform[])txfms.toArray( new ITransform[txfms.size( )] ) );

		if ( aSegments != null && aSegments.length > 0 )
		{
			m_mdlRun.setCodeSegments( aSegments );
			m_mdlRun.run( );
			return;
		}
		
		// Reached only when no segments were built.
		throw new IllegalStateException( "Unable to run from transformation because the transformation was not found in the code." );
	}



	private void runFrom( ITransform xfm ) throws MdException, RemoteException, ServerException, CodegenException, BadLibraryDefinitionException, BadServerDefinitionException
	{						
		if ( m_mdlRun.getRunState( ) == 0 )
		{
			if ( !verifySASAppServerReadyForRunningCode( ) )
			{
				return;
			}
		}

		ITransform[] allTransforms = m_mdlJob.getJob( ).getControlOrderedTransformsAndOthers( );
		List transforms = Arrays.asList( allTransforms );
		int index = transforms.indexOf( xfm );
		// Example: order A,B,C,D with xfm C gives subList(2, 4) = C,D, which also brings in the
		// post-job code.
		List txfms = transforms.subList( index, allTransforms.length );

		ICodeSegment[] aSegments = generateCodeSegments( (ITransform[])txfms.toArray( new ITransform[txfms.size( )] ) );

		if ( aSegments != null && aSegments.length > 0 )
		{
			m_mdlRun.setCodeSegments( aSegments );
			m_mdlRun.run( );
			return;
		}

		throw new IllegalStateException( "Unable to run from transformation because the transformation was not found in the code." );
	}



	/**
	 * Runs the selected transforms in the job's order rather than the selection order.
	 */
	private void runSelected( List selectedTransforms ) throws MdException, RemoteException, ServerException, BadLibraryDefinitionException, BadServerDefinitionException, CodegenException
	{
		if ( m_mdlRun.getRunState( ) == 0 )
		{
			if ( !verifySASAppServerReadyForRunningCode( ) )
			{
				return;
			}
		}

		ITransform[] allTransforms = m_mdlJob.getJob( ).getControlOrderedTransformsAndOthers( );
		ITransform[] aSelectedTransforms = new ITransform[selectedTransforms.size( )];
		int iControlOrder = 0;

	    for ( int i = 0; i < allTransforms.length; i++ )
	    {
	    	// Walking the job's order fills the array in that order: selecting D and then B over
	    	// A,B,C,D gives B,D.
	    	if ( selectedTransforms.contains( allTransforms[ i ] ) )
	    	{
	    		aSelectedTransforms[ iControlOrder ] = allTransforms[ i ];
	    		iControlOrder++;
			}
		}

	    ICodeSegment[] aSegments = generateCodeSegments( aSelectedTransforms );

		if ( aSegments != null && aSegments.length > 0 )
		{
			m_mdlRun.setCodeSegments( aSegments );
			m_mdlRun.run( );
			return;
		}

		throw new IllegalStateException( "Unable to run the selected transformations because one or more of the transformations were not found in the code." );
	}

	
	
	public int getRunState( )
	{
		return m_mdlRun.getRunState( );
	}

    public int getValidateState( )
    {
        return (int)m_mdlValidate.getValidateState( );
    }



	/**
	 * Brings the diagram tab forward, lays it out so its focus component can take focus, and lets
	 * the diagram locate the object's nodes.
	 */
	private void findInDiagram( IObject obj )
	{
		m_tabsMain.setSelectedTab( m_tabDiagram );
		m_tabsMain.validate( );
		JComponent cmp = (JComponent)m_tabDiagram.getDefaultFocusComponent( );

		if ( cmp != null )
		{
			cmp.requestFocusInWindow( );
		}

		m_tabDiagram.findNodes( obj );
	}



	private void findInCode( IObject obj )
	{
	    m_tabsMain.setSelectedTab( m_tabCode );
	    m_tabsMain.validate( );
	    JComponent cmp = (JComponent)m_tabCode.getDefaultFocusComponent( );

	    if ( cmp != null )
		{
	    	cmp.requestFocusInWindow( );
		}

	    // The code pane locates the object's code within the generated text.
	    m_tabCode.getCodePane( ).setSelectedModelObject( obj );
	}



	private void findInLog( IObject obj )
	{
	    m_tabsMain.setSelectedTab( m_tabLog );
	    m_tabsMain.validate( );
	    JComponent cmp = (JComponent)m_tabLog.getDefaultFocusComponent( );

	    if ( cmp != null )
		{
	    	cmp.requestFocusInWindow( );
		}

	    m_tabLog.setSelectedModelObject( obj );
	}



	private void findInStatus( IObject obj )
	{
		// Shows the details pane first, since the status tab lives inside it; the two find methods
		// below do the same.
		setDetailsVisible( true );
		m_tabsDetails.setSelectedComponent( m_tabStatus );
		m_tabStatus.setSelectedModelObjects( new IObject[ ] { obj } );
	}



	private void findInWarningsAndErrors( IObject obj )
	{
		setDetailsVisible( true );
		m_tabsDetails.setSelectedComponent( m_tabWarnings );
		m_tabWarnings.setSelectedModelObjects( new IObject[ ] { obj } );
	}

	
	
	private void findInStatistics( IObject obj )
	{
		setDetailsVisible( true );
		m_tabsDetails.setSelectedComponent( m_tabStatistics );
		m_tabStatistics.setSelectedModelObjects( new IObject[ ] { obj } );
	}

    

    /**
     * Returns false only when a node-details tab exists, no delete is in progress and its data
     * fail validation; the failing tab is then brought to the front.
     */
    private boolean validateNodeDetailsTab( )
	{
		if ( m_tabNodeDetails == null )
		{
			return true;
		}
		
		//If we are actually changing the selection as the result of a delete operation,
		//we don't want to accidentally apply the unsaved changes to the selected objects.
		if(m_bSelectionOccurredDuringDelete)
		{
			return true;
		}

		boolean brc = m_tabNodeDetails.validateData( );

		if ( !brc )
		{
			m_tabsDetails.setSelectedIndex( 0 );
		}

		return( brc );
	}

    

    private void removeNodeDetailsTab( )
	{
		if ( m_tabNodeDetails == null )
		{
			return;
		}
		
		// The node-details tab is always inserted at index 0, so it is removed by index before its
		// settings are saved and the reference cleared.
		m_tabsDetails.remove( 0 );

		m_tabNodeDetails.saveSettingsAndCleanUp( );
		m_tabNodeDetails = null;
	}

    

    /**
     * Creates the node-details tab for the selected object through its diagram adapter. No such
     * tab may exist yet, and the selected object must be null or an IComplexPersistableObject
     * because of the cast below; the job itself and objects without an adapter or panel get no
     * tab.
     */
    private void addNodeDetailsTab( )
	{
    	if ( !isDetailsVisible( ) )
		{
    		return;
		}

    	if ( m_tabNodeDetails != null )
    	{
    		throw new IllegalStateException( "node details panel must be removed before the next one can be added" );
    	}

    	IComplexPersistableObject obj = (IComplexPersistableObject)getSelectedObject( );

    	if (obj != null && obj != m_mdlJob.getJob() )
    	{
    		IDiagramNodeAdapter adapter = m_tabDiagram.getDiagramPanel( ).getDiagramModel( ).getAdapter( obj );
    		m_tabNodeDetails = ( adapter != null ) ? adapter.getNodeDetailsPanel( ) : null; 
    	}

    	if ( m_tabNodeDetails == null )
    	{
    		return;
    	}
		
		m_tabsDetails.insertTab( m_tabNodeDetails.getName( ), null, m_tabNodeDetails, null, 0 );
		// The tab is editable only when both the model and the workspace allow editing this
		// object.
		boolean bEditable = (obj.getModel().isEditable() && Workspace.isObjectEditable(obj));
		m_tabNodeDetails.setEditable( bEditable );

		try
		{
			// The store is filled from the object before the view is filled from the store.
			m_tabNodeDetails.populateStore( );
			m_tabNodeDetails.moveDataToView( );
		}
		catch ( MdException ex )
		{
            MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
		}
		catch ( RemoteException ex )
		{
            Workspace.handleRemoteException( ex );
		}
	}

	
	
	/**
	 * Maps the diagram selection to the node-details object, then passes the selected model
	 * objects to every details tab except the one that started the change, so the change does not
	 * loop back into that tab.
	 */
	private void selectionChanged( )
	{
		Object[] aSelectedObjects = m_tabDiagram.getSelectedObjects( );
		
		if ( aSelectedObjects.length == 0 )
		{
			setSelectedObject( m_mdlJob.getJob( ) );
		}

		else if ( aSelectedObjects.length == 1 && aSelectedObjects[ 0 ] instanceof IObject )
		{
			setSelectedObject( (IObject)( aSelectedObjects[ 0 ] ) );
		}

		else
		{
			setSelectedObject( null );
		}
			
		updateActions( );
		List lModelObjects = new ArrayList( );

		for ( int iObject = 0; iObject < aSelectedObjects.length; iObject++ )
		{
			if ( aSelectedObjects[ iObject ] instanceof IObject )
			{
				lModelObjects.add( aSelectedObjects[ iObject ] );
			}
		}

		IObject[] aModelObjects = (IObject[])lModelObjects.toArray( new IObject[ lModelObjects.size( ) ] );

		for ( int iTab = 0; iTab < m_tabsDetails.getTabCount( ); iTab++ )
		{
			Component tab = m_tabsDetails.getComponentAt( iTab );
			
			if ( tab instanceof DetailsTab && tab != m_selectionSource )
			{
				( (DetailsTab)tab ).setSelectedModelObjects( aModelObjects );
			}
		}

	}



	/**
	 * Every selection event queues a new runnable and marks it newest; when three events arrive
	 * before the queue runs, the first two find they are no longer newest and skip, so one update
	 * happens.
	 */
	private void createSelectionChangedRunnable( )
	{
		m_runLastSelectionChanged = new SelectionChangedRunnable( );
		SwingUtilities.invokeLater( m_runLastSelectionChanged );
	}



	/**
	 * Sets the status bar text from an event type. Types are compared with ==, so they must be the
	 * same String instances as these literals; literals with equal text are interned by Java,
	 * which makes constant types match.
	 */
	private void refreshStatus( String sType )
	{
		String sStatus = "";

		if ( ( sType == "RunStarted" ) || ( sType == "ValidateStarted" ) )
		{
			sStatus = "";
		}

		else if ( sType == "RunAborted" )
		{
			sStatus = bundle.getString( "JobEditorPanel.RunStatus.Aborted.txt" );
		}

		else if ( sType == "RunStopped" )
		{
			sStatus = bundle.getString( "JobEditorPanel.RunStatus.Stopped.txt" );
		}
		else if ( sType == "ValidateStopped" )
        {
            sStatus = bundle.getString( "JobEditorPanel.ValidateStatus.Stopped.txt" );
        }

		else if ( ( sType == "RunCompleted" ) || 
		          ( sType == "ValidateCompleted" ) )
		{
			// The counts come from the warnings tab, so it must be updated first, as both model
			// listeners do. Example: 3 warnings and 1 error select ManyWarningsOneError formatted
			// with 3.
			int iWarnings = m_tabWarnings.getWarningCount( );
			int iErrors = m_tabWarnings.getErrorCount( );

			if ( iWarnings == 0 && iErrors == 0 )
			{
				sStatus = bundle.getString( "JobEditorPanel.RunStatus.Success.txt" );
			}

			else if ( iWarnings > 0 && iErrors == 0 )
			{
				if ( iWarnings == 1 )
				{
					sStatus = bundle.getString( "JobEditorPanel.RunStatus.OneWarningOnly.txt" );
				}

				else
				{
					sStatus = bundle.formatString( "JobEditorPanel.RunStatus.WarningsOnly.fmt", Integer.valueOf( iWarnings ) );
				}
			}

			else if ( iWarnings == 0 && iErrors > 0 )
			{
				if ( iErrors == 1 )
				{
					sStatus = bundle.getString( "JobEditorPanel.RunStatus.OneErrorOnly.txt" );
					
				}

				else
				{
					sStatus = bundle.formatString( "JobEditorPanel.RunStatus.ErrorsOnly.fmt", Integer.valueOf( iErrors ) );
				}
			}

			else if ( iWarnings > 1 && iErrors > 1 )
			{
				sStatus = bundle.formatString( "JobEditorPanel.RunStatus.WarningsAndErrors.fmt", Integer.valueOf( iWarnings ), Integer.valueOf( iErrors ) );
			}

			else if ( iWarnings == 1 && iErrors > 1 )
			{
				sStatus = bundle.formatString( "JobEditorPanel.RunStatus.OneWarningManyErrors.fmt", Integer.valueOf( iErrors ) );
			}

			else if ( iWarnings > 1 && iErrors == 1 )
			{
				sStatus = bundle.formatString( "JobEditorPanel.RunStatus.ManyWarningsOneError.fmt", Integer.valueOf( iWarnings ) );
			}

			else if ( iWarnings == 1 && iErrors == 1 )
			{
				sStatus = bundle.getString( "JobEditorPanel.RunStatus.OneWarningOneError.txt" );
			}
		}

		m_barStatus.setText( sStatus );
	}



	public boolean isAddValid( Object[] aObjects )
	{
		// Unlike the static isAddPossible, this asks this editor's diagram panel.
		return ( m_tabDiagram.getDiagramPanel( ).isAddValid( Arrays.asList( aObjects ) ) );
	}



	public void addNodes( Object[] aObjects )
	{
		m_tabDiagram.getDiagramPanel( ).addNodes( null, aObjects );
	}
	




	public WAPanel getPanel( )
	{
		return this;
	}



	public String getName( )
	{
		// The editor's name is the job's name; SaveCopyRemoteAction uses it in its error message.
		return m_mdlJob.getJob( ).getName( );
	}


	
    public void addReference( Object referrer )
    {
        // Each add is a separate entry, so a referrer added twice must be removed twice before
        // cleanup happens.
        m_lReferences.add( referrer );
        Workspace.getDefaultLogger( ).debug("Reference added to " + this + ": " + referrer);
    }

    
    
    public void removeReference( Object referrer )
    {
        // Throws for an unknown referrer; when the last reference goes, saveSettingsAndCleanUp
        // disposes the models, listeners and server.
        if (m_lReferences.remove( referrer ) == false)
        {
            throw new IllegalStateException( "Attempt to remove a reference that does not exist: " + referrer );
        }
        Workspace.getDefaultLogger( ).debug("Reference removed from " + this + ": " + referrer);
        
        if ( m_lReferences.isEmpty( ) )
    	{
        	saveSettingsAndCleanUp();
    	}

    }  
	
	
	
	public JToolBar getToolBar( )
	{
		return m_barEditor;
	}

	
	
	public WsAbstractAction[] getSharedActions( )
	{
		// Only Save is shared with the workspace; the other actions are switched with the panel's
		// active state in updateWorkspaceUIComponents.
		return new WsAbstractAction[] { m_actSave };
	}

	
	
	//
	// DrillableComponent Implementation
	//
	
	public void addDrillListener( DrillListener lsnr )
	{
		m_lDrillListeners.add( lsnr );
	}
	
	
	
	public void removeDrillListener( DrillListener lsnr )
	{
		m_lDrillListeners.remove( lsnr );
	}
	
	
	
	private void fireDrillEvent( DrillableComponent cmpSource, DrillComponent cmpTarget )
	{
		DrillEvent ev = new DrillEvent( cmpSource, cmpTarget );
		
		// Iterates by index over the live list, so listeners are notified in registration order.
		for ( int iListener = 0; iListener < m_lDrillListeners.size( ); iListener++ )
		{
			DrillListener lsnr = (DrillListener)m_lDrillListeners.get( iListener );
			lsnr.drilled( ev );
		}
	}

	
	
	public Component getDefaultFocusComponent( )
	{
		return null;
	}

	
	
	/**
	 * Records whether the panel is active, which setActiveTab checks, and passes the state to
	 * every action except Save, to the submit-type selector and to the active tab, which
	 * initialize set to the diagram.
	 */
	public void updateWorkspaceUIComponents( boolean bActive )
	{	
		super.updateWorkspaceUIComponents( bActive );

		m_bActive = bActive;
	
		m_actSaveAsLocal.setActive( bActive );
		m_actSaveAsRemote.setActive( bActive );		
		m_actSaveCopyLocal.setActive( bActive );
		m_actSaveCopyRemote.setActive( bActive );		
		m_actUndo.setActive( bActive );
		m_actRedo.setActive( bActive );
		m_actDetails.setActive( bActive );
		m_actGenerateCode.setActive( bActive );
		m_actValidate.setActive( bActive );
		m_actRun.setActive( bActive );
		m_actStop.setActive( bActive );
		m_actStep.setActive( bActive );
		m_actContinue.setActive( bActive );
		m_actRunTo.setActive( bActive );
		m_actRunFrom.setActive( bActive );
		m_actRunSelected.setActive( bActive );
		m_actFindInCode.setActive( bActive );
		m_actFindInLog.setActive( bActive );
		m_actFindInStatus.setActive( bActive );
		m_actFindInWarningsAndErrors.setActive( bActive );
		m_actFindInStatistics.setActive( bActive );
		SubmitType.getInstance( ).setActive( bActive );

		getActiveTab( ).updateWorkspaceUIComponents( bActive );
	}

	
	
	public void setEditable( boolean bEditable )
    {
    	super.setEditable( bEditable );
    	// Passes the flag to the diagram, code and control-flow tabs, then recomputes the action
    	// states.
    	m_tabDiagram.setEditable( bEditable );
    	m_tabCode.setEditable( bEditable );
    	m_tabControlFlow.setEditable( bEditable );
    	updateActions( );
    }
	


    /**
     * Recomputes enablement from the run and validate states, the checkpoint setting and the
     * selection. Example: a paused run (2), idle validation and one selected transform on a job
     * without checkpoint code enable Run, Stop, Step, Continue, Run To, Run From, Run Selected and
     * Validate.
     */
    private void updateActions( )
	{
		int eRunState = m_mdlRun.getRunState( );
        int eValidateState = m_mdlValidate.getValidateState( );
		// For checkpoint-restart jobs, stepping and the three partial runs stay disabled; Run,
		// Stop, Continue and Validate follow the states alone.
		boolean bCheckpointOn = m_mdlJob.getJob( ).isCPRJobCodeNeeded( );
		boolean bTransformSelected = (getSelectedTransform( ) != null);
		boolean bTransformsSelected = (getSelectedTransforms( ) != null) && !getSelectedTransforms( ).isEmpty( );

		// run states: 0 idle, 1 running, 2 paused; validate state 1 is running
		m_actRun.setEnabled( (eRunState == 0 || eRunState == 2) && eValidateState != 1);
		m_actStop.setEnabled( eRunState == 1 || eRunState == 2 || eValidateState == 1 );
		m_actStep.setEnabled( (eRunState == 0 || eRunState == 2) && eValidateState != 1 && !bCheckpointOn );
		m_actContinue.setEnabled( eRunState == 2 );
		m_actRunTo.setEnabled( (eRunState == 0 || eRunState == 2) && eValidateState != 1 && bTransformSelected && !bCheckpointOn );		
		m_actRunFrom.setEnabled( (eRunState == 0 || eRunState == 2) && eValidateState != 1 && bTransformSelected && !bCheckpointOn );
		m_actRunSelected.setEnabled( (eRunState == 0 || eRunState == 2) && eValidateState != 1 && bTransformsSelected && !bCheckpointOn );
		m_actValidate.setEnabled( (eRunState == 0 || eRunState == 2) && eValidateState != 1 );

		boolean bNotStatus = ( getActiveTab( ) != m_tabStatus );
		boolean bNotStatistics = ( getActiveTab( ) != m_tabStatistics );

		m_actFindInCode.setEnabled( bTransformSelected && m_bShowCodeTab );
		m_actFindInLog.setEnabled( bTransformSelected && m_bShowLogTab );
		m_actFindInStatus.setEnabled( bTransformSelected && bNotStatus );
		m_actFindInWarningsAndErrors.setEnabled( bTransformSelected && bNotStatistics );
		m_actFindInStatistics.setEnabled( bTransformSelected && bNotStatistics );
		
		// Generating code is unavailable while the job uses user-written code; ModelListener
		// updates this when that setting changes.
		m_actGenerateCode.setEnabled(!(m_mdlJob.getJob().isUsingUserWrittenCode()));

		updateSaveActions( );
	}

    

	public void setDataChanged( boolean bChanged )
	{
		// Every dirty-flag change is followed by the save actions.
		super.setDataChanged( bChanged );
		updateSaveActions( );
	}

	
	private void updateSaveActions( )
	{
		// No saving while a run or validation is active. The diagram and code tabs share one Save
		// state because Save on either writes both; Save As Local covers generated code, log and
		// output, Save As Remote only user-written code, and Save Copy the code, log and output
		// tabs.
		if ( m_mdlRun.getRunState( ) != 0 || m_mdlValidate.getValidateState( ) != 0 )
		{
			m_actSave.setEnabled( false );
			m_actSaveAsLocal.setEnabled( false );
			m_actSaveAsRemote.setEnabled( false );
			
			return;
		}
		
		else if ( m_tabActive != null )
		{
			if ( m_tabActive == m_tabDiagram ||
				 m_tabActive == m_tabCode )
			{	
				m_actSave.setEnabled( m_tabDiagram.hasDataChanged( ) ||
									  m_tabCode.hasDataChanged( ) );
			}

			else
			{

				m_actSave.setEnabled( m_tabActive.hasDataChanged( ) );
			}
			
			m_actSaveAsLocal.setEnabled( ( m_tabActive == m_tabCode && 
					                       !(m_mdlJob.getJob().isUsingUserWrittenCode()) ) ||
					                     m_tabActive == m_tabLog ||
					                     m_tabActive == m_tabOutput );
			
			m_actSaveAsRemote.setEnabled( m_tabActive == m_tabCode && 
			                              m_mdlJob.getJob().isUsingUserWrittenCode() );
			
			if ( ( ( m_tabActive == m_tabCode ) |
				   ( m_tabActive == m_tabLog ) |
				   ( m_tabActive == m_tabOutput )))
			{	
				m_actSaveCopyLocal.setEnabled( true );
				m_actSaveCopyRemote.setEnabled( true );
			}
			
			else
			{
				m_actSaveCopyLocal.setEnabled( false );
				m_actSaveCopyRemote.setEnabled( false );	
			}
		}

		else
		{
			m_actSave.setEnabled( false );
			m_actSaveAsLocal.setEnabled( false );
			m_actSaveAsRemote.setEnabled( false );
			m_actSaveCopyLocal.setEnabled( false );
			m_actSaveCopyRemote.setEnabled( false );
		}
	}

	
	
	public boolean validateData( )
	{
		// Editor-level validation covers only the node-details tab.
		return validateNodeDetailsTab( );
	}
	
	
	
	/**
	 * Tears down in order: undo history and debug listener, the main tabs, the node-details tab
	 * before the other details tabs, the run and validate models and the controller, the model
	 * listener, the app server through setSASAppServer(null), and finally the metadata listener,
	 * whose remote failure is only logged.
	 */
	public void saveSettingsAndCleanUp( )
	{
		m_mgrUndo.discardAllEdits( );
		m_tabDiagram.removeDebugListener( m_lsnrDebugEvents );

		m_tabDiagram.saveSettingsAndCleanUp( );	
		m_tabCode.saveSettingsAndCleanUp( );
		m_tabLog.saveSettingsAndCleanUp( );
		m_tabOutput.saveSettingsAndCleanUp( );

		removeNodeDetailsTab( );
		m_tabStatus.saveSettingsAndCleanUp( );
		m_tabWarnings.saveSettingsAndCleanUp( );
		m_tabStatistics.saveSettingsAndCleanUp( );
	    m_tabControlFlow.saveSettingsAndCleanUp( );

	    m_mdlRun.dispose( );
		m_mdlValidate.dispose( );
		m_controller.dispose( );
		
		m_mdlJob.removeModelListener( m_lsnrModel );
		setSASAppServer( null );

		try
		{
			Workspace.getMdFactory( ).removeMdFactoryListener( m_lsnrOMR );
		}

        catch ( RemoteException ex )
		{
        	Workspace.getDefaultLogger( ).error( "", ex );
		}
	}

	
	
	//
	// contextual action state management
	//
	
	private boolean isContextForMainJob( WsActionContextInterface context )
	{
		// True only for exactly one selected object that is this editor's job.
		Object[] aObjects = context.getSelectedObjects( );
		return aObjects.length == 1 && aObjects[ 0 ] == m_mdlJob.getJob( );
	}

	
	
	private boolean isContextForTransforms( WsActionContextInterface context )
	{
		// False for an empty selection or for any object that is not a transform.
		Object[] aObjects = context.getSelectedObjects( );

		if ( aObjects.length == 0 )
		{
			return false;
		}

		for ( int iObject = 0; iObject < aObjects.length; iObject++ )
		{
			if ( !( aObjects[ iObject ] instanceof ITransform ) )
			{
				return false;
			}
		}

		return true;
	}



	private List getSelectedTransforms( )
	{
		// Null when no tab provides a selection; otherwise the transforms in the selection,
		// possibly none.
		WsSelectionProvider provider = getSelectionProvider( );

		if ( provider == null )
		{
			return null;
		}

		Object[] aSelectedObjects = provider.getSelectedObjects( );
		List selectedTransforms = new ArrayList( );

		for ( int iSelected = 0; iSelected < aSelectedObjects.length; iSelected++ )
		{
			if ( aSelectedObjects[ iSelected ] instanceof ITransform )
			{
				selectedTransforms.add( aSelectedObjects[ iSelected ] );
			}
		}

		return selectedTransforms;
	}



	private ITransform getSelectedTransform( )
	{
		// Non-null only for exactly one selected object that is a transform.
		WsSelectionProvider provider = getSelectionProvider( );

		if ( provider == null )
		{
			return null;
		}

		Object[] aSelectedObjects = provider.getSelectedObjects( );

		if ( !( aSelectedObjects.length == 1 && aSelectedObjects[ 0 ] instanceof ITransform ) )
		{
			return null;
		}
		
		return (ITransform)aSelectedObjects[ 0 ];		
	}

	



    
    
   
    /**
     * Save command; it starts disabled and updateSaveActions enables it when the active tabs have
     * changes.
     */
    private class SaveAction extends WsAbstractAction
    {
    	public SaveAction( )
    	{
    		setEnabled( false );
    		setMenuSupportId( "File:Save" );
    	}
    	
    	
    	
    	public void actionPerformed( ActionEvent ev )
    	{
            // the "save all" applies to the code and diagram tab.
            if ((m_tabActive == m_tabDiagram) || (m_tabActive == m_tabCode))
            {
                // Both the code and the diagram tab are saved from either of them.
                saveAllTabs();
            }
            // any other tab saves only itself

            else
            {
                saveCurrentTab( );
            }
    	}
    }
    
    
    
    private class SaveAsLocalAction extends WsAbstractAction
    {
    	public SaveAsLocalAction( )
    	{
    		setEnabled( false );
    		setMenuSupportId( "File:SaveAs:Local" );
    	}
    	
    	
    	public void actionPerformed( ActionEvent ev )
    	{
    	    // updateSaveActions enables this action only for the code, log and output tabs, which
    	    // the first two branches cover.
    	    if ( m_tabActive == m_tabCode )
    		{
    	        m_tabCode.getCodePane().saveAsLocal( );
    		}

    	    else if ( m_tabActive == m_tabLog ||
    	    		  m_tabActive == m_tabOutput)
    		{
    	        ((JobLogTab)m_tabActive).saveAs( );
    		}

    	    else
    		{
    	        throw new UnsupportedOperationException( 
                        "save as - local is not supported for the active tab: " + 
                        m_tabActive.getName( ) );
    		}
    	}
    }
    
    
    
    private class SaveAsRemoteAction extends WsAbstractAction
    {
    	public SaveAsRemoteAction( )
    	{
    		setEnabled( false );
    		setMenuSupportId( "File:SaveAs:Remote" );
    	}
    	
    	
    	
    	public void actionPerformed( ActionEvent ev )
    	{
    		if ( m_tabActive == m_tabCode )
    		{
                // A successful Save As on the code pane is followed by saving both the code and
                // the diagram.
                if (m_tabCode.getCodePane().saveAs())
                {
                    saveAllTabs();
                }
            }
    		
            else
    		{
                throw new UnsupportedOperationException( 
                        "save as - remote is not supported for the active tab: " + 
                        m_tabActive.getName( ) );
    		}
    	}
    }
   
    

    private class SaveCopyLocalAction extends WsAbstractAction
    {
    	
    	public SaveCopyLocalAction( )
    	{
    		setEnabled( false );
    		setMenuSupportId( "File:SaveCopy:Local" );
    	}
    	
    	
    	
    	/**
    	 * Copies the active tab's text to a local file chosen in an AWT dialog, starting in the
    	 * last directory used.
    	 */
    	public void actionPerformed( ActionEvent ev )
    	{
			String initialPath = Workspace.getWorkspace( ).getAppDefaultsFile( ).
						getPropertyString( "JobEditorPanel.LastLocalFilePath", "" );
			
    		FileDialog dlgSaveAs = new FileDialog( Workspace.getWorkspace( ), 
                	bundle.getString( "JobEditorPanel.CopyTextToLocalFile.txt" ), 
        			FileDialog.SAVE );	

    		dlgSaveAs.setFile( "" );
            dlgSaveAs.setDirectory( initialPath );
            dlgSaveAs.setVisible( true );
    		
            // A cancelled dialog gives a null file name.
            if ( dlgSaveAs.getFile( ) == null )
    		{
                return;
    		}
    		
            String newFileName = dlgSaveAs.getDirectory() + dlgSaveAs.getFile( );
    		
    		// capture the content from the code, log or output tab

    		String textToSave = "";
    		
    		// Any other tab leaves the text empty.
    		if ( m_tabActive == m_tabCode )
    		{	
    			textToSave = m_tabCode.getCodePane( ).getText( );
    		}
    		
    		else if ( m_tabActive == m_tabLog )
    		{
    			textToSave = m_tabLog.getText( );
    		}
    		
    		else if ( m_tabActive == m_tabOutput )
    		{
    			textToSave = m_tabOutput.getText( );
    		}

    		
    		// write the text as UTF-8

    		try
    		{
                // The file is written as UTF-8; on failure a message is shown and the remembered
                // directory is not updated.
                FileOutputStream strm = new FileOutputStream( newFileName );
                OutputStreamWriter writer = new OutputStreamWriter( strm, "UTF-8" );
                writer.write( textToSave );
                writer.close( );
    		}
    		catch (IOException ex)
    		{
    			MessageUtil.displayMessage( bundle.formatString( "WsTextPropertyTab.WriteError.fmt.txt", ex.getMessage( ) ), JOptionPane.ERROR_MESSAGE );
    			return;
    		}
    			
            // Stored only after a successful write, as the next starting directory.
            Workspace.getWorkspace( ).getAppDefaultsFile( ).setPropertyString( "JobEditorPanel.LastLocalFilePath", dlgSaveAs.getDirectory( ) );
    	}
    }
    
    
    
    private class SaveCopyRemoteAction extends WsAbstractAction
    {
    	public SaveCopyRemoteAction( )
    	{
    		setEnabled( false );
    		setMenuSupportId( "File:SaveCopy:Remote" );
    	}
    	
    	
    	/**
    	 * Copies the active tab's text to a file on the SAS server, using the job's server or, if
    	 * there is none, a default server opened here and disposed in finally.
    	 */
    	public void actionPerformed( ActionEvent ev )
    	{   		
            // create the file type map
    		LinkedHashMap mapFileTypes = new LinkedHashMap( );
            
    		String textToSave = "";
    		
    		// capture the extension and content from the code, log or output tab
    		
    		if ( m_tabActive == m_tabCode )
    		{
    			// LinkedHashMap keeps insertion order, so the type-specific filter is listed
    			// before All Files.
    			mapFileTypes.put( "SAS Files (*.sas)", "SAS" );
    			mapFileTypes.put( "All Files", "*" );
    			textToSave = m_tabCode.getCodePane( ).getText( );
    		}
    		
    		else if ( m_tabActive == m_tabLog )
    		{
    			mapFileTypes.put( "SAS Log Files (*.log)", "LOG" );
    			mapFileTypes.put( "All Files", "*" );
    			textToSave = m_tabLog.getText( );
    		}
    		
    		else if ( m_tabActive == m_tabOutput )
    		{
    			mapFileTypes.put( "SAS Log Files (*.lst)", "LST" );
    			mapFileTypes.put( "All Files", "*" );
    			textToSave = m_tabOutput.getText( );
    		}
    		
    		WsAppServer appServ = null;
    		// Marks that this action created the server, so finally disposes only such a server
    		// and never the job's.
    		boolean bCreatedOwnAppServer = false;
            try
    		{
                // use the one on the job, if that is not present, use the default one.
                appServ = m_mdlJob.getSASAppServer( );
                if( appServ == null )
                {
                    appServ = WsAppServer.createDefaultAppServer();
                    if( appServ == null )
                    {
                        MessageUtil.displayMessage( bundle.getString( "WsEditorPropertyTab.Error.Message.txt" ), JOptionPane.ERROR_MESSAGE );
                        return;
                    }
                    else
                    {
                        // open the server created here; it is disposed when done
                        appServ.open( );
                        bCreatedOwnAppServer = true;
                    }
                }
    			    			
    			String initialPath = Workspace.getWorkspace( ).getAppDefaultsFile( ).
                                        getPropertyString( "JobEditorPanel.LastRemoteFilePath", "" ); 

    		    String lastFile = "";
    		    
    		    String filename = "";
    		    
            	List lFiles = appServ.promptForFilenamesWithDirectories(                 	         
                	         bundle.getString( "JobEditorPanel.CopyTextToRemoteFile.txt"), 
                			 initialPath, mapFileTypes, false, false, true, lastFile );

                // Only the first chosen file is used; no choice or an empty name ends the action.
                if ((lFiles != null) && (lFiles.size()>0))
                {
                	if ((lFiles != null) && (lFiles.size()>0))
                		filename = (String)lFiles.get(0);
                }
                
                if (( filename == null ) || (filename.length( )<=0 ))
                {
                	return;
                }
            	
    	    	// Adds the tab's extension when the name is not non-blank text, a dot and
    	    	// non-blank text: "report" on the log tab becomes "report.log", while "report.txt"
    	    	// stays as it is.
    	    	if (!filename.matches("[^\\s]+\\.[^\\s]+$")) 
    	    	{
    	    		if (m_tabActive == m_tabLog)
    	    			filename += ".log";
    	    		else if (m_tabActive == m_tabOutput)
    	    			filename += ".lst";
    	    		else
    	    			filename += ".sas";
    	    	}

    	    	
                appServ.writeFile( textToSave, filename );
                // The parent directory of the written file becomes the next starting path.
                String parentDir = appServ.getParentDirectory( filename ); 
                Workspace.getWorkspace( ).getAppDefaultsFile( ).setPropertyString( "JobEditorPanel.LastRemoteFilePath", parentDir );
            }
            catch( WsAppServerFailException e )
    		{
        		MessageUtil.displayMessage( e.getLocalizedMessage(),
        				JobEditorPanel.this.getName( ), JOptionPane.ERROR_MESSAGE );
    			Workspace.getDefaultLogger( ).error( "", e );
        		return;
    		}
    		catch ( GenericError ge )
    		{
    			MessageUtil.displayMessage( ge.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
    			return;
    		}
    		finally
    		{
                if( bCreatedOwnAppServer && appServ != null )
    			{
                    appServ.dispose( );
    			}
    		}

          
    	}

    }
   
    

    private class UndoAction extends WsAbstractAction
    {
        public UndoAction( )
        {
            setEnabled(false);
            setMenuSupportId( "Common:Undo" );
        }
        
        
        
        public void actionPerformed(ActionEvent ev)
        {
            undo( );
        }
    }
    

    
    private class RedoAction extends WsAbstractAction

    {
        public RedoAction( )
        {
            setEnabled(false);
            setMenuSupportId( "Common:Redo" );
        }
        
        
        
        public void actionPerformed(ActionEvent ev)
        {
            redo( );
        }
    }
    

    
    private class DetailsAction extends WsAbstractToggleAction
    {
        public DetailsAction( )
        {
            // The initial selection mirrors the details visibility, which is still false when
            // createActions runs; setDetailsVisible then keeps the two in step.
            super( bundle, "JobEditorPanel.Details", 16 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "DetailsPanel" ) );
            setMenuSupportId( "View:Details" );
            setSelected( isDetailsVisible( ) );
        }
            
           
        
        public void actionPerformed( ActionEvent ev )
        {
        	setDetailsVisible( isSelected( ) );
        }
    }



    private class GenerateCodeAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public GenerateCodeAction( )
        {
            super( bundle, "JobEditorPanel.GenerateCode", 16 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "Actions:GenerateCode" ) );
            setMenuSupportId( "Actions:GenerateCode" );
        }
            
           
        
        public void actionPerformed( ActionEvent ev )
        {
            // Marks the code as needing an update before regenerating it.
            m_controller.setCodeNeedingUpdate( );
            
            try
            {
                generateCode();
            }
            catch (CodegenException cge)
            {
               MessageUtil.displayMessage( cge.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
               return;
            }
            catch (MdException me)
            {
                MessageUtil.displayMetadataExceptionMessage( me, "Reading" );
                return;
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException( re );
                return;
            }
            catch ( BadLibraryDefinitionException e )
            {
                  MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                 return;
            }
            catch ( BadServerDefinitionException e )
            {
                MessageUtil.displayMessage( e.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                return;
            }
            catch ( ServerException ex )
            {
            	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                return;
            }

            // Switches to the code tab only when that tab is shown.
            if ( m_bShowCodeTab )
            {
            	m_tabsMain.setSelectedTab( m_tabCode );
            }
        }

        
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForMainJob( context );
        }
    }

    
    
	private class ValidateAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction 
	{
		public ValidateAction( )
		{
			super( bundle, "JobEditorPanel.Validate", 16 );
			setIcon( AppIconFactory.getInstance( ).getIconForAction( "CheckDatabase" ) );
			setMenuSupportId( "Actions:Validate" );
		}

		
		
		public void actionPerformed( ActionEvent ev )
		{
	           // Validation runs under a wait cursor restored in finally; the details pane opens
	           // only when validateCode returns without an exception.
	           Workspace.getWorkspace( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	            m_tabCode.getCodePane( );
	            try
			{
				validateCode( );
				setDetailsVisible( true );
			}
			catch ( MdException ex )
			{
                MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
			}
			catch ( RemoteException ex )
			{
				Workspace.handleRemoteException( ex );
			}
	        catch ( BadServerDefinitionException ex ){
	            MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
	        }catch (ServerException ex)
	        {
	        	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
	        }
	        catch (BadLibraryDefinitionException ex)
	        {
	        	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
	        }
	        catch (CodegenException ex)
	        {
	        	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
	        }
	        finally
	        {
	            Workspace.getWorkspace( ).setCursor( Cursor.getDefaultCursor( ) );
	        }
	        
		}
		
		
		
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForMainJob( context );
        }
	}
	
	

    private class RunAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public RunAction( )
        {
            super( bundle, "JobEditorPanel.Run", 0 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "Common:Run" ) );
            setMenuSupportId( "Common:Run" );
        }
            
           
        
        public void actionPerformed( ActionEvent e )
        {
           Workspace.getWorkspace( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            ProcessTab tabCode = m_tabCode;
            CodePane codePane = tabCode.getCodePane( );
            try
            {
                        // With the code tab active and text selected, only the selection runs;
                        // otherwise the whole job does.
                        if (( getActiveTab( ) == m_tabCode &&
                                codePane.isTextSelected( ) ))
            		{
                	    	// run the selected text in the code

                	    	runSelectedCode( );
            		}

                        else
            		{
                	    	// run the whole job
                	    	runJob( );
            		}

    			// Opened whenever the run request returns normally, including after an early
    			// return such as a declined prompt.
    			setDetailsVisible( true );
    		}
    		catch ( MdException ex )
    		{
                MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
    		}
    		catch ( RemoteException ex )
    		{
    			Workspace.handleRemoteException( ex );
    		}
            catch ( BadServerDefinitionException ex ){
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (ServerException ex)
            {
            	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
         catch (BadLibraryDefinitionException ex)
         {
          MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
         }
         catch (CodegenException ex)
         {
          MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
         }
         finally
            {
                Workspace.getWorkspace( ).setCursor( Cursor.getDefaultCursor( ) );
            }
            
    		
        }

        
        
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForMainJob( context );
        }
    } 
    
    
    
    private class StopAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public StopAction( )
        {
            super( bundle, "JobEditorPanel.Stop", 0 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "Common:Stop" ) );
            setMenuSupportId( "Common:Stop" );
        }
            
           
        
        public void actionPerformed( ActionEvent e )
        {
        	int stopPrompt = MessageUtil.displayMessage( bundle.getString( "JobEditorPanel.StopAction.prompt.txt" ), 
        			bundle.formatString( "JobEditorPanel.StopAction.prompt.title.fmt", 
								 m_mdlJob.getJob( ).getName( ) ), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION );

			if ( stopPrompt == JOptionPane.OK_OPTION )
			{
                // Stops the validation when one is running, otherwise the run; afterwards the
                // job's server is disposed and cleared, so the next run creates a new default
                // server and session.
                if (m_mdlValidate.getValidateState( ) == 1)
                {
                    stopValidate();
                }
                else
                {
                    stopJob();
                }
				WsAppServer appServer = getSASAppServer( );

				if ( appServer != null )
				{
					appServer.dispose( );
					setSASAppServer( null );
				}
			}
		}

        
        
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForMainJob( context );
        }
    }   



    private class StepAction extends WsAbstractAction
    {
        public StepAction( )
        {
            super( bundle, "JobEditorPanel.Step", 16 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "Debug:Step" ) );
            setMenuSupportId( "Debug:Step" );
        }
            
           
        
        public void actionPerformed( ActionEvent ev )
        {
                    	try
			{
				// When building segments fails, the message is shown and the run model is not
				// stepped.
				stepJob( );
			}
			catch ( MdException ex )
			{
                MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
			}
			catch ( RemoteException ex )
			{
				Workspace.handleRemoteException( ex );
			}
            catch ( BadServerDefinitionException ex )
            {
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (ServerException ex)
            {
            	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (BadLibraryDefinitionException ex)
            {
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (CodegenException ex)
            {
             MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }

        }

        
        
    }
   

    private class ContinueAction extends WsAbstractAction
    {
        public ContinueAction( )
        {
            super( bundle, "JobEditorPanel.Continue", 16 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "Debug:Continue" ) );
            setMenuSupportId( "Debug:Continue" );
        }
            
           
        
        public void actionPerformed( ActionEvent e )
        {
           continueJob( );
        }

        
        
    }   



    private class RunToSelectedTransformation extends WsAbstractAction
    {
        public RunToSelectedTransformation( )
        {
            super( bundle, "JobEditorPanel.RunToSelectedTransformation", 16 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "Debug:RunToSelectedTransformation" ) );
            setMenuSupportId( "Debug:RunToSelectedTransformation" );
        }
            
           
        
        public void actionPerformed( ActionEvent e )
        {
	    	try
			{
				// getSelectedTransform can return null, but updateActions enables this action only
				// with exactly one transform selected.
				runTo( getSelectedTransform( ) );
			}
			catch ( MdException ex )
			{
                MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
			}
			catch ( RemoteException ex )
			{
				Workspace.handleRemoteException( ex );
			}
            catch ( BadServerDefinitionException ex )
            {
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (ServerException ex)
            {
            	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (BadLibraryDefinitionException ex)
            {
              MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (CodegenException ex)
            {
            	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
        }
    }
   
    
    
    private class RunFromSelectedTransformation extends WsAbstractAction
    {
        public RunFromSelectedTransformation( )
        {
            super( bundle, "JobEditorPanel.RunFromSelectedTransformation", 16 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "Debug:RunFromSelectedTransformation" ) );
            setMenuSupportId( "Debug:RunFromSelectedTransformation" );
        }
            
           
        
        public void actionPerformed( ActionEvent e )
        {
	    	try
			{
				runFrom( getSelectedTransform( ) );
			}
			catch ( MdException ex )
			{
                MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
			}
			catch ( RemoteException ex )
			{
				Workspace.handleRemoteException( ex );
			}
            catch ( BadServerDefinitionException ex )
            {
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }catch (ServerException ex)
            {
            	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (BadLibraryDefinitionException ex)
            {
             MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (CodegenException ex)
            {
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
        }
    }
   
    
    
    private class RunSelectedTransformations extends WsAbstractAction
    {
        public RunSelectedTransformations( )
        {
            super( bundle, "JobEditorPanel.RunSelectedTransformations", 16 );
            setIcon( AppIconFactory.getInstance( ).getIconForAction( "Debug:RunSelectedTransformations" ) );
            setMenuSupportId( "Debug:RunSelectedTransformations" );
        }
            
           
        
        public void actionPerformed( ActionEvent e )
        {
	    	try
			{
				// updateActions enables this action only when the selection holds at least one
				// transform.
				runSelected( getSelectedTransforms( ) );
			}
			catch ( MdException ex )
			{
                MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
			}
			catch ( RemoteException ex )
			{
				Workspace.handleRemoteException( ex );
			}
			catch ( BadServerDefinitionException ex )
			{
                MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
			}
            catch (ServerException ex)
            {
            	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (BadLibraryDefinitionException ex)
            {
              MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
            catch (CodegenException ex)
            {
            	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
            }
        }
    }
   
    
    
    private class FindInCodeAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public FindInCodeAction( )
        {
            setMenuSupportId( "Edit:FindIn:Code" );
        }
            
           
        
        public void actionPerformed( ActionEvent ev )
        {
        	// Acts only on a single selected transform; with none, nothing happens.
        	ITransform transform = getSelectedTransform( );

        	if ( transform != null )
			{
        		findInCode( transform );
			}
        }

        
        
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForTransforms( context );
        }
    }
   
    
    
    private class FindInLogAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public FindInLogAction( )
        {
            setMenuSupportId( "Edit:FindIn:Log" );
        }
            
           
        
        public void actionPerformed( ActionEvent ev )
        {
        	ITransform transform = getSelectedTransform( );

        	if ( transform != null )
			{
        		findInLog( transform );
			}
        }

        
        
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForTransforms( context );
        }
    }
   
    
    
    private class FindInStatusAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public FindInStatusAction( )
        {
            setMenuSupportId( "Edit:FindIn:Status" );
        }
            
           
        
        public void actionPerformed( ActionEvent ev )
        {
        	ITransform transform = getSelectedTransform( );

        	if ( transform != null )
			{
        		findInStatus( transform );
			}
        }

        
        
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForTransforms( context );
        }
    }
   
    
    
    private class FindInWarningsAndErrorsAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public FindInWarningsAndErrorsAction( )
        {
            setMenuSupportId( "Edit:FindIn:WarningsAndErrors" );
        }
            
           
        
        public void actionPerformed( ActionEvent ev )
        {
        	ITransform transform = getSelectedTransform( );

        	if ( transform != null )
			{
        		findInWarningsAndErrors( transform );
			}
        }

        
        
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForTransforms( context );
        }
    }
   
    
    
    private class FindInStatisticsAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public FindInStatisticsAction( )
        {
            setMenuSupportId( "Edit:FindIn:Statistics" );
        }
            
           
        
        public void actionPerformed( ActionEvent ev )
        {
        	ITransform transform = getSelectedTransform( );

        	if ( transform != null )
			{
        		findInStatistics( transform );
			}
        }

        
        
        public boolean isValidForContext( WsActionContextInterface context )
        {
        	return isContextForTransforms( context );
        }
    }
   
    
    
    private class MaximizeDetailsPanelListener implements ActionListener 
    {
    	public void actionPerformed( ActionEvent ev )
    	{
    		// Toggles between MAXIMIZED and NORMAL; from MINIMIZED a click goes to MAXIMIZED.
    		int eNewState = ( getDetailsState( ) == DETAILS_PANEL_MAXIMIZED ) ?
    						DETAILS_PANEL_NORMAL : DETAILS_PANEL_MAXIMIZED;
    					  					  
    		setDetailsState( eNewState );
    	}
    }
    
    
    
    private class MinimizeDetailsPanelListener implements ActionListener 
    {
    	public void actionPerformed( ActionEvent ev )
    	{
    		// Toggles between MINIMIZED and NORMAL; from MAXIMIZED a click goes to MINIMIZED.
    		int eNewState = ( getDetailsState( ) == DETAILS_PANEL_MINIMIZED ) ?
    						DETAILS_PANEL_NORMAL : DETAILS_PANEL_MINIMIZED;
    					  					  
    		setDetailsState( eNewState );
    	}
    }
    
    
    
    private class CloseDetailsPanelListener implements ActionListener 
    {
    	public void actionPerformed( ActionEvent ev )
    	{
    		setDetailsVisible( false );
    	}
    }
    
    
    
    private class UndoManagerListener implements ChangeListener
    {

            public void stateChanged(ChangeEvent ev)
            {
                // The editor is dirty when undo is possible or the code tab changed.
                boolean bChanged = m_mgrUndo.canUndo( ) || m_tabCode.hasDataChanged( );
                
                // when a tab other than the code tab is active, its changed state
                // follows the undo manager
                if ((m_tabActive != null) && (m_tabActive != m_tabCode))
                {
                        // A non-code active tab takes its dirty flag from the undo history alone;
                        // the code tab keeps its own.
                        m_tabActive.setDataChanged( m_mgrUndo.canUndo( ) );
                }
                setDataChanged( bChanged );
                
                m_actUndo.setEnabled( m_mgrUndo.canUndo( ) );
                m_actRedo.setEnabled( m_mgrUndo.canRedo( ) );
                
            }
    }
    
    
    
    private class DataChangedListener implements PropertyChangeListener
    {
	  	 public void propertyChange(PropertyChangeEvent evt)
		 {
	  		 // Recomputed rather than read from the event, so the flag always combines the undo
	  		 // history and the code tab.
	  		 boolean bChanged = m_mgrUndo.canUndo( ) || m_tabCode.hasDataChanged( );
	  		 setDataChanged( bChanged );
		 }
    }

    
    
    private class TabSelectionListener implements ChangeListener
    {
    	public void stateChanged( ChangeEvent ev )
    	{
    		WAPropertyTab tab;

    		// Events from m_tabsMain use its selected tab; any other source is treated as the
    		// details pane.
    		if ( ev.getSource( ) == m_tabsMain )
    		{
    			tab = (WAPropertyTab)m_tabsMain.getSelectedTab( );
    		}

    		else
    		{
    			tab = (WAPropertyTab)m_tabsDetails.getSelectedComponent( );
    		}

    		setActiveTab( tab );

    		// the diagram toolbar is only shown with the diagram tab
    		
    		if ( tab == m_tabDiagram )
    		{
    			m_tabDiagram.getDiagramToolBar( ).setVisible( true );
    		}
    		
    		else
    		{
    			m_tabDiagram.getDiagramToolBar( ).setVisible( false );
    		}
    		
    	}
    }

    
    
    private class RunJobModelListener implements RunModelListener
    {
    	/**
    	 * Editability before the first run; captured once and restored at the end of every run.
    	 */
    	private boolean m_bOrignallyEditable;
    	private boolean m_bFirstTime = true;

    	public void modelChanged( RunModelEvent ev )
		{
			String  sType;

			sType = ev.getType( );
			
			// updateActions runs on every run-state change, so the buttons follow idle, running
			// and paused.
			if( sType == "RunStateChanged" )
			{
				updateActions( );
			}
		}
    	
    	
    	
    	public void runEventHappened( RunEvent ev )
		{
    		String sType = ev.getType();
    		
    		if ( sType == "RunStarted" )
    		{
    			refreshStatus( sType );
    			
    			if ( m_bFirstTime )
    			{
    				m_bOrignallyEditable = m_mdlJob.isEditable( );
    				m_bFirstTime = false;
    			}

    			// The job is locked against editing for the duration of the run.
    			m_mdlJob.setEditable( false );

    			if ( isUserPreferenceToClearLogAndOutput( ) )
    			{
        			m_tabLog.clear( );
        			m_tabOutput.clear( );
        		}
    		}

    		else if ( sType == "SegmentStarted" )
    		{
    			IObject runObject = ev.getCodeSegment( ).getModelObject( );

    			if ( runObject != null )
    			{
    				// The key is the hashCode as decimal text; RuntimeDetailsHyperlinkListener
    				// looks objects up by this key.
    				String key = String.valueOf( runObject.hashCode( ) );
    				m_mapObjects.put( key, runObject );
    			}
    		}

			else if ( sType == "SegmentCompleted" )
			{
				RunResults results = ev.getResults( );
				// Each completed segment's results go to both the log and the output tab.
				m_tabLog.appendResults( results );
				m_tabOutput.appendResults( results );
			}

    		else if ( ( sType == "RunAborted" ) ||
    				  ( sType == "RunCompleted" ) ||
    				  ( sType == "RunStopped" ) )
    		{
    			// The warnings text is updated under a wait cursor before refreshStatus reads the
    			// counts from that tab.
    			Container myParent = getParent( );

    			if ( myParent != null )
    			{
    				myParent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    			}
    			
    			Workspace.getWorkspace( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

    			try
    			{
    				m_tabWarnings.updateWarningsAndErrorsText( );
    			}

    			finally
    			{
    				if ( myParent != null )
    				{
    					myParent.setCursor( Cursor.getDefaultCursor( ) );
    				}
    				
    				Workspace.getWorkspace( ).setCursor( Cursor.getDefaultCursor( ) );
    			}

    			if ( sType == "RunAborted" )
    			{
    				// An abort carrying an exception shows its message and logs it.
    				WsAppServerFailException ex = ev.getException( );

    				if ( ex != null )
    				{
    					MessageUtil.displayMessage(ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE);
    					Workspace.getDefaultLogger( ).error( "Run aborted", ex );
    				}
    			}
    			
    			m_mdlJob.setEditable( m_bOrignallyEditable );
    			refreshStatus( sType );

    			// Only a completed run triggers the refresh; aborted or stopped runs do not.
    			if ( sType == "RunCompleted" )
    			{
    				refreshJobIfNecessary( );
    			}
    		}
    	}
    }

    /**
     * Same flow as RunJobModelListener for validation, with its own saved editability and its own
     * first-time flag.
     */
    private class ValidateJobModelListener implements ValidateModelListener
	{
		private boolean m_bOrignallyEditable;
		private boolean m_bFirstTime = true;

		
		
		public void modelChanged( ValidateModelEvent ev )
    	{
    		String sType = ev.getType( );
			
			if( sType == "ValidateStateChanged" )
			{
				updateActions( );
			}
    	}
    	
    	
    	
    	public void validateEventHappened( ValidateEvent ev )
    	{
    		String sType = ev.getType();

    		if ( sType == "ValidateStarted" )
    		{
    		    refreshStatus( sType );
    			
    			if ( m_bFirstTime )
    			{
    				m_bOrignallyEditable = m_mdlJob.isEditable( );
    				m_bFirstTime = false;
    			}

    			m_mdlJob.setEditable( false );

    			if ( isUserPreferenceToClearLogAndOutput( ) )
    			{
    	            m_tabLog.clear( );
    	            m_tabOutput.clear( );
    	        }
    		}

    		else if ( sType == "SegmentStarted" )
    		{
    			IObject ValidateObject = ev.getCodeSegment( ).getModelObject( );

    			if ( ValidateObject != null )
    			{
    				String key = String.valueOf( ValidateObject.hashCode( ) );
    				m_mapObjects.put( key, ValidateObject );
    			}
    		}

			else if ( sType == "SegmentCompleted" )
			{
				ValidateResults results = ev.getResults( );
                m_tabLog.appendResults(results);
                m_tabOutput.appendResults(results);
			}

    		else if ( ( sType == "ValidateCompleted" ) ||
    				  ( sType == "ValidateStopped" ) )
    		{
    			Container myParent = getParent( );

    			if ( myParent != null )
    			{
    				myParent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    			}
    			
    			Workspace.getWorkspace( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

    			try
    			{
    				m_tabWarnings.updateWarningsAndErrorsText( );
    			}

    			finally
    			{
    				if ( myParent != null )
    				{
    					myParent.setCursor( Cursor.getDefaultCursor( ) );
    				}
    				
    				Workspace.getWorkspace( ).setCursor( Cursor.getDefaultCursor( ) );
    			}

    			m_mdlJob.setEditable( m_bOrignallyEditable );
    			refreshStatus( sType );

    			if ( sType == "ValidateCompleted" )
    			{
    				refreshJobIfNecessary( );
    			}
    		}
    	}
	}

	
	
	private class ModelListener implements IModelListener
	{
		public void modelChanged( ModelEvent ev )
		{
		    String type = ev.getType( );
		    
			// Changes of unknown scope may affect any action, so all states are recomputed.
			if ( type == "ModelController:UnknownChanges" )
			{
				updateActions( );
			}
			
			 // Only the job's own change of active user-written code affects Generate Code.
			 if ( ( m_mdlJob.getJob().equals(ev.getModelObject() ))
					 && ( "IUserWrittenCode:activeChanged".equals(ev.getType())))
			 {
			    m_actGenerateCode.setEnabled(!(m_mdlJob.getJob().isUsingUserWrittenCode()));
			 }
		}
	}
	
		
	
	private class SelectionListener implements WsSelectionChangedListener
	{
		public void selectionChanged( WsSelectionChangedEvent ev )
		{
			// Selection events are deferred to the event queue and coalesced by
			// createSelectionChangedRunnable.
			createSelectionChangedRunnable( );
		}
	}
	

	
	private class RuntimeDetailsHyperlinkListener implements HyperlinkListener
	{
		public void hyperlinkUpdate( HyperlinkEvent e )
		{
			if ( HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType()) )
			{
				// Descriptions are colon-separated: ACTION:key, or SELECT:start:end for a log
				// range. Example: "SELECT:120:180" scrolls to offset 180 and selects back to 120,
				// while "CODE:5501" finds the object stored under "5501". Every description must
				// contain a colon, since index 1 is read before the action is checked.
				String[] actionKeys = e.getDescription( ).split( ":" );
				String action = actionKeys[ 0 ];
				String objectID = actionKeys[ 1 ];

				if ( "SELECT".equals( action ) )
				{
					int startIndex = Integer.parseInt( actionKeys[ 1 ] );
					int endIndex = Integer.parseInt( actionKeys[ 2 ] );
					
					m_tabsMain.setSelectedTab( m_tabLog );
					m_tabsMain.validate( );
					JComponent cmp = (JComponent)m_tabLog.getDefaultFocusComponent( );

					if ( cmp != null )
					{
						cmp.requestFocusInWindow( );
					}

					try
					{
						CodeEditorPane editor = m_tabLog.getEditorPane( );
						// Setting the caret at the end and moving it to the start selects the
						// range with the caret at its start.
						editor.scrollRectToVisible( editor.modelToView( endIndex ) );
						editor.setCaretPosition( endIndex );
						editor.moveCaretPosition( startIndex );
					}

					catch ( BadLocationException ble )
					{
						Workspace.getDefaultLogger( ).warn( ble.getLocalizedMessage( ) );
					}

					catch ( IllegalArgumentException iae )
					{
						Workspace.getDefaultLogger( ).warn( iae.getLocalizedMessage( ) );
					}
					
					return;
				}

				// Keys unknown to m_mapObjects produce a node-removed message instead of an
				// action.
				IObject obj = (IObject)m_mapObjects.get( objectID );

				if ( obj == null )
				{
					MessageUtil.displayMessage( bundle.getString( "JobEditorPanel.NodeRemoved.txt" ),
												bundle.getString( "JobEditorPanel.NodeRemoved.title.txt" ) );
					return;
				}
				
				if ( "SCROLL".equals( action ) )
				{
					findInDiagram( obj );
				}

				else if ( "CODE".equals( action ) )
				{
					findInCode( obj );
				}

				else if ( "LOG".equals( action ) )
				{
					findInLog( obj );
				}

				else if ( "PROPERTIES".equals( action ) )
				{
					// A user-written code container opens its owner's properties.
					if( obj instanceof IUserWrittenCodeContainer ) 
					{
						IUserWrittenCodeContainer code = (IUserWrittenCodeContainer)obj;
						obj = (IObject)code.getOwner( );
					}
					if ( obj instanceof IComplexPersistableObject )
					{
						m_tabDiagram.showPropertiesDialog( (IComplexPersistableObject)obj );
					}
				}

				else if ( "WARNING".equals( action ) )
				{
					findInWarningsAndErrors( obj );
				}

				else if ( "ERROR".equals( action ) )
				{
					findInWarningsAndErrors( obj );
				}

				else
				{
					throw new UnsupportedOperationException( "WarningsAndErrorsTab - illegal action key" );
				}
				
			}
		}
	}

	
	
	private class StatusTableMouseListener extends MouseAdapter
	{
		public void mouseClicked( MouseEvent e )
		{
			WsTable statusTable = m_tabStatus.getStatusTable( );

			// The column is the view column under the click; the row is converted to the model row
			// so sorting does not change which object is read from model column 4.
			int columnSelected = statusTable.getColumnModel( ).getColumnIndexAtX( e.getX( ) );
			int[] rowsSelected = statusTable.getSelectedRowsFromSelectedCells( );
			IObject obj = null;
			StatusTableModel statusModel = (StatusTableModel) statusTable.getModel( );
			if ( rowsSelected.length == 1 )
			{
				int modelRowIndex = statusTable.convertRowIndexToModel( rowsSelected[ 0 ] );
				obj = (IObject)statusModel.getValueAt( modelRowIndex, 4 );
				if ( e.getClickCount( ) == 2 )
				{
					// A double-click on column 0 or 1 opens properties, on column 2 with an error
					// or warning status jumps to the warnings tab, and on column 3 with non-empty
					// details opens the detail view.
					if( ( columnSelected == 1 ) || ( columnSelected == 0 ) ) {
						if (obj instanceof IComplexPersistableObject)
						{
							m_tabDiagram.showPropertiesDialog( (IComplexPersistableObject)obj );
						}
					}
					if( columnSelected == 2 )
					{
						Object status = statusModel.getValueAt( modelRowIndex, 2 );
						if( StatusTab.STATUS_ERROR.equals( status ) || StatusTab.STATUS_WARNING.equals( status ))
						{
							findInWarningsAndErrors( obj );
						}
					}
					if( columnSelected == 3 )
					{
						String details = (String) statusModel.getValueAt( modelRowIndex, 3 );
						
						if( details != null && details.length() > 0 )
						{
                            m_tabStatus.showDetailView();
						}
					}
				}
			}
		}
	}

	
	
	private class StatisticsTableMouseListener extends MouseAdapter
	{
		public void mouseClicked( MouseEvent e )
		{
			WsTable statisticsTable = m_tabStatistics.getStatisticsTable( );
			
			int[] rowsSelected = statisticsTable.getSelectedRowsFromSelectedCells( );
			IObject obj = null;
			StatisticsTableModel statisticsModel = (StatisticsTableModel) statisticsTable.getModel( );

			if ( rowsSelected.length == 1 )
			{
				int modelRowIndex = statisticsTable.convertRowIndexToModel( rowsSelected[ 0 ] );
				// Model column 23 holds the row's object; a double-click opens its properties.
				obj = (IObject)statisticsModel.getValueAt( modelRowIndex, 23 );
				if ( e.getClickCount( ) == 2 )
				{
					if (obj instanceof IComplexPersistableObject)
					{
						m_tabDiagram.showPropertiesDialog( (IComplexPersistableObject)obj );
					}
				}
			}
		}
	}

	
	
	/**
	 * Scrolls the diagram to the object of a newly selected single row in a details table.
	 */
	private class RuntimeTableSelectionListener implements ListSelectionListener
	{
		private DetailsTab m_tabDetails;
		private WsTable m_table;
		private int m_iModelIndex;
		private int m_iPreviousRow;

		public RuntimeTableSelectionListener( DetailsTab tab, WsTable table, int modelIndex )
		{
			m_tabDetails = tab;
			m_table = table;
			m_iModelIndex = modelIndex;
			m_iPreviousRow = -1;
		}
		

		
		public void valueChanged( ListSelectionEvent ev )
		{
			// Ignores events while any details tab is already driving a selection change, so the
			// diagram update cannot loop back here.
			if ( m_selectionSource != null )
			{
				return;
			}

			m_selectionSource = m_tabDetails;

			try
			{
				int[] rowsSelected = m_table.getSelectedRowsFromSelectedCells( );
				IObject obj = null;
				TableModel tableModel = m_table.getModel( );

				if ( rowsSelected.length == 1 )
				{
					// skip while the tab itself is changing the selection
					if( m_tabDetails.isSelectionInProgress() == true ) 
					{
						return;
					}

					int modelRowIndex = m_table.convertRowIndexToModel( rowsSelected[ 0 ] );

					// if they just picked something again, ignore it
					
					if ( modelRowIndex == m_iPreviousRow )
					{
						return;
					}

					m_iPreviousRow = modelRowIndex;

					obj = (IObject)tableModel.getValueAt( modelRowIndex, m_iModelIndex );
					// If the diagram reports the new selection before this returns, the queued
					// SelectionChangedRunnable records this tab as the source and selectionChanged
					// skips it.
					findInDiagram( obj );
				}

				else
				{
					// Resetting the remembered row lets the same row trigger again after a
					// multi-row or empty selection.
					m_iPreviousRow = -1;
				}
			}

			finally
			{
				m_selectionSource = null;
			}

		}
	}



	private class ClearRuntimeDetailsListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			m_tabStatus.clear( );
			m_tabWarnings.clear( );
			m_tabStatistics.clear( );
			// Clearing hasRun makes the next partial run include the job's pre-code again.
			m_mdlRun.setHasRun( false );
			m_tabDiagram.setModeOnTransformNodes( 0 );
		}
	}



	private class DiagramDrillListener implements DrillListener
	{
		public void drilled( DrillEvent ev )
		{
			// Passes the diagram's drill on with this editor as the source.
			fireDrillEvent( JobEditorPanel.this, ev.getDrillTarget( ) );
		}
	}
	

	
    private class SelectionChangedRunnable implements Runnable
    {
    	private Object m_rememberedSelectionSource;
    	private boolean m_bOccurredDuringDelete;

    	
    	
		/**
		 * Captures the source tab and the diagram's deleting flag when queued, because
		 * RuntimeTableSelectionListener clears the source in its finally before the queue runs,
		 * and the delete may be over by then.
		 */
		public SelectionChangedRunnable( )
		{
			m_rememberedSelectionSource = m_selectionSource;
			m_bOccurredDuringDelete = m_tabDiagram.isDeleting( );
		}
		

		
    	public void run( )
		{
    		// only the most recently queued selection change is handled
    		if ( m_runLastSelectionChanged == this )
			{
	    		// The captured values apply only during selectionChanged; finally clears both so
	    		// later changes start clean.
	    		m_runLastSelectionChanged = null;
	    		m_selectionSource = m_rememberedSelectionSource;
	    		m_bSelectionOccurredDuringDelete = m_bOccurredDuringDelete;

	    		try
				{
	    			selectionChanged( );
				}

	    		finally
				{
	    			m_selectionSource = null;
                    m_bSelectionOccurredDuringDelete = false;
				}
			}
		}
	}


	
	private class RemoveDeletedObjectsFromModelRunnable implements Runnable
	{
		private String[] m_aIDs;
		
		
		public RemoveDeletedObjectsFromModelRunnable( String[] aIDs )
		{
			m_aIDs = aIDs;
		}
		

		
		public void run( )
		{
			// Runs on the event thread through invokeAndWait, where the thread check passes and
			// the work is done.
			JobEditorPanel.this.removeDeletedObjectsFromModel( m_aIDs );
		}

	}
	
	
	
	private class ReloadChangedModelObjectsRunnable implements Runnable
	{
		private String[] m_aIDs;
		
		
		
		public ReloadChangedModelObjectsRunnable( String[] aIDs )
		{
			m_aIDs = aIDs;
		}
		

		
		public void run( )
		{
			JobEditorPanel.this.reloadChangedModelObjects( m_aIDs );
		}

	}
	
	private class SaveChangedDataObjectsRunnable implements Runnable
	{
		public void run( )
		{
			try
			{
				// Failures are reported as writing errors; saveChangedDataObjects still records
				// its undo edit afterwards.
				m_mdlJob.saveChangedDataObjects( Workspace.getMdFactory( ) );
			}

			catch ( RemoteException ex )
			{
				Workspace.handleRemoteException( ex );
			}

			catch ( MdException ex )
			{
                MessageUtil.displayMetadataExceptionMessage( ex, "Writing" );
			}
		}

	}



	private class DiagramDebugListener implements DebugEventListener
	{
		public void debugActionTriggered( DebugEvent ev )
		{
			// Event types are matched ignoring case; any other type is ignored.
			if ( ev.getType( ).equalsIgnoreCase( "RunToSelectedTransform" ) )
			{
		    	try
				{
					runTo( getSelectedTransform( ) );
				}
				catch ( MdException ex )
				{
					MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
				}
				catch ( RemoteException ex )
				{
					Workspace.handleRemoteException( ex );
				}
                catch ( BadServerDefinitionException ex )
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (ServerException ex)
                {
                	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (BadLibraryDefinitionException ex)
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (CodegenException ex)
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
			}

			else if ( ev.getType( ).equalsIgnoreCase( "RunFromSelectedTransforms" ) )
			{
		    	try
				{
					runFrom( getSelectedTransform( ) );
				}
				catch ( MdException ex )
				{
					MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
				}
				catch ( RemoteException ex )
				{
					Workspace.handleRemoteException( ex );
				}
                catch ( BadServerDefinitionException ex )
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (ServerException ex)
                {
                	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (BadLibraryDefinitionException ex)
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (CodegenException ex)
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
			}

			else if ( ev.getType( ).equalsIgnoreCase( "RunSelectedTransforms" ) )
			{
		    	try
				{
					runSelected( getSelectedTransforms( ) );
				}
				catch ( MdException ex )
				{
					MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
				}
				catch ( RemoteException ex )
				{
					Workspace.handleRemoteException( ex );
				}
                catch ( BadServerDefinitionException ex )
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (ServerException ex)
                {
                	MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (BadLibraryDefinitionException ex)
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
                catch (CodegenException ex)
                {
                    MessageUtil.displayMessage( ex.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
                }
			}
		}
	}


	
	private class OMRListener implements MdFactoryListener
	{
		/**
		 * Created objects do not affect an open job, so nothing is done.
		 */
		public void MdObjectsCreated( MdFactoryEvent ev ) throws RemoteException
		{
		}

		
		
		public void MdObjectsDeleted( MdFactoryEvent ev ) throws RemoteException
		{
			// just to be sure, check to see if this editor saved these deletions

			if ( m_mdlJob.isSaving( ) )
			{
				return;
			}

			// remember, these deletions did not come from this editor

			List lIDs = new ArrayList( );
			Map mapObjects = ev.getObjectMap( );
			String[] aIDs = (String[])mapObjects.keySet( ).toArray( new String[ 0 ] );

			// Only IDs of objects already in this job model are passed on; events about other
			// objects are ignored.
			for ( int iID = 0; iID < aIDs.length; iID++ )
			{
				if ( m_mdlJob.getObject( aIDs[ iID ] ) != null )
				{
					lIDs.add( aIDs[ iID ] );
				}
			}

			if ( !lIDs.isEmpty( ) )
			{
				String[] aModelIDs = new String[ lIDs.size( ) ];
				lIDs.toArray( aModelIDs );
				removeDeletedObjectsFromModel( aModelIDs );
			}
		}

		
		
		public void MdObjectsModified( MdFactoryEvent ev ) throws RemoteException
		{
			// just to be sure, check to see if this editor saved these changes

			if ( m_mdlJob.isSaving( ) )
			{
				return;
			}

			// remember, these modifications did not come from this editor

			List lIDs = new ArrayList( );
			Map mapObjects = ev.getObjectMap( );
			String[] aIDs = (String[])mapObjects.keySet( ).toArray( new String[ 0 ] );

			// Same filtering as for deletions, so only objects of this job are reloaded.
			for ( int iID = 0; iID < aIDs.length; iID++ )
			{
				if ( m_mdlJob.getObject( aIDs[ iID ] ) != null )
				{
					lIDs.add( aIDs[ iID ] );
				}
			}

			if ( !lIDs.isEmpty( ) )
			{
				String[] aModelIDs = new String[ lIDs.size( ) ];
				lIDs.toArray( aModelIDs );
				reloadChangedModelObjects( aModelIDs );
			}
		}
	}
	
	/**
	 * Two radio buttons for a pending restart; the buttons' actions keep the answer in m_iAnswer.
	 */
	public class cRestartRunOptionsPanel extends WAPanel
	{
		private ButtonGroup					m_bgpOptions;
    	private JRadioButton	 			m_rbnRunFromBeginning;
    	private JRadioButton	 			m_rbnRunFromRestartPoint;
    	private WsAbstractToggleAction		m_actRunFromBeginning;
    	private WsAbstractToggleAction		m_actRunFromRestartPoint;
    	/**
    	 * Starts at 0, RUN_FROM_BEGINNING, matching the preselected button; setSelected does not
    	 * fire the button's action, so only a user click changes it.
    	 */
    	private int							m_iAnswer;
    	public static final int RUN_FROM_BEGINNING	= 0;
    	public static final int RUN_FROM_RESTART	= 1;

    	public cRestartRunOptionsPanel( String sPendingTransformName)
    	{
    		initialize( sPendingTransformName );
    		layoutWidgets( );
    	}

    	protected void initialize( String sPendingTransformName )
    	{
    		m_actRunFromBeginning	   		= createRunFromBeginningAction( );
    		m_actRunFromRestartPoint 		= createRunFromRestartPointAction( );
 
    		m_rbnRunFromBeginning			= WsUIUtilities.createRadioButton( m_actRunFromBeginning );
    		m_rbnRunFromRestartPoint		= WsUIUtilities.createRadioButton( m_actRunFromRestartPoint );
    		
    		// The restart-point label names the pending transform through a formatted bundle
    		// string.
    		m_rbnRunFromRestartPoint.setText( bundle.formatString( "JobEditorPanel.cRestartRunOptionsAction.RunFromRestartPoint.txt", sPendingTransformName ) );    		
    		
    		m_rbnRunFromBeginning.setSelected( true );

    		// The group makes the two buttons mutually exclusive.
    		m_bgpOptions = new ButtonGroup( );
    		
    		m_bgpOptions.add( m_rbnRunFromBeginning );
    		m_bgpOptions.add( m_rbnRunFromRestartPoint );

    		setHelpProduct( "wdb" );
    		setHelpTopic( "run_restart_win" );
    	}

    	protected void layoutWidgets( )
    	{
    		setLayout( new GridBagLayout( ) );

    		add( m_rbnRunFromBeginning, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
    											     GridBagConstraints.WEST,
    											     GridBagConstraints.NONE,
    											     new Insets( 0, 0, 5, 0 ), 0, 0 ) );
    	
    		add( m_rbnRunFromRestartPoint, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
    												 GridBagConstraints.WEST,
    												 GridBagConstraints.NONE,
    												 new Insets( 0, 0, 5, 0 ), 0, 0 ) );
    		
    	}

    	public int getAnswer( )
    	{
    		return m_iAnswer;
    	}

    	/**
    	 * Protected factory methods let a subclass supply other toggle actions for the two
    	 * buttons.
    	 */
    	protected WsAbstractToggleAction createRunFromRestartPointAction( )
    	{
    		return new cRunFromRestartPointAction( );
    	}

    	protected WsAbstractToggleAction createRunFromBeginningAction( )
    	{
    		return new cRunFromBeginningAction( );
    	}

    	private class cRunFromRestartPointAction extends WsAbstractToggleAction
    	{
    		public cRunFromRestartPointAction( )
    		{
    			super( bundle, "JobEditorPanel.cRestartRunOptionsAction.RunFromRestartPoint", 0 );
    		}

    		public void actionPerformed( ActionEvent e )
    		{
    			m_iAnswer = RUN_FROM_RESTART;
    		}
    	}

    	private class cRunFromBeginningAction extends WsAbstractToggleAction
    	{
    		public cRunFromBeginningAction( )
    		{
    			super( bundle, "JobEditorPanel.cRestartRunOptionsAction.RunFromBeginning", 0 );
    		}

    		public void actionPerformed( ActionEvent e )
    		{
    			m_iAnswer = RUN_FROM_BEGINNING;
    		}
    	}

 	}
	
	/**
	 * Split pane whose UI always uses cSplitPaneDivider.
	 */
	private class cSplitPane extends JSplitPane
	{
		public cSplitPane( int eOrientation, double resizeWeight )
		{
			super( eOrientation );
	        setContinuousLayout( true );
	        setResizeWeight( resizeWeight );
	        setBorder( null );
		}
	
		
		
		/**
		 * JSplitPane calls updateUI from its constructor and on look-and-feel changes, so
		 * overriding it installs the custom divider in both cases.
		 */
		public void updateUI( )
		{
	        setUI( new cSplitPaneUI( ) );
	        repaint( );
		}
	}

	
	
	private class cSplitPaneUI extends BasicSplitPaneUI
	{
		public BasicSplitPaneDivider createDefaultDivider( )
		{
			// Supplies the divider that resets the details state when dragged.
			return new cSplitPaneDivider( this );
		}
	}
	
	
	
	private class cSplitPaneDivider extends BasicSplitPaneDivider
	{
		public cSplitPaneDivider( BasicSplitPaneUI ui )
		{
			super( ui );
		}
		
		
		
		/**
		 * setDetailsState returns at once when already NORMAL, so only the first drag after a
		 * minimize or maximize changes anything.
		 */
		public void processMouseMotionEvent( MouseEvent e )
		{
			// dragging the divider returns the details panel to its normal state
			if ( e.getID( ) == MouseEvent.MOUSE_DRAGGED &&
				 !m_bIgnoreDividerLocationEvents )
			{
				setDetailsState( DETAILS_PANEL_NORMAL );
			}

			// The event is still passed on, so the drag moves the divider as usual.
			super.processMouseMotionEvent( e );
		}
	}
	
}
