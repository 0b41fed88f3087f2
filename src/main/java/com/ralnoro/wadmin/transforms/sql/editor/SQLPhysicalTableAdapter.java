package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.PhysicalTableAdapter;
import com.ralnoro.workspace.WAdminResource;

/**
* An adapter for a physical table, or an alias of one, on the diagram of a SQL query.
*/
public class SQLPhysicalTableAdapter extends PhysicalTableAdapter implements ISQLTableAdapter
{
	private static final WAdminResource bundle = WAdminResource.getBundle(SQLPhysicalTableAdapter.class);

	/*
	 * The adapted table and, if it is an alias, the alias table
	 */
	private IPhysicalTable m_table;
	private IAliasTable m_aliasTable;

	/**
	 * Adapts an alias of a physical table; the base adapter gets the aliased table.
	 */
	public SQLPhysicalTableAdapter(IAliasTable alias)
	{
		// The alias must alias a physical table; the cast throws otherwise. SQLPhysicalTableNode
		// checks this before calling.
		super((IPhysicalTable)alias.getAliasedTable());
		m_aliasTable = alias;
		m_table = (IPhysicalTable)alias.getAliasedTable();
	}

	/**
	 * Adapts a physical table, such as the query's target table.
	 */
	public SQLPhysicalTableAdapter(IPhysicalTable table)
	{
		super(table);
		m_table = table;
	}

	/**
	* The table's name, followed by the alias's table name when the user asks
	* for physical names.
	*/
	public String getName()
	{
		String sName = m_table.getName();
		// For a table that is not aliased, its own table name takes the alias's place.
		String sAlias = (m_aliasTable != null) ? m_aliasTable.getTableName(false) : m_table.getTableName(false);

		// The alias part is shown only when the user's preference includes physical names.
		if (DiagramPanel.isUserPreferenceToIncludePhysicalName())
			sName = bundle.formatString("SQLPhysicalTableAdapter.Name.txt", sName, sAlias); //$NON-NLS-1$

		return sName;
	}

	/**
	 * The alias for an aliased table, so that diagram code that matches on
	 * identity finds the alias object of the query.
	 */
	public IObject getObject()
	{
		if (m_aliasTable != null)
			return m_aliasTable;

		return m_table;
	}

	public IPhysicalTable getAliasedTable()
	{
		// For an alias, the aliased table; otherwise the table itself.
		return m_table;
	}

	/**
	* A clause may only feed the input port of the query's target table, never of an alias.
	*/
	public boolean isValidConnectToInput(IObject obj, int iInPort)
	{
		// Only port 0 exists, and only the non-aliased target table takes input.
		return iInPort == 0 && m_aliasTable == null && obj instanceof IClause;
	}

	/**
	* The output port feeds any clause.
	*/
	public boolean isValidConnectToOutput(IObject obj, int iOutPort)
	{
		return iOutPort == 0 && obj instanceof IClause;
	}
}
