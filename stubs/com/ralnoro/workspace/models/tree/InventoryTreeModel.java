// Stand-in for the host framework's models tree package: InventoryTreeModel.
package com.ralnoro.workspace.models.tree;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.RepositoryObjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/** The repository's objects grouped by public type, one folder a type. */
public class InventoryTreeModel extends AbstractTreeModel
{
    private IPublicTypeFilter m_filter;
    private List m_lVisibleTypes = new ArrayList();

    public InventoryTreeModel(UserContextInterface userContext)
    {
        super(userContext, new cFolderNode("Inventory")); //$NON-NLS-1$
        reload();
    }

    public void setCategoryFilter(IPublicTypeFilter filter)
    {
        m_filter = filter;
        reload();
    }

    /** Where "Column" is among the types, a table's node holds its columns. */
    public void setVisibleTypes(String[] aTypes)
    {
        m_lVisibleTypes = aTypes == null ? new ArrayList() : Arrays.asList(aTypes);
        reload();
    }

    /** Reads the objects again and rebuilds the type folders. */
    public void reload()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        root.removeAllChildren();
        List lObjects = RepositoryObjects.getAllObjects();
        for (int i = 0; i < lObjects.size(); i++)
        {
            SimpleObject obj = (SimpleObject) lObjects.get(i);
            String sType = obj.getPublicType();
            if (sType == null || sType.length() == 0 || (m_filter != null && !m_filter.accept(sType)))
                continue;
            DefaultMutableTreeNode nodeType = null;
            for (int j = 0; j < root.getChildCount() && nodeType == null; j++)
                if (sType.equals(((DefaultMutableTreeNode) root.getChildAt(j)).getUserObject()))
                    nodeType = (DefaultMutableTreeNode) root.getChildAt(j);
            if (nodeType == null)
            {
                nodeType = new cFolderNode(sType);
                root.add(nodeType);
            }
            DefaultMutableTreeNode node = new SimpleBrowseObjectTreeNode(obj);
            nodeType.add(node);
            if (m_lVisibleTypes.contains("Column")) //$NON-NLS-1$
                addColumns(node, obj);
        }
        nodeStructureChanged(root);
    }

    private static void addColumns(DefaultMutableTreeNode node, SimpleObject obj)
    {
        try
        {
            List lColumns = (List) Workspace.getMdFactory().getObject(obj.getID()).getAssocs().get("Columns"); //$NON-NLS-1$
            for (int i = 0; lColumns != null && i < lColumns.size(); i++)
            {
                node.setAllowsChildren(true);
                node.add(new SimpleBrowseObjectTreeNode(RepositoryObjects.toSimpleObject(lColumns.get(i))));
            }
        }
        catch (Exception ex)
        {
            // an unreadable table shows no columns
        }
    }

    /** The root and a type's folder are nodes of the host's trees. */
    private static class cFolderNode extends DefaultMutableTreeNode implements ITreeNode
    {
        cFolderNode(String sName)
        {
            super(sName);
        }
    }
}
