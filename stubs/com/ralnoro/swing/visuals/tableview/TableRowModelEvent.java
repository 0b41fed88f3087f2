// Stand-in for the Swing table view: a row moved or dragged from one index to another.
package com.ralnoro.swing.visuals.tableview;

import java.util.EventObject;

public class TableRowModelEvent extends EventObject {
	private final int m_iFrom;
	private final int m_iTo;

	public TableRowModelEvent(Object source, int iFrom, int iTo) {
		super(source);
		m_iFrom = iFrom;
		m_iTo = iTo;
	}

	public int getFromIndex() { return m_iFrom; }
	public int getToIndex() { return m_iTo; }
}
