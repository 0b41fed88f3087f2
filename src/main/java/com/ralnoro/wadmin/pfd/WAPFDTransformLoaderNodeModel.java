package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class WAPFDTransformLoaderNodeModel  extends WAPFDTransformNodeModel{
    
    public WAPFDTransformLoaderNodeModel(PFDPanel parentPanel, CMetadata object) {
        super(parentPanel,object);
        
    }
    
    public WAPFDTransformLoaderNodeModel(PFDPanel parentPanel) {
        super(parentPanel,null);

        
    }

    
    /**
     * handles the drop of a transform onto a location in the PFD.
     * @param newStore the metabridge objectstore
     * @param primLogicalLocation the logical location that it was dropped on
     * @param affectedObjects a list of metadata objects to ask update for
     * @throws MdException SAS library specific exception
     * @throws RemoteException Java exception
     * @throws PFDException catch all exception for the PFD control
     */
    @Override
    public void handleLocation(MdObjectStore newStore,
                               PFDPrimitive primLogicalLocation,
                               ArrayList affectedObjects)
            throws MdException, RemoteException, PFDException {
        TransformationStep thisStep = null;

        thisStep = (TransformationStep)this.getMetadataObject(newStore);
        // Location 0 only refreshes the template, 1 is a node, 2 is a link and 4 is a template.
        // Every other value, including 3, is rejected as an invalid drop.
        switch (getintLogicalLocation(primLogicalLocation)) {
        
            case 0:
                
                updateTemplateVisual(thisStep);
                break;
            case 1:
                // a loader may only be dropped onto a transform
                if (primLogicalLocation instanceof WAPFDTableNode || primLogicalLocation instanceof WAPFDTransformLoaderNode){
                    // Each rejected drop refreshes the view before throwing, so the panel is
                    // redrawn from the model state before the exception leaves.
                    m_parentPanel.updateView();
                    throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
                }
                else
                {
                    // Any drop target other than a table node or loader node is cast to
                    // WAPFDTransformNode, so a location of another type fails with a
                    // ClassCastException rather than a PFDException.
                    WAPFDTransformNodeModel transformNodeModel = (WAPFDTransformNodeModel)(((WAPFDTransformNode)primLogicalLocation).getWAPFDNodeModel());
                    // If the transform still has room on output slot 0, the drop is rejected; a
                    // loader is attached only through output slot 1, so there must also be room
                    // there.
                    if (transformNodeModel.fNodeHasSpace(newStore,0)){
                        m_parentPanel.updateView();
                        throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
                    }
                    if (!transformNodeModel.fNodeHasSpace(newStore,1)){
                        m_parentPanel.updateView();
                        throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
                    }
                    
                    // connect up transform to loader
                    connectNodeMetadata(newStore,(WAPFDTransformNode)primLogicalLocation,this.getViewNode(),affectedObjects);
                    
                    // add link
                     new WAPFDLink(transformNodeModel.getViewNode(),getViewNode(),m_parentPanel);
                                          
                    updateTemplateVisual(thisStep);
                    // map from the same column on the target table
                    DataTable targetTable = (DataTable)((ClassifierMap) thisStep.getTransformations().elementAt(0)).getClassifierTargets(false).elementAt(0);
                    MappingUtil.doAutomaticMappings(targetTable);
                }
                break;
                
            case 2:
                WAPFDLink existingLink = (WAPFDLink)primLogicalLocation;
                
                if (!existingLink.isValidMetadataDropLocation()) {
                    m_parentPanel.updateView();
                    throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
                }
                // tag as a loader to an existing link
                
                {
                    WAPFDNodeInterface fromNode = existingLink.getWAFromNode();
                    WAPFDNodeInterface toNode = existingLink.getWAToNode();
                    
                    // Both ends of the link are recorded as affected even when the "to" node is
                    // not a table and nothing else changes.
                    affectedObjects.add(fromNode.getWAPFDNodeModel().getMetadataObject(newStore));
                    affectedObjects.add(toNode.getWAPFDNodeModel().getMetadataObject(newStore));
                    
                    // only a link into a table gets the loader inserted
                    if (toNode instanceof WAPFDTableNode){ 
                        //
                        // The link into the table is removed, the loader is connected after the "from" node
                        // and the table is connected after the loader.
                        //
                         TransformationStep nextDataStepAfterComputeStep = null;
                        
                        WAPFDTableNodeModel toNodeModel = (WAPFDTableNodeModel)toNode.getWAPFDNodeModel();
                        ArrayList cmsToConnectTo = new ArrayList();
                        TransformationStep fromStep = (TransformationStep)(fromNode.getWAPFDNodeModel().getMetadataObject(newStore));
                        
                        //lets walk backward and find the first data step that brought this loader
                        nextDataStepAfterComputeStep = this.findNextDataStep(fromStep,false);
                        if (nextDataStepAfterComputeStep != null && nextDataStepAfterComputeStep.getFQID().equalsIgnoreCase(fromStep.getFQID())){
                            nextDataStepAfterComputeStep = null; // it IS a data step..so we just change the link and create work tables
                        }
                        {
                            thisStep = (TransformationStep)this.getMetadataObject(newStore);

                            // The old metadata connection from the source to the table is removed
                            // before the loader is connected. Without this, the table would have
                            // two inputs.
                            toNodeModel.disconnectNodeMetadata(newStore,fromNode,toNode,cmsToConnectTo,true);
                        }
                        existingLink.disconnectLink();
                        {
                            ArrayList temp = new ArrayList();
                            // A throwaway list is passed so that this connection adds nothing to
                            // affectedObjects; the ends were already recorded above.
                            this.connectNodeMetadata(newStore,fromNode,this.getViewNode(),temp);
                            ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).addWorkTableNodes(fromStep);
                        }
                        
                        //work table nodes may or may not be added depending upon intermediate table being present.
                        //Deleting all the work tables attached and readding them in and updated links.
                        {
                            // Work tables are deleted and then rebuilt by the connect calls below,
                            // so links are not created against stale work tables.
                            deleteTransformWorkTables(thisStep, affectedObjects);
                        }
                        {
                            // The table is connected after the loader step. The data step found
                            // earlier, or null, decides how the connection is made.
                            toNodeModel.connectNodeMetadata(newStore,thisStep,toNode,nextDataStepAfterComputeStep,null,null);
                        }
                        {
                            //Update the proper link to work table
                            List lNewWorkTableNodes = ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).getWorkTableNodes();
                            if (!lNewWorkTableNodes.isEmpty())
                            {

                                // Only the first work table that is not yet hooked up ("N") gets
                                // links. The loop stops there, so each drop wires at most one work
                                // table.
                                for(int j = 0; j < lNewWorkTableNodes.size(); j++)
                                {                               
                                    WAPFDWorkTableNode workNode =  
                                        (WAPFDWorkTableNode) lNewWorkTableNodes.get(j);
                                    WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
                                    
                                    String nodeHookedUp =  workModel.getNodeHookedUp();
                                    if (nodeHookedUp.equalsIgnoreCase("N"))
                                    {
                                        addLinksForWorkTableNode(fromNode, workNode, getViewNode(), m_parentPanel);
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                // When the source has no work tables, the source is linked
                                // straight to the loader.
                                new WAPFDLink(fromNode,this.getViewNode(),m_parentPanel);
                            }

                            new WAPFDLink(getViewNode(),toNode,m_parentPanel);
                            
                        }
                        updateTemplateVisual(thisStep);
                        // map from the same column on the target table
                        DataTable oTargetTable = null;
                        DataTable oSourceTable = null;
                        // Unlike location 1, mapping here is guarded: it runs only when the first
                        // map has both a source and a target. An empty target list still throws.
                        if (thisStep.getTransformations().size() > 0) 
                        {
                            oTargetTable = (DataTable)((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierTargets(false).elementAt(0);
                            
                            if( ((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierSources(false).size() > 0 )
                            oSourceTable = (DataTable)((ClassifierMap)thisStep.getTransformations().elementAt(0)).getClassifierSources(false).elementAt(0);
                            
		       	    if(oSourceTable != null && oTargetTable != null)
                       			MappingUtil.doAutomaticMappings(oTargetTable);
                      
                        }
                    } 
                }
                
                break;
                
                
            case 4:
                
                
                {
                    WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
                    WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel();
                    // Template type 0 cannot hold a loader. Other types are passed to the parent's
                    // handling.
                    if (templateModel.getTemplateType(newStore) == 0){
                        m_parentPanel.updateView();
                        throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
                    }
                    super.handleLocation(newStore, primLogicalLocation, affectedObjects);
                }
                break;
                
                
            default:
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
        }
         
    }
    
  
    /**
     * Find the classifier to map to for my next data step after a compute step
     * @throws MdException SAS library specific exception
     * @throws RemoteException Java exception
     * @return the output classifier
     * @param lastStep my datastep
     */
    public Classifier findOutputClassifierOnThisStepToMapTo(TransformationStep lastStep) throws MdException, RemoteException {
        
        {  // first target of the first mapping
            // Assumes lastStep has at least one ClassifierMap with at least one target; otherwise
            // the elementAt call throws.
            Classifier targetClassifierToMapTo = (Classifier)((ClassifierMap)lastStep.getTransformations(false).elementAt(0)).getClassifierTargets(false).elementAt(0);
            return targetClassifierToMapTo;
        }
     
    }
    /**
     * adds a node
     * @param step the transformation step to show
     * @throws MdException SAS specific Metabridge exception
     * @throws RemoteException Java exception
     * @throws PFDException catchall exception for the PFD control
     */
    @Override
    public void addNode(CMetadata step ) throws PFDException, MdException, RemoteException {
        
        m_viewNode = new WAPFDTransformLoaderNode(new Point( 0, 0 ),getIcon(step),step.getName(),this,m_parentPanel);
       
        m_viewNode.addNode();
    }
    
    /**
     * adds a node
     * @param newStore the metabridge objectstore
     * @param transformBeingDropped the transform that is being dropped
     * @throws MdException SAS specific Metabridge exception
     * @throws RemoteException Java exception
     * @throws PFDException catchall exception for the PFD control
     */
    @Override
    public void addNode(MdObjectStore newStore, TransformInterface transformBeingDropped) throws PFDException, MdException, RemoteException {
        ArrayList inputs = new ArrayList();
        ArrayList outputs = new ArrayList();
        // makeDropObject fills the inputs and outputs lists, but this method does not read them
        // afterwards.
        TransformationStep temporaryTS = (TransformationStep)this.makeDropObject(m_activeJob, newStore, transformBeingDropped,inputs,outputs);

        if (temporaryTS == null){
            throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATETRANFORM.txt");
        }
        // The model is keyed by the new step's FQID, so later getMetadataObject calls resolve the
        // step created here.
        this.m_objectID =  temporaryTS.getFQID();
        // The job's first activity is copied into the new store and attached to the step. This
        // assumes the active job is a Job with at least one activity.
        TransformationActivity taoldstore = (TransformationActivity)((Job)this.m_activeJob).getJobActivities(false).elementAt(0);
        TransformationActivity ta = (TransformationActivity)Workspace.getMdFactory().createComplexMetadataObject(newStore, taoldstore);
        temporaryTS.getActivities(false).add(ta);
        
        m_viewNode = new WAPFDTransformLoaderNode(new Point( 0, 0 ),(ImageIcon)transformBeingDropped.getIcon(),temporaryTS.getName(),this,m_parentPanel);
       
        m_viewNode.addNode();
    }
    
  
    public static WAPFDTransformNodeModel addLoaderToJob(PFDPanel parentPanel, CMetadata job,MdObjectStore newStore, TransformationActivity ta, DataTable table,TransformInterface transformBeingDropped) throws MdException, RemoteException{
        ArrayList inputs = new ArrayList();
        ArrayList outputs = new ArrayList();
          // Unlike addNode, a null result from makeDropObject is not checked here; it would fail
          // with a NullPointerException on the next line.
          TransformationStep temporaryTS = (TransformationStep)WAPFDTransformNodeModel.makeDropObject(job,newStore,transformBeingDropped,inputs,outputs);
          temporaryTS.getActivities().add(ta);
          ClassifierMap map = (ClassifierMap)temporaryTS.getTransformations().elementAt(0);           
          
          
          // The table becomes a target of the step's first ClassifierMap. This assumes the created
          // step already has at least one transformation.
          map.getClassifierTargets(false).add(table);
          WAPFDTransformLoaderNodeModel loaderModel = new WAPFDTransformLoaderNodeModel(parentPanel,temporaryTS);

          // Builds the view node from the step itself, so the name comes from the metadata and the
          // icon from getIcon.
          loaderModel.addNode(temporaryTS);
          return loaderModel;
    }
    
    public void deleteFromTable(ArrayList affectedObjects) throws MdException, RemoteException, PFDException  {
        // Removing from a table only refreshes the template visual; no metadata is disconnected
        // here.
        updateTemplateVisual((TransformationStep)this.getMetadataObject());
    }
    
}
