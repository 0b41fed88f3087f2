package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformNoDeleteLoaderInterface;
import com.ralnoro.wadmin.plugins.TransformUpdateControlInterface;
import com.ralnoro.wadmin.plugins.TransformWorkTableInterface;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.TransformManager;

import java.awt.Color;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Arrow between two nodes of a process flow. The constructor registers it with the panel and its
 * model, and disconnectLink removes it from both. After dispose both node references are null, so
 * no other method may be called on a disconnected link.
 */
public class WAPFDLink extends PFDLink implements WAPFDPrimitiveInterface
{
	/**
	 * Delete this link and, if it comes from a worktable, the worktable node and its link as well.
	 * 
	 * @param affectedObjects  The objects that have been deleted or changed at this point
	 * @throws RemoteException If communication with the remote server fails
	 * @throws MdException Thrown for errors propagated from the Metadata repository
	 */
	public void delete(ArrayList affectedObjects) throws MdException, RemoteException, PFDException
	{
		// Set modified
		m_parentPanel.setDataChanged(true);

		// This runs before any re-pointing, so the association is removed for the original from
		// node, even when that node is a worktable.
		CMetadata toMetaObject = m_toNode.getWAPFDNodeModel().getMetadataObject();
    	if (toMetaObject instanceof TransformationStep)
	    {
			// If I'm pointing at a transformation step, remove the from node from the step's association property
	    	MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)toMetaObject, m_fromNode.getWAPFDNodeModel().getMetadataObject());
    	}
		    	
		// Check if this link is from a worktable
		if (m_fromNode instanceof WAPFDWorkTableNode)
		{
			// A worktable sits between a transformation and this link's target. m_fromNode is
			// moved back to the transformation feeding the worktable, so the disconnect below
			// works on the real producer and the worktable is dropped with it.
			WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)m_fromNode;
			WAPFDLink workInputLink = null;
			// With no input links the worktable stays as the from node and only this link is
			// removed.
			Vector workInputLinks = m_fromNode.getInputLinks();
			// Only the first input link is used; a worktable is fed by a single link.
			if (workInputLinks != null && !workInputLinks.isEmpty())
			{
				// The link feeding the worktable
				workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
				// Change my from node
				WAPFDNodeInterface workFromNode = workInputLink.getWAFromNode();
				if (workFromNode instanceof WAPFDNode)
				{
					// This replaces the link's own endpoint before the disconnect. The cast below
					// assumes any WAPFDNode feeding a worktable has a WAPFDTransformNodeModel.
					m_fromNode = (WAPFDNode)workFromNode;
					// Get that transformation step's model
					WAPFDTransformNodeModel fromModel = (WAPFDTransformNodeModel)m_fromNode.getWAPFDNodeModel();
					// Delete the worktable from the model's work table vector
					fromModel.deleteWorkTableNodeAndLink((WorkTable)workNode.getMetadataObject(), affectedObjects);
				}
			}
		}

		// Tell my nodes to disconnect from each other
		m_toNode.disconnectFromNode(m_fromNode, affectedObjects);
		
		// In case the node doesn't take care of it for us
		disconnectLink();
	}

	public void showProperties()
	{
		return;
	}

	public boolean fCanViewData() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public boolean fCanViewFile() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	/**
	 * Veto chain for deleting the link. Any check that refuses returns false at once; true comes
	 * only after every check for the node kinds involved has passed.
	 */
	public boolean fCanDelete() throws MdException, RemoteException, PFDException
	{
		// Only links between non-template nodes that don't end in a worktable, external table or information node can be deleted
		if (!(m_fromNode instanceof WAPFDTemplateNode) &&
			!(m_toNode instanceof WAPFDTemplateNode) && 
			!(m_toNode instanceof WAPFDWorkTableNode) &&
			!(m_toNode instanceof WAPFDExternalTableNode) &&
			!(m_toNode instanceof WAPFDInformationNode))
		{
			if (m_fromNode instanceof WAPFDTableNode)
			{
				// This should only be allowed if this wouldn't leave the transformation without any inputs
			}

			if (m_toNode instanceof WAPFDTransformNode)
			{
				// Get the transformation step
				WAPFDTransformNodeModel Model = (WAPFDTransformNodeModel)m_toNode.getWAPFDNodeModel();
				TransformationStep step = (TransformationStep)Model.getMetadataObject();
				
				// A step with no transformations attached cannot have its input removed.
				if (step.getTransformations(false).size() == 0)
				{
					return false;
				}
				
				TransformInterface transform = Model.getTransformFromStep(step);
				if (transform instanceof TransformUpdateControlInterface)
				{
					// Need to check to see if this input link is updateable
					if (((TransformUpdateControlInterface)transform).vetoInputLinkChanges())
					{
						return false;
					}
				}
			}

			// The producer is checked even when a worktable lies in between. The worktable is kept
			// so the producer's transform can decide whether it can be recreated.
			if (m_fromNode instanceof WAPFDTransformNode || m_fromNode instanceof WAPFDWorkTableNode)
			{
				DataTable workTable = null;
				// When the worktable has no input links, returningFromNode stays the worktable
				// itself. Only a transform model is checked below.
				WAPFDNode returningFromNode = (WAPFDNode)m_fromNode;
				// If the node that we are coming from is a worktable, need to get its input
				if (returningFromNode instanceof WAPFDWorkTableNode)
				{
					// We are going to need the worktable later on in this code
					workTable = (DataTable)returningFromNode.getMetadataObject();
					// Replace the node with the node feeding the worktable
					WAPFDLink workInputLink = null;
					Vector workInputLinks = returningFromNode.getInputLinks();
					if (workInputLinks != null && !workInputLinks.isEmpty())
					{
						workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
						WAPFDNodeInterface workFromNode = workInputLink.getWAFromNode();
						if (workFromNode instanceof WAPFDNode)
						{
							// The producer replaces the worktable in this local only; m_fromNode
							// is left as it is.
							returningFromNode = (WAPFDNode)workFromNode;
						}
						else
						{
							// Really don't want to get here.  We did have a new from link, but its a template or something else bizarre.
							returningFromNode = null;
						}
					}
				}

				// Get from the transformation of whatever input node we found above
				if (returningFromNode == null || !(returningFromNode.getWAPFDNodeModel() instanceof WAPFDTransformNodeModel))
				{
					// No transformation feeds the worktable, so delete removes only this link
					return true;
				}
				WAPFDTransformNodeModel oModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
				TransformationStep step = (TransformationStep)oModel.getMetadataObject();
				// The transform is resolved by class name through TransformManager, not through
				// the node model as in the other checks.
				String classname = WAPFDNodeModel.getClassName(step);
				TransformInterface transformInterface = TransformManager.getInstance().getTransform(classname);

				if (transformInterface instanceof TransformNoDeleteLoaderInterface)
				{
					return false;
				}
				else if(transformInterface instanceof TransformWorkTableInterface)
				{
					TransformWorkTableInterface workInterface = (TransformWorkTableInterface)transformInterface;
					// This check applies only when the link leaves a worktable. A direct link from
					// the transformation has workTable null and passes.
					if (workTable != null && !workInterface.recreateWorkTable(workTable, step))
					{
						return false;
					}
				}
			}

			if (m_fromNode instanceof WAPFDTransformNode)
			{
				// Need to check to see if this output link is updateable
				// Get the transformation step
				WAPFDTransformNodeModel Model = (WAPFDTransformNodeModel)m_fromNode.getWAPFDNodeModel();
				TransformationStep step = (TransformationStep)Model.getMetadataObject();
				TransformInterface transform = Model.getTransformFromStep(step);
				if (transform instanceof TransformUpdateControlInterface)
				{
					if (((TransformUpdateControlInterface)transform).vetoOutputLinkChanges())
					{
						return false;
					}
				}
			}
			
			return true;
		}

		return false;
	}

	public boolean fCanShowImpact() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public boolean fCanShowReverseImpact() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public boolean fCanShowProperties() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public boolean fCanShowPopup() throws MdException, RemoteException, PFDException
	{
		return true;
	}

	public boolean fCanMakeOutput() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public boolean fCanAddInputTemplate()
	{
		return false;
	}

	public boolean fCanAddOutputTemplate()
	{
		return false;
	}

	public boolean fCanViewStepCode() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public boolean fCanViewJob() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public void viewData()
	{
		return;
	}
	
	public void viewFile()
	{
		return;
	}

	public void showImpactAnalysis(boolean bForward)
	{
		return;
	}
	
	public void showReverseImpactAnslysis(boolean bForward)
	{
		return;
	}

	/**
	 * Ids take the form "LINK1", "LINK2" and so on from a static counter shared by all links. The
	 * counter is never reset or decremented, so ids are not reused after a delete.
	 */
	protected String m_ID = "";
	protected static int count = 0;

	protected WAPFDNodeInterface m_fromNode = null;
	protected WAPFDNodeInterface m_toNode = null;

	protected PFDPanel m_parentPanel = null;

	public WAPFDLink(WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, PFDPanel parentPanel )
	{
		// Increment the link counter
		count++;
		// Set the unique ID
		m_ID = "LINK" + count;

		// Register this link with the parent panel
		m_parentPanel = parentPanel;
		// The link is registered before its node fields are set, so the panel holds it while both
		// are still null.
		m_parentPanel.addLink(this);
		parentPanel.forceFlowDirectionChange();
		
		m_fromNode = fromNode;
		m_toNode = toNode;

		// Attach to the nodes' ports
		updateFromPort();
		// Both node fields must be set before the ports are attached, because each update reads
		// its node.
		updateToPort();

		setDraggable(false);

		setArrowShape(1);
		setArrowBase(8.0f);

		getPen().setColor(Color.black);

		setFromElbowLineWidth(5.0f);

		setSelectable(true);

		// The link is inserted at index 0 of the model's primitives rather than appended.
		m_parentPanel.getModel().addPrimitive(0, this);
	}

	/**
	 * A drop on this link is refused when either transform vetoes link changes, or when it
	 * declares LINK_OUTPUT_ONLY for its input side or LINK_INPUT_ONLY for its output side.
	 */
	public boolean isValidMetadataDropLocation() throws MdException, RemoteException
	{
		if (m_fromNode instanceof WAPFDTemplateNode)
		{
			return false;
		}
				
		if (m_toNode instanceof WAPFDTransformNode)
		{
			// Need to check to see if we're an updateable transformation
			// Get the transformation step
			WAPFDTransformNodeModel Model = (WAPFDTransformNodeModel)m_toNode.getWAPFDNodeModel();
			TransformationStep step = (TransformationStep)Model.getMetadataObject();
			TransformInterface transform = Model.getTransformFromStep(step);
			if (transform instanceof TransformUpdateControlInterface)
			{
				// Need to check to see if this input link is updateable.
				if (((TransformUpdateControlInterface)transform).vetoInputLinkChanges())
				{
					return false;
				}
			}

			// Get the valid drop locations for this transformation
			ArrayList locations = transform.getValidDropTargets();
			for (int i = 0; i < locations.size(); i++)
			{
				int location = ((Integer)locations.get(i)).intValue();
				if (location == TransformInterface.LINK_OUTPUT_ONLY.intValue())
				{
					return false;
				}
			}
		}
				
		if (m_fromNode instanceof WAPFDTransformNode)
		{
			// Need to check to see if we're an updateable transformation
			// Get the transformation step
			WAPFDTransformNodeModel Model = (WAPFDTransformNodeModel)m_fromNode.getWAPFDNodeModel();
			TransformationStep step = (TransformationStep)Model.getMetadataObject();
			TransformInterface transform = Model.getTransformFromStep(step);
			if (transform instanceof TransformUpdateControlInterface)
			{
				// Need to check to see if this output link is updateable.
				if (((TransformUpdateControlInterface)transform).vetoOutputLinkChanges())
				{
					return false;
				}
			}

			// Get the valid drop locations for this transformation
			ArrayList locations = transform.getValidDropTargets();
			for (int i = 0; i < locations.size(); i++)
			{
				int location = ((Integer)locations.get(i)).intValue();
				if (location == TransformInterface.LINK_INPUT_ONLY.intValue())
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the from node for the caller to handle, or null when the from node was a template. A
	 * template is deleted as a whole.
	 */
	public WAPFDNode doDeleteInputLink(ArrayList affectedObjects) throws PFDException, MdException, RemoteException
	{
		WAPFDNode returningFromNode = null;

		// If the from is a template, deleting one thing from a template deletes it all
		if (m_fromNode instanceof WAPFDTemplateNode)
		{
			((WAPFDTemplateNode)m_fromNode).delete(affectedObjects, true);
		}
		else
		{
			returningFromNode = (WAPFDNode)m_fromNode;
		}

		// The link is always disconnected, in both branches.
		disconnectLink();
		
		return returningFromNode;
	}
	
	public WAPFDNode doDeleteOutputLink(ArrayList affectedObjects) throws PFDException, MdException, RemoteException
	{
		WAPFDNode returningToNode = null;

		// If the to is a template, deleting one thing from a template deletes it all
		if (m_toNode instanceof WAPFDTemplateNode)
		{
			((WAPFDTemplateNode)m_toNode).delete(affectedObjects, true);
		}
		else
		{
			returningToNode = (WAPFDNode)m_toNode;
		}

		disconnectLink();
		
		return returningToNode;
	}

	/**
	 * Unlike doDeleteOutputLink, this removes only the template's visual node and primitive.
	 * Template.delete is not called.
	 */
	public WAPFDNode doDeleteOutputTemplate(ArrayList affectedObjects) throws PFDException, MdException, RemoteException
	{
		WAPFDNode returningToNode = null;

		// If the to is a template, remove only its visual node
		if (m_toNode instanceof WAPFDTemplateNode)
		{
			// Delete the GUI element
			m_parentPanel.removeNode(m_toNode);
			// Delete the node from the GUI model
			m_parentPanel.getModel().removePrimitive((WAPFDTemplateNode)m_toNode);
		}
		else
		{
			returningToNode = (WAPFDNode)m_toNode;
		}

		disconnectLink();
		
		return returningToNode;
	}

	/**
	 * Changing an endpoint re-attaches the matching port under the current layout direction.
	 */
	public void setFromNode(WAPFDNodeInterface newFrom)
	{
		m_fromNode = newFrom;
		updateFromPort();
	}

	public WAPFDNodeInterface getWAFromNode()
	{
		return m_fromNode;
	}

	public void setToNode(WAPFDNodeInterface newTo)
	{
		m_toNode = newTo;
		updateToPort();
	}
	
	public WAPFDNodeInterface getWAToNode()
	{
		return m_toNode;
	}

	/**
	 * The link is removed from the model and panel before dispose clears the panel reference;
	 * reversing the order would lose the panel.
	 */
	public void disconnectLink()
	{
		m_parentPanel.getModel().removePrimitive(this);
		m_parentPanel.removeLink(this);
		dispose();
	}

	/**
	 * Direction codes 1, 2 and 3 use the south, west and north ports as the output side; any other
	 * value uses east. updateToPort picks the opposite side in each case.
	 */
	protected void updateFromPort()
	{
		PFDPort FromPort = null;
		switch (PFDPanel.getLayoutDirection())
		{
			case 1:
				FromPort = m_fromNode.getPort("south");
				break;

			case 2:
				FromPort = m_fromNode.getPort("west");
				break;
					
			case 3:
				FromPort = m_fromNode.getPort("north");
				break;

			default:
				FromPort = m_fromNode.getPort("east");
				break;
		}
		// Both ends use an end segment length of 10.
		FromPort.setEndSegmentLength(10);
		
		setFromPort(FromPort);
	}

	protected void updateToPort()
	{
		PFDPort ToPort = null;
		switch (PFDPanel.getLayoutDirection())
		{
			case 1:
				ToPort = m_toNode.getPort("north");
				break;

			case 2:
				ToPort = m_toNode.getPort("east");
				break;
					
			case 3:
				ToPort = m_toNode.getPort("south");
				break;

			default:
				ToPort = m_toNode.getPort("west");
				break;
		}
		ToPort.setEndSegmentLength(10);
		
		setToPort(ToPort);
	}

	protected void dispose()
	{
		setFromPort(null);
		setToPort(null);

		m_fromNode = null;
		m_toNode = null;
		
		m_parentPanel = null;
	}
}
