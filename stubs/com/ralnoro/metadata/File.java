// Stand-in for the metadata server and model: File, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface File extends CMetadata {
    AssociationList getDirectories() throws MdException;
}
