package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.JTreeDualSelectorAdapter;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.visuals.QuickPropagateSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsDefaultTreeCellRenderer;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Component;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SQLQuickPropagateSelectorPanel extends QuickPropagateSelectorPanel 
{
	
	protected SelectResults m_select;
	private static final WAdminResource bundle = WAdminResource.getBundle(SQLQuickPropagateSelectorPanel.class);
	
	public SQLQuickPropagateSelectorPanel(SelectResults select)
	{
		// Set before _initialize so the base panel is built with one target and several sources.
		m_bMultipleTargets = false;
		m_bMultipleSources = true;
		m_select = select;
		_initialize();
	}
	

	/**
	 * This is the method that subclasses can override to customize their tree model
	 * return DefaultTreeModel
	 */
	protected DefaultTreeModel createTreeModel()
	{
		return new TableViewTreeModel(m_select, true, true);
	}
	
	protected DefaultTreeCellRenderer createTreeCellRenderer()
	{
		return new WsDefaultTreeCellRenderer();
	}
	
	/**
	 * Subclasses can override to add listeners to JTree
	 */
	protected void addTreeListeners(JTree tree)
	{
		((TableViewTreeModel)m_oAvailableTreeModel).addListenersToTree(tree);
	}

	protected TreeListSelector createTreeSelector() 
	{
		return new cSQLTreeListSelector();
	}

	protected ListCellRenderer createTargetListCellRenderer()
	{
		return new SQLTargetListCellRenderer();
	}

	/**
	 * Create a root node and add all data to the JTree
	 */
	public void moveDataToView() 
	{
		((TableViewTreeModel)m_oAvailableTreeModel).moveDataToModel();
		
		// Root is relabelled after the model is filled, then reloaded so the tree shows the new
		// name and icon.
		WsTreeNode oRootTreeNode = (WsTreeNode) m_oAvailableTreeModel.getRoot();
		oRootTreeNode.setAllowsChildren(true);
		oRootTreeNode.setUserObject("RootNode");
		oRootTreeNode.setName(bundle.getString("SQLQuickPropagateSelectorPanel.Tables.txt"));
		oRootTreeNode.setIcon(bundle.getImageIcon("Common.Environment.image"));
		
		((TableViewTreeModel)m_oAvailableTreeModel).reload();
		
		JTree sourcetree = (JTree)m_columnsSelector.getSourceComponent();
		// Must expand first; selectImportNodes walks visible rows.
		expandAvailableNodes(sourcetree, m_oAvailableTreeModel);
		selectImportNodes(sourcetree, m_oAvailableTreeModel);
		
	}
	
	/* 
	 * Populate list model with selected data columns
	 */
	public void moveDataToStore()
	{
		// Each list entry is a TreePath whose last node holds a TableColumn; any other element
		// would fail the casts.
		for (int i = 0; i < m_oSelectedListModel.getSize(); i++)
		{
			TreePath path = (TreePath) m_oSelectedListModel.elementAt(i);
			TableColumn existingColumn = (TableColumn) ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
			m_columns.add(existingColumn);
		}
	}
	
	/**
	 * Only show un-mapped data import columns in source list.
	 * @param sourceTree		the source tree
	 * @param treeModel			the current tree model
	 */
	private void selectImportNodes(JTree sourceTree, DefaultTreeModel treeModel)
	{
		Object availableRootNode = treeModel.getRoot();
		int numChildren = treeModel.getChildCount(availableRootNode);
		List SelectedColumns = new ArrayList();
		
		int nextRow = 0;
		
		TreePath Path = sourceTree.getPathForRow(0);
		
		// copy names of all target columns
		List targetNames = new ArrayList();
		List targetColumns = this.m_select.getTargetTable().getTableColumns();
		int size = targetColumns.size();
		for (int i = 0; i < size; i++)
		{
			TableColumn tableColumn = (TableColumn)targetColumns.get(i);
			targetNames.add(tableColumn.getName());
		}

		// The loop runs one step past numChildren and walks visible rows, so the tree must already
		// be expanded and the extra rows must exist, or getPathForRow returns null.
		for (int i = 0; i <= numChildren; ++i)
		{
			DefaultMutableTreeNode TreeNode = (DefaultMutableTreeNode) Path.getLastPathComponent();
			Object node = TreeNode.getUserObject();
			if (node != null)
			{
				if (TreeNode.getUserObject() instanceof TableInterface) 
				{
					int numNodes = treeModel.getChildCount(TreeNode);
					
					for (int iNode = 0; iNode < numNodes; ++iNode)
					{
						// Advances one visible row at a time; this only lands on each column
						// because the table node was expanded by expandAvailableNodes just before.
						nextRow = sourceTree.getRowForPath(Path);
						Path = sourceTree.getPathForRow(nextRow + 1);
			
						DefaultMutableTreeNode ColumnTreeNode = (DefaultMutableTreeNode) Path.getLastPathComponent();
						TableColumn tCol = (TableColumn)ColumnTreeNode.getUserObject();
						// Columns can only be pulled through once.  This line creates 
						// the logic to allow ONLY source nodes, that are not in the 
						// target table to be shown in the source list as selected
						// so that they can be propagated in one click!
						if (!targetNames.contains(tCol.getName()))
						{
							SelectedColumns.add(Path);
						}
					}
				}
				
				// After a table's columns, this step moves from the last column to the next table
				// row; for the root row it moves to the first table.
				nextRow = sourceTree.getRowForPath(Path);
				Path = sourceTree.getPathForRow(nextRow + 1);
			}
		}
		
		// add treePaths to all selection
		TreePath[] TreePathArray = (TreePath[]) SelectedColumns.toArray(new TreePath[0]);

		// select nodes in source tree
		sourceTree.setSelectionPaths(TreePathArray);
		
		// transfer nodes to list
		m_columnsSelector.transferSourceItems();
		
	}	// end of selectImportNodes method
	
	
	/**
	 * Replaces the default transfer so only columns move and target column names stay unique.
	 */
	protected class cSQLTreeListSelector extends TreeListSelector
	{
		/**
		 * Transfers the selected items from one adapter to the other.  Thread
		 * synchronization is achieved by first synchronizing on the from adapter
		 * and then on the to adapter.
		 * <p>
		 * Nothing is transferred if there is no selection or if the target would
		 * exceed its maximum count.  Selected items are removed from the from
		 * adapter unless copy mode is enabled and the transfer starts at the
		 * source.  When duplicates are not allowed, non-column items, columns
		 * whose names repeat within the selection, items already in the target
		 * and columns whose names already exist in the target list are dropped;
		 * the latter are reported to the user.
		 * 
		 * @param fromAdapter  the source component.
		 * @param toAdapter    the target component.
		 */
		public synchronized void transferItems(DualSelectorInterface fromAdapter, 
				DualSelectorInterface toAdapter) 
		{
			// Dont allow dups from source so lineage cannot be messed up
			Vector dupNames = new Vector();
			
			
			// only transfers from the source are limited by the target maximum
			int maxCnt = -1;
			// maxCnt stays -1 for transfers back from the target, which means no limit.
			if (fromAdapter == super.sourceAdapter)
				maxCnt = super.getTargetMaximumCount();
			int selectedCount = fromAdapter.getSelectedCount();
			int index = fromAdapter.getLastSelectedIndex();

			// retrieve the currently selected items
			List lSelectedItems;
			if (selectedCount > 0) lSelectedItems = fromAdapter.getSelectedItems();
			else lSelectedItems = null;
			
			// exit if nothing is selected
			if (lSelectedItems != null)
			{
				synchronized (fromAdapter) 
				{
					synchronized (toAdapter) 
					{
						// space required for the desired selections
						int count = lSelectedItems.size() + toAdapter.getCount();
						
						// If target has limit, and adding the item would make the target 
						// contain more items than its maximum count, then do not perform 
						// any transfers.
						if (maxCnt == -1 || count <= maxCnt) 
						{
							// remove selected items unless copying from the source
							if (!super.copyModeEnabled || 
									(super.copyModeEnabled && 
											(fromAdapter == super.targetAdapter))) 
							{
								// statement removes currently selected where required 
								fromAdapter.removeItems(lSelectedItems);
							}
							
							// restrict duplicates
							if (!super.copyModeDuplicatesAllowed)
							{
								//for each selected item in selected items container
								for (int j = 0; j < lSelectedItems.size(); j++)
								{
								
									// check to make sure the source column is not a duplicate
									DefaultMutableTreeNode selected_treeNode = 
										(DefaultMutableTreeNode)(((TreePath)lSelectedItems.get(j)).getLastPathComponent());
									
									if (selected_treeNode.getUserObject() instanceof TableColumn)
									{
										TableColumn selected_column = (TableColumn)selected_treeNode.getUserObject();
										String selected_SASColumnName = selected_column.getName();
										
										// Check to see if another column has same NEW target column name
										if (_DupFoundInSelectedItems(lSelectedItems, selected_SASColumnName, j))
										{
											// Post-decrement keeps j on the element that shifted
											// into the removed slot.
											lSelectedItems.remove(j--);
										}
									}
									else
									{
										// only columns can be transferred
										lSelectedItems.remove(j--);
									}
								}
								
								// restrict exact match duplicates
								List toItems = toAdapter.getAllItems();
								int toItemsSize = toItems.size();
								int size = lSelectedItems.size();
								// Walks backwards so removing entry j does not shift the entries
								// still to be checked.
								for (int j = size - 1; j >= 0; j--)
								{
									// check to make sure the source column is not a duplicate
									DefaultMutableTreeNode selected_treeNode = 
										(DefaultMutableTreeNode)(((TreePath)lSelectedItems.get(j)).getLastPathComponent());
									// Every remaining item is a TableColumn here because the first
									// pass removed all other nodes.
									TableColumn selected_column = (TableColumn)selected_treeNode.getUserObject();
									String selected_SASColumnName = selected_column.getName();
									
									for (int i = 0; i <= toItemsSize - 1; i++)
									{
										if (lSelectedItems.get(j).equals(toItems.get(i)))
										{
											// remove exact dup
											lSelectedItems.remove(j);
											break;
										} 
										else
										{
											// Source to list
											if (toAdapter.getComponent() instanceof JList)
											{
												// then we have case of a source to list which
												// conflict with duplicate column names
												// which could be the same name, but actually 
												// represent different source columns
												// Check to see if target name is already in Target list in main panel
												DefaultMutableTreeNode toItems_treeNode = 
													(DefaultMutableTreeNode)(((TreePath)toItems.get(i)).getLastPathComponent());
												
												if (toItems_treeNode.getUserObject() instanceof TableColumn)
												{
													TableColumn toItems_column = (TableColumn)toItems_treeNode.getUserObject();
													String toItems_SASColumnName = toItems_column.getName();
													if (selected_SASColumnName.equalsIgnoreCase(toItems_SASColumnName))
													{
														dupNames.addElement(selected_SASColumnName);
														lSelectedItems.remove(j);
														break;
													}
												}
											}
										}
									}
								}
							}		
							if (dupNames.size() > 0)
							{
								// report the duplicates that were not transferred
								if (fromAdapter instanceof JTreeDualSelectorAdapter)
								{
									// Display the information String (Duplicate Columns not allowed and removed)
									String sTitle = bundle.getString("SQLQuickPropagateSelectorPanel.DuplicateColumns.Removed.Header.txt");
									MessageUtil.displayListMessage(sTitle, dupNames);
								}
								// Clear the duplicate names from the vector.
								dupNames.clear();
							}
							
							// add the remaining items to the target
							if (lSelectedItems.size() > 0 && 
									((super.copyModeEnabled && fromAdapter == super.sourceAdapter) ||
									(!super.copyModeEnabled)))
							{
								// statement transfers items to target container
								toAdapter.addItems(lSelectedItems);
							}
							
							// reset selection
							if (!super.copyModeEnabled)
								index = index - selectedCount + 1;
							
							int currentCount = fromAdapter.getCount();
							// Clamps into range; an emptied list gives -1.
							if (index >= currentCount) index = currentCount - 1;
							
							fromAdapter.setSelectedIndex(index);
						}
					}
				}
			}
		}

		/*
		 * Use to determine if there are duplicates inside this list. 
		 * Returns true if duplicate is found.
		 */
		private boolean _DupFoundInSelectedItems(List lSelectedItems, String newName, int row)
		{
			// Blank or whitespace names never count as duplicates, so several unnamed columns can
			// move together.
			if (newName.trim().length() == 0)
				return false;
			else
			{
				// Loop through this list and make sure no two source names are alike!
				for (int i=row; i < lSelectedItems.size(); i++)
				{
				
					DefaultMutableTreeNode curr_treeNode = 
						(DefaultMutableTreeNode)(((TreePath)lSelectedItems.get(i)).getLastPathComponent());
					
					if (curr_treeNode.getUserObject() instanceof TableColumn)
					{
						TableColumn curr_column = (TableColumn)curr_treeNode.getUserObject();
						String curr_SASColumnName = curr_column.getName();
						// i != row skips the item compared with itself.
						if ((curr_SASColumnName.compareToIgnoreCase(newName) == 0) && (i != row))
						{
							return true;
						}
					}
				}
			}
			return false;
		}
	}
	
	
	protected class SQLTargetListCellRenderer extends DefaultListCellRenderer
	{
		/**
		 * Return a component that has been configured to display the specified value. 
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			JLabel label = new JLabel();
			
			if (value instanceof TreePath)
			{
				TreePath path = (TreePath)value;
				// Assumes every path in the target list ends at a TableColumn node.
				TableColumn node = (TableColumn)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();

				WsCompoundIcon iconCompound = new WsCompoundIcon();
				iconCompound.setIconGap(1);
					
				String sType = WsColumnMetadataUtil.convertColumnTypeToView(node.getType());
				iconCompound.addIcon(WsColumnMetadataUtil.getColumnViewTypeIcon(sType));
				
				// set text and icon
				label.setText(node.getFullColumnName());
				label.setIcon(iconCompound);
				// These calls set the renderer's own icon, not the returned label, which always
				// gets the compound icon.
				if (iconCompound.getIconCount() == 0)
					setIcon(null);
				else
					setIcon(iconCompound);

			}
			
			// set opaque
			label.setOpaque(true);
			
			// handle selection vs. non selection color treatment
			if (isSelected == true)
			{
				label.setBackground(SystemColor.textHighlight);
				label.setForeground(SystemColor.textHighlightText);
			}
			else
			{
				label.setBackground(SystemColor.window);
				label.setForeground(SystemColor.textText);
			}
			
			return label;
		}
	}
		
}
