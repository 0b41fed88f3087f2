package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;

/**
 * A metadata object as the job documentation shows it: the attributes read from the repository
 * when it is made, and the objects that the cross references link to it. The public getters are
 * the properties that the HTML report shows; the ids of related objects are read with the
 * <code>_get</code> methods, which the report leaves out.
 */
public class BaseMetadata {

	private String m_sId;
	private String m_sName;
	/**
	 * Empty defaults make the getters return "" instead of null when the object cannot be read.
	 */
	private String m_sType = "";
	private String m_sDescription = "";
	private String m_sMetadataCreated = "";
	private String m_sMetadataUpdated = "";
	private String m_sTree = "";
	/**
	 * Stays null when the object is in no folder or could not be read.
	 */
	private String m_sTreeId = null;
	/**
	 * The id arrays stay null when reading fails; find treats null ids as none.
	 */
	private String[] m_aNoteIds = null;
	private String[] m_aResponsiblePartyIds = null;
	/**
	 * Filled later through setNotes and setResponsibleParties. Null until then.
	 */
	private ArrayList m_notes = null;
	private ArrayList m_responsibleParties = null;

	/**
	 * Reads the object's name, description, dates and the ids of its folder (tree), notes and
	 * responsible parties.
	 * 
	 * @param cm the object as the metadata query returned it.
	 */
	public BaseMetadata(CMetadata cm) {
		m_sId = cm.getFQID();
		m_sName = cm.getName();
		try {
			// A subclass's override of getMetadataObject runs here, before that subclass's own
			// fields are set.
			Root o = getMetadataObject();
			if (o == null) {
				// With no repository object, every attribute keeps its default and all ids stay
				// null.
				return;
			}
			m_sType = o.getCMetadataType();
			m_sDescription = o.getDesc();
			m_sMetadataCreated = o.getMetadataCreated();
			m_sMetadataUpdated = o.getMetadataUpdated();
			String[] trees = ids(o.getTrees());
			if (trees.length > 0) {
				// Only the first folder is kept.
				m_sTreeId = trees[0];
			}
			m_aNoteIds = ids(o.getNotes());
			m_aResponsiblePartyIds = ids(o.getResponsibleParties());
		} catch (Exception e) {
			// The object is still made, with whatever was read before the failure.
			PluginLogger.log("##### BaseMetadata(): error reading " + m_sId + ": " + PluginLogger.getStackTrace(e));
		}
	}

	/**
	 * @return the repository's object of this id, through which the subclasses read their own
	 *         attributes; null when the repository has none.
	 */
	protected Root getMetadataObject() throws Exception {
		// The object is looked up again by id through the workspace's factory, not taken from the
		// query result.
		Object o = Workspace.getWorkspace().getMdObjectFactory().getObject(m_sId);
		return o instanceof Root ? (Root) o : null;
	}

	/**
	 * @return the ids of the objects of an association of the repository's object.
	 */
	protected static String[] ids(AssociationList list) {
		// The list's object ids must be strings, or toArray throws.
		return list == null ? new String[0] : (String[]) list.getObjectIDs().toArray(new String[0]);
	}

	/**
	 * @return the objects of the list whose ids are given, in the order of the ids.
	 */
	protected static ArrayList find(ArrayList list, String[] ids) {
		ArrayList found = new ArrayList();
		for (int i = 0; (ids != null) && (i < ids.length); i++) {
			BaseMetadata bm = find(list, ids[i]);
			// Unknown ids are skipped and repeats kept once: ids a, b, a give [A, B]. contains
			// compares with equals, which this class does not override, so only the same instance
			// counts as a repeat.
			if (bm != null && !found.contains(bm)) {
				found.add(bm);
			}
		}
		return found;
	}

	/**
	 * @return the object of the list with the id; null when there is none.
	 */
	protected static BaseMetadata find(ArrayList list, String id) {
		// The first match wins. A null list or a null id gives null.
		for (int i = 0; (list != null) && (id != null) && (i < list.size()); i++) {
			BaseMetadata bm = (BaseMetadata) list.get(i);
			if (id.equals(bm.getId())) {
				return bm;
			}
		}
		return null;
	}

	public String getId() {
		return m_sId;
	}

	public String getName() {
		return m_sName;
	}

	/**
	 * @return the metadata type of the object.
	 */
	public String getType() {
		return m_sType;
	}

	public String getDescription() {
		return m_sDescription;
	}

	public String getMetadataCreated() {
		return m_sMetadataCreated;
	}

	public void setMetadataCreated(String s) {
		m_sMetadataCreated = s;
	}

	public String getMetadataUpdated() {
		return m_sMetadataUpdated;
	}

	public void setMetadataUpdated(String s) {
		m_sMetadataUpdated = s;
	}

	/**
	 * @return the folder path of the object, such as "/A/B".
	 */
	public String getTree() {
		return m_sTree;
	}

	public void setTree(String s) {
		m_sTree = s;
	}

	public ArrayList getNotes() {
		return m_notes;
	}

	public void setNotes(ArrayList notes) {
		m_notes = notes;
	}

	public ArrayList getResponsibleParties() {
		return m_responsibleParties;
	}

	public void setResponsibleParties(ArrayList parties) {
		m_responsibleParties = parties;
	}

	/**
	 * @return the id of the folder (tree) of the object; null when it is in none.
	 */
	public String _getTreeId() {
		return m_sTreeId;
	}

	public String[] _getNoteIds() {
		return m_aNoteIds;
	}

	public String[] _getResponsiblePartyIds() {
		return m_aResponsiblePartyIds;
	}

	@Override
	public String toString() {
		// The name, which may be null.
		return m_sName;
	}
}
