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
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformNoShowWorkTableInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.Workspace;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WAPFDTransformNodeModel extends WAPFDNodeModel {
  /**
   * View nodes of the work tables this transform has placed on the diagram; filled by
   * addWorkTableToJob and cleared by clearWorkTableNodes after a full delete.
   */
  private List m_lWorkTableNodes = new ArrayList();

    @Override
    public void deleteFromOtherNode(ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
      // Called when the node on the other end of a link is deleted; this step is added to the
      // affected objects so its changes are kept.
      TransformationStep thisStep = (TransformationStep)getMetadataObject();
      affectedObjects.add(thisStep);
      for (int p = 0; p < thisStep.getTransformations().size(); p++) {
        Transformation map = (Transformation)(thisStep.getTransformations().get(p));
        if (map instanceof ClassifierMap) {
          if (!((ClassifierMap)map).getClassifierSources().isEmpty()) {
            Classifier classifier = (Classifier)((ClassifierMap)map).getClassifierSources().get(0);
            if ((classifier instanceof WorkTable)
            && (!((WorkTable)classifier).getTargetClassifierMaps(false).isEmpty())) {
              ClassifierMap mapToTry = (ClassifierMap)((WorkTable)classifier).getTargetClassifierMaps(false).get(0);
              TransformationStep step = (TransformationStep)mapToTry.getSteps().get(0);
              // A source work table written by a step with role "LOOP" is dropped from this map's
              // sources, so the loop's output no longer feeds this step once the other node is
              // gone.
              if (step.getTransformRole().equalsIgnoreCase("LOOP")) {
                ((ClassifierMap)map).getClassifierSources().removeAllElements();
              }
            }
          }
        }

      }
      cleanupThisEntityNodeOutputs(thisStep);
      updateTemplateVisual(thisStep);
      // Work tables still marked "N" were never linked in the view; each is linked from this node
      // and, when its first source map has a step shown on the panel, on to that step's node.
      List lNewWorkTableNodes = getWorkTableNodes();
      if ((lNewWorkTableNodes != null) && (!lNewWorkTableNodes.isEmpty())) {
        for (int j = 0; j < lNewWorkTableNodes.size(); j++) {
          WAPFDWorkTableNode workTableNode = (WAPFDWorkTableNode)lNewWorkTableNodes.get(j);
          WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workTableNode.getWAPFDNodeModel();
          WorkTable workTable = (WorkTable)workModel.getMetadataObject();
          String nodeHookedUp = workModel.getNodeHookedUp();
          // Only the first source map and its first step are used; when either is missing the work
          // table is still linked from this node with no target link.
          if (nodeHookedUp.equalsIgnoreCase("N")) {
            AssociationList worksourceMaps = workTable.getSourceClassifierMaps(false);
            ClassifierMap sourceMap = null;
            TransformationStep step = null;
            WAPFDTransformNodeModel transModel = null;
            if ((worksourceMaps != null) && (! worksourceMaps.isEmpty())) {
              sourceMap = (ClassifierMap)worksourceMaps.get(0);
              AssociationList sourceSteps = sourceMap.getSteps(false);
              if ((sourceSteps != null) && (sourceSteps.size() > 0)) {
                step = (TransformationStep)sourceSteps.get(0);
                transModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(step.getFQID());
              }
            }
            addLinksForWorkTableNode(
              getViewNode(), workTableNode, (transModel != null) ? transModel.getViewNode() : null, m_parentPanel);
          }
        }
      }
  }

  @Override
  public void disconnectFromNode(
    WAPFDNode fromNode, ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
    // Metadata is disconnected before the view is refreshed, so updateTemplateVisual sees the step
    // without the removed input.
    disconnectNodeMetadata((MdObjectStore)m_activeJob.getObjectStore(),
                           fromNode, getViewNode(), null);
    CMetadata fromNodeObject = fromNode.getWAPFDNodeModel().getMetadataObject();
    CMetadata thisObject = getMetadataObject();
    affectedObjects.add(thisObject);
    updateTemplateVisual((TransformationStep)thisObject);
    if (fromNodeObject instanceof Classifier) {
      if (fromNodeObject instanceof DataTable) {
        MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)thisObject,
                                                             (DataTable)fromNodeObject);
      }
      // A table source is deleted through its own node; a step source instead loses all its work
      // table nodes and links and gets its templates redrawn.
      fromNode.deleteFromOtherNode(affectedObjects);
    } else if (fromNodeObject instanceof TransformationStep) {
      if (thisObject instanceof TransformationStep) {
      MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)thisObject,
                                                           (TransformationStep)fromNodeObject);
      }
      ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).deleteAllWorkTableNodesAndLinks(affectedObjects);
      ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).updateTemplateVisual((TransformationStep)fromNodeObject);
      affectedObjects.add(fromNodeObject);
    }
  }

  /**
   * Checks if the node can have multiple input templates
   *
   * @return true if the node has more than one input link or may take more inputs
   * @exception MdException if an error occurs
   * @exception RemoteException if an error occurs
   */
  public boolean isMultiInputNode() throws MdException, RemoteException {
    Vector inputLinks = m_viewNode.getInputLinks();
    if (inputLinks.size() > 1) {
      return true;
    } else if (inputLinks.size() <
               getMaxTemplates((TransformationStep)this.getMetadataObject(), "INPUT")) {
      return true;
    }
    // a maximum of zero or less also allows more inputs
    else if (getMaxTemplates((TransformationStep)this.getMetadataObject(), "INPUT") <= 0) {
      return true;
    }

    return false;
  }

  /**
   * Checks if the node can have multiple output templates
   *
   * @return true if the node has more than one output link or may take more outputs
   * @exception MdException if an error occurs
   * @exception RemoteException if an error occurs
   */
  public boolean isMultiOutputNode() throws MdException, RemoteException {
    Vector outputLinks = m_viewNode.getOutputLinks();
    if (outputLinks.size() > 1) {
      return true;
    }else if (outputLinks.size() <
              getMaxTemplates((TransformationStep)this.getMetadataObject(), "OUTPUT")) {
      return true;
    }
    // a maximum of zero or less also allows more outputs
    else if (getMaxTemplates((TransformationStep)this.getMetadataObject(), "OUTPUT") <= 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns the transform module named by the step's "Class" property
   *
   * @param stepObject Transformation Step whose transform module is looked up
   */
  public final static TransformInterface getInterfaceClass(TransformationStep stepObject) {
    TransformInterface transformInterface = null;
    String classname = null;
    // Any failure while reading the properties is logged and classname stays null, and the
    // transform manager is still asked with that null name.
    try {
      AssociationList properties = stepObject.getProperties();
      for (int i = 0; i < properties.size(); i++) {
        Property prop = (Property)properties.get(i);
        // The match is case sensitive here, unlike getPluginClassPropertyRole, which upper-cases
        // the property name before comparing.
        if (prop.getPropertyName().equals("Class")) {
          classname = prop.getDefaultValue();
          break;
        }
      }

    } catch (Exception e) {
      Workspace.getDefaultLogger().error("", e);
    }
    transformInterface =
        ((WAdminTreeObject)Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(classname);
    return transformInterface;
  }

  public String getPluginClassPropertyRole(TransformationStep iStep) throws MdException,
      RemoteException {
    AssociationList props = iStep.getProperties();
    String rolename = null;
    for (int i = 0; i < props.size(); i++) {
      Property iProp = (Property)props.get(i);
      // Only the first property named "CLASS" in any case is used; null is returned when the step
      // has none.
      if (iProp.getPropertyName().toUpperCase().compareTo("CLASS") == 0) {
        rolename = iProp.getPropertyRole();
        break;
      }
    }

    return rolename;

  }


  /**
   * Adds WorkTable objects from one TranformationStep to the Job visual
   *
   * @param step TransformationStep for which WorkTables will be added to Job
   */
  public boolean addWorkTableNodes(TransformationStep step) throws MdException, RemoteException {
    // Returns true only if at least one new work table node was added; tables already on the
    // diagram are skipped.
    boolean tableCreated = false;

    TransformInterface transInterface = getTransformFromStep(step);
    int iNumMaxOutputTemplates = getMaxVisibleTemplates(step, "OUTPUT");
    if (transInterface instanceof MacroPlugin ) {
      // if we don't use the output templates and it is not a generated transform, we don't need to add a work table
      if ((iNumMaxOutputTemplates == -1 )&&(!MacroPluginUtilities.isGeneratedTransform(step))) {
        return false;
      }
    }
    // transforms that hide their work tables get no work table nodes
    if (!(transInterface instanceof TransformNoShowWorkTableInterface)) {
      ArrayList lWorkTables = (ArrayList)findTransformWorkTableList(step);

      if (lWorkTables != null) {
        for (int i = 0; i < lWorkTables.size(); i++) {
          WorkTable oWorkTable = (WorkTable)lWorkTables.get(i);
          WAPFDWorkTableNodeModel model = addWorkTableToJob(m_parentPanel,
              oWorkTable, step);
          if (model != null) {
            tableCreated = true;
          }
        }
      }
    }
    return tableCreated;
  }

  /**
   * Adds links between Transform Node, WorkTable and Target Node in the
   * Job visual
   *
   * @param transNode Node for the TransformationStep
   * @param workNode Node for the WorkTable
   * @param toNode Node for the target of Transform (if any)
   * @param parentPanel PFDPanel that the links should be added to
   */
  public void addLinksForWorkTableNode(WAPFDNodeInterface transNode, WAPFDNodeInterface workNode,
                                        WAPFDNodeInterface toNode, PFDPanel parentPanel) throws MdException, RemoteException {
    // Both links are made only when the transform and work table nodes exist; the work table is
    // then marked "Y" so deleteFromOtherNode does not link it again.
    if ((transNode!=null) &&(workNode!=null) )
    {
      new WAPFDLink(transNode, workNode, parentPanel);
      if (toNode != null) {
        new WAPFDLink(workNode, toNode, parentPanel);
      }
      WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
      workModel.setNodeHookedUp("Y");
    }

  }

  /**
   * Adds a WorkTable node to the job visual
   *
   * @param parentPanel PFDPanel that the WorkTable node should be added to
   * @param table DataTable to use for adding the WorkTable node
   */
  protected WAPFDWorkTableNodeModel addWorkTableToJob(PFDPanel parentPanel, DataTable table,
                                                      TransformationStep transformStep) throws
      MdException, RemoteException {
    // Returns null when a node for this work table already exists, so a table is never added
    // twice.
    if (findWorkTableNode( (WorkTable) table) == null) {
      WAPFDWorkTableNodeModel workTableModel = new WAPFDWorkTableNodeModel(parentPanel,table);
      workTableModel.addNode(table);
      m_lWorkTableNodes.add(workTableModel.getViewNode());
      return workTableModel;
    }
    return null;
  }

  /**
   * Adds a reader transform node that reads the given table to the Job visual
   *
   * @param parentPanel PFDPanel that the reader node is being added to
   * @param job CMetadata for the job
   * @param newStore object store that the reader step is created in
   * @param ta TransformationActivity that the reader step is added to
   * @param table DataTable for the table
   * @param ift TransformInterface for the module of the reader step
   */
  public static WAPFDTransformNodeModel addReaderToJob(PFDPanel parentPanel,
      CMetadata job, MdObjectStore newStore,
      TransformationActivity ta,
      DataTable table, TransformInterface ift)
      throws MdException, RemoteException {

    ArrayList inputs = new ArrayList();
    ArrayList outputs = new ArrayList();
    // The new step comes with a classifier map at index 0; the table is made its source and the
    // step joins the given activity before its node is built.
    TransformationStep temporaryTS = (TransformationStep)makeDropObject(job, newStore, ift, inputs, outputs);
    temporaryTS.getActivities().add(ta);
    ClassifierMap map = (ClassifierMap)(temporaryTS.getTransformations().elementAt(0));
    map.getClassifierSources(false).add(table);
    WAPFDTransformNodeModel readerModel = new WAPFDTransformNodeModel(parentPanel, temporaryTS);
    readerModel.addNode(temporaryTS);
    return readerModel;
  }

    public void replaceWorkTableWithDataTable(MdObjectStore newStore, WorkTable workTable, DataTable dataTable, ArrayList affectedObjects, WAPFDNode tableNode)
      throws MdException, RemoteException {
    // Nothing is changed when either table is null.
    if ((workTable == null) || (dataTable == null)) {
      return;
    }
    AssociationList dataSourceMaps = dataTable.getSourceClassifierMaps(false);
    // Every step that writes the data table is hooked to this node's step in the new store.
    for (int i = 0; i < dataSourceMaps.size(); i++) {
      ClassifierMap map = (ClassifierMap)dataSourceMaps.get(i);
      AssociationList alSteps = map.getSteps(false);
      if (!alSteps.isEmpty()) {
        TransformationStep step = (TransformationStep)map.getSteps(false).get(0);
        if (step != null ) {
        hookupSP(newStore, (TransformationStep)getMetadataObject(newStore), step);
        }
      }
    }

    // make the data table a source of every map that reads the work table
    AssociationList worksourceMaps = workTable.getSourceClassifierMaps(false);
    ClassifierMap sourceMap = null;
    if ((worksourceMaps != null) && (! worksourceMaps.isEmpty())) {
      for (int t = 0; t < worksourceMaps.size(); t++) {
        sourceMap = (ClassifierMap) worksourceMaps.get(t);
        sourceMap.getClassifierSources(false).add(dataTable);
      }
    }
    // make the data table a target of every map that writes the work table
    AssociationList workTargetMaps = workTable.getTargetClassifierMaps(false);
    ClassifierMap oMap = null;
    if ((workTargetMaps != null) && (! workTargetMaps.isEmpty())) {
      for (int t = 0; t < workTargetMaps.size(); t++) {
        oMap = (ClassifierMap) workTargetMaps.get(t);
        oMap.getClassifierTargets(false).add(dataTable);
      }
      AssociationProperty assocProp = null;
      // Only the first prototype association of the work table is passed on to the data table.
      if (!workTable.getUsedByPrototypes(false).isEmpty()) {
         assocProp = (AssociationProperty) workTable.getUsedByPrototypes(false).get(0);
         assocProp.getUsingPrototypes(false).add(dataTable);
      }
    }
    WAPFDWorkTableNode workNode = findWorkTableNode(workTable);
    if ((workNode != null) && (tableNode != null)) {
      workNode.replaceWorkNode(tableNode);

      // After the view swap, output links from the table node to template nodes are deleted.
      Vector outLinks = tableNode.getOutputLinks();
      for (int m = 0; m<outLinks.size(); m++) {
      WAPFDLink link = (WAPFDLink)outLinks.get(m);
      if (link.getWAToNode() instanceof WAPFDTemplateNode)
        link.doDeleteOutputLink(affectedObjects);
      }
    }
    // A copy of the job's first activity is made in the new store and the data table becomes one
    // of its targets.
    TransformationActivity taoldstore = (TransformationActivity)((Job)this.m_activeJob).getJobActivities(false).elementAt(0);
    TransformationActivity ta = (TransformationActivity) Workspace.getMdFactory().createComplexMetadataObject(newStore, taoldstore);
    ta.getTransformationTargets(false).add(dataTable);

    affectedObjects.add(workTable);
    String siriLevel =
        "<WorkTable><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets><Columns><Column><PropertySets><SetProperties/><Properties/></PropertySets></Column></Columns></WorkTable>";

    // The work table is listed as affected before it is removed from the store, together with its
    // indexes, properties and columns as given in the template string.
    newStore.removeObjectFromStore(workTable, siriLevel);
    affectedObjects.add(dataTable);
    return;
  }


  /**
   * Only the first classifier map of the step is scanned; the returned association property is the
   * last one found among its work tables, or null.
   */
  protected AssociationProperty deleteTransformWorkTables(TransformationStep thisStep, ArrayList affectedObjects) throws MdException, RemoteException {
    AssociationList stepTransformations = thisStep.getTransformations(false);
    ClassifierMap oMap = null;
    AssociationProperty assocprop = null;
    if (!stepTransformations.isEmpty()) {
      oMap = (ClassifierMap)stepTransformations.get(0);
      for (int p = 0; p < oMap.getClassifierTargets(false).size(); p++) {
        DataTable oTable = (DataTable)oMap.getClassifierTargets(false).get(p);
        if (oTable instanceof WorkTable) {
          deleteWorkTableNodeAndLink((WorkTable)oTable, affectedObjects);
          if (!oTable.getUsedByPrototypes(false).isEmpty()) {
             assocprop = (AssociationProperty) oTable.getUsedByPrototypes(false).get(0);
          }
          affectedObjects.add(oTable);
          String siriLevel =
            "<WorkTable><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets><Columns><Column><PropertySets><SetProperties/><Properties/></PropertySets></Column></Columns></WorkTable>";
          ((MdObjectStore)thisStep.getObjectStore()).removeObjectFromStore(oTable,siriLevel);
          // For a "SASSplitter" step with more than two transformations, the first map is also
          // removed from the store after each of its work tables.
          if (thisStep.getTransformRole().equalsIgnoreCase("SASSplitter") && stepTransformations.size()>2) {
            ((MdObjectStore)thisStep.getObjectStore()).removeObjectFromStore(oMap,"<ClassifierMap/>");
          }
        }
      }
    }
    return assocprop;
  }

  protected WAPFDNodeInterface deleteAllWorkTableNodesAndLinks(ArrayList affectedObjects) throws MdException, RemoteException {
    WAPFDNodeInterface returnNode = null;
    List workTableNodes = getWorkTableNodes();
    // The size is read once, before any node is deleted, and the list is cleared only after the
    // loop.
    int workTableSize = workTableNodes.size();
    for (int p = 0; p < workTableSize; p++) {
      WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)workTableNodes.get(p);
      if (workNode != null) {
        Vector workInputLinks = workNode.getInputLinks();
        if (workInputLinks != null && !workInputLinks.isEmpty()) {
          // Only the first input link and the first output link are deleted; the returned node
          // comes from the last of these deletes.
          WAPFDLink workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
          returnNode = workInputLink.doDeleteInputLink(affectedObjects);
        }
        Vector workOutputLinks = workNode.getOutputLinks();
        if (workOutputLinks != null && !workOutputLinks.isEmpty()) {
          WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
          returnNode = workOutputLink.doDeleteOutputLink(affectedObjects);
        }
        affectedObjects.add(workNode.getMetadataObject());
        workNode.deleteNode();
      }
    }
    clearWorkTableNodes();
    return returnNode;
  }

  /**
   * Deletes only the input link and the node, and drops the node from this model's list; output
   * links and the metadata are left to the caller.
   */
  protected WAPFDNodeInterface deleteWorkTableNodeAndLink(WorkTable oWorkTable, ArrayList affectedObjects) throws MdException,
      RemoteException {
    WAPFDWorkTableNode workNode = findWorkTableNode(oWorkTable);
    WAPFDNodeInterface returnNode = null;
    if (workNode != null) {
      Vector workInputLinks = workNode.getInputLinks();
      if (workInputLinks != null && !workInputLinks.isEmpty()) {
        WAPFDLink workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
        returnNode = workInputLink.doDeleteInputLink(affectedObjects);
      }
      deleteNodeFromWorkTableNodes(workNode);
      workNode.deleteNode();
    }
    return returnNode;
  }

  protected void deleteWorkTableTargetTemplate(WorkTable oWorkTable, ArrayList affectedObjects) throws MdException,
      RemoteException {
    // Unlike deleteWorkTableNodeAndLink, the output link here is deleted together with its target
    // template.
    WAPFDWorkTableNode workNode = findWorkTableNode(oWorkTable);
    if (workNode != null) {
      Vector workInputLinks = workNode.getInputLinks();
      if (workInputLinks != null && !workInputLinks.isEmpty()) {
        WAPFDLink workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
        workInputLink.doDeleteInputLink(affectedObjects);
      }
      Vector workOutputLinks = workNode.getOutputLinks();
      if (workOutputLinks != null && !workOutputLinks.isEmpty()) {
        WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
        workOutputLink.doDeleteOutputTemplate(affectedObjects);
      }
      deleteNodeFromWorkTableNodes(workNode);
      workNode.deleteNode();
    }
  }

}
