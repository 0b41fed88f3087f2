/*
 * Swing property tab that edits a lookup transform's error handling: an optional error table, an
 * optional exception table, and an error limit with the action taken when the limit is reached.
 * moveDataToView copies the model into checkboxes, a number field and a combo box while change
 * listening is off. The checkbox listeners enable dependent controls and create new work tables
 * with default columns the first time a table is turned on. moveDataToStore writes the limit,
 * action and table choices back to the model. validateData rejects an empty limit and asks for
 * confirmation before a model table is removed.
 */
package com.ralnoro.wadmin.transforms.lookup.visuals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ErrorsTab extends WAPropertyTab
{
	// table types. Used to pass as an argument to the choose columns dialog
	public static final int ERROR_TABLE = 0;
	/**
	 * Any table type other than ERROR_TABLE gets the exception-column title in
	 * launchChooseColumnsDialog.
	 */
	public static final int EXCEPTION_TABLE = 1;
	
	// limit action types, in the order of the limit action combo box items
	private static final String[] arrLimitActionTypes = {
		"Abort_the_job",
		"Abort_the_step",
		"Ignore_all_remaining_errors"
	};
	
	private static WAdminResource bundle = WAdminResource.getBundle(ErrorsTab.class);
	private LookupTransformModel m_lookup;
	/**
	 * Working error table: loaded from the model in moveDataToView or created on the first check
	 * of its box, and handed to the model only in updateTables. It is kept when the box is
	 * unchecked, so checking the box again reuses it.
	 */
	private IPhysicalTable m_errorTable;
	private IPhysicalTable m_exceptionTable;
	private JCheckBox m_cbErrorTable;
	private JButton m_btnErrorColumns;
	private JCheckBox m_cbExceptionTable;
	private JButton m_btnExceptionColumns;
	private JCheckBox m_cbErrorLimit;
	private WAIntTextField m_tfErrorLimit;
	private WAComboBox m_cmbLimitAction;
	// actions
	private WsAbstractAction m_actErrorColumns;
	private WsAbstractAction m_actExceptionColumns;
	
	/**
	 * The lookup model must be set before initialize runs, because the actions and listeners built
	 * there read m_lookup.
	 */
	public ErrorsTab(LookupTransformModel lookup)
	{
		super();

		m_lookup = lookup;
		setName(bundle.getString("ErrorsTab.Title.txt"));
		setHelpProduct("wdb");
		setHelpTopic("errors_tab");
		initialize();
	}
	
	protected void initialize()
	{
		// actions
		m_actErrorColumns = new cChooseErrorColumnsAction("ErrorsTab.actErrorColumns");
		m_actExceptionColumns = new cChooseExceptionColumnsAction("ErrorsTab.actExceptionColumns");
		
		// components
		m_cbErrorTable = WsUIUtilities.createCheckBox(bundle, "ErrorsTab.cbErrorTable");
		m_cbExceptionTable = WsUIUtilities.createCheckBox(bundle, "ErrorsTab.cbExceptionTable");
		m_cbErrorLimit = WsUIUtilities.createCheckBox(bundle, "ErrorsTab.cbErrorLimit");
		m_btnErrorColumns = WsUIUtilities.createTextButton(m_actErrorColumns);
		m_btnExceptionColumns = WsUIUtilities.createTextButton(m_actExceptionColumns);
		m_tfErrorLimit = new WAIntTextField(false);
		m_tfErrorLimit.setPreferredSize(new Dimension(75, 20));
		JLabel lblErrorLimit = WsUIUtilities.createLabelAndToolTipForComponent(m_tfErrorLimit, bundle, "ErrorsTab.lblErrorLimit");
		// Items must stay in the order of arrLimitActionTypes, because moveDataToStore stores
		// arrLimitActionTypes[selectedIndex]; for example, picking the second item stores
		// "Abort_the_step".
		m_cmbLimitAction = new WAComboBox();
		m_cmbLimitAction.addItem(bundle.getString("ErrorsTab.Abort_the_job.txt"));
		m_cmbLimitAction.addItem(bundle.getString("ErrorsTab.Abort_the_step.txt"));
		m_cmbLimitAction.addItem(bundle.getString("ErrorsTab.Ignore_all_remaining_errors.txt"));
		JLabel lblLimitAction = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbLimitAction, bundle, "ErrorsTab.lblLimitAction");
		
		// listeners
		m_cbErrorTable.addActionListener(new cErrorCheckBoxActionListener());
		m_cbExceptionTable.addActionListener(new cExceptionCheckBoxActionListener());
		m_cbErrorLimit.addActionListener(new cErrorLimitCheckBoxActionListener());
		listenForDataChangesTo(m_cbErrorTable);
		listenForDataChangesTo(m_cbExceptionTable);
		listenForDataChangesTo(m_cbErrorLimit);
		listenForDataChangesTo(m_tfErrorLimit);
		listenForDataChangesTo(m_cmbLimitAction);
		
		// layout
		setLayout( new GridBagLayout() );
		this.add(m_cbErrorTable, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		this.add(m_btnErrorColumns, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 35, 0, 0), 0, 0));
		this.add(m_cbExceptionTable, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
		this.add(m_btnExceptionColumns, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 35, 0, 0), 0, 0));
		this.add(m_cbErrorLimit, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
		this.add(lblErrorLimit, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 35, 0, 0), 0, 0));
		this.add(m_tfErrorLimit, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		// weighty 1.0 on row 6 gives the leftover height to the last row, so with NORTHWEST
		// anchors the controls stay packed at the top.
		this.add(lblLimitAction, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 35, 0, 0), 0, 0));
		this.add(m_cmbLimitAction, new GridBagConstraints(1, 6, 1, 1, 0.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		// The empty panel in column 2 takes the leftover width (weightx 1.0), so the label and
		// field columns keep their preferred widths.
		this.add(new JPanel(), new GridBagConstraints(2, 6, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Nothing is preloaded; moveDataToView reads the lookup model directly.
	 */
	public void populateStore() throws MdException, RemoteException
	{
		setStorePopulated(true);
	}
	
	public void moveDataToView() throws MdException, RemoteException
	{
		// don't reset the data to match the store if it has changed. Otherwise, we lose changes.
		if (hasDataChanged())
			return;
		
		// Listening is off so the control updates below are not taken as user edits;
		// setDataChanged(false) at the end clears the flag.
		setListeningForChanges(false);
		
		// error table
		m_errorTable = m_lookup.getErrorTable();
		// A model table checks the box; with none, the box is left as it is and the Columns button
		// is disabled.
		if (m_errorTable != null)
			m_cbErrorTable.setSelected(true);
		else
			m_btnErrorColumns.setEnabled(false);
		// exception table
		m_exceptionTable = m_lookup.getExceptionTable();
		if (m_exceptionTable != null)
			m_cbExceptionTable.setSelected(true);
		else
			m_btnExceptionColumns.setEnabled(false);
		// limit action
		m_cmbLimitAction.setSelectedItem(bundle.getString("ErrorsTab." + m_lookup.getErrorLimitAction() + ".txt"));
		// error limit
		int iErrorLimit = m_lookup.getErrorLimit();
		// -1 means no limit; any value of 0 or more, including 0, checks the box and shows the
		// number.
		if (iErrorLimit > -1)
		{
			m_cbErrorLimit.setSelected(true);
			m_tfErrorLimit.setValue(iErrorLimit);
		}
		else
		{
			m_tfErrorLimit.setEditable(false);
			m_cmbLimitAction.setEnabled(false);
		}
		
		setListeningForChanges(true);
		setDataChanged(false);
	}
	
	public void moveDataToStore() throws MdException, RemoteException
	{
		// error limit
		m_lookup.setErrorLimit( (m_cbErrorLimit.isSelected() ? m_tfErrorLimit.getValue() : -1) );
		
		// error action
		m_lookup.setErrorLimitAction(arrLimitActionTypes[m_cmbLimitAction.getSelectedIndex()]);
		
		updateTables();
	}
	
	
	/**
	 * Compares by reference so a setter runs only when the chosen table object differs from the
	 * model's. An unchecked box clears the model table only if one is set, and the local working
	 * table is kept.
	 */
	private void updateTables()
	{
		// error table
		if (m_cbErrorTable.isSelected())
		{
			if (m_errorTable != m_lookup.getErrorTable())
				m_lookup.setErrorTable(m_errorTable);
		}
		else if (m_lookup.getErrorTable() != null)
			m_lookup.setErrorTable(null);
		
		// exception table
		if (m_cbExceptionTable.isSelected())
		{
			if (m_exceptionTable != m_lookup.getExceptionTable())
				m_lookup.setExceptionTable(m_exceptionTable);
		}
		else if (m_lookup.getExceptionTable() != null)
			m_lookup.setExceptionTable(null);
	}
	
	
	/**
	 * Returns false to stop the store when the limit is enabled but empty, or when the user
	 * declines removing a table.
	 */
	public boolean validateData()
	{
		// error limit cannot be empty
		if (m_cbErrorLimit.isSelected() && m_tfErrorLimit.getText().length() == 0)
		{
			MessageUtil.displayMessage(bundle.getString("ErrorsTab.EmptyErrorLimit.txt"), JOptionPane.ERROR_MESSAGE);
			m_tfErrorLimit.requestFocus();
			return false;
		}
		// confirm table deletion
		String sMessage = null;
		// Removal means the model still has a table whose box is now unchecked; if both tables are
		// affected, the combined message replaces the single one.
		if (m_lookup.getErrorTable() != null && !m_cbErrorTable.isSelected())
			sMessage = bundle.getString("ErrorsTab.RemoveErrorTable.msg.txt");
		if (m_lookup.getExceptionTable() != null && !m_cbExceptionTable.isSelected())
		{
			if (sMessage == null)
				sMessage = bundle.getString("ErrorsTab.RemoveExceptionTable.msg.txt");
			else
				sMessage = bundle.getString("ErrorsTab.RemoveBothTables.msg.txt");
		}
		if (sMessage != null)
		{
			int iMessageChoice = MessageUtil.displayMessage(
				sMessage,
				bundle.getString("ErrorsTab.RemoveTables.title.txt"),
				JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.YES_NO_OPTION );
			// Only an explicit No cancels; any other returned value lets validation pass.
			if (iMessageChoice == JOptionPane.NO_OPTION)
				return false;
		}
		return true;
	}
	
	/**
	 * Sets the three checkboxes and the limit controls from bEditable; the choose-columns dialog
	 * gets the inherited editable flag separately when it is opened.
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		
		m_cbErrorTable.setEnabled(bEditable);
		m_cbExceptionTable.setEnabled(bEditable);
		m_cbErrorLimit.setEnabled(bEditable);
		m_tfErrorLimit.setEditable(bEditable);
		m_cmbLimitAction.setEnabled(bEditable);
	}
	
	/**
	 * The new work table is created under the lookup's ID and gets a localized display name and a
	 * generated SAS table name. It is not attached to the model here; updateTables does that on
	 * store.
	 */
	private IWorkTable createErrorWorkTable()
	{
		IWorkTable errorTable = m_lookup.getModel().getObjectFactory().createNewWorkTable(m_lookup.getID());
		errorTable.setName(bundle.getString("ErrorsTab.ErrorTableName.txt"));
		errorTable.setSASTableName(TransformUtil.createWorkTableName());
		addDefaultErrorColumns(errorTable);
		
		return errorTable;
	}
	
	private IWorkTable createExceptionWorkTable()
	{
		IWorkTable exceptionTable = m_lookup.getModel().getObjectFactory().createNewWorkTable(m_lookup.getID());
		exceptionTable.setName(bundle.getString("ErrorsTab.ExceptionTableName.txt"));
		exceptionTable.setSASTableName(TransformUtil.createWorkTableName());
		addDefaultExceptionColumns(exceptionTable);
		
		return exceptionTable;
	}
	
	/**
	 * The source-row column always comes first. Each source column is then copied into a new
	 * column created for the error table, so with no source table the error table has only the
	 * source-row column.
	 */
	private void addDefaultErrorColumns(IWorkTable errorTable)
	{
		// add the following columns by default: a column for original row number in source table and all columns from source table
		errorTable.addColumn(createColumn(new TempColumn("etls_source_row"), errorTable));
		IPhysicalTable sourceTable = m_lookup.getSourceTable();
		if (sourceTable != null) {
			IColumn[] aSourceColumns = sourceTable.getColumns();
			for (int i = 0; i < aSourceColumns.length; i++) {
				IColumn newColumn = m_lookup.getModel().getObjectFactory().createNewColumn(errorTable.getID());
				aSourceColumns[i].copy(newColumn);
				errorTable.addColumn(newColumn);
			}
		}
	}
	
	/**
	 * The exception table gets exactly these four fixed columns, in this order, and nothing from
	 * the source table.
	 */
	private void addDefaultExceptionColumns(IWorkTable exceptionTable)
	{
		// add the following columns by default:
		//	1. source table row number
		//	2. lookup table name
		//	3. condition expression
		//	4. action (lookup action) that generated the exception
		exceptionTable.addColumn(createColumn(new TempColumn("etls_source_row"), exceptionTable));
		exceptionTable.addColumn(createColumn(new TempColumn("etls_lookup_table"), exceptionTable));
		exceptionTable.addColumn(createColumn(new TempColumn("etls_exception_cond"), exceptionTable));
		exceptionTable.addColumn(createColumn(new TempColumn("etls_exception_action"), exceptionTable));
	}
	
	/**
	 * The column is created with the target table's ID, and TempColumn fills in its attributes.
	 */
	private IColumn createColumn(TempColumn tempColumn, IPhysicalTable table)
	{
		IColumn newColumn = m_lookup.getModel().getObjectFactory().createNewColumn(table.getID());
		tempColumn.setColumnAttributes(newColumn);
		return newColumn;
	}


	/**
	 * Launches a dialog with the choose columns panel. These will either be error
	 * columns or exception columns based on the table passed in.
	 */
	private boolean launchChooseColumnsDialog(IPhysicalTable table, int iTableType)
	{
		// The panel gets the working table itself, which may not yet be attached to the model.
		ChooseColumnsPanel pnlChooseColumns = new ChooseColumnsPanel(m_lookup, table, iTableType);
		String sTitle;
		if (iTableType == ERROR_TABLE)
			sTitle = bundle.getString("ErrorsTab.ChooseErrorColumns.txt");
		else
			sTitle = bundle.getString("ErrorsTab.ChooseExceptionColumns.txt");
		WAStandardDialog dlg = new WAStandardDialog(
			Workspace.getWorkspace(),
			sTitle,
			true,
			pnlChooseColumns);
	    // m_bEditable is inherited, so the dialog is read-only whenever the tab is.
	    dlg.setEditable(m_bEditable);
	    dlg.setResizable(true);
	    dlg.show();
	    // Only OK marks the tab changed, so the column edits are saved with the other changes;
	    // both actions ignore the returned flag.
	    if (dlg.getReturnValue() == WAStandardDialog.OK)
	    {
	    	setDataChanged(true);
	    	return true;
	    }
	    return false;
	}

    // reference actions
    private class cChooseErrorColumnsAction extends WsAbstractAction
	{
		public cChooseErrorColumnsAction(String sResourceKey)
		{
			super(bundle, sResourceKey, false);
		}
		public void actionPerformed(ActionEvent evt)
		{
			// Passes the local working table, not the model's, so columns can be chosen for a
			// table created in this session before it is stored.
			launchChooseColumnsDialog(m_errorTable, ERROR_TABLE);
		}
    }
    
    private class cChooseExceptionColumnsAction extends WsAbstractAction
	{
		public cChooseExceptionColumnsAction(String sResourceKey)
		{
			super(bundle, sResourceKey, false);
		}
		public void actionPerformed(ActionEvent evt)
		{
			launchChooseColumnsDialog(m_exceptionTable, EXCEPTION_TABLE);
		}
    }
    
    // listeners
    private class cErrorCheckBoxActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// Marks the tab changed and makes the Columns button follow the box. A table is
			// created only when none exists, so repeated toggling keeps one table and its chosen
			// columns.
			setDataChanged(true);
			boolean bSelected = ( (JCheckBox)(evt.getSource()) ).isSelected();
			m_btnErrorColumns.setEnabled(bSelected);
			if (bSelected && m_errorTable == null)
				m_errorTable = createErrorWorkTable();
		}
	}
	
    private class cExceptionCheckBoxActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// Marks the tab changed and makes the Columns button follow the box. A table is
			// created only when none exists, so repeated toggling keeps one table and its chosen
			// columns.
			setDataChanged(true);
			boolean bSelected = ( (JCheckBox)(evt.getSource()) ).isSelected();
			m_btnExceptionColumns.setEnabled(bSelected);
			if (bSelected && m_exceptionTable == null)
				m_exceptionTable = createExceptionWorkTable();
		}
	}

    private class cErrorLimitCheckBoxActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// The limit field and action combo are usable only while the limit box is checked,
			// matching the -1 rule in moveDataToStore.
			setDataChanged(true);
			boolean bSelected = ( (JCheckBox)(evt.getSource()) ).isSelected();
			m_tfErrorLimit.setEditable(bSelected);
			m_cmbLimitAction.setEnabled(bSelected);
		}
	}

}
