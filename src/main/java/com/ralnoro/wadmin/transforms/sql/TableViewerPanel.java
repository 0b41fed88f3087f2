package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class TableViewerPanel extends WAPanel
{
	protected WsTree				m_treeTables;
	protected JScrollPane			m_scrTablesTree;
	protected TableViewTreeModel	m_mdlTableView;
	protected JCheckBox 			m_ckbSortColumns;

	private static WAdminResource bundle = WAdminResource.getBundle(TableViewerPanel.class);	
	
	/**
	 * Constructor. Create a new TableViewerPanel using the specified
	 * model.
	 */
	public TableViewerPanel(TableViewTreeModel mdlTableView)
	{
		super();

		m_mdlTableView = mdlTableView;
		// The tree must exist before layoutWidgets adds its scroll pane.
		initialize();
		layoutWidgets();

		setHelpProduct("wdb");
		setHelpTopic("select_column_win");

	}

	protected void initialize()
	{
		// Create the tree
		m_treeTables = createTablesTree();
		m_scrTablesTree = new JScrollPane(m_treeTables);

		//the model fills in a node's children when the node is expanded
		m_mdlTableView.addListenersToTree(m_treeTables);

		// single selection by default
		m_treeTables.getSelectionModel().setSelectionMode(
			javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);

		//add the check box for sorting columns
		m_ckbSortColumns = WsUIUtilities.createCheckBox(bundle, "TableViewerPanel.Checkbox.SortColumns");
		// Changing the check box rebuilds the columns of expanded tables in the new order.
		m_ckbSortColumns.addActionListener(new cSortColumnsListener());
	}

	public void allowMultipleSelection()
	{
		m_treeTables.getSelectionModel().setSelectionMode(
			javax.swing.tree.TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	protected void layoutWidgets()
	{
		// Add the components to the content pane.
		setLayout(new BorderLayout());
		add(m_scrTablesTree, BorderLayout.CENTER);
		add(m_ckbSortColumns, BorderLayout.SOUTH);
	}

	// Set the preferred default action for the tree component
	public void setDefaultAction(Action actDefault)
	{
		m_treeTables.setUserDefaultAction((AbstractAction)actDefault);
	}

	/*********************************************************************************
	 * createTablesTree - create a tree to hold the table and column information.  called
	 * by the main table viewer constructor
	 * @return the tables tree
	 *********************************************************************************/
	protected WsTree createTablesTree()
	{
		WsTree treeTables = new WsTree(m_mdlTableView);
		treeTables.setScrollsOnExpand(true);
		treeTables.setPopupMenuEnabled(false);
		treeTables.setEditable(false);
		// The root is hidden, so the table nodes appear as the top level.
		treeTables.setRootVisible(false);
		treeTables.setDraggingEnabled(true);

		return treeTables;
	}
	
	/*********************************************************************************
	 * moveDataToView - tell the model to rebuild its tree structure, then expand the tree.
	 * @throws MdException
	 * @throws RemoteException
	 *********************************************************************************/
	public void moveDataToView() throws MdException, RemoteException
	{
		// The model is rebuilt before the tree expands, so expansion works on the new nodes.
		m_mdlTableView.moveDataToModel();
		m_treeTables.expand();
	}

	/*********************************************************************************
	 * expand - expand the tables tree.
	 *********************************************************************************/
	public void expand()
	{
		m_treeTables.expand();
	}

	/*********************************************************************************
	 * getSelectedColumn - return the column metadata object from the selected node.
	 *********************************************************************************/
	public Column getSelectedColumn()
	{
		// The selected node must exist and hold a Column; with no selection or a non-column node
		// this fails.
		return (Column)m_treeTables.getSelectedNode().getMetadata();
	}

	/****************************************************************************
	 * Return the column objects represented by the nodes that are selected
	 * in the tree.
	 * @return  Column[] An array of column objects
	 *****************************************************************************/
	public Column[] getSelectedColumns()
	{
		WsTreeNode[] aNodes = m_treeTables.getSelectedNodes();

		// The array has one entry per selected node; a selected node that is not a column makes
		// the cast fail.
		Column[] columns = new Column[aNodes.length];

		for (int i = 0; i < aNodes.length; i++)
		{
			Column oColumn = (Column)aNodes[i].getMetadata();
			columns[i] = oColumn;
		}

		return columns;
	}

	/*********************************************************************************
	 * getSelectedTableColumnName - get the full column name of the selected node.
	 * @return	the full column name.
	 *********************************************************************************/
	public String getSelectedTableColumnName()
	{
		return getNodeColumnName(m_treeTables.getSelectedNode());
	}
	
	/*********************************************************************************
	* getSelectedNode
	* @return	the node selected in the tree.
	*********************************************************************************/
	public WsTreeNode getSelectedNode()
	{
		return m_treeTables.getSelectedNode();
	}
	
	/*********************************************************************************
	 * setSelectedNode - set the node that is selected in the table viewer
	 *********************************************************************************/
	public void setSelectedNode(WsTreeNode nodeSelected)
	{
		m_treeTables.setSelectedNode(nodeSelected);
	}

	/*********************************************************************************
	 * getSelectedTableColumnNames - Return the full column names (e.g. query.table.column)
	 * of the nodes that are selected in the tree
	 * @return  String[] Array of full column names
	 *********************************************************************************/
	public String[] getSelectedTableColumnNames()
	{
		WsTreeNode[] aNodes = m_treeTables.getSelectedNodes();

		String[] s_tableAndColumnNames = new String[aNodes.length];

		for( int i=0; i < aNodes.length; i++)
		{
			s_tableAndColumnNames[i] = getNodeColumnName(aNodes[i]);
		}
		return s_tableAndColumnNames;
	}

	/*********************************************************************************
	 * getNodeColumnName - Get full column name (e.g. query.table.column) of a tree node
	 *********************************************************************************/
	private String getNodeColumnName( WsTreeNode node)
	{
		//the node is expected to be a column node
		return ((TableViewTreeModel.cColumnTreeNode)node).getTableColumn().getFullColumnName();
	}
	
	/*********************************************************************************
	 * overriding base WAPanel to validate selection in the tree
	 * @return true if at least one node is selected and all selected nodes are columns
	 *********************************************************************************/
	public boolean validateData()
	{
		//at least one node must be selected and every selected node must be a column
		String sErrorMessage = null;
		WsTreeNode[] aNodes = m_treeTables.getSelectedNodes();
		// An empty selection and a non-column node give different messages; the first non-column
		// node found stops the check.
		if (aNodes.length == 0)
			sErrorMessage = bundle.getString("TableViewerPanel.NoColumnSelected.txt");
		else
		{
			for (int i = 0; i < aNodes.length; i++)
			{
				if (!(aNodes[i] instanceof TableViewTreeModel.cColumnTreeNode))
				{
					sErrorMessage = bundle.getString("TableViewerPanel.OnlyColumns.txt");
					break;
				}
			}
		}
		if (sErrorMessage != null)
		{
			JOptionPane.showMessageDialog(this,
				sErrorMessage, bundle.getString("TableViewerPanel.Title.ErrorMessage.txt"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/*********************************************************************************
	 * Does not show error message unlike validateData
	 * Same checks as validateData
	 * @return true if at least one node is selected and all selected nodes are columns
	 *********************************************************************************/
	public boolean isValidNode()
	{
		// This makes the same checks as validateData but shows no dialog, so it can be called
		// repeatedly, for example to enable an action.
		WsTreeNode[] aNodes = m_treeTables.getSelectedNodes();
		if (aNodes.length == 0)
			return false;
		else
		{
			for (int i = 0; i < aNodes.length; i++)
			{
				if (!(aNodes[i] instanceof TableViewTreeModel.cColumnTreeNode))
					return false;
			}
		}
		return true;
	}
	
	/*********************************************************************************
	 * cSortColumnsListener - sort columns if the check box is enabled
	 *********************************************************************************/
	protected class cSortColumnsListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			m_mdlTableView.setSortColumns(m_ckbSortColumns.isSelected());
		}
	}
}
