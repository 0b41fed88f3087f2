// Stand-in for the host framework's visuals pfd package: WsPFDComponentNode.
package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.graphics.components.pfd.PFDAbstractNode;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/** A diagram node that shows a Swing component in its bounds. */
public class WsPFDComponentNode extends PFDAbstractNode implements WsPFDPrimitive
{
    private JComponent m_cmp;
    private boolean m_bEditable = true;
    private boolean m_bActive;
    private boolean m_bDropOnComponent;

    public void setComponent(JComponent cmp)
    {
        m_cmp = cmp;
    }

    public JComponent getComponent()
    {
        return m_cmp;
    }

    public void setDropOnComponentEnabled(boolean b)
    {
        m_bDropOnComponent = b;
    }

    public boolean isDropOnComponentEnabled()
    {
        return m_bDropOnComponent;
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

    public void paint(Graphics2D g)
    {
        if (m_cmp == null)
            return;
        Rectangle r = getBounds();
        m_cmp.setBounds(0, 0, r.width, r.height);
        Graphics2D g2 = (Graphics2D) g.create(r.x, r.y, r.width, r.height);
        m_cmp.paint(g2);
        g2.dispose();
    }
}
