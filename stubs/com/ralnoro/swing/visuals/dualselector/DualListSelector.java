// Stand-in for the Swing helper components: a dual selector over two JLists.
package com.ralnoro.swing.visuals.dualselector;

import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DualListSelector extends BaseDualSelector {
	protected JList sourceJList = new JList(new DefaultListModel());
	protected JList targetJList = new JList(new DefaultListModel());
	protected boolean copyModeEnabled;
	/** Keeps the buttons current as items come into or leave either list. */
	private final ListDataListener contentsListener = new ListDataListener() {
		public void intervalAdded(ListDataEvent e) { ensureButtonsEnabled(); }
		public void intervalRemoved(ListDataEvent e) { ensureButtonsEnabled(); }
		public void contentsChanged(ListDataEvent e) { ensureButtonsEnabled(); }
	};

	public DualListSelector() {
		sourceAdapter = new JListDualSelectorAdapter(sourceJList);
		targetAdapter = new JListDualSelectorAdapter(targetJList);
		initializeBaseDualSelector();
		sourceJList.addListSelectionListener(e -> { direction = false; ensureButtonsEnabled(); });
		targetJList.addListSelectionListener(e -> { direction = true; ensureButtonsEnabled(); });
		initialized = true;
		ensureButtonsEnabled();
	}

	public ListModel getModel() { return sourceJList.getModel(); }
	public ListModel getTargetModel() { return targetJList.getModel(); }

	public void setModel(ListModel model) {
		ListModel old = sourceJList.getModel();
		old.removeListDataListener(contentsListener);
		model.addListDataListener(contentsListener);
		sourceJList.setModel(model);
		ensureButtonsEnabled();
		firePropertyChange("sourceListModel", old, model); //$NON-NLS-1$
	}

	public void setTargetModel(ListModel model) {
		ListModel old = targetJList.getModel();
		old.removeListDataListener(contentsListener);
		model.addListDataListener(contentsListener);
		targetJList.setModel(model);
		ensureButtonsEnabled();
		firePropertyChange("targetListModel", old, model); //$NON-NLS-1$
	}

	/** In copy mode items are added to the target and stay in the source; going back they only leave the target. */
	public void setCopyModeEnabled(boolean b) { copyModeEnabled = b; }

	protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List passedItems) {
		if (!copyModeEnabled) {
			super.transferItems(fromAdapter, toAdapter, passedItems);
			return;
		}
		List items = passedItems != null ? new ArrayList(passedItems) : fromAdapter.getSelectedItems();
		if (fromAdapter == targetAdapter)
			fromAdapter.removeItems(items);
		else
			toAdapter.addItems(items);
		ensureButtonsEnabled();
		firePropertyChange("targetItems", null, null); //$NON-NLS-1$
	}

	public void setSourceCellRenderer(ListCellRenderer r) { sourceJList.setCellRenderer(r); }
	public void setTargetCellRenderer(ListCellRenderer r) { targetJList.setCellRenderer(r); }
}
