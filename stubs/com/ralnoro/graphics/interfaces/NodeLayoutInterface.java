// Stand-in for the diagram graphics framework: a node that a layout strategy can measure and move.
package com.ralnoro.graphics.interfaces;

import java.awt.Point;
import java.awt.Rectangle;

public interface NodeLayoutInterface {
	Rectangle getBounds();

	void setSpotLocation(int eSpot, Point pt);
}
