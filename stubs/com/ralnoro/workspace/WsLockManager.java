// Stand-in for the host framework: locks of objects being edited.
package com.ralnoro.workspace;

public class WsLockManager
{
}
