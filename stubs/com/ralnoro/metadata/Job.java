// Stand-in for the metadata server and model: Job, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface Job extends CMetadata {
}
