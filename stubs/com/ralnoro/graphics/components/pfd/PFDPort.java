// Stand-in for the process-flow diagram components: a connection point on a node that links start from or end at.
package com.ralnoro.graphics.components.pfd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public class PFDPort extends PFDPrimitive {
	/** Port types: 1 input, 2 output, 3 control input, 4 control output, 5 input drawn on the node's edge. */
	private int m_eType = 1;
	private boolean m_bValidFrom = true;
	private boolean m_bValidTo = true;
	private double m_dToLinkDirection;
	private int m_eToLinkSpot;
	private int m_iEndSegmentLength;
	private int m_iMaxNumLinks = Integer.MAX_VALUE;
	private Class[] m_aSupportedInputTypes;
	private Class[] m_aSupportedOutputTypes;
	private final Vector m_vFromLinks = new Vector();
	private final Vector m_vToLinks = new Vector();

	public PFDPort() {
		m_bounds.setSize(6, 6);
	}

	public int getType() { return m_eType; }
	public void setType(int eType) { m_eType = eType; }
	public boolean isControl() { return m_eType == 3 || m_eType == 4; }
	public boolean isValidFromPort() { return m_bValidFrom; }
	public void setValidFromPort(boolean b) { m_bValidFrom = b; }
	public boolean isValidToPort() { return m_bValidTo; }
	public void setValidToPort(boolean b) { m_bValidTo = b; }
	public double getToLinkDirection() { return m_dToLinkDirection; }
	public void setToLinkDirection(double d) { m_dToLinkDirection = d; }
	public int getToLinkSpot() { return m_eToLinkSpot; }
	public void setToLinkSpot(int e) { m_eToLinkSpot = e; }
	public int getEndSegmentLength() { return m_iEndSegmentLength; }
	public void setEndSegmentLength(int i) { m_iEndSegmentLength = i; }
	public int getMaxNumLinks() { return m_iMaxNumLinks; }
	public void setMaxNumLinks(int i) { m_iMaxNumLinks = i; }

	/** The object types that may come in through (or go out of) the port; null takes any. */
	public Class[] getSupportedInputTypes() { return m_aSupportedInputTypes; }
	public void setSupportedInputTypes(Class[] a) { m_aSupportedInputTypes = a; }
	public Class[] getSupportedOutputTypes() { return m_aSupportedOutputTypes; }
	public void setSupportedOutputTypes(Class[] a) { m_aSupportedOutputTypes = a; }

	public void setBBox(int x, int y, int w, int h) { m_bounds.setBounds(x, y, w, h); }

	public PFDAbstractNode getParentNode() {
		PFDPrimitive p = getParent();
		while (p != null && !(p instanceof PFDAbstractNode))
			p = p.getParent();
		return (PFDAbstractNode) p;
	}

	/** The links that start at this port. */
	public Vector getFromLinks() { return m_vFromLinks; }
	/** The links that end at this port. */
	public Vector getToLinks() { return m_vToLinks; }
	public int getNumLinks() { return m_vFromLinks.size() + m_vToLinks.size(); }

	/** The i-th link of the port, outgoing first, or null. */
	public PFDLink getLink(int i) {
		if (i < m_vFromLinks.size())
			return (PFDLink) m_vFromLinks.get(i);
		i -= m_vFromLinks.size();
		return i < m_vToLinks.size() ? (PFDLink) m_vToLinks.get(i) : null;
	}

	public void paint(Graphics2D g) {
		if (!isVisible())
			return;
		g.setColor(Color.darkGray);
		g.fill(m_bounds);
	}
}
