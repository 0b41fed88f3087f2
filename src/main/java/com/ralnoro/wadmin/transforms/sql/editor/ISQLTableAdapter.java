package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.data.IPhysicalTable;

/**
 * A diagram adapter of a table of a SQL query: the table itself or an alias
 * of it.
 */
public interface ISQLTableAdapter
{
	/**
	 * @return the table behind the adapted object: the aliased table for an
	 * alias, else the table itself
	 */
	IPhysicalTable getAliasedTable();
}
