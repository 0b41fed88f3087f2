// Stand-in for the metadata server and model: Tree.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Tree extends PrimaryType {
    default AssociationList getGroups() throws MdException, RemoteException { return mdList("Groups"); }
    default AssociationList getMembers() throws MdException, RemoteException { return mdList("Members"); }
    default AssociationList getMembers(boolean goToServer) throws MdException, RemoteException { return mdList("Members"); }
    /** The parent tree: set as ParentTree, or added to that association's list form, ParentTrees. */
    default Tree getParentTree() throws MdException, RemoteException {
        Tree parent = mdGet("ParentTree", Tree.class);
        List parents = (List) com.ralnoro.metadata.remote.impl.MdObjectImpl.of(this).getAssocs().get("ParentTrees");
        return parent == null && parents != null && !parents.isEmpty() ? (Tree) parents.get(0) : parent;
    }
    default AssociationList getParentTrees() throws MdException, RemoteException { return mdList("ParentTrees"); }
    default AssociationList getSoftwareComponents() throws MdException, RemoteException { return mdList("SoftwareComponents"); }
    default AssociationList getSubTrees() throws MdException, RemoteException { return mdList("SubTrees"); }
    default String getTreeType() throws MdException, RemoteException { return mdGet("TreeType", String.class); }
    default void setParentTree(Tree value) throws MdException, RemoteException { mdSet("ParentTree", value); }
    default void setTreeType(String value) throws MdException, RemoteException { mdSet("TreeType", value); }
}
