package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;

import java.awt.Point;

/**
 * What is copied from a diagram: the model objects of the selected nodes and the selected
 * sticky notes, each with its location on the diagram (the i-th point belongs to the i-th
 * object or note).
 */
public class CopyContainer
{
	private IPersistableObject[] m_aObjects;
	private Point[] m_aObjectLocations;
	private IDiagramStickyNote[] m_aNotes;
	private Point[] m_aNoteLocations;

	/**
	 * The arrays are kept as given, not copied. Each location array must be as long as the array
	 * it belongs to.
	 */
	public CopyContainer(IPersistableObject[] aObjects, Point[] aObjectLocations, IDiagramStickyNote[] aNotes, Point[] aNoteLocations)
	{
		m_aObjects = aObjects;
		m_aObjectLocations = aObjectLocations;
		m_aNotes = aNotes;
		m_aNoteLocations = aNoteLocations;
	}

	public IPersistableObject[] getObjects()
	{
		return m_aObjects;
	}

	public Point[] getObjectLocations()
	{
		return m_aObjectLocations;
	}

	public IDiagramStickyNote[] getNotes()
	{
		return m_aNotes;
	}

	public Point[] getNoteLocations()
	{
		return m_aNoteLocations;
	}
}
