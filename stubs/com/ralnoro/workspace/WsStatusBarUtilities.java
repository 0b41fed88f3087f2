// Stand-in for the host framework: panels of the status bar.
package com.ralnoro.workspace;

public class WsStatusBarUtilities
{
}
