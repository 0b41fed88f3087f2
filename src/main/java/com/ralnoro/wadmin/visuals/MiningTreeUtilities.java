package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Routines for the data mining tree of a repository: the top tree whose TreeType is the mining
 * type, and the trees below it that hold the mining models. The counterpart of CustomTreeUtilities
 * for the custom folders.
 */
public class MiningTreeUtilities
{
   /** The TreeType of the trees of the mining hierarchy. */
   public static final String MINING_TREE_TYPE = "Mining"; //$NON-NLS-1$

   /**
    * Only static routines; never instantiated.
    */
   private MiningTreeUtilities()
   {
   }

   /**
    * Gets the root of the mining trees of the repository from the store; null when the
    * repository has none.
    */
   public static Tree getRoot(String sRepositoryFQID, MdObjectStore store)
      throws MdException, RemoteException
   {
      // The search keeps only trees of the mining TreeType. The template asks for ParentTree,
      // which the loop below tests.
      String sOptions = "<XMLSelect Search=\"@TreeType='" + MINING_TREE_TYPE + "'\"/>" //$NON-NLS-1$ //$NON-NLS-2$
            + "<Templates><Tree Name=\"\" TreeType=\"\"><ParentTree/><SubTrees/></Tree></Templates>"; //$NON-NLS-1$
      List lTrees = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, sRepositoryFQID,
            "Tree", 396, sOptions); //$NON-NLS-1$
      // The first mining tree without a parent is returned; if several qualify, the list order
      // decides.
      for (int i = 0; i < lTrees.size(); i++)
      {
         Tree oTree = (Tree) lTrees.get(i);
         if (oTree.getParentTree() == null)
            return oTree;
      }
      return null;
   }

   /**
    * Gets the trees from the mining root to the tree holding the object, root first; empty when
    * the object is in no mining tree.
    */
   public static List getPath(Root oData)
      throws MdException, RemoteException
   {
      return getPath(oData, null, oData.getObjectStore());
   }

   /**
    * Gets the trees from oRoot to the tree holding the object, root first; empty when no tree of
    * the object is under oRoot. With no root given, any mining root counts.
    */
   public static List getPath(Root oData, Tree oRoot, MdObjectStore store)
      throws MdException, RemoteException
   {
      List lTrees;
      // A tree stands for itself; any other object is looked up through the trees it is filed in.
      if (oData.getCMetadataType().equals("Tree")) //$NON-NLS-1$
      {
         lTrees = new ArrayList(1);
         lTrees.add(oData);
      }
      else
         lTrees = (List) oData.getTrees();

      // The first tree whose path reaches the wanted top wins, so an object in several trees gets
      // the path of the first match in getTrees order. lPath is never empty, since it holds at
      // least the tree itself.
      for (int iTree = 0; iTree < lTrees.size(); iTree++)
      {
         List lPath = getPathToRoot((Tree) lTrees.get(iTree));
         Tree oTop = (Tree) lPath.get(0);
         // With a root given, tops are compared by FQID; without one, by a case-insensitive
         // TreeType match.
         boolean bMatch = oRoot != null ? oTop.getFQID().equals(oRoot.getFQID())
               : MINING_TREE_TYPE.equalsIgnoreCase(oTop.getTreeType());
         if (bMatch)
            return lPath;
      }
      return new ArrayList();
   }

   /**
    * Walks parent links up and inserts each tree at the front, so the result runs top first: for C
    * under B under A, it returns [A, B, C].
    */
   private static List getPathToRoot(Tree oTree)
      throws MdException, RemoteException
   {
      List lTreePath = new ArrayList(2);
      while (oTree != null)
      {
         lTreePath.add(0, oTree);
         oTree = oTree.getParentTree();
      }
      return lTreePath;
   }
}
