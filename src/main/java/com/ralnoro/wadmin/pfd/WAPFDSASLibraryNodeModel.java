package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Model behind a SAS library node. It creates metadata and view nodes, handles drops and cascades
 * deletes to the linked steps.
 */
public class WAPFDSASLibraryNodeModel extends WAPFDNodeModel {
  public WAPFDSASLibraryNodeModel(PFDPanel _parent,CMetadata iObject) {
    super(_parent, iObject);
  }

  /**
 * add the data to the object and set the node ID on the viewnode.
 * @param sasLibraryNodeBeingAdded
 * @throws PFDException
 * @throws MdException
 * @throws RemoteException
 */
public void addNode(MdObjectStore newStore,CMetadata sasLibraryNodeBeingAdded) throws PFDException, MdException, RemoteException {
// create the library object in sas and update with the proper location
    CMetadata objectToAdd = sasLibraryNodeBeingAdded;
    // This variant copies the dragged object into newStore. The one-argument addNode below uses
    // the object as given.
    SASLibrary sasLibrary;
    CMetadata pinBeingDragged = objectToAdd;
      sasLibrary =
          (SASLibrary) Workspace.getMdFactory().createComplexMetadataObject(
              newStore, null, pinBeingDragged.getName(), pinBeingDragged.getCMetadataType(), pinBeingDragged.getFQID(), null);
      // The view must be recorded before the node is made, so the new node is built from the
      // copied object.
      updateObjectWithOMAView(sasLibrary, m_parentPanel.getOwningView());
      m_objectID = sasLibrary.getFQID();

      // make the node on the canvas
      makeViewNode(sasLibrary);
      // The node is added only after m_viewNode is built. If makeViewNode hit a RemoteException,
      // m_viewNode holds its old value.
      m_viewNode.addNode();
    }

  protected void makeViewNode(SASLibrary sasLibrary){
    //make the node on the canvas
    try {
      m_viewNode = new WAPFDSASLibraryNode(
          new Point(0, 0),
          WAdminResource.getTypeIcon(sasLibrary.getCMetadataType(), false),
          sasLibrary.getName(), this, m_parentPanel);
    }
    catch (RemoteException re) {
      Workspace.handleRemoteException(re);
    }
  }
    /**
     * add the data to the object and set the node ID on the viewnode.
     * @param sasLibraryNodeBeingAdded
     * @throws PFDException
     * @throws MdException
     * @throws RemoteException
     */
    public void addNode(CMetadata sasLibraryNodeBeingAdded) throws PFDException, MdException, RemoteException {

      // The caller must pass a SASLibrary, or this cast throws.
      SASLibrary sasLibrary =(SASLibrary) sasLibraryNodeBeingAdded;
      makeViewNode(sasLibrary);
      // In this variant the view node is made before the view update, which is the reverse of the
      // store-copying overload.
      updateObjectWithOMAView(sasLibrary, m_parentPanel.getOwningView());
      m_objectID = sasLibrary.getFQID();
      m_viewNode.addNode();
    }

  /**
     * Handles a drop at the given location without a work table to use.
     */
  @Override
  public void handleLocation(MdObjectStore newStore,PFDPrimitive primLogicalLocation, ArrayList affectedObjects) throws
      MdException, RemoteException, PFDException {
    // A null work table means no specific work table is requested.
    handleLocation(newStore, primLogicalLocation, affectedObjects, null);
  }

  /**
   * Handles dropping the library at the given location
   * @param primLogicalLocation PFDPrimitive
   * @throws PFDException
   */
  public void handleLocation(MdObjectStore newStore,PFDPrimitive primLogicalLocation, ArrayList affectedObjects, CMetadata worktabletouse) throws
      MdException, RemoteException, PFDException {
    SASLibrary sasLibrary; // the library object which this node represents
    WAPFDTransformNodeModel libraryModel = null; // this will be the model created below and what we need to get back to...
    // The library is taken from newStore so that every change below stays in the same store.
    sasLibrary = (SASLibrary) getMetadataObject(newStore);
    /*
     * The cases which we try to handle here are as follows:
     * 1) You can drop a sasLibrary object onto a canvas
     * 2) You can drop a sasLibrary object onto a Template of a metadata input table
     * 3) You cannot drop onto the node (how can you...there are no outputs)
     * 4) You cannot drop onto the link
     */

    switch (this.getintLogicalLocation(primLogicalLocation)) {
      // On the canvas a standalone contents reader is created with no associated step. Its
      // template visual is then refreshed from the new step.
      case 0: // dropped on the canvas
        /*If you are dropping this onto a canvas, then we need to make the node ... no need to setup the job*/
        libraryModel = addLibraryToCanvas(newStore,sasLibrary, null, false);
        // This assumes addLibraryToCanvas returned a model. If the reader plugin fails to load it
        // returns null and this line throws NullPointerException.
        TransformationStep newTS = (TransformationStep) libraryModel.getMetadataObject(newStore);
        libraryModel.updateTemplateVisual(newTS);
        break;
      case 1: // dropped on a node
        throw new PFDException(
           "PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPSASLIBONTONODE.txt");
      case 2: // dropped on a link
        throw new PFDException(
            "PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPSASLIBONTOLINK.txt");
      case 4: // dropped on a template

        // check validity of location
        WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
        WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) templateNode.
            getWAPFDNodeModel(); //node we are dropping onto
        // This throws PFDException before any metadata is created if the template rejects a
        // library.
        WAPFDSASLibraryNode.isValidLocation(newStore,templateNode);

        // the template model will return the associated workspace step for this template.
        // If there is no step, then we would return null
        libraryModel = addLibraryToCanvas(newStore,sasLibrary, templateModel.getAssociatedStep(newStore), true);
        // libraryModel is null when no new contents reader was created
        if (libraryModel != null) {
          // The reader's view node is connected into the template's step. Work tables are added
          // only after that.
          templateModel.connectNodeMetadata(newStore,libraryModel.getViewNode(), null,affectedObjects);
          //work table nodes
          TransformationStep newTransformationStep =(TransformationStep)  libraryModel.getMetadataObject(newStore);
          libraryModel.addWorkTableNodes( newTransformationStep);
          List lWorkTableNodes = libraryModel.getWorkTableNodes();
          // end work table nodes

          //connect the metadata for the transformation step to the table
          // for auto output tables lets find a match
          WAPFDWorkTableNode workTableNode = null;
          for (int iWork = 0; iWork < lWorkTableNodes.size(); iWork++) {
            WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lWorkTableNodes.
                get(iWork);
            WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workNode.
                getWAPFDNodeModel();
            String nodeHookedUp = workModel.getNodeHookedUp();
            // The first work table whose hookup flag is "N" gets linked to the reader and then
            // replaces the template. Later matches are ignored.
            if (nodeHookedUp.equalsIgnoreCase("N")) {
              libraryModel.addLinksForWorkTableNode(libraryModel.getViewNode(),
                  workNode, null, m_parentPanel);
              workTableNode = workNode;
              break;
            }
          }

          if (workTableNode != null) {
            templateNode.replaceTemplateNode(workTableNode);
          }
          else {
            // When no work table is free, the reader node itself takes the template's place.
            templateNode.replaceTemplateNode( (WAPFDNode) libraryModel.getViewNode());
          }

        }
        else {
          // connect once to link the output property to the step.
          templateModel.connectNodeMetadata(newStore,getViewNode(), null, affectedObjects);
          // Now we need to have the property in it's normal node state
          templateNode.replaceTemplateNode((WAPFDNode)getViewNode());
        }
          // Automatic mappings run only from the first map's first target table, and only when a
          // reader was created.
          if (libraryModel !=null) {
        	  TransformationStep metaObject= (TransformationStep)libraryModel.getMetadataObject(newStore);
              if (!metaObject.getTransformations().isEmpty()) {
                  if (((ClassifierMap)metaObject.getTransformations(false).elementAt(0)).getClassifierTargets(false).size()>0) {
                    com.ralnoro.metadata.remote.DataTable targetTable = (com.ralnoro.metadata.remote.DataTable)((ClassifierMap)
                        metaObject.getTransformations(false).elementAt(0)).getClassifierTargets(false).elementAt(0);
                    MappingUtil.doAutomaticMappings(targetTable);
                  }
              }
          }
        break;
    default:
      // Location codes 3 and above 4 are rejected.
      throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
    }
  }

  /**
   * Given a metadata object which is a table get a table loader for the table.
   *
   * @param activeJob Job
   * @param table Classifier
   * @throws MdException
   * @throws RemoteException
   * @return TransformationStep
   */
  public static TransformationStep getTableLoader(Job activeJob, Classifier table) throws MdException, RemoteException {


    // get the steps which feed out to this object
    AssociationList maps = table.getTargetClassifierMaps(false);
    // A table with no target maps has no loader, so null is returned.
    if (maps.size() == 0) {
      return null;
    }
    // take the first step of the first map
    ClassifierMap loaderMap = (ClassifierMap) maps.elementAt(0);
    // Only the first step of the first map is returned. A map with no steps throws.
    TransformationStep loader = (TransformationStep) loaderMap.getSteps(false).
        elementAt(0);
    return loader;
  }

  /**
   * addLibraryToCanvas
   *
   * @param sasLibrary SASLibrary
   * @throws MdException
   * @throws RemoteException
   * @throws PFDException
   * @return WAPFDTransformNodeModel
   */
  public WAPFDTransformNodeModel addLibraryToCanvas(MdObjectStore newStore,SASLibrary sasLibrary,TransformationStep associatedStep, boolean fIsOutput) throws
      MdException, RemoteException, PFDException {
    TransformationActivity ta = null; // this is the transformation activity for this job

    // The job's first activity is copied into newStore. A job with no activities throws here.
    TransformationActivity taoldstore = (TransformationActivity)((Job) m_activeJob).getJobActivities(false).elementAt(0);
    ta = (TransformationActivity)Workspace.getMdFactory().createComplexMetadataObject(newStore,taoldstore);
    // 1 ) If the associated step is a contents reader, link this library to it
    // 2 ) Otherwise create a library contents reader
    WAPFDTransformNodeModel readerModel =null;
    // A step whose role contains "Contents" is already a reader. It is only linked, and null is
    // returned, so no reader model is connected.
    if (associatedStep !=null && associatedStep.getTransformRole().indexOf("Contents") !=-1) {
    	new WAPFDLink(this.getViewNode(),m_parentPanel.getNodeModel(associatedStep.getFQID()).getViewNode(),m_parentPanel);
    }
    else {
      String className ="com.ralnoro.wadmin.transforms.contentreaders.SASLibraryContents";
      ClassLoader classLoader = Workspace.getWorkspace().getPluginLoader().getClassLoader(className);
      TransformInterface readertransform;
      try {
        // The reader class is loaded by name through the plugin loader so that this package does
        // not depend on the plugin at compile time.
        Class saslibContentClass =classLoader.loadClass(className);
        Object saslibContentReader = saslibContentClass.newInstance();
         readertransform = (TransformInterface)saslibContentReader;
         readerModel = WAPFDTransformNodeModel.addReaderToJob(
                 m_parentPanel,
                 m_activeJob,
                 newStore,
                 ta,
                 sasLibrary,
                 readertransform);
              // Links library to reader. This runs only when the reader was added without an
              // exception.
              new WAPFDLink(this.getViewNode(),readerModel.getViewNode(),m_parentPanel);
      } catch (ClassNotFoundException | InstantiationException
              | IllegalAccessException e) {
    	  // reader plugin unavailable; no reader is added
      }

    }
    // This is null when an existing reader was reused or the plugin could not be loaded.
    return readerModel;
  }

  /**
   * show the properties for this library
   */

  public void showProperties() {
    CMetadata iObj = getMetadataObject();
    try {
      // The properties view edits a copy in a fresh store, so the canvas object is not changed
      // until that store is saved.
      MdObjectStore newStore= Workspace.getMdFactory().createObjectStore();
      CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject(newStore,null,iObj);
      m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(
              newObject,
              "com.ralnoro.wadmin.visuals.", "View").getFrame());
    }
    catch (RemoteException re) {
      Workspace.handleRemoteException(re);

    }
  }

  /**
   * delete from oto/otm and clean up after
   *
   * @throws MdException
   * @throws RemoteException
   * @throws com.ralnoro.wadmin.pfd.PFDException
   */
  @Override
  public void delete(ArrayList affectedObjects) throws MdException,
      RemoteException, PFDException {
    // code for handling cleanup of metadata repository
    WAPFDNode returningToNode;
    WAPFDLink outputLink;
    SASLibrary sasLibrary = (SASLibrary) getMetadataObject();
    // loop through the list of outputlinks and clean up the nodes they lead to
    Vector outputLinks = m_viewNode.getOutputLinks();
    // Output links are read by index, so if deleting a link shrinks this Vector, the link after it
    // is skipped.
    for (int i = 0; i < outputLinks.size(); i++) {
      outputLink = (WAPFDLink) outputLinks.elementAt(i);
      // gets the next node the link goes to and deletes the OTO/OTM
      returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
      if (returningToNode != null) {
        if (returningToNode instanceof WAPFDTransformNode) {
          WAPFDTransformNode transformNode = (WAPFDTransformNode) returningToNode;
          TransformationStep step = (TransformationStep) transformNode.getMetadataObject();
          ClassifierMap map = (ClassifierMap) step.getTransformations().
          get(0);
          // This reads only the step's first map. A step with no transformations throws here.
          if(map.getTransformRole().equals("Contents")){
            // If it is a library contents reader, we need to clean up
            // the DataTable metadata to remove the library from the
            // table package.
            if(!map.getClassifierSources().isEmpty()){
              DataTable table = (DataTable)map.getClassifierSources().get(0);
              // The library is removed from the source table's packages so the table no longer
              // lists it after the reader goes.
              table.getTablePackages().remove(sasLibrary);
            }
          }
          MacroPluginUtilities.removeLinkToAssociationProperty(step,sasLibrary);
        }
        // The linked node is deleted even when it is not a transform node.
        returningToNode.deleteFromOtherNode(affectedObjects);
        returningToNode = null;
      }
    }

    //Delete node from the canvas
    //calling User Interface WAPFDNode.deleteNode
    m_viewNode.deleteNode();
  }
}
