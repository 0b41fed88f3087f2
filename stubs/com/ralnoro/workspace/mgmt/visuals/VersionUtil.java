// Stand-in for the host framework's mgmt visuals package: VersionUtil.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Window;

import javax.swing.JOptionPane;

/** Tells the user that an object was made by a newer version and its properties cannot be shown. */
public class VersionUtil
{
    private static WAdminResource bundle = WAdminResource.getBundle(VersionUtil.class);

    public static void displayPropertiesMessage(Window parent, String sTitle)
    {
        JOptionPane.showMessageDialog(parent, bundle.getString("VersionUtil.NewerVersion.txt"), sTitle, JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
    }
}
