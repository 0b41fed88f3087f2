// Stand-in for the Swing table view: listens to the rows of a table view being moved, resized or selected.
package com.ralnoro.swing.visuals.tableview;

import java.util.EventListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

public interface TableRowModelListener extends EventListener {
	void rowMoved(TableRowModelEvent e);

	void rowMarginChanged(ChangeEvent e);

	void rowSelectionChanged(ListSelectionEvent e);
}
