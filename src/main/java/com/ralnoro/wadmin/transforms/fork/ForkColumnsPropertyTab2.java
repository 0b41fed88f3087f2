package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.transforms.fork.impl.ForkTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.visuals.ColumnsTableNameCellRenderer;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.wadmin.visuals.common.TargetColumnsTableModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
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
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableColumn;

/**
 * Defines the Column tab for the properties view of a fork transform.
 * It shows the generated fork columns in a table and lets the user pick
 * additional source columns with a dual list selector.
 */
public class ForkColumnsPropertyTab2 extends WAPropertyTab {

	/** Reference to bundle */
	private static WAdminResource bundle =
		WAdminResource.getBundle(ForkColumnsPropertyTab2.class);

	/** The transform model backing this tab. */
	private ForkTransformModel m_transformModel;

	// UI controls

	private JLabel m_lblGeneratedColumns;
	private WsTable m_tblTarget;
	private TargetColumnsTableModel m_mdlTarget;
	private JScrollPane m_scrTarget;
	private JPanel m_panAdditionalColumns;
	private TitledBorder m_titledBorder;
	private DualListSelector m_dlsSelectColumns;
	private CollectionToListModelAdapter m_adpAvailableColumns;
	private CollectionToListModelAdapter m_adpSelectedColumns;


	/** Settings key for target table column widths. */
	private static final String TARGET_SETTINGS_KEY =
		"ForkColumnsPropertyTab.TargetTable";

	/** Minimum width of table scroll panes */
	private static final int MIN_TABLE_WIDTH = 100;

	/** Preferred width of table scroll panes */
	private static final int PREF_TABLE_WIDTH = 200;

	/** Height of every text and button field for consistent sizing */
	private static final int ROW_HEIGHT = 18;

	/**
	 * Construct a columns property tab.
	 *
	 * @param model The transform model that backs this tab.
	 */
	public ForkColumnsPropertyTab2(final ForkTransformModel model) {
		// The tab is bound to this transform model for its whole life; the model listener created
		// next is registered on the model that this transform returns.
		m_transformModel = model;

		setName(bundle.getString("ForkColumnsPropertyTab.Title.txt"));

		final String helpTopic = "fork_target_cols_tab";
		setHelpTopic(helpTopic);

		// The listener must exist before initialize so saveSettingsAndCleanUp can always remove
		// the same instance; it only acts while listening for changes is on.
		createListener();

		initialize();
	}

	/** An instance of the model listener. */
	private IModelListener m_lstModel;

	/**
	 * Creates all the model listeners.
	 */
	protected void createListener() {
		m_lstModel = new ModelListener();
		m_transformModel.getModel().addModelListener(m_lstModel);
	}

	@Override
	protected void initialize() {

		// Create and modify the target columns table.

		m_mdlTarget = new ForkTargetColumnsTableModel(m_transformModel);
		// Widths are set on model columns 2 and 3 before the table is built, so the new table
		// picks them up.
		m_mdlTarget.getColumn(2)
			.setWidth(185);
		m_mdlTarget.getColumn(3)
			.setWidth(350);
		m_tblTarget = new WsTable(m_mdlTarget);

		m_lblGeneratedColumns =
			WsUIUtilities.createLabelAndToolTipForComponent(
				m_tblTarget,
				bundle,
				"ForkColumnsPropertyTab.GeneratedColumns");

		m_tblTarget.setName("TargetTable");
		m_tblTarget.setRowsReorderable(false);
		// Saved widths restored here override the defaults set above when settings exist for this
		// key.
		m_tblTarget.restoreSettings(TARGET_SETTINGS_KEY);

		m_scrTarget = new JScrollPane(m_tblTarget);
		// Height allows one row per fork column plus one row for the header; with 3 fork columns
		// that is 18 * 4 = 72 pixels.
		m_scrTarget.setMinimumSize(
			new Dimension(
				MIN_TABLE_WIDTH,
				ROW_HEIGHT * (m_transformModel.getNumberofForkColumns() + 1)));
		m_scrTarget.setPreferredSize(
			new Dimension(
				PREF_TABLE_WIDTH,
				ROW_HEIGHT * (m_transformModel.getNumberofForkColumns() + 1)));

		// Hide the columns this tab does not show.
		removeColumn(m_tblTarget, 4);
		// Each column is found by model index, so the order of removal does not change which
		// columns go; a column already absent is skipped.
		removeColumn(m_tblTarget, 0);
		removeColumn(m_tblTarget, 6);
		removeColumn(m_tblTarget, 5);
		m_tblTarget.setMultipleSelectionDragEnabled(true);
		m_tblTarget.setUndoManager(waum);

		// Create the dual list selector for the additional columns.
		m_dlsSelectColumns = new DualListSelector();
		m_adpAvailableColumns = new CollectionToListModelAdapter();
		m_adpSelectedColumns = new CollectionToListModelAdapter();
		// Only the selected list is watched, because every move in the dual selector changes that
		// list and one listener can then compute both additions and removals.
		m_adpSelectedColumns.addListDataListener(new TargetDualListener());
		m_dlsSelectColumns.setSourceLabel(
			bundle.getString("ForkColumnsPropertyTab.AvailableColumns.txt"));
		m_dlsSelectColumns.getSourceComponent().setToolTipText(
			bundle.getString(
				"ForkColumnsPropertyTab.AvailableColumns.ToolTip.txt"));
		((JLabel) m_dlsSelectColumns.getSourceLabelComponent())
			.setDisplayedMnemonic(
				bundle
					.getString(
						"ForkColumnsPropertyTab.AvailableColumns.mnem")
					.charAt(
						0));
		m_dlsSelectColumns.setTargetLabel(
			bundle.getString("ForkColumnsPropertyTab.SelectedColumns.txt"));
		m_dlsSelectColumns.getTargetComponent().setToolTipText(
			bundle.getString(
				"ForkColumnsPropertyTab.SelectedColumns.ToolTip.txt"));
		((JLabel) m_dlsSelectColumns.getTargetLabelComponent())
			.setDisplayedMnemonic(
				bundle
					.getString(
						"ForkColumnsPropertyTab.SelectedColumns.mnem")
					.charAt(
						0));

		// Panel with a titled border holding the dual list selector.
		m_panAdditionalColumns = new JPanel();
		m_titledBorder =
			WsUIUtilities.createTitledBorder(
				bundle.getString(
					"ForkColumnsPropertyTab.AdditionalColumns.title.txt"));
		m_panAdditionalColumns.setBorder(m_titledBorder);
		m_panAdditionalColumns.setLayout(new GridBagLayout());
		m_panAdditionalColumns.add(
			m_dlsSelectColumns,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		// The available and selected adapters stay empty until moveDataToView fills them.
		m_dlsSelectColumns.setModel(m_adpAvailableColumns);
		m_dlsSelectColumns.setTargetModel(m_adpSelectedColumns);

		// Add the column name viewer to the name column
		final ColumnsTableNameCellRenderer rdrColumnName =
			new ColumnsTableNameCellRenderer();
		// Model column 7 gives the type used by the name renderer; the renderer is set on the view
		// position of model column 2 and skipped if that column is hidden.
		rdrColumnName.setTypeColumnIndex(
			7);
		int iColumnName =
			m_tblTarget.convertColumnIndexToView(
				2);

		if (iColumnName != -1) {
			final TableColumn colColumnName =
				m_tblTarget.getColumnModel().getColumn(iColumnName);
			colColumnName.setCellRenderer(rdrColumnName);
		}

		// Both lists hold IColumn values, which the custom renderer casts and shows by name with a
		// type icon.
		m_dlsSelectColumns.setTargetCellRenderer(new cListCellRenderer());
		m_dlsSelectColumns.setSourceCellRenderer(new cListCellRenderer());

		// Build the main layout.
		setLayout(new GridBagLayout());
		add(
			m_lblGeneratedColumns,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0,
				0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0),
				0,
				0));
		add(
			m_scrTarget,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1,
				1,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0),
				0,
				0));
		add(
			m_panAdditionalColumns,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				1,
				1,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 0),
				0,
				0));
	}

	/**
	 * Removes a given column from a WsTable if its present
	 * @param tbl Table to remove from
	 * @param iModelColumn Model index of the column to remove
	 */
	protected void removeColumn(WsTable tbl, int iModelColumn) {
		// A return of -1 means the column is not in the view, so nothing is removed.
		int iViewColumn = tbl.convertColumnIndexToView(iModelColumn);
		if (iViewColumn != -1)
			tbl.removeColumn(tbl.getColumnModel().getColumn(iViewColumn));
	}

	@Override
	public void moveDataToView()
		throws MdException, RemoteException {

		// Listening is turned off while the lists are refilled so that the adapter events raised
		// here do not trigger changes to the transform.
		setListeningForChanges(false);

		// Move the data to the target model.
		m_mdlTarget.moveDataToModel();

		// Remove the rows that are not fork columns.
		for (int i = m_mdlTarget.getRowCount() -1; i >= 0; i--)
			if (!m_transformModel.isForkColumn(m_mdlTarget.getTargetColumn(i))) m_mdlTarget.deleteRow(i);

		// Initialize the available and selected (target) columns.
		List selectedColumns = new ArrayList();
		List availColumns = new ArrayList();
		final ITable[] tables = m_transformModel.getSourceTables();
		// Only the first source table supplies available columns; with no source tables the
		// available list stays empty.
		if (tables.length > 0)
			availColumns.addAll(Arrays.asList(tables[0].getColumns()));

		final IMapping[] mappings = m_transformModel.getMappings();
		for (int i = 0; i < mappings.length; i++) {
			// Each one-to-one mapping adds its first source column to the selected list; a mapping
			// with no sources is skipped, as in getMappedSourceColumns.
			if ("ONETOONE"
				.equals(mappings[i].getType())) {
				final IColumn[] sources = mappings[i].getSources();
				if (sources.length > 0)
					selectedColumns.add(sources[0]);
			}
		}
		// Selected columns are taken out of the available list so that no column shows in both
		// lists.
		availColumns.removeAll(selectedColumns);
		m_adpAvailableColumns.setModel(availColumns);
		m_adpSelectedColumns.setModel(selectedColumns);

		// Apply the access state, turn on listening again, and clear the dirty
		// flag.

		setEditable(isEditable());
		setListeningForChanges(true);
		setDataChanged(false);
	}

	@Override
	public void moveDataToStore()
		throws MdException, RemoteException {
		// This property tab has no data to commit because the dual list changes
		// were committed on the fly.
		setDataChanged(false);
	}

	@Override
	public boolean validateData() {
		return true;
	}

	@Override
	public void saveSettingsAndCleanUp() {
		m_tblTarget.saveSettings(TARGET_SETTINGS_KEY);
		m_transformModel.getModel().removeModelListener(m_lstModel);
		super.saveSettingsAndCleanUp();
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);

		m_dlsSelectColumns.setEnabled(editable);

		// Target Columns Table: only columns 10, 9 and 3 follow the editable state.
		for (int i = 0; i < m_mdlTarget.getColumnCount(); i++) {
			// Only model columns 10, 9 and 3 follow the editable flag; every other column stays
			// read only.
			if (i == 10
				|| i == 9
				|| i == 3) {
				m_mdlTarget.getColumn(i).setEditable(editable);
			} else
				m_mdlTarget.getColumn(i).setEditable(false);

		}
	}

	/**
	 * This helper method will get a list of the one to one mapped source
	 * columns.
	 *
	 * @return A list of source columns.
	 */
	protected List getMappedSourceColumns() {
		List mapped = new ArrayList();

		final IMapping[] mappings = m_transformModel.getMappings();
		for (int i = 0; i < mappings.length; i++) {
			if ("ONETOONE"
				.equals(mappings[i].getType())) {
				final IColumn[] sources = mappings[i].getSources();
				// Mappings without sources are skipped, so the result may be shorter than the
				// number of one-to-one mappings.
				if (sources.length > 0)
					mapped.add(sources[0]);
			}
		}

		return mapped;
	}

	/**
	 * This helper method will get the mappings for a list of source columns.
	 *
	 * @param columns A list of columns to get the mappings.
	 *
	 * @return A list of mappings.
	 */
	protected List getMappingsForSourceColumns(List columns) {
		List mapped = new ArrayList();

		final IMapping[] mappings = m_transformModel.getMappings();
		for (int i = 0; i < mappings.length; i++) {
			if ("ONETOONE"
				.equals(mappings[i].getType())) {
				final IColumn[] sources = mappings[i].getSources();
				// A mapping is kept only when its first source is in the given list; the list
				// match relies on the columns' equals.
				if (sources.length > 0 && columns.contains(sources[0]))
					mapped.add(mappings[i]);
			}
		}

		return mapped;
	}

	/**
	 * A dual list listener responsible for initiating the change in the table
	 * when
	 * the dual list changes. This allows any change to the target list to
	 * initiate an
	 * undoable action, and simplifies the logic that needs to execute for
	 * calculating the selected columns.
	 */
	private class TargetDualListener implements ListDataListener {
		public TargetDualListener() {
			super();
		}

		public void contentsChanged(ListDataEvent e) {
			// This guard stops the listener from reacting to list changes caused by moveDataToView
			// or by its own model updates.
			if (!isListeningForChanges())
				return;

			setListeningForChanges(false);

			// Get a list of the new columns.
			final List lst =
				new ArrayList(m_adpSelectedColumns.getModel());

			// Make the changes to the model.
			final IModel model = m_transformModel.getModel();
			// Additions and removals are grouped into one compound undoable, so a single undo
			// reverses the whole list change.
			model.startCompoundUndoable();
			try {
				// The first target table receives new columns; this assumes at least one target
				// table exists.
				final ITable target =
					m_transformModel.getTargetTables()[0];

				// Figure out the list of added and removed columns.

				List mappedSourceColumns =
					getMappedSourceColumns();
				// Removed is the set of mapped columns no longer selected, and added is the set of
				// selected columns not yet mapped; a column in both lists is left unchanged.
				List removed = new ArrayList(mappedSourceColumns);
				removed.removeAll(lst);
				List added = new ArrayList(lst);
				added.removeAll(mappedSourceColumns);

				// Create the added columns.
				m_transformModel.propagateColumnsToTargetTable(
					(IColumn[]) added.toArray(new IColumn[added.size()]),
					target);

				// Purge the removed columns.
				List mappings = getMappingsForSourceColumns(removed);
				for (int i = 0; i < mappings.size(); i++) {
					IMapping mapping = (IMapping) mappings.get(i);
					// Removing the mapping's first target column takes away the target column that
					// the removed source fed.
					target.removeColumn(mapping.getTargets()[0]);
				}
			} finally {
				// Listening is restored in finally so that a failed update still leaves the tab
				// reacting to later changes.
				setListeningForChanges(true);
				model.endCompoundUndoable();
			}
		}

		/**
		 * Interval events are ignored; all updates are driven by contentsChanged.
		 */
		public void intervalAdded(ListDataEvent e) {
		}

		public void intervalRemoved(ListDataEvent e) {
		}
	}

	/**
	 * The filter used by the table model to limit its contents to those
	 * mappings that
	 * are ordinary.
	 */
	private static class OrdinaryMappingsFilter implements IFilter {

		public boolean pass(Object obj) {
			// The cast requires that the filter is only given IMapping objects.
			return ((IMapping) obj).isOrdinary();
		}
	}

	private class ForkTargetColumnsTableModel
		extends TargetColumnsTableModel {

		public ForkTargetColumnsTableModel(IMappingsContainer container) {
			super(container);

			// The filter limits the rows to ordinary mappings.
			setMappingsFilter(new OrdinaryMappingsFilter());
		}

		/**
		 * Overridden so that the table creates no model listeners.
		 */
		protected void createListeners() {
			// Do no listening.
		}

	}

	/**
	 * A private class derived from the list cell renderer to override the
	 * superseded
	 * renderer method. This method overrides the rendering functionality to
	 * render
	 * the column type icon along with the column name in the cell renderer.
	 */
	private class cListCellRenderer extends DefaultListCellRenderer {

		public cListCellRenderer() {
			super();
		}

		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
			super.getListCellRendererComponent(
				list,
				value,
				index,
				isSelected,
				cellHasFocus);
			WsCompoundIcon iconCompound = new WsCompoundIcon();
			iconCompound.setIconGap(1);
			IColumn column = (IColumn) value;

			// Place the type icon on the left.
			iconCompound.addIcon(ColumnUIUtilities.getTypeIcon(column));
			setText(column.getName());

			// Set the icon.
			if (iconCompound.getIconCount() == 0) {
				setIcon(null);
			} else {
				setIcon(iconCompound);
			}

			return this;
		}
	}



	/**
	 * The model listener of the property tab. This object listens for the
	 * MappingAdded
	 * and MappingRemoved events to act accordingly.
	 */
	private class ModelListener implements IModelListener {

		public void modelChanged(ModelEvent ev) {
			// Events are handled only while listening is on and only for this transform, so
			// changes made by the tab itself are not echoed back into the lists.
			if (isListeningForChanges()
				&& ev.getModelObject() == m_transformModel) {

				final String type = ev.getType();
				if ("MappingsContainer:MappingRemoved".equals(type)) {
					IMapping mapping = (IMapping) ev.getData();
					IColumn[] cols = mapping.getSources();
					// When a mapping is removed elsewhere, its source columns move back to the
					// available list.
					m_dlsSelectColumns.transferToSourceModel(cols);
				} else if ("MappingsContainer:MappingAdded".equals(type)) {
					IMapping mapping = (IMapping) ev.getData();
					IColumn[] cols = mapping.getSources();
					// When a mapping is added elsewhere, its source columns move to the selected
					// list.
					m_dlsSelectColumns.transferToTargetModel(cols);
				}
			}
		}
	}
}
