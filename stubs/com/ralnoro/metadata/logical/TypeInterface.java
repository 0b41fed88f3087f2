// Stand-in for the metadata server and model: TypeInterface, a kind of logical object.
package com.ralnoro.metadata.logical;

import javax.swing.Icon;

public interface TypeInterface {
    String getMetadataType();

    String getPublicType();

    String getDisplayType();

    Icon getIcon(int size);

    ObjectFactoryInterface getObjectFactory();
}
