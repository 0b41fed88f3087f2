package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.wadmin.visuals.ColumnsTableNameCellRenderer;

/**
 * Draws the column name cells of the queue columns table, taking the type, key, notes and
 * extended attributes values from the columns of QueueColumnsModel.
 */
public class QueueColumnsCellRenderer extends ColumnsTableNameCellRenderer
{
	/**
	 * Points the base renderer at QueueColumnsModel's columns. These indexes must change with that
	 * model if its columns are reordered.
	 */
	public QueueColumnsCellRenderer()
	{
		setTypeColumnIndex(QueueColumnsModel.TYPE_COL);
		setKeyColumnIndex(QueueColumnsModel.KEY_COL);
		setNotesColumnIndex(QueueColumnsModel.NOTES_COL);
		setExtAttrsColumnIndex(QueueColumnsModel.EXTATTR_COL);
	}
}
