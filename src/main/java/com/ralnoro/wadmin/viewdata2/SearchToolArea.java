/*
 * Provides a Swing toolbar for searching a ViewDataTable: the user types text, picks the columns
 * to search and sets match options, then Next or Previous scans the table's JDBC result set cell
 * by cell on a background thread. The search columns, match type, case and trim flags are fields
 * whose setters fire property changes, and the menu toggle actions and the columns combo listen to
 * those changes to stay in step. handleSearch saves history, finds the start cell, sets the
 * in-progress flag and fires searchStarting, then a worker thread calls find and reports the
 * result through SearchEventListener callbacks. The worker then fires searchEnded, clears the flag
 * and wakes any thread blocked in waitOnSearch. Search history and options are read from the app
 * defaults file by moveDataToView and written back by moveDataToStore.
 */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.swing.visuals.TriStateCheckBox;
import com.ralnoro.util.transforms.BaseTransforms;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;
import com.ralnoro.wadmin.viewdata2.event.SearchEventAdapter;
import com.ralnoro.wadmin.viewdata2.event.SearchEventListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsCheckBoxScrollPane;
import com.ralnoro.workspace.WsDateTableColumn;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * SearchToolArea performs text-based search operations on a view data table
 * model.
 */
public class SearchToolArea extends JToolBar {

    /**
     * Shared resource bundle; every label, mnemonic, message and action key in this class is
     * looked up in it.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SearchToolArea.class);

    // Defines the key for storing recently used search strings in the app.defaults file.
    protected static final String SEARCH_STRINGS_KEY = "ViewData.SearchString.";

    /**
     * Direction codes passed to find; m_currentSearchDirection starts at -1, which matches
     * neither, until the first Next or Previous.
     */
    protected static final int SEARCH_DIRECTION_UP = 1;
    protected static final int SEARCH_DIRECTION_DOWN = 2;
    
    /**
     * Property names fired by the setters below; the toggle actions and ColumnListChangedListener
     * compare evt.getPropertyName() against these to decide whether to react.
     */
    public static final String PROPERTY_SEARCH_COLUMN_LIST = "SearchColumnList";
    public static final String PROPERTY_MATCH_TYPE = "MatchType";
    public static final String PROPERTY_MATCH_CASE = "MatchCase";
    public static final String PROPERTY_TRIM_LEADING_SPACES = "TrimLeadingSpaces";
    public static final String PROPERTY_TRIM_TRAILING_SPACES = "TrimTrailingSpaces";
    
    // Widgets
    private WAComboBox m_cmbSearchText;
    /**
     * Button that drops down InColumnsPopupMenu with the preset column choices.
     */
    private PopupMenuButton m_inColumnsMenu; 
    /**
     * Editable combo whose text is a column list such as "NAME; AGE"; updateColumnListCombo writes
     * that form and parseColumnList reads it back.
     */
    private WAComboBox m_cmbColumns;
    private JToolBar m_searchButtonPanel;
    private JButton m_btnOptions;
    private JButton m_btnClose;
    
    private ViewDataTable m_table;
    /**
     * Model column indices to search. It stays null after construction until a column choice is
     * made or verifyColumnsSelectedForSearch fills it with every column.
     */
    private int[] m_searchColumns;
    /**
     * Defaults here match the defaults used when the app defaults file has no stored value.
     */
    private SearchComparable.MatchType m_matchType = SearchComparable.MatchType.MATCH_CONTAINS;
    private boolean m_matchCase = false;
    private boolean m_trimLeadingSpaces = false;
    private boolean m_trimTrailingSpaces = true;

    /**
     * Last direction used by onNext/onPrevious; F3 and Enter repeat it, and it stays -1 until the
     * first explicit search.
     */
    private int m_currentSearchDirection = -1;
    /**
     * Raw list of SearchEventListener, created lazily by addSearchEventListener.
     */
    private ArrayList m_searchEventListeners;
    
    /**
     * Set while updateColumnListCombo writes the combo, so InColumnsComboItemListener does not
     * reparse text this class wrote itself.
     */
    private boolean m_columnListAdjusting;
    /**
     * Set before the worker thread starts and cleared in its finally block; handleSearch ignores
     * new requests while it is true, and waitOnSearch checks it.
     */
    private boolean m_searchInProgress = false;
    
    /**
     * Polled by the find loop on every row and column; onStopSearch sets it, and the worker reads
     * it afterwards to tell a cancel from a plain miss.
     */
    private boolean m_stopSearch = false;

    /**
     * Widgets must be created before layoutWidgets adds them. moveDataToView runs last because it
     * fires property changes that the toggle actions built in initialize must already be listening
     * for.
     */
    public SearchToolArea(ViewDataTable table)
    {
        m_table = table;

        setFloatable(false);
        setRollover(true);

        initialize();
        layoutWidgets();

        moveDataToView();
    }

    private void initialize()
    {
        // Create widgets
        m_cmbSearchText = new WAComboBox();
        // Editable so new search text can be typed; Enter in the editor runs
        // SearchComboEditorAction.
        m_cmbSearchText.setEditable(true);
        m_cmbSearchText.setMinimumSize(new Dimension(175, 20));
        m_cmbSearchText.setPreferredSize(new Dimension(175, 20));
        m_cmbSearchText.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
        // Enter in the search text repeats the last direction, or searches down if none was chosen
        // yet.
        m_cmbSearchText.getEditor().addActionListener(new SearchComboEditorAction());
                
        // ALIGN_LEFT makes showPopupMenu put the popup's left edge at the button's left edge.
        m_inColumnsMenu = new PopupMenuButton(bundle.getString("SearchToolArea.InColumns.txt"), new InColumnsPopupMenu(), PopupMenuButton.ALIGN_LEFT);
        m_inColumnsMenu.addFocusListener(WsUIUtilities.BUTTON_FOCUS_LISTENER);
        
        m_cmbColumns = new WAComboBox();
        m_cmbColumns.setEditable(true);
        m_cmbColumns.setMinimumSize(new Dimension(175, 20));
        m_cmbColumns.setPreferredSize(new Dimension(175, 20));
        m_cmbColumns.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
        // A newly selected or typed column list is parsed and applied through
        // onColumnListComboValueChanged.
        m_cmbColumns.addItemListener(new InColumnsComboItemListener());
        // Enter in the column list editor also starts a search.
        m_cmbColumns.getEditor().addActionListener(new SearchComboEditorAction());
        
        // Holds Next, Previous and Stop; it registers itself as a search listener to swap those
        // buttons while a search runs.
        m_searchButtonPanel = new SearchButtonPanel();

        // Options button drops down OptionsPopupMenu with match type and trim toggles.
        WsDropMenuAction actOptions = new WsDropMenuAction(bundle, "SearchToolArea.Options", 16);
        actOptions.setIcon(WsAbstractIconFactory.getInstance().getIconForAction("OptionsDropMenu"));
        actOptions.setDropMenu(new OptionsPopupMenu());
        m_btnOptions = WsUIUtilities.createDropMenuButton(actOptions);
        m_btnClose = WsUIUtilities.createFlatToolButton(new CloseAction());

        // Register keyboard actions
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "SearchAgain");
        // F3 is bound at window level so it works wherever focus is in the window;
        // saveSettingsAndCleanUp removes this binding.
        getActionMap().put("SearchAgain", new SearchAgainAction());

        setLayout(new GridBagLayout());
        
        // One listener instance serves both the toolbar and the search combo; it closes the area
        // when Escape is released.
        SearchAreaKeyListener keyListener = new SearchAreaKeyListener();
        // add keylisteners so that the search area can be closed with escape.
        addKeyListener(keyListener);
        m_cmbSearchText.addKeyListener(keyListener);

        // Register listeners
        addPropertyChangeListener(new ColumnListChangedListener());
    }
    
    /** Lay out the widgets after creation and initialization */
    private void layoutWidgets() {
        
        // The label carries the mnemonic and points at the search combo, so the mnemonic moves
        // focus into the search text.
        JLabel lblSearchText = new JLabel(bundle.getString("SearchToolArea.SearchTextLabel.txt"));
        lblSearchText.setLabelFor(m_cmbSearchText);
        lblSearchText.setDisplayedMnemonic(bundle.getString("SearchToolArea.SearchTextLabel.mnem").charAt(0));
        
        // All widgets sit on grid row 0; the two combos get weight 1.0 and share any extra width.
        add(lblSearchText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 3, 5), 0, 0));        
        add(m_cmbSearchText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 5), 0, 0));
        add(m_inColumnsMenu, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 5), 0, 0));        
        add(m_cmbColumns, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 5), 0, 0));
        add(m_searchButtonPanel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 5), 0, 0));
        // Empty label with weight 1.0 in column 6 takes the leftover space, which pushes Options
        // and Close to the right end; grid column 5 is left unused.
        add(new JLabel(), new GridBagConstraints(6, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 5), 0, 0));
        add(m_btnOptions, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 5), 0, 0));
        add(m_btnClose, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 5), 0, 0));
    }

    /** Move data from the model to the view */
    public void moveDataToView() {
        // Loads search history and the match options from the app defaults file into the widgets
        // and fields.
        loadSearchStringsFromAppDefaultsFile();
    }

    /** Move data from the view to the model */
    public void moveDataToStore() {
        // Writes search history and match options back to the app defaults file.
        saveSearchStringToAppDefaultsFile();
    }
    
    /**
     * close() saves the settings and hides the bar, and setVisible re-registers the Escape
     * binding; both key bindings are removed after it so none stay in the window maps.
     */
    public void saveSettingsAndCleanUp() {
        close();

        // remove keyboard actions registered with the window
        getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        getActionMap().remove("SearchAgain");          

        // remove the "close" keystroke from the input map
        getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        getActionMap().remove("Close");
    }
    
    /**
     * Resets the search columns to every model column and fires the column list change.
     */
    public void reset() {
        clearSearchColumnList();
    }

    /**
     * Pushes the enabled state to each child widget; SearchButtonPanel keeps its Stop button tied
     * to m_searchInProgress instead.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        m_cmbSearchText.setEnabled(enabled);
        m_inColumnsMenu.setEnabled(enabled);
        m_cmbColumns.setEnabled(enabled);
        m_searchButtonPanel.setEnabled(enabled);
        m_btnOptions.setEnabled(enabled);
        m_btnClose.setEnabled(enabled);
    }
    
    /**
     * Each call, whether showing or hiding, binds Escape at window level to the Close button's
     * action, which is CloseAction.
     */
    public void setVisible(boolean aFlag) {
        // add to the window input map
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Close");
        getActionMap().put("Close", m_btnClose.getAction());
        
        super.setVisible(aFlag);
    }

    /**
     * Sets the stop flag and blocks the caller until the running search finishes, or returns at
     * once if none runs.
     */
    public void stopSearch() {
        onStopSearch();
    }
    
    /**
     * Find the specified object, beginning at the current row
     * and searching through all data in the resultset.
     *
     * @param The object to search for.
     * @param The columns to examine.
     * @return The object's location within the result set, in the form { row, column }.
     *         If the object is not found, the values will be { -1, -1 }.
     * @see #find(Comparable, int[], int)
     * @see #find(Comparable, int[], int, int, int)
     * @see #getClosestSearchableCell(int, int, int)
     */
    protected int[] find(Comparable c, int[] columns) throws SQLException {
        // Searches downward from the table's current row.
        return find(c, columns, SEARCH_DIRECTION_DOWN);
    }

    /**
     * Starts at the table's current row and the first given column; columns must hold at least one
     * index because columns[0] is read. A negative current row means there is nowhere to start, so
     * {-1, -1} is returned.
     */
    protected int[] find(Comparable c, int[] columns, int direction) throws SQLException {
        // Determine the current/starting cell
        int startRow = m_table.getCurrentRow();
        if (startRow >= 0) {
            // The start cell itself is skipped: getClosestSearchableCell moves one column on in
            // the chosen direction before scanning.
            return find(c, columns, direction, startRow, columns[0]);
        } else {
            return new int[] { -1, -1 };
        }
    }

    /**
     * Find the specified object, beginning at the specified row/column position
     * and searching through all data in the resultset.
     *
     * @param The object to search for.
     * @param The columns to examine.
     * @param The starting search row.
     * @param The starting search column.
     * @return The object's location within the result set, in the form { row, column }.
     *         If the object is not found, the values will be { -1, -1 }.
     * @see #find(Comparable, int[], int)
     * @see #find(Comparable, int[])
     * @see #getClosestSearchableCell(int, int, int)
     */
    protected int[] find(Comparable c, int[] columns, int direction, int row, int column) throws SQLException {
        // Temporarily remove the String/Date transform while searching.
        TransformInterface transform = BaseTransforms.defaultInstance.lookupTransform(String.class, Date.class);        
        // With the String/Date transform unregistered, the lookup made by transform() for Date
        // columns does not find it, so those values reach the branch that formats them with the
        // column's own DateFormat. The finally block re-registers it on every exit, including
        // early returns and SQLException.
        if (transform != null) {
            BaseTransforms.defaultInstance.unregisterTransform(String.class, Date.class, transform);
        }
        try {
            // Get the closest column to start the search
            int[] cell = getClosestSearchableCell(row, column, direction);
            row = cell[0];
            column = cell[1];

            // If no searchable cell was found, there is nowhere for us to start.
            if (row < 0) {
                return new int[] { -1, -1 };
            }

            // Find the starting column in our search columns array
            int startColIndex = -1;
            for (int i = 0; i < columns.length; i++) {
                if (columns[i] == column) {
                    startColIndex = i;
                    break;
                }
            }

            // If we couldn't find the starting index
            // then indicate that nothing has been found.
            if (startColIndex == -1) {
                // The cell picked by getClosestSearchableCell comes from
                // getSearchableColumnsInViewOrder, so this only happens when the caller's columns
                // array differs from that list.
                return new int[] { -1, -1 };
            }

            // JDBC rows are 1-based and model rows 0-based, hence absolute(row + 1); absolute
            // returns false once the row is past the last one, which ends the scan with no match.
            ResultSet resultSet = getModel().getDataManager().getResultSet();
            while (!m_stopSearch && resultSet.absolute(row + 1)) {
                if (direction == SEARCH_DIRECTION_DOWN) {
                    // Downward scan: from the start position to the last column, then the next row
                    // from the first column.
                    for (int i = startColIndex; i < columns.length; i++) {
                        if (m_stopSearch) {
                            return new int[] { -1, -1 };
                        }
                        // Each cell is read from the result set, turned into text by transform,
                        // and counts as a match when the SearchComparable's compareTo returns 0.
                        Object o = getResultSetObject(resultSet, columns[i], m_table);                        
                        if (c.compareTo(transform(o, columns[i])) == 0) {
                            return new int[] { row, columns[i] };
                        }
                    }
                    row++;
                    startColIndex = 0;
                }
                else {
                    // Upward scan: from the start position back to the first column, then the
                    // previous row from the last column.
                    for (int i = startColIndex; i >= 0; i--) {
                        if (m_stopSearch) {
                            return new int[] { -1, -1 };
                        }
                        Object o = getResultSetObject(resultSet, columns[i], m_table);                        
                        if (c.compareTo(transform(o, columns[i])) == 0) {
                            return new int[] { row, columns[i] };
                        }
                    }
                    row--;
                    startColIndex = columns.length - 1;
                    // Stops once the scan moves above the first row instead of asking the result
                    // set for row 0.
                    if (row < 0) {
                        break;
                    }
                }
            }
            return new int[] { -1, -1 };
        }
        finally {
            // Restore Date/String transform
            if (transform != null) {
                BaseTransforms.defaultInstance.registerTransform(String.class, Date.class, transform);
            }            
        }
    }

    /**
     * Reads one cell through getObject(tColumn + 1) because JDBC columns are 1-based. String
     * values are trimmed unless the column type reported by getColumnSASType is "C"; "C" values
     * keep their spaces so SearchComparable's own trim options decide about them.
     */
    private static Object getResultSetObject(ResultSet tResultSet, int tColumn, ViewDataTable tTable) throws SQLException {        
        Object o = tResultSet.getObject(tColumn + 1);
        
        if ((o != null) && (o instanceof String)) {
            int tempColumn = tColumn;
            String type = tTable.getViewDataModel().getColumnSASType(tempColumn);
            if (!(type.equals("C"))) {
                o = ((String)o).trim();
            } // close if NOT character type
        } // close if ((o != null) && (o instance of String))
        
        return o;
    } // close method getResultSetObject()

    /**
     * Works in view positions because the user scans the table in its on-screen column order. Down
     * returns the first searchable column to the right of col on the same row, otherwise the first
     * searchable column of the next row; Up mirrors this leftward and wraps to the last column of
     * the previous row. The returned row may be -1 or past the last row; find handles both.
     */
    protected int[] getClosestSearchableCell(int row, int col, int direction) {
        int colViewIndex = m_table.convertColumnIndexToView(col);
        int[] cols = getSearchableColumnsInViewOrder();

        // If no columns are searchable, indicate that we cannot do anything.
        if ((cols == null) || (cols.length == 0)) {
            // An empty list happens when every search column is hidden, since hidden columns are
            // dropped by getSearchableColumnsInViewOrder.
            return new int[] { -1, -1 };
        }

        for (int i = 0; i < cols.length; i++) {
            if (direction == SEARCH_DIRECTION_DOWN) {
                if (m_table.convertColumnIndexToView(cols[i]) > colViewIndex) {
                    return new int[] { row, cols[i] };
                }
            }
            else {
                // Walks cols from the end so the nearest column to the left is found first.
                if (m_table.convertColumnIndexToView(cols[cols.length - i - 1]) < colViewIndex) {
                    return new int[] { row, cols[cols.length - i - 1] };
                }
            }
        }

        if (direction == SEARCH_DIRECTION_DOWN) {
            return new int[] { row + 1, cols[0] };
        }
        else {
            return new int[] { row - 1, cols[cols.length - 1] };
        }
    }

    /**
     * Turns a cell value into the text the SearchComparable compares against. null becomes "", and
     * a TransformException is logged and yields "", so such a value is compared as empty text. The
     * branches are tried in order: Double, a registered transform for the column class, Date, then
     * toString.
     */
    protected String transform(Object value, int col) {
        if (value == null) {
            return "";
        }
        else {
            String val = "";
            try {
                if (value instanceof Double) {                    
                    // The number format has grouping off and no fraction-digit limit, so a Double
                    // matches as plain digits. Example: 12345678.0 gives "12345678" where
                    // Double.toString gives "1.2345678E7", and 3.0 gives "3" rather than "3.0".
                    DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance();
                    df.setGroupingUsed(false);
                    df.setMaximumFractionDigits(Integer.MAX_VALUE);                    
                    val = df.format(((Double)value).doubleValue());

                } else if (BaseTransforms.defaultInstance.isTransformable(
                    String.class, getModel().getColumnClass(col))) {

                    val = BaseTransforms.defaultInstance.transform(value, getModel().getColumnClass(col)).toString();

                } else if (getModel().getColumnClass(col) == Date.class) {
                    
                    // Only reached for Date columns when no transform handled the value;
                    // getDateFormat expects that column to be a WsDateTableColumn.
                    val = getDateFormat(col).format(value);

                } else {
                    val = value.toString();
                }
            }
            catch (TransformException e) {
                Workspace.getDefaultLogger().error("", e);
            }
            return val;
        }
    }

    /**
     * Casts the model's column object, so it may only be called for Date columns, as transform
     * does.
     */
    protected DateFormat getDateFormat(int col) {
        return ((WsDateTableColumn) getModel().getColumn(col)).getDateFormat();
    }

    /**
     * Records the direction so F3 and Enter repeat it, then starts the search.
     */
    protected void onNext() {
        m_currentSearchDirection = SEARCH_DIRECTION_DOWN;
        handleSearch(m_currentSearchDirection);
    }

    protected void onPrevious() {
        m_currentSearchDirection = SEARCH_DIRECTION_UP;
        handleSearch(m_currentSearchDirection);
    }

    /**
     * Runs on the caller's thread up to the start of the worker. It saves history, remembers the
     * typed column list, picks the start cell, sets the flags and fires searchStarting; every
     * later event is fired from the worker thread. A request made while a search runs is dropped.
     */
    protected void handleSearch(final int direction) {
        if (m_searchInProgress) {
            return;
        }

        // Save the current search string in the history list
        saveSearchStringToAppDefaultsFile();

        // Remember the user defined column list in the columns combo
        addColumnsListToColumnsCombo();

        // With no selected cell the search starts from view cell (0, 0); otherwise from the first
        // selected cell.
        int[] cell = {0, 0};
        if (m_table.getSelectedCellCount() > 0) {
            cell = m_table.getSelectedCells()[0];
        }

        // find works on model indices, so the view row and column are converted;
        // getClosestSearchableCell turns the column back into a view position when needed.
        final int currentRow = m_table.convertRowIndexToModel(cell[0]);
        final int currentCol = m_table.convertColumnIndexToModel(cell[1]);

        // The stop flag is cleared before the in-progress flag is set, so a stop request left over
        // from an earlier search does not cancel this one.
        m_stopSearch = false;
        m_searchInProgress = true;
        fireSearchStarting();
        
        new Thread() {
            public void run() {        
                try {
                    // The comparable and the column list are built inside the worker, so they
                    // capture the search text and options as they are when the worker runs.
                    int[] match = find(getSearchComparable(),
                                       getSearchableColumnsInViewOrder(),
                                       direction,
                                       currentRow, currentCol);
                    // A row of -1 means no match; the stop flag separates a cancel from a real
                    // miss.
                    if (match[0] == -1) {
                        if (m_stopSearch) {
                            fireSearchCancelled();
                        } else {
                            fireNoMatchFound();
                        }
                    } else {
                        fireMatchFound(match[0], match[1]);
                    }
                } catch (SQLException e) {                
                    Workspace.getDefaultLogger().error("", e);
                    fireSearchError(e);
                } finally {
                    // searchEnded is fired and the flag cleared before waiting threads are woken,
                    // so a thread returning from waitOnSearch sees the search as finished.
                    fireSearchEnded();
                    m_searchInProgress = false;                
                    notifySearchComplete();
                }
            }
        }.start();
    }

    /**
     * The flag is seen by the worker on its next row or column check; waitOnSearch then blocks
     * this thread until the worker's finally block runs.
     */
    protected void onStopSearch() {
        m_stopSearch = true;
        waitOnSearch();
    }
    
    /**
     * Settings are stored before the bar is hidden.
     */
    protected void close() {
        moveDataToStore();
        setVisible(false);
    }

    /**
     * Collects the model columns whose getColumnSASType is "C" and searches those. With none, the
     * user is asked; any answer but No opens the column selection dialog instead, and the current
     * columns stay as they were.
     */
    protected void onSearchAllCharColumnsSelection() {
        ArrayList colList = new ArrayList();
        ViewDataModel model = getModel();
        int colCount = model.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            if ("C".equals(model.getColumnSASType(i))) {
                colList.add(model.getColumn(i));
            }
        }

        // convert the list to an int array for the setSearchColumns() method call.
        int[] searchColumns = convertColumnListToIndices(colList);

        // If there are no character columns, say so explicitly.
        if (searchColumns.length == 0) {
            int option = MessageUtil.displayMessage(bundle.getString("SearchToolArea.NoCharColumns.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
            // return when the user declines
            if (option == JOptionPane.NO_OPTION) {
                return;
            }
            // otherwise show the column selection dialog.
            onSelectColumnsSelection();
            return;
        }

        setSearchColumns(searchColumns);
    }

    /**
     * Uses every column whose type is not "C", the complement of the choice above; the empty case
     * is handled the same way.
     */
    protected void onSearchAllNumericColumnsSelection() {
        ArrayList colList = new ArrayList();

        ViewDataModel model = getModel();
        int colCount = model.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            if (!"C".equals(model.getColumnSASType(i))) {
                colList.add(model.getColumn(i));
            }
        }

        // convert the list to an int array for the setSearchColumns() method call.
        int[] searchColumns = convertColumnListToIndices(colList);

        // If there are no numeric columns, say so explicitly.
        if (searchColumns.length == 0) {
            int option = MessageUtil.displayMessage(bundle.getString("SearchToolArea.NoNumericColumns.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
            // return when the user declines
            if (option == JOptionPane.NO_OPTION) {
                return;
            }
            // otherwise show the column selection dialog.
            onSelectColumnsSelection();
            return;
        }

        setSearchColumns(searchColumns);
    }

    /**
     * Selects every model index from 0 to columnCount - 1. The early return for a model with no
     * columns also ends the loop with setSearchColumns, which calls back here for an empty array.
     */
    protected void onSearchAllColumnsSelection() {
        int[] colList = new int[getModel().getColumnCount()];
        for (int i=0; i<colList.length; i++) {
            colList[i]=i;
        }

        // Ensure we have at least one column to search
        if (colList.length == 0) {
            return;
        }

        setSearchColumns(colList);
    }

    /**
     * Builds the panel before the dialog so the check boxes reflect m_searchColumns. The dialog is
     * modal, so show() blocks until it closes, and only OK applies the selection. An empty
     * selection becomes all columns through setSearchColumns.
     */
    protected void onSelectColumnsSelection() {
        ColumnSelectionPanel mainPanel = new ColumnSelectionPanel();

        // initialize and layout the panel
        mainPanel.initialize();
        mainPanel.layoutWidgets();

        WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
                bundle.formatString("SearchToolArea.ColumnSelectionDialogTitle.fmt.txt", getModel().getTableDisplayName()),
                true,
                mainPanel)
        {
            protected void initialize() {
                super.initialize();
            }
        };
        dialog.setResizable(true);
        dialog.setHelpButtonVisible(false);

        dialog.show();

        if (dialog.getReturnValue() == WAStandardDialog.OK) {
            setSearchColumns(mainPanel.getSelectedColumns());
        }
    }
    
    /**
     * Resets the search to every model column.
     */
    protected void clearSearchColumnList() {
        onSearchAllColumnsSelection();
    }

    /**
     * Parses the combo text and matches each name against the model's column names ignoring case;
     * since the upper-case name list is built in model order, a name's position in it is its model
     * index. Example: text "age; Name, zzz" with columns NAME and AGE gives search columns [1, 0]
     * and invalid ["zzz"]. Valid names are applied at once, even when some are invalid. If none
     * are valid, the empty list falls back to all columns.
     */
    protected void onColumnListComboValueChanged() {
        List columnList = parseColumnList(m_cmbColumns.getText());

        ArrayList columns = new ArrayList();
        ViewDataModel model = getModel();
        int colCount = model.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            columns.add(model.getColumnName(i).toUpperCase());
        }

        ArrayList validColumns = new ArrayList();
        ArrayList invalidColumns = new ArrayList();

        int index;
        for (int i = 0; i < columnList.size(); i++) {
            // Match column names case-insensitively
            if ((index = columns.indexOf(((String) columnList.get(i)).toUpperCase())) != -1) {
                validColumns.add(model.getColumn(index));
            }
            else {
                invalidColumns.add(columnList.get(i));
            }
        }

        // convert the list to an int array for the setSearchColumns() method call.
        int[] searchColumns = convertColumnListToIndices(validColumns);
        setSearchColumns(searchColumns);

        // Invalid names are reported afterwards; a Yes from the user opens the column selection
        // dialog.
        if (invalidColumns.size() != 0) {
            boolean doCorrect = doCorrectInvalidColumns(invalidColumns);
            if (doCorrect) {
                onSelectColumnsSelection();
            }
        }
    }

    /**
     * Returns true only when the user answers Yes. When "ViewData.IgnoreInvalidColumnNames" is
     * already true the dialog is skipped and false is returned.
     */
    protected boolean doCorrectInvalidColumns(List invalidColumnNames) {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        boolean ignore = file.getPropertyBoolean("ViewData.IgnoreInvalidColumnNames", false);

        // If we're not ignoring invalid column names, ask the user what to do.
        if (!ignore) {
            IgnoreInvalidColumnNamesCheckBoxOptionPane pane = new IgnoreInvalidColumnNamesCheckBoxOptionPane(invalidColumnNames);
            JDialog dialog = pane.createDialog(Workspace.getWorkspace(), bundle.getString("SearchToolArea.InvalidColumnNameTitle.txt"));
            // The dialog from createDialog is modal, so this call returns only after the user
            // answers or closes it.
            dialog.setVisible(true);

            // Make sure if the user checked "always ignore...",
            // we remember that in the app defaults file
            file.setPropertyBoolean("ViewData.IgnoreInvalidColumnNames", pane.getRememberDecision());

            // Get the user's choice. If they hit Yes, return true.
            Object value = pane.getValue();
            // A null value, meaning the dialog was closed without a choice, is treated like No.
            if (value != null) {
                if (((Integer) value).intValue() == JOptionPane.YES_OPTION) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the search columns as names joined by "; ", in m_searchColumns order; that separator
     * is among parseColumnList's delimiters, so the text parses back to the same columns. The
     * adjusting flag keeps the item listener from reparsing during setSelectedItem.
     */
    protected void updateColumnListCombo() {
        m_columnListAdjusting = true;
        try {
            String columnList = "";
            for (int i = 0; i < m_searchColumns.length; i++) {
                columnList += getModel().getColumnName(m_searchColumns[i]) ;
                if (i != m_searchColumns.length-1) {
                    columnList += "; ";
                }

            }
            m_cmbColumns.setSelectedItem(columnList);
        }
        finally {
            m_columnListAdjusting = false;
        }
    }

    protected void onExactMatchSelection() {
        setMatchType(SearchComparable.MatchType.MATCH_EXACT);
    }

    protected void onContainsMatchSelection() {
        setMatchType(SearchComparable.MatchType.MATCH_CONTAINS);
    }

    protected void onBeginsWithMatchSelection() {
        setMatchType(SearchComparable.MatchType.MATCH_BEGINS);
    }

    protected void onMatchCaseMatchSelection() {
        // Match case and both trim options are plain toggles; each click inverts the current value
        // and fires its property.
        setMatchCase(!m_matchCase);
    }

    protected void onTrimLeadingSpacesSelection() {
        setTrimLeadingSpaces(!m_trimLeadingSpaces);
    }

    protected void onTrimTrailingSpacesSelection() {
        setTrimTrailingSpaces(!m_trimTrailingSpaces);
    }

    protected ViewDataModel getModel() {
        return m_table.getViewDataModel();
    }

    /**
     * An empty or null array is replaced by all columns. Otherwise the caller's array itself is
     * kept, not a copy, and the column list change is fired, which ColumnListChangedListener turns
     * into new combo text.
     */
    protected void setSearchColumns(int[] searchColumns) {
        // We do not allow an empty list of columns to search. Therefore,
        // if the user specifies one, we set m_searchColumns to all the columns.
        if ((searchColumns == null) || (searchColumns.length == 0)) {
            onSearchAllColumnsSelection();
            return;
        }

        int[] old = m_searchColumns;
        m_searchColumns = searchColumns;
        firePropertyChange(PROPERTY_SEARCH_COLUMN_LIST, old, m_searchColumns);
    }

    /**
     * The change is fired with the old and new values; the toggle actions use the new value to
     * update their selected state.
     */
    protected void setMatchType(SearchComparable.MatchType matchType) {
        SearchComparable.MatchType old = m_matchType;
        m_matchType = matchType;
        firePropertyChange(PROPERTY_MATCH_TYPE, old, m_matchType);
    }

    protected SearchComparable.MatchType getMatchType() {
        return m_matchType;
    }

    /**
     * For boolean properties firePropertyChange sends nothing when old and new are equal, so
     * listeners only see real changes.
     */
    protected void setMatchCase(boolean matchCase) {
        boolean old = m_matchCase;
        m_matchCase = matchCase;
        firePropertyChange(PROPERTY_MATCH_CASE, old, m_matchCase);
    }

    protected boolean getMatchCase() {
        return m_matchCase;
    }

    protected void setTrimLeadingSpaces(boolean trimLeadingSpaces) {
        boolean old = m_trimLeadingSpaces;
        m_trimLeadingSpaces = trimLeadingSpaces;
        firePropertyChange(PROPERTY_TRIM_LEADING_SPACES, old, m_trimLeadingSpaces);
    }

    protected boolean getTrimLeadingSpaces() {
        return m_trimLeadingSpaces;
    }

    protected void setTrimTrailingSpaces(boolean trimTrailingSpaces) {
        boolean old = m_trimTrailingSpaces;
        m_trimTrailingSpaces = trimTrailingSpaces;
        firePropertyChange(PROPERTY_TRIM_TRAILING_SPACES, old, m_trimTrailingSpaces);
    }

    protected boolean getTrimTrailingSpaces() {
        return m_trimTrailingSpaces;
    }

    /**
     * A new comparable is built for each search from the current text and options.
     */
    protected SearchComparable getSearchComparable() {
        return new SearchComparable(m_cmbSearchText.getText(), getMatchType(), getMatchCase(), getTrimLeadingSpaces(), getTrimTrailingSpaces());
    }

    /**
     * Returns a sorted copy of the search columns with hidden columns removed. The copy is sorted
     * by view position with pairwise swaps. Example: m_searchColumns [4, 1, 3] with view positions
     * 3→0, 1→1, 4→2 sorts to [3, 1, 4]; if column 1 is hidden the result is [3, 4]. The result is
     * empty when every search column is hidden.
     */
    protected int[] getSearchableColumnsInViewOrder() {
        // Makes sure m_searchColumns is not null before it is copied.
        verifyColumnsSelectedForSearch();

        // Make sure the list is sorted by increasing view index
        int[] searchColumns = new int[m_searchColumns.length];
        System.arraycopy(m_searchColumns, 0, searchColumns, 0, m_searchColumns.length);
        for (int i = 0; i < searchColumns.length; i++) {
            for (int j = i+1; j < searchColumns.length; j++) {
                int iIndex = m_table.convertColumnIndexToView(searchColumns[i]);
                int jIndex = m_table.convertColumnIndexToView(searchColumns[j]);
                if (iIndex > jIndex) {
                    int temp = searchColumns[i];
                    searchColumns[i] = searchColumns[j];
                    searchColumns[j] = temp;
                }
            }
        }

        // Only return the "visible" columns
        ArrayList<Integer> visibleColumns = new ArrayList<Integer>();
        for (int i = 0; i < searchColumns.length; i++) {
            if (!m_table.isColumnHidden(searchColumns[i])) {
                visibleColumns.add(new Integer(searchColumns[i]));
            }
        }
        searchColumns = new int[visibleColumns.size()];
        for (int i = 0; i < searchColumns.length; i++) {
            searchColumns[i] = ((Integer) visibleColumns.get(i)).intValue();
        }

        return searchColumns;
    }

    /**
     * Callers can rely on a non-empty m_searchColumns afterwards, unless the model itself has no
     * columns.
     */
    protected void verifyColumnsSelectedForSearch() {
        // We should never return an empty array of columns to search.
        // Therefore, if the caller is asking for columns to search, set it
        // to all columns before returning an empty set.
        if ((m_searchColumns == null) || (m_searchColumns.length == 0)) {
            onSearchAllColumnsSelection();
        }
    }
    
    /**
     * Read by SearchButtonPanel.setEnabled and by waitOnSearch to decide whether there is anything
     * to wait for.
     */
    public boolean isSearchInProgress() {
        return m_searchInProgress;
    }

    //----------------------------------------------------------
    // Utilities
    //----------------------------------------------------------

    private int[] convertColumnListToIndices(List list) {
        int[] columnIndices = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            columnIndices[i] = ((WsAbstractTableColumn) list.get(i)).getModelIndex();
        }
        return columnIndices;
    }

    /**
     * Splits a typed column list on spaces, semicolons and commas, keeping text inside double
     * quotes as one name. The tokenizer returns delimiters as tokens, and a quote switches the
     * delimiter set to the quote alone until the next quote. Example: a, "b c";d gives [a, b c,
     * d]. Names are trimmed, blank ones are dropped, and an unclosed quote makes the rest of the
     * text one name.
     */
    protected List parseColumnList(String columnList) {
        final String DELIMITERS    = " ;,\"";

        final String DOUBLE_QUOTE = "\"";
        String delim       = DELIMITERS;
        String token       = null;
        List result     = new ArrayList();
        boolean returnTokens = true;
        StringTokenizer parser  = new StringTokenizer(columnList, delim, returnTokens);

        // if quoted, parse using only DOUBLE_QUOTE delimiter, else use the normal delimiters.
        while (parser.hasMoreTokens()) {
            // nextToken(delim) re-applies the current delimiter set on each call, which is how the
            // quoted mode takes effect for the next token.
            token = parser.nextToken(delim);

            // a quote toggles the quoted state
            if ( token.equals(DOUBLE_QUOTE) ) {
                // if the delim variable is already using only the quote delimiter,
                // this transition is from quoted => normal (delimited),
                // otherwise it is from normal (delimited) => quoted.
                delim  = (delim.equals(DELIMITERS)? DOUBLE_QUOTE : DELIMITERS);
            }
            // skip tokens that are just the current delimiters
            else if ( (delim.indexOf(token) == -1) & (token != null) ) {
                // keep only tokens that are not empty once trimmed.
                if ( !token.trim().equals("") ) {
                    result.add(token.trim());
                }
            }
        }

        return result;
    }

    /**
     * Fills the history drop-down and the match options from the app defaults file. The history
     * size comes from "ViewData.RecentSearches", 10 when unset. Match type codes are 1 exact, 3
     * begins with, and anything else contains. Each setter fires its property, which updates the
     * option toggles.
     */
    protected void loadSearchStringsFromAppDefaultsFile() {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();

        // step 1: Figure out how many recent search items to store.
        int maxSearchStrings = file.getPropertyInt("ViewData.RecentSearches", 10);

        // step 2: Populate the most recent search drop down menu.
        m_cmbSearchText.loadItems(SEARCH_STRINGS_KEY, maxSearchStrings);

        // step 3: make sure the first item is selected without adding an additional entry into the drop down menu

        m_cmbSearchText.setSelectedIndex( (m_cmbSearchText.hasItems() ? 0:-1) );

        // step 4: get match type from app.defaults file (1 = exact, 2 = contains, 3 = begins with)
        SearchComparable.MatchType type = SearchComparable.MatchType.MATCH_CONTAINS;
        int matchType = file.getPropertyInt("ViewData.SearchMatchType", 2);
        if (matchType == 1) {
            type = SearchComparable.MatchType.MATCH_EXACT;
        } else if (matchType == 3) {
            type = SearchComparable.MatchType.MATCH_BEGINS;
        }
        setMatchType(type);
        setMatchCase(file.getPropertyBoolean("ViewData.SearchMatchCase", false));
        setTrimLeadingSpaces(file.getPropertyBoolean("ViewData.TrimLeadingSpaces", false));
        setTrimTrailingSpaces(file.getPropertyBoolean("ViewData.TrimTrailingSpaces", true));
    }

    /**
     * Called for every search and on close. It saves the history, reloads it from the file so the
     * drop-down shows the list as stored, then puts back the editor text that removeAllItems would
     * have cleared. It also writes the match options with codes 1, 2 and 3, and returns focus to
     * the search text.
     */
    protected void saveSearchStringToAppDefaultsFile() {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();

        int maxSearchStrings = file.getPropertyInt("ViewData.RecentSearches", 10);

        // save the editor's text, since it will be removed when items are removed from the combo box.
        String text = m_cmbSearchText.getText();

        m_cmbSearchText.saveItems(SEARCH_STRINGS_KEY, maxSearchStrings);

        // clear the combobox before reloading the saved entries
        m_cmbSearchText.removeAllItems();

        // load the recently used list from the app.defaults.file
        m_cmbSearchText.loadItems(SEARCH_STRINGS_KEY, maxSearchStrings);
        // reset selected item to value of text string
        m_cmbSearchText.setSelectedItem(text);

        // save match type values (1 = exact, 2 = contains, 3 = begins with)
        SearchComparable.MatchType type = getMatchType();
        int matchType = 2;

        if (type == SearchComparable.MatchType.MATCH_EXACT) {
            matchType = 1;
        }
        else if (type == SearchComparable.MatchType.MATCH_BEGINS) {
            matchType = 3;
        }
        file.setPropertyInt("ViewData.SearchMatchType", matchType);
        file.setPropertyBoolean("ViewData.SearchMatchCase", getMatchCase());
        file.setPropertyBoolean("ViewData.TrimLeadingSpaces", getTrimLeadingSpaces());
        file.setPropertyBoolean("ViewData.TrimTrailingSpaces", getTrimTrailingSpaces());

        m_cmbSearchText.requestFocus();
    }

    /**
     * Adds the typed column list to the drop-down, but only when it is not blank and is not
     * already an item; a selected index of -1 means the text matches no existing item.
     */
    protected void addColumnsListToColumnsCombo() {
        if (m_cmbColumns.getSelectedItem()==null || m_cmbColumns.getSelectedItem().toString().trim().length()==0) {
            return;
        }
        if (m_cmbColumns.getSelectedIndex() == -1) {
            m_cmbColumns.addItem(m_cmbColumns.getSelectedItem()); // Add the textfield contents to the combo list.
        }
    }

    /**
     * Duplicates are allowed; a listener added twice is notified twice. Listeners are called in
     * the order they were added.
     */
    public void addSearchEventListener(SearchEventListener listener) {
        if (m_searchEventListeners == null || m_searchEventListeners.size() == 0) {
            m_searchEventListeners = new ArrayList();
        }
        m_searchEventListeners.add(listener);
    }

    /**
     * Removes one registration of the listener; nothing happens when none are registered.
     */
    public void removeSearchEventListener(SearchEventListener listener) {
        if (m_searchEventListeners == null || m_searchEventListeners.size() == 0) {
            return;
        }
        m_searchEventListeners.remove(listener);
    }

    /**
     * Called from handleSearch on the caller's thread before the worker starts.
     */
    public void fireSearchStarting() {
        if (m_searchEventListeners == null || m_searchEventListeners.size() == 0) {
            return;
        }

        SearchEventListener listener;
        for (int i = 0; i < m_searchEventListeners.size(); i++) {
            listener = (SearchEventListener) m_searchEventListeners.get(i);
            listener.searchStarting();
        }
    }

    /**
     * Called from the worker thread's finally block after the result event.
     */
    public void fireSearchEnded() {
        if (m_searchEventListeners == null || m_searchEventListeners.size() == 0) {
            return;
        }

        SearchEventListener listener;
        for (int i = 0; i < m_searchEventListeners.size(); i++) {
            listener = (SearchEventListener) m_searchEventListeners.get(i);
            listener.searchEnded();
        }
    }

    /**
     * Row and column are model indices as returned by find.
     */
    public void fireMatchFound(int row, int col) {
        if (m_searchEventListeners == null || m_searchEventListeners.size() == 0) {
            return;
        }

        SearchEventListener listener;
        for (int i = 0; i < m_searchEventListeners.size(); i++) {
            listener = (SearchEventListener) m_searchEventListeners.get(i);
            listener.matchFound(row, col);
        }
    }

    /**
     * Reports the search text trimmed the way the options say, so the message shows what was
     * actually compared. Example: "  abc  " with the default options (trim trailing only) is
     * reported as "  abc".
     */
    public void fireNoMatchFound() {
        if (m_searchEventListeners == null || m_searchEventListeners.size() == 0) {
            return;
        }

        String searchStr = m_cmbSearchText.getText();
        if (getTrimLeadingSpaces()) {
            searchStr = ViewDataUtil.trimLeft(searchStr);
        }
        if (getTrimTrailingSpaces()) {
            searchStr = ViewDataUtil.trimRight(searchStr);
        }
        SearchEventListener listener;
        for (int i = 0; i < m_searchEventListeners.size(); i++) {
            listener = (SearchEventListener) m_searchEventListeners.get(i);
            listener.noMatchFound(searchStr);
        }
    }

    /**
     * Wraps any exception, in practice the SQLException from find, before passing it to listeners.
     */
    public void fireSearchError(Exception e) {
        fireSearchError(new ViewDataException(e));
    }

    public void fireSearchError(ViewDataException e) {
        if ((m_searchEventListeners == null) || (m_searchEventListeners.size() == 0)) {
            return;
        }

        SearchEventListener listener;
        for (int i = 0; i < m_searchEventListeners.size(); i++) {
            listener = (SearchEventListener) m_searchEventListeners.get(i);
            listener.searchError(e);
        }
    }
    
    /**
     * Unlike fireNoMatchFound, this reports the raw search text without trimming.
     */
    public void fireSearchCancelled() {
        if ((m_searchEventListeners == null) || (m_searchEventListeners.size() == 0)) {
            return;
        }

        SearchEventListener listener;
        for (int i = 0; i < m_searchEventListeners.size(); i++) {
            listener = (SearchEventListener) m_searchEventListeners.get(i);
            listener.searchCancelled(m_cmbSearchText.getText());
        }
    }

    /**
     * Zero-length array used only as the monitor that waitOnSearch and notifySearchComplete
     * synchronize and wait on.
     */
    private byte[] mutex = new byte[0];
    public void waitOnSearch() {
        waitOnSearch(0);
    }
    
    /**
     * Blocks until the worker calls notifySearchComplete or the timeout passes; per Object.wait, a
     * timeout of 0 waits with no limit. If no search is running it returns at once, and an
     * interrupt is logged and ends the wait.
     */
    public void waitOnSearch(long timeout) {
        synchronized (mutex) {
            if (!isSearchInProgress()) {
                return;
            }

            try {
                mutex.wait(timeout);
            } catch (InterruptedException e) {
                Workspace.getDefaultLogger().error("", e);
            }        
        } // synchronized mutex
    }

    /**
     * Wakes every thread blocked in waitOnSearch; called last in the worker's finally block.
     */
    private void notifySearchComplete() {
        synchronized (mutex) {
            mutex.notifyAll();
        } // synchronized mutex
    }
    
    //----------------------------------------------------------
    // Inner classes
    //----------------------------------------------------------

    /**
     * Fires the close() method.
     *
     * @see #close()
     */
    class CloseAction extends WsAbstractAction {
        CloseAction() {
            super(bundle, "SearchToolArea.CloseAction", 16);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Close"));
        }    

        public void actionPerformed(ActionEvent e) {
            close();
        }
    }
    
    /**
     * Acts on key release, not press, and only for Escape.
     */
    class SearchAreaKeyListener extends KeyAdapter {
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
                return;
            }
            close();
        }
    }

    /**
     * Offers all "C" columns, all other columns, all columns, and a dialog to pick columns by
     * hand.
     */
    class InColumnsPopupMenu extends JPopupMenu {
        InColumnsPopupMenu() {
            initialize();
        }

        void initialize() {
            JMenuItem allCharCols = new JMenuItem();
            JMenuItem allNumCols = new JMenuItem();
            JMenuItem allCols = new JMenuItem();
            JMenuItem selectCols = new JMenuItem();

            allCharCols.setAction(new SearchAllCharColumnsAction());
            allNumCols.setAction(new SearchAllNumericColumnsAction());
            allCols.setAction(new SearchAllColumnsAction());
            selectCols.setAction(new SelectColumnsAction());

            add(allCharCols);
            add(allNumCols);
            add(allCols);
            addSeparator();
            add(selectCols);
        }
    }

    /**
     * Built once, while SearchToolArea.initialize runs. The button group keeps the three match
     * types exclusive, and the toggle actions keep each item's selection in step with later
     * property changes.
     */
    class OptionsPopupMenu extends JPopupMenu {
        OptionsPopupMenu() {
            initialize();
        }

        void initialize() {
            ButtonGroup group = new ButtonGroup();
            JMenuItem exactMatch = WsUIUtilities.createRadioButtonMenuItem(new ExactMatchAction());
            JMenuItem containsMatch = WsUIUtilities.createRadioButtonMenuItem(new ContainsMatchAction());
            JMenuItem beginsWithMatch = WsUIUtilities.createRadioButtonMenuItem(new BeginsWithMatchAction());
            JMenuItem matchCase = WsUIUtilities.createCheckBoxMenuItem(new MatchCaseMatchAction());
            JMenuItem trimLeadingSpaces = WsUIUtilities.createCheckBoxMenuItem(new TrimLeadingSpacesAction());
            JMenuItem trimTrailingSpaces = WsUIUtilities.createCheckBoxMenuItem(new TrimTrailingSpacesAction());

            group.add(exactMatch);
            group.add(containsMatch);
            group.add(beginsWithMatch);

            if (getMatchType() == SearchComparable.MatchType.MATCH_EXACT) {
                exactMatch.setSelected(true);
            } else if (getMatchType() == SearchComparable.MatchType.MATCH_CONTAINS) {
                containsMatch.setSelected(true);
            } else if (getMatchType() == SearchComparable.MatchType.MATCH_BEGINS) {
                beginsWithMatch.setSelected(true);
            }

            add(exactMatch);
            add(containsMatch);
            add(beginsWithMatch);
            addSeparator();
            add(matchCase);
            add(trimLeadingSpaces);
            add(trimTrailingSpaces);
        }
    }

    class NextAction extends WsAbstractAction {
        NextAction() {
            super(bundle, "SearchToolArea.NextAction", 16);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:FindNext"));
        }

        public void actionPerformed(ActionEvent e) {
            onNext();
        }
    }

    class PreviousAction extends WsAbstractAction {
        PreviousAction() {
            super(bundle, "SearchToolArea.PreviousAction", 16);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:FindPrevious"));
        }

        public void actionPerformed(ActionEvent e) {
            onPrevious();
        }
    }

    /**
     * Disables its own action before blocking in onStopSearch, which waits for the worker to
     * finish.
     */
    class StopSearchAction extends WsAbstractAction {
        StopSearchAction() {
            super(bundle, "SearchToolArea.StopSearchAction", 2);
        }

        public void actionPerformed(ActionEvent e) {
            setEnabled(false);
            onStopSearch();
        }
    }
 
    /**
     * Bound to F3; does nothing until a direction has been chosen with Next or Previous.
     */
    class SearchAgainAction extends WsAbstractAction {
        public void actionPerformed(ActionEvent e) {
            if (m_currentSearchDirection == SEARCH_DIRECTION_DOWN) {
                onNext();
            }
            else if (m_currentSearchDirection == SEARCH_DIRECTION_UP) {
                onPrevious();
            }
        }
    }

    /**
     * Any direction other than Up, including the initial -1, searches down, so Enter works before
     * Next or Previous has been used.
     */
    class SearchComboEditorAction extends WsAbstractAction {
        public void actionPerformed(ActionEvent e) {
            if (m_currentSearchDirection == SEARCH_DIRECTION_UP) {
                onPrevious();
            } else {
                onNext();
            }            
        }
    }

    class SearchAllCharColumnsAction extends WsAbstractAction {
        public SearchAllCharColumnsAction() {
            super(bundle, "SearchToolArea.AllCharColumns", 256);
        }

        public void actionPerformed(ActionEvent e) {
            onSearchAllCharColumnsSelection();
        }
    }

    class SearchAllNumericColumnsAction extends WsAbstractAction {
        public SearchAllNumericColumnsAction() {
            super(bundle, "SearchToolArea.AllNumericCols", 256);
        }

        public void actionPerformed(ActionEvent e) {
            onSearchAllNumericColumnsSelection();
        }
    }

    class SearchAllColumnsAction extends WsAbstractAction {
        public SearchAllColumnsAction() {
            super(bundle, "SearchToolArea.AllCols", 256);
        }

        public void actionPerformed(ActionEvent e) {
            onSearchAllColumnsSelection();
        }
    }

    class SelectColumnsAction extends WsAbstractAction {
        public SelectColumnsAction() {
            super(bundle, "SearchToolArea.SelectCols", 256);
        }

        public void actionPerformed(ActionEvent e) {
            onSelectColumnsSelection();
        }
    }

    /**
     * Starts selected if the current match type is exact. The listener on the toolbar updates the
     * selection on every PROPERTY_MATCH_TYPE change, whether it comes from this menu or from
     * loading the app defaults.
     */
    class ExactMatchAction extends WsAbstractToggleAction {
        public ExactMatchAction() {
            super(bundle, "SearchToolArea.ExactMatch", 256);
            setSelected(getMatchType() == SearchComparable.MatchType.MATCH_EXACT);

            SearchToolArea.this.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (PROPERTY_MATCH_TYPE.equals(evt.getPropertyName())) {
                        setSelected((evt.getNewValue() == SearchComparable.MatchType.MATCH_EXACT));
                    }
                }
            });
        }

        public void actionPerformed(ActionEvent e) {
            onExactMatchSelection();
        }
    }

    /**
     * Same pattern as ExactMatchAction, selected while the match type is contains.
     */
    class ContainsMatchAction extends WsAbstractToggleAction {
        public ContainsMatchAction() {
            super(bundle, "SearchToolArea.ContainsMatch", 256);
            setSelected(getMatchType() == SearchComparable.MatchType.MATCH_CONTAINS);

            SearchToolArea.this.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (PROPERTY_MATCH_TYPE.equals(evt.getPropertyName())) {
                        setSelected((evt.getNewValue() == SearchComparable.MatchType.MATCH_CONTAINS));
                    }
                }
            });
        }

        public void actionPerformed(ActionEvent e) {
            onContainsMatchSelection();
        }
    }

    /**
     * Same pattern as ExactMatchAction, selected while the match type is begins with.
     */
    class BeginsWithMatchAction extends WsAbstractToggleAction {
        public BeginsWithMatchAction() {
            super(bundle, "SearchToolArea.BeginsWithMatch", 256);
            setSelected(getMatchType() == SearchComparable.MatchType.MATCH_BEGINS);

            SearchToolArea.this.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (PROPERTY_MATCH_TYPE.equals(evt.getPropertyName())) {
                        setSelected((evt.getNewValue() == SearchComparable.MatchType.MATCH_BEGINS));
                    }
                }
            });
        }

        public void actionPerformed(ActionEvent e) {
            onBeginsWithMatchSelection();
        }
    }

    /**
     * Mirrors the match case flag; the property's new value is a Boolean, hence the cast.
     */
    class MatchCaseMatchAction extends WsAbstractToggleAction {
        public MatchCaseMatchAction() {
            super(bundle, "SearchToolArea.MatchCase", 256);
            setSelected(getMatchCase());

            SearchToolArea.this.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (PROPERTY_MATCH_CASE.equals(evt.getPropertyName())) {
                        setSelected(((Boolean) evt.getNewValue()).booleanValue());
                    }
                }
            });
        }

        public void actionPerformed(ActionEvent e) {
            onMatchCaseMatchSelection();
        }
    }

    /**
     * Mirrors the trim leading spaces flag through PROPERTY_TRIM_LEADING_SPACES.
     */
    class TrimLeadingSpacesAction extends WsAbstractToggleAction {
        public TrimLeadingSpacesAction() {
            super(bundle, "SearchToolArea.TrimLeadingSpaces", 256);
            setSelected(getTrimLeadingSpaces());

            SearchToolArea.this.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (PROPERTY_TRIM_LEADING_SPACES.equals(evt.getPropertyName())) {
                        setSelected(((Boolean) evt.getNewValue()).booleanValue());
                    }
                }
            });
        }

        public void actionPerformed(ActionEvent e) {
            onTrimLeadingSpacesSelection();
        }
    }

    /**
     * Mirrors the trim trailing spaces flag through PROPERTY_TRIM_TRAILING_SPACES.
     */
    class TrimTrailingSpacesAction extends WsAbstractToggleAction {
        public TrimTrailingSpacesAction() {
            super(bundle, "SearchToolArea.TrimTrailingSpaces", 256);
            setSelected(getTrimTrailingSpaces());

            SearchToolArea.this.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (PROPERTY_TRIM_TRAILING_SPACES.equals(evt.getPropertyName())) {
                        setSelected(((Boolean) evt.getNewValue()).booleanValue());
                    }
                }
            });
        }

        public void actionPerformed(ActionEvent e) {
            onTrimTrailingSpacesSelection();
        }
    }

    /**
     * Reacts only to SELECTED events, so the DESELECTED event that comes with each change does not
     * parse the list twice. Changes made by updateColumnListCombo are ignored.
     */
    class InColumnsComboItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (!m_columnListAdjusting && (e.getStateChange() == ItemEvent.SELECTED)) {
                onColumnListComboValueChanged();
            }
        }
    }

    class ColumnListChangedListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (!PROPERTY_SEARCH_COLUMN_LIST.equals(evt.getPropertyName())) {
                return;
            }

            updateColumnListCombo();
        }
    }

    /**
     * Column picker shown by onSelectColumnsSelection. initialize must run before layoutWidgets
     * because layout adds the widgets that initialize creates. A tri-state master box reflects and
     * sets the state of one check box per model column.
     */
    class ColumnSelectionPanel extends WAPropertyTab {

        private WsCheckBoxScrollPane m_scrollColumns;
        private TriStateCheckBox m_masterCheckBox;

        private ColumnCheckBoxListener m_checkBoxListener;

        private boolean m_adjustingColumnCheckBoxesState;

        protected void initialize() {
            ViewDataModel model = SearchToolArea.this.getModel();

            // initialize checkboxes
            m_masterCheckBox = new TriStateCheckBox();
            m_masterCheckBox.setCycleEnabled(false);
            m_masterCheckBox.setAction(new SelectAllAction());

            m_checkBoxListener = new ColumnCheckBoxListener();

            m_scrollColumns = new WsCheckBoxScrollPane();
            m_scrollColumns.setPreferredSize(new Dimension(400, m_scrollColumns.getPreferredSize().height));

            // One check box per model column, in model order, checked when that index is in
            // m_searchColumns.
            for (int i = 0; i < model.getColumnCount(); i++) {
                boolean selected = false;
                if (m_searchColumns != null) {
                    for (int j = 0; j < m_searchColumns.length; j++) {
                        if (m_searchColumns[j] == i) {
                            selected = true;
                            break;
                        }
                    }
                }

                ColumnCheckBox checkBox = new ColumnCheckBox(i);
                // The listener is added only after the real state is set, so setting the state
                // fires no event into it; the constructor's own setSelected(true) is overridden
                // here.
                checkBox.setSelected(selected);
                checkBox.addItemListener(m_checkBoxListener);
                m_scrollColumns.addElement(checkBox);
            }

            m_scrollColumns.redisplay();

            // Fix master check box state
            updateMasterStateFromCheckBox();
        }

        protected void layoutWidgets() {
            JLabel lblColumns = new JLabel(bundle.getString("SearchToolArea.ColumnsLabel.txt"));
            lblColumns.setLabelFor(m_scrollColumns);
            lblColumns.setDisplayedMnemonic(bundle.getString("SearchToolArea.ColumnsLabel.mnem").charAt(0));

            // Set the master check box to a bold font
            m_masterCheckBox.setFont(m_masterCheckBox.getFont().deriveFont(Font.BOLD));

            // The master box sits on a lowered bevel panel above the list so it reads as a header.
            JPanel allColumnsPanel = new JPanel();
            allColumnsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
            allColumnsPanel.setLayout(new GridBagLayout());
            allColumnsPanel.add(m_masterCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            setLayout(new GridBagLayout());

            add(lblColumns, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            add(allColumnsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
            add(m_scrollColumns, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        }

        /**
         * Returns the model indices of the checked boxes in model order; an empty array when none
         * are checked, which setSearchColumns turns into all columns.
         */
        protected int[] getSelectedColumns() {
            ArrayList selectedList = new ArrayList();
            int size = m_scrollColumns.getModel().getSize();

            for (int i = 0; i < size; i++) {
                if (m_scrollColumns.getCheckBox(i).isSelected()) {
                    selectedList.add(m_scrollColumns.getCheckBox(i));
                }
            }

            int[] selected = new int[selectedList.size()];
            for (int i = 0; i < selected.length; i++) {
                selected[i] = ((ColumnCheckBox) selectedList.get(i)).getColumnIndex();
            }

            return selected;
        }

        // Updates the master check box state so that it reflects the state of the check boxes
        protected void updateMasterStateFromCheckBox() {
            int size = m_scrollColumns.getModel().getSize();
            boolean hasSelected = false;
            boolean hasUnselected = false;

            for (int i = 0; i < size; i++) {
                if (m_scrollColumns.getCheckBox(i).isSelected()) {
                    hasSelected = true;
                } else {
                    hasUnselected = true;
                }

                if (hasSelected && hasUnselected) {
                    break;
                }
            }

            // 1 = partially selected, 2 = selected, 0 = not selected
            if (hasSelected && hasUnselected) {
                m_masterCheckBox.setSelectedValue(1);
                m_masterCheckBox.repaint();
                return;
            }

            if (hasSelected) {
                m_masterCheckBox.setSelectedValue(2);
            } else {
                m_masterCheckBox.setSelectedValue(0);
            }

            m_masterCheckBox.repaint();
        }

        // Updates the check box state to match the state of the master check box
        protected void updateCheckBoxStateFromMaster() {
            m_adjustingColumnCheckBoxesState = true;
            try {
                m_scrollColumns.setStatusAll(m_masterCheckBox.isSelected());
            }
            finally {
                m_adjustingColumnCheckBoxesState = false;
            }
        }

        /**
         * Check box that remembers which model column it stands for and shows that column's name.
         */
        private class ColumnCheckBox extends JCheckBox {
            private int m_columnIndex;

            ColumnCheckBox(int columnIndex) {
                m_columnIndex = columnIndex;
                setSelected(true);
                setText(SearchToolArea.this.getModel().getColumnName(m_columnIndex));
            }

            int getColumnIndex() {
                return m_columnIndex;
            }
        }

        /**
         * Keeps the master box in step when a single column box is toggled by hand.
         */
        private class ColumnCheckBoxListener implements ItemListener {
            public void itemStateChanged(ItemEvent e) {
                if (m_adjustingColumnCheckBoxesState) {
                    return;
                }

                updateMasterStateFromCheckBox();
            }
        }

        /**
         * Runs when the master box is clicked and copies its new state to every column box.
         */
        private class SelectAllAction extends WsAbstractAction {
            SelectAllAction() {
                super(bundle, "SearchToolArea.SelectAllColumns", KeyEvent.VK_UNDEFINED);
            }

            public void actionPerformed(ActionEvent e) {
                updateCheckBoxStateFromMaster();
            }
        }
    }

    /**
     * Warning pane with Yes and No. Its message parts are shown top to bottom: a text, a
     * scrollable list of the unknown names, the "always ignore" check box, and a second text.
     */
    class IgnoreInvalidColumnNamesCheckBoxOptionPane extends JOptionPane {
        private List m_invalidColumnNames;
        private JCheckBox m_rememberDecision;

        public IgnoreInvalidColumnNamesCheckBoxOptionPane(List invalidColumnNames) {
            super();

            setMessageType(JOptionPane.WARNING_MESSAGE);
            setOptionType(JOptionPane.YES_NO_OPTION);

            m_invalidColumnNames = invalidColumnNames;

            initialize();
        }

        protected void initialize() {
            JScrollPane scroll = new JScrollPane(new JList(m_invalidColumnNames.toArray()));
            m_rememberDecision = new JCheckBox(bundle.getString("SearchToolArea.AlwaysIgnoreInvalidColumnNames.txt"));

            setMessage(new Object[] {
                    bundle.getString("SearchToolArea.InvalidColumnName1.txt"),
                    scroll,
                    m_rememberDecision,
                    bundle.getString("SearchToolArea.InvalidColumnName2.txt")
            });
        }

        /**
         * JOptionPane wraps long message strings at this many characters per line.
         */
        public int getMaxCharactersPerLineCount() {
            return 60;
        }

        /**
         * Read by doCorrectInvalidColumns after the dialog closes to store the "always ignore"
         * choice.
         */
        protected boolean getRememberDecision() {
            return m_rememberDecision.isSelected();
        }
    }

    /**
     * Next and Stop share grid cell (0, 0); only one of them is visible at a time, and the search
     * listener swaps them between searchStarting and searchEnded.
     */
    class SearchButtonPanel extends JToolBar {

        private JButton m_btnSearchNext;
        private JButton m_btnSearchPrevious;
        private JButton m_btnStop;

        SearchButtonPanel() {
            setFloatable(false);
            setRollover(true);

            initialize();
            layoutWidgets();
        }

        protected void initialize() {
            // create widgets
            m_btnSearchNext = WsUIUtilities.createFlatToolButton(new NextAction());
            m_btnSearchPrevious = WsUIUtilities.createFlatToolButton(new PreviousAction());
            m_btnStop = WsUIUtilities.createFlatToolButton(new StopSearchAction());

            m_btnSearchNext.setVisible(true);
            m_btnSearchPrevious.setVisible(true);
            m_btnStop.setVisible(false);

            // register listeners
            addSearchEventListener(new SearchButtonPanelSearchListener());
        }

        protected void layoutWidgets() {
            GridBagConstraints gbc = null;

            setLayout(new GridBagLayout());

            gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            add(m_btnSearchNext, gbc);

            gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            add(m_btnStop, gbc);

            gbc = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            add(m_btnSearchPrevious, gbc);
        }

        /**
         * Does not call super; Next and Previous follow the requested state, while Stop is enabled
         * only while a search is running.
         */
        public void setEnabled(boolean enabled) {
            m_btnSearchNext.setEnabled(enabled);
            m_btnSearchPrevious.setEnabled(enabled);
            m_btnStop.setEnabled(m_searchInProgress);
        }

        /**
         * Hides Next and Previous and shows an enabled Stop for the length of a search.
         * searchEnded arrives on the worker thread.
         */
        class SearchButtonPanelSearchListener extends SearchEventAdapter {
            public void searchStarting() {
                m_btnSearchNext.setVisible(false);
                m_btnSearchPrevious.setVisible(false);
                m_btnStop.setVisible(true);
                m_btnStop.setEnabled(true);
            }

            public void searchEnded() {
                m_btnSearchNext.setVisible(true);
                m_btnSearchPrevious.setVisible(true);
                m_btnStop.setVisible(false);
            }
        }
    }

    /**
     * Flat button whose action opens a popup menu below itself, either left-aligned or
     * right-aligned.
     */
    class PopupMenuButton extends SearchFlatButton {
        static final int ALIGN_LEFT = 1;
        static final int ALIGN_RIGHT = 2;

        private JPopupMenu m_popup;
        private int m_alignment;

        //----------------------------------------------------------
        // Constructors
        //----------------------------------------------------------

        PopupMenuButton(String label) {
            // The action's name is set to the label here, after the action's own constructor has
            // run.
            PopupAction action = new PopupAction();
            action.putValue(Action.NAME, label);
            setAction(action);
            setHorizontalTextPosition(JButton.LEFT);
            setName(label);
            initialize();
        }

        PopupMenuButton(String label, JPopupMenu popup) {
            this(label);
            setPopupMenu(popup);
        }

        PopupMenuButton(String label, JPopupMenu popup, int alignment) {
            this(label);
            setPopupMenu(popup);
            setAlignment(alignment);
        }

        public void setPopupMenu(JPopupMenu popup) {
            m_popup = popup;
        }

        public void setAlignment(int alignment) {
            m_alignment = alignment;
        }

        /**
         * The popup opens at y = getY() + getHeight() relative to the button. With ALIGN_RIGHT the
         * right edges line up: a button 80 wide and a popup 120 wide give left = -40.
         */
        protected void showPopupMenu() {
            if (m_popup == null) {
                return;
            }

            double left = 0.0;
            double top = getY() + getHeight();

            if (m_alignment == ALIGN_RIGHT) {
                left = getWidth() - m_popup.getPreferredSize().getWidth();
            }

            m_popup.show(this, (int) left, (int) top);
        }

        class PopupAction extends WsAbstractAction {
            PopupAction() {
                super(bundle, "SearchToolArea.PopupMenuSouthButton", 274);
            }

            public void actionPerformed(ActionEvent e) {
                showPopupMenu();
            }
        }
    }

    //----------------------------------------------------------
    // Flat button
    //----------------------------------------------------------

    class SearchFlatButton extends JButton {

        private Insets NO_MARGIN = new Insets(0, 0, 0, 0);
        private Insets XP_MARGIN = new Insets(2, 2, 2, 2);

        //----------------------------------------------------------
        // Constructors
        //----------------------------------------------------------

        public SearchFlatButton() {
            initialize();
        }

        public SearchFlatButton(Action act) {
            super(act);
            initialize();
        }

        public SearchFlatButton(String sText) {
            super(sText);
            initialize();
        }

        public SearchFlatButton(Icon icon) {
            super(icon);
            initialize();
        }

        public SearchFlatButton(String sText, Icon icon) {
            super(sText, icon);
            initialize();
        }

        protected void initialize() {
            if (WsUIUtilities.isXPThemeActive()) {
                setMargin(XP_MARGIN);
                return;
            }

            setMargin(NO_MARGIN);
            setFocusPainted(false);
            setBorder(new cBevelBorder(cBevelBorder.FLAT));
            setRolloverEnabled(true);
            addChangeListener(new cChangeListener());
        }

        /**
         * Clearing rollover on removal fires a change, so cChangeListener sets the flat border
         * again and a button removed while hovered is not left raised.
         */
        public void removeNotify()
        {
           super.removeNotify();
           getModel().setRollover(false);
        }

        /**
         * Reports opaque so the background chosen by cChangeListener is painted.
         */
        public boolean isOpaque() {
            return true;
        }

        //----------------------------------------------------------
        // Inner classes
        //----------------------------------------------------------

        protected class cBevelBorder extends AbstractBorder
        {
           public static final int RAISED = 0;
           public static final int LOWERED = 1;
           public static final int FLAT = 2;
           private int m_eBevelType;
           private Color m_clrHighlight;
           private Color m_clrShadow;

           public cBevelBorder(int eBevelType)
           {
              m_eBevelType = eBevelType;
              switch (m_eBevelType)
              {
                 case RAISED:
                    m_clrHighlight = SystemColor.controlLtHighlight;
                    m_clrShadow = SystemColor.controlShadow;
                    break;
                 case LOWERED:
                    m_clrHighlight = SystemColor.controlShadow;
                    m_clrShadow = SystemColor.controlLtHighlight;
                    break;
                 default:
                    break;
              }
           }

           /**
            * Draws the left and top edges in the highlight color and the bottom and right edges in
            * the shadow color, then a rectangle one pixel inside in the background color. The
            * graphics are translated to the border's origin and restored afterwards.
            */
           public void paintBorder(Component c, Graphics g, int x, int y,
                                   int width, int height)
           {
              // remember original colour
              Color clrOld = g.getColor();

              // get background colour of surrounding component
              Color clrBack = c.getBackground();
              if (m_eBevelType == FLAT)
                 m_clrHighlight = m_clrShadow = clrBack;

              // shift coordinate system to our coordinates
              int h = height, w = width;
              g.translate(x, y);

              // paint border
              g.setColor(m_clrHighlight);
              g.drawLine(0, 0, 0, h-1);
              g.drawLine(1, 0, w-1, 0);
              g.setColor(m_clrShadow);
              g.drawLine(1, h-1, w-1, h-1);
              g.drawLine(w-1, 1, w-1, h-2);
              g.setColor(clrBack);
              g.drawRect(1, 1, w-3, h-3);

              // restore colour
              g.translate(-x, -y);
              g.setColor(clrOld);
           }

           /**
            * The same insets for every bevel type, so swapping borders does not shift the button's
            * content.
            */
           public Insets getBorderInsets(Component c)
           {
              return new Insets(2, 3, 3, 3);
           }

           public int getBevelType()
           {
              return m_eBevelType;
           }

           public boolean isBorderOpaque()
           {
              return true;
           }
        }

        /**
         * Picks border and background from the button model. Selected gives lowered, and while
         * neither pressed nor hovered, a background halfway between control and
         * controlLtHighlight. Otherwise pressed and hovered gives lowered, neither gives flat, and
         * hovered only or pressed only gives raised.
         */
        protected class cChangeListener implements ChangeListener
        {
            public void stateChanged(ChangeEvent e)
            {
               Color clrBackground = SystemColor.control;
               ButtonModel mdl = getModel();

               Border border;
               if (mdl.isSelected())
               {
                  border = new cBevelBorder(cBevelBorder.LOWERED);
                  // still in the normal state, we need to lighten the
                  // background colour
                  if (!mdl.isPressed() && !mdl.isRollover())
                  {
                     // take average of control and controlLtHighlight
                     float[] rgbDark = new float[3];
                     float[] rgbLight = new float[3];
                     SystemColor.control.getColorComponents(rgbDark);
                     SystemColor.controlLtHighlight.getColorComponents(rgbLight);
                     // Averages each RGB component, for example 0.8 and 1.0 give 0.9, to lighten a
                     // selected button at rest.
                     clrBackground = new Color((rgbDark[0]+ rgbLight[0]) /2,
                                               (rgbDark[1]+ rgbLight[1]) /2,
                                               (rgbDark[2]+ rgbLight[2]) /2);

                  }
               }
               else if (mdl.isPressed() && mdl.isRollover())
               {
                  border = new cBevelBorder(cBevelBorder.LOWERED);
               }
               else if (!mdl.isPressed() && !mdl.isRollover())
               {
                  border = new cBevelBorder(cBevelBorder.FLAT);
               }
               else
               {
                  border = new cBevelBorder(cBevelBorder.RAISED);
               }

               setBorder(border);
               setBackground(clrBackground);
            }
        }

    }

    /**
     * Fires searchStarting, runs handleSearch for the last chosen direction, then fires
     * searchEnded, all on this thread.
     */
    class SearchThread extends Thread {
        public void run() {
            // Fire our search starting event
            fireSearchStarting();

            // This line will do the actual search
            handleSearch(m_currentSearchDirection);

            // Once handleSearch() has returned, fire the search ended event.
            fireSearchEnded();
        }
    }
}
