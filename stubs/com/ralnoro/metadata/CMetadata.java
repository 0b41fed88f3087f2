// Stand-in for the metadata server and model: CMetadata, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface CMetadata {
    String getName() throws MdException;

    String getFQID() throws MdException;
}
