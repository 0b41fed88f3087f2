/*
 * Edits the columns of a fork transformation step: a table shows the generated fork columns, and a
 * dual list selector picks which source-table columns also pass through to the target. The
 * constructor calls initialize, which builds the UI, then calls populateStore to take the step's
 * first ClassifierMap into m_classifierMap. moveDataToView and moveDataToStore both read that map.
 * moveDataToView trims the table to fork columns and splits the source columns between the two
 * lists. moveDataToStore writes the table, adds target columns and one-to-one FeatureMaps for
 * newly selected columns, and removes unselected non-fork target columns with their maps.
 */
package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.visuals.ColumnsTableNameCellRenderer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class ForkColumnsPropertyTab extends WAPropertyTab {

	/**
	 * Supplies the label texts, tooltips and mnemonics, all under keys prefixed with
	 * ForkColumnsPropertyTab.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(ForkColumnsPropertyTab.class);

	private TransformationStep m_metadata;

	/**
	 * Set only by populateStore, and only when the step has at least one transformation; the move
	 * methods dereference it without a null check.
	 */
	private ClassifierMap m_classifierMap;

	private JLabel m_lblGeneratedColumns;
	private WsTable m_tblTarget;
	private TransformationTargetColumnsTableModel m_mdlTarget;
	private JScrollPane m_scrTarget;
	/**
	 * Marks the tab changed only while it is listening, so the reload in moveDataToView does not
	 * count as an edit.
	 */
	private cTableModelListener m_lsnrTargetTableModel;

	private JPanel m_panAdditionalColumns;
	private TitledBorder m_titledBorder;

	private DualListSelector m_dlsSelectColumns;
	private CollectionToListModelAdapter m_adpAvailableColumns;
	private CollectionToListModelAdapter m_adpSelectedColumns;

	/**
	 * The table's view settings are restored under this key in initialize and saved under it in
	 * saveSettingsAndCleanUp.
	 */
	private static final String TARGET_SETTINGS_KEY = "ForkColumnsPropertyTab.TargetTable";

	private static final int MIN_TABLE_WIDTH = 100;
	private static final int PREF_TABLE_WIDTH = 200;
	/**
	 * The scroll pane height is one row more than the number of created fork columns, so 3 created
	 * columns would give (3 + 1) * 18 = 72 pixels.
	 */
	private static final int ROW_HEIGHT = 18;

	public ForkColumnsPropertyTab(TransformationStep metadata) {
		m_metadata = metadata;
		setHelpTopic("fork_target_cols_tab");

		// Runs from the constructor, so m_metadata must already be assigned because the table
		// model and populateStore read it.
		initialize();
	}

	@Override
	protected void initialize() {

		TableColumn colColumnName;

		m_lsnrTargetTableModel = new cTableModelListener();

		m_mdlTarget = new TransformationTargetColumnsTableModel();
		m_mdlTarget.addTableModelListener(m_lsnrTargetTableModel);
		m_mdlTarget.setTransformationStep(m_metadata);
		// Widths are set on model columns 0 and 2 before the table is built from the model.
		m_mdlTarget.getColumn(0).setWidth(185);
		m_mdlTarget.getColumn(2).setWidth(350);
		m_tblTarget = new WsTable(m_mdlTarget);

		m_lblGeneratedColumns = WsUIUtilities
				.createLabelAndToolTipForComponent(m_tblTarget, bundle,
						"ForkColumnsPropertyTab.GeneratedColumns");

		m_tblTarget.setName("TargetTable");
		m_tblTarget.setRowsReorderable(false);

		m_tblTarget.restoreSettings(TARGET_SETTINGS_KEY);
		ForkColumns forkColumns = new ForkColumns();

		m_scrTarget = new JScrollPane(m_tblTarget);
		m_scrTarget.setMinimumSize(new Dimension(MIN_TABLE_WIDTH,(forkColumns.getNumberOfCreatedColumns() + 1)
					* ROW_HEIGHT));
		m_scrTarget.setPreferredSize(new Dimension(PREF_TABLE_WIDTH,(forkColumns.getNumberOfCreatedColumns() + 1)
				* ROW_HEIGHT));

		// Hides model columns 1, 12, 5, 6, 4 and 3 by model index; removeColumn maps each one to
		// its current view index, so the order of these calls does not matter and a column already
		// gone is skipped.
		removeColumn(m_tblTarget, 1);
		removeColumn(m_tblTarget, 12);
		removeColumn(m_tblTarget, 5);
		removeColumn(m_tblTarget, 6);
		removeColumn(m_tblTarget, 4);
		removeColumn(m_tblTarget, 3);

		m_tblTarget.setMultipleSelectionDragEnabled(true);
		m_tblTarget.setUndoManager(waum);

		m_dlsSelectColumns = new DualListSelector();
		m_adpAvailableColumns = new CollectionToListModelAdapter();
		m_adpSelectedColumns = new CollectionToListModelAdapter();
		// Only the Selected list is watched, because the dual selector moves entries between both
		// lists and one side is enough to flag a change.
		m_adpSelectedColumns.addListDataListener(new DualListener());
		m_dlsSelectColumns.setSourceLabel(bundle
				.getString("ForkColumnsPropertyTab.AvailableColumns.txt"));
		m_dlsSelectColumns.getSourceComponent().setToolTipText(
				bundle.getString("ForkColumnsPropertyTab.AvailableColumns.ToolTip.txt"));
		((JLabel) m_dlsSelectColumns.getSourceLabelComponent())
				.setDisplayedMnemonic(bundle.getString("ForkColumnsPropertyTab.AvailableColumns.mnem").charAt(0));

		m_dlsSelectColumns.setTargetLabel(bundle
				.getString("ForkColumnsPropertyTab.SelectedColumns.txt"));
		m_dlsSelectColumns.getTargetComponent().setToolTipText(
				bundle.getString("ForkColumnsPropertyTab.SelectedColumns.ToolTip.txt"));
		((JLabel) m_dlsSelectColumns.getTargetLabelComponent())
				.setDisplayedMnemonic(bundle.getString("ForkColumnsPropertyTab.SelectedColumns.mnem").charAt(0));
		m_panAdditionalColumns = new JPanel();
		m_titledBorder = WsUIUtilities
				.createTitledBorder(bundle
						.getString("ForkColumnsPropertyTab.AdditionalColumns.title.txt"));
		m_panAdditionalColumns.setBorder(m_titledBorder);

		m_panAdditionalColumns.setLayout(new GridBagLayout());
		m_panAdditionalColumns.add(m_dlsSelectColumns,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		// The Available and Selected adapters stay empty here; moveDataToView fills them.
		m_dlsSelectColumns.setModel(m_adpAvailableColumns);
		m_dlsSelectColumns.setTargetModel(m_adpSelectedColumns);

		ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
		// The name renderer is given model column 7 as its type column.
		rdrColumnName.setTypeColumnIndex(7);

		// Convert the model index to the view index, since columns may have
		// been removed from the view.
		int iColumnName = m_tblTarget.convertColumnIndexToView(0);

		// -1 means model column 0 is not in the view, and then the default renderer is kept.
		if (iColumnName != -1) {
			colColumnName = m_tblTarget.getColumnModel().getColumn(
					iColumnName);
			colColumnName.setCellRenderer(rdrColumnName);
		}

		m_dlsSelectColumns.setTargetCellRenderer(new cListCellRenderer());
		m_dlsSelectColumns.setSourceCellRenderer(new cListCellRenderer());

		setLayout(new GridBagLayout());
		add(m_lblGeneratedColumns, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		add(m_scrTarget, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 0, 5, 0), 0, 0));
		add(m_panAdditionalColumns, new GridBagConstraints(0, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 0), 0, 0));
		// If the step has no transformations, populateStore leaves m_classifierMap null and that
		// null goes to updateTargetTableColumns.
		try {
			populateStore();
			ForkUtil.updateTargetTableColumns(m_classifierMap);
		} catch (MdException exc) {
			// There was a MetadataException, display the message.
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Takes a model index and removes the matching view column; it does nothing when that column
	 * is not shown.
	 */
	protected void removeColumn(WsTable tbl, int iModelColumn) {

		int iViewColumn = tbl.convertColumnIndexToView(iModelColumn);
		if (iViewColumn != -1) {
			tbl.removeColumn(tbl.getColumnModel().getColumn(iViewColumn));
		}
	}

	@Override
	public void populateStore() throws MdException, RemoteException {

		// The store is marked populated only once a map is found, so an empty transformation list
		// leads to a new lookup on the next call.
		if (isStorePopulated())
			return;

		AssociationList transList = m_metadata.getTransformations(false);

		if (!transList.isEmpty()) {
			m_classifierMap = ((ClassifierMap) transList.get(0));
			setStorePopulated(true);
		}
	}

	@Override
	public void moveDataToView() throws MdException, RemoteException {

		// Listening is switched off while the model is reloaded, then switched back on, and the
		// changed flag is cleared at the end.
		setListeningForChanges(false);

		m_mdlTarget.moveDataToModel();

		ForkColumns forkColumns = new ForkColumns();
		// Walks backwards so that deleting row i does not shift the rows still to be checked.
		for (int i = m_mdlTarget.getRowCount() - 1; i >= 0; i--) {
			if (!forkColumns.isForkColumn(m_mdlTarget.getValueAt(i, 0)
					.toString())) {
				m_mdlTarget.deleteRow(i);
			}
		}
		// An absent INITIALIZED property means this tab has never stored its data, which selects
		// the first-showing layout below.
		ForkPropertyHandler lHandler = new ForkPropertyHandler(m_classifierMap,
				"INITIALIZED", true);
		Property prop = lHandler
				.getSpecificProperty("INITIALIZED");
		boolean init = false;
		if (prop == null) {
			init = true;
		}
		if (!m_classifierMap.getClassifierSources().isEmpty()) {
			List targetColumns = new ArrayList();
			// Gathers the targets of every feature map, so a source column counts as mapped when a
			// target with the same SAS name exists.
			for (int i = 0; i < m_classifierMap.getFeatureMaps().size(); i++) {
				FeatureMap fm = (FeatureMap) m_classifierMap.getFeatureMaps()
						.get(i);
				targetColumns.addAll(fm.getFeatureTargets());
			}

			DataTable sourceTable = (DataTable) (m_classifierMap
					.getClassifierSources().get(0));

			List sourceColumns = sourceTable.getColumns();
			List selectedColumns = new ArrayList();
			List availColumns = new ArrayList();
			// Fork columns go into neither list. For source columns A and B, with only A mapped,
			// Selected gets [A] and Available gets [B]. On the first showing Selected gets [A, B]
			// and Available is empty.
			for (int i = 0; i < sourceColumns.size(); i++) {
				Column col = (Column) sourceColumns.get(i);
				if (!forkColumns.isForkColumn(col.getSASColumnName())) {
					if (ForkUtil.getSASNamedColumn(targetColumns,
							col.getSASColumnName()) == null) {
						availColumns.add(col);
					} else {
						selectedColumns.add(col);
					}
				}
			}
			// On first showing every candidate column starts out in Selected, whether or not it is
			// already mapped to a target.
			if (!init) {
				m_adpAvailableColumns.setModel(availColumns);
				m_adpSelectedColumns.setModel(selectedColumns);
			} else {
				selectedColumns.addAll(availColumns);
				m_adpAvailableColumns.setModel(new ArrayList());
				m_adpSelectedColumns.setModel(selectedColumns);
			}
		}
		// Reapplies the current editable state to the reloaded table columns and the selector.
		setEditable(isEditable());

		setListeningForChanges(true);
		setDataChanged(false);
	}

	@Override
	public void moveDataToStore() throws MdException, RemoteException {
		ForkPropertyHandler lHandler = new ForkPropertyHandler(m_classifierMap,"INITIALIZED", true);
		// Skips the write when the map is already initialized and nothing changed, so the first
		// save always writes and keeps the all-selected start state.
		if (lHandler
				.getSpecificProperty("INITIALIZED") != null
				&& !hasDataChanged()) {
			return;
		}

		m_mdlTarget.moveDataToStore();
		// Once this is set, later calls to moveDataToView use the mapped and unmapped split
		// instead of selecting everything.
		lHandler.setSpecificProperty("INITIALIZED", "1");

		DataTable targetTable = null;
		// The target is the map's first classifier target; without one, only the table model and
		// the INITIALIZED flag are stored.
		if (!m_classifierMap.getClassifierTargets().isEmpty()) {
			targetTable = (DataTable) (m_classifierMap.getClassifierTargets()
					.get(0));
		}

		if (targetTable != null && m_adpSelectedColumns.getModel() != null) {
			List existingColumns = targetTable.getColumns();
			List selectedColumns = new ArrayList(m_adpSelectedColumns
					.getModel());
			for (int i = 0; i < selectedColumns.size(); i++) {
				Column col = (Column) selectedColumns.get(i);
				// A selected column gets a new target column only when no target column has the
				// same SAS name. The new column is created in the map's object store, added to the
				// target table and given the source column's attributes. A FeatureMap that is
				// active, ONETOONE, goes from source to target and belongs to this classifier map
				// then links the two.
				if (ForkUtil.getSASNamedColumn(existingColumns,
						col.getSASColumnName()) == null) {
					Column targetCol = (Column) Workspace
							.getMdFactory()
							.createComplexMetadataObject(
									(MdObjectStore) (m_classifierMap.getObjectStore()), col
											.getName(), "Column",
											m_classifierMap.getRepositoryID());
					targetTable.getColumns().add(targetCol);
					MdStoreUtil.copyObjectAttributes(col, targetCol);
					FeatureMap newMap = (FeatureMap) Workspace
							.getMdFactory()
							.createComplexMetadataObject(
									(MdObjectStore) (m_classifierMap.getObjectStore()),
									"newmap", "FeatureMap",
									m_classifierMap.getRepositoryID());
					newMap.setIsActive(1);
					newMap.setTransformRole("ONETOONE");
					newMap.getFeatureSources().add(col);
					newMap.getFeatureTargets().add(targetCol);
					newMap.setAssociatedClassifierMap(m_classifierMap);
				}
			}

			// A target column that is neither selected (matched by SAS name) nor a fork column is
			// collected together with its target feature maps, and all of them are removed in a
			// single store call.
			ForkColumns forkColumns = new ForkColumns();
			List objectsToDelete = new ArrayList();
			for (int i = 0; i < existingColumns.size(); i++) {
				Column col = (Column) existingColumns.get(i);
				if (ForkUtil.getSASNamedColumn(selectedColumns,
						col.getSASColumnName()) == null
						&& !forkColumns.isForkColumn(col.getSASColumnName())) {
					objectsToDelete.add(col);
					objectsToDelete.addAll(col.getTargetFeatureMaps());

				}
			}
			((MdObjectStore) (m_classifierMap.getObjectStore()))
					.removeObjectsFromStore(objectsToDelete);

		}
		// Clears the flag so that an unchanged tab is not written again after the map is
		// initialized.
		setDataChanged(false);
	}

	@Override
	public boolean validateData() {
		// This tab accepts any state.
		return true;
	}

	@Override
	public void saveSettingsAndCleanUp() {
		m_tblTarget.saveSettings(TARGET_SETTINGS_KEY);
	}

	@Override
	public void setEditable(boolean editable) {

		super.setEditable(editable);
		// Editability also turns the whole dual selector on or off.
		m_dlsSelectColumns.setEnabled(editable);

		// Only columns 2, 9 and 10 follow the tab's editable state.
		for (int i = 0; i < m_mdlTarget.getColumnCount(); i++) {
			if (i != 10 && i != 9 && i != 2) {
				m_mdlTarget.getColumn(i).setEditable(false);
			} else {
				m_mdlTarget.getColumn(i).setEditable(editable);
			}
		}
	}

	/**
	 * contentsChanged marks the tab changed even while the tab is not listening; added and removed
	 * intervals are ignored.
	 */
	private class DualListener implements ListDataListener {
		@Override
		public void contentsChanged(ListDataEvent e) {
			// Notify the tab that the data has been changed.
			setDataChanged(true);
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
		}

	}

	/**
	 * Renders each Column entry with its name text from the default renderer and an icon chosen
	 * from its SAS type converted to a view type. An empty compound icon shows no icon, and on a
	 * RemoteException the exception is handed to the workspace and null is returned.
	 */
	private class cListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			try {
				super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);

				WsCompoundIcon iconCompound = new WsCompoundIcon();
				iconCompound.setIconGap(1);

				String sType = WsColumnMetadataUtil
				.convertColumnTypeToView(((Column) value)
						.getSASColumnType());
				iconCompound.addIcon(WsColumnMetadataUtil
						.getColumnViewTypeIcon(sType));

				if (iconCompound.getIconCount() == 0) {
					setIcon(null);
				} else {
					setIcon(iconCompound);
				}

				return this;
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
				return null;
			}
		}
	}

	/**
	 * Flags a change on every table model event, but only while the tab is listening.
	 */
	protected class cTableModelListener implements TableModelListener {
		@Override
		public void tableChanged(TableModelEvent e) {
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}
	}
}
