package com.ralnoro.wadmin.viewdata2.event;

import com.ralnoro.wadmin.viewdata2.QueryOptionsDialog.QueryOption;

/**
 * Hears when the query options (sort, filter, subset) of a view data model change.
 */
public interface QueryOptionsEventListener {

	/**
	 * One option changed.
	 */
	public void queryOptionChanged(QueryOption changedOption);

	/**
	 * The options as a whole were applied.
	 */
	public void queryOptionsChanged();
}
