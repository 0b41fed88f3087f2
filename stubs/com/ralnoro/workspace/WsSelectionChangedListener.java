// Stand-in for the host framework: listener of selection changes.
package com.ralnoro.workspace;

import java.util.EventListener;

public interface WsSelectionChangedListener extends EventListener
{
   void selectionChanged(WsSelectionChangedEvent e);
}
