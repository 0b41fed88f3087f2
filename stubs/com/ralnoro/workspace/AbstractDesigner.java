// Stand-in for the host framework: a wizard that designs new metadata objects.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.plugins.PluginInterface;

public abstract class AbstractDesigner extends WAWizardDialog
{
   public static final String DEFAULT_HELP_PRODUCT = "wdb";

   protected WATransitionWizardModel m_wizardModel;
   protected cAbstractDesignerTreeModel m_treeModel;
   protected cAbstractDesignerTree m_tree;
   protected CMetadata m_oMetadata;
   protected MdObjectStore m_parentStore;
   protected boolean m_bNextValid;

   /** A wizard whose objects are made in the wizard's own store ("OBJECTSTORE"). */
   public AbstractDesigner(Frame owner, String sTitle)
   {
      super(owner, sTitle, true);
      m_parentStore = (MdObjectStore) getWizardData("OBJECTSTORE"); //$NON-NLS-1$
   }

   /**
    * The repository's default group of this name (Notes, Documents, ...): the folder tree of
    * that name, put in the store, made there when the repository has none.
    */
   public static Tree getDefaultGroup(MdObjectStore store, CMetadata repository, String sName) throws MdException, RemoteException
   {
      String sRepositoryID = repository != null ? repository.getFQID() : null;
      List lTrees = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, sRepositoryID, "Tree", 0, null); //$NON-NLS-1$
      for (int i = 0; i < lTrees.size(); i++)
         if (sName.equals(((Tree) lTrees.get(i)).getName()))
            return (Tree) lTrees.get(i);
      return (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, sName, "Tree", sRepositoryID); //$NON-NLS-1$
   }

   /** The choice made on the current tab (a node name): leaving the tab follows the transition registered for it. */
   protected void setConditionState(String sState)
   {
      if (m_WizardModel != null)
         m_WizardModel.setConditionState(sState);
   }

   /**
    * Puts a node for the plug-in under the folders of sFolderPath (names separated by dots, made
    * where missing) below the root. With bMultipleNode the path's last part after its first dot
    * names the node, which shows the plug-in's tooltip and icon of that index; otherwise the node
    * is named by the plug-in. bSelect selects the new node.
    */
   protected void buildTree(cAbstractDesignerTreeModel model, String sFolderPath, cAbstractDesignerRootNode nodeRoot, PluginInterface plugin,
      boolean bSelect, boolean bMultipleNode, int iIndex)
   {
      String sFolders = sFolderPath == null ? "" : sFolderPath; //$NON-NLS-1$
      String sName;
      String sToolTip;
      Object oIcon;
      if (bMultipleNode)
      {
         int iDot = sFolders.indexOf('.');
         sName = iDot < 0 ? sFolders : sFolders.substring(iDot + 1);
         sFolders = iDot < 0 ? "" : sFolders.substring(0, iDot); //$NON-NLS-1$
         sToolTip = (String) pluginValue(plugin, "getToolTips", iIndex); //$NON-NLS-1$
         oIcon = pluginValue(plugin, "getIcons", iIndex); //$NON-NLS-1$
      }
      else
      {
         sName = (String) pluginValue(plugin, "getName", -1); //$NON-NLS-1$
         sToolTip = (String) pluginValue(plugin, "getToolTip", -1); //$NON-NLS-1$
         oIcon = pluginValue(plugin, "getIcon", -1); //$NON-NLS-1$
      }
      cAbstractDesignerTreeNode nodeParent = nodeRoot;
      for (String sFolder : sFolders.split("\\.")) //$NON-NLS-1$
      {
         if (sFolder.length() == 0)
            continue;
         cAbstractDesignerTreeNode nodeFolder = null;
         for (int i = 0; i < nodeParent.getChildCount() && nodeFolder == null; i++)
         {
            cAbstractDesignerTreeNode nodeChild = (cAbstractDesignerTreeNode) nodeParent.getChildAt(i);
            if (!(nodeChild instanceof cAbstractDesignerPluginNode) && sFolder.equals(nodeChild.toString()))
               nodeFolder = nodeChild;
         }
         if (nodeFolder == null)
         {
            nodeFolder = new cAbstractDesignerTreeNode(sFolder, sFolder, null);
            model.addChild(nodeFolder, nodeParent);
         }
         nodeParent = nodeFolder;
      }
      cAbstractDesignerPluginNode node = new cAbstractDesignerPluginNode(sName, sToolTip, oIcon instanceof Icon ? (Icon) oIcon : null, plugin);
      model.addChild(node, nodeParent);
      if (bSelect && m_tree != null)
         m_tree.setSelectionPath(new TreePath(node.getPath()));
   }

   protected void buildTree(cAbstractDesignerTreeModel model, String sFolderPath, cAbstractDesignerRootNode nodeRoot, PluginInterface plugin,
      boolean bSelect, boolean bMultipleNode)
   {
      buildTree(model, sFolderPath, nodeRoot, plugin, bSelect, bMultipleNode, -1);
   }

   /** What the plug-in's display member of that name gives (its element iIndex for a list); null when it has none. */
   private static Object pluginValue(PluginInterface plugin, String sMethod, int iIndex)
   {
      try
      {
         java.lang.reflect.Method m = plugin.getClass().getMethod(sMethod);
         m.setAccessible(true);
         Object o = m.invoke(plugin);
         if (iIndex >= 0)
            return o instanceof List && iIndex < ((List) o).size() ? ((List) o).get(iIndex) : null;
         return o;
      }
      catch (ReflectiveOperationException | RuntimeException e)
      {
         return null;
      }
   }

   /** A node of the designer's tree: a folder, with its text, tooltip and icon. */
   public static class cAbstractDesignerTreeNode extends DefaultMutableTreeNode
   {
      private final String m_sToolTip;
      private final Icon m_icon;

      public cAbstractDesignerTreeNode(String sText, String sToolTip, Icon icon)
      {
         super(sText);
         m_sToolTip = sToolTip;
         m_icon = icon;
      }

      public String getToolTip()
      {
         return m_sToolTip;
      }

      public Icon getIcon()
      {
         return m_icon;
      }
   }

   /** The top node of the designer's tree. */
   public static class cAbstractDesignerRootNode extends cAbstractDesignerTreeNode
   {
      public cAbstractDesignerRootNode(AbstractDesigner designer, String sText, String sToolTip)
      {
         super(sText, sToolTip, null);
      }
   }

   /** A node that stands for one plug-in (or one of its choices) that the user can pick. */
   public static class cAbstractDesignerPluginNode extends cAbstractDesignerTreeNode
   {
      private final PluginInterface m_plugin;

      public cAbstractDesignerPluginNode(String sName, String sToolTip, Icon icon, PluginInterface plugin)
      {
         super(sName, sToolTip, icon);
         m_plugin = plugin;
         setAllowsChildren(false);
      }

      public String getNodeName()
      {
         return (String) getUserObject();
      }

      public PluginInterface getPlugin()
      {
         return m_plugin;
      }
   }

   /** The model of the designer's tree; addChild appends, subclasses may order. */
   public static class cAbstractDesignerTreeModel extends DefaultTreeModel
   {
      public cAbstractDesignerTreeModel(AbstractDesigner designer, cAbstractDesignerTreeNode nodeRoot)
      {
         super(nodeRoot, true);
      }

      public void addChild(cAbstractDesignerTreeNode nodeNew, cAbstractDesignerTreeNode nodeParent)
      {
         insertNodeInto(nodeNew, nodeParent, nodeParent.getChildCount());
      }
   }

   /** The designer's tree: one node selected at a time, shown with the nodes' icons and tooltips. */
   public static class cAbstractDesignerTree extends JTree
   {
      public cAbstractDesignerTree(AbstractDesigner designer, cAbstractDesignerTreeModel model)
      {
         super(model);
         getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
         setToolTipText(""); //$NON-NLS-1$
         setCellRenderer(new DefaultTreeCellRenderer()
         {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow,
               boolean bFocus)
            {
               super.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, iRow, bFocus);
               if (value instanceof cAbstractDesignerTreeNode)
               {
                  cAbstractDesignerTreeNode node = (cAbstractDesignerTreeNode) value;
                  if (node.getIcon() != null)
                     setIcon(node.getIcon());
                  setToolTipText(node.getToolTip());
               }
               return this;
            }
         });
      }
   }
}
