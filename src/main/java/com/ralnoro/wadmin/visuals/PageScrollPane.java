package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.viewdata.ViewDataTable;

import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * A scroll pane over a paged data table: the table holds one page of rows, and turning the mouse
 * wheel past the last row of a page loads the next page, past the first row the previous one.
 */
public class PageScrollPane extends JScrollPane
{
   protected final ViewDataTable m_table;

   public PageScrollPane(ViewDataTable table)
   {
      super(table);
      m_table = table;
      addMouseWheelListener(e -> turnPage(e));
   }

   private void turnPage(MouseWheelEvent e)
   {
      // A disabled pane never turns pages.
      if (!isEnabled())
         return;
      JScrollBar bar = getVerticalScrollBar();
      // The bar is at the bottom when the window reaches the maximum. For example, value 400 plus
      // visible 100 reaches maximum 500.
      boolean bAtBottom = bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum();
      boolean bAtTop = bar.getValue() <= bar.getMinimum();
      if (e.getWheelRotation() > 0 && bAtBottom && !m_table.isAtLastPage())
      {
         m_table.nextPage();
         bar.setValue(bar.getMinimum());
      }
      else if (e.getWheelRotation() < 0 && bAtTop && !m_table.isAtFirstPage())
      {
         m_table.previousPage();
         bar.setValue(bar.getMaximum());
      }
   }

   public void setEnabled(boolean bEnabled)
   {
      super.setEnabled(bEnabled);
      // Besides the scroll bars, this also stops the wheel from scrolling a disabled pane.
      setWheelScrollingEnabled(bEnabled);
      getVerticalScrollBar().setEnabled(bEnabled);
      getHorizontalScrollBar().setEnabled(bEnabled);
   }
}
