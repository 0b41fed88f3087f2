package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;

import javax.swing.tree.TreeNode;

/**
 * The process library: the transformations that the transform manager registered, in a folder
 * for each category. The folders are built from the manager's transformations tree, so a
 * transformation hidden there stays out of this one too.
 */
public class ProcessTreeModel extends WorkspaceTreeModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(ProcessTreeModel.class);

   public ProcessTreeModel()
   {
      super(new ProcessLibFolderNode(bundle.getString("ProcessTreeModel.Root.txt"))); //$NON-NLS-1$
      ProcessLibFolderNode root = (ProcessLibFolderNode) getRoot();
      root.setTreeModel(this);
      // The folders and leaves are copied from the manager's tree, not from the transformations
      // themselves.
      addChildren(root, (TreeNode) TransformManager.getInstance().getTransformationsTreeModel().getRoot());
      // The tree is reloaded only after it is fully built, so views see every node.
      reload();
   }

   /** Copies the transformations and category folders under nodeSource to nodeParent. */
   private void addChildren(ProcessLibFolderNode nodeParent, TreeNode nodeSource)
   {
      for (int i = 0; i < nodeSource.getChildCount(); i++)
      {
         // Children that are not AbstractTreeNode are skipped with their subtrees.
         if (!(nodeSource.getChildAt(i) instanceof AbstractTreeNode))
            continue;
         AbstractTreeNode node = (AbstractTreeNode) nodeSource.getChildAt(i);
         // A node that is neither a transformation nor allowed children is dropped. Categories
         // with the same name merge into one folder through getFolder.
         if (node.getData() instanceof TransformInterface)
            nodeParent.add(new ProcessLibTransformNode((TransformInterface) node.getData()));
         else if (node.getAllowsChildren())
            addChildren(nodeParent.getFolder(node.getName()), node);
      }
   }
}
