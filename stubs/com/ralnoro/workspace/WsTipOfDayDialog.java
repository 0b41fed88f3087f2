// Stand-in for the host framework: the tip of the day: the tips are the texts WsTipOfDayDialog.Tip1.txt, Tip2.txt, ... of this package, shown one after the other.
package com.ralnoro.workspace;

import javax.swing.JOptionPane;

public class WsTipOfDayDialog
{
   private static final String SHOW_KEY = "WsTipOfDayDialog.Show"; //$NON-NLS-1$
   private static final String NEXT_KEY = "WsTipOfDayDialog.Next"; //$NON-NLS-1$

   /** Shows the next tip; without bForce only when the application defaults leave tips on. */
   public static void showTipOfDayDialog(boolean bForce)
   {
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      if (!bForce && !defaults.getPropertyBoolean(SHOW_KEY, true))
         return;
      WAdminResource bundle = WAdminResource.getBundle(WsTipOfDayDialog.class);
      int nTips = 0;
      while (!bundle.getString(key(nTips + 1)).equals(key(nTips + 1)))
         nTips++;
      if (nTips == 0)
         return;
      int iTip = defaults.getPropertyInt(NEXT_KEY, 0) % nTips;
      JOptionPane.showMessageDialog(Workspace.getWorkspace(), bundle.getString(key(iTip + 1)), bundle.getString("WsTipOfDayDialog.Title.txt"), //$NON-NLS-1$
            JOptionPane.INFORMATION_MESSAGE);
      defaults.setPropertyInt(NEXT_KEY, iTip + 1);
   }

   private static String key(int i)
   {
      return "WsTipOfDayDialog.Tip" + i + ".txt"; //$NON-NLS-1$ //$NON-NLS-2$
   }
}
