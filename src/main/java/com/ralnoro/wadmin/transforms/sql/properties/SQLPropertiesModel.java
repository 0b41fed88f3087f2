package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.properties.AbstractPropertiesModel;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * The properties of a SQL transform: its name and description, which may be
 * edited, the target table of its query and whether its SQL is passed
 * through to the database.
 */
public class SQLPropertiesModel extends AbstractPropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(SQLPropertiesModel.class);

	/**
	 * Must equal the number of indexes set in initializePropertyIndexes, 0 through 3.
	 */
	private static final int PROPERTYCOUNT = 4;
	private static final String NAMEPROPERTY = bundle.getString("SQLPropertiesModel.Property.Name.txt");
	private static final String DESCRIPTIONPROPERTY = bundle.getString("SQLPropertiesModel.Property.Description.txt");
	private static final String TARGETPROPERTY = bundle.getString("SQLPropertiesModel.Property.Target.txt");
	private static final String PASSTHRUPROPERTY = bundle.getString("SQLPropertiesModel.Property.PassThru.txt");

	/**
	 * These indexes have no initializers, so values set while the superclass constructor runs are
	 * kept; adding an initializer would overwrite them.
	 */
	protected int m_iName;
	protected int m_iDescription;
	protected int m_iTarget;
	protected int m_iPassThru;

	private ISQLTransform m_model;
	private IModelListener m_lsnrModel;

	/**
	 * @param model the SQL transform whose properties are shown
	 */
	public SQLPropertiesModel(ISQLTransform model)
	{
		m_model = model;
		boolean bEditable = model.getModel().isEditable();

		// Only the name and description get an editor; the target and pass-through values are
		// shown read-only.
		setProperty(m_iName, NAMEPROPERTY, model.getName(), getDefaultRenderer(), bEditable, getDefaultEditor());
		setProperty(m_iDescription, DESCRIPTIONPROPERTY, model.getDescription(), getDefaultRenderer(), bEditable, getDefaultEditor());
		setProperty(m_iTarget, TARGETPROPERTY, getTargetName(), getDefaultRenderer());
		setProperty(m_iPassThru, PASSTHRUPROPERTY, Boolean.valueOf(model.isPassThru()), getDefaultBooleanRenderer());

		m_lsnrModel = new TransformModelListener();
		// The listener stays on the transform's model until dispose removes it.
		model.getModel().addModelListener(m_lsnrModel);
	}

	protected void initializePropertyIndexes()
	{
		m_iName = 0;
		m_iDescription = 1;
		m_iTarget = 2;
		m_iPassThru = 3;
	}

	protected void initializeProperties()
	{
	}

	public int getNumberOfProperties()
	{
		return PROPERTYCOUNT;
	}

	private String getTargetName()
	{
		// With no query or no target the name shown is empty.
		ITable target = m_model.getQuery() != null ? m_model.getQuery().getTargetTable() : null;
		return target != null ? target.getName() : ""; //$NON-NLS-1$
	}

	/**
	 * Sets the transform's name or description.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		// Only the name and description can be set; any other index throws.
		if (iProperty == m_iName)
			m_model.setName((String)value);
		else if (iProperty == m_iDescription)
			m_model.setDescription((String)value);
		else
			throw new UnsupportedOperationException("Unknown property index: " + iProperty); //$NON-NLS-1$
	}

	private void refresh()
	{
		setPropertyValueImpl(m_iName, m_model.getName());
		setPropertyValueImpl(m_iDescription, m_model.getDescription());
		setPropertyValueImpl(m_iTarget, getTargetName());
		setPropertyValueImpl(m_iPassThru, Boolean.valueOf(m_model.isPassThru()));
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
	 * The values are set on the transform as they are edited; nothing is left to save.
	 */
	public void updatePropertyValues() throws MdException, RemoteException
	{
	}

	/**
	 * Stops following the transform's changes.
	 */
	public void dispose()
	{
		m_model.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Refreshes the values on each change of the transform or of its target.
	 */
	private class TransformModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			// All four values are refreshed on every change of the model, whatever object changed.
			refresh();
		}
	}
}
