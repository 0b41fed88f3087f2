// Stand-in for the host framework's models package: DecoratableIcon.
package com.ralnoro.workspace.models;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** An icon drawn with small decorations in its north-west and south-east corners. */
public class DecoratableIcon implements Icon
{
    private Icon m_icnBase;
    private Icon m_icnNW;
    private Icon m_icnSE;

    public DecoratableIcon(Icon icnBase)
    {
        m_icnBase = icnBase;
    }

    public void setNWDecoration(Icon icn)
    {
        m_icnNW = icn;
    }

    public void setSEDecoration(Icon icn)
    {
        m_icnSE = icn;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (m_icnBase != null)
            m_icnBase.paintIcon(c, g, x, y);
        if (m_icnNW != null)
            m_icnNW.paintIcon(c, g, x, y);
        if (m_icnSE != null)
            m_icnSE.paintIcon(c, g, x + getIconWidth() - m_icnSE.getIconWidth(), y + getIconHeight() - m_icnSE.getIconHeight());
    }

    public int getIconWidth()
    {
        return m_icnBase == null ? 16 : m_icnBase.getIconWidth();
    }

    public int getIconHeight()
    {
        return m_icnBase == null ? 16 : m_icnBase.getIconHeight();
    }
}
