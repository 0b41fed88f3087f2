package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

/**
 * The visuals tab of the SQL editor: the container of the visual tab of the
 * object on display (the query diagram, the select mappings, an expression,
 * ...). The editor panel reads the contents' help through m_tabContents.
 */
public class JoinVisualsTab extends WAPropertyTab
{
	// The tab on display, read by the editor panel of this package
	WAPropertyTab m_tabContents;
	private boolean m_bActive;

	public JoinVisualsTab()
	{
		super();
		setLayout(new BorderLayout());
	}

	/**
	 * @return the tab on display
	 */
	public WAPropertyTab getContents()
	{
		return m_tabContents;
	}

	/**
	 * Shows the given tab in place of the one on display. The old contents are
	 * deactivated before removal; the new ones are activated when this tab is
	 * the active one.
	 * @param tabContents the tab to show
	 */
	public void setContents(WAPropertyTab tabContents)
	{
		// Setting the same tab again does nothing, so it is not deactivated and activated again.
		if (m_tabContents == tabContents)
			return;
		if (m_tabContents != null)
		{
			// Deactivated only when it was activated, so the activation calls stay paired.
			if (m_bActive)
				m_tabContents.updateWorkspaceUIComponents(false);
			remove(m_tabContents);
		}
		m_tabContents = tabContents;
		if (m_tabContents != null)
		{
			add(m_tabContents, BorderLayout.CENTER);
			if (m_bActive)
				m_tabContents.updateWorkspaceUIComponents(true);
		}
		// Revalidate so the layout picks up the swapped child.
		revalidate();
		repaint();
	}

	/**
	 * Updates the UI components of the contents when switching the active tab.
	 * @param bActive whether this tab is the active one
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);

		// Kept so that contents set later are activated only while this tab is active.
		m_bActive = bActive;

		if (m_tabContents != null)
			m_tabContents.updateWorkspaceUIComponents(bActive);
	}
}
