package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.visuals.WASASNameDocument;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDefaultCellEditor;

import javax.swing.table.TableCellEditor;

/**
 * The model for a subquery's properties.
 */
public class SubqueryPropertiesModel extends BaseClausePropertiesModel
	{
	/**
	 * Only the alias is shown, so PROPERTYCOUNT is 1 and the alias takes index 0.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(SubqueryPropertiesModel.class);
	protected int m_iAlias;
	private static final int PROPERTYCOUNT = 1;
	/**
	 * Reuses the source table's alias label key.
	 */
	private static final String ALIASPROPERTYNAME = bundle.getString("SourceTablePropertiesModel.Property.Alias.txt");
	private SubQuery m_subquery;
	
	// Class variables
	private static TableCellEditor g_edtAlias;
	
	/**
	 * Create a SubqueryPropertiesModel for the specified subquery.
	 */
	public SubqueryPropertiesModel(SubQuery subquery)
		{
		super(subquery);
		m_subquery = subquery;
		// This class has its own shared alias editor, separate from the source table model's, with
		// the same 32-character limit.
		if (g_edtAlias==null)
			{
			WATextField txt = new WATextField(new WASASNameDocument(), "", 0);
			txt.setMaxCharacters(32);
			g_edtAlias = new WsDefaultCellEditor(txt);
			}
		setProperty(m_iAlias,					ALIASPROPERTYNAME,				m_subquery.getAlias(),							getDefaultRenderer(),		true,	g_edtAlias);
		}
	
	
	/**
	 * Initialize the property indexes. This implementation allows subclasses
	 * to add new indexes.
	 */
	protected void initializePropertyIndexes()
		{
		// Must stay below PROPERTYCOUNT.
		m_iAlias = 0;
		}


	/**
	 * Get the number of properties.
	 * @return the number of properties
	 */
	public int getNumberOfProperties()
		{
		return PROPERTYCOUNT;
		}
	

    /**
     * Set the value for property and update the subquery.
     * @param iProperty the index of the property
     * @param value the property's value
     */
	public void setPropertyValue (int iProperty, Object value)
		{
		// Any index except the alias is rejected with an exception instead of being passed to the
		// superclass.
		if (iProperty == m_iAlias)
			m_subquery.setAlias((String)value);
		else 
			throw new UnsupportedOperationException("Unknown property index: " +iProperty);
			
		}



	/**
	 * Handle a change in the SQL model
	 * @param sAction the name of the action that caused the event
	 */
	protected void handleChange(String sAction)
		{
		// Other actions are ignored.
		if (sAction.equals("AliasChanged"))
			setPropertyValueImpl(m_iAlias, m_subquery.getAlias());
		}


	
	

	}
