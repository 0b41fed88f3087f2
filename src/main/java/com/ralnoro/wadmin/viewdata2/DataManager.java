package com.ralnoro.wadmin.viewdata2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for encapsulating the details of viewing a <code>java.sql.ResultSet</code>
 * and providing a two-dimensional table for it.
 *
 * Rows are cached in blocks of <code>ResultSet.getFetchSize()</code> rows in a main
 * cache; when a row in a block adjacent to the current one is loaded, part of the
 * current block is kept in an extended cache. The row count is determined lazily
 * while rows are fetched; until it is known it is <code>UNKNOWN_ROWCOUNT</code>.
 *
 * None of the methods in this class are synchronized, so clients must ensure
 * that calls occur serially.
 */
public class DataManager {
  /** Value used to designate that the associated value must remain unchanged.
   * Used when performing a partial row update with the method <code>setRowValues()</code>
   * and also possibly when using the method <code>appendRow()</code> */
  public static final Object UNCHANGED_VALUE = new Object();

  /** Value used to designate that the row count is unknown (usually for very large tables) */
  public static final int UNKNOWN_ROWCOUNT = -1;

  public static final String PROPERTY_ROW_COUNT = "RowCount";
  public static final String PROPERTY_MAX_ROW_COUNT_YET = "MaxRowCountYet";

  
  private ResultSet m_rs;
  private ResultSetMetaData m_rsMetadata;

  private DataCache m_mainCache;
  private DataCache m_extendedCache;

  /**
   * Both counts start as UNKNOWN_ROWCOUNT; m_maxRowCountYet is the highest one-based row seen to
   * exist so far.
   */
  private int m_rowCount = -1; // UNKNOWN_ROWCOUNT;
  private int m_maxRowCountYet = -1;

  /** List of PropertyChangeListener objects: */
  private ArrayList m_propertyChangeListeners;

  /** Whether column values are read with formats applied; if so, null values
   * are read as strings.
   */
  private boolean isApplyFormat;

  /**
   * Create a new DataManager for handling a java.sql.ResultSet.
   * The result set must be set explicitly by a call to setResultSet(rs).
   */
  public DataManager(boolean bFormat) {
    m_extendedCache = new DataCache();
    m_mainCache = new DataCache();
    isApplyFormat = bFormat;
  }

  /**
   * Create a new DataManager for handling a java.sql.ResultSet.
   * This method also sets the member variable rs by calling
   * setResultSet(rs).
   * @param rs a new result set
   * @exception java.sql.SQLException if an error occurs when extracting
   *    a JDBC object from the passed ResultSet
   */
  public DataManager(ResultSet rs, boolean bFormat) throws SQLException {
    this(bFormat);
    setResultSet(rs);
  }

  /**
   * Close the current result set and clear the caches.
   */
  public void dispose() throws ViewDataException {
    try {
      closeResultSet();
    } catch (SQLException sqle) {
      throw new ViewDataException(sqle);
    }
  }

  /**
   *  Associate a new <code>java.sql.ResultSet</code> to <code>this</code>'s
   *  methods; clear both caches, reset the row counts,
   *  then pull and cache the metadata of the newly set ResultSet.
   *  @param rs new ResultSet to be shown.
   *  @exception SQLException if an error occurs.
   */
  public void setResultSet(ResultSet rs) throws SQLException {
      clearExtendedCache();
      clearMainCache();
      m_rs = rs;
      m_rowCount = UNKNOWN_ROWCOUNT;
      m_maxRowCountYet = UNKNOWN_ROWCOUNT;
      // The result set is moved onto a row first, so getRow() and the block arithmetic below have
      // a current row to work from.
      ensureResultSetOnRow();
      checkIfLastRowLoaded();
      setRSMetadata();
  }

  /**
   *  Return the <code>java.sql.ResultSet</code> associated with
   *  <code>this</code>.
   *  @return ResultSet, possibly <code>null</code>.
   */
  public ResultSet getResultSet() {
    return m_rs;
  }

  /**
   *  Obtain and save the ResultSetMetaData for the current ResultSet.
   */
  protected void setRSMetadata() throws SQLException {
    if (m_rs != null) {
      m_rsMetadata = m_rs.getMetaData();
    }
  }

  /**
   * @return the ResultSetMetaData of this instance's java.sql.ResultSet
   */
  public ResultSetMetaData getRSMetadata() {
    return m_rsMetadata;
  }

  /**
   *  Close the current <code>java.sql.ResultSet</code> and clear both caches.
   *  <b>Implementation note</b>: Does not clear cached ResultSet metadata.
   *  @exception SQLException if an error occurs.
   */
  public void closeResultSet() throws SQLException {
    if (m_rs != null) {
      m_rs.close();
      m_rs = null;
    }
    clearExtendedCache();
    clearMainCache();
  }
  
  /**
   *  Get the column count for the current <code>java.sql.ResultSet</code>.
   *  @exception SQLException if an error occurs
   *  @return column count
   */
  public int getColumnCount() throws SQLException {
    return m_rsMetadata.getColumnCount();
  }

  // ----- data access ------------------------------------------------------

  /**
   *  Get the value at a given position.
   *  @param row row index in the accessible range, starting with 0
   *  @param col column index in the accessible range, starting with 0
   *  @exception ViewDataException if the requested row is outside
   *      of the row count
   *  @exception SQLException if an error occurs
   *  @see #setValueAt
   */
  public Object getValueAt(int row, int col)
      throws SQLException, ViewDataException {
    validateRowNumber(row);
    // On the last row known so far, peeking one row ahead extends the known range or settles the
    // row count.
    if (m_rowCount == UNKNOWN_ROWCOUNT && row == m_maxRowCountYet - 1) {
      peekRow(row + 1);
    }
    if (m_mainCache.isAbsoluteRowInCache(row)) {
      return m_mainCache.getAbsoluteValueAt(row, col);
    }
    if (m_extendedCache.isAbsoluteRowInCache(row)) {
     return m_extendedCache.getAbsoluteValueAt(row, col);
    }
    // loadRow fills the main cache with this row's block, so the read below cannot miss.
    loadRow(row);
    return m_mainCache.getAbsoluteValueAt(row, col);
  }


  /**
   * Determine if a given row is accessible.
   * @param row row index in the accessible range, starting with 0
   * @exception SQLException if an error occurs
   */
  public boolean peek(int row) throws SQLException {
    return peekRow(row);
  }

  /**
   * Go to a particular row and load its block into the main cache.
   * @param row index
   * @exception ViewDataException if row index is invalid
   * @exception SQLException if an error occurs
   */
  public void goToRow(int row) throws SQLException, ViewDataException {
    loadRow(row);
  }

  /**
   * Go to the last row.
   * @exception ViewDataException if an error occurs
   * @exception SQLException if an error occurs
   */
  public void goToLastRow()
      throws SQLException, ViewDataException {
    loadLastRow();
  }

  /**
   * Set the value at a position to a given value.
   * @param value someValue. A 'value' of the constant UNCHANGED_VALUE indicates
   *    that the value at the corresponding position should not be changed.
   * @param rowIndex row index for the database table
   * @param columnIndex column index for the database table
   * @exception java.lang.ArrayIndexOutOfBoundsException if
   *    columnIndex is not a valid column index
   * @exception SQLException if the new value is of an invalid type, if
   *    the database doesn't allow 'null' for the given field, or if an error occurs
   * @see #getValueAt
   */
  public void setValueAt(Object value,
                              int rowIndex, int columnIndex)
      throws SQLException {
    if (columnIndex >= getColumnCount()) {
      throw new ArrayIndexOutOfBoundsException(columnIndex);
    }
    if (value == UNCHANGED_VALUE) {
      return;
    }
    // Every column except the target is UNCHANGED_VALUE, so only one field is written.
    ArrayList values = new ArrayList(getColumnCount());
    for (int i = 0; i < getColumnCount(); i++) {
      if (i != columnIndex) {
        values.add(UNCHANGED_VALUE);
      } else values.add(value);
    }
    setRowValues(rowIndex, values);
  }

   /**
    * Set the values at a row to a given list of values.
    * @param rowIndex row index for the database table.
    * @param values list of objects with length equal to
    *    getColumnCount(). A 'value' of the constant UNCHANGED_VALUE indicates
    *    that the value at the corresponding position should not be changed.
    * @exception java.lang.IllegalArgumentException if
    *    rowIndex is not a valid row index
    */
   public void setRowValues(int rowIndex, List values) throws SQLException {
     try {
       // JDBC rows are one-based while callers use zero-based indexes.
       if (!m_rs.absolute(rowIndex+1))
         throw new IllegalArgumentException("Invalid row: " + rowIndex);
       updateCurrentRow(values);
       m_rs.updateRow();
       if (m_mainCache.isAbsoluteRowInCache(rowIndex)) {
         m_mainCache.updateCache(rowIndex);
       }
       if (m_extendedCache.isAbsoluteRowInCache(rowIndex)) {
         m_extendedCache.updateCache(rowIndex);
       }
     } finally {
       // Runs even after a successful updateRow(), so pending updates never linger if a step
       // fails.
       m_rs.cancelRowUpdates();
     }
   }

   /**
    * Append a new row at the end.
    * @param values list of objects with length equal to
    *    getColumnCount(). A 'value' of the constant UNCHANGED_VALUE indicates
    *    that the corresponding field is not set.
    * @exception SQLException if the new value is of an invalid type, if
    *    the database doesn't allow 'null' for the given field, or if an error occurs
    * @see #getValueAt
    * @see #getRowCount
    * @see #setValueAt
    */
   public void appendRow(List values) throws SQLException {
     try {
       m_rs.moveToInsertRow();
       updateCurrentRow(values);
       m_rs.insertRow();
       m_rs.moveToCurrentRow();
       m_rs.next();
       // With an unknown row count the caches are left as they are; only a known count is
       // incremented.
       if (getRowCount() != UNKNOWN_ROWCOUNT) {
         // A partial last block can take the new row by appending; if the new row is outside the
         // current block, the cache is cleared instead.
         if (m_mainCache.isAbsoluteRowInCache(getRowCount() - 1) &&
             m_mainCache.getCacheSize() != m_rs.getFetchSize()) {
           if (isRowInRowCache(getRowCount() - 1))
           {
             m_mainCache.appendRow();
           } else {
             m_mainCache.clearCache();
           }
         }
         if (m_extendedCache.isAbsoluteRowInCache(getRowCount() - 1) &&
             m_extendedCache.getCacheSize() != DataCache.DEFAULT_CACHE_SIZE) {
           if (isRowInRowCache(getRowCount() - 1))
           {
             m_extendedCache.appendRow();
           } else {
             m_extendedCache.clearCache();
           }
         }
         setRowCount(getRowCount() + 1);
       }
     } finally {
       // Leaves the result set off the insert row whether or not the insert succeeded, before
       // cancelRowUpdates, which throws on the insert row.
       m_rs.moveToCurrentRow();
       m_rs.cancelRowUpdates();
     }
   }

   /**
    * Delete the row at the given index.
    * @param row index of the row to be deleted
    * @exception java.lang.IllegalArgumentException if the row index is invalid
    * @exception SQLException if an error occurs
    */
   public void deleteRow(int row) throws SQLException {
     if (!m_rs.absolute(row + 1)) {
       throw new IllegalArgumentException("Invalid row: " + row);
     }
     m_rs.deleteRow();
     // Deleting inside or before a cached block shifts its rows, so that cache is dropped.
     if (m_mainCache.isAbsoluteRowInCache(row) || row < m_mainCache.getStartRow()) {
       m_mainCache.clearCache();
     }
     if (m_extendedCache.isAbsoluteRowInCache(row) || row < m_extendedCache.getStartRow()) {
       m_extendedCache.clearCache();
     }
     if (getRowCount() != UNKNOWN_ROWCOUNT) {
       setRowCount(getRowCount()-1);
     } else if (row + 1 <= getMaxRowCountYet()) {
       setMaxRowCountYet(getMaxRowCountYet()-1);
     }
   }

   /**
    * Update the current row of the java.sql.ResultSet with the given values.
    * @param values list of objects with length equal to
    *    getColumnCount(). A 'value' of the constant UNCHANGED_VALUE indicates
    *    that the value at the corresponding position should not be changed.
    * @exception  SQLException  if an error occurs
    */
   protected void updateCurrentRow(List values) throws SQLException {
     for (int i = 0; i < getColumnCount(); i++) {
       Object value = values.get(i);
       if (value != UNCHANGED_VALUE) {
         // Null goes through updateObject; other values are cast by JDBC column type, so a value
         // of the wrong Java class throws ClassCastException.
         if (value == null) {
           m_rs.updateObject(i + 1, value);
         }
         // convert the value according to the column type
         else {
           switch (getRSMetadata().getColumnType(i + 1)) {
             case Types.INTEGER:
               m_rs.updateInt(i + 1, ( (Integer) value).intValue());
               break;

             case Types.DOUBLE:
               m_rs.updateDouble(i + 1, ( (Double) value).doubleValue());
               break;

             case Types.VARCHAR:
               m_rs.updateString(i + 1, (String) value);
               break;

             case Types.DATE:
               // Any java.util.Date is accepted and converted to its SQL type by its millisecond
               // time.
               m_rs.updateDate(i + 1, new java.sql.Date(
                   ( (java.util.Date) value).getTime()));
               break;

             case Types.TIMESTAMP:
               m_rs.updateTimestamp(i + 1, new java.sql.Timestamp(
                   ( (java.util.Date) value).getTime()));
               break;

             default:
               m_rs.updateObject(i + 1, value);
               break;
           }
         }
       }
     }
   }

  private void loadRow(int row) throws SQLException, ViewDataException {
    validateRowNumber(row);
    if (m_mainCache.isAbsoluteRowInCache(row)) {
      // row already cached, return
      return;
    }

    // Rows in the block next to the current one keep up to DEFAULT_CACHE_SIZE rows of the current
    // block in the extended cache; any other jump drops the extended cache.
    int contiguous = isRowInContiguousRowCache(row);

    if (contiguous == UNKNOWN_ROWCOUNT) {
      boolean result = m_rs.absolute(row + 1);
      checkIfLastRowLoaded();
      if (!result) {
        if (m_rs.isAfterLast()) {
          throw new ViewDataException(
              new ArrayIndexOutOfBoundsException(row));
        } else {
          throw new ViewDataException(
              "Error loading specified row");
        }
      }
      cacheRowCache();
      clearExtendedCache();
    } else {
        // row is in an adjacent block: keep the neighbouring part of the
        // current block in the extended cache
        int fetchSize = m_rs.getFetchSize();
        int currentRow = m_rs.getRow();
        // Start of the current block, one-based: with fetch size 50 and current row 73, first = 73
        // - 22 = 51, last = 100.
        int first = (currentRow - ((currentRow - 1) %
                                   fetchSize));
        int last = first + fetchSize - 1;
        last = m_rowCount != UNKNOWN_ROWCOUNT && last > m_rowCount ?
            m_rowCount : last;
        int cacheSize = Math.min(DataCache.DEFAULT_CACHE_SIZE,
                                 last - first + 1);
        if (contiguous == 1) {
          // Moving back keeps the first part of the current block; moving forward keeps its tail.
          m_extendedCache.cache(first - 1, cacheSize);
        } else if (contiguous == 0) {
          m_extendedCache.cache(last-cacheSize, cacheSize);
        }
        // cache the actual rows into the main row cache
        boolean result = m_rs.absolute(row + 1);
        checkIfLastRowLoaded();
        if (!result) {
          throw new ViewDataException("Error loading specified row");
        }
        cacheRowCache();
        return;
      }
  }

  /**
   * Cache the fetch block containing the current row in the main cache.
   */
  private void cacheRowCache() throws SQLException {
    int fetchSize = m_rs.getFetchSize();
    int currentRow = m_rs.getRow();
    // Same block arithmetic as in loadRow; the last block is cut to the row count when known, and
    // first - 1 makes the start zero-based.
    int first = (currentRow - ((currentRow - 1) % fetchSize));
    int last = first + fetchSize - 1;
    last = m_rowCount != UNKNOWN_ROWCOUNT && last > m_rowCount ? m_rowCount : last;
    int cacheSize = last - first + 1;
    m_mainCache.cache(first - 1, cacheSize);
  }

  private void loadLastRow()
      throws SQLException, ViewDataException {
    // With a known count, the last row's block is cached before the cursor is placed on the last
    // row.
    if (m_rowCount != UNKNOWN_ROWCOUNT) {
      loadRow(m_rowCount - 1);
    }
    boolean result = m_rs.last();
    checkIfLastRowLoaded();
    if (result == false) {
      throw new ViewDataException("Error loading specified row");
    }
  }

  private boolean peekRow(int row) throws SQLException  {
    if (row < 0) {
      return false;
    }
    if (m_rowCount != UNKNOWN_ROWCOUNT && row > m_rowCount - 1) {
      return false;
    }
    // Rows at or below the seen maximum are known to exist without moving the cursor.
    if (m_maxRowCountYet - 1 >= row) {
      return true; // rows up to the max row count seen so far exist
    }
    ensureResultSetOnRow();
    int current = m_rs.getRow();
    int currentRow = current;
    // Stepping to the previous row first tells whether row - 1 exists, so a failed move with
    // currentRow == row proves the count is exactly row.
    if (current < row) {
      m_rs.absolute(row);
      currentRow = m_rs.getRow();
    }
    boolean result = m_rs.absolute(row + 1);
    if (result) {
      checkIfLastRowLoaded();
    } else if (m_rs.isAfterLast() && currentRow == row) {
      setRowCount(row);
    }
    // The cursor is put back so peeking does not shift the block used by the caches.
    m_rs.absolute(current); // restore the original position
    return result;
  }

  protected void clearMainCache() {
    m_mainCache.clearCache();
  }

  protected void clearExtendedCache() {
    m_extendedCache.clearCache();
  }

  /**
   *  @return 0 for next block, 1 for previous block, -1 for none
   */
  private int isRowInContiguousRowCache(int absoluteRowIndex) throws SQLException {
    ensureResultSetOnRow();
    int fetchSize = m_rs.getFetchSize();
    int currentRow = m_rs.getRow();
    // Block numbers are one-based: with fetch size 50, zero-based row 60 is in block 2, and
    // current row 50 is in block 1.
    int currentRowSet = (currentRow - 1) / fetchSize + 1;
    int tempRowSet = absoluteRowIndex / fetchSize + 1;
    if (tempRowSet - currentRowSet == 1) {
      return 0;
    }
    if (tempRowSet - currentRowSet == -1) {
      return 1;
    }
    return UNKNOWN_ROWCOUNT;
  }

  private boolean isRowInRowCache(int absoluteRowIndex) throws SQLException {
    ensureResultSetOnRow();
    int fetchSize = m_rs.getFetchSize();
    int currentRow = m_rs.getRow();
    int first = (currentRow - ( (currentRow - 1) % fetchSize));
    int last = first + fetchSize - 1;
    last = m_rowCount != UNKNOWN_ROWCOUNT && last > m_rowCount ? m_rowCount : last;
    return absoluteRowIndex + 1 >= first && absoluteRowIndex + 1 <= last;
  }

  private void ensureResultSetOnRow() throws SQLException {
    // Before-first and after-last together means an empty result set, which has no row to move to.
    if (m_rs.isBeforeFirst() && m_rs.isAfterLast()) {
      return;
    }
    if (m_rs.isBeforeFirst()) {
      m_rs.next();
    }
    if (m_rs.isAfterLast()) {
      m_rs.previous();
    }
  }

  private void validateRowNumber(int row) throws ViewDataException{
    if (row < 0) {
      throw new ViewDataException(new ArrayIndexOutOfBoundsException(row));
    }
    if (m_rowCount != UNKNOWN_ROWCOUNT && row > m_rowCount - 1) {
      throw new ViewDataException(new ArrayIndexOutOfBoundsException(row));
    }
  }

  private void checkIfLastRowLoaded()
      throws SQLException {
    if (m_rowCount != UNKNOWN_ROWCOUNT) {
      return;
    }
    if (m_rs.isAfterLast()) {
      if (m_rs.isBeforeFirst()) {
        setRowCount(0);
      } else if (m_rs.getRow() == 0 && getMaxRowCountYet() == UNKNOWN_ROWCOUNT) {
        setRowCount(0);
      }
      return;
    }
    int fetchSize = m_rs.getFetchSize();
    int currentRow = m_rs.getRow();
    // With fetch size 50 and current row 73, lastRow = 100; if row 100 does not exist, the count
    // is the row before after-last.
    int lastRow = (currentRow - ( (currentRow - 1) % fetchSize) +
                   fetchSize - 1); // last row of the current fetch block
    // Skips the probe when this block's end is already known to exist.
    if (lastRow <= m_maxRowCountYet) {
      return;
    }
    boolean result = m_rs.absolute(lastRow);
    if (!result) {
      if (m_rs.isAfterLast()) {
        m_rs.previous();
        setRowCount(m_rs.getRow());
      }
    } else {
      // lastRow exists
      checkAndSetMaxRowCountYet(m_rs.getRow());
    }
  }

  public void setRowCount(int rowCount) {
    if (m_rowCount == rowCount) {
      return;
    }
    int old = m_rowCount;
    m_rowCount = rowCount;
    // A known count is also the seen maximum, so both properties stay in step.
    setMaxRowCountYet(this.m_rowCount);
    notifyPropertyChange(PROPERTY_ROW_COUNT, old, m_rowCount);
  }

  public int getRowCount() {
    return m_rowCount;
  }

  private void checkAndSetMaxRowCountYet(int row) {
    if (row > m_maxRowCountYet) {
      setMaxRowCountYet(row);
    }
  }

  private void setMaxRowCountYet(int row) {
    // UNKNOWN_ROWCOUNT is never stored here, so a known maximum is not reset by this path.
    if ( (m_maxRowCountYet == row) || (row == UNKNOWN_ROWCOUNT)) {
      return;
    } else {
      int old = m_maxRowCountYet;
      m_maxRowCountYet = row;
      notifyPropertyChange(PROPERTY_MAX_ROW_COUNT_YET, old, m_maxRowCountYet);
    }
  }

  public int getMaxRowCountYet() {
    return m_maxRowCountYet;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (m_propertyChangeListeners == null) {
      m_propertyChangeListeners = new ArrayList();
    }
    m_propertyChangeListeners.add(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    m_propertyChangeListeners.remove(listener);
  }

  private void notifyPropertyChange(String property, int oldValue, int newValue) {
    notifyPropertyChange(property, new Integer(oldValue), new Integer(newValue));
  }

  private void notifyPropertyChange(String property, Object oldValue, Object newValue) {
    notifyPropertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
  }

  private void notifyPropertyChange(PropertyChangeEvent evt) {
    if (m_propertyChangeListeners == null) {
      return;
    }
    for (int i = 0; i < m_propertyChangeListeners.size(); i++) {
      ( (PropertyChangeListener) m_propertyChangeListeners.get(i)).propertyChange(evt);
    }
  }

  class DataCache {
  /** Default number of rows in a row cache. */
    protected static final int DEFAULT_CACHE_SIZE = 75;

    
    private Object[][] m_acache;
    private int m_startRow = UNKNOWN_ROWCOUNT;

    /**
     * Cache DEFAULT_CACHE_SIZE rows from the start row
     * @param startRow start row
     */
    void cache(int startRow) throws SQLException {
      cache(startRow, DEFAULT_CACHE_SIZE);
    }

    /**
     * Cache the specified rows from the start row
     * @param startRow start row
     * @param cacheSize row cache
     */
    void cache(int startRow, int cacheSize) throws SQLException {
      // Rows are read one by one with absolute(), which moves the shared cursor; callers
      // reposition afterwards if they need to.
      clearCache();
      m_startRow = startRow;
      int colCount = getColumnCount();
      initCache(cacheSize, colCount);
      for (int i = 0; i < cacheSize; i++) {
        m_rs.absolute(m_startRow+i+1);
        for (int j = 0; j < colCount; j++) {
          Object objectValue = m_rs.getObject(j+1);
          // With formats applied, a null value is read as its string form instead of null.
          if (isApplyFormat && m_rs.wasNull())
            objectValue = m_rs.getString(j+1);
          m_acache[i][j] = objectValue;          
        }
      }
    }

    /**
     * Update the cache value at an index to the m_rs value at that row
     * @throws java.sql.SQLException
     * @param row absolute row index
     */
    void updateCache(int row) throws SQLException {
      if (!isAbsoluteRowInCache(row)) {
        throw new IllegalArgumentException("Row not in row cache");
      }
      int colCount = getColumnCount();
      m_rs.absolute(row+1);
      for (int j = 0; j < colCount; j++) {
        m_acache[row-m_startRow][j] = m_rs.getObject(j+1);
      }
    }

    /**
     * Append the row following the end of the cache in m_rs to the cache. Used when
     * a new row is appended to the server.
     * @throws java.sql.SQLException
     */
    void appendRow() throws SQLException {
      int colCount = getColumnCount();
      // Grows the array by one row and reads the row just past the cache's end, where the appended
      // row is expected.
      Object[][] temp = new Object[m_acache.length + 1][colCount];
      System.arraycopy(m_acache, 0, temp, 0, m_acache.length);
      m_rs.absolute(m_startRow+getCacheSize()+1);
      for (int j = 0; j < colCount; j++) {
        temp[temp.length-1][j] = m_rs.getObject(j + 1);
      }
      m_acache = temp;
    }

  void initCache(int rows, int cols) {
    m_acache = new Object[rows][cols];
  }

  /**
   * Clear cache values and reset cache.
   */
  void clearCache() {
    m_startRow = -1;
    m_acache = null;
  }

  /**
   * Return the size of the cache
   * @return  size
   */
  int getCacheSize() {
    return m_acache == null ? 0 : m_acache.length;
  }

  /**
   * Return the row number for the first row in the cache
   * @return row number
   */
  int getStartRow() {
    return m_startRow;
  }

  boolean isAbsoluteRowInCache(int row) {
    // A negative start row marks an empty cache.
    if (getStartRow() < 0) {
      return false; // cache is empty
    }
    return row >= getStartRow() &&
        row + 1 <= getStartRow() + getCacheSize();
  }

  Object getValueAt(int row, int column){
    return m_acache[row][column];
  }

  Object getAbsoluteValueAt(int row, int column) {
    return getValueAt(row-m_startRow, column);
  }
}

}
