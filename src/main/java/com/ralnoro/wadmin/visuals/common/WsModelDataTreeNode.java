package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WsTreeNode;

/**
 * A tree node that stands for a model object: it shows the object's name
 * and icon, and its children are added lazily by subclasses.
 */
public class WsModelDataTreeNode extends WsTreeNode
{
	protected IObject m_oDataObject;

	/**
	 * The object must not be null. The icon is 16 pixels. Dragging is off, and the node is not
	 * sorted, so its children keep the order they are added in.
	 */
	public WsModelDataTreeNode(IObject oDataObject)
	{
		super(oDataObject.getName());
		m_oDataObject = oDataObject;
		setUserObject(oDataObject);
		setIcon(AppIconFactory.getAppInstance().getIconForSimpleObject(oDataObject, 16));
		setDragSource(false);
		setSorted(false);
	}

	/** The model object this node stands for. */
	public IObject getDataObject()
	{
		return m_oDataObject;
	}

	/**
	 * The name is read from the object each time, while the superclass keeps the name from
	 * construction.
	 */
	public String toString()
	{
		return m_oDataObject.getName();
	}
}
