// Stand-in for the metadata server and model: DataTable, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface DataTable extends CMetadata {
}
