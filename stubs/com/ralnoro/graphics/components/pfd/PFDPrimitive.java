// Stand-in for the process-flow diagram components: the base of everything drawn on a diagram (nodes, links, ports).
package com.ralnoro.graphics.components.pfd;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class PFDPrimitive {
	private PFDModel m_model;
	private PFDPrimitive m_parent;
	private String m_sName;
	protected Rectangle m_bounds = new Rectangle(0, 0, 0, 0);
	private boolean m_bVisible = true;
	private boolean m_bSelectable = true;
	private boolean m_bDraggable = true;
	private Action m_actDefault;
	private Action m_actDelete;
	private final Map m_mapActions = new HashMap();
	private String m_sToolTipText;

	public PFDModel getModel() { return m_model; }
	void setModel(PFDModel model) { m_model = model; }
	public PFDPrimitive getParent() { return m_parent; }
	void setParent(PFDPrimitive parent) { m_parent = parent; }

	public String getName() { return m_sName; }
	public void setName(String sName) { m_sName = sName; }

	public Rectangle getBounds() { return new Rectangle(m_bounds); }
	public void setBounds(Rectangle r) { m_bounds.setBounds(r); changed("bounds"); }
	public Point getLocation() { return m_bounds.getLocation(); }
	public int getX() { return getLocation().x; }
	public int getY() { return getLocation().y; }
	public void setLocation(Point location) { setSpotLocation(1, location); }
	public Dimension getSize() { return m_bounds.getSize(); }

	/** Spots are numbered as in javax.swing.SwingConstants; 1 is the top left corner, 0 the center. */
	public Point getSpotLocation(int eSpot, Point pt) {
		return PFDDrawablePrimitive.spot(m_bounds, eSpot, pt);
	}

	/** Moves the primitive so that the given spot lies at pt. */
	public void setSpotLocation(int eSpot, Point pt) {
		Point now = getSpotLocation(eSpot, null);
		moveBy(pt.x - now.x, pt.y - now.y);
		changed("location");
	}

	protected void moveBy(int dx, int dy) {
		m_bounds.translate(dx, dy);
	}

	public boolean contains(int x, int y) { return m_bounds.contains(x, y); }

	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean b) { m_bVisible = b; changed("visible"); }
	public boolean isSelectable() { return m_bSelectable; }
	public void setSelectable(boolean b) { m_bSelectable = b; }
	public boolean isDraggable() { return m_bDraggable; }
	public void setDraggable(boolean b) { m_bDraggable = b; }

	public String getToolTipText() { return m_sToolTipText; }
	public void setToolTipText(String s) { m_sToolTipText = s; }

	/** Actions of the primitive by name, such as the ones of its popup menu. */
	public Action getAction(String sName) { return (Action) m_mapActions.get(sName); }
	public void setAction(String sName, Action act) { m_mapActions.put(sName, act); }

	public Action getDefaultAction() { return m_actDefault; }
	public void setDefaultAction(Action act) { m_actDefault = act; }
	public Action getDeleteAction() { return m_actDelete; }
	public void setDeleteAction(Action act) { m_actDelete = act; }

	/** Adds the primitive's own actions to a popup menu. */
	public void addPopupMenuItems(JPopupMenu menuPopup) {
		if (m_actDefault != null)
			menuPopup.add(new JMenuItem(m_actDefault));
		if (m_actDelete != null)
			menuPopup.add(new JMenuItem(m_actDelete));
	}

	/** Tells the model's listeners that a property of this primitive changed (event type 7). */
	protected void changed(String sProperty) {
		if (m_model != null)
			m_model.fireModelChange(7, sProperty, this);
	}

	public abstract void paint(Graphics2D g);
}
