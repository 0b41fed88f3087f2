/*
 * Edit panel for one duplicate-values validation row: the user picks columns, a table to check and
 * an action. The constructor stores the transform model and the caller's row list, then builds the
 * controls. moveDataToView splits the target table's columns into available and selected lists and
 * fills both combos from the row, falling back to defaults. validateData and getRow read the list
 * models that moveDataToView creates, so it must run first. getRow turns the view into a
 * validation record and then into a five-slot row.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * DataValidationDuplicatesEditPanel is the input dialog box used to select
 * columns, the tables to check, and the action to perform for duplicate
 * values.
 */

public class DataValidationDuplicatesEditPanel extends DataValidationEditPanel {

	/**
	 * Shared resource bundle; every label, tooltip, mnemonic and error text in this panel is
	 * looked up here by key.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(DataValidationDuplicatesEditPanel.class);

	protected JLabel m_lblColumns;
	protected WAPanel m_pnlColumns;
	protected DualListSelector m_dulColumns;

	/**
	 * Available (source) and selected (target) column models; they stay null until moveDataToView
	 * runs, and validateData and getRow depend on the selected one.
	 */
	protected DefaultListModel m_list1Model;
	protected DefaultListModel m_list2Model;

	protected JList m_cmpColumns;

	protected JLabel m_lblTable;
	protected WAComboBox m_cmbTablesToCheck;

	protected JLabel m_lblAction;
	protected WAComboBox m_cmbAction;

	/**
	 * Row in the table model's slot layout: slot 1 holds the table-to-check text, slot 2 the
	 * action text and slot 3 the selected column list.
	 */
	protected List m_rowValues;
	protected DataValidationTransformModel m_DVTransformModel;
	protected List m_actionList;

	final static String HELP_ID = "dup_values_win";

	/**
	 * Constructor for the Data Validation Duplicates Edit Panel
	 */
	public DataValidationDuplicatesEditPanel(DataValidationTransformModel dataValidationTransformModel, List rowValues,
			boolean bEditable) {
		super(bEditable);
		m_DVTransformModel = dataValidationTransformModel;
		m_rowValues = rowValues;
		// initialize only builds controls and reads no data, so the stored model and row are used
		// later by moveDataToView.
		initialize();
		this.setHelpTopic(HELP_ID);
	}

	/**
	 * Standard initialization method
	 */
	protected void initialize() {
		super.initialize();

		m_dulColumns = new DualListSelector();
		m_dulColumns.setSourceCellRenderer(new cListCellRenderer());
		m_dulColumns.setTargetCellRenderer(new cListCellRenderer());
		m_dulColumns.setTargetControlsVisible(false);
		m_dulColumns.setAlternatingSingleButtonStyle(false);
		m_dulColumns.setAlternatingMultipleButtonStyle(false);

		// Configure the source label
		JLabel labelComponent = (JLabel) m_dulColumns.getSourceLabelComponent();
		// The resource text carries its mnemonic marker, so Util splits it into the shown text,
		// the mnemonic key and its index in the text.
		String sSourceLabelWithMnemonic = bundle.getString("DataValidationEditPanel.AvailableColumns.label.txt");
		m_dulColumns.setSourceLabel(Util.getLabelWithoutMnemonic(sSourceLabelWithMnemonic));
		int iMnemonic = Util.getDisplayedMnemonic(sSourceLabelWithMnemonic);
		labelComponent.setDisplayedMnemonic(iMnemonic);
		labelComponent.setDisplayedMnemonicIndex(Util.getDisplayedMnemonicIndex(sSourceLabelWithMnemonic));

		// Configure the target label
		labelComponent = (JLabel) m_dulColumns.getTargetLabelComponent();
		String sTargetLabelWithMnemonic = bundle.getString("DataValidationEditPanel.SelectedColumns.label.txt");
		m_dulColumns.setTargetLabel(Util.getLabelWithoutMnemonic(sTargetLabelWithMnemonic));
		iMnemonic = Util.getDisplayedMnemonic(sTargetLabelWithMnemonic);
		labelComponent.setDisplayedMnemonic(iMnemonic);
		labelComponent.setDisplayedMnemonicIndex(Util.getDisplayedMnemonicIndex(sTargetLabelWithMnemonic));

		m_dulColumns.setToolTipText(bundle.getString("DataValidationEditPanel.Duplicate.Columns.tooltip.txt"));

		m_cmpColumns = (JList) m_dulColumns.getSourceComponent();

		m_cmbTablesToCheck = new WAComboBox();
		m_cmbTablesToCheck.setToolTipText(bundle.getString("DataValidationEditPanel.Table.tooltip.txt"));
		m_lblTable = new JLabel(bundle.getString("DataValidationEditPanel.Table.label.txt"));
		m_lblTable.setLabelFor(m_cmbTablesToCheck);
		// Takes the first character of the mnemonic resource, so that resource must not be empty.
		m_lblTable.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Table.mnem").charAt(0));

		m_cmbAction = new WAComboBox();
		m_cmbAction.setToolTipText(bundle.getString("DataValidationEditPanel.Duplicate.Action.tooltip.txt"));
		m_lblAction = new JLabel(bundle.getString("DataValidationEditPanel.Duplicate.Action.label.txt"));
		m_lblAction.setLabelFor(m_cmbAction);
		m_lblAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Duplicate.Action.mnem").charAt(0));

		// Add controls to the panel

		setLayout(new GridBagLayout());
		// Row 0 holds the selector across both grid columns; rows 1 and 2 pair a label with a
		// combo, and only the combos take extra width.
		add(m_dulColumns, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		add(m_lblTable, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		add(m_cmbTablesToCheck, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		add(m_lblAction, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		add(m_cmbAction, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		// Widens the computed preferred size by 150 pixels and keeps the height.
		Dimension dim = getPreferredSize();
		dim.setSize(dim.getWidth() + 150, dim.getHeight());
		this.setPreferredSize(dim);

		// Building the controls must not count as a user edit.
		setDataChanged(false);
	}

	/**
	 * Move the column information from the Validation Record into the view
	 */
	public void moveDataToView() throws MdException {
		// Change tracking is off while the models and combos are filled, so loading does not mark
		// the panel dirty; it is turned back on at the end.
		setListeningForChanges(false);

		m_list1Model = new DefaultListModel();
		m_list2Model = new DefaultListModel();

		// Columns are taken in the target table's order. For example, with table columns A, B, C
		// and a row listing B, A and C go to the available list and B to the selected list. A
		// stored column that is missing from the table is not shown.
		List availableColumnList = m_DVTransformModel.makeColumnList(m_DVTransformModel.getTargetTable());
		// A null list, as on a new row, leaves every column in the available list.
		List selectedColumnList = (List) m_rowValues.get(DataValidationDuplicatesTableModel.DUPLICATE_COLUMN_LIST_INDEX);
		IColumn col = null;
		for (int i = 0; i < availableColumnList.size(); i++) {
			col = (IColumn) availableColumnList.get(i);
			if (selectedColumnList != null && isColumnInList(col, selectedColumnList)) {
				m_list2Model.addElement(col);
			} else {
				m_list1Model.addElement(col);
			}
		}

		m_dulColumns.setModel(m_list1Model);
		m_dulColumns.setTargetModel(m_list2Model);

		// Items are added before one is selected; a row with no stored table uses the record's
		// default display value.
		m_cmbTablesToCheck.addItems(DataValidationRecord.getTablesToCheckDisplayList());
		String tablesToCheck = (String) m_rowValues.get(DataValidationDuplicatesTableModel.DUPLICATE_TABLE_INDEX);
		if (tablesToCheck == null) {
			m_cmbTablesToCheck.setSelectedItem(DataValidationRecord.getTablesToCheckDisplayDefault());
		} else {
			m_cmbTablesToCheck.setSelectedItem(tablesToCheck);
		}

		// Actions come from the metadata list for the "Duplicate" type; with no stored action the
		// first entry is selected.
		List m_metaActionList = DataValidationRecord.loadMetaActionList("Duplicate");
		m_actionList = DataValidationRecord.makeActionList(m_metaActionList, "Duplicate");
		m_cmbAction.addItems(m_actionList);
		String action = (String) m_rowValues.get(DataValidationDuplicatesTableModel.DUPLICATE_ACTION_INDEX);
		if (action == null) {
			m_cmbAction.setSelectedIndex(0);
		} else {
			m_cmbAction.setSelectedItem(action);
		}

		setListeningForChanges(true);
	}

	/**
	 * Determine whether the column passed in is in the list. We need to do this
	 * by looking at the ID field because the column objects in the two models
	 * are different objects.
	 */

	public boolean isColumnInList(IColumn oIColumn, List lIColumns) {
		// Matches by getID because the view and the row hold different column objects. Null
		// entries are skipped, and the column passed in must have a non-null ID.
		for (int i = 0; i < lIColumns.size(); i++) {
			if (lIColumns.get(i) != null) {
				String sID = ((IColumn) lIColumns.get(i)).getID();
				if (oIColumn.getID().equals(sID)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Standard validation method to validate user has selected a column,
	 * chosen a table to check against and selected an action to perform
	 * for duplicate values.
	 */
	public boolean validateData() {
		// Checks run in order; the first failure shows its message, moves focus to that control
		// and returns false, so later checks are not reached.
		if (m_list2Model.size() <= 0) {
			MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.Duplicate.MissingColumn.Error.txt"),
					bundle.getString("DataValidationEditPanel.Duplicate.MissingColumn.Title.txt"),
					JOptionPane.ERROR_MESSAGE);
			m_dulColumns.requestFocus();
			return false;
		}

		if (m_cmbTablesToCheck.getSelectedIndex() < 0) {
			MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingTable.Error.txt"),
					bundle.getString("DataValidationEditPanel.MissingTable.Title.txt"), JOptionPane.ERROR_MESSAGE);
			m_cmbTablesToCheck.requestFocus();
			return false;
		}

		if (m_cmbAction.getSelectedIndex() < 0) {
			MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingAction.Error.txt"),
					bundle.getString("DataValidationEditPanel.MissingAction.Title.txt"), JOptionPane.ERROR_MESSAGE);
			m_cmbAction.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Get the row values from the data contained in the view.
	 */
	public List getRow() {
		// With no record ID, the other overload creates a new record in the transform model.
		return getRow(null, null, null);
	}

	public List getRow(String oDVRFQID, String oCustomConditionRecordFQID, DataValidationRecord oParentDVR) {

		DataValidationRecord oDVR = null;
		// A null ID makes the transform model create a new record; otherwise the record wraps the
		// existing one with that ID.
		if (oDVRFQID == null) {
			String sEventFQID = m_DVTransformModel.createNewDataValidationRecord();
			oDVR = new DataValidationRecord(sEventFQID, m_DVTransformModel, "Duplicate");
		} else {
			// If passing in DVRFQID, construct the DVR for that element
			oDVR = new DataValidationRecord(oDVRFQID, m_DVTransformModel, "Duplicate");
		}

		List columnList = new ArrayList();
		// Copies the selected columns in their displayed order, and that order also decides the
		// joined name string.
		for (int i = 0; i < m_list2Model.size(); i++) {
			columnList.add(i, m_list2Model.get(i));
		}
		String colNames = DataValidationTransformModel.getColumnNames(columnList);
		oDVR.setFeatureMap1_Name(colNames);
		oDVR.setColumnList_FM1(columnList);

		// The tables-to-check property is created first and then given its fixed name and role
		// plus the combo's text. This assumes validateData passed, since a null selection would
		// fail on toString.
		oDVR.createPropertyTablesToCheck_ID();
		oDVR.setPropertyTablesToCheck_Name("Table");
		oDVR.setPropertyTablesToCheck_Role("Table");
		oDVR.setPropertyTablesToCheck_DisplayValue(m_cmbTablesToCheck.getSelectedItem().toString());

		oDVR.setAction(m_cmbAction.getSelectedItem().toString());

		// Marks the record as changed so the edit is seen as pending.
		oDVR.setChanged(true);

		// The ArrayList capacity alone leaves the size at 0, and the conversion writes by index
		// with set. So all five slots are filled with null first, or each set would throw
		// IndexOutOfBoundsException.
		List lRowValues = new ArrayList(DataValidationDuplicatesTableModel.DUPLICATE_NUM_VALUES);
		for (int i = 0; i < DataValidationDuplicatesTableModel.DUPLICATE_NUM_VALUES; i++)
			lRowValues.add(null);

		return DataValidationDuplicatesTableModel.getRowValuesFromValidationRecord(oDVR, lRowValues);
	}

	/**
	 * Renders BaseObject entries by their getName value instead of toString; other values keep the
	 * default text.
	 */
	public class cListCellRenderer extends DefaultListCellRenderer {

		@SuppressWarnings("rawtypes")
		public Component getListCellRendererComponent(JList list, Object value, int iRow, boolean bSelected,
				boolean bHasFocus) {
			// The superclass sets selection colors, focus border and default text, and this label
			// is then reused as the renderer.
			super.getListCellRendererComponent(list, value, iRow, bSelected, bHasFocus);
			if (value instanceof BaseObject) {
				BaseObject baseObject = (BaseObject) value;
				setText(baseObject.getName());
			}
			return this;
		}
	}

	/**
	 * cleanup method called before panel is removed
	 */
	public void cleanUp() {
		super.cleanUp();

		m_DVTransformModel = null;

		m_cmbAction = null;
		m_lblAction = null;

		// This clears the list passed to the constructor, so the caller's row list is emptied as
		// well.
		m_rowValues.clear();
		m_rowValues = null;

		m_actionList.clear();
		m_actionList = null;

		m_lblColumns = null;
		m_pnlColumns = null;
		m_dulColumns = null;

		m_list1Model.clear();
		m_list1Model = null;

		m_list2Model.clear();
		m_list2Model = null;

		m_cmpColumns = null;

		m_lblTable = null;
		m_cmbTablesToCheck = null;
	}
}
