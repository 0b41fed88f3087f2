// Stand-in for the process-flow diagram components: the nodes and links of a diagram, with change events.
package com.ralnoro.graphics.components.pfd;

import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.event.EventListenerList;

public class PFDModel {
	private final Vector m_vPrimitives = new Vector();
	private final EventListenerList m_listeners = new EventListenerList();
	private final Map m_mapKeyedNodes = new HashMap();
	private int m_iChangeUpdateDisabled;
	private String m_sFlowDirection = "Right";
	private boolean m_bEditable = true;

	/** Adds a primitive; links go first so that nodes are drawn over them. */
	public void addPrimitive(PFDPrimitive prim) {
		if (m_vPrimitives.contains(prim))
			return;
		prim.setModel(this);
		if (prim instanceof PFDLink)
			m_vPrimitives.add(0, prim);
		else {
			m_vPrimitives.add(prim);
			if (prim instanceof PFDAbstractNode)
				((PFDAbstractNode) prim).setFlowDirection(m_sFlowDirection);
		}
		fireModelChange(1, null, prim);
	}

	/** Adds a primitive at a position in the drawing order (0 is drawn first). */
	public void addPrimitive(int i, PFDPrimitive prim) {
		if (m_vPrimitives.contains(prim))
			return;
		prim.setModel(this);
		m_vPrimitives.add(Math.min(i, m_vPrimitives.size()), prim);
		fireModelChange(1, null, prim);
	}

	/** Links the from node's output port to the to node's input port and adds the link. */
	public void addLink(PFDAbstractNode from, PFDLink link, PFDAbstractNode to) {
		PFDPort out = from.getOutputPort() != null ? from.getOutputPort() : from.getPort("east");
		PFDPort in = to.getInputPort() != null ? to.getInputPort() : to.getPort("west");
		link.setFromPort(out);
		link.setToPort(in);
		addLink(link);
	}

	public void addLink(PFDLink link) {
		addPrimitive(link);
	}

	/** Makes and adds the link a user draws from one port to another; null when the model refuses it. */
	public PFDLink createLink(PFDPort from, PFDPort to) {
		PFDLink link = new PFDLink(from, to);
		addLink(link);
		return link;
	}

	/** Removes a primitive (change type 5); a removed node takes its links along, a removed link leaves its ports once the listeners were told. */
	public void removePrimitive(PFDPrimitive prim) {
		if (!m_vPrimitives.remove(prim))
			return;
		if (prim instanceof PFDAbstractNode) {
			for (Object o : getAllLinks()) {
				PFDLink link = (PFDLink) o;
				if (link.getFromNode() == prim || link.getToNode() == prim)
					removePrimitive(link);
			}
		}
		fireModelChange(5, null, prim);
		if (prim instanceof PFDLink) {
			((PFDLink) prim).setFromPort(null);
			((PFDLink) prim).setToPort(null);
		}
		prim.setModel(null);
	}

	public void removeAllPrimitives() {
		for (Object o : new Vector(m_vPrimitives))
			if (m_vPrimitives.contains(o))
				removePrimitive((PFDPrimitive) o);
	}

	public int getNumPrimitives() { return m_vPrimitives.size(); }
	public PFDPrimitive getPrimitive(int i) { return (PFDPrimitive) m_vPrimitives.get(i); }
	public int indexOfPrimitive(PFDPrimitive prim) { return m_vPrimitives.indexOf(prim); }

	/** The nodes of the flow; notes are not among them. */
	public Vector getAllNodes() {
		Vector v = new Vector();
		for (Object o : m_vPrimitives)
			if (o instanceof PFDAbstractNode && !(o instanceof PFDNote))
				v.add(o);
		return v;
	}

	public Vector getAllLinks() {
		Vector v = new Vector();
		for (Object o : m_vPrimitives)
			if (o instanceof PFDLink)
				v.add(o);
		return v;
	}

	public void addKeyedNode(Object key, PFDAbstractNode node) { m_mapKeyedNodes.put(key, node); }
	public PFDAbstractNode getKeyedNode(Object key) { return (PFDAbstractNode) m_mapKeyedNodes.get(key); }
	public void removeKeyedNode(Object key) { m_mapKeyedNodes.remove(key); }
	public void clearKeyedNodes() { m_mapKeyedNodes.clear(); }

	public String getFlowDirection() { return m_sFlowDirection; }

	public void setFlowDirection(String sDirection) {
		m_sFlowDirection = sDirection;
		for (Object o : getAllNodes())
			((PFDAbstractNode) o).setFlowDirection(sDirection);
		fireModelChange(7, "flowDirection", null);
	}

	public boolean isEditable() { return m_bEditable; }
	public void setEditable(boolean b) { m_bEditable = b; }

	/** Whether dropped objects may be placed at a point; a plain model takes none. */
	public boolean isDropValid(Point pt, List lObjects) { return false; }
	public boolean drop(Point pt, List lObjects) { return false; }

	public void disableChangeUpdate() { m_iChangeUpdateDisabled++; }

	public void enableChangeUpdate() {
		if (m_iChangeUpdateDisabled > 0 && --m_iChangeUpdateDisabled == 0)
			fireModelChange(0, null, null);
	}

	public void addPFDModelListener(PFDModelListener l) { m_listeners.add(PFDModelListener.class, l); }
	public void removePFDModelListener(PFDModelListener l) { m_listeners.remove(PFDModelListener.class, l); }

	public void fireModelChange(int eType, String sProperty, Object prim) {
		if (m_iChangeUpdateDisabled > 0)
			return;
		PFDModelEvent ev = new PFDModelEvent(this, eType, sProperty, prim);
		for (PFDModelListener l : m_listeners.getListeners(PFDModelListener.class))
			l.modelChanged(ev);
	}

	public void dispose() {
		m_vPrimitives.clear();
		m_mapKeyedNodes.clear();
	}
}
