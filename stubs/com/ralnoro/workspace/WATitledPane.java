// Stand-in for the host framework: a pane with a title bar (title and minimize, maximize, close buttons) above its contents; the bar is coloured while the pane is active.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class WATitledPane extends JPanel
{
   public static final Icon MINIMIZE_ICON = glyph('_', false);
   public static final Icon MINIMIZE_ROLLOVER_ICON = glyph('_', true);
   public static final Icon MAXIMIZE_ICON = glyph('M', false);
   public static final Icon MAXIMIZE_ROLLOVER_ICON = glyph('M', true);
   public static final Icon RESTORE_ICON = glyph('R', false);
   public static final Icon RESTORE_ROLLOVER_ICON = glyph('R', true);
   public static final Icon CLOSE_ICON = glyph('X', false);
   public static final String MINIMIZE_TOOLTIP = "Minimize";
   public static final String MAXIMIZE_TOOLTIP = "Maximize";
   public static final String RESTORE_TOOLTIP = "Restore";

   private final JPanel m_pnlTitle = new JPanel(new BorderLayout());
   private final JLabel m_lblTitle = new JLabel();
   private final JButton m_btnMin = button(MINIMIZE_ICON, MINIMIZE_ROLLOVER_ICON, MINIMIZE_TOOLTIP);
   private final JButton m_btnMax = button(MAXIMIZE_ICON, MAXIMIZE_ROLLOVER_ICON, MAXIMIZE_TOOLTIP);
   private final JButton m_btnClose = button(CLOSE_ICON, CLOSE_ICON, "Close");
   private JComponent m_cmpContents;
   private Color m_clrActive = UIManager.getColor("InternalFrame.activeTitleBackground");
   private Color m_clrInactive = UIManager.getColor("InternalFrame.inactiveTitleBackground");
   private boolean m_bActive;

   public WATitledPane()
   {
      this("", false, false, false, false);
   }

   /** A pane with the title; the flags show it active and show its minimize, maximize and close buttons. */
   public WATitledPane(String sTitle, boolean bActive, boolean bMinimizable, boolean bMaximizable, boolean bClosable)
   {
      super(new BorderLayout());
      m_lblTitle.setText(sTitle);
      m_lblTitle.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
      JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 0));
      pnlButtons.setOpaque(false);
      m_btnMin.setVisible(bMinimizable);
      m_btnMax.setVisible(bMaximizable);
      m_btnClose.setVisible(bClosable);
      pnlButtons.add(m_btnMin);
      pnlButtons.add(m_btnMax);
      pnlButtons.add(m_btnClose);
      m_pnlTitle.add(m_lblTitle, BorderLayout.CENTER);
      m_pnlTitle.add(pnlButtons, BorderLayout.EAST);
      add(m_pnlTitle, BorderLayout.NORTH);
      setBorder(BorderFactory.createLineBorder(Color.GRAY));
      setActive(bActive);
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> {
         Object o = e.getNewValue();
         if (o instanceof java.awt.Component)
            setActive(SwingUtilities.isDescendingFrom((java.awt.Component) o, this));
      });
   }

   private static JButton button(Icon icon, Icon rollover, String sTip)
   {
      JButton btn = new JButton(icon);
      btn.setRolloverIcon(rollover);
      btn.setToolTipText(sTip);
      btn.setBorderPainted(false);
      btn.setContentAreaFilled(false);
      btn.setFocusable(false);
      return btn;
   }

   /** A small drawn button face: a letter, darker when rolled over. */
   private static Icon glyph(char c, boolean bRollover)
   {
      BufferedImage img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
      java.awt.Graphics2D g = img.createGraphics();
      g.setColor(bRollover ? Color.BLACK : Color.DARK_GRAY);
      g.setFont(g.getFont().deriveFont(10f));
      g.drawString(String.valueOf(c), 2, 10);
      g.dispose();
      return new ImageIcon(img);
   }

   public void setTitle(String sTitle)
   {
      m_lblTitle.setText(sTitle);
   }

   public String getTitle()
   {
      return m_lblTitle.getText();
   }

   public void setContents(JComponent cmp)
   {
      if (m_cmpContents != null)
         remove(m_cmpContents);
      m_cmpContents = cmp;
      if (cmp != null)
         add(cmp, BorderLayout.CENTER);
      revalidate();
      repaint();
   }

   public JComponent getContents()
   {
      return m_cmpContents;
   }

   public JComponent getTitleComponent()
   {
      return m_pnlTitle;
   }

   public JButton getMinButton()
   {
      return m_btnMin;
   }

   public JButton getMaxButton()
   {
      return m_btnMax;
   }

   public JButton getCloseButton()
   {
      return m_btnClose;
   }

   public boolean isActive()
   {
      return m_bActive;
   }

   public void setActive(boolean bActive)
   {
      m_bActive = bActive;
      m_pnlTitle.setBackground(bActive ? m_clrActive : m_clrInactive);
   }

   public void setActiveBackground(Color clr)
   {
      m_clrActive = clr;
      setActive(m_bActive);
   }

   public void setInactiveBackground(Color clr)
   {
      m_clrInactive = clr;
      setActive(m_bActive);
   }
}
