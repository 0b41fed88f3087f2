// Stand-in for the process-flow diagram components: an icon node that can also show a table of its contents.
package com.ralnoro.graphics.components.pfd;

import javax.swing.JTable;

public class PFDCompositeNode extends PFDIconNode {
	private boolean m_bTableVisible;
	private JTable m_table;

	/** The table of the node's contents (such as columns), shown under the icon when visible. */
	public JTable getTable() { return m_table; }
	public void setTable(JTable table) { m_table = table; changed("table"); }

	public boolean isTableVisible() { return m_bTableVisible; }

	public void setTableVisible(boolean b) {
		m_bTableVisible = b;
		changed("tableVisible");
	}
}
