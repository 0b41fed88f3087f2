package com.ralnoro.wadmin.efi2;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The corner where the raw data text area's row header meets its column header: filled with the
 * headers' background so the two rulers join.
 */
public class TextOrigin extends JComponent
{
   private TextArea m_txt;

   public TextOrigin(TextArea txt)
   {
      m_txt = txt;
      setOpaque(true);
      // Panel.background is the same color as the row header's background.
      setBackground(UIManager.getColor("Panel.background")); //$NON-NLS-1$
   }

   public TextArea getTextArea()
   {
      return m_txt;
   }

   protected void paintComponent(Graphics g)
   {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(getForeground());
      // A line along the bottom edge, in the foreground color.
      g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
   }
}
