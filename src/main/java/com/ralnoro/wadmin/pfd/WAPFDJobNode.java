/*
 * Represents a job placed in a process flow diagram as a transform node. It opens a job property
 * view and decides where a job may be dropped. The job can be shown and viewed as a job, but its
 * data cannot be viewed. isValidLocation accepts a null location, meaning empty space, without
 * checks. A template node must satisfy the transform's limit type, a direction rule per control
 * transform, and the classifier-only target rule. A link must take metadata drops and join two
 * compute nodes, neither of them a template. Any other node throws. Because the template test
 * comes before the general node test, templates are handled by their own rules. A primitive that
 * matches none of the branches returns normally.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.transforms.control.Loop;
import com.ralnoro.wadmin.transforms.control.LoopEnd;
import com.ralnoro.wadmin.visuals.SASReturnCodeCheck;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class WAPFDJobNode extends WAPFDTransformNode
{
    protected static final WAdminResource m_bundle = new WAdminResource(WAPFDJobNode.class);

    public WAPFDJobNode(Point loc, ImageIcon image, String sCaption, WAPFDJobNodeModel Model, PFDPanel parentPanel) 
    {
        super(loc, image, sCaption, Model, parentPanel);
    }
	

    public WAPFDJobNode(Point loc, Dimension dim, int prim, ImageIcon image, String sCaption, WAPFDJobNodeModel Model, PFDPanel parentPanel) 
    {
        super(loc, dim, prim, image, sCaption, Model, parentPanel);
    }   
    
  
    /**
     * The property view is given an object built from this node's metadata in a newly created
     * object store, not the node's own object. The resulting frame is registered as a child frame
     * of the parent panel.
     */
    @Override
    public void showProperties() throws MdException, RemoteException, PFDException 
    {
        CMetadata iObj = getMetadataObject();
            
         MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();
         
        CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject(newStore, null, iObj);
        
        // show the properties view for the job
           m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(newObject,
                                    "com.ralnoro.wadmin.visuals.JobView",   
                                    this.getClass().getClassLoader() ).getFrame());
    }

    /** Return false always */
    @Override
    public boolean fCanViewData() {

            return false;
    }
    
    @Override
    public boolean fCanShowProperties( ) {
            return true;
    }
    
    @Override
    public boolean fCanViewJob() {
            return true;        
    }
    
    public static void isValidLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation) throws MdException, RemoteException, PFDException
    {
       // check to see that we are allowed.
       if(primLogicalLocation==null)
        {
            return;
        }
       else if(primLogicalLocation instanceof WAPFDTemplateNode)
       {
           // retrieve the association property and the transformation to determine whether or not all is allowed. 
           WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
           // The transform node model associated with the template supplies the step and its
           // transform interface, and these drive every later check.
           WAPFDTransformNodeModel model = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel) templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
           TransformationStep step = (TransformationStep)model.getMetadataObject();
           TransformInterface transformInterface = model.getTransformFromStep(step);
           
           // Limit type is a simple dependency on the source.
            AssociationProperty assocProp = ((AssociationProperty)templateNode.getWAPFDNodeModel().getMetadataObject());

            // For limit-type transforms, the association name must contain one of "ALL",
            // "ClassifierSources", "ClassifierTargets" or "Job" as a substring. For example,
            // "ClassifierTargets" passes while "Sources" throws the limit type exception.
            if(transformInterface instanceof TransformLimitTypeInterface)
            {
                String type =assocProp.getAssociationName();
                
                if(type.indexOf("ALL")==-1 && type.indexOf("ClassifierSources")==-1 && type.indexOf("ClassifierTargets")==-1 && type.indexOf("Job")==-1)
                {
                    throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEJOB.txt");     
                }
            }
            
            // A template with no output links counts as an output template. One or more output
            // links make it an input-side template.
            boolean fIsOutputTemplate=true;
            if(templateNode.getOutputLinks().size()>0)
                fIsOutputTemplate = false;
            
            boolean bValidDrop = false;
            
            // Loop accepts only an output template, while LoopEnd and SASReturnCodeCheck accept
            // only a template with output links. For example, a LoopEnd template with two output
            // links is valid. Any other transform leaves bValidDrop false, so the drop is rejected
            // below.
            if(transformInterface instanceof Loop)
            {
                if(fIsOutputTemplate)
                {
                    bValidDrop = true;
                }
            }
            if(transformInterface instanceof LoopEnd)
            {
                if(!fIsOutputTemplate) 
                {
                    bValidDrop = true;
                }                
            }
            if(transformInterface instanceof SASReturnCodeCheck)
            {
                if(!fIsOutputTemplate) 
                    bValidDrop = true;
            }
            
            if(!bValidDrop)
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");               
            
            
            // Even after the direction check passes, a TEMPLATE_TARGET_CLASSIFIER_ONLY entry in
            // the valid drop targets makes an output template throw.
            ArrayList validDropObjects = transformInterface.getValidDropTargets();
            for(int i=0; i<validDropObjects.size();i++)
            {
                int location = ((Integer)validDropObjects.get(i)).intValue();
                
                if(location == TransformInterface.TEMPLATE_TARGET_CLASSIFIER_ONLY.intValue())
                {
                    if(fIsOutputTemplate)
                        throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPNONCLASSIFIERONTARGET.txt");     
                }
            }
  
       }
        else if(primLogicalLocation instanceof  WAPFDLink)
       {
           WAPFDLink existingLink = (WAPFDLink)primLogicalLocation;
           
           // The link itself must accept a metadata drop before its end nodes are examined.
           if(!existingLink.isValidMetadataDropLocation())
            {
                throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOLINK.txt");     
           }
           
           WAPFDNodeInterface fromNode, toNode;
           // these can be controls as well...
           fromNode = existingLink.getWAFromNode();
           toNode = existingLink.getWAToNode();
           
           // A loader at the source end rejects the drop, whatever the target end is.
           if(fromNode instanceof WAPFDTransformLoaderNode )
           {
               throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOLINK.txt");
           }
           else if((fromNode instanceof WAPFDTransformComputeNode) && (toNode instanceof WAPFDTransformComputeNode))
           {
               // Both ends are compute nodes here, but if either is also a template node the drop
               // still throws.
               if((fromNode instanceof WAPFDTemplateNode) || (toNode instanceof WAPFDTemplateNode)) // don't allow templates on templates
               {
                 throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOLINK.txt");    
               }               
           }
           else //the to or from node is not a compute node or both are not.
           {
                // Reached whenever the two ends are not both compute nodes.
                throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOLINK.txt");   
           }
           // so, both are compute, fine, but neither are Template. If either were templates that would mean removal, which isn't ok.
         
       }
       else if(primLogicalLocation instanceof  WAPFDNode) // only allow job drop on empty space or link
       {
           // Dropping onto any other node is rejected; only empty space, links and templates can
           // pass.
           throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTONODE.txt");   
       }
       
    }
    
}
