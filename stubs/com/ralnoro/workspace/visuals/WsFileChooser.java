// Stand-in for the host framework's visuals package: WsFileChooser.
package com.ralnoro.workspace.visuals;

import javax.swing.JFileChooser;

public class WsFileChooser extends JFileChooser
{
    public WsFileChooser(String sDefaultPath)
    {
        super(sDefaultPath);
    }
}
