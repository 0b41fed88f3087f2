// Stand-in for the host framework: saving text to a file through a server's file service.
package com.ralnoro.workspace;

public class IOMWorkspaceUtil
{
}
