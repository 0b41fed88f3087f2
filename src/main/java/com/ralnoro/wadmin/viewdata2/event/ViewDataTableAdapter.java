package com.ralnoro.wadmin.viewdata2.event;

/**
 * A view data table listener that ignores every event; subclasses override those they need.
 */
public class ViewDataTableAdapter implements ViewDataTableListener {

	/**
	 * All three methods do nothing; a subclass overrides only the row-edit events it needs.
	 */
	public void rowUpdateStarted(int row, boolean isAppendRow) {
	}

	public void rowUpdateEnded() {
	}

	public void rowUpdateCancelled() {
	}
}
