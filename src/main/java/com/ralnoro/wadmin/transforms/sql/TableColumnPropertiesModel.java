package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Key;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.transforms.sql.model.AbstractTable;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.wadmin.visuals.properties.ColumnPropertiesModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.rmi.RemoteException;
import java.text.NumberFormat;

/**
 * The model for a table view column's properties.
 */
public class TableColumnPropertiesModel extends ColumnPropertiesModel
	{
	/**
	 * Create a TableColumnPropertiesModel to represent the properties
	 * of the specified column.
	 * @param col the source table column
	 */
	public TableColumnPropertiesModel(TableColumn col)
		{
		// The column passed up may be null; loadPropertyValues checks for it before using the
		// metadata.
		super(col.getColumn());
		m_column = col;
		m_table = col.getParent();
		m_lsnrSQLModel = new QueryModelListener();
		// The listener stays registered until dispose() is called.
		m_column.getSQLModel().addChangeListener(m_lsnrSQLModel);
		}


	/**
	 * Load all property values.
	 */
	public void loadPropertyValues() throws
			MdException, RemoteException, ServiceException, LogicalTypeException
		{
		Column col = m_column.getColumn();
		// Without a metadata column the inherited load is skipped and the key and index flags stay
		// false.
		if (col!=null)
			super.loadPropertyValues();
		
		// Get the information about primary keys and indexes
		NumberFormat nf = NumberFormat.getIntegerInstance();
		boolean hasUniqueKey = false;
		boolean hasIndex = false;
		if (col!=null)
			{
		    // Only a unique key flagged as primary (getIsPrimary() == 1) counts; other keys are
		    // ignored.
		    AssociationList lKeys = col.getKeys();
		    for(int i=0; i<lKeys.size(); i++)
		        {
		        Key key = (Key)lKeys.get(i);
		        		        
		        if (key instanceof UniqueKey)
		            {
		            UniqueKey uniqueKey = (UniqueKey)key;
		            if (uniqueKey.getIsPrimary() == 1)
		                hasUniqueKey = true;
		            }
		        }
	        AssociationList lIndexes = col.getIndexes();
	        // Any index at all on the column sets the flag.
	        if (lIndexes.size() > 0)
	            hasIndex=true;
			}
		
		
		// The name and SAS column name slots both take the query column's name.
		m_aTempValues[m_iName] =				m_column.getName();		
		m_aTempValues[m_iSASColumnName] =	 m_column.getName();
		m_aTempValues[m_iDescription] =			m_column.getDescription();
		// Formatted with grouping, so a length of 1200 shows as "1,200" in a locale that groups
		// with commas.
		m_aTempValues[m_iSASColumnLength] =		 nf.format(m_column.getLength());
		m_aTempValues[m_iType] =				WsColumnMetadataUtil.getColumnViewTypeString(m_column.getType());
		m_aTempValues[m_iInformat] =			m_column.getInformat();
		m_aTempValues[m_iFormat] =			m_column.getFormat();
		m_aTempValues[m_iIsNullable] =		m_column.getIsNullable();
        m_aTempValues[m_iPrimaryKey] =        hasUniqueKey;
        m_aTempValues[m_iIndex] =        hasIndex;
		}


	/**
	 * Handle a change in the SQL model
	 * @param sAction the name of the action that caused the event
	 */
	protected void handleChange(String sAction)
		{
		}


	/**
	 * Dispose this model. This method should be called whenever the model
	 * is no longer needed; it stops listening to the SQL model.
	 */
	public void dispose()
		{
		// Removes the listener from the parent table's SQL model. It was added to the column's SQL
		// model, so the two must be the same model for removal to work.
		m_table.getSQLModel().removeChangeListener(m_lsnrSQLModel);
		}
	
	
	
	
	// Instance variables
	
	protected TableColumn m_column;
	protected AbstractTable m_table;
	private QueryChangeListener m_lsnrSQLModel;
	
	
	
	/**
	 * A listener for query model events
	 */
	private class QueryModelListener implements QueryChangeListener
		{
		/**
		 * A query within our table has changed.
		 */
		public void queryChanged(QueryChangeEvent ev)
			{
			// Compares by identity, so only events for this exact table object are handled.
			if (ev.getTable()!=m_table)
				return;
			String sAction = ev.getAction();
			if (sAction==null)
				return;
			handleChange(sAction);
			}

		}
	
	}
