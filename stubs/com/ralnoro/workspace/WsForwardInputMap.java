// Stand-in for the host framework: input maps that forward keys.
package com.ralnoro.workspace;

public class WsForwardInputMap
{
}
