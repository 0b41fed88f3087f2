package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

/**
 * A person or group responsible for a documented object, with its role.
 */
public class ResponsiblePartyMetadata extends BaseMetadata {

	/**
	 * Empty until setRole is called; it has no page of its own and is shown in place.
	 */
	private String m_sRole = "";

	public ResponsiblePartyMetadata(CMetadata cm) {
		super(cm);
	}

	public String getRole() {
		return m_sRole;
	}

	public void setRole(String s) {
		m_sRole = s;
	}
}
