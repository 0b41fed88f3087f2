package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.DataSourceContainer;
import com.ralnoro.query.datasources.SqlLogic;
import com.ralnoro.query.datasources.SqlProperties;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.Table;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Class WAdminSqlLogic contains logic to transform the query model  
 * into a specific SQL
 */

public class WAdminSqlLogic extends SqlLogic
{
	/**
	 * No argument constructor.
	 */
 
	public WAdminSqlLogic()
	{
		super();
	}
	

	
	/**
	 * Builds the logic for the given query model and password table.
	 *
	 */
	public WAdminSqlLogic(Query model, Hashtable pwdHashTable)
	{
		super(model, pwdHashTable);
	}
	
	/**
	 * Builds the logic from the given SQL properties.
	 *
	 */
	public WAdminSqlLogic(SqlProperties prop)
	{
		super( prop );
	}

	
	//Generate SQL column identifier.
	//In case of multiple tables the identifier begins with the table name and then the column name
	public String genColumnName( Column col  )
	{
		try
   		{
    		String strColumn = "";
    		// A column is qualified with its table only when the query spans several tables; with
    		// one table the bare column name is enough.
    		if (m_fMultipleTables)
    		{
    			// The correlation (alias) name takes precedence, because once a table is given an
    			// alias SQL expects columns to refer to that alias.
    			String strTableName = col.getParent().getCorrelationName(); //Get correlation name first
    			if ((strTableName == null) || (strTableName.length() == 0)) 
    				// correlation name is empty, then get the underlying data source table object and from it the table name. 
    				strTableName = ((DataTable)col.getParent().
    						getDataSourceTable().getUnderlyingTable()).getTableName();
				
				// For example, table EMP with column NAME gives the table part EMP followed by a
				// dot before the column part, each passed through genIdentifier for quoting.
				strColumn = strColumn + genIdentifier(strTableName) + ".";
    		}

    		strColumn = strColumn + genIdentifier(col.getName());
  
    		return strColumn;
		}
   		catch (RemoteException ex)
    	{
       		Workspace.handleRemoteException(ex);
       		// On a remote failure the identifier becomes empty, so the generated SQL will be
       		// incomplete rather than an exception reaching the caller.
       		return "";
    	}
	}

	
	/**
	 * Generate SQL for one table
	 * @param table A Table object
	 * @return SQL for the table in the form [schema.name AS correlation]
	 */
	protected String genSQLForTable( Table table )
	{
		try
		{
			String sqlString="";

			if  (table == null)
			{
				return "";
			}
			
			// A schema prefix is added only for data sources with multiple name layers; there the
			// table's parent container supplies the schema name.
			if (table.getDataSourceTable().getDataSource().getHasMultipleLayers()) {  //if this data source has multiple names layer, add schema
				DataSourceContainer parent = table.getDataSourceTable().getParent(); //get its parent
				String schemaName=null;
				if ( parent != null )
				{
					schemaName = parent.getName();  //get the schema
				}

   				// A null or empty schema name is skipped so the result never starts with a lone
   				// dot.
   				if ((schemaName != null) && (schemaName.length() > 0))
   					sqlString = sqlString + genIdentifier(schemaName) + ".";   					
			}

			// the table name should be take from the underlying wrapped object. 
				sqlString = sqlString + 
					genIdentifier(((DataTable)table.getDataSourceTable().getUnderlyingTable()).getTableName());

			// An alias is appended only when present, giving e.g. SCHEMA.TABLE AS T; genColumnName
			// relies on the same alias to qualify columns.
			String strName = table.getCorrelationName();  //get SQL correlation name
			if ((strName != null) && (strName.length() > 0))
   				sqlString = sqlString + " AS " + genIdentifier(strName);
				
			return sqlString;
		}
    	catch (RemoteException ex)
    	{
       		Workspace.handleRemoteException(ex);
       		return "";
    	}
	}	
}
