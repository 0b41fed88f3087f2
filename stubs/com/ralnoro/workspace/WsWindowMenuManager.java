// Stand-in for the host framework: the window menu that lists the desktop frames.
package com.ralnoro.workspace;

public class WsWindowMenuManager
{
}
