// Stand-in for the metadata server and model: AttributeProperty.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface AttributeProperty extends AbstractProperty {
    default String getDefaultValue() throws MdException, RemoteException { return mdGet("DefaultValue", String.class); }
    default String getPropertyName() throws MdException, RemoteException { return mdGet("PropertyName", String.class); }
}
