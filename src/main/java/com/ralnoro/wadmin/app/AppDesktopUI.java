/*
 * Look-and-feel delegate for AppDesktop. installDefaults seeds the desktop with a white and a pale
 * blue fade colour, a matching background and a corner icon from the resource bundle. paint then
 * draws a diagonal gradient between the two colours and puts the icon flush into the lower right
 * corner. Both methods cast the component to AppDesktop, so this delegate serves only that class.
 */
package com.ralnoro.wadmin.app;

import com.ralnoro.workspace.CustomDesktopUI;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AppDesktopUI extends CustomDesktopUI
    {
    private static final WAdminResource bundle = WAdminResource.getBundle(AppDesktopUI.class);

    public static ComponentUI createUI(JComponent h)
        {
        return new AppDesktopUI();
        }

    @Override
    protected void installDefaults()
        {
        super.installDefaults();
        // Each AppDesktop setter repaints, so these values take effect without a separate refresh.
        AppDesktop desk = (AppDesktop)desktop;
        desk.setFirstFadeColor(new Color(255, 255, 255));
        desk.setSecondFadeColor(new Color(242, 249, 255));
        desk.setBackground(new Color(242, 249, 255));
        desk.setIcon(bundle.getIcon("AppDesktopUI.CornerIcon.image")); //$NON-NLS-1$
        }

    @Override
    public void paint(Graphics g, JComponent cmp)
        {
        AppDesktop desk = (AppDesktop)cmp;
        Dimension dim = desk.getSize();
        Color clrFirst = desk.getFirstFadeColor();
        Color clrSecond = desk.getSecondFadeColor();

        // fill in gradient
        if ((clrFirst != null) && (clrSecond != null))
            {
            // The gradient runs from the top-left to the bottom-right of the current size; on an
            // 800x600 desktop it goes from (0,0) to (800,600).
            GradientPaint gradient = new GradientPaint(0, 0, desk.getFirstFadeColor(), dim.width,
                    dim.height, desk.getSecondFadeColor());
            Graphics2D g2 = (Graphics2D)g;
            // The previous paint is restored afterwards so later painting with the same Graphics
            // does not keep using the gradient.
            Paint oldPaint = g2.getPaint();
            g2.setPaint(gradient);
            g2.fillRect(0, 0, dim.width, dim.height);
            g2.setPaint(oldPaint);
            }

        // drawing the logo in the lower right corner
        Icon icon = desk.getIcon();
        if (icon != null)
            {
            // The offsets put the icon's bottom-right at the desktop's corner; a 64x32 icon on an
            // 800x600 desktop is drawn at (736, 568), and a desktop smaller than the icon gives
            // negative offsets so the icon is cut off.
            int xIcon = dim.width - icon.getIconWidth();
            int yIcon = dim.height - icon.getIconHeight();
            icon.paintIcon(desk, g, xIcon, yIcon);
            }
        }
    }
