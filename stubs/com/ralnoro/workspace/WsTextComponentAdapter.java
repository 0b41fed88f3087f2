// Stand-in for the host framework: the edit actions of a text component.
package com.ralnoro.workspace;

public class WsTextComponentAdapter
{
}
