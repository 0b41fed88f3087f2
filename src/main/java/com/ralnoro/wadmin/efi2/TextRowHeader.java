package com.ralnoro.wadmin.efi2;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The row header of the raw data text area: the number of each line of the file, counted from
 * the row offset (the file line the text area's first line holds).
 */
public class TextRowHeader extends JComponent implements DocumentListener
{
   private TextArea m_txt;
   private int m_rowOffset = 1;

   public TextRowHeader(TextArea txt)
   {
      m_txt = txt;
      txt.getDocument().addDocumentListener(this);
      setFont(txt.getFont());
      setOpaque(true);
      setBackground(UIManager.getColor("Panel.background")); //$NON-NLS-1$
   }

   /** Sets the file line number shown beside the first line of text. */
   public void setRowOffset(int rowOffset)
   {
      m_rowOffset = rowOffset;
      revalidate();
      repaint();
   }

   public int getRowOffset()
   {
      return m_rowOffset;
   }

   public Dimension getPreferredSize()
   {
      FontMetrics fm = getFontMetrics(m_txt.getFont());
      // Width fits the largest shown number. For example, offset 50 with 12 lines sizes for "61"
      // plus 8 pixels. With no lines it still sizes for the offset itself.
      String sLast = String.valueOf(m_rowOffset + Math.max(1, m_txt.getLineCount()) - 1);
      // The height follows the text area, so the header scrolls in step with the lines.
      return new Dimension(fm.stringWidth(sLast) + 8, m_txt.getPreferredSize().height);
   }

   protected void paintComponent(Graphics g)
   {
      g.setColor(getBackground());
      Rectangle clip = g.getClipBounds();
      g.fillRect(clip.x, clip.y, clip.width, clip.height);
      g.setColor(getForeground());
      g.setFont(m_txt.getFont());
      FontMetrics fm = g.getFontMetrics();
      int cyLine = fm.getHeight();
      int yTop = m_txt.getInsets().top;
      int first = Math.max(0, (clip.y - yTop) / cyLine);
      int last = Math.min(m_txt.getLineCount() - 1, (clip.y + clip.height - yTop) / cyLine);
      for (int iLine = first; iLine <= last; iLine++)
      {
         String s = String.valueOf(m_rowOffset + iLine);
         // Numbers are right-aligned 4 pixels from the right edge, on each line's baseline.
         g.drawString(s, getWidth() - 4 - fm.stringWidth(s), yTop + iLine * cyLine + fm.getAscent());
      }
   }

   public void insertUpdate(DocumentEvent e)
   {
      // Any change in the line count can widen the header, for example from 99 to 100 lines, so
      // the layout is redone.
      revalidate();
      repaint();
   }

   public void removeUpdate(DocumentEvent e)
   {
      revalidate();
      repaint();
   }

   /**
    * Attribute changes do not change the line count, so nothing is redone.
    */
   public void changedUpdate(DocumentEvent e)
   {
   }
}
