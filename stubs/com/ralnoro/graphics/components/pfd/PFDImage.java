// Stand-in for the process-flow diagram components: the image part of an icon node.
package com.ralnoro.graphics.components.pfd;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import javax.swing.ImageIcon;

public class PFDImage extends PFDDrawablePrimitive {
	private ImageIcon m_image;

	public PFDImage(ImageIcon image, Rectangle bounds) {
		super(1, bounds);
		m_image = image;
	}

	public ImageIcon getImage() { return m_image; }
	public void setImage(ImageIcon image) { m_image = image; }
	public Rectangle getBBox() { return getBounds(); }

	public void paint(Graphics2D g) {
		if (m_image != null)
			g.drawImage(m_image.getImage(), m_bounds.x + (m_bounds.width - m_image.getIconWidth()) / 2,
				m_bounds.y + (m_bounds.height - m_image.getIconHeight()) / 2, null);
	}
}
