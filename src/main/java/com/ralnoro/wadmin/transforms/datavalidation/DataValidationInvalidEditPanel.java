package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.visuals.SelectedColumnPanel;
import com.ralnoro.wadmin.visuals.common.WsExpressionTextField_ITable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Editor panel for one "Invalid" data validation record: a target column, a lookup column that
 * valid values must appear in, a blanks flag, an action and, for the change action only, an
 * expression.
 */
public class DataValidationInvalidEditPanel extends DataValidationEditPanel {
	//
	// Member Variables
	//
	private static WAdminResource bundle = WAdminResource.getBundle(DataValidationInvalidEditPanel.class);


	/**
	 * Column for the table
	 */
	protected JLabel m_lblColumn;
	protected WAComboBox m_cmbColumn;
	/**
	 * Field to select the lookup table and column from the table
	 */
	protected SelectedColumnPanel m_selLookup;

	/**
	 * Check box to enable/disable validation of blank/null values in the field
	 */
	protected JCheckBox m_chkBlanks;
	/**
	 * Action to take on bad values in the field
	 */
	protected JLabel m_lblAction;
	protected WAComboBox m_cmbAction;
	protected JLabel m_lblExpression;
	protected WsExpressionTextField_ITable m_expExpression;
	

	/** holds data validation transform model that all of the data validation records will be on */
	protected DataValidationTransformModel m_DVTransformModel;

	/** listener for action combobox */
	protected cActionComboBoxListener m_actionListener = new cActionComboBoxListener();

	/** keep track of the Change action position in the action list */
	protected int m_changeAction = -1;

	/** values from the row data for the dvr */
	protected List m_rowValues;
	
	/** list of actions that can be used for the invalid data row */
	protected List m_actionList;

	/** list of columns that are available in the table for the table model */
	protected List m_columnList;

	/** - metadata object store */
	protected MdObjectStore m_store;

	/**
	 * Help topic id passed to setHelpTopic in the constructor; the lookup column dialog uses its
	 * own topic id.
	 */
	static final String HELP_ID = "invalid_values_win";

	/**
	 * public constructor
	 * 
	 * @param dataValidationTransformModel the data validation transform model that all of the data validation records will be on
	 * @param rowValues the list of values for the table row/dvr being edited
	 * @param bEditable whether the panel is editable
	 */
	public DataValidationInvalidEditPanel( DataValidationTransformModel dataValidationTransformModel, List rowValues, boolean bEditable) {
		// initialize runs after the model and row values are stored, because it builds the
		// expression field from m_DVTransformModel's target table.
		super(bEditable);
		// Initialize local variables
		m_DVTransformModel = dataValidationTransformModel;
		m_rowValues = rowValues;

		// Run initialization steps
		initialize();
		
		setHelpTopic(HELP_ID);
	}

	/**
	 * Initializes the user interface
	 */
	protected void initialize() {
		super.initialize();
		// Initialize Column
		m_cmbColumn = new WAComboBox();
		m_cmbColumn.setToolTipText(bundle.getString("DataValidationEditPanel.Column.tooltip.txt"));
		m_cmbColumn.setRenderer(new DataValidationBaseObjectRenderer());
		m_lblColumn = new JLabel(bundle.getString("DataValidationEditPanel.Column.label.txt"));
		m_lblColumn.setLabelFor(m_cmbColumn);
		m_lblColumn.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Column.mnem").charAt(0));

		// Initialize m_selLookup
		m_selLookup = new SelectedColumnPanel();

		m_selLookup.setTableLabel(bundle.getString("DataValidationEditPanel.LookupTable.label.txt"), bundle.getString("DataValidationEditPanel.LookupTable.mnem").charAt(0));

		m_selLookup.setColumnLabel(bundle.getString("DataValidationEditPanel.LookupColumn.label.txt"), bundle.getString("DataValidationEditPanel.LookupColumn.mnem").charAt(0));

		m_selLookup.setColumnSelectorDialogTitle(bundle.getString("DataValidationEditPanel.LookupDialog.title.txt"));
		m_selLookup.setSelectButtonToolTip(bundle.getString("DataValidationEditPanel.LookupButton.tooltip.txt"));

		m_selLookup.setColumnSelectorDialogHelpTopic("select_column_lookup_win");

		m_chkBlanks = new JCheckBox(bundle.getString("DataValidationEditPanel.Blanks.label.txt"));
		m_chkBlanks.setToolTipText(bundle.getString("DataValidationEditPanel.Blanks.tooltip.txt"));
		m_chkBlanks.setMnemonic(bundle.getString("DataValidationEditPanel.Blanks.mnem").charAt(0));

		m_cmbAction = new WAComboBox();
		m_cmbAction.setToolTipText(bundle.getString("DataValidationEditPanel.Invalid.Action.tooltip.txt"));
		m_lblAction = new JLabel(bundle.getString("DataValidationEditPanel.Invalid.Action.label.txt"));
		m_lblAction.setLabelFor(m_cmbAction);
		m_lblAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Invalid.Action.mnem").charAt(0));
		m_cmbAction.addActionListener(m_actionListener);

		// Initialize Expression
		m_expExpression = new WsExpressionTextField_ITable(m_DVTransformModel.getTargetTable(), "");
		m_expExpression.setToolTipText(bundle.getString("DataValidationEditPanel.Expression.tooltip.txt"));
		m_lblExpression = new JLabel(bundle.getString("DataValidationEditPanel.Expression.label.txt"));
		m_lblExpression.setLabelFor(m_expExpression);
		m_lblExpression.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Expression.mnem").charAt(0));

		setLayout(new GridBagLayout());

		add(m_lblColumn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		add(m_cmbColumn, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(m_selLookup, new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
		add(m_chkBlanks, new GridBagConstraints(0, 3, 3, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));

		add(m_lblAction, new GridBagConstraints(0, 4, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		add(m_cmbAction, new GridBagConstraints(1, 4, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		add(m_lblExpression, new GridBagConstraints(1, 5, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		add(m_expExpression, new GridBagConstraints(2, 5, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

	}

	/**
	 * Moves data from the row values to the GUI components
	 */
	public void moveDataToView() throws MdException, RemoteException {
		// Listening is turned off while the combos are filled, so filling them is not reported as
		// a user change. It is turned back on only inside the non-empty column branch, so with no
		// columns the panel stays not listening.
		setListeningForChanges(false);

		// The store is kept in a field so the lookup panel can use it after this method returns;
		// cleanUp disposes it.
		m_store = Workspace.getMdFactory().createObjectStore(null, "DataValidationInvalidEditPanel");

		// populate the column combo
		m_columnList = m_DVTransformModel.makeColumnList(m_DVTransformModel.getTargetTable());

		// With a null or empty column list nothing below runs: the lookup, blanks, action and
		// expression fields stay empty.
		if (m_columnList != null && m_columnList.size() > 0) {
			for (int i = 0; i < m_columnList.size(); i++) {
				m_cmbColumn.addItem(m_columnList.get(i));
			}
			/** get column matching the column previously selected for this dvr */
			IColumn oColumnToEdit = (IColumn) m_rowValues.get(DataValidationInvalidTableModel.INVALID_COLUMN_INDEX);
			// The row's column is replaced by the instance from the combo's own list with the same
			// ID, so setSelectedItem can find an item the combo holds. With no ID match the row's
			// instance is kept and the selection may not change.
			for (int i = 0; i < m_columnList.size(); i++) {
				if (oColumnToEdit != null) {
					IColumn column2 = (IColumn) m_columnList.get(i);
					if (column2.getID().equals(oColumnToEdit.getID())) {
						oColumnToEdit = column2;
					}
				}
			}
			// A row with no column, such as a new row, starts with the first column selected.
			if (oColumnToEdit == null && m_columnList.size() > 0) {
				m_cmbColumn.setSelectedIndex(0);
			} else if (oColumnToEdit != null) {
				m_cmbColumn.setSelectedItem(oColumnToEdit);
			}

			/** get value of lookup column for the dvr */
			DataValidationRecord record;
			IColumn lookupColumn = (IColumn) m_rowValues.get(DataValidationInvalidTableModel.INVALID_LOOKUP_COLUMN_INDEX);
			String sFQID = null;
			Column oColumn = null;
			if (lookupColumn != null) {
				sFQID = lookupColumn.getID();
				// The lookup column is read again from the metadata server into m_store, so the
				// lookup panel gets a metadata Column rather than the model's IColumn.
				oColumn = (Column) (Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_store, "Column", sFQID, null, null, null, 8));
			}

			/** load value for lookup column into lookup panel */
			m_selLookup.setColumn(oColumn);
			m_selLookup.setStore(m_store);

			/** get value for blanks checkbox-- stored in property of dvr to avoid having an extra dvr */
			record = (DataValidationRecord) m_rowValues.get(DataValidationInvalidTableModel.INVALID_DVR_INDEX);
			// A new row has no record, so the blanks box defaults to unchecked. Only a
			// case-insensitive "Yes" checks it.
			String blanksValue = "No";
			if (record != null) {
				// The blanks flag is kept in the record's FM1 property default value, so no extra
				// record is needed. getRow writes it back as "Yes" or "No".
				blanksValue = record.getProperty_FM1_DefVal();
			}
			m_chkBlanks.setSelected("Yes".equalsIgnoreCase(blanksValue));

			/** load action list and set selected item */
			List metaActionList = DataValidationRecord.loadMetaActionList("Missing");
			m_actionList = DataValidationRecord.makeActionList(metaActionList, "Missing");

			/** keep track of where the change action is */
			m_changeAction = DataValidationRecord.getChangeAction(metaActionList);

			// Set current value for Action
			m_cmbAction.addItems(m_actionList);
			String action = (String) m_rowValues.get(DataValidationInvalidTableModel.INVALID_ACTION_INDEX);

			// if action is null, set to first default action
			if (action == null) {
				// A null action, as on a new row, selects the first action in the list.
				m_cmbAction.setSelectedIndex(0);
			} else

				m_cmbAction.setSelectedItem(action);

			// load expression and enable if needed
			String expression = (String) m_rowValues.get(DataValidationInvalidTableModel.INVALID_EXPRESSION_INDEX);
			m_expExpression.setText(expression);
			// Runs after the action is selected so the expression is cleared and locked unless the
			// change action is chosen. The listener may already have run while items were added.
			enableExpressionComponent();

			setListeningForChanges(true);
		}
	}

	/** Does nothing; the edited values are returned by getRow */
	public void moveDataToStore() {

	}

	/**
	 * validates the data in the gui and provides a warning to the user if the data is not valid
	 * 
	 * @return false if the data was invalid and set focus to the component with invalid data, else returns true if data was valid
	 */
	public boolean validateData() {

		// Index below zero means nothing is selected, for example when the target table has no
		// columns.
		if (m_cmbColumn.getSelectedIndex() < 0) {
			MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingColumn.Error.txt"), bundle.getString("DataValidationEditPanel.MissingColumn.Title.txt"), JOptionPane.ERROR_MESSAGE);
			m_cmbColumn.requestFocus();
			return false;
		}
		// A lookup table and a lookup table column are required
		if (m_selLookup.getColumn() == null) {
			MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingLookupColumnTable.Error.txt"), bundle.getString("DataValidationEditPanel.MissingLookupColumnTable.Title.txt"),
					JOptionPane.ERROR_MESSAGE);
			m_selLookup.requestFocus();
			return false;
		}
		// An action is required
		if (m_cmbAction.getSelectedIndex() < 0) {
			MessageUtil.displayMessage(bundle.getString("DataValidationMissingEditPanel.MissingAction.Error.txt"), bundle.getString("DataValidationMissingEditPanel.MissingAction.Title.txt"),
					JOptionPane.ERROR_MESSAGE);
			m_cmbAction.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Gets the values in the gui as a row for a new data validation record.
	 * 
	 * @return the list of values to use in the table
	 */
	public List getRow() {
		// Null FQID makes getRow create a new record in the transform model; the other two
		// arguments are ignored.
		return getRow(null, null, null);
	}

	/**
	 * gets a list of the values in the gui for the data validation record
	 * 
	 * @param oDVRFQID the fully qualified id for the underlying dvr row. if one was provided. if this parameter was provided <b>it must be for a dvr of the same type as this editor</b>
	 * @param oCustomConditionRecordFQID not used by this panel
	 * @param oParentDVR not used by this panel
	 * @return the list of gui values that can be used by the DataValidationTableModel
	 */
	public List getRow(String oDVRFQID, String oCustomConditionRecordFQID, DataValidationRecord oParentDVR) {
		// disable undo so that it won't create undo objects
		m_DVTransformModel.getModel().setUndoSupported(false);

		DataValidationRecord oDVR = null;

		if (oDVRFQID == null) {
			String sEventFQID = m_DVTransformModel.createNewDataValidationRecord();

			// Every call without an FQID creates a new record in the transform model, so repeated
			// calls give repeated records.
			oDVR = new DataValidationRecord(sEventFQID, m_DVTransformModel, "Invalid");
		} else {
			oDVR = new DataValidationRecord(oDVRFQID, m_DVTransformModel, "Invalid");
		}

		IColumn oIColumn = (IColumn) m_cmbColumn.getSelectedItem();

		// Assumes validateData has passed; with no action selected getSelectedItem is null and
		// this throws.
		oDVR.setPropertyTrue_PS1_DefVal(m_cmbAction.getSelectedItem().toString());
		oDVR.setColumn_FM1(oIColumn, m_DVTransformModel);
		// Copy information from the lookup table
		if (m_selLookup.getColumn() != null) {
			try {
				IColumn oIColumn_Lookup = null;
				ITable oITable = null;
				OMRAdapter omr = new OMRAdapter(m_DVTransformModel.getModel(), Workspace.getMdFactory(), "DataValidationInvalidEditPanel");
				// The lookup table is reused from the model when it is already loaded. Otherwise
				// it is acquired by its metadata type, and the most specific types are tested
				// before the DataTable fallback.
				if (m_DVTransformModel.getModel().getObject(m_selLookup.getColumn().getTable().getId()) != null) {
					oITable = (ITable) m_DVTransformModel.getModel().getObject(m_selLookup.getColumn().getTable().getId());
				} else if (m_selLookup.getColumn().getTable() instanceof WorkTable) {
					WorkTable mdoTable = (WorkTable) omr.acquireOMRObject(m_selLookup.getColumn().getTable().getId(), "WorkTable");
					oITable = (ITable) omr.acquireObjectUsingTemplate(mdoTable);
				} else if (m_selLookup.getColumn().getTable() instanceof PhysicalTable) {
					PhysicalTable mdoTable = (PhysicalTable) omr.acquireOMRObject(m_selLookup.getColumn().getTable().getId(), "PhysicalTable");
					oITable = (ITable) omr.acquireObjectUsingTemplate(mdoTable);
				} else if (m_selLookup.getColumn().getTable() instanceof ExternalTable) {
					ExternalTable mdoTable = (ExternalTable) omr.acquireOMRObject(m_selLookup.getColumn().getTable().getId(), "ExternalTable");
					oITable = (ITable) omr.acquireObjectUsingTemplate(mdoTable);
				} else {
					DataTable mdoTable = (DataTable) omr.acquireOMRObject(m_selLookup.getColumn().getTable().getId(), "DataTable");
					oITable = (ITable) omr.acquireObjectUsingTemplate(mdoTable);
				}
				try {
					// The lookup column is found or acquired the same way, then attached to the
					// table found above so the row can show the table name.
					if (m_DVTransformModel.getModel().getObject(m_selLookup.getColumn().getId()) != null) {
						oIColumn_Lookup = (IColumn) m_DVTransformModel.getModel().getObject(m_selLookup.getColumn().getId());
					} else {
						Column mdoColumn = (Column) omr.acquireOMRObject(m_selLookup.getColumn().getId(), "Column");
						oIColumn_Lookup = (IColumn) omr.acquireObjectUsingTemplate(mdoColumn);
					}
					oIColumn_Lookup.setTable(oITable);
				} finally {
					// The adapter is disposed even when acquiring the column fails.
					omr.dispose();
				}
				oDVR.setLookupColumn_FM2(oIColumn_Lookup, m_DVTransformModel);
			} catch (RemoteException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (MdException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}

		// The blanks flag always gets a property named "Blanks"; moveDataToView reads the same
		// property's default value.
		oDVR.createProperty_FM1_ID();
		oDVR.setProperty_FM1_Name("Blanks");
		oDVR.setProperty_FM1_DefVal(m_chkBlanks.isSelected() ? "Yes" : "No");

		// set expression and action
		oDVR.setExpression(m_expExpression.getText());
		oDVR.setAction(m_cmbAction.getSelectedItem().toString());
		// The list is filled with nulls so getRowValuesFromValidationRecord can set values by
		// index. Slots it does not set, such as the lookup ones when there is no lookup column,
		// stay null.
		List lRowValues = new ArrayList(DataValidationInvalidTableModel.INVALID_NUM_VALUES);
		for (int i = 0; i < DataValidationInvalidTableModel.INVALID_NUM_VALUES; i++)
			lRowValues.add(null);
		oDVR.setChanged(true);
		m_DVTransformModel.getModel().setUndoSupported(true);
		return DataValidationInvalidTableModel.getRowValuesFromValidationRecord(oDVR, lRowValues);
	}

	/**
	 * enables the expression component, if the selected action in the combo box is the change action. else disables the expression component
	 */
	public void enableExpressionComponent() {
		// When no action is selected the index is -1, which also matches an unset m_changeAction
		// of -1.
		if (m_cmbAction.getSelectedIndex() == m_changeAction) {
			m_expExpression.setEditable(true);
		} else {
			// The text is cleared as well as locked, so a non-change action never keeps an old
			// expression.
			m_expExpression.setText("");
			m_expExpression.setEditable(false);
		}
	}

	/** Save settings for the panel and clean up as necessary */
	public void saveSettingsAndCleanUp() {
		// The listener is removed so later action events do not call enableExpressionComponent on
		// a panel that is being closed.
		m_cmbAction.removeActionListener(m_actionListener);

		super.saveSettingsAndCleanUp();
	}

	class cActionComboBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			enableExpressionComponent();
		}
	}

	/**
	 * Perform any cleanup required to free some memory
	 */
	public void cleanUp() {
		super.cleanUp();

		// Fields are nulled only after super.cleanUp, so the base class can still use them.
		m_DVTransformModel = null;
		m_cmbAction = null;
		m_lblColumn = null;
		m_cmbColumn = null;
		m_lblAction = null;
		m_rowValues = null;
		m_actionList = null;
		m_columnList = null;
		/** dispose of MD object store */
		if (m_store != null)
			try {
				m_store.dispose();
			} catch (RemoteException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}

	}// end cleanUp

}
