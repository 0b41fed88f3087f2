// Stand-in for the framework's prompt value models: a file or folder on a server.
package com.ralnoro.models;

public class FileLocation {
	private final String m_sServer;
	private final String m_sPath;
	private final boolean m_bDirectory;

	public FileLocation(String sServer, String sPath, boolean bDirectory) {
		m_sServer = sServer;
		m_sPath = sPath;
		m_bDirectory = bDirectory;
	}

	public String getServer() { return m_sServer; }
	public String getPath() { return m_sPath; }
	public boolean isDirectory() { return m_bDirectory; }
	public String toString() { return m_sPath; }
}
