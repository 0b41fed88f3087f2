// Stand-in for the host framework: a tree of metadata objects.
package com.ralnoro.workspace;

public class WorkspaceTree extends WsTree
{
}
