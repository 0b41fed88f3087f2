// Stand-in for the framework's prompt value models: a library, by its metadata path and name.
package com.ralnoro.models;

public class SASLibraryLocation {
	private final String m_sPath;
	private final String m_sName;

	public SASLibraryLocation(String sPath, String sName) {
		m_sPath = sPath;
		m_sName = sName;
	}

	public String getPath() { return m_sPath; }
	public String getName() { return m_sName; }
	public String toString() { return m_sName; }
}
