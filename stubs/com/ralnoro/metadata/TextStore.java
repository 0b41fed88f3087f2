// Stand-in for the metadata server and model: TextStore, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface TextStore extends CMetadata {
    String getStoredText() throws MdException;
}
