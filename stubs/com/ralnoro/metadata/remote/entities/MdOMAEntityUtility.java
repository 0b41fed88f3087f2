// Stand-in for the metadata server and model: MdOMAEntityUtility, entities kept in a Property of the repository.
package com.ralnoro.metadata.remote.entities;

import com.ralnoro.entities.Entity;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Property;

public class MdOMAEntityUtility {
    /** The entity's own format belongs to com.ralnoro.entities; the property only has to exist. */
    public static void populateEntityFromOMRProperty(Entity entity, Property property) throws MdException {
        if (property == null || MdRepository.get().getObject(MdRepository.idOf(property)) == null) {
            throw new MdException("No entity property");
        }
    }

    /** Deletes the property with the properties it holds. */
    public static void removeEntityPropertyObjectFromOMR(Property property) throws MdException, java.rmi.RemoteException {
        for (Object p : property.mdList("Properties")) {
            MdRepository.get().delete((Property) p);
        }
        MdRepository.get().delete(property);
        MdRepository.get().save();
    }
}
