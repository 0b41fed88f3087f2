// Stand-in for the host framework: a tree node with a name, an icon and the flags that a tree uses for editing, dragging and dropping.
package com.ralnoro.workspace;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class WsTreeNode extends DefaultMutableTreeNode
{
   protected String m_sName;
   protected Icon m_icon;
   protected boolean m_bDeleteable;
   protected boolean m_bRenameable;
   protected boolean m_bHasExpanded;
   protected boolean m_bDragSource;
   protected boolean m_bDropTarget;
   protected boolean m_bSorted;
   protected Object m_oDragObject;
   protected DefaultTreeModel m_Model;

   public WsTreeNode()
   {
   }

   public WsTreeNode(String sName)
   {
      super(sName);
      m_sName = sName;
   }

   public WsTreeNode(String sName, Icon icon)
   {
      this(sName);
      m_icon = icon;
   }

   public WsTreeNode(WAdminResource bundle, String sKey)
   {
      this(bundle.getString(sKey + ".txt"));
   }

   public String getName()
   {
      return m_sName;
   }

   public void setName(String sName)
   {
      m_sName = sName;
   }

   public Icon getIcon()
   {
      return m_icon;
   }

   public Icon getIcon(boolean bExpanded)
   {
      return getIcon();
   }

   public void setIcon(Icon icon)
   {
      m_icon = icon;
   }

   public boolean isDeleteable()
   {
      return m_bDeleteable;
   }

   public void setDeleteable(boolean b)
   {
      m_bDeleteable = b;
   }

   public boolean isRenameable()
   {
      return m_bRenameable;
   }

   public void setRenameable(boolean b)
   {
      m_bRenameable = b;
   }

   public boolean hasExpanded()
   {
      return m_bHasExpanded;
   }

   public void setHasExpanded(boolean b)
   {
      m_bHasExpanded = b;
   }

   public boolean isDragSource()
   {
      return m_bDragSource;
   }

   public void setDragSource(boolean b)
   {
      m_bDragSource = b;
   }

   public boolean isDropTarget()
   {
      return m_bDropTarget;
   }

   public void setDropTarget(boolean b)
   {
      m_bDropTarget = b;
   }

   public boolean isSorted()
   {
      return m_bSorted;
   }

   public void setSorted(boolean b)
   {
      m_bSorted = b;
   }

   public Object getDragObject()
   {
      return m_oDragObject;
   }

   public void setDragObject(Object o)
   {
      m_oDragObject = o;
   }

   public DefaultTreeModel getTreeModel()
   {
      return m_Model != null ? m_Model : parent instanceof WsTreeNode ? ((WsTreeNode) parent).getTreeModel() : null;
   }

   public void setTreeModel(DefaultTreeModel model)
   {
      m_Model = model;
   }

   /** Adds the node's children the first time it expands. */
   public void expand()
   {
      if (m_bHasExpanded)
         return;
      m_bHasExpanded = true;
      addChildren();
      if (getTreeModel() != null)
         getTreeModel().nodeStructureChanged(this);
   }

   public void addChildren()
   {
   }

   public void addChild(WsTreeNode node)
   {
      add(node);
   }

   public void doDefaultAction()
   {
   }

   public void updateWorkspaceUIComponents(boolean bActive)
   {
   }

   public String toString()
   {
      return m_sName != null ? m_sName : super.toString();
   }
}
