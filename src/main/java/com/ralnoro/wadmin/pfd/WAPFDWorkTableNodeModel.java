/*
 * Holds the model behind a work-table node on a process-flow diagram. Both addNode variants turn a
 * dropped column into its table and build a WAPFDWorkTableNode whose icon depends on whether code
 * generation treats the table as a view. A work table is tied to its transformation step through
 * its first target classifier map, and handleLocation and the node's replaceWorkNode depend on
 * that lookup. The static isOutputTable methods search a job's activity targets by FQID.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class WAPFDWorkTableNodeModel extends WAPFDTableNodeModel
{
	private static WAdminResource m_bundle = WAdminResource
			.getBundle(WAPFDWorkTableNodeModel.class);
	public final static String NODEHOOKEDUP_YES = "Y";
	public final static String NODEHOOKEDUP_NO = "N";
	/**
	 * Holds "Y" or "N" and starts as "N". It is only read and written through its getter and
	 * setter.
	 */
	private String m_nodeHookedUp = NODEHOOKEDUP_NO;
	
	public WAPFDWorkTableNodeModel(PFDPanel parentPanel, CMetadata source) {
		super(parentPanel, source);		
	}	
	

	public void addNode(MdObjectStore newStore, CMetadata tableNodeBeingAdded) throws PFDException, MdException, RemoteException
	{
		CMetadata objectToAdd = tableNodeBeingAdded;
		// A dropped column stands for its owning table.
		if (tableNodeBeingAdded instanceof Column)
 			objectToAdd = ((Column)tableNodeBeingAdded).getTable();
		
		Classifier dataTable = null;
		if (objectToAdd instanceof Classifier)
			dataTable = (Classifier)objectToAdd;
		else
			dataTable = (DataTable)objectToAdd;
		
		((DataTable)dataTable).getColumns();

		// The owning view is attached before the view node is built. The FQID is recorded so the
		// node can be found later.
		updateObjectWithOMAView(dataTable, m_parentPanel.getOwningView());
		
		{
			//this is the normal case i.e from the tree
			this.m_objectID = dataTable.getFQID();			
			this.makeViewNode(dataTable);
			this.m_viewNode.addNode();
			
		}
	}	
	
	
	/* Creates the dataTable view node for this model. */

    protected void makeViewNode(Classifier classifier) throws MdException, RemoteException {
		
		WorkTable workTable = null;
		
		// The classifier is expected to be a WorkTable. workTable is used below without a null
		// check.
		if (classifier instanceof WorkTable )
		{
			workTable = (WorkTable)classifier;	
		}		

		PhysicalTableCG tableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(workTable);
		boolean isView = tableCG.isView();			
		
		// Uses the PhysicalTable type icon, or the bundle's DataSetView.image when code generation
		// reports a view.
		ImageIcon icon = WAdminResource.getTypeIcon("PhysicalTable", false);			
		if (isView) {
			icon = m_bundle
					.getImageIcon("DataSetView.image");			
		}		
	
		// The caption joins the name and the SAS table name with "- ". For example, "Sales" and
		// "SALES_W" give "Sales- SALES_W".
		m_viewNode = new WAPFDWorkTableNode(new Point(0, 0),
				icon,
				workTable.getName()+"- "+workTable.getSASTableName(), this, m_parentPanel);
	}
	
	
	/**
	 * Unlike the store-taking overload, this one neither attaches the owning view nor sets
	 * m_objectID.
	 */
	public void addNode(CMetadata tableNodeBeingAdded) throws PFDException, MdException, RemoteException
	{
		
		Classifier dataTable = null;
		if (tableNodeBeingAdded instanceof com.ralnoro.metadata.remote.Column) {
			dataTable = ((com.ralnoro.metadata.remote.Column) tableNodeBeingAdded)
					.getTable();
		} else {
			dataTable = (Classifier) tableNodeBeingAdded;
		}
		
		this.makeViewNode(dataTable);
		this.m_viewNode.addNode();
	}
	
	
	public WAPFDTransformNodeModel addTableToCanvas(MdObjectStore newStore, DataTable table) throws MdException, RemoteException, PFDException
	{
		// Passes a null associated step.
		return this.addTableToCanvas(newStore,table,null);
	}


	public WAPFDTransformNodeModel addTableToCanvas(MdObjectStore newStore, DataTable table, TransformationStep associatedStep) throws MdException, RemoteException, PFDException
	{
		return null;
	}


	public boolean removeThisTableAsAnOutputTable(DataTable table) throws MdException, RemoteException
	{
		return false;
	}
	
	
	public static boolean isOutputTable(Job activeJob, Classifier table) throws MdException, RemoteException
	{
		// Checks every target of every job activity and compares FQID strings. The break only
		// leaves the inner loop, and once fFound is true it stays true. A job with no activities
		// gives false.
		boolean fFound = false;
		// if its output, find it in the AssociationList of targets.
		AssociationList activities = activeJob.getJobActivities(false);
		for (int i = 0; i < activities.size(); ++i)
		{
			TransformationActivity activity = (TransformationActivity)activities.elementAt(i);
			AssociationList targetObjects = activity.getTransformationTargets(false);
			for (int j = 0; j < targetObjects.size(); ++j)
			{
				CMetadata object = (CMetadata)targetObjects.elementAt(j);
				if (object.getFQID().compareTo(table.getFQID()) == 0)
				{
					fFound = true;
					break;
				}
			}
		}

		return fFound;
	}


	public static boolean isOutputTable(Job activeJob, String strFQID) throws MdException, RemoteException
	{
		// Works like the Classifier overload, but compares against an FQID string the caller
		// already holds.
		boolean fFound = false;
		// if its output, find it in the AssociationList of targets.
		AssociationList activities = activeJob.getJobActivities(false);
		for (int i = 0; i < activities.size(); ++i)
		{
			TransformationActivity activity = (TransformationActivity)activities.elementAt(i);
			AssociationList targetObjects = activity.getTransformationTargets(false);
			for (int j = 0; j < targetObjects.size(); ++j)
			{
				CMetadata object = (CMetadata)targetObjects.elementAt(j);
				if (object.getFQID().compareTo(strFQID) == 0)
				{
					fFound = true;
					break;
				}
			}
		}

		return fFound;
	}

	
	
	public void handleLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects, CMetadata worktabletouse) throws MdException, RemoteException, PFDException
	{
		WorkTable workTable = (WorkTable)this.getMetadataObject();
		
		// A work table that is the source of any classifier map counts as an input table, so it
		// cannot be dropped on the canvas.
		if (workTable.getSourceClassifierMaps(false).size() > 0)
		{
			//its an input table, you can not drop on the canvas		
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		}
		else
		{
			// its potentially an output table, try to get a transform to handle it
			// get the step, we need the input to check its availability
			TransformationStep transformStep = this.getTransformStep(newStore);
			WAPFDTransformNodeModel nodeModel = (transformStep == null) ? null : (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(transformStep.getFQID());
			// Nothing happens when the table has no step or the step has no node model on this
			// panel. Otherwise the step's model handles the location and receives this model's
			// view node.
			if (nodeModel != null)
			{
				nodeModel.handleLocation(newStore,primLogicalLocation, affectedObjects, (WAPFDWorkTableNode)this.getViewNode());
			}
		}
	}

	
	public String getNodeHookedUp() {
		return m_nodeHookedUp;
	}

	public TransformationStep getTransformStep(MdObjectStore newStore) throws MdException, RemoteException{
		// Reads the work table from the given store. Returns the first step of its first target
		// classifier map, or null when either list is empty.
		TransformationStep transformStep=null;
		WorkTable workTable = (WorkTable)this.getMetadataObject(newStore);
		if(!workTable.getTargetClassifierMaps(false).isEmpty()){
			ClassifierMap map=(ClassifierMap)workTable.getTargetClassifierMaps(false).get(0);
			if(!map.getSteps(false).isEmpty()){
				transformStep=(TransformationStep)map.getSteps(false).get(0);
			}
		}
		return transformStep;
	}
	
	
	public void setNodeHookedUp(String nodeHookedUp) {
		m_nodeHookedUp = nodeHookedUp;
	}
	
	public void makeOutput()  throws MdException, RemoteException, PFDException{
	}
	
	/**
	 * Shows the properties view for WorkTables.
	 * 
	 */
	public void showProperties() {
		try {
			CMetadata iObj = this.getMetadataObject();
			// The property view edits a copy in a new object store. WorkTableView is loaded by
			// name through this class's class loader and opened as a child frame.
			MdObjectStore newStore=Workspace.getMdFactory().createObjectStore();
			CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject(newStore,null,iObj);
			m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(newObject, "com.ralnoro.wadmin.visuals.WorkTableView", getClass().getClassLoader()).getFrame());		
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	
	
	public void deleteFromOtherNode( ArrayList affectedObjects ) throws MdException, RemoteException, PFDException 
	{
	}


	public void delete( ArrayList affectedObjects) throws MdException, RemoteException, PFDException 
	{
		
	}

}
