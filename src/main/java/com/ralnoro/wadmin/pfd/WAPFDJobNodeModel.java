/*
 * Provides the process flow diagram node model for a job placed inside another job. It builds or
 * adopts the TransformationStep that wraps the job, registers itself with the parent panel under
 * the step, job and parent repository IDs, and creates the WAPFDJobNode that draws it. When the
 * node is dropped, handleLocation either splices it into an existing link, fills a template with
 * it, or refreshes the view and rejects the drop with a PFDException. Connections and space checks
 * do not use the job step's own classifiers. Instead they walk the step precedence chain with
 * findNextDataStep and findPreviousDataStep to the nearest data step and map tables there.
 */
package com.ralnoro.wadmin.pfd;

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
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.SASJob;
import com.ralnoro.workspace.ProjectUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class is the node model for a Job node.
 */
public class WAPFDJobNodeModel extends WAPFDTransformNodeModel {
   /**
    * Constructs an empty node model based on the metadata for a job.
    * <p>
    * @param parentPanel the parent PFD panel of this node model.
    * @param object the metadata for the job that the node is built on.
    */
	public WAPFDJobNodeModel(PFDPanel parentPanel, CMetadata object) {
        // The superclass gets null rather than object; this constructor keeps only the job's FQID
        // in m_objectID, and a null object leaves m_objectID as the superclass left it.
        super(parentPanel, null);
        if (object != null) {        
	        try {
	            m_objectID = object.getFQID();
	        }
	        catch (RemoteException re) {
	            // A failed remote lookup is reported through Workspace, and the node is still
	            // constructed without an object ID from this constructor.
	            Workspace.handleRemoteException(re);
	        }
        }
    }

   /**
    * Constructs a node model based on the currently active process flow.
    * <p>
    * @param parentPanel the parent PFD panel of this node model.
    */
    public WAPFDJobNodeModel(PFDPanel parentPanel) {
        // Sets no object ID; a later addNode call registers the node with the panel and creates
        // its view node.
        super(parentPanel, null);
    }

    /**
     * Extends <code>TransformNodeModel</code>.<p>
     * See {@link TransformNodeModel#addNode(MdObjectStore, CMetadata)}.<p>
     * Creates a transformation step object in the newStore repository with a new
     * instance of the job metadata object and a copy of the first activity of
     * the active job.
     * <p>
     * @throws PFDException, MdException, RemoteException
     */
    public void addNode(MdObjectStore newStore, CMetadata jobBeingAdded)
        throws PFDException, MdException, RemoteException {
    	
    	// The new Job in newStore takes this object's name, type and FQID, so the copy is tied to
    	// the job that was dragged from the active repository.
    	CMetadata objectToAdd = jobBeingAdded;
    	
    	// Create a new job metadata object in the new repository from the
    	// object to add which is from the active repository.
		Job job = (Job) Workspace.getMdFactory().createComplexMetadataObject(
				newStore, null, objectToAdd.getName(), objectToAdd.getCMetadataType(), objectToAdd.getFQID(), null);    	

        ArrayList inputs = new ArrayList();
        ArrayList outputs = new ArrayList();
        SASJob pluginJob = new SASJob();
        // Only the first activity of the enclosing active job is used, and it is copied into
        // newStore so the step and its activity share a store; an active job with no activities
        // makes elementAt(0) throw.
        TransformationActivity taoldstore = (TransformationActivity) ((Job) m_activeJob)
                .getJobActivities(false).elementAt(0);
        TransformationActivity ta = (TransformationActivity) Workspace
                .getMdFactory().createComplexMetadataObject(newStore,
                        taoldstore);
        // makeDropObject builds the step from the SASJob plugin's XML and renames it after the
        // job; inputs and outputs are only handed on to that parsing and are not read again here.
        TransformationStep temporaryTS = (TransformationStep) makeDropObject(
                job, m_activeJob, newStore, pluginJob, inputs, outputs);
        // The copied activity and the job are attached only after makeDropObject has created the
        // step they belong to.
        temporaryTS.getActivities().add(ta);
        temporaryTS.getTransformations().add(job);

        // add a hashmap entry for the step + the job

        m_objectID = temporaryTS.getFQID();
        // The model is registered under the step FQID, the job FQID and, when one exists, the
        // job's parent repository ID, so the panel can reach this node from any of them.
        m_parentPanel.addNodeModelToHashmap(m_objectID, this);
    	job.getViewList().add(m_parentPanel.getInnerJobView());
    	m_parentPanel.addNodeModelToHashmap(job.getFQID(), this);
    	
    	// A null parent repository ID is skipped rather than used as a hashmap key.
    	String sParentID = ProjectUtil.getParentRepositoryID(job);
    	if (sParentID != null)
    		m_parentPanel.addNodeModelToHashmap(sParentID, this);

        // The view node must exist before addNode is called on it; makeViewNode takes its icon
        // from the job's metadata type.
        makeViewNode(job);               
        m_viewNode.addNode();
    }

    // TransformNodeModel#addNode(CMetadata)
    public void addNode(CMetadata step) throws PFDException, MdException,
            RemoteException {
        // step must be a TransformationStep whose first transformation is a Job, or a
        // ClassCastException is thrown before any registration; unlike the overload above, this
        // adopts an existing step and does not set m_objectID.
        Job job = (Job) ((TransformationStep) step).getTransformations(false)
                .get(0);        
                
        // The view node starts at the origin, with its icon taken from getIcon(step) rather than
        // from the job type as in makeViewNode.
        m_viewNode = new WAPFDJobNode(new Point(0,0), getIcon(step), job.getName(), this, m_parentPanel);        
        
        // Registration follows the same three-key pattern as the newStore overload: step FQID, job
        // FQID, then the parent repository ID if not null.
        m_parentPanel.addNodeModelToHashmap(step.getFQID(), this);
    	job.getViewList().add(m_parentPanel.getInnerJobView());
    	m_parentPanel.addNodeModelToHashmap(job.getFQID(), this);
    	
    	String sParentID = ProjectUtil.getParentRepositoryID(job);
    	if (sParentID != null)
    		m_parentPanel.addNodeModelToHashmap(sParentID, this);
    	    	        
        m_viewNode.addNode();    
    }
    
    // TransformNodeModel#addNode(CMetadata, String)
    /**
     * Adds to <code>TransformNodeModel#addNode(CMetadata)</code> to make the
     * display name of the node display the name of the job the node resides
     * on. The name argument is not used.
     */
    public void addNode(CMetadata object,
    		String sName) throws PFDException, MdException, RemoteException {
        CMetadata step = object;
        // Apart from the ignored name, this body repeats addNode(CMetadata), so changes to one
        // need mirroring in the other.
        Job job = (Job) ((TransformationStep) step).getTransformations(false)
                .get(0); 
        
        m_viewNode = new WAPFDJobNode(new Point(0,0), getIcon(step), job.getName(), this, m_parentPanel);        
        m_parentPanel.addNodeModelToHashmap(step.getFQID(), this);
    	job.getViewList().add(m_parentPanel.getInnerJobView());
    	m_parentPanel.addNodeModelToHashmap(job.getFQID(), this);
    	
    	String sParentID = ProjectUtil.getParentRepositoryID(job);
    	if (sParentID != null)
    		m_parentPanel.addNodeModelToHashmap(sParentID, this); 
    	    	
        m_viewNode.addNode();
    }

    /**
     * If the remote type lookup fails, the error goes to Workspace and m_viewNode is not
     * reassigned, so the caller's m_viewNode.addNode() acts on its earlier value.
     */
    protected void makeViewNode(Job job) {
        try {
            m_viewNode = new WAPFDJobNode(new Point(0,0), WAdminResource
                    .getTypeIcon(job.getCMetadataType(), false), job.getName(),
                    this, m_parentPanel);
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Creates a bare TransformationStep in newStore and fills it from the first element of the
     * plugin's XML, returning the populated step named after newJob.
     */
    protected static CMetadata makeDropObject(CMetadata newJob,
            CMetadata activeJob, MdObjectStore newStore, TransformInterface content,
            ArrayList inputs, ArrayList outputs) throws MdException,
            RemoteException {
        TransformationStep cmStep = null;
        // The step is created in the active job's repository, taken as the first eight characters
        // of its FQID; an FQID shorter than eight characters makes substring throw.
        String reposFQID = activeJob.getFQID().substring(0, 8);
        String transformXMLString = content.getXML();
        Document doc = Workspace.getMdFactory().getOMIUtil().parseXML(
                transformXMLString);
        // Only the parsed document's first child is used; its attributes and child nodes drive
        // populateNewObjects.
        Node firstNode = doc.getFirstChild();
        cmStep = (TransformationStep) Workspace.getMdFactory()
                .createComplexMetadataObject(newStore, null, content.getName(),
                        "TransformationStep", reposFQID);
        cmStep = (TransformationStep) PFDMetadataParsing.populateNewObjects(
                cmStep, firstNode.getAttributes(), firstNode.getChildNodes(),
                reposFQID, inputs, outputs);
        // The step was created under the plugin's name and is renamed here so the diagram shows
        // the job's name.
        cmStep.setName(newJob.getName());
        return cmStep;
    }

    // TransformNodeModel#handleLocation(MdObjectStore,PFDPrimitive,ArrayList)
    public void handleLocation(MdObjectStore newStore,
            PFDPrimitive primLogicalLocation, ArrayList affectedObjects)
            throws MdException, RemoteException, PFDException {
        // thisStep is read once here for the template branch and the final visual updates; the
        // link branch reads it again after its checks.
        TransformationStep thisStep = (TransformationStep) getMetadataObject(newStore);

        // Every rejection except the table-to-control case calls updateView before throwing, so
        // the diagram is redrawn before the error surfaces.
        switch (getintLogicalLocation(primLogicalLocation)) {
        case 0: // no location
            updateTemplateVisual((TransformationStep) this
                    .getMetadataObject(newStore));
            break;
        case 2: // link
            WAPFDLink existingLink = (WAPFDLink) primLogicalLocation;
            if (existingLink.isValidMetadataDropLocation() == false) {
                m_parentPanel.updateView();
                throw new PFDException(
                        "PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
            }

            WAPFDNodeInterface fromNode = existingLink.getWAFromNode();
            WAPFDNodeInterface toNode = existingLink.getWAToNode();

            if (fromNode instanceof WAPFDTransformLoaderNode) {
                m_parentPanel.updateView();
                throw new PFDException(
                        "PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
            }
            
            if(fromNode instanceof WAPFDTableNode && this instanceof TransformControlInterface)
        	{
        		throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
        	}

            // Both ends' metadata are added to affectedObjects before any rewiring starts.
            affectedObjects.add(fromNode.getWAPFDNodeModel().getMetadataObject(
                    newStore));

            affectedObjects.add(toNode.getWAPFDNodeModel()
                    .getMetadataObject(newStore));

            WAPFDTransformNodeModel toNodeModel = (WAPFDTransformNodeModel) toNode
                    .getWAPFDNodeModel();
            // cmsToConnectTo is passed to disconnectNodeMetadata and then reused when the to-node
            // reconnects to this job, carrying whatever the disconnect recorded.
            ArrayList cmsToConnectTo = new ArrayList();

            thisStep = (TransformationStep) getMetadataObject(newStore);
            // The association property linking the to-step to the old source is removed and kept,
            // then re-created after the disconnect between the to-step and this job step, so it
            // moves from the old source to the job.
            AssociationProperty assocProp = MacroPluginUtilities
                    .removeLinkToAssociationProperty(
                            (TransformationStep) toNodeModel
                                    .getMetadataObject(newStore), fromNode
                                    .getWAPFDNodeModel().getMetadataObject(
                                            newStore));
            // if it's a job, we shouldn't hook it up to the first two
            // transforms if it's just regular transform nodes.
            if (((TransformationStep) getMetadataObject(newStore))
                    .getTransformations().size() > 1)
                toNodeModel.disconnectNodeMetadata(newStore, fromNode, toNode,
                        cmsToConnectTo, true);
            else
                toNodeModel.disconnectNodeMetadata(newStore, fromNode, toNode,
                        cmsToConnectTo, false);

            MacroPluginUtilities.createLinkToAssociationProperty(
                    (TransformationStep) toNodeModel.getMetadataObject(newStore),
                    assocProp, (TransformationStep) getMetadataObject(newStore));
            // The old visual link is removed only after the metadata is rewired; two new links
            // then run from the from-node to this node and from this node to the to-node.
            existingLink.disconnectLink();

            // reconnect: from node -> this job node -> to node
            ArrayList temp = new ArrayList();
            // Metadata is connected before each new link is drawn: from-node to this job through
            // this class's connectNodeMetadata, then this job to the to-node through the to-node's
            // own model.
            connectNodeMetadata(newStore, fromNode, this.getViewNode(), temp);
            new WAPFDLink(fromNode, this.getViewNode(), m_parentPanel);

            toNodeModel.connectNodeMetadata(newStore, this.getViewNode(),
                    toNode, cmsToConnectTo);
            new WAPFDLink(this.getViewNode(), toNode, m_parentPanel);

            updateTemplateVisual(thisStep);
            break;
        case 1: // node
            m_parentPanel.updateView();
            throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONNODE.txt");
        case 4: // template
            // checks for dropping type
            WAPFDTemplateNode templateNode = (WAPFDTemplateNode) primLogicalLocation;
            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) templateNode
                    .getWAPFDNodeModel();
            TransformationStep associatedStep = templateModel
                    .getAssociatedStep(newStore);
            // A template belonging to this same step would connect the step to itself, so that
            // drop is rejected.
            if (associatedStep.getFQID().equals(thisStep.getFQID())) {
                m_parentPanel.updateView();
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
            }

            // The template type is read against the active job's object store, not newStore; 0 is
            // handled as an output template and any other value as an input template.
            int iType = templateModel.getTemplateType((MdObjectStore) m_activeJob
                    .getObjectStore());

            // there is no space if there are more classifiers with full
            // data types than allowed
            if (iType == 0) {
                // Check the expected number of templates against the classifier
                // map
                int iNumFullOutputs = getNumFullExistingClassifiers(thisStep);
                // A maximum of 0 means no limit; e.g. with a maximum of 1 and one outgoing
                // precedence already present, 1 >= 1 and the drop is rejected.
                int iNumMaxOutputTemplates = getMaxTemplates(thisStep,
                        "OUTPUT");
                if (iNumMaxOutputTemplates != 0
                        && iNumFullOutputs >= iNumMaxOutputTemplates) {
                    m_parentPanel.updateView();
                    throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                }
            } else { // dropping on an input template, so see if I have too
                // many inputs already
                int iNumFullInputs = thisStep.getSuccessorDependencies(false)
                        .size();
                // The input limit is looked up only when at least one incoming precedence exists,
                // because a count of zero can never reach a positive limit.
                if (iNumFullInputs > 0)
                {
                    int iNumMaxInputTemplates = getMaxTemplates(thisStep,
                            "INPUT");
                    if (iNumMaxInputTemplates != 0
                            && iNumFullInputs >= iNumMaxInputTemplates) {
                        m_parentPanel.updateView();
                        throw new PFDException(
                                "PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                    }
                }
            }
            // if we got here we are allowed to connect
            WAPFDTemplateNodeModel nodeModel = (WAPFDTemplateNodeModel) ((WAPFDTemplateNode) primLogicalLocation)
                    .getWAPFDNodeModel();
            // The template model connects this node with a null to-node; the template is then
            // swapped for this view node and the visuals refreshed.
            nodeModel.connectNodeMetadata(newStore, this.getViewNode(), null,
                    affectedObjects);
            // needs to replace the template with a real node
            ((WAPFDTemplateNode) primLogicalLocation)
                    .replaceTemplateNode((WAPFDNode) this.getViewNode());
            updateTemplateVisual(thisStep);

            // Tables are then mapped on the nearest data step, searching downstream first and
            // upstream if none is found; that step's first transformation is read as a
            // ClassifierMap and only its first target and first source are used.
            TransformationStep nextDataStep = findNextDataStep(thisStep);
            if (nextDataStep == null)
                nextDataStep = findPreviousDataStep(thisStep);
            if (nextDataStep != null
                    && ((ClassifierMap) nextDataStep.getTransformations(false)
                            .elementAt(0)).getClassifierTargets(false).size() > 0) {
                DataTable targetTable = (DataTable) ((ClassifierMap) nextDataStep
                        .getTransformations(false).elementAt(0))
                        .getClassifierTargets(false).elementAt(0);
                // For roles other than Contents, the target table gets automatic mappings; for
                // Contents, source is quick-mapped to target only when auto map is enabled for
                // this step.
                if (!(thisStep.getTransformRole().equals("Contents"))) {
                    MappingUtil.doAutomaticMappings(targetTable);
                } else {
                    DataTable sourceTable = (DataTable) ((ClassifierMap) nextDataStep
                            .getTransformations(false).elementAt(0))
                            .getClassifierSources(false).elementAt(0);
                    if (MappingUtil.isAutoMapEnabled(thisStep))
                        MappingUtil.quickMap(sourceTable, targetTable);
                }
            }
            break;

        // Any location code other than 0, 1, 2 or 4 is rejected as an invalid drop.
        default:
            m_parentPanel.updateView();
            throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
        }
    }

    // WAPFDTansformNodeModel#findNextDataStep(TransfomationStep)
    public TransformationStep findNextDataStep(TransformationStep thisStep)
            throws MdException, RemoteException {
        // A step counts as a data step when it has transformations and its role is not the SASJob
        // plugin class name, compared ignoring case; a data step is returned as itself.
        if (!thisStep.getTransformations().isEmpty()
                && !thisStep.getTransformRole().equalsIgnoreCase(
                        "com.ralnoro.wadmin.visuals.SASJob"))
            return thisStep;

        if (thisStep.getPredecessorDependencies(false).size() == 0)
            return null;

        // Otherwise only the first outgoing precedence and its first successor are followed; e.g.
        // job step A to job step B to data step C returns C, and returns null if B has no outgoing
        // precedence.
        StepPrecedence nextSP = (StepPrecedence) thisStep
                .getPredecessorDependencies(false).elementAt(0);
        TransformationStep nextStep = (TransformationStep) nextSP
                .getSuccessors(false).elementAt(0);
        return findNextDataStep(nextStep);
    }

    // WAPFDTansformNodeModel#findOutputClassifierOnThisStepToMapTo(MdObjectStore,TransformationStep)
    public Classifier findOutputClassifierOnThisStepToMapTo(
            MdObjectStore store, TransformationStep thisStep)
            throws MdException, RemoteException {
        // The nearest upstream data step supplies the classifier; the panel's node model for it
        // decides if one exists, otherwise an empty existing classifier on that step is looked up
        // directly.
        TransformationStep nextStep = findPreviousDataStep(thisStep);
        if (nextStep == null)
            return null;

        WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel) m_parentPanel
                .getNodeModel(nextStep.getFQID());

        // If the model found is itself a job node model, the delegation repeats this search from
        // that step's upstream data step.
        if (nodeModel == null)
            return findEmptyExistingClassifier(nextStep);
        else
            return nodeModel
                    .findOutputClassifierOnThisStepToMapTo(store, nextStep);
    }

    // overriding connectNodeMetadata because we need to direct our connection
    // to the next data step.
    public void connectNodeMetadata(MdObjectStore newStore,
            WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode,
            ArrayList thisNodesCMsThatWereDisconnectedFrom)
            throws MdException, RemoteException, PFDException {
        CMetadata fromNodeObject = fromNode.getWAPFDNodeModel()
                .getMetadataObject(newStore);
        CMetadata toNodeObject = toNode.getWAPFDNodeModel().getMetadataObject(
                newStore);
        ArrayList targetCMsToMapTo = null;

        // toNode must be backed by a TransformationStep, treated as this job step; the input
        // classifiers come from the next data step found from it, which is also recorded in
        // nextTSList.
        TransformationStep thisStep = (TransformationStep) toNodeObject;
        ArrayList nextTSList = new ArrayList();
        targetCMsToMapTo = findInputCMsOnThisStepToMapTo(thisStep, nextTSList);
        TransformationStep nextStep = null;

        // nextTSList holds at most one step, so nextStep stays null when no downstream data step
        // exists and no mapping is made.
        if (nextTSList.size() > 0)
            nextStep = (TransformationStep) nextTSList.get(0);

        // for jobs we don't want to be adding any additional SPs or classifiers
        // or tables or anything - just switch the tables
        if (!(fromNodeObject instanceof Classifier)) {
            // else we are dealing with a data step (fromNode)
            hookupSP(newStore, (TransformationStep) fromNodeObject,
                    (TransformationStep) toNodeObject);
            // Once the precedence between the from step and this step is in place, the output
            // classifier is first sought on the from step through the from node's own model.
            Classifier fromNodeClassifier = null;

            TransformationStep prevDataStep = (TransformationStep) fromNodeObject;
            fromNodeClassifier = ((WAPFDTransformNodeModel) fromNode
                    .getWAPFDNodeModel()).findOutputClassifierOnThisStepToMapTo(
                    newStore, prevDataStep);
            // If none is found, the search retries from the nearest data step upstream of this
            // step; no classifier there rejects the connection, while no upstream data step leaves
            // the classifier null and skips mapping without error.
            if (fromNodeClassifier == null) {
                prevDataStep = findPreviousDataStep(thisStep);
                if (prevDataStep != null) {
                    fromNodeClassifier = ((WAPFDTransformNodeModel) fromNode
                            .getWAPFDNodeModel()).findOutputClassifierOnThisStepToMapTo(
                            newStore, prevDataStep);
                    if (fromNodeClassifier == null) {
                        throw new PFDException(
                                "PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                    }
                }
            }

            // Mapping runs only with both a source classifier and a downstream data step, through
            // the five-argument connectNodeMetadata from prevDataStep to nextStep.
            if (fromNodeClassifier != null && nextStep != null)
                connectNodeMetadata(newStore, prevDataStep, nextStep,
                        targetCMsToMapTo, fromNodeClassifier);
        }
    }

    // WAPFDTansformNodeModel#getNumFullExistingClassifiers(TransformationStep)
    protected int getNumFullExistingClassifiers(TransformationStep thisStep)
            throws MdException, RemoteException {
        // for jobs there is only ever 1 classifier map anyway. so we will
        // always be checking the output.
        return getNumFullOutputs(thisStep);
    }

    // WAPFDTansformNodeModel#findInputCMsOnThisStepToMapTo(TransformationStep)
    protected ArrayList findInputCMsOnThisStepToMapTo(
            TransformationStep thisStep) throws MdException, RemoteException {
        // The single-argument form discards which data step the input classifiers came from.
        return findInputCMsOnThisStepToMapTo(thisStep, null);
    }

    protected ArrayList findInputCMsOnThisStepToMapTo(
            TransformationStep thisStep, ArrayList nextTSList)
            throws MdException, RemoteException {
        ArrayList inputCMsToMapTo = new ArrayList();
        TransformationStep nextStep = findNextDataStep(thisStep);

        // With no downstream data step the result is an empty list and nextTSList is left
        // untouched.
        if (nextStep == null)
            return inputCMsToMapTo;

        // The superclass version is called directly, so the classifiers come from the data step,
        // and the lookup does not loop back into this class's single-argument override.
        inputCMsToMapTo = super.findInputCMsOnThisStepToMapTo(nextStep);

        if (nextTSList != null)
            nextTSList.add(nextStep);

        return inputCMsToMapTo;
    }

    protected int getNumFullInputs(TransformationStep thisStep)
            throws MdException, RemoteException {
        // Incoming links are counted as successor dependencies, the opposite direction to the ones
        // findNextDataStep follows.
        return thisStep.getSuccessorDependencies(false).size();
    }

    protected int getNumFullOutputs(TransformationStep thisStep)
            throws MdException, RemoteException {
        // Outgoing links are the predecessor dependencies, the same ones findNextDataStep walks to
        // reach the next step.
        return thisStep.getPredecessorDependencies(false).size();
    }

    // don't have to worry about clean up in the job node.
    protected void cleanupThisNode(TransformationStep thisStep,
            ArrayList thisNodesCMsThatWereDisconnectedFrom)
            throws MdException, RemoteException, PFDException {
    }

    public boolean fNodeHasSpace(MdObjectStore newStore, int iTypeToLookFor)
            throws MdException, RemoteException {
        TransformationStep step = (TransformationStep) this
                .getMetadataObject(newStore);

        // Type 0 checks input space and any other value output space, and a maximum of 0 always
        // means there is space; e.g. with a maximum of 2 inputs, one incoming precedence gives
        // true and two give false.
        if (iTypeToLookFor == 0) {
            if (this.getMaxTemplates(step, "INPUT") == 0) {
                return true;
            }
            if (step.getSuccessorDependencies(false).size() < getMaxTemplates(
                    step, "INPUT"))
                return true;
            else
                return false;
        } else // output template
        {
            // The output branch compares before testing for a 0 maximum, but either order gives
            // true for a count below the maximum or for no maximum.
            if (step.getPredecessorDependencies(false).size() < getMaxTemplates(
                    step, "OUTPUT"))
                return true;
            if (getMaxTemplates(step, "OUTPUT") == 0) {
                return true;
            } else
                return false;
        }
    }
}
