// Stand-in for the framework's table helpers: a table model that gives fixed labels for its rows.
package com.ralnoro.table;

public interface StaticRowLabelInterface {
	Object getRowLabel(int iRow);

	Object[] getRowLabels(int iStartRow, int nRows);

	boolean isRowLabelsSupported();

	boolean isRowsLabelSupported();
}
