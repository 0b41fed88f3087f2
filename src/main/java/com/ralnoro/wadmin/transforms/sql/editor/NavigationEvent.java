package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IObject;

import java.util.EventObject;

/**
 * Asks the SQL editor to navigate to a part of the query model: the editor
 * selects the object in its navigator and shows the object's visual tab.
 * A null model object stands for the model as a whole.
 */
public class NavigationEvent extends EventObject
{
	private IObject m_modelObject;

	/**
	 * @param source the panel that asks for the navigation
	 * @param modelObject the SQL object to navigate to, or null
	 */
	public NavigationEvent(Object source, IObject modelObject)
	{
		// EventObject rejects a null source, so every event must name its panel.
		super(source);
		m_modelObject = modelObject;
	}

	/**
	 * @return the SQL object to navigate to, or null for the model
	 */
	public IObject getModelObject()
	{
		return m_modelObject;
	}
}
