package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression builder of the query designer: builds an SQL expression
 * over the columns of the tables the clause's query reads and of its target
 * table.
 */
public class SQLExpressionBuilderTab extends ExpressionBuilderTab
{
	/**
	 * @param clause the clause the expression is used in
	 */
	public SQLExpressionBuilderTab(ClauseInterface clause)
	{
		// The tables are gathered once and give both the column list and the table list.
		this(getTables(clause));
	}

	private SQLExpressionBuilderTab(List lTables)
	{
		super(getColumns(lTables), lTables, true);
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("sql_expression"); //$NON-NLS-1$
	}

	/**
	 * The tables of the clause's query: its sources, then its target.
	 */
	private static List getTables(ClauseInterface clause)
	{
		// A query is its own query; any other clause uses its parent query.
		Query query = (clause instanceof Query) ? (Query)clause : clause.getParentQuery();
		List lTables = new ArrayList();
		// Without a query, the builder gets no tables and no columns.
		if (query == null)
			return lTables;
		lTables.addAll(query.getAllSourceTables());
		// The target comes after all sources, and only when there is one.
		if (query.getTargetTable() != null)
			lTables.add(query.getTargetTable());
		return lTables;
	}

	private static List getColumns(List lTables)
	{
		List lColumns = new ArrayList();
		for (int iTable = 0; iTable < lTables.size(); iTable++)
		{
			TableInterface table = (TableInterface)lTables.get(iTable);
			// Null entries are skipped.
			if (table != null)
				lColumns.addAll(table.getTableColumns());
		}
		return lColumns;
	}
}
