/*
 * Shows one job's process-flow diagram inside a property tab and hosts the menu, popup and toolbar
 * actions that edit, propagate, map, run and view it. The constructor binds the DesignTimeJobModel
 * to a DiagramPanel over a DiagramModel and registers listeners on the app defaults file, the
 * diagram model, the diagram view and the job model. load and save run their work through
 * OpRequestUI with job model events switched off. Selection flows from the panel's selection model
 * through selectionChanged into m_aSelectedObjects, which feeds WsSelectionChangedListener
 * listeners, the action contexts and updateActions, the single place that sets each action's
 * enabled and selected state. setRunModel and setValidateModel must be called before any selection
 * or model event reaches updateActions, and the tab tears itself down through
 * saveSettingsAndCleanUp once removeReference drops its last referrer.
 */
package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ObjectFactoryException;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDModelEvent;
import com.ralnoro.graphics.components.pfd.PFDModelListener;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDScrollView;
import com.ralnoro.graphics.components.pfd.PFDViewEvent;
import com.ralnoro.graphics.components.pfd.PFDViewListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.drill.DrillComponent;
import com.ralnoro.wadmin.drill.DrillEvent;
import com.ralnoro.wadmin.drill.DrillListener;
import com.ralnoro.wadmin.drill.DrillableComponent;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDrillableAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.ControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.StickyNoteNode;
import com.ralnoro.wadmin.run.RunEvent;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.run.RunModelEvent;
import com.ralnoro.wadmin.run.RunModelListener;
import com.ralnoro.wadmin.validate.ValidateEvent;
import com.ralnoro.wadmin.validate.ValidateModel;
import com.ralnoro.wadmin.validate.ValidateModelEvent;
import com.ralnoro.wadmin.validate.ValidateModelListener;
import com.ralnoro.wadmin.visuals.common.CheckpointSetupPanel;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContext;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPropertyTab;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionEvent;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionListener;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class DiagramTab extends WsPFDPropertyTab implements WsSelectionProvider, DrillableComponent,
        ISASApplicationServerDiagramPanel
{
    /**
     * Resource bundle for this class; action constructors, the tab name, the loading and saving
     * messages and every version and load warning look their text up here by key.
     */
    private final static WAdminResource bundle = WAdminResource.getBundle(DiagramTab.class);

    /**
     * Context type shared by the WsActionContext objects built for canvas and multi-primitive
     * popups and by ActionContext.getType, so the actions manager sees one context name for every
     * menu this tab asks it to build.
     */
    public final static String CONTEXT = "DiagramTab";
    // User preference keys
    private final static String SHOW_DIAGRAM_TOOLBAR_KEY = "DiagramTab.ShowDiagramToolbar";
    /**
     * Keys for the two job version preferences in the app defaults file; the static accessors read
     * them with a default of true, so a user who never set them gets the error on newer jobs and
     * the warning on older ones.
     */
    private final static String ERROR_ON_NEWER_VERSION_ISSUE = "DiagramPanel.ErrorOnNewerVersionIssue";
    private final static String WARNING_ON_OLDER_VERSION_ISSUE = "DiagramPanel.WarningOnOlderVersionIssue";
    // primitive property names reported by diagram model events
    private final static String NOTE_COLOR_CHANGE = "fillColor";
    /**
     * Property names matched against PFDModelEvent.getProperty in DiagramModelListener: a fill
     * color change resyncs the sticky note color toggles, and a collapse change on a sticky note
     * or transform node refreshes the actions.
     */
    private final static String IS_COLLAPSED = "isCollapsed";
    
    /**
     * Job model behind the diagram, assigned once in the constructor and never replaced; loading,
     * saving, undo grouping and every job-level action read the job through it, so it must not be
     * null.
     */
    private DesignTimeJobModel m_mdlJob;

    /**
     * Optional outer toolbar placed at BorderLayout.NORTH by setToolBar; it stays null until then,
     * and setToolBarVisible and isToolBarVisible dereference it without a check.
     */
    private JToolBar m_tools;
    /**
     * Diagram toolbar built in the constructor from the sticky note, propagate, map, settings and
     * properties actions; its visibility is driven through the panel's toggle action rather than
     * directly.
     */
    private JToolBar m_barDiagram;
    /**
     * The action fields below are all assigned in createActions. The constructor's
     * createDiagramToolBar call reads several of them, so createActions must already have run by
     * then; updateWorkspaceUIComponents and updateActions also dereference them without null
     * checks.
     */
    private WsAbstractAction m_actProperties;
    private WsAbstractAction m_actDelete;
    private WsAbstractAction m_actSelectAll;
    private WsAbstractAction m_actConnections;
    private WsAbstractAction m_actReplace;
    private WsAbstractAction m_actRunFromSelected;
    private WsAbstractAction m_actRunSelected;
    private WsAbstractAction m_actRunToSelected;
    private WsAbstractToggleAction m_actCreateAsView;
    private WsAbstractAction m_actRegisterTable;
    private WsAbstractAction m_actJobPropagateToBeginning;
    private WsAbstractAction m_actJobPropagateToEnd;
    private WsAbstractAction m_actJobPropagateDefault;
    private WsAbstractAction m_actJobMap;
    private WsAbstractToggleAction m_actAutoPropagate;
    private WsAbstractToggleAction m_actAutoMap;
    private WsAbstractToggleAction m_actFromBeginningToEnd;
    private WsAbstractToggleAction m_actFromEndToBeginning;
    private WsAbstractToggleAction m_actCollectDiagnostics;
    private WsAbstractToggleAction m_actCollectRuntimeStatistics;
    private WsAbstractToggleAction m_actCollectTableStatistics;
    private WsAbstractToggleAction m_actDisableCheckpoints;
    private WsAbstractToggleAction m_actAssignAsRestartPoint;
    private WsAbstractAction m_actTransformationsMap;
    private WsAbstractAction m_actPropagateToTargetsFromSources;
    private WsAbstractAction m_actPropagateToTargetsFromBeginning;
    private WsAbstractAction m_actPropagateToTargetsFromEnd;
    private WsAbstractAction m_actPropagateToSourcesFromTargets;
    private WsAbstractAction m_actPropagateToSourcesFromBeginning;
    private WsAbstractAction m_actPropagateToSourcesFromEnd;
    private WsAbstractAction m_actPropagateFromTargetsToSources;
    private WsAbstractAction m_actPropagateFromTargetsToBeginning;
    private WsAbstractAction m_actPropagateFromTargetsToEnd;
    private WsAbstractAction m_actPropagateFromSourcesToTargets;
    private WsAbstractAction m_actPropagateFromSourcesToBeginning;
    private WsAbstractAction m_actPropagateFromSourcesToEnd;
    /**
     * Drop-down action whose menu, built by createSettingsDropMenu, groups the automatic propagate
     * and map toggles, the two direction radio items and the disable checkpoints toggle.
     */
    private WsDropMenuAction m_actSettings;
    private WsAbstractToggleAction m_actIncludeInPropagation;
    private WsAbstractToggleAction m_actIncludeInMapping;
    private WsAbstractToggleAction m_actExcludeFromRun;
    private WsAbstractAction m_actOpenDrillable;
    private WsAbstractAction m_actAddInputPort;
    private WsAbstractAction m_actDeleteInputPort;
    private WsAbstractAction m_actAddOutputPort;
    private WsAbstractAction m_actDeleteOutputPort;
    private WsAbstractAction m_actAddWorkTable;
    private WsAbstractToggleAction m_actLargeWorkTables;
    private WsAbstractAction m_actPopupAddStickyNote;
    private WsAbstractAction m_actAddStickyNote;
    private WsAbstractAction m_actCloseStickyNote;
    private WsAbstractAction m_actOpenStickyNote;
    private WsAbstractToggleAction m_actStickyNoteColorYellow;
    private WsAbstractToggleAction m_actStickyNoteColorBlue;
    private WsAbstractToggleAction m_actStickyNoteColorPink;
    private WsAbstractAction m_actAutoLayout;
    private WsAbstractToggleAction m_actLeftToRight;
    private WsAbstractToggleAction m_actTopToBottom;
    private WsAbstractToggleAction m_actBottomToTop;
    private WsAbstractToggleAction m_actZoomCustom;
    private WsAbstractToggleAction m_actZoom200;
    private WsAbstractToggleAction m_actZoom150;
    private WsAbstractToggleAction m_actZoom100;
    private WsAbstractToggleAction m_actZoom75;
    private WsAbstractToggleAction m_actZoom50;
    private WsAbstractToggleAction m_actZoom25;
    private WsAbstractToggleAction m_actZoom10;
    private WsAbstractToggleAction m_actZoomFitWidth;
    private WsAbstractToggleAction m_actZoomFitHeight;
    private WsAbstractToggleAction m_actZoomFitBoth;
    private WsAbstractToggleAction m_actShowGrid;
    private WsAbstractToggleAction m_actSnapToGrid;
    private WsAbstractToggleAction m_actGridStyleSolid;
    private WsAbstractToggleAction m_actGridStyleDot;
    private WsAbstractToggleAction m_actCollapse;
    private WsAbstractToggleAction m_actExpand;
    private WsAbstractToggleAction m_actControlOrder;
    /**
     * Application server handed in through setSASAppServer; this class only stores it and returns
     * it from getSASAppServer.
     */
    private WsAppServer m_srvrSASApp;

    /**
     * Last object set by selectionChanged when exactly one IObject was selected. It keeps its old
     * value when the selection becomes empty, multiple or non-object, so getSelectedObject
     * reflects the latest single selection rather than the current array; updateActions guards its
     * casts with flags computed from m_aSelectedObjects.
     */
    private IObject m_selectedObject;
    /**
     * Last single sticky note selected, set by selectionChanged and kept until another single
     * sticky note is chosen; the color toggles and setSelectedStickyNoteColor act on it.
     */
    private IDiagramStickyNote m_selectedStickyNote;
    /**
     * Listener references are held so saveSettingsAndCleanUp can detach the same instances that
     * were attached in the constructor and in setRunModel and setValidateModel.
     */
    private PropertyChangeListener m_lsnrAppDefaults;
    private PFDModelListener m_lsnrDiagramModel;
    private PFDViewListener m_lsnrDiagram;
    private IModelListener m_lsnrModel;
    /**
     * Run model, null until setRunModel is called; updateActions reads its run state with no null
     * check, so it must be set before the first selection or model event arrives.
     */
    private RunModel m_mdlRun;
    /**
     * Validate model, with the same rule as the run model: updateActions reads its state directly,
     * so setValidateModel must have been called first.
     */
    private ValidateModel m_mdlValidate;
    private RunModelListener m_lsnrRun;
    private ValidateModelListener m_lsnrValidate;
    private MouseListener m_lsnrMouse;

    /**
     * Drill listeners, notified in registration order by fireDrillEvent; the same listener added
     * twice is called twice.
     */
    private List m_lDrillListeners;
    /**
     * Listeners for the events that fireDebugEvent sends with a type string from the three run
     * actions.
     */
    private List m_lDebugListeners;
    /**
     * Referrers registered through addReference; when removeReference empties this list the tab
     * cleans itself up, so each addReference needs a matching removeReference.
     */
    private List m_lReferences;
    /**
     * Current selection as model objects, rebuilt by selectionChanged and replaced by a
     * one-element array holding the job when the selection is empty or the canvas popup opens. It
     * is never null, since the constructor starts it as an empty array.
     */
    private Object[] m_aSelectedObjects;
    /**
     * True only while delete() is running, so code reached from the panel's delete can ask
     * isDeleting.
     */
    private boolean m_bDeleting;

    /**
     * Reads whether a job newer than the application must be refused with an error; true when the
     * key is absent.
     */
    public static boolean isUserPreferenceToErrorOnNewerVersionIssue()
    {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(ERROR_ON_NEWER_VERSION_ISSUE, true);
    }

    /**
     * Stores the newer-version preference in the app defaults file;
     * openJobVersionLessThanApplicationVersion reads it on the next load, and nothing in this
     * class listens for this key.
     */
    public static void setUserPreferenceToErrorOnNewerVersionIssue(boolean bErrorOnVersionIssue)
    {
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(ERROR_ON_NEWER_VERSION_ISSUE,
                bErrorOnVersionIssue);
    }

    /**
     * Reads whether a job older than the application triggers a yes/no warning; true when the key
     * is absent.
     */
    public static boolean isUserPreferenceToWarningOnOlderVersionIssue()
    {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(WARNING_ON_OLDER_VERSION_ISSUE, true);
    }

    public static void setUserPreferenceToWarningOnOlderVersionIssue(boolean bWarningOnVersionIssue)
    {
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(WARNING_ON_OLDER_VERSION_ISSUE,
                bWarningOnVersionIssue);
    }

    /**
     * Reads whether the diagram toolbar is shown; true when the key is absent. The constructor
     * applies it once, and AppDefaultsListener applies later changes to this key.
     */
    public static boolean isUserPreferenceToShowDiagramToolBar()
    {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(SHOW_DIAGRAM_TOOLBAR_KEY, true);
    }

    /**
     * Writes the toolbar preference; each DiagramTab whose AppDefaultsListener is registered
     * reacts in propertyChange when the defaults file reports the change.
     */
    public static void setUserPreferenceToShowDiagramToolBar(boolean bShowDiagramToolBar)
    {
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(SHOW_DIAGRAM_TOOLBAR_KEY, bShowDiagramToolBar);
    }

    /**
     * Checks the object's public type against a fixed list of seven type names with exact,
     * case-sensitive matches; a null public type returns false because equals is called on the
     * literal, while a null obj throws NullPointerException.
     */
    public static boolean isAddSupportedFor(SimpleObject obj)
    {
        String sType = obj.getPublicType();

        return "Job".equals(sType) || "Table".equals(sType) || "ExternalFile".equals(sType)
                || "GeneratedTransform".equals(sType) || "Library".equals(sType) || "Document".equals(sType)
                || "MessageQueue".equals(sType);
    }

    /**
     * Builds the job model from a job ID and delegates to the model constructor, so both
     * constructors run the same setup.
     */
    public DiagramTab(String sJobID)
    {
        this(DesignTimeJobModel.createModelForExistingJob(sJobID));
    }

    /**
     * Setup order matters: the panel gets the job model first, the toolbar is built from actions
     * that must already exist, listeners are attached, and the run and validate listeners are
     * created but only attached later by setRunModel and setValidateModel.
     */
    public DiagramTab(DesignTimeJobModel mdlJob)
    {
        m_mdlJob = mdlJob;
        // getDiagramPanel casts the PFD component to DiagramPanel; createPFDComponent is where
        // that component is built.
        getDiagramPanel().setJobModel(mdlJob);

        m_lsnrAppDefaults = new AppDefaultsListener();
        // Registers for app defaults changes so a later toolbar preference change is applied;
        // saveSettingsAndCleanUp removes this listener.
        Workspace.getWorkspace().getAppDefaultsFile().addPropertyChangeListener(m_lsnrAppDefaults);

        setName(bundle.getString("DiagramTab.Name.txt"));

        m_barDiagram = createDiagramToolBar();
        // Applies the stored toolbar preference through the panel's toggle action rather than
        // hiding m_barDiagram directly.
        setDiagramToolBarVisible(isUserPreferenceToShowDiagramToolBar());

        m_lDrillListeners = new ArrayList();
        m_lReferences = new ArrayList();
        // Starts with an empty selection, so updateActions sees zero objects until the first
        // selectionChanged.
        m_aSelectedObjects = new Object[] {};

        m_lDebugListeners = new ArrayList();

        // Listens to the diagram model for flow direction and primitive property changes.
        m_lsnrDiagramModel = new DiagramModelListener();
        getPFDModel().addPFDModelListener(m_lsnrDiagramModel);
        // Listens to the view for zoom, layout and collapse events.
        m_lsnrDiagram = new DiagramListener();
        getPFDComponent().addPFDViewListener(m_lsnrDiagram);
        // Listens to the job model so transform, job and table flag changes refresh the actions.
        m_lsnrModel = new ModelListener();
        m_mdlJob.addModelListener(m_lsnrModel);

        // Created here but attached to a model only in setRunModel and setValidateModel, which
        // also detach them from any previous model.
        m_lsnrRun = new RunJobModelListener();
        m_lsnrValidate = new ValidateJobModelListener();

        setHelpProduct("wdb");
        setHelpTopic("process_editor");
    }

    /**
     * Builds the diagram view on the model from createPFDModel; the cast to DiagramModel holds
     * because that method returns one. The panel gets the popup request listener, a selection
     * listener that drives selectionChanged, and a mouse listener that records the drop point on
     * release.
     */
    protected WsPFDPanel createPFDComponent()
    {
        DiagramPanel pfd = new DiagramPanel((DiagramModel)getPFDModel());
        pfd.setPopupMenuRequestListener(createDefaultPopupMenuRequestListener());
        pfd.getSelectionModel().addSelectionListener(new SelectionListener());
        pfd.addMouseListener(new DiagramMouseListener());
        return pfd;
    }

    /**
     * Supplies the DiagramModel that createPFDComponent and getDiagramPanel().getDiagramModel rely
     * on.
     */
    protected WsPFDModel createPFDModel()
    {
        return new DiagramModel();
    }

    /**
     * Wraps the diagram panel in a scroll view; setDiagramToolBarVisible revalidates this
     * component after toggling the toolbar.
     */
    protected PFDScrollView createScrollComponent()
    {
        return new PFDScrollView(getDiagramPanel());
    }

    /**
     * Typed access to the PFD component; valid because createPFDComponent returns a DiagramPanel.
     */
    public DiagramPanel getDiagramPanel()
    {
        return (DiagramPanel)getPFDComponent();
    }

    /**
     * Creates every action after the superclass's own. Several toggle constructors read panel
     * state such as flow direction, zoom, grid, collapse and control order, so the diagram panel
     * must exist when this runs.
     */
    protected void createActions()
    {
        super.createActions();

        m_actProperties = new PropertiesAction();
        m_actDelete = new DeleteAction();
        m_actSelectAll = new SelectAllAction();
        m_actConnections = new ConnectionsAction();
        m_actReplace = new ReplaceAction();
        m_actRunFromSelected = new RunFromSelectedTransformation();
        m_actRunSelected = new RunSelectedTransformations();
        m_actRunToSelected = new RunToSelectedTransformation();
        m_actCreateAsView = new CreateAsViewAction();
        m_actRegisterTable = new RegisterTableAction();
        m_actJobPropagateToBeginning = new JobPropagateToBeginningAction();
        m_actJobPropagateToEnd = new JobPropagateToEndAction();
        m_actJobPropagateDefault = new JobPropagateDefaultAction();
        m_actJobMap = new JobMapAction();
        m_actAutoPropagate = new AutoPropagateAction();
        m_actAutoMap = new AutoMapAction();
        m_actFromBeginningToEnd = new FromBeginningToEndAction();
        m_actFromEndToBeginning = new FromEndToBeginningAction();
        m_actCollectDiagnostics = new CollectDiagnosticsAction();
        m_actCollectRuntimeStatistics = new CollectRuntimeStatisticsAction();
        m_actCollectTableStatistics = new CollectTableStatisticsAction();
        m_actDisableCheckpoints = new DisableCheckpointsAction();
        m_actSettings = new SettingsAction();
        // Built after the automatic propagate and map, direction and disable checkpoints actions
        // above, because the drop menu wraps those instances; moving this line earlier would wrap
        // null fields.
        m_actSettings.setDropMenu(createSettingsDropMenu());
        m_actAssignAsRestartPoint = new AssignAsRestartPointAction();
        m_actTransformationsMap = new TransformationsMapAction();
        m_actPropagateToTargetsFromSources = new PropagateToTargetsFromSourcesAction();
        m_actPropagateToTargetsFromBeginning = new PropagateToTargetsFromBeginningAction();
        m_actPropagateToTargetsFromEnd = new PropagateToTargetsFromEndAction();
        m_actPropagateToSourcesFromTargets = new PropagateToSourcesFromTargetsAction();
        m_actPropagateToSourcesFromBeginning = new PropagateToSourcesFromBeginningAction();
        m_actPropagateToSourcesFromEnd = new PropagateToSourcesFromEndAction();
        m_actPropagateFromTargetsToSources = new PropagateFromTargetsToSourcesAction();
        m_actPropagateFromTargetsToBeginning = new PropagateFromTargetsToBeginningAction();
        m_actPropagateFromTargetsToEnd = new PropagateFromTargetsToEndAction();
        m_actPropagateFromSourcesToTargets = new PropagateFromSourcesToTargetsAction();
        m_actPropagateFromSourcesToBeginning = new PropagateFromSourcesToBeginningAction();
        m_actPropagateFromSourcesToEnd = new PropagateFromSourcesToEndAction();
        m_actIncludeInPropagation = new IncludeInPropagationAction();
        m_actIncludeInMapping = new IncludeInMappingAction();
        m_actExcludeFromRun = new ExcludeFromRunAction();
        m_actAddInputPort = new AddInputPortAction();
        m_actDeleteInputPort = new DeleteInputPortAction();
        m_actAddOutputPort = new AddOutputPortAction();
        m_actDeleteOutputPort = new DeleteOutputPortAction();
        m_actAddWorkTable = new AddWorkTableAction();
        m_actLargeWorkTables = new LargeWorkTablesAction();
        m_actOpenDrillable = new OpenDrillableAction();
        m_actPopupAddStickyNote = new AddStickyNotePopupMenuAction();
        m_actAddStickyNote = new AddStickyNoteAction();
        m_actCloseStickyNote = new CloseStickyNoteAction();
        m_actOpenStickyNote = new OpenStickyNoteAction();
        m_actStickyNoteColorYellow = new StickyNoteColorYellowAction();
        m_actStickyNoteColorBlue = new StickyNoteColorBlueAction();
        m_actStickyNoteColorPink = new StickyNoteColorPinkAction();
        m_actAutoLayout = new AutoLayoutAction();
        m_actLeftToRight = new FlowDirectionLeftToRightAction();
        m_actTopToBottom = new FlowDirectionTopToBottomAction();
        m_actBottomToTop = new FlowDirectionBottomToTopAction();
        m_actZoomCustom = new ZoomCustomAction();
        m_actZoom200 = new Zoom200Action();
        m_actZoom150 = new Zoom150Action();
        m_actZoom100 = new Zoom100Action();
        m_actZoom75 = new Zoom75Action();
        m_actZoom50 = new Zoom50Action();
        m_actZoom25 = new Zoom25Action();
        m_actZoom10 = new Zoom10Action();
        m_actZoomFitWidth = new ZoomFitWidthAction();
        m_actZoomFitHeight = new ZoomFitHeightAction();
        m_actZoomFitBoth = new ZoomFitBothAction();
        m_actShowGrid = new ShowGridAction();
        m_actSnapToGrid = new SnapToGridAction();
        m_actGridStyleSolid = new GridStyleSolidAction();
        m_actGridStyleDot = new GridStyleDotAction();
        m_actCollapse = new CollapseAction();
        m_actExpand = new ExpandAction();
        m_actControlOrder = new ControlOrderAction();

        // Hands the panel its delete action and uses the properties action as its default action,
        // so the panel's own triggers follow the same enable rules set in updateActions.
        getDiagramPanel().setDeleteAction(m_actDelete);
        getDiagramPanel().setDefaultAction(m_actProperties);
    }

    /**
     * Picks a popup by primitive type, testing in a fixed order where the first match wins. Nodes
     * get a menu built by the actions manager from an ActionContext carrying the node's adapter;
     * sticky notes, control links, data links and other links get local menus; anything else
     * throws UnsupportedOperationException.
     */
    protected JPopupMenu createPrimitivePopupMenu(PFDPrimitive prim)
    {
        if (prim instanceof IDiagramNode)
        {
            IDiagramNodeAdapter adapter = ((IDiagramNode)prim).getAdapter();

            // The ActionContext adds the node adapter's own items but reports the tab's selection,
            // so action filters see m_aSelectedObjects.
            return AppActionsManager.getInstance().createPopupMenuFor(new ActionContext(adapter));
        }
        else if ((Object)prim instanceof StickyNoteNode)
        {
            return createStickyNotePopupMenu();
        }
        else if (prim instanceof ControlLink)
        {
            return createControlLinkPopupMenu();
        }
        else if (prim instanceof DataLink)
        {
            return createDataLinkPopupMenu();
        }
        else if (prim instanceof PFDLink)
        {
            return createPFDLinkPopupMenu();
        }

        throw new UnsupportedOperationException("Unable to create popup menu for " + prim);
    }

    /**
     * Sticky note menu: cut and copy are the application-wide actions looked up by ID, followed by
     * a separator and this tab's delete action.
     */
    private JPopupMenu createStickyNotePopupMenu()
    {
        JPopupMenu mnuPopup = new JPopupMenu();

        mnuPopup.add(WsUIUtilities.createMenuItem(AppActionsManager.getInstance().getAction("Edit:Cut")));
        mnuPopup.add(WsUIUtilities.createMenuItem(AppActionsManager.getInstance().getAction("Common:Copy")));
        mnuPopup.addSeparator();
        mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));

        return mnuPopup;
    }

    /**
     * Control links get an empty menu; updateActions also keeps delete disabled when a control
     * link is the single selection.
     */
    private JPopupMenu createControlLinkPopupMenu()
    {
        return new JPopupMenu();
    }

    /**
     * Generic links offer only delete.
     */
    private JPopupMenu createPFDLinkPopupMenu()
    {
        JPopupMenu mnuPopup = new JPopupMenu();
        mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
        return mnuPopup;
    }

    /**
     * Data links also offer only delete; updateActions still disables it for a link from a data
     * transform node to a work table node.
     */
    private JPopupMenu createDataLinkPopupMenu()
    {
        JPopupMenu mnuPopup = new JPopupMenu();
        mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
        return mnuPopup;
    }

    /**
     * For a multi-primitive selection the menu is built from a context on the tab itself, so each
     * contextual action decides through isValidForContext over getSelectedObjects.
     */
    protected JPopupMenu createPrimitivesPopupMenu(PFDPrimitive[] aPrimitives)
    {
        WsActionContext context = new WsActionContext(CONTEXT, this);
        return AppActionsManager.getInstance().createPopupMenuFor(context);
    }

    /**
     * A canvas click makes the job the selection and fires the selection event before the menu is
     * built, so job-level actions whose isValidForContext calls isContextForMainJob are offered.
     */
    protected JPopupMenu createCanvasPopupMenu()
    {
        m_aSelectedObjects = new Object[] { m_mdlJob.getJob() };
        fireSelectionChangedEvent();

        WsActionContext context = new WsActionContext(CONTEXT, this);
        return AppActionsManager.getInstance().createPopupMenuFor(context);
    }

    /**
     * Auto propagate and auto map are check boxes; the two direction items are radio items whose
     * selected state updateActions sets from the job's direction value 0 or 1; disable checkpoints
     * is a check box.
     */
    private JPopupMenu createSettingsDropMenu()
    {
        JPopupMenu mnuDrop = new JPopupMenu();

        mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actAutoPropagate));
        mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actAutoMap));
        mnuDrop.addSeparator();
        mnuDrop.add(WsUIUtilities.createRadioButtonMenuItem(m_actFromBeginningToEnd));
        mnuDrop.add(WsUIUtilities.createRadioButtonMenuItem(m_actFromEndToBeginning));
        mnuDrop.addSeparator();
        mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actDisableCheckpoints));

        return mnuDrop;
    }

    /**
     * Toolbar buttons reuse the same action instances as the menus, so their enabled state follows
     * updateActions.
     */
    private JToolBar createDiagramToolBar()
    {
        JToolBar barDiagram = WsUIUtilities.createToolBar();
        barDiagram.add(WsUIUtilities.createFlatTextIconButton(m_actAddStickyNote));
        barDiagram.addSeparator();
        barDiagram.add(WsUIUtilities.createFlatTextIconButton(m_actJobPropagateDefault));
        barDiagram.add(WsUIUtilities.createFlatTextIconButton(m_actJobMap));
        barDiagram.add(WsUIUtilities.createDropMenuButton(m_actSettings));
        barDiagram.addSeparator();
        barDiagram.add(WsUIUtilities.createFlatTextIconButton(m_actProperties));

        return barDiagram;
    }

    public JToolBar getDiagramToolBar()
    {
        return m_barDiagram;
    }

    /**
     * Detaches everything the tab attached, then lets the superclass finish: app defaults
     * listener, diagram model listener with model disposal, view listener, run and validate models
     * through their setters, and the job model listener. removeReference calls this when the last
     * referrer leaves.
     */
    public void saveSettingsAndCleanUp()
    {
        Workspace.getWorkspace().getAppDefaultsFile().removePropertyChangeListener(m_lsnrAppDefaults);
        getPFDModel().removePFDModelListener(m_lsnrDiagramModel);
        // Disposed after its listener is removed, so any events raised during disposal do not
        // reach DiagramModelListener.
        getPFDModel().dispose();
        getPFDComponent().removePFDViewListener(m_lsnrDiagram);
        // Passing null makes each setter remove its listener from the old model and clear the
        // model on the panel.
        setRunModel(null);
        setValidateModel(null);
        m_mdlJob.removeModelListener(m_lsnrModel);

        super.saveSettingsAndCleanUp();
    }

    /**
     * Activates or deactivates each action together with the tab, and makes this tab the
     * framework's selection provider while active; on deactivation the provider is set to null
     * whatever it was.
     */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);

        m_actDelete.setActive(bActive);
        m_actSelectAll.setActive(bActive);
        m_actProperties.setActive(bActive);
        m_actConnections.setActive(bActive);
        m_actReplace.setActive(bActive);
        m_actCreateAsView.setActive(bActive);
        m_actRegisterTable.setActive(bActive);
        m_actJobPropagateToBeginning.setActive(bActive);
        m_actJobPropagateToEnd.setActive(bActive);
        m_actJobPropagateDefault.setActive(bActive);
        m_actJobMap.setActive(bActive);
        m_actAutoPropagate.setActive(bActive);
        m_actAutoMap.setActive(bActive);
        m_actFromBeginningToEnd.setActive(bActive);
        m_actFromEndToBeginning.setActive(bActive);
        m_actCollectDiagnostics.setActive(bActive);
        m_actCollectRuntimeStatistics.setActive(bActive);
        m_actCollectTableStatistics.setActive(bActive);
        m_actDisableCheckpoints.setActive(bActive);
        m_actAssignAsRestartPoint.setActive(bActive);
        m_actTransformationsMap.setActive(bActive);
        m_actRunFromSelected.setActive(bActive);
        m_actRunSelected.setActive(bActive);
        m_actRunToSelected.setActive(bActive);
        m_actPropagateToTargetsFromSources.setActive(bActive);
        m_actPropagateToTargetsFromBeginning.setActive(bActive);
        m_actPropagateToTargetsFromEnd.setActive(bActive);
        m_actPropagateToSourcesFromTargets.setActive(bActive);
        m_actPropagateToSourcesFromBeginning.setActive(bActive);
        m_actPropagateToSourcesFromEnd.setActive(bActive);
        m_actPropagateFromTargetsToSources.setActive(bActive);
        m_actPropagateFromTargetsToBeginning.setActive(bActive);
        m_actPropagateFromTargetsToEnd.setActive(bActive);
        m_actPropagateFromSourcesToTargets.setActive(bActive);
        m_actPropagateFromSourcesToBeginning.setActive(bActive);
        m_actPropagateFromSourcesToEnd.setActive(bActive);
        m_actIncludeInPropagation.setActive(bActive);
        m_actIncludeInMapping.setActive(bActive);
        m_actExcludeFromRun.setActive(bActive);
        m_actAddInputPort.setActive(bActive);
        m_actDeleteInputPort.setActive(bActive);
        m_actAddOutputPort.setActive(bActive);
        m_actDeleteOutputPort.setActive(bActive);
        m_actAddWorkTable.setActive(bActive);
        m_actLargeWorkTables.setActive(bActive);
        m_actOpenDrillable.setActive(bActive);
        m_actAddStickyNote.setActive(bActive);
        m_actPopupAddStickyNote.setActive(bActive);
        m_actCloseStickyNote.setActive(bActive);
        m_actOpenStickyNote.setActive(bActive);
        m_actStickyNoteColorYellow.setActive(bActive);
        m_actStickyNoteColorBlue.setActive(bActive);
        m_actStickyNoteColorPink.setActive(bActive);
        m_actAutoLayout.setActive(bActive);
        m_actLeftToRight.setActive(bActive);
        m_actTopToBottom.setActive(bActive);
        m_actBottomToTop.setActive(bActive);
        m_actZoomCustom.setActive(bActive);
        m_actZoom200.setActive(bActive);
        m_actZoom150.setActive(bActive);
        m_actZoom100.setActive(bActive);
        m_actZoom75.setActive(bActive);
        m_actZoom50.setActive(bActive);
        m_actZoom25.setActive(bActive);
        m_actZoom10.setActive(bActive);
        m_actZoomFitWidth.setActive(bActive);
        m_actZoomFitHeight.setActive(bActive);
        m_actZoomFitBoth.setActive(bActive);
        m_actShowGrid.setActive(bActive);
        m_actSnapToGrid.setActive(bActive);
        m_actGridStyleSolid.setActive(bActive);
        m_actGridStyleDot.setActive(bActive);
        m_actCollapse.setActive(bActive);
        m_actExpand.setActive(bActive);
        m_actControlOrder.setActive(bActive);

        AppFrameworkManager.getInstance().setSelectionProvider(bActive ? this : null);
    }

    /**
     * Recomputes enabled and selected state for every action from m_aSelectedObjects, the job
     * flags, the run and validate states and the diagram panel. It runs after each selection
     * change and after the model, view, run and validate events handled by the listeners below, so
     * any new action needs a rule here to stay in step.
     */
    protected void updateActions()
    {
        super.updateActions();

        boolean bEditable = isEditable();
        // bOnePrimitive counts any single selected item, including links and sticky notes;
        // bOneObject also needs that item to be a SimpleObject, which most single-object actions
        // require.
        boolean bZeroObjects = m_aSelectedObjects.length == 0;
        boolean bOnePrimitive = m_aSelectedObjects.length == 1;
        boolean bOneObject = bOnePrimitive && m_aSelectedObjects[0] instanceof SimpleObject;
        // The all-of flags start true for a non-empty selection and are ANDed per item; an empty
        // selection leaves them false.
        boolean bSelectedDataObjects = !bZeroObjects;
        boolean bSelectedTransforms, bSelectedDataTransforms;
        bSelectedTransforms = bSelectedDataTransforms = !bZeroObjects;

        for (int iObject = 0; iObject < m_aSelectedObjects.length && bSelectedDataObjects; iObject++)
        {
            bSelectedDataObjects &= m_aSelectedObjects[iObject] instanceof IDataObject;
        }

        // Both transform flags are checked in one pass that stops once both are false. Example:
        // selection [transform A, table B] leaves both true after A and false after B.
        for (int iObject = 0; iObject < m_aSelectedObjects.length && (bSelectedDataTransforms || bSelectedTransforms); iObject++)
        {
            bSelectedTransforms &= m_aSelectedObjects[iObject] instanceof ITransform;
            bSelectedDataTransforms &= m_aSelectedObjects[iObject] instanceof IDataTransform;
        }

        // Requires setRunModel and setValidateModel to have been called; the state values are
        // compared as plain numbers below.
        int eRunState = getRunModel().getRunState();
        int eValidateState = getValidateModel().getValidateState();
        // When the job needs checkpoint restart code, the three partial run actions are disabled.
        boolean bCheckpointOn = m_mdlJob.getJob().isCPRJobCodeNeeded();
        // Start true and are ANDed over the selected transforms; they are read only together with
        // bSelectedTransforms.
        boolean bAllSelectedTransformsCodegenDisabled = true;
        boolean bAllSelectedTransformsCollectDiagnostics = true;

        if (bSelectedTransforms)
        {
            // Runs only when every selected item is an ITransform, so the cast cannot fail; the
            // loop stops once both flags are false.
            for (int i = 0; i < m_aSelectedObjects.length
                    && (bAllSelectedTransformsCodegenDisabled || bAllSelectedTransformsCollectDiagnostics); i++)
            {
                ITransform transform = (ITransform)m_aSelectedObjects[i];

                bAllSelectedTransformsCodegenDisabled &= !transform.isCodeGenerationEnabled();
                bAllSelectedTransformsCollectDiagnostics &= transform.isCollectingDiagnostics();
            }
        }

        // Single-item variants: exactly one SimpleObject that is also a data transform, or a
        // transform.
        boolean bSelectedDataTransform = bOneObject && bSelectedDataTransforms;
        boolean bSelectedTransform = bOneObject && bSelectedTransforms;
        boolean bAtLeastOneWorkTable = false;
        // Scans the single data transform's targets and stops at the first IWorkTable; the result
        // gates the large work tables toggle.
        if (bSelectedDataTransform)
        {
            IDataObject[] targetTables = ((IDataTransform)m_aSelectedObjects[0]).getDataTargets();
            for (int iWorkTable = 0; iWorkTable < targetTables.length; iWorkTable++)
            {
                if (targetTables[iWorkTable] instanceof IWorkTable)
                {
                    bAtLeastOneWorkTable = true;
                    break;
                }
            }
        }
        boolean bSelectedDataTransformWithWorkTables = bSelectedDataTransform && bAtLeastOneWorkTable;
        // Identity test against the job object, which is what the empty-selection and canvas paths
        // put in the array.
        boolean bMainJob = bOneObject && m_aSelectedObjects[0] == m_mdlJob.getJob();
        // Public type of the single object, or null otherwise; the equals calls on literals below
        // then give false.
        String sType = bOneObject ? ((SimpleObject)m_aSelectedObjects[0]).getPublicType() : null;
        boolean bSelectedTable = bOneObject && "Table".equals(sType);
        boolean bSelectedWorkTable = bOneObject && "WorkTable".equals(sType);
        boolean bControlLinkSelected = bOnePrimitive && m_aSelectedObjects[0] instanceof IControlLink;
        boolean bOneStickyNoteSelected = bOnePrimitive && m_aSelectedObjects[0] instanceof IDiagramStickyNote;
        boolean bStickyNoteCollapsed = bOneStickyNoteSelected && ((IDiagramStickyNote)m_aSelectedObjects[0]).isCollapsed();
        PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();
        // aPrimitives[0] is the node for m_aSelectedObjects[0] because selectionChanged fills the
        // array index for index from the same selection model; the cast is reached only when a
        // single data transform is selected.
        boolean bDataTransformCollapsed = bSelectedDataTransform && ((IDataTransformNode)aPrimitives[0]).isCollapsed();
        boolean bTransformWorkTableLink = false;
        // A single link from a data transform node to a work table node blocks delete.
        if (bOnePrimitive && m_aSelectedObjects[0] instanceof IDiagramLink)
        {
            IDiagramLink link = (IDiagramLink)m_aSelectedObjects[0];
            if (link.getFromNode() instanceof IDataTransformNode && link.getToNode() instanceof IWorkTableNode)
            {
                bTransformWorkTableLink = true;
            }
        }

        // All four flags stay false unless exactly one data transform is selected.
        boolean bAllSourcesEditable, bAllTargetsEditable, bAtLeastOneSource, bAtLeastOneTarget;
        bAllSourcesEditable = bAllTargetsEditable = bAtLeastOneSource = bAtLeastOneTarget = false;
        if (bSelectedDataTransform)
        {
            IDataTransform xfm = (IDataTransform)m_aSelectedObjects[0];
            ITable[] aSources = xfm.getSourceTables();
            // The all-editable flag starts true only when the list is non-empty, and the loop
            // stops at the first read-only table. Example: sources [editable, read-only] gives
            // bAtLeastOneSource true and bAllSourcesEditable false; no sources gives both false.
            bAtLeastOneSource = aSources.length > 0;
            bAllSourcesEditable = bAtLeastOneSource;
            for (int iSource = 0; iSource < aSources.length && bAllSourcesEditable; iSource++)
            {
                bAllSourcesEditable = aSources[iSource].isEditable();
            }

            ITable[] aTargets = xfm.getTargetTables();
            bAtLeastOneTarget = aTargets.length > 0;
            bAllTargetsEditable = bAtLeastOneTarget;
            for (int iTarget = 0; iTarget < aTargets.length && bAllTargetsEditable; iTarget++)
            {
                bAllTargetsEditable = aTargets[iTarget].isEditable();
            }
        }

        // Delete needs a non-empty, editable selection that is not the job alone, a control link,
        // or a data-transform-to-work-table link.
        m_actDelete.setEnabled(m_aSelectedObjects.length > 0 && isEditable() && !bTransformWorkTableLink
                && !bControlLinkSelected && !bMainJob);
        // Properties is enabled for one object or none; an empty array occurs only before the
        // first selectionChanged, because that method replaces an empty selection with the job.
        m_actProperties.setEnabled(bOneObject || bZeroObjects);
        m_actConnections.setEnabled(bEditable && bOneObject && !bMainJob);
        m_actReplace.setEnabled(bEditable && (bSelectedTable || bSelectedWorkTable));
        // The three partial run actions share one rule: run state 0 or 2, validate state not 1, no
        // checkpoint code, and a single transform for run-from and run-to or an all-transform
        // selection for run-selected.
        m_actRunFromSelected.setEnabled((eRunState == 0 || eRunState == 2)
                && eValidateState != 1 && bSelectedTransform && !bCheckpointOn);
        m_actRunSelected.setEnabled((eRunState == 0 || eRunState == 2)
                && eValidateState != 1 && bSelectedTransforms && !bCheckpointOn);
        m_actRunToSelected.setEnabled((eRunState == 0 || eRunState == 2)
                && eValidateState != 1 && bSelectedTransform && !bCheckpointOn);
        m_actCreateAsView.setEnabled(bEditable);
        m_actRegisterTable.setEnabled(bEditable && bSelectedWorkTable);
        m_actJobPropagateToBeginning.setEnabled(bEditable);
        m_actJobPropagateToEnd.setEnabled(bEditable);
        m_actJobPropagateDefault.setEnabled(bEditable);
        m_actJobMap.setEnabled(bEditable);
        m_actAutoPropagate.setEnabled(bEditable);
        m_actAutoMap.setEnabled(bEditable);
        m_actFromBeginningToEnd.setEnabled(bEditable);
        m_actFromEndToBeginning.setEnabled(bEditable);
        m_actCollectDiagnostics.setEnabled(bEditable);
        m_actCollectRuntimeStatistics.setEnabled(bEditable);
        // Table statistics can be toggled only while the job collects runtime statistics.
        m_actCollectTableStatistics.setEnabled(bEditable && m_mdlJob.getJob().isCollectingStatistics());
        m_actDisableCheckpoints.setEnabled(bEditable);
        m_actAssignAsRestartPoint.setEnabled(bEditable && bSelectedTransform);
        m_actTransformationsMap.setEnabled(bEditable && bSelectedDataTransforms);
        // Each propagation action needs exactly one data transform plus its own mix of source and
        // target conditions; these lines are the only readers of the four source and target flags.
        m_actPropagateToTargetsFromSources.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneSource
                && bAllTargetsEditable);
        m_actPropagateToTargetsFromBeginning.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable
                && bAllTargetsEditable);
        m_actPropagateToTargetsFromEnd.setEnabled(bEditable && bSelectedDataTransform && bAllTargetsEditable);
        m_actPropagateToSourcesFromTargets.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable
                && bAtLeastOneTarget);
        m_actPropagateToSourcesFromBeginning.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable);
        m_actPropagateToSourcesFromEnd.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable
                && bAllTargetsEditable);
        m_actPropagateFromTargetsToSources.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable
                && bAtLeastOneTarget);
        m_actPropagateFromTargetsToBeginning.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable
                && bAtLeastOneTarget);
        m_actPropagateFromTargetsToEnd.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneTarget);
        m_actPropagateFromSourcesToTargets.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneSource
                && bAllTargetsEditable);
        m_actPropagateFromSourcesToBeginning.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneSource);
        m_actPropagateFromSourcesToEnd.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneSource
                && bAllTargetsEditable);
        m_actExcludeFromRun.setEnabled(bEditable && bSelectedTransforms);
        m_actIncludeInPropagation.setEnabled(bEditable && bSelectedDataTransform);
        m_actIncludeInMapping.setEnabled(bEditable && bSelectedDataTransform);
        // The && stops before getSelectedDataTransformation is called unless a single data
        // transform is selected; in the selection path selectionChanged sets m_selectedObject from
        // that same single item when it is an IObject.
        m_actAddInputPort.setEnabled(bEditable && bSelectedDataTransform
                && getSelectedDataTransformation().isAddInputAvailable());
        m_actDeleteInputPort.setEnabled(bEditable && bSelectedDataTransform
                && getSelectedDataTransformation().isDeleteInputAvailable());
        m_actAddOutputPort.setEnabled(bEditable && bSelectedDataTransform
                && getSelectedDataTransformation().isAddOutputAvailable());
        m_actDeleteOutputPort.setEnabled(bEditable && bSelectedDataTransform
                && getSelectedDataTransformation().isDeleteOutputAvailable());
        m_actAddWorkTable.setEnabled(bEditable && bSelectedDataTransform
                && getSelectedDataTransformation().isAddWorkTableAvailable());
        // Large work tables is not gated on editability, only on a single data transform with at
        // least one work table target.
        m_actLargeWorkTables.setEnabled(bSelectedDataTransformWithWorkTables);
        m_actAddStickyNote.setEnabled(bEditable);
        m_actPopupAddStickyNote.setEnabled(bEditable);
        // Close and open are mutually exclusive for one sticky note: close while expanded, open
        // while collapsed.
        m_actCloseStickyNote.setEnabled(bOneStickyNoteSelected && bEditable && !bStickyNoteCollapsed);
        m_actOpenStickyNote.setEnabled(bOneStickyNoteSelected && bEditable && bStickyNoteCollapsed);
        m_actStickyNoteColorYellow.setEnabled(bOneStickyNoteSelected && bEditable);
        m_actStickyNoteColorBlue.setEnabled(bOneStickyNoteSelected && bEditable);
        m_actStickyNoteColorPink.setEnabled(bOneStickyNoteSelected && bEditable);

        // The ITable cast runs only when a table or work table is the single object; it reads
        // getSelectedObject, the last single IObject recorded by selectionChanged.
        m_actCreateAsView.setSelected((bSelectedTable || bSelectedWorkTable)
                && ((ITable)getSelectedObject()).isView());
        m_actCollectRuntimeStatistics.setSelected(m_mdlJob.getJob().isCollectingStatistics());
        m_actCollectTableStatistics.setSelected(m_mdlJob.getJob().isCollectingTableStatistics());
        m_actAutoMap.setSelected(m_mdlJob.getJob().isMappingAutomatically());
        m_actAutoPropagate.setSelected(m_mdlJob.getJob().isPropagatingAutomatically());
        // FromBeginningToEndAction writes 0 and FromEndToBeginningAction writes 1; a job holding
        // any other value selects neither radio item.
        m_actFromBeginningToEnd.setSelected(m_mdlJob.getJob().getAutomaticPropagationDirection() == 0);
        m_actFromEndToBeginning.setSelected(m_mdlJob.getJob().getAutomaticPropagationDirection() == 1);
        m_actDisableCheckpoints.setSelected(m_mdlJob.getJob().isDisableCheckpoints());
        m_actAssignAsRestartPoint.setSelected(bSelectedTransform
                && ((ITransform)getSelectedObject()).isCheckpointEnabled());
        // With transforms selected the toggle shows whether all of them collect diagnostics;
        // otherwise it shows the job's setting.
        boolean bCollectDiagnostics = bSelectedTransforms ? bAllSelectedTransformsCollectDiagnostics
                : m_mdlJob.getJob().isCollectingDiagnostics();
        m_actCollectDiagnostics.setSelected(bCollectDiagnostics);
        // Exclude from run shows selected only when every selected transform has code generation
        // off.
        m_actExcludeFromRun.setSelected(bSelectedTransforms && bAllSelectedTransformsCodegenDisabled);
        m_actIncludeInPropagation.setSelected(bSelectedDataTransform
                && getSelectedDataTransformation().isIncludedInPropagation());
        m_actIncludeInMapping.setSelected(bSelectedDataTransform
                && getSelectedDataTransformation().isIncludedInMapping());
        // Shows selected while the single transform node is expanded and has work table targets.
        m_actLargeWorkTables.setSelected(!bDataTransformCollapsed && bSelectedDataTransformWithWorkTables);
        // Collapse and expand mirror one panel flag, so exactly one of them is selected.
        m_actCollapse.setSelected(isCollapsed());
        m_actExpand.setSelected(!isCollapsed());

        // getFlowDirection must not return null here, since equals is called on its result.
        m_actBottomToTop.setSelected(getFlowDirection().equals("Up"));
        m_actTopToBottom.setSelected(getFlowDirection().equals("Down"));
        m_actLeftToRight.setSelected(getFlowDirection().equals("Right"));

        // Only a single sticky note updates the color toggles; other selections leave them as they
        // were.
        if (bOneStickyNoteSelected)
            setSelectedStickyNoteColor();
    }

    /**
     * Loads the job in a background operation with job model events off and the diagram model
     * marked as loading, then runs both version checks and reports dropped or cleaned-up items.
     * The previous in-load flag is restored in finally, while model events are turned back on only
     * when no version check refused the job.
     */
    public boolean load()
    {
        m_mdlJob.setModelEventsEnabled(false);
        // Saved so the finally block restores the caller's in-load state rather than forcing
        // false.
        boolean inLoad = getDiagramPanel().getDiagramModel().isInLoad();
        getDiagramPanel().getDiagramModel().setInLoad(true);

        // Cleared by each version-check refusal; the finally block then leaves job model events
        // disabled.
        boolean bModelEvents = true;

        try
        {
            DiagramTab.LoadRunnable run = new LoadRunnable();
            OpRequestUI op = new OpRequestUI();

            op.setTitle(getName());
            op.setMessage(bundle.getString("DiagramTab.Loading.txt"));
            // Runs LoadRunnable, which reports success through wasSuccessful instead of throwing
            // for the exceptions it handles.
            op.execute(run);

            String sJobName = m_mdlJob.getJob().getName();
            // The job name also names the print title and the exported image file, e.g. a job
            // named Daily gives Daily.png.
            setPrintJobTitle(sJobName);
            setGIFFileName(sJobName + ".png");

            // openJobVersionLessThanApplicationVersion handles a job newer than the application
            // and runs first; openJobVersionGreaterThanApplicationVersion, for an older job, runs
            // second.
            if (!openJobVersionLessThanApplicationVersion())
            {
                bModelEvents = false;
                return false;
            }

            if (!openJobVersionGreaterThanApplicationVersion())
            {
                bModelEvents = false;
                return false;
            }

            // Three name lists from the job: invalid transformation steps, missing data objects
            // and transforms cleaned up; they are joined into one buffer in that order.
            List badTrans = m_mdlJob.getJob().getInvalidTransformationStepsList();
            List missingData = m_mdlJob.getJob().getMissingDataObject();
            List cleanedUpTransforms = m_mdlJob.getJob().getTransformNamesCleanedUp();

            // All three loops append to this one buffer: the first name is preceded by a newline
            // and each later one by a comma and newline. Example: transforms [T1] and data objects
            // [D1] give newline T1 comma newline D1.
            StringBuffer names = new StringBuffer();
            Iterator iterNames;
            String name;

            // display the transforms removed
            if (!badTrans.isEmpty())
            {
                iterNames = badTrans.iterator();

                while (iterNames.hasNext())
                {
                    if (names != null && names.length() > 0)
                        names.append(",\n");
                    else
                        names.append("\n");

                    name = (String)iterNames.next();
                    names.append(name);
                }
            }

            // display the dataobjects removed
            if (!missingData.isEmpty())
            {
                iterNames = missingData.iterator();

                while (iterNames.hasNext())
                {
                    if (names != null && names.length() > 0)
                        names.append(",\n");
                    else
                        names.append("\n");

                    name = (String)iterNames.next();
                    names.append(name);
                }
            }

            // display the transforms cleaned up
            if (!cleanedUpTransforms.isEmpty())
            {
                iterNames = cleanedUpTransforms.iterator();

                while (iterNames.hasNext())
                {
                    if (names != null && names.length() > 0)
                        names.append(",\n");
                    else
                        names.append("\n");

                    name = (String)iterNames.next();

                    names.append(name);
                }
            }

            // && binds tighter than ||, so: with no missing data objects, the transforms-removed
            // warning shows when either transform list is non-empty and nothing shows otherwise;
            // missing data objects with both transform lists empty show the data objects warning;
            // missing data objects plus any transform names show the job changes warning. Each
            // warning gets the full joined list.
            if (cleanedUpTransforms.isEmpty() && badTrans.isEmpty() || missingData.isEmpty())
            {
                if (!missingData.isEmpty())
                {
                    MessageUtil.displayMessage(bundle.formatString("DiagramTab.Warning.DataObjects.fmt", names));
                }
                else if (!cleanedUpTransforms.isEmpty() || !badTrans.isEmpty())
                {
                    MessageUtil.displayMessage(bundle.formatString("DiagramTab.Warning.TransfRemoved.fmt", names));
                }
            }
            else
            {
                MessageUtil.displayMessage(bundle.formatString("DiagramTab.Warning.JobChanges.fmt", names));
            }
            // Refreshes action states for the loaded job; this is reached only when both version
            // checks passed.
            this.updateActions();

            // Warnings do not change the result; only LoadRunnable's success flag does.
            return run.wasSuccessful();
        }
        finally
        {
            // Left disabled when a version check refused the job.
            if (bModelEvents)
            {
                m_mdlJob.setModelEventsEnabled(true);
            }
            getDiagramPanel().getDiagramModel().setInLoad(inLoad);

            Workspace.getDefaultLogger().debug("COMPLETE!!");
        }
    }

    /**
     * Returns false only if the job's version is lower than the application's, the older-version
     * warning is turned on, and the user gives answer No at the prompt. Every other case returns
     * true, including when compatibility checking is off, when there is no job, and when the job
     * version is 0.
     */
    public boolean openJobVersionGreaterThanApplicationVersion()
    {
        boolean bGreater = true;

        if (!Workspace.getWorkspace().getCheckJobCompatibility())
            return true;

        if (m_mdlJob.getJob() == null)
            return true;
        double jobVersion = m_mdlJob.getJob().getDISVersion();
        if (jobVersion == 0)
            return true;// no version check for jobs without a version

        double applicationVersion = Workspace.getWorkspace().getApplicationVersionNumber();
        // Double.toString renders the application version, e.g. 4.2 gives 4.2; the single value
        // 4.91 is rewritten to 4.910 before it is shown and stripped from the application name.
        String appVersion = Double.toString(Workspace.getWorkspace().getApplicationVersionNumber());
        appVersion = (appVersion.equals("4.91") ? "4.910" : appVersion);

        // Strictly lower only: equal versions skip the warning.
        if (jobVersion < applicationVersion)
        {
            bGreater = false;

            String appName = Workspace.getWorkspace().getApplicationName();

            // Application name can have product and version numbers, we only want product
            // for this purpose
            if (appName == null)
            {
                appName = "";
            }
            else
            {
                // replaceAll takes appVersion as a regular expression; for example, the name
                // Studio 4.2 with version 4.2 becomes Studio with its trailing space kept.
                appName = appName.replaceAll(appVersion, "");
            }

            // With the warning preference off an older job opens without any prompt.
            if (isUserPreferenceToWarningOnOlderVersionIssue())
            {
                String sTitle = bundle.getString("DiagramTab.JobVersionWarningTitle.txt");
                int eAnswer = MessageUtil.displayMessage(bundle.formatString(
                        "DiagramTab.JobVersionVsApplicationVersion.txt", m_mdlJob.getJob().getName(), appName,
                        Double.toString(m_mdlJob.getJob().getDISVersion().doubleValue()), appVersion), sTitle,
                        JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

                // Only answer No blocks the open. Any other answer, including closing the dialog,
                // lets the job open.
                if (eAnswer == JOptionPane.NO_OPTION)
                {
                    return false;
                }
            }
            return true;
        }

        return bGreater;
    }

    /**
     * Handles a job version higher than the application's. If the error preference is on, the user
     * sees an error and the job is always refused. If it is off, the user gets the same yes/no
     * warning as for an older job, and answer No refuses it.
     */
    public boolean openJobVersionLessThanApplicationVersion()
    {
        boolean bLess = true;

        if (!Workspace.getWorkspace().getCheckJobCompatibility())
            return true;

        if (m_mdlJob.getJob() == null)
            return true;

        double jobVersion = m_mdlJob.getJob().getDISVersion();
        if (jobVersion == 0)
            return true;// no version check for jobs without a version

        double applicationVersion = Workspace.getWorkspace().getApplicationVersionNumber();
        // Same version string handling as the older-version check.
        String appVersion = Double.toString(Workspace.getWorkspace().getApplicationVersionNumber());
        appVersion = (appVersion.equals("4.91") ? "4.910" : appVersion);

        // Strictly higher only; an equal version falls through to return true.
        if (jobVersion > applicationVersion)
        {
            bLess = false;

            String appName = Workspace.getWorkspace().getApplicationName();

            // Application name can have product and version numbers, we only want product
            // for this purpose
            if (appName == null)
            {
                appName = "";
            }
            else
            {
                appName = appName.replaceAll(appVersion, "");
            }

            // Error preference on: one error dialog, then refusal whatever the user clicks.
            if (isUserPreferenceToErrorOnNewerVersionIssue())
            {
                String sTitle = bundle.getString("DiagramTab.JobVersionErrorTitle.txt");
                MessageUtil.displayMessage(bundle.formatString(
                        "DiagramTab.JobVersionNewerThanApplicationVersionError.txt", m_mdlJob.getJob().getName(),
                        appName, Double.toString(m_mdlJob.getJob().getDISVersion().doubleValue()), appVersion), sTitle,
                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);

                return false;
            }
            else
            {
                // Error preference off: the same yes/no warning text as the older-job case, where
                // only No refuses.
                String sTitle = bundle.getString("DiagramTab.JobVersionWarningTitle.txt");
                int eAnswer = MessageUtil.displayMessage(bundle.formatString(
                        "DiagramTab.JobVersionVsApplicationVersion.txt", m_mdlJob.getJob().getName(), appName,
                        Double.toString(m_mdlJob.getJob().getDISVersion().doubleValue()), appVersion), sTitle,
                        JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

                if (eAnswer == JOptionPane.NO_OPTION)
                {
                    return false;
                }
                return true;
            }
        }

        return bLess;
    }

    /**
     * Saves in a background operation with job model events off; the finally block turns them back
     * on whether or not saving succeeded, and the result is SaveRunnable's success flag.
     */
    public boolean save()
    {
        m_mdlJob.setModelEventsEnabled(false);

        try
        {
            SaveRunnable run = new SaveRunnable();
            OpRequestUI op = new OpRequestUI();

            op.setTitle(m_mdlJob.getJob().getName());
            op.setMessage(bundle.getString("DiagramTab.Saving.txt"));
            op.execute(run);

            return run.wasSuccessful();
        }
        finally
        {
            m_mdlJob.setModelEventsEnabled(true);
        }
    }

    /**
     * Selection listeners share the inherited listenerList, keyed by their class so other listener
     * types stored there are unaffected.
     */
    public void addSelectionChangedListener(WsSelectionChangedListener lsnr)
    {
        listenerList.add(WsSelectionChangedListener.class, lsnr);
    }

    public void removeSelectionChangedListener(WsSelectionChangedListener lsnr)
    {
        listenerList.remove(WsSelectionChangedListener.class, lsnr);
    }

    /**
     * Returns the tab's own array, not a copy; ActionContext reads the selection through this
     * method.
     */
    public Object[] getSelectedObjects()
    {
        return m_aSelectedObjects;
    }

    /**
     * Maps the panel's selected primitives to model objects index for index: nodes give their
     * model object, links and sticky notes stay as primitives. A single IObject or sticky note is
     * remembered for the single-item actions, an empty selection becomes the job, then listeners
     * are told and the actions refreshed.
     */
    private void selectionChanged()
    {
        PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();
        m_aSelectedObjects = new Object[aPrimitives.length];

        for (int iPrimitive = 0; iPrimitive < aPrimitives.length; iPrimitive++)
        {
            if (aPrimitives[iPrimitive] instanceof IDiagramNode)
            {
                m_aSelectedObjects[iPrimitive] = ((IDiagramNode)aPrimitives[iPrimitive]).getObject();
            }
            else
            {
                m_aSelectedObjects[iPrimitive] = aPrimitives[iPrimitive];
            }
        }
        // With two or more items neither remembered field changes, so both keep their previous
        // values.
        if (m_aSelectedObjects.length == 1 && m_aSelectedObjects[0] instanceof IObject)
            setSelectedObject((IObject)m_aSelectedObjects[0]);
        else if (m_aSelectedObjects.length == 1 && m_aSelectedObjects[0] instanceof IDiagramStickyNote)
            setSelectedStickyNote((IDiagramStickyNote)m_aSelectedObjects[0]);
        else if (m_aSelectedObjects.length == 0)
        {
            // An empty selection stands for the job, so job-level actions apply when nothing is
            // picked.
            m_aSelectedObjects = new Object[] { m_mdlJob.getJob() };
        }

        // Listeners are notified first, then the actions are refreshed from the same array.
        fireSelectionChangedEvent();
        updateActions();
    }

    /**
     * Takes a snapshot of the registered listeners and sends one shared event to each; with none
     * registered no event is created.
     */
    private void fireSelectionChangedEvent()
    {
        WsSelectionChangedListener[] aListeners = (WsSelectionChangedListener[])listenerList.getListeners(WsSelectionChangedListener.class);

        if (aListeners.length == 0)
        {
            return;
        }

        WsSelectionChangedEvent ev = new WsSelectionChangedEvent(this);

        for (int iListener = 0; iListener < aListeners.length; iListener++)
        {
            aListeners[iListener].selectionChanged(ev);
        }
    }

    /**
     * Swaps the run model: detaches the listener from the old model, attaches it to the new one,
     * and passes the new model or null to the panel. Calling it twice with the same model detaches
     * then reattaches the listener.
     */
    public void setRunModel(RunModel mdlRun)
    {
        if (m_mdlRun != null)
        {
            m_mdlRun.removeListener(m_lsnrRun);
        }

        m_mdlRun = mdlRun;

        if (m_mdlRun != null)
        {
            m_mdlRun.addListener(m_lsnrRun);
        }
        getDiagramPanel().setRunModel(mdlRun);
    }

    public RunModel getRunModel()
    {
        return m_mdlRun;
    }

    /**
     * Same swap as setRunModel, for the validate model and its listener.
     */
    public void setValidateModel(ValidateModel mdlValidate)
    {
        if (m_mdlValidate != null)
        {
            m_mdlValidate.removeListener(m_lsnrValidate);
        }

        m_mdlValidate = mdlValidate;

        if (m_mdlValidate != null)
        {
            m_mdlValidate.addListener(m_lsnrValidate);
        }
        getDiagramPanel().setValidateModel(mdlValidate);
    }

    public ValidateModel getValidateModel()
    {
        return m_mdlValidate;
    }

    /**
     * Refreshes actions when the run model reports a run state change, since the partial run
     * actions depend on that state; individual run events are ignored.
     */
    private class RunJobModelListener implements RunModelListener
    {
        public void modelChanged(RunModelEvent ev)
        {
            String sType = ev.getType();

            if (sType == "RunStateChanged")
            {
                updateActions();
            }
        }

        public void runEventHappened(RunEvent ev)
        {
        }
    }

    /**
     * Refreshes actions when the validate state changes, for the same run action rule; individual
     * validate events are ignored.
     */
    private class ValidateJobModelListener implements ValidateModelListener
    {
        public void modelChanged(ValidateModelEvent ev)
        {
            String sType = ev.getType();

            if (sType == "ValidateStateChanged")
            {
                updateActions();
            }
        }

        public void validateEventHappened(ValidateEvent ev)
        {
        }
    }

    public void setSASAppServer(WsAppServer srvrSASApp)
    {
        m_srvrSASApp = srvrSASApp;
    }

    public WsAppServer getSASAppServer()
    {
        return m_srvrSASApp;
    }

    /**
     * Installs an outer toolbar at the top of the tab's BorderLayout: the same instance is a
     * no-op, a different one replaces the old, and null only removes it.
     */
    public void setToolBar(JToolBar tools)
    {
        if (m_tools == tools)
        {
            return;
        }

        if (m_tools != null)
        {
            remove(m_tools);
        }

        // The assignment inside the test stores the new toolbar before it is checked, so m_tools
        // is updated even when tools is null.
        if ((m_tools = tools) != null)
        {
            add(m_tools, BorderLayout.NORTH);
        }
    }

    public JToolBar getToolBar()
    {
        return m_tools;
    }

    /**
     * Requires setToolBar to have installed a toolbar first.
     */
    public void setToolBarVisible(boolean bVisible)
    {
        m_tools.setVisible(bVisible);
    }

    public boolean isToolBarVisible()
    {
        return m_tools.isVisible();
    }

    /**
     * Visibility is set by storing the flag under the panel toggle action's selected key, then
     * revalidating the scroll view so its layout picks up the change.
     */
    private void setDiagramToolBarVisible(boolean bVisible)
    {
        getDiagramPanel().getAction("ACTION_TOGGLE_TOOLBAR").putValue("pfdAbstractAction.selected",
                bVisible);
        getScrollComponent().revalidate();
    }

    /**
     * Reads the same action value; an unset value counts as hidden.
     */
    public boolean isDiagramToolBarVisible()
    {
        Boolean bValue = (Boolean)getDiagramPanel().getAction("ACTION_TOGGLE_TOOLBAR").getValue("pfdAbstractAction.selected");

        return bValue == null ? false : bValue.booleanValue();
    }

    private String getFlowDirection()
    {
        return getDiagramPanel().getFlowDirection();
    }

    private void setFlowDirection(String sFlowDirection)
    {
        getDiagramPanel().setFlowDirection(sFlowDirection);
    }

    /**
     * Same-instance calls return early; no event is fired either way.
     */
    private void setSelectedStickyNote(IDiagramStickyNote note)
    {
        if (m_selectedStickyNote == note)
            return;
        m_selectedStickyNote = note;
    }

    private void setSelectedObject(IObject obj)
    {
        if (m_selectedObject == obj)
            return;
        m_selectedObject = obj;
    }

    private IObject getSelectedObject()
    {
        return m_selectedObject;
    }

    public boolean isDeleting()
    {
        return m_bDeleting;
    }

    /**
     * Marks the tab as deleting around the panel's delete; the finally block clears the flag even
     * if deletion throws.
     */
    public void delete()
    {
        m_bDeleting = true;
        try
        {
            getDiagramPanel().delete();
        }
        finally
        {
            m_bDeleting = false;
        }
    }

    private void closeStickyNote()
    {
        getDiagramPanel().closeStickyNote();
    }

    private void openStickyNote()
    {
        getDiagramPanel().openStickyNote();
    }

    private void registerTable()
    {
        getDiagramPanel().registerTable();
    }

    private void selectAll()
    {
        getDiagramPanel().selectAll();
    }

    /**
     * Asks the panel to select the nodes that show obj.
     */
    public void selectObject(IObject obj)
    {
        getDiagramPanel().selectNodes(obj);
    }

    public void setModeOnTransformNodes(int eMode)
    {
        getDiagramPanel().setModeOnTransformNodes(eMode);
    }

    public IDiagramNode[] findNodes(IObject obj)
    {
        return getDiagramPanel().findNodes(obj);
    }

    /**
     * Opens the checkpoint setup panel for the job in a resizable dialog with its own help topic;
     * ModelListener calls this when a transform becomes a restart point while either the alternate
     * temporary library or the checkpoint state library of the job is null.
     */
    public void showCheckpointSetupDialog()
    {
        CheckpointSetupPanel pnl = new CheckpointSetupPanel(m_mdlJob.getJob());
        String sTitle = bundle.getString("CheckpointSetupPanel.Title.txt");
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
        dlg.setResizable(true);
        dlg.setHelpProduct("wdb");
        dlg.setHelpTopic("checkpoint_setup_window");
        dlg.show();
    }

    /**
     * Chooses the dialog by type, in order: a job transform shows its inner job, a job shows its
     * own model's dialog, and anything else goes through the node adapter for the object,
     * returning early when there is none. Afterwards any changed data objects are saved at once.
     */
    public void showPropertiesDialog(IComplexPersistableObject obj)
    {
        if (obj instanceof JobTransformModel)
        {
            AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(),
                    ((JobTransformModel)obj).getInnerJob());
        }
        else if (obj instanceof IJob)
        {
            AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), obj.getModel(),
                    obj);
        }
        else
        {
            IDiagramNodeAdapter adapter = getDiagramPanel().getDiagramModel().getAdapter(obj);

            if (adapter == null)
            {
                return;
            }

            adapter.showPropertiesDialog(Workspace.getWorkspace());
        }

        // Changed data objects are saved in a background operation with events off; in finally an
        // UnableToUndoUndoable edit is added when undo is supported and events come back on, both
        // even if saving fails.
        if (m_mdlJob.areAnyDataObjectsChanged())
        {
            SaveDataObjectsRunnable run = new SaveDataObjectsRunnable(m_mdlJob);
            m_mdlJob.setModelEventsEnabled(false);

            try
            {
                OpRequestUI op = new OpRequestUI();
                op.setTitle(bundle.getString("DiagramTab.SavingChanges.txt"));
                op.setMessage(bundle.getString("DiagramTab.Saving.txt"));
                op.execute(run);
            }
            finally
            {
                if (m_mdlJob.isUndoSupported())
                {
                    m_mdlJob.getUndoManager().addEdit(new ModelUIUtilities.UnableToUndoUndoable(m_mdlJob));
                }
                m_mdlJob.setModelEventsEnabled(true);
            }
        }
    }

    /**
     * Creates a note in the user's preferred color at the saved click point; the point goes
     * through ViewToModel before it is used as the note's position, and the note is expanded after
     * it joins the diagram.
     */
    private void addStickyNote()
    {
        IDiagramStickyNote note = new StickyNoteNode();
        note.setNoteStyleContext(DiagramPanel.getUserPreferenceForStickyNoteColor());

        // The two add actions set this point first: the toolbar action uses a new Point at the
        // origin, the popup action uses the clicked point.
        Point pt = getSavedClickedPoint();
        getDiagramPanel().ViewToModel(pt);

        getDiagramPanel().addStickyNote(note, pt);
        note.expand();
    }

    public WAPanel getPanel()
    {
        return this;
    }

    /**
     * Duplicates are kept, so a referrer added twice needs two removals before cleanup runs.
     */
    public void addReference(Object referrer)
    {
        m_lReferences.add(referrer);
        Workspace.getDefaultLogger().debug("Reference added to " + this + ": " + referrer);
    }

    /**
     * Removes one occurrence of the referrer; an unknown referrer throws IllegalStateException,
     * and removing the last one calls saveSettingsAndCleanUp.
     */
    public void removeReference(Object referrer)
    {
        if (!m_lReferences.remove(referrer))
        {
            throw new IllegalStateException("Attempt to remove a reference that does not exist: " + referrer);
        }

        Workspace.getDefaultLogger().debug("Reference removed from " + this + ": " + referrer);

        if (m_lReferences.isEmpty())
        {
            saveSettingsAndCleanUp();
        }
    }

    /**
     * Shares no actions; the returned array is always empty.
     */
    public WsAbstractAction[] getSharedActions()
    {
        return new WsAbstractAction[] {};
    }

    public void addDebugListener(DebugEventListener lsnr)
    {
        m_lDebugListeners.add(lsnr);
    }

    public void removeDebugListener(DebugEventListener lsnr)
    {
        m_lDebugListeners.remove(lsnr);
    }

    /**
     * Sends one DebugEvent carrying the type string to each debug listener in registration order;
     * the three run actions call it with their own type strings.
     */
    private void fireDebugEvent(String type)
    {
        if (m_lDebugListeners == null)
        {
            return;
        }

        DebugEvent ev = new DebugEvent(this, type);
        for (int iListener = 0; iListener < m_lDebugListeners.size(); iListener++)
        {
            ((DebugEventListener)m_lDebugListeners.get(iListener)).debugActionTriggered(ev);
        }
    }

    public void addDrillListener(DrillListener lsnr)
    {
        m_lDrillListeners.add(lsnr);
    }

    public void removeDrillListener(DrillListener lsnr)
    {
        m_lDrillListeners.remove(lsnr);
    }

    /**
     * Wraps source and target in one DrillEvent and passes it to each drill listener in order.
     */
    private void fireDrillEvent(DrillableComponent cmpSource, DrillComponent cmpTarget)
    {
        DrillEvent ev = new DrillEvent(cmpSource, cmpTarget);
        for (int iListener = 0; iListener < m_lDrillListeners.size(); iListener++)
        {
            DrillListener lsnr = (DrillListener)m_lDrillListeners.get(iListener);

            lsnr.drilled(ev);
        }
    }

    /**
     * True only for a single selected item that is the job object itself; the SimpleObject test
     * comes before the identity test.
     */
    private boolean isContextForMainJob(WsActionContextInterface context)
    {
        Object[] aObjects = context.getSelectedObjects();
        return aObjects.length == 1 && aObjects[0] instanceof SimpleObject && aObjects[0] == m_mdlJob.getJob();
    }

    private boolean isContextForType(WsActionContextInterface context, String sType)
    {
        return isContextForTypes(context, new String[] { sType });
    }

    /**
     * True when the selection is non-empty and every item is a SimpleObject whose public type is
     * one of aTypes. Example: types Table and WorkTable with [Table, WorkTable] gives true, with
     * [Table, Job] false, and with a link false.
     */
    private boolean isContextForTypes(WsActionContextInterface context, String[] aTypes)
    {
        Object[] aObjects = context.getSelectedObjects();
        if (aObjects.length == 0)
        {
            return false;
        }

        boolean bFound;

        for (int iObject = 0; iObject < aObjects.length; iObject++)
        {
            if (!(aObjects[iObject] instanceof SimpleObject))
            {
                return false;
            }

            String sType = ((SimpleObject)aObjects[iObject]).getPublicType();

            bFound = false;

            // The inner loop stops at the first matching type.
            for (int iType = 0; iType < aTypes.length && !bFound; iType++)
            {
                bFound = aTypes[iType].equals(sType);
            }

            if (!bFound)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * True when the selection is non-empty and every item is an ITransform.
     */
    private boolean isContextForTransformations(WsActionContextInterface context)
    {
        Object[] aObjects = context.getSelectedObjects();
        if (aObjects.length == 0)
        {
            return false;
        }

        for (int iObject = 0; iObject < aObjects.length; iObject++)
        {
            if (!(aObjects[iObject] instanceof ITransform))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Like the transform check, but every item must be an IDataTransform and any JobTransformModel
     * among them rejects the context.
     */
    private boolean isContextForDataTransformations(WsActionContextInterface context)
    {
        Object[] aObjects = context.getSelectedObjects();
        if (aObjects.length == 0)
        {
            return false;
        }

        for (int iObject = 0; iObject < aObjects.length; iObject++)
        {
            if (!(aObjects[iObject] instanceof IDataTransform))
            {
                return false;
            }
            else if (aObjects[iObject] instanceof JobTransformModel)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Single-item form: exactly one IDataTransform that is not a JobTransformModel.
     */
    private boolean isContextForDataTransformation(WsActionContextInterface context)
    {
        Object[] aObjects = context.getSelectedObjects();
        return aObjects.length == 1 && aObjects[0] instanceof IDataTransform
                && !(aObjects[0] instanceof JobTransformModel);
    }

    /**
     * Casts the last single IObject; callers must ensure it is a data transform, which
     * updateActions does by enabling these actions only for one selected data transform.
     */
    private IDataTransform getSelectedDataTransformation()
    {
        return (IDataTransform)getSelectedObject();
    }

    private IDiagramStickyNote getSelectedStickyNote()
    {
        return m_selectedStickyNote;
    }

    /**
     * Collapse and expand both write the panel's one collapse flag; setExpand passes the inverse.
     */
    private void setCollapse(boolean bVisible)
    {
        getDiagramPanel().setCollapse(bVisible);
    }

    private boolean isCollapsed()
    {
        return getDiagramPanel().isCollapsed();
    }

    private void setExpand(boolean bVisible)
    {
        getDiagramPanel().setCollapse(!bVisible);
    }

    private boolean isExpanded()
    {
        return !getDiagramPanel().isCollapsed();
    }

    private void setControlOrderVisible(boolean bVisible)
    {
        getDiagramPanel().setControlOrderVisible(bVisible);
    }

    private boolean isControlOrderVisible()
    {
        return getDiagramPanel().isControlOrderVisible();
    }

    private void setShowGrid(boolean bShowGrid)
    {
        getDiagramPanel().setShowGrid(bShowGrid);
    }

    private boolean isShowGrid()
    {
        return getDiagramPanel().isShowGrid();
    }

    public void setDropLocation(Point location)
    {
        getDiagramPanel().setDropLocation(location);
    }

    private void doAutoLayout()
    {
        getDiagramPanel().updateLayout();
    }

    /**
     * Selects the color toggle matching the note's style name; an unknown style changes nothing,
     * and the other toggles are not cleared by this method.
     */
    private void setSelectedStickyNoteColor()
    {
        IDiagramStickyNote note = getSelectedStickyNote();
        if (note != null)
        {
            if (note.getNoteStyleContext().equals("NoteStyleYellow"))
                m_actStickyNoteColorYellow.setSelected(true);
            else if (note.getNoteStyleContext().equals("NoteStyleBlue"))
                m_actStickyNoteColorBlue.setSelected(true);
            else if (note.getNoteStyleContext().equals("NoteStylePink"))
                m_actStickyNoteColorPink.setSelected(true);
        }
    }

    /**
     * Syncs the zoom toggles with a numeric scale from the view. Exact matches on 2.0, 1.5, 1,
     * 0.75, 0.5, 0.25 and 0.1 select that preset; anything else, e.g. 0.8, clears the preset
     * toggles and selects custom. A preset match does not clear the others.
     */
    public void setZoom(double iZoom)
    {
        if (iZoom == 2.0)
            m_actZoom200.setSelected(true);
        else if (iZoom == 1.5)
            m_actZoom150.setSelected(true);
        else if (iZoom == 1)
            m_actZoom100.setSelected(true);
        else if (iZoom == .750)
            m_actZoom75.setSelected(true);
        else if (iZoom == .5)
            m_actZoom50.setSelected(true);
        else if (iZoom == .25)
            m_actZoom25.setSelected(true);
        else if (iZoom == .1)
            m_actZoom10.setSelected(true);
        else
        {
            m_actZoom10.setSelected(false);
            m_actZoom25.setSelected(false);
            m_actZoom50.setSelected(false);
            m_actZoom100.setSelected(false);
            m_actZoom150.setSelected(false);
            m_actZoom200.setSelected(false);
            m_actZoom75.setSelected(false);
            m_actZoomCustom.setSelected(true);
        }

    }

    /**
     * Sends a zoom string to the panel, then marks custom for the three fit modes or when the zoom
     * the panel reports back is none of the preset strings. Example: 1 reported back as 1 leaves
     * the toggles alone.
     */
    private void setZoom(String sZoom)
    {
        getDiagramPanel().setZoom(sZoom);
        if (sZoom.equals("FitBoth") || sZoom.equals("FitHeight") || sZoom.equals("FitWidth"))
        {
            m_actZoomCustom.setSelected(true);
        }
        else
        {
            if (!(getZoom().equals("2.0") || getZoom().equals("1.5") || getZoom().equals("1") || getZoom().equals(".75")
                    || getZoom().equals(".5") || getZoom().equals(".25") || getZoom().equals(".1")))
            {
                m_actZoomCustom.setSelected(true);
            }
        }
    }

    protected void installDefaults()
    {

    }

    private String getZoom()
    {
        return getDiagramPanel().getZoom();
    }

    /**
     * Grid snapping lives on the panel; SnapToGridAction reads it once at construction.
     */
    public void setSnapToGrid(boolean bSnapToGrid)
    {
        getDiagramPanel().setSnapToGrid(bSnapToGrid);
    }

    public boolean isSnapToGrid()
    {
        return getDiagramPanel().isSnapToGrid();
    }

    private void setGridStyle(int iGridStyle)
    {
        getDiagramPanel().setGridStyle(iGridStyle);
    }

    private int getGridStyle()
    {
        return getDiagramPanel().getGridStyle();
    }

    /**
     * Opens the properties dialog for the first selected item, or for the job when nothing is
     * selected.
     */
    private class PropertiesAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropertiesAction()
        {
            super(bundle, "DiagramTab.Action.Properties", 16);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:Properties"));
            setMenuSupportId("Edit:Properties");
        }

        public void actionPerformed(ActionEvent ev)
        {
            IComplexPersistableObject obj = m_aSelectedObjects.length == 0 ? (IComplexPersistableObject)m_mdlJob.getJob()
                    : (IComplexPersistableObject)m_aSelectedObjects[0];
            showPropertiesDialog(obj);
        }

        /**
         * Valid when every selected item is a SimpleObject; an empty selection also passes.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            Object[] aObjects = context.getSelectedObjects();

            for (int iObject = 0; iObject < aObjects.length; iObject++)
            {
                if (!(aObjects[iObject] instanceof SimpleObject))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Expands a collapsed sticky note; offered only for exactly one selected sticky note.
     */
    private class OpenStickyNoteAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public OpenStickyNoteAction()
        {
            setMenuSupportId("Actions:StickyNote:Open");
        }

        public void actionPerformed(ActionEvent ev)
        {
            openStickyNote();
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            Object[] aObjects = context.getSelectedObjects();

            if (aObjects.length != 1)
            {
                return false;
            }

            if (aObjects[0] instanceof IDiagramStickyNote)
            {
                return true;
            }

            return false;
        }
    }

    /**
     * Has no context filter; updateActions enables it only for one expanded sticky note in an
     * editable tab.
     */
    private class CloseStickyNoteAction extends WsAbstractAction
    {
        public CloseStickyNoteAction()
        {
            setMenuSupportId("Actions:StickyNote:Close");
        }

        public void actionPerformed(ActionEvent ev)
        {
            closeStickyNote();
        }
    }

    /**
     * Each color toggle writes its style name to the remembered sticky note; updateActions enables
     * them only while one note is selected, so getSelectedStickyNote is set.
     */
    private class StickyNoteColorYellowAction extends WsAbstractToggleAction
    {
        public StickyNoteColorYellowAction()
        {
            setMenuSupportId("Actions:StickyNote:Yellow");
            setSelected(false);
        }

        public void actionPerformed(ActionEvent ev)
        {
            getSelectedStickyNote().setNoteStyleContext("NoteStyleYellow");
        }
    }

    private class StickyNoteColorBlueAction extends WsAbstractToggleAction
    {
        public StickyNoteColorBlueAction()
        {
            setMenuSupportId("Actions:StickyNote:Blue");
            setSelected(false);
        }

        public void actionPerformed(ActionEvent ev)
        {
            getSelectedStickyNote().setNoteStyleContext("NoteStyleBlue");
        }
    }

    private class StickyNoteColorPinkAction extends WsAbstractToggleAction
    {
        public StickyNoteColorPinkAction()
        {
            setMenuSupportId("Actions:StickyNote:Pink");
            setSelected(false);
        }

        public void actionPerformed(ActionEvent ev)
        {
            getSelectedStickyNote().setNoteStyleContext("NoteStylePink");
        }
    }

    /**
     * Deletes the panel selection; not offered for an empty selection or for the job alone.
     */
    private class DeleteAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public DeleteAction()
        {
            super(bundle, "DiagramTab.Action.Delete", 256);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete"));
            setMenuSupportId("Common:Delete");
        }

        public void actionPerformed(ActionEvent ev)
        {
            delete();
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            Object[] aObjects = context.getSelectedObjects();

            if (aObjects.length == 0)
            {
                return false;
            }

            return !isContextForMainJob(context);
        }
    }

    private class SelectAllAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public SelectAllAction()
        {
            setMenuSupportId("Edit:SelectAll");
        }

        public void actionPerformed(ActionEvent ev)
        {
            selectAll();
        }

        /**
         * Valid in every context.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            return true;
        }
    }

    private class ConnectionsAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public ConnectionsAction()
        {
            setMenuSupportId("Edit:Connections");
        }

        public void actionPerformed(ActionEvent ev)
        {
            getDiagramPanel().showConnectionsDialog();
        }

        /**
         * Rejected for the job alone; otherwise every item must be a SimpleObject, and an empty
         * selection passes.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            if (isContextForMainJob(context))
            {
                return false;
            }

            Object[] aSelectedObjects = context.getSelectedObjects();

            for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
            {
                if (!(aSelectedObjects[iObject] instanceof SimpleObject))
                {
                    return false;
                }
            }

            return true;
        }
    }

    private class ReplaceAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public ReplaceAction()
        {
            setMenuSupportId("Actions:Replace");
        }

        public void actionPerformed(ActionEvent ev)
        {
            getDiagramPanel().replaceTable();
        }

        /**
         * A job transform as the first item rejects the context before the type check, which then
         * needs every item to be a Table or WorkTable.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            Object[] aObjects = context.getSelectedObjects();

            if (aObjects.length > 0 && aObjects[0] instanceof JobTransformModel)
                return false;
            return isContextForTypes(context, new String[] { "Table", "WorkTable" });
        }
    }

    private class CreateAsViewAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public CreateAsViewAction()
        {
            setMenuSupportId("Context:CreateAsView");
        }

        /**
         * Sets or clears view status on every selected item inside one compound undoable; the
         * finally block closes it even if a cast or setter throws. Each item is cast to ITable.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.startCompoundUndoable();
            try
            {
                for (int iObject = 0; iObject < m_aSelectedObjects.length; iObject++)
                {
                    ITable table = (ITable)m_aSelectedObjects[iObject];

                    table.setView(isSelected());
                }
            }
            finally
            {
                m_mdlJob.endCompoundUndoable();
            }
        }

        /**
         * Offered only when every selected item is a WorkTable.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForType(context, "WorkTable");
        }
    }

    private class RegisterTableAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public RegisterTableAction()
        {
            setMenuSupportId("Actions:RegisterTable");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForType(context, "WorkTable");
        }

        /**
         * Registers the selected work table through the panel.
         */
        public void actionPerformed(ActionEvent ev)
        {
            registerTable();
        }
    }

    private class JobPropagateToBeginningAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public JobPropagateToBeginningAction()
        {
            setMenuSupportId("Actions:PropagateColumns:ForJob:ToBeginning");
        }

        /**
         * Propagates across the whole job from end to beginning.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromEndToBeginning();
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class JobPropagateToEndAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public JobPropagateToEndAction()
        {
            setMenuSupportId("Actions:PropagateColumns:ForJob:ToEnd");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromBeginningToEnd();
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class JobPropagateDefaultAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public JobPropagateDefaultAction()
        {
            super(bundle, "DiagramTab.Action.JobPropagateDefault", 16);
            setIcon(AppIconFactory.getInstance().getIconForAction(
                    "Actions:PropagateColumns"));
            setMenuSupportId("Toolbar:PropagateColumnsForJobDefault");
        }

        /**
         * Follows the job's direction: 0 propagates from beginning to end, any other value from
         * end to beginning.
         */
        public void actionPerformed(ActionEvent ev)
        {
            if (m_mdlJob.getJob().getAutomaticPropagationDirection() == 0)
            {
                m_mdlJob.propagateFromBeginningToEnd();
            }
            else
            {
                m_mdlJob.propagateFromEndToBeginning();
            }
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class JobMapAction extends WsAbstractAction implements WsAbstractApplicationActionsManager.ContextualAction
    {
        public JobMapAction()
        {
            super(bundle, "DiagramTab.Action.JobMap", 16);
            setIcon(AppIconFactory.getInstance().getIconForAction("Actions:MapColumns"));
            setMenuSupportId("Actions:MapColumns:ForJob");
        }

        /**
         * Maps columns for the whole job.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.mapColumns();
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class AutoPropagateAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public AutoPropagateAction()
        {
            super(bundle, "DiagramTab.Action.AutoPropagateJob", 256);
            setMenuSupportId("Context:Settings:AutomaticallyPropagateColumns");
        }

        /**
         * Writes the toggle's new state to the job; if the job reports
         * IJob:PropagateAutomaticallyChanged, ModelListener refreshes the toggles from the job.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.getJob().setPropagateAutomatically(isSelected());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class AutoMapAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public AutoMapAction()
        {
            super(bundle, "DiagramTab.Action.AutoMapJob", 256);
            setMenuSupportId("Context:Settings:AutomaticallyMapColumns");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.getJob().setMapAutomatically(isSelected());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class FromBeginningToEndAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public FromBeginningToEndAction()
        {
            super(bundle, "DiagramTab.Action.FromBeginningToEnd", 256);
            setMenuSupportId("Context:Settings:FromBeginningToEnd");
        }

        /**
         * Writing 0 selects beginning-to-end; updateActions reads the same value back for the
         * radio items, as does JobPropagateDefaultAction.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.getJob().setAutomaticPropagationDirection(0);
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class FromEndToBeginningAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public FromEndToBeginningAction()
        {
            super(bundle, "DiagramTab.Action.FromEndToBeginning", 256);
            setMenuSupportId("Context:Settings:FromEndToBeginning");
        }

        /**
         * Writing 1 selects end-to-beginning.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.getJob().setAutomaticPropagationDirection(1);
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class AssignAsRestartPointAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public AssignAsRestartPointAction()
        {
            super(bundle, "DiagramTab.Action.AssignAsRestartPoint", 256);
            setMenuSupportId("Context:Assign as Restart-Point");
        }

        /**
         * Sets or clears the restart point on the last single selected transform; when the job
         * reports the change, ModelListener may open the checkpoint setup dialog.
         */
        public void actionPerformed(ActionEvent ev)
        {
            ((ITransform)getSelectedObject()).setCheckpointEnabled(isSelected());
        }

        /**
         * Offered only when every selected item has public type TransformInstance.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForTypes(context, new String[] { "TransformInstance" });
        }
    }

    private class DisableCheckpointsAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public DisableCheckpointsAction()
        {
            super(bundle, "DiagramTab.Action.DisableCheckpoints", 256);
            setMenuSupportId("Context:Settings:DisableCheckpoints");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.getJob().setDisableCheckpoints(isSelected());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class CollectDiagnosticsAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public CollectDiagnosticsAction()
        {
            setMenuSupportId("Context:CollectDiagnostics");
        }

        /**
         * Applies one diagnostics flag to each selected transform and to the job if it is in the
         * selection, inside one compound undoable; other items are skipped.
         */
        @Override
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.startCompoundUndoable();
            try
            {
                boolean bCollectDiagnostics = isSelected();

                for (int i = 0; i < m_aSelectedObjects.length; i++)
                {
                    if (m_aSelectedObjects[i] instanceof ITransform)
                    {
                        ((ITransform)m_aSelectedObjects[i]).setCollectDiagnostics(bCollectDiagnostics);
                    }
                    else if (m_aSelectedObjects[i] instanceof IJob)
                    {
                        ((IJob)m_aSelectedObjects[i]).setCollectDiagnostics(bCollectDiagnostics);
                    }
                }
            }
            finally
            {
                m_mdlJob.endCompoundUndoable();
            }
        }

        @Override
        public boolean isValidForContext(WsActionContextInterface context)
        {
            // Offered for the job alone or for an all-transform selection.
            return isContextForMainJob(context) || isContextForTransformations(context);
        }
    }

    private class CollectRuntimeStatisticsAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public CollectRuntimeStatisticsAction()
        {
            setMenuSupportId("Context:CollectRuntimeStatistics");
        }

        @Override
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.getJob().setCollectStatistics(isSelected());
        }

        @Override
        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class CollectTableStatisticsAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public CollectTableStatisticsAction()
        {
            setMenuSupportId("Context:CollectTableStatistics");
        }

        @Override
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.getJob().setCollectTableStatistics(isSelected());
        }

        @Override
        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class AddStickyNoteAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public AddStickyNoteAction()
        {
            super(bundle, "DiagramTab.Action.AddStickyNote", 16);
            setIcon(AppIconFactory.getInstance().getIconForAction(
                    "Actions:StickyNote:Add"));
            setMenuSupportId("Actions:StickyNote:Add");
        }

        /**
         * Toolbar path: the note goes at the model position derived from a fresh Point at the
         * origin.
         */
        public void actionPerformed(ActionEvent ev)
        {
            setSavedClickedPoint(new Point());
            addStickyNote();
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class AddStickyNotePopupMenuAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public AddStickyNotePopupMenuAction()
        {
            super(bundle, "DiagramTab.Action.AddStickyNote", 256);
            setMenuSupportId("Context:StickyNote:Add");
        }

        /**
         * Popup path: uses the point where the popup was requested, then resets the saved point to
         * the origin.
         */
        public void actionPerformed(ActionEvent ev)
        {
            setSavedClickedPoint(getPFDComponent().getClickedPoint());
            addStickyNote();
            setSavedClickedPoint(new Point());

        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForMainJob(context);
        }
    }

    private class TransformationsMapAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public TransformationsMapAction()
        {
            setMenuSupportId("Actions:MapColumns:ForTransformations");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformations(context);
        }

        /**
         * Maps columns for each selected data transform that is included in mapping, inside one
         * compound undoable; transforms excluded from mapping are skipped without notice.
         */
        public void actionPerformed(ActionEvent e)
        {
            m_mdlJob.startCompoundUndoable();
            try
            {
                for (int iObject = 0; iObject < m_aSelectedObjects.length; iObject++)
                {
                    IDataTransform transform = (IDataTransform)m_aSelectedObjects[iObject];

                    if (transform.isIncludedInMapping())
                    {
                        transform.mapColumns();
                    }
                }
            }
            finally
            {
                m_mdlJob.endCompoundUndoable();
            }
        }
    }

    private class PropagateToTargetsFromSourcesAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateToTargetsFromSourcesAction()
        {
            setMenuSupportId("Actions:PropagateColumns:ToTargets:FromSources");
        }

        /**
         * Acts on the single selected data transform; this action and
         * PropagateFromSourcesToTargetsAction call the same model method.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromSourcesToTargets(getSelectedDataTransformation());
        }

        /**
         * Offered only for one data transform that is not a job transform.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateToTargetsFromBeginningAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateToTargetsFromBeginningAction()
        {
            setMenuSupportId("Actions:PropagateColumns:ToTargets:FromBeginning");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromBeginningToTargets(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateToTargetsFromEndAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateToTargetsFromEndAction()
        {
            setMenuSupportId("Actions:PropagateColumns:ToTargets:FromEnd");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromEndToTargets(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateToSourcesFromTargetsAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateToSourcesFromTargetsAction()
        {
            setMenuSupportId("Actions:PropagateColumns:ToSources:FromTargets");
        }

        /**
         * Same model call as PropagateFromTargetsToSourcesAction.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromTargetsToSources(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateToSourcesFromBeginningAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateToSourcesFromBeginningAction()
        {
            setMenuSupportId("Actions:PropagateColumns:ToSources:FromBeginning");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromBeginningToSources(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateToSourcesFromEndAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateToSourcesFromEndAction()
        {
            setMenuSupportId("Actions:PropagateColumns:ToSources:FromEnd");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromEndToSources(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateFromTargetsToSourcesAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateFromTargetsToSourcesAction()
        {
            setMenuSupportId("Actions:PropagateColumns:FromTargets:ToSources");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromTargetsToSources(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateFromTargetsToBeginningAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateFromTargetsToBeginningAction()
        {
            setMenuSupportId("Actions:PropagateColumns:FromTargets:ToBeginning");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromTargetsToBeginning(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateFromTargetsToEndAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateFromTargetsToEndAction()
        {
            setMenuSupportId("Actions:PropagateColumns:FromTargets:ToEnd");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromTargetsToEnd(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateFromSourcesToTargetsAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateFromSourcesToTargetsAction()
        {
            setMenuSupportId("Actions:PropagateColumns:FromSources:ToTargets");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromSourcesToTargets(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateFromSourcesToBeginningAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateFromSourcesToBeginningAction()
        {
            setMenuSupportId("Actions:PropagateColumns:FromSources:ToBeginning");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromSourcesToBeginning(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class PropagateFromSourcesToEndAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public PropagateFromSourcesToEndAction()
        {
            setMenuSupportId("Actions:PropagateColumns:FromSources:ToEnd");
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.propagateFromSourcesToEnd(getSelectedDataTransformation());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class DirectionAction extends WsDropMenuAction
    {
        public DirectionAction()
        {
            super(bundle, "DiagramTab.Action.Direction", 16);
            setIcon(AppIconFactory.getInstance().getIconForAction("OptionsDropMenu"));
        }
    }

    /**
     * Holds the settings drop menu attached in createActions from createSettingsDropMenu.
     */
    private class SettingsAction extends WsDropMenuAction
    {
        public SettingsAction()
        {
            super(bundle, "DiagramTab.Action.Settings", 16);
            setIcon(AppIconFactory.getInstance().getIconForAction("OptionsDropMenu"));
        }
    }

    private class IncludeInPropagationAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public IncludeInPropagationAction()
        {
            setMenuSupportId("Context:Settings:IncludeInPropagation");
        }

        /**
         * Writes include-in-propagation on the single selected data transform.
         */
        public void actionPerformed(ActionEvent e)
        {
            getSelectedDataTransformation().setIncludedInPropagation(isSelected());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class IncludeInMappingAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public IncludeInMappingAction()
        {
            setMenuSupportId("Context:Settings:IncludeInMappings");
        }

        public void actionPerformed(ActionEvent e)
        {
            getSelectedDataTransformation().setIncludedInMapping(isSelected());
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformation(context);
        }
    }

    private class ExcludeFromRunAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public ExcludeFromRunAction()
        {
            setMenuSupportId("Context:ExcludeFromRun");
        }

        /**
         * Offered when every selected item is a TransformInstance or GeneratedTransform.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForTypes(context, new String[] { "TransformInstance", "GeneratedTransform" });
        }

        /**
         * Selected means excluded, so code generation is set to the inverse of the toggle on each
         * selected ITransform, inside one compound undoable.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_mdlJob.startCompoundUndoable();
            try
            {
                boolean bCodegenEnabled = !isSelected();

                for (int i = 0; i < m_aSelectedObjects.length; i++)
                {
                    if (m_aSelectedObjects[i] instanceof ITransform)
                    {
                        ((ITransform)m_aSelectedObjects[i]).setCodeGenerationEnabled(bCodegenEnabled);
                    }
                }
            }
            finally
            {
                m_mdlJob.endCompoundUndoable();
            }
        }
    }

    /**
     * The context check allows several data transforms, but the action adds a port only to
     * getSelectedDataTransformation; updateActions enables it only when one is selected and the
     * transform reports the add as available.
     */
    private class AddInputPortAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public AddInputPortAction()
        {
            setMenuSupportId("Actions:Ports:AddInputPort");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformations(context);
        }

        public void actionPerformed(ActionEvent ev)
        {
            getSelectedDataTransformation().addInput();
        }
    }

    private class DeleteInputPortAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public DeleteInputPortAction()
        {
            setMenuSupportId("Actions:Ports:DeleteInputPort");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformations(context);
        }

        public void actionPerformed(ActionEvent ev)
        {
            getSelectedDataTransformation().deleteInput();
        }
    }

    private class AddOutputPortAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public AddOutputPortAction()
        {
            setMenuSupportId("Actions:Ports:AddOutputPort");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformations(context);
        }

        public void actionPerformed(ActionEvent ev)
        {
            getSelectedDataTransformation().addOutput();
        }
    }

    private class DeleteOutputPortAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public DeleteOutputPortAction()
        {
            setMenuSupportId("Actions:Ports:DeleteOutputPort");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformations(context);
        }

        public void actionPerformed(ActionEvent ev)
        {
            getSelectedDataTransformation().deleteOutput();
        }
    }

    private class AddWorkTableAction extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public AddWorkTableAction()
        {
            setMenuSupportId("Actions:AddWorkTable");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformations(context);
        }

        public void actionPerformed(ActionEvent ev)
        {
            // Adds a new work table to the selected transform; with automatic propagation on, it
            // then propagates for that transform and table in the job's direction, 0 being
            // beginning to end.
            IWorkTable workTable = getSelectedDataTransformation().addNewWorkTable();

            if (m_mdlJob.getJob().isPropagatingAutomatically())
            {
                if (m_mdlJob.getJob().getAutomaticPropagationDirection() == 0)
                {
                    m_mdlJob.propagateFromBeginningToEnd(getSelectedDataTransformation(), workTable);
                }
                else
                {
                    m_mdlJob.propagateFromEndToBeginning(getSelectedDataTransformation(), workTable);
                }
            }
        }
    }

    private class LargeWorkTablesAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public LargeWorkTablesAction()
        {
            setMenuSupportId("Actions:ExpandWorkTables");
            setSelected(false);
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForDataTransformations(context);
        }

        /**
         * Flips forceShowPorts and collapsed on each selected data transform node, then selects
         * the toggle when the last flipped node ends up expanded. Example: one collapsed node
         * becomes expanded, so the toggle is selected; with no such node the clicked state stays.
         */
        public void actionPerformed(ActionEvent ev)
        {
            boolean bSelected = isSelected();
            PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();

            for (int iPrimitive = 0; iPrimitive < aPrimitives.length; iPrimitive++)
            {
                if (aPrimitives[iPrimitive] instanceof IDataTransformNode)
                {
                    ((IDataTransformNode)aPrimitives[iPrimitive]).setForceShowPorts(!((IDataTransformNode)aPrimitives[iPrimitive]).isForceShowPorts());
                    ((IDataTransformNode)aPrimitives[iPrimitive]).setCollapsed(!((IDataTransformNode)aPrimitives[iPrimitive]).isCollapsed());
                    bSelected = !((IDataTransformNode)aPrimitives[iPrimitive]).isCollapsed();
                }
            }
            setSelected(bSelected);
        }
    }

    private class OpenDrillableAction extends WsAbstractToggleAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public OpenDrillableAction()
        {
            setMenuSupportId("Context:Open");
        }

        /**
         * Ignores the context and checks the panel's own selection: exactly one node whose adapter
         * is drillable.
         */
        public boolean isValidForContext(WsActionContextInterface context)
        {
            PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();

            return aPrimitives.length == 1 && aPrimitives[0] instanceof IDiagramNode
                    && ((IDiagramNode)aPrimitives[0]).getAdapter() instanceof IDrillableAdapter;
        }

        /**
         * Asks the drillable adapter for a component bound to the current run model and sends a
         * drill event from this tab to each drill listener.
         */
        public void actionPerformed(ActionEvent ev)
        {
            PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();

            if (aPrimitives.length == 1 && aPrimitives[0] instanceof IDiagramNode)
            {
                IDiagramNodeAdapter adapter = ((IDiagramNode)aPrimitives[0]).getAdapter();

                if (adapter instanceof IDrillableAdapter)
                {
                    fireDrillEvent(DiagramTab.this, ((IDrillableAdapter)adapter).getDrillComponent(getRunModel()));
                }
            }
        }
    }

    /**
     * Initial state comes from the panel; choosing it shows or hides control order on the panel.
     */
    private class ControlOrderAction extends WsAbstractToggleAction
    {
        public ControlOrderAction()
        {
            setMenuSupportId("View:ControlOrder");
            setSelected(isControlOrderVisible());
        }

        public void actionPerformed(ActionEvent ev)
        {
            setControlOrderVisible(isSelected());
        }
    }

    /**
     * Runs the panel's layout each time it is chosen; the toggle state is not read.
     */
    private class AutoLayoutAction extends WsAbstractToggleAction
    {
        public AutoLayoutAction()
        {
            setMenuSupportId("View:Layout:DoLayout");
        }

        public void actionPerformed(ActionEvent ev)
        {
            doAutoLayout();
        }
    }

    /**
     * Flow direction toggles map to the panel's strings Right, Down and Up; DiagramModelListener
     * selects the matching one when the model reports a direction change.
     */
    private class FlowDirectionLeftToRightAction extends WsAbstractToggleAction
    {
        public FlowDirectionLeftToRightAction()
        {
            setMenuSupportId("View:Layout:LeftToRight");
            setSelected(getFlowDirection().equals("Right"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setFlowDirection("Right");
        }
    }

    private class FlowDirectionTopToBottomAction extends WsAbstractToggleAction
    {
        public FlowDirectionTopToBottomAction()
        {
            setMenuSupportId("View:Layout:TopToBottom");
            setSelected(getFlowDirection().equals("Down"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setFlowDirection("Down");
        }
    }

    private class FlowDirectionBottomToTopAction extends WsAbstractToggleAction
    {
        public FlowDirectionBottomToTopAction()
        {
            setMenuSupportId("View:Layout:BottomToTop");
            setSelected(getFlowDirection().equals("Up"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setFlowDirection("Up");
        }
    }

    /**
     * Custom zoom has no effect of its own when chosen; setZoom selects it when the scale matches
     * no preset or a fit mode is chosen.
     */
    private class ZoomCustomAction extends WsAbstractToggleAction
    {
        public ZoomCustomAction()
        {
            setMenuSupportId("Hidden:Zoom:Custom");
            setSelected(!(getZoom().equals("2.0") || getZoom().equals("1.5") || getZoom().equals("1")
                    || getZoom().equals(".75") || getZoom().equals(".5") || getZoom().equals(".25") || getZoom().equals(".1")));
        }

        public void actionPerformed(ActionEvent ev)
        {
        }
    }

    /**
     * Preset zooms pass the panel their string form; the string must match what getZoom reports
     * for the constructor's and setZoom's checks to recognize it.
     */
    private class Zoom200Action extends WsAbstractToggleAction
    {
        public Zoom200Action()
        {
            setMenuSupportId("View:Zoom:200%");
            setSelected(getZoom().equals("2.0"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom("2.0");
        }
    }

    private class Zoom150Action extends WsAbstractToggleAction
    {
        public Zoom150Action()
        {
            setMenuSupportId("View:Zoom:150%");
            setSelected(getZoom().equals("1.5"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom("1.5");
        }
    }

    private class Zoom100Action extends WsAbstractToggleAction
    {
        public Zoom100Action()
        {
            setMenuSupportId("View:Zoom:100%");
            setSelected(getZoom().equals("1"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom("1");
        }
    }

    private class Zoom75Action extends WsAbstractToggleAction
    {
        public Zoom75Action()
        {
            setMenuSupportId("View:Zoom:75%");
            setSelected(getZoom().equals(".75"));
        }

        /**
         * This entry also sets its selected state after zooming, from the zoom the panel reports
         * back.
         */
        public void actionPerformed(ActionEvent ev)
        {
            setZoom(".75");
            setSelected(getZoom().equals(".75"));
        }
    }

    private class Zoom50Action extends WsAbstractToggleAction
    {
        public Zoom50Action()
        {
            setMenuSupportId("View:Zoom:50%");
            setSelected(getZoom().equals(".5"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom(".5");
        }
    }

    private class Zoom25Action extends WsAbstractToggleAction
    {
        public Zoom25Action()
        {
            setMenuSupportId("View:Zoom:25%");
            setSelected(getZoom().equals(".25"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom(".25");
        }
    }

    private class Zoom10Action extends WsAbstractToggleAction
    {
        public Zoom10Action()
        {
            setMenuSupportId("View:Zoom:10%");
            setSelected(getZoom().equals(".1"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom(".1");
        }
    }

    /**
     * Fit modes leave the custom toggle selected afterwards, through setZoom.
     */
    private class ZoomFitWidthAction extends WsAbstractToggleAction
    {
        public ZoomFitWidthAction()
        {
            setMenuSupportId("View:Zoom:FitWidth");
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom("FitWidth");
        }
    }

    private class ZoomFitHeightAction extends WsAbstractToggleAction
    {
        public ZoomFitHeightAction()
        {
            setMenuSupportId("View:Zoom:FitHeight");
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom("FitHeight");
        }
    }

    private class ZoomFitBothAction extends WsAbstractToggleAction
    {
        public ZoomFitBothAction()
        {
            setMenuSupportId("View:Zoom:FitBoth");
        }

        public void actionPerformed(ActionEvent ev)
        {
            setZoom("FitBoth");
        }
    }

    private class ShowGridAction extends WsAbstractToggleAction
    {
        public ShowGridAction()
        {
            setMenuSupportId("View:Grid:ShowGrid");
            setSelected(isShowGrid());
        }

        public void actionPerformed(ActionEvent ev)
        {
            setShowGrid(isSelected());
        }
    }

    private class SnapToGridAction extends WsAbstractToggleAction
    {
        public SnapToGridAction()
        {
            setMenuSupportId("View:Grid:SnapToGrid");
            setSelected(isSnapToGrid());
        }

        public void actionPerformed(ActionEvent ev)
        {
            setSnapToGrid(isSelected());
        }
    }

    /**
     * Grid style 0 is solid and 1 is dot, as read back by these toggles' constructors.
     */
    private class GridStyleSolidAction extends WsAbstractToggleAction
    {
        public GridStyleSolidAction()
        {
            setMenuSupportId("View:Grid:Solid");
            setSelected(getGridStyle() == 0);
        }

        public void actionPerformed(ActionEvent ev)
        {
            setGridStyle(0);
        }
    }

    private class GridStyleDotAction extends WsAbstractToggleAction
    {
        public GridStyleDotAction()
        {
            setMenuSupportId("View:Grid:Dot");
            setSelected(getGridStyle() == 1);
        }

        public void actionPerformed(ActionEvent ev)
        {
            setGridStyle(1);
        }
    }

    /**
     * Collapse writes the flag directly and expand writes its inverse; updateActions keeps both
     * toggles complementary.
     */
    private class CollapseAction extends WsAbstractToggleAction
    {
        public CollapseAction()
        {
            setMenuSupportId("View:Collapse");
            setSelected(isCollapsed());
        }

        public void actionPerformed(ActionEvent ev)
        {
            setCollapse(isSelected());
        }
    }

    private class ExpandAction extends WsAbstractToggleAction
    {
        public ExpandAction()
        {
            setMenuSupportId("View:Expand");
            setSelected(isExpanded());
        }

        public void actionPerformed(ActionEvent ev)
        {
            setExpand(isSelected());
        }
    }

    /**
     * Run actions only fire a debug event with their type string; the listeners registered through
     * addDebugListener carry out the run.
     */
    private class RunToSelectedTransformation extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public RunToSelectedTransformation()
        {
            setMenuSupportId("Context:RunToSelectedTransformation");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForTransformations(context);
        }

        public void actionPerformed(ActionEvent ev)
        {
            fireDebugEvent("RunToSelectedTransform");
        }
    }

    private class RunFromSelectedTransformation extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public RunFromSelectedTransformation()
        {
            setMenuSupportId("Context:RunFromSelectedTransformation");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForTransformations(context);
        }

        public void actionPerformed(ActionEvent ev)
        {
            fireDebugEvent("RunFromSelectedTransforms");
        }
    }

    private class RunSelectedTransformations extends WsAbstractAction implements
            WsAbstractApplicationActionsManager.ContextualAction
    {
        public RunSelectedTransformations()
        {
            setMenuSupportId("Context:RunSelectedTransformations");
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isContextForTransformations(context);
        }

        public void actionPerformed(ActionEvent ev)
        {
            fireDebugEvent("RunSelectedTransforms");
        }
    }

    /**
     * Applies toolbar preference changes and ignores other keys; the new value is cast to Boolean,
     * so this key must hold a boolean.
     */
    private class AppDefaultsListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent ev)
        {
            if (SHOW_DIAGRAM_TOOLBAR_KEY.equals(ev.getPropertyName()))
            {
                setDiagramToolBarVisible(((Boolean)ev.getNewValue()).booleanValue());
            }

        }
    }

    /**
     * Forwards each panel selection change to the tab.
     */
    private class SelectionListener implements WsPFDSelectionListener
    {
        public void selectionChanged(WsPFDSelectionEvent ev)
        {
            DiagramTab.this.selectionChanged();
        }
    }

    private class DiagramListener implements PFDViewListener
    {
        /**
         * Routes view event types 0, 3 and 7001 to the zoom, layout and collapse handlers; other
         * types are logged at debug level only.
         */
        public void viewChanged(PFDViewEvent ev)
        {
            switch (ev.getType())
            {
                case 0:
                    onTransformChangedAction(ev);
                    break;

                case 3:
                    onLayoutAction(ev);
                    break;

                case 7001:
                    onCollapsedChangedAction(ev);
                    break;

                default:
                    Workspace.getDefaultLogger().debug(
                            "Event type=" + ev.getType() + ", Event property = " + ev.getProperty());
                    break;
            }
        }

        private void onLayoutAction(PFDViewEvent ev)
        {
            updateActions();
        }

        /**
         * Mirrors the event's collapse state into the panel, setting true only when the property
         * is the "true" string constant, then refreshes the actions.
         */
        private void onCollapsedChangedAction(PFDViewEvent ev)
        {
            if (ev.getProperty() == "true")
                setCollapse(true);
            else
                setCollapse(false);

            updateActions();
        }

        /**
         * Syncs the zoom toggles with the view's new scale.
         */
        private void onTransformChangedAction(PFDViewEvent ev)
        {
            setZoom(getPFDComponent().getScale());
        }
    }

    private class DiagramMouseListener extends MouseAdapter
    {
        /**
         * Records each mouse release point as the drop location.
         */
        public void mouseReleased(MouseEvent e)
        {
            setDropLocation(e.getPoint());
        }
    }

    private class DiagramModelListener implements PFDModelListener
    {
        /**
         * Handles flow direction changes by selecting the matching toggle and setting the panel's
         * direction with layout suspended, and handles primitive property changes for sticky note
         * color and collapse.
         */
        public void modelChanged(PFDModelEvent ev)
        {
            // flow direction changed
            if (ev.getType() == DiagramModel.FLOW_DIRECTION_CHANGED)
            {
                String sFlowDirection = null;
                // Layout is switched off while the direction is applied and back on afterwards; a
                // property other than Down, Right or Up leaves sFlowDirection null, and null is
                // passed to the panel.
                getDiagramPanel().setDoLayout(false);

                if (ev.getProperty().equals("Down"))
                {
                    m_actTopToBottom.setSelected(true);
                    sFlowDirection = "Down";
                }
                else if (ev.getProperty().equals("Right"))
                {
                    m_actLeftToRight.setSelected(true);
                    sFlowDirection = "Right";
                }
                else if (ev.getProperty().equals("Up"))
                {
                    m_actBottomToTop.setSelected(true);
                    sFlowDirection = "Up";
                }
                getDiagramPanel().setFlowDirection(sFlowDirection);
                getDiagramPanel().setDoLayout(true);
            }
            // primitive property changed
            else if (ev.getType() == 7)
            {
                if (ev.getProperty().equals(NOTE_COLOR_CHANGE))
                    setSelectedStickyNoteColor();
                else if (ev.getProperty().equals(IS_COLLAPSED))
                {
                    // Collapse changes on other primitives do not refresh the actions.
                    if (ev.getPrimitive() instanceof IDiagramStickyNote
                            || ev.getPrimitive() instanceof IDataTransformNode)
                        updateActions();
                }
            }
        }
    }

    private class ModelListener implements IModelListener
    {
        /**
         * A transform newly made a restart point opens checkpoint setup when not undoing and the
         * job lacks either library; the listed event types then refresh the actions.
         */
        public void modelChanged(ModelEvent ev)
        {
            String sType = ev.getType();

            if (sType == "ITransform:CheckpointEnabledChanged")
            {
                // Reads getSelectedObject, so it reacts only when the last single selected object
                // is a transform with checkpoint enabled.
                if (getSelectedObject() instanceof ITransform
                        && ((ITransform)getSelectedObject()).isCheckpointEnabled() && !m_mdlJob.isUndoing()
                        && (m_mdlJob.getJob().getAlternateTemporaryLibrary() == null || m_mdlJob.getJob().getCheckpointStateLibrary() == null))
                {
                    showCheckpointSetupDialog();
                }
            }

            if ((sType == "ModelController:UnknownChanges") || (sType == "Table:ViewChanged")
                    || sType == "IJob:CollectStatisticsChanged" || sType == "IJob:CollectTableStatisticsChanged"
                    || sType == "IJob:CollectDiagnosticsChanged" || sType == "IJob:MapAutomaticallyChanged"
                    || sType == "IJob:PropagateAutomaticallyChanged"
                    || sType == "IJob:AutomaticPropagationDirectionChanged"
                    || sType == "ITransform:CollectDiagnosticsChanged"
                    || sType == "ITransform:CodeGenerationEnabledChanged"
                    || sType == "MappingsContainer:IncludeInPropagationChanged"
                    || sType == "MappingsContainer:IncludeInMappingsChanged" || sType == "DataTransform.InputAdded"
                    || sType == "DataTransform.InputRemoved" || sType == "DataTransform.OutputAdded"
                    || sType == "DataTransform.OutputRemoved" || sType == "DataTransform.DataTargetAdded"
                    || sType == "DataTransform.DataTargetRemoved" || sType == "DataTransform.DataSourceAdded"
                    || sType == "DataTransform.DataSourceRemoved" || sType == "ITransform:CheckpointEnabledChanged")
            {
                updateActions();
            }
        }
    }

    private class LoadRunnable extends AbstractWasSuccessfulRunnable
    {
        /**
         * Marks failure first so any handled exception leaves wasSuccessful false; remote, object
         * factory and metadata exceptions are reported to the user and logged, and other
         * exceptions propagate.
         */
        public void run()
        {
            setSuccessful(false);

            try
            {

                m_mdlJob.loadFromOMR(Workspace.getMdFactory());
                setSuccessful(true);
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
            catch (ObjectFactoryException ex)
            {
                String sMessage = bundle.formatString("DiagramTab.Error.Loading.fmt", ex.getLocalizedMessage());
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                Workspace.getDefaultLogger().error(sMessage);
            }
            catch (MdException ex)
            {
                // The metadata exception is wrapped in a new MdException before it is displayed.
                MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Reading");
                Workspace.getDefaultLogger().error(ex.getLocalizedMessage());
            }
        }
    }

    private class SaveRunnable extends AbstractWasSuccessfulRunnable
    {
        /**
         * Saves the job, then the diagram, then discards undo history and clears the changed flag;
         * a handled failure skips the later steps, so undo history survives a failed save.
         */
        public void run()
        {
            setSuccessful(false);

            try
            {
                m_mdlJob.saveToOMR(Workspace.getMdFactory());
                getDiagramPanel().save();
                m_mdlJob.getUndoManager().discardAllEdits();
                setSuccessful(true);
                setDataChanged(false);
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Writing");
                Workspace.getDefaultLogger().error(ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Action context for a node popup: the node adapter adds its own menu items, while the
     * selection and type come from the tab.
     */
    private class ActionContext implements WsActionContextInterface
    {
        private IDiagramNodeAdapter m_adapter;

        public ActionContext(IDiagramNodeAdapter adapter)
        {
            m_adapter = adapter;
        }

        public void addContextMenuItems(JPopupMenu mnuPopup)
        {
            m_adapter.addContextMenuItems(mnuPopup);
        }

        public Object[] getSelectedObjects()
        {
            return DiagramTab.this.getSelectedObjects();
        }

        public String getType()
        {
            return CONTEXT;
        }
    }
}
