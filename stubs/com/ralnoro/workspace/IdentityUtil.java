// Stand-in for the host framework: special authorization checks of the signed-in user: the users that the application default IdentityUtil.UnrestrictedUsers lists (comma separated) hold every special authorization.
package com.ralnoro.workspace;

public class IdentityUtil
{
   /** Whether the signed-in user holds the special authorization of this kind (1: act on every user's repositories). */
   public static boolean checkSpecialAuthorization(int eKind, boolean bUseCache)
   {
      String sUser = Workspace.getWorkspace().getUsername();
      String[] aUsers = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("IdentityUtil.UnrestrictedUsers", "").split(","); //$NON-NLS-1$ //$NON-NLS-2$
      for (int i = 0; sUser != null && i < aUsers.length; i++)
         if (sUser.equalsIgnoreCase(aUsers[i].trim()))
            return true;
      return false;
   }
}
