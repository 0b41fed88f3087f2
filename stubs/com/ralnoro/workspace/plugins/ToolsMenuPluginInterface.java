// Stand-in for the host framework's plugins package: ToolsMenuPluginInterface.
package com.ralnoro.workspace.plugins;

import javax.swing.JMenuItem;

public interface ToolsMenuPluginInterface
{
    JMenuItem[] getToolsMenuItems();
}
