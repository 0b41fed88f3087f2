// Stand-in for the process-flow diagram components: listens to what happens in a diagram view.
package com.ralnoro.graphics.components.pfd;

import java.util.EventListener;

public interface PFDViewListener extends EventListener {
	void viewChanged(PFDViewEvent ev);
}
