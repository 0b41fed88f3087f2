// Stand-in for the process-flow diagram components: a small indicator button shown on a node.
package com.ralnoro.graphics.components.pfd;

import javax.swing.JButton;

public class PFDButton extends JButton {
	public PFDButton() {
		setBorderPainted(false);
		setContentAreaFilled(false);
	}
}
