/*
 * Shows the rows of one DataTable in a paged, read-only grid and gives the user tools to navigate
 * pages, find values, sort, filter, pick display columns and choose how column headers and values
 * are labelled. initialize builds the actions first, then the tool bar and popup menu that bind to
 * them, then a JDBC-backed model chosen by the table's metadata type string, and finally the
 * ViewDataTable that pages through that model. moveDataToView and the query-options listener drive
 * fetching; the model's fetchStarted and fetchComplete callbacks disable and re-enable the
 * actions, and the PageNumber listener keeps the starting-row field and navigation buttons in
 * step. The find and query-options dialogs are created lazily, share the panel's label helper, and
 * are disposed by closeDialogs whenever data is reloaded or the tab is cleaned up.
 */
package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.visuals.PageScrollPane;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsTablePrinter;
import com.ralnoro.workspace.WsTitledPageFormat;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

/**
 * Provides a GUI for working with the data in a table.
 * 
 */
public class ViewDataPanel extends WAPropertyTab {

    /**
     * One resource bundle is shared by all panels; it supplies the localized messages, window
     * titles and action labels used below.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(ViewDataPanel.class);

    /**
     * Keys in the workspace application defaults file; setActionDefaults reads them to preset the
     * header-label and formatting toggles. The first three default to false and the formatted key
     * defaults to true.
     */
    public static final String PROPERTY_METADATANAME = "ViewData.ShowMetadataNameInColumnHeader";
    public static final String PROPERTY_COLUMNNAME = "ViewData.ShowColumnNameInColumnHeader";
    public static final String PROPERTY_COLUMNDESCRIPTION = "ViewData.ShowDescriptionInColumnHeader";
    public static final String PROPERTY_FORMATTED = "ViewData.ShowFormattedData";

    /**
     * The table whose rows are shown; its getCMetadataType string decides which model class
     * initialize creates.
     */
    private DataTable m_dataTable;
    /**
     * May be null; initialize hands it to the model only for the WorkTable case.
     */
    private WsAppServer m_appServer;

    private ViewDataTable m_table;
    private JDBCTableModel m_model;
    private PageScrollPane m_pageScrollPane;
    private ViewDataToolBar m_toolBar;
    /**
     * Read only when a dialog is first created, so a change affects an existing dialog only after
     * closeDialogs has disposed it and it is built again.
     */
    private boolean m_modalDialogs = false;

    /**
     * The same helper instance is given to the model, the table and both dialogs, so every part
     * labels columns the same way.
     */
    private ColumnDisplayLabelHelper m_labelHelper;
    /**
     * Both dialogs stay null until first requested through getFindDialog or getQueryOptionsDialog,
     * and closeDialogs sets them back to null.
     */
    private ViewDataFindDialog m_findDialog;
    private ViewDataQueryOptionsDialog m_queryOptionsDialog;

    private RefreshAction m_actRefresh;
    private PageSetupAction m_actPageSetup;
    private PrintAction m_actPrint;
    private ViewDataMenuAction m_actViewDataMenu;

    private GoToRowAction m_actGoToRow;
    private NextPageAction m_actNextPage;
    private PreviousPageAction m_actPreviousPage;
    private FirstPageAction m_actFirstPage;
    private LastPageAction m_actLastPage;

    private FindAction m_actFind;
    private FindNextAction m_actFindNext;
    private SortByColumnsAction m_actSortByColumns;
    private FilterAction m_actFilter;
    private DisplayColumnsAction m_actDisplayColumns;
    private ShowMetadataNameAction m_actShowMetadataName;
    private ShowColumnsNameAction m_actShowColumnsName;
    private ShowDescriptionAction m_actShowDescription;
    private FormattedAction m_actFormatted;

    /**
     * Set to true once columns have been loaded by moveDataToView or by the query-options
     * listener, and to false when that load fails; getDisplayTitle uses it to tell a table with no
     * columns from one that is still loading.
     */
    private boolean m_fetchedCols = false;
    /**
     * Creates a new <code>ViewDataPanel</code> for the specified DataTable.
     * 
     * @param oTable the table to display data for.
     */
    public ViewDataPanel(DataTable oTable) {
        // Delegates with column-metadata caching turned off.
        this(oTable, false);
    }

    /**
     * Creates a new <code>ViewDataPanel</code> for the specified DataTable.
     * 
     * @param oTable the table to display data for.
     * @param cacheColumnMetadata if true the column metadata for the implicit connection associated with the 
     * table will be cached. This parameter applies only to external tables.
     */
    public ViewDataPanel(DataTable oTable, boolean cacheColumnMetadata) {
        // Delegates with no app server.
        this(oTable, cacheColumnMetadata, null);
    }

    /**
     * Creates a new <code>ViewDataPanel</code> for the specified DataTable.
     * 
     * @param oTable the table to display data for.
     * @param cacheColumnMetadata if true the column metadata for the implicit connection associated with the 
     * table will be cached. This parameter applies only to external tables. 
     * @param appServer the application server, optional if null for default.
     */
    public ViewDataPanel(DataTable oTable, boolean cacheColumnMetadata,
            WsAppServer appServer) {
        // Both fields must be set before initialize runs, because initialize reads them to build
        // the model.
        m_dataTable = oTable;
        m_appServer = appServer;
        initialize(cacheColumnMetadata);
    }

    /**
     * Overridden to create the internal user interface components.
     */
    protected void initialize() {
        // The no-argument form never caches column metadata.
        initialize(false);
    }
    
    /**
     * Creates the internal user interface components. If the table is an external table, the 
     * <code>cacheColumnMetadata</code> property determines whether the column metadata for 
     * the implicit connection associated with the external table will be cached or not.
     */
    protected void initialize(boolean cacheColumnMetadata) {
        // A RemoteException from any remote call in this block goes to the workspace handler, and
        // every step after the failing call is skipped.
        try {
            setLayout(new BorderLayout());
            m_labelHelper = new ColumnDisplayLabelHelper();
            // The actions are created before the tool bar and popup menu because
            // ViewDataToolBar.initialize and getTablePopupMenu read these fields; building the
            // tool bar first would bind its buttons to null actions.
            m_actRefresh = new RefreshAction();
            m_actPageSetup = new PageSetupAction();
            m_actPrint = new PrintAction();
            m_actViewDataMenu = new ViewDataMenuAction();
            m_actGoToRow = new GoToRowAction();
            m_actNextPage = new NextPageAction();
            m_actPreviousPage = new PreviousPageAction();
            m_actFirstPage = new FirstPageAction();
            m_actLastPage = new LastPageAction();
            m_actFind = new FindAction();
            m_actFindNext = new FindNextAction();
            m_actSortByColumns = new SortByColumnsAction();
            m_actFilter = new FilterAction();
            m_actDisplayColumns = new DisplayColumnsAction();
            m_actShowMetadataName = new ShowMetadataNameAction();
            m_actShowColumnsName = new ShowColumnsNameAction();
            m_actShowDescription = new ShowDescriptionAction();
            m_actFormatted = new FormattedAction();
            // This has to follow action creation, since it sets the selected state of four of the
            // toggle actions.
            setActionDefaults();
            m_toolBar = getToolBarPanel();


            // The model is chosen by an exact match on the type string. A WorkTable is cast to
            // PhysicalTable and also gets the app server. Only an ExternalTable receives the
            // caching flag.
            if (m_dataTable.getCMetadataType().equals("PhysicalTable")){
                m_model = new JDBCPhysicalTableTableModel((PhysicalTable) m_dataTable);
            }
            else if (m_dataTable.getCMetadataType().equals("WorkTable")){
                m_model = new JDBCPhysicalTableTableModel((PhysicalTable) m_dataTable, m_appServer);
            }
            else if (m_dataTable.getCMetadataType().equals("ExternalTable")){
                m_model = new JDBCExternalTableTableModel((ExternalTable) m_dataTable, cacheColumnMetadata);
            }
           
            // The label helper is attached before formats are applied and before the table is
            // built, so the first headers already use it.
            m_model.setColumnDisplayLabelHelper(m_labelHelper);
            // The initial formatted setting is taken from the tool bar's formatted toggle button;
            // getData returns a Boolean for this id.
            applyFormats(((Boolean)m_toolBar.getData(ViewDataToolBar.ID_FORMATTED)).booleanValue());
            // The model listener is registered only after applyFormats. Its handlers use m_table,
            // which does not exist yet at this point, so a format event raised during setup cannot
            // reach them.
            m_model.addModelListener(m_modelListener);
            
            // The table shares the label helper and does not let the user drag rows into a new
            // order.
            m_table = new ViewDataTable(m_model, m_labelHelper);
            m_table.setRowsReorderable(false);
            m_pageScrollPane = new PageScrollPane(m_table);
            // The vertical scroll bar's maximum is set to the model's preferred page size, so its
            // range covers one page of rows.
            m_pageScrollPane.getVerticalScrollBar().setMaximum(m_model.getPreferredPageSize());

            add(m_toolBar, BorderLayout.NORTH);
            add(m_pageScrollPane, BorderLayout.CENTER);
            setHelpProduct("wdb");
            setHelpTopic("view_data");
            // Each page change fires this listener, which updates the starting-row field and the
            // four navigation actions.
            m_table.addPropertyChangeListener("PageNumber",
                    m_pageNumberChangeListener);

            m_table.setJPopupMenu(getTablePopupMenu());
        }
        catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
    }

    protected void setActionDefaults(){
        // Preferences come from the workspace application defaults file. A missing key falls back
        // to false for the three header options and to true for formatted values.
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        boolean value = file.getPropertyBoolean(PROPERTY_METADATANAME, false);
        m_actShowMetadataName.setSelected(value);
        value = file.getPropertyBoolean(PROPERTY_COLUMNNAME, false);
        m_actShowColumnsName.setSelected(value);
        value = file.getPropertyBoolean(PROPERTY_COLUMNDESCRIPTION, false);
        m_actShowDescription.setSelected(value);
        value = file.getPropertyBoolean(PROPERTY_FORMATTED, true);
        m_actFormatted.setSelected(value);
    }
    

    /*
     * Build the popup menu for the ViewDataTable.
     */
    protected JPopupMenu getTablePopupMenu() {
        // Items are grouped as page navigation, find, query options, header labels and formatting,
        // with separators between groups. Each toggle action is wrapped in a check-box menu item
        // so it shows its selected state.
        JPopupMenu mnuPopup = new JPopupMenu();

        mnuPopup.add(m_actNextPage);
        mnuPopup.add(m_actPreviousPage);
        mnuPopup.add(m_actFirstPage);
        mnuPopup.add(m_actLastPage);
        mnuPopup.addSeparator();
        mnuPopup.add(m_actFind);
        mnuPopup.add(m_actFindNext);
        mnuPopup.addSeparator();
        mnuPopup.add(m_actSortByColumns);
        mnuPopup.add(m_actFilter);
        mnuPopup.add(m_actDisplayColumns);
        mnuPopup.addSeparator();
        mnuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actShowColumnsName));
        mnuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actShowDescription));
        mnuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actShowMetadataName));
        mnuPopup.addSeparator();
        mnuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actFormatted));

        return mnuPopup;
    }

    /**
     * Sets the visible state of the tool bar.
     * 
     * @param show if true the tool bar is shown; otherwise it is not.
     */
    public void showToolBar(boolean show) {
        // Hiding the tool bar also hides the starting-row field, although the popup menu still
        // offers page navigation.
        m_toolBar.setVisible(show);
    }

    /**
     * Returns the tool bar containing UI components.
     * 
     * @return a <code>ViewDataToolBar</code>.
     */
    protected ViewDataToolBar getToolBarPanel() {
        // Subclasses can override this to supply a different tool bar. It is called during
        // initialize, after all actions exist.
        return new ViewDataToolBar();
    }

    /**
     * Sets whether dialogs displayed by this panel are modal or not.
     * 
     * @param modal if true modal dialogs are used; otherwise non-modal dialogs are used.
     */
    public void setDialogsModal(boolean modal) {
        // Takes effect only for dialogs created after this call, because the value is read just
        // once inside getFindDialog and getQueryOptionsDialog.
        m_modalDialogs = modal;
    }

    /**
     * Overridden for tab processing.
     */
    public void populateStore() throws MdException, RemoteException {
        // Delegates loading the tab's store to the model.
        m_model.populateStore();
    }

    /**
     * Overridden for tab processing.
     */
    public void moveDataToView() {
        // Open dialogs are disposed first, so the next time one is opened it is built again with
        // the model's current column metadata.
        closeDialogs();

        try {
            // m_fetchedCols becomes true as soon as the model has been rebuilt, even before the
            // row fetch below.
            m_table.reconstructModel();
            m_fetchedCols=true;
            // A true result from fetchData resets the header's cached cell sizes to zero, so
            // columns are measured again for the new data.
            if (m_table.fetchData()) {
                m_table.getColumnHeader().setCellsToSizeCount(0);
            }
        }
        catch (JDBCTableModelException e) {
            m_fetchedCols=false;
            
            // The underlying cause is reported when there is one. An MdException gets the metadata
            // message for the "Accessing" operation, and any other cause shows its plain message
            // as an error.
            Throwable cause = e.getCause();
            if (cause == null) {
                cause = e;
            }
            if (cause instanceof MdException) {
                MessageUtil.displayMetadataExceptionMessage((MdException) cause, "Accessing");
            }
            else {
                MessageUtil.displayMessage(cause.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
            // After a failure, the selection is cleared and a page-number change is fired, so the
            // page listener resets the starting-row field and the navigation buttons.
            m_table.clearSelection();
            m_table.firePageNumberChange();
        }
    }

    /**
     * Returns the <code>JDBCTableModel</code> for this table.
     * 
     * @return a <code>JDBCTableModel</code>.
     */
    public JDBCTableModel getJDBCTableModel() {
        // Exposes the model that initialize chose.
        return m_model;
    }

    /*
     * Sets whether to apply formats. 
     */
    protected void applyFormats(boolean apply) {
        try {
            // The model is updated first. If it throws, the toggle action is left as it was and
            // the model's own change event is expected to follow.
            m_model.setApplyFormats(apply);
            m_actFormatted.setSelected(apply);
        }
        catch (JDBCTableModelException e) {
           // On Error, we'll wait for the model fire the change
        }
    }

    /**
     * Overridden for tab processing.
     */
    public void clear() {
        // Removes the table's columns only; the model and its connection stay open.
        m_table.removeAllColumns();
    }

    /*
     * Sets whether to show the metadata name in column headers instead of the data set name.
     */
    protected void showMetadataName(boolean show) {
        // The action's selection is read back from the helper rather than copied from show, so the
        // toggle always matches what the helper actually stores.
        m_labelHelper.showMetadataName(show);
        m_actShowMetadataName.setSelected(m_labelHelper.showMetadataName());
    }

    /*
     * Sets whether to show the physical column name in column headers.
     */
    protected void showColumnName(boolean show) {
        // As with showMetadataName, the toggle is synchronized from the helper's state afterward.
        m_labelHelper.showColumnName(show);
        m_actShowColumnsName.setSelected(m_labelHelper.showColumnName());
    }

    /*
     * Sets whether to show the description in column headers.
     */
    protected void showDescription(boolean show) {
        // The toggle is likewise synchronized from the helper's state.
        m_labelHelper.showDescription(show);
        m_actShowDescription.setSelected(m_labelHelper.showDescription());
    }

    // Searched for the first time or from the show find dialog.
    protected void find() {
        // Passing true makes the selected cell itself a possible match, which suits a first search
        // started from the dialog.
        find(true);

    }

    protected void find(boolean include) {

        // A value of -1 for both row and column means there is no selection; find(int,int,boolean)
        // then lets the model choose where to start.
        int row = -1;
        int column = -1;

        // Only the first selected cell is used. Its row is converted from a position on the page
        // to an absolute row number, while its column stays a view index.
        if (m_table.getSelectedCells().length > 0) {
            //the find results search including the current row.
            row = m_model.convertToAbsoluteRowNumber(m_table.getSelectedCells()[0][0]);
            column = m_table.getSelectedCells()[0][1];
        }
        find(row, column, include);

    }

    protected void find(int startRow, int startColumn, boolean include) {
        // With no condition, the message tells the user whether no columns were chosen or no
        // search text was given, and the search stops there.
        if (!m_findDialog.hasFindCondition())  {
            if (m_findDialog.getSelectedColumns().length == 0) {
                MessageUtil.displayMessage(bundle.getString("ViewDataPanel.FindNoColumns.txt")); //$NON-NLS-1$
            }
            else {
                MessageUtil.displayMessage(bundle.getString("ViewDataPanel.NoSearchCriteria.txt")); //$NON-NLS-1$
            }
            return;
        }

        // The chosen columns become view indices in ascending order, and columns not shown in the
        // table are dropped. The list can therefore be empty even when the dialog had columns
        // selected.
        int[] viewColumnIndices = orderColumnsInViewOrder(m_findDialog.getSelectedColumns());

        if (viewColumnIndices.length ==0){
            MessageUtil.displayMessage(bundle.getString("ViewDataPanel.FindNoColumns.txt")); //$NON-NLS-1$
            return;
        }

        // 2 searches forward, 1 searches backward
        int searchDirection = (m_findDialog.isForwardSearch()) ? 2 : 1;
        // The comparable holds the criteria the model tests each cell against, plus the text used
        // in the no-match message.
        ViewDataFindComparable comparable = m_findDialog.getFindComparable();
        
        int tempStartColumn;
        try {
            // The match stays {-1,-1} when no search runs, and that leads to the no-match message
            // below.
            int[] match = new int[]{-1,-1};
            // The model searches by model column index, so every searched view column is converted
            // here.
            int[] modelColumnIndices =  m_table.convertToModelIndex(viewColumnIndices);
            // Example with searched view columns {1,4,6}: a forward search from view column 3
            // snaps to 4; a forward search from 7 finds nothing, so it wraps to column 1 on the
            // next row; a backward search from 0 finds nothing, so it continues at column 6 on the
            // previous row.
            if (startRow != -1 && startColumn != -1) {
                tempStartColumn = getClosestColumn(startColumn, viewColumnIndices, searchDirection);
                // When the start moves to a different column, include is forced to true. That
                // column's cell on the current row was never the selected cell, so it has not been
                // examined yet.
                if (tempStartColumn != startColumn){
                    startColumn = tempStartColumn;
                    include = true;
                }

                // Reached when no searched column lies on the search side of the start. The search
                // moves one row on, starting at the first or last searched column, and include is
                // already true from the step above.
                if (startColumn == -1) {
                    if (searchDirection == 2) {
                        startColumn = viewColumnIndices[0];
                        startRow =  startRow+1;
                    }
                    else {
                        startColumn = viewColumnIndices[viewColumnIndices.length-1];
                        startRow = startRow-1;
                    }
                }

                // A backward search that steps back from row 0 ends with startRow at -1, so no
                // search runs and no match is reported.
                if (startRow >= 0) {
                    // The start row is absolute and the start column is converted to its model
                    // index, matching how the other column indices are passed.
                    match = m_model.find(comparable, modelColumnIndices, searchDirection,
                            startRow, m_table.convertColumnIndexToModel(startColumn), include);
                }
            } 
            else{
                // With no selection, the model searches every row from its own starting point.
                match = m_model.find(comparable, modelColumnIndices, searchDirection);
            }



            // The first element is the matched row, and -1 means nothing was found. After a miss,
            // Find Next is disabled until a search succeeds again.
            if (match[0] == -1) {
                MessageUtil.displayMessage(bundle.formatString(
                        "ViewDataPanel.Warning.NoMatch.fmt.txt", comparable.getCompareString()), //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE);
                m_actFindNext.setEnabled(false);
                return;
            }

            // The table moves to the matched cell, changing page if needed, and Find Next becomes
            // available to continue from there.
            m_table.gotoCell(match[0], match[1]);
            m_actFindNext.setEnabled(true);
        }
        catch (JDBCTableModelException e) {
            MessageUtil.displayMessage(bundle.getString("ViewDataPanel.FindError.txt"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (SQLException e) {
            MessageUtil.displayMessage(bundle.getString("ViewDataPanel.FindError.txt"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Maps each column to its model index, then to its display index, then to a table view index;
     * a column the table does not show gives -1. After sorting, all -1 entries sit at the front
     * and are skipped. Example: view indices {5,-1,2} sort to {-1,2,5}, and the method returns
     * {2,5}.
     */
    private int[] orderColumnsInViewOrder(Column[] columns){
        int[] indices = new int[columns.length];
        int validIndexCount = 0;

        // Convert to View indexes
        for (int i=0; i<columns.length; i++) {
            Column col = columns[i];
            int index = m_model.getColumnDisplayIndex(m_model.getColumnIndex(col));
            indices[i] = m_table.convertColumnIndexToView(index);
            if (indices[i] != -1) {
                validIndexCount++;
            }
        }

        sortArray(indices);

        int[] validViewIndices = new int[validIndexCount];
        int validCount = 0;
        for (int i=0; i<indices.length; i++) {
            if (indices[i] != -1) {
                validViewIndices[validCount++] = indices[i];
            }
        }
        return validViewIndices;

    }

    /**
     * Sorts the array in ascending order in place by swapping pairs, which is adequate for arrays
     * the size of a column list.
     */
    private void sortArray(int[] columns) {
        for(int i = 0; i < columns.length; i++) { 
            for(int j = i + 1; j < columns.length; j++) {
                if(columns[i] > columns[j]){ 
                    int temp = columns[i]; 
                    columns[i] = columns[j]; 
                    columns[j] = temp; 
                } 
            } 
        }
    }

    /**
     * Expects viewColumnIndices in ascending order. For direction 2 it returns the first index at
     * or after the start; for any other direction it scans from the end and returns the last index
     * at or before the start. It returns -1 when no index lies on that side. Example: with
     * {1,4,6}, a start of 5 gives 6 forward and 4 backward.
     */
    private int getClosestColumn(int startColViewIndex, int[] viewColumnIndices, int direction){
        for (int i=0; i<viewColumnIndices.length; i++){
            if (direction == 2){
                if (viewColumnIndices[i] >= startColViewIndex){
                    return viewColumnIndices[i];
                }
            }
            else{
                if (viewColumnIndices[viewColumnIndices.length-i-1] <= startColViewIndex){
                    return viewColumnIndices[viewColumnIndices.length-i-1];
                }
            }
        }
        return -1;
    }

    /**
     * Overridden for tab processing.
     */
    public void saveSettingsAndCleanUp() {
        // The superclass saves settings first, then the model is closed and any dialogs are
        // disposed.
        super.saveSettingsAndCleanUp();
        m_model.close();
        closeDialogs();
    }

    /**
     * The query-options dialog is given cleanUp before it is disposed. Both fields are set back to
     * null so that the getters build fresh dialogs next time.
     */
    protected void closeDialogs() {
        if (m_findDialog != null) {
            m_findDialog.dispose();
            m_findDialog = null;
        }
        if (m_queryOptionsDialog != null) {
            m_queryOptionsDialog.cleanUp();
            m_queryOptionsDialog.dispose();
            m_queryOptionsDialog = null;
        }
    }

    /**
     * Sets the cursor to the specified cursor.
     * 
     * @param cursor a <code>Cursor</code>
     */
    public void setCursor(Cursor cursor) {
        // The cursor is also set directly on the tool bar and the table, so the wait cursor set
        // during fetches shows over them.
        super.setCursor(cursor);
        m_toolBar.setCursor(cursor);
        m_table.setCursor(cursor);
    }

    /**
     * Overridden for tab processing.
     */
    public boolean canClose() {
        // Closing is refused while the model is still fetching, and the user is told why.
        if (m_model.isFetchDataRunning()) {
            MessageUtil.displayMessage(bundle.getString("ViewDataPanel.Warning.CantClose.txt")); //$NON-NLS-1$
            return false;
        }
        return true;
    }

    //----------------------------------------------------------------------------------
    // Actions and UI control
    //----------------------------------------------------------------------------------

    /**
     * Sets the active state of this panel to <code>active</code> and determines
     * whether to update UI information for this panel to reflect its active or
     * inactive state. Overridden to toggle the active state of actions and menu
     * items in the main menu and tool bar.
     * 
     * @param bActive if true, this panel is the current display and information
     * concerning this panel should be displayed. If false this panel is not the
     * current display.
     */
    public void updateWorkspaceUIComponents(boolean bActive) {
        // The four workspace-level actions are switched with the panel's active state, followed by
        // the panel's own actions. Selected states are refreshed only when the panel becomes
        // active.
        super.updateWorkspaceUIComponents(bActive);
        m_actRefresh.setActive(bActive);
        m_actPageSetup.setActive(bActive);
        m_actPrint.setActive(bActive);
        m_actViewDataMenu.setActive(bActive);

        setActionsActive((bActive ? true : false));
        if (bActive) {
            updateActionsSelectedStates();
        }
    }

    /**
     * Navigation actions follow the table's page position. Find needs at least one row on the
     * current page, and Find Next needs an existing find dialog that holds a condition.
     */
    private void updateActionsEnabledStates() {
        m_actGoToRow.setEnabled(true);
        m_actFirstPage.setEnabled(!m_table.isAtFirstPage());
        m_actPreviousPage.setEnabled(!m_table.isAtFirstPage());
        m_actNextPage.setEnabled(!m_table.isAtLastPage());
        m_actLastPage.setEnabled(!m_table.isAtLastPage());
        m_actFind.setEnabled(m_model.getCurrentPageSize() != 0);
        m_actFindNext.setEnabled((m_findDialog != null) ? m_findDialog.hasFindCondition() : false);
        m_actSortByColumns.setEnabled(true);
        m_actFilter.setEnabled(true);
        m_actDisplayColumns.setEnabled(true);
        m_actShowMetadataName.setEnabled(true);
        m_actShowColumnsName.setEnabled(true);
        m_actShowDescription.setEnabled(true);
        m_actFormatted.setEnabled(true);
        
        
        // When the physical-table model reports metadata mode 2, the sort, filter, display-columns
        // and formatted actions are turned off after the general enabling above.
        if (m_model instanceof JDBCPhysicalTableTableModel && ((JDBCPhysicalTableTableModel)m_model).getMetadataMode() == 2)
        {
            m_actSortByColumns.setEnabled(false);
            m_actFilter.setEnabled(false);
            m_actDisplayColumns.setEnabled(false);
            m_actFormatted.setEnabled(false);
        }        
    }

    /**
     * Filter shows as selected when a where clause is set. Display Columns shows as selected when
     * the number of displayed columns differs from the number of columns in the metadata.
     */
    private void updateActionsSelectedStates() {
        m_actFilter.setSelected(m_model.getWhereClause() != null);
        m_actDisplayColumns
                .setSelected(m_model.getDisplayColumns().length != m_model.getColumnMetadata().size());
        m_actShowMetadataName.setSelected(m_labelHelper.showMetadataName());
        m_actShowColumnsName.setSelected(m_labelHelper.showColumnName());
        m_actShowDescription.setSelected(m_labelHelper.showDescription());
        m_actFormatted.setSelected(m_model.getApplyFormats());
    }

    /**
     * Disabling switches off every action, while enabling recomputes each action's state, so page
     * position and find conditions are respected. The scroll pane and table follow the same flag.
     */
    private void enableUI(boolean enable) {
        setListeningForChanges(enable);
        if (enable) {
            updateActionsEnabledStates();
        }
        else {
            setActionsEnabled(false);
        }
        m_pageScrollPane.setEnabled(enable);
        m_table.setEnabled(enable);
    }

    /**
     * Returns the title for this tab.
     * 
     * @return a <code>String</code> display title.
     */
    public String getDisplayTitle() {
        // Checked in this order: still fetching, errors, a start row of 0 or -1, no filter, then
        // filter. For example, rows 51 to 100 of a known total of 240 with no filter produce the
        // CountKnown title with sName, 51, 100 and 240. A total of -1 means the count is unknown,
        // and the title then depends on whether the source is a database view.
        String sName = m_model.getTableDisplayName();
        int[] range = m_model.getRowRange();

        if (m_model.isFetchDataRunning()) {
            return bundle.formatString("ViewDataPanel.Title.Loading.fmt.txt", sName);
        }
        if (m_table.hasErrors()) {
            return bundle.formatString("ViewDataPanel.Title.Error.fmt.txt", sName);
        }
        else if (range[0] == 0 || range[0] == -1) {
            if (range[0] == 0) {
                return bundle.formatString("ViewDataPanel.Title.NoRows.fmt.txt", sName);
            }
            else if (m_fetchedCols && m_table.getModel().getColumnCount() == 0) {
                return bundle.formatString("ViewDataPanel.Title.NoColumns.fmt.txt", sName);
            }
            else {
                return bundle.formatString("ViewDataPanel.Title.Loading.fmt.txt", sName);
            }
        }
        else if (m_model.getWhereClause() == null) {
            int rowCount = m_model.getTotalRowCount();
            // -1 means the total row count is unknown
            if (rowCount == -1) {
                if (m_model.isDBMSView()) {
                    return bundle.formatString("ViewDataPanel.Title.Rows.View.fmt.txt", sName,
                            new Integer(range[0]), new Integer(range[1]));
                }
                else {
                    return bundle.formatString("ViewDataPanel.Title.Rows.CountUnknown.fmt.txt",
                            sName, new Integer(range[0]), new Integer(range[1]));                    
                }
            }
            else {
                return bundle.formatString("ViewDataPanel.Title.Rows.CountKnown.fmt.txt", sName,
                        new Integer(range[0]), new Integer(range[1]), new Integer(rowCount));
            }
        }
        else {
            return bundle.formatString("ViewDataPanel.Title.Filter.fmt.txt", sName, new Integer(
                    range[0]), new Integer(range[1]));
        }
    }

    /**
     * Returns the <code>ViewDataTable</code> used for this panel.
     * 
     * @return a <code>ViewDataTable</code>
     */
    public ViewDataTable getViewDataTable() {
        // Returns the table built in initialize.
        return m_table;
    }

    /**
     * Returns the WsAppServer to which this panel is bound.
     * 
     * @return a <code>WsAppServer</code> or null if there is no binding.
     */
    public WsAppServer getAppServer() {
        return m_appServer;
    }

    /**
     * Sets the <code>WsAppServer</code> to which this panel is bound.
     * 
     * @param appServer a <code>WsAppServer</code> or null.
     */
    public void setAppServer(WsAppServer appServer) {
        // Only changes the stored reference; a model that was already built keeps whatever server
        // it was given.
        m_appServer = appServer;
    }

    // Lazily created dialogs.
    private ViewDataFindDialog getFindDialog() {
        // Built on first use from the model's current display name and column metadata, with its
        // modality fixed at creation. The find listener hides the dialog and runs the search.
        if (m_findDialog == null) {
            m_findDialog = new ViewDataFindDialog(m_model.getTableDisplayName(), m_model
                    .getColumnMetadata(), m_labelHelper);
            m_findDialog.setResizable(true);
            m_findDialog.addFindActionListener(m_findActionListener);
            m_findDialog.setModal(m_modalDialogs);
        }
        return m_findDialog;
    }

    private ViewDataQueryOptionsDialog getQueryOptionsDialog() {
        // Built on first use around the model itself, so the dialog reads the current sort, filter
        // and display-column settings. The options listener applies the user's choices.
        if (m_queryOptionsDialog == null) {
            m_queryOptionsDialog = new ViewDataQueryOptionsDialog(m_model, m_labelHelper);
            m_queryOptionsDialog.setResizable(true);
            m_queryOptionsDialog.addQueryOptionsActionListener(m_queryOptionsActionListener);
            m_queryOptionsDialog.setModal(m_modalDialogs);
        }
        return m_queryOptionsDialog;
    }

    /**
     * Sets the starting row of the displayed table. This method is called with
     * a value based on a user input.
     * 
     * @param row the first row to display. The value supplied represents the 
     * row relative to the first row in the entire rowset (and not relative to 
     * the first row in the current page).
     *
     */
    protected void onGoToRow(int row) {
        // Receives a zero-based absolute row; GoToRowAction converts the user's one-based entry
        // before calling this.
        m_table.gotoRow(row);
    }

    /**
     * Displays the first page of rows.
     */
    protected void onFirstPage() {
        m_table.firstPage();

    }

    /**
     * Displays the previous page of rows.
     */
    protected void onPreviousPage() {
        m_table.previousPage();

    }

    /**
     * Displays the next page of rows.
     */
    protected void onNextPage() {
        m_table.nextPage();

    }

    /**
     * Displays the last page of rows.
     */
    protected void onLastPage() {
        m_table.lastPage();

    }

    /**
     * Displays the find dialog so that the user can enter the find criteria.
     */
    protected void onShowFindDialog() {
        // The same dialog instance is reused, so its earlier criteria are still there when it is
        // shown again.
        getFindDialog().show();
    }

    /**
     * Displays the query options dialog so that the user can order the columns
     * of the displayed data.
     */
    protected void onShowSortByDialog() {
        // Sort, filter and display columns all use one shared dialog; the argument chooses the
        // part it opens on.
        getQueryOptionsDialog().show(1);
    }

    /**
     * Displays the query options dialog so that the user can create a WHERE
     * clause to filter the displayed data.
     */
    protected void onShowFilterDialog() {
        getQueryOptionsDialog().show(2);
    }

    /**
     * Displays the query options dialog so that the user can choose to selected 
     * columns to return.
     */
    protected void onShowDisplayColumnsDialog() {
        getQueryOptionsDialog().show(3);
    }

    /**
     * Sets whether to show the column name in column headers instead of the 
     * data set name.
     */
    protected void onShowColumnName() {
        // Flips the helper's current state; showColumnName then synchronizes the toggle action.
        showColumnName(!m_labelHelper.showColumnName());
    }

    /**
     * Sets whether to show the MetaData name in column headers instead of the 
     * data set name.
     */
    protected void onShowMetadataName() {
        showMetadataName(!m_labelHelper.showMetadataName());
    }

    /**
     * Sets whether to show the description in column headers instead of the 
     * data set name.
     */
    protected void onShowDescription() {
        showDescription(!m_labelHelper.showDescription());
    }

    /**
     * Sets whether to show formatted data or the raw data.
     */
    protected void onApplyFormats() {
        // Flips the model's current setting. A change that succeeds leads the model listener to
        // fetch the data again.
        applyFormats(!m_model.getApplyFormats());
    }

    //Used by the query options listener; returns 0 if both arrays are equal, -1 otherwise.
    private int compareArrays(int[] firstArray, int[] secondArray) {
        // A null array on either side counts as different, so an unknown old column list always
        // causes a full reload.
        if (firstArray == null || secondArray == null) {
            return -1;
        }
        if (firstArray.length != secondArray.length) {
            return -1;
        }
        for (int i = 0; i < firstArray.length; i++) {
            if (firstArray[i] != secondArray[i]) {
                return -1;
            }
        }
        return 0;
    }

    //Main PropertyChange listener that fires when the page is changed.
    private PropertyChangeListener m_pageNumberChangeListener = new PropertyChangeListener() {
        // A start row of 0 is not written to the field, so the field keeps the last real starting
        // row.
        public void propertyChange(PropertyChangeEvent ev) {

            int startrow = m_model.getRowRange()[0];
            if (startrow != 0) { 
                //Only replace the row if  we have a new one.
                m_toolBar.setData(ViewDataToolBar.ID_REFRESHROW, new Integer(startrow));
            }
            // While a fetch is running, the navigation actions are left alone; fetchComplete
            // recomputes them through enableUI.
            if (m_model.isFetchDataRunning()){
                return;
            }
            //Update the navigation actions
            m_actFirstPage.setEnabled(!m_table.isAtFirstPage());
            m_actPreviousPage.setEnabled(!m_table.isAtFirstPage());
            m_actNextPage.setEnabled(!m_table.isAtLastPage());
            m_actLastPage.setEnabled(!m_table.isAtLastPage());
        }
    };

    //Find performed so tell the dialog to close and perform the next action
    private ActionListener m_findActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The dialog is hidden rather than disposed, so its criteria remain for Find Next. The
            // search then starts from the selected cell and includes it.
            getFindDialog().setVisible(false);
            find();
        }
    };

    //Query option options changed
    private ActionListener m_queryOptionsActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            //Try to move data to model and refresh UI automatically.
            String filter = getQueryOptionsDialog().getFilterClause();
            int[] displayCols = getQueryOptionsDialog().getDisplayColumns();
            ArrayList sortColumns = getQueryOptionsDialog().getSortByColumns();
            int[] sortColumnIndexes = new int[sortColumns.size()];
            int[] sortColumnOrders = new int[sortColumns.size()];

            for (int i = 0; i < sortColumns.size(); i++) {
                int[] row = (int[]) sortColumns.get(i);
                sortColumnIndexes[i] = row[0];
                sortColumnOrders[i] = row[1];
            }

            //Cache displayColumns 
            int[] oldDisplayCols = m_model.getDisplayColumns();

            //Set values on model
            m_model.setWhereClause(filter);
            // All three settings are applied to the model before any fetch, so one fetch reflects
            // every change.
            m_model.setDisplayColumns(displayCols);
            m_model.setSortedColumns(sortColumnIndexes, sortColumnOrders);

            try {
                //Now Fetch data if the column selections are not the same.
                if (compareArrays(oldDisplayCols, displayCols) != 0) {
                    // The full model reload runs only when the column selection changed. A sort or
                    // filter change alone is handled by fetchData below.
                    m_model.moveDataToModel();
                    //For column header;
                    m_fetchedCols=true;
                }

                // As in moveDataToView, a true result resets the header's cached cell sizes.
                if (m_table.fetchData()) {
                    //Remove all cached size info.
                    m_table.getColumnHeader().setCellsToSizeCount(0);
                }

                // Update Filter and Display columns actions and buttons.
                m_actFilter.setSelected(m_model.getWhereClause() != null);
                // The toggle states are refreshed here because the dialog may have added or
                // removed the filter or the column restriction.
                m_actDisplayColumns.setSelected(m_model.getDisplayColumns().length != m_model
                        .getColumnMetadata().size());

            }
            catch (MdException e1) {
                // Handled the same way as in moveDataToView: the user is shown the metadata
                // message, the selection is cleared and a page change is fired so the navigation
                // buttons reset.
                m_fetchedCols=false;
                MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
                m_table.clearSelection();
                m_table.firePageNumberChange();
            }
            catch (RemoteException re) {
                // Remote failures go to the workspace handler without clearing the table.
                Workspace.handleRemoteException(re);
            }
        }
    };

    // Enable disable controls upon completion or start.
    private JDBCTableModelListener m_modelListener = new JDBCTableModelAdapter() {
        public void propertyChange(PropertyChangeEvent e) {
            // A change to the apply-formats setting triggers a refetch under a wait cursor, and
            // fetchComplete restores the cursor. A ROW_COUNT event fires a page change so the
            // navigation actions can use the newly known total.
            if (e.getPropertyName().equals(
                    "CONNECTION_PROPERTY_APPLY_FORMATS")) {
                //Whether formats should be applied has changed.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (m_table.fetchData()) {
                    m_table.getColumnHeader().setCellsToSizeCount(0);
                }
            }
            else if (e.getPropertyName().equals("ROW_COUNT")) {
                //When rowcount is known
                m_table.firePageNumberChange();
            }
        }

        // Every action and the table are disabled for the length of the fetch.
        public void fetchStarted() {
            // Disable actions and widgets.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            enableUI(false);
        }

        // If the fetch left errors in the table, the UI stays disabled. Selected states are
        // refreshed either way.
        public void fetchComplete() {
            // Reenable all the Actions and Widgets.
            setCursor(Cursor.getDefaultCursor());
            enableUI(!m_table.hasErrors());
            updateActionsSelectedStates();
        }
    };

    //--------------------------------------------------------------------------------------
    //Action Classes
    //------------ Actions for both Workspace menu and pop up menu
    //--------------
    protected class RefreshAction extends WsAbstractAction {

        /**
         * Refresh runs moveDataToView again, which also disposes any open dialogs.
         */
        public RefreshAction() {
            setMenuSupportId("refresh");
        }

        public void actionPerformed(ActionEvent e) {
            moveDataToView();
        }

    }

    protected class PageSetupAction extends WsAbstractAction {

        public PageSetupAction() {
            setMenuSupportId("pagesetup");
        }
        public void actionPerformed(ActionEvent e) {
            // Does nothing when no printer is connected; otherwise it opens the page dialog on the
            // table's page format.
            PrinterJob printJob = PrinterJob.getPrinterJob();
            if (!Workspace.getWorkspace().isPrinterConnected(printJob)) {
                return;
            }
            printJob.pageDialog(m_table.getPageFormat());
        }

    }

    protected class PrintAction extends WsAbstractAction {

        public PrintAction() {
            setMenuSupportId("print");
        }

        public void actionPerformed(ActionEvent e) {

            // The printer is created before the try block so the finally block can always dispose
            // it, even when no printer is connected or printing fails.
            String title = bundle.formatString("ViewDataPanel.Title.Print.fmt.txt",
                    m_model.getTableDisplayName());
            WsTablePrinter printer = new WsTablePrinter(m_table, new WsTitledPageFormat(title), false);
            try {
                PrinterJob pjob = PrinterJob.getPrinterJob();
                if (!Workspace.getWorkspace().isPrinterConnected(pjob)) {
                    return;
                }
                pjob.setJobName(title);
                pjob.setPageable(printer);
                // Printing starts only if the user confirms the print dialog. A PrinterException
                // is shown with its localized message.
                if (pjob.printDialog()) {
                    pjob.print();
                }
            }
            catch (PrinterException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(), "Print Error",
                        JOptionPane.ERROR_MESSAGE);
            }
            finally {
                //Tell the printer to remove references to this object
                printer.dispose();
            }
        }
    }

    //--------------------------------------------------------------------------------------
    //------------ Actions for the Workspace menu only.
    //--------------------------------------------------------------------------------------

    protected class ViewDataMenuAction extends WsAbstractAction {

        /**
         * This action is made active and inactive along with the panel, and it can be hidden.
         * Choosing it does nothing.
         */
        public ViewDataMenuAction() {
            setMenuSupportId("viewdatamenudeprecated");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    //--------------------------------------------------------------------------------------
    //------------ Tool Bar
    //--------------------------------------------------------------------------------------
    protected class ViewDataToolBar extends JPanel {

        /**
         * The ids accepted by getData and setData. Any other id returns null from getData and is
         * ignored by setData.
         */
        public static final String ID_REFRESHROW = "refreshrow";
        public static final String ID_METADATANAME = "metadataname";
        public static final String ID_COLUMNNAME = "columnname";
        public static final String ID_DESCRIPTION = "description";
        public static final String ID_FORMATTED = "formatted";

        private WAIntTextField m_txtStatingRow;
        private JButton m_btnGoToRow;
        private JButton m_btnFirstPage;
        private JButton m_btnPreviousPage;
        private JButton m_btnNextPage;
        private JButton m_btnLastPage;

        private JButton m_btnFind;
        private JButton m_btnFindNext;
        private JButton m_btnSort;
        private JButton m_btnFilter;
        private JButton m_btnDisplayColumns;

        private JButton m_btnMetadataName;
        private JButton m_btnColumnName;
        private JButton m_btnDescription;

        private JButton m_btnFormatted;

        /**
         * initialize creates every component before layoutWidgets adds them, so the two calls must
         * run in this order.
         */
        protected ViewDataToolBar() {
            initialize();
            layoutWidgets();
        }

        protected void initialize() {
            setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            // Setting the go-to-row action on the field makes Enter in the field run it, as with
            // any Swing text field.
            m_txtStatingRow = new WAIntTextField(false);
            m_txtStatingRow.setColumns(5);
            m_txtStatingRow.setAction(m_actGoToRow);
            //Create the buttons
            m_btnGoToRow = WsUIUtilities.createTextButton(m_actGoToRow);
            //Navigation Buttons
            m_btnFirstPage = WsUIUtilities.createFlatToolButton(m_actFirstPage);
            m_btnPreviousPage = WsUIUtilities.createFlatToolButton(m_actPreviousPage);
            m_btnNextPage = WsUIUtilities.createFlatToolButton(m_actNextPage);
            m_btnLastPage = WsUIUtilities.createFlatToolButton(m_actLastPage);
            // Query manipulation Buttons
            m_btnFind = WsUIUtilities.createFlatToolButton(m_actFind);
            m_btnFindNext = WsUIUtilities.createFlatToolButton(m_actFindNext);
            m_btnSort = WsUIUtilities.createFlatToolButton(m_actSortByColumns);
            m_btnFilter = WsUIUtilities.createFlatToggleToolButton(m_actFilter);
            m_btnDisplayColumns = WsUIUtilities.createFlatToggleToolButton(m_actDisplayColumns);

            //Status Buttons
            m_btnColumnName = WsUIUtilities.createFlatToggleToolButton(m_actShowColumnsName);
            m_btnDescription = WsUIUtilities.createFlatToggleToolButton(m_actShowDescription);
            m_btnMetadataName = WsUIUtilities.createFlatToggleToolButton(m_actShowMetadataName);
            //Data Buttons
            m_btnFormatted = WsUIUtilities.createFlatToggleToolButton(m_actFormatted);


            //The toggle buttons start out disabled.
            m_btnFilter.setEnabled(false);
            // These buttons start out disabled along with the filter button; fetchComplete enables
            // them through updateActionsEnabledStates.
            m_btnDisplayColumns.setEnabled(false);
            m_btnMetadataName.setEnabled(false);
            m_btnColumnName.setEnabled(false);
            m_btnDescription.setEnabled(false);
            m_btnFormatted.setEnabled(false);

            // While the starting-row field has focus, Go To Row is the root pane's default button;
            // the default is cleared again when focus leaves.
            m_txtStatingRow.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    Workspace.getWorkspace().getRootPane().setDefaultButton(m_btnGoToRow);
                }
                public void focusLost(FocusEvent e) {
                    Workspace.getWorkspace().getRootPane().setDefaultButton(null);
                }
            });

            // F3 is bound at window scope to Find Next, and the action's enabled state decides
            // whether the key does anything.
            getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "findNext");
            getActionMap().put("findNext", m_actFindNext);
        }

        protected void layoutWidgets() {
            setLayout(new GridBagLayout());

            JLabel lblStartingRow = new JLabel(bundle
                    .getString("ViewDataPanel.StartingRow.txt"));
            lblStartingRow.setToolTipText(bundle
                    .getString("ViewDataPanel.StartingRow.tip"));
            // Limiting the field to 40 pixels wide stops the box layout from stretching it across
            // the tool bar.
            m_txtStatingRow.setMinimumSize(new Dimension(40, 0));
            m_txtStatingRow.setMaximumSize(new Dimension(40, 50));

            lblStartingRow.setLabelFor(m_txtStatingRow);
            // The mnemonic is the first character of the localized string, so that string must not
            // be empty.
            lblStartingRow.setDisplayedMnemonic(bundle.getString(
                    "ViewDataPanel.StartingRow.mnem").charAt(0));

            Dimension space = new Dimension(4, 0);

            // The controls run left to right with 4-pixel rigid gaps, in groups that match the
            // popup menu.
            setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
            add(Box.createRigidArea(space));
            add(lblStartingRow);
            add(Box.createRigidArea(space));
            add(m_txtStatingRow);
            add(Box.createRigidArea(space));
            add(m_btnGoToRow);
            add(Box.createRigidArea(space));
            add(getSeparator());
            add(Box.createRigidArea(space));
            add(m_btnFirstPage);
            add(Box.createRigidArea(space));
            add(m_btnPreviousPage);
            add(Box.createRigidArea(space));
            add(m_btnNextPage);
            add(Box.createRigidArea(space));
            add(m_btnLastPage);
            add(Box.createRigidArea(space));
            add(getSeparator());
            add(Box.createRigidArea(space));
            add(m_btnFind);
            add(Box.createRigidArea(space));
            add(m_btnFindNext);
            add(Box.createRigidArea(space));
            add(m_btnSort);
            add(Box.createRigidArea(space));
            add(m_btnFilter);
            add(Box.createRigidArea(space));
            add(m_btnDisplayColumns);
            add(Box.createRigidArea(space));
            add(getSeparator());
            add(Box.createRigidArea(space));
            add(m_btnColumnName);
            add(Box.createRigidArea(space));
            add(m_btnDescription);
            add(Box.createRigidArea(space));
            add(m_btnMetadataName);
            add(Box.createRigidArea(space));
            add(getSeparator());
            add(Box.createRigidArea(space));
            add(m_btnFormatted);
        }

        /**
         * A new separator is created on each call because a Swing component can belong to only one
         * parent.
         */
        private JSeparator getSeparator() {
            JSeparator separator = new JToolBar.Separator();
            separator.setOrientation(JSeparator.VERTICAL);
            return separator;
        }

        /**
         * For the refresh-row id this returns the field's text parsed as an Integer; when the
         * field is empty it falls through to null. The toggle ids return their button's selection
         * as a Boolean.
         */
        public Object getData(String id) {

            if (ID_REFRESHROW.equals(id) && !m_txtStatingRow.getText().equals("")) {
                return new Integer(m_txtStatingRow.getText());
            }
            else if (ID_METADATANAME.equals(id)) {
                return m_btnMetadataName.isSelected();
            }
            else if (ID_COLUMNNAME.equals(id)) {
                return m_btnColumnName.isSelected();
            }
            else if (ID_DESCRIPTION.equals(id)) {
                return m_btnDescription.isSelected();
            }
            else if (ID_FORMATTED.equals(id)) {
                return m_btnFormatted.isSelected();
            }
            return null;
        }

        /**
         * The caller must pass an Integer for the refresh-row id and a Boolean for the toggle ids,
         * because the value is cast without any check.
         */
        public void setData(String id, Object o) {
            if (ID_REFRESHROW.equals(id)) {
                m_txtStatingRow.setText(String.valueOf(((Integer) o).intValue()));
            }
            else if (ID_METADATANAME.equals(id)) {
                m_btnMetadataName.setSelected(((Boolean) o).booleanValue());
            }
            else if (ID_COLUMNNAME.equals(id)) {
                m_btnColumnName.setSelected(((Boolean) o).booleanValue());
            }
            else if (ID_DESCRIPTION.equals(id)) {
                m_btnDescription.setSelected(((Boolean) o).booleanValue());
            }
            else if (ID_FORMATTED.equals(id)) {
                m_btnFormatted.setSelected(((Boolean) o).booleanValue());
            }
        }

    }

    //--------------------------------------------------------------------------------------
    //------------ Actions for both Tool bar and pop up menu.
    //Note. the pop menu is only for some action.
    //--------------------------------------------------------------------------------------
    //Action that is used to start upon new row.
    protected class GoToRowAction extends WsAbstractAction {

        public GoToRowAction() {
            // The label and other resources come from the bundle under the given key prefix.
            super(bundle, "ViewDataPanel.GoToRow", 32);
        }

        public void actionPerformed(ActionEvent e) {
            // The field holds a one-based row, and nothing happens when it is empty. An entry of 1
            // or 0 goes to row 0, and 25 goes to row 24.
            Integer i = (Integer) m_toolBar.getData(ViewDataToolBar.ID_REFRESHROW);
            if (i != null) {
                int row = i.intValue();
                ViewDataPanel.this.onGoToRow(row != 0 ? row - 1 : 0);

            }
        }
    }

    protected class FirstPageAction extends WsAbstractAction {

        public FirstPageAction() {
            super(bundle, "ViewDataPanel.FirstPage", 2);
            setMenuSupportId("firstpagedeprecated");
            // Each navigation action starts disabled; the page listener and
            // updateActionsEnabledStates enable it according to page position.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            onFirstPage();
        }
    }

    protected class PreviousPageAction extends WsAbstractAction {

        public PreviousPageAction() {
            super(bundle, "ViewDataPanel.PreviousPage", 2);
            setMenuSupportId("prevpagedeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            onPreviousPage();
        }
    }

    protected class NextPageAction extends WsAbstractAction {

        public NextPageAction() {
            super(bundle, "ViewDataPanel.NextPage", 2);
            setMenuSupportId("nextpagedeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            onNextPage();
        }
    }

    protected class LastPageAction extends WsAbstractAction {

        public LastPageAction() {
            super(bundle, "ViewDataPanel.LastPage", 2);
            setMenuSupportId("lastpagedeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            onLastPage();
        }
    }

    protected class FindAction extends WsAbstractAction {

        public FindAction() {
            super(bundle, "ViewDataPanel.Find", 2);
            setMenuSupportId("findreplace");
            // Enabled only when the current page has rows.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            onShowFindDialog();
        }
    }

    protected class FindNextAction extends WsAbstractAction {
        public FindNextAction() {
            super(bundle, "ViewDataPanel.FindNext", 2);
            // Reads its criteria from m_findDialog, so it depends on being enabled only after that
            // dialog exists. updateActionsEnabledStates checks the dialog, and find enables this
            // action only after a match.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            //false means don't start at the current row. 
            find(false);
        }
    }

    protected class SortByColumnsAction extends WsAbstractAction {

        public SortByColumnsAction() {
            super(bundle, "ViewDataPanel.Sort", 2);
            setMenuSupportId("sortbycolumnsdeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            onShowSortByDialog();
        }
    }

    protected class FilterAction extends WsAbstractToggleAction {

        public FilterAction() {
            super(bundle, "ViewDataPanel.Filter", 2);
            setMenuSupportId("filterdeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // Before the dialog opens, the toggle is set to show whether the model already has a
            // where clause, not the result of the click.
            setSelected(m_model.getWhereClause() != null);
            onShowFilterDialog();
        }
    }

    protected class DisplayColumnsAction extends WsAbstractToggleAction {

        public DisplayColumnsAction() {
            super(bundle, "ViewDataPanel.Columns", 2);
            setMenuSupportId("displaycolumnsdeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // In the same way, the toggle is set to show whether the displayed columns differ in
            // number from the column metadata.
            setSelected(m_model.getDisplayColumns().length != m_model.getColumnMetadata().size());
            onShowDisplayColumnsDialog();
        }
    }

    protected class ShowMetadataNameAction extends WsAbstractToggleAction {

        public ShowMetadataNameAction() {
            super(bundle, "ViewDataPanel.ShowMetadataName", 2);
            setMenuSupportId("shownamedeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // The helper's state is flipped and the toggle is synchronized from it.
            onShowMetadataName();

        }
    }

    protected class ShowColumnsNameAction extends WsAbstractToggleAction {

        public ShowColumnsNameAction() {
            super(bundle, "ViewDataPanel.ShowColumnName", 2);
            setMenuSupportId("showcolumnnamedeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // The helper's state is flipped and the toggle is synchronized from it.
            onShowColumnName();
        }
    }

    protected class ShowDescriptionAction extends WsAbstractToggleAction {

        public ShowDescriptionAction() {
            super(bundle, "ViewDataPanel.ShowDescription", 2);
            setMenuSupportId("showdescriptiondeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // The helper's state is flipped and the toggle is synchronized from it.
            onShowDescription();
        }
    }

    protected class FormattedAction extends WsAbstractToggleAction {

        public FormattedAction() {
            super(bundle, "ViewDataPanel.ShowFormatted", 2);
            setMenuSupportId("showformatteddeprecated");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // Flips the model's formatting flag through applyFormats.
            onApplyFormats();
        }
    }

    /**
     * Covers the fourteen panel-local actions; the four workspace-level actions are handled
     * directly in updateWorkspaceUIComponents.
     */
    protected void setActionsActive(boolean active) {
        m_actGoToRow.setActive(active);
        m_actNextPage.setActive(active);
        m_actPreviousPage.setActive(active);
        m_actFirstPage.setActive(active);
        m_actLastPage.setActive(active);
        m_actFind.setActive(active);
        m_actFindNext.setActive(active);
        m_actSortByColumns.setActive(active);
        m_actFilter.setActive(active);
        m_actDisplayColumns.setActive(active);
        m_actShowMetadataName.setActive(active);
        m_actShowColumnsName.setActive(active);
        m_actShowDescription.setActive(active);
        m_actFormatted.setActive(active);

    }

    /**
     * The same fourteen actions are switched together. enableUI uses this only to disable them,
     * and enabling goes through updateActionsEnabledStates.
     */
    protected void setActionsEnabled(boolean enabled) {

        m_actGoToRow.setEnabled(enabled);
        m_actNextPage.setEnabled(enabled);
        m_actPreviousPage.setEnabled(enabled);
        m_actFirstPage.setEnabled(enabled);
        m_actLastPage.setEnabled(enabled);
        m_actFind.setEnabled(enabled);
        m_actFindNext.setEnabled(enabled);
        m_actSortByColumns.setEnabled(enabled);
        m_actFilter.setEnabled(enabled);
        m_actDisplayColumns.setEnabled(enabled);
        m_actShowMetadataName.setEnabled(enabled);
        m_actShowColumnsName.setEnabled(enabled);
        m_actShowDescription.setEnabled(enabled);
        m_actFormatted.setEnabled(enabled);

    }

}
