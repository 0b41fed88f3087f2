// Stand-in for the metadata server and model: Column, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface Column extends CMetadata {
}
