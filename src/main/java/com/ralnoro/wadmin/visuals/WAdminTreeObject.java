package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceTreeObject;
import com.ralnoro.workspace.visuals.tree.CheckoutsTree;
import com.ralnoro.workspace.visuals.tree.FoldersTree;
import com.ralnoro.workspace.visuals.tree.InventoryTree;
import com.ralnoro.workspace.visuals.tree.TransformationsTree;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The program's tree object, left of the desktop: the folders, inventory, checkouts and
 * transformations trees, each on a tab of its own. The tab last shown is kept in the workspace
 * defaults and shown again when the tree object is made.
 */
public class WAdminTreeObject implements WorkspaceTreeObject
{
    private static WAdminResource bundle = WAdminResource.getBundle(WAdminTreeObject.class);

    /**
     * The defaults hold the tree's name, not its tab index.
     */
    private static final String DEFAULTS_SELECTED_TREE = "WAdminTreeObject.SelectedTree"; //$NON-NLS-1$

    /** The names of the trees, in the order of their tabs. */
    private static final String[] TREE_NAMES = {
        "FoldersTree", "InventoryTree", "CheckoutsTree", "TransformationsTree" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private JTabbedPane m_tabTrees;
    private FoldersTree m_treeFolders;
    private InventoryTree m_treeInventory;
    private CheckoutsTree m_treeCheckouts;
    private TransformationsTree m_treeTransformations;

    public WAdminTreeObject()
    {
        m_treeFolders = new FoldersTree();
        m_treeInventory = new InventoryTree();
        m_treeCheckouts = new CheckoutsTree();
        m_treeTransformations = new TransformationsTree(getTransformManager().getTransformationsTreeModel());

        m_tabTrees = new JTabbedPane();
        // The trees must stay in the order of TREE_NAMES: its indexes are the tab indexes, and
        // each name makes a label key such as WAdminTreeObject.FoldersTree.txt.
        JComponent[] aTrees = { m_treeFolders, m_treeInventory, m_treeCheckouts, m_treeTransformations };
        for (int i = 0; i < aTrees.length; i++)
            m_tabTrees.addTab(bundle.getString("WAdminTreeObject." + TREE_NAMES[i] + ".txt"), new JScrollPane(aTrees[i])); //$NON-NLS-1$ //$NON-NLS-2$

        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        String sSelected = defaults.getPropertyString(DEFAULTS_SELECTED_TREE, TREE_NAMES[0]);
        int iSelected = indexOf(sSelected);
        // A saved name that matches no tree leaves the tab selection as the pane set it.
        if (iSelected >= 0)
            m_tabTrees.setSelectedIndex(iSelected);

        // The transformation plug-ins hear of the objects the repository creates, so that a new
        // generated transformation shows in the transformations tree.
        try
        {
            Workspace.getMdFactory().addMdFactoryListener(new MdFactoryListener()
            {
                public void MdObjectsCreated(MdFactoryEvent ev) throws RemoteException
                {
                    String[] aIDs = ev.getObjectIDs();
                    List lObjects = new ArrayList(aIDs.length);
                    // Each batch of created objects is read into a store of its own, by id and the
                    // type the event maps that id to.
                    MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "WAdminTreeObject"); //$NON-NLS-1$
                    try
                    {
                        for (int i = 0; i < aIDs.length; i++)
                            lObjects.add(Workspace.getMdFactory().createComplexMetadataObject(store, "", (String) ev.getObjectMap().get(aIDs[i]), aIDs[i])); //$NON-NLS-1$
                        getTransformManager().objectsCreated(lObjects);
                    }
                    catch (MdException ex)
                    {
                        MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
                    }
                    finally
                    {
                        // The store is disposed even when reading fails.
                        store.dispose();
                    }
                }

                // Changes and deletions are of no interest here.
                public void MdObjectsModified(MdFactoryEvent ev)
                {
                }

                public void MdObjectsDeleted(MdFactoryEvent ev)
                {
                }
            });
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    public FoldersTree getFoldersTree()
    {
        return m_treeFolders;
    }

    public InventoryTree getInventoryTree()
    {
        return m_treeInventory;
    }

    public CheckoutsTree getCheckoutsTree()
    {
        return m_treeCheckouts;
    }

    public TransformationsTree getTransformationsTree()
    {
        return m_treeTransformations;
    }

    /** The transformation plug-ins that the transformations tree and the process flows use. */
    public TransformManager getTransformManager()
    {
        return TransformManager.getInstance();
    }

    /**
     * Shows the named tree (FoldersTree, InventoryTree, CheckoutsTree or TransformationsTree) by
     * bringing its tab to the front; hiding a tree brings the first other tab to the front.
     */
    public void setVisible(String sTreeName, boolean bVisible)
    {
        int iTree = indexOf(sTreeName);
        // A name outside TREE_NAMES is a caller error.
        if (iTree < 0)
            throw new IllegalArgumentException("no tree " + sTreeName); //$NON-NLS-1$
        // Hiding a tree that is not in front changes nothing; hiding the front one shows tab 1
        // when it was tab 0, else tab 0.
        if (bVisible)
            m_tabTrees.setSelectedIndex(iTree);
        else if (m_tabTrees.getSelectedIndex() == iTree)
            m_tabTrees.setSelectedIndex(iTree == 0 ? 1 : 0);
    }

    public Component getTreeComponent()
    {
        return m_tabTrees;
    }

    /** Keeps the tree shown in the workspace defaults. */
    public void saveState()
    {
        int iSelected = m_tabTrees.getSelectedIndex();
        // Nothing is saved when no tab is selected, so the last saved tree stays.
        if (iSelected >= 0)
            Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(DEFAULTS_SELECTED_TREE, TREE_NAMES[iSelected]);
    }

    private static int indexOf(String sTreeName)
    {
        for (int i = 0; i < TREE_NAMES.length; i++)
        {
            if (TREE_NAMES[i].equals(sTreeName))
                return i;
        }
        return -1;
    }
}
