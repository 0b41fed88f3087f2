// Stand-in for the metadata server and model: ExportItemInterface, one object chosen for export.
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TypeInterface;

public interface ExportItemInterface {
    String getID();

    String getName();

    TypeInterface getTypeInterface();
}
