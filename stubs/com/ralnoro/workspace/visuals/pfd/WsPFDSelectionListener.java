// Stand-in for the host framework's visuals pfd package: WsPFDSelectionListener.
package com.ralnoro.workspace.visuals.pfd;

import java.util.EventListener;

public interface WsPFDSelectionListener extends EventListener
{
    void selectionChanged(WsPFDSelectionEvent ev);
}
