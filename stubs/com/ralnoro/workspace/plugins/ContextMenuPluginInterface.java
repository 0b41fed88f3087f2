// Stand-in for the host framework's plugins package: ContextMenuPluginInterface.
package com.ralnoro.workspace.plugins;

import com.ralnoro.workspace.WsActionContextInterface;

import java.util.List;

/** A plug-in that adds menu items (JComponents) to a context menu. */
public interface ContextMenuPluginInterface
{
    List getContextMenuItems(WsActionContextInterface context);
}
