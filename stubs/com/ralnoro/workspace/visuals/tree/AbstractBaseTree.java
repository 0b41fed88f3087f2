// Stand-in for the host framework's visuals tree package: AbstractBaseTree.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.WsActionContext;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** A plain Swing tree that tells its selection to listeners and runs a default action on double click. */
public class AbstractBaseTree extends JTree implements WsSelectionProvider
{
    private List m_lListeners = new ArrayList();
    private boolean m_bContextMenus = true;
    private boolean m_bListening = true;
    private Action m_actDefault;

    public AbstractBaseTree(TreeModel model)
    {
        super(model);
        addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                if (m_bListening)
                    fireSelectionChanged();
            }
        });
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && m_actDefault != null && m_actDefault.isEnabled())
                    m_actDefault.actionPerformed(new ActionEvent(AbstractBaseTree.this, ActionEvent.ACTION_PERFORMED, "default")); //$NON-NLS-1$
            }
        });
    }

    protected WsActionContextInterface createActionContext()
    {
        return new WsActionContext(getClass().getName(), this);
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

    public void setDraggingEnabled(boolean b)
    {
        setDragEnabled(b);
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
}
