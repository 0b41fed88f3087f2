// Stand-in for the host framework: a view shown in a desktop frame.
package com.ralnoro.workspace;

public abstract class WsAbstractView extends WsBaseView
{
}
