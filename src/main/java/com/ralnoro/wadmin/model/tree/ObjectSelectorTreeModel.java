package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.RelationalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.visuals.MiningTreeUtilities;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;
import com.ralnoro.workspace.tree.WsNodeFilter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Tree model customized specifically for dialogs requesting an object selection from
 * the user.  The caller specifies:
 * <ul>
 * <li>which trees to make available
 * <li>which metadata types to display
 * <li>which metadata types to expand on in the presentation model
 * </ul>
 */
public class ObjectSelectorTreeModel extends CustomTreeModel
  {
    // Constants
    /**
     * Show only custom tree content.
     */
    public static final int CUSTOM_TREE = 1;

    /**
     * Show only data mining tree content.
     */
    public static final int MINING_TREE = 2;

    /**
     * Show both custom tree and data mining tree content.
     */
    public static final int ALL_TREES = 255;


    /**
     * Show all column types.
     */
    public static final int ALL_COLUMNS = 0;

    /**
     * Show only numeric columns.
     */
    public static final int NUMERIC_COLUMNS = 1;

    /**
     * Show only character columns.
     */
     public static final int CHARACTER_COLUMNS = 2;

    // Members
    private int m_fTreesToShow;
    private OSNodeFilter m_filter;
    private OSNodeFactory m_factory;
    private boolean m_bSortColumns;
    private WsTreeNode[] m_aInventoryNodes;

    /**
     * Constructor.
     *
     * @param store object store to use in generating the tree.
     */
    public ObjectSelectorTreeModel(MdObjectStore store)
      {
        // The factory is passed to the superclass constructor, which is expected to route it
        // through the overridden setNodeFactory, so m_factory is set before the type setters below
        // can use it.
        super(new OSNodeFactory());
        m_filter = new OSNodeFilter();
        // The filter is installed through the checking setter so the superclass and m_filter refer
        // to the same OSNodeFilter instance.
        setNodeFilter(m_filter);

        setStore(store);
        // Only custom tree content is shown by default; callers must call setTreesToShow to add
        // the mining tree.
        setTreesToShow(CUSTOM_TREE);
        setColumnTypeToShow(ALL_COLUMNS);
        // Starts with an empty array rather than null so getInventoryNodes can always clone it.
        m_aInventoryNodes = new WsTreeNode[0];
      }

    /**
     * Returns a <code>List</code> of the repository objects that are the default repositories. The workspace's
     * selected repositories are used when available.
     * 
     * @return a list of repositories.
     */
    protected List createDefaultRepositoryList()
      {
        // Return the workspace's selected repositories
        List lSelectedReps = Workspace.getWorkspace().getSelectedRepositories();
        // A null selection falls back to the superclass default; an empty list is copied and used
        // as is.
        if(lSelectedReps != null)
          return new ArrayList(lSelectedReps);
        else
          return super.createDefaultRepositoryList();
      }

    /**
     * Makes the model capable of showing only custom tree content, only Mining tree content, or both.
     * If the model is showing both, Mining tree content will be appended to the end of custom tree content
     * and will show up as an additional tree under each repository root node.
     *
     * @param fTrees any of the following:
     *        <ul>
     *          <li>CUSTOM_TREE
     *          <li>MINING_TREE
     *          <li>ALL_TREES
     *        </ul>
     */
    public void setTreesToShow(int fTrees)
      { m_fTreesToShow = fTrees; }

    /**
     * Gets the collection of trees that the model is capable of showing.
     * Possible return values are:
     * <ul>
     *   <li> CUSTOM_TREE
     *   <li> MINING_TREE
     *   <li> ALL_TREES
     * </ul>
     *
     * @return any of the above constant values
     */
    public int getTreesToShow()
      { return m_fTreesToShow; }

    /**
     * Sets the metadata types that will be presented in the model.
     *
     * @param saTypes list of metadata types to show.</p>
     */
    public void setTypesToShow(String[] saTypes)
      { m_filter.setTypesToShow(saTypes); }

    /**
     * Gets the metadata types that will be presented in the model.
     *
     * @return an <code>String[]</code> describing the types to show.</p>
     * @see #setTypesToShow(String[])
     */
    public String[] getTypesToShow()
      { return m_filter.getTypesToShow(); }

    /**
     * Adds an additional metadata type that will be presented in the model. The type will be added to the array returned by {@link #getTypesToShow()}.
     *
     * @param sType metadata type to add.</p>
     */
    public void addTypeToShow(String sType)
      { m_filter.addTypeToShow(sType); }

    /**
     * Sets the metadata types that will be expanded in the presentation model.
     *
     * @param saTypes list of metadata types to expand.</p>
     */
    public void setTypesToExpand(String[] saTypes)
      { m_factory.setTypesToExpand(saTypes); }

    /**
     * Gets the metadata types that will be expanded in the presentation model.
     *
     * @return a <code>String[]</code> describing the types of metadata objects that will be expanded.</p>
     *
     * @see #setTypesToExpand(String[])
     */
    public String[] getTypesToExpand()
      { return m_factory.getTypesToExpand(); }

    /**
     * Adds an additional metadata type that will be expanded in the presentation model.
     *
     * @param sType metadata type to add.</p>
     */
    public void addTypeToExpand(String sType)
      { m_factory.addTypeToExpand(sType); }

    /**
     * Sets the data column types that will be presented in the model.
     *
     * @param eType column type to show: <code>ALL_COLUMNS</code>, <code>NUMERIC_COLUMNS</code>,
     *        <code>CHARACTER_COLUMNS</code>.</p>
     */
    public void setColumnTypeToShow(int eType)
      { m_filter.setColumnTypeToShow(eType); }

    /**
     * Gets the data column types that will be presented in the model.
     *
     * @return an <code>int</code> describing the type of data columns that will be presented in the model.
     *
     * @see #setColumnTypeToShow
     */
    public int getColumnTypeToShow()
      { return m_filter.getColumnTypeToShow(); }

    /**
     * Sets whether or not to sort columns in alphabetical order.
     *
     * @param bSort <code>true</code> to sort columns in alphabetical order;
     * <code>false</code> to display columns in the order in which they are defined in the table.</p>
     */
    public void setSortColumns(boolean bSort)
      {
        // Skipping an unchanged value avoids walking and rebuilding every expanded table node.
        if(m_bSortColumns == bSort)
          return;

        m_bSortColumns = bSort;
        // Only tables already expanded are rebuilt; unexpanded tables pick up the new order when
        // they first expand.
        reorderTableColumns((TreeNode)getRoot());
      }

    /**
     * Checks whether or not columns are sorted in alphabetical order.</p>
     *
     * @return the current sort order of columns (<code>false</code> indicates that columns are
     * not sorted in alphabetical order; <code>true</code> indicates that columns are sorted in alphabetical order).
     */
    public boolean isSortColumns()
      { return m_bSortColumns; }

    /**
     * Sets the customized data inventory nodes of the tree.
     *
     * @param aInventoryNodes a <code>WsTreeNode[]</code> containing one or more nodes to inventory data objects.</p>
     *
     * @see #addInventoryNode
     * @see #addInventoryNodes
     */
    public void setInventoryNodes(WsTreeNode[] aInventoryNodes)
      {
        // The array is copied so later changes to the caller's array do not alter the model; the
        // nodes themselves are shared, and a null argument throws NullPointerException.
        m_aInventoryNodes = aInventoryNodes.clone();
      }

    /**
     * Gets the customized data inventory nodes currently attached to the tree.
     *
     * @return a <code>WsTreeNode[]</code> containing one or more nodes to inventory data objects.</p>
     *
     * @see #addInventoryNode
     * @see #addInventoryNodes
     */
    public WsTreeNode[] getInventoryNodes()
      { return m_aInventoryNodes.clone(); }

    /**
     * Sets the filter to use to determine which metadata objects should be visible in the model.
     * The filter must be an instance of <code>OSNodeFilter</code> or one of its derivatives.
     *
     * @param filter an instance of the <code>WsNodeFilter</code> class that determines what nodes are shown in the tree.</p>
     */
    public void setNodeFilter(WsNodeFilter filter)
      {
        // Rejecting other filter types keeps m_filter castable, since the column and type settings
        // are delegated to OSNodeFilter.
        if (filter instanceof OSNodeFilter)
          {
            super.setNodeFilter(filter);
            m_filter = (OSNodeFilter)filter;
          }
        else
          throw new IllegalArgumentException("Filter must be an instance of OSNodeFilter");
      }

    /**
     * Sets the factory to use to create the items in the model.  The factory must be
     * an instance of <code>OSNodeFactory</code> or one of its derivatives.
     *
     * @param factory a <code>WsNodeFactory</code> describing a specific construction mechanism.</p>
     */
    public void setNodeFactory(WsNodeFactory factory)
      {
        // Rejecting other factory types keeps m_factory castable, since the expand settings are
        // delegated to OSNodeFactory.
        if (factory instanceof OSNodeFactory)
          {
          super.setNodeFactory(factory);
            m_factory = (OSNodeFactory)factory;
          }
        else
          throw new IllegalArgumentException("Factory must be an instance of OSNodeFactory");
      }

    /**
     * Replaces the customized data inventory nodes of the tree with a single node.
     *
     * @param sTitle the title of the inventory node.</p>
     * @param sTypesToInventory the metadata object types to inventory.</p>
     */
    public void addInventoryNode(String sTitle, String sTypesToInventory)
      {
        // Despite the name, this replaces every existing inventory node with the single new one.
        WsTreeNode node = new InventoryMetadataObjectsFolderNode(sTitle, sTypesToInventory, null);
        setInventoryNodes(new WsTreeNode[] {node});
      }

    /**
     * Replaces the customized data inventory nodes of the tree.
     *
     * @param saTitles the titles of the inventory nodes.</p>
     * @param saTypesToInventory the metadata object types to inventory, one entry per node.</p>
     */
    public void addInventoryNodes(String[] saTitles, String[] saTypesToInventory)
      {
        // The node count comes from saTypesToInventory; a shorter saTitles throws
        // ArrayIndexOutOfBoundsException, and extra titles are ignored.
        WsTreeNode[] aNodes = new WsTreeNode[saTypesToInventory.length];
        for (int iNode = 0; iNode < aNodes.length; iNode++)
          {
            aNodes[iNode] = new InventoryMetadataObjectsFolderNode(
                                  saTitles[iNode],
                                  saTypesToInventory[iNode],
                                  null);
          }
        setInventoryNodes(aNodes);
      }

    /**
     * Overrides parent class method to get a <code>List</code> of the elements that can be the root in the model.
     *
     * @param sRepositoryFQID the FQID of the resolved repository.</p>
     * @param store the object store to find the folder in.</p>
     *
     * @return a <code>java.util.List</code> of the root elements, with the mining tree appended when it is shown.</p>
     *
     * @throws MdException if the metadata server fails.
     * @throws RemoteException if the metadata client fails.
     */
    public List getRootFolders(String sRepositoryFQID, MdObjectStore store) throws MdException, RemoteException
      {
        // Add the mining tree if appropriate.
        List lRootFolders;
        // The tree flags are bit tests, so ALL_TREES (255) passes both the CUSTOM_TREE (1) and
        // MINING_TREE (2) checks.
        if((m_fTreesToShow & CUSTOM_TREE) != 0)
          lRootFolders = super.getRootFolders(sRepositoryFQID, store);
        else
          lRootFolders = new ArrayList(1);

        // The mining tree is appended after the custom folders, so it appears last under each
        // repository node.
        if((m_fTreesToShow & MINING_TREE) != 0)
        {
          Tree mdoMiningTree = MiningTreeUtilities.getRoot(sRepositoryFQID, store);
          // A repository without a mining tree adds nothing rather than a null entry.
          if(mdoMiningTree != null)
            lRootFolders.add(mdoMiningTree);
        }

        return lRootFolders;
      }

    /**
    * Finds the node that is created from the specified metadata object. Handles trees that
    * contain both custom nodes as well as data mining nodes.
    *
    * @param mdo the metadata object to find.
    *
    * @return the <code>WsDataTreeNode</code> whose metadata object has the same
    * FQID as <code>mdo</code>.</p>
    *
    * @throws MdException if the metadata server fails.
    * @throws RemoteException if the metadata client fails.
    */
    public WsDataTreeNode find(Root mdo) throws MdException, RemoteException
      {
        String sType = mdo.getCMetadataType();

        // Columns and relational tables are found by first locating their parent node and then
        // searching its children, since they are reached only through that parent.
        if(sType.equals("Column"))
        {
          DataTable table = ((Column)mdo).getTable();

          // The column has no table.
          if(table == null)
            return null;

          // Find the column below its table's node.
          WsDataTreeNode node = find(table);
          if(node == null)
            return null;

          return findInChildren(node, mdo.getFQID());
        }
        else if(sType.equals("RelationalTable"))
        {
          // Relational tables linked to a mining result are searched below that result; other
          // relational tables are looked up in the custom tree and then the inventory nodes.
          MiningResult mdoMining = getParentMiningResult((RelationalTable)mdo);
          if(mdoMining == null)
          {
            WsDataTreeNode nodeTable = super.find(mdo);
            if(nodeTable != null)
              return nodeTable;

            return findInInventoryNodes(mdo);
          }

          // Find the table below its mining result's node.
          WsDataTreeNode node = find(mdoMining);
          if(node == null)
            return null;

          return findInChildren(node, mdo.getFQID());
        }
        else
        {
          // Lookup order is custom tree, then mining tree, then inventory nodes; the first match
          // wins.
          WsDataTreeNode node = super.find(mdo);
          if(node != null)
            return node;

          node = findInMiningTree(mdo);
          if(node != null)
            return node;

          return findInInventoryNodes(mdo);
        }
      }

    /**
    * Gets a relational table's parent mining result. The mining result may be either the table's source or the table's target.
    *
    * @param mdoTable the table to search for.
    *
    * @return the parent mining result, or <code>null</code> if no parent can be found.
    *
    * @throws MdException if the metadata server fails.
    * @throws RemoteException if the metadata client fails.
    */
    private MiningResult getParentMiningResult(RelationalTable mdoTable) throws MdException, RemoteException
      {
        // Search the table's sources for the mining result.
        List lSources = mdoTable.getSourceTransformations();
        // Sources are checked before targets, so a table linked to mining results on both sides
        // resolves to a source.
        for(int iSource = 0; iSource < lSources.size(); iSource++)
        {
          Root mdoSource = (Root)lSources.get(iSource);
          if(mdoSource.getCMetadataType().equals("MiningResult"))
            return (MiningResult)mdoSource;
        }

        // Search the table's targets for the mining result.
        List lTargets = mdoTable.getTargetTransformations();
        for(int iTarget = 0; iTarget < lTargets.size(); iTarget++)
        {
          Root mdoTarget = (Root)lTargets.get(iTarget);
          if(mdoTarget.getCMetadataType().equals("MiningResult"))
            return (MiningResult)mdoTarget;
        }

        return null;
    }

    /**
     * Finds the node within the data mining tree that was created from the specified metadata object.
     *
     * @param mdo the metadata object to find.
     * @return the <code>WsDataTreeNode</code> whose metadata object has the same FQID as <code>mdo</code>.
     * @throws MdException if the metadata server fails.
     * @throws RemoteException if the metadata client fails.
     */
    private WsDataTreeNode findInMiningTree(Root mdo) throws MdException, RemoteException
      {
        // Is there a tree for the object's repository and does that tree contain the specified object?

        // A0000001.9B8ERXM7.AABE00AQ9HSKC2NN
        String sRepositoryFQID = "A0000001." + mdo.getRepositoryID();

        // If there is no repository node, then the object isn't available.
        WsDataTreeNode node = findInChildren((WsTreeNode)getRoot(), sRepositoryFQID);
        // Repository nodes are matched by an FQID built from the fixed prefix plus the object's
        // repository ID.
        if(node == null)
          return null;

        // Walk down the mining tree path to the item.
        List lPathTrees = MiningTreeUtilities.getPath(mdo);

        // Each tree on the path must already exist as a child of the previous node; any missing
        // level ends the search with null.
        for(int iTree = 0; iTree < lPathTrees.size(); iTree++)
        {
          Tree mdoTree = (Tree)lPathTrees.get(iTree);

          node = findInChildren(node, mdoTree.getFQID());
          if(node == null)
            return null;
        }

        // Finally, expand to the item itself.
        return findInChildren(node, mdo.getFQID());
      }

    /**
     * Searches the inventory nodes for a node that was created from the specified metadata object. Only inventory
     * folder nodes that accept the specified metadata object as a member are searched.
     *
     * @param mdo the metadata object to find.
     *
     * @return the inventory node that represents <code>mdo</code>, or <code>null</code> if it cannot be found.</p>
     */
    private WsDataTreeNode findInInventoryNodes(Root mdo)
      {
        try
        {
          // If there is no repository root, then the object isn't available.
          String sRepositoryFQID = "A0000001." + mdo.getRepositoryID();
          // Uses the same repository FQID scheme as findInMiningTree to locate the repository
          // node.
          WsDataTreeNode node = findInChildren((WsTreeNode)getRoot(), sRepositoryFQID);
          if(node == null)
            return null;

          // If there are no matching inventory nodes, then the object isn't available.
          node.expand();
          for(int iChild = 0; iChild < node.getChildCount(); iChild++)
          {
            WsTreeNode nodeChild = (WsTreeNode)node.getChildAt(iChild);

            if(nodeChild instanceof InventoryFolderNode)
            {
              InventoryFolderNode nodeInventoryFolder = (InventoryFolderNode)nodeChild;
              // Only the first folder that accepts the object is searched; a miss there returns
              // null without trying later folders.
              if(nodeInventoryFolder.isValidMember(mdo))
                return findInChildren(nodeChild, mdo.getFQID());
            }
          }
        }
        catch(RemoteException ex)
        {
          // A remote failure is reported through the workspace and the method then returns null,
          // as for a missing object.
          Workspace.handleRemoteException(ex);
        }

        return null;
      }

    /**
     * Rebuilds the column children of every expanded table node beneath node so they follow
     * m_bSortColumns; recursion stops at table nodes.
     */
    private void reorderTableColumns(TreeNode node)
      {
        // Recurse through the tree, reordering columns for any tables in the children.
        for(int iChild = 0; iChild < node.getChildCount(); iChild++)
        {
          WsTreeNode nodeChild = (WsTreeNode)node.getChildAt(iChild);
          if(nodeChild instanceof OSDataTableNode)
          {
            if(nodeChild.hasExpanded())
            {
              // Reexpand the node (so that the columns are in the new sort order).
              nodeChild.removeChildren();
              // The expanded flag is cleared around addChildren and set again afterwards so the
              // node is repopulated and then marked as expanded.
              nodeChild.setHasExpanded(false);
              nodeChild.setSorted(m_bSortColumns);
              nodeChild.addChildren();
              nodeChild.setHasExpanded(true);
            }
          }
          else
            reorderTableColumns(nodeChild);
        }
    }
  }
