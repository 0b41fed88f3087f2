/*
 * Keeps a process-flow diagram in step with a design-time job model. It builds nodes, links and
 * sticky notes from the job's stored diagram XML and from the job's transforms and data objects,
 * then applies job model events to add, remove, relink and renumber shapes. Shapes are indexed
 * three ways: by node id, by link id, and by model object, where an object's list holds its nodes
 * and the links touching them; putNode, putLink and removeObjectShape keep these indexes in step.
 * Removed nodes and links are parked in deleted maps so that re-adding the same object or
 * connection revives them, until the undo manager has nothing left to undo or redo. Drop methods
 * change the job with m_dropPt set, and the listener's handling of the resulting events creates
 * the nodes at that point. save writes the flow direction and the diagram XML back as job user
 * properties.
 */
package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlow;
import com.ralnoro.etl.models.data.edmflow.IEDMFlow;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IDataObjectPlacements;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IGeneratedTransformDefinition;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.GeneratedTransformModel;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.etl.models.job.transforms.businessrules.BusinessRuleTransformModel;
import com.ralnoro.etl.models.job.transforms.dataloader.DataLoaderDirectiveTransformModel;
import com.ralnoro.etl.models.job.transforms.dataloader.IDirective;
import com.ralnoro.etl.models.job.transforms.edmflow.EDMFlowTransformModel;
import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDCompositeNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PasteItem;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PasteItemLocationComparator;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PasteItemsContainer;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.ICollapsibleShape;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlPort;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramPersistable;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IShape;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.ITransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.ControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.ControlPort;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramNodeFactory;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramParserException;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUndoManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Each shape is held twice: as a primitive of the inherited process-flow model, which draws it,
 * and in this class's id and object maps, which the event handlers use to find it. Work table
 * nodes are the exception: they sit only in the maps and are held by their transform node through
 * addWorkTable instead of being primitives.
 */
public class DiagramModel extends WsPFDModel implements IPFDModel {

	/**
	 * Message bundle; its only use here is the title text of the dialog shown when diagram XML
	 * fails to parse.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(DiagramModel.class);

	// event type when the flow direction changes (horizontal, vertical)
	public static final int FLOW_DIRECTION_CHANGED = 1001;

	/**
	 * Selector passed to getObjectShapes to keep only the node shapes of an object's shape list;
	 * DIAGRAM_LINKS keeps only the links.
	 */
	private static final String DIAGRAM_NODES = "DiagramNodes";
	private static final String DIAGRAM_LINKS = "DiagramLinks";

	/**
	 * Compared with getFlowDirection: when equal, paste steps and target-node nudges move along x,
	 * and for any other direction they move along y.
	 */
	private static final String FLOW_DIRECTION_RIGHT =  "Right";

	/// application default settings related
	private PropertyChangeListener m_appDefaultsListener;

	/**
	 * Job model the diagram mirrors; changing it goes through setJobModel so that the model and
	 * undo listeners move with it and the diagram is rebuilt.
	 */
	private DesignTimeJobModel m_mdlJob;
	/**
	 * Factories used by addNode: the adapter factory wraps a model object, and the node factory
	 * builds the shape for that adapter.
	 */
	private DiagramNodeFactory m_factoryNodes;
	private DiagramNodeAdapterFactory m_factoryAdapters;
	/**
	 * Node id to node for the nodes registered by putNode, work table nodes included; emptied by
	 * removeNode and clearLists.
	 */
	private HashMap m_mapNodes;
	/**
	 * Model object to an ArrayList of its nodes and of the links ending at one of its nodes. A
	 * link appears in the lists of both end objects, which is how the object-level getLink finds
	 * it.
	 */
	private HashMap m_mapObjectShapes;
	/**
	 * Link id to link; putLink writes the entry only once both end nodes resolve.
	 */
	private HashMap m_mapLinks;
	private Map<String, IDiagramStickyNote> m_mapStickyNotes;
	/**
	 * Shapes parsed from diagram XML by DiagramUtil; addNodesFromXML, addLinksFromXML and the two
	 * sticky-note methods walk them after a parse, and a parse error empties all three lists.
	 */
	private List m_lNodes;
	private List m_lLinks;
	private List<IDiagramStickyNote> m_lStickyNotes;
	/**
	 * Snapshot of the diagram XML taken before a rebuild on unknown changes. When set,
	 * addNodesFromXML reads it instead of the job's DiagramXML property, and refresh keeps the
	 * current flow direction.
	 */
	private String m_sDiagramXML;
	/**
	 * True until the first unknown-changes event has been handled; while true, no snapshot is
	 * taken and a job without diagram XML is marked as needing a layout.
	 */
	private boolean m_bFirstOpen;
	/**
	 * Set when a parsed node reports that it needs cleanup. addNodesFromXML then builds nothing
	 * from the XML, and createLinksNotExistingInXML may add an extra node for a target it cannot
	 * link.
	 */
	private boolean m_bCleanUpRequired;
	/**
	 * Parked shapes kept for revival: deleted notes by note id, deleted nodes as lists keyed by
	 * model object id, and deleted links as lists keyed by each end node's id; UndoManagerListener
	 * empties them.
	 */
	private HashMap m_mapDeletedStickyNotes;
	private HashMap m_mapDeletedNodes;
	private HashMap m_mapDeletedLinks;
	/**
	 * Cascading default location for nodes that have neither a placement nor a drop point. addNode
	 * moves it by 20 on both axes after each use while m_bIncrementLocation is set, so starting
	 * from (0,0) nodes land at (0,0), (20,20), (40,40).
	 */
	private Point m_nextLocation;
	private boolean m_bIncrementLocation;
	/**
	 * Location for nodes created by the next model events; drop methods set it before changing the
	 * job and clear it afterwards. Paste handling moves this same Point in place, so a Point
	 * handed to setDropLocation is changed too.
	 */
	private Point m_dropPt;
	/**
	 * Last node registered by addNode; dropDataObject records a location edit for it after adding
	 * a known object to the job.
	 */
	private IDiagramNode m_lastNodeAdded;
	private IModelListener m_lsnrJobModel;
	private ChangeListener m_lsnrUndo;
	/**
	 * Whether control ports, and the control links between multi-port nodes, are shown. It is read
	 * when nodes and links are made and is applied to existing ones by setControlOrderVisible.
	 */
	private boolean m_bControlOrderVisible;
	/**
	 * Collapse state given to new transform nodes without a placement and to a transform node
	 * whose last work table is removed; setCollapse applies it to the primitives.
	 */
	private boolean m_bCollapse;
	/**
	 * While true, JobModelListener drops events after its mode reset. It is set around job list
	 * changes this class makes itself, so that no second node is created for them.
	 */
	private boolean m_bIgnoreEvents;
	/**
	 * When set, the next job model event puts the first node of each transform back to mode 0 with
	 * run and validate status 0, and then the flag clears.
	 */
	private boolean m_bResetModeOnEdit;
	/**
	 * While true, addNode builds a fresh node instead of reviving one parked for the same object;
	 * dropDataObject holds it for its whole run.
	 */
	private boolean m_bIgnoreDeletedNodes;
	/**
	 * Number of sticky notes placed during pastes since the last setDropLocation; the first lands
	 * on the drop point and each later one is offset along the flow.
	 */
	private int m_iInsertIteration = 0;

	/**
	 * While true, adding or removing sticky notes records no undoable edit; setJobModel holds it
	 * during its rebuild.
	 */
	private boolean m_inLoad = false;

	/*
	 *  Set when the job has no diagram XML stored on first open,
	 *  which means the diagram needs a layout.
	 */
	private boolean m_bNoLocation;

	/**
	 * Builds an empty diagram with the shared factories; nothing is drawn until setJobModel is
	 * given a job model.
	 */
	public DiagramModel() {

		this(null);

	}

	public DiagramModel(DesignTimeJobModel mdlJob) {

		this(mdlJob, DiagramNodeFactory.getInstance(), DiagramNodeAdapterFactory.getInstance());

	}

	public DiagramModel(DesignTimeJobModel mdlJob, DiagramNodeFactory factoryNodes, DiagramNodeAdapterFactory factoryAdapters) {

		m_factoryAdapters = factoryAdapters;
		m_factoryNodes = factoryNodes;

		// The maps, lists and listeners are made before setJobModel, because setJobModel at once
		// rebuilds the diagram into them and registers the listeners.
		setFirstOpen(true);
		setIgnoreEvents(false);
		m_lNodes = new ArrayList();
		m_lLinks = new ArrayList();
		m_lStickyNotes= new ArrayList();
		m_mapNodes = new HashMap();
		m_mapLinks = new HashMap();
		m_mapStickyNotes = new HashMap();
		m_mapObjectShapes = new HashMap();
		m_mapDeletedNodes = new HashMap();
		m_mapDeletedLinks = new HashMap();
		m_mapDeletedStickyNotes = new HashMap();
		m_nextLocation = new Point();
		m_nextLocation.x = 0;
		m_nextLocation.y = 0;
		m_bIncrementLocation = true;

		m_lsnrJobModel = new JobModelListener();
		m_lsnrUndo = new UndoManagerListener();

		setJobModel(mdlJob);

		m_appDefaultsListener = new cPropertyChanged();
		// This workspace-file listener is removed again in dispose; it reacts only to a change of
		// the default application server.
		Workspace.getWorkspace().getWorkspaceFile().addPropertyChangeListener(m_appDefaultsListener);

	}

	/**
	 * Callers that rebuild the diagram set this so that sticky notes added or removed in the
	 * meantime are not recorded as undoable edits.
	 */
	public void setInLoad(boolean b){
		m_inLoad = b;
	}

	public boolean isInLoad(){
		return m_inLoad;
	}

	/**
	 * Returns nodes for obj, adding one when needed. An object with no nodes gets one, and a plain
	 * data object (not a work table) that already has nodes gets one more, since a data object can
	 * be shown several times; transforms and work tables keep the nodes they have. The returned
	 * list is a copy built by getObjectShapes with any new node appended, so a data object shown
	 * twice yields three nodes.
	 */
	private List acquireNodes(IObject obj) {

		ArrayList nodes = null;

		nodes = (ArrayList) getNodes(obj);
		if (nodes != null && !nodes.isEmpty()) {
			if (obj instanceof IDataObject && !(obj instanceof IWorkTable)) {
				IDiagramNode node = addNode(obj);
				nodes.add(node);
				return nodes;
			}
		} else {
			nodes = new ArrayList();
			IDiagramNode node = addNode(obj);
			nodes.add(node);
			return nodes;
		}

		return nodes;

	}

	/**
	 * Returns no note in this class; subclasses can override it to supply one.
	 */
	protected IDiagramStickyNote createStickyNote() {
		return null;
	}

	/**
	 * Returns a node for obj. This is a parked node of obj when reuse is allowed, otherwise a new
	 * one from the factories, placed from placement, from the drop point or from the cascading
	 * default. The node is registered in the maps and, unless it is a work table node, added as a
	 * primitive.
	 */
	protected IDiagramNode addNode(IObject obj, IUIPlacement placement) {

		IDiagramNode node = null;
		IDiagramNodeAdapter adapter;
		ArrayList nodes = null;
		int iNode;

		// Reuse is skipped while m_bIgnoreDeletedNodes is set, as during dropDataObject.
		if (!getIgnoreDeletedNodes()) {
			nodes = (ArrayList) getDeletedNodes(obj);
		}

		// For a plain data object, each parked node visited has its UI placement put back on the
		// job, and the walk stops at the node whose id is the object's changed node id. Without
		// such a node, and for every other object, the last parked node is used.
		if (nodes != null && !nodes.isEmpty()) {
			for (iNode = 0; iNode < nodes.size(); iNode++) {
				node = (IDiagramNode) nodes.get(iNode);
				if (!(obj instanceof IWorkTable) && obj instanceof IDataObject) {
					m_mdlJob.getJob().addUIPlacemnentToJob((IDataObject) obj, node.getUIPlacement());
					if (node.getId().equals(((IDataObject) obj).getChangedNodeId())) {
						break;
					}
				}
			}
		}

		// No parked node: the adapter wraps obj and the node factory builds the shape for it.
		if (node == null) {
			adapter = m_factoryAdapters.createAdapter(obj);
			Point p = new Point();
			node = (IDiagramNode) m_factoryNodes.createNode(adapter);

			// A data node takes the given placement and moves its spot 1 there; without one, it
			// gets a new placement from the job model unless it already has one.
			if (node instanceof IDataNode) {
				if (placement != null) {
					((IDataNode) node).setUIPlacement(placement);
					node.setSpotLocation(1, new Point(node.getUIPlacement().getXPosition(), node.getUIPlacement().getYPosition()));
				} else {
					if (node.getUIPlacement() == null) {
						((IDataNode) node).setUIPlacement(m_mdlJob);
					}
				}
			}

			node.getSpotLocation(1, p);

			// A transform node with no stored placement takes the diagram's collapse state; one
			// with a placement keeps the state it has.
			if (node instanceof ITransformNode) {

				if (placement != null || (node.getUIPlacement() != null && node.getUIPlacement().getXPosition() != -999)) {
					// placement already known, keep the node as it is
				} else {
					node.setForceShowPorts(!m_bCollapse);
					if (node instanceof ICollapsibleShape)
						((ICollapsibleShape) node).setCollapsed(m_bCollapse);
					}

				// Port 0 follows the control-order setting only when it is a control port and the
				// node has more than one port on that side; a node whose single port is a control
				// port keeps it as it is.
				if (node.getNumInputPorts() > 1 && node.getInputPort(0) != null && node.getInputPort(0) instanceof IControlPort)
					node.getInputPort(0).setVisible(isControlOrderVisible());

				if (node.getNumOutputPorts() > 1 && node.getOutputPort(0) != null && node.getOutputPort(0) instanceof IControlPort)
					node.getOutputPort(0).setVisible(isControlOrderVisible());

			}

			// An x position of -999 is read as no stored placement, so such nodes go to the drop
			// point or, without one, to the cascading default.
			if (obj instanceof IWorkTable || (node.getUIPlacement() != null && node.getUIPlacement().getXPosition() != -999 )) { //check if placement already exists
				// do nothing for work tables or placed nodes
			} else if (m_dropPt != null) { //check if node is dropped
				node.setLocation(m_dropPt.x, m_dropPt.y);
				node.getSpotLocation(1, p);
				// The placement is copied from spot 1 after the move, not from the point passed to
				// setLocation, so later setSpotLocation calls made from the placement keep the
				// node where it is now.
				node.getUIPlacement().setXPosition(p.x);
				node.getUIPlacement().setYPosition(p.y);
			} else { //if neither exists use the next default location
				node.setLocation(m_nextLocation.x, m_nextLocation.y);
				node.getSpotLocation(1, p);
				node.getUIPlacement().setXPosition(p.x);
				node.getUIPlacement().setYPosition(p.y);
				// Drop points do not advance the cascade; only default placements do, and only
				// while incrementing is on.
				if (m_bIncrementLocation) {
					m_nextLocation.x = m_nextLocation.x + 20;
					m_nextLocation.y = m_nextLocation.y + 20;
				}
			}
		}
		// A revived node leaves the parked list; for a new node this finds nothing to remove.
		removeDeletedNode(obj, node);
		putNode(obj, node);
		m_lastNodeAdded = node;
		// Work table nodes are not primitives; the caller attaches them to their transform node
		// with addWorkTable.
		if (node instanceof IWorkTableNode){
			return node;
		}
		addPrimitive((PFDAbstractNode) node);
		// Spot 1 is set again from the placement after the node joins the primitives.
		node.setSpotLocation(1, new Point(node.getUIPlacement().getXPosition(), node.getUIPlacement().getYPosition()) );
		return node;
	}

	protected IDiagramNode addNode(IObject obj) {

		return addNode(obj, null);

	}

	/**
	 * Converts the workspace object into a metadata object in a temporary store and hands it to
	 * dropDataObject. The store is disposed in finally, and metadata or remote errors are reported
	 * and give false.
	 */
	protected boolean dropSimpleObject(Point pt, SimpleObject simpleObj) {

		try {
			MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "DiagramModel:dropSimpleObject");
			try  {
				Root mdObj = ObjectConverter.getInstance().convertToJOMAObject(store, simpleObj);
				return dropDataObject(pt, mdObj);
			} finally {
				store.dispose();
			}
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			return false;
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return false;
		}
	}

	/**
	 * Wraps a dropped job in a new job transform as one compound undoable step: the inner job is
	 * attached through an OMR adapter that is disposed at once, then the transform joins the job's
	 * transform list and control-ordered list. The node comes from JobModelListener handling the
	 * job's add events, which is why m_dropPt is set first and cleared only in finally.
	 */
	private boolean dropJobTransform(Point pt, SimpleObject job) {


		DesignTimeJobModel jobModel = getJobModel();
		m_dropPt = pt;
		if (jobModel != null) {
			jobModel.startCompoundUndoable();
			try {
				JobTransformModel transform = (JobTransformModel) jobModel.getObjectFactory().createNewTransform(JobTransformModel.getTransformTypeID(), jobModel.getJob().getID());
				OMRAdapter omr = new OMRAdapter(jobModel, Workspace.getMdFactory(), "drop inner job");
				try {
					transform.attachInnerJob(job, omr);
				} finally {
					omr.dispose();
				}
				getJobModel().getJob().getTransformsList().add(transform);
				getJobModel().getJob().getControlOrderedTransformsList().add(transform);
				transform.addDefaultSettings();
				return true;
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
				return false;
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
				return false;
			} finally {
				m_dropPt = null;
				jobModel.endCompoundUndoable();
			}
		}
		return false;
	}

	public boolean pasteNodes(Point startLocation) {
		m_dropPt = startLocation;

		m_dropPt = null;
		return true;
	}

	/**
	 * Adds a business rule transform for a dropped rule flow in one compound undoable step. The
	 * flow is loaded through an OMR adapter, and the transform is created, added to the job's
	 * transform list, given its default settings and then bound to the flow. It is not added to
	 * the control-ordered list here.
	 */
	private boolean dropBusinessRuleTransform(Point pt, CMetadata obj) {

		DesignTimeJobModel jobModel = getJobModel();
		m_dropPt = pt;
		if (jobModel != null) {
			IJob job = jobModel.getJob();
			jobModel.startCompoundUndoable();
			OMRAdapter load = null;
			try {
				load = new OMRAdapter(jobModel, Workspace.getMdFactory(), "load business rule");
				// The metadata object is turned into a simple object and back into a metadata
				// object in the adapter's own store, so acquireObject receives an object of that
				// store.
				SimpleObject[] so = new SimpleObject[] {ObjectConverter.getInstance().convertToSimpleObject((PrimaryType) obj)};
				IBusinessRuleFlow flow = (IBusinessRuleFlow) load.acquireObject(ObjectConverter.getInstance().convertToJOMAObject(load.getOMRStore(), so[0]));
				BusinessRuleTransformModel transform = (BusinessRuleTransformModel) jobModel.getObjectFactory().createNewTransform(BusinessRuleTransformModel.getTransformTypeID(), job.getID());
				jobModel.getJob().getTransformsList().add(transform);
				transform.addDefaultSettings();
				transform.setBusinessRule(flow);
				return true;
			} catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				return false;
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
				return false;
			} finally {
				// The finally block clears the drop point and ends the compound step on every
				// exit, including the error returns.
				m_dropPt = null;
				jobModel.endCompoundUndoable();
			}
		}
		return false;

	}

	/**
	 * Same steps as dropBusinessRuleTransform, here for a data loader directive; the new transform
	 * also takes the directive's name.
	 */
	private boolean dropDirective(Point pt, CMetadata obj) {

		DesignTimeJobModel jobModel = getJobModel();
		m_dropPt = pt;
		if (jobModel != null) {
			IJob job = jobModel.getJob();
			jobModel.startCompoundUndoable();
			OMRAdapter load = null;
			try {
				load = new OMRAdapter(jobModel, Workspace.getMdFactory(), "load directive");
				SimpleObject[] so = new SimpleObject[] {ObjectConverter.getInstance().convertToSimpleObject((PrimaryType) obj)};
				IDirective flow = (IDirective) load.acquireObject(ObjectConverter.getInstance().convertToJOMAObject(load.getOMRStore(), so[0]));
				DataLoaderDirectiveTransformModel transform = (DataLoaderDirectiveTransformModel) jobModel.getObjectFactory().createNewTransform(DataLoaderDirectiveTransformModel.getTransformTypeID(), job.getID());
				jobModel.getJob().getTransformsList().add(transform);
				transform.addDefaultSettings();
				transform.setDirective(flow);
				transform.setName(flow.getName());
				return true;
			} catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				return false;
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
				return false;
			} finally {
				m_dropPt = null;
				jobModel.endCompoundUndoable();
			}
		}
		return false;

	}

	/**
	 * Same steps as dropBusinessRuleTransform, here for a decision logic flow bound with
	 * setEDMFlow.
	 */
	private boolean dropEDMFlowTransform(Point pt, CMetadata obj) {


		DesignTimeJobModel jobModel = getJobModel();
		m_dropPt = pt;
		if (jobModel != null) {
			IJob job = jobModel.getJob();
			jobModel.startCompoundUndoable();
			OMRAdapter load = null;
			try {
				load = new OMRAdapter(jobModel, Workspace.getMdFactory(), "load edm flow");
				SimpleObject[] so = new SimpleObject[] {ObjectConverter.getInstance().convertToSimpleObject((PrimaryType) obj)};
				IEDMFlow flow = (IEDMFlow) load.acquireObject(ObjectConverter.getInstance().convertToJOMAObject(load.getOMRStore(), so[0]));
				EDMFlowTransformModel transform = (EDMFlowTransformModel) jobModel.getObjectFactory().createNewTransform(EDMFlowTransformModel.getTransformTypeID(), job.getID());
				jobModel.getJob().getTransformsList().add(transform);
				transform.addDefaultSettings();
				transform.setEDMFlow(flow);
				return true;
			} catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				return false;
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
				return false;
			} finally {
				m_dropPt = null;
				jobModel.endCompoundUndoable();
			}
		}
		return false;

	}

	/**
	 * Adds a generated transform for a dropped prototype as one compound undoable step. The
	 * definition is looked up in the job model by FQID; when it is missing, it is created and
	 * loaded from metadata with undo support off, so the load itself is not recorded, and the
	 * previous undo setting is restored in finally. Its exits end the compound step themselves
	 * rather than in a finally block.
	 */
	protected boolean dropGeneratedTransform(Point pt, CMetadata obj) {

		DesignTimeJobModel jobModel = getJobModel();
		m_dropPt = pt;
		if (jobModel != null) {
			jobModel.startCompoundUndoable();
			try {
				IGeneratedTransformDefinition generatedDefinition = (IGeneratedTransformDefinition) jobModel.getObject(obj.getFQID());
				if (generatedDefinition == null) {
					generatedDefinition = jobModel.getObjectFactory().createGeneratedTransformDefinition(obj.getFQID());
					OMRAdapter omr = new OMRAdapter(jobModel, Workspace.getMdFactory(), "createGeneratedTransformDefinition");
					boolean undoSupport = jobModel.isUndoSupported();
					jobModel.setUndoSupported(false);
					try {
						if (omr != null) {
							omr.populateFor(generatedDefinition);
							generatedDefinition.loadFromOMR(omr);
						}
					} catch (MdException me) {
						m_dropPt = null;
						jobModel.endCompoundUndoable();
						MessageUtil.displayMetadataExceptionMessage(me, "Reading");
						return false;
					} finally {
						jobModel.setUndoSupported(undoSupport);
						omr.dispose();
					}
				}
				// The transform is created from its type id string and bound to the definition
				// before it is added to the job's transform list.
				GeneratedTransformModel transform = (GeneratedTransformModel) jobModel.getObjectFactory().createNewTransform("TransformationStep2", jobModel.getJob().getID());
				transform.setTransformDefinition(generatedDefinition);
				getJobModel().getJob().getTransformsList().add(transform);

				// A node found here was made by the listener for the add just above. The transform
				// enters the control-ordered list only when that node has exactly one input and
				// one output port and both are control ports.
				if (getNodes(transform) != null) {
					IDataTransformNode node = (IDataTransformNode) getNodes(transform).get(0);
					if (node.getNumInputPorts() == 1 && node.getNumOutputPorts() == 1 && node.getInputPort(0) instanceof IControlPort && node.getOutputPort(0) instanceof IControlPort)
						getJobModel().getJob().getControlOrderedTransformsList().add(transform);
				}

				transform.addDefaultSettings();
				jobModel.endCompoundUndoable();
				return true;
			} catch (RemoteException re) {
				jobModel.endCompoundUndoable();
				m_dropPt = null;
				return false;

			}
		}
		return false;

	}

	/**
	 * Unregisters the workspace-file listener added by the constructor, then runs the inherited
	 * disposal.
	 */
	@Override
	public void dispose() {

		Workspace.getWorkspace().getWorkspaceFile().removePropertyChangeListener(m_appDefaultsListener);
		super.dispose();
	}

	/**
	 * Dispatches a dropped metadata object by type: prototypes, jobs and three kinds of
	 * transformation have their own drop methods. Any other object is handled as a data object. If
	 * it already has nodes, one more is added at pt; if the job model lacks it, it is created,
	 * loaded and added to the job; if the model has it but the job does not list it, it is added
	 * to the list; if the job already lists it, a further node is added at pt.
	 */
	protected boolean dropDataObject(Point pt, CMetadata obj) {

		DesignTimeJobModel jobModel = getJobModel();
		try {
			// Forces fresh nodes for the whole drop, so dropping an object never revives a node
			// parked for it; finally clears the flag again.
			setIgnoreDeletedNodes(true);
			String strType = obj.getCMetadataType();
			// Stays empty unless obj is a PrimaryType, so only PrimaryType transformations reach
			// the three Transformation branches below.
			String strPublicType = "";
			if (obj instanceof PrimaryType) {
				strPublicType = ((PrimaryType) obj).getPublicType();
			}
			if (strType.equals("Prototype")) {
				return dropGeneratedTransform(pt, obj);
			}
			if (strType.equals("Job")) {
				return dropJobTransform(pt, ObjectConverter.getInstance().convertToSimpleObject((Job) obj));
			}
			if (strType.equals("Transformation") && strPublicType.equals("BusinessRuleFlow")) {
				return dropBusinessRuleTransform(pt, obj);
			}
			if (strType.equals("Transformation") && strPublicType.equals("DecisionLogic")) {
				return dropEDMFlowTransform(pt, obj);
			}
			if (strType.equals("Transformation") && strPublicType.equals("Directive.DL")) {
				return dropDirective(pt, obj);
			}
			// An object that already has nodes gets one more at pt, recorded as an undoable add;
			// the job's lists are left unchanged.
			List nodes = getObjectShapes(jobModel.getObject(obj.getId()), DIAGRAM_NODES);
			if(nodes != null && !nodes.isEmpty()) {
				m_dropPt = pt;
				IDiagramNode node = addNode(((IDiagramNode)nodes.get(0)).getObject());
				if(node != null)
					getJobModel().undoableEditHappened(new AddDataObjectUndoable(node, pt));
				return true;
			}
			m_dropPt = pt;
			if (jobModel != null) {
				IDataObject oData = null;
				if (jobModel.getObject(obj.getFQID()) == null) {
					String sPublicType = ((PrimaryType) obj).getPublicType();
					// The object factory is tried first by public type; ModelUIUtilities builds
					// the object when the factory returns null.
					oData = m_mdlJob.getObjectFactory().createDataObjectForPublicType(sPublicType, obj.getFQID());
					if (oData == null) {
						try {
							oData = ModelUIUtilities.createDataObject(m_mdlJob, (PrimaryType) obj);
						} catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
							m_dropPt = null;
							return false;
						}
					}
					// Events are ignored while the object loads so that the load's changes do not
					// reach the diagram. They are switched back on just before the list add, so
					// that the add's event creates the node at m_dropPt.
					m_bIgnoreEvents = true;
					if (oData != null) {
						try {
							jobModel.loadFromOMR(oData, Workspace.getMdFactory());
						} catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
							m_dropPt = null;
							return false;
						}
						try {
							jobModel.startCompoundUndoable();
							m_bIgnoreEvents = false;
							jobModel.getJob().getDataObjectsList().add(oData);
						} finally {
							jobModel.endCompoundUndoable();
						}
					}
				} else {
					// Known to the model but not listed by the job: adding it brings its node
					// through the listener, and a location edit with no old location is recorded
					// for the node added last.
					if (!jobModel.getJob().getDataObjectsList().contains(jobModel.getObject(obj.getFQID()))) {
						try{
							jobModel.startCompoundUndoable();
							jobModel.getJob().getDataObjectsList().add(jobModel.getObject(obj.getFQID()));
							setLocation(m_lastNodeAdded, null, m_lastNodeAdded.getLocation());
						} finally {
							jobModel.endCompoundUndoable();
						}
					} else {
						// The drop point is cleared first, so addNode places the node by its usual
						// rules. The node is then moved to pt, its placement is copied from spot
						// 1, and the add is recorded as undoable.
						m_dropPt = null;
						 // add a new node since it already exists
						IDiagramNode node = addNode(jobModel.getObject(obj.getFQID()));
						if (node != null) {
							node.setLocation(pt.x, pt.y);
							Point p = new Point();
							node.getSpotLocation(1, p);
							node.getUIPlacement().setXPosition(p.x);
							node.getUIPlacement().setYPosition(p.y);
							getJobModel().undoableEditHappened(new AddDataObjectUndoable(node, pt));
						}
					}
				}
				m_dropPt = null;
				return true;
			}
		} catch (RemoteException re) {
			m_dropPt = null;
			Workspace.handleRemoteException(re);
			return false;
		} finally {
			// Reached on every exit, including the early returns of the dispatch branches, so
			// neither flag stays set after a drop.
			setIgnoreDeletedNodes(false);
			m_bIgnoreEvents = false;
		}
		m_dropPt = null;
		return false;
	}

	/**
	 * Removes the nodes of obj through removeNode, which parks them for revival; the returned list
	 * still holds every node found, whether removed or kept.
	 */
	private List removeNodes(IObject obj) {

		ArrayList nodes = (ArrayList) getNodes(obj);
		if (nodes != null) {
			for (int iNode = 0; iNode < nodes.size(); iNode++) {
				IDiagramNode node = (IDiagramNode) nodes.get(iNode);
				/* For a data object with an active node, only that active node is removed. */
				if (node != null && !(obj instanceof IWorkTable) && (obj instanceof IDataObject) &&
						((IDataObject) obj).getChangedNodeId() != null && !((IDataObject) obj).getChangedNodeId().equals(node.getId())) {
						// keep the other nodes of the data object
				} else {
					removeNode(node.getId());
				}
			}
		}
		return nodes;
	}

	/**
	 * Removes the link between two objects whose ports match, with -1 matching any port, and
	 * returns it, or null when none matches.
	 */
	private IDiagramLink removeLink(IObject fromObj, IObject toObj, int fromPortIndex, int toPortIndex) {

		IDiagramLink link = getLink(fromObj, toObj, fromPortIndex, toPortIndex);
		if (link == null) {
			return null;
		}
		removeLink(link);
		return link;
	}

	private IDiagramLink removeLink(IObject fromObj, IObject toObj) {

		return removeLink(fromObj, toObj, -1, -1);
	}

	/**
	 * Takes a link off the diagram. It leaves the id map and both end objects' shape lists, is
	 * parked under each end node's id for revival by createLink, and loses its ports. A link that
	 * is not a primitive stops there; otherwise the primitive is removed, and the transform node
	 * owning a work table at either end redraws its collapsed links.
	 */
	protected void removeLink(IDiagramLink link) {

		if (link == null) {
			return;
		}

		IDiagramNode fromNode;
		IDiagramNode toNode;

		m_mapLinks.remove(link.getId());
		fromNode = getNode(link.getFromNodeId());
		if (fromNode != null && containsInObjectShapes(fromNode.getObject())) {
			removeObjectShape(fromNode.getObject(), link);
		}
		if (fromNode != null) {
			putDeletedLink(fromNode, link);
		}
		toNode = getNode(link.getToNodeId());
		if (toNode != null && containsInObjectShapes(toNode.getObject())) {
			removeObjectShape(toNode.getObject(), link);
		}
		if (toNode != null) {
			putDeletedLink(toNode, link);
		}
		// Ports are cleared before the primitive check, so a parked link is detached whether or
		// not it was drawn; createLink sets them again from the stored port indexes.
		link.setFromPort(null);
		link.setToPort(null);
		if (indexOfPrimitive((PFDLink) link) == -1) {
			return;
		}
		removePrimitive((PFDLink) link);
		if (fromNode != null && toNode != null) {
			// When a work table feeds a transform, the work table's owning transform node redraws;
			// when a transform feeds a work table, that transform node redraws.
			if (fromNode.getObject() instanceof IWorkTable && toNode instanceof IDataTransformNode) {
				if (getNode(((IWorkTableNode) fromNode).getTransformNodeId()) != null) {
					((IDataTransformNode) getNode(((IWorkTableNode) fromNode).getTransformNodeId())).updateCollapsedLinks();
				}
			} if (toNode.getObject() instanceof IWorkTable && fromNode instanceof IDataTransformNode) {
				((IDataTransformNode) fromNode).updateCollapsedLinks();
			}
		}
		return;
	}

	/**
	 * Removes a node by id and parks it under its object's id; returns the node, or null for an
	 * unknown id. Its links are not removed here.
	 */
	protected IDiagramNode removeNode(String id) {

		IDiagramNode node;
		node = getNode(id);
		if (node != null) {
			m_mapNodes.remove(id);
			removeObjectShape(node.getObject(), node);
			putDeletedNode(node.getObject(), node);
			if (node instanceof IWorkTableNode) { // detach the work table and reset the transform's collapse state when none is left
				IDataTransformNode transNode = (IDataTransformNode) getNode(((IWorkTableNode) node).getTransformNodeId());
				if (transNode != null) {
					transNode.removeWorkTable((PFDCompositeNode) node);
					// With no work table left, the transform node's forced ports and collapse
					// state go back to the diagram's setting; for example, with collapse on, ports
					// stop being forced visible and the node collapses.
					if (transNode.getNumWorkTables() == 0) {
						transNode.setForceShowPorts(!m_bCollapse);
						transNode.setCollapsed(m_bCollapse);
					}
				}
			} else {
				// A data node's UI placements with its id are taken off the job, so rebuilding
				// from the job's placements does not bring the node back.
				if (node instanceof IDataNode)
					removeDataNodeUIFromJob((IDataNode) node);

				removePrimitive((PFDAbstractNode) node);
			}
		}
		return node;
	}

	/**
	 * Removes a note by id and parks it; unlike removeStickyNote(note), it records no undoable
	 * edit.
	 */
	protected IDiagramStickyNote removeStickyNote(String id) {
		IDiagramStickyNote note;
		note = getStickyNote(id);
		if (note != null) {
			m_mapStickyNotes.remove(id);
			putDeletedStickyNote(note);
			removePrimitive((PFDPrimitive) note);
		}
		return note;
	}

	/**
	 * As in the other drops, an MdException or RemoteException here ends the compound undoable
	 * step and clears the drop point before returning.
	 */
	protected boolean dropTransform(Point pt, TransformInterface obj) {

		// The plugin's transform class is the type passed to the object factory.
		String sClass = obj.getTransformClass();
		m_dropPt = pt;
		DesignTimeJobModel jobModel = getJobModel();
		if (jobModel != null) {
			jobModel.startCompoundUndoable();
			// The transform joins the job's list before its default settings are added; the
			// listener builds its node at m_dropPt from that add.
			ITransform transform = jobModel.getObjectFactory().createNewTransform(sClass, jobModel.getJob().getID());
			getJobModel().getJob().getTransformsList().add(transform);
			try {
				transform.addDefaultSettings();
			} catch (MdException me) {
				jobModel.endCompoundUndoable();
				m_dropPt = null;
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				return false;
			} catch (RemoteException re) {
				jobModel.endCompoundUndoable();
				m_dropPt = null;
				Workspace.handleRemoteException(re);
				return false;
			}
			// Only the first node of the transform is used. That node decides whether the
			// transform enters the control-ordered list, and control port 0 visibility follows the
			// same rule as in addNode.
			if (getNodes(transform) != null) {
				ITransformNode node = (ITransformNode) getNodes(transform).get(0);
				if(node.isAutomaticAddToControlFlow())
					getJobModel().getJob().getControlOrderedTransformsList().add(transform);
				if (node.getNumInputPorts() > 1 && node.getInputPort(0) != null && node.getInputPort(0) instanceof IControlPort)
					node.getInputPort(0).setVisible(isControlOrderVisible());
				if (node.getNumOutputPorts() > 1 && node.getOutputPort(0) != null && node.getOutputPort(0) instanceof IControlPort)
					node.getOutputPort(0).setVisible(isControlOrderVisible());
			}
			jobModel.endCompoundUndoable();
		} else {
			m_dropPt = null;
			return false;
		}
		m_dropPt = null;
		return true;
	}

	private PFDLink createLink(IObject objFrom, IObject objTo) {

		return createLink(objFrom, objTo, -1, -1);
	}

	/**
	 * Links two objects through their nodes. A plain data object uses its active node, the one
	 * whose id is its changed node id, and falls back to its first node; other objects use their
	 * first node. Returns null when either end has no node.
	 */
	private PFDLink createLink(IObject objFrom, IObject objTo, int fromPortIndex, int toPortIndex) {

		IDiagramNode fromNode = null;
		IDiagramNode toNode = null;
		ArrayList lFromNodes;
		ArrayList lToNodes;

		//if it is a data object get the "active node"
		if (objFrom instanceof IDataObject && !(objFrom instanceof IWorkTable)){
			fromNode = getNode(((IDataObject)objFrom).getChangedNodeId());
		}
		//get the first IDiagram node that represents this objectFrom
		if (fromNode == null) {
			lFromNodes = (ArrayList) getNodes(objFrom);
			if (lFromNodes != null && lFromNodes.size() > 0) {
				fromNode = (IDiagramNode) lFromNodes.get(0);
			}
		}
		//if it is a data object get the "active node"
		if (objTo instanceof IDataObject && !(objTo instanceof IWorkTable)){
			toNode = getNode(((IDataObject)objTo).getChangedNodeId());
		}
		//get the first IDiagram node that represents objectTo
		if (toNode == null) {
			lToNodes = (ArrayList) getNodes(objTo);
			if (lToNodes != null && lToNodes.size() > 0) {
				toNode = (IDiagramNode) lToNodes.get(0);
			}
		}
		if (fromNode != null && toNode != null) {
			return createLink(fromNode, toNode, fromPortIndex, toPortIndex);
		}
		return null;
	}

	/**
	 * Builds an execution-order control link between port 0 of each node, since all callers here
	 * pass 0. Unlike createLink, it neither checks port capacity nor revives a parked link. It
	 * returns null when a node or port is missing.
	 */
	protected PFDLink createControlLinkFromExcecutionOrder(IDiagramNode nodeFrom, int portFrom, IDiagramNode nodeTo, int portTo) {

		PFDPort portOutputFrom;
		PFDPort portInputTo;
		PFDLink link;

		if (nodeFrom == null || nodeTo == null) {
			return null;
		}
		portOutputFrom = nodeFrom.getOutputPort(portTo);
		portInputTo = nodeTo.getInputPort(portFrom);
		if (portOutputFrom == null || portInputTo == null) {
			return null;
		}
		link = null;
		link = new ControlLink(portOutputFrom, portInputTo, false);
		// The link follows the control-order setting and stays out of layout only when the from
		// node has other than one output port and the to node has other than one input port. For
		// example, two nodes with two ports per side get a hidden link while control order is off.
		if (nodeFrom.getNumOutputPorts() != 1 && nodeTo.getNumInputPorts() != 1) {
			link.setVisible(m_bControlOrderVisible);
			link.setLayoutAffected(false);
		}
		((IDiagramLink) link).setFromNodePortIndex(nodeFrom.getOutputPortIndex(portOutputFrom));
		((IDiagramLink) link).setToNodePortIndex(nodeTo.getInputPortIndex(portInputTo));
		addLink(link);
		// A work table at either end makes the owning transform node redraw its collapsed links; a
		// link into a work table is also fixed in place.
		if (nodeFrom.getObject() instanceof IWorkTable && nodeTo instanceof IDataTransformNode) {
			if (getNode(((IWorkTableNode) nodeFrom).getTransformNodeId()) != null) {
				((IDataTransformNode) getNode(((IWorkTableNode) nodeFrom).getTransformNodeId())).updateCollapsedLinks();
			}
		}
		if (nodeTo.getObject() instanceof IWorkTable && nodeFrom instanceof IDataTransformNode) {
			link.setDraggable(false);
			link.setSelectable(false);
			((IDataTransformNode) nodeFrom).updateCollapsedLinks();
		}
		return link;
	}

	protected PFDLink createLink(IDiagramNode nodeFrom, IDiagramNode nodeTo) {

		return createLink(nodeFrom, nodeTo, -1, -1);
	}

	/**
	 * A link drawn with the mouse between two ports is made as the diagram makes its own links,
	 * a control link or a data link between the ports' nodes.
	 */
	public PFDLink createLink(PFDPort from, PFDPort to) {

		// A port whose parent is not a diagram node gives null.
		if (!(from.getParentNode() instanceof IDiagramNode) || !(to.getParentNode() instanceof IDiagramNode))
			return null;
		IDiagramNode nodeFrom = (IDiagramNode) from.getParentNode();
		IDiagramNode nodeTo = (IDiagramNode) to.getParentNode();
		// The port indexes are looked up on the nodes so that the link records them, as links made
		// by the diagram do.
		return createLink(nodeFrom, nodeTo, nodeFrom.getOutputPortIndex(from), nodeTo.getInputPortIndex(to));
	}

	/**
	 * Links two nodes, choosing each port by index or, with -1, by asking the node for the port
	 * that matches the other end's object. Returns null when a port is missing or full, or when
	 * the link lacks node ids. A parked link between the same ports is revived instead of building
	 * a new one.
	 */
	protected PFDLink createLink(IDiagramNode nodeFrom, IDiagramNode nodeTo, int fromPortIndex, int toPortIndex) {

		PFDPort portOutputFrom = null;
		if (fromPortIndex == -1)
			portOutputFrom = nodeFrom.getOutputPort(nodeTo.getObject());
		else
			portOutputFrom = nodeFrom.getOutputPort(fromPortIndex);

		PFDPort portInputTo = null;
		if(toPortIndex == -1)
			portInputTo = nodeTo.getInputPort(nodeFrom.getObject());
		else
			portInputTo = nodeTo.getInputPort(toPortIndex);

		if (portOutputFrom == null || portInputTo == null) {
			return null;
		}

		// A port at its maximum link count refuses the link; for example, a port allowing one link
		// that already has one gives null.
		if (portOutputFrom.getNumLinks() >= portOutputFrom.getMaxNumLinks()) {
			return null;
		}
		if (portInputTo.getNumLinks() >= portInputTo.getMaxNumLinks()) {
			return null;
		}
		PFDLink link = null;
		// Parked links are matched on the real indexes of the chosen ports, so a link parked for
		// other ports of the same nodes is not reused.
		IDiagramLink oldLink = getDeletedLink(nodeFrom, nodeTo, nodeFrom.getOutputPortIndex(portOutputFrom), nodeTo.getInputPortIndex(portInputTo));
		if (oldLink != null) {
			// Link validation is off while the ports are set again, and is switched back on in
			// finally even if reattachment throws.
			oldLink.setLinkSupportedValidation(false);
			try {
				String sfromNode = oldLink.getFromNodeId();
				IDiagramNode fromNode = getNode(sfromNode);
				PFDPort fromPort = fromNode.getOutputPort(oldLink.getFromNodePortIndex());
				addLink((PFDLink)oldLink);
				oldLink.setFromPort(fromPort);
				IDiagramNode toNode = getNode(oldLink.getToNodeId());
				PFDPort toPort = toNode.getInputPort(oldLink.getToNodePortIndex());
				oldLink.setToPort(toPort);
				removeDeletedLink(fromNode, oldLink);
				removeDeletedLink(toNode, oldLink);
				if (fromNode.getObject() instanceof IWorkTable && toNode instanceof IDataTransformNode) {
					if (getNode(((IWorkTableNode) fromNode).getTransformNodeId()) != null) {
						((IDataTransformNode) getNode(((IWorkTableNode) fromNode).getTransformNodeId())).updateCollapsedLinks();
					}
				}
				if (toNode.getObject() instanceof IWorkTable && fromNode instanceof IDataTransformNode) {
					((IDataTransformNode) fromNode).updateCollapsedLinks();
				}
			} finally {
				oldLink.setLinkSupportedValidation(true);
			}
			return (PFDLink) oldLink;
		}

		// A control link is built only when both ports are control ports; any other pair gets a
		// data link.
		if (portOutputFrom.isControl() && portInputTo.isControl()) {
			link = new ControlLink(portOutputFrom, portInputTo, false);
			// As on the other control-link paths, the link is hidden with the control-order setting
			// only when both nodes have more than one port on the connecting side.
			if (((IDiagramNode) ((ControlLink) link).getFromNode()).getNumOutputPorts() != 1 && ((IDiagramNode) ((ControlLink) link).getToNode()).getNumInputPorts() != 1) {
				link.setVisible(m_bControlOrderVisible);
				link.setLayoutAffected(false);
			}
		} else {
			link = new DataLink(portOutputFrom, portInputTo, false);
		}
		if (((IDiagramLink) link).getToNodeId() == null || ((IDiagramLink) link).getFromNodeId() == null) {
			return null;
		}
		((IDiagramLink) link).setFromNodePortIndex(nodeFrom.getOutputPortIndex(portOutputFrom));
		((IDiagramLink) link).setToNodePortIndex(nodeTo.getInputPortIndex(portInputTo));
		// Port indexes are stored on the link before it is added, so that later lookups by port
		// index, such as getLink and getDeletedLink, find it.
		addLink(link);
		if (nodeFrom.getObject() instanceof IWorkTable && nodeTo instanceof IDataTransformNode) {
			if (getNode(((IWorkTableNode) nodeFrom).getTransformNodeId()) != null) {
				((IDataTransformNode) getNode(((IWorkTableNode) nodeFrom).getTransformNodeId())).updateCollapsedLinks();
			}
		}
		// A link into a work table cannot be dragged or selected.
		if (nodeTo.getObject() instanceof IWorkTable && nodeFrom instanceof IDataTransformNode) {
			link.setDraggable(false);
			link.setSelectable(false);
			((IDataTransformNode) nodeFrom).updateCollapsedLinks();
		}
		return link;
	}

	/**
	 * Adds links that the job model implies but the diagram lacks; it runs after XML links are in
	 * place and after a paste. Each transform still in the control-ordered list whose port 0 has
	 * no link on either side is put back into the execution order. For a data transform, sources
	 * and targets are linked to the matching port indexes, and nodes are added for sources and
	 * targets that have none.
	 */
	public void createLinksNotExistingInXML() {

		ITransform[] aTransforms;
		int iTransform;
		List lNodes;
		int iNode;
		IDiagramNode node;
		IDataTransform transformData;
		IDataObject[] aSources;
		int iSource;
		IDataObject source;
		List lSourceNodes;
		IDiagramNode sourceNode;
		IDataObject[] aTargets;
		int iTarget;
		IDataObject target;
		List lTargetNodes;
		int[] portIndexes;
		int iIndex;
		IDiagramLink link;
		IDiagramNode targetNode;
		boolean bAlreadyFoundNode;
		PFDLink newLink;

		aTransforms = m_mdlJob.getJob().getTransforms();
		for (iTransform = 0; iTransform < aTransforms.length; iTransform++) {
			ITransform transform = aTransforms[iTransform];
			lNodes = getNodes(transform);

			if (lNodes != null) {
				for (iNode = 0; iNode < lNodes.size(); iNode++) {
					node = (IDiagramNode) lNodes.get(iNode);
					if (node instanceof ITransformNode) {
						// Port 0 on each side of a control-ordered transform is checked for a
						// first link; a missing link on either side re-runs addToExecutionOrder
						// for the transform.
						if(m_mdlJob.getJob().getControlOrderedTransformsList().indexOf(transform) != -1
								&& (node.getInputPort(0).getLink(0) == null || node.getOutputPort(0).getLink(0) == null)) {
							addToExecutionOrder(m_mdlJob.getJob(), transform);
						}
					}
					if (transform instanceof IDataTransform) {
						transformData = (IDataTransform) aTransforms[iTransform];
						aSources = transformData.getDataSources();
						bAlreadyFoundNode = false;
						// With several nodes for a source, the walk stops at the first node
						// already linked to the source's port when the source has exactly one port
						// index; otherwise it ends on the last node. For example, with nodes A and
						// B, port [2] and B linked at 2, B is chosen and no link is added; with
						// neither linked, B, the last node, gets the new link.
						for (iSource = 0; iSource < aSources.length; iSource++) {
							source = aSources[iSource];
							lSourceNodes = getNodes(source);
							sourceNode = null;
							if (lSourceNodes != null) {
								for (int iSourceNode = 0; iSourceNode < lSourceNodes.size(); iSourceNode++) {
									bAlreadyFoundNode = false;
									sourceNode = (IDiagramNode) lSourceNodes.get(iSourceNode);
									if (lSourceNodes.size() == 1) {
										break;
									}
									portIndexes = ((IDataTransformNode) node).getInputPortIndexes(source);
									for (iIndex = 0; iIndex < portIndexes.length; iIndex++) {
										link = getLink(sourceNode.getId(), node.getId(), -1, portIndexes[iIndex]);
										if (link != null && portIndexes.length == 1) {
											bAlreadyFoundNode = true;
											break;
										}
									}

									/*
									 * If the link exists, we don't need to attempt to connect the output of another IDiagramNode that
									 * represents the same data object to the link with the provided iSourceNode.
									 */
									if (bAlreadyFoundNode) {
										break;
									}

								}
							} else {
								sourceNode = addNode(source);
							}
							// Each port index for the source that lacks a link from the chosen
							// node gets one.
							portIndexes = ((IDataTransformNode) node).getInputPortIndexes(source);
							for (iIndex = 0; iIndex < portIndexes.length; iIndex++) {
								link = getLink(sourceNode.getId(), node.getId(), -1, portIndexes[iIndex]);
								if (link == null) {
									createLink(sourceNode, node, -1, portIndexes[iIndex]);
								}
							}
						}
						aTargets = transformData.getDataTargets();
						for (iTarget = 0; iTarget < aTargets.length; iTarget++) {
							target = aTargets[iTarget];
							lTargetNodes = getNodes(target);
							targetNode = null;
							if (lTargetNodes == null) {
								targetNode = addNode(target);
							} else {
								newLink = null;
								for (int iTargetNode = 0; iTargetNode < lTargetNodes.size(); iTargetNode++) {
									targetNode = (IDiagramNode) lTargetNodes.get(iTargetNode);
									/*
									 * only connect output ports to work tables, to the "active" node of the data object
									 * (the one whose id is the object's changed node id), or to its last node.
									 */
									if (target instanceof IWorkTable || targetNode.getId().equals(target.getChangedNodeId()) || iTargetNode + 1 >= lTargetNodes.size()) {
										// For each output port index of the target, a missing link
										// from this transform node is made. For a node other than
										// a work table, this happens only while no link at all
										// joins the transform object and the target object. A
										// successful link ends the port walk for that node.
										portIndexes = ((IDataTransformNode) node).getOutputPortIndexes(target);
										for (iIndex = 0; iIndex < portIndexes.length; iIndex++) {
											link = getLink(node.getId(), targetNode.getId(), portIndexes[iIndex], -1);
											if (link == null && !(targetNode instanceof IWorkTableNode)) {
												/*
												 * only check the portFrom / portTo if the link as a whole does not exist i.e. getLink(node.getObject(), targetNode.getObject()) returns null
												 */
												if (getLink(node.getObject(), targetNode.getObject()) == null) {
													newLink = createLink(node, targetNode, portIndexes[iIndex], -1);
													if (newLink != null) {
														break;
													}
													/*
													 * If (iTargetNode + 1) >= lTargetNodes.size() this is the last target node; if no link could be
													 * created to it and a cleanup is required, add a new output node for this data object.
													 */
													if ((newLink != null || iTargetNode + 1 >= lTargetNodes.size()) && newLink == null) {
														if (iTargetNode + 1 == lTargetNodes.size() && isCleanUpRequired()) {
															targetNode = addNode(targetNode.getObject());
															newLink = createLink(node, targetNode, portIndexes[iIndex], -1);
														}
													}
												}
											} else if (link == null) {
												newLink = createLink(node, targetNode, portIndexes[iIndex], -1);
												if (newLink != null) {
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Serializes the links and sticky notes in the maps with DiagramUtil, in map order; returns
	 * null without a job model.
	 */
	protected String createDiagramXML() {
		DesignTimeJobModel jobModel = getJobModel();
		if (jobModel != null) {
			ArrayList lShapes = new ArrayList();
			lShapes.addAll(m_mapLinks.values());
			lShapes.addAll(m_mapStickyNotes.values());

			return DiagramUtil.getXMLForObjects(lShapes, jobModel);
		}
		return null;
	}

	/**
	 * Stores the flow direction and, when XML is produced, the diagram XML as job user properties,
	 * then saves the job to metadata. Returns false without a job model or after reporting a
	 * metadata or remote error; the properties are set on the job before the save is tried.
	 */
	protected boolean save() {
		String flowDirection = getFlowDirection();
		DesignTimeJobModel jobModel = getJobModel();

		if (jobModel != null) {
			jobModel.getJob().setUserProperty("FlowDirection", flowDirection);

			String sXML = createDiagramXML();
			if (sXML != null) {
				jobModel.getJob().setUserProperty("DiagramXML", sXML.toString());
				try {
					jobModel.saveToOMR(Workspace.getMdFactory());
					return true;
				} catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e, "Writing");
					return false;
				} catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
					return false;
				}
			}
		}
		return false;
	}

	private void refreshNodes(IObject obj) {

		refreshNodes(obj, null);
	}

	/**
	 * With no event, each node of obj refreshes fully; with an event, only data transform nodes
	 * refresh, from that event, and other nodes are left as they are.
	 */
	private void refreshNodes(IObject obj, ModelEvent ev) {

		ArrayList nodes = (ArrayList) getNodes(obj);
		if (nodes != null) {
			for (int iNode = 0; iNode < nodes.size(); iNode++) {
				IDiagramNode node = (IDiagramNode) nodes.get(iNode);
				if (ev == null) {
					node.refresh();
				} else {
					if (obj instanceof IDataTransform) {
						((IDataTransformNode) node).refresh(ev);
					}
				}
			}
		}
		return;
	}

	/**
	 * Full refresh of every node in the node map, work table nodes included; it runs when the
	 * default application server changes.
	 */
	private void refreshAllNodes() {
		Iterator iter = m_mapNodes.values().iterator();
		while (iter.hasNext()) {
			IDiagramNode node = (IDiagramNode) iter.next();
			node.refresh();
		}
	}

	/**
	 * Empties the three parked maps, so later adds build fresh nodes and links instead of reviving
	 * old ones.
	 */
	private void clearDeletedLists() {

		m_mapDeletedNodes.clear();
		m_mapDeletedLinks.clear();
		m_mapDeletedStickyNotes.clear();

	}

	/**
	 * The sticky note map is left as it is; after a rebuild, updateStickyNotesFromXML reconciles
	 * it with the parsed notes.
	 */
	private void clearLists() {

		m_mapObjectShapes.clear();
		m_mapNodes.clear();
		m_mapLinks.clear();

	}

	private void refreshRemove() {

		for (int i = 0; i < this.getNumPrimitives(); ++i) {
			PFDPrimitive prim = this.getPrimitive(i);
			if (!(prim instanceof IDiagramStickyNote)) {
				this.removePrimitive(prim);
			}
		}

		clearKeyedNodes();
	}

	/**
	 * Rebuilds the diagram from the job. Primitives and maps are cleared with events ignored;
	 * nodes are built before links, because links find their ends by node id; sticky notes come
	 * last. Returns whether the diagram needs a layout, as reported by addNodes.
	 */
	protected boolean refresh() {

		setIgnoreEvents(true);
		removeAllPrimitives();
		clearLists();
		setIgnoreEvents(false);
		DesignTimeJobModel jobModel = getJobModel();
		if (jobModel != null) {
			// The job's stored flow direction is applied and announced only when no snapshot XML
			// is set, so a rebuild after unknown changes keeps the direction already shown.
			String flow = jobModel.getJob().getUserProperty("FlowDirection");
			if (flow != null) {
				if (getDiagramXML() == null) {
					super.setFlowDirection(flow);
					fireModelChange(FLOW_DIRECTION_CHANGED, flow, null);
				}
			}
		}
		boolean bLayout = addNodes();
		addLinks();
		updateStickyNotesFromXML();
		addStickyNotesFromXML();
		return bLayout;

	}

	/**
	 * A fresh list of obj's nodes, or null when obj has no entry in the object map; the list is
	 * empty when the entry holds only links.
	 */
	protected List getNodes(IObject obj) {
		return (ArrayList) getObjectShapes(obj, this.DIAGRAM_NODES);
	}

	protected IDiagramNode getNode(String id) {
		return (IDiagramNode) m_mapNodes.get(id);
	}

	protected void putStickyNote(IDiagramStickyNote note) {
		m_mapStickyNotes.put(note.getId(), note);
	}

	/**
	 * Registers a node in both the object map and the id map; the id map receives nodes only here,
	 * which keeps the two maps in step.
	 */
	protected void putNode(IObject obj, IDiagramNode node) {

		putObjectShape(obj, node);
		m_mapNodes.put(node.getId(), node);
	}

	protected void setIgnoreDeletedNodes(boolean bIgnoreDeletedNodes) {

		m_bIgnoreDeletedNodes = bIgnoreDeletedNodes;

	}

	protected boolean getIgnoreDeletedNodes() {

		return m_bIgnoreDeletedNodes;
	}

	protected void setFirstOpen(boolean bFirstOpen) {

		m_bFirstOpen = bFirstOpen;

	}

	protected boolean getFirstOpen() {

		return m_bFirstOpen;

	}

	/**
	 * Lets callers outside this class mute JobModelListener while they change the job themselves.
	 */
	public void setIgnoreEvents(boolean bIgnoreEvents) {

		m_bIgnoreEvents = bIgnoreEvents;
	}

	public boolean getIgnoreEvents() {

		return m_bIgnoreEvents;
	}

	private void setDiagramXML(String sDiagramXML) {

		m_sDiagramXML = sDiagramXML;
	}

	private String getDiagramXML() {

		return m_sDiagramXML;
	}


	/**
	 * Parked node lists are keyed by the object's ID, while the object map is keyed by the object
	 * itself.
	 */
	protected List getDeletedNodes(IObject obj) {

		if (obj == null) {
			return null;
		}
		return (ArrayList) m_mapDeletedNodes.get(obj.getID());
	}

	protected IDiagramStickyNote getDeletedStickyNote(String sId) {

		if (sId == null) {
			return null;
		}
		return (IDiagramStickyNote) m_mapDeletedStickyNotes.get(sId);
	}

	/**
	 * Takes one node out of its object's parked list and drops the key once the list is empty, so
	 * containsInDeletedNodes reports only objects that still have parked nodes.
	 */
	protected void removeDeletedNode(IObject obj, IDiagramNode node) {

		ArrayList nodes;

		if (obj == null || node == null) {
			return;
		}
		nodes = (ArrayList) m_mapDeletedNodes.get(obj.getID());
		if (nodes == null || nodes.indexOf(node) == -1) {
			return;
		}
		nodes.remove(nodes.indexOf(node));
		if (nodes.isEmpty()) {
			m_mapDeletedNodes.remove(obj.getID());
		} else {
			m_mapDeletedNodes.put(obj.getID(), nodes);
		}
		return;
	}

	/**
	 * Appends a node to its object's parked list once; parking it twice leaves a single entry.
	 */
	protected void putDeletedNode(IObject obj, IDiagramNode node) {

		ArrayList deletedNodes;

		if (obj == null || node == null) {
			return;
		}
		deletedNodes = (ArrayList) m_mapDeletedNodes.get(obj.getID());
		if (deletedNodes == null) {
			deletedNodes = new ArrayList();
		} else {
			m_mapDeletedNodes.remove(obj.getID());
		}
		if (deletedNodes.indexOf(node) == -1) {
			deletedNodes.add(node);
		}
		m_mapDeletedNodes.put(obj.getID(), deletedNodes);
	}

	public boolean containsInDeletedNodes(String objId) {

		return m_mapDeletedNodes.containsKey(objId);
	}

	/**
	 * The first note parked under an id is kept; a later note with the same id is ignored.
	 */
	protected void putDeletedStickyNote(IDiagramStickyNote note) {

		if (note == null) {
			return;
		}
		if(!containsInDeletedStickyNotes(note.getId()))
			m_mapDeletedStickyNotes.put(note.getId(), note);
	}

	public boolean containsInDeletedStickyNotes(String Id) {

		return m_mapDeletedStickyNotes.containsKey(Id);
	}

	protected IDiagramNode getLastNodeAdded() {
		return m_lastNodeAdded;
	}

	/**
	 * Splits obj's shape list into a fresh list of its nodes or of its links, in recorded order,
	 * for DIAGRAM_NODES or DIAGRAM_LINKS; returns null when obj has no entry.
	 */
	protected List getObjectShapes(IObject obj, String type) {

		if (obj == null) {
			return null;
		}
		ArrayList shapes = (ArrayList) m_mapObjectShapes.get(obj);
		if(shapes != null){
			ArrayList nodes = new ArrayList();
			ArrayList links = new ArrayList();
			if (shapes != null) {
				for (int iShape = 0; iShape < shapes.size(); iShape++) {
					IDiagramPersistable shape = (IDiagramPersistable) shapes.get(iShape);
					if (shape instanceof IDiagramNode) {
						nodes.add(shape);
					}
					if (shape instanceof IDiagramLink) {
						links.add(shape);
					}
				}
			}
			if (type.equals(DIAGRAM_NODES)) {
				return nodes;
			}
			if (type.equals(DIAGRAM_LINKS)) {
				return links;
			}
			return (ArrayList) m_mapObjectShapes.values();
		}
		return null;

	}

	/**
	 * Removes one shape from obj's list and drops the entry when the list empties, so
	 * containsInObjectShapes means at least one shape is recorded.
	 */
	protected void removeObjectShape(IObject obj, IDiagramPersistable shape) {

		ArrayList shapes;
		if (obj == null || shape == null) {
			return;
		}
		shapes = (ArrayList) m_mapObjectShapes.get(obj);
		if (shapes == null || shapes.indexOf(shape) == -1) {
			return;
		}
		shapes.remove(shapes.indexOf(shape));
		if (shapes.isEmpty()) {
			m_mapObjectShapes.remove(obj);
		} else {
			m_mapObjectShapes.put(obj, shapes);
		}
		return;

	}

	/**
	 * Adds a shape to obj's list once. A job transform's list is also stored under its inner job,
	 * and both keys hold the same list instance, so shapes added later through either key show
	 * under both.
	 */
	protected void putObjectShape(IObject obj, IDiagramPersistable shape) {

		ArrayList shapes;
		if (obj == null || shape == null) {
			return;
		}
		shapes = (ArrayList) m_mapObjectShapes.get(obj);
		if (shapes == null) {
			shapes = new ArrayList();
		} else {
			m_mapObjectShapes.remove(obj);
		}
		if (shapes.indexOf(shape) == -1) {
			shapes.add(shape);
		}
		m_mapObjectShapes.put(obj, shapes);
		if (obj instanceof JobTransformModel) {
			m_mapObjectShapes.put(((JobTransformModel) obj).getInnerJob(), shapes);
		}
	}

	public boolean containsInObjectShapes(IObject obj) {

		return m_mapObjectShapes.containsKey(obj);
	}

	/**
	 * Finds a parked link from fromNode to toNode. Links are parked under each end node's id, but
	 * only fromNode's list is searched. With either port index -1, the first link to toNode
	 * matches; otherwise both indexes must match. For example, a link parked on ports (1,3)
	 * matches (1,3) and (-1,5) but not (2,3).
	 */
	protected IDiagramLink getDeletedLink(IDiagramNode fromNode, IDiagramNode toNode, int fromPortIndex, int toPortIndex) {

		IDiagramLink link;
		ArrayList links = (ArrayList) m_mapDeletedLinks.get(fromNode.getId());
		if (links == null) {
			return null;
		}
		for (int iLink = 0; iLink < links.size(); iLink++) {
			link = (IDiagramLink) links.get(iLink);
			if (link.getToNodeId().equals(toNode.getId())) {

				//without both port indexes any deleted link to the target node matches
				if (toPortIndex == -1 || fromPortIndex == -1) {
					return link;
				} else {
					if (link.getToNodePortIndex() == toPortIndex) {
						if (fromPortIndex != -1) {
							if (link.getFromNodePortIndex() == fromPortIndex) {
								return link;
							}
						}
					}
				}
			}
		}
		return null;
	}

	protected IDiagramLink getDeletedLink(IDiagramNode fromNode, IDiagramNode toNode) {

		return getDeletedLink(fromNode, toNode, -1, -1);
	}

	protected List getDeletedLinks(IDiagramNode node) {

		return (ArrayList) m_mapDeletedLinks.get(node.getId());
	}

	/**
	 * Parks a link under a node id once; removeLink calls this for both ends, so one link sits in
	 * two lists.
	 */
	protected void putDeletedLink(IDiagramNode node, IDiagramLink link) {
		ArrayList links;
		if (node == null || link == null) {
			return;
		}
		links = (ArrayList) m_mapDeletedLinks.get(node.getId());
		if (links == null) {
			links = new ArrayList();
		} else {
			m_mapDeletedLinks.remove(node.getId());
		}
		if (links.indexOf(link) == -1) {
			links.add(link);
		}
		m_mapDeletedLinks.put(node.getId(), links);
	}

	public boolean containsInDeletedLinks(String nodeId) {

		return m_mapDeletedLinks.containsKey(nodeId);
	}

	/**
	 * Numbers the first node of each control-ordered transform that has a node by its list
	 * position, starting at 1; for example, order [T1, T2, T3] shows 1, 2 and 3. A transform
	 * without a node still takes its place in the count.
	 */
	protected void refreshExecutionOrder() {

		if(getJobModel() == null || getJobModel().getJob() == null)
			return;

		IJob job = getJobModel().getJob();

		List transforms = job.getControlOrderedTransformsList();
		if (transforms != null) {
			for (int iTransform = 0; iTransform < transforms.size(); iTransform++) {
				ITransform transform = (ITransform) transforms.get(iTransform);
				List nodes = getNodes(transform);
				IDiagramNode node = null;
				if (nodes != null) {
					node = (IDiagramNode) nodes.get(0);
				}
				if (node != null) {
					node.setNodeOrderVisible(true);
					node.setNodeOrder(iTransform + 1);
				}
			}
		}
	}

	/**
	 * Inserts obj's node into the chain of control links at its position in the control-ordered
	 * list. The direct link between its neighbours is removed, links from the previous node and to
	 * the next one are made when missing, and the numbers are redrawn. obj must already be in the
	 * list and have a node. For example, in [A, N, C] with N new, A to C is removed, N to C and A
	 * to N are made, and the nodes show 1, 2 and 3.
	 */
	protected void addToExecutionOrder(IJob job, IObject obj) {

		ITransform oTransformAfter = null;
		ITransform oTransformBefore = null;
		IDiagramNode transformNodeBefore = null;
		IDiagramNode transformNodeAfter = null;
		int iTransformIndex;
		List transforms = job.getControlOrderedTransformsList();
		List transformNodes = getNodes(obj);
		IDiagramNode transformNode = null;
		if (transformNodes != null) {
			transformNode = (IDiagramNode) transformNodes.get(0);
		}
		iTransformIndex = transforms.indexOf(obj);
		transformNode.setNodeOrderVisible(true);
		transformNode.setNodeOrder(iTransformIndex + 1);
		// A transform alone in the list has no neighbours to link; it only shows 1.
		if (transforms.size() == 1)
			return;
		//Get the Transform before the new one; the link from it to the Transform after is replaced by links through the new one

		if (iTransformIndex > 0) {
			oTransformBefore = (ITransform) transforms.get(iTransformIndex - 1);
			List transformNodesBefore = getNodes(oTransformBefore);
			if (transformNodesBefore != null)
				transformNodeBefore = (IDiagramNode) transformNodesBefore.get(0);
		}

		if (transforms.size() > iTransformIndex + 1) {
			oTransformAfter = (ITransform) transforms.get(iTransformIndex + 1);
			List transformNodesAfter = getNodes(oTransformAfter);
			if (transformNodesAfter != null)
				transformNodeAfter = (IDiagramNode) transformNodesAfter.get(0);
			if (transformNodeBefore != null && transformNodeAfter != null)
				removeLink(getLink(transformNodeBefore.getId(), transformNodeAfter.getId()));
			if (getLink(transformNode.getId(), transformNodeAfter.getId()) == null)
				createControlLinkFromExcecutionOrder(transformNode, 0, transformNodeAfter, 0);
		}
		if(transformNodeBefore != null && getLink(transformNodeBefore.getId(), transformNode.getId()) == null)
				createControlLinkFromExcecutionOrder(transformNodeBefore, 0, transformNode, 0);
			// Renumbering runs whether or not a link from the previous node was made.
			refreshExecutionOrder();
	}

	/**
	 * Nodes reached by links leaving output port 0 of node, in link order; the list is empty when
	 * that port has no links. node must not be null.
	 */
	public List getNodesAfter(IDiagramNode node) {
		IDiagramNode nodeAfter;
		IDiagramLink afterLink;
		List afterNodes = new ArrayList(); // nodes After List

		nodeAfter = null;
		afterLink = null;

		// Collect the nodes linked from the first output port
		PFDPort outputPort = node.getOutputPort(0);
		Vector links = outputPort.getFromLinks();
		if (links != null && links.size() >= 1) {
			for (int iLink = 0; iLink < links.size(); iLink++) {
				afterLink = (IDiagramLink) links.get(iLink);
				if(afterLink != null)
					afterNodes.add((IDiagramNode) afterLink.getToNode());
			}
		}
		return afterNodes;
	}

	public List getNodesAfter(IObject obj) {
		List nodes = getNodes(obj);
		IDiagramNode node = null;
		if (nodes != null) {
			node = (IDiagramNode) nodes.get(0);
		}
		return getNodesAfter(node);
	}

	/**
	 * Nodes whose links enter input port 0 of node, in link order.
	 */
	public List getNodesBefore(IDiagramNode node) {
		IDiagramNode nodeBefore;
		IDiagramLink beforeLink;
		List beforeNodes = new ArrayList(); // nodes Before List

		nodeBefore = null;
		beforeLink = null;

		// Collect the nodes linked to the first input port
		PFDPort inputPort = node.getInputPort(0);
		Vector links = inputPort.getToLinks();
		if (links != null && links.size() >= 1) {
			for (int iLink = 0; iLink < links.size(); iLink++) {
				beforeLink = (IDiagramLink) links.get(iLink);
				if(beforeLink != null)
					beforeNodes.add((IDiagramNode) beforeLink.getFromNode());
			}
		}
		return beforeNodes;
	}

	public List getNodesBefore(IObject obj) {
		List nodes = getNodes(obj);
		IDiagramNode node = null;
		if (nodes != null) {
			node = (IDiagramNode) nodes.get(0);
		}
		return getNodesBefore(node);
	}

	/**
	 * Takes obj's node out of the chain of control links. Its number is hidden, and the first link
	 * into input port 0 and the first link out of output port 0 are removed. When both neighbours
	 * exist they are joined by a new control link, and the numbers are redrawn. For example, A to
	 * N to C becomes A to C. obj must have a node.
	 */
	protected void removeFromExecutionOrder(IJob job, IObject obj) {

		IDiagramNode transformNodeAfter;
		IDiagramNode transformNodeBefore;
		IDiagramLink beforeLink;
		IDiagramLink afterLink;

		job.getControlOrderedTransformsList();
		List transformNodes = getNodes(obj);
		IDiagramNode transformNode = null;
		if (transformNodes != null) {
			transformNode = (IDiagramNode) transformNodes.get(0);
		}

		transformNode.setNodeOrderVisible(false);
		transformNode.setNodeOrder(0);

		transformNodeBefore = null;
		beforeLink = null;

		// Get the transform before the removed one and its link to the removed one
		PFDPort inputPort = transformNode.getInputPort(0);
		Vector links = inputPort.getToLinks();
		if (links != null && links.size() >= 1) {
			beforeLink = (IDiagramLink) links.get(0);
		}
		if (beforeLink != null) {
			transformNodeBefore = (IDiagramNode) beforeLink.getFromNode();
		}
		transformNodeAfter = null;


		// Get the transform after the removed one and the link from the removed one to it
		PFDPort outputPort = transformNode.getOutputPort(0);
		Vector afterLinks = outputPort.getFromLinks();
		afterLink = null;
		if (afterLinks != null && afterLinks.size() >= 1) {
			afterLink = (IDiagramLink) afterLinks.get(0);
		}
		if (afterLink != null) {
			transformNodeAfter = (IDiagramNode) afterLink.getToNode();
		}
		if (beforeLink != null)
			removeLink(beforeLink);
		if (afterLink != null)
			removeLink(afterLink);

		if (transformNodeBefore != null && transformNodeAfter != null) {
			createControlLinkFromExcecutionOrder(transformNodeBefore, 0, transformNodeAfter, 0);
		}
		refreshExecutionOrder();
	}

	/**
	 * Takes a link out of a node's parked list and drops the key once the list empties.
	 */
	protected void removeDeletedLink(IDiagramNode node, IDiagramLink link) {

		ArrayList links;
		if (node == null || link == null) {
			return;
		}
		links = (ArrayList) m_mapDeletedLinks.get(node.getId());
		if (links == null || links.indexOf(link) == -1) {
			return;
		}
		links.remove(links.indexOf(link));
		if (links.isEmpty()) {
			m_mapDeletedLinks.remove(node.getId());
		} else {
			m_mapDeletedLinks.put(node.getId(), links);
		}
		return;
	}

	/**
	 * A fresh list of the links recorded for obj, or null when obj has no entry.
	 */
	protected List getLinks(IObject obj) {
		return (ArrayList) getObjectShapes(obj, this.DIAGRAM_LINKS);
	}

	/** Whether the place covers a shown node other than the link's end, or a shown link of the object other than the link. */
	private boolean coversShownShape(Rectangle r, PFDLink link, IObject obj) {

		ArrayList shapes = new ArrayList(m_mapNodes.values());
		if (getLinks(obj) != null) {
			shapes.addAll(getLinks(obj));
		}
		for (int i = 0; i < shapes.size(); i++) {
			PFDPrimitive shape = (PFDPrimitive) shapes.get(i);
			if (shape != link && shape != link.getToNode() && shape.isVisible() && shape.getBounds().intersects(r)) {
				return true;
			}
		}
		return false;
	}

	private IDiagramLink getLink(IObject fromObj, IObject toObj) {
		return getLink(fromObj, toObj, -1, -1);
	}

	/**
	 * A link matches when it is in both objects' lists, its from node belongs to fromObj, and its
	 * port indexes match, with -1 matching any. Direction counts: a link from transform T to data
	 * object D is found by getLink(T, D) but not by getLink(D, T).
	 */
	private IDiagramLink getLink(IObject fromObj, IObject toObj, int fromPortIndex, int toPortIndex) {

		IDiagramLink fromLink;

		ArrayList fromLinks = (ArrayList) getLinks(fromObj);
		if (fromLinks != null) {
			for (int iFromLink = 0; iFromLink < fromLinks.size(); iFromLink++) {
				fromLink = (IDiagramLink) fromLinks.get(iFromLink);
				ArrayList toLinks = (ArrayList) getLinks(toObj);
				if (fromLink != null && toLinks != null) {
					for (int iToLink = 0; iToLink < toLinks.size(); iToLink++) {
						IDiagramLink toLink = (IDiagramLink) toLinks.get(iToLink);
						IDiagramNode fromNode = getNode(fromLink.getFromNodeId());
						getNode(toLink.getToNodeId());
						if (toLink != null
								&& fromNode != null
								&& fromLink.getId().equals(toLink.getId())
								&& fromNode.getObject().equals(fromObj)
								&& (fromPortIndex == -1 || fromLink.getFromNodePortIndex() == fromPortIndex) && (toPortIndex == -1 || fromLink.getToNodePortIndex() == toPortIndex)) {
							return fromLink;
						}
					}
				}
			}
		}
		return null;

	}


	protected IDiagramStickyNote getStickyNote(String id){
		return m_mapStickyNotes.get(id);
	}


	public IDiagramLink getLink(String fromId, String toId) {

		return getLink(fromId, toId, -1, -1);
	}

	//Gets the link between two nodes; a port index of -1 matches any port
	public IDiagramLink getLink(String fromId, String toId, int fromPortIndex, int toPortIndex) {

		// fromId must name a node in the node map whose object has recorded links; only that
		// object's links are searched.
		IDiagramNode node;
		ArrayList lLinks;
		IDiagramLink link;

		node = getNode(fromId);
		lLinks = (ArrayList) getLinks(node.getObject());
		for (int iLink = 0; iLink < lLinks.size(); iLink++) {
			link = (IDiagramLink) lLinks.get(iLink);

			if (link.getFromNodeId().equals(fromId) && link.getToNodeId().endsWith(toId)
					&& (fromPortIndex == -1 || link.getFromNodePortIndex() == fromPortIndex) && (toPortIndex == -1 || link.getToNodePortIndex() == toPortIndex)) {
				return link;
			}
		}
		return null;
	}

	protected IDiagramLink getLink(String id) {

		return (IDiagramLink) m_mapLinks.get(id);
	}

	/**
	 * Records a new link under both end objects and then in the id map; a link already in the id
	 * map is left alone. If the from node is unknown nothing is recorded, and the id map entry is
	 * written only once both nodes resolve.
	 */
	protected void putLink(IDiagramLink link) {
		IDiagramNode nodeFrom;
		IDiagramNode nodeTo;
		if (getLink(link.getId()) == null) {

			nodeFrom = getNode(link.getFromNodeId());
			if (nodeFrom == null) {
				return;
			}
			putObjectShape(nodeFrom.getObject(), link);

			nodeTo = getNode(link.getToNodeId());
			if (nodeTo == null) {
				return;
			}
			putObjectShape(nodeTo.getObject(), link);
			m_mapLinks.put(link.getId(), link);
		}
	}

	/**
	 * The maps are updated before the inherited model adds the link.
	 */
	public void addLink(PFDLink link) {

		putLink((IDiagramLink) link);
		super.addLink(link);

	}

	public void addStickyNote(IDiagramStickyNote note) {

		addStickyNote(note, null);

	}

	/**
	 * Adds a note unless its id is already mapped, recording an undoable edit unless loading; the
	 * location p, when given, is applied after the note becomes a primitive.
	 */
	protected void addStickyNote(IDiagramStickyNote note, Point p) {
		if (m_mapStickyNotes.containsKey(note.getId())) {
			return;
		}
		if(!m_inLoad)
			getJobModel().undoableEditHappened(new AddStickyNoteUndoable(note));
		putStickyNote(note);
		super.addPrimitive((PFDPrimitive) note);
		if (p != null) {
			note.setLocation(p.x, p.y);
		}
	}

	/**
	 * Ignores notes that are not in the map; otherwise it records an undoable edit unless loading,
	 * then removes and parks the note by id.
	 */
	protected void removeStickyNote(IDiagramStickyNote note){
		if(!m_mapStickyNotes.containsKey(note.getId())){
			return;
		}
		if(!m_inLoad)
			getJobModel().undoableEditHappened(new RemoveStickyNoteUndoable(note));
		removeStickyNote(note.getId());
	}

	public DesignTimeJobModel getJobModel() {

		return m_mdlJob;

	}

	public IModel getObjectModel() {
		return m_mdlJob;
	}

	/**
	 * Listeners move from the old job model to the new one. The diagram is rebuilt before
	 * listening starts, so the refresh does not see its own events; like a load, it records no
	 * undoable edits.
	 */
	public void setJobModel(DesignTimeJobModel mdlJob) {

		if(m_mdlJob != null){
			m_mdlJob.removeModelListener(m_lsnrJobModel);
			((WsUndoManager)m_mdlJob.getUndoManager()).removeChangeListener(m_lsnrUndo);
		}
		m_mdlJob = mdlJob;
		if (m_mdlJob != null) {
			// The previous load flag is restored rather than cleared, so a call made during a load
			// leaves it set.
			boolean bInLoad = m_inLoad;
			m_inLoad = true;
			try {
				refresh();
			} finally {
				m_inLoad = bInLoad;
			}
			m_mdlJob.addModelListener(m_lsnrJobModel);
			((WsUndoManager)m_mdlJob.getUndoManager()).addChangeListener(m_lsnrUndo);
		}
	}

	protected boolean getResetModeOnEdit() {
		return m_bResetModeOnEdit;
	}

	/**
	 * Read by JobModelListener, which clears it after resetting the transform modes.
	 */
	protected void setResetModeOnEdit(boolean bResetMode) {

		if (m_bResetModeOnEdit == bResetMode) {
			return;
		}
		m_bResetModeOnEdit = bResetMode;
	}

	/**
	 * bVisible holds the new collapse state. Each primitive diagram node gets its ports forced
	 * visible when not collapsed, and collapsible shapes collapse or expand; work table nodes,
	 * which are not primitives, are not visited.
	 */
	public void setCollapse(boolean bVisible) {

		if (m_bCollapse == bVisible) {
			return;
		}
		m_bCollapse = bVisible;
		for (int iPrimitive = 0; iPrimitive < this.getNumPrimitives(); iPrimitive++) {
			PFDPrimitive prim = this.getPrimitive(iPrimitive);
			if (prim instanceof IDiagramNode)
				((IDiagramNode) prim).setForceShowPorts(!m_bCollapse);
			if (prim instanceof ICollapsibleShape)
				((ICollapsibleShape) prim).setCollapsed(m_bCollapse);
		}

	}

	public void setCleanUpRequired(boolean bCleanUpRequired) {
		m_bCleanUpRequired = bCleanUpRequired;
	}

	public boolean isCleanUpRequired() {
		return m_bCleanUpRequired;
	}

	public boolean isCollapsed() {

		return m_bCollapse;
	}


	/**
	 * Also restarts the count of pasted sticky notes, so the first note of the next paste lands on
	 * this point.
	 */
	public void setDropLocation(Point location) {
		m_dropPt = location;
		m_iInsertIteration = 0;
	}

	/**
	 * Records a location edit when there is a job model. Then, when newLocation is given, it moves
	 * the shape's spot 1 there and copies spot 1 into a diagram node's placement; with a null
	 * newLocation, only the edit is recorded. SetLocationUndoable calls this with the two points
	 * swapped.
	 */
	public void setLocation(IShape node, Point oldLocation, Point newLocation) {
		Point p;
		DesignTimeJobModel jobModel;

		jobModel = getJobModel();

		if (jobModel != null) {
			jobModel.undoableEditHappened(new SetLocationUndoable(node, oldLocation, newLocation));
		}
		if (newLocation != null) {
			node.setSpotLocation(1, newLocation);
			if (node instanceof IDiagramNode) {
				p = new Point();
				node.getSpotLocation(1, p);
				((IDiagramNode) node).getUIPlacement().setXPosition(p.x);
				((IDiagramNode) node).getUIPlacement().setYPosition(p.y);
			}
		}
	}

	/**
	 * Records the edit, then replaces all break points of the link with aNewLocation in order; a
	 * null array leaves the break points as they are.
	 */
	public void setLinkLocations(IDiagramLink link, Point[] aOldLocation, Point[] aNewLocation) {
		DesignTimeJobModel jobModel;

		jobModel = getJobModel();

		if (jobModel != null) {
			jobModel.undoableEditHappened(new SetLinkLocationsUndoable(link, aOldLocation, aNewLocation));
		}
		if (aNewLocation == null) {
			return;
		}
		link.removeAllBreakPoints();
		for (int iLocation = 0; iLocation < aNewLocation.length; iLocation++) {
			link.addBreakPoint(aNewLocation[iLocation]);
		}
	}

	/**
	 * Applies a changed control-order setting to existing shapes. On a data transform node, the
	 * control ports of a side follow it unless that side has a single port that is a control port.
	 * A control link follows it, and stays out of layout, unless either end has a single control
	 * port on the linking side. For example, inputs [control, data] follow the setting, while a
	 * lone control input stays as it is.
	 */
	public void setControlOrderVisible(boolean bVisible) {
		if (m_bControlOrderVisible == bVisible) {
			return;
		}
		m_bControlOrderVisible = bVisible;
		for (int iPrimitive = 0; iPrimitive < this.getNumPrimitives(); iPrimitive++) {
			PFDPrimitive prim = this.getPrimitive(iPrimitive);
			if (prim instanceof IDataTransformNode) {
				int iPort;
				PFDPort port;
				IDataTransformNode node = (IDataTransformNode) prim;
				if (node.getInputPortGroup().getNumPorts() != 1 || !(node.getInputPort(0) instanceof IControlPort)) {
					for (iPort = 0; iPort < node.getInputPortGroup().getNumPorts(); iPort++) {
						port = node.getInputPort(iPort);
						if (port instanceof ControlPort) {
							port.setVisible(m_bControlOrderVisible);
						}
					}
				}
				if (node.getOutputPortGroup().getNumPorts() != 1 || !(node.getOutputPort(0) instanceof IControlPort)) {
					for (iPort = 0; iPort < node.getOutputPortGroup().getNumPorts(); iPort++) {
						port = node.getOutputPort(iPort);
						if (port instanceof ControlPort) {
							port.setVisible(m_bControlOrderVisible);
						}
					}
				}
			} else if (prim instanceof ControlLink) {
				if ((((IDiagramNode) ((ControlLink) prim).getFromNode()).getNumOutputPorts() != 1 || !(((IDiagramNode) ((ControlLink) prim).getFromNode()).getOutputPort(0) instanceof IControlPort))
						&& (((IDiagramNode) ((ControlLink) prim).getToNode()).getNumInputPorts() != 1 || !(((IDiagramNode) ((ControlLink) prim).getToNode()).getInputPort(0) instanceof IControlPort))) {
					prim.setVisible(m_bControlOrderVisible);
					((PFDLink) prim).setLayoutAffected(false);
				}
			}
		}
	}

	public boolean isControlOrderVisible() {
		return m_bControlOrderVisible;
	}

	/**
	 * Builds nodes from the XML, then from job placements not yet drawn, then for transforms and
	 * data objects still without nodes, and finally numbers the execution order. The return value
	 * is the needs-layout flag set by addNodesFromXML, not the results of these steps.
	 */
	private boolean addNodes() {
		addNodesFromXML();
		addDataNodesFromJob();
		createNodesNotExistingInXML();
		refreshExecutionOrder();
		return m_bNoLocation;
	}

	/*
	 *  Removes the UI placements that belong to the given data node from the job.
	 */

	private boolean removeDataNodeUIFromJob(IDataNode node) {
		boolean bRemoved = false;
		IDataObjectPlacements places;
		IUIPlacement UIPlace;
		Map<IDataObject, IDataObjectPlacements> placements = m_mdlJob.getJob().getDataObjectsPlacement();

		places = placements.get((IDataObject) node.getObject());

		if (places == null || places.getUIPlacements() == null)
			return false;

		for(int iNode = 0; iNode < places.getUIPlacements().size(); iNode++){
			UIPlace = (IUIPlacement) places.getUIPlacements().get(iNode);
			if(UIPlace.getNodeId().equals(node.getId())){
				m_mdlJob.getJob().removeDataObjectUIPlacement((IDataObject) node.getObject() , UIPlace);
				bRemoved = true;
			}
		}
		return bRemoved;
	}

	/**
	 * Adds a node, built with its placement, for each data object placement whose node id is not
	 * yet on the diagram; returns whether any node was added.
	 */
	private boolean addDataNodesFromJob() {

		boolean bOneAdded = false;
		IDataObjectPlacements places;
		IUIPlacement UIPlace;
		IDiagramNode node;
		Map<IDataObject, IDataObjectPlacements> placements = m_mdlJob.getJob().getDataObjectsPlacement();

		for(Map.Entry<IDataObject, IDataObjectPlacements> entry : placements.entrySet()){
			places = entry.getValue();

			if (places == null)
				return bOneAdded;

			for(int iNode = 0; iNode < places.getUIPlacements().size(); iNode++){
				UIPlace = (IUIPlacement) places.getUIPlacements().get(iNode);
				node = getNode(UIPlace.getNodeId());

				if(node == null){
					addNode(entry.getKey(), UIPlace);
					bOneAdded = true;
				}
			}
		}
		return bOneAdded;
	}

	/**
	 * Builds nodes from the snapshot XML or, without one, from the job's DiagramXML property.
	 * Parse errors empty the parsed lists, show a dialog and return false. Nodes are registered;
	 * work table nodes are grouped by owning transform node instead of becoming primitives, and
	 * each data transform node then receives its work tables in target order. Returns true when
	 * parsed nodes were added.
	 */
	private boolean addNodesFromXML() {

		String shapes;
		int iNode;
		IDiagramNode node;
		HashMap mapTempWorkTables;
		ArrayList workTables;
		ArrayList aWorkTables;
		ArrayList tempWorkTables;
		IDataTransformNode transNode;
		int iIndex;
		IWorkTableNode workTable;

		shapes = getDiagramXML();
		if (shapes == null) {
			shapes = m_mdlJob.getJob().getUserProperty("DiagramXML");
		}

		// No XML on first open means the nodes will need a layout; XML that is found clears the
		// flag.
		if (shapes == null && getFirstOpen())
			m_bNoLocation = true;

		if (shapes != null) {
			m_bNoLocation = false;
			try {
				/*
				 * Create the Diagram Objects from the XML.
				 */
				DiagramUtil.getObjectsFromXML(shapes, m_lLinks, m_lNodes, m_lStickyNotes, getJobModel());
			} catch (SAXException se) {
				m_lLinks.clear();
				m_lNodes.clear();
				m_lStickyNotes.clear();
				MessageUtil.displayMessage(se.getMessage(), bundle.getString("DiagramModel.ExceptionDialog.ParserException.txt"));
				return false;
			} catch (IOException ioe) {
				m_lLinks.clear();
				m_lNodes.clear();
				m_lStickyNotes.clear();
				MessageUtil.displayMessage(ioe.getMessage(), bundle.getString("DiagramModel.ExceptionDialog.ParserException.txt"));
				return false;
			} catch (ParserConfigurationException pce) {
				m_lLinks.clear();
				m_lNodes.clear();
				m_lStickyNotes.clear();
				MessageUtil.displayMessage(pce.getMessage(), bundle.getString("DiagramModel.ExceptionDialog.ParserException.txt"));
				return false;
			} catch (DiagramParserException dpe){
				m_lLinks.clear();
				m_lNodes.clear();
				m_lStickyNotes.clear();
				MessageUtil.displayMessage(dpe.getMessage(), bundle.getString("DiagramModel.ExceptionDialog.ParserException.txt"));
				return false;
			}
		}
		mapTempWorkTables = new HashMap();
		if (m_lNodes != null && !m_lNodes.isEmpty()) {

			// stop if any node requires a cleanup
			for (iNode = 0; iNode < m_lNodes.size(); iNode++) {
				// A single node needing cleanup stops all XML nodes from being added; the nodes
				// are then built from the job by createNodesNotExistingInXML.
				node = (IDiagramNode) m_lNodes.get(iNode);
				if (node.isCleanUpRequired()) {
					setCleanUpRequired(true);
					return false;
				}
			}

			for (iNode = 0; iNode < m_lNodes.size(); iNode++) {

				node = (IDiagramNode) m_lNodes.get(iNode);
				if (node instanceof IDataTransformNode) {

					if (node.getNumInputPorts() > 1 && node.getInputPort(0) != null && node.getInputPort(0) instanceof IControlPort)
						node.getInputPort(0).setVisible(isControlOrderVisible());

					if (node.getNumOutputPorts() > 1 && node.getOutputPort(0) != null && node.getOutputPort(0) instanceof IControlPort)
						node.getOutputPort(0).setVisible(isControlOrderVisible());
				}

				// add the node to the model
				if (node != null && node.getObject() != null) {

					// Work table nodes are registered but not added as primitives; they are
					// collected per transform node id for the pass below.
					putNode(node.getObject(), node);
					if (node instanceof IWorkTableNode) {
						workTables = (ArrayList) mapTempWorkTables.get(((IWorkTableNode) node).getTransformNodeId());
						if (workTables == null) {
							workTables = new ArrayList();
						} else {
							mapTempWorkTables.remove(((IWorkTableNode) node).getTransformNodeId());
						}
						if (workTables.indexOf(node) == -1) {
							workTables.add(node);
						}
						mapTempWorkTables.put(((IWorkTableNode) node).getTransformNodeId(), workTables);
					} else {
						addPrimitive((PFDAbstractNode) node);
					}
				}

			}
			for (iNode = 0; iNode < m_lNodes.size(); iNode++) {
				if (m_lNodes.get(iNode) instanceof IDataTransformNode) {
					transNode = (IDataTransformNode) m_lNodes.get(iNode);
					tempWorkTables = (ArrayList) mapTempWorkTables.get(transNode.getId());
					if (tempWorkTables != null) {
						// Work tables are slotted by their target table index, and gaps are
						// dropped. For example, with 3 targets and work tables for indexes 2 and
						// 0, the slots [wt0, null, wt2] give positions 0 and 1.
						IWorkTableNode[] orderedWorkTables = new IWorkTableNode[((IDataTransform) transNode.getObject()).getDataTargetsCount()];
						for (int iWorkTable = 0; iWorkTable < tempWorkTables.size(); iWorkTable++) {
							workTable = (IWorkTableNode)tempWorkTables.get(iWorkTable);
							iIndex = ((IDataTransform) transNode.getObject()).getTargetTableIndex((ITable)workTable.getObject());
							orderedWorkTables[iIndex] = workTable;
						}
						aWorkTables = new ArrayList();
						for (int iWorkTable = 0; iWorkTable < orderedWorkTables.length; iWorkTable++) {
							if(orderedWorkTables[iWorkTable] != null)
								aWorkTables.add(orderedWorkTables[iWorkTable]);
						}
						for (int iWorkTable = 0; iWorkTable < aWorkTables.size(); iWorkTable++) {
							transNode.addWorkTable(iWorkTable, (PFDCompositeNode) aWorkTables.get(iWorkTable));
						}
					}
					// Spot 1 is reset to the upper-left point once the work tables are attached.
					transNode.setSpotLocation(1, transNode.getUpperLeftPoint());
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Reconciles the note map with the parsed notes: a parsed note replaces a different instance
	 * mapped under its id, new notes are added, and mapped notes missing from the parsed list are
	 * removed. Adds and removes record undoable edits unless loading. Returns whether any notes
	 * were parsed.
	 */
	private boolean updateStickyNotesFromXML(){
		if(m_lStickyNotes != null && !m_lStickyNotes.isEmpty()){
			IDiagramStickyNote note;
			for(int iNote = 0; iNote < m_lStickyNotes.size(); iNote++){
				note = m_lStickyNotes.get(iNote);
				if(note != null){
					if(m_mapStickyNotes.containsKey(note.getId())) {
						if(m_mapStickyNotes.get(note.getId()) != note) {
							m_mapStickyNotes.put(note.getId(), note);
						}
					}
					// For a note already mapped this returns at once, so a replaced note enters
					// the map but is not made a primitive here; addStickyNotesFromXML adds the
					// primitives.
					addStickyNote(note);
				}
			}
			// iterate over a copy since removing a note changes the map
			for(IDiagramStickyNote mapped : new ArrayList<IDiagramStickyNote>(m_mapStickyNotes.values()))
				if(!m_lStickyNotes.contains(mapped))
					removeStickyNote(mapped);

			return true;
		}
		return false;
	}

	/**
	 * Adds each parsed note as a primitive without touching the map or recording edits; returns
	 * whether any notes were parsed.
	 */
	private boolean addStickyNotesFromXML() {
		int iNote;
		IDiagramStickyNote note;

		if (m_lStickyNotes != null && !m_lStickyNotes.isEmpty()) {

			for (iNote = 0; iNote < m_lStickyNotes.size(); iNote++) {
				note = m_lStickyNotes.get(iNote);
				if (note != null)
					addPrimitive((PFDPrimitive) note);
			}

			return true;
		}
		return false;
	}

	/**
	 * Attaches each parsed link whose ends resolve to nodes and agree with the model: a link into
	 * a data transform must come from one of its sources, and a link out of one must go to one of
	 * its targets. Stored port indexes are used when in range; otherwise the node's adapter
	 * decides whether to reconnect by object. Links to full ports are skipped. Returns whether any
	 * links were parsed.
	 */
	private boolean addLinksFromXML() {

		int iLink;
		IDiagramLink link;
		IDiagramNode nodeFrom;
		IDiagramNode nodeTo;
		PFDPort portOutputFrom;
		PFDPort portInputTo;
		int[] portIndexes;
		int iIndex;

		if (m_lLinks != null && !m_lLinks.isEmpty()) {
			for (iLink = 0; iLink < m_lLinks.size(); iLink++) {
				link = (IDiagramLink) m_lLinks.get(iLink);
				if (link != null) {
					nodeFrom = getNode(link.getFromNodeId());
					nodeTo = getNode(link.getToNodeId());
					if (nodeFrom != null && nodeTo != null) {

						//Only go on if the stored link matches the sources and targets of the transforms
						if (!(nodeTo instanceof IDataTransformNode) || ((IDataTransform) nodeTo.getObject()).getDataSourceList().contains(nodeFrom.getObject())) {
							if (!(nodeFrom instanceof IDataTransformNode) || ((IDataTransform) nodeFrom.getObject()).getDataTargetList().contains(nodeTo.getObject())) {
								portOutputFrom = null;
								portInputTo = null;
								//check the port linked to in the link
								if (link.getFromNodePortIndex() < nodeFrom.getNumOutputPorts()) {
									portOutputFrom = nodeFrom.getOutputPort(link.getFromNodePortIndex());
								} else {
									// An out-of-range stored index, for example 4 on a node with 3
									// output ports, is replaced when the adapter allows it. The
									// port indexes listed for the other end's object are tried in
									// turn, the last one decides the port, and its index is stored
									// on the link; otherwise the link is skipped.
									if (nodeFrom.getAdapter().isValidToConnectOutputOnRedraw(nodeTo.getObject())) {
										portIndexes = ((IDataTransformNode) nodeFrom).getOutputPortIndexes(nodeTo.getObject());
										for (iIndex = 0; iIndex < portIndexes.length; iIndex++) {
											portOutputFrom = nodeFrom.getOutputPort(portIndexes[iIndex]);
											if (portOutputFrom != null) {
												link.setFromNodePortIndex(portIndexes[iIndex]);
											}
										}
									} else {
										continue;
									}
								}
								if (portOutputFrom.getNumLinks() >= portOutputFrom.getMaxNumLinks()) {
									continue;
								}
								if (link.getToNodePortIndex() < nodeTo.getNumInputPorts()) {
									portInputTo = nodeTo.getInputPort(link.getToNodePortIndex());
								} else {
									if (nodeTo.getAdapter().isValidToConnectInputOnRedraw(nodeFrom.getObject())) {
										portIndexes = ((IDataTransformNode) nodeTo).getInputPortIndexes(nodeFrom.getObject());
										for (iIndex = 0; iIndex < portIndexes.length; iIndex++) {
											portInputTo = nodeTo.getInputPort(portIndexes[iIndex]);
											if (portInputTo != null) {
												link.setToNodePortIndex(portIndexes[iIndex]);
											}
										}
									} else {
										continue;
									}
								}
								if (portInputTo != null && portInputTo.getNumLinks() >= portInputTo.getMaxNumLinks()) {
									continue;
								}

								// Validation is switched off while the parsed link takes its
								// ports.
								link.setLinkSupportedValidation(false);
								((PFDLink) link).setFromPort(portOutputFrom);
								((PFDLink) link).setToPort(portInputTo);
								link.setLinkSupportedValidation(true);

								// Control links are hidden with the control-order setting when the
								// from node has other than one input port and the to node has
								// other than one output port.
								if (link instanceof IControlLink && nodeFrom.getNumInputPorts() != 1 && nodeTo.getNumOutputPorts() != 1) {
									((PFDLink) link).setVisible(m_bControlOrderVisible);
									((PFDLink) link).setLayoutAffected(false);
								}

								addLink((PFDLink) link);

								if(nodeFrom.getObject() instanceof IWorkTable && nodeTo instanceof IDataTransformNode) {
									if(getNode(((IWorkTableNode) nodeFrom).getTransformNodeId()) != null) {
										((IDataTransformNode) getNode(((IWorkTableNode) nodeFrom).getTransformNodeId())).updateCollapsedLinks();
									}
								}

								// A link into a work table cannot be dragged or selected.
								if(nodeTo.getObject() instanceof IWorkTable && nodeFrom instanceof IDataTransformNode) {
									((IDataTransformNode) nodeFrom).updateCollapsedLinks();
									((PFDLink) link).setDraggable(false);
									((PFDLink) link).setSelectable(false);
									((IDataTransformNode) nodeFrom).updateCollapsedLinks();
								}

							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Makes nodes for what the job holds but the diagram lacks. Each transform without a node gets
	 * one through acquireNodes, and a data transform shown by one node gets nodes for its sources
	 * and targets. Data objects added this way are put on the job's data object list with events
	 * ignored, so the listener makes no second node. Remaining data objects without a node get
	 * one. Returns true when the job has any transforms or data objects.
	 */
	private boolean createNodesNotExistingInXML() {

		ITransform[] aTransforms;
		ITransform transform;
		ArrayList nodes;
		IDataTransform transformData;
		IDataTransformNode transNode;
		IDataObject[] aSources;
		List sourceNodes;
		int iSource;
		boolean bOneAdded = true;

		aTransforms = m_mdlJob.getJob().getTransforms();
		if(aTransforms.length == 0)
			bOneAdded = false;

		for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
			transform = aTransforms[iTransform];
			nodes = (ArrayList) acquireNodes(transform);
			if (nodes != null && nodes.size() == 1 && nodes.get(0) instanceof IDataTransformNode) {
				transformData = (IDataTransform) aTransforms[iTransform];
				transNode = (IDataTransformNode) nodes.get(0);
				transNode.refresh(); // ensure that the node displays the proper number of inputs and outputs
				aSources = transformData.getDataSources();
				for (iSource = 0; iSource < aSources.length; iSource++) {
					sourceNodes = getNodes(aSources[iSource]);
					if (sourceNodes == null && !(aSources[iSource] instanceof IWorkTable)) {
						IDiagramNode node = addNode(aSources[iSource]);
						if(node != null) {
							if (!m_mdlJob.getJob().getDataObjectsList().contains(aSources[iSource])) {
								boolean bSaveIgnore = m_bIgnoreEvents;
								m_bIgnoreEvents = true;
								m_mdlJob.getJob().getDataObjectsList().add(aSources[iSource]);
								m_bIgnoreEvents = bSaveIgnore;
							}
						}
					}
				}
				updateTransformTargets(transNode, transformData);

			}
		}
		IDataObject[] aDataObjects = m_mdlJob.getJob().getDataObjects();
		if(!bOneAdded && aDataObjects.length > 0)
			bOneAdded = true;
		for (int iDataObject = 0; iDataObject < aDataObjects.length; iDataObject++) {
			IDataObject dataObject = aDataObjects[iDataObject];

			List nodes2 = getNodes(dataObject);

			if (nodes2 == null) {

				addNode(dataObject);

			}

		}
		return bOneAdded;
	}

	/**
	 * Gives each target of a data transform that has no node a new one. A work table node is tied
	 * to the transform node and attached inside it; any other target is put on the job's data
	 * object list with events ignored.
	 */
	private void updateTransformTargets(IDataTransformNode transNode, IDataTransform transformData) {

		if (transNode == null || transformData == null) {
			return;
		}
		IDataObject[] aTargets;
		List targetNodes;
		IDiagramNode node;
		boolean bSaveIgnore;

		transNode.refresh(); // ensure that the node displays the proper number of inputs and outputs
		aTargets = transformData.getDataTargets();
		for (int iTarget = 0; iTarget < aTargets.length; iTarget++) {
			targetNodes = getNodes(aTargets[iTarget]);
			if (targetNodes == null) {
				node = addNode(aTargets[iTarget]);
				if (node != null && node instanceof IWorkTableNode) {
					((IWorkTableNode) node).setTransformNodeId(transNode.getId());
					transNode.addWorkTable((PFDCompositeNode) node);
				} else {
					if (node != null && !m_mdlJob.getJob().getDataObjectsList().contains(aTargets[iTarget])) {
						bSaveIgnore = m_bIgnoreEvents;
						m_bIgnoreEvents = true;
						m_mdlJob.getJob().getDataObjectsList().add(aTargets[iTarget]);
						m_bIgnoreEvents = bSaveIgnore;
					}
				}
			}
		}
	}

	/**
	 * XML links come first, so parsed links take their ports before missing links are made.
	 */
	private void addLinks() {
		addLinksFromXML();
		createLinksNotExistingInXML();
	}

	/**
	 * Applies job model events to the diagram by event type; the handlers run only while events
	 * are not ignored.
	 */
	private class JobModelListener implements IModelListener {

		public void modelChanged(ModelEvent ev) {

			String sType;
			IObject obj;
			IDiagramNode node;
			int iNode;
			ArrayList nodes;
			Object data;
			Object addData;
			int toPortIndex;
			int fromPortIndex;
			IWorkTable tbl;
			IDataTransform consumers[];
			int iConsumer;
			boolean bLayout = false;
			IDiagramLink link;
			IDataTransformNode transNode;
			ArrayList transNodes;

			// The mode reset runs before the ignore check, so even a muted event clears the flag.
			if (m_bResetModeOnEdit) {
				m_bResetModeOnEdit = false;
				setModeOnTransformNodes(0);
			}
			if (getIgnoreEvents()) {
				return;
			}
			sType = ev.getType();
			obj = ev.getModelObject();

			data = ev.getData();
			addData = ev.getAdditionalData();
			// Unknown changes rebuild the whole diagram. Except on first open, a snapshot of the
			// current diagram is taken first, so the rebuild keeps the shapes as drawn. Change
			// 1000 is fired when the rebuild reports that a layout is needed.
			if ("ModelController:UnknownChanges".equals(sType)) {
				if (!getFirstOpen()) {
					setDiagramXML(createDiagramXML());
				}
				bLayout = refresh();
				setFirstOpen(false);
				if (bLayout) {
					fireModelChange(1000, null, null);
				}
			} else if ("ModelController:ItemsPasted".equals(sType)) {
				// A paste is handled only when a drop point is set and the event carries a paste
				// container.
				if (m_dropPt != null && ev.getData() instanceof PasteItemsContainer) {
					PasteItemsContainer pasteContainer = (PasteItemsContainer)ev.getData();
					List<PasteItem> lst = pasteContainer.getSortedPasteItems();

					Map<PasteItem, IDiagramNode> pasteMap = new HashMap<PasteItem, IDiagramNode>(lst.size());

					// add the data objects first
					for (PasteItem item : lst) {
						// Data objects go first. One new to the job joins its list and gets its
						// node from the listener; one already listed gets another node, which
						// becomes its active node.
						if (item.getObject() instanceof IDataObject) {
							if (!getJobModel().getJob().getDataObjectsList().contains(item.getObject())) {
								getJobModel().getJob().getDataObjectsList().add((IDataObject) item.getObject());
							}
							else {
								IObject pastedItem = ((IObject) item.getObject());
								IDiagramNode node2 = addNode(pastedItem);
								if (node2 != null) {
									((IDataObject) pastedItem).setChangedNodeId(node2.getId());
								}
							}
						}
					}

					// add all the other non data objects / sticky notes to the diagram
					for (PasteItem item : lst) {
						// Other objects get nodes, and pasted data transforms also get nodes for
						// their targets; sticky notes are placed along the flow from the drop
						// point.
						if (!(item.getObject() instanceof IDataObject) && !(item.getObject() instanceof IDiagramStickyNote)) {
							IObject pastedItem = ((IObject) item.getObject());
							IDiagramNode node2 = addNode(pastedItem);
							if (node2 != null) {
							 	pasteMap.put(item, node2);

								// update the work tables for the pasted transforms
								if (pastedItem instanceof IDataTransform && node2 instanceof IDataTransformNode) {
									updateTransformTargets((IDataTransformNode) node2, (IDataTransform) pastedItem);
								}
							}
						}
						else {
							if (item.getObject() instanceof IDiagramStickyNote) {
							    // Each note after the first moves the drop point one step: 345
							    // along x for a right flow or 195 along y otherwise, or 175 and
							    // 100 when collapsed.
							    if (m_iInsertIteration > 0) {
							    	if (isCollapsed()) {
							    		if (getFlowDirection().equals(FLOW_DIRECTION_RIGHT)) {
							    			m_dropPt.x = m_dropPt.x + 175;
							    		}
							    		else {
							    			m_dropPt.y = m_dropPt.y + 100;
							    		}
							    	}
							    	else {
							    		if (getFlowDirection().equals(FLOW_DIRECTION_RIGHT)) {
							    			m_dropPt.x = m_dropPt.x + 345;
							    		}
							    		else {
							    			m_dropPt.y = m_dropPt.y + 195;
							    		}
							    	}
							    }
							    m_iInsertIteration++;
								IDiagramStickyNote note = (IDiagramStickyNote) item.getObject();
								addStickyNote(note, m_dropPt);
							}
						}
					}

					// Pasted items not yet mapped are mapped to a node of their object; with
					// several nodes, the last one wins.
					for (PasteItem item : pasteContainer.getPastedItems()) {
						if (!pasteMap.containsKey(item) && item.getObject() instanceof IObject) {
							List l = getNodes((IObject) item.getObject());
							for (int i = 0; i < l.size(); i++ ) {
								pasteMap.put(item, (IDiagramNode) l.get(i));
							}
						}
					}
					if (!pasteMap.isEmpty()) {
						// Nodes are placed in the comparator's order, one step apart along the
						// flow from the current drop point. For example, an expanded right flow
						// from (100, 50), with no notes moving the point first, puts them at x
						// 100, 445 and 790. Each placement updates the node's UI placement from
						// spot 1 and records an undoable add.
						PasteItemLocationComparator pvc = new PasteItemLocationComparator(!FLOW_DIRECTION_RIGHT.equals(getFlowDirection()));
						TreeSet<PasteItem> sortedPvc = new TreeSet<PasteItem>(pvc);
						sortedPvc.addAll(pasteMap.keySet());


						boolean isFirst = true;
						for (PasteItem item : sortedPvc) {
							IDiagramNode node2 = pasteMap.get(item);
							if (!isFirst){

								if (isCollapsed()) {
						    		if (getFlowDirection().equals(FLOW_DIRECTION_RIGHT)) {
						    			m_dropPt.x = m_dropPt.x + 175;
						    		}
						    		else {
						    			m_dropPt.y = m_dropPt.y + 100;
						    		}
						    	}
						    	else {
						    		if (getFlowDirection().equals(FLOW_DIRECTION_RIGHT)) {
						    			m_dropPt.x = m_dropPt.x + 345;
						    		}
						    		else {
						    			m_dropPt.y = m_dropPt.y + 195;
						    		}
						    	}
							}
							isFirst = false;
							node2.setLocation(m_dropPt.x, m_dropPt.y);

							if (node2 instanceof IDataNode && node2.getUIPlacement() == null) {
								((IDataNode) node2).setUIPlacement(m_mdlJob);
							}

							Point p = new Point();
							node2.getSpotLocation(1, p);
							node2.getUIPlacement().setXPosition(p.x);
							node2.getUIPlacement().setYPosition(p.y);
							getJobModel().undoableEditHappened(new AddDataObjectUndoable(node2, m_dropPt));
						}
					}
					// Links implied by the job among the pasted objects are made last, once the
					// nodes are placed.
					createLinksNotExistingInXML();
				}

			} else if ("ModelController:ComplexOperationComplete".equals(sType)) {

				// Change 1000 is fired once if any node of the object reports that its adapter
				// needs a layout.
				nodes = (ArrayList) getNodes(obj);
				if (nodes != null) {
					for (iNode = 0; iNode < nodes.size(); iNode++) {
						node = (IDiagramNode) nodes.get(iNode);
						if (node.getAdapter().isLayoutRequired()) {
							fireModelChange(1000, null, null);
							break;
						}
					}
				}
			} else if (obj instanceof IJob && sType.equals("NotesContainer:PrivateNoteChanged")) {
				refreshNodes(obj);
			} else if (obj instanceof IDataObject || obj instanceof ITransform) {
				node = null;

				// A new target: a work table gets a node tied to the transform's first node, or
				// drawn on its own when the transform has none. Then the link from the port named
				// by the additional data, with -1 meaning any, is made if missing.
				if (sType.equals("DataTransform.DataTargetAdded")) {

					transNode = null;

					if (data instanceof IWorkTable) {
						transNodes = (ArrayList) getNodes(obj);
						node = addNode((IObject) ev.getData());
						if (node != null) {
							if (transNodes != null && transNodes.size() > 0) {
								transNode = (IDataTransformNode) transNodes.get(0);
								((IWorkTableNode) node).setTransformNodeId(transNode.getId());
								transNode.addWorkTable((PFDCompositeNode) node);
							} else {
								addPrimitive((PFDAbstractNode) node);
							}
						}
					}
					fromPortIndex = -1;
					if (addData instanceof Integer) {
						fromPortIndex = ((Integer) addData).intValue();
					}
					link = getLink(obj, (IObject) data, fromPortIndex, -1);
					if (link == null) {
					    PFDLink newLink = createLink(obj, (IObject) data, fromPortIndex, -1);
					    // A new target node lands at the last click, which opened the transform's
					    // properties. Standing on the transform, it moves one step along the flow, as
					    // pasted nodes do, then across the flow past the shown nodes and the
					    // transform's links that it would cover.
					    if (newLink != null && !(data instanceof IWorkTable) && newLink.getToNode().getBounds().intersects(newLink.getFromNode().getBounds())) {
					        // For example, in an expanded right flow with the transform spot at
					        // (200, 100) and a target of 80 by 60, the box starts at (545, 100)
					        // and moves down 80 at a time while it covers a shown shape.
					        boolean bRight = getFlowDirection().equals(FLOW_DIRECTION_RIGHT);
					        Rectangle r = newLink.getToNode().getBounds();
					        r.setLocation(newLink.getFromNode().getSpotLocation(1, null));
					        r.translate(bRight ? (isCollapsed() ? 175 : 345) : 0, bRight ? 0 : (isCollapsed() ? 100 : 195));
					        while (coversShownShape(r, newLink, obj)) {
					            r.translate(bRight ? 0 : r.width + 20, bRight ? r.height + 20 : 0);
					        }
					        // setLocation records the move as undoable and updates the node's
					        // placement.
					        setLocation((IShape) newLink.getToNode(), newLink.getToNode().getSpotLocation(1, null), r.getLocation());
					    }
					}
					refreshNodes((IObject) data);
					if (transNode != null) {
						transNode.updateCollapsedLinks();
					}
				} else if (sType.equals("DataTransform.DataSourceAdded")) {
					// The link into the transform's port named by the additional data, with -1
					// meaning any, is made if missing.
					toPortIndex = -1;
					if (addData instanceof Integer) {
						toPortIndex = ((Integer) addData).intValue();
					}
					link = getLink((IObject) data, obj, -1, toPortIndex);
					if (link == null) {
						createLink((IObject) data, obj, -1, toPortIndex);
					}
					refreshNodes((IObject) data);
				} else if (sType.equals("DataTransform.InputAdded") || sType.equals("DataTransform.InputRemoved") || sType.equals("DataTransform.OutputAdded") || sType.equals("DataTransform.OutputRemoved") || sType.equals("DataTransform.OutputUpdated") || sType.equals("DataTransform.InputUpdated")) {
					// Port changes refresh the transform's nodes from the event.
					refreshNodes(obj, ev);
				} else if ("DataTransform.DataSourceRemoved".equals(sType)) {
					// The removed link's from node becomes the data object's active node, so
					// re-adding the source by object reconnects that same node through createLink.
					toPortIndex = -1;
					if (addData instanceof Integer) {
						toPortIndex = ((Integer) addData).intValue();
					}
					link = removeLink((IObject) data, obj, -1, toPortIndex);
					if (link != null) {
						((IDataObject)data).setChangedNodeId(link.getFromNodeId());
					}
				} else if ("DataTransform.DataTargetRemoved".equals(sType)) {
					// As above, the removed link's to node becomes the active node. A work table
					// is also dropped as a source from its consumers, and its nodes are removed.
					// The early return, taken when the transform has no nodes, skips the closing
					// refresh.
					fromPortIndex = -1;
					if (addData instanceof Integer) {
						fromPortIndex = ((Integer) addData).intValue();
					}
					link = removeLink(obj, (IObject) data, fromPortIndex, -1);
					if (link != null) {
						((IDataObject)data).setChangedNodeId(link.getToNodeId());
					}
					if (data instanceof IWorkTable) { // if it is a work table, remove it from its consumers as well
						if (getNodes(obj) == null) {
							return;
						}
						tbl = (IWorkTable) data;
						consumers = tbl.getConsumerTransforms();
						for (iConsumer = 0; iConsumer < consumers.length; iConsumer++) {
							consumers[iConsumer].removeDataSource(tbl);
						}
						removeNodes((IWorkTable) data);
					}
				}
				// Apart from that early return, data object and transform events end with a full
				// refresh of obj's nodes.
				refreshNodes(obj);
			} else if (obj == m_mdlJob.getJob()) {
				// Adds go through acquireNodes, so a data object already on the diagram gets
				// another node; each returned node refreshes.
				if (sType.equals("Job:TransformAdded") || sType.equals("Job:DataObjectAdded")) {
					nodes = (ArrayList) acquireNodes((IObject) ev.getData());
					if (nodes != null) {
						for (iNode = 0; iNode < nodes.size(); iNode++) {
							node = (IDiagramNode) nodes.get(iNode);
							if (node != null) {
								node.refresh();
							}
						}
					}
				} else if ("DataTransform.DataTargetRemoved".equals(sType) || "DataTransform.DataSourceRemoved".equals(sType) || sType.equals("Job:TransformRemoved")) {
					// These removal types, arriving on the job itself, remove the nodes of the
					// removed object, subject to the active-node rule in removeNodes.
					removeNodes((IObject) data);
				} else if(sType.equals("Job:TransformAddedToExecutionOrder")) {
					// Execution-order changes relink the chain of control links and renumber it.
					addToExecutionOrder((IJob) obj, (IObject) data);
				} else if(sType.equals("Job:TransformRemovedFromExecutionOrder")) {
					removeFromExecutionOrder((IJob) obj, (IObject) data);
				} else if(sType.equals("Job:DataObjectRemoved")) {
					removeNodes((IObject) data);
				}

			}
		}
	}

	/**
	 * Once the undo manager can neither undo nor redo, the parked shapes are dropped.
	 */
	private class UndoManagerListener implements ChangeListener {

		public void stateChanged(ChangeEvent ev) {

			if (!getJobModel().getUndoManager().canUndoOrRedo()) {
				clearDeletedLists();
			}
		}
	}

	/**
	 * Location edit recorded by setLocation. Undo moves the shape back and makes a data node the
	 * active node of its data object, so later links made by object use that node.
	 */
	private class SetLocationUndoable extends AbstractUndoableEdit {

		private IShape m_node;
		private Point m_pOldLocation;
		private Point m_pNewLocation;

		public SetLocationUndoable(IShape node, Point pOldLocation, Point pNewLocation) {

			m_node = node;
			m_pOldLocation = pOldLocation;
			m_pNewLocation = pNewLocation;
		}

		public void undo() {
			super.undo();
			setLocation(m_node, m_pNewLocation, m_pOldLocation);
			if (m_node instanceof IDataNode) {
				((IDataObject)((IDataNode)m_node).getObject()).setChangedNodeId(((IDataNode)m_node).getId());
			}
		}

		public void redo() {
			super.redo();
			setLocation(m_node, m_pOldLocation, m_pNewLocation);
		}
	}

	/**
	 * Break point edit recorded by setLinkLocations; undo and redo replay it with the two arrays
	 * swapped.
	 */
	private class SetLinkLocationsUndoable extends AbstractUndoableEdit {

		private IDiagramLink m_link;
		private Point[] m_aOldLinkLocation;
		private Point[] m_aNewLinkLocation;

		public SetLinkLocationsUndoable(IDiagramLink link, Point[] aOldLinkLocation, Point[] aNewLinkLocation) {
			m_link = link;
			m_aOldLinkLocation = aOldLinkLocation;
			m_aNewLinkLocation = aNewLinkLocation;
		}

		public void undo() {
			super.undo();
			setLinkLocations(m_link, m_aNewLinkLocation, m_aOldLinkLocation);
		}

		public void redo() {
			super.redo();
			setLinkLocations(m_link, m_aOldLinkLocation, m_aNewLinkLocation);
		}
	}

	/**
	 * Undo of a node add removes the node, which parks it and, for a data node, drops its UI
	 * placements from the job. Redo draws it again, puts its placement back on the job and
	 * registers it in the maps.
	 */
	private class AddDataObjectUndoable extends AbstractUndoableEdit {

		private IDiagramNode m_node;
		private Point m_location;

		public AddDataObjectUndoable(IDiagramNode node, Point location) {
			m_node = node;
			m_location = location;
		}

		public void
		undo() {
			super.undo();
			removeNode(m_node.getId());
		}

		public void redo() {
			super.redo();
			addPrimitive((PFDAbstractNode) m_node);
			if (m_node.getObject() instanceof IDataObject) {
				getJobModel().getJob().addUIPlacemnentToJob((IDataObject) m_node.getObject(), m_node.getUIPlacement());
			}
			putNode(m_node.getObject(), m_node);
		}
	}

	/**
	 * Sets the given mode on the first node of each transform that has one, and puts its run and
	 * validate status to 0.
	 */
	public void setModeOnTransformNodes(int eMode) {

		ITransform[] aTransforms;
		List lNodes;
		ITransformNode node;

		aTransforms = m_mdlJob.getJob().getTransforms();
		for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
			lNodes = getNodes(aTransforms[iTransform]);
			if (lNodes != null && !lNodes.isEmpty()) {
				node = (ITransformNode) lNodes.get(0);
				node.setMode(eMode);
				node.setRunStatus(0);
				node.setValidateStatus(0);
			}
		}
	}

	/**
	 * Adapter of obj's first node, or null when obj has no node.
	 */
	public IDiagramNodeAdapter getAdapter(IObject obj) {
		List lNodes;

		lNodes = getNodes(obj);
		if (lNodes != null && !lNodes.isEmpty()) {
			return ((IDiagramNode) lNodes.get(0)).getAdapter();
		}
		return null;
	}

	private class cPropertyChanged implements PropertyChangeListener {

		/**
		 * On a change of the default application server, the job takes the model for the new
		 * default as its execution server, and the nodes in the node map refresh.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String sProperty;

			sProperty = evt.getPropertyName();
			if ("AppServer.Default".equals(sProperty)) {
				if (m_mdlJob != null && m_mdlJob.getJob() != null) {
					m_mdlJob.getJob().setExecutionServer(ModelUIUtilities.acquireModelForDefaultSASAppServer(m_mdlJob));
				}
				refreshAllNodes();
			}
		}
	}

	/**
	 * Undo removes the note and redo adds it back at its current location; both go through the
	 * methods that record edits unless loading.
	 */
	private class AddStickyNoteUndoable extends AbstractUndoableEdit {

		private IDiagramStickyNote m_stickyNote;

		public AddStickyNoteUndoable(IDiagramStickyNote stickyNote) {
			m_stickyNote = stickyNote;
		}

		public void
			undo() {
			super.undo();
				removeStickyNote(m_stickyNote);
		}

		public void redo() {
			super.redo();
			addStickyNote(m_stickyNote, m_stickyNote.getLocation());
		}
	}

	/**
	 * Mirror of AddStickyNoteUndoable: undo adds the note back at its current location, and redo
	 * removes it.
	 */
	private class RemoveStickyNoteUndoable extends AbstractUndoableEdit {

		private IDiagramStickyNote m_stickyNote;

		public RemoveStickyNoteUndoable(IDiagramStickyNote stickyNote) {
			m_stickyNote = stickyNote;
		}

		public void
			undo() {
				super.undo();
				addStickyNote(m_stickyNote, m_stickyNote.getLocation());
		}

		public void redo() {
			super.redo();
			removeStickyNote(m_stickyNote);
		}
	}

}
