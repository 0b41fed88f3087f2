package com.ralnoro.wadmin.viewdata2.event;

import com.ralnoro.wadmin.viewdata2.QueryOptionsDialog.QueryOption;

/**
 * A query options listener that ignores every event; subclasses override those they need.
 */
public class QueryOptionsEventAdapter implements QueryOptionsEventListener {

	/**
	 * Both methods do nothing. A subclass that overrides only queryOptionsChanged hears only when
	 * the options are applied as a whole.
	 */
	public void queryOptionChanged(QueryOption changedOption) {
	}

	public void queryOptionsChanged() {
	}
}
