// Stand-in for the host framework: prints a component scaled to the page.
package com.ralnoro.workspace;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.JComponent;

public class WsComponentPrinter implements Printable, Pageable
{
   protected JComponent m_cmp;
   protected PageFormat m_fmt;

   public WsComponentPrinter(JComponent cmp, PageFormat fmt)
   {
      m_cmp = cmp;
      m_fmt = fmt;
   }

   public int print(Graphics g, PageFormat fmt, int iPage)
   {
      if (iPage > 0 || m_cmp == null)
         return NO_SUCH_PAGE;
      if (m_cmp.getWidth() == 0 || m_cmp.getHeight() == 0)
         m_cmp.setSize(m_cmp.getPreferredSize());
      Graphics2D g2 = (Graphics2D) g;
      g2.translate(fmt.getImageableX(), fmt.getImageableY());
      double cyTitle = 0;
      if (fmt instanceof WsTitledPageFormat && ((WsTitledPageFormat) fmt).getTitle() != null)
      {
         cyTitle = g2.getFontMetrics().getHeight() * 2;
         g2.drawString(((WsTitledPageFormat) fmt).getTitle(), 0, g2.getFontMetrics().getAscent());
         g2.translate(0, cyTitle);
      }
      double scale = Math.min(1.0, Math.min(fmt.getImageableWidth() / Math.max(m_cmp.getWidth(), 1), (fmt.getImageableHeight() - cyTitle) / Math.max(m_cmp.getHeight(), 1)));
      g2.scale(scale, scale);
      m_cmp.printAll(g2);
      return PAGE_EXISTS;
   }

   /** The component prints on one page, scaled to fit it. */
   public int getNumberOfPages()
   {
      return 1;
   }

   public PageFormat getPageFormat(int iPage)
   {
      return m_fmt;
   }

   public Printable getPrintable(int iPage)
   {
      return this;
   }

   public void dispose()
   {
      m_cmp = null;
   }
}
