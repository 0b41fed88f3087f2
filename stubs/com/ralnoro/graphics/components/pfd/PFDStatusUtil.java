// Stand-in for the process-flow diagram components: small status icons drawn for the status codes.
package com.ralnoro.graphics.components.pfd;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class PFDStatusUtil {
	/** Status codes: 1 design warnings, 2 warnings, 3 errors, 4 incomplete, 5 complete, 6 running. */
	public static Icon getSmallIcon(int eStatus) {
		final Color color;
		switch (eStatus) {
		case 5: color = new Color(0, 150, 0); break;
		case 1: case 2: color = new Color(220, 180, 0); break;
		case 3: color = Color.red; break;
		case 4: color = Color.gray; break;
		case 6: color = Color.blue; break;
		default: return null;
		}
		return new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillOval(x + 2, y + 2, 12, 12);
			}
			public int getIconWidth() { return 16; }
			public int getIconHeight() { return 16; }
		};
	}
}
