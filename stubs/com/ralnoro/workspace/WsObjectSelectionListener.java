// Stand-in for the host framework: listener of object selection changes.
package com.ralnoro.workspace;

import java.util.EventListener;

public interface WsObjectSelectionListener extends EventListener
{
   void objectChangedSelection(WsObjectSelectionEvent e);
}
