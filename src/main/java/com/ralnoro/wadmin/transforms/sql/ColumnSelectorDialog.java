package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * A dialog to choose columns of the tables of a query: the tables of a
 * TableViewTreeModel and their columns. OK is only accepted when columns are
 * chosen; they are named by their full column names.
 */
public class ColumnSelectorDialog extends WAStandardDialog
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ColumnSelectorDialog.class);

	private TableViewerPanel m_pnlTables;

	/**
	 * @param mdlTableView the tables and columns to choose from
	 */
	public ColumnSelectorDialog(TableViewTreeModel mdlTableView)
	{
		super(Workspace.getWorkspace(), bundle.getString("ColumnSelectorDialog.Title.txt"), true); //$NON-NLS-1$
		m_pnlTables = new TableViewerPanel(mdlTableView);
		setMainPanel(m_pnlTables);
		try
		{
			// A metadata or remote failure is reported, and the dialog still opens, with whatever
			// the tree could show.
			m_pnlTables.moveDataToView();
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		// Packed only after the data is in, so the size fits the loaded tree.
		pack();
		setLocationRelativeTo(Workspace.getWorkspace());
	}

	/**
	 * Lets more than one column be chosen.
	 */
	public void allowMultipleSelection()
	{
		m_pnlTables.allowMultipleSelection();
	}

	/**
	 * @return the full name of the chosen column
	 */
	public String getSelectedTableColumnName()
	{
		return m_pnlTables.getSelectedTableColumnName();
	}

	/**
	 * @return the full names of the chosen columns
	 */
	public String[] getSelectedTableColumnNames()
	{
		return m_pnlTables.getSelectedTableColumnNames();
	}
}
