// Stand-in for the host framework: the icons of actions and object types.
package com.ralnoro.workspace;

public abstract class WsAbstractIconFactory
{
}
