// Stand-in for the diagram graphics framework: a way of placing the nodes of a diagram model.
package com.ralnoro.graphics.interfaces;

import com.ralnoro.graphics.components.pfd.PFDModel;

public interface LayoutStrategyInterface {
	/** Places the nodes of the model; bAll places every node, otherwise only nodes that were never placed. */
	void layout(PFDModel model, boolean bAll);
}
