// Stand-in for the host framework's visuals tree package: FoldersTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The repository's folders, each listing its sub folders and then its objects. */
public class FoldersTree extends AbstractBaseTree
{
    public FoldersTree()
    {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("Folders"))); //$NON-NLS-1$
        reload();
    }

    /** Reads the root folders again. */
    public void reload()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        root.removeAllChildren();
        List lFolders = RepositoryObjects.getRootFolders();
        for (int i = 0; i < lFolders.size(); i++)
            root.add(new cObjectNode(lFolders.get(i)));
        ((DefaultTreeModel) getModel()).nodeStructureChanged(root);
        expandRoot();
    }

    /** A folder or object; a folder reads its children when first expanded. */
    static class cObjectNode extends AbstractTreeNode
    {
        private Object m_mdo;
        private SimpleObject m_object;

        cObjectNode(Object mdo)
        {
            super(String.valueOf(RepositoryObjects.toSimpleObject(mdo)), mdo instanceof Tree);
            m_mdo = mdo;
            m_object = RepositoryObjects.toSimpleObject(mdo);
            setSorted(false);
        }

        public Object getData()
        {
            return m_object;
        }

        public String getID()
        {
            return m_object == null ? null : m_object.getID();
        }

        public String getType()
        {
            return m_object == null ? null : m_object.getPublicType();
        }

        public boolean isLeaf()
        {
            return !(m_mdo instanceof Tree);
        }

        public int getChildCount()
        {
            expand();
            return super.getChildCount();
        }

        public void addChildren()
        {
            if (!(m_mdo instanceof Tree))
                return;
            List lChildren = RepositoryObjects.getChildren((Tree) m_mdo);
            for (int i = 0; i < lChildren.size(); i++)
                add(new cObjectNode(lChildren.get(i)));
        }
    }
}
