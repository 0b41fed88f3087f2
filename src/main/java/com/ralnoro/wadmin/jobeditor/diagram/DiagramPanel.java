/*
 * Shows a job's process flow diagram and turns user gestures on it into undoable edits of the job
 * model. Canvas view events arrive in DiagramListener. These are drags, new or redirected links
 * and layouts. For each, the handler calls the node adapters to connect or disconnect the
 * underlying objects, inside startCompoundUndoable/endCompoundUndoable on the DesignTimeJobModel.
 * Node and link locations are saved before a drag or layout into two id-keyed maps and paired with
 * the new ones afterwards. Run and validate models, once set, push status into transform nodes
 * through their listeners, and display settings live in the workspace defaults file.
 */
package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDModelEvent;
import com.ralnoro.graphics.components.pfd.PFDModelListener;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDViewEvent;
import com.ralnoro.graphics.components.pfd.PFDViewListener;
import com.ralnoro.graphics.components.util.layout.LayeredLayoutStrategy;
import com.ralnoro.graphics.interfaces.LayoutStrategyInterface;
import com.ralnoro.graphics.interfaces.NodeLayoutInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.IDataTransformNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.ICollapsibleShape;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramPersistable;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IForceShowPorts;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IPersistableShape;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.ITransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.BaseLink;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.run.RunEvent;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.run.RunModelEvent;
import com.ralnoro.wadmin.run.RunModelListener;
import com.ralnoro.wadmin.validate.ValidateEvent;
import com.ralnoro.wadmin.validate.ValidateModel;
import com.ralnoro.wadmin.validate.ValidateModelEvent;
import com.ralnoro.wadmin.validate.ValidateModelListener;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;
import com.ralnoro.wadmin.visuals.common.PhysicalStorageTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPrimitive;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * Panel that displays and edits the process flow diagram of a job.
 */
public class DiagramPanel extends WsPFDPanel {
	/**
	 * Localized dialog titles and messages are read from this bundle by key.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(DiagramPanel.class);

	/**
	 * View-change type fired by SetCollapseUndoable on undo and redo, with COLLAPSED_TRUE or
	 * COLLAPSED_FALSE as the value, so listeners receive the new collapse state as a string.
	 */
	public static final int COLLAPSED_CHANGED = 7001;
	public static final String COLLAPSED_TRUE = "true";
	public static final String COLLAPSED_FALSE = "false";

	/**
	 * These three strings are the only values setFlowDirection accepts; any other throws
	 * IllegalArgumentException. They are also handed unchanged to the layered layout strategy and
	 * stored in the defaults file.
	 */
	public static final String FLOW_LEFT_TO_RIGHT = "Right";
	public static final String FLOW_TOP_TO_BOTTOM = "Down";
	public static final String FLOW_BOTTOM_TO_TOP = "Up";

	/**
	 * setZoom matches its argument against these strings exactly, so ".5" selects half scale but
	 * "0.5" matches nothing and leaves the scale as it was. The three Fit values compute a scale
	 * from the diagram instead of using a constant.
	 */
	public static final String ZOOM_10_PERCENT = ".1";
	public static final String ZOOM_25_PERCENT = ".25";
	public static final String ZOOM_50_PERCENT = ".5";
	public static final String ZOOM_75_PERCENT = ".75";
	public static final String ZOOM_100_PERCENT = "1";
	public static final String ZOOM_150_PERCENT = "1.5";
	public static final String ZOOM_200_PERCENT = "2.0";
	public static final String ZOOM_FIT_WIDTH = "FitWidth";
	public static final String ZOOM_FIT_HEIGHT = "FitHeight";
	public static final String ZOOM_FIT_BOTH = "FitBoth";

	/**
	 * Scale factors applied by setZoom; each pairs with the ZOOM_*_PERCENT string of the same
	 * number, for example ".75" with 0.75.
	 */
	public static final double ZOOM_10 = 0.1;
	public static final double ZOOM_25 = 0.25;
	public static final double ZOOM_50 = 0.5;
	public static final double ZOOM_75 = 0.75;
	public static final double ZOOM_100 = 1;
	public static final double ZOOM_150 = 1.5;
	public static final double ZOOM_200 = 2.0;

	/**
	 * Keys in the workspace application defaults file; each static getter below supplies its own
	 * fallback for when the key is absent.
	 */
	private static final String COLLAPSE_KEY = "DiagramPanel.Collapse";
	private static final String SHOW_CONTROL_ORDER_KEY = "DiagramPanel.ShowControlOrder";
	private static final String SHOW_GRID_KEY = "DiagramPanel.ShowGrid";
	private static final String SNAP_TO_GRID_KEY = "DiagramPanel.SnapToGrid";
	private static final String GRID_STYLE_KEY = "DiagramPanel.GridStyle";
	private static final String DO_AUTOMATIC_CONTROL_FLOW_KEY = "DiagramPanel.DoAutomaticControlFlow";
	private static final String AUTOMATICALLY_JOIN_KEY = "DiagramPanel.AutomaticallyJoin";
	private static final String AUTOMATIC_PASSTHRU = "DiagramPanel.AutomaticPassThru";
	private static final String FLOW_DIRECTION_KEY = "DiagramPanel.FlowDirection";
	private static final String ZOOM_KEY = "DiagramPanel.Zoom";
	private static final String STICKY_NOTE_COLOR_KEY = "DiagramPanel.StickyNoteColor";
	private static final String INCLUDE_PHYSICAL_NAME_KEY = "DiagramPanel.IncludePhysicalName";
	/**
	 * Unlike the other keys this one has no prefix and its getter has no fallback, so
	 * registerTable treats both null and an empty string as no stored library.
	 */
	private static final String DEFAULT_REGISTER_TABLE_LIBRARYID = "DefaultRegisterTableLibraryId";

	/**
	 * Read by onLinkAdded for each new link; when true, a data link also adds control-flow
	 * ordering between transforms.
	 */
	private boolean m_bAutomaticControlFlow;
	private boolean m_bShowGrid;
	private boolean m_bSnapToGrid;
	private int m_iGridStyle;
	/**
	 * Holds whatever string setZoom last received, even one it did not recognize, in which case
	 * the scale was left unchanged.
	 */
	private String m_sZoom;
	private String m_sFlowDirection;
	/**
	 * Set only after a table is registered with a library. registerTable also enters its
	 * default-library lookup when this is non-null, but the lookup itself reads the id from the
	 * defaults file.
	 */
	private String m_sLibraryId;
	/**
	 * Gates undo recording for layout: onPendingLayoutAction, onLayoutAction and setFlowDirection
	 * record location or direction edits only while this is true. It stays false through the
	 * constructor's preference calls and is set true at the end.
	 */
	private boolean m_bDoLayout;

	/**
	 * The listener instances are kept so the same objects can be removed from the run and validate
	 * models when those are replaced.
	 */
	private PFDViewListener m_lsnrDiagram;
	private PFDModelListener m_lsnrDiagramModel;
	private RunModelListener m_lsnrRun;
	private ValidateModelListener m_lsnrValidate;

	// Keep track of node locations and link break point locations before and
	// after drag selection
	private HashMap m_mSelectedDragNodeLocations;
	private HashMap m_mSelectedDragLinkLocations;
	/**
	 * Either model may be null; the setters move the matching listener from the old model to the
	 * new one.
	 */
	private RunModel m_mdlRun;
	private ValidateModel m_mdlValidate;

	/**
	 * Getter fallbacks when unset: collapse true, physical name false, grid shown, snap off, grid
	 * style 0, flow "Right", sticky note "NoteStyleYellow", zoom "1", automatic control flow and
	 * joining on, pass-thru off, control order display off. The model constructor applies several
	 * of these to each new panel.
	 */
	public static boolean isUserPreferenceToCollapse() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(COLLAPSE_KEY, true);
	}

	public static void setUserPreferenceToCollapse(boolean bCollapse) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(COLLAPSE_KEY, bCollapse);
	}

	public static boolean isUserPreferenceToIncludePhysicalName() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(INCLUDE_PHYSICAL_NAME_KEY, false);
	}

	public static void setUserPreferenceToIncludePhysicalName(boolean bIncludePhysicalName) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(INCLUDE_PHYSICAL_NAME_KEY, bIncludePhysicalName);
	}

	public static boolean isUserPreferenceToShowGrid() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(SHOW_GRID_KEY, true);
	}

	public static void setUserPreferenceToShowGrid(boolean bShowGrid) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(SHOW_GRID_KEY, bShowGrid);
	}

	public static void setUserPreferenceToSnapToGrid(boolean bSnapToGrid) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(SNAP_TO_GRID_KEY, bSnapToGrid);
	}

	public static boolean isUserPreferenceToSnapToGrid() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(SNAP_TO_GRID_KEY, false);
	}

	public static void setUserPreferenceToGridStyle(int iGridStyle) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(GRID_STYLE_KEY, iGridStyle);
	}

	public static int getUserPreferenceGridStyle() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(GRID_STYLE_KEY, 0);
	}

	public static void setUserPreferenceToFlowDirection(String sFlowDirection) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(FLOW_DIRECTION_KEY, sFlowDirection);
	}

	public static String getUserPreferenceFlowDirection() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(FLOW_DIRECTION_KEY, FLOW_LEFT_TO_RIGHT);
	}

	public static void setUserPreferenceForStickyNoteColor(String sColor) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(STICKY_NOTE_COLOR_KEY, sColor);
	}

	public static String getUserPreferenceForStickyNoteColor() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(STICKY_NOTE_COLOR_KEY,
				"NoteStyleYellow");
	}

	public static void setUserPreferenceForZoom(String sZoom) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(ZOOM_KEY, sZoom);
	}

	public static String getUserPreferenceZoom() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(ZOOM_KEY, ZOOM_100_PERCENT);
	}

	public static boolean isUserPreferenceToDoAutomaticControlFlow() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(DO_AUTOMATIC_CONTROL_FLOW_KEY, true);
	}

	public static void setUserPreferenceToDoAutomaticControlFlow(boolean bDoAutomaticControlFlow) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(DO_AUTOMATIC_CONTROL_FLOW_KEY, bDoAutomaticControlFlow);
	}

	public static void setUserPreferenceToAutomaticallyJoin(boolean bAutomaticallyJoin) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(AUTOMATICALLY_JOIN_KEY, bAutomaticallyJoin);
	}

	public static boolean isUserPreferenceToAutomaticallyJoin() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(AUTOMATICALLY_JOIN_KEY, true);
	}

	public static void setUserPreferenceToAutomaticPassThru(boolean bAutomaticPassThru) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(AUTOMATIC_PASSTHRU, bAutomaticPassThru);
	}
	
	public static boolean isUserPreferenceToAutomaticPassThru(){
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(AUTOMATIC_PASSTHRU, false);
	}
	
	public static boolean isUserPreferenceToShowControlOrder() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(SHOW_CONTROL_ORDER_KEY, false);
	}

	public static void setUserPreferenceToShowControlOrder(boolean bShowControlOrder) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(SHOW_CONTROL_ORDER_KEY, bShowControlOrder);
	}	
	
	/**
	 * Private pair used only by registerTable to remember the library of the last registered
	 * table.
	 */
	private static String getUserPreferenceDefaultRegisterTableLibrary() {
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(DEFAULT_REGISTER_TABLE_LIBRARYID);
	}

	private static void setUserPreferenceDefaultRegisterTableLibrary(String sLibraryId) {
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(DEFAULT_REGISTER_TABLE_LIBRARYID, sLibraryId);
	}

	/**
	 * Leaves the listeners, drag maps and preference-driven settings unset; only the model
	 * constructor wires them.
	 */
	public DiagramPanel() {
		super();
	}

	/**
	 * Creates a DiagramPanel with everything initialized (PFDModel,
	 * LayoutStrategy, PFDConfiguration) See DiagramModel
	 * 
	 * @param mdl the diagram model to display
	 */
	public DiagramPanel(DiagramModel mdl) {
		super(mdl);
		// Events are turned back on before listeners are attached, and the drag maps exist before
		// any preference setter runs.
		mdl.setIgnoreEvents(false);

		// Add listener to listen for layout events
		m_lsnrDiagram = new DiagramListener();
		addPFDViewListener(m_lsnrDiagram);

		m_mSelectedDragNodeLocations = new HashMap();
		m_mSelectedDragLinkLocations = new HashMap();

		// Preferences are applied while m_bDoLayout is still false, so setFlowDirection here
		// updates the layout strategy without recording an undoable edit or re-running the layout.
		setControlOrderVisible(isUserPreferenceToShowControlOrder());
		setAutomaticControlFlow(isUserPreferenceToDoAutomaticControlFlow());
		setShowGrid(isUserPreferenceToShowGrid());
		setSnapToGrid(isUserPreferenceToSnapToGrid());
		setGridStyle(getUserPreferenceGridStyle());
		setFlowDirection(getUserPreferenceFlowDirection());
		setZoom(getUserPreferenceZoom());

		if (mdl != null) {
			mdl.setCollapse(isUserPreferenceToCollapse());
		}

		m_lsnrRun = new RunJobModelListener();
		m_lsnrValidate = new ValidateJobModelListener();
		m_lsnrDiagramModel = new DiagramModelListener();

		// The model listener turns collapse toggles, load completions and link deletions into job
		// changes; it is attached after the view listener and the preference calls.
		getPFDModel().addPFDModelListener(m_lsnrDiagramModel);
		getSelectionModel().setSelectionMode(1);
		// From here on, direction changes and layouts are recorded as undoable edits.
		m_bDoLayout = true;
	}

	/**
	 * sets the job model to be use when building the diagram
	 * 
	 * @param mdlJob a valid job model
	 */
	public void setJobModel(DesignTimeJobModel mdlJob) {
		// Installs the job in the diagram model, then rebuilds the diagram from it through
		// refreshDiagramModel, which lays out without recording moves when the refresh asks for a
		// layout.
		getDiagramModel().setJobModel(mdlJob);
		
		refreshDiagramModel();
	}

	/**
	 * returns the validate model used to display results
	 * 
	 * @return a validate model
	 */
	public ValidateModel getValidateModel() {
		return m_mdlValidate;
	}

	/**
	 * sets the validate model to use when displaying results
	 * 
	 * @param mdlValidate an active validate model
	 */
	public void setValidateModel(ValidateModel mdlValidate) {
		// Setting the same model again is a no-op; otherwise the listener leaves the previous
		// model before joining the new one, so the panel listens to at most one validate model.
		// Passing null just detaches.
		if (m_mdlValidate == mdlValidate) {
			return;
		}

		if (m_mdlValidate != null) {
			m_mdlValidate.removeListener(m_lsnrValidate);
		}

		m_mdlValidate = mdlValidate;

		if (m_mdlValidate != null) {
			m_mdlValidate.addListener(m_lsnrValidate);
		}
	}

	/**
	 * returns the active run model used to display results
	 * 
	 * @return a run model
	 */
	public RunModel getRunModel() {
		return m_mdlRun;
	}

	/**
	 * sets the run model to use when displaying results
	 * 
	 * @param mdlRunTime an active run model
	 */
	public void setRunModel(RunModel mdlRunTime) {
		// Same replacement rule as setValidateModel: at most one run model is listened to, and
		// null detaches.
		if (m_mdlRun == mdlRunTime) {
			return;
		}

		if (m_mdlRun != null) {
			m_mdlRun.removeListener(m_lsnrRun);
		}

		m_mdlRun = mdlRunTime;

		if (m_mdlRun != null) {
			m_mdlRun.addListener(m_lsnrRun);
		}
	}

	public void setModeOnTransformNodes(int eMode) {
		getDiagramModel().setModeOnTransformNodes(eMode);
	}

	public DesignTimeJobModel getJobModel() {
		return getDiagramModel().getJobModel();
	}

	/**
	 * records undoable location changes of the given nodes against the
	 * locations saved before the move
	 */
	public void setNodesLocation(IPersistableShape[] aNodes) {
		// Second half of the save/set pair. saveNodesLocation stored each node's north spot by id;
		// here each stored point becomes the old location of an undoable setLocation, all in one
		// compound edit. Each saved entry is removed once used.
		DiagramModel mdl = (DiagramModel) getPFDModel();
		DesignTimeJobModel jobMdl = mdl.getJobModel();

		if (jobMdl == null || mdl == null) {
			return;
		}

		jobMdl.startCompoundUndoable();

		for (int iNode = 0; iNode < aNodes.length; iNode++) {
			IPersistableShape node = aNodes[iNode];
			if (node != null) {
				// if the node is a worktable then
				// need to get old location from transform node
				// since the worktable will have changed its layout
				if (node instanceof IWorkTableNode) {
					// A worktable node is swapped for its transform node, as in saveNodesLocation,
					// so the saved and current points belong to the same node.
					node = mdl.getNode(((IWorkTableNode) node).getTransformNodeId());
				}

				// If nothing was saved for this id, null is passed on as the old location.
				Point oldLocation = (Point) m_mSelectedDragNodeLocations.get(node.getId());
				Point newLocation = node.getSpotLocation(SwingConstants.NORTH, null);
				mdl.setLocation(node, oldLocation, newLocation);

				m_mSelectedDragNodeLocations.remove(node.getId());
			}
		}

		jobMdl.endCompoundUndoable();
	}

	public void setLinksLocations(PFDLink[] aLinks) {
		// Pairs each link's saved break points with its current ones and records them through the
		// model's setLinksLocations as one compound edit. Slots that are null or not IDiagramLink
		// are skipped, which lets onDragEnded pass arrays with gaps.
		DiagramModel mdl = (DiagramModel) getPFDModel();
		DesignTimeJobModel jobMdl = mdl.getJobModel();

		if (jobMdl == null || mdl == null) {
			return;
		}

		jobMdl.startCompoundUndoable();

		for (int iLink = 0; iLink < aLinks.length; iLink++) {
			if (aLinks[iLink] instanceof IDiagramLink) {
				IDiagramLink link = (IDiagramLink) aLinks[iLink];
				if (link != null) {
					Point[] aOldLocation = (Point[]) m_mSelectedDragLinkLocations.get(link.getId());
					Point[] aNewLocation = link.getBreakPoints();
					mdl.setLinkLocations(link, aOldLocation, aNewLocation);

					m_mSelectedDragLinkLocations.remove(link.getId());
				}
			}
		}

		jobMdl.endCompoundUndoable();
	}

	public void saveLinksLocations(PFDLink[] aLinks) {
		// Copies each link's break points into new Point objects before storing, so later moves of
		// the live break points cannot change the saved ones. A link without break points stores
		// nothing, and setLinksLocations later reads null for it.
		for (int iLink = 0; iLink < aLinks.length; iLink++) {
			if (aLinks[iLink] instanceof IDiagramLink) {
				// save old link locations
				IDiagramLink link = (IDiagramLink) aLinks[iLink];
				if (link != null) {
					DiagramModel mdl = (DiagramModel) getPFDModel();
					if (mdl != null) {
						if (link.getBreakPoints() != null) {
							Point aPoints[] = link.getBreakPoints();
							ArrayList points = new ArrayList();
							for (int iPoint = 0; iPoint < aPoints.length; iPoint++) {
								Point point = new Point();
								point.setLocation(aPoints[iPoint]);
								points.add(point);
							}
							m_mSelectedDragLinkLocations.put(link.getId(), points.toArray(new Point[points.size()]));
						}
					}
				}
			}
		}
	}

	/**
	 * saves the current node locations so they can be restored on undo and
	 * redo
	 */
	public void saveNodesLocation(IPersistableShape[] aNodes) {
		// Stores the north spot of each non-null node under its id, skipping null slots; a later
		// save for the same id overwrites the earlier point.
		for (int iNode = 0; iNode < aNodes.length; iNode++) {
			IPersistableShape node = aNodes[iNode];
			if (node != null) {
				DiagramModel mdl = (DiagramModel) getPFDModel();
				if (mdl != null) {
					// if the node is a worktable then
					// need to get old location from transform node
					// since the worktable will have changed its layout
					if (node instanceof IWorkTableNode) {
						node = mdl.getNode(((IWorkTableNode) node).getTransformNodeId());
					}
				}

				// Get old location from node
				m_mSelectedDragNodeLocations.put(node.getId(), node.getSpotLocation(SwingConstants.NORTH, null));
			}
		}
	}

	/**
	 * sets whether transforms and objects should be collapsed into one icon
	 * 
	 * @param bCollapsed
	 */
	public void setCollapse(boolean bCollapsed) {
		// The SetCollapseUndoable is registered before the model changes, inside one compound edit
		// closed in finally, so the flag change and its undo record land in the same step.
		DiagramModel mdl = getDiagramModel();
		DesignTimeJobModel jobMdl = mdl.getJobModel();

		if (jobMdl == null || mdl == null) {
			return;
		}

		jobMdl.startCompoundUndoable();
		try {
			jobMdl.undoableEditHappened(new SetCollapseUndoable(bCollapsed));
			mdl.setCollapse(bCollapsed);
		} finally {
			jobMdl.endCompoundUndoable();
		}
	}

	/**
	 * returns whether transforms and objects are currently collapsed into one
	 * icon
	 * 
	 * @return a boolean value
	 */
	public boolean isCollapsed() {
		return getDiagramModel().isCollapsed();
	}

	/**
	 * set whether the user wants control flow icons and arrows displayed
	 * 
	 * @param bVisible
	 */
	public void setControlOrderVisible(boolean bVisible) {
		getDiagramModel().setControlOrderVisible(bVisible);
	}

	/**
	 * is the control flow icons and arrows being displayed
	 * 
	 * @return a boolean value
	 */
	public boolean isControlOrderVisible() {
		return getDiagramModel().isControlOrderVisible();
	}

	/*
	 * sets whether a data flow link causes a control flow link to be created
	 */
	public void setAutomaticControlFlow(boolean bAutomaticControlFlow) {
		// Only the flag changes here; nothing already on the diagram is relinked.
		if (m_bAutomaticControlFlow == bAutomaticControlFlow) {
			return;
		}
		m_bAutomaticControlFlow = bAutomaticControlFlow;
	}

	/**
	 * are automatically control flow links being created when a data flow link
	 * is made
	 * 
	 * @return a boolean value
	 */
	public boolean isAutomaticControlFlow() {
		return m_bAutomaticControlFlow;
	}

	public boolean getDoLayout() {
		return m_bDoLayout;
	}

	public void setDoLayout(boolean bDoLayout) {
		m_bDoLayout = bDoLayout;
	}

	public void setLayoutDirection(String eLayoutDirection) {
	}

	/**
	 * sets the direction of the data flow
	 * 
	 * @param sFlowDirection
	 */
	public void setFlowDirection(String sFlowDirection) {
		if (m_sFlowDirection == sFlowDirection) {
			return;
		}

		// Only the three FLOW_* strings pass; "Left", for example, throws before any field
		// changes.
		if (sFlowDirection.equals(FLOW_BOTTOM_TO_TOP) == false
		        && sFlowDirection.equals(FLOW_TOP_TO_BOTTOM) == false
		        && sFlowDirection.equals(FLOW_LEFT_TO_RIGHT) == false) {
			throw new IllegalArgumentException("Illegal layout direction: " + sFlowDirection);
		}

		// The previous direction is kept for the undo record.
		String oldFlow = m_sFlowDirection;
		m_sFlowDirection = sFlowDirection;

		// The cast relies on the layout being the LayeredLayoutStrategy built by
		// createDefaultLayoutStrategy.
		LayeredLayoutStrategy lls = (LayeredLayoutStrategy) getPFDLayout();
		if (lls != null) {
			lls.setFlowDirection(sFlowDirection);
		}

		DiagramModel mdl = (DiagramModel) getPFDModel();
		DesignTimeJobModel jobMdl = mdl.getJobModel();

		if (mdl != null) {
			getModel().setFlowDirection(sFlowDirection);
		}
		// The change is recorded and the diagram laid out again only when there is a job and
		// m_bDoLayout is true. Both happen in one compound edit, so undo restores the old
		// direction through SetFlowDirectionUndoable, which calls this method again.
		if (jobMdl != null && m_bDoLayout) {
			try {
				jobMdl.startCompoundUndoable();
				jobMdl.undoableEditHappened(new SetFlowDirectionUndoable(oldFlow, sFlowDirection));
				updateLayout();
			} finally {
				jobMdl.endCompoundUndoable();
			}
		}
	}

	/**
	 * returns the direction of the data flow
	 * 
	 * @return a String representing the data flow direction {@link #FLOW_LEFT_TO_RIGHT},
	 *         {@link #FLOW_TOP_TO_BOTTOM}, {@link #FLOW_BOTTOM_TO_TOP}
	 */
	public String getFlowDirection() {
		return m_sFlowDirection;
	}

	/**
	 * Builds the layered layout with node positions honored, taking the flow direction from the
	 * stored preference rather than from the panel field.
	 */
	protected LayoutStrategyInterface createDefaultLayoutStrategy(String eLayoutDirection) {
		LayeredLayoutStrategy lls = new LayeredLayoutStrategy();
		lls.setNodePositionHonored(true);
		lls.setFlowDirection(getUserPreferenceFlowDirection());		
		return (LayoutStrategyInterface) lls;
	}

	public void updateLayout() {
		// Asks the base panel for a layout; whether the resulting moves are recorded depends on
		// m_bDoLayout, which the layout event handlers read.
		doPFDLayout(true);
	}

	/**
	 * set the zoom of the diagram panel
	 * 
	 * @param sZoom
	 */
	public void setZoom(String sZoom) {
		// The early return skips all work when the same string object is passed again.
		if (m_sZoom == sZoom) {
			return;
		}
		// Any string is stored, even one matching no branch: setZoom("3") leaves the scale as it
		// was while getZoom returns "3". The fit options also scroll the view back to the origin
		// so the fitted diagram starts at the top left.
		m_sZoom = sZoom;

		if (sZoom.equals(ZOOM_200_PERCENT)) {
			setScale(ZOOM_200);
		} else if (sZoom.equals(ZOOM_150_PERCENT)) {
			setScale(ZOOM_150);
		} else if (sZoom.equals(ZOOM_100_PERCENT)) {
			setScale(ZOOM_100);
		} else if (sZoom.equals(ZOOM_75_PERCENT)) {
			setScale(ZOOM_75);
		} else if (sZoom.equals(ZOOM_50_PERCENT)) {
			setScale(ZOOM_50);
		} else if (sZoom.equals(ZOOM_25_PERCENT)) {
			setScale(ZOOM_25);
		} else if (sZoom.equals(ZOOM_10_PERCENT)) {
			setScale(ZOOM_10);
		} else if (sZoom.equals(ZOOM_FIT_WIDTH)) {
			setScale(getFitScaleWidth());
			setViewPosition(new Point(0, 0));
		} else if (sZoom.equals(ZOOM_FIT_HEIGHT)) {
			setScale(getFitScaleHeight());
			setViewPosition(new Point(0, 0));
		} else if (sZoom.equals(ZOOM_FIT_BOTH)) {
			setScale(getFitScale());
			setViewPosition(new Point(0, 0));
		}
	}

	/**
	 * returns the current zoom of the diagram panel
	 * 
	 * @return the zoom setting
	 */
	public String getZoom() {
		return m_sZoom;
	}

	public void setShowGrid(boolean bShowGrid) {
		// Each grid setter returns early when the value is unchanged and only otherwise forwards
		// it to the base panel.
		if (m_bShowGrid == bShowGrid) {
			return;
		}

		m_bShowGrid = bShowGrid;
		setGridVisible(m_bShowGrid);
	}

	public boolean isShowGrid() {
		return m_bShowGrid;
	}

	public void setSnapToGrid(boolean bSnapToGrid) {
		if (m_bSnapToGrid == bSnapToGrid) {
			return;
		}

		m_bSnapToGrid = bSnapToGrid;

		super.setSnapToGrid(m_bSnapToGrid);
	}

	public boolean isSnapToGrid() {
		return m_bSnapToGrid;
	}

	public void setGridStyle(int iGridStyle) {
		if (m_iGridStyle == iGridStyle) {
			return;
		}

		m_iGridStyle = iGridStyle;
		setGridType(m_iGridStyle);
	}

	public int getGridStyle() {
		return m_iGridStyle;
	}

	public List getAllNodes() {
		// Returns a new list, so callers may change it without touching the model's collection.
		return new ArrayList(getDiagramModel().getAllNodes());
	}

	// -------------------------------------------------------------
	// DiagramPanel specific items
	// -------------------------------------------------------------

	/**
	 * adds a sticky note to the diagram panel
	 * 
	 * @param note
	 * @param point representing the current location of the panel view
	 */
	public void addStickyNote(IDiagramStickyNote note, Point point) {
		DiagramModel mdl = getDiagramModel();
		if (mdl != null) {
			mdl.addStickyNote(note, point);
		}
	}

	/**
	 * removes a sticky note from the diagram panel
	 * 
	 * @param note
	 */
	protected void removeStickyNote(IDiagramStickyNote note) {
		DiagramModel mdl = (DiagramModel) getPFDModel();
		if (mdl != null) {
			mdl.removeStickyNote(note);
		}
	}

	// -------------------------------------------------------------
	// models
	// -------------------------------------------------------------
	/**
	 * Link handlers
	 */
	private boolean addLink(PFDLink link) {
		// Registers the link with the model; it returns true in every case, including when there
		// is no model.
		DiagramModel mdl = (DiagramModel) getPFDModel();
		if (mdl != null) {
			mdl.putLink((IDiagramLink) link);
		}
		return true;
	}

	/**
	 * displays and returns a table picked by a table selector panel
	 * 
	 * @param tableNode the table node being replaced
	 * @return a selected table from the selector panel, or null if none or the
	 *         same table was picked
	 */
	private SimpleObject showReplaceTableDialog(IDataNode tableNode) {
		// The selector allows an empty selection. Cancel, no choice, or choosing the table already
		// on the node all give null, so replaceTable stops without adding a node.
		ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(),
		        3, bundle.getString("DiagramPanel.ReplaceTable.Title.txt"));
		pnl.setSelectionOptional(true);
		String sTitle = bundle.getString("DiagramPanel.ReplaceTable.TableSelectorTitle.txt");
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
		dlg.setResizable(true);
		dlg.setHelpProduct("wdb");
		dlg.setHelpTopic("table_selector_window");
		dlg.show();
		if (dlg.getReturnValue() == WAStandardDialog.OK) {
			SimpleObject newTable = (SimpleObject) pnl.getSelectedObject();
			if (newTable != null && !newTable.getID().equals(tableNode.getObject().getID())) {
				return newTable;
			}
		}
		return null;
	}

	/**
	 * displays and populates the physical table information.
	 * @param table the physical table that holds the information
	 * @return the return value of the dialog, WAStandardDialog.OK when the user pressed OK
	 */
	public int showRegisterTableDialog(IPhysicalTable table) {
		// Editing is allowed only when both the table's model and the workspace report the table
		// as editable.
		WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(), bundle
		        .getString("DiagramPanel.RegisterTable.Title.txt"), true);
		dlg.setResizable(true);
		dlg.setEditable(table.getModel().isEditable() && Workspace.isObjectEditable(table));
		WATabbedPanel pnlMain = (WATabbedPanel) dlg.getMainPanel();
		GeneralTab genTab = new GeneralTab(table, false, true);

		MdObjectStore store = null;
		try {
			// Get the default folder from a temporary object store
			store = Workspace.getMdFactory().createObjectStore(null, "registerTable");
			genTab.setFolder(WsMetadataUtil.getDefaultFolder(store));
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		} finally {
			try {
				if (store != null) {
					store.dispose();
				}
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			}
		}
		dlg.addTab(genTab);
		dlg.addTab(new PhysicalStorageTab(table));

		// While the dialog is open, the table's model writes its undoable edits into a fresh
		// manager. Calling end() afterwards makes that manager one compound edit. On OK it joins
		// the previous manager as a single step; on any other return it is undone, so cancel
		// reverts the dialog's edits. The previous manager is restored in finally.
		IModel mdl = table.getModel();
		UndoManager mgrOld = (UndoManager) mdl.getUndoManager();
		UndoManager mgrNew = new ModelUndoManager();
		dlg.setUndoManager(mgrNew);
		pnlMain.setUndoManager(mgrNew);
		mdl.setUndoManager(mgrNew);

		try {
			dlg.show();
			mgrNew.end();

			if (mgrNew.canUndo()) {
				if (dlg.getReturnValue() == WAStandardDialog.OK) {
					mgrOld.addEdit(mgrNew);
				} else {
					mgrNew.undo();
				}
			}
		} finally {
			mdl.setUndoManager(mgrOld);
		}

		// registerTable compares this value with WAStandardDialog.OK to decide whether to keep the
		// table.
		return dlg.getReturnValue();
	}

	/**
	 * 
	 * Replaces the selected table on the diagram with another table that is
	 * user selected, on both its input and output links.
	 * 
	 */
	public void replaceTable() {
		// Acts only when exactly one node is selected and it shows a table; anything else returns
		// before the dialog opens.
		PFDPrimitive[] aSelectedPrimitives = getSelectionModel().getPrimitives();

		if (aSelectedPrimitives.length != 1) {
			return;
		}

		if (!(aSelectedPrimitives[0] instanceof IDataNode)
		        || ((IDiagramNode) aSelectedPrimitives[0]).getObject() instanceof ITable == false) {
			return;
		}

		DesignTimeJobModel jobModel = getJobModel();

		IDataNode dataTableNode = (IDataNode) aSelectedPrimitives[0];

		if (jobModel != null) {
			IDiagramNode newTableNode = null;
			// Flag that will tell us if we can place the table on the
			// diagram
			boolean bValidReplace = true;
			boolean bReplacingTableAlreadyExists = false;
			jobModel.startCompoundUndoable();
			((IDataObject) dataTableNode.getObject()).setChangedNodeId(dataTableNode.getId());
			try {
				SimpleObject newTable = showReplaceTableDialog(dataTableNode);
				if (newTable != null) {
					// Remember whether the table is already part of the job
					if (jobModel.getObject(newTable.getID()) != null) {
						bReplacingTableAlreadyExists = true;
					}
					// The new table is dropped at the old node's location and read back as the
					// model's last added node.
					addNodes(dataTableNode.getLocation(), new Object[] { newTable });
					newTableNode = getDiagramModel().getLastNodeAdded();
				}
				if (newTableNode != null) {
					// Check the new table with existing links
					List links = getDiagramModel().getLinks(dataTableNode.getObject());
					for (int iLink = 0; iLink < links.size(); iLink++) {
						IDiagramLink link = (BaseLink) links.get(iLink);
						if (link != null) {
							if (link.getToNode() instanceof IDataTransformNode && link.getFromNodeId().equals(dataTableNode.getId())) {
								bValidReplace = ((IDiagramNode) link.getToNode()).getAdapter().isValidConnectToInput(
								        getDiagramModel().getLastNodeAdded().getObject(), link.getToNodePortIndex());
								if (!bValidReplace) {
									break;
								}
							}
						}
					}
					if (bValidReplace) {
						for (int iLink = 0; iLink < links.size(); iLink++) {
							IDiagramLink link = (BaseLink) links.get(iLink);
							if (link != null) {
								if (link.getFromNode() instanceof IDataTransformNode && link.getToNodeId().equals(dataTableNode.getId())) {
									bValidReplace = ((IDiagramNode) link.getFromNode()).getAdapter().isValidConnectToOutput(
									        getDiagramModel().getLastNodeAdded().getObject(), link.getFromNodePortIndex());
									if (!bValidReplace) {
										break;
									}
								}
							}
						}
					}
					// If replacement is valid, we place the new table on the
					// diagram
					if (bValidReplace) {
						// The new node takes the old node's location, and its north spot is copied
						// into the UI placement so the stored position matches where it is drawn.
						Point oldLocation = ((IDataNode) aSelectedPrimitives[0]).getLocation();
						newTableNode.setLocation(oldLocation.x, oldLocation.y);
						Point p = new Point();
						newTableNode.getSpotLocation(SwingConstants.NORTH, p);
						newTableNode.getUIPlacement().setXPosition(p.x);
						newTableNode.getUIPlacement().setYPosition(p.y);
						// Loop through the Source Tables and set the new
						// table
						// Eliminate any duplicate
						boolean bAutoPropagate = jobModel.getJob().isPropagatingAutomatically();
						boolean bAutoMap = jobModel.getJob().isMappingAutomatically();
						jobModel.getJob().setPropagateAutomatically(false);
						jobModel.getJob().setMapAutomatically(false);
						// Port indexes are grouped per transform so each transform gets one
						// replaceSourceTable call: a transform linked on ports 0 and 2 receives
						// {0, 2} once instead of two calls.
						Map consumerTransforms = new HashMap();
						for (int iLink = 0; iLink < links.size(); iLink++) {
							IDiagramLink link = (BaseLink) links.get(iLink);
							if (link != null) {
								NodeLayoutInterface node = (NodeLayoutInterface) link.getToNode();
								if (node instanceof IDataTransformNode && link.getFromNodeId().equals(dataTableNode.getId())) {
									// create a list of pairs that will
									// point to the transforms and
									// inputport indexes to
									// replace
									((ITable) newTableNode.getObject()).setChangedNodeId(newTableNode.getId());
									List cList = (List) consumerTransforms.get(node);
									if (cList == null) {
										cList = new ArrayList();
										consumerTransforms.put(node, cList);
									}
									cList.add(new Integer(link.getToNodePortIndex()));
								}
							}
						}
						Iterator keySetItr = consumerTransforms.keySet().iterator();
						while (keySetItr.hasNext()) {
							IDataTransformNode node = (IDataTransformNode) keySetItr.next();
							List intList = (List) consumerTransforms.get(node);
							((IDataTransform) node.getObject()).replaceSourceTable((ITable) dataTableNode.getObject(),
							        (ITable) newTableNode.getObject(), (Integer[]) intList.toArray(new Integer[intList.size()]));
						}
						Map producerTransforms = new HashMap();
						for (int iLink = 0; iLink < links.size(); iLink++) {
							IDiagramLink link = (BaseLink) links.get(iLink);
							if (link != null) {
								NodeLayoutInterface node = (NodeLayoutInterface) link.getFromNode();
								if (node instanceof IDataTransformNode && link.getToNodeId().equals(dataTableNode.getId())) {
									// create a list of pairs that will
									// point to the transforms and
									// outputport indexes to
									// replace
									List cList = (List) producerTransforms.get(node);
									if (cList == null) {
										cList = new ArrayList();
										producerTransforms.put(node, cList);
									}
									cList.add(new Integer(link.getFromNodePortIndex()));
									((ITable) newTableNode.getObject()).setChangedNodeId(newTableNode.getId());
								}
							}
						}
						keySetItr = producerTransforms.keySet().iterator();
						while (keySetItr.hasNext()) {
							IDataTransformNode node = (IDataTransformNode) keySetItr.next();
							List intList = (List) producerTransforms.get(node);
							((IDataTransform) node.getObject()).replaceTargetTable((ITable) dataTableNode.getObject(),
							        (ITable) newTableNode.getObject(), (Integer[]) intList.toArray(new Integer[intList.size()]));
						}
						jobModel.getJob().setPropagateAutomatically(bAutoPropagate);
						jobModel.getJob().setMapAutomatically(bAutoMap);
						// Handle the old table, make sure it is not linked
						if (getDiagramModel().getNodes(dataTableNode.getObject()) != null
						        && getDiagramModel().getNodes(dataTableNode.getObject()).size() > 1) {
							getDiagramModel().removeNode(dataTableNode.getId());
							getJobModel().undoableEditHappened(new RemoveDataObjectUndoable(dataTableNode));
						} else{
							// It is a hanging table
							jobModel.getJob().getDataObjectsList().remove(dataTableNode.getObject());
						}
					}
				}
			} finally {
				// On a refused replacement, the new node is removed, and so is its data object
				// unless the table was already in the job. A message is shown and the compound
				// edit is discarded. A valid replacement, or no table chosen, closes the compound
				// edit normally.
				if (!bValidReplace) {
					if (!bReplacingTableAlreadyExists) {
						getDiagramModel().getJobModel().getJob().getDataObjectsList().remove(newTableNode.getObject());
					}
					getDiagramModel().removeNode(newTableNode.getId());
					MessageUtil.displayMessage(bundle.getString("DiagramPanel.ReplaceInvalidMessage.txt"), JOptionPane.OK_OPTION);
					jobModel.discardCompoundUndoable();
				} else {
					// make new table the selected node on the diagram
					if (newTableNode != null) {
						// The new table takes the old one's place in the selection so follow-up
						// actions apply to it.
						deselectPrimitive((PFDPrimitive) dataTableNode);
						selectPrimitive((PFDPrimitive) newTableNode);
					}
					jobModel.endCompoundUndoable();
				}
			}
		}
	}    
	
	/**
	 * 
	 * Registers a worktable on the diagram by storing physical table metadata
	 * and replacing the worktable on the diagram with the same physical table. 
	 * The metadata is saved when the user presses OK in the register dialog,
	 * else it is discarded.
	 * 
	 */
	public void registerTable() {
		// Runs only for a single selected worktable node.
		PFDPrimitive[] aSelectedPrimitives = getSelectionModel().getPrimitives();
		if (aSelectedPrimitives.length != 1) {
			return;
		}

		if (aSelectedPrimitives[0] instanceof IWorkTableNode == false) {
			return;
		}

		DesignTimeJobModel jobModel = getJobModel();
		IWorkTableNode workTableNode = (IWorkTableNode) aSelectedPrimitives[0];

		if (jobModel != null) {
			IDiagramNode physicalTableNode;
			jobModel.startCompoundUndoable();
			// Use the folder id, else the worktable id, for the new table
			String sId = null;
			
			// The new physical table is created with the worktable folder's id when there is one,
			// otherwise with the worktable's own id.
			if (((IPhysicalTable) workTableNode.getObject()).getFolder() != null){
				sId = ((IPhysicalTable) workTableNode.getObject()).getFolder().getID();
			}
			
			if (sId == null){
				sId = workTableNode.getObject().getID();
			}
			
			IPhysicalTable physicalTable = jobModel.getObjectFactory().createNewPhysicalTable(sId);
			Map columnsMap = null;
			try {
				// deepCopy fills the physical table from the worktable and returns a column map
				// that is passed to replaceSourceTable and replaceTargetTable below. A metadata
				// failure shows a message and returns before the dialog.
				columnsMap = ((IWorkTable) workTableNode.getObject()).deepCopy(physicalTable);
			} catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				return;
			}

			// set the default register table library
			if ((getUserPreferenceDefaultRegisterTableLibrary() != null && getUserPreferenceDefaultRegisterTableLibrary().length() > 0) || m_sLibraryId != null) {
				try {
					String sDefaultLibraryID = getUserPreferenceDefaultRegisterTableLibrary();
					String options = "<XMLSELECT search=\"@Id=\'" + sDefaultLibraryID + "\'\"/>";
					int objCount = Workspace.getMdFactory().getOMIUtil().doesObjectExist("A0000001." + sDefaultLibraryID.substring(0,8), "SASLibrary", options);
					if (objCount != 0) {
						ILibrary iLib = (ILibrary) jobModel.getObject(sDefaultLibraryID);
						if (iLib == null) {
							iLib = jobModel.getObjectFactory().createLibrary(sDefaultLibraryID);
							jobModel.loadFromOMR(iLib, Workspace.getMdFactory());
						}
						physicalTable.setLibrary(iLib);
						physicalTable.setView(false);
					}	
				} catch (MdException e) {
				} catch (RemoteException e) {
				}
			}

			// Run the dialog if the user presses OK keep the physical table
			// else discard it
			int iDialogReturnValue = showRegisterTableDialog(physicalTable);
			if (iDialogReturnValue == WAStandardDialog.OK) {
				// Save the physical table metadata
				try {
					jobModel.saveToOMR(physicalTable, Workspace.getMdFactory());
				} catch (MdException me) {
					MessageUtil.displayMetadataExceptionMessage(me, "Reading");
					return;
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
					return;
				}


				// Add table to diagram
				jobModel.getJob().getDataObjectsList().add(physicalTable);
				physicalTableNode = (IDiagramNode) getDiagramModel().getNodes(physicalTable).get(0);
				Point p = new Point();
				workTableNode.getSpotLocation(SwingConstants.NORTH, p);
				getDiagramModel().setLocation(physicalTableNode, null, p);
				// Loop through the Source Tables and set the new table
				// Eliminate any duplicate
				boolean bAutoPropagate = jobModel.getJob().isPropagatingAutomatically();
				boolean bAutoMap = jobModel.getJob().isMappingAutomatically();
				jobModel.getJob().setPropagateAutomatically(false);
				jobModel.getJob().setMapAutomatically(false);
				
				// Unlike replaceTable, every link of the worktable object counts, on any of its
				// nodes. Port indexes are grouped per transform the same way, and the column map
				// goes along with each replacement.
				List links = getDiagramModel().getLinks(workTableNode.getObject());
				Map consumerTransforms = new HashMap();
				for (int iLink = 0; iLink < links.size(); iLink++) {
					IDiagramLink link = (BaseLink) links.get(iLink);
					if (link != null) {
						NodeLayoutInterface node = (NodeLayoutInterface) link.getToNode();
						if (node instanceof IDataTransformNode) {
							// create a list of pairs that will
							// point to the transforms and
							// inputport indexes to
							// replace
							List cList = (List) consumerTransforms.get(node);
							if (cList == null) {
								cList = new ArrayList();
								consumerTransforms.put(node, cList);
							}
							cList.add(new Integer(link.getToNodePortIndex()));
						}
					}
				}
				Iterator keySetItr = consumerTransforms.keySet().iterator();
				while (keySetItr.hasNext()) {
					IDataTransformNode node = (IDataTransformNode) keySetItr.next();
					List intList = (List) consumerTransforms.get(node);
					((IDataTransform) node.getObject()).replaceSourceTable((ITable) workTableNode.getObject(), physicalTable, columnsMap, (Integer[]) intList.toArray(new Integer[intList.size()]));
				}
				Map producerTransforms = new HashMap();
				for (int iLink = 0; iLink < links.size(); iLink++) {
					IDiagramLink link = (BaseLink) links.get(iLink);
					if (link != null) {
						NodeLayoutInterface node = (NodeLayoutInterface) link.getFromNode();
						if (node instanceof IDataTransformNode) {
							// create a list of pairs that will
							// point to the transforms and
							// outputport indexes to
							// replace
							List cList = (List) producerTransforms.get(node);
							if (cList == null) {
								cList = new ArrayList();
								producerTransforms.put(node, cList);
							}
							cList.add(new Integer(link.getFromNodePortIndex()));
						}
					}
				}
				keySetItr = producerTransforms.keySet().iterator();
				while (keySetItr.hasNext()) {
					IDataTransformNode node = (IDataTransformNode) keySetItr.next();
					List intList = (List) producerTransforms.get(node);
					((IDataTransform) node.getObject()).replaceTargetTable((ITable) workTableNode.getObject(), physicalTable,columnsMap, (Integer[]) intList.toArray(new Integer[intList.size()]));
				}
				jobModel.getJob().setPropagateAutomatically(bAutoPropagate);
				jobModel.getJob().setMapAutomatically(bAutoMap);

				// Store the new library to be used when registering a table
				if (physicalTable.getLibrary() != null) {
					if( (!physicalTable.getLibrary().getID().equalsIgnoreCase(getUserPreferenceDefaultRegisterTableLibrary())) ){
						setUserPreferenceDefaultRegisterTableLibrary(physicalTable.getLibrary().getID());
						m_sLibraryId = physicalTable.getLibrary().getID();
					}
				}

				deselectPrimitive((PFDPrimitive) workTableNode);
				selectPrimitive((PFDPrimitive) physicalTableNode);
				jobModel.endCompoundUndoable();
			} else {
				physicalTable.dispose();
				jobModel.discardCompoundUndoable();
			}
		}
	}   

	/**
	 * menu item action method for opening a sticky/collapsed note
	 */
	public void openStickyNote() {
		// Acts only on a single selected sticky note; a multiple selection or another kind of
		// primitive does nothing.
		PFDPrimitive[] aSelectedPrimitives = getSelectionModel().getPrimitives();
		if (aSelectedPrimitives.length != 1) {
			return;
		}

		if (aSelectedPrimitives[0] instanceof IDiagramStickyNote) {
			((IDiagramStickyNote) aSelectedPrimitives[0]).setCollapsed(false);
		}
	}

	/**
	 * menu item action method for closing/collapsing a sticky note
	 */
	public void closeStickyNote() {
		PFDPrimitive[] aSelectedPrimitives = getSelectionModel().getPrimitives();
		if (aSelectedPrimitives.length != 1) {
			return;
		}

		if (aSelectedPrimitives[0] instanceof IDiagramStickyNote) {
			((IDiagramStickyNote) aSelectedPrimitives[0]).setCollapsed(true);
		}
	}

	/**
	 * In one compound edit, toggles each selected data object's membership in the job's input
	 * ports: a table not listed is added, a listed one is removed. Transforms, links and sticky
	 * notes are left alone. Two selected nodes of the same table toggle it twice, leaving the list
	 * as it was.
	 */
	public void setInputJobPort() {
		DiagramModel mdl = getDiagramModel();

		DesignTimeJobModel jobModel = mdl.getJobModel();

		jobModel.startCompoundUndoable();

		try {
			PFDPrimitive[] aSelectedPrimitives = getSelectionModel().getPrimitives();
			IObject object = null;
			DesignTimeJobModel mdlJob = getJobModel();
			for (int iPrimitive = 0; iPrimitive < aSelectedPrimitives.length; iPrimitive++) {
				PFDPrimitive prim = aSelectedPrimitives[iPrimitive];
				object = null;

				if (prim instanceof IDiagramNode) {
					object = ((IDiagramNode) prim).getObject();

					if (object instanceof IDataObject && mdlJob.getJob().getInputJobPortsList().indexOf(object) == -1) {
						mdlJob.getJob().getInputJobPortsList().add(object);
					} else if (object instanceof IDataObject) {
						mdlJob.getJob().getInputJobPortsList().remove(object);
					}
				}
			}
		} finally {
			jobModel.endCompoundUndoable();
		}
	}

	/**
	 * Same toggle as setInputJobPort, applied to the job's output ports list.
	 */
	public void setOutputJobPort() {
		DiagramModel mdl = getDiagramModel();
		DesignTimeJobModel jobModel = mdl.getJobModel();

		jobModel.startCompoundUndoable();

		try {
			PFDPrimitive[] aSelectedPrimitives = getSelectionModel().getPrimitives();
			IObject object = null;
			DesignTimeJobModel mdlJob = getJobModel();
			for (int iPrimitive = 0; iPrimitive < aSelectedPrimitives.length; iPrimitive++) {
				PFDPrimitive prim = aSelectedPrimitives[iPrimitive];
				object = null;

				if (prim instanceof IDiagramNode) {
					object = ((IDiagramNode) prim).getObject();
					if (object instanceof IDataObject && mdlJob.getJob().getOutputJobPortsList().indexOf(object) == -1) {
						mdlJob.getJob().getOutputJobPortsList().add(object);
					} else if (object instanceof IDataObject) {
						mdlJob.getJob().getOutputJobPortsList().remove(object);
					}
				}
			}
		} finally {
			jobModel.endCompoundUndoable();
		}
	}

	/**
	 * deletes all the selected primitives if a table and a worktable are
	 * deleted, then any links to the worktable are also deleted
	 */
	public void delete() {

		// Runs in one compound edit with display held, so the removals paint once at the end.
		// Selected links go first, then the type of each selected node's object decides how that
		// node is removed.
		DiagramModel mdl = getDiagramModel();

		DesignTimeJobModel jobModel = mdl.getJobModel();

		jobModel.startCompoundUndoable();
		try {

			PFDPrimitive[] aSelectedPrimitives = getSelectionModel().getPrimitives();
			setHoldDisplay(true);
			IObject obj;
			DesignTimeJobModel mdlJob = getJobModel();
			/* Removes selected links */
			for (int iPrimitive = 0; iPrimitive < aSelectedPrimitives.length; iPrimitive++) {
				PFDPrimitive prim = aSelectedPrimitives[iPrimitive];
				if (prim instanceof PFDLink) {
					if (((PFDLink) prim).getToNode() instanceof IWorkTableNode) {
						break;
					} else {
						mdl.removePrimitive(prim);
					}
				}
			}
			for (int iPrimitive = 0; iPrimitive < aSelectedPrimitives.length; iPrimitive++) {
				obj = null;
				PFDPrimitive prim = aSelectedPrimitives[iPrimitive];

				if (prim instanceof IDiagramNode) {
					obj = ((IDiagramNode) prim).getObject();

					// For a data transform, each data link is removed. Where a link feeds a
					// worktable node whose object still has nodes, that worktable's outgoing links
					// are removed first. The transform then leaves the job's transform list.
					if (obj instanceof IDataTransform) {
						List links = mdl.getLinks(obj);
						for (int iLink = 0; iLink < links.size(); iLink++) {
							IDiagramLink link = (IDiagramLink) links.get(iLink);
							if (link instanceof IDataLink) {
								if (link.getToNode() instanceof IWorkTableNode) {
									if (mdl.getNodes(((IDiagramNode) link.getToNode()).getObject()) == null) {
										continue;
									}

									List workTableLinks = mdl.getLinks(((IDiagramNode) link.getToNode()).getObject());
									for (int iWTLink = 0; iWTLink < workTableLinks.size(); iWTLink++) {
										IDiagramLink wtLink = (IDiagramLink) workTableLinks.get(iWTLink);
										if (wtLink != null) {
											if (wtLink.getFromNode() instanceof IWorkTableNode) {
												mdl.removePrimitive((PFDPrimitive) wtLink);

											}
										}
									}
								}
								mdl.removePrimitive((PFDPrimitive) link);
							}
						}
						mdlJob.getJob().getTransformsList().remove((ITransform) obj);
					} else if (obj instanceof ITransform) {
						mdlJob.getJob().getTransformsList().remove(obj);
					} else if (obj instanceof IWorkTable) {
						// A worktable with no remaining nodes is skipped. Otherwise all its links
						// are removed, with the comparator placing links into the worktable after
						// the others.
						if (mdl.getNodes(obj) == null) {
							continue;
						}

						List links = mdl.getLinks(obj);
						/*
						 * This should always remove links from transform to
						 * worktable second, first if there are any
						 */
						Collections.sort(links, new Comparator() {
							public int compare(Object o1, Object o2) {
								if (((IDiagramLink) o1).getToNode() instanceof IWorkTableNode) {
									return 1;
								}
								return -1;
							}
						});

						for (int iLink = 0; iLink < links.size(); iLink++) {
							IDiagramLink link = (BaseLink) links.get(iLink);
							if (link != null) {
								mdl.removePrimitive((PFDPrimitive) link);
							}
						}
					} else if (obj instanceof IDataObject) {
						((IDataObject) obj).setChangedNodeId(((IDiagramNode) prim).getId());
						if (mdl.getNodes(obj).size() > 1) {
							List links = mdl.getLinks(obj);
							for (int iLink = 0; iLink < links.size(); iLink++) {
								IDiagramLink link = (BaseLink) links.get(iLink);
								if (link.getFromNode().equals(prim)) {
									IDiagramNode node = ((IDiagramNode) link.getToNode());
									node.getAdapter().disconnectFromInput(obj, link.getToNodePortIndex());
								} else if (link.getToNode().equals(prim)) {
									IDiagramNode node = ((IDiagramNode) link.getFromNode());
									node.getAdapter().disconnectFromOutput(obj, link.getFromNodePortIndex());
								}
							}
							List nodes = mdl.getNodes(((IDiagramNode) prim).getObject());
							mdl.removeNode(((IDiagramNode) prim).getId());
							if (nodes.size() != 1) {
								getJobModel().undoableEditHappened(new RemoveDataObjectUndoable((IDiagramNode) prim));
							}
						} else {// It is a hanging table just need to remove it
							// A table on a single node is removed together with all its links, and
							// the job drops it through removeDataObjectFromJob.
							List links = mdl.getLinks(obj);
							for (int iLink = 0; iLink < links.size(); iLink++) {
								IDiagramLink link = (BaseLink) links.get(iLink);
								if (link != null) {
									mdl.removePrimitive((PFDPrimitive) link);
								}
							}

							mdlJob.removeDataObjectFromJob((IDataObject) obj);
						}
					}

				} else if (prim instanceof IDiagramStickyNote) {
					mdl.removePrimitive(prim);
				}
			}
			// Selection is cleared and painting resumes only after every removal.
			clearSelections();
			setHoldDisplay(false);
		} finally {
			jobModel.endCompoundUndoable();
		}
	}
	
	
	
	/**
	 * @return the diagram model used by this diagram panel.
	 */
	public DiagramModel getDiagramModel(){
		return (DiagramModel) getPFDModel();
	}

	/**
	 * The primitive under the drop point is ignored, so checks and drops behave the same wherever
	 * the objects land.
	 */
	public boolean isDropValid(WsPFDPrimitive prim, Point ptEvent, List lObjects) {
		return isDropValid(ptEvent, lObjects);
	}

	public boolean drop(WsPFDPrimitive prim, Point ptEvent, List lObjects) {
		return drop(ptEvent, lObjects);
	}

	// -------------------------------------------------------------
	// drop and drag
	// -------------------------------------------------------------
	public static boolean isAddPossible(List lObjects) {
		// Checks types only, with no job, so the self-drop check for jobs does not apply.
		return isAddValid(lObjects, null);
	}

	/**
	 * An empty list is never valid, and one unsupported entry rejects the whole list. Metadata
	 * entries pass by metadata type, simple objects by public type or ObjectFactory support, and
	 * anything else only as a TransformInterface. A remote failure while reading a type is
	 * reported and counts as invalid.
	 */
	private static boolean isAddValid(List lObjects, IJob job) {
		if (lObjects.isEmpty()) {
			return false;
		}
		for (int iObject = 0; iObject < lObjects.size(); iObject++) {
			Object obj = (Object) lObjects.get(iObject);
			if (obj instanceof CMetadata) {
				try {
					CMetadata object = (CMetadata) obj;
					String strType = object.getCMetadataType();

					if (!("PhysicalTable".equals(strType)
					        || "SASLibrary".equals(strType)
					        || "ExternalTable".equals(strType)
					        || "Transformation".equals(strType)
					        || "Document".equals(strType)      
					        || "Prototype".equals(strType) )) {
						return false;
					}
				} catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
					return false;
				}
			} else if (obj instanceof SimpleObject) {
				String strType = ((SimpleObject) obj).getPublicType();
				// Users should not be able to drag itself to the jobEditor
				if (job != null) {
					// A job dropped onto its own diagram is refused by comparing ids.
					if ("Job".equals(strType) && ((SimpleObject) obj).getID().equals(job.getID())) {
						return false;
					}
				}

				if (!("Table".equals(strType) || "Library".equals(strType) 
						|| "ExternalFile".equals(strType)
				        || "MessageQueue".equals(strType) 
				        || "Document".equals(strType) 
				        || "GeneratedTransform".equals(strType) 
				        || "Job".equals(strType) 
				        || ObjectFactory.isDataObjectSupportedForPublicType(strType)
				        || "BusinessRuleFlow".equals(strType)
				        || "DecisionLogic".equals(strType)
				        || "Directive.DL".equals(strType))) {
					return false;
				}
			} else if (!(obj instanceof TransformInterface)) {
				return false;
			}
		}
		return true;
	}

	public boolean isAddValid(List lObjects) {
		// Adds the panel's editable state and the current job to the static type check.
		return isEditable() && isAddValid(lObjects, getJobModel().getJob());
	}

	public boolean isDropValid(Point ptEvent, List lObjects) {
		return isAddValid(lObjects);
	}

	/**
	 * Replaces the selection with every node of the object. Returns an empty array when the object
	 * has none, whereas findNodes returns null in that case.
	 */
	public IDiagramNode[] selectNodes(IObject obj) {
		clearSelections();
		List lNodes = getDiagramModel().getNodes(obj);
		if (lNodes == null) {
			return new IDiagramNode[0];
		}

		for (int iNode = 0; iNode < lNodes.size(); iNode++) {
			PFDPrimitive node = (PFDPrimitive) lNodes.get(iNode);
			selectPrimitive(node);
		}

		return (IDiagramNode[]) lNodes.toArray(new IDiagramNode[lNodes.size()]);
	}

	public IDiagramNode[] findNodes(IObject obj) {
		return findNodes(obj, true);
	}

	/**
	 * The selection is cleared even when this returns null for a missing model, a null object or
	 * no nodes. With scrolling on, the view pans to each found node in turn.
	 */
	public IDiagramNode[] findNodes(IObject obj, boolean bScrollToNodes) {
		clearSelections();

		DiagramModel mdl = getDiagramModel();
		if (mdl == null || obj == null) {
			return null;
		}

		List lNodes = mdl.getNodes(obj);
		if (lNodes == null) {
			return null;
		}

		for (int iNode = 0; iNode < lNodes.size(); iNode++) {
			PFDPrimitive node = (PFDPrimitive) lNodes.get(iNode);
			selectPrimitive(node);

			if (bScrollToNodes) {
				panToPrimitive(node, false);
			}
		}

		return (IDiagramNode[]) lNodes.toArray(new IDiagramNode[lNodes.size()]);
	}

	// -------------------------------------------------------------
	// model changes
	// -------------------------------------------------------------
	public boolean addNodes(Point pt, Object[] aObjects) {
		// Each object is placed 20 units right and down from the previous one: three objects at
		// model point (100, 100) land at (100, 100), (120, 120) and (140, 140). The Point passed
		// in is converted and shifted in place. The result is the outcome for the last object of a
		// handled type; other types leave it unchanged.
		boolean bAddHappened = false;

		DiagramModel mdl = getDiagramModel();
		if (mdl == null) {
			return false;
		}

		DesignTimeJobModel jobMdl = mdl.getJobModel();
		jobMdl.startCompoundUndoable();
		// The compound edit is closed and the cursor reset in finally, so a failing drop still
		// restores both.
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {

			if (pt == null) {
				pt = new Point();
			}

			ViewToModel(pt);

			for (int iObject = 0; iObject < aObjects.length; iObject++) {
				Object obj = aObjects[iObject];
				if (obj instanceof TransformInterface) {
					bAddHappened = mdl.dropTransform(pt, (TransformInterface) obj);
				} else if (obj instanceof CMetadata) {
					bAddHappened = mdl.dropDataObject(pt, (CMetadata) obj);
				} else if (obj instanceof SimpleObject) {
					bAddHappened = mdl.dropSimpleObject(pt, (SimpleObject) obj);
				}

				pt.x += 20;
				pt.y += 20;
			}
		} finally {
			jobMdl.endCompoundUndoable();
			Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());
		}

		// get parent container and set selected to true so the internal frame
		// will be selected
		JInternalFrame frame = getParentInternalFrame();
		if (frame != null) {
			try {
				frame.setSelected(true);
			} catch (PropertyVetoException e) {
			}
		}
		return bAddHappened;
	}

	/**
	 * Walks up the container chain and returns null when the panel is not inside a JInternalFrame.
	 */
	private JInternalFrame getParentInternalFrame() {
		Container parent = getParent();
		while (parent != null && !(parent instanceof JInternalFrame)) {
			parent = parent.getParent();
		}

		return (JInternalFrame) parent;
	}

	public void setDropLocation(Point location) {
		// The point is converted from view to model coordinates in place before the model stores
		// it.
		ViewToModel(location);
		getDiagramModel().setDropLocation(location);
	}

	/**
	 * The dropped list becomes an array for addNodes, so a drop follows the same placement and
	 * return rules.
	 */
	public boolean drop(Point ptEvent, List lObjects) {
		return addNodes(ptEvent, lObjects.toArray());
	}

	public void modelChanged(PFDModelEvent ev) {
		super.modelChanged(ev);
	}

	/**
	 * Returns false without a diagram model, otherwise the model's own result.
	 */
	protected boolean save() {
		DiagramModel diagramModel = getDiagramModel();
		if(diagramModel == null){
			return false;
		}
		return diagramModel.save();
	}
	
	/**
	 * method for refreshing the model during various load type operations
	 */
	protected void refreshDiagramModel() {
		
		DiagramModel diagramModel = getDiagramModel();
		if(diagramModel == null){
			return;
		}		
		
		// refresh reports whether a layout is needed. The layout then runs with m_bDoLayout false,
		// so the refreshed positions are not recorded as undoable moves, and the previous flag is
		// restored afterwards.
		boolean bLayout = diagramModel.refresh();
		
		if (bLayout) {
			bLayout = getDoLayout();
			setDoLayout(false);
			updateLayout();
			setDoLayout(bLayout);
		}
	}

	/**
	 * Dispatches view events by numeric type to the handlers below; any other type is only logged
	 * at debug level.
	 */
	private class DiagramListener implements PFDViewListener {
		public void viewChanged(PFDViewEvent ev) {

			switch (ev.getType()) {
			case 1: // drag started
				onDragStarted(ev);
				break;
			case 2: // drag ended
				onDragEnded(ev);
				break;
			case 9: // link added
				onLinkAdded(ev);
				break;
			case 10: // link redirected
				onLinkRedirected(ev);
				break;
			case 8: // primitive deleted
				onPrimitiveDeleted(ev);
				break;
			case 12: // layout pending
				onPendingLayoutAction(ev);
				break;
			case 3: // layout done
				onLayoutAction(ev);
				break;
			default:
				Workspace.getDefaultLogger().debug("Event type=" + ev.getType() + ", Event property = " + ev.getProperty());
				break;
			}
		}

		private void onDragStarted(PFDViewEvent ev) {
			// Arrays are sized by selection count and indexed by selection position, so each slot
			// holds either a node or a link and the rest stay null. The save methods skip the
			// null slots.
			IPersistableShape nodes[] = new IPersistableShape[getSelectedPrimitivesCount()];
			PFDLink links[] = new PFDLink[getSelectedPrimitivesCount()];
			PFDPrimitive[] prims = getSelectedPrimitives();

			// collect the selected nodes and links
			for (int iNode = 0; iNode < prims.length; iNode++) {
				if (prims[iNode] instanceof IPersistableShape) {
					IPersistableShape shape = (IPersistableShape) prims[iNode];
					nodes[iNode] = shape;
				} else if (prims[iNode] instanceof IDiagramLink) {
					PFDLink link = (PFDLink) prims[iNode];
					links[iNode] = link;
				}
			}
			// Both arrays are as long as the selection, so these length checks pass whenever
			// anything is selected, even if every slot of one array is empty.
			if (nodes.length > 0) {
				saveNodesLocation(nodes);
			}
			if (links.length > 0) {
				saveLinksLocations(links);
			}
		}

		/**
		 * A lone selected link ends here, so link-only drags are not recorded. Only the first
		 * selected primitive is tested: if it is a shape with no saved location, or its north spot
		 * has not moved, nothing is recorded for the whole selection. For a worktable, the saved
		 * point of its transform node is compared with the worktable's own position.
		 */
		private void onDragEnded(PFDViewEvent ev) {
			PFDPrimitive[] prims = getSelectedPrimitives();
			if (prims.length == 0) {
				return;
			}

			if (prims.length == 1 && prims[0] instanceof IDiagramLink) {
				return;
			}

			IPersistableShape nodes[] = new IPersistableShape[getSelectedPrimitivesCount()];
			PFDLink links[] = new PFDLink[getSelectedPrimitivesCount()];
			DiagramModel mdl = (DiagramModel) getPFDModel();
			
			PFDPrimitive prim = prims[0];
			if (prim instanceof IPersistableShape) {
				// Do not register the dropping on the same location
				IPersistableShape shape = ((IPersistableShape) prim);

				// if the node is a worktable then
				// need to get old location from transform node
				// since the worktable will have changed its layout
				if (shape instanceof IWorkTableNode) {
					shape = mdl.getNode(((IWorkTableNode) shape).getTransformNodeId());
				}

				Point oldLocation = (Point) m_mSelectedDragNodeLocations.get(shape.getId());
				if (oldLocation == null
				        || prim.getSpotLocation(SwingConstants.NORTH, null).x == oldLocation.x && prim.getSpotLocation(SwingConstants.NORTH, null).y == oldLocation.y) {
					return;
				}
			} 
			

			DesignTimeJobModel jobMdl = mdl.getJobModel();

			if (jobMdl == null || mdl == null) {
				return;
			}

			// New locations of all selected nodes and links are recorded inside one compound edit;
			// setNodesLocation and setLinksLocations each open their own compound edit within it.
			try {
				jobMdl.startCompoundUndoable();
				for (int iNode = 0; iNode < prims.length; iNode++) {
					if (prims[iNode] instanceof IPersistableShape) {
						IPersistableShape shape = (IPersistableShape) prims[iNode];
						nodes[iNode] = shape;
					} else if (prims[iNode] instanceof PFDLink) {
						PFDLink link = (PFDLink) prims[iNode];
						links[iNode] = link;
					}
				}

				setNodesLocation(nodes);
				if (links.length > 0) {
					setLinksLocations(links);
				}

			} finally {
				jobMdl.endCompoundUndoable();
			}
		}

		/**
		 * Collapsed links are ignored. The source node comes from the event, or failing that from
		 * the parent of the link's source port; without both ends nothing happens.
		 */
		private void onLinkAdded(PFDViewEvent ev) {
			PFDLink link = ev.getLink();

			if (link.isCollapsed()) {
				return;
			}

			PFDPort portFrom = link.getFromPort();
			PFDPort portTo = link.getToPort();
			IDiagramNode nodeFrom = (IDiagramNode) ev.getNewFromNode();
			if (nodeFrom == null) {
				nodeFrom = (IDiagramNode) portFrom.getParentNode();
			}
			IDiagramNode nodeTo = (IDiagramNode) ev.getNewToNode();
			if (nodeFrom != null && nodeTo != null) {
				IObject objFrom = nodeFrom.getObject();
				IObject objTo = nodeTo.getObject();
				int portIndexFrom = nodeFrom.getOutputPortIndex(portFrom);
				int portIndexTo = nodeTo.getInputPortIndex(portTo);

				IDiagramNodeAdapter adapterFrom = nodeFrom.getAdapter();
				IDiagramNodeAdapter adapterTo = nodeTo.getAdapter();

				DiagramModel mdl = getDiagramModel();
				DesignTimeJobModel jobModel = mdl.getJobModel();
				jobModel.startCompoundUndoable();

				// set nodes on the link object for passing messages
				// when transforms attempt to disconnect objects
				if (link instanceof IDiagramLink) {
					((IDiagramLink) link).setFromNodeId(nodeFrom.getId());
					((IDiagramLink) link).setToNodeId(nodeTo.getId());
					((IDiagramLink) link).setFromNodePortIndex(portIndexFrom);
					((IDiagramLink) link).setToNodePortIndex(portIndexTo);
				}

				// Each data object end learns which of its nodes changed before the adapters run.
				if (objFrom instanceof IDataObject) {
					((IDataObject) objFrom).setChangedNodeId(nodeFrom.getId());
				}
				if (objTo instanceof IDataObject) {
					((IDataObject) objTo).setChangedNodeId(nodeTo.getId());
				}

				boolean bAddLink = addLink(link);
				if (!bAddLink) {
					mdl.removePrimitive(link);
					clearSelections();
					return;
				}

				// Both ends must accept the connection; if either refuses, the link is removed
				// with model events ignored so the removal does not trigger another disconnect.
				// The compound undoable opened above is closed on both paths.
				boolean bToConnectSuccess = adapterTo.connectToInput(objFrom, portIndexTo);
				boolean bFromConnectSuccess = adapterFrom.connectToOutput(objTo, portIndexFrom);

				if (bToConnectSuccess && bFromConnectSuccess) {
					// Connect with control flow links
					if (isAutomaticControlFlow()) {
						if (objFrom instanceof IDataObject && objTo instanceof IDataTransform) {
							List beforeNodes = getDiagramModel().getNodesBefore(nodeFrom);
							if (beforeNodes == null || beforeNodes.isEmpty()) {
								if (((IDataTransform) objTo).getDataTargetsCount() > 0
								        || !((IDataTransform) objTo).isDataTargetsAllowed()) {
									if (jobModel.getJob().getControlOrderedTransformsList().indexOf(objTo) == -1) {
										jobModel.getJob().getControlOrderedTransformsList().add(objTo);
									}
								}
							} else {
								for (int iNode = 0; iNode < beforeNodes.size(); iNode++) {
									IDiagramNode beforeNode = (IDiagramNode) beforeNodes.get(iNode);
									if (beforeNode != null && beforeNode instanceof ITransformNode) {
										jobModel.connectAutomaticControlFlow((ITransform) beforeNode.getObject(),
										        (IDataTransform) objTo);
									}
								}
							}
						} else if (objFrom instanceof IDataTransform && objTo instanceof IDataObject) {
							// The reverse case: a transform writing a table joins the control
							// order when nothing follows the table and it has at least one source,
							// or otherwise gets a control link to each following transform node.
							List afterNodes = getDiagramModel().getNodesAfter(nodeTo);
							if (afterNodes == null || afterNodes.isEmpty()) {
								if (((IDataTransform) objFrom).getDataSourcesCount() > 0) {
									if (jobModel.getJob().getControlOrderedTransformsList().indexOf(objFrom) == -1) {
										jobModel.getJob().getControlOrderedTransformsList().add(objFrom);
									}
								}
							} else {
								for (int iNode = 0; iNode < afterNodes.size(); iNode++) {
									IDiagramNode afterNode = (IDiagramNode) afterNodes.get(iNode);
									if (afterNode != null && afterNode instanceof ITransformNode) {
										jobModel.connectAutomaticControlFlow((IDataTransform) objFrom,
										        (ITransform) afterNode.getObject());
									}
								}
							}
						}
					}

					// check if transform is connecting to table
					// and attempt to propagate and map the columns
					// but only if it has been turned on
					if (objFrom instanceof ITable && objTo instanceof IDataTransform) {
						ITable tbl = (ITable) objFrom;
						IDataTransform xfm = (IDataTransform) objTo;
						if (jobModel.getJob().isPropagatingAutomatically()
						        && ((IDataTransformNodeAdapter) ((IDataTransformNode) nodeTo).getAdapter()).isPropagatingAutomatically(portIndexTo)) {
							// Propagation needs both the job flag and the adapter's flag for that
							// port. Direction 0 selects beginning-to-end propagation and any other
							// value end-to-beginning. Mapping then maps the table onto each of the
							// transform's target tables.
							if (jobModel.getJob().getAutomaticPropagationDirection() == 0) {
								jobModel.propagateFromBeginningToEnd(tbl, xfm);
							} else {
								jobModel.propagateFromEndToBeginning(tbl, xfm);
							}
						}
						if (jobModel.getJob().isMappingAutomatically()
						        && ((IDataTransformNodeAdapter) ((IDataTransformNode) nodeTo).getAdapter()).isMappingAutomatically(portIndexTo)) {
							ITable[] aTargets = xfm.getTargetTables();
							for (int iTarget = 0; iTarget < aTargets.length; iTarget++) {
								xfm.mapColumns(tbl, aTargets[iTarget]);
							}
						}
					} else if (objFrom instanceof IDataTransform && objTo instanceof ITable) {
						IDataTransform xfm = (IDataTransform) objFrom;
						ITable tbl = (ITable) objTo;
						if (jobModel.getJob().isPropagatingAutomatically()
						        && ((IDataTransformNodeAdapter) ((IDataTransformNode) nodeFrom).getAdapter()).isPropagatingAutomatically(portIndexTo)) {
							if (jobModel.getJob().getAutomaticPropagationDirection() == 0) {
								jobModel.propagateFromBeginningToEnd(xfm, tbl);
							} else {
								jobModel.propagateFromEndToBeginning(xfm, tbl);
							}
						}
						if (jobModel.getJob().isMappingAutomatically()
						        && ((IDataTransformNodeAdapter) ((IDataTransformNode) nodeFrom).getAdapter()).isMappingAutomatically(portIndexTo)) {
							ITable[] aSources = xfm.getSourceTables();
							for (int iSource = 0; iSource < aSources.length; iSource++) {
								xfm.mapColumns(aSources[iSource], tbl);
							}
						}
					}

					jobModel.endCompoundUndoable();
					if (bFromConnectSuccess && bToConnectSuccess) {
						Workspace.getDefaultLogger().debug(objFrom.getName() + " connected successful to " + objTo.getName());
					} else {
						Workspace.getDefaultLogger().debug(objFrom.getName() + " was unsuccessful connecting to " + objTo.getName());
					}
				} else {
					// scrap it
					mdl.setIgnoreEvents(true);
					mdl.removeLink((IDiagramLink) link);
					mdl.setIgnoreEvents(false);
					jobModel.endCompoundUndoable();
				}
			}
		}

		private void onPrimitiveDeleted(PFDViewEvent event) {
			Workspace.getDefaultLogger().debug(event);
		}

		/**
		 * Collapsed links are ignored. The old and new ends, ports, port indexes and adapters are
		 * all read from the event before anything changes.
		 */
		private void onLinkRedirected(PFDViewEvent ev) {
			if (ev.getLink().isCollapsed()) {
				return;
			}

			PFDPort portNewFrom = ev.getNewFromPort();
			PFDPort portNewTo = ev.getNewToPort();
			PFDPort portOldFrom = ev.getOldFromPort();
			PFDPort portOldTo = ev.getOldToPort();
			IDiagramNode nodeOldFrom = (IDiagramNode) ev.getOldFromNode();
			IDiagramNode nodeOldTo = (IDiagramNode) ev.getOldToNode();
			IDiagramNode nodeNewFrom = (IDiagramNode) ev.getNewFromNode();
			IDiagramNode nodeNewTo = (IDiagramNode) ev.getNewToNode();

			IObject objOldFrom = nodeOldFrom.getObject();
			IObject objOldTo = nodeOldTo.getObject();
			IObject objNewFrom = nodeNewFrom.getObject();
			IObject objNewTo = nodeNewTo.getObject();
			int portIndexNewFrom = nodeNewFrom.getOutputPortIndex(portNewFrom);
			int portIndexNewTo = nodeNewTo.getInputPortIndex(portNewTo);

			int portIndexOldFrom = nodeOldFrom.getOutputPortIndex(portOldFrom);
			int portIndexOldTo = nodeOldTo.getInputPortIndex(portOldTo);

			IDiagramNodeAdapter adapterNewFrom = nodeNewFrom.getAdapter();
			IDiagramNodeAdapter adapterNewTo = nodeNewTo.getAdapter();
			IDiagramNodeAdapter adapterOldFrom = nodeOldFrom.getAdapter();
			IDiagramNodeAdapter adapterOldTo = nodeOldTo.getAdapter();

			// disconnect origin nodes/ object and reconnect to new nodes/object

			DiagramModel mdl = getDiagramModel();
			DesignTimeJobModel jobModel = mdl.getJobModel();
			// Events are ignored for the whole rewire and the previous setting restored in
			// finally. This keeps model events raised here from reaching DiagramModelListener,
			// which disconnects link ends on a type 5 event.
			boolean bIgnore = mdl.getIgnoreEvents();
			mdl.setIgnoreEvents(true);
			try {
				jobModel.startCompoundUndoable();

				if (objOldFrom instanceof IDataObject) {
					((IDataObject) objOldFrom).setChangedNodeId(nodeOldFrom.getId());
				} else if (objNewTo instanceof IDataObject) {
					((IDataObject) objOldTo).setChangedNodeId(nodeOldTo.getId());
				}

				// disconnect from old object first
				boolean bToDisconnectSuccess = adapterOldTo.disconnectFromInput(objOldFrom, portIndexOldTo);
				boolean bFromDisconnectSuccess = adapterOldFrom.disconnectFromOutput(objOldTo, portIndexOldFrom);

				if (bFromDisconnectSuccess && bToDisconnectSuccess) {
					Workspace.getDefaultLogger().debug(objNewFrom.getName() + " disconnected successful from " + objOldTo.getName());
				} else {
					Workspace.getDefaultLogger().debug(objOldFrom.getName() + " was unsuccessful disconnecting from " + objOldTo.getName());
				}
				if (objNewFrom instanceof IDataObject) {
					((IDataObject) objNewFrom).setChangedNodeId(nodeNewFrom.getId());
				} else if (objNewTo instanceof IDataObject) {
					((IDataObject) objNewTo).setChangedNodeId(nodeNewTo.getId());
				}

				// now connect new link
				boolean bToConnectSuccess = adapterNewTo.connectToInput(objNewFrom, portIndexNewTo);
				boolean bFromConnectSuccess = adapterNewFrom.connectToOutput(objNewTo, portIndexNewFrom);

				((IDiagramLink) ev.getLink()).setFromNodeId(nodeNewFrom.getId());
				((IDiagramLink) ev.getLink()).setFromNodePortIndex(portIndexNewFrom);
				// The link's end ids, its port indexes and the model's object-to-shape entries
				// move from the old objects to the new ones, so later lookups by object find the
				// link at its new ends.
				mdl.removeObjectShape(objOldFrom, (IDiagramPersistable) ev.getLink());
				mdl.putObjectShape(objNewFrom, (IDiagramPersistable) ev.getLink());

				((IDiagramLink) ev.getLink()).setToNodeId(nodeNewTo.getId());
				((IDiagramLink) ev.getLink()).setToNodePortIndex(portIndexNewTo);
				mdl.removeObjectShape(objOldTo, (IDiagramPersistable) ev.getLink());
				mdl.putObjectShape(objNewTo, (IDiagramPersistable) ev.getLink());

				if (bFromConnectSuccess && bToConnectSuccess) {
					Workspace.getDefaultLogger().debug(objNewFrom.getName() + " connected successful to " + objNewTo.getName());
				} else {
					Workspace.getDefaultLogger().debug(objNewFrom.getName() + " was unsuccessful connecting to " + objNewTo.getName());
				}

				// check if transform is connecting to a table
				// and attempt to propagate and map the columns
				if (objNewFrom instanceof ITable && objNewTo instanceof IDataTransform) {
					if (jobModel.getJob().isPropagatingAutomatically()) {
						if (jobModel.getJob().getAutomaticPropagationDirection() == 0) {
							jobModel.propagateFromBeginningToEnd((ITable) objNewFrom, (IDataTransform) objNewTo);
						} else {
							jobModel.propagateFromEndToBeginning((ITable) objNewFrom, (IDataTransform) objNewTo);
						}
					}
					// Unlike onLinkAdded, the adapter's per-port flags are not consulted here, and
					// mapping calls the transform's mapColumns with no arguments.
					if (jobModel.getJob().isMappingAutomatically()) {
						((IDataTransform) objNewTo).mapColumns();
					}
				} else if (objNewFrom instanceof IDataTransform && objNewTo instanceof ITable) {
					if (jobModel.getJob().isPropagatingAutomatically()) {
						if (jobModel.getJob().getAutomaticPropagationDirection() == 0) {
							jobModel.propagateFromBeginningToEnd((IDataTransform) objNewFrom, (ITable) objNewTo);
						} else {
							jobModel.propagateFromEndToBeginning((IDataTransform) objNewFrom, (ITable) objNewTo);
						}
					}
					if (jobModel.getJob().isMappingAutomatically()) {
						((IDataTransform) objNewFrom).mapColumns();
					}
				}

				// Refresh the affected nodes
				nodeOldFrom.refresh();
				nodeOldTo.refresh();
				nodeNewFrom.refresh();
				nodeNewTo.refresh();
			} finally {
				jobModel.endCompoundUndoable();
				mdl.setIgnoreEvents(bIgnore);
			}
		}

		/**
		 * Before a layout, saves the break points of all links and the spot locations of all
		 * nodes, but only while m_bDoLayout is true. A layout run from refreshDiagramModel or
		 * after a load therefore records nothing.
		 */
		private void onPendingLayoutAction(PFDViewEvent ev) {
			DiagramModel mdl = (DiagramModel) getPFDModel();
			DesignTimeJobModel jobMdl = mdl.getJobModel();

			if (jobMdl == null || mdl == null) {
				return;
			}

			if (getDoLayout()) {
				Vector vLinks = getDiagramModel().getAllLinks();
				if (vLinks.size() > 0) {
					saveLinksLocations((PFDLink[]) vLinks.toArray(new PFDLink[vLinks.size()]));

				}
				Vector vNodes = getDiagramModel().getAllNodes();
				if (vNodes.size() > 0) {
					saveNodesLocation((IPersistableShape[]) vNodes.toArray(new IPersistableShape[vNodes.size()]));
				}
			}
		}

		/**
		 * After the layout, pairs the saved locations with the new ones in one compound edit, so a
		 * single undo moves every node and link back.
		 */
		private void onLayoutAction(PFDViewEvent ev) {
			DiagramModel mdl = (DiagramModel) getPFDModel();
			DesignTimeJobModel jobMdl = mdl.getJobModel();

			if (jobMdl == null || mdl == null) {
				return;
			}

			if (getDoLayout()) {
				try {
					jobMdl.startCompoundUndoable();
					// record the new locations of existing links and nodes
					Vector vNewLinks = getDiagramModel().getAllLinks();
					if (vNewLinks.size() > 0) {
						setLinksLocations((PFDLink[]) vNewLinks.toArray(new PFDLink[vNewLinks.size()]));
					}

					Vector vNewNodes = getDiagramModel().getAllNodes();
					if (vNewNodes.size() > 0) {
						setNodesLocation((IPersistableShape[]) vNewNodes.toArray(new IPersistableShape[vNewNodes.size()]));
					}
				} finally {
					jobMdl.endCompoundUndoable();
				}
			}
		}
	}

	/**
	 * Maps run events to the transform node of the event's code segment. Only the first node of a
	 * transform is updated, and events without a transform only act through the run-wide types.
	 */
	private class RunJobModelListener implements RunModelListener {
		public void modelChanged(RunModelEvent ev) {
		}

		public void runEventHappened(RunEvent ev) {
			String sType = ev.getType();
			DiagramModel mdl = getDiagramModel();
			ICodeSegment segment = ev.getCodeSegment();
			IObject object = null;
			if (segment != null) {
				object = segment.getModelObject();
				
			}

			List lNodes = null;
			if (object != null && object instanceof ITransform) {
				lNodes = mdl.getNodes(object);
			}

			ITransformNode node = null;
			if (lNodes != null && lNodes.isEmpty() == false) {
				node = (ITransformNode) lNodes.get(0);
			}

			if (sType == "RunStarted") {
				mdl.setModeOnTransformNodes(1);
			} else if (sType == "SegmentStarted") {
				if (node != null) {
					panToPrimitive((PFDPrimitive) node, false);
					node.setRunStatus(1);
				}
			} else if (sType == "SegmentCompleted") {
				if (node != null) {
					int eStatus = 2;                
					if(node instanceof IDataTransformNode && ev.getResults().getPushDown() != null){
						((IDataTransformNode)node).setDatabasePushDown(ev.getResults().getPushDown().trim().equalsIgnoreCase("0"));
					}            
					switch (ev.getResults().getStatus()) {
					case 1: // warnings
						eStatus = 3;
						break;
					case 2: // errors
						eStatus = 4;
						break;
					case 5: // aborted
						eStatus = 5;
						break;
					default:
						break;
					}              
					ITransform transform = (ITransform) node.getAdapter().getObject();
					if(transform.isValidateAvailable()){
						if(node instanceof IDataTransformNode && ev.getResults().getPushDown() != null){
							((IDataTransformNode)node).setDatabasePushDown(ev.getResults().getPushDown().trim().equalsIgnoreCase("0"));
						}                        
					}
					// an incomplete user written transform is displayed normally
					if(! transform.isCompleteWithUserWritten()){
						node.setMode(0);
						node.refresh();
					}
					else{
						node.setRunStatusMessages(ev.getResults().getWarningsAndErrors());
						node.setRunStatus(eStatus); 
					}
				}         
			} else if (sType == "RunStopped" || sType == "RunAborted") {
					mdl.setResetModeOnEdit(true);
					mdl.setModeOnTransformNodes(0);
			} else if (sType == "RunCompleted") {
				mdl.setResetModeOnEdit(true);
			}
		}
	}

	// Listen to the stand alone validate model
	private class ValidateJobModelListener implements ValidateModelListener {
		public void modelChanged(ValidateModelEvent ev) {
		}

		/**
		 * Same node lookup as the run listener: the first node of the segment's transform, or none
		 * for other objects.
		 */
		public void validateEventHappened(ValidateEvent ev) {
			String sType = ev.getType();
			DiagramModel mdl = getDiagramModel();
			ICodeSegment segment = ev.getCodeSegment();
			IObject object = null;
			if (segment != null) {
				object = segment.getModelObject();
			}

			List lNodes = null;
			if (object != null && object instanceof ITransform) {
				lNodes = mdl.getNodes(object);
			}

			ITransformNode node = null;
			if (lNodes != null && lNodes.isEmpty() == false) {
				node = (ITransformNode) lNodes.get(0);
			}

			if (sType == "ValidateStarted") {
				mdl.setModeOnTransformNodes(2);
			} else if (sType == "SegmentStarted") {
				if (node != null) {
					panToPrimitive((PFDPrimitive) node, false);
					node.setValidateStatus(1);
				}
			} else if (sType == "SegmentCompleted") {
				if (node != null) {
					// The starting status depends on the transform: 2 when validation is
					// available, otherwise 5. Result status 1 or 2 then overrides it with 3 or 4,
					// so a transform without validation that finishes with warnings still shows 3.
					int eStatus;
					ITransform transform = (ITransform) node.getAdapter().getObject();
					if(transform.isValidateAvailable()){
						eStatus = 2;                
						if(node instanceof IDataTransformNode && ev.getResults().getPushDown() != null){
							((IDataTransformNode)node).setDatabasePushDown(ev.getResults().getPushDown().trim().equalsIgnoreCase("0"));
						}                        
					} else{
						eStatus = 5;                
					}
					switch(ev.getResults().getStatus()){
					case 1: // warnings
						eStatus = 3;
						break;
					case 2: // errors
						eStatus = 4;
						break;
					default:
						break;
					}

					// check if the transform is incomplete (user written) then display node normally
					if(! transform.isCompleteWithUserWritten()){
						node.setMode(0);
						node.refresh();
					}     
					else{
						node.setValidateStatusMessages(ev.getResults().getWarningsAndErrors());
						node.setValidateStatus(eStatus); 
					}
				}
			} else if (sType == "ValidateStopped") {
				mdl.setResetModeOnEdit(true);
				mdl.setModeOnTransformNodes(0);
			} else if (sType == "ValidateCompleted") {
				mdl.setResetModeOnEdit(true);
			}
		}
	}

	// -------------------------------------------------------------
	// Model listeners (drawing canvas)
	// -------------------------------------------------------------
	private class DiagramModelListener implements PFDModelListener {

		/**
		 * Does nothing while the model ignores events. Type 7 with property isCollapsed records a
		 * CollapseShapeUndoable holding the shape's new state. It also forces ports shown exactly
		 * when the shape is now expanded and supports that.
		 */
		public void modelChanged(PFDModelEvent ev) {
			DiagramModel mdl = getDiagramModel();
			if (!mdl.getIgnoreEvents()) {
				if (ev.getType() == 7 && ev.getProperty().equals("isCollapsed")) {
					if (ev.getPrimitive() instanceof ICollapsibleShape) {
						getJobModel()
						        .undoableEditHappened(new CollapseShapeUndoable((ICollapsibleShape) ev.getPrimitive(), ((ICollapsibleShape) ev.getPrimitive()).isCollapsed()));
						boolean bForce = !((ICollapsibleShape) ev.getPrimitive()).isCollapsed();
						if (ev.getPrimitive() instanceof IForceShowPorts) {
							((IForceShowPorts) ev.getPrimitive()).setForceShowPorts(bForce);
						}
					}
				} else if (ev.getType() == 1000) {
					// a load has started: reset the active primitive and the
					// selection and lay out the diagram again
					setActivePrimitive(null);                    
					removeAllPrimitivesFromSelection();
					boolean layout = getDoLayout();            
					setDoLayout(false);            
					updateLayout();
					setDoLayout(layout);
					if(getDiagramModel().isCleanUpRequired()){
						MessageUtil.displayMessage(bundle.getString("DiagramPanel.CleanUpRequiredMessage.txt"), JOptionPane.INFORMATION_MESSAGE);
						getDiagramModel().setCleanUpRequired(false);
					}
								
				} else if (ev.getType() == 5) {
					DesignTimeJobModel mdlJob = mdl.getJobModel();
					if (ev.getPrimitive() instanceof IDiagramStickyNote) {
						removeStickyNote((IDiagramStickyNote) ev.getPrimitive());
					} else if (ev.getPrimitive() instanceof PFDLink) {
						PFDLink link = (PFDLink) ev.getPrimitive();
						if (link.isCollapsed()) {
							return;
						}

						mdlJob.startCompoundUndoable();

						try {
							if (link.isCollapsed() == false && (mdl.getLink(((BaseLink) link).getId())) != null && link.getFromNode() != null && link instanceof IControlLink == false && link.getToNode() != null) {
								IDiagramNode nodeOldFrom = (IDiagramNode) link.getFromNode();
								IDiagramNode nodeOldTo = (IDiagramNode) link.getToNode();
								PFDPort portOldFrom = link.getFromPort();
								PFDPort portOldTo = link.getToPort();
								IObject objFrom = ((IDiagramNode) link.getFromNode()).getObject();
								IObject objTo = ((IDiagramNode) link.getToNode()).getObject();

								// set object changed node id so can pass to the
								// transform when unmapping columns
								if (objFrom instanceof IDataObject) {
									((IDataObject) objFrom).setChangedNodeId(((IDiagramNode) link.getFromNode()).getId());
								}
								if (objTo instanceof IDataObject) {
									((IDataObject) objTo).setChangedNodeId(((IDiagramNode) link.getToNode()).getId());
								}

								int portIndexOldFrom = nodeOldFrom.getOutputPortIndex(portOldFrom);
								int portIndexOldTo = nodeOldTo.getInputPortIndex(portOldTo);

								IDiagramNodeAdapter adapterOldFrom = nodeOldFrom.getAdapter();
								IDiagramNodeAdapter adapterOldTo = nodeOldTo.getAdapter();

								boolean bToDisconnectSuccess = adapterOldTo.disconnectFromInput(objFrom, portIndexOldTo);
								boolean bFromDisconnectSuccess = adapterOldFrom.disconnectFromOutput(objTo, portIndexOldFrom);

								if (bFromDisconnectSuccess && bToDisconnectSuccess) {
									Workspace.getDefaultLogger().debug(objFrom.getName() + " disconnected successful from " + objTo.getName());
								} else {
									Workspace.getDefaultLogger().debug(objFrom.getName() + " was unsuccessful disconnecting from " + objTo.getName());
								}
								// The return inside try still runs the finally, so the compound
								// edit is closed on every path.
								return;
							}
						} finally {
							mdlJob.endCompoundUndoable();
						}
					}
				}
			}
		}
	}

	/**
	 * Undo adds the node back as a primitive, takes it off the model's deleted entries and maps it
	 * to its object again; redo removes it by id once more.
	 */
	private class RemoveDataObjectUndoable extends AbstractUndoableEdit {
		private IDiagramNode m_node;

		public RemoveDataObjectUndoable(IDiagramNode node) {
			super();
			m_node = node;
		}

		public void undo() {
			super.undo();
			DiagramModel mdl = (DiagramModel) getPFDModel();
			mdl.addPrimitive((PFDAbstractNode) m_node);
			mdl.removeDeletedNode(m_node.getObject(), m_node);
			mdl.putNode(m_node.getObject(), m_node);
		}

		public void redo() {
			super.redo();
			DiagramModel mdl = (DiagramModel) getPFDModel();
			mdl.removeNode(m_node.getId());
		}
	}

	/**
	 * Stores the collapse state that was set. Undo fires COLLAPSED_CHANGED with the opposite value
	 * and redo with the stored one; the model changes only through whatever listens for that view
	 * event.
	 */
	private class SetCollapseUndoable extends AbstractUndoableEdit {
		private boolean m_bCollapsed;

		public SetCollapseUndoable(boolean bCollapsed) {
			super();
			m_bCollapsed = bCollapsed;
		}

		public void undo() {
			super.undo();
			if (m_bCollapsed) {
				fireViewChange(DiagramPanel.COLLAPSED_CHANGED, DiagramPanel.COLLAPSED_FALSE);
			} else {
				fireViewChange(DiagramPanel.COLLAPSED_CHANGED, DiagramPanel.COLLAPSED_TRUE);
			}
		}

		public void redo() {
			super.redo();
			if (m_bCollapsed) {
				fireViewChange(DiagramPanel.COLLAPSED_CHANGED, DiagramPanel.COLLAPSED_TRUE);
			} else {
				fireViewChange(DiagramPanel.COLLAPSED_CHANGED, DiagramPanel.COLLAPSED_FALSE);
			}
		}
	}

	/**
	 * Holds the state after the toggle, and undo applies the opposite. For a shape recorded as
	 * collapsed, undo expands it and forces its ports shown, while redo collapses it and stops
	 * forcing them.
	 */
	private class CollapseShapeUndoable extends AbstractUndoableEdit {
		private ICollapsibleShape m_shape;
		private boolean m_bCollapsed;

		public CollapseShapeUndoable(ICollapsibleShape shape, boolean bCollapsed) {
			super();

			m_shape = shape;
			m_bCollapsed = bCollapsed;
		}

		public void undo() {
			super.undo();

			if (m_shape != null) {
				m_shape.setCollapsed(!m_bCollapsed);
				if (m_shape instanceof IForceShowPorts) {
					((IForceShowPorts) m_shape).setForceShowPorts(m_bCollapsed);
				}
			}
		}

		public void redo() {
			super.redo();

			if (m_shape != null) {
				m_shape.setCollapsed(m_bCollapsed);
				if (m_shape instanceof IForceShowPorts) {
					((IForceShowPorts) m_shape).setForceShowPorts(!m_bCollapsed);
				}
			}
		}
	}

	/**
	 * Undo and redo call setFlowDirection with the stored value, which updates the layout strategy
	 * and model again.
	 */
	private class SetFlowDirectionUndoable extends AbstractUndoableEdit {
		private String m_sOldFlowDirection;
		private String m_sNewFlowDirection;

		public SetFlowDirectionUndoable(String sOldFlowDirection, String sNewFlowDirection) {
			super();
			m_sOldFlowDirection = sOldFlowDirection;
			m_sNewFlowDirection = sNewFlowDirection;
		}

		public void undo() {
			super.undo();
			setFlowDirection(m_sOldFlowDirection);
		}

		public void redo() {
			super.redo();
			setFlowDirection(m_sNewFlowDirection);
		}
	}
}
