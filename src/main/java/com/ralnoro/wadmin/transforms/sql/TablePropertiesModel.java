package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.wadmin.visuals.properties.PhysicalTablePropertiesModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.metadata.WsMetadataPhysicalTableUtil;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * The model for a query table's properties.
 */
public class TablePropertiesModel extends PhysicalTablePropertiesModel
	{
	private static WAdminResource bundle = WAdminResource.getBundle(TablePropertiesModel.class);
	
	/**
	 * 17 slots: indexes 0 through 16 from initializePropertyIndexes; subclasses override both.
	 */
	protected static final int TABLEPROPERTYCOUNT = 17;

	protected int m_iOptions;
	protected int m_iCreateView;
	
	private static final String OPTIONSPROPERTY = bundle.getString("TablePropertiesModel.Property.Options.txt");
	protected static final String CREATEVIEWNAME = bundle.getString("TablePropertiesModel.Property.CreateView.txt");
	
	private TableInterface m_table;
	private QueryChangeListener m_lsnrSQLModel;
	
	protected WsAppServer m_WsAppServer = null;
	
	/**
	 * Create a TablePropertiesModel for the specified table without an
	 * application server.
	 */
	public TablePropertiesModel(TableInterface table)
	{
		this(table, null);
	}
	
	
	
	/**
	 * Create a TablePropertiesModel for the specified table.
	 */
	public TablePropertiesModel(TableInterface table, WsAppServer wsAppServer)
		{
		super((PhysicalTable)table.getDataTable());
		// Sized by the overridden getNumberOfProperties(), so a subclass gets its own larger
		// array. This is assigned after the super call, so anything the superclass constructor
		// stored in the array is replaced.
		m_aTempValues = new Object[getNumberOfProperties()];
		m_table = table;
		m_WsAppServer = wsAppServer;
		m_lsnrSQLModel = new QueryModelListener();
		m_table.getSQLModel().addChangeListener(m_lsnrSQLModel);
		
		// The index fields are already set at this point, presumably by the superclass constructor
		// calling initializePropertyIndexes.
		setProperty(m_iOptions,			OPTIONSPROPERTY,			table.getOptions(), getDefaultRenderer(), true, getDefaultEditor());
		// Registered without an editor, so create-view is display-only.
		setProperty(m_iCreateView,		CREATEVIEWNAME,				Boolean.valueOf(m_table.isTableAView()),		getDefaultBooleanRenderer());
		}
	
	
	/**
	 * Initialize the property indexes. This implementation allows subclasses
	 * to add new indexes.
	 */
	protected void initializePropertyIndexes()
		{
		m_iName = 0; // PhysicalTablePropertiesModel.m_iName
		m_iDescription = 1; // PhysicalTablePropertiesModel.m_iDescription
		m_iFolderLocation = 2; // PhysicalTablePropertiesModel.m_iFolderLocation
		m_iCheckedOutBy = 3; // PhysicalTablePropertiesModel.m_iCheckedOutBy
		m_iTableName = 4; // PhysicalTablePropertiesModel.m_iTableName
		// Create-view sits between the table name and the library in this layout, and after the
		// DBMS slot in the subclass layout.
		m_iCreateView = 5; // TablePropertiesModel.m_iCreateView
		m_iLibrary = 6; // PhysicalTablePropertiesModel.m_iLibrary
		m_iDBMS = 7; // PhysicalTablePropertiesModel.m_iDBMS
		m_iNumberOfRows = 8; // PhysicalTablePropertiesModel.m_iNumberOfRows
		m_iNumberOfColumns = 9; // PhysicalTablePropertiesModel.m_iNumberOfColumns
		m_iLastModifiedBy = 10; // PhysicalTablePropertiesModel.m_iLastModifiedBy
		m_iDateUpdated = 11; // PhysicalTablePropertiesModel.m_iDateUpdated
		m_iDateCreated = 12; // PhysicalTablePropertiesModel.m_iDateCreated
		m_iOptions = 13;
		m_iLogicalType=14;
		m_iMetadataID=15;
		m_iUsageVersion=16;
		}


	/**
	 * Get the number of properties.
	 * @return the number of properties
	 */
	public int getNumberOfProperties()					{ return TABLEPROPERTYCOUNT; }
	

	/**
	 * Set the value for the specified property.
	 * @param iProperty the index of the property
	 * @param value the property's value
     */
	public void setPropertyValue(int iProperty, Object value)
		{
		// Create-view has no branch here, so it goes to the superclass.
		if (iProperty == m_iOptions)
			m_table.setOptions((String)value);
		else
			super.setPropertyValue(iProperty, value);
		}



	/**
	 * Load all property values.
	 */
	public void loadPropertyValues() throws
			MdException, RemoteException, ServiceException, LogicalTypeException
		{
		super.loadPropertyValues();
		m_aTempValues[m_iOptions] =				m_table.getOptions();
		m_aTempValues[m_iCreateView] =				m_table.isTableAView();
		}
	
	/**
	 * Fetch the number of rows in the table. Overriden since m_WsAppServer must be passed if WorkTable
	 */
	protected int getRowCount(PhysicalTable table) throws MdException,
	RemoteException, WsAppServerFailException, WsAppServerLibraryException,
	SQLException, WsAppServerCodeException {
		int rows = 0;
		// A WorkTable needs the application server to count rows; this field is null when the
		// one-argument constructor was used.
		if(table instanceof WorkTable)
		{
			rows = WsMetadataPhysicalTableUtil.getRowCount(table, m_WsAppServer, new ParametersModel());
		}
		else
		{
			rows = WsMetadataPhysicalTableUtil.getRowCount(table, new ParametersModel());
		}
		return rows;
	}
	
	/**
	 * Handle a change in the SQL model
	 * @param sAction the name of the action that caused the event
	 */
	protected void handleChange(String sAction)
		{
		if (sAction.equals("OptionsChanged"))
			setPropertyValueImpl(m_iOptions, m_table.getOptions());
		}


	/**
	 * Dispose this model. This method should be called whenever the model
	 * is no longer needed; it stops listening to the SQL model.
	 */
	public void dispose()
		{
		m_table.getSQLModel().removeChangeListener(m_lsnrSQLModel);
		}
	
	
	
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
			// Dispatched to the overridable handleChange, so subclasses can handle their own
			// actions.
			handleChange(sAction);
			}

		}
	
	}
