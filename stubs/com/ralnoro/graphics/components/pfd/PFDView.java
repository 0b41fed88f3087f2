// Stand-in for the process-flow diagram components: a Swing view that draws a diagram model and lets the user
// select, move and link its nodes, zoom, lay it out, print it and save it as an image.
package com.ralnoro.graphics.components.pfd;

import com.ralnoro.graphics.components.pfd.ui.actions.PFDAbstractAction;
import com.ralnoro.graphics.components.util.layout.LayeredLayoutStrategy;
import com.ralnoro.graphics.interfaces.LayoutStrategyInterface;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class PFDView extends JComponent implements Printable {
	private PFDModel m_model;
	private final PFDSelectionModel m_selection = createSelectionModel();
	private final EventListenerList m_viewListeners = new EventListenerList();
	private LayoutStrategyInterface m_layout;
	private PFDPrimitive m_primActive;
	private double m_dScale = 1.0;
	/** Whether the scale follows the fit scale, so that the whole diagram shows. */
	protected boolean scaleToFit;
	private boolean m_bGridVisible;
	/** 0 dotted grid, 1 solid grid. */
	private int m_eGridType;
	private boolean m_bHoldDisplay;
	private boolean m_bKeyboardEnabled = true;
	private boolean m_bPopupMenuEnabled = true;
	private boolean m_bEditable = true;
	private PageFormat m_pageFormat = new PageFormat();
	/** 0 fit the page, 1 actual size. */
	private int m_ePrintMode;
	private Point m_ptClicked = new Point();
	private Action m_actDefault;
	private Action m_actDelete;
	private final Map m_mapActions = new HashMap();
	private boolean m_bSnapToGrid;
	private final PFDModelListener m_lsnrModel = new PFDModelListener() {
		public void modelChanged(PFDModelEvent ev) {
			PFDView.this.modelChanged(ev);
		}
	};

	public PFDView() {
		this(new PFDModel());
	}

	public PFDView(PFDModel model) {
		setPFDModel(model);
		setBackground(Color.white);
		Mouse mouse = new Mouse();
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		setFocusable(true);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (m_bKeyboardEnabled && m_bEditable && m_actDelete != null && m_actDelete.isEnabled()
						&& (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
					m_actDelete.actionPerformed(new ActionEvent(PFDView.this, 0, "delete")); //$NON-NLS-1$
			}
		});
		PFDAbstractAction actToolBar = new PFDAbstractAction("ACTION_TOGGLE_TOOLBAR") { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) { setSelected(!isSelected()); }
		};
		actToolBar.setSelected(true);
		m_mapActions.put("ACTION_TOGGLE_TOOLBAR", actToolBar); //$NON-NLS-1$
	}

	/** The view's actions by name; ACTION_TOGGLE_TOOLBAR shows or hides the view's toolbar. */
	public Action getAction(String sName) { return (Action) m_mapActions.get(sName); }

	/** The action of a double click on a primitive that has none of its own, or on the background. */
	public void setDefaultAction(Action act) { m_actDefault = act; }

	/** The action of the Delete key. */
	public void setDeleteAction(Action act) { m_actDelete = act; }

	/** A removed or hidden primitive leaves the selection; the view is rebuilt after each change of the model. */
	public void modelChanged(PFDModelEvent ev) {
		if (ev.getPrimitive() instanceof PFDPrimitive && (ev.getType() == 5 || !((PFDPrimitive) ev.getPrimitive()).isVisible()))
			m_selection.removePrimitive((PFDPrimitive) ev.getPrimitive());
		buildRenderables();
	}

	public PFDModel getPFDModel() { return m_model; }
	public PFDModel getModel() { return m_model; }

	public void setPFDModel(PFDModel model) {
		if (m_model != null)
			m_model.removePFDModelListener(m_lsnrModel);
		m_model = model == null ? new PFDModel() : model;
		m_model.addPFDModelListener(m_lsnrModel);
		m_selection.clearSelection();
		buildRenderables();
	}

	// --- selection ---
	/** Makes the view's selection model once, when the view is built; a subclass may return its own kind. */
	protected PFDSelectionModel createSelectionModel() { return new PFDSelectionModel(); }
	public PFDSelectionModel getSelectionModel() { return m_selection; }
	public PFDSelectionModel getSelectionList() { return m_selection; }
	public PFDPrimitive[] getSelectedPrimitives() { return m_selection.getPrimitives(); }
	public int getSelectedPrimitivesCount() { return m_selection.getNumPrimitives(); }
	public void selectPrimitive(PFDPrimitive prim) { m_selection.addPrimitive(prim); repaint(); }
	public void deselectPrimitive(PFDPrimitive prim) { m_selection.removePrimitive(prim); repaint(); }
	public void clearSelections() { m_selection.clearSelection(); repaint(); }
	public void removeAllPrimitivesFromSelection() { clearSelections(); }
	public PFDPrimitive getActivePrimitive() { return m_primActive; }
	public void setActivePrimitive(PFDPrimitive prim) { m_primActive = prim; }

	public void selectAll() {
		for (int i = 0; i < m_model.getNumPrimitives(); i++)
			m_selection.addPrimitive(m_model.getPrimitive(i));
		repaint();
	}

	/** The topmost visible primitive at a point in model coordinates: ports (a node's own input and output ports first), then nodes, then links. */
	public PFDPrimitive pickPrimitive(int x, int y) {
		java.util.List prims = getDrawnPrimitives();
		for (int i = prims.size() - 1; i >= 0; i--) {
			PFDPrimitive prim = (PFDPrimitive) prims.get(i);
			if (prim instanceof PFDAbstractNode && prim.isVisible()) {
				PFDAbstractNode node = (PFDAbstractNode) prim;
				for (int k = 0; k < node.getNumOutputPorts() + node.getNumInputPorts(); k++) {
					PFDPort port = k < node.getNumOutputPorts() ? node.getOutputPort(k) : node.getInputPort(k - node.getNumOutputPorts());
					if (port.isVisible() && port.contains(x, y))
						return port;
				}
				for (Object o : node.getPrimitives())
					if (((PFDPrimitive) o).isVisible() && ((PFDPrimitive) o).contains(x, y))
						return (PFDPrimitive) o;
			}
		}
		for (int i = prims.size() - 1; i >= 0; i--) {
			PFDPrimitive prim = (PFDPrimitive) prims.get(i);
			if (prim.isVisible() && prim.contains(x, y))
				return prim;
		}
		return null;
	}

	/** The model's primitives in drawing order, each work table group followed by the work tables it draws. */
	private java.util.List getDrawnPrimitives() {
		java.util.List l = new java.util.ArrayList();
		for (int i = 0; i < m_model.getNumPrimitives(); i++) {
			l.add(m_model.getPrimitive(i));
			if (m_model.getPrimitive(i) instanceof PFDWorkTableGroupNode)
				l.addAll(((PFDWorkTableGroupNode) m_model.getPrimitive(i)).getWorkTables());
		}
		return l;
	}

	/** The selected nodes that a drag moves, once each; a work table moves with its group. */
	private java.util.List getDraggedNodes() {
		java.util.List l = new java.util.ArrayList();
		PFDPrimitive[] sel = m_selection.getPrimitives();
		for (int i = 0; i < sel.length; i++) {
			PFDPrimitive prim = sel[i].getParent() instanceof PFDWorkTableGroupNode ? sel[i].getParent() : sel[i];
			if (prim instanceof PFDAbstractNode && prim.isDraggable() && !l.contains(prim))
				l.add(prim);
		}
		return l;
	}

	// --- events ---
	public void addPFDViewListener(PFDViewListener l) { m_viewListeners.add(PFDViewListener.class, l); }
	public void removePFDViewListener(PFDViewListener l) { m_viewListeners.remove(PFDViewListener.class, l); }

	public void fireViewChange(int eType, String sProperty) {
		fireViewChange(new PFDViewEvent(this, eType, sProperty));
	}

	protected void fireViewChange(PFDViewEvent ev) {
		for (PFDViewListener l : m_viewListeners.getListeners(PFDViewListener.class))
			l.viewChanged(ev);
	}

	// --- layout ---
	public LayoutStrategyInterface getPFDLayout() {
		if (m_layout == null)
			m_layout = createDefaultLayoutStrategy(m_model.getFlowDirection());
		return m_layout;
	}

	public void setPFDLayout(LayoutStrategyInterface layout) { m_layout = layout; }

	protected LayoutStrategyInterface createDefaultLayoutStrategy(String sFlowDirection) {
		LayeredLayoutStrategy lls = new LayeredLayoutStrategy();
		lls.setFlowDirection(sFlowDirection);
		return lls;
	}

	/** Lays the nodes out with the layout strategy, telling the listeners before (12) and after (3). */
	public void doPFDLayout(boolean bAll) {
		fireViewChange(12, "layout");
		getPFDLayout().layout(m_model, bAll);
		buildRenderables();
		fireViewChange(3, "layout");
	}

	// --- display ---
	public boolean isEditable() { return m_bEditable; }
	public void setEditable(boolean b) { m_bEditable = b; }
	public void setHoldDisplay(boolean b) { m_bHoldDisplay = b; if (!b) buildRenderables(); }
	public void setKeyboardEnabled(boolean b) { m_bKeyboardEnabled = b; }
	public boolean isKeyboardEnabled() { return m_bKeyboardEnabled; }
	public void setPopupMenuEnabled(boolean b) { m_bPopupMenuEnabled = b; }
	public void setGridVisible(boolean b) { m_bGridVisible = b; repaint(); }
	public void setGridType(int e) { m_eGridType = e; repaint(); }
	/** With snapping on, dragged nodes come to rest on the grid's points. */
	public void setSnapToGrid(boolean b) { m_bSnapToGrid = b; }
	/** The last pressed point in view coordinates; callers turn it into a model point with ViewToModel. */
	public Point getClickedPoint() { return new Point(m_ptClicked); }

	/** Recomputes the preferred size from the model and repaints, unless the display is on hold. */
	public void buildRenderables() {
		if (m_bHoldDisplay)
			return;
		Rectangle r = getModelBounds();
		setPreferredSize(new Dimension((int) ((r.x + r.width + 20) * m_dScale), (int) ((r.y + r.height + 20) * m_dScale)));
		placeNoteTextPanes();
		revalidate();
		repaint();
	}

	/** A note's text pane lies over the note, inside its border, so that its text is typed in place. */
	private void placeNoteTextPanes() {
		java.util.List panes = new java.util.ArrayList();
		for (int i = 0; i < m_model.getNumPrimitives(); i++)
			if (m_model.getPrimitive(i) instanceof PFDNote) {
				PFDNote note = (PFDNote) m_model.getPrimitive(i);
				Rectangle b = note.getBounds();
				b.grow(-6, -6);
				JTextPane pane = note.getTextPane();
				// rounded outwards, so that the pane covers the whole inside, where the note draws its text for prints
				int x = (int) (b.x * m_dScale), y = (int) (b.y * m_dScale);
				pane.setBounds(x, y, (int) Math.ceil((b.x + b.width) * m_dScale) - x, (int) Math.ceil((b.y + b.height) * m_dScale) - y);
				pane.setVisible(note.isVisible() && !note.isCollapsed());
				if (pane.getParent() != this)
					add(pane);
				panes.add(pane);
			}
		for (java.awt.Component c : getComponents())
			if (!panes.contains(c))
				remove(c);
	}

	protected Rectangle getModelBounds() {
		Rectangle r = new Rectangle();
		for (Object o : getDrawnPrimitives())
			r.add(((PFDPrimitive) o).getBounds());
		return r;
	}

	public double getScale() { return m_dScale; }

	public void setScale(double dScale) {
		if (dScale <= 0 || dScale == m_dScale)
			return;
		m_dScale = dScale;
		buildRenderables();
		fireViewChange(4, "scale");
	}

	public double getFitScaleWidth() {
		Rectangle r = getModelBounds();
		int w = getParent() != null ? getParent().getWidth() : getWidth();
		return r.x + r.width <= 0 || w <= 0 ? 1.0 : w / (double) (r.x + r.width + 20);
	}

	public double getFitScaleHeight() {
		Rectangle r = getModelBounds();
		int h = getParent() != null ? getParent().getHeight() : getHeight();
		return r.y + r.height <= 0 || h <= 0 ? 1.0 : h / (double) (r.y + r.height + 20);
	}

	public double getFitScale() { return Math.min(getFitScaleWidth(), getFitScaleHeight()); }

	public boolean isScaleToFit() { return scaleToFit; }

	public void setScaleToFit(boolean b) {
		scaleToFit = b;
		if (b)
			setScale(getFitScale());
	}

	public void setViewPosition(Point pt) {
		scrollRectToVisible(new Rectangle((int) (pt.x * m_dScale), (int) (pt.y * m_dScale), Math.max(1, getVisibleRect().width), Math.max(1, getVisibleRect().height)));
	}

	/** Converts a point from view to model coordinates, in place. */
	public void ViewToModel(Point pt) {
		pt.setLocation((int) Math.round(pt.x / m_dScale), (int) Math.round(pt.y / m_dScale));
	}

	/** Scrolls a primitive into view, selecting it alone first when asked. */
	public void panToPrimitive(PFDPrimitive prim, boolean bSelect) {
		if (bSelect) {
			m_selection.clearSelection();
			m_selection.addPrimitive(prim);
		}
		Rectangle r = prim.getBounds();
		scrollRectToVisible(new Rectangle((int) (r.x * m_dScale), (int) (r.y * m_dScale), (int) (r.width * m_dScale), (int) (r.height * m_dScale)));
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (isOpaque()) {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (m_bGridVisible) {
			g2.setColor(new Color(225, 225, 225));
			int step = Math.max(4, (int) (20 * m_dScale));
			for (int x = 0; x < getWidth(); x += step)
				for (int y = 0; y < getHeight(); y += step)
					if (m_eGridType == 1) {
						g2.drawLine(x, 0, x, getHeight());
						break;
					} else
						g2.drawLine(x, y, x, y);
			if (m_eGridType == 1)
				for (int y = 0; y < getHeight(); y += step)
					g2.drawLine(0, y, getWidth(), y);
		}
		g2.scale(m_dScale, m_dScale);
		paintModel(g2);
		g2.dispose();
	}

	private void paintModel(Graphics2D g2) {
		for (int i = 0; i < m_model.getNumPrimitives(); i++)
			m_model.getPrimitive(i).paint(g2);
		g2.setColor(new Color(51, 102, 204));
		PFDPrimitive[] sel = m_selection.getPrimitives();
		for (int i = 0; i < sel.length; i++) {
			Rectangle r = sel[i].getBounds();
			r.grow(2, 2);
			g2.draw(r);
		}
	}

	// --- printing and images ---
	public PageFormat getPageFormat() { return m_pageFormat; }
	public void setPageFormat(PageFormat pf) { m_pageFormat = pf; }
	public void setPrintMode(int e) { m_ePrintMode = e; }

	public int print(Graphics g, PageFormat pf, int iPage) {
		if (iPage > 0)
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		Rectangle r = getModelBounds();
		if (m_ePrintMode == 0 && r.width > 0 && r.height > 0) {
			double d = Math.min(1.0, Math.min(pf.getImageableWidth() / (r.x + r.width), pf.getImageableHeight() / (r.y + r.height)));
			g2.scale(d, d);
		}
		paintModel(g2);
		return PAGE_EXISTS;
	}

	/** Writes the whole diagram at 100% to a PNG file; a failure is shown to the user. */
	public void saveModelToPng(File file) {
		Rectangle r = getModelBounds();
		BufferedImage img = new BufferedImage(Math.max(1, r.x + r.width + 20), Math.max(1, r.y + r.height + 20), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, img.getWidth(), img.getHeight());
		paintModel(g2);
		g2.dispose();
		try {
			ImageIO.write(img, "png", file); //$NON-NLS-1$
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), file.getName(), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void dispose() {
		m_model.removePFDModelListener(m_lsnrModel);
		m_selection.clearSelection();
	}

	/** Click to select (shift adds), drag nodes to move them, drag from a port to another to link them. */
	/** Shows the popup menu of the primitive under the mouse, made of the items it adds. */
	protected void showPopupMenu(MouseEvent e, PFDPrimitive prim) {
		if (prim == null)
			return;
		JPopupMenu menu = new JPopupMenu();
		prim.addPopupMenuItems(menu);
		if (menu.getComponentCount() > 0)
			menu.show(this, e.getX(), e.getY());
	}

	/** Moves the selected nodes to the nearest grid points (the grid is 20 model units). */
	private void snapSelectionToGrid() {
		for (Object o : getDraggedNodes()) {
			PFDPrimitive prim = (PFDPrimitive) o;
			Point loc = prim.getSpotLocation(1, null);
			loc.setLocation(Math.round(loc.x / 20.0) * 20, Math.round(loc.y / 20.0) * 20);
			prim.setSpotLocation(1, loc);
		}
		buildRenderables();
	}

	private class Mouse extends MouseAdapter {
		private Point m_ptLast;
		private PFDPort m_portFrom;
		private boolean m_bDragging;

		private Point model(MouseEvent e) {
			Point pt = e.getPoint();
			ViewToModel(pt);
			return pt;
		}

		public void mousePressed(MouseEvent e) {
			requestFocusInWindow();
			m_ptClicked = e.getPoint();
			m_ptLast = model(e);
			PFDPrimitive prim = pickPrimitive(m_ptLast.x, m_ptLast.y);
			m_portFrom = prim instanceof PFDPort && m_bEditable && ((PFDPort) prim).isValidFromPort() ? (PFDPort) prim : null;
			if (m_portFrom == null) {
				if (prim instanceof PFDPort)
					prim = ((PFDPort) prim).getParentNode();
				if (!e.isShiftDown() && (prim == null || !m_selection.contains(prim)))
					m_selection.clearSelection();
				if (prim != null)
					m_selection.addPrimitive(prim);
			}
			if (e.isPopupTrigger())
				popup(e, prim);
			repaint();
		}

		public void mouseDragged(MouseEvent e) {
			if (m_portFrom != null || !m_bEditable || m_selection.getNumPrimitives() == 0)
				return;
			Point pt = model(e);
			if (!m_bDragging) {
				m_bDragging = true;
				fireViewChange(1, "drag");
			}
			for (Object o : getDraggedNodes()) {
				PFDPrimitive prim = (PFDPrimitive) o;
				Point loc = prim.getSpotLocation(1, null);
				loc.translate(pt.x - m_ptLast.x, pt.y - m_ptLast.y);
				prim.setSpotLocation(1, loc);
			}
			m_ptLast = pt;
			buildRenderables();
		}

		public void mouseReleased(MouseEvent e) {
			Point pt = model(e);
			if (m_bDragging) {
				m_bDragging = false;
				if (m_bSnapToGrid)
					snapSelectionToGrid();
				fireViewChange(2, "drag");
			} else if (m_portFrom != null) {
				PFDPrimitive prim = pickPrimitive(pt.x, pt.y);
				if (prim instanceof PFDPort && prim != m_portFrom && ((PFDPort) prim).isValidToPort()) {
					PFDLink link = m_model.createLink(m_portFrom, (PFDPort) prim);
					if (link != null)
						fireViewChange(new PFDViewEvent(PFDView.this, 9, link, null, null));
				}
			}
			m_portFrom = null;
			if (e.isPopupTrigger())
				popup(e, pickPrimitive(pt.x, pt.y));
		}

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
				Point pt = model(e);
				PFDPrimitive prim = pickPrimitive(pt.x, pt.y);
				Action act = prim == null || prim.getDefaultAction() == null ? m_actDefault : prim.getDefaultAction();
				if (act != null && act.isEnabled())
					act.actionPerformed(new java.awt.event.ActionEvent(PFDView.this, 0, "default"));
			}
		}

		private void popup(MouseEvent e, PFDPrimitive prim) {
			if (m_bPopupMenuEnabled)
				showPopupMenu(e, prim);
		}
	}
}
