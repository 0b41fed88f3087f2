package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This class abstracts a table alias
 */
public class TableAlias implements SQLObjectInterface
{
    static final public String ALIASTRANSFORMROLE = "TableAlias";   // Transform role of the alias classifier map
    // Use same role for all query tables
    static final public String QUERYTABLEROLE = "Alias";
    private AbstractTable m_parent;              // Parent table that owns this
    private String m_aliasName = "";        // Name of this alias

    // Data model information
    private DataTable m_dataTable;          // The data table that this table references
    private ClassifierMap m_classifierMap;  // The classifier map that connects the alias name to the table
    private QueryTable m_queryTable;        // The query table that is the output of this alias.

/**
 * the constructor.
 *
 */
    public TableAlias( DataTable table, String alias )
    {
        m_aliasName = alias;
        m_dataTable = table;
    }

/**
 * the Constructor.
 *
 */
    public TableAlias( ClassifierMap classifierMap )
    {
        m_classifierMap = classifierMap;
    }

/**
 * Creates an alias from an existing query table.
 */
    public TableAlias( QueryTable queryTable )
    {
        m_queryTable = queryTable;
    }

    public TableAlias( DataTable table, QueryTable alias )
    {
        m_dataTable = table;
        m_queryTable = alias;
    }


/**
 * Accessor methods
 *
 */
    public DataTable getDataTable() { return m_dataTable; }
    public AbstractTable getParent() { return m_parent; }
    public String getAliasName() { return m_aliasName; }
    public void setDataTable( DataTable table ) { m_dataTable = table; }
    public void setParent( AbstractTable parent ) { m_parent = parent; }
    public void setAliasName( String aliasName )
    {
        if( aliasName == null )
            aliasName = "";
        m_aliasName = aliasName;
    }

    public ClassifierMap getClassifierMap() { return m_classifierMap; }
    public void setClassifierMap( ClassifierMap classifierMap )
    {
        if( classifierMap == m_classifierMap )      // Change to the same map
            return;
        m_classifierMap = classifierMap;
    }

    public QueryTable getQueryTable() { return m_queryTable; }
    public void setQueryTable( QueryTable queryTable )
    {
        if( m_queryTable == queryTable )        // no change
            return;
        m_queryTable = queryTable;
    }

/**
 * Copy the values from the data model to the model.
 *
 *
 * @exception MdException
 * @exception RemoteException
 */
    public void moveDataToModel() throws MdException, RemoteException
    {
        // Get the classifier map for a given alias
        if( m_queryTable != null )
        {
            // Only a target classifier map whose transform role matches ALIASTRANSFORMROLE (case
            // ignored) is taken as this alias's map; the first match wins and any others are
            // ignored.
            List tgtMaps = m_queryTable.getTargetClassifierMaps();
            if( !tgtMaps.isEmpty() )
            {
                for( int i = 0; i < tgtMaps.size(); i++ )
                {
                    ClassifierMap clsM = (ClassifierMap)tgtMaps.get(i);

                    String role = clsM.getTransformRole();
                    if( role.equalsIgnoreCase( ALIASTRANSFORMROLE ) )
                    {
                        m_classifierMap = clsM;
                        break;
                    }
                }
            }
        }

        // If we found the classifier map then fill in the info
        if( m_classifierMap != null )
        {
            // Next grab the table from the 'Required' source
            List alClassifierSources = m_classifierMap.getClassifierSources(true); // True required
            if( !alClassifierSources.isEmpty() )
            {
                // Only the first required source is used as the aliased data table.
                m_dataTable = (DataTable)alClassifierSources.get(0);
            }

            // Next grab the query table from the target
            List alClassifierTargets = m_classifierMap.getClassifierTargets(true);
            if( !alClassifierTargets.isEmpty() )
            {
                // A query table given to the constructor or found above is kept in preference to
                // the map's first target.
                if( m_queryTable == null )      // if not filled in above..
                    m_queryTable = (QueryTable)alClassifierTargets.get(0);
            }

            // We should have a query table here which holds the name
            // of the alias name.
            m_aliasName = m_queryTable.getTableName();
        }
        else
        {
            // create new table alias metadata with a
            // metadata connector node connected to the parent query
            SQLModel model = m_parent.getSQLModel();
            // With no classifier map found, new alias metadata is built from the parent's model,
            // so m_parent must be set before this call.
            MdObjectStore store = model.getObjectStore();
            String reposId      = model.getRepositoryId();
            createNewMetadata( store, reposId );
        }
    }

/**
 * Move the alias information from this model to the metadata object store.
 *
 *
 * @exception MdException
 * @exception RemoteException
 */
    public void moveDataToStore() throws MdException, RemoteException
    {
        SQLModel model      = m_parent.getSQLModel();
        MdObjectStore store = model.getObjectStore();
        String reposId      = model.getRepositoryId();

        // If we don't have a classifier map, create it
        if( m_classifierMap == null )
            createNewMetadata( store, reposId );
        if( m_classifierMap == null )    // Nothing to alias
            return;

        // First clear all classifier sources and targets
        AssociationList clsSources = m_classifierMap.getClassifierSources();
        // Sources and targets are emptied and flushed before being re-added, so the map always
        // ends up with exactly this data table and query table.
        clsSources.removeAllElements();
        clsSources.flushAll();
        clsSources.add( m_dataTable );

        AssociationList clsTargets = m_classifierMap.getClassifierTargets();
        clsTargets.removeAllElements();
        clsTargets.flushAll();
        if( m_queryTable == null )
            createNewQueryTable( store, reposId );

        if( m_queryTable != null )
        {
            String aliasName = "";

            // An empty alias name still gives the query table a usable object name, the role
            // string, while the table name stays empty. For example, alias "" gives Name
            // "TableAlias" and TableName "".
            if( m_aliasName.length() >0 )
                aliasName = m_aliasName;
            else
                aliasName = TableAlias.ALIASTRANSFORMROLE;
            
            m_queryTable.setName( aliasName );
            m_queryTable.setTableName( m_aliasName );
            
            clsTargets.add( m_queryTable );
        }
    }

/**
 * Create new mdo for a new alias
 *
 *
 * @exception MdException
 * @exception RemoteException
 */
    private void createNewMetadata( MdObjectStore store, String reposId )
        throws MdException, RemoteException
    {
        // With no data table there is nothing to alias, so m_classifierMap stays null;
        // moveDataToStore then has nothing to store.
        if( m_dataTable == null )    // Nothing to do
            return;

        Query query = m_parent.getParentQuery();

        // Create the classifier map that creates the alias for this alias
        m_classifierMap = (ClassifierMap)Workspace.getMdFactory()
            .createComplexMetadataObject( store,
            ALIASTRANSFORMROLE,  // For convenience we have the same name for all aliases
            "ClassifierMap",
            reposId );
        // moveDataToModel finds the map again by this transform role, so it must match
        // ALIASTRANSFORMROLE.
        m_classifierMap.setTransformRole( ALIASTRANSFORMROLE ); // Register classMap with this role so we'll find it later
        
        // Add the connectorNode to the metaData connector
        Select select = query.getSelectObject();
        // Registering the map as a transformation source of the parent query's Select ties the
        // alias into that query's metadata.
        select.getTransformationSources().add( m_classifierMap );
        
        if( m_queryTable == null )
            createNewQueryTable( store, reposId );
        
        m_classifierMap.getClassifierTargets().add( m_queryTable );
        
        // Then add the data table as the source.
        m_classifierMap.getClassifierSources().add( m_dataTable );
    }

/**
 * Create the query table object that has a role of "Alias".
 *
 *
 * @exception MdException
 * @exception RemoteException
 */
    private void createNewQueryTable( MdObjectStore store, String reposId )
        throws MdException, RemoteException
    {
        String aliasName = "";

        if( m_aliasName.length() >0 )
            aliasName = m_aliasName;
        else
            aliasName = TableAlias.ALIASTRANSFORMROLE;

        m_queryTable = (QueryTable)Workspace.getMdFactory().createComplexMetadataObject( store,
            aliasName,
            "QueryTable",
            reposId );

        m_queryTable.setTableName( m_aliasName );
        m_queryTable.setName( aliasName );
        
        // set the role so we will know this is an alias
        Role oRole = (Role)Workspace.getMdFactory().createComplexMetadataObject(store, 
                    QUERYTABLEROLE, 
                    "Role", 
                    reposId);
        // Context and object role both use QUERYTABLEROLE so that alias query tables can be
        // recognised by role.
        oRole.setContext(QUERYTABLEROLE);
        oRole.setObjectRole(QUERYTABLEROLE);

        m_queryTable.getRoles().addElement(oRole);

    }

/**
 * Called to delete the objects .  Deletes the query table and the classifier
 *  map from the data store
 *
 * @see com.ralnoro.wadmin.transforms.sql.model.SQLObjectInterface#dispose()
 */
    @Override
    public void dispose()
    {
        try
        {
            // The map and the query table are removed separately; if the first removal throws, the
            // query table is left in the store and both references are kept.
            if( m_classifierMap != null )
            {
                // need the object store from the table.
                MdObjectStore store = (MdObjectStore)m_classifierMap.getObjectStore();
                store.removeObjectFromStore( m_classifierMap, null /* No transaction */ );
                m_classifierMap = null; // dispose it
            }
            if( m_queryTable != null )
            {
                // need the object store from the table.
                MdObjectStore store = (MdObjectStore)m_queryTable.getObjectStore();
                store.removeObjectFromStore( m_queryTable, null /* No transaction */ );
                m_queryTable = null;
            }
        }
        catch( MdException me )
        {
            // In silent mode the error goes only to standard output, with no dialog.
            if( m_parent.getSQLModel().isSilentModeEnabled() )
            {
                System.out.print( me.getLocalizedMessage() );
            }
            else
            {
               MessageUtil.displayMetadataExceptionMessage( me, "Deleting" );
            }
        }
        catch( RemoteException re )
        {
            Workspace.handleRemoteException( re );
        }

        // The data table is only dropped here and never removed from the store, because the alias
        // does not own it.
        m_dataTable = null;
    }
}
