// Stand-in for the host framework: the layout of the application's trees and panes.
package com.ralnoro.workspace;

public abstract class WsAbstractApplicationFrameworkManager
{
}
