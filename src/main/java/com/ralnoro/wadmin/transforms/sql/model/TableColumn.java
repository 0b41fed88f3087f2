package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Wraps one metadata column for the SQL model; values set on a TargetTable column override the
 * metadata values until moveDataToStore writes them back.
 */
public class TableColumn implements SQLObjectInterface {

    private AbstractTable m_parent;
    private Column m_column;
    private Column m_queryColumn;
  private String m_name;
  private String m_description;
  private int m_length;
  private String m_type;
  private String m_format;
  private String m_informat;
    private boolean m_isNullable;

  /** Each TableColumn object represents a column in the data model.
   * Creates a new instance of TableColumn */
  public TableColumn( Column column, AbstractTable parent )
  {
    m_column = column;
    m_parent = parent;
  }

  /** Create a new column with only a name */
  public TableColumn( String name, AbstractTable parent )
  {
    m_name = name;
    m_parent = parent;
  }

    public Column getColumn()
    {
        // Aliased non-target tables are read through their query table, so the matching query
        // column is returned instead of the data table column.
        if( m_parent != null &&
            m_parent.isAliased() &&
            !(m_parent instanceof TargetTable) )
            return m_queryColumn;
        else
            return m_column;
    }
    public Column getDataTableColumn() { return m_column; }

    public void setColumn( Column column ) { m_column = column; }

    public boolean getIsNullable() { return m_isNullable; }
    public void setIsNullable( boolean isNullable ) { m_isNullable = isNullable; }

    public AbstractTable getParent() { return m_parent; }
    public void setParent( AbstractTable table ) { m_parent = table; }

    public boolean containsSourceTable( TableInterface table )
    {
        if( m_parent == table )
            return true;
        else
            return false;
    }

    public String getTableAlias()
    {
        if ( m_parent != null )
        {
            if ( m_parent instanceof SourceTable )
            {
                return ((SourceTable)m_parent).getAlias();
            }
            else
            {
                return "";
            }
        }
        else
        {
            return "";
        }
    }

    /**
     * Setters are ignored unless the parent is a TargetTable, so source columns always show their
     * metadata values.
     */
    public void setName( String name )
    {
        // Only set if the parent is a TargetTable.
        if( m_parent instanceof TargetTable )
            m_name = name;
    }
    public String getName()
    {
        try {
            // A null or empty override falls back to the metadata column's SAS name; this needs
            // m_column when no name was given.
            if ( m_name == null || m_name.length() == 0 )
            {
                return m_column.getSASColumnName();
            }
            else
            {
                return m_name;
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException( ex );
            return "";
        }
    }

    public String getFullColumnName()
    {
        return m_parent.getDataTableName() + "." + this.getName();
    }
    
  public StringBuffer getCodegenColumnName( CodegenRequest cgReq, Query requestingQuery )
  {
    StringBuffer columnName = new StringBuffer();
    // A column of the requesting query's own target table gets no qualifier, only its column name.
    if( (m_parent != null) && (!(requestingQuery.getTargetTable().equals(m_parent))) )
    {
      Query parentQuery = m_parent.getParentQuery();
      // A column from a subquery is qualified by the subquery alias only when that subquery is
      // aliased; otherwise it stays unqualified.
      if ( (parentQuery.equals(requestingQuery)) ||
           !(parentQuery instanceof SubQuery) )
      {
       columnName.append( m_parent.getDataTableName( cgReq ) ).append(".");
      }
      else
      {
        // If sub-query is aliased,then use the alias name in the select statement
        SubQuery sQuery = (SubQuery)parentQuery;
        if ( sQuery.isAliased() )
        {
          columnName.append( sQuery.getAlias() ).append(".");
        }
      }
    }
    columnName.append( this.getColumnName() );
    return columnName;
  }

  /**
   * Returns true if this column is being used in the target table. False otherwise
   * @return true if used in target table
   */
    public boolean isTargetSQLColumn()
    {
        boolean val = false;

        if( m_parent == m_parent.getParentQuery().getTargetTable() )
            val = true;

        return val;
    }

    public void setDescription( String desc )
    {
        // Only set if the parent is a TargetTable.
        if( m_parent instanceof TargetTable )
            m_description = desc;
    }
    public String getDescription() {
        try {
            if ( m_column != null && (m_description == null || m_description.length() == 0) )
            {
                return m_column.getDesc();
            }
            else
            {
                return m_description;
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException( ex );
            return "";
        }
    }

    public void setLength( int length )
    {
        // Only set if the parent is a TargetTable.
        if( m_parent instanceof TargetTable )
            m_length = length;
    }
    public int getLength()
    {
        try {
            // A length of 0 means unset and falls back to metadata, so an explicit length of 0
            // cannot be kept.
            if ( m_length == 0 )
            {
                return m_column.getSASColumnLength();
            }
            else
            {
                return m_length;
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException( ex );
            return 0;
        }
    }

    public void setType( String type )
    {
        // Only set if the parent is a TargetTable.
        if( m_parent instanceof TargetTable )
            m_type = type;
    }
    public String getType()
    {
        try {
            if ( m_type == null || m_type.length() == 0 )
            {
                return m_column.getSASColumnType();
            }
            else
            {
                return m_type;
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException( ex );
            return "";
        }
    }

    public void setFormat( String format )
    {
        // Only set if the parent is a TargetTable.
        if( m_parent instanceof TargetTable )
            m_format = format;
    }
    public String getFormat() {
        try {
            // Here only null falls back to metadata; an empty format is returned as is, unlike
            // name and type.
            if ( m_format == null )
            {
                return m_column.getSASFormat();
            }
            else
            {
                return m_format;
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException( ex );
            return "";
        }
    }

    public void setInformat( String informat )
    {
        // Only set if the parent is a TargetTable.
        if( m_parent instanceof TargetTable )
            m_informat = informat;
    }
    public String getInformat()
    {

        try {

            if ( m_informat == null )
            {
                return m_column.getSASInformat();
            }
            else
            {
                return m_informat;
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException( ex );
            return "";
        }

    }

    @Override
    public String toString()
    {
        try {
            StringBuffer sb = new StringBuffer();
            String name = m_parent.toString();
            if ( name.length() > 0 )
            {
               sb.append( m_parent.toString() ).append( "." );
            }
            sb.append( m_column.getSASColumnName() );
            return sb.toString();
        } catch (RemoteException ex) {
            Workspace.handleRemoteException( ex );
            return "";
        }

    }

/**
 * Call to move the info from the data store object to this instance
 */
    public void moveDataToModel() throws MdException, RemoteException
    {
        // First from the data data source
        if ( m_column != null )
        {
            m_name      = m_column.getSASColumnName();
            m_description = m_column.getDesc();
            m_type      = m_column.getSASColumnType();
            m_format    = m_column.getSASFormat();
            m_informat  = m_column.getSASInformat();
            m_length    = m_column.getSASColumnLength();
            m_isNullable = m_column.getIsNullable() != 0; // Is nullable?
        }

        // Stash a reference to the qtableColumn object
        QueryTable qTable = m_parent.getQueryTable();

        if( qTable != null )
            try
            {
                List cols = qTable.getColumns();
                int size = cols.size();
                for( int i = 0; i < size; i++ )
                {
                    Column qColumn = (Column)cols.get( i );

                    // The query column is matched by exact, case-sensitive SAS name against
                    // m_name, so m_name must already be filled.
                    if( qColumn.getSASColumnName().equals( m_name ) )
                    {
                        m_queryColumn = qColumn;
                        break;
                    }
                }
            }
            catch( MdException exc )
            {
                if( m_parent.getSQLModel().isSilentModeEnabled() )
                {
                    System.out.print( exc.getLocalizedMessage() );
                }
                else
                {
                   MessageUtil.displayMetadataExceptionMessage( exc, "Accessing" );
                }
            }
            catch( RemoteException re )
            {
                Workspace.handleRemoteException( re );
            }
    }


    // This method always calls update on the metadata column so it needs
    // to be careful not to clobber any values in the metadata object.
    // Names and types are only written when they are not empty.
  public void moveDataToStore() throws MdException, RemoteException
  {
    if ( m_parent == null )
    {
      return;
    }

    MdObjectStore store = m_parent.getSQLModel().getObjectStore();
    String reposId = m_parent.getSQLModel().getRepositoryId();

        if( m_parent instanceof TargetTable )
        {
      if( m_column == null )
      {
        // A target column with no metadata yet is created in the store and attached to the
        // parent's data table.
        m_column = (Column)Workspace.getMdFactory().createComplexMetadataObject( store,
          m_name, // The column name
          "Column",
          reposId );
        m_column.setTable(m_parent.getDataTable());
        m_column.setPublicType("Column");
                m_column.setUsageVersion( OMRColumn.CURRENT_VERSION.encode() );
      }

            // for attributes with names, can not set with null.
            if ( m_name != null && m_name.length() > 0 )
      {
        m_column.setName(m_name);
        m_column.setSASColumnName(m_name);
        m_column.setColumnName(m_name);
      }

            // for attributes that may be empty, set to empty string
            if ( m_description != null )
            {
              m_column.setDesc(m_description);
            }

            // for attributes with names, can not set with null.
            if ( m_type == null || m_type.length() == 0 )
            {
              // pass
            }
            else
            {
              m_column.setSASColumnType(m_type);
            }

            // for attributes that may be empty, set to empty string
            if ( m_format != null )
            {
              m_column.setSASFormat(m_format);
            }

            // for attributes that may be empty, set to empty string
            if ( m_informat != null )
            {
              m_column.setSASInformat(m_informat);
            }

            // Length and nullability are always written, so a length of 0 here clears the metadata
            // length.
            m_column.setSASColumnLength( m_length );
            if ( m_isNullable == true )
            {
              m_column.setIsNullable(1);
            }
            else
            {
              m_column.setIsNullable(0);
            }
        }

        // if part of a query, also update the query-column object
        if( m_parent.isAliased() &&
            m_column != null &&
            !(m_parent instanceof TargetTable) )
        {
      QueryTable qTable = m_parent.getQueryTable();
      // The parent writes its own metadata first so that the query table exists before query
      // columns are attached to it.
      if ( qTable == null )
      {
        // Let the parent create its query table first.
        m_parent.moveDataToStore();
        qTable = m_parent.getQueryTable();
      }

      // need to set attributes
            if( m_queryColumn == null )
            {
              m_queryColumn = (Column)Workspace.getMdFactory().createComplexMetadataObject( store,
                m_name, // The column name
                "Column",
                qTable.getRepositoryID() );
        m_queryColumn.setTable(qTable);
        m_queryColumn.setPublicType("Column");
                m_queryColumn.setUsageVersion( OMRColumn.CURRENT_VERSION.encode() );
            }

            // copy the column attributes to the query column
            MdStoreUtil.copyObjectAttributes(m_column, m_queryColumn);
        }
    }


  /**
   * dispose
   *
   * Clean up references to the underneath MD objects.
   */
  @Override
  public void dispose()
  {
    // Only columns of a TargetTable are removed from the store; the data
    // table column is kept when the table is a PhysicalTable.
    if ( m_parent instanceof TargetTable )
    {
      try
      {
        DataTable table = m_parent.getDataTable();
        // Columns of a physical table belong to that table and are kept; only columns of other
        // table types are deleted.
        if( !table.getCMetadataType().equalsIgnoreCase( "PhysicalTable" ) )
        {
                    if( m_column != null )
            {
              m_parent.getSQLModel().getObjectStore().removeObjectFromStore( m_column, null /* No transaction */ );
              m_column = null;
            }
                }
        if( m_queryColumn != null )
                {
            m_parent.getSQLModel().getObjectStore().removeObjectFromStore( m_queryColumn, null /* No transaction */ );
                    m_queryColumn = null;
                }
            }
            catch ( MdException me )
            {
                if ( m_parent.getSQLModel().isSilentModeEnabled() )
                {
                    System.out.print( me.getLocalizedMessage() );
                }
                else
                {
                   MessageUtil.displayMetadataExceptionMessage( me, "Accessing" );
                }
            }
            catch ( RemoteException re )
            {
                Workspace.handleRemoteException( re );
            }
        }

    // clean up simple attributes last.
    m_parent          = null;
    m_name            = null;
    m_description     = null;
    m_type            = null;
    m_format          = null;
    m_informat        = null;
  }

  public String getColumnName()
  {
      SQLModel model = m_parent.getSQLModel();
      String columnName = this.m_name;
      try
      {
          boolean tableQuoted = DBMSNamesUtil.isTableQuoted( m_parent.getDataTable() );
          if ( m_parent instanceof SourceTable &&
              ((SourceTable)m_parent).isMoveTableToUploadLibrary() )
          {
              SourceTable sTable = (SourceTable)m_parent;
              // Tables moved to the upload library are quoted according to the upload table's case
              // and special-character settings instead of the original table's.
              tableQuoted = ( sTable.isUploadTableCaseSensitive() ||
                   sTable.isUploadTableSpecialCharacters() );
          }
          // If name lookup fails, the unquoted m_name is returned.
          columnName = DBMSNamesUtil.getQuotedName( this.m_name,
                                                    tableQuoted,
                                                    model.getCodegenRequest().getQuoting(),
                                                    model.isPassThrough() );
      }
      catch ( MdException exc )
      {
          if( model.isSilentModeEnabled() )
          {
              System.out.print( exc.getLocalizedMessage() );
          }
          else
          {
             MessageUtil.displayMetadataExceptionMessage( exc, "Accessing" );
          }
      }
      catch ( RemoteException re )
      {
          Workspace.handleRemoteException(re);
      }

      return columnName;
  }

/**
 * Compare two columns and see if they are identical.  The check takes into
 *  account if we're using quoting or not.
 */
  public boolean isNameIdentical( TableColumn compareColumn, CodegenRequest cgReq )
  {
      // With quoting on, names compare case-sensitively; otherwise "ID" and "id" count as
      // identical.
      if( cgReq.getQuoting() )
          return( this.getName().equals( compareColumn.getName() ) );
      else
          return( this.getName().equalsIgnoreCase( compareColumn.getName() ) );
  }

/**
 * Compare two columns, taking the quote flag into account
 */
  public boolean isNameIdentical( TableColumn compareColumn, boolean quoted )
  {
      if( quoted )
          return( this.getName().equals( compareColumn.getName() ) );
      else
          return( this.getName().equalsIgnoreCase( compareColumn.getName() ) );
  }

   /**
    * Return the sqlmodel for this instance
    * @return SQLModel
    */
    public SQLModel getSQLModel() {
        return m_parent.getSQLModel();
    }

    /**
     * Copy the simple attributes of the given column into this instance.
     * @param oColumn
     */
    public void copyAttributesFromColumn( Column oColumn )
    {
        try
        {
            if (oColumn != null)
            {
                m_name = oColumn.getSASColumnName();
                m_description = oColumn.getDesc();
                m_type = oColumn.getSASColumnType();
                m_format = oColumn.getSASFormat();
                m_informat = oColumn.getSASInformat();
                m_length = oColumn.getSASColumnLength();
                m_isNullable = oColumn.getIsNullable() != 0; // Is nullable?
            }

        } catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }
}
