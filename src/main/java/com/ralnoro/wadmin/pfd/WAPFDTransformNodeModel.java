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
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import java.util.Vector;
import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.plugins.TransformNoOutputTemplateCleanupInterface;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.wadmin.plugins.TransformInformationNodeInterface;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.wadmin.transforms.control.LoopUtil;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.metadata.remote.PrototypeProperty;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import com.ralnoro.workspace.PluginUtil;
import com.ralnoro.wadmin.plugins.TransformNoShowWorkTableInterface;
import com.ralnoro.wadmin.plugins.TransformTableMetadataCleanUpInterface;
import com.ralnoro.wadmin.plugins.TransformWorkTableInterface;

/**
 * Node model for a transformation step; each addNode variant creates the view node at the origin
 * and registers it with the panel.
 *
 * Node model for transform nodes: disconnects and cleans up steps, locates and creates
 * work tables, and keeps track of work table nodes.
 *
 * Node model for a transformation step in the process flow diagram; delete() removes the step, its
 * links and work tables, and tries to reconnect the steps or tables on either side.
 */
public class WAPFDTransformNodeModel extends WAPFDNodeModel {
	/** Localized string bundle */
    private static WAdminResource m_bundle       =
        new WAdminResource( WAPFDTransformNodeModel.class );
	protected TransformInterface m_transformInterface;
  /**
   * View nodes of the work tables this transform has placed on the diagram; filled by
   * addWorkTableToJob and cleared by clearWorkTableNodes after a full delete.
   */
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

    /**
     * Applies a transform drop to metadata and view according to where it landed. Objects whose
     * metadata changes are added to affectedObjects. workTableNode may be null and is only used
     * for link and template drops.
     */
    public void handleLocation(MdObjectStore newStore,
                               PFDPrimitive primLogicalLocation,
                               ArrayList affectedObjects, WAPFDWorkTableNode workTableNode)
                               throws MdException, RemoteException, PFDException {

        TransformationStep thisStep = (TransformationStep)getMetadataObject (newStore);
        // Values 0, 1, 2 and 4 are handled. Any other value, including 3, ends in the invalid drop
        // location error.
        int drop = getintLogicalLocation(primLogicalLocation);

        // 0: on the transform step itself, 1: on a node, 2: on a link, 4: on a template
        switch(drop)
        {
            case 0:
            {
             addWorkTableNodes(thisStep);
             {
                 updateTemplateVisual((TransformationStep)getMetadataObject (newStore));
                 if (thisStep.getTransformRole().equals("Contents")) {
                     // in case of Contents task macro, generate mappings on drop
                     DataTable targetTable = (DataTable)((ClassifierMap)thisStep.getTransformations(false).elementAt(0)).getClassifierTargets(false).elementAt(0);
                     if (MappingUtil.isAutoMapEnabled(thisStep)) {
                         MappingUtil.doAutomaticMappings(targetTable);
                     }
                 }
                 // This break leaves the switch, so a step dropped on itself never falls into the
                 // node case.
                 break;
             }
        }

        case 1:
            m_parentPanel.updateView();
            throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONNODE.txt");

        //It's a Link drop
        case 2:
        {
            WAPFDLink existingLink = (WAPFDLink)primLogicalLocation;
            //Throw an exception if this area isn't a metadata drop area
            if (!existingLink.isValidMetadataDropLocation()) {
                m_parentPanel.updateView();
                throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
            }

            //Get the 2 nodes on either side:
            WAPFDNodeInterface fromNode = existingLink.getWAFromNode();
            WAPFDNodeInterface toNode = existingLink.getWAToNode();

            //No drop onto a link that leaves a loader
            if (fromNode instanceof WAPFDTransformLoaderNode) {
                m_parentPanel.updateView();
                throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
            }

            //No drop onto a link that leads into a work table node
            if (toNode instanceof WAPFDWorkTableNode) {
                m_parentPanel.updateView();
                throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
            }

            // Do not allow a transform to be dropped in between a table and an empty compute step:
            if ( (fromNode instanceof WAPFDTableNode) &&
                 (this instanceof TransformControlInterface) &&
                 (thisStep.getTransformations().size() == 0)) {
                throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
            }

            //Both nodes on the link are affected
            affectedObjects.add(fromNode.getWAPFDNodeModel().getMetadataObject(newStore));
            affectedObjects.add(toNode.getWAPFDNodeModel().getMetadataObject(newStore));

            //Link leads into a table:
            if (toNode instanceof WAPFDTableNode) {

                TransformationStep nextDataStepAfterComputeStep = null;
                WAPFDTableNodeModel toNodeModel = (WAPFDTableNodeModel)toNode.getWAPFDNodeModel();

                ArrayList cmsToConnectTo = new ArrayList();
                TransformationStep fromStep = (TransformationStep)fromNode.getWAPFDNodeModel().getMetadataObject(newStore);

                //Find the data step that follows the table
                Vector tableOutputLinks = toNode.getOutputLinks();
                for (int i =0 ; i < tableOutputLinks.size(); i++) {
                    WAPFDLink outputLink = (WAPFDLink) tableOutputLinks.elementAt(i);
                    WAPFDNodeInterface tableToNode = outputLink.getWAToNode();
                    // Only the step behind the last output link of the table is kept. With several
                    // output links the earlier ones are overwritten, and with none this stays null
                    // when passed to the table model below.
                    nextDataStepAfterComputeStep = (TransformationStep)tableToNode.getWAPFDNodeModel().
                                                   getMetadataObject(newStore);
                }

                // reload the step here in case it was replaced in the store
            	thisStep = (TransformationStep) getMetadataObject(newStore);
            	toNodeModel.disconnectNodeMetadata(newStore, fromNode, toNode, cmsToConnectTo, true);
            	existingLink.disconnectLink();
            	ArrayList temp = new ArrayList();
            	connectNodeMetadata(newStore, fromNode, getViewNode(), temp);
            	boolean fCreatedWorkTablesInFromNode = ((WAPFDTransformNodeModel)fromNode.
            			getWAPFDNodeModel()).addWorkTableNodes(fromStep);

            	//Remove the work tables of this transform from the metadata
            	AssociationProperty deleteAssocProp = deleteTransformWorkTables(thisStep, affectedObjects);
            	DataTable oTargetTable = null;
            	DataTable oSourceTable = null;
            	//Set up the table node
            	toNodeModel.connectNodeMetadata(newStore, thisStep, toNode, nextDataStepAfterComputeStep, deleteAssocProp, null);

            	//Set up links here
            	List lNewWorkTableNodes = ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).getWorkTableNodes();
            	for (int i = 0; i < lNewWorkTableNodes.size(); i++) {
            		WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)lNewWorkTableNodes.get(i);
            		WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
            		String nodeHookedUp = workModel.getNodeHookedUp();
            		// "N" marks a work table node that is not yet linked. Only the first such node
            		// gets links; the loop stops there.
            		if (nodeHookedUp.equalsIgnoreCase("N")) {
            			addLinksForWorkTableNode(fromNode, workNode, getViewNode(), m_parentPanel);
            			break;
            		}
            	}
            	// After the work table links are in place, this step is linked to the table that
            	// the old link used to reach.
            	new WAPFDLink(getViewNode(), toNode, m_parentPanel);


            	updateTemplateVisual(thisStep);
            	//Map the columns of the source and target tables of the from step and of this step
            	if (fCreatedWorkTablesInFromNode) {
            		DataTable oFromTarget = null;
            		DataTable oFromSource = null;
            		if (fromStep.getTransformations().size() > 0) {
            			oFromTarget = (DataTable)((ClassifierMap)fromStep.getTransformations().elementAt(0)).getClassifierTargets(false).elementAt(0);
            			if (((ClassifierMap)fromStep.getTransformations().elementAt(0)).getClassifierSources(false).size() > 0) {
            				oFromSource = (DataTable)((ClassifierMap)fromStep.getTransformations().elementAt(0)).getClassifierSources(false).elementAt(0);
            			}
            			if (oFromSource != null && oFromTarget != null) {
            				MappingUtil.createColumnMappings(oFromSource, oFromTarget, true);
            			}
            		}
            	}
            	oTargetTable = null;
            	oSourceTable = null;
            	if (thisStep.getTransformations().size() > 0) {
            		oTargetTable = (DataTable)((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierTargets(false).elementAt(0);
            		if (((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierSources(false).size() > 0) {
            			oSourceTable = (DataTable)((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierSources(false).elementAt(0);
            		}
            		if (oSourceTable != null && oTargetTable != null) {
            			// Same mapping rule as the transform branch: automatic mapping for a
            			// physical table target, column mapping from source to target otherwise.
            			if (oTargetTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
            				MappingUtil.doAutomaticMappings(oTargetTable);
            			}
            			else {
            				MappingUtil.createColumnMappings(oSourceTable, oTargetTable, true);
            			}
            		}
            	}
            	break;
            }//End Table Drop
            else {
                //Link leads into another transform:
                WAPFDTransformNodeModel toNodeModel = (WAPFDTransformNodeModel)toNode.getWAPFDNodeModel();

                ArrayList cmsToConnectTo = new ArrayList();

                //If a work table node lies between the from and to node
                //then we need to grab it.
                WAPFDWorkTableNode workNode = null;
                CMetadata workTable = null;
                if (fromNode instanceof WAPFDWorkTableNode) {
                    workNode = (WAPFDWorkTableNode)fromNode;
                    WAPFDWorkTableNodeModel workNodeModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
                    workTable = workNodeModel.getMetadataObject(newStore);

                    Vector fromInputLinks = fromNode.getInputLinks();

                    if ((fromInputLinks != null) && !fromInputLinks.isEmpty()) {
                        WAPFDLink workInputLink = (WAPFDLink)fromInputLinks.elementAt(0);
                        // When the link starts at a work table node, the metadata is rewired
                        // against the transform that feeds that work table, so fromNode is moved
                        // one node upstream. Only the first input link of the work table is used.
                        WAPFDNodeInterface fromNodeInterface = (WAPFDNodeInterface)workInputLink.getFromNode();
                        if (fromNodeInterface instanceof WAPFDNode) {
                            fromNode = (WAPFDNode)fromNodeInterface;
                        }
                    }
                }

                thisStep = (TransformationStep)getMetadataObject(newStore);

                //Keep the association property of the old link and move it to this step
                AssociationProperty assocProp = MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)toNodeModel.getMetadataObject(newStore),
                    fromNode.getWAPFDNodeModel().getMetadataObject(newStore));
                // The last argument is true only when this step already holds more than one
                // transformation; with zero or one it is false.
                if (((TransformationStep)getMetadataObject(newStore)).getTransformations().size() > 1) {
                    toNodeModel.disconnectNodeMetadata(newStore, fromNode, toNode, cmsToConnectTo, true);
                } else {
                    toNodeModel.disconnectNodeMetadata(newStore, fromNode, toNode, cmsToConnectTo, false);
                 }
                MacroPluginUtilities.createLinkToAssociationProperty((TransformationStep)toNodeModel.getMetadataObject(newStore),
                    assocProp, (TransformationStep)getMetadataObject(newStore));

            //Now the new output link
                existingLink.disconnectLink();
                ArrayList temp = new ArrayList();
                if (thisStep instanceof SyncStep) {
                    connectNodeMetadata(newStore, fromNode, getViewNode(), temp);
                } else {
                    // pass in the work table so the table mapping is kept
                    connectNodeMetadata(newStore, fromNode, getViewNode(), temp, workTable);
                }
                // The visual link must start at the work table node again, not at the upstream
                // transform used for the metadata wiring above.
                if (workNode != null) {
                    fromNode = workNode;
                }
                new WAPFDLink(fromNode, getViewNode(), m_parentPanel);

                // when you drop a transform onto a lookup we need to populate those lookup table columns
                if (((TransformationStep)toNodeModel.getMetadataObject(newStore)).getTransformRole().
                                                                           equalsIgnoreCase("Lookup")) {
                    toNodeModel.connectNodeMetadata(newStore, getViewNode(), toNode,
                                                    cmsToConnectTo, false, null, true);
                } else {
                    toNodeModel.connectNodeMetadata(newStore, getViewNode(), toNode, cmsToConnectTo);
                }

                //Now connect up the new macro output:
                addWorkTableNodes(thisStep);

                TransformationStep toConnectStep = (TransformationStep)toNodeModel.getMetadataObject(newStore);
                // A return code check step carries no data of its own, so the shared work table is
                // looked for against the data step after it.
                if (toConnectStep.getTransformRole().equalsIgnoreCase(
                        "SASReturnCodeCheck")) {
                    toConnectStep = findNextDataStep(toConnectStep);
                }
                WorkTable table = findSharedWorkTableBetweenSteps(thisStep, toConnectStep);

                // A work table shared with the next step is linked to toNode once only. The "Y"
                // flag stops a second set of links on a later drop.
                if (table != null) {
                    workTableNode = findWorkTableNode(table);
                    WAPFDWorkTableNodeModel workModel =
                        (WAPFDWorkTableNodeModel)workTableNode.
                        getWAPFDNodeModel();
                    if (workModel.getNodeHookedUp().equalsIgnoreCase("N")) {
                        addLinksForWorkTableNode(getViewNode(), workTableNode,
                                                 toNode, m_parentPanel);
                        workModel.setNodeHookedUp("Y");
                    }
                } else {
                    List lNewWorkTableNodes = getWorkTableNodes();
                    // With no work tables on this step, the step is linked straight to toNode.
                    // Otherwise only the first work table still flagged "N" gets its links.
                    if (lNewWorkTableNodes == null ||
                        lNewWorkTableNodes.isEmpty())
                        new WAPFDLink(getViewNode(), toNode, m_parentPanel);
                    else {
                        for (int i = 0; i < lNewWorkTableNodes.size(); i++) {
                            workNode =
                                    (WAPFDWorkTableNode)lNewWorkTableNodes.get(i);
                            WAPFDWorkTableNodeModel workModel =
                                (WAPFDWorkTableNodeModel)workNode.
                                getWAPFDNodeModel();
                            String nodeHookedUp = workModel.getNodeHookedUp();
                            if (nodeHookedUp.equalsIgnoreCase("N")) {
                                addLinksForWorkTableNode(getViewNode(),
                                                         workNode, toNode,
                                                         m_parentPanel);
                                break;
                            }
                        }
                    }
                }

            updateTemplateVisual(thisStep);
                DataTable oTargetTable = null;
                DataTable oSourceTable = null;
                if (thisStep.getTransformations().size() > 0) {
                    oTargetTable = (DataTable)((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierTargets(false).elementAt(0);
                    // A transformation may have a target but no source. In that case no mapping is
                    // made here.
                    if (((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierSources(false).size() > 0) {
                        oSourceTable = (DataTable)((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierSources(false).elementAt(0);
                    }
                    if (oSourceTable != null && oTargetTable != null) {
                        // A physical table target uses automatic mapping. Any other target, for
                        // example a work table, gets its columns mapped from the source.
                        if (oTargetTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
                            MappingUtil.doAutomaticMappings(oTargetTable);
                        }
                        else {
                            MappingUtil.createColumnMappings(oSourceTable, oTargetTable, true);
                        }
                    }
                }
                //Point substitution variables of the target step from the old source table to the new target table
                TransformationStep iTargetStep = (TransformationStep)toNode.getWAPFDNodeModel().getMetadataObject(newStore);
                AssociationList lMaps = iTargetStep.getTransformations(false);
                for (int i = 0; i < lMaps.size(); i++) {
                    Transformation transform = (Transformation)lMaps.get(i);
                    if (transform instanceof ClassifierMap) {
                        ClassifierMap iMap = (ClassifierMap)lMaps.get(i);
                        AssociationList lSubVars = iMap.getSubstitutionVariables(false);
                        for (int j = 0; j < lSubVars.size(); j++) {
                            Variable iVar = (Variable)lSubVars.get(j);
                            // Variables with no associated object are skipped so that get(0) below
                            // cannot fail.
                            if (iVar.getAssociatedObjects().isEmpty()) {
                                continue;
                            }
                            Root iObj = (Root)iVar.getAssociatedObjects(false).get(0);
                            if ((iObj instanceof PhysicalTable) && (oSourceTable != null) && (iObj.getId().equals(oSourceTable.getId()))) {
                                iVar.getAssociatedObjects(false).remove(0);
                                iVar.getAssociatedObjects(false).add(0, oTargetTable);
                            }
                        }
                    }
                }

                break;
            }
        } //End link drop case

        case 4:
        {
            WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel();
            TransformationStep associatedStep = templateModel.getAssociatedStep(newStore);

            //Don't allow a drop onto a template that belongs to the dropped step itself
            if (associatedStep.getFQID().equals(thisStep.getFQID())) {
                m_parentPanel.updateView();
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
            }

            //See if the transform has any more space to add the template type:
            int iType = templateModel.getTemplateType((MdObjectStore)m_activeJob.getObjectStore());
            // 0 is the output template type
            if (iType == 0)		{
                //see if there's room for another output template
                int iNumFullOutputs = getNumFullExistingClassifiers(thisStep);
                int iNumMaxOutputTemplates = getMaxVisibleTemplates(thisStep, "OUTPUT");
                if (iNumMaxOutputTemplates!= 0) {
                    if (iNumFullOutputs >= iNumMaxOutputTemplates) {
                       m_parentPanel.updateView();
                       throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                    }
                }
            }
            else if ( (thisStep.getTransformations(false).size() > 0) &&
                      !(thisStep.getTransformations(false).get(0) instanceof Job) ) {

                // Check the number of classifier sources to see if
                // there is room for another one.
                ClassifierMap cm = (ClassifierMap)thisStep.
                                   getTransformations(false).elementAt(0);
                int iNumFullInputs = cm.getClassifierSources(false).size();
                int iNumMaxInputTemplates = getMaxTemplates(thisStep, "INPUT");
                // A Contents role cannot take an input template at all, so it fails before any
                // capacity check.
                if(cm.getTransformRole().equalsIgnoreCase("Contents"))
                    throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPLIBCONTENTSONOUTPUTTEMPLATE.txt");
                // As for outputs, a maximum of 0 means no limit on input templates.
                if (iNumMaxInputTemplates != 0) {
                    if (iNumFullInputs >= iNumMaxInputTemplates &&
                        !cm.getTransformRole().equalsIgnoreCase("Contents")) {
                       m_parentPanel.updateView();
                       throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                    }
                }
                // An input template on a data transformation may not be given a work table node
                // from the caller.
                if (workTableNode != null) {
                  throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
                }
            }
            //No data transformations: count the successor dependencies instead
            else{
                int iNumFullInputs = thisStep.getSuccessorDependencies(false).size();
                if(iNumFullInputs > 0){
                    int iNumMaxInputTemplates = getMaxTemplates(thisStep, "INPUT");
                    if (iNumMaxInputTemplates != 0) {
                        if (iNumFullInputs >= iNumMaxInputTemplates) {
                           m_parentPanel.updateView();
                           throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                        }
                    }
                }
            }
            if (MacroPluginUtilities.getTransformInterfaceFromStep(thisStep) instanceof MacroPlugin) {

            }

            //Prohibit link to template branch that has an empty compute node at its root:
            if ((MacroPluginUtilities.getTransformInterfaceFromStep(thisStep) instanceof TransformOrderMattersInterface)
                && (templateModel.getAssociatedTransformNodeModel() instanceof WAPFDTransformNodeModel)) {
                WAPFDTransformNodeModel nModel = (WAPFDTransformNodeModel)templateModel.getAssociatedTransformNodeModel();
                WAPFDNodeInterface node  = nModel.getViewNode();
                if ((node instanceof WAPFDTransformComputeNode) && 
                    (associatedStep.getTransformations(false).size() == 0)) {
                    m_parentPanel.updateView();
                    throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
                }
            }

            //Work table feeding the template, if any
            WorkTable hookWorkTable = null;
            WorkTable inWorkTable = null;
            // Only the first input link of the template is looked at. Its work table, if any, is
            // passed on so the template keeps its input table.
            Vector tempInputLinks = ((WAPFDTemplateNode) primLogicalLocation).getInputLinks();
            if (!tempInputLinks.isEmpty()) {
                WAPFDLink inputLink = (WAPFDLink)tempInputLinks.get(0);
                WAPFDNodeInterface templateInNodeInterface = inputLink.getWAFromNode();
                if (templateInNodeInterface instanceof WAPFDWorkTableNode) {
                    inWorkTable = (WorkTable)((WAPFDWorkTableNodeModel)((WAPFDWorkTableNode) templateInNodeInterface).getWAPFDNodeModel()).
                        getMetadataObject(newStore);
                }
            }
            if (workTableNode != null) {
                hookWorkTable = (WorkTable)workTableNode.getMetadataObject();
            }
            WAPFDTemplateNodeModel nodeModel =
                (WAPFDTemplateNodeModel)((WAPFDTemplateNode)primLogicalLocation).
                getWAPFDNodeModel();
            nodeModel.connectNodeMetadata(newStore, getViewNode(), null,
                                          affectedObjects, hookWorkTable,
                                          inWorkTable);

            //Only create work table nodes when no work table node was given
            boolean workTableCreated = false;
            if (workTableNode == null) {
                workTableCreated = addWorkTableNodes(thisStep);
            }

            WAPFDNodeModel tempNodeModel = null;
            Vector templateLinks = ((WAPFDTemplateNode) primLogicalLocation).getOutputLinks();
            WAPFDNode templateOutNode = null;
            if (!templateLinks.isEmpty()) {
                WAPFDLink templateLink = (WAPFDLink) templateLinks.get(0);
                WAPFDNodeInterface templateOutNodeInterface = templateLink.getWAToNode();
                if (templateOutNodeInterface instanceof WAPFDNode) {
                    templateOutNode = (WAPFDNode) templateOutNodeInterface;
                }
            }
            if (templateOutNode != null) {
                tempNodeModel = templateOutNode.getWAPFDNodeModel();
                CMetadata toMetadata = tempNodeModel.getMetadataObject(newStore);
                if (toMetadata instanceof TransformationStep) {
                    if (workTableNode != null) {
                        // do nothing
                    } else {

                        // The work table between this step and the step after the template is
                        // reused if one exists. Otherwise the first unlinked new work table node
                        // of this step is taken.
                        WorkTable table = findSharedWorkTableBetweenSteps(thisStep, (TransformationStep) toMetadata);
                        if (table != null) {
                            workTableNode = findWorkTableNode(table);
                            WAPFDWorkTableNodeModel workModel =
                                    (WAPFDWorkTableNodeModel) workTableNode.
                                    getWAPFDNodeModel();
                            if (workModel.getNodeHookedUp().equalsIgnoreCase(
                                    "N")) {
                                addLinksForWorkTableNode(getViewNode(), workTableNode,
                                                         null, m_parentPanel);
                                workModel.setNodeHookedUp("Y");
                            }
                        } else {
                            List lNewWorkTableNodes = getWorkTableNodes();
                            if (lNewWorkTableNodes != null &&
                                !lNewWorkTableNodes.isEmpty()) {
                                for (int i = 0; i < lNewWorkTableNodes.size();
                                                 i++) {
                                    workTableNode =
                                            (WAPFDWorkTableNode)lNewWorkTableNodes.
                                            get(i);
                                    WAPFDWorkTableNodeModel workModel =
                                        (WAPFDWorkTableNodeModel)workTableNode.
                                        getWAPFDNodeModel();
                                    String nodeHookedUp =
                                        workModel.getNodeHookedUp();
                                    if (nodeHookedUp.equalsIgnoreCase("N")) {
                                        addLinksForWorkTableNode(getViewNode(),
                                                                 workTableNode,
                                                                 null,
                                                                 m_parentPanel);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The template is replaced by the work table node when there is one, so downstream
            // links start from the table. Otherwise it is replaced by this step's own node.
            if (workTableNode != null) {
               ((WAPFDTemplateNode)primLogicalLocation).
               replaceTemplateNode(workTableNode);
            } else {
              ((WAPFDTemplateNode)primLogicalLocation).
              replaceTemplateNode((WAPFDNode)getViewNode());
            }

            /*Need to remove the link between tablenode and macro that has come over as part of the automatic association properties.*/
            if (!templateLinks.isEmpty()) {
                Vector outputLinks;
                if (workTableNode == null) {
                    outputLinks = m_viewNode.getOutputLinks();
                } else {
                    outputLinks = workTableNode.getOutputLinks();
                }
                for (int k = 0; k < outputLinks.size(); k++) {
                    WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(k);
                    if ( (workTableNode == null) &&
                        (outputLink.getWAToNode() instanceof WAPFDNode)) {
                        WAPFDNodeInterface transToNode = outputLink.getWAToNode();
                        if (templateOutNode != null && transToNode.equals(templateOutNode) && workTableCreated) {
                            outputLink.doDeleteOutputLink(affectedObjects);
                            break;
                        }
                    } else if (outputLink.getWAToNode() instanceof WAPFDTemplateNode) {
                        outputLink.doDeleteOutputLink(affectedObjects);
                    }

                }
            }

            updateTemplateVisual(thisStep);

            //Make automap calls here:
            TransformationStep nextDataStep = findNextDataStep(thisStep);
            if (nextDataStep == null) {
            	nextDataStep = findPreviousDataStep(thisStep);
            }
            if (nextDataStep != null) {
            	if (nextDataStep.getTransformations(false).elementAt(0) instanceof ClassifierMap && ((ClassifierMap)nextDataStep.getTransformations(false).elementAt(0)).getClassifierTargets(false).size() > 0) {
            		DataTable targetTable = (DataTable)((ClassifierMap)nextDataStep.getTransformations(false).elementAt(0)).getClassifierTargets(false).elementAt(0);
            		MappingUtil.doAutomaticMappings(targetTable);
            	}
           }

            //make sure that the step is on the affected objects list
            affectedObjects.add(thisStep);

            break;
        }//end template drop case

        default:
            m_parentPanel.updateView();
            throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
        }
    }

    /**
     * Sets the location for the given node in the logical model.
     * @param newStore  the logical model store.
     * @param primLogicalLocation  primitive with logical model location.
     * @param affectedObjects  the list of CMetadata objects affected by this move operation.
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException  if a remote communication error occurs.
     * @throws PFDException  if a pfd specific error occurs.
     */
    public void handleLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects)
            throws MdException, RemoteException, PFDException {

        this.handleLocation(newStore, primLogicalLocation, affectedObjects, null);
    }

    /**
     * Finds the output classifier on the given step to map from. If no empty
     * classifier exists and the step allows more outputs, a new one is created.
     * For a sync step without outgoing transformations, the previous data step is used.
     *
     * @param store the MdObjectStore to create new objects in.
     * @param thisStep - the step in question we're trying to wire up metadata to.
     * @return the classifier to be used in the classifier map, or null if none is available
     *
     */
    public Classifier findOutputClassifierOnThisStepToMapTo(MdObjectStore store, TransformationStep thisStep)
            throws MdException, RemoteException {

        Classifier targetClassifierToMapTo = null;

        // this can be 0 which means we don't count em
        int numMaxOutputTemplates;

        // if it's a sync step, and I'm connecting from it,
        if (thisStep instanceof SyncStep) {
            // see if it has a CM coming out of it...
            WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel) m_parentPanel.getNodeModel(thisStep.getFQID());
            // The node model must be on the panel. Without it, the sync step is treated as having
            // nothing to map to, even when it has transformations.
            if ((thisStep.getTransformations(false).size() > 0) && (nodeModel != null)) {
                // yes, it has an outgoing CM, so find an empty classifier on
                // the output and use it as a source
                targetClassifierToMapTo = findEmptyExistingClassifier(thisStep);
            } else {
                // otherwise, look if it has a predecessor with a CM....
                if ((thisStep.getSuccessorDependencies(false).size() > 0) && (nodeModel != null)) {
                    // get the previous data step
                    TransformationStep prevStep = nodeModel.findPreviousDataStep(thisStep);
                    // A sync step with successors but no data step in front of it has nothing to
                    // map from, so the caller gets null.
                    if (prevStep == null) {
                        return null;
                    }

                    // and use it as the step on which to find the next freely connectable output....
                    targetClassifierToMapTo = findEmptyExistingClassifier(prevStep);
                    // continue with the previous step
                    thisStep = prevStep;
                } else {
                    // it has neither, nothing to map to
                    return null;
                }
            }
        } else {
            // not SyncStep - just find the first free output
            // with a classifier.
            targetClassifierToMapTo = findEmptyExistingClassifier(thisStep);
        }

        // next, if we couldn't find a classifier to use, add new output space to the
        // transformation if its maximum number of output templates allows it.
        // Transforms that are neither generated nor order type get a new CM and work table;
        // the others get a new work table added to their existing CM.
        if (targetClassifierToMapTo == null) {
            numMaxOutputTemplates = getMaxTemplates(thisStep, "OUTPUT");
            if (!MacroPluginUtilities.isGeneratedTransform(thisStep) && !(getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface)) {
                // Generated transforms and transforms whose input order matters keep a single
                // classifier map, so they grow by adding a work table to map 0 instead of getting
                // a new map. Every other transform gets a new map and work table for each output.
                if ((numMaxOutputTemplates == 0) || (thisStep.getTransformations(false).size() < numMaxOutputTemplates)) {
                    targetClassifierToMapTo = makeClassifierMapAndWorkTable(thisStep);
                }
            } else {
                // make sure that the # of output templates allows for more
                if ((numMaxOutputTemplates == 0) || (((ClassifierMap) thisStep.getTransformations(false).get(0)).getClassifierTargets(false).size() < numMaxOutputTemplates)) {
                    //add a target (a worktable) to the CM that exists

                    ClassifierMap existingMap = (ClassifierMap) (thisStep.getTransformations(false).get(0));

                    // then create a new work table
                    WorkTable newWT = (WorkTable) Workspace.getMdFactory().createComplexMetadataObject(store, null, thisStep.getName(), "WorkTable", thisStep.getRepositoryID());
                    existingMap.getClassifierTargets(false).add(newWT);
                    // For generated transforms the new work table also has to be bound to the next
                    // free output property, so the generated code can see it. If no property is
                    // free, the table stays in the map without one.
                    if (MacroPluginUtilities.isGeneratedTransform(thisStep)) {
                        AssociationProperty property = MacroPluginUtilities.getNextAvailableOutputObjectToConnectTo(store, thisStep);
                        if (property != null) {
                            property.setUsingPrototype(newWT);
                        }
                    }

                    // The member type comes from the code generator for physical tables and
                    // depends on this step. It is set before the name is checked.
                    PhysicalTableCG pTableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(newWT);
                    newWT.setMemberType(pTableCG.getMemberType(thisStep));

                    // get default name
                    String tableName;
                    tableName = newWT.getSASTableName();

                    // if no existing name, generate one
                    if ((tableName == null) || (tableName.trim().compareTo("") == 0)) {
                        tableName = TransformUtil.createWorkTableName();
                        newWT.setSASTableName(tableName);
                    }

                    targetClassifierToMapTo = newWT;

                }
            }
        }

        return targetClassifierToMapTo;
    }

    /**
     * Tells this node to establish connections on the metadata level of the target node of the specified link.
     * @param newStore  the store in which the relationship should be created
     * @param fromNode  the drop node
     * @param toNode  the other node to make the connection to.
     * @param thisNodesCMsThatWereDisconnectedFrom  a list of CMs that were previously disconnected from this node.
     * @param worktabletouse  a work table to connect from, or null.
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException
     * @throws PFDException
     */
    public void connectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList thisNodesCMsThatWereDisconnectedFrom, CMetadata worktabletouse)
            throws MdException, RemoteException, PFDException {

        connectNodeMetadata(newStore, fromNode, toNode, thisNodesCMsThatWereDisconnectedFrom, false, worktabletouse, false);
    }

    /**
     * Tells this node to establish connections on the metadata level of the target node of
     * the specified link.
     * @param newStore  the store in which the relationship should be created
     * @param fromNode  the drop node
     * @param toNode  the other node to make the connection to.
     * @param thisNodesCMsThatWereDisconnectedFrom  a list of CMs that were previously
     * disconnected from this node.
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException  if a communications error occurs.
     * @throws PFDException  if a pfd error occurs.
     */
    public void connectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList thisNodesCMsThatWereDisconnectedFrom)
            throws MdException, RemoteException, PFDException {
        connectNodeMetadata(newStore, fromNode, toNode, thisNodesCMsThatWereDisconnectedFrom, false, null, false);
    }

    /**
     * Tells this node to establish connections on the metadata level of the target node of the specified link.
     * @param newStore  the store in which the relationship should be created
     * @param fromNode  the drop node
     * @param toNode  the other node to make the connection to.
     * @param thisNodesCMsThatWereDisconnectedFrom  a list of CMs that were previously disconnected from this node.
     * @param fComputeStepDeleted  a flag indicating the step has been deleted, and this is a temporary connection to preserve relationships.
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException  if a remote communications error occurs.
     * @throws PFDException  if a pfd specific error occurs.
     */
    public void connectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList thisNodesCMsThatWereDisconnectedFrom, boolean fComputeStepDeleted)
            throws MdException, RemoteException, PFDException {

        connectNodeMetadata(newStore, fromNode, toNode, thisNodesCMsThatWereDisconnectedFrom, fComputeStepDeleted, null, false);
    }

    /**
     * Tells this node to establish connections on the metadata level of the target node of the specified link.
     * @param newStore  the store in which the relationship should be created
     * @param fromNode  the drop node
     * @param toNode  the other node to make the connection to.
     * @param thisNodesCMsThatWereDisconnectedFrom  a list of CMs that were previously disconnected from this node.
     * @param fComputeStepDeleted  a flag indicating the step has been deleted, and this is a temporary connection to preserve relationships.
     * @param worktabletouse  a work table to connect from, or null.
     * @param fLookupAlreadyMapped  passed on to the connecting methods.
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException  if a remote communications error occurs.
     * @throws PFDException  if a pfd specific error occurs.
     */
    public void connectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList thisNodesCMsThatWereDisconnectedFrom, boolean fComputeStepDeleted, CMetadata worktabletouse, boolean fLookupAlreadyMapped)
            throws MdException, RemoteException, PFDException {

        CMetadata fromNodeObject = fromNode.getWAPFDNodeModel().getMetadataObject(newStore);
        CMetadata toNodeObject = toNode.getWAPFDNodeModel().getMetadataObject(newStore);
        ArrayList targetCMsToMapTo = null;

        TransformationStep thisStep;
        thisStep = (TransformationStep) toNodeObject;

        // if this is a temporary connection to preserve relationships,
        // only hook up the steps and exit.
        if (fComputeStepDeleted) {
            hookupSP(newStore, (TransformationStep) fromNodeObject, (TransformationStep) toNodeObject);
            return;
        }

        // on to the normal connection methods......

        // Without previously disconnected CMs, look for objects on the INPUT side of this step
        // that are NOT ALREADY MAPPED into this step. If there aren't any, then error.
        if ((thisNodesCMsThatWereDisconnectedFrom == null) || (thisNodesCMsThatWereDisconnectedFrom.size() == 0)) {
            targetCMsToMapTo = findInputCMsOnThisStepToMapTo(thisStep);
            if (targetCMsToMapTo.size() == 0) {
                throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
            }

        } else {
            targetCMsToMapTo = thisNodesCMsThatWereDisconnectedFrom;
        }

        if (fromNodeObject instanceof Classifier) {
            connectNodeMetadata(newStore, (Classifier) fromNodeObject, ((TransformationStep) toNodeObject), targetCMsToMapTo, null, fLookupAlreadyMapped);
        } else {
            // a transformation to transformation relationship. If a work table was passed
            // down, connect from it; otherwise use a free output classifier of the source step.
            // In both cases the steps are also hooked up to each other.
            if (worktabletouse != null) {
                // this will create CMs as needed on the transformation step
                connectNodeMetadata(newStore, (Classifier) worktabletouse, (TransformationStep) toNodeObject, targetCMsToMapTo);
                // The step order link is made after the classifier mapping, in both
                // transform-to-transform paths.
                hookupSP(newStore, ((TransformationStep) fromNodeObject), (TransformationStep) toNodeObject);
            } else {
                WAPFDTransformNodeModel fromNodeModel = (WAPFDTransformNodeModel) (fromNode.getWAPFDNodeModel());
                TransformationStep fromTransformationStep = (TransformationStep) fromNodeObject;
                Classifier fromNodeClassifier = fromNodeModel.findOutputClassifierOnThisStepToMapTo(newStore, fromTransformationStep);

                // When no free output exists on the source step, the fallback is only allowed if
                // the step has no transformations at all. A step with maps that are all in use is
                // reported as full.
                if (fromNodeClassifier == null) {
                    // a step without transformations of its own may take its output
                    // from the previous data step
                    if (fromTransformationStep.getTransformations(false).size() != 0) {
                        throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                    }
                    TransformationStep prevDataStep = findPreviousDataStep(fromTransformationStep);
                    // If no previous data step exists, fromNodeClassifier stays null and is passed
                    // on as null to the step-to-step connect.
                    if (prevDataStep != null) {
                        fromNodeClassifier = fromNodeModel.findOutputClassifierOnThisStepToMapTo(newStore, prevDataStep);
                        if (fromNodeClassifier == null) {
                            throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                        }
                    }
                }

                // connect this step to that one
                connectNodeMetadata(newStore, ((TransformationStep) fromNodeObject), ((TransformationStep) toNodeObject), targetCMsToMapTo, fromNodeClassifier, fLookupAlreadyMapped);
                hookupSP(newStore, ((TransformationStep) fromNodeObject), (TransformationStep) toNodeObject);
            }
        }
    }

    /**
     * Tells this node to disconnect a link.
     * @param newStore  the store in which the relationship should be created
     * @param fromNode  the drop node
     * @param toNode  the other node to make the connection to.
     * @param thisNodesCMsThatWereDisconnectedFrom  a list of CMs that were previously disconnected from this node.
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException  if a communications error occurs.
     * @throws PFDException  if a pfd specific error occurs.
     */
    public void disconnectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList thisNodesCMsThatWereDisconnectedFrom)
            throws MdException, RemoteException, PFDException {
        // By default a disconnect also removes feature maps.
        disconnectNodeMetadata(newStore, fromNode, toNode, thisNodesCMsThatWereDisconnectedFrom, true);
    }

    /**
     * Tells this node to disconnect a link.
     * @param newStore  the store in which the relationship should be created
     * @param fromNode  the drop node
     * @param toNode  the other node to make the connection to.
     * @param thisNodesCMsThatWereDisconnectedFrom  a list of CMs that were previously disconnected from this node.
     * @param removeFeatureMaps  flag to remove feature maps or not.
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException  if a communications error occurs.
     * @throws PFDException  if a pfd specific error occurs.
     */
    public void disconnectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList thisNodesCMsThatWereDisconnectedFrom, boolean removeFeatureMaps)
            throws MdException, RemoteException, PFDException {

        CMetadata fromNodeObject = fromNode.getWAPFDNodeModel().getMetadataObject(newStore);
        CMetadata toNodeObject = toNode.getWAPFDNodeModel().getMetadataObject(newStore);

        if (fromNodeObject instanceof Classifier) {
            this.disconnectNodeMetadata(newStore, (Classifier) fromNodeObject, (TransformationStep) toNodeObject, thisNodesCMsThatWereDisconnectedFrom, removeFeatureMaps);
        } else {
            if (fromNodeObject instanceof SASLibrary) {
                this.disconnectNodeMetadata(newStore, (SASLibrary) fromNodeObject, (TransformationStep) toNodeObject, thisNodesCMsThatWereDisconnectedFrom);
            } else {
                // Transformations are matched by their type name string rather than by instanceof.
                // That check has to come before the TransformationStep fallback, which takes every
                // other kind of object.
                if (fromNodeObject.getCMetadataType().equals("Transformation")) {
                    this.disconnectNodeMetadata(newStore, (Transformation) fromNodeObject, (TransformationStep) toNodeObject, thisNodesCMsThatWereDisconnectedFrom);
                } else {
                    this.disconnectNodeMetadata(newStore, (TransformationStep) fromNodeObject, (TransformationStep) toNodeObject, thisNodesCMsThatWereDisconnectedFrom, removeFeatureMaps);
                }
            }
        }
    }

    /**
     * Updates the visuals for input and output templates.
     * @param thisStep    the step we are working with
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException  if a communications error occurs.
     * @throws PFDException  if a pfd specific error occurs.
     */
    public void updateTemplateVisual(TransformationStep thisStep) throws MdException, RemoteException, PFDException {
        updateTemplateVisual(thisStep, null);   // no work table node
    }

    /**
     * Updates the visuals for input and output templates.
     * @param thisStep  the step we are working with
     * @param workTableFromWorkTableNode work table node to link new output templates from, or null
     * @throws MdException  if a metadata error occurs.
     * @throws RemoteException  if a communications error occurs.
     * @throws PFDException  if a pfd specific error occurs.
     */
    public void updateTemplateVisual(TransformationStep thisStep, WAPFDWorkTableNode workTableFromWorkTableNode)
            throws MdException, RemoteException, PFDException {

        int iNumInputTemplatesToAdd;
        int iNumOutputTemplatesToAdd;
        int iNumInputTemplatesToRemove;
        int iNumOutputTemplatesToRemove;

        // ask each type of model how many input or output templates it wants
        iNumInputTemplatesToAdd = getNumInputTemplatesToAdd(thisStep);
        iNumOutputTemplatesToAdd = getNumOutputTemplatesToAdd(thisStep);
        iNumInputTemplatesToRemove = getNumInputTemplatesToRemove(thisStep);
        iNumOutputTemplatesToRemove = getNumOutputTemplatesToRemove(thisStep);

        // Generated macro-plugin transforms and order-type transforms rebuild their templates
        // through the macro-plugin helpers. Generated ones are then finished. Order-type ones
        // still go on to the output and removal counts, but their input counts are zeroed because
        // the helper already handled the inputs.
        if ((MacroPluginUtilities.isGeneratedTransform(thisStep) && (MacroPluginUtilities.getTransformInterfaceFromStep(thisStep) instanceof MacroPlugin))
                || MacroPluginUtilities.isOrderTypeTransform(thisStep)) {
            if (MacroPluginUtilities.isGeneratedTransform(thisStep)) {
                this.updateOutputTemplateVisualMacroPlugin(thisStep);
            }

            this.updateInputTemplateVisualMacroPlugin(thisStep);

            if (MacroPluginUtilities.isGeneratedTransform(thisStep)) {
                return;  // the order type transforms will still have some work to do
            } else {
                iNumInputTemplatesToAdd = 0;
                iNumInputTemplatesToRemove = 0;
            }
        }

        // if no templates to add or remove, we're done.
        if ((iNumInputTemplatesToAdd == 0) && (iNumOutputTemplatesToAdd == 0) && (iNumInputTemplatesToRemove == 0) && (iNumOutputTemplatesToRemove == 0)) {
            return;
        }

        // ok, something to do with the templates.
        // iterate through all the templates for this prototype, and
        // add them as nodes for this node (rather than prototype)

        if ((iNumInputTemplatesToAdd > 0) || (iNumOutputTemplatesToAdd > 0))
        {
            // The prototype's property list is searched again on every pass of the loops below. A
            // template that was just added is no longer free, so each pass should find a different
            // one. If nothing free is left, the default template is reused.
            Prototype proto = (Prototype) thisStep.getUsingPrototype();
            AssociationList list = proto.getPrototypeProperties(false);
            AssociationProperty template = null;
            // if we find one that's the default template, remember this one. If no free
            // template is found, the default one is added instead
            AssociationProperty defaultTemplate = null;
            // set when a free template was found
            boolean fFound = false;

            // Now, create Input templates
            while (iNumInputTemplatesToAdd > 0) {
                // iterate through list to find first/next one free.
                for (int i = 0; i < list.size(); i++) {
                    // get next template
                    template = (AssociationProperty) list.get(i);

                    // if it matches what we're look for
                    if (template.getMetadataType().equals("INPUT")) {
                        String partnerName = template.getPartnerName();
                        // An empty partner name marks a template that is free to use. This assumes
                        // getPartnerName never returns null.
                        if (partnerName.length() == 0) {
                            fFound = true;
                            break;
                        } else {
                            // if it's the default template, remember the default template
                            // in case we need it.
                            if (MacroPluginUtilities.isTemplateDefault(template)) {
                                defaultTemplate = template;
                            } else {
                                // use a template that is not on the canvas and not attached
                                // to another prototype
                                if ((m_parentPanel.getNodeModel(template.getFQID()) == null)
                                        && ((m_parentPanel.getNodeModel(template.getFQID()) != null)
                                        || template.getUsingPrototypes(false).isEmpty()
                                        || (template.getUsingPrototypes(false).get(0) == null))) {
                                    fFound = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // if (!fFound) and we're still here, then none found, so use
                // default
                if (!fFound) {
                    template = defaultTemplate;
                }

                // if (!fFound) and (defaultTemplate == null), we have no
                // templates left and no default template.
                if (template == null) {
                    return;
                }

                // decrement the #-to-add
                --iNumInputTemplatesToAdd;

                // create input template
                WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
                newTemplateModel.addNode(template);

                // create a link to this node
                new WAPFDLink(newTemplateModel.getViewNode(), m_viewNode, m_parentPanel);
            }   // end of While #-to-add > 0

            // reset
            template = null;
            defaultTemplate = null;
            fFound = false;

            // Add all the work table nodes to the model BEFORE getting the template,
            // then use them in order, so that the templates on the transform coming out
            // match up with the worktables.
            this.addWorkTableNodes(thisStep);
            List lWorkTableNodes = getWorkTableNodes();
            int iWorkTable = 0;

            // Now create Output templates
            while (iNumOutputTemplatesToAdd > 0) {
                // go through list to find a free template
                for (int i = 0; i < list.size(); i++) {
                    template = (AssociationProperty) list.get(i);

                    // if it matches what we're look for
                    if (template.getMetadataType().equals("OUTPUT")) {
                        String partnerName = template.getPartnerName();
                        if (partnerName.length() == 0) {
                            fFound = true;
                            break;
                        } else {
                            // if it's the default template, remember the default
                            // template
                            if (MacroPluginUtilities.isTemplateDefault(template)) {
                                defaultTemplate = template;
                            } else {
                                // skip templates that already have a node on the canvas
                                if (m_parentPanel.getNodeModel(template.getFQID()) != null) {
                                    // nothing to do, already attached
                                } else {
                                    // An output template already in use by a prototype is still
                                    // free if its data table has no source classifier maps. One
                                    // bound to a transformation step is never taken, and any other
                                    // prototype leaves it free.
                                    if ((m_parentPanel.getNodeModel(template.getFQID()) == null) && (!template.getUsingPrototypes(false).isEmpty())) {
                                        if (template.getUsingPrototype() instanceof DataTable) {
                                            DataTable workTable = (DataTable) template.getUsingPrototype();
                                            int size = workTable.getSourceClassifierMaps(false).size();
                                            if (size > 0) {
                                                // nothing to do, already attached
                                            } else {
                                                fFound = true;
                                                break;
                                            }
                                        } else if (template.getUsingPrototype() instanceof TransformationStep) {
                                            // this template is using a transformation step, skip it
                                        } else {
                                            fFound = true;
                                            break;
                                        }
                                    } else {
                                        // found one that's not attached to another prototype
                                        fFound = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // if (!fFound) and we're still here, then none found, so use
                // default
                if (!fFound) {
                    template = defaultTemplate;
                }

                // if (!fFound) and (defaultTemplate == null), we have no
                // templates left and no default template.
                if (template == null) {
                    return;
                }

                // decrement the #-to-add
                --iNumOutputTemplatesToAdd;

                // create output template
                WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
                newTemplateModel.addNode(template);

                // A given work table node takes every new output template, and each time it is
                // marked hooked up as "Y".
                if (workTableFromWorkTableNode != null) {
                    // hook up to the given worktable node
                    new WAPFDLink(workTableFromWorkTableNode, newTemplateModel.getViewNode(), m_parentPanel);
                    WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workTableFromWorkTableNode.getWAPFDNodeModel();
                    workModel.setNodeHookedUp("Y");
                } else {
                    // otherwise use the next work table node that is not hooked up yet
                    if ((lWorkTableNodes != null) && (lWorkTableNodes.size() > iWorkTable)) {
                        WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lWorkTableNodes.get(iWorkTable);
                        WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workNode.getWAPFDNodeModel();
                        WorkTable workTable = (WorkTable) workModel.getMetadataObject();

                        // another worktable to hook up...
                        if ((workModel.getNodeHookedUp().equalsIgnoreCase("N")) && (workTable.getSourceClassifierMaps(false).isEmpty())) {
                            addLinksForWorkTableNode(m_viewNode, workNode, newTemplateModel.getViewNode(), m_parentPanel);
                            iWorkTable++;
                        } else {
                            // we have multiple work tables, so look for the next one
                            for (int p = iWorkTable; p < lWorkTableNodes.size(); p++) {
                                workNode = (WAPFDWorkTableNode) lWorkTableNodes.get(p);
                                workModel = (WAPFDWorkTableNodeModel) workNode.getWAPFDNodeModel();
                                workTable = (WorkTable) workModel.getMetadataObject();

                                // if not hooked up at all, hook up and get out.
                                if ((workModel.getNodeHookedUp().equalsIgnoreCase("N")) && (workTable.getSourceClassifierMaps(false).isEmpty())) {
                                    addLinksForWorkTableNode(m_viewNode, workNode, newTemplateModel.getViewNode(), m_parentPanel);
                                    // iWorkTable is set to the table it just used, not the one
                                    // after it. On the next pass the direct check fails because
                                    // that table is now hooked up, and the scan moves on from
                                    // there.
                                    iWorkTable = p;
                                    break;
                                }
                            }
                        }
                    } else {
                        // link this output template node directly to this node
                        new WAPFDLink(m_viewNode, newTemplateModel.getViewNode(), m_parentPanel);
                    }
                }
            }
        }

        // Now, delete enough input templates
        if (iNumInputTemplatesToRemove > 0) {
            int iNumRemoved = 0;

            // start with the last connection and remove the inputs from
            // the rightmost-to-leftmost order, only #toRemove of them.

            Vector inputLinks = this.getViewNode().getInputLinks();
            // iterate backwards through all the input links
            for (int i = (inputLinks.size() - 1); i > -1; i--) {
                WAPFDLink link = (WAPFDLink) inputLinks.elementAt(i);

                WAPFDNodeInterface node = link.getWAFromNode();
                if (node instanceof WAPFDTemplateNode) {
                    WAPFDTemplateNode templateNode = (WAPFDTemplateNode) link.getWAFromNode();

                    AssociationProperty meta = (AssociationProperty) templateNode.getMetadataObject();
                    // Templates with a partner name are never removed. Required ones go straight
                    // to the next link without the count check, and optional ones only reach the
                    // count check.
                    if ((meta != null) && (meta.getPartnerName().length() != 0)) {
                        // skip ones that have a partner name
                        if (meta.getIsRequired() > 0) {
                            continue;
                        }
                    } else {
                        // UI Object Destruction
                        link.disconnectLink();
                        templateNode.dispose();

                        iNumRemoved++;
                    }
                }

                // if we're removed enough.... we're out of here!
                if (iNumRemoved == iNumInputTemplatesToRemove) {
                    break;
                }
            }
        }

        // Don't delete the leftover output templates for transforms
        // that ask not to clean them up
        if (iNumOutputTemplatesToRemove > 0 && !(MacroPluginUtilities.getTransformInterfaceFromStep(thisStep) instanceof TransformNoOutputTemplateCleanupInterface)) {
            int iNumRemoved = 0;

            Vector outputLinks = this.getViewNode().getOutputLinks();
            for (int i = (outputLinks.size() - 1); i > -1; i--) {
                WAPFDLink link = (WAPFDLink) outputLinks.elementAt(i);

                WAPFDNodeInterface node = link.getWAToNode();
                if (node instanceof WAPFDTemplateNode) {
                    WAPFDTemplateNode templateNode = (WAPFDTemplateNode) link.getWAToNode();

                    // A template node with no metadata object is removed, just like one whose
                    // partner name is empty.
                    AssociationProperty meta = (AssociationProperty) templateNode.getMetadataObject();
                    if ((meta != null) && (meta.getPartnerName().length() != 0)) {
                        // skip ones that have a partner name
                        if (meta.getIsRequired() > 0) {
                            continue;
                        }
                    } else {
                        // UI Object Destruction
                        link.disconnectLink();
                        templateNode.dispose();

                        iNumRemoved++;
                    }
                }

                // if we're removed enough.... we're out of here!
                if (iNumRemoved == iNumOutputTemplatesToRemove) {
                    break;
                }
            }
        }
    }

    /**
     * Left empty; callers get no metadata clean-up from this class.
     */
    public void cleanUpMetadata(TransformationStep thisStep)
    throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
       
    }


    /**
     * Rebuilds the output-side template nodes for a prototype-based step. First it adds nodes and
     * links for output templates that have no node yet. Then it disconnects templates whose work
     * table is already wired through a classifier map. Templates after the "*" default template
     * are never looked at.
     */
    public void updateOutputTemplateVisualMacroPlugin(TransformationStep thisStep) throws MdException, java.rmi.RemoteException, PFDException
    {
        //Before we begin ... let's clean up all the nodes and links from the output side.
        cleanupThisEntityNodeOutputs(thisStep);
        
        //Get the number of default output templates
        int iNumDefaultOutputTemplates = getDefaultNumTemplates(thisStep, "OUTPUT");

        // A step without a using prototype has no templates, so nothing is rebuilt.
        if (!(thisStep.getUsingPrototypes().isEmpty()))
        {
            AssociationList listOfInputsOutputs = null;
            listOfInputsOutputs = ((Prototype)thisStep.getUsingPrototype()).getPrototypeProperties();

            int iIndex = 0;
            
            AssociationProperty template;

            // Work table nodes are created before the list is read, so the lookup below can match
            // a template's table to its node.
            addWorkTableNodes(thisStep);
            List lWorkTableNodes = getWorkTableNodes();
            WAPFDWorkTableNode workNodeToLink = null;

            int iNumWorkTableNodesAdded = 0;
            for (int i=0; i<listOfInputsOutputs.size(); i++)
            {
                template = (AssociationProperty) listOfInputsOutputs.get(i);
                if (template.getMetadataType().equals("OUTPUT"))
                {
                    // iIndex counts OUTPUT templates only, starting at 1. The first
                    // iNumDefaultOutputTemplates of them are the default ones.
                    iIndex++;
                    //break out if we hit the *
                    if (MacroPluginUtilities.isTemplateDefault(template))
                        break;

                    //if node exists we assume both of these actions are done
                    if (m_parentPanel.getNodeModel(template.getFQID()) == null)
                    {
                        // The counter is bumped even when a branch below hits continue, so it
                        // counts handled templates rather than nodes actually drawn.
                        iNumWorkTableNodesAdded++;
                        DataTable oWorkTable = null;

                        //This is the case where we have default templates on the output side
                        if (iIndex <= iNumDefaultOutputTemplates)
                        {
                            if ((m_parentPanel.getNodeModel(template.getFQID()) == null) &&
                                (!(template.getUsingPrototypes(false).isEmpty())))
                            {
                                if (template.getUsingPrototype() instanceof DataTable)
                                {
                                    oWorkTable = (DataTable) template.getUsingPrototype();

                                    //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                    //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                    int size = oWorkTable.getSourceClassifierMaps(false).size();
                                    // A work table already fed by a classifier map, or a
                                    // PhysicalTable, gets no template node.
                                    if ((size > 0) || (oWorkTable.getCMetadataType().equals("PhysicalTable")) )
                                        continue;
                                }
                                else if (template.getUsingPrototype() instanceof TransformationStep)
                                {
                                    // Templates whose prototype is a transformation step are not
                                    // drawn on the output side.
                                    continue;
                                }
                            }

                            WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
                            newTemplateModel.addNode(template);
                            workNodeToLink = null;
                            for (int p=0; p<lWorkTableNodes.size(); p++)
                            {
                                WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lWorkTableNodes.get(p);
                                if ((workNode != null) && (oWorkTable != null))
                                {
                                    if (oWorkTable.getFQID().equalsIgnoreCase(workNode.getMetadataObject().getFQID()))
                                    {
                                        workNodeToLink = workNode;
                                        break;
                                    }
                                }
                            }

                            // The template is routed through its matching work table node when
                            // there is one; otherwise it links directly from this node.
                            if (workNodeToLink != null)
                                addLinksForWorkTableNode(getViewNode(), workNodeToLink, newTemplateModel.getViewNode(), m_parentPanel);
                            else
                                new WAPFDLink(m_viewNode, newTemplateModel.getViewNode(), m_parentPanel);
                        }
                        else //non-default num templates
                        {
                            DataTable workTable = null;
                            if (!(template.getUsingPrototypes(false).isEmpty()))
                            {
                                if (template.getUsingPrototype() instanceof DataTable)
                                {
                                    workTable = (DataTable) template.getUsingPrototype();
                                    //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                    //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                    int size = workTable.getSourceClassifierMaps(false).size();
                                    if (size > 0)
                                        continue;
                                }
                                else if (template.getUsingPrototype() instanceof TransformationStep)
                                    continue;

                                // PhysicalTable targets get no template node in the non-default
                                // range.
                                if (!(workTable.getCMetadataType().equals("PhysicalTable")) )
                                {
                                    WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
                                    newTemplateModel.addNode(template);
                                    workNodeToLink = null;
                                    for (int p=0; p<lWorkTableNodes.size(); p++)
                                    {
                                        WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lWorkTableNodes.get(p);
                                        if (workTable.getFQID().equalsIgnoreCase(workNode.getMetadataObject().getFQID()))
                                        {
                                            workNodeToLink = workNode;
                                            break;
                                        }
                                    }

                                    if (workNodeToLink != null)
                                        addLinksForWorkTableNode(getViewNode(), workNodeToLink, newTemplateModel.getViewNode(), m_parentPanel);
                                    else
                                        new WAPFDLink(m_viewNode, newTemplateModel.getViewNode(), m_parentPanel);
                                }
                            }
                        }
                    }
                    else
                        iNumWorkTableNodesAdded++;
                }
            }

            // Only the first transformation of the step is read, as a ClassifierMap, to get its
            // target tables.
            AssociationList workTables = ((ClassifierMap)thisStep.getTransformations().get(0)).getClassifierTargets(false);
            // Counting starts after the templates already handled above. Each further target table
            // that already has a source classifier map adds one more to the count.
            for (int t=iNumWorkTableNodesAdded; t<workTables.size(); t++)
            {
                DataTable wt = (DataTable) workTables.get(t);
                if (!wt.getSourceClassifierMaps(false).isEmpty())
                    iNumWorkTableNodesAdded++;
            }

            //Now let's remove the templates that we no longer want
            iIndex = 0;
            // Second pass: rendered templates whose work table now has a source classifier map
            // lose their input links.
            for (int i=0; i<listOfInputsOutputs.size(); i++)
            {
                template = (AssociationProperty) listOfInputsOutputs.get(i);
                if (template.getMetadataType().equals("OUTPUT"))
                {
                    iIndex++;
                    //break out if we hit the *
                    if (MacroPluginUtilities.isTemplateDefault(template))
                        return;

                    //if node exists we assume both of these actions are done
                    if (m_parentPanel.getNodeModel(template.getFQID()) != null)
                    {
                        //This is the case where we have default templates on the output side
                        if (iIndex <= iNumDefaultOutputTemplates)
                        {
                            if ((!(template.getUsingPrototypes(false).isEmpty())) && 
                                (template.getUsingPrototype() instanceof DataTable))
                            {
                                DataTable workTable = (DataTable) template.getUsingPrototype();
                                //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                int size = workTable.getSourceClassifierMaps(false).size();
                                if (size > 0)
                                {
                                    WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) m_parentPanel.getNodeModel(template.getFQID());
                                    WAPFDTemplateNode templateNode = (WAPFDTemplateNode) templateModel.getViewNode();
                                    Vector inputLinks = templateNode.getInputLinks();
                                    // Links are walked from the end because disconnecting one may
                                    // drop it from the vector being read.
                                    for (int k=inputLinks.size()-1; k>-1; k--)
                                    {
                                        WAPFDLink link = (WAPFDLink) inputLinks.elementAt(k);
                                        link.disconnectLink();
                                        templateNode.dispose();
                                    }
                                }
                            }
                        }
                        else //non-default num templates
                        {
                            if ((!(template.getUsingPrototypes(false).isEmpty())) && 
                                 (template.getUsingPrototype() instanceof DataTable))
                            {
                                DataTable workTable = (DataTable) template.getUsingPrototype();
                                //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                int size = workTable.getSourceClassifierMaps(false).size();
                                // In the non-default range, a DataTable without classifier maps
                                // keeps its template. Every other rendered template there is
                                // disconnected.
                                if (size == 0)
                                    continue;
                            }

                            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) m_parentPanel.getNodeModel(template.getFQID());
                            WAPFDTemplateNode templateNode = (WAPFDTemplateNode) templateModel.getViewNode();
                            Vector inputLinks = templateNode.getInputLinks();
                            for (int k=inputLinks.size()-1; k>-1; k--)
                            {
                                WAPFDLink link = (WAPFDLink) inputLinks.elementAt(k);
                                link.disconnectLink();
                                templateNode.dispose();
                            }
                        }
                    }
                }
            }
        }
        else if (thisStep.getUsingPrototypes().isEmpty()) //Right side has no templates
        {
        }
    }

    /**
     * Mirrors the output update for INPUT templates. It adds only default-range templates without
     * a using prototype, then disconnects rendered ones that have a prototype or lie past the
     * default count.
     */
    public void updateInputTemplateVisualMacroPlugin(TransformationStep thisStep) throws MdException, java.rmi.RemoteException, PFDException
    {
        //Get the number of default input templates
        int iNumDefaultInputTemplates = getDefaultNumTemplates(thisStep, "INPUT");

        //If we have a prototype based transform
        if (!(thisStep.getUsingPrototypes().isEmpty()))
        {
            AssociationList listOfInputsOutputs = ((Prototype)thisStep.getUsingPrototype()).getPrototypeProperties();
            AssociationProperty template;
            
            int iIndex = 0;
            for (int i=0; i<listOfInputsOutputs.size(); i++)
            {
                template = (AssociationProperty) listOfInputsOutputs.get(i);
                if (template.getMetadataType().equals("INPUT"))
                {
                    iIndex++;
                    //break out if we hit the *
                    if (MacroPluginUtilities.isTemplateDefault(template))
                        break;

                    //if node exists we assume both of these actions are done
                    if (m_parentPanel.getNodeModel(template.getFQID()) == null)
                    {
                        //This is the case where we have default templates on the input side
                        if (iIndex <= iNumDefaultInputTemplates)
                        {
                            //Only templates without a using prototype get a new node
                            if ((m_parentPanel.getNodeModel(template.getFQID()) != null) ||
                                (template.getUsingPrototypes(false).isEmpty()))
                            {
                                WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
                                newTemplateModel.addNode(template);
                                // Input links run from the template into this transform node, the
                                // reverse of the output side.
                                new WAPFDLink(newTemplateModel.getViewNode(), m_viewNode, m_parentPanel);
                            }
                        }
                    }
                }
            }

            //Now let's remove the templates that we no longer want
            iIndex = 0;
            for (int i=0; i<listOfInputsOutputs.size(); i++)
            {
                template = (AssociationProperty) listOfInputsOutputs.get(i);
                if (template.getMetadataType().equals("INPUT"))
                {
                    iIndex++;
                    //break out if we hit the *
                    if (MacroPluginUtilities.isTemplateDefault(template))
                        return;

                    //if node exists we assume both of these actions are done
                    if (m_parentPanel.getNodeModel(template.getFQID()) != null)
                    {
                        // A rendered input template that now has a using prototype loses its
                        // output links, whatever its position.
                        if ((!(template.getUsingPrototypes(false).isEmpty())))
                        {
                            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) m_parentPanel.getNodeModel(template.getFQID());
                            WAPFDTemplateNode templateNode = (WAPFDTemplateNode) templateModel.getViewNode();

                            Vector outputLinks = templateNode.getOutputLinks();
                            // Walked backwards for the same reason as the output side:
                            // disconnecting may shrink the vector.
                            for (int k=outputLinks.size()-1; k>-1; k--)
                            {
                                WAPFDLink link = (WAPFDLink) outputLinks.elementAt(k);
                                link.disconnectLink();
                                templateNode.dispose();
                            }
                        }
                        else if (iIndex > iNumDefaultInputTemplates)
                        {
                            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) m_parentPanel.getNodeModel(template.getFQID());
                            WAPFDTemplateNode templateNode = (WAPFDTemplateNode) templateModel.getViewNode();

                            Vector outputLinks = templateNode.getOutputLinks();
                            for (int k=outputLinks.size()-1; k>-1; k--)
                            {
                                WAPFDLink link = (WAPFDLink) outputLinks.elementAt(k);
                                link.disconnectLink();
                                templateNode.dispose();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one template node on the given side. For generated or order-sensitive transforms it
     * picks the first unrendered, unbacked template, falling back to "*". Otherwise it takes the
     * first template of that side.
     */
    public void addTemplate(TransformationStep thisStep, int iTypeToAdd) throws MdException, java.rmi.RemoteException
    {
        Prototype proto = (Prototype) thisStep.getUsingPrototype();
        AssociationList list = proto.getPrototypeProperties(false);

        String strTypeToAdd = "";
        
        // 0 = input side, anything else = output side
        if (iTypeToAdd == 0)
            strTypeToAdd = "INPUT";
        else
            strTypeToAdd = "OUTPUT";

        //Get just the templates that we care about
        ArrayList templates = new ArrayList();
        AssociationProperty defaultTemplate = null;
        AssociationProperty template = null;
        for (int i=0; i<list.size(); i++)
        {
            template = (AssociationProperty) list.get(i);
            if (template.getMetadataType().equals(strTypeToAdd))
                templates.add(template);
        }

        //Find out what is not connected yet
        boolean fFound = true;
        int iIndex = 0;
        // iIndex is left at the matching position when the loop breaks. It is passed on to
        // addEntityNodeOutputs further down, so the loop must keep breaking at the chosen
        // template.
        for (iIndex=0; iIndex<templates.size(); iIndex++)
        {
            template = (AssociationProperty) templates.get(iIndex);
            //As long as it's not a generated transformation with generated inputs then we're all set
            if (MacroPluginUtilities.isGeneratedTransform(thisStep)   ||
                 (getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface))
            {
                // The flag is reset on every template, so only a break can leave it true on exit.
                fFound = false;
                //If we have default let's first see if we have anything else since * represents any and all
                if (MacroPluginUtilities.isTemplateDefault(template))
                {
                    //Hold onto the default template but don't quit just yet
                    defaultTemplate = template;
                }
                else
                {
                    //The node isn't rendered yet so it isn't used
                    if (m_parentPanel.getNodeModel(template.getFQID()) == null)
                    {
                        //If we are on the input side we are good to go
                        if (iTypeToAdd == 0)
                        {
                            //In the case when the template has no using prototype
                            if (template.getUsingPrototype() == null)
                            {
                                fFound = true;
                                break;
                            }                            
                        }
                        else //we are on the output side
                        {
                            //In the case when the template has no using prototype
                            if (template.getUsingPrototypes(false).isEmpty())
                            {
                                fFound = true;
                                break;
                            }
                            else if (template.getUsingPrototype() instanceof DataTable)
                            {
                                DataTable workTable = (DataTable) template.getUsingPrototype();
                                //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                int size = workTable.getSourceClassifierMaps(false).size();
                                // Output templates backed by a DataTable qualify only while that
                                // table has no source classifier map and is not a PhysicalTable.
                                if ((size == 0) && (!workTable.getCMetadataType().equals("PhysicalTable")) )
                                {
                                    fFound = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                //As long as it's not a generated transformation with generated inputs then we're all set
                fFound = true;
                break;
            }
        }

        // No free template was found, so the "*" default template held during the scan is used. It
        // stays null if the list had no default template.
        if (!fFound)
            //We must be using default
            template = defaultTemplate;

        WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
        newTemplateModel.addNode(template);

        if (iTypeToAdd == 0)
        {
            new WAPFDLink(newTemplateModel.getViewNode(), m_viewNode, m_parentPanel);
        }
        else //output side
        {
            if ((MacroPluginUtilities.isGeneratedTransform(thisStep))  ||
                (getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface))
            {
                // addEntityNodeOutputs runs only when iTypeToAdd is exactly 1. Any other non-zero
                // value still takes the output path but skips this step.
                if (iTypeToAdd == 1)
                    addEntityNodeOutputs(thisStep, template, iIndex);
            }

            // A step with more than one transformation gets a new classifier map and work table
            // before the work table nodes are refreshed.
            if ((thisStep.getTransformations().size()) > 1)
                makeClassifierMapAndWorkTable(thisStep);
            boolean tableCreated = addWorkTableNodes(thisStep);

            List lNewWorkTableNodes = getWorkTableNodes();
            // When no work table was created, the template links straight to this transform node
            // instead.
            if (tableCreated)
            {
                for (int j=0; j<lNewWorkTableNodes.size(); j++)
                {
                    WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lNewWorkTableNodes.get(j);
                    WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workNode.getWAPFDNodeModel();
                    String nodeHookedUp = workModel.getNodeHookedUp();
                    // The first work table node not yet hooked up ("N") is linked to the new
                    // template. The method returns right away, so at most one node is wired.
                    if (nodeHookedUp.equalsIgnoreCase("N"))
                    {
                        addLinksForWorkTableNode(getViewNode(), workNode, newTemplateModel.getViewNode(), m_parentPanel);
                        return;
                    }
                }
            }
            else
                new WAPFDLink(m_viewNode, newTemplateModel.getViewNode(), m_parentPanel);
        }
    }

    /**
     * Returns how many default input templates are still uncovered by full inputs and by templates
     * already showing.
     */
    protected int getNumInputTemplatesToAdd(TransformationStep thisStep) throws MdException, java.rmi.RemoteException
    {
        int iNumInputTemplatesShowing = ((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();

        //Get the number of default input templates and full input templates
        int iNumDefaultInputTemplates = getDefaultNumTemplates(thisStep, "INPUT");
        int iNumFullInputs = getNumFullInputs(thisStep);
        iNumFullInputs += getNumFullInputTransformations(thisStep);

        //Determine if input templates to add
        int iNumInputTemplatesToAdd = 0;
        // A QueueReader counts at most one full input: 1 if it has any target transformation,
        // otherwise 0. This replaces the sum computed above.
        if (thisStep.getTransformRole().equalsIgnoreCase("QueueReader"))
        {
            AssociationList list = thisStep.getTargetTransformations();
            if (list.size() > 0)
                iNumFullInputs = 1;
            else
                iNumFullInputs = 0;
        }


        // The result is never negative. With 3 defaults, 1 full input and 1 showing, 3 - (1 + 1) =
        // 1 template is added; with 2 or more already covered, 0 is added.
        if (iNumDefaultInputTemplates > (iNumFullInputs+iNumInputTemplatesShowing))
            iNumInputTemplatesToAdd = iNumDefaultInputTemplates - (iNumFullInputs+iNumInputTemplatesShowing);

        return iNumInputTemplatesToAdd;
    }

    /**
     * Returns how many showing input templates exceed what the defaults still need once full
     * inputs are counted.
     */
    protected int getNumInputTemplatesToRemove(TransformationStep thisStep) throws MdException, java.rmi.RemoteException
    {
        int iNumInputTemplatesShowing = ((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();

        //Get the number of default input templates and full input templates
        int iNumDefaultInputTemplates = getDefaultNumTemplates(thisStep, "INPUT");
        int iNumFullInputs = getNumFullInputs(thisStep);
        iNumFullInputs += getNumFullInputTransformations(thisStep);

        //Determine if input templates to remove
        int iNumInputTemplatesToRemove = 0;

        // Removal only starts once showing plus full inputs exceed the default count. With 3
        // defaults, 2 full inputs and 4 showing, 4 - (3 - 2) = 3 are removed; with 3 or more full
        // inputs, every showing template goes.
        if ((iNumInputTemplatesShowing + iNumFullInputs) > iNumDefaultInputTemplates)
        {
            if (iNumFullInputs >= iNumDefaultInputTemplates)
                iNumInputTemplatesToRemove = iNumInputTemplatesShowing;
            else
                iNumInputTemplatesToRemove = iNumInputTemplatesShowing - (iNumDefaultInputTemplates - iNumFullInputs);
        }

        return iNumInputTemplatesToRemove;
    }

	protected int getNumOutputTemplatesToAdd(TransformationStep thisStep) throws MdException, RemoteException
	{
		int iNumOutputTemplatesShowing = ((WAPFDTransformNode) getViewNode()).getShowingOutputTemplates();

		int iNumMinimumOutputTemplates = getDefaultNumTemplates(thisStep, "OUTPUT");

		// get number of output Templates that are attached to metadata
		int iNumFullOutputs = getNumFullExistingClassifiers(thisStep);
		iNumFullOutputs += getNumFullOutputTransformations(thisStep);
		int iNumOutputTemplatesToAdd = 0;

		// for a lookup, the number of outputs is 0 if it
		// doesn't have a datatable connected to it!
		if (thisStep.getTransformRole().equalsIgnoreCase("Lookup"))
		{
			// A Lookup counts as having outputs only when its first OUTPUT prototype property
			// points at a table that is fed by a classifier map or is a PhysicalTable; otherwise
			// the connected count is forced to 0 so the default templates are added back.
			AssociationList list = ((Prototype) thisStep.getUsingPrototype()).getPrototypeProperties();
			AssociationProperty property;
			for (int i = 0; i < list.size(); i++)
			{
				property = (AssociationProperty) list.get(i);
				if (property.getMetadataType().equalsIgnoreCase("OUTPUT"))
				{
					if (property.getUsingPrototypes().size() == 0)
					{
						iNumFullOutputs = 0;
						break;
					} else if (property.getUsingPrototypes().size() > 0)
					{
						DataTable output = (DataTable) property.getUsingPrototypes().get(0);
						if (output.getSourceClassifierMaps(false).size() == 0
								&& !output.getCMetadataType().equalsIgnoreCase("PhysicalTable"))
						{
							iNumFullOutputs = 0;
							break;
						}
					}
					// Only the first OUTPUT property is examined; the loop stops after it whether
					// or not the count was reset.
					break;
				}
			}
		}

		// A QueueWriter has no table of its own, so any source transformation counts as exactly
		// one connected output and none counts as zero.
		if (thisStep.getTransformRole().equalsIgnoreCase("QueueWriter"))
		{
			// check to see if its hooked up to out through the other step
			AssociationList list = thisStep.getSourceTransformations();
			if (list.size() > 0)
			{
				iNumFullOutputs = 1;
			} else
			{
				iNumFullOutputs = 0;
			}
		}

		// The shortfall is only added when the default count exceeds what is already connected
		// plus showing; e.g. default 3, full 1, showing 1 gives 1 to add, while full 2, showing 1
		// gives 0.
		if (iNumMinimumOutputTemplates > iNumFullOutputs + iNumOutputTemplatesShowing)
		{
			iNumOutputTemplatesToAdd = iNumMinimumOutputTemplates - (iNumFullOutputs + iNumOutputTemplatesShowing);
		}

		// the splitter node is a problem when workTables are the targets, we
		// may need tons of output nodes.
		if (thisStep.getTransformRole().equalsIgnoreCase("SASSplitter"))
		{
			AssociationList stepTransformations = thisStep.getTransformations(false);
			ClassifierMap map = null;
			if (!stepTransformations.isEmpty())
			{
				// With more than two maps the earlier shortfall is discarded and the count
				// restarts from the work table targets alone; with one or two maps the shortfall
				// computed above is kept.
				if (stepTransformations.size() > 2)
				{
					// count the work table targets whose nodes are not hooked up
					iNumOutputTemplatesToAdd = 0;
					for (int t = 0; t < stepTransformations.size(); t++)
					{
						map = (ClassifierMap) stepTransformations.get(t);
						AssociationList classifierTargets = map.getClassifierTargets(false);
						if (!classifierTargets.isEmpty())
						{
							for (int p = 0; p < classifierTargets.size(); p++)
							{ // for every target, find the nodes
								DataTable table = (DataTable) classifierTargets.get(p);
								if (table.getCMetadataType().equalsIgnoreCase("WorkTable"))
								{
									// A work table target with no source classifier maps has
									// nothing feeding it, so it needs an output template unless
									// its node reports it is hooked up.
									if (table.getSourceClassifierMaps(false).isEmpty())
									{
										// find the node and decide if its
										// actually a target
										WAPFDWorkTableNode workNode = findWorkTableNode((WorkTable) table);
										if (workNode != null)
										{
											WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workNode
													.getWAPFDNodeModel();
											String nodeHookedUp = workModel.getNodeHookedUp();
											if (nodeHookedUp.equalsIgnoreCase("N"))
											{
												iNumOutputTemplatesToAdd++;
											}
										} else
										{
											// A work table with no node on the diagram still
											// counts as needing a template.
											iNumOutputTemplatesToAdd++;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// the SASMacro node is a problem when workTables are the targets, we
		// need more than one output node
		if (MacroPluginUtilities.isGeneratedTransform(thisStep)
				&& MacroPluginUtilities.getTransformInterfaceFromStep(thisStep) instanceof MacroPlugin)
		{
			// For generated macro transforms the count is rebuilt from scratch from unhooked work
			// table targets, overriding every earlier rule, including the Lookup and splitter
			// results.
			AssociationList stepTransformations = thisStep.getTransformations(false);
			ClassifierMap map = null;
			iNumOutputTemplatesToAdd = 0;
			// there is only 1 map!!
			map = (ClassifierMap) stepTransformations.get(0);
			AssociationList classifierTargets = map.getClassifierTargets(false);
			if (!classifierTargets.isEmpty())
			{
				for (int p = 0; p < classifierTargets.size(); p++)
				{ // for every target, find the nodes
					DataTable table = (DataTable) classifierTargets.get(p);
					if (table.getCMetadataType().equalsIgnoreCase("WorkTable"))
					{
						if (table.getSourceClassifierMaps(false).isEmpty())
						{
							// find the node and decide if its
							// actually a target
							WAPFDWorkTableNode workNode = findWorkTableNode((WorkTable) table);
							if (workNode != null)
							{
								WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workNode.getWAPFDNodeModel();
								String nodeHookedUp = workModel.getNodeHookedUp();
								if (nodeHookedUp.equalsIgnoreCase("N"))
								{
									iNumOutputTemplatesToAdd++;
								}
							} else
							{
								iNumOutputTemplatesToAdd++;
							}
						}
					}
				}
			}
		}

		return iNumOutputTemplatesToAdd;
	}

	protected int getNumOutputTemplatesToRemove(TransformationStep thisStep) throws MdException, RemoteException
	{
		int iNumOutputTemplatesShowing = ((WAPFDTransformNode) getViewNode()).getShowingOutputTemplates();
		int iNumDefaultOutputTemplates = getDefaultNumTemplates(thisStep, "OUTPUT");

		// find the number of output maps that are current connected.
		int iNumFullOutputs = getNumFullExistingClassifiers(thisStep);
		iNumFullOutputs += getNumFullOutputTransformations(thisStep);

		int iNumOutputTemplatesToRemove = 0;

		// Templates are removed only when showing plus connected exceed the default; once
		// connected outputs alone meet the default, every showing template is surplus. E.g.
		// default 2, full 1, showing 3 removes 3 - (2 - 1) = 2.
		if ((iNumOutputTemplatesShowing + iNumFullOutputs) > iNumDefaultOutputTemplates)
		{
			if (iNumFullOutputs >= iNumDefaultOutputTemplates)
			{
				iNumOutputTemplatesToRemove = iNumOutputTemplatesShowing;
			} else
			{
				iNumOutputTemplatesToRemove = iNumOutputTemplatesShowing
						- (iNumDefaultOutputTemplates - iNumFullOutputs);
			}
		}

		// for a lookup, nothing is removed if it
		// doesn't have a datatable connected to it!
		if (thisStep.getTransformRole().equalsIgnoreCase("Lookup"))
		{
			// Unlike the add case, a PhysicalTable output with no source maps also blocks removal,
			// so the Lookup keeps its showing templates.
			AssociationList list = ((Prototype) thisStep.getUsingPrototype()).getPrototypeProperties();
			AssociationProperty property;
			for (int i = 0; i < list.size(); i++)
			{
				property = (AssociationProperty) list.get(i);
				if (property.getMetadataType().equalsIgnoreCase("OUTPUT"))
				{
					if (property.getUsingPrototypes().size() == 0)
					{
						iNumOutputTemplatesToRemove = 0;
						break;
					} else if (property.getUsingPrototypes().size() > 0)
					{
						DataTable output = (DataTable) property.getUsingPrototypes().get(0);
						if (output.getSourceClassifierMaps(false).size() == 0)
						{
							iNumOutputTemplatesToRemove = 0;
							break;
						}
					}
					break;
				}
			}
		}

		return iNumOutputTemplatesToRemove;
	}

	protected int getNumFullInputs(TransformationStep thisStep) throws MdException, RemoteException
	{
		// Returns 0 for a null step, a step with no transformations, or one whose first
		// transformation is not a classifier map.
		int inputs = 0;// get the number of classifiermaps in this step
		if (thisStep != null)
			if (thisStep.getTransformations(false).size() != 0)
				if (thisStep.getTransformations(false).get(0) instanceof ClassifierMap)
				{
					// need to know if this is a step whose input is an
					// information node rather than a datatable
					TransformInterface stepTransformInterface = getTransformFromStep(thisStep);
					// When the input is an information node rather than a table, inputs are
					// counted as target transformations whose role contains "Queue", and the
					// method returns early without looking at classifier sources.
					if (stepTransformInterface instanceof TransformInformationNodeInterface)
						if (((TransformInformationNodeInterface) stepTransformInterface).fInputIsInformationNode())
						{

							// we don't have a datatable on the outside of this
							// node !!!
							// get a list of the queuereader nodes or the
							// appendnode
							int index = 0;
							for (int t = 0; t < thisStep.getTargetTransformations().size(); t++)
							{
								Transformation transform = (Transformation) thisStep
										.getTargetTransformations().get(t);
								// count number of queue readers
								if (transform.getTransformRole().indexOf("Queue") > -1)
								{ // this is a queue reader intended
									// increment!
									index++;
								}
							}

							return index;// this should jump us out of this
							// routine!
						}
					ClassifierMap cm = (ClassifierMap) thisStep.getTransformations(false).elementAt(
							0);
					// A "Contents" map reads its inputs as the libraries of its first source
					// table, so the count is the number of table packages rather than the number
					// of sources.
					if (cm.getTransformRole().equals("Contents"))
					{
						// get the source of the classifiermap and look at all
						// the tables inside it.
						if (!cm.getClassifierSources(false).isEmpty())
						{
							com.ralnoro.metadata.remote.DataTable source = (com.ralnoro.metadata.remote.DataTable) cm
									.getClassifierSources().get(0);
							inputs = source.getTablePackages().size();
						}
					} else
					{
						inputs = cm.getClassifierSources(false).size();
					}
				}
		return inputs;
	}

	protected int getNumFullInputTransformations(TransformationStep thisStep) throws MdException, RemoteException
	{
		int count = 0;

		if (thisStep != null)
		{
			// Counts predecessor sync steps that carry no transformations: a return code check
			// counts only when no earlier data step is found, and a LOOPEND counts unless this
			// step is an Append.
			if (thisStep.getSuccessorDependencies(false).size() > 0)
			{
				StepPrecedence sp;
				for (int i = 0; i < thisStep.getSuccessorDependencies(false).size(); i++)
				{
					sp = (StepPrecedence) thisStep.getSuccessorDependencies(false).get(i);
					if (sp.getPredecessors(false).size() > 0)
					{
						// Only the first predecessor of each step precedence is considered.
						TransformationStep prevStep = (TransformationStep) sp.getPredecessors(false).elementAt(0);
						if (prevStep instanceof SyncStep)
						{
							// look for an OK check....
							if (prevStep.getTransformations().size() == 0)
							{
								if (prevStep.getTransformRole().equalsIgnoreCase("SASReturnCodeCheck"))
								{ // ok but this might be a work table
									// scorecard - need to back up to find
									// a datastep
									TransformationStep dataStep = findPreviousDataStep(prevStep);
									if (dataStep == null) // don't have a
									// datastep so we
									// must count this
									{
										count++;
									}
								} else if (prevStep.getTransformRole().equalsIgnoreCase("LOOPEND")
										&& !prevStep.getTransformRole().equalsIgnoreCase("com.ralnoro.query.wa.SASJoin")
										&& !thisStep.getTransformRole().equalsIgnoreCase("com.ralnoro.wadmin.visuals.Append"))
								{ // loop
									// end
									count++;
								}
							}
						}
					}
				}// next sp
			}
		}

		return (count);
	}

	protected void connectNodeMetadata(MdObjectStore newStore, Classifier fromClassifier, TransformationStep thisStep,
			ArrayList targetCMsToMapTo, TransformationStep stepToHookLoaderTo) throws MdException, RemoteException,
			PFDException
	{
		connectNodeMetadata(newStore, fromClassifier, thisStep, targetCMsToMapTo, stepToHookLoaderTo, false);
	}

	/**
	 * 
	 * @param stepToHookLoaderTo
	 *            - this is the step we want the loader step connected too...
	 *            this is needed for the SCD type2 loaders so we can hook for
	 *            example the date updater to the surrounding loaders step in a
	 *            nice fashion.
	 * @throws PFDException
	 * @throws RemoteException
	 * @throws MdException
	 */
	protected void connectNodeMetadata(MdObjectStore newStore, Classifier fromClassifier, TransformationStep thisStep,
			ArrayList targetCMsToMapTo, TransformationStep stepToHookLoaderTo, boolean fLookupAlreadyMapped)
			throws MdException, RemoteException, PFDException
	{
		// NOTE THAT THIS TRANSFORM STEP MUST ALREADY EXIST IN THIS NODE'S
		// METADATA ARRAYS BEFORE CALLING THIS METHOD
		// connect up metadata
		// target any cms (and thereby TransformationSteps) that are set to
		// receive the thisnode dt as an input
		for (int i = 0; i < targetCMsToMapTo.size(); i++)
		{
			ClassifierMap map = (ClassifierMap) targetCMsToMapTo.get(i);
			map.getClassifierSources(false).add(fromClassifier);
		}

		// only the first loader step is connected
		if (WAPFDTableNodeModel.isOutputTable((Job) m_activeJob, fromClassifier))
		{
			AssociationList cms = fromClassifier.getTargetClassifierMaps(false);
			// determine if the output template has an output or not!
			if (cms != null && cms.size() > 0)
			{
				ClassifierMap cm = (ClassifierMap) cms.get(0);
				TransformationStep loaderStep = (TransformationStep) cm.getSteps(false).get(0);
				if (stepToHookLoaderTo == null)
				{
					hookupSP(newStore, loaderStep, thisStep);
				} else
				{
					hookupSP(newStore, loaderStep, stepToHookLoaderTo);
				}
			}
		}

		// if the transformstep is a sasmacro OR a transformation that is order
		// dependent, then connect through a prototypeproperty
		if (MacroPluginUtilities.isGeneratedTransform(thisStep)
				|| getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface)
		{
			// A Lookup whose input is already mapped is skipped so the same input is not assigned
			// to a second INPUT property.
			if (!thisStep.getTransformRole().equalsIgnoreCase("Lookup") || !fLookupAlreadyMapped)
			{
				AssociationProperty property = (AssociationProperty) MacroPluginUtilities.getNextAvailableObjectToConnectTo(
						newStore, thisStep, "INPUT");
				// property is null if there are no mapped templates left for
				// this step
				if (property != null)
				{
					if (MacroPluginUtilities.isGeneratedTransform(thisStep))
					{
						property.setUsingPrototype(fromClassifier);
					} else if (getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface)
					{
						// A default template holds a Group, so the classifier is added as a member
						// rather than replacing the group; a non-default template is pointed
						// directly at the classifier.
						if (MacroPluginUtilities.isTemplateDefault(property))
						{
							Group group = (Group) property.getUsingPrototype();
							group.getMembers().add(fromClassifier);
						} else
						{
							property.setUsingPrototype(fromClassifier);
						}
					}
				}
			}
		}
	}

	protected void connectNodeMetadata(MdObjectStore newStore, Classifier fromClassifier, TransformationStep thisStep,
			ArrayList targetCMsToMapTo) throws MdException, RemoteException, PFDException
	{
		connectNodeMetadata(newStore, fromClassifier, thisStep, targetCMsToMapTo, null);
	}

	/**
	 * make the connections between fromStep and thisStep.
	 * 
	 * @param fromStep
	 * @param thisStep
	 * @param targetCMsToMapTo
	 * @param fromNodesClassifierToConnectTo
	 * @throws PFDException
	 * @throws RemoteException
	 * @throws MdException
	 */
	protected void connectNodeMetadata(MdObjectStore newStore, TransformationStep fromStep, TransformationStep thisStep,
			ArrayList targetCMsToMapTo, Classifier fromNodesClassifierToConnectTo) throws MdException,
			RemoteException, PFDException
	{
		connectNodeMetadata(newStore, fromStep, thisStep, targetCMsToMapTo, fromNodesClassifierToConnectTo, false);
	}

	protected void connectNodeMetadata(MdObjectStore newStore, TransformationStep fromStep, TransformationStep thisStep,
			ArrayList targetCMsToMapTo, Classifier fromNodesClassifierToConnectTo, boolean fLookupAlreadyMapped)
			throws MdException, RemoteException, PFDException
	{
		// map the targetCM(s) to the from node's classifier
		for (int i = 0; i < targetCMsToMapTo.size(); i++)
		{
			ClassifierMap map = (ClassifierMap) targetCMsToMapTo.get(i);
			if (fromNodesClassifierToConnectTo != null)
			{
				// Nothing is linked when fromNodesClassifierToConnectTo is null, but the INPUT
				// property below may still be set to null.
				fromNodesClassifierToConnectTo.getSourceClassifierMaps(false).add(map);
			}
		}

		if (MacroPluginUtilities.isGeneratedTransform(thisStep)
				|| getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface)
		{
			if (!thisStep.getTransformRole().equalsIgnoreCase("Lookup") || !fLookupAlreadyMapped)
			{

				AssociationProperty property = (AssociationProperty) MacroPluginUtilities.getNextAvailableObjectToConnectTo(
						newStore, thisStep, "INPUT");
				// property is null if there are no mapped templates left for
				// this step
				if (property != null)
				{
					if (MacroPluginUtilities.isGeneratedTransform(thisStep))
					{
						property.setUsingPrototype(fromNodesClassifierToConnectTo);
					} else if (getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface)
					{
						if (MacroPluginUtilities.isTemplateDefault(property))
						{
							Group group = (Group) property.getUsingPrototype();
							group.getMembers().add(fromNodesClassifierToConnectTo);
						} else
						{
							property.setUsingPrototype(fromNodesClassifierToConnectTo);
						}
					}
				}
			}
		}
	}

	/**
	 * disconnects fromClassifier from the data step following thisStep and
	 * cleans up this node.
	 * 
	 * @throws PFDException
	 * @throws MdException
	 * @throws RemoteException
	 */
	protected void disconnectNodeMetadata(MdObjectStore newStore, Classifier fromClassifier,
			TransformationStep thisStep, ArrayList thisNodesCMsThatWereDisconnectedFrom, boolean removeFeatureMaps)
			throws MdException, RemoteException, PFDException
	{

		// removing the link from the datatable to the classifier map
		// we find the step, and we retrieve the classifiermap
		// both remove the association property link and the classifiermap's
		// source table
		TransformationStep nextStep = findNextDataStep(thisStep);

		// want to remove the 'nodes' entry from the cms - typically data steps
		for (int i = 0; i < nextStep.getTransformations(false).size(); i++)
		{
			ClassifierMap toMap = (ClassifierMap) nextStep.getTransformations(false).elementAt(i);

			String strIDToCheckAgainst = fromClassifier.getFQID();

			// Walks sources backwards so removing element j does not shift the indexes still to be
			// visited.
			for (int j = toMap.getClassifierSources(false).size() - 1; j > -1; j--)
			{
				// if matching the outbound guid from the old metadata id,
				// remove the thisNodesDataTable object
				if (((CMetadata) toMap.getClassifierSources(false).elementAt(j)).getFQID().equals(strIDToCheckAgainst))
				{
					// remember the map this connection was removed from
					if (thisNodesCMsThatWereDisconnectedFrom != null)
					{
						thisNodesCMsThatWereDisconnectedFrom.add(toMap);
					}

					if (removeFeatureMaps)
					{
						// Feature maps are removed once per matching source, before the source
						// itself is dropped.
						removeFMs((DataTable) fromClassifier);
					}

					toMap.getClassifierSources(false).removeElementAt(j);

					// remove the incoming dt property
					MacroPluginUtilities.removeLinkToAssociationProperty(thisStep, fromClassifier);
				}
			}
		}

		// 3rd - check to see if this node still has incoming sources or not
		cleanupThisNode(thisStep, thisNodesCMsThatWereDisconnectedFrom);

		cleanupThisEntityNodeOutputs(thisStep);

		// HERE REMOVE THE LINK TO THE LOADER STEP!!!!
		if (isOutputTable(fromClassifier.getFQID()) == true)
		{
			TransformationStep loaderStep = (TransformationStep) ((ClassifierMap) fromClassifier
					.getTargetClassifierMaps(false).elementAt(0)).getSteps(false).elementAt(0);

			// loop to find the correct step precedence
			StepPrecedence stepPrec = null;
			// If no precedence matches the loader step, stepPrec stays null and nothing is removed.
			for (int i = 0; i < thisStep.getSuccessorDependencies(false).size(); i++)
			{
				StepPrecedence sp = (StepPrecedence) thisStep.getSuccessorDependencies(false).elementAt(i);
				if (((CMetadata) sp.getPredecessors(false).elementAt(0)).getFQID().compareTo(loaderStep.getFQID()) == 0)
				{
					stepPrec = sp;
					break;
				}
			}
			removeSP(newStore, stepPrec);
		}
	}

	protected void disconnectNodeMetadata(MdObjectStore newStore, SASLibrary sasLibrary, TransformationStep thisStep,
			ArrayList thisNodesCMsThatWereDisconnectedFrom) throws MdException, RemoteException, PFDException
	{

		// remove the library from the source table
		ClassifierMap cMap = (ClassifierMap) thisStep.getTransformations().get(0);

		if (!cMap.getClassifierSources().isEmpty())
		{
			DataTable table = (DataTable) cMap.getClassifierSources().get(0);
			table.getTablePackages().remove(sasLibrary);
		}

		// 3rd - check to see if this node still has incoming sources or not
		cleanupThisNode(thisStep, thisNodesCMsThatWereDisconnectedFrom);

		cleanupThisEntityNodeOutputs(thisStep);
	}

	protected void disconnectNodeMetadata(MdObjectStore newStore, Transformation transform, TransformationStep thisStep,
			ArrayList thisNodesCMsThatWereDisconnectedFrom) throws MdException, RemoteException, PFDException
	{
		// remove the targetTransformation given as the method's argument
		for (int i = 0; i < thisStep.getTargetTransformations().size(); i++)
		{
			Transformation queue = (Transformation) thisStep.getTargetTransformations().get(i);
			if (queue.getFQID().equalsIgnoreCase(transform.getFQID()))
			{
				// Removes by the argument object after matching on FQID, so the match is
				// case-insensitive on the id but removal depends on the list's own equality.
				thisStep.getTargetTransformations().remove(transform);
				break;
			}
		}

		if (thisStep.getSuccessorDependencies(false).size() > 0)
		{
			// remove all step precedences of this step
			int num = thisStep.getSuccessorDependencies(false).size() - 1;
			// Removes precedences from the end so that shrinking the list does not skip entries.
			for (int t = num; t > -1; t--)
			{
				removeSP((MdObjectStore) thisStep.getObjectStore(), (StepPrecedence) thisStep.getSuccessorDependencies(
						false).get(t));
			}
		}

		// check to see if this node still has incoming sources or not
		cleanupThisNode(thisStep, thisNodesCMsThatWereDisconnectedFrom);
	}

	protected void disconnectNodeMetadata(
			MdObjectStore newStore, 
			TransformationStep fromStep,
			TransformationStep thisStep,
			ArrayList thisNodesCMsThatWereDisconnectedFrom,
			boolean removeFeatureMaps)
	throws   MdException, java.rmi.RemoteException, PFDException
	{	
		int  i=0;
		TransformationStep nextStep = null;
		TransformationStep previousStep = null;
		StepPrecedence stepPrec = null;
		
		//check to see if a Step Precedence object needs to be deleted:
		for (i=0; i < thisStep.getSuccessorDependencies(false).size(); i++){
			StepPrecedence sp = (StepPrecedence) thisStep.getSuccessorDependencies(false).elementAt(i);
			// Matches the precedence whose first predecessor has the same FQID as fromStep; only
			// the first predecessor is compared.
			if (((CMetadata)sp.getPredecessors(false).elementAt(0)).getFQID().compareTo(fromStep.getFQID()) == 0)
			{
				//this is the Step Precedence object to delete:
				stepPrec = sp;
				break;
			}
		}
		// Removes the precedence found by the loop above, before the data-step links are unhooked.
		if (stepPrec != null) {
			removeSP(newStore, stepPrec);
		}
		
		nextStep = findNextDataStep(thisStep);
		previousStep = findPreviousDataStep(fromStep);
	
		// Unhooking needs data steps on both sides; when either is missing, only the precedence
		// and template link are removed.
		if (nextStep != null && previousStep != null) {
			unhookSteps(previousStep,nextStep,thisNodesCMsThatWereDisconnectedFrom,removeFeatureMaps);
		} 
		
		//Get rid of the association property between the step and the template if there was one:
		MacroPluginUtilities.removeLinkToAssociationProperty(thisStep, fromStep);
		
		//if needed delete a ClassifierMap and associated WorkTable, columns, etc.
		cleanupThisNode(thisStep, thisNodesCMsThatWereDisconnectedFrom);
		
		cleanupThisEntityNodeOutputs(thisStep);
	}

	protected void unhookSteps(TransformationStep  fromStep,TransformationStep  toStep,ArrayList thisNodesCMsThatWereDisconnectedFrom,boolean removeFeatureMaps)
	throws   MdException, java.rmi.RemoteException
	{
		int  i=0, j=0, k=0, m=0;
		boolean fRemoved   = false;
		ClassifierMap toMap = null;
		ClassifierMap fromMap = null;
		Classifier classifier = null;		
		
		for (i=0; i < toStep.getTransformations(false).size(); i++)
		{
			Transformation transform = (Transformation) toStep.getTransformations(false).get(i);
			if (!(transform instanceof Job)) {
				toMap = (ClassifierMap)toStep.getTransformations(false).elementAt(i);
	
				// Iterates the sources backwards because a matched source is removed at index j,
				// and removal must not shift the entries still to be checked.
				for (j=toMap.getClassifierSources(false).size() -1; j > -1; j--)
				{
					fRemoved = false;
					for (k=0; k < fromStep.getTransformations(false).size(); k++)
					{
						fromMap = (ClassifierMap)fromStep.getTransformations(false).elementAt(k);
	
						for (m=0; m < fromMap.getClassifierTargets(false).size(); m++)
						{
							classifier = (Classifier) fromMap.getClassifierTargets(false).elementAt(m);

							// The size guard keeps elementAt(j) from running past the end of the
							// sources list inside the nested loops.
							if (toMap.getClassifierSources(false).size() > 0 
								&& ((CMetadata)toMap.getClassifierSources(false).elementAt(j)).getFQID().equals(classifier.getFQID()) )
							{								
								fRemoved = true ; //Removing the Classifier from IN BETWEEN ClassifierMaps Vector
								if (thisNodesCMsThatWereDisconnectedFrom != null){
									// The same toMap can be added once per matching source, so the
									// list may hold duplicates.
									thisNodesCMsThatWereDisconnectedFrom.add(toMap);
								}
								if (removeFeatureMaps){
									removeFMs((DataTable)classifier);
								}
							}
						}
					}
					// Removal waits until every target of every fromStep map has been compared, so
					// the same source index stays valid for the whole comparison.
					if (fRemoved) { toMap.getClassifierSources(false).removeElementAt(j); }
				}
			}
	    }
	}

	protected DataTable findDeleteTargetTableForStep(TransformationStep thisStep)
	throws   MdException, java.rmi.RemoteException
	{
		// A loop end step has no target of its own to delete, so the preceding data step is used;
		// null is returned when there is none.
		if (thisStep.getTransformRole().indexOf("LOOPEND") > -1){
			thisStep = findPreviousDataStep(thisStep);
			if (thisStep == null) { return null; }
		}
		
		AssociationList alCMs = thisStep.getTransformations(false);
	    // Only a step with exactly one ClassifierMap qualifies, and job or return code checker
	    // steps never do.
	    if (alCMs != null && (alCMs.size() <= 1 && !alCMs.isEmpty()) && thisStep.getTransformRole().indexOf("com.ralnoro.wadmin.visuals.SASJob") <= -1 && thisStep.getTransformRole().indexOf("SasReturnCodeChecker") <= -1)
	    {
			ClassifierMap map = (ClassifierMap) thisStep.getTransformations(false).get(0);
			AssociationList  alTargets = map.getClassifierTargets(false);
			// Only a map with exactly one target gives a table; none or several give null.
			if (alTargets != null && (alTargets.size() <= 1 && !alTargets.isEmpty()) ) //!!! assumes one target:
			{
				// The work table of a loop end step is kept, so nothing is returned for deletion.
				if (thisStep.getTransformRole().indexOf("LOOPEND") > -1 && map.getClassifierTargets(false).get(0) instanceof WorkTable ){
					//Keep the Work Table of a Loop End step:
					return null;
				} else {
					return (DataTable)map.getClassifierTargets(false).get(0);
				}
			}
		}
		
		return null;
	}

    protected ImageIcon getIcon(CMetadata object)
    {
        TransformInterface transformInterface = null;
        ImageIcon          imageicon          = null;

        // use image from plugin, if available

        if( object instanceof TransformationStep ) {

            TransformationStep step = (TransformationStep) object;

            String classname = null;

            try {
                AssociationList properties = step.getProperties();
                for( int i = 0; i<properties.size(); i++ ) {
                    Property prop = (Property) properties.get(i);
                    if( prop.getPropertyName().equals("Class") ) {
                        classname = prop.getDefaultValue();
                        break;
                    }
                }
            }
            catch (Exception e) {
                Workspace.getDefaultLogger().error( "", e );
            }

            // get image from plugin

            transformInterface = TransformManager.getInstance().getTransform( classname );

            try {
                // If the plugin cannot supply an icon, the error is logged and the group icon is
                // used instead.
                imageicon = (ImageIcon) transformInterface.getIcon();
            }
            catch (Exception e) {
                Workspace.getDefaultLogger().error( "", e );
                imageicon = m_bundle.getImageIcon("PFDFrame.groupIcon.image");
            }
            
        }
        else if( object instanceof Prototype ) {
            imageicon = m_bundle.getImageIcon("SASUserExit.StepOut.image");
        }
        
        return imageicon;
    }

    /**
     * Looks up the transform plugin through the "Class" property of this node's step; classname
     * stays null when the property is absent.
     */
    public TransformInterface getInterfaceClass()
    {
        TransformInterface transformInterface = null;
        TransformationStep step = (TransformationStep) getMetadataObject();
        String classname = null;

        try {
            AssociationList properties = step.getProperties();
            for( int i = 0; i<properties.size(); i++ ) {
                Property prop = (Property) properties.get(i);
                if( prop.getPropertyName().equals("Class") ) {
                    classname = prop.getDefaultValue();
                    break;
                }
            }
        }
        catch (Exception e) {
            Workspace.getDefaultLogger().error( "", e );
        }

        transformInterface = ((WAdminTreeObject)Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform( classname );

        return transformInterface;
    }
	
	protected void cleanupThisNode(TransformationStep  thisStep,ArrayList thisNodesCMsThatWereDisconnectedFrom)
	throws   MdException, java.rmi.RemoteException, PFDException
	{
		// get the number of output templates for the step, if number = 0 there is nothing to clean up
		int iOutputs = getDefaultNumTemplates(thisStep,"OUTPUT");
		// A step with no default output templates has no work tables to remove.
		if (iOutputs == 0) {
			return;
		}
		int iNumToRemove = 0;
		// Example: 3 ClassifierMaps and 2 default outputs give 1 map to remove; with 2 or fewer
		// maps none is removed, but columns are still cleared.
		if (thisStep.getTransformations(false).size() > iOutputs){
			iNumToRemove = thisStep.getTransformations(false).size() - iOutputs;
		}
		// Walks the ClassifierMaps from last to first so that removing one from the store does not
		// shift the maps still to be visited; at most iNumToRemove maps beyond the step's default
		// number of outputs are deleted.
		for (int i=thisStep.getTransformations(false).size()-1; i > -1; i--)
		{
			ClassifierMap toMap = (ClassifierMap)thisStep.getTransformations(false).elementAt(i);
			if (toMap.getClassifierSources(false).size() == 0
				&& toMap.getClassifierTargets(false).size() > 0)
			{
				DataTable dataTable = (DataTable)toMap.getClassifierTargets(false).elementAt(0);
				// Only a work table that no other ClassifierMap feeds is cleaned; a table with
				// sources is still in use.
				if (dataTable instanceof WorkTable
					&& dataTable.getSourceClassifierMaps(false).size() == 0)
				{
					//build list of columns to delete:
					AssociationList list = dataTable.getColumns(false);
					if (list != null && list.size() > 0){
						ArrayList deleteList = new ArrayList();
						for (int g=0; g < list.size(); g++){
							// For a LOOP step, loop generated columns are kept and only the other
							// columns are deleted.
							if (thisStep.getTransformRole().equalsIgnoreCase("LOOP")){
								if (LoopUtil.isLoopGeneratedColumn((Column)list.elementAt(g)) == false)	{
									deleteList.add(list.elementAt(g));
								}
							}else{
								deleteList.add(list.elementAt(g));
							}
						}
						if (deleteList.size() > 0){
							((MdObjectStore)m_activeJob.getObjectStore()).removeObjectsFromStore(deleteList);
						}
					}
					
					//Delete the extra ClassifierMap and its WorkTable:
					if (iNumToRemove > 0){
						// The deleted map is also dropped from the caller's list of disconnected
						// maps, so the caller does not act on a removed object; only the first
						// match is removed.
						if (thisNodesCMsThatWereDisconnectedFrom != null){
							// remove the ClassifierMap from the list of disconnected
							// ClassifierMaps (thisNodesCMsThatWereDisconnectedFrom) too:
							for (int p = thisNodesCMsThatWereDisconnectedFrom.size() - 1; p>-1; p--){
								ClassifierMap map = (ClassifierMap)thisNodesCMsThatWereDisconnectedFrom.get(p);
								if (map.getFQID().equals(toMap.getFQID())){
									thisNodesCMsThatWereDisconnectedFrom.remove(p);
									break;
								}
							}
						}
			
						//Build List of objects to delete:
						ArrayList objects = new ArrayList();
						objects.add(toMap);
						objects.add(dataTable);				
						((MdObjectStore)m_activeJob.getObjectStore()).removeObjectsFromStore(objects);
						iNumToRemove--;
					}
				}
			}
		}
	}
	
	protected void cleanupThisEntityNodeOutputs(TransformationStep  thisStep)
	throws   MdException, java.rmi.RemoteException, PFDException
	{
		// Applies only to steps whose transform role contains "Entity".
		if(thisStep == null  || thisStep.getTransformRole().indexOf("Entity") == -1 ){
			return;
		}
		if(thisStep.getTransformations(false).size() == 0) return;
		ClassifierMap map = (ClassifierMap)thisStep.getTransformations(false).get(0);
			
		int iNumRequiredOutputs = getDefaultNumTemplates(thisStep,"OUTPUT");
		// -1 means no default output count is available, so nothing is trimmed.
		if (iNumRequiredOutputs == -1)	{
			return;
		}			

		AssociationList  lTableTargets = map.getClassifierTargets(false);

		// Extra work tables are trimmed only when the first map has more targets than the required
		// number of outputs.
		if (iNumRequiredOutputs >= lTableTargets.size())	{
			return;
		}
		
		boolean fprototypeFound = false;
		ArrayList objectsToDelete = new ArrayList();
		ArrayList workTablesToDelete = new ArrayList();
		int i = 0;
		for (i=0; i<lTableTargets.size();i++){			
			DataTable dataTable = (DataTable)lTableTargets.get(i);
			// Only unsourced work tables are candidates; a table bound to an OUTPUT prototype
			// property is kept as a real output.
			if (dataTable instanceof WorkTable && dataTable.getSourceClassifierMaps(false).size() <= 0 ){
				//Before Deleting the Table, need to check for Prototypes (if it has then it is used as the OUTPUT table):
				AssociationList protos = dataTable.getUsedByPrototypes();
				if (protos.size() > 0){
					fprototypeFound = false;
					AssociationProperty template = null;
					for (int y=0; y < protos.size(); y++){
						template = (AssociationProperty) protos.get(y);
						if (template.getMetadataType().equals("OUTPUT")){
							fprototypeFound = true;
							break;
						}
					}
					if (fprototypeFound){ continue; }//fprototypeFound == true so skip this particular DataTable and onto the next ONE!
				}
				
				AssociationList columnsList = dataTable.getColumns(false);
				//collect the columns for deletion
				int g = 0;
				for (g=0; g < columnsList.size(); g++){
					objectsToDelete.add(columnsList.elementAt(g));
				}
				objectsToDelete.add(dataTable);							
				workTablesToDelete.add(dataTable);
			}
		}
		if (workTablesToDelete.size() > 0){
			// A separate copy is passed so that the list used for the template deletion is not the
			// one being iterated.
			ArrayList templist = new ArrayList(workTablesToDelete);//copy of the list of worktable objects, passed to deleteWorkTableTargetTemplate
			for (i=0; i < workTablesToDelete.size(); i++){
				if (workTablesToDelete.get(i) instanceof WorkTable){
					WorkTable wt = (WorkTable) workTablesToDelete.get(i);							
					deleteWorkTableTargetTemplate(wt,templist);		
					m_parentPanel.setDataChanged(true);
				}
			}
		}
		// Columns and tables are removed from the store in one call, after the template links have
		// been deleted.
		if (objectsToDelete.size() > 0){
			((MdObjectStore)m_activeJob.getObjectStore()).removeObjectsFromStore(objectsToDelete);
		}
	}
	
	protected DataTable addEntityNodeOutputs(TransformationStep  thisStep, AssociationProperty templateObjectBeingDroppedOn, int iIndex)
	throws   MdException, java.rmi.RemoteException, PFDException
	{
		ClassifierMap map =	(ClassifierMap)thisStep.getTransformations(false).get(0);
		DataTable newWT = null;
		// Both branches make the same work table; only a non-default template is then bound to it
		// as its prototype.
		if (MacroPluginUtilities.isTemplateDefault(templateObjectBeingDroppedOn) == true){
			newWT = makeWorkTable(templateObjectBeingDroppedOn, map);//Make a WorkTable that uses the property for its macro variable
		}else{
			newWT = makeWorkTable(templateObjectBeingDroppedOn, map);
			templateObjectBeingDroppedOn.setUsingPrototype(newWT);
		}		 
		return newWT;
	}

	public WorkTable  cleanupStartupWorkTablesForEntities(TransformationStep  step)
	throws   MdException, java.rmi.RemoteException
	{
		WorkTable newWT = null;
		if (step == null) 
		{
			//There's no step, so get out
			return null;
		}		
		
		// Always false, so only the Entity branch below takes effect.
		boolean fOldStyle = false;

		if ( !fOldStyle && step.getTransformRole().indexOf("Entity") == -1 )
		{   
			return null;
		}
		
		if(step.getTransformations(false).size() == 0) 
		{
			return null;
		}
		
		ClassifierMap map = (ClassifierMap)step.getTransformations(false).get(0);

		int iNumRequiredOutputs = getDefaultNumTemplates(step,"OUTPUT");
		// With no required outputs, or an unknown count, no startup work tables are made.
		if (iNumRequiredOutputs == -1 || iNumRequiredOutputs == 0)
		{
			return null;
		}	
		
		Prototype proto;
		// Assumes the step has at least one using prototype; its OUTPUT properties define the
		// required outputs.
		proto = (Prototype) step.getUsingPrototypes().get(0);

		AssociationList lTemplates = proto.getPrototypeProperties();
		
		int i = 0;
		AssociationProperty property = null;
		int iNumRequiredOutputsTraversed = 0;
		for (i=0; i<lTemplates.size();i++){
			property = (AssociationProperty) lTemplates.get(i);				
			if ( property.getMetadataType().equalsIgnoreCase("OUTPUT" ) )
			{
				iNumRequiredOutputsTraversed++;
				if (fOldStyle && map.getClassifierTargets().size() == 0) 
				{
					newWT = makeWorkTable(map);
					property.setUsingPrototype(newWT);					
				}
				else if ( !fOldStyle && property.getUsingPrototypes().size() == 0 )
				{
					newWT = makeWorkTable(map);
					property.setUsingPrototype(newWT);
				}
				//if we have traversed the number of required outputs, stop looping
				if ( iNumRequiredOutputsTraversed >= iNumRequiredOutputs ) { break; }
			}
		}
		// Returns the last work table made, or null when every output was already bound.
		return newWT;
	}
	
	protected WorkTable makeWorkTable(AssociationProperty property,ClassifierMap map) 
	throws   java.rmi.RemoteException, MdException
	{

		// The work table is named after the first step of the map and created in the property's
		// store and repository.
		TransformationStep step = (TransformationStep) map.getSteps(false).get(0);

		WorkTable newWT = 
        (WorkTable) Workspace.getMdFactory().createComplexMetadataObject(
        (MdObjectStore)property.getObjectStore(), null, step.getName(),
        "WorkTable", property.getRepositoryID() );
		
		map.getClassifierTargets(false).add(newWT);
	
		PhysicalTableCG pTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(newWT);
		// The member type comes from the code generator for the table, based on the map it
		// targets.
		newWT.setMemberType( pTableCG.getMemberType( map ) );
				
		MacroPluginUtilities.setWorkTableMacroVariable(property, newWT);
		
		//new SAS Table Name for the Work Table
		int offset = 0;
		String tableName = newWT.getSASTableName();
		// A generated SAS table name is set only when the table has none or it is blank.
		if (tableName == null || tableName.trim().compareTo("") == 0){
			newWT.setSASTableName( TransformUtil.createWorkTableName(offset) );
			offset++;
		}
		return newWT;
	}
	
	protected WorkTable  makeClassifierMapAndWorkTable(TransformationStep thisStep) 
	throws   java.rmi.RemoteException, MdException
	{
		ClassifierMap newCM = 
			(ClassifierMap) Workspace.getMdFactory().createComplexMetadataObject(
							   (MdObjectStore)thisStep.getObjectStore(), null, "untitled",
							   "ClassifierMap", thisStep.getRepositoryID() );
		       
		WorkTable newWT = 
        (WorkTable) Workspace.getMdFactory().createComplexMetadataObject(
        (MdObjectStore)thisStep.getObjectStore(), null, thisStep.getName(),
		"WorkTable", thisStep.getRepositoryID() );
        
        newCM.getClassifierTargets(false).add(newWT);
        
        PhysicalTableCG pTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(newWT);
		newWT.setMemberType( pTableCG.getMemberType( thisStep ) );

        // The new map copies only the first source of the step's first ClassifierMap, when that
        // map has any sources.
        if (((ClassifierMap) thisStep.getTransformations(false).elementAt(0)).getClassifierSources(false).size() > 0)
		{
        	
            newCM.getClassifierSources(false).add(
				((ClassifierMap) thisStep.getTransformations(false).elementAt(0)).getClassifierSources(false).elementAt(0));
		}
        
        // Links the new map to the step so that it becomes one of the step's transformations.
        newCM.getSteps().add(thisStep);
        
		//new SAS Table Name for the Work Table
		String tableName = newWT.getSASTableName();
		if (tableName == null || tableName.trim().compareTo("") == 0){
			newWT.setSASTableName( TransformUtil.createWorkTableName() );
		}
		return newWT;
	}
    
    public WorkTable  makeWorkTable(ClassifierMap map) 
	throws   java.rmi.RemoteException, MdException
	{
		TransformationStep step = (TransformationStep) map.getSteps(false).get(0);

		WorkTable newWT = 
		(WorkTable) Workspace.getMdFactory().createComplexMetadataObject(
		(MdObjectStore)step.getObjectStore(), null, step.getName(),
		"WorkTable", step.getRepositoryID() );

		map.getClassifierTargets(false).add(newWT);
        PhysicalTableCG pTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(newWT);
		newWT.setMemberType( pTableCG.getMemberType( map ) );

		//new SAS Table Name for the Work Table
		int offset = 0;
		String tableName = newWT.getSASTableName();
		if (tableName == null || tableName.trim().compareTo("") == 0){
			newWT.setSASTableName( TransformUtil.createWorkTableName(offset) );
			offset++;
		}
		return newWT;
	}

	public List getWorkTableNodes(){
		return m_lWorkTableNodes;
	}
	
	public void clearWorkTableNodes(){
		getWorkTableNodes().clear();
	}

	public boolean deleteWorkTableNodesWithNoTarget(ArrayList affectedObjects)
	throws   MdException, java.rmi.RemoteException 
	{
		boolean atLeastOneDeleted = false;
		WAPFDWorkTableNode workNode = null;
		WAPFDWorkTableNodeModel workModel = null;
		WorkTable workTable = null;
		Vector workOutputLinks = null;
		WAPFDLink workOutputLink = null;
		int iWork = 0;
		String nodeHookedUp = null;
		List lWorkTableNodes = getWorkTableNodes();
		for (iWork = 0; iWork < lWorkTableNodes.size(); iWork++)
		{
			workNode = (WAPFDWorkTableNode)lWorkTableNodes.get(iWork);
			workModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
			workTable = (WorkTable)workModel.getMetadataObject();
			nodeHookedUp = workModel.getNodeHookedUp();
			// Only work table nodes that are marked hooked up and whose table has lost all sources
			// have their first output link deleted.
			if (workTable.getSourceClassifierMaps(false).size() == 0
				&& nodeHookedUp.equalsIgnoreCase("Y"))
			{
				workOutputLinks = workNode.getOutputLinks();
				if (workOutputLinks != null && !workOutputLinks.isEmpty())
				{
					workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
					workOutputLink.doDeleteInputLink(affectedObjects);
				}
				// Reports a deletion even when the node had no output link to delete.
				atLeastOneDeleted = true;
			}
		}
		return atLeastOneDeleted;
	}

	public boolean deleteNodeFromWorkTableNodes(WAPFDWorkTableNode workTableNode)
	{
		// Returns false when the node was not in the list.
		return getWorkTableNodes().remove(workTableNode);
	}

    /**
     * Get the default number of templates for either INPUTs or OUTPUTs
     *
     * @param step The transform being inspected
     * @param strType The template type that we are looking for (INPUT or OUTPUT)
     * @return The default number of inputs or outputs that should be shown
     */
    protected int getDefaultNumTemplates(TransformationStep step,
                                         String strType) throws MdException, RemoteException {
        // Returns 0 when there is no step or prototype, or no property of the requested type has a
        // minimum of 0 or more. Only the first matching property with a non-negative minimum
        // counts. For example, INPUT properties with minimums -1 and 2 give 2.
        int numTemplates = 0;
        int iMinTemplates = 0;

        // Null check
        if (step == null ||
            step.getUsingPrototype() == null) {
            return numTemplates;
        }

        // Get the prototype and it's properties
        AssociationList list = ((Prototype) step.getUsingPrototype()).getPrototypeProperties();

        for (int i = 0; i < list.size(); i++) {
            AssociationProperty template = (AssociationProperty) list.get(i);

            // The type match is case-sensitive, unlike the ignore-case checks used elsewhere in
            // this class.
            if (template.getMetadataType().equals(strType)) {
                if (template.getMinimum() >= 0) {
                    iMinTemplates = template.getMinimum();
                    break;
                } 
            }
        }

        numTemplates = iMinTemplates;

        return numTemplates;
    }

    /**
     * Get the max number of inputs or outpus for this transform
     *
     * @param step The transform being inspected
     * @param strType The template type that we are looking for (INPUT or OUTPUT)
     * @return The maximum number of inputs or outputs that should be shown
     */
    protected int getMaxTemplates(TransformationStep step,
                                         String strType) throws MdException, RemoteException {
        // -1 means "no prototype". Callers treat a maximum of 0 as "no limit, free to add", so -1
        // and 0 must stay distinct.
        int max = -1;
        AssociationProperty template; // These are AssocationProperties because they contain multiplicy information

        // There is no prototype so we can't find the max for INPUTs or OUTPUTs
        if (step.getUsingPrototypes().size() == 0) {
            return max;
        }

        // Takes the first property of the requested type. Its maximum is used even when it is 0 or
        // negative.
        AssociationList list = ((Prototype) step.getUsingPrototype()).getPrototypeProperties();

        for (int i = 0; i < list.size(); i++) {
            template = (AssociationProperty) list.get(i);

            // Found the type that we're looking for ==> INPUT or OUTPUT
            if (template.getMetadataType().equals(strType)) {
                max = template.getMaximum();
                break;
            }
        }

        return max;
    }

    /**
     * Get the max number of inputs or outpus for this transform
     *
     * @param step The transform being inspected
     * @param strType The template type that we are looking for (INPUT or OUTPUT)
     * @return The maximum number of inputs or outputs that should be shown
     */
    protected int getMaxVisibleTemplates(TransformationStep step,
                                         String strType) throws MdException, RemoteException {
        // Same contract as getMaxTemplates except for Lookup steps. For those, the result is the
        // count of visible properties of the given type, or -1 if none are visible.
        int max = -1;
        AssociationProperty template; // These are AssocationProperties because they contain multiplicy information

        // There is no prototype so we can't find the max for INPUTs or OUTPUTs
        if (step.getUsingPrototypes().size() == 0) {
            return max;
        }

        AssociationList list = ((Prototype) step.getUsingPrototype()).getPrototypeProperties();

        for (int i = 0; i < list.size(); i++) {
            template = (AssociationProperty) list.get(i);

            // annoying special case -- TODO, figure out a way to model this
            if (step.getTransformRole().equalsIgnoreCase("Lookup")) {
                // This is a special case TableLookup hack.  Count all of the visible
                // properties on the node that are of the given type (INPUT or OUTPUT)
                if (template.getMetadataType().equals(strType) &&
                    template.getIsVisible() > 0) {
                    // Goes from -1 straight to 0 before the first increment, so one visible
                    // property gives 1, not 0.
                    if (max == -1) {
                        max = 0;
                    }

                    max++;
                }
            } else {
                // Found the type that we're looking for ==> INPUT or OUTPUT
                if (strType.equalsIgnoreCase(template.getMetadataType())) {
                    max = template.getMaximum();
                    break;
                }
            }
        }

        return max;
    }

    /**
     * Checks whether the node of the step in <code>newStore</code> has room for another
     * input (<code>iTypeToLookFor</code> == 0) or output.
     *
     * @return <code>true</code> if there is room for another input or output
     */
    public boolean fNodeHasSpace(MdObjectStore newStore,
                                 int iTypeToLookFor) throws MdException, RemoteException {
        // The step must already have at least one transformation, and the first one must be a
        // ClassifierMap. Otherwise elementAt(0) or the cast throws.
        TransformationStep step = (TransformationStep) getMetadataObject(newStore);

        // we are only going to ever have a single Transformation in a step.
        // The lookup step is an odd ball and the info is contained in the CM itself.
        ClassifierMap map = (ClassifierMap) step.getTransformations(false).elementAt(0);
        AssociationList mapInputs = map.getClassifierSources(false);

        // Since this is a node, we know we can only have 0 or 1 map on the step, so just look at the one we have.
        if (iTypeToLookFor == 0) {
            // see if the model contains a cm we can map to this step.
            ArrayList fSpace = findInputCMsOnThisStepToMapTo(step);

            // Any CM with no sources, or any CM the Lookup/no-max fallbacks add, means an input
            // can be accepted.
            if (fSpace.size() > 0)
                return true;

            // If the max is 0, then we're free to add
            if (getMaxTemplates(step, "INPUT") == 0) {
                return true;
            }

            // With max -1 (no prototype), this is never true, so without free CMs the method falls
            // through to false.
            if (mapInputs.size() < getMaxTemplates(step, "INPUT"))
                return true;
        } else {
            // see if there exists an output that is unfilled
            Classifier classifier = findEmptyExistingClassifier(step);

            // An output counts as having space if some CM target is still unfed, the
            // transformation count is below the max, or the max is 0 (unbounded).
            if (classifier == null) {
                // If there isn't an unfilled classifier, we need to count the number of transformations
                // and compare that with the number of possible to display.
                if (step.getTransformations(false).size() < getMaxTemplates(step, "OUTPUT")) { // check upper
                    return true;
                }
                // if the max is 0, then we're free to add
                else if (getMaxTemplates(step, "OUTPUT") == 0)
                    return true;
            } else
                return true;
        }

        return false;
    }

    /**
     * Can we delete a template?
     *
     * @return <code>true</code> if we can delete the template
     */
    public boolean fCanDeleteTemplate(TransformationStep thisStep,
                                         int iTypeToLookFor, AssociationProperty prop) throws MdException, RemoteException {
        // Inputs
        if (iTypeToLookFor == 0) {
            // Transformations that have generated templates, or
            // transformations that need precise ordering can only have templates added/removed from the
            // "end" in the displayed input nodes.
            if (MacroPluginUtilities.isGeneratedTransform(thisStep) ||
                getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface) {
                 // Only prototype INPUT properties past the default count can be removed, so
                 // templates are removed from the end. With 2 default inputs, only the 3rd and
                 // later INPUT properties qualify.
                 int iNumDefaultInputTemplates = getDefaultNumTemplates(thisStep, "INPUT");
                 AssociationList listOfInputsOutputs = ((Prototype) thisStep.getUsingPrototype()).getPrototypeProperties();

                 // Keep track of the offset into the existing inputs
                 int index = 0;

                 for (int i = 0; i < listOfInputsOutputs.size(); i++) {
                     AssociationProperty listProperty = (AssociationProperty) listOfInputsOutputs.get(i);

                     if (listProperty.getMetadataType().equalsIgnoreCase("INPUT")) {
                         index++;

                         // If we're past the offset in the plugin objects, then we can only delete templates
                         if (index > iNumDefaultInputTemplates) {
                             // Check to see if this was a default property
                             if (MacroPluginUtilities.isTemplateDefault(prop) == true) {
                                 return true;
                             }

                             // Compares against the current list entry by FQID, so only a prop
                             // that sits past the defaults matches.
                             if (prop.getFQID().equals(((PrototypeProperty) listOfInputsOutputs.get(i)).getFQID())) {
                                 return true;
                             }
                         }
                     }
                 }

                 return false;
            } else {
                // Deleting is allowed only while the filled links plus the visible empty templates
                // exceed the default count. For example, default 2 with 1 full link and 1 showing
                // template gives 2 >= 2, so deletion is refused.
                int iNumInputTemplatesShowing = ((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();
                int iNumDefaultInputTemplates = getDefaultNumTemplates(thisStep, "INPUT");

                // The number of full inputs will tell us how much flexibility we have to removed non-empty links
                int iNumFullInputs = getNumFullInputs(thisStep);
                iNumFullInputs += getNumFullInputTransformations(thisStep);

                // The default should always be <= the number of fill links
                if (iNumDefaultInputTemplates >= iNumFullInputs + iNumInputTemplatesShowing) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        // Outputs
        else {
            // Transformations that have generated templates,
            // transformations that need precise ordering can only have templates added/removed from the
            // "end" in the displayed output nodes.
            if (MacroPluginUtilities.isGeneratedTransform(thisStep) ||
                getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface) {
                 // This mirrors the input branch for OUTPUT properties. The default count comes
                 // from the prototype minimum.
                 int iNumDefaultOutputTemplates = getDefaultNumTemplates(thisStep, "OUTPUT");
                 AssociationList listOfInputsOutputs = ((Prototype) thisStep.getUsingPrototype()).getPrototypeProperties();

                 // Keep track of the offset into the existing outputs
                 int index = 0;

                 for (int i = 0; i < listOfInputsOutputs.size(); i++) {
                     AssociationProperty listProperty = (AssociationProperty) listOfInputsOutputs.get(i);

                     if (listProperty.getMetadataType().equalsIgnoreCase("OUTPUT")) {
                         index++;

                         // If we're past the offset in the plugin objects, then we can only delete templates
                         if (index > iNumDefaultOutputTemplates) {
                             // Check to see if this was a default property
                             if (MacroPluginUtilities.isTemplateDefault(prop) == true) {
                                 return true;
                             }

                             if (prop.getFQID().equals(((PrototypeProperty) listOfInputsOutputs.get(i)).getFQID())) {
                                 return true;
                             }
                         }
                     }
                 }

                 return false;
            }
            // General Case
            else {
                // Full outputs are CM targets that count as filled plus step precedences to
                // orphaned sync steps. Information-node queues are included through
                // getNumFullOutputTransformations.
                int iNumOutputTemplatesShowing = ((WAPFDTransformNode)getViewNode()).getShowingOutputTemplates();
                int iNumDefaultOutputTemplates = getDefaultNumTemplates(thisStep, "OUTPUT");

                // The number of full outputs will tell us how much flexibility we have to removed non-empty links
                int iNumFullOutputs = getNumFullExistingClassifiers(thisStep);
                iNumFullOutputs += getNumFullOutputTransformations(thisStep);

                // The default should always be <= the number of fill links
                if (iNumDefaultOutputTemplates >= iNumFullOutputs + iNumOutputTemplatesShowing) {
                    return false;
                } else {
                    return true;
                }
            }
        } // end outputs
    }

    /**
     * Add a template
     *
     * @return <code>true</code> if we can add the template
     */
    public boolean fCanAddTemplate(TransformationStep thisStep,
                                         int iTypeToLookFor) throws MdException, RemoteException {
        // Inputs
        if (iTypeToLookFor == 0) {
            int iNumInputTemplatesShowing = ((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();
            // A max of 0 means unbounded. A max of -1 (no prototype) never exceeds the total, so
            // adding is refused.
            int iNumMaxInputTemplates     = getMaxTemplates(thisStep, "INPUT");

            // The number of full inputs will tell us how much flexibility we have to removed non-empty links
            int iNumFullInputs = getNumFullInputs(thisStep);
            iNumFullInputs += getNumFullInputTransformations(thisStep);

            // max=0 --> free to add something
            if (iNumMaxInputTemplates == 0 ||
                iNumMaxInputTemplates > (iNumFullInputs + iNumInputTemplatesShowing)) {
                return true;
            } else {
                return false;
            }
        } else {
            int iNumOutputTemplatesShowing = ((WAPFDTransformNode)getViewNode()).getShowingOutputTemplates();
            // Outputs use the visible max so Lookup steps are limited by their visible OUTPUT
            // properties.
            int iNumMaxOutputTemplates     = getMaxVisibleTemplates(thisStep, "OUTPUT");

            // The number of full outputs will tell us how much flexibility we have to removed non-empty links
            int iNumFullOutputs = getNumFullExistingClassifiers(thisStep);
            iNumFullOutputs += getNumFullOutputTransformations(thisStep);
            // getNumFullOutputTransformations already adds information-node queues. Adding them
            // again here counts each queue twice toward the output limit.
            iNumFullOutputs += getNumFullOutputInformationNodes(thisStep);

            // max=0 --> free to add something
            if (iNumMaxOutputTemplates == 0 ||
                iNumMaxOutputTemplates > (iNumFullOutputs + iNumOutputTemplatesShowing)) {
                return true;
            } else {
                return false;
            }
        }
    } // fCanAddTemplate

    /**
     *  Do the actual work of finding the unmapped inputs (candiates for the tree)
     */
    protected ArrayList findInputCMsOnThisStepToMapTo(TransformationStep thisStep) throws MdException, RemoteException {
        // Make an arraylist of all of the inputs that could be mapped to this node
        ArrayList inputCMsToMapTo = new ArrayList();
        // This stays the last CM examined in the loop. The Lookup fallback below adds this
        // variable, not the first CM.
        ClassifierMap inputCMToMapTo = null;

        if (thisStep == null) {
            return inputCMsToMapTo;
        }

        // check to see if this is a CM and if it is used yet
        for(int i = 0; i < thisStep.getTransformations(false).size(); i ++) {
            //if the object is a CM then see if any input Classifiers
            if(!(thisStep.getTransformations(false).get(0) instanceof Job)) {
                inputCMToMapTo = (ClassifierMap)thisStep.getTransformations(false).elementAt(i);
                // Some of the CMs can only have n templates, so they have more than 1 transform on the step.
                AssociationList cmList = inputCMToMapTo.getClassifierSources(false);
                // if this cm has no inputs as the sources then add it to the tree
                if (cmList.size() == 0){
                    inputCMsToMapTo.add(inputCMToMapTo);
                }
            }
        } // end - each transformation in the step

        // annoying special case (the table lookup transform only has one CM)
        if (inputCMsToMapTo.size() == 0 && thisStep.getTransformations(false).size() > 0 && !(thisStep.getTransformations(false).get(0) instanceof Job)) {
             // Grab the first CM
            ClassifierMap map = (ClassifierMap) thisStep.getTransformations(false).elementAt(0);
            AssociationList mapInputs = map.getClassifierSources(false);

            // Check to see if we're < than the max number of inputs
            if (mapInputs.size() < getMaxTemplates(thisStep, "INPUT")) {
                inputCMsToMapTo.add(inputCMToMapTo);
            }
        }

        // we didn't find a cm to fill input for a node that has no prototypes (ex. modify step)
        // so lets make a shell node with the dummy cm, it doesn't matter which node it is with
        // since this cm is all shell with no inputs and no outputs
        if (inputCMsToMapTo.size() == 0) {
            // A max of 0 means there is no input limit. The first transformation is returned as a
            // placeholder target even if it has sources. This throws if the step has no
            // transformations.
            if (getMaxTemplates(thisStep, "INPUT") == 0) {
                inputCMsToMapTo.add(thisStep.getTransformations(false).elementAt(0));
            }
        }

        return inputCMsToMapTo;
    } // findInputCMsOnThisStepToMapTo

    /**
     *  Do the actual work of finding an empty output (candiates for the tree)
     */
    protected Classifier findEmptyExistingClassifier(TransformationStep thisStep) throws MdException, RemoteException {
        // Returns the first unfed, non-PhysicalTable target of the last CM that has one. The inner
        // break only leaves the target loop, so later CMs can overwrite an earlier find. Returns
        // null if there is none.
        Classifier tempTargetClassifierToMapTo = null;
        Classifier targetClassifierToMapTo = null;

        // see if any existing classifiers that are targets of CMs are without maps
        AssociationList alCm = thisStep.getTransformations(false);

        for(int i = 0; i < alCm.size(); i ++) {
            //if the object is a CM then see if any the target Classifiers
            if(!(thisStep.getTransformations(false).get(i) instanceof Job)) {
                ClassifierMap cM = (ClassifierMap) alCm.get(i);
                AssociationList alCs = cM.getClassifierTargets(false);
                for(int j = 0; j < alCs.size(); j ++) {
                    tempTargetClassifierToMapTo = (Classifier) alCs.get(j) ;
                    // PhysicalTable targets are never offered as empty outputs, because they count
                    // as already full.
                    if(tempTargetClassifierToMapTo.getSourceClassifierMaps(false).size()==0 && !tempTargetClassifierToMapTo.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
                        targetClassifierToMapTo = tempTargetClassifierToMapTo;
                        break;
                    }
                }
            }
        }

        return targetClassifierToMapTo;
    } // findEmptyExistingClassifier

    /**
     * Find the number of target Classifiers that have sources, either another Classifier or Classifier Map
     */
    protected int getNumFullExistingClassifiers(TransformationStep thisStep) throws MdException, RemoteException {
        int iNum = 0;
        Classifier targetClassifierToMapTo = null;
        ClassifierMap cM;

        if (thisStep == null) {
            return 0;
        }

        // count the existing classifiers that are targets of CMs and are filled
        AssociationList alCm = thisStep.getTransformations(false);

        // Only ClassifierMap transformations are counted. Jobs and other types are skipped.
        for(int i = 0; i < alCm.size(); i++) {
            // if the object is a CM then see if any Classifier is the cm's target
            if (alCm.get(i) instanceof ClassifierMap) {
                cM = (ClassifierMap) alCm.get(i);
                AssociationList alCs = cM.getClassifierTargets(false);

                // this is now a collection, we might have several outgoing links
                for (int j = 0; j < alCs.size(); j++) {
                    targetClassifierToMapTo = (Classifier) alCs.get(j) ;

                    // A target counts once if it is an ExternalTable, is fed by a CM, or is a
                    // PhysicalTable. The ExternalTable check is case-sensitive.
                    if (targetClassifierToMapTo.getCMetadataType().equals("ExternalTable")) {
                        iNum++; // An ExternalTable is always full (the user might not be able to see its contents but its automatically "full" )
                    } else if (targetClassifierToMapTo.getSourceClassifierMaps(false).size() > 0) {
                        iNum++;
                    } else if (targetClassifierToMapTo.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
                        iNum++;
                    }
                }
            }
        } // for each cm

        return iNum;
    } // getNumFullExistingClassifiers

    // helper function to drop sp
    public void removeStepPrecedenceBetweenSteps(TransformationStep thisStep, TransformationStep toStep) throws MdException, RemoteException {
        // First, drop the precedence going from the existing step to the new step
        if (null != thisStep)
            if (thisStep.getPredecessorDependencies(false).size() > 0) {
                // Finds the precedence from thisStep to toStep by FQID. It detaches it from both
                // steps and deletes it from the store once either end is empty. Only the first
                // match is handled. toStep must not be null.
                for (int i = 0; i < thisStep.getPredecessorDependencies(false).size(); i++) {
                    StepPrecedence sp = (StepPrecedence)thisStep.getPredecessorDependencies(false).get(i);

                    if (sp.getSuccessors(false).size() > 0) {
                        for(int p = 0; p < sp.getSuccessors(false).size(); p++) {
                            TransformationStep nextStep = (TransformationStep)sp.getSuccessors(false).elementAt(p);

                            if (nextStep.getFQID().equalsIgnoreCase(toStep.getFQID())) {
                                // Drop it.
                                thisStep.getPredecessorDependencies(false).remove(i);

                                for (int k = 0; k < nextStep.getSuccessorDependencies(false).size(); k++) {
                                    StepPrecedence tempSP = (StepPrecedence)nextStep.getSuccessorDependencies(false).get(k);

                                    if (tempSP.getFQID().equalsIgnoreCase(sp.getFQID())) {
                                        // Drop it.
                                        nextStep.getSuccessorDependencies(false).remove(k);

                                        // if the precedence has lost either end, delete it.
                                        if (sp.getPredecessors(false).isEmpty() == true || sp.getSuccessors(false).isEmpty() == true) {
                                            // Deleting the object from the store only after both
                                            // lists drop it keeps the steps from holding a removed
                                            // precedence.
                                            MdObjectStore store = (MdObjectStore)thisStep.getObjectStore();
                                            store.removeObjectFromStore(sp, null);
                                        }

                                        break;
                                    }
                                }

                                // Leaves the successor loop. The outer loop keeps going with the
                                // shifted list, which is why the break matters.
                                break;
                            }
                        }
                    }
                }
            }
    } // removeStepPrecedenceBetweenSteps

    /**
     *  Helper function to get the number of step precedences that are linked to steps that are sync steps (no transformations) but
     *  are not successors to some data step.  This makes sure that "orphaned" AndSplits are as many as there are sync steps
     *  @return The number of "full" outputs for this step
     */
    protected int getNumFullOutputTransformations(TransformationStep thisStep) throws MdException, RemoteException {
        // Counts precedences from this step that lead to an empty SyncStep with no data step after
        // it, plus queue-role source transformations for information nodes.
        int count = 0;

        if (null != thisStep) {
            if (thisStep.getPredecessorDependencies(false).size() > 0) {
                for (int i = 0; i < thisStep.getPredecessorDependencies(false).size(); i++) {
                    StepPrecedence sp = (StepPrecedence)thisStep.getPredecessorDependencies(false).get(i);

                    if (sp.getPredecessors(false).size() > 0) {
                        // Only the first successor of each precedence is inspected. This throws if
                        // the precedence has predecessors but no successors.
                        TransformationStep nextStep = (TransformationStep)sp.getSuccessors(false).elementAt(0);

                        if (nextStep instanceof SyncStep &&
                            nextStep.getTransformations().size() == 0) {
                            TransformationStep dataStep = findNextDataStep(nextStep);

                            if (null == dataStep) {
                                count++;
                            }
                        }
                    }
                }
            }
        }

        // We also need to add the Information node outputs, they are AndSplits already
        TransformInterface stepTransformInterface = getTransformFromStep(thisStep);

        // This runs even when thisStep is null. The result then depends on getTransformFromStep
        // accepting null.
        if (stepTransformInterface instanceof TransformInformationNodeInterface) {
            TransformInformationNodeInterface informationInterface = (TransformInformationNodeInterface) stepTransformInterface;

            // if it is mapped to a queue, then it is not a "full" output since it can be mapped multiple times,
            // but total number of queues is the number of "full" outputs.
            if (informationInterface.fOutputIsInformationNode() == true) {
                for (int t = 0; t < thisStep.getSourceTransformations().size(); t++) {
                    Transformation transform = (Transformation)thisStep.getSourceTransformations().get(t);

                    // If any of the roles indicate something is mapped to it, it counts.
                    if (transform.getTransformRole().indexOf("Queue") > -1) {
                        count++;
                    }
                }
            }
        }

        return count;
    } // getNumFullOutputTransformations

    /**
     * Counts only the queue-role source transformations of an information-node step. Returns 0 for
     * any other transform.
     */
    protected int getNumFullOutputInformationNodes(TransformationStep thisStep) throws MdException, RemoteException {
        int index = 0;


        // We also need to add the Information node outputs, they are AndSplits already
        TransformInterface stepTransformInterface = getTransformFromStep(thisStep);

        if (stepTransformInterface instanceof TransformInformationNodeInterface &&
            ((TransformInformationNodeInterface)stepTransformInterface).fOutputIsInformationNode()) {
            for (int t = 0; t < thisStep.getSourceTransformations().size(); t++) {
                Transformation transform = (Transformation)thisStep.getSourceTransformations().get(t);

                // If any of the roles indicate something is mapped to it, it counts.
                if (transform.getTransformRole().indexOf("Queue") > -1) {
                    index++;
                }
            }
        }

        return index;
    }

    // We will start with a template, copy it and all the info in it, to build and return an actual metadata
    // object.
    static public CMetadata makeDropObject(CMetadata activeJob, MdObjectStore newStore, TransformInterface content, ArrayList inputs, ArrayList outputs) throws MdException, RemoteException {
        // Takes the first 8 characters of the job's FQID as the repository id for every object
        // created in the drop. The FQID must be at least 8 characters long, or substring throws.
        String reposFQID = activeJob.getFQID().substring(0 , 8);

        return makeDropObject(reposFQID, newStore, content, inputs, outputs);
    }

    static public CMetadata makeDropObject(String reposFQID, MdObjectStore newStore, TransformInterface content, ArrayList inputs, ArrayList outputs) throws MdException, RemoteException {
        TransformationStep cmStep = null;
        String transformXMLString = content.getXML();

        // The plugin XML must parse and have a first child, or firstNode is null.
        Document doc = Workspace.getMdFactory().getOMIUtil().parseXML(transformXMLString);
        Node firstNode = doc.getFirstChild();

        // create a step for the CM
        // build a CM in memory, not connected to anything right now, that gets filled from the template
        // we have on hand
        if (content instanceof TransformControlInterface) {
            cmStep = (SyncStep) Workspace.getMdFactory().createComplexMetadataObject(newStore, null, content.getName(), "SyncStep", reposFQID);
        } else {
            cmStep = (TransformationStep) Workspace.getMdFactory().createComplexMetadataObject(newStore, null, content.getName(), "TransformationStep", reposFQID);
        }

        // fill the drop object with the info from the metadata template
        cmStep = (TransformationStep)PFDMetadataParsing.populateNewObjects(cmStep, firstNode.getAttributes(), firstNode.getChildNodes(), reposFQID, inputs, outputs);

        // Since a new generated transform was created we need to make sure that all the links in place
        // and correct (matches the transform template), for the version it corresponds to
        if (content instanceof MacroPlugin &&
            MacroPluginUtilities.isGeneratedTransform(cmStep)) {
            // Change the templates hookup to be the same as the entire transform is already hooked up to
            int prototypeVersion = ((MacroPlugin)content).getPrototypeVersion(cmStep);

            // Update the links for the given prototype version (needed here because this template version can be different than
            // what is in the "metadata template".
            ((MacroPlugin)content).updateTransformVersion(cmStep, prototypeVersion);
            MacroPluginUtilities.createAllDefaultLinksToAssociationProperties(cmStep);
        }

        // make sure every WorkTable target of the step's CMs has a table name
        AssociationList cmList = cmStep.getTransformations(false);

        // keeps track of the work table name offsets, keeps them unique for drop objects
        int offset = 0;
        ClassifierMap cm = null;

        // -----------------------------------------------------------------
        // set a generated work table name if there is none associated with it
        // -----------------------------------------------------------------
        for (int i = 0; i < cmList.size(); i ++) {
            // Every transformation on the new step is assumed to be a ClassifierMap, and every
            // target a DataTable. Anything else throws ClassCastException.
            cm = (ClassifierMap)cmList.get(i);

            AssociationList targetList = cm.getClassifierTargets(false);

            for (int j = 0; j < targetList.size(); j++) {
                DataTable table = (DataTable)targetList.get(j);

                if (table instanceof WorkTable) {
                    String tableName = ((WorkTable)table).getSASTableName();

                    // if the name is null or blank, we must take care of it
                    if (tableName == null || tableName.trim().compareTo("") == 0) {
                        ((WorkTable)table).setSASTableName(TransformUtil.createWorkTableName(offset));
                        offset++;
                    }
                }
            }
        }

        return cmStep;
    } // makeDropObject

    // link fromStep to toStep with a new step precedence
    protected void hookupSP(MdObjectStore newStore, TransformationStep fromStep, TransformationStep toStep) throws MdException, RemoteException {
        if ((null != fromStep) && (null != toStep)) {
            // The new precedence is created in the active job's repository, not in the
            // repositories of the steps.
            StepPrecedence stepPrec = (StepPrecedence)Workspace.getMdFactory().createComplexMetadataObject(newStore, null, "untitled", "StepPrecedence", m_activeJob.getRepositoryID(),null);

            // Always true here, because of the enclosing check.
            if (null != fromStep ) {
                fromStep.getPredecessorDependencies(false).add(stepPrec);
            }

            // The precedence links to toStep only as a successor. Nothing is added to toStep's own
            // lists here.
            stepPrec.getSuccessors(false).add(toStep);
        }

    }

  /**
   * Every metadata object touched is appended to affectedObjects, so the caller sees the removed
   * step first and then any neighbours that were changed or reconnected.
   */
  @Override
  public void delete(ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
    TransformationStep stepToRemove = (TransformationStep) getMetadataObject();
    TransformInterface stepTransformInterface = getTransformFromStep(stepToRemove);
    affectedObjects.add(stepToRemove);

    DataTable oDeleteTargetTable = findDeleteTargetTableForStep(stepToRemove);

    // Feature maps on the target table are cleared for loader steps or when the target is a
    // PhysicalTable; the trailing null test is what guards the loader case.
    if (((stepToRemove.getTransformRole().indexOf("Loader") > -1) || ((oDeleteTargetTable != null) && (oDeleteTargetTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")))) && (oDeleteTargetTable != null))
      removeFMs(oDeleteTargetTable);

    // This is the same lookup as stepTransformInterface; a null plugin only logs here, and later
    // the remove XML falls back to a default template.
    TransformInterface transformPlugin = getTransformFromStep(stepToRemove);
    if (transformPlugin == null) {
      Workspace.getDefaultLogger().info("NOTE:  Cant find transform plugin");
    }

    TransformationStep nextDataStepAfterComputeStep = null;
    TransformationStep nextStep = findNextStep(stepToRemove);
    TransformationStep prevStep = findPreviousStep(stepToRemove);
    TransformationStep nextDataStep = null;
    TransformationStep prevDataStep = null;

    // The neighbouring data steps are found before any links or precedences are removed, because
    // the searches walk the dependencies that are about to be deleted.
    if (nextStep != null)
      nextDataStep = findNextDataStep(nextStep);
    if (prevStep != null) {
      prevDataStep = findPreviousDataStep(prevStep);
    }

    // fComplete is always false on entry, so this block runs exactly once; it picks the step that
    // will receive the reconnection.
    if (!(stepToRemove.getTransformations(false).isEmpty())) {
      boolean fComplete = false;
      if (!(fComplete)) {
        if (nextStep == null) {
          fComplete = true;
        } else {
          TransformInterface plugin = getTransformFromStep(nextStep);
          // If the next step is a control step, nextDataStepAfterComputeStep is read before that
          // step is deleted, because the search depends on its dependencies.
          if (plugin instanceof TransformControlInterface) {
            // A control step follows: remove it as well and continue with the data step after it
            WAPFDNodeModel model = m_parentPanel.getNodeModel(nextStep.getFQID());
            nextDataStepAfterComputeStep = findNextDataStep(nextStep);
            model.deleteFromOtherNode(affectedObjects);
            fComplete = true;
          } else {
            nextDataStepAfterComputeStep = nextStep;
            fComplete = true;
          }
        }
      }
    }

    Vector inputLinks = m_viewNode.getInputLinks();
    Vector outputLinks = m_viewNode.getOutputLinks();
    boolean bSourceIsPhysicalTable = false;

    // This is the same step as prevStep, looked up again before any precedence is removed.
    TransformationStep previousStep = findPreviousStep(stepToRemove);
    boolean fPrevIsRCCheck = false;
    boolean fStillRC = true;
    boolean fPrevStepIsLoopEnd = false;

    // Walk back over return code check steps, noting whether a loop end precedes them
    TransformationStep lastStep = previousStep;
    // Each pass steps back over one SASReturnCodeCheck step, so a chain of checks ending at a
    // LOOPEND sets both flags. The loop stops at the first step that is not a check, or at null.
    while (fStillRC) {
      if ((lastStep != null) && (lastStep.getTransformRole().equals("SASReturnCodeCheck"))) {
        fPrevIsRCCheck = true;
        lastStep = findPreviousStep(lastStep);
        if ((lastStep != null) && (lastStep.getTransformRole().equalsIgnoreCase("LOOPEND"))) {
          fPrevStepIsLoopEnd = true;
        }
      }
      else
      {
        fStillRC = false;
      }
    }
    // A LOOPEND directly before the removed step blocks the simple remap below, just as it does
    // when return code checks sit in between.
    if ((previousStep != null) && (previousStep.getTransformRole().equalsIgnoreCase("LOOPEND"))) {
      fPrevStepIsLoopEnd = true;
    }
    WorkTable previousWorkTable = null;
    if (stepToRemove.getTransformRole().indexOf("Loader") > -1) {
      // Assumes a loader's first transformation is a ClassifierMap; a loader with no
      // transformations would throw here.
      ClassifierMap map = (ClassifierMap)stepToRemove.getTransformations(false).get(0);
      if (map.getClassifierSources(false).size() > 0) {
        DataTable table = (DataTable)map.getClassifierSources(false).get(0);
        if (table instanceof WorkTable) {
          previousWorkTable = (WorkTable)table;
        }
      }
    }

    // The flag is set when a permanent target (a PhysicalTable that is not a WorkTable) is fed by
    // more than one classifier map. Such steps are not bridged; they are unlinked on all sides
    // instead.
    boolean bSplitMultipleTargets = false;
    List transforms = stepToRemove.getTransformations(false);
    if ((!(transforms.isEmpty())) && (transforms.get(0) instanceof ClassifierMap)) {
      ClassifierMap cMap = (ClassifierMap)transforms.get(0);
      if (cMap.getClassifierTargets(false).size() > 0) {
        AssociationList lTargets = cMap.getClassifierTargets(false);
        for (int i = 0; i < lTargets.size(); ++i) {
          DataTable table = (DataTable)lTargets.get(i);
          if ((table instanceof PhysicalTable) && (!(table instanceof WorkTable))) {
            AssociationList lSources = table.getSourceClassifierMaps(false);
            if (lSources.size() > 1) {
              bSplitMultipleTargets = true;
              break;
            }
          }

        }

      }

    }

    // Feature maps are remapped only for a plain one-in, one-out step. SASJob, SQL, split targets
    // and a preceding loop end are excluded, and so is a return code check followed by an
    // order-sensitive transform.
    if ((inputLinks.size() == 1) && (outputLinks.size() == 1) && (stepToRemove.getTransformRole().indexOf("SASJob") <= -1) && (stepToRemove.getTransformRole().indexOf("SQL") <= -1) && (!(bSplitMultipleTargets)) && (!(fPrevStepIsLoopEnd)) && ((!(fPrevIsRCCheck)) || ((fPrevIsRCCheck) && (!(getTransformFromStep(nextStep) instanceof TransformOrderMattersInterface)))))
    {
      // Non-loader steps have their maps rebuilt to bridge the gap. Loaders instead clear the maps
      // of the work table they read from.
      if (stepToRemove.getTransformRole().indexOf("Loader") == -1) {
        MappingUtil.rebuildFeatureMapsOnDelete(stepToRemove, nextStep, nextDataStepAfterComputeStep);
      }
      else if ((oDeleteTargetTable != null) && (previousStep != null) && (previousStep.getTransformations().size() > 0) && (previousWorkTable != null)) {
        removeFMs(previousWorkTable);
      }
    }

    // This repeats the exclusions above but does not need single input and output links. It also
    // needs the first transformation to be a ClassifierMap.
    if ((stepToRemove.getTransformations().size() > 0) && (stepToRemove.getTransformRole().indexOf("SQL") <= -1) && (stepToRemove.getTransformRole().indexOf("SASJob") <= -1) && (!(bSplitMultipleTargets)) && (!(fPrevStepIsLoopEnd)) && ((!(fPrevIsRCCheck)) || ((fPrevIsRCCheck) && (!(getTransformFromStep(nextStep) instanceof TransformOrderMattersInterface)))) && (stepToRemove.getTransformations().elementAt(0) instanceof ClassifierMap))
    {
      ClassifierMap oMap = (ClassifierMap)stepToRemove.getTransformations().elementAt(0);
      if ((oMap.getClassifierTargets(false).size() > 0) && (oMap.getClassifierSources(false).size() > 0)) {
        DataTable oTargetTable = (DataTable)oMap.getClassifierTargets(false).elementAt(0);
        DataTable oSourceTable = (DataTable)oMap.getClassifierSources(false).elementAt(0);

        // Point substitution variables that referenced the removed target at the source instead
        AssociationList lSPs = stepToRemove.getPredecessorDependencies(false);
        // The walk goes from each predecessor precedence to its successor steps, and rewrites any
        // substitution variable whose first associated PhysicalTable is the removed target.
        // Matching is by id.
        for (int i = 0; i < lSPs.size(); ++i) {
          StepPrecedence iSP = (StepPrecedence)lSPs.get(i);
          AssociationList lSteps = iSP.getSuccessors(false);
          for (int j = 0; j < lSteps.size(); ++j) {
            TransformationStep iNextStep = (TransformationStep)lSteps.get(j);
            AssociationList lMaps = iNextStep.getTransformations(false);
            for (int k = 0; k < lMaps.size(); ++k) {
              if (lMaps.get(k) instanceof ClassifierMap) {
                ClassifierMap iMap = (ClassifierMap)lMaps.get(k);
                AssociationList lSubVars = iMap.getSubstitutionVariables(false);
                for (int l = 0; l < lSubVars.size(); ++l) {
                  Variable iVar = (Variable)lSubVars.get(l);
                  if ((iVar == null) || (iVar.getAssociatedObjects().isEmpty()))
                    continue;
                  Root iObj = (Root)iVar.getAssociatedObjects(false).get(0);
                  if (!(iObj instanceof PhysicalTable)) {
                    continue;
                  }
                  if (iObj.getId().equals(oTargetTable.getId())) {
                    // Remove and then insert at index 0, so the replacement keeps first position
                    // and the remaining associations keep their order.
                    iVar.getAssociatedObjects(false).remove(0);
                    iVar.getAssociatedObjects(false).add(0, oSourceTable);
                    continue;
                  }
                }
              }
            }
          }
        }
        // When the source is a PhysicalTable, the association-property link is left alone and the
        // final reconnect to a table is skipped.
        if (oSourceTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
          bSourceIsPhysicalTable = true;
        }
      }
    }

    AssociationProperty assocProp = null;
    TransformationStep toStep = findNextStep(stepToRemove);
    // The association property is detached from the next step here and may be re-attached to the
    // reconnected step, or to the deleted target, near the end.
    if ((toStep != null) && (!(bSourceIsPhysicalTable)) && (!(bSplitMultipleTargets)))
      assocProp = MacroPluginUtilities.removeLinkToAssociationProperty(toStep, stepToRemove);
    AssociationProperty deletedTableAssocProp = null;

    boolean fDone = false;
    WorkTable entityTable = null;

    WAPFDNodeInterface workFromNodeInterface = null;
    TransformationStep step = null;

    // This branch handles a step writing a permanent table with at most one input. The upstream
    // step's output work table is deleted, and loops get special handling.
    if ((oDeleteTargetTable != null) && (inputLinks.size() < 2) && (oDeleteTargetTable.getCMetadataType().equals("PhysicalTable")) && (!(bSourceIsPhysicalTable)) && (stepToRemove.getTransformRole().indexOf("SQL") == -1) && (!(bSplitMultipleTargets)))
    {
      step = findLastDataStep(stepToRemove);
      // LOOP steps keep their work table; only ordinary upstream steps lose it.
      if ((step != null) && (!(step.getTransformRole().equalsIgnoreCase("LOOP")))) {
        deletedTableAssocProp = deleteLastTransformWorkTable(step, stepToRemove, fPrevIsRCCheck, affectedObjects);
      }
      // Removing a LOOP or LOOPEND leaves the following data step with stale sources, so all
      // classifier sources are cleared there.
      if ((stepToRemove.getTransformRole().indexOf("LOOP") > -1) || (stepToRemove.getTransformRole().indexOf("LOOPEND") > -1)) {
        TransformationStep stepAfter = findNextDataStep(stepToRemove);
        if (stepAfter != null) {
          for (int p = 0; p < stepAfter.getTransformations().size(); ++p) {
            Transformation stepAfterMap = (Transformation)stepAfter.getTransformations().get(p);
            if (stepAfterMap instanceof ClassifierMap) {
              ((ClassifierMap)stepAfterMap).getClassifierSources().removeAllElements();
            }
          }
        }
        if (stepToRemove.getTransformRole().indexOf("LOOPEND") > -1) {
          TransformationStep stepPrevious = findPreviousDataStep(stepToRemove);
          if ((stepPrevious != null) && (stepPrevious.getTransformRole().indexOf("LOOP") > -1)) {
            ClassifierMap map = (ClassifierMap)stepPrevious.getTransformations(false).get(0);
            AssociationList alTargets = map.getClassifierTargets(false);
            if ((alTargets != null) && (!(alTargets.isEmpty()))) {
              for (int p = 0; p < alTargets.size(); ++p) {
                DataTable table = (DataTable)alTargets.get(p);
                // Only the LOOP's PhysicalTable target that matches the deleted target (by FQID)
                // is recreated as a work table.
                if ((!(table.getCMetadataType().equalsIgnoreCase("PhysicalTable"))) || (!(oDeleteTargetTable.getFQID().equals(table.getFQID())))) continue;
                recreateWorkTable((MdObjectStore)table.getObjectStore(), table, true, affectedObjects);
              }
            }
          }
        }
      }
    }

    int p = 0;
    // Every successor and predecessor precedence is removed, so the step is detached from the flow
    // before its metadata is removed from the store.
    for (p = stepToRemove.getSuccessorDependencies(false).size() - 1; p > -1; --p) {
      StepPrecedence sp = (StepPrecedence)stepToRemove.getSuccessorDependencies(false).elementAt(p);
      removeSP((MdObjectStore)stepToRemove.getObjectStore(), sp);
    }

    p = 0;
    for (p = stepToRemove.getPredecessorDependencies(false).size() - 1; p > -1; --p) {
      StepPrecedence sp = (StepPrecedence)stepToRemove.getPredecessorDependencies(false).elementAt(p);
      removeSP((MdObjectStore)stepToRemove.getObjectStore(), sp);
    }

    String strRemoveXML = null;
    if (transformPlugin != null) {
      strRemoveXML = transformPlugin.getRemoveXML();
    } else {
      String strRole = getPluginClassPropertyRole(stepToRemove);
      if ((strRole != null) && (strRole.indexOf("ESMACRO") > -1))
      {
        strRemoveXML = MacroPlugin.getRemoveXMLString();
      }
    }

    // step may be null when the branch at 207 was skipped; the handling of a null step there
    // depends on MacroPluginUtilities and getTransformFromStep.
    if (!(MacroPluginUtilities.isGeneratedTransform(step)) && (!(getTransformFromStep(step) instanceof TransformOrderMattersInterface))) {
      fDone = false;
    }
    else {
      // This finds the upstream work table that this step reads and strips its source maps.
      // entityTable remembers it so later link deletion can clear it again.
      ClassifierMap map = (ClassifierMap)stepToRemove.getTransformations(false).get(0);
      for (int j = 0; j < map.getClassifierSources(false).size(); ++j) {
        String id = ((CMetadata)map.getClassifierSources(false).get(j)).getFQID();
        for (p = 0; p < ((ClassifierMap)step.getTransformations(false).get(0)).getClassifierTargets(false).size(); ++p) {
          WorkTable table = (WorkTable)((ClassifierMap)step.getTransformations(false).get(0)).getClassifierTargets(false).get(p);

          String tableID = table.getFQID();
          if (id.equals(tableID)) {
            table.getSourceClassifierMaps(false).removeAllElements();
            entityTable = table;
            fDone = true;
            break;
          }
        }
        if (fDone) {
          break;
        }
      }

    }

    String strWTRemoveXML = null;

    // Work table children are removed with their own template, but only when this node owns work
    // table nodes.
    if (!(getWorkTableNodes().isEmpty())) {
      strWTRemoveXML = "<WorkTable><Columns><Column><Properties/><PropertySets><SetProperties/><Properties/></PropertySets><SourceFeatureMaps/></Column></Columns><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets></WorkTable>";
    }

    if (strRemoveXML == null) {
      strRemoveXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties><Property><OwningType/></Property></Properties><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns/></WorkTable></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>";
    }

    // The view node is removed from the panel and the owning view before the metadata is removed
    // from the child store.
    m_parentPanel.removeNode(stepToRemove.getFQID());

    stepToRemove.getViewList().remove(m_parentPanel.getOwningView());

    // A job node also owns the inner Job object, which must leave the inner job view and the
    // panel.
    if (this instanceof WAPFDJobNodeModel) {
      Job job = (Job)stepToRemove.getTransformations().get(0);
      job.getViewList().remove(m_parentPanel.getInnerJobView());
      m_parentPanel.removeNode(job.getFQID());
    }
    else if (strWTRemoveXML != null) {
      List wts = getWorkTableNodes();
      for (int c = 0; c < wts.size(); ++c) {
        WAPFDWorkTableNode workTableNode = (WAPFDWorkTableNode)wts.get(c);
        WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workTableNode.getWAPFDNodeModel();

        WorkTable wt = (WorkTable)workModel.getMetadataObject();
        if (wt != null) {
          PluginUtil.doRemoveFromChildStore((MdObjectStore)m_activeJob.getObjectStore(), strWTRemoveXML, wt);
        }
      }

    }

    PluginUtil.doRemoveFromChildStore((MdObjectStore)m_activeJob.getObjectStore(), strRemoveXML, stepToRemove);

    WAPFDNode returningFromNode = null;
    WAPFDNode returningToNode = null;
    WAPFDWorkTableNode workTableFromNode = null;

    // This is the complex-case test: any of these conditions means the neighbours cannot simply be
    // rejoined. Feature maps on both adjacent data steps are cleared, and every linked neighbour
    // is deleted from its side.
    if ((inputLinks.size() > 1) || (outputLinks.size() > 1) || (stepToRemove.getTransformRole().indexOf("Contents") > -1) || (stepToRemove.getTransformRole().indexOf("FileReader") > -1) || (stepToRemove.getTransformRole().indexOf("LOOP") > -1) || (stepToRemove.getTransformRole().indexOf("LOOPEND") > -1) || (stepToRemove.getTransformRole().indexOf("SASJob") > -1) || (bSplitMultipleTargets) || (stepToRemove.getTransformRole().indexOf("SQL") > -1) || (fPrevStepIsLoopEnd) || ((fPrevIsRCCheck) && (getTransformFromStep(nextStep) instanceof TransformOrderMattersInterface)) || (stepTransformInterface instanceof TransformInformationNodeInterface))
    {
      int m;
      if (nextDataStep != null) {
        for (m = 0; m < nextDataStep.getTransformations(false).size(); ++m) {
          if (nextDataStep.getTransformations(false).get(m) instanceof ClassifierMap) {
            ClassifierMap map = (ClassifierMap)nextDataStep.getTransformations(false).get(m);
            removeFMs(map);
          }
        }
      }
      if (prevDataStep != null) {
        for (m = 0; m < prevDataStep.getTransformations(false).size(); ++m) {
          if (prevDataStep.getTransformations(false).get(m) instanceof ClassifierMap) {
            ClassifierMap map = (ClassifierMap)prevDataStep.getTransformations(false).get(m);
            removeFMs(map);
          }
        }
      }

      for (int i = 0; i < inputLinks.size(); ++i) {
        WAPFDLink inputLink = (WAPFDLink)inputLinks.elementAt(i);
        // doDeleteInputLink returns the node on the far side, or null. Through a work table node
        // it is followed one more hop to the producing step.
        returningFromNode = inputLink.doDeleteInputLink(affectedObjects);
        if (returningFromNode != null) {
          if (entityTable != null) {
            entityTable.getSourceClassifierMaps(false).removeAllElements();
          }

          if (returningFromNode instanceof WAPFDWorkTableNode) {
            workTableFromNode = (WAPFDWorkTableNode)returningFromNode;

            WAPFDLink workInputLink = null;
            WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)returningFromNode;

            Vector workInputLinks = returningFromNode.getInputLinks();
            if ((workInputLinks != null) && (!(workInputLinks.isEmpty()))) {
              workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
              WAPFDNodeInterface workFromNode = workInputLink.getWAFromNode();
              if (workFromNode instanceof WAPFDNode) {
                returningFromNode = (WAPFDNode)workFromNode;
              } else {
                returningFromNode = null;
              }
              // returningToNode is always null in this loop because output links are handled
              // afterwards, so this inner removal does not run here.
              if ((returningToNode != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable")))
              {
                returningFromNode = workInputLink.doDeleteInputLink(affectedObjects);
                WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
                if (nodeModel != null) {
                  nodeModel.deleteNodeFromWorkTableNodes(workNode);
                  workNode.deleteNode();
                }
              }
            }
          }
          if ((returningFromNode != null) && (returningFromNode instanceof WAPFDTransformNode)) {
            TransformationStep transStep = (TransformationStep)returningFromNode.getMetadataObject();
            // If the upstream node is a return code check, it is deleted and the view node for the
            // data step before it is used in its place.
            if (transStep.getTransformRole().equalsIgnoreCase("SASReturnCodeCheck")) {
              transStep = ((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).findPreviousDataStep(transStep);
              ((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).deleteAllWorkTableNodesAndLinks(affectedObjects);
              returningFromNode.deleteFromOtherNode(affectedObjects);
              if (transStep != null){
            	returningFromNode = (WAPFDNode)m_parentPanel.getNodeModel(transStep.getFQID()).getViewNode();
              }
            }

            if (returningFromNode != null) {
              ((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).deleteAllWorkTableNodesAndLinks(affectedObjects);
              returningFromNode.deleteFromOtherNode(affectedObjects);
            }
          }
          // returningFromNode can be null at this point, for example after the check above found
          // no earlier data step; the cast then fails.
          if (stepToRemove.getTransformRole().indexOf("SASJob") > -1)
          {
            ((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).updateTemplateVisual((TransformationStep)returningFromNode.getWAPFDNodeModel().getMetadataObject());
          }
          returningFromNode = null;
        }
      }

      for (int d = 0; d < outputLinks.size(); ++d) {
        WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(d);
        returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
        if ((returningToNode != null) && (returningToNode instanceof WAPFDWorkTableNode)) {
          Vector workOutputLinks = returningToNode.getOutputLinks();
          if ((workOutputLinks != null) && (!(workOutputLinks.isEmpty()))) {
            WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
            returningToNode = workOutputLink.doDeleteOutputLink(affectedObjects);
          }
        }

        if (returningToNode != null) {
          returningToNode.deleteFromOtherNode(affectedObjects);
        }

        returningToNode = null;
      }

    }
    else if ((outputLinks.size() <= 1) && (inputLinks.size() <= 1)) {
      if (outputLinks.size() == 1) {
        WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(0);
        returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
        if (returningToNode instanceof WAPFDWorkTableNode) {
          Vector workOutputLinks = returningToNode.getOutputLinks();
          if ((workOutputLinks != null) && (!(workOutputLinks.isEmpty()))) {
            WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
            returningToNode = workOutputLink.doDeleteOutputLink(affectedObjects);
          }
        }
      }

      if (inputLinks.size() == 1) {
        WAPFDLink inputLink = (WAPFDLink)inputLinks.elementAt(0);
        if (entityTable != null) {
          for (int u = 0; u > entityTable.getSourceClassifierMaps(false).size(); ++u)
            entityTable.getSourceClassifierMaps(false).remove(u);
        }
        returningFromNode = inputLink.doDeleteInputLink(affectedObjects);
        if (returningFromNode instanceof WAPFDWorkTableNode) {
          workTableFromNode = (WAPFDWorkTableNode)returningFromNode;
          WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workTableFromNode.getWAPFDNodeModel();
          // "N" marks the work table as no longer connected; it is set back to "Y" when
          // reconnected below.
          workModel.setNodeHookedUp("N");

          WAPFDLink workInputLink = null;
          WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)returningFromNode;

          Vector workInputLinks = returningFromNode.getInputLinks();
          if ((workInputLinks != null) && (!(workInputLinks.isEmpty()))) {
            workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
            WAPFDNodeInterface workFromNode = workInputLink.getWAFromNode();
            if (workFromNode instanceof WAPFDNode) {
              returningFromNode = (WAPFDNode)workFromNode;
            }
            if ((returningToNode != null) && (returningToNode.getMetadataObject() != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable")))
            {
              returningFromNode = workInputLink.doDeleteInputLink(affectedObjects);
              WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
              if (nodeModel != null) {
                nodeModel.deleteNodeFromWorkTableNodes(workNode);
                workNode.deleteNode();
              }
            }
          }
        }
      }
    }
    WAPFDTransformNodeModel transModel;
    // All remaining work table nodes owned by this step go before its own view node is deleted.
    deleteAllWorkTableNodesAndLinks(affectedObjects);

    m_viewNode.deleteNode();

    // For a permanent or external target, any chain of return code checks before the removed step
    // is also deleted. A preceding LOOPEND instead makes the data step before it the reconnect
    // source.
    if ((oDeleteTargetTable != null) && ((oDeleteTargetTable.getCMetadataType().equals("PhysicalTable")) || (oDeleteTargetTable.getCMetadataType().equals("ExternalTable"))))
    {
      boolean fComplete = false;
      TransformationStep previousComputeStep = previousStep;

      while (!(fComplete)) {
        if (previousComputeStep == null) {
          fComplete = true;
          break;
        }

        TransformInterface plugin = getTransformFromStep(previousComputeStep);
        if (previousComputeStep.getTransformRole().indexOf("LOOPEND") > -1) {
          TransformationStep previousDataStep = findPreviousDataStep(previousComputeStep);
          if (previousDataStep != null) {
        	WAPFDTransformNodeModel previousNodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(previousDataStep.getFQID());
            returningFromNode = (WAPFDNode)previousNodeModel.getViewNode();
          } else {
            returningFromNode = null;
            if ((returningToNode != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable")))
            {
              WAPFDTableNodeModel toTableNodeModel = (WAPFDTableNodeModel)((WAPFDTableNode)returningToNode).getWAPFDNodeModel();

              toTableNodeModel.deleteFromOtherNode(affectedObjects);
            }
          }fComplete = true;
          break;
        }if (plugin instanceof TransformControlInterface) {
          TransformationStep computeStep = previousComputeStep;
          WAPFDTransformComputeNodeModel model = (WAPFDTransformComputeNodeModel)m_parentPanel.getNodeModel(previousComputeStep.getFQID());
          previousComputeStep = findPreviousStep(previousComputeStep);
          if ((computeStep != null) && (computeStep.getTransformRole().equals("SASReturnCodeCheck"))) {
            returningFromNode = model.deleteFromBeforeOtherNode(affectedObjects);
          }
          if ((computeStep != null) && (computeStep.getTransformRole().equals("SASReturnCodeCheck")))
            continue;
          fComplete = true;
        }
        else
        {
          fComplete = true;
        }
      }
      // The downstream table node is dropped when nothing is left upstream, when the upstream is
      // itself a PhysicalTable, or when the table is external.
      if (returningToNode instanceof WAPFDTableNode) {
        WAPFDTableNodeModel toNodeModel = (WAPFDTableNodeModel)((WAPFDTableNode)returningToNode).getWAPFDNodeModel();
        if ((returningFromNode == null) || ((returningFromNode.getMetadataObject() != null) && (returningFromNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable"))) || ((returningFromNode.getMetadataObject() != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("ExternalTable"))))
        {
          toNodeModel.deleteFromOtherNode(affectedObjects);
        }
      }
    }
    if (workFromNodeInterface != null) {
      returningFromNode = (WAPFDNode)workFromNodeInterface;
    }
    // A work table upstream is bypassed. Its own link is deleted only when the downstream is a
    // PhysicalTable, and the step that feeds it becomes the reconnect source.
    if (returningFromNode instanceof WAPFDWorkTableNode) {
      workTableFromNode = (WAPFDWorkTableNode)returningFromNode;

      WAPFDLink workInputLink = null;
      WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)returningFromNode;

      Vector workInputLinks = returningFromNode.getInputLinks();
      if ((workInputLinks != null) && (!(workInputLinks.isEmpty()))) {
        workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
        WAPFDNodeInterface returningFromNodeInterface = (WAPFDNodeInterface)workInputLink.getFromNode();

        if ((returningToNode != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable"))) {
          returningFromNode = workInputLink.doDeleteInputLink(affectedObjects);
          WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
          if (nodeModel != null) {
            nodeModel.deleteNodeFromWorkTableNodes(workNode);
            workNode.deleteNode();
          }
        }
        if (returningFromNodeInterface instanceof WAPFDNode) {
          returningFromNode = (WAPFDNode)returningFromNodeInterface;
        }
      }
    }

    // A downstream work table after a trailing return code check with no data step beyond has
    // nothing to reconnect to.
    if ((returningToNode instanceof WAPFDWorkTableNode) && (nextDataStepAfterComputeStep == null) && (nextStep.getTransformRole().equalsIgnoreCase("SASReturnCodeCheck"))) {
      returningToNode = null;
    }

    if ((returningToNode instanceof WAPFDWorkTableNode) && (nextDataStepAfterComputeStep != null)) {
      transModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(nextDataStepAfterComputeStep.getFQID());
      returningToNode = (WAPFDNode)transModel.getViewNode();
    }

    // This rejoins the surviving neighbours. Document nodes are never targets; they are deleted
    // below.
    if ((returningFromNode != null) && (returningToNode != null) && (!(returningToNode instanceof WAPFDDocumentNode))) {
      affectedObjects.add(returningFromNode.getWAPFDNodeModel().getMetadataObject());
      affectedObjects.add(returningToNode.getWAPFDNodeModel().getMetadataObject());
      if (returningToNode instanceof WAPFDTableNode) {
        DataTable table = (DataTable)returningToNode.getWAPFDNodeModel().getMetadataObject();
        // A non-physical table target only has the upstream step's template refreshed, and the
        // method returns early, skipping the final refresh and automatic mapping.
        if ((table != null) && (!(table.getCMetadataType().equalsIgnoreCase("PhysicalTable"))) && (returningFromNode instanceof WAPFDTransformNode)) {
           transModel = 
            (WAPFDTransformNodeModel)((WAPFDTransformNode)returningFromNode).getWAPFDNodeModel();
          transModel.updateTemplateVisual((TransformationStep)transModel.getMetadataObject(), workTableFromNode);
          return;
        }
        else {
          WAPFDTableNodeModel toNodeModel = (WAPFDTableNodeModel)((WAPFDTableNode)returningToNode).getWAPFDNodeModel();
          if (!(bSourceIsPhysicalTable)) {
            toNodeModel.connectNodeMetadata((MdObjectStore)m_activeJob.getObjectStore(), returningFromNode, returningToNode, nextDataStepAfterComputeStep, deletedTableAssocProp, assocProp);

            // After a loop end, the link starts at the LOOPEND node itself and not at the data
            // step inside the loop.
            if (previousStep.getTransformRole().indexOf("LOOPEND") > -1) {
              WAPFDTransformNodeModel previousNodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(previousStep.getFQID());
              returningFromNode = (WAPFDNode)previousNodeModel.getViewNode();
              new WAPFDLink(returningFromNode, returningToNode, m_parentPanel);
            }
            else {
              new WAPFDLink(returningFromNode, returningToNode, m_parentPanel);
            }
          }
        }
      }
      else {
        WAPFDTransformNodeModel toNodeModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)returningToNode).getWAPFDNodeModel();
        // Compute steps reconnect with the extra flag. In both branches the visual link starts at
        // the intermediate work table when one exists.
        if (this instanceof WAPFDTransformComputeNodeModel) {
          toNodeModel.connectNodeMetadata((MdObjectStore)m_activeJob.getObjectStore(), returningFromNode, returningToNode, null, true);
          if (workTableFromNode != null) {
            returningFromNode = workTableFromNode;
          }
          new WAPFDLink(returningFromNode, returningToNode, m_parentPanel);

          if (assocProp != null) {
            MacroPluginUtilities.createLinkToAssociationProperty((TransformationStep)toNodeModel.getMetadataObject(), assocProp, returningFromNode.getMetadataObject());
          }
          toNodeModel.updateTemplateVisual((TransformationStep)toNodeModel.getMetadataObject(), workTableFromNode);
        } else {
          toNodeModel.connectNodeMetadata((MdObjectStore)m_activeJob.getObjectStore(), returningFromNode, returningToNode, null);
          if (workTableFromNode != null) {
            returningFromNode = workTableFromNode;

            WAPFDWorkTableNodeModel returnModel = (WAPFDWorkTableNodeModel)workTableFromNode.getWAPFDNodeModel();
            returnModel.setNodeHookedUp("Y");
          }
          new WAPFDLink(returningFromNode, returningToNode, m_parentPanel);

          if (assocProp != null) {
            MacroPluginUtilities.createLinkToAssociationProperty((TransformationStep)toNodeModel.getMetadataObject(), assocProp, returningFromNode.getMetadataObject());
          }
          toNodeModel.updateTemplateVisual((TransformationStep)toNodeModel.getMetadataObject(), workTableFromNode);
        }

      }

    }
    else if ((returningFromNode != null) && (returningFromNode instanceof WAPFDTransformNode)) {
      WAPFDTransformNodeModel fromNodeModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)returningFromNode).getWAPFDNodeModel();
      fromNodeModel.updateTemplateVisual((TransformationStep)fromNodeModel.getMetadataObject(), workTableFromNode);
    }
    else if ((returningToNode != null) && (returningToNode instanceof WAPFDTransformNode)) {
      WAPFDTransformNodeModel toNodeModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)returningToNode).getWAPFDNodeModel();
      toNodeModel.updateTemplateVisual((TransformationStep)toNodeModel.getMetadataObject(), workTableFromNode);
    } else if ((returningFromNode != null) && (returningFromNode instanceof WAPFDTableNode)) {
      WAPFDTableNodeModel tableNodeModel = (WAPFDTableNodeModel)((WAPFDTableNode)returningFromNode).getWAPFDNodeModel();
      tableNodeModel.deleteFromOtherNode(affectedObjects);
    }
    else if ((assocProp != null) && (oDeleteTargetTable != null) && (oDeleteTargetTable.getCMetadataType().equals("PhysicalTable")))
    {
      assocProp.getUsingPrototypes(false).add(oDeleteTargetTable);
    }

    if ((returningToNode != null) && ((returningToNode instanceof WAPFDDocumentNode)))
      returningToNode.deleteNode();
    if (nextDataStepAfterComputeStep != null) {
      transModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(nextDataStepAfterComputeStep.getFQID());
      if (transModel != null) {
        transModel.updateTemplateVisual(nextDataStepAfterComputeStep);
      }
    }

    // Mappings into the permanent target are regenerated last, once all links and feature maps
    // have settled.
    if ((oDeleteTargetTable != null) && (oDeleteTargetTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")))
      MappingUtil.doAutomaticMappings(oDeleteTargetTable);
  }

    @Override
    public void deleteFromOtherNode(ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
      // Called when the node on the other end of a link is deleted; this step is added to the
      // affected objects so its changes are kept.
      TransformationStep thisStep = (TransformationStep)getMetadataObject();
      affectedObjects.add(thisStep);
      for (int p = 0; p < thisStep.getTransformations().size(); p++) {
        Transformation map = (Transformation)(thisStep.getTransformations().get(p));
        if (map instanceof ClassifierMap) {
          if (!((ClassifierMap)map).getClassifierSources().isEmpty()) {
            Classifier classifier = (Classifier)((ClassifierMap)map).getClassifierSources().get(0);
            if ((classifier instanceof WorkTable)
            && (!((WorkTable)classifier).getTargetClassifierMaps(false).isEmpty())) {
              ClassifierMap mapToTry = (ClassifierMap)((WorkTable)classifier).getTargetClassifierMaps(false).get(0);
              TransformationStep step = (TransformationStep)mapToTry.getSteps().get(0);
              // A source work table written by a step with role "LOOP" is dropped from this map's
              // sources, so the loop's output no longer feeds this step once the other node is
              // gone.
              if (step.getTransformRole().equalsIgnoreCase("LOOP")) {
                ((ClassifierMap)map).getClassifierSources().removeAllElements();
              }
            }
          }
        }

      }
      cleanupThisEntityNodeOutputs(thisStep);
      updateTemplateVisual(thisStep);
      // Work tables still marked "N" were never linked in the view; each is linked from this node
      // and, when its first source map has a step shown on the panel, on to that step's node.
      List lNewWorkTableNodes = getWorkTableNodes();
      if ((lNewWorkTableNodes != null) && (!lNewWorkTableNodes.isEmpty())) {
        for (int j = 0; j < lNewWorkTableNodes.size(); j++) {
          WAPFDWorkTableNode workTableNode = (WAPFDWorkTableNode)lNewWorkTableNodes.get(j);
          WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workTableNode.getWAPFDNodeModel();
          WorkTable workTable = (WorkTable)workModel.getMetadataObject();
          String nodeHookedUp = workModel.getNodeHookedUp();
          // Only the first source map and its first step are used; when either is missing the work
          // table is still linked from this node with no target link.
          if (nodeHookedUp.equalsIgnoreCase("N")) {
            AssociationList worksourceMaps = workTable.getSourceClassifierMaps(false);
            ClassifierMap sourceMap = null;
            TransformationStep step = null;
            WAPFDTransformNodeModel transModel = null;
            if ((worksourceMaps != null) && (! worksourceMaps.isEmpty())) {
              sourceMap = (ClassifierMap)worksourceMaps.get(0);
              AssociationList sourceSteps = sourceMap.getSteps(false);
              if ((sourceSteps != null) && (sourceSteps.size() > 0)) {
                step = (TransformationStep)sourceSteps.get(0);
                transModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(step.getFQID());
              }
            }
            addLinksForWorkTableNode(
              getViewNode(), workTableNode, (transModel != null) ? transModel.getViewNode() : null, m_parentPanel);
          }
        }
      }
  }

  @Override
  public void disconnectFromNode(
    WAPFDNode fromNode, ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
    // Metadata is disconnected before the view is refreshed, so updateTemplateVisual sees the step
    // without the removed input.
    disconnectNodeMetadata((MdObjectStore)m_activeJob.getObjectStore(),
                           fromNode, getViewNode(), null);
    CMetadata fromNodeObject = fromNode.getWAPFDNodeModel().getMetadataObject();
    CMetadata thisObject = getMetadataObject();
    affectedObjects.add(thisObject);
    updateTemplateVisual((TransformationStep)thisObject);
    if (fromNodeObject instanceof Classifier) {
      if (fromNodeObject instanceof DataTable) {
        MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)thisObject,
                                                             (DataTable)fromNodeObject);
      }
      // A table source is deleted through its own node; a step source instead loses all its work
      // table nodes and links and gets its templates redrawn.
      fromNode.deleteFromOtherNode(affectedObjects);
    } else if (fromNodeObject instanceof TransformationStep) {
      if (thisObject instanceof TransformationStep) {
      MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)thisObject,
                                                           (TransformationStep)fromNodeObject);
      }
      ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).deleteAllWorkTableNodesAndLinks(affectedObjects);
      ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).updateTemplateVisual((TransformationStep)fromNodeObject);
      affectedObjects.add(fromNodeObject);
    }
  }

  /**
   * Checks if the node can have multiple input templates
   *
   * @return true if the node has more than one input link or may take more inputs
   * @exception MdException if an error occurs
   * @exception RemoteException if an error occurs
   */
  public boolean isMultiInputNode() throws MdException, RemoteException {
    Vector inputLinks = m_viewNode.getInputLinks();
    if (inputLinks.size() > 1) {
      return true;
    } else if (inputLinks.size() <
               getMaxTemplates((TransformationStep)this.getMetadataObject(), "INPUT")) {
      return true;
    }
    // a maximum of zero or less also allows more inputs
    else if (getMaxTemplates((TransformationStep)this.getMetadataObject(), "INPUT") <= 0) {
      return true;
    }

    return false;
  }

  /**
   * Checks if the node can have multiple output templates
   *
   * @return true if the node has more than one output link or may take more outputs
   * @exception MdException if an error occurs
   * @exception RemoteException if an error occurs
   */
  public boolean isMultiOutputNode() throws MdException, RemoteException {
    Vector outputLinks = m_viewNode.getOutputLinks();
    if (outputLinks.size() > 1) {
      return true;
    }else if (outputLinks.size() <
              getMaxTemplates((TransformationStep)this.getMetadataObject(), "OUTPUT")) {
      return true;
    }
    // a maximum of zero or less also allows more outputs
    else if (getMaxTemplates((TransformationStep)this.getMetadataObject(), "OUTPUT") <= 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns the transform module named by the step's "Class" property
   *
   * @param stepObject Transformation Step whose transform module is looked up
   */
  public final static TransformInterface getInterfaceClass(TransformationStep stepObject) {
    TransformInterface transformInterface = null;
    String classname = null;
    // Any failure while reading the properties is logged and classname stays null, and the
    // transform manager is still asked with that null name.
    try {
      AssociationList properties = stepObject.getProperties();
      for (int i = 0; i < properties.size(); i++) {
        Property prop = (Property)properties.get(i);
        // The match is case sensitive here, unlike getPluginClassPropertyRole, which upper-cases
        // the property name before comparing.
        if (prop.getPropertyName().equals("Class")) {
          classname = prop.getDefaultValue();
          break;
        }
      }

    } catch (Exception e) {
      Workspace.getDefaultLogger().error("", e);
    }
    transformInterface =
        ((WAdminTreeObject)Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(classname);
    return transformInterface;
  }

  public String getPluginClassPropertyRole(TransformationStep iStep) throws MdException,
      RemoteException {
    AssociationList props = iStep.getProperties();
    String rolename = null;
    for (int i = 0; i < props.size(); i++) {
      Property iProp = (Property)props.get(i);
      // Only the first property named "CLASS" in any case is used; null is returned when the step
      // has none.
      if (iProp.getPropertyName().toUpperCase().compareTo("CLASS") == 0) {
        rolename = iProp.getPropertyRole();
        break;
      }
    }

    return rolename;

  }


  /**
   * Adds WorkTable objects from one TranformationStep to the Job visual
   *
   * @param step TransformationStep for which WorkTables will be added to Job
   */
  public boolean addWorkTableNodes(TransformationStep step) throws MdException, RemoteException {
    // Returns true only if at least one new work table node was added; tables already on the
    // diagram are skipped.
    boolean tableCreated = false;

    TransformInterface transInterface = getTransformFromStep(step);
    int iNumMaxOutputTemplates = getMaxVisibleTemplates(step, "OUTPUT");
    if (transInterface instanceof MacroPlugin ) {
      // if we don't use the output templates and it is not a generated transform, we don't need to add a work table
      if ((iNumMaxOutputTemplates == -1 )&&(!MacroPluginUtilities.isGeneratedTransform(step))) {
        return false;
      }
    }
    // transforms that hide their work tables get no work table nodes
    if (!(transInterface instanceof TransformNoShowWorkTableInterface)) {
      ArrayList lWorkTables = (ArrayList)findTransformWorkTableList(step);

      if (lWorkTables != null) {
        for (int i = 0; i < lWorkTables.size(); i++) {
          WorkTable oWorkTable = (WorkTable)lWorkTables.get(i);
          WAPFDWorkTableNodeModel model = addWorkTableToJob(m_parentPanel,
              oWorkTable, step);
          if (model != null) {
            tableCreated = true;
          }
        }
      }
    }
    return tableCreated;
  }

  /**
   * Adds links between Transform Node, WorkTable and Target Node in the
   * Job visual
   *
   * @param transNode Node for the TransformationStep
   * @param workNode Node for the WorkTable
   * @param toNode Node for the target of Transform (if any)
   * @param parentPanel PFDPanel that the links should be added to
   */
  public void addLinksForWorkTableNode(WAPFDNodeInterface transNode, WAPFDNodeInterface workNode,
                                        WAPFDNodeInterface toNode, PFDPanel parentPanel) throws MdException, RemoteException {
    // Both links are made only when the transform and work table nodes exist; the work table is
    // then marked "Y" so deleteFromOtherNode does not link it again.
    if ((transNode!=null) &&(workNode!=null) )
    {
      new WAPFDLink(transNode, workNode, parentPanel);
      if (toNode != null) {
        new WAPFDLink(workNode, toNode, parentPanel);
      }
      WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
      workModel.setNodeHookedUp("Y");
    }

  }

  /**
   * Adds a WorkTable node to the job visual
   *
   * @param parentPanel PFDPanel that the WorkTable node should be added to
   * @param table DataTable to use for adding the WorkTable node
   */
  protected WAPFDWorkTableNodeModel addWorkTableToJob(PFDPanel parentPanel, DataTable table,
                                                      TransformationStep transformStep) throws
      MdException, RemoteException {
    // Returns null when a node for this work table already exists, so a table is never added
    // twice.
    if (findWorkTableNode( (WorkTable) table) == null) {
      WAPFDWorkTableNodeModel workTableModel = new WAPFDWorkTableNodeModel(parentPanel,table);
      workTableModel.addNode(table);
      m_lWorkTableNodes.add(workTableModel.getViewNode());
      return workTableModel;
    }
    return null;
  }

  /**
   * Adds a reader transform node that reads the given table to the Job visual
   *
   * @param parentPanel PFDPanel that the reader node is being added to
   * @param job CMetadata for the job
   * @param newStore object store that the reader step is created in
   * @param ta TransformationActivity that the reader step is added to
   * @param table DataTable for the table
   * @param ift TransformInterface for the module of the reader step
   */
  public static WAPFDTransformNodeModel addReaderToJob(PFDPanel parentPanel,
      CMetadata job, MdObjectStore newStore,
      TransformationActivity ta,
      DataTable table, TransformInterface ift)
      throws MdException, RemoteException {

    ArrayList inputs = new ArrayList();
    ArrayList outputs = new ArrayList();
    // The new step comes with a classifier map at index 0; the table is made its source and the
    // step joins the given activity before its node is built.
    TransformationStep temporaryTS = (TransformationStep)makeDropObject(job, newStore, ift, inputs, outputs);
    temporaryTS.getActivities().add(ta);
    ClassifierMap map = (ClassifierMap)(temporaryTS.getTransformations().elementAt(0));
    map.getClassifierSources(false).add(table);
    WAPFDTransformNodeModel readerModel = new WAPFDTransformNodeModel(parentPanel, temporaryTS);
    readerModel.addNode(temporaryTS);
    return readerModel;
  }

    public void replaceWorkTableWithDataTable(MdObjectStore newStore, WorkTable workTable, DataTable dataTable, ArrayList affectedObjects, WAPFDNode tableNode)
      throws MdException, RemoteException {
    // Nothing is changed when either table is null.
    if ((workTable == null) || (dataTable == null)) {
      return;
    }
    AssociationList dataSourceMaps = dataTable.getSourceClassifierMaps(false);
    // Every step that writes the data table is hooked to this node's step in the new store.
    for (int i = 0; i < dataSourceMaps.size(); i++) {
      ClassifierMap map = (ClassifierMap)dataSourceMaps.get(i);
      AssociationList alSteps = map.getSteps(false);
      if (!alSteps.isEmpty()) {
        TransformationStep step = (TransformationStep)map.getSteps(false).get(0);
        if (step != null ) {
        hookupSP(newStore, (TransformationStep)getMetadataObject(newStore), step);
        }
      }
    }

    // make the data table a source of every map that reads the work table
    AssociationList worksourceMaps = workTable.getSourceClassifierMaps(false);
    ClassifierMap sourceMap = null;
    if ((worksourceMaps != null) && (! worksourceMaps.isEmpty())) {
      for (int t = 0; t < worksourceMaps.size(); t++) {
        sourceMap = (ClassifierMap) worksourceMaps.get(t);
        sourceMap.getClassifierSources(false).add(dataTable);
      }
    }
    // make the data table a target of every map that writes the work table
    AssociationList workTargetMaps = workTable.getTargetClassifierMaps(false);
    ClassifierMap oMap = null;
    if ((workTargetMaps != null) && (! workTargetMaps.isEmpty())) {
      for (int t = 0; t < workTargetMaps.size(); t++) {
        oMap = (ClassifierMap) workTargetMaps.get(t);
        oMap.getClassifierTargets(false).add(dataTable);
      }
      AssociationProperty assocProp = null;
      // Only the first prototype association of the work table is passed on to the data table.
      if (!workTable.getUsedByPrototypes(false).isEmpty()) {
         assocProp = (AssociationProperty) workTable.getUsedByPrototypes(false).get(0);
         assocProp.getUsingPrototypes(false).add(dataTable);
      }
    }
    WAPFDWorkTableNode workNode = findWorkTableNode(workTable);
    if ((workNode != null) && (tableNode != null)) {
      workNode.replaceWorkNode(tableNode);

      // After the view swap, output links from the table node to template nodes are deleted.
      Vector outLinks = tableNode.getOutputLinks();
      for (int m = 0; m<outLinks.size(); m++) {
      WAPFDLink link = (WAPFDLink)outLinks.get(m);
      if (link.getWAToNode() instanceof WAPFDTemplateNode)
        link.doDeleteOutputLink(affectedObjects);
      }
    }
    // A copy of the job's first activity is made in the new store and the data table becomes one
    // of its targets.
    TransformationActivity taoldstore = (TransformationActivity)((Job)this.m_activeJob).getJobActivities(false).elementAt(0);
    TransformationActivity ta = (TransformationActivity) Workspace.getMdFactory().createComplexMetadataObject(newStore, taoldstore);
    ta.getTransformationTargets(false).add(dataTable);

    affectedObjects.add(workTable);
    String siriLevel =
        "<WorkTable><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets><Columns><Column><PropertySets><SetProperties/><Properties/></PropertySets></Column></Columns></WorkTable>";

    // The work table is listed as affected before it is removed from the store, together with its
    // indexes, properties and columns as given in the template string.
    newStore.removeObjectFromStore(workTable, siriLevel);
    affectedObjects.add(dataTable);
    return;
  }


  /**
   * Only the first classifier map of the step is scanned; the returned association property is the
   * last one found among its work tables, or null.
   */
  protected AssociationProperty deleteTransformWorkTables(TransformationStep thisStep, ArrayList affectedObjects) throws MdException, RemoteException {
    AssociationList stepTransformations = thisStep.getTransformations(false);
    ClassifierMap oMap = null;
    AssociationProperty assocprop = null;
    if (!stepTransformations.isEmpty()) {
      oMap = (ClassifierMap)stepTransformations.get(0);
      for (int p = 0; p < oMap.getClassifierTargets(false).size(); p++) {
        DataTable oTable = (DataTable)oMap.getClassifierTargets(false).get(p);
        if (oTable instanceof WorkTable) {
          deleteWorkTableNodeAndLink((WorkTable)oTable, affectedObjects);
          if (!oTable.getUsedByPrototypes(false).isEmpty()) {
             assocprop = (AssociationProperty) oTable.getUsedByPrototypes(false).get(0);
          }
          affectedObjects.add(oTable);
          String siriLevel =
            "<WorkTable><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets><Columns><Column><PropertySets><SetProperties/><Properties/></PropertySets></Column></Columns></WorkTable>";
          ((MdObjectStore)thisStep.getObjectStore()).removeObjectFromStore(oTable,siriLevel);
          // For a "SASSplitter" step with more than two transformations, the first map is also
          // removed from the store after each of its work tables.
          if (thisStep.getTransformRole().equalsIgnoreCase("SASSplitter") && stepTransformations.size()>2) {
            ((MdObjectStore)thisStep.getObjectStore()).removeObjectFromStore(oMap,"<ClassifierMap/>");
          }
        }
      }
    }
    return assocprop;
  }

  protected WAPFDNodeInterface deleteAllWorkTableNodesAndLinks(ArrayList affectedObjects) throws MdException, RemoteException {
    WAPFDNodeInterface returnNode = null;
    List workTableNodes = getWorkTableNodes();
    // The size is read once, before any node is deleted, and the list is cleared only after the
    // loop.
    int workTableSize = workTableNodes.size();
    for (int p = 0; p < workTableSize; p++) {
      WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)workTableNodes.get(p);
      if (workNode != null) {
        Vector workInputLinks = workNode.getInputLinks();
        if (workInputLinks != null && !workInputLinks.isEmpty()) {
          // Only the first input link and the first output link are deleted; the returned node
          // comes from the last of these deletes.
          WAPFDLink workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
          returnNode = workInputLink.doDeleteInputLink(affectedObjects);
        }
        Vector workOutputLinks = workNode.getOutputLinks();
        if (workOutputLinks != null && !workOutputLinks.isEmpty()) {
          WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
          returnNode = workOutputLink.doDeleteOutputLink(affectedObjects);
        }
        affectedObjects.add(workNode.getMetadataObject());
        workNode.deleteNode();
      }
    }
    clearWorkTableNodes();
    return returnNode;
  }

  /**
   * Deletes only the input link and the node, and drops the node from this model's list; output
   * links and the metadata are left to the caller.
   */
  protected WAPFDNodeInterface deleteWorkTableNodeAndLink(WorkTable oWorkTable, ArrayList affectedObjects) throws MdException,
      RemoteException {
    WAPFDWorkTableNode workNode = findWorkTableNode(oWorkTable);
    WAPFDNodeInterface returnNode = null;
    if (workNode != null) {
      Vector workInputLinks = workNode.getInputLinks();
      if (workInputLinks != null && !workInputLinks.isEmpty()) {
        WAPFDLink workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
        returnNode = workInputLink.doDeleteInputLink(affectedObjects);
      }
      deleteNodeFromWorkTableNodes(workNode);
      workNode.deleteNode();
    }
    return returnNode;
  }

  protected void deleteWorkTableTargetTemplate(WorkTable oWorkTable, ArrayList affectedObjects) throws MdException,
      RemoteException {
    // Unlike deleteWorkTableNodeAndLink, the output link here is deleted together with its target
    // template.
    WAPFDWorkTableNode workNode = findWorkTableNode(oWorkTable);
    if (workNode != null) {
      Vector workInputLinks = workNode.getInputLinks();
      if (workInputLinks != null && !workInputLinks.isEmpty()) {
        WAPFDLink workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
        workInputLink.doDeleteInputLink(affectedObjects);
      }
      Vector workOutputLinks = workNode.getOutputLinks();
      if (workOutputLinks != null && !workOutputLinks.isEmpty()) {
        WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
        workOutputLink.doDeleteOutputTemplate(affectedObjects);
      }
      deleteNodeFromWorkTableNodes(workNode);
      workNode.deleteNode();
    }
  }

    protected WorkTable recreateWorkTable(MdObjectStore newStore, DataTable toTable, boolean bCreateWorkTable,
            ArrayList affectedObjects) throws MdException, RemoteException {
        WorkTable returnTable = null;
        TransformationStep thisStep = (TransformationStep) getMetadataObject(newStore);
        AssociationList stepTransformations = thisStep.getTransformations(false);

        ClassifierMap map = null;
        String sid = null;
        AssociationProperty assocProp = null;

        // cleanup metadata if appropriate. Does nothing otherwise
        TransformInterface transinterface = getTransformFromStep(thisStep);
        // Cleanup runs before any map is read, so the loop below sees the metadata as the
        // transform leaves it.
        if (transinterface instanceof TransformTableMetadataCleanUpInterface) {
            ((TransformTableMetadataCleanUpInterface) transinterface).cleanMetadata(thisStep);
        }
        boolean fExtraColumns = false;
        // without maps of its own, use the maps of the previous data step
        if (stepTransformations.isEmpty()) {
            TransformationStep thisPrevStep = findPreviousDataStep(thisStep);
            if (thisPrevStep == null) {
                return null;
            }
            stepTransformations = thisPrevStep.getTransformations(false);
            if (stepTransformations.isEmpty()) {
                return null;
            }
            if (thisPrevStep.getTransformRole().equalsIgnoreCase("LOOP")) {
                fExtraColumns = true;
            }
        }
        if (thisStep.getTransformRole().equalsIgnoreCase("LOOP")) {
            fExtraColumns = true;
        }
        for (int t = 0; t < stepTransformations.size(); t++) {
            map = (ClassifierMap) stepTransformations.get(t);

            for (int j = 0; j < map.getClassifierTargets(false).size(); j++) {

                sid = ((CMetadata) map.getClassifierTargets(false).get(j)).getFQID();
                String tableID = toTable.getFQID();
                AssociationProperty correctAssocProp = null;
                if (sid.equals(tableID)) {
                    // Only physical or external target tables are replaced; any other table type
                    // matching the target id is left as it is.
                    if (toTable.getCMetadataType().equalsIgnoreCase("PhysicalTable") || toTable.getCMetadataType().equalsIgnoreCase("ExternalTable")) {
                        // A transform that builds its own work tables is given the target and map,
                        // and the table stays in the target list.
                        if (transinterface instanceof TransformWorkTableInterface && bCreateWorkTable) {
                            TransformWorkTableInterface workTableInterface = (TransformWorkTableInterface) transinterface;
                            returnTable = workTableInterface.makeWorkTable(toTable, map);
                        } else {
                            //See if table was being used by a transform property
                            //and if so, re-arrange
                            if (!toTable.getUsedByPrototypes(false).isEmpty()) {
                                for (int k = 0; k < toTable.getUsedByPrototypes(false).size(); k++)
                                {
                                    assocProp = (AssociationProperty) toTable.getUsedByPrototypes(false).get(k);
                                    //we have to compare the property from this table to the inputs
                                    //from the prototype in order to see if this matches an
                                    //input or output port
                                    AssociationList listOfInputsOutputs = ((Prototype) thisStep.getUsingPrototype()).getPrototypeProperties();
                                    for (int i = 0; i < listOfInputsOutputs.size(); i++) {
                                        AssociationProperty template = (AssociationProperty) listOfInputsOutputs.get(i);
                                        if (template.getFQID().equalsIgnoreCase(assocProp.getFQID())) {
                                            // Only an association property that is also one of
                                            // this step's prototype ports is kept; a table used by
                                            // other prototypes still keeps those links.
                                            correctAssocProp = assocProp;
                                            //Remove the transform from this worktable
                                            correctAssocProp.getUsingPrototypes(false).removeAllElements();
                                            break;
                                        }
                                    }
                                }
                            }
                            // remove the original table(toTable) from the target list
                            map.getClassifierTargets(false).remove(j);

                            if (bCreateWorkTable) {
                                if (correctAssocProp != null) {
                                    // The new work table takes the place of the removed target,
                                    // and the property is linked to it again below so the port
                                    // stays bound.
                                    WorkTable workTable = makeWorkTable(correctAssocProp, map);
                                    //Now re-add this target modifier/table combo
                                    correctAssocProp.getUsingPrototypes().add(workTable);
                                    returnTable = workTable;
                                } else {
                                    returnTable = makeWorkTable(map);
                                }
                                //update WTIG columns of foreach job
                                if (fExtraColumns) {
                                    // Loop steps, or steps borrowing the maps of a preceding loop
                                    // step, need extra columns on the new target table.
                                    LoopUtil.updateTargetTableColumns(map);
                                }
                            } else {
                                if (thisStep.getTransformRole().equalsIgnoreCase("SASSplitter") && (stepTransformations.size() > 2)) {
                                    // SAS Splitter with more than two maps: remove this map from the store
                                    MdObjectStore workingStore = (MdObjectStore) thisStep.getObjectStore();
                                    // Only a splitter step with more than two maps drops the map;
                                    // with two or fewer every map is kept even when it loses its
                                    // target.
                                    workingStore.removeObjectFromStore(map, "<ClassifierMap/>");
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a table that was really made is added to the affected list; on every other path the
        // list is left unchanged.
        if (returnTable != null) {
            affectedObjects.add(returnTable);
        }
        return returnTable;
    }

    public List findTransformWorkTableList(TransformationStep thisStep) throws MdException, RemoteException {
        ArrayList lWorkTables = new ArrayList();

        if (thisStep instanceof SyncStep) {
            return lWorkTables;
        }
        // Sync steps and steps whose first transformation is a job have no maps to scan, so an
        // empty list is returned.
        if ((thisStep.getTransformations().isEmpty()) || (thisStep.getTransformations().get(0) instanceof Job)) {
            return lWorkTables;
        }
        // Get the mappings
        AssociationList stepTransformations = thisStep.getTransformations(false);
        ClassifierMap oMap = null;
        if (!stepTransformations.isEmpty()) {
            for (int i = 0; i < stepTransformations.size(); i++) {
                oMap = (ClassifierMap) stepTransformations.get(i);
                // There may be more than 1 target, we want all of them
                for (int p = 0; p < oMap.getClassifierTargets(false).size(); p++) {
                    CMetadata oTable = (CMetadata) oMap.getClassifierTargets(false).get(p);
                    // Of course its only a work table if it is WorkTable
                    if (oTable instanceof WorkTable) {
                        WorkTable workTable = (WorkTable) oTable;
                        lWorkTables.add(workTable);
                    }
                }
            }
        }
        return lWorkTables;
    }

    public WAPFDWorkTableNode findWorkTableNode(WorkTable table) throws MdException, RemoteException {
        if (table == null) {
            return null;
        }
        WorkTable workTable;

        //Check to see if its already on the screen
        List lWorkTableNodes = getWorkTableNodes();
        if (lWorkTableNodes != null) {
            for (int i = 0; i < lWorkTableNodes.size(); i++) {
                WAPFDWorkTableNode node = (WAPFDWorkTableNode) lWorkTableNodes.get(i);
                workTable = (WorkTable) node.getMetadataObject();
                if (workTable != null) {
                    // Ids are compared ignoring case; nodes without a metadata object are skipped.
                    if (workTable.getFQID().equalsIgnoreCase(table.getFQID())) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    /*
     * Get the worktables between these steps if they exist
     */
    public WorkTable findSharedWorkTableBetweenSteps(TransformationStep thisStep, TransformationStep toStep) throws MdException, RemoteException {
        WorkTable oWorkTable = null;
        if (thisStep == null) {
            return oWorkTable;
        }
        if (thisStep.getTransformations().isEmpty()) {
            return oWorkTable;
        }
        if (thisStep instanceof SyncStep) {
            return oWorkTable;
        }
        if (thisStep.getTransformations().get(0) instanceof Job) {
            return oWorkTable;
        }

        // Get the mappings
        AssociationList alCMs = thisStep.getTransformations(false);
        if (alCMs == null) {
            return null;
        }

        for (int i = 0; i < alCMs.size(); i++) {
            ClassifierMap map = (ClassifierMap) alCMs.get(i);
            AssociationList alTargets = map.getClassifierTargets(false);
            if (alTargets == null) {
                return oWorkTable;
            }
            for (int p = 0; p < alTargets.size(); p++) {
                DataTable target = (DataTable) alTargets.get(p);
                if (target instanceof WorkTable) {
                    WorkTable workTarget = (WorkTable) target;
                    if (toStep == null) {
                        // With no target step there is nothing to match, so the scan moves on to
                        // the next map.
                        break;
                    }
                    AssociationList alToCMs = toStep.getTransformations(false);
                    if (alToCMs == null) {
                        break;
                    }
                    for (int q = 0; q < alToCMs.size(); q++) {
                        ClassifierMap toMap = (ClassifierMap) alToCMs.get(q);
                        AssociationList alSources = toMap.getClassifierSources(false);
                        if (alSources == null) {
                            // A map with no source list stops the scan of the target step's maps
                            // for this target.
                            break;
                        }
                        for (int m = 0; m < alSources.size(); m++) {
                            DataTable source = (DataTable) alSources.get(m);
                            if (source.getFQID().equalsIgnoreCase(target.getFQID())) {
                                // A shared table whose node is on screen and not hooked up is
                                // returned at once; a table with no node is remembered, and a
                                // later match overwrites it.
                                WAPFDWorkTableNode workTableNode = findWorkTableNode(workTarget);
                                if (workTableNode != null) {
                                    //The showing of these worktables should happen here
                                    //as well as the reseting of the linkbacks
                                    WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workTableNode.getWAPFDNodeModel();
                                    String nodeHookedUp = workModel.getNodeHookedUp();
                                    // This compares with "N" on the result directly, so a node
                                    // model with no hooked-up value set would throw here.
                                    if (nodeHookedUp.equalsIgnoreCase("N")) {
                                        //show this worktable
                                        return workTarget;
                                    }
                                } else {
                                    oWorkTable = workTarget;
                                }
                            }
                        }
                    }
                }
            }
        }
        return oWorkTable;

    }

    /*
     * Remove from the store the worktables of step that feed the first map of stepToRemove
     */
    private AssociationProperty deleteLastTransformWorkTable(TransformationStep step, TransformationStep stepToRemove, boolean fPrevIsRCCheck,
            ArrayList affectedObjects) throws MdException, RemoteException {
        AssociationProperty assocprop = null;
        if ((stepToRemove == null) || (step == null)) {
            return assocprop;
        }

        // Get the mappings
        AssociationList stepTransformations = stepToRemove.getTransformations(false);
        ClassifierMap map = null;
        String sid = null;

        if (!stepTransformations.isEmpty()) {
            // Only the first map of the step being removed is checked for sources.
            map = (ClassifierMap) stepTransformations.get(0);
            // See if we can find the map in this transformation step
            if (step != null) {
                for (int j = 0; j < map.getClassifierSources(false).size(); j++) {
                    sid = ((CMetadata) map.getClassifierSources(false).get(j)).getFQID();
                    AssociationList maps = step.getTransformations(false);
                    for (int k = 0; k < maps.size(); k++) {
                        ClassifierMap oMap = (ClassifierMap) maps.get(k);

                        // There may be more than 1 target, we want just the WorkTables
                        for (int p = 0; p < oMap.getClassifierTargets(false).size(); p++) {
                            DataTable oTable = (DataTable) oMap.getClassifierTargets(false).get(p);
                            String tableID = oTable.getFQID();
                            if (sid.equals(tableID) && (oTable instanceof WorkTable)) {
                                if (!oTable.getUsedByPrototypes(false).isEmpty()) {
                                    // When several prototype properties use the table, only the
                                    // first is returned, and a later match overwrites an earlier
                                    // one.
                                    assocprop = (AssociationProperty) oTable.getUsedByPrototypes(false).get(0);
                                }
                                // The table is recorded before it leaves the store.
                                affectedObjects.add(oTable);

                                MdObjectStore workingStore = (MdObjectStore) step.getObjectStore();
                                // The template removes the work table together with its indexes,
                                // property sets and columns, with their property sets.
                                workingStore.removeObjectFromStore(oTable,
                                        "<WorkTable><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets>"
                                        + "<Columns><Column><PropertySets><SetProperties/><Properties/></PropertySets></Column></Columns></WorkTable>");
                            }
                        }
                    }
                }
            }
        }
        return assocprop;
    }

    /**
     * Creates a reader step for the given job, adds the activity to it,
     * adds its node and maps its first source DataTable, giving that table
     * the library when it has none.
     */
    public static WAPFDTransformNodeModel addReaderToJob(PFDPanel parentPanel, CMetadata job, MdObjectStore newStore, TransformationActivity ta, SASLibrary sasLibrary, TransformInterface transformBeingDropped) throws MdException, RemoteException {
        ArrayList inputs = new ArrayList();
        ArrayList outputs = new ArrayList();
        TransformationStep temporaryTS = (TransformationStep) makeDropObject(job, newStore, transformBeingDropped, inputs, outputs);
        // now we add the correct TA to it
        temporaryTS.getActivities().add(ta);
        // Now find out which table is connected to the job
        ClassifierMap map = (ClassifierMap) temporaryTS.getTransformations().elementAt(0);
        WAPFDTransformNodeModel readerModel = new WAPFDTransformNodeModel(parentPanel, temporaryTS);
        // Add this to screen with just the job
        readerModel.addNode(temporaryTS);
        DataTable srcTable = null;
        // Only the first source that is a DataTable is used; other source types are skipped.
        for (int i = 0; i < map.getClassifierSources().size(); i++) {
            Root obj = (Root) map.getClassifierSources().get(i);
            if (obj instanceof DataTable) {
                srcTable = (DataTable) obj;
                break;
            }
        }
        if (srcTable != null) {
            // If srcTable has no TablePackages set it to this one
            if (srcTable.getTablePackages().isEmpty()) {
                srcTable.getTablePackages().add(sasLibrary);
            }
            MappingUtil.performMapping(srcTable);
        }
        return readerModel;
    } // void handleLocation()

}
