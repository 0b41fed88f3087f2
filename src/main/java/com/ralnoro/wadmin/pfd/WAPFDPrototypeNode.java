package com.ralnoro.wadmin.pfd;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * Node of a metadata object that is not part of the job, such as a transformation, an
 * information map or a cube, shown on the impact analysis diagram.
 */
public class WAPFDPrototypeNode extends WAPFDNode
{
	public WAPFDPrototypeNode(Point canvasLocation, Dimension size, int iShape, ImageIcon image, String sCaption, WAPFDNodeModel Model, PFDPanel parentPanel)
	{
		// Adds no behaviour of its own; its outline and fill are set by
		// WAPFDPrototypeNodeModel.addNode.
		super(canvasLocation, size, iShape, image, sCaption, Model, parentPanel);
	}
}
