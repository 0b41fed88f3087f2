// Stand-in for the host framework's visuals pfd package: WsPFDPanel.
package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDModel;
import com.ralnoro.graphics.components.pfd.PFDSelectionModel;
import com.ralnoro.graphics.components.pfd.PFDView;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

/** The view that draws a host diagram model, with named view actions and a listing of its links. */
public class WsPFDPanel extends PFDView
{
    /** The value a toggle action of the view keeps its state in. */
    public static final String SELECTED = "pfdAbstractAction.selected"; //$NON-NLS-1$

    private Map m_mapActions;
    private Action m_actDefault;
    private Action m_actDelete;

    public WsPFDPanel()
    {
    }

    public WsPFDPanel(PFDModel model)
    {
        super(model);
    }

    /** The view's selection also tells WsPFDSelectionListeners of its changes. */
    protected PFDSelectionModel createSelectionModel()
    {
        return new SelectionModel();
    }

    public SelectionModel getSelectionModel()
    {
        return (SelectionModel) super.getSelectionModel();
    }

    /** The action run when a primitive is double-clicked. */
    public void setDefaultAction(Action act)
    {
        m_actDefault = act;
    }

    public Action getDefaultAction()
    {
        return m_actDefault;
    }

    public void setDeleteAction(Action act)
    {
        m_actDelete = act;
    }

    public Action getDeleteAction()
    {
        return m_actDelete;
    }

    /** The view action of that name; a toggle that keeps its state under SELECTED. */
    public Action getAction(String sName)
    {
        if (m_mapActions == null)
            m_mapActions = new HashMap();
        Action act = (Action) m_mapActions.get(sName);
        if (act == null)
        {
            act = new AbstractAction(sName)
            {
                public void actionPerformed(ActionEvent e)
                {
                    putValue(SELECTED, Boolean.valueOf(!Boolean.TRUE.equals(getValue(SELECTED))));
                }
            };
            act.putValue(SELECTED, Boolean.FALSE);
            m_mapActions.put(sName, act);
        }
        return act;
    }

    /** Lists the links of the diagram, each as "from -> to". */
    public void showConnectionsDialog()
    {
        Vector vItems = new Vector();
        Vector vLinks = getPFDModel() == null ? new Vector() : getPFDModel().getAllLinks();
        for (int i = 0; i < vLinks.size(); i++)
        {
            PFDLink link = (PFDLink) vLinks.get(i);
            vItems.add(name(link.getFromNode()) + " -> " + name(link.getToNode())); //$NON-NLS-1$
        }
        JOptionPane.showMessageDialog(this, new JScrollPane(new JList(vItems)), getName(), JOptionPane.PLAIN_MESSAGE);
    }

    private static String name(PFDAbstractNode node)
    {
        return node == null ? "" : String.valueOf(node.getName()); //$NON-NLS-1$
    }

    /** A selection model that also tells WsPFDSelectionListeners. */
    public static class SelectionModel extends PFDSelectionModel
    {
        private EventListenerList m_listeners = new EventListenerList();

        public void addSelectionListener(WsPFDSelectionListener l)
        {
            m_listeners.add(WsPFDSelectionListener.class, l);
        }

        public void removeSelectionListener(WsPFDSelectionListener l)
        {
            m_listeners.remove(WsPFDSelectionListener.class, l);
        }

        protected void fireChanged()
        {
            super.fireChanged();
            if (m_listeners == null)
                return;
            WsPFDSelectionEvent ev = new WsPFDSelectionEvent(this, getPrimitives());
            WsPFDSelectionListener[] a = (WsPFDSelectionListener[]) m_listeners.getListeners(WsPFDSelectionListener.class);
            for (int i = 0; i < a.length; i++)
                a[i].selectionChanged(ev);
        }
    }
}
