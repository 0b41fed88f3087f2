// Stand-in for the process-flow diagram components: a node that groups the work tables attached to it.
package com.ralnoro.graphics.components.pfd;

import java.util.ArrayList;
import java.util.List;

public class PFDWorkTableGroupNode extends PFDCompositeNode {
	private final List m_lWorkTables = new ArrayList();

	public void addWorkTable(PFDCompositeNode node) {
		addWorkTable(m_lWorkTables.size(), node);
	}

	public void addWorkTable(int i, PFDCompositeNode node) {
		m_lWorkTables.add(Math.min(i, m_lWorkTables.size()), node);
		changed("workTables");
	}

	public void removeWorkTable(PFDCompositeNode node) {
		m_lWorkTables.remove(node);
		changed("workTables");
	}

	public List getWorkTables() { return m_lWorkTables; }
	public int getNumWorkTables() { return m_lWorkTables.size(); }

	/** Hides the links between this node and its work tables while the node is collapsed, and shows them otherwise. */
	public void updateCollapsedLinks() {
		for (int i = 0; i < getNumOutputPorts(); i++)
			for (Object o : getOutputPort(i).getFromLinks()) {
				PFDLink link = (PFDLink) o;
				if (m_lWorkTables.contains(link.getToNode()))
					link.setVisible(!isCollapsed());
			}
	}
}
