package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 ** This class is used to hold information about the
 ** target tables of a Transformation
 **/
public class TransformationTargetColumnsTableModel extends WsAbstractTableModel
{
	private static WAdminResource bundle = (WAdminResource)WAdminResource.getBundle (TransformationTargetColumnsTableModel.class);
	//=========================================================================
	// define member variables
	//=========================================================================
	private static final boolean g_bGotoServer = true;
	static public final int COLUMNNAME_COLUMN	= 0;
	static public final int EXPRESSION_COLUMN	= COLUMNNAME_COLUMN + 1;
	static public final int COLUMNDESCR_COLUMN	= EXPRESSION_COLUMN + 1;

	static public final int TABLENAME_COLUMN	= COLUMNDESCR_COLUMN + 1;
	static public final int TABLEDESCR_COLUMN	= TABLENAME_COLUMN + 1;
	static public final int GROUPBY_COLUMN		= TABLEDESCR_COLUMN + 1;
	static public final int MAPPINGTYPE_COLUMN	= GROUPBY_COLUMN + 1;

	static public final int TYPE_COLUMN         = MAPPINGTYPE_COLUMN + 1;
	static public final int LENGTH_COLUMN       = TYPE_COLUMN + 1;
	static public final int INFORMAT_COLUMN		= LENGTH_COLUMN + 1;
	static public final int FORMAT_COLUMN	    = INFORMAT_COLUMN + 1;

	static public final int COLUMN_COLUMN		= FORMAT_COLUMN + 1;
	static public final int FEATUREMAP_COLUMN	= COLUMN_COLUMN + 1;
	static public final int NULLABLE_COLUMN     = FEATUREMAP_COLUMN + 1;

	static public final int TABLENAME_WIDTH  	= 100;
	static public final int TABLEDESCR_WIDTH    = 110;

	static public final int COLUMNNAME_WIDTH	= 100;
	static public final int EXPRESSION_WIDTH  	= 75;
	static public final int COLUMNDESCR_WIDTH   = 110;
	static public final int GROUPBY_WIDTH 	  	= 75;
	static public final int MAPPINGTYPE_WIDTH 	= 85;

	static public final int TYPE_WIDTH          = 75;
	static public final int LENGTH_WIDTH        = 50;

	static private final int INFORMAT_WIDTH		= 75;
	static private final int FORMAT_WIDTH		= 75;

	//
	// Mapping types that match up with the possible
	// mapping types below.
	//
	static public final int UNMAPPED_MAPPING 	= 0;
	static public final int ONETOONE_MAPPING 	= 1;
	static public final int DERIVED_MAPPING 	= 2;
	static public final int MANYTOONE_MAPPING	= 3;
	static public final int UNKNOWN_MAPPING		= 4;

	// Visible columns
	protected static final int VISIBLE_COLUMNS = 11;
	// Hidden columns
	protected static final int HIDDEN_COLUMNS = 3;

	//
	// TableTransformation properties
	//
	protected TransformationStep m_oTS;

	protected List m_lDataTables;
	protected List m_lSourceDataTables;
	protected List m_lFeatureMaps;
	protected int[] m_aRowMappings;

	//
	// Mapping types that match up with UNMAPPED_MAPPING,
	// ONETOONE_MAPPING, DERIVED_MAPPING, MANYTOONE_MAPPING & UNKNOWN_MAPPING
	//
	static protected String []g_saMappingTypes = new String []
	{
		bundle.getString("CommonTableModel.None.txt"),
		bundle.getString("CommonTableModel.OneToOne.txt"),
		bundle.getString("CommonTableModel.Derived.txt"),
		bundle.getString("CommonTableModel.ManyToOne.txt"),
		bundle.getString("CommonTableModel.Unknown.txt")
	};

	//
	// flag to determine if a specific table is set when this is
	// a new TF or not.  If no table is set before the data is
	// populated & moved to the model, use
	// oTS.getTransformations object;
	// else use the m_lDataTables object
	//
	protected boolean m_bTableProvided = false;
	//=========================================================================
	//=========================================================================
   	// Constructor
   	//=========================================================================
	//=========================================================================
	/**
	 ** constructor
	 **/
	public TransformationTargetColumnsTableModel()
	{
		createColumnDefinitions();

		m_lDataTables = new ArrayList();
		m_lSourceDataTables = new ArrayList();
	}
	//

	/**
	 * Method createColumnDefinations
	 */
	protected void createColumnDefinitions()
	{
		String []saTypes = WsColumnMetadataUtil.getViewTypes();

		// The array holds 14 entries: 11 visible columns followed by 3 hidden ones at indexes 11
		// to 13.
		m_aColumns = new WsAbstractTableColumn[ getColumnCount() + getHiddenColumnCount() ];

		m_aColumns[ COLUMNNAME_COLUMN ] = new cColumnNameTableColumn(COLUMNNAME_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.Column.txt"), COLUMNNAME_WIDTH, 32);
		m_aColumns[ EXPRESSION_COLUMN ] = new WsStringTableColumn(EXPRESSION_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.Expression.txt"), EXPRESSION_WIDTH);
		m_aColumns[ COLUMNDESCR_COLUMN ] = new WsStringTableColumn(COLUMNDESCR_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.ColumnDescr.txt"), COLUMNDESCR_WIDTH, 200);
		m_aColumns[ TABLENAME_COLUMN ] = new cTableNameTableColumn(TABLENAME_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.Table.txt"), TABLENAME_WIDTH);
		m_aColumns[ TABLEDESCR_COLUMN ] = new WsStringTableColumn(TABLEDESCR_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.TableDescr.txt"), TABLEDESCR_WIDTH); // the value for this column is dependent on the value in the TABLENAME_COLUMN
		m_aColumns[ GROUPBY_COLUMN ] = new WsBooleanTableColumn(GROUPBY_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.GroupBy.txt"), GROUPBY_WIDTH, false );
		m_aColumns[ MAPPINGTYPE_COLUMN ] = new WsStringTableColumn(MAPPINGTYPE_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.MappingType.txt"), MAPPINGTYPE_WIDTH, TransformationTargetColumnsTableModel.getViewMappingTypeString( UNMAPPED_MAPPING ) );
		m_aColumns[ TYPE_COLUMN ] = new WsEnumeratedTableColumn(TYPE_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.Type.txt"), TYPE_WIDTH, saTypes);
		// Lengths are integers from 1 to 32767, defaulting to 8.
		m_aColumns[ LENGTH_COLUMN ] = new WsIntegerTableColumn(LENGTH_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.Length.txt"), LENGTH_WIDTH, 8, 1, 32767 );
		m_aColumns[ INFORMAT_COLUMN ] = createInformatsTableColumn();
		m_aColumns[ FORMAT_COLUMN ] = createFormatsTableColumn();

		m_aColumns[ COLUMN_COLUMN ] = new WsMetadataTableColumn();
		m_aColumns[ FEATUREMAP_COLUMN ] = new WsMetadataTableColumn();
		m_aColumns[ NULLABLE_COLUMN ] = new WsBooleanTableColumn(NULLABLE_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.IsNullable.txt"), 75, true);

		m_aColumns[ TABLEDESCR_COLUMN ].setEditable(false);   // dependent on the TABLENAME_COLUMN value
		m_aColumns[ MAPPINGTYPE_COLUMN ].setEditable(false);  // set internally by drop handler
	}
	//

	/**
	 ** Create the columns for informats
	 **/
	protected WsAbstractTableColumn createInformatsTableColumn()
	{
		return( new cInformatsTableColumn() );
	}
	//

	/**
	 ** Create the columns for the formats
	 **/
	protected WsAbstractTableColumn createFormatsTableColumn()
	{
		return( new cFormatsTableColumn() );
	}

	//=========================================================================
	//=========================================================================
	//=========================================================================
	// miscellaneous functions
	//=========================================================================
	//=========================================================================
	//=========================================================================
	public void setTransformationStep( TransformationStep oTS )
	{
		m_oTS = oTS;
	}

	public TransformationStep getTransformationStep( )
	{
		return( m_oTS );
	}

	public void setTable( DataTable oTable )
	{
		m_lDataTables.clear();
		if( oTable != null)
		{
			m_lDataTables.add( oTable );
		}
		// Setting a table, even a null one, switches the model to show only the given tables
		// instead of reading targets from the transformation step.
		m_bTableProvided = true;
	}
	//

	public void setTables( List lTables )
	{
		m_lDataTables.clear();
		m_lDataTables.addAll( lTables );

		m_bTableProvided = true;
	}
	//

	public void setSourceTable( DataTable oSourceTable )
	{
		m_lSourceDataTables.clear();
		// Unlike setTable, a null source is added to the list.
		m_lSourceDataTables.add( oSourceTable );
	}

	public void setSourceTables( List lSourceTables )
	{
		m_lSourceDataTables.clear();
		m_lSourceDataTables.addAll( lSourceTables );
	}

	public void setFeatureMapsList( List lFeatureMaps )
	{
		m_lFeatureMaps = lFeatureMaps;
	}
	//

	/**
	 ** Set the list of row mappings between the view
	 ** and the table model.
	 **/
	public void setRowMappings( int []aRowMappings )
	{
		m_aRowMappings = aRowMappings;
	}

	/**
	 ** return a reference to the row mapping array
	 ** between the view and the table model.
	 **/
	public int[] getRowMappings()
	{
		return( m_aRowMappings );
	}



	/**
	 ** return a reference to the internal list
	 ** of data tables.
	 **
	 ** Only use this if you know what you are doing.
	 **/
	public List getDataTables()
	{
		return( m_lDataTables );
	}
	//


	public static String getViewMappingTypeString( int eMappingType )
	{
		// Valid values run from UNMAPPED_MAPPING (0) to UNKNOWN_MAPPING (4); any other index
		// throws ArrayIndexOutOfBoundsException.
		return g_saMappingTypes[ eMappingType ];
	}
	//

	public static int getMappingTypeEnum( FeatureMap oFM )
	{
		try
		{
			if( oFM == null )
			{
				return( UNMAPPED_MAPPING );
			}

			String sRole = oFM.getTransformRole();
			// A null transform role would throw NullPointerException here; only RemoteException is
			// caught.
			if( sRole.equalsIgnoreCase( "ONETOONE" ) )
			{
				return( ONETOONE_MAPPING );
			}
			else if( sRole.equalsIgnoreCase( "DERIVED" ) )
			{
				return( DERIVED_MAPPING );
			}
			else if( sRole.equalsIgnoreCase( "MANYTOONE" ) )
			{
				return( MANYTOONE_MAPPING );
			}
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}

		return( UNKNOWN_MAPPING );
	}
	//

	public static String getViewMappingTypeString( FeatureMap oFM )
	{
		try
		{
			int eType = getMappingTypeEnum( oFM );
			if( eType != UNKNOWN_MAPPING )
			{
		    	return getViewMappingTypeString( eType );
			}

			// Reached only for unknown roles; a null feature map returns UNMAPPED first, so oFM is
			// non-null here. An empty role shows the "Unknown" label.
			String sRole = oFM.getTransformRole();
			return ( sRole.length() != 0 ? sRole : getViewMappingTypeString( eType ) );
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}

		return ("");
	}
	//

	public int getColumnCount()
	{
		return( VISIBLE_COLUMNS );
	}
	//

	public int getHiddenColumnCount()
	{
		return( HIDDEN_COLUMNS );
	}
	//

	public int getDefaultEditColumnIndex()
	{
		return( COLUMNNAME_COLUMN );
	}
	//=========================================================================
	//=========================================================================
	//=========================================================================
	// override functions to do page population and data movement
	//=========================================================================
	//=========================================================================
	//=========================================================================
	/**
	 *	This method is called by the model to populate itself
	 * with data from the store.
	 *  Marks the store as populated the first time it is called.
	 */
	public void populateStore()
		throws MdException, RemoteException
	{
		//
		// only populate once
		//
		if ( isStorePopulated() )
			return;

		//
		// Mark the model as having been populated
		//
		setStorePopulated( true );
	}
	//

	/**
	 * Method moveDataToModel moves data from store to model 
	 */
	public void moveDataToModel()
		throws MdException, RemoteException
	{
		String sNone = WsColumnMetadataUtil.NONE;
		clear();

		//
		// If the table is provided from a map from the graphical view,
		// then the dataTable will be set in the list m_lDataTables and
		// will be the ONLY one displayed.
		//
		if( m_bTableProvided )
		{
			boolean bUsesQuotes = false;
			// If any source table needs quoted DBMS names, every derived expression in this model
			// is detokenized with quoting.
			for( int iSource=0; iSource<m_lSourceDataTables.size(); iSource++ )
			{
				DataTable oSource = (DataTable)m_lSourceDataTables.get( iSource );
				if( DBMSNamesPropertyHandler.needQuotes( oSource ) )
				{
					bUsesQuotes = true;
					break;
				}
			}

			for( int iTarget=0; iTarget<m_lDataTables.size(); iTarget++ )
			{
				DataTable oTarget = (DataTable)m_lDataTables.get( iTarget );

				AssociationList alColumns = oTarget.getColumns();
				int nColumns = alColumns.size();

	    		for( int iColumn = 0; iColumn < nColumns; iColumn++ )
	    		{
	    			Column oColumn = (Column)alColumns.get( iColumn );

    				ArrayList alRow;
					String sName = getDataTableDisplayName( oTarget );
					// The cast requires the feature-map list set through setFeatureMapsList to be
					// an AssociationList or null; a null list leaves every row unmapped.
					FeatureMap oFM = findFeatureMapForColumn( (AssociationList)m_lFeatureMaps, oColumn );
					String sExpression = "";
					int eMappingType = UNMAPPED_MAPPING;

					if( oFM != null )
					{
						// setup expression string and mapping type
						String sTransformRole = oFM.getTransformRole();

						//
						// A ONETOONE feature map without any feature sources
						// is treated as an unmapped column: the feature map
						// is dropped so the row is shown as not mapped.
						//
						if( ( sTransformRole.equalsIgnoreCase( "ONETOONE" ) ) )
						{
							// A ONETOONE map with no feature sources is dropped here, so the
							// hidden feature-map cell holds null and the row shows as unmapped.
							if( oFM.getFeatureSources().size() == 0 )
							{
								oFM = null;
							}
							else
							{
								eMappingType = ONETOONE_MAPPING;
							}
						}
						else if( sTransformRole.equalsIgnoreCase( "Derived" ) )
						{
							eMappingType = DERIVED_MAPPING;

							TextStore oExpression = (TextStore)oFM.getSourceCode();
							if( oExpression != null )
							{
								sExpression = ExpressionParser.detokenizeString( oExpression.getStoredText(), oFM, bUsesQuotes );
							}
						}
						else if( sTransformRole.equalsIgnoreCase( "MANYTOONE" ) )
						{
							eMappingType = MANYTOONE_MAPPING;
						}
						else if( sTransformRole.equalsIgnoreCase( "UNMAPPED" ) )
						{
							eMappingType = UNMAPPED_MAPPING;
						}
						else
						{
							//
							// Unrecognized role: the transform role itself
							// is displayed as the mapping type.
							//
							eMappingType = -1;
						}
					}

					// setup type strings for various bits
					String sInformat = oColumn.getSASInformat();
					String sFormat = oColumn.getSASFormat();

					// An index of -1 would throw in getViewMappingTypeString, so the raw role
					// string is used for unrecognized roles.
					String sMappingType = ( eMappingType == -1 ?
												oFM.getTransformRole()
												: getViewMappingTypeString( eMappingType ));




    				// add the row
	    			alRow = new ArrayList( getColumnCount() + getHiddenColumnCount() );
					// The order of the added cells must follow the column index constants, from
					// COLUMNNAME_COLUMN (0) to NULLABLE_COLUMN (13), because cells are read back
					// by index.
					alRow.add( oColumn.getSASColumnName() );
					alRow.add( sExpression );
					alRow.add( oColumn.getDesc() );
					alRow.add( sName );
					alRow.add( oTarget.getDesc() );
					// Group-by always starts as false; it is not read from the metadata.
					alRow.add( new Boolean( false ) );
					alRow.add( sMappingType );
					alRow.add( WsColumnMetadataUtil.getColumnViewTypeString( oColumn ) );
					alRow.add( new Integer( oColumn.getSASColumnLength()) );
					// An empty informat or format is shown as the NONE value; updateColumn turns
					// NONE back into an empty string.
					alRow.add( ( sInformat.length() == 0 ? sNone : sInformat ) );
					alRow.add( ( sFormat.length() == 0 ? sNone : sFormat ) );
					alRow.add( oColumn );
					alRow.add( oFM );
					alRow.add( new Boolean(oColumn.getIsNullable() == 1) );
					m_lData.add( alRow );
	    		}
			}
		}
		else
		{
			//
			// Reset the internal list and build up the display.
			//
			m_lDataTables.clear();
			AssociationList alCMs = m_oTS.getTransformations();
			int nCMs = alCMs.size();

			for( int iCM = 0; iCM < nCMs; iCM++ )
			{
				ClassifierMap oCM = (ClassifierMap)alCMs.get( iCM );
				AssociationList alFMs = oCM.getFeatureMaps();

				boolean bUsesQuotes = false;
				AssociationList alSources = oCM.getClassifierSources();
				int nSources = alSources.size();
				for( int iSource=0; iSource<nSources; iSource++ )
				{
					Root oSource = (Root)alSources.get( iSource );
					if( oSource instanceof DataTable )
					{
						if( DBMSNamesPropertyHandler.needQuotes( (DataTable)oSource ) )
						{
							bUsesQuotes = true;
							break;
						}
					}
				}

				AssociationList alTargets = oCM.getClassifierTargets();
				int nTargets = alTargets.size();

				for( int iTarget=0; iTarget<nTargets; iTarget++ )
				{
					DataTable oTarget = (DataTable)alTargets.get( iTarget );

					// A target table reached through more than one classifier map is listed once;
					// its rows use the feature maps of the first map that names it.
					if( !m_lDataTables.contains( oTarget ) )
					{
						m_lDataTables.add( oTarget );

						AssociationList alColumns = oTarget.getColumns();
						int nColumns = alColumns.size();

			    		for( int iColumn = 0; iColumn < nColumns; iColumn++ )
			    		{
			    			Column oColumn = (Column)alColumns.get( iColumn );

		    				ArrayList alRow;
							String sName = getDataTableDisplayName( oTarget );
							FeatureMap oFM = findFeatureMapForColumn( alFMs, oColumn );
							String sExpression = "";
							int eMapping = UNMAPPED_MAPPING;

							if( oFM != null )
							{
								// setup expression string and mapping type
								String sTransformRole = oFM.getTransformRole();

								//
								// A ONETOONE feature map without any feature sources
								// is treated as an unmapped column: the feature map
								// is dropped so the row is shown as not mapped.
								//
								if( ( sTransformRole.equalsIgnoreCase( "ONETOONE" ) ) )
								{
									if( oFM.getFeatureSources().size() == 0 )
									{
										oFM = null;
									}
									else
									{
										eMapping = ONETOONE_MAPPING;
									}
								}
								else if( sTransformRole.equalsIgnoreCase( "Derived" ) )
								{
									eMapping = DERIVED_MAPPING;

									TextStore oExpression = (TextStore)oFM.getSourceCode();
									if( oExpression != null )
									{
										sExpression = ExpressionParser.detokenizeString( oExpression.getStoredText(), oFM, bUsesQuotes );
									}
								}
								else if( sTransformRole.equalsIgnoreCase( "MANYTOONE" ) )
								{
									eMapping = MANYTOONE_MAPPING;
								}
								else if( sTransformRole.equalsIgnoreCase( "UNMAPPED" ) )
								{
									eMapping = UNMAPPED_MAPPING;
								}
							}

							// setup type strings for various bits
							String sInformat = oColumn.getSASInformat();
							String sFormat = oColumn.getSASFormat();

							// add the row
			    			alRow = new ArrayList( getColumnCount() + getHiddenColumnCount() );
							alRow.add( oColumn.getSASColumnName() );
							alRow.add( sExpression );
							alRow.add( oColumn.getDesc() );
							alRow.add( sName );
							alRow.add( oTarget.getDesc() );
							alRow.add( new Boolean( false ) );
							alRow.add( getViewMappingTypeString( eMapping ) );
							alRow.add( WsColumnMetadataUtil.getColumnViewTypeString( oColumn ) );
							alRow.add( new Integer( oColumn.getSASColumnLength()) );
							alRow.add( ( sInformat.length() == 0 ? sNone : sInformat ) );
							alRow.add( ( sFormat.length() == 0 ? sNone : sFormat ) );
							alRow.add( oColumn );
							alRow.add( oFM );
							alRow.add( new Boolean(oColumn.getIsNullable() == 1) );
							m_lData.add( alRow );
			    		}
			    	}
				}
			}
		}

		//
		// rebuild the list of datatables used in the table column
		// combo box.
		//
		int nDataTables = m_lDataTables.size();
		String []saDataTables = new String[nDataTables];
		for( int iDataTable=0; iDataTable<nDataTables; iDataTable++ )
		{
			DataTable oDataTable = (DataTable)m_lDataTables.get( iDataTable );
			saDataTables[iDataTable] = getDataTableDisplayName( oDataTable );
		}
		WsEnumeratedTableColumn colTableName = (WsEnumeratedTableColumn)m_aColumns[TABLENAME_COLUMN];
		// The table-name choices are replaced only when there is at least one table; with none,
		// the earlier choices and default description stay in place.
		if( nDataTables > 0 )
		{
			colTableName.setPossibleValues( saDataTables );

			//
			// Use the first data table for selecting a default value.
			//
			DataTable oDataTable = (DataTable)m_lDataTables.get( 0 );
			WsStringTableColumn colTableDescr = (WsStringTableColumn)m_aColumns[TABLEDESCR_COLUMN];
			// New rows get the first table's description by default, which matches the table they
			// get by default only when that table comes first in the choice list.
			colTableDescr.setDefaultValue( oDataTable.getDesc() );
		}


		fireTableModelPopulated();

		// The row count is taken after fireTableModelPopulated, so listeners of that event still
		// see the old count.
		m_nRowInstances = m_lData.size();
	}
	//

	/**
	 * Method moveDataToStore moves data from the model to the store
	 */
	public void moveDataToStore()
		throws MdException, RemoteException
	{
		int nDataTables = m_lDataTables.size();
		AssociationList []aColumnsAssociationLists = new AssociationList[ nDataTables ];
		List lOldColumns = new ArrayList();

		int iDataTable;
		for( iDataTable=0; iDataTable<nDataTables; iDataTable++ )
		{
			DataTable oDataTable = (DataTable)m_lDataTables.get( iDataTable );

			//
			// Remove the association to the old columns.
			//
			aColumnsAssociationLists[iDataTable] = oDataTable.getColumns( false );
			lOldColumns.addAll( aColumnsAssociationLists[iDataTable] );

			// After this call each table has no columns until the row loop below adds them back,
			// so an exception partway through leaves tables with only some of their columns.
			aColumnsAssociationLists[iDataTable].removeAllElements();
		}

		MdObjectStore store = (MdObjectStore)m_oTS.getObjectStore();

		int nRows = m_lData.size();
		for( int iRow=0; iRow<nRows; iRow++ )
		{
			int iColumn;
			if( m_aRowMappings != null )
			{
				// When a row mapping is set, model row iRow is written using the row index stored
				// at m_aRowMappings[iRow]; the array must hold at least as many entries as there
				// are rows, or this throws.
				iColumn = m_aRowMappings[iRow];
			}
			else
			{
				iColumn = iRow;
			}

			// A null column means a remote error occurred while creating or updating the column,
			// and the row is skipped.
			Column oColumn = updateColumn( iColumn );
			if( oColumn  != null )
			{
				// associate the column with the selected datatable in the model
				String sDataTable = (String)getValueAt( iColumn, TABLENAME_COLUMN );
				for( iDataTable=0; iDataTable<nDataTables; iDataTable++ )
				{
					DataTable oDataTable = (DataTable)m_lDataTables.get( iDataTable );
					// Display names are compared exactly; a row whose table name matches no data
					// table is still updated, but its column is attached to no table and is not
					// deleted from the store.
					if( getDataTableDisplayName( oDataTable ).equals( sDataTable ) )
					{
						aColumnsAssociationLists[iDataTable].add( oColumn );

						// A column that is reattached to a table is taken off the old-columns
						// list, so only columns no longer shown in any row are deleted below.
						if( lOldColumns.contains( oColumn ) )
						{
							lOldColumns.remove( oColumn );
						}
						break;
					}
				}

			}
		}

		//
		// For any old columns that are no longer part of the
		// data contained in the data tables, remove them from
		// the store.
		//
		int nColumns = lOldColumns.size();
		for( int iColumn=0; iColumn<nColumns; iColumn++ )
		{
			Column oColumn = (Column)lOldColumns.get( iColumn );
			// The template names the column's extensions, feature map links and property sets so
			// they are removed from the store with the column.
			store.removeObjectFromStore( oColumn, "<Column><Extensions/><SourceFeatureMaps/><TargetFeatureMaps/><PropertySets><SetProperties/><Properties/></PropertySets></Column>" );
		}
	}
	//

	//
	// convenience function to create the Column object for a row
	// of the table model and store it in the row.
	// Returns the new column
    //
	private Column createColumn(int rowIndex)
	{
        try
        {
        	//	create a column named after the row's column name.
        	//
            MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
            String name = (String)getValueAt( rowIndex , COLUMNNAME_COLUMN );
            // The column is created in the transformation step's object store and repository, so
            // setTransformationStep must be called before saving.
            Column oColumn = (Column) factory.createComplexMetadataObject( (MdObjectStore)m_oTS.getObjectStore(), name, "Column", m_oTS.getRepositoryID() );
            oColumn.setSASColumnName( name );
            oColumn.setPublicType( "Column" );
            oColumn.setUsageVersion( OMRColumn.CURRENT_VERSION.encode() );
            // A new column starts as nullable (1), matching the default of the nullable column in
            // the model.
            oColumn.setIsNullable( 1 );
        	setValueAt(oColumn, rowIndex, COLUMN_COLUMN );
        	return oColumn;
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        return null;
	}
	//

	/**
	 ** Updates the associated Column object for the specified row
	 **/
	public Column updateColumn( int iColumn )
	{
        try
        {
            String sNone = WsColumnMetadataUtil.NONE;
			Column oColumn = (Column)getValueAt( iColumn , COLUMN_COLUMN );
			if ( oColumn == null )
			{
				// When the row has no column yet, a new one is created and stored in the row's
				// hidden column cell; if creating it fails, null is returned and the row is
				// skipped.
				oColumn = createColumn( iColumn );
				if ( oColumn == null )
				{
					return null;
				}
			}

			String sName = (String)getValueAt( iColumn , COLUMNNAME_COLUMN );
	        // A setter is called only when the value changed, so unchanged values are not written
	        // to the metadata object.
	        if( !sName.equals( oColumn.getSASColumnName() ) )
            {
	            oColumn.setSASColumnName( sName );
	            oColumn.setName( sName );
            }

	        String sDescription = (String)getValueAt( iColumn , COLUMNDESCR_COLUMN );
	    	if( ! oColumn.getDesc().equals( sDescription ) )
			{
				oColumn.setDesc( sDescription );
			}

			String sViewType = (String)getValueAt( iColumn , TYPE_COLUMN );
            WsColumnMetadataUtil.updateType( oColumn, sViewType );

	        Integer iLength = (Integer)getValueAt( iColumn , LENGTH_COLUMN );
	    	if( iLength.intValue() != oColumn.getSASColumnLength() )
			{
				oColumn.setSASColumnLength( iLength.intValue() );
	        }
       	    String sInformat = (String)getValueAt( iColumn , INFORMAT_COLUMN );
	    		// NONE is matched without regard to case and stored as an empty informat.
	    		if( sInformat.equalsIgnoreCase( sNone ) )
		    		sInformat = "";
	    		if( ! oColumn.getSASInformat().equals( sInformat ) )
                {
			oColumn.setSASInformat( sInformat );
	        }

            String sFormat = (String)getValueAt( iColumn , FORMAT_COLUMN );
				if( sFormat.equalsIgnoreCase( sNone ) )
		    		sFormat = "";
                if( ! oColumn.getSASFormat().equals( sFormat ) )
                {
	    			oColumn.setSASFormat( sFormat );
                }

            Boolean isNullable = (Boolean) getValueAt( iColumn , NULLABLE_COLUMN );
            // The nullable check box maps to 1 for true and 0 for false, the same encoding read
            // back in moveDataToModel.
            if( isNullable.booleanValue() )
            {
                oColumn.setIsNullable( 1 );
            } else {
                oColumn.setIsNullable( 0 );
            }
			return( oColumn );
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        return null;
	}
	//

	//
	// Convenience function to create a row's worth of
	// attributes required in a table model row.
	//
    public List createRowValuesFromColumn( Column oNewColumn, String sSelectedTable )
    {
    	try
    	{
			// Only the listed cells are filled; every other cell keeps the default from
			// createDefaultRowValues.
			List lRowValues = createDefaultRowValues();
			String sNone = WsColumnMetadataUtil.NONE;

	        // setup informat and format values
	        String sInformat = oNewColumn.getSASInformat();
	        String sFormat = oNewColumn.getSASFormat();

			lRowValues.set( COLUMNNAME_COLUMN , oNewColumn.getSASColumnName() );
			lRowValues.set( COLUMNDESCR_COLUMN , oNewColumn.getDesc() );
			lRowValues.set( TYPE_COLUMN , WsColumnMetadataUtil.getColumnViewTypeString( oNewColumn ) );
			lRowValues.set( LENGTH_COLUMN , new Integer(oNewColumn.getSASColumnLength()) );
			lRowValues.set( TABLENAME_COLUMN, sSelectedTable );
			lRowValues.set( INFORMAT_COLUMN, ( ( sInformat.length() == 0 ) ? sNone : sInformat ) );
			lRowValues.set( FORMAT_COLUMN, ( ( sFormat.length() == 0 ) ? sNone : sFormat ) );
			lRowValues.set( NULLABLE_COLUMN, new Boolean(oNewColumn.getIsNullable() == 1) );
			return lRowValues;
    	}
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        return null;
	}
	//

	/**
	 * Builds the unmapped row values for a column of the given table.
	 *
	 * @param oColumn
	 * @param oTable
	 * @return the row values, or null on a remote error
	 *
	 */
	public List getRowValuesForColumn( Column oColumn, DataTable oTable )
	{
		try
		{
			String sNone = WsColumnMetadataUtil.NONE;

			// setup type strings for various bits
			String sType = WsColumnMetadataUtil.getColumnViewTypeString( oColumn );
			String sTableName = getDataTableDisplayName( oTable );
			String sInformat = oColumn.getSASInformat();
			String sFormat = oColumn.getSASFormat();
			Boolean isNullable = new Boolean(oColumn.getIsNullable() == 1);


			List lRowValues = new ArrayList( getColumnCount() + getHiddenColumnCount() );
			lRowValues.add( oColumn.getSASColumnName() );
			lRowValues.add( "" );		// expression value
			lRowValues.add( oColumn.getDesc() );
			lRowValues.add( sTableName );
			lRowValues.add( oTable.getDesc() );
			lRowValues.add( Boolean.valueOf( false ) );		// groupBy
			lRowValues.add( getViewMappingTypeString( UNMAPPED_MAPPING ) );
			lRowValues.add( sType );
			lRowValues.add( new Integer(oColumn.getSASColumnLength()));
			lRowValues.add( ( sInformat.length() == 0 ? sNone : sInformat ) );
			lRowValues.add( ( sFormat.length() == 0 ? sNone : sFormat ) );
			// No column or feature map is attached yet; updateColumn creates the column when the
			// rows are saved.
			lRowValues.add( null );
			lRowValues.add( null );
			lRowValues.add( isNullable );

			return( lRowValues );
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		return null;

	}
	//

	/**
	 ** Convenience function to lookup a data table
	 ** based on the display name.
	 **/
	protected DataTable getDataTableForName( String sDataTable )
	{
		int nDataTables = m_lDataTables.size();

		// if there is only one data table, then return the only one
		if( nDataTables == 1 )
		{
			return( (DataTable)m_lDataTables.get( 0 ) );
		}

		// if there are more than one, conduct search
		for( int iDataTable=0; iDataTable<nDataTables; iDataTable++ )
		{
			DataTable oDataTable = (DataTable)m_lDataTables.get( iDataTable );
			if( getDataTableDisplayName( oDataTable ).equals( sDataTable ) )
			{
				return( oDataTable );
			}
		}
		return( null );
	}
    //

	/**
	 * Method findFeatureMapForColumn looks through the specified list of feature maps for a feature map containing the
	 * specified column. 
	 */
	public FeatureMap findFeatureMapForColumn( AssociationList alFMs, Column oColumn )
		throws MdException, RemoteException
	{
		if( alFMs != null )
		{
			int nFMs = alFMs.size();
			for( int iFM=0; iFM<nFMs; iFM++ )
			{
				FeatureMap oFM = (FeatureMap)alFMs.get( iFM );
				// Only feature maps with an IsUserDefined value of 0 are searched, and the first
				// match in list order is returned.
				if( oFM.getIsUserDefined() == 0 )
				{
					AssociationList alFeatureTargets = oFM.getFeatureTargets( );
					if( alFeatureTargets.contains( oColumn ) )
					{
						return oFM;
					}
				}
			}
		}
		return null;
	}
	//

	/**
	 ** Property to determine what is displayed
	 ** within the model for data tables
	 **/
	public static String getDataTableDisplayName( DataTable oDataTable )
	{
		try
		{
			// Physical tables are shown by their SAS table name and other tables by metadata name;
			// this name is also the key that ties rows to tables when saving.
			if( oDataTable instanceof PhysicalTable )
			{
				return( ((PhysicalTable)oDataTable).getSASTableName() );
			}
			else
			{
				return( oDataTable.getName() );
			}
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		// An empty name is returned after a remote error has been handled, so that table then
		// matches no row.
		return( "" );
	}
	//

	/**
	 * Method validateColumnNameUniqueness performs uniqueness indirectly through wrapper 
	 */
	public boolean validateColumnNameUniqueness( String sTestTable, String sTestColumn, int iTestRow )
	{
		//
		// Determine if the test (aka modified) column name is
		// unique with respect to all the other column names.
		//

		boolean bCaseSensitive = false;

		try
		{
			// Names are compared case-sensitively only when the chosen table needs quoted DBMS
			// names; if looking this up fails, the check falls back to ignoring case.
			bCaseSensitive = DBMSNamesPropertyHandler.needQuotes( getDataTableForName( sTestTable ) );
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}

		int  nRows = getRowCount();
		for (int iRow = 0; iRow < nRows; iRow++)
		{
			// The tested row is skipped so a row is not reported as a duplicate of itself; with a
			// row of -1 no row is skipped.
			if( iRow != iTestRow)
			{
				String sColumnName = (String)getValueAt( iRow, COLUMNNAME_COLUMN );
				String sTableName = (String)getValueAt( iRow, TABLENAME_COLUMN );

				// A name is a duplicate only when both the column name and the table name match,
				// so the same column name may appear in different target tables.
				boolean bEquals = ( bCaseSensitive ?  ( sTestColumn.equals( sColumnName ) && sTestTable.equals( sTableName ) ) :
														( sTestColumn.equalsIgnoreCase( sColumnName ) && sTestTable.equalsIgnoreCase( sTableName ) ) );
				if( bEquals )
				{
						return( false );
				}
			}
		}

		return( true );
	}
	//

	/**
	 * Method validateColumnUniqueness performs uniqueness indirectly through wrapper 
	 */
	public boolean validateColumnUniqueness( String sTestTable, Column sTestColumn, int iTestRow )
	{
		try
		{
			//
			// Determine if the test (aka modified) column name is
			// unique with respect to all the other column names.
			//

			boolean bCaseSensitive = false;

			try
			{
				bCaseSensitive = DBMSNamesPropertyHandler.needQuotes( getDataTableForName( sTestTable ));

			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}

			int  nRows = getRowCount();
			for (int iRow = 0; iRow < nRows; iRow++)
			{
				if( iRow != iTestRow)
				{
					String sTestName = sTestColumn.getSASColumnName();
					String sColumnName = (String)getValueAt( iRow, COLUMNNAME_COLUMN );
					String sTableName = (String)getValueAt( iRow, TABLENAME_COLUMN );
				
					boolean bEquals = ( bCaseSensitive ?  ( sTestName.equals( sColumnName ) && sTestTable.equals( sTableName ) ) : 
														( sTestName.equalsIgnoreCase( sColumnName ) && sTestTable.equalsIgnoreCase( sTableName ) ) );
					if( bEquals )
					{
							return( false );
					}
				}
			}
		}
		catch (RemoteException ex)
		{
            Workspace.handleRemoteException(ex);
            return false;
		}
		return( true );
	}
	//
	//=========================================================================
	//=========================================================================
	//=========================================================================
	// cTableNameTableColumn
	//=========================================================================
	//=========================================================================
	//=========================================================================
	/**
	 ** This subclass is used to validate the Column New Name column for uniqueness
	 ** within a specified Table TableName column.
	 **/
	public class cTableNameTableColumn extends WsEnumeratedTableColumn
	{
		//=========================================================================
		//=========================================================================
		// Constructor
		//=========================================================================
		//=========================================================================
		/**
		 ** constructor
		 **/
		public cTableNameTableColumn(int iModelIndex,
									   String sName,
									   int cxWidth)
		{
			super( iModelIndex,sName, cxWidth );
		}
		//

		//=========================================================================
		//=========================================================================
		//=========================================================================
		// validate uniqueness through wrapper
		//=========================================================================
		//=========================================================================
		//=========================================================================
		public boolean validateValue( Object oValue, WsAbstractTableModel mdlTable, int iRow )
		{
			//
			// Determine if the row's column name is unique
			// within the newly selected table.
			//
			String sColumn = (String) TransformationTargetColumnsTableModel.this.getValueAt( iRow , COLUMNNAME_COLUMN );
			if ( TransformationTargetColumnsTableModel.this.validateColumnNameUniqueness( (String) oValue, sColumn, iRow ) )
			{
				return( true );
			}

			// The value is refused and an error is shown when another row in the chosen table
			// already uses this column name.
			String sMessage = bundle.formatString("TransformationTargetColumnsTableModel.DuplicateColumnError.fmt", sColumn, oValue );
			MessageUtil.displayMessage( sMessage, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//
	}
	//

	//=========================================================================
	//=========================================================================
	//=========================================================================
	// cColumnNameTableColumn
	//=========================================================================
	//=========================================================================
	/**
	 ** This subclass is used to validate the Column Name column for uniqueness
	 ** within a specified Table NewTableName column.
	 **/
	protected class cColumnNameTableColumn extends WsUniqueNameTableColumn
	{
		//=========================================================================
		//=========================================================================
		// Constructor
		//=========================================================================
		//=========================================================================
		/**
		 ** constructor
		 **/
		public cColumnNameTableColumn(int iModelIndex,
										String sName,
										int cxWidth,
										int nMaximum )
		{
			super( TransformationTargetColumnsTableModel.this, iModelIndex, sName, cxWidth, nMaximum );
		}
		//

		//=========================================================================
		//=========================================================================
		//=========================================================================
		// validate uniqueness
		//=========================================================================
		//=========================================================================
		protected boolean validateNameUniqueness( String sTestName, int iTestRow )
		{
			String sTestTable;
			// A row index of -1 means a name checked before its row exists, so it is checked
			// against the default table choice.
			if ( iTestRow == -1 )
			{
				WsEnumeratedTableColumn column = (WsEnumeratedTableColumn) m_mdlTable.getColumn( TABLENAME_COLUMN );
				sTestTable = column.getDefaultValue();
			}
			else
			{
				sTestTable = (String) m_mdlTable.getValueAt( iTestRow , TABLENAME_COLUMN );
			}
			return( TransformationTargetColumnsTableModel.this.validateColumnNameUniqueness( sTestTable, sTestName, iTestRow ) );
		}
	}
	//

	//=========================================================================
	//=========================================================================
	//=========================================================================
	// cInformatsTableColumn
	//=========================================================================
	//=========================================================================
	/**
	 ** Determines whether Informats has characters or numbers available
	 **
	 **/
	protected class cInformatsTableColumn extends WsAbstractPopulateOnDemandTableColumn
	{
		//=========================================================================
		//=========================================================================
		// Constructor
		//=========================================================================
		//=========================================================================
		/**
		 ** constructor
		 **/
		public cInformatsTableColumn( )
		{
			super( INFORMAT_COLUMN , bundle.getString("TransformationTargetColumnsTableModel.Informat.txt"), INFORMAT_WIDTH, WsColumnMetadataUtil.NONE  );
			setEditorEditable( true );
		}
        //

		//=========================================================================
		//=========================================================================
		//=========================================================================
		// set the possible values
		//=========================================================================
		//=========================================================================
		public void populate(JTable tbl, int row, int col)
		{
			// The view row passed in may differ from the model row when the table is sorted or
			// filtered, so it is converted before reading the row's type; otherwise the list of
			// informats would follow a different row's type.
			row = ((WsTable)tbl).convertRowIndexToModel(row);
			String sType = (String)TransformationTargetColumnsTableModel.this.getValueAt(row, TYPE_COLUMN);
			if ( WsColumnMetadataUtil.isColumnViewTypeCharacter( sType ) )
			{
				setPossibleValues( WsColumnMetadataUtil.getDefaultCharacterInformats() );
			}
			else
			{
				setPossibleValues( WsColumnMetadataUtil.getDefaultNumericInformats() );
			}
		}
	}
	//

	//=========================================================================
	//=========================================================================
	//=========================================================================
	// cFormatsTableColumn
	//=========================================================================
	//=========================================================================
	/**
	 ** Determines whether Formats has characters or numbers available
	 **/
	protected class cFormatsTableColumn extends WsAbstractPopulateOnDemandTableColumn
	{
		//=========================================================================
		//=========================================================================
		// Constructor
		//=========================================================================
		//=========================================================================
		/**
		 ** constructor
		 **/
		public cFormatsTableColumn( )
		{
			super( FORMAT_COLUMN, bundle.getString("TransformationTargetColumnsTableModel.Format.txt") , FORMAT_WIDTH, WsColumnMetadataUtil.NONE);
			setEditorEditable( true );
		}
        //

		//=========================================================================
		//=========================================================================
		//=========================================================================
		// set the possible values
		//=========================================================================
		//=========================================================================
		public void populate(JTable tbl, int row, int col)
		{
			// The view row is converted to a model row so the format list matches the type of the
			// row being edited, not whichever model row shares its view position.
			row = ((WsTable)tbl).convertRowIndexToModel(row);
			String sType = (String)TransformationTargetColumnsTableModel.this.getValueAt(row, TYPE_COLUMN);
			if ( WsColumnMetadataUtil.isColumnViewTypeCharacter( sType ) )
			{
				setPossibleValues( WsColumnMetadataUtil.getDefaultCharacterFormats() );
			}
			else
			{
				setPossibleValues( WsColumnMetadataUtil.getDefaultNumericFormats() );
			}
		}
    	//
	}
    //
}
//
