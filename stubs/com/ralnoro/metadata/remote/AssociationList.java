// Stand-in for the metadata server and model: AssociationList, the objects of one named association of an object.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class AssociationList extends java.util.Vector {
    /**
     * The associations whose other end the repository keeps: owner type, name, member type, name of
     * the other end; a name ending in "!" holds one object. The first entry that fits the owner wins.
     */
    private static final String[] PAIRS = {
        "SoftwareComponent.SoftwareTrees Tree.SoftwareComponents", "Tree.SubTrees Tree.ParentTree!", "Tree.ParentTrees Tree.SubTrees",
        "Tree.Members Root.Trees", "Job.JobActivities TransformationActivity.Jobs",
        "TransformationActivity.Steps TransformationStep.Activities",
        "AbstractTransformation.Steps TransformationStep.Transformations",
        "ClassifierMap.ClassifierSources Classifier.SourceClassifierMaps",
        "ClassifierMap.ClassifierTargets Classifier.TargetClassifierMaps",
        "ClassifierMap.FeatureMaps FeatureMap.AssociatedClassifierMap!",
        "FeatureMap.FeatureSources Feature.SourceFeatureMaps", "FeatureMap.FeatureTargets Feature.TargetFeatureMaps",
        "DataTable.Columns Column.Table!", "SASLibrary.Tables DataTable.TablePackages",
        "StepPrecedence.Predecessors TransformationStep.PredecessorDependencies",
        "StepPrecedence.Successors TransformationStep.SuccessorDependencies",
        "AbstractTransformation.TransformationSources Root.SourceTransformations",
        "AbstractTransformation.TransformationTargets Root.TargetTransformations",
        "Root.PropertySets PropertySet.OwningObject!", "Root.Properties Property.AssociatedObject!",
        "Root.Extensions Extension.OwningObject!",
    };
    private static final java.util.Map<String, String> OTHER_ENDS = new java.util.concurrent.ConcurrentHashMap<>();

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

    /**
     * The name of the other end of the owner's association of that name, else null; a name that
     * ends in "!" is an end that holds one object (kept as the object's attribute of that name).
     */
    public static String otherEnd(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        String key = owner.getClass().getName() + "." + name;
        String found = OTHER_ENDS.get(key);
        if (found == null) {
            found = findOtherEnd(owner, name);
            OTHER_ENDS.put(key, found);
        }
        return found.length() == 0 ? null : found;
    }

    private static String findOtherEnd(Object owner, String name) {
        for (String pair : PAIRS) {
            String[] ends = pair.split(" ");
            for (int i = 0; i < 2; i++) {
                String[] end = ends[i].split("\\.");
                if (end[1].equals(name) && isA(owner, end[0])) {
                    return ends[1 - i].substring(ends[1 - i].indexOf('.') + 1);
                }
            }
        }
        return "";
    }

    private static boolean isA(Object o, String type) {
        try {
            return Class.forName("com.ralnoro.metadata.remote." + type).isInstance(o);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the members are parts of the owner: the other end of each holds the owner alone. */
    public boolean holdsParts() {
        String other = otherEnd(m_owner, m_name);
        return other != null && other.endsWith("!");
    }

    /** Adds the owner to the other end of the member's association. */
    private void link(Object member) {
        String other = m_owner == null || !(member instanceof CMetadata) ? null : otherEnd(m_owner, m_name);
        if (other == null) {
            return;
        }
        CMetadata m = (CMetadata) member;
        if (other.endsWith("!")) {
            if (m.mdGet(other.replace("!", ""), CMetadata.class) != m_owner) {
                m.mdSet(other.replace("!", ""), m_owner);
            }
        } else if (!m.mdList(other).contains(m_owner)) {
            m.mdList(other).add(m_owner);
        }
    }

    /** Takes the owner from the other end of the member's association, once the member has left this list. */
    private void unlink(Object member) {
        String other = m_owner == null || !(member instanceof CMetadata) || contains(member) ? null : otherEnd(m_owner, m_name);
        if (other == null) {
            return;
        }
        CMetadata m = (CMetadata) member;
        if (other.endsWith("!")) {
            if (m.mdGet(other.replace("!", ""), CMetadata.class) == m_owner) {
                m.mdSet(other.replace("!", ""), null);
            }
        } else {
            m.mdList(other).remove(m_owner);
        }
    }

    /** Adds without touching the other end (for reading a written repository, which holds both). */
    void load(Object member) {
        if (!contains(member)) {
            super.add(member);
        }
    }

    /** An association that the repository keeps at both ends holds each object once. */
    private boolean kept(Object member) {
        return contains(member) && m_owner != null && otherEnd(m_owner, m_name) != null;
    }

    public synchronized boolean add(Object member) {
        if (kept(member)) {
            return false;
        }
        super.add(member);
        link(member);
        return true;
    }

    public synchronized void addElement(Object member) {
        add(member);
    }

    /** An object that the other end already put in the list moves to the index. */
    public synchronized void insertElementAt(Object member, int index) {
        if (kept(member)) {
            int i = indexOf(member);
            super.removeElementAt(i);
            super.insertElementAt(member, i < index ? index - 1 : index);
            return;
        }
        super.insertElementAt(member, index);
        link(member);
    }

    public synchronized boolean addAll(Collection c) {
        if (c == null) {
            return false;
        }
        boolean changed = false;
        for (Object member : new ArrayList(c)) {
            changed |= add(member);
        }
        return changed;
    }

    public synchronized boolean addAll(int index, Collection c) {
        int size = size();
        for (Object member : new ArrayList(c)) {
            insertElementAt(member, index + size() - size);
        }
        return size() != size;
    }

    public synchronized Object set(int index, Object member) {
        Object old = super.set(index, member);
        unlink(old);
        link(member);
        return old;
    }

    public synchronized void setElementAt(Object member, int index) {
        set(index, member);
    }

    public synchronized Object remove(int index) {
        Object old = super.remove(index);
        unlink(old);
        return old;
    }

    public synchronized void removeElementAt(int index) {
        remove(index);
    }

    public synchronized void removeAllElements() {
        removeIf(o -> true);
    }

    public synchronized boolean removeIf(Predicate filter) {
        Object[] old = toArray();
        boolean changed = super.removeIf(filter);
        for (Object member : old) {
            unlink(member);
        }
        return changed;
    }

    public synchronized boolean removeAll(Collection c) {
        return removeIf(c::contains);
    }

    public synchronized boolean retainAll(Collection c) {
        return removeIf(o -> !c.contains(o));
    }
}
