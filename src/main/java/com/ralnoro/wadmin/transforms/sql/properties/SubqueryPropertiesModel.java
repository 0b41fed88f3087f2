package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.workspace.WAdminResource;

/**
 * The properties of a subquery: its alias, which may be edited when the
 * subquery is a source with an alias table, and its description.
 */
public class SubqueryPropertiesModel extends BaseClausePropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(SubqueryPropertiesModel.class);

	private static final int PROPERTYCOUNT = 1;
	private static final String ALIASPROPERTY = bundle.getString("SubqueryPropertiesModel.Property.Alias.txt");

	protected int m_iAlias;

	private ISubquery m_subquery;

	/**
	 * @param subquery the subquery whose properties are shown
	 */
	public SubqueryPropertiesModel(ISubquery subquery)
	{
		super(subquery);
		m_subquery = subquery;
		// The alias can be edited only when the alias table is an ISourceTable, because
		// setPropertyValue casts to that type.
		setProperty(m_iAlias, ALIASPROPERTY, getAliasName(), getDefaultRenderer(),
			subquery.getModel().isEditable() && subquery.getAliasTable() instanceof ISourceTable,
			getDefaultEditor());
	}

	protected void initializePropertyIndexes()
	{
		// The alias takes index 0, before the indexes of the base class.
		m_iAlias = 0;
		super.initializePropertyIndexes();
	}

	public int getNumberOfProperties()
	{
		return PROPERTYCOUNT + super.getNumberOfProperties();
	}

	private String getAliasName()
	{
		ITable table = m_subquery.getAliasTable();
		// Shows empty when the alias table is null or not an IAliasTable.
		return table instanceof IAliasTable ? ((IAliasTable)table).getAliasName() : ""; //$NON-NLS-1$
	}

	/**
	 * Sets the subquery's alias, or its description.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		if (iProperty == m_iAlias)
			((ISourceTable)m_subquery.getAliasTable()).setAliasName((String)value);
		else
			super.setPropertyValue(iProperty, value);
	}

	protected void handleChange(String sAction)
	{
		// An alias change updates only the alias; every other action goes to the base class.
		if ("SQLAlias:AliasChanged".equals(sAction)) //$NON-NLS-1$
			setPropertyValueImpl(m_iAlias, getAliasName());
		else
			super.handleChange(sAction);
	}
}
