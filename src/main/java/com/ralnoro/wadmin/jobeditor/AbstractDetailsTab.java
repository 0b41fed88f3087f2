package com.ralnoro.wadmin.jobeditor;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.workspace.WAPropertyTab;

/**
 * Base of the job editor's details tabs: a property tab that follows the editor's selection.
 */
public abstract class AbstractDetailsTab extends WAPropertyTab implements DetailsTab
{
	/**
	 * Stays false until a subclass sets it; while it is true, the tab's own selection change is
	 * kept from reaching the editor.
	 */
	private boolean m_bSelectionInProgress;

	public abstract void setSelectedModelObjects(IObject[] aObjects);

	public boolean isSelectionInProgress()
	{
		return m_bSelectionInProgress;
	}

	/** Set while the tab changes its own selection to match the editor's. */
	protected void setSelectionInProgress(boolean bInProgress)
	{
		m_bSelectionInProgress = bInProgress;
	}
}
