// Stand-in for the host framework: the listener of menu commands.
package com.ralnoro.workspace;

public class MenuCommandListener
{
}
