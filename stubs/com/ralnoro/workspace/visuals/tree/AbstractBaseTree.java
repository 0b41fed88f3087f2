// Stand-in for the host framework's visuals tree package: AbstractBaseTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeObject;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsActionContext;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A plain Swing tree that tells its selection to listeners and runs its user default action on a
 * double click. One of the main window's trees, when it gains the focus or its selection changes,
 * becomes the application's selection provider and attaches its rename and delete and the
 * application's properties action to the shared Edit menu items; a right-click shows the actions
 * manager's context menu for it, and a double click without a user default action runs the actions
 * manager's default action for the selected object.
 */
public class AbstractBaseTree extends JTree implements WsSelectionProvider
{
    private static WAdminResource bundle = WAdminResource.getBundle(WorkspaceTree.class);

    private List m_lListeners = new ArrayList();
    private boolean m_bContextMenus = true;
    private boolean m_bListening = true;
    private Action m_actDefault;
    private WsAbstractAction m_actRename = new cTreeAction("Rename"); //$NON-NLS-1$
    private WsAbstractAction m_actDelete = new cTreeAction("Delete"); //$NON-NLS-1$
    /** The node being renamed in place, or null. */
    private IDataTreeNode m_nodeRenamed;

    public AbstractBaseTree(TreeModel model)
    {
        super(model);
        setInvokesStopCellEditing(true);
        setDraggingEnabled(true);
        addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                updateActions();
                if (isInMainWindow())
                    activate();
                if (m_bListening)
                    fireSelectionChanged();
            }
        });
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                if (isInMainWindow())
                    activate();
            }
        });
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                showContextMenu(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showContextMenu(e);
            }

            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() != 2 || getRowForLocation(e.getX(), e.getY()) < 0)
                    return;
                if (m_actDefault != null)
                {
                    if (m_actDefault.isEnabled())
                        m_actDefault.actionPerformed(new ActionEvent(AbstractBaseTree.this, ActionEvent.ACTION_PERFORMED, "default")); //$NON-NLS-1$
                    return;
                }
                Object[] aObjects = getSelectedObjects();
                if (aObjects.length == 1 && isInMainWindow())
                {
                    activate();
                    WsAbstractApplicationActionsManager.getInstance().performDefaultActionFor(AbstractBaseTree.this, aObjects[0], getActionContext());
                }
            }
        });
    }

    /** The listener that keeps the tree in step with the repository while it is shown; none by default. */
    protected MdFactoryListener getFactoryListener()
    {
        return null;
    }

    public void addNotify()
    {
        super.addNotify();
        if (getFactoryListener() != null)
            try
            {
                Workspace.getMdFactory().addMdFactoryListener(getFactoryListener());
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
    }

    public void removeNotify()
    {
        if (getFactoryListener() != null)
            try
            {
                Workspace.getMdFactory().removeMdFactoryListener(getFactoryListener());
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        super.removeNotify();
    }

    /**
     * Only the trees of the main window's tree object drive the selection, the Edit menu and the
     * actions manager's context menus; trees in dialogs and editors do not.
     */
    private boolean isInMainWindow()
    {
        if (WsAbstractApplicationFrameworkManager.getInstance() == null || WsAbstractApplicationActionsManager.getInstance() == null)
            return false;
        WorkspaceTreeObject treeObject = Workspace.getWorkspace().getTreeObject();
        Component comp = treeObject == null ? null : treeObject.getTreeComponent();
        return comp == this || (comp instanceof Container && ((Container) comp).isAncestorOf(this));
    }

    /** Makes this tree the selection provider and attaches its actions to the shared Edit menu items. */
    protected void activate()
    {
        WsAbstractApplicationFrameworkManager framework = WsAbstractApplicationFrameworkManager.getInstance();
        WsAbstractApplicationActionsManager actions = WsAbstractApplicationActionsManager.getInstance();
        if (framework == null || actions == null)
            return;
        if (actions.getSelectionProvider() != this)
            framework.setSelectionProvider(this);
        actions.attachAction("Common:Rename", m_actRename, true); //$NON-NLS-1$
        actions.attachAction("Common:Delete", m_actDelete, true); //$NON-NLS-1$
        WsAbstractAction actProperties = actions.getAction("Application:Properties"); //$NON-NLS-1$
        if (actProperties != null)
            actions.attachAction("Edit:Properties", actProperties, true); //$NON-NLS-1$
    }

    /** On the platform's popup trigger, selects the row under the mouse and shows the context menu of the actions manager. */
    private void showContextMenu(MouseEvent e)
    {
        if (!e.isPopupTrigger() || !m_bContextMenus || !isInMainWindow())
            return;
        int iRow = getRowForLocation(e.getX(), e.getY());
        if (iRow >= 0 && !isRowSelected(iRow))
            setSelectionRow(iRow);
        activate();
        JPopupMenu menu = WsAbstractApplicationActionsManager.getInstance().createPopupMenuFor(getActionContext());
        if (menu.getComponentCount() > 0)
            menu.show(this, e.getX(), e.getY());
    }

    /** Rename applies to one repository object, delete to one or more. */
    private void updateActions()
    {
        Object[] aObjects = getSelectedObjects();
        boolean bObjects = aObjects.length > 0;
        for (int i = 0; i < aObjects.length; i++)
            bObjects &= aObjects[i] instanceof SimpleObject;
        m_actRename.setEnabled(bObjects && aObjects.length == 1);
        m_actDelete.setEnabled(bObjects);
    }

    /** Starts editing the selected node's name in place; the name is set on the object when the editing stops. */
    public void onRename()
    {
        IDataTreeNode node = getSelectedDataNode();
        if (node == null)
            return;
        m_nodeRenamed = node;
        setEditable(true);
        startEditingAtPath(getPathFor((TreeNode) node));
        if (!isEditing())
        {
            stopRenaming(null);
            return;
        }
        getCellEditor().addCellEditorListener(new CellEditorListener()
        {
            public void editingStopped(ChangeEvent e)
            {
                getCellEditor().removeCellEditorListener(this);
                stopRenaming(String.valueOf(getCellEditor().getCellEditorValue()));
            }

            public void editingCanceled(ChangeEvent e)
            {
                getCellEditor().removeCellEditorListener(this);
                stopRenaming(null);
            }
        });
    }

    /** Gives the renamed object its new name, when there is one, and tells the repository's listeners. */
    private void stopRenaming(String sName)
    {
        IDataTreeNode node = m_nodeRenamed;
        m_nodeRenamed = null;
        setEditable(false);
        if (sName == null || node == null || !(node.getData() instanceof SimpleObject))
            return;
        try
        {
            CMetadata mdo = Workspace.getMdFactory().getObject(((SimpleObject) node.getData()).getID());
            if (mdo == null || sName.equals(mdo.getName()))
                return;
            Factory.getInstance().getObject((Root) mdo).rename(sName, null);
            RepositoryObjects.fireModified(mdo);
        }
        catch (LogicalTypeException ex)
        {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Deletes the selected objects from the repository, each with its parts and, a folder, with its
     * subfolders and members, so that nothing is left in no folder; the trees hear of it and drop their nodes.
     */
    public void onDelete()
    {
        Object[] aObjects = getSelectedObjects();
        try
        {
            for (int i = 0; i < aObjects.length; i++)
            {
                CMetadata mdo = aObjects[i] instanceof SimpleObject ? Workspace.getMdFactory().getObject(((SimpleObject) aObjects[i]).getID()) : null;
                List lHeld = new ArrayList();
                MdRepository.collect(mdo, lHeld);
                for (int j = lHeld.size() - 1; j >= 0; j--)
                    Workspace.getMdFactory().deleteMetadataObject((CMetadata) lHeld.get(j));
            }
        }
        catch (Exception ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /** The context's type is the tree's class name without its package (FoldersTree), which the actions test for. */
    protected WsActionContextInterface createActionContext()
    {
        return new WsActionContext(getClass().getSimpleName(), this);
    }

    public WsActionContextInterface getActionContext()
    {
        return createActionContext();
    }

    public void addSelectionChangedListener(WsSelectionChangedListener l)
    {
        m_lListeners.add(l);
    }

    public void removeSelectionChangedListener(WsSelectionChangedListener l)
    {
        m_lListeners.remove(l);
    }

    protected void fireSelectionChanged()
    {
        WsSelectionChangedEvent ev = new WsSelectionChangedEvent(this);
        Object[] a = m_lListeners.toArray();
        for (int i = 0; i < a.length; i++)
            ((WsSelectionChangedListener) a[i]).selectionChanged(ev);
    }

    public void setListeningForSelectionChanges(boolean b)
    {
        m_bListening = b;
    }

    public void setContextMenusEnabled(boolean b)
    {
        m_bContextMenus = b;
    }

    public boolean isContextMenusEnabled()
    {
        return m_bContextMenus;
    }

    /** Lets the user drag the selected objects; the drag carries them as a DNDObject. */
    public void setDraggingEnabled(boolean b)
    {
        setDragEnabled(b);
        if (b && !(getTransferHandler() instanceof cObjectsTransferHandler))
            setTransferHandler(new cObjectsTransferHandler());
    }

    private class cObjectsTransferHandler extends TransferHandler
    {
        public int getSourceActions(JComponent c)
        {
            return COPY;
        }

        protected Transferable createTransferable(JComponent c)
        {
            Object[] aObjects = getSelectedObjects();
            DNDObject dnd = new DNDObject(AbstractBaseTree.this);
            for (int i = 0; i < aObjects.length; i++)
                if (aObjects[i] != null)
                    dnd.add(aObjects[i]);
            return dnd.getObjects().isEmpty() ? null : dnd;
        }
    }

    public void setUserDefaultAction(Action act)
    {
        m_actDefault = act;
    }

    public void expandRoot()
    {
        expandPath(new TreePath(getModel().getRoot()));
    }

    public void expandAllUnderNode(ITreeNode node)
    {
        expandAll((TreeNode) node);
    }

    private void expandAll(TreeNode node)
    {
        if (node instanceof IDataTreeNode)
            ((IDataTreeNode) node).expand();
        expandPath(getPathFor(node));
        for (int i = 0; i < node.getChildCount(); i++)
            expandAll(node.getChildAt(i));
    }

    public TreePath getPathFor(TreeNode node)
    {
        List lPath = new ArrayList();
        for (TreeNode n = node; n != null; n = n.getParent())
            lPath.add(0, n);
        return new TreePath(lPath.toArray());
    }

    public ITreeNode getSelectedNode()
    {
        TreePath path = getSelectionPath();
        return path != null && path.getLastPathComponent() instanceof ITreeNode ? (ITreeNode) path.getLastPathComponent() : null;
    }

    public void setSelectedNode(TreeNode node)
    {
        setSelectionPath(getPathFor(node));
    }

    public IDataTreeNode getSelectedDataNode()
    {
        IDataTreeNode[] a = getSelectedDataNodes();
        return a.length == 0 ? null : a[0];
    }

    public IDataTreeNode[] getSelectedDataNodes()
    {
        List l = new ArrayList();
        TreePath[] paths = getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++)
            if (paths[i].getLastPathComponent() instanceof IDataTreeNode)
                l.add(paths[i].getLastPathComponent());
        return (IDataTreeNode[]) l.toArray(new IDataTreeNode[l.size()]);
    }

    /** The data of the selected nodes. */
    public Object[] getSelectedObjects()
    {
        IDataTreeNode[] a = getSelectedDataNodes();
        Object[] aData = new Object[a.length];
        for (int i = 0; i < a.length; i++)
            aData[i] = a[i].getData();
        return aData;
    }

    /** Selects the nodes whose data has the id of one of the objects. */
    public void selectObjects(SimpleObject[] aObjects)
    {
        clearSelection();
        Object root = getModel().getRoot();
        if (!(root instanceof DefaultMutableTreeNode))
            return;
        Enumeration e = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
        while (e.hasMoreElements())
        {
            Object node = e.nextElement();
            if (!(node instanceof IDataTreeNode) || !(((IDataTreeNode) node).getData() instanceof SimpleObject))
                continue;
            String sID = ((SimpleObject) ((IDataTreeNode) node).getData()).getID();
            for (int i = 0; i < aObjects.length; i++)
                if (aObjects[i] != null && sID != null && sID.equals(aObjects[i].getID()))
                    addSelectionPath(getPathFor((TreeNode) node));
        }
    }

    public void dispose()
    {
        m_lListeners.clear();
        m_actDefault = null;
    }

    /** The tree's rename or delete, attached to the shared Edit menu item; offered in the context menu while enabled. */
    private class cTreeAction extends WsAbstractAction
    {
        private final boolean m_bRename;

        cTreeAction(String sAction)
        {
            super(bundle, "WorkspaceTree.Action." + sAction); //$NON-NLS-1$
            m_bRename = "Rename".equals(sAction); //$NON-NLS-1$
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
            if (m_bRename)
                onRename();
            else
                onDelete();
        }

        public boolean isValidForContext(WsActionContextInterface context)
        {
            return isEnabled();
        }
    }
}
