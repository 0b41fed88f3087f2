// Stand-in for the code editor components: the languages the editor can show (program code, log, listing).
package com.ralnoro.editor;

public class CodeLanguage {
	public static final CodeLanguage SAS = new CodeLanguage("SAS", "sas"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final CodeLanguage LOG = new CodeLanguage("Log", "log"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final CodeLanguage LIST = new CodeLanguage("Listing", "lst"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String m_sName;
	private final String m_sExtension;

	private CodeLanguage(String sName, String sExtension) {
		m_sName = sName;
		m_sExtension = sExtension;
	}

	public String getName() { return m_sName; }
	public String getExtension() { return m_sExtension; }
	public String toString() { return m_sName; }
}
