package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.viewdata2.event.ViewDataModelListener;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Model for the view data table. Classes that extend this abstract class
 * should retain logic and data for the view data table.
 * The superclass in this hierarchy implements common logic and data that can be
 * used for many types of data sources.
 */
public abstract class ViewDataModel extends WsAbstractTableModel {
    /**
     * Maximum rows per fetch. 0 means unlimited. Refreshed by updateRowLimit on each fetchData.
     */
    private int m_iRowLimit = 0;
    
    private static WAdminResource bundle = WAdminResource.getBundle(ViewDataModel.class);

    /**
     * The property name to apply formats.
     */
    public static final String PROPERTY_APPLY_FORMATS = "ApplyFormats";

    /**
     * Object that stores the column sort direction.
     */
    public static final class SortDirection {
        /**
         * The constructor is private, so the two constants below are the only instances and can be
         * compared with ==.
         */
        private SortDirection() {
        }

        /**
         * Indicates the sort direction is ascending or A-Z.
         */
        public static final SortDirection DIRECTION_ASCENDING = new SortDirection();
        /**
         * Indicates the sort direction is descending or Z-A.
         */
        public static final SortDirection DIRECTION_DESCENDING = new SortDirection();
    }

    private static boolean RUN_DEAD_CODE = false;

    static {
        if (RUN_DEAD_CODE) {
            new SortDirection();
        }
    }

    /**
     * SAS type for a character data type column.
     */
    public static final String SAS_TYPE_CHARACTER = "C";

    /**
     * SAS type for a numeric data type column.
     */
    public static final String SAS_TYPE_NUMERIC = "N";

    /**
     * SAS type for a date data type column.
     */
    public static final String SAS_TYPE_DATE = "D";

    /**
     * Object indicating that a value is not to be changed in the data record it
     * represents.
     * 
     * @see com.ralnoro.wadmin.viewdata2.DataManager#UNCHANGED_VALUE
     */
    public static final Object UNCHANGED_VALUE = DataManager.UNCHANGED_VALUE;

    /**
     * The row count used when the total number of rows is unknown.
     */
    public static final int UNKNOWN_ROW_COUNT = -1;
    
    /**
     * Marker for an unknown date value.
     */
    public static final Date UNKNOWN_DATE = new Date(Long.MAX_VALUE);

    /**
     * Marker for an unknown numeric value.
     */
    public static final Double UNKNOWN_DOUBLE = new Double(Double.MAX_VALUE);

    /**
     * The property name for the thread RowCount
     * 
     * @see com.ralnoro.workspace.WsAbstractTableModel#getRowCount()
     */
    public static final String PROPERTY_ROW_COUNT = "RowCount";

    /**
     * The property name used to identifier the progressive
     * count update value.
     */
    public static final String PROPERTY_MAX_ROW_COUNT_YET = "MaxRowCountYet";

    /**
     * The property name to identify a column display label change.
     */
    public static final String PROPERTY_COLUMN_DISPLAY_LABEL = "ColumnDisplayLabel";

    /** The data manager storing the data. */
    private DataManager m_dataManager;

    /** Store the connection for querying. */
    private ConnectionManager m_connManager;

    /** If currently fetching data, <code>true</code>, otherwise <code>false</code>. */
    private boolean m_fetchDataRunning = false;

    /**
     * Whether a fetch data error occurred or not.
     * 
     * @see #hasDataFetchError()
     */
    private boolean m_hasDataFetchError = false;

    /** The string used for filtering the records. */
    private String m_filter;

    /**
     * The list of columns used for sorting.
     * 
     * @see #getSortedColumns()
     */
    private int[] m_sortColumns;

    /**
     * The array of <code>SortDirection</code>s in descending or ascending
     * order.
     * 
     * @see #getSortedColumnOrder()
     */
    private SortDirection[] m_sortDirections;

    /**
     * The list of columns to include in the view data.
     * 
     * @see #getDisplayColumns()
     */
    private int[] m_displayColumns;

    private ColumnDisplayLabelHelper m_labelHelper;

    /* Property to indicate if SAS formats should be applied */
    private boolean m_applyFormats = true;
    
    /** <code>true</code> when column display changed. */
    private boolean m_displayColumnsChanged = false;
    
    /** Does this model currently use DrillDownParams/ParameterizedVariables */
    private boolean m_bParameterized;

    private ArrayList m_viewDataListeners;

    private DataManagerListener m_dataManagerListener;
    
    private RSAbsoluteEstimator m_RSAbsoluteEstimator;
    
    private ViewDataPanel m_viewDataPanel;

    /**
     * Each instance gets its own listener list, data manager listener, label helper and estimator.
     * The last two are given this model.
     */
    public ViewDataModel() {
        m_viewDataListeners = new ArrayList();
        m_dataManagerListener = new DataManagerListener();
        m_labelHelper = new ColumnDisplayLabelHelper(this);
        m_RSAbsoluteEstimator = new RSAbsoluteEstimator(this);
    }
    
    public RSAbsoluteEstimator getRSAbsoluteEstimator(){
    	return m_RSAbsoluteEstimator;
    }

    /**
     * Gets the view data panel component this model is using.
     * 
     * @return <code>ViewDataPanel</code> or <code>null</code>.
     */
    public ViewDataPanel getViewDataPanel() {
        return m_viewDataPanel;
    }

    /**
     * The view data panel that uses this model.
     * 
     * @param panel <code>ViewDataPanel</code> or <code>null</code>.
     */
    public void setViewDataPanel(ViewDataPanel panel) {
        m_viewDataPanel = panel;
    }

    /** Sets the data manager and moves the data manager listener to it. */
    public void setDataManager(DataManager manager) {
        // The listener is moved from the old manager to the new one, so row count events come only
        // from the current manager. Passing null detaches it.
        if (m_dataManager != null)
            m_dataManager.removePropertyChangeListener(m_dataManagerListener);
        this.m_dataManager = manager;
        if (m_dataManager != null)
            m_dataManager.addPropertyChangeListener(m_dataManagerListener);
    }

    public DataManager getDataManager() {
        return m_dataManager;
    }

    public void setConnectionManager(ConnectionManager manager) {
        m_connManager = manager;
    }

    public ConnectionManager getConnectionManager() {
        return m_connManager;
    }

    /** {@inheritDoc} */
    public void populateStore() throws MdException, RemoteException {
        // no item store for dynamic view data table
    }

    /** {@inheritDoc} */
    public void moveDataToModel() throws MdException, RemoteException {
        // The formatted-data preference defaults to true.
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        this.setApplyFormats(file.getPropertyBoolean("ViewData.ShowFormattedData", true));

        String sParametersMacro = getParameterizedMacroDeclaration();
        // The model counts as parameterized only when the macro declaration is non-null and
        // non-empty.
        this.setParameterized(sParametersMacro != null && sParametersMacro.length() > 0);

        // check for columns
        if (this.getTrueColumnCount() == 0) {
            // The check runs before the structure change, so a table with no columns never reaches
            // the listeners.
            throw new MdException(bundle.getString("ViewDataDataTableModel.NoColumns.txt"));
        }

        fireTableStructureChanged();
    }

    /** {@inheritDoc} */
    public void moveDataToStore() throws MdException, RemoteException {
        // no item store for dynamic view data table
    }

    /**
     * Refreshes the view data table.
     * 
     * @throws ViewDataException If could not refresh the view data table.
     * @see #fetchData()
     */
    public void refresh() throws ViewDataException {
        fetchData();
    }

    /** {@inheritDoc} */
    public void dispose() throws ViewDataException {
        clearDataObjects();
        removeAllViewDataModelListeners();
    }

    /** {@inheritDoc} */
    protected void updateColumnInformation() {
        int nCols = getDisplayColumns().length;
        m_aColumns = new WsAbstractTableColumn[nCols];

        for (int i = 0; i < nCols; i++) {
            String sName = this.getColumnDisplayName(i);
            String SASType = this.getColumnSASType(i);
            // Numeric and date columns use the integer column type; all other SAS types use the
            // string type. All columns start 75 wide.
            if (SAS_TYPE_NUMERIC.equals(SASType) || SAS_TYPE_DATE.equals(SASType)) {
                m_aColumns[i] = new WsIntegerTableColumn(i, sName, 75);
            } else {
                m_aColumns[i] = new WsStringTableColumn(i, sName, 75);
            }
            // Column editability follows the model's isEditable.
            m_aColumns[i].setEditable(isEditable());
        }
    }

    public void fireTableStructureChanged() {
        // The column objects are rebuilt before the superclass notifies listeners, so listeners
        // already see the new columns.
        updateColumnInformation();
        super.fireTableStructureChanged();
    }

    // *************
    // Data Fetching
    // *************

    /**
     * Clears the current data and asynchronously fetches the records.
     * 
     * @throws ViewDataException If the data could not be fetched.
     */
    public void fetchData() throws ViewDataException {
        // Steps run in this order. A second concurrent fetch is rejected first. Old rows are then
        // cleared, and the row limit is read on this thread before the worker starts, so
        // fetchDataPreemptive sees the current preference.
        verifyFetchDataNotRunning();
        preFetchDataProcessing();
        
        updateRowLimit();

        Runnable fetcher = getDataFetchRunnable();
        Thread thread = new Thread(fetcher);
        // Set before the thread starts, so a second fetchData call fails and waitOnDataFetch
        // blocks from this point on.
        setFetchDataRunning(true);
        fireFetchStarted();
        thread.start();
    }

    /**
     * Executes before <code>fetchData()</code> or <code>fetchDataPreemptive()</code>
     * do.
     * 
     * @throws ViewDataException If a fatal error occurs.
     */
    protected void preFetchDataProcessing() throws ViewDataException {
        // Clears the previous data and the error flag before every fetch. The column objects are
        // rebuilt only when the displayed columns changed; the changed flag is not reset here.
        clearDataObjects();
        setHasDataFetchError(false);

        if (isDisplayColumnsChanged()) {
            fireTableStructureChanged();
        }
    }

    public Statement createStatement() throws ViewDataException, SQLException {
        // The result set is scrollable and read-only, so the data manager can jump to any row, as
        // in goToRow and goToLastRow, instead of reading forward only.
        return getConnectionManager().getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
    }

    protected void fetchDataPreemptive() throws ViewDataException {
        try {
            Statement statement = createStatement();
            // Rows are fetched 50 per round trip. Max rows is set only for a positive limit; a
            // limit of 0 leaves the result unbounded.
            statement.setFetchSize(50);
            int iLimit = this.getRowLimit();
            if (iLimit > 0) {
                statement.setMaxRows(iLimit);
            }
            ResultSet rs = statement.executeQuery(getQuery());
            DataManager manager = new DataManager(rs, isApplyFormats());
            setDataManager(manager);
        } catch (SQLException e) {
            throw new ViewDataException(e);
        } catch (MdException e) {
            throw new ViewDataException(e);
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
    }

    /**
     * Executes after <code>fetchData()</code> or <code>fetchDataPreemptive()</code>
     * do on asynchronous thread.
     * 
     * @throws ViewDataException If the data manager threw the exception.
     */
    protected abstract void postFetchDataProcessing() throws ViewDataException;

    /**
     * Gets a newly constructed <code>Runnable</code> implementation for
     * fetching data asynchronously.
     * 
     * @return <code>Runnable</code>-implementing class.
     */
    protected Runnable getDataFetchRunnable() {
        return new DataFetchRunnable();
    }

    /**
     * If currently fetching data, <code>true</code>, otherwise <code>false</code>.
     * 
     * @return <code>true</code> or <code>false</code>.
     */
    public boolean isFetchDataRunning() {
        return m_fetchDataRunning;
    }

    /**
     * Sets the fetch data running status. If running, <code>true</code>,
     * otherwise <code>false</code>. If no fetch data is running and the
     * containing viewdatapanel's frame is closing then closes the panel's
     * parent frame.
     * 
     * @param running
     */
    public void setFetchDataRunning(boolean running) {
        // Closing the parent frame is deferred until no fetch is running, so the frame closes once
        // the fetch ends.
        m_fetchDataRunning = running;

        if (!m_fetchDataRunning //
                && m_viewDataPanel != null //
                && m_viewDataPanel.isFromClosingFrame()) {
            m_viewDataPanel.closeParentFrame();
        }
    }

    /**
     * Verifies that fetch data is not running.
     * 
     * @throws ViewDataException If fetch data currently running.
     */
    protected void verifyFetchDataNotRunning() throws ViewDataException {
        if (isFetchDataRunning()) {
            throw new ViewDataException("Fetch data running."); // TODO: localize
        }
    }

    /**
     * Gets whether a fetch data error occurred or not.
     * 
     * @return <code>true</code> or <code>false</code>.
     */
    public boolean hasDataFetchError() {
        return m_hasDataFetchError;
    }

    /**
     * Sets <code>hasDataFetchError()</code> to the specified value.
     * 
     * @param hasDataFetchError <code>true</code> or <code>false</code>.
     */
    protected void setHasDataFetchError(boolean hasDataFetchError) {
        m_hasDataFetchError = hasDataFetchError;
    }

    /**
     * Clears the state of the model. Clears the data manager. Does not clear
     * filters or sort information.
     * 
     * @throws ViewDataException If the model cannot be cleared.
     */
    protected void clearDataObjects() throws ViewDataException {
        // The row count is read before dispose, because getRowCount returns 0 once the manager is
        // null. With 40 rows, rows 0 to 39 are reported deleted.
        if (getDataManager() != null) {
            int rowCount = getRowCount();
            getDataManager().dispose();
            setDataManager(null);
            if (rowCount > 0) {
                fireTableRowsDeleted(0, rowCount - 1);
            }
        }
    }

    // ***************
    // Table data source
    // ***************

    /**{@inheritDoc} */
    public abstract String getLibRef();

    /**{@inheritDoc} */
    public abstract String getTableDisplayName();

    /**{@inheritDoc} */
    public abstract String getTableSQLName();

    /**{@inheritDoc} */
    protected abstract String getParameterizedMacroDeclaration();

    /**{@inheritDoc} */
    protected abstract String getTableOptions();

    /**{@inheritDoc} */
    public int getColumnCount() {
        return getDisplayColumns().length;
    }

    /**{@inheritDoc} */
    public String getColumnName(int column) {
        return getTrueColumnName(convertColumnIndexToTrue(column));
    }

    /**{@inheritDoc} */
    public String getColumnDisplayName(int column) {
        return getTrueColumnDisplayName(convertColumnIndexToTrue(column));
    }

    /**{@inheritDoc} */
    public String getColumnSQLName(int column) {
        return getTrueColumnSQLName(convertColumnIndexToTrue(column));
    }

    /**{@inheritDoc} */
    public String getColumnSASType(int column) {
        return getTrueColumnSASType(convertColumnIndexToTrue(column));
    }

    /**{@inheritDoc} */
    public int getColumnPrecision(int column) {
        return getTrueColumnPrecision(convertColumnIndexToTrue(column));
    }

    /**{@inheritDoc} */
    public abstract int getTrueColumnCount();

    /**{@inheritDoc} */
    public abstract String getTrueColumnName(int column);

    /**{@inheritDoc} */
    public abstract String getTrueColumnObjectName(int column);

    /**{@inheritDoc} */
    public abstract String getTrueColumnDescription(int column);

    /**{@inheritDoc} */
    public abstract String getTrueColumnFormat(int column);

    /**{@inheritDoc} */
    public abstract String getTrueColumnSQLName(int column);

    /**{@inheritDoc} */
    public abstract String getTrueColumnSASType(int column);

    /**{@inheritDoc} */
    public abstract int getTrueColumnPrecision(int column);

    /**{@inheritDoc} */
    public String getTrueColumnDisplayName(int column) {
        try {
            // When the label lookup fails, it is logged or handled and a localized placeholder
            // name is returned instead.
            return m_labelHelper.getColumnDisplayName(column);
        } catch (MdException e) {
            Workspace.getDefaultLogger().error("", e);
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        return bundle.getString("ViewDataMetadataModel.UnknownColumnName.txt");
    }

    public int convertColumnIndexToTrue(int column) {
        // Maps a displayed index to a true column index. With display columns {2, 5}, index 1 maps
        // to 5.
        return getDisplayColumns()[column];
    }

    public int convertTrueIndexToColumn(int column) {
        // The reverse lookup: true index 5 maps to 1 in {2, 5}. Returns -1 for a column that is
        // not displayed.
        for (int i = 0; i < getDisplayColumns().length; i++) {
            if (getDisplayColumns()[i] == column) {
                return i;
            }
        }
        return -1;
    }

    public boolean isApplyFormats() {
        return m_applyFormats;
    }

    public void setApplyFormats(boolean applyFormats) {
        // No event fires when the value is unchanged. The old value is the negation of the new
        // one.
        if (m_applyFormats == applyFormats) {
            return;
        }
        m_applyFormats = applyFormats;
        firePropertyChanged(PROPERTY_APPLY_FORMATS, !m_applyFormats, m_applyFormats);
    }

    public void setShowColumnName(boolean show) {
        m_labelHelper.setShowColumnName(show);
    }

    public void setShowLabel(boolean show) {
        m_labelHelper.setShowLabel(show);
    }

    public void setShowMetadataName(boolean show) {
        m_labelHelper.setShowMetadataName(show);
    }

    public boolean isShowColumnName() {
        return m_labelHelper.getShowColumnName();
    }

    public boolean isShowLabel() {
        return m_labelHelper.getShowLabel();
    }

    public boolean isShowMetadataName() {
        return m_labelHelper.getShowMetadataName();
    }

    /**
     * Set whether this themodel uses Drill Down parameters (Parameterized variables)
     * 
     * @param isParameterized
     */
    protected void setParameterized(boolean isParameterized) {
        m_bParameterized = isParameterized;
    }

    /**
     * Get whether this themodel uses Drill Down parameters (Parameterized variables)
     * 
     * @return <code>true</code> or <code>false</code>.
     */
    protected boolean isParameterized() {
        return m_bParameterized;
    }

    // **************
    // WsTableModel
    // **************
    /**
     * @see com.ralnoro.workspace.WsAbstractTableModel#getRowCount()
     */
    public int getRowCount() {
        // Rows fetched so far, not the total row count. Returns 0 while there is no data manager.
        return (getDataManager() != null ? getDataManager().getMaxRowCountYet() : 0);
    }

    /**
     * Sets the number of rows in the model. This is used when the model does
     * not know the full true data manager length beforehand.
     * 
     * @param rowCount Length of data in the data manager. Uses {@link #UNKNOWN_ROW_COUNT}
     *        for rows count unknown.
     */
    public void setRowCount(int rowCount) {
        if (getDataManager() == null) {
            return;
        }
        getDataManager().setRowCount(rowCount);
    }

    /**
     * @see com.ralnoro.workspace.WsAbstractTableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        Object value = null;

        try {
            // Called with no data manager set, this throws rather than returning null. SQL and
            // view data errors are logged and yield null.
            value = m_dataManager.getValueAt(rowIndex, columnIndex);
        } catch (SQLException sqle) {
            Workspace.getDefaultLogger().error("", sqle);
        } catch (ViewDataException vde) {
            Workspace.getDefaultLogger().error("", vde);
        }
        return value;
    }

    /**
     * Returns the values for the entire row.
     * 
     * @param iRow The physical row in the current array.
     * @return The row values.
     */
    public List getRowValues(int iRow) {
        List values = new ArrayList();
        for (int i = 0; i < getColumnCount(); i++) {
            values.add(getValueAt(iRow, i));
        }
        return values;
    }

    /**
     * Peeks at a record and returns whether the record exists.
     * 
     * @param iRow Row number.
     * @return <code>true</code> the row exists; otherwise, <code>false</code>.
     * @throws SQLException if a database access error occurs
     */
    public boolean peek(int iRow) throws SQLException {
        return getDataManager().peek(iRow);
    }

    /**
     * Moves forward or backwards to the specified row.
     * 
     * @param iRow Row number.
     * @throws ViewDataException If we fail to move to directly to the given
     *         row.
     * @throws SQLException if a database access error occurs
     */
    public void gotoRow(int iRow) throws ViewDataException, SQLException {
        getDataManager().goToRow(iRow);
    }

    /**
     * Moves to the last row in the records.
     * 
     * @see #gotoRow(int)
     */
    public void gotoLastRow() throws SQLException, ViewDataException {
        getDataManager().goToLastRow();
    }

    /**
     * Returns whether the data size is known. Some data calls do not return the
     * full row count.
     * 
     * @return <code>true</code> the size is known.
     */
    public boolean isRowCountKnown() {
        if (getDataManager() != null) {
            // The row count is unknown while the manager reports UNKNOWN_ROW_COUNT (-1), and also
            // when there is no manager.
            return getDataManager().getRowCount() != UNKNOWN_ROW_COUNT;
        } else {
            return false;
        }
    }

    // **************
    // Query Options
    // **************

    /**
     * Gets whether the model supports filtering, not including subsetting.
     * 
     * @return <code>true</code> filter supported; otherwise, <code>false</code>.
     */
    public boolean isFilterable() {
        return false;
    }

    /**
     * Gets whether the model supports sorting, not including subsetting.
     * 
     * @return <code>true</code> sort supported; otherwise, <code>false</code>.
     */
    public boolean isSortable() {
        return false;
    }

    /**
     * Gets whether the model supports subsetting, not including sorting or
     * filtering.
     * 
     * @return <code>true</code> subset supported; otherwise, <code>false</code>.
     */
    public boolean isSubsetable() {
        return false;
    }

    /**
     * Whether the data is editable.
     * 
     * @return <code>true</code> if there is. Otherwise, <code>false</code>.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * Gets the array of columns used for sorting.
     * 
     * @return <code>int<code>[] of column indeces.
     */
    public int[] getSortedColumns() {
        return m_sortColumns;
    }

    /**
     * Sets the array of columns and directions used for sorting. Does not
     * refresh the table.
     * 
     * @param sortColumns Array of column indeces.
     * @param sortDirections Array of <code>SortDirection</code>s.
     * @throws ViewDataException If sorting is not supported. Throws
     *         <code>IllegalArgumentException</code> if the given arrays do
     *         not correspond.
     */
    public void setSortedColumns(int[] sortColumns, SortDirection[] sortDirections) throws ViewDataException {
        if (!isFilterable()) {
            throw new ViewDataException("Model does not support sorting."); // TODO: localize
        }
        // The arrays pair up by index, so the direction at i applies to the column at i. Both
        // arrays are stored as given.
        if (sortColumns.length != sortDirections.length) {
            throw new IllegalArgumentException("Sorted columns and sort orders do not correspond."); // TODO: localize
        }
        m_sortColumns = sortColumns;
        m_sortDirections = sortDirections;
    }

    /**
     * Returns the array of sort directions for the <code>m_sortColumns</code>
     * indexes.
     * 
     * @return Returns the <code>SortDirection</code>[].
     */
    public SortDirection[] getSortedColumnOrder() {
        return m_sortDirections;
    }

    /**
     * Whether there are columns for sorting, not including filtering or
     * subsetting.
     * 
     * @return <code>true</code> if there is. Otherwise, <code>false</code>.
     * @see #getSortedColumns()
     */
    public boolean hasSortColumns() {
        return getSortedColumns() != null && getSortedColumns().length != 0;
    }

    /**
     * Clears the sort columns, not including filtering or subsetting.
     */
    public void clearSortColumns() {
        m_sortColumns = null;
        m_sortDirections = null;
    }

    /**
     * Gets the filter for the records.
     * 
     * @return A DBMS expression.
     * @see #setFilter(String)
     */
    public String getFilter() {
        return m_filter;
    }

    /**
     * Sets the filter for the records not including sorting and subsetting.
     * Does not refresh the table.
     * 
     * @param filter The filter. May be <code>null</code>.
     * @throws ViewDataException If filtering is not supported.
     */
    public void setFilter(String filter) throws ViewDataException {
        if (!isFilterable()) {
            throw new ViewDataException("Model does not support filter."); // TODO: localize
        }
        m_filter = filter;
    }

    /**
     * Whether there is a filter or not for the records, not including sorting
     * or subsetting.
     * 
     * @return <code>true</code> or <code>false</code>.
     * @see #setFilter(String)
     */
    public boolean hasFilter() {
        // A filter that is empty or only whitespace counts as no filter.
        return getFilter() != null && !"".equals(getFilter().trim());
    }

    /**
     * Clears the filter for the records, not including sorting or subsetting.
     * 
     * @see #setFilter(String)
     */
    public void clearFilter() {
        try {
            setFilter(null);
        } catch (ViewDataException e) {
            Workspace.getDefaultLogger().error("", e);
        }
    }

    /**
     * Gets the array of columns used for displaying records.
     * 
     * @return <code>int</code>[].
     */
    public int[] getDisplayColumns() {
        // Lazily defaults to all true columns in order when unset or empty; with 3 columns this
        // gives {0, 1, 2}. It is empty only when there are no true columns, and the changed flag
        // is set as a side effect.
        if (m_displayColumns == null //
                || m_displayColumns.length == 0) {
            setDisplayColumnsAll();
        }
        return m_displayColumns;
    }

    /**
     * Sets the columns of the records to display.
     * 
     * @param displayColumns Array of column indeces.
     * @throws ViewDataException If the model does not support subsetting.
     */
    public void setDisplayColumns(int[] displayColumns) throws ViewDataException {
        if (!isSubsetable()) {
            throw new ViewDataException("Model does not support subsetting."); // TODO: localize
        }
        // Marks the structure as changed, so the next fetch rebuilds the table columns.
        this.m_displayColumnsChanged = true;

        // Null resets to all columns. An empty array also resets, unless there are no column
        // objects yet.
        if (displayColumns == null //
                || (displayColumns.length == 0 && m_aColumns.length != 0)) {
            setDisplayColumnsAll();
        } else {
            m_displayColumns = displayColumns;
        }
    }

    /**
     * Resets the display columns to all columns.
     */
    protected void setDisplayColumnsAll() {
        m_displayColumns = new int[getTrueColumnCount()];
        for (int i = 0; i < m_displayColumns.length; i++) {
            m_displayColumns[i] = i;
        }
        this.m_displayColumnsChanged = true;
    }

    /**
     * @return the displayColumnsChanged
     */
    protected boolean isDisplayColumnsChanged() {
        return m_displayColumnsChanged;
    }

    /**
     * Whether columns are displayed are variable. Otherwise, all columns are
     * displayed.
     * 
     * @param displayColumnsChanged <code>true</code> or <code>false</code>.
     */
    protected void setDisplayColumnsChanged(boolean displayColumnsChanged) {
        this.m_displayColumnsChanged = displayColumnsChanged;
    }

    /**
     * Whether there is a subset or not for the columns. The columns are the
     * displayed columns.
     * 
     * @return <code>true</code> or <code>false</code>.
     * @see #resetDisplayColumns()
     */
    public boolean hasSubsetClause() {
        // Compares counts only. A reordering of all columns does not count as a subset.
        return getColumnCount() != getTrueColumnCount();
    }

    /**
     * Resets the displayed columns to all columns.
     * 
     * @see #setDisplayColumns(int[])
     */
    public void resetDisplayColumns() {
        setDisplayColumnsAll();
    }

    /** Clears the sort columns and the filter and resets the displayed columns. */
    public void clearQueryOptions() {
        clearSortColumns();
        clearFilter();
        resetDisplayColumns();
    }

    // ***************
    // Data Manipulation
    // ***************
    /** {@inheritDoc} */
    public void setValueAt(Object value, int iRow, int iCol) {
        // TableModel.setValueAt cannot throw checked exceptions, so failures are logged and
        // reported to listeners through cellUpdateFailed.
        try {
            setValueAt1(value, iRow, iCol);
        } catch (SQLException e) {
            Workspace.getDefaultLogger().error("", e);
            fireCellUpdateFailed(value, iRow, iCol, e);
        }
    }

    public void setValueAt1(Object value, int iRow, int iCol) throws SQLException {
        getDataManager().setValueAt(value, iRow, iCol);
        fireTableCellUpdated(iRow, iCol);
    }

    /**
     * Sets all values of the specified row to those specified.
     * 
     * @see com.ralnoro.workspace.WsAbstractTableModel#setRowValues(int, java.util.List)
     */
    public void setRowValues(int iRow, List lRowValues) {
        // Failures are logged and reported to listeners rather than thrown, as in setValueAt.
        try {
            setRowValues1(iRow, lRowValues);
        } catch (SQLException e) {
            Workspace.getDefaultLogger().error("", e);
            fireRowUpdateFailed(iRow, lRowValues, e);
        }
    }

    public void setRowValues1(int iRow, List lRowValues) throws SQLException {
        this.getDataManager().setRowValues(iRow, lRowValues);
        fireTableRowsUpdated(iRow, iRow);
    }

    public void insertRow(int iRow, List lRowValues) {
        // Insert the new row at end of table.
        try {
            // The row index is ignored; new rows always go at the end of the table.
            appendRow(lRowValues);
        } catch (SQLException e) {
            Workspace.getDefaultLogger().error("", e);
            fireRowAppendFailed(lRowValues, e);
        }
    }

    public void appendRow(List lRowValues) throws SQLException {
        getDataManager().appendRow(lRowValues);
        fireTableRowsInserted(getRowCount(), getRowCount());
    }

    public void deleteRow(int iRow) {
        try {
            deleteRow1(iRow);
        } catch (SQLException e) {
            Workspace.getDefaultLogger().error("", e);
            fireRowDeleteFailed(iRow, e);
        }
    }

    public void deleteRow1(int iRow) throws SQLException {
        this.getDataManager().deleteRow(iRow);
    }

    /**
     * Adds listener interested in receiving model-related events such as;
     * firing notification when rows are fetched and the table structure is
     * changed.
     */
    public void addViewDataModelListener(ViewDataModelListener listener) {
        // An empty list is replaced by a fresh one before adding.
        if (m_viewDataListeners == null //
                || m_viewDataListeners.size() == 0) {
            m_viewDataListeners = new ArrayList();
        }
        m_viewDataListeners.add(listener);
    }

    /**
     * Removes listener interested in receiving model-related events.
     */
    public void removeViewDataModelListener(ViewDataModelListener listener) {
        if (m_viewDataListeners == null //
                || m_viewDataListeners.size() == 0) {
            return;
        }
        m_viewDataListeners.remove(listener);
    }

    public void removeAllViewDataModelListeners() {
        if (m_viewDataListeners == null //
                || m_viewDataListeners.size() == 0) {
            return;
        }
        m_viewDataListeners.clear();
    }

    public void firePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        firePropertyChanged(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
    }

    /**
     * Fires a property change event to the view data listeners.
     */
    public void firePropertyChanged(PropertyChangeEvent event) {

        if (m_viewDataListeners == null //
                || m_viewDataListeners.size() == 0) {
            return;
        }

        for (int i = 0; i < m_viewDataListeners.size(); i++) {
            ViewDataModelListener listener = (ViewDataModelListener)m_viewDataListeners.get(i);
            listener.propertyChange(event);
        }
    }

    /**
     * Fires a fetch started event.
     */
    protected void fireFetchStarted() {
        Iterator isLisnters = m_viewDataListeners.iterator();
        while (isLisnters.hasNext()) {
            ViewDataModelListener listener = (ViewDataModelListener)isLisnters.next();
            listener.fetchStarted();
        }
    }

    /**
     * Fires a data fetch success event.
     */
    protected void fireDataFetchSuccess() {
        // Skipped entirely, including the completed event, when there is no panel or its frame is
        // closing. Listeners are iterated over a copy, so a listener may remove itself during the
        // callback.
        if (this.getViewDataPanel() != null && !this.getViewDataPanel().isFromClosingFrame()) {
            ArrayList cloneLisners = (ArrayList)m_viewDataListeners.clone();
            Iterator isLisnters = cloneLisners.iterator(); // avoid concurrent mod exception
            while (isLisnters.hasNext()) {
                ViewDataModelListener listener = (ViewDataModelListener)isLisnters.next();
                listener.fetchSuccessful();
            }
            fireFetchCompleted();
        }
    }

    /**
     * Fires a data fetch error event.
     */
    protected void fireDataFetchError(Exception e) {
        fireDataFetchError(new ViewDataException(e));
    }

    /**
     * Fires a data fetch error event.
     */
    protected void fireDataFetchError(ViewDataException e) {
        // TODO: localize
        String msg = e.getMessage();
        fireDataFetchError(msg, e);
    }

    /**
     * Fires a data fetch error event.
     */
    protected void fireDataFetchError(String msg, ViewDataException e) {
        // Every listener gets the error first. The completed event fires afterwards.
        for (int i = 0; i < m_viewDataListeners.size(); i++) {
            ViewDataModelListener listener = (ViewDataModelListener)m_viewDataListeners.get(i);
            listener.fetchError(msg, e);
        }
        fireFetchCompleted();
    }

    /**
     * Fires a fetch completed event, regardless of success or failure.
     */
    protected void fireFetchCompleted() {
        // Unlike the success path, this also fires when no panel is set, and is suppressed only
        // while the frame is closing.
        if (this.getViewDataPanel() == null || !this.getViewDataPanel().isFromClosingFrame()) {
            ArrayList cloneLisners = (ArrayList)m_viewDataListeners.clone();
            for (int i = 0; i < cloneLisners.size(); i++) {
                ViewDataModelListener listener = (ViewDataModelListener)cloneLisners.get(i);
                listener.fetchComplete();
            }
        }
    }

    /**
     * Fires a cell update failed event.
     */
    public void fireCellUpdateFailed(Object value, int row, int col, Exception e) {
        fireCellUpdateFailed(value, row, col, new ViewDataException(e));
    }

    /**
     * Fires a cell update failed event.
     */
    public void fireCellUpdateFailed(Object value, int row, int col, ViewDataException e) {
        Iterator iLisnters = m_viewDataListeners.iterator();
        while (iLisnters.hasNext()) {
            ViewDataModelListener listener = (ViewDataModelListener)iLisnters.next();
            listener.cellUpdateFailed(value, row, col, e);
        }
    }

    /**
     * Fires a row update failed event.
     */
    public void fireRowUpdateFailed(int row, List values, Exception e) {
        fireRowUpdateFailed(row, values, new ViewDataException(e));
    }

    /**
     * Fires a row update failed event.
     */
    public void fireRowUpdateFailed(int row, List values, ViewDataException e) {
        Iterator iLisnters = m_viewDataListeners.iterator();
        while (iLisnters.hasNext()) {
            ViewDataModelListener listener = (ViewDataModelListener)iLisnters.next();
            listener.rowUpdateFailed(row, values, e);
        }
    }

    /**
     * Fires a row append failed event.
     */
    public void fireRowAppendFailed(List values, Exception e) {
        fireRowAppendFailed(values, new ViewDataException(e));
    }

    /**
     * Fires a row append failed event.
     */
    public void fireRowAppendFailed(List values, ViewDataException e) {
        Iterator iLisnters = m_viewDataListeners.iterator();
        while (iLisnters.hasNext()) {
            ViewDataModelListener listener = (ViewDataModelListener)iLisnters.next();
            listener.rowAppendFailed(values, e);
        }
    }

    /**
     * Fires a row delete failed event.
     */
    public void fireRowDeleteFailed(int row, Exception e) {
        fireRowDeleteFailed(row, new ViewDataException(e));
    }

    /**
     * Fires a row delete failed event.
     */
    public void fireRowDeleteFailed(int row, ViewDataException e) {
        Iterator iLisnters = m_viewDataListeners.iterator();
        while (iLisnters.hasNext()) {
            ViewDataModelListener listener = (ViewDataModelListener)iLisnters.next();
            listener.rowDeleteFailed(row, e);
        }
    }

    class DataManagerListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (PROPERTY_MAX_ROW_COUNT_YET.equals(evt.getPropertyName())) {
                int oldRowCount = ((Integer)evt.getOldValue()).intValue();
                int newRowCount = ((Integer)evt.getNewValue()).intValue();
                if (oldRowCount < newRowCount) {
                    // Growth under 3,000,000 rows fires a rows-inserted event for the new range
                    // only; growing from 100 to 150 rows fires inserted rows 100 to 149. A larger
                    // jump fires a single data-changed event instead of one very large insert
                    // range.
                    if (newRowCount - oldRowCount < 3000000) {
                        fireTableRowsInserted(oldRowCount, newRowCount - 1);
                    } else {
                        fireTableDataChanged();
                    }
                } else if (oldRowCount > newRowCount) {
                    // Shrinking fires a delete of the tail; going from 150 to 100 rows deletes
                    // rows 100 to 149.
                    fireTableRowsDeleted(newRowCount, oldRowCount - 1);
                }
                // Re-fired with this model as the source, so view data listeners receive model
                // events rather than data manager events.
                firePropertyChanged(new PropertyChangeEvent(ViewDataModel.this, PROPERTY_MAX_ROW_COUNT_YET, evt
                        .getOldValue(), evt.getNewValue()));
            } else if (PROPERTY_ROW_COUNT.equals(evt.getPropertyName())) {
                firePropertyChanged(new PropertyChangeEvent(ViewDataModel.this, PROPERTY_ROW_COUNT,
                        evt.getOldValue(), evt.getNewValue()));
            }
        }
    }

    /**
     * A zero-length array used only as the monitor for waitOnDataFetch and notifyDataFetch.
     */
    private byte[] mutex = new byte[0];

    public void waitOnDataFetch() {
        waitOnDataFetch(0);
    }

    public void waitOnDataFetch(long timeout) {
        // The running check and the wait share one lock with notifyDataFetch, so a notify cannot
        // slip in between them. A call made after the running flag is cleared returns at once,
        // even if post-processing is still in progress.
        synchronized (mutex) {
            if (!isFetchDataRunning()) {
                return;
            }
            try {
                // A timeout of 0 waits without limit. An interrupt is logged and the method
                // returns rather than rethrowing.
                mutex.wait(timeout);
            } catch (InterruptedException e) {
                Workspace.getDefaultLogger().error("", e);
            }
        }
    }

    private void notifyDataFetch() {
        synchronized (mutex) {
            mutex.notifyAll();
        }
    }

    /**
     * Work thread to fetch data.
     */
    class DataFetchRunnable implements Runnable {
        /**
         * Fetches the records.
         */
        public void run() {
            // Order matters here. The running flag is cleared before success or error is fired, so
            // listeners already see the fetch as finished, and a closing parent frame is closed at
            // that point. Post-processing runs after both paths, and waiting threads are woken
            // last.
            try {
                fetchDataPreemptive();
                setFetchDataRunning(false);
                fireDataFetchSuccess();
            } catch (final ViewDataException e) {
                setFetchDataRunning(false);
                setHasDataFetchError(true);
                fireDataFetchError(e);
            }

            try {
                // Post-processing runs on the Swing event thread. This worker thread blocks until
                // it returns. Errors from it are only logged.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            postFetchDataProcessing();
                        } catch (ViewDataException e) {
                            Workspace.getDefaultLogger().error("", e);
                        }
                    }
                });

            } catch (InterruptedException e) {
                Workspace.getDefaultLogger().error("", e);
            } catch (InvocationTargetException e) {
                Workspace.getDefaultLogger().error("", e);
            }
            // Wakes every thread blocked in waitOnDataFetch. This happens only after
            // post-processing has finished.
            notifyDataFetch();
        }
    }

    /**
     * Gets the entire SQL query for the model.
     * 
     * @return A valid SQL string.
     */
    public String getQuery() throws MdException, RemoteException, ViewDataException, SQLException {
        // Produces, for example, "SELECT A,B FROM L.T WHERE x>1 ORDER BY A DESC". Every query is
        // logged at info level.
        String sQuery = "SELECT "; //$NON-NLS-1$

        // add columns
        sQuery += getColumnsClause();

        // add table and options
        sQuery += getTableClause(getLibRef());

        // add the filter
        sQuery += getWhereClause();

        // add order by
        sQuery += getOrderByClause();

        Workspace.getDefaultLogger().info(sQuery);

        return sQuery;
    }

    protected String getColumnsClause() throws MdException, RemoteException {
        String query = ""; //$NON-NLS-1$
        int cols = this.getDisplayColumns().length;
        for (int i = 0; i < cols; i++) {
            String columnName = this.getTrueColumnSQLName(getDisplayColumns()[i]);
            query += columnName;
            if (isApplyFormats()) {
                String format = this.getTrueColumnFormat(getDisplayColumns()[i]);
                if (format != null && format.length() > 0) {
                    query += " FORMAT="; //$NON-NLS-1$
                    query += format;
                    // A format without a period gets one appended. "DATE9" becomes "DATE9.", so a
                    // column reads "A FORMAT=DATE9.". Formats are added only while formats are
                    // applied.
                    if (format.indexOf(".") == -1) { //$NON-NLS-1$
                        query += "."; //$NON-NLS-1$
                    }
                }
            }
            if (i != cols - 1) {
                query += ","; //$NON-NLS-1$
            }
        }
        return query;
    }

    protected String getTableClause(String libref) //
            throws MdException, RemoteException, ViewDataException, SQLException {
        // Builds " FROM libref.table" followed by the table options exactly as getTableOptions
        // returns them.
        String sClause = " FROM " + libref + "."; //$NON-NLS-1$
        sClause += getTableSQLName();
        sClause += getTableOptions();

        // For sorted SASIOIMP tables, an obs= option holding the current row count is added to the
        // table options. getTableRows runs an extra count query to get that number.
        if (this instanceof ViewDataDataTableModel) {
            ViewDataDataTableModel tempModel = (ViewDataDataTableModel)this;
            if (hasSortColumns() && //
                    tempModel.getLibrary().getEngine().equalsIgnoreCase("SASIOIMP")) { //$NON-NLS-1$
                String sObs = "( obs="; //$NON-NLS-1$
                sObs += getTableRows();
                sObs += " "; //$NON-NLS-1$
                if (getTableOptions().length() != 0) {
                    // With options present, the first "(" in the clause is replaced by "( obs=N ".
                    // For example, options "(keep=a)" and 500 rows give " FROM L.T( obs=500
                    // keep=a)". Without options, "( obs=500 ) " is appended.
                    int iPosition = sClause.indexOf("("); //$NON-NLS-1$
                    String tempStr = sClause;
                    sClause = tempStr.substring(0, iPosition).concat(sObs).concat(tempStr.substring(iPosition + 1));
                } else {
                    sClause += sObs;
                    sClause += ") "; //$NON-NLS-1$
                }
            }
        }

        return sClause;
    }

    /**
     * Returns a leading space, so it can be appended directly to the FROM clause.
     */
    protected String getWhereClause() {
        if (!hasFilter()) {
            return ""; //$NON-NLS-1$
        }
        return " WHERE " + getFilter(); //$NON-NLS-1$
    }

    protected String getOrderByClause() {
        // With no sort columns, an empty string is returned and the query keeps the database's own
        // order.
        if (!hasSortColumns()) {
            return ""; //$NON-NLS-1$
        }
        int[] sortColumns = getSortedColumns();
        String query = " ORDER BY "; //$NON-NLS-1$
        int size = sortColumns.length;
        for (int i = 0; i < size; i++) {
            String columnName = this.getTrueColumnSQLName(sortColumns[i]);
            query += columnName;
            // Directions are compared by identity. Only DIRECTION_DESCENDING adds DESC; any other
            // entry, including null, sorts ascending.
            if (getSortedColumnOrder()[i] == SortDirection.DIRECTION_DESCENDING) {
                query += " DESC"; //$NON-NLS-1$
            }
            if (i < size - 1) {
                query += ","; //$NON-NLS-1$
            }
        }
        return query;
    }

    protected int getTableRows() throws RemoteException, MdException, ViewDataException, SQLException {
        // Counts rows with the same filter as the main query but without table options. Only the
        // first row of the result is read.
        String sQuery = "SELECT count(*) "; //$NON-NLS-1$

        // add table
        sQuery += " FROM " + getLibRef() + "."; //$NON-NLS-1$
        sQuery += getTableSQLName();

        // add the filter
        sQuery += getWhereClause();

        // Uses the same scrollable, read-only statement type as the main query.
        java.sql.Statement statement = createStatement();
        ResultSet rs = statement.executeQuery(sQuery);
        rs.next();
        return rs.getInt(1);
    }

    public int updateRowLimit() {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        boolean isLimited = file.getPropertyBoolean("ViewData.RowLimit", false);
        // When limiting is on but no value is stored, the limit defaults to 100000. When limiting
        // is off, 0 means no limit.
        if (isLimited) {
            m_iRowLimit = file.getPropertyInt("ViewData.RowLimitValue", 100000);
        } else {
            m_iRowLimit = 0;
        }
        return m_iRowLimit;
    }

    public int getRowLimit() {
        return m_iRowLimit;
    }
}
