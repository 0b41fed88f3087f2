package com.ralnoro.wadmin.transforms.lookup.visuals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class allows user to select combination of auto-generated and source table columns that will comprise the output table.
 */
public class ChooseColumnsPanel extends WAPanel
{
	//----------------------------------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------------------------------
	private static WAdminResource bundle = WAdminResource.getBundle(ChooseColumnsPanel.class);

	//----------------------------------------------------------------------------------------------------
	// Class Vars
	//----------------------------------------------------------------------------------------------------   
	private LookupTransformModel  	m_lookup;
	private IPhysicalTable 			m_table;
	private cTreeListSelector	    m_columnSelector;
	private JTree                   m_tree;
	private int                     m_iTableType;

	//----------------------------------------------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------------------------------------------
	/**
	 * Constructs new ChooseColumnsPanel
	 * @param lookup model
	 * @param table to initialize
	 * @param iTableType type of table
	 */
	public ChooseColumnsPanel(LookupTransformModel lookup, IPhysicalTable table, int iTableType)
	{
		super();
		m_lookup = lookup;
		m_table  = table;
		m_iTableType = iTableType;

		initialize();
	}

	/**
	 * Initializes panel.
	 */
	protected void initialize()
	{
		// Set help
		setHelpProduct( "wdb" );
		setHelpTopic( "select_column_win" );

		// create column selector.
		m_columnSelector = new cTreeListSelector();
		m_columnSelector.setCopyModeEnabled(true);
		m_columnSelector.setParentNodesMoveable(false);
		m_columnSelector.setSourceRootVisible(false);
		m_columnSelector.setTargetControlsVisible(true);
		m_columnSelector.setSourceCellRenderer(new cTreeCellRenderer());
		m_columnSelector.setTargetCellRenderer(new cListCellRenderer());

		// Set up source panel
		m_tree = (JTree)m_columnSelector.getSourceComponent();
		m_tree.setShowsRootHandles(false);
		// A toggle count of 0 disables expanding or collapsing a node by clicking it, so clicks
		// only select.
		m_tree.setToggleClickCount(0);
		m_tree.addTreeSelectionListener(new cTreeSelectionListener());
		// A tree shows no tooltips until it is registered, and the cell renderer sets a tooltip
		// for each node.
		ToolTipManager.sharedInstance().registerComponent(m_tree);

		// Get source label component.
		JLabel label = (JLabel)m_columnSelector.getSourceLabelComponent();
		label.setText(bundle.getString("ChooseColumnsPanel.SourceLabel.txt"));
		label.setDisplayedMnemonic(bundle.getString("ChooseColumnsPanel.SourceLabel.mnem").charAt(0));

		// Get target label component.
		label = (JLabel)m_columnSelector.getTargetLabelComponent();
		label.setText(bundle.getString("ChooseColumnsPanel.TargetLabel.txt"));
		label.setDisplayedMnemonic(bundle.getString("ChooseColumnsPanel.TargetLabel.mnem").charAt(0));

		// Set up panel
		setPreferredSize(new Dimension(450, 300));
		setLayout(new GridBagLayout());
		add(m_columnSelector, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
			 GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Marks the store as populated.
	 */
	public void populateStore()
	{
		// Data is setup to be stored directly in the transform. When the transform is committed,
		// data becomes persistent.
		setStorePopulated(true);
	}

	/**
	 * Retrieves column data and sets up selection model.
	 */
	public void moveDataToView()
	{
		DefaultTreeModel model = (DefaultTreeModel)m_columnSelector.getModel();
		IPhysicalTable table = m_lookup.getSourceTable();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
		cHeadingTreeNode sourceNode = null;

		// Set up generated columns header
		cHeadingTreeNode genNode = new cHeadingTreeNode(
			bundle.getString("ChooseColumnsPanel.GeneratedHeaderName.txt"),
			bundle.getString("ChooseColumnsPanel.GeneratedHeaderDesc.txt"),
			WAdminResource.getTypeIcon("Tree", true));

			// etls_source_row is always offered. The other three generated columns appear only
			// when m_iTableType is 1.
			genNode.add(new cTempColumnTreeNode(new TempColumn("etls_source_row")));

		if (m_iTableType == 1)
		{
			genNode.add(new cTempColumnTreeNode(new TempColumn("etls_lookup_table")));
			genNode.add(new cTempColumnTreeNode(new TempColumn("etls_exception_cond")));
			genNode.add(new cTempColumnTreeNode(new TempColumn("etls_exception_action")));
		}

		rootNode.add(genNode);

		// Set up source column header.
		if (table != null)
		{
			sourceNode = new cHeadingTreeNode(
				bundle.formatString("ChooseColumnsPanel.SourceHeaderName.fmt", table.getName()),
				bundle.getString("ChooseColumnsPanel.SourceHeaderDesc.txt"),
				WAdminResource.getTypeIcon("PhysicalTable", true));

			IColumn[] aSourceColumns = table.getColumns();

			for (int i = 0; i < aSourceColumns.length; i++)
			{
				// Add each column to the node.
				sourceNode.add(new cIColumnTreeNode(aSourceColumns[i]));
			}
			rootNode.add(sourceNode);
		}

		// Set new root node in model.
		model.setRoot(rootNode);

		// Expand each top level node.
		m_tree.expandPath(new TreePath(genNode.getPath()));

		if (sourceNode != null)
			m_tree.expandPath(new TreePath(sourceNode.getPath()));

		// Transfer source columns that are in the output table to the output table side of the selector.
		IColumn[] aColumns = m_table.getColumns();
		List lSourceObjects = m_columnSelector.getMatchingSourceItems(Arrays.asList(aColumns));
		m_columnSelector.transferToTargetModel(lSourceObjects.toArray());
	}

	/**
	 * Saves data.
	 */
	public void moveDataToStore()
	{
		DefaultListModel mdlTarget = (DefaultListModel)m_columnSelector.getTargetModel();
		// The list holds TreePaths, not columns. updateTableColumns resolves each path to its
		// node's column object.
		List lColumns = new ArrayList(mdlTarget.size());

		for (int i = 0; i < mdlTarget.getSize(); i++)
			lColumns.add(mdlTarget.getElementAt(i));

		// The table is rewritten so that its columns match the output list exactly, in the same
		// order.
		updateTableColumns(m_table, lColumns);
	} 
    
	/**
	 * Overrides setEditable
	 * @param bEditable boolean
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_columnSelector.setEnabled(bEditable);
	}

	/**
	 * Validates the data.
	 * @return boolean valid status
	 */
	public boolean validateData()
	{
		return true;
	}

	/**
	 * Updates destination table with columns in the list.  Assumes full list of columns required for table.
	 * @param table to update. 
	 * @param lColumns of columns that were assigned by user.
	 */
	private void updateTableColumns(IPhysicalTable table, List lColumns)
	{
		int nColumns = lColumns.size();
        
		// Add/move columns to match output list.
		for (int iIndex = 0; iIndex < nColumns; iIndex++)
		{
			// Check to see if there is a match in the table.
			Object  uiColumn = null;
			// Each list item must be a TreePath whose last node is a DisableableTreeNode. Any
			// other item fails the cast.
			TreePath path = (TreePath)lColumns.get(iIndex);
			DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();

			uiColumn = node.getColumnObject();
			// The table's columns are read fresh on every pass, because earlier passes insert and
			// move columns. This keeps positions 0 to iIndex-1 matching the list.
			int iMatchingIndex = findMatchingColumnInList(table.getColumns(), uiColumn);

			// If already matching, proceed to next index
			if (iMatchingIndex == iIndex)
				continue;
			// If not matching, check if contained elsewhere or new
			else if (iMatchingIndex == -1)
			{
				// If uiColumn is an IColumn, we need to create a new column to add to the table.
				if (uiColumn instanceof IColumn)
				{
					IColumn newColumn = m_lookup.getModel().getObjectFactory().createNewColumn(table.getID());
					((IColumn)uiColumn).copy(newColumn);
					// New columns are inserted at iIndex, so columns that have not yet been
					// matched shift down and are found again on later passes.
					table.addColumn(iIndex, newColumn);
				}
				// If uiColumn is a TempColumn, we need to create an IColumn, set the attributes from the TempColumn,
				// and add it to the destination table.
				else if (uiColumn instanceof TempColumn)
				{
					IColumn newColumn = m_lookup.getModel().getObjectFactory().createNewColumn(table.getID());
					((TempColumn)uiColumn).setColumnAttributes(newColumn);
					table.addColumn(iIndex, newColumn);
				}
			}
			else // Column is contained elsewhere, so just move it to from its current location to iIndex.
			{
				// A column found at another index is moved rather than copied. This keeps the
				// existing column object and its attributes.
				table.moveColumn(table.getColumns()[iMatchingIndex], iIndex);
			}
		}
        
		// Remove extra columns.
		while (nColumns < table.getColumnCount())
			table.removeColumn(table.getColumns()[nColumns]);
	}
    
	/**
	 * Finds match for uiColumn in old array of columns.
	 * @param aOldColumns old array of columns
	 * @param uiColumn to find match for
	 * @return index of match or -1 for no match.
	 */
	private int findMatchingColumnInList(IColumn[] aOldColumns, Object uiColumn)
	{
		for (int i = 0; i < aOldColumns.length; i++)
		{
			IColumn oldColumn = aOldColumns[i];
             
			if (uiColumn instanceof IColumn) // Check other attributes
			{
				IColumn newColumn = (IColumn)uiColumn;
                 
				// A source column matches an existing table column only when name, type and length
				// are all equal. If only the type or length differs, a new column is added and the
				// old one is later removed as extra.
				if (oldColumn.getName().equals(newColumn.getName()) 
					&& (oldColumn.getType() == newColumn.getType())
					&& (oldColumn.getLength() == newColumn.getLength()))
				{
					return i;
				}
			}
			else if (uiColumn instanceof TempColumn)
			{
				TempColumn tempColumn = (TempColumn)uiColumn;
                    
				// A generated column is matched through TempColumn.equals against the table's
				// IColumn.
				if (tempColumn.equals(oldColumn))
				{
					return i;
				}
			}
		}
        
		return -1;
	}

	//----------------------------------------------------------------------------------------------------
	// Private classes
	//----------------------------------------------------------------------------------------------------

	//----------------------------------------------------------------------------------------------------
	// DisableableTreeNode inner class
	private interface DisableableTreeNode
	{
		boolean isEnabled();
		void setEnabled(boolean bEnabled);
		Icon getIcon();
		String getToolTip();
		Object getColumnObject();
	}

	//----------------------------------------------------------------------------------------------------
	// cIColumnTreeNode
	/**
	 * DefaultMutableTreeNode implementation for IColumn objects.
	 */
	private class cIColumnTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{
		private IColumn	m_column;
		private boolean	m_bEnabled = true;

		public cIColumnTreeNode(IColumn column)
		{
			super(column.getName());
			m_column = column;
		}

		public Icon getIcon()
		{
			return ColumnUIUtilities.getTypeIcon(m_column);
		}

		public String getToolTip()
		{
			return bundle.formatString("ChooseColumnsPanel.GetColumnType.txt", m_column.getID());
		}

		public boolean isEnabled()
		{
			return m_bEnabled;
		}

		public void setEnabled(boolean bEnabled)
		{
			m_bEnabled = bEnabled;
		}

		public Object getColumnObject()
		{
			return m_column;
		}
	}

	//----------------------------------------------------------------------------------------------------
	// cTempColumnTreeNode
	/**
	 * DefaultMutableTreeNode implementation to display TempColumn objects.
	 */
	private class cTempColumnTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{
		private boolean m_bEnabled = true;
        
        
		/**
		 * Creates new cTempColumnTreeNode
		 * @param oObject TempColumn to create tree node from.
		 */
		public cTempColumnTreeNode(Object oObject)
		{
			super(oObject);
		}
        
		/**
		 * Retrieves display name.
		 * @return displayable name
		 */
		public String getName()
		{
			return ((TempColumn)userObject).getDisplayName();
		}
        
		/**
		 * Retrieves icon for node.
		 * @return icon for node type.
		 */
		public Icon getIcon()
		{
			return ((TempColumn)userObject).getIcon();
		}
        
		/** Returns tool tip value.
		 * @return tool tip
		 */
		public String getToolTip()
		{
			return ((TempColumn)userObject).getToolTip();
		}

		/**
		 * Returns whether or not node is enabled.
		 * @return enabled state
		 */
		public boolean isEnabled()
		{
			return m_bEnabled;
		}
        
		/**
		 * Sets enabled status.
		 * @param bEnabled state
		 */
		public void setEnabled(boolean bEnabled)
		{
			m_bEnabled = bEnabled;
		}
        
		/**
		 * Returns node object as Object.
		 * @return TempColumn associated with node.
		 */
		public Object getColumnObject()
		{
			return userObject;
		}
	}
    
	//----------------------------------------------------------------------------------------------------
	// cHeadingTreeNode
	/**
	 * Provides heading information for tree of columns for lookup table.
	 */
	private class cHeadingTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{
		private String m_sToolTip;
		private Icon   m_icon;
		private boolean m_bEnabled = true;
        
		/**
		 * Creates new cHeadingTreeNode
		 * @param sName for heading
		 * @param sToolTip describing the heading
		 * @param icon for heading
		 */
		public cHeadingTreeNode(String sName, String sToolTip, Icon icon)
		{
			super(sName);
			m_sToolTip = sToolTip;
			m_icon = icon;
		}
        
		/**
		 * Retrieves icon to display.
		 * @return icon for node
		 */
		public Icon getIcon()
		{
			return m_icon;
		}
        
		/**
		 * Returns tool tip that describes heading.
		 * @return tool tip
		 */
		public String getToolTip()
		{
			return m_sToolTip;
		}
        
		/**
		 * Returns whether or node is enabled.
		 * @return enabled status
		 */
		public boolean isEnabled()
		{
			return m_bEnabled;
		}
        
		/**
		 * Sets enabled state.
		 * @param bEnabled status
		 */
		public void setEnabled(boolean bEnabled)
		{
			m_bEnabled = bEnabled;
		}
        
		/**
		 * Returns the heading name. No column object is associated with a heading node.
		 * @return heading name
		 */
		public Object getColumnObject()
		{
			// Returns the heading's display string. getSourceColumnMap would fail its TempColumn
			// cast if a heading were ever among the moveable items.
			return userObject;
		}
	}
    
	//----------------------------------------------------------------------------------------------------
	// cTreeListSelector
	/**
	 * ListSelector that handles mapping of a tree onto a list.
	 */
	private class cTreeListSelector extends TreeListSelector
	{    
		// class vars
		private HashMap m_hmSources;
        
		protected synchronized void transferItems(DualSelectorInterface fromAdapter,
			DualSelectorInterface toAdapter, List lItems)
		{
			if (lItems == null)
				lItems = fromAdapter.getSelectedItems();
            
			// The index is read before any change is made. After the move, it is the anchor for
			// choosing the next selection in the list the items came from.
			int iIndex = fromAdapter.getLastSelectedIndex();
            
			if (lItems.size() > 0)
			{
				synchronized(fromAdapter)
				{
					synchronized(toAdapter)
					{
						// Check if source is the tree
						if (fromAdapter == sourceAdapter)
						{
							// Need to check that all items being transferred aren't already in the table
							// Walk through all of the items in the target
							List lTargetItems = toAdapter.getAllMoveableItems();
							Iterator iter = lItems.iterator();
							while (iter.hasNext())
							{
								Object item = iter.next();
								for (int i = 0; i < lTargetItems.size(); i++)
								{
									// Items already in the output list are dropped from lItems
									// before they are added. The later disabling loop then touches
									// only nodes that really moved. With an empty list, addItems
									// is still called but nothing is disabled.
									if (item.equals(lTargetItems.get(i)))
									{
										// If this item is already in the table, then we have to
										// remove this from the list.
										iter.remove();
										break;
									}
								}
							}
                            
							toAdapter.addItems(lItems);
                            
							// Set the enabled status of the tree nodes
							for (int i = 0; i < lItems.size(); i++)
							{
								TreePath path = (TreePath)lItems.get(i);
								DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
								node.setEnabled(false);
							}
						}
						else // Source is a list, so we need to remove the item from the target list
						{
							fromAdapter.removeItems(lItems);
                            
							// Set the enabled status of the tree nodes
							List lSourceItems = toAdapter.getAllMoveableItems();
                            
							for (int i = 0; i < lItems.size(); i++)
							{
								// Find the object that matches this in the source items.
								for (int j = 0; j < lSourceItems.size(); j++)
								{
									// Moving items back to the tree matches them by equals against
									// every moveable source path. Each match re-enables its node.
									// An output item with no matching path in the tree stays
									// disabled nowhere and is simply removed.
									if (lItems.get(i).equals(lSourceItems.get(j)))
									{
										// This column was found, set it enabled.
										TreePath path = (TreePath)lSourceItems.get(j);
										DisableableTreeNode sourceNode = (DisableableTreeNode)path.getLastPathComponent();
										sourceNode.setEnabled(true);
									}
								}
							}
						}
                        
						// Set status for headings
						setHeadingsStatus();
                        
						// Set the selected item in the lists
						selectNextEnabledItem(fromAdapter, iIndex);
                        
						ensureButtonsEnabled();
						firePropertyChange("sourceItems", null, null);
						firePropertyChange("targetItems", null, null);
						// The cached selection is cleared, so the next move rereads the adapter's
						// current selection instead of paths that were just transferred.
						selectedItems = null;
						m_tree.repaint();
					}
				}
			}
		}
        
		protected synchronized void transferAllItems(DualSelectorInterface fromAdapter,
			DualSelectorInterface toAdapter)
		{
			synchronized(fromAdapter)
			{
				synchronized(toAdapter)
				{
					// Get the list of moveable items, which will be flat
					List lAllItems = fromAdapter.getAllMoveableItems();
                    
					// Delegates to transferItems, so "move all" keeps the same rules: duplicates
					// are skipped and tree nodes are enabled or disabled. The list passed here is
					// never null, so the selected-items fallback is not used.
					transferItems(fromAdapter, toAdapter, lAllItems);
				}
			}
		}
        
		/**
		 * Returns true if one or more selected items can be transfered.  For moving items from the source
		 * list to the target list, this method returns true if one or more of the items are enabled.
		 */
		public boolean canTransferSelectedSourceItems()
		{
			// Beyond the base check, at least one selected tree node must be enabled. For example,
			// if only columns already in the output are selected, the move button stays off.
			if (super.canTransferSelectedSourceItems())
			{
				// If the generic method returns true, we need to further check that one of the items
				// can be moved.
				List lItems = sourceAdapter.getSelectedItems();
                
				for (int iItem = 0; iItem < lItems.size(); iItem++)
				{
					TreePath path = (TreePath)lItems.get(iItem);
					DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
                    
					if (node.isEnabled())
						return true;
				}
			}
			return false;
		}
        
		/**
		 * Sets the status of the headings based on whether there is one or more
		 * enabled items under the heading.
		 */
		private void setHeadingsStatus()
		{
			// Entire list of items.  Just need to walk source adapter for this.
			List lItems = sourceAdapter.getAllItems();
            
			// The loop starts at 1, so the first item in the source adapter's list is never
			// examined as a heading.
			for (int i = 1; i < lItems.size(); i++)
			{
				TreePath path = (TreePath)lItems.get(i);
				DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
                
				// Are we looking at a heading node?
				if (node instanceof cHeadingTreeNode)
				{
					// Check if any of the children are enabled.
					cHeadingTreeNode headingNode = (cHeadingTreeNode)node;
					boolean bChildEnabled = false;
                   
					for (int iChild = 0; iChild < headingNode.getChildCount(); iChild++)
					{
						DisableableTreeNode childNode = (DisableableTreeNode)headingNode.getChildAt(iChild);
                       
						if (childNode.isEnabled())
						{
							// If this node is enabled, then the heading is enabled, and we can break.
							bChildEnabled = true;
							break;
						}
					}
					// The heading is disabled when none of its children are enabled.
					headingNode.setEnabled(bChildEnabled);
				}
			}
		}
        
		/**
		 * In the source tree, selects the nearest enabled item after the given index, or
		 * before it if none is found; in the target list, selects the item at the given index.
		 */
		private void selectNextEnabledItem(DualSelectorInterface adapter,
			int iStartIndex)
		{
			if (iStartIndex == -1)
				return;
            
			List lItems = adapter.getAllItems();
            
			// If this is the source list, look at the items below, and if one is found, exit.
			if (adapter == sourceAdapter)
			{
				// Look at the items below
				iStartIndex++;
				for (int i = iStartIndex; i < lItems.size(); i++)
				{
					TreePath path = (TreePath)lItems.get(i);
					DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
                    
					if (node.isEnabled())
					{
						adapter.setSelectedIndex(i - 1);
						return;
					}
				}
                
				// Look at the items above
				for (int i = iStartIndex - 1; i > 0 && i < lItems.size(); i--)
				{
					TreePath path = (TreePath)lItems.get(i);
					DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();

					if (node.isEnabled())
					{
						adapter.setSelectedIndex(i - 1);
						return;
					}
				}
                
				// Return unselected
				adapter.setSelectedIndex(-1);
			}
			else // This is the target list, so we will just select the next item
			{
				// In the output list, the same index stays selected, clamped to the last row. If
				// the list is now empty, this gives -1 and nothing is selected.
				adapter.setSelectedIndex(Math.min(iStartIndex, lItems.size() - 1));
			}
		}
        
		/**
		 * Retrieves HashMap containing items in source tree, mapping the column names to the 
		 * TreePath for quick search and retrieval of matching items.
		 * @return mapping of source column names to their TreePaths.
		 */
		public HashMap getSourceColumnMap()
		{
			// The map is built once and cached. Tree nodes rebuilt later by moveDataToView are not
			// reflected in it.
			if (m_hmSources != null)
				return m_hmSources;
            
				// Walk the source list and add all of the items to the Map
				List lSourceItems = sourceAdapter.getAllMoveableItems();
				m_hmSources = new HashMap(lSourceItems.size());
                
				for (int i = 0; i < lSourceItems.size(); i++)
				{
					TreePath path = (TreePath)lSourceItems.get(i);
					DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();			 		
					Object oColumn = node.getColumnObject();
					String sColumnName;
                  
					if (oColumn instanceof IColumn)
						sColumnName = ((IColumn)oColumn).getName();
					else
						sColumnName = ((TempColumn)oColumn).getName();
                     
					// The key is the column name, so a generated column and a source column with
					// the same name collide, and the path added later wins.
					m_hmSources.put(sColumnName, path);
				}
           
				return m_hmSources;
		}
        
		/**
		 * Returns list of TreePaths in the source tree whose column names match the given columns.
		 * @param lItems of IColumns to find matching TreePaths for.
		 * @return List of TreePaths that matched items in source tree.
		 */
		public List getMatchingSourceItems(List lItems)
		{
			List lTreePaths = new ArrayList();
			HashMap hmSources = getSourceColumnMap();
            
			for (int i = 0; i < lItems.size(); i++)
			{
				IColumn column = (IColumn)lItems.get(i);

				// See if this column is in the source list.
				if (hmSources.containsKey(column.getName()))
					lTreePaths.add(hmSources.get(column.getName()));
			}
           
			return lTreePaths;
		}
	}
    
	//----------------------------------------------------------------------------------------------------
	// cTreeCellRenderer
	private class cTreeCellRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object node,
			boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow, boolean bFocused)
		{
			super.getTreeCellRendererComponent(tree, node, bSelected, bExpanded, bLeaf, iRow,
				bFocused);

			if (node instanceof DisableableTreeNode)
			{
				setIcon(((DisableableTreeNode)node).getIcon());
				setToolTipText(((DisableableTreeNode)node).getToolTip());
                
				// Headings always draw enabled. Their enabled flag is used only by
				// setHeadingsStatus.
				if (!(node instanceof cHeadingTreeNode))
					setEnabled(((DisableableTreeNode)node).isEnabled());
			}

			return this;
		}
	}

	//----------------------------------------------------------------------------------------------------
	// cListCellRenderer
	private class cListCellRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// The output list holds TreePaths, so the text and icon come from the path's last node
			// instead of the path's own toString.
			TreeNode node = (TreeNode)((TreePath)value).getLastPathComponent();
			setText(node.toString());

			if (node instanceof DisableableTreeNode)
			{
				setIcon(((DisableableTreeNode)node).getIcon());
				setToolTipText(((DisableableTreeNode)node).getToolTip());
			}

			return this;
		}
	}

	//----------------------------------------------------------------------------------------------------
	// cTreeSelectionListener
	private class cTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			m_tree.scrollPathToVisible(m_tree.getSelectionPath());
		}
	}
}
