// Stand-in for the host framework: a text pane that can select its whole text when it gets the focus.
package com.ralnoro.workspace;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextPane;

public class WATextPane extends JTextPane
{
   private boolean m_bAutoSelect;

   public WATextPane()
   {
      addFocusListener(new FocusAdapter()
      {
         public void focusGained(FocusEvent e)
         {
            if (m_bAutoSelect)
               selectAll();
         }
      });
   }

   public void setAutoSelect(boolean b)
   {
      m_bAutoSelect = b;
   }
}
