// Stand-in for the host framework's visuals tree package: FoldersTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.changemanagement.CMEvent;
import com.ralnoro.workspace.changemanagement.CMEventListener;
import com.ralnoro.workspace.changemanagement.CMListenerManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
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

        /** A changed object may have a new name or other folders: its nodes are made again where it now stands. */
        public void MdObjectsModified(final MdFactoryEvent ev)
        {
            onEventThread(new Runnable()
            {
                public void run()
                {
                    updateObjects(ev.getObjectIDs());
                    addObjects(ev.getObjectIDs());
                }
            });
        }

        public void MdObjectsDeleted(final MdFactoryEvent ev)
        {
            onEventThread(new Runnable()
            {
                public void run()
                {
                    removeObjects(ev.getObjectIDs());
                }
            });
        }
    };

    /** A check out, check in or undo changes the state of the original objects: their nodes read them again. */
    private final CMEventListener m_lsnrCM = new CMEventListener()
    {
        public void CMObjectsCreated(CMEvent ev)
        {
            update(ev.getPrimaryObjects());
        }

        public void CMObjectsUpdated(CMEvent ev)
        {
            update(ev.getPrimaryObjects());
        }

        public void CMObjectsDeleted(CMEvent ev)
        {
        }

        private void update(List lObjects)
        {
            if (lObjects == null)
                return;
            final String[] aIDs = new String[lObjects.size()];
            for (int i = 0; i < aIDs.length; i++)
                aIDs[i] = ((SimpleObject) lObjects.get(i)).getID();
            onEventThread(new Runnable()
            {
                public void run()
                {
                    updateObjects(aIDs);
                }
            });
        }
    };

    private static void onEventThread(Runnable run)
    {
        if (SwingUtilities.isEventDispatchThread())
            run.run();
        else
            SwingUtilities.invokeLater(run);
    }

    public FoldersTree()
    {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("Folders"))); //$NON-NLS-1$
        reload();
        CMListenerManager.getInstance().addChangeListener(m_lsnrCM);
    }

    protected MdFactoryListener getFactoryListener()
    {
        return m_lsnrFactory;
    }

    /** Adds each object, but a checked-out copy, under the nodes of its folders (a folder without a parent goes at the top). */
    void addObjects(String[] aIDs)
    {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        for (int i = 0; i < aIDs.length; i++)
        {
            try
            {
                CMetadata mdo = Workspace.getMdFactory().getObject(aIDs[i]);
                // a checked-out copy stands in the project repository, not in the folders
                if (Workspace.removeCheckouts(Arrays.asList(mdo)).isEmpty())
                    continue;
                List lFolders = foldersOf(mdo);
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

    /** The nodes that stand for the objects. */
    private List nodesFor(String[] aIDs)
    {
        List lIDs = Arrays.asList(aIDs);
        List lNodes = new ArrayList();
        Enumeration e = ((DefaultMutableTreeNode) getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements())
        {
            Object node = e.nextElement();
            if (node instanceof cObjectNode && lIDs.contains(((cObjectNode) node).getID()))
                lNodes.add(node);
        }
        return lNodes;
    }

    /** Takes the nodes of the objects out of the tree. */
    void removeObjects(String[] aIDs)
    {
        List lNodes = nodesFor(aIDs);
        for (int i = 0; i < lNodes.size(); i++)
        {
            cObjectNode node = (cObjectNode) lNodes.get(i);
            if (node.getParent() != null)
                ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
        }
    }

    /** Shows the objects' new names and states, and takes out the nodes under folders that no longer hold them. */
    void updateObjects(String[] aIDs)
    {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        List lNodes = nodesFor(aIDs);
        for (int i = 0; i < lNodes.size(); i++)
        {
            cObjectNode node = (cObjectNode) lNodes.get(i);
            CMetadata mdo = null;
            try
            {
                mdo = Workspace.getMdFactory().getObject(node.getID());
            }
            catch (Exception ex)
            {
                // an object that cannot be read is taken out
            }
            Object parent = node.getParent() instanceof cObjectNode ? ((cObjectNode) node.getParent()).m_mdo : null;
            if (mdo == null || !foldersOf(mdo).contains(parent))
                model.removeNodeFromParent(node);
            else
            {
                node.read(mdo);
                model.nodeChanged(node);
                // what shows the selected object (the quick properties) reads it again
                if (isPathSelected(getPathFor(node)))
                    fireSelectionChanged();
            }
        }
    }

    /** The folders that hold the object; null stands for the top. */
    private static List foldersOf(CMetadata mdo)
    {
        List lFolders = new ArrayList();
        try
        {
            if (mdo instanceof Tree)
                lFolders.add(((Tree) mdo).getParentTree());
            else if (mdo != null && mdo.getAssocs().get("Trees") != null) //$NON-NLS-1$
                lFolders.addAll((List) mdo.getAssocs().get("Trees")); //$NON-NLS-1$
        }
        catch (Exception ex)
        {
            // an object that cannot be read stands nowhere
        }
        return lFolders;
    }

    private static cObjectNode childFor(DefaultMutableTreeNode parent, String sID)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (sID.equals(((cObjectNode) parent.getChildAt(i)).getID()))
                return (cObjectNode) parent.getChildAt(i);
        return null;
    }

    /** Whether the root ("Folders") alone is selected. */
    public boolean isRootSelected()
    {
        return getSelectionCount() == 1 && getSelectionPath().getLastPathComponent() == getModel().getRoot();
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
            read(mdo);
            setSorted(false);
        }

        /** Takes the object's name and type again. */
        void read(Object mdo)
        {
            m_mdo = mdo;
            m_object = RepositoryObjects.toSimpleObject(mdo);
            setName(String.valueOf(m_object));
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
