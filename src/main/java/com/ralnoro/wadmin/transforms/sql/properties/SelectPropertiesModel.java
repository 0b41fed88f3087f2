package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.workspace.WAdminResource;

/**
 * The properties of the select of a query: whether it selects distinct
 * rows, whether it selects all columns (*), and its description.
 */
public class SelectPropertiesModel extends BaseClausePropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(SelectPropertiesModel.class);

	private static final int PROPERTYCOUNT = 2;
	private static final String DISTINCTPROPERTY = bundle.getString("SelectPropertiesModel.Property.Distinct.txt");
	private static final String SELECTSTARPROPERTY = bundle.getString("SelectPropertiesModel.Property.SelectStar.txt");

	protected int m_iDistinct;
	protected int m_iSelectStar;

	private IQuery m_query;

	/**
	 * @param query the query whose select is shown
	 */
	public SelectPropertiesModel(IQuery query)
	{
		// m_query is still null while the superclass constructor runs.
		super(query);
		m_query = query;
		boolean bEditable = query.getModel().isEditable();
		setProperty(m_iDistinct, DISTINCTPROPERTY, Boolean.valueOf(query.useDistinct()),
			getDefaultBooleanRenderer(), bEditable, getDefaultBooleanEditor());
		setProperty(m_iSelectStar, SELECTSTARPROPERTY, Boolean.valueOf(query.useImplicit()),
			getDefaultBooleanRenderer(), bEditable, getDefaultBooleanEditor());
	}

	protected void initializePropertyIndexes()
	{
		m_iDistinct = 0;
		// The select's own properties take indexes 0 and 1, set before those of the base class.
		m_iSelectStar = 1;
		super.initializePropertyIndexes();
	}

	public int getNumberOfProperties()
	{
		// The two select properties plus those of the base class.
		return PROPERTYCOUNT + super.getNumberOfProperties();
	}

	/**
	 * Sets whether the select is distinct or selects all columns, or its description.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		// The value is a Boolean here, since both properties use the boolean editor.
		if (iProperty == m_iDistinct)
			m_query.setUseDistinct(((Boolean)value).booleanValue());
		else if (iProperty == m_iSelectStar)
			m_query.setUseImplicit(((Boolean)value).booleanValue());
		else
			super.setPropertyValue(iProperty, value);
	}

	/**
	 * Shows the query's current choices after any change of the model.
	 */
	protected void handleChange(String sAction)
	{
		setPropertyValueImpl(m_iDistinct, Boolean.valueOf(m_query.useDistinct()));
		setPropertyValueImpl(m_iSelectStar, Boolean.valueOf(m_query.useImplicit()));
		// The base class handles the rest of the change after the select's values are updated.
		super.handleChange(sAction);
	}
}
