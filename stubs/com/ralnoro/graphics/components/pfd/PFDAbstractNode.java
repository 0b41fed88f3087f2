// Stand-in for the process-flow diagram components: a node with an outline, a caption, ports, a status, a note and indicator buttons.
package com.ralnoro.graphics.components.pfd;

import com.ralnoro.graphics.components.pfd.interfaces.PFDButtonCollection;
import com.ralnoro.graphics.interfaces.NodeLayoutInterface;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JTextPane;

public abstract class PFDAbstractNode extends PFDPrimitive implements NodeLayoutInterface {
	private final List m_lChildren = new ArrayList();
	private final List m_lInputPorts = new ArrayList();
	private final List m_lOutputPorts = new ArrayList();
	private PFDDrawablePrimitive m_drawable;
	private PFDLabel m_label;
	private String m_sFlowDirection = "Right";
	private boolean m_bCollapsed;
	private boolean m_bForceShowPorts;
	private boolean m_bGhosted;
	private boolean m_bTitleTextWrap = true;
	private String m_sNodeStyleContext;
	private PFDStatus m_status;
	private JTextPane m_paneNote;
	private final PFDButtonCollection m_buttons = new PFDButtonCollection();
	private int m_iNodeOrder;
	private boolean m_bNodeOrderVisible;

	protected PFDAbstractNode() {
		this(new Point(0, 0), new Dimension(100, 60));
	}

	protected PFDAbstractNode(Point location, Dimension size) {
		m_bounds.setBounds(new Rectangle(location, size));
		m_drawable = new PFDDrawablePrimitive(1, m_bounds);
	}

	/** Sets up the drawable and ports; subclasses extend it and call super first. */
	protected void initialize() {
	}

	/** Lays out the children after a size or shape change; subclasses extend it. */
	protected void layoutChildren() {
		m_drawable.setBounds(m_bounds);
	}

	public PFDDrawablePrimitive getDrawable() { return m_drawable; }

	/** Shapes: 1 rectangle, 2 ellipse, 3 rounded rectangle, 7 polygon. */
	public void setShape(int eShape) {
		PFDDrawablePrimitive old = m_drawable;
		m_drawable = eShape == 7 ? new PFDPolygon(m_bounds) : new PFDDrawablePrimitive(eShape, m_bounds);
		m_drawable.getPen().setColor(old.getPen().getColor());
		m_drawable.getBrush().setColor(old.getBrush().getColor());
		layoutChildren();
	}

	public PFDLabel getLabel() { return m_label; }

	/** Sets the caption of the node. */
	public void setTitleText(String sText) {
		if (m_label == null)
			m_label = new PFDLabel(sText);
		else
			m_label.setText(sText);
		changed("title");
	}
	protected void setLabel(PFDLabel label) { m_label = label; }

	public void addPrimitive(PFDPrimitive child) {
		child.setParent(this);
		child.setModel(getModel());
		m_lChildren.add(child);
	}

	public void removeAllPrimitives() {
		m_lChildren.clear();
		m_lInputPorts.clear();
		m_lOutputPorts.clear();
	}

	public List getPrimitives() { return m_lChildren; }

	void setModel(PFDModel model) {
		super.setModel(model);
		for (Object o : m_lChildren)
			((PFDPrimitive) o).setModel(model);
	}

	protected void moveBy(int dx, int dy) {
		super.moveBy(dx, dy);
		m_drawable.setBounds(m_bounds);
		for (Object o : m_lChildren)
			((PFDPrimitive) o).moveBy(dx, dy);
	}

	/** Finds a child port by name. */
	public PFDPort getPort(String sName) {
		for (Object o : m_lChildren)
			if (o instanceof PFDPort && sName.equals(((PFDPort) o).getName()))
				return (PFDPort) o;
		return null;
	}

	public PFDPort getInputPort() { return getInputPort(0); }
	public PFDPort getOutputPort() { return getOutputPort(0); }
	public PFDPort getInputPort(int i) { return i >= 0 && i < m_lInputPorts.size() ? (PFDPort) m_lInputPorts.get(i) : null; }
	public PFDPort getOutputPort(int i) { return i >= 0 && i < m_lOutputPorts.size() ? (PFDPort) m_lOutputPorts.get(i) : null; }
	public PFDPortGroup getInputPortGroup() { return new PFDPortGroup(m_lInputPorts); }
	public PFDPortGroup getOutputPortGroup() { return new PFDPortGroup(m_lOutputPorts); }
	public int getInputPortIndex(PFDPort port) { return m_lInputPorts.indexOf(port); }
	public int getOutputPortIndex(PFDPort port) { return m_lOutputPorts.indexOf(port); }
	public int getNumInputPorts() { return m_lInputPorts.size(); }
	public int getNumOutputPorts() { return m_lOutputPorts.size(); }
	public void addInputPort(PFDPort port) { addInputPort(m_lInputPorts.size(), port); }
	public void addOutputPort(PFDPort port) { addOutputPort(m_lOutputPorts.size(), port); }

	public void addInputPort(int i, PFDPort port) {
		addPrimitive(port);
		m_lInputPorts.add(i, port);
		placePorts();
	}

	public void addOutputPort(int i, PFDPort port) {
		addPrimitive(port);
		m_lOutputPorts.add(i, port);
		placePorts();
	}

	public void removeInputPort(int i) {
		m_lChildren.remove(m_lInputPorts.remove(i));
		placePorts();
	}

	public void removeOutputPort(int i) {
		m_lChildren.remove(m_lOutputPorts.remove(i));
		placePorts();
	}

	/** Spreads the input ports along the side facing against the flow and the outputs along the other side. */
	protected void placePorts() {
		boolean bVertical = "Down".equals(m_sFlowDirection) || "Up".equals(m_sFlowDirection);
		boolean bReverse = "Left".equals(m_sFlowDirection) || "Up".equals(m_sFlowDirection);
		place(m_lInputPorts, bVertical, bReverse);
		place(m_lOutputPorts, bVertical, !bReverse);
	}

	private void place(List ports, boolean bVertical, boolean bFar) {
		Rectangle r = m_bounds;
		for (int i = 0; i < ports.size(); i++) {
			PFDPort port = (PFDPort) ports.get(i);
			int along = (i + 1) * (bVertical ? r.width : r.height) / (ports.size() + 1);
			if (bVertical)
				port.setBBox(r.x + along - 3, bFar ? r.y + r.height - 3 : r.y - 3, 6, 6);
			else
				port.setBBox(bFar ? r.x + r.width - 3 : r.x - 3, r.y + along - 3, 6, 6);
		}
	}

	public Point getUpperLeftPoint() { return getLocation(); }
	public Point getCenterLocation() { return getSpotLocation(0, null); }
	public void setCenterLocation(Point pt) { setSpotLocation(0, pt); }

	public String getFlowDirection() { return m_sFlowDirection; }

	/** "Right", "Left", "Down" or "Up". */
	public void setFlowDirection(String sDirection) {
		m_sFlowDirection = sDirection;
		placePorts();
	}

	public boolean isCollapsed() { return m_bCollapsed; }

	public void setCollapsed(boolean b) {
		if (m_bCollapsed == b)
			return;
		m_bCollapsed = b;
		changed("isCollapsed");
	}

	public boolean isForceShowPorts() { return m_bForceShowPorts; }
	public void setForceShowPorts(boolean b) { m_bForceShowPorts = b; }
	public boolean isGhosted() { return m_bGhosted; }
	public void setGhosted(boolean b) { m_bGhosted = b; changed("ghosted"); }
	public boolean isTitleTextWrapEnabled() { return m_bTitleTextWrap; }
	public void setTitleTextWrapEnabled(boolean b) { m_bTitleTextWrap = b; }
	public String getNodeStyleContext() { return m_sNodeStyleContext; }
	public void setNodeStyleContext(String s) { m_sNodeStyleContext = s; }

	public PFDStatus getStatus() { return m_status; }

	public void setStatus(PFDStatus status) {
		m_status = status;
		changed("status");
	}

	public void setStatus(int eStatus) { setStatus(eStatus, null, null, null, null); }
	public void setStatus(int eStatus, String sToolTip) { setStatus(eStatus, sToolTip, null, null, null); }

	/** Builds a status from its parts: ID (the status code), ToolTip, Title, MessgeContent and Icon. */
	public void setStatus(int eStatus, String sToolTip, String sTitle, String sContent, Icon icon) {
		PFDStatus status = new PFDStatus();
		status.putValue("ID", Integer.valueOf(eStatus));
		status.putValue("ToolTip", sToolTip);
		status.putValue("Title", sTitle);
		status.putValue("MessgeContent", sContent);
		status.putValue("Icon", icon != null ? icon : PFDStatusUtil.getSmallIcon(eStatus));
		setStatus(status);
	}

	public void setNoteText(String sText) {
		getNoteTextPane().setText(sText);
		changed("note");
	}

	public JTextPane getNoteTextPane() {
		if (m_paneNote == null)
			m_paneNote = new JTextPane();
		return m_paneNote;
	}

	public void removeNote() {
		m_paneNote = null;
	}

	public PFDButtonCollection getIndicatorButtons() { return m_buttons; }

	/** The node's place in the run order, drawn in its upper left corner while visible. */
	public void setNodeOrder(int iOrder) { m_iNodeOrder = iOrder; changed("nodeOrder"); }
	public int getNodeOrder() { return m_iNodeOrder; }
	public void setNodeOrderVisible(boolean b) { m_bNodeOrderVisible = b; changed("nodeOrderVisible"); }

	public void paint(Graphics2D g) {
		if (!isVisible())
			return;
		Composite old = g.getComposite();
		if (m_bGhosted)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
		m_drawable.paint(g);
		paintContents(g);
		if (m_label != null && m_label.isVisible() && m_label.getText() != null) {
			g.setColor(Color.black);
			int w = g.getFontMetrics().stringWidth(m_label.getText());
			g.drawString(m_label.getText(), m_bounds.x + (m_bounds.width - w) / 2, m_bounds.y + m_bounds.height + g.getFontMetrics().getAscent() + 2);
		}
		if (m_bNodeOrderVisible && m_iNodeOrder > 0) {
			g.setColor(Color.darkGray);
			g.drawString(String.valueOf(m_iNodeOrder), m_bounds.x + 2, m_bounds.y + g.getFontMetrics().getAscent());
		}
		if (m_status != null && m_status.getValue("Icon") instanceof Icon)
			((Icon) m_status.getValue("Icon")).paintIcon(null, g, m_bounds.x + m_bounds.width - 16, m_bounds.y);
		if (!m_bCollapsed || m_bForceShowPorts)
			for (Object o : m_lChildren)
				((PFDPrimitive) o).paint(g);
		g.setComposite(old);
	}

	/** Draws what is inside the outline; icon and table nodes fill it in. */
	protected void paintContents(Graphics2D g) {
	}
}
