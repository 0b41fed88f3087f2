// Stand-in for the process-flow diagram components: a captioned shape node with ports named north, east, south and west.
package com.ralnoro.graphics.components.pfd;

import java.awt.Dimension;
import java.awt.Point;

public class PFDShapeNode extends PFDAbstractNode {
	public PFDShapeNode() {
		this(new Point(0, 0), new Dimension(100, 60), null);
	}

	public PFDShapeNode(Point location, Dimension size, String sLabel) {
		super(location, size);
		setLabel(new PFDLabel(sLabel));
		String[] names = {"north", "east", "south", "west"};
		for (int i = 0; i < names.length; i++) {
			PFDPort port = new PFDPort();
			port.setName(names[i]);
			port.setType(i == 1 || i == 2 ? 2 : 1);
			addPrimitive(port);
		}
		placeCompassPorts();
		initialize();
		layoutChildren();
	}

	protected void layoutChildren() {
		super.layoutChildren();
		placeCompassPorts();
	}

	private void placeCompassPorts() {
		int[] spots = {2, 4, 6, 8};
		String[] names = {"north", "east", "south", "west"};
		for (int i = 0; i < names.length; i++) {
			PFDPort port = getPort(names[i]);
			if (port != null) {
				Point pt = getSpotLocation(spots[i], null);
				port.setBBox(pt.x - 3, pt.y - 3, 6, 6);
			}
		}
	}
}
