package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.workspace.WAdminResource;

/**
 * The properties of the target table of a SQL query: those of its table,
 * its library, and whether the query creates it as a view, which may be
 * changed for the target of the query itself.
 */
public class TargetTablePropertiesModel extends TablePropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(TargetTablePropertiesModel.class);

	/**
	 * The library takes index 4 and the create-view choice index 5.
	 */
	private static final int PROPERTYCOUNT = TABLEPROPERTYCOUNT + 2;
	private static final String LIBRARYPROPERTY = bundle.getString("TargetTablePropertiesModel.Property.Library.txt");
	private static final String CREATEVIEWPROPERTY = bundle.getString("TargetTablePropertiesModel.Property.CreateView.txt");

	protected int m_iLibrary;
	protected int m_iCreateView;

	/**
	 * The same table the base class holds, kept here typed as IPhysicalTable for its library and
	 * view calls.
	 */
	private IPhysicalTable m_table;

	/**
	 * @param table the target table
	 * @param query the query whose target is shown
	 */
	public TargetTablePropertiesModel(IPhysicalTable table, IQuery query)
	{
		super(table);
		m_table = table;
		setProperty(m_iLibrary, LIBRARYPROPERTY, getLibraryName(), getDefaultRenderer());
		// Only the query's own target may be turned into a view
		setProperty(m_iCreateView, CREATEVIEWPROPERTY, Boolean.valueOf(table.isView()), getDefaultBooleanRenderer(),
			table.getModel().isEditable() && query.getTargetTable() == table, getDefaultBooleanEditor());
	}

	protected void initializePropertyIndexes()
	{
		super.initializePropertyIndexes();
		m_iLibrary = TABLEPROPERTYCOUNT;
		m_iCreateView = TABLEPROPERTYCOUNT + 1;
	}

	public int getNumberOfProperties()
	{
		return PROPERTYCOUNT;
	}

	private String getLibraryName()
	{
		ILibrary library = m_table.getLibrary();
		// A table with no library shows an empty name.
		return library != null ? library.getName() : ""; //$NON-NLS-1$
	}

	/**
	 * Sets whether the table is created as a view, or a property of the table.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		// The value is a Boolean, since the create-view property uses the boolean editor.
		if (iProperty == m_iCreateView)
			m_table.setView(((Boolean)value).booleanValue());
		else
			super.setPropertyValue(iProperty, value);
	}

	protected void refresh()
	{
		super.refresh();
		setPropertyValueImpl(m_iLibrary, getLibraryName());
		// The table's own values are refreshed first, then the library and view.
		setPropertyValueImpl(m_iCreateView, Boolean.valueOf(m_table.isView()));
	}
}
