// Stand-in for the metadata server and model: Tree, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface Tree extends CMetadata {
    Tree getParentTree() throws MdException;
}
