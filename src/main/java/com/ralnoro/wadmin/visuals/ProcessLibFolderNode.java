package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WsTreeNode;

/**
 * A folder of the process library tree: one category of transformations.
 */
public class ProcessLibFolderNode extends WsTreeNode
{
   public ProcessLibFolderNode(String sName)
   {
      super(sName);
      // Folders allow children even when empty, so a category with no transformations still shows
      // as a folder.
      setAllowsChildren(true);
      setSorted(true);
   }

   /** The folder node of the category under this node, made when missing. */
   public ProcessLibFolderNode getFolder(String sName)
   {
      // Only folder children with an equal name match; a transformation leaf of the same name does
      // not. A null name throws.
      for (int i = 0; i < getChildCount(); i++)
         if (getChildAt(i) instanceof ProcessLibFolderNode
               && sName.equals(((ProcessLibFolderNode) getChildAt(i)).getName()))
            return (ProcessLibFolderNode) getChildAt(i);
      ProcessLibFolderNode node = new ProcessLibFolderNode(sName);
      // The new folder is added here, so a second call with the same name returns it.
      add(node);
      return node;
   }
}
