package com.ralnoro.wadmin.lineage;

import com.ralnoro.dmv.relationship.ox.RelationshipModelTracker;
import com.ralnoro.dmv.relationship.ox.RelationshipNode;
import com.ralnoro.dmv.relationship.ox.RelationshipType;
import com.ralnoro.dmv.relationship.ox.RelationshipWorkUnit;
import com.ralnoro.dmv.relationship.ox.Resource;
import com.ralnoro.dmv.relationship.ox.UserDefinedResourceAttributes;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.wadmin.visuals.properties.BrowseObjectUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This class provides helper methods to generate data lineage information.
 */
public class LineageHelpers {
	
	/**
	 * Adds metadata object and its description for a job.
	 * 
	 * @param wu Udm data lineage 
	 * @param browseSimpleJob the complete browse object of the job
	 * 
	 * @return created resource for the job metadata object
	 */
	protected static Resource addJobToWorkUnit(RelationshipWorkUnit wu, BrowseMetadataInterface browseSimpleJob) {
		String id = getIDForObject(browseSimpleJob);
		String objectType = getObjectType(browseSimpleJob);
		// getResource is called for the same id in several helpers and returns the one resource
		// for that id, so each helper can relabel or link it without keeping a reference.
		Resource resJob = wu.getResource(id, objectType); 
		resJob.setLabel(browseSimpleJob.getName());
		
		//desc
		addDescToResource(wu, browseSimpleJob, resJob);
				
		// The result is discarded; the call is made so the job has a tracker even when nothing is
		// linked to it yet.
		wu.getRelationshipModelTrackerForResource(resJob);
		return resJob;
	}

	
	/**
	 * Adds a transformation step to the data lineage
	 * 
	 * @param wu Udm data lineage 
	 * @param transStep Complete browse object of the step
	 * @return resource of the transformation step in the data lineage
	 */
	protected static Resource addTransformationStepToWorkUnit(RelationshipWorkUnit wu, BrowseMetadataInterface transStep) {
		String stepId = getIDForObject(transStep);
		String objectType = getObjectType(transStep);
		Resource resStep = wu.getResource(stepId, objectType);
		resStep.setLabel(transStep.getName());
		
		//desc
		addDescToResource(wu, transStep, resStep);
		
		//create the tracker for current node
		wu.getRelationshipModelTrackerForResource(resStep);
		return resStep;
	}
	
	/**
	 * Adds a transformation step as included in a job
	 * 
	 * @param wu Udm data lineage 
	 * @param job resource of the job
	 * @param step resource of the transformation step
	 * @return RelationshipNode of the transformation step in the job
	 */
	protected static RelationshipNode addTransformationStepToJob(RelationshipWorkUnit wu, Resource job, Resource step) {
		RelationshipModelTracker trackerJob = wu.getRelationshipModelTrackerForResource(job);
		RelationshipNode resNodeJobTS = wu.getRelationshipNode(trackerJob,step,RelationshipType.I);
		return resNodeJobTS;
	}
	
	
	
	/**
	 * Adds a target table for the transformation step
	 * 
	 * @param wu Udm data lineage 
	 * @param table target table to be added to the graph
	 * @param transStep transformation step for which the target table is added.
	 * @param job job to which a work table is added
	 * 
	 * @return RelationshipNode of the table as target in the data lineage
	 */
	protected static RelationshipNode addTargetTableToStep(RelationshipWorkUnit wu, BrowseMetadataInterface table, Resource transStep, Resource job) {
		String tableId = getIDForObject(table);
		String tableType = getObjectType(table);
		Resource resTable = wu.getResource(tableId, tableType);
		// External files carry no SAS table name, so they are labelled with their metadata name.
		if (tableType.equalsIgnoreCase("ExternalFile"))
			resTable.setLabel(table.getName());
		else
			resTable.setLabel((String)table.get("SASTableName"));
		
		addResourceDescForTable(wu, table, resTable);
		
		addDescToResource(wu, table, resTable);
		
		

		RelationshipModelTracker trackerResTable = wu.getRelationshipModelTrackerForResource(resTable);
		// The table's tracker owns the D link, so the target table depends on the step. For source
		// tables the direction is reversed.
		RelationshipNode resNodeTSTable = wu.getRelationshipNode(trackerResTable,transStep,RelationshipType.D);
		
		// if work table found - add lineage to job
		if (tableType.equalsIgnoreCase("WorkTable")) {
			RelationshipModelTracker trackerJob = wu.getRelationshipModelTrackerForResource(job);
			wu.getRelationshipNode(trackerJob,resTable,RelationshipType.I);
		}
		
		return resNodeTSTable;
	}
	
	/**
	 * Adds an object that depends on the step; the object's tracker owns the D link to the step.
	 */
	protected static RelationshipNode addDependentObjectToStep(RelationshipWorkUnit wu, BrowseMetadataInterface object, Resource transStep) {
		String objectId = getIDForObject(object);
		String objectType = getObjectType(object);
		Resource resObject = wu.getResource(objectId, objectType);
		resObject.setLabel((String)object.get("Name"));
		
		addDescToResource(wu, object, resObject);

		RelationshipModelTracker trackerResObject = wu.getRelationshipModelTrackerForResource(resObject);
		RelationshipNode resNodeTSObject = wu.getRelationshipNode(trackerResObject,transStep,RelationshipType.D);
		return resNodeTSObject;
	}

	
	/**
	 * Reverse of addDependentObjectToStep: the step depends on the object, so the step's tracker
	 * owns the link.
	 */
	protected static RelationshipNode addStepAsDependentObject(RelationshipWorkUnit wu, BrowseMetadataInterface object, Resource transStep) {
		String objectId = getIDForObject(object);
		String objectType = getObjectType(object);
		Resource resObject = wu.getResource(objectId, objectType);
		resObject.setLabel((String)object.get("Name"));
		addDescToResource(wu, object, resObject);
		RelationshipModelTracker trackerTransStep = wu.getRelationshipModelTrackerForResource(transStep);
		RelationshipNode resNodeTSObject = wu.getRelationshipNode(trackerTransStep,resObject,RelationshipType.D);
		return resNodeTSObject;
	}
	
	/**
	 * Adds a source table for the transformation step
	 * 
	 * @param wu Udm data lineage 
	 * @param table source table to be added to the graph
	 * @param transStep transformation step for which the source table is added.
	 * 
	 * @return RelationshipNode of the table as source in the data lineage
	 */
	protected static RelationshipNode addSourceTableToStep(RelationshipWorkUnit wu, BrowseMetadataInterface table, Resource transStep) {
		String tableId = getIDForObject(table);
		String tableType = getObjectType(table);
		Resource resTable = wu.getResource(tableId, tableType);
		
		if (tableType.equalsIgnoreCase("ExternalFile")) {
			resTable.setLabel(table.getName());
		} else {
			resTable.setLabel((String)table.get("SASTableName"));
		}
		
		addResourceDescForTable(wu, table, resTable);
		
		addDescToResource(wu, table, resTable);
		
		RelationshipModelTracker trackerTransStep = wu.getRelationshipModelTrackerForResource(transStep);
		// The step's tracker owns the link, so the step depends on its source table.
		RelationshipNode resNodeTSTable = wu.getRelationshipNode(trackerTransStep,resTable,RelationshipType.D);
		return resNodeTSTable;
	}
	
	/**
	 * Adds a business rule with its version for the transformation step
	 * 
	 * @param wu Udm data lineage 
	 * @param table business rule to be added to the graph
	 * @param transStep transformation step for which the business rule is added.
	 * @param sVersion version of the business rule
	 * 
	 * @return RelationshipNode of the business rule in the data lineage
	 */
	protected static RelationshipNode addBusinessRuleToStep(RelationshipWorkUnit wu, BrowseMetadataInterface table, Resource transStep, String sVersion) {
		String tableId = getIDForObject(table);
		String objectType = getObjectType(table);
		Resource resTable = wu.getResource(tableId, objectType);
		resTable.setLabel(table.getName());
		
		addResourceDescForTable(wu, table, resTable);
		
		addDescToResource(wu, table, resTable);
		
		// The version is added after the description, so both attributes end up on the same rule
		// resource.
		addBusinessRuleVersion(wu, resTable, sVersion);
		
		RelationshipModelTracker trackerTransStep = wu.getRelationshipModelTrackerForResource(transStep);
		RelationshipNode resNodeTSTable = wu.getRelationshipNode(trackerTransStep,resTable,RelationshipType.D);
		return resNodeTSTable;
	}
	
	/**
	 * Adds a mining model for the transformation step
	 * 
	 * @param wu Udm data lineage 
	 * @param table mining model to be added to the graph
	 * @param transStep transformation step for which the mining model is added.
	 * 
	 * @return RelationshipNode of the mining model in the data lineage
	 */
	protected static RelationshipNode addMiningModelToStep(RelationshipWorkUnit wu, BrowseMetadataInterface table, Resource transStep) {
		String tableId = getIDForObject(table);
		String objectType = getObjectType(table);
		Resource resTable = wu.getResource(tableId, objectType);
		resTable.setLabel(table.getName());
		
		addDescToResource(wu, table, resTable);
		
		RelationshipModelTracker trackerTransStep = wu.getRelationshipModelTrackerForResource(transStep);
		RelationshipNode resNodeTSTable = wu.getRelationshipNode(trackerTransStep,resTable,RelationshipType.D);
		return resNodeTSTable;
	}
	
	/**
	 * Adds metadata object and its description for a job flow job.
	 * 
	 * @param wu Udm data lineage 
	 * @param jfjob the complete browse object 
	 * 
	 * @return created resource for the job metadata object
	 */
	protected static Resource addJFJobToWorkUnit(RelationshipWorkUnit wu, BrowseMetadataInterface jfjob) {
		String jfjobId = getIDForObject(jfjob);
		String objectType = getObjectType(jfjob);
		Resource resjfjob = wu.getResource(jfjobId, objectType); 
		resjfjob.setLabel(jfjob.getName());
		
		//desc
		addDescToResource(wu, jfjob, resjfjob);
				
		wu.getRelationshipModelTrackerForResource(resjfjob);
		return resjfjob;
	}
	
	/**
	 * The job flow job's tracker owns the D link, so the job flow job depends on the job.
	 */
	protected static RelationshipNode addJFJobAsDependentOnJob(RelationshipWorkUnit wu, Resource job, Resource jfjob) {
		RelationshipModelTracker trackerJob = wu.getRelationshipModelTrackerForResource(jfjob);
		RelationshipNode resNodeJobJFJob = wu.getRelationshipNode(trackerJob,job,RelationshipType.D);
		return resNodeJobJFJob;
	}
	
	/**
	 * Navigates over a list of table packages and finds a library.
	 * 
	 * @param tablePackages list of table packages as libraries or data schemas
	 * 
	 * @return The library for the tables. <code>null</code> if not found.
	 * @throws RemoteException If a Java/CORBA system exception occurs. More
	 *             information about the error can be retrieved with
	 *             <code>java.rmi.RemoteException.detail</code>. The detail can
	 *             also be viewed by printing the error message of the exception
	 *             with <code>e.getMessage()</code> or
	 *             <code>e.getLocalizedMessage()</code>
	 */
	public static BrowseMetadataInterface findLibraryForTable(List tablePackages) throws MdException, RemoteException{
		
		BrowseMetadataInterface lib = null;
		
		if ( tablePackages != null ){
			
			for (int i=0; i<tablePackages.size(); i++){
				
				BrowseMetadataInterface tablePackage = (BrowseMetadataInterface) tablePackages.get(i);
				if ("SASLibrary".equals(tablePackage.getNativeType())){
					lib = tablePackage;
					break;
				} else if ("DatabaseSchema".equals(tablePackage.getNativeType())){
					// retrieve the library from the DB schema
					List dbLibList = (List) tablePackage.get("UsedByPackages");
					lib = LineageHelpers.findLibraryForTable(dbLibList);	
					if (lib != null)
						break;
				}
			}
		}
		
		return lib;
	}
	
	/**
	 * Generates the Libref value from the library.
	 * 
	 * @param library
	 * @return Libref of the library
	 */
	public static String generateLibRef(BrowseMetadataInterface library){
		StringBuffer libref = new StringBuffer();
		libref.append( library.get("Libref"));
		
		BrowseMetadataInterface schema = getSchemaForLibrary(library);
		if (schema != null){
			libref.append('.');
			libref.append(schema.get("SchemaName"));
		}
		
		return libref.toString();
	}
	
	/**
	 * Tries to get SAS schema object for the library.
	 * 
	 * @param library for which the schema should be determined
	 * @return <code>null</code> if there is no schema for the passed library otherwise the BrowseMetaDataInterface of the schema.
	 */
	public static BrowseMetadataInterface getSchemaForLibrary(BrowseMetadataInterface library) {
		// attempt to get a schema from the library
		if (library == null) 
			return null;
		List schemaList = (List) library.get("UsingPackages");
		if (schemaList != null && schemaList.size() > 0){
			BrowseMetadataInterface schema = (BrowseMetadataInterface) schemaList.get(0);
			if ("DatabaseSchema".equals(schema.getNativeType())){
				return schema;
			}
		}
		return null;
	}
	
	/**
	 * Attempts to determine the data path for the table
	 * 
	 * @param wu
	 * @param table
	 * @param resTable
	 */
	protected static void addResourceDescForTable(RelationshipWorkUnit wu, BrowseMetadataInterface table, Resource resTable) {
		// Only physical and work tables get a data path. Metadata and remote errors are logged and
		// swallowed, so the lineage is still built without the path.
		if (table.getNativeType().equals("PhysicalTable") || table.getNativeType().equals("WorkTable")) 
		{
			try {
				// obtain the package (library or dataschema) object
				BrowseMetadataInterface library = BrowseObjectUtil.findLibraryForTable((List) table.get("TablePackage"));

				if (library != null) {
					String libRef = BrowseObjectUtil.generateLibRef(library);
					wu.addResourceAttribute(resTable,UserDefinedResourceAttributes.RESOURCE_ATTRIBUTE_NAME_DATA_PATH,libRef);
				}
			} catch (MdException ex) {
				Workspace.getDefaultLogger().error("", ex);
			} catch (RemoteException ex) {
				Workspace.getDefaultLogger().error("", ex);
			}
		}
	}
	
	protected static void addDescToResource(RelationshipWorkUnit wu, BrowseMetadataInterface browseObject, Resource res) {
		String desc = browseObject.getDescription();
		// An empty description adds no attribute. The description must not be null, since length()
		// is called on it directly.
		if (desc.length() != 0) {
			wu.addResourceAttribute(res,UserDefinedResourceAttributes.RESOURCE_ATTRIBUTE_NAME_DESC, desc);
		}
	}
	
	protected static void addBusinessRuleVersion( RelationshipWorkUnit wu, Resource businessRule, String sVersion) {
		// The attribute is skipped for an empty version; a null version is not accepted.
		if (sVersion.length() != 0) {
			wu.addResourceAttribute(businessRule,UserDefinedResourceAttributes.RESOURCE_ATTRIBUTE_NAME_VERSION, sVersion);
		}
	}
	
	protected static String getPublicType(BrowseMetadataInterface browseObject) {
		String sPublicType = (String)browseObject.get("PublicType");
		if (sPublicType == null)
			sPublicType = "";
		return sPublicType;
	}
	
	protected static String getIDForObject(BrowseMetadataInterface browseObject) {
		// Resource ids join the metadata "Id" and the native type with a slash, e.g. id "A5X" of
		// type "PhysicalTable" gives "A5X/PhysicalTable"; every helper that looks up a resource
		// must build its id this way, or the same object would appear as two nodes.
		return (String)browseObject.get("Id")+"/" + browseObject.getNativeType();
	}
	
	/**
	 * Feature ids hang off the parent's "Id/NativeType" key, then "?" plus the feature description
	 * with every space removed, then "=" plus the display name, or the feature's own name when the
	 * display name is empty. E.g. "A5X/Job?UserWritten=Code1". The display name must not be null.
	 */
	protected static String getIDForFeatureObject(BrowseMetadataInterface parentObject, BrowseMetadataInterface browseObject, String sDisplayName) {
		StringBuffer sb = new StringBuffer();
		sb.append((String)parentObject.get("Id"));
		sb.append("/");
		sb.append(parentObject.getNativeType());
		String desc = browseObject.getDescription();
		
		desc = desc.replaceAll(" ", "");
		
		sb.append("?").append(desc);
		
		if (sDisplayName.length() > 0){
			sb.append("=").append(sDisplayName);
		}
		else{
			sb.append("=").append(browseObject.getName());
		}
		return sb.toString();
	}
	
	protected static String getObjectType(BrowseMetadataInterface browseObject) {
		String sPublicType = getPublicType(browseObject);
		// The public type wins over the native type; the native type is used only when
		// "PublicType" is absent or empty.
		return (sPublicType.length() == 0 ? browseObject.getNativeType() : sPublicType);
	}
	
	/**
	 * The display name is not used in the type; the type is the parent's public or native type, a
	 * dot, then the space-free feature description, e.g. "Job.UserWritten".
	 */
	protected static String getFeatureObjectType(BrowseMetadataInterface browseObject, BrowseMetadataInterface parentObject, String sDisplayName) {
		StringBuffer sb = new StringBuffer();
		String sPublicType = getPublicType(parentObject);
		sb.append((sPublicType.length() == 0 ? parentObject.getNativeType() : sPublicType));
		sb.append(".").append(browseObject.getDescription().replaceAll(" ", ""));
		return sb.toString();
	}
	
	/**
	 * Columns are linked as included in the table. The table resource is looked up but not
	 * relabelled here, so its label comes from whichever helper added the table first.
	 */
	protected static void addColumsFromTable(RelationshipWorkUnit wu, BrowseMetadataInterface table, Resource transStep) {
		String tableId = getIDForObject(table);
		String objectType = getObjectType(table);
		Resource resTable = wu.getResource(tableId, objectType);
		RelationshipModelTracker trackerResTable = wu.getRelationshipModelTrackerForResource(resTable);
		
		// add columns to the table
		List lColumns = (List)table.get("Columns");
		if (lColumns != null && lColumns.size() > 0) {
			for (int m=0; m<lColumns.size(); m++) {
				BrowseMetadataInterface column = (BrowseMetadataInterface)lColumns.get(m);
				String columnId = getIDForObject(column);
				String objectTypeForColumn = getObjectType(column);
				Resource resColumn = wu.getResource(columnId, objectTypeForColumn);
				resColumn.setLabel((String)column.get("SASColumnName"));
	
				wu.getRelationshipNode(trackerResTable,resColumn,RelationshipType.I);			
			}
		}
	}
	
	protected static void addRelationshipToTargetColumn(RelationshipWorkUnit wu, BrowseMetadataInterface column, List alFSources) {
		String targetColId = getIDForObject(column);
		String targetColType = getObjectType(column);
		Resource resTargetColumn = wu.getResource(targetColId, targetColType);
		
		RelationshipModelTracker	trackerResTargetColumn = wu.getRelationshipModelTrackerForResource(resTargetColumn);
	
		
		// Each source column becomes a D link owned by the target column. A null source list
		// throws; an empty list adds no links.
		for (int s=0; s<alFSources.size(); s++) {
			
			BrowseMetadataInterface sourceColumn = (BrowseMetadataInterface)alFSources.get(s);
			String sourceColId = getIDForObject(sourceColumn);
			String sourceColType = getObjectType(sourceColumn);
			Resource resSourceColumn = wu.getResource(sourceColId, sourceColType);
	
			wu.getRelationshipNode(trackerResTargetColumn,resSourceColumn,RelationshipType.D);				
		}		
	}
	
	protected static void addDependentObject(RelationshipWorkUnit wu, BrowseMetadataInterface object, BrowseMetadataInterface depObject) {
		String objectId = getIDForObject(object);
		String objectType = getObjectType(object);
		Resource resObject = wu.getResource(objectId, objectType); 
	
		String depId = getIDForObject(depObject);
		String depType = getObjectType(depObject);
		Resource resDep = wu.getResource(depId, depType); 
		resDep.setLabel(depObject.getName());
		RelationshipModelTracker trackerResDep = wu.getRelationshipModelTrackerForResource(resDep);
		// The dependent object's tracker owns the link, so depObject depends on object.
		wu.getRelationshipNode(trackerResDep,resObject,RelationshipType.D);
	}
	
	protected static void addFeatureAsIncludedObject(RelationshipWorkUnit wu, BrowseMetadataInterface object, BrowseMetadataInterface depObject, String sDisplayName) {
		String objectId = getIDForObject(object);
		String objectType = getObjectType(object);
		Resource resObject = wu.getResource(objectId, objectType); 
		
		// The label is set only when it is empty, so a label set earlier, such as a SAS table
		// name, is kept.
		if (resObject.getLabel().length() == 0)
			resObject.setLabel(object.getName());
	
		String depId = getIDForFeatureObject(object, depObject, sDisplayName);
		String depType = getFeatureObjectType(depObject, object, sDisplayName);
		Resource resDep = wu.getResource(depId, depType); 
		resDep.setLabel(depObject.getName());
		
		// The owning object includes its feature; the feature's id is built under the owning
		// object.
		RelationshipModelTracker trackerResDep = wu.getRelationshipModelTrackerForResource(resObject);
		wu.getRelationshipNode(trackerResDep,resDep,RelationshipType.I);
	}
	
	protected static void addFeatureAsDependentObject(RelationshipWorkUnit wu, BrowseMetadataInterface object, BrowseMetadataInterface depObject, String sDisplayName, BrowseMetadataInterface realParent) {
		String objectId = getIDForObject(object);
		String objectType = getObjectType(object);
		Resource resObject = wu.getResource(objectId, objectType); 
		
		if (resObject.getLabel().length() == 0)
			resObject.setLabel(object.getName());
	
		// The feature's id is built under realParent, not under object, so it matches the feature
		// node created when realParent was added.
		String depId = getIDForFeatureObject(realParent, depObject, sDisplayName);
		String depType = getFeatureObjectType(depObject, realParent, sDisplayName);
		Resource resDep = wu.getResource(depId, depType); 
		resDep.setLabel(depObject.getName());
		
		RelationshipModelTracker trackerResDep = wu.getRelationshipModelTrackerForResource(resDep);
		wu.getRelationshipNode(trackerResDep,resObject,RelationshipType.D);
	}
	
	protected static void addFeatureAsDependentObjectOfFeature(RelationshipWorkUnit wu, BrowseMetadataInterface object, 
			BrowseMetadataInterface realobject, BrowseMetadataInterface depObject, BrowseMetadataInterface depRealObject, 
			String sDisplayName, String sDisplayName2) {
		// Both ends are feature nodes, each keyed under its own real parent and display name, so
		// they match the nodes created by the other feature helpers.
		String objectId = getIDForFeatureObject(realobject, object, sDisplayName);
		String objectType = getFeatureObjectType(object, realobject, sDisplayName);
		Resource resObject = wu.getResource(objectId, objectType); 
		
		if (resObject.getLabel().length() == 0)
			resObject.setLabel(object.getName());
	
		String depId = getIDForFeatureObject(depRealObject, depObject, sDisplayName2);
		String depType = getFeatureObjectType(depObject, depRealObject, sDisplayName2);
		Resource resDep = wu.getResource(depId, depType); 
		resDep.setLabel(depObject.getName());
		
		RelationshipModelTracker trackerResDep = wu.getRelationshipModelTrackerForResource(resDep);
		wu.getRelationshipNode(trackerResDep,resObject,RelationshipType.D);
	}	
}
