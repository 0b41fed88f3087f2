package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A node of the process flow diagram that stands for a node model: a metadata node or a
 * template. Its links come in and go out through the ports named "north", "south", "west" and
 * "east".
 */
public interface WAPFDNodeInterface
{
	/**
	 * portLoc is one of "north", "south", "west" or "east".
	 */
	public PFDPort getPort(String portLoc);

	public WAPFDNodeModel getWAPFDNodeModel();

	/** Links coming into the node, on the side the layout direction gives. */
	public Vector getInputLinks();

	/** Links going out of the node, on the side the layout direction gives. */
	public Vector getOutputLinks();

	/** Adds the node's dependent objects (links, templates) to the diagram. */
	public void addNode();

	/** Removes the node from the diagram without deleting metadata. */
	public void deleteNode();

	/**
	 * Undoes the metadata connection to node and adds each changed metadata object to
	 * affectedObjects.
	 */
	public void disconnectFromNode(WAPFDNodeInterface node, ArrayList affectedObjects) throws MdException, RemoteException, PFDException;
}
