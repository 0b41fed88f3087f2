package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AttributeProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * JDBCTableModel is an abstract implementation of a generic data fetch
 * mechanism using JDBC calls. It manages fetching of data from the target
 * and storing it in the local cache in the form of a JDBC ResultSet.
 * The contents of the ResultSet are brought into the Java table model on demand,
 * using peek 'pagination'. This limits the number of rows permanently brought
 * to the client.
 *
 * <p>
 * This class supports work with column metadata, such as finding columns,
 * sorting columns, and retrieving and setting display labels for columns<br>
 * This class enables data manipulation by managing fetches and caching the
 * data.<br>
 * Stateful information is exposed here through the query options,
 * where they can be set and retrieved.<br><br><br>
 *
 * <b>Stateful Information</b><br><br>
 * The following query options can be set as state information,
 * which will be applied to SQL queries:
 * <ul>
 * <li>WhereClause</li>
 * <li>SortedColumns</li>
 * <li>ColumnDisplayName helper</li>
 * </ul>
 *
 * @see JDBCTableModelListener
 *
 */
public abstract class JDBCTableModel extends WsAbstractTableModel implements
                                                                  StaticRowLabelInterface  {

    /**
     * Flag to indicate whether a page offset is within the known
     * limits of the table.
     * @see #checkPageBounds(int)
     */
    private static final int PAGE_WITHIN_BOUND = 0;

    /**
     * Flag to indicate whether a page offset is outside the known
     * limits of the table.
     * @see #checkPageBounds(int)
     */
    private static final int PAGE_OUT_OF_BOUND = 1;

    /**
     * Flags to indicate that a page offset may or may not be within
     * the known limits of the table.
     * @see #checkPageBounds(int)
     */
    private static final int PAGE_BOUND_INDETERMINATE = -1;

    /**
     * The column width of the table displayed in the JTable.
     */
    protected static final int COLUMN_DISPLAY_WIDTH = 150;

    /**
     * Default page size for paged fetch.
     */
    private final static int PREFERRED_PAGE_SIZE = 100;

    /**
     * Indicator for a character-type column
     */
    public static final String SASCOLUMNTYPE_CHARACTER = "C";

    /**
     * Indicator for a numeric-type column
     */
    public static final String SASCOLUMNTYPE_NUMERIC   = "N";

    /**
     * Search upwards from the point above the origin and wrap
     * around to the end of the model
     */
    public static final int SEARCH_DIRECTION_UP   = 1;
    /**
     * Search downwards from the point below the origin and
     * wrap around to the beginning of the model
     */
    public static final int SEARCH_DIRECTION_DOWN = 2;

    /**
     * Constant representing an undetermined number of rows
     */
    public static final int ROW_COUNT_UNKNOWN = -1;

    /**
     * Resource bundle
     */
    private static WAdminResource bundle = WAdminResource.getBundle(JDBCTableModel.class);

    /**
     * The associated MD DataTable
     * @see #getDataTable()
     */
    private DataTable m_dataTable;

    /**
     * The flag indicating whether this table is known to be parameterized
     * @see #isParameterized()
     */
    private boolean m_isParameterized;

    /**
     * The list of column metadata containing the column details of the data table.
     * @see #getColumnMetadata()
     * @see #getColumnMetadata(int)
     */
    private List m_columnMetadataList;

    /**
     * The column display label helper
     * @see #setColumnDisplayLabelHelper(ColumnDisplayLabelHelper)
     * @see #getColumnDisplayName(int)
     */
    private ColumnDisplayLabelHelper m_labelHelper;

    /**
     * The list of columns considered sorted for the preview
     * @see #setSortedColumns(int[], int[])
     * @see #getSortedColumns()
     */
    private int[] m_sortColumns;

    /**
     * The directions for each of the sorted columns
     * @see #setSortedColumns(int[], int[])
     * @see #getSortedColumnOrder()
     */
    private int[] m_sortDirections;

    /**
     * The where clause, if any
     * @see #getWhereClause()
     * @see #setWhereClause(String)
     */
    private String m_whereClause;

    /**
     * The list of columns currently displayed in the table.
     * <p>
     * This property allows preview information to include subsets
     * of the columns in a table, or to show only those columns
     * of interest.
     * @see #getDisplayColumns()
     * @see #setDisplayColumns(int[])
     */
    private int[] m_displayColumns;

    /**
     * The WsAppServer associated with this JDBC connection.
     * @see #getAppServer()
     * @see #setAppServer(WsAppServer)
     */
    private WsAppServer m_appServer;

    /**
     * The active ResultSet
     * @see #getResultSet()
     * @see #setResultSet(MVAResultSet)
     */
    private MVAResultSet m_resultSet;

    /**
     * The flag indicating whether the fetch data thread is running.
     * @see #setFetchDataRunning(boolean)
     * @see #isFetchDataRunning()
     * @see #verifyFetchDataRunning()
     */
    private boolean m_fetchDataRunning = false;

    /**
     * List of listeners for data fetch events.
     * @see #addModelListener(JDBCTableModelListener)
     * @see #removeModelListener(JDBCTableModelListener)
     * @see #fireDataFetchSuccess()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     */
    private ArrayList m_dataFetchListeners;

    private boolean m_applyFormats = true;

    /**
     * The number of pages to cache in ResultSet before disregarding
     * the data in the ResultSet (it remains queryable)
     */
    private int m_cachedPageCount    = 2;

    /**
     * The current page number of the loaded data
     * @see #getCurrentPageNumber()
     */
    private int m_currentPageNumber     = 0;

    /**
     * The highest page number to which this model has iterated
     */
    private int m_currentMaxPageNumber = -1;

    /**
     * The page number of the last page, or the page beyond which
     * there are no more results. This is -1 if it is not determined
     * what the last page number is.
     */
    private int m_lastPageNumber = -1;

    /**
     * The number of rows of the currently loaded page
     */
    private int m_currentPageSize     = -1;

    /**
     * Constructs a JDBCTableModel for the given DataTable
     * @param table the DataTable
     */
    protected JDBCTableModel(DataTable table) {
        resetColumnDetails();
        m_dataTable = table;

        m_dataFetchListeners = new ArrayList();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.StructuredStorePopulatable#populateStore()
     */
    @Override
    public void populateStore() throws MdException, RemoteException {
        if (isStorePopulated()) {
            return;
        }
        // Column metadata is loaded once; later calls return early until the store is marked
        // unpopulated.
        m_columnMetadataList = getDataTable().getColumns();

        setStorePopulated(true);
    }

    /**
     * Populates the JTable with data based on the MDTable object.
     * <p>
     * This pre-fetches data for the first page of the table.
     * @throws JDBCTableModelException Thrown if SAS processing errors occur during data access
     */
    public void constructModel() throws JDBCTableModelException {
        removeAllColumns();
        try {
            moveDataToModel();
        } catch (MdException mde) {
            throw new JDBCTableModelException(mde);
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.StructuredStorePopulatable#moveDataToModel()
     */
    @Override
    public void moveDataToModel() throws MdException, RemoteException {
        // The parameterized flag is computed before the columns are built, on every model
        // construction.
        setParameterized(checkIfParameterized());
        createTableColumns();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.StructuredStorePopulatable#moveDataToStore()
     */
    @Override
    public void moveDataToStore() throws MdException, RemoteException {
    }

    /**
     * Clears the model's data and removes all rows from the table
     */
    @Override
    public void clear() {
        m_currentPageNumber = 0;
        m_currentMaxPageNumber = -1;
        m_lastPageNumber = -1;
        // Deletes the rows of the previous page. When nothing was loaded the size is -1, so the
        // range is 0 to -2.
        fireTableRowsDeleted(0, m_currentPageSize-1);
        m_currentPageSize = -1;
    }

    /**
     * Removes all columns and all model listeners.
     */
    public void close() {
        removeAllColumns();
        removeAllModelListeners();
    }

    /**
     * Checks to see if the backend SQL query is parameterized by looking
     * for prompts. The prompts are retrieved from ParametersModel.
     * @return true, if there is at least one prompt in the query
     * @throws MdException if a metadata access error occurs
     * @throws RemoteException if a method invocation error occurs
     * @see com.ralnoro.wadmin.visuals.ParametersModel
     */
    protected boolean checkIfParameterized() throws MdException, RemoteException {
        return getParameterizedMacroDeclaration() != null;
    }

    /**
     * Gets the parameterized macro code being used to retrieve real values for prompts
     * by looking up the associated ParametersModel
     * @return the macro code declaring the prompt values, or null if the table is not parameterized
     * @throws MdException if a metadata access error occurs
     * @throws RemoteException if a method invocation error occurs
     * @see com.ralnoro.wadmin.visuals.ParametersModel
     */
    protected String getParameterizedMacroDeclaration() throws MdException, RemoteException {
        StringBuffer buffer = new ParametersModel(getDataTable()).getParameterMacroCode();
        // A null buffer means there are no prompts, which checkIfParameterized reads as not
        // parameterized.
        return (buffer == null) ? null : buffer.toString();
    }

    /**
     * Sets the list of column metadata
     * @param columnMetadataList the list of column metadata
     */
    protected void setColumnMetadataList(List columnMetadataList) {
        m_columnMetadataList = columnMetadataList;
    }

    /**
     * Creates columns for this table model
     *
     * @exception MdException is thrown when there are no columns in the table.
     * @exception RemoteException is thrown when there is a communication failure.
     */
    private void createTableColumns() throws MdException, RemoteException {
        clear();

        int nColumns = getColumnMetadata().size();
        // A table without columns leaves the model with no columns and reports an error instead of
        // building an empty view.
        if (nColumns == 0) {
            if (m_aColumns.length != 0) {
                removeAllColumns();
            }
            throw new MdException(bundle.getString("JDBCTableModel.NoColumns.txt")); //$NON-NLS-1$
        }

        // One table column per displayed column. Column i of the model maps to metadata column
        // getDisplayColumns()[i].
        m_aColumns = new WsAbstractTableColumn[getDisplayColumns().length];
        for (int i = 0 ; i < getDisplayColumns().length ; i++) {
            String label = getColumnDisplayName(getDisplayColumns()[i]);
            String type = getColumnType(getDisplayColumns()[i]);
            // Only type "C" gets a string column. Every other type, including "" after a remote
            // failure, gets an integer column.
            if (type.equals(SASCOLUMNTYPE_CHARACTER)) {
                m_aColumns[i] = new WsStringTableColumn(i, label, COLUMN_DISPLAY_WIDTH);
            } else {
                m_aColumns[i] = new WsIntegerTableColumn(i, label, COLUMN_DISPLAY_WIDTH);
            }
        }

        // always notify the table about the changes.
        fireTableStructureChanged();
    }

    /**
     * Removes all columns.
     */
    protected void removeAllColumns() {
        // Clearing and the structure change run on the event dispatch thread, since they notify
        // the JTable. From other threads the caller blocks until done.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                clear();
                resetColumnDetails();
                JDBCTableModel.this.fireTableStructureChanged();
            } };

        // Run directly on the event dispatch thread, otherwise wait for it there.
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(run);
            } catch (InterruptedException e) {
                Workspace.getDefaultLogger().error("", e);
            } catch (InvocationTargetException e) {
                Workspace.getDefaultLogger().error("", e);
            }
        }
    }

    /**
     * Resets all column-specific details, and resets any query options
     * which are column-specific.
     */
    private void resetColumnDetails() {
        // Column-specific state is dropped together with the columns, since the sort and display
        // indices refer to the old column list.
        m_aColumns = new WsAbstractTableColumn[0];
        m_sortColumns = null;
        resetQueryOptions();
    }

    /**
     * Returns the list of column metadata
     *
     * @return The ArrayList of ColumnMetaData holding the column metadata.
     */
    protected List getColumnMetadata() {
        return m_columnMetadataList;
    }

    /**
     * Gets column metadata for the given index
     *
     * @param col The index of the column.
     *
     * @return The column metadata
     *
     */
    protected Column getColumnMetadata(int col) {
        return (Column)getColumnMetadata().get(col);
    }

    /**
     * Gets index of a given column in the model.
     * If not found, -1 is returned.
     *
     * @param col The column in question.
     *
     * @return The index of the column.
     *
     */
    protected int getColumnIndex(Column col) {
        try {
            List colList = getColumnMetadata();
            for (int i = 0; i < colList.size(); i++) {
                // Columns are matched by FQID, not by object identity. A remote failure yields -1,
                // the same as not found.
                if (((Column)colList.get(i)).getFQID().equals(col.getFQID())) {
                    return i;
                }
            }
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        return -1;
    }

    /**
     * Sets the columns to be shown as sorted upon initial preview of the table,
     * if at all.
     *
     * @param sortColumns the indices of the sorted columns
     * @param sortDirections the order of the sorted columns
     */
    public void setSortedColumns(int[] sortColumns, int[] sortDirections) {
        // Each sorted column needs exactly one direction at the same position. Arrays are stored
        // as given, not copied.
        if (sortColumns.length != sortDirections.length) {
            throw new IllegalArgumentException("Sorted columns and sort orders donot correspond."); //$NON-NLS-1$
            }
        m_sortColumns = sortColumns;
        m_sortDirections = sortDirections;
    }

    /**
     * Returns the columns to be shown as sorted upon initial preview of the
     * table, if at all.
     *
     * @return the list of column indices to be sorted for this table, or
     * null if no columns are sorted for the table
     */
    public int[] getSortedColumns() {
        return m_sortColumns;
    }

    /**
     * Returns the order of the sorted columns to be shown as sorted upon initial
     * preview of the table, if at all.
     *
     * @return the list of column indices indicating order for this table, or
     * null if no columns are sorted for the table
     */
    public int[] getSortedColumnOrder() {
        return m_sortDirections;
    }

    /**
     * Clears the set of sorted columns.
     */
    public void clearSortColumns() {
        m_sortColumns = null;
        m_sortDirections = null;
    }

    /**
     * Returns the WHERE clause of the query submitted to the database,
     * or null if not specified.
     *
     * @return the current WHERE clause, or null.
     */
    public String getWhereClause() {
        return m_whereClause;
    }

    /**
     * Sets the WHERE clause for the SQL querying the database on preview.
     *
     * If a WHERE clause is set, the actual query reviewed when previewing
     * data should reflect the WHERE clause used for filtering.
     *
     * @param whereClause the WHERE clause in the SQL query.
     */
    public void setWhereClause(String whereClause) {
        m_whereClause = whereClause;
    }

    /**
     * Clears the WHERE clause for this table model
     */
    public void clearWhereClause() {
        setWhereClause(null);
    }

    /**
     * Returns the set of columns that are visible in the view data pane,
     * represented as indices referencing the array of SAS table columns
     * associated with that table.
     * <p>
     * If no columns were set, or an empty set was stored, the list is
     * reset to contain all columns in metadata before it is returned.
     *
     * @return the list of column indices to be shown for this table
     *
     * @see #setDisplayColumns(int[])
     */
    public int[] getDisplayColumns() {
        // Null or empty display columns always fall back to all metadata columns, so the result is
        // never empty unless the metadata is.
        if (m_displayColumns == null || m_displayColumns.length == 0) {
            setDisplayColumnsAll();
        }
        return m_displayColumns;
    }

    /**
     * Sets the set of columns to be visible in the view data pane,
     * represented as indices referencing the array of SAS table columns
     * associated with that table.
     * <p>
     * If <code>null</code> or an empty <code>int[]</code> array is passed,
     * that will indicate that all columns are to be shown.
     *
     * @param displayColumns the indices of columns to be shown, or null
     *                       if all columns are set to be shown for the table
     *
     * @see #getDisplayColumns()
     */
    public void setDisplayColumns(final int[] displayColumns) {
        if (displayColumns == null
                || (displayColumns.length == 0 && m_aColumns.length != 0)) {
            setDisplayColumnsAll();
        } else {
            m_displayColumns = displayColumns;
        }
    }

    /**
     * Sets the display columns property to reflect that all columns
     * in the table metadata are to be visible.
     */
    protected void setDisplayColumnsAll() {
        // Requires the column metadata to be populated; indices 0..n-1 cover every metadata
        // column.
        m_displayColumns = new int[m_columnMetadataList.size()];
        for (int i = 0 ; i < m_displayColumns.length ; i++) {
            m_displayColumns[i] = i;
        }
    }

    /**
     * Returns the index of the column in the table model of the column
     * displayed in the column selector
     * @param modelIndex the flattened index in the model of the displayed column
     * @return the index of the column displayed
     */
    public int getColumnDisplayIndex(final int modelIndex) {
        int[] displayCols = getDisplayColumns();
        for (int i = 0 ; i < displayCols.length ; i++) {
            if (displayCols[i] == modelIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the list of column indices to be displayed to show all columns,
     * and resets the display columns query option to show all columns in
     * metadata.
     *
     * @see #getDisplayColumns()
     * @see #setDisplayColumns(int[])
     */
    public void resetDisplayColumns() {
        setDisplayColumnsAll();
    }

    /**
     * Resets any query options set for the table.
     *
     * @see #setWhereClause(String)
     * @see #setSortedColumns(int[], int[])
     * @see #setDisplayColumns(int[])
     */
    protected void resetQueryOptions() {
        m_sortDirections = null;
        m_whereClause = null;
        m_displayColumns = null;
    }

    /**
     * Sets a column display label helper to assist in the retrieval of column names
     * @param lblHelper the helper object
     * @see #getColumnDisplayName(int)
     */
    public void setColumnDisplayLabelHelper(ColumnDisplayLabelHelper lblHelper) {
        m_labelHelper = lblHelper;
    }

    /**
     * Gets the display name of the column at the specified index in the model
     * @param index the index of the column
     * @return the display name of the column
     */
    protected String getColumnDisplayName(final int index) {
        Column column = getColumnMetadata(index);
        return getColumnDisplayName(column);
    }

    /**
     * Gets the display name for the specified column object by first checking
     * to see if a helper object is properly configured. If not, it attempts
     * to determine what the display name, or label, should be.
     * <p>
     * Currently, this is the description, if one exists, or the SAS
     * column name if the description is null, empty, or all whitespace
     * @param column the column
     * @return the display name of the column
     */
    protected String getColumnDisplayName(final Column column) {
        try{
            if (m_labelHelper != null) {
                return m_labelHelper.getColumnDisplayName(column);
            }
            String description = column.getDesc();
            // Uses the description unless it is null or blank, falling back to the SAS column
            // name.
            String label = description == null || "".equals(description.trim()) ? column.getSASColumnName() : description;
            return label;
        } catch (RemoteException e){
            Workspace.handleRemoteException(e);
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Gets the column type (numeric or character) of the column at the specified index in the model
     * @param index the index of the column
     * @return the SAS-type column type indicator (N or C, respectively)
     */
    public String getColumnType(final int index) {
        try {
            return getColumnMetadata(index).getSASColumnType();
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Does the work of fetching data to populate the underlying storage.
     * This fails if the fetch data thread is already running; otherwise
     * it clears the model, fires the fetch started event and starts the
     * data fetch in a separate thread.
     *
     * @throws JDBCTableModelException Thrown if SAS processing errors occur during data access
     * @see #fireFetchStarted()
     * @see #fireDataFetchSuccess()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     */
    public void fetchData() throws JDBCTableModelException {
        // Refuses to start while a fetch is running. The running flag is set by fireFetchStarted
        // and cleared by the success, error or completed events.
        verifyFetchDataRunning();
        clear();

        Runnable dataFetchRunnable = getDataFetchRunnable();
        Thread dataFetchThread = new Thread(dataFetchRunnable);
        // Listeners hear fetch started and the running flag is set before the thread starts, so
        // the thread's completion events cannot arrive first.
        fireFetchStarted();
        dataFetchThread.start();
    }

    /**
     * Returns a Runnable object to actually handle querying the database for data in a separate thread.
     * @return the runnable for threaded data fetch handling
     * @throws JDBCTableModelException Thrown if SAS processing errors occur during data access
     * @see #fireFetchStarted()
     * @see #fireDataFetchSuccess()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     */
    protected abstract Runnable getDataFetchRunnable() throws JDBCTableModelException;

    /**
     * Returns the maximum number of rows to fetch at a time.
     * @return the maximum number of rows to fetch.
     */
    protected int getFetchSize() {
        // Fetches the current page plus the cached pages: 100 * (2 + 1) = 300 rows with the
        // defaults.
        return getPreferredPageSize() * (m_cachedPageCount + 1);
    }

    /**
     * Gets the flag indicating whether to apply formats to the fetched data
     * @return the flag indicating whether to apply formats to the fetched data
     */
    public boolean getApplyFormats() {
        return m_applyFormats;
    }

    /**
     * Sets the flag indicating whether to apply formats to the fetched data.
     * This will be applied the next time data is fetched.
     * <p>
     * Note that this cannot be changed if a data fetch is currently running.
     * @param applyFormats whether to apply formats or not (default is true)
     * @throws JDBCTableModelException if data fetch is currently running
     */
    public void setApplyFormats(boolean applyFormats) throws JDBCTableModelException {
        verifyFetchDataRunning();
        // No event fires when the value is unchanged. The new value takes effect on the next
        // fetch.
        if (m_applyFormats == applyFormats) {
            return;
        }
        m_applyFormats = applyFormats;
        firePropertyChanged("CONNECTION_PROPERTY_APPLY_FORMATS", !m_applyFormats, m_applyFormats);
    }

    /**
     * Returns the stored row count, which may be useful if the total
     * number of rows is known when storing the data.
     * @return the row count, or -1 if the total row count is unknown
     * @see #ROW_COUNT_UNKNOWN
     */
    public abstract int getTotalRowCount();

    /**
     * Sets the flag indicating whether the Data Fetch thread is running.
     * @param running whether the Data Fetch thread is running
     */
    private void setFetchDataRunning(boolean running){
        m_fetchDataRunning = running;
    }

    /**
     * Verifies whether the Data Fetch thread is running by checking the value
     * of the flag, throwing an exception if the thread is running.
     * @throws JDBCTableModelException if the Data Fetch thread is running
     * @see #isFetchDataRunning()
     */
    private void verifyFetchDataRunning() throws JDBCTableModelException {
        if (isFetchDataRunning()) {
            throw new JDBCTableModelException(bundle.getString("JDBCTableModel.FetchDataAlreadyRunning.txt")); //$NON-NLS-1$
        }
    }

    /**
     * Returns whether the Data Fetch thread is running.
     * @return whether the Data Fetch thread is running
     * @see #verifyFetchDataRunning()
     */
    public boolean isFetchDataRunning() {
        return m_fetchDataRunning;
    }

    /**
     * Provides cell contents on querying this model. Contents are determined
     * by querying the <code>MVAResultSet</code>.
     * @param row the row of the cell.
     * @param col the column of the cell.
     * @return The object appropriate to the column type.
     * @see com.ralnoro.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int col) {
        if (isFetchDataRunning()) {
            return null;
        }

        // must check to ensure that requested data is loaded
        if (row + 1 > getCurrentPageSize()) {
            return null;
        }

        // row calculation must take into account current page
        int absrow = row + 1 + (getCurrentPageNumber()-1) * getPreferredPageSize();

        try {
            // absolute() moves the shared result set cursor. Any other cursor user, such as find
            // or peekRow, leaves it somewhere else, so each cell read repositions it.
            if (!getResultSet().absolute(absrow)) {
                return null;
            }
            // JDBC columns are 1-based, so model column 0 reads result set column 1. Columns are
            // read by model position, not through the display column indices.
            return getResultSet().getObject(col + 1);
        } catch (SQLException e) {
            Workspace.getDefaultLogger().warn(e.getMessage());
            return null;
        }
    }

    private boolean m_alwaysContinueSearch = false;

    /**
     * Finds the next occurrence of the search item based on the following conditions:
     * <ul>
     * <li>lookup direction is determined by the value of <code>direction</code>
     * <li>if the search item is found, the row and column indices of it are returned within an <code>int[]</code>
     * <li>otherwise, if not found, the <code>int[]</code> of indices returned contains {-1, -1}
     * </ul>
     * The search is performed using the <code>Comparable::compareTo()</code> method.
     * @param c the search criteria
     * @param columns the columns to be visited during search
     * @return the location of the item, or {-1, -1} if not found
     * @see #SEARCH_DIRECTION_DOWN
     * @see #SEARCH_DIRECTION_UP
     * @see #verifyFetchDataRunning()
     * @throws JDBCTableModelException Thrown if SAS processing errors occur during data access
     * @throws SQLException Thrown if backend SQL processing errors occur while traversing the result set
     */
    public int[] find(Comparable c, int[] columns)
            throws JDBCTableModelException, SQLException {
        return find(c, columns, SEARCH_DIRECTION_DOWN);
    }

    /**
     * Finds the next occurrence of the search item based on the following conditions:
     * <ul>
     * <li>lookup starts at the first row of the current page when searching down,
     * or at the last row of the current page when searching up.
     * <li>lookup search direction is determined by the value of <code>direction</code>
     * <li>if the search item is found, the row and column indices of it are returned within an <code>int[]</code>
     * <li>otherwise, if not found, the <code>int[]</code> of indices returned contains {-1, -1}
     * </ul>
     * The search is performed using the <code>Comparable::compareTo()</code> method.
     * @param c the search criteria
     * @param columns the columns to be visited during search
     * @param direction the direction to visit columns and rows in searching
     * @return the location of the item, or {-1, -1} if not found
     * @see #SEARCH_DIRECTION_DOWN
     * @see #SEARCH_DIRECTION_UP
     * @see #verifyFetchDataRunning()
     * @throws JDBCTableModelException Thrown if SAS processing errors occur during data access
     * @throws SQLException Thrown if backend SQL processing errors occur while traversing the result set
     */
    public int[] find(Comparable c, int[] columns, int direction) throws JDBCTableModelException, SQLException {
        // getRowRange is 1-based while find rows are 0-based, hence the -1. If no page is loaded,
        // or the page is empty, startRow is negative and nothing is searched.
        int startRow = direction == SEARCH_DIRECTION_DOWN ? getRowRange()[0] - 1 : getRowRange()[1] - 1;
        if (startRow >= 0) {
            // The search begins at the first listed column, not necessarily the leftmost displayed
            // column.
            return find(c, columns, direction, startRow, columns[0]);
        } else {
            return new int[]{-1, -1};
        }
    }

    /**
     * Finds the next occurrence of the search item based on the following conditions:
     * <ul>
     * <li>lookup starts at the cell represented by the origin indices.
     * <li>lookup search direction is determined by the value of <code>direction</code>
     * <li>if the search item is found, the row and column indices of it are returned within an <code>int[]</code>
     * <li>otherwise, if not found, the <code>int[]</code> of indices returned contains {-1, -1}
     * </ul>
     * The search is performed using the <code>Comparable::compareTo()</code> method.
     * @param c the search criteria
     * @param columns the columns to be visited during search
     * @param direction the direction to visit columns and rows in searching
     * @param originRow the row identifier for the origin, or the row currently selected (if applicable)
     * @param originCol the column identifier for the origin, or the column currently selected (if applicable)
     * @return the location of the item, or {-1, -1} if not found
     * @see #SEARCH_DIRECTION_DOWN
     * @see #SEARCH_DIRECTION_UP
     * @see #verifyFetchDataRunning()
     * @throws JDBCTableModelException Thrown if SAS processing errors occur during data access
     * @throws SQLException Thrown if backend SQL processing errors occur while traversing the result set
     */
    public int[] find(Comparable c, int[] columns, int direction, int originRow, int originCol) throws JDBCTableModelException, SQLException {
        return find(c, columns, direction, originRow, originCol, true);
    }

    /**
     * Finds the next occurrence of the search item based on the following conditions:
     * <ul>
     * <li>lookup starts at the cell represented by the origin indices, or at the
     * cell immediately after it if the origin is not included.
     * If this is the last cell in the row, the lookup continues at the
     * successive row.
     * <li>lookup search direction is determined by the value of <code>direction</code>
     * <li>if the search item is found, the row and column indices of it are returned within an <code>int[]</code>
     * <li>otherwise, if not found, the <code>int[]</code> of indices returned contains {-1, -1}
     * </ul>
     * The search is performed using the <code>Comparable::compareTo()</code> method.
     * @param c the search criteria
     * @param columns the columns to be visited during search
     * @param direction the direction to visit columns and rows in searching
     * @param originRow the row identifier for the origin, or the row currently selected (if applicable)
     * @param originCol the column identifier for the origin, or the column currently selected (if applicable)
     * @param include flag indicating if the origin can be included in the search
     * @return the location of the item, or {-1, -1} if not found
     * @see #SEARCH_DIRECTION_DOWN
     * @see #SEARCH_DIRECTION_UP
     * @see #verifyFetchDataRunning()
     * @throws JDBCTableModelException Thrown if SAS processing errors occur during data access
     * @throws SQLException Thrown if backend SQL processing errors occur while traversing the result set
     */
    public int[] find(Comparable c, int[] columns, int direction, int originRow, int originCol, boolean include) throws JDBCTableModelException, SQLException {
        verifyFetchDataRunning();

        // find the index of the origin column in the set of columns to search
        int startRow = originRow;
        int startColIndex = -1;
        for (int i = 0 ; i < columns.length ; i++) {
            if (columns[i] == originCol) {
                startColIndex = i;
                break;
            }
        }
        // An origin column absent from the searched columns ends the search as not found.
        if (startColIndex == -1) {
            return new int[] {-1, -1};
        }
        // Excluding the origin steps one cell in the search direction, wrapping to the next or
        // previous row at the row's end. Stepping up past row 0 ends the search.
        if (!include) {
            if (direction == SEARCH_DIRECTION_DOWN) {
                if (startColIndex == columns.length - 1) {
                    startColIndex = 0;
                    startRow++;
                } else {
                    startColIndex++;
                }
            } else {
                if (startColIndex == 0) {
                    startColIndex = columns.length - 1;
                    if (--startRow < 0) {
                        return new int[] {-1, -1};
                    }
                } else {
                    startColIndex--;
                }
            }
        }

        // insert timer to notify the user that the search is taking a while
        // upon expiration, this sets a flag which the search can read
        class SearchTimerTask extends TimerTask {
            boolean areYouSure = false;
            @Override
            public void run() {
               areYouSure = true;
               cancel();
            }
        };
        SearchTimerTask task = new SearchTimerTask();
        Timer timer = new Timer(true);
        // After 20 seconds a daemon timer raises a flag. The search polls it between cells and
        // asks the user once whether to continue. The daemon thread does not keep the JVM alive.
        timer.schedule(task, new Date(System.currentTimeMillis() + 20000));

        // perform search
        boolean confirmed = false;
        final boolean[] charCols = new boolean[columns.length];
        for (int i = 0 ; i < columns.length ; i++) {
            // Column types are read once up front, since each lookup may go to the remote server.
            charCols[i] = JDBCTableModel.SASCOLUMNTYPE_CHARACTER.equals(getColumnType(columns[i]));
        }
        try {
            // Rows are 0-based while absolute() is 1-based. The loop ends when the cursor cannot
            // reach the row, i.e. past the end.
            while (getResultSet().absolute(startRow+1)){
                if (direction == SEARCH_DIRECTION_DOWN) {
                    for (int i = startColIndex ; i < columns.length ; i++) {
                        if (task.areYouSure && !confirmed) {
                            if (!confirmSearchContinue()) {
                                return new int[] {-1, -1};
                            }
                            confirmed = true;
                        }

                        // values of non-character columns are compared trimmed
                        final String elt = getResultSet().getString(columns[i]+1);
                        // Character values are compared as stored, including padding. Null is
                        // passed to compareTo unchanged, so the Comparable must accept null.
                        final Comparable value = elt == null || charCols[i] ? elt : elt.trim();

                        if (c.compareTo(value) == 0) {
                            return new int[] {startRow, columns[i]};
                        }
                    }
                    startRow++;
                    startColIndex = 0;
                } else { // cannot use postion scrolling backwards as max bound may not be computed
                    for (int i = startColIndex ; i >= 0 ; i--) {
                        if (task.areYouSure && !confirmed) {
                            if (!confirmSearchContinue()) {
                                return new int[] {-1, -1};
                            }
                            confirmed = true;
                        }

                        // values of non-character columns are compared trimmed
                        final String elt = getResultSet().getString(columns[i]+1);
                        final Comparable value = elt == null || charCols[i] ? elt : elt.trim();

                        if (c.compareTo(value) == 0) {
                            return new int[] {startRow, columns[i]};
                        }
                    }
                    if (--startRow < 0) {
                        break;
                    }
                    startColIndex = columns.length -1;
                }
            }
        } finally {
            // Both the task and the timer are cancelled on every exit, including early returns and
            // exceptions, so no timer thread lingers.
            task.cancel();
            timer.cancel();
        }
        return new int[] {-1, -1};
    }

    /**
     * Checks to see if the search is set to continue. If the search is
     * not set to continue, confirmation is requested of the user if the
     * search should indeed continue.
     */
    private boolean confirmSearchContinue() {
        // After the user ticks the checkbox, later searches skip the prompt for the life of this
        // model.
        if (m_alwaysContinueSearch) {
            return true;
        }
        class SearchConfirmRunnable implements Runnable {
            int m_option = JOptionPane.YES_OPTION;
            boolean m_alwaysContinue = true;
            @Override
            public void run() {
                final JCheckBox checkBox = new JCheckBox(bundle.getString("JDBCTableModel.AlwaysContinueSearch.txt")); //$NON-NLS-1$
                m_option = JOptionPane.showConfirmDialog(Workspace.getWorkspace(),
                        new Object[] {
                            bundle.getString("JDBCTableModel.ContinueSearch.txt"), //$NON-NLS-1$
                            checkBox
                            },
                            bundle.getString("JDBCTableModel.ConfirmSearch.txt"), //$NON-NLS-1$
                            JOptionPane.YES_NO_OPTION);
                m_alwaysContinue = checkBox.isSelected();
            }
        };
        final SearchConfirmRunnable runnable = new SearchConfirmRunnable();
        // The dialog must be shown on the event dispatch thread. Other threads block here until
        // the user answers.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // If invokeAndWait fails, the defaults apply: continue, and keep continuing without
        // asking.
        m_alwaysContinueSearch = runnable.m_alwaysContinue;
        // OK_OPTION and YES_OPTION share a value in JOptionPane, so answering Yes continues the
        // search.
        return runnable.m_option == JOptionPane.OK_OPTION;
    }

    /**
     * Adds an object subscribing to various table model events
     * @param listener the listening object
     * @see #fireFetchCompleted()
     * @see #fireFetchStarted()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     * @see #fireDataFetchSuccess()
     */
    public void addModelListener(JDBCTableModelListener listener) {
        synchronized (m_dataFetchListeners) {
            m_dataFetchListeners.add(listener);
        }
    }

    /**
     * Removes a listener to various connection events
     * @param listener the listening object
     * @see #fireFetchCompleted()
     * @see #fireFetchStarted()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     * @see #fireDataFetchSuccess()
     */
    public void removeModelListener(JDBCTableModelListener listener) {
        synchronized (m_dataFetchListeners) {
            m_dataFetchListeners.remove(listener);
        }
    }

    /**
     * Removes all connection listeners listening to various fetch completed events
     * @see #fireFetchCompleted()
     * @see #fireFetchStarted()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     * @see #fireDataFetchSuccess()
     */
    public void removeAllModelListeners() {
        synchronized (m_dataFetchListeners) {
            m_dataFetchListeners.clear();
        }
    }

    /**
     * Fires a property change event.
     * @param name the property name
     * @param oldValue the old property value
     * @param newValue the new property value
     */
    protected void firePropertyChanged(String name, Object oldValue, Object newValue) {
        // Listeners are called while holding the list lock. A listener that adds or removes
        // listeners from another thread waits until the loop ends.
        synchronized (m_dataFetchListeners) {
            Iterator it = m_dataFetchListeners.iterator();
            while (it.hasNext()) {
                JDBCTableModelListener listener = (JDBCTableModelListener)it.next();
                listener.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
            }
        }
    }

    /**
     * Fires column metadata changes to connection listeners
     * @see #fireFetchCompleted()
     * @see #fireFetchStarted()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     * @see #fireDataFetchSuccess()
     */
    protected void fireColumnMetadataChanged() {
        synchronized(m_dataFetchListeners) {
            Iterator it = m_dataFetchListeners.iterator();
            while (it.hasNext()) {
                JDBCTableModelListener listener = (JDBCTableModelListener)it.next();
                listener.columnMetadataChanged();
            }
        }
    }

    /**
     * Fires a fetch started event to connection listeners
     * @see #removeAllModelListeners()
     * @see #removeModelListener(JDBCTableModelListener)
     * @see #addModelListener(JDBCTableModelListener)
     * @see #fireDataFetchSuccess()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     */
    protected void fireFetchStarted() {
        // The running flag is set before listeners are notified, so they already see a fetch in
        // progress.
        setFetchDataRunning(true);
        synchronized (m_dataFetchListeners) {
            Iterator it = m_dataFetchListeners.iterator();
            while (it.hasNext()) {
                JDBCTableModelListener listener = (JDBCTableModelListener)it.next();
                listener.fetchStarted();
            }
        }
    }

    /**
     * Fires a data fetch success event to connection listeners
     * @see #removeAllModelListeners()
     * @see #removeModelListener(JDBCTableModelListener)
     * @see #addModelListener(JDBCTableModelListener)
     * @see #fireFetchStarted()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     */
    protected void fireDataFetchSuccess() {
        setFetchDataRunning(false);
        synchronized (m_dataFetchListeners) {
            Iterator it = m_dataFetchListeners.iterator();
            while (it.hasNext()) {
                JDBCTableModelListener listener = (JDBCTableModelListener)it.next();
                listener.fetchSuccessful();
            }
        }
        // A successful fetch also fires fetch completed, so listeners always get a completion
        // event after success or error.
        fireFetchCompleted();
    }

    /**
     * Fires an error condition which occurred during data fetch to
     * connection listeners around a Java exception
     * @param e the exception which occurred
     * @see #removeAllModelListeners()
     * @see #removeModelListener(JDBCTableModelListener)
     * @see #addModelListener(JDBCTableModelListener)
     * @see #fireDataFetchError(JDBCTableModelException)
     * @see #fireFetchStarted()
     * @see #fireDataFetchSuccess()
     */
    protected void fireDataFetchError(Exception e) {
        fireDataFetchError(new JDBCTableModelException(e));
    }

    /**
     * Fires an error condition which occurred during data fetch to
     * connection listeners around a WAdmin exception
     * @param e the exception which occurred
     * @see #removeAllModelListeners()
     * @see #removeModelListener(JDBCTableModelListener)
     * @see #addModelListener(JDBCTableModelListener)
     * @see #fireDataFetchError(String, JDBCTableModelException)
     * @see #fireFetchStarted()
     * @see #fireDataFetchSuccess()
     */
    protected void fireDataFetchError(JDBCTableModelException e) {
        fireDataFetchError(e.getMessage(), e);
    }

    /**
     * Fires an error condition which occurred during data fetch to
     * connection listeners with an associated exception
     * @param msg the error message
     * @param e the exception which occurred
     * @see #removeAllModelListeners()
     * @see #removeModelListener(JDBCTableModelListener)
     * @see #addModelListener(JDBCTableModelListener)
     * @see #fireFetchStarted()
     * @see #fireDataFetchSuccess()
     * @see #fireFetchCompleted()
     */
    protected void fireDataFetchError(String msg, JDBCTableModelException e) {
        setFetchDataRunning(false);
        synchronized (m_dataFetchListeners) {
            Iterator it = m_dataFetchListeners.iterator();
            while (it.hasNext()) {
                JDBCTableModelListener listener = (JDBCTableModelListener)it.next();
                listener.fetchError(msg, e);
            }
        }
        fireFetchCompleted();
    }

    /**
     * Fires a fetch completion event to connection listeners
     * @see #removeAllModelListeners()
     * @see #removeModelListener(JDBCTableModelListener)
     * @see #addModelListener(JDBCTableModelListener)
     * @see #fireFetchStarted()
     * @see #fireDataFetchError(String, JDBCTableModelException)
     * @see #fireDataFetchSuccess()
     */
    protected void fireFetchCompleted() {
        setFetchDataRunning(false);
        synchronized (m_dataFetchListeners) {
            Iterator it = m_dataFetchListeners.iterator();
            while (it.hasNext()) {
                JDBCTableModelListener listener = (JDBCTableModelListener)it.next();
                listener.fetchComplete();
            }
        }
    }

    /**
     * Gets the preferred page size, in terms of number of rows per page
     * @return the preferred number of rows of one page of data to view
     */
    public int getPreferredPageSize() {
        return PREFERRED_PAGE_SIZE;
    }

    /**
     * Loads the next page of data from the result set
     * @return true, if the next page is loaded
     * @throws JDBCTableModelException if a processing exception is encountered
     * @see #loadPage(int)
     * @see #loadPreviousPage()
     * @see #loadFirstPage()
     * @see #loadLastPage()
     */
    public boolean loadNextPage() throws JDBCTableModelException {
        return loadPage(m_currentPageNumber+1);
    }

    /**
     * Loads the previous page of data from the result set
     * @return true, if the previous page is loaded
     * @throws JDBCTableModelException if a processing exception is encountered
     * @see #loadPage(int)
     * @see #loadNextPage()
     * @see #loadFirstPage()
     * @see #loadLastPage()
     */
    public boolean loadPreviousPage() throws JDBCTableModelException {
        return loadPage(m_currentPageNumber-1);
    }

    /**
     * Loads the first page of data from the result set
     * @return true, if the first page is loaded
     * @throws JDBCTableModelException if a processing exception is encountered
     * @see #loadPage(int)
     * @see #loadPreviousPage()
     * @see #loadNextPage()
     * @see #loadLastPage()
     */
    public boolean loadFirstPage() throws JDBCTableModelException {
        return loadPage(1);
    }

    /**
     * Loads the last page of data from the result set, or the highest page
     * for which there is data, depending on whether the last page number is
     * computed.
     * @return true, if the last page is loaded
     * @throws JDBCTableModelException if a processing exception is encountered
     * @see #loadPage(int)
     * @see #loadPreviousPage()
     * @see #loadNextPage()
     * @see #loadFirstPage()
     */
    public boolean loadLastPage() throws JDBCTableModelException {
        verifyFetchDataRunning();
        if (isAtLastPage()) {
            return true;
        }
        // Scrolling to the end may be costly on the server; it is only done when the last page is
        // not yet known.
        int lastPage = getLastPageNumber();
        // Returns false when the last row cannot be determined. An unknown last page never
        // produces a load.
        if (lastPage == -1) {
            return false;
        }
        return loadPage(lastPage);
    }

    /**
     * Loads the appropriate page of data from the result set. If the page
     * being loaded is the same as what is currently in the table model,
     * that data is maintained.
     * @param pageNo the page number desired for viewing in the table
     * @return true, if the specified page is loaded
     * @throws JDBCTableModelException if a processing exception is encountered
     * @see #loadNextPage()
     * @see #loadPreviousPage()
     * @see #loadFirstPage()
     * @see #loadLastPage()
     */
    public boolean loadPage(final int pageNo) throws JDBCTableModelException {
        verifyFetchDataRunning();

        // check if the requested bound is outside the known bounds of the model
        if (checkPageBounds(pageNo) == PAGE_OUT_OF_BOUND) {
            return false;
        }

        // Reloading the current page is a no-op, so no table events fire.
        if (m_currentPageNumber == pageNo) {
            return true; // we are already on that page
        }

        // calculate the row size of the page
        int rowCount;
        try {
            rowCount = calculateRowCountInPage(pageNo);
            if (rowCount == -1) {
                return false;
            }
        } catch (SQLException se) {
            throw new JDBCTableModelException(se);
        }

        // the change is already verified so the page can now be changed
        m_currentPageNumber = pageNo;

        // set the current record boundaries based on new page attributes
        int oldPageSize = m_currentPageSize;

        m_currentPageSize = rowCount;

        // if this is the last page, ensure we know that by traversing to the position
        checkAndSetLastPage(pageNo);

        // Only the difference in row count is announced to the JTable. An old size of -1, meaning
        // nothing loaded, counts as 0 for the insert range.
        if (oldPageSize < m_currentPageSize) {
            fireTableRowsInserted(oldPageSize<0?0:oldPageSize, m_currentPageSize-1); // make the TableModelListener parse the requested rows
        } else if (oldPageSize > m_currentPageSize) {
            fireTableRowsDeleted(m_currentPageSize, oldPageSize-1);
        }

        return true;
    }

    /**
     * Sets the view data table to load the specified row.
     * @param rowNumber the absolute row number
     * @return true, if the specified row is peekable
     * @throws JDBCTableModelException if a SQL access error occurs
     */
    public boolean loadRow(final int rowNumber) throws JDBCTableModelException {
        try {
            if (!peekRow(rowNumber)) {
                return false;
            }
        } catch (SQLException se) {
            throw new JDBCTableModelException(se);
        }
        // The row is peeked first, so a row past the end fails without changing the page.
        return loadPage(getPageNumber(rowNumber));
    }

    /**
     * Gets the current page number of the table's data
     * @return the current page number
     */
    public int getCurrentPageNumber() {
        return m_currentPageNumber;
    }

    /**
     * Gets the current page size of the table's data (i.e., rows in the current page)
     * @return the current page size
     */
    public int getCurrentPageSize() {
        return m_currentPageSize;
    }

    /**
     * Returns the first and last row numbers of the page
     * @return the first and last row numbers of the page, respectively
     */
    public int[] getRowRange() {
        int[] range = new int[2];
        int currentPageSize = getCurrentPageSize();
        // Page size -1 means nothing is loaded and yields {-1, -1}; an empty page yields {0, 0}.
        // Otherwise the range is 1-based, e.g. page 2 with 40 rows gives {101, 140}.
        if (currentPageSize < 0) {
            range[0] = -1;
            range[1] = -1;
        } else if (currentPageSize == 0) {
            range[0] = 0;
            range[1] = 0;
        } else {
            range[0] = (getCurrentPageNumber()-1) * getPreferredPageSize() + 1;
            range[1] = range[0] + currentPageSize -1;
        }
        return range;
    }

    /**
     * Indicates whether the current page is the first page
     * @return true, if the current page is the first page
     */
    public boolean isAtFirstPage() {
        return m_currentPageNumber == 1;
    }

    /**
     * Indicates whether the current page is the last page
     * @return true, if the current page is the last page
     */
    public boolean isAtLastPage() {
        // Before the last page is known this is always false, even on a short page not yet
        // checked.
        return m_lastPageNumber != PAGE_BOUND_INDETERMINATE && m_currentPageNumber  == m_lastPageNumber;
    }

    /**
     * Gets the number of rows of the <em>current page</em>.
     */
    @Override
    public int getRowCount() {
        // Page 0, the cleared state, or a page past a known end reports no rows, even though the
        // stored page size may be stale.
        if (checkPageBounds(m_currentPageNumber) == PAGE_OUT_OF_BOUND) {
            return 0;
        }
        return m_currentPageSize;
    }

    /**
     * Checks to see if the given index is within known bounds of the table data.
     * @param pageNo the index to check
     * @return PAGE_WITHIN_BOUND if within bounds, PAGE_OUT_OF_BOUND if out of bounds,
     * or PAGE_BOUND_INDETERMINATE if determination isn't possible
     */
    private int checkPageBounds(final int pageNo) {
        // Pages are numbered from 1, so page 0, the state after clear(), is always out of bounds.
        if (pageNo < 1) {
            return PAGE_OUT_OF_BOUND;
        }
        if (m_lastPageNumber != PAGE_BOUND_INDETERMINATE) {
            if (pageNo > m_lastPageNumber) {
                return PAGE_OUT_OF_BOUND;
            }
            return PAGE_WITHIN_BOUND;
        }
        return PAGE_BOUND_INDETERMINATE;
    }

    /**
     * Retrieves the page number of the "last" page of the model, which
     * is either the last page for which data is available, or a page
     * beyond which no data is available. This method may perform expensive
     * server-side operations.
     * <p>
     * This method is to be invoked if it is fruitful to know the last page
     * number of the data in the model.
     * @return the page number of the last page, or -1 if retrieval fails
     */
    private int getLastPageNumber() {
        int lastRow = 0;
        try {
            if (getResultSet().last()) {
                lastRow = getResultSet().getRow();
            }
        } catch (SQLException se) {
            Workspace.getDefaultLogger().warn("Unable to get last row number: " + se.getMessage());
            return -1;
        }
        // Rounds the row count up to whole pages. For example, 250 rows at 100 per page gives page
        // 3. An empty result set gives 0, which makes every page out of bounds once stored.
        return (int)Math.ceil((double)lastRow / getPreferredPageSize());
    }

    /**
     * Gets the number of rows in the specified page within the result
     * set.
     * @param pageNo the page for which to get the number of rows
     * @return the number of rows in the current page, or -1 if the page
     * does not correspond to any records
     * @throws SQLException if a SQL access error occurs
     */
    private int calculateRowCountInPage(int pageNo) throws SQLException {

        // determine lower and upper limits allowed within this page
        int lowerLimit = ((pageNo-1) * getPreferredPageSize()) + 1;
        // Page bounds are 1-based and inclusive. With page size 100, page 3 spans rows 201 through
        // 300.
        int upperLimit = pageNo * getPreferredPageSize();

        // 0 rows are reported for the first page if it holds no data at all
        int available = 0;
        // An empty result set still yields a valid first page of 0 rows. Any other page with no
        // first row is reported as -1, and loadPage then refuses it.
        if (getResultSet().absolute(lowerLimit)) {

            // if a full page of rows can be retrieved, this is a full page
            if (getResultSet().absolute(upperLimit)) {
                // When the page's last row exists, the page is full. Otherwise the row count comes
                // from the last row of the result set. For example, last row 250 on page 3 gives
                // 250 - 201 + 1 = 50.
                available = getPreferredPageSize();
            } else if (getResultSet().last()) {
                // if we get to this point, we are on some partially full page
                available = getResultSet().getRow() - lowerLimit + 1;
            } else if (pageNo != 1) {
                // Reached only when absolute(lowerLimit) succeeded but last() failed. Page 1 then
                // keeps 0 rows; any other page is refused.
                return -1;
            }
        } else {
            // return -1 upon an illegal page number not corresponding to any records
            if (pageNo != 1) {
                // this is not the first page, this should not be considered a valid page number
                return -1;
            }
        }
        return available;
    }

    /**
     * Checks to see if current page being loaded is the last page based
     * on the number of rows being loaded, and peeks at the next page
     * in the result set to find out whether any more pages exist.
     * @param pageNo the page to check
     */
    private void checkAndSetLastPage(final int pageNo) {
        // this page is the last page if it has already been computed
        if (m_lastPageNumber != PAGE_BOUND_INDETERMINATE) {
            return;
        }

        // if we get to this point, the page bounds are indeterminate
        // update the current max bounds only if the page number is the highest achieved so far
        setCurrentMaxPageNo(pageNo);
        // A page shorter than the preferred size can only be the last page, so no peek beyond it
        // is needed.
        if (m_currentPageSize < getPreferredPageSize()) {
            // since it is not the maximum size, this has to be the last page.
            // So set the lastPageNo and don't peek any further for the next record.
            setLastPageNo(pageNo);
            return;
        }
        try {
            // see if we are able to peek for the record next to the max page
            // and set the max as the last page if we can't.
            if (!peekPage(pageNo + 1)) {
                setLastPageNo(pageNo);
            }
        } catch (SQLException se) {
            handleIfSAPError(se);
            // For SQL errors to query the last page (this method and peekPage only
            // query for the next page's existence and throw a SQLException),
            // it is prudent to assume that there are no more pages.
            setLastPageNo(pageNo);
            Workspace.getDefaultLogger().warn("Error peeking next page: " + se.getMessage());
        }
    }

    /**
     * Sets the current maximum page number if the specified page number represents
     * the highest page being queried so far in the model
     * @param pageNo the page number to compare
     */
    private void setCurrentMaxPageNo(final int pageNo) {
        if (pageNo > m_currentMaxPageNumber) {
            m_currentMaxPageNumber = pageNo;
        }
    }

    /**
     * Sets the last page number based on the model's current knowledge of data
     * retrieved
     * @param pageNo the page number of the last visited page
     */
    private void setLastPageNo(final int pageNo) {
        // Ignores -1 so an undetermined value never overwrites a known last page.
        if (pageNo != PAGE_BOUND_INDETERMINATE) {
            m_lastPageNumber = pageNo;
        }
    }

    /**
     * Attempts to verify the existence of at least 1 row belonging
     * to the requested page. If the page has already been
     * loaded, no traversal to the desired page is done and the
     * existence of the page is automatically verified.
     *
     * @param pageNo The page number to peek.
     *
     * @return True, if rows exist to form at least 1 viewable record.
     *
     * @exception SQLException is thrown when there is an error
     *  peeking the resultset.
     */
    private boolean peekPage(final int pageNo) throws SQLException {
        // Any page at or below the highest page already loaded is known to exist, so the server is
        // not queried.
        if (pageNo <= m_currentMaxPageNumber) {
            return true;
        }
        // Peeks at the first row of the page, passed zero-based. For page 4 at 100 per page this
        // is zero-based row 300, i.e. absolute row 301.
        return peekRow((pageNo-1) * getPreferredPageSize());
    }

    /**
     * Peeks at the result set to determine if scrolling to the specified row
     * number is valid, using <code>MVAResultSet.absolute(int)</code>.
     * @param rowNo the zero-based row number to determine if scrolling is valid
     * @return true, if the specified row is scrollable
     * @throws SQLException if a SQL access error occurs
     */
    public boolean peekRow(final int rowNo) throws SQLException {
        // The argument is zero-based; absolute() is 1-based, hence the +1. This moves the shared
        // cursor.
        return getResultSet().absolute(rowNo+1);
    }

    /**
     * Converts a page row number to an absolute row number.
     * @return the absolute row number, or -1 if an invalid row number is submitted
     * @see #convertToPageRowNumber(int)
     */
    public int convertToAbsoluteRowNumber(final int pageRowNumber) {
        if (pageRowNumber < 0 || pageRowNumber > getCurrentPageSize()-1) {
            return -1;
        }
        // Converts to a zero-based absolute row. For example, page row 5 on page 3 at 100 per page
        // gives 205. Rows outside the loaded page give -1.
        return getPreferredPageSize() * (getCurrentPageNumber()-1) + pageRowNumber;
    }

    /**
     * Converts an absolute row number to a page row number.
     * @return the corrected page row number, or -1 if an invalid row number is submitted
     * @see #convertToAbsoluteRowNumber(int)
     */
    public int convertToPageRowNumber(final int absoluteRowNumber) {
        if (absoluteRowNumber < 0) {
            return -1;
        }
        // Assumes pages of exactly the preferred size. For example, absolute row 205 gives page
        // row 5.
        return absoluteRowNumber % getPreferredPageSize();
    }

    /**
     * Gets the page number of a page for which a row number would be included
     * @param rowNumber the row number
     * @return the page number for which the row would be included
     */
    public int getPageNumber(final int rowNumber) {
        // Zero-based row to 1-based page. Row 99 is page 1, row 100 is page 2.
        return (int)Math.ceil((double)(rowNumber+1) / getPreferredPageSize());
    }

    /**
     * Implementation of the StaticRowLabelInterface. Returns the row label as
     * the absolute row number of the given row of the current page.
     * @return a Object indicating the row label.
     * @see com.ralnoro.table.StaticRowLabelInterface#getRowLabel(int)
     */
    public Object getRowLabel(int index) {
        // Labels are 1-based absolute row numbers: index 0 on page 2 shows 101.
        return Integer.toString(index + getRowRange()[0]);
    }

    /**
     * Implementation of the StaticRowLabelInterface. Returns the row labels for
     * the index range as the absolute row numbers of the current page.
     * @see com.ralnoro.table.StaticRowLabelInterface#getRowLabels(int, int)
     */
    public Object[] getRowLabels(int startIndex, int count) {
        int rowFirst = getRowRange()[0];
        Object[] oaLabels = new Object[count];
        for (int iLabel = 0; iLabel < count; iLabel++)
            oaLabels[iLabel] = Integer.toString(startIndex + iLabel + rowFirst);
        return oaLabels;
    }

    /**
     * Implementation of the StaticRowLabelInterface. Always returns true for
     * View Data tables.
     * @return boolean True if row labels are supported
     * @see com.ralnoro.table.StaticRowLabelInterface#isRowLabelsSupported()
     */
    public boolean isRowLabelsSupported() {
        return true;
    }

    /**
     * Implementation of the StaticRowLabelInterface. Always returns true for
     * View Data tables.
     * @return boolean True if row labels are supported (same as
     * isRowLabelsSupported())
     * @see com.ralnoro.table.StaticRowLabelInterface#isRowsLabelSupported()
     */
    public boolean isRowsLabelSupported() {
        return true;
    }

    /**
     * Gets the associated DataTable object
     * @return the DataTable object underlying this model
     */
    protected DataTable getDataTable() {
        return m_dataTable;
    }

    /**
     * Gets the parameterized flag
     * @return whether view is parameterized
     */
    public boolean isParameterized() {
        return m_isParameterized;
    }

    /**
     * Sets the parameterized flag
     * @param parameterized the new value of parameterized
     */
    public void setParameterized(boolean parameterized) {
        m_isParameterized = parameterized;
    }

    /**
     * Sets the application server object representing the connection to SAS
     * @param appServer the application server object for this connection
     * @see #getAppServer()
     */
    protected void setAppServer(WsAppServer appServer){
        m_appServer = appServer;
    }

    /**
     * Returns the application server object representing the connection to SAS
     * @return the application server object for this connection
     * @see #setAppServer(WsAppServer)
     */
    public WsAppServer getAppServer(){
        return m_appServer;
    }

    /**
     * Returns the result set object returned by the JDBC connection
     * @return the result set
     * @see #setResultSet(MVAResultSet)
     */
    protected MVAResultSet getResultSet() {
        return m_resultSet;
    }

    /**
     * Sets the result set object returned by the JDBC connection
     * @param resultSet the result set
     * @see #getResultSet()
     */
    protected void setResultSet(MVAResultSet resultSet) {
        m_resultSet = resultSet;
    }

    /**
     * Checks to see if the SQLException is an exception issued from the
     * the table to check if this table connects to a SAP server ,
     * and displays an appropriate message.
     */

    private void handleIfSAPError(SQLException se) {
    try{   SASLibrary lib = LibraryUtil.getLibrary(getDataTable(), getAppServer().getServerContext());
        AssociationList list = ((Prototype)lib.getUsingPrototype()).getPrototypeProperties();
        for ( int i=0; i < list.size(); i++){
            if (((CMetadata)list.get(i)).getCMetadataType().equals("AttributeProperty") //$NON-NLS-1$
                    && ((AttributeProperty)list.get(i)).getName().equals("Engine") //$NON-NLS-1$
                    && ((AttributeProperty)list.get(i)).getDefaultValue().equals("SASIOSR3") ) { //$NON-NLS-1$
                MessageUtil.displayDetailsMessage(
                        bundle.formatString("JDBCTableModel.SAPTableError.txt", getTableDisplayName()), //$NON-NLS-1$
                        JOptionPane.ERROR_MESSAGE,
                        bundle.formatString("JDBCTableModel.SAPTableErrorDetails.txt", se.getMessage())); //$NON-NLS-1$
            }
         }
     }catch(MdException e){
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
     } catch (RemoteException re) {
         Workspace.handleRemoteException(re);
     }
    }
    /**
     * Gets the column indices of an array of columns
     * @param columns the array of columns
     * @return an array of integers corresponding to the column indices
     */
    public int[] getColumnIndices(final Column[] columns) {
        int[] indices = new int[columns.length];
        for (int i = 0 ; i < columns.length ; i++) {
            Column col = columns[i];
            int index = getColumnIndex(col);
            indices[i] = index;
        }
        return indices;
    }

    /**
     * Gets the table's display name
     * @return the table's display name
     */
    public String getTableDisplayName() {
        try {
            return getDataTable().getTableName();
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
            return "";
        }
    }

    /**
     * Returns true if this model corresponds to a DBMS view
     * @return true if this model corresponds to a DBMS view
     */
    public boolean isDBMSView() {
        return false;
    }

}
