package com.ralnoro.wadmin.pfd;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WAPFDTransformNodeModel extends WAPFDNodeModel  {

    /**
     * Left empty; callers get no metadata clean-up from this class.
     */
    public void cleanUpMetadata(TransformationStep thisStep)
    throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
       
    }


    /**
     * Rebuilds the output-side template nodes for a prototype-based step. First it adds nodes and
     * links for output templates that have no node yet. Then it disconnects templates whose work
     * table is already wired through a classifier map. Templates after the "*" default template
     * are never looked at.
     */
    public void updateOutputTemplateVisualMacroPlugin(TransformationStep thisStep) throws MdException, java.rmi.RemoteException, PFDException
    {
        //Before we begin ... let's clean up all the nodes and links from the output side.
        cleanupThisEntityNodeOutputs(thisStep);
        
        //Get the number of default output templates
        int iNumDefaultOutputTemplates = getDefaultNumTemplates(thisStep, "OUTPUT");

        // A step without a using prototype has no templates, so nothing is rebuilt.
        if (!(thisStep.getUsingPrototypes().isEmpty()))
        {
            AssociationList listOfInputsOutputs = null;
            listOfInputsOutputs = ((Prototype)thisStep.getUsingPrototype()).getPrototypeProperties();

            int iIndex = 0;
            
            AssociationProperty template;

            // Work table nodes are created before the list is read, so the lookup below can match
            // a template's table to its node.
            addWorkTableNodes(thisStep);
            List lWorkTableNodes = getWorkTableNodes();
            WAPFDWorkTableNode workNodeToLink = null;

            int iNumWorkTableNodesAdded = 0;
            for (int i=0; i<listOfInputsOutputs.size(); i++)
            {
                template = (AssociationProperty) listOfInputsOutputs.get(i);
                if (template.getMetadataType().equals("OUTPUT"))
                {
                    // iIndex counts OUTPUT templates only, starting at 1. The first
                    // iNumDefaultOutputTemplates of them are the default ones.
                    iIndex++;
                    //break out if we hit the *
                    if (MacroPluginUtilities.isTemplateDefault(template))
                        break;

                    //if node exists we assume both of these actions are done
                    if (m_parentPanel.getNodeModel(template.getFQID()) == null)
                    {
                        // The counter is bumped even when a branch below hits continue, so it
                        // counts handled templates rather than nodes actually drawn.
                        iNumWorkTableNodesAdded++;
                        DataTable oWorkTable = null;

                        //This is the case where we have default templates on the output side
                        if (iIndex <= iNumDefaultOutputTemplates)
                        {
                            if ((m_parentPanel.getNodeModel(template.getFQID()) == null) &&
                                (!(template.getUsingPrototypes(false).isEmpty())))
                            {
                                if (template.getUsingPrototype() instanceof DataTable)
                                {
                                    oWorkTable = (DataTable) template.getUsingPrototype();

                                    //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                    //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                    int size = oWorkTable.getSourceClassifierMaps(false).size();
                                    // A work table already fed by a classifier map, or a
                                    // PhysicalTable, gets no template node.
                                    if ((size > 0) || (oWorkTable.getCMetadataType().equals("PhysicalTable")) )
                                        continue;
                                }
                                else if (template.getUsingPrototype() instanceof TransformationStep)
                                {
                                    // Templates whose prototype is a transformation step are not
                                    // drawn on the output side.
                                    continue;
                                }
                            }

                            WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
                            newTemplateModel.addNode(template);
                            workNodeToLink = null;
                            for (int p=0; p<lWorkTableNodes.size(); p++)
                            {
                                WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lWorkTableNodes.get(p);
                                if (workNode != null)
                                {
                                    if (oWorkTable.getFQID().equalsIgnoreCase(workNode.getMetadataObject().getFQID()))
                                    {
                                        workNodeToLink = workNode;
                                        break;
                                    }
                                }
                            }

                            // The template is routed through its matching work table node when
                            // there is one; otherwise it links directly from this node.
                            if (workNodeToLink != null)
                                addLinksForWorkTableNode(getViewNode(), workNodeToLink, newTemplateModel.getViewNode(), m_parentPanel);
                            else
                                new WAPFDLink(m_viewNode, newTemplateModel.getViewNode(), m_parentPanel);
                        }
                        else //non-default num templates
                        {
                            DataTable workTable = null;
                            if (!(template.getUsingPrototypes(false).isEmpty()))
                            {
                                if (template.getUsingPrototype() instanceof DataTable)
                                {
                                    workTable = (DataTable) template.getUsingPrototype();
                                    //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                    //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                    int size = workTable.getSourceClassifierMaps(false).size();
                                    if (size > 0)
                                        continue;
                                }
                                else if (template.getUsingPrototype() instanceof TransformationStep)
                                    continue;

                                // PhysicalTable targets get no template node in the non-default
                                // range.
                                if (!(workTable.getCMetadataType().equals("PhysicalTable")) )
                                {
                                    WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
                                    newTemplateModel.addNode(template);
                                    workNodeToLink = null;
                                    for (int p=0; p<lWorkTableNodes.size(); p++)
                                    {
                                        WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lWorkTableNodes.get(p);
                                        if (workTable.getFQID().equalsIgnoreCase(workNode.getMetadataObject().getFQID()))
                                        {
                                            workNodeToLink = workNode;
                                            break;
                                        }
                                    }

                                    if (workNodeToLink != null)
                                        addLinksForWorkTableNode(getViewNode(), workNodeToLink, newTemplateModel.getViewNode(), m_parentPanel);
                                    else
                                        new WAPFDLink(m_viewNode, newTemplateModel.getViewNode(), m_parentPanel);
                                }
                            }
                        }
                    }
                    else
                        iNumWorkTableNodesAdded++;
                }
            }

            // Only the first transformation of the step is read, as a ClassifierMap, to get its
            // target tables.
            AssociationList workTables = ((ClassifierMap)thisStep.getTransformations().get(0)).getClassifierTargets(false);
            // Counting starts after the templates already handled above. Each further target table
            // that already has a source classifier map adds one more to the count.
            for (int t=iNumWorkTableNodesAdded; t<workTables.size(); t++)
            {
                DataTable wt = (DataTable) workTables.get(t);
                if (!wt.getSourceClassifierMaps(false).isEmpty())
                    iNumWorkTableNodesAdded++;
            }

            //Now let's remove the templates that we no longer want
            iIndex = 0;
            // Second pass: rendered templates whose work table now has a source classifier map
            // lose their input links.
            for (int i=0; i<listOfInputsOutputs.size(); i++)
            {
                template = (AssociationProperty) listOfInputsOutputs.get(i);
                if (template.getMetadataType().equals("OUTPUT"))
                {
                    iIndex++;
                    //break out if we hit the *
                    if (MacroPluginUtilities.isTemplateDefault(template))
                        return;

                    //if node exists we assume both of these actions are done
                    if (m_parentPanel.getNodeModel(template.getFQID()) != null)
                    {
                        //This is the case where we have default templates on the output side
                        if (iIndex <= iNumDefaultOutputTemplates)
                        {
                            if ((!(template.getUsingPrototypes(false).isEmpty())) && 
                                (template.getUsingPrototype() instanceof DataTable))
                            {
                                DataTable workTable = (DataTable) template.getUsingPrototype();
                                //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                int size = workTable.getSourceClassifierMaps(false).size();
                                if (size > 0)
                                {
                                    WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) m_parentPanel.getNodeModel(template.getFQID());
                                    WAPFDTemplateNode templateNode = (WAPFDTemplateNode) templateModel.getViewNode();
                                    Vector inputLinks = templateNode.getInputLinks();
                                    // Links are walked from the end because disconnecting one may
                                    // drop it from the vector being read.
                                    for (int k=inputLinks.size()-1; k>-1; k--)
                                    {
                                        WAPFDLink link = (WAPFDLink) inputLinks.elementAt(k);
                                        link.disconnectLink();
                                        templateNode.dispose();
                                    }
                                }
                            }
                        }
                        else //non-default num templates
                        {
                            if ((!(template.getUsingPrototypes(false).isEmpty())) && 
                                 (template.getUsingPrototype() instanceof DataTable))
                            {
                                DataTable workTable = (DataTable) template.getUsingPrototype();
                                //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                int size = workTable.getSourceClassifierMaps(false).size();
                                // In the non-default range, a DataTable without classifier maps
                                // keeps its template. Every other rendered template there is
                                // disconnected.
                                if (size == 0)
                                    continue;
                            }

                            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) m_parentPanel.getNodeModel(template.getFQID());
                            WAPFDTemplateNode templateNode = (WAPFDTemplateNode) templateModel.getViewNode();
                            Vector inputLinks = templateNode.getInputLinks();
                            for (int k=inputLinks.size()-1; k>-1; k--)
                            {
                                WAPFDLink link = (WAPFDLink) inputLinks.elementAt(k);
                                link.disconnectLink();
                                templateNode.dispose();
                            }
                        }
                    }
                }
            }
        }
        else if (thisStep.getUsingPrototypes().isEmpty()) //Right side has no templates
        {
        }
    }

    /**
     * Mirrors the output update for INPUT templates. It adds only default-range templates without
     * a using prototype, then disconnects rendered ones that have a prototype or lie past the
     * default count.
     */
    public void updateInputTemplateVisualMacroPlugin(TransformationStep thisStep) throws MdException, java.rmi.RemoteException, PFDException
    {
        //Get the number of default input templates
        int iNumDefaultInputTemplates = getDefaultNumTemplates(thisStep, "INPUT");

        //If we have a prototype based transform
        if (!(thisStep.getUsingPrototypes().isEmpty()))
        {
            AssociationList listOfInputsOutputs = ((Prototype)thisStep.getUsingPrototype()).getPrototypeProperties();
            AssociationProperty template;
            
            int iIndex = 0;
            for (int i=0; i<listOfInputsOutputs.size(); i++)
            {
                template = (AssociationProperty) listOfInputsOutputs.get(i);
                if (template.getMetadataType().equals("INPUT"))
                {
                    iIndex++;
                    //break out if we hit the *
                    if (MacroPluginUtilities.isTemplateDefault(template))
                        break;

                    //if node exists we assume both of these actions are done
                    if (m_parentPanel.getNodeModel(template.getFQID()) == null)
                    {
                        //This is the case where we have default templates on the input side
                        if (iIndex <= iNumDefaultInputTemplates)
                        {
                            //Only templates without a using prototype get a new node
                            if ((m_parentPanel.getNodeModel(template.getFQID()) != null) ||
                                (template.getUsingPrototypes(false).isEmpty()))
                            {
                                WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
                                newTemplateModel.addNode(template);
                                // Input links run from the template into this transform node, the
                                // reverse of the output side.
                                new WAPFDLink(newTemplateModel.getViewNode(), m_viewNode, m_parentPanel);
                            }
                        }
                    }
                }
            }

            //Now let's remove the templates that we no longer want
            iIndex = 0;
            for (int i=0; i<listOfInputsOutputs.size(); i++)
            {
                template = (AssociationProperty) listOfInputsOutputs.get(i);
                if (template.getMetadataType().equals("INPUT"))
                {
                    iIndex++;
                    //break out if we hit the *
                    if (MacroPluginUtilities.isTemplateDefault(template))
                        return;

                    //if node exists we assume both of these actions are done
                    if (m_parentPanel.getNodeModel(template.getFQID()) != null)
                    {
                        // A rendered input template that now has a using prototype loses its
                        // output links, whatever its position.
                        if ((!(template.getUsingPrototypes(false).isEmpty())))
                        {
                            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) m_parentPanel.getNodeModel(template.getFQID());
                            WAPFDTemplateNode templateNode = (WAPFDTemplateNode) templateModel.getViewNode();

                            Vector outputLinks = templateNode.getOutputLinks();
                            // Walked backwards for the same reason as the output side:
                            // disconnecting may shrink the vector.
                            for (int k=outputLinks.size()-1; k>-1; k--)
                            {
                                WAPFDLink link = (WAPFDLink) outputLinks.elementAt(k);
                                link.disconnectLink();
                                templateNode.dispose();
                            }
                        }
                        else if (iIndex > iNumDefaultInputTemplates)
                        {
                            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel) m_parentPanel.getNodeModel(template.getFQID());
                            WAPFDTemplateNode templateNode = (WAPFDTemplateNode) templateModel.getViewNode();

                            Vector outputLinks = templateNode.getOutputLinks();
                            for (int k=outputLinks.size()-1; k>-1; k--)
                            {
                                WAPFDLink link = (WAPFDLink) outputLinks.elementAt(k);
                                link.disconnectLink();
                                templateNode.dispose();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one template node on the given side. For generated or order-sensitive transforms it
     * picks the first unrendered, unbacked template, falling back to "*". Otherwise it takes the
     * first template of that side.
     */
    public void addTemplate(TransformationStep thisStep, int iTypeToAdd) throws MdException, java.rmi.RemoteException
    {
        Prototype proto = (Prototype) thisStep.getUsingPrototype();
        AssociationList list = proto.getPrototypeProperties(false);

        String strTypeToAdd = "";
        
        // 0 = input side, anything else = output side
        if (iTypeToAdd == 0)
            strTypeToAdd = "INPUT";
        else
            strTypeToAdd = "OUTPUT";

        //Get just the templates that we care about
        ArrayList templates = new ArrayList();
        AssociationProperty defaultTemplate = null;
        AssociationProperty template = null;
        for (int i=0; i<list.size(); i++)
        {
            template = (AssociationProperty) list.get(i);
            if (template.getMetadataType().equals(strTypeToAdd))
                templates.add(template);
        }

        //Find out what is not connected yet
        boolean fFound = true;
        int iIndex = 0;
        // iIndex is left at the matching position when the loop breaks. It is passed on to
        // addEntityNodeOutputs further down, so the loop must keep breaking at the chosen
        // template.
        for (iIndex=0; iIndex<templates.size(); iIndex++)
        {
            template = (AssociationProperty) templates.get(iIndex);
            //As long as it's not a generated transformation with generated inputs then we're all set
            if (MacroPluginUtilities.isGeneratedTransform(thisStep)   ||
                 (getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface))
            {
                // The flag is reset on every template, so only a break can leave it true on exit.
                fFound = false;
                //If we have default let's first see if we have anything else since * represents any and all
                if (MacroPluginUtilities.isTemplateDefault(template))
                {
                    //Hold onto the default template but don't quit just yet
                    defaultTemplate = template;
                }
                else
                {
                    //The node isn't rendered yet so it isn't used
                    if (m_parentPanel.getNodeModel(template.getFQID()) == null)
                    {
                        //If we are on the input side we are good to go
                        if (iTypeToAdd == 0)
                        {
                            //In the case when the template has no using prototype
                            if (template.getUsingPrototype() == null)
                            {
                                fFound = true;
                                break;
                            }                            
                        }
                        else //we are on the output side
                        {
                            //In the case when the template has no using prototype
                            if (template.getUsingPrototypes(false).isEmpty())
                            {
                                fFound = true;
                                break;
                            }
                            else if (template.getUsingPrototype() instanceof DataTable)
                            {
                                DataTable workTable = (DataTable) template.getUsingPrototype();
                                //If we have a classifier map that is being dropped on a target workTable, we need to make sure that
                                //we don't create the link between the template/workTable if it's already wired in the cloaked portion.
                                int size = workTable.getSourceClassifierMaps(false).size();
                                // Output templates backed by a DataTable qualify only while that
                                // table has no source classifier map and is not a PhysicalTable.
                                if ((size == 0) && (!workTable.getCMetadataType().equals("PhysicalTable")) )
                                {
                                    fFound = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                //As long as it's not a generated transformation with generated inputs then we're all set
                fFound = true;
                break;
            }
        }

        // No free template was found, so the "*" default template held during the scan is used. It
        // stays null if the list had no default template.
        if (!fFound)
            //We must be using default
            template = defaultTemplate;

        WAPFDTemplateNodeModel newTemplateModel = new WAPFDTemplateNodeModel(m_parentPanel, template);
        newTemplateModel.addNode(template);

        if (iTypeToAdd == 0)
        {
            new WAPFDLink(newTemplateModel.getViewNode(), m_viewNode, m_parentPanel);
        }
        else //output side
        {
            if ((MacroPluginUtilities.isGeneratedTransform(thisStep))  ||
                (getTransformFromStep(thisStep) instanceof TransformOrderMattersInterface))
            {
                // addEntityNodeOutputs runs only when iTypeToAdd is exactly 1. Any other non-zero
                // value still takes the output path but skips this step.
                if (iTypeToAdd == 1)
                    addEntityNodeOutputs(thisStep, template, iIndex);
            }

            // A step with more than one transformation gets a new classifier map and work table
            // before the work table nodes are refreshed.
            if ((thisStep.getTransformations().size()) > 1)
                makeClassifierMapAndWorkTable(thisStep);
            boolean tableCreated = addWorkTableNodes(thisStep);

            List lNewWorkTableNodes = getWorkTableNodes();
            // When no work table was created, the template links straight to this transform node
            // instead.
            if (tableCreated)
            {
                for (int j=0; j<lNewWorkTableNodes.size(); j++)
                {
                    WAPFDWorkTableNode workNode = (WAPFDWorkTableNode) lNewWorkTableNodes.get(j);
                    WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel) workNode.getWAPFDNodeModel();
                    String nodeHookedUp = workModel.getNodeHookedUp();
                    // The first work table node not yet hooked up ("N") is linked to the new
                    // template. The method returns right away, so at most one node is wired.
                    if (nodeHookedUp.equalsIgnoreCase("N"))
                    {
                        addLinksForWorkTableNode(getViewNode(), workNode, newTemplateModel.getViewNode(), m_parentPanel);
                        return;
                    }
                }
            }
            else
                new WAPFDLink(m_viewNode, newTemplateModel.getViewNode(), m_parentPanel);
        }
    }

    /**
     * Returns how many default input templates are still uncovered by full inputs and by templates
     * already showing.
     */
    protected int getNumInputTemplatesToAdd(TransformationStep thisStep) throws MdException, java.rmi.RemoteException
    {
        int iNumInputTemplatesShowing = ((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();

        //Get the number of default input templates and full input templates
        int iNumDefaultInputTemplates = getDefaultNumTemplates(thisStep, "INPUT");
        int iNumFullInputs = getNumFullInputs(thisStep);
        iNumFullInputs += getNumFullInputTransformations(thisStep);

        //Determine if input templates to add
        int iNumInputTemplatesToAdd = 0;
        // A QueueReader counts at most one full input: 1 if it has any target transformation,
        // otherwise 0. This replaces the sum computed above.
        if (thisStep.getTransformRole().equalsIgnoreCase("QueueReader"))
        {
            AssociationList list = thisStep.getTargetTransformations();
            if (list.size() > 0)
                iNumFullInputs = 1;
            else
                iNumFullInputs = 0;
        }


        // The result is never negative. With 3 defaults, 1 full input and 1 showing, 3 - (1 + 1) =
        // 1 template is added; with 2 or more already covered, 0 is added.
        if (iNumDefaultInputTemplates > (iNumFullInputs+iNumInputTemplatesShowing))
            iNumInputTemplatesToAdd = iNumDefaultInputTemplates - (iNumFullInputs+iNumInputTemplatesShowing);

        return iNumInputTemplatesToAdd;
    }

    /**
     * Returns how many showing input templates exceed what the defaults still need once full
     * inputs are counted.
     */
    protected int getNumInputTemplatesToRemove(TransformationStep thisStep) throws MdException, java.rmi.RemoteException
    {
        int iNumInputTemplatesShowing = ((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();

        //Get the number of default input templates and full input templates
        int iNumDefaultInputTemplates = getDefaultNumTemplates(thisStep, "INPUT");
        int iNumFullInputs = getNumFullInputs(thisStep);
        iNumFullInputs += getNumFullInputTransformations(thisStep);

        //Determine if input templates to remove
        int iNumInputTemplatesToRemove = 0;

        // Removal only starts once showing plus full inputs exceed the default count. With 3
        // defaults, 2 full inputs and 4 showing, 4 - (3 - 2) = 3 are removed; with 3 or more full
        // inputs, every showing template goes.
        if ((iNumInputTemplatesShowing + iNumFullInputs) > iNumDefaultInputTemplates)
        {
            if (iNumFullInputs >= iNumDefaultInputTemplates)
                iNumInputTemplatesToRemove = iNumInputTemplatesShowing;
            else
                iNumInputTemplatesToRemove = iNumInputTemplatesShowing - (iNumDefaultInputTemplates - iNumFullInputs);
        }

        return iNumInputTemplatesToRemove;
    }
}
