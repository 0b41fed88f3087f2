// Stand-in for the metadata server and model: SimpleLogicalObjectInterface, an object as the folders show it.
package com.ralnoro.metadata.logical;

public interface SimpleLogicalObjectInterface {
    String getID();

    String getName();

    TypeInterface getTypeInterface();
}
