package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.model.tree.OSNodeFactory;
import com.ralnoro.wadmin.model.tree.OSNodeFilter;
import com.ralnoro.wadmin.model.tree.ObjectSelectorTreeModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Contains Tree Model for object selector component.
 */
public class ObjectsSelectorTreeModel extends ObjectSelectorTreeModel
{
private static WAdminResource bundle = WAdminResource.getBundle (ObjectsSelectorTreeModel.class);

//===================================================================================================//
// Constants
//===================================================================================================//

final private static int MAX_TREES = 2;

//===================================================================================================//
// Inventory Objects Support fields
//===================================================================================================//

private String[] m_saInventoryNodeTypes;
private String[] m_saInventoryNodeTitles;

//===================================================================================================//
// Tree listeners
//===================================================================================================//

private TreeExpansionListener m_lsnrExpansion = new ExpansionListener ();
private TreeSelectionListener m_lsnrSelection = new SelectionListener ();

//	----------------------------------------------------------	
/** Constructor */
public ObjectsSelectorTreeModel (MdObjectStore store)
{
	super (store);
}


//	----------------------------------------------------------	
/** 
 * Sets the repositories to show in the tree.
  * @param lRepositories the repositories that will appear in the tree.
 */
public void setRepositoriesToShow (List lRepositories)
{
	setRepositories (lRepositories);
}

//	----------------------------------------------------------	
/** 
  * Returns the list of repositories to show in the tree
  *  @see setRepositoriesToShow()
 */
public List getRepositoriesToShow ()
{
	return getRepositories ();
}

//	----------------------------------------------------------	
public void addListenersToTree (JTree tree)	
{
  tree.addTreeExpansionListener(m_lsnrExpansion);		
  tree.addTreeSelectionListener (m_lsnrSelection);		
}

//	----------------------------------------------------------	
public void removeListenersFromTree (JTree tree)	
{
  tree.removeTreeExpansionListener(m_lsnrExpansion);		
  tree.removeTreeSelectionListener (m_lsnrSelection);		
}

//	----------------------------------------------------------	
public WsDataTreeNode find (Root oData) 
{
  try
  {
	  return super.find (oData);
  }
  catch (MdException ex)
  {
  	MessageUtil.displayMetadataExceptionMessage (ex, "Reading");
  	return null;
  }
  catch (RemoteException re) 
  { 
  	Workspace.handleRemoteException (re);
  	return null;
  }
}

//	----------------------------------------------------------	
/*
 * Expands the root node so that the repositories appear in the tree.
 */
public void expandRootNode ()
{
	WsTreeNode node = (WsTreeNode)getRoot ();
	node.expand ();		
}

//	----------------------------------------------------------	
/*
 * Expands just the repositories nodes.
 */
public void expandRepositoryNodes ()
{
	WsTreeNode nodeRoot = (WsTreeNode)getRoot ();
	// The root must be expanded first, or it has no repository children to walk.
	if (!nodeRoot.hasExpanded ())
		expandRootNode ();
		
	int childCount = nodeRoot.getChildCount ();
	for (int i = 0; i < childCount; i++)
		{
			WsTreeNode node = (WsTreeNode)nodeRoot.getChildAt (i);
			 node.expand ();
	}
}

//	----------------------------------------------------------	
/** 
 * Returns the tree node to be selected when the selector pops up.
 * Override this function to change the selection.
 * By default, we pick the first tree node of the first repository in the list.
 */
public DefaultMutableTreeNode getInitialNodeToScrollTo ()
{
	// Picks the first child of the first repository; with an empty tree it returns the root, and
	// with an empty repository it returns that repository node.
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)getRoot ();
	if (node.getChildCount () > 0)
		node = (DefaultMutableTreeNode)node.getChildAt (0);
	if (node.getChildCount () > 0)
		node = (DefaultMutableTreeNode)node.getChildAt (0);
	return node;
}

//	----------------------------------------------------------	
/** Already do drill down for this class.  :) */
public WsDataTreeNode find (Root oData, boolean bPopulate) 
	throws MdException, RemoteException
{
	// bPopulate is ignored; the one-argument find always populates.
	return find (oData);
}

//	----------------------------------------------------------	
/** Depth-first search of children trees */
protected WsDataTreeNode find (WsTreeNode node, String sFQID) 
{
	// If the passed node matches the find expression, return the node.

	if (node instanceof WsDataTreeNode && node.getFQID().equals (sFQID) ) 
		return (WsDataTreeNode)node;
	
	// Iterate over all the children searching for the first occurrence.

	for (int iChild = 0; iChild < node.getChildCount(); iChild++)
    {
		WsDataTreeNode nodeFound = find ((WsTreeNode)node.getChildAt (iChild), sFQID);
		if (nodeFound != null)
		return nodeFound;
    }
    return null;
}	

//	----------------------------------------------------------	
/** Populate to the object in the tree and return it. */
public WsDataTreeNode populateTo (Root oData) throws MdException, RemoteException
{
	return find (oData);
}

//	----------------------------------------------------------	
protected MiningResult getParentMiningResult (RelationalTable oTable) 
	throws MdException, RemoteException
{
	// Search for mining result in source transformations.
	List lSources = oTable.getSourceTransformations ();	
	for (int iSource = 0; iSource < lSources.size(); iSource++)
    {
		Root oSource = (Root)lSources.get(iSource); 
		if (oSource.getCMetadataType().equals ("MiningResult"))
			return (MiningResult)oSource;
    }

	// Search for mining result in target transformations.
	List lTargets = oTable.getTargetTransformations ();	
	for (int iTarget = 0; iTarget < lTargets.size(); iTarget++)
    {
		Root oTarget = (Root)lTargets.get (iTarget); 
		if (oTarget.getCMetadataType().equals ("MiningResult"))
			return (MiningResult)oTarget;
    }
    
    return null;
}

//	----------------------------------------------------------	
/** Populate to the object in the tree and return it. */
protected WsDataTreeNode populateAndFind (Root oData) throws MdException, RemoteException
{
	String sType = oData.getCMetadataType ();
		
	// Find the repository node to look in.
	
	String sRepositoryFQID = "A0000001." + oData.getRepositoryID ();
	cRepositoryTreeNode nodeRepository = 
			(cRepositoryTreeNode)find ((WsTreeNode)getRoot (), sRepositoryFQID);
	if (nodeRepository == null)
		return null;	
		
	// Use the tree utilities to find the path if it's in a tree and search for the path.
		
	if (!nodeRepository.hasExpanded ())
	{
		nodeRepository.addChildren ();
		nodeRepository.setHasExpanded (true);
	}

	// The trees are searched in a fixed order: custom tree, mining tree, ungrouped node, then each
	// inventory node. The first hit wins.
	cTreeTreeNode nodeCustom = nodeRepository.getTreeRootNode (1);
	if (nodeCustom != null)
	{
		List lPathTrees = CustomTreeUtilities.getPath (oData, nodeCustom.getMetadataTree(), getStore ());
		WsDataTreeNode node = populatePath (nodeCustom, lPathTrees, oData);
		if (node != null)
			return node;
	}

	cTreeTreeNode nodeMining = nodeRepository.getTreeRootNode (2);
	if (nodeMining != null)
	{
		List lPathTrees = MiningTreeUtilities.getPath (oData, nodeMining.getMetadataTree(), getStore());
		WsDataTreeNode node = populatePath (nodeMining, lPathTrees, oData);
		if (node != null)
			return node;
	}

	// A Tree object can only sit inside a custom or mining tree, so when neither path finds it the
	// remaining nodes are not searched.
	if (sType.equals ("Tree"))
		return null;

	// The next place to look is the ungrouped node.
	
	cUngroupedTreeNode nodeUngrouped = nodeRepository.getUngroupedNode ();
	// When an ungrouped node exists, its result is returned even if null, so the inventory nodes
	// are only searched for repositories without one.
	if (nodeUngrouped != null)
		return populateAndFind (nodeUngrouped, oData);

	// Individually select each Inventory node to check if has the given metadata object.
	
	cInventoryTreeNode aNodeInventory[] = nodeRepository.getInventoryTreeNodes ();
	if (aNodeInventory != null)
		for (int i = 0; i < aNodeInventory.length; ++i)
		{
			cInventoryTreeNode oNode = aNodeInventory[i];	
			WsDataTreeNode node = populateAndFind (oNode, oData);
			if (node != null)
				return node;
		}
		
	// Unable to locate node.  Return null.

    return null;
}

//	----------------------------------------------------------	
/** Populate to the object in the tree and return it. */
protected WsDataTreeNode populatePath (cTreeTreeNode nodeRoot, List lPathTrees, Root oData) 
{
	// The path list starts with the root tree and ends with the tree directly holding oData. An
	// empty path means the object is not in this tree.
	if (lPathTrees.isEmpty ())
		return null;
	
	try
	{
		Tree oTree = (Tree)lPathTrees.get(0);
		// The first path entry must be the same tree as nodeRoot; otherwise the path belongs to
		// another tree and nothing is expanded.
		if (!nodeRoot.getMetadataTree().getFQID ().equals (oTree.getFQID ()))
			return null;
			
		cTreeTreeNode nodeTree = nodeRoot;	
		for (int iTree = 1; iTree < lPathTrees.size(); iTree++)
		{
			oTree = (Tree)lPathTrees.get(iTree);
			// Each step expands only the current level and searches it for the next tree, so only
			// the nodes on the path get loaded.
			nodeTree = (cTreeTreeNode)populateAndFind (nodeTree, oTree);
			if (nodeTree == null)
				return null;
		}
		// When the object is itself a tree, the last node on the path is the answer.
		if (oData.getCMetadataType ().equals ("Tree"))
			return nodeTree;		
			
		return populateAndFind (nodeTree, oData);
	}
	catch (RemoteException ex) 
  { 
  	Workspace.handleRemoteException (ex);
  	return null;
  }
}

//	----------------------------------------------------------	
/** Populate to the object in the tree and return it. */
protected WsDataTreeNode populateAndFind (WsTreeNode node, Root oData) 
{
	if (node == null)
		return null;

	// Expand the passed node.
	
	if (!node.hasExpanded ())
	{
		node.addChildren ();
		node.setHasExpanded (true);
	}
	
	// Use the built-in method for find to search.
	
	try
	{
		return find (node, oData.getFQID());
	}
	catch (RemoteException ex) 
   { 
   	Workspace.handleRemoteException (ex);
   	return null;
   }
}

//	----------------------------------------------------------	
protected void appendChild (MutableTreeNode nodeChild, MutableTreeNode nodeParent)
{
	// Unlike addChild, this keeps the order columns come back in, for use when sorting is off.
	insertNodeInto (nodeChild, nodeParent, nodeParent.getChildCount ());
}

//	----------------------------------------------------------	
protected WsTreeNode createNodeForObject (Root oData)
{
	try
	{
		WsTreeNode node; 

		String sType = oData.getCMetadataType ();
		if (sType.equals ("PhysicalTable"))
			node = new cDataTableTreeNode ((PhysicalTable)oData);
		else if (sType.equals ("ExternalTable"))
			node = new cDataTableTreeNode ((ExternalTable)oData);
		else if (sType.equals ("Column"))
			node = new cColumnTreeNode ((Column)oData);
		else if (sType.equals ("MiningResult"))
			node = new cMiningResultTreeNode ((MiningResult)oData);
		else if (sType.equals ("RelationalTable"))
			node = new cDataTableTreeNode ((RelationalTable)oData);
		else 
			node = new WsDataTreeNode (oData);

		return node;
	}
	catch (RemoteException ex) 
	{ 
		Workspace.handleRemoteException (ex);
		return null;
	}
}

//	----------------------------------------------------------	
/** Root node that lists the repositories.  */
protected class cRootTreeNode extends WsTreeNode
{
	public cRootTreeNode (	)
	{
		super (ObjectsSelectorTreeModel.bundle.getString ("ObjectsSelectorTreeModel.Repositories.txt"));
	}
	
	public void addChildren (	)
	{
		// If caller didn't enforce a list of repositories to show, use the default.
		
     	List lRepositories = ObjectsSelectorTreeModel.this.getRepositoriesToShow ();
     	// A null list, not an empty one, means the caller set nothing; an empty list shows no
     	// repositories.
     	if (lRepositories == null)
     	lRepositories = Workspace.getWorkspace().getSelectedRepositories ();

		// Add the repositories to the tree.

		for (int iRepository = 0; iRepository < lRepositories.size(); iRepository++)
		{
			CMetadata oRepository = (CMetadata)lRepositories.get(iRepository);
			cRepositoryTreeNode nodeRepository = new cRepositoryTreeNode (oRepository);
			ObjectsSelectorTreeModel.this.addChild (nodeRepository, this);
		}
			
		setHasExpanded (true);
	} 
}		

//	----------------------------------------------------------	
protected class cRepositoryTreeNode extends cTreeTreeNode
{
	/** Cached subtree information. */
	private cTreeTreeNode m_aRootNodes[];
	private int m_aTreeIds[];
	private int m_nTrees;
	
	/** Child of repository that displays ungrouped data. */ 	
	private cUngroupedTreeNode m_nodeUngrouped;
	
	/** Child of the repository that displays the Inventory data. */
	private cInventoryTreeNode m_aNodeInventoryTrees[];	
	
	public cRepositoryTreeNode (CMetadata oData)
	{
		super (oData);
	}

	/**
	 * @see com.ralnoro.workspace.WsTreeNode#getIcon
	 */
	public Icon getIcon (boolean bExpanded)
 	{
 		return WAdminResource.getTypeIcon (m_oMetadata);
  }
	
	/** 
	 * @see com.ralnoro.workspace.WsTreeNode#addChildren()
	 */
	public void addChildren ()
	{
		// Every path ends with setHasExpanded(true), even after a metadata or remote failure, so a
		// failed load is not retried on the next expand.
		try
		{
			// Add other children trees.
	
			m_nTrees = 0;
            // Slot order follows the flags checked below: bit 1 (custom tree) fills the first slot
            // before bit 2 (mining tree). With both bits set and both roots found, m_nTrees
            // reaches MAX_TREES, so the arrays must hold at least that many entries.
            m_aTreeIds = new int[ObjectsSelectorTreeModel.MAX_TREES];
            m_aRootNodes = new cTreeTreeNode[ObjectsSelectorTreeModel.MAX_TREES];
            Tree aRoots[] = new Tree[ObjectsSelectorTreeModel.MAX_TREES];
			// The ungrouped node is built whenever bit 1 is set, even when no custom root tree
			// exists; in that case it is built with a null root and later hangs directly under the
			// repository.
			if ((ObjectsSelectorTreeModel.this.getTreesToShow () & 1) != 0)
			{
				m_aTreeIds[m_nTrees] = 1;
				aRoots[m_nTrees] = CustomTreeUtilities.getRoot (m_oMetadata.getFQID(), ObjectsSelectorTreeModel.this.getStore());					
				m_nodeUngrouped = new cUngroupedTreeNode (m_oMetadata, aRoots[m_nTrees]);
				
				// Count the tree only if a root tree was found.
				
				if (aRoots[m_nTrees] != null)
					m_nTrees++;
			}
			if ((ObjectsSelectorTreeModel.this.getTreesToShow() & 2) != 0)
			{
				// If the custom root was null, m_nTrees was not advanced, so the mining tree takes
				// slot 0 and overwrites the custom id there.
				m_aTreeIds[m_nTrees] = 2;
				aRoots[m_nTrees] = MiningTreeUtilities.getRoot (m_oMetadata.getFQID(), ObjectsSelectorTreeModel.this.getStore());					
			
				// Again, check for null.
				
				if (aRoots[m_nTrees] != null)
					m_nTrees++;
			}
			// With two trees, each gets its own child node under the repository; with one tree,
			// the repository node itself plays that tree's root, so getTreeRootNode returns this
			// node.
			if (m_nTrees > 1)
			{
				for (int iTree = 0; iTree < m_nTrees; iTree++)
				{		
					// Always display the name of the tree. 					
						
					cTreeTreeNode node = new cTreeTreeNode (aRoots[iTree]);
					
					// The custom tree gets its own display name.
					
					if (m_aTreeIds[iTree] == 1)
						node.hackName (ObjectsSelectorTreeModel.bundle.getString ("ObjectsSelectorTreeModel.Custom.txt"));
							
					ObjectsSelectorTreeModel.this.addChild (node, this);
					m_aRootNodes[iTree] = node;
				}					
			}
				
			// If there's only one tree, just show it at this level.
			
			else if (m_nTrees == 1)
			{
				// The repository node takes over the single tree and lists its subtrees and
				// members directly, so the tree's own name never appears as an extra level.
				setMetadataTree (aRoots[0]);
				super.addChildren ();
				m_aRootNodes[0] = this;
			}
						
			// Add the ungrouped node, if it exists.
			// Add the ungrouped node to the custom tree if it exists or the repository node.
	
			if (m_nodeUngrouped != null)
			{
				cTreeTreeNode nodeCustom = getTreeRootNode (1);				
				if (nodeCustom != null)
				{
					ObjectsSelectorTreeModel.this.addChild (m_nodeUngrouped, nodeCustom);				
				}
				else				
				{	
					ObjectsSelectorTreeModel.this.addChild (m_nodeUngrouped, this);				
				}
			}
				
		// Add the inventory nodes to the tree, if they exist.	

		if (ObjectsSelectorTreeModel.this.m_saInventoryNodeTitles != null)
		  m_aNodeInventoryTrees = 
							new cInventoryTreeNode[ObjectsSelectorTreeModel.this.m_saInventoryNodeTitles.length];
							
		if (ObjectsSelectorTreeModel.this.m_saInventoryNodeTypes != null)
		if (ObjectsSelectorTreeModel.this.m_saInventoryNodeTypes.length > 0)
		for (int i = 0; i < ObjectsSelectorTreeModel.this.m_saInventoryNodeTypes.length; i++)
		{
			cInventoryTreeNode inventoryNode = new cInventoryTreeNode (getMetadata(),
									ObjectsSelectorTreeModel.this.m_saInventoryNodeTitles[i],
									ObjectsSelectorTreeModel.this.m_saInventoryNodeTypes[i]);
			m_aNodeInventoryTrees[i] = inventoryNode;
			ObjectsSelectorTreeModel.this.addChild (inventoryNode, this);
		}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage (e, "Reading");
		}
		catch (RemoteException re) 
		{ 
		  Workspace.handleRemoteException (re);
		}
		setHasExpanded (true);
	}
	
	/** Returns one of its children trees off the cache. */
	public cTreeTreeNode getTreeRootNode (int fTree)
	{
		for (int iTree = 0; iTree < m_nTrees; iTree++)
			if (m_aTreeIds[iTree] == fTree)
				return m_aRootNodes[iTree];
			
		return null;		
	}	
	
	/** Returns the cached ungrouped node. */
	public cUngroupedTreeNode getUngroupedNode ()
	{
		return m_nodeUngrouped;		
	}	
	
	public cInventoryTreeNode[] getInventoryTreeNodes ()
	{
		return m_aNodeInventoryTrees;		
	}	
}


//	----------------------------------------------------------	
protected class cTreeTreeNode extends WsDataTreeNode
{
	/** Tree shown by this node. */
	private Tree m_oTree;
	
	public cTreeTreeNode (CMetadata oData)
	{
		super (oData);
	}

	public cTreeTreeNode (Tree oTree)
	{
		super (oTree);
		m_oTree = oTree;
	}

	/** Overrides the displayed name. */
	protected void hackName (String sName)
	{
		m_sName = sName;
	}
	
	/** Changes its base-class tree; used to reuse this for the root of 
	 *  all the trees under a given repository.
	 */		
	public void setMetadataTree (Tree oTree)
	{
		m_oTree = oTree;
	}

	/** Returns the cached tree at this level. */		
	public Tree getMetadataTree ()
	{
		return m_oTree;
	}

	/**
	 * @see com.ralnoro.workspace.WsTreeNode#getIcon
	 */
	public Icon getIcon (boolean bExpanded)
 	{
 		return bExpanded ? WorkspaceTree.getOpenedFolderIcon () : WorkspaceTree.getClosedFolderIcon();
  }
	
	/** 
	 * @see com.ralnoro.workspace.WsTreeNode#addChildren()
	 */
	public void addChildren ()
	{
		try
		{
			if (m_oTree == null)
				return;
				
			// Add trees.
			List lSubTrees = m_oTree.getSubTrees ();
			for (int iSubTree = 0; iSubTree < lSubTrees.size(); iSubTree++)
			{
	        	Tree oTree = (Tree)lSubTrees.get(iSubTree); 
	        	
	        	WsTreeNode nodeTree = new cTreeTreeNode (oTree);
				ObjectsSelectorTreeModel.this.addChild (nodeTree, this);
			}
						
			// Add members.
			List lMembers = m_oTree.getMembers ();
			for (int iMember = 0; iMember < lMembers.size(); iMember++)
			{
	        	Root oData = (Root)lMembers.get(iMember); 
	        	WsTreeNode nodeTree;

				// Subtrees are always added, while members must pass the node filter first.
				if (ObjectsSelectorTreeModel.this.getNodeFilter ().accept (oData, this))				
				{	
					nodeTree = ObjectsSelectorTreeModel.this.createNodeForObject (oData);
					ObjectsSelectorTreeModel.this.addChild (nodeTree, this);	
				}	
			}
	
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage (e, "Reading");
		}
		catch (RemoteException re) 
		{ 
		  Workspace.handleRemoteException (re);
		}
		setHasExpanded (true);
	}	
}

//	----------------------------------------------------------	
protected class cMiningResultTreeNode extends WsDataTreeNode
{
	private MiningResult m_oMiningResult;
	
	public cMiningResultTreeNode (MiningResult oMiningResult)
	{
		super (oMiningResult);
		m_oMiningResult = oMiningResult;
		
		// If we aren't also displaying relational tables, don't allow children.				
		setAllowsChildren (((OSNodeFilter)ObjectsSelectorTreeModel.this.getNodeFilter ()).isTypeShown ("RelationalTable"));
	}

	public void addChildren ()
	{
		try
		{
			List lTransformationSources = m_oMiningResult.getTransformationSources ();
			for (int iTransformationSource = 0; iTransformationSource < lTransformationSources.size(); iTransformationSource++)
			{
				RelationalTable oTransformationSource = (RelationalTable)lTransformationSources.get(iTransformationSource); 
		    WsTreeNode nodeTree = ObjectsSelectorTreeModel.this.createNodeForObject (oTransformationSource);
				ObjectsSelectorTreeModel.this.addChild (nodeTree, this);	
			}
	
			List lTransformationTargets = m_oMiningResult.getTransformationTargets ();
			for (int iTransformationTarget = 0; iTransformationTarget < lTransformationTargets.size(); iTransformationTarget++)
			{
				RelationalTable oTransformationTarget = (RelationalTable)lTransformationTargets.get(iTransformationTarget); 
		    WsTreeNode nodeTree = ObjectsSelectorTreeModel.this.createNodeForObject (oTransformationTarget);
				ObjectsSelectorTreeModel.this.addChild (nodeTree, this);	
			}	
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage (e, "Reading");
		}
		catch (RemoteException re) 
		{ 
		  Workspace.handleRemoteException (re);
		}
		setHasExpanded (true);		
	}
}


//	----------------------------------------------------------	
protected class cDataTableTreeNode extends WsDataTreeNode
{
	private DataTable m_oTable;
	
	public cDataTableTreeNode (DataTable oTable)
	{
		super (oTable);
		m_oTable = oTable;
		
		// If we aren't also displaying columns, don't allow children.				
		setAllowsChildren (((OSNodeFilter)ObjectsSelectorTreeModel.this.getNodeFilter ()).isTypeShown ("Column"));
	}

	/** 
	 * @see com.ralnoro.workspace.WsDataTreeNode#addChildren
	 */
	public void addChildren ()
	{
		try
		{
			List lColumns = m_oTable.getColumns ();
			for (int iColumn = 0; iColumn < lColumns.size(); iColumn++)
			{
				Column oColumn = (Column)lColumns.get(iColumn); 
		    
				if (ObjectsSelectorTreeModel.this.getNodeFilter ().accept (oColumn, this))				
			  {	
				  WsTreeNode nodeTree = ObjectsSelectorTreeModel.this.createNodeForObject (oColumn);
				  if (ObjectsSelectorTreeModel.this.isSortColumns ())
					  ObjectsSelectorTreeModel.this.addChild (nodeTree, this);	
				  else
					  ObjectsSelectorTreeModel.this.appendChild (nodeTree, this);
				}
			}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage (e, "Reading");
		}
		catch (RemoteException re) 
		{ 
		  Workspace.handleRemoteException (re);
		}
		setHasExpanded (true);		
	}
	
	public void removeChildren ()
	{
		// Children are removed through the model one at a time so the tree gets an event for each
		// removal. Clearing the expanded flag makes the next expand reload them.
		while (getChildCount() > 0)
			ObjectsSelectorTreeModel.this.removeNodeFromParent (
				(MutableTreeNode)getChildAt (0));
		
		setHasExpanded (false);								
	}
}

//	----------------------------------------------------------	
protected class cColumnTreeNode extends WsDataTreeNode
{
	private Column m_oColumn;
	
	public cColumnTreeNode (Column oColumn)
	{
		super (oColumn);
		m_oColumn = oColumn;
		
		// Columns are leaf nodes.
		setAllowsChildren (false);		
		
		// Add column type.		
		setIcon (WsColumnMetadataUtil.getColumnTypeIcon (m_oColumn));
	}
}	


//	----------------------------------------------------------	
/** Special node for managing "ungrouped" metadata. */  	
protected class cUngroupedTreeNode extends WsTreeNode
{
	private CMetadata m_oRepository;
	private Tree m_oRoot; 
	
	public cUngroupedTreeNode (CMetadata oRepository, Tree oRoot)
	{
		super (ObjectsSelectorTreeModel.bundle.getString ("ObjectsSelectorTreeModel.Ungrouped.txt"));
		m_oRepository=  oRepository;
		m_oRoot = oRoot;
	}
	
	/** 
	 * @see com.ralnoro.workspace.WsTreeNode#addChildren()
	 */
	public void addChildren ()
	{
		try
		{
			//  Gets protected groups for filtering - only a group assigned to the custom 
			//  tree can be protected.  Hence it is sufficient to get the group's of the 
			//  root tree.
	
			Group oGroup = null;		
			if (m_oRoot != null)
			{
				List lGroups = m_oRoot.getGroups ();
				if (!lGroups.isEmpty ())				
					oGroup = (Group)lGroups.get(0);
			}
			
			// Get a list of object types to display in this node.
	
			String sRepositoryFQID = m_oRepository.getFQID ();
			String[] saTypesToShow = ((OSNodeFilter)ObjectsSelectorTreeModel.this.getNodeFilter ()).getTypesToShow ();
			
			// For everything except columns, mining results, and relational tables, do a subset search.
			
			for (int iType = 0; iType < saTypesToShow.length; iType++)
				if (!saTypesToShow[iType].equals ("Column") && 
					!saTypesToShow[iType].equals ("MiningResult") &&
					!saTypesToShow[iType].equals ("RelationalTable"))
				{
					// Get the list of metadata objects that match.

					int fFlags = 264;
					List lObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset (
				    									ObjectsSelectorTreeModel.this.getStore (), 
				    									sRepositoryFQID, saTypesToShow[iType], fFlags, null);
				    
					if (lObjects.size() > 0)
					{				    									
						// Find the metadata objects that are included in the protected group to exclude.
	
						if (oGroup != null)
						{				
							// Builds a search for objects whose trees hold the protected group;
							// removeAll then takes those objects out of the full list.
							StringBuffer sbSelect = new StringBuffer (100);
							sbSelect.append ("<XMLSELECT Search=\"");
							sbSelect.append ("*[Trees/*[Groups/*[@Id='" +
			                         	oGroup.getFQID() + "']]]"); 
							sbSelect.append ("\"/>");

							List lRemoveObjects = 
								Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset (
			    						ObjectsSelectorTreeModel.this.getStore (), 
			    						sRepositoryFQID, saTypesToShow[iType], 
			    						128, sbSelect.toString());
							lObjects.removeAll (lRemoveObjects);
						}
		
						// Add the objects that could be found.
	
						for (int iObject = 0; iObject < lObjects.size(); iObject++)
						{
							WsTreeNode nodeTree = ObjectsSelectorTreeModel.this.createNodeForObject (
											(Root)lObjects.get(iObject)); 			
							ObjectsSelectorTreeModel.this.addChild (nodeTree, this);				
						}
					}
				}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage (e, "Reading");
		}
		catch (RemoteException re) 
		{ 
		  Workspace.handleRemoteException (re);
		}
		setHasExpanded (true);
	}
}

//	----------------------------------------------------------	
protected class cInventoryTreeNode extends WsTreeNode
{
	private CMetadata m_oRepository;
	private String m_type;
	
	public cInventoryTreeNode (CMetadata oRepository, String sTitle, String sType)
	{
		super (sTitle);
		m_oRepository = oRepository;
		m_type = sType;
	}
	
	/** 
	 * @see com.ralnoro.workspace.WsTreeNode#addChildren()
	 */
	public void addChildren ()
	{
		try
		{
			// Find matching metadata objects.
			
			String sRepositoryFQID = m_oRepository.getFQID ();
			int fFlags = 264;
			List lObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset (
			                	ObjectsSelectorTreeModel.this.getStore (), 
			                	sRepositoryFQID, m_type, fFlags, null);
			
			if (!lObjects.isEmpty ())
			{ 				                	
				// Add children.
		 
				for (int iObject = 0; iObject < lObjects.size(); iObject++)
				{
					WsTreeNode nodeTree = 
					ObjectsSelectorTreeModel.this.createNodeForObject ((Root)lObjects.get(iObject)); 			
					ObjectsSelectorTreeModel.this.addChild (nodeTree, this);				
				}
			}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage (e, "Reading");
		}
		catch (RemoteException re) 
		{ 
		  Workspace.handleRemoteException (re);
		}
		setHasExpanded (true);
	}
}


//	----------------------------------------------------------	
/** Listener set on the tree that populates a node when it is expanded. */   
protected class ExpansionListener implements TreeExpansionListener 
{
	/**
	 * @see javax.swing.event.TreeExpansionListener#treeExpanded
	 */
	public void treeExpanded (TreeExpansionEvent e)
	{
		WsTreeNode node  = (WsTreeNode)e.getPath().getLastPathComponent();
		// Expanding loads children lazily the first time a node opens; collapsing does nothing, so
		// loaded children stay cached.
		node.expand ();		
	}			
		
	/**
	 * @see javax.swing.event.TreeExpansionListener#treeCollapsed
	 */
	public void treeCollapsed (TreeExpansionEvent e)
	{
	}		
}

//	----------------------------------------------------------	
/** 
 * Listens for changes to the selections in the tree and expands selected data tables,
 * marking them as leaves when they have no columns.     
 */
protected class SelectionListener implements TreeSelectionListener 
{	
	/** 
	 * @see javax.swing.event.TreeSelectionListener#valueChanged
	 */
	public void valueChanged (TreeSelectionEvent e)
	{	
		// Don't expand the data tables if user isn't choosing columns.
		
		if (!((OSNodeFilter)getNodeFilter ()).isTypeShown ("Column"))		
			return;
			
		OSNodeFactory factory = (OSNodeFactory)getNodeFactory ();
		TreePath aPaths[] = e.getPaths ();
		if (aPaths != null)
			for (int iPath = 0; iPath < aPaths.length; iPath++)
			{
				Object obj = aPaths[iPath].getLastPathComponent ();
				if (obj instanceof WsDataTreeNode)
				{	
					WsDataTreeNode node = (WsDataTreeNode)obj;
					String sType = node.getType ();
					// The type must be one of the three table types and also expandable by the
					// factory. A table that turns out to have no columns is made a leaf so no
					// expand handle shows.
					if (factory.isTypeExpandable (sType) &&
						 (sType.equals ("PhysicalTable") || 
						  sType.equals ("RelationalTable") ||
						  sType.equals ("ExternalTable")))
					{
						node.expand ();
						if (node.getChildCount() == 0)
							node.setAllowsChildren (false);
					}
				}
			}
	}		
}

}
