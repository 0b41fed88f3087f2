package com.ralnoro.wadmin.reports.jobdoc.md;

/**
 * The settings of one job documentation run, shared by the options panel, the report, the
 * metadata access and the HTML generator.
 */
public class GlobalProperties {

	/**
	 * A single set of settings is shared by the whole application; values persist from one run to
	 * the next until set again.
	 */
	private static GlobalProperties s_instance = new GlobalProperties();

	private boolean m_bCalledFromConsole = false;
	/**
	 * True by default, so every table is documented unless this is set to false.
	 */
	private boolean m_bIncludeall = true;
	private String m_sHostname = "";
	private String m_sUsername = "";
	private String m_sDate = "";
	private String m_sDatetime = "";
	private String m_sOutputdirectory = "";
	private String m_sTemplatedirectory = "";

	private GlobalProperties() {
	}

	/**
	 * @return the one set of global properties.
	 */
	public static GlobalProperties instance() {
		return s_instance;
	}

	public boolean isCalledFromConsole() {
		return m_bCalledFromConsole;
	}

	public void setCalledFromConsole(boolean b) {
		m_bCalledFromConsole = b;
	}

	/**
	 * @return true when every table is documented, false when only the tables in use are.
	 */
	public boolean isIncludeall() {
		return m_bIncludeall;
	}

	public void setIncludeall(boolean b) {
		m_bIncludeall = b;
	}

	public String getHostname() {
		return m_sHostname;
	}

	public void setHostname(String s) {
		m_sHostname = s;
	}

	public String getUsername() {
		return m_sUsername;
	}

	public void setUsername(String s) {
		m_sUsername = s;
	}

	public String getDate() {
		return m_sDate;
	}

	public void setDate(String s) {
		m_sDate = s;
	}

	public String getDatetime() {
		return m_sDatetime;
	}

	public void setDatetime(String s) {
		m_sDatetime = s;
	}

	public String getOutputdirectory() {
		return m_sOutputdirectory;
	}

	public void setOutputdirectory(String s) {
		m_sOutputdirectory = s;
	}

	/**
	 * @return the directory of the page templates; empty for the default layout.
	 */
	public String getTemplatedirectory() {
		// HTMLGenerator also treats null as empty and then uses its default layout for every page.
		return m_sTemplatedirectory;
	}

	public void setTemplatedirectory(String s) {
		m_sTemplatedirectory = s;
	}
}
