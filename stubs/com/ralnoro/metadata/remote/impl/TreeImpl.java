// Stand-in for the metadata server and model: TreeImpl, the class of Tree objects.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Tree;

public class TreeImpl extends MdObjectImpl implements Tree {
}
