/*
 * A one-row property-sheet model that shows a SQL clause's description and keeps it in step in
 * both directions. An edit from the sheet goes through setPropertyValue into
 * clause.setDescription. A "DescriptionChanged" event from the SQL model for this same clause
 * pushes the clause's current description back into the sheet. The listener is added to the SQL
 * model in the constructor and removed only by dispose.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.SQLModel;
import com.ralnoro.wadmin.visuals.properties.AbstractPropertiesModel;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

public class BaseClausePropertiesModel extends AbstractPropertiesModel {

	private static WAdminResource bundle = WAdminResource.getBundle(BaseClausePropertiesModel.class);
	
    private static final String DESCRIPTIONPROPERTY = bundle.getString("BaseClausePropertiesModel.Property.Description.txt"); 
	private int m_iDescription;
	
	private static final int PROPERTYCOUNT = 1;
	private ClauseInterface m_clause;
	private SQLModel m_mdlSQL;
	private QueryChangeListener m_lsnrSQLModel;
	
/**
 * The chained constructor adds the listener before m_clause is set, and then the initial
 * description is put into the sheet.
 */
public BaseClausePropertiesModel(ClauseInterface clause) {
		
		this(clause.getSQLModel());
		m_clause = clause;
		setProperty(m_iDescription, DESCRIPTIONPROPERTY, clause.getDescription(), getDefaultRenderer(), true, getDefaultEditor());
	}
	
	/**
	 * Used alone, this constructor leaves m_clause null, so no event passes the clause check in
	 * queryChanged.
	 */
	public BaseClausePropertiesModel(SQLModel mdlSQL) {
		m_mdlSQL = mdlSQL;
		m_lsnrSQLModel = new QueryModelListener();
		mdlSQL.addChangeListener(m_lsnrSQLModel);
	}
	
	

	
	public int getNumberOfProperties() {
		return PROPERTYCOUNT;
	}

	protected void initializeProperties() {}
	
	protected void initializePropertyIndexes() {
		
		// With one property, the description index works out to 1 - 1 = 0.
		m_iDescription = getNumberOfProperties() - 1;
		
	}

	public void loadPropertyValues() throws MdException, RemoteException {}

	public void updatePropertyValues() throws MdException, RemoteException {}
	
	/**
	 * Only the description index is accepted; any other index throws.
	 */
	public void setPropertyValue(int iProperty, Object value) {
		if(iProperty == m_iDescription)
			m_clause.setDescription((String)value);
		else
		  throw new UnsupportedOperationException("Unknown property index: " + iProperty);
		
	}
	
	/**
	 * Actions other than "DescriptionChanged" are ignored. setPropertyValueImpl refreshes the
	 * displayed value without going back through setPropertyValue.
	 */
	protected void handleChange(String sAction) {
		if(sAction.equals("DescriptionChanged")) {
			
		   setPropertyValueImpl(m_iDescription, m_clause.getDescription());
		}
		
	}

	public void populate() throws MdException, RemoteException {}

	/**
	 * Removes the listener, so the model stops receiving events from the SQL model.
	 */
	public void dispose() {
		 m_mdlSQL.removeChangeListener(m_lsnrSQLModel);
	}
	
	private class QueryModelListener implements QueryChangeListener {

		public void queryChanged(QueryChangeEvent ev) {
		      // Compares by identity, so events about any other clause object are dropped even if
		      // it looks the same.
		      if (ev.getClause() != m_clause)
		           return;
		      String sAction = ev.getAction();
		      if (sAction == null)
		           return;
		      handleChange(sAction);
			
		}
		
	}
	
}
