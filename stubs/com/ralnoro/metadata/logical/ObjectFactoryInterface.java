// Stand-in for the metadata server and model: ObjectFactoryInterface, makes the logical objects of one type.
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.Root;

import javax.swing.Action;

public interface ObjectFactoryInterface {
    LogicalObjectInterface createItemFromMetadataObject(Root object) throws LogicalTypeException;

    Action[] getActions(LogicalObjectInterface object, Root metadata, Object context);
}
