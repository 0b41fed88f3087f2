// Stand-in for the host framework's visuals tree package: CheckoutsTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.workspace.changemanagement.CMEvent;
import com.ralnoro.workspace.changemanagement.CMEventListener;
import com.ralnoro.workspace.changemanagement.CMListenerManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The objects checked out into the project repository; read again after each check out, check in or undo, and after a change such as a rename. */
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

    /** While shown, a checked-out copy renamed or changed in the project shows its new name. */
    private final MdFactoryListener m_lsnrFactory = new MdFactoryListener()
    {
        public void MdObjectsCreated(MdFactoryEvent ev)
        {
        }

        public void MdObjectsModified(MdFactoryEvent ev)
        {
            reloadLater();
        }

        public void MdObjectsDeleted(MdFactoryEvent ev)
        {
        }
    };

    public CheckoutsTree()
    {
        // The program walks the root's children as the host's tree nodes (ITreeNode).
        super(new DefaultTreeModel(new cRootNode()));
        reload();
        CMListenerManager.getInstance().addChangeListener(m_lsnrCM);
    }

    protected MdFactoryListener getFactoryListener()
    {
        return m_lsnrFactory;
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

    /** Reads the checked-out objects again; the selection stays on the same objects, so what shows it (the quick properties) reads them again. */
    public void reload()
    {
        List lSelected = Arrays.asList(getSelectedObjects());
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        root.removeAllChildren();
        List lObjects = RepositoryObjects.getCheckedOutObjects();
        for (int i = 0; i < lObjects.size(); i++)
            root.add(new SimpleBrowseObjectTreeNode((SimpleObject) lObjects.get(i)));
        ((DefaultTreeModel) getModel()).nodeStructureChanged(root);
        expandRoot();
        selectObjects((SimpleObject[]) lSelected.toArray(new SimpleObject[lSelected.size()]));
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
