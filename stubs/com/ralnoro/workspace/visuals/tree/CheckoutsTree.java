// Stand-in for the host framework's visuals tree package: CheckoutsTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.changemanagement.CMEvent;
import com.ralnoro.workspace.changemanagement.CMEventListener;
import com.ralnoro.workspace.changemanagement.CMListenerManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The objects checked out into the project repository; read again after each check out, check in or undo. */
public class CheckoutsTree extends AbstractBaseTree
{
    private final CMEventListener m_lsnrCM = new CMEventListener()
    {
        public void CMObjectsCreated(CMEvent ev)
        {
            reloadLater();
        }

        public void CMObjectsUpdated(CMEvent ev)
        {
            reloadLater();
        }

        public void CMObjectsDeleted(CMEvent ev)
        {
            reloadLater();
        }
    };

    public CheckoutsTree()
    {
        // The program walks the root's children as the host's tree nodes (ITreeNode).
        super(new DefaultTreeModel(new cRootNode()));
        reload();
        CMListenerManager.getInstance().addChangeListener(m_lsnrCM);
    }

    private void reloadLater()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                reload();
            }
        });
    }

    public void reload()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        root.removeAllChildren();
        List lObjects = RepositoryObjects.getCheckedOutObjects();
        for (int i = 0; i < lObjects.size(); i++)
            root.add(new SimpleBrowseObjectTreeNode((SimpleObject) lObjects.get(i)));
        ((DefaultTreeModel) getModel()).nodeStructureChanged(root);
        expandRoot();
    }

    /** The root, a node of the host's trees without an object. */
    private static class cRootNode extends DefaultMutableTreeNode implements ITreeNode
    {
        cRootNode()
        {
            super("Checkouts"); //$NON-NLS-1$
        }
    }
}
