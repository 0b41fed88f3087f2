package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.properties.AbstractPropertiesModel;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * The properties of a table of a SQL query: its name and description, which
 * may be edited, its table name and its number of columns. The values follow
 * the table's changes until dispose is called.
 */
public class TablePropertiesModel extends AbstractPropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(TablePropertiesModel.class);

	/**
	 * Number of properties of this class; subclasses add theirs after them.
	 */
	protected static final int TABLEPROPERTYCOUNT = 4;

	protected int m_iName;
	protected int m_iDescription;
	protected int m_iTableName;
	protected int m_iNumberOfColumns;

	private static final String NAMEPROPERTY = bundle.getString("TablePropertiesModel.Property.Name.txt");
	private static final String DESCRIPTIONPROPERTY = bundle.getString("TablePropertiesModel.Property.Description.txt");
	private static final String TABLENAMEPROPERTY = bundle.getString("TablePropertiesModel.Property.TableName.txt");
	private static final String NUMBEROFCOLUMNSPROPERTY = bundle.getString("TablePropertiesModel.Property.NumberOfColumns.txt");

	private ITable m_table;
	private IModelListener m_lsnrModel;

	/**
	 * @param table the table whose properties are shown
	 */
	public TablePropertiesModel(ITable table)
	{
		m_table = table;
		boolean bEditable = table.getModel().isEditable();

		// Only the name and description can be edited; the table name and column count are shown
		// read-only.
		setProperty(m_iName, NAMEPROPERTY, table.getName(), getDefaultRenderer(), bEditable, getDefaultEditor());
		setProperty(m_iDescription, DESCRIPTIONPROPERTY, table.getDescription(), getDefaultRenderer(), bEditable, getDefaultEditor());
		setProperty(m_iTableName, TABLENAMEPROPERTY, table.getTableName(false), getDefaultRenderer());
		setProperty(m_iNumberOfColumns, NUMBEROFCOLUMNSPROPERTY, Integer.valueOf(table.getColumnCount()), getDefaultRenderer());

		m_lsnrModel = new TableModelListener();
		// The listener stays on the table's model until dispose removes it.
		table.getModel().addModelListener(m_lsnrModel);
	}

	/**
	 * @return the table whose properties are shown
	 */
	public ITable getTable()
	{
		return m_table;
	}

	protected void initializePropertyIndexes()
	{
		m_iName = 0;
		m_iDescription = 1;
		m_iTableName = 2;
		m_iNumberOfColumns = 3;
	}

	protected void initializeProperties()
	{
	}

	public int getNumberOfProperties()
	{
		return TABLEPROPERTYCOUNT;
	}

	/**
	 * Sets the table's name or description.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		// The table name and the column count cannot be set, and any other index throws.
		if (iProperty == m_iName)
			m_table.setName((String)value);
		else if (iProperty == m_iDescription)
			m_table.setDescription((String)value);
		else
			throw new UnsupportedOperationException("Unknown property index: " + iProperty); //$NON-NLS-1$
	}

	/**
	 * Shows the table's current values after a change of the table.
	 */
	protected void refresh()
	{
		setPropertyValueImpl(m_iName, m_table.getName());
		setPropertyValueImpl(m_iDescription, m_table.getDescription());
		setPropertyValueImpl(m_iTableName, m_table.getTableName(false));
		setPropertyValueImpl(m_iNumberOfColumns, Integer.valueOf(m_table.getColumnCount()));
	}

	public void populate() throws MdException, RemoteException
	{
		refresh();
	}

	public void loadPropertyValues() throws MdException, RemoteException
	{
		refresh();
	}

	/**
	 * The values are set on the table as they are edited; nothing is left to save.
	 */
	public void updatePropertyValues() throws MdException, RemoteException
	{
	}

	/**
	 * Stops following the table's changes.
	 */
	public void dispose()
	{
		m_table.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Refreshes the values on each change of the shown table.
	 */
	private class TableModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			// Events from other objects of the same model are ignored; the match is by identity.
			if (ev.getModelObject() == m_table)
				refresh();
		}
	}
}
