// Stand-in for the host framework: a tree of repository objects: its standard actions (copy, paste, rename, delete, export, import, refresh) call the tree's on... methods and follow the selection, its popup menu holds the enabled ones and the node's own items, its nodes drag as DNDObjects; folder and leaf icons are the look and feel's, and nodes are made by type from the program's node classes.
package com.ralnoro.workspace;

import java.awt.GraphicsEnvironment;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import com.ralnoro.metadata.remote.CMetadata;

public class WorkspaceTree extends WsTree
{
   private static WAdminResource bundle = WAdminResource.getBundle(WorkspaceTree.class);

   protected WsAbstractAction m_actCopy;
   protected WsAbstractAction m_actPaste;
   protected WsAbstractAction m_actPasteSpecial;
   protected WsAbstractAction m_actRename;
   protected WsAbstractAction m_actDelete;
   protected WsAbstractAction m_actExport;
   protected WsAbstractAction m_actImport;
   protected WsAbstractAction m_actRefresh;
   /** The drag source of the tree's drags; none where there is no display. */
   protected DragSource m_dragSource = GraphicsEnvironment.isHeadless() ? null : DragSource.getDefaultDragSource();
   protected boolean m_bDragging;
   protected boolean m_bDraggingEnabled = true;
   protected boolean m_bDroppingEnabled = true;
   protected boolean m_bListenForChanges = true;

   /** Makes the actions and the listeners; the owner calls initialize to fill the tree. */
   public WorkspaceTree()
   {
      createActions();
      createListeners();
   }

   /** Gives the tree its model and first selection. */
   public void initialize()
   {
   }

   protected void createActions()
   {
      m_actCopy = new cTreeAction("Copy", this::onCopy); //$NON-NLS-1$
      m_actPaste = new cTreeAction("Paste", this::onPaste); //$NON-NLS-1$
      m_actPasteSpecial = new cTreeAction("PasteSpecial", this::onPasteSpecial); //$NON-NLS-1$
      m_actRename = new cTreeAction("Rename", this::onRename); //$NON-NLS-1$
      m_actDelete = new cTreeAction("Delete", this::onDelete); //$NON-NLS-1$
      m_actExport = new cTreeAction("Export", this::onExport); //$NON-NLS-1$
      m_actImport = new cTreeAction("Import", this::onImport); //$NON-NLS-1$
      m_actRefresh = new cTreeAction("Refresh", this::onRefresh); //$NON-NLS-1$
   }

   protected void createListeners()
   {
      addTreeSelectionListener(createSelectionListener());
      if (m_dragSource != null)
         m_dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, createDragGestureListener());
      setPopupMenuRequestListener(e -> showPopupMenu(e));
   }

   protected TreeSelectionListener createSelectionListener()
   {
      return new cSelectListener();
   }

   protected DragGestureListener createDragGestureListener()
   {
      return new DragGestureListener()
      {
         public void dragGestureRecognized(DragGestureEvent e)
         {
            WsTreeNode[] aNodes = getSelectedNodes();
            if (!m_bDraggingEnabled || aNodes.length == 0)
               return;
            DNDObject dnd = new DNDObject(WorkspaceTree.this);
            for (int i = 0; i < aNodes.length; i++)
            {
               if (!aNodes[i].isDragSource())
                  return;
               dnd.add(aNodes[i].getDragObject() != null ? aNodes[i].getDragObject() : aNodes[i]);
            }
            m_bDragging = true;
            m_dragSource.startDrag(e, null, dnd, createDragSourceListener());
         }
      };
   }

   protected DragSourceListener createDragSourceListener()
   {
      return new DragSourceAdapter()
      {
         public void dragDropEnd(DragSourceDropEvent e)
         {
            m_bDragging = false;
         }
      };
   }

   public void setDraggingEnabled(boolean b)
   {
      m_bDraggingEnabled = b;
   }

   public void setDroppingEnabled(boolean b)
   {
      // In this stub the flag is only stored; no drop handling here reads it.
      m_bDroppingEnabled = b;
   }

   /** Whether the tree follows repository changes; its owner turns it off while it changes objects itself. */
   public void setListenForChanges(boolean b)
   {
      // In this stub the flag is only stored; nothing here reads it, so the tree does not change
      // with it.
      m_bListenForChanges = b;
   }

   protected WorkspaceTreeModel createModel(WsTreeNode nodeRoot)
   {
      return new WorkspaceTreeModel(nodeRoot);
   }

   /** Enables the standard actions for the selection: delete when every node may be deleted, rename for one renameable node. */
   protected void updateActions()
   {
      WsTreeNode[] aNodes = getSelectedNodes();
      boolean bDelete = aNodes.length > 0;
      for (int i = 0; i < aNodes.length; i++)
         bDelete &= aNodes[i].isDeleteable();
      setActiveNode(aNodes.length == 1 ? aNodes[0] : null);
      m_actDelete.setEnabled(isEditable() && bDelete);
      m_actRename.setEnabled(isEditable() && aNodes.length == 1 && aNodes[0].isRenameable());
      m_actRefresh.setEnabled(getModel() != null);
   }

   /** The popup menu: the standard actions that apply, then the items of the one selected node. */
   protected void addPopupMenuItems(JPopupMenu menuPopup, WsTreeNode[] aNodes)
   {
      WsAbstractAction[] aActions = {m_actCopy, m_actPaste, m_actPasteSpecial, m_actRename, m_actDelete, m_actExport, m_actImport, m_actRefresh};
      for (int i = 0; i < aActions.length; i++)
         if (aActions[i].isEnabled())
            menuPopup.add(new JMenuItem(aActions[i]));
      if (aNodes.length == 1)
         aNodes[0].addPopupMenuItems(menuPopup);
   }

   public void showPopupMenu(MouseEvent e)
   {
      JPopupMenu menuPopup = new JPopupMenu();
      addPopupMenuItems(menuPopup, getSelectedNodes());
      if (menuPopup.getComponentCount() > 0)
         menuPopup.show(e.getComponent(), e.getX(), e.getY());
   }

   /** Fills the tree again from the repository: the children of every expanded node are read anew. */
   public void refresh()
   {
      if (getModel() == null || !(getModel().getRoot() instanceof WsTreeNode))
         return;
      WsTreeNode nodeRoot = (WsTreeNode) getModel().getRoot();
      nodeRoot.removeChildren();
      nodeRoot.expand();
      expandPath(new TreePath(nodeRoot.getPath()));
   }

   public void onRefresh()
   {
      refresh();
   }

   /** Deletes the selected nodes' objects and takes the nodes out of the tree. */
   public void onDelete()
   {
      WsTreeNode[] aNodes = getSelectedNodes();
      try
      {
         for (int i = 0; i < aNodes.length; i++)
            if (aNodes[i].isDeleteable() && aNodes[i].isReallyDestroyable())
               aNodes[i].delete();
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
   }

   /** Starts editing the name of the selected node. */
   public void onRename()
   {
      if (getSelectionPath() != null)
         startEditingAtPath(getSelectionPath());
   }

   /** Copying, pasting, exporting and importing belong to the trees that hold objects that allow them; this tree has none. */
   public void onCopy()
   {
   }

   public void onPaste()
   {
   }

   public void onPasteSpecial()
   {
   }

   public void onExport()
   {
   }

   public void onImport()
   {
   }

   /**
    * Empty in this stub: the tree releases nothing when it is disposed.
    */
   public void dispose()
   {
   }

   public static Icon getClosedFolderIcon()
   {
      return UIManager.getIcon("Tree.closedIcon"); //$NON-NLS-1$
   }

   public static Icon getOpenedFolderIcon()
   {
      return UIManager.getIcon("Tree.openIcon"); //$NON-NLS-1$
   }

   public static Icon getDefaultLeafIcon()
   {
      return UIManager.getIcon("Tree.leafIcon"); //$NON-NLS-1$
   }

   /**
    * A node for the object: an instance of the class named package + the object's type + postfix
    * (com.x.JobTreeNode for a Job) made with the object, when there is one, else a WsDataTreeNode.
    */
   public static WsTreeNode createDataTreeNode(CMetadata oData, String sPackage, String sPostfix)
   {
      try
      {
         Class cls = Class.forName(sPackage + oData.getCMetadataType() + sPostfix);
         Constructor[] aCtors = cls.getConstructors();
         for (int i = 0; i < aCtors.length; i++)
         {
            Class[] aParams = aCtors[i].getParameterTypes();
            if (aParams.length == 1 && aParams[0].isInstance(oData) && WsTreeNode.class.isAssignableFrom(cls))
               return (WsTreeNode) aCtors[i].newInstance(new Object[] {oData});
         }
      }
      catch (ClassNotFoundException e)
      {
         // no node class of its own for this type
      }
      catch (Exception e)
      {
         Workspace.handleRemoteException(e);
      }
      return new WsDataTreeNode(oData);
   }

   /** Updates the tree's actions when the selection changes. */
   public class cSelectListener implements TreeSelectionListener
   {
      public cSelectListener()
      {
      }

      public void valueChanged(TreeSelectionEvent e)
      {
         updateActions();
      }
   }

   /**
    * The tree's cell renderer: the node's name and the icon getNodeIcon gives, by default the
    * node's own icon, else the leaf or folder icon. The overlays that mark a node's change
    * management state are blank placeholders of one width, so that marked and unmarked icons line up.
    */
   public static class cTreeCellRenderer extends WsDefaultTreeCellRenderer
   {
      protected Icon m_iconLeaf = getDefaultLeafIcon();
      protected Icon m_iconOpen = getOpenedFolderIcon();
      protected Icon m_iconClosed = getClosedFolderIcon();
      protected Icon m_iconEmptyFiller = new cBlankIcon();
      protected Icon m_iconCheckedOut = new cBlankIcon();
      protected Icon m_iconFetched = new cBlankIcon();

      public cTreeCellRenderer()
      {
      }

      public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, Object value, boolean bSelected, boolean bExpanded,
         boolean bLeaf, int iRow, boolean bFocus)
      {
         super.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, iRow, bFocus);
         if (value instanceof WsTreeNode)
         {
            setText(((WsTreeNode) value).getName());
            setIcon(getNodeIcon((WsTreeNode) value));
         }
         return this;
      }

      protected Icon getNodeIcon(WsTreeNode node)
      {
         Icon icon = node.getIcon();
         if (icon != null)
            return icon;
         return node.isLeaf() ? m_iconLeaf : node.isExpanded() ? m_iconOpen : m_iconClosed;
      }

      /** The overlay and the icon side by side. */
      protected Icon createCompoundIcon(Icon iconOverlay, Icon icon)
      {
         WsCompoundIcon iconCompound = new WsCompoundIcon();
         if (iconOverlay != null)
            iconCompound.addIcon(iconOverlay);
         if (icon != null)
            iconCompound.addIcon(icon);
         return iconCompound;
      }
   }

   /** A blank placeholder overlay. */
   private static class cBlankIcon implements Icon
   {
      public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y)
      {
      }

      public int getIconWidth()
      {
         return 8;
      }

      public int getIconHeight()
      {
         return 16;
      }
   }

   /** The root node of the tree, named after the tree. */
   public static class cRootNode extends WsTreeNode
   {
      public cRootNode(WorkspaceTree tree)
      {
         super(tree.getName());
      }
   }

   private class cTreeAction extends WsAbstractAction
   {
      private final Runnable m_run;

      cTreeAction(String sAction, Runnable run)
      {
         super(bundle, "WorkspaceTree.Action." + sAction); //$NON-NLS-1$
         m_run = run;
         setEnabled(false);
      }

      public void actionPerformed(ActionEvent e)
      {
         m_run.run();
      }
   }
}
