package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Node model for a transformation step; each addNode variant creates the view node at the origin
 * and registers it with the panel.
 */
public class WAPFDTransformNodeModel extends WAPFDNodeModel {

	private static WAdminResource m_bundle = new WAdminResource(WAPFDTransformNodeModel.class);
	protected TransformInterface m_transformInterface;
	private List m_lWorkTableNodes = new ArrayList();

	// templates describing which associations are removed along with a step or a work table
	protected static final String DEFAULT_REMOVE_TEMPLATE = "<TransformationStep><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties><Property><OwningType/></Property></Properties><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns/></WorkTable></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>";
	protected static final String WORKTABLE_REMOVE_TEMPLATE = "<WorkTable><Columns><Column><Properties/><PropertySets><SetProperties/><Properties/></PropertySets><SourceFeatureMaps/></Column></Columns><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets></WorkTable>";

	public WAPFDTransformNodeModel(PFDPanel parentPanel, CMetadata object) {
		super(parentPanel, object);
    }

	public WAPFDTransformNodeModel(PFDPanel parentPanel) {
		super(parentPanel,null);
    }

	/**
	 * This method is used when a transform is dropped on the view. We instantiate a TransformationStep,
	 * hook up its activity, and make the view node to represent our metadata object
	 * @param newStore
	 * @param transformBeingDropped
	 * @throws PFDException if the TransformationStep cannot be created
	 */
    public void addNode(MdObjectStore newStore, TransformInterface transformBeingDropped) throws PFDException, MdException, RemoteException {
		// Filled in by makeDropObject; they are not read again here.
		ArrayList inputs  = new ArrayList();
		ArrayList outputs = new ArrayList();

		// save the transform interface
		m_transformInterface = transformBeingDropped;

		// this does all the work of creating a well formed TransformationStep & child TransformationActivity
		TransformationStep temporaryTS = (TransformationStep)makeDropObject(m_activeJob, newStore, transformBeingDropped, inputs, outputs);
		// makeDropObject signals failure by returning null; the node is left without an object ID
		// or view node.
		if (temporaryTS== null) {
			throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATETRANFORM.txt");
		}

		// save the fqid of our step object
		m_objectID = temporaryTS.getFQID();

		// add a copy of the active job's transformation activity to the new step's activity list

		// get the active job's first TA
		TransformationActivity taoldstore = (TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0);

		// create a new TA in the new store
		TransformationActivity ta = (TransformationActivity)Workspace.getMdFactory().createComplexMetadataObject(newStore,taoldstore);

		// The TA is part of the new transform's activity list
		temporaryTS.getActivities(false).add(ta);

		// finally, this creates the right sort of node and provides it with an icon
		m_viewNode = new WAPFDTransformNode(new Point(0,0), (ImageIcon)transformBeingDropped.getIcon(), temporaryTS.getName(), this, m_parentPanel);
		m_viewNode.addNode();

    }

	/**
	 * This method is used at load time. Just hook up an icon and an object
	 * @param step
	 * @throws PFDException
	 * @throws MdException
	 * @throws RemoteException
	 */
    public void addNode(CMetadata step) throws PFDException, MdException, RemoteException{

		m_viewNode = new WAPFDTransformNode(new Point(0,0), getIcon(step), step.getName(), this, m_parentPanel);

		m_viewNode.addNode();
    }
    /**
	 * This method is used at load time. Just hook up an icon and an object
     * @param object - can be either a FeatureMap or a TransformationStep
     * @param sName
     * @throws PFDException
     * @throws MdException
     * @throws RemoteException
     */
    public void addNode(CMetadata object, String sName) throws PFDException, MdException, RemoteException {
    	CMetadata step = object;
        if (object instanceof FeatureMap) {
        	ClassifierMap map = ((FeatureMap)object).getAssociatedClassifierMap();
            // A FeatureMap is drawn as the step owning its ClassifierMap; only the first step of
            // that map is used, and an empty step list makes get(0) throw.
            step = (CMetadata)map.getSteps().get(0);
        }
        m_viewNode = new WAPFDTransformNode(new Point(0,0), getIcon(step), sName, this, m_parentPanel);
        m_viewNode.addNode();
    }

}
