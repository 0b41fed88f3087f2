// Stand-in for the host framework's models package: SimpleBrowseObject.
package com.ralnoro.workspace.models;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/** A SimpleObject backed by a browse object, with its change management state. */
public interface SimpleBrowseObject extends SimpleObject
{
    BrowseMetadataInterface getBrowseObject();

    void setBrowseObject(BrowseMetadataInterface browseObject);

    String getChangeState();

    String getISEntityKey();

    String getLockedBy();

    boolean isAFolder();

    boolean isNew();
}
