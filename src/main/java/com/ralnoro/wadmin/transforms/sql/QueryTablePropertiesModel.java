package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.TargetTable;

/**
 * The properties of a query's target table that the query itself creates (a
 * query table): those of any query table, with whether the query creates it
 * as a view, which may be changed.
 */
public class QueryTablePropertiesModel extends TablePropertiesModel
{
	private TargetTable m_target;

	/**
	 * @param target the target table of the query
	 */
	public QueryTablePropertiesModel(TargetTable target)
	{
		super(target);
		m_target = target;
		// Replaces the base create-view property with one that can be edited only when the target
		// supports changing it.
		setProperty(m_iCreateView, CREATEVIEWNAME, Boolean.valueOf(target.isTableAView()),
			getDefaultBooleanRenderer(), target.isChangeViewSupported(), getDefaultBooleanEditor());
	}

	/**
	 * Sets whether the query creates the table as a view, or another property.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		if (iProperty == m_iCreateView)
			m_target.setIsTableAView(((Boolean)value).booleanValue());
		else
			super.setPropertyValue(iProperty, value);
	}

	protected void handleChange(String sAction)
	{
		// A change of member type can turn the table into a view or back, so the flag is reread.
		if ("MemberTypeChanged".equals(sAction)) //$NON-NLS-1$
			setPropertyValueImpl(m_iCreateView, Boolean.valueOf(m_target.isTableAView()));
		else
			super.handleChange(sAction);
	}
}
