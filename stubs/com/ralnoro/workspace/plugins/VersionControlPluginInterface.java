// Stand-in for the host framework's plugins package: VersionControlPluginInterface.
package com.ralnoro.workspace.plugins;

/** Marks a plug-in that keeps versions of repository objects; the host only looks it up. */
public interface VersionControlPluginInterface
{
}
