// Stand-in for the host framework's plugins package: MetadataVisualsPluginInterface.
package com.ralnoro.workspace.plugins;

import com.ralnoro.metadata.remote.Root;

import java.util.List;

/** A plug-in that adds property tabs for a metadata object; null adds none. */
public interface MetadataVisualsPluginInterface
{
    List getPropertyTabs(Root mdo);
}
