package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDIconNode;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.DNDObject;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Primitive representing a metadata object in the Metadata Server
 */
public class WAPFDNode extends PFDIconNode implements DragSourceListener,
                                                        DragGestureListener,
                                                        WAPFDNodeInterface,
                                                        WAPFDPrimitiveInterface
{
    /**
     * Retrieves the port at the given location.
     * 
     * @param portLoc ("north", "south", "west" or "east")
     * @return The associated port
     */
	public PFDPort getPort(String portLoc)
	{
		// Port names are "north", "south", "west" and "east", as used throughout these classes.
		return super.getPort(portLoc);
	}

	/**
	 * Delete this node from the panel and the GUI model.
	 */
	public void deleteNode()
	{
		// Remove from PFD panel
		m_parentPanel.removeNode(this);
		// Remove from data
		m_parentPanel.getModel().removePrimitive(this);		
	}
	
	/**
	 * Add any of this node's dependent objects
	 * (links and templates) to the model and the GUI.
	 * None are required by default; derived classes may override.
	 *    
	 */
	public void addNode()
	{
		// None required by default
	}
	
    /**
     * Connect two nodes visually using a new link.
     * 
     * @param fromNode Process to connect from
     * @param thisNode Process to connect to
     */
    public void connectNodeVisual(WAPFDNodeInterface fromNode, WAPFDNodeInterface thisNode)
    {
    	// Connect two graphical nodes together
       new WAPFDLink(fromNode, thisNode, m_parentPanel);
    }
    
   /**
	 * Gets the underlying model for this node
	 *    
	 * @return The node model
	 */
	public WAPFDNodeModel getWAPFDNodeModel()
	{
		return m_nodeModel;
	}
	
	public boolean isValidDropLocation(int location)
	{
		return true;
	}
	
	/**
	 * The model is disposed before the reference is dropped. After this call, getMetadataObject
	 * and other model calls fail.
	 */
	public void dispose()
	{
		m_nodeModel.dispose();
		m_activeJob = null;
		m_dragSource = null;
		m_nodeModel = null;
		removeAllPrimitives();
	}

    /**
     * Returns the metadata object associated with this node
     */
    public CMetadata getMetadataObject()
    {
    	return m_nodeModel.getMetadataObject();
    }

	/**
	 * Construct a node
	 * 
	 * @param canvasLocation  The location (in canvas coordinates) where the primitive should be placed
	 * @param size  The size (in 100% zoom level)
	 * @param iShape  The shape of the node
	 * @param image  The image
	 * @param sCaption  The caption
	 * @param Model  The node model
	 * @param parentPanel  The panel containing this node
	 */
	public WAPFDNode(Point canvasLocation, Dimension size, int iShape, ImageIcon image, String sCaption, WAPFDNodeModel Model, PFDPanel parentPanel)
	{
		super(canvasLocation, size, iShape, image, sCaption);

		m_parentPanel = parentPanel;
		m_nodeModel = Model;
		// The active job is captured once, at construction. A later change of the panel's job is
		// not seen by this node.
		m_activeJob = parentPanel.getActiveJob();
		if (getLabel() != null)
		{
			getLabel().setMultiline(true);
			// Integer.MAX_VALUE removes vertical clipping, so a multiline caption shows every
			// line.
			getLabel().setClipHeight(Integer.MAX_VALUE);
		}

		// Override the default JClass behavior for drag and drop
		getPort("east").setSelectable(false);
		getPort("west").setSelectable(false);
		getPort("north").setSelectable(false);
		getPort("south").setSelectable(false);

		// This node is appended to the model, whereas links go in at index 0.
		m_parentPanel.getModel().addPrimitive(this);
		
		setSelectable(true);
	}

	public void dragDropEnd(DragSourceDropEvent dsde)
	{
	}

	public void dragEnter(DragSourceDragEvent dsde)
	{
	}

	public void dragExit(DragSourceEvent dse)
	{
	}

	public void dragOver(DragSourceDragEvent dsde)
	{
	}

	public void dropActionChanged(DragSourceDragEvent dsde)
	{
	}

	public void dragGestureRecognized(DragGestureEvent dge)
	{
		InputEvent ie = dge.getTriggerEvent();

		// Any modifier key suppresses the drag, leaving such gestures to selection handling.
		if (ie.isControlDown() || ie.isShiftDown() || ie.isAltDown())
		{
			return;
		}

		DNDObject thisObject = new DNDObject();
		// m_dragSource is set to null here and cleared again in dispose. Unless a subclass assigns
		// it, this call fails.
		m_dragSource.startDrag(dge, DragSource.DefaultMoveDrop, thisObject, this);
	}

	/**
	 * Adds the input links to the caller's ins vector and the output links to outs, using the
	 * same port and side mapping as getInputLinks and getOutputLinks.
	 */
	public void getPortsFromNode(Vector ins, Vector outs)
	{
		if (PFDPanel.getLayoutDirection() == 2)
		{
			outs.addAll(getPort("west").getFromLinks());
			ins.addAll(getPort("east").getToLinks());
		}
		else if (PFDPanel.getLayoutDirection() == 0)
		{
			ins.addAll(getPort("west").getToLinks());
			outs.addAll(getPort("east").getFromLinks());
		}
		else if (PFDPanel.getLayoutDirection() == 3)
		{
			ins.addAll(getPort("south").getToLinks());
			outs.addAll(getPort("north").getFromLinks());
		}
		else
		{
			outs.addAll(getPort("south").getFromLinks());
            ins.addAll(getPort("north").getToLinks());
		}
	}

	public void showProperties() throws MdException, RemoteException, PFDException
	{
		m_nodeModel.properties();
	}

	// Panel this node is currently attached to
	protected PFDPanel m_parentPanel = null;

	protected WAPFDNodeModel m_nodeModel = null;

	protected CMetadata m_activeJob = null;

	protected DragSource m_dragSource = null;

	public void checkReconnectLocation(PFDPrimitive primitive) throws MdException, RemoteException, PFDException
	{
		// Default behavior for an object is that if you drop something on it, nothing happens
		return;
	}
	
	public boolean fCanShowPopup() throws MdException, RemoteException, PFDException
	{
		// Default for any node is that it can't show the popup
		return false;
	}
	
	public boolean fCanViewData() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public boolean fCanViewFile() throws MdException, RemoteException, PFDException
	{
		return false;
	}

	public boolean fCanDelete() throws MdException, RemoteException, PFDException
	{
		// Default for any node is that it can't delete itself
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

	public boolean fCanMakeOutput() throws MdException, RemoteException, PFDException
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

	public boolean fCanAddInputTemplate()
	{
		return false;
	}

	public boolean fCanAddOutputTemplate()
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
	
	public void delete(ArrayList affectedObjects) throws MdException, RemoteException, PFDException
	{
		// Set modified
		m_parentPanel.setDataChanged(true);

		m_nodeModel.delete(affectedObjects);
	}

	public void handleLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects) throws MdException, RemoteException, PFDException
	{
		m_nodeModel.handleLocation(newStore, primLogicalLocation, affectedObjects);
	}

	/**
	 * Inputs arrive on the to side of a port: west for direction 0, east for 2, south for 3, and
	 * north for any other value. getOutputLinks uses the opposite side.
	 */
	public Vector getInputLinks()
	{
		Vector inputs = null;

		if (PFDPanel.getLayoutDirection() == 2)
		{
			inputs = getPort("east").getToLinks();
		}
		else if (PFDPanel.getLayoutDirection() == 0)
		{
			inputs = getPort("west").getToLinks();
		}
		else if (PFDPanel.getLayoutDirection() == 3)
		{
			inputs = getPort("south").getToLinks();
		}
		else
		{
			inputs = getPort("north").getToLinks();
		}

		return inputs;
	}
	
	public Vector getOutputLinks()
	{
		Vector outputs = null;

		if (PFDPanel.getLayoutDirection() == 2)
		{
			outputs = getPort("west").getFromLinks();
		}
		else if (PFDPanel.getLayoutDirection() == 0)
		{
			outputs = getPort("east").getFromLinks();
		}
		else if (PFDPanel.getLayoutDirection() == 3)
		{
			outputs = getPort("north").getFromLinks();
		}
		else
		{
			outputs = getPort("south").getFromLinks();
		}

		return outputs;
	}
	
	public void deleteFromOtherNode(ArrayList affectedObjects) throws MdException,
	                                             RemoteException,
	                                             PFDException
	{
		m_nodeModel.deleteFromOtherNode(affectedObjects);
	}

	/**
	 * Template and other non-WAPFDNode endpoints are ignored, so disconnecting from them has no
	 * model effect.
	 */
	public void disconnectFromNode(WAPFDNodeInterface node,
								   ArrayList affectedObjects) throws MdException,
	                                             RemoteException,
	                                             PFDException
	{
		if (node instanceof WAPFDNode)
		{
			m_nodeModel.disconnectFromNode((WAPFDNode)node,
										   affectedObjects);
		}
	}
	
	/**
	 * @return The number of connected input templates if any
	 */
	public int getShowingInputTemplates()
	{
		int templates = 0;
		
		Vector inputs = getInputLinks();
				
		// This assumes the port returns a non-null vector; each element is cast to WAPFDLink.
		for (int i = 0; i < inputs.size(); i++)
		{
			WAPFDLink link = (WAPFDLink)inputs.elementAt(i); 
						
			if(link.getFromNode() instanceof WAPFDTemplateNode)
			{
				templates++;
			}
		}
		
		return templates;
	}
	
	/**
	 * @return The number of connected output templates if any
	 */
	public int getShowingOutputTemplates()
	{
		int templates = 0;
		
		Vector outputs = getOutputLinks();
		
		for (int i = 0; i < outputs.size(); i++)
		{
			WAPFDLink link = (WAPFDLink)outputs.elementAt(i); 

			if(link.getToNode() instanceof WAPFDTemplateNode)
			{
				templates++;
			}
		}
		
		return templates;
	}
}
