// Stand-in for the Swing helper models: a ListModel over a java.util.List that the code hands in and reads back.
package com.ralnoro.swing.models;

import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractListModel;

public class CollectionToListModelAdapter extends AbstractListModel {
	private List m_list = new ArrayList();

	/** The list is used as it is: additions and removals through the adapter change it. */
	public void setModel(List list) {
		int old = m_list.size();
		m_list = list == null ? new ArrayList() : list;
		if (old > 0)
			fireIntervalRemoved(this, 0, old - 1);
		if (!m_list.isEmpty())
			fireIntervalAdded(this, 0, m_list.size() - 1);
	}

	public List getModel() { return m_list; }
	public int getSize() { return m_list.size(); }
	public Object getElementAt(int i) { return m_list.get(i); }

	public void add(Object o) {
		m_list.add(o);
		fireIntervalAdded(this, m_list.size() - 1, m_list.size() - 1);
	}

	public void remove(Object o) {
		int i = m_list.indexOf(o);
		if (i >= 0) {
			m_list.remove(i);
			fireIntervalRemoved(this, i, i);
		}
	}
}
