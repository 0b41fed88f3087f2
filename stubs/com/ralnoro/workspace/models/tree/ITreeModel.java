// Stand-in for the host framework's models tree package: ITreeModel.
package com.ralnoro.workspace.models.tree;

import java.util.List;

import javax.swing.tree.TreeModel;

public interface ITreeModel extends TreeModel
{
    /** The data nodes whose name is the one given. */
    List findNodes(String sName);
}
