// Stand-in for the host framework's visuals package: WsAboutBox.
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** The about box: the application's icon, title and copyright. */
public class WsAboutBox extends JDialog
{
    private JLabel m_lblCopyright = new JLabel("", SwingConstants.CENTER); //$NON-NLS-1$

    public WsAboutBox(Frame owner, Icon icon, String sTitle, String sAppID)
    {
        super(owner, sTitle, true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(sTitle, icon, SwingConstants.CENTER), BorderLayout.CENTER);
        getContentPane().add(m_lblCopyright, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public WsAboutBox(Icon icon, String sTitle, WAdminResource bundle, String sJarName)
    {
        this(Workspace.getWorkspace(), icon, sTitle, sJarName);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public void setCopyright(String sCopyright)
    {
        m_lblCopyright.setText(sCopyright);
        pack();
        setLocationRelativeTo(getOwner());
    }
}
