/*
 * Keeps column-level feature maps in step with the tables around a transformation in a
 * process-flow metadata graph. Auto-mapping pairs target columns with the first source column of
 * the same SAS name and type whose length fits, creating ONETOONE feature maps or, for union
 * steps, folding extra sources into a MANYTOONE map. Before that it can add copies of missing
 * source columns to work and query tables. Graph walks move upstream through getSources and
 * downstream through getTargets across classifier maps, and they also overwrite the shared static
 * stop flag and mining target table that performMapping reads. Deleting a step rewires the maps,
 * substitution variables and order-by references of following steps to the removed step's input
 * columns by name, while an AUTOMAP property set on each step switches auto-mapping on or off.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.OrderByClause;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.StopAutomaticMappingInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformUnionInterface;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Utilities for automatic mapping resolution
 */
public class MappingUtil 
{
    /**
     * Set by getSources and getTargets from stopAutoMapping for each classifier map with steps
     * that they visit, so it holds the verdict for the last such map. performMapping reads it
     * once, right after its own getTargets call. Any walk, including isTerminated, overwrites it.
     */
    private static boolean m_stopAutoMapping = false;
    /**
     * Target table of the last map whose step implements StopAutomaticMappingInterface and has a
     * classifier target. It is only overwritten, never cleared, so it outlives the call that set
     * it, and performMapping will not build or map columns for that table.
     */
    private static DataTable m_oMiningTargetTable;

    /**
     * Only the first property set named AUTOMAP (any case) is read. A set with no extensions, a
     * first extension whose value is anything but "off" (any case), or no such set at all each
     * give true, so auto-mapping is on unless turned off; setAutomapEnabled writes the "on"/"off"
     * value read here.
     */
    public static boolean isAutoMapEnabled(TransformationStep object) throws MdException, RemoteException{
        AssociationList sets = object.getPropertySets();
        for (int i=0; i<sets.size(); i++){
            PropertySet set  = (PropertySet)sets.get(i);
            if (set.getName().equalsIgnoreCase("AUTOMAP")){
                AssociationList extensions = set.getExtensions();
                if (extensions.size() == 0){
                    return true;
                }else{
                    Extension extension = (Extension)set.getExtensions().get(0);
                    if (extension.getValue().equalsIgnoreCase("off")){
                        return false;
                    }else{
                        return true;
                    }
                }
            }
        }
        return true;
    }
    
    public static void quickMap(CMetadata inputObject, CMetadata outputObject)  throws MdException, RemoteException {
    	// Both arguments are cast to DataTable. An output that is not the target of any classifier
    	// map gets no mapping.
    	if ( ((DataTable)outputObject).getTargetClassifierMaps(false).size() == 0) {
    		return;
    	}
    	
		// The output's first target classifier map and that map's first step decide everything
		// below; with no step, or with AUTOMAP off on that step, nothing changes.
		ClassifierMap map = (ClassifierMap)((DataTable)outputObject).getTargetClassifierMaps(false).get(0);
		if ( map.getSteps(false).size() == 0) return;
		TransformationStep oTransformStep = (TransformationStep)map.getSteps(false).get(0);
        if (!isAutoMapEnabled(oTransformStep)){
            return;
        }
        TransformInterface transform = WAPFDTransformNodeModel.getInterfaceClass(oTransformStep);
        // Non-union steps only fill targets that findUnmappedTargets reports, so existing maps are
        // never touched in this branch.
        if (!(transform instanceof TransformUnionInterface)){
            ArrayList alTargets = findUnmappedTargets((DataTable)outputObject);
            for (int index=0; index<alTargets.size(); index++){
                Column oTargetColumn = (Column)alTargets.get(index);
                AssociationList alSrcCols = ((DataTable)inputObject).getColumns(false);
                for (int nSrcColumnIndex=0; nSrcColumnIndex<alSrcCols.size(); nSrcColumnIndex++){
                    Column oSrcCol = (Column)alSrcCols.get(nSrcColumnIndex);
                    // Null entries in the source column list are skipped.
                    if (oSrcCol == null){
                        continue;
                    }
                    // Name and type compare ignoring case, and the target must be at least as long
                    // as the source: a target of length 20 accepts a source of 8, but a target of
                    // 8 rejects a source of 20.
                    if (oTargetColumn.getSASColumnName().equalsIgnoreCase(oSrcCol.getSASColumnName())
                        && oTargetColumn.getSASColumnType().equalsIgnoreCase(oSrcCol.getSASColumnType())
                        && (oTargetColumn.getSASColumnLength() >= oSrcCol.getSASColumnLength())){
                        addFeatureMap(oSrcCol, oTargetColumn, ((DataTable)outputObject));
                        // Stops at the first matching source, so each target gets at most one new
                        // map per call.
                        break;
                    }
                }
            }
        }else{
            // Union steps scan every output column, mapped or not, so each input table passed in
            // can contribute its matching column to the same target.
            AssociationList alTargetsWithAlreadyMaps = ((DataTable)outputObject).getColumns(false);
            AssociationList alSourceCols = ((DataTable)inputObject).getColumns(false);
            for (int index=0; index<alTargetsWithAlreadyMaps.size(); index++){
                Column oTargetColumnWithAlreadyMaps = (Column)alTargetsWithAlreadyMaps.get(index);
                for (int nSrcColumnIndex=0; nSrcColumnIndex<alSourceCols.size(); nSrcColumnIndex++){
                    Column oSrcColum = (Column)alSourceCols.get(nSrcColumnIndex);
                    if (oTargetColumnWithAlreadyMaps.getSASColumnName().equalsIgnoreCase(oSrcColum.getSASColumnName())
                        && oTargetColumnWithAlreadyMaps.getSASColumnType().equalsIgnoreCase(oSrcColum.getSASColumnType())
                        && oTargetColumnWithAlreadyMaps.getSASColumnLength() >= oSrcColum.getSASColumnLength()){
                        // A target that already has a feature map gets this source added to its
                        // first one, which is then marked MANYTOONE; e.g. AMOUNT mapped from table
                        // A, then run again with table B, ends with one map whose sources are
                        // A.AMOUNT and B.AMOUNT. Without a map a new ONETOONE one is made.
                        if (oTargetColumnWithAlreadyMaps.getTargetFeatureMaps(false).size() > 0){
                            FeatureMap oFM = (FeatureMap)oTargetColumnWithAlreadyMaps.getTargetFeatureMaps(false).get(0);
                            oFM.getFeatureSources(false).add(oSrcColum);
                            oFM.setTransformRole("MANYTOONE");
                        }else{
                            addFeatureMap(oSrcColum, oTargetColumnWithAlreadyMaps, ((DataTable)outputObject));
                        }
                        break;
                    }
                }
            }
        }
    }
    
    public static void quickMap(DataTable input, DataTable output, ClassifierMap oCM)  throws MdException, RemoteException {
	// Same matching rule as the non-union branch above, but the step comes from oCM and new maps
	// attach to oCM. A map with no steps is left alone.
	if (oCM.getSteps(false).isEmpty()) return;
	TransformationStep oTransformStep = (TransformationStep)oCM.getSteps().get(0);
        if (!isAutoMapEnabled(oTransformStep)){
            return;
        }
	// Unmapped targets are still judged against the output's first target classifier map, not
	// against oCM.
	ArrayList alTargets = findUnmappedTargets(output);
	for (int index=0; index<alTargets.size(); index++){
		Column target = (Column)alTargets.get(index);
		AssociationList alSourceCol = input.getColumns(false);
		for (int in=0; in< alSourceCol.size(); in++){
			Column source = (Column)alSourceCol.get(in);
			if (target.getSASColumnName().equalsIgnoreCase(source.getSASColumnName()) 
				&& target.getSASColumnType().equalsIgnoreCase(source.getSASColumnType())
				&& target.getSASColumnLength() >= source.getSASColumnLength()){
				addFeatureMap(source, target, oCM);
				break;
			}
		}
	}
    }
    
    public static void quickMapForSQL(DataTable input, DataTable output, ClassifierMap oCM)  throws MdException, RemoteException {
	// Unlike the method above, no AUTOMAP check is made and unmapped targets are judged against
	// oCM itself, so a column mapped only by some other classifier map still counts as unmapped
	// here.
	ArrayList alTargets = findUnmappedTargetsForSQL(output, oCM);
	for (int index=0; index<alTargets.size(); index++){
		Column target = (Column)alTargets.get(index);
		AssociationList alSourceCol = input.getColumns(false);
		for (int in=0; in< alSourceCol.size(); in++){
			Column source = (Column)alSourceCol.get(in);
			if (target.getSASColumnName().equalsIgnoreCase(source.getSASColumnName()) 
				&& target.getSASColumnType().equalsIgnoreCase(source.getSASColumnType())
				&& target.getSASColumnLength() >= source.getSASColumnLength()){
				addFeatureMap(source, target, oCM);
				break;
			}
		}
	}
    }    
    
    protected static void addFeatureMap(Column inputObject, Column outputObject, ClassifierMap oCM) throws MdException, RemoteException{
        String reposFQID = Workspace.getWorkspace().getDefaultRepositoryId();
        // The FeatureMap is created in oCM's object store under the default repository id; any
        // metadata or remote failure propagates to the caller.
        FeatureMap map = (FeatureMap)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)oCM.getObjectStore(), null, "newmap", "FeatureMap", reposFQID);
        // The map is linked into oCM first, then given its single source, single target and
        // ONETOONE role.
        oCM.getFeatureMaps().add(map);
        map.getFeatureSources().add(inputObject);
        map.getFeatureTargets().add(outputObject);
		map.setTransformRole("ONETOONE");
    }
    
    protected static void addFeatureMap(Column inputObject, Column outputObject, DataTable outputTable){
        try{
            // The repository id here is the default repository's FQID without its first nine
            // characters, unlike the overload above.
            String reposFQID = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9);
            FeatureMap map = (FeatureMap)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)outputTable.getObjectStore(), null, "newmap", "FeatureMap", reposFQID);
            // The new map joins the output table's first target classifier map, the same map
            // quickMap read its step from.
            ClassifierMap oClassifierMap = (ClassifierMap)outputTable.getTargetClassifierMaps(false).get(0);
            oClassifierMap.getFeatureMaps().add(map);
            map.getFeatureSources().add(inputObject);
            map.getFeatureTargets().add(outputObject);
			map.setTransformRole("ONETOONE");
            // The map is also recorded on the output table's change list.
            outputTable.addElementToChangeList(map);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns, in table order, each column without a ONETOONE or DERIVED feature map belonging to
     * the table's first target classifier map. Maps with other roles, or belonging to other
     * classifier maps, do not count as mapped. A column named _LOADTM (any case) is never
     * returned. On any exception the columns collected so far are returned.
     */
    public static ArrayList findUnmappedTargets(DataTable targettable){
        ArrayList alUnmappedTargetColumns = new ArrayList();
        try{ 
            // A table that is not the target of any classifier map yields an empty list.
            if (targettable.getTargetClassifierMaps(false).size() == 0){
              return alUnmappedTargetColumns;
            }
	    ClassifierMap map = (ClassifierMap)targettable.getTargetClassifierMaps(false).get(0);
            // Ownership is decided by comparing FQIDs ignoring case, not by object identity.
            String mapOfTransformID = map.getFQID();
            AssociationList alOfColumns = targettable.getColumns(false);
            for (int index=0; index<alOfColumns.size(); index++){
                Column col = (Column)alOfColumns.get(index);
                boolean blnFound = false;
                AssociationList alTargetFMs = col.getTargetFeatureMaps(false);
                for (int nfms=0; nfms<alTargetFMs.size(); nfms++){
                    FeatureMap fm = (FeatureMap)alTargetFMs.get(nfms);
                    String transformRole = fm.getTransformRole();
                    if ((transformRole.equalsIgnoreCase("ONETOONE") || transformRole.equalsIgnoreCase("DERIVED")) 
                        && fm.getAssociatedClassifierMaps().size() > 0){
                        ClassifierMap mapOfFeature = (ClassifierMap)fm.getAssociatedClassifierMaps().get(0);
                        if (mapOfFeature.getFQID().equalsIgnoreCase(mapOfTransformID)){
                            blnFound = true;
                            break;
                        }
                    }
                }
                if (!blnFound){
                    if (col.getName().compareToIgnoreCase("_LOADTM")!= 0)
                        alUnmappedTargetColumns.add(alOfColumns.get(index));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return alUnmappedTargetColumns;
    }
    
    /**
     * Same test as findUnmappedTargets, but ownership is checked against the given map's FQID, so
     * it works whatever target classifier maps the table has.
     */
    public static ArrayList findUnmappedTargetsForSQL(DataTable targettable, ClassifierMap map){
        ArrayList alUnmappedTargetColumns = new ArrayList();
        try{ 
            String mapOfTransformID = map.getFQID();
            AssociationList alOfColumns = targettable.getColumns(false);
            for (int index=0; index<alOfColumns.size(); index++){
                Column col = (Column)alOfColumns.get(index);
                boolean blnFound = false;
                AssociationList alTargetFMs = col.getTargetFeatureMaps(false);
                for (int nfms=0; nfms<alTargetFMs.size(); nfms++){
                    FeatureMap fm = (FeatureMap)alTargetFMs.get(nfms);
                    String transformRole = fm.getTransformRole();
                    if ((transformRole.equalsIgnoreCase("ONETOONE") || transformRole.equalsIgnoreCase("DERIVED")) 
                        && fm.getAssociatedClassifierMaps().size() > 0){
                        ClassifierMap mapOfFeature = (ClassifierMap)fm.getAssociatedClassifierMaps().get(0);
                        if (mapOfFeature.getFQID().equalsIgnoreCase(mapOfTransformID)){
                            blnFound = true;
                            break;
                        }
                    }
                }
                if (!blnFound){
                    if (col.getName().compareToIgnoreCase("_LOADTM")!= 0)
                        alUnmappedTargetColumns.add(alOfColumns.get(index));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return alUnmappedTargetColumns;
    }
    
    // build targets based on sources and then create mappings
    public static void createColumnMappings(DataTable input, DataTable output) throws MdException, RemoteException
    {
	// Columns are built first so that newly added output columns are present when unmapped targets
	// are collected. With two DataTables this call resolves to the CMetadata overload of quickMap,
	// which reads its map and step from the output table.
	buildCols(input,output);
	quickMap(input,output);
    }
    
    // build targets based on sources and then create mappings
    public static void createColumnMappings(DataTable input, DataTable output, ClassifierMap map) throws MdException, RemoteException
    {
	// With an explicit map the SQL variant is used, which skips the AUTOMAP check; buildCols may
	// still add nothing to a work table whose step has AUTOMAP off.
	buildCols(input,output);
	quickMapForSQL(input,output,map);
    }
    
    // rebuild columns and maps for output table based on new input to a map
    public static void createColumnMappings(DataTable input, DataTable output, boolean blnMissing) throws MdException, RemoteException
    {
    	/* make cols for output table based on input table for node */
    	HashMap newCols = buildCols(input,output);

        /*  remake mappings */
    	AssociationList maps = output.getSourceClassifierMaps(false);

        
        // Remapping happens only when output reaches a non-work table both upstream and
        // downstream. Each map fed by output has its references to columns of the old map's source
        // tables swapped for same-named new columns of output; a map with a single input has every
        // reference swapped by name. quickMap then maps the output columns that are still
        // unmapped.
        if (isTerminated(output))
        {
            // The input's first source classifier map is taken as the old map, so input must be
            // the source of at least one classifier map.
            ClassifierMap prevMap = (ClassifierMap)input.getSourceClassifierMaps(false).get(0);

            for (int i=0; i<maps.size(); ++i)
            {
                ClassifierMap map = (ClassifierMap)maps.get(i);
                remapUsingSourceColumns(map,newCols,prevMap, false);
            }

            // map newly added columns
            quickMap(input,output);
            
        }
    }
    
    public static void rebuildFeatureMapsOnDelete(TransformationStep oStepToBeRemoved)  throws MdException, RemoteException 
    {
        // Passing nulls means the sync-step special case in the overload never applies; only steps
        // reached through predecessor dependencies are rewired.
        rebuildFeatureMapsOnDelete(oStepToBeRemoved, null, null);
    }
    
    public static void rebuildFeatureMapsOnDelete(TransformationStep oStepToBeRemoved, TransformationStep nextStep,
            TransformationStep nextStepAfterDataStep)  throws MdException, RemoteException 
    {
        // The steps to rewire are the successors of these dependencies; with none, the sync-step
        // case below may apply instead.
        AssociationList lSPs = oStepToBeRemoved.getPredecessorDependencies(false);
        
        /*
         * Special case: the step being removed has no predecessor
         *  dependencies and the next step is a sync step. The
         *  transformations of the step after it are remapped using
         *  the columns of the input tables of the removed step:
         * 
         *   1)  get input table
         *   2)  get "all columns" for that input table
         *   3)  get remaining cm from deleted step
         *   4)  use columnAffected code *with onDelete parameter* to
         *         then call remapUsingSourceColumns for resetting
         *         columns.
         */
        if ((lSPs.size() == 0) && 
            (nextStep instanceof SyncStep) &&
            (nextStepAfterDataStep != null)){
            
            // In this case the step after the sync step is rewired instead of dependency
            // successors; the loops below mirror the general branch.
            AssociationList lTargCMs = nextStepAfterDataStep.getTransformations(false);
            
            for (int k = 0; k<lTargCMs.size(); ++k){
                // Transformations that are not classifier maps are left as they are.
                if (!(lTargCMs.get(k) instanceof ClassifierMap))
                    continue;
                
                ClassifierMap iTargCM = (ClassifierMap)lTargCMs.get(k);
                
                AssociationList lRemCMs = oStepToBeRemoved.getTransformations(false);
                for (int l = 0; l<lRemCMs.size(); ++l){
                    ClassifierMap iRemCM = (ClassifierMap)lRemCMs.get(l);

                    AssociationList lInputTabs = iRemCM.getClassifierSources(false);
                    for (int m = 0; m<lInputTabs.size(); ++m){
                        DataTable iInputTable = (DataTable)lInputTabs.get(m);
                        // Keys are exact SAS names, so lookups in remapUsingSourceColumns are
                        // case-sensitive, unlike the case-insensitive matching in quickMap and
                        // makeCols; with two columns of one name the later one wins.
                        HashMap newCols = new HashMap();
                        for (int ii = 0; ii < iInputTable.getColumns(false).size(); ++ii){
                            Column iCol = (Column)iInputTable.getColumns(false).get(ii);
                            newCols.put(iCol.getSASColumnName(),iCol);
                        }

                        // at this point we can get the original cm from the
                        //  deleted node *and* we have the input table.  Now we
                        //  iterate thru the FMs and subst vars of the target 
                        //  cm. If the source column is associated with *this* input table
                        //  then we remap it.
                        remapUsingSourceColumns(iTargCM,newCols,iRemCM, true);
                    }
                    
                }
            }
        }else{
            // Each target map is rewired once per input table of each classifier map of the
            // removed step.
            for (int i=0; i<lSPs.size(); ++i){    
                StepPrecedence iSP = (StepPrecedence)lSPs.get(i);
                AssociationList lTargSteps = iSP.getSuccessors(false);

                for (int j=0; j<lTargSteps.size(); ++j){
                    TransformationStep targetStep = (TransformationStep)lTargSteps.get(j);
                    AssociationList lTargCMs = targetStep.getTransformations(false);

                    for (int k = 0; k<lTargCMs.size(); ++k){
                        if (!(lTargCMs.get(k) instanceof ClassifierMap))
                            continue;
                        
                        ClassifierMap iTargCM = (ClassifierMap)lTargCMs.get(k);

                        AssociationList lRemCMs = oStepToBeRemoved.getTransformations(false);
                        for (int l = 0; l<lRemCMs.size(); ++l){
                            ClassifierMap iRemCM = (ClassifierMap)lRemCMs.get(l);

                            AssociationList lInputTabs = iRemCM.getClassifierSources(false);
                            // Input tables are applied in turn; for a target map with a single
                            // input every pass swaps by name, so a later input table's column
                            // replaces an earlier table's column of the same name.
                            for (int m = 0; m<lInputTabs.size(); ++m){
                                DataTable iInputTable = (DataTable)lInputTabs.get(m);
                                HashMap newCols = new HashMap();
                                for (int ii = 0; ii < iInputTable.getColumns(false).size(); ++ii){
                                    Column iCol = (Column)iInputTable.getColumns(false).get(ii);
                                    newCols.put(iCol.getSASColumnName(),iCol);
                                }
                                
                                // at this point we can get the original cm from the
                                //  deleted node *and* we have the input table.  Now we
                                //  iterate thru the FMs and subst vars of the target 
                                //  cm. If the source column is associated with *this* input table
                                //  then we remap it.
                                remapUsingSourceColumns(iTargCM,newCols,iRemCM, true);
                            }

                        }
                    }
                }
            }
        }
    }
    
    /**
     * Rewires column references in existingMap to newCols entries with the same SAS name, covering
     * feature map sources, feature-map substitution variables, the first order-by clause of a
     * Select, and the map's own substitution variables. With more than one classifier source, only
     * references that columnAffected finds in oldMap are touched; with one, every reference with a
     * name match is. References with no same-named entry stay as they are.
     */
    private static void remapUsingSourceColumns(ClassifierMap existingMap, HashMap newCols, ClassifierMap oldMap, boolean onDelete) throws MdException, RemoteException 
    {
        boolean fMultipleInputs = false;
        // Both this check and columnAffected use the lists at call time, before any reference is
        // replaced.
        if (existingMap.getClassifierSources(false).size() > 1)
            fMultipleInputs = true;
        AssociationList FMs = existingMap.getFeatureMaps(false);
            for (int i=0; i<FMs.size(); ++i){
            FeatureMap FM = (FeatureMap)FMs.get(i);
            AssociationList srcs = FM.getFeatureSources(false);
            for (int k = 0; k<srcs.size(); ++k)
            {
                    Column iOldCol = (Column)srcs.get(k);
		if (!fMultipleInputs || (columnAffected(iOldCol, oldMap, onDelete))){
			String name = iOldCol.getSASColumnName();
			Column iNewCol = null;
			// An empty or null newCols leaves every feature source unchanged.
			if (newCols != null && newCols.size() > 0) {
				iNewCol = (Column)newCols.get(name);
			}
			if (iNewCol != null)
			{
				// Removing and reinserting at the same index keeps the replaced source at its
				// original position in the list.
				FM.getFeatureSources(false).remove(k);
				FM.getFeatureSources(false).add(k, iNewCol);
			}
		}
            }

            AssociationList subVars = FM.getSubstitutionVariables(false);
            for (int k = 0; k<subVars.size(); ++k)
            {
                Variable iVar = (Variable)subVars.get(k);
                    // Only the first associated object of a feature-map substitution variable is
                    // treated as its column.
                    Column iOldCol = (Column)iVar.getAssociatedObjects(false).get(0);
		if (!fMultipleInputs || (columnAffected(iOldCol, oldMap, onDelete))){
			String name = iOldCol.getSASColumnName();
			Column iNewCol = (Column)newCols.get(name);
			if (iNewCol != null)
			{
				iVar.getAssociatedObjects(false).remove(0);
				iVar.getAssociatedObjects(false).add(0, iNewCol);
			}
		}
            }
        }
            //  Then consider the order by refs as well.
        if (existingMap instanceof Select)
        {
                Select selectMap = (Select)existingMap;
            AssociationList lOrderBys = selectMap.getOrderByForSelects(false);
            if (lOrderBys.size() > 0)
            {
                    // Only the first order-by clause of a Select is examined.
                    OrderByClause iOrderBy = (OrderByClause)lOrderBys.get(0);
                AssociationList lOrderByCols = iOrderBy.getColumns(false);
                for (int i=0; i<lOrderByCols.size(); ++i)
                {
                        Column iOldCol = (Column)lOrderByCols.get(i);
			if (!fMultipleInputs || (columnAffected(iOldCol, oldMap, onDelete))){
				String name = iOldCol.getSASColumnName();
				Column iNewCol = (Column)newCols.get(name);
				if (iNewCol != null)
				{
					iOrderBy.getColumns(false).remove(i);
					iOrderBy.getColumns(false).add(i, iNewCol);
				}
			}
                }
            }
        }
        
        //  Now the substitution variables of the existing map should
        //   be checked.
        AssociationList lSubVars = existingMap.getSubstitutionVariables(false);
        for (int i=0; i<lSubVars.size(); ++i)
        {
            Variable iVar = (Variable)lSubVars.get(i);
            Object iObj;
            // A variable with no associated objects is judged by its marker instead; only Column
            // values are remapped.
            if (iVar.getAssociatedObjects(false).size() == 0)  //  There are some vars which are assoc. to marker
       		iObj = iVar.getMarker();
            else
                iObj = iVar.getAssociatedObjects(false).get(0);
            if (iObj instanceof Column)
            {
                    Column iOldCol = (Column)iObj;
		if (!fMultipleInputs || (columnAffected(iOldCol, oldMap, onDelete))){
			String name = iOldCol.getSASColumnName();
			Column iNewCol = (Column)newCols.get(name);
			if (iNewCol != null)
			{
				iVar.getAssociatedObjects(false).remove(0);
				iVar.getAssociatedObjects(false).add(0, iNewCol);
			}
		}
            }
        }
    }
    
    /**
     * Matches by object id, not by name. With onDelete false it returns true if the column belongs
     * to any source table of iMap; with onDelete true, to any target table, which for a removed
     * step's map are that map's outputs. A null column or map gives false.
     */
    private static boolean columnAffected(Column iCol, ClassifierMap iMap, boolean onDelete) throws MdException, RemoteException {
	if (iCol == null || iMap == null) return false;
	if (!onDelete){
		AssociationList lTabs = iMap.getClassifierSources(false);
		for (int i=0; i<lTabs.size(); ++i){
		    DataTable iTab = (DataTable)lTabs.get(i);
		    AssociationList lCols = iTab.getColumns(false);
		    for (int j=0; j<lCols.size(); ++j){
		    	if (iCol.getId().equals(((Column)lCols.get(j)).getId())) return true;
	  	    }
		}
	}else{
		AssociationList lTabs = iMap.getClassifierTargets(false);
		for (int i=0; i<lTabs.size(); ++i){
		    DataTable iTab = (DataTable)lTabs.get(i);
		    AssociationList lCols = iTab.getColumns(false);
		    for (int j=0; j<lCols.size(); ++j){
		    	if (iCol.getId().equals(((Column)lCols.get(j)).getId())) return true;
		    }
		}
	}
 	return false;
    }
    
    // build output tables cols based on the map input tables
    private static HashMap buildCols(DataTable input, DataTable output) throws MdException, RemoteException {
    	// Returns SAS name to new column for every column added to output, or an empty map when
    	// nothing was built.
    	HashMap newCols = new HashMap();
        // Work tables get columns only when terminated and, if their first target map has a step,
        // only with AUTOMAP on; query tables always do; any other table type never does.
        if (output instanceof WorkTable)
        {
            // for worktables we only auto-map when there is a following node and auto-mapping is on
            if (MappingUtil.isTerminated(output))
            {
                // isTerminated is true only when getSources found a target classifier map, so this
                // list has a first element.
                ClassifierMap map = (ClassifierMap)output.getTargetClassifierMaps(false).get(0);
                if (!map.getSteps().isEmpty())
                {
                    TransformationStep oTransformStep = (TransformationStep)map.getSteps().get(0);
                    if (!MappingUtil.isAutoMapEnabled(oTransformStep)) 
                        return newCols;
                }
                newCols = makeCols(output, input);
            }
        }
        else if (output instanceof QueryTable)
        {
            // for QueryTables we always automap
            newCols = makeCols(output, input);
        }
        return newCols;
    }
    
    // builds columns
    private static HashMap makeCols(DataTable tableToBuildColsFor, DataTable tableToBuildColsFrom) throws MdException, RemoteException {
    	HashMap newCols = new HashMap();
		List cols = new java.util.Vector();
	// Picks source columns whose SAS name, ignoring case, matches neither an existing output
	// column nor one already picked. Example: sources ID, NAME, id against an output holding Name
	// pick only ID, since NAME matches Name and id repeats ID. A null table or a source with no
	// columns builds nothing.
	if (tableToBuildColsFor != null && tableToBuildColsFrom != null){
    	AssociationList lFromCols = tableToBuildColsFrom.getColumns(false);
	if (lFromCols.size() <= 0) return newCols;
    	AssociationList lToCols = tableToBuildColsFor.getColumns(false);

	if (lFromCols.size() > 0){
		for (int i=0; i<lFromCols.size(); ++i){
			boolean found = false;
		    Column iCol = (Column)lFromCols.get(i);
			String iName = iCol.getSASColumnName();
			for (int j=0; j<lToCols.size(); ++j){
				Column oCol = (Column)lToCols.get(j);
				String oName = oCol.getSASColumnName();
				if (iName.compareToIgnoreCase(oName) == 0){
					found = true;
					break;
				}
			}
			for (int k=0; k<cols.size(); ++k){
				Column selCol = (Column)cols.get(k);
				String sName = selCol.getSASColumnName();
				if (iName.compareToIgnoreCase(sName) == 0){
					found = true;
					break;
				}
			}
			if (!found) cols.add(iCol);
		}
	}else cols = lFromCols;
	}

	for (int index=0; index<cols.size(); ++index){
		Column iCol = (Column)cols.get(index);
		// Columns named _LOADTM (any case) are never copied, matching their exclusion from the
		// unmapped-target lists.
		if (iCol.getName().compareToIgnoreCase("_LOADTM")!= 0){
		// New columns are named Column plus their index in the picked list, so a skipped _LOADTM
		// leaves a gap such as Column0, Column2; they are created in the output table's store and
		// repository and take the source column's attributes.
		Column iNewCol = (Column)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)tableToBuildColsFor.getObjectStore(), null, "Column" + index, "Column", tableToBuildColsFor.getRepositoryID());
		MdStoreUtil.copyObjectAttributes(iCol, iNewCol, 1);
		tableToBuildColsFor.getColumns(false).add(iNewCol);
		// Keyed by the new column's SAS name as read after the copy, which is the key
		// remapUsingSourceColumns looks up with the old column's SAS name.
		newCols.put( iNewCol.getSASColumnName(), iNewCol);
        	}
	}
	return newCols;
    }

    
    /**
     * For some nodes Auto mapping process should stop.
     * Get the first step from the map. Check whether the step can 
     *   stop auto mapping or not.
     * @param   map newly created classifier map 
     * @return stop auto mapping flag
     */ 
    private static boolean stopAutoMapping(ClassifierMap map)
        throws MdException, RemoteException
    {
        m_stopAutoMapping = false;
        TransformationStep oStep = null;
        
        if (map.getSteps(false).isEmpty())
            return true;
        
        oStep = (TransformationStep)map.getSteps(false).get(0);
        TransformInterface transform = WAPFDTransformNodeModel.getInterfaceClass(oStep);
        
        // Only a step whose transform implements StopAutomaticMappingInterface can stop mapping;
        // any other step lets mapping continue.
        if (!(transform instanceof StopAutomaticMappingInterface))
        {
            return false;
        }
        
        //  This is the target of the mining node, i.e. the mining table
        AssociationList alTargetTables = map.getClassifierTargets();
        // Recorded before the mining-result check, so performMapping skips this table even when
        // the pass goes on.
        if (!alTargetTables.isEmpty())
            m_oMiningTargetTable = (DataTable)alTargetTables.get(0);
        
        //  This is the specification of the map, which are the sources
        AssociationList alSourceSpecifications = map.getSourceSpecifications(false);
        
        //  Now check to see if anything there is a mining result
        int nMiningResults = alSourceSpecifications.size();
        // A single MiningResult among the source specifications is enough to let mapping continue;
        // with none, or with no specifications, mapping stops.
        for (int iMiningResult = 0; iMiningResult < nMiningResults; ++iMiningResult)
        {
            Root oRoot = (Root)alSourceSpecifications.get(iMiningResult);
            //  if it is mining result then don't stop the auto mapping
            if (oRoot instanceof MiningResult)
            {
                return false;
            }
        }
            
        return true;
    }
    
    /**
     * doAutomaticMappings - Performs mapping from each source terminal of the
     *  dropped table, and from the dropped table itself when it has target
     *  terminals.
     *
     * @param dropTable - The node that has been dropped
     * @exception MdException
     * @exception RemoteException
     */
    public static void doAutomaticMappings(DataTable dropTable) throws MdException, RemoteException
    {
        //  Run the mapping process for each source terminal 
        //    of the dropTable
        Vector vSrcs = new java.util.Vector();
        // Upstream terminals are mapped first, each starting its own downstream pass through
        // performMapping.
        sourceTerminals(dropTable, vSrcs);
        
        for (int i = 0; i<vSrcs.size(); ++i)
            performMapping((DataTable)vSrcs.get(i));

        Vector vTargs = new java.util.Vector();
        targetTerminals(dropTable, vTargs);
        
        // The dropped table starts its own pass only when a non-work table lies downstream; its
        // upstream terminals are mapped either way.
        if (vTargs.size() > 0)
        {
        //  If the dropTable has target terminals, run the mapping 
        //    process from the dropTable itself
        performMapping(dropTable);
        }
    }
    
    /**
     * A source is terminal if it is not a WorkTable, or if its first source classifier map has
     * transform role exactly "Contents"; other work tables are walked through recursively.
     * Metadata errors propagate, remote errors go to Workspace.handleRemoteException, and any
     * other exception ends the walk with the tables found so far.
     */
    private static void sourceTerminals(DataTable iTab, Vector ret) throws MdException, RemoteException
    {
        try
        {
            Vector sources = getSources(iTab);
            for(int i=0; i<sources.size(); ++i)
            {
                DataTable tab = (DataTable)sources.get(i);
                if ((!(tab instanceof WorkTable)) ||
                    ((((ClassifierMap)((WorkTable)tab).getSourceClassifierMaps(false).get(0))).getTransformRole().equals("Contents")))
                    ret.add(tab);
                else
                    sourceTerminals( tab, ret);
            }
        }
        catch( MdException me)
        {
            throw me;
        }
        catch( RemoteException re)
        {
           Workspace.handleRemoteException( re );
        }
        catch( Exception e)
        {}
    }

    /**
     * Downstream counterpart: every non-work target is terminal and work tables are walked
     * through, with the same exception handling.
     */
    private static void targetTerminals(DataTable iTab, Vector ret) throws MdException, RemoteException
    {
        try
        {
            Vector targets = getTargets(iTab);
            for(int i=0; i<targets.size(); ++i)
            {
                DataTable tab = (DataTable)targets.get(i);
                if (!(tab instanceof WorkTable))
                    ret.add(tab);
                else
                    targetTerminals( tab, ret);
            }
        }
        catch( MdException me) {
            throw me;
        }
        catch( RemoteException re) {
           Workspace.handleRemoteException( re );
        }
        catch( Exception e) {}
    }

    /**
     * Like sourceTerminals but without the Contents test, so every work table is walked through.
     */
    private static void sourceCopyTerminals(DataTable iTab, Vector ret) throws MdException, RemoteException
    {
        try {
            Vector sources = getSources(iTab);
            for(int i=0; i<sources.size(); ++i) {
                DataTable tab = (DataTable)sources.get(i);
                if (tab instanceof WorkTable)
                    sourceCopyTerminals( tab, ret);
                else
                    ret.add(tab);
            }
        }
        catch( MdException me)
        {
            throw me;
        }
        catch( RemoteException re)
        {
           Workspace.handleRemoteException( re );
        }
        catch( Exception e){}
    }

    /**
     * Same as targetTerminals; it is called here only by isCopyTerminated.
     */
    private static void targetCopyTerminals(DataTable iTab, Vector ret) throws MdException, RemoteException
    {
        try {
            Vector targets = getTargets(iTab);
            for(int i=0; i<targets.size(); ++i) {
                DataTable tab = (DataTable)targets.get(i);
                if (tab instanceof WorkTable)
                    targetCopyTerminals( tab, ret);
                else
                    ret.add(tab);
            }
        }
        catch( MdException me)
        {
            throw me;
        }
        catch( RemoteException re)
        {
           Workspace.handleRemoteException( re );
        }
        catch( Exception e){}
    }

    /**
     * True only when at least one non-work table is reachable downstream and at least one terminal
     * upstream. Both walks overwrite m_stopAutoMapping and may set m_oMiningTargetTable along the
     * way.
     */
    public static boolean isTerminated(DataTable iTab) throws MdException, RemoteException {
        //  If the table is null then there is no sense in doing anything
        if (iTab == null)
            return false;
        Vector tTabs = new java.util.Vector();
        Vector sTabs = new java.util.Vector();
        targetTerminals(iTab, tTabs);
        sourceTerminals(iTab, sTabs);
        if (tTabs.size() > 0 && sTabs.size() > 0)
            return true;
        return false;
    }

    /**
     * Same test using the copy walks, where a Contents work table upstream is walked through
     * instead of ending the walk.
     */
    public static boolean isCopyTerminated(DataTable iTab) throws MdException, RemoteException {
        //  If the table is null then there is no sense in doing anything
        if (iTab == null)
            return false;
        Vector tTabs = new java.util.Vector();
        Vector sTabs = new java.util.Vector();
        targetCopyTerminals(iTab, tTabs);
        sourceCopyTerminals(iTab, sTabs);
        if (tTabs.size() > 0 && sTabs.size() > 0)
            return true;
        return false;
    }

    //  Performs auto-mapping from a source table to each of its targets
    //   and continues downstream from those targets.
    public static void performMapping(DataTable iSrc) throws MdException, RemoteException {
        //  For a given source table this method finds all the
        //   targets of its maps (each Classifier Map could have multiple sources and
        //   targets) and performs auto-mapping there.
        Vector vTargs = getTargets(iSrc);
        // The flag comes from the getTargets call just above, i.e. from the last of iSrc's source
        // maps with steps; when it is set, no target is mapped or walked from here.
        if (!m_stopAutoMapping) {
            for (int i = 0; i<vTargs.size(); ++i) {
                DataTable iTarg = (DataTable)vTargs.get(i);
                // While no mining target has been recorded the field is null, and every target
                // gets columns and maps.
                if (!iTarg.equals(m_oMiningTargetTable)){
                    createColumnMappings(iSrc, iTarg);
                }
                // The walk goes further downstream only when PFDDnDAdapter.validateDropObject
                // returns false for the target.
                if (!PFDDnDAdapter.validateDropObject(iTarg))
                {
                    performMapping(iTarg);
                }
            }
        }
    }
    
    //   This method returns the sources one level up, taken from the maps the table is a target of.
    private static Vector getSources(DataTable iTab) throws MdException, RemoteException {
        // Collects, in map order, the classifier sources of each map the table is a target of,
        // skipping maps without steps; a table feeding several of those maps appears once per map.
        Vector ret = new java.util.Vector();
        AssociationList lCMs = iTab.getTargetClassifierMaps(false);
        for (int i=0; i<lCMs.size(); ++i)  {
            ClassifierMap cm = (ClassifierMap)lCMs.get(i);
            if (cm.getSteps(false).isEmpty()) continue;
                // Each visited map overwrites the shared stop flag, so the last map with steps
                // decides it.
                m_stopAutoMapping = stopAutoMapping(cm);
            AssociationList sources = cm.getClassifierSources(false);
            for (int j=0; j<sources.size(); ++j) {
                ret.add(sources.get(j));
            }
        }
        return ret;
    }

    //   This method returns the targets one level down, taken from the maps the table is a source of.
    private static Vector getTargets(DataTable iTab) throws MdException, RemoteException {
        // Collects the classifier targets of each map the table is a source of, skipping maps
        // without steps, and overwrites the stop flag the same way getSources does.
        Vector ret = new java.util.Vector();
        AssociationList lCMs = iTab.getSourceClassifierMaps(false);
        for (int i=0; i<lCMs.size(); ++i) {
            ClassifierMap cm = (ClassifierMap)lCMs.get(i);
            if (cm.getSteps(false).isEmpty()) 
                    continue;
                m_stopAutoMapping = stopAutoMapping(cm);
            AssociationList sources = cm.getClassifierTargets(false);
            for (int j=0; j<sources.size(); ++j) {
                ret.add(sources.get(j));
            }
        }
        return ret;
    }
    
    /**
     * setAutomapEnabled.
     *   Turns auto mapping on or off for a given transformation step
     *
     * @param    step the transformation step
     * @param    fState true to enable auto mapping, false to disable it
     * @exception MdException
     * @exception RemoteException
     */
    public static void setAutomapEnabled(TransformationStep step, boolean fState)
        throws MdException, RemoteException
    {
        // Finds the first property set named AUTOMAP (any case) or creates and attaches one, then
        // uses its first extension or creates one, and writes "on" or "off", the values
        // isAutoMapEnabled reads.
        AssociationList sets = step.getPropertySets();
        MdObjectStore store = (MdObjectStore)step.getObjectStore();
        CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
        // New objects get the eight characters at positions 9 to 16 of the default repository's
        // FQID as their repository id.
        String reposID = repos.getFQID().substring(9, 17);
        
        //  First, look for a PropertySet with the name AUTOMAP
        PropertySet set = null;
        boolean foundSet = false;
        // When no set matches, set is left holding the last set examined, so foundSet rather than
        // set decides whether one is created.
        for (int i=0; i<sets.size(); ++i) {
            set  = (PropertySet)sets.get(i);
            if (set.getName().equalsIgnoreCase("AUTOMAP")) {
                foundSet = true;
                break;
            }
        }
            //  If the propertyset is not found, create one
        if (!foundSet) {
            set = (PropertySet)Workspace.getMdFactory().createComplexMetadataObject(
            store, null, "AUTOMAP", "PropertySet", reposID, null);
            // add it to the transformation step here...
            step.getPropertySets().add(set);
        }

        //  Here we have the property set, either found or created
        AssociationList extensions = set.getExtensions();
        Extension extension = null;
        // Only the first extension is ever read or written; any further extensions are left
        // unchanged.
        if (extensions.size() == 0) {
            //  If an extension is not found then create one
            extension = (Extension)Workspace.getMdFactory().createComplexMetadataObject(
                        store, null, "AUTOMAP", "Extension", reposID, null);
            // add it to the property set here
            set.getExtensions().add(extension);
        }
        else{
            extension = (Extension)set.getExtensions().get(0);
        }

        //  Here we have the extension, either found or created
        if (!fState){
            extension.setValue("off");
        }else{
            extension.setValue("on");
        }
    }
}
