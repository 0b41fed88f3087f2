/*
 * Defines the six columns of the fork status work table (handle, machine, start time, end time,
 * status, job return code) and the operations the fork transforms run on them. Each column
 * definition carries an id equal to one of the public constants, a SAS type taken from
 * WsColumnMetadataUtil, and a description read from the resource bundle. Fork.getXML places
 * getColumnXML inside the work table's Columns element. The other methods match this fixed list
 * against existing metadata columns by name, ignoring case. They create the columns that are
 * missing, or generate attribute source code for the ones present.
 */
package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.ColumnCG;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class ForkColumns
{
  private List m_columns;
  private static WAdminResource bundle = WAdminResource.getBundle( ForkColumns.class );

  public ForkColumns()
  {
    m_columns = new ArrayList();

    // The ids passed here match each column's list position (0 to 5). getIdColumnName searches by
    // id rather than by index, so a reorder would still resolve names correctly.
    m_columns.add( new cColumn( "etls_handleName", 32, WsColumnMetadataUtil.getDataCharacterType(), HANDLE ) );
    m_columns.add( new cColumn( "etls_machineId", 32, WsColumnMetadataUtil.getDataCharacterType(), MACHINE ) );
    // Only the two time columns get a format string. The four-argument constructor used for the
    // other columns passes an empty format and informat.
    m_columns.add( new cColumn( "etls_startTime", 8, WsColumnMetadataUtil.getDataNumericType(), "nldatmap.", "", STARTTIME ) );
    m_columns.add( new cColumn( "etls_endTime", 8, WsColumnMetadataUtil.getDataNumericType(), "nldatmap.", "", ENDTIME ) );
    m_columns.add( new cColumn( "etls_status", 32, WsColumnMetadataUtil.getDataCharacterType(), STATUS ) );
    m_columns.add( new cColumn( "etls_jobRC", 8, WsColumnMetadataUtil.getDataNumericType(), JOBRC ) );

  }

  /**
   * Helper constants and methods to facilitate non-magic number access to column ids and names.These constants represent the index values of the columns in the dataset.
   */
  public static final int HANDLE    = 0;
  public static final int MACHINE   = 1;
  public static final int STARTTIME = 2;
  public static final int ENDTIME   = 3;
  public static final int STATUS    = 4;
  public static final int JOBRC     = 5;

  public int getNumberOfCreatedColumns()
  {

    return m_columns.size();
  }

  /**
   * Appends each column's XML element in list order and has no wrapper element. The caller
   * supplies the enclosing Columns tags.
   */
  public StringBuffer getColumnXML()
  {
    StringBuffer colXML = new StringBuffer();

    for( int i = 0; i < m_columns.size(); i++ )
    {
      colXML.append( ((cColumn)m_columns.get( i )).getXML() );
    }

    return colXML;
  }

  /**
   * The comparison ignores case, so "ETLS_STATUS" counts as a fork column. columnName is the
   * receiver of equalsIgnoreCase, so it must not be null.
   */
  public boolean isForkColumn( String columnName )
  {
    boolean forkColumn = false;

    for( int i = 0; i < m_columns.size(); i++ )
    {
      if( columnName.equalsIgnoreCase( ((cColumn)m_columns.get( i )).getName() ) )
      {
        forkColumn = true;
        break;
      }
    }

    return forkColumn;
  }

  /**
   * Returns null when no column carries the id. For example, id 6 matches none of the six
   * definitions.
   */
  public String getIdColumnName( int id )
  {
    cColumn col;
    String colName = null;
    for( int i = 0; i < m_columns.size(); i++ )
    {
      col = (cColumn)m_columns.get( i );
      if( col.getId() == id )
      {
        colName = col.getName();
        break;
      }
    }
    return colName;
  }

  /**
   * Matches on each metadata column's SAS column name, ignoring case, and returns the first hit.
   * It returns null for a null list, for no match, or after a RemoteException, which is passed to
   * Workspace.handleRemoteException.
   */
  public Column getMetadataColumn( List colList, String name )
  {
    try
    {
      Column retcol = null;
      if( colList != null )
      {
        Column col;
        for( int i = 0; i < colList.size(); i++ )
        {
          col = (Column)colList.get( i );
          if( col.getSASColumnName().equalsIgnoreCase( name ) )
          {
            retcol = col;
            break;
          }
        }
      }
      return retcol;
    }
    catch( RemoteException ex )
    {
      Workspace.handleRemoteException( ex );
      return null;
    }
  }

  /** This method creates the fork columns in the dataTable object if any or all columns required
   * dont exist.  Function returns true if changes were made and false if nothing changed.
   * 
   * @return boolean true if the table was modified and false otherwise.*/
   
  public boolean createMissingColumns( ClassifierMap cMap, DataTable table ) throws MdException, RemoteException
  {
    // This stays false when the table is null or every fork column already exists.
    boolean changeMade = false;

    if( table != null )
    {
      List sColumns = table.getColumns();

      for( int i = 0; i < m_columns.size(); i++ )
      {
        cColumn col = (cColumn)m_columns.get( i );

        // Each missing column is created on its own. For example, if the table holds only
        // etls_status, five columns are created and the method returns true.
        if( getMetadataColumn( sColumns, col.getName() ) == null )
        {
          ForkUtil.createTargetColumn( cMap, table, col.getName(), col.getType(), col.getId(), col.getDescription() );

          changeMade = true;
        }
      }
    }

    return changeMade;
  }

  /**
   * Only fork columns already present in metadataColumnList contribute source, in fork-column
   * order. The same request object is returned after being appended to.
   */
  public CodegenRequest genColumnCreateStatements( CodegenRequest cgReq, List metadataColumnList ) throws MdException, RemoteException
  {
    for( int i = 0; i < m_columns.size(); i++ )
    {
      cColumn col = (cColumn)m_columns.get( i );

      Column metaColumn = getMetadataColumn( metadataColumnList, col.getName() );

      if( metaColumn != null )
      {
        // The code generator found for the metadata column is cast to ColumnCG. Its attribute text
        // is added to the request.
        ColumnCG columnCG = (ColumnCG)CodeGenUtil.getCodeGenClass( metaColumn );
        cgReq.addSourceCode( columnCG.getAttrib( cgReq, true, true, true ) );
      }
    }
    return cgReq;
  }

  private class cColumn
  {
    private String m_name;
    private int m_length;
    private String m_format;
    private String m_inFormat;
    private String m_type;
    private int m_id;
    private String m_desc;

    public cColumn( String name, int length, String type, int id )
    {
      this( name, length, type, "", "", id );
    }

    public cColumn( String name, int length, String type, String format, String informat, int id )
    {
      m_name = name;
      m_length = length;
      m_type = type;
      m_format = format;
      m_inFormat = informat;
      m_id = id;
      // The bundle key is built from the column name, for example
      // "Fork.Column.etls_jobRC.desc.txt". A missing key therefore affects only that column.
      m_desc = bundle.getString( "Fork.Column." + m_name + ".desc.txt" );
    }

    public StringBuffer getXML()
    {
      // The name fills Name, ColumnName and SASColumnName alike. The length fills both length
      // attributes. IsNullable is fixed at 1.
      return new StringBuffer( "<Column Name=\"" + m_name + "\" Desc=\"" + m_desc + "\" ColumnName=\"" + m_name + "\" SASColumnName=\"" + m_name + "\" ColumnLength=\""
          + Integer.toString( m_length ) + "\" SASColumnLength=\"" + Integer.toString( m_length ) + "\" SASColumnType=\"" + m_type + "\" SASFormat=\"" + m_format
          + "\" SASInformat=\"" + m_inFormat + "\" IsNullable=\"1\" />" );
    }

    public String toString()
    {
      return m_name;
    }

    public String getName()
    {
      return m_name;
    }

    public int getLength()
    {
      return m_length;
    }

    public String getType()
    {
      return m_type;
    }

    public String getFormat()
    {
      return m_format;
    }

    public String getInFormat()
    {
      return m_inFormat;
    }

    public int getId()
    {
      return m_id;
    }

    public String getDescription()
    {
      return m_desc;
    }
  }

}
