package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The objects of one job documentation run: the repositories scanned and the tables, jobs,
 * libraries and columns read from them, which the cross references prune and the HTML generator
 * writes.
 */
public class ETLObjects {

	/**
	 * One set of objects is shared by every caller, so init must run before each new run.
	 */
	private static ETLObjects s_instance = new ETLObjects();

	private ArrayList m_repositories = new ArrayList();
	private ArrayList m_tables = new ArrayList();
	private ArrayList m_jobs = new ArrayList();
	private ArrayList m_libraries = new ArrayList();
	private ArrayList m_columns = new ArrayList();
	/**
	 * Null until the first isUsedByJob call reads the jobs; init sets it back to null so the next
	 * run reads them again.
	 */
	private Set m_tablesUsedByJobs = null;
	/**
	 * Ids of every object added through add, across all five lists, so an id lands in at most one
	 * list.
	 */
	private Set m_ids = new HashSet();

	private ETLObjects() {
	}

	public static ETLObjects instance() {
		return s_instance;
	}

	/**
	 * Empties the lists for a new run.
	 */
	public void init() {
		// New lists rather than cleared ones, so lists handed out in an earlier run keep their
		// contents.
		m_repositories = new ArrayList();
		m_tables = new ArrayList();
		m_jobs = new ArrayList();
		m_libraries = new ArrayList();
		m_columns = new ArrayList();
		m_tablesUsedByJobs = null;
		m_ids = new HashSet();
	}

	/**
	 * @return true when a job of the repository reads or writes the table; the jobs are read once
	 *         per run.
	 */
	boolean isUsedByJob(String tableId) {
		if (m_tablesUsedByJobs == null) {
			m_tablesUsedByJobs = new HashSet();
			List used = new ArrayList();
			try {
				// Every job of the repository, not only the documented ones.
				List jobs = Workspace.getWorkspace().getMdObjectFactory().getOMIUtil().getMetadataObjects(null, "Job", 0, null);
				for (int i = 0; i < jobs.size(); i++) {
					if (jobs.get(i) instanceof Job) {
						// One list serves as both sources and targets, so the set holds tables
						// either read or written.
						JobMetadata.readTables((Job) jobs.get(i), used, used);
					}
				}
			} catch (Exception e) {
				// The tables read before the error stay in the set, and the jobs are not read
				// again this run because the set is no longer null.
				PluginLogger.log("##### ETLObjects.isUsedByJob(): error: " + PluginLogger.getStackTrace(e));
			}
			m_tablesUsedByJobs.addAll(used);
		}
		return m_tablesUsedByJobs.contains(tableId);
	}

	/**
	 * Adds the object to the list unless an object of its id is there already (a repository may
	 * answer more than one query with the same object).
	 */
	private void add(ArrayList list, BaseMetadata bm) {
		// The set refuses an id it has already seen, so the first object of an id wins.
		if (m_ids.add(bm.getId())) {
			list.add(bm);
		}
	}

	public ArrayList getRepositories() {
		return m_repositories;
	}

	public void addRepository(RepositoryMetadata rm) {
		add(m_repositories, rm);
	}

	public ArrayList getTables() {
		return m_tables;
	}

	/**
	 * The list is used as given; ids already recorded by add stay recorded.
	 */
	public void setTables(ArrayList tables) {
		m_tables = tables;
	}

	public void addTable(TableMetadata tm) {
		add(m_tables, tm);
	}

	public ArrayList getJobs() {
		return m_jobs;
	}

	public void setJobs(ArrayList jobs) {
		m_jobs = jobs;
	}

	public void addJob(JobMetadata jm) {
		add(m_jobs, jm);
	}

	public ArrayList getLibraries() {
		return m_libraries;
	}

	public void setLibraries(ArrayList libraries) {
		m_libraries = libraries;
	}

	public void addLibrary(LibraryMetadata lm) {
		add(m_libraries, lm);
	}

	public ArrayList getColumns() {
		return m_columns;
	}

	public void setColumns(ArrayList columns) {
		m_columns = columns;
	}

	public void addColumn(ColumnMetadata cm) {
		add(m_columns, cm);
	}
}
