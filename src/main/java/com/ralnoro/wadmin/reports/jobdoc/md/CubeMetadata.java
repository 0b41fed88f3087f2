package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

/**
 * A cube built from a documented table, with the directory of its files.
 */
public class CubeMetadata extends BaseMetadata {

	/**
	 * Empty until setPath is called; the directory holding the cube's files.
	 */
	private String m_sPath = "";

	public CubeMetadata(CMetadata cm) {
		super(cm);
	}

	public String getPath() {
		return m_sPath;
	}

	public void setPath(String s) {
		m_sPath = s;
	}
}
