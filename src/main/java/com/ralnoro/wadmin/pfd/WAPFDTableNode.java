package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.Transformation;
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
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Process flow diagram node representing a table
 */
public class WAPFDTableNode extends WAPFDNode implements WAPFDPrimitiveInterface {
	/** 
	 * Instantiate a node
	 * @param loc node location on the page
	 * @param dim node size
	 * @param Shape shape of the node
	 * @param image image within the node
	 * @param sCaption node's caption
	 * @param Model node's model
	 * @param parentPanel panel that node will be added to
	 */
	public WAPFDTableNode(Point loc, Dimension dim, int Shape, ImageIcon image, String sCaption, WAPFDTableNodeModel Model, PFDPanel parentPanel) {
		super(loc, dim, Shape, image, sCaption, Model, parentPanel);
	}
	

	/** 
	 * Instantiate a node
	 * @param loc node location on the page
	 * @param image image within the node
	 * @param sCaption node's caption
	 * @param Model node's model
	 * @param parentPanel panel that node will be added to
	 */
	public WAPFDTableNode(Point loc, ImageIcon image, String sCaption, WAPFDTableNodeModel Model, PFDPanel parentPanel) {
		// A node built without an explicit size is 35 by 35 and uses shape 5, with a thick orange
		// outline and a light orange fill.
		super(loc, new Dimension(35,35), 5, image, sCaption, Model, parentPanel);
		getDrawable().getPen().setLineWidth(3);
		getDrawable().getPen().setColor(new Color(252, 181, 38));
		getDrawable().getBrush().setColor(new Color(254, 222, 158));
	}

	/**
	 * Show shortcut menu?
	 * @return true
	 */
	public boolean fCanShowPopup() throws MdException, RemoteException, PFDException {
		return true;
	}


	/**
	 * Can you view a steps code? False for a table
	 * @return false
	 */
	public boolean fCanViewStepCode() throws MdException, RemoteException, PFDException {
		return false;
	}

	
	/**
	 * Can you delete the table
	 * @return true
	 */
	public boolean fCanDelete() throws MdException, RemoteException, PFDException {
		return true;
	}


	/**
	 * Can you display properties for the table
	 * @return true
	 */
	public boolean fCanShowProperties() throws MdException, RemoteException, PFDException {
		return true;
	}


	/**
	 * Can the table be made an output table?
	 */
	public boolean fCanMakeOutput() throws MdException, RemoteException, PFDException {
		//Input tables can be made output tables, output tables cannot
		if(((WAPFDTableNodeModel)m_nodeModel).isOutputTable()) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * @return false
	 */
	public boolean fCanViewJob() throws MdException, RemoteException, PFDException {
		return false;
	}
	

	/**
	 * Make this table an output table 
	 */
	public void makeOutput() throws MdException, RemoteException, PFDException {
		((WAPFDTableNodeModel)m_nodeModel).makeOutput();
	}

	
	/**
	 * Can you show impact analysis?
	 */
	public boolean fCanShowImpact() throws MdException, RemoteException, PFDException {
		CMetadata iObj = (CMetadata) m_nodeModel.getMetadataObject();

		//Yes if PhysicalTable, Cube or ExternalTable
		boolean fCanShow = (iObj instanceof PhysicalTable || iObj.getCMetadataType().equals("Cube") || iObj.getCMetadataType().equals("ExternalTable"));

		return fCanShow;
	}
	
	
	/**
	 * Can you show reverse impact analysis?
	 */
	public boolean fCanShowReverseImpact() throws MdException, RemoteException, PFDException {
		CMetadata iObj = (CMetadata) m_nodeModel.getMetadataObject();		
		boolean fCanShow = (iObj instanceof PhysicalTable || iObj.getCMetadataType().equals("Cube") || iObj.getCMetadataType().equals("ExternalTable"));
		return fCanShow;
	}


	/**
	 * Can you view table's data?
	 * @return
	 */
	public boolean fCanViewData() throws MdException, RemoteException, PFDException {
		CMetadata iObj = (CMetadata) m_nodeModel.getMetadataObject();

		//Yes if PhysicalTable or ExternalTable
		boolean fCanView = (iObj.getCMetadataType().equals("PhysicalTable")) ||
							(iObj.getCMetadataType().equals("ExternalTable"));

		return fCanView;
	}


	/**
	 * View table data
	 */
	public void viewData() {
		CMetadata iObj = (CMetadata) m_nodeModel.getMetadataObject();

		//show View Data view
		WsViewFactory.showView(iObj, ViewDataView.class);
	}


	/**
	 * Show impact analysis
	 * @param bForward impact analysis if true, reverse impact analysis if false
	 */
	public void showImpactAnalysis(boolean bForward) {
		CMetadata iObj = (CMetadata) m_nodeModel.getMetadataObject();

		try {

	  		//Get the details object
	  		MdObjectStore store = Workspace.getMdFactory().createObjectStore();
	  		// A separate store holds the details copy, so that disposing it leaves the node's own
	  		// metadata object untouched.
	  		CMetadata detailsObject = (CMetadata)Workspace.getMdFactory().createComplexMetadataObject(store, iObj);
	  		detailsObject.setName(iObj.getName());

			//Determine view type
			if(detailsObject instanceof PhysicalTable || detailsObject.getCMetadataType().equals("Cube") || detailsObject.getCMetadataType().equals("ExternalTable")) {
				ImpactAnalysisOMAView view = findImpactAnalysisView((Classifier)detailsObject, bForward);
				// An existing view is reused, so the newly created store is disposed before that
				// view is brought forward.
				if(view != null) {
					store = detailsObject.getObjectStore();
					store.dispose();
					WsViewFactory.showExistingView(view);
					return;
				} else {
					// The new view keeps the details object, so its store is not disposed on this
					// path.
					view = new ImpactAnalysisOMAView((Classifier)detailsObject, bForward);
					WsViewFactory.attachViewToFrame(detailsObject, view, new WASplittablePropertyFrame(detailsObject, "")); 
					return;
				}
			} else if(detailsObject instanceof Transformation) {
				ImpactAnalysisOMAView view = findImpactAnalysisView((Transformation)detailsObject, bForward);
				if(view == null) {
					view = new ImpactAnalysisOMAView((Transformation)detailsObject, bForward);
					WsViewFactory.attachViewToFrame(detailsObject, view, new WASplittablePropertyFrame(detailsObject, "")); 
					return;
				} else {
					store = detailsObject.getObjectStore();
					store.dispose();
					WsViewFactory.showExistingView(view);
					return;
				}
			}
			
			//Cleanup
			if(store != null) {
				store.dispose();
				store = null;
			}


		} catch(RemoteException re) {
			Workspace.handleRemoteException(re);
			return; 
		}
	}


	/**
	 * Find an existing impact analysis view in the given direction
	 * @param oTable classifier with existing view
	 * @param bForward impact analysis if true, reverse impact analysis if false
	 * @return the view, or null if none exists
	 */
	private ImpactAnalysisOMAView findImpactAnalysisView(Classifier oTable, boolean bForward) {

		try {
			List lViews = oTable.getViewList();
			int nViews = lViews.size();
			for(int iView=0; iView < nViews; iView++) {
				// An exact class match is required; subclasses of the view are skipped.
				if(lViews.get(iView).getClass().equals(ImpactAnalysisOMAView.class)){
					ImpactAnalysisOMAView view = (ImpactAnalysisOMAView)lViews.get(iView);
					// Forward and reverse views are kept apart, so one object can have one view of
					// each direction.
					if(view.isForward() == bForward) {
						return view;
					}
				}
			}
			return null;

		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
			return null;
		}
	}
	/**
	 * Find an existing impact analysis view in the given direction
	 * @param oTrans transformation with existing view
	 * @param bForward impact analysis if true, reverse impact analysis if false
	 * @return the view, or null if none exists
	 */
	private ImpactAnalysisOMAView findImpactAnalysisView(Transformation oTrans, boolean bForward) {

		try {
			List lViews = oTrans.getViewList();
			int nViews = lViews.size();
			for(int iView=0; iView < nViews; iView++) {
				if(lViews.get(iView).getClass().equals(ImpactAnalysisOMAView.class)){
					ImpactAnalysisOMAView view = (ImpactAnalysisOMAView)lViews.get(iView);
					if(view.isForward() == bForward) {
						return view;
					}
				}
			}
			return null;

		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
			return null;
		}
	}


	/**
	 * View the job from a table. Does nothing for a table.
	 */
	public void viewJob() {
	}
	

	/**
	 * Can a table be dropped onto the given location?
	 * Throws an exception if not.
	 * @param newStore object store that contains connection tables
	 * @param primLogicalLocation node we are trying to drop a table onto
	 */
	public static void isValidLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation) throws MdException, RemoteException, PFDException {

		if(primLogicalLocation instanceof WAPFDNode) {
			// A work table node is a table node too, so it is excluded here; any other table or
			// loader node rejects the drop outright, while a work table falls through to its own
			// checks below.
			if((primLogicalLocation instanceof WAPFDTableNode || primLogicalLocation instanceof WAPFDTransformLoaderNode) && !(primLogicalLocation instanceof WAPFDWorkTableNode)) {
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
			if(!(primLogicalLocation instanceof WAPFDWorkTableNode)) {

				// Every node that reaches this branch is treated as a transform node; the cast
				// assumes no other node kind besides tables, loaders and work tables can be a drop
				// location.
				WAPFDTransformNodeModel transformNodeModel = ((WAPFDTransformNodeModel)((WAPFDTransformNode)primLogicalLocation).getWAPFDNodeModel());
				TransformationStep step = (TransformationStep)transformNodeModel.getMetadataObject(newStore);
				TransformInterface transformInterface = transformNodeModel.getTransformFromStep(step);
				if(transformInterface instanceof TransformRejectNodeDrops) {
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_TRANFORMREJECTSNODEDROPS.txt");
				}
				//Nothing can be dropped on a transform that has any templates
				else if(((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingInputTemplates() > 0 ||
						((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingOutputTemplates() > 0) {

					//Exception to the exception, if it is a row selection dropped onto an
					//input node that has a template only for output, or vice versa
					if(transformNodeModel.isMultiInputNode() && transformNodeModel.fNodeHasSpace(newStore, 0) && 
							((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingInputTemplates() > 0) {
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
					}
					else if(transformNodeModel.isMultiOutputNode() && transformNodeModel.fNodeHasSpace(newStore, 1) && 
							((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingOutputTemplates() > 0) {
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
					}
					else if(!transformNodeModel.isMultiInputNode() && !transformNodeModel.isMultiOutputNode()) {
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
					}
				}
				// Index 0 asks about the input side and index 1 about the output side; the drop is
				// refused only when neither side has room.
				if(!transformNodeModel.fNodeHasSpace(newStore, 0) && !transformNodeModel.fNodeHasSpace(newStore, 1)) {
					//No room for another input or output
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
			} else {
				WAPFDWorkTableNodeModel workTableNodeModel = (WAPFDWorkTableNodeModel)((WAPFDWorkTableNode)primLogicalLocation).getWAPFDNodeModel();
				WorkTable workTable = (WorkTable)workTableNodeModel.getMetadataObject(newStore);
				AssociationList mdProperties = workTable.getUsedByPrototypes(false);
				AssociationProperty mdProperty = null;
				//Because work tables can be added without representation on a view, we need to know if the work table is being dropped onto an input template
				if(!mdProperties.isEmpty()) {
					mdProperty = (AssociationProperty)mdProperties.get(0);
				}
				TransformationStep step =  workTableNodeModel.getTransformStep(newStore);
				Prototype mdPFDTemplate = (Prototype)step.getUsingPrototype();
				List lProperties = mdPFDTemplate.getPrototypeProperties();
				// A lookup step takes the drop only on a work table whose property is one of the
				// step's own output templates.
				int type = lProperties.indexOf(mdProperty);
				// The role comparison ignores case, so "lookup" and "LOOKUP" are treated the same.
				if(step.getTransformRole().equalsIgnoreCase("Lookup") && (type < 0 || !"OUTPUT".equalsIgnoreCase(mdProperty.getMetadataType()))) {
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				Vector workOutputLinks = workTableNodeModel.getViewNode().getOutputLinks();
				// Only the first output link is examined, so the check covers the first node this
				// work table feeds.
				if(workOutputLinks != null && !workOutputLinks.isEmpty()) {
					//Tables cannot be dropped on work tables that feed a return code check
					WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
					WAPFDNodeInterface workToNode = workOutputLink.getWAToNode();
					WAPFDNodeModel nodeModel = workToNode.getWAPFDNodeModel();
					if(nodeModel instanceof WAPFDTransformComputeNodeModel) {
						TransformationStep workToStep = (TransformationStep)nodeModel.getMetadataObject(newStore);
						// A substring match, so any role name containing this text is refused.
						if(workToStep.getTransformRole().indexOf("SASReturnCodeCheck") > -1) {
							throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
						}
					}
				}

			}
		} else if(primLogicalLocation instanceof WAPFDLink) {
			throw new PFDException("PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt");
		} else if(primLogicalLocation instanceof WAPFDTemplateNode) {
			WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
			AssociationProperty assocProp = ((AssociationProperty)templateNode.getWAPFDNodeModel().getMetadataObject());
			// The step is reached through the first owning prototype and then its first user; both
			// lists are assumed to be non-empty.
			TransformationStep existingStep = (TransformationStep)((Prototype)assocProp.getOwningPrototypes(false).elementAt(0)).getUsedByPrototypes(false).elementAt(0);
			// A sync step with no transformations and at least one output link on the template
			// rejects the drop.
			if(templateNode.getOutputLinks().size() > 0 && existingStep  instanceof SyncStep && existingStep.getTransformations().size() == 0) {
				//Tables cannot be dropped onto a sync step template that already has output links
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt");
			} else if(existingStep.getTransformRole().indexOf("SASJob") > -1) {
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
			} else {
				WAPFDTransformNodeModel model = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
				TransformInterface transformInterface = model.getTransformFromStep(existingStep);
				//Does a template prevent you from dropping physical tables onto the it?
				if(transformInterface instanceof TransformLimitTypeInterface) {
					String type = assocProp.getAssociationName();
					// The association name must contain one of these markers; a limit-type
					// template without any of them does not accept physical tables.
					if(!(type.indexOf("ALL") > -1 || type.indexOf("PhysicalTable") > -1 || type.indexOf("ClassifierSources") > -1 || type.indexOf("ClassifierTargets") > -1)) {
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
					}
				}
			}
		}
	}


	/**
	* Checks if a node or template can be reconnected to for a particular step, throwing a PFDException if it cannot
	* @param primitive node or template for reconnection
	*/
	public void checkReconnectLocation(PFDPrimitive primitive) throws MdException, RemoteException, PFDException {
		if(primitive instanceof WAPFDTemplateNode) {
			WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primitive;
			AssociationProperty assocProp = ((AssociationProperty)templateNode.getWAPFDNodeModel().getMetadataObject());
			WAPFDTransformNodeModel stepNodeModel = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
			// The step is reached through the first owning prototype and then its first user; both
			// lists are assumed to be non-empty.
			TransformationStep existingStep = (TransformationStep)((Prototype)assocProp.getOwningPrototypes(false).elementAt(0)).getUsedByPrototypes(false).elementAt(0);
			// Loop and loop-end roles are exempt here so that the link-direction checks below can
			// apply to them instead.
			if(existingStep instanceof SyncStep && existingStep.getTransformations().size() == 0 && !existingStep.getTransformRole().equalsIgnoreCase("LOOPEND") && !existingStep.getTransformRole().equalsIgnoreCase("LOOP")) {
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOOUTSYNCTEMPLATE.txt");
			} else if(existingStep.getTransformRole().equalsIgnoreCase("LOOPEND") && templateNode.getOutputLinks().size() > 0) {
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			} else if(existingStep.getTransformRole().equalsIgnoreCase("LOOP") && templateNode.getInputLinks().size() > 0) {
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			} else if(existingStep.getTransformRole().indexOf("SASJob") > -1) {
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			} else if(existingStep.getTransformRole().indexOf("QueueReader") > -1 && templateNode.getOutputLinks().size() > 0) {
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
			} else if(existingStep.getTransformRole().indexOf("FileReader") > -1 && templateNode.getOutputLinks().size() > 0) {
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
			} else {
				// Only a step that passes every role check is resolved to its transform
				// implementation.
				TransformInterface transformInterface = stepNodeModel.getTransformFromStep(existingStep);
				if(transformInterface instanceof FileWriter && templateNode.getInputLinks().size() > 0) {
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
				}
			}
		}
	}
}
