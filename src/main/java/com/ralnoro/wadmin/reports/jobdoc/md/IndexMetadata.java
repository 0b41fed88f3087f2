package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

import java.util.ArrayList;

/**
 * An index of a documented table, with its columns.
 */
public class IndexMetadata extends BaseMetadata {

	private String[] m_aColumnIds = null;

	public IndexMetadata(CMetadata cm) {
		super(cm);
	}

	/**
	 * @return the columns of the index, in index order.
	 */
	public ArrayList getColumns() {
		// Looked up in the run's column list on every call, so columns added after this index was
		// built are found.
		return find(ETLObjects.instance().getColumns(), m_aColumnIds);
	}

	/**
	 * @param ids the ids of the columns of the index, in index order.
	 */
	public void setColumns(String[] ids) {
		// Null until set.
		m_aColumnIds = ids;
	}
}
