// Stand-in for the host framework: a menu item that calls a method of its target by name; its text, tool tip and mnemonic are the texts <key>.txt, .tip and .mnem.
package com.ralnoro.workspace;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JMenuItem;

public class PopMenuItem extends JMenuItem
{
   public PopMenuItem(WAdminResource bundle, String sKey, final String sMethod, final Object target)
   {
      super(bundle.getString(sKey + ".txt")); //$NON-NLS-1$
      String sTip = bundle.getString(sKey + ".tip"); //$NON-NLS-1$
      if (!sTip.equals(sKey + ".tip")) //$NON-NLS-1$
         setToolTipText(sTip);
      String sMnemonic = bundle.getString(sKey + ".mnem"); //$NON-NLS-1$
      if (sMnemonic.length() == 1)
         setMnemonic(sMnemonic.charAt(0));
      addActionListener(e -> {
         try
         {
            target.getClass().getMethod(sMethod).invoke(target);
         }
         catch (InvocationTargetException ex)
         {
            Workspace.handleRemoteException(ex.getCause());
         }
         catch (ReflectiveOperationException ex)
         {
            throw new IllegalStateException(ex);
         }
      });
   }
}
