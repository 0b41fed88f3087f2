/*
 * Supplies the quick-properties rows for a table object, adding table name, library, DBMS,
 * row-count and column-count rows to the base model's rows and filling them from browse metadata.
 * loadPropertyValues writes each value into m_aTempValues at the row's index. When the
 * app-defaults flag QuickProperties.RowCount is on, the row-count cell is left null and a
 * cGetRowCountThread is stored in that row's slot of m_aUpdatePropertyThreads. When that thread
 * runs, it counts rows through a temporary metadata store and publishes the result with
 * setPropertyValue. The attribute list and template are built once and cached in static fields
 * that all instances share.
 */
package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdObjectStoreImpl;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.metadata.WsMetadataPhysicalTableUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Quick properties model for tables, with an optional background row count.
 */
public class BrowseTablePropertiesModel extends BrowsePropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle( BrowseTablePropertiesModel.class );

	/**
	 * Must equal the number of indexes assigned in initializePropertyIndexes, which are 0 through
	 * 16, so 17 rows.
	 */
	protected static final int PHYSICALTABLE_PROPERTIES_COUNT = 17;
	
	/**
	 * Row positions of the table-specific properties. They stay 0 until initializePropertyIndexes
	 * assigns them.
	 */
	protected int m_iTableName;
	protected int m_iLibrary;
	protected int m_iDBMS;
	protected int m_iNumberOfRows;
	protected int m_iNumberOfColumns;

	// limit of threads that can run to retrieve number of rows
	// if the number of threads exceeds this limit then "Unknown" is returned
	// for number of rows
	protected static int m_iRowCountThreadsRunning = 0;
	/**
	 * m_iRowCountThreadsRunning is static, so this cap counts row-count threads from every
	 * instance together, not per table.
	 */
	protected static final int MAX_ROW_COUNT_THREADS = 5;

	public BrowseTablePropertiesModel( SimpleBrowseObject mdoObject )
	{
		super( mdoObject );		
	}
	
	@Override
	protected void initializePropertyIndexes( )
	{
		// Each index must be distinct and below PHYSICALTABLE_PROPERTIES_COUNT. The five table
		// rows sit between CheckedOutBy (3) and LastModifiedBy (9), which pushes the inherited
		// rows after them to 9 through 16.
		m_iName = 0;
		m_iDescription = 1;
		m_iFolderLocation = 2;
		m_iCheckedOutBy = 3;
		m_iTableName = 4;
		m_iLibrary = 5;
		m_iDBMS = 6;
		m_iNumberOfRows = 7;
		m_iNumberOfColumns = 8;
		m_iLastModifiedBy = 9;
		m_iDateUpdated = 10;
		m_iDateCreated = 11;
		m_iDateArchived = 12;
		m_iArchiveName = 13;
		m_iLogicalType = 14;
		m_iMetadataID = 15;
		m_iUsageVersion = 16;
	}

	@Override
	public int getNumberOfProperties( )
	{
		return PHYSICALTABLE_PROPERTIES_COUNT;
	}
	
	private static List s_lAttributes = null;
	@Override
	protected List getPopulateAttributes( )
	{
		// Built on the first call only. Every later call from any instance returns the same list,
		// so the base attributes are captured once.
		if ( s_lAttributes == null )
		{
			s_lAttributes = new ArrayList( );
			s_lAttributes.addAll(   super.getPopulateAttributes() );

			s_lAttributes.add( "TablePackage" );
			s_lAttributes.add( "Columns" );
			s_lAttributes.add( "Prompts" );
		}
		return s_lAttributes;
	}

	private static String s_strTemplate = null;
	@Override
	protected String getPopulateTemplate( )
	{
		if ( s_strTemplate == null )
		{
			StringBuffer template = new StringBuffer( );
			
			// Adds load templates for DataTable, SASLibrary and DatabaseSchema. Only this suffix
			// is cached; the base template is fetched again on every call and prepended.
			template.append( "<DataTable><Columns/><TablePackage/></DataTable>" );

			template.append( "<SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary>" );

			template.append( "<DatabaseSchema><DeployedComponents/><UsedByPackages/></DatabaseSchema>" );			

			s_strTemplate = template.toString(); 			
		}
		
		return super.getPopulateTemplate() + s_strTemplate;
	}

	@Override
	public void createUpdatePropertyThreads( )
	{
		WorkspaceFile defaultsFile = Workspace.getWorkspace( ).getAppDefaultsFile( );		
		// When the flag is false no thread is stored, so the row-count slot keeps whatever it held
		// before.
		boolean bRowCount = defaultsFile.getPropertyBoolean( "QuickProperties.RowCount", false );
		if ( bRowCount == true )
			m_aUpdatePropertyThreads[m_iNumberOfRows] = createRowCountThread( );
	}

	@Override
	protected void initializeProperties( )
	{
		super.initializeProperties( );

		// Registers each label with a null value; the values come later from loadPropertyValues.
		setProperty( m_iTableName, bundle.getString( "PhysicalTablePropertiesModel.TableName.txt" ), null, getDefaultRenderer( ) );
		setProperty( m_iLibrary, bundle.getString( "PhysicalTablePropertiesModel.Library.txt" ), null, getDefaultRenderer( ) );
		setProperty( m_iDBMS, bundle.getString( "PhysicalTablePropertiesModel.DBMS.txt" ), null, getDefaultRenderer( ) );
		setProperty( m_iNumberOfRows, bundle.getString( "PhysicalTablePropertiesModel.NumberOfRows.txt" ), null, getDefaultRenderer( ) );
		setProperty( m_iNumberOfColumns, bundle.getString( "PhysicalTablePropertiesModel.NumberOfColumns.txt" ), null, getDefaultRenderer( ) );
	}

	
	protected long getRowCountLong( PhysicalTable table ) 
	throws MdException, RemoteException, WsAppServerFailException, WsAppServerLibraryException, SQLException,
	WsAppServerCodeException 
	{
		return WsMetadataPhysicalTableUtil.getRowCountLong( table );			
	}
		
	@Override
	public void loadPropertyValues( ) throws MdException, RemoteException, ServiceException, LogicalTypeException
	{
        super.loadPropertyValues();

		String sType = m_browseObject.getMetadataType( );

		if ( "WorkTable".equals( sType ) )
		{
			// Replaces the CheckedOutBy value that super.loadPropertyValues set, because checkout
			// does not apply to work tables.
			m_aTempValues[m_iCheckedOutBy] = bundle.getString( "PhysicalTablePropertiesModel.CheckedOutBy.DoesntApplyForWorkTables.txt" );
		}		
		
		BrowseMetadataInterface browseTable =  (BrowseMetadataInterface)m_browseObject.getBrowseObject( );
		m_aTempValues[m_iTableName] = browseTable.get( "SASTableName" );

		// The library is looked up through the TablePackage association. When none is found, a
		// work table shows fixed text and any other type shows an empty string.
		BrowseMetadataInterface library =  BrowseObjectUtil.findLibraryForTable( (List)browseTable.get( "TablePackage" ) );			
		if (library != null)
		{
			// show the library name together with its libref
            String libRef = BrowseObjectUtil.generateLibRef( library );

			m_aTempValues[m_iLibrary] = bundle.formatString("PhysicalTablePropertiesModel.Library.NameLibrefSchema.fmt", library.getName(), libRef);
		}
		else if ( "WorkTable".equals( sType ) )
		{
			m_aTempValues[m_iLibrary] = bundle.getString( "PhysicalTablePropertiesModel.WorkTableNoLibrary.txt" );
		}
		else
		{
			m_aTempValues[m_iLibrary] = "";
		}
		
		String dbms = BrowseObjectUtil.getDBMSProductName( browseTable );		

		// Only non-work tables default to "SAS". A work table with no DBMS product keeps dbms null
		// and falls through to the empty cell below.
		if ( dbms == null && ! "WorkTable".equals( sType ) )
		{
			// default to "SAS" unless it is a work table
			dbms = "SAS";
		}
		
		if ( dbms != null )
		{
			// A MemberType of "DATA" selects the table wording. Any other value, including null,
			// selects the view wording.
			if ( "DATA".equals( browseTable.get( "MemberType" ) ) )
			{ 
				m_aTempValues[m_iDBMS] = bundle.formatString("PhysicalTablePropertiesModel.DBMSTable.fmt",dbms);
			}
			else
			{
				m_aTempValues[m_iDBMS] = bundle.formatString("PhysicalTablePropertiesModel.DBMSView.fmt", dbms );
			}
		}
		else
		{
			m_aTempValues[m_iDBMS] = "";
		}
		
		WorkspaceFile defaultsFile = Workspace.getWorkspace( ).getAppDefaultsFile( );
		boolean bRowCount = defaultsFile.getPropertyBoolean( "QuickProperties.RowCount", false );
		if ( bRowCount == true )
		{
			// A null value here marks the cell for the background thread to fill. When counting is
			// off, fixed "disabled" text is shown instead.
			m_aTempValues[m_iNumberOfRows] = null;
		}
		else
		{
			m_aTempValues[m_iNumberOfRows] = bundle.getString( "PhysicalTablePropertiesModel.RowCountDisabled.txt" );
		}
        
		BrowseMetadataInterface table = (BrowseMetadataInterface)m_browseObject.getBrowseObject( );
		
		NumberFormat nf = NumberFormat.getIntegerInstance( );

		
		List columns = (List)table.get( "Columns" );
		// The count uses the locale's integer grouping; for example, 1234 columns shows as "1,234"
		// in a US locale. A missing Columns list shows Unknown rather than 0.
		if ( columns != null ) 
		{
            String columnCount = nf.format(columns.size());
            m_aTempValues[m_iNumberOfColumns] = columnCount;
		}
		else
		{
			m_aTempValues[m_iNumberOfColumns] = bundle.getString( "Common.Unknown.txt" );
		}
	}
	
	protected Thread createRowCountThread( )
	{
		return new cGetRowCountThread( );
	}
	
	protected class cGetRowCountThread extends Thread
	{
		/**
		 * Lists which associations convertToJOMAObject loads for the table and its library, schema
		 * and server context before the count is taken.
		 */
		private String TEMPLATE_ROW_COUNT = 
			"<Templates>" +
			"   <PhysicalTable>" +
			"      <TablePackage/>" +
			"      <Prompts/>" +
			"   </PhysicalTable>" +
			"   <SASLibrary>" +
			"      <UsedByPackages/>" +
			"      <DeployedComponents/>" +
			"   </SASLibrary>" +
			"   <DatabaseSchema>" +
			"      <UsedByPackages/>" +
			"      <DeployedComponents/>" +
			"   </DatabaseSchema>" +
			"   <ServerContext>" +
			"      <UsingComponents/>" +
			"   </ServerContext>" +
			"</Templates>" ;
		
		public cGetRowCountThread( )
		{
			super( "basic properties row count for " + m_browseObject.getName( ) );
		}
		
		@Override
		public void run( )
		{
			// Once five counts are already running, this table's row count is logged and shown as
			// Unknown without touching metadata.
			if ( m_iRowCountThreadsRunning >= MAX_ROW_COUNT_THREADS )
			{
				Workspace.getDefaultLogger().info(bundle.formatString("PhysicalTablePropertiesModel.RowCount.TooMany.fmt", m_browseObject.getName()));	

				m_aTempValues[m_iNumberOfRows] = bundle.getString( "Common.Unknown.txt" );
			}
			else
			{
				m_iRowCountThreadsRunning += 1;
						
				MdFactory factory = Workspace.getMdFactory( );
				MdObjectStore m_store = null;
				PhysicalTable table = null;
				NumberFormat nf = NumberFormat.getIntegerInstance( );
				long rowCount = -1;
		
				try
				{
					// A store private to this count. It is detached from its owning store's
					// listeners and children so that disposing it in finally affects only this
					// store.
					m_store = factory.createObjectStore( null, "BasicPropertiesGetRowCount " + m_browseObject.getName( ) );
		
					// detach the new store from its owning store
					MdObjectStoreImpl  currentStore = (MdObjectStoreImpl)m_store;																																												
					currentStore.getOwningStore( ).removeMdStoreListener( m_store );
					currentStore.getOwningStore( ).removeChildStore( m_store );
					
					Root mdoReal = ObjectConverter.getInstance( ).convertToJOMAObject( m_store, m_browseObject, TEMPLATE_ROW_COUNT );

					table = (PhysicalTable)mdoReal;
					// rowCount stays -1 if any earlier step throws, and that leads to Unknown
					// below.
					rowCount = getRowCountLong( table );					
				}
				catch( MdException me )
				{
					// Each catch either shows the error to the user or only logs it, depending on
					// isDisplayErrors, so a background failure can stay silent.
					if ( isDisplayErrors() )
                    {
						MessageUtil.displayMetadataExceptionMessage( me, "Reading" );						
                    }
					else
                    {
						Workspace.getDefaultLogger( ).error(bundle.formatString("PhysicalTablePropertiesModel.RowCount.MdException.fmt", me.getLocalizedMessage( )));		
                    }
				}
				catch( RemoteException re )
				{
					Workspace.handleRemoteException( re );
				}
				catch( Exception e )
				{
					if ( isDisplayErrors() )
                    {
						MessageUtil.displayMessage( e.getMessage( ), JOptionPane.ERROR_MESSAGE );
                    }
					else
                    {
						Workspace.getDefaultLogger().error(bundle.formatString("PhysicalTablePropertiesModel.RowCount.Exception.fmt", e.getLocalizedMessage( )));		
                    }
				}
				finally
				{
					if ( m_store != null )
					{
						try
						{
							m_store.dispose( );
						}
						catch( RemoteException e1 )
						{
							Workspace.handleRemoteException( e1 );
						}
					}	
				}
				// -1 is the "no result" marker. A real count is formatted with grouping; for
				// example, 1500000 becomes "1,500,000".
				if ( rowCount == -1 )
				{
					m_aTempValues[m_iNumberOfRows] = bundle.getString( "Common.Unknown.txt" );
				}
				else
				{
					String rowCountString = nf.format( rowCount );
					m_aTempValues[m_iNumberOfRows] = rowCountString;
				}
				// Decremented only in this branch, which matches the increment above, so the
				// skipped-thread path leaves the counter unchanged.
				m_iRowCountThreadsRunning -= 1;
			}
			
			// Runs in both branches, publishing either the count or Unknown to the visible row.
			setPropertyValue( m_iNumberOfRows, m_aTempValues[m_iNumberOfRows] );
		}
	}
}
