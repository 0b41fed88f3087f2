// Stand-in for the host framework's imsmc visuals package: MessageBox.
package com.ralnoro.workspace.imsmc.visuals;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows a message; the type follows the flag bits of the callers (16 error, 48 warning, 64 information). */
public class MessageBox
{
    public static void showMessageBox(Component parent, String sTitle, String sMessage, int iFlags)
    {
        int iType = JOptionPane.PLAIN_MESSAGE;
        if ((iFlags & 0x70) == 16)
            iType = JOptionPane.ERROR_MESSAGE;
        else if ((iFlags & 0x70) == 48)
            iType = JOptionPane.WARNING_MESSAGE;
        else if ((iFlags & 0x70) == 64)
            iType = JOptionPane.INFORMATION_MESSAGE;
        else if ((iFlags & 0x70) == 32)
            iType = JOptionPane.QUESTION_MESSAGE;
        JOptionPane.showMessageDialog(parent, sMessage, sTitle, iType);
    }
}
