/*
 * Shows a table maintenance transform's statements in a single-selection table above a details
 * panel, in a vertical split. Selecting a row hands that statement to the details panel. The add
 * and remove buttons change the transform's statement list inside a compound undoable, then reload
 * the table model and set the selection. moveDataToView loads the rows, and saveSettingsAndCleanUp
 * lets the details panel save before the statement model is disposed.
 */
package com.ralnoro.wadmin.transforms.tablemaintenance;

import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenanceTransformModel;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableStatement;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The statements tab of the table maintenance transform: its statements
 * above, which may be added and removed, and the details of the selected
 * statement below (name, description, target table, pass-through and code).
 */
public class StatementPropertyTab extends WAPropertyTab
{
	private static final WAdminResource bundle = WAdminResource.getBundle(StatementPropertyTab.class);

	private TableMaintenanceTransformModel m_transform;
	private StatementModel m_mdlStatements;
	private WsTable m_tblStatements;
	private StatementDetailsPanel m_pnlDetails;
	private JButton m_btnAdd;
	private JButton m_btnRemove;

	public StatementPropertyTab(TableMaintenanceTransformModel transform)
	{
		m_transform = transform;
		setName(bundle.getString("StatementPropertyTab.Name.txt")); //$NON-NLS-1$
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("table_maintenance_statements_tab"); //$NON-NLS-1$
		initialize();
	}

	protected void initialize()
	{
		// The table is a view over a statement model built from the transform, so rows must be
		// reloaded from the model after each change to the transform's list.
		m_mdlStatements = new StatementModel(m_transform);
		m_tblStatements = new WsTable(m_mdlStatements);
		m_tblStatements.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_tblStatements.getSelectionModel().addListSelectionListener(new StatementSelectionListener());

		// The details panel starts with no statement; showStatement fills it when a row is
		// selected.
		m_pnlDetails = new StatementDetailsPanel(m_transform, null);

		m_btnAdd = new JButton(new AddAction());
		m_btnRemove = new JButton(new RemoveAction());
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlButtons.add(m_btnAdd);
		pnlButtons.add(m_btnRemove);

		JPanel pnlStatements = new JPanel(new BorderLayout());
		pnlStatements.add(new JScrollPane(m_tblStatements), BorderLayout.CENTER);
		pnlStatements.add(pnlButtons, BorderLayout.SOUTH);

		JSplitPane splt = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlStatements, m_pnlDetails);
		// A resize weight of 0.3 gives 30% of any extra height to the statement list and 70% to
		// the details.
		splt.setResizeWeight(0.3);
		setLayout(new BorderLayout());
		add(splt, BorderLayout.CENTER);
	}

	/**
	 * Shows the transform's statements and selects the first.
	 */
	public void moveDataToView()
	{
		m_mdlStatements.moveDataToModel();
		// With rows, selecting row 0 lets the selection listener show that statement; with none,
		// the details are cleared directly.
		if (m_mdlStatements.getRowCount() > 0)
			m_tblStatements.getSelectionModel().setSelectionInterval(0, 0);
		else
			showStatement(null);
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_pnlDetails.setEditable(bEditable);
		updateButtons();
	}

	public boolean validateData()
	{
		// The details panel is validated only when the tab's own validation passes, because the &&
		// stops at the first failure.
		return super.validateData() && m_pnlDetails.validateData();
	}

	public void saveSettingsAndCleanUp()
	{
		// The details panel saves its settings before the statement model it reads from is
		// disposed.
		m_pnlDetails.saveSettingsAndCleanUp();
		m_mdlStatements.dispose();
		super.saveSettingsAndCleanUp();
	}

	private void showStatement(TableStatement statement)
	{
		m_pnlDetails.setStatement(statement);
		// The editable state is applied again after each change of statement.
		m_pnlDetails.setEditable(isEditable());
		updateButtons();
	}

	private void updateButtons()
	{
		m_btnAdd.setEnabled(isEditable());
		// Remove is enabled only while the tab is editable and a row is selected.
		m_btnRemove.setEnabled(isEditable() && m_tblStatements.getSelectedRow() >= 0);
	}

	/**
	 * Shows the details of the statement selected in the table.
	 */
	private class StatementSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent ev)
		{
			// Events fired while the selection is still changing are skipped, so only the final
			// selection is shown.
			if (ev.getValueIsAdjusting())
				return;
			int iRow = m_tblStatements.getSelectedRow();
			// The table's view index may differ from the model index, so it is converted before
			// the statement is looked up.
			showStatement(iRow >= 0 ? m_mdlStatements.getStatementForRow(m_tblStatements.convertRowIndexToModel(iRow)) : null);
		}
	}

	/**
	 * Adds a new statement to the transform and selects it.
	 */
	private class AddAction extends AbstractAction
	{
		public AddAction()
		{
			super(bundle.getString("StatementPropertyTab.Add.txt")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent ev)
		{
			// Creating, naming and adding the statement are grouped into one undo step; finally
			// ends the group even if a step throws.
			m_transform.getModel().startCompoundUndoable();
			TableStatement statement;
			try
			{
				statement = new TableStatement(m_transform);
				// The default name is numbered from the list size plus one; with two statements,
				// "3" is passed to the format.
				statement.setName(bundle.formatString("StatementPropertyTab.NewStatement.fmt", //$NON-NLS-1$
					String.valueOf(m_transform.getStatementList().size() + 1)));
				m_mdlStatements.addStatementToModel(statement);
			}
			finally
			{
				m_transform.getModel().endCompoundUndoable();
			}
			// When the new statement has no row yet, the rows are reloaded from the transform and
			// the lookup is repeated.
			int iRow = m_mdlStatements.getRowIndex(statement);
			if (iRow < 0)
			{
				m_mdlStatements.moveDataToModel();
				iRow = m_mdlStatements.getRowIndex(statement);
			}
			if (iRow >= 0)
			{
				// The model index is converted back to a view index before selecting, and the
				// selection listener then shows the statement.
				int iView = m_tblStatements.convertRowIndexToView(iRow);
				m_tblStatements.getSelectionModel().setSelectionInterval(iView, iView);
			}
		}
	}

	/**
	 * Removes the selected statement from the transform.
	 */
	private class RemoveAction extends AbstractAction
	{
		public RemoveAction()
		{
			super(bundle.getString("StatementPropertyTab.Remove.txt")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent ev)
		{
			int iRow = m_tblStatements.getSelectedRow();
			if (iRow < 0)
				return;
			TableStatement statement = m_mdlStatements.getStatementForRow(m_tblStatements.convertRowIndexToModel(iRow));
			m_transform.getModel().startCompoundUndoable();
			try
			{
				m_transform.getStatementList().remove(statement);
			}
			finally
			{
				m_transform.getModel().endCompoundUndoable();
			}
			// After removal the rows are reloaded and the details cleared; showStatement also
			// updates the buttons.
			m_mdlStatements.moveDataToModel();
			showStatement(null);
		}
	}
}
