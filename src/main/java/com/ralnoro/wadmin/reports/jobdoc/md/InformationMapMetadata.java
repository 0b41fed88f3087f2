package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

/**
 * An information map built on a documented table.
 */
public class InformationMapMetadata extends BaseMetadata {

	/**
	 * Holds only the base properties; it has no page of its own and is shown inside the table's
	 * page.
	 */
	public InformationMapMetadata(CMetadata cm) {
		super(cm);
	}
}
