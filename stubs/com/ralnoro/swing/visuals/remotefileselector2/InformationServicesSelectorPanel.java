// Stand-in for the Swing remote file selector: chooses a location among the folders of the information service.
package com.ralnoro.swing.visuals.remotefileselector2;

import java.util.Map;

public class InformationServicesSelectorPanel extends BaseRemoteFileSelectorPanel {
	private final Object m_server;

	public InformationServicesSelectorPanel(String sStartFolder, Object server, Map fileTypes, boolean bShowHidden) {
		super(sStartFolder, fileTypes);
		m_server = server;
	}

	public Object getServer() { return m_server; }
}
