// Stand-in for the host framework: a tree node with a name, an icon and the flags that a tree uses for editing, dragging and dropping.
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.tree.WsTreeModel;

import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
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
   private boolean m_bExpanded;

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

   /** The model the node or its nearest ancestor was given, when it is a WorkspaceTreeModel. */
   public WorkspaceTreeModel getTreeModel()
   {
      DefaultTreeModel model = model();
      return model instanceof WorkspaceTreeModel ? (WorkspaceTreeModel) model : null;
   }

   private DefaultTreeModel model()
   {
      return m_Model != null ? m_Model : parent instanceof WsTreeNode ? ((WsTreeNode) parent).model() : null;
   }

   public void setTreeModel(DefaultTreeModel model)
   {
      m_Model = model;
   }

   public void setTreeModel(WsTreeModel model)
   {
      m_Model = (DefaultTreeModel) model;
   }

   public void setTreeModel(WorkspaceTreeModel model)
   {
      setTreeModel((WsTreeModel) model);
   }

   public void setModel(WorkspaceTreeModel model)
   {
      setTreeModel(model);
   }

   /** Adds the node's children the first time it expands. */
   public void expand()
   {
      if (m_bHasExpanded)
         return;
      m_bHasExpanded = true;
      addChildren();
      if (model() != null)
         model().nodeStructureChanged(this);
   }

   public boolean isExpanded()
   {
      return m_bExpanded;
   }

   public void setIsExpanded(boolean b)
   {
      m_bExpanded = b;
   }

   /** The metadata object the node shows; a node with none returns null. */
   public CMetadata getMetadata()
   {
      return null;
   }

   public String getFQID()
   {
      try
      {
         return getMetadata() != null ? getMetadata().getFQID() : null;
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }

   /** Shows the new state of the object: takes its name and tells the model. */
   public void updateMetadata(CMetadata mdo)
   {
      try
      {
         if (mdo != null)
            m_sName = mdo.getName();
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      if (model() != null)
         model().nodeChanged(this);
   }

   /** Whether the object belongs under this node: its trees hold this node's object, when that is a folder. */
   public boolean isValidParentFor(CMetadata mdo)
   {
      try
      {
         if (getMetadata() instanceof Tree && mdo instanceof Root)
            return ((Root) mdo).getTrees().contains(getMetadata());
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      return true;
   }

   /** Deletes the node's object from the repository and takes the node out of the tree. */
   public void delete() throws RemoteException
   {
      if (getMetadata() != null)
         getMetadata().delete();
      if (parent instanceof WsTreeNode)
         ((WsTreeNode) parent).removeChild(this);
   }

   public boolean isReallyCMDeleteable()
   {
      return true;
   }

   public boolean isReallyDestroyable()
   {
      return true;
   }

   public void removeChild(WsTreeNode node)
   {
      if (model() != null && node.getParent() == this)
         model().removeNodeFromParent(node);
      else if (node.getParent() == this)
         remove(node);
   }

   /** Takes out every child; they are added again at the next expand. */
   public void removeChildren()
   {
      removeAllChildren();
      m_bHasExpanded = false;
      if (model() != null)
         model().nodeStructureChanged(this);
   }

   /** The node's popup menu: the items addPopupMenuItems puts in it. */
   public JPopupMenu getPopupMenu(WAdminResource bundle)
   {
      JPopupMenu menu = new JPopupMenu();
      addPopupMenuItems(menu);
      return menu;
   }

   /** Adds the node's own items; a plain node has none. */
   public void addPopupMenuItems(JPopupMenu menu)
   {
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
