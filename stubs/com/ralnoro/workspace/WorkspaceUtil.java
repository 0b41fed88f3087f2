// Stand-in for the host framework: window helpers.
package com.ralnoro.workspace;

public class WorkspaceUtil
{
}
