package com.ralnoro.wadmin.viewdata2.event;

import com.ralnoro.wadmin.viewdata2.ViewDataException;

/**
 * Hears of the progress and outcome of a search through the data of a view data table.
 */
public interface SearchEventListener {

	public void searchStarting();

	public void searchEnded();

	/**
	 * Gives the row and column of the cell that matched.
	 */
	public void matchFound(int row, int col);

	/**
	 * noMatchFound and searchCancelled receive the value that was searched for.
	 */
	public void noMatchFound(String searchValue);

	public void searchError(ViewDataException vde);

	public void searchCancelled(String searchValue);
}
