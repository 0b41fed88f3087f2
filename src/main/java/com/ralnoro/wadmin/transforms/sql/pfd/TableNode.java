package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.wadmin.transforms.sql.model.TableInterface;

/**
 * A node of the query diagram that shows a table of the query, as an icon
 * or with its columns.
 */
public interface TableNode
{
	/**
	 * @return the table the node shows
	 */
	TableInterface getTable();

	/**
	 * @return whether the table is a source of the query, not its target
	 */
	boolean isSource();

	/**
	 * Shows the table again after the change the action names, such as a
	 * changed alias or a table turned into a view.
	 * @param sAction the name of the change
	 */
	void refresh(String sAction);
}
