package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IGeneratedTableColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ObjectComparator;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ChooseColumnsPanel extends WAPanel
{
	private static WAdminResource bundle = WAdminResource.getBundle(ChooseColumnsPanel.class);

	private IPhysicalTable m_sourceTable;
	private ChooseColumnsPanel.cTreeListSelector m_columnSelector;
	private JTree m_tree;
	private ITransformPort<IPhysicalTable> m_port;
	
	public ChooseColumnsPanel(ITransformPort<IPhysicalTable> port, IPhysicalTable sourceTable)
	{
		m_sourceTable = sourceTable;
		m_port = port;
		initialize();
	}

	@Override
	protected void initialize() 
	{
		setHelpProduct("wdb");
		setHelpTopic("select_column_win");
		
		// Create the source/target selector panel
		m_columnSelector = new cTreeListSelector();
		m_columnSelector.setCopyModeEnabled(true);
		// Headings cannot be moved; only column nodes transfer to the target list.
		m_columnSelector.setParentNodesMoveable(false);
		m_columnSelector.setSourceRootVisible(false);
		m_columnSelector.setTargetControlsVisible(true);

		// Setup the dualselector with the correct cell renderers
		m_columnSelector.setSourceCellRenderer(new cTreeCellRenderer());
		m_columnSelector.setTargetCellRenderer(new cListCellRenderer());
		
		// Get the tree and listen to selection changes so we can auto-scroll
		m_tree = (JTree)m_columnSelector.getSourceComponent();
		m_tree.setShowsRootHandles(false);
		// A toggle click count of 0 stops double clicks from expanding or collapsing nodes.
		m_tree.setToggleClickCount(0); // Disable double click to open nodes
		m_tree.addTreeSelectionListener(new cTreeSelectionListener());
		
		// Register the tree with the tooltip manager
		ToolTipManager.sharedInstance().registerComponent(m_tree);
		
		// Configure the label
		JLabel label = (JLabel) m_columnSelector.getSourceLabelComponent();
		label.setText(bundle.getString("ChooseColumnsPanel.SourceLabel.txt")); 
		label.setDisplayedMnemonic(bundle.getString("ChooseColumnsPanel.SourceLabel.mnem").charAt(0));
		
		// Configure the target ('choose') label
		label = (JLabel) m_columnSelector.getTargetLabelComponent();
		label.setText(bundle.getString("ChooseColumnsPanel.TargetLabel.txt")); 
		label.setDisplayedMnemonic(bundle.getString("ChooseColumnsPanel.TargetLabel.mnem").charAt(0));
		
		// Set up the panel size
		setPreferredSize(new Dimension(450,300));

		// Layout the panel
		this.setLayout(new GridBagLayout());
		this.add(m_columnSelector, new GridBagConstraints(0, 0, 
				1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5,5,5,5), 0, 0));
	}

	@Override
	public void populateStore() 
	{
		// Note: the actual data is stored in the moveDataToStore method.
		setStorePopulated(true);
	}

	@Override
	public void moveDataToView() 
	{
		// Set up the column tree
		//  Root
		//     Generated Columns
		//         cols...
		//     Source Columns
		//         cols...
		DefaultTreeModel model = (DefaultTreeModel)m_columnSelector.getModel();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
		
		// Set up the heading
		cHeadingTreeNode genNode = new cHeadingTreeNode(
				bundle.getString("ChooseColumnsPanel.GeneratedHeaderName.txt"), 
				bundle.getString("ChooseColumnsPanel.GeneratedHeaderDesc.txt"), 
				WAdminResource.getTypeIcon("Tree", true));

		// Add each temp column to the generated heading
		if(m_port != null && m_port.getGeneratedTable() != null)
		{
			for(IGeneratedTableColumn t : m_port.getGeneratedTable().getColumns())
			{
				genNode.add(new cTempColumnTreeNode(t));
			}
		}

		rootNode.add(genNode);

		cHeadingTreeNode sourceNode = null;

		// m_port is dereferenced here without a null check, although the generated-table block
		// above checks it.
		if(m_sourceTable != null && m_port.canIncludeSourceColumns())
		{
			sourceNode = new cHeadingTreeNode(
				bundle.formatString("ChooseColumnsPanel.SourceHeaderName.fmt", m_sourceTable.getName()), 
				bundle.getString("ChooseColumnsPanel.SourceHeaderDesc.txt"), 
				WAdminResource.getTypeIcon(m_sourceTable.getMetadataType(), true));

			// Add each actual column to the source heading
			IColumn aSourceColumns[] = m_sourceTable.getColumns();
			for(int i=0; i<aSourceColumns.length; i++)
			{
				sourceNode.add(new cIColumnTreeNode(aSourceColumns[i]));
			}
			
			rootNode.add(sourceNode);
		}
		// Set the root
		model.setRoot(rootNode);

		// Expand initially
		if(genNode != null)
			m_tree.expandPath(new TreePath(genNode.getPath()));
		if(sourceNode != null)
			m_tree.expandPath(new TreePath(sourceNode.getPath()));

		// Select all columns that match the source table
		IColumn aColumns[] = ((IPhysicalTable)m_port.getObject()).getColumns();
		List<TreePath> lSourceObjects = m_columnSelector.getMatchingSourceItems(Arrays.asList(aColumns));
		// transferToTargetModel presumably goes through transferItems, which disables the
		// preselected source nodes.
		m_columnSelector.transferToTargetModel(lSourceObjects.toArray());
		
		// Popup a dialog listing the non-matching columns
		List<IColumn> lUnmatched = m_columnSelector.getUnmatchingSourceItems(Arrays.asList(aColumns));  
		if(lUnmatched != null && lUnmatched.size() > 0)
		{
			StringBuffer sb = new StringBuffer();

			for(IColumn column : lUnmatched)
			{
				sb.append(column.getName()).append("\n"); //$NON-NLS-1$
			}

			// Display the missing columns in a scrollable monospaced text area
			WATextArea textArea = new WATextArea();
			textArea.setEditable(false);
			textArea.setAutoSelect(false);
			textArea.setMargin(new Insets(5,5,5,5));
			// The value 0 is passed to setBehavior as shown.
			textArea.setBehavior(0);
			textArea.setText(sb.toString());
			Font fnt = textArea.getFont();
			fnt = new Font("Courier", fnt.getStyle(), fnt.getSize()); //$NON-NLS-1$
			textArea.setFont(fnt);

			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setPreferredSize(new Dimension(375, 300));
			
			MessageUtil.displayDetailsMessage(bundle.getString("ChooseColumnsPanel.ColumnsMissing.msg.txt"), 
					bundle.getString("ChooseColumnsPanel.ColumnsMissing.title.txt"), JOptionPane.INFORMATION_MESSAGE, 
					scrollPane);
		}
	}

	@Override
	public void moveDataToStore() 
	{
		// Tabulate the list of columns from the chooser
		DefaultListModel mdlTarget;
		mdlTarget = (DefaultListModel) m_columnSelector.getTargetModel();

		// Target list entries are source TreePaths, in the user's chosen order; that order becomes
		// the table's column order.
		List lColumns = new ArrayList(mdlTarget.size());
		for (int i=0; i < mdlTarget.getSize(); i++)
		{
			lColumns.add(mdlTarget.getElementAt(i));
		}

		// The port's object is assumed to be an IPhysicalTable; the cast fails otherwise.
		updateTableColumns((IPhysicalTable)m_port.getObject(), lColumns);
	}

	@Override
	public void setEditable(boolean bEditable) 
	{
		super.setEditable(bEditable);
		m_columnSelector.setEnabled(bEditable);
		
	}
	
	@Override
	public boolean validateData() 
	{
		return true;
	}

	/**
	 * Take the tree paths that were selected from the chooser and add them to the port object's
	 * selected column list.
	 * @param table the table to update with the selected columns
	 * @param lColumns the list of columns selected from the tree view. Each element is a TreePath
	 */
	private void updateTableColumns(IPhysicalTable table, List lColumns)
	{
		// Update the columns in the table with the ones
		// selected from the view.
		int nColumns = lColumns.size();

		List<IColumn> targets = new ArrayList<IColumn>();

		// All adds, moves and removes are grouped so one undo reverts the whole edit; the finally
		// block ends the group even if a column step throws.
		table.getModel().startCompoundUndoable();
		try
		{
			for (int iIndex=0; iIndex < nColumns; iIndex++)
			{
				TreePath path = (TreePath)lColumns.get(iIndex);
				DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
	
				// Get the column object - we used 2 different column UI object to configure the
				// list pane, one representing an actual IColumn and one a temp column.
				Object tempColumn = node.getColumnObject();
				
				// Okay, try and find a matching column in the target table
				IColumn iMatchingColumn = findMatchingColumnInList(table.getColumns(), tempColumn);
				
				if (iMatchingColumn == null)
				{	
					if (tempColumn instanceof IColumn)
					{
						// A real source column is deep-copied into a fresh column owned by this
						// table rather than added directly, so the source table keeps its own
						// column.
						iMatchingColumn = table.getModel().getObjectFactory().createNewColumn(table.getID());
						((IColumn)tempColumn).deepCopy(iMatchingColumn); //get a new copy with the given table as the owner table
						
						table.addColumn(iMatchingColumn);
						targets.add(iMatchingColumn);
					}
					else if(tempColumn instanceof IGeneratedTableColumn)
					{
						// Generated columns build their own table column from the model, the table
						// ID and the source table.
						iMatchingColumn = ((IGeneratedTableColumn)tempColumn).createNewColumn(table.getModel(), table.getID(), m_sourceTable);
						table.addColumn(iMatchingColumn);
						targets.add(iMatchingColumn);
					}
				}
				else
				{
					// This column already exists. Move it to maintain user sort order
					table.moveColumn(iMatchingColumn, iIndex);
					targets.add(iMatchingColumn); //add to list of valid columns
				}
			}
			
			//get list of target columns - delete any columns that are not in the list of valid columns
			List<IColumn> origTargets = Arrays.asList(table.getColumns());
			for(IColumn orig : origTargets)
			{
			       if(!targets.contains(orig))
			       {
			    	   table.removeColumn(orig);
			       }
			}
		}
		finally
		{
			table.getModel().endCompoundUndoable();
		}
	}
	
	private IColumn findMatchingColumnInList(IColumn[] aOldColumns, Object newColumn)
	{
		for (int i=0; i<aOldColumns.length; i++)
		{
			IColumn oldColumn = aOldColumns[i];
			
			if (newColumn instanceof IColumn)
			{
				IColumn newIColumn = (IColumn)newColumn;
				
				// A real column counts as matching only when name, type and length all agree; a
				// same-named column whose type or length changed is treated as new and the old one
				// is later removed.
				if (oldColumn.getName().equals(newIColumn.getName()))
				{
					if (oldColumn.getType() == newIColumn.getType())
					{
						if (oldColumn.getLength() == newIColumn.getLength())
						{
							return oldColumn;
						}
					}
				}
			}
			else if(newColumn instanceof IGeneratedTableColumn)
			{
				IGeneratedTableColumn tempColumn = (IGeneratedTableColumn) newColumn;
				if(tempColumn.equals(oldColumn))
					return oldColumn;
			}
		}
		return null;
	}

	/**
	 * Checks whether any selected column has no matching column in the port's table.
	 * @return true if the column list would have changed with OK'ing the panel.
	 */
	public boolean hasSelectedColumnListChanged()
	{
		// Tabulate the list of columns from the chooser
		IPhysicalTable table = (IPhysicalTable)m_port.getObject();
		DefaultListModel mdlTarget;
		mdlTarget = (DefaultListModel) m_columnSelector.getTargetModel();

		List lColumns = new ArrayList(mdlTarget.size());
		for (int i=0; i < mdlTarget.getSize(); i++)
		{
			lColumns.add(mdlTarget.getElementAt(i));
		}
		int nColumns = lColumns.size();

		List<IColumn> targets = new ArrayList<IColumn>();

		for (int iIndex=0; iIndex < nColumns; iIndex++)
		{
			TreePath path = (TreePath)lColumns.get(iIndex);
			DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();

			// Get the column object - we used 2 different column UI object to configure the
			// list pane, one representing an actual IColumn and one a temp column.
			Object tempColumn = node.getColumnObject();
			
			// Okay, try and find a matching column in the target table
			IColumn iMatchingColumn = findMatchingColumnInList(table.getColumns(), tempColumn);
			
			if (iMatchingColumn == null)
			{	
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Node representing one of the top level headings in the columns tree view.
	 */
	private class cHeadingTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{
		private String m_sToolTip;
		private Icon m_icon;
		private boolean m_bEnabled = true;
		
		public cHeadingTreeNode(String sName, String sToolTip, Icon icon)
		{
			super(sName);
			m_sToolTip = sToolTip;
			m_icon = icon;
		}
		
		public Icon getIcon(){ return m_icon; }
		public String getToolTip(){ return m_sToolTip; }
		public boolean isEnabled(){ return m_bEnabled; }
		public void setEnabled(boolean bEnabled){ m_bEnabled = bEnabled; }
		/**
		 * Returns the heading text; headings are not moveable, so this is not a column.
		 */
		public Object getColumnObject(){ return userObject; }
		public String getName(){ return toString(); }
	}
	
	/**
	 * Node representing a real IColumn.
	 */
	private class cIColumnTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{
		private IColumn m_column;
		private boolean m_bEnabled = true;
		
		public cIColumnTreeNode(IColumn column)
		{
			// Shows "description (name)" when a description is non-empty, else just the name;
			// matching uses getName, not this text.
			super(column.getDescription()!=null && column.getDescription().length()>0? column.getDescription() + " (" + column.getName() + ")": column.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			m_column = column;
		}

		public Icon getIcon() { return ColumnUIUtilities.getTypeIcon(m_column);	}
		public String getToolTip() { return bundle.formatString("ChooseColumnsPanel.GetColumnType.txt", m_column.getID()); }	 //$NON-NLS-1$
		public boolean isEnabled(){ return m_bEnabled; }
		public void setEnabled(boolean bEnabled){ m_bEnabled = bEnabled; }
		public Object getColumnObject(){ return m_column; }
		public String getName(){ return m_column.getName(); }
	}
	
	/**
	 * Node for temporary columns
	 */
	private class cTempColumnTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{
		private boolean m_bEnabled = true;
		private IGeneratedTableColumn m_column;

		public cTempColumnTreeNode(IGeneratedTableColumn oObject)
		{
			super(oObject);
			m_column = oObject;
		}
	
		public IGeneratedTableColumn getColumnObject(){ return m_column; }
		public String getName(){ return m_column.getName(); }

		public Icon getIcon() { return WsColumnMetadataUtil.getColumnTypeIcon(m_column.getSASType()); }
		public String getToolTip() { return m_column.getDescription(); }
		public boolean isEnabled(){ return m_bEnabled; }
		public void setEnabled(boolean bEnabled){ m_bEnabled = bEnabled; }
	}
	
	/**
	 * Interface for the tree nodes. Implemented by cHeadingTreeNode, cIColumnTreeNode and cTempColumnTreeNode
	 */
	private interface DisableableTreeNode
	{
		public boolean isEnabled();
		public void setEnabled(boolean bEnabled);
		public Icon getIcon(); 
		public String getToolTip();
		public Object getColumnObject();
		public String getName();
	}
	
	/**
	 * Subclass of the tree list selector that adds functionality to allow the source node to be
	 * totally disabled, but leave the unselected target node available.
	 */
	private class cTreeListSelector extends TreeListSelector
	{
		private Map<String, List<TreePath>> m_hmSources;  // Map containing the name paths from the source in a map 
		
		/**
		 * Override the standard transfer method in order to handle disabling and enabling of columns
		 * based on their presence or absence in the other panel.
		 */
		protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List lItems)
		{
			// If a List of items is passed as a parameter then use it, otherwise use the
			// ones from the "from" adapter.
			if (lItems == null) 
				lItems = fromAdapter.getSelectedItems();
	
			// Store the selected index.
			int iIndex = fromAdapter.getLastSelectedIndex();
	
			if (lItems.size() > 0)
			{
				// Locks both adapters so their item lists stay consistent while items move between
				// them.
				synchronized (fromAdapter)
				{
					synchronized (toAdapter)
					{
						if (fromAdapter == sourceAdapter)
						{
							// CUSTOM: Remove items from fromAdapter that are already in the toAdapter
							List lTargetItems = toAdapter.getAllMoveableItems();
							Iterator iter = lItems.iterator();
							while(iter.hasNext())
							{
								Object item = iter.next();
								for (int i=0; i<lTargetItems.size(); i++)
								{
									DisableableTreeNode fromNode = (DisableableTreeNode)((TreePath)item).getLastPathComponent();
									DisableableTreeNode toNode = (DisableableTreeNode)((TreePath)lTargetItems.get(i)).getLastPathComponent();
									if(fromNode.getName().equals(toNode.getName()))
									{
										iter.remove();
										break;
									}
								}
							}
							
							// Strip out duplicates from the list, and set nodes to disabled
							Map<String, TreePath> sourceLst = new LinkedHashMap<String, TreePath>(); // Map containing the name paths from the source in a map 
							for(int i=0; i<lItems.size(); i++)
							{
								TreePath path = (TreePath)lItems.get(i);
								DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
								
								// Only add the first item with the given name
								if(!sourceLst.containsKey(node.getName()))
								{
									sourceLst.put(node.getName(), path);
								}
							}
							toAdapter.addItems(new ArrayList(sourceLst.values()));
							
							// Disable the source items that were added
							List sourceItems = fromAdapter.getAllMoveableItems();
							for(int i=0; i<sourceItems.size(); i++)
							{
								TreePath path = (TreePath)sourceItems.get(i);
								DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
								if(sourceLst.containsKey(node.getName()))
								{
									// Disable
									node.setEnabled(false);
								}
							}
						}
						else
						{
							// CUSTOM: Remove
	
							fromAdapter.removeItems(lItems);
	
							// Enable the item in the source list
							// Enable the tree node
							List lSourceItems = toAdapter.getAllMoveableItems();
							for (int i=0; i<lItems.size(); i++)
							{
								TreePath targetPath = (TreePath)lItems.get(i);
								DisableableTreeNode targetNode = (DisableableTreeNode)targetPath.getLastPathComponent();
								for (int j=0; j<lSourceItems.size(); j++)
								{
									TreePath sourcePath = (TreePath)lSourceItems.get(j);
									DisableableTreeNode sourceNode = (DisableableTreeNode)sourcePath.getLastPathComponent();
									// The boolean argument is passed to ObjectComparator.isEqual
									// as shown; the add path above compares names with equals().
									if(ObjectComparator.isEqual(targetNode.getName(), sourceNode.getName(), false))
									{
										// Enable source node
										sourceNode.setEnabled(true);
									}
								}
							}
						}
	
						// Adjust the headings
						setHeadingsStatus();
	
						// Select the next enabled item in the fromAdapter
						selectNextEnabledItem(fromAdapter, iIndex);
	
						// Need to refresh the buttons to reflect the disabled state!
						ensureButtonsEnabled();
						
						// Reset caches
						firePropertyChange("sourceItems", null, null);
						firePropertyChange("targetItems", null, null);
						selectedItems = null;
						
						// refresh tree view, in case one of nodes' enabled status has changed
						m_tree.repaint();
					}
				}
			}
		}
		
		/**
		 * Override the default behaviour so that all moveable items go through the custom transfer
		 */
		protected synchronized void transferAllItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter)
		{
			// Holds the same adapter locks while reading all moveable items and calling the custom
			// transferItems.
			synchronized (fromAdapter)
			{
				synchronized (toAdapter)
				{
					List lAllItems = fromAdapter.getAllMoveableItems();
		
					this.transferItems(fromAdapter, toAdapter, lAllItems);
				}
			}
		}
		
		/**
		 * Overridden so that we can override the test for the disabled state of the column
		 */
		public boolean canTransferSelectedSourceItems() 
		{
			// Transfer needs the base checks to pass and at least one selected node still enabled;
			// selections of only disabled nodes are refused.
			if(super.canTransferSelectedSourceItems())
			{
				// Now check to see if there are any items that are enabled in the selected item list
				List lItems = sourceAdapter.getSelectedItems();
				for(int iItem=0; iItem<lItems.size(); iItem++)
				{
					TreePath path = (TreePath)lItems.get(iItem);
					DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
					if(node.isEnabled())
					{
						// If the item is enabled.
						return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * Show the headings as enabled, but only if they have at least one child enabled
		 */
		private void setHeadingsStatus()
		{
			List lItems = sourceAdapter.getAllItems();
			// Starts at 1 to skip the first item, the root entry of the source list.
			for(int i=1; i<lItems.size(); i++)
			{
				TreePath path = (TreePath)lItems.get(i);
				DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
				if(node instanceof cHeadingTreeNode)
				{
					cHeadingTreeNode headingNode = (cHeadingTreeNode)node;
					
					// Look for an enabled child
					boolean bHasEnabledChild = false;
					for(int iChild=0; iChild<headingNode.getChildCount(); iChild++)
					{
						DisableableTreeNode childNode = (DisableableTreeNode)headingNode.getChildAt(iChild);
						if(childNode.isEnabled())
						{
							bHasEnabledChild = true;
							break;
						}
					}
					
					headingNode.setEnabled(bHasEnabledChild);
				}
			}
		}

		/**
		 * Scan the list and select the first enabled item
		 */
		private void selectNextEnabledItem(DualSelectorInterface adapter, int iStartIndex)
		{
			if (iStartIndex == -1) return;
			
			List lItems = adapter.getAllItems();
			if (adapter == sourceAdapter)
			{
				// The search starts at the item after the last selected one, and the index set is
				// i-1, one less than the position in getAllItems.
				iStartIndex++;
				// In source list. Search down for the next enabled item
				for (int i=iStartIndex; i<lItems.size(); i++)
				{
					TreePath path = (TreePath)lItems.get(i);
					DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
					if(node.isEnabled())
					{
						adapter.setSelectedIndex(i-1);
						return;
					}
				}

				// Search up for the next enabled item
				for (int i=iStartIndex-1; i>0 && i<lItems.size(); i--)
				{
					TreePath path = (TreePath)lItems.get(i);
					DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
					if(node.isEnabled())
					{
						adapter.setSelectedIndex(i-1);
						return;
					}
				}
				
				adapter.setSelectedIndex(-1);
			}
			else
			{
				// In target list. Select closest item to previous location
				adapter.setSelectedIndex(Math.min(iStartIndex, lItems.size()-1));
			}
		}

		/**
		 * Return a map of the tree paths against their column name for matching
		 * @return map of column name to the source tree paths with that name
		 */
		public Map<String, List<TreePath>> getSourceColumnMap()
		{
			// Built once and cached; it is never rebuilt, so it reflects the tree as it was on the
			// first call.
			if (m_hmSources != null) return m_hmSources;
			
			List lSourceItems = sourceAdapter.getAllMoveableItems();
			m_hmSources = new HashMap<String, List<TreePath>>(lSourceItems.size());
			
			// Build the map
			for (int i=0; i<lSourceItems.size(); i++)
			{
				TreePath path = (TreePath)lSourceItems.get(i);
				DisableableTreeNode node = (DisableableTreeNode)path.getLastPathComponent();
				Object oColumn = node.getColumnObject();
				String sColumnName = null;
				if (oColumn instanceof IColumn)
				{
					sColumnName = ((IColumn)oColumn).getName();
				}
				else if(oColumn instanceof IGeneratedTableColumn)
				{
					sColumnName = ((IGeneratedTableColumn) oColumn).getName();
				}
				
				// Nodes with no name or an empty name are left out, so columns named that way can
				// never match.
				if(sColumnName == null || sColumnName.length() == 0) continue;
				
				List<TreePath> lst = m_hmSources.get(sColumnName);
				if(lst==null) lst = new ArrayList<TreePath>();

				// Add the tree path for the column to the list
				lst.add(path);
				m_hmSources.put(sColumnName, lst);
			}
			
			return m_hmSources;
		}
		
		/**
		 * Return the list of source paths from the current source tree that match the
		 * paths currently in the column list.
		 * @return list of TreePath objects matching the items in lItems
		 */
		public List<TreePath> getMatchingSourceItems(List<IColumn> lItems)
		{
			List<TreePath> lTreePaths = new ArrayList<TreePath>();
			Map<String, List<TreePath>> hmSources = getSourceColumnMap();
			for(IColumn column : lItems)
			{
				if(hmSources.containsKey(column.getName()))
				{
					for(TreePath path : hmSources.get(column.getName()))
						lTreePaths.add(path);
				}
			}
			return lTreePaths;
		}

		/**
		 * Return a list of the columns in the columns list that don't have matching paths
		 * @return list of the columns in lItems without a matching source path
		 */
		public List<IColumn> getUnmatchingSourceItems(List<IColumn> lItems)
		{
			List<IColumn> lTreePaths = new ArrayList<IColumn>();
			Map<String, List<TreePath>> hmSources = getSourceColumnMap();
			for(IColumn column : lItems)
			{
				if(!hmSources.containsKey(column.getName()))
				{
					lTreePaths.add(column);
				}
			}
			return lTreePaths;
		}
	}
	
	/**
	 * Our tree cell renderer - required so that we can set the icon in the 
	 * tree.
	 */
	private class cTreeCellRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object node,
				boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow, 
				boolean bFocused)
		{
			super.getTreeCellRendererComponent(tree, node, bSelected, bExpanded, bLeaf, iRow, bFocused);
			if (node instanceof ChooseColumnsPanel.DisableableTreeNode)
			{
				setIcon(((ChooseColumnsPanel.DisableableTreeNode)node).getIcon());
				setToolTipText(((ChooseColumnsPanel.DisableableTreeNode)node).getToolTip());
				// Headings keep the normal enabled look; only column nodes are greyed when
				// disabled.
				if(!(node instanceof cHeadingTreeNode))
				{
					setEnabled(((ChooseColumnsPanel.DisableableTreeNode)node).isEnabled());
				}
			}
			return this;
		}
	}

	/**
	 * Cell renderer for list items. Set the correct icon of the entry in the
	 * target (added) columns list.
	 */
	private class cListCellRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) 
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Target list values are the TreePaths copied from the source tree, so text, icon and
			// tooltip come from the same source node.
			TreeNode node = (TreeNode)((TreePath)value).getLastPathComponent();
			setText(node.toString());
			if (node instanceof ChooseColumnsPanel.DisableableTreeNode)
			{
				setIcon(((ChooseColumnsPanel.DisableableTreeNode)node).getIcon());
				setToolTipText(((ChooseColumnsPanel.DisableableTreeNode)node).getToolTip());
			}
			return this;
		}
	}
	
	/**
	 * Tree selection listener to scroll the tree on selection of nodes
	 */
	private class cTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e) {
			// Keeps the newly selected node in view, for example after selectNextEnabledItem moves
			// the selection.
			m_tree.scrollPathToVisible(m_tree.getSelectionPath());
		}
	}
}
