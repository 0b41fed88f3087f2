// Stand-in for the expression builder components: a table or column offered in the data sources tree.
package com.ralnoro.expressions.visuals;

public interface DataSourceNodeInterface {
	String getName();

	String getDisplayName();

	String getDescription();

	/** The text inserted into the expression when the node is chosen. */
	String getInsertName();

	DataValuesInterface getDataValuesInterface();

	DistinctValuesInterface getDistinctValuesInterface();

	FormattedValuesInterface getFormattedValuesInterface();
}
