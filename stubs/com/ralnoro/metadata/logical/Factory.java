// Stand-in for the metadata server and model: Factory, the logical types and the logical objects of repository objects.
package com.ralnoro.metadata.logical;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Factory {
    private static final Factory s_instance = new Factory();
    /** Public types whose metadata type has another name. */
    private static final Map<String, String> METADATA_TYPES = Map.of("Folder", "Tree", "Library", "SASLibrary",
            "ExternalFile", "ExternalTable", "GeneratedTransform", "Prototype", "StoredProcess", "ClassifierMap",
            "Note", "TextStore");
    private final Map<String, LogicalType> m_types = new LinkedHashMap<>();

    public static Factory getInstance() {
        return s_instance;
    }

    static String metadataTypeOf(String publicType) {
        return METADATA_TYPES.getOrDefault(publicType, publicType);
    }

    /** The object's PublicType, else the public type of its metadata type. */
    static String publicTypeOf(CMetadata object) {
        String type = object.mdGet("PublicType", String.class);
        if (type.length() > 0) {
            return type;
        }
        String metadataType = com.ralnoro.metadata.remote.impl.MdObjectImpl.of(object).getCMetadataType();
        for (Map.Entry<String, String> e : METADATA_TYPES.entrySet()) {
            if (e.getValue().equals(metadataType)) {
                return e.getKey();
            }
        }
        return metadataType;
    }

    public TypeInterface getTypeInterface(String publicType) throws LogicalTypeException, RemoteException {
        return type(publicType);
    }

    synchronized TypeInterface type(String publicType) {
        return m_types.computeIfAbsent(publicType, LogicalType::new);
    }

    /** The types of the objects in the repository, and those asked for by name. */
    public synchronized TypeInterface[] getTypesSupported() throws LogicalTypeException, java.rmi.RemoteException {
        for (CMetadata o : MdRepository.get().getObjects()) {
            type(publicTypeOf(o));
        }
        return m_types.values().toArray(new TypeInterface[0]);
    }

    public LogicalObjectInterface getObject(Root object) throws LogicalTypeException {
        return object(object);
    }

    LogicalObjectInterface object(Root object) {
        return object instanceof Tree ? new LogicalFolder(object) : new LogicalObject(object);
    }

    /** Property sheets of logical objects come from the application's own tabs. */
    public boolean isSmartObjectBasedDialog(LogicalObjectInterface object) {
        return object.getTypeInterface().getObjectFactory() instanceof SmartObjectFactoryInterface;
    }

    public List getPropertyTabs(LogicalObjectInterface object, Root metadata, Object context) throws java.rmi.RemoteException {
        ObjectFactoryInterface factory = object.getTypeInterface().getObjectFactory();
        if (factory instanceof SmartObjectFactoryInterface) {
            return new ArrayList(((SmartObjectFactoryInterface) factory).getPropertyTabs(object, null, null, metadata, context));
        }
        return new ArrayList();
    }
}
