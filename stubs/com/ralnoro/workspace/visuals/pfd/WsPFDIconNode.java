// Stand-in for the host framework's visuals pfd package: WsPFDIconNode.
package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.graphics.components.pfd.PFDIconNode;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Icon;

/** A diagram node drawn as an icon with a label, which the host may make read-only. */
public class WsPFDIconNode extends PFDIconNode implements WsPFDPrimitive
{
    private boolean m_bEditable = true;
    private boolean m_bActive;

    public WsPFDIconNode(String sLabel)
    {
        super(DEFAULT_LOCATION, DEFAULT_SIZE, 0, null, sLabel);
    }

    public WsPFDIconNode(Point pt, Dimension size, int iShape, Icon icon, String sLabel)
    {
        super(pt, size, iShape, icon, sLabel);
    }

    /** Whether this node is the active node of the diagram. */
    public boolean isActive()
    {
        return m_bActive;
    }

    public void setActive(boolean bActive)
    {
        m_bActive = bActive;
    }

    public boolean isEditable()
    {
        return m_bEditable;
    }

    public void setEditable(boolean b)
    {
        m_bEditable = b;
    }
}
