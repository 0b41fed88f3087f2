package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.ITable;

/**
 * How tables are named in the UI.
 */
public class TableUIUtilities {
	/**
	 * The name shown for a table: its name, or an empty string for no table.
	 */
	public static String getViewName(ITable table) {
		// Callers always get a string, never null: "" for no table or no name.
		if (table == null) {
			return "";
		}
		String sName = table.getName();
		return (sName != null) ? sName : "";
	}
}
