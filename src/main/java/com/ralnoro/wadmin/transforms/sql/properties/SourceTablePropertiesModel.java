package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.workspace.WAdminResource;

/**
 * The properties of a source table of a SQL query: those of its table and
 * its alias in the query, which may be edited.
 */
public class SourceTablePropertiesModel extends TablePropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(SourceTablePropertiesModel.class);

	/**
	 * The alias comes right after the table's four properties, at index TABLEPROPERTYCOUNT.
	 */
	private static final int PROPERTYCOUNT = TABLEPROPERTYCOUNT + 1;
	private static final String ALIASPROPERTY = bundle.getString("SourceTablePropertiesModel.Property.Alias.txt");

	protected int m_iAlias;

	private ISourceTable m_source;

	/**
	 * @param source the source table whose properties are shown
	 */
	public SourceTablePropertiesModel(ISourceTable source)
	{
		// The source must also be an ITable, and getAliasName needs it to be an IAliasTable as
		// well.
		super((ITable)source);
		m_source = source;
		setProperty(m_iAlias, ALIASPROPERTY, getAliasName(), getDefaultRenderer(),
			source.getModel().isEditable(), getDefaultEditor());
	}

	protected void initializePropertyIndexes()
	{
		super.initializePropertyIndexes();
		// The table's indexes are set first, and the alias follows them.
		m_iAlias = TABLEPROPERTYCOUNT;
	}

	public int getNumberOfProperties()
	{
		return PROPERTYCOUNT;
	}

	private String getAliasName()
	{
		return ((IAliasTable)m_source).getAliasName();
	}

	/**
	 * Sets the alias of the source table, or a property of its table.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		if (iProperty == m_iAlias)
			m_source.setAliasName((String)value);
		else
			super.setPropertyValue(iProperty, value);
	}

	protected void refresh()
	{
		super.refresh();
		// The table's values are refreshed before the alias.
		setPropertyValueImpl(m_iAlias, getAliasName());
	}
}
