// Stand-in for the host framework: the registry of the application's actions, menus and tool bars.
package com.ralnoro.workspace;

public abstract class WsAbstractApplicationActionsManager
{
}
