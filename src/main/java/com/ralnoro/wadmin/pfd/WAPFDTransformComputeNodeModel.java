/*
 * Models a process-flow node for a transformation step that may have no transformations of its
 * own. Most overridden methods first check whether the step's transformation list is empty. If it
 * is not, the work goes to WAPFDTransformNodeModel. If it is, inputs are counted from successor
 * dependencies, outputs from predecessor dependencies, and classifier mapping follows the data
 * flow to the neighbouring data steps. The addNode overloads assign m_viewNode, and both delete
 * methods read its input and output links, so a view node must exist before either runs.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.PluginUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

public class WAPFDTransformComputeNodeModel extends WAPFDTransformNodeModel
{

/**
 * Wraps an existing step's metadata object.
 */
public WAPFDTransformComputeNodeModel(PFDPanel parentPanel, CMetadata object)
{
	super(parentPanel, object);
}

/**
 * Starts with no metadata object; the drop form of addNode later records the new step's FQID in
 * m_objectID.
 */
public WAPFDTransformComputeNodeModel(PFDPanel parentPanel)
{
	super(parentPanel, null);
}








/**
 * Creates a new step in newStore for a dropped transform, attaches a job activity to it, then
 * builds and adds its view node.
 */
public void addNode(MdObjectStore newStore, TransformInterface transformBeingDropped	)
	throws PFDException, MdException, RemoteException 
	{
	ArrayList inputs = new ArrayList();
	ArrayList outputs = new ArrayList();

	TransformationStep temporaryTS = (TransformationStep)
			makeDropObject(m_activeJob, newStore, 
					transformBeingDropped, inputs, outputs);

	   // A null step means the transform could not be created, so nothing is added to the panel.
	   if (temporaryTS == null)
		   throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATETRANFORM.txt");

	   m_objectID = temporaryTS.getFQID();

	   // Precondition: m_activeJob must be a Job with at least one activity. Its first activity is
	   // passed to createComplexMetadataObject, and the object obtained in newStore is added to
	   // the new step's activities.
	   TransformationActivity taoldstore = 
			   (TransformationActivity)(((Job)m_activeJob).getJobActivities(false))
			   .elementAt(0);

	   TransformationActivity ta = 
			   (TransformationActivity)Workspace.getMdFactory().
			   createComplexMetadataObject(newStore, taoldstore);
	   temporaryTS.getActivities(false).add(ta);

	   // The view starts at (0,0), captioned with the new step's name and showing the plugin's
	   // icon.
	   m_viewNode = new WAPFDTransformComputeNode
			   (new Point(0,0), 
					   (ImageIcon)transformBeingDropped.getIcon(), 
					   temporaryTS.getName(),
					   this, m_parentPanel);
	   m_viewNode.addNode();
	}

/**
 * Builds a view for an existing step, captioned with sName instead of the step's name; no metadata
 * is created.
 */
public void addNode(CMetadata step, String sName)
throws PFDException, MdException, RemoteException {
	m_viewNode = new WAPFDTransformComputeNode
		   (new Point(0,0), 
				   this.getIcon(step), 
				   sName,
				   this, m_parentPanel);
	m_viewNode.addNode();

}

/**
 * Same as the two-argument overload, but captioned with step.getName().
 */
public void addNode(CMetadata step)
throws PFDException, MdException, RemoteException {
	m_viewNode = new WAPFDTransformComputeNode
		   (new Point(0,0), 
				   this.getIcon(step), 
				   step.getName(),
				   this, m_parentPanel);
	m_viewNode.addNode();

}
/**
 * This method finds the first unmapped OUTPUT classifier on the given step.
 * 
 * If there is no unmapped targets at all, it returns NULL!
 * 
 * This return value should be like the return values of the Transform templates ("OUTPUT"). 
 * 
 * @param newStore
 * @param thisStep
 * @return a Classifier from the current step of an unmapped OUTPUT template, 
 * or NULL if there are no unmapped ones!
 * 
 * @throws MdException
 * @throws RemoteException
 */
public Classifier findOutputClassifierOnThisStepToMapTo(MdObjectStore newStore, TransformationStep thisStep)
	throws MdException, RemoteException
{
	// A step whose first transformation is a Job is treated like one with none, so only ordinary
	// transformations use the superclass search.
	if ((thisStep.getTransformations().size() > 0 ) && !(thisStep.getTransformations().get(0) instanceof Job))
		return super.findOutputClassifierOnThisStepToMapTo(newStore, thisStep);
	
	// No own transformations: follow the data flow backwards
	TransformationStep nextStep = findPreviousDataStep(thisStep);
	// Despite its name, nextStep holds the data step before thisStep; when there is none, there is
	// no classifier to map to.
	if (nextStep == null)
		return null;			// No space to add on the next step!
	else
	{
		// A step with a model on the panel chooses its own classifier, which may recurse into this
		// method if that model is also a compute node. Otherwise an empty existing classifier is
		// looked up directly.
		WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel) m_parentPanel.getNodeModel(nextStep.getFQID());
		if (nodeModel == null)
			return findEmptyExistingClassifier(nextStep);
		return nodeModel.findOutputClassifierOnThisStepToMapTo(newStore, nextStep);
	}
}


/**
 * Links fromNode to the new step toNode. For a step without transformations, the two steps are
 * hooked together. Only for the SASReturnCodeCheck role is the output classifier of the preceding
 * data step also connected to the input classifiers of the following data step, passing over this
 * step. A Classifier as fromNode adds nothing on this path.
 */
public void connectNodeMetadata(MdObjectStore newStore, 	WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList thisNodesCMsThatWereDisconnectedFrom)
	throws MdException, RemoteException, PFDException
{
 	CMetadata fromNodeObject = fromNode.getWAPFDNodeModel().getMetadataObject(newStore);
  	CMetadata toNodeObject =  toNode.getWAPFDNodeModel().getMetadataObject(newStore);
 
 	ArrayList targetCMsToMapTo = null;
 	
 	// We are called because we add a new step, aka toNode
 	 
	TransformationStep thisStep = (TransformationStep)toNodeObject;
	
	// Steps with transformations use the superclass mapping unchanged.
	if (thisStep.getTransformations().size() > 0 )
	{
		super.connectNodeMetadata(newStore, fromNode, toNode, thisNodesCMsThatWereDisconnectedFrom);
		return;
	}
	
	ArrayList nextTSList = new ArrayList();
 	// nextTSList comes back holding the following data step, or stays empty when there is none; in
 	// that case no classifier connection is made below.
 	targetCMsToMapTo = findInputCMsOnThisStepToMapTo(thisStep, nextTSList);
 	TransformationStep nextStep = null;
 	if (nextTSList.size() > 0)
 		nextStep = (TransformationStep) nextTSList.get(0);
	
 	// This code is mostly the same as in the SuperClass, but we do not use the nextTransformationStep but the thisStep!
	if (!(fromNodeObject instanceof Classifier))
	{
        // Runs for every non-classifier source, before the role check.
        hookupSP(newStore, (TransformationStep)fromNodeObject, (TransformationStep)toNodeObject);
		TransformationStep prevDataStep = (TransformationStep) fromNodeObject;
 		Classifier fromNodeClassifier = null;
 		// For any other role, fromNodeClassifier stays null, so only hookupSP takes effect.
 		if (thisStep.getTransformRole().equalsIgnoreCase("SASReturnCodeCheck"))
 		{
 			prevDataStep = findPreviousDataStep(thisStep);
 			 
 			if (prevDataStep != null)
 			{
				WAPFDTransformNodeModel prevNodeModel = (WAPFDTransformNodeModel) m_parentPanel.getNodeModel(prevDataStep.getFQID());
				if (prevNodeModel == null)
					fromNodeClassifier = findEmptyExistingClassifier(prevDataStep);
				else
					fromNodeClassifier = prevNodeModel.findOutputClassifierOnThisStepToMapTo(newStore, prevDataStep);
				// A preceding data step with no free output classifier is an error, not a silent
				// skip.
				if (fromNodeClassifier == null)
					throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
 			}
 		}
 		// Example: a return-code check placed between data steps A and B connects A's free output
 		// classifier to B's input classifiers. If there is no B, or no A, nothing is connected.
 		if ((fromNodeClassifier != null) && (nextStep != null))
			connectNodeMetadata(newStore, prevDataStep, nextStep, targetCMsToMapTo, fromNodeClassifier);
	}
}


/**
 * Without transformations, the count is the number of predecessor dependencies. Otherwise it is
 * the larger of that and the superclass count; for example, 3 predecessors and 2 full classifiers
 * give 3.
 */
protected int getNumFullExistingClassifiers(TransformationStep thisStep)
	throws MdException, RemoteException
{
	if (thisStep.getTransformations().size() == 0)
		return getNumFullOutputs(thisStep);
		
	int numOutputs = getNumFullOutputs(thisStep);
	int numClassifiers = super.getNumFullExistingClassifiers(thisStep);
	if (numOutputs > numClassifiers)
		return numOutputs;
	else
		return numClassifiers;
}
/**
 * 
 * Find the worktables that are used on the transforms following thisStep
 * 
 * @param thisStep
 * @param	nextTSList of TS where these CMs are taken from
 * @return
 * @throws MdException
 * @throws RemoteException
 */
protected ArrayList findInputCMsOnThisStepToMapTo(TransformationStep thisStep, ArrayList nextTSList)
	throws MdException, RemoteException
{
	ArrayList inputCMsToMapTo = new ArrayList();

 	// Only one following data step is consulted, so each call adds at most one element to
 	// nextTSList.
 	TransformationStep nextStep = findNextDataStep(thisStep);
 	
 	if (nextStep == null)
 		return inputCMsToMapTo;
 	
	// Delegates to the one-argument overload on the following step, so the returned classifiers
	// belong to that step, not to thisStep.
	inputCMsToMapTo = findInputCMsOnThisStepToMapTo(nextStep);
	nextTSList.add(nextStep);
	return inputCMsToMapTo;
}
/**
 * Without transformations, each successor dependency counts as one full input.
 */
protected int getNumFullInputs(TransformationStep thisStep) throws MdException, RemoteException {

	if ( thisStep.getTransformations().isEmpty()) {
		return thisStep.getSuccessorDependencies(false).size();
	} else {
		return super.getNumFullInputs(thisStep);
	}
}
/**
 * Predecessor dependencies count as outputs whether or not the step has transformations, matching
 * the output side of fNodeHasSpace.
 */
protected int getNumFullOutputs(TransformationStep thisStep) throws MdException, RemoteException {

	return thisStep.getPredecessorDependencies(false).size();
}

/**
 * Nothing is cleaned for a step without transformations, and the disconnected list is left
 * untouched.
 */
protected void cleanupThisNode(TransformationStep thisStep, ArrayList thisNodesCMsThatWereDisconnectedFrom)
	throws MdException, RemoteException, PFDException
{
	if (thisStep.getTransformations().size() == 0)
		return;
	super.cleanupThisNode(thisStep, thisNodesCMsThatWereDisconnectedFrom);
}



public boolean fNodeHasSpace(MdObjectStore newStore, int iTypeToLookFor)
	throws MdException, RemoteException
{
	//  Input and output side are checked separately
	TransformationStep step = (TransformationStep)getMetadataObject(newStore);
	 if (step.getTransformations().size() > 0 ){
		 return super.fNodeHasSpace(newStore, iTypeToLookFor);
 	 }
	 
	// iTypeToLookFor 0 checks the input side, measured by successor dependencies; any other value
	// checks the output side, measured by predecessor dependencies. A maximum of 0 templates means
	// no limit. Example: with 2 INPUT templates, 1 successor leaves space and 2 do not.
	if (iTypeToLookFor == 0)
	{  
		// Successor deps is INPUT
		if (getMaxTemplates(step, "INPUT") == 0)
			return true;
		if (step.getSuccessorDependencies(false).size()  < getMaxTemplates(step, "INPUT"))
			return true;
		return false;
	}
	else
	{
		if (step.getPredecessorDependencies(false).size() < getMaxTemplates(step, "OUTPUT"))
			return true;
		if (getMaxTemplates(step, "OUTPUT") == 0)
			return true;
		return false;
 	}
}
/**
 * deleteFromOtherNode deletes itself and all nodes connected to this node.
 * It does this by first obtaining all of its links and then calling deleteInput/OutputLink for each link.
 */
public void deleteFromOtherNode(ArrayList affectedObjects)
	throws MdException, RemoteException, PFDException
{
	
	  TransformationStep stepToRemove = (TransformationStep)this.getMetadataObject();

		if (stepToRemove.getTransformations().size() > 0 ) {
			super.deleteFromOtherNode(affectedObjects);
			return;
 		}
		
	  // Without a plugin nothing is removed; only the panel selection is cleared.
	  TransformInterface transformPlugin = this.getTransformFromStep(stepToRemove);
	  if (transformPlugin == null)
	  {
		  Workspace.getDefaultLogger().info("Cant find transform plugin");

		  m_parentPanel.clearSelections();
		  return;
	  }
	  String strRemoveXML =	transformPlugin.getRemoveXML();
	  // When the plugin supplies no removal XML, the fixed template below is what
	  // doRemoveFromChildStore receives.
	  if (strRemoveXML == null)
	  {
		  // Default removal template
		  strRemoveXML =	"<TransformationStep>"+
					"<UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>"+
					"<SourceCode/>"+
					"<SuccessorDependencies/><PredecessorDependencies/>"+
					"<Properties><Property><OwningType/></Property></Properties>"+
					"<Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns/></WorkTable></ClassifierTargets></ClassifierMap></Transformations>"+
					"</TransformationStep>";
	  }

	  // The step is removed from the panel, from the owning view's list and from the job's store
	  // before any link is touched.
	  m_parentPanel.removeNode(stepToRemove.getFQID());
	  stepToRemove.getViewList().remove(m_parentPanel.getOwningView());
	  PluginUtil.doRemoveFromChildStore((MdObjectStore)m_activeJob.getObjectStore(),
			   strRemoveXML,
			   stepToRemove);


	// Each node returned by deleting an input link is itself deleted through deleteFromOtherNode,
	// so removal cascades along input links.
	Vector inputLinks = m_viewNode.getInputLinks();
	WAPFDLink inputLink;
	WAPFDNode returningFromNode;

	for (int i = 0; i < inputLinks.size(); i++)
	{
	    inputLink = (WAPFDLink)inputLinks.elementAt(i);
	    returningFromNode = inputLink.doDeleteInputLink(affectedObjects);

	    if (returningFromNode != null)
	    {
	    	returningFromNode.deleteFromOtherNode(affectedObjects);
	    	returningFromNode = null;
	    }

	}
	// Output links cascade the same way. Afterwards, a returned step that still has
	// transformations gets its template visual refreshed.
	Vector outputLinks = m_viewNode.getOutputLinks();
	for (int i = 0; i < outputLinks.size(); i++)
	{
	    inputLink = (WAPFDLink)outputLinks.elementAt(i);
	    returningFromNode = inputLink.doDeleteOutputLink(affectedObjects);

	    if (returningFromNode != null)
	    {
	    	returningFromNode.deleteFromOtherNode(affectedObjects);
 
	    	if ((returningFromNode.getMetadataObject() instanceof TransformationStep)  &&	!((TransformationStep)returningFromNode.getMetadataObject()).getTransformations().isEmpty())
	    	{	// Refresh the template visual of a step that still has transformations
	    		((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).updateTemplateVisual((TransformationStep)returningFromNode.getWAPFDNodeModel().getMetadataObject());
	    	}

	    	returningFromNode = null;
	    }

	}
	// The view node is removed last, after both link lists have been walked.
	m_viewNode.deleteNode();
}

/**
 * Removes this step and its links like deleteFromOtherNode, but without the transformations check
 * and without cascading. It returns the node from the last input link, or null when no plugin is
 * found, when there are no input links, or when the last link returned none.
 */
public WAPFDNode deleteFromBeforeOtherNode(ArrayList affectedObjects)
	throws MdException, RemoteException, PFDException
{
	

 

	  TransformationStep stepToRemove = (TransformationStep)this.getMetadataObject();

	  TransformInterface transformPlugin = this.getTransformFromStep(stepToRemove);
	  if (transformPlugin == null)
	  {
		  Workspace.getDefaultLogger().info("Cant find transform plugin");

		  m_parentPanel.clearSelections();
		  return null;
	  }
	  String strRemoveXML =	transformPlugin.getRemoveXML();
	  if (strRemoveXML == null)
	  {
		  // Default removal template
		  strRemoveXML =	"<TransformationStep>"+
					"<UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>"+
					"<SourceCode/>"+
					"<SuccessorDependencies/><PredecessorDependencies/>"+
					"<Properties><Property><OwningType/></Property></Properties>"+
					"<Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns/></WorkTable></ClassifierTargets></ClassifierMap></Transformations>"+
					"</TransformationStep>";
	  }

	  m_parentPanel.removeNode(stepToRemove.getFQID());
	  stepToRemove.getViewList().remove(m_parentPanel.getOwningView());
	  PluginUtil.doRemoveFromChildStore((MdObjectStore)m_activeJob.getObjectStore(),
			   strRemoveXML,
			   stepToRemove);


	Vector inputLinks = m_viewNode.getInputLinks();
	WAPFDLink inputLink;
	WAPFDNode returningFromNode = null;

	for (int i = 0; i < inputLinks.size(); i++)
	{
	    inputLink = (WAPFDLink)inputLinks.elementAt(i);
	    // Each iteration overwrites the result, so only the last input link's node is returned.
	    returningFromNode = inputLink.doDeleteInputLink(affectedObjects);

	}
	Vector outputLinks = m_viewNode.getOutputLinks();
	for (int i = 0; i < outputLinks.size(); i++)
	{
	    inputLink = (WAPFDLink)outputLinks.elementAt(i);
	    // Nodes returned for output links are discarded.
	    inputLink.doDeleteOutputLink(affectedObjects);

	}
	m_viewNode.deleteNode();
	
	return returningFromNode;
}

}
