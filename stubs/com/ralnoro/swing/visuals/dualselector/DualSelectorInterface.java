// Stand-in for the Swing helper components: one side of a dual selector (a list, tree or table of items).
package com.ralnoro.swing.visuals.dualselector;

import java.util.List;
import javax.swing.JComponent;

public interface DualSelectorInterface {
	/** The component that shows the items. */
	JComponent getComponent();

	/** The component to lay out (the items' component in a scroll pane). */
	JComponent getContainerComponent();

	int getCount();

	int getSelectedCount();

	int getLastSelectedIndex();

	void setSelectedIndex(int i);

	List getSelectedItems();

	List getAllItems();

	List getAllMoveableItems();

	void addItems(List items);

	void removeItems(List items);
}
