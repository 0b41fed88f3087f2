package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.visuals.properties.AbstractPropertiesModel;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * ColumnPropertiesModel
 */
public class ColumnPropertiesModel extends AbstractPropertiesModel {
	
	private static WAdminResource bundle = WAdminResource.getBundle(ColumnPropertiesModel.class);
    private static final int PROPERTYCOUNT = 8;
	/**
	 * Index of the name property
	 */
	protected int m_nameIndex = 0;
	/**
	 * Index of the description property
	 */
	protected int m_descriptionIndex;

    /**
     * Index of the column name property
     */
    protected int m_columnNameIndex;

    /**
     * Index of the length property
     */
    protected int m_lengthIndex;

    /**
     * Index of the type property
     */
    protected int m_typeIndex;

    /**
     * Index of the informat property
     */
	protected int m_informatIndex;

    /**
     * Index of the format property
     */
	protected int m_formatIndex;

    /**
     * Index of the is nullable property
     */
	protected int m_isNullableIndex;
    
	/**
	 * Name of the property
	 */
	private static final String NAME = bundle.getString("ColumnPropertiesModel.Property.Name.txt");
	/**
	 * Description of the property
	 */
	private static final String DESCRIPTION = bundle.getString("ColumnPropertiesModel.Property.Description.txt");
	/**
	 * Column name of the property
	 */
	private static final String COLUMN_NAME = bundle.getString("ColumnPropertiesModel.Property.ColumnName.txt");
	/**
	 * Length of the property
	 */
	private static final String LENGTH = bundle.getString("ColumnPropertiesModel.Property.Length.txt");
    /**
     * Type of the property
     */
    private static final String TYPE = bundle.getString("ColumnPropertiesModel.Property.Type.txt");
	/**
	 * Informat of the property
	 */
	private static final String INFORMAT = bundle.getString("ColumnPropertiesModel.Property.Informat.txt");
	/**
	 * Format of the property
	 */
	private static final String FORMAT = bundle.getString("ColumnPropertiesModel.Property.Format.txt");
	/**
	 * IsNullable of the property
	 */
	private static final String IS_NULLABLE = bundle.getString("ColumnPropertiesModel.Property.IsNullable.txt");
	
	/**
	 * Local copy of the column
	 */
	private IColumn m_column;

	/**
	 * Model listener for the column
	 */
	private IModelListener m_modelListener;

    /**
     * Construct a ColumnPropertiesModel
     *
     * @param column column to use
     */
	public ColumnPropertiesModel(IColumn column) {

		m_column = column;

		// Listen for model changes
		m_modelListener = new ModelListener();
		// The listener is attached to the column's whole model and filtered by source in
		// ModelListener; dispose must remove it.
		m_column.getModel().addModelListener(m_modelListener);

		// Set the properties values
		setProperty(m_nameIndex, NAME, column.getName(),
			getDefaultRenderer(), false, getDefaultEditor());
		// All eight properties are read-only here, so setPropertyValue never needs to write
		// anything back.
		setProperty(m_descriptionIndex, DESCRIPTION, column.getDescription(),
			getDefaultRenderer(), false, getDefaultEditor());
		// The false argument is passed through to getColumnName unchanged.
		setProperty(m_columnNameIndex, COLUMN_NAME, column.getColumnName(false),
			getDefaultRenderer(), false, getDefaultEditor());
		setProperty(m_lengthIndex, LENGTH, new Integer(column.getLength()),
			getDefaultRenderer(), false, getDefaultEditor());
		setProperty(m_typeIndex, TYPE, new Integer(column.getType()),
			getDefaultRenderer(), false, getDefaultEditor());
		setProperty(m_informatIndex, INFORMAT, column.getInformat(),
			getDefaultRenderer(), false, getDefaultEditor());
		setProperty(m_formatIndex, FORMAT, column.getFormat(),
			getDefaultRenderer(), false, getDefaultEditor());
		// The boolean renderer is paired with the default editor, which is unused since the
		// property is not editable.
		setProperty(m_isNullableIndex, IS_NULLABLE, Boolean.valueOf(column.isNullable()),
			getDefaultBooleanRenderer(), false, getDefaultEditor());
	}

    /**
     * Return the column we're editing
     *
     * @return IColumn object
     */
	public IColumn getColumn() {
		return m_column;
	}

    /**
     * Initialize property indexes
     */
	protected void initializePropertyIndexes() {
		// Fixed positions 0 to 7 must stay in step with PROPERTYCOUNT, which is 8.
		m_nameIndex = 0;
		m_descriptionIndex = 1;
		m_columnNameIndex = 2;
		m_lengthIndex = 3;
		m_typeIndex = 4;
		m_informatIndex = 5;
		m_formatIndex = 6;
		m_isNullableIndex = 7;
	}

	protected void initializeProperties() {
	}
	public int getNumberOfProperties() {
		return PROPERTYCOUNT;
	}
	public void setPropertyValue(int index, Object value) {
	}
    /**
     * Handle a model change
     *
     * @param action String
     */
	protected void handleChange(String action) {

		// Only name and description are refreshed on change; length, type, formats and nullability
		// keep the values read at construction.
		if ("Object:NameChanged".equals(action)) {
			setPropertyValueImpl (m_nameIndex, m_column.getName());
		} else if ("Object:DescriptionChanged".equals(action)) {
			setPropertyValueImpl (m_descriptionIndex, m_column.getDescription());
		}
	}

   /**
    * Clean up method; removes model listeners
    */
	public void dispose() {

		m_column.getModel().removeModelListener(m_modelListener);
	}

	public void updatePropertyValues() throws MdException, RemoteException {
	}
	public void populate() throws MdException, RemoteException {
	}
    /**
     * Load the property values
     *
     * @exception MdException Error loading
     * @exception RemoteException Error with workspace
     * @exception ServiceException Error with workspace
     * @exception LogicalTypeException Error with workspace
     */
    public void loadPropertyValues() throws MdException, RemoteException,
    ServiceException, LogicalTypeException
	{
	}

    /**
     *
     * ModelListener
     */
	private class ModelListener implements IModelListener {
		public void modelChanged(ModelEvent event) {

			// Events raised by other objects in the same model are ignored.
			if (event.getModelObject() != m_column)
				return;

			String action = event.getType();
			if (action == null)
				return;
			handleChange(action);
		}
	}
}
