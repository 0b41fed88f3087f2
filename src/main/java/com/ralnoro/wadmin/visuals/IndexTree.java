package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.IndexCG;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.wadmin.model.IndexTreeModel2;
import com.ralnoro.wadmin.model.IndexTreeNode;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultClipboardOwner;
import com.ralnoro.workspace.WsDragSourceAdapter;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsUIUtilities;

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
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class IndexTree
    extends JTree
{
    private static WAdminResource bundle = WAdminResource.getBundle(IndexTree.class);

    public static final String UNIQUE = "Unique";
    public static final String NOMISS = "NoMiss";
    public static final String CLUSTERED = "Clustered";
    public static final String PRIMARY = "Primary";

    //
    // Instance Data
    //
    protected PhysicalTable         m_oTable;
    protected ColumnsTableModel2    m_mdlTable;
    protected IndexTreeModel2        m_mdlIndexes;
    protected UndoManager           m_mgrUndo;
    protected WsPopupMenuRequestListener m_lsnrPopupMenuRequest;

    protected boolean m_bDragInProgress;
    protected boolean m_bNonDefaultDND;
    protected IndexTreeNode[] m_aDragNodes;

    //
    // Constructor
    //
    public IndexTree(IndexTreeModel2 mdlIndexes, ColumnsTableModel2 mdlTable)
    {
        super(mdlIndexes);
        setUI(createUI());
        // The DropTarget registers itself with this tree and needs no field to keep it alive.
        // ACTION_COPY_OR_MOVE covers both kinds of drop.
        new DropTarget(
            this, DnDConstants.ACTION_COPY_OR_MOVE, 
            createDropTargetListener(), true);
        createDragGestureRecognizer();
        
        setRootVisible(false);
        setShowsRootHandles(true);
        setEditable(true);
        setAutoscrolls(true);
        setScrollsOnExpand(true);
        setSelectionModel(createSelectionModel());
        DefaultTreeCellRenderer rdr = createTreeCellRenderer();
        DefaultTreeCellEditor edt = createTreeCellEditor(rdr);
        setCellRenderer(rdr);
        setCellEditor(edt);
        
        m_mdlIndexes = mdlIndexes;
        m_mdlTable = mdlTable;
    }
    
    //
    // Bean Properties
    //
    
    //
    // need to know if drag is in progress
    public boolean isDragInProgress ()
    {
        return ( m_bDragInProgress );
    }
    //
    public void setMetadataTable(PhysicalTable oTable)
    {
        m_oTable = oTable;
    }
    
    public PhysicalTable getMetadataTable()
    {
        return(m_oTable);
    }
    
    public void setUndoManager(UndoManager mgrUndo)
    {
        m_mgrUndo = mgrUndo;
    }
    
    public UndoManager getUndoManager()
    {
        return(m_mgrUndo);
    }
    
    public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnrPopupMenuRequest)
    {
        m_lsnrPopupMenuRequest = lsnrPopupMenuRequest;
    }
    
    public WsPopupMenuRequestListener getPopupMenuRequestListener()
    {
        return(m_lsnrPopupMenuRequest);
    }

    protected void firePopupMenuRequested(MouseEvent e)
    {
        if (m_lsnrPopupMenuRequest!=null)
            m_lsnrPopupMenuRequest.popupMenuRequested(e);
    }
    
    //
    //
    // Public methods
    //
    //
    
    //
    // index maintenance
    //
    
    /**
     * Add a new index.
     */
    public void addNewIndex()
    {
        if (!stopNodeEditing())
            return;
                
        IndexTreeNode nodeIndex = m_mdlIndexes.createIndexNode();
        CompoundEdit ce = new CompoundEdit();
        ce.addEdit(createClearSelectionUndoable(false, true));
        // The new index is always appended after the last existing index.
        ce.addEdit(undoableInsertNode(nodeIndex, getRoot(), m_mdlIndexes.getChildCount(m_mdlIndexes.getRoot())));
        ce.addEdit(createClearSelectionUndoable(true, false));
        ce.end();
        m_mgrUndo.addEdit(ce); 
        TreePath pathIndex = new TreePath(nodeIndex.getPath());
        setSelectionPath(pathIndex);
        scrollPathToVisible(pathIndex);
        // Editing starts at once so the user names the new index; stopCellEditing rejects blank or
        // duplicate names.
        startEditingAtPath(pathIndex);
    }
    
    /**
     * Rename the selected index.
     */
    public void renameSelectedIndex()
    {
        IndexTreeNode nodeIndex = (IndexTreeNode)getLastSelectedPathComponent();
        TreePath pathIndex = new TreePath(nodeIndex.getPath());
        startEditingAtPath(pathIndex); 
    }
    
    //
    // property maintenance
    //
    
    public boolean isIndexSelected()
    {
        IndexTreeNode nodeIndex = (IndexTreeNode)getLastSelectedPathComponent();
        return((nodeIndex!=null) && nodeIndex.isIndex());    
    }
    
    /**
     * @param sProperty The name of the property to set.
     * @param oNewValue The new datum for the property.
     */
    public void setSelectedIndexProperty(String sProperty, Object oNewValue)
    {
        IndexTreeNode nodeIndex = (IndexTreeNode)getLastSelectedPathComponent();
        Object oOldValue = nodeIndex.getProperty(sProperty);
        nodeIndex.setProperty(sProperty, oNewValue);
        // The property is set before the edit is recorded. The undo restores oOldValue, which may
        // be null if the property was never set.
        m_mgrUndo.addEdit(createPropertyChangeUndoable(nodeIndex, sProperty, oOldValue, oNewValue));        
    }
    
    /**
     * Returns the named property.
     *
     * @param sProperty The property whose value is requested.
     */
    public Object getSelectedIndexProperty(String sProperty)
    {
        IndexTreeNode nodeIndex = (IndexTreeNode)getLastSelectedPathComponent();
        return(nodeIndex.getProperty(sProperty));    
    }
    
    //
    // column maintenance
    //
    
    /**
     * Cut the selected columns to the system clipboard.
     */
    public void cut()
    {
        copy();
        // Cut copies first, then deletes. Nodes of a primary-key index are copied but stay in the
        // tree.
        deleteSelectedNodes();         
    }
    
    /**
     * Copy the selected columns to the system clipboard.
     */
    public void copy()
    {
        DNDObject clipColumns = new DNDObject();
        TreePath[] aPaths = getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, so this would throw; callers
        // must make sure there is a selection.
        int nPaths = aPaths.length;
        for (int iPath = 0; iPath<nPaths; iPath++)
        {
            IndexTreeNode nodeColumn = (IndexTreeNode)aPaths[iPath].getLastPathComponent();
            clipColumns.add(nodeColumn.getColumn());
        }
        getToolkit().getSystemClipboard().setContents(
            clipColumns, new WsDefaultClipboardOwner());
    }
    
    /**
     * Paste column references stored in the system clipboard to the tree.
     */
    public void paste()
    {
	    List lColumns = getListFromTransferable(getToolkit().getSystemClipboard().getContents(this));
	    if (lColumns==null)
		    return;
	    IndexTreeNode nodeSelected = (IndexTreeNode)getLastSelectedPathComponent();
	    IndexTreeNode nodeIndex = getIndexNodeForNode(nodeSelected);
	    // Pasted data comes from outside the tree, so the type and table checks run here.
	    if (validateColumns(lColumns, nodeIndex, true))
        {
		    int iInsertIndex = getInsertIndex(nodeIndex, nodeSelected);
            CompoundEdit ce = new CompoundEdit();
            ce.addEdit(createClearSelectionUndoable(false, true));
            ce.addEdit(undoableInsertColumns(lColumns, nodeIndex, iInsertIndex));
            ce.addEdit(createClearSelectionUndoable(true, false));
            ce.end();
            
            m_mgrUndo.addEdit(ce);	    
	    }
    }
    
    /**
    * Delete the selected nodes.
    */
    public void deleteSelectedNodes()
    {
        CompoundEdit ce = new CompoundEdit();
        // getSelectionPaths returns null when nothing is selected, so callers must make sure there
        // is a selection first.
        TreePath[] aPaths = getSelectionPaths();
        int nPaths = aPaths.length;
        // All but the last node are removed in this loop. The last is kept back so that its next
        // sibling, previous sibling or parent column index can be found and selected after the
        // delete.
        for (int iPath = 0; iPath < nPaths-1; iPath++)
        {
            IndexTreeNode node = (IndexTreeNode)aPaths[iPath].getLastPathComponent();
            UndoableEdit del = undoableRemoveNode(node);
            if (del!=null)
                ce.addEdit(del);
        }
        IndexTreeNode node = (IndexTreeNode)aPaths[nPaths-1].getLastPathComponent();
        // select next sibling, if no next then previous sibling
        // if no previous then parent for columns 
        IndexTreeNode nodeToSelect = (IndexTreeNode)node.getNextSibling();
        if ( nodeToSelect == null )
            nodeToSelect = (IndexTreeNode)node.getPreviousSibling();
        // An index node never falls back to its parent, because that parent is the hidden root.
        // Deleting the only index therefore leaves no selection.
        if ( nodeToSelect == null && !node.isIndex())
            nodeToSelect = (IndexTreeNode)node.getParent();
        
        // A null result means the node belongs to an index backing a primary key and was not
        // removed; the user has already been shown an error.
        UndoableEdit del = undoableRemoveNode(node);
        if ( del!=null)
        {
            ce.addEdit(del);
            if ( nodeToSelect == null )
                clearSelection();
            else
                setSelectionPath(new TreePath(nodeToSelect.getPath()));
            ce.addEdit(createClearSelectionUndoable(true, false));
        }
        ce.end();
        // The compound edit goes to the undo manager only when the last node was removed. If only
        // earlier nodes were removed and the last was refused, those removals still happened but
        // are not recorded for undo.
        if ( del!=null)
            m_mgrUndo.addEdit(ce);
        else
            ce.end();
        
    }
   
    /**
    * Move the selected columns up one position inside their parent index node.
    */
    public void moveSelectedColumnsUp()
    {
        boolean editValid = false;

        CompoundEdit ce = new CompoundEdit();
        ce.addEdit(createClearSelectionUndoable(false, true));
        
        TreePath[] aPaths = getSelectionPaths();
        // Selected rows are handled in ascending order. Each column is removed and put back one
        // slot higher. A selected column already at position 0 stops the whole move, so no column
        // passes another selected one.
        int[] aRows = getSelectionRows();
		// need to sort, otherwise moving up 
		// can cause nodes to be moved twice
		Arrays.sort(aRows);
        int nRows = aRows.length;
        for (int iRow = 0; iRow < nRows; iRow++)
            if (((IndexTreeNode) getPathForRow(aRows[iRow]).getLastPathComponent()).getPreviousSibling() == null)
                return;
        for (int iRow = 0; iRow < nRows; iRow++)
        {
            IndexTreeNode nodeColumn = (IndexTreeNode) getPathForRow(aRows[iRow]).getLastPathComponent();
            IndexTreeNode nodeIndex = (IndexTreeNode)nodeColumn.getParent();
            int iColumn = nodeIndex.getIndex(nodeColumn);
			    UndoableEdit del = undoableRemoveNode(nodeColumn);
			    if (del!=null)
			    {
			    	editValid = true;
			        ce.addEdit(del);
			        ce.addEdit(undoableInsertNode(nodeColumn, nodeIndex, iColumn - 1));
	    	    }
        }
        if (editValid)
	        ce.addEdit(createClearSelectionUndoable(true, false));
        ce.end();
        if (editValid)
        {
        	m_mgrUndo.addEdit(ce);
        	// The paths saved before the move are reapplied. TreePath compares nodes, not rows, so
        	// the same columns stay selected at their new rows.
        	setSelectionPaths(aPaths);
        }
    }
    
    /**
     * Move the selected columns down one position inside their parent index node.
     */
    public void moveSelectedColumnsDown()
    {
        boolean editValid = false;

        CompoundEdit ce = new CompoundEdit();
        ce.addEdit(createClearSelectionUndoable(false, true));
        
        TreePath[] aPaths = getSelectionPaths();
        int[] aRows = getSelectionRows();
		// need to sort, otherwise moving down
		// can result in going around in a circle
		// constantly passing the same node 
		Arrays.sort(aRows);
        int nRows = aRows.length;
        // A selected column already at the last position stops the whole move, so no column
        // passes another selected one.
        for (int iRow = 0; iRow < nRows; iRow++)
            if (((IndexTreeNode) getPathForRow(aRows[iRow]).getLastPathComponent()).getNextSibling() == null)
                return;
        // Rows are walked from the last to the first, so a column moved down is never reached
        // again through a row that moved.
        for (int iRow = nRows-1; iRow >= 0; iRow--)
        {
            IndexTreeNode nodeColumn = (IndexTreeNode) getPathForRow(aRows[iRow]).getLastPathComponent();
            IndexTreeNode nodeIndex = (IndexTreeNode)nodeColumn.getParent();
            int iColumn = nodeIndex.getIndex(nodeColumn);
            System.out.println(nodeColumn.getName());
			    UndoableEdit del = undoableRemoveNode(nodeColumn);
			    if (del!=null)
			    {
			    	editValid = true;
			        ce.addEdit(del);
			        ce.addEdit(undoableInsertNode(nodeColumn, nodeIndex, iColumn + 1));
	    	    }
        }
        if (editValid)
	        ce.addEdit(createClearSelectionUndoable(true, false));
        ce.end();
        if (editValid)
        {
        	m_mgrUndo.addEdit(ce);
        	setSelectionPaths(aPaths);
        }
    }
    
    /**
     * Add the columns appearing in lColumns to the selected index.
     */
    public void addColumns(List lColumns)
    {
        IndexTreeNode nodeSelected = (IndexTreeNode)getLastSelectedPathComponent();
        IndexTreeNode nodeIndex = getIndexNodeForNode(nodeSelected);
        
        // A new index that has not been saved has no metadata Index, so the primary-key check only
        // applies to indexes that already exist in metadata.
        if ( nodeIndex.getIndex() != null ) {
          try {
            IndexCG indexCG = (IndexCG)CodeGenUtil.getCodeGenClass(nodeIndex.getIndex());
            UniqueKey key = indexCG.getPrimaryKeyUsingIndex();
            // see if this index is used as the primary key, whose columns can't be changed
            if ( key != null ) {
                MessageUtil.displayMessage(bundle.formatString("IndexTree.PrimaryKeyIndexError.txt", nodeIndex.getIndex().getName(), key.getName()), JOptionPane.ERROR_MESSAGE);
                return;
            }
          } catch (MdException exc) {
                MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
          } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
          }
        }
        
	    if (validateColumns(lColumns, nodeIndex, false))
	    {
		    // The insert point comes from the selected node. A selected index node gives 0 (the
		    // start of the index); a selected column gives its own position, so new columns go
		    // before it.
		    int iInsertIndex = getInsertIndex(nodeIndex, nodeSelected);
            CompoundEdit ce = new CompoundEdit();
            ce.addEdit(createClearSelectionUndoable(false, true));
            ce.addEdit(undoableInsertColumns(lColumns, nodeIndex, iInsertIndex));
            ce.addEdit(createClearSelectionUndoable(true, false));
            ce.end();
            
            m_mgrUndo.addEdit(ce);
	    }        
    }
    
    /**
     * Validates the indexes and indexed columns in the tree.
     * Issues error messages via popup dialog to the user if
     * invalid contents are encountered.
     * @return true if the contents are valid, otherwise false
     */
    public boolean validateData()
    {
        if (!stopNodeEditing())
	        return(false);
	
	    // determine whether this is a SAS (or SPDS) table, whose names are case insensitive
    	boolean bSASTable = false;
    	boolean bTeradataTable = false;
        try
        {
	        List lTblPackages = m_oTable.getTablePackages();
	        if (lTblPackages !=null && lTblPackages.size() >0)
		    {
		    	RelationalSchema rsTblPackage = (RelationalSchema)lTblPackages.get(0);
		    	bSASTable = (rsTblPackage instanceof SASLibrary);
		    	if ( !bSASTable )
				{
			        List lLibs = rsTblPackage.getUsedByPackages();
			        if (lLibs !=null && lLibs.size() > 0)
			        {
				    	SASLibrary sasLib = (SASLibrary)lLibs.get(0);
		    			bSASTable = (sasLib.getEngine().equalsIgnoreCase("SASSPDS"));
		    			bTeradataTable = (sasLib.getEngine().indexOf("TERADATA") > -1);
		    		}
				}
		    }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        
        List lSimpleColumns = new ArrayList();
        IndexTreeNode nodeRoot = getRoot();
		int iPrimarys = 0;
        int nIndexes = nodeRoot.getChildCount();
        for (int iIndex = 0; iIndex < nIndexes; iIndex++)
        {
            IndexTreeNode nodeIndex = (IndexTreeNode)nodeRoot.getChildAt(iIndex);
            
            // see if this index is the primary key
            if (nodeIndex.getIndex()!=null) {
              try {
                IndexCG indexCG = (IndexCG)CodeGenUtil.getCodeGenClass(nodeIndex.getIndex());
                UniqueKey key = indexCG.getPrimaryKeyUsingIndex();
                
                // The UNIQUE property is unboxed, so it must hold a non-null Boolean on every
                // index node that has a metadata Index.
                if ( key != null && !((Boolean)nodeIndex.getProperty(UNIQUE)).booleanValue() ) {
                    int answer = MessageUtil.displayMessage(bundle.formatString("IndexTree.PrimaryKeyIndexUniqueError.txt", nodeIndex.getIndex().getName(), key.getName()), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    if ( answer != JOptionPane.YES_OPTION )
                        return (false);
                    else {
                        nodeIndex.setProperty(UNIQUE, new Boolean(true));
                        // Answering yes marks the index unique and the remaining checks go on.
                    }
                }
              } catch (MdException exc) {
                    MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
              } catch (RemoteException re) {
                    Workspace.handleRemoteException(re);
              }
            }
			
            int nColumns = nodeIndex.getChildCount();
            if (nColumns == 0)
            {
                setSelectionPath(new TreePath(nodeIndex.getPath()));
                String sMessage = bundle.formatString("IndexTree.EmptyIndexError.fmt",nodeIndex.getName());
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return(false);
            }
            else if (nColumns == 1)
            {
                IndexTreeNode nodeColumn = (IndexTreeNode)nodeIndex.getChildAt(0);
                Column oColumn = nodeColumn.getColumn();
                // A column may appear in only one single-column index. Columns are matched with
                // contains, so this depends on Column equality.
                if (lSimpleColumns.contains(oColumn))
                {
                    setSelectionPath(new TreePath(nodeColumn.getPath()));
                    String sMessage = 
                        bundle.formatString("IndexTree.ColumnInMultipleSimpleIndexes.fmt",
                            nodeColumn.getName());
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return(false);
                }
                lSimpleColumns.add(oColumn);
				
				// For SAS tables a simple index must be named the same as its column. Names are
				// compared with case here, unlike the composite check below.
				if ( bSASTable )
				{
					String sIndex = nodeIndex.getName();
					String sColumn = nodeColumn.getName();
					if ( !sIndex.equals(sColumn) )
				    {
				        setSelectionPath(new TreePath(nodeIndex.getPath()));
						// If the column's name is already used by another index, rename cannot fix
						// it and the check fails. Otherwise the user may rename the index to the
						// column name without creating an undo edit.
						if ( !m_mdlIndexes.isIndexNameUnique(sColumn, null) )
						{
					        String sMessage = bundle.formatString("IndexTree.SimpleIndexError.fmt", sIndex, sColumn);
					        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
					        return(false);
					    }
						else
						{
					        String sMessage = bundle.formatString("IndexTree.SimpleIndexError.fmt", sIndex, sColumn);
					        int eAnswer = MessageUtil.displayMessage(sMessage, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
					        if (eAnswer==JOptionPane.YES_OPTION)
					        {
					            nodeIndex.setName(sColumn);
					            m_mdlIndexes.nodeChanged(nodeIndex);
					        }
							else
								return(false);
					    }
				    }
				}
            }
			else
			{
				if ( bSASTable )
				{
					try
					{
						// for composite sas table, make sure index combo name is not the name of one of the columns
						// as that is what horizontal node will be called when the index is applied to the table
						String sIndex = nodeIndex.getName();
					    for (int i = 0; i < nColumns; ++i) 
					    {
							IndexTreeNode nodeColumn = (IndexTreeNode)nodeIndex.getChildAt(i);
					        Column oColumn = nodeColumn.getColumn();
					        // compare ignoring case
					        if (sIndex.equalsIgnoreCase(oColumn.getSASColumnName()))
							{
					            String sMessage = bundle.formatString("IndexTree.InvalidCompositeIndexName.txt",sIndex);
					            MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
					            return(false);
					        }
					    }
					}
			        catch (RemoteException ex)
			        {
			            Workspace.handleRemoteException(ex);
			        }	
				}
			}
			// The PRIMARY property is unboxed, so it must be non-null on every index node.
			// iPrimarys is counted but not read afterwards.
			if ( nodeIndex != null && (Boolean)nodeIndex.getProperty(PRIMARY) )
				iPrimarys++;
        }
        
        return(true);
    }
    
    //
    //
    // Private Methods
    //
    //
    /**
     * Returns the root node for the tree.
     *
     * @return The tree's root node.
     */
    protected IndexTreeNode getRoot()
    {
        return((IndexTreeNode)m_mdlIndexes.getRoot());
    }

    /**
     * Causes the tree editing session to end, returning a flag indicating
     * if the editing session was successfully terminated.
     *
     * @return True if tree is no longer being edited. False otherwise.
     */    
    protected boolean stopNodeEditing()
    {
        stopEditing();
        // stopEditing may be refused by cCellEditor for a blank or duplicate name. The tree is
        // then still editing and callers abort.
        return(!isEditing());
    }
    
    /**
     * Inserts the columns appearing in a list into an index node at the
     * specified insert index and returns an undoable edit representing
     * the insertion. The inserted columns become the selection.
     *
     * @param lColumns The list of columns that are inserted.
     * @param nodeIndex The index node where the columns are inserted.
     * @param iInsertBefore The location in the index where the columns are inserted.
     */ 
    protected UndoableEdit undoableInsertColumns(List lColumns, IndexTreeNode nodeIndex, int iInsertBefore)
    {
        // undoableInsertColumns replaces the selection with the inserted columns, in list order,
        // starting at iInsertBefore. For example, inserting two columns at 1 places them at
        // positions 1 and 2.
        clearSelection();
        CompoundEdit ce = new CompoundEdit();
        ce.addEdit(createClearSelectionUndoable(false, true));
        int nColumns = lColumns.size();
        for (int iColumn = 0; iColumn < nColumns; iColumn++)
        {
            Column oColumn = (Column)lColumns.get(iColumn);
            IndexTreeNode nodeColumn = m_mdlIndexes.createColumnNode(oColumn);
            ce.addEdit(undoableInsertNode(nodeColumn, nodeIndex, iInsertBefore + iColumn));
            addSelectionPath(new TreePath(nodeColumn.getPath()));
        }
        ce.end();
        return(ce); 

    }
    
    /**
     * Insert a child node into the index model at the specified index.
     *
     * @param nodeChild The new node being added.
     * @param nodeParent The parent of the node being inserted.
     * @param iInsert The index within the parent to insert the new node.
     */
    protected UndoableEdit undoableInsertNode(IndexTreeNode nodeChild, IndexTreeNode nodeParent, int iInsert)
    {
        // The insert happens now; the returned edit only replays it on redo and reverses it on
        // undo.
        insertNodeImpl(nodeChild, nodeParent, iInsert);
        return(createInsertNodeUndoable(nodeChild, nodeParent, iInsert));
    }

    /**
     * Removes the nodes in the order in which they appear in the array
     * and returns an undoable edit that, when undone, adds them back
     * into the tree.
     *
     * @param aNodes The nodes to remove.
     * @return An undoable edit that performs the specified deletes.
     */
    protected UndoableEdit undoableRemoveNodes(IndexTreeNode[] aNodes)
    {
        CompoundEdit ce = new CompoundEdit();
        int nNodes = aNodes.length;
        for (int iNode = 0; iNode < nNodes; iNode++)
        {            
            // undoableRemoveNode can return null for a primary-key index. That null is skipped.
            UndoableEdit del = undoableRemoveNode(aNodes[iNode]);
            if (del != null)
                ce.addEdit(del);
        }
        ce.end();
        return(ce);
    }
    
    /**
     * Removes the node from its parent and returns an undoable edit that,
     * when undone, adds the node back into the tree. Nodes belonging to an
     * index used by the primary key are not removed; null is returned then.
     *
     * @param node The node to remove.
     * @return An undoable edit that performed the specified removal, or null.
     */
    protected UndoableEdit undoableRemoveNode(IndexTreeNode node)
    {
        if ( canRemoveNode(node) ) {
            // The undo edit must be created before removal, because its constructor records the
            // parent and child position, which are lost once the node is detached.
            UndoableEdit undo = createRemoveNodeUndoable(node);
            removeNodeImpl(node);
            return (undo);
        } else
            return (null);
    }

    /**
     * Returns true when none of the nodes belongs to an index used by the primary key; else shows
     * the error for the first such node and returns false.
     */
    protected boolean canRemoveNodes(IndexTreeNode[] aNodes)
    {
        for (int iNode = 0; iNode < aNodes.length; iNode++)
            if ( !canRemoveNode(aNodes[iNode]) )
                return (false);
        return (true);
    }

    /**
     * Returns true when the node may be removed; a node of an index used by the primary key may
     * not, and the error is shown then.
     */
    protected boolean canRemoveNode(IndexTreeNode node)
    {
        // see if this index is the PK, which can't be deleted
        boolean canDeleteNode = false;
        // For a column node, the owning index is checked, so columns of a primary-key index cannot
        // be removed either.
        try {
            Index index = null;
            if ( node.isIndex() )
                index = node.getIndex();
            else
                index = getIndexNodeForNode( node ).getIndex();

            IndexCG indexCG = null;
            UniqueKey key = null;
            if ( index != null ) {
                indexCG = (IndexCG)CodeGenUtil.getCodeGenClass(index);
                key = indexCG.getPrimaryKeyUsingIndex();
            }
            
            if ( indexCG != null && key != null )
                MessageUtil.displayMessage(bundle.formatString("IndexTree.PrimaryKeyIndexError.txt", index.getName(), key.getName()), JOptionPane.ERROR_MESSAGE);
            else
                canDeleteNode = true;
        } catch (MdException exc) {
                MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
        }
        return (canDeleteNode);
    }
    
    /**
     * Insert a child node into the model at the specified insertion index. 
     * Cancels any current editing session.
     *
     * @param nodeChild The new node being added.
     * @param nodeParent The parent of the node being inserted.
     * @param iInsert The index within the parent to insert the new node.
     */
    protected void insertNodeImpl(IndexTreeNode nodeChild, IndexTreeNode nodeParent, int iInsert)
    {
        // Editing is cancelled before the model changes, because an active editor would point at a
        // stale row.
        cancelEditing();
        m_mdlIndexes.insertNodeInto(nodeChild, nodeParent, iInsert);
    }
    
    /**
     * Removes the specified node form its parent. Cancels the current editing session.
     *
     * @param node Remove this node from its parent.
     */
    protected void removeNodeImpl(IndexTreeNode node)
    {
        cancelEditing();
        m_mdlIndexes.removeNodeFromParent(node);
    }
    
    /**
     * Returns the list of objects stored in a transferable object using
     * the DNDObject data flavor. If no such list is stored in the 
     * transferable, then the method returns null.
     *
     * @param t The transferable to be searched.
     * @return The list of objects stored in the transferable, or null
     *   if the transferable was not in the correct format.
     */
    protected List getListFromTransferable(Transferable t)
    {
        // Only DNDObject content is accepted. Any other clipboard or drag content gives null, and
        // callers treat that as nothing to insert.
        if (t.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
        {
            try 
            {
                return((List)t.getTransferData(DNDObject.dndObjectDataFlavor));
            }
            catch (IOException e)
            {
			    e.printStackTrace();
			    return(null);	
			}
			catch (UnsupportedFlavorException e)
			{
			    e.printStackTrace();
			    return(null);		    
			}
    	}
    	else
	        return(null);
    }
    
    /**
     * Returns the index node associated with node. If node is
     * already an index node, return node. Otherwise return node's
     * parent index node.
     *
     * @param node The node whose index node is requested.
     * @return The index node associated with node.
     */
    protected IndexTreeNode getIndexNodeForNode(IndexTreeNode node)
    {
        return(node.isIndex() ? node : (IndexTreeNode)node.getParent());    
    }
    
    /**
     * Returns the repositioning index for the specified index node and the 
     * specified node that appears before the insertion point.
     *
     * @param nodeIndex The index node.
     * @param nodeInsertBefore The node in the index before which the insertion point lies.
     * @return The repositioning index for the specified index node and the
     *   specified node that appears before the insertion point.
     */
    protected int getInsertIndex(IndexTreeNode nodeIndex, IndexTreeNode nodeInsertBefore)
    {
        // Dropping onto an index node inserts at the front; dropping onto a column inserts before
        // that column.
        return
            (nodeIndex==nodeInsertBefore) ? 
                0 : nodeIndex.getIndex(nodeInsertBefore);
    }
    
    /**
     * Determines if the columns appearing in the list of column to be
     * inserted represent valid insertion data for the index. The method
     * verifies that:<br>
     * 1. All columns derive from the same table (external lists only)<br>
     * 2. All columns are unique within the index<br><p>
     *
     * If validation fails for any of these conditions, the method returns
     * false.<p>
     *
     * @param lColumns The list of columns to be checked.
     * @param nodeIndex The target index node for the columns to be added.
     * @param bExternal Flag indicating if the columns list came from a source
     *   outside the tree; such lists are also checked for type and source table.
     * @return True if all columns are valid for the insert. False otherwise.
     */
    protected boolean validateColumns(List lColumns, IndexTreeNode nodeIndex, boolean bExternal)
    {
        try
        {
            String sTableFQID = m_oTable.getFQID();
            int nSourceColumns = lColumns.size();
            for (int iSourceColumn = 0; iSourceColumn < nSourceColumns; iSourceColumn++)
            {
                Object obj  = lColumns.get(iSourceColumn);
        
                // Validate column types
                if (bExternal && !(obj instanceof Column))
                {
                    String sMessage = bundle.getString("IndexTree.InvalidTypeError.txt");
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return(false);
                } 
                Column oColumn = (Column)obj;
                
                // Validate the source table
                if (bExternal)
                {
                    String sColumnTableFQID = oColumn.getTable().getFQID();
                    // External columns must belong to this table, compared by FQID.
                    if (!sTableFQID.equals(sColumnTableFQID))
                    {
                        String sMessage = bundle.getString("IndexTree.InvalidTableError.txt");
                        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                        return(false);
                    }
                }
                
                // Validate to ensure column is not being added twice 
                String sColumnFQID = oColumn.getFQID();
                int nIndexColumns = nodeIndex.getChildCount();
                for (int iIndexColumn = 0; iIndexColumn < nIndexColumns; iIndexColumn++)
                {
                    IndexTreeNode nodeColumn = (IndexTreeNode)nodeIndex.getChildAt(iIndexColumn);
                    // Duplicates are found by column FQID only within the target index. Duplicates
                    // inside lColumns itself are not checked.
                    if (sColumnFQID.equals(nodeColumn.getColumn().getFQID()))
                    {
                        String sMessage = 
                            bundle.formatString("IndexTree.DuplicateColumnError.fmt", 
                                nodeColumn.getColumn().getSASColumnName());
                        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                        return(false);
                    }
                }            
            }
            
            // All checks successful. So return true.
            return(true);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
            return(false);
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return(false);
        }
    }
    
    
    //
    //
    // Drag/Drop Plumbing
    //
    //
    
    /**
     * Returns a DragGestureRecognizer object for performing drag gestures
     * in the index tree.
     *
     * @return A DragGestureRecognizer object for creating drag sources.
     */
    protected DragGestureRecognizer createDragGestureRecognizer()
    {
        return(new cDragGestureRecognizer(new DragSource(),this,DnDConstants.ACTION_COPY_OR_MOVE, createDragGestureListener()));
    }

    /**
     * Returns a DragGestureListener for performing drag gestures in
     * the index tree.
     *
     * @return A DragGestureListener for handling drag gestures.
     */
    protected DragGestureListener createDragGestureListener()
    {
        return(new cDragGestureListener());
    }

    /**
     * Returns a DragSourceListener for handling drag source events
     * in the index tree.
     *
     * @return A DragSourceListener for the index tree.
     */
    protected DragSourceListener createDragSourceListener()
    {
        return(new cDragSourceListener());
    }

    /**
     * Returns a DropTargetListener for managing the notification of 
     * drag and drop events in the index tree.
     *
     * @return A DropTargetListener for this class.
     */
    protected DropTargetListener createDropTargetListener()
    {
        return(new cDropTargetListener());
    }
    
    /**
     * This class recognizes the beginning of a drag operation in the tree,
     * meaning that a left or right mouse drag gesture has occurred.
     *
     * @see MouseDragGestureRecognizer
     * @see DragSource
     */
    protected class cDragGestureRecognizer extends MouseDragGestureRecognizer
    {
        static final int dragThreshold = 5;
        
        protected static final int ButtonMask = InputEvent.BUTTON1_MASK |
                                                InputEvent.BUTTON3_MASK;

        protected static final int KeysMask = InputEvent.SHIFT_MASK |
                                              InputEvent.CTRL_MASK;


        protected cDragGestureRecognizer(DragSource src,
                                         Component cmp,
                                         int fActions,
                                         DragGestureListener lsnrDragGesture)
        {
            super(src, cmp, fActions, lsnrDragGesture);
        }


        protected int mapDragOperationFromModifiers(MouseEvent e)
        {
            int fAllModifiers = e.getModifiers();
            // Any modifier outside the left and right buttons, Shift and Ctrl (for example Alt or
            // the middle button) cancels the gesture. Pressing both buttons together also gives
            // ACTION_NONE.
            if((fAllModifiers & ~(ButtonMask | KeysMask)) != 0)
                return(DnDConstants.ACTION_NONE);
            int fButtons = fAllModifiers & ButtonMask;
            if(fButtons != InputEvent.BUTTON1_MASK && fButtons != InputEvent.BUTTON3_MASK)
                return(DnDConstants.ACTION_NONE);
            int fKeys = fAllModifiers & KeysMask;
            // No keys gives a move, Ctrl+Shift gives a link and Ctrl alone gives a copy; Shift
            // alone gives nothing.
            if(fKeys == 0)
                return(DnDConstants.ACTION_MOVE);
            else if(fKeys == KeysMask)
                return(DnDConstants.ACTION_LINK);
            else if(fKeys == InputEvent.CTRL_MASK)
                return(DnDConstants.ACTION_COPY);
            else
                return(DnDConstants.ACTION_NONE);
        }

        // this implementation actually detects the start of a drag

        public void mouseDragged(MouseEvent e)
        {
            // An empty event list means the press was not a drag candidate (see mousePressed) or
            // the gesture was already reset by a release, enter or exit.
            if(!events.isEmpty())
            {
                int opDrag = mapDragOperationFromModifiers(e);
                if(opDrag == DnDConstants.ACTION_NONE)
                    return;


                MouseEvent evtTrigger = (MouseEvent)events.get(0);
                Point ptTrigger = evtTrigger.getPoint();
                Point ptCurrent = e.getPoint();
                int dx = Math.abs(ptTrigger.x - ptCurrent.x);
                int dy = Math.abs(ptTrigger.y - ptCurrent.y);
                // A drag starts once the pointer moves more than dragThreshold pixels on either
                // axis from the press point. For example, a press at (10,10) and a drag to (16,10)
                // starts a drag, since dx is 6 and 6 > 5. Smaller moves are only recorded.
                if(dx > dragThreshold || dy > dragThreshold)
                    fireDragGestureRecognized(opDrag, ((MouseEvent)getTriggerEvent()).getPoint());
                else
                    appendEvent(e);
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
            events.clear();
            // Only presses that map to a drag action are recorded, so a later mouseDragged with an
            // empty list does nothing.
            if(mapDragOperationFromModifiers(e) != DnDConstants.ACTION_NONE)
                appendEvent(e);
        }

        public void mouseEntered(MouseEvent e)
        {
            events.clear();
        }

        public void mouseExited(MouseEvent e)
        {
            if(!events.isEmpty())
            {
                int dragAction = mapDragOperationFromModifiers(e);
                if(dragAction != DnDConstants.ACTION_NONE)
                {
                    appendEvent(e);
                    // Leaving the component with a valid button and key state starts the drag at
                    // once, whatever the distance, so a quick drag out of the tree is not lost.
                    fireDragGestureRecognized(dragAction, ((MouseEvent)getTriggerEvent()).getPoint());
                } else {
                    events.clear();
                }
            }
        }

        public void mouseClicked(MouseEvent e)
        {
        }
    }

    /**
     * This class is created (in createDragGestureListener) and handles
     * the drag gestures.
     *
     */
    protected class cDragGestureListener implements DragGestureListener
    {
        public void dragGestureRecognized(DragGestureEvent e)
        {
        	// No drag starts from a tree that is not editable, or when Ctrl or Shift is held.
        	// Those keys are left for multi-select, although mapDragOperationFromModifiers maps
        	// them to copy or link.
        	if (!IndexTree.this.isEditable())
	            return;
        	InputEvent ie = e.getTriggerEvent();
        	if (ie.isControlDown() || (ie.isShiftDown()) )
        		return;
        	
        	if ( ie instanceof MouseEvent )
            {
        		Point pt = ((MouseEvent)ie).getPoint();
				if ( IndexTree.this.getPathForLocation(pt.x, pt.y) == null )
					return;
		    }
            // deal with no selection
            TreePath[] aPaths = IndexTree.this.getSelectionPaths();
            if ( aPaths == null )
            	return;
            // we won't allow drag of indices
            IndexTreeNode nodeSelected = (IndexTreeNode)aPaths[0].getLastPathComponent();
            if (nodeSelected.isRoot() || nodeSelected.isIndex())
                return;
                
            // A button-3 drag gives the menu-driven drop. The flag is read and cleared in drop,
            // and dragDropEnd clears it too if the drop never happens.
            IndexTree.this.m_bNonDefaultDND = ((ie.getModifiers() & InputEvent.BUTTON3_MASK)==InputEvent.BUTTON3_MASK);
            IndexTree.this.m_aDragNodes = new IndexTreeNode[aPaths.length];
            DNDObject dragColumns = new DNDObject();
            int nPaths = aPaths.length;
            for (int iPath = 0; iPath <nPaths; iPath++)
            {
                IndexTreeNode nodeColumn = (IndexTreeNode)aPaths[iPath].getLastPathComponent();
                IndexTree.this.m_aDragNodes[iPath] = nodeColumn;
                dragColumns.add(nodeColumn.getColumn());
            }
            e.getDragSource().startDrag(e, null, dragColumns, createDragSourceListener());
        }
    }

    /**
     * This class is created (in createDragSourceListener) and resets
     * the drag state of the tree when the drag operation ends.
     *
     */
    protected class cDragSourceListener extends WsDragSourceAdapter
    {
        public void dragDropEnd(DragSourceDropEvent e)
        {
            // Drag state is reset whether or not the drop succeeded, so a cancelled drag does not
            // leave stale nodes for the next external drop.
            IndexTree.this.m_bNonDefaultDND = false;
            IndexTree.this.m_aDragNodes = null;            
        }
    }

    /**
     * This class is instantiated (in createDropTargetListener) to handle
     * all drop targeting operations.
     *
     */
    protected class cDropTargetListener implements DropTargetListener
    {
        
        public void dragEnter(DropTargetDragEvent e)
        {
            // clear current selection, if any. The drop target is selected while dragging over it.
            IndexTree.this.clearSelection();
            // The drag is refused until dragOver finds a node under the cursor. dragOver also
            // selects that node, which is why the selection is cleared on entry.
            e.acceptDrag(DnDConstants.ACTION_NONE);
            IndexTree.this.m_bDragInProgress = true;
        }

        public void dragExit(DropTargetEvent e)
        {
            IndexTree.this.m_bDragInProgress = false;
        }
        
        public void dragOver(DropTargetDragEvent e)
        {
            // scroll tree as needed
            WsUIUtilities.autoscrollForDragEvent(e);
            
            // get node and render, or prevent drop
            IndexTreeNode node = getDropTargetNode(e.getLocation());
            if (node==null)
                e.rejectDrag();
            else
            {
	            // Accept the current function (move or copy) or set the default 
	            // to be copy if this is an external drag.
	            if (IndexTree.this.m_aDragNodes == null)
	                e.acceptDrag(DnDConstants.ACTION_COPY);
    	        else
	                e.acceptDrag(e.getDropAction());
        	}
        }

        public void dropActionChanged(DropTargetDragEvent e)
        {
        }

        public void drop(DropTargetDropEvent e)
        {
            IndexTree.this.m_bDragInProgress = false;
            
            Point ptDrop = e.getLocation();
            IndexTreeNode node = getDropTargetNode(ptDrop);
            
            // If it's not a valid drop, bail out
            if (node==null)
            {
                e.rejectDrop();
                return;
            }
            
            List lColumns = getListFromTransferable(e.getTransferable());
            
            // The transferable does not hold a column list.
            if (lColumns==null)
            {
                e.rejectDrop();
                return;
            }
            
            IndexTreeNode nodeIndex = getIndexNodeForNode(node);
            int iInsertIndex = getInsertIndex(nodeIndex, node);
            // A drag with the right button held shows a Move/Copy/Cancel menu instead of dropping
            // at once. The drop is accepted here and the menu actions make the real edit later,
            // using the current selection as the drop node.
            if ( IndexTree.this.m_bNonDefaultDND )
            {
                IndexTree.this.m_bNonDefaultDND = false;
                // Copy is disabled when dropping onto the source index, since copying columns into
                // the index they came from would always fail the duplicate check.
                boolean bSameIndex = (IndexTree.this.m_aDragNodes[0].getParent() == nodeIndex);
                cNonDefaultDNDMenu mnu = createNonDefaultDNDMenu(lColumns, IndexTree.this.m_aDragNodes);
                mnu.setCopyEnabled(!bSameIndex);
                mnu.show(IndexTree.this, ptDrop.x, ptDrop.y);
                e.acceptDrop(e.getDropAction());
                // m_aDragNodes is cleared here, but the menu keeps its own reference to the nodes,
                // passed in through createNonDefaultDNDMenu, so a later Move can still remove
                // them.
                IndexTree.this.m_aDragNodes = null;
                return;
            }

	        // A null m_aDragNodes means the drag started outside this tree, for example from the
	        // columns table. Such drops are always copies and get the full type and table checks.
	        boolean bExternal = (IndexTree.this.m_aDragNodes == null);
	        boolean bMove;
	        boolean bSame;
	        if (!bExternal)
	        {
                bMove = (e.getDropAction() & DnDConstants.ACTION_MOVE)!=0;
    	        bSame = (IndexTree.this.m_aDragNodes[0].getParent()==nodeIndex);
	        }
	        else
	            bMove = bSame = false;
            // Columns of an index used by the primary key cannot be moved out of it.
            if (bMove && !canRemoveNodes(IndexTree.this.m_aDragNodes))
            {
                e.rejectDrop();
                return;
            }
            // A move inside the same index skips validateColumns because every dropped column
            // already exists in that index and would be reported as a duplicate. Copies,
            // cross-index moves and external drops are all validated.
            if (bExternal || !bMove || !bSame)
            {
                if (!validateColumns(lColumns, nodeIndex, bExternal))
                {
                    e.rejectDrop();
                    return;
                }
            }
            
            // if we got this far, we can accept the drop    
            e.acceptDrop(bMove ? DnDConstants.ACTION_MOVE : DnDConstants.ACTION_COPY);
            CompoundEdit ce = new CompoundEdit();
            // clear selection as node insert will always add to selection
            ce.addEdit(createClearSelectionUndoable(false, true));
            // Columns are inserted before the dragged nodes are removed, so for a move within one
            // index iInsertIndex is computed against the tree as it stood before removal. The old
            // nodes are removed afterwards by identity, not by position.
            ce.addEdit(undoableInsertColumns(lColumns, nodeIndex, iInsertIndex));
            // A move always drops into the same or another index of this tree, because bMove is
            // only true when m_aDragNodes is non-null, that is, when the drag started in this
            // tree.
            if (bMove)
                ce.addEdit(undoableRemoveNodes(IndexTree.this.m_aDragNodes));
            ce.addEdit(createClearSelectionUndoable(true, false));
            ce.end();
            
            IndexTree.this.m_mgrUndo.addEdit(ce);
            IndexTree.this.m_aDragNodes = null;
        }

        /**
        * Get the target node for the drop operation.
        *
        * @param pt The mouse location used for hit testing.
        * @return The node at the mouse location if it is a valid drop location.
        */
        protected IndexTreeNode getDropTargetNode(Point pt)
        {
            // Hit-testing selects the candidate node as a side effect, so the selection shows the
            // user the insertion point while dragging. A miss, or a hit on the root, clears the
            // selection.
            TreePath path = IndexTree.this.getPathForLocation(pt.x, pt.y);
            if (path != null)
            {
                IndexTreeNode node = (IndexTreeNode)path.getLastPathComponent();
                if (!node.isRoot())
                {
                    setSelectionPath(path);
                    return(node);
                }
            }
            IndexTree.this.clearSelection();
            return(null);
        }
    }
    
    //
    //
    // Plugin methods for interface objects
    //
    //
    
    /**
     * Returns the TreeUI for the index tree.
     */
    protected TreeUI createUI()
    {
        return(new cIndexTreeUI());
    }
    
    /**
     * Returns the TreeSelectionModel for the index tree.
     *
     * @return The TreeSelectionModel for the index tree.
     */
    protected TreeSelectionModel createSelectionModel()
    {
        return(new cSelectionModel());
    }
    
    /**
     * Return the cell renderer for the index tree.
     * Derived classes may override this method to create customized renderer.
     *
     * @return The cell renderer for the index tree.
     */
    protected DefaultTreeCellRenderer createTreeCellRenderer()
    {
        return(new IndexTreeCellRenderer());
    }

    /**
     * Return the cell editor for the index tree.
     * Derived classes may override this method to create customized editor.
     *
     * @param rdr The cell renderer for the index tree.
     * @return The cell editor for the index tree.
     */
    protected DefaultTreeCellEditor createTreeCellEditor(DefaultTreeCellRenderer rdr)
    {
        WATextField txt = new WATextField();
        // Index names typed in the editor are limited to 60 characters.
        txt.setMaxCharacters(60);
        txt.setBorder(UIManager.getBorder("Tree.editorBorder"));
        DefaultCellEditor edt = new cCellEditor(txt);
        return(new DefaultTreeCellEditor(this, rdr, edt));
    }

    /**
     * Return the cell editor control for the index tree.
     * Derived classes may override this method to create customized editor.
     *
     * @param txt The text field used for editing.
     * @return The cell editor for the index tree.
     */
    protected DefaultCellEditor createCellEditor(JTextField txt)
    {
        return(new cCellEditor(txt));
    }
    
    protected cNonDefaultDNDMenu createNonDefaultDNDMenu(List lColumns, IndexTreeNode[] aRemoveNodes)
    {
        return(new cNonDefaultDNDMenu(lColumns, aRemoveNodes));
    }
    
    //
    //
    // Interface Helper Classes
    //
    //
    
    //
    // Tree UI with custom mouse handling.
    //
    protected class cIndexTreeUI
        extends BasicTreeUI
    {
        public cIndexTreeUI()
        {
        }
        
        protected MouseListener createMouseListener()
        {
        	return (new cMouseHandler());
        }
        
        public class cMouseHandler
        extends BasicTreeUI.MouseHandler
        {
            public cMouseHandler()
            {
            }
        
            // Override/Modify mousePressed to ignore ctrl/shift select
            public void mousePressed(MouseEvent e)
            {
        	    if ( !cIndexTreeUI.this.tree.isEnabled())
                    return;
                    
                if (cIndexTreeUI.this.tree.isEditing() && !cIndexTreeUI.this.tree.stopEditing())
                    return;
                if ( e.isPopupTrigger() )
                {
                	triggerPopup(e);
                    return;
                }
                // With several nodes selected, a plain press on one of them keeps the selection so
                // a multi-node drag can start. The selection is collapsed on release instead,
                // unless a drag has taken over.
                if(cIndexTreeUI.this.tree.getSelectionCount() > 1 &&
                   !e.isControlDown() && 
                   !e.isShiftDown() &&
                   isPointOnSelectedPath(e.getPoint())
                   )
                {
        		    cIndexTreeUI.this.tree.requestFocus();
                }
                else
                    super.mousePressed(e);
            }
            
            public void mouseReleased(MouseEvent e)
            {
        	    if ( !cIndexTreeUI.this.tree.isEnabled())
                    return;
                if ( e.isPopupTrigger() )
                {
                	triggerPopup(e);
                    return;
                }
                
                if(cIndexTreeUI.this.tree.getSelectionCount() > 1 && !e.isControlDown() && !e.isShiftDown() && isPointOnSelectedPath(e.getPoint()))
                {
        		    // we know for sure that ctrl and shift are not down at this point so fake
        		    // an event without them...
        		    MouseEvent ePressed = new MouseEvent((Component)e.getSource(),
        		                                         MouseEvent.MOUSE_PRESSED,
        		                                         e.getWhen(),
        		                                         e.getModifiers(),
        		                                         e.getX(),
        		                                         e.getY(),
        		                                         e.getClickCount(),
        		                                         false,
        		                                         e.getButton());
                    super.mousePressed(ePressed);
                }
                super.mouseReleased(e);
            }
            
            protected boolean isPointOnSelectedPath(Point pt)
            {
        	    TreePath path = IndexTree.this.getPathForLocation(pt.x, pt.y);
                return(path!=null && cIndexTreeUI.this.tree.isPathSelected(path));
            }

            protected void triggerPopup(MouseEvent e)
            {
                TreePath path = IndexTree.this.getPathForLocation(e.getX(),e.getY());
                // A right-click on an unselected node selects it first, so the popup acts on the
                // clicked node. A click on an already selected node keeps the multi-selection.
                if ( path != null && !cIndexTreeUI.this.tree.isPathSelected(path) )
                    cIndexTreeUI.this.tree.setSelectionPath(path);
                IndexTree.this.firePopupMenuRequested(e);
            }
        }
    }
    
    protected class cSelectionModel
        extends DefaultTreeSelectionModel
    {
        public void addSelectionPaths(TreePath[] aPaths)
        {
            TreeNode node = 
                (IndexTreeNode)IndexTree.this.getLastSelectedPathComponent();
            if (node==null)
                node = (TreeNode)aPaths[0].getLastPathComponent();
            // All selected nodes must share one parent, meaning either all indexes or all columns
            // of one index. A mixed request falls back to its first path only. An empty or null
            // array would fail here.
            if (!isSelectionValid(aPaths, node.getParent()))
                setSelectionToFirstPath(aPaths);
            else
                super.addSelectionPaths(aPaths);
        }
        
        public void setSelectionPaths(TreePath[] aPaths)
        {
            if (!isSelectionValid(aPaths, ((TreeNode)aPaths[0].getLastPathComponent()).getParent()))
            	setSelectionToFirstPath(aPaths);
            else
                super.setSelectionPaths(aPaths);
        }
        
        protected boolean isSelectionValid(TreePath[] aPaths, TreeNode nodeParent)
        {
            int nPaths = aPaths.length;
            for (int iPath = 0 ; iPath < nPaths; iPath++)
            {
                IndexTreeNode nodeTest = (IndexTreeNode)aPaths[iPath].getLastPathComponent();
                if (nodeTest.getParent()!=nodeParent)
                    return(false);
            }
            return(true);
        }
        
        protected void setSelectionToFirstPath(TreePath[] aPaths)
        {
        	TreePath[] aNewPaths = new TreePath[1];
        	aNewPaths[0] = aPaths[0];
            super.setSelectionPaths(aNewPaths);
        }
    }
    
    protected class cCellEditor
        extends DefaultCellEditor 
    {
        public cCellEditor(JTextField txt)
        {
            super(txt);
            // One click starts editing. isCellEditable limits this to a single selected index
            // node.
            setClickCountToStart(1);
        }
        
        /**
        * We only allow editing for index nodes.
        */
        public boolean isCellEditable(EventObject e)
        {
            if (IndexTree.this.isIndexSelected() && 
                IndexTree.this.getSelectionCount()==1)
                return(super.isCellEditable(e));
            else
                return(false);
        }
        
        public boolean stopCellEditing()
        {
            String sName = (String)getCellEditorValue();
            // Names that are blank after trimming are refused, and the editor stays open. Only the
            // trimmed length is checked; the name is stored untrimmed.
            if (sName.trim().length()==0)
            {
                MessageUtil.displayMessage(
                    bundle.getString("IndexTree.NoNameError.txt"), 
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
                
            IndexTreeNode nodeSelectedIndex = 
                (IndexTreeNode)IndexTree.this.getLastSelectedPathComponent();
            if (!IndexTree.this.m_mdlIndexes.isIndexNameUnique(sName, nodeSelectedIndex))
            {
                MessageUtil.displayMessage(
                    bundle.getString("IndexTree.DuplicateNameError.txt"), 
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
                
            // The undo edit is recorded only when the name really changed. The node itself is
            // renamed by super.stopCellEditing through the model.
            if (!sName.equals(nodeSelectedIndex.getName()))
                IndexTree.this.m_mgrUndo.addEdit(
                    createNameChangeUndoable(nodeSelectedIndex, nodeSelectedIndex.getName(), sName));
            return(super.stopCellEditing());
        }
    }
    
    /*
    * Undo actions.
    *
    *
    */
    protected UndoableEdit createInsertNodeUndoable(IndexTreeNode nodeChild, IndexTreeNode nodeParent, int iInsert)
    {
        return(new cInsertNodeUndoable(nodeChild, nodeParent, iInsert));
    }
    
    protected UndoableEdit createRemoveNodeUndoable(IndexTreeNode node)
    {
        return(new cRemoveNodeUndoable(node));
    }
    protected UndoableEdit createPropertyChangeUndoable(IndexTreeNode nodeIndex, String sProperty, Object oOldValue, Object oNewValue)
    {
        return(new cPropertyChangeUndoable(nodeIndex, sProperty, oOldValue, oNewValue));
    }
    
    protected UndoableEdit createNameChangeUndoable(IndexTreeNode nodeIndex, String sOldName, String sNewName)
    {
        return(new cNameChangeUndoable(nodeIndex, sOldName, sNewName));
    }
    
    protected UndoableEdit createClearSelectionUndoable(boolean bUndo, boolean bRedo)
    {
        return(new cClearSelectionUndoable(bUndo, bRedo));
    }
    
    protected class cNonDefaultDNDMenu
        extends JPopupMenu
    {
        WsAbstractAction m_actMove;
        WsAbstractAction m_actCopy;
        WsAbstractAction m_actCancel;
        List m_lColumns;
        IndexTreeNode[] m_aRemoveNodes;
        
        public cNonDefaultDNDMenu(List lColumns, IndexTreeNode[] aRemoveNodes)
        {
            super();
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
            return(new cCopyAction());
        }
        
        protected WsAbstractAction createMoveAction()
        {
            return(new cMoveAction());
        }
       
        protected WsAbstractAction createCancelAction()
        {
            return(new cCancelAction());
        }
       
        protected class cCopyAction
            extends WsAbstractAction
        {
            public cCopyAction()
            {
                super(IndexTree.bundle, "IndexTree.Copy", false, false);
            }
            
            public void actionPerformed(ActionEvent e)
            {
	            IndexTreeNode nodeDrop = (IndexTreeNode)IndexTree.this.getSelectionPath().getLastPathComponent();
	            IndexTreeNode nodeIndex = IndexTree.this.getIndexNodeForNode(nodeDrop);
	            int iInsertIndex = IndexTree.this.getInsertIndex(nodeIndex, nodeDrop);
                if (!IndexTree.this.validateColumns(m_lColumns, nodeIndex, false))
	                return;
                CompoundEdit ce = new CompoundEdit();
                ce.addEdit(createClearSelectionUndoable(false, true));
                ce.addEdit(IndexTree.this.undoableInsertColumns(m_lColumns, nodeIndex, iInsertIndex));
                ce.addEdit(createClearSelectionUndoable(true, false));
                ce.end();
                IndexTree.this.m_mgrUndo.addEdit(ce);
            }
        }
        
        protected class cMoveAction
            extends WsAbstractAction
        {
            public cMoveAction()
            {
                super(IndexTree.bundle, "IndexTree.Move", false, false);
            }
            
            public void actionPerformed(ActionEvent e)
            {
                IndexTreeNode nodeDrop = (IndexTreeNode)IndexTree.this.getSelectionPath().getLastPathComponent();
                IndexTreeNode nodeIndex = IndexTree.this.getIndexNodeForNode(nodeDrop);
                int iInsertIndex = IndexTree.this.getInsertIndex(nodeIndex, nodeDrop);
                if (!IndexTree.this.canRemoveNodes(m_aRemoveNodes))
                    return;
                if (m_aRemoveNodes[0].getParent()!=nodeIndex)
                    if (!IndexTree.this.validateColumns(m_lColumns, nodeIndex, false))
                    	return;
                CompoundEdit ce = new CompoundEdit();
                ce.addEdit(createClearSelectionUndoable(false, true));
                ce.addEdit(IndexTree.this.undoableInsertColumns(m_lColumns, nodeIndex, iInsertIndex));
                ce.addEdit(IndexTree.this.undoableRemoveNodes(m_aRemoveNodes));
                ce.addEdit(createClearSelectionUndoable(true, false));
                ce.end();
                IndexTree.this.m_mgrUndo.addEdit(ce);
            }
        }
        
        protected class cCancelAction
            extends WsAbstractAction
        {
            public cCancelAction()
            {
                super(IndexTree.bundle, "IndexTree.Cancel", false, false);
            }
            
            public void actionPerformed(ActionEvent e)
            {
            }
        }       
    }
    
    protected class cInsertNodeUndoable
        extends AbstractUndoableEdit
    {
        protected IndexTreeNode m_nodeParent;
        protected IndexTreeNode m_nodeChild;
        protected int m_iInsert;
        
        public cInsertNodeUndoable(IndexTreeNode nodeChild, IndexTreeNode nodeParent, int iInsert)
        {
            m_nodeParent = nodeParent;
            m_nodeChild = nodeChild;
            m_iInsert = iInsert;
        }
        
        public void undo()
        {        
            super.undo();
            removeNodeImpl(m_nodeChild);
        }
        
        public void redo()
        {
            super.redo();
            insertNodeImpl(m_nodeChild, m_nodeParent, m_iInsert);
            // Redo adds the node to the selection. The cleared-selection edits around each
            // compound edit make the final selection just the restored nodes.
            addSelectionPath(new TreePath(m_nodeChild.getPath()));
        }
    }
    class cRemoveNodeUndoable
        extends AbstractUndoableEdit
    {
        protected IndexTreeNode m_nodeParent;
        protected IndexTreeNode m_nodeChild;
        protected int m_iInsert;
        
        public cRemoveNodeUndoable(IndexTreeNode node)
        {
            m_nodeChild = node;
            m_nodeParent = (IndexTreeNode)node.getParent();
            // The position is captured at construction, so undo puts the node back at its original
            // index; this requires the node still to be attached.
            m_iInsert = m_nodeParent.getIndex(node);            
        }
        
        public void undo()
        {        
            super.undo();
            insertNodeImpl(m_nodeChild, m_nodeParent, m_iInsert);
            addSelectionPath(new TreePath(m_nodeChild.getPath()));
        }
        
        public void redo()
        {
            super.redo();
            removeNodeImpl(m_nodeChild);
        }
    }
    
    protected class cPropertyChangeUndoable
        extends AbstractUndoableEdit
    {
        protected IndexTreeNode m_nodeIndex;
        protected String m_sProperty;
        protected Object m_oOldValue;
        protected Object m_oNewValue;
        
        public cPropertyChangeUndoable(IndexTreeNode nodeIndex, String sProperty, Object oOldValue, Object oNewValue)
        {
            m_nodeIndex = nodeIndex;
            m_sProperty = sProperty;
            m_oOldValue = oOldValue;
            m_oNewValue = oNewValue;
        }
        
        public void undo()
        {        
            super.undo();
            m_nodeIndex.setProperty(m_sProperty, m_oOldValue);
            // Selection is reset to the changed index so property panels that follow the selection
            // show the restored value.
            clearSelection();
            setSelectionPath(new TreePath(m_nodeIndex.getPath()));
        }
        
        public void redo()
        {
            super.redo();
            m_nodeIndex.setProperty(m_sProperty, m_oNewValue);
            clearSelection();
            setSelectionPath(new TreePath(m_nodeIndex.getPath()));
        }
    }

    
    protected class cNameChangeUndoable
        extends AbstractUndoableEdit
    {
        protected IndexTreeNode m_nodeIndex;
        protected String m_sOldName;
        protected String m_sNewName;
        
        public cNameChangeUndoable(IndexTreeNode nodeIndex, String sOldName, String sNewName)
        {
            m_nodeIndex = nodeIndex;
            m_sOldName = sOldName;
            m_sNewName = sNewName;
        }
        
        public void undo()
        {        
            super.undo();
            m_nodeIndex.setName(m_sOldName);
            clearSelection();
            setSelectionPath(new TreePath(m_nodeIndex.getPath()));
        }
        
        public void redo()
        {
            super.redo();
            m_nodeIndex.setName(m_sNewName);
            clearSelection();
            setSelectionPath(new TreePath(m_nodeIndex.getPath()));
        }
    }
    
    /**
     * Placed at the start of a compound edit with (false, true) and at the end with (true, false),
     * this edit clears the selection before the inner edits replay. Undo runs in reverse order, so
     * the end edit clears first and each replayed node adds itself to the selection.
     */
    protected class cClearSelectionUndoable
        extends AbstractUndoableEdit
    {
        boolean m_bClearOnUndo;
        boolean m_bClearOnRedo;
        
        public cClearSelectionUndoable()
        {
            this(true, false);
        }
        
        public cClearSelectionUndoable(boolean bClearOnUndo, boolean bClearOnRedo)
        {
            m_bClearOnUndo = bClearOnUndo;
            m_bClearOnRedo = bClearOnRedo;
        }
        
        public void undo()
        {        
            super.undo();
            if (m_bClearOnUndo)
                IndexTree.this.clearSelection();
        }
        
        public void redo()
        {
            super.redo();
            if (m_bClearOnRedo)
                IndexTree.this.clearSelection();
        }
   }
}
