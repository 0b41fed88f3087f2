// Stand-in for the metadata server and model: SASLibrary, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface SASLibrary extends CMetadata {
}
