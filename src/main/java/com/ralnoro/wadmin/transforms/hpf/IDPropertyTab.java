/*
 * Edits the ID options of an HPF transform model: the ID column, the not-sorted flag, the
 * interval, the accumulate, set-missing and zero-missing choices, and the start and end dates.
 * Combo box and check box actions write each change straight into the model, and the date fields
 * write theirs on focus loss and again in moveDataToStore. A model listener copies model events
 * back into the widgets, and the listening flag, switched off while moveDataToView fills the
 * widgets, stops that refresh from writing back into the model. Picking an interval runs a server
 * lookup of its format through a progress request, and the result feeds a warning in validateData.
 */
package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.hpf.HPFTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * Holds one HPFTransformModel and keeps its ID options and these widgets in step in both
 * directions until saveSettingsAndCleanUp detaches the listeners.
 */
public class IDPropertyTab extends WAPropertyTab {
	private static WAdminResource bundle = WAdminResource
			.getBundle(IDPropertyTab.class);

	/**
	 * Model that every action and setter in this tab writes to and that the model listener reads
	 * back from.
	 */
	HPFTransformModel m_hpf;

	private JLabel m_lblDate;

	private WAComboBox m_cmbDate;

	private JCheckBox m_chkNotSorted;

	private JLabel m_lblInterval;

	private WAComboBox m_cmbInterval;

	private JLabel m_lblAccumulate;

	private WAComboBox m_cmbAccumulate;

	private JLabel m_lblSetMissing;

	private WAComboBox m_cmbSetMissing;

	private JLabel m_lblZeroMissing;

	private WAComboBox m_cmbZeroMissing;

	private JLabel m_lblStartDate;

	private WATextField m_txtStartDate;

	private JLabel m_lblEndDate;

	private WATextField m_txtEndDate;

	private JButton m_butReset;

	/**
	 * These three list models are selected and read by stored value through setSelectedValue and
	 * getSelectedValue, so the model exchanges codes such as "NONE" rather than the combo's
	 * displayed item.
	 */
	private NameValueComboBoxModel m_zeroMissingList;

	private NameValueComboBoxModel m_accumulateList;

	private NameValueComboBoxModel m_setMissingList;

	/**
	 * Built at field initialisation, before the constructor body runs, so initialize can create
	 * the reset button from it.
	 */
	private cResetDefaultsAction m_resetDefaultsAction = new cResetDefaultsAction();

	// actions for handling combo and check box changes.
	private WsAbstractAction m_actAccumulate;
	/**
	 * Each action is built in createActions, attached to its widget in initialize and removed in
	 * saveSettingsAndCleanUp; keeping the same instances in fields is what lets
	 * removeActionListener find them.
	 */
	private WsAbstractAction m_actDate;
	private WsAbstractAction m_actIterval;
	private WsAbstractAction m_actSetMissing;
	private WsAbstractAction m_actZeroMissing;
	private WsAbstractToggleAction m_actNotSorted;

	/**
	 * Kept in a field so saveSettingsAndCleanUp can unregister exactly this listener from the
	 * model.
	 */
	private IModelListener m_lsnrModel;
	
	/* set when no format could be determined for the selected interval */
	private boolean m_bBadIntervalFormat; 

	/**
	 * Keeps the model, names the tab, sets its help topic, registers the model listener and then
	 * builds the widgets; the listener stays registered until saveSettingsAndCleanUp, so each tab
	 * built here must be cleaned up to stop receiving model events.
	 */
	public IDPropertyTab(HPFTransformModel hpf) {
		super();

		m_hpf = hpf;

		setName(bundle.getString("IDPropertyTab.Name.txt"));

		setHelpTopic("id_tab");

		m_lsnrModel = new ModelListener();
		hpf.getModel().addModelListener(m_lsnrModel);

		initialize();
	}

	/**
	 * Fills the three value lists, creates the actions, then builds each widget with its label,
	 * data-change tracking and action, and finally lays everything out in a GridBagLayout of label
	 * and field columns.
	 */
	protected void initialize() {
		// set missing combo box
		m_setMissingList = new NameValueComboBoxModel("IDPropertyTab.SetMissing",
				true);
		m_setMissingList.addItem("AVERAGE").addItem("FIRST").addItem("LAST").addItem(
				"MAXIMUM").addItem("MEDIAN").addItem("MINIMUM")
				.addItem("MISSING").addItem("NEXT").addItem("PREVIOUS");

		// accumulate combo box
		m_accumulateList = new NameValueComboBoxModel(
				"IDPropertyTab.Accumulate", true);
		m_accumulateList.addItem("AVERAGE").addItem("CSS").addItem("FIRST")
				.addItem("LAST").addItem("MAXIMUM").addItem("MEDIAN").addItem(
						"MINIMUM").addItem("N").addItem("NMISS").addItem("NOBS")
				.addItem("NONE").addItem("STDDEV").addItem("TOTAL").addItem(
						"USS");

		// zero missing combo box
		m_zeroMissingList = new NameValueComboBoxModel(
				"IDPropertyTab.ZeroMiss", true);
		m_zeroMissingList.addItem("BOTH").addItem("LEFT").addItem("NONE")
				.addItem("RIGHT");
				
		// Must run before the widgets are built: the check box is created from m_actNotSorted and
		// the combos add the other actions as listeners, which would otherwise still be null.
		createActions();

		m_cmbDate = new WAComboBox(true);
		m_lblDate = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbDate,
				bundle, "IDPropertyTab.Date");
		// The date combo has two listeners: cDateColumnListener updates which widgets are enabled,
		// and m_actDate writes the chosen column to the model.
		m_cmbDate.addActionListener(new cDateColumnListener());
		listenForDataChangesTo(m_cmbDate);
		// The date combo mixes the "None" string with IColumn objects, so the renderer is needed
		// to show columns by name.
		m_cmbDate.setRenderer(new cListCellRenderer());
		m_cmbDate.addActionListener(m_actDate);

		
		m_chkNotSorted = WsUIUtilities.createCheckBox(m_actNotSorted);
		listenForDataChangesTo(m_chkNotSorted);
	
		// Seeded with the model's interval choices but editable, so a typed interval also reaches
		// m_actIterval.
		m_cmbInterval = new WAComboBox(HPFTransformModel.IDOPTION_INTERVALS);
		m_lblInterval = WsUIUtilities.createLabelAndToolTipForComponent(
				m_cmbInterval, bundle, "IDPropertyTab.Interval");
		m_cmbInterval.setEditable(true);
		listenForDataChangesTo(m_cmbInterval);
		m_cmbInterval.addActionListener(m_actIterval);

		m_cmbAccumulate = new WAComboBox();
		m_cmbAccumulate.setModel(m_accumulateList);
		m_lblAccumulate = WsUIUtilities.createLabelAndToolTipForComponent(
				m_cmbAccumulate, bundle, "IDPropertyTab.Accumulate");
		listenForDataChangesTo(m_cmbAccumulate);
		m_cmbAccumulate.addActionListener(m_actAccumulate);
		
		m_cmbSetMissing = new WAComboBox();
		m_cmbSetMissing.setModel(m_setMissingList);
		m_lblSetMissing = WsUIUtilities.createLabelAndToolTipForComponent(
				m_cmbSetMissing, bundle, "IDPropertyTab.SetMissing");
		// Editable, so a user may type a value outside the list; validateData then requires that
		// value to parse as a number.
		m_cmbSetMissing.setEditable(true);
		m_cmbSetMissing.setSorted(true);
		listenForDataChangesTo(m_cmbSetMissing);
		m_cmbSetMissing.addActionListener(m_actSetMissing);

		m_cmbZeroMissing = new WAComboBox();
		m_cmbZeroMissing.setModel(m_zeroMissingList);
		m_lblZeroMissing = WsUIUtilities.createLabelAndToolTipForComponent(
				m_cmbZeroMissing, bundle, "IDPropertyTab.ZeroMissing");
		listenForDataChangesTo(m_cmbZeroMissing);
		m_cmbZeroMissing.addActionListener(m_actZeroMissing);

		// One listener serves both date fields and tells them apart by the event's source
		// component.
		FocusListener focusListener = new cFocusListener();

		m_txtStartDate = new WATextField();
		m_lblStartDate = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtStartDate, bundle, "IDPropertyTab.StartDate");
		listenForDataChangesTo(m_txtStartDate);
		m_txtStartDate.addFocusListener(focusListener);

		m_txtEndDate = new WATextField();
		m_lblEndDate = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtEndDate, bundle, "IDPropertyTab.EndDate");
		listenForDataChangesTo(m_txtEndDate);
		m_txtEndDate.addFocusListener(focusListener);

		m_butReset = WsUIUtilities.createTextButton(m_resetDefaultsAction);

		// Layout
		setLayout(new GridBagLayout());

		// Labels sit in column 0 with no horizontal weight and fields in column 1 with weight 1.0
		// and horizontal fill, so only the fields widen with the tab; the check box spans four
		// columns on row 1.
		add(m_lblDate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 5, 5), 0, 0));
		add(m_cmbDate, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 5), 0, 0));
		add(m_chkNotSorted, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 0), 0, 0));
		add(m_lblInterval, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 5), 0, 0));
		add(m_cmbInterval, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));
		add(m_lblAccumulate, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 5), 0, 0));
		add(m_cmbAccumulate, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));
		add(m_lblSetMissing, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 5), 0, 0));
		add(m_cmbSetMissing, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));
		add(m_lblZeroMissing, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 5), 0, 0));
		add(m_cmbZeroMissing, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));
		add(m_lblStartDate, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 5), 0, 0));
		add(m_txtStartDate, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));
		// Row 7 alone gets vertical weight 1.0 with a NORTHWEST anchor, so extra height collects
		// there and the rows above stay at the top; the reset button on row 9 is anchored
		// SOUTHEAST.
		add(m_lblEndDate, new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5), 0, 0));
		add(m_txtEndDate, new GridBagConstraints(1, 7, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));
		add(m_butReset, new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 0), 0, 0));
	}

	
	/**
	 * Creates the six actions that initialize attaches and saveSettingsAndCleanUp removes.
	 */
	protected void createActions() {
		m_actDate = new cDateComboBoxAction();
		m_actAccumulate = new cAccumulateComboBoxAction();
		m_actIterval = new cIntervalComboBoxAction(); 
		m_actSetMissing = new cSetMissingComboBoxAction();
		m_actZeroMissing = new cZeroMissingComboBoxAction(); 
		m_actNotSorted = new cNotSortedCheckBoxAction();
	}
	
	/** *************************************************************************** */
	/** *************************************************************************** */
	/** ****************** */
	/** ** WAPropertyTab methods ** */
	/** ****************** */
	public void moveDataToView() throws MdException, RemoteException {
		// Listening is switched off first so that clearing and refilling the combos does not fire
		// the actions; for example removeAllItems would otherwise make m_actDate clear the model's
		// ID column.
		setListeningForChanges(false);

		// build the source column list for the combo and then set the selected
		// column if there is one
		m_cmbDate.removeAllItems();

		// always have an entry for none
		m_cmbDate.addItem(bundle.getString("HPF.None.txt"));

		// now add the source columns
		List numericColumns = m_hpf.getNumericSourceColumns();
		// After this the combo holds the "None" string plus the numeric IColumn objects, so
		// getSelectedItem can return either type.
		if (numericColumns != null && !numericColumns.isEmpty())
			m_cmbDate.addItems(numericColumns);

		// Set the ID column.
		IColumn col = m_hpf.getIdColumn();
		// The model's ID column is shown only if it is still among the numeric columns; otherwise
		// "None" is shown, and because listening is off the model's ID column is left unchanged.
		if (col != null && numericColumns != null
				&& numericColumns.contains(col)) {
			m_cmbDate.setSelectedItem(col);
		} else
			m_cmbDate.setSelectedItem(bundle.getString("HPF.None.txt"));

		m_chkNotSorted.setSelected(m_hpf.isNotSorted());

		m_cmbInterval.setSelectedItem(m_hpf.getInterval());
		
		// The list models are selected by stored value, e.g. "NONE" selects the matching
		// accumulate entry.
		m_accumulateList.setSelectedValue(m_hpf.getAccumulate());
		m_setMissingList.setSelectedValue(m_hpf.getSetMissing());
		m_zeroMissingList.setSelectedValue(m_hpf.getZeroMissing());

		m_txtStartDate.setText(m_hpf.getStartDate());
		m_txtEndDate.setText(m_hpf.getEndDate());

		setListeningForChanges(true);

		// The changed flag is cleared last, after listening is restored, so the refresh itself
		// does not count as a user edit.
		setDataChanged(false);
	}

	public void moveDataToStore() throws MdException, RemoteException {
		// Note: ID column and all associated attributes of the
		// ID column are set as soon as the property tab value is changed

		// must get the values of the text components at this point as they aren't set
		// anywhere else
		m_hpf.setStartDate(m_txtStartDate.getText());
		// Writing both dates here also catches text typed into a field that still has focus, which
		// focusLost has not yet written.
		m_hpf.setEndDate(m_txtEndDate.getText());
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean validateData() {
		// Verify the ID column and interval have something if we don't have
		// the None column selected
		if (!m_cmbDate.getSelectedItem().equals(
				bundle.getString("HPF.None.txt"))
				&& m_cmbInterval.getSelectedItem().equals("")) {
			// Example: a column is chosen but the interval is empty, so this error shows, focus
			// moves to the interval combo and validation stops with false.
			MessageUtil.displayMessage(bundle
					.getString("IDPropertyTab.Interval.Error.txt"),
					JOptionPane.ERROR_MESSAGE);
			m_cmbInterval.requestFocusInWindow();
			return false;
		}

		// If the SetMissing is NOT one of the combo-list values (i.e. user entry)
		// then make sure it is parsable to a number.
		if (!m_setMissingList.getSelectedValue().equals("") &&
			!m_setMissingList.getValueList().contains(m_setMissingList.getSelectedValue())) {
			// Reached only for a non-empty value outside the list; "0" or "-1.5" parses and
			// passes, while a typed word fails and blocks validation.
			try {
				Double.parseDouble((String)m_cmbSetMissing.getSelectedItem());
			} catch (NumberFormatException exc) {
				MessageUtil.displayMessage(bundle.getString("IDPropertyTab.SetMissing.Error.txt"), JOptionPane.ERROR_MESSAGE);
				m_cmbSetMissing.requestFocusInWindow();
				return false;
			}
		}
		// Set by the most recent interval lookup; this only warns, naming the chosen column, and
		// validation still returns true.
		if ( m_bBadIntervalFormat ) {
			Object selectedColumn = m_cmbDate.getSelectedItem();
			String colname;
			if (selectedColumn instanceof IColumn){
				colname = ((IColumn)selectedColumn).getName();
			}else{
				colname = selectedColumn.toString();
			}
			MessageUtil.displayMessage(bundle.formatString("IDPropertyTab.IntervalFormat.Warning.txt",colname),JOptionPane.WARNING_MESSAGE );
		}

		return true;
	}

	/**
	 * The date combo follows the editable flag, but the other ID widgets are enabled only when the
	 * tab is editable and a real column is chosen; a null selection counts as chosen. Example:
	 * editable with "None" selected leaves only the date combo and the reset button enabled.
	 */
	public void setEditable(boolean editable) {
		super.setEditable(editable);

		m_cmbDate.setEnabled(editable);

		boolean dateColumnSelected;
		if (m_cmbDate.getSelectedItem() != null)
			dateColumnSelected = (editable && !m_cmbDate.getSelectedItem()
					.equals(bundle.getString("HPF.None.txt")));
		else
			dateColumnSelected = editable;

		m_chkNotSorted.setEnabled(dateColumnSelected);
		m_cmbInterval.setEnabled(dateColumnSelected);
		m_cmbAccumulate.setEnabled(dateColumnSelected);
		m_cmbSetMissing.setEnabled(dateColumnSelected);
		m_cmbZeroMissing.setEnabled(dateColumnSelected);
		m_txtStartDate.setEnabled(dateColumnSelected);
		m_txtEndDate.setEnabled(dateColumnSelected);

		m_butReset.setEnabled(editable);
		m_resetDefaultsAction.setEnabled(editable);
	}

	/**
	 * Set the enabled state of components when a new date column is selected.
	 */

	private void setDateEnabledComponents() {
		// Re-applies the current editable state so enablement follows a new date selection.
		setEditable(isEditable());
	}

	/**
	 * Resets all ID options of the model to their defaults as one undoable step.
	 */
	private void resetToDefaultValues() {
		// The nine setters run inside one compound undoable so a single undo reverts them all; the
		// finally block closes the compound step even if a setter throws.
		m_hpf.getModel().startCompoundUndoable();
		try {
			m_hpf.setNotSorted(false);
			m_hpf.setAccumulate("NONE");
			m_hpf.setSetMissing("MISSING");
			m_hpf.setZeroMissing("NONE");
			m_hpf.setIdColumn(null);
			m_hpf.setInterval(""); 
			m_hpf.setIntervalFormat("");
			m_hpf.setStartDate("");
			m_hpf.setEndDate("");
		} finally {
			m_hpf.getModel().endCompoundUndoable();
		}
	}
	
	

	/**
	 * Returns "" without any server call when the interval is empty. Otherwise it submits code
	 * that builds the one-row data set WORK.FMT with the long interval format from intfmt, reads
	 * FMT back with SQL and trims it; any failure shows a message and leaves the result "".
	 */
	private String getIntervalFormat() {

		String format = "";
		if (!m_cmbInterval.getSelectedItem().equals("")) {
			
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// Ask the SAS server for the format belonging to the selected interval

			WsAppServer appServer = WsAppServer.createDefaultAppServer(true);
			try {
				// Create a data set solely for the interval format result
				StringBuffer strCode = new StringBuffer();
				strCode.append("data WORK.FMT;\n");
				strCode.append("FMT=intfmt('")
						.append(String.valueOf(m_cmbInterval.getSelectedItem()).replace("'", "''")).append(
								"','long');\n");
				strCode.append("run;\n");
				
				appServer.submitSASCode(strCode.toString());
				try
				{
				MVAResultSet resultSet = appServer.submitSQLStatement("select FMT from WORK.FMT");
				resultSet.next();
				format = resultSet.getString(1).trim();
				resultSet.close();
				}
				catch(SQLException exc)
				{
					MessageUtil.displayMessage(exc.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);         
						
				}	
				
			} catch (WsAppServerFailException wsfe) {
				MessageUtil.displayMessage(wsfe.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);

			} catch (WsAppServerCodeException e) {

				showSASLogDialog(
						bundle.getString("QueueMessageOptionsTab.Error.SASCode.txt"),
						appServer);
			} finally {
				// Closes and disposes the server and restores the cursor on every path once the
				// server was created.
				if (appServer != null) {
					appServer.close();
					appServer.dispose();
					appServer = null;
					setCursor(Cursor.getDefaultCursor());
				}
				
			}
		}
		// An empty result, whether from an empty interval or a failed lookup, marks the format as
		// bad for the next validateData.
		if (format.length() == 0){
			m_bBadIntervalFormat = true;
		}else {
			m_bBadIntervalFormat = false;
		}
		return format;
	}
	
	/**
	 * 
	 * @param sMessage
	 * @param wsAppServer
	 */
	protected void showSASLogDialog(String sMessage, WsAppServer wsAppServer) {
		// show error message dialog and then show log, if desired
		int choice = MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE,
				JOptionPane.YES_NO_OPTION);

		// Choice Yes is the first button of the message dialog, which opens the SAS log.
		if (choice == JOptionPane.YES_OPTION) {
			// show log dialog
			String sTitle = bundle.getString("IDPropertyTab.Title.Log.txt");
			// Receives the same server session, which getIntervalFormat has not yet closed because
			// this runs inside its catch block before its finally block.
			SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(),
					sTitle, true, wsAppServer);
			dlg.show();
		}
	}
	
	/** *************************************************************************** */
	/** *************************************************************************** */
	/** ****************** */
	/** ** Listeners ** */
	/** ****************** */

	/**
	 * Add focus listener for the start and end date text fields.
	 */
	private class cFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		/**
		 * Writes the field's text into the model as soon as the field loses focus, matching the
		 * source component to decide which date to set.
		 */
		public void focusLost(FocusEvent event) {
			if (event.getComponent() == m_txtStartDate)
				m_hpf.setStartDate(m_txtStartDate.getText());
			else if (event.getComponent() == m_txtEndDate)
				m_hpf.setEndDate(m_txtEndDate.getText());
		}
	}

	/**
	 * We have to listener for the model changes since the combo may need to show a
	 * new source column.
	 */
	private class ModelListener implements IModelListener {
		/**
		 * Ignores events while listening is off; otherwise each known event type, compared
		 * ignoring case, refreshes only the widget for that property, and unknown types are
		 * ignored.
		 */
		public void modelChanged(ModelEvent ev) {
			if (!isListeningForChanges())
				return;

			String sType = ev.getType();

			// The various scenarios for adding a model event
			if (sType.compareToIgnoreCase("HPFTransform:IntervalChanged") == 0) {
				m_cmbInterval.setSelectedItem(m_hpf.getInterval());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:AccumulateChanged") == 0) {
				m_accumulateList.setSelectedValue(m_hpf.getAccumulate());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:SetMissingChanged") == 0) {
				m_setMissingList.setSelectedValue(m_hpf.getSetMissing());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:ZeroMissingChanged") == 0) {
				m_zeroMissingList.setSelectedValue(m_hpf.getZeroMissing());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:NotSortedChanged") == 0) {
				m_chkNotSorted.setSelected(m_hpf.isNotSorted());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:IdColumnChanged") == 0) {
				// A null ID column is shown as the "None" entry.
				IColumn col = m_hpf.getIdColumn();
				if (col != null) {
					m_cmbDate.setSelectedItem(m_hpf.getIdColumn());
				} else {
					m_cmbDate.setSelectedItem(bundle.getString("HPF.None.txt"));
				}
			} else if (sType
					.compareToIgnoreCase("HPFTransform:StartDateChanged") == 0) {
				m_txtStartDate.setText(m_hpf.getStartDate());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:EndDateChanged") == 0) {
				m_txtEndDate.setText(m_hpf.getEndDate());
			}
			
		}
	}

	/**
	 * We have to listen for the date tab selection changes so we can set the state
	 * of the check boxes if the None item was chosen.
	 */
	private class cDateColumnListener implements ActionListener {
		/**
		 * Runs on every selection change, including the ones made while listening is off.
		 */
		public void actionPerformed(ActionEvent e) {
			setDateEnabledComponents();
		}
	}
	
	protected class cAccumulateComboBoxAction extends WsAbstractAction {
		/**
		 * Skipped while listening is off; otherwise stores the selected value, not the displayed
		 * text.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!isListeningForChanges()) {
				return;
			}
	
			m_hpf.setAccumulate(m_accumulateList.getSelectedValue());
		}

	}

	protected class cIntervalComboBoxAction extends WsAbstractAction {

		/**
		 * Sets the interval and looks up its format inside one compound undoable, so undo reverts
		 * both together. The lookup is skipped while the model is undoing, so an undo never
		 * queries the server.
		 */
		public void actionPerformed(ActionEvent e) {

			if (!isListeningForChanges()) {
				return;
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			m_hpf.getModel().startCompoundUndoable();
			try {
				// Always set the interval
				m_hpf.setInterval(m_cmbInterval.getText());
				
				if (!m_hpf.getModel().isUndoing())
				{
	
					OpRequestUI request = new OpRequestUI(Workspace.getWorkspace());
					// this tells the request UI to throw up the cancel dialog after
					// a short delay
					request.setDelayBeforeProgressCancelDialog(200);
					request.setTitle(bundle
							.getString("IDPropertyTab.IntervalFormatProgress.Title.txt"));
					request.setMessage(bundle
							.getString("IDPropertyTab.IntervalFormatProgress.Message.txt"));
					 
					Runnable runAnalyze = new Runnable() {
						public void run() {							
							// getIntervalFormat also sets m_bBadIntervalFormat, which validateData
							// later reads.
							String format = getIntervalFormat();
							m_hpf.setIntervalFormat(format);					
						}
					};
	
					request.execute(runAnalyze);
				}
			} finally {
				m_hpf.getModel().endCompoundUndoable();
			}
			
		
			setCursor(Cursor.getDefaultCursor());	
			
			
		}
		
	}
	
	

	protected class cSetMissingComboBoxAction extends WsAbstractAction {
		public void actionPerformed(ActionEvent e) {
			if (!isListeningForChanges()) {
				return;
			}
	
			m_hpf.setSetMissing(m_setMissingList.getSelectedValue());
		}

	}

	protected class cZeroMissingComboBoxAction extends WsAbstractAction {
		public void actionPerformed(ActionEvent e) {
			if (!isListeningForChanges()) {
				return;
			}
	
			m_hpf.setZeroMissing(m_zeroMissingList.getSelectedValue());
		}

	}

	protected class cDateComboBoxAction extends WsAbstractAction {
		public void actionPerformed(ActionEvent e) {

			if (!isListeningForChanges()) {
				return;
			}

			// Items are the "None" string or IColumn objects, so anything other than null or
			// "None" is cast to IColumn; a null selection is shown as "None" and clears the ID
			// column.
			Object selectedItem = m_cmbDate.getSelectedItem();
			if (selectedItem == null) {
				m_cmbDate.setSelectedItem(bundle.getString("HPF.None.txt"));
				m_hpf.setIdColumn(null);
			} else if (m_cmbDate.getSelectedItem().equals(
					bundle.getString("HPF.None.txt")))
				m_hpf.setIdColumn(null);
			else {
				m_hpf.setIdColumn((IColumn) m_cmbDate.getSelectedItem());
			}
		}


	}
	
	protected class cNotSortedCheckBoxAction extends WsAbstractToggleAction {
		public cNotSortedCheckBoxAction() {
			super(bundle, "IDPropertyTab.Sorted", 0);
		}

		public void actionPerformed(ActionEvent event) {
			// Stores the check box's selected state directly as the model's not-sorted flag.
			m_hpf.setNotSorted(m_chkNotSorted.isSelected());
		}
	}

	/**
	 * Renderer that shows columns by their name in the date combo box.
	 */
	public class cListCellRenderer extends DefaultListCellRenderer {
		/**
		 * This method is called from: - JList
		 * 
		 * @param list
		 *            the JList we're painting
		 * @param value
		 *            the value of a cell to be rendered
		 * @param iRow
		 *            index Of the cell to be rendered
		 * @param bSelected
		 *            true if the cell is selected
		 * @param bHasFocus
		 *            true if the cell has focus
		 * @return component the component used to render the cell
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int iRow, boolean bSelected, boolean bHasFocus) {
			// Do super things
			super.getListCellRendererComponent(list, value, iRow, bSelected,
					bHasFocus);

			// Non-column values such as the "None" string keep the text set by the superclass
			// call.
			if (value instanceof IColumn) {
				IColumn oColumn = (IColumn) value;
				setText(oColumn.getName());
			}

			return this;
		}
	}

	/**
	 * Detaches the model listener and each action from its widget before the base cleanup, so this
	 * tab no longer reacts to model or widget events.
	 */
	public void saveSettingsAndCleanUp() {
		m_hpf.getModel().removeModelListener(m_lsnrModel);

		m_cmbDate.removeActionListener(m_actDate);
		m_cmbAccumulate.removeActionListener(m_actAccumulate);
		m_cmbInterval.removeActionListener(m_actIterval);
		m_cmbSetMissing.removeActionListener(m_actSetMissing);
		m_cmbZeroMissing.removeActionListener(m_actZeroMissing);
		m_chkNotSorted.removeActionListener(m_actNotSorted);
	
		super.saveSettingsAndCleanUp();
	}

	private class cResetDefaultsAction extends WsAbstractAction {
		public cResetDefaultsAction() {
			super(bundle, "PropertyTab.Reset");
		}

		public void actionPerformed(ActionEvent event) {
			// Resets every ID option in the model as one undoable step.
			resetToDefaultValues();
		}
	}
}
