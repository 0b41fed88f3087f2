// Stand-in for the host framework: helpers of transformation plug-ins.
package com.ralnoro.workspace;

public class PluginUtil
{
}
