package com.ralnoro.wadmin.pfd;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformTableMetadataCleanUpInterface;
import com.ralnoro.wadmin.plugins.TransformWorkTableInterface;
import com.ralnoro.wadmin.transforms.control.LoopUtil;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class WAPFDTransformNodeModel extends WAPFDNodeModel {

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
    }
}
