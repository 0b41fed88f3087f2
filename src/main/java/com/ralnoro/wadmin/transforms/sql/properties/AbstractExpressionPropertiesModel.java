package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.ISQLBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.workspace.WAdminResource;

/**
 * <p>Title: Common Boolean Expression Container Properties table Model</p>
 * <p>Description: This class provides data for the common properties of Boolean Expression Containers.</p>
 */
public class AbstractExpressionPropertiesModel extends BaseClausePropertiesModel{

    private static WAdminResource bundle = WAdminResource.getBundle(AbstractExpressionPropertiesModel.class);
	/**
	 * Index of the user written indicator property
	 */
	protected int m_iUserWritten;
	/**
	 * Number of properties in the model
	 */
	private static final int PROPERTYCOUNT = 1;
	/**
	 * Name of the user written indicator
	 */
	private static final String USERWRITTENNAME = bundle.getString("AbstractExpressionPropertiesModel.Property.UserWritten.txt");

	/**
	 * Expression Container object being edited
	 */
	private ISQLBooleanExpressionContainer m_abstractExpression;
  private ISQLTransform m_transform;

    /**
     * Constructor
     *
     * @param absExpr abstract expression to be edited
     */
    public AbstractExpressionPropertiesModel(ISQLBooleanExpressionContainer absExpr)
    {
        super(absExpr);
        //Save off the types
        m_abstractExpression = absExpr;
        // The transform is kept so that updateUserWrittenEnabled and the listener can compare
        // against it.
        m_transform = m_abstractExpression.getParentQuery().getTransformModel();

        //create the properties
        setProperty(m_iUserWritten, USERWRITTENNAME, Boolean.valueOf(m_abstractExpression.isUsingUserWrittenCode()),
            getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());
        // Editability has to be set after the property exists, and the index must already be
        // assigned by the base constructor's setup.
        updateUserWrittenEnabled();
    }

    /**
     * Create a model listener for the querymodel
     *
     * @return the newly created IModelListener object
     */
    protected IModelListener createListener()
    {
        // This replaces the base listener so that events are filtered by source before
        // handleChange runs.
        return new QueryModelListener();
    }
    /**
     * Initializes property indexes
     */
    protected void initializePropertyIndexes()
    {
        super.initializePropertyIndexes();
        // The user written index is placed after all properties added by subclasses; with this
        // class alone it is 2 - 1 - 1 = 0, ahead of the description at 1.
        m_iUserWritten = (getNumberOfProperties() - super.getNumberOfProperties()) - 1;
    }
    /**
     * Returns the number of properties in this model
     * @return the number of properties
     */
    public int getNumberOfProperties()
    {
        return PROPERTYCOUNT + super.getNumberOfProperties();
    }
   //++++++++++++++
    // ITableModel
    //--------------
    /**
     * Property value changed updated underlying model
     *
     * @param iProperty the index of the property whose value changed
     * @param value update property value
     */
    public void setPropertyValue(int iProperty, Object value)
    {
        if (iProperty ==  m_iUserWritten)
            m_abstractExpression.setUseUserWrittenCode((Boolean)value);
        else
            super.setPropertyValue(iProperty, value);
    }
    /**
     * Handle a model change
     *
     * @param sAction the code describing the change
     */
    protected void handleChange(String sAction)
    {

        if ("Object:UserWrittenIndicatorChanged".equals(sAction))
        {
	        // The displayed value is refreshed first so that the editable state set next reflects
	        // the new setting.
	        setPropertyValueImpl(m_iUserWritten, m_abstractExpression.isUsingUserWrittenCode());
          updateUserWrittenEnabled();
        }
        else if("IUserWrittenCode:activeChanged".equals(sAction))
        {
          // A change to whether user written code is active on the transform can lock or unlock
          // this indicator.
          updateUserWrittenEnabled();
        }
        else
            super.handleChange(sAction);
    }

    /**
     * Update the editability of the user written indicator
     */
    protected void updateUserWrittenEnabled()
    {
      // When the edited container is the transform itself, the indicator is always editable;
      // otherwise the transform's own user written setting and the join type decide.
      if(m_abstractExpression == m_transform)
      {
        setPropertyValueEditable(m_iUserWritten, true);
      }
      else
      {
        // A transform using user written code locks the indicator on each of its containers.
        boolean uwEnabled = !m_transform.isUsingUserWrittenCode();
        if(m_abstractExpression instanceof IJoin)
        {
          // Inner, Union and Cross joins never allow user written code, even when the transform
          // permits it.
          if("Inner".equals(((IJoin)m_abstractExpression).getJoinType()))
             uwEnabled = false;
          else if("Union".equals(((IJoin)m_abstractExpression).getJoinType()))
             uwEnabled = false;
          else if("Cross".equals(((IJoin)m_abstractExpression).getJoinType()))
             uwEnabled = false;
        }
        setPropertyValueEditable(m_iUserWritten, uwEnabled);
      }
    }

    /*****************************************************************************
     *
     * Model listener
     ****************************************************************************/
    private class QueryModelListener implements IModelListener
    {
        /**
         * Handle a model change
         *
         * @param ev event
         */
        public void modelChanged(ModelEvent ev)
        {
            // Events for other objects are ignored; only the edited container and its transform
            // affect this model.
            if (ev.getModelObject() != m_abstractExpression &&
              ev.getModelObject() != m_transform)
                return;
            String sAction = ev.getType();
            if (sAction == null)
                return;
            handleChange(sAction);
        }
    }
}
