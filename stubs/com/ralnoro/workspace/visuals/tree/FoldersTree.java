// Stand-in for the host framework's visuals tree package: FoldersTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The repository's folders, each listing its sub folders and then its objects. */
public class FoldersTree extends AbstractBaseTree
{
    /** While shown, the tree hears of the objects that the repository creates and adds them under their folders. */
    private final MdFactoryListener m_lsnrFactory = new MdFactoryListener()
    {
        public void MdObjectsCreated(final MdFactoryEvent ev)
        {
            if (SwingUtilities.isEventDispatchThread())
                addObjects(ev.getObjectIDs());
            else
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        addObjects(ev.getObjectIDs());
                    }
                });
        }

        public void MdObjectsModified(MdFactoryEvent ev)
        {
        }

        public void MdObjectsDeleted(MdFactoryEvent ev)
        {
        }
    };

    public FoldersTree()
    {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("Folders"))); //$NON-NLS-1$
        reload();
    }

    public void addNotify()
    {
        super.addNotify();
        try
        {
            Workspace.getMdFactory().addMdFactoryListener(m_lsnrFactory);
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    public void removeNotify()
    {
        try
        {
            Workspace.getMdFactory().removeMdFactoryListener(m_lsnrFactory);
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        super.removeNotify();
    }

    /** Adds each object under the nodes of its folders (a folder without a parent goes at the top). */
    void addObjects(String[] aIDs)
    {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        for (int i = 0; i < aIDs.length; i++)
        {
            try
            {
                CMetadata mdo = Workspace.getMdFactory().getObject(aIDs[i]);
                List lFolders = new ArrayList();
                if (mdo instanceof Tree)
                    lFolders.add(((Tree) mdo).getParentTree());
                else if (mdo != null && mdo.getAssocs().get("Trees") != null) //$NON-NLS-1$
                    lFolders.addAll((List) mdo.getAssocs().get("Trees")); //$NON-NLS-1$
                List lParents = new ArrayList();
                if (lFolders.contains(null))
                    lParents.add(root);
                for (int j = 0; j < root.getChildCount(); j++)
                    ((cObjectNode) root.getChildAt(j)).collect(lFolders, lParents);
                for (int j = 0; j < lParents.size(); j++)
                {
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) lParents.get(j);
                    if (childFor(parent, aIDs[i]) == null)
                    {
                        cObjectNode node = new cObjectNode(mdo);
                        parent.add(node);
                        model.nodesWereInserted(parent, new int[] { parent.getIndex(node) });
                        makeVisible(getPathFor(node));
                    }
                }
            }
            catch (Exception ex)
            {
                // an object that cannot be read is left out
            }
        }
    }

    private static cObjectNode childFor(DefaultMutableTreeNode parent, String sID)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (sID.equals(((cObjectNode) parent.getChildAt(i)).getID()))
                return (cObjectNode) parent.getChildAt(i);
        return null;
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
        private boolean m_bRead;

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

        /** Adds this node and its read descendants that stand for one of the folders; unread ones read the object later. */
        void collect(List lFolders, List lParents)
        {
            if (!m_bRead)
                return;
            if (lFolders.contains(m_mdo))
                lParents.add(this);
            for (int i = 0; children != null && i < children.size(); i++)
                ((cObjectNode) children.get(i)).collect(lFolders, lParents);
        }

        public void addChildren()
        {
            if (!(m_mdo instanceof Tree))
                return;
            m_bRead = true;
            List lChildren = RepositoryObjects.getChildren((Tree) m_mdo);
            for (int i = 0; i < lChildren.size(); i++)
                add(new cObjectNode(lChildren.get(i)));
        }
    }
}
