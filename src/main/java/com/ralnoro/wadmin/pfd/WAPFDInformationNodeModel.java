package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Model for an information node; its metadata is a Transformation linked to neighbouring
 * transformation steps as sources and targets.
 */
public class WAPFDInformationNodeModel extends WAPFDTableNodeModel
{

    private static WAdminResource m_bundle = new WAdminResource(WAPFDInformationNodeModel.class);
    
    /*
     * ======================================================================================
     * Constructor
     * ======================================================================================
     */
    
    public  WAPFDInformationNodeModel( PFDPanel parentPanel, CMetadata object )
    {

          super( parentPanel, object );

    }

    
    /**
     * Chooses the icon from the transformation role: IMap is checked before MQ, so a role matching
     * both gets the IMap icon. A remote failure, or any object that is not a Transformation, falls
     * back to the default step icon.
     */
    protected ImageIcon getIcon(CMetadata object)
    {
         if (object instanceof Transformation)
            {
                try 
                {
                    String role = ((Transformation)object).getTransformRole();
                    
                    if(role.indexOf(PFDUtil.PFD_TRANSFORMROLE_IMAP)> -1)
                    {
                        return m_bundle.getImageIcon("PFD.IMap.image");
                    }
                    if(role.indexOf(PFDUtil.PFD_TRANSFORMROLE_MQ)> -1)
                    {
                        return m_bundle.getImageIcon("PFD.MQ.image");
                    }
                }
                catch (RemoteException re) 
                {
                    Workspace.handleRemoteException(re);
                }
            }
         return m_bundle.getImageIcon("SASUserExit.StepOut.image"); 
     }

    /**
     * Add the Node to the view and create the metadata for it.
     * The TreeNode for this is added AFTER the metadata is added
     * this means the ViewNode is already set up.  Then call addNode
     * to make the visual.
     * 
     * For the Information Node the metadata should already be added,
     * We want to make sure the node has all the information we need 
     * so, re-get the metadata.
     *
     */
    @Override
    public void addNode( MdObjectStore newStore, CMetadata nodeBeingAdded ) throws PFDException, MdException, RemoteException
    {
        // The metadata already exists; it is reloaded into the new store so that the node holds
        // the full object.
        Transformation transform = (Transformation)Workspace.getMdFactory().createComplexMetadataObject(newStore, nodeBeingAdded);
       
        // Fetches associations to a depth of 8 so that sources and targets are available to later
        // connect and delete calls.
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(transform, null, null, null, 8);
        updateObjectWithOMAView(transform, m_parentPanel.getOwningView());

        // The ID must be set before the view node is built, because the view node reads this
        // model.
        m_objectID = transform.getFQID();
        makeViewNode(transform);
        m_viewNode.addNode();
    }
    
    protected void makeViewNode(Transformation transform)throws MdException, RemoteException
    {
        ImageIcon iconToUse = getIcon(transform);
        
        m_viewNode = new WAPFDInformationNode( new Point(0,0), 
                iconToUse, 
                transform.getName(),
                this,
                m_parentPanel
                );
    }
    
    /**
     * Builds the visual only, with no metadata reload; the caller must pass a Transformation or
     * the cast fails.
     */
    @Override
    public void addNode(CMetadata transformNodeBeingAdded) throws PFDException, MdException, RemoteException
    {
        makeViewNode((Transformation)transformNodeBeingAdded);
        m_viewNode.addNode();
    }
    

    /**
     * Only location code 4, a template, is accepted. Every other code throws the invalid-drop
     * exception.
     */
    @Override
    public void handleLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects, CMetadata worktabletouse) throws MdException, RemoteException, PFDException 
    {
        switch(getintLogicalLocation(primLogicalLocation))
        {
            case 0:
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
            case 1:     
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
            case 2:       
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
            case 4:

                WAPFDTemplateNode  templateNode = (WAPFDTemplateNode) primLogicalLocation;
                WAPFDTemplateNodeModel model = (WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel(); 
                int type = model.getTemplateType(newStore);
                
                // Both branches do the same thing: connect this node's metadata to the template,
                // then replace the template with this node's visual.
                if(type==1)
                {
                    model.connectNodeMetadata(newStore, getViewNode(), null, affectedObjects);
                    templateNode.replaceTemplateNode((WAPFDNode)getViewNode());                   
                }
                else
                {
                    model.connectNodeMetadata(newStore, getViewNode(), null, affectedObjects);
                    templateNode.replaceTemplateNode((WAPFDNode)getViewNode());                   
                }
                return;

            default:
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");    
        }
    }

    
    /*
     * ======================================================================================
     * Delete
     * 
     * To delete an information node, break its metadata connections, delete output links,
     * then delete input links, then delete this node
     * ======================================================================================
     */
    

    @Override
    public void deleteFromOtherNode(ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
        // nope not valid for the information node
    }
    
    /**
     * Order matters: detach metadata from the steps first, then drop the step precedences
     * downstream, then delete output links, then input links, then the visual itself.
     */
    @Override
    public void delete( ArrayList affectedObjects ) throws MdException, RemoteException, PFDException
    {
        Transformation transform = (Transformation)getMetadataObject();
        ArrayList targetTSobjects = new ArrayList();
             
        //There should only be one source and target now, but to be safe, do many
        int j = 0;
        // Iterates from the end so that removals while walking do not shift the indices still to
        // be visited.
        for(j=transform.getTransformationSources(false).size()-1; j>-1;j--)
        {
            Root object = (Root)transform.getTransformationSources(false).get(j);
            if(object.getCMetadataType().equalsIgnoreCase("TransformationStep"))
            {
                TransformationStep root = (TransformationStep)object;// should only be 1 TS, otherwise we have no place to store the data.
                // Removes this transformation from the step's source transformations.
                root.getSourceTransformations(false).remove(transform);
            }
        }

    	for(j=transform.getTransformationTargets(false).size()-1; j>-1;j--)
    	{
            Root object = (Root)transform.getTransformationTargets(false).get(j);
            if(object.getCMetadataType().equalsIgnoreCase("TransformationStep"))
            {
                TransformationStep root = (TransformationStep)object;// should only be 1 TS, otherwise we have no place to store the data.
                root.getTargetTransformations(false).remove(transform);
                // Target steps are collected so that their successor precedences can be removed
                // once all links have been broken.
                targetTSobjects.add(root);
            }
    	}
    	
	for(int f=0; f<targetTSobjects.size();f++)
        {
                TransformationStep step = (TransformationStep)targetTSobjects.get(f);
    		// The count is read with the default fetch, but removal walks the unfetched list
    		// backwards so that removeSP does not disturb the remaining indices.
    		if(step.getSuccessorDependencies().size()>0)
			{
			    //Now we deal with complex arrangements of step precedence..
			    int num = step.getSuccessorDependencies(false).size()-1;
			    for(int t = num; t>-1; t--)
	            {
	                removeSP((MdObjectStore) step.getObjectStore(), (StepPrecedence)step.getSuccessorDependencies(false).get(t));
	            }
			}
		}
        
       // Delete output links
        Vector outputLinks = m_viewNode.getOutputLinks();

        for (int i = 0; i < outputLinks.size(); i++) 
        {
            WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(i);//before deleting the link, break the connection to transformations etc

            // Call a virtual funtion on the child of this object e.g.
            // in a transform, set the return
            // status to missing dependencies.
            WAPFDNode returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
            
            // A null return means the link had no transform node to refresh.
            if ( returningToNode != null )
            {      
           
                WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningToNode.getWAPFDNodeModel();
                nodeModel.updateTemplateVisual((TransformationStep)nodeModel.getMetadataObject());
            }
        }
        
        // delete the input links as well
        Vector inputLinks = m_viewNode.getInputLinks();

        for (int i = 0; i < inputLinks.size(); i++) 
        {
            WAPFDLink inputLink = (WAPFDLink)inputLinks.elementAt(i);//before deleting the link, break the connection to transformations etc

            // Call a virtual funtion on the child of this object e.g.
            // in a transform, set the return
            // status to missing dependencies.
            WAPFDNode returningFromNode = inputLink.doDeleteInputLink(affectedObjects);

            if ( returningFromNode != null )
            {      
                WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
                nodeModel.updateTemplateVisual((TransformationStep)nodeModel.getMetadataObject());
            }
        }

        
        m_viewNode.deleteNode();

    }
    
  
    /*
     * ======================================================================================
     * Metadata Cross Links
     * =====================================================================================
     */
    

    @Override
    public void connectNodeMetadata(   MdObjectStore newStore,
                                       WAPFDNodeInterface fromNode, 
                                       WAPFDNodeInterface toNode,
                                       TransformationStep toTransformation, 
                                       AssociationProperty deletedTableAssocProp,
                                       AssociationProperty assocProp) 
        throws MdException, RemoteException, PFDException
    {
        // Redirects to the step-based overload with the from node's metadata, which must be a
        // TransformationStep; toTransformation and the association properties are passed through
        // as null.
        CMetadata fromNodeObject = fromNode.getWAPFDNodeModel().getMetadataObject(newStore);
        
        TransformationStep step = (TransformationStep)fromNodeObject;
        connectNodeMetadata(newStore, step, toNode, null, null, null);
    }

    
    /**
     * Add Transformation nodes as sources and targets from this node.
     * connectNodeMetadata
     */
    @Override
    public void connectNodeMetadata (  MdObjectStore newStore,
                                       TransformationStep fromTransformation,
                                       WAPFDNodeInterface toNode, 
                                       TransformationStep toTransformation, 
                                       AssociationProperty deletedTableAssocProp,
                                       AssociationProperty assocProp) 
        throws MdException, RemoteException, PFDException
    {   
        CMetadata toNodeObject = toNode.getWAPFDNodeModel().getMetadataObject(newStore);
        
        // Nothing is linked unless the target is a Transformation.
        if (!toNodeObject.getCMetadataType().equalsIgnoreCase("Transformation")) 
        {
            return; //only connect to Transformation objects
        }
        
        if(fromTransformation != null && toTransformation != null)
        {
            fromTransformation.getTransformationSources().add(toTransformation);
        }

        // When toTransformation is given, a precedence is added only to the first step this
        // transformation targets.
        if (toTransformation != null && toTransformation.getTargetTransformations().size() > 0)
        {
            // get the first ts that this toNode is sending data to.
            TransformationStep nextTS = (TransformationStep)toTransformation.getTargetTransformations().get(0);
                                                                                      
            hookupSP( newStore, fromTransformation, nextTS );
        }
    }

    
    @Override
    protected void disconnectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, 
                                          ArrayList thisNodesCMsThatWereDisconnectedFrom, boolean removeFeatureMaps)
                throws MdException, RemoteException, PFDException
    {
        // get the tstep of the from node.  It is still valid
            TransformationStep fromStep = (TransformationStep)fromNode.getWAPFDNodeModel().getMetadataObject(newStore);
        
        // Every output link has its matching precedence removed, not only the link that leads to
        // toNode.
        Vector outputLinks = m_viewNode.getOutputLinks();
        
        for (int j=0;j<outputLinks.size();j++) 
        {
            WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(j);
            
            // the output link should be a StepPrecedent.  We want to find out the tstep on the to node (toNode)
            WAPFDNode tempNode = (WAPFDNode)outputLink.getToNode();
            WAPFDNodeModel tempModel = tempNode.getWAPFDNodeModel();
            TransformationStep nextStep = (TransformationStep)tempModel.getMetadataObject(newStore);
            StepPrecedence stepPrec = null;
            
            if(nextStep != null) // then we have an output link.  Now remove the matching precedence.
            { 
                //now search in this tstep's precedence list to find the right one.  Can't assume to be 0,
                for(int i=0; i<nextStep.getSuccessorDependencies(false).size(); i++)
                {
                     StepPrecedence candidate = (StepPrecedence)nextStep.getSuccessorDependencies(false).elementAt(i);
                    
                    // Searches for the precedence whose first predecessor has the from step's ID.
                    // If none matches, stepPrec stays null and nothing is removed.
                    if(((CMetadata)candidate.getPredecessors(false).elementAt(0)).getFQID().compareTo(fromStep.getFQID()) == 0)
                    {
                        stepPrec = candidate;
                        break;
                    }
                }
            
                if(stepPrec != null)
                    removeSP(newStore, stepPrec);
            }
        }
    }
}
