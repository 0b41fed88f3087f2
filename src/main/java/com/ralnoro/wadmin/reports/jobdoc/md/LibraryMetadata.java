package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;

import java.util.ArrayList;

/**
 * A library of documented tables: its libref and engine, and the tables it holds.
 */
public class LibraryMetadata extends BaseMetadata {

	private String m_sLibref = "";
	private String m_sEngine = "";
	private ArrayList m_tableIds = new ArrayList();

	public LibraryMetadata(CMetadata cm) {
		super(cm);
		try {
			Root o = getMetadataObject();
			if (o instanceof SASLibrary) {
				// Libref and engine stay empty when the object is not a SASLibrary or reading
				// fails.
				m_sLibref = ((SASLibrary) o).getLibref();
				m_sEngine = ((SASLibrary) o).getEngine();
			}
		} catch (Exception e) {
			PluginLogger.log("##### LibraryMetadata(): error reading " + getId() + ": " + PluginLogger.getStackTrace(e));
		}
	}

	public String getLibref() {
		return m_sLibref;
	}

	public String getEngine() {
		return m_sEngine;
	}

	/**
	 * @return the documented tables of the library.
	 */
	public ArrayList getTables() {
		// Looked up in the run's table list on each call.
		return find(ETLObjects.instance().getTables(), (String[]) m_tableIds.toArray(new String[0]));
	}

	/**
	 * Records a documented table of the library.
	 * 
	 * @param id the id of the table.
	 */
	public void setTable(String id) {
		// Repeated ids are ignored; tables are kept in the order they were recorded.
		if (!m_tableIds.contains(id)) {
			m_tableIds.add(id);
		}
	}
}
