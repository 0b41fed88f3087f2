package com.ralnoro.wadmin.jobeditor;

import com.ralnoro.etl.models.IObject;

/**
 * A tab of the job editor's details area that shows the model objects of the job and follows
 * the editor's selection. While the tab itself changes its selection to match, it reports the
 * selection as in progress, so that the change is not sent back to the editor.
 */
public interface DetailsTab
{
	/** Selects the rows of the given model objects. */
	public void setSelectedModelObjects(IObject[] aObjects);

	/**
	 * True only while the tab is matching the editor's selection; such a change should not be
	 * passed back.
	 */
	public boolean isSelectionInProgress();
}
