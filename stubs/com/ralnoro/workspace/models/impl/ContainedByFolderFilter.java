// Stand-in for the host framework's models impl package: ContainedByFolderFilter.
package com.ralnoro.workspace.models.impl;

/** Tells which public types a folder holds: every public type but the folder-less system ones. */
public class ContainedByFolderFilter
{
    private static final String[] NOT_IN_FOLDERS = { "Server", "Repository", "User", "Group", "Role" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    public static boolean accept(String sPublicType)
    {
        if (sPublicType == null || sPublicType.length() == 0)
            return false;
        String sBase = sPublicType.indexOf('.') < 0 ? sPublicType : sPublicType.substring(0, sPublicType.indexOf('.'));
        for (int i = 0; i < NOT_IN_FOLDERS.length; i++)
            if (NOT_IN_FOLDERS[i].equals(sBase))
                return false;
        return true;
    }
}
