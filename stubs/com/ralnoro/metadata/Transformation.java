// Stand-in for the metadata server and model: Transformation, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface Transformation extends CMetadata {
}
