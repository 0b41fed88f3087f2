/*
 * Edits the primary, unique and foreign keys of one physical table. A tree on the right lists the
 * keys and their columns, and the table's columns sit in a table on the left; a foreign key
 * instead gets its own column-mapping panel in that left pane. Construction builds the actions
 * first, then the tree, columns table and buttons, and lays them out last. populateStore loads the
 * keys from the metadata server into the shared object store, and moveDataToStore copies tree
 * edits back onto the key objects, creating or adjusting a unique index for the primary key. Tree
 * and table listeners call updateActions, so button enablement tracks the primary key, editability
 * and both selections.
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
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Supplies the panel calls populateStore, moveDataToView, validateData, moveDataToStore and
 * saveSettingsAndCleanUp. updateWorkspaceUIComponents and setEditable call their super versions
 * before handling the widgets here.
 */
public class TableKeysPanel extends com.ralnoro.workspace.WAPanel
   {

   // resource bundle for this class
   private static WAdminResource bundle =
      WAdminResource.getBundle(TableKeysPanel.class);

   // Metadata objects
   protected DataTable table;
   /**
    * Object store taken from the table; new keys and indexes are created in it, and the foreign
    * key wizard gets a child store made from it.
    */
   protected com.ralnoro.metadata.remote.MdObjectStore store;

   // Widgets
   protected WAPanel rightPanel;
   /**
    * Holds the edited key structure that moveDataToStore reads back node by node onto the key
    * metadata objects.
    */
   protected WAdminTree_TableKeys keyTree;
   /**
    * The tree's own model, kept to build TreePaths from nodes and to attach and detach the change
    * listener.
    */
   protected WorkspaceTreeModel treeModel;
   protected javax.swing.JScrollPane treePane;
   protected WAPanel leftPanel;
   protected javax.swing.JSplitPane splitPane;
   /**
    * Combo button whose main action is newAction, with the foreign, primary and unique key actions
    * as its options.
    */
   protected ComboButton newButton;
   protected javax.swing.JButton deleteButton;
   protected javax.swing.JButton upButton;
   protected javax.swing.JButton downButton;
   protected javax.swing.JButton leftButton;
   protected javax.swing.JButton rightButton;

   // Workspace actions
   protected WsAbstractAction newAction;
   protected WsAbstractAction newPrimaryKeyAction;
   protected WsAbstractAction newForeignKeyAction;
   protected WsAbstractAction newUniqueKeyAction;
   protected WsAbstractAction deleteAction;
   protected WsAbstractAction moveRightAction;
   protected WsAbstractAction moveLeftAction;
   protected WsAbstractAction moveUpAction;
   protected WsAbstractAction moveDownAction;

   // Column table related widgets
   protected javax.swing.JScrollPane colsTablePane;
   protected WAPanel colsPanel;
   protected javax.swing.JPanel horizontalButtonPanel;
   protected javax.swing.JPanel verticalButtonPanel;
   protected WsTable colsTable;
   protected ColumnsTableModel2 colsModel;

   protected int mask;

   protected WorkspaceFile wadef;

   // Key components
   protected com.ralnoro.metadata.remote.UniqueKey primaryKey = null;
   /**
    * Foreign keys that already have a mapping panel. Entry i pairs with entry i of
    * foreignKeyPanelList, so both vectors must always be added to and cleared together.
    */
   protected java.util.Vector foreignKeyList;
   protected java.util.Vector foreignKeyPanelList;

   // Listeners
   protected MyTreeSelectionListener treeSelectionListener = new MyTreeSelectionListener();
   /**
    * Both listeners are created with the object, so saveSettingsAndCleanUp can remove the same
    * instances it added.
    */
   protected MyTreeChangesListener treeModelChangeListener = new MyTreeChangesListener();

   // Menu support
   protected com.ralnoro.workspace.WorkspaceMenuSupport wms;

   /**
    * Count of non-primary unique keys. populateStore sets it, and createUniqueKey increments it to
    * number each new unique key's default name.
    */
   protected int uniqueKeyCount;

   protected javax.swing.JLabel lblColumns;
   protected javax.swing.JLabel lblTree;

/**
 * Construct an instance of TableKeysPanel for a DataTable.
 * @param otable The DataTable metadata object.
 * @param model The ColumnsTableModel for the table columns.
 */
  public TableKeysPanel(com.ralnoro.metadata.remote.CMetadata otable, ColumnsTableModel2 model)
   {
      super();
      try
      {
         // The cast means otable must be a DataTable. The column model is pointed at the same
         // table before any widget reads it.
         table = (DataTable)otable;
         store = (com.ralnoro.metadata.remote.MdObjectStore)table.getObjectStore();
         colsModel = model;
         colsModel.setMetadataTable(table);
         wadef = Workspace.getWorkspace().getAppDefaultsFile();
        // initialize must run before layoutWidgets, which places the widgets that initialize
        // creates.
        initialize();
        layoutWidgets();
      }
      catch (RemoteException ex)
      {
         // A remote failure goes to the workspace handler and leaves later fields unset, so the
         // panel is only partly built.
         Workspace.handleRemoteException(ex);
      }
   }

/**
 * Initialize is overridden to provide construction and initialization of widgets
 * and the creation of co-ordinated actions.
 */

   public void initialize()
   {
      // Actions come first because createKeysTree maps the Delete key to deleteAction and
      // createButtonPanels wraps the actions in buttons.
      createActions();

      createKeysTree();

      createColumnsTable();

      createButtonPanels();

      leftPanel = new WAPanel();
      rightPanel = new WAPanel();
      splitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
      splitPane.setLeftComponent(leftPanel);
      splitPane.setRightComponent(rightPanel);
      // A resize weight of 0.25 gives the left side a quarter of any extra width; the divider
      // starts at 275 pixels.
      splitPane.setResizeWeight(0.25);
      splitPane.setDividerLocation(275);

      // Both vectors start empty; showForeignKeyPanel fills them on demand as foreign keys are
      // selected.
      foreignKeyList = new Vector();
      foreignKeyPanelList = new Vector();

   }



   protected void createKeysTree()
   {
      // The tree is built from the table and given a back-reference to this panel; its model is
      // then shared through treeModel.
      keyTree = new WAdminTree_TableKeys(table);
      lblTree = new javax.swing.JLabel(bundle.getString("TableKeysPanel.TreeLabel.txt"));
      // The mnemonic is the first character of the bundle string, so that resource must not be
      // empty.
      lblTree.setDisplayedMnemonic(
         bundle.getString("TableKeysPanel.TreeLabel.mnem").charAt(0));
      lblTree.setLabelFor(keyTree);
      // This listener drops all cached mapping panels when the tree reports a removed foreign key.
      keyTree.addForeignKeyEventListener(createForeignKeyEventListener());
      treePane = new javax.swing.JScrollPane(keyTree);
      keyTree.setPanel(this);
      treeModel = (WorkspaceTreeModel)keyTree.getModel();
      treeModel.addTreeModelListener(treeModelChangeListener);
      keyTree.addTreeSelectionListener(treeSelectionListener);
      
      // Delete key mapping
      keyTree.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
      // The action object serves as both the input-map key and the action-map key, which ties the
      // Delete key to deleteAction. Swing only fires it while the action is enabled.
      keyTree.getActionMap().put(deleteAction, deleteAction);

   }

   protected void createColumnsTable()
   {
      // Read-only list of the table's columns, used as a source for selecting and dragging columns
      // into keys.
      colsTable = new WsTable(colsModel);
      colsTable.setEditable(false);
      colsTable.setMouseBlockSelectionEnabled(false);
      colsTable.setMultipleSelectionDragEnabled(true);

      lblColumns = new javax.swing.JLabel(bundle.getString("TableKeysPanel.ColumnsLabel.txt"));
      lblColumns.setDisplayedMnemonic(
         bundle.getString("TableKeysPanel.ColumnsLabel.mnem").charAt(0));
      lblColumns.setLabelFor(colsTable);


      // The renderer for view column 0 has its key, notes and extended-attribute icons turned off.
      ColumnsTableNameCellRenderer rdrName =
         new ColumnsTableNameCellRenderer();
      rdrName.showKeyIcon(false);
      rdrName.showNotesIcon(false);
      rdrName.showExtAttrsIcon(false);
      javax.swing.table.TableColumn colName = colsTable.getColumnModel().getColumn(0);
      colName.setCellRenderer(rdrName);
      // Saved settings are restored under the key TableKeysPanel, the same key
      // saveSettingsAndCleanUp saves under.
      colsTable.restoreSettings("TableKeysPanel");
      colsTable.setEditable(false);

      // These calls pass WsTable column indexes, so any change to the model's column layout means
      // revisiting them.
      colsTable.hideColumn(3);
      colsTable.hideColumn(4);
      colsTable.hideColumn(5);
      colsTable.hideColumn(6);
      colsTable.hideColumn(7);
      colsTable.hideColumn(8);
      colsTable.removeColumn(9);
      colsTable.removeColumn(10);

      // Selection changes re-run updateActions, because move right needs at least one selected
      // row.
      colsTable.getSelectionModel().addListSelectionListener(createTableSelectionListener());

      // A drag gesture on the table starts a copy drag of the selected Column objects through
      // cColumnsTableDragGestureListener.
      java.awt.dnd.DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
         colsTable, java.awt.dnd.DnDConstants.ACTION_COPY,  createColumnsTableDragGestureListener());

      colsTablePane = new javax.swing.JScrollPane(colsTable);

      colsTablePane.setBorder(javax.swing.BorderFactory.createEtchedBorder());

      // colsPanel stays empty here; layoutWidgets fills it with the label, table and arrow
      // buttons.
      colsPanel = new WAPanel();
   }


   protected void createButtonPanels()
   {
      // The foreign key option is listed first; its action is also the only one given the Default
      // value.
      ArrayList alNewOptions =  new ArrayList(3);
      alNewOptions.add(newForeignKeyAction);
      alNewOptions.add(newPrimaryKeyAction);
      alNewOptions.add(newUniqueKeyAction);
      newButton = new ComboButton(newAction, alNewOptions);

      deleteButton = createTextButton(deleteAction);

      upButton = createToolButton(moveUpAction);
      downButton = createToolButton(moveDownAction);
      rightButton = createToolButton(moveRightAction);
      leftButton = createToolButton(moveLeftAction);

      // Up and down go in the left group and New and Delete in the right. The vertical panel holds
      // the arrows that move columns into and out of a key.
      javax.swing.JPanel pnlLeft = new javax.swing.JPanel(new WsButtonsLayout());
      javax.swing.JPanel pnlRight = new javax.swing.JPanel(new WsButtonsLayout());
      verticalButtonPanel = new javax.swing.JPanel(new WsButtonsLayout(1, 0));

      pnlLeft.add(upButton);
      pnlLeft.add(downButton);

      pnlRight.add(newButton);
      pnlRight.add(deleteButton);

      verticalButtonPanel.add(rightButton);
      verticalButtonPanel.add(leftButton);

      horizontalButtonPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
      // A gridheight of 0 is GridBagConstraints.REMAINDER. Both groups share row 0 with a 5-pixel
      // gap between them, anchored northwest.
      horizontalButtonPanel.add(pnlLeft,  new java.awt.GridBagConstraints(
                               0, 0, 1, 0, 0, 0, java.awt.GridBagConstraints.NORTHWEST,
                               java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0,
                               0, 5), 0, 0));
      horizontalButtonPanel.add(pnlRight,  new java.awt.GridBagConstraints(
                               1, 0, 1, 0, 0, 0, java.awt.GridBagConstraints.NORTHWEST,
                               java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 5,
                               0, 0), 0, 0));
   }

   protected javax.swing.JButton createTextButton(WsAbstractAction act)
    {
        // Shows only the action's text by dropping its icon.
        javax.swing.JButton btn = new javax.swing.JButton(act);
        btn.setIcon(null);
        return btn;
    }

    protected javax.swing.JButton createToolButton(WsAbstractAction act)
    {
        // Icon-only button. Its Insets from getMargin are edited and set back so that left equals
        // top and right equals bottom; for example, a margin of 2, 14, 2, 14 (top, left, bottom,
        // right) becomes 2 on every side.
        javax.swing.JButton btn = new javax.swing.JButton(act);
        btn.setText(null);
        java.awt.Insets ins = btn.getMargin();
        ins.left = ins.top;
        ins.right = ins.bottom;
        btn.setMargin(ins);
        return btn;
    }

   /**
    * Each action comes from a protected factory method, so a subclass can replace one action
    * without rebuilding the panel.
    */
   protected void createActions()
   {
      newAction = createNewAction();
      newPrimaryKeyAction = createNewPrimaryKeyAction();
      newForeignKeyAction = createNewForeignKeyAction();
      newUniqueKeyAction = createNewUniqueKeyAction();
      deleteAction = createDeleteAction();
      moveRightAction = createMoveRightAction();
      moveLeftAction = createMoveLeftAction();
      moveUpAction = createMoveUpAction();
      moveDownAction = createMoveDownAction();
   }

   public void populateStore()
   throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
   {
      // Keeps the remote load to a single run; setStorePopulated(true) at the end closes this
      // guard.
      if (isStorePopulated())
      {
         return;
      }

      // The column model populates its own data before the keys are fetched.
      colsModel.populateStore();

      Vector complex = new Vector();
      String template;


      // Load the keys of the table.

      template = "<Templates><UniqueKey><KeyedColumns/><ForeignKeys/></UniqueKey><ForeignKey><Table/><KeyedColumns/><KeyAssociations/></ForeignKey></Templates>";
      // Only the UniqueKeys and ForeignKeys associations of the PhysicalTable are expanded, using
      // the template's sub-elements for each key type. The fetch goes by the table's FQID into the
      // panel's store.
      complex.add("UniqueKeys");
      complex.add("ForeignKeys");
      Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(store, "PhysicalTable", table.getFQID(), null, complex, template, 16396);


      // Load the foreign keys of each unique key and find the primary key.
      AssociationList uniqueKeys = null;

      // uniqueKeyCount starts at the total and loses one for each key flagged primary; for
      // example, three keys with one primary leave 2.
      uniqueKeys = table.getUniqueKeys();
      uniqueKeyCount = uniqueKeys.size();
      if (!uniqueKeys.isEmpty())
      {
         for (int i = 0; i < uniqueKeys.size(); i++)
         {
            UniqueKey tableKey = (UniqueKey)uniqueKeys.get(i);
            // complex is reused, so it is cleared and then names only ForeignKeys for each unique
            // key's fetch.
            complex.clear();
            template = "<Templates><ForeignKey><Table/><PartnerUniqueKey/><KeyedColumns/><KeyAssociations/></ForeignKey></Templates>";
            complex.add("ForeignKeys");
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(store, "UniqueKey", tableKey.getFQID(), null, complex, template, 16396);

            // getIsPrimary returns an int, and 1 marks the primary key. That key becomes
            // primaryKey, and updateActions then disables new primary key. If several keys report
            // 1, the last one is kept.
            if (tableKey.getIsPrimary() == 1)
            {
               uniqueKeyCount--;
               primaryKey = tableKey;
               updateActions();
            }

         } // end for
      }


      // The tree is built only after every key and its foreign keys are in the store.
      keyTree.initialize();

      setStorePopulated(true);
   }


   public void moveDataToView() throws MdException, RemoteException
   {
      // Listening is turned off while the column model reloads, so changes fired by the reload are
      // not treated as edits.
      setListeningForChanges(false);
      colsModel.moveDataToModel();
      setListeningForChanges(true);
   }


   public void moveDataToStore()
   throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
   {
      // Writes nothing when no edit has been made since the last save.
      if (!hasDataChanged())
      {
         return;
      }


      // Remembers the selected node so it can be reselected after the selection is reset to row 0.
      WsTreeNode currNode = keyTree.getSelectedNode();

      // Update the foreign keys
      {
         KeyColumnMappingsPanel panel;
         // Each mapping panel writes its own mappings and is then detached. The cache is emptied
         // so showForeignKeyPanel builds fresh panels from the updated store.
         for(int i=0; i<foreignKeyPanelList.size(); i++)
         {
            panel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(i);
            panel.moveDataToStore();
            leftPanel.remove(panel);
         }

         foreignKeyPanelList.clear();
         foreignKeyList.clear();
      }


      // Update the primary key
      if (primaryKeyExists())
      {
         // Key columns are rebuilt from the tree. The list is emptied and flushed, then refilled
         // in the order of the column nodes under the primary key node's first child.
         AssociationList keyColumns = primaryKey.getKeyedColumns();
         keyColumns.removeAllElements();
         keyColumns.flushAll();

         // The key takes its name from its tree node, so renames made in the tree reach the
         // metadata here.
         WsTreeNode pkNode = keyTree.getPrimaryKeyNode();
         primaryKey.setName(pkNode.getName());
         WsTreeNode parent = (WsTreeNode)pkNode.getFirstChild();
         java.util.Enumeration colNodes = parent.children();
         WsDataTreeNode node;

         while (colNodes.hasMoreElements())
         {
            node = (WsDataTreeNode)colNodes.nextElement();
            keyColumns.addElement(node.getMetadata());
         }

         AssociationList indexes = ((PhysicalTable)table).getIndexes();
         int indSize = indexes.size();
         Index index;
         String message = null;
         boolean indexFound = false;

         // An index already linked to the primary key in the tree wins. Otherwise the table's
         // indexes are searched, and a new index is created if none qualifies.
         index = keyTree.getIndexUsedInPrimaryKey();
         if (index == null)
         {
            // Loop through the existing indexes to see if one is the PK index
            for (int i = 0; i < indSize; i++)
            {
               index = (Index)indexes.get(i);

               // Skip indexes not used by a primary key
               IndexCG indexCG = (IndexCG)CodeGenUtil.getCodeGenClass(index);
               com.ralnoro.metadata.remote.UniqueKey tempPK = indexCG.getPrimaryKeyUsingIndex();
               if (tempPK == null)
               {
                  continue;
               }

               // A non-unique index is made unique, and the user is told about it.
               if (index.getIsUnique() == 0)
               {
                  message = bundle.formatString("TableKeysPanel.IndexModifiedUniqueValues.txt", index.getName(), primaryKey.getName());
                  index.setIsUnique(1);
               }

               keyTree.setIndexUsedInPrimaryKey(index);
               indexFound = true;
               break;
            }

            // With no usable index, createIndex builds a unique one over the key columns and adds
            // it to the table's index list.
            if (!indexFound)
            {
               index = createIndex(keyColumns, indexes);
               message = bundle.formatString("TableKeysPanel.IndexCreated.txt", index.getName(), primaryKey.getName());
            }

         }
         else
         {
            // We found the index referenced by the primary key.
            IndexCG indexCG = (IndexCG)CodeGenUtil.getCodeGenClass(index);

            // The user is told only when the index was non-unique or no primary key used it yet;
            // either way it is made unique next.
            if (index.getIsUnique() == 0 || indexCG.getPrimaryKeyUsingIndex() == null)
            {
               message = bundle.formatString("TableKeysPanel.IndexModified.txt", index.getName(), primaryKey.getName());
            }

            index.setIsUnique(1);

            // Update the index columns to match the primary key
            index.getColumns().removeAllElements();
            index.getColumns().flushAll();
            index.getColumns().addAll(new ArrayList(keyColumns));

            // A table counts as SAS when its DBMS product name starts with SAS.
            String sDBMSType = TransformUtil.getDBMSProductName((PhysicalTable)table);
            boolean bSASTable = sDBMSType != null && sDBMSType.startsWith("SAS");

            // Change the index name to be the new primary key column name.
            if (bSASTable && keyColumns.size() == 1)
            {
               index.setName(((Column) keyColumns.get(0)).getSASColumnName());
            }
            // Ensure the index name does not match a key column name.
            else if (bSASTable && keyColumns.size() > 1)
            {
               for (int i = 0; i < keyColumns.size(); i++)
               {
                  Column oColumn = (Column) keyColumns.get(i);
                  if (oColumn.getSASColumnName().equals(index.getName()))
                  {
                     index.setName(index.getName() + "_Primary");
                     break;
                  }
               }
            }
         }

         // Each path sets the message at most once, so a save shows at most one index notice.
         if (message != null)
         {
            MessageUtil.displayMessage(message, JOptionPane.INFORMATION_MESSAGE);
         }

      }


      // Update the unique key(s)
      WsTreeNode node = keyTree.getUniqueKeyFolderNode();
      // Unique keys are rewritten like the primary key: the name comes from the node and the
      // columns from the node's first child, in tree order.
      if (node != null)
      {
         Enumeration uKeys = node.children();
         WsDataTreeNode uKeyNode = null;

         while (uKeys.hasMoreElements())
         {
            // Process each unique key present
            uKeyNode = (WsDataTreeNode)uKeys.nextElement();
            UniqueKey uk = (UniqueKey)uKeyNode.getMetadata();
            uk.setName(uKeyNode.getName());

            AssociationList ukColumns = uk.getKeyedColumns();
            WsTreeNode colFolder = (WsTreeNode)uKeyNode.getFirstChild();

            Enumeration ukColNodes = colFolder.children();
            WsDataTreeNode colNode = null;
            // Columns are cleared and flushed before refilling, so removed columns drop out and
            // the order follows the tree.
            ukColumns.removeAllElements();
            ukColumns.flushAll();
            while (ukColNodes.hasMoreElements())
            {
               colNode = (WsDataTreeNode)ukColNodes.nextElement();
               ukColumns.addElement(colNode.getMetadata());
            }

         } // end while uKeys has more
      }


      // Selecting row 0 before the saved node makes the later selection a change. Through
      // MyTreeSelectionListener that shows the columns panel and, for a foreign key, builds a new
      // mapping panel in place of the cleared ones.
      keyTree.setSelectionRow(0);

      if (currNode != null)
      {
         setTreeSelection(currNode);
      }

      // Clearing the flag makes a repeat call return at once until the next edit.
      setDataChanged(false);
   }

   private Index createIndex(List keyColumns, List tableIndexList)
   throws MdException, RemoteException
   {
      // The default name is pk_index; on SAS tables with one key column it becomes that column's
      // SAS name.
      String indexName = "pk_index";
      String sDBMSType = TransformUtil.getDBMSProductName((PhysicalTable)table);
      boolean bSASTable = sDBMSType != null && sDBMSType.startsWith("SAS");

      // Name index the same as single primary key column name.
      if (bSASTable && keyColumns.size() == 1)
      {
         indexName = ((Column) keyColumns.get(0)).getSASColumnName();
      }

      // The index is created in the panel's store and in the table's repository.
      Index index = (Index)Workspace.getMdFactory().createComplexMetadataObject(
            store, null, indexName, "Index", table.getRepositoryID());
      index.setIsUnique(1);
      index.getColumns().addAll(new ArrayList(keyColumns));
      index.setDesc((bundle.formatString("Common.DefaultPrimaryIndex.Descr.txt",
            ((PhysicalTable)table).getSASTableName())));
      index.setIndexName(indexName);
      // Adding the index to the list passed in, the table's indexes, attaches it, and the tree
      // records it as the primary key's index.
      tableIndexList.add(index);
      keyTree.setIndexUsedInPrimaryKey(index);
      return index;
   }



   public boolean validateData()
   {
      AssociationList uniqueKeys = null;

      try
      {
         uniqueKeys = table.getUniqueKeys();
         // A table with no unique keys has nothing to check.
         if (uniqueKeys.size() < 1)
         {
            return true;
         }

         // Check that each unique key has at least one column

         UniqueKey uKey = null;
         // The table's unique keys include the primary key, so it is checked too. Only the first
         // key without columns is reported and selected.
         for (int i = 0; i < uniqueKeys.size(); i++)
         {
            uKey = (UniqueKey)uniqueKeys.get(i);
            if (uKey.getKeyedColumns().size() < 1)
            {
               MessageUtil.displayMessage(bundle.formatString("TableKeysPanel.ErrorNoColumns.txt", uKey.getName()), JOptionPane.ERROR_MESSAGE);
               keyTree.setSelectionMetadataObject(uKey);
               return false;
            }
         }


         // Validate each foreign key panel

         KeyColumnMappingsPanel panel;
         boolean isValid;
         // Only panels opened so far are checked, because foreign keys never selected have no
         // panel.
         for(int i=0; i<foreignKeyPanelList.size(); i++)
         {
            panel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(i);
            isValid = panel.validateData();

            if (!isValid)
            {
               keyTree.setSelectionMetadataObject(panel.getForeignKey());
               return false;
            }
         }

         return true;
      }
      catch (MdException me)
      {
         MessageUtil.displayMetadataExceptionMessage(me, "Reading");
         return true;  // error has displayed
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
         return true;  // error has displayed
      }
   }

   public void saveSettingsAndCleanUp()
   {
      // Uses the same settings key as restoreSettings in createColumnsTable.
      colsTable.saveSettings("TableKeysPanel");

      // Remove the tree listeners
      keyTree.removeTreeSelectionListener(treeSelectionListener);
      // Both listeners are detached before the tree cleans up, so tree changes during teardown no
      // longer call updateActions.
      treeModel.removeTreeModelListener(treeModelChangeListener);

      keyTree.saveSettingsAndCleanUp();

      {
         KeyColumnMappingsPanel panel;
         for(int i=0; i<foreignKeyPanelList.size(); i++)
         {
            panel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(i);
            panel.saveSettingsAndCleanUp();
         }
      }

      // Metadata references are dropped last; after this the panel cannot load or save.
      table = null;
      primaryKey = null;
      store = null;
   }

  // WorkspaceActions
   protected WsAbstractAction createNewAction()
   {
      // Each factory returns a fresh inner-class action bound to this panel.
      return new NewAction();
   }

   protected WsAbstractAction createNewPrimaryKeyAction()
   {
      return new NewPrimaryKeyAction();
   }

   protected WsAbstractAction createNewForeignKeyAction()
   {
      return new NewForeignKeyAction();
   }

   protected WsAbstractAction createNewUniqueKeyAction()
   {
      return new NewUniqueKeyAction();
   }

   protected WsAbstractAction createDeleteAction()
   {
      return new DeleteAction();
   }

   protected WsAbstractAction createMoveRightAction()
   {
      return new MoveRightAction();
   }

   protected WsAbstractAction createMoveLeftAction()
   {
      return new MoveLeftAction();
   }

   protected WsAbstractAction createMoveUpAction()
   {
      return new MoveUpAction();
   }

   protected WsAbstractAction createMoveDownAction()
   {
      return new MoveDownAction();
   }

  // Listeners
   protected ListSelectionListener createTableSelectionListener()
   {
      return new TableSelectionListener();
   }

   protected KeyColumnMappingsPanel.KeyColumnEventListener createKeyColumnEventListener()
   {
      return new KeyColumnEventListener();
   }

   protected WAdminTree_TableKeys.ForeignKeyEventListener createForeignKeyEventListener()
   {
      return new ForeignKeyListener();
   }

   protected void showForeignKeyPanel()
   {
      // All mapping panels and the columns panel are hidden first, so at most one of them is
      // visible in the left pane.
      colsPanel.setVisible(false);
      if (foreignKeyPanelList.size() > 0)
      {
         for (int i=0; i < foreignKeyPanelList.size(); i++)
         {
            KeyColumnMappingsPanel panel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(i);
            panel.setVisible(false);
         }
      }

      // With no foreign key selected in the tree, the left pane is left empty.
      ForeignKey key = keyTree.getForeignKey();

      if (key == null)
      {
         return;
      }

      // If reading the partner key fails, the error is reported and the panel is still built with
      // a null partner.
      UniqueKey partnerKey = null;
      try
      {
         partnerKey = key.getPartnerUniqueKey();
      }
      catch (MdException me)
      {
         MessageUtil.displayMetadataExceptionMessage(me, "Reading");
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }

      boolean isFlip = false;
      // The tree's isTableForeignKey flag is passed unchanged to the mapping panel as isFlip.
      if (keyTree.isTableForeignKey)
      {
         isFlip = true;
      }

      KeyColumnMappingsPanel panel;
      int index = 0;
      boolean isOldKey = false;

      // The cache is searched by object identity on the key; a hit just shows the cached panel.
      int size = foreignKeyList.size();
      for (int i=0; i<size; i++)
      {
         ForeignKey oldKey = (ForeignKey)foreignKeyList.get(i);
         if (oldKey == key)
         {
            index = i;
            isOldKey = true;
            break;
         }
      }

      if (isOldKey)
      {
         panel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(index);
         panel.setVisible(true);
         return;
      }

      // The key is appended now and its panel at the end, so both vectors keep the same length for
      // the lookup above.
      foreignKeyList.addElement(key);

      panel = new KeyColumnMappingsPanel(partnerKey, key, store, isFlip);
      panel.setEditable(isEditable());
      // Every panel goes into cell 0,0 of leftPanel, the same cell as colsPanel, so visibility
      // alone decides which one shows.
      leftPanel.add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                         GridBagConstraints.NORTHWEST,  GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
      try
      {
         // Data exchange runs before the change listener is attached, so loading the panel is not
         // recorded as an edit.
         panel.doDataExchange(false);
      }
      catch (MdException me)
      {
         MessageUtil.displayMetadataExceptionMessage(me, "Reading");
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }

      listenForDataChangesTo(panel);
      panel.addKeyColumnEventListener(createKeyColumnEventListener());
      // The pane is revalidated and repainted because a component was added to a container that is
      // already showing.
      leftPanel.repaint();
      leftPanel.revalidate();
      foreignKeyPanelList.addElement(panel);
   }


   public void doNewPrimaryKey()
   {
      // The new key takes the columns selected in the columns table; the tree is refreshed and the
      // primary key node selected.
      primaryKey = createUniqueKey(true);

      keyTree.refresh();
      TreePath keyPath = new TreePath(treeModel.getPathToRoot(keyTree.getPrimaryKeyNode()));
      keyTree.setSelectionPath(keyPath);

      // Now that primaryKey is set, updateActions disables the new-primary-key action.
      updateActions();
      setDataChanged(true);
   }

   public void doNewUniqueKey()
   {
      // The returned key is not kept here; the tree picks it up on refresh.
      createUniqueKey(false);

      keyTree.refresh();

      WsTreeNode node = keyTree.getUniqueKeyFolderNode();
      if (node != null)
      {

         keyTree.expandPath(new TreePath(treeModel.getPathToRoot(node)));

         // The new key is taken as the last child of the unique key folder, so refresh must append
         // new keys at the end.
         WsTreeNode newNode = (WsTreeNode)node.getLastChild();

         // Select new UK
         TreePath path = new TreePath(treeModel.getPathToRoot(newNode));
         keyTree.expandPath(path);
         keyTree.setSelectionPath(path);
      }

      updateActions();
      setDataChanged(true);
   }

   protected UniqueKey createUniqueKey(boolean isPrimary)
   {
      // Selected columns are read first; with none selected the key starts empty, and validateData
      // rejects it at save.
      List columns = getSelectedTableColumns();

      UniqueKey uKey = null;

      try
      {
         String reposID = table.getRepositoryID();

         String tblName = ((PhysicalTable)table).getSASTableName();
         // The default name is the SAS table name, a dot, and the bundle's default key text.
         // IsPrimary starts at 0.
         uKey = (UniqueKey)Workspace.getMdFactory().createComplexMetadataObject(store, null, tblName + "." + bundle.getString("Common.DefaultUniqueKey.txt"), "UniqueKey", reposID);
         uKey.setDesc(bundle.formatString("Common.DefalutUniqueKey.Descr.txt", tblName));
         uKey.setIsPrimary(0);

         uKey.getKeyedColumns().addAll(columns);
         uKey.setTable(table);

         // A primary key gets its own name, flag 1 and description, and uniqueKeyCount is left
         // unchanged.
         if (isPrimary)
         {
            uKey.setName(tblName + "." + bundle.getString("Common.DefaultPrimaryKey.txt"));
            uKey.setIsPrimary(1);
            uKey.setDesc(bundle.formatString("Common.DefaultPrimaryKey.Descr.txt", tblName));
         }
         else
         {
            // A unique key gets the incremented count appended; for example, with 2 non-primary
            // keys the new name ends in 3.
            uniqueKeyCount++;
            uKey.setName(uKey.getName() + Integer.toString(uniqueKeyCount));
         }
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Creating");
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }

      return uKey;
   }


   public List getSelectedTableColumns()
   {
      Vector columns = new Vector();

      // Rows come from the selected cells and are mapped from view to model order, so sorting the
      // table does not change which columns are returned.
      int aSelectedRows[] = colsTable.getSelectedRowsFromSelectedCells();
      int nSelectedRows = aSelectedRows.length;
      if (nSelectedRows > 0)
      {
         int rowSelected;
         int modelRow;

         if (nSelectedRows == 1)
         {
            rowSelected = aSelectedRows[0];
            modelRow = colsTable.convertRowIndexToModel(rowSelected);
            // The value at model column 14 is cast to Column, so that column must hold the row's
            // Column object.
            Column col = (Column)colsModel.getValueAt(modelRow, 14);
            columns.add(col);
         }
         else
         {
            // Columns are returned in selection order; the Vector is empty when no row is
            // selected.
            for (int i = 0; i < nSelectedRows; i++)
            {
               modelRow = colsTable.convertRowIndexToModel(aSelectedRows[i]);
               Column col = (Column)colsModel.getValueAt(modelRow, 14);
               columns.add(col);
            }
         }
      }

      return columns;
   }


   public void setTreeSelection(WsTreeNode node)
   {
      // Focus moves to the left pane first, and the path is expanded so the selected node is
      // visible.
      leftPanel.requestFocus();

      TreePath path = new TreePath(treeModel.getPathToRoot(node));
      keyTree.expandPath(path);
      keyTree.setSelectionPath(path);
   }

   public void doNewForeignKey()
   {
      Workspace work = Workspace.getWorkspace();

      try
      {
         // The wizard works in a child store on a copy of the table. Its foreign keys reach this
         // tree through refresh only when it returns OK or 3.
         MdObjectStore childStore = Workspace.getMdFactory().createObjectStore(store);
         CMetadata tabObject = Workspace.getMdFactory().createComplexMetadataObject(childStore, store, table);

         NewForeignKeysWizard wizard = new NewForeignKeysWizard(work, tabObject, childStore);
         wizard.show();

         // Only these two return values bring the wizard's keys into the tree; any other result
         // leaves the panel unchanged.
         if (wizard.getReturnValue() == 3 ||
             wizard.getReturnValue() == WAStandardDialog.OK)
         {
            keyTree.refresh();
            List newForeignKeys = wizard.getForeignKeys();
            // Selects the first new foreign key, which opens its mapping panel through the
            // selection listener. The wizard's list must not be empty here.
            keyTree.setSelectionMetadataObject((com.ralnoro.metadata.remote.CMetadata)newForeignKeys.get(0));
            setDataChanged(true);
         }

      }
      catch (RemoteException ex)
      {
         Workspace.handleRemoteException(ex);
      }
   }


   public void doDelete()
   {
      WsTreeNode node = keyTree.getSelectedNode();
      int type = keyTree.getNodeType();

      CMetadata objUK = null;
      boolean setSelection = false;

      // Column nodes: reselect the owning key after the delete
      if (type == 4 ||
          type == 5)
      {
         // The owning key's metadata is read before onDelete removes the node.
         WsTreeNode parent = (WsTreeNode)node.getParent();
         objUK = parent.getMetadata();
         setSelection = true;
      }

      keyTree.onDelete();

      // If the primary key node is gone, primaryKey is cleared so new primary key becomes
      // available again.
      if (keyTree.getPrimaryKeyNode() == null)
      {
         primaryKey = null;
         updateActions();
      }

      if (setSelection && objUK != null)
      {
         keyTree.setSelectionMetadataObject(objUK);
      }

      setDataChanged(true);
   }

   public void layoutWidgets()
   {
      // Right panel
      rightPanel.setLayout(new GridBagLayout());
      // Right pane: the tree label sits above the tree, which takes all the spare space.
      rightPanel.add(lblTree,
                     new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(0, 5, 0, 0), 0, 0));

      rightPanel.add(treePane,
                     new GridBagConstraints(0, 1, 1, 1, 1, 1,
                                            GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                            new Insets(5, 0, 0, 0), 0, 0));

      rightPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

      colsPanel.setLayout(new GridBagLayout());
      colsPanel.add(lblColumns,
                     new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(0, 5, 0, 0), 0, 0));
      colsPanel.add(colsTablePane,
                     new GridBagConstraints(0, 1, 1, 1, 1, 1,
                                            GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                            new Insets(5, 0, 0, 0), 0, 0));

      // The arrow buttons span both rows to the right of the columns table.
      colsPanel.add(verticalButtonPanel,
                    new GridBagConstraints(1, 0, 1, 2, 0, 0,
                                           GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                                           new Insets(0, 5, 0, 5), 0, 0));

      leftPanel.setLayout(new GridBagLayout());
      leftPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
      leftPanel.add(colsPanel,
                     new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                            GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                            new Insets(0, 0, 0, 0), 0, 0));

      setLayout(new GridBagLayout());
      add(splitPane,
                     new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                            GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                            new Insets(0, 0, 0, 0), 0, 0));

      // A gridwidth of 0 is REMAINDER, so the New and Delete row spans the full width,
      // right-aligned below the split pane.
      add(horizontalButtonPanel,
          new GridBagConstraints(0, 1, 0, 0, 0, 0,
                                 GridBagConstraints.EAST, GridBagConstraints.NONE,
                                 new Insets(5, 0, 0, 0), 0, 0));
   }

   public void updateWorkspaceUIComponents(boolean bActive)
   {
      // The activation state is passed on to the key and move actions and then to the tree.
      super.updateWorkspaceUIComponents(bActive);

      // Workspace actions
      newPrimaryKeyAction.setActive(bActive);
      newForeignKeyAction.setActive(bActive);
      newUniqueKeyAction.setActive(bActive);
      newAction.setActive(bActive);
      moveRightAction.setActive(bActive);
      moveLeftAction.setActive(bActive);
      moveUpAction.setActive(bActive);
      moveDownAction.setActive(bActive);

      keyTree.updateWorkspaceUIComponents(bActive);
   }

   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      // Editability reaches the New button, the tree, column dragging and each cached mapping
      // panel; updateActions then recomputes the rest.
      newButton.setEnabled(bEditable);
      keyTree.setEditable(bEditable);
      colsTable.setDragEnabled(bEditable);

      KeyColumnMappingsPanel panel;
      for(int i=0; i < foreignKeyPanelList.size(); i++)
      {
         panel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(i);
         panel.setEditable(bEditable);
      }

      updateActions();
   }

   protected void updateActions()
   {
      // Enablement comes from editability, the primary key and both selections. For example, a key
      // column that is the first child of its key enables move down but not move up.
      int aSelectedRows[] = colsTable.getSelectedRowsFromSelectedCells();
      WsTreeNode node = keyTree.getSelectedNode();

      boolean bEditable = isEditable();
      boolean bNotRoot = keyTree.getSelectedNode() != keyTree.nodeRoot;
      boolean bNodeSelected = keyTree.getSelectedNode() != null;
      boolean bUniqueColumnSelected = keyTree.isSelectedNodeUniqueKeyColumn();
      boolean bTableSelected = aSelectedRows.length > 0;
      // Up and down start from whether a key column is selected and are turned off at the first or
      // last child.
      boolean bNotFirst = bUniqueColumnSelected;
      boolean bNotLast = bUniqueColumnSelected;

      if (bUniqueColumnSelected)
      {
         if (keyTree.isFirstChild(node))
         {
            bNotFirst = false;
         }
         if (keyTree.isLastChild(node))
         {
            bNotLast = false;
         }
      }

      newAction.setEnabled(bEditable);
      deleteAction.setEnabled(bEditable && bNotRoot && bNodeSelected);
      newPrimaryKeyAction.setEnabled(bEditable && !primaryKeyExists());
      newForeignKeyAction.setEnabled(bEditable);
      newUniqueKeyAction.setEnabled(bEditable);
      moveUpAction.setEnabled(bEditable && bNotFirst);
      moveDownAction.setEnabled(bEditable && bNotLast);
      // Move right needs selected table rows and a tree node that accepts key columns.
      moveRightAction.setEnabled(bEditable && bTableSelected && keyTree.isValidNodeForAUniqueKeyColumnInsert());
      moveLeftAction.setEnabled(bEditable && bUniqueColumnSelected);

   }

    protected class NewAction extends WsAbstractAction
    {
        public NewAction()
        {
            super(bundle, "TableKeysPanel.New", false, false);
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
           // Runs the same foreign key wizard as NewForeignKeyAction; the other key kinds are
           // reached through the combo button's options.
           doNewForeignKey();
        }
    }

    protected class NewPrimaryKeyAction extends WsAbstractAction
    {
        public NewPrimaryKeyAction()
        {
           super(bundle, "TableKeysPanel.PrimaryKey", false, false);
           setMenuSupportId("newprimarykey");
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
           doNewPrimaryKey();
        }
    }


    protected class NewForeignKeyAction extends WsAbstractAction
    {
        public NewForeignKeyAction()
        {
            super(bundle, "TableKeysPanel.ForeignKey", false, false);
            putValue("Default", new Boolean(true));
            setMenuSupportId("newforeignkey");
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            doNewForeignKey();
        }
    }

    protected class NewUniqueKeyAction extends WsAbstractAction
    {
        public NewUniqueKeyAction()
        {
           super(bundle, "TableKeysPanel.UniqueKey", false, false);
           setMenuSupportId("newuniquekey");
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
           doNewUniqueKey();
        }
    }


    protected class DeleteAction extends WsAbstractAction
    {
        public DeleteAction()
        {
            super(bundle, "TableKeysPanel.Delete", true);
            setMenuSupportId("delete");
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            doDelete();
        }
    }

    protected class MoveRightAction extends WsAbstractAction
    {
        public MoveRightAction()
        {
            super(bundle, "TableKeysPanel.MoveRight", true);
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            // After the insert, clearing the table selection disables move right through
            // TableSelectionListener until new columns are picked.
            List columns = getSelectedTableColumns();
            keyTree.insertUKColumns(columns);
            colsTable.getSelectionModel().clearSelection();
            setDataChanged(true);
        }
    }

    protected class MoveLeftAction extends WsAbstractAction
    {
        public MoveLeftAction()
        {
            super(bundle, "TableKeysPanel.MoveLeft", true);
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            // Removes the selected key column or columns from their key in the tree.
            keyTree.removeUKColumns();
            setDataChanged(true);
        }
    }

    protected class MoveUpAction extends WsAbstractAction
    {
        public MoveUpAction()
        {
            super(bundle, "TableKeysPanel.MoveUp", true);
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            keyTree.onMoveUp();
            setDataChanged(true);
        }
    }


    protected class MoveDownAction extends WsAbstractAction
    {
        public MoveDownAction()
        {
            super(bundle, "TableKeysPanel.MoveDown", true);
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            keyTree.onMoveDown();
            setDataChanged(true);
        }
    }

    protected class MyTreeSelectionListener implements TreeSelectionListener
    {
       public void valueChanged(TreeSelectionEvent e)
       {
          // Any selection first shows the columns panel; a foreign key selection hides it again in
          // showForeignKeyPanel.
          colsPanel.setVisible(true);

          if (keyTree.isSelectedNodeForeignKey())
          {
             showForeignKeyPanel();  // init the panel for editing
          }

          updateActions();
       }
    }

    // Listens to changes of the key tree model
    protected class MyTreeChangesListener implements TreeModelListener
    {
       public void treeNodesChanged(TreeModelEvent tme)
       {
       }


       public void treeNodesInserted(TreeModelEvent tme) { }

       public void treeNodesRemoved(TreeModelEvent tme)
       {
          // Any node removal in the model, including ones from the mapping panel listeners,
          // re-checks whether a primary key node is left.
          if (keyTree.getPrimaryKeyNode() == null)
          {
             primaryKey = null;
          }
          updateActions();
       }

       public void treeStructureChanged(TreeModelEvent tme) { }
    }


   class TableSelectionListener implements ListSelectionListener
   {
       public void valueChanged(ListSelectionEvent lse)
       {
           updateActions();
       }
   }

   protected class ForeignKeyListener implements WAdminTree_TableKeys.ForeignKeyEventListener
   {
      public void foreignKeyRemoved(WAdminTree_TableKeys.ForeignKeyEvent e)
      {

         // Any removed foreign key drops every cached panel, not only its own, so later selections
         // rebuild panels from the store.
         for (int i=0; i < foreignKeyPanelList.size(); i++)
         {
            leftPanel.remove((Component)foreignKeyPanelList.get(i));
         }
         foreignKeyList.removeAllElements();
         foreignKeyPanelList.removeAllElements();
      }
   }


   protected class KeyColumnEventListener implements KeyColumnMappingsPanel.KeyColumnEventListener
   {
      public void keyColumnAdded(KeyColumnMappingsPanel.KeyColumnEvent e)
      {
         // The node is captured before refresh so the same node can be reselected afterward.
         WsTreeNode node = keyTree.getSelectedNode();
         KeyColumnMappingsPanel panel = (KeyColumnMappingsPanel)e.getSource();
         try
         {
            // Mapping changes are written to the store at once, but only if the panel validates;
            // otherwise nothing changes.
            boolean isValid = panel.validateData();
            if (isValid)
            {
               panel.moveDataToStore();
               keyTree.refresh();
               setTreeSelection(node);
            }
         }
         catch (MdException me)
         {
            MessageUtil.displayMetadataExceptionMessage(me, "Creating");
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }

      }

      public void keyColumnRemoved(KeyColumnMappingsPanel.KeyColumnEvent e)
      {
         WsTreeNode node = keyTree.getSelectedNode();

         // If a column node is selected, its parent key node is the one reselected afterward.
         if (node instanceof WsDataTreeNode)
         {
            if (((WsDataTreeNode)node).getMetadata() instanceof Column)
            {
               node = (WsTreeNode)node.getParent();
            }
         }

         KeyColumnMappingsPanel panel = (KeyColumnMappingsPanel)e.getSource();

         try
         {
            boolean isValid = panel.validateData();

            if (isValid)
            {
               panel.moveDataToStore();
               // The removed column's node is selected and deleted through the tree, matching the
               // change made in the panel.
               keyTree.setSelectionMetadataObject(panel.getDeletedForeignKeyColumn());
               keyTree.onDelete();
               setTreeSelection(node);
            }
         }
         catch (MdException me)
         {
            MessageUtil.displayMetadataExceptionMessage(me, "Creating");
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
      }

      public void keyColumnImported(KeyColumnMappingsPanel.KeyColumnEvent e)
      {
         try
         {
            // Reloads the column model so the columns table reflects the import.
            colsModel.moveDataToModel();
         }
         catch (MdException me)
         {
            MessageUtil.displayMetadataExceptionMessage(me, "Creating");
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
      }
   }

   protected DragGestureListener createColumnsTableDragGestureListener()
   {
      return new cColumnsTableDragGestureListener();
   }

   protected DragSourceListener createColumnsTableDragSourceListener()
   {
      return new com.ralnoro.workspace.WsDragSourceAdapter();
   }

   protected class cColumnsTableDragGestureListener implements DragGestureListener
   {
      public void dragGestureRecognized(DragGestureEvent e)
      {
         // Drags are ignored on read-only panels and while Ctrl, Shift or Alt is held, leaving
         // those gestures to selection.
         if (!isEditable() )
         {
            return;
         }

         InputEvent ie = e.getTriggerEvent();
         if (ie.isControlDown() || ie.isShiftDown() || ie.isAltDown())
         {
               return;
         }

         // A null transferable means no row was selected.
         Transferable xfer = createTransferableFromSelectedTableColumns();
         if (xfer == null)
         {
            return;
         }

         // Passing a null cursor lets the drag source use its default drag cursors.
         e.getDragSource().startDrag(e, null, xfer, createColumnsTableDragSourceListener());

      }
   }

   protected Transferable createTransferableFromSelectedTableColumns()
   {
      // Packs the Column objects of the selected rows, in model order, into a DNDObject; returns
      // null when no row is selected.
      int aRows[] = colsTable.getSelectedRowsFromSelectedCells();
      int nRows = aRows.length;
      if (nRows == 0)
      {
         return null;
      }

      int iRow, iModelRow;
      DNDObject xferColumns = new DNDObject();

      for (iRow = 0; iRow < nRows; iRow++)
      {
         iModelRow = colsTable.convertRowIndexToModel(aRows[iRow]);
         xferColumns.add(colsModel.getValueAt(iModelRow, 14));
      }

      return xferColumns;
   }


   public boolean primaryKeyExists()
   {
      // True once a primary key was loaded or created, until a delete or a tree removal clears it.
      if (primaryKey == null)
      {
         return false;
      }

       return true;
   }

}
