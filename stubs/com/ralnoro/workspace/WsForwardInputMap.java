// Stand-in for the host framework: input maps that forward keys: the keys typed while a panel has the focus go to the text field in it.
package com.ralnoro.workspace;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class WsForwardInputMap
{
   /** The panel passes the focus, and so the keys typed, on to its text field. */
   public static void install(JPanel pnl, final JTextField txt)
   {
      pnl.setFocusable(true);
      pnl.addFocusListener(new FocusAdapter()
      {
         public void focusGained(FocusEvent e)
         {
            txt.requestFocusInWindow();
         }
      });
   }
}
