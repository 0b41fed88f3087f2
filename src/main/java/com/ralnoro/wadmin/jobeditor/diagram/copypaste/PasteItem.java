package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

import java.awt.Point;

/**
 * One pasted object or sticky note, with the location it had where it was copied.
 */
public class PasteItem
{
	private Object m_object;
	private Point m_location;

	public PasteItem(Object object, Point location)
	{
		m_object = object;
		// A missing location is treated as the diagram origin, so sorting by location never meets
		// null.
		m_location = location != null ? location : new Point(0, 0);
	}

	public Object getObject()
	{
		return m_object;
	}

	public Point getLocation()
	{
		return m_location;
	}
}
