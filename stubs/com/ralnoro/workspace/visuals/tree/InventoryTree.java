// Stand-in for the host framework's visuals tree package: InventoryTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.tree.InventoryTreeModel;


import javax.swing.SwingUtilities;

/** The repository's objects grouped by type; while shown, read again when the repository's objects change. */
public class InventoryTree extends AbstractBaseTree
{
    private final MdFactoryListener m_lsnrFactory = new MdFactoryListener()
    {
        public void MdObjectsCreated(MdFactoryEvent ev)
        {
            SwingUtilities.invokeLater(InventoryTree.this::reload);
        }

        public void MdObjectsModified(MdFactoryEvent ev)
        {
            SwingUtilities.invokeLater(InventoryTree.this::reload);
        }

        public void MdObjectsDeleted(MdFactoryEvent ev)
        {
            SwingUtilities.invokeLater(InventoryTree.this::reload);
        }
    };

    public InventoryTree()
    {
        this(new InventoryTreeModel(Workspace.getWorkspace().getUserContext()));
    }

    public InventoryTree(InventoryTreeModel model)
    {
        super(model);
        expandRoot();
    }

    protected MdFactoryListener getFactoryListener()
    {
        return m_lsnrFactory;
    }

    public void reload()
    {
        ((InventoryTreeModel) getModel()).reload();
        expandRoot();
    }
}
