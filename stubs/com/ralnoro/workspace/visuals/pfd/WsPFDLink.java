// Stand-in for the host framework's visuals pfd package: WsPFDLink.
package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.graphics.components.pfd.PFDLink;

/** A diagram link the host edits. */
public class WsPFDLink extends PFDLink implements WsPFDPrimitive
{
    private boolean m_bEditable = true;

    public boolean isEditable()
    {
        return m_bEditable;
    }

    public void setEditable(boolean b)
    {
        m_bEditable = b;
    }
}
