// Stand-in for the metadata server and model: Select.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface Select extends ClassifierMap {
    default GroupByClause getGroupByForSelect() throws MdException, RemoteException { return mdGet("GroupByForSelect", GroupByClause.class); }
    default AssociationList getGroupByForSelects(boolean goToServer) throws MdException, RemoteException { return mdList("GroupByForSelects"); }
    default OrderByClause getOrderByForSelect() throws MdException, RemoteException { return mdGet("OrderByForSelect", OrderByClause.class); }
    default AssociationList getOrderByForSelects(boolean goToServer) throws MdException, RemoteException { return mdList("OrderByForSelects"); }
    default void setGroupByForSelect(GroupByClause value) throws MdException, RemoteException { mdSet("GroupByForSelect", value); }
}
