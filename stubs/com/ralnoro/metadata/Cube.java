// Stand-in for the metadata server and model: Cube, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface Cube extends CMetadata {
    AssociationList getAssociatedFiles() throws MdException;
}
