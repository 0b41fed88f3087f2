package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.properties.AbstractPropertiesModel;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * <p>Title: Common Clause Properties table Model</p>
 * <p>Description: This serves as a base class for clause properties, provides
 * the common pieces</p>
 */
public class BaseClausePropertiesModel extends AbstractPropertiesModel
{
  private static WAdminResource bundle = WAdminResource.getBundle(BaseClausePropertiesModel.class);
	/**
	 * Description for the clause
	 */
	protected static final String DESCRIPTIONPROPERTY = bundle.getString("BaseClausePropertiesModel.Property.Description.txt");
	protected int m_iDescription;
	/**
	 * Number of properties in this model
	 */
	private static final int PROPERTYCOUNT = 1;

	/**
	 * Abstract clause object
	 */
	private IClause m_clause;
	/**
	 * SQL transform model
	 */
	private ISQLTransform m_mdlSQL;
	/**
	 * listener for the SQL transform model
	 */
	private IModelListener m_lsnrSQLModel;

	/**
	 * Construct a clause properties model
	 *
	 * @param clause clause to use
	 */
	public BaseClausePropertiesModel(IClause clause)
	{
		// Delegates so that the listener is registered before the description property is set.
		this(clause.getParentQuery().getTransformModel(), clause);
		setProperty(m_iDescription, DESCRIPTIONPROPERTY, clause.getDescription(), getDefaultRenderer(),
												true, getDefaultEditor());
	}
	/**
	 * Construct a clause properties model
	 *
	 * @param mdlSQL SQL transform model to use
	 * @param clause clause to use
	 */
	public BaseClausePropertiesModel(ISQLTransform mdlSQL, IClause clause)
	{
		m_mdlSQL = mdlSQL;
		m_clause = clause;

		// Listen for model changes
		m_lsnrSQLModel = createListener();
		// The listener stays attached to the transform's model until dispose removes it; skipping
		// dispose keeps this object reachable from the model.
		mdlSQL.getModel().addModelListener(m_lsnrSQLModel);
	}
	/**
	 * Create a listener for model changes
	 *
	 * @return IModelListener to use to listen to model changes
	 */
	protected IModelListener createListener()
	{
		return new QueryModelListener();
	}
	/**
	 * Return the number of properties for this transform
	 *
	 * @return int count of properties
	 */
	public int getNumberOfProperties()
	{
		return PROPERTYCOUNT;
	}
	/**
	 * Initialize indexes used by the class
	 */
	protected void initializePropertyIndexes()
	{
		// The description is always the last property; subclasses that add properties get a larger
		// count and so a later description index.
		m_iDescription = getNumberOfProperties() - 1;
	}
	/**
	 * Set properties list
	 */
	protected void initializeProperties()
	{
	}
   /**
    * Set the value of a property
    *
     * @param iProperty the property to change
    * @param value the value to set
    */
	public void setPropertyValue(int iProperty, Object value)
	{
		// Any index other than the description is rejected, so subclasses must handle their own
		// indexes before calling here.
		if (iProperty == m_iDescription)
			m_clause.setDescription((String)value);
		else
			throw new UnsupportedOperationException("Unknown property index: " + iProperty);
	}
	/**
	 * Handle change event for the Model.
	 *
	 * @param sAction Type string for the model event.
	 */
	protected void handleChange(String sAction)
	{
		// Every description change on the model refreshes this value, whichever clause raised it,
		// because this listener does not check the event source.
		if ("Object:DescriptionChanged".equals(sAction))
			setPropertyValueImpl(m_iDescription, m_clause.getDescription());
	}
   /**
    * Refresh the property values.
    */
	public void populate() throws MdException, RemoteException {}
  /**
   * Load the property values into the model.
   *
   * @exception MdException if there's an error loading the metadata.
    * @exception RemoteException if there's a network error.
    */
    public void loadPropertyValues() throws MdException, RemoteException {}
  /**
   * Save the property values back to the metadata server.
   *
   * @exception MdException if there's an error saving the metadata.
    * @exception RemoteException if there's a network error.
    */
    public void updatePropertyValues() throws MdException, RemoteException {}
    /**
     * Dispose of the model
     */
    public void dispose()
    {
        // Must be called when the model is discarded to detach the listener added in the
        // constructor.
        m_mdlSQL.getModel().removeModelListener(m_lsnrSQLModel);
    }
    /*****************************************************************************
     *
     * Model listener
     ****************************************************************************/
    private class QueryModelListener implements IModelListener
    {
        /**
         * Handles model events
         *
         * @param ev event to handle
         */
        public void modelChanged(ModelEvent ev)
        {
            String sAction = ev.getType();
            // Events without a type carry no action and are dropped.
            if (sAction == null)
                return;

            handleChange(sAction);
        }
    }

}
