/*
 * Lets the user pick, in a dual tree/list selector, which columns an error or exception table of a
 * data validation transform holds, and writes the choice back into that table. moveDataToView
 * fills the source tree with generated columns for the table type and with the transform's source
 * table columns, then preloads the target list with paths whose names match the table's current
 * columns. Moving items to the target disables their source nodes and moving them back re-enables
 * them, with heading nodes following their children. validateData checks the target list, and
 * moveDataToStore reorders, copies, adds and removes table columns to mirror it.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationUtil;
import com.ralnoro.etl.models.job.transforms.dataValidation.TempColumn;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.workspace.MessageUtil;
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
import javax.swing.JOptionPane;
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

	/**
	 * Shared resource bundle for the panel's labels, messages, tooltips and help text.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle( ChooseColumnsPanel.class );

	private DataValidationTransformModel m_transform;
	/**
	 * Table whose columns are edited; read when the view is filled and rewritten by
	 * moveDataToStore.
	 */
	private IPhysicalTable m_table;
	/**
	 * Dual selector whose source side is m_tree and whose target side is a list of TreePath items.
	 */
	private cTreeListSelector m_columnSelector;
	private JTree m_tree;
	/**
	 * Chooses the generated columns and the messages: 0 uses the error table structure, 1 the
	 * exception table structure and adds the x_row check in validateData.
	 */
	private int m_iTableType;

	/*========================================================================
	  Constructor(s)
	 =======================================================================*/
	public ChooseColumnsPanel( DataValidationTransformModel transform, IPhysicalTable table, int iTableType )
	{
		m_transform = transform;
		m_table = table;
		m_iTableType = iTableType;
		// initialize only builds components; the data arrives later through moveDataToView.
		initialize();
	}

	/*========================================================================
	  create the window contents
	 =======================================================================*/
	protected void initialize()
	{
		setHelpProduct( "wdb" );
		setHelpTopic( "select_column_win" );

		m_columnSelector = new cTreeListSelector();
		// transferItems below never removes source nodes from the tree; it disables them instead.
		m_columnSelector.setCopyModeEnabled( true );
		m_columnSelector.setParentNodesMoveable( false );
		m_columnSelector.setSourceRootVisible( false );
		m_columnSelector.setTargetControlsVisible( true );

		// install the source and target renderers
		m_columnSelector.setSourceCellRenderer( new cTreeCellRenderer() );
		m_columnSelector.setTargetCellRenderer( new cListCellRenderer() );

		// set up the tree behavior
		m_tree = (JTree) m_columnSelector.getSourceComponent();
		m_tree.setShowsRootHandles( false );
		// With a toggle count of zero, clicks do not expand or collapse nodes, so headings stay as
		// moveDataToView expands them.
		m_tree.setToggleClickCount( 0 );
		m_tree.addTreeSelectionListener( new cTreeSelectionListener() );
		// A JTree shows renderer tooltips only after it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent( m_tree );

		// set up the labels
		JLabel label = (JLabel) m_columnSelector.getSourceLabelComponent();
		label.setText( bundle.getString( "ChooseColumnsPanel.SourceLabel.txt" ) );
		// The mnemonic is the first character of the resource string, so that string must not be
		// empty.
		label.setDisplayedMnemonic( bundle.getString( "ChooseColumnsPanel.SourceLabel.mnem" ).charAt( 0 ) );

		label = (JLabel) m_columnSelector.getTargetLabelComponent();
		label.setText( bundle.getString( "ChooseColumnsPanel.TargetLabel.txt" ) );
		label.setDisplayedMnemonic( bundle.getString( "ChooseColumnsPanel.TargetLabel.mnem" ).charAt( 0 ) );

		// layout the panel
		setPreferredSize( new Dimension( 450, 300 ) );
		setLayout( new GridBagLayout() );
		add( m_columnSelector, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
	}

	/*========================================================================
	  handle WAPanel methods
	 =======================================================================*/
	public void populateStore()
	{
		// Nothing is loaded ahead, so the store counts as ready at once.
		setStorePopulated( true );
	}

	public void moveDataToView()
	{
		// Get the structure model so we can initialize the source area
		DefaultTreeModel model = (DefaultTreeModel) m_columnSelector.getModel();
		IPhysicalTable sourceTable = m_transform.getSourceTable();
		// Root holding the headings; it is not shown because the source root is hidden.
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode( "root" );

		// Add the Generated column heading
		cHeadingTreeNode genNode = new cHeadingTreeNode(
			bundle.getString( "ChooseColumnsPanel.GeneratedHeaderName.txt" ),
			bundle.getString( "ChooseColumnsPanel.GeneratedHeaderDesc.txt" ), WAdminResource.getTypeIcon( "Tree", true ) );

		// For a table type other than 0 or 1, the generated heading stays empty and is still
		// added.
		if( m_iTableType == 1 )
		{
			// For exceptions table add the generated exception table columns
			for( TempColumn genColumn : m_transform.getExceptionTableStructure().getColumns() )
			{
				genNode.add( new cTempColumnTreeNode( genColumn ) );
			}
		}
		else if( m_iTableType == 0 )
		{
			// For error table add the generated error table columns
			for( TempColumn genColumn : m_transform.getErrorTableStructure().getColumns() )
			{
				genNode.add( new cTempColumnTreeNode( genColumn ) );
			}

		}
		rootNode.add( genNode );

		// add the source columns to the tree
		cHeadingTreeNode sourceNode = null;
		// Without a source table, only the generated heading appears.
		if( sourceTable != null )
		{
			sourceNode = new cHeadingTreeNode( bundle.formatString( "ChooseColumnsPanel.SourceHeaderName.fmt", sourceTable.getName() ),
				bundle.getString( "ChooseColumnsPanel.SourceHeaderDesc.txt" ), WAdminResource.getTypeIcon( "PhysicalTable", true ) );

			IColumn[] aSourceColumns = sourceTable.getColumns();
			for( int iIndex = 0; iIndex < aSourceColumns.length; iIndex++ )
			{
				sourceNode.add( new cIColumnTreeNode( aSourceColumns[ iIndex] ) );
			}
			rootNode.add( sourceNode );
		}
		model.setRoot( rootNode );
		if( genNode != null )
		{
			// Expanding both headings shows every column at once, because clicks do not toggle
			// them.
			m_tree.expandPath( new TreePath( genNode.getPath() ) );
		}
		if( sourceNode != null )
		{
			m_tree.expandPath( new TreePath( sourceNode.getPath() ) );
		}

		// populate the target area
		IColumn[] aColumns = m_table.getColumns();
		// Target items are tree paths, so the table's columns are mapped to source paths by name.
		// A column with no source item of that name is left out of the target list. Example: table
		// columns CUST_ID and NOTE, with only CUST_ID in the source, give one target path.
		List lSourceObjects = m_columnSelector.getMatchingSourceItems( Arrays.asList( aColumns ) );
		m_columnSelector.transferToTargetModel( lSourceObjects.toArray() );
	}

	public void moveDataToStore()
	{
		// create a list of the target items
		DefaultListModel mdlTarget = (DefaultListModel) m_columnSelector.getTargetModel();
		// Target elements are TreePaths in display order, and that order becomes the column order
		// of the table.
		List lColumns = new ArrayList( mdlTarget.size() );
		for( int i = 0; i < mdlTarget.getSize(); i++ )
		{
			lColumns.add( mdlTarget.getElementAt( i ) );
		}

		// Write the column selections into the target table model
		updateTableColumns( m_table, lColumns );
	}

	public void setEditable( boolean bEditable )
	{
		// Keeps the selector's enabled state in step with the panel's.
		super.setEditable( bEditable );
		m_columnSelector.setEnabled( bEditable );
	}

	public boolean validateData()
	{
		DefaultListModel mdlTarget = (DefaultListModel) m_columnSelector.getTargetModel();
		// An empty target list always fails. A message is shown only for types 0 and 1.
		if( mdlTarget.size() < 1 )
		{
			String sMessage = null;
			int iMessageChoice = 0;
			if( m_iTableType == 0 )
			{
				sMessage = bundle.getString( "ChooseColumnsPanel.ErrorTableNoColumnsSelected.msg.txt" );
				iMessageChoice = MessageUtil.displayMessage( sMessage, bundle.getString( "ErrorsTab.ChooseErrorColumns.txt" ), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
			}
			if( m_iTableType == 1 )
			{
				sMessage = bundle.getString( "ChooseColumnsPanel.ExceptionTableNoColumnsSelected.msg.txt" );
				iMessageChoice = MessageUtil.displayMessage( sMessage, bundle.getString( "ErrorsTab.ChooseExceptionColumns.txt" ), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
			}
			return false;
		}
		// Exception tables must contain the generated x_row column. Only a TempColumn named x_row,
		// with case ignored, counts, so a source column of that name does not satisfy the check.
		if( m_iTableType == 1 )
		{
			// Check for X_ROW in the list
			boolean bFoundXrow = false;
			List lColumns = new ArrayList( mdlTarget.size() );
			for( int i = 0; i < mdlTarget.getSize(); i++ )
			{
				lColumns.add( mdlTarget.getElementAt( i ) );
			}
			for( int iIndex = 0; iIndex < lColumns.size(); iIndex++ )
			{
				TreePath path = (TreePath) lColumns.get( iIndex );
				DisableableTreeNode node = (DisableableTreeNode) path.getLastPathComponent();
				Object tempColumn = node.getColumnObject();
				if( tempColumn instanceof TempColumn &&
					( (TempColumn) tempColumn ).getName().equalsIgnoreCase( "x_row" ) )
				{
					bFoundXrow = true;
				}
			}
			if( ! bFoundXrow )
			{
				// Tell user if the exception table does not include x_row
				String sMessage = bundle.getString( "ChooseColumnsPanel.ExceptionTableNoXrowColumnSelected.msg.txt" );
				MessageUtil.displayMessage( sMessage, bundle.getString( "ErrorsTab.ChooseExceptionColumns.txt" ), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION );
				return false;
			}
		}

		return true;
	}

	/*========================================================================
	  utility methods
	 =======================================================================*/
	private void updateTableColumns( IPhysicalTable table, List lColumns )
	{
		// Iterate over the list of TreePaths in the moved list
		// and if matching IColumn is found, then move it to the
		// selected position in the table.
		// Otherwise make a copy of the column/tempColumn in the selected
		// location.

		int nColumns = lColumns.size();
		List targets = new ArrayList();

		for( int iIndex = 0; iIndex < nColumns; iIndex++ )
		{
			TreePath path = (TreePath) lColumns.get( iIndex );
			DisableableTreeNode node = (DisableableTreeNode) path.getLastPathComponent();
			Object tempColumn = node.getColumnObject();
			// The column array is fetched again on each pass, so columns added in earlier passes
			// can match later entries.
			IColumn iMatchingColumn = findMatchingColumnInList( table.getColumns(), tempColumn );
			if( iMatchingColumn == null )
			{
				// A node whose column object is neither type, such as a heading's label string,
				// adds nothing.
				if( tempColumn instanceof IColumn )
				{
					iMatchingColumn = DataValidationUtil.copyColumn( m_transform, table, (IColumn) tempColumn );
					targets.add( iMatchingColumn );
				}
				else if( tempColumn instanceof TempColumn )
				{
					iMatchingColumn = DataValidationUtil.addTempColumnToTable( m_transform, (TempColumn) tempColumn, table );
					targets.add( iMatchingColumn );
				}
			}
			else
			{
				// Moving each match to iIndex while walking the list in order puts the kept
				// columns in list order.
				table.moveColumn( iMatchingColumn, iIndex );
				targets.add( iMatchingColumn );
			}
		}
		// Remove all existing columns from the table that are no longer included in
		// the list that the user just chose
		List origTargets = Arrays.asList( table.getColumns() );
		for( Iterator iter = origTargets.iterator(); iter.hasNext(); )
		{
			IColumn orig = (IColumn) iter.next();
			if( ! targets.contains( orig ) )
			{
				table.removeColumn( orig );
			}
		}
	}

	/**
	 * Returns the first table column that matches newColumn, or null. An IColumn must agree on
	 * name (case-sensitive), type and length. A TempColumn decides through its own equals, and any
	 * other object never matches. Example: a source AMOUNT of length 10 does not match a table
	 * AMOUNT of length 12, so a copy is added and the old column is later removed.
	 */
	private IColumn findMatchingColumnInList( IColumn[] aOldColumns, Object newColumn )
	{
		for( int i = 0; i < aOldColumns.length; i++ )
		{
			IColumn oldColumn = aOldColumns[ i];
			if( newColumn instanceof IColumn )
			{
				IColumn newIColumn = ( (IColumn) newColumn );
				if( oldColumn.getName().equals( newIColumn.getName() ) &&
					oldColumn.getType() == newIColumn.getType() &&
					oldColumn.getLength() == newIColumn.getLength() )
				{
					return oldColumn;
				}
			}
			else if( newColumn instanceof TempColumn )
			{
				TempColumn tempColumn = (TempColumn) newColumn;
				if( tempColumn.equals( oldColumn ) )
				{
					return oldColumn;
				}
			}
		}
		return null;
	}

	/*========================================================================
	  methods to populate and disable target list
	 =======================================================================*/
	private class cTreeListSelector extends TreeListSelector
	{

		/**
		 * Maps each column name to its source TreePath; it is built on the first
		 * getSourceColumnMap call and reused afterwards.
		 */
		private HashMap m_hmSources;

		/**
		 * Moves items from one list to another, using the provided DualSelectorInterfaces. If the lItems parameter is
		 * null, then all selected items in fromAdapter are moved to toAdapter. Otherwise the items in lItems are moved
		 * from fromAdapter to toAdapter
		 * 
		 * @param fromAdapter - an DualSelectorInterface, the source component and model which the items to be moved are
		 *            selected in
		 * @param toAdapter - an DualSelectorInterface, the component and model which the items will be moved to
		 * @param lItems - allows to specify which items to move.
		 */
		protected synchronized void transferItems( DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List lItems )
		{
			if( lItems == null )
			{
				lItems = fromAdapter.getSelectedItems();
			}
			// The last selected index is taken before the move, so the selection can advance from
			// it afterwards.
			int iIndex = fromAdapter.getLastSelectedIndex();
			if( lItems.size() > 0 )
			{
				synchronized( fromAdapter )
				{
					synchronized( toAdapter )
					{
						// Source to target: items are filtered, and their nodes are disabled
						// rather than removed from the tree.
						if( fromAdapter == this.sourceAdapter )
						{
							// add items to target, but strip out those already in target
							List lTargetItems = toAdapter.getAllMoveableItems();
							// Items already in the target are dropped through iter.remove on
							// lItems itself, so a list handed in by a caller is changed as well.
							for( Iterator iter = lItems.iterator(); iter.hasNext(); )
							{
								Object item = iter.next();
								for( int i = 0; i < lTargetItems.size(); i++ )
								{
									if( item.equals( lTargetItems.get( i ) ) )
									{
										// this column is already selected; remove it from transfer
										iter.remove();
										break;
									}
								}
							}
							toAdapter.addItems( lItems );

							// disable source items that were transferred
							for( int i = 0; i < lItems.size(); i++ )
							{
								TreePath path = (TreePath) lItems.get( i );
								DisableableTreeNode node = (DisableableTreeNode) path.getLastPathComponent();
								// A disabled node is greyed by cTreeCellRenderer and makes
								// canTransferSelectedSourceItems refuse it.
								node.setEnabled( false );
							}
						}
						else
						{
							// remove items from source
							fromAdapter.removeItems( lItems );
							List lSourceItems = (List) toAdapter.getAllMoveableItems();
							for( int i = 0; i < lItems.size(); i++ )
							{
								for( int j = 0; j < lSourceItems.size(); j++ )
								{
									if( lItems.get( i ).equals( lSourceItems.get( j ) ) )
									{
										// enable the source item
										TreePath path = (TreePath) lSourceItems.get( j );
										DisableableTreeNode sourceNode = (DisableableTreeNode) path.getLastPathComponent();
										sourceNode.setEnabled( true );
									}
								}
							}
						}
						// After either direction, headings are updated, the selection moves on,
						// buttons and property listeners are refreshed, and the tree is repainted
						// to show the new enabled states.
						setHeadingsStatus();
						selectNextEnabledItem( fromAdapter, iIndex );
						ensureButtonsEnabled();
						firePropertyChange( "sourceItems", null, null );
						firePropertyChange( "targetItems", null, null );
						selectedItems = null;
						m_tree.repaint();
					}
				}
			}
		}

		protected synchronized void transferAllItems( DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter )
		{
			synchronized( fromAdapter )
			{
				synchronized( toAdapter )
				{
					// Moves every moveable item. On the source side, the filter in transferItems
					// keeps items already in the target from being added twice.
					List lAllItems = fromAdapter.getAllMoveableItems();
					this.transferItems( fromAdapter, toAdapter, lAllItems );
				}
			}
		}

		public boolean canTransferSelectedSourceItems()
		{
			// Besides the base check, at least one selected source node must be enabled, so a
			// selection made only of disabled nodes cannot be moved.
			if( super.canTransferSelectedSourceItems() )
			{
				List lItems = sourceAdapter.getSelectedItems();
				for( int iItem = 0; iItem < lItems.size(); iItem++ )
				{
					TreePath path = (TreePath) lItems.get( iItem );
					DisableableTreeNode node = (DisableableTreeNode) path.getLastPathComponent();
					if( node.isEnabled() )
					{
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * A heading is enabled while at least one child is enabled, and disabled otherwise. A
		 * heading with no children, such as an empty generated heading, therefore ends disabled.
		 * The item at index 0 is skipped.
		 */
		private void setHeadingsStatus()
		{
			// set the heading status based upon the availability of children
			List lItems = sourceAdapter.getAllItems();
			nextItem:
			for( int i = 1; i < lItems.size(); i++ )
			{
				TreePath path = (TreePath) lItems.get( i );
				DisableableTreeNode node = (DisableableTreeNode) path.getLastPathComponent();
				if( node instanceof cHeadingTreeNode )
				{
					cHeadingTreeNode headingNode = (cHeadingTreeNode) node;
					for( int iChild = 0; iChild < headingNode.getChildCount(); iChild++ )
					{
						DisableableTreeNode childNode = (DisableableTreeNode) headingNode.getChildAt( iChild );
						if( childNode.isEnabled() )
						{
							// there is at least one enabled child; enable the parent
							headingNode.setEnabled( true );
							// The labelled continue goes on to the next item as soon as one
							// enabled child is found.
							continue nextItem;
						}
					}
					// no enabled child was found; disable the parent
					headingNode.setEnabled( false );
				}
			}
		}

		private void selectNextEnabledItem( DualSelectorInterface adapter, int iStartIndex )
		{
			// No index was selected before the move, so the selection is left alone.
			if( iStartIndex == -1 )
			{
				return;
			}
			List lItems = adapter.getAllItems();

			// Source side: searches forward, then backward, from the start index for an enabled
			// node and selects one less than its index in getAllItems. Example: with start 3 and
			// index 5 as the first enabled node after it, index 4 is selected. If no node after it
			// is enabled but index 2 is, the backward loop (from 3, stopping above 0) selects 1.
			if( adapter == this.sourceAdapter )
			{
				// search the source for the next enabled item
				for( int i = ++iStartIndex; i < lItems.size(); i++ )
				{
					TreePath path = (TreePath) lItems.get( i );
					DisableableTreeNode node = (DisableableTreeNode) path.getLastPathComponent();
					if( node.isEnabled() )
					{
						adapter.setSelectedIndex( i - 1 );
						return;
					}
				}
				// there was no enabled item after the initial start row,
				// so search before the start row
				for( int i = iStartIndex - 1; i > 0 && i < lItems.size(); i-- )
				{
					TreePath path = (TreePath) lItems.get( i );
					DisableableTreeNode node = (DisableableTreeNode) path.getLastPathComponent();
					if( node.isEnabled() )
					{
						adapter.setSelectedIndex( i - 1 );
						return;
					}
				}
				// there is no enabled item, so just deselect the current row
				adapter.setSelectedIndex( -1 );
			}
			else
			{
				// Target side: keeps the same index, clamped to the last row; an empty list gives
				// -1.
				adapter.setSelectedIndex( Math.min( iStartIndex, lItems.size() - 1 ) );
			}
		}

		public HashMap getSourceColumnMap()
		{
			if( m_hmSources != null )
			{
				return m_hmSources;
			}
			List lSourceItems = (List) sourceAdapter.getAllMoveableItems();
			m_hmSources = new HashMap( lSourceItems.size() );
			for( int i = 0; i < lSourceItems.size(); i++ )
			{
				TreePath path = (TreePath) lSourceItems.get( i );
				DisableableTreeNode node = (DisableableTreeNode) path.getLastPathComponent();
				Object oColumn = node.getColumnObject();
				String sColumnName = null;
				if( oColumn instanceof IColumn )
				{
					sColumnName = ( (IColumn) oColumn ).getName();
				}
				else if( oColumn instanceof TempColumn )
				{
					sColumnName = ( (TempColumn) oColumn ).getName();
				}
				// Items without a name are left out. When two items share a name, the later one in
				// the list replaces the earlier one.
				if( sColumnName != null && sColumnName.length() > 0 )
				{
					m_hmSources.put( sColumnName, path );
				}
			}
			return m_hmSources;
		}

		/**
		 * Maps each IColumn in lItems to the source path with the same name. Names that are not
		 * found are skipped, so the result keeps their order but can be shorter than lItems.
		 */
		public List getMatchingSourceItems( List lItems )
		{
			List lTreePaths = new ArrayList();
			HashMap hmSources = getSourceColumnMap();
			for( int i = 0; i < lItems.size(); i++ )
			{
				IColumn column = (IColumn) lItems.get( i );
				if( hmSources.containsKey( column.getName() ) )
				{
					lTreePaths.add( hmSources.get( column.getName() ) );
				}
			}
			return lTreePaths;
		}

	}

	/*========================================================================
	  rendering the trees so that only the columns with enabled status set
	  to TRUE can be selected
	 =======================================================================*/
	private interface DisableableTreeNode
	{

		/**
		 * The enabled flag marks whether a node may still be moved to the target; each node type
		 * here keeps it in a plain field.
		 */
		public boolean isEnabled();

		public void setEnabled( boolean bEnabled );

		public Icon getIcon();

		public String getToolTip();

		/**
		 * The object a node stands for: an IColumn, a TempColumn, or for a heading its label
		 * string.
		 */
		public Object getColumnObject();

	}

	private class cTreeCellRenderer extends DefaultTreeCellRenderer
	{

		public Component getTreeCellRendererComponent( JTree tree, Object node, boolean bSelected, boolean bExpanded, boolean bLeaf,
			int iRow, boolean bFocused )
		{
			super.getTreeCellRendererComponent( tree, node, bSelected, bExpanded, bLeaf, iRow, bFocused );

			if( node instanceof DisableableTreeNode )
			{
				// Icon and tooltip come from the node, not from the default leaf and folder look.
				setIcon( ( (DisableableTreeNode) node ).getIcon() );
				setToolTipText( ( (DisableableTreeNode) node ).getToolTip() );

				// if this is a heading, do not set enabled, as it will enable/disable the children
				if( ! ( node instanceof cHeadingTreeNode ) )
				{
					// A column node appears greyed while disabled, that is, while it is in the
					// target list.
					setEnabled( ( (DisableableTreeNode) node ).isEnabled() );
				}
			}
			return this;
		}
	}

	private class cIColumnTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{

		private IColumn m_column;
		private boolean m_bEnabled = true;

		public cIColumnTreeNode( IColumn column )
		{
			// The label shows description and name when a description exists, else the name alone.
			// For example, description Customer id and name CUST_ID give Customer id (CUST_ID).
			// This label is also the text shown in the target list.
			super( ( ( column.getDescription() != null && column.getDescription().length() > 0 ) ? column.getDescription() + " ("
				+ column.getName() + ")" : column.getName() ) );
			m_column = column;
		}

		public Icon getIcon()
		{
			return ColumnUIUtilities.getTypeIcon( m_column );
		}

		public String getToolTip()
		{
			// The tooltip formats the column ID into a resource pattern.
			return bundle.formatString( "ChooseColumnsPanel.GetColumnType.txt", m_column.getID() );
		}

		public boolean isEnabled()
		{
			return m_bEnabled;
		}

		public void setEnabled( boolean bEnabled )
		{
			m_bEnabled = bEnabled;
		}

		public Object getColumnObject()
		{
			return m_column;
		}
	}

	private class cHeadingTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{

		private String m_sToolTip;
		private Icon m_icon;
		private boolean m_bEnabled = true;

		public cHeadingTreeNode( String sName, String sToolTip, Icon icon )
		{
			super( sName );
			m_sToolTip = sToolTip;
			m_icon = icon;
		}

		public Icon getIcon()
		{
			return m_icon;
		}

		public String getToolTip()
		{
			return m_sToolTip;
		}

		public boolean isEnabled()
		{
			return m_bEnabled;
		}

		public void setEnabled( boolean bEnabled )
		{
			m_bEnabled = bEnabled;
		}

		public Object getColumnObject()
		{
			// Returns the heading label, which is neither an IColumn nor a TempColumn, so column
			// matching and the name map ignore headings.
			return this.userObject;
		}
	}

	private class cTempColumnTreeNode extends DefaultMutableTreeNode implements DisableableTreeNode
	{

		private boolean m_bEnabled = true;

		public cTempColumnTreeNode( Object oObject )
		{
			// The getters cast the user object to TempColumn, so only TempColumn values may be
			// passed in.
			super( oObject );
		}

		public String getName()
		{
			// Tree and list text come from toString of the user object, not from this method.
			return ( (TempColumn) userObject ).getDisplayName();
		}

		public Icon getIcon()
		{
			return ( (TempColumn) userObject ).getIcon();
		}

		public String getToolTip()
		{
			return ( (TempColumn) userObject ).getToolTip();
		}

		public boolean isEnabled()
		{
			return m_bEnabled;
		}

		public void setEnabled( boolean bEnabled )
		{
			m_bEnabled = bEnabled;
		}

		public Object getColumnObject()
		{
			return this.userObject;
		}
	}

	private class cListCellRenderer extends DefaultListCellRenderer
	{

		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
		{
			super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

			// Target values are TreePaths; text, icon and tooltip come from their last node, so
			// the list matches the tree.
			TreeNode node = (TreeNode) ( (TreePath) value ).getLastPathComponent();
			setText( node.toString() );
			if( node instanceof DisableableTreeNode )
			{
				setIcon( ( (DisableableTreeNode) node ).getIcon() );
				setToolTipText( ( (DisableableTreeNode) node ).getToolTip() );
			}
			return this;
		}
	}

	private class cTreeSelectionListener implements TreeSelectionListener
	{

		public void valueChanged( TreeSelectionEvent e )
		{
			// Always scroll to the selection so it is visible
			m_tree.scrollPathToVisible( m_tree.getSelectionPath() );
		}
	}

}
