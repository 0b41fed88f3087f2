package com.ralnoro.wadmin.viewdata2.event;

import com.ralnoro.wadmin.viewdata2.ViewDataException;

/**
 * A search listener that ignores every event; subclasses override those they need.
 */
public class SearchEventAdapter implements SearchEventListener {

	public void searchStarting() {
	}

	public void searchEnded() {
	}

	/**
	 * Every method does nothing, so any event a subclass does not override is silently ignored.
	 */
	public void matchFound(int row, int col) {
	}

	public void noMatchFound(String searchValue) {
	}

	public void searchError(ViewDataException vde) {
	}

	public void searchCancelled(String searchValue) {
	}
}
