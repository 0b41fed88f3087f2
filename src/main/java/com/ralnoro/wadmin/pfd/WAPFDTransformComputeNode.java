package com.ralnoro.wadmin.pfd;

import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * Node of a compute or control step: a step with no classifier map of its own, such as a loop
 * or a return code check. It is drawn like a transform node; the drop rules treat it apart,
 * since no data flows out of it.
 */
public class WAPFDTransformComputeNode extends WAPFDTransformNode
{
	/**
	 * Passes everything to the transform node, so this node differs from one only by its class.
	 */
	public WAPFDTransformComputeNode(Point loc, ImageIcon image, String sCaption, WAPFDTransformNodeModel nodeModel, PFDPanel parentPanel)
	{
		super(loc, image, sCaption, nodeModel, parentPanel);
	}
}
