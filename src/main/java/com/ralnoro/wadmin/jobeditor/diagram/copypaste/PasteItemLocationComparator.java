package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

import java.util.Comparator;

/**
 * Orders pasted items along the flow of the diagram, by the locations they were copied from:
 * left to right for a horizontal flow, top to bottom for a vertical one, the other axis
 * breaking ties. Items at the same place keep a fixed order, so none is lost in a sorted set.
 */
public class PasteItemLocationComparator implements Comparator<PasteItem>
{
	private boolean m_bVertical;

	/** @param bVertical true when the diagram flows downwards */
	public PasteItemLocationComparator(boolean bVertical)
	{
		m_bVertical = bVertical;
	}

	public int compare(PasteItem a, PasteItem b)
	{
		// For example, horizontal flow with a at (10,50) and b at (10,20): x gives 0, so y
		// decides, 30, and a sorts after b.
		int first = m_bVertical ? a.getLocation().y - b.getLocation().y : a.getLocation().x - b.getLocation().x;
		if (first != 0)
			return first;
		int second = m_bVertical ? a.getLocation().x - b.getLocation().x : a.getLocation().y - b.getLocation().y;
		if (second != 0)
			return second;
		// The identity hash gives distinct items at the same place a fixed order within one run.
		return Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
	}
}
