package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.workspace.WAdminResource;

/**
 * The properties of the select of a query: whether it selects distinct rows,
 * whether it selects all columns (*), and its description.
 */
public class SelectPropertiesModel extends BaseClausePropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(SelectPropertiesModel.class);

	/**
	 * Three: distinct and select-all here, and the description kept by the base class.
	 */
	private static final int PROPERTYCOUNT = 3;
	private static final String DISTINCTPROPERTY = bundle.getString("SelectPropertiesModel.Property.Distinct.txt"); //$NON-NLS-1$
	private static final String SELECTSTARPROPERTY = bundle.getString("SelectPropertiesModel.Property.SelectStar.txt"); //$NON-NLS-1$

	/**
	 * No initializers, so values given while the base class is being built are kept.
	 */
	private int m_iDistinct;
	private int m_iSelectStar;

	private SelectResults m_select;

	/**
	 * @param select the select whose properties are shown
	 */
	public SelectPropertiesModel(SelectResults select)
	{
		super(select);
		m_select = select;
		setProperty(m_iDistinct, DISTINCTPROPERTY, Boolean.valueOf(select.useDistinct()),
			getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());
		setProperty(m_iSelectStar, SELECTSTARPROPERTY, Boolean.valueOf(select.useImplicit()),
			getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());
	}

	/**
	 * Distinct and select-all come first; the description keeps the last index.
	 */
	protected void initializePropertyIndexes()
	{
		m_iDistinct = 0;
		m_iSelectStar = 1;
		super.initializePropertyIndexes();
	}

	public int getNumberOfProperties()
	{
		return PROPERTYCOUNT;
	}

	/**
	 * Sets whether the select is distinct or selects all columns, or its description.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		if (iProperty == m_iDistinct)
			m_select.setUseDistinct(((Boolean)value).booleanValue());
		else if (iProperty == m_iSelectStar)
			m_select.setUseImplicit(((Boolean)value).booleanValue());
		else
			super.setPropertyValue(iProperty, value);
	}

	protected void handleChange(String sAction)
	{
		if (SelectResults.USEDISTINCTCHANGED.equals(sAction))
			setPropertyValueImpl(m_iDistinct, Boolean.valueOf(m_select.useDistinct()));
		else if (SelectResults.USEIMPLICITCHANGED.equals(sAction))
			setPropertyValueImpl(m_iSelectStar, Boolean.valueOf(m_select.useImplicit()));
		else
			super.handleChange(sAction);
	}
}
