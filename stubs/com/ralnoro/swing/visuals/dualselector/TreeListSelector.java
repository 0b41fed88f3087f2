// Stand-in for the Swing helper components: a dual selector from a JTree to a JList; in copy mode the source
// tree keeps its nodes.
package com.ralnoro.swing.visuals.dualselector;

import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeListSelector extends BaseDualSelector {
	protected JTree sourceJTree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
	protected JList targetJList = new JList(new DefaultListModel());
	protected boolean copyModeEnabled;
	protected boolean copyModeDuplicatesAllowed = true;

	public TreeListSelector() {
		sourceJTree.setRootVisible(false);
		sourceAdapter = new JTreeDualSelectorAdapter(sourceJTree);
		targetAdapter = new JListDualSelectorAdapter(targetJList);
		initializeBaseDualSelector();
		sourceJTree.addTreeSelectionListener(e -> { direction = false; ensureButtonsEnabled(); });
		targetJList.addListSelectionListener(e -> { direction = true; ensureButtonsEnabled(); });
		initialized = true;
		ensureButtonsEnabled();
	}

	public void setModel(DefaultTreeModel model) { sourceJTree.setModel(model); ensureButtonsEnabled(); }
	public DefaultTreeModel getModel() { return (DefaultTreeModel) sourceJTree.getModel(); }
	public void setTargetModel(DefaultListModel model) { targetJList.setModel(model); ensureButtonsEnabled(); }
	public DefaultListModel getTargetModel() { return (DefaultListModel) targetJList.getModel(); }
	public void setSourceCellRenderer(TreeCellRenderer r) { sourceJTree.setCellRenderer(r); }
	public void setTargetCellRenderer(ListCellRenderer r) { targetJList.setCellRenderer(r); }
	public void setParentNodesMoveable(boolean b) { ((JTreeDualSelectorAdapter) sourceAdapter).setParentNodesMoveable(b); }
	public void setCopyModeEnabled(boolean b) { copyModeEnabled = b; }
	public void setSourceRootVisible(boolean b) { sourceJTree.setRootVisible(b); }
	public void setCopyModeDuplicatesAllowed(boolean b) { copyModeDuplicatesAllowed = b; }

	/** In copy mode items are added to the list and stay in the tree; going back they only leave the list. */
	protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List passedItems) {
		if (!copyModeEnabled) {
			super.transferItems(fromAdapter, toAdapter, passedItems);
			return;
		}
		List items = passedItems != null ? new ArrayList(passedItems) : fromAdapter.getSelectedItems();
		if (fromAdapter == targetAdapter)
			fromAdapter.removeItems(items);
		else {
			if (!copyModeDuplicatesAllowed)
				items.removeAll(toAdapter.getAllItems());
			toAdapter.addItems(items);
		}
		ensureButtonsEnabled();
		firePropertyChange("targetItems", null, null); //$NON-NLS-1$
	}

	/** The objects are the user objects of tree nodes; they move as the nodes' tree paths. */
	public void transferToTargetModel(Object[] items) {
		List paths = new ArrayList();
		for (Object p : sourceAdapter.getAllItems())
			for (int i = 0; i < items.length; i++)
				if (items[i] != null && items[i].equals(((DefaultMutableTreeNode) ((TreePath) p).getLastPathComponent()).getUserObject()))
					paths.add(p);
		transferItems(sourceAdapter, targetAdapter, paths);
	}
}
