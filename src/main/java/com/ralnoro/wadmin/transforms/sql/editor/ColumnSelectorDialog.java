package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTree;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTreeModel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.tree.ITreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A dialog to choose columns of the tables of a query: the tables and their
 * columns as a tree. The chosen columns are named as SQL names them, by the
 * table's alias and the column's name, unless SQL syntax is turned off.
 */
public class ColumnSelectorDialog extends WAStandardDialog
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ColumnSelectorDialog.class);

	private TablesPaletteTree m_treeTables;
	private boolean m_bUseSQLSyntax = true;

	/**
	 * @param mdlTables the tables and columns to choose from
	 */
	public ColumnSelectorDialog(TablesPaletteTreeModel mdlTables)
	{
		super(Workspace.getWorkspace(), bundle.getString("ColumnSelectorDialog.Title.txt"), true); //$NON-NLS-1$

		m_treeTables = new TablesPaletteTree(mdlTables);
		// Lets several columns, from different tables, be chosen at once.
		m_treeTables.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		m_treeTables.setRootVisible(false);
		// With the root hidden and every node expanded, all columns are visible when the dialog
		// opens.
		m_treeTables.expandAllUnderNode((ITreeNode)mdlTables.getRoot());

		WAPanel pnlMain = new WAPanel();
		pnlMain.setHelpProduct("wdb"); //$NON-NLS-1$
		pnlMain.setHelpTopic("select_column_win"); //$NON-NLS-1$
		pnlMain.setLayout(new BorderLayout());
		JScrollPane scrTables = new JScrollPane(m_treeTables);
		scrTables.setPreferredSize(new Dimension(300, 350));
		pnlMain.add(scrTables, BorderLayout.CENTER);
		setMainPanel(pnlMain);
		pack();
		setLocationRelativeTo(Workspace.getWorkspace());
	}

	/**
	 * Whether the chosen columns are qualified by their table's alias.
	 */
	public void setUseSQLSyntax(boolean bUseSQLSyntax)
	{
		m_bUseSQLSyntax = bUseSQLSyntax;
	}

	/**
	 * @return the name of the first chosen column, or null when none is chosen
	 */
	public String getSelectedTableColumnName()
	{
		String[] aNames = getSelectedTableColumnNames();
		return aNames.length > 0 ? aNames[0] : null;
	}

	/**
	 * @return the names of the chosen columns, in the order of the tree
	 */
	public String[] getSelectedTableColumnNames()
	{
		List lNames = new ArrayList();
		TreePath[] aPaths = m_treeTables.getSelectionPaths();
		// getSelectionPaths gives null when nothing is chosen. Table nodes are skipped, so only
		// column nodes give names.
		for (int iPath = 0; aPaths != null && iPath < aPaths.length; iPath++)
		{
			Object node = aPaths[iPath].getLastPathComponent();
			if (!(node instanceof TablesPaletteTreeModel.cColumnNode))
				continue;
			TablesPaletteTreeModel.cColumnNode nodeColumn = (TablesPaletteTreeModel.cColumnNode)node;
			IColumn column = (IColumn)nodeColumn.getData();
			ITable table = nodeColumn.getTable();
			String sName = column.getName();
			// A column AMOUNT of table T1 gives "T1.AMOUNT"; with SQL syntax off, or with no
			// table, it gives "AMOUNT".
			if (m_bUseSQLSyntax && table != null)
				sName = table.getTableName(false) + "." + sName; //$NON-NLS-1$
			lNames.add(sName);
		}
		return (String[])lNames.toArray(new String[lNames.size()]);
	}
}
