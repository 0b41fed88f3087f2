package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.SASType;
import com.ralnoro.etl.models.data.dbmstypes.TERADATAType;
import com.ralnoro.wadmin.visuals.common.IndexTreeModel.IndexTreeNode;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsActionContext;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsDefaultClipboardOwner;
import com.ralnoro.workspace.WsDragSourceAdapter;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.tree.AbstractBaseTree;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * An extension of AbstractBaseTree which includes mechanisms for displaying a
 * list of indexes for a table.
 * 
 * @see IndexTreeModel
 * @see IndexTreeNode
 */
public class IndexTree extends AbstractBaseTree
{
	private static WAdminResource bundle = WAdminResource
			.getBundle(IndexTree.class);

	// Property names for indexes
	public static final String UNIQUE = "Unique";
	public static final String NOMISS = "NoMiss";
	public static final String CLUSTERED = "Clustered";
	public static final String PRIMARY = "Primary";
	public static final String ASYNCINDEX = "ASYNCINDEX";

	protected IPhysicalTable m_oTable;
	protected ColumnsTableModel m_mdlTable;
	protected IndexTreeModel m_mdlIndexes;
	protected WsPopupMenuRequestListener m_lsnrPopupMenuRequest;

	// indicates whether a drag-and-drop operation is in progress
	protected boolean m_bDragInProgress;

	// temp storage used during a drag-and-drop operation to remember whether the
	// drag was started with the right mouse button (non-default operation)
	protected boolean m_bNonDefaultDND;

	// the nodes being dragged from this tree; null when the drag comes from
	// outside the tree
	protected IndexTreeModel.IndexTreeNode[] m_aDragNodes;

	/**
	 * Standard public constructor.
	 * 
	 * @param mdlIndexes
	 *            The tree model of indexes to use
	 * @param mdlTable
	 *            The columns table model to use
	 */
	public IndexTree(IndexTreeModel mdlIndexes, ColumnsTableModel mdlTable)
	{
		super(mdlIndexes);
		setUI(createUI());

		// register DnD drop target listener
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE,
				createDropTargetListener(), true);
		// Creating the recognizer attaches it to this tree; the returned object does not need to
		// be kept.
		createDragGestureRecognizer();

		setRootVisible(false);
		setShowsRootHandles(true);
		setEditable(true);
		setAutoscrolls(true);
		setScrollsOnExpand(true);
		// The custom selection model keeps every selected node under a single parent index, which
		// the move, drag and delete code relies on.
		setSelectionModel(createSelectionModel());

		m_mdlIndexes = mdlIndexes;
		m_mdlTable = mdlTable;
	}

	/**
	 * Creates the action context for this tree.
	 */
	protected WsActionContextInterface createActionContext()
	{
		return new WsActionContext("IndexesTab", this); //$NON-NLS-1$
	}

	/**
	 * Allows access to the current state of the drag-and-drop operation.
	 * <p>
	 * 
	 * @return true if a drag-and-drop operation is in progress, false
	 *         otherwise
	 */
	public boolean isDragInProgress()
	{
		return m_bDragInProgress;
	}

	/**
	 * Used to set the IPhysicalTable metadata object.
	 * <p>
	 * 
	 * @param oTable
	 *            The IPhysicalTable object
	 */
	public void setMetadataTable(IPhysicalTable oTable)
	{
		m_oTable = oTable;
	}

	/**
	 * Accessor to the IPhysicalTable metadata object.
	 * <p>
	 * 
	 * @return The IPhysicalTable object this tree is using.
	 */
	public IPhysicalTable getMetadataTable()
	{
		return m_oTable;
	}

	/**
	 * Sets the popup-menu event listener.
	 * <p>
	 * 
	 * @param lsnrPopupMenuRequest
	 *            A WsPopupMenuRequestListener object
	 */
	public void setPopupMenuRequestListener(
			WsPopupMenuRequestListener lsnrPopupMenuRequest)
	{
		m_lsnrPopupMenuRequest = lsnrPopupMenuRequest;
	}

	/**
	 * Returns the listener used to handle requests to show popup menus.
	 * <p>
	 * 
	 * @return the popup menu request listener set by the user
	 */
	public WsPopupMenuRequestListener getPopupMenuRequestListener()
	{
		return m_lsnrPopupMenuRequest;
	}

	/**
	 * Invoke menu request listener.
	 * <p>
	 * 
	 * @param e
	 *            MouseEvent
	 */
	protected void firePopupMenuRequested(MouseEvent e)
	{
		if (m_lsnrPopupMenuRequest != null)
			m_lsnrPopupMenuRequest.popupMenuRequested(e);
	}

	protected void onPopup(Component component, int x, int y)
	{
		if (isContextMenusEnabled())
		{
			// Returns quietly if the tree is disabled or no listener is set, so nothing is
			// converted or built.
			if (!isEnabled() || m_lsnrPopupMenuRequest == null)
				return;
			Point pt = new Point(x, y);
			pt = SwingUtilities.convertPoint(this, pt, component);
			// A synthetic press event with the popup flag set is built so keyboard-triggered menus
			// go through the same listener as mouse ones.
			MouseEvent e = new MouseEvent(component,
					MouseEvent.MOUSE_PRESSED, 0, 0, pt.x, pt.y, 1, true);
			m_lsnrPopupMenuRequest.popupMenuRequested(e);
		}
	}

	/**
	 * Creates a new Index node, sets focus to it and puts it in edit mode.
	 */
	public void addNewIndex()
	{
		// An open edit that cannot be committed blocks creating the new index, so the edit is not
		// lost.
		if (!stopNodeEditing()) return;
		
		IIndex oIndex = m_mdlIndexes.createIndex();
		if (oIndex != null)
		{
			List lIndex = m_mdlIndexes.findNodes(oIndex.getID());
			// The new index is looked up by ID; the model is expected to have added its node
			// already, so the first match is used.
			IndexTreeModel.IndexTreeNode nodeIndex = (IndexTreeNode) lIndex.get(0);
			TreePath pathIndex = new TreePath(nodeIndex.getPath());
			setSelectionPath(pathIndex);
			scrollPathToVisible(pathIndex);
			startEditingAtPath(pathIndex);
		} else {
			MessageUtil.displayMessage(bundle.getString("IndexTree.CouldNotCreateIndex.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$									
		}
	}

	/**
	 * Puts the currently selected index in editable mode so the user can
	 * rename it.
	 */
	public void renameSelectedIndex()
	{
		IndexTreeModel.IndexTreeNode nodeIndex = (IndexTreeNode) getLastSelectedPathComponent();
		TreePath pathIndex = new TreePath(nodeIndex.getPath());
		startEditingAtPath(pathIndex);
	}

	/**
	 * Tells whether the last selected node is an index.
	 * <p>
	 * 
	 * @return true if an index node is selected, false otherwise
	 */
	public boolean isIndexSelected()
	{
		IndexTreeModel.IndexTreeNode nodeIndex = (IndexTreeNode) getLastSelectedPathComponent();
		return ((nodeIndex != null) && nodeIndex.isIndex());
	}

	/**
	 * Allows the given user property to be set to true or false on the selected
	 * index.
	 * <p>
	 * 
	 * @param sProperty
	 *            The property to set (UNIQUE, CLUSTERED, NOMISS, PRIMARY or
	 *            ASYNCINDEX)
	 * @param bValue
	 *            The value to set on the property
	 */
	public void setSelectedIndexProperty(String sProperty, boolean bValue)
	{
		IndexTreeModel.IndexTreeNode nodeIndex = (IndexTreeNode) getLastSelectedPathComponent();
		setIndexProperty(nodeIndex.getIndex(), sProperty, bValue);
	}

	/**
	 * Allows the value of the given user property to be retrieved from the
	 * selected index.
	 * <p>
	 * 
	 * @param sProperty
	 *            The property to get (UNIQUE, CLUSTERED, NOMISS, PRIMARY or
	 *            ASYNCINDEX)
	 */
	public boolean getSelectedIndexProperty(String sProperty)
	{
		IndexTreeModel.IndexTreeNode nodeIndex = (IndexTreeNode) getLastSelectedPathComponent();
		return getIndexProperty(nodeIndex.getIndex(), sProperty);
	}

	/**
	 * Allows the currently selected nodes (indexes or columns) to be cut into
	 * the clipboard.
	 */
	public void cut()
	{
		// Copy runs first so the clipboard holds the columns even though deleting the nodes
		// removes them from the tree.
		copy(); // put selected nodes in clipboard

		// and then delete them
		deleteSelectedNodes();
	}

	/**
	 * Allows the currently selected nodes (indexes or columns) to be copied
	 * into the clipboard.
	 */
	public void copy()
	{
		DNDObject clipColumns = new DNDObject();
		TreePath[] aPaths = getSelectionPaths();

		int nPaths = aPaths.length;
		for (int iPath = 0; iPath < nPaths; iPath++)
		{
			IndexTreeModel.IndexTreeNode nodeColumn = (IndexTreeNode) aPaths[iPath]
					.getLastPathComponent();
			// An index node adds its null column, so copying an index puts no column data in the
			// clipboard.
			clipColumns.add(nodeColumn.getColumn());
		}
		getToolkit().getSystemClipboard().setContents(clipColumns,
				new WsDefaultClipboardOwner());
	}

	/**
	 * Pastes the columns in the clipboard into the tree. Pasting columns when
	 * an index is selected will paste the columns into that index. Pasting
	 * columns when a column is selected will insert the columns at the
	 * position of the selected column.
	 */
	public void paste()
	{
		// get list of column objects from clipboard
		List lColumns = getListFromTransferable(getToolkit()
				.getSystemClipboard().getContents(this));
		if (lColumns == null) return;

		// get the selected node to detect if an index or a column is selected
		IndexTreeModel.IndexTreeNode nodeSelected = (IndexTreeNode) getLastSelectedPathComponent();
		IndexTreeModel.IndexTreeNode nodeIndex = getIndexNodeForNode(nodeSelected);

		// make sure the index is visible
		expandPath(getSelectionPath());

		// Clipboard data counts as external, so it is type-checked and checked against this table
		// before insertion.
		if (validateColumns(lColumns, nodeIndex, true))
		{
			int iInsertIndex = getInsertIndex(nodeIndex, nodeSelected);
			addColumnsToModel(lColumns, nodeIndex.getIndex(), iInsertIndex);
		}
	}

	/**
	 * Delete the currently selected nodes (indexes or columns).
	 */
	public void deleteSelectedNodes()
	{
		TreePath[] aPaths = getSelectionPaths();
		int nPaths = aPaths.length;

		// All deletions form one undoable step, including the ones made before an early return.
		m_oTable.getModel().startCompoundUndoable();
		try
		{
			// Every node except the last is removed in this loop; the last is handled after it so
			// the next selection can be found from its siblings before it disappears.
			for (int iPath = 0; iPath < nPaths - 1; iPath++)
			{
				IndexTreeModel.IndexTreeNode node = (IndexTreeNode) aPaths[iPath]
						.getLastPathComponent();
				IIndex oIndex = (node.isIndex()) ? node.getIndex()
						: getIndexNodeForNode(node).getIndex();
				// Stopping at a primary key index leaves earlier removals in place; they still end
				// up in the same compound undo step.
				if (isPrimaryKeyUsingIndex(oIndex))
				{
					MessageUtil.displayMessage(bundle.formatString(
							"IndexTree.PrimaryKeyIndexError.txt", oIndex
									.getName(), m_oTable.getPrimaryKey()
									.getName()), JOptionPane.ERROR_MESSAGE);
					return;
				}

				if (node.isIndex())
				{
					removeIndexFromModel(node.getIndex());
				}
				else
				{
					removeColumnFromModel(node.getColumn(),
							getIndexNodeForNode(node).getIndex());
				}
			}

			// do the last one separately so we can handle selection properly
			IndexTreeModel.IndexTreeNode node = (IndexTreeNode) aPaths[nPaths - 1]
					.getLastPathComponent();
			IIndex oIndex = (node.isIndex()) ? node.getIndex()
					: getIndexNodeForNode(node).getIndex();

			// check if the user is trying to delete the index(es) associated
			// with the primary key
			if (isPrimaryKeyUsingIndex(oIndex))
			{
				MessageUtil.displayMessage(bundle.formatString(
						"IndexTree.PrimaryKeyIndexError.txt", oIndex.getName(),
						m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// proceed with operation
			IndexTreeModel.IndexTreeNode nodeToSelect = (IndexTreeNode) node
					.getNextSibling();
			if (nodeToSelect == null)
			{
				nodeToSelect = (IndexTreeNode) node.getPreviousSibling();
			}
			if ((nodeToSelect == null) && !node.isIndex())
			{
				nodeToSelect = (IndexTreeNode) node.getParent();
			}

			if (node.isIndex())
			{
				removeIndexFromModel(node.getIndex());
			}
			else
			{
				removeColumnFromModel(node.getColumn(),
						getIndexNodeForNode(node).getIndex());
			}

			// select the next node
			if (nodeToSelect != null)
			{
				setSelectionPath(new TreePath(nodeToSelect.getPath()));
			}
		}
		finally
		{
			m_oTable.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Move the currently selected column(s) up one place in the index. If there
	 * is a discontiguous selection then each column gets moved up individually.
	 */
	public void moveSelectedColumnsUp()
	{
		int[] aRows = getSelectionRows();
		// Rows are processed in ascending order so a row moved up does not land on a selected row
		// that is still waiting.
		Arrays.sort(aRows);
		int nRows = aRows.length;

		m_oTable.getModel().startCompoundUndoable();
		try
		{
			for (int iRow = 0; iRow < nRows; iRow++)
			{
				IndexTreeNode nodeColumn = (IndexTreeNode) getPathForRow(
						aRows[iRow]).getLastPathComponent();
				IndexTreeNode nodeIndex = (IndexTreeNode) nodeColumn.getParent();
				// The column's position within its index, not the tree row, is used as the insert
				// position after removal.
				int iColumn = nodeIndex.getIndex(nodeColumn);

				if (isPrimaryKeyUsingIndex(nodeIndex.getIndex()))
				{
					MessageUtil.displayMessage(bundle.formatString(
							"IndexTree.PrimaryKeyIndexError.txt", nodeIndex
									.getIndex().getName(),
							m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
					return;
				}

				removeColumnFromModel(nodeColumn.getColumn(), nodeIndex
						.getIndex());
				addColumnToModel(nodeColumn.getColumn(), nodeIndex.getIndex(),
						iColumn - 1);

				// The row numbers follow the moved columns so the same columns stay selected
				// afterwards.
				aRows[iRow]--;
			}
		}
		finally
		{
			m_oTable.getModel().endCompoundUndoable();
		}

		setSelectionRows(aRows);
	}

	/**
	 * Move the currently selected column(s) down one place in the index. If
	 * there is a discontiguous selection then each column gets moved down
	 * individually which may have unexpected results (such as the moved columns
	 * mix with other selected columns in the same parent index).
	 */
	public void moveSelectedColumnsDown()
	{
		int[] aRows = getSelectionRows();
		Arrays.sort(aRows);
		int nRows = aRows.length;

		m_oTable.getModel().startCompoundUndoable();
		try
		{
			// Rows are handled from the bottom up so a lower selected column moves out of the way
			// before the one above it moves down.
			for (int iRow = nRows - 1; iRow >= 0; iRow--)
			{
				IndexTreeNode nodeColumn = (IndexTreeNode) getPathForRow(
						aRows[iRow]).getLastPathComponent();
				IndexTreeNode nodeIndex = (IndexTreeNode) nodeColumn.getParent();
				int iColumn = nodeIndex.getIndex(nodeColumn);

				if (isPrimaryKeyUsingIndex(nodeIndex.getIndex()))
				{
					MessageUtil.displayMessage(bundle.formatString(
							"IndexTree.PrimaryKeyIndexError.txt", nodeIndex
									.getIndex().getName(),
							m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
					return;
				}

				removeColumnFromModel(nodeColumn.getColumn(), nodeIndex
						.getIndex());
				addColumnToModel(nodeColumn.getColumn(), nodeIndex.getIndex(),
						iColumn + 1);

				aRows[iRow]++;
			}
		}
		finally
		{
			m_oTable.getModel().endCompoundUndoable();
		}

		setSelectionRows(aRows);
	}

	/**
	 * Add the given column objects to the currently selected index.
	 * <p>
	 * 
	 * @param lColumns
	 *            List of IColumn objects to add
	 */
	public void addColumns(List lColumns)
	{
		// get the selected node to detect if an index or a column is selected
		IndexTreeModel.IndexTreeNode nodeSelected = (IndexTreeNode) getLastSelectedPathComponent();
		IndexTreeModel.IndexTreeNode nodeIndex = getIndexNodeForNode(nodeSelected);
		if (nodeIndex.getIndex() != null)
		{
		}

		// make sure the index is visible
		expandPath(getSelectionPath());

		if (validateColumns(lColumns, nodeIndex, false))
		{
			int iInsertIndex = getInsertIndex(nodeIndex, nodeSelected);
			addColumnsToModel(lColumns, nodeIndex.getIndex(), iInsertIndex);
		}
	}

	/**
	 * Validates the data in this tree.
	 * <p>
	 * 
	 * @return boolean True if data is valid, else false
	 */
	public boolean validateData()
	{
		// ensure any editing is stopped
		if (!stopNodeEditing()) return false;

		// Only SAS tables get the simple and composite name checks below.
		boolean bSASTable = m_oTable.getDBMSType() instanceof SASType;
		boolean bTeradata = m_oTable.getDBMSType() instanceof TERADATAType;

		// mock up a list to help validate SAS simple indexes
		List lSimpleColumns = new ArrayList();

		// used in TERADATA to ensure only one primary index is present
		List iPrimarys = new ArrayList();

		ITreeNode nodeRoot = getRoot();
		int nIndexes = nodeRoot.getChildCount();
		for (int iIndex = 0; iIndex < nIndexes; iIndex++)
		{
			IndexTreeModel.IndexTreeNode nodeIndex = (IndexTreeNode) nodeRoot
					.getChildAt(iIndex);
			IIndex oIndex = nodeIndex.getIndex();

			if (oIndex != null)
			{
				boolean bPrimaryKeyUsingIndex = isPrimaryKeyUsingIndex(oIndex);
				// A primary key index that is not unique is made unique if the user agrees;
				// validation then goes on with the remaining checks.
				if (bPrimaryKeyUsingIndex && !oIndex.isUnique())
				{
					int answer = MessageUtil.displayMessage(bundle.formatString(
							"IndexTree.PrimaryKeyIndexUniqueError.txt",
							nodeIndex.getIndex().getName(),
							m_oTable.getPrimaryKey().getName()),
							JOptionPane.INFORMATION_MESSAGE,
							JOptionPane.YES_NO_OPTION);
					if (answer == JOptionPane.YES_OPTION)
					{
						oIndex.setUnique(true);
					}
					else
					{
						return false;
					}
				}
			}

			// check that the index has at least one column
			int nColumns = nodeIndex.getChildCount();
			// An index without columns fails validation and is selected so the user can see which
			// one.
			if (nColumns == 0)
			{
				// select the index to help user fix the problem
				setSelectionPath(new TreePath(nodeIndex.getPath()));

				String sMessage = bundle.formatString(
						"IndexTree.EmptyIndexError.fmt", nodeIndex.getName()); //$NON-NLS-1$
				MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// a SAS simple index must have the same name as its column; a SAS
			// composite index must not have the same name as any of its columns
			if (nColumns == 1)
			{
				if (bSASTable)
				{
					// single column SAS table index

					// get the IndexTreeNode for the column
					IndexTreeModel.IndexTreeNode nodeColumn = (IndexTreeNode) nodeIndex
							.getChildAt(0);
					IColumn oColumn = nodeColumn.getColumn();

					// ensure the same column doesnt appear in multiple simple
					// indexes
					if (lSimpleColumns.contains(oColumn))
					{
						setSelectionPath(new TreePath(nodeColumn.getPath()));
						String sMessage = bundle.formatString(
								"IndexTree.ColumnInMultipleSimpleIndexes.fmt",
								nodeColumn.getName());
						MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
						return false;
					}
					lSimpleColumns.add(oColumn);

					// ensure that the index and column are the same name
					String sIndex = nodeIndex.getName();
					String sColumn = nodeColumn.getName();
					if (!sIndex.equals(sColumn))
					{
						setSelectionPath(new TreePath(nodeIndex.getPath()));

						// A simple index is renamed to its column's name, but only if no other
						// index already has that name.
						if (!m_mdlIndexes.isIndexNameUnique(sColumn, null))
						{
							String sMessage = bundle.formatString(
									"IndexTree.SimpleIndexError.fmt", sIndex,
									sColumn);
							MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
							return false;
						}

						String sMessage = bundle.formatString(
								"IndexTree.RenameSimpleIndex.fmt", sIndex,
								sColumn);
						int eAnswer = MessageUtil.displayMessage(sMessage,
								JOptionPane.WARNING_MESSAGE,
								JOptionPane.YES_NO_OPTION);
						if (eAnswer == JOptionPane.YES_OPTION)
						{
							// The rename is done in place so checking can go on with the next
							// index.
							nodeIndex.rename(sColumn);
							m_mdlIndexes.nodeChanged(nodeIndex);
						}
						else
						{
							return false;
						}
					}
				}
			}
			else
			{
				// more than 1 column
				if (bSASTable)
				{
					// composite SAS table index; validate name
					String sIndex = nodeIndex.getName();
					for (int i = 0; i < nColumns; i++)
					{
						IndexTreeModel.IndexTreeNode nodeColumn = (IndexTreeNode) nodeIndex
								.getChildAt(i);
						IColumn oColumn = nodeColumn.getColumn();
						// The name comparison ignores case, so an index named NAME clashes with a
						// column named name.
						if (sIndex.equalsIgnoreCase(oColumn.getName()))
						{
							String sMessage = bundle.formatString(
									"IndexTree.InvalidCompositeIndexName.txt",
									sIndex);
							MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
			}

			// used for Teradata primary index validation
			if ((oIndex != null) && oIndex.isPrimary())
			{
				iPrimarys.add(oIndex.getName());
			}
		}

		// Teradata allows only one primary index
		if (bTeradata && iPrimarys.size() > 1)
		{
			MessageUtil.displayListMessage(bundle
					.getString("IndexTree.TooManyPrimaryIndexes.txt"), //$NON-NLS-1$
					iPrimarys);
			return false;
		}

		return true;
	}

	/**
	 * Tells whether the given index is the one backing the table's primary
	 * key. If another index of the table also matches the primary key, the
	 * given index is not considered to back it.
	 * 
	 */
	private boolean isPrimaryKeyUsingIndex(IIndex oIndex)
	{
		IKey oKey = m_oTable.getPrimaryKey();

		if (oKey != null && oIndex != null)
		{
			IIndex aIndexes[] = m_oTable.getIndexes();

			// if another index matches the primary key, this index is not
			// the one the primary key depends on
			boolean hasDifferentMatchingIndex = false;
			// If any other index also matches the key, this one is not treated as the key's
			// backing index and may be edited or deleted.
			for (int iIndex = 0; iIndex < aIndexes.length; iIndex++)
			{
				if (aIndexes[iIndex] != oIndex)
				{
					if (m_oTable.indexMatchesUniqueKey(aIndexes[iIndex], oKey))
					{
						hasDifferentMatchingIndex = true;
						break;
					}
				}
			}

			if (hasDifferentMatchingIndex)
				return false;

			// otherwise compare the key's columns with the index's columns
			List alCols1 = oKey.getColumnsList();
			List alCols2 = oIndex.getColumnsList();

			// A different column count means no match; if either list is null this check is
			// skipped.
			if (alCols1 != null && alCols2 != null
					&& oKey.getColumnsList().size() != oIndex.getColumnsList()
							.size())
				return false;

			// Order is ignored; the key's columns only need to be found in the index, so key (A,B)
			// matches index (B,A).
			for (int iCol = 0; iCol < alCols1.size(); iCol++)
			{
				if (!alCols2.contains(alCols1.get(iCol)))
					return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Adds the given columns to the given index in the table. If the index
	 * backs the primary key, an error message is displayed and nothing is
	 * added.
	 * <p>
	 * 
	 * @param lColumns
	 *            The columns to add to the index
	 * @param oIndex
	 *            The index to add columns to
	 * @param iStartIndex
	 *            The index where the added columns should appear in the index
	 *            (not the table's column order)
	 */
	private void addColumnsToModel(List lColumns, IIndex oIndex, int iStartIndex)
	{
		if (isPrimaryKeyUsingIndex(oIndex))
		{
			MessageUtil.displayMessage(bundle.formatString(
					"IndexTree.PrimaryKeyIndexError.txt", oIndex.getName(),
					m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		m_oTable.getModel().startCompoundUndoable();
		try
		{
			for (int iCol = 0; iCol < lColumns.size(); iCol++)
			{
				// Columns go in one after another from iStartIndex, so pasting [X,Y] at 2 into
				// [A,B,C] gives [A,B,X,Y,C].
				oIndex.getColumnsList().add(iStartIndex + iCol,
						lColumns.get(iCol));
			}
		}
		finally
		{
			m_oTable.getModel().endCompoundUndoable();
		}
	}

	private void addColumnToModel(IColumn oColumn, IIndex oIndex, int iStartIndex)
	{
		if (isPrimaryKeyUsingIndex(oIndex))
		{
			MessageUtil.displayMessage(bundle.formatString(
					"IndexTree.PrimaryKeyIndexError.txt", oIndex.getName(),
					m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		oIndex.getColumnsList().add(iStartIndex, oColumn);
	}

	private void removeColumnFromModel(IColumn oColumn, IIndex oIndex)
	{
		if (isPrimaryKeyUsingIndex(oIndex))
		{
			MessageUtil.displayMessage(bundle.formatString(
					"IndexTree.PrimaryKeyIndexError.txt", oIndex.getName(),
					m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		oIndex.getColumnsList().remove(oColumn);
	}

	/**
	 * Removes the given index from the table unless it backs the primary key.
	 * <p>
	 * 
	 * @param oIndex
	 *            The index to remove
	 */
	private void removeIndexFromModel(IIndex oIndex)
	{
		if (isPrimaryKeyUsingIndex(oIndex))
		{
			MessageUtil.displayMessage(bundle.formatString(
					"IndexTree.PrimaryKeyIndexError.txt", oIndex.getName(),
					m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		m_oTable.getIndexesList().remove(oIndex);
	}

	/**
	 * Allows the given user property to be set on the given IIndex object.
	 * <p>
	 * 
	 * @param oIndex
	 *            The index object to set the property on
	 * @param sProperty
	 *            The property to set
	 * @param bValue
	 *            The value to set on the property
	 */
	private void setIndexProperty(IIndex oIndex, String sProperty,
			boolean bValue)
	{
		if (sProperty.equals(UNIQUE))
		{
			oIndex.setUnique(bValue);
		}
		else if (sProperty.equals(CLUSTERED))
		{
			oIndex.setClustered(bValue);
		}
		else if (sProperty.equals(NOMISS))
		{
			oIndex.setNoMissingValues(bValue);
		}
		else if (sProperty.equals(PRIMARY))
		{
			oIndex.setPrimary(bValue);
		}
		// ASYNCINDEX is stored as a "Yes"/"No" user property on the index
		else if (sProperty.equals(ASYNCINDEX))
		{
			// ASYNCINDEX is stored as "Yes" or "No"; reading it treats any other value, including
			// none, as false.
			oIndex.setUserProperty(ASYNCINDEX, bValue ? "Yes" : "No");
		}
	}

	/**
	 * Retrieves a value from an Index object using the given property name.
	 * <p>
	 * 
	 * @param oIndex
	 *            The index to retrieve the property from
	 * @param sProperty
	 *            The property to get
	 */
	private boolean getIndexProperty(IIndex oIndex, String sProperty)
	{
		if (sProperty.equals(UNIQUE))
		{
			return oIndex.isUnique();
		}
		else if (sProperty.equals(CLUSTERED))
		{
			return oIndex.isClustered();
		}
		else if (sProperty.equals(NOMISS))
		{
			return oIndex.isNoMissingValues();
		}
		else if (sProperty.equals(PRIMARY))
		{
			return oIndex.isPrimary();
		}
		else if (sProperty.equals(ASYNCINDEX))
		{
			return "Yes".equals(oIndex.getUserProperty(ASYNCINDEX));
		}

		return false;
	}

	// update the model so that the table reflects the change
	private void removeColumnNodes(IndexTreeModel.IndexTreeNode[] nodes)
	{
		m_oTable.getModel().startCompoundUndoable();
		try
		{
			for (int iNode = 0; iNode < nodes.length; iNode++)
			{
				IndexTreeModel.IndexTreeNode node = nodes[iNode];
				removeColumnFromModel(node.getColumn(), getIndexNodeForNode(
						node).getIndex());
			}
		}
		finally
		{
			m_oTable.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Allows fast definitive retrieval of the root node currently assigned to
	 * the model.
	 * <p>
	 * 
	 * @return The model's root node
	 */
	protected ITreeNode getRoot()
	{
		return (ITreeNode) m_mdlIndexes.getRoot();
	}

	/**
	 * Stop editing this tree and return the success of stopEditing.
	 * <p>
	 * 
	 * @return boolean: true if editing stopped or editing not in progress,
	 *         false if editing couldn't be stopped
	 */
	protected boolean stopNodeEditing()
	{
		stopEditing();
		return (!isEditing());
	}

	/**
	 * Inserts the node nodeChild under the parent nodeParent into position
	 * iInsert. This cancels editing of JTree and notifies JTree model of node
	 * inserted.
	 * <p>
	 * 
	 * @param nodeChild
	 *            The node to insert
	 * @param nodeParent
	 *            The parent node
	 * @param iInsert
	 *            The index to insert into the parent under
	 */
	protected void insertNodeImpl(IndexTreeModel.IndexTreeNode nodeChild,
			IndexTreeModel.IndexTreeNode nodeParent, int iInsert)
	{
		cancelEditing();
		m_mdlIndexes.insertNodeInto(nodeChild, nodeParent, iInsert);
	}

	/**
	 * Removes node from it's current parent. This cancels editing of JTree
	 * and notifies JTree model of node removed.
	 * <p>
	 * 
	 * @param node
	 *            The node to remove
	 */
	protected void removeNodeImpl(IndexTreeModel.IndexTreeNode node)
	{
		cancelEditing();
		m_mdlIndexes.removeNodeFromParent(node);
	}

	/**
	 * Returns a List of objects from a Transferable set of objects. This is
	 * used to unpack a set of objects being dragged or copied.
	 * <p>
	 * 
	 * @param t
	 *            a Transferable item
	 * @return A list of objects packed within the Transferable, or null.
	 */
	protected List getListFromTransferable(Transferable t)
	{
		if (t.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
		{
			try
			{
				// Errors while reading the data are printed and turned into null, which callers
				// treat as nothing to paste or drop.
				return (List) t.getTransferData(DNDObject.dndObjectDataFlavor);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			catch (UnsupportedFlavorException e)
			{
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	/**
	 * Given a node, return the index that it is in. Note that a null will be
	 * returned if the node is a root node.
	 * <p>
	 * 
	 * @param node
	 *            The node to find the index node for
	 * 
	 * @return The index node, null if the node is a root node
	 */
	protected IndexTreeModel.IndexTreeNode getIndexNodeForNode(
			IndexTreeModel.IndexTreeNode node)
	{
		if (node.isIndex())
		{
			return node;
		}
		else
		{
			return (IndexTreeNode) node.getParent();
		}
	}

	/**
	 * Returns the position in the index at which dropped or pasted columns are
	 * inserted. If the target node is the index node itself, 0 is returned;
	 * if the target is a column, its position within the index is returned.
	 * <p>
	 * 
	 * @param nodeIndex
	 *            The IndexTreeNode to where the columns will be added
	 * @param nodeInsertBefore
	 *            The IndexTreeNode to insert before
	 * @return the insertion position within the index
	 */
	protected int getInsertIndex(IndexTreeModel.IndexTreeNode nodeIndex,
			IndexTreeModel.IndexTreeNode nodeInsertBefore)
	{
		if (nodeIndex == nodeInsertBefore)
		{
			// Dropping on the index node itself inserts at the front; dropping on a column inserts
			// before that column.
			return 0;
		}

		return nodeIndex.getIndex(nodeInsertBefore);
	}

	private int getInsertIndexAfterRemoval(
			IndexTreeModel.IndexTreeNode nodeIndex,
			IndexTreeModel.IndexTreeNode[] aRemoveNodes, int iInsertIndex)
	{
		int iResult = iInsertIndex;
		for (int iNode = 0; iNode < aRemoveNodes.length; iNode++)
		{
			int iPos = nodeIndex.getIndex(aRemoveNodes[iNode]);
			if (iPos >= 0 && iPos < iInsertIndex)
			{
				iResult--;
			}
		}
		return iResult;
	}

	/**
	 * Validate a list of objects and display an appropriate error message.
	 * <p>
	 * 
	 * @param lColumns
	 *            List of Column objects to validate
	 * @param nodeIndex
	 *            Parent node to check for duplicates
	 * @param bExternal
	 *            True if the objects are external to the model (i.e., from the
	 *            editor via copy/paste or drag/drop)
	 * @return true if the columns are valid, false otherwise
	 */
	protected boolean validateColumns(List lColumns,
			IndexTreeModel.IndexTreeNode nodeIndex, boolean bExternal)
	{
		// The table ID is read once and compared with each incoming column's table ID.
		String sTableFQID = m_oTable.getID();

		int nSourceColumns = lColumns.size();
		for (int iSourceColumn = 0; iSourceColumn < nSourceColumns; iSourceColumn++)
		{
			Object obj = lColumns.get(iSourceColumn);
			// Only outside data is type-checked; internal lists are known to hold columns and are
			// cast directly.
			if (bExternal && !(obj instanceof IColumn))
			{
				String sMessage = bundle
						.getString("IndexTree.InvalidTypeError.txt");
				MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
				return false;
			}

			IColumn oColumn = (IColumn) obj;

			if (bExternal)
			{
				// check that the table the column item is a member of is the
				// same as this editor
				String sColumnTableFQID = oColumn.getTable().getID();
				// Columns from another table are refused; tables are compared by ID and not by
				// object identity.
				if (!sTableFQID.equals(sColumnTableFQID))
				{
					String sMessage = bundle
							.getString("IndexTree.InvalidTableError.txt");
					MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}

			// make sure column isnt already in this index
			String sColumnFQID = oColumn.getID();
			int nIndexColumns = nodeIndex.getChildCount();
			for (int iIndexColumn = 0; iIndexColumn < nIndexColumns; iIndexColumn++)
			{
				IndexTreeModel.IndexTreeNode nodeColumn = (IndexTreeNode) nodeIndex
						.getChildAt(iIndexColumn);
				// Duplicates are found by column ID against the target index only; duplicates
				// inside the incoming list itself are not checked.
				if (sColumnFQID.equals(nodeColumn.getColumn().getID()))
				{
					String sMessage = bundle.formatString(
							"IndexTree.DuplicateColumnError.fmt", nodeColumn
									.getColumn().getName()); //$NON-NLS-1$
					MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		return true;
	}

	// ---------------------------------------------
	// -- D & D DRAG
	// ---------------------------------------------

	/**
	 * Creates a drag gesture recognizer to be used by this tree.
	 * <p>
	 * 
	 * @return The drag gesture recognizer to be registered with this tree
	 * 
	 * @see DragGestureRecognizer
	 * @see #createDragGestureListener()
	 * @see #createDragSourceListener()
	 */
	protected DragGestureRecognizer createDragGestureRecognizer()
	{
		return new cDragGestureRecognizer(new DragSource(), this,
				DnDConstants.ACTION_COPY_OR_MOVE, createDragGestureListener());
	}

	/**
	 * Creates a drag gesture listener to be used by this tree.
	 * <p>
	 * 
	 * @return The drag gesture listener for use with a drag gesture
	 *         recognizer
	 * 
	 * @see #createDragGestureRecognizer()
	 */
	protected DragGestureListener createDragGestureListener()
	{
		return new cDragGestureListener();
	}

	/**
	 * Creates a drag source listener to be used by this tree.
	 * <p>
	 * 
	 * @return The drag source listener for use with a drag gesture recognizer.
	 * 
	 * @see #createDragGestureRecognizer()
	 */
	protected DragSourceListener createDragSourceListener()
	{
		return new cDragSourceListener();
	}

	// ---------------------------------------------
	// -- D & D DROP
	// ---------------------------------------------

	/**
	 * Creates a drop target listener
	 * <p>
	 * 
	 * @return The drop target listener this tree uses
	 * 
	 * @see DropTargetListener
	 */
	protected DropTargetListener createDropTargetListener()
	{
		return new cDropTargetListener();
	}

	// -- DRAG AND DROP --------------------------------------

	/**
	 * The drag gesture recognizer for this tree.
	 * <p>
	 * This recognizer is a modification of the base MouseDragGesture
	 * recognizer with its own mapping of mouse modifiers to drag operations
	 * and its own drag threshold.
	 * <p>
	 * 
	 * @see MouseDragGestureRecognizer
	 * @see cDragGestureListener
	 */
	protected class cDragGestureRecognizer extends MouseDragGestureRecognizer
	{
		/**
		 * Drag threshold in pixels on either axis.
		 */
		static final int dragThreshold = 5; // pixels
		/**
		 * Mask for the button1 and button3 modifier bits; combined with the key mask it bounds the
		 * modifiers a drag may have.
		 */
		protected static final int ButtonMask = 0x14;
		/**
		 * Mask for the shift and ctrl modifier bits, the only keys that change the drag operation.
		 */
		protected static final int KeysMask = 0x3;

		protected cDragGestureRecognizer(DragSource src, Component cmp,
				int fActions, DragGestureListener lsnrDragGesture)
		{
			super(src, cmp, fActions, lsnrDragGesture);
		}

		protected int mapDragOperationFromModifiers(MouseEvent e)
		{
			int fAllModifiers = e.getModifiers();

			// Ensure no modifiers other than button1, button3, shift and ctrl
			if ((fAllModifiers & ~(KeysMask | ButtonMask)) != 0)
			{
				return 0;
			}

			// Ensure exactly one of button1 or button3 is down
			int fButtons = fAllModifiers & ButtonMask;
			// A press with both buttons, or with neither, maps to no drag, so only a single left
			// or right button drag is recognized.
			if ((fButtons != InputEvent.BUTTON1_MASK)
					&& (fButtons != InputEvent.BUTTON3_MASK))
			{
				return 0;
			}

			int fKeys = fAllModifiers & KeysMask;
			if (fKeys == 0)
			{
				return DnDConstants.ACTION_MOVE;
			}
			// Shift and ctrl together give a link; ctrl alone gives a copy; shift alone falls
			// through to no drag.
			if (fKeys == KeysMask)
			{
				return DnDConstants.ACTION_LINK;
			}
			if (fKeys == InputEvent.CTRL_MASK)
			{
				return DnDConstants.ACTION_COPY;
			}

			return 0; // invalid combination of modifiers
		}

		public void mouseDragged(MouseEvent e)
		{
			// The queue holds a press only if that press itself mapped to a drag operation, so an
			// empty queue means the drag never started here.
			if (!events.isEmpty())
			{
				int opDrag = mapDragOperationFromModifiers(e);
				if (opDrag == 0)
				{
					return;
				}

				MouseEvent evtTrigger = (MouseEvent) events.get(0);
				Point ptTrigger = evtTrigger.getPoint();
				Point ptCurrent = e.getPoint();
				int dx = Math.abs(ptTrigger.x - ptCurrent.x);
				int dy = Math.abs(ptTrigger.y - ptCurrent.y);
				// Movement must pass 5 pixels on either axis; a move of 4 right and 5 down stays
				// below it and is only queued.
				if ((dx > dragThreshold) || (dy > dragThreshold))
				{
					// The gesture is reported at the original press point rather than the current
					// point, so the dragged rows are the ones under the press.
					fireDragGestureRecognized(opDrag, ptTrigger);
				}
				else
				{
					appendEvent(e);
				}
			}
		}

		public void mouseMoved(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
			events.clear();
		}

		public void mousePressed(MouseEvent e)
		{
			// Each press starts a fresh gesture; events left from an earlier press are dropped.
			events.clear();

			int eAction = mapDragOperationFromModifiers(e);
			if (eAction != 0)
			{
				appendEvent(e);
			}
		}

		public void mouseEntered(MouseEvent e)
		{
			events.clear();
		}

		// -- fired when the mouse exits the component; a pending drag is
		// recognized immediately so that it is not lost when the mouse leaves
		public void mouseExited(MouseEvent e)
		{
			// Leaving the component with a pending press fires the drag right away instead of
			// waiting for the threshold, so a fast drag out of the tree is not lost.
			if (!events.isEmpty())
			{
				int dragAction = mapDragOperationFromModifiers(e);
				if (dragAction != 0)
				{
					appendEvent(e);
					fireDragGestureRecognized(dragAction,
							((MouseEvent) getTriggerEvent()).getPoint());
				}
				else
				{
					events.clear();
				}
			}
		}

		public void mouseClicked(MouseEvent e)
		{
		}
	}

	/**
	 * The drag gesture listener for this tree.
	 * <p>
	 * 
	 * @see DragGestureListener
	 */
	protected class cDragGestureListener implements DragGestureListener
	{
		/**
		 * The drag gesture is invoked when the drag gesture recognizer detects
		 * that a drag has begun. If the first selected node is a column, all
		 * selected nodes are dragged.
		 * <p>
		 * The drag is initiated in this method by using the DragSource's
		 * startDrag method.
		 * <p>
		 * 
		 * @param e
		 *            The source event.
		 */
		public void dragGestureRecognized(DragGestureEvent e)
		{
			if (!isEditable()) return;

			// ignore if ctrl or shift are down
			InputEvent ie = e.getTriggerEvent();
			// Ctrl or shift drags are ignored here even though the recognizer maps them to copy or
			// link, so only plain left or right button drags ever start.
			if (ie.isControlDown() || ie.isShiftDown()) { return; }

			// don't do anything if there is no row at the drag gesture location
			if (ie instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) ie;
				Point pt = me.getPoint();

				if (getPathForLocation(pt.x, pt.y) == null) { return; }
			}

			// ensure user actually selected a node
			TreePath[] aPaths = getSelectionPaths();
			if (aPaths == null) { return; }

			IndexTreeModel.IndexTreeNode nodeSelected = (IndexTreeNode) aPaths[0]
					.getLastPathComponent();
			// Only the first selected node is checked; the selection model keeps every selected
			// node under one parent, so a column here means all dragged nodes are columns of one
			// index.
			if (nodeSelected.isRoot() || nodeSelected.isIndex()) { return; }

			// a drag with the right mouse button is a non-default drag that
			// asks the user for the operation on drop
			m_bNonDefaultDND = (ie.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;

			// remember the dragged nodes
			m_aDragNodes = new IndexTreeNode[aPaths.length];

			// pack the selected nodes into a Transferable drag object
			// (DNDObject) so they can be dropped on other components
			DNDObject dragColumns = new DNDObject();
			int nPaths = aPaths.length;
			for (int iPath = 0; iPath < nPaths; iPath++)
			{
				IndexTreeModel.IndexTreeNode nodeColumn = (IndexTreeNode) aPaths[iPath]
						.getLastPathComponent();
				m_aDragNodes[iPath] = nodeColumn;
				dragColumns.add(nodeColumn.getColumn());
			}
			e.getDragSource().startDrag(e, null, dragColumns,
					createDragSourceListener());
		}
	}

	/**
	 * The drag source listener informs our component when the drag ends.
	 * <p>
	 * An instance of this class is created from the cDragGestureListener
	 * when the drag begins.
	 * <p>
	 * 
	 * @see DragSourceListener
	 */
	protected class cDragSourceListener extends WsDragSourceAdapter
	{
		// -- fired when the drag operation ends
		public void dragDropEnd(DragSourceDropEvent e)
		{
			// Both fields are cleared on every drag end, including a drop outside the tree or a
			// cancel, so a later external drop is not taken for an internal one.
			m_bNonDefaultDND = false;
			m_aDragNodes = null;
		}
	}

	// -- DROP TARGET --------------------------------------

	/**
	 * The drop target listener for this tree.
	 * <p>
	 * 
	 * @see DropTargetListener
	 */
	protected class cDropTargetListener implements DropTargetListener
	{
		// -- fired when mouse drag enters the component
		public void dragEnter(DropTargetDragEvent e)
		{
			// clear any selection; the selection is used as the target of the
			// drop and is set again while dragging over the nodes
			clearSelection();

			// The first event rejects the drag; dragOver accepts it again once the pointer is over
			// a valid node.
			e.acceptDrag(DnDConstants.ACTION_NONE);

			m_bDragInProgress = true;
		}

		// -- fired when mouse drag exits the component
		public void dragExit(DropTargetEvent e)
		{
			m_bDragInProgress = false;
		}

		// -- fired when mouse drag hovers over the component
		public void dragOver(DropTargetDragEvent e)
		{
			WsUIUtilities.autoscrollForDragEvent(e);

			// use mouse coordinates to locate the node we're hovering over
			IndexTreeModel.IndexTreeNode node = getDropTargetNode(e.getLocation());

			// reject if the user is trying to drop on the root or on no cell
			// this is done to give immediate user feedback
			if (node == null)
			{
				e.rejectDrag();
			}
			else
			{
				// always accept objects dragged from outside this tree as a copy
				if (m_aDragNodes == null)
				{
					e.acceptDrag(DnDConstants.ACTION_COPY);
				}
				else
				{
					e.acceptDrag(e.getDropAction());
				}
			}
		}

		// -- fired when the user drops the objects on a cell of this tree
		public void drop(DropTargetDropEvent e)
		{
			// The flag is cleared before any early return so a rejected drop does not leave the
			// tree believing a drag is still running.
			m_bDragInProgress = false;

			// get the node we're dropping on
			// use mouse coordinates to locate the node we're dropping over
			Point ptDrop = e.getLocation();
			IndexTreeModel.IndexTreeNode node = getDropTargetNode(ptDrop);

			// dont accept if user dropped on root or no cell (reject)
			if (node == null)
			{
				e.rejectDrop();
				return;
			}

			// -- get list of objects from transferable
			List lColumns = getListFromTransferable(e.getTransferable());
			if (lColumns == null)
			{
				e.rejectDrop();
				return;
			}

			IndexTreeModel.IndexTreeNode nodeIndex = getIndexNodeForNode(node);
			int iInsertIndex = getInsertIndex(nodeIndex, node);

			// was this a non-default (right mouse button) drag?
			if (m_bNonDefaultDND)
			{
				// yes; activate the appropriate menu to ask the user what
				// operation they can perform with this non-default drag
				m_bNonDefaultDND = false;

				// determine if the same index is selected; if so then the copy
				// operation isnt allowed
				boolean bSameIndex = (m_aDragNodes[0].getParent() == nodeIndex);

				// create the menu and allow user to choose operation; the
				// menu keeps its own reference to the dragged nodes
				cNonDefaultDNDMenu mnu = createNonDefaultDNDMenu(lColumns,
						m_aDragNodes);
				mnu.setCopyEnabled(!bSameIndex); // can't copy to same index
				mnu.show(IndexTree.this, ptDrop.x, ptDrop.y);

				// accept the drop; the chosen menu action performs the change
				e.acceptDrop(e.getDropAction());

				// reset the drag nodes since its no longer needed
				m_aDragNodes = null;
				return;
			}

			// is this a drag-drop or an external copy/paste operation?
			boolean bExternal = (m_aDragNodes == null);

			// is user moving column(s) within the index from which they came?
			boolean bMove;
			boolean bSame;
			if (!bExternal)
			{
				bMove = ((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0);
				bSame = (m_aDragNodes[0].getParent() == nodeIndex);
			}
			else
			{
				bMove = bSame = false;
			}

			// validate before accepting the drop except if this is an internal
			// move and the source and targets indexes are the same
			if (!bExternal && bMove && bSame) ; // moving within the original
												// index needs no validation
			else
			{
				// make sure the parent node is visible
				expandPath(getSelectionPath());

				// validate the drop objects before accepting the drop
				if (!validateColumns(lColumns, nodeIndex, bExternal))
				{
					e.rejectDrop();
					return;
				}
			}
			// A rejected drop returns before this point, so accepting here means the columns
			// passed validation.
			e.acceptDrop(bMove ? DnDConstants.ACTION_MOVE
					: DnDConstants.ACTION_COPY);

			// now proceed with the operation....
			m_oTable.getModel().startCompoundUndoable();
			try
			{
				// if this is a move operation then the source columns are
				// removed from their index
				if (bMove)
				{
					//first check if we are taking columns from a primary key index
					IndexTreeModel.IndexTreeNode nodeIndexSource = getIndexNodeForNode(m_aDragNodes[0]);
					if (isPrimaryKeyUsingIndex(nodeIndexSource.getIndex()))
					{
						MessageUtil.displayMessage(bundle.formatString(
								"IndexTree.PrimaryKeyIndexError.txt", nodeIndexSource
										.getIndex().getName(),
								m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				if (isPrimaryKeyUsingIndex(nodeIndex.getIndex()))
				{
					MessageUtil.displayMessage(bundle.formatString(
							"IndexTree.PrimaryKeyIndexError.txt", nodeIndex
									.getIndex().getName(),
							m_oTable.getPrimaryKey().getName()), JOptionPane.ERROR_MESSAGE);
					return;
				}

				if (bMove)
				{
					// Removal comes before insertion so a move within one index does not briefly
					// hold the same column twice.
					iInsertIndex = getInsertIndexAfterRemoval(nodeIndex,
							m_aDragNodes, iInsertIndex);
					removeColumnNodes(m_aDragNodes);
				}

				// add the dropped objects to the table
				addColumnsToModel(lColumns, nodeIndex.getIndex(), iInsertIndex);

			}
			finally
			{
				m_oTable.getModel().endCompoundUndoable();
			}

			// reset the list of draggable columns since we've handled the drop
			m_aDragNodes = null;
		}

		// -- fired when the user changes the drop action from copy to move
		public void dropActionChanged(DropTargetDragEvent e)
		{
		}

		/**
		 * Gets the node at the current mouse location and selects it. This
		 * helps the user visually see where they're dragging over and (after
		 * validation) where the object will be placed with the drop.
		 * <p>
		 * Return null (and clear the selection) if the node under the mouse
		 * is the root or there is no node.
		 * <p>
		 * 
		 * @param pt
		 *            The mouse location
		 * 
		 * @return the node under the mouse location
		 */
		protected IndexTreeModel.IndexTreeNode getDropTargetNode(Point pt)
		{
			TreePath path = getPathForLocation(pt.x, pt.y);
			if (path != null)
			{
				IndexTreeModel.IndexTreeNode node = (IndexTreeNode) path
						.getLastPathComponent();
				if (!node.isRoot())
				{
					// Hovering selects the node under the pointer; paste and the non-default drop
					// menu later read that selection as the drop target.
					setSelectionPath(path);
					return node;
				}
			}

			// gotta clear selection
			clearSelection();

			return null;
		}
	}

	// ---------------------------------------------
	// -- TREE UI
	// ---------------------------------------------

	/**
	 * Creates new TreeUI
	 * <p>
	 * 
	 * @return TreeUI The new TreeUI to apply to this tree
	 */
	protected TreeUI createUI()
	{
		return new cIndexTreeUI();
	}

	/**
	 * The TreeUI for this IndexTree.
	 * <p>
	 * This subclass of BasicTreeUI handles popupTriggers consistent to that of
	 * JTables. Normally selections are not changed by the triggerPopup event
	 * except in this case, when the user right clicks on a non-selected cell.
	 * In this case the cell under the right click is selected.
	 * 
	 */
	protected class cIndexTreeUI extends BasicTreeUI
	{
		protected MouseListener createMouseListener()
		{
			return new cMouseHandler();
		}

		public class cMouseHandler extends BasicTreeUI.MouseHandler
		{
			public cMouseHandler()
			{
				super();
			}

			/**
			 * @param e
			 *            The source event.
			 */
			public void mousePressed(MouseEvent e)
			{
				// ignore if tree if disabled
				if (!tree.isEnabled()) return;

				// stop cell editing if editing in progress
				if (tree.isEditing() && !tree.stopEditing()) return;

				// determine if popup trigger
				if (e.isPopupTrigger())
				{
					triggerPopup(e);
					return;
				}

				// keep a multiple selection when a selected node is pressed
				// without ctrl or shift -- this is consistent with swing tables
				if (tree.getSelectionCount() > 1
						&& (!e.isControlDown() && !e.isShiftDown())
						&& isPointOnSelectedPath(e.getPoint()))
				{
					tree.requestFocus();
				}
				else
				{
					// A press on an already selected row of a multi-row selection only takes focus
					// here; the selection is collapsed to that row on release instead, so the
					// whole selection survives long enough to start a drag.
					super.mousePressed(e);
				}
			}

			/**
			 * @param e
			 *            The source event.
			 */
			public void mouseReleased(MouseEvent e)
			{
				// ignore if tree if disabled
				if (!tree.isEnabled()) return;

				// determine if popup trigger
				if (e.isPopupTrigger())
				{
					triggerPopup(e);
					return;
				}

				// clear selection and select row if ctrl/shift is not down
				// and the point clicked is on a node that is selected
				if (tree.getSelectionCount() > 1
						&& (!e.isControlDown() && !e.isShiftDown())
						&& isPointOnSelectedPath(e.getPoint()))
				{
					// fire mouse-press event to select the row again
					MouseEvent ePressed = new MouseEvent((Component) e
							.getSource(), // node
							MouseEvent.MOUSE_PRESSED, e.getWhen(), e
									.getModifiers(), e.getX(), e.getY(), e
									.getClickCount(), false, e.getButton());
					// Replays the release as a press so the base handler collapses the multi-row
					// selection to the clicked row, the same way a table does when a drag did not
					// follow.
					super.mousePressed(ePressed);
				}

				// handle selection normally
				super.mouseReleased(e);
			}

			protected boolean isPointOnSelectedPath(Point pt)
			{
				TreePath path = IndexTree.this.getPathForLocation(pt.x, pt.y);
				return (path != null && tree.isPathSelected(path));
			}

			protected void triggerPopup(MouseEvent e)
			{
				// if the table cell under the right-click mouse is not
				// selected the select it
				TreePath path = IndexTree.this.getPathForLocation(e.getX(), e.getY());
				if (path != null && !tree.isPathSelected(path))
				{
					tree.setSelectionPath(path); // select the row
				}

				// fire popup menu request event
				firePopupMenuRequested(e);
			}
		}
	}

	// ---------------------------------------------
	// -- SELECTION MODEL
	// ---------------------------------------------

	protected TreeSelectionModel createSelectionModel()
	{
		return new cSelectionModel();
	}

	/**
	 * Ensure that the user has selected multiple columns objects from the same
	 * parent index.
	 */
	protected class cSelectionModel extends DefaultTreeSelectionModel
	{
		public void addSelectionPaths(TreePath[] aPaths)
		{
			// if first time calling then set parentNode to parentNode of first
			// node
			TreeNode node = (IndexTreeNode) getLastSelectedPathComponent();
			if (node == null)
			{
				// With no current selection, the first incoming path's parent becomes the index
				// that every selected node must share.
				node = (TreeNode) aPaths[0].getLastPathComponent();
			}

			// don't let them select objects from more than one index at a time
			if (!isSelectionValid(aPaths, node.getParent()))
			{
				setSelectionToFirstPath(aPaths);
			}
			else
			{
				super.addSelectionPaths(aPaths);
			}
		}

		public void setSelectionPaths(TreePath[] aPaths)
		{
			// always use the first object's parent
			if (!isSelectionValid(aPaths, ((TreeNode) aPaths[0]
					.getLastPathComponent()).getParent()))
			{
				setSelectionToFirstPath(aPaths);
			}
			else
			{
				super.setSelectionPaths(aPaths);
			}
		}

		protected boolean isSelectionValid(TreePath[] aPaths, TreeNode nodeParent)
		{
			int nPaths = aPaths.length;
			for (int iPath = 0; iPath < nPaths; iPath++)
			{
				IndexTreeModel.IndexTreeNode nodeTest = (IndexTreeNode) aPaths[iPath]
						.getLastPathComponent();
				if (nodeTest.getParent() != nodeParent) { return false; }
			}
			return true;
		}

		protected void setSelectionToFirstPath(TreePath[] aPaths)
		{
			TreePath[] aNewPaths = new TreePath[1];
			aNewPaths[0] = aPaths[0];
			super.setSelectionPaths(aNewPaths);
		}
	}

	// ---------------------------------------------
	// -- CELL EDITOR
	// ---------------------------------------------

	protected DefaultCellEditor createCellEditor(JTextField txt)
	{
		return new cCellEditor(txt);
	}

	/**
	 * The cell editor used to rename indexes. Only a single selected index can
	 * be edited, and the new name must be non-blank and unique among the
	 * indexes.
	 * <p>
	 * 
	 * @see DefaultCellEditor
	 */
	protected class cCellEditor extends DefaultCellEditor
	{
		public cCellEditor(JTextField txt)
		{
			super(txt);
			// A single click starts editing, which isCellEditable limits to one selected index.
			setClickCountToStart(1);

		}

		//check if index is selected
		public boolean isCellEditable(EventObject anEvent)
		{
            // Only a lone selected index can be renamed; column rows and multiple selections never
            // enter edit mode.
            if (isIndexSelected() && getSelectionCount() == 1) {
                return super.isCellEditable(anEvent);
            }
            return false;
		}
		
		public boolean stopCellEditing()
		{
			String sName = (String) getCellEditorValue();
			// A blank or whitespace-only name keeps the editor open, because returning false does
			// not end the edit.
			if (sName.trim().length() == 0)
			{
				MessageUtil.displayMessage(bundle
						.getString("IndexTree.NoNameError.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}

			IndexTreeModel.IndexTreeNode nodeSelectedIndex = (IndexTreeNode) getLastSelectedPathComponent();

			// validate new node name
			if (!m_mdlIndexes.isIndexNameUnique(sName, nodeSelectedIndex))
			{
				MessageUtil.displayMessage(bundle
						.getString("IndexTree.DuplicateNameError.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}

			return super.stopCellEditing();
		}
	}

	// ---------------------------------------------
	// -- NON-DEFAULT DND MENU
	// ---------------------------------------------

	protected cNonDefaultDNDMenu createNonDefaultDNDMenu(List lColumns,
			IndexTreeModel.IndexTreeNode[] aRemoveNodes)
	{
		return new cNonDefaultDNDMenu(lColumns, aRemoveNodes);
	}

	/**
	 * The menu used to ask user for which non-default drag action to use. This
	 * is only shown when the user drags with the right mouse button.
	 * <p>
	 * 
	 * @see JPopupMenu
	 */
	protected class cNonDefaultDNDMenu extends JPopupMenu
	{
		WsAbstractAction m_actMove;
		WsAbstractAction m_actCopy;
		WsAbstractAction m_actCancel;

		List m_lColumns;
		IndexTreeModel.IndexTreeNode[] m_aRemoveNodes;

		public cNonDefaultDNDMenu(List lColumns,
				IndexTreeModel.IndexTreeNode[] aRemoveNodes)
		{
			m_lColumns = lColumns;
			m_aRemoveNodes = aRemoveNodes;

			m_actMove = createMoveAction();
			m_actCopy = createCopyAction();
			m_actCancel = createCancelAction();

			add(m_actMove);
			add(m_actCopy);
			addSeparator();
			add(m_actCancel);
		}

		public void setCopyEnabled(boolean bEnabled)
		{
			m_actCopy.setEnabled(bEnabled);
		}

		public void setMoveEnabled(boolean bEnabled)
		{
			m_actMove.setEnabled(bEnabled);
		}

		protected WsAbstractAction createCopyAction()
		{
			return new cCopyAction();
		}

		protected WsAbstractAction createMoveAction()
		{
			return new cMoveAction();
		}

		protected WsAbstractAction createCancelAction()
		{
			return new cCancelAction();
		}

		protected class cCopyAction extends WsAbstractAction
		{
			public cCopyAction()
			{
				super(IndexTree.bundle, "IndexTree.Copy", false, false);
			}

			public void actionPerformed(ActionEvent e)
			{
				// The drop handler selected the target node during the drag, so the current
				// selection is the drop target.
				IndexTreeModel.IndexTreeNode nodeDrop = (IndexTreeNode) getSelectionPath()
						.getLastPathComponent();
				IndexTreeModel.IndexTreeNode nodeIndex = getIndexNodeForNode(nodeDrop);
				int iInsertIndex = getInsertIndex(nodeIndex, nodeDrop);

				// validate before proceeding
				if (!validateColumns(m_lColumns, nodeIndex, false)) return;

				// invoke column adder to make modifications
				addColumnsToModel(m_lColumns, nodeIndex.getIndex(),
						iInsertIndex);
			}
		}

		protected class cMoveAction extends WsAbstractAction
		{
			public cMoveAction()
			{
				super(IndexTree.bundle, "IndexTree.Move", false, false);
			}

			public void actionPerformed(ActionEvent e)
			{
				IndexTreeModel.IndexTreeNode nodeDrop = (IndexTreeNode) getSelectionPath()
						.getLastPathComponent();
				IndexTreeModel.IndexTreeNode nodeIndex = getIndexNodeForNode(nodeDrop);
				int iInsertIndex = getInsertIndex(nodeIndex, nodeDrop);

				// before proceeding first make sure that the same index wasn't
				// selected (no need for further validation since same index
				// cannot contain duplicate columns)
				if (m_aRemoveNodes[0].getParent() != nodeIndex)
				{
					if (!validateColumns(m_lColumns, nodeIndex, false)) return;
				}

				// and make the modifications
				iInsertIndex = getInsertIndexAfterRemoval(nodeIndex,
						m_aRemoveNodes, iInsertIndex);
				removeColumnNodes(m_aRemoveNodes);
				addColumnsToModel(m_lColumns, nodeIndex.getIndex(),
						iInsertIndex);
			}
		}

		protected class cCancelAction extends WsAbstractAction
		{
			public cCancelAction()
			{
				super(IndexTree.bundle, "IndexTree.Cancel", false, false);
			}

			public void actionPerformed(ActionEvent e)
			{
				// no action to perform for this except to allow the menu item
				// to close the menu.
			}
		}
	}
}
