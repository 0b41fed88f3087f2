// Stand-in for the metadata server and model: AssociationList, the objects of one named association of an object.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssociationList extends java.util.Vector {
    private String m_name;
    private CMetadata m_owner;
    private int m_state;

    public AssociationList() {
        this((String) null, (CMetadata) null);
    }

    public AssociationList(String name) {
        this(name, (CMetadata) null);
    }

    public AssociationList(String name, Collection members) {
        this(name, (CMetadata) null);
        addAll(members);
    }

    public AssociationList(String name, CMetadata owner) {
        m_name = name;
        m_owner = owner;
    }

    public String getName() {
        return m_name;
    }

    public CMetadata getOwner() {
        return m_owner;
    }

    public int getState() {
        return m_state;
    }

    public void setState(int state) {
        m_state = state;
    }

    /** Removes the objects that were deleted from the repository since they were added. */
    public void flushAll() {
        removeIf(o -> o instanceof CMetadata && MdRepository.isDeleted((CMetadata) o));
    }

    /** The ids of the objects, in the list's order. */
    public List getObjectIDs() {
        List ids = new ArrayList(size());
        for (int i = 0; i < size(); i++) {
            ids.add(MdRepository.idOf(get(i)));
        }
        return ids;
    }

    public synchronized boolean addAll(Collection c) {
        return c == null ? false : super.addAll(c);
    }
}
