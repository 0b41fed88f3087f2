package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.model.tree.CustomTreeModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The wizard page where the folder (group) of the new object is chosen. Leaving it forward puts
 * the chosen folder in the wizard data as "GROUP" and moves the wizard's object, when it was
 * already made, from the folder it was put in to the chosen one.
 */
public class GroupWizardTab extends WsDescriptionWizardTab
{
   private static WAdminResource bundle = WAdminResource.getBundle(GroupWizardTab.class);

   protected JTree m_tree;

   public GroupWizardTab()
   {
      super(bundle.getString("GroupWizardTab.Top.txt")); //$NON-NLS-1$
      CustomTreeModel model = new CustomTreeModel();
      // A node that may hold folders can be expanded before it has looked for them.
      model.setAsksAllowsChildren(true);
      try
      {
         // If reading fails, the error is shown and the tree is still built on the model as it
         // stands.
         model.moveDataToModel();
      }
      catch (MdException | RemoteException e)
      {
         com.ralnoro.workspace.MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
      }
      m_tree = new JTree(model);
      // The root is hidden, so its children show as top-level nodes with handles.
      m_tree.setRootVisible(false);
      m_tree.setShowsRootHandles(true);
      m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      m_tree.addTreeWillExpandListener(new TreeWillExpandListener()
      {
         public void treeWillExpand(TreeExpansionEvent e)
         {
            Object node = e.getPath().getLastPathComponent();
            // Folders are loaded when a node is about to open; nodes of other types open as they
            // are.
            if (node instanceof WsTreeNode)
               ((WsTreeNode) node).expand();
         }

         public void treeWillCollapse(TreeExpansionEvent e)
         {
         }
      });
      // Any selection change, including clearing the selection, marks the page changed.
      m_tree.addTreeSelectionListener(e -> setDataChanged(true));
      setLayout(new BorderLayout());
      add(new JScrollPane(m_tree), BorderLayout.CENTER);
      setHelpTopic("gen_target_location"); //$NON-NLS-1$
   }

   /** The folder of the selected node; null when no folder is selected. */
   public Tree getSelectedGroup()
   {
      TreePath path = m_tree.getSelectionPath();
      if (path == null || !(path.getLastPathComponent() instanceof WsTreeNode))
         return null;
      CMetadata mdo = ((WsTreeNode) path.getLastPathComponent()).getMetadata();
      return mdo instanceof Tree ? (Tree) mdo : null;
   }

   public boolean doDataExchange(boolean bSaveToModel)
   {
      WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
      // With no wizard ancestor, or when only loading the view, nothing is changed and true is
      // returned.
      if (wizard == null || !bSaveToModel)
         return true;
      Tree oldGroup = (Tree) wizard.getWizardData("GROUP"); //$NON-NLS-1$
      Tree newGroup = getSelectedGroup();
      // With no folder selected the earlier choice stays, so GROUP keeps its old value.
      if (newGroup == null)
         newGroup = oldGroup;
      Object master = wizard.getWizardData("MASTEROBJECT"); //$NON-NLS-1$
      try
      {
         // Only a Root master is moved, and only when the folder changed; the folders are compared
         // by identity, not equality.
         if (master instanceof Root && newGroup != oldGroup)
         {
            if (oldGroup != null)
               ((Root) master).getTrees().remove(oldGroup);
            // The contains check keeps the folder from being added twice.
            if (newGroup != null && !((Root) master).getTrees().contains(newGroup))
               ((Root) master).getTrees().add(newGroup);
         }
      }
      catch (MdException | RemoteException e)
      {
         com.ralnoro.workspace.MessageUtil.displayMetadataExceptionMessage(e, "Writing"); //$NON-NLS-1$
         // On failure GROUP is left unchanged and false is returned.
         return false;
      }
      // GROUP is replaced even when the master is not a Root or is not made yet.
      wizard.replaceWizardData("GROUP", newGroup); //$NON-NLS-1$
      return true;
   }
}
