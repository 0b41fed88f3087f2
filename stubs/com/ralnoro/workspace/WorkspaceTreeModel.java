// Stand-in for the host framework: the model of a tree of WsTreeNodes.
package com.ralnoro.workspace;

import javax.swing.tree.DefaultTreeModel;

public class WorkspaceTreeModel extends DefaultTreeModel
{
   public WorkspaceTreeModel(WsTreeNode nodeRoot)
   {
      super(nodeRoot);
      nodeRoot.setTreeModel(this);
   }
}
