// Stand-in for the metadata server and model: Directory, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface Directory extends CMetadata {
    String getDirectoryName() throws MdException;
}
