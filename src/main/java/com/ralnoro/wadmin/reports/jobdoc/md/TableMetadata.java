package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;

import java.util.ArrayList;

/**
 * A documented table: its columns, library, indexes, the jobs that read and write it, and the
 * information maps and cubes built on it.
 */
public class TableMetadata extends BaseMetadata {

	private String m_sTableName = "";
	private String[] m_aColumnIds = null;
	private String m_sLibraryId = null;
	private String[] m_aIndexIds = null;
	private ArrayList m_informationMapIds = new ArrayList();
	private ArrayList m_cubeIds = new ArrayList();
	private boolean m_bInUse = false;
	private ArrayList m_indexes = null;
	private ArrayList m_informationMaps = null;
	private ArrayList m_cubes = null;

	public TableMetadata(CMetadata cm) {
		super(cm);
		try {
			Root o = getMetadataObject();
			if (o instanceof DataTable) {
				DataTable t = (DataTable) o;
				m_sTableName = t.getTableName();
				m_aColumnIds = ids(t.getColumns());
				SASLibrary lib = t.getTablePackage();
				// The direct table package is used first; otherwise the first of the table
				// packages; otherwise the id stays null and getTablepackage finds no library.
				if (lib != null) {
					m_sLibraryId = lib.getFQID();
				} else if (t.getTablePackages().size() > 0) {
					m_sLibraryId = ids(t.getTablePackages())[0];
				}
				// Only physical tables have indexes; for others the ids stay null.
				if (t instanceof PhysicalTable) {
					m_aIndexIds = ids(((PhysicalTable) t).getIndexes());
				}
				// Information maps are transformations that read the table; cubes are the
				// targets of the classifier maps that read it.
				AssociationList transformations = t.getSourceTransformations();
				for (int i = 0; i < transformations.size(); i++) {
					Root tr = (Root) transformations.get(i);
					// Only objects whose metadata type is exactly "Transformation" count as
					// information maps.
					if ("Transformation".equals(tr.getCMetadataType())) {
						m_informationMapIds.add(tr.getFQID());
					}
				}
				AssociationList maps = t.getSourceClassifierMaps();
				for (int i = 0; i < maps.size(); i++) {
					AssociationList targets = ((ClassifierMap) maps.get(i)).getClassifierTargets();
					for (int j = 0; j < targets.size(); j++) {
						if (targets.get(j) instanceof Cube) {
							m_cubeIds.add(((Cube) targets.get(j)).getFQID());
						}
					}
				}
			}
			// Runs even when the object is not a DataTable. The first table built reads every job
			// of the repository, so ETLObjects.init must run before the tables of a run are built.
			// An error before this line leaves the table marked as not in use.
			m_bInUse = ETLObjects.instance().isUsedByJob(getId());
		} catch (Exception e) {
			PluginLogger.log("##### TableMetadata(): error reading " + getId() + ": " + PluginLogger.getStackTrace(e));
		}
	}

	public String getTableName() {
		return m_sTableName;
	}

	/**
	 * @return true when a job of the repository reads or writes the table.
	 */
	public boolean isInUse() {
		return m_bInUse;
	}

	/**
	 * @return the documented columns of the table, in table order.
	 */
	public ArrayList getColumns() {
		// Looked up in the run's column list on each call; the ids stay null when the object was
		// not a DataTable.
		return find(ETLObjects.instance().getColumns(), m_aColumnIds);
	}

	/**
	 * @return the documented library that holds the table; null when none does.
	 */
	public LibraryMetadata getTablepackage() {
		return (LibraryMetadata) find(ETLObjects.instance().getLibraries(), m_sLibraryId);
	}

	/**
	 * @return the documented jobs that read the table.
	 */
	public ArrayList getJobsources() {
		// Scans every documented job on each call.
		ArrayList jobs = new ArrayList();
		ArrayList all = ETLObjects.instance().getJobs();
		for (int i = 0; i < all.size(); i++) {
			if (((JobMetadata) all.get(i)).reads(getId())) {
				jobs.add(all.get(i));
			}
		}
		return jobs;
	}

	/**
	 * @return the documented jobs that write the table.
	 */
	public ArrayList getJobtargets() {
		ArrayList jobs = new ArrayList();
		ArrayList all = ETLObjects.instance().getJobs();
		for (int i = 0; i < all.size(); i++) {
			if (((JobMetadata) all.get(i)).writes(getId())) {
				jobs.add(all.get(i));
			}
		}
		return jobs;
	}

	/**
	 * Null until setIndexes is called; the id getters below give what to look up.
	 */
	public ArrayList getIndexes() {
		return m_indexes;
	}

	public void setIndexes(ArrayList indexes) {
		m_indexes = indexes;
	}

	public ArrayList getInformationMaps() {
		return m_informationMaps;
	}

	public void setInformationMaps(ArrayList maps) {
		m_informationMaps = maps;
	}

	public ArrayList getCubes() {
		return m_cubes;
	}

	public void setCubes(ArrayList cubes) {
		m_cubes = cubes;
	}

	/**
	 * The leading underscore makes HTMLGenerator.property find no get or is prefix, so these id
	 * getters stay off the pages.
	 */
	public String[] _getIndexIds() {
		return m_aIndexIds;
	}

	public String[] _getInformationMapIds() {
		return (String[]) m_informationMapIds.toArray(new String[0]);
	}

	public String[] _getCubeIds() {
		return (String[]) m_cubeIds.toArray(new String[0]);
	}
}
