package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.remote.CMetadata;

/**
 * A tree node that holds a logical object: a node that can be exported, deleted, checked out
 * and fetched as the logical object allows.
 */
public interface LogicalObjectNode
{
    /**
     * The held logical object. FolderNode narrows it to a folder through getFolder.
     */
    public LogicalObjectInterface getLogicalObject();

    public boolean isExportable();

    /** Deletes the logical object, asking the user through the operation where it must. */
    public void delete(OperationUserInteractionInterface op);

    public void checkOut(OperationUserInteractionInterface op);

    public void fetch(OperationUserInteractionInterface op);

    /** Shows the node again after its metadata object changed. */
    public void updateMetadata(CMetadata mdo);
}
