// Stand-in for the host framework's visuals pfd package: WsPFDPanel.
package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDModel;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDSelectionModel;
import com.ralnoro.graphics.components.pfd.PFDView;

import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsPopupMenuRequestListener;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.event.EventListenerList;

/** The view that draws a host diagram model, with named view actions and a listing of its links. */
public class WsPFDPanel extends PFDView
{
    private static final WAdminResource bundle = WAdminResource.getBundle(WsPFDPanel.class);

    /** The value a toggle action of the view keeps its state in. */
    public static final String SELECTED = "pfdAbstractAction.selected"; //$NON-NLS-1$

    private Map m_mapActions;
    private Action m_actDefault;
    private Action m_actDelete;
    private WsPopupMenuRequestListener m_lsnrPopup;

    {
        // the last primitive selected is the active one
        getSelectionModel().addChangeListener(e -> setActivePrimitive(getSelectionModel().getLastPrimitive()));
        setTransferHandler(new DropHandler());
    }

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
        super.setDefaultAction(act);
    }

    public Action getDefaultAction()
    {
        return m_actDefault;
    }

    public void setDeleteAction(Action act)
    {
        m_actDelete = act;
        super.setDeleteAction(act);
    }

    /** The active primitive is told that it became active, and the one before that it no longer is. */
    public void setActivePrimitive(PFDPrimitive prim)
    {
        PFDPrimitive old = getActivePrimitive();
        super.setActivePrimitive(prim);
        if (old != prim && old instanceof WsPFDPrimitive)
            ((WsPFDPrimitive) old).setActive(false);
        if (prim instanceof WsPFDPrimitive)
            ((WsPFDPrimitive) prim).setActive(true);
    }

    /** The listener asked to show the popup menu; without one a primitive shows its own items. */
    public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnr)
    {
        m_lsnrPopup = lsnr;
    }

    public WsPopupMenuRequestListener getPopupMenuRequestListener()
    {
        return m_lsnrPopup;
    }

    protected void showPopupMenu(MouseEvent e, PFDPrimitive prim)
    {
        if (m_lsnrPopup != null)
            m_lsnrPopup.popupMenuRequested(e);
        else
            super.showPopupMenu(e, prim);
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

    /** Whether the dragged objects may be dropped at a point (view coordinates) on the primitive there, or on the background (null). */
    public boolean isDropValid(WsPFDPrimitive prim, Point ptEvent, List lObjects)
    {
        return getPFDModel().isDropValid(ptEvent, lObjects);
    }

    /** Drops the dragged objects at a point (view coordinates) on the primitive there, or on the background (null). */
    public boolean drop(WsPFDPrimitive prim, Point ptEvent, List lObjects)
    {
        return getPFDModel().drop(ptEvent, lObjects);
    }

    /** Takes the objects of a DNDObject dragged onto the view, read from its flavor, and hands them to isDropValid and drop. */
    private class DropHandler extends TransferHandler
    {
        public boolean canImport(TransferSupport ts)
        {
            List lObjects = objects(ts);
            return lObjects != null && ts.isDrop() && isDropValid(primitive(ts), ts.getDropLocation().getDropPoint(), lObjects);
        }

        public boolean importData(TransferSupport ts)
        {
            return canImport(ts) && drop(primitive(ts), ts.getDropLocation().getDropPoint(), objects(ts));
        }

        private List objects(TransferSupport ts)
        {
            DataFlavor[] aFlavors = ts.getDataFlavors();
            for (int i = 0; i < aFlavors.length; i++)
                if (aFlavors[i] instanceof DNDObject.DNDObjectFlavor)
                    return ((DNDObject.DNDObjectFlavor) aFlavors[i]).getData().getObjects();
            return null;
        }

        private WsPFDPrimitive primitive(TransferSupport ts)
        {
            Point pt = ts.getDropLocation().getDropPoint();
            ViewToModel(pt);
            PFDPrimitive prim = pickPrimitive(pt.x, pt.y);
            return prim instanceof WsPFDPrimitive ? (WsPFDPrimitive) prim : null;
        }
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
        JOptionPane.showMessageDialog(this, new JScrollPane(new JList(vItems)), bundle.getString("WsPFDPanel.Connections.Title.txt"), JOptionPane.PLAIN_MESSAGE); //$NON-NLS-1$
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
            WsPFDSelectionListener[] a = m_listeners.getListeners(WsPFDSelectionListener.class);
            for (int i = 0; i < a.length; i++)
                a[i].selectionChanged(ev);
        }
    }
}
