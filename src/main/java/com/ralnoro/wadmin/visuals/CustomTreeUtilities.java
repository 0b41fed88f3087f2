package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The CustomTreeUtilities class contains routines for obtaining and querying the trees associated with a 
 * repository.  Trees are stored in a SoftwareComponent of the repository.
 */
public class CustomTreeUtilities
{
   private static final WAdminResource bundle = WAdminResource.getBundle(CustomTreeUtilities.class);
   /**
    * Identifies the software component that holds the trees; every lookup below selects on this
    * value.
    */
   private static final String ClassIdentifier = "com.ralnoro.wadmin.visuals.TheAppWA";
   
   private CustomTreeUtilities()
   {
   }

   /**
    * Gets the root of the trees for the given repository.
    * The root is read into a store of its own, which the caller disposes when done with the root.
    */
   public static Tree getRoot(String sRepositoryFQID)
      throws MdException, RemoteException
   {
      // A store only for this lookup; it stays open for the root returned, and is disposed in
      // finally when there is no root or the lookup throws.
      MdObjectStore store = Workspace.getWorkspace().getMdObjectFactory().createObjectStore(null, "CustomTreeUtilities.getRoot");
      Tree oRoot = null;
      try
      {
         oRoot = getRoot(sRepositoryFQID, store);
         return oRoot;
      }
      finally
      {
         if (oRoot == null)
            store.dispose();
      }
   }
   
   /**
    * Gets the root of the trees for the given repository from the specified object store.
    */
   public static Tree getRoot(String sRepositoryFQID, MdObjectStore store)
      throws MdException, RemoteException
   {
      SoftwareComponent oSoft = getSoftwareComponent(sRepositoryFQID, store);
      if (oSoft == null)
         return null;
      
      List lTrees = (List) oSoft.getSoftwareTrees();
      // A component with no software trees means the repository has no tree hierarchy, reported as
      // null rather than an error.
      if(lTrees.isEmpty())
         return null;
      
      // Only the first software tree is used as the root; any others are ignored.
      return (Tree) lTrees.get(0);
   }
   
   private static SoftwareComponent getSoftwareComponent(String sRepositoryFQID, MdObjectStore store)
      throws MdException, RemoteException
   {
      // find the software component with the tree class identifier
      StringBuffer sbOptions = new StringBuffer(100);
      // Selects by ClassIdentifier so only the component that owns the trees is returned.
      sbOptions.append("<XMLSelect Search=\"@ClassIdentifier='");
      sbOptions.append(ClassIdentifier);
      sbOptions.append("'\"/>");
      
      // explicitly get software trees and their groups
      sbOptions.append("<Templates>");
      // Software trees and their groups are fetched with the component so later getGroups calls on
      // the root need no separate read.
      sbOptions.append("<SoftwareComponent><SoftwareTrees/></SoftwareComponent>");
      sbOptions.append("<Tree><Groups/></Tree>");
      sbOptions.append("</Templates>");
      
      // request flags for the subset
      int fOptions = 396;
   
      List lSoftComponents= (List) Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, sRepositoryFQID, "SoftwareComponent", fOptions, sbOptions.toString());
      if (lSoftComponents.isEmpty())
         return null;
      
      // If several components match, the first returned is used.
      return (SoftwareComponent) lSoftComponents.get(0);
   }
   
   /**
    * Gets an ordered list of Trees that compose the path from the root 
    * of the trees to a data object in that tree.  Index 0 is the root of the trees
    * and the last index in the list is the tree containing the object.
    */
   public static List getPath(Root oData)
      throws MdException, RemoteException
   {
      return getPath(oData, (MdObjectStore) oData.getObjectStore());
   }
   
   /**
    * Gets an ordered list of Trees that compose the path from the root 
    * of the trees to a data object in that tree.  Index 0 is the root of the trees
    * and the last index in the list is the tree containing the object.
    */
   public static List getPath(Root oData, MdObjectStore store)
      throws MdException, RemoteException
   {
      // The repository FQID uses the same prefix as in CustomTreeModel.find; a change here has to
      // be made there too.
      String sRepositoryFQID = "A0000001." + oData.getRepositoryID();
      return getPath(oData, getRoot(sRepositoryFQID, store), store);
   }
   
   /**
    * Gets an ordered list of Trees that compose the path from the top of the hierarchy 
    * to the tree containing the specified object.  The list is empty if no tree of
    * the object shares the first group of the specified root tree.
    */
   public static List getPath(Root oData, Tree oRoot)
      throws MdException, RemoteException
   {
      return getPath(oData, oRoot, (MdObjectStore) oData.getObjectStore());
   }
   
   /**
    * Gets an ordered list of Trees that compose the path from the top of the hierarchy 
    * to the tree containing the specified object.  The list is empty if no tree of
    * the object shares the first group of the specified root tree.
    */
   public static List getPath(Root oData, Tree oRoot, MdObjectStore store)
      throws MdException, RemoteException
   {
      // get the first group from the root
      List lGroups = (List) oRoot.getGroups();
      // Without a first group on the root there is nothing to match trees against, so the path is
      // empty.
      if (lGroups.isEmpty())
         return new ArrayList();
      Group oGroup = (Group) lGroups.get(0);
      
      // get groups and parent trees for the trees of the object
      StringBuffer sbTemplate = new StringBuffer(80);
      sbTemplate.append("<Templates>");
      List lAttrs = new ArrayList(1);
      // A Tree is its own candidate, so its groups and parent tree are read; any other object is
      // checked through the trees it belongs to.
      boolean bTree = oData.getCMetadataType().equals("Tree");
      if (bTree)
      {
         lAttrs.add("Groups");
         lAttrs.add("ParentTree");
         sbTemplate.append("<Tree Name=\"\"><ParentTree/></Tree>");
      }
      else
      {
         lAttrs.add("Trees");
         sbTemplate.append("<Tree Name=\"\"><Groups/><ParentTree/></Tree>");
      }
      sbTemplate.append("</Templates>");
      
      // request flags for the retrieval
      int fFlags = 260;
      // Reads the listed associations and parent trees to all depths so the loop and getPathToRoot
      // can walk parents without more requests.
      Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oData, null, lAttrs, sbTemplate.toString(), fFlags);
      
      // find the first tree whose first group is the same as the root tree's first group
      List lTrees;
      if (bTree)
      {
         lTrees = new ArrayList(1);
         lTrees.add(oData);
      }
      else
         lTrees = (List) oData.getTrees();
      
      // The first tree whose first group matches the root's first group wins; later trees of the
      // object are not examined.
      for (int iTree = 0; iTree < lTrees.size(); iTree++)
      {
         Tree oTree = (Tree) lTrees.get(iTree);
         
         // get the first group in the tree if one exists
         lGroups = (List) oTree.getGroups();
         if (!lGroups.isEmpty())
         {
            Group oGroupTree = (Group) lGroups.get(0);
            // Compared by FQID, as in DefaultUngroupedFilter.accept.
            if (oGroupTree.getFQID().equals(oGroup.getFQID()))
               return getPathToRoot(oTree);
         }
      }
      return new ArrayList();
   }
   /**
    * Obtains the complete set of trees from the specified tree to the root.  
    * This routine assumes that the parent tree is retrieved (if any) .
    */
   private static List getPathToRoot(Tree oTree)
      throws MdException, RemoteException
   {
      List lTreePath = new ArrayList(2);
      while (oTree != null)
      { 
         // Inserting at the front reverses the upward walk, so the root ends at index 0 and the
         // starting tree last.
         lTreePath.add(0, oTree);
         oTree = (Tree) oTree.getParentTree();
      }
      return lTreePath;
   }
   /**
    * Adds an existing tree to another tree as a sub-tree.  
    * New node gets added to the end.
    * If the software component of the parent's repository or its group
    * is not found, an exception is thrown.
    * Adds the tree to the group of the software component.
    */
   public static void addTree(Tree oParent, Tree oChild)
      throws MdException, RemoteException
   {
      // An index of -1 means append to the end of the parent's sub-trees.
      addTree(oParent, oChild, -1);
   }
   /**
    * Adds an existing tree to another tree as a sub-tree at the specified index.
    * If the software component of the parent's repository or its group
    * is not found, an exception is thrown.
    * Adds the tree to the group of the software component.
    */
   public static void addTree(Tree oParent, Tree oChild, int iChild)
      throws MdException, RemoteException
   {
      SoftwareComponent oSoft = getSoftwareComponent("A0000001." + oParent.getRepositoryID(), (MdObjectStore) oParent.getObjectStore());
      if (oSoft == null) throw new MdException(bundle.getString("CustomTreeUtilities.NotFoundException.txt"));

      List lGroups = (List) oSoft.getGroups();
      // A component without a group cannot take member trees, so this is treated as an error
      // rather than skipped.
      if (lGroups.isEmpty()) throw new MdException(bundle.getString("CustomTreeUtilities.CorruptException.txt"));
      Group oGroup = (Group) lGroups.get(0); 
      
      // getMembers is a list
      oGroup.getMembers().add(oChild);
      
      // Any index other than -1 is passed to List.add, so a value outside 0..size fails there.
      if (iChild == -1)
         oParent.getSubTrees().add(oChild);
      else
         oParent.getSubTrees().add(iChild, oChild);
   }

   /**
    * Removes an existing tree from the group of the software component and from its parent tree.  
    */
   public static void removeTree(Tree oChild)
      throws MdException, RemoteException
   {
      SoftwareComponent oSoft = getSoftwareComponent("A0000001." + oChild.getRepositoryID(), (MdObjectStore) oChild.getObjectStore());
      if (oSoft == null) throw new MdException(bundle.getString("CustomTreeUtilities.NotFoundException.txt"));

      List lGroups = (List) oSoft.getGroups();
      if (lGroups.isEmpty()) throw new MdException(bundle.getString("CustomTreeUtilities.CorruptException.txt"));
      Group oGroup = (Group) lGroups.get(0); 
      
      // getMembers is a list
      oGroup.getMembers().remove(oChild);
      
      Tree oParent = (Tree) oChild.getParentTree();
      if (oParent != null)
         oParent.getSubTrees().remove(oChild);
   }
}
