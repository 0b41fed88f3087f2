package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * A job: the tables its steps read and write, and those of them that are documented.
 */
public class JobMetadata extends BaseMetadata {

	/**
	 * Every table the job reads or writes, documented or not; the source and target id lists keep
	 * only the documented ones, recorded through the setters.
	 */
	private ArrayList m_readIds = new ArrayList();
	private ArrayList m_writtenIds = new ArrayList();
	private ArrayList m_sourceTableIds = new ArrayList();
	private ArrayList m_targetTableIds = new ArrayList();
	private ArrayList m_steps = new ArrayList();

	public JobMetadata(CMetadata cm) {
		super(cm);
		try {
			Root o = getMetadataObject();
			if (o instanceof Job) {
				// Read first, so an error while collecting step names leaves the tables already
				// recorded.
				readTables((Job) o, m_readIds, m_writtenIds);
				AssociationList activities = ((Job) o).getJobActivities();
				for (int i = 0; i < activities.size(); i++) {
					// Step names are kept in activity order, then in step order within each
					// activity.
					AssociationList steps = ((TransformationActivity) activities.get(i)).getSteps();
					for (int j = 0; j < steps.size(); j++) {
						m_steps.add(((TransformationStep) steps.get(j)).getName());
					}
				}
			}
		} catch (Exception e) {
			// On error the lists keep what was read up to that point.
			PluginLogger.log("##### JobMetadata(): error reading " + getId() + ": " + PluginLogger.getStackTrace(e));
		}
	}

	/**
	 * Adds the ids of the tables that the job's steps read to sources, and of those they write to
	 * targets: the sources and targets of the classifier maps of each step of each activity.
	 */
	static void readTables(Job job, List sources, List targets) throws Exception {
		// Sources and targets may be the same list, as in ETLObjects.isUsedByJob; the ids are then
		// merged without duplicates.
		AssociationList activities = job.getJobActivities();
		for (int i = 0; i < activities.size(); i++) {
			AssociationList steps = ((TransformationActivity) activities.get(i)).getSteps();
			for (int j = 0; j < steps.size(); j++) {
				AssociationList maps = ((TransformationStep) steps.get(j)).getTransformations();
				for (int k = 0; k < maps.size(); k++) {
					// Other kinds of transformation contribute no tables.
					if (maps.get(k) instanceof ClassifierMap) {
						ClassifierMap map = (ClassifierMap) maps.get(k);
						addTableIds(map.getClassifierSources(), sources);
						addTableIds(map.getClassifierTargets(), targets);
					}
				}
			}
		}
	}

	private static void addTableIds(AssociationList tables, List ids) {
		List tableIds = tables.getObjectIDs();
		for (int i = 0; i < tableIds.size(); i++) {
			// The ids and the objects of the association list are matched by position; only
			// DataTable entries are kept, and each id is kept once.
			if (tables.get(i) instanceof DataTable && !ids.contains(tableIds.get(i))) {
				ids.add(tableIds.get(i));
			}
		}
	}

	/**
	 * @return true when the job reads the table.
	 */
	boolean reads(String tableId) {
		return m_readIds.contains(tableId);
	}

	/**
	 * @return true when the job writes the table.
	 */
	boolean writes(String tableId) {
		return m_writtenIds.contains(tableId);
	}

	/**
	 * @return the names of the job's steps, in their order.
	 */
	public ArrayList getSteps() {
		return m_steps;
	}

	/**
	 * @return the documented tables that the job reads.
	 */
	public ArrayList getSourceTables() {
		// Looked up in the run's table list on each call, in the order the ids were recorded.
		return find(ETLObjects.instance().getTables(), (String[]) m_sourceTableIds.toArray(new String[0]));
	}

	/**
	 * Records a documented table that the job reads.
	 * 
	 * @param id the id of the table.
	 */
	public void setSourceTable(String id) {
		// Repeated ids are ignored, so each table is listed once.
		if (!m_sourceTableIds.contains(id)) {
			m_sourceTableIds.add(id);
		}
	}

	/**
	 * @return the documented tables that the job writes.
	 */
	public ArrayList getTargetTables() {
		return find(ETLObjects.instance().getTables(), (String[]) m_targetTableIds.toArray(new String[0]));
	}

	/**
	 * Records a documented table that the job writes.
	 * 
	 * @param id the id of the table.
	 */
	public void setTargetTable(String id) {
		if (!m_targetTableIds.contains(id)) {
			m_targetTableIds.add(id);
		}
	}
}
