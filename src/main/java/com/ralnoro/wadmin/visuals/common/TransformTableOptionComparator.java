package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITransformTableOptions;

import java.util.Comparator;

/**
 * Orders the table options of a transform as they are shown, "table (option)": by table name,
 * then by the option's display name, ignoring case; options with no table come first.
 */
public class TransformTableOptionComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		ITransformTableOptions opt1 = (ITransformTableOptions) o1;
		ITransformTableOptions opt2 = (ITransformTableOptions) o2;
		// The display name is compared only when the table names tie.
		int iRC = compareStrings(getTableName(opt1.getOptionTable()), getTableName(opt2.getOptionTable()));
		return (iRC != 0) ? iRC : compareStrings(opt1.getDisplayName(), opt2.getDisplayName());
	}

	private String getTableName(IPhysicalTable table) {
		return (table != null) ? table.getName() : null;
	}

	/**
	 * Null sorts before any string and equals another null, so options with no table come first;
	 * other names compare ignoring case, so "abc" and "ABC" tie.
	 */
	private int compareStrings(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return (s1 == null) ? ((s2 == null) ? 0 : -1) : 1;
		}
		return s1.compareToIgnoreCase(s2);
	}
}
