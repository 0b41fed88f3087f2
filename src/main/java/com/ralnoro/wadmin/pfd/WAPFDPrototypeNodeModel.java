package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;

/**
 * Model behind a prototype node: a metadata object that is shown on the impact analysis
 * diagram but does not belong to the job.
 */
public class WAPFDPrototypeNodeModel extends WAPFDNodeModel
{
	public WAPFDPrototypeNodeModel(PFDPanel parentPanel, CMetadata object)
	{
		super(parentPanel, object);
	}

	/**
	 * Makes the node with the icon of the object's type and the given caption.
	 */
	public void addNode(CMetadata oObject, String strCaption) throws PFDException, MdException, RemoteException
	{
		// Replaces any ID set by the constructor, but unlike addNodeModelToHashmap it does not
		// enter the model in the panel's lookup.
		m_objectID = oObject.getFQID();
		ImageIcon icon = WAdminResource.getTypeIcon(oObject.getCMetadataType(), false);
		WAPFDPrototypeNode node = new WAPFDPrototypeNode(new Point(0, 0), new Dimension(34, 34), 2, icon, strCaption, this, m_parentPanel);
		// Drawn like the transform nodes, whose outline and fill it shares.
		node.getDrawable().getPen().setLineWidth(3.0f);
		node.getDrawable().getPen().setColor(new Color(70, 119, 206));
		node.getDrawable().getBrush().setColor(new Color(205, 218, 241));
		// Set before addNode runs, so getViewNode already returns the node while it adds its
		// dependents.
		m_viewNode = node;
		m_viewNode.addNode();
	}
}
