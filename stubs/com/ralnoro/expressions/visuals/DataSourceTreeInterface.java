// Stand-in for the expression builder components: the tree of data sources (tables and columns) for an expression.
package com.ralnoro.expressions.visuals;

import javax.swing.tree.TreeModel;

public interface DataSourceTreeInterface extends TreeModel {
}
