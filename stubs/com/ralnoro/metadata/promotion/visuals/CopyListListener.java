// Stand-in for the metadata server and model: CopyListListener, told when the copied objects change.
package com.ralnoro.metadata.promotion.visuals;

public interface CopyListListener {
    void copyListChanged();
}
