package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of one paste, handed to the diagram with the items-pasted event.
 */
public class PasteItemsContainer
{
	private List<PasteItem> m_lItems = new ArrayList<PasteItem>();

	public void addPasteItem(PasteItem item)
	{
		m_lItems.add(item);
	}

	/** @return the items in the order they were copied */
	public List<PasteItem> getPastedItems()
	{
		// Returns the live list, not a copy; changes made by the caller change the container.
		return m_lItems;
	}

	/** @return the items ordered by their copied location, left to right and then top to bottom */
	public List<PasteItem> getSortedPasteItems()
	{
		// Sorts a copy, so the copied order from getPastedItems is kept. The flow is always
		// treated as horizontal.
		List<PasteItem> sorted = new ArrayList<PasteItem>(m_lItems);
		Collections.sort(sorted, new PasteItemLocationComparator(false));
		return sorted;
	}
}
