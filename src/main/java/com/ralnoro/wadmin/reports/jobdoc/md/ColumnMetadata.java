package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;

/**
 * A column of a documented table: its SAS type, length, format and informat.
 */
public class ColumnMetadata extends BaseMetadata {

	private String m_sColumnType = "";
	private int m_iLength = 0;
	private String m_sFormat = "";
	private String m_sInformat = "";
	/**
	 * Null until setTable is called.
	 */
	private String m_sTableId = null;

	public ColumnMetadata(CMetadata cm) {
		super(cm);
		try {
			// The repository object is read again here, after the superclass has read it in its
			// constructor.
			Root o = getMetadataObject();
			// For an object that is no Column, the type, format and informat stay "" and the
			// length stays 0.
			if (o instanceof Column) {
				Column c = (Column) o;
				m_sColumnType = c.getSASColumnType();
				m_iLength = c.getSASColumnLength();
				m_sFormat = c.getSASFormat();
				m_sInformat = c.getSASInformat();
			}
		} catch (Exception e) {
			PluginLogger.log("##### ColumnMetadata(): error reading " + getId() + ": " + PluginLogger.getStackTrace(e));
		}
	}

	public String getColumnType() {
		return m_sColumnType;
	}

	public int getLength() {
		return m_iLength;
	}

	public String getFormat() {
		return m_sFormat;
	}

	public String getInformat() {
		return m_sInformat;
	}

	/**
	 * @return the documented table that holds the column; null when none does.
	 */
	public TableMetadata getTable() {
		// Searches the documented tables. Gives null when no id was set or no table has it. Every
		// item in the list must be a TableMetadata.
		return (TableMetadata) find(ETLObjects.instance().getTables(), m_sTableId);
	}

	/**
	 * @param id the id of the documented table that holds the column.
	 */
	public void setTable(String id) {
		m_sTableId = id;
	}
}
