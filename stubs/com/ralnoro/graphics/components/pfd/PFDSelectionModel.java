// Stand-in for the process-flow diagram components: the primitives selected in a view.
package com.ralnoro.graphics.components.pfd;

import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class PFDSelectionModel {
	private final List m_lSelected = new ArrayList();
	private final EventListenerList m_listeners = new EventListenerList();
	/** 0 single selection, 1 multiple selection. */
	private int m_eSelectionMode = 1;

	public int getSelectionMode() { return m_eSelectionMode; }
	public void setSelectionMode(int e) { m_eSelectionMode = e; }

	public PFDPrimitive[] getPrimitives() { return (PFDPrimitive[]) m_lSelected.toArray(new PFDPrimitive[m_lSelected.size()]); }
	public int getNumPrimitives() { return m_lSelected.size(); }
	public PFDPrimitive getLastPrimitive() { return m_lSelected.isEmpty() ? null : (PFDPrimitive) m_lSelected.get(m_lSelected.size() - 1); }
	public boolean contains(PFDPrimitive prim) { return m_lSelected.contains(prim); }

	public void addPrimitive(PFDPrimitive prim) {
		if (prim == null || !prim.isSelectable() || m_lSelected.contains(prim))
			return;
		if (m_eSelectionMode == 0)
			m_lSelected.clear();
		m_lSelected.add(prim);
		fireChanged();
	}

	/** Adds the primitives; the listeners are told even when all were selected already. */
	public void addPrimitives(PFDPrimitive[] prims) {
		for (int i = 0; i < prims.length; i++)
			addPrimitive(prims[i]);
		fireChanged();
	}

	public void removePrimitive(PFDPrimitive prim) {
		if (m_lSelected.remove(prim))
			fireChanged();
	}

	public void clearSelection() {
		if (m_lSelected.isEmpty())
			return;
		m_lSelected.clear();
		fireChanged();
	}

	public void addChangeListener(ChangeListener l) { m_listeners.add(ChangeListener.class, l); }
	public void removeChangeListener(ChangeListener l) { m_listeners.remove(ChangeListener.class, l); }

	protected void fireChanged() {
		ChangeEvent ev = new ChangeEvent(this);
		for (ChangeListener l : m_listeners.getListeners(ChangeListener.class))
			l.stateChanged(ev);
	}
}
