// Stand-in for the host framework: the root pane of the application's dialogs, whose default button Enter presses.
package com.ralnoro.workspace;

import javax.swing.JButton;
import javax.swing.JRootPane;

public class WARootPane extends JRootPane
{
   /** Makes the button the one Enter presses in the dialog. */
   public void setRealDefaultButton(JButton btn)
   {
      setDefaultButton(btn);
   }
}
