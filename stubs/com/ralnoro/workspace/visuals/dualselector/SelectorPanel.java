// Stand-in for the host framework's visuals dualselector package: SelectorPanel.
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.workspace.WsSelectionChangedListener;

/** A panel that one side of a dual selector shows, telling its selection to listeners. */
public interface SelectorPanel
{
    void addSelectionChangedListener(WsSelectionChangedListener l);

    void removeSelectionChangedListener(WsSelectionChangedListener l);
}
