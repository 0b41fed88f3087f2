package com.ralnoro.wadmin.pfd;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.PrototypeProperty;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInformationNodeInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.Workspace;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WAPFDTransformNodeModel extends WAPFDNodeModel {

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

} // WAPFDTransformNodeModel
