/*
 * Holds a scanned repository's type and path; both start empty and are filled only by their
 * setters.
 */
package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

/**
 * A repository that the job documentation scanned.
 */
public class RepositoryMetadata extends BaseMetadata {

	private String m_sRepositoryType = "";
	private String m_sPath = "";

	public RepositoryMetadata(CMetadata cm) {
		super(cm);
	}

	/**
	 * Shown on the index page as the Repository Type row of the repository's table, which is drawn
	 * in place.
	 */
	public String getRepositoryType() {
		return m_sRepositoryType;
	}

	public void setRepositoryType(String s) {
		m_sRepositoryType = s;
	}

	public String getPath() {
		return m_sPath;
	}

	public void setPath(String s) {
		m_sPath = s;
	}
}
