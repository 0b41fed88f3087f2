/*
 * A desktop component that stores a corner icon and two fade colours and repaints itself whenever
 * one of them changes. getUIClassID registers AppDesktopUI under its own key, so the look-and-feel
 * lookup finds the delegate that paints with these properties.
 */
package com.ralnoro.wadmin.app;

import com.ralnoro.workspace.CustomDesktop;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.UIManager;

public class AppDesktop extends CustomDesktop
    {
    private static final String UI_CLASS_ID = "AppDesktopUI"; //$NON-NLS-1$
    
    private Icon m_icon;
    private Color m_clrFirst;
    private Color m_clrSecond;

    @Override
    public String getUIClassID()
        {
        // The mapping is put only when absent, so an entry already registered is left unchanged.
        if (!UIManager.getDefaults().containsKey(UI_CLASS_ID))
            UIManager.put(UI_CLASS_ID, AppDesktopUI.class.getName());
        return UI_CLASS_ID;
        }

    public void setIcon(Icon icon)
        {
        m_icon = icon;
        repaint();
        }

    public Icon getIcon()
        {
        return m_icon;
        }

    public void setFirstFadeColor(Color clr)
        {
        m_clrFirst = clr;
        repaint();
        }

    public Color getFirstFadeColor()
        {
        return m_clrFirst;
        }

    public void setSecondFadeColor(Color clr)
        {
        m_clrSecond = clr;
        repaint();
        }

    public Color getSecondFadeColor()
        {
        return m_clrSecond;
        }
    }
