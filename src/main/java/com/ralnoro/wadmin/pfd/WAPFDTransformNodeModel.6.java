package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.transforms.control.LoopUtil;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Node model for transform nodes: disconnects and cleans up steps, locates and creates
 * work tables, and keeps track of work table nodes.
 */
public class WAPFDTransformNodeModel extends WAPFDNodeModel
{
	/** Localized string bundle */
    private static WAdminResource m_bundle       =
        new WAdminResource( WAPFDTransformNodeModel.class );

	/**
	 * Work table nodes that belong to this transform node; the list is returned directly, so
	 * callers can change it.
	 */
	private List m_lWorkTableNodes = new ArrayList();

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
			stepPrec = (StepPrecedence) thisStep.getSuccessorDependencies(false).elementAt(i);
			// Matches the precedence whose first predecessor has the same FQID as fromStep; only
			// the first predecessor is compared.
			if (((CMetadata)stepPrec.getPredecessors(false).elementAt(0)).getFQID().compareTo(fromStep.getFQID()) == 0)
			{
				//this is the Step Precedence object to delete:
				break;
			}
		}
		// Removes the precedence found by the loop above, before the data-step links are unhooked.
		removeSP(newStore, stepPrec);
		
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

}
