/*
 * Keeps a note's stored text beside its base metadata; it starts empty and changes only through
 * setStoredtext.
 */
package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

/**
 * A note attached to a documented object.
 */
public class NoteMetadata extends BaseMetadata {

	private String m_sStoredtext = "";

	public NoteMetadata(CMetadata cm) {
		super(cm);
	}

	public String getStoredtext() {
		return m_sStoredtext;
	}

	public void setStoredtext(String s) {
		m_sStoredtext = s;
	}
}
