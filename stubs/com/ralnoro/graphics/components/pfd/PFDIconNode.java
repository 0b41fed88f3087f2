// Stand-in for the process-flow diagram components: a shape node that shows an image above its caption.
package com.ralnoro.graphics.components.pfd;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PFDIconNode extends PFDShapeNode {
	public static final Point DEFAULT_LOCATION = new Point(0, 0);
	public static final Dimension DEFAULT_SIZE = new Dimension(100, 60);

	private PFDImage m_icon;

	public PFDIconNode() {
		this(DEFAULT_LOCATION, DEFAULT_SIZE, 1, null, null);
	}

	public PFDIconNode(Point location, Dimension size, int eShape, Icon image, String sCaption) {
		super(location, size, sCaption);
		m_icon = new PFDImage(image instanceof ImageIcon ? (ImageIcon) image : null, new Rectangle(location, size));
		if (eShape != 1)
			setShape(eShape);
	}

	public PFDImage getIcon() { return m_icon; }

	public void setIconImage(ImageIcon image) {
		m_icon.setImage(image);
		changed("icon");
	}

	protected void moveBy(int dx, int dy) {
		super.moveBy(dx, dy);
		if (m_icon != null)
			m_icon.setBounds(m_bounds);
	}

	protected void paintContents(Graphics2D g) {
		m_icon.paint(g);
	}
}
