package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLCreateStatement;
import com.ralnoro.workspace.WAdminResource;

/**
 * <p>Title: Create Statement Properties table Model</p>
 * <p>Description: This class provides data for the properties of Create Statements.</p>
 */
public class CreatePropertiesModel extends BaseClausePropertiesModel {
  private static WAdminResource bundle = WAdminResource.getBundle(CreatePropertiesModel.class);
    /**
     * Index of the target property
     */
    private int m_iTarget;
    /**
     * Number of properties in this model
     */
    private static final int PROPERTYCOUNT = 1;
    /**
     * Property name for the target property
     */
    private static final String TARGETPROPERTY = bundle.getString("CreatePropertiesModel.Property.Target.txt");
    /**
     * Query model that this create statement is associated with
     */
    private IQuery m_query;
    /**
     * Construct a Create statement properties model
     *
     * @param create ISQLCreateStatement to use
     */
    public CreatePropertiesModel(ISQLCreateStatement create) {

        // The base class edits the query clause, so the description handling there is replaced
        // here by the transform's create description.
        super(create.getQuery());
        m_query = create.getQuery();

        // Set the properties values
        setProperty(m_iTarget, TARGETPROPERTY, getTargetTableName(), getDefaultRenderer());

        // This overwrites the description set by the base constructor with the transform's create
        // description.
        setProperty(m_iDescription, DESCRIPTIONPROPERTY, m_query.getTransformModel().getCreateDescription(),
            getDefaultRenderer(), true, getDefaultEditor());
    }
    /**
     * Initialize property indexes
     */
    protected void initializePropertyIndexes()
    {
        // Target takes index 0 and the base description follows at count - 1 = 1.
        m_iTarget = 0;
        super.initializePropertyIndexes();
    }

    /**
     * Return the number of properties
     *
     * @return int
     */
    public int getNumberOfProperties()
    {
        return PROPERTYCOUNT + super.getNumberOfProperties();
    }
    /**
     * Handle a model change
     *
     * @param sAction the action to handle
     */
    protected void handleChange(String sAction)
    {
        // The target name depends on the query's target table, so adding or removing a data target
        // refreshes it.
        if ("DataTransform.DataTargetAdded".equals(sAction) ||
            "DataTransform.DataTargetRemoved".equals(sAction))
            setPropertyValueImpl(m_iTarget, getTargetTableName());
        else if ("SQLJoinTransformMOdel:CreateDescriptionChanged".equals(sAction))
          setPropertyValueImpl(m_iDescription, m_query.getTransformModel().getCreateDescription());
    }

  /**
   * Update the property value
   *
   * @param iProperty property to update
   * @param value new value
   */
    public void setPropertyValue(int iProperty, Object value) {
      // Only the description is editable; the target is display-only and any other index is
      // rejected.
      if (iProperty == m_iDescription)
        m_query.getTransformModel().setCreateDescription((String)value);
      else
        throw new UnsupportedOperationException("Unknown property index: " + iProperty);
    }

    /**
     * Getter for target table name
     *
     * @return String
     */
    private String getTargetTableName() {

        IPhysicalTable table = (IPhysicalTable) m_query.getTargetTable();
        // With no target table the property shows an empty name rather than failing.
        return (table == null) ? "" : table.getSASTableName();
    }
}
