package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformNoOutputTemplateCleanupInterface;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.Workspace;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WAPFDTransformNodeModel extends WAPFDNodeModel {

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
}
