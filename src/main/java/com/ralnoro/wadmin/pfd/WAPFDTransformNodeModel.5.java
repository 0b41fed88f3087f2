package com.ralnoro.wadmin.pfd;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInformationNodeInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import java.rmi.RemoteException;
import java.util.ArrayList;

public class WAPFDTransformNodeModel extends WAPFDNodeModel
{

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
							for (int t = 0; t < ((TransformationStep) thisStep).getTargetTransformations().size(); t++)
							{
								Transformation transform = (Transformation) ((TransformationStep) thisStep)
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
					ClassifierMap cm = (ClassifierMap) ((TransformationStep) thisStep).getTransformations(false).elementAt(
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
			if (((TransformationStep) thisStep).getSuccessorDependencies(false).size() > 0)
			{
				StepPrecedence sp;
				for (int i = 0; i < ((TransformationStep) thisStep).getSuccessorDependencies(false).size(); i++)
				{
					sp = (StepPrecedence) ((TransformationStep) thisStep).getSuccessorDependencies(false).get(i);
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
			// If no precedence matches the loader step, the loop leaves stepPrec at the last one
			// examined and that precedence is removed instead; with no successors stepPrec stays
			// null.
			for (int i = 0; i < thisStep.getSuccessorDependencies(false).size(); i++)
			{
				stepPrec = (StepPrecedence) thisStep.getSuccessorDependencies(false).elementAt(i);
				if (((CMetadata) stepPrec.getPredecessors(false).elementAt(0)).getFQID().compareTo(loaderStep.getFQID()) == 0)
				{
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
}
