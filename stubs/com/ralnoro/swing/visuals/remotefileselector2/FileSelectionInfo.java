// Stand-in for the Swing remote file selector: what the user chose, handed to a validator.
package com.ralnoro.swing.visuals.remotefileselector2;

import java.util.List;

public class FileSelectionInfo {
	private final BaseRemoteFileSelectorPanel m_panel;
	private final List m_lSelections;

	public FileSelectionInfo(BaseRemoteFileSelectorPanel panel, List lSelections) {
		m_panel = panel;
		m_lSelections = lSelections;
	}

	public BaseRemoteFileSelectorPanel getPanel() { return m_panel; }
	public List getSelections() { return m_lSelections; }
	public String getNameFieldText() { return m_panel.getNameFieldText(); }
}
