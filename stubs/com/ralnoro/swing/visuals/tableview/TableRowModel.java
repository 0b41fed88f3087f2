// Stand-in for the Swing table view: the rows of a table view (their order is kept by subclasses) and the
// listeners told when rows move, resize or change selection.
package com.ralnoro.swing.visuals.tableview;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;

public class TableRowModel {
	protected EventListenerList listenerList = new EventListenerList();

	private final ListSelectionModel m_selection = new DefaultListSelectionModel();

	public void addRowModelListener(TableRowModelListener l) { listenerList.add(TableRowModelListener.class, l); }
	public void removeRowModelListener(TableRowModelListener l) { listenerList.remove(TableRowModelListener.class, l); }

	/** The selection of rows. */
	public ListSelectionModel getSelectionModel() { return m_selection; }

	public void fireRowMoved(TableRowModelEvent e) {
		for (TableRowModelListener l : listenerList.getListeners(TableRowModelListener.class))
			l.rowMoved(e);
	}

	public void fireRowMarginChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (TableRowModelListener l : listenerList.getListeners(TableRowModelListener.class))
			l.rowMarginChanged(e);
	}

	public void fireRowSelectionChanged(ListSelectionEvent e) {
		for (TableRowModelListener l : listenerList.getListeners(TableRowModelListener.class))
			l.rowSelectionChanged(e);
	}
}
