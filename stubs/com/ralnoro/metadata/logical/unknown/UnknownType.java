// Stand-in for the metadata server and model: UnknownType, the logical type of objects of no known type.
package com.ralnoro.metadata.logical.unknown;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.TypeInterface;

public class UnknownType {
    public static TypeInterface getInstance(Factory factory) throws com.ralnoro.metadata.logical.LogicalTypeException, java.rmi.RemoteException {
        return factory.getTypeInterface("Unknown");
    }
}
