// Stand-in for the process-flow diagram components: listens to diagram model changes.
package com.ralnoro.graphics.components.pfd;

import java.util.EventListener;

public interface PFDModelListener extends EventListener {
	void modelChanged(PFDModelEvent ev);
}
