package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Model behind a node of the process flow diagram. It keeps the FQID of the metadata object the
 * node stands for, the job being edited and the view node that draws it, and holds the metadata
 * helpers the node models share: finding the steps around a step, removing feature maps and step
 * precedences, and telling where on the diagram something was dropped.
 */
public class WAPFDNodeModel
{
	/** Logical drop locations returned by getintLogicalLocation. */
	public static final int LOCATION_NONE = 0;
	public static final int LOCATION_NODE = 1;
	public static final int LOCATION_LINK = 2;
	public static final int LOCATION_OTHER = 3;
	public static final int LOCATION_TEMPLATE = 4;

	/**
	 * Handed to the store when a feature map is removed; removeSP passes null for a step
	 * precedence instead.
	 */
	private static final String FEATUREMAP_REMOVE_TEMPLATE = "<FeatureMap><Properties></Properties></FeatureMap>"; //$NON-NLS-1$

	/** Panel that shows this node */
	protected PFDPanel m_parentPanel = null;

	/** The job the panel edits */
	protected CMetadata m_activeJob = null;

	/** FQID of the metadata object of this node */
	protected String m_objectID = null;

	/** Node that draws this model */
	protected WAPFDNodeInterface m_viewNode = null;

	/**
	 * A model built for an existing object is entered in the panel's lookup under the object's
	 * FQID; a model built without one is entered once its object has been made.
	 */
	public WAPFDNodeModel(PFDPanel parentPanel, CMetadata object)
	{
		m_parentPanel = parentPanel;
		// Without a panel the model has no job, so getMetadataObject() returns null, and the model
		// is not entered in any lookup.
		if (parentPanel != null)
			m_activeJob = parentPanel.getActiveJob();
		if (object != null)
		{
			try
			{
				m_objectID = object.getFQID();
				if (parentPanel != null)
					parentPanel.addNodeModelToHashmap(m_objectID, this);
			}
			catch (RemoteException re)
			{
				// On failure m_objectID stays null, so the model is left out of the lookup and
				// reads no object.
				Workspace.handleRemoteException(re);
			}
		}
	}

	public WAPFDNodeInterface getViewNode()
	{
		return m_viewNode;
	}

	/** Enters this model in the panel's lookup under the object's FQID. */
	public void addNodeModelToHashmap(CMetadata object) throws RemoteException
	{
		m_objectID = object.getFQID();
		// Unlike the constructor, this needs a panel; with none it throws a NullPointerException.
		m_parentPanel.addNodeModelToHashmap(m_objectID, this);
	}

	/**
	 * @return the node's object as held in the active job's store, or null when the model has
	 *         been disposed or the object is not found
	 */
	public CMetadata getMetadataObject()
	{
		// This is null after dispose, or when the model was built without a panel.
		if (m_activeJob == null)
			return null;
		try
		{
			return getMetadataObject(m_activeJob.getObjectStore());
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		return null;
	}

	/** @return the node's object as held in the given store */
	public CMetadata getMetadataObject(MdObjectStore store)
	{
		// There is no ID yet when the model was built without an object and none has been entered
		// since.
		if (store == null || m_objectID == null)
			return null;
		try
		{
			return store.getObject(m_objectID);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		return null;
	}

	/** @return the node's object as held in the store of the given object */
	public CMetadata getMetadataObject(CMetadata object)
	{
		try
		{
			// object must not be null, and its own store is searched, not the active job's.
			return getMetadataObject(object.getObjectStore());
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		return null;
	}

	/**
	 * Called when the store gives the objects new IDs, for example after a save.
	 */
	public void updateIDs(String oldID, String newID)
	{
		// Every model may be told of every change, but only the one holding oldID takes the new
		// ID.
		if (m_objectID != null && m_objectID.equals(oldID))
			m_objectID = newID;
	}

	/**
	 * Registers the owning view with the object, so that the view hears of the object's changes.
	 */
	public void updateObjectWithOMAView(CMetadata object, WorkspaceOMAView view) throws MdException, RemoteException
	{
		if (object == null || view == null)
			return;
		List views = object.getViewList();
		// The contains check keeps repeated calls from registering the view twice.
		if (!views.contains(view))
			views.add(view);
	}

	/**
	 * Tells what a drop landed on: 0 for empty space or this node itself, 1 for another node,
	 * 2 for a link, 4 for a template and 3 for anything else.
	 */
	public int getintLogicalLocation(PFDPrimitive primitive)
	{
		// Checked first, so dropping a node back on itself counts as empty space. The template
		// test comes before the node test, so a template gets 4 even if it is also a node.
		if (primitive == null || primitive == m_viewNode)
			return LOCATION_NONE;
		if (primitive instanceof WAPFDTemplateNode)
			return LOCATION_TEMPLATE;
		if (primitive instanceof WAPFDLink)
			return LOCATION_LINK;
		if (primitive instanceof WAPFDNodeInterface)
			return LOCATION_NODE;
		return LOCATION_OTHER;
	}

	/**
	 * Applies a drop of this node's object. Only placing it on empty space is accepted here;
	 * node models that take drops on other objects override this.
	 */
	public void handleLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects) throws MdException, RemoteException, PFDException
	{
		if (getintLogicalLocation(primLogicalLocation) != LOCATION_NONE)
		{
			// The diagram is refreshed before the drop is refused with an exception.
			m_parentPanel.updateView();
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt"); //$NON-NLS-1$
		}
	}

	/**
	 * Removes the node from the diagram. The object is listed as affected; models whose objects
	 * belong to the job remove them as well.
	 */
	public void delete(ArrayList affectedObjects) throws MdException, RemoteException, PFDException
	{
		CMetadata object = getMetadataObject();
		// The object is listed before the view node goes; when affectedObjects is null, nothing is
		// listed.
		if (object != null && affectedObjects != null)
			affectedObjects.add(object);
		// This needs the view node, so after removeNode or dispose it throws a
		// NullPointerException.
		m_viewNode.deleteNode();
	}

	/** Called when another node's deletion has already dealt with the metadata. */
	public void deleteFromOtherNode(ArrayList affectedObjects) throws MdException, RemoteException, PFDException
	{
		m_viewNode.deleteNode();
	}

	/**
	 * Undoes the metadata connection to the given node. A plain node holds no such connection;
	 * table and transform models override this.
	 */
	public void disconnectFromNode(WAPFDNode fromNode, ArrayList affectedObjects) throws MdException, RemoteException, PFDException
	{
		// nothing is held between this node and fromNode
	}

	/** The view node is leaving the diagram: drop it and this model's lookup entry. */
	public void removeNode()
	{
		if (m_parentPanel != null && m_objectID != null)
			m_parentPanel.removeNode(m_objectID);
		// The ID is kept, so the model can still read its object; only the view and the lookup
		// entry are dropped.
		m_viewNode = null;
	}

	/** Releases the panel, job and view; the model cannot be used afterwards. */
	public void dispose()
	{
		m_viewNode = null;
		m_activeJob = null;
		m_parentPanel = null;
	}

	public void properties() throws MdException, RemoteException
	{
		showProperties();
	}

	/**
	 * Shows the property view of the object. The view edits a copy held in a new store, so the
	 * job's own store stays unchanged until that copy is saved.
	 */
	public void showProperties()
	{
		try
		{
			CMetadata iObj = getMetadataObject();
			if (iObj == null)
				return;
			MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();
			CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject(newStore, null, iObj);
			m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(newObject, "com.ralnoro.wadmin.visuals.", "View").getFrame()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	/** @return true when the table with this FQID is written by a loader of the active job */
	public boolean isOutputTable(String strFQID) throws MdException, RemoteException
	{
		// The active job must be a Job, or the cast fails.
		return WAPFDTableNodeModel.isOutputTable((Job) m_activeJob, strFQID);
	}

	// ---------- steps ----------

	/** @return the transform class named by the step's "Class" property, or null */
	public static String getClassName(TransformationStep step) throws MdException, RemoteException
	{
		if (step == null)
			return null;
		AssociationList properties = step.getProperties();
		for (int i = 0; i < properties.size(); i++)
		{
			Property prop = (Property) properties.get(i);
			// The first property named exactly "Class" wins, and the name is compared
			// case-sensitively.
			if ("Class".equals(prop.getPropertyName())) //$NON-NLS-1$
				return prop.getDefaultValue();
		}
		return null;
	}

	/** @return the registered transform plugin of the step, or null */
	public TransformInterface getTransformFromStep(TransformationStep step) throws MdException, RemoteException
	{
		String classname = getClassName(step);
		if (classname == null)
			return null;
		return TransformManager.getInstance().getTransform(classname);
	}

	/** A data step carries a classifier map; compute and control steps carry none. */
	protected static boolean isDataStep(TransformationStep step) throws MdException, RemoteException
	{
		AssociationList transformations = step.getTransformations(false);
		// Only the step's first transformation decides.
		return !transformations.isEmpty() && transformations.get(0) instanceof ClassifierMap;
	}

	/** @return the step that runs right after the given one, or null */
	public TransformationStep findNextStep(TransformationStep step) throws MdException, RemoteException
	{
		// A step is the predecessor of the precedences in its predecessor dependencies.
		AssociationList deps = step.getPredecessorDependencies(false);
		// With several precedences or several successors, only the first successor found is
		// returned.
		for (int i = 0; i < deps.size(); i++)
		{
			AssociationList successors = ((StepPrecedence) deps.get(i)).getSuccessors(false);
			if (!successors.isEmpty())
				return (TransformationStep) successors.get(0);
		}
		return null;
	}

	/** @return the step that runs right before the given one, or null */
	public TransformationStep findPreviousStep(TransformationStep step) throws MdException, RemoteException
	{
		// This mirrors findNextStep: a step is a successor of its successor dependencies.
		AssociationList deps = step.getSuccessorDependencies(false);
		for (int i = 0; i < deps.size(); i++)
		{
			AssociationList predecessors = ((StepPrecedence) deps.get(i)).getPredecessors(false);
			if (!predecessors.isEmpty())
				return (TransformationStep) predecessors.get(0);
		}
		return null;
	}

	/** @return the given step when it is a data step, else the first data step after it */
	public TransformationStep findNextDataStep(TransformationStep step) throws MdException, RemoteException
	{
		return findNextDataStep(step, false);
	}

	/**
	 * @param fSkipThisStep true to start the search after the given step
	 * @return the first data step at or after the given step, or null
	 */
	public TransformationStep findNextDataStep(TransformationStep step, boolean fSkipThisStep) throws MdException, RemoteException
	{
		// With fSkipThisStep the given step is not tested, even if it is a data step.
		TransformationStep current = fSkipThisStep ? findNextStep(step) : step;
		List visited = new ArrayList();
		// Steps are remembered by FQID, so a loop of precedences ends the walk with null. For A,
		// B, A with no data step, the search stops when A comes round again.
		while (current != null && !visited.contains(current.getFQID()))
		{
			if (isDataStep(current))
				return current;
			visited.add(current.getFQID());
			current = findNextStep(current);
		}
		return null;
	}

	/** @return the given step when it is a data step, else the first data step before it */
	public TransformationStep findPreviousDataStep(TransformationStep step) throws MdException, RemoteException
	{
		TransformationStep current = step;
		List visited = new ArrayList();
		while (current != null && !visited.contains(current.getFQID()))
		{
			if (isDataStep(current))
				return current;
			visited.add(current.getFQID());
			current = findPreviousStep(current);
		}
		return null;
	}

	/** @return the data step that feeds the given step, or null */
	public TransformationStep findLastDataStep(TransformationStep step) throws MdException, RemoteException
	{
		// The search starts from the previous step, so the given step itself is never returned,
		// even when it is a data step.
		TransformationStep previous = findPreviousStep(step);
		if (previous == null)
			return null;
		return findPreviousDataStep(previous);
	}

	/** Removes a step precedence from the steps it joins and from the store. */
	public void removeSP(MdObjectStore store, StepPrecedence stepPrec) throws MdException, RemoteException
	{
		if (stepPrec == null)
			return;
		// The precedence is unhooked from both sides before it leaves the store, so no step lists
		// it afterwards.
		AssociationList predecessors = stepPrec.getPredecessors(false);
		for (int i = 0; i < predecessors.size(); i++)
			((TransformationStep) predecessors.get(i)).getPredecessorDependencies(false).remove(stepPrec);
		AssociationList successors = stepPrec.getSuccessors(false);
		for (int i = 0; i < successors.size(); i++)
			((TransformationStep) successors.get(i)).getSuccessorDependencies(false).remove(stepPrec);
		store.removeObjectFromStore(stepPrec, null);
	}

	// ---------- feature maps ----------

	/** Removes every feature map that reads or writes a column of the table. */
	public static void removeFMs(DataTable table) throws MdException, RemoteException
	{
		// Maps are gathered first and removed afterwards. addNew keeps a map that reads one column
		// of the table and writes another from being removed twice.
		List maps = new ArrayList();
		AssociationList columns = table.getColumns(false);
		for (int i = 0; i < columns.size(); i++)
		{
			Column column = (Column) columns.get(i);
			addNew(maps, column.getSourceFeatureMaps(false));
			addNew(maps, column.getTargetFeatureMaps(false));
		}
		for (int i = 0; i < maps.size(); i++)
			removeFM((FeatureMap) maps.get(i));
	}

	/** Removes all feature maps of the classifier map. */
	public static void removeFMs(ClassifierMap map) throws MdException, RemoteException
	{
		// The list is copied because removeFM removes from the classifier map's own list, which
		// would skip entries if walked directly.
		List maps = new ArrayList(map.getFeatureMaps(false));
		for (int i = 0; i < maps.size(); i++)
			removeFM((FeatureMap) maps.get(i));
	}

	/** Removes the feature maps of the classifier map that read or write a column of the table. */
	public static void removeFMs(ClassifierMap map, DataTable table) throws MdException, RemoteException
	{
		removeFMs(map, table, null);
	}

	/**
	 * Removes the feature maps of the classifier map that read or write a column of the table,
	 * keeping those that touch a column of the exclusion list.
	 */
	public static void removeFMs(ClassifierMap map, DataTable table, List excludedColumns) throws MdException, RemoteException
	{
		// Columns are compared by FQID, not by object.
		List tableColumnIDs = new ArrayList();
		AssociationList columns = table.getColumns(false);
		for (int i = 0; i < columns.size(); i++)
			tableColumnIDs.add(((CMetadata) columns.get(i)).getFQID());

		List excludedIDs = new ArrayList();
		if (excludedColumns != null)
			for (int i = 0; i < excludedColumns.size(); i++)
				excludedIDs.add(((CMetadata) excludedColumns.get(i)).getFQID());

		List maps = new ArrayList(map.getFeatureMaps(false));
		for (int i = 0; i < maps.size(); i++)
		{
			FeatureMap fm = (FeatureMap) maps.get(i);
			List features = new ArrayList(fm.getFeatureSources(false));
			features.addAll(fm.getFeatureTargets(false));
			boolean fTouchesTable = false;
			boolean fExcluded = false;
			for (int f = 0; f < features.size(); f++)
			{
				String id = ((CMetadata) features.get(f)).getFQID();
				// A map touching an excluded column is kept even when it also touches other
				// columns of the table. For example, a map reading table column A and writing
				// excluded column X stays.
				if (tableColumnIDs.contains(id))
					fTouchesTable = true;
				if (excludedIDs.contains(id))
					fExcluded = true;
			}
			if (fTouchesTable && !fExcluded)
				removeFM(fm);
		}
	}

	private static void addNew(List list, List items)
	{
		for (int i = 0; i < items.size(); i++)
			if (!list.contains(items.get(i)))
				list.add(items.get(i));
	}

	/** Removes one feature map from its classifier map and from the store. */
	private static void removeFM(FeatureMap fm) throws MdException, RemoteException
	{
		ClassifierMap owner = fm.getAssociatedClassifierMap();
		// A map with no classifier map is still removed from its store.
		if (owner != null)
			owner.getFeatureMaps(false).remove(fm);
		fm.getObjectStore().removeObjectFromStore(fm, FEATUREMAP_REMOVE_TEMPLATE);
	}
}
