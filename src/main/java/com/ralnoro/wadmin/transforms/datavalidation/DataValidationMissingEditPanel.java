/*
 * Provides the editor form for one missing-value validation row: a column chooser, an action
 * chooser and an expression field that can only be edited for one action. moveDataToView fills the
 * combos from the transform model and the incoming row list. validateData checks that both combos
 * have a selection. getRow writes the choices into a DataValidationRecord and returns a row list
 * laid out by DataValidationMissingTableModel. An action listener keeps the expression field in
 * step with the action combo until saveSettingsAndCleanUp removes it.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.WsExpressionTextField_ITable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DataValidationMissingEditPanel extends DataValidationEditPanel
{
	private static WAdminResource bundle = WAdminResource
			.getBundle(DataValidationMissingEditPanel.class);

	protected JLabel	 m_lblColumn;
	protected WAComboBox m_cmbColumn;
	protected JLabel m_lblAction;
	protected WAComboBox m_cmbAction;
	protected JLabel m_lblExpression;
	protected WsExpressionTextField_ITable m_expExpression;
	/**
	 * Registered in initialize and removed in saveSettingsAndCleanUp; each change of the action
	 * combo re-runs enableExpressionComponent.
	 */
	protected cActionComboBoxListener m_actionListener = new cActionComboBoxListener();
	/**
	 * Index in the action combo of the action that allows an expression; it is -1 until
	 * moveDataToView sets it from the metadata action list.
	 */
	protected int m_changeAction = -1;
	/**
	 * Row values from the table, indexed by the DataValidationMissingTableModel constants;
	 * moveDataToView is the only method that reads them.
	 */
	protected List m_rowValues;
	protected DataValidationTransformModel m_DVTransformModel;
	protected List m_actionList;
	protected List m_columnList;
	final static String HELP_ID = "missing_values_win";
    
    /**
     * initialize builds the components before the help topic is set; the combos stay empty until
     * moveDataToView is called.
     */
    public DataValidationMissingEditPanel(DataValidationTransformModel dataValidationTransformModel, List rowValues, boolean bEditable)
    {
		super(bEditable);
		m_DVTransformModel = dataValidationTransformModel;
		m_rowValues = rowValues;
		initialize();
		setHelpTopic(HELP_ID);
    }

    protected void initialize()
	{		
		super.initialize();
		
		// Create the Column combo box
		m_cmbColumn = new WAComboBox();
		m_cmbColumn.setToolTipText(bundle.getString("DataValidationEditPanel.Column.tooltip.txt"));
		m_cmbColumn.setRenderer(new DataValidationBaseObjectRenderer());
		
		m_lblColumn = new JLabel(bundle.getString("DataValidationEditPanel.Column.label.txt"));
		m_lblColumn.setLabelFor(m_cmbColumn);
		// charAt(0) needs a non-empty mnemonic resource string, or it throws
		// StringIndexOutOfBoundsException; the same holds for the other two mnemonics.
		m_lblColumn.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Column.mnem").charAt(0));
		// Create the Action combo box
		m_cmbAction = new WAComboBox();
		m_cmbAction.setToolTipText(bundle.getString("DataValidationEditPanel.Missing.Action.tooltip.txt"));
		
		m_lblAction = new JLabel(bundle.getString("DataValidationEditPanel.Missing.Action.label.txt"));
		m_lblAction.setLabelFor(m_cmbAction);
		m_lblAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Missing.Action.mnem").charAt(0));

		// add the listener that will enable the expression real estate
		m_cmbAction.addActionListener(m_actionListener);
		
		// Create the expression
		m_expExpression = new WsExpressionTextField_ITable(m_DVTransformModel.getTargetTable(),"");
		m_expExpression.setToolTipText(bundle.getString("DataValidationEditPanel.Expression.tooltip.txt"));
		
		m_lblExpression = new JLabel(bundle.getString("DataValidationEditPanel.Expression.label.txt"));
		m_lblExpression.setLabelFor(m_expExpression);
		m_lblExpression.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Expression.mnem").charAt(0));
		
		setLayout(new GridBagLayout());

		// Grid: column 0 holds the first two labels. The combos span columns 1 to 2 with weightx
		// 1.0 so they take the spare width. The expression label and field sit in columns 1 and 2
		// of row 2, indented under the action combo.
		add(m_lblColumn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		
		add(m_cmbColumn, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		
		add(m_lblAction, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0,
				0));

		add(m_cmbAction, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0,
				0));
		
		add(m_lblExpression, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0,
				0));

		add(m_expExpression, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0,
				0));
	}
	
    public void moveDataToView()
	throws MdException, RemoteException 
	{
    	// Listening is off while the combos and the field are filled, and it is turned back on at
    	// the end of this method.
    	setListeningForChanges(false);
    	m_columnList = m_DVTransformModel.makeColumnList(m_DVTransformModel.getTargetTable());
		for (int i = 0; i < m_columnList.size(); i++)
		{
			m_cmbColumn.addItem(m_columnList.get(i));		
		}
		
		// The row's column is swapped below for the combo's own instance with the same ID, so
		// setSelectedItem finds it in the list; a row with no column selects the first entry
		// instead.
		IColumn oColumnToEdit = (IColumn)m_rowValues.get(DataValidationMissingTableModel.MISSING_COLUMN_INDEX);
		for (int i = 0; i < m_columnList.size(); i++)
        {
            if (oColumnToEdit != null)
            {
                IColumn column = (IColumn)m_columnList.get(i);
                if (column.getID().equals(oColumnToEdit.getID()))
                    oColumnToEdit = column;
            }
        }
		
		if (oColumnToEdit == null && m_columnList.size()>0)
			m_cmbColumn.setSelectedIndex(0);
		else if(oColumnToEdit != null)
			m_cmbColumn.setSelectedItem(oColumnToEdit);
		
		// m_changeAction is set before the actions are added, because adding and selecting items
		// can fire the action listener, which compares against it.
		List m_metaActionList = DataValidationRecord.loadMetaActionList("Missing");
		m_actionList = DataValidationRecord.makeActionList(m_metaActionList, "Missing");
		m_changeAction = DataValidationRecord.getChangeAction(m_metaActionList);
		
		m_cmbAction.addItems(m_actionList);
		
		// A null action, as in a new row, selects the first action.
		String action = (String)m_rowValues.get(DataValidationMissingTableModel.MISSING_ACTION_INDEX);
		if (action == null)
			m_cmbAction.setSelectedIndex(0);
		else
			m_cmbAction.setSelectedItem(action);

		String expression = (String)m_rowValues.get(DataValidationMissingTableModel.MISSING_EXPRESSION_INDEX);
		m_expExpression.setText(expression);
		// This runs after the text is set, so a stored expression is cleared unless the row's
		// action is the change action.
		enableExpressionComponent();
		setListeningForChanges(true);		
	}
	
    /**
     * Shows an error dialog, moves focus to the first combo that has no selection and returns
     * false; getRow relies on an action being selected.
     */
    public boolean validateData()
    {
		// make sure a column is selected
		if(m_cmbColumn.getSelectedIndex() < 0)
		{
			MessageUtil.displayMessage(
					bundle.getString("DataValidationEditPanel.MissingColumn.Error.txt"),
					bundle.getString("DataValidationEditPanel.MissingColumn.Title.txt"),
					JOptionPane.ERROR_MESSAGE);
			m_cmbColumn.requestFocus();
			return false;
		}
		
		// make sure an action is selected
		if(m_cmbAction.getSelectedIndex() < 0)
		{
			MessageUtil.displayMessage(
					bundle.getString("DataValidationEditPanel.MissingAction.Error.txt"),
					bundle.getString("DataValidationEditPanel.MissingAction.Title.txt"),
					JOptionPane.ERROR_MESSAGE);
			m_cmbAction.requestFocus();
			return false;
		}
		
		return true;
    }
	
    /**
     * Same as getRow with no record FQID, so a new record is always created in the transform
     * model.
     */
    public List getRow()
    {
    	return getRow(null, null, null);
    }

	/**
	 * With a null oDVRFQID a new record is created through the transform model; otherwise the
	 * record with that FQID is wrapped. The selected column, expression and action are written to
	 * it, and it is marked changed and converted into a fresh row list.
	 */
	public List getRow(String oDVRFQID, String oCustomConditionRecordFQID, DataValidationRecord oParentDVR)
    {	
    	DataValidationRecord oDVR = null;
    	if (oDVRFQID == null)
		{
			String sEventFQID = m_DVTransformModel.createNewDataValidationRecord();
			oDVR = new DataValidationRecord(sEventFQID, m_DVTransformModel, "Missing");
		}
		else
		{
			oDVR = new DataValidationRecord(oDVRFQID, m_DVTransformModel, "Missing");
		}
		IColumn oIColumn   = (IColumn)m_cmbColumn.getSelectedItem();
		String columnName = "";
		if (oIColumn != null)
			columnName = oIColumn.getName();

		// set the default flag from the selected action
		oDVR.setPropertyTrue_PS1_DefVal(m_cmbAction.getSelectedItem().toString());
			
		//Now set the rest of the values
		oDVR.setColumn_FM1(oIColumn, m_DVTransformModel);
		oDVR.setExpression(m_expExpression.getText());
		oDVR.setAction(m_cmbAction.getSelectedItem().toString());
		
		// The list is filled with MISSING_NUM_VALUES nulls first because
		// getRowValuesFromValidationRecord uses List.set, which needs each index to exist.
		List lRowValues = new ArrayList(DataValidationMissingTableModel.MISSING_NUM_VALUES);
		for (int i = 0; i < DataValidationMissingTableModel.MISSING_NUM_VALUES; i++)
		{
			lRowValues.add(null);
		}
		
		oDVR.setChanged(true);
		
		return DataValidationMissingTableModel.getRowValuesFromValidationRecord(oDVR, lRowValues);
	}
    
	/**
	 * Example: with m_changeAction 2, choosing index 2 makes the field editable and keeps its
	 * text; any other index empties the field and makes it read-only.
	 */
	public void enableExpressionComponent()
	{
		if (m_cmbAction.getSelectedIndex() == m_changeAction )
		{
			m_expExpression.setEditable(true);
		}
		else
		{
			m_expExpression.setText("");
			m_expExpression.setEditable(false);
		}
	}

	public void saveSettingsAndCleanUp()
	{
		// The listener is removed before the superclass cleanup, so the combo no longer calls back
		// into this panel.
		m_cmbAction.removeActionListener(m_actionListener);
		super.saveSettingsAndCleanUp();
	}
	
	class cActionComboBoxListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
        	enableExpressionComponent();
        }
    }
	
	/**
	 * Drops references to the model, the row and the lists; call it only once the panel is
	 * finished with, since later calls such as getRow would find null fields.
	 */
	public void cleanUp()
	{
		super.cleanUp();
	
		m_DVTransformModel = null;
		m_cmbAction = null;
		m_lblColumn = null;
		m_cmbColumn = null;
		m_lblAction = null;
		m_rowValues = null;
		m_actionList = null;
		m_columnList = null;
	}
}
