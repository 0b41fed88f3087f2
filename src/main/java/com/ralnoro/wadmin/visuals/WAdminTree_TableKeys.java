/*
 * Shows a table's keys as a Swing tree and lets the user edit them: the primary key, the unique
 * keys with their columns and the foreign keys that reference them, and the table's own foreign
 * keys. The constructor creates only an empty root and model. initialize then calls populateStore,
 * which reads the key lists into fields, and the root and node classes build their children lazily
 * from those fields. Edits such as moving, inserting, dropping or deleting columns change both the
 * tree model and the key's keyed column list, then mark the owning panel as changed. Deletions
 * remove metadata through the object store and end with a refresh that rereads the store and
 * rebuilds the tree; several foreign key deletions also notify registered
 * ForeignKeyEventListeners.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.IndexCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.KeyAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.AWTEvent;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.TreePath;

public class WAdminTree_TableKeys extends com.ralnoro.workspace.WorkspaceTree 
{
	/**
	 * Shared by all instances; it supplies node labels, menu action resources and the confirmation
	 * messages built in getDeleteMessage and removeUKColumns.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(WAdminTree_TableKeys.class);
	
   /**
    * Set when the primary key folder adds its child, and cleared when the primary key is deleted.
    */
   protected WsDataTreeNode						primaryKeyNode;
   /**
    * Assigned only when the root adds this folder, so it stays null for a table whose keys never
    * included a non-primary unique key.
    */
   protected WsTreeNode         				uniqueKeyFolderNode;
   /**
    * Assigned only when the root adds this folder, which happens only when tableForeignKeys is not
    * empty.
    */
   protected WsTreeNode         				foreignKeyFolderNode;
   protected WorkspaceTreeModel 				model;
   protected DataTable							keyTable;
   protected MdObjectStore      				store;
   /**
    * The table's foreign keys with checked-out copies removed. The foreign keys folder adds one
    * child per entry in this order, so a node's index under that folder indexes this list.
    */
   protected List               				tableForeignKeys;
   protected WsTreeNode         				nodeRoot;
   /**
    * Each cKeyNode reads this when it is constructed to decide whether it can be dragged, dropped
    * on, deleted, renamed or moved.
    */
   protected boolean            				isEditable = true;
   /**
    * Set by getForeignKey: true when the key it resolves belongs to this table, false when it was
    * reached through a unique key's associated tables.
    */
   protected boolean            				isTableForeignKey;
   protected UniqueKey          				primaryKey = null;
   protected Index              				primaryKeyIndex = null;
   protected List               				uniqueKeys;
   /**
    * True when the table has a single non-primary unique key or more than one unique key; the root
    * adds the unique keys folder only in that case.
    */
   protected boolean            				hasUniqueKeys = false;
   /**
    * Set through setPanel; setPanelDataChanged does nothing while it is null.
    */
   protected WAPanel							treePanel;
   
   // Node Types	
   protected static final int   PRIMARY_KEY_FOLDER = 0;
   /**
    * Folder types (PRIMARY_KEY_FOLDER, COLUMN_FOLDER, ASSOCIATED_TABLES_FOLDER,
    * FOREIGN_KEYS_FOLDER, UNIQUE_KEYS_FOLDER) are used by cKeyFolderNode and the rest by cKeyNode;
    * getNodeType uses -1 for no selection or the root.
    */
   protected static final int   COLUMN_FOLDER = 1;
   protected static final int   ASSOCIATED_TABLES_FOLDER = 2;
   protected static final int   FOREIGN_KEYS_FOLDER = 3;
   protected static final int   UK_COLUMN = 4;
   protected static final int   FK_COLUMN = 5;
   protected static final int   FK_TABLE = 6;
   protected static final int   PRIMARY_KEY = 7;
   protected static final int   FOREIGN_KEY = 8;
   protected static final int   UNIQUE_KEYS_FOLDER = 9;
   protected static final int   UNIQUE_KEY = 10;
	
   /**
   * This creates a new WAdminTree_TableKeys.  
   *
   * @param dataTable the datatable whose keys we will be displaying
   */
   public WAdminTree_TableKeys(CMetadata dataTable) 
   {
      // No keys are read here; the tree stays empty until initialize is called.
      try
      {
         // The argument must be a DataTable; findPrimaryKeyIndex later also treats the same object
         // as a PhysicalTable.
         keyTable = (DataTable)dataTable;
         store = (MdObjectStore) keyTable.getObjectStore();
         nodeRoot = createRootNode();
         model = createModel(nodeRoot);
         setModel(model);
         setListenForChanges(false);
      }
      catch(RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
		
   }
	
   /** 
   * Reads the key metadata of the table, builds the tree nodes
   * and expands the key sections.
   */
   public void initialize() 
   {
      /* Populate the metadata for this Tree */
      populateStore();
      /* Add the nodes to the tree */
      if(nodeRoot.getChildCount() == 0)
      {
         // Children are added only when the root has none, so a repeated initialize just rereads
         // the store and re-expands the existing nodes.
         nodeRoot.addChildren();
         nodeRoot.setHasExpanded(true);
      }
		
      setRootSelectionandExpandNodes();
		
   }
   	
   /** 
   * Indicates whether data modifications should be allowed.  
   * @param bEditable true if the table contents are editable, false otherwise
   */
   public void setEditable(boolean bEditable) 
   {
      isEditable = bEditable;
      // Drag and drop follow the editable flag. Nodes that already exist keep the editability they
      // read from isEditable when they were built.
      setDroppingEnabled(bEditable);
      setDraggingEnabled(bEditable);
   }
	
   /** 
   * Returns true if the view is currently editable.  
   * @see #setEditable
   */
   public boolean isEditable() 
   {
      return isEditable;
   }
	
   /**
    * Relies on the child order that the unsorted root and key nodes keep: the primary key folder
    * is the root's first child whenever primaryKey is set, and each key node holds its columns
    * folder first and its associated tables folder, if any, second.
    */
   public void setRootSelectionandExpandNodes()
   {
      // Select the Root Node 
      setSelectionPath(new TreePath(nodeRoot));
      // Expand Primary Key Section
      if(primaryKey != null)
      {
         WsTreeNode child = (WsTreeNode)nodeRoot.getFirstChild();
         expandPath(new TreePath(model.getPathToRoot(child)));
         expandPath(new TreePath(model.getPathToRoot(primaryKeyNode)));
         expandPath(new TreePath(model.getPathToRoot(primaryKeyNode.getFirstChild())));
         // A second child exists only when foreign keys reference the primary key, and then it is
         // the associated tables folder.
         if(primaryKeyNode.getChildCount() > 1)
         {
            WsTreeNode assocTabNode = (WsTreeNode)primaryKeyNode.getChildAfter(primaryKeyNode.getFirstChild());
            expandPath(new TreePath(model.getPathToRoot(assocTabNode)));
         }
      }
      if(hasUniqueKeys == true)
      {
         expandPath(new TreePath(model.getPathToRoot(uniqueKeyFolderNode)));
         Enumeration ukNodes = uniqueKeyFolderNode.children();
         while(ukNodes.hasMoreElements())
         {
            cKeyNode ukNode = (cKeyNode)ukNodes.nextElement();
            TreePath path = new TreePath(model.getPathToRoot(ukNode));
            expandPath(path);
            // Each unique key node's first child is its columns folder, created first in
            // cKeyNode.addChildren.
            cKeyFolderNode ukColFolder = (cKeyFolderNode) ukNode.getFirstChild();
            expandPath(new TreePath(model.getPathToRoot(ukColFolder)));
            if(ukNode.getChildCount() > 1)
            {
               WsTreeNode assocTabNode = (WsTreeNode) ukNode.getChildAfter(ukColFolder);
               expandPath(new TreePath(model.getPathToRoot(assocTabNode)));
            }
         }
      }
      // Only the foreign key nodes are expanded here, which shows each key's columns and its
      // partner table.
      if(foreignKeyFolderNode != null)
      {
         expandPath(new TreePath(model.getPathToRoot(foreignKeyFolderNode)));
         Enumeration fkNodes = foreignKeyFolderNode.children();
         while(fkNodes.hasMoreElements())
         {
            cKeyNode fkNode = (cKeyNode)fkNodes.nextElement();
            expandPath(new TreePath(model.getPathToRoot(fkNode)));
         }
      }
   }
   
   /**
    * Walks the whole tree in preorder and selects the first node whose metadata has the same FQID
    * as the argument; when nothing matches, the selection is left as it was.
    */
   public void setSelectionMetadataObject(CMetadata object)
   {
      try
      {
         String id = object.getFQID();
         WsTreeNode node = null;
         CMetadata metaObject = null;
         Enumeration allnodes = nodeRoot.preorderEnumeration();
         while(allnodes.hasMoreElements())
         {
            node = (WsTreeNode) allnodes.nextElement();
            // Folders and the root carry no metadata, so they are skipped before the cast to
            // WsDataTreeNode.
            if(node instanceof cKeyFolderNode || node instanceof cRootNode)
               continue;
            metaObject = (CMetadata)((WsDataTreeNode)node).getMetadata();
            if(metaObject.getFQID().equals(id))
            {
               setSelectionPath(new TreePath(model.getPathToRoot(node)));
               return; // Found the Node.
            }
         }
      }
      catch(RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return;
      }
   }   


   /** 
   * Return the foreign key associated with the selected node.
   */
   public ForeignKey getForeignKey()
   {
      // The guard limits the node to foreign key related types, so below a Column metadata can
      // only mean an FK_COLUMN node, and any other non-ForeignKey key node is an FK_TABLE.
      if(isSelectedNodeForeignKey() == false)
         return null;
      WsTreeNode node = (WsTreeNode)getSelectedNode();
      isTableForeignKey = true;
      try
      {
         // A folder resolves to the first foreign key it lists: the associated tables folder to
         // the first foreign key of its unique key, the foreign keys folder to the first entry of
         // tableForeignKeys.
         if(node instanceof cKeyFolderNode)
         {
            int type = ((cKeyFolderNode)node).getNodeType();
            if(type == ASSOCIATED_TABLES_FOLDER)
            {
               isTableForeignKey = false;
               cKeyNode ukNode = (cKeyNode) node.getParent();
               UniqueKey uk = (UniqueKey)ukNode.getMetadata();
               AssociationList al = uk.getForeignKeys();
               if(al != null)
                  return (ForeignKey)al.get(0);
            }
            else
            {
               return (ForeignKey)tableForeignKeys.get(0);
            }
         }
         else
         {
            cKeyNode mNode = (cKeyNode)node;
            CMetadata metaObject = (CMetadata)mNode.getMetadata();
            String metaType = metaObject.getCMetadataType();
            WsTreeNode parent = (WsTreeNode)mNode.getParent();
            if(metaType.equalsIgnoreCase("ForeignKey"))
               return(ForeignKey)metaObject;
            // An FK_COLUMN node sits directly under its FOREIGN_KEY node, whose metadata is the
            // key.
            if(metaType.equalsIgnoreCase("Column"))
            {                     
               WsDataTreeNode dataNode = (WsDataTreeNode)parent;
               return(ForeignKey)dataNode.getMetadata();
            }
            // An FK_TABLE node under an associated tables folder: its child index matches the
            // position in the unique key's foreign key list without checked-out copies, because
            // the folder adds one child per entry of that list in order.
            if(parent instanceof cKeyFolderNode)
            {
               isTableForeignKey = false;
               int index = model.getIndexOfChild(parent, mNode);
               WsDataTreeNode ukParent = (WsDataTreeNode)parent.getParent();
               UniqueKey uKey = (UniqueKey)ukParent.getMetadata();
               List fkeys = Workspace.removeCheckouts(uKey.getForeignKeys());
               return (ForeignKey) fkeys.get(index);
            }
            else	  
            {
               // An FK_TABLE under a FOREIGN_KEY node is that key's partner table, added as its
               // last child, so the parent's metadata is the key.
               WsDataTreeNode dataNode = (WsDataTreeNode)parent;
               return(ForeignKey)dataNode.getMetadata();
            }
         }
      } // End of Try
      catch(com.ralnoro.metadata.remote.MdException me)
      {
         MessageUtil.displayMetadataExceptionMessage(me, "Reading");
         return null;
      }
      catch(RemoteException re)
      {
         Workspace.handleRemoteException(re);
         return null;
      }
      // Reached only when the associated tables folder's unique key returns a null foreign key
      // list.
      return null;

   }

   /** 
   * Returns true if the selected node located in a unique key column node.
   */
   public boolean isSelectedNodeUniqueKeyColumn()
   {
      WsTreeNode node = (WsTreeNode)getSelectedNode();
      if(node == null)
         return false;
      // The root is neither a folder nor a key node, so it has to be excluded before the casts
      // below.
      if(node.isRoot())
         return false;
      int type;
      if(node instanceof cKeyNode)
         type = ((cKeyNode)node).getNodeType();
      else
         type = ((cKeyFolderNode)node).getNodeType();
      if(type == UK_COLUMN)
         return true;
      return false;
   } 
	
	
   /** 
   * Returns true if the selected node is a foreign key object node.
   */
   public boolean isSelectedNodeForeignKey()
   {
      WsTreeNode node = (WsTreeNode)getSelectedNode();
      if(node == null)
         return false;
      if(node.isRoot())
         return false;
      int type;
      if(node instanceof cKeyFolderNode)
         type = ((cKeyFolderNode)node).getNodeType();
      else
      {
         type = ((cKeyNode)node).getNodeType();
      }
      // ASSOCIATED_TABLES_FOLDER and FK_TABLE count as well because getForeignKey can resolve a
      // foreign key from both.
      if(type == FOREIGN_KEY || type == FOREIGN_KEYS_FOLDER || type == ASSOCIATED_TABLES_FOLDER ||
         type == FK_COLUMN || type == FK_TABLE)
         return true;
      return false;
   } 
	
   /**
    * Reads the unique and foreign keys of keyTable into the fields the node classes build from,
    * and picks out the primary key. Example: a single key whose getIsPrimary() is 1 becomes
    * primaryKey and hasUniqueKeys stays false; keys [U1, P] set hasUniqueKeys, then the scan
    * reaches P at index 1, stores it, looks up its index and stops.
    */
   public void populateStore()
   {
      try
      {
         if(keyTable == null)
            return;
         // Reset on every call because refresh calls this again and the root's unique keys folder
         // depends on the value.
         hasUniqueKeys = false;
         try
         {
            uniqueKeys = keyTable.getUniqueKeys();
            tableForeignKeys = keyTable.getForeignKeys();
            // Checked-out copies are dropped so that positions under the foreign keys folder map
            // one to one onto this list.
            tableForeignKeys = Workspace.removeCheckouts(tableForeignKeys);
         }
         catch(MdException me)
         {
            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
         }
         if(uniqueKeys.size() == 1)
         {
            UniqueKey tableKey = (UniqueKey)uniqueKeys.get(0);
            if(tableKey.getIsPrimary() == 1)
            {
               primaryKey = tableKey;
               findPrimaryKeyIndex();
            }
            else
               hasUniqueKeys = true;
         }
         else if(uniqueKeys.size() > 0)
         {
            hasUniqueKeys = true;
            for(int i = 0; i<uniqueKeys.size(); i++)
            {
               UniqueKey tableKey = (UniqueKey)uniqueKeys.get(i);
               if(tableKey.getIsPrimary() == 1)
               {
                  primaryKey = tableKey;
                  findPrimaryKeyIndex();
                  // Returning stops at the first primary key found; later keys are not examined.
                  return;
               }
            }
         }
      }
      catch(RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      return;
   }

   /** Sets primaryKeyIndex to the table's index that its primary key uses. */
   private void findPrimaryKeyIndex() throws RemoteException
   {
      try
      {
         List indexList = ((PhysicalTable)keyTable).getIndexes();
         IndexCG indexCG;
         // Each index is asked, through its code generation class, whether a primary key uses it.
         // The loop does not stop at a match, so the last such index is kept; when none matches,
         // primaryKeyIndex keeps its previous value.
         for(int i=0; i< indexList.size(); i++)
         {
            indexCG = (IndexCG) CodeGenUtil.getCodeGenClass((Index)indexList.get(i));
            if(indexCG.getPrimaryKeyUsingIndex()!= null)
               primaryKeyIndex = (Index)indexList.get(i);
         }
      }
      catch(MdException exc)
      {
         MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
      }
   }


   /** 
   * Updates the ui components in the workspace that 
   * depend on this view.
   */
   public void updateWorkspaceUIComponents(boolean bActive) 
   {
      super.updateWorkspaceUIComponents(bActive);
   }
   
   /**
    * This cleans up any resources used by the tree,
    * releasing the metadata held by its nodes.
    */
   public void saveSettingsAndCleanUp()
   {	
      // The walk runs before removeAllChildren because afterwards the key nodes can no longer be
      // reached from the root.
      WsTreeNode currNode = null;
      Enumeration treeNodes = nodeRoot.preorderEnumeration();
      while(treeNodes.hasMoreElements())
      {
         currNode = (WsTreeNode)treeNodes.nextElement();
         if(currNode instanceof cKeyNode)
            ((cKeyNode)currNode).saveSettingsAndCleanUp();
      }
      nodeRoot.removeAllChildren();
      tableForeignKeys = null;
      uniqueKeys = null;
      primaryKey = null;
      keyTable = null;
      primaryKeyIndex = null;
   }


   /** 
   * This adds the refresh item to the popup menu,
   * after a separator if the menu already has items.
   *
   * @param menuPopup the JPopupMenu for the selected item 
   */
   protected void addPopupMenuItems(JPopupMenu menuPopup, WsTreeNode node) 
   {
      if(menuPopup.getComponentCount() != 0)
         menuPopup.add(new JSeparator());
      menuPopup.add(new JMenuItem(m_actRefresh));
      
   }

   /** 
   * This is used to register objects that are interested in
   * receiving ForeignKey events.
   */
   public void addForeignKeyEventListener(ForeignKeyEventListener l)
   {
      // Listeners are kept in the inherited listenerList under the ForeignKeyEventListener class
      // key, which fireForeignKeyRemovedEvent looks for.
      listenerList.add(ForeignKeyEventListener.class, l);
   }


   /** 
   * This shows the popup menu if there is a selected data item
   * and there exists a popup menu.
   */
   public void showPopupMenu(MouseEvent e) 
   {
      WsTreeNode selectedNode = (WsTreeNode)getSelectedNode();
      if(selectedNode == null)
         return;
      if(selectedNode instanceof cKeyNode)
      {
         cKeyNode node = (cKeyNode)selectedNode;
         // Move actions exist only on UK_COLUMN nodes. The first column cannot move up and the
         // last cannot move down: in a folder of three columns, index 0 disables up and index 2
         // disables down.
         if(node.getNodeType() == UK_COLUMN)
         {
            if(isFirstChild(node) == true)
               node.setAllowsMoveColumnUp(false);
            if(isLastChild(node) == true)
               node.setAllowsMoveColumnDown(false);
         }
         
      }
      // The node builds its own menu and the tree then appends refresh to it.
      JPopupMenu menuPopup = selectedNode.getPopupMenu(bundle);
      addPopupMenuItems(menuPopup, selectedNode);
      if(menuPopup.getComponentCount() != 0)
        menuPopup.show(e.getComponent(), e.getX(), e.getY());
   }
   	
   /** 
   * Returns true if the selected node is the only  
   * child to it's parent node.
   */
   public boolean isOnlyChild(WsTreeNode node)
   {
      if(node == null)
         return false;
      if(node.isRoot())
         return false;

      WsTreeNode parent = (WsTreeNode)node.getParent();
      // Example: a parent with one child gives a count of 1 and returns true; with two children it
      // returns false.
      int totChildren = parent.getChildCount();
      if(totChildren == 1)
         return true;
      return false;
		
   }
   
   /** 
   * Returns true if the selected node is the first child
   * to it's parent node.
   */
   public boolean isFirstChild(WsTreeNode node)
   {
      if(node == null)
         return false;
      if(node.isRoot())
         return false;

      WsTreeNode parent = (WsTreeNode)node.getParent();
      // The index comes from the model, so it reflects the node's current position among its
      // siblings.
      int index = model.getIndexOfChild(parent,node);
      if(index==0)
         return true;
      return false;
   }
   
   /** 
   * Returns true if the selected node is the last child to 
   * it's parent node.
   */
   public boolean isLastChild(WsTreeNode node)
   {
      if(node == null)
         return false;
      if(node.isRoot())
         return false;

      WsTreeNode parent = (WsTreeNode)node.getParent();
      // Example: with three children the last index is 2, so only a node at index 2 returns true.
      int totChildren = parent.getChildCount()-1;
      int index = model.getIndexOfChild(parent,node);
      if(index==totChildren)
         return true;
      return false;
   }
   
   /** 
   *This method creates the WsTreeNode used 
   * as the root in this data view.
   * 
   * To use your own root node, just override createRootNode()
   * with your own implementation. 
   */
   public WsTreeNode createRootNode() 
   {
      return new cRootNode();	
   }

   public void onRefresh()
   {
      refresh();
   }

   /** Reads the store and repopulates the tree.
    */
   public void refresh()
   {
      // populateStore runs first so that the nodes rebuilt by super.refresh read the current key
      // lists; the key sections are expanded again afterwards.
      populateStore();
      super.refresh();
      setRootSelectionandExpandNodes();
   }   
   
   /**
    * Moves the selected UK_COLUMN up by one, in the columns folder and in the key's keyed column
    * list, by inserting a copy node before removing the original. Example: columns A, B, C with B
    * selected at index 1: a new B node goes in at 0 giving B', A, B, C, the old B is removed
    * giving B', A, C, and the list becomes B, A, C. showPopupMenu disables this action for the
    * first column.
    */
   public void onMoveUp()
   {
      try
      {
         WsDataTreeNode node = (WsDataTreeNode)getSelectedNode();
         cKeyFolderNode parent = (cKeyFolderNode)node.getParent();
         cKeyNode ukNode = (cKeyNode)parent.getParent(); 
         UniqueKey uk = (UniqueKey)ukNode.getMetadata();
         AssociationList ukCols = uk.getKeyedColumns();
         int index = model.getIndexOfChild(parent,node);
         int newIndex = index - 1;
         WsTreeNode newNode = parent.createKeyNode(node.getMetadata(), UK_COLUMN);
         model.insertNodeInto(newNode, parent, newIndex); 
         TreePath path = new TreePath(model.getPathToRoot(newNode));
         setSelectionPath(path);
         model.removeChild(node);
         
         // The list is changed through the old index: the column is removed and then reinserted
         // one slot earlier.
         Object colObject = ukCols.get(index);
         ukCols.removeElement(colObject);
         ukCols.insertElementAt(colObject, newIndex);
         setPanelDataChanged(true);     
      }
      catch(MdException me)
      {
         MessageUtil.displayMetadataExceptionMessage(me, "Reading");
      }
      catch(RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
   }
   
   /**
    * Moves the selected UK_COLUMN down by one; showPopupMenu disables this action for the last
    * column.
    */
   public void onMoveDown()
   {
      try
      {
         WsDataTreeNode node = (WsDataTreeNode)getSelectedNode();
         cKeyFolderNode parent = (cKeyFolderNode)node.getParent();
         cKeyNode ukNode = (cKeyNode)parent.getParent();
         UniqueKey uk = (UniqueKey)ukNode.getMetadata();
         AssociationList ukCols = uk.getKeyedColumns();
         int index = model.getIndexOfChild(parent,node);
         // Index + 2 is used because the original node still occupies its slot: for A, B, C with B
         // at index 1, the copy goes in at 3 giving A, B, C, B', and removing B leaves A, C, B'.
         int newIndex = index + 2;
         WsTreeNode newNode = parent.createKeyNode(node.getMetadata(), UK_COLUMN);
         model.insertNodeInto(newNode, parent, newIndex);   
         model.removeChild(node);
         TreePath path = new TreePath(model.getPathToRoot(newNode));
         setSelectionPath(path);

         // The list follows the same order of steps: inserting at index + 2 and then removing the
         // original, still at index, turns A, B, C into A, B, C, B and then A, C, B.
         Object colObject = ukCols.get(index);
         ukCols.insertElementAt(colObject, newIndex);
         ukCols.remove(index);
         setPanelDataChanged(true);
      }
      catch(MdException me)
      {
         MessageUtil.displayMetadataExceptionMessage(me, "Reading");
      }
      catch(RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
   }
   
   /** Valid nodes to insert a unique key column are Unique Key Column
    *  Primary, Unique and Columns folder type nodes.
    */
   public boolean isValidNodeForAUniqueKeyColumnInsert()
   {
      WsTreeNode node = (WsTreeNode)getSelectedNode();
      if(node == null)
         return false;
      if(node.isRoot())
         return false;
      int type = -1;
      // Reads the nodeType field directly; the root was excluded above because it has no such
      // field.
      if(node instanceof cKeyFolderNode)
         type = ((cKeyFolderNode)node).nodeType;
      else
         type = ((cKeyNode)node).nodeType;
      switch(type)
      {
         case COLUMN_FOLDER:
            return true;
         case UK_COLUMN:
            return true;
         case PRIMARY_KEY:
            return true;
         case UNIQUE_KEY:
            return true;
         default:
            return false;
      }
   }
	
   /**
    * Adds the columns in colList to the key that owns the selected node, skipping any whose FQID
    * matches an existing column. A folder or key selection inserts at the top (loc 0), a column
    * selection right after that column. Each insert advances loc, so the batch keeps its order:
    * with columns A, B, A selected and list [C, D], C goes to index 1 and D to 2, giving A, C, D,
    * B.
    */
   public void insertUKColumns(List colList)
   {
      try
      {
         WsTreeNode node = (WsTreeNode) getSelectedNode();
         if(isValidNodeForAUniqueKeyColumnInsert() == false)
            return; // no valid node is selected
         cKeyFolderNode columnGroup = null;
         int type = -1;
         int loc = 0;
         if(node instanceof cKeyFolderNode)
            type = ((cKeyFolderNode)node).nodeType;
         else
            type = ((cKeyNode)node).nodeType;
         switch(type)
         {
            case COLUMN_FOLDER:
               columnGroup = (cKeyFolderNode)node;
               break;
            case UK_COLUMN:
               columnGroup = (cKeyFolderNode)node.getParent();
               loc = model.getIndexOfChild(columnGroup, node) + 1;
               break;
            case PRIMARY_KEY:
               // Key nodes always add their columns folder as the first child.
               columnGroup = (cKeyFolderNode)node.getFirstChild();
               break;
            case UNIQUE_KEY:
               columnGroup = (cKeyFolderNode)node.getFirstChild();
               break;
            default:
               break;
				
         }
         if(columnGroup == null)
            return;
         WsTreeNode newNode;
         Column column;
         boolean addChild = true;
         cKeyNode parent = (cKeyNode)columnGroup.getParent();
         UniqueKey uk = (UniqueKey)parent.getMetadata();
         AssociationList ukColumns = null;
         try
         {
            ukColumns = uk.getKeyedColumns();
         }
         catch(MdException me)
         {
            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
         }
         WsDataTreeNode child;
         int childCount = columnGroup.getChildCount();
         for(int i=0; i<colList.size(); i++)
         {
            column = (Column)colList.get(i);
            addChild = true;
            for(int j=0; j< childCount; j++)
            {
               child = (WsDataTreeNode) columnGroup.getChildAt(j);
               // FQIDs are compared by value.
               if(child.getMetadata().getFQID().equals(column.getFQID()))
               {
                  addChild = false;
                  break;
               }
            }
            if(addChild == true)
            {
               newNode = columnGroup.createKeyNode(column, UK_COLUMN);
               model.insertNodeInto(newNode, columnGroup, loc);
               // The tree and the keyed column list receive the column at the same index, which
               // keeps the two aligned.
               ukColumns.insertElementAt(column, loc);
               loc++;
               TreePath path = new TreePath(model.getPathToRoot(newNode));
               setSelectionPath(path);
            }
         }
      }
      catch(RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
		
   }
	
   /**
    * Removes the selected UK_COLUMN from its key. When foreign keys map onto the column, the user
    * confirms first, and those key associations are removed together with any foreign key left
    * without columns.
    */
   public void removeUKColumns()
   {
      WsTreeNode node = (WsTreeNode) getSelectedNode();
      int nRows[] = getSelectionRows();
      // loc is the row just above the selected one and is used to reselect a row after the
      // refresh.
      int loc = nRows[0]-1;

      if(node instanceof cKeyFolderNode || node.isRoot())
         return; 
      cKeyNode ukColumnNode = (cKeyNode)node;
      if(ukColumnNode.nodeType != UK_COLUMN)
         return;
      
      // ask the user before removing a column used by foreign keys
		
      Column metaObject = (Column)ukColumnNode.getMetadata();
      try
      {
         AssociationList al = metaObject.getUniqueKeyAssociations();
         if(al.size() > 0)
         {
            int eAnswer = MessageUtil.displayMessage(bundle.getString("WAdminTree_TableKeys.UKColumnWithFKRemove"), 
               bundle.getString("Common.ConfirmDelete.Title.txt"),
               JOptionPane.INFORMATION_MESSAGE,
               JOptionPane.YES_NO_OPTION);
            // An answer of No from the dialog aborts the removal; Yes proceeds. The same convention
            // is used in onDelete.
            if(eAnswer == JOptionPane.NO_OPTION)
               return;
            KeyAssociation ka;
            for(int j = 0; j < al.size(); j++)
            {
               ka = (KeyAssociation)al.get(j);
               ForeignKey fk = ka.getOwningForeignKey();
               // The size is read before the column is removed, so a value of 1 means this was the
               // foreign key's only column and the whole foreign key is then removed from the
               // store.
               int size = fk.getKeyedColumns().size();
               Column fkC = ka.getForeignKeyColumn();
               store.removeObjectFromStore(ka, null);
               fk.getKeyedColumns().removeElement(fkC);
               if(size == 1)
                  store.removeObjectFromStore(fk, null);
            }
         }
         cKeyNode keyNode = (cKeyNode)((cKeyFolderNode)node.getParent()).getParent();
         UniqueKey uKey = (UniqueKey)keyNode.getMetadata();
         uKey.getKeyedColumns().removeElement(metaObject);
			
         // refresh rebuilds the nodes from the store, so rows are reselected by number rather than
         // by node.
         onRefresh();
         // If the key still has columns, the row where the removed column was is selected again;
         // example: removing the column on row 5 sets loc to 4, which becomes 5 when columns
         // remain, otherwise row 4 is selected.
         if(uKey.getKeyedColumns().size() > 0)
            loc++;
         setSelectionRow(loc);
		
      }
      catch(MdException me)
      {
         MessageUtil.displayMetadataExceptionMessage(me, "Deleting");
      }
      catch(RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }

   }
   
   public WsTreeNode getPrimaryKeyNode()
   {
      return primaryKeyNode;
   }

   /**
    * Holds the index found by findPrimaryKeyIndex or set through the setter; it is cleared when
    * the primary key is deleted and on cleanup.
    */
   public Index getIndexUsedInPrimaryKey()
   {
      return primaryKeyIndex;
   }
   
   public void setIndexUsedInPrimaryKey(Index index)
   {
      primaryKeyIndex = index;
   }
   
   /**
    * Returns the selected node's type constant, or -1 when nothing or the root is selected;
    * onDelete and getDeleteMessage treat -1 as nothing to act on.
    */
   public int getNodeType()
   {
      int type = -1;
      WsTreeNode node = (WsTreeNode)getSelectedNode();
      if(node == null)
         return type;
      if(node == nodeRoot)
         return type;
      if(node instanceof cKeyFolderNode)
         type = ((cKeyFolderNode)node).getNodeType();
      else
         type = ((cKeyNode)node).getNodeType();
      return type;
   }
   
   public WsTreeNode getUniqueKeyFolderNode()
   {
      return uniqueKeyFolderNode;
   }

   protected DragGestureListener createDragGestureListener() 
   {
      return new cDragGestureListener();
   }
	
   protected void setPanelDataChanged(boolean dataChanged)
   {
      if(treePanel != null)
         treePanel.setDataChanged(dataChanged);
   }
	
   public void setPanel(WAPanel panel)
   {
      treePanel = panel;
   }
   
   /**
    * Asks for confirmation with a message built for the node type, then removes from the store the
    * metadata the node stands for, with dependent foreign keys and key associations where the case
    * needs them, and rebuilds the tree.
    */
   public void onDelete()
   {
      int type = getNodeType();
      if(type == -1)
         return;
      WsTreeNode node = (WsTreeNode)getSelectedNode();
      CMetadata metaObject = null;
      if(node instanceof cKeyNode)
         metaObject = (CMetadata)((WsDataTreeNode)node).getMetadata();
      // A node not yet expanded is expanded first so that its children exist; the
      // PRIMARY_KEY_FOLDER case and its message reach the primary key node through getFirstChild.
      if(node.hasExpanded() == false)
         expandPath(new TreePath(model.getPathToRoot(node)));
      String message = getDeleteMessage(node);
      int eAnswer = MessageUtil.displayMessage(message, 
         bundle.getString("Common.ConfirmDelete.Title.txt"),
         JOptionPane.INFORMATION_MESSAGE,
         JOptionPane.YES_NO_OPTION);

      // Yes is the confirming answer; any other answer just reselects the node.
      if(eAnswer == JOptionPane.YES_OPTION)
      {
         try
         {
            switch(type)
            {
               // The primary key folder and the primary key node are deleted the same way, through
               // the primaryKey field, and all three primary key fields are cleared.
               case PRIMARY_KEY_FOLDER:
                  WsDataTreeNode pkNode = (WsDataTreeNode)node.getFirstChild();
                  UniqueKey pKey = (UniqueKey)pkNode.getMetadata();
                  List fKeyList = null;
                  try
                  {
                     fKeyList = pKey.getForeignKeys();
                  }
                  catch(NullPointerException ne)
                  {
                     // the foreign keys could not be read, 
                     // so only the key itself is removed.
                     store.removeObjectFromStore(primaryKey, null);
                     primaryKey = null;
                     primaryKeyNode = null;
                     primaryKeyIndex = null;
                     break;
                  }
                  // Foreign keys that reference the key are removed before the key itself.
                  if(fKeyList != null && fKeyList.size() > 0)
                     removeAllKeyForeignKeys(primaryKey);
                  store.removeObjectFromStore(primaryKey, null);
                  primaryKey = null;
                  primaryKeyNode = null;
                  primaryKeyIndex = null;
                  break;
               // Clears every column of the key and removes all foreign keys that reference it,
               // but keeps the key.
               case COLUMN_FOLDER:
                  cKeyNode ukNode = (cKeyNode)node.getParent();
                  UniqueKey uk = (UniqueKey)ukNode.getMetadata();						
                  uk.getKeyedColumns().removeAllElements();
                  removeAllKeyForeignKeys(uk);
                  break;
               case ASSOCIATED_TABLES_FOLDER:
                  // Removes the foreign keys of other tables that reference the key; the key and
                  // its columns stay.
                  ukNode = (cKeyNode)node.getParent();
                  uk = (UniqueKey)ukNode.getMetadata();						
                  removeAllKeyForeignKeys(uk);
                  fireForeignKeyRemovedEvent();
                  break;
               case FOREIGN_KEYS_FOLDER:
                  removeAllTableForeignKeys();
                  fireForeignKeyRemovedEvent();
                  break;
               case UK_COLUMN:
                  // Same removal as in removeUKColumns: each key association of the column goes,
                  // its foreign key loses the column, and a foreign key whose only column it was
                  // is removed entirely.
                  AssociationList al = ((Column)metaObject).getUniqueKeyAssociations();
                  if(al.size() > 0)
                  {
                     KeyAssociation ka;
                     for(int j = 0; j < al.size(); j++)
                     {
                        ka = (KeyAssociation)al.get(j);
                        ForeignKey fk = ka.getOwningForeignKey();
                        List colList = fk.getKeyedColumns();
                        int size = colList.size();
                        Column fkC = ka.getForeignKeyColumn();
                        store.removeObjectFromStore(ka, null);
                        fk.getKeyedColumns().removeElement(fkC);
                        if(size == 1)
                           store.removeObjectFromStore(fk, null);
                     }
                  }
                  cKeyNode keyNode = (cKeyNode)((cKeyFolderNode)node.getParent()).getParent();
                  UniqueKey uKey = (UniqueKey)keyNode.getMetadata();
                  uKey.getKeyedColumns().removeElement(metaObject);
                  break;
               case FK_COLUMN:
                  // The FOREIGN_KEY node's position under the foreign keys folder indexes
                  // tableForeignKeys, since that folder adds one child per entry. Only the first
                  // key association whose column FQID matches, ignoring case, is removed before
                  // the column leaves the key's column list.
                  WsTreeNode fkNode = (WsTreeNode)node.getParent();
                  WsTreeNode parent = (WsTreeNode)fkNode.getParent();
                  int loc = model.getIndexOfChild(parent, fkNode);
                  ForeignKey key = (ForeignKey)tableForeignKeys.get(loc);
                  AssociationList list = key.getKeyAssociations();
                  for(int i = 0; i < list.size(); i++)
                  {
                     KeyAssociation colKA = (KeyAssociation)list.get(i);
                     if(colKA.getForeignKeyColumn().getFQID().equalsIgnoreCase(((Column)metaObject).getFQID()))
                     {
                        store.removeObjectFromStore(colKA, null);
                        break;
                     }
                  }
                  AssociationList keyColumns = key.getKeyedColumns();
                  keyColumns.removeElement(metaObject);
                  keyColumns.setState(2);
                  fireForeignKeyRemovedEvent();
                  break;
               case FK_TABLE:
                  // getForeignKey resolves the key from the selection whether the table sits under
                  // a FOREIGN_KEY node or an associated tables folder; its associations are
                  // removed from last to first, then the key.
                  ForeignKey fkey = getForeignKey();
                  AssociationList fkAssocs = fkey.getKeyAssociations();
                  for(int i=fkAssocs.size()-1; i> -1; i--)
                     store.removeObjectFromStore((CMetadata)fkAssocs.get(i), null);
                  store.removeObjectFromStore(fkey, null);
                  fireForeignKeyRemovedEvent();
                  break;
               case PRIMARY_KEY:
                  fKeyList = null;		
                  try
                  {
                     fKeyList = ((UniqueKey)metaObject).getForeignKeys();
                  }
                  catch(NullPointerException ne)
                  {
                     // the foreign keys could not be read, 
                     // so only the key itself is removed.
                     store.removeObjectFromStore(primaryKey, null);
                     primaryKey = null;
                     primaryKeyNode = null;
                     primaryKeyIndex = null;
                     break;
                  }
                  if(fKeyList != null && fKeyList.size() > 0)
                     removeAllKeyForeignKeys(primaryKey);
                  store.removeObjectFromStore(primaryKey, null);
                  primaryKey = null;
                  primaryKeyNode = null;
                  primaryKeyIndex = null;
                  break;
               case FOREIGN_KEY:
                  ForeignKey fk = (ForeignKey)metaObject;
                  al = fk.getKeyAssociations();
                  KeyAssociation ka;
                  int size = al.size();
                  // remove KeyAssociations from the store
                  for(int i=size-1; i> -1; i--)
                  {
                     ka = (KeyAssociation)al.get(i);
                     store.removeObjectFromStore(ka, null);
                  }
                  // remove the foreign key from the store.
                  store.removeObjectFromStore(metaObject, null);
                  fireForeignKeyRemovedEvent();
                  break;
               case UNIQUE_KEYS_FOLDER:
                  // Each child is a UNIQUE_KEY node; each key is removed together with the foreign
                  // keys that reference it, and a key whose foreign keys cannot be read is removed
                  // alone.
                  Enumeration ukNodes = node.children();
                  WsDataTreeNode ukNode1;
                  UniqueKey uk1;
                  List al1 = null;
                  while(ukNodes.hasMoreElements())
                  {
                     ukNode1 = (WsDataTreeNode)ukNodes.nextElement();
                     uk1 = (UniqueKey)ukNode1.getMetadata();
                     try
                     {
                        al1 = (List)uk1.getForeignKeys();
                     }
                     catch(NullPointerException e)
                     {
                        store.removeObjectFromStore(uk1, null);
                        continue; // on to the next unique key
                     }
                     if(al1 != null && al1.size() > 0)
                        removeAllKeyForeignKeys(uk1);
                     store.removeObjectFromStore(uk1, null);
                  }
                  break;
               case UNIQUE_KEY:
                  UniqueKey uk2 = (UniqueKey)metaObject;
                  List al2 = null;
                  try
                  {
                     al2 = (List)uk2.getForeignKeys();
                  }
                  catch(NullPointerException e)
                  {
                     store.removeObjectFromStore(uk2, null);
                     break;
                  }
                  if(al2 != null && al2.size() > 0)
                     removeAllKeyForeignKeys(uk2);
                  store.removeObjectFromStore(uk2, null);
                  break;
               default:
                  break;
            }
         }
         catch(MdException e)
         {
            MessageUtil.displayMetadataExceptionMessage(e, "Deleting");
         }
         catch(RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
         // The panel is marked changed and the tree rebuilt even when a store call failed and its
         // error was shown.
         treePanel.setDataChanged(true);
         refresh();
      }
      else
         setSelectionPath(new TreePath(model.getPathToRoot(node)));
		
   }
   /**
    * Builds the confirmation text for the node being deleted. Key nodes supply their metadata
    * name; folders use fixed texts except the primary key folder, which names its key. Keys and
    * columns that foreign keys depend on get the wording that warns of them. Returns null when
    * nothing or the root is selected, or when a remote call fails.
    */
   private String getDeleteMessage(WsTreeNode node)
   {
      try
      {
         int type = getNodeType();
         if(type == -1)
            return null;
         String name = "";
         CMetadata metaObj = null;
         if(node instanceof cKeyNode)
         {
            metaObj = (CMetadata)((WsDataTreeNode)node).getMetadata();
            name = metaObj.getName();
            type = ((cKeyNode)node).getNodeType();
         }
		
         String message = "";
         switch(type)
         {
            case PRIMARY_KEY_FOLDER:
               // The primary key folder's first child is the primary key node, so its key and name
               // decide the message.
               WsDataTreeNode pkNode = (WsDataTreeNode)node.getFirstChild();
               UniqueKey pKey = (UniqueKey)pkNode.getMetadata();
               try
               {
                  List fKeyList = pKey.getForeignKeys();
                  name = pkNode.getMetadata().getName();
                  if(fKeyList == null || fKeyList.size() == 0)
                     message = bundle.formatString("Common.ConfirmDelete.Text.txt", name);
                  else
                     message = bundle.formatString("WAdminTree_TableKeys.UKFKConfirmDelete.txt", name);
               }
               catch(MdException me)
               {
                  MessageUtil.displayMetadataExceptionMessage(me, "Reading");
               }
               break;
            case COLUMN_FOLDER:
               message = bundle.getString("WAdminTree_TableKeys.AllUKColumnsDelete.txt");
               break;
            case UK_COLUMN:
            {
               List al = null;
               boolean isPrimary = false;
               // The column's grandparent key node decides between primary and unique key wording,
               // and a column with any unique key associations gets the variant that warns of
               // foreign keys.
               cKeyNode parent = (cKeyNode)node.getParent().getParent();
               if(parent.nodeType == PRIMARY_KEY)
                  isPrimary = true;
               try
               {
                  CMetadata metaObject = node.getMetadata();
                  al = ((Column)metaObject).getUniqueKeyAssociations();
               }
               catch(MdException e)
               {
                  MessageUtil.displayMetadataExceptionMessage(e, "Reading");
               }
               if(al.size() > 0)
                  if(isPrimary)
                     message = bundle.formatString("WAdminTree_TableKeys.PKColumnWFKDelete.txt", name);
                  else
                     message = bundle.formatString("WAdminTree_TableKeys.UKColumnWFKDelete.txt", name);
               else
                  if(isPrimary)
                     message =  bundle.formatString("WAdminTree_TableKeys.PKColumnDelete.txt", name);
                  else
                     message =  bundle.formatString("WAdminTree_TableKeys.UKColumnDelete.txt", name);
               break;
            }
            case FK_COLUMN:
               message = bundle.formatString("WAdminTree_TableKeys.FKColumnDelete.txt", name);
               break;
            case FK_TABLE:
               WsTreeNode parent = (WsTreeNode)node.getParent();
               // Under an associated tables folder the node's index picks the foreign key from the
               // unique key's list; under a FOREIGN_KEY node the parent itself is the key.
               int index = model.getIndexOfChild(parent, node);
               ForeignKey fk = null;
               if(parent instanceof cKeyFolderNode)
               {
                  cKeyNode keyParent = (cKeyNode)parent.getParent();
                  try
                  {
                     List fKeyList = ((UniqueKey)keyParent.getMetadata()).getForeignKeys();
                     fk = (ForeignKey) fKeyList.get(index);
                  }
                  catch(MdException me)
                  {
                     MessageUtil.displayMetadataExceptionMessage(me, "Reading");
                  }
               }
               else
               {
                  WsDataTreeNode dataNode = (WsDataTreeNode)parent;
                  fk = (ForeignKey)dataNode.getMetadata();
               }
               name = fk.getName();
               message = bundle.formatString("Common.ConfirmDelete.Text.txt", name);
               break;
            case PRIMARY_KEY:
               UniqueKey pKey1 = (UniqueKey)metaObj;
               try
               {
                  List fKeyList = pKey1.getForeignKeys();
                  if(fKeyList == null || fKeyList.size() == 0)
                     message = bundle.formatString("Common.ConfirmDelete.Text.txt", name);
                  else	
                     message = bundle.formatString("WAdminTree_TableKeys.UKFKConfirmDelete.txt", name);
               }
               catch(MdException me)
               {
                  MessageUtil.displayMetadataExceptionMessage(me, "Reading");
               }
               break;
            case UNIQUE_KEY:
               try
               {
                  if(((UniqueKey)metaObj).getForeignKeys().size() > 0)
                     message = bundle.formatString("WAdminTree_TableKeys.UKFKConfirmDelete.txt", name);
                  else
                     message = bundle.formatString("Common.ConfirmDelete.Text.txt", name);
               }
               catch(MdException me)
               {
                  MessageUtil.displayMetadataExceptionMessage(me, "Reading");
               }
               break;
            case UNIQUE_KEYS_FOLDER:
               message = bundle.getString("WadminTree_TableKeys.AllUKConfirmDelete.txt");
               break;
            case ASSOCIATED_TABLES_FOLDER:
            case FOREIGN_KEYS_FOLDER:
               message = bundle.getString("WAdminTree_TableKeys.AllFKConfirmDelete.txt");
               break;
            case FOREIGN_KEY:
               message = bundle.formatString("Common.ConfirmDelete.Text.txt", name);
               break;
            default:
               break;
         }
         return message;
		
      }
      catch(RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }
	
   /**
    * Removes every foreign key of the table, together with its key associations. The count and
    * the entries both come from tableForeignKeys.
    */
   private void removeAllTableForeignKeys() throws MdException, RemoteException
   {
      ForeignKey fk;
      int size = tableForeignKeys.size();
      // remove each foreign key and its KeyAssociations from the store
      for(int i=size-1; i> -1; i--)
      {
         fk = (ForeignKey) tableForeignKeys.get(i);
         AssociationList keyAssocs = fk.getKeyAssociations();
         int kaSize = keyAssocs.size();
         // Both loops run from the last entry down, so the indexes stay valid if a removal also
         // shortens the list being walked.
         for(int j=kaSize-1; j > -1; j--)
         {
            store.removeObjectFromStore((CMetadata)keyAssocs.get(j), null);
         }
         // remove the foreign key from the store.
         store.removeObjectFromStore(fk, null);
      }
   }
   
   /**
    * Removes every foreign key that references the given unique key, each after its key
    * associations, walking both lists from the end; the unique key itself stays in the store.
    */
   private void removeAllKeyForeignKeys(UniqueKey key) throws MdException, RemoteException
   {
      AssociationList al = key.getForeignKeys();
      ForeignKey fk;
      int size = al.size();
      for(int i=size-1; i> -1; i--)
      {
         fk = (ForeignKey) al.get(i);
         AssociationList keyAssocs = fk.getKeyAssociations();
         int kaSize = keyAssocs.size();
         for(int j=kaSize-1; j > -1; j--)
         {
            store.removeObjectFromStore((CMetadata)keyAssocs.get(j), null);
         }
         // remove the foreign key from the store.
         store.removeObjectFromStore(fk, null);
      }
   }
   	
   /**
    * The listener list holds class and listener in pairs, so the loop steps back two at a time
    * from the last pair and notifies only ForeignKeyEventListener entries. A single event is
    * created on first need and passed to each of them.
    */
   public void fireForeignKeyRemovedEvent()
   {
      Object[] alListeners = listenerList.getListenerList();
      ForeignKeyEvent e = null;
      for (int iListener = alListeners.length - 2; iListener >= 0; iListener -= 2) 
      {
         if (alListeners[iListener] == ForeignKeyEventListener.class) 
         {
            if (e == null) 
            {
               e = new ForeignKeyEvent(this, ForeignKeyEvent.FOREIGNKEY_REMOVED);
            }
            ((ForeignKeyEventListener)alListeners[iListener+1]).foreignKeyRemoved(e);
         }
      }
   }
   /** Starts dragging the selected nodes when all of them 
     * are drag sources.
     */
   protected class cDragGestureListener implements DragGestureListener 
   {
	  public void dragGestureRecognized(DragGestureEvent event) 
	  {
		  // No drag starts while dragging is off, a cell is being edited, or nothing is selected.
		  if (!m_bDraggingEnabled) 
		  {
			  return;
			}
		  if (isEditing()) 
		  {
			  return;
			}
		  WsTreeNode[] aSelectedNodes = getSelectedNodes();
		  if (aSelectedNodes.length == 0) 
		  {
			  return;
			}
		  DNDObject oDrag = new DNDObject();
			  int nSelectedNodes = aSelectedNodes.length;
			  // Every selected node must be a drag source and one that is not cancels the whole
			  // drag, so only UK_COLUMN nodes built while the tree was editable can be dragged.
			  for(int iSelectedNode = 0; iSelectedNode < nSelectedNodes; iSelectedNode++) 
				  {
		    // if not a source, just cancel the drag
			  if (!aSelectedNodes[iSelectedNode].isDragSource()) 
			  {
				 return;
			  }
			  oDrag.add(aSelectedNodes[iSelectedNode]);
		  }
		   m_dragSource.startDrag(event, null, oDrag, createDragSourceListener());
			  m_bDragging = true;
	  }
   }
	
   /** The WsTreeNode class to use as the root in the table keys tree.
     */
   protected class cRootNode extends WsTreeNode 
   {
		
	  public cRootNode() 
	  {
			  super(bundle.getString("Common.TableKeys.Title.txt"));
			  setDragSource(false);
			  setDropTarget(false);
			  setSorted(false); // we want the folders to stay in the order of creation
		  }
			
	  public void addChildren() 
	  {
			  // Folders are added in a fixed order, primary, unique, foreign, each only when
			  // populateStore found such keys; the unsorted root keeps that order, which
			  // setRootSelectionandExpandNodes relies on.
			  if(primaryKey != null)
				  addChild(createKeyFolderNode(bundle.getString("WAdminTree_TableKeys.PrimaryNode.txt"),
					  PRIMARY_KEY_FOLDER));
			  if(hasUniqueKeys)
			  {
				  uniqueKeyFolderNode = (cKeyFolderNode)createKeyFolderNode(bundle.getString("WAdminTree_TableKeys.UniqueKeyNode.txt"), UNIQUE_KEYS_FOLDER);
				  addChild(uniqueKeyFolderNode);
			  }
			  if(tableForeignKeys.size() > 0)
			  {
				  foreignKeyFolderNode = (cKeyFolderNode)createKeyFolderNode(bundle.getString("WAdminTree_TableKeys.ForeignNode.txt"), FOREIGN_KEYS_FOLDER);
				  addChild(foreignKeyFolderNode);
			  }
		  }
		  
		  public Icon getIcon(boolean bExpanded) 
		  { 
			  return bExpanded ? WorkspaceTree.getOpenedFolderIcon() : WorkspaceTree.getClosedFolderIcon();
		  }
		
	  public WsTreeNode createKeyFolderNode(String name, int type)
	  {
		  return new cKeyFolderNode(name,type);
	  }
	 }
		
	protected class cKeyFolderNode extends WsTreeNode 
	{
	  protected int		   nodeType;
	
	  public cKeyFolderNode(String name, int type) 
	  {
			super(name);
			this.nodeType = type;
			setSorted(false); 
			setDragSource(false);
			setDeleteable(false);
			setRenameable(false);
			// Only the columns folder accepts drops, which add columns at the top of the owning
			// key.
			if(nodeType == COLUMN_FOLDER)
				setDropTarget(true);
			else
				setDropTarget(false);
			m_bDeleteable = true;
		}
			
	  public void addChildren() 
	  {
			try
			{
				// The folder's type picks its source: the primaryKey field, the parent key's keyed
				// columns, the parent key's foreign keys without checked-out copies,
				// tableForeignKeys, or the unique key list without the primary key.
				switch(nodeType)
				{
					case PRIMARY_KEY_FOLDER:
						primaryKeyNode = (WsDataTreeNode)createKeyNode(primaryKey, PRIMARY_KEY);
						addChild(primaryKeyNode);
						break;
					case COLUMN_FOLDER:
						cKeyNode keyParent = (cKeyNode)getParent();
						UniqueKey uKey = (UniqueKey)keyParent.getMetadata();
						AssociationList keyCols = uKey.getKeyedColumns();
						CMetadata tblColumn;
						for(int i=0; i < keyCols.size(); i++)
						{
							tblColumn = (CMetadata) keyCols.get(i);
							addChild(createKeyNode(tblColumn, UK_COLUMN));
						}
						break;
					case ASSOCIATED_TABLES_FOLDER:
						keyParent = (cKeyNode)getParent();
						uKey = (UniqueKey)keyParent.getMetadata();
						List keyForeignKeys = uKey.getForeignKeys();
						// Checked-out copies are removed so that child positions match the list
						// that getForeignKey indexes.
						keyForeignKeys = Workspace.removeCheckouts(keyForeignKeys);
						ForeignKey fk;
						PhysicalTable fktable;
						for(int j=0; j< keyForeignKeys.size(); j++)
						{
							fk = (ForeignKey)keyForeignKeys.get(j);
							fktable = (PhysicalTable)fk.getTable();
							// Each child shows the table that owns the referencing foreign key,
							// not the key itself.
							addChild(createKeyNode(fktable, FK_TABLE));
						}
						break;
					case FOREIGN_KEYS_FOLDER:
						ForeignKey key;
						for(int i=0; i< tableForeignKeys.size(); i++)
						{
							key = (ForeignKey)tableForeignKeys.get(i);
							addChild(createKeyNode((CMetadata)key, FOREIGN_KEY));
						}
						break;
					case UNIQUE_KEYS_FOLDER:
					   UniqueKey key2;
					   for(int i=0; i< uniqueKeys.size(); i++)
					   	{
						   key2 = (UniqueKey)uniqueKeys.get(i);
						   // The primary key is compared by reference and left out, since it has
						   // its own folder.
						   if(key2 != primaryKey)
							   addChild(createKeyNode(key2, UNIQUE_KEY));
					   }
					   break;
				}
			}
			catch(MdException me)
			{
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
			
		public WsTreeNode createKeyNode(CMetadata object, int type)
		{
			return new cKeyNode(object, type);
		}
		
	  public void doDefaultAction()
	  { 
		}
		
	  /**
	   * The bundle argument is not used; a folder's menu offers only the tree's delete action.
	   */
	  public JPopupMenu getPopupMenu(WAdminResource keyBundle){
		JPopupMenu menuPopup = new JPopupMenu();
		menuPopup.add(m_actDelete);
		return menuPopup;
	  }
		
	  public int getNodeType()
	  {
			return nodeType;
		}
		
	  /**
	   * Handles drops on a columns folder: dropped Column metadata is added at the top of the key
	   * unless a child with the same FQID exists, and a dropped column node is moved to the top.
	   * Each item goes in at index 0, so a drop of several items ends in reverse order: dropping C
	   * then D onto A, B gives D, C, A, B.
	   */
	  public void drop(DropTargetDropEvent e) 
	  {
			Transferable transfer = e.getTransferable();
			if (!transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) 
			{
				// Only the workspace drag flavor is accepted; anything else ends the drop as
				// failed.
				e.dropComplete(false);
			  return;
			}
			Vector vDragObjects = null;
			try 
			{
				vDragObjects = (Vector)transfer.getTransferData(DNDObject.dndObjectDataFlavor);
			} 
			catch(IOException ex) 
			{
				Workspace.getDefaultLogger().error("IOException: " + ex.getLocalizedMessage());
				e.dropComplete(false);
				return;
			} 
			catch(UnsupportedFlavorException ex) 
			{
				Workspace.getDefaultLogger().error("UnSupportedFlavorException: " + ex.getLocalizedMessage());
				e.dropComplete(false);
				return;
			}
			try
			{
				cKeyNode keyParent = (cKeyNode)getParent();
				UniqueKey uk = (UniqueKey)keyParent.getMetadata();
				AssociationList ukColumns = uk.getKeyedColumns();
				WsTreeNode newNode;
				int childCount = getChildCount();
				for(int i = 0; i < vDragObjects.size(); i++) 
				{
					Object obj = vDragObjects.get(i);
					WsDataTreeNode child;
					boolean addChild = true;
					if(obj instanceof CMetadata)
					{
						CMetadata metaObj = (CMetadata)obj;
						addChild = true;
						for(int j=0; j< childCount; j++)
						{
							child = (WsDataTreeNode) getChildAt(j);
							if(child.getMetadata().getFQID().equals(metaObj.getFQID()))
							{
								addChild = false;
								break;
							}
						}
			
						if(addChild == true)
						{
							newNode = createKeyNode(metaObj, UK_COLUMN);
                            model.insertNodeInto(newNode, this, 0);
							ukColumns.insertElementAt(metaObj, 0);
						}
					}
					if(obj instanceof cKeyNode)
					{
						cKeyNode dragNode = (cKeyNode)obj;
						WsTreeNode dragParent = (WsTreeNode)dragNode.getParent();
						cKeyNode dragUKNode = (cKeyNode)dragParent.getParent();
						UniqueKey dragUK = (UniqueKey)dragUKNode.getMetadata();
						int oldLoc = model.getIndexOfChild(dragParent, dragNode);
						// The dragged node's index in its own columns folder equals its position
						// in its key's column list, so the entry is removed by that index before
						// the column is inserted here.
						dragUK.getKeyedColumns().remove(oldLoc);
						CMetadata col = dragNode.getMetadata();
						newNode = createKeyNode(col, UK_COLUMN);
						model.insertNodeInto(newNode, this,0);
						ukColumns.insertElementAt(col, 0);
						model.removeChild(dragNode);
					}
				}
                WAdminTree_TableKeys.this.setPanelDataChanged(true);
			}
			catch(MdException me)
			{
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
			
	  public void updateWorkspaceUIComponents(boolean bActive) 
	  {
		// Selecting a folder toggles only the tree's delete action.
		WAdminTree_TableKeys.this.m_actDelete.setActive(bActive);
		}
			
		public Icon getIcon(boolean bExpanded) 
		{ 
		  return bExpanded ? WorkspaceTree.getOpenedFolderIcon()
		      : WorkspaceTree.getClosedFolderIcon();
		}
	 }
		
	protected class cKeyNode extends WsDataTreeNode 
	{
		protected int				nodeType;
		protected WsAbstractAction	actionMoveColumnUp;
		protected WsAbstractAction	actionMoveColumnDown;
		
		public cKeyNode(com.ralnoro.metadata.remote.CMetadata object, int type)
		{
			super(object);
			nodeType = type;
			// Key nodes keep insertion order: the columns folder first and, for a foreign key, its
			// columns before the partner table.
			if(nodeType == PRIMARY_KEY || nodeType == FOREIGN_KEY || nodeType == UNIQUE_KEY)
			{
				setSorted(false);
			}
			else if(nodeType == UK_COLUMN || nodeType == FK_COLUMN)
			{
				// Column nodes are leaves whose metadata must be a Column, which supplies the type
				// icon. Only unique key columns get move actions, so setAllowsMoveColumnUp and
				// setAllowsMoveColumnDown may only be called on them.
				setAllowsChildren(false);
				Column col = (Column)object;
				setIcon(WsColumnMetadataUtil.getColumnTypeIcon(col));
				if(nodeType==UK_COLUMN)
					createActions();
			}
			else
				setAllowsChildren(false);
			// Drag and drop follow isEditable at the time the node is built.
			if(nodeType == UK_COLUMN)
			{
				setDragSource(isEditable);
				setDropTarget(isEditable);
			}
			else
			{
				setDragSource(false);
				setDropTarget(false);
			}
			m_bDeleteable = true;
			// setIsEditable touches the move actions only for UK_COLUMN, the one type that created
			// them.
			setIsEditable(isEditable);
		}
        
        public void addChildren()
        {
			try
			{
				switch(nodeType)
				{
					// The primary key node reads the tree's primaryKey field rather than its own
					// metadata. A columns folder is always added, the associated tables folder
					// only when foreign keys reference the key.
					case PRIMARY_KEY:
						addChild(createKeyFolderNode(bundle.getString("WAdminTree_TableKeys.ColumnsGroup.txt"), COLUMN_FOLDER));
						if(primaryKey.getForeignKeys().size() > 0)
							addChild(createKeyFolderNode(bundle.getString("WAdminTree_TableKeys.AssociatedTables.txt"), ASSOCIATED_TABLES_FOLDER));
						break;
					case FOREIGN_KEY:
						// A foreign key node lists its keyed columns and then, as its last child,
						// the table of its partner unique key.
						ForeignKey key = (ForeignKey)m_oMetadata;
						UniqueKey uKey = key.getPartnerUniqueKey();
						PhysicalTable table = (PhysicalTable)uKey.getTable();
						AssociationList columns = key.getKeyedColumns();
						for(int i=0; i< columns.size(); i ++)
							addChild(createKeyNode((CMetadata)columns.get(i), FK_COLUMN));
						addChild(createKeyNode(table, FK_TABLE));
						break;
					 case UNIQUE_KEY:
                            uKey = (UniqueKey)m_oMetadata;
                            addChild(createKeyFolderNode(bundle.getString("WAdminTree_TableKeys.ColumnsGroup.txt"), COLUMN_FOLDER));
                            if(uKey.getForeignKeys().size() > 0)
                                addChild(createKeyFolderNode(bundle.getString("WAdminTree_TableKeys.AssociatedTables.txt"), ASSOCIATED_TABLES_FOLDER));
                            break;
				}
			}
			catch(MdException me)
			{
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
        }
			
        public void setIsEditable(boolean bIsEditable)
		{
			setDeleteable(bIsEditable);
			setRenameable(bIsEditable);
			if(nodeType==UK_COLUMN)
			{
				setAllowsMoveColumnDown(bIsEditable);
				setAllowsMoveColumnUp(bIsEditable);
			}
		}
		
		/** This method is called during Tree Clean Up.
		  * It should release any references to other 
		  * classes here.
		  */
		public void saveSettingsAndCleanUp()
		{ 
			m_oMetadata = null;
		}
			
        public WsTreeNode createKeyFolderNode(String name, int type)
        {
			return new cKeyFolderNode(name,type);
		}
			
		public WsTreeNode createKeyNode(CMetadata colObject, int type)
		{
            return new cKeyNode(colObject, type);
		}
			
	   /**
	    * A drop on a unique key column inserts the dropped columns right after it (loc = its index
	    * + 1), skipping columns already in the key by equal FQID. Drops on other key node types
	    * do nothing.
	    */
	   public void drop(DropTargetDropEvent e) 
	   {
			Transferable transfer = e.getTransferable();
			if (!transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) 
			{
				e.dropComplete(false);
			    return;
			}
			Vector vDragObjects = null;
			try 
			{
				vDragObjects = (Vector)transfer.getTransferData(DNDObject.dndObjectDataFlavor);
			} 
			catch(IOException ex) 
			{
				Workspace.getDefaultLogger().error("IOException: " + ex.getLocalizedMessage());
				e.dropComplete(false);
				return;
			} 
			catch(UnsupportedFlavorException ex) 
			{
				Workspace.getDefaultLogger().error("UnSupportedFlavorException: " + ex.getLocalizedMessage());
				e.dropComplete(false);
				return;
			}
			try
			{
				cKeyFolderNode keyParent = (cKeyFolderNode)getParent();
				cKeyNode ukNode = (cKeyNode)keyParent.getParent();
				UniqueKey uk = (UniqueKey)ukNode.getMetadata();
				AssociationList ukColumns = uk.getKeyedColumns();
				WsTreeNode newNode;
				for(int i = 0; i < vDragObjects.size(); i++) 
				{
					Object obj = vDragObjects.get(i);
					if(nodeType == UK_COLUMN)
					{
						// loc comes from this node's position, which does not change during the
						// drop, so each dropped column lands right after it and several items end
						// in reverse order.
						int loc = model.getIndexOfChild(keyParent, this)+1;
						WsDataTreeNode child;
						boolean addChild = true;
						if(obj instanceof Column)
						{
							CMetadata metaObj = (CMetadata)obj;
							for(int j = 0; j< keyParent.getChildCount(); j++)
							{
								child = (WsDataTreeNode) keyParent.getChildAt(j);
								if(child.getMetadata().getFQID().equals(metaObj.getFQID()))
								{
									addChild = false;
									break;
								}
							}
							if(addChild == true)
							{
								newNode = keyParent.createKeyNode(metaObj, UK_COLUMN);
								model.insertNodeInto(newNode, keyParent, loc);
								ukColumns.insertElementAt(metaObj, loc);
							}
						}
						if(obj instanceof cKeyNode)
						{
							cKeyNode dragNode = (cKeyNode)obj;
							WsTreeNode dragParent = (WsTreeNode)dragNode.getParent();
							cKeyNode dragUKNode = (cKeyNode)dragParent.getParent();
							UniqueKey dragUK = (UniqueKey)dragUKNode.getMetadata();
							int oldLoc = model.getIndexOfChild(dragParent, dragNode);
							dragUK.getKeyedColumns().remove(oldLoc);
							CMetadata col = dragNode.getMetadata();
							newNode = keyParent.createKeyNode(col, UK_COLUMN);
							model.insertNodeInto(newNode, keyParent, loc);
							// The column was already removed from its own key at oldLoc, so when
							// it comes from earlier in the same key the later positions have
							// shifted down by one. Example: columns A, B, C and A dropped onto C:
							// loc is 3, the list becomes B, C and A goes in at 2, giving B, C, A,
							// while the tree goes from A, B, C, A' to B, C, A'.
							ukColumns.insertElementAt(col, (dragParent == keyParent && oldLoc < loc) ? loc-1 : loc);
							model.removeChild(dragNode);
				
						}
					}
				}
                WAdminTree_TableKeys.this.setPanelDataChanged(true);
			}
			catch(MdException me)
			{
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
			
	   public int getNodeType()
	   {
			return nodeType;
		}
			
	   public void updateWorkspaceUIComponents(boolean bActive) 
	   {
		   super.updateWorkspaceUIComponents(bActive);
		   WAdminTree_TableKeys.this.m_actDelete.setActive(bActive);
           
		}
		 
		
		protected void createActions()
		{
			actionMoveColumnUp = createMoveColumnUpAction();
			actionMoveColumnDown = createMoveColumnDownAction();
			
		}
		
		protected WsAbstractAction createMoveColumnUpAction()
		{
			return new cMoveColumnUpAction();
		}
		
		protected WsAbstractAction createMoveColumnDownAction()
		{
			return new cMoveColumnDownAction();
		}
		
		/** Moves the selected key column up one position.
		  */
		protected class cMoveColumnUpAction extends WsAbstractAction 
		{
			public cMoveColumnUpAction() 
			{
				super(bundle, "Tree.Column.MoveUp", false);
			}
			
			public void actionPerformed(ActionEvent e) 
			{
				onMoveUp();
			}
		}
		
		/** Moves the selected key column down one position.
		  */
		protected class cMoveColumnDownAction extends WsAbstractAction 
		{
			public cMoveColumnDownAction() 
			{
				super(bundle, "Tree.Column.MoveDown", false);
			}
			
			public void actionPerformed(ActionEvent e) 
			{
				onMoveDown();
			}
		}
		
		public void doDefaultAction()
		{
			// Of the types a cKeyNode can have, only FK_COLUMN skips the inherited default action.
			if (nodeType == FK_TABLE || nodeType == PRIMARY_KEY ||
				nodeType == UNIQUE_KEY || nodeType == UK_COLUMN ||
				nodeType  == FOREIGN_KEY) 
				super.doDefaultAction();
		}
		
		 public void rename(String sName) 
	  {
			try 
			{     
				// Names longer than 60 characters are cut to their first 60; a 75 character name
				// keeps characters 0 to 59. The name is then written to the metadata, the node
				// re-sorted in the model and the panel marked changed.
				if (sName.length() > 60) 
					m_sName = sName.substring(0, 60);
				else 
				    m_sName = sName;
				m_oMetadata.setName(m_sName);
				getTreeModel().resortChild(this);
                WAdminTree_TableKeys.this.setPanelDataChanged(true);
			}
			catch(RemoteException e) 
			{
				Workspace.handleRemoteException(e);
			}
		}
		
		public void setAllowsMoveColumnUp (boolean allows) 
		{
			// The move actions exist only for UK_COLUMN nodes, created in createActions from the
			// constructor.
			actionMoveColumnUp.setEnabled(allows);
		}
		
		public void setAllowsMoveColumnDown (boolean allows) 
		{
			actionMoveColumnDown.setEnabled(allows);
		}
		/** Returns the popup menu associated with this node.  
		  * @param menuBundle the resources to use
		  */
		public javax.swing.JPopupMenu getPopupMenu(com.ralnoro.workspace.WAdminResource menuBundle)
	    {
                // Column nodes list move up and move down first; every key node then offers the
                // tree's shared rename and delete actions.
                JPopupMenu menuPopup = new JPopupMenu();
	            if(nodeType == UK_COLUMN)
	            {
	            	menuPopup.add(new JMenuItem(actionMoveColumnUp));
	            	menuPopup.add(new JMenuItem(actionMoveColumnDown));
	            	menuPopup.addSeparator();
	            }
                
	            menuPopup.add(WAdminTree_TableKeys.this.m_actRename);
                menuPopup.add(WAdminTree_TableKeys.this.m_actDelete);
                return menuPopup;
        }

	}
    
    /**
     * Implemented by objects that react when a delete in this tree removes foreign keys; they
     * register through addForeignKeyEventListener.
     */
    public interface ForeignKeyEventListener extends EventListener
    {
        public void foreignKeyRemoved(ForeignKeyEvent e);
    }

    /** This class represents an event fired when 
     * foreign keys are removed from the tree.
     */
    public class ForeignKeyEvent extends java.awt.AWTEvent
        {
        /**
         * The event id passed to AWTEvent; foreign key removal is the only kind this tree fires.
         */
        public static final int FOREIGNKEY_REMOVED = 1;
        /**
         * As an inner class it needs an enclosing tree instance, which fireForeignKeyRemovedEvent
         * supplies when it creates the event.
         */
        public ForeignKeyEvent(WAdminTree_TableKeys src, int eventId) 
            {
                super(src, eventId);
            }
        }

    }
