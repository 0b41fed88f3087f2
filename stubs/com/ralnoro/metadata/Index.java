// Stand-in for the metadata server and model: Index, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface Index extends CMetadata {
    AssociationList getColumns() throws MdException;
}
