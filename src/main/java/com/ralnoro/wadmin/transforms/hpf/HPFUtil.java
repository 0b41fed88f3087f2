package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.TableLoaderOptions;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.PFDUtil;
import com.ralnoro.wadmin.pfd.WAPFDNodeModel;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * HPFUtil is a utility class used to host a variety of static methods
 * related to support of HPF in PFD.
 *
 * This class is also the central place to host universal HPF related
 * constants.
 * 
 */
public class HPFUtil {

    private static WAdminResource bundle = WAdminResource.getBundle(HPFUtil.class);

    public static final String OUT = "OUT";
    public static final String OUTEST = "OUTEST";
    public static final String OUTFOR = "OUTFOR";
    public static final String OUTSEASON = "OUTSEASON";
    public static final String OUTSTAT = "OUTSTAT";
    public static final String OUTSUM = "OUTSUM";
    public static final String OUTTREND = "OUTTREND";

    /**
     * The roles are listed in the same order as the constants above. The string values are
     * compared literally throughout this class.
     */
    public static final String[] saROLES =  {
					     OUT,
					     OUTEST,
					     OUTFOR,
					     OUTSEASON,
					     OUTSTAT,
					     OUTSUM,
					     OUTTREND
    };

    /**
     * Static Constants defined for option default values
     *
     * eg. LEAD=12
     *     BACK=0
     *     ACCUMULATE=NONE
     *     SETMISSING=missing
     *     ZEROMISS=none
     *     ALPHA=0.05
     *     USE=PREDICT
     *     MODEL=BEST
     *     SELECT=RMSE
     *     HOLDOUT=0
     *     HOLDOUTPCT=100
     *     INTERMITTENT=1.25
     *     TRANSFORM=none
     *     REPLACEMISSING=no
     *     MEDIAN=no
     *     SORTNAMES=no
     *     SEASONALITY=""
     *     NOTSORTED=no
     *     PRINTDETAILS=no
     *     USEOUTPUTWINDOW=no
     */
    public static final int     LEAD_DEFAULT=12;
    public static final int     BACK_DEFAULT=0;
    public static final String  ACCUMULATE_DEFAULT="NONE";
    public static final String  SETMISSING_DEFAULT="MISSING";
    public static final String  ZEROMISS_DEFAULT="NONE";
    public static final double  ALPHA_DEFAULT=0.05;
    public static final String  USE_DEFAULT="PREDICT";
    public static final String  MODEL_DEFAULT="BEST";
    public static final String  SELECT_DEFAULT="RMSE";
    public static final int     HOLDOUT_DEFAULT=0;
    public static final double  HOLDOUTPCT_DEFAULT=100;
    public static final double  INTERMITTENT_DEFAULT=1.25;
    public static final String  TRANSFORM_DEFAULT="NONE";
    public static final boolean REPLACEMISSING_DEFAULT=false;
    public static final boolean MEDIAN_DEFAULT=false;
    public static final boolean SORTNAMES_DEFAULT=false;
    public static final String  SEASONALITY_DEFAULT="";
    public static final boolean NOTSORTED_DEFAULT=false;
    public static final boolean PRINTDETAILS_DEFAULT=false;
    public static final boolean USEOUTPUTWINDOW_DEFAULT=false;
    public static final String  START_DEFAULT="";
    public static final String  END_DEFAULT="";
    /**
     * Unlike the other defaults, this one is localised and is read from the bundle when the class
     * loads.
     */
    public static final String  IDCOLUMN_DEFAULT= bundle.getString("HPF.None.txt"); //$NON-NLS-1$

    /**
     * Looks at a TransformationStep to see if there is a document
     * in the step that has a textRole="HPFOUTPUT".
     *
     * Returns the first document found, or returns null if none found.
     *
     * @param tStep The tranformation step to look for an HPF Report
     * @return The document with a textRole of HPFOUTPUT, or null if
     *         one could not be found.
     */
    public static Document getHPFDocument(TransformationStep tStep) throws MdException, RemoteException {

	if (tStep == null)
	    return null;

	List docs;
	// A state of 0 on the uncached list is taken to mean it has not been loaded, so it is fetched
	// with true; otherwise the cached list is used.
	if (tStep.getDocuments(false).getState() == 0)
	    docs = tStep.getDocuments(true);
	else
	    docs = tStep.getDocuments(false);
	
	Document cDoc = null;
	if (tStep != null) {
	    for (int i=0;i<docs.size();i++) {
		// getTextRole is compared on the left side, so a document with a null text role would
		// throw here.
		if (((Document)docs.get(i)).getTextRole().equals("HPFOUTPUT")) { //$NON-NLS-1$
		    return (Document)docs.get(i);
		}
	    }
	}
	return cDoc;
    }


    /** 
     * Creates a new HPF output Document on the step, unless one
     * already exists, and drops it onto the PFD.
     *
     * @param tStep TransformationStep which will have the document added to it
     * @throws MdException
     * @throws RemoteException
     */
    public static void createHPFDocument(TransformationStep tStep) throws MdException, RemoteException {
	// At most one HPFOUTPUT document is created per step. Calling this again has no effect while
	// one exists.
	if (getHPFDocument(tStep)==null) {
	    Document cDocument = (Document)Workspace.getMdFactory().createComplexMetadataObject(
		(MdObjectStore)tStep.getObjectStore(),
		WsMetadataNameUtil.getUniqueNameForType("Document",bundle.getString("HPF.DefaultReportName.txt")), //$NON-NLS-1$ //$NON-NLS-2$
		"Document",tStep.getRepositoryID()); //$NON-NLS-1$
	    cDocument.setTextRole("HPFOUTPUT"); //$NON-NLS-1$
	    cDocument.setTextType("HTML"); //$NON-NLS-1$
	    // The URI is the unique document name with spaces removed, plus ".html". For example,
	    // "Forecast Report 2" becomes "ForecastReport2.html".
	    cDocument.setURI(cDocument.getName().replaceAll(" ","")+".html"); //$NON-NLS-1$ //$NON-NLS-2$
	    cDocument.setURIType("File"); //$NON-NLS-1$
	    tStep.getDocuments().add(cDocument);
	    //Signal a controlled refresh to the document
	    PFDUtil.dropTargetObject(tStep,cDocument,true);
	}
    }

    /**
     * If the specified transformation step has an HPF Output document
     * (defined as having its textRole set to HPFOUTPUT) then it will
     * remove this document from the PFD and the project itself.
     *
     * @param tStep The TransformationStep to search for an HPF Output document
     * @throws MdException
     * @throws RemoteException
     */
    public static void deleteHPFDocument(TransformationStep tStep) throws MdException, RemoteException {
	if (tStep != null) {
	    Document cDoc = getHPFDocument(tStep);
	    if (cDoc != null) {
		// Search the main panel for the hosting panel if it is the
		// same parent
		ArrayList cDocList = new ArrayList();
		cDocList.add(cDoc);
		PFDPanel mainPanel = getPFDPanel(tStep);
		// When the job's editor view is not open, the document is neither deleted nor detached.
		if (mainPanel != null) mainPanel.pfdDeleteObjects(cDocList,false);
	    }
	}
    }


    public static String getNameSuffix(String metadataType, String preferredName) {
	Random rand = new Random();
	int MAX_ATTEMPTS = 10;
	int MAX_SUFFIX = 99999;
	int attempts = 0;
	String strSuffix = ""; //$NON-NLS-1$
	StringBuffer newName;
	do {
	    newName = new StringBuffer();
	    attempts++;

	    //Don't allow zero's in the name
	    int suffix = rand.nextInt(MAX_SUFFIX)+1;
	    
	    //Do not append an underscore to base the suffix. Name uniqueness
	    //check relies on it.
	    newName.append(preferredName);
	    newName.append(" "); //$NON-NLS-1$
	    newName.append(suffix);
	    strSuffix = Integer.toString(suffix);
	}
	// After ten clashing attempts the last suffix is returned anyway, so the name may not be
	// unique. Only the space-separated form "name 123" is checked, although callers also build
	// "ROLE_123" from the suffix.
	while ( (!WsMetadataNameUtil.isNameUnique(metadataType,newName.toString()))
		&& (attempts < MAX_ATTEMPTS) );

	return strSuffix;
    }

    
    /**
     * Creates or updates the physical and work target tables for
     * the given HPF role
     * 
     * 
     * @param cMap
     * @param role
     * @throws MdException
     * @throws RemoteException
     */
    public static void updateHPFTargetTable(ClassifierMap cMap,String role) throws MdException, RemoteException {

	PhysicalTable cPhysicalTable = null;
	boolean dropTable = false;
	// The physical table is reused only when the output is already active. Otherwise a new table
	// and role are created, even if an inactive work table exists.
	if (isOutputActive(cMap,role)) {
	    cPhysicalTable = getHPFPhysicalTable(cMap,role);
	}
	
	if (cPhysicalTable==null) {
	    String tableDesc = getTableDescription(role);	    
	    // The random suffix is shared by the table's label ("desc 123") and its SAS name
	    // ("ROLE_123"). Uniqueness is checked only on the label under the PhysicalTable type.
	    String tableSuffix = HPFUtil.getNameSuffix("PhysicalTable",tableDesc); //$NON-NLS-1$
	    String tableName = role+"_"+tableSuffix; //$NON-NLS-1$
	    cPhysicalTable = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(
		(MdObjectStore)cMap.getObjectStore(),
		tableDesc+" "+tableSuffix,"PhysicalTable",cMap.getRepositoryID()); //$NON-NLS-1$ //$NON-NLS-2$
			
	    Role cPTRole = (Role)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)cMap.getObjectStore(),
										     role,"Role",cMap.getRepositoryID()); //$NON-NLS-1$
	    cPTRole.setObjectRole(role);	    	
	    cPhysicalTable.getRoles().add(cPTRole);

	    cPhysicalTable.setSASTableName(tableName);
	    cPhysicalTable.setTableName(tableName);
	    cPhysicalTable.setMemberType("DATA"); //$NON-NLS-1$	    

	    //Copy the library as specified from the last step
	    DataTable lastTable = getLastTable(cMap);
	    if (lastTable!=null) {
		cPhysicalTable.setTablePackage(lastTable.getTablePackage());
		DBMSNamesPropertyHandler.createDBMSNamesPropertySet(cPhysicalTable,DBMSNamesPropertyHandler.getCasePropertyValue(lastTable),DBMSNamesPropertyHandler.getSpecCharPropertyValue(lastTable));
	    }
	    // Apply transformation to create PhysicalTable as
	    // necessary. do a drop AFTER working on the data loading
	    dropTable = true;
	}

	// Find the work table by role, create if necessary	
	PhysicalTable wTable = getHPFWorkTable(cMap,role);
	if (wTable==null) {
	    String tableDesc = getTableDescription(role);
	    String tableSuffix = HPFUtil.getNameSuffix("WorkTable",tableDesc); //$NON-NLS-1$
	    String tableName = role+"_"+tableSuffix; //$NON-NLS-1$
	    wTable = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(
		(MdObjectStore)cMap.getObjectStore(),
		tableDesc+" "+tableSuffix,"WorkTable",cMap.getRepositoryID()); //$NON-NLS-1$ //$NON-NLS-2$
			
	    Role cPTRole = (Role)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)cMap.getObjectStore(),
										     role,"Role",cMap.getRepositoryID()); //$NON-NLS-1$
	    cPTRole.setObjectRole(role);	    	
	    wTable.getRoles().add(cPTRole);
	    
	    wTable.setSASTableName(tableName);
	    wTable.setTableName(tableName);
	    wTable.setMemberType("DATA"); //$NON-NLS-1$
	    cMap.getClassifierTargets().add(wTable);
	}

	// This will add the columns that we are expecting reader of
	// our temp dataset to see. Don't fire PFD updates yet
	// Update the workflow with the new table
	updateTargetTableColumns((Select)cMap,cPhysicalTable,role,null,null);

	//Signal the pfd that the physical table has been
	//dropped
	if (dropTable) 
		PFDUtil.dropTargetObject((TransformationStep)cMap.getSteps().get(0),cPhysicalTable,true,wTable);

	
	//Add the columns to the temp and create the dcm necessary to
	//move from one to the other.
	ClassifierMap cLoader = (ClassifierMap)cPhysicalTable.getTargetClassifierMaps().get(0);
	TransformationStep tLoader = (TransformationStep)cLoader.getSteps(false).get(0);
	// Truncate is switched off only for a newly dropped table, so a user's loader options on an
	// existing table are not reset.
	if (dropTable) {
	    TableLoaderOptions tLoaderOptions = new TableLoaderOptions(tLoader);
	    tLoaderOptions.setTruncate(false);		
	}
	// Finally, Updates should follow through to feed the columns
	// into the final physical table		    
	updateTargetTableColumns((Select)cMap,wTable,role,cPhysicalTable,cLoader);
	
	//Flush updated to parent store forcing a control refresh
	((MdObjectStore)cMap.getObjectStore()).flushUpdatesToParentStore();
    }

    
    public static void deleteHPFTargetTable(ClassifierMap cMap, String role) throws MdException, RemoteException {
	if (cMap!=null) {
	    PhysicalTable pTable = getHPFPhysicalTable(cMap,role);

	    // The step is taken as the map's first step. An empty step list throws rather than
	    // reaching the null check.
	    TransformationStep oTS = (TransformationStep)cMap.getSteps(false).get(0);
	    if (oTS!=null) {
		PFDPanel parentPanel=null;
		parentPanel = getPFDPanel(oTS);
		// Everything, including work-table cleanup, is skipped when the job's PFD editor is not
		// open.
		if (parentPanel!=null) {
		    if (pTable!=null) {
			ArrayList tableList = new ArrayList();
			tableList.add(pTable);
			parentPanel.pfdDeleteObjects(tableList,false);
			PFDUtil.getTransformationActivityForTransformationStep(oTS).getTransformationTargets(false).remove(pTable);
		    }
		    //Get the worktable and delete the featuremaps
		    PhysicalTable wTable = getHPFWorkTable(cMap,role);
		    if (wTable!=null) {
			// A real WorkTable has its loader node deleted from the PFD and its columns removed
			// from the store. A table that is already a PhysicalTable is only detached from the
			// map's targets.
			if (wTable.getCMetadataType().equals("WorkTable")) { //$NON-NLS-1$
			    List deleteObjects = new ArrayList();
			    if (!wTable.getSourceClassifierMaps().isEmpty()) {
				// Get the node model for that step and remove the parent node
				ClassifierMap loaderMap = (ClassifierMap)wTable.getSourceClassifierMaps().get(0);
				TransformationStep loaderStep = (TransformationStep)loaderMap.getSteps(false).get(0);
				WAPFDNodeModel loaderNodeModel = parentPanel.getNodeModel(loaderStep.getFQID());
				// This expects the loader step to have a node on the panel. A missing node model
				// would throw.
				parentPanel.pfdDeleteObject(((PFDPrimitive)loaderNodeModel.getViewNode()),false);
			    }
			    deleteObjects.addAll(wTable.getColumns());
			    ((MdObjectStore)cMap.getObjectStore()).removeObjectsFromStore(deleteObjects);
			    ((MdObjectStore)cMap.getObjectStore()).flushUpdatesToParentStore();
			} else {
			    // Just delete the PhysicalTable from the step
			    cMap.getClassifierTargets().remove(wTable);
			}
			//Now delete all of the featuremaps between the two objects.
			WAPFDNodeModel.removeFMs(cMap,wTable);
		    }			
		}
	    }	    
	}
    }

    
    /**
     * Gets a FeatureMap on a ClassifierMap according to the 
     * specific role provided.
     * 
     * @param cMap The ClassifierMap to search
     * @param role The role to look for (See HPFUtil static values)
     * @return The FeatureMap pre-existing on the ClassifierMap as spec'd by role
     * @throws MdException
     * @throws RemoteException
     */
    public static FeatureMap getFeatureMap(ClassifierMap cMap, String role) throws MdException, RemoteException {
	// Feature maps are matched by name and not by transform role, so a map named like a role, such
	// as "OUT", is found whatever its type.
	for (int i=0;i<cMap.getFeatureMaps(false).size();i++) {
	    FeatureMap fm = (FeatureMap)cMap.getFeatureMaps(false).get(i);
	    if (fm.getName().equals(role)) {
		return fm;
	    }
	}
	return null;
    }


    /**
     * Modifies a FeatureMap on a ClassifierMap according to the 
     * specific role provided with the supplied columns. FeatureMap
     * is C/R -- if FeatureMap is not present, one is created.
     * 
     * @param cMap The ClassifierMap to search
     * @param role The role to look for (See HPFUtil static values)
     * @param sourceColList The source columns to add to the FeatureMap 
     * @param targetColList The target columns to add to the FeatureMap 
     * @throws MdException
     * @throws RemoteException
     */
    public static void updateDerivedFeatureMaps(ClassifierMap cMap,String role, List sourceColList, List targetColList) throws MdException, RemoteException {
	if (cMap != null) {
	    FeatureMap fmap = getFeatureMap(cMap,role);
	    if (fmap==null) {
		fmap = (FeatureMap)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)cMap.getObjectStore(),
										 role,"FeatureMap",cMap.getRepositoryID()); //$NON-NLS-1$
		fmap.setAssociatedClassifierMap(cMap);
		fmap.setTransformRole("DERIVED"); //$NON-NLS-1$
	    }
	    //Remove any existing featuresources && targets
	    fmap.getFeatureSources().removeAllElements();
	    fmap.getFeatureSources().addAll(sourceColList);
	    fmap.getFeatureTargets().removeAllElements();
	    fmap.getFeatureTargets().addAll(targetColList);
	    
	}
    }

    
    /**
     * Modifies a FeatureMap on a ClassifierMap for the specific
     * role OUT. This will maintain a one-to-one map by name
     * between the sourceColumnList and the targetColumnList.
     * NOTE: FeatureMap is C/R -- if FeatureMap is not present,
     * one is created.
     * 
     * @param cMap The ClassifierMap on which to modify the FeatureMap
     * @param sourceColumnList The sources for the one-to-one map
     * @param targetColumnList The targets for the one-to-one map
     * @throws MdException
     * @throws RemoteException
     */
    public static void updateOneToOneFeatureMaps(ClassifierMap cMap,List sourceColumnList, List targetColumnList) throws MdException, RemoteException {
	if (cMap != null) {
	    for (int k = 0 ; k < targetColumnList.size(); k++) {
		Column col = (Column)targetColumnList.get(k);
		// Only target columns with no incoming feature map get one, so existing mappings are never
		// replaced. The source is matched by SAS name and may be null.
		if (col.getTargetFeatureMaps().isEmpty()) {
		    FeatureMap fmap = (FeatureMap)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)cMap.getObjectStore(),
												     "newmap","FeatureMap",cMap.getRepositoryID()); //$NON-NLS-1$
		    fmap.setAssociatedClassifierMap(cMap);
		    fmap.setTransformRole("ONETOONE"); //$NON-NLS-1$
		    fmap.getFeatureTargets().add(col);
		    fmap.getFeatureSources().add(getSASNamedColumn(sourceColumnList,col.getSASColumnName()));
		}
	    }
	}
    }

    
    
    /**
     * Finds the WAPFDEditorOMAView on the Job of the TransformationStep
     * passed in, and gets the PFDPanel from that View.
     * 
     * @return com.ralnoro.wadmin.pfd.PFDPanel
     */
    public static PFDPanel getPFDPanel(TransformationStep step) throws MdException, RemoteException {

	Job oJob = PFDUtil.getJobForTransformationStep(step);
	
	WAPFDEditorOMAView omaView=null;
	
	//If the OMAView exists, set the parent to the PFDPanel
	//and lets fly
	omaView = (WAPFDEditorOMAView)WsViewFactory.findExistingView(oJob,WAPFDEditorOMAView.class.getName()); 
	if (omaView!=null) {
	    return omaView.getPFDPanel();
	}
	return null;
    }

    
    /**
     * Gets the Physical Table in the ClassifierMap, where role is
     * the object role as specified in the static definitions of this
     * class.
     * 
     * @param cMap the ClassifierMap to search
     * @param role the role (See HPFUtil static values)
     * @return the PhysicalTable matching the role in the cMap
     * @throws MdException
     * @throws RemoteException
     */
    public static PhysicalTable getHPFPhysicalTable(ClassifierMap cMap, String role) throws MdException, RemoteException {
	if (cMap != null) {
	    if (isOutputActive(cMap,role)) {

		//If the output active is WorkTable with source, there
		//must be a DCM and a target
		PhysicalTable wTable = getHPFWorkTable(cMap,role);
		if (wTable!=null) {
		    // A work-table entry whose metadata type is not "WorkTable" is itself the physical
		    // table. Otherwise the physical table is the first target of the work table's first
		    // loader map.
		    if (!wTable.getCMetadataType().equals("WorkTable")) { //$NON-NLS-1$
			return wTable;
		    } else {
			//Bonafide Output process in place -- defined as
			//a DCM with a target table to the actual physical table
			ClassifierMap cLoaderMap =
			    (ClassifierMap)wTable.getSourceClassifierMaps(false).get(0);
						
			if (!cLoaderMap.getClassifierTargets().isEmpty()) {
			    return (PhysicalTable)cLoaderMap.getClassifierTargets(false).get(0);
			}
		    }
		}
	    }
	}	      		
	return null;
    }


    /**
     * Get the temp work table off of the classifier map --
     * This is defined as a target table with a Role of the
     * proper kind.
     * 
     * @param cMap The DCM to be searched
     * @param role The role to look for on the temp table
     * @return The temp table or null if one is not found.
     * @throws RemoteException
     */
    public static PhysicalTable getHPFWorkTable(ClassifierMap cMap,String role) throws MdException, RemoteException {
	if (cMap!=null) {
	    // Every target is assumed to be a PhysicalTable. The first table having any role whose
	    // objectRole equals the given role wins.
	    for (int i=0;i<cMap.getClassifierTargets(false).size();i++) {
		PhysicalTable wTable = (PhysicalTable)cMap.getClassifierTargets(false).get(i);
		if (wTable!=null) {
		    for (int j=0;j<wTable.getRoles().size();j++) {
			Role wRole = (Role)wTable.getRoles().get(j);
			if (wRole.getObjectRole().equals(role)) {
			    return wTable;
			}
		    }
		}
	    }
	}
	return null;	
    }

    
 
    /**
     * Gets the object role of a data element based on
     * the Role of the input Object
     * @param oTable The table (Work/Physical) to search
     * @return The role (OUT/OUTEST/OUTSTAT etc)
     * @throws RemoteException
     */
    public static String getTableRole(DataTable oTable) throws MdException, RemoteException {
	if (oTable!=null) {
	    // Only the first role of the table counts.
	    if (oTable.getRoles().isEmpty())
		return null;
	    return ((Role)oTable.getRoles(false).get(0)).getObjectRole();    
	}
	return null;
    }            


    /**
     * An active output is defined as having a work dataset and a
     * a non-empty list of sources, indicating an explicit path
     * to the final physical table
     * 
     * @param cMap
     * @return true/false
     * @throws RemoteException
     */
    public static boolean isOutputActive(ClassifierMap cMap, String role) throws MdException, RemoteException {
	if (cMap!=null) {
	    PhysicalTable wTable = getHPFWorkTable(cMap,role);
	    if (wTable!=null) {
		// A table counts as active either when something feeds it or when it is itself a
		// PhysicalTable. A bare WorkTable with no loader is inactive.
		if ((!wTable.getSourceClassifierMaps().isEmpty()) ||
		    (wTable.getCMetadataType().equals("PhysicalTable"))) { //$NON-NLS-1$
		    return true;
		}
	    }
	}
	return false;
    }


    /**
     * An active output is defined as having a work dataset and a
     * a non-empty list of sources, indicating an explicit path
     * to the final physical table
     * 
     * @param wTable
     * @return true/false
     * @throws RemoteException
     */
    public static boolean isOutputActive(PhysicalTable wTable) throws MdException, RemoteException {
	if (wTable!=null) {
	    // Unlike the map-based overload, this reads the uncached list of source maps.
	    if ((!wTable.getSourceClassifierMaps(false).isEmpty()) ||
		(wTable.getCMetadataType().equals("PhysicalTable"))) { //$NON-NLS-1$
		return true;
	    }
	}	   
	return false;
    }    


    
    /**
     * Updates the temp work table based on the role in context
     * @param cMap
     * @param oTable
     * @param role
     * @throws MdException
     * @throws RemoteException
     */
    public static void updateTargetTableColumns(Select cMap, DataTable oTable, String role,
						DataTable pTable, ClassifierMap cLoader) throws MdException, RemoteException {
	//If there is a current source table, and a destination table,
	//Then let's generate a DCM containing feature maps which will
	//map newly created columns for the destination table
	if ( (!cMap.getClassifierSources(false).isEmpty()) &&
	     (oTable!=null) )
	{
	    // Nothing happens when the first source table has no columns, so an unconfigured input
	    // leaves the target untouched.
	    if (!((DataTable)cMap.getClassifierSources(false).get(0)).getColumns().isEmpty()) {
		//Gather all of the columns on the target table -- this should come from the filtering select or another
		//transformation step which should have mapped one to one.
		AssociationList colList = oTable.getColumns();	    	
		
		List colsToAdd = new ArrayList();
		
		HPFPropertyHandler idHandler = new HPFPropertyHandler(cMap,HPFPropertyHandler.ID_PROPERTY_SET_NAME);
		HPFPropertyHandler forecastHandler = new HPFPropertyHandler(cMap,HPFPropertyHandler.FORECAST_PROPERTY_SET_NAME);
		
		Column idCol = idHandler.getPropertyColumn(HPFPropertyHandler.ID_VARIABLE_PROPERTY_NAME);
		
		// Every role starts from the BY columns. OUT adds the ID column and the forecast columns;
		// with no forecast variables configured, it falls back to all numeric source columns that
		// are neither ID nor BY.
		if  (role.equals("OUT")) { //$NON-NLS-1$
		    colsToAdd.addAll(cMap.getOrderByForSelect().getColumns());
		    
		    if (idCol != null){
			colsToAdd.add(idCol);
		    }
		    
		    List forecastColumns = forecastHandler.getPropertyColumns(HPFPropertyHandler.FORECAST_VARIABLE_PROPERTY_NAME);
		    
		    if (forecastColumns != null && !forecastColumns.isEmpty()){
			colsToAdd.addAll(forecastColumns);
		    }
		    else{
			colsToAdd.addAll(getPossibleForecastColumns(cMap));
		    }
		}
		else if (role.equals("OUTEST")) { //$NON-NLS-1$
		    colsToAdd.addAll(cMap.getOrderByForSelect().getColumns());
		}
		else if (role.equals("OUTFOR")) { //$NON-NLS-1$
		    colsToAdd.addAll(cMap.getOrderByForSelect().getColumns());
		    //_NAME_ is handled below
		    
		    if (idCol != null){
			colsToAdd.add(idCol);
		    }
		}
		else if (role.equals("OUTSEASON")) { //$NON-NLS-1$
		    colsToAdd.addAll(cMap.getOrderByForSelect().getColumns());
		    //_NAME_ is handled below
		}
		else if (role.equals("OUTSTAT")) { //$NON-NLS-1$
		    colsToAdd.addAll(cMap.getOrderByForSelect().getColumns());
		    
		    //_REGION_ is handled below
		}
		else if (role.equals("OUTSUM")) { //$NON-NLS-1$
		    colsToAdd.addAll(cMap.getOrderByForSelect().getColumns());
		    //_NAME_ is handled below
		}
		else if (role.equals("OUTTREND")) { //$NON-NLS-1$
		    colsToAdd.addAll(cMap.getOrderByForSelect().getColumns());

		    if (idCol != null)
			colsToAdd.add(idCol);
		    //_NAME_ is handled below
		}

		//Add the columns as specified by the role


		//Remove any existing names that match the new names.
		//This is necessary to protect OUTEST which is a By Grouping based
		//off of the source columns -- you don't want to remove any preset
		//names or you will break the standard Output dataset dependency
		//on source columns
		List columnExclusionList = new ArrayList();
		for (int i=0; i<colsToAdd.size();i++) {
		    Column sourceCol = ((Column)colsToAdd.get(i));
		    Column tempCol = getSASNamedColumn(colList,sourceCol.getSASColumnName());
		    if (tempCol==null) {
			Column targetCol = (Column)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)cMap.getObjectStore(),
													sourceCol.getName(),"Column",cMap.getRepositoryID()); //$NON-NLS-1$
			MdStoreUtil.copyObjectAttributes(sourceCol,targetCol);

			// Identity comparison is enough here, because idCol is the same object instance that
			// was placed into colsToAdd above.
			if(sourceCol == idCol) {
			    String idFormat = idHandler.getSpecificOptionValue(HPFPropertyHandler.INTERVALFORMAT);

			    // The ID column's SAS format is replaced only when an interval format is actually
			    // configured. An empty value leaves the copied format in place.
			    if(idFormat != null && idFormat.length() > 0) {
				targetCol.setSASFormat(idFormat);
			    }
			}

			colList.add(targetCol);
		    }
		    else {
			columnExclusionList.add(tempCol);

			if(sourceCol == idCol) {
			    String idFormat = idHandler.getSpecificOptionValue(HPFPropertyHandler.INTERVALFORMAT);

			    if(idFormat != null && idFormat.length() > 0) {
				tempCol.setSASFormat(idFormat);
			    }
			}
		    }
		}

		//Create all necessary columns
		HPFUtil.createColumns(cMap,oTable,role,colsToAdd);

		//Find all of the existing columns on the targetTable that
		//are not in the new column list still, and remove these
		//columns and the associated feature maps, unless in the
		//exclusionList
		List deleteColumnList = new ArrayList();

		// This walks backwards over the target columns and collects those whose SAS name is not
		// among colsToAdd. createColumns has added the role's fixed columns to colsToAdd by this
		// point, so those columns survive.
		for (int i=colList.size()-1; i>=0; i--) {
		    Column col = (Column)colList.get(i);
		    if (HPFUtil.getSASNamedColumn(colsToAdd,col.getSASColumnName())==null){
			deleteColumnList.add(col);
		    }
		}

		//Remove all feature maps related to columns being
		//removed and flush the controls
		//Only exclude feature maps on columns if they are going away
		WAPFDNodeModel.removeFMs(cMap,oTable,columnExclusionList);
		((MdObjectStore)cMap.getObjectStore()).removeObjectsFromStore(deleteColumnList);

		//Now add the feature maps for the columns
		//-- setup the feature maps for cleanup. The complicated
		//logic of code generation won't allow for a clean feature
		//map printout without some other one to one mappings.
		if (pTable!=null) {

		    for (int i=0;i<oTable.getColumns().size();i++) {
			Column col = (Column)oTable.getColumns().get(i);
			// A column that already feeds a feature map is skipped, so repeated updates add no
			// duplicate one-to-one maps. The target is looked up by SAS name and may be null if
			// the physical table lacks that column.
			if (col.getSourceFeatureMaps().isEmpty()) {
			    FeatureMap fmap = (FeatureMap)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)cMap.getObjectStore(),
													       "newmap","FeatureMap",cMap.getRepositoryID()); //$NON-NLS-1$
			    fmap.getFeatureSources().add(col);
			    fmap.getFeatureTargets().add(getSASNamedColumn(pTable.getColumns(),col.getSASColumnName()));
			    fmap.setTransformRole("ONETOONE"); //$NON-NLS-1$
			    fmap.setAssociatedClassifierMap(cLoader);
			}
		    }
		    List sourceColList = new ArrayList();

		    Column idColumn = idHandler.getPropertyColumn(HPFPropertyHandler.ID_VARIABLE_PROPERTY_NAME);

		    if (idColumn!=null)
			sourceColList.add(idColumn);

		    List orderBy = cMap.getOrderByForSelect().getColumns();

		    if (orderBy!=null)
			sourceColList.addAll(orderBy);

		    List forecastColumns = forecastHandler.getPropertyColumns(HPFPropertyHandler.FORECAST_VARIABLE_PROPERTY_NAME);

		    if(forecastColumns != null && !forecastColumns.isEmpty()) {
			sourceColList.addAll(forecastColumns);
		    }
		    
		    //If the role is OUT -- make a one to one map from the forecast
		    //and time columns to the new time column. This will force the
		    //FeatureOMA's into the system
		    if (!role.equals("OUT")) //$NON-NLS-1$
			updateDerivedFeatureMaps(cMap,role,sourceColList,colList);
		    else {
			updateOneToOneFeatureMaps(cMap,sourceColList,colList);
		    }
		}
	    }
	}
    }


    
    /**
     * Finds a column in the list by name-- this is necessary as
     * NLS means that I have to enter in the preferred name
     * and then tie this to the underlying column -- this match
     * is made by comparing SAS column names. The SAS column name
     * is the final rendering that occurs in the SAS code gen.
     * 
     * @param colList The list of columns to search
     * @param columnName The name to search on
     * @return com.ralnoro.metadata.remote.Column
     */
    public static Column getSASNamedColumn(List colList, String columnName) {
	// A null columnName throws here, and an empty one always returns null. A RemoteException on
	// one column is reported and the search goes on.
	if ((colList!=null) && (columnName.length() > 0)) {
	    for (int i=0; i<colList.size(); i++) {
		Column tempCol = (Column)colList.get(i);
		try {
		    if (tempCol.getSASColumnName().equals(columnName)) {
			return tempCol;
		    }
		} catch (RemoteException re) {
		    Workspace.handleRemoteException(re);
		}
	    }
	}
	return null;
    }
    
    
    /**
     * @param cMap
     * @param oTable
     * @param columnName
     * @param columnType
     * @throws MdException
     * @throws RemoteException
     */
    public static void createTargetColumn(ClassifierMap cMap, DataTable oTable,
				String columnName, String columnType, int columnIndex, String role, List columnsToRemain) throws MdException, RemoteException {

	createTargetColumn(cMap, oTable, columnName, columnType, columnIndex, role, columnsToRemain,-1);
    }

    
    /**
     * @param cMap
     * @param oTable
     * @param columnName
     * @param columnType
     * @throws MdException
     * @throws RemoteException
     */
    public static void createTargetColumn(ClassifierMap cMap, DataTable oTable,
				String columnName, String columnType, int columnIndex, String role, List columnsToRemain, int lead) throws MdException, RemoteException {
	if (oTable!=null) {
	    Column existingColumn = HPFUtil.getSASNamedColumn(oTable.getColumns(),columnName);
	    if (existingColumn==null) {
		Column cColumn = (Column)Workspace.getMdFactory().createComplexMetadataObject(
		    (MdObjectStore)cMap.getObjectStore(),
		    columnName,
		    "Column", //$NON-NLS-1$
		    cMap.getRepositoryID());
		// The name is set as column name, SAS column name and metadata name alike, so
		// getSASNamedColumn finds it by the same string later.
		cColumn.setColumnName(columnName);
		cColumn.setSASColumnName(columnName);
		cColumn.setIsNullable(1);

		// A lead of -1 means no horizon column. The label key is then built from role and column
		// name, so every column name used per role needs a matching bundle entry.
		if(lead == -1) {
		    cColumn.setDesc(bundle.getString("HPF.TargetTable."+role+"."+columnName+".label.txt")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
		    cColumn.setDesc(bundle.messageString("HPF.TargetTable."+role+"._LEAD_.label.txt",Integer.toString(lead))); //$NON-NLS-1$ //$NON-NLS-2$
		}

		cColumn.setSASColumnType(columnType);
		if (WsColumnMetadataUtil.isColumnTypeNumeric(cColumn)) {
		    //FIXME make the length a named variable somewhere?
		    cColumn.setColumnLength(8);
		    cColumn.setSASColumnLength(8);		    
		} else {
		    //FIXME set the default length for character columns
		    cColumn.setColumnLength(32);
		    cColumn.setSASColumnLength(32);
		}

		// Every column at or after columnIndex shifts right, so callers pass the current size to
		// append. An index above the size throws.
		oTable.getColumns().insertElementAt(cColumn,columnIndex);
		columnsToRemain.add(cColumn);
	    }
	    else {
		columnsToRemain.add(existingColumn);
	    }
	}
    }    

     /**
     * @param cMap
     * @param oTable
     * @throws MdException
     * @throws RemoteException
     */
    public static void createColumns(ClassifierMap cMap, DataTable oTable,String role, List columnsToRemain) throws MdException, RemoteException {
	HPFPropertyHandler hpfHandler = new HPFPropertyHandler(cMap,HPFPropertyHandler.HPF_PROPERTY_SET_NAME);
	HPFPropertyHandler idHandler = new HPFPropertyHandler(cMap,HPFPropertyHandler.ID_PROPERTY_SET_NAME);
	AssociationList colList = oTable.getColumns();

	if  (role.equals("OUT")) { //$NON-NLS-1$
	    if(idHandler.getPropertyColumn(HPFPropertyHandler.ID_VARIABLE_PROPERTY_NAME)==null){
		createTargetColumn(cMap,oTable,"TIME",WsColumnMetadataUtil.getDataNumericType(),0,role, columnsToRemain); //$NON-NLS-1$
	    }
	}
	else if (role.equals("OUTEST")) { //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_NAME_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_TRANSFORM_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_MODEL_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_PARM_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_EST_",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_STDERR_",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_TVALUE_",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_PVALUE_",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	}
	else if (role.equals("OUTFOR")) { //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_NAME_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    if(idHandler.getPropertyColumn(HPFPropertyHandler.ID_VARIABLE_PROPERTY_NAME)==null){
		createTargetColumn(cMap,oTable,"_TIMEID",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    }
	    createTargetColumn(cMap,oTable,"ACTUAL",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"PREDICT",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"LOWER",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"UPPER",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"ERROR",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"STD",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	}
	else if (role.equals("OUTSEASON")) { //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_NAME_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_SEASON_",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"NOBS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    // The numeric type string itself is passed as the column name. Both the SAS name of this
	    // column and its label key are built from whatever getDataNumericType returns.
	    createTargetColumn(cMap,oTable,WsColumnMetadataUtil.getDataNumericType(),WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain);
	    createTargetColumn(cMap,oTable,"NMISS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MIN",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MAX",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"RANGE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"SUM",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MEAN",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"STDDEV",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"CSS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"USS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MEDIAN",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	}
	else if (role.equals("OUTSTAT")) { //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_NAME_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_REGION_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"DFE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,WsColumnMetadataUtil.getDataNumericType(),WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain);
	    createTargetColumn(cMap,oTable,"NOBS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"NMISSA",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"NMISSP",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"NPARMS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"TSS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"SST",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"SSE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MSE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"UMSE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"RMSE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"URMSE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MAPE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MAE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"RSQUARE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"ADJRSQ",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"AADJRSQ",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"RWRSQ",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"AIC",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"SBC",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"APC",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MAXERR",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MINERR",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MINPE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MAXPE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"ME",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MPE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	}
	else if (role.equals("OUTSUM")) { //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_NAME_",WsColumnMetadataUtil.getDataCharacterType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_STATUS_",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"NOBS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,WsColumnMetadataUtil.getDataNumericType(),WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain);
	    createTargetColumn(cMap,oTable,"NMISS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MIN",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MAX",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MEAN",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"STDDEV",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"PREDICT",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"STD",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"LOWER",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"UPPER",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$

	    //Get the lead for determining the number of horizon columns
	    String strLead = hpfHandler.getSpecificOptionValue(HPFPropertyHandler.LEAD);
	    // Without a stored LEAD value, twelve horizon columns are made, matching LEAD_DEFAULT. A
	    // stored value such as "6" yields _LEAD1_ through _LEAD6_. A value that does not parse as
	    // an int throws NumberFormatException, and zero or a negative lead creates no horizon
	    // columns.
	    int lead=-1;
	    if (strLead.length()==0) {
		lead=12;
	    } else {
		lead=Integer.parseInt(strLead);
	    }
	    	    
	    for (int i=1;i<=lead;i++) {
		// The extra lead argument makes createTargetColumn take the description from the shared
		// _LEAD_ label with the horizon number filled in, instead of a per-column label key.
		createTargetColumn(cMap,oTable,"_LEAD"+Integer.toString(i)+"_",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain,i); //$NON-NLS-1$
	    }
	}
	else if (role.equals("OUTTREND")) { //$NON-NLS-1$
	    // This is the only call here that inserts at colList.size()-1, so _NAME_ goes before the
	    // last existing column instead of after it. On an empty table it goes at index 0.
	    createTargetColumn(cMap,oTable,"_NAME_",WsColumnMetadataUtil.getDataCharacterType(),Math.max(colList.size()-1,0),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"_SEASON_",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"NOBS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,WsColumnMetadataUtil.getDataNumericType(),WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain);
	    createTargetColumn(cMap,oTable,"NMISS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MIN",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MAX",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"RANGE",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"SUM",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MEAN",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"STDDEV",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"CSS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"USS",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	    createTargetColumn(cMap,oTable,"MEDIAN",WsColumnMetadataUtil.getDataNumericType(),colList.size(),role, columnsToRemain); //$NON-NLS-1$
	}
    }     
    
    /**
     * This will find the DataTable that was the source to the last
     * TransformationStep in the Steps collection given the precedence
     * of a step.
     * 
     * @param cMap
     * @return com.ralnoro.metadata.remote.DataTable
     */
    public static DataTable getLastTable(ClassifierMap cMap) throws MdException, RemoteException {
	DataTable rTable=null;

	//Only do this if there is cMap. If the size of coolector sources
	//is greater than 0, then we can look there first. Only return if
	//the resulting type is PhysicalTable.
	if (cMap!=null) {
	    for (int i=0;i<cMap.getClassifierSources(false).size();i++) {
		DataTable oTable = (DataTable)cMap.getClassifierSources(false).get(i);
		// Only sources that carry a library are looked at. The first such source ends the search,
		// and it must be a PhysicalTable or code generation cannot go on.
		if (oTable.getTablePackage()!=null) {
		    if (oTable instanceof PhysicalTable) {
			return oTable;
		    } else {
			throw new CodegenException(bundle.getString("HPFUtil.NoExternalTableSource.msg.txt")); //$NON-NLS-1$
		    }
		}
	    }
	    	    
	    // When no source has a library, the search moves to the step linked through the first
	    // successor dependency and recurses into its first transformation. It returns null when no
	    // link exists.
	    TransformationStep tStep = (TransformationStep)cMap.getSteps(false).get(0);
	    if (!tStep.getSuccessorDependencies(false).isEmpty()) {
		StepPrecedence sPrec = (StepPrecedence)tStep.getSuccessorDependencies(false).get(0);
		TransformationStep pStep = (TransformationStep)sPrec.getPredecessors(false).get(0);
		DataTable tempTable =
		    getLastTable((ClassifierMap)pStep.getTransformations(false).get(0));
		if (tempTable!=null)
		    rTable=tempTable;
	    }
	}
	return rTable;
    }

    
    /**
     * Cleans up all disconnected feature maps and columns associated
     * with unused feature maps.
     * 
     * @param cMap
     * @throws MdException
     * @throws RemoteException
     */
    public static void cleanupColumns(ClassifierMap cMap) throws MdException, RemoteException {
	if (cMap!=null) {
	    List colDeleteList = new ArrayList();
	    List fmDeleteList = new ArrayList();
	    
	    for (int i=0;i<cMap.getClassifierTargets(false).size();i++) {
		DataTable oTable = (DataTable)cMap.getClassifierTargets(false).get(i);
		for (int j=0;j<oTable.getColumns().size();j++) {
		    Column oColumn = (Column)oTable.getColumns().get(j);
		    // A column that feeds no feature map is treated as disconnected. It is deleted
		    // together with the maps that target it.
		    if (oColumn.getSourceFeatureMaps(false).isEmpty()) {
			colDeleteList.add(oColumn);

			for (int k=0;k<oColumn.getTargetFeatureMaps(false).size();k++) {
			    FeatureMap fmap = (FeatureMap)oColumn.getTargetFeatureMaps(false).get(k);
			    fmDeleteList.add(fmap);			
			}
		    }		    
		}
	    }
	    
	    // Columns and maps are removed in two separate store calls, and each is skipped when its
	    // list is empty.
	    if (!colDeleteList.isEmpty())
		((MdObjectStore)cMap.getObjectStore()).removeObjectsFromStore(colDeleteList);
	    
	    if (!fmDeleteList.isEmpty())
		((MdObjectStore)cMap.getObjectStore()).removeObjectsFromStore(fmDeleteList);
	}
    }

    /**
     * Returns the description that should be used when creating
     * the data table for a specific role.
     * @param role
     * @return
     */
    public static String getTableDescription(String role) {
	if (role.equals("OUT")) { //$NON-NLS-1$
	    return bundle.getString("DefaultTableName.Out.txt"); //$NON-NLS-1$
	} else if (role.equals("OUTEST")) { //$NON-NLS-1$
	    return bundle.getString("DefaultTableName.OutEst.txt"); //$NON-NLS-1$
	} else if (role.equals("OUTFOR")) { //$NON-NLS-1$
	    return bundle.getString("DefaultTableName.OutFor.txt"); //$NON-NLS-1$
	} else if (role.equals("OUTSEASON")) { //$NON-NLS-1$
	    return bundle.getString("DefaultTableName.OutSeason.txt"); //$NON-NLS-1$
	} else if (role.equals("OUTSTAT")) { //$NON-NLS-1$
	    return bundle.getString("DefaultTableName.OutStat.txt"); //$NON-NLS-1$
	} else if (role.equals("OUTSUM")) { //$NON-NLS-1$
	    return bundle.getString("DefaultTableName.OutSum.txt"); //$NON-NLS-1$
	} else if (role.equals("OUTTREND")) { //$NON-NLS-1$
	    return bundle.getString("DefaultTableName.OutTrend.txt"); //$NON-NLS-1$
	}
	// An unknown role gives an empty description, which yields names like " 123".
	return "";	//$NON-NLS-1$
    }

    /**
     * from a specified ClassifierMap, it returns the list 
     * of all columns that are numeric
     * 
     * @param cMap
     * @return
     */
    public static List getSourceNumericColumns(ClassifierMap cMap) throws MdException, RemoteException{
	// This returns null, not an empty list, when there is no map or no source. Callers must check
	// for it.
	List columnList = null;

	if(cMap != null && !cMap.getClassifierSources(false).isEmpty()){
	    //The first object should always be a data
	    //table
	    DataTable oTable = (DataTable)cMap.getClassifierSources(false).get(0);	    	
	    AssociationList columns = oTable.getColumns();     
	    columnList = new ArrayList();
	    Column column;
	    for(int i = 0; i < columns.size(); i++)  {
		column = (Column)columns.get(i);
		// Only the first source table is scanned, and a column counts as numeric by exact match
		// with the numeric type string.
		if(column.getSASColumnType().equals(WsColumnMetadataUtil.getDataNumericType()))
		    columnList.add(column);
	    }
	}
	return columnList;
    }
    
    
    /**
     * Returns the possible forecast columns: all numeric source columns
     * except the one labeled as ID and those included in the BY list.
     *  
     * This method is called when the attached Forecast Column property
     * has no forecast variables contained within.
     *
     * @param cMap
     * @return
     * @throws MdException
     * @throws RemoteException
     */
    public static List getPossibleForecastColumns(ClassifierMap cMap) throws MdException, RemoteException {
        List columnList = null;
        
        if(cMap != null){
            columnList = getSourceNumericColumns(cMap);

            if (columnList != null) {
                HPFPropertyHandler idHandler = new HPFPropertyHandler ( cMap, HPFPropertyHandler.ID_PROPERTY_SET_NAME);
                Column idColumn = idHandler.getPropertyColumn(HPFPropertyHandler.ID_VARIABLE_PROPERTY_NAME);
                if (idColumn != null){
                    // This filters a fresh list built by getSourceNumericColumns, so the source
                    // table's own columns are not altered.
                    columnList.remove(idColumn);
                }

                List byVariables = ((Select)cMap).getOrderByForSelect().getColumns();

                // remove the columns listed as BY variables
                if (byVariables != null && !byVariables.isEmpty() ){
                    columnList.removeAll(byVariables);
                }
            }
        }
        return columnList;
    }
}
