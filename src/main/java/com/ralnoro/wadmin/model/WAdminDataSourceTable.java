package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.query.datasources.DataSourceColumnList;
import com.ralnoro.query.datasources.DataSourceContainer;
import com.ralnoro.query.datasources.DataSourceContainerList;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.datasources.RelationshipList;
import com.ralnoro.workspace.Workspace;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The WAdminDataSourceTable class is the wrapper class of a Wadmin table. 
 * It provides objects for the table relationship and generation algorithm. 
 * Because it is a wrapper class, it either calls into the underlying data 
 * source table object 
 * (like {@link #getName() getName()}, 
 * {@link #getQualifiedName() getQualifiedName()}, {@link #getParent()
 * getParent()}, etc, or implement the method by itself so that the same
 * functionality as that of the old query object model is provided. 
 */
class WAdminDataSourceTable extends DataSourceTable implements Serializable
{
/* ----------------------------------------------------------------------------
 * Fields
 * ----------------------------------------------------------------------------*/
/**
 * The WAdminDataSource that has this table.
 */
    protected WAdminDataSource m_parent;

/**
 * Underlying data source table object.
 */
    protected DataTable m_wTable;

/**
 * A column list that refers to this object's column list.
 */
    protected DataSourceColumnList m_columns;
    
/* -------------------------------------------------------------------------- *
 * Constructors
 * -------------------------------------------------------------------------- */

/**
* The Constructor.
 *
 * @param parent The data source that has this table
 * @param wTable The underlying data source table object
*/
	public WAdminDataSourceTable(WAdminDataSource parent, DataTable wTable)
	{
		m_parent = parent;
		m_wTable = wTable;
		// Null marks "not read yet"; getColumns and getColumnCount test for null to trigger
		// _readColumnInfo on first use, so the column list stays empty of remote calls until
		// needed.
		m_columns = null; // no column information read yet. 
	}

/**
 * Initialize the object. Column information is read lazily when it is
 * first requested.
 */
	public void initialize()
	{
		// Currently this method doesn't do anything.
	}

/**
 * return the table name.
 *
 * @return table name 
 */
	public String getName()
	{
		try
    	{
       		return m_wTable.getName();
    	}
    	catch (RemoteException ex)
    	{
       		// After the remote failure has been handed to the workspace handler, an empty string
       		// is returned so callers building display text or SQL still get a non-null value.
       		Workspace.handleRemoteException(ex);
       		return "";
    	}
	}
	
/**
 * return the table name plus the table FQID. The FQID is very useful as here is
 * where the associated table data type is stored. With this information, we can 
 * always get the table data type when we need. 
 *
 * @return qualified table name 
 */
	public String getQualifiedName()
	{
		try
    	{
       		// The FQID goes in parentheses after the table name, so a caller can recover the
       		// table's type from the qualified name without another lookup.
       		return m_wTable.getTableName() + " (" + m_wTable.getFQID() + ")";
    	}
    	catch (RemoteException ex)
    	{
       		Workspace.handleRemoteException(ex);
       		return "";
    	}
	}

/**
 * Get the parent of the table 
 *
 * @return the table's parent
 */
	public DataSourceContainer getParent()
	{
		return m_parent;
	}
	
/**
 * return the relationships associated with the current table.  
 *
 * @return relationship list  
 */
	public RelationshipList getRelationships()
	{
		// Relationships are not supplied by this wrapper; callers get null rather than an empty
		// list and must check for it.
		return null;
	}

/**
 * get underlying underlying data source table object that this wrapper 
 * refers to. Sometimes this receover the original data source table object
 * which this wrapper is wrapping on.  
 *
 * @return underlying data source table
 */
	public Object getUnderlyingTable()
	{
		// Returns the wrapped DataTable itself; WAdminSqlLogic casts this result back to DataTable
		// to read the physical table name.
		return m_wTable;
	}

/**
 * Return the number of child elements of this table. A table has no
 * child elements.
 *
 * @return always 0
 */
	public int getItemCount()
	{
	   return 0;
	}

/**
 * Return a list of names for the child elements of this table. 
 *
 * @return children's name list
 */
	public String [] getItemNames()
	{
		// Null rather than an empty array, consistent with getItemCount returning 0; callers must
		// not iterate the result unchecked.
		return null;
	}
    
/**
 * Return a list of child elements of this table.
 *
 * @return children list
 */
    public DataSourceContainerList getItems()
   	{
    	return null;
   	}
    
/**
 * return the number of columns in this table. 
 *
 * @return number of columns in this table
 */
    public int getColumnCount()
    {
    	if (m_columns == null)
			_readColumnInfo();
    	// If _readColumnInfo failed before assigning m_columns this would throw; because it
    	// assigns the empty list first, a failure while reading leaves a list holding only the
    	// columns read so far.
    	return m_columns.size();
    }
    
/**
 * Return a list of column objects for the current table. It returns a reference 
 * of the table field object so any changes in the referred object will cause 
 * the same change in the table field and any changes in the list field will cause
 * a same change to the original objects. 
 *
 * @return column list associated with the current table
 */
	public DataSourceColumnList getColumns()
	{
		if (m_columns == null)
			_readColumnInfo();
		return m_columns;
	}

/* -------------------------------------------------------------------------- *
 * Protected internal functions 
 * -------------------------------------------------------------------------- */

/** 
 * get column list information about current table.
 */
    protected void _readColumnInfo()
    {
    	try
    	{
    		// The list is created before the remote call so that m_columns is non-null even when
    		// getColumns throws, which keeps later calls from retrying the read every time.
    		m_columns = new DataSourceColumnList();   // the column list associated with this element is instantiated.
       		List columnList = m_wTable.getColumns();
       		for (int index = 0; index < columnList.size(); index++)
       		{
       		   Column column = (Column) columnList.get(index); 
       		   // Each column keeps a back-reference to this table as its parent.
       		   WAdminDataSourceColumn newColumn = new WAdminDataSourceColumn(this, column); 
       		   m_columns.addElement(newColumn);
       		}
    	}
    	catch (Exception e)
       	{
            // Any failure, remote or a ClassCastException from an unexpected list element, is only
            // logged; the partially filled list is kept.
            Workspace.getDefaultLogger().error("", e);
        }
	}	
// -------------------------------------------------------------------------------------------------------------------
// END of class WAdminDataSourceTable
// -------------------------------------------------------------------------------------------------------------------

}
