package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The panel of the action options dialog: a table of the options of a
 * condition action set's action, whose values the user edits. For a set
 * that writes the job status to a table it also asks for the name of the
 * table's user column.
 * 
 * @see ConditionActionOptionsTableModel
 */
public class ConditionActionOptionsPanel extends WAPanel
{
	private static WAdminResource bundle = WAdminResource.getBundle(ConditionActionOptionsPanel.class);

	protected IConditionActionSet m_oCAS;
	protected ConditionActionOptionsTableModel m_mdlOptions;
	protected WsTable m_tblOptions;
	protected JTextField m_txtUserColumn;

	public ConditionActionOptionsPanel(IConditionActionSet oCAS)
	{
		m_oCAS = oCAS;
		m_mdlOptions = new ConditionActionOptionsTableModel(oCAS);
		m_tblOptions = new WsTable(m_mdlOptions);

		setLayout(new BorderLayout(0, 5));
		add(new JScrollPane(m_tblOptions), BorderLayout.CENTER);

		// The user column field exists only for the DIS_SETJOBSTATUS set. Its null-ness tells
		// getUserSuppliedColumnName whether there is a status table.
		if ("DIS_SETJOBSTATUS".equals(oCAS.getUniqueIdentifier())) //$NON-NLS-1$
		{
			m_txtUserColumn = new JTextField(oCAS.getUserProperty("StatusTableUserColumn"), 20); //$NON-NLS-1$
			JLabel lbl = new JLabel(bundle.getString("ConditionActionOptionsPanel.UserColumn.txt")); //$NON-NLS-1$
			lbl.setLabelFor(m_txtUserColumn);
			JPanel pnlUser = new JPanel(new BorderLayout(5, 0));
			pnlUser.add(lbl, BorderLayout.WEST);
			pnlUser.add(m_txtUserColumn, BorderLayout.CENTER);
			add(pnlUser, BorderLayout.SOUTH);
		}
	}

	public ConditionActionOptionsTableModel getConditionActionOptionsTableModel()
	{
		return m_mdlOptions;
	}

	/**
	 * The user column name typed for a job status table, or null when the
	 * set has no such table.
	 */
	public String getUserSuppliedColumnName()
	{
		// A blank entry gives "", not null.
		return (m_txtUserColumn != null) ? m_txtUserColumn.getText().trim() : null;
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		// The table's editability is handled by its model, not by the WsTable.
		m_mdlOptions.setEditable(bEditable);
		if (m_txtUserColumn != null)
			m_txtUserColumn.setEditable(bEditable);
	}

	/**
	 * Ends an open cell edit so the typed value is in the model.
	 */
	public boolean validateData()
	{
		// Without this, a value still being typed in a cell would not reach the model before
		// validation or before callers read the options.
		if (m_tblOptions.isEditing())
			m_tblOptions.getCellEditor().stopCellEditing();
		return super.validateData();
	}
}
