/*
 * Handles an external table dropped on the job canvas, either on empty space or on a template
 * node. Drops that don't add the table as an output go through addTableToCanvas with fIsOutput
 * false. That call either links the table to an existing reader step or adds a new FileReader step
 * to the job. A drop on a template wires the new node into the template's step, puts it in the
 * template's place, updates the table's inputs or outputs and runs automatic mappings.
 * updateTableOutputs adds step precedences between the loader and the steps that own the table's
 * target classifier maps.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.ExternalTableCG;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.transforms.xmlwriter.XMLWriter;
import com.ralnoro.wadmin.visuals.FileReader;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class WAPFDExternalTableNodeModel extends WAPFDTableNodeModel{
    
    public WAPFDExternalTableNodeModel(PFDPanel parentPanel, CMetadata object) {
        super(parentPanel, object);
    }

    /**
     * On a RemoteException the workspace handler runs and m_viewNode keeps its previous value.
     */
    protected void makeViewNode(Classifier classifier) {
        try {
            m_viewNode = new WAPFDExternalTableNode(new Point(0, 0), WAdminResource.getTypeIcon(classifier.getCMetadataType(), false), classifier.getName(), this, m_parentPanel);
        } catch (RemoteException re) {
        	Workspace.handleRemoteException(re);
        }
    }

    /**
     * With fIsOutput true, the parent's three-argument version does the work. Otherwise this
     * returns null when the table is only linked to an existing reader step, and returns the new
     * reader's model otherwise.
     */
    public WAPFDTransformNodeModel addTableToCanvas(MdObjectStore newStore, DataTable table ,TransformationStep associatedStep, boolean fIsOutput) throws MdException, RemoteException, PFDException {
        if(fIsOutput) {
        	return super.addTableToCanvas(newStore, table, associatedStep);
        } else {
            // The job must have at least one activity. The first one is the source for the
            // activity created in newStore.
            TransformationActivity oldActivity=(TransformationActivity) ((Job)m_activeJob).getJobActivities(false).elementAt(0);
            TransformationActivity activity=(TransformationActivity)Workspace.getMdFactory().createComplexMetadataObject(newStore,oldActivity);
            WAPFDTransformNodeModel readerModel = null;
            // The role match is a case-sensitive substring test, so a null step or a role without
            // "Reader" always creates a new FileReader step.
            if (associatedStep!=null && associatedStep.getTransformRole().indexOf("Reader") != -1) {
            	new WAPFDLink(this.getViewNode(),m_parentPanel.getNodeModel(associatedStep.getFQID()).getViewNode(),m_parentPanel);
            } else {
            	ExternalTableCG extCG = new ExternalTableCG();
            	extCG.setMetadataClass(table);
                // The reader is built with the create-view flag from the code generator's model
                // for this table.
                FileReader sasReader = new FileReader(extCG.getModel().isCreateView());
                readerModel=WAPFDTransformNodeModel.addReaderToJob(m_parentPanel,m_activeJob, newStore, activity, table, sasReader); 
            	new WAPFDLink(this.getViewNode(),readerModel.getViewNode(),m_parentPanel);
            }
            return readerModel;
        }
    }

    public void handleLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects, CMetadata worktabletouse) throws MdException,RemoteException, PFDException{
        
    	// Reads the table through newStore so that later changes go to that store.
    	DataTable thisTable = (DataTable)getMetadataObject(newStore);
    	WAPFDTransformNodeModel loaderModel = null;
    	
        switch(getintLogicalLocation(primLogicalLocation)) {
        /*  Dropping an External table on empty canvas	*/
	        case 0:
	            // A table that is already an output removes itself from the canvas before it
	            // refuses the drop.
	            if ( isOutputTable() ) {
	            	ArrayList<CMetadata> objects = new ArrayList<CMetadata>();
	            	this.delete(objects);
	            	throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_TABLEALREADYOUTPUT.txt" );
	            }
	            // associatedStep is null here, so a new reader is always made and loaderModel is
	            // not null on the next line.
	            loaderModel=addTableToCanvas(newStore, thisTable, null, false);
	            loaderModel.updateTemplateVisual((TransformationStep)loaderModel.getMetadataObject(newStore));
	            break;
	        // Codes 1 and 2 throw the same message keys that
	        // WAPFDExternalTableNode.isValidLocation uses for nodes and links.
	        case 1:
	            // exception
				throw new PFDException( "PFDEXCEPTION.INVALIDDROPLOCATION.txt" );
	        case 2:
	            // exception
				throw new PFDException( "PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt" );
	        case 4:
	            // Get WATemplateNode that table is being dropped onto.
	        	WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
	            // Get WATemplateNodeModel that is associated with WATemplateNode.
	            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel();
	            // Get step that owns the template
	            TransformationStep templateOwningStep = templateModel.getAssociatedStep(newStore);
	            
	            WAPFDTransformNodeModel model = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel)((WAPFDTemplateNode)primLogicalLocation).getWAPFDNodeModel()).getAssociatedTransformNodeModel();
	            TransformInterface transformInterface = model.getTransformFromStep(templateOwningStep);
	            

	            // An output table can't be dropped onto a template of its own loader step.
	            // updateView runs before each refusal so the canvas is redrawn.
	            if ( isOutputTable() ) {
		            TransformationStep loaderStep = WAPFDTableNodeModel.getTableLoader((Job)m_activeJob, thisTable);
		            if ( loaderStep != null && loaderStep.getFQID().equals(templateOwningStep.getFQID()) ) {
		            	m_parentPanel.updateView();
		            	throw new PFDException( "PFDEXCEPTION.INVALIDDROPLOCATION.txt" );
		            }
	            }
	            
                AssociationProperty assocProp = (AssociationProperty)((WAPFDTemplateNode)primLogicalLocation).getWAPFDNodeModel().getMetadataObject();
                // Same limit-type rule as the node's drop check: the association name must contain
                // "ALL" or "ExternalTable", matched case-sensitively.
                if (transformInterface instanceof TransformLimitTypeInterface) {
					String type = assocProp.getAssociationName();
					if (type.indexOf("ALL") == -1 && type.indexOf("ExternalTable") == -1) {
						// all and ext tabs
						m_parentPanel.updateView();
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEEXTERNALTABLE.txt");
					}
				}
                
	            // Determine if template is Input or Output
	            if ( templateModel.getTemplateType(newStore) == 1 ) {
	            	if ( isOutputTable() ) {
		            	m_parentPanel.updateView();
		            	throw new PFDException( "PFDEXCEPTION.INVALIDDROPLOCATION.txt" );
	            	}
	            	
	            	// an XML Writer template does not accept this table
		            if ( transformInterface instanceof XMLWriter) {
		            	m_parentPanel.updateView();
		            	throw new PFDException( "PFDEXCEPTION.INVALIDDROPLOCATION.txt" );
		            }
	            	
	                // The parent method may return null. In that case the table node itself is
	                // connected to the template's step and takes its place.
	                loaderModel=addTableToCanvas(newStore,thisTable,templateModel.getAssociatedStep(newStore),true);
	                if ( loaderModel != null ) {
	                    WorkTable inWorkTable = null;
	                    // In case template has an input link, we need to reconnect
		                Vector tempInputLinks = ((WAPFDTemplateNode)primLogicalLocation).getInputLinks();
		                if ( !tempInputLinks.isEmpty() ) {
		                	WAPFDLink inputLink = (WAPFDLink)tempInputLinks.get(0);
		                    WAPFDNodeInterface templateInNodeInterface = inputLink.getWAFromNode();
		                    if(templateInNodeInterface instanceof WAPFDWorkTableNode) {
		                    	inWorkTable = (WorkTable)((WAPFDWorkTableNodeModel)((WAPFDWorkTableNode) templateInNodeInterface).getWAPFDNodeModel()).getMetadataObject(newStore);
		                    }
		                }
		                templateModel.connectNodeMetadata(newStore, loaderModel.getViewNode(), null, affectedObjects, null, inWorkTable);
		                templateNode.replaceTemplateNode((WAPFDNode)loaderModel.getViewNode());
	                    TransformationStep loaderStep = (TransformationStep) loaderModel.getMetadataObject(newStore);
	                    // Inputs are updated after the template is replaced, using the loader step
	                    // as read back from newStore.
	                    updateTableInputs(thisTable, loaderModel, newStore, loaderStep);
	                } else {
		                // Connect step that owns the template with the dropped table.
	                	templateModel.connectNodeMetadata(newStore,this.getViewNode(),null,affectedObjects);
	                	templateNode.replaceTemplateNode((WAPFDNode)this.getViewNode());
	                }
	            } else {
	            	// A template whose step role equals "Contents", ignoring case, can't take the
	            	// table on this path.
	            	if (templateOwningStep.getTransformRole().equalsIgnoreCase("Contents")) {
		            	m_parentPanel.updateView();
		            	throw new PFDException( "PFDEXCEPTION.INVALIDDROPLOCATION.txt" );
	            	}
	                // If the template's step is a reader, this returns null and the table node
	                // replaces the template directly. Otherwise a new reader is added.
	                loaderModel=addTableToCanvas(newStore,thisTable,templateModel.getAssociatedStep(newStore),false);
	                if ( loaderModel != null ) {
	                	templateModel.connectNodeMetadata(newStore, loaderModel.getViewNode(), null, affectedObjects);
	                    loaderModel.addWorkTableNodes((TransformationStep)loaderModel.getMetadataObject(newStore));
	                    WAPFDWorkTableNode workTableNode = null;
	                    List lWorkTableNodes = loaderModel.getWorkTableNodes();
	                    // Picks the first work table node whose hooked-up flag is "N", ignoring
	                    // case, links it to the reader and stops. If no node has that flag, the
	                    // reader node itself replaces the template.
	                    for(int iWork=0;iWork<lWorkTableNodes.size();iWork++) {
	                        WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lWorkTableNodes.get(iWork);
	                        WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workNode.getWAPFDNodeModel();
	                        String nodeHookedUp = workModel.getNodeHookedUp();
	                        // This should only ever be the first one we find that is not hookedUp
	                        if(nodeHookedUp.equalsIgnoreCase("N")) {
	                        	loaderModel.addLinksForWorkTableNode(loaderModel.getViewNode(), workNode, null, m_parentPanel);
	                            workTableNode = workNode;
	                            break;
	                        }
	                    }
	                    if(workTableNode != null) {
	                    	templateNode.replaceTemplateNode((WAPFDNode)workTableNode);
	                    } else {
	                    	templateNode.replaceTemplateNode((WAPFDNode)loaderModel.getViewNode());
	                    }
	                    TransformationStep loaderStep = (TransformationStep)loaderModel.getMetadataObject(newStore);
	                    updateTableOutputs(thisTable, loaderModel, newStore, loaderStep);
	                } else {
	                	templateModel.connectNodeMetadata(newStore,this.getViewNode(),null,affectedObjects);
	                	templateNode.replaceTemplateNode((WAPFDNode)this.getViewNode());
	                }
	            }
	            // Runs for every template drop that gets through the checks above.
	            MappingUtil.doAutomaticMappings(thisTable);
	            break;
        // Any code other than 0, 1, 2 or 4 is refused.
        default:
            throw new PFDException( "PFDEXCEPTION.INVALIDDROPLOCATION.txt" );
        }
    }

	/**
	 * Goes through the table's target classifier maps and uses the first step of each map. A step
	 * with more than one transformation is recorded by FQID after its first visit and skipped when
	 * it appears again. For example, two maps from a step with three transformations give at most
	 * one hookupSP call. A step with only one transformation is not recorded, so it is handled
	 * again for every map that names it.
	 */
	public void updateTableOutputs(DataTable thisTable, WAPFDTransformNodeModel loaderModel, MdObjectStore store, TransformationStep loaderStep) throws MdException, RemoteException {
		HashMap multiSteps = new HashMap();
        if(thisTable.getTargetClassifierMaps(false).size() > 0) {
            for (int i=0; i< thisTable.getTargetClassifierMaps(false).size(); i++) {
                ClassifierMap map = (ClassifierMap)thisTable.getTargetClassifierMaps(false).elementAt(i);
                TransformationStep owningStep = (TransformationStep) map.getSteps(false).elementAt(0);
                if(owningStep.getTransformations(false).size() > 1 && multiSteps.get(owningStep.getFQID()) != null) {
                    // do nothing we already have a sp
                } else {
                    boolean fMakeSP = true;
                    // Only the first predecessor dependency and its first successor are looked at.
                    // If that successor is the loader step, no new precedence is made. A null
                    // loaderStep always leads to a hookupSP call.
                    if(owningStep.getPredecessorDependencies(false).size() > 0) {

                        StepPrecedence sp = (StepPrecedence)owningStep.getPredecessorDependencies(false).elementAt(0);
                        if ( sp.getSuccessors().size() > 0 ) {
                            CMetadata succObject = (CMetadata)sp.getSuccessors().elementAt(0);
                            if(loaderStep != null && succObject.getFQID().equals(loaderStep.getFQID())) {
                                fMakeSP = false;
                            }
                        }
                    }
                    if(fMakeSP){
                    	loaderModel.hookupSP(store, owningStep, loaderStep);
                    }
                    if(owningStep.getTransformations(false).size() > 1) {
                        multiSteps.put(owningStep.getFQID(), owningStep.getFQID());
                    }
                }
            }
        }
	}

}
