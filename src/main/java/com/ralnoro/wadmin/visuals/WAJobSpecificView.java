/*
 * Turns a job's metadata into a process flow diagram on a PFDPanel. It reads the job's activities,
 * steps, transformations and tables through a templated metadata query, then walks each step,
 * creating or reusing node models and drawing links between steps, tables, documents, libraries
 * and queue information nodes. Node models are looked up on the panel by FQID before any is
 * created, so a metadata object reached from several steps ends up as one node. processStep does
 * the work: buildView runs it over every step of the job, and buildViewFromStore runs it over the
 * new steps in a store and collects the created nodes in a list. Along the way the code can create
 * work tables and remove step precedences, and it marks the panel's data as changed when it does.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.PFDUtil;
import com.ralnoro.wadmin.pfd.WAPFDDocumentNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDExternalTableNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDInformationNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDJobNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDLink;
import com.ralnoro.wadmin.pfd.WAPFDNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDSASLibraryNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDTableNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDTransformComputeNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDTransformLoaderNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDTransformNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDWorkTableNode;
import com.ralnoro.wadmin.pfd.WAPFDWorkTableNodeModel;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformNoMakeWorkTableInterface;
import com.ralnoro.wadmin.plugins.TransformWorkTableStartUpInterface;
import com.ralnoro.wadmin.transforms.control.LoopUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WAJobSpecificView {

    /**
     * Set once by the constructor. buildView reads this job's activities, and buildViewFromStore
     * may add a new activity to it.
     */
    private Job m_job;
    
    /**
     * Owns every node model this class touches. Lookups by FQID go through getNodeModel, every
     * WAPFDLink is created against it, and setDataChanged(true) is raised on it whenever this
     * class changes metadata.
     */
    private PFDPanel   m_parentPanel;
    
    int m_iError = 0;
    
    public static int ERROR_LOADERTARGETEMPTY = 1;
    
    /**
     * These roles are compared ignoring case in processStep. When a step with either writer role
     * is listed as a predecessor of a step with the reader role, no link is drawn between the two.
     */
    public static final String QTRANSFORMROLE_READER   = "QueueReader";
    public static final String QTRANSFORMROLE_WRITER1  = "IBMWSQWriter";
    public static final String QTRANSFORMROLE_WRITER2  = "QueueWriter";
    
    /**
     * The cast throws ClassCastException for any CMetadata that is not a Job, so callers must pass
     * a job here.
     */
    public WAJobSpecificView(CMetadata job, final PFDPanel parentPanel) {
        m_job = (Job)job;
        m_parentPanel = parentPanel;
    }
    
    /****************************************************************************
     * Reads the PFD metadata for a job and populates the job with it.
     * @param job - job to indicate what id goes in the query.
     * @return - XML Document returned by the metadata query.
     * @throws MdException
     * @throws RemoteException
     ***************************************************************************/
    public Document getPFDMetadata(Job job) throws MdException, RemoteException {

        // The request names the job by its FQID. Each empty child element names an association to
        // be read for the job.
        String inXML = "<Job Id=\"" + job.getFQID() + "\" Name=\"\" >" + 
                    "<JobActivities/><TransformationSources/><TransformationTargets/><Properties/>" +
                    "<ResponsibleParties/>" + 
                    "<Extensions/>" +
                    "<TriggeredEvents/>" +
                    "<Notes/><Documents/>" +
                    "</Job>";
        
        // The template lists, for each metadata type reached while reading the job, which of its
        // associations the query also reads.
        String sTemplate = null;
        // The application defaults property UseOldTemplate decides the template. It is false when
        // absent, so the newer template is used unless the property is set true.
        boolean bUseOldTemplate = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("UseOldTemplate", false);
    
        if (bUseOldTemplate) {
            sTemplate = 
            "<TEMPLATES><TransformationActivity Id=\"\" Name=\"\" >" +
            "<TransformationTargets/><Steps/>" + 
            "</TransformationActivity>" +
            "<TransformationStep Id=\"\" Name=\"\" TransformRole=\"\"><ResponsibleParties/><Extensions/><Properties/>" + 
            "<UsingPrototype/><TriggeredEvents/><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/>" + 
            "<Transformations/><ComputeLocations/><PropertySets/>" + 
            "</TransformationStep>" + 
            "<SyncStep Id=\"\" Name=\"\" TransformRole=\"\"><ResponsibleParties/><Extensions/><Properties/>" + 
            "<UsingPrototype/><TriggeredEvents/><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/>" + 
            "<Transformations/><ComputeLocations/><PropertySets/>" + 
            "</SyncStep>" + 
            "<ClassifierMap Id=\"\" Name=\"\"><PropertySets/><ClassifierTargets/>" + 
            "<TransformationTargets/><UsingPrototype/><ClassifierSources/><FeatureMaps/>" +
            "<AssociatedRowSelector/><SubstitutionVariables/><TriggeredEvents/><SourceSpecifications/></ClassifierMap>" + 
            "<Select Id=\"\" Name=\"\"><ClassifierTargets/><ClassifierSources/>" + 
            "<FeatureMaps/><OrderByForSelect/><WhereForSelect/><PropertySets/>" + 
            "<AssociatedRowSelector/><SubstitutionVariables/></Select>" + 
            "<OrderByClause><Columns/></OrderByClause>" + 
            "<FeatureMap Id=\"\" Name=\"\"><FeatureSources/><FeatureTargets/>" + 
            "<TargetFeatureMaps/><SourceCode/><SubstitutionVariables/>" + 
            "<Properties/><TransformationSources/></FeatureMap>" + 
            "<Column Id=\"\" SASColumnName=\"\" SASColumnType=\"\"><Keys/><PropertySets/></Column>" + 
            "<Index Id=\"\" ><Columns/><Properties/></Index>" + 
            "<Key Id=\"\" ><KeyedColumns/><PropertySets/></Key>" + 
            "<Prototype Id=\"\"><PrototypeProperties/><Properties/></Prototype>" + 
            "<Property Id=\"\"><OwningType/><SpecTargetTransformations/>" + 
            "<Properties/><StoredConfiguration/><TargetTransformations/></Property>" + 
            "<Transformation Id=\"\" Name=\"\"><SourceSpecifications/><SourceCode/><SubstitutionVariables/></Transformation>" + 
            "<PhysicalTable Id=\"\" Name=\"\"><Columns/><PropertySets/><TablePackage/><Indexes/><ForeignKeys/><UniqueKeys/></PhysicalTable>" + 
            "<PropertySet Id=\"\" Name=\"\"><Properties/><SetProperties/></PropertySet>" + 
            "<WorkTable Id=\"\" Name=\"\"><Columns/><Notes/><Documents/><Indexes/><TablePackage/><PropertySets/></WorkTable>" + 
            "<SASLibrary><DeployedComponents/><UsingPackages/><Properties/><Aliases/></SASLibrary>" +
            "<Variable Id=\"\" Name=\"\"><AssociatedObject/></Variable>" + 
            "<RowSelector><SourceCode/></RowSelector>" + 
            "<UniqueKey Id=\"\" Name=\"\"><KeyedColumns/><ForeignKeys/></UniqueKey>" + 
            "<ForeignKey Id=\"\" Name=\"\"><Table/><KeyedColumns/><KeyAssociations/></ForeignKey>" + 
            "<ResponsibleParty><Persons/></ResponsibleParty>" +
            "<Event Id=\"\" Name= \"\"><PropertySets/><TriggeringTransforms/><SourceTransformations/>" + 
            "</Event></TEMPLATES>";
        } else {
            Workspace.getDefaultLogger().debug("!!!Using new pfd template!!!");
            // Compared with the old template, this one also reads SourceTransformations and
            // TargetTransformations on each TransformationStep, which processStep uses to find
            // queue information nodes. It also adds entries such as QueryTable, ExternalTable,
            // File, SASFileRef, AssociationProperty, GroupByClause and Group.
            sTemplate = 
                "<TEMPLATES><TransformationActivity Id=\"\" Name=\"\" ><TransformationTargets/><Steps/></TransformationActivity>" +
                "<TransformationStep Id=\"\" Name=\"\" TransformRole=\"\"><ResponsibleParties/><Extensions/><Properties/><UsingPrototype/><TriggeredEvents/><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/><Transformations/><SourceTransformations/>" +
                "<TargetTransformations/><ComputeLocations/><PropertySets/></TransformationStep>" +
                "<SyncStep Id=\"\" Name=\"\" TransformRole=\"\"><ResponsibleParties/><Extensions/><Properties/><UsingPrototype/><TriggeredEvents/><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/><Transformations/><ComputeLocations/><PropertySets/></SyncStep>" +
                "<ClassifierMap Id=\"\" Name=\"\"><PropertySets/><ClassifierTargets/><TransformationTargets/><UsingPrototype/><ClassifierSources/><FeatureMaps/><AssociatedRowSelector/><SubstitutionVariables/><TriggeredEvents/><SourceSpecifications/><TransformationSources/></ClassifierMap>" +
                "<Select Id=\"\" Name=\"\"><ClassifierTargets/><ClassifierSources/><FeatureMaps/><OrderByForSelect/><WhereForSelect/><HavingForSelect/><GroupByForSelect/><PropertySets/><AssociatedRowSelector/><SubstitutionVariables/><TransformationSources/><TransformationTargets/></Select>" +
                "<GroupByClause><Columns/><PropertySets/><Properties/></GroupByClause>" +
                "<OrderByClause><Columns/><PropertySets/><Properties/></OrderByClause>" +
                "<FeatureMap Id=\"\" Name=\"\"><FeatureSources/><FeatureTargets/><TargetFeatureMaps/><SourceCode/><SubstitutionVariables/><Properties/><TransformationSources/></FeatureMap>" +
                "<Column Id=\"\" SASColumnName=\"\" SASColumnType=\"\"><Keys/><PropertySets/><Indexes/></Column>" +
                "<Index Id=\"\" ><Columns/><Properties/></Index>" +
                "<Key Id=\"\" ><KeyedColumns/><PropertySets/></Key>" +
                "<Prototype Id=\"\"><PrototypeProperties/><PropertySets/><Properties/></Prototype>" +
                "<Property Id=\"\"><OwningType/><Notes/><SpecTargetTransformations/><Properties/><StoredConfiguration/><TargetTransformations/></Property>" +                
                "<Transformation Id=\"\" Name=\"\"><SourceSpecifications/><SourceCode/><SubstitutionVariables/></Transformation>" +
                "<QueryTable Id=\"\" Name=\"\"><Columns/><PropertySets/><Properties/><Roles/></QueryTable>" +
                "<PhysicalTable Id=\"\" Name=\"\"><Columns/><PropertySets/><TablePackage/><Indexes/><ForeignKeys/><UniqueKeys/></PhysicalTable>" +                
                "<ExternalTable Id=\"\" Name=\"\"><Columns/><OwningFile/></ExternalTable>" +
                "<File Id=\"\" Name=\"\"><FileRefs/><Directories/><PropertySets/></File>" +
                "<SASFileRef Id=\"\" Name=\"\"/>" +
                "<PropertySet Id=\"\" Name=\"\"><Properties/><SetProperties/></PropertySet>" +
                "<AssociationProperty Id=\"\" Name=\"\"><UsingPrototype/></AssociationProperty>" +
                "<WorkTable Id=\"\" Name=\"\"><Columns/><Notes/><Documents/><Indexes/><TablePackage/><PropertySets/></WorkTable>" +
                "<SASLibrary><DeployedComponents/><UsingPackages/><Properties/><Aliases/></SASLibrary>" +
                "<Variable Id=\"\" Name=\"\"><AssociatedObject/></Variable>" +
                "<RowSelector><SourceCode/></RowSelector>" +
                "<UniqueKey Id=\"\" Name=\"\"><KeyedColumns/><ForeignKeys/></UniqueKey>" +
                "<ForeignKey Id=\"\" Name=\"\"><KeyAssociations/></ForeignKey>" +
                "<ResponsibleParty><Persons/></ResponsibleParty>" +
                "<Group><Members/></Group>" +
                "<Event Id=\"\" Name= \"\"><PropertySets/><TriggeringTransforms/><SourceTransformations/></Event></TEMPLATES>";
        }

        // Runs the query with the request, the chosen template and a fixed flags argument. The
        // first child of the returned document is the job element that is copied into the job
        // below.
        Document doc = Workspace.getMdFactory().getOMIUtil().getMetadata(inXML, sTemplate, 524556);
        Node firstNode = doc.getFirstChild();

        //populate the job and associations contained in the job
        Workspace.getMdFactory().getOMIUtil().populateObject(job,firstNode.getAttributes(),firstNode.getChildNodes());
        
        // The caller gets the raw document, but the passed Job has already been filled from it, so
        // later reads of its associations see this query's results.
        return doc;
    }
    
    /****************************************************************************
     * Given a newly created store (MdObjectStore) that contains new steps
     * build a nice visual model using the store. 
     * @param store - store that contains the information needed
     * @param nodeList - receives the node models that get created
     * @throws MdException
     * @throws RemoteException
     ***************************************************************************/
    public void buildViewFromStore(MdObjectStore store, ArrayList nodeList) throws MdException, RemoteException
    {
        // Every new step must belong to a TransformationActivity. The job's first activity is
        // reused when one exists; otherwise one is created.
        TransformationActivity activity = null;
        
        if ( m_job.getJobActivities(false).size() == 0 )
        {
            // The new activity is created in the job's own object store and repository, not in the
            // passed store. Adding the job to the activity's Jobs links the two.
            activity = (TransformationActivity)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)m_job.getObjectStore(),
                                           null,
                                           "JobActivity",
                                           "TransformationActivity",
                                           m_job.getRepositoryID());
           activity.getJobs(false).add(m_job);
        }
        else
        {
            activity = (TransformationActivity)m_job.getJobActivities(false).elementAt(0);
        }

        // Only change-list objects whose type name is exactly TransformationStep are taken,
        // because compareTo is case-sensitive. Every other object in the store is left untouched.
        ArrayList stepList = new ArrayList();
        for (int index = 0; index < store.getChangeList().size(); index++)
        {
            CMetadata object = (CMetadata)store.getChangeList().elementAt(index); 
            if (object.getCMetadataType().compareTo("TransformationStep") == 0 )
            {
               ((TransformationStep)object).getActivities().add(activity);              
               stepList.add(object);
            }
        }
        
        // All steps are tied to the activity in a first pass and drawn in a second. Each step
        // therefore already belongs to the activity when processStep runs on it or reaches it as a
        // neighbour.
        for (int index = 0; index < stepList.size(); index++)
        {
            TransformationStep step = (TransformationStep)stepList.get(index);
            // New node models are appended to the caller's nodeList. A step already drawn as a
            // neighbour of an earlier step reuses its panel node and is not appended again.
            processStep( step, nodeList);
        }
    }
    
    /****************************************************************************
     * Builds the visual model of PFD's.
     * @throws MdException
     * @throws RemoteException
     ***************************************************************************/
    public void buildView() throws MdException, RemoteException {
        // Covers every step of every activity of the job. A step already drawn as a neighbour of
        // an earlier step keeps its node, because processStep finds it on the panel by FQID.
        int numActivites = m_job.getJobActivities(false).size();
        for (int act=0; act < numActivites; act++) {
            TransformationActivity m_transformationActivity = (TransformationActivity)m_job.getJobActivities(false).elementAt(act);
            TransformationStep step;
            AssociationList stepList = m_transformationActivity.getSteps(false);
            for (int i=0; i < stepList.size(); i++) {
                    step = (TransformationStep)stepList.get(i);
                    // A null list tells processStep and processClassifierMaps not to collect the
                    // node models they create.
                    processStep(step, null);
            }            
        }
    }

 	public int getError() {return(m_iError);}	
    
 	/**
 	 * Collects, from every StepPrecedence in the step's SuccessorDependencies, each step listed as
 	 * a Predecessor. processStep links each of these into this step. The result is null when there
 	 * are no successor dependencies, and an empty list when the dependencies name no predecessors.
 	 */
 	private ArrayList getNextSteps(CMetadata step) throws MdException, RemoteException {
        ArrayList nextSteps = new ArrayList();
        if(((TransformationStep)step).getSuccessorDependencies(false).size()>0) {
            for (int i=0; i<((TransformationStep)step).getSuccessorDependencies(false).size(); i++) {
                StepPrecedence sp = (StepPrecedence)((TransformationStep)step).getSuccessorDependencies(false).get(i);
                for (int j=0; j<sp.getPredecessors(false).size(); j++) {
                    nextSteps.add(sp.getPredecessors(false).get(j));
                }
            }
            return nextSteps;
        } else {
            return null;
        }
    }
         
    /**
     * Follows only the first StepPrecedence in SuccessorDependencies and only its first
     * predecessor. Any others are ignored, and null is returned when either list is empty.
     */
    private TransformationStep findPreviousStep(TransformationStep thisStep) throws MdException, RemoteException {
    	TransformationStep previousStep=null;
    	
    	if (thisStep != null) {
    	    if (thisStep.getSuccessorDependencies(false).isEmpty())
    		    return null;
    	}
    	StepPrecedence previousSP = (StepPrecedence)thisStep.getSuccessorDependencies(false).elementAt(0);
    	if (previousSP.getPredecessors(false).size()> 0)
    	    previousStep = (TransformationStep)previousSP.getPredecessors(false).elementAt(0);
    	    
    	return previousStep;
    }

    /**
     * Tells whether toStep reads a non-work table that fromStep writes. Only toStep's first
     * transformation is examined, and only if it is a ClassifierMap; each of its source ids is
     * matched against the targets of fromStep's ClassifierMaps. Example: toStep reads table T and
     * a map of fromStep targets T. The result is true if T is not a WorkTable and stays false if
     * it is.
     */
    private boolean isPhysicalTableBetween(TransformationStep fromStep, TransformationStep toStep) throws MdException, RemoteException {
    	boolean bPhysicalTableBetween = false;
    	
		AssociationList stepTransformations = toStep.getTransformations(false);
		ClassifierMap map = null;
    	String sid = null;
		
		if(!stepTransformations.isEmpty()) {

    	    if ( stepTransformations.get(0) instanceof ClassifierMap ) {
	            map = (ClassifierMap)stepTransformations.get(0);

	            // find source table of this step
	            int classifierSourcesSize = map.getClassifierSources(false).size();
	    	    for(int j=0;j<classifierSourcesSize;j++) {
	    			  sid = ((CMetadata)map.getClassifierSources(false).get(j)).getFQID();

			          // loop through previous step looking for a target table with same id as
	                  // current step source table
   		              AssociationList maps = fromStep.getTransformations(false);

   		              // A LOOPEND fromStep counts as having a physical table between whenever
   		              // toStep's first classifier source is a PhysicalTable, with no id matching.
   		              // The test runs once per source, but it depends only on that first source.
   		              if(fromStep.getTransformRole().equalsIgnoreCase("LOOPEND") && ((Classifier)map.getClassifierSources().get(0)).getCMetadataType().equalsIgnoreCase("PhysicalTable")) {			  
                          // physical table exists between the two steps
                          bPhysicalTableBetween = true;
                      }

	                  for(int k=0;k<maps.size();k++) {
	                      // Only ClassifierMap transformations of fromStep are examined; any
	                      // other kind of transformation is passed over.
	                      if (!(maps.get(k) instanceof ClassifierMap))
	                          continue;
	                      ClassifierMap oMap = (ClassifierMap)maps.get(k);
	                      for(int p=0;p<oMap.getClassifierTargets(false).size();p++) {
	                          DataTable oTable = (DataTable)oMap.getClassifierTargets(false).get(p);
	                          String tableID = oTable.getFQID();
	                          if(sid.equals(tableID)) {
	                              if(! (oTable instanceof WorkTable) ) {
          	                            // physical table exists between the two steps
                                        bPhysicalTableBetween = true;
	                              }
	                          }
	                      }
                      }
                  }
            }
        }
        return bPhysicalTableBetween;
   }

   /**
    * Builds and links the table nodes around one step. Targets of each ClassifierMap become nodes
    * linked from the step, and sources of the first ClassifierMap become nodes linked into the
    * step unless bNoSourceHookup is set. Before linking, a step whose map has no targets may be
    * given a work table. Entries of maps that are not ClassifierMaps are skipped.
    */
   private void processClassifierMaps(TransformationStep step, AssociationList maps, WAPFDNodeModel stepNodeModel, ArrayList wanodeList, boolean bNoSourceHookup)
       throws MdException, RemoteException		   
   {
       // Makes sure sources are hooked up for the first ClassifierMap only. Later maps add target
       // links and nothing else.
       boolean fFirstTimeThrough = true;
       for(int j=0;j<maps.size();j++) {
         if ( maps.get(j) instanceof ClassifierMap ) {
           ClassifierMap map = (ClassifierMap)maps.get(j);
           AssociationList targets = map.getClassifierTargets(false);
           WorkTable workTable = null;
           // With no targets on a non-sync step, the step's transform plugin decides.
           // TransformNoMakeWorkTableInterface means no work table. A
           // TransformWorkTableStartUpInterface plugin makes one, or for a MacroPlugin
           // cleanupStartupWorkTablesForEntities supplies it. Any other plugin gets one made by
           // the node model.
           if(targets.isEmpty() && !(step instanceof SyncStep)) {

               TransformInterface transInterface = ((WAPFDTransformNodeModel)stepNodeModel).getTransformFromStep(step);
               if (transInterface instanceof TransformNoMakeWorkTableInterface) {
                   ;
               } else {                   
                   if (transInterface instanceof TransformWorkTableStartUpInterface) {
                       if (transInterface instanceof MacroPlugin) {
                           workTable = ((WAPFDTransformNodeModel)stepNodeModel).cleanupStartupWorkTablesForEntities(step);
                       }
                       else {
                           workTable = ((TransformWorkTableStartUpInterface)transInterface).makeWorkTable(step);
                       }
                   }   
                   else {
                       // The step's first transformation, not necessarily the current map, is
                       // passed to makeWorkTable. The cast requires that transformation to be a
                       // ClassifierMap.
                       AssociationList stepTransformations = step.getTransformations(false);
                       if(!stepTransformations.isEmpty()) 
                           workTable = ((WAPFDTransformNodeModel)stepNodeModel).makeWorkTable((ClassifierMap)stepTransformations.get(0));
                   }
                   
                   // A non-null work table means metadata was changed, so the panel's data-changed
                   // flag is raised.
                   if (workTable != null) {
                       m_parentPanel.setDataChanged(true);
                   }
               }                   
           } else if (!(step instanceof SyncStep)) {
               // When targets already exist, only start-up plugins are asked for a work table.
               // Other plugins leave the existing targets as they are.
               TransformInterface transInterface = ((WAPFDTransformNodeModel)stepNodeModel).getTransformFromStep(step);
               if (transInterface instanceof TransformNoMakeWorkTableInterface) {
                   ;
               } else {                   
                   if (transInterface instanceof TransformWorkTableStartUpInterface) {
                       if (transInterface instanceof MacroPlugin) {
                           workTable = ((WAPFDTransformNodeModel)stepNodeModel).cleanupStartupWorkTablesForEntities(step);
                       }
                       else {
                           workTable = ((TransformWorkTableStartUpInterface)transInterface).makeWorkTable(step);
                       }
                   } 
                   if (workTable != null)
                       m_parentPanel.setDataChanged(true);
               }
                
           } else if (targets.isEmpty() && step.getTransformRole().equalsIgnoreCase("LOOPEND")) {
               if(map != null)
                   workTable = ((WAPFDTransformNodeModel)stepNodeModel).makeWorkTable(map);
               if(workTable != null) {
                   LoopUtil.updateTargetTableColumns(map);
                   m_parentPanel.setDataChanged(true);
               }    
           }
           
           for (int k=0; k < targets.size(); k++) {
              
               // work tables among the targets are not displayed
               if (targets.get(k) instanceof WorkTable)
                   continue;
                   
               Classifier classifier = (Classifier)targets.get(k);
               // Physical tables are not drawn as targets of a step whose role is LOOP.
               if (classifier.getCMetadataType().equalsIgnoreCase("PhysicalTable") && step.getTransformRole().equalsIgnoreCase("LOOP"))
                   continue;
               
               // Lookup by FQID reuses a node already on the panel. A table written by one step
               // and read by another therefore appears once, linked to both steps.
               WAPFDNodeModel toTabModel = m_parentPanel.getNodeModel( classifier.getFQID() );
               if (toTabModel == null ) {
                   // The node class comes from the type name, compared ignoring case.
                   // ExternalTable, Document and SASLibrary each have their own model, and any
                   // other type gets a plain table node.
                   String strType = classifier.getCMetadataType();
                   if (strType.equalsIgnoreCase("ExternalTable"))
                       toTabModel = new WAPFDExternalTableNodeModel( m_parentPanel, classifier );
                   else if (strType.equalsIgnoreCase("Document"))
                        toTabModel = new WAPFDDocumentNodeModel(m_parentPanel, classifier);
                   else if (strType.equalsIgnoreCase("SASLibrary"))
                       toTabModel = new WAPFDSASLibraryNodeModel(m_parentPanel, classifier);
                   else
                       toTabModel = new WAPFDTableNodeModel( m_parentPanel, classifier );
                   ((WAPFDTableNodeModel)toTabModel).addNode(classifier);
                   // Only a newly created model is refreshed and reported in wanodeList. A model
                   // found on the panel is linked as it is.
                   toTabModel.updateObjectWithOMAView(classifier, m_parentPanel.getOwningView());
                   if (wanodeList != null)
                       wanodeList.add(toTabModel);

               }
               // hook to the next table
               new WAPFDLink( stepNodeModel.getViewNode(), toTabModel.getViewNode(), m_parentPanel );
           }		
           
			// Sources are linked from the first ClassifierMap only, and never when bNoSourceHookup
			// is true. processStep sets it true when a LOOPEND step borrows its LOOP step's maps.
			if(!bNoSourceHookup) {
            if(fFirstTimeThrough) {
              
              fFirstTimeThrough = false;
  
              AssociationList sources = map.getClassifierSources(false);

              if(sources.size()>0) {
              
                for(int k=0;k<sources.size();k++) {

                    // skip work tables unless the transform role is "Contents"
                    if ((sources.get(k) instanceof WorkTable) && !(map.getTransformRole().equals("Contents")))
                        continue;
                    	
                    Classifier classifier = (Classifier)sources.get(k);
                    WAPFDNodeModel fromTabModel = m_parentPanel.getNodeModel( classifier.getFQID() );
                    if (fromTabModel == null) {
                        String strType = classifier.getCMetadataType();
                        // Dont create table node for source table with role of "Contents"
                        if (!map.getTransformRole().equals("Contents")) {
                            if (strType.equalsIgnoreCase("ExternalTable"))
                                fromTabModel = new WAPFDExternalTableNodeModel( m_parentPanel, classifier );
                            else if (strType.equalsIgnoreCase("Document"))
                            	fromTabModel = new WAPFDDocumentNodeModel(m_parentPanel, classifier);
    	                    else
    	                        fromTabModel = new WAPFDTableNodeModel( m_parentPanel, classifier );
    	                  
                            ((WAPFDTableNodeModel)fromTabModel).addNode(classifier);
                        }
                        else {
                        	// A Contents map draws its source as the SASLibrary that holds the
                        	// table, taken from getTablePackage. All tables of one library share a
                        	// single library node.
                        	if (classifier instanceof DataTable) {
                        		// Create node from library that the datatable is in
                        		DataTable srcTable = (DataTable)classifier;
                        		// A source table with no table package ends the whole source loop.
                        		// Sources after it in the list get no link either.
                        		if (srcTable.getTablePackage() == null)
                        			break;
                        		SASLibrary library = (SASLibrary)srcTable.getTablePackage();
                        		fromTabModel = m_parentPanel.getNodeModel(library.getFQID());
                        		if (fromTabModel == null) {
                        			fromTabModel = new WAPFDSASLibraryNodeModel(m_parentPanel, library);
                        			((WAPFDSASLibraryNodeModel)fromTabModel).addNode(library);
                        		}
                        	}
                            
                        }
                        // When a "Contents" source is not a DataTable, no node is made for it
                        // and the source is skipped.
                        if (fromTabModel == null)
                            continue;
                        // For a Contents source, the model refreshed here is the library node, and
                        // it is passed the source table as its classifier.
                        fromTabModel.updateObjectWithOMAView( classifier, m_parentPanel.getOwningView());
                        if (wanodeList != null)
                            wanodeList.add(fromTabModel);
                        
                    }
                    // Source links run from the table or library node into the step, the reverse
                    // direction of the target links drawn above.
                    new WAPFDLink( fromTabModel.getViewNode(), stepNodeModel.getViewNode(), m_parentPanel );
                }
              }
            }
           }
        }
      }
   }
    
 
    
    /****************************************************************************
     * Given a transformation step, this works out what to do visually.
     * @param - step, the step to work off.
     * @param - wanodeList, receives the node models that get created (may be null).
     * @throws - MdException, RemoteException
     ****************************************************************************/
    protected void processStep(TransformationStep step, ArrayList wanodeList) throws MdException, RemoteException	{
        WAPFDNodeModel fromStepModel;
        // lastNodeModel is set to this step's own node before the maps are processed and is never
        // reassigned. Every link drawn for a next step therefore ends at this step's node.
        WAPFDNodeModel lastNodeModel = null;
        
        AssociationList maps = step.getTransformations(false);

        // A role containing Loader gives a loader node. Otherwise, a step with no transformations
        // or a SyncStep gives a compute node, a step whose first transformation is a Job gives a
        // job node, and any other step gets a transform node with its work table nodes. The same
        // choice is repeated for next steps further down.
        WAPFDNodeModel stepNodeModel = m_parentPanel.getNodeModel( step.getFQID() );
        if (stepNodeModel == null) {
            if (step.getTransformRole().indexOf("Loader") == -1) {
                if ( step.getTransformations().size() == 0 )
                    stepNodeModel = new WAPFDTransformComputeNodeModel( m_parentPanel, step );
                else if (step instanceof SyncStep) {
                    stepNodeModel = new WAPFDTransformComputeNodeModel( m_parentPanel, step );
                }
                else if (step.getTransformations().get(0) instanceof Job) {
                    stepNodeModel = new WAPFDJobNodeModel( m_parentPanel, step );
                    Job job = (Job)step.getTransformations().get(0);
                    job.getViewList().add(m_parentPanel.getInnerJobView());
                } else {
                    stepNodeModel = new WAPFDTransformNodeModel( m_parentPanel, step );
                    WAPFDTransformNodeModel tempModel = (WAPFDTransformNodeModel)stepNodeModel;
                    tempModel.addWorkTableNodes(step);
                }
            } else {
                stepNodeModel = new WAPFDTransformLoaderNodeModel( m_parentPanel, step );
            }
            ((WAPFDTransformNodeModel)stepNodeModel).addNode(step);
            if (wanodeList != null)
                wanodeList.add(stepNodeModel);
        }
       
        
        // does this step have an HPFOUTPUT document on it?
        AssociationList documents = step.getDocuments();
        // Only documents whose text role is HPFOUTPUT, compared ignoring case, get a node, and the
        // link runs from the step to the document.
        for (int pp=0; pp < documents.size(); pp++)	{
            com.ralnoro.metadata.remote.Document doc = (com.ralnoro.metadata.remote.Document)documents.get(pp);
            if(doc.getTextRole().equalsIgnoreCase("HPFOUTPUT"))	{
                
                WAPFDNodeModel nodeModel = m_parentPanel.getNodeModel(doc.getFQID());
                
                // already exists?
                if(nodeModel == null) {
                    WAPFDDocumentNodeModel docNodeModel = new WAPFDDocumentNodeModel(m_parentPanel,doc);
                    docNodeModel.addNode(doc, stepNodeModel);
                    if (wanodeList != null)
                        wanodeList.add(docNodeModel);
                    new WAPFDLink( stepNodeModel.getViewNode(), docNodeModel.getViewNode(), m_parentPanel );
                    // The search stops after the first new document node is created. A matching
                    // document that already has a node gets no link, and the search goes on past
                    // it.
                    break;
                }
            }
            
        }
        
        
        // process maps in this step
        lastNodeModel = stepNodeModel;
        if (maps.size() ==0) {
            // a loop end step uses the maps of its loop step
            boolean bComplete = false;
            if (step.getTransformRole().equalsIgnoreCase("LOOPEND")) {
                // The walk calls findPreviousStep once here and again before each test, so the
                // first step checked for the LOOP role is two hops back from the loop end. The
                // walk stops at a LOOP step or when no earlier step is found.
                TransformationStep previousStep = findPreviousStep(step);
                	
                while (!bComplete && previousStep != null) {
	                previousStep = findPreviousStep(previousStep);

	                if (previousStep != null && previousStep.getTransformRole().equalsIgnoreCase("LOOP")) {
	                    AssociationList maps1 = previousStep.getTransformations(false);

	                    // The loop end is drawn with its LOOP step's maps but with bNoSourceHookup
	                    // true, so it gets target links only.
	                    processClassifierMaps(step, maps1, stepNodeModel, wanodeList, true);
	                    bComplete = true;
	                }
                    else if (previousStep == null)
                        bComplete = true;
                }
            }
        } else
            processClassifierMaps(step, maps, stepNodeModel, wanodeList, false);
 
        // make the step template look pretty
        ((WAPFDTransformNodeModel)stepNodeModel).updateTemplateVisual( (TransformationStep)stepNodeModel.getMetadataObject() );
        
        
        // look for information nodes
        AssociationList transformations = step.getTargetTransformations();
        // Reused by the three queue sections below. Each section assigns it before using it.
        WAPFDInformationNodeModel docNodeModel;
        for(int pp=0; pp < transformations.size(); pp++)	{
            
            Transformation doc = (Transformation)transformations.get(pp);
            // Only target transformations whose role matches PFDUtil.PFD_TRANSFORMROLE_MQ,
            // ignoring case, become information nodes. The link runs from the queue node into the
            // step.
            if(doc.getTransformRole().equalsIgnoreCase(PFDUtil.PFD_TRANSFORMROLE_MQ))	{
                docNodeModel = (WAPFDInformationNodeModel)m_parentPanel.getNodeModel(doc.getFQID());
                
                // already exists?
                if(docNodeModel == null) {
                    docNodeModel = new WAPFDInformationNodeModel(m_parentPanel,doc);
                    docNodeModel.addNode(doc);
                    if (wanodeList != null)
                        wanodeList.add(docNodeModel);
                }              
                // Unlike document nodes, the queue link is drawn whether the node was just created
                // or already present.
                new WAPFDLink( docNodeModel.getViewNode(), stepNodeModel.getViewNode(), m_parentPanel );
                
                // process any incoming MQ's
                List transSources = doc.getTransformationSources(false);
                // Each TransformationStep feeding this queue is linked into the queue node, but
                // only if that step already has a node. No step node is created here, so the link
                // depends on the feeding step having been drawn first.
                int size = transSources.size();
                for (int z=0; z < size; z++) {
                    TransformationStep prevStep = null;
                    if( transSources.get(z) instanceof TransformationStep) {
                        prevStep = (TransformationStep)transSources.get(z);
                        WAPFDNodeModel prevStepNodeModel = m_parentPanel.getNodeModel( prevStep.getFQID() );
                        if ( prevStepNodeModel != null )
                            new WAPFDLink( prevStepNodeModel.getViewNode(), docNodeModel.getViewNode(), m_parentPanel );
                    }
                }
            }
        }
 
        // look for information nodes that are going to another step further
        transformations = step.getSourceTransformations();
        // Source transformations with the MQ role are drawn the other way, from the step out to
        // the queue node.
        for(int pp=0; pp < transformations.size(); pp++)	{
            
            Transformation doc = (Transformation)transformations.get(pp);
            if(doc.getTransformRole().equalsIgnoreCase(PFDUtil.PFD_TRANSFORMROLE_MQ))	{
                docNodeModel = (WAPFDInformationNodeModel)m_parentPanel.getNodeModel(doc.getFQID());
                
                // already exists?
                if(docNodeModel == null) {
                    docNodeModel = new WAPFDInformationNodeModel(m_parentPanel,doc);
                    docNodeModel.addNode(doc);
                    if (wanodeList != null)
                        wanodeList.add(docNodeModel);
                }              
                new WAPFDLink( stepNodeModel.getViewNode(), docNodeModel.getViewNode(), m_parentPanel );
            }
        }
        
        // deal with unknown queue situations
        // i.e. only have a queue on the front
        if (step.getSourceTransformations(false).size() > 0) {
            // Only the first source transformation is checked. It counts as an unknown queue when
            // none of its transformation targets has the metadata type TransformationStep.
            boolean fFound = false;
            int mm = 0;
            Transformation queue = (Transformation)step.getSourceTransformations(false).get(0);
            Root object;
            for (mm=0; mm < queue.getTransformationTargets(false).size(); mm++) {
               object = (Root)queue.getTransformationTargets(false).get(mm);
               if(object.getCMetadataType().equalsIgnoreCase("TransformationStep")) {
                   fFound = true;
                   break;
               }
           }
            // Such a queue with the MQ role is linked from the step, and its node is created if
            // needed.
            if(!fFound && queue.getTransformRole().equalsIgnoreCase(PFDUtil.PFD_TRANSFORMROLE_MQ))	{
                docNodeModel = (WAPFDInformationNodeModel)m_parentPanel.getNodeModel(queue.getFQID());
                
                // already exists?
                if(docNodeModel == null) {
                    docNodeModel = new WAPFDInformationNodeModel(m_parentPanel,queue);
                    docNodeModel.addNode(queue);
                    if (wanodeList != null)
                        wanodeList.add(docNodeModel);
                }              
                new WAPFDLink( stepNodeModel.getViewNode(), docNodeModel.getViewNode(), m_parentPanel );
            }
        }
        
        // Each step returned here is linked into this step below. A null result skips the whole
        // loop.
        ArrayList nextSteps = getNextSteps(step);
        TransformationStep fromStepQueue = null;
        TransformationStep toStepQueue = null;
        if(nextSteps!=null)	{
            
            // iterate thru next steps
            for(int j=0;j<nextSteps.size();j++) {
                TransformationStep iStep = (TransformationStep)nextSteps.get(j);
                WAPFDNodeModel tableNodeModel= null;
                // A next step not yet on the panel gets its node by the same rules as the step
                // above, plus links to its MQ queue nodes. A next step already drawn keeps its
                // node and gets no queue links here.
                fromStepModel = m_parentPanel.getNodeModel( iStep.getFQID() );
                if (fromStepModel == null) {
                    if ( iStep.getTransformRole().indexOf("Loader") == -1 ) {
                        if ( iStep.getTransformations().size() == 0 )
                            fromStepModel = new WAPFDTransformComputeNodeModel( m_parentPanel, iStep );
                        else if (iStep instanceof SyncStep) {
                            fromStepModel = new WAPFDTransformComputeNodeModel( m_parentPanel, iStep );
                        }
                        else if (iStep.getTransformations().get(0) instanceof Job) {
                            fromStepModel = new WAPFDJobNodeModel( m_parentPanel, iStep );
                            Job job = (Job)iStep.getTransformations().get(0);
                            job.getViewList().add(m_parentPanel.getInnerJobView());
                        } else {
                            fromStepModel = new WAPFDTransformNodeModel( m_parentPanel, iStep );
                            WAPFDTransformNodeModel tempModel = (WAPFDTransformNodeModel)fromStepModel;
                            tempModel.addWorkTableNodes(iStep);
                        }
                    } else {
                        fromStepModel = new WAPFDTransformLoaderNodeModel( m_parentPanel, iStep );
                    }
                    ((WAPFDTransformNodeModel)fromStepModel).addNode(iStep);
                    if (wanodeList != null)
                        wanodeList.add(fromStepModel);
                    
                    // look for information nodes
                    transformations = iStep.getTargetTransformations();
                    for (int pp=0; pp < transformations.size(); pp++)	{
                        
                        Transformation doc = (Transformation)transformations.get(pp);
                        if(doc.getTransformRole().equalsIgnoreCase(PFDUtil.PFD_TRANSFORMROLE_MQ))	{
                            docNodeModel = (WAPFDInformationNodeModel)m_parentPanel.getNodeModel(doc.getFQID());
                            
                            // already exists?
                            if(docNodeModel == null) {
                                docNodeModel = new WAPFDInformationNodeModel(m_parentPanel,doc);
                                docNodeModel.addNode(doc);
                                if (wanodeList != null)
                                    wanodeList.add(docNodeModel);
                            }              
                            new WAPFDLink( docNodeModel.getViewNode(), fromStepModel.getViewNode(), m_parentPanel );
                        }
                    }
                    
                    // look for information nodes that are going to another step futher
                    transformations = iStep.getSourceTransformations();
                    for(int pp=0; pp < transformations.size(); pp++)	{
                        
                        Transformation doc = (Transformation)transformations.get(pp);
                        if(doc.getTransformRole().equalsIgnoreCase(PFDUtil.PFD_TRANSFORMROLE_MQ))	{
                            docNodeModel = (WAPFDInformationNodeModel)m_parentPanel.getNodeModel(doc.getFQID());
                            
                            // already exists?
                            if(docNodeModel == null) {
                                docNodeModel = new WAPFDInformationNodeModel(m_parentPanel,doc);
                                docNodeModel.addNode(doc);
                                if (wanodeList != null)
                                    wanodeList.add(docNodeModel);
                            }              
                            new WAPFDLink( fromStepModel.getViewNode(), docNodeModel.getViewNode(), m_parentPanel );
                        }
                    }
                }         
                
                
                
                // before we hookup the table link get the from and to objects
                CMetadata fromObject = (CMetadata)fromStepModel.getMetadataObject();
                CMetadata toObject = (CMetadata)lastNodeModel.getMetadataObject();
                
               boolean bPhysicalTableBetween = false;
               
               // iStep is passed as the writer and step as the reader. The check thus asks whether
               // step reads a non-work table that iStep writes.
               bPhysicalTableBetween = isPhysicalTableBetween(iStep, step);
                       
               // With a physical table between the two steps, no step-to-step link is drawn; the
               // table nodes made in processClassifierMaps connect them instead. A next step whose
               // role contains Loader, with no table between, loses its precedence to this step
               // and gets no link.
               if ((toObject instanceof TransformationStep &&
                    ((TransformationStep)fromObject).getTransformRole().indexOf("Loader") != -1) || bPhysicalTableBetween) {
                  // has to not have a table in the middle
                  if (!bPhysicalTableBetween) {
                	if ( ((TransformationStep)fromObject).getTransformRole().indexOf("Loader") > -1 ) {
                		if ( fromObject instanceof TransformationStep ) {
		                	 // confirm relationship between the two steps we are dealing with
                			TransformationStep fromStep = step;
		                	 // For a step whose role contains SASReturnCodeCheck, the precedence
		                	 // is removed against the data step returned by findNextDataStep, not
		                	 // against the check step itself.
		                	 if ( step.getTransformRole().indexOf("SASReturnCodeCheck") > -1)
		                	     fromStep = (TransformationStep)stepNodeModel.findNextDataStep( step );
		                	 ((WAPFDTransformNodeModel)fromStepModel).removeStepPrecedenceBetweenSteps( iStep,  fromStep);
		                	 m_parentPanel.setDataChanged(true);
                		}
                	}
                	else {
                     new WAPFDLink( fromStepModel.getViewNode(), lastNodeModel.getViewNode(), m_parentPanel );
                	}
                  }
               }
               else {
                 // In this test the next step is the writer and this step is the reader.
                 fromStepQueue = (TransformationStep)fromObject;
                 toStepQueue   = null;
                 if (toObject instanceof TransformationStep) 
                 	toStepQueue = (TransformationStep)toObject;
                 
                 if ((fromStepQueue.getTransformRole().equalsIgnoreCase(QTRANSFORMROLE_WRITER1) ||
                      fromStepQueue.getTransformRole().equalsIgnoreCase(QTRANSFORMROLE_WRITER2)) &&
                      toObject instanceof TransformationStep &&
                      toStepQueue.getTransformRole().equalsIgnoreCase(QTRANSFORMROLE_READER)) {
                      // a queue writer feeding a queue reader gets no link
                      continue;
                 }

                 if ( fromObject instanceof TransformationStep ) {
                 		// The same SASReturnCodeCheck substitution as above. If findNextDataStep
                 		// gives null, the precedence removal below is skipped and the first
                 		// unhooked work table node is used for linking.
                 		TransformationStep fromStep = step;
                		// confirm relationship between the two steps we are dealing with
                		if ( step.getTransformRole().indexOf("SASReturnCodeCheck") > -1)
                		    fromStep = (TransformationStep)stepNodeModel.findNextDataStep( step );	
                		
 	                     WorkTable oWorkTable = null;
 	                     if (toObject instanceof TransformationStep) {
 	                     	// The shared work table lookup is done here to decide whether the
 	                     	// precedence is dropped, and again below to choose how the link is
 	                     	// drawn.
 	                     	oWorkTable = (((WAPFDTransformNodeModel)fromStepModel).findSharedWorkTableBetweenSteps( iStep, fromStep));
 	                     	if (oWorkTable == null && !bPhysicalTableBetween && fromStep != null) {		                 		
	                 		    // nothing shared between the steps: drop the precedence
	                 		    if ( !(fromObject instanceof SyncStep) && !(fromStep instanceof SyncStep) ) {
	           			            ((WAPFDTransformNodeModel)fromStepModel).removeStepPrecedenceBetweenSteps( iStep,  fromStep);
	           			            m_parentPanel.setDataChanged(true);
	           			            oWorkTable = null;
	           			            // No link or table hookup is made for this next step once
	           			            // its precedence is dropped; the loop moves on to the
	           			            // remaining next steps.
	           			            continue;
	                 		    }
	                 		    else if ( (fromObject instanceof SyncStep) &&
	                 		    	    ((SyncStep)fromObject).getTransformRole().equalsIgnoreCase("LOOP") &&
	                 		    		!(fromStep instanceof SyncStep) && !fromStep.getTransformRole().equalsIgnoreCase("com.ralnoro.wadmin.visuals.SASJob") ) {
		           			            ((WAPFDTransformNodeModel)fromStepModel).removeStepPrecedenceBetweenSteps( iStep,  fromStep);
		           			            m_parentPanel.setDataChanged(true);
		           			            oWorkTable = null;
		           			            // Same as above: after a LOOP sync step's precedence
		           			            // is removed, this successor gets no link and the
		           			            // remaining successors are still processed.
		           			            continue;
	                 		    }                 		    	                 		    
	                 	    }
 	                     }

		                 // Reached when the precedence is kept: a shared work table, a physical
		                 // table between, a null fromStep, or a SyncStep pairing not caught above.
		                 oWorkTable = (((WAPFDTransformNodeModel)fromStepModel).findSharedWorkTableBetweenSteps( iStep, fromStep));
		                 // With no shared work table, the next step links straight to this step.
		                 // With one, the link is routed through that work table's node.
		                 if (oWorkTable == null && fromStep != null) 
		                     new WAPFDLink( fromStepModel.getViewNode(), lastNodeModel.getViewNode(), m_parentPanel );
		                 else {
		                     WAPFDWorkTableNode workTableNode = null;
		                     // With no data step to compare against, the first work table node of
		                     // the next step whose hooked-up flag is N is used instead.
		                     if (fromStep == null) {
		                         List lWorkTableNodes = ((WAPFDTransformNodeModel)fromStepModel).getWorkTableNodes();
		                         for(int iWork = 0; iWork < lWorkTableNodes.size(); iWork++) {
		                             WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)lWorkTableNodes.get(iWork);
		                             WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
		                             String nodeHookedUp = workModel.getNodeHookedUp();
		                             if (nodeHookedUp.equalsIgnoreCase("N")){
	                                    workTableNode = workNode;
	                                    break;
		                             }
		                             
		                         }
		                     } else 
		                         workTableNode = ((WAPFDTransformNodeModel)fromStepModel).findWorkTableNode(oWorkTable);
		                     // A work table node whose hooked-up flag is not N gets no new links,
		                     // so nothing is drawn for this pair. When no work table node is found
		                     // at all, a direct link is drawn.
		                     if (workTableNode != null) {
		                        WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workTableNode.getWAPFDNodeModel();
		                        if(workModel.getNodeHookedUp().equalsIgnoreCase("N")){
		                            ((WAPFDTransformNodeModel)fromStepModel).addLinksForWorkTableNode(fromStepModel.getViewNode(), workTableNode, lastNodeModel.getViewNode(), m_parentPanel);
		                        }
		                     }
		                     else
		                         new WAPFDLink( fromStepModel.getViewNode(), lastNodeModel.getViewNode(), m_parentPanel );
		                 }
                 }
               }
                 
                 // hookup the sources of the tables to the step
                 if (tableNodeModel != null)
                     new WAPFDLink( tableNodeModel.getViewNode(), fromStepModel.getViewNode(), m_parentPanel );
                 
            }
        }
        
    }
    
}
