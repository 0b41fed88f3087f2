package com.ralnoro.wadmin.pfd;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInformationNodeInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.workspace.PluginUtil;
import com.ralnoro.workspace.Workspace;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Node model for a transformation step in the process flow diagram; delete() removes the step, its
 * links and work tables, and tries to reconnect the steps or tables on either side.
 */
public class WAPFDTransformNodeModel extends WAPFDNodeModel {

  /**
   * Every metadata object touched is appended to affectedObjects, so the caller sees the removed
   * step first and then any neighbours that were changed or reconnected.
   */
  @Override
  public void delete(ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
    TransformationStep stepToRemove = (TransformationStep) getMetadataObject();
    TransformInterface stepTransformInterface = getTransformFromStep(stepToRemove);
    affectedObjects.add(stepToRemove);

    DataTable oDeleteTargetTable = findDeleteTargetTableForStep(stepToRemove);

    // Feature maps on the target table are cleared for loader steps or when the target is a
    // PhysicalTable; the trailing null test is what guards the loader case.
    if (((stepToRemove.getTransformRole().indexOf("Loader") > -1) || ((oDeleteTargetTable != null) && (oDeleteTargetTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")))) && (oDeleteTargetTable != null))
      removeFMs(oDeleteTargetTable);

    // This is the same lookup as stepTransformInterface; a null plugin only logs here, and later
    // the remove XML falls back to a default template.
    TransformInterface transformPlugin = getTransformFromStep(stepToRemove);
    if (transformPlugin == null) {
      Workspace.getDefaultLogger().info("NOTE:  Cant find transform plugin");
    }

    TransformationStep nextDataStepAfterComputeStep = null;
    TransformationStep nextStep = findNextStep(stepToRemove);
    TransformationStep prevStep = findPreviousStep(stepToRemove);
    TransformationStep nextDataStep = null;
    TransformationStep prevDataStep = null;

    // The neighbouring data steps are found before any links or precedences are removed, because
    // the searches walk the dependencies that are about to be deleted.
    if (nextStep != null)
      nextDataStep = findNextDataStep(nextStep);
    if (prevStep != null) {
      prevDataStep = findPreviousDataStep(prevStep);
    }

    // fComplete is always false on entry, so this block runs exactly once; it picks the step that
    // will receive the reconnection.
    if (!(stepToRemove.getTransformations(false).isEmpty())) {
      boolean fComplete = false;
      if (!(fComplete)) {
        if (nextStep == null) {
          fComplete = true;
        } else {
          TransformInterface plugin = getTransformFromStep(nextStep);
          // If the next step is a control step, nextDataStepAfterComputeStep is read before that
          // step is deleted, because the search depends on its dependencies.
          if (plugin instanceof TransformControlInterface) {
            // A control step follows: remove it as well and continue with the data step after it
            WAPFDNodeModel model = m_parentPanel.getNodeModel(nextStep.getFQID());
            nextDataStepAfterComputeStep = findNextDataStep(nextStep);
            model.deleteFromOtherNode(affectedObjects);
            fComplete = true;
          } else {
            nextDataStepAfterComputeStep = nextStep;
            fComplete = true;
          }
        }
      }
    }

    Vector inputLinks = m_viewNode.getInputLinks();
    Vector outputLinks = m_viewNode.getOutputLinks();
    boolean bSourceIsPhysicalTable = false;

    // This is the same step as prevStep, looked up again before any precedence is removed.
    TransformationStep previousStep = findPreviousStep(stepToRemove);
    boolean fPrevIsRCCheck = false;
    boolean fStillRC = true;
    boolean fPrevStepIsLoopEnd = false;

    // Walk back over return code check steps, noting whether a loop end precedes them
    TransformationStep lastStep = previousStep;
    // Each pass steps back over one SASReturnCodeCheck step, so a chain of checks ending at a
    // LOOPEND sets both flags. The loop stops at the first step that is not a check, or at null.
    while (fStillRC) {
      if ((lastStep != null) && (lastStep.getTransformRole().equals("SASReturnCodeCheck"))) {
        fPrevIsRCCheck = true;
        lastStep = findPreviousStep(lastStep);
        if ((lastStep != null) && (lastStep.getTransformRole().equalsIgnoreCase("LOOPEND"))) {
          fPrevStepIsLoopEnd = true;
        }
      }
      else
      {
        fStillRC = false;
      }
    }
    // A LOOPEND directly before the removed step blocks the simple remap below, just as it does
    // when return code checks sit in between.
    if ((previousStep != null) && (previousStep.getTransformRole().equalsIgnoreCase("LOOPEND"))) {
      fPrevStepIsLoopEnd = true;
    }
    WorkTable previousWorkTable = null;
    if (stepToRemove.getTransformRole().indexOf("Loader") > -1) {
      // Assumes a loader's first transformation is a ClassifierMap; a loader with no
      // transformations would throw here.
      ClassifierMap map = (ClassifierMap)stepToRemove.getTransformations(false).get(0);
      if (map.getClassifierSources(false).size() > 0) {
        DataTable table = (DataTable)map.getClassifierSources(false).get(0);
        if (table instanceof WorkTable) {
          previousWorkTable = (WorkTable)table;
        }
      }
    }

    // The flag is set when a permanent target (a PhysicalTable that is not a WorkTable) is fed by
    // more than one classifier map. Such steps are not bridged; they are unlinked on all sides
    // instead.
    boolean bSplitMultipleTargets = false;
    List transforms = stepToRemove.getTransformations(false);
    if ((!(transforms.isEmpty())) && (transforms.get(0) instanceof ClassifierMap)) {
      ClassifierMap cMap = (ClassifierMap)transforms.get(0);
      if (cMap.getClassifierTargets(false).size() > 0) {
        AssociationList lTargets = cMap.getClassifierTargets(false);
        for (int i = 0; i < lTargets.size(); ++i) {
          DataTable table = (DataTable)lTargets.get(i);
          if ((table instanceof PhysicalTable) && (!(table instanceof WorkTable))) {
            AssociationList lSources = table.getSourceClassifierMaps(false);
            if (lSources.size() > 1) {
              bSplitMultipleTargets = true;
              break;
            }
          }

        }

      }

    }

    // Feature maps are remapped only for a plain one-in, one-out step. SASJob, SQL, split targets
    // and a preceding loop end are excluded, and so is a return code check followed by an
    // order-sensitive transform.
    if ((inputLinks.size() == 1) && (outputLinks.size() == 1) && (stepToRemove.getTransformRole().indexOf("SASJob") <= -1) && (stepToRemove.getTransformRole().indexOf("SQL") <= -1) && (!(bSplitMultipleTargets)) && (!(fPrevStepIsLoopEnd)) && ((!(fPrevIsRCCheck)) || ((fPrevIsRCCheck) && (!(getTransformFromStep(nextStep) instanceof TransformOrderMattersInterface)))))
    {
      // Non-loader steps have their maps rebuilt to bridge the gap. Loaders instead clear the maps
      // of the work table they read from.
      if (stepToRemove.getTransformRole().indexOf("Loader") == -1) {
        MappingUtil.rebuildFeatureMapsOnDelete(stepToRemove, nextStep, nextDataStepAfterComputeStep);
      }
      else if ((oDeleteTargetTable != null) && (previousStep != null) && (previousStep.getTransformations().size() > 0) && (previousWorkTable != null)) {
        removeFMs(previousWorkTable);
      }
    }

    // This repeats the exclusions above but does not need single input and output links. It also
    // needs the first transformation to be a ClassifierMap.
    if ((stepToRemove.getTransformations().size() > 0) && (stepToRemove.getTransformRole().indexOf("SQL") <= -1) && (stepToRemove.getTransformRole().indexOf("SASJob") <= -1) && (!(bSplitMultipleTargets)) && (!(fPrevStepIsLoopEnd)) && ((!(fPrevIsRCCheck)) || ((fPrevIsRCCheck) && (!(getTransformFromStep(nextStep) instanceof TransformOrderMattersInterface)))) && (stepToRemove.getTransformations().elementAt(0) instanceof ClassifierMap))
    {
      ClassifierMap oMap = (ClassifierMap)stepToRemove.getTransformations().elementAt(0);
      if ((oMap.getClassifierTargets(false).size() > 0) && (oMap.getClassifierSources(false).size() > 0)) {
        DataTable oTargetTable = (DataTable)oMap.getClassifierTargets(false).elementAt(0);
        DataTable oSourceTable = (DataTable)oMap.getClassifierSources(false).elementAt(0);

        // Point substitution variables that referenced the removed target at the source instead
        AssociationList lSPs = stepToRemove.getPredecessorDependencies(false);
        // The walk goes from each predecessor precedence to its successor steps, and rewrites any
        // substitution variable whose first associated PhysicalTable is the removed target.
        // Matching is by id.
        for (int i = 0; i < lSPs.size(); ++i) {
          StepPrecedence iSP = (StepPrecedence)lSPs.get(i);
          AssociationList lSteps = iSP.getSuccessors(false);
          for (int j = 0; j < lSteps.size(); ++j) {
            TransformationStep iNextStep = (TransformationStep)lSteps.get(j);
            AssociationList lMaps = iNextStep.getTransformations(false);
            for (int k = 0; k < lMaps.size(); ++k) {
              if (lMaps.get(k) instanceof ClassifierMap) {
                ClassifierMap iMap = (ClassifierMap)lMaps.get(k);
                AssociationList lSubVars = iMap.getSubstitutionVariables(false);
                for (int l = 0; l < lSubVars.size(); ++l) {
                  Variable iVar = (Variable)lSubVars.get(l);
                  if ((iVar == null) || (iVar.getAssociatedObjects().isEmpty()))
                    continue;
                  Root iObj = (Root)iVar.getAssociatedObjects(false).get(0);
                  if (!(iObj instanceof PhysicalTable)) {
                    continue;
                  }
                  if (iObj.getId().equals(oTargetTable.getId())) {
                    // Remove and then insert at index 0, so the replacement keeps first position
                    // and the remaining associations keep their order.
                    iVar.getAssociatedObjects(false).remove(0);
                    iVar.getAssociatedObjects(false).add(0, oSourceTable);
                    continue;
                  }
                }
              }
            }
          }
        }
        // When the source is a PhysicalTable, the association-property link is left alone and the
        // final reconnect to a table is skipped.
        if (oSourceTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
          bSourceIsPhysicalTable = true;
        }
      }
    }

    AssociationProperty assocProp = null;
    TransformationStep toStep = findNextStep(stepToRemove);
    // The association property is detached from the next step here and may be re-attached to the
    // reconnected step, or to the deleted target, near the end.
    if ((toStep != null) && (!(bSourceIsPhysicalTable)) && (!(bSplitMultipleTargets)))
      assocProp = MacroPluginUtilities.removeLinkToAssociationProperty(toStep, stepToRemove);
    AssociationProperty deletedTableAssocProp = null;

    boolean fDone = false;
    WorkTable entityTable = null;

    WAPFDNodeInterface workFromNodeInterface = null;
    TransformationStep step = null;

    // This branch handles a step writing a permanent table with at most one input. The upstream
    // step's output work table is deleted, and loops get special handling.
    if ((oDeleteTargetTable != null) && (inputLinks.size() < 2) && (oDeleteTargetTable.getCMetadataType().equals("PhysicalTable")) && (!(bSourceIsPhysicalTable)) && (stepToRemove.getTransformRole().indexOf("SQL") == -1) && (!(bSplitMultipleTargets)))
    {
      step = findLastDataStep(stepToRemove);
      // LOOP steps keep their work table; only ordinary upstream steps lose it.
      if ((step != null) && (!(step.getTransformRole().equalsIgnoreCase("LOOP")))) {
        deletedTableAssocProp = deleteLastTransformWorkTable(step, stepToRemove, fPrevIsRCCheck, affectedObjects);
      }
      // Removing a LOOP or LOOPEND leaves the following data step with stale sources, so all
      // classifier sources are cleared there.
      if ((stepToRemove.getTransformRole().indexOf("LOOP") > -1) || (stepToRemove.getTransformRole().indexOf("LOOPEND") > -1)) {
        TransformationStep stepAfter = findNextDataStep(stepToRemove);
        if (stepAfter != null) {
          for (int p = 0; p < stepAfter.getTransformations().size(); ++p) {
            Transformation stepAfterMap = (Transformation)stepAfter.getTransformations().get(p);
            if (stepAfterMap instanceof ClassifierMap) {
              ((ClassifierMap)stepAfterMap).getClassifierSources().removeAllElements();
            }
          }
        }
        if (stepToRemove.getTransformRole().indexOf("LOOPEND") > -1) {
          TransformationStep stepPrevious = findPreviousDataStep(stepToRemove);
          if ((stepPrevious != null) && (stepPrevious.getTransformRole().indexOf("LOOP") > -1)) {
            ClassifierMap map = (ClassifierMap)stepPrevious.getTransformations(false).get(0);
            AssociationList alTargets = map.getClassifierTargets(false);
            if ((alTargets != null) && (!(alTargets.isEmpty()))) {
              for (int p = 0; p < alTargets.size(); ++p) {
                DataTable table = (DataTable)alTargets.get(p);
                // Only the LOOP's PhysicalTable target that matches the deleted target (by FQID)
                // is recreated as a work table.
                if ((!(table.getCMetadataType().equalsIgnoreCase("PhysicalTable"))) || (!(oDeleteTargetTable.getFQID().equals(table.getFQID())))) continue;
                recreateWorkTable((MdObjectStore)table.getObjectStore(), table, true, affectedObjects);
              }
            }
          }
        }
      }
    }

    int p = 0;
    // Every successor and predecessor precedence is removed, so the step is detached from the flow
    // before its metadata is removed from the store.
    for (p = 0; p < stepToRemove.getSuccessorDependencies(false).size(); ++p) {
      StepPrecedence sp = (StepPrecedence)stepToRemove.getSuccessorDependencies(false).elementAt(p);
      removeSP((MdObjectStore)stepToRemove.getObjectStore(), sp);
    }

    p = 0;
    for (p = 0; p < stepToRemove.getPredecessorDependencies(false).size(); ++p) {
      StepPrecedence sp = (StepPrecedence)stepToRemove.getPredecessorDependencies(false).elementAt(p);
      removeSP((MdObjectStore)stepToRemove.getObjectStore(), sp);
    }

    String strRemoveXML = null;
    if (transformPlugin != null) {
      strRemoveXML = transformPlugin.getRemoveXML();
    } else {
      String strRole = getPluginClassPropertyRole(stepToRemove);
      if ((strRole != null) && (strRole.indexOf("ESMACRO") > -1))
      {
        strRemoveXML = MacroPlugin.getRemoveXMLString();
      }
    }

    // step may be null when the branch at 207 was skipped; the handling of a null step there
    // depends on MacroPluginUtilities and getTransformFromStep.
    if (!(MacroPluginUtilities.isGeneratedTransform(step)) && (!(getTransformFromStep(step) instanceof TransformOrderMattersInterface))) {
      fDone = false;
    }
    else {
      // This finds the upstream work table that this step reads and strips its source maps.
      // entityTable remembers it so later link deletion can clear it again.
      ClassifierMap map = (ClassifierMap)stepToRemove.getTransformations(false).get(0);
      for (int j = 0; j < map.getClassifierSources(false).size(); ++j) {
        String id = ((CMetadata)map.getClassifierSources(false).get(j)).getFQID();
        for (p = 0; p < ((ClassifierMap)step.getTransformations(false).get(0)).getClassifierTargets(false).size(); ++p) {
          WorkTable table = (WorkTable)((ClassifierMap)step.getTransformations(false).get(0)).getClassifierTargets(false).get(p);

          String tableID = table.getFQID();
          if (id.equals(tableID)) {
            table.getSourceClassifierMaps(false).removeAllElements();
            entityTable = table;
            fDone = true;
            break;
          }
        }
        if (fDone) {
          break;
        }
      }

    }

    String strWTRemoveXML = null;

    // Work table children are removed with their own template, but only when this node owns work
    // table nodes.
    if (!(getWorkTableNodes().isEmpty())) {
      strWTRemoveXML = "<WorkTable><Columns><Column><Properties/><PropertySets><SetProperties/><Properties/></PropertySets><SourceFeatureMaps/></Column></Columns><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets></WorkTable>";
    }

    if (strRemoveXML == null) {
      strRemoveXML = "<TransformationStep><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties><Property><OwningType/></Property></Properties><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns/></WorkTable></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>";
    }

    // The view node is removed from the panel and the owning view before the metadata is removed
    // from the child store.
    m_parentPanel.removeNode(stepToRemove.getFQID());

    stepToRemove.getViewList().remove(m_parentPanel.getOwningView());

    // A job node also owns the inner Job object, which must leave the inner job view and the
    // panel.
    if (this instanceof WAPFDJobNodeModel) {
      Job job = (Job)stepToRemove.getTransformations().get(0);
      job.getViewList().remove(m_parentPanel.getInnerJobView());
      m_parentPanel.removeNode(job.getFQID());
    }
    else if (strWTRemoveXML != null) {
      List wts = getWorkTableNodes();
      for (int c = 0; c < wts.size(); ++c) {
        WAPFDWorkTableNode workTableNode = (WAPFDWorkTableNode)wts.get(c);
        WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workTableNode.getWAPFDNodeModel();

        WorkTable wt = (WorkTable)workModel.getMetadataObject();
        if (wt != null) {
          PluginUtil.doRemoveFromChildStore((MdObjectStore)m_activeJob.getObjectStore(), strWTRemoveXML, wt);
        }
      }

    }

    PluginUtil.doRemoveFromChildStore((MdObjectStore)m_activeJob.getObjectStore(), strRemoveXML, stepToRemove);

    WAPFDNode returningFromNode = null;
    WAPFDNode returningToNode = null;
    WAPFDWorkTableNode workTableFromNode = null;

    // This is the complex-case test: any of these conditions means the neighbours cannot simply be
    // rejoined. Feature maps on both adjacent data steps are cleared, and every linked neighbour
    // is deleted from its side.
    if ((inputLinks.size() > 1) || (outputLinks.size() > 1) || (stepToRemove.getTransformRole().indexOf("Contents") > -1) || (stepToRemove.getTransformRole().indexOf("FileReader") > -1) || (stepToRemove.getTransformRole().indexOf("LOOP") > -1) || (stepToRemove.getTransformRole().indexOf("LOOPEND") > -1) || (stepToRemove.getTransformRole().indexOf("SASJob") > -1) || (bSplitMultipleTargets) || (stepToRemove.getTransformRole().indexOf("SQL") > -1) || (fPrevStepIsLoopEnd) || ((fPrevIsRCCheck) && (getTransformFromStep(nextStep) instanceof TransformOrderMattersInterface)) || (stepTransformInterface instanceof TransformInformationNodeInterface))
    {
      int m;
      if (nextDataStep != null) {
        for (m = 0; m < nextDataStep.getTransformations(false).size(); ++m) {
          if (nextDataStep.getTransformations(false).get(m) instanceof ClassifierMap) {
            ClassifierMap map = (ClassifierMap)nextDataStep.getTransformations(false).get(m);
            removeFMs(map);
          }
        }
      }
      if (prevDataStep != null) {
        for (m = 0; m < prevDataStep.getTransformations(false).size(); ++m) {
          if (prevDataStep.getTransformations(false).get(m) instanceof ClassifierMap) {
            ClassifierMap map = (ClassifierMap)prevDataStep.getTransformations(false).get(m);
            removeFMs(map);
          }
        }
      }

      for (int i = 0; i < inputLinks.size(); ++i) {
        WAPFDLink inputLink = (WAPFDLink)inputLinks.elementAt(i);
        // doDeleteInputLink returns the node on the far side, or null. Through a work table node
        // it is followed one more hop to the producing step.
        returningFromNode = inputLink.doDeleteInputLink(affectedObjects);
        if (returningFromNode != null) {
          if (entityTable != null) {
            entityTable.getSourceClassifierMaps(false).removeAllElements();
          }

          if (returningFromNode instanceof WAPFDWorkTableNode) {
            workTableFromNode = (WAPFDWorkTableNode)returningFromNode;

            WAPFDLink workInputLink = null;
            WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)returningFromNode;

            Vector workInputLinks = returningFromNode.getInputLinks();
            if ((workInputLinks != null) && (!(workInputLinks.isEmpty()))) {
              workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
              WAPFDNodeInterface workFromNode = workInputLink.getWAFromNode();
              if (workFromNode instanceof WAPFDNode) {
                returningFromNode = (WAPFDNode)workFromNode;
              } else {
                returningFromNode = null;
              }
              // returningToNode is always null in this loop because output links are handled
              // afterwards, so this inner removal does not run here.
              if ((returningToNode != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable")))
              {
                returningFromNode = workInputLink.doDeleteInputLink(affectedObjects);
                WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
                if (nodeModel != null) {
                  nodeModel.deleteNodeFromWorkTableNodes(workNode);
                  workNode.deleteNode();
                }
              }
            }
          }
          if ((returningFromNode != null) && (returningFromNode instanceof WAPFDTransformNode)) {
            TransformationStep transStep = (TransformationStep)returningFromNode.getMetadataObject();
            // If the upstream node is a return code check, it is deleted and the view node for the
            // data step before it is used in its place.
            if (transStep.getTransformRole().equalsIgnoreCase("SASReturnCodeCheck")) {
              transStep = ((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).findPreviousDataStep(transStep);
              ((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).deleteAllWorkTableNodesAndLinks(affectedObjects);
              returningFromNode.deleteFromOtherNode(affectedObjects);
              if (transStep != null){
            	returningFromNode = (WAPFDNode)m_parentPanel.getNodeModel(transStep.getFQID()).getViewNode();
              }
            }

            if (returningFromNode != null) {
              ((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).deleteAllWorkTableNodesAndLinks(affectedObjects);
              returningFromNode.deleteFromOtherNode(affectedObjects);
            }
          }
          // returningFromNode can be null at this point, for example after the check above found
          // no earlier data step; the cast then fails.
          if (stepToRemove.getTransformRole().indexOf("SASJob") > -1)
          {
            ((WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel()).updateTemplateVisual((TransformationStep)returningFromNode.getWAPFDNodeModel().getMetadataObject());
          }
          returningFromNode = null;
        }
      }

      for (int d = 0; d < outputLinks.size(); ++d) {
        WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(d);
        returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
        if ((returningToNode != null) && (returningToNode instanceof WAPFDWorkTableNode)) {
          Vector workOutputLinks = returningToNode.getOutputLinks();
          if ((workOutputLinks != null) && (!(workOutputLinks.isEmpty()))) {
            WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
            returningToNode = workOutputLink.doDeleteOutputLink(affectedObjects);
          }
        }

        if (returningToNode != null) {
          returningToNode.deleteFromOtherNode(affectedObjects);
        }

        returningToNode = null;
      }

    }
    else if ((outputLinks.size() <= 1) && (inputLinks.size() <= 1)) {
      if (outputLinks.size() == 1) {
        WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(0);
        returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
        if (returningToNode instanceof WAPFDWorkTableNode) {
          Vector workOutputLinks = returningToNode.getOutputLinks();
          if ((workOutputLinks != null) && (!(workOutputLinks.isEmpty()))) {
            WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
            returningToNode = workOutputLink.doDeleteOutputLink(affectedObjects);
          }
        }
      }

      if (inputLinks.size() == 1) {
        WAPFDLink inputLink = (WAPFDLink)inputLinks.elementAt(0);
        if (entityTable != null) {
          for (int u = 0; u > entityTable.getSourceClassifierMaps(false).size(); ++u)
            entityTable.getSourceClassifierMaps(false).remove(u);
        }
        returningFromNode = inputLink.doDeleteInputLink(affectedObjects);
        if (returningFromNode instanceof WAPFDWorkTableNode) {
          workTableFromNode = (WAPFDWorkTableNode)returningFromNode;
          WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workTableFromNode.getWAPFDNodeModel();
          // "N" marks the work table as no longer connected; it is set back to "Y" when
          // reconnected below.
          workModel.setNodeHookedUp("N");

          WAPFDLink workInputLink = null;
          WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)returningFromNode;

          Vector workInputLinks = returningFromNode.getInputLinks();
          if ((workInputLinks != null) && (!(workInputLinks.isEmpty()))) {
            workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
            WAPFDNodeInterface workFromNode = workInputLink.getWAFromNode();
            if (workFromNode instanceof WAPFDNode) {
              returningFromNode = (WAPFDNode)workFromNode;
            }
            if ((returningToNode != null) && (returningToNode.getMetadataObject() != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable")))
            {
              returningFromNode = workInputLink.doDeleteInputLink(affectedObjects);
              WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
              if (nodeModel != null) {
                nodeModel.deleteNodeFromWorkTableNodes(workNode);
                workNode.deleteNode();
              }
            }
          }
        }
      }
    }
    WAPFDTransformNodeModel transModel;
    // All remaining work table nodes owned by this step go before its own view node is deleted.
    deleteAllWorkTableNodesAndLinks(affectedObjects);

    m_viewNode.deleteNode();

    // For a permanent or external target, any chain of return code checks before the removed step
    // is also deleted. A preceding LOOPEND instead makes the data step before it the reconnect
    // source.
    if ((oDeleteTargetTable != null) && ((oDeleteTargetTable.getCMetadataType().equals("PhysicalTable")) || (oDeleteTargetTable.getCMetadataType().equals("ExternalTable"))))
    {
      boolean fComplete = false;
      TransformationStep previousComputeStep = previousStep;

      while (!(fComplete)) {
        if (previousComputeStep == null) {
          fComplete = true;
          break;
        }

        TransformInterface plugin = getTransformFromStep(previousComputeStep);
        if (previousComputeStep.getTransformRole().indexOf("LOOPEND") > -1) {
          TransformationStep previousDataStep = findPreviousDataStep(previousComputeStep);
          if (previousDataStep != null) {
        	WAPFDTransformNodeModel previousNodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(previousDataStep.getFQID());
            returningFromNode = (WAPFDNode)previousNodeModel.getViewNode();
          } else {
            returningFromNode = null;
            if ((returningToNode != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable")))
            {
              WAPFDTableNodeModel toTableNodeModel = (WAPFDTableNodeModel)((WAPFDTableNode)returningToNode).getWAPFDNodeModel();

              toTableNodeModel.deleteFromOtherNode(affectedObjects);
            }
          }fComplete = true;
          break;
        }if (plugin instanceof TransformControlInterface) {
          TransformationStep computeStep = previousComputeStep;
          WAPFDTransformComputeNodeModel model = (WAPFDTransformComputeNodeModel)m_parentPanel.getNodeModel(previousComputeStep.getFQID());
          previousComputeStep = findPreviousStep(previousComputeStep);
          if ((computeStep != null) && (computeStep.getTransformRole().equals("SASReturnCodeCheck"))) {
            returningFromNode = model.deleteFromBeforeOtherNode(affectedObjects);
          }
          if ((computeStep != null) && (computeStep.getTransformRole().equals("SASReturnCodeCheck")))
            continue;
          fComplete = true;
        }
        else
        {
          fComplete = true;
        }
      }
      // The downstream table node is dropped when nothing is left upstream, when the upstream is
      // itself a PhysicalTable, or when the table is external.
      if (returningToNode instanceof WAPFDTableNode) {
        WAPFDTableNodeModel toNodeModel = (WAPFDTableNodeModel)((WAPFDTableNode)returningToNode).getWAPFDNodeModel();
        if ((returningFromNode == null) || ((returningFromNode.getMetadataObject() != null) && (returningFromNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable"))) || ((returningFromNode.getMetadataObject() != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("ExternalTable"))))
        {
          toNodeModel.deleteFromOtherNode(affectedObjects);
        }
      }
    }
    if (workFromNodeInterface != null) {
      returningFromNode = (WAPFDNode)workFromNodeInterface;
    }
    // A work table upstream is bypassed. Its own link is deleted only when the downstream is a
    // PhysicalTable, and the step that feeds it becomes the reconnect source.
    if (returningFromNode instanceof WAPFDWorkTableNode) {
      workTableFromNode = (WAPFDWorkTableNode)returningFromNode;

      WAPFDLink workInputLink = null;
      WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)returningFromNode;

      Vector workInputLinks = returningFromNode.getInputLinks();
      if ((workInputLinks != null) && (!(workInputLinks.isEmpty()))) {
        workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
        WAPFDNodeInterface returningFromNodeInterface = (WAPFDNodeInterface)workInputLink.getFromNode();

        if ((returningToNode != null) && (returningToNode.getMetadataObject().getCMetadataType().equalsIgnoreCase("PhysicalTable"))) {
          returningFromNode = workInputLink.doDeleteInputLink(affectedObjects);
          WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
          if (nodeModel != null) {
            nodeModel.deleteNodeFromWorkTableNodes(workNode);
            workNode.deleteNode();
          }
        }
        if (returningFromNodeInterface instanceof WAPFDNode) {
          returningFromNode = (WAPFDNode)returningFromNodeInterface;
        }
      }
    }

    // A downstream work table after a trailing return code check with no data step beyond has
    // nothing to reconnect to.
    if ((returningToNode instanceof WAPFDWorkTableNode) && (nextDataStepAfterComputeStep == null) && (nextStep.getTransformRole().equalsIgnoreCase("SASReturnCodeCheck"))) {
      returningToNode = null;
    }

    if ((returningToNode instanceof WAPFDWorkTableNode) && (nextDataStepAfterComputeStep != null)) {
      transModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(nextDataStepAfterComputeStep.getFQID());
      returningToNode = (WAPFDNode)transModel.getViewNode();
    }

    // This rejoins the surviving neighbours. Document nodes are never targets; they are deleted
    // below.
    if ((returningFromNode != null) && (returningToNode != null) && (!(returningToNode instanceof WAPFDDocumentNode))) {
      affectedObjects.add(returningFromNode.getWAPFDNodeModel().getMetadataObject());
      affectedObjects.add(returningToNode.getWAPFDNodeModel().getMetadataObject());
      if (returningToNode instanceof WAPFDTableNode) {
        DataTable table = (DataTable)returningToNode.getWAPFDNodeModel().getMetadataObject();
        // A non-physical table target only has the upstream step's template refreshed, and the
        // method returns early, skipping the final refresh and automatic mapping.
        if ((table != null) && (!(table.getCMetadataType().equalsIgnoreCase("PhysicalTable"))) && (returningFromNode instanceof WAPFDTransformNode)) {
           transModel = 
            (WAPFDTransformNodeModel)((WAPFDTransformNode)returningFromNode).getWAPFDNodeModel();
          transModel.updateTemplateVisual((TransformationStep)transModel.getMetadataObject(), workTableFromNode);
          return;
        }
        else {
          WAPFDTableNodeModel toNodeModel = (WAPFDTableNodeModel)((WAPFDTableNode)returningToNode).getWAPFDNodeModel();
          if (!(bSourceIsPhysicalTable)) {
            toNodeModel.connectNodeMetadata((MdObjectStore)m_activeJob.getObjectStore(), returningFromNode, returningToNode, nextDataStepAfterComputeStep, deletedTableAssocProp, assocProp);

            // After a loop end, the link starts at the LOOPEND node itself and not at the data
            // step inside the loop.
            if (previousStep.getTransformRole().indexOf("LOOPEND") > -1) {
              WAPFDTransformNodeModel previousNodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(previousStep.getFQID());
              returningFromNode = (WAPFDNode)previousNodeModel.getViewNode();
              new WAPFDLink(returningFromNode, returningToNode, m_parentPanel);
            }
            else {
              new WAPFDLink(returningFromNode, returningToNode, m_parentPanel);
            }
          }
        }
      }
      else {
        WAPFDTransformNodeModel toNodeModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)returningToNode).getWAPFDNodeModel();
        // Compute steps reconnect with the extra flag. In both branches the visual link starts at
        // the intermediate work table when one exists.
        if (this instanceof WAPFDTransformComputeNodeModel) {
          toNodeModel.connectNodeMetadata((MdObjectStore)m_activeJob.getObjectStore(), returningFromNode, returningToNode, null, true);
          if (workTableFromNode != null) {
            returningFromNode = workTableFromNode;
          }
          new WAPFDLink(returningFromNode, returningToNode, m_parentPanel);

          if (assocProp != null) {
            MacroPluginUtilities.createLinkToAssociationProperty((TransformationStep)toNodeModel.getMetadataObject(), assocProp, returningFromNode.getMetadataObject());
          }
          toNodeModel.updateTemplateVisual((TransformationStep)toNodeModel.getMetadataObject(), workTableFromNode);
        } else {
          toNodeModel.connectNodeMetadata((MdObjectStore)m_activeJob.getObjectStore(), returningFromNode, returningToNode, null);
          if (workTableFromNode != null) {
            returningFromNode = workTableFromNode;

            WAPFDWorkTableNodeModel returnModel = (WAPFDWorkTableNodeModel)workTableFromNode.getWAPFDNodeModel();
            returnModel.setNodeHookedUp("Y");
          }
          new WAPFDLink(returningFromNode, returningToNode, m_parentPanel);

          if (assocProp != null) {
            MacroPluginUtilities.createLinkToAssociationProperty((TransformationStep)toNodeModel.getMetadataObject(), assocProp, returningFromNode.getMetadataObject());
          }
          toNodeModel.updateTemplateVisual((TransformationStep)toNodeModel.getMetadataObject(), workTableFromNode);
        }

      }

    }
    else if ((returningFromNode != null) && (returningFromNode instanceof WAPFDTransformNode)) {
      WAPFDTransformNodeModel fromNodeModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)returningFromNode).getWAPFDNodeModel();
      fromNodeModel.updateTemplateVisual((TransformationStep)fromNodeModel.getMetadataObject(), workTableFromNode);
    }
    else if ((returningToNode != null) && (returningToNode instanceof WAPFDTransformNode)) {
      WAPFDTransformNodeModel toNodeModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)returningToNode).getWAPFDNodeModel();
      toNodeModel.updateTemplateVisual((TransformationStep)toNodeModel.getMetadataObject(), workTableFromNode);
    } else if ((returningFromNode != null) && (returningFromNode instanceof WAPFDTableNode)) {
      WAPFDTableNodeModel tableNodeModel = (WAPFDTableNodeModel)((WAPFDTableNode)returningFromNode).getWAPFDNodeModel();
      tableNodeModel.deleteFromOtherNode(affectedObjects);
    }
    else if ((assocProp != null) && (oDeleteTargetTable != null) && (oDeleteTargetTable.getCMetadataType().equals("PhysicalTable")))
    {
      assocProp.getUsingPrototypes(false).add(oDeleteTargetTable);
    }

    if ((returningToNode != null) && ((returningToNode instanceof WAPFDDocumentNode)))
      returningToNode.deleteNode();
    if (nextDataStepAfterComputeStep != null) {
      transModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(nextDataStepAfterComputeStep.getFQID());
      if (transModel != null) {
        transModel.updateTemplateVisual(nextDataStepAfterComputeStep);
      }
    }

    // Mappings into the permanent target are regenerated last, once all links and feature maps
    // have settled.
    if ((oDeleteTargetTable != null) && (oDeleteTargetTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")))
      MappingUtil.doAutomaticMappings(oDeleteTargetTable);
  }
}
