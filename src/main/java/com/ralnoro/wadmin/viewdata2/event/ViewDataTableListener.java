package com.ralnoro.wadmin.viewdata2.event;

/**
 * Hears when the user starts, ends or cancels editing a row of a view data table.
 */
public interface ViewDataTableListener {

	/**
	 * isAppendRow tells whether the row being edited is an appended row.
	 */
	public void rowUpdateStarted(int row, boolean isAppendRow);

	public void rowUpdateEnded();

	public void rowUpdateCancelled();
}
