package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WAPFDTransformNodeModel extends WAPFDNodeModel {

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
    } // void handleLocation()
} // class WAPFDTransformNodeModel
