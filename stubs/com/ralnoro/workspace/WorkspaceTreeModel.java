// Stand-in for the host framework: the model of a tree of WsTreeNodes over repository objects, with the node factory and filter its nodes use, children kept in order and lookups of nodes by object id.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.tree.WsNodeFactory;
import com.ralnoro.workspace.tree.WsNodeFilter;
import com.ralnoro.workspace.tree.WsTreeModel;

public class WorkspaceTreeModel extends DefaultTreeModel implements WsTreeModel
{
   protected WsTreeNode m_nodeRoot;
   private String m_sName;
   private WsNodeFactory m_factory;
   private WsNodeFilter m_filter;
   private MdObjectStore m_store;
   private List m_lRepositories = new ArrayList();
   private boolean m_bListenForChanges = true;
   private boolean m_bHandleObjectsCreated = true;
   private final Map m_mapAcquired = new HashMap();
   private Comparator m_cmp = new Comparator()
   {
      public int compare(Object o1, Object o2)
      {
         return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
      }
   };

   public WorkspaceTreeModel(WsTreeNode nodeRoot)
   {
      super(nodeRoot);
      m_nodeRoot = nodeRoot;
      nodeRoot.setTreeModel(this);
   }

   public void setRoot(TreeNode root)
   {
      super.setRoot(root);
      if (root instanceof WsTreeNode)
      {
         m_nodeRoot = (WsTreeNode) root;
         m_nodeRoot.setTreeModel(this);
      }
   }

   public void setName(String sName)
   {
      m_sName = sName;
   }

   public String getName()
   {
      return m_sName;
   }

   public WsNodeFactory getNodeFactory()
   {
      return m_factory;
   }

   public void setNodeFactory(WsNodeFactory factory)
   {
      m_factory = factory;
   }

   public WsNodeFilter getNodeFilter()
   {
      return m_filter;
   }

   public void setNodeFilter(WsNodeFilter filter)
   {
      m_filter = filter;
   }

   public MdObjectStore getStore()
   {
      return m_store;
   }

   public void setStore(MdObjectStore store)
   {
      m_store = store;
   }

   public List getRepositories()
   {
      return m_lRepositories;
   }

   public void setRepositories(List lRepositories)
   {
      m_lRepositories = lRepositories;
   }

   /** The repositories the tree shows by default: the workspace's default repository, when it has one. */
   protected List createDefaultRepositoryList()
   {
      List l = new ArrayList();
      if (Workspace.getWorkspace() != null && Workspace.getWorkspace().getDefaultRepository() != null)
         l.add(Workspace.getWorkspace().getDefaultRepository());
      return l;
   }

   public Comparator getComparator()
   {
      return m_cmp;
   }

   public void setComparator(Comparator cmp)
   {
      m_cmp = cmp;
   }

   /** Whether the model follows repository changes; the program turns it off while it changes objects itself. */
   public void setListenForChanges(boolean b)
   {
      // In this stub the flag is only stored; nothing here reads it.
      m_bListenForChanges = b;
   }

   public void setHandleObjectsCreatedMetadataEvent(boolean b)
   {
      // In this stub the flag is only stored; nothing here reads it.
      m_bHandleObjectsCreated = b;
   }

   /** A copy of the object, in a store of its own, to read its associations; give it back with disposeComplexObject. */
   public Root acquireComplexObject(Root mdo)
   {
      try
      {
         MdObjectStore store = Workspace.getMdFactory().createObjectStore();
         Root mdoComplex = Workspace.getMdFactory().createComplexMetadataObject(store, mdo);
         m_mapAcquired.put(mdoComplex, store);
         return mdoComplex;
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }

   public void disposeComplexObject(Root mdo)
   {
      dispose((MdObjectStore) m_mapAcquired.remove(mdo));
   }

   /** Gives back every object still acquired. */
   public void dispose()
   {
      for (Iterator it = m_mapAcquired.values().iterator(); it.hasNext();)
         dispose((MdObjectStore) it.next());
      m_mapAcquired.clear();
   }

   private static void dispose(MdObjectStore store)
   {
      try
      {
         if (store != null)
            store.dispose();
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
   }

   // ---- nodes

   /** The objects of these ids, in their order; null for an id the repository does not hold. */
   protected ArrayList getObjects(List lFQIDs) throws RemoteException
   {
      ArrayList l = new ArrayList();
      for (int i = 0; i < lFQIDs.size(); i++)
      {
         try
         {
            l.add(Workspace.getMdFactory().getObject((String) lFQIDs.get(i)));
         }
         catch (MdException e)
         {
            l.add(null);
         }
      }
      return l;
   }

   /**
    * Adds a node, made by the node factory, for the object under each node of its folders that
    * stands at or under the parent and has expanded; a folder not expanded yet shows the object
    * when it expands.
    */
   public void createNodesFor(WsTreeNode nodeParent, CMetadata mdo) throws RemoteException
   {
      if (mdo == null || m_factory == null || !(mdo instanceof Root))
         return;
      try
      {
         List lTrees = ((Root) mdo).getTrees();
         for (int iTree = 0; iTree < lTrees.size(); iTree++)
         {
            List lFolders = findNodes(nodeParent, ((CMetadata) lTrees.get(iTree)).getFQID());
            for (int i = 0; i < lFolders.size(); i++)
            {
               WsTreeNode nodeFolder = (WsTreeNode) lFolders.get(i);
               if (!nodeFolder.hasExpanded() || hasChildFor(nodeFolder, mdo.getFQID()))
                  continue;
               WsTreeNode node = m_factory.createObjectNode(mdo, nodeFolder);
               if (node != null)
                  addChild(node, nodeFolder);
            }
         }
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
      }
   }

   private static boolean hasChildFor(WsTreeNode node, String sFQID)
   {
      for (int i = 0; i < node.getChildCount(); i++)
         if (node.getChildAt(i) instanceof WsTreeNode && sFQID.equals(((WsTreeNode) node.getChildAt(i)).getFQID()))
            return true;
      return false;
   }

   /** Objects were checked in: their nodes show their new state. */
   protected void handleObjectsCheckedIn(ArrayList lObjects) throws RemoteException
   {
      for (int i = 0; i < lObjects.size(); i++)
      {
         if (!(lObjects.get(i) instanceof CMetadata))
            continue;
         List lNodes = findNodes(m_nodeRoot, ((CMetadata) lObjects.get(i)).getFQID());
         for (int j = 0; j < lNodes.size(); j++)
            nodeChanged((WsTreeNode) lNodes.get(j));
      }
   }

   /** Adds the child under the parent, in the comparator's order where the parent is sorted, else last. */
   public void addChild(WsTreeNode nodeChild, WsTreeNode nodeParent)
   {
      int i = nodeParent.getChildCount();
      if (nodeParent.isSorted())
      {
         i = 0;
         while (i < nodeParent.getChildCount() && m_cmp.compare(nodeParent.getChildAt(i), nodeChild) <= 0)
            i++;
      }
      insertNodeInto(nodeChild, nodeParent, i);
   }

   public void removeChild(WsTreeNode node)
   {
      if (node.getParent() != null)
         removeNodeFromParent(node);
   }

   /** Puts the node back in its place among its sorted siblings, after its name changed. */
   public void resortChild(WsTreeNode node)
   {
      WsTreeNode nodeParent = (WsTreeNode) node.getParent();
      if (nodeParent == null || !nodeParent.isSorted())
      {
         nodeChanged(node);
         return;
      }
      removeNodeFromParent(node);
      addChild(node, nodeParent);
   }

   /** The first node at or under the given one, in depth-first order, that shows a metadata object. */
   public WsTreeNode getFirstMetadataObjectNode(WsTreeNode node)
   {
      if (node.getMetadata() != null)
         return node;
      node.expand();
      for (int i = 0; i < node.getChildCount(); i++)
      {
         if (node.getChildAt(i) instanceof WsTreeNode)
         {
            WsTreeNode nodeFound = getFirstMetadataObjectNode((WsTreeNode) node.getChildAt(i));
            if (nodeFound != null)
               return nodeFound;
         }
      }
      return null;
   }

   /** The child of the node, filled first if it has not expanded, that shows the object of this id. */
   public WsDataTreeNode findInChildren(WsTreeNode node, String sFQID)
   {
      if (node == null || sFQID == null)
         return null;
      node.expand();
      for (int i = 0; i < node.getChildCount(); i++)
      {
         TreeNode nodeChild = node.getChildAt(i);
         if (nodeChild instanceof WsDataTreeNode && sFQID.equals(((WsDataTreeNode) nodeChild).getFQID()))
            return (WsDataTreeNode) nodeChild;
      }
      return null;
   }

   /** Every node already in the tree that shows the object of this id. */
   public ArrayList findNodes(String sFQID)
   {
      return findNodes(m_nodeRoot, sFQID);
   }

   public ArrayList findNodes(CMetadata mdo)
   {
      try
      {
         return findNodes(m_nodeRoot, mdo.getFQID());
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return new ArrayList();
      }
   }

   /** Every node at or under nodeStart, already in the tree, that shows the object of this id. */
   public ArrayList findNodes(WsTreeNode nodeStart, String sFQID)
   {
      ArrayList l = new ArrayList();
      if (nodeStart != null && sFQID != null)
         find(nodeStart, sFQID, l);
      return l;
   }

   private void find(WsTreeNode node, String sFQID, List l)
   {
      if (sFQID.equals(node.getFQID()))
         l.add(node);
      for (int i = 0; i < node.getChildCount(); i++)
         if (node.getChildAt(i) instanceof WsTreeNode)
            find((WsTreeNode) node.getChildAt(i), sFQID, l);
   }
}
