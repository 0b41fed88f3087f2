// Stand-in for the metadata server and model: SmartObjectFactoryInterface, an object factory that also gives property tabs.
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.ChildServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.WAPropertyTab;

import java.util.List;

public interface SmartObjectFactoryInterface extends ObjectFactoryInterface {
    List<? extends WAPropertyTab> getPropertyTabs(LogicalObjectInterface object, ChildServerInterface server,
            MetadataInterface smartObject, Root metadata, Object context);
}
