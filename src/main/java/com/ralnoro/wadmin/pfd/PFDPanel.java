/*
 * Shows a job's process flow diagram on a PFDView and keeps the diagram, the job's metadata store
 * and many menu and toolbar actions in step. A panel is constructed for a job, which registers its
 * listeners. Then initialize creates and binds the actions, populateStore creates the
 * WAJobSpecificView builder, and moveDataToView fills and lays out the diagram once. Node models
 * are kept in m_nodeModelLookup by metadata FQID; store events rekey and relabel them, and the
 * delete and property actions look them up. Layout direction and zoom defaults live in the shared
 * application defaults file, and a static registry of live panels lets setLayoutDirection relayout
 * every open diagram.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDModel;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDView;
import com.ralnoro.graphics.components.pfd.PFDViewEvent;
import com.ralnoro.graphics.components.pfd.PFDViewListener;
import com.ralnoro.graphics.components.util.layout.LayeredLayoutStrategy;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Join;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.MdStoreIDChangeListener;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.FileWriter;
import com.ralnoro.wadmin.visuals.InnerJobView;
import com.ralnoro.wadmin.visuals.JobTreeNode;
import com.ralnoro.wadmin.visuals.JobView;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.TableStatisticsView;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.wadmin.visuals.WAJobSpecificView;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.ProjectUtil;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.plugins.TreeNodeInterface;
import com.ralnoro.workspace.visuals.SubmitType;
import com.ralnoro.workspace.visuals.WsEditorOMAView;
import com.ralnoro.workspace.visuals.WsFileChooser;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Process flow diagram panel that displays a job's metadata. Handles the add, delete,
 * property and layout events of its nodes and links. The job metadata is loaded through
 * the job specific interface class (WAJobSpecificView).
 */
public class PFDPanel extends PFDView
{
	protected Point myDefaultLocation = new Point(80, 80);
	/**
	 * Drag-and-drop support, created only by the two-argument constructor and only when the
	 * workspace reports the job as editable; otherwise it stays null. saveSettingsAndCleanUp
	 * disposes it.
	 */
	protected PFDDnDAdapter m_DnDadapter = null;

	/**
	 * m_listenerList holds ProcessEventListeners told of adds and deletes, and
	 * m_detaillistenerList holds ProcessDetailEventListeners told before a delete. Both are filled
	 * from TransformManager in the constructors and set to null by removeListeners, so registering
	 * or firing only works before cleanup.
	 */
	protected EventListenerList m_listenerList = new EventListenerList();
	protected EventListenerList m_detaillistenerList = new EventListenerList();

	/**
	 * The job shown by this panel. Most code casts it to Job or reads its object store, and
	 * saveSettingsAndCleanUp sets it to null, after which MdObjectsModified stops processing.
	 */
	protected CMetadata m_activeJob = null;

	protected Workspace m_workspace = Workspace.getWorkspace();
	/**
	 * Shared application defaults file; it stores the layout direction, the default zoom index,
	 * the custom zoom percentage and the last image save directory.
	 */
	protected WorkspaceFile m_defaultsFile = m_workspace.getAppDefaultsFile();

	/**
	 * Set by moveDataToView before it builds, so the diagram is built from metadata only on the
	 * first call; later calls only handle zoom-to-fit, errors and a pending step.
	 */
	protected boolean m_fFirstInstance = false;
	/**
	 * Created by populateStore. moveDataToView calls buildView and getError on it, so
	 * populateStore has to run before moveDataToView.
	 */
	protected WAJobSpecificView m_jobBuilder = null;

	// suffix of the saved diagram image file
	private static final String IMAGE_FILENAME_SUFFIX = ".png";

	private static WAdminResource bundle = WAdminResource.getBundle(PFDPanel.class);

	public final static int CANVAS = 0;
	public final static int NODE = 1;
	public final static int LINK = 2;

	public final static String ALLTYPES = "ALL";
	public final static String PERCENT_SIGN = "%";

	/**
	 * States of m_iJobPropertiesReadOnlyState and m_iCMReadOnlyState: -1 until the first check,
	 * then 1 or 2 depending on whether the read-only test matched.
	 */
	public final static int FLAGNEVERBEENSET = -1;
	public final static int ISREADWRITE = 1;
	public final static int ISREADONLY = 2;

	/**
	 * All action fields are created together by createActions, called from initialize. Until then
	 * they are null, so updateActions and updateWorkspaceUIComponents require initialize to have
	 * run.
	 */
	protected WsAbstractAction m_actViewData;
	protected WsAbstractAction m_actViewFile;
	protected WsAbstractAction m_actPFDMenu;
	protected WsAbstractAction m_actPopupMenu;
	protected WsAbstractAction m_actSubmit;
	protected WsAbstractAction m_actTerminate;
	protected WsAbstractAction m_actKill;
	protected WsAbstractAction m_actPageSetup;
	protected WsAbstractAction m_actPrint;
	protected WsAbstractAction m_actPrinttogif;
	protected WsAbstractAction m_actViewCode;
	protected WsAbstractAction m_actViewStepCode;
	protected WsAbstractAction m_actSave;
	protected WsAbstractAction m_actDelete;
	protected WsAbstractAction m_actProperties;
	protected WsAbstractAction m_actUseSavedSource;
	protected WsAbstractAction m_actMakeOutput;
	protected WsAbstractAction m_actZoomout;
	protected WsAbstractAction m_actZoomin;
	protected WsAbstractAction m_actZoomCustom;
	protected WsAbstractAction m_actZoomToFit;
	protected WsAbstractAction m_actZoom25;
	protected WsAbstractAction m_actZoom50;
	protected WsAbstractAction m_actZoom75;
	protected WsAbstractAction m_actZoom100;
	protected WsAbstractAction m_actZoom200;
	protected WsAbstractToggleAction m_actLayoutLeft;
	protected WsAbstractToggleAction m_actLayoutRight;
	protected WsAbstractToggleAction m_actLayoutUp;
	protected WsAbstractToggleAction m_actLayoutDown;
	protected WsAbstractAction m_actViewJob;
	protected WsAbstractAction m_actGenerate;
	protected WsAbstractAction m_actPropogate;
	protected WsAbstractToggleAction m_actAutomap;
	protected WsAbstractAction m_actAddInputTemplate;
	protected WsAbstractAction m_actAddOutputTemplate;
	protected WsAbstractAction m_actViewTableStatistics;
	protected WsAbstractToggleAction m_actCreateWebStream;
	protected WsAbstractToggleAction m_actCreateMemberType;
	protected WsAbstractAction m_actImpact;
	protected WsAbstractAction m_actReverseImpact;
	// popup check box items, kept to sync their states with the menu bar
	protected JCheckBoxMenuItem m_cbAutomapMenuItem;
	/**
	 * These check box items are recreated each time showNodePopupMenu builds a node menu and stay
	 * null until the first such menu, which is why the toggle actions test them for null before
	 * syncing.
	 */
	protected JCheckBoxMenuItem m_cbCreateWebStreamMenuItem;
	protected JCheckBoxMenuItem m_cbCreateMemberTypeMenuItem;

	/**
	 * Code editor tab, set through setEditorTab. Edits call setGenerateCode(true) on it, the
	 * submit, terminate and kill actions delegate to it, and saveSettingsAndCleanUp calls it
	 * without a null check.
	 */
	protected PFDCodegenEditorPropertyTab m_tabEditor;
	/**
	 * Gates fireOnBeforeDeleteEvent; enableOnBeforeDeleteEvent switches it, and when false no
	 * before-delete notification is sent.
	 */
	protected boolean m_enableOnBeforeDeleteEvent = true;

	protected PFDViewListener m_lsnrAppDefaults;
	/**
	 * One object serves as both the store ID change listener and the store listener;
	 * removeStoreListeners removes it from both roles.
	 */
	protected MdStoreIDChangeListener m_lsnrMDStoreIDChange = null;
	protected PFDChangeListener m_lsnrPFDChangeListener = null;

	protected MouseListener m_lsnrMouseListener;
	protected KeyListener m_lsnrKeyListener;

	/**
	 * True only when the two-argument constructor receives a non-null table list. moveDataToView
	 * then calls buildViewFromTables instead of the job builder.
	 */
	protected boolean m_fInitializeFromNewObjectWizard = false;

	/**
	 * A value of -1 means the direction has not been read yet. The constructors then load it once
	 * from "PFDFrame.LayoutDirection" for all panels, defaulting to Right.
	 */
	protected static int m_layoutDirection = -1;
	protected boolean m_bIsPFDMenuVisible = false;
	/**
	 * Last zoom ratio, where 1.0 is 100%; the zoom actions update it and the custom zoom dialog
	 * starts from it.
	 */
	protected double m_dZoomRatio = 1;
	protected boolean m_bIgnoreCustomZoom = false;

	protected static boolean m_bNeedToConstructButtons = true;
	/**
	 * Receiving tab that is marked changed on every diagram edit. It must be set before
	 * buildViewFromTables, drops, deletes and toggles, because they call it without a null check.
	 */
	protected WAPropertyTab m_parentPanel = null;
	/**
	 * CMetadata tables to place in a new diagram. They are copied into the job's store by
	 * buildViewFromTables.
	 */
	protected ArrayList m_outputTables = null;

	protected InnerJobView m_innerJobView;
	protected WorkspaceOMAView m_view;
	/**
	 * Count and registry of constructed panels, shared by all instances. setLayoutDirection walks
	 * m_vecPFDs to relayout each open diagram, and saveSettingsAndCleanUp decrements the count and
	 * removes the panel.
	 */
	protected static int m_numPFDs = 0;
	protected static Vector m_vecPFDs = new Vector();
	protected static int layoutDirection;
	/**
	 * Zoom actions in the order addZoomActions gives them, indexed by the
	 * "PFDFrame.DefaultZoomIndex" setting in updateZoom.
	 */
	protected Vector m_vecZoomActions = new Vector();
	/**
	 * Links registered through addLink, created on first use and disposed by
	 * saveSettingsAndCleanUp.
	 */
	private java.util.List m_lPFDLinks;
	/**
	 * FQID of a transformation step whose properties should open once the diagram is built.
	 * moveDataToView consumes it and resets it to null.
	 */
	protected String m_sTransformationStepFQID;
	/**
	 * Maps metadata FQIDs to their WAPFDNodeModel. Parent repository IDs of some objects are also
	 * used as keys. MdStoreIDChange rekeys entries when IDs change, and removeNode drops them.
	 */
	protected Hashtable m_nodeModelLookup = new Hashtable();
	/**
	 * Last file name used when saving the diagram image, reused as the suggested name next time.
	 */
	protected String m_sGIFFileName = null;

	public final static String LAYOUT_DIRECTION_RIGHT = "Right";
	public final static String LAYOUT_DIRECTION_DOWN = "Down";
	public final static String LAYOUT_DIRECTION_LEFT = "Left";
	public final static String LAYOUT_DIRECTION_UP = "Up";
	/**
	 * Codes 0 to 3 in the cycle Right, Down, Left, Up, so (code + 1) % 4 gives the next direction;
	 * getLayoutDirectionString maps each code to its string.
	 */
	public final static int LAYOUT_DIRECTION_RIGHT_CODE = 0;
	public final static int LAYOUT_DIRECTION_DOWN_CODE = 1;
	public final static int LAYOUT_DIRECTION_LEFT_CODE = 2;
	public final static int LAYOUT_DIRECTION_UP_CODE = 3;

	// zoom increment is 10%
	public final double ZOOM_INCREMENT = 0.1;
	// Values correspond to a percentage.
	public final static double ZOOM_MIN_RATIO = 0.10; // 10%
	/**
	 * Every zoom path clamps the scale to 0.10 through 5.00. For example, zoom(7.0) sets 5.0, and
	 * zoomOut from 0.15 ends at 0.10. The zoom increment above is added to the ratio, so 1.0
	 * becomes 1.1 on zoom in.
	 */
	public final static double ZOOM_MAX_RATIO = 5.00; // 500%

	public final static int ZOOM_MIN_PERCENTAGE = 10;
	public final static int ZOOM_MAX_PERCENTAGE = 500;

	public final static String ID_ZOOM_OUT = "zoomout";
	public final static String ID_ZOOM_IN = "zoomin";

	/**
	 * Returned by showCustomZoomDialog when the user cancels or enters nothing; it lies outside
	 * the valid ratio range, so it cannot be confused with a real zoom.
	 */
	public final static double CANCEL_ZOOM = -1;
	/**
	 * Positions in m_vecZoomActions and values of the default zoom index. updateZoom handles these
	 * two itself instead of running the action at that position.
	 */
	public final static int ZOOM_TO_FIT_INDEX = 5;
	public final static int CUSTOM_ZOOM_INDEX = 6;

	/**
	 * Set by updateZoom when the default is zoom-to-fit. moveDataToView then calls zoomToFit after
	 * the display hold is released and the renderables are built.
	 */
	protected boolean m_fNeedZoomToFit = false;

	public final static String TOOLLOCATION_ROTATE = "rotate";
	public final static String TOOLLOCATION_ZOOM = "zoom";

	protected static final int BOX_WIDTH = 100;
	protected static final int BOX_HEIGHT = 21;

	/**
	 * Kinds of context menu chosen by handlePopupEvent from the number and type of selected
	 * primitives.
	 */
	protected static final int POPUP_CANVAS = 1;
	protected static final int POPUP_LINK = 2;
	protected static final int POPUP_NODE = 3;
	protected static final int POPUP_NOPOPUP = -1;
	protected static final int POPUP_MULTIPLESELECT = 4;

	/**
	 * Passes a null table list, so the wizard flag stays false and the diagram is built from the
	 * job's metadata.
	 */
	public PFDPanel(CMetadata job)
	{
		this(job, null);
	}

	/**
	 * Creates the panel with the store listeners of the given job's store.
	 * 
	 * @param job the job whose store is listened to
	 * @param outputTables list of CMetadata outputs
	 * @param jobStore for outer job, store that is created
	 */
	public PFDPanel(CMetadata job, ArrayList outputTables, MdStore jobStore)
	{
		// Unlike the two-argument constructor, this one neither sets the wizard flag nor creates a
		// drag-and-drop adapter.
		m_outputTables = outputTables;
		m_activeJob = job;

		// A store given here is kept so that saveSettingsAndCleanUp disposes it together with the
		// panel.
		if (jobStore != null)
			m_jobStore = jobStore;

		// The static direction is loaded only on the first construction; later panels keep the
		// value already read.
		if (m_layoutDirection == -1)
			m_layoutDirection = m_defaultsFile.getPropertyInt("PFDFrame.LayoutDirection",
					LAYOUT_DIRECTION_RIGHT_CODE);
		
		try
		{
			// The store listeners attach to the job's own object store, and removeStoreListeners
			// later detaches them from the same store.
			MdObjectStore store = (MdObjectStore) job.getObjectStore();
			createListeners(store);
			// Registration happens inside the try block. If the store cannot be read, the
			// RemoteException skips the registry, the process listeners and the child frames
			// manager, which then stays null.
			m_numPFDs++;
			m_vecPFDs.add(this);
			// The base view's own keyboard and popup handling is switched off; Delete and
			// Shift+F10 are bound in initialize, and menus come from cMouseListener.
			setKeyboardEnabled(false); // disable the PFD's keyboard handlers.
			setPopupMenuEnabled(false); // disable the PFD's popup menu
			setOpaque(true); // set the panel to opaque
			
			// Every process event listener transform from TransformManager is registered.
			// fireOnAddEvent and fireOnDeleteEvent notify them.
			ArrayList transforms = TransformManager.getInstance().getProcessEventListenerTransforms();
			Iterator iter = transforms.iterator();
			while (iter.hasNext())
			{
				ProcessEventListener object = (ProcessEventListener)iter.next();
				addProcessEventListener(object);
			}
			
			// The detail listeners receive onBeforeDelete from fireOnBeforeDeleteEvent while the
			// before-delete flag is on.
			transforms = TransformManager.getInstance().getProcessDetailEventListenerTransforms();
			Iterator detailIter = transforms.iterator();
			while (detailIter.hasNext())
			{
				ProcessDetailEventListener object = (ProcessDetailEventListener)detailIter.next();
				addProcessDetailEventListener(object);
			}			
			
			// Create the child frames manager
			m_mgrChildFrames = createChildFramesManager();			
		}
		catch (RemoteException re)
		{
			// Remote errors go to the workspace handler, and construction finishes with whatever
			// state was set before the failure.
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Leaves the job, listeners, registry and child frames manager unset; nothing here registers
	 * the panel.
	 */
	public PFDPanel()
	{
	}

	/**
	 * Constructor adding the ability to have the PFD build and layout based on a
	 * CMetadata list of outputs.
	 * 
	 * @param job the active job
	 * @param outputTables list of CMetadata outputs
	 */
	public PFDPanel(CMetadata job, ArrayList outputTables)
	{
		m_outputTables = outputTables;

		// A non-null table list, even an empty one, selects buildViewFromTables in moveDataToView.
		// That method then adds nothing for an empty list.
		if (outputTables != null)
			m_fInitializeFromNewObjectWizard = true;

		m_activeJob = job;

		// Drag and drop is offered only for jobs the workspace reports as editable.
		if (Workspace.getWorkspace().isObjectEditable(m_activeJob))
		{
			m_DnDadapter = new PFDDnDAdapter(this);
		}

		if (m_layoutDirection == -1)
			m_layoutDirection = m_defaultsFile.getPropertyInt("PFDFrame.LayoutDirection",
					LAYOUT_DIRECTION_RIGHT_CODE);

		// Only listener creation is guarded here, so this constructor still registers the panel,
		// the process listeners and the child frames manager when the store cannot be read.
		try
		{
			MdObjectStore store = (MdObjectStore) job.getObjectStore();
			createListeners(store);
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}

		// Counts the panel and adds it to the static registry so layout direction changes reach
		// it; saveSettingsAndCleanUp reverses both.
		m_numPFDs++;
		m_vecPFDs.add(this);
		setKeyboardEnabled(false);
		setPopupMenuEnabled(false);
		setOpaque(true);
		
		ArrayList transforms = TransformManager.getInstance().getProcessEventListenerTransforms();
		Iterator iter = transforms.iterator();
		while (iter.hasNext())
		{
			ProcessEventListener object = (ProcessEventListener)iter.next();
			addProcessEventListener(object);
		}
		transforms = TransformManager.getInstance().getProcessDetailEventListenerTransforms();
		Iterator detailIter = transforms.iterator();
		while (detailIter.hasNext())
		{
			ProcessDetailEventListener object = (ProcessDetailEventListener)detailIter.next();
			addProcessDetailEventListener(object);
		}		
				
		// Create the child frames manager
		m_mgrChildFrames = createChildFramesManager();		
	}

	/**
	 * Component listeners come from overridable factory methods, so subclasses can supply their
	 * own mouse, key and view handling before the store listeners are attached.
	 */
	protected void createListeners(MdObjectStore store)
	{
		m_lsnrAppDefaults = createPFDViewListener();
		m_lsnrMouseListener = createMouseListener();
		m_lsnrKeyListener = createKeyListener();

		addPFDViewListener(m_lsnrAppDefaults);
		addMouseListener(m_lsnrMouseListener);
		addKeyListener(m_lsnrKeyListener);

		createStoreListeners(store);
	}

	/**
	 * Registers a vetoable change listener and the ID change listener on the job's store. The
	 * latter also receives add, remove and modify notifications as a store listener.
	 */
	protected void createStoreListeners(MdObjectStore store)
	{
		m_lsnrMDStoreIDChange = createMdStoreIDChangeListener();
		m_lsnrPFDChangeListener = new PFDChangeListener(store, this);
		try
		{
			store.addVetoableChangeListener(m_lsnrPFDChangeListener);
			store.addMdStoreIDChangeListener(m_lsnrMDStoreIDChange);
			store.addMdStoreListener(m_lsnrMDStoreIDChange);
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	protected void removeListeners()
	{
		removePFDViewListener(m_lsnrAppDefaults);
		removeMouseListener(m_lsnrMouseListener);
		removeKeyListener(m_lsnrKeyListener);
		removeStoreListeners();

		m_lsnrAppDefaults = null;
		m_lsnrMouseListener = null;
		m_lsnrKeyListener = null;
		// The process listener lists are dropped too, so this belongs at the end of a panel's
		// life; adding or firing process events afterwards finds a null list.
		m_listenerList = null;
		m_detaillistenerList = null;
	}

	protected void removeStoreListeners()
	{
		try
		{
			// Reads the store through m_activeJob, which is why saveSettingsAndCleanUp calls
			// removeListeners before it clears the job.
			MdObjectStore store = (MdObjectStore )m_activeJob.getObjectStore();
			store.removeMdStoreIDChangeListener(m_lsnrMDStoreIDChange);
			store.removeVetoableChangeListener(m_lsnrPFDChangeListener);
			store.removeMdStoreListener(m_lsnrMDStoreIDChange);
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		
		m_lsnrMDStoreIDChange = null;
		m_lsnrPFDChangeListener = null;
		m_lsnrMDStoreIDChange = null;
	}

	/**
	 * Constructs the widgets for the user interface.
	 */
	public void initialize()
	{
		// Actions are created before updateActions runs, because updateActions touches every
		// action field.
		createActions();
		updateActions(true);

		// bind keyboard short cuts.
		getActionMap().put("delete", m_actDelete);
		getActionMap().put("showPopup", m_actPopupMenu);
		// Delete runs the delete action and Shift+F10 opens the context menu, using the
		// component's default input map, which applies while the panel has focus.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK),
				"showPopup");		
	}

	/**
	 * Switches every action and the shared SubmitType between active and inactive, refreshes their
	 * enabled state, and on activation checks the layout toggle matching the stored direction.
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		m_actProperties.setActive(bActive);
		m_actPFDMenu.setActive(bActive);
		m_actSubmit.setActive(bActive);
		SubmitType.getInstance().setActive(bActive);
		m_actTerminate.setActive(bActive);
		m_actKill.setActive(bActive);
		m_actDelete.setActive(bActive);
		m_actPageSetup.setActive(bActive);
		m_actPrint.setActive(bActive);
		m_actMakeOutput.setActive(bActive);
		m_actPrinttogif.setActive(bActive);
		m_actViewCode.setActive(bActive);
		m_actViewStepCode.setActive(bActive);
		m_actViewData.setActive(bActive);
		m_actViewFile.setActive(bActive);
		m_actViewTableStatistics.setActive(bActive);
		m_actSave.setActive(bActive);
		m_actZoomout.setActive(bActive);
		m_actZoomin.setActive(bActive);
		m_actZoomCustom.setActive(bActive);
		m_actZoomToFit.setActive(bActive);
		m_actZoom25.setActive(bActive);
		m_actZoom50.setActive(bActive);
		m_actZoom75.setActive(bActive);
		m_actZoom100.setActive(bActive);
		m_actZoom200.setActive(bActive);
		m_actLayoutLeft.setActive(bActive);
		m_actLayoutRight.setActive(bActive);
		m_actLayoutUp.setActive(bActive);
		m_actLayoutDown.setActive(bActive);
		m_actGenerate.setActive(bActive);
		m_actPropogate.setActive(bActive);
		m_actAutomap.setActive(bActive);
		m_actAddInputTemplate.setActive(bActive);
		m_actAddOutputTemplate.setActive(bActive);
		m_actCreateWebStream.setActive(bActive);
		m_actCreateMemberType.setActive(bActive);
		m_actImpact.setActive(bActive);
		m_actReverseImpact.setActive(bActive);
		updateActions(bActive); // update sensitivity of actions

		if (bActive)
		{
			// The direction comes from the shared defaults file, so a direction changed in another
			// panel shows here too.
			int i = getLayoutDirection();
			if (i == LAYOUT_DIRECTION_RIGHT_CODE)
				m_actLayoutRight.setSelected(true);
			else if (i == LAYOUT_DIRECTION_LEFT_CODE)
				m_actLayoutLeft.setSelected(true);
			else if (i == LAYOUT_DIRECTION_UP_CODE)
				m_actLayoutUp.setSelected(true);
			else if (i == LAYOUT_DIRECTION_DOWN_CODE)
				m_actLayoutDown.setSelected(true);
		}
	}

	public void populateStore() throws MdException, RemoteException
	{
		// The builder keeps a reference to this panel and loads the job's diagram metadata;
		// moveDataToView later calls buildView on it.
		m_jobBuilder = new WAJobSpecificView(m_activeJob, this);
		m_jobBuilder.getPFDMetadata((Job) m_activeJob);
	}

	/**
	 * Opens the property window of the node whose metadata FQID is given. It works on a copy of
	 * the object in a child store of the job's store, so edits stay apart until the window commits
	 * them. Unknown IDs, template nodes and non-WAPFDNode nodes end the call early.
	 */
	public void showTSProperties(String sTransformationStepFQID)
	{
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		WAPFDNodeModel nodeModel = getNodeModel(sTransformationStepFQID);
		if (nodeModel == null)
			return;

		WAPFDNodeInterface thisnode = nodeModel.getViewNode();
		if (thisnode == null)
			return;

		MdObjectStore newStore = null;
		if (!(thisnode instanceof WAPFDNode))
			return;

		WAPFDNode node = (WAPFDNode) thisnode;
		CMetadata iObj = node.getMetadataObject();
		try
		{
			// The child store is created from the job's store and told not to go to the server, so
			// the copy is built from metadata already loaded.
			newStore = Workspace.getMdFactory().createObjectStore(
					m_activeJob.getObjectStore());
			newStore.setIsGotToServerForMetadata(false);
			CMetadata newObject = Workspace.getMdFactory()
					.createComplexMetadataObject(newStore, null, iObj);

			// The view is chosen by metadata type: joins get JoinView, steps get the view of their
			// transform plugin, and classifiers and documents get a tree node plugin's property
			// view or the generic view. Every frame opened is added to the child frames manager.
			if (iObj instanceof Join)
			{
				m_mgrChildFrames.add(WsViewFactory.showPropertyView(newObject,
						"com.ralnoro.query.wa.", "JoinView").getFrame());
			}
			else if (iObj instanceof TransformationStep)
			{
				// The plugin is found through the step's "Class" property; the first property with
				// that name wins, and if none exists or reading fails, classname stays null.
				String classname = null;
				try
				{
					AssociationList properties = ((TransformationStep) iObj)
							.getProperties();
					for (int i = 0; i < properties.size(); i++)
					{
						Property prop = (Property) properties.get(i);
						if (prop.getPropertyName().equals("Class"))
						{
							classname = prop.getDefaultValue();
							break;
						}
					}
				}
				catch (Exception ex)
				{
					Workspace.getDefaultLogger().error("", ex);
				}
				TransformInterface transformInterface = TransformManager.getInstance()
						.getTransform(classname);
				// Without a matching transform plugin, the step falls back to the generic
				// TransformationStepView.
				if (transformInterface == null)
				{
					m_mgrChildFrames.add(WsViewFactory.showPropertyView(
							newObject,
							"com.ralnoro.wadmin.visuals.TransformationStepView", newObject
									.getClass().getClassLoader()).getFrame());
				}
				else
				{
					if (transformInterface instanceof MacroPlugin)
					{
						TransformationStep step = (TransformationStep) iObj;
						if (MacroPluginUtilities.isGeneratedTransform(step))
						{
						}
					}
					m_mgrChildFrames.add(transformInterface.displayProperties(newObject));
				}
			}
			else if (iObj instanceof Classifier || iObj instanceof Document)
			{
				// The first plugin whose metadata type equals the object's type shows the
				// properties; if none matches, the generic "View" property view is used.
				boolean fFound = false;
				ArrayList plugins = Workspace.getWorkspace().getPluginLoader()
						.getPlugins("com.ralnoro.workspace.plugins.TreeNodeInterface");
				for (int i = 0; i < plugins.size(); i++)
				{
					TreeNodeInterface treeNode = (TreeNodeInterface) plugins.get(i);
					if (iObj.getCMetadataType().equals(treeNode.getCMetadataType()))
					{
						m_mgrChildFrames.add(treeNode.getDataTreeNode(newObject)
								.onProperties().getFrame());
						fFound = true;
						newStore.dispose();
						break;
					}
				}
				if (fFound == false)
				{
					m_mgrChildFrames.add(WsViewFactory.showPropertyView(newObject,
							"com.ralnoro.wadmin.visuals.", "View").getFrame());
				}
			}
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * When called, the required PFD objects are added to the view via the job specific
	 * interface (or from the output tables), and the view is laid out and zoomed.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		if (m_fFirstInstance == false)
		{
			// The current direction is saved and Right is set for the build. setLayoutDirection is
			// static: it writes the defaults file and relayouts every registered panel, so all
			// open diagrams pass through Right until the original direction is restored at the
			// end.
			int direction = getLayoutDirection();
			setLayoutDirection(LAYOUT_DIRECTION_RIGHT_CODE);
			// Model change updates are off while nodes are added, and they are turned back on once
			// the build ends.
			getModel().disableChangeUpdate();
			TransformationActivity ta = null;
			// A job without activities gets a new TransformationActivity, named from the resource
			// bundle and linked back to the job; mapAllOutputs later reads the first activity.
			if (((Job) m_activeJob).getJobActivities(false).size() == 0)
			{
				ta = (TransformationActivity) Workspace.getMdFactory()
						.createComplexMetadataObject(
								(MdObjectStore) m_activeJob.getObjectStore(), null,
								bundle.getString("PFDFrame.NewTA"),
								"TransformationActivity", m_activeJob.getRepositoryID(),
								null);
				ta.getJobs().add(m_activeJob);
			}

			// Set before building, so a second call skips the build even if the build below fails.
			m_fFirstInstance = true;
			// The display stays held while the model is filled and is released only after colors,
			// renderables and zoom are set.
			setHoldDisplay(true);
			if (m_fInitializeFromNewObjectWizard == false)
				m_jobBuilder.buildView();
			else
			{
				buildViewFromTables();
			}
			getModel().enableChangeUpdate();

			updateAllPreferredColors();
			buildRenderables();
			// updateZoom applies the default zoom here, except zoom-to-fit, which it defers
			// through m_fNeedZoomToFit to after the hold is released.
			updateZoom();
			setHoldDisplay(false);
			setLayoutDirection(direction);
		}

		if (m_fNeedZoomToFit)
			zoomToFit();

		// The builder's error code is checked on every call; an empty loader target gives a
		// warning dialog but does not stop the view from showing.
		if (m_jobBuilder.getError() == WAJobSpecificView.ERROR_LOADERTARGETEMPTY)
			MessageUtil.displayMessage(bundle
					.getString("PFDPanel.Error.LoaderTargetEmpty.txt"), bundle
					.getString("PFDPanel.StartupErrorMessage.txt"),
					JOptionPane.WARNING_MESSAGE);

		// A pending step request is handled once and then cleared, so later calls do not reopen
		// its properties.
		if (m_sTransformationStepFQID != null && m_sTransformationStepFQID.length() > 0)
		{
			showTSProperties(m_sTransformationStepFQID);
			m_sTransformationStepFQID = null;
		}
	}

	/**
	 * Adds a table node to the view for each of the output tables passed to the
	 * constructor.
	 */
	protected void buildViewFromTables()
	{

		DataTable table;

		// Nothing happens for a null or empty list; otherwise the parent tab is marked changed
		// first, since the new tables are unsaved additions to the job.
		if (this.m_outputTables != null && this.m_outputTables.size() > 0)
		// If there are tables to be added in view
		{
			m_parentPanel.setDataChanged(true);

			try
			{
				for (int i = 0; i < this.m_outputTables.size(); i++)
				{
					CMetadata tabletemp = (CMetadata) m_outputTables.get(i);

					// Each output table is copied into the job's object store before its node is
					// made, so the node works on the job's copy.
					table = (DataTable) Workspace.getMdFactory()
							.createComplexMetadataObject(
									(MdObjectStore) m_activeJob.getObjectStore(),
									tabletemp);

					try
					{
						table.getColumns();

						// A table node model is created, its node added for the table, and its
						// location resolved with no drop target and an empty list of affected
						// objects.
						WAPFDTableNodeModel newNodeModel = new WAPFDTableNodeModel(this,
								table);
						newNodeModel.addNode(
								(MdObjectStore) m_activeJob.getObjectStore(), table);
						ArrayList list = new ArrayList();
						newNodeModel.handleLocation(
								(MdObjectStore) m_activeJob.getObjectStore(), null, list);
					}
					catch (MdException e)
					{
						// Failures are caught per table, so one unreadable table does not stop the
						// rest from being added.
						MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						Workspace.getDefaultLogger().error("", e);
					}
					catch (RemoteException re)
					{
						Workspace.handleRemoteException(re);
					}
				}
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
	}

	public void setTransformationStepFQID(String sFQIDForTS)
	{
		m_sTransformationStepFQID = sFQIDForTS;
	}

	public void doPFDLayout()
	{
		doPFDLayout(getLayoutDirection());
	}

	/**
	 * Reuses the panel's layout strategy. If none exists, a default one (reference size 150 by 40)
	 * is installed; otherwise the reference size follows the direction: 130 by 60 for Left and
	 * Right, 150 by 40 for Up and Down.
	 */
	public void doPFDLayout(int direction)
	{
		LayeredLayoutStrategy pfdLayout = (LayeredLayoutStrategy) getPFDLayout();
		if (pfdLayout == null)
		{
			pfdLayout = createDefaultLayoutStrategy();
			setPFDLayout(pfdLayout);
		}
		else
		{
			if (direction == LAYOUT_DIRECTION_LEFT_CODE ||
					direction == LAYOUT_DIRECTION_RIGHT_CODE)
				pfdLayout.setReferenceNodeSize(130, 60);
			else
				pfdLayout.setReferenceNodeSize(150, 40);
		}

		pfdLayout.setFlowDirection(getLayoutDirectionString(direction));

		// Lays everything out again from scratch, after which the model's flow direction is forced
		// to the wanted value.
		doPFDLayout(true); /* Do a full reset. */

		// the pfdLayout.setFlowDirection method only seems to work if a different
		// direction than we want is set first
		forceFlowDirectionChange(direction);
	}

	public void forceFlowDirectionChange(int direction)
	{
		// the flow direction only seems to take effect if a different
		// direction than we want is set first
		getModel().disableChangeUpdate();
		// For direction 3 (Up), (3 + 1) % 4 = 0, so Right is set first and Up second. With change
		// updates off, the intermediate direction is not shown.
		getModel().setFlowDirection(
				// set it to next increment...
				getLayoutDirectionString((direction + 1) % 4));

		// set it to the direction we really want
		getModel().setFlowDirection(getLayoutDirectionString(direction));
		getModel().enableChangeUpdate();
	}

	public void forceFlowDirectionChange()
	{
		forceFlowDirectionChange(getLayoutDirection());
	}

	/**
	 * Default strategy: 150 by 40 reference node size, 20 between layers and 60 within a layer.
	 */
	protected static LayeredLayoutStrategy createDefaultLayoutStrategy()
	{
		LayeredLayoutStrategy lls = new LayeredLayoutStrategy();
		lls.setReferenceNodeSize(150, 40);
		lls.setBetweenLayerSpace(20);
		lls.setWithinLayerSpace(60);
		return lls;
	}

	protected void updateZoom()
	{
		// The stored index defaults to 1, which addZoomActions maps to 100%.
		int index = m_defaultsFile.getPropertyInt(
				"PFDFrame.DefaultZoomIndex", 1);

		// Other indexes are handled by the matching zoom action
		if (index == CUSTOM_ZOOM_INDEX)
		{
			// For the custom index the stored percentage is turned into a ratio, for example 150
			// becomes 1.5, and applied directly.
			int percentage = m_defaultsFile.getPropertyInt(
					"pfd.zoom.custompercent", 100);
			// Any other index runs the zoom action at that position of m_vecZoomActions; an index
			// outside 0 to 6 would throw from Vector.get.
			double ratio = percentage / 100.0;
			this.zoom(ratio);
			setZoomRatio(ratio);
		}
		else if (index == ZOOM_TO_FIT_INDEX)
			m_fNeedZoomToFit = true;
		else
			((WsAbstractAction) m_vecZoomActions.get(index)).actionPerformed(null);
	}

	/**
	 * Removes new property sets without owning objects from the job's store.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Finds property sets that are new and owned by no object in the job's detail map and
		// takes them out of the store.
		MdObjectStore jobStore = (MdObjectStore) m_activeJob.getObjectStore();

		Map mapIDs = jobStore.getDetailObjectMap();
		Iterator iterIDs = mapIDs.keySet().iterator();

		ArrayList lObjects = new ArrayList();
		// Only objects that are new, typed "PropertySet" (case-insensitive) and have no owning
		// objects are collected; saved or owned property sets stay.
		while (iterIDs.hasNext())
		{
			Root oObject = (Root) mapIDs.get(iterIDs.next());
			if (oObject.isNewObject() &&
					oObject.getCMetadataType().equalsIgnoreCase("PropertySet") &&
					((PropertySet) oObject).getOwningObjects().isEmpty())
				lObjects.add(oObject);
		}

		// Removal happens in a second pass, after the iteration over the detail map has finished.
		if (lObjects.isEmpty() == false)
		{
			Iterator iterObjects = lObjects.iterator();
			while (iterObjects.hasNext())
			{
				Root oObject = (Root) iterObjects.next();
				jobStore.removeElementFromStore(oObject);
			}
		}

	}

	/**
	 * Releases the listeners, links, child frames and stores held by this panel.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Views are detached from the mapped metadata first, while m_nodeModelLookup, m_view and
		// m_innerJobView are still set.
		cleanupViews();
		if (m_lPFDLinks != null)
		{
			for (int i = 0; i < m_lPFDLinks.size(); i++)
			{
				WAPFDLink link = (WAPFDLink) m_lPFDLinks.get(i);
				link.dispose();
			}
			m_lPFDLinks = null;
		}

		// Listeners are removed before m_activeJob is cleared, because removeStoreListeners reads
		// the store through the job.
		removeListeners();
		m_numPFDs--;
		m_vecPFDs.remove(this);
		setPFDLayout(null);
		m_activeJob = null;
		myDefaultLocation = null;
		if (m_DnDadapter != null)
			m_DnDadapter.dispose();

		m_DnDadapter = null;
		// The manager is cleared and then dropped; it cannot be used again after this point.
		if (m_mgrChildFrames != null)
			m_mgrChildFrames.clear();
		m_mgrChildFrames = null;
		m_jobBuilder = null;
		// The editor tab must have been set, since it is cleaned up without a null check.
		m_tabEditor.saveSettingsAndCleanUp();
		try
		{
			// Only a store given to the three-argument constructor is disposed here.
			if (m_jobStore != null)
				m_jobStore.dispose();
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Requires the child frames manager, which some constructor paths leave null.
	 */
	public void addChildFrame(JInternalFrame frmChild)
	{
		m_mgrChildFrames.add(frmChild);
	}

	public void addLink(WAPFDLink link)
	{
		// The list is created on first use; removeLink does nothing while it is null.
		if (m_lPFDLinks == null)
			m_lPFDLinks = new ArrayList();

		m_lPFDLinks.add(link);
	}

	public void removeLink(WAPFDLink link)
	{
		if (m_lPFDLinks != null)
			m_lPFDLinks.remove(link);
	}

	public void setActiveJob(CMetadata job)
	{
		m_activeJob = job;
	}

	public CMetadata getActiveJob()
	{
		return m_activeJob;
	}

	public PFDDnDAdapter getDNDAdapter()
	{
		return m_DnDadapter;
	}

	public void setEditorTab(PFDCodegenEditorPropertyTab tabEditor)
	{
		m_tabEditor = tabEditor;
	}

	public void setParentPanel(final WAPropertyTab parentPanel)
	{
		m_parentPanel = parentPanel;
	}

	public void setOwningView(final WorkspaceOMAView view)
	{
		m_view = view;
	}

	public void setInnerJobView(final InnerJobView view)
	{
		m_innerJobView = view;
	}

	public InnerJobView getInnerJobView()
	{
		return m_innerJobView;
	}

	public WorkspaceOMAView getOwningView()
	{
		return m_view;
	}

	public void setDataChanged(boolean bDataChanged)
	{
	}

	public String getHelpTopic()
	{
		return "process_editor";
	}

	public String getHelpProduct()
	{
		return "wdb";
	}

	/**
	 * Index into the zoom actions as laid out by addZoomActions; 1, the default, is 100%.
	 */
	public static int getDefaultZoomIndex()
	{
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(
				"PFDFrame.DefaultZoomIndex", 1);
	}

	public static void setDefaultZoomIndex(int i)
	{
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(
				"PFDFrame.DefaultZoomIndex", i);
	}

	/**
	 * The setting holds a ratio string, and the result is a percentage: "0.75" gives 75.0. A value
	 * that does not parse falls back to 100.0.
	 */
	public static double getDefaultZoomRatio()
	{
		String ratio = Workspace.getWorkspace().getAppDefaultsFile()
				.getPropertyString("PFDFrame.DefaultZoomRatio", "1.0");
		double dRatio;
		try
		{
			dRatio = Float.parseFloat(ratio);
			dRatio *= 100;
		}
		catch (NumberFormatException nfe)
		{
			dRatio = Float.parseFloat("1.0");
			dRatio *= 100;
		}
		return dRatio;
	}

	/**
	 * The inverse of getDefaultZoomRatio: a percentage of 150 is stored as the string "1.5".
	 */
	public static void setDefaultZoomRatio(double ratio)
	{
		double dRatio = ratio;
		dRatio /= 100;
		String value = String.valueOf(dRatio);
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(
				"PFDFrame.DefaultZoomRatio", value);
	}

	public static int getPFDCount()
	{
		return m_numPFDs;
	}

	/**
	 * The argument is a resource bundle key, not text; callers pass PFDException messages as keys,
	 * and the looked-up string goes to the status bar.
	 */
	public static void displayPFDErrorMessage(String key)
	{
		Workspace.getWorkspace().setStatusText(bundle.getString(key));
	}

	/**
	 * Listeners are stored under their interface class in EventListenerList, and the fire methods
	 * below pick them out by that class.
	 */
	public void addProcessEventListener(ProcessEventListener l)
	{
		m_listenerList.add(ProcessEventListener.class, l);
	}

	public void removeProcessEventListener(ProcessEventListener l)
	{
		m_listenerList.remove(ProcessEventListener.class, l);
	}
	
	public void addProcessDetailEventListener(ProcessDetailEventListener l)
	{
		m_detaillistenerList.add(ProcessDetailEventListener.class, l);
	}

	public void removeProcessDetailEventListener(ProcessDetailEventListener l)
	{
		m_detaillistenerList.remove(ProcessDetailEventListener.class, l);
	}	

	/**
	 * The listener factories can be overridden to change the handlers that createListeners and
	 * createStoreListeners attach.
	 */
	protected PFDViewListener createPFDViewListener()
	{
		return new cPFDViewListener();
	}

	protected MdStoreIDChangeListener createMdStoreIDChangeListener()
	{
		return new cMdStoreIDChangeListener();
	}

	protected PFDChangeListener createPFDChangeListener(MdObjectStore store)
	{
		return new cPFDChangeListener(store, this);
	}

	protected MouseListener createMouseListener()
	{
		return new cMouseListener();
	}

	protected KeyListener createKeyListener()
	{
		return new cKeyListener();
	}

	/**
	 * Forwards each vetoable change unchanged to PFDChangeListener.
	 */
	protected class cPFDChangeListener extends PFDChangeListener
	{
		public cPFDChangeListener(MdObjectStore store, final PFDPanel panel)
		{
			super(store, panel);
		}

		public void vetoableChange(PropertyChangeEvent e)
				throws PropertyVetoException
		{
			super.vetoableChange(e);
		}
	}

	/**
	 * Reacts to store changes for this panel's diagram. Added and removed objects are ignored;
	 * modifications update node labels and icons, and ID changes rekey m_nodeModelLookup.
	 */
	protected class cMdStoreIDChangeListener implements MdStoreIDChangeListener
	{
		public void MdObjectsAdded(final MdEvent e, final List items)
		{
		}

		public void MdObjectsRemoved(final MdEvent e, final List items)
		{
		}

		public void MdObjectsModified(final MdEvent e, final List items)
		{
			// Any modification marks the parent tab changed and asks the editor tab to regenerate
			// code before the individual items are examined.
			m_parentPanel.setDataChanged(true);
			m_tabEditor.setGenerateCode(true);

			Iterator iter = items.iterator();

			while (iter.hasNext())
			{
				// Items are FQID strings, and each is resolved through the job's store.
				String objectId = (String) iter.next();
				// After saveSettingsAndCleanUp the job is null, and the remaining items are not
				// processed.
				if (m_activeJob == null)
					return;

				CMetadata updatedObject;
				try
				{
					updatedObject = ((MdObjectStore )m_activeJob.getObjectStore()).
							getObject(objectId, true);

					if (updatedObject == null)
						continue;

					// A change to the job itself only refreshes the owning view's frame title.
					if (updatedObject instanceof Job
							&& updatedObject.getFQID().equals(m_activeJob.getFQID()))
					{
						m_view.updateFrameTitle();
					}
					else
					{
						// Objects without a node in this diagram are skipped.
						WAPFDNodeModel nodeModel = getNodeModel(updatedObject
								.getFQID());
						if (nodeModel != null)
						{

							try
							{
								// For a step with role "SQL" (case-insensitive), the first
								// classifier map's target work tables have their member type
								// switched between DATA and VIEW and their node icons changed to
								// match.
								if (updatedObject instanceof TransformationStep
										&& ((TransformationStep) updatedObject)
												.getTransformRole()
												.equalsIgnoreCase("SQL"))
								{
									ClassifierMap cMap = (ClassifierMap) ((TransformationStep) updatedObject)
											.getTransformations(false).get(0);
									// Handle table
									if (cMap.getClassifierTargets(false).size() > 0)
									{
										AssociationList lTargets = cMap
												.getClassifierTargets(false);
										// The loop runs once per target but reads target 0 on each
										// pass.
										for (int i = 0; i < lTargets.size(); i++)
										{
											DataTable table = (DataTable) cMap
													.getClassifierTargets(false).get(0);
											if (table instanceof WorkTable)
											{
												// isView is the negation of the current state. A
												// table that is a view now becomes DATA with the
												// physical table icon; any other becomes VIEW with
												// the view icon. The icon changes only when the
												// table has its own node.
												boolean isView = PFDUtil
														.isTableView((PhysicalTable) table);
												isView = !isView;

												WAPFDNodeModel tableNodeModel = null;
												tableNodeModel = getNodeModel(table
														.getFQID());

												if (!isView)
												{
													((PhysicalTable) table)
															.setMemberType("DATA");
													ImageIcon icon = WAdminResource
															.getTypeIcon("PhysicalTable",
																	false);
													if (icon != null
															&& tableNodeModel != null)
														PFDUtil
																.updateNodeIcon(
																		(WAPFDNode) tableNodeModel
																				.getViewNode(),
																		icon);
												}
												else
												{
													((PhysicalTable) table)
															.setMemberType("VIEW");
													ImageIcon icon = bundle
															.getImageIcon("DataSetView.image");
													if (icon != null
															&& tableNodeModel != null)
														PFDUtil
																.updateNodeIcon(
																		(WAPFDNode) tableNodeModel
																				.getViewNode(),
																		icon);
												}
											}
										}
									}
								}
							}
							catch (MdException me)
							{
								MessageUtil.displayMetadataExceptionMessage(me,
										"Accessing");
							}
							catch (RemoteException re)
							{
								Workspace.handleRemoteException(re);
							}

							// Template nodes have no label to refresh, so they are skipped.
							if (nodeModel.getViewNode() instanceof WAPFDTemplateNode)
								continue;

							WAPFDNode node = (WAPFDNode) nodeModel.getViewNode();

							// A work table node shows the name and the table name, so a work table
							// named "Orders" with table name "W1" is labelled "Orders- W1".
							if (node instanceof WAPFDWorkTableNode)
							{
								if (node.getLabel() != null
										&& nodeModel != null)
									node.getLabel().setText(
											updatedObject.getName() + "- "
													+ ((WorkTable) updatedObject)
															.getSASTableName());
							}
							else if (node.getLabel() != null
									&& nodeModel != null
									&& node.getLabel().getText().equals(
											updatedObject.getName()) == false)
								node.getLabel().setText(updatedObject.getName());

							if (nodeModel instanceof WAPFDTransformNodeModel
									&& updatedObject instanceof TransformationStep
									&& MacroPluginUtilities
											.isGeneratedTransform((TransformationStep) updatedObject))
							{
							}
						}
					}

				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}
		}

		/**
		 * Old and new ID lists are paired by index, so idsNew must be at least as long as idsOld.
		 * Each mapped node model is told of its new ID and moved to the new key; unmapped IDs are
		 * ignored.
		 */
		public void MdStoreIDChange(final MdEvent e, final List idsOld, final List idsNew)
		{
			for (int i = 0; i < idsOld.size(); i++)
			{
				String oldID = (String) idsOld.get(i);
				String newID = (String) idsNew.get(i);
				WAPFDNodeModel nodeModel = (WAPFDNodeModel) m_nodeModelLookup.get(oldID);

				if (nodeModel != null)
				{
					nodeModel.updateIDs(oldID, newID);
					m_nodeModelLookup.remove(oldID);
					m_nodeModelLookup.put(newID, nodeModel);
				}
			}
		}
	}

	/**
	 * MouseListener self defined class for handling mouse events.
	 */
	protected class cMouseListener extends MouseAdapter
	{
		public void mousePressed(final MouseEvent e)
		{
			// Focus is requested on every press so that the Delete and Shift+F10 bindings, which
			// need the panel focused, work after a click.
			requestFocusInWindow();
			// The popup trigger is tested on both press and release, because which of the two
			// events is the trigger differs between platforms.
			if (e.isPopupTrigger())
			{
				try
				{
					handlePopupEvent(e);
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}
		}

		public void mouseReleased(final MouseEvent e)
		{
			// A double click is checked before the popup trigger and opens properties in
			// double-click mode, where a step wrapping a job opens that job's process editor.
			if (e.getClickCount() == 2)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				handlePropertiesAction(true);
				setCursor(Cursor.getDefaultCursor());
			}
			else if (e.isPopupTrigger())
			{
				try
				{
					handlePopupEvent(e);
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}
			else
				updateActions(true);
		}
	}

	/**
	 * Chooses a menu from the selection: none gives the canvas menu, one link the link menu, one
	 * other primitive the node menu, and several give no menu. Action states are refreshed before
	 * anything is shown.
	 */
	public void handlePopupEvent(MouseEvent e) throws MdException, RemoteException
	{
		int iCanShowPopup = -1;
		PFDPrimitive object = null;
		if (getSelectionList().getNumPrimitives() == 0)
			iCanShowPopup = POPUP_CANVAS;
		else if (getSelectionList().getNumPrimitives() == 1)
		{
			object = (PFDPrimitive) getSelectedPrimitives()[0];
			if (object instanceof WAPFDLink)
				iCanShowPopup = POPUP_LINK;
			else
			{
				iCanShowPopup = POPUP_NODE;
			}
		}
		// special case for multi-select nodes/links
		else if (getSelectionList().getNumPrimitives() > 1)
			iCanShowPopup = POPUP_MULTIPLESELECT;
		else
			return;

		// Refreshes action states before building the menu, because the menu items share those
		// actions and show their enabled state.
		updateActions(true);
		if (e.isPopupTrigger() && iCanShowPopup > -1)
		{
			switch (iCanShowPopup)
			{
			case POPUP_LINK:
				showLinkPopupMenu(e);
				break;
			case POPUP_CANVAS:
				showCanvasPopupMenu(e);
				break;
			// A multiple selection shows no menu.
			case POPUP_MULTIPLESELECT:
				break;
			default:
				showNodePopupMenu((WAPFDPrimitiveInterface) object, e);
			}
		}
	}

	/**
	 * Pops up a context sensitive menu for a node selection.
	 */
	public void showNodePopupMenu(WAPFDPrimitiveInterface object, MouseEvent e)
			throws MdException, RemoteException
	{
		// A new menu is built on each call, so items always reflect the node type. Properties,
		// step code and view data come first; the type-specific items follow, and delete is last.
		JPopupMenu menuPopup = new JPopupMenu();
		menuPopup.add(new JMenuItem(m_actProperties));
		menuPopup.add(new JSeparator());
		menuPopup.add(new JMenuItem(m_actViewStepCode));
		menuPopup.add(new JMenuItem(m_actViewData));

		// add the create web stream action/menu item in the table node's popup menu
		// when the item is a kind of table (except external table, workTable,
		// informationNode, cube...)
		if (object instanceof WAPFDTableNode &&

				!(object instanceof WAPFDExternalTableNode
						|| object instanceof WAPFDWorkTableNode || object instanceof WAPFDInformationNode))
		{
			// Only plain table nodes get the web stream toggle; external, work table and
			// information nodes are excluded, as are tables of type "Cube". Physical tables also
			// get the statistics item.
			CMetadata metaObject = ((WAPFDTableNode) object).getWAPFDNodeModel()
					.getMetadataObject();
			if (!metaObject.getCMetadataType().equalsIgnoreCase("Cube"))
			{
				if (metaObject.getCMetadataType().equalsIgnoreCase("PhysicalTable"))
					menuPopup.add(new JMenuItem(m_actViewTableStatistics));

				m_cbCreateWebStreamMenuItem = new JCheckBoxMenuItem(m_actCreateWebStream);
				menuPopup.add(m_cbCreateWebStreamMenuItem);
				// The table's current web stream state is pushed to the action, the popup item and
				// the menu bar item "createwebstream", so all three agree when the menu opens.
				boolean fState = PFDUtil
						.isWebServiceStream((DataTable) ((WAPFDTableNode) object)
								.getMetadataObject());
				m_actCreateWebStream.setSelected(fState);
				m_cbCreateWebStreamMenuItem.setSelected(fState);
				WorkspaceMenuSupport menusupport = (WorkspaceMenuSupport) Workspace
						.getWorkspace().getMenuObject();
				if (menusupport != null)
					menusupport.getMenuBar().setSelectedItemsState("createwebstream",
							fState);
			}
		}
		else if (object instanceof WAPFDWorkTableNode)
		{
			// Work table nodes get the member type toggle, checked when the table is currently a
			// view.
			m_cbCreateMemberTypeMenuItem = new JCheckBoxMenuItem(m_actCreateMemberType);
			menuPopup.add(m_cbCreateMemberTypeMenuItem);
			PhysicalTable table = (PhysicalTable) ((WAPFDTableNode) object)
					.getMetadataObject();
			boolean fState = PFDUtil.isTableView(table);
			m_actCreateMemberType.setSelected(fState);
			m_cbCreateMemberTypeMenuItem.setSelected(fState);
			WorkspaceMenuSupport menusupport = (WorkspaceMenuSupport) Workspace
					.getWorkspace().getMenuObject();
			if (menusupport != null)
				menusupport.getMenuBar().setSelectedItemsState("membertype", fState);
		}

		// View file is offered only for external table nodes.
		if (object instanceof WAPFDExternalTableNode)
			menuPopup.add(new JMenuItem(m_actViewFile));
		menuPopup.add(new JMenuItem(m_actViewJob));
		menuPopup.add(new JMenuItem(m_actMakeOutput));

		// add the automap toggle in the transform node's popup menu
		if (object instanceof WAPFDTransformNode &&

				!(object instanceof WAPFDJobNode || object instanceof WAPFDTransformComputeNode))
		{
			// Transform nodes, except job and compute nodes, get the automap toggle, set from the
			// node's current automap state.
			m_cbAutomapMenuItem = new JCheckBoxMenuItem(m_actAutomap);
			menuPopup.add(m_cbAutomapMenuItem);
			boolean fState = ((WAPFDTransformNode) object).isAutomapEnabled();
			m_actAutomap.setSelected(((WAPFDTransformNode) object).isAutomapEnabled());
			m_cbAutomapMenuItem.setSelected(fState); // set to correct state of automap
			WorkspaceMenuSupport menusupport = (WorkspaceMenuSupport) Workspace
					.getWorkspace().getMenuObject();
			if (menusupport != null)
				menusupport.getMenuBar().setSelectedItemsState("automap", fState);
		}

		menuPopup.add(new JMenuItem(m_actImpact));
		menuPopup.add(new JMenuItem(m_actReverseImpact));
		menuPopup.add(new JSeparator());
		menuPopup.add(new JMenuItem(m_actAddInputTemplate));
		menuPopup.add(new JMenuItem(m_actAddOutputTemplate));
		menuPopup.add(new JMenuItem(m_actDelete));
		menuPopup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Pops up a context sensitive menu for a "link" selection.
	 */
	public void showLinkPopupMenu(MouseEvent e)
	{
		JPopupMenu menuPopup = new JPopupMenu();
		menuPopup.add(new JMenuItem(m_actDelete));
		menuPopup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Pops up a context sensitive menu for a multiple selection nodes/links.
	 */
	public void showMultipleSelectPopupMenu(MouseEvent e)
	{
		JPopupMenu menuPopup = new JPopupMenu();
		menuPopup.add(new JMenuItem(m_actDelete));
		menuPopup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Pops up a context sensitive menu for a PFD canvas.
	 */
	public void showCanvasPopupMenu(MouseEvent e)
	{
		// The canvas menu holds job-level commands: properties, submit, terminate, kill, code,
		// save, image export, generate and propagate, followed by Zoom and Layout submenus.
		JPopupMenu menuPopup = new JPopupMenu();
		menuPopup.add(new JMenuItem(m_actProperties));
		menuPopup.add(new JSeparator());
		menuPopup.add(new JMenuItem(m_actSubmit));
		menuPopup.add(new JMenuItem(m_actTerminate));
		menuPopup.add(new JMenuItem(m_actKill));
		menuPopup.add(new JMenuItem(m_actViewCode));
		menuPopup.add(new JMenuItem(m_actSave));
		menuPopup.add(new JMenuItem(m_actPrinttogif));
		menuPopup.add(new JMenuItem(m_actGenerate));
		menuPopup.add(new JMenuItem(m_actPropogate));
		menuPopup.add(new JSeparator());

		// The mnemonic is the first character of the bundle's mnemonic string.
		JMenu menuZoom = new JMenu(bundle.getString("pfd.zoom.txt"));
		menuZoom.setMnemonic(bundle.getString("pfd.zoom.mnem").charAt(0));
		menuZoom.setIcon(bundle.getImageIcon("Common.EmptyIcon.image"));

		menuZoom.add(new JMenuItem(m_actZoomout));
		menuZoom.add(new JMenuItem(m_actZoomin));
		menuZoom.add(new JMenuItem(m_actZoomCustom));
		menuZoom.add(new JMenuItem(m_actZoomToFit));
		menuZoom.add(new JMenuItem(m_actZoom25));
		menuZoom.add(new JMenuItem(m_actZoom50));
		menuZoom.add(new JMenuItem(m_actZoom75));
		menuZoom.add(new JMenuItem(m_actZoom100));
		menuZoom.add(new JMenuItem(m_actZoom200));

		menuPopup.add(menuZoom);

		menuPopup.add(new JSeparator());
		JMenu menuLayout = new JMenu(bundle.getString("pfd.layout.txt"));
		menuLayout.setMnemonic(bundle.getString("pfd.layout.mnem").charAt(0));
		menuLayout.setIcon(bundle.getImageIcon("Common.EmptyIcon.image"));

		// The layout items share the toggle actions; all are unchecked first, and then only the
		// item for the stored direction is checked.
		JCheckBoxMenuItem menuRight = new JCheckBoxMenuItem(m_actLayoutRight);
		JCheckBoxMenuItem menuLeft = new JCheckBoxMenuItem(m_actLayoutLeft);
		JCheckBoxMenuItem menuUp = new JCheckBoxMenuItem(m_actLayoutUp);
		JCheckBoxMenuItem menuDown = new JCheckBoxMenuItem(m_actLayoutDown);

		menuLayout.add(menuRight);
		menuLayout.add(menuDown);
		menuLayout.add(menuLeft);
		menuLayout.add(menuUp);

		int i = getLayoutDirection();
		menuRight.setState(false);
		menuLeft.setState(false);
		menuUp.setState(false);
		menuDown.setState(false);

		if (i == LAYOUT_DIRECTION_RIGHT_CODE)
			menuRight.setState(true);
		else if (i == LAYOUT_DIRECTION_LEFT_CODE)
			menuLeft.setState(true);
		else if (i == LAYOUT_DIRECTION_UP_CODE)
			menuUp.setState(true);
		else if (i == LAYOUT_DIRECTION_DOWN_CODE)
			menuDown.setState(true);

		menuPopup.add(menuLayout);
		menuPopup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Handle key pressed events.
	 */
	protected class cKeyListener implements KeyListener
	{
		/**
		 * The three callbacks are empty; Delete and Shift+F10 reach their actions through the
		 * input map bound in initialize.
		 */
		public void keyPressed(KeyEvent event)
		{
		}

		public void keyReleased(KeyEvent event)
		{
		}

		public void keyTyped(KeyEvent event)
		{
		}
	}

	/**
	 * Handle changes to PFD objects.
	 */
	protected class cPFDViewListener implements PFDViewListener
	{
		/**
		 * When a single node of an editable job has been dropped onto another node, the
		 * node's location is recomputed against the drop target and the add listeners
		 * are notified of the affected objects.
		 */
		public void viewChanged(PFDViewEvent e)
		{
			try
			{
				// Only events of type 2 are handled; drags in read-only jobs, multiple selections
				// and empty selections are ignored before any metadata is touched.
				if (e.getType() == 2)
				{
					// nothing to do for a read only job
					if (isJobPropertiesReadOnlyJob() || isCMReadOnlyJob())
						return;

					// we have a multi-selection...
					if (getSelectedPrimitives().length > 1)
						return;

					// no selection... (this will happen alot due to repaint calls)
					if (getSelectedPrimitives().length == 0)
						return;

					// get the current selection (single selection only)
					PFDPrimitive[] primitives = PFDPanel.this.getSelectedPrimitives();
					// The single selected primitive is the dragged item; template nodes and links
					// are not relocated.
					PFDPrimitive selectedPrimitive = primitives[0];

					// a selected template node is ignored
					if (selectedPrimitive instanceof WAPFDTemplateNode)
						return;

					// a selected link is ignored
					if (selectedPrimitive instanceof WAPFDLink)
						return;

					WAPFDNode selectedNode = (WAPFDNode) selectedPrimitive;

					// The drop point is the centre of the dragged node's icon box: a box at (100,
					// 40) sized 60 by 20 gives (130, 50).
					Rectangle rect = selectedNode.getIcon().getBBox();
					Point centerptOfDropObject = new Point(rect.x + rect.width / 2, rect.y
							+ rect.height / 2);

					PFDPrimitive dropPrimitive = null;
					// Primitives are scanned in model order, and the first visible one other than
					// the dragged node that contains the point is the target. A drop that lands on
					// no node cancels the handling.
					PFDModel pfdmodel = getModel(); // grab the main model from which we wish to drop...

					// bbox returns model coordinates
					for (int i = 0; i < pfdmodel.getNumPrimitives(); i++)
					{
						// Bounding boxes and contains use model coordinates, so the point and the
						// primitives are compared in the same space.
						PFDPrimitive p = pfdmodel.getPrimitive(i);
						if (p != selectedNode && p.isVisible()
								&& p.contains(centerptOfDropObject.x, centerptOfDropObject.y))
						{
							// found the target node!
							dropPrimitive = p;
							break;
						}
					}

					// this means you didn't drop onto a valid primitive... no problem,
					// just cancel
					if ((dropPrimitive instanceof WAPFDNodeInterface) == false)
						return;

					// check if this is even a valid location for this type + WE RECONNECT
					// HERE!
					selectedNode.checkReconnectLocation(dropPrimitive);

					// Transform nodes are also checked against the drop target using their
					// transform's interface class.
					if (selectedNode instanceof WAPFDTransformNode)
					{
						TransformInterface inter = ((WAPFDTransformNodeModel) selectedNode
								.getWAPFDNodeModel()).getInterfaceClass();
						WAPFDTransformNode.isValidLocation(
								(MdObjectStore) m_activeJob.getObjectStore(), dropPrimitive,
								inter);
					}

					// handleLocation reconnects the node and collects the objects it changed. The
					// diagram is relaid out, and add listeners are notified only when something
					// was affected.
					ArrayList affectedObjects = new ArrayList();
					selectedNode.handleLocation(
							(MdObjectStore) m_activeJob.getObjectStore(), dropPrimitive,
							affectedObjects);

					m_parentPanel.setDataChanged(true);
					m_tabEditor.setGenerateCode(true);
					updateView();
					if (affectedObjects.size() > 0)
						fireOnAddEvent(new ChangeEvent(affectedObjects));
				}
			}
			catch (PFDException pfdEx)
			{
				displayPFDErrorMessage(pfdEx.getMessage());
			}
			catch (MdException mdEx)
			{
				MessageUtil.displayMetadataExceptionMessage(mdEx, "Reading");
				Workspace.getDefaultLogger().error("", mdEx);
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * Returns the live table, not a copy, so changes made by callers affect this panel.
	 */
	public Hashtable getNodeModelLookup()
	{
		return m_nodeModelLookup;
	}

	/**
	 * Removes this panel's owning view and inner job view from the view list of each mapped
	 * object; objects without metadata or with empty view lists are skipped.
	 */
	public void cleanupViews()
	{
		if (m_nodeModelLookup == null)
			return;

		Iterator iter = m_nodeModelLookup.values().iterator();
		while (iter.hasNext())
		{
			WAPFDNodeModel returningModel = (WAPFDNodeModel) iter.next();
			CMetadata object = returningModel.getMetadataObject();
			if (object == null)
				continue;
			try
			{
				ArrayList list = object.getViewList();
				if (list.size() == 0)
					continue;

				list.remove(m_view);
				if (list.contains(m_innerJobView))
					list.remove(m_innerJobView);
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
	}

	public void cleanupViews(MdStore store)
	{
		if (m_nodeModelLookup == null)
			return;

		Iterator iter = m_nodeModelLookup.values().iterator();
		while (iter.hasNext())
		{
			WAPFDNodeModel returningModel = (WAPFDNodeModel) iter.next();
			// Same as the other overload, but each object is read from the given store instead of
			// its node model's own store.
			CMetadata object = returningModel.getMetadataObject((MdObjectStore) store);
			if (object == null)
				continue;

			try
			{
				ArrayList list = object.getViewList();
				if (list.size() == 0)
					continue;
				list.remove(m_view);
				if (list.contains(m_innerJobView))
					list.remove(m_innerJobView);
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
	}

	public WAPFDNodeModel getNodeModel(String metadataID)
	{
		return (WAPFDNodeModel) m_nodeModelLookup.get(metadataID);
	}

	/**
	 * Stores the model under the ID, replacing any earlier entry, and returns the model passed in;
	 * a debug line is logged only for new IDs.
	 */
	public WAPFDNodeModel addNodeModelToHashmap(String id, WAPFDNodeModel nodeModel)
	{
		WAPFDNodeModel returningModel = (WAPFDNodeModel) m_nodeModelLookup.get(id);

		if (returningModel == null)
			Workspace.getDefaultLogger().debug("PFDPANEL:  Creating new node in hashmap: "
					+ id);

		m_nodeModelLookup.put(id, nodeModel);
		returningModel = nodeModel;

		return returningModel;
	}

	/**
	 * True when the object's FQID is mapped, or when a physical table, external table, library or
	 * job has a mapped parent repository ID. A remote error gives false.
	 */
	public boolean isNodeModelAlreadyAdded(CMetadata metadata)
	{
		try
		{
			String id = metadata.getFQID();
			if (m_nodeModelLookup.containsKey(id))
				return true;

			// check for child nodes whose parent is already added
			if (metadata.getCMetadataType().equalsIgnoreCase("PhysicalTable")
					|| metadata.getCMetadataType().equalsIgnoreCase("ExternalTable")
					|| metadata.getCMetadataType().equalsIgnoreCase("SASLibrary")
					|| metadata.getCMetadataType().equalsIgnoreCase("Job"))
			{
				String sParentID = ProjectUtil.getParentRepositoryID((Root) metadata);
				if (sParentID != null && m_nodeModelLookup.containsKey(sParentID))
					return true;
			}
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		return false;
	}

	/**
	 * Drops a node's lookup entries and detaches this panel from its metadata. Nodes without
	 * metadata or with an unmapped FQID are left alone; if the mapping check fails remotely,
	 * removal goes ahead.
	 */
	public void removeNode(WAPFDNodeInterface node)
	{
		WAPFDNodeModel nodeModel = node.getWAPFDNodeModel();
		CMetadata object = nodeModel.getMetadataObject();
		if (object == null)
			return;

		try
		{
			Workspace.getDefaultLogger().debug("Removing " + object.getFQID());
			if (!m_nodeModelLookup.containsKey(object.getFQID()))
			{
				Workspace.getDefaultLogger().debug("Couldnt remove");
				return;
			}
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		Workspace.getDefaultLogger().debug("Removed node");
		// A job node also drops the wrapped job, which is the step's first transformation, and
		// that job's parent repository entry, and detaches the inner job view from the job.
		if (nodeModel instanceof WAPFDJobNodeModel)
		{
			try
			{
				Job job = (Job) ((TransformationStep) object).getTransformations().get(0);
				job.getViewList().remove(m_innerJobView);
				m_nodeModelLookup.remove(job.getFQID()); // Job is removed as node

				String sCOId = ProjectUtil.getParentRepositoryID(job);
				// and container SASJobCodeVersion
				if (sCOId != null)
					m_nodeModelLookup.remove(sCOId);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
		try
		{
			// The step's own entry and its parent repository entry are removed, and the owning
			// view is detached from the step.
			m_nodeModelLookup.remove(object.getFQID()); // this is the TransformationStep
														// object

			String sCOId = ProjectUtil.getParentRepositoryID((Root) object);
			// and container TransformCodeVersion
			if (sCOId != null)
				m_nodeModelLookup.remove(sCOId);

			object.getViewList().remove(m_view);
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Only removes the lookup entry for the ID; no views are detached.
	 */
	public void removeNode(String strFQID)
	{
		if (!m_nodeModelLookup.containsKey(strFQID))
		{
			Workspace.getDefaultLogger().debug("Couldnt remove");
			return;
		}
		Workspace.getDefaultLogger().debug("Removed node");
		m_nodeModelLookup.remove(strFQID);
	}

	/**
	 * Notify all <code>ProcessEventListeners</code> that have registered interest for
	 * notification on this event type.
	 * 
	 * @see EventListenerList
	 */
	public void fireOnDeleteEvent(ChangeEvent e, CMetadata object)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = m_listenerList.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ProcessEventListener.class)
			{
				((ProcessEventListener) listeners[i + 1]).onDelete(e, object);
			}
		}
	}
	
	/**
	 * Does nothing while before-delete events are disabled through enableOnBeforeDeleteEvent.
	 */
	public void fireOnBeforeDeleteEvent(ChangeEvent e)
	{
		if (m_enableOnBeforeDeleteEvent)
		{
			// Guaranteed to return a non-null array
			Object[] listeners = m_detaillistenerList.getListenerList();
			// Process the listeners last to first, notifying those
			// that are interested in this event
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == ProcessDetailEventListener.class)
				{
					((ProcessDetailEventListener) listeners[i + 1]).onBeforeDelete(e);
				}
			}
		}
	}	

	/**
	 * Notify all <code>ProcessEventListeners</code> that have registered interest for
	 * notification on this event type.
	 * 
	 * @see EventListenerList
	 */
	public void fireOnAddEvent(ChangeEvent e)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = m_listenerList.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ProcessEventListener.class)
			{
				((ProcessEventListener) listeners[i + 1]).onAdd(e);
			}
		}
	}

	/**
	 * False as soon as a frame refuses to close; frames closed before that stay closed.
	 */
	public boolean closeAllChildFrames()
	{
		return m_mgrChildFrames.closeAll();
	}

	/**
	 * Created by the constructors through an overridable factory, and cleared and set to null by
	 * saveSettingsAndCleanUp.
	 */
	protected cChildFramesManager m_mgrChildFrames;
	protected cChildFramesManager createChildFramesManager()
	{
		return new cChildFramesManager();
	}

	/**
	 * Helper class to manage the internal child frames of this panel, if any.
	 */
	protected class cChildFramesManager
	{

		/**
		 * Open property frames started from this panel. propagation and the propagate action's
		 * enabled state depend on whether this list is empty.
		 */
		protected ArrayList m_alChildFrames = new ArrayList();
		protected InternalFrameListener m_lsnrChildFrame = createChildFrameListener();

		public cChildFramesManager()
		{
		}

		protected InternalFrameListener createChildFrameListener()
		{
			return new cChildFrameListener();
		}

		public void add(final JInternalFrame frmChild)
		{
			// A frame is added once; adding it again does not attach a second close listener.
			if (m_alChildFrames.indexOf(frmChild) == -1)
			{
				frmChild.addInternalFrameListener(m_lsnrChildFrame);
				m_alChildFrames.add(frmChild);
			}
		}

		/**
		 * Called when a frame closes. Once the last frame is gone and nothing is selected,
		 * propagate is enabled again.
		 */
		public void remove(final JInternalFrame frmChild)
		{
			frmChild.removeInternalFrameListener(m_lsnrChildFrame);
			if (null != m_alChildFrames)
			{
				m_alChildFrames.remove(frmChild);
			}

			// now if there are no child frames, and no nodes or links are selected, then
			// enable the propogate action
			if (null != m_alChildFrames && m_alChildFrames.size() == 0)
			{
				if (PFDPanel.this.getSelectionList().getNumPrimitives() == 0)
				{
					m_actPropogate.setEnabled(true);
				}
			}
		}

		/**
		 * After clear the list is null, so the manager is not usable afterwards.
		 */
		public void clear()
		{
			m_alChildFrames.clear();
			m_alChildFrames = null;
		}

		public boolean closeAll()
		{
			// The loop closes frame 0 repeatedly; it ends only because each close fires
			// internalFrameClosed, which calls remove and shrinks the list. Frames must be
			// WAInternalFrame instances.
			while (m_alChildFrames.size() > 0)
			{
				try
				{
					((WAInternalFrame) m_alChildFrames.get(0)).setClosed(true);
				}
				catch (PropertyVetoException e)
				{ // a frame vetoed closing
					return false; // No ok to continue
				}
			}

			return true; // Then it is ok to continue
		}

		protected class cChildFrameListener extends InternalFrameAdapter
		{
			public void internalFrameClosed(final InternalFrameEvent e)
			{
				remove(e.getInternalFrame());
			}
		}
	}

	/**
	 * Stores the direction in the defaults file and applies it to every registered panel, giving a
	 * panel without a strategy the default one with node positions honored and sizing an existing
	 * one for the new direction.
	 */
	public static void setLayoutDirection(int iDirection)
	{
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(
				"PFDFrame.LayoutDirection", iDirection);
		for (int i = 0; i < m_vecPFDs.size(); i++)
		{
			PFDPanel panel = (PFDPanel) m_vecPFDs.get(i);
			LayeredLayoutStrategy lls = (LayeredLayoutStrategy) panel.getPFDLayout();
			String strDirection = panel.getLayoutDirectionString();
			// Read after the defaults file was written, so this is the string of iDirection
			// itself.
			if (lls == null)
			{
				lls = createDefaultLayoutStrategy();
				// node positions are honored on a newly created strategy
				lls.setNodePositionHonored(true);
				panel.setPFDLayout(lls);
			}
			else
			{
				if (iDirection == LAYOUT_DIRECTION_LEFT_CODE ||
						iDirection == LAYOUT_DIRECTION_RIGHT_CODE)
					lls.setReferenceNodeSize(130, 60);
				else
					lls.setReferenceNodeSize(150, 40);
			}

			lls.setFlowDirection(strDirection);

			// The same two-step flow direction change as forceFlowDirectionChange, followed by
			// updateView, which lays the panel out again.
			panel.getModel().disableChangeUpdate();
			panel.getModel().setFlowDirection(
					panel.getLayoutDirectionString((iDirection + 1) % 4));
			panel.getModel().setFlowDirection(panel.getLayoutDirectionString());
			panel.getModel().enableChangeUpdate();
			panel.updateView();
		}
	}

	/**
	 * Read from the defaults file on each call, Right when unset, so every panel shares one
	 * direction.
	 */
	public static int getLayoutDirection()
	{
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(
				"PFDFrame.LayoutDirection", LAYOUT_DIRECTION_RIGHT_CODE);
	}

	protected String getLayoutDirectionString()
	{
		return getLayoutDirectionString(getLayoutDirection());
	}

	protected String getLayoutDirectionString(int iDirection)
	{
		switch (iDirection)
		{
		case LAYOUT_DIRECTION_RIGHT_CODE:
			return LAYOUT_DIRECTION_RIGHT;

		case LAYOUT_DIRECTION_DOWN_CODE:
			return LAYOUT_DIRECTION_DOWN;

		case LAYOUT_DIRECTION_LEFT_CODE:
			return LAYOUT_DIRECTION_LEFT;

		case LAYOUT_DIRECTION_UP_CODE:
			return LAYOUT_DIRECTION_UP;

		// Codes outside 0 to 3 map to an empty string.
		default:
			return "";
		}
	}

	/**
	 * Full relayout, preferred colors, then repaint; most edits call this after changing metadata.
	 */
	public void updateView()
	{
		doPFDLayout();
		updateAllPreferredColors();
		repaint();
	}

	public static void updateAllPreferredColors()
	{
	}

	public void setEditable(boolean bEditable)
	{
	}

	/**
	 * Updates the modified-by information of the job and writes the metadata with a
	 * progress indicator.
	 *
	 * @return true when the metadata was written
	 */
	protected boolean writeMetadata()
	{
		// A one-element array lets the anonymous Runnable hand its result back, because a local
		// variable it captures cannot be reassigned.
		final boolean[] aWritten = new boolean[1];
		try
		{
			if (m_activeJob instanceof Root)
			{
				// The job's modified-by information is updated before writing.
				WsMetadataUtil.updateModifiedByFor((Root) m_activeJob);
			}
			String message = bundle
					.getString("WriteMetadataProgressIndicator.Msg.Message.txt");
			String title = bundle.getString("WriteMetadataProgressIndicator.Msg.Title");
			String cancel = bundle
					.getString("WriteMetadataProgressIndicator.Msg.Cancel.txt");
			OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), message,
					title, cancel);
			// Time in milliseconds before the progress dialog with its cancel button appears.
			request.setDelayBeforeProgressCancelDialog(200); // Set the wait delay to
																// 200ms

			Runnable runWrite = new Runnable() {
				public void run()
				{
					aWritten[0] = doThreadedWrite();
				}
			};

			request.execute(runWrite);
			Workspace.getDefaultLogger().debug("Finished waiting on write");
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Writing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		catch (Exception ge)
		{
			Workspace.getDefaultLogger().error(
					"Error encountered while writing data" + ge.getMessage());
		}
		// False when the write failed or when an exception occurred before the write ran.
		return aWritten[0];
	}
	
	public boolean doThreadedWrite()
	{
		boolean bWritten = false;
		Workspace.getDefaultLogger().debug("Starting write");
		try
		{
			// This writes the job and all the objects it holds. Errors are reported here, and
			// writeMetadata only learns whether the write succeeded.
			m_activeJob.updateMetadataAll();
			// Set only when updateMetadataAll returns without throwing; errors are shown here and
			// the method returns false.
			bWritten = true;
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Writing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		Workspace.getDefaultLogger().debug("Finished write");
		return bWritten;
	}

	// *********************************************
	// ACTION CREATION
	// *********************************************

	protected void createActions()
	{
		// Each action comes from an overridable factory; zoom actions are collected into
		// m_vecZoomActions last, once they exist.
		m_actViewData = createViewDataAction();
		m_actViewFile = createViewFileAction();
		m_actPFDMenu = createPFDMenuAction();
		m_actPopupMenu = createPopupMenuAction();
		m_actPrint = createPrintAction();
		m_actPrinttogif = createPrinttogifAction();
		m_actProperties = createPropertiesAction();
		m_actViewJob = createViewJobAction();
		m_actImpact = createImpactAnalysisAction();
		m_actReverseImpact = createReverseImpactAnalysisAction();
		m_actSubmit = createSubmitAction();
		m_actTerminate = createTerminateAction();
		m_actKill = createKillAction();
		m_actPageSetup = createPageSetupAction();
		m_actViewCode = createViewCodeAction();
		m_actViewStepCode = createViewStepCodeAction();
		m_actSave = createSaveAction();
		m_actDelete = createDeleteAction();
		m_actUseSavedSource = createUseSavedSourceAction();
		m_actMakeOutput = createMakeOutputAction();
		m_actZoomout = createZoomoutAction();
		m_actZoomin = createZoominAction();
		m_actZoomCustom = createZoomCustomAction();
		m_actZoomToFit = createZoomToFitAction();
		m_actZoom25 = createZoom25Action();
		m_actZoom50 = createZoom50Action();
		m_actZoom75 = createZoom75Action();
		m_actZoom100 = createZoom100Action();
		m_actZoom200 = createZoom200Action();
		m_actLayoutLeft = createLayoutLeftAction();
		m_actLayoutRight = createLayoutRightAction();
		m_actLayoutUp = createLayoutUpAction();
		m_actLayoutDown = createLayoutDownAction();
		m_actGenerate = createGenerateAction();
		m_actPropogate = createPropogateAction();
		m_actAutomap = createAutomapAction();
		m_actAddInputTemplate = createAddInputTemplateAction();
		m_actAddOutputTemplate = createAddOutputTemplateAction();
		m_actViewTableStatistics = createViewTableStatisticsAction();
		m_actCreateWebStream = createWebStreamAction();
		m_actCreateMemberType = createMemberTypeAction();

		addZoomActions();
	}

	/**
	 * Lists the zoom actions in the order that the "PFDFrame.DefaultZoomIndex" setting counts in,
	 * so index 1 is 100%.
	 */
	protected void addZoomActions()
	{
		// Positions: 0 is 200%, 1 is 100%, 2 is 75%, 3 is 50%, 4 is 25%, 5 is zoom to fit and 6 is
		// custom, matching ZOOM_TO_FIT_INDEX and CUSTOM_ZOOM_INDEX.
		m_vecZoomActions.add(m_actZoom200);
		m_vecZoomActions.add(m_actZoom100);
		m_vecZoomActions.add(m_actZoom75);
		m_vecZoomActions.add(m_actZoom50);
		m_vecZoomActions.add(m_actZoom25);
		m_vecZoomActions.add(m_actZoomToFit);
		m_vecZoomActions.add(m_actZoomCustom);
	}

	/**
	 * Sets the enabled state of the selection-dependent actions from the panel's active state, the
	 * selection and the job's read-only state. Exceptions are reported, and settings not yet made
	 * stay as they were.
	 */
	protected void updateActions(final boolean bActive)
	{
		try
		{
			// Whenever submit is enabled, SubmitType is enabled too and terminate and kill are
			// disabled, whatever the selection.
			if (m_actSubmit.isEnabled())
			{
				SubmitType.getInstance().setEnabled(true);
				m_actTerminate.setEnabled(false);
				m_actKill.setEnabled(false);
			}

			// An inactive panel disables every selection-dependent action; zoom, layout, submit,
			// print and save are not changed here.
			if (bActive == false)
			{
				m_actProperties.setEnabled(bActive);
				m_actViewStepCode.setEnabled(bActive);
				m_actMakeOutput.setEnabled(bActive);
				m_actViewData.setEnabled(bActive);
				m_actViewFile.setEnabled(bActive);
				m_actViewTableStatistics.setEnabled(bActive);
				m_actViewJob.setEnabled(false);
				m_actDelete.setEnabled(bActive);
				m_actGenerate.setEnabled(bActive);
				m_actPropogate.setEnabled(bActive);
				m_actImpact.setEnabled(bActive);
				m_actReverseImpact.setEnabled(bActive);
				m_actAddInputTemplate.setEnabled(bActive);
				m_actAddOutputTemplate.setEnabled(bActive);
				m_actAutomap.setEnabled(bActive);
				m_actCreateWebStream.setEnabled(bActive);
				m_actCreateMemberType.setEnabled(bActive);
			}
			// if no nodes or links are active
			else
				if (getSelectionList().getNumPrimitives() == 0)
				{ // disable the ones you don't know, enable the ones can be used
					// With nothing selected, job properties and code generation stay available;
					// propagate depends on the child frames, so the manager must exist.
					m_actProperties.setEnabled(true);
					m_actViewStepCode.setEnabled(false);
					m_actMakeOutput.setEnabled(false);
					m_actViewData.setEnabled(false);
					m_actViewFile.setEnabled(false);
					m_actViewTableStatistics.setEnabled(false);
					m_actViewJob.setEnabled(false);
					m_actDelete.setEnabled(false);
					m_actGenerate.setEnabled(true);
					m_actImpact.setEnabled(false);
					m_actReverseImpact.setEnabled(false);
					m_actAddInputTemplate.setEnabled(false);
					m_actAddOutputTemplate.setEnabled(false);
					m_actAutomap.setEnabled(false);
					m_actCreateWebStream.setEnabled(false);
					m_actCreateMemberType.setEnabled(false);

					// now if there are no child frames, and no nodes or links are
					// selected, then enable the propogate action
					if (m_mgrChildFrames.m_alChildFrames.size() == 0)
					{
						m_actPropogate.setEnabled(true);
					}
					else
					{
						m_actPropogate.setEnabled(false);
					}
				}
				else
					if (isJobPropertiesReadOnlyJob() || isCMReadOnlyJob())
					{
						// The read-only check comes before the selection count, so a multiple
						// selection in a read-only job is judged by its first primitive. Editing
						// actions are off, while viewing and impact actions follow the primitive.
						PFDPrimitive primitive = (PFDPrimitive) getSelectedPrimitives()[0];
						WAPFDPrimitiveInterface object = (WAPFDPrimitiveInterface) primitive;
						m_actMakeOutput.setEnabled(false);
						m_actViewJob.setEnabled(false);
						m_actDelete.setEnabled(false);
						m_actGenerate.setEnabled(true);
						m_actPropogate.setEnabled(false);
						m_actProperties.setEnabled(object.fCanShowProperties());
						m_actAddInputTemplate.setEnabled(false);
						m_actAddOutputTemplate.setEnabled(false);
						m_actViewStepCode.setEnabled(object.fCanViewStepCode());
						// viewing and impact analysis stay available for read only jobs
						m_actViewData.setEnabled(object.fCanViewData());
						m_actViewFile.setEnabled(object.fCanViewFile());
						m_actImpact.setEnabled(object.fCanShowImpact());
						m_actReverseImpact.setEnabled(object.fCanShowReverseImpact());
						m_actAutomap.setEnabled(false);
						m_actCreateWebStream.setEnabled(false);
						m_actCreateMemberType.setEnabled(false);

						if (primitive instanceof WAPFDTableNode)
						{
							CMetadata metaObject = ((WAPFDTableNode) primitive)
									.getWAPFDNodeModel().getMetadataObject();
							if (metaObject.getCMetadataType().equalsIgnoreCase(
									"PhysicalTable"))
								m_actViewTableStatistics.setEnabled(true);
						}
						else
							m_actViewTableStatistics.setEnabled(false);

					}
					else
						// if more than one is active
						if (getSelectionList().getNumPrimitives() > 1)
						{
							// set these to false during multiple selections
							m_actProperties.setEnabled(false);
							// Several selected primitives disable every selection-dependent
							// action, including delete.
							m_actViewStepCode.setEnabled(false);
							m_actMakeOutput.setEnabled(false);
							m_actViewData.setEnabled(false);
							m_actViewFile.setEnabled(false);
							m_actViewTableStatistics.setEnabled(false);
							m_actViewJob.setEnabled(false);
							m_actDelete.setEnabled(false);
							m_actGenerate.setEnabled(false);
							m_actPropogate.setEnabled(false);
							m_actImpact.setEnabled(false);
							m_actReverseImpact.setEnabled(false);
							m_actAddInputTemplate.setEnabled(false);
							m_actAddOutputTemplate.setEnabled(false);
							m_actAutomap.setEnabled(false);
							m_actCreateWebStream.setEnabled(false);
							m_actCreateMemberType.setEnabled(false);
						}

						// if a node is active
						else
							if (getSelectionList().getNumPrimitives() == 1)
							{
								// A single selection asks the primitive itself which actions it
								// supports.
								PFDPrimitive primitive = (PFDPrimitive) getSelectedPrimitives()[0];
								WAPFDPrimitiveInterface object = (WAPFDPrimitiveInterface) primitive;
								m_actProperties.setEnabled(object.fCanShowProperties());
								m_actViewStepCode.setEnabled(object.fCanViewStepCode());
								m_actMakeOutput.setEnabled(object.fCanMakeOutput());
								if (m_actSubmit.isEnabled())
								{
									SubmitType.getInstance().setEnabled(true);
									m_actTerminate.setEnabled(false);
									m_actKill.setEnabled(false);

								}

								m_actViewData.setEnabled(object.fCanViewData());
								m_actViewFile.setEnabled(object.fCanViewFile());
								m_actViewJob.setEnabled(object.fCanViewJob());
								boolean canDelete = object.fCanDelete();
								if (canDelete)
								{
									// A transform node whose metadata has open views cannot be
									// deleted.
									if ((object instanceof WAPFDTransformNode)
											&& !((WAPFDNode) object).getWAPFDNodeModel()
													.getMetadataObject().getViewList()
													.isEmpty())
										canDelete = false;
									else if (object instanceof WAPFDLink)
									{
										// A link from a transform whose role is "SASJob" or "Loop"
										// (case-insensitive) cannot be deleted either.
										WAPFDLink link = (WAPFDLink) object;
										WAPFDNodeInterface fromNode = link.getWAFromNode();
										if (fromNode instanceof WAPFDTransformNode)
										{
											String role = ((TransformationStep) ((WAPFDTransformNode) fromNode)
													.getWAPFDNodeModel()
													.getMetadataObject())
													.getTransformRole();
											if (role.equalsIgnoreCase("SASJob"))
												canDelete = false;
											else if (role.equalsIgnoreCase("Loop"))
												canDelete = false;
										}
									}
								}
								m_actDelete.setEnabled(canDelete);
								m_actGenerate.setEnabled(true);
								m_actPropogate.setEnabled(true);
								m_actImpact.setEnabled(object.fCanShowImpact());
								m_actReverseImpact.setEnabled(object
										.fCanShowReverseImpact());
								m_actAddInputTemplate.setEnabled(object
										.fCanAddInputTemplate());
								m_actAddOutputTemplate.setEnabled(object
										.fCanAddOutputTemplate());

								// Automap is changed only when the workspace has menu support; the
								// menu bar's "automap" item shows the node's state, or false for a
								// non-transform.
								WorkspaceMenuSupport menusupport = (WorkspaceMenuSupport) Workspace
										.getWorkspace().getMenuObject();
								if (menusupport != null)
								{
									if (object instanceof WAPFDTransformNode)
									{
										menusupport.getMenuBar().setSelectedItemsState(
												"automap",
												((WAPFDTransformNode) object)
														.isAutomapEnabled());
										m_actAutomap.setEnabled(true);
									}
									else
									{
										m_actAutomap.setEnabled(false);
										menusupport.getMenuBar().setSelectedItemsState(
												"automap", false);
									}
								}

								// Physical tables enable statistics and, if editable, web streams;
								// editable work tables enable member type; other table types and
								// non-table nodes disable all three.
								if (primitive instanceof WAPFDTableNode)
								{
									CMetadata metaObject = ((WAPFDTableNode) primitive)
											.getWAPFDNodeModel().getMetadataObject();
									if (metaObject.getCMetadataType().equalsIgnoreCase(
											"PhysicalTable"))
									{
										m_actViewTableStatistics.setEnabled(true);
										if (Workspace.getWorkspace().isObjectEditable(
												metaObject))
											m_actCreateWebStream.setEnabled(true);
										else
											m_actCreateWebStream.setEnabled(false);
									}
									else if (metaObject instanceof WorkTable)
									{
										if (Workspace.getWorkspace().isObjectEditable(
												metaObject))
											m_actCreateMemberType.setEnabled(true);
										else
											m_actCreateMemberType.setEnabled(false);
									}
									else
									{
										m_actViewTableStatistics.setEnabled(false);
										m_actCreateWebStream.setEnabled(false);
										m_actCreateMemberType.setEnabled(false);
									}
								}
								else
								{
									m_actViewTableStatistics.setEnabled(false);
									m_actCreateWebStream.setEnabled(false);
									m_actCreateMemberType.setEnabled(false);
								}
							}
							else
							{
								// Reached only for a negative primitive count; all
								// selection-dependent actions are disabled.
								m_actProperties.setEnabled(false);
								m_actViewStepCode.setEnabled(false);
								m_actMakeOutput.setEnabled(false);
								m_actViewData.setEnabled(false);
								m_actViewFile.setEnabled(false);
								m_actViewTableStatistics.setEnabled(false);
								m_actViewJob.setEnabled(false);
								m_actDelete.setEnabled(false);
								m_actGenerate.setEnabled(false);
								m_actPropogate.setEnabled(false);
								m_actImpact.setEnabled(false);
								m_actReverseImpact.setEnabled(false);
								m_actAddInputTemplate.setEnabled(false);
								m_actAddOutputTemplate.setEnabled(false);
								m_actAutomap.setEnabled(false);
								m_actCreateWebStream.setEnabled(false);
								m_actCreateMemberType.setEnabled(false);
							}
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		catch (PFDException pfdEx)
		{
			displayPFDErrorMessage(pfdEx.getMessage());
		}
	}

	/**
	 * Each action comes from its own protected factory so that subclasses can replace single
	 * actions.
	 */
	protected WsAbstractAction createViewDataAction()
	{
		return new cViewDataAction();
	}

	protected WsAbstractAction createViewFileAction()
	{
		return new cViewFileAction();
	}

	protected WsAbstractAction createViewTableStatisticsAction()
	{
		return new cViewTableStatisticsAction();
	}

	protected WsAbstractAction createImpactAnalysisAction()
	{
		return new cImpactAnalysisAction();
	}

	protected WsAbstractAction createReverseImpactAnalysisAction()
	{
		return new cReverseImpactAnalysisAction();
	}

	protected WsAbstractAction createPFDMenuAction()
	{
		return new cPFDMenuAction();
	}

	protected WsAbstractAction createPopupMenuAction()
	{
		return new cPopupMenuAction();
	}

	protected WsAbstractAction createSubmitAction()
	{
		return new cSubmitAction();
	}

	protected WsAbstractAction createTerminateAction()
	{
		return new cTerminateAction();
	}

	protected WsAbstractAction createKillAction()
	{
		return new cKillAction();
	}

	protected WsAbstractAction createPageSetupAction()
	{
		return new cPageSetupAction();
	}

	protected WsAbstractAction createPrintAction()
	{
		return new cPrintAction();
	}

	protected WsAbstractAction createPrinttogifAction()
	{
		return new cPrinttogifAction();
	}

	protected WsAbstractAction createViewCodeAction()
	{
		return new cViewCodeAction();
	}

	protected WsAbstractAction createViewStepCodeAction()
	{
		return new cViewStepCodeAction();
	}

	protected WsAbstractAction createSaveAction()
	{
		return new cSaveAction();
	}

	protected WsAbstractAction createDeleteAction()
	{
		return new cDeleteAction();
	}

	protected WsAbstractAction createPropertiesAction()
	{
		return new cPropertiesAction();
	}

	protected WsAbstractAction createUseSavedSourceAction()
	{
		return new cUseSavedSourceAction();
	}

	protected WsAbstractAction createMakeOutputAction()
	{
		return new cMakeOutputAction();
	}

	protected WsAbstractAction createZoomoutAction()
	{
		return new cZoomoutAction();
	}

	protected WsAbstractAction createZoominAction()
	{
		return new cZoominAction();
	}

	protected WsAbstractAction createZoomCustomAction()
	{
		return new cZoomCustomAction();
	}

	protected WsAbstractAction createZoomToFitAction()
	{
		return new cZoomToFitAction();
	}

	protected WsAbstractAction createZoom25Action()
	{
		return new cZoom25Action();
	}

	protected WsAbstractAction createZoom50Action()
	{
		return new cZoom50Action();
	}

	protected WsAbstractAction createZoom75Action()
	{
		return new cZoom75Action();
	}

	protected WsAbstractAction createZoom100Action()
	{
		return new cZoom100Action();
	}

	protected WsAbstractAction createZoom200Action()
	{
		return new cZoom200Action();
	}

	protected WsAbstractToggleAction createLayoutLeftAction()
	{
		return new cLayoutLeftAction();
	}

	protected WsAbstractToggleAction createLayoutRightAction()
	{
		return new cLayoutRightAction();
	}

	protected WsAbstractToggleAction createLayoutUpAction()
	{
		return new cLayoutUpAction();
	}

	protected WsAbstractToggleAction createLayoutDownAction()
	{
		return new cLayoutDownAction();
	}

	protected WsAbstractAction createViewJobAction()
	{
		return new cViewJobAction();
	}

	protected WsAbstractAction createGenerateAction()
	{
		return new cGenerateAction();
	}

	protected WsAbstractAction createPropogateAction()
	{
		return new cPropogateAction();
	}

	protected WsAbstractAction createAddInputTemplateAction()
	{
		return new cAddInputTemplateAction();
	}

	protected WsAbstractAction createAddOutputTemplateAction()
	{
		return new cAddOutputTemplateAction();
	}

	protected WsAbstractToggleAction createAutomapAction()
	{
		return new cAutomapAction();
	}

	protected WsAbstractToggleAction createWebStreamAction()
	{
		return new cCreateWebStreamAction();
	}

	protected WsAbstractToggleAction createMemberTypeAction()
	{
		return new cMemberTypeAction();
	}

	protected class cViewDataAction extends WsAbstractAction
	{
		public cViewDataAction()
		{
			super(bundle, "PFDPanel.ViewData");
			setMenuSupportId("viewdata");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Acts on the first selected primitive; updateActions enables this only for a single
			// selection that supports it.
			WAPFDPrimitiveInterface prim = (WAPFDPrimitiveInterface) getSelectedPrimitives()[0];
			prim.viewData();
		}
	}

	protected class cViewFileAction extends WsAbstractAction
	{
		public cViewFileAction()
		{
			super(bundle, "PFDPanel.ViewFile");
			setMenuSupportId("viewfile");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			WAPFDPrimitiveInterface prim = (WAPFDPrimitiveInterface) getSelectedPrimitives()[0];
			prim.viewFile();
		}
	}

	protected class cViewTableStatisticsAction extends WsAbstractAction
	{
		public cViewTableStatisticsAction()
		{
			super(bundle, "PFDPanel.ViewStatistics");
			setMenuSupportId("viewtablestatistics");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Opens the statistics view for the selected node's table metadata.
			WAPFDNode selectedNode = (WAPFDNode) getSelectedPrimitives()[0];
			CMetadata oTable = selectedNode.getMetadataObject();

			WsViewFactory.showView(oTable, TableStatisticsView.class);
		}
	}

	protected class cImpactAnalysisAction extends WsAbstractAction
	{
		public cImpactAnalysisAction()
		{
			super(bundle, "PFDPanel.ImpactAnalysis");
			setMenuSupportId("impactanalysis");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			WAPFDPrimitiveInterface prim = (WAPFDPrimitiveInterface) getSelectedPrimitives()[0];
			prim.showImpactAnalysis(true);
		}
	}

	protected class cReverseImpactAnalysisAction extends WsAbstractAction
	{
		public cReverseImpactAnalysisAction()
		{
			super(bundle, "PFDPanel.ReverseImpactAnalysis");
			setMenuSupportId("reverseimpactanalysis");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			WAPFDPrimitiveInterface prim = (WAPFDPrimitiveInterface) getSelectedPrimitives()[0];
			prim.showImpactAnalysis(false);
		}
	}

	protected class cPFDMenuAction extends WsAbstractAction
	{
		public cPFDMenuAction()
		{
			super(bundle, "PFDPanel.Menu");
			setMenuSupportId("pfdmenu");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// intentionally does nothing
		}
	}

	protected class cPopupMenuAction extends WsAbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			// With nothing selected, the menu opens at (0, 0); otherwise it opens at the position
			// of the last selected primitive.
			int x = 0, y = 0;

			if (getSelectionList().getNumPrimitives() != 0)
			{
				x = getSelectionList().getLastPrimitive().getX();
				y = getSelectionList().getLastPrimitive().getY();
			}
			// A synthetic mouse event with the popup trigger set lets handlePopupEvent show the
			// same menu as a right click; its source is cast to Component.
			MouseEvent me = new MouseEvent((Component) e.getSource(), e.getID(), e
					.getWhen(), 0, x, y, 0, true);
			try
			{
				handlePopupEvent(me);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
	}

	protected class cSubmitAction extends WsAbstractAction
	{
		public cSubmitAction()
		{
			super(bundle, "PFDPanel.Submit", true);
			setMenuSupportId("submit");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Submission is delegated to the editor tab.
			m_tabEditor.submitCode();
		}
	}

	protected class cTerminateAction extends WsAbstractAction
	{
		public cTerminateAction()
		{
			super(bundle, "PFDPanel.Terminate", true);
			setMenuSupportId("terminatejob");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			int eAnswer = MessageUtil.displayMessage(bundle
					.getString("PFDCodegenEditorPropertyTab.ConfirmCancelMessage.txt"),
					bundle
							.getString("PFDCodegenEditorPropertyTab.ConfirmCancelTitle.txt"),
					JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
			// Any answer but Yes (0), closing the dialog too, declines, and nothing is terminated.
			if (eAnswer != JOptionPane.YES_OPTION)
				return;
			m_tabEditor.terminateRunningCode();
		}
	}

	protected class cKillAction extends WsAbstractAction
	{
		public cKillAction()
		{
			super(bundle, "PFDPanel.Kill", true);
			setMenuSupportId("killjob");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			int eAnswer = MessageUtil
					.displayMessage(
							bundle.getString("PFDCodegenEditorPropertyTab.ConfirmKillMessage.txt"),
							bundle.getString("PFDCodegenEditorPropertyTab.ConfirmKillTitle.txt"),
							JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
			// Any answer but Yes (0), closing the dialog too, declines, and the server is not killed.
			if (eAnswer != JOptionPane.YES_OPTION)
				return;
			m_tabEditor.killAppServer();
		}
	}

	protected class cPageSetupAction extends WsAbstractAction
	{
		public cPageSetupAction()
		{
			setMenuSupportId("pagesetup");
		}

		public void actionPerformed(ActionEvent e)
		{
			PrinterJob printJob = PrinterJob.getPrinterJob();

			// Without a connected printer, the page format is not changed.
			if (!Workspace.getWorkspace().isPrinterConnected(printJob))
				return;

			setPageFormat(printJob.pageDialog(getPageFormat()));
			setPrintMode(0);
		}
	}

	protected class cPrintAction extends WsAbstractAction
	{
		public cPrintAction()
		{
			super(bundle, "PFDPanel.Print", true);
			setMenuSupportId("print");
		}

		public void actionPerformed(ActionEvent e)
		{
			setPrintMode(0);
			PrinterJob printJob = PrinterJob.getPrinterJob();

			if (!Workspace.getWorkspace().isPrinterConnected(printJob))
				return;

			// The panel itself is the Printable, with the current page format; print errors are
			// logged, and the panel is repainted afterwards.
			printJob.setPrintable(PFDPanel.this, getPageFormat());
			if (printJob.printDialog())
			{
				try
				{
					printJob.print();
				}
				catch (Exception ex)
				{
					Workspace.getDefaultLogger().error("", ex);
				}
			}
			repaint();
		}
	}

	protected class cPrinttogifAction extends WsAbstractAction
	{
		public cPrinttogifAction()
		{
			super(bundle, "PFDPanel.Printtogif");
			setMenuSupportId("printtogif");
		}

		public void actionPerformed(ActionEvent e)
		{
			// The last save directory is kept in the defaults file and is an empty string until an
			// image has been saved.
			WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();

			// retrieves the default path (=> the last used path)
			String sDefaultPath = appDefaults
					.getPropertyString(
							"PFDPanel.SaveToGif.DefaultDirectory",
							"");

			WsFileChooser dlg = new WsFileChooser(sDefaultPath);
			dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
			dlg.setMultiSelectionEnabled(false);
			dlg.setDialogTitle(bundle.getString("PFDPanel.SaveToImageDialog.Title.txt"));

			// The first export suggests the bundle's untitled name, and later ones the last name
			// used.
			if (m_sGIFFileName == null)
				m_sGIFFileName = bundle.getString("PFDPanel.Untitled.txt");
			String sFileName = m_sGIFFileName;
			// The suffix is added only when missing, so "Untitled" becomes "Untitled.png" while
			// "flow.png" stays unchanged.
			if (sFileName.endsWith(IMAGE_FILENAME_SUFFIX) == false)
				sFileName += IMAGE_FILENAME_SUFFIX;
			dlg.setSelectedFile(new File(sFileName));

			// Only an approved dialog writes the image and records the directory and the chosen
			// file name for the next export.
			if (dlg.showSaveDialog(Workspace.getWorkspace()) == JFileChooser.APPROVE_OPTION)
			{
				File file = dlg.getSelectedFile();
				saveModelToPng(file);

				// saves the image directory
				appDefaults.setPropertyString("PFDPanel.SaveToGif.DefaultDirectory", dlg
						.getCurrentDirectory().getPath());

				m_sGIFFileName = file.getName();
			}
		}
	}

	protected class cMemberTypeAction extends WsAbstractToggleAction
	{
		public cMemberTypeAction()
		{
			super(bundle, "PFDPanel.MemberType", 545);
			setMenuSupportId("membertype");
		}

		/**
		 * Toggles the member type of the selected work table between data and view and
		 * updates the node icon.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Applies to the first selected primitive, which must be a table node whose metadata
			// is a PhysicalTable.
			WAPFDTableNode tableNode = (WAPFDTableNode) getSelectedPrimitives()[0];
			PhysicalTable table = (PhysicalTable) tableNode.getMetadataObject();

			try
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				WAPFDNodeModel tableNodeModel = tableNode.getWAPFDNodeModel();
				m_parentPanel.setDataChanged(true);
				m_tabEditor.setGenerateCode(true);

				setCursor(Cursor.getDefaultCursor());

				// isView ends up as the new state: a table that is a view now becomes DATA with
				// the physical table icon, any other becomes VIEW with the view icon.
				boolean isView = PFDUtil.isTableView(table);

				isView = !isView;

				// The action, the popup check box and the menu bar item "membertype" are all set
				// to the new state.
				m_actCreateMemberType.setSelected(isView);
				// the popup item exists only once the popup menu has been shown
				if (m_cbCreateMemberTypeMenuItem != null)
					m_cbCreateMemberTypeMenuItem.setState(isView);
				if (!isView)
				{
					table.setMemberType("DATA");

					ImageIcon icon = WAdminResource.getTypeIcon("PhysicalTable", false);
					if (icon != null)
						PFDUtil.updateNodeIcon((WAPFDNode) tableNodeModel.getViewNode(),
								icon);
				}
				else
				{
					table.setMemberType("VIEW");
					ImageIcon icon = bundle.getImageIcon("DataSetView.image");
					if (icon != null)
						PFDUtil.updateNodeIcon((WAPFDNode) tableNodeModel.getViewNode(),
								icon);
				}

				WorkspaceMenuSupport menusupport = (WorkspaceMenuSupport) Workspace
						.getWorkspace().getMenuObject();
				if (m_cbCreateMemberTypeMenuItem != null && menusupport != null)
					menusupport.getMenuBar().setSelectedItemsState("membertype",
							m_cbCreateMemberTypeMenuItem.getState());

				// Action states are refreshed once the member type has changed.
				updateActions(true);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			catch (PFDException pfdEx)
			{
				displayPFDErrorMessage(pfdEx.getMessage());
			}
		}
	}

	/**
	 * Shows the code editor tab of the owning view.
	 */
	protected class cViewCodeAction extends WsAbstractAction
	{
		public cViewCodeAction()
		{
			super(bundle, "PFDPanel.ViewCode");
			setMenuSupportId("viewcode");
		}

		/**
		 * Requires the owning view to be a WAPFDEditorOMAView.
		 */
		public void actionPerformed(ActionEvent e)
		{
			((WAPFDEditorOMAView) m_view).showEditorTab();
		}
	}

	protected class cViewStepCodeAction extends WsAbstractAction
	{
		public cViewStepCodeAction()
		{
			super(bundle, "PFDPanel.ViewStepCode");
			setMenuSupportId("viewstepcode");
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// Opens a step code editor for the selected node's metadata, which must be a
				// TransformationStep, in a new splittable frame.
				WAPFDNode selectedNode = (WAPFDNode) getSelectedPrimitives()[0];
				TransformationStep oTS = (TransformationStep) selectedNode
						.getMetadataObject();
				WsViewFactory.attachViewToFrame(null, new PFDStepEditorOMAView(oTS),
						new WASplittablePropertyFrame());
			}
			catch (NullPointerException npe)
			{
				// A NullPointerException while the step is resolved is reported as no step being
				// selected.
				JOptionPane.showMessageDialog(m_workspace, bundle
						.getString("pfd.nostepselected.error"), bundle
						.getString("pfd.nostepselected.title"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Writes the job metadata, unless the metadata server is in error or paused.
	 */
	protected class cSaveAction extends WsAbstractAction
	{
		public cSaveAction()
		{
			super(bundle, "PFDPanel.Save", true);
			setMenuSupportId("save");
		}

		public void actionPerformed(ActionEvent e)
		{
			if (Workspace.getWorkspace().isServerStatusCheckEnabled())
			{
				int iRC = Workspace.getWorkspace().checkMetadataServerStatus(true);
				if (iRC == Workspace.SERVERSTATUS_ERROR
						|| iRC == Workspace.SERVERSTATUS_PAUSED)
					return;
			}
			// The data changed flag stays set when the write reported an error.
			if (writeMetadata())
				m_parentPanel.setDataChanged(false);
		}
	}

	protected class cDeleteAction extends WsAbstractAction
	{
		public cDeleteAction()
		{
			super(bundle, "PFDPanel.Delete", true);
			setMenuSupportId("delete");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Copies the whole selection into a list and deletes it with one confirmation dialog.
			PFDPrimitive[] primitives = getSelectedPrimitives();
			ArrayList list = new ArrayList();
			for (int i = 0; i < primitives.length; i++)
			{
				list.add(primitives[i]);
			}
			try
			{
				pfdDeleteObjects(list, true);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			catch (PFDException pfdEx)
			{
				displayPFDErrorMessage(pfdEx.getMessage());
			}
		}
	}

	protected class cAddInputTemplateAction extends WsAbstractAction
	{
		public cAddInputTemplateAction()
		{
			super(bundle, "PFDPanel.AddInputTemplate");
			setMenuSupportId("addinput");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Works on the first selected primitive. Only nodes are handled, and their model must
			// be a transform node model.
			PFDPrimitive primitive = (PFDPrimitive) getSelectedPrimitives()[0];
			WAPFDPrimitiveInterface interfaceObject = (WAPFDPrimitiveInterface) primitive;
			if (interfaceObject instanceof WAPFDNode)
			{
				WAPFDNode node = (WAPFDNode) interfaceObject;
				// The template is added only when the model reports it possible; the diagram is
				// then marked changed and laid out again.
				WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel) node
						.getWAPFDNodeModel();

				try
				{
					TransformationStep step = (TransformationStep) node
							.getMetadataObject();
					// template type 0 is an input template
					if (nodeModel
							.fCanAddTemplate(step, 0))
					{
						nodeModel.addTemplate(step, 0);
						m_parentPanel.setDataChanged(true);
						m_tabEditor.setGenerateCode(true);
						updateView();
					}
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}
		}
	}

	protected class cAddOutputTemplateAction extends WsAbstractAction
	{
		public cAddOutputTemplateAction()
		{
			super(bundle, "PFDPanel.AddOutputTemplate");
			setMenuSupportId("addoutput");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Same as adding an input template, but with template type 1.
			PFDPrimitive primitive = (PFDPrimitive) getSelectedPrimitives()[0];
			WAPFDPrimitiveInterface interfaceObject = (WAPFDPrimitiveInterface) primitive;
			if (interfaceObject instanceof WAPFDNode)
			{
				WAPFDNode node = (WAPFDNode) interfaceObject;
				WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel) node
						.getWAPFDNodeModel();

				try
				{
					TransformationStep step = (TransformationStep) node
							.getMetadataObject();
					// template type 1 is an output template
					if (nodeModel
							.fCanAddTemplate(step, 1))
					{
						nodeModel.addTemplate(step, 1);
						m_parentPanel.setDataChanged(true);
						m_tabEditor.setGenerateCode(true);
						updateView();
					}
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}
		}
	}

	protected class cCreateWebStreamAction extends WsAbstractToggleAction
	{
		public cCreateWebStreamAction()
		{
			super(bundle, "PFDPanel.CreateWebStream", 545);
			setMenuSupportId("createwebstream");
		}

		/**
		 * Toggles the web service stream setting of the selected table.
		 */
		public void actionPerformed(ActionEvent e)
		{
			WAPFDTableNode tableNode = (WAPFDTableNode) getSelectedPrimitives()[0];
			DataTable table = (DataTable) tableNode.getMetadataObject();

			try
			{
				// The current web stream state is read first and the opposite state is applied to
				// the table, so each call toggles it.
				boolean state = PFDUtil.isWebServiceStream(table);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				PFDUtil.manageWebServiceStream(!state, table, bundle);
				setCursor(Cursor.getDefaultCursor());
				m_actCreateWebStream.setSelected(!state);
				// the popup item exists only once the popup menu has been shown
				if (m_cbCreateWebStreamMenuItem != null)
					m_cbCreateWebStreamMenuItem.setState(!state);
				WorkspaceMenuSupport menusupport = (WorkspaceMenuSupport) Workspace
						.getWorkspace().getMenuObject();
				if (m_cbCreateWebStreamMenuItem != null && menusupport != null)
					menusupport.getMenuBar().setSelectedItemsState("createwebstream",
							m_cbCreateWebStreamMenuItem.getState());
				// Action states are refreshed and the parent tab is marked changed after the
				// toggle.
				updateActions(true);
				m_parentPanel.setDataChanged(true);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			catch (PFDException pfdEx)
			{
				displayPFDErrorMessage(pfdEx.getMessage());
			}
		}
	}

	/**
	 * Deletes diagram primitives and metadata objects after an optional single confirmation. The
	 * dialog lists one title per entry and adds a warning paragraph for each kind of special node
	 * or link. Any answer other than OK stops the whole deletion.
	 */
	public void pfdDeleteObjects(List objects, boolean fShowPromptDialog)
			throws MdException, RemoteException, PFDException
	{
		if (fShowPromptDialog)
		{
			String strTitle = bundle
					.getString("PFDFrame.ConfirmRemoveDialog.Title.txt");
			StringBuffer strMessage = new StringBuffer();

			strMessage.append(bundle.getString("PFDFrame.ConfirmRemove.txt"));

			ArrayList titles = new ArrayList();
			// Primitives are labelled by their node text or by a formatted "from to" link text;
			// other entries must be CMetadata and are listed by name.
			for (int i = 0; i < objects.size(); i++)
			{
				Object object = objects.get(i);
				if (object instanceof PFDPrimitive)
				{
					PFDPrimitive primitive = (PFDPrimitive) object;
					String label = null;
					if (primitive instanceof WAPFDNode)
					{
						label = ((WAPFDNode) primitive).getLabel().getText();
						WAPFDNodeModel nodeModel = ((WAPFDNode) primitive)
								.getWAPFDNodeModel();
						CMetadata metaObject = nodeModel.getMetadataObject();
						if (metaObject instanceof TransformationStep)
						{
							TransformationStep step = (TransformationStep) metaObject;
							// Role tests look for a substring, and the first one that matches
							// wins: a Loader role gets the writer or loader warning depending on
							// whether its transform is a FileWriter, then FileReader, Contents,
							// and the queue roles are checked.
							if (step.getTransformRole().indexOf("Loader") > -1)
							{
								TransformInterface transformInterface = nodeModel
										.getTransformFromStep(step);
								if (transformInterface instanceof FileWriter)
								{
									strMessage.append("\n\n");
									strMessage
											.append(bundle
													.getString("PFDFrame.WriterDeleteMessage.txt"));
								}
								else
								{
									strMessage.append("\n\n");
									strMessage
											.append(bundle
													.getString("PFDFrame.LoaderDeleteMessage.txt"));
								}
							}
							else if (step.getTransformRole().indexOf("FileReader") > -1)
							{
								strMessage.append("\n\n");
								strMessage.append(bundle
										.getString("PFDFrame.ReaderDeleteMessage.txt"));
							}
							else if (step.getTransformRole().indexOf("Contents") > -1)
							{
								strMessage.append("\n\n");
								strMessage.append(bundle
										.getString("PFDFrame.ContentsDeleteMessage.txt"));
							}
							else if (step.getTransformRole().indexOf("QueueReader") > -1 ||
									step.getTransformRole().indexOf("IBMWSQWriter") > -1 ||
									step.getTransformRole().indexOf("QueueWriter") > -1)
							{
								strMessage.append("\n\n");
								strMessage
										.append(bundle
												.getString("PFDFrame.QueueNodeDeleteMessage.txt"));
							}
						}
					}
					else if (primitive instanceof WAPFDTemplateNode)
					{
						label = ((WAPFDTemplateNode) primitive).getLabel().getText();
					}
					else
					{ // Link removal
						// Link labels name both ends; template ends use their own label.
						String fromNodeName = null;
						String toNodeName = null;
						WAPFDNodeInterface fromNodeInterface = ((WAPFDLink) primitive)
								.getWAFromNode();
						if (fromNodeInterface instanceof WAPFDTemplateNode)
							fromNodeName = ((WAPFDTemplateNode) fromNodeInterface)
									.getLabel().getText();
						else
							fromNodeName = ((WAPFDNode) fromNodeInterface).getLabel()
									.getText();

						WAPFDNodeInterface toNodeInterface = ((WAPFDLink) primitive)
								.getWAToNode();
						if (toNodeInterface instanceof WAPFDTemplateNode)
							toNodeName = ((WAPFDTemplateNode) toNodeInterface).getLabel()
									.getText();
						else
							toNodeName = ((WAPFDNode) toNodeInterface).getLabel()
									.getText();
						label = bundle.formatString("PFDPanel.deletelink.txt",
								fromNodeName, toNodeName);

						// Warnings for links are chosen from the metadata types at both ends;
						// links touching a template node get none.
						if (fromNodeInterface instanceof WAPFDNode
								&& toNodeInterface instanceof WAPFDNode)
						{
							WAPFDNodeModel fromNodeModel = ((WAPFDNode) fromNodeInterface)
									.getWAPFDNodeModel();
							CMetadata fromNodeObject = fromNodeModel.getMetadataObject();
							WAPFDNodeModel toNodeModel = ((WAPFDNode) toNodeInterface)
									.getWAPFDNodeModel();
							CMetadata toNodeObject = toNodeModel.getMetadataObject();
							if (fromNodeObject instanceof TransformationStep
									&& toNodeObject instanceof PhysicalTable)
							{
								strMessage.append("\n\n");
								strMessage
										.append(bundle
												.getString("PFDFrame.TransformTableLinkDeleteMessage.txt"));
							}
							else if (fromNodeObject instanceof PhysicalTable
									&& toNodeObject instanceof TransformationStep)
							{
								strMessage.append("\n\n");
								strMessage
										.append(bundle
												.getString("PFDFrame.TransformTableLinkDeleteMessage.txt"));
							}
							else if (fromNodeObject instanceof TransformationStep
									&& toNodeObject instanceof ExternalTable)
							{
								TransformationStep step = (TransformationStep) fromNodeObject;
								if (step.getTransformRole().indexOf("Loader") > -1)
								{
									strMessage.append("\n\n");
									strMessage.append(bundle
											.getString("PFDFrame.WriterLinkDeleteMessage.txt"));
								}
							}
							else if (fromNodeObject instanceof ExternalTable
									&& toNodeObject instanceof TransformationStep)
							{
								TransformationStep step = (TransformationStep) toNodeObject;
								if (step.getTransformRole().indexOf("FileReader") > -1)
								{
									strMessage.append("\n\n");
									strMessage.append(bundle
											.getString("PFDFrame.ReaderLinkDeleteMessage.txt"));
								}
							}
							else if (fromNodeObject instanceof SASLibrary
									&& toNodeObject instanceof TransformationStep)
							{
								TransformationStep step = (TransformationStep) toNodeObject;
								if (step.getTransformRole().indexOf("FileReader") > -1)
								{
									strMessage.append("\n\n");
									strMessage.append(bundle
											.getString("PFDFrame.ReaderLinkDeleteMessage.txt"));
								}
							}
							else if (fromNodeObject instanceof Transformation
									&& toNodeObject instanceof TransformationStep)
							{
								TransformationStep step = (TransformationStep) toNodeObject;
								if (step.getTransformRole().indexOf("QueueReader") > -1)
								{
									strMessage.append("\n\n");
									strMessage.append(bundle
											.getString("PFDFrame.QueueLinkDeleteMessage.txt"));
								}
							}
						}
					}
					titles.add(label);
				}
				else
				{
					CMetadata metaObject = (CMetadata) object;
					titles.add(metaObject.getName());
				}
			}

			// One dialog for all entries, listing the collected titles under the combined message.
			int iChoice = MessageUtil.displayListMessage(strMessage.toString(), titles,
					strTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (iChoice != JOptionPane.OK_OPTION)
				return;
		}

		// Each entry is deleted without another prompt. Metadata entries are resolved through
		// m_nodeModelLookup, and only entries whose view node is a WAPFDNode are deleted; the
		// others are ignored.
		for (int i = 0; i < objects.size(); i++)
		{
			Object object = objects.get(i);
			if (object instanceof PFDPrimitive)
			{
				pfdDeleteObject((PFDPrimitive) object, false);
			}
			else if (object instanceof CMetadata)
			{
				String objectID = ((CMetadata) object).getFQID();
				WAPFDNodeModel nodeModel = (WAPFDNodeModel) m_nodeModelLookup
						.get(objectID);
				if (nodeModel != null)
				{
					WAPFDNodeInterface node = nodeModel.getViewNode();
					if (node instanceof WAPFDNode)
					{
						pfdDeleteObject((PFDPrimitive) node, false);
					}
				}
			}
		}
	}

	/**
	 * Deletes one primitive: the affected metadata is collected, before-delete listeners are
	 * notified, the primitive deletes itself while collecting the removed objects, delete
	 * listeners get those objects, and the view is refreshed.
	 */
	public void pfdDeleteObject(PFDPrimitive primitive, boolean fShowPromptDialog)
			throws MdException, RemoteException, PFDException
	{
		if (fShowPromptDialog)
		{
			ArrayList list = new ArrayList();
			// Only nodes contribute a label; both branches below show the same confirmation text.
			if (primitive instanceof WAPFDNode)
			{
				list.add(((WAPFDNode) primitive).getLabel().getText());
			}
			if (primitive instanceof WAPFDTransformLoaderNode)
			{
				String strTitle = bundle
						.getString("PFDFrame.ConfirmRemoveDialog.Title.txt");
				String strMessage = bundle.getString("PFDFrame.ConfirmRemove.txt");

				int iChoice = MessageUtil.displayListMessage(strMessage, list, strTitle,
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (iChoice != JOptionPane.OK_OPTION)
					return;
			}
			else
			{
				String strTitle = bundle
						.getString("PFDFrame.ConfirmRemoveDialog.Title.txt");
				String strMessage = bundle.getString("PFDFrame.ConfirmRemove.txt");

				int iChoice = MessageUtil.displayListMessage(strMessage, list, strTitle,
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (iChoice != JOptionPane.OK_OPTION)
					return;
			}
		}

		// The job is marked changed and code regeneration requested even when nothing turns out to
		// be affected.
		m_parentPanel.setDataChanged(true);
		m_tabEditor.setGenerateCode(true);

		ArrayList affectedObjects = new ArrayList();
		WAPFDPrimitiveInterface interfaceObject = (WAPFDPrimitiveInterface) primitive;
		// Template nodes report nothing before deletion.
		if (!(interfaceObject instanceof WAPFDTemplateNode))
		{
			if (interfaceObject instanceof WAPFDNode)
			{
				WAPFDNodeModel nodeModel = ((WAPFDNode) interfaceObject)
						.getWAPFDNodeModel();
				CMetadata object = nodeModel.getMetadataObject();
				if (object instanceof TransformationStep)
				{
					// the step's work tables are affected as well
					List workNodes = ((WAPFDTransformNodeModel) nodeModel)
							.getWorkTableNodes();
					for (int iNode = 0; iNode < workNodes.size(); iNode++)
					{
						WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) workNodes
								.get(iNode);
						WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workNode
								.getWAPFDNodeModel();
						affectedObjects.add(workModel.getMetadataObject());
					}
				}
				// For a node, its own metadata is affected; for a step, the metadata of each of
				// its work table nodes is added first, which requires a transform node model.
				affectedObjects.add(object);
			}
			else if (interfaceObject instanceof WAPFDLink)
			{
				WAPFDLink link = (WAPFDLink) interfaceObject;
				WAPFDNodeInterface linkFromNode = link.getWAFromNode();
				WAPFDNodeInterface linkToNode = link.getWAToNode();
				// For a link between two nodes, the step at the start is searched for a table that
				// feeds the step at the end.
				if (linkFromNode instanceof WAPFDNode
						&& linkToNode instanceof WAPFDNode)
				{
					WAPFDNodeModel fromModel = ((WAPFDNode) linkFromNode)
							.getWAPFDNodeModel();
					WAPFDNodeModel toModel = ((WAPFDNode) linkToNode)
							.getWAPFDNodeModel();
					CMetadata fromObject = fromModel.getMetadataObject();
					CMetadata toObject = toModel.getMetadataObject();

					boolean fFound = false;
					if (fromObject instanceof TransformationStep)
					{
						TransformationStep fromStep = (TransformationStep) fromObject;
						for (int k = 0; k < fromStep.getTransformations(false).size(); k++)
						{
							ClassifierMap map = (ClassifierMap) fromStep.getTransformations(
									false).elementAt(k);
							// For each of the from-step's classifier maps, its first target table
							// is taken; each source classifier map of that table is checked
							// through its first step.
							DataTable table = (DataTable) map.getClassifierTargets(false)
									.elementAt(0); // only the first target of each
													// classifier map is used
							for (int j = 0; j < table.getSourceClassifierMaps(false)
									.size(); j++)
							{
								ClassifierMap innermap = (ClassifierMap) table
										.getSourceClassifierMaps(false).get(j);
								// When that step has the to-node's FQID, the table and the
								// to-object are affected, and both loops stop. With no match, the
								// link reports nothing.
								TransformationStep step = (TransformationStep) innermap
										.getSteps(false).elementAt(0); // only the first
																		// step of each
																		// classifier map
																		// is used
								if (step.getFQID().equals(toObject.getFQID()))
								{
									fFound = true;
									affectedObjects.add(table);
									break;
								}
							}
							if (fFound)
								break;
						}
					}

					if (fFound)
						affectedObjects.add(toObject);
				}
			}
		}

		if (affectedObjects.size() > 0)
			fireOnBeforeDeleteEvent(new ChangeEvent(affectedObjects));

		// A new list collects what delete removes; delete listeners receive it with a null object.
		affectedObjects = new ArrayList();
		((WAPFDPrimitiveInterface) primitive).delete(affectedObjects);
		if (affectedObjects.size() > 0)
			fireOnDeleteEvent(new ChangeEvent(affectedObjects), null);
		// Selection is cleared before relayout, so updateActions sees an empty selection.
		clearSelections();
		updateView();
		updateActions(true);
	}

	protected class cPropertiesAction extends WsAbstractAction
	{
		public cPropertiesAction()
		{
			super(bundle, "PFDPanel.Properties", true);
			setMenuSupportId("properties");
		}

		public void actionPerformed(ActionEvent e)
		{
			handlePropertiesAction();
		}
	}

	protected void handlePropertiesAction()
	{
		handlePropertiesAction(false);
	}

	/**
	 * Opens property windows for the first selected node, or for the job when nothing is selected.
	 * Each window works on a copy in a separate store and is tracked as a child frame; links and
	 * other non-node primitives open nothing.
	 */
	protected void handlePropertiesAction(boolean fFromDoubleClick)
	{
		try
		{
			MdObjectStore newStore = null;
			if (getSelectedPrimitives().length > 0)
			{
				WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface) getSelectedPrimitives()[0];
				if (!(primitive instanceof WAPFDNode))
					return;

				WAPFDNode node = (WAPFDNode) primitive;
				CMetadata detailObject = node.getMetadataObject();
				CMetadata iObj = detailObject;

				// Tables other than work tables are copied into a fresh store; all other objects
				// go into a child of the job's store that does not go to the server.
				if (node instanceof WAPFDTableNode
						&& !(detailObject instanceof WorkTable))
				{
					// A new table that is not a work table is refused with an information message,
					// because its copy would be made outside the job's store.
					if (detailObject.isNewObject()
							&& !detailObject.getCMetadataType().equalsIgnoreCase(
									"WorkTable"))
					{ // unsaved tables cannot be shown outside the job's store
						MessageUtil
								.displayMessage(bundle
										.getString("PFDPanel.TableNotSaved.Information.msg.txt"),
										bundle
												.getString("PFDPanel.TableNotSaved.Information.title.txt"),
										JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					newStore = Workspace.getMdFactory().createObjectStore();
				}
				else
				{
					newStore = Workspace.getMdFactory().createObjectStore(
							m_activeJob.getObjectStore());
					newStore.setIsGotToServerForMetadata(false);
				}

				// A column shows its table's properties; if the table cannot be read, the column
				// itself is used.
				if (detailObject instanceof Column)
				{
					try
					{
						iObj = ((Column) detailObject).getTable(); // Get the table
					}
					catch (MdException ex)
					{
						MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
					}
					catch (RemoteException re)
					{
						Workspace.handleRemoteException(re);
					}
				}

				CMetadata newObject = Workspace.getMdFactory()
						.createComplexMetadataObject(newStore, null, iObj);

				// The join check is a separate if, so a join is also tested against the chain
				// below.
				if (iObj instanceof Join)
				{
					m_mgrChildFrames.add(WsViewFactory.showPropertyView(newObject,
							"com.ralnoro.query.wa.", "JoinView").getFrame());
				}

				// Transformations get the queue view, library nodes the generic view with server
				// access on, steps their job or plugin view, and classifiers and documents a tree
				// plugin or the generic view.
				if (iObj instanceof Transformation)
				{
					m_mgrChildFrames.add(WsViewFactory.showPropertyView(newObject,
							"com.ralnoro.wadmin.visuals.", "QueueView").getFrame());
				}
				else if (node instanceof WAPFDSASLibraryNode)
				{
					newStore.setIsGotToServerForMetadata(true);
					m_mgrChildFrames.add(WsViewFactory.showPropertyView(newObject,
							"com.ralnoro.wadmin.visuals.", "View").getFrame());
				}
				else if (iObj instanceof TransformationStep)
				{
					// a step that wraps a job shows the job's own view
					if (((TransformationStep) iObj).getTransformations(false) != null
							&& ((TransformationStep) iObj).getTransformations(false).size() > 0
							&& ((TransformationStep) iObj).getTransformations(false).get(0) instanceof Job)
					{
						// A step whose first transformation is a job opens that job instead, so
						// the copied step's store is disposed.
						if (newStore != null)
							newStore.dispose();
						
						Job job = (Job) ((TransformationStep) iObj).getTransformations(
								false).get(0);
						// A double click opens the job's process editor: an existing one is
						// brought forward, otherwise a new process view is created.
						if (fFromDoubleClick)
						{
							WsOMAView view = WsViewFactory.findExistingView(job,
									WAPFDEditorOMAView.class.getName());
							if (view != null)
							{
								WsViewFactory.showExistingView(view);
								Workspace.getWorkspace().setCursor(
										Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
							else
							{
								JobTreeNode.showNewProcessView(job,
										"inner job store");
							}
						}
						else
						{
							// Otherwise the job's property view is shown: an existing JobView is
							// reused, else the job is loaded into a new server-backed "inner job
							// store".
							WsOMAView view = WsViewFactory.findExistingView(job,
									JobView.class.getName());
							if (view != null)
							{
								WsViewFactory.showExistingView(view);
								Workspace.getWorkspace().setCursor(
										Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
							else
							{
								newStore = Workspace.getMdFactory().createObjectStore(null,
										"inner job store");
								newStore.setIsGotToServerForMetadata(true);
								newObject = Workspace.getMdFactory()
										.createComplexMetadataObject(newStore, null,
												job.getName(),
												job.getCMetadataType(), job.getFQID());
								m_mgrChildFrames.add(WsViewFactory.showPropertyView(
										newObject, "com.ralnoro.wadmin.visuals.", "View")
										.getFrame());
							}
						}
					}
					else
					{ // go normal route
						// Other steps are resolved through their "Class" property as in
						// showTSProperties; without a plugin, the generic TransformationStepView
						// is used.
						String classname = null;
						try
						{
							AssociationList properties = ((TransformationStep) iObj)
									.getProperties(); // Start looking at the properties
														// of the transformation step.
							for (int i = 0; i < properties.size(); i++)
							{
								Property prop = (Property) properties.get(i);
								if (prop.getPropertyName().equals("Class"))
								{
									classname = prop.getDefaultValue();
									break;
								}
							}
						}
						catch (Exception ex)
						{
							Workspace.getDefaultLogger().error("", ex);
						}

						TransformInterface transformInterface = TransformManager
								.getInstance().getTransform(classname);
						if (transformInterface == null)
						{
							m_mgrChildFrames.add(WsViewFactory.showPropertyView(newObject,
									"com.ralnoro.wadmin.visuals.TransformationStepView",
									newObject.getClass().getClassLoader()).getFrame());
						}
						else
						{
							if (transformInterface instanceof MacroPlugin)
							{
								TransformationStep step = (TransformationStep) iObj;
								if (MacroPluginUtilities.isGeneratedTransform(step))
								{
								}
							}
							m_mgrChildFrames.add(transformInterface
									.displayProperties(newObject));
						}
					}
				}
				else if (iObj instanceof Classifier || iObj instanceof Document)
				{
					boolean fFound = false;
					ArrayList plugins = Workspace.getWorkspace().getPluginLoader()
							.getPlugins("com.ralnoro.workspace.plugins.TreeNodeInterface");
					for (int i = 0; i < plugins.size(); i++)
					{
						TreeNodeInterface treeNode = (TreeNodeInterface) plugins.get(i);
						if (iObj.getCMetadataType().equals(treeNode.getCMetadataType()))
						{
							m_mgrChildFrames.add(treeNode.getDataTreeNode(newObject)
									.onProperties().getFrame());
							fFound = true;
							newStore.dispose();
							break;
						}
					}
					if (fFound == false)
					{
						m_mgrChildFrames.add(WsViewFactory.showPropertyView(newObject,
								"com.ralnoro.wadmin.visuals.", "View").getFrame());
					}
				}
			}
			else
			{
				// With nothing selected, the job itself is copied into a child store and its
				// generic property view is opened.
				newStore = Workspace.getMdFactory().createObjectStore(
						m_activeJob.getObjectStore());
				newStore.setIsGotToServerForMetadata(false);
				CMetadata newObject = Workspace.getMdFactory()
						.createComplexMetadataObject(newStore,
								m_activeJob.getObjectStore(), m_activeJob.getName(),
								m_activeJob.getCMetadataType(), m_activeJob.getId());
				m_mgrChildFrames.add(WsViewFactory.showPropertyView(newObject,
						"com.ralnoro.wadmin.visuals.", "View").getFrame());
			}
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	protected class cUseSavedSourceAction extends WsAbstractAction
	{
		public cUseSavedSourceAction()
		{
			super(bundle, "PFDPanel.UseSavedSource");
			setMenuSupportId("usesavedsource");
		}

		public void actionPerformed(ActionEvent e)
		{
		}
	}

	protected class cMakeOutputAction extends WsAbstractAction
	{
		public cMakeOutputAction()
		{
			super(bundle, "PFDPanel.MakeOutput");
			setMenuSupportId("makeoutput");
		}

		public void actionPerformed(ActionEvent e)
		{
			// The single selected primitive must be a table node; after it becomes an output, the
			// diagram is marked changed, laid out again and the actions are refreshed.
			WAPFDTableNode table = (WAPFDTableNode) getSelectedPrimitives()[0];
			try
			{
				table.makeOutput();
				m_parentPanel.setDataChanged(true);
				m_tabEditor.setGenerateCode(true);
				updateView();
				updateActions(true);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			catch (PFDException pfdEx)
			{
				displayPFDErrorMessage(pfdEx.getMessage());
			}
		}
	}

	// zoom handler
	protected class cZoomoutAction extends WsAbstractAction
	{
		public cZoomoutAction()
		{
			super(bundle, "PFDPanel.ZoomOut", true);
			setMenuSupportId(ID_ZOOM_OUT);
			setHidable(true);
		}

		/**
		 * Zooms out and keeps the new ratio. Does not handle ScrollPane changes.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// zoomOut clamps to the minimum ratio, and the scale it ends with becomes the stored
			// ratio.
			zoomOut();
			m_dZoomRatio = getScale();
		}
	}

	protected class cZoominAction extends WsAbstractAction
	{
		public cZoominAction()
		{
			super(bundle, "PFDPanel.ZoomIn", true);
			setMenuSupportId(ID_ZOOM_IN);
			setHidable(true);
		}

		/**
		 * Zooms in and keeps the new ratio. Does not handle ScrollPane changes.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// zoomIn clamps to the maximum ratio, and the scale it ends with becomes the stored
			// ratio.
			zoomIn();
			m_dZoomRatio = getScale();
		}
	}

	protected class cZoomCustomAction extends WsAbstractAction
	{
		public cZoomCustomAction()
		{
			super(bundle, "PFDPanel.ZoomCustom");
			setMenuSupportId("zoomcustom");
		}

		public void actionPerformed(ActionEvent e)
		{
			double ratio = showCustomZoomDialog();
			// A cancelled dialog leaves the zoom unchanged; otherwise the ratio, already validated
			// and rounded, is applied.
			if (ratio != CANCEL_ZOOM)
			{
				zoom(ratio);
				m_dZoomRatio = ratio;
			}
		}
	}

	protected class cZoomToFitAction extends WsAbstractAction
	{
		public cZoomToFitAction()
		{
			super(bundle, "PFDPanel.ZoomToFit");
			setMenuSupportId("zoomtofit");
		}

		public void actionPerformed(ActionEvent e)
		{
			// The stored ratio is the fit scale as reported before zoom clamps it.
			zoomToFit();
			m_dZoomRatio = getFitScale();
		}
	}

	protected class cZoom25Action extends WsAbstractAction
	{
		public cZoom25Action()
		{
			super(bundle, "PFDPanel.Zoom25");
			setMenuSupportId("zoom25");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Fixed zoom actions apply their ratio through zoom and record it; the other fixed
			// levels work the same way.
			zoom(.25);
			m_dZoomRatio = .25;
		}
	}

	protected class cZoom50Action extends WsAbstractAction
	{
		public cZoom50Action()
		{
			super(bundle, "PFDPanel.Zoom50");
			setMenuSupportId("zoom50");
		}

		public void actionPerformed(ActionEvent e)
		{
			zoom(.5);
			m_dZoomRatio = .5;
		}
	}

	protected class cZoom75Action extends WsAbstractAction
	{
		public cZoom75Action()
		{
			super(bundle, "PFDPanel.Zoom75");
			setMenuSupportId("zoom75");
		}

		public void actionPerformed(ActionEvent e)
		{
			zoom(.75);
			m_dZoomRatio = .75;
		}
	}

	protected class cZoom100Action extends WsAbstractAction
	{
		public cZoom100Action()
		{
			super(bundle, "PFDPanel.Zoom100");
			setMenuSupportId("zoom100");
		}

		public void actionPerformed(ActionEvent e)
		{
			zoom(1.0);
			m_dZoomRatio = 1;
		}
	}

	protected class cZoom200Action extends WsAbstractAction
	{
		public cZoom200Action()
		{
			super(bundle, "PFDPanel.Zoom200");
			setMenuSupportId("zoom200");
		}

		public void actionPerformed(ActionEvent e)
		{
			zoom(2.0);
			m_dZoomRatio = 2;
		}
	}

	// layout actions
	protected class cLayoutLeftAction extends WsAbstractToggleAction
	{
		public cLayoutLeftAction()
		{
			super(bundle, "PFDPanel.LayoutLeft", 544);
			setMenuSupportId("layoutleft");
		}

		public void actionPerformed(ActionEvent e)
		{
			// The direction applies to every open diagram through the static setLayoutDirection,
			// and the toggle is marked selected.
			setLayoutDirection(LAYOUT_DIRECTION_LEFT_CODE);
			m_actLayoutLeft.setSelected(true);
		}
	}

	protected class cLayoutRightAction extends WsAbstractToggleAction
	{
		public cLayoutRightAction()
		{
			super(bundle, "PFDPanel.LayoutRight", 544);
			setMenuSupportId("layoutright");
		}

		public void actionPerformed(ActionEvent e)
		{
			setLayoutDirection(LAYOUT_DIRECTION_RIGHT_CODE);
			m_actLayoutRight.setSelected(true);
		}
	}

	protected class cLayoutUpAction extends WsAbstractToggleAction
	{
		public cLayoutUpAction()
		{
			super(bundle, "PFDPanel.LayoutUp", 544);
			setMenuSupportId("layoutup");
		}

		public void actionPerformed(ActionEvent e)
		{
			setLayoutDirection(LAYOUT_DIRECTION_UP_CODE);
			m_actLayoutUp.setSelected(true);
		}
	}

	protected class cLayoutDownAction extends WsAbstractToggleAction
	{
		public cLayoutDownAction()
		{
			super(bundle, "PFDPanel.LayoutDown", 544);
			setMenuSupportId("layoutdown");
		}

		public void actionPerformed(ActionEvent e)
		{
			setLayoutDirection(LAYOUT_DIRECTION_DOWN_CODE);
			m_actLayoutDown.setSelected(true);
		}
	}

	protected class cViewJobAction extends WsAbstractAction
	{
		public cViewJobAction()
		{
			super(bundle, "PFDPanel.ViewJob");
			setMenuSupportId("viewjob");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Only job nodes open anything; the step's first transformation is the job, and an
			// open process editor for it is reused before a new one is created.
			PFDPrimitive primitive = (PFDPrimitive) getSelectedPrimitives()[0];
			if (primitive instanceof WAPFDJobNode)
			{
				TransformationStep step = (TransformationStep) ((WAPFDJobNode) primitive)
						.getWAPFDNodeModel().getMetadataObject();
				try
				{
					Job job = (Job) step.getTransformations(false).get(0);
					WsEditorOMAView view = (WsEditorOMAView) WsViewFactory
							.findExistingView(job, WAPFDEditorOMAView.class.getName());
					if (view != null)
					{
						WsViewFactory.showExistingView(view);
						Workspace.getWorkspace().setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
					else
						JobTreeNode.showNewProcessView(job);
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}
		}
	}

	protected class cGenerateAction extends WsAbstractAction
	{
		public cGenerateAction()
		{
			super(bundle, "PFDPanel.Generate", true);
			setMenuSupportId("generate");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// The editor tab is told to regenerate and that the request comes from this action,
			// before code is generated and the tab is shown.
			m_tabEditor.setGenerateCode(true);
			m_tabEditor.setFromGenerateAction(true);

			m_tabEditor.generateCode(false, false);
			m_tabEditor.setDataChanged(false);
			((WAPFDEditorOMAView) m_view).showEditorTab();
		}
	}

	protected class cPropogateAction extends WsAbstractAction
	{
		public cPropogateAction()
		{
			super(bundle, "PFDPanel.Propogate", true);
			setMenuSupportId("propogate");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Propagation runs only while no child property frames are open. Answer Yes confirms.
			if (m_mgrChildFrames.m_alChildFrames.size() == 0)
			{
				int val = MessageUtil.displayMessage(
						bundle.getString("PFDPropogateMessage.txt"),
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				if (val == JOptionPane.YES_OPTION)
				{
					setDataChanged(true);
					mapAllOutputs();
					MessageUtil.displayMessage(
							bundle.getString("PFDPropogateMessage.Complete.txt"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

	public void mapAllOutputs()
	{
		try
		{
			// Only the job's first activity is used, so the job needs at least one; moveDataToView
			// creates one when none exists.
			TransformationActivity act = (TransformationActivity) ((Job) m_activeJob)
					.getJobActivities(false).elementAt(0);
			// Each DataTable target of the activity gets automatic mappings; targets of other
			// classifier types are skipped.
			for (int i = 0; i < act.getTransformationTargets(false).size(); i++)
			{
				Classifier classifier = (Classifier) act.getTransformationTargets(false)
						.get(i); // Must loop through multiple targets
				if (classifier instanceof DataTable)
				{
					MappingUtil.doAutomaticMappings((DataTable) classifier);
				}
			}
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	protected class cAutomapAction extends WsAbstractToggleAction
	{
		public cAutomapAction()
		{
			super(bundle, "PFDPanel.Automap", 545);
			setMenuSupportId("automap");
		}

		public void actionPerformed(ActionEvent e)
		{
			// The first selected primitive must be a transform node; its automap state is flipped,
			// and the action, popup item and menu bar item "automap" are set to match.
			WAPFDTransformNode transform = (WAPFDTransformNode) getSelectedPrimitives()[0];
			try
			{
				// Toggle the state (checked vs unchecked).
				boolean state = transform.isAutomapEnabled();
				transform.setAutomapEnabled(!state);

				// Sync the state of the check box menu item with the tool bar
				m_actAutomap.setSelected(!state);

				if (null != m_cbAutomapMenuItem)
				{
					m_cbAutomapMenuItem.setState(!state);

				}

				WorkspaceMenuSupport menusupport = (WorkspaceMenuSupport) Workspace
						.getWorkspace().getMenuObject();
				if (null != m_cbAutomapMenuItem && menusupport != null)
				{
					menusupport.getMenuBar().setSelectedItemsState("automap",
							m_cbAutomapMenuItem.getState());
				}

				updateActions(true);
				m_parentPanel.setDataChanged(true);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			catch (PFDException pfdEx)
			{
				displayPFDErrorMessage(pfdEx.getMessage());
			}
		}
	}

	public void zoomIn()
	{

		double newScale;
		// When the view is scaled to fit, the step starts from the fit scale: a fit scale of 0.62
		// becomes 0.72 and fitting is turned off.
		if (this.scaleToFit)
			newScale = this.getFitScale() + this.ZOOM_INCREMENT;
		else
			newScale = this.getScale() + this.ZOOM_INCREMENT;

		// Zoom in is enabled while the new scale is below 5.0: 4.95 + 0.1 = 5.05 disables it and
		// is clamped to 5.0.
		m_actZoomin.setEnabled(newScale < PFDPanel.ZOOM_MAX_RATIO);
		m_actZoomout.setEnabled(true);
		if (newScale > PFDPanel.ZOOM_MAX_RATIO)
			newScale = PFDPanel.ZOOM_MAX_RATIO;
		this.setScale(newScale);
		setZoomRatio(newScale);
		this.setScaleToFit(false);
	}

	protected void zoomOut()
	{

		double newScale;
		// The mirror of zoomIn: 0.15 - 0.1 = 0.05 disables zoom out and is clamped to 0.10.
		if (this.scaleToFit)
			newScale = this.getFitScale() - this.ZOOM_INCREMENT;
		else
			newScale = this.getScale() - this.ZOOM_INCREMENT;

		m_actZoomout.setEnabled(newScale > PFDPanel.ZOOM_MIN_RATIO);
		m_actZoomin.setEnabled(true);
		if (newScale < PFDPanel.ZOOM_MIN_RATIO)
			newScale = PFDPanel.ZOOM_MIN_RATIO;
		this.setScale(newScale);
		setZoomRatio(newScale);
		this.setScaleToFit(false);
	}

	void zoom(double percentage)
	{
		double newScale = percentage;
		// The ratio is clamped to 0.10 through 5.00, both zoom buttons are given a state for each
		// of the three cases, fitting is turned off, and the scale and stored ratio are set.
		if (newScale <= PFDPanel.ZOOM_MIN_RATIO)
		{
			newScale = PFDPanel.ZOOM_MIN_RATIO;
			m_actZoomout.setEnabled(true);
			m_actZoomin.setEnabled(false);
		}
		else
			if (newScale >= PFDPanel.ZOOM_MAX_RATIO)
			{
				newScale = PFDPanel.ZOOM_MAX_RATIO;
				m_actZoomout.setEnabled(false);
				m_actZoomin.setEnabled(true);
			}
			else
			{
				m_actZoomout.setEnabled(true);
				m_actZoomin.setEnabled(true);
			}
		this.setScaleToFit(false);
		setScale(newScale);
		setZoomRatio(newScale);
	}

	protected void zoomToFit()
	{
		// Applies the fit scale through zoom, so it is clamped like any other ratio.
		zoom(this.getFitScale());
	}

	public double getZoomRatio()
	{
		return m_dZoomRatio;
	}

	public void setZoomRatio(double ratio)
	{
		m_dZoomRatio = ratio;
	}

	public double showCustomZoomDialog()
	{
		// The dialog opens with the current ratio; Cancel or an empty entry returns CANCEL_ZOOM.
		PFDZoomDialog pzd = new PFDZoomDialog(getZoomRatio());
		pzd.show();
		if (pzd.getReturnValue() == JOptionPane.CANCEL_OPTION)
			return CANCEL_ZOOM;

		String s = pzd.getCustomZoomText();
		if (s.length() == 0)
			return CANCEL_ZOOM;

		// A trailing percent sign is dropped, and the number is read as a percentage: "150%" gives
		// 1.5.
		if (s.endsWith(PERCENT_SIGN))
			s = s.substring(0, s.length() - 1);

		double ratio;
		try
		{
			ratio = Float.parseFloat(s);
			ratio /= 100;
		}
		catch (NumberFormatException nfe)
		{
			JOptionPane.showMessageDialog(m_workspace, bundle
					.getString("pfd.zoom.custom.error.txt"), bundle
					.getString("pfd.zoom.custom.error.title"), JOptionPane.ERROR_MESSAGE);
			// Unparsable input shows an error and asks again through a nested call, whose result
			// is returned.
			return showCustomZoomDialog();
		}
		// The range is checked before rounding, so "9.996" gives 0.09996 and is rejected, even
		// though rounding would give 0.10.
		if (ratio < ZOOM_MIN_RATIO || ratio > ZOOM_MAX_RATIO)
		{
			JOptionPane.showMessageDialog(m_workspace, bundle
					.getString("pfd.zoom.custom.error.txt"), bundle
					.getString("pfd.zoom.custom.error.title"), JOptionPane.ERROR_MESSAGE);
			return showCustomZoomDialog();
		}

		// round to the nearest hundredth
		ratio *= 100;
		// Rounds to two decimals of the ratio: "33.333" gives 0.33333, then 33.333, rounded to 33,
		// giving 0.33.
		long i = Math.round(ratio);
		ratio = i / 100.0;

		return ratio;
	}

	/**
	 * Returns whether change management is on and the job does not belong to the
	 * current project repository.
	 */
	public boolean isCMReadOnlyJob()
	{
		// The state is recomputed on each call; with change management off, or after a remote
		// error, the job counts as read-write.
		m_iCMReadOnlyState = ISREADWRITE;
		try
		{
			if (Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON)
			{
				String projectReposID = Workspace.getWorkspace().getProjectRepository()
						.getFQID();
				// The eight characters at indexes 9 through 16 of the project repository's FQID
				// are looked for in the job's FQID; an FQID shorter than 17 characters would
				// throw.
				String lowerHalf = projectReposID.substring(9, 17);
				if (m_activeJob.getFQID().indexOf(lowerHalf) == -1)
					// not in the current project; read only
					m_iCMReadOnlyState = ISREADONLY;
				else
					// in the current project
					m_iCMReadOnlyState = ISREADWRITE;
			}
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}

		if (m_iCMReadOnlyState == ISREADONLY)
			return true;
		else
			return false;
	}

	/**
	 * Returns whether the job has an EDITABLE property whose default value is "0".
	 */
	public boolean isJobPropertiesReadOnlyJob() throws MdException, RemoteException
	{
		// Recomputed on each call: any property named "EDITABLE" (case-insensitive) whose default
		// value is exactly "0" makes the job read-only, and later properties do not reset it.
		m_iJobPropertiesReadOnlyState = ISREADWRITE;

		if (((Job) m_activeJob).getProperties(false).size() > 0)
		{
			AssociationList properties = ((Job) m_activeJob).getProperties(false);
			for (int i = 0; i < properties.size(); i++)
			{
				Property prop = (Property) properties.elementAt(i);
				if (prop.getName().equalsIgnoreCase("EDITABLE"))
					if (prop.getDefaultValue().equals("0"))
						m_iJobPropertiesReadOnlyState = ISREADONLY;
			}
		}

		if (m_iJobPropertiesReadOnlyState == ISREADONLY)
			return true;
		else
			return false;
	}

	/**
	 * While false, fireOnBeforeDeleteEvent sends nothing, so callers can delete without
	 * before-delete notification.
	 */
	protected void enableOnBeforeDeleteEvent(boolean fState)
	{
		m_enableOnBeforeDeleteEvent = fState;
	}

	public boolean getStateOfOnBeforeDeleteEventEnabledFlag()
	{
		return m_enableOnBeforeDeleteEvent;
	}

	/**
	 * Both states start as FLAGNEVERBEENSET and are set by the first read-only check.
	 */
	protected int m_iJobPropertiesReadOnlyState = FLAGNEVERBEENSET;
	protected int m_iCMReadOnlyState = FLAGNEVERBEENSET;
	/**
	 * Store passed to the three-argument constructor, disposed by saveSettingsAndCleanUp; it stays
	 * null for the other constructors.
	 */
	protected MdStore m_jobStore = null;
	protected static final String DEFAULT_REMOVE_TEMPLATE = "<TransformationStep><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties><Property><OwningType/></Property></Properties><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns/></WorkTable></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>";

}
