// Stand-in for the Swing helper components: a dual selector side over a JList whose model is a DefaultListModel
// or a CollectionToListModelAdapter.
package com.ralnoro.swing.visuals.dualselector;

import com.ralnoro.swing.models.CollectionToListModelAdapter;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class JListDualSelectorAdapter implements DualSelectorInterface, DualSelectorUpDownInterface {
	private final JList m_list;
	private final JScrollPane m_scroll;

	public JListDualSelectorAdapter(JList list) {
		m_list = list;
		m_scroll = new JScrollPane(list);
	}

	public JComponent getComponent() { return m_list; }
	public JComponent getContainerComponent() { return m_scroll; }
	public int getCount() { return m_list.getModel().getSize(); }
	public int getSelectedCount() { return m_list.getSelectedIndices().length; }
	public int getLastSelectedIndex() { return m_list.getMaxSelectionIndex(); }
	public int[] getSelectedIndices() { return m_list.getSelectedIndices(); }

	public void setSelectedIndex(int i) {
		if (i >= 0 && i < getCount())
			m_list.setSelectedIndex(i);
		else
			m_list.clearSelection();
	}

	public List getSelectedItems() { return new ArrayList(m_list.getSelectedValuesList()); }

	public List getAllItems() {
		List l = new ArrayList();
		ListModel m = m_list.getModel();
		for (int i = 0; i < m.getSize(); i++)
			l.add(m.getElementAt(i));
		return l;
	}

	public List getAllMoveableItems() { return getAllItems(); }

	public void addItems(List items) {
		ListModel m = m_list.getModel();
		for (Object o : items) {
			if (m instanceof DefaultListModel)
				((DefaultListModel) m).addElement(o);
			else if (m instanceof CollectionToListModelAdapter)
				((CollectionToListModelAdapter) m).add(o);
		}
	}

	public void removeItems(List items) {
		ListModel m = m_list.getModel();
		for (Object o : new ArrayList(items)) {
			if (m instanceof DefaultListModel)
				((DefaultListModel) m).removeElement(o);
			else if (m instanceof CollectionToListModelAdapter)
				((CollectionToListModelAdapter) m).remove(o);
		}
	}

	public boolean canMove(int[] aIndices, int offset) {
		if (aIndices.length == 0)
			return false;
		return offset < 0 ? aIndices[0] + offset >= 0 : aIndices[aIndices.length - 1] + offset < getCount();
	}

	public void moveItems(int[] aIndices, int offset) {
		if (!canMove(aIndices, offset))
			return;
		List all = getAllItems();
		int[] sel = new int[aIndices.length];
		for (int k = 0; k < aIndices.length; k++) {
			int i = offset < 0 ? aIndices[k] : aIndices[aIndices.length - 1 - k];
			all.add(i + offset, all.remove(i));
			sel[k] = i + offset;
		}
		removeItems(getAllItems());
		addItems(all);
		m_list.setSelectedIndices(sel);
	}
}
