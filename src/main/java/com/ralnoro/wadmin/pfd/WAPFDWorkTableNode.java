/*
 * Draws a work-table node on a process-flow diagram and answers the diagram's questions about menu
 * actions, drops and reconnects for it. The constructor fixes the node's size and green pen and
 * brush. replaceWorkNode moves every link on this node's two layout-dependent ports to another
 * node, then removes this node from its transformation node model and deletes it. The view-data
 * and impact-analysis actions work from the node model's metadata object and the active job's
 * server request. The static isValidLocation and checkReconnectLocation accept a target by
 * returning normally and reject it by throwing PFDException with a resource key.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformRejectNodeDrops;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.wadmin.visuals.FileWriter;
import com.ralnoro.wadmin.visuals.ImpactAnalysisOMAView;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

public class WAPFDWorkTableNode extends WAPFDTableNode {

	public WAPFDWorkTableNode(Point loc, ImageIcon image, String sCaption,
			WAPFDWorkTableNodeModel Model, PFDPanel parentPanel) {
		// Every work-table node gets the same 35 by 35 size.
		super(loc, new Dimension(35, 35), 5, image, sCaption, Model,
				parentPanel);
		
		getLabel().setVisible(true);
		
		getDrawable().getPen().setLineWidth(3.0F);

		// Pen Fill Region
		getDrawable().getPen().setColor(
				new Color(0, 0x99, 0));
		getDrawable().getBrush().setColor(
				new Color(0xbf, 0xe8, 0xbf));
	}
	
	/**
	 * Always false, so a work-table node is never offered for deletion.
	 */
	public boolean fCanDelete()  throws MdException, RemoteException, PFDException
	{
		return false;
	}
	
	/**
	 * Always false, so the make-output action is not offered.
	 */
	public boolean fCanMakeOutput()  throws MdException, RemoteException, PFDException
	{
		return false;
	}
	
	/**
	 * Delegates to the node model, which owns any change to the metadata.
	 */
	public void makeOutput()  throws MdException, RemoteException, PFDException
	{
		((WAPFDWorkTableNodeModel)m_nodeModel).makeOutput();	
	}
	
	/**
	 * When in is true the links arrive at this node, so their target end moves to the given port
	 * and node; otherwise their source end moves. Each moved link's pen style is then set to 1. An
	 * empty vector moves nothing.
	 */
	protected void redirectLinks(Vector links, PFDPort port, boolean in, WAPFDNode newnode){
		for(int i=0;i<links.size();i++){
			PFDLink link=(PFDLink)links.elementAt(i);
			if(in){
				link.setToPort(port);
				((WAPFDLink)link).setToNode(newnode);
			}else{
				link.setFromPort(port);
				((WAPFDLink)link).setFromNode(newnode);
			}
			link.getPen().setStyle(1);
			
		}
	}
	
	public void replaceWorkNode(WAPFDNode newNode) throws MdException, RemoteException{
		
		m_parentPanel.forceFlowDirectionChange();
		Vector east_ins=null;		
		Vector west_ins=null;				
		Vector east_outs=null;				
		Vector west_outs=null;		
		
		// Layout directions 0 and 2 use the east and west ports; any other direction uses north
		// and south. In the else branch the east_ variables hold the north links and the west_
		// variables hold the south links.
		if(PFDPanel.getLayoutDirection()==2||
				PFDPanel.getLayoutDirection()==0){
			east_ins=this.getPort("east").getToLinks();		
			east_outs=this.getPort("east").getFromLinks();		
			west_ins=this.getPort("west").getToLinks();		
			west_outs=this.getPort("west").getFromLinks();
			this.redirectLinks(east_ins, newNode.getPort("east"), true, newNode);
			this.redirectLinks(east_outs, newNode.getPort("east"), false, newNode);
			this.redirectLinks(west_ins, newNode.getPort("west"), true, newNode);
			this.redirectLinks(west_outs, newNode.getPort("west"), false, newNode);
		}else{
			east_ins=this.getPort("north").getToLinks();		
			east_outs=this.getPort("north").getFromLinks();		
			west_ins=this.getPort("south").getToLinks();		
			west_outs=this.getPort("south").getFromLinks();
			this.redirectLinks(east_ins, newNode.getPort("north"), true, newNode);
			this.redirectLinks(east_outs, newNode.getPort("north"), false, newNode);
			this.redirectLinks(west_ins, newNode.getPort("south"), true, newNode);
			this.redirectLinks(west_outs, newNode.getPort("south"), false, newNode);
		}
		// Selections are cleared before this node is deleted.
		m_parentPanel.clearSelections();
		
		WAPFDWorkTableNodeModel workModel=(WAPFDWorkTableNodeModel)this.getWAPFDNodeModel();
		// Finds the step through the work table's first target classifier map and gets that step's
		// node model by FQID. The work table is expected to be a step target here. This node is
		// dropped from the model's work-table list before deleteNode runs.
		TransformationStep step=workModel.getTransformStep((MdObjectStore)m_activeJob.getObjectStore());
		WAPFDTransformNodeModel transModel=(WAPFDTransformNodeModel)this.m_parentPanel.getNodeModel(step.getFQID());
		transModel.deleteNodeFromWorkTableNodes(this);
		this.deleteNode();
	}
	
	public boolean fCanShowImpact() throws MdException,
	RemoteException, PFDException {
		CMetadata iObj = m_nodeModel.getMetadataObject();


		// True only for a WorkTable that is not a new object, that is, one already saved to
		// metadata.
		if (iObj instanceof WorkTable ) {
			if (!iObj.isNewObject()){ 
				return true;
			}
		}

		return false;
	}
	
	public boolean fCanShowReverseImpact() throws MdException,
	RemoteException, PFDException {
		CMetadata iObj = m_nodeModel.getMetadataObject();


		// Applies the same rule as fCanShowImpact, so both impact directions are offered together.
		if (iObj instanceof WorkTable) {
			if (!iObj.isNewObject()) {
				return true;
			}
		}

		return false;
	}	
	
	/**
	 * Should we be displaying the view data option?
	 * 
	 * @return true if the option for viewing data should be shown, false otherwise
	 */
	public boolean fCanViewData() {
		try {
			// The active job's FQID is the key for its server request status. A null or empty
			// status, or a job that is running or being cancelled, hides the option. Any other
			// status shows it.
			String sJobStatus = WsJobSubmissionManager.getInstance()
					.getWsServerRequestStatus(
							m_nodeModel.m_activeJob.getFQID());

			if (sJobStatus == null || sJobStatus.equals("")) {
				return false;
			} else {
				if (sJobStatus.equals(WsServerRequest.JOBRUNNING)
						|| sJobStatus
								.equals(WsServerRequest.JOBCANCELINPROGRESS)) {
					return false;
				}
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		// Also reached after a RemoteException has been handled, so a failed status lookup still
		// shows the option.
		return true;
	}
	
	/**
	 * Show the 'View Data' view to display a tables data
	 */
	public void viewData() {
		try {
			// The view gets the app server of the job's current server request through the
			// "AppServer" map entry. It opens as a child frame of the panel.
			WsServerRequest serverRequest = WsJobSubmissionManager.getInstance().getWsServerRequest(m_nodeModel.m_activeJob.getFQID());
			WsAppServer appServer = serverRequest.getAppServer();
			CMetadata iObj = m_nodeModel.getMetadataObject();

			HashMap map = new HashMap();
			map.put("AppServer",appServer);
			m_parentPanel.addChildFrame(WsViewFactory.showView(iObj,
					ViewDataView.class, map, iObj.getObjectStore()).getFrame());
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}
	
	public void showImpactAnalysis(boolean bForward) {
		try {
			CMetadata iObj = m_nodeModel.getMetadataObject();
			// The metadata object is copied into a fresh object store. That copy serves only to
			// carry the view and its name.
			MdObjectStore store = Workspace.getMdFactory()
					.createObjectStore();
			CMetadata detailsObject = Workspace.getMdFactory()
					.createComplexMetadataObject(store, iObj);

			// we use the detailsObject simply as a place to stick the view
			detailsObject.setName(iObj.getName());

			if (detailsObject instanceof WorkTable) {
				// first, determine if the view already exists, if so, simply
				// brings it to the front
				ImpactAnalysisOMAView view = findImpactAnalysisView(
						(Classifier) detailsObject, bForward);
				// An existing view with the same direction is reused, and the copy's store is
				// disposed because nothing else needs it.
				if (view != null) {
					detailsObject.getObjectStore().dispose();
					WsViewFactory.showExistingView(view);
				} else {				
					view = new ImpactAnalysisOMAView((Classifier) detailsObject,bForward);
					WsViewFactory.attachViewToFrame(detailsObject, view,
							new WASplittablePropertyFrame(detailsObject,""));
				}
			} else {
				// Non-table objects get no view, and their store is disposed.
				if (store != null) {
					// clean up the store if no longer needed (for non-tables)
					store.dispose();
					store = null;
				}
			}

		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}
	
	/**
	 * Returns the first view in the table's view list whose class is exactly ImpactAnalysisOMAView
	 * and whose direction matches bForward. A subclass does not match because getClass is compared
	 * with equals. Returns null when no view matches, or after a RemoteException.
	 */
	private ImpactAnalysisOMAView findImpactAnalysisView(Classifier oTable,
			boolean bForward) {
		try {

			List lViews = oTable.getViewList();
			int nViews = lViews.size();

			for (int iView = 0; iView < nViews; iView++) {
				if (lViews.get(iView).getClass().equals(
						ImpactAnalysisOMAView.class)) {
					ImpactAnalysisOMAView view = (ImpactAnalysisOMAView) lViews
							.get(iView);
					if (view.isForward() == bForward) {
						return view;
					}
				}
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		return null;
	}
	
	
	/* Checks valid a dropped input node location			    					*/
	public static void isValidLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation) throws MdException, RemoteException, PFDException 
	{
		if (primLogicalLocation instanceof WAPFDNode)
		{
			// Table nodes and transform loader nodes are never valid drop targets.
			if (primLogicalLocation instanceof WAPFDTableNode || primLogicalLocation instanceof WAPFDTransformLoaderNode)
			{// if it is a table node or transform loader,
				// then it is not valid
				throw new PFDException ("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
			

			// Any other WAPFDNode is treated as a WAPFDTransformNode.
			WAPFDTransformNodeModel transformNodeModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)primLogicalLocation).getWAPFDNodeModel();
			TransformationStep step = (TransformationStep)transformNodeModel.getMetadataObject(newStore);
			TransformInterface transformInterface = transformNodeModel.getTransformFromStep(step);
			// A transform that implements TransformRejectNodeDrops refuses every node drop.
			if (transformInterface instanceof TransformRejectNodeDrops)
			{
				throw new PFDException ("PFDEXCEPTION.PFDEXCEPTION_TRANFORMREJECTSNODEDROPS.txt");
			}

			// check if its been templatized
			if ((((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingInputTemplates() > 0) || (((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingOutputTemplates() > 0))
			{
				// This check runs only while templates are showing. A multi-input node with free
				// input space and input templates showing rejects the drop, and so does the
				// matching output case. The calls pair fNodeHasSpace argument 0 with inputs and 1
				// with outputs. For example, a multi-input node that shows 2 input templates and
				// still has input space throws.
				if (transformNodeModel.isMultiInputNode() && transformNodeModel.fNodeHasSpace(newStore, 0) && ((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingInputTemplates() > 0)
				{
					//it is not valid		
					throw new PFDException ("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
				}
				if (transformNodeModel.isMultiOutputNode() && transformNodeModel.fNodeHasSpace(newStore, 1) && ((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingOutputTemplates() > 0)
				{
					//it is not valid		
					throw new PFDException ("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
				}
				// A node that is neither multi-input nor multi-output always rejects a drop while
				// it shows templates.
				if (!transformNodeModel.isMultiInputNode() && !transformNodeModel.isMultiOutputNode() )
				{
					//it is not valid		
					throw new PFDException ("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
				}
			}

			// Rejects the drop when neither the input side nor the output side has space.
			if (!transformNodeModel.fNodeHasSpace(newStore, 0) && !transformNodeModel.fNodeHasSpace(newStore, 1))
			{
				//it is not valid		
				throw new PFDException ("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
		}
		else if (primLogicalLocation instanceof WAPFDLink)
		{
			// can't drop on a link
			throw new PFDException ("PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt");
		}
		else
		{
			//its on the canvas, (or something else) so its valid!
			if (primLogicalLocation instanceof WAPFDTemplateNode)
			{
				WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
				
				AssociationProperty assocProp = (AssociationProperty)templateNode.getWAPFDNodeModel().getMetadataObject();
				// The step is found through the association property's first owning prototype and
				// that prototype's first used-by prototype.
				TransformationStep existingStep = (TransformationStep)((Prototype)assocProp.getOwningPrototypes(false).elementAt(0)).getUsedByPrototypes(false).elementAt(0);
				// Rejects a sync step with no transformations when the template already has output
				// links. The SASReturnCodeCheck role is exempt.
				if (templateNode.getOutputLinks().size() > 0 && ((existingStep instanceof SyncStep) && existingStep.getTransformations().size() == 0) && !existingStep.getTransformRole().equalsIgnoreCase("SASReturnCodeCheck") )
				{
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt");
				}
				// Any role containing "SASJob" rejects a table drop.
				if (existingStep.getTransformRole().indexOf("SASJob") > -1)
				{
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");	
				}
				WAPFDTransformNodeModel model = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
				
				TransformInterface transformInterface = model.getTransformFromStep(existingStep);
				if (transformInterface instanceof TransformLimitTypeInterface)
				{					
					String type = assocProp.getAssociationName();
					// A limit-type transform accepts the table only if the association name
					// contains ALL, PhysicalTable, ClassifierSources or ClassifierTargets. For
					// example, a name containing "PhysicalTable" passes.
					if ((type.indexOf("ALL") == -1) && (type.indexOf("PhysicalTable") == -1) && 		
						(type.indexOf("ClassifierSources") == -1) && (type.indexOf("ClassifierTargets") == -1) )
					{
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
					}
				}					
				
				// An accepted template drop ends here. Drops on the canvas or on anything else
				// fall through as valid.
				return;
			}
		}
	}	

	/**
	 * a check to see if the primitive we will reconnect to survives ...
	 * @param primitive
	 * @throws MdException
	 * @throws RemoteException
	 * @throws PFDException
	 */
	public void checkReconnectLocation(PFDPrimitive primitive) throws MdException, RemoteException, PFDException {
		// Only template nodes are checked. Any other primitive is accepted.
		if (primitive instanceof WAPFDTemplateNode) {

			WAPFDTemplateNode templateNode = (WAPFDTemplateNode) primitive;

			AssociationProperty assocProp = (AssociationProperty) templateNode
					.getWAPFDNodeModel().getMetadataObject();
			
			WAPFDTransformNodeModel stepNodeModel = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel) templateNode
					.getWAPFDNodeModel()).getAssociatedTransformNodeModel();

			TransformationStep existingStep = (TransformationStep) ((Prototype) assocProp
							.getOwningPrototypes(false).elementAt(0))
					.getUsedByPrototypes(false).elementAt(0);

			// Unlike isValidLocation, this rejects an empty sync step even when the template has
			// no output links. The LOOPEND, LOOP and SASReturnCodeCheck roles are exempt.
			if ((existingStep instanceof SyncStep)
					&& existingStep.getTransformations().size() == 0
					&& !existingStep.getTransformRole().equalsIgnoreCase(
							"LOOPEND")
					&& !existingStep.getTransformRole()
							.equalsIgnoreCase("LOOP")
					&& !existingStep.getTransformRole()
							.equalsIgnoreCase("SASReturnCodeCheck")) {
				throw new PFDException(
						"PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt");
			}
			
			// A LOOPEND template that already has output links, or a LOOP template that already
			// has input links, cannot take the table.
			if (existingStep.getTransformRole().equalsIgnoreCase(
			"LOOPEND") && templateNode.getOutputLinks().size() > 0)
			{
				throw new PFDException(
				"PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
			if (existingStep.getTransformRole().equalsIgnoreCase(
			"LOOP") && templateNode.getInputLinks().size() > 0)
			{
				throw new PFDException(
				"PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
			if (existingStep.getTransformRole().indexOf("SASJob") > -1)
			{
				throw new PFDException(
				"PFDEXCEPTION.INVALIDDROPLOCATION.txt");			
			}
			// Roles containing QueueReader or FileReader reject the table once the template has
			// output links.
			if (existingStep.getTransformRole().indexOf("QueueReader") > -1 && templateNode.getOutputLinks().size() > 0)
			{
				throw new PFDException(
				"PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");				
			}
			if (existingStep.getTransformRole().indexOf("FileReader") > -1 && templateNode.getOutputLinks().size() > 0)
			{
				throw new PFDException(
				"PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
			}
			
			TransformInterface transformInterface = stepNodeModel.getTransformFromStep(existingStep);
			// A FileWriter transform rejects the table once the template has input links.
			if (transformInterface instanceof FileWriter && templateNode.getInputLinks().size() > 0)
			{
				throw new PFDException(
				"PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");	
			}
		}
	}

}
