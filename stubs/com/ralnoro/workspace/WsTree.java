// Stand-in for the host framework: a tree of WsTreeNodes that fills a node's children when it first expands, runs a default action on double click or Enter, asks for a popup menu on the node under the mouse and drags the selected nodes' drag objects.
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class WsTree extends JTree
{
   protected WsTreeNode m_nodeActive;
   private boolean m_bDefaultActionEnabled = true;
   private boolean m_bPopupMenuEnabled = true;
   private AbstractAction m_actUserDefault;
   private WsPopupMenuRequestListener m_lsnrPopup;

   public WsTree()
   {
      this((TreeModel) null);
   }

   public WsTree(TreeModel model)
   {
      super(model);
      setCellRenderer(new WsDefaultTreeCellRenderer());
      addTreeWillExpandListener(new TreeWillExpandListener()
      {
         public void treeWillExpand(TreeExpansionEvent e)
         {
            Object node = e.getPath().getLastPathComponent();
            if (node instanceof WsTreeNode)
               ((WsTreeNode) node).expand();
         }

         public void treeWillCollapse(TreeExpansionEvent e)
         {
         }
      });
      addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            onMouse(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            onMouse(e);
         }
      });
      getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "WsTree.default"); //$NON-NLS-1$
      getActionMap().put("WsTree.default", new AbstractAction() //$NON-NLS-1$
      {
         public void actionPerformed(ActionEvent e)
         {
            doDefaultAction();
         }
      });
   }

   private void onMouse(MouseEvent e)
   {
      TreePath path = getPathForLocation(e.getX(), e.getY());
      Object node = path != null ? path.getLastPathComponent() : null;
      m_nodeActive = node instanceof WsTreeNode ? (WsTreeNode) node : null;
      if (e.isPopupTrigger())
      {
         if (path != null && !isPathSelected(path))
            setSelectionPath(path);
         if (m_bPopupMenuEnabled && m_lsnrPopup != null)
            m_lsnrPopup.popupMenuRequested(e);
      }
      else if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 2 && m_nodeActive != null)
         doDefaultAction();
   }

   private void doDefaultAction()
   {
      if (!m_bDefaultActionEnabled)
         return;
      if (m_actUserDefault != null)
      {
         if (m_actUserDefault.isEnabled())
            m_actUserDefault.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
      }
      else if (getSelectedNode() != null)
         getSelectedNode().doDefaultAction();
   }

   /** The node under the last mouse press, else the selected node. */
   public WsTreeNode getActiveNode()
   {
      return m_nodeActive != null ? m_nodeActive : getSelectedNode();
   }

   public void setActiveNode(WsTreeNode node)
   {
      m_nodeActive = node;
   }

   public WsTreeNode getSelectedNode()
   {
      TreePath path = getSelectionPath();
      return path != null && path.getLastPathComponent() instanceof WsTreeNode ? (WsTreeNode) path.getLastPathComponent() : null;
   }

   public WsTreeNode[] getSelectedNodes()
   {
      TreePath[] aPaths = getSelectionPaths();
      List l = new ArrayList();
      for (int i = 0; aPaths != null && i < aPaths.length; i++)
         if (aPaths[i].getLastPathComponent() instanceof WsTreeNode)
            l.add(aPaths[i].getLastPathComponent());
      return (WsTreeNode[]) l.toArray(new WsTreeNode[l.size()]);
   }

   public void setSelectedNode(WsTreeNode node)
   {
      if (node == null)
      {
         clearSelection();
         return;
      }
      TreePath path = new TreePath(node.getPath());
      setSelectionPath(path);
      scrollPathToVisible(path);
   }

   /** Expands every node, filling children as it goes. */
   public void expand()
   {
      for (int i = 0; i < getRowCount(); i++)
         expandRow(i);
   }

   public void setDefaultActionEnabled(boolean b)
   {
      m_bDefaultActionEnabled = b;
   }

   /** An action run instead of the node's own default action. */
   public void setUserDefaultAction(AbstractAction act)
   {
      m_actUserDefault = act;
   }

   public void setPopupMenuEnabled(boolean b)
   {
      m_bPopupMenuEnabled = b;
   }

   public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnr)
   {
      m_lsnrPopup = lsnr;
   }

   /** Lets the user drag the selected nodes; the drag carries each node's drag object, or the node. */
   public void setDraggingEnabled(boolean b)
   {
      setDragEnabled(b);
      if (b && !(getTransferHandler() instanceof cNodesTransferHandler))
         setTransferHandler(new cNodesTransferHandler());
   }

   public void updateWorkspaceUIComponents(boolean bActive)
   {
      WsTreeNode node = getSelectedNode();
      if (node != null)
         node.updateWorkspaceUIComponents(bActive);
   }

   private class cNodesTransferHandler extends TransferHandler
   {
      public int getSourceActions(JComponent c)
      {
         return COPY;
      }

      protected Transferable createTransferable(JComponent c)
      {
         WsTreeNode[] aNodes = getSelectedNodes();
         if (aNodes.length == 0)
            return null;
         DNDObject dnd = new DNDObject(WsTree.this);
         for (int i = 0; i < aNodes.length; i++)
            dnd.add(aNodes[i].getDragObject() != null ? aNodes[i].getDragObject() : aNodes[i]);
         return dnd;
      }
   }
}
