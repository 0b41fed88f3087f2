package com.ralnoro.wadmin.viewdata;

/**
 * Told the number of rows of a table once a RowCount has counted them.
 */
public interface RowCountListener {

	/**
	 * This is called on the event dispatch thread, and counts above Integer.MAX_VALUE arrive as
	 * Integer.MAX_VALUE.
	 */
	public void updateRowCount(int rowCount);
}
