package com.ralnoro.wadmin.visuals.common;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDropMenuTableCellEditor;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MappingsTab extends WAPropertyTab {

	/**
	 * The container contained by this tab, and displayed in each table.
	 */
	private IMappingsContainer m_container;

	private TargetColumnsTableModel m_mdlTargetColumns;

	private Configuration m_configuration;

	private WsTable m_tblTargetColumns;
	private JScrollPane m_scrTargetColumns;

	private JLabel m_lblTargetTables;
	private WAComboBox m_cmbTargetTables;
	private JLabel m_lblTargetTable;
	private JButton m_btnExpandTargetPanel;
	private JButton m_btnCollapseTargetPanel;
	private JToolBar m_pnlTargetLabel;
	private JPopupMenu m_mnuTargetTablePopup;
	private JPopupMenu m_mnuTargetViewportPopup;
	private JPopupMenu m_mnuExpressionsPopup;

	private WsAbstractAction m_actPropagate;
	private WsAbstractAction m_actToTargets;
	private WsAbstractAction m_actToTargetsFromSources;
	private WsAbstractAction m_actToTargetsFromBeginning;
	private WsAbstractAction m_actToTargetsFromEnd;
	private WsAbstractAction m_actFromTargets;
	private WsAbstractAction m_actFromTargetsToSources;
	private WsAbstractAction m_actFromTargetsToBeginning;
	private WsAbstractAction m_actFromTargetsToEnd;
	private WsAbstractAction m_actSelectedTargetColumns;
	private WsAbstractAction m_actSelectedTargetColumnsToSources;
	private WsAbstractAction m_actSelectedTargetColumnsToBeginning;
	private WsAbstractAction m_actSelectedTargetColumnsToEnd;
	private WsAbstractAction m_actUpdateSelectedTargetColumns;
	private WsAbstractAction m_actUpdateSelectedTargetColumnsToSources;
	private WsAbstractAction m_actUpdateSelectedTargetColumnsToBeginning;
	private WsAbstractAction m_actUpdateSelectedTargetColumnsToEnd;

	private WsAbstractAction m_actMapAll;
	private WsAbstractAction m_actMapSelected;

	private WsAbstractAction m_actNewColumn;
	private WsAbstractAction m_actImportColumns;
	private WsAbstractAction m_actMoveUp;
	private WsAbstractAction m_actMoveDown;
	private WsAbstractAction m_actSaveCurrentTargetColumnOrder;

	private WsAbstractAction m_actFixWarningMenu;
	private WsAbstractAction m_actFixSourceColumn;
	private WsAbstractAction m_actFixTargetColumn;
	private WsAbstractAction m_actFixExpressionMappings;

	private WsAbstractAction m_actExpression;
	private WsAbstractAction m_actChooseColumns;
	private WsAbstractAction m_actCase;
	private WsAbstractAction m_actSubquery;
	private WsAbstractAction m_actAdvanced;

	private WsAbstractAction m_actDeleteTargetColumns;
	private WsAbstractAction m_actExpandTargetPanel;
	private WsAbstractAction m_actCollapseTargetPanel;
	private WsAbstractAction m_actSelectAllTargetColumns;

	private Border m_brdrPanel;

	/**
	 * Listener for user selection of target table to display.
	 */
	private class TargetTableSelectionListener implements ItemListener {
		public void itemStateChanged(ItemEvent ev) {
			int iSelect = m_cmbTargetTables.getSelectedIndex();
			// Combo rows 0 and 1 are fixed (the all-tables item and a separator), so table N sits
			// at combo index N + 2; selecting either fixed row clears the selection to null,
			// meaning all tables.
			if (iSelect >= 2) // the first two items are the all-tables item and the separator
			{
				setSelectedTargetTable(m_aTargetTables[iSelect - 2]);
			} else {
				setSelectedTargetTable(null);
			}
			// Actions are refreshed after every combo change, including a change to the all-tables
			// item.
			updateActions();
		}
	}

	/**
	 * Listener for table selection changes; updates the actions.
	 */
	private class TargetColumnsSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent ev) {
			updateActions();
		}
	}

	/**
	 * Listener for menu-popping mouse events on target-columns table.
	 */
	private class TargetColumnsTablePopupListener implements WsPopupMenuRequestListener {
		public void popupMenuRequested(MouseEvent ev) {
			m_mnuTargetTablePopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
		}
	}

	/**
	 * Listener for menu-popping mouse events on target-columns viewport.
	 */
	private class TargetColumnsViewportPopupListener implements WsPopupMenuRequestListener {
		public void popupMenuRequested(MouseEvent ev) {
			m_mnuTargetViewportPopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
		}
	}

	/**
	 * Listens to target table row model to move the target column when a row
	 * is dragged.
	 */
	private class TargetRowModelListener implements WsTableRowModelListener {
		public void rowDragged(TableRowModelEvent ev) {
			WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel) m_tblTargetColumns.getRowModel();
			// Recorded row moves are cleared before the column itself is moved, so the row model's
			// view order and the model's column order do not both apply the same drag.
			mdlRows.clearRowMoves();
			moveTargetColumn(ev.getFromIndex(), ev.getToIndex());
		}

		public void rowsHidden(WsTableRowModelEvent ev) {
		}

		public void rowsShown(WsTableRowModelEvent ev) {
		}

		public void rowsRemapped(ChangeEvent ev) {
			updateActions();
		}
	}

	/**
	 * Creates the target columns table model used on the tab.
	 */
	private void createTargetColumnsTableModel() {
		m_mdlTargetColumns = new TargetColumnsTableModel(m_container);
		m_mdlTargetColumns.setUseSQLSyntax(m_configuration.isUsingSQLSyntax());
		m_mdlTargetColumns.setMappingsFilter(m_configuration.getMappingsFilter());

		// create and assign cell editor for expressions
		createExpressionCellEditor();

		// set target column table read-only as needed
		if (!m_configuration.isTargetTablesEditable()) {
			// Columns 0, 1 and 4 are skipped, so they keep their default editable state; every
			// other column is made read-only when target tables are not editable.
			for (int iColumn = 0; iColumn < m_mdlTargetColumns.getColumnCount(); iColumn++) {
				if ((iColumn == 0) || (iColumn == 1) || (iColumn == 4)) {
					continue;
				} else {
					m_mdlTargetColumns.getColumn(iColumn).setEditable(false);
				}
			}
		}
	}

	private void createExpressionCellEditor() {
		WsDropMenuTableCellEditor editor = new WsDropMenuTableCellEditor();
		editor.setMultiLineEdit(true);
		editor.setDropMenu(m_mnuExpressionsPopup);
		m_mdlTargetColumns.setExpressionCellEditor(editor);
	}

	/**
	 * Creates and initializes the target columns table view used on the tab.
	 */
	private void createTargetColumnsTable() {
		m_tblTargetColumns = new WsTable(m_mdlTargetColumns);
		m_tblTargetColumns.setName("target");
		m_tblTargetColumns.setKeepSortedEnabled(true);
		m_tblTargetColumns.setColumnHeaderToolTipsEnabled(true);
		m_tblTargetColumns.setMultipleSelectionDragEnabled(m_configuration.isDragMultipleTargetColumnsEnabled());
		// Columns 0 and 1 are fixed in width; they are the same columns that keep their
		// editability in the loops that set columns read-only.
		m_tblTargetColumns.getColumnModel().getColumn(0).setResizable(false);
		m_tblTargetColumns.getColumnModel().getColumn(1).setResizable(false);

		// Columns are removed in the order the configuration lists them, after the fixed-width
		// setup of columns 0 and 1, which still refers to the full column set.
		int[] aHiddenColumns = m_configuration.getHiddenColumnsInTargetColumnsTable();
		for (int iColumn = 0; iColumn < aHiddenColumns.length; iColumn++) {
			m_tblTargetColumns.removeColumn(aHiddenColumns[iColumn]);
		}

		// The settings key joins three configuration prefixes with dots, so different
		// configurations of this tab store separate table settings.
		String rootKey = m_configuration.getSettingsKeyPrefix() + "." + m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
		// Saved settings are restored only after hidden columns are removed, so they apply to the
		// columns that are actually shown.
		m_tblTargetColumns.restoreSettings(rootKey + m_configuration.getTargetTableSettingsKeyPrefix());

		// The delete key and the delete menu item share one action, so both are enabled and
		// disabled together.
		m_tblTargetColumns.setDeleteKeyAction(m_actDeleteTargetColumns);
		WsPopupMenuRequestListener lsnr = new TargetColumnsTablePopupListener();
		m_tblTargetColumns.setTablePopupMenuRequestListener(lsnr);
		// The table body and the row header share one popup listener, so both show the same menu;
		// the empty area of the viewport gets a different one.
		m_tblTargetColumns.setRowHeaderPopupMenuRequestListener(lsnr);
		m_tblTargetColumns.setViewportPopupMenuRequestListener(new TargetColumnsViewportPopupListener());
		m_tblTargetColumns.getSelectionModel().addListSelectionListener(new TargetColumnsSelectionListener());
		((WsDefaultTableRowModel) m_tblTargetColumns.getRowModel()).addRowModelListener(new TargetRowModelListener());

		m_scrTargetColumns = new JScrollPane(m_tblTargetColumns);
		m_scrTargetColumns.setBorder(BorderFactory.createEmptyBorder());
		m_scrTargetColumns.setMinimumSize(new Dimension(50, 100));
		m_scrTargetColumns.setPreferredSize(new Dimension(150, 200));
	}

	private void createTargetColumnsTablePopupMenu() {
		m_mnuTargetTablePopup = createTargetTablePopupMenu();
	}

	protected JPopupMenu createTargetTablePopupMenu() {
		JMenu mnuToTargets;
		JMenu mnuFromTargets;

		JPopupMenu targetTablePopupMenu = new JPopupMenu();
		// Propagation menus are built only when the configuration returns 0 for
		// getPropagationActionsVisible; any other value leaves them out entirely.
		if (m_configuration.getPropagationActionsVisible() == 0) {
			mnuToTargets = WsUIUtilities.createMenu(m_actToTargets);
			mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromSources));
			mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromBeginning));
			mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromEnd));
			mnuFromTargets = WsUIUtilities.createMenu(m_actFromTargets);
			mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToSources));
			mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToBeginning));
			mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToEnd));
			JMenu mnuTargetColumns = WsUIUtilities.createMenu(m_actSelectedTargetColumns);
			mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToSources));
			mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToBeginning));
			mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToEnd));
			JMenu mnuUpdateTargetColumns = WsUIUtilities.createMenu(m_actUpdateSelectedTargetColumns);
			mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToSources));
			mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToBeginning));
			mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToEnd));
			JMenu mnuPropagate = WsUIUtilities.createMenu(m_actPropagate);
			mnuPropagate.add(mnuToTargets);
			mnuPropagate.add(mnuFromTargets);
			mnuPropagate.addSeparator();
			mnuPropagate.add(mnuTargetColumns);
			mnuPropagate.add(mnuUpdateTargetColumns);
			targetTablePopupMenu.add(mnuPropagate);
		}

		JMenu mnuExpressions = WsUIUtilities.createMenu(m_actExpression);
		// Each expression action is added with its own position index, which fixes the order of
		// items in the submenu.
		addActionToMenu(0, m_actChooseColumns, mnuExpressions);
		addActionToMenu(1, m_actCase, mnuExpressions);
		addActionToMenu(2, m_actSubquery, mnuExpressions);
		addActionToMenu(3, m_actAdvanced, mnuExpressions);

		JMenu mnuFixWarning = WsUIUtilities.createMenu(m_actFixWarningMenu);
		mnuFixWarning.add(WsUIUtilities.createMenuItem(m_actFixSourceColumn));
		mnuFixWarning.add(WsUIUtilities.createMenuItem(m_actFixTargetColumn));
		mnuFixWarning.add(WsUIUtilities.createMenuItem(m_actFixExpressionMappings));

		targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapAll));
		targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapSelected));
		targetTablePopupMenu.addSeparator();
		// Editing items appear only for editable target tables, each group followed by a separator
		// so that hidden groups leave no doubled separators.
		if (m_configuration.isTargetTablesEditable()) {
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actNewColumn));
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actImportColumns));
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMoveUp));
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMoveDown));
			targetTablePopupMenu.addSeparator();
		}
		if (m_configuration.isExpressionActionsVisible()) {
			targetTablePopupMenu.add(mnuExpressions);
			targetTablePopupMenu.add(mnuFixWarning);
			targetTablePopupMenu.addSeparator();
		}
		targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actSelectAllTargetColumns));
		if (m_configuration.isTargetTablesEditable()) {
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actDeleteTargetColumns));
			targetTablePopupMenu.addSeparator();
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actSaveCurrentTargetColumnOrder));
		}
		return targetTablePopupMenu;
	}

	private void createTargetColumnsViewportPopupMenu() {
		m_mnuTargetViewportPopup = new JPopupMenu();
		if (m_configuration.isTargetTablesEditable()) {
			m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actNewColumn));
			m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actImportColumns));
			m_mnuTargetViewportPopup.addSeparator();
		}
		m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllTargetColumns));
		if (m_configuration.isTargetTablesEditable()) {
			m_mnuTargetViewportPopup.addSeparator();
			m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actSaveCurrentTargetColumnOrder));
		}
	}

	/**
	 * Initializes the label area of the target panel.
	 */
	private void createTargetPanelLabel() {
		m_pnlTargetLabel = WsUIUtilities.createToolBar();
		m_pnlTargetLabel.setLayout(new GridBagLayout());
		m_btnExpandTargetPanel = WsUIUtilities.createFlatToolButton(m_actExpandTargetPanel);
		m_btnCollapseTargetPanel = WsUIUtilities.createFlatToolButton(m_actCollapseTargetPanel);
		// Expand and collapse buttons share grid cell (2, 0); only one is visible at a time, and
		// collapse starts hidden.
		m_btnCollapseTargetPanel.setVisible(false);
		// In multi-table mode a combo box chooses the target table; otherwise a plain label shows
		// the single table's name, and the caption is tied to the columns table instead.
		if (m_configuration.isMultipleTargetTablesEnabled()) {
			m_cmbTargetTables = new WAComboBox();
			m_cmbTargetTables.addItemListener(new TargetTableSelectionListener());
			m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_cmbTargetTables, m_configuration.getTargetTableLabel());
			m_pnlTargetLabel.add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
			m_pnlTargetLabel.add(m_cmbTargetTables, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
			m_pnlTargetLabel.add(m_btnExpandTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			m_pnlTargetLabel.add(m_btnCollapseTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		} else {
			m_lblTargetTable = new JLabel();
			// The caption labels the columns table because there is no combo box for it to label
			// in this mode.
			m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_tblTargetColumns, m_configuration.getTargetTableLabel());
			m_pnlTargetLabel.add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
			m_pnlTargetLabel.add(m_lblTargetTable, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
			m_pnlTargetLabel.add(m_btnExpandTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			m_pnlTargetLabel.add(m_btnCollapseTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
	}

	private void refreshTargetPanelLabel() {
		if (m_configuration.isMultipleTargetTablesEnabled()) {
			// Captured before removeAllItems, because clearing the combo fires selection events
			// that reset the selected table.
			ITable tblSelected = getSelectedTargetTable();

			m_cmbTargetTables.removeAllItems();
			m_cmbTargetTables.addItem(bundle.getString("MappingsTab.ComboBoxItem.AllTables.txt"));
			m_cmbTargetTables.addItem(WAComboBox.SEPARATOR);
			for (int iTable = 0; iTable < m_aTargetTables.length; iTable++) {
				m_cmbTargetTables.addItem(TableUIUtilities.getViewName(m_aTargetTables[iTable]));
				if (m_aTargetTables[iTable] == tblSelected) {
					// Reselects by identity against the table chosen before the combo was cleared,
					// offset by the two fixed rows; e.g. the third table (iTable 2) goes back to
					// combo index 4.
					m_cmbTargetTables.setSelectedIndex(iTable + 2); // reselect the previously selected table
				}
			}
			// With exactly one target table it is always selected, at combo index 2, instead of
			// the all-tables item. The item listener stays attached while the list is rebuilt, so
			// each selection change here already reaches setSelectedTargetTable.
			if (m_aTargetTables.length == 1) // only if only one
			{
				m_cmbTargetTables.setSelectedIndex(2); // should be listening, so no need for listener change
			}
		} else {
			// With a single target table the first entry is always the one shown and selected; an
			// empty array gives a blank label and a null selection.
			m_lblTargetTable.setText(m_aTargetTables.length > 0 ? TableUIUtilities.getViewName(m_aTargetTables[0]) : "");
			setSelectedTargetTable(m_aTargetTables.length > 0 ? m_aTargetTables[0] : null);
		}
	}

	/**
	 * Initializes the main target table panel.
	 */
	private void createTargetPanel() {
		// The label bar goes on top and the scrolling columns table fills the rest, so the label
		// panel and scroll pane must exist before this is called.
		m_pnlTarget = new JPanel(new BorderLayout());
		m_pnlTarget.setBorder(m_brdrPanel);
		m_pnlTarget.add(m_pnlTargetLabel, BorderLayout.NORTH);
		m_pnlTarget.add(m_scrTargetColumns, BorderLayout.CENTER);
	}

	/**
	 * Sets the editable state of the target columns table when the
	 * configuration allows target tables to be edited.
	 */
	private void setTargetColumnsTableEditable(boolean bEditable) {
		if (!m_configuration.isTargetTablesEditable()) {
			return;
		} else {
			// The same columns 0, 1 and 4 are left untouched here, matching
			// createTargetColumnsTableModel. When target tables are not editable this method does
			// nothing, so it cannot re-enable columns made read-only at creation.
			for (int iColumn = 0; iColumn < m_mdlTargetColumns.getColumnCount(); iColumn++) {
				if ((iColumn == 0) || (iColumn == 1) || (iColumn == 4)) {
					continue;
				} else {
					m_mdlTargetColumns.getColumn(iColumn).setEditable(bEditable);
				}
			}
		}
	}

	private void createMappingsModel() {
		// The mappings model links source and target column models, so both must exist first, and
		// it uses the same mappings filter as the target columns model.
		m_mdlMappings = new MappingsModel(m_container, m_mdlSourceColumns, m_mdlTargetColumns);
		m_mdlMappings.setMappingsFilter(m_configuration.getMappingsFilter());
	}

}
