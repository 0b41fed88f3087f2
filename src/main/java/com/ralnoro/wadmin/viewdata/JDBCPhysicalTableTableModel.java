/*
 * Shows the rows of a PhysicalTable in a Swing table model by running SQL SELECT statements on an
 * app server through an MVA JDBC connection. Columns come from SAS metadata through
 * SASMetadataTypeHelper by default. If a fetch fails with a WsAppServerFailException, the user is
 * asked whether to switch to JDBCMetadataTypeHelper, which runs SELECT * and builds string columns
 * from the result set metadata. Each helper owns a DataManager that obtains the app server, opens
 * the SQL connection, submits session code, builds the query from display columns, table options,
 * where clause and sort order, and returns a scrollable result set. The expected order is
 * populateStore, then constructModel to install a helper, then DataFetchRunnable (helper init,
 * then fetch), and finally close, while a RowCount counter reports the total row count through a
 * ROW_COUNT property change.
 */
package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.WsStringTableColumn;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A table model class for {@link PhysicalTable} viewdata that reads data
 * through JDBC drivers for {@link WsAppServer}s.
 *  
 */
public class JDBCPhysicalTableTableModel extends
		JDBCTableModel {
	

    /**
     * Indicates that SAS metadata is used to drive the TableModel columns.
     */
    public static final int METADATA_MODE_SASMETADATA = 1;
    
    /**
     * Indicates that JDBC metadata is the metadata driver
     * for the viewdata columns. This metadata is used when dealing with
     * arbitrary SQL, or views that have changed and their definition is now out
     * of sync with metadata.
     */
    public static final int METADATA_MODE_JDBCMETADATA  = 2;
    
	/**
	 * Shared message bundle for the prompt and error strings; also used by the inner helper and
	 * DataManager classes.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(JDBCPhysicalTableTableModel.class);
  
    /**
     * Driver flag to indicate who is the true reader of column info. 
     */
    private int m_metadataMode = METADATA_MODE_SASMETADATA;
    
    /**
     * The active metadata helper. It is null until constructModel installs one and is replaced
     * when the mode switches. Column name, type and display lookups in this class delegate to it,
     * so they need a helper in place first.
     */
    private MetadataTypeHelper m_mdTypeHelper;
    
    /**
     * Flag indicating whether the appserver being used 
     * was created by the client.
     */
    private boolean m_bClientCreatedAppServer;
    
    /**
     * Total row count for the table.
     */
    private int m_rowCount = -1;
    
    /**
     * Row counter.
     */
    private RowCount m_counter = new RowCount();
    
    
    /**
     * Constructs a table model for viewing data on a 
     * {@link PhysicalTable}.
     * @param table 
     */
    public JDBCPhysicalTableTableModel(PhysicalTable table) {
        // A null app server makes DataManager.fetchAppServer resolve one from the default app
        // server and the table's library.
        this(table, null);
    }
 
    /**
     * Constructs a table model for viewing data on a 
     * {@link PhysicalTable}. This model fetches the data 
     * on a {@link WsAppServer} associated with the data.
     * @param table 
     * @param appServer 
     */
    public JDBCPhysicalTableTableModel(PhysicalTable table, WsAppServer appServer) {
        super(table);
        
        // Each count reported by the counter is stored and published as a ROW_COUNT change. For
        // example, the first report of 500 fires old value -1 and new value 500.
        m_counter.addRowCountListener(new RowCountListener() {
            public void updateRowCount(int rowCount) {
                int oldValue = m_rowCount;
                m_rowCount = rowCount;
                firePropertyChanged("ROW_COUNT", new Integer(oldValue),
                        new Integer(m_rowCount));               
            }          
        });
        
    	// The client-supplied server is installed now so that DataManager.fetchAppServer takes the
    	// client path instead of creating a default server.
    	if (appServer != null) {
    	    setAppServer(appServer);
    	    m_bClientCreatedAppServer = true;
    	}
    }
    
    public void populateStore() throws MdException, RemoteException {
        // Returns early once the store is populated, so the metadata request below runs at most
        // once per populated store.
        if (isStorePopulated()) {
            return;
        }
        
        // fetch the columns, the table package and the library details in one request
        String sOptions = "<TEMPLATES><PhysicalTable><Columns/><TablePackage/></PhysicalTable><SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary></TEMPLATES>";
        // Requests the table with a template that brings its columns, table package and library
        // details in one call, before the base class populates its store.
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(getDataTable(), null, null, sOptions , 24972);
        super.populateStore();    	
    }
    
    /** 
     * {@inheritDoc}
     */
    public void constructModel() throws JDBCTableModelException{
    	
    	// Resets a model that an earlier fetch switched to JDBC metadata. Closing the helper
    	// closes its DataManager, which sets the app server to null, so a client-created server is
    	// saved and reinstalled before the mode is reset.
    	if (getMetadataMode() != METADATA_MODE_SASMETADATA){
    		WsAppServer appServer = getAppServer();
    		if (getMetadataTypeHelper() != null)
    			getMetadataTypeHelper().close();
    		if (m_bClientCreatedAppServer)
    			setAppServer(appServer);
    		
    		setMetadataMode(METADATA_MODE_SASMETADATA);
    		setMetadataTypeHelper(null);
    	}
    	
    	// In SAS mode the helper is created only once and then reused. Its init returns early when
    	// a DataManager exists, so the open connection survives model rebuilds.
    	if (getMetadataTypeHelper() == null)
    		setMetadataTypeHelper(new SASMetadataTypeHelper()); // The base helper

		// The helper must be installed before the base builds the model, because this class's
		// column lookups delegate to it.
		super.constructModel();
    }
    
    public void clear(){
    	super.clear();
    	// The helper's clear closes the result set currently held by the model and sets it to
    	// null.
    	if (getMetadataTypeHelper() != null){
    		getMetadataTypeHelper().clear();
    	}
    }
    
    public void close() {
        // The counter is disposed first. The helper then closes its DataManager, which releases
        // the app server or its assigned connection, before the base class closes.
        m_counter.dispose();
        
    	if (getMetadataTypeHelper() != null)
    		getMetadataTypeHelper().close();
    	
        super.close();
    }                  
    
    protected Runnable getDataFetchRunnable() throws JDBCTableModelException{
    	// A new runnable is created for each fetch; it works on whichever helper is active when it
    	// runs.
    	return new DataFetchRunnable();
    }

    public int getTotalRowCount() {
        // Returns -1 until the asynchronous row count has arrived.
        return m_rowCount;
    }

    /** 
     * {@inheritDoc}
     */
    protected String getColumnDisplayName(int index){
    	// Requires a helper. In JDBC mode the result is the column label, or the column name when
    	// the label is blank.
    	return getMetadataTypeHelper().getColumnDisplayName(index);
    }
    
    /** 
     * {@inheritDoc}
     */
    public String getColumnType(int index){
    	// Returns "N" or "C" in JDBC mode; in SAS mode it returns the SAS column type from the
    	// column metadata.
    	return getMetadataTypeHelper().getColumnType(index);
    }
    
    /** 
     * {@inheritDoc}
     */
    protected void setDisplayColumnsAll() {
    	
    	// In SAS mode the base chooses the display columns. In JDBC mode every result set column
    	// is shown in order, so three columns give {0, 1, 2}.
    	if (m_metadataMode == METADATA_MODE_SASMETADATA){
    		super.setDisplayColumnsAll();
    		return;
    	}
    	
        // Before the JDBC helper has read the metadata its count is 0, so the display column array
        // is empty.
        int [] displayColumns = new int[m_mdTypeHelper.getColumnCount()];
        for(int i=0; i < m_mdTypeHelper.getColumnCount(); i ++) {
            displayColumns[i] = i;
        }
        setDisplayColumns(displayColumns);
    	
    }
    
    /**
     * Only constructModel and the failure fallback in DataFetchRunnable change the mode; getQuery
     * reads it to choose between listed columns and SELECT *.
     */
    protected void setMetadataMode(int metadataMode){
    	m_metadataMode = metadataMode;
    }
    
    protected int getMetadataMode(){
    	return m_metadataMode;
    }
    
    protected void setMetadataTypeHelper(MetadataTypeHelper mdTypeHelper){
    	m_mdTypeHelper = mdTypeHelper;
    }
    
    protected MetadataTypeHelper getMetadataTypeHelper(){
    	return m_mdTypeHelper;
    }
    
    /** 
     * {@inheritDoc}
     */
    public String getTableDisplayName() {
        try {
            // A RemoteException goes to the workspace handler and is not rethrown, and the method
            // then returns an empty string.
            return ((PhysicalTable) getDataTable()).getSASTableName();
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        return "";
    }
    
    /** 
     * Returns the quoted SAS table name for use in SQL.
     * @return The quoted table name
     */
    public String getSQLTableName() throws MdException, RemoteException {
        // For a parameterized table, a period is appended when the last '&' comes after the last
        // period. For example, "sales_&yr" has its '&' at 6 and no period, so it becomes
        // "sales_&yr.". "&tab.x" has its '&' at 0 and its period at 4, so it is left unchanged.
        // The name is then quoted for the table's DBMS.
        String sASTableName = ((PhysicalTable) getDataTable()).getSASTableName();
        if (isParameterized()) {
            // A parameterized table name gets a trailing period when an '&'
            // appears after the last period, so the driver can tell where
            // the table name ends.
            int indexOfAmp = sASTableName.lastIndexOf('&');
            int indexOfPeriod = sASTableName.lastIndexOf('.');
            
            if (indexOfAmp != -1 && (indexOfPeriod<indexOfAmp)) {
                    sASTableName += ".";
            }
        }
        return DBMSNamesUtil.getQuotedString(sASTableName, getDataTable());
    }  
    
    
    /**
     * Runs one fetch cycle, reporting success or error through the model's listeners. Errors are
     * logged and not rethrown out of run.
     */
    private class DataFetchRunnable implements Runnable{
    	
    	public void run(){ 
    	    try {
    	    	
    	    	// The helper's init does nothing when its DataManager already exists, so later
    	    	// fetches reuse the same connection and statement.
    	    	getMetadataTypeHelper().init();
    	    	fetchDataPreemptive();
    	        fireDataFetchSuccess();  
    	    } catch (JDBCTableModelException e) {
    	    	Workspace.getDefaultLogger().error("", e);
    	        fireDataFetchError(e);
    	    }
    	
    	}

    	
    	/**
    	 * Fetches with the active helper. A WsAppServerFailException while not already in JDBC
    	 * mode lets the user fall back to JDBC metadata. The mode check means the prompt appears
    	 * at most once before constructModel resets the mode.
    	 */
    	private void fetchDataPreemptive() throws JDBCTableModelException {
    	    try {
    	    	getMetadataTypeHelper().fetchDataPreemptive();	    		
  	    	} catch (JDBCTableModelException e){
  	    		// A WsAppServerFailException may mean that the metadata is
    	    	// out of sync with the data; offer to switch to JDBC metadata.
    	    	if ((e.getCause() instanceof WsAppServerFailException)  
    	    			&&  (m_metadataMode != METADATA_MODE_JDBCMETADATA)) { 

    	    		// Prompt to continue but switching to use JDBC metadata.
    	    		int option =
    	    		    MessageUtil.displayDetailsMessage(
    	    		    		JDBCPhysicalTableTableModel.bundle.formatString(
    	    		    				"JDBCPhysicalTableTableModel.MetadataOutOfSyncPrompt.txt",
    	    		    				getTableDisplayName()), 
    	    		            JOptionPane.OK_CANCEL_OPTION,
    	    		            JOptionPane.ERROR_MESSAGE, 
    	    		            ((WsAppServerFailException)e.getCause()).getMessage());
    	    		
    	    		// Cancel rethrows the original exception; any other returned value goes on to
    	    		// switch modes.
    	    		if (option == JOptionPane.CANCEL_OPTION){
    	    			throw e;
    	    		}
    	    		
    	    		// The client server is saved because closing the old helper's DataManager sets
    	    		// the app server to null.
    	    		WsAppServer appServer = null;
    	    		if (m_bClientCreatedAppServer){
    	    			appServer = getAppServer();
    	    		}
    	    		getMetadataTypeHelper().close();
    	    		// The existing columns are dropped so the JDBC helper can rebuild them from
    	    		// the result set metadata.
    	    		removeAllColumns();    	    			
    	    		setMetadataMode(METADATA_MODE_JDBCMETADATA);
    	    		setMetadataTypeHelper(new JDBCMetadataTypeHelper());
    	    		if(m_bClientCreatedAppServer)
    	    			setAppServer(appServer);
    	    		
    	    		// The new helper gets a fresh DataManager whose connection does not apply
    	    		// formats. Any failure from here propagates directly out of the catch block.
    	    		getMetadataTypeHelper().init();
    	    		getMetadataTypeHelper().fetchDataPreemptive();
    	    		
    	    	} else {
    	    		throw e;
    	    	}
    	    	
    	    }
    	
    	}

    }

    
    /**
     *  Provides base level support for metadata driver.
     *  All fetch logic and metadata access should be 
     *  within this helper class.
     */
    protected abstract class MetadataTypeHelper {
    	
    	/**
    	 * Each helper has its own DataManager; it is null until init succeeds.
    	 */
    	private DataManager m_dataManager;
    	
    	protected abstract void init() throws JDBCTableModelException;
    	
    	protected abstract void close();
    	
    	protected int getColumnCount(){
    		// By default the column count is the number of display columns chosen by the base
    		// model.
    		return JDBCPhysicalTableTableModel.super.getDisplayColumns().length;
    	}
    	  
    	protected String getColumnDisplayName(int index){
    		return JDBCPhysicalTableTableModel.super.getColumnDisplayName(index);
    	}

    	protected abstract String getSQLColumnName(int index) throws MdException, RemoteException, JDBCTableModelException;
    	
    	protected abstract String getColumnType(int index);
    	
    	protected abstract void fetchDataPreemptive() throws JDBCTableModelException;

    	protected void clear(){
    		// Any SQLException from closing is logged as a warning, and the result set is set to
    		// null either way.
    		if (getResultSet() != null) {
    			try {
    				getResultSet().close();
    			} catch (SQLException se) {
    				Workspace.getDefaultLogger().warn(se.getMessage());
    			}

    			setResultSet(null);
    		}
    	}
    	
    	protected DataManager getDataManager(){
    		return m_dataManager;
    	}
    	protected void setDataManager(DataManager dataManager){
    		m_dataManager = dataManager;
    	}

    }

    /**
     *  SAS metadata driver helper.
     */
    private class SASMetadataTypeHelper extends MetadataTypeHelper{
    	
    	protected void init() throws JDBCTableModelException{
    		 try {
    			 // The early return keeps an open DataManager. A RemoteException is passed to the
    			 // workspace handler and not rethrown, while the other failures are wrapped in
    			 // JDBCTableModelException.
    			 if(getDataManager() != null)
    				 return;
    			 DataManager dataManager = new DataManager();
    			 // The no-argument init applies formats and coerces numeric types, and for
    			 // parameterized tables it turns off table name conversion.
    			 dataManager.init();
    			 setDataManager(dataManager);
    			 // The row count starts only after the DataManager is set, because the libref
    			 // comes from its library.
    			 m_counter.getRowCount(getDataManager().getLibRef(), getSQLTableName(), JDBCPhysicalTableTableModel.this); 			 
    	        }
    	        catch(MdException e){
    	        	throw new JDBCTableModelException(e);
    	        }
    	        catch(RemoteException re) {
    	            Workspace.handleRemoteException(re);
    	        }
    	        catch(WsAppServerFailException e){
    	        	throw new JDBCTableModelException(e);
    	        }
    	        catch(WsAppServerCodeException e){
    	        	throw new JDBCTableModelException(e);
    	        }
    	        catch(WsAppServerLibraryException e){
    	        	throw new JDBCTableModelException(e);
    	        }
    	}
    	
    	protected void close(){
    		if (getDataManager() != null)
    			getDataManager().close();
    	}
    	
    	protected String getSQLColumnName(int index) throws MdException, RemoteException, JDBCTableModelException{
    		// Qualifies the quoted SAS column name with the SQL table name, giving
    		// "<table>.<column>".
    		return 
    			JDBCPhysicalTableTableModel.this.getSQLTableName() + "." 
    			        + DBMSNamesUtil.getQuotedString(getColumnMetadata(index).getSASColumnName(), getDataTable());
    	}
    	
       	protected String getColumnType(int index){
    		try {
    			// Reads the SAS column type from the column metadata; after a RemoteException it
    			// returns an empty string.
    			return getColumnMetadata(index).getSASColumnType();
    			
    		} catch (RemoteException e){
    			Workspace.handleRemoteException(e);
    		}
    		return "";
    	}
       	
       	protected void fetchDataPreemptive()throws JDBCTableModelException {
       		try {
       			// The previous result set is closed before the new query runs, so at most one
       			// stays open per model.
       			clear();
       			MVAResultSet resultSet =  getDataManager().fetchResultSet();
       			JDBCPhysicalTableTableModel.this.setResultSet(resultSet);

       	    }
       	    catch (SQLException e){
       	    	throw new JDBCTableModelException(e);
       	    }
       	    catch (WsAppServerFailException e){
       	    	throw new JDBCTableModelException(e);
       	    }
       	    catch (MdException e){
       	    	throw new JDBCTableModelException(e);
       	    }
       	    catch (RemoteException re){
       	    	Workspace.handleRemoteException(re);
       	    }
       	}
    }
    
    /**
     *  JDBC metadata driver helper
     */
    private class JDBCMetadataTypeHelper extends MetadataTypeHelper{
    	
    	/**
    	 * These three parallel arrays are indexed from 0, where index i describes result column
    	 * i+1. They are null until the first fetch reads the metadata.
    	 */
    	private String [] m_aColNames;
    	private String [] m_aColDisplayNames;
    	private String [] m_aColDataTypes;
    	
    	protected void init() throws JDBCTableModelException{
       		try {
       			if(getDataManager() != null)
       				return;
       			
      			 DataManager dataManager = new DataManager();
      			 Properties connProps = new Properties();
      			 // The properties passed here replace the defaults of the no-argument
      			 // DataManager.init, so formats are not applied and the column types come from the
      			 // driver.
      			 connProps.put("APPLYFORMATS", "false");
      			 dataManager.init(connProps);
      			 setDataManager(dataManager);
    			 m_counter.getRowCount(getDataManager().getLibRef(), getSQLTableName(), JDBCPhysicalTableTableModel.this);

    	        }
    	        catch(MdException e){
    	        	throw new JDBCTableModelException(e);
    	        }
    	        catch(RemoteException re) {
    	            Workspace.handleRemoteException(re);
    	        }
    	        catch(WsAppServerFailException e){
    	        	throw new JDBCTableModelException(e);
    	        }
    	        catch(WsAppServerCodeException e){
    	        	throw new JDBCTableModelException(e);
    	        }
    	        catch(WsAppServerLibraryException e){
    	        	throw new JDBCTableModelException(e);
    	        }
    	}
    	
    	protected void close(){
    		if (getDataManager() != null)
    			getDataManager().close();
    	}
    	
    	protected int getColumnCount(){
    		// Returns 0 until setColumnMetadata has filled the arrays.
    		return m_aColNames == null ? 0 :  m_aColNames.length;
    	}
    	  
    	protected String getColumnDisplayName(int index){
    		return m_aColDisplayNames[index];
    	}
    	
    	protected String getSQLColumnName(int index) throws MdException, RemoteException{
    	    return DBMSNamesUtil.getQuotedString(m_aColNames[index], getDataTable());
    	}
    	
       	protected String getColumnType(int index){
       		return m_aColDataTypes[index];
       	}
       	
       	protected void fetchDataPreemptive()throws JDBCTableModelException {
       		try {
       			// The first fetch runs on the event dispatch thread through invokeAndWait because
       			// it rebuilds the columns and fires a structure change. Swing's invokeAndWait
       			// cannot be called from the event dispatch thread itself, so this path has to run
       			// on another thread.
       			if (m_aColNames == null){
       				// The first fetch reads the column metadata and rebuilds
        	    	// the columns on the event dispatch thread.
       				DataFetchRunnable runnable = new DataFetchRunnable();
       				SwingUtilities.invokeAndWait( runnable);
       				// The runnable stores its exception instead of throwing, so it is read back
       				// here. A JDBCTableModelException is rethrown as it is, and anything else is
       				// wrapped.
       				Throwable t = runnable.getException() ;
       				if (t != null){
       					Workspace.getDefaultLogger().error("", t);
       					if (t instanceof JDBCTableModelException)
       						throw (JDBCTableModelException)t;
       					else
       						throw new JDBCTableModelException(t);
       				}
       			
       			} else {
       				// Later fetches keep the column arrays and only run the query again.
       				fetchResultSet();
       			}
       			
       	    }
       		catch (InterruptedException e){
       			throw new JDBCTableModelException(e);
       		}
       		catch (InvocationTargetException e){
       			throw new JDBCTableModelException(e);
       		}
       	    catch (SQLException e){
       	    	throw new JDBCTableModelException(e);
       	    }
       	    catch (WsAppServerFailException e){
       	    	throw new JDBCTableModelException(e);
       	    }
       	    catch (MdException e){
       	    	throw new JDBCTableModelException(e);
       	    }
       	    catch (RemoteException re){
       	    	Workspace.handleRemoteException(re);
       	    }
       	}
       	
       	/**
       	 *  Reads the column names, labels and types from the result set metadata.
       	 */
       	private void setColumnMetadata(ResultSet resultSet) throws SQLException, MdException, RemoteException {
       	        // JDBC metadata is 1-based, so the loop reads column i+1 into array slot i.
       	        ResultSetMetaData metadata = resultSet.getMetaData();
       	        int count = metadata.getColumnCount();
       	        
       	        // A result with no columns is rejected before any array is replaced, so earlier
       	        // metadata is left intact.
       	        if (count == 0){
       	            throw new MdException(JDBCPhysicalTableTableModel.bundle.getString("JDBCTableModel.NoColumns.txt"));
       	        }
       	    
       	        m_aColNames = new String[count];
       	        m_aColDisplayNames = new  String[count];
       	        m_aColDataTypes = new String[count];
       	        
       	        for (int i = 0; i < count; ++i) {
       	        	m_aColNames[i] =  metadata.getColumnName( i+1 );
       	        	m_aColDisplayNames[i] = fetchColumnDisplayName(metadata, i);
       	        	m_aColDataTypes[i] = getSASColumnTypeForSQLType(metadata, i);
       	        }
       	 
       	}
       	
       	/**
       	 * Rebuilds the table columns as string columns from the JDBC metadata.
       	 */
       	private void reConstructColumnMetadataFromJDBC(){
       		

       		// Writes the base model's column array directly. Every column becomes a string column
       		// with a width of 150, whatever its SQL type.
       		int nColumns = m_aColNames.length;
       		m_aColumns = new WsAbstractTableColumn[nColumns];

       		for (int nColumn = 0; nColumn < nColumns; nColumn++) {
       			String label = getColumnDisplayName(nColumn);
       			m_aColumns[nColumn] = new WsStringTableColumn(nColumn, label, 150);
       		}

       		// In JDBC mode this displays every column just read, and the structure change then
       		// tells the view to rebuild its columns.
       		setDisplayColumnsAll();
       		
       		// Notify the view that the columns have changed significantly
       		fireTableStructureChanged();
       	}
       	
       	private void fetchResultSet() throws SQLException, WsAppServerFailException, MdException, RemoteException, JDBCTableModelException{
       		// Closes the current result set before the DataManager runs the query for the active
       		// mode.
       		clear();
       		MVAResultSet resultSet = getDataManager().fetchResultSet();
       		JDBCPhysicalTableTableModel.this.setResultSet(resultSet);
       		
   	    }

       	/**
       	 * Returns the column label, or the column name when the label is empty.
       	 */
    	private String fetchColumnDisplayName(ResultSetMetaData metadata, int index) {
    		try {
    			// A null or blank label falls back to the column name, so a label of "  " shows
    			// the name instead. If the metadata throws, the error is logged and null is
    			// returned.
    			String label = metadata.getColumnLabel(index + 1);
    			label = label != null ? label : "";
    			label = !("".equals(label.trim())) ? label : metadata.getColumnName(index + 1);
    			return label;
    		} 
    		catch (SQLException se) {
    		    Workspace.getDefaultLogger().error("", se);
    		    return null;
    		}
    	}
      
    	/**
    	 * Maps the SQL column type to the SAS column type "N" or "C".
    	 */
      	private String getSASColumnTypeForSQLType(ResultSetMetaData metadata, int index) {
      		// Defaults to "C". Types.OTHER is used when the metadata is null or throws, which also
      		// gives "C". Only DECIMAL, DOUBLE, FLOAT, INTEGER and NUMERIC map to "N", so INTEGER
      		// becomes "N" while VARCHAR or BIGINT become "C".
      		String SASColumnType = "C";
      		int columnType = Types.OTHER;
      		try {
      			if (metadata != null) {
      				columnType = metadata.getColumnType(index +1);
      			}
      		}
      		catch (SQLException se) {
      			Workspace.getDefaultLogger().error("", se);
      		}
      		
      		switch(columnType) {
      		    case Types.DECIMAL: //fall through
      		    case Types.DOUBLE:  //fall through
      		    case Types.FLOAT:   //fall through
      		    case Types.INTEGER: //fall through
      		    case Types.NUMERIC:
      		        SASColumnType = "N"; break;
      		    default:
      		        break;
      		}

      		return SASColumnType;
      	}
      	
      	/**
      	 * Captures checked failures in a field instead of throwing, so invokeAndWait returns
      	 * normally and the caller inspects getException. A RemoteException is passed to the
      	 * workspace handler and is not recorded.
      	 */
      	private class DataFetchRunnable implements Runnable{
      		private Throwable t;
      		public void run(){
      		    try {
      		    	fetchResultSet();
      		    	// getResultSet returns the result set that fetchResultSet just stored on the
      		    	// model.
      		    	setColumnMetadata (getResultSet());
      		    	reConstructColumnMetadataFromJDBC();
      		    } catch (SQLException e){
      		    	t = e;
      		    } catch (WsAppServerFailException e){
      		    	t = e;
      		    } catch (MdException e){
      		    	t = e;
      		    } catch (RemoteException re){
      		    	Workspace.handleRemoteException(re);
      		    } catch (JDBCTableModelException e){
      		    	t = e;
      		    }
      		
      		}
      		
      		public Throwable getException(){
      			return t;
      		}
      	}
    }
 
    
    /**
     *  This class handles the logic which involves talking to a workspace
     *  and working with an MVA interface.
     */
    private class DataManager {
        
        
        /**
         * Library that holds the table.
         */
        private SASLibrary m_library;

        /**
         * Created on the first fetch and reused for every later query: scroll-insensitive and
         * read-only.
         */
        private MVAStatement m_statement;

        /**
         * Id of the assigned SQL connection. The default-server path sets it in fetchAppServer. On
         * the client path it stays null until fetchResultSet opens one.
         */
        private String m_sAssignedSQLId;
        
        
        public DataManager(){
      
        }
        
        public void init() throws JDBCTableModelException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException
        {
            Properties jDBCConnectionProperties = new Properties();
            // These defaults are used only by the no-argument init; the JDBC helper calls
            // init(Properties) with its own set.
            jDBCConnectionProperties.put("applyFormats", "true");
            jDBCConnectionProperties.put("coerceNumericTypes", "true"); 

            if (isParameterized()) {
//              turnOFF any table name conversion.
                 jDBCConnectionProperties.put("sasifyTableNames", "none");
            }
            
            init(jDBCConnectionProperties);      
        }
        
        public void init(Properties connProperties) throws JDBCTableModelException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException {
            
            // The app server must be resolved before initializeSession, because session code is
            // submitted to it.
            fetchAppServer(connProperties);
            initializeSession();
        
        }
        
        protected void fetchAppServer(Properties connProperties) throws JDBCTableModelException, MdException, RemoteException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException
        {
            // Client path: the library is looked up in the client server's context. A null library
            // returns without an error and leaves m_library null, so getLibRef falls back to the
            // work library. A null client library throws.
            if (m_bClientCreatedAppServer) {
                try {
                    SASLibrary iLib = 
                        LibraryUtil.getLibrary(getDataTable(), 
                                getAppServer().getServerContext());
                    if (iLib == null) {
                        return;
                    }
            
                    m_library = LibraryUtil.getClientLibrary(iLib, getAppServer()
                            .getServerContext());
            
                    if (m_library == null)
                        throw new JDBCTableModelException(bundle.getString("JDBCPhysicalTableTableModel.LibrefFetchFail.txt"));
                } finally {
                    // This finally block opens the SQL connection on every exit from the client
                    // path, including the early return and thrown exceptions.
                    getAppServer().openSQLConnection(connProperties);
                }
            
                return;
              
            }
            
            // Default path: a default server locates the table's library, and
            // LibraryUtil.interactiveAccessPath chooses the server that will run the queries.
            WsAppServer defAppServer = WsAppServer.createDefaultAppServer();
            if (defAppServer == null)
                throw new JDBCTableModelException(bundle.getString("JDBCPhysicalTableTableModel.DefAppServerCreationFailed.txt"));
            
            try
            {
                ServerContext iDefault = defAppServer.getServerContext();
                SASLibrary iLib = LibraryUtil.getLibrary(getDataTable(), iDefault);
                if (iLib == null)
                    throw new JDBCTableModelException(bundle.getString("JDBCPhysicalTableTableModel.LibraryFetchFail.txt"));
                
                m_library = LibraryUtil.getClientLibrary(iLib, iDefault);
                
                WsAppServer appServer = LibraryUtil.interactiveAccessPath(m_library, defAppServer);
                if (appServer == null){
                	Workspace.getDefaultLogger().warn("Could not fetch appserver.");
                    throw new JDBCTableModelException(bundle.getString("JDBCPhysicalTableTableModel.AppServerFetchFail.txt"));
                }

                setAppServer(appServer);
            }
            finally
            {
                // The default server is kept only when it was chosen as the app server; otherwise
                // it is disposed, including when an exception is thrown before setAppServer.
                if (getAppServer() != defAppServer)
                    defAppServer.dispose();
            }
            
       		// Only the default-server path opens the assigned connection here.
       		m_sAssignedSQLId = getAppServer().openAssignedSQLConnection(connProperties);
        }
        
        
        protected void initializeSession() throws MdException, RemoteException,
        		WsAppServerFailException, WsAppServerCodeException{
            // Macro definitions are submitted before the special-character option.
            submitMacroDefinitions();
            submitSpecialCharactersCode();
            
        }
        
        protected void submitMacroDefinitions() throws MdException, RemoteException,
                WsAppServerFailException, WsAppServerCodeException{
            String macros = getParameterizedMacroDeclaration();
            // A null declaration means no macros, and nothing is submitted.
            if (macros != null){
                submitSASCode(macros);
            }
        }
        
        protected void submitSpecialCharactersCode() throws MdException, RemoteException,
                WsAppServerFailException, WsAppServerCodeException{
            
            String specChar = DBMSNamesPropertyHandler
                    .getSpecCharPropertyValue(getDataTable());
            
            // Only the exact property value "Y" turns on VALIDVARNAME=ANY for the session.
            if ("Y".equals(specChar))
                submitSASCode("options VALIDVARNAME=ANY;");
        }
        
        public MVAResultSet fetchResultSet() throws SQLException, WsAppServerFailException, MdException, RemoteException, JDBCTableModelException{
            
            MVAResultSet resultSet = null;
            
            // fetch query
            String query = getQuery();
        	
            // The statement is created lazily on the first fetch. An assigned connection is opened
            // first if none exists yet, which is the case on the client path.
            if(m_statement == null){
              
            	if (m_sAssignedSQLId == null){
            		m_sAssignedSQLId = getAppServer().openAssignedSQLConnection();
            	}
            	
	        	
	        	// A missing connection for the id fails with a message; it is not retried.
	        	if (getAppServer().getAssignedSQLConnection(m_sAssignedSQLId) == null){
	        		   throw new JDBCTableModelException(bundle.getString("JDBCPhysicalTableTableModel.UnableToConnect.txt")); 
	        	}
            	MVAConnection sqlConnection = getAppServer().getAssignedSQLConnection(m_sAssignedSQLId);
            	
                m_statement =
                    sqlConnection.createStatement(
                            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          

            }
            
            
            // The query is rebuilt on every fetch, so the current display columns, where clause
            // and sort order always apply.
            resultSet = getAppServer().submitAssignedSQLStatement(query, m_statement, getFetchSize());

            if (resultSet == null) {
            	Workspace.getDefaultLogger().warn("Unable to fetch resultset.");
                throw new JDBCTableModelException(bundle.getString("JDBCPhysicalTableTableModel.UnknownAppServerError.txt"));
            }

            // Moves the cursor to the first row before the result set is returned.
            resultSet.absolute(1);

            return resultSet;
            
        }
        
        public void submitSASCode(String code) throws WsAppServerFailException, WsAppServerCodeException
        {
            getAppServer().submitSASCode(code);
            
        	
        }
        
        /**
         * In SAS mode, display columns {0, 2} with column 2 sorted descending give "SELECT
         * <col0>,<col2> FROM <libref>.<table> WHERE <where> ORDER BY <col2> DESC". In JDBC mode,
         * the column list is replaced with "*".
         */
        private String getQuery() throws JDBCTableModelException, MdException, RemoteException{
            
            String libref = getLibRef();
            if (libref == null){
            	Workspace.getDefaultLogger().warn("Error fetching libref. Cannot form query.");
            	throw new JDBCTableModelException(bundle.getString("JDBCPhysicalTableTableModel.LibrefFetchFail.txt"));
            }
            
            StringBuffer query = new StringBuffer("SELECT ");
            
            if (m_metadataMode == METADATA_MODE_JDBCMETADATA){
            	query.append("* ");
            	appendTableClause(libref, query); 
            }
            else {
	            appendColumnsClause(query);
	            appendTableClause(libref, query); 
            }
            appendWhereClause(query);
            appendOrderByClause(query);
            Workspace.getDefaultLogger().warn(query.toString()); 
            return query.toString();
        }
        
        /**
         * Appends the display columns, with their SAS formats when formats are applied.
         * @param query
         */
        private void appendColumnsClause(StringBuffer query)
                throws MdException, RemoteException, JDBCTableModelException{
            // The display columns are listed in display order, separated by commas.
            int cols = getDisplayColumns().length;
            for (int i = 0; i < cols; i++) {
                
                int colIndex = getDisplayColumns()[i];

                String colName = getMetadataTypeHelper().getSQLColumnName(colIndex);
                query.append(colName);
                
                // A column format is appended only when formats are applied. A format without a
                // period gets one, so "DATE9" becomes "DATE9." while "DOLLAR12.2" is unchanged.
                if (getApplyFormats()) {
                    String format;
                    format = getColumnMetadata(colIndex).getSASFormat();
                    if (format != null && format.length() > 0) {
                        query.append( " FORMAT=");
                        query.append( format );
                        if( format.indexOf( "." ) == -1 ){
                            query.append( "." );
                        }
                    }
                }
                
                if (i != cols - 1) {
                    query.append(",");
                }
            }
        }
        
        /**
         * 
         * @param libref
         * @param query
         * @throws MdException
         * @throws RemoteException
         */
        private void appendTableClause(String libref, StringBuffer query)
                throws MdException, RemoteException{
        	
            // The table is qualified by the libref and followed by any data set options.
            query.append(" FROM ")
                    .append(libref)
                    .append(".")
                    .append(getSQLTableName());
            appendTableOptions(query);
            
        }
        
        /**
         * 
         * @param query
         * @throws MdException
         * @throws RemoteException
         */
        private void appendTableOptions(StringBuffer query)
                throws MdException, RemoteException{
            OptionsPropertyHandler OP = 
                new OptionsPropertyHandler(getDataTable(),false);
            String dsOptions = OP.getOptionsString();
            // Blank or null options add nothing; other options are wrapped in parentheses after
            // the table name.
            if (dsOptions != null && !dsOptions.trim().equals("")){
                query.append(" (").append(dsOptions).append(") ");
            }
        }
        
        /**
         * 
         * @param query
         */
        private void appendWhereClause(StringBuffer query) {
            // The where clause is appended exactly as returned, without quoting or validation.
            if (getWhereClause() != null) {
                query.append(" WHERE ");
                query.append(getWhereClause());
            }       
        }
        
        /**
         * 
         * @param query
         * @throws MdException
         * @throws RemoteException
         */
        private void appendOrderByClause(StringBuffer query)
                throws MdException, RemoteException, JDBCTableModelException{
            // getSortedColumnOrder is read in parallel with the sort columns. A value of -1 adds
            // DESC, and any other value leaves the SQL default ascending order.
            int[] sortColumns = getSortedColumns();
            if (sortColumns != null
                    && sortColumns.length != 0) {
                String columnName = null;
                query.append(" ORDER BY ");
                int size = sortColumns.length;
                for (int i = 0; i < size; i++) {   
                    columnName = getMetadataTypeHelper().getSQLColumnName(sortColumns[i]);
                    query.append(columnName);
                    // -1 marks a descending sort
                    if (getSortedColumnOrder()[i] == -1)
                        query.append(" ").append("DESC");
                    if (i < size - 1)
                        query.append(",");
                }
            }
        }
        
        public String getLibRef()
        {
            try {
                // With no library, the work library name from the bundle is used. A
                // RemoteException is passed to the workspace handler and yields "".
                if (m_library != null) {
                    return m_library.getLibref();
                }
                return bundle.getString("JDBCPhysicalTableTableModel.WorkLibrary.notrans");
            } catch (RemoteException e) {
                Workspace.handleRemoteException(e);
                return "";
            }
        }
        
        public void close()
        {
            // Nothing is released when there is no app server, for example after an earlier close.
            if (getAppServer() == null)
                return;
            
            // A server resolved here is disposed. A client-supplied server is kept, and only the
            // assigned connection it opened for this model is closed.
            if (!m_bClientCreatedAppServer)
            {
                getAppServer().dispose();
            }
            else{
            	getAppServer().closeAssignedSQLConnection(m_sAssignedSQLId);
            }
            
            // The model's app server is cleared. Callers that reuse a client server, such as
            // constructModel and the fallback, save it beforehand and reinstall it.
            setAppServer(null);
            
            try {
                if (m_statement != null){
                    m_statement.close();
                }
            } catch (SQLException e) {
                Workspace.getDefaultLogger().debug(e.getMessage());
            }
            
            // The sort columns are cleared as well, so a reopened model starts without a sort
            // order.
            clearSortColumns();
        }
    
    }
}
