// Stand-in for the host framework's tree package: WsTreeModel.
package com.ralnoro.workspace.tree;

import com.ralnoro.metadata.remote.Root;

import javax.swing.tree.TreeModel;

/** A tree model over repository objects, with the factory and filter its nodes use. */
public interface WsTreeModel extends TreeModel
{
    WsNodeFactory getNodeFactory();

    WsNodeFilter getNodeFilter();

    /** Gives a complete copy of the object to read its associations; release it with disposeComplexObject. */
    Root acquireComplexObject(Root mdo);

    void disposeComplexObject(Root mdo);
}
