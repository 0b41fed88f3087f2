package com.ralnoro.wadmin.transforms.sql.properties;

import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDefaultCellEditor;

import javax.swing.table.TableCellEditor;

/**
 * <p>Title: Join Properties table Model</p>
 * <p>Description: This class provides data for the properties of Joins.</p>
 */
public class JoinPropertiesModel extends AbstractExpressionPropertiesModel {

    private static WAdminResource bundle = WAdminResource.getBundle(JoinPropertiesModel.class);
	/**
	 * Index of the type property
	 */
	private int m_iType;
	/**
	 * Index of the implicit property
	 */
	private int m_iImplicit;
	/**
	 * Index of the parentheses property
	 */
	private int m_iParentheses;
	/**
	 * Number of properties in this model
	 */
	private static final int PROPERTYCOUNT = 3;
	/**
	 * Name of the type property
	 */
	private static final String TYPEPROPERTY = bundle.getString("JoinPropertiesModel.Property.Type.txt");
	/**
	 * Name of the implicit property
	 */
	private static final String IMPLICITPROPERTY = bundle.getString("JoinPropertiesModel.Property.Implicit.txt");
	/**
	 * Name of the parentheses property
	 */
	private static final String PARENTHESESPROPERTY = bundle.getString("JoinPropertiesModel.Property.Parentheses.txt");

	/**
	 * Join transform to edit
	 */
	private IJoin m_join;

	/**
	 * TableCellEditor for join type
	 */
	private static TableCellEditor g_edtType;
    /**
     * Construct a join properties model
     *
     * @param join join object to use
     */
    public JoinPropertiesModel(IJoin join)
    {
        super(join);
        //Save the types
        m_join = join;

        // Implicit syntax only applies to inner joins, so it is editable only when the type is
        // Inner.
        boolean bEditImplicit = join.getJoinType().equals("Inner");


        //create the properties
        setProperty(m_iType, TYPEPROPERTY, join.getJoinType(), getDefaultRenderer(), true, getTypeEditor());
        setProperty(m_iImplicit, IMPLICITPROPERTY, Boolean.valueOf(m_join.useImplicit()),
                    getDefaultBooleanRenderer(), bEditImplicit, getDefaultBooleanEditor());
        setProperty(m_iParentheses, PARENTHESESPROPERTY, Boolean.valueOf(m_join.useParentheses()),
                getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());

        // Parentheses are editable only for non-implicit joins
        setPropertyValueEditable(m_iParentheses, !m_join.useImplicit());
        
        // Implicit option is editable only for inner joins
        updateImplicitJoinEditable();
    }

    /**
     * Initializes indexes
     */
    protected void initializePropertyIndexes()
    {
        super.initializePropertyIndexes();
        // Type, implicit and parentheses take fixed slots 0 to 2; the superclass then places user
        // written at 3 and description at 4 because the count here is 5.
        m_iType = 0;
        m_iImplicit = 1;
        m_iParentheses = 2;
    }

    /**
     * Gets the number of properties
     *
     * @return int number of properties
     */
    public int getNumberOfProperties()
    {
        return PROPERTYCOUNT + super.getNumberOfProperties();
    }

    /**
     * Updates the value of a property
     *
     * @param iProperty property to update
     * @param value new property value
     */
    public void setPropertyValue(int iProperty, Object value)
    {
        // The join is updated directly; the model change event then refreshes the displayed value
        // through handleChange.
        if (iProperty ==  m_iUserWritten)
            m_join.setUseUserWrittenCode((Boolean)value);
        else if (iProperty == m_iType)
            m_join.setJoinType((String)value);
        else if (iProperty == m_iImplicit)
            m_join.setImplicit((Boolean)value);
        else if (iProperty == m_iParentheses)
            m_join.setParentheses((Boolean)value);
        else
            super.setPropertyValue(iProperty, value);
    }
    /**
     * Handle a model change
     *
     * @param sAction the action to be handled. If unrecognized will be passed to the base class to handle.
     */

    protected void handleChange(String sAction)
    {
        if ("Join:JoinTypeChanged".equals(sAction))
        {
            String sType = m_join.getJoinType();
            setPropertyValueImpl(m_iType, sType);
            // A new join type changes both whether implicit syntax is allowed and whether user
            // written code is allowed.
            updateImplicitJoinEditable();
            updateUserWrittenEnabled();
        }
        else if ("Join:ImplicitChanged".equals(sAction))
        {
            setPropertyValueImpl(m_iImplicit, m_join.useImplicit());
            // Parentheses are editable only for non-implicit joins
            setPropertyValueEditable(m_iParentheses, !m_join.useImplicit());
        }
        else if ("Join:ParenthesesChanged".equals(sAction))
        {
            setPropertyValueImpl(m_iParentheses, m_join.useParentheses());

            // Parentheses are editable only for non-implicit joins
            setPropertyValueEditable(m_iParentheses, !m_join.useImplicit());
        }
        else
            super.handleChange(sAction);
    }
	/**
	 * Update the editability of the implicit join field based on join type
	 */
	private void updateImplicitJoinEditable() {

		String sType = m_join.getJoinType();
		setPropertyValueEditable(m_iImplicit, "Inner".equals(sType));
	}
	/**
	 * Getter for the table cell editor for the type
	 *
	 * @return TableCellEditor to use
	 */
	private static TableCellEditor getTypeEditor() {

		// The combo editor is created once and shared by every join model instance.
		if (g_edtType == null) {
			// These values must match the type strings tested in updateUserWrittenEnabled and
			// updateImplicitJoinEditable.
			String[] saValues = new String[] {
				"Inner",
				"Left",
				"Right",
				"Full",
				"Union",
				"Cross"
			};
			WAComboBox cmb = new WAComboBox(saValues);
			g_edtType = new WsDefaultCellEditor(cmb);
		}
		return g_edtType;
	}

}
