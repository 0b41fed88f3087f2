// Stand-in for the host framework's visuals pfd package: WsPFDSelectionEvent.
package com.ralnoro.workspace.visuals.pfd;

import java.util.EventObject;

/** The selection of a diagram changed; the source is the diagram. */
public class WsPFDSelectionEvent extends EventObject
{
    private Object[] m_aSelected;

    public WsPFDSelectionEvent(Object source, Object[] aSelected)
    {
        super(source);
        m_aSelected = aSelected;
    }

    public Object[] getSelectedPrimitives()
    {
        return m_aSelected;
    }
}
