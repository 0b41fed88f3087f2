// Stand-in for the host framework's plugins package: PluginViewInterface.
package com.ralnoro.workspace.plugins;

import com.ralnoro.metadata.remote.Root;

import java.util.List;

/** A plug-in view that gives the property tabs for the objects it owns; null adds none. */
public interface PluginViewInterface
{
    List getPropertyTabs(Root mdo);
}
