package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.AbstractClause;
import com.ralnoro.wadmin.transforms.sql.model.GroupBy;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The visual tab of a GROUP BY clause in the query designer: the columns of
 * the query's tables above, the grouping columns below. Columns are added,
 * removed and moved in the clause as the buttons are pressed. OrderByPanel
 * adds the sort direction of each column.
 */
public class GroupByPanel extends WAPropertyTab
{
	private static WAdminResource bundle = WAdminResource.getBundle(GroupByPanel.class);

	protected AbstractClause m_clause;
	private QueryDesignerPanel m_queryDesigner;

	private TableViewTreeModel m_mdlTables;
	private WsTree m_treeTables;
	protected ColumnsTableModel m_mdlColumns;
	private JTable m_tblColumns;
	private JButton[] m_aButtons;

	/**
	 * @param groupBy the clause to edit
	 * @param queryDesigner the designer the tab is shown in
	 */
	public GroupByPanel(GroupBy groupBy, QueryDesignerPanel queryDesigner)
	{
		// The cast picks the protected constructor, which takes the help topic.
		this((AbstractClause)groupBy, queryDesigner, "group_by_columns_tab"); //$NON-NLS-1$
	}

	/**
	 * Subclasses pass their own clause type and help topic.
	 */
	protected GroupByPanel(AbstractClause clause, QueryDesignerPanel queryDesigner, String sHelpTopic)
	{
		m_clause = clause;
		m_queryDesigner = queryDesigner;
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic(sHelpTopic);
		// Must run before layoutWidgets, which reads m_aButtons and the built table and tree.
		initialize();
		layoutWidgets();
	}

	protected void initialize()
	{
		m_mdlTables = new TableViewTreeModel(m_clause);
		m_treeTables = new WsTree(m_mdlTables);
		m_treeTables.setRootVisible(false);
		m_mdlTables.addListenersToTree(m_treeTables);

		// Built through the factory so OrderByPanel can add its direction column. It runs during
		// the base constructor, before subclass fields are set.
		m_mdlColumns = createColumnsTableModel();
		m_tblColumns = new JTable(m_mdlColumns);
		// Remove and move work on one row at a time.
		m_tblColumns.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The move offsets are -1 for up and +1 for down.
		m_aButtons = new JButton[] {
			new JButton(new AddAction()),
			new JButton(new RemoveAction()),
			new JButton(new MoveAction("GroupByPanel.MoveUp.txt", -1)), //$NON-NLS-1$
			new JButton(new MoveAction("GroupByPanel.MoveDown.txt", 1)) //$NON-NLS-1$
		};
	}

	protected void layoutWidgets()
	{
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel pnlGrid = new JPanel(new GridLayout(1, m_aButtons.length, 5, 0));
		for (int iButton = 0; iButton < m_aButtons.length; iButton++)
			pnlGrid.add(m_aButtons[iButton]);
		pnlButtons.add(pnlGrid);

		JPanel pnlColumns = new JPanel(new BorderLayout());
		pnlColumns.add(pnlButtons, BorderLayout.NORTH);
		pnlColumns.add(new JScrollPane(m_tblColumns), BorderLayout.CENTER);

		JSplitPane splt = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_treeTables), pnlColumns);
		splt.setResizeWeight(0.5);
		setLayout(new BorderLayout());
		add(splt, BorderLayout.CENTER);
	}

	/**
	 * The table of the clause's columns; OrderByPanel adds the direction.
	 */
	protected ColumnsTableModel createColumnsTableModel()
	{
		return new ColumnsTableModel();
	}

	/**
	 * Subclasses override these four for their own clause. The base versions assume the clause is
	 * a GroupBy.
	 */
	protected List getColumns()
	{
		return ((GroupBy)m_clause).getColumns();
	}

	protected void addColumn(TableColumn column)
	{
		((GroupBy)m_clause).addColumn(column);
	}

	protected void removeColumn(TableColumn column)
	{
		((GroupBy)m_clause).removeColumn(column);
	}

	protected void moveColumn(int iOld, int iNew)
	{
		((GroupBy)m_clause).moveColumn(iOld, iNew);
	}

	/**
	 * Shows the tables of the query and the clause's columns.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		m_mdlTables.moveDataToModel();
		m_treeTables.expand();
		// The clause's columns may have changed, so the table is redrawn.
		m_mdlColumns.fireTableDataChanged();
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		for (int iButton = 0; iButton < m_aButtons.length; iButton++)
			m_aButtons[iButton].setEnabled(bEditable);
	}

	/**
	 * The designer's run actions follow this tab's active state.
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);
		m_queryDesigner.updateCodegenActions(bActive);
	}

	public void saveSettingsAndCleanUp()
	{
		// The tree model is released before the base class cleans up.
		m_mdlTables.dispose();
		super.saveSettingsAndCleanUp();
	}

	/**
	 * Adds the columns chosen in the tree to the clause.
	 */
	private class AddAction extends AbstractAction
	{
		public AddAction()
		{
			super(bundle.getString("GroupByPanel.Add.txt")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent ev)
		{
			WsTreeNode[] aNodes = m_treeTables.getSelectedNodes();
			// A null selection adds nothing. Table nodes are skipped; only column nodes are added.
			for (int iNode = 0; aNodes != null && iNode < aNodes.length; iNode++)
				if (aNodes[iNode] instanceof TableViewTreeModel.cColumnTreeNode)
					addColumn(((TableViewTreeModel.cColumnTreeNode)aNodes[iNode]).getTableColumn());
			// The table is refreshed and the data marked changed even when nothing was added.
			m_mdlColumns.fireTableDataChanged();
			setDataChanged(true);
		}
	}

	/**
	 * Removes the selected column from the clause.
	 */
	private class RemoveAction extends AbstractAction
	{
		public RemoveAction()
		{
			super(bundle.getString("GroupByPanel.Remove.txt")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent ev)
		{
			int iRow = m_tblColumns.getSelectedRow();
			// Nothing happens when no row is selected.
			if (iRow < 0)
				return;
			removeColumn((TableColumn)getColumns().get(iRow));
			m_mdlColumns.fireTableDataChanged();
			setDataChanged(true);
		}
	}

	/**
	 * Moves the selected column up or down.
	 */
	private class MoveAction extends AbstractAction
	{
		private int m_iOffset;

		public MoveAction(String sKey, int iOffset)
		{
			super(bundle.getString(sKey));
			m_iOffset = iOffset;
		}

		public void actionPerformed(ActionEvent ev)
		{
			int iRow = m_tblColumns.getSelectedRow();
			int iNew = iRow + m_iOffset;
			// Moves off either end are ignored. With 3 columns, row 2 moving down gives 3, and row
			// 0 moving up gives -1.
			if (iRow < 0 || iNew < 0 || iNew >= getColumns().size())
				return;
			moveColumn(iRow, iNew);
			m_mdlColumns.fireTableDataChanged();
			// The moved column stays selected, so repeated presses keep moving it.
			m_tblColumns.getSelectionModel().setSelectionInterval(iNew, iNew);
			setDataChanged(true);
		}
	}

	/**
	 * The columns of the clause: their names and the tables they belong to.
	 */
	protected class ColumnsTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			// Rows are read live from the clause, so the table reflects it after each fire.
			return getColumns().size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int iColumn)
		{
			return bundle.getString(iColumn == 0 ? "GroupByPanel.Column.Name.txt" : "GroupByPanel.Column.Table.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public Object getValueAt(int iRow, int iColumn)
		{
			TableColumn column = (TableColumn)getColumns().get(iRow);
			// Column 0 is the column's name. Any other column is the name of its table.
			return iColumn == 0 ? column.getName() : column.getParent().getDataTableName();
		}
	}
}
