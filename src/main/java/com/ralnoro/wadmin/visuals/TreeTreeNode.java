package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * The node of a folder (a Tree) in the workspace trees, made for an object of type Tree by
 * WorkspaceTree.createDataTreeNode: the custom tree's folder node, which lists the folder's
 * sub-folders and members, and which knows whether it is a top folder.
 */
public class TreeTreeNode extends CustomTreeModel.TreeTreeNode
{
   public TreeTreeNode(Root mdo)
   {
      super(mdo);
   }

   /** Whether the folder is at the top of its hierarchy: it has no parent folder. */
   public boolean isRootFolder()
   {
      try
      {
         // A node with no metadata tree also counts as a top folder.
         return getMetadataTree() == null || getMetadataTree().getParentTree() == null;
      }
      catch (MdException e)
      {
         // A metadata or remote failure reports the folder as not a top folder, after the error is
         // logged or handled.
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
         return false;
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return false;
      }
   }
}
