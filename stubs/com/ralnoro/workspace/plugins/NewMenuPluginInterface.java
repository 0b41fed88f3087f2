// Stand-in for the host framework's plugins package: NewMenuPluginInterface.
package com.ralnoro.workspace.plugins;

import javax.swing.JMenuItem;

public interface NewMenuPluginInterface
{
    JMenuItem[] getNewMenuItems();
}
