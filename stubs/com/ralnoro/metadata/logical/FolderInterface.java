// Stand-in for the metadata server and model: FolderInterface, a folder (a Tree) of logical objects.
package com.ralnoro.metadata.logical;

public interface FolderInterface extends LogicalObjectInterface {
    boolean isTopLevel();

    boolean isContentMapped();
}
