package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.swing.adapters.TableViewClipboardAdapter;
import com.ralnoro.swing.visuals.tableview.DefaultRowHeaderRenderer;
import com.ralnoro.swing.visuals.tableview.TableRowModel;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.util.transforms.BaseTransforms;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;
import com.ralnoro.wadmin.viewdata2.event.ViewDataModelAdapter;
import com.ralnoro.wadmin.viewdata2.event.ViewDataTableListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDateTableColumn;
import com.ralnoro.workspace.WsDefaultTableColumnHeader;
import com.ralnoro.workspace.WsDefaultTableColumnHeaderRenderer;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SizeSequence;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.UndoableEdit;

/**
 * Extends WsTable to provide editing capabilities for ViewData. This class introduces the
 * notion of an "edit row," an in memory row a user may edit just like any other cell.
 * During row editing, values are only persisted to the underlying model when either the row is
 * committed or one of the set values methods is called. Row editing can be cancelled and
 * either committed explicitly (via <code>commitEditRow</code>) or implicitly as soon as
 * the selection moves out of the edit row (to any other cell).<P>
 * 
 * In addition to the straight edit row, this table supports an "append row."
 * This is a special edit row that is always shown below all other rows. It's
 * rendered as a blank row. Editing this "row" has the same effect as editing a
 * normal row; both can be edited, cancelled or committed. When committed, however,
 * the append row triggers an append operation in the model.<P>
 * 
 * This class also provides undo/redo behavior for the editing
 * operations: set row values, append row and delete row / rows. Each of these adds
 * an undoable edit to the undo manager. Inserting new rows is not supported; use the
 * append row instead.<P>
 *
 * The undo/redo this class provides only applies to editing operations, not navigation
 * operations, so sorting or constraining a data set cannot be undone.<P>
 *
 */

public class ViewDataTable extends WsTable {

    // message catalog resource for localized messages
    private static WAdminResource bundle = WAdminResource.getBundle(ViewDataTable.class);

    /*
     * Define constants identifying special values for the m_editRowNumber int. They
     * are mutually exclusive.
     */
    protected static final int EDIT_ROW_NONE    = -100;
    protected static final int APPEND_ROW       = -101;

    // the popup menu assigned to this table
    private JPopupMenu m_tablePopup;

    // the current row being edited, either one of the APPEND_ROW, EDIT_ROW_NONE or the current row index
    private int m_editRowNumber = EDIT_ROW_NONE;
    // the values of the row being edited
    private Object[] m_editRow;
    // flag set while the edit row is being committed
    private boolean m_isCommitting = false;

    // list of ViewDataTableListener event listeners for this table
    private ArrayList m_viewDataListeners;

    /**
     * Class constructor, requires a ViewDataModel as parameter.
     * Sets the visual appearance to accomodate the edit row if
     * the model (as set by the parameter) is editable
    **/
    public ViewDataTable( ViewDataModel model ) {
        super( model );

        // init others
        m_viewDataListeners = new ArrayList();

        // table properties
        setClipboardAdapter( new ViewDataTableClipBoardAdapter( this ) );
        // All columns share resizing and rows keep a fixed order, which the edit and append row
        // indexes depend on.
        setColumnAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        setRowsReorderable( false );
        setRowHoldingEnabled( false );
        setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

        // Turn off tooltips on both the table and the header
        ToolTipManager.sharedInstance().unregisterComponent(this);
        ToolTipManager.sharedInstance().unregisterComponent(getTableHeader());

        // Disable the autosizing behavior of the header renderer
        getColumnHeader().setCellsToSizeCount( 0 );

        // stuff we need for editing behavior
        if ( getViewDataModel().isEditable() ) {
            // key handlers for escape and delete
            addKeyListener( new ViewDataTableKeyListener() );
            // Escape is bound through the input map so it reaches the table even when a cell
            // editor has focus.
            getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "cancelRowEdit" );
            getActionMap().put( "cancelRowEdit", new ViewDataTableEscapeKeyHandler() );

            // set up listeners needed to start, commit and cancel row editing
            getSelectionModel().addListSelectionListener( createTableSelectionListener() );

            // set up a custom renderer for the row header
            getRowHeader().setDefaultRenderer( createRowHeaderRenderer() );

            // check now since the model may already know its size
            if ( getViewDataModel().isRowCountKnown() ) {
                onRowCountKnown();
            }
        }

        getViewDataModel().addViewDataModelListener( createTableModelListener() );

        // set up and assign our popup handler
        ViewDataTablePopupListener popupListener = new ViewDataTablePopupListener();
        setTablePopupMenuRequestListener( popupListener );
        setViewportPopupMenuRequestListener( popupListener );
    }

    protected JTableHeader createDefaultTableHeader() {
        return new ViewDataTableColumnHeader( getColumnModel() );
    }

    /**
     * factory method that creates the row model for the table; can be overridden
     * by subclasses
     */
    protected TableRowModel createDefaultRowModel() {
        return new ViewDataTableRowModel( this );
    }

    /**
     * factory method that creates the model listener for the table; can
     * be overridden by subclasses
     */
    protected ViewDataTableModelListener createTableModelListener() {
        return new ViewDataTableModelListener();
    }

    /**
     * factory method that creates the row selection listener for the table; can
     * be overridden by subclasses
     */
    protected ListSelectionListener createTableSelectionListener() {
        return new ViewDataTableSelectionListener();
    }

    /**
     * factory method that creates the row header renderer for the table; can
     * be overridden by subclasses
     */
    protected TableCellRenderer createRowHeaderRenderer() {
        return new ViewDataTableRowHeaderRenderer();
    }

    /**
     * Assign a popup menu to this table
     */
    public void setPopupMenu( JPopupMenu popupMenu ) {
        m_tablePopup = popupMenu;
    }

    /**
     * Shows a column at the given position and sizes it to fit.
     */
    public void showColumn( int columnModelIndex, int position ) {
        super.showColumn( columnModelIndex, position );
        // A column that is shown again is sized to fit its label and type icon.
        getColumnHeader().sizeColumnToFit( position );
    }

    /**
     * Updates the header labels of the visible and the hidden columns from the
     * display names of the model.
     */
    protected void updateColumnHeaderLabels() {
        int count = getColumnModel().getColumnCount();

        for ( int i = 0; i < count; ++i ) {

            String title = getViewDataModel().getColumnDisplayName(convertColumnIndexToModel(i));
            getColumnModel().getColumn( i ).setHeaderValue( title );

        }
        // labels are set, now size them
        sizeColumnsToFit();

        /*
         * Forced to do this so the changes are noticed in WsTable.showColumn()
         * which reads the column objects for hidden columns
         */
        List list = getHiddenColumns();
        Iterator i = list.iterator();

        while ( i.hasNext() ) {
            TableColumn tableColumn = (TableColumn)i.next();
            String title = getViewDataModel().getColumnDisplayName(tableColumn.getModelIndex());
            tableColumn.setHeaderValue(title);
        }
    }

    /**
     * Overridden to convert the column indexes in the model to column indexes in the view
     * This is pretty much the same as the super class except it has to pay attention to
     * hidden columns.
     */
    protected void updateSortColumns() {
    	/*
    	 * if we're displaying a data set with no data then there aren't any sort columns
    	 */
    	if ( getViewDataModel().getSortedColumns() == null ) {
    		m_aSortColumns = null;
    		m_aSortDirections = null;
    		return;
    	}

    	// The model's array is cloned because the loop below overwrites its entries with view
    	// indexes.
    	int[] aSortColumns    = getViewDataModel().getSortedColumns().clone();
    	int[] aSortDirections = convertModelDirectionsToSortDirections( getViewDataModel().getSortedColumnOrder() );
    	int niceCols = 0;

    	for ( int i = 0; i < aSortColumns.length; i++ ) {
    		// convert from model indexes to view indexes
    		aSortColumns[i] = getViewDataModel().convertTrueIndexToColumn( aSortColumns[i] );

    		if ( aSortColumns[i] != -1 ) {
    			niceCols++;
    		}
    	}

    	m_aSortColumns    = new int[niceCols];
    	m_aSortDirections = new int[niceCols];

    	int soFar  = 0;

    	// The second pass copies only the columns that could be shown, keeping each direction
    	// paired with its column. Continuing the example, {2, -1, 7} with directions {1, -1, 1}
    	// become m_aSortColumns {v2, v7} and m_aSortDirections {1, 1}.
    	for ( int i = 0; i < aSortColumns.length; i++ ) {

    		if ( aSortColumns[i] != -1 ) {
    			m_aSortColumns[soFar] = aSortColumns[i];
    			m_aSortDirections[soFar] = aSortDirections[i];
    			soFar++;
    		}
    	}

    	// The header draws the sort arrows from m_aSortColumns, so it must repaint after they
    	// change.
    	getColumnHeader().repaint();// RE-PAINT THE SORT DECORATIONS
    }


    /**
     * Methods updated to account for our append row and any rows under editing
     */
    public int getRowCount() {
        return getAdjustedRowCount();
    }

    /**
     * Returns the row count including the append row and the new row when editable.
    **/
    protected int getAdjustedRowCount() {
        ViewDataModel model = getViewDataModel();

        // model is NOT editable or the row count is unknown, so it's just the row count
        if ( !model.isEditable() || !model.isRowCountKnown() ) {
            return model.getRowCount();
        }
        else {
            // add one for append row and one if the append row is currently in edit
            return model.getRowCount() + 1 + ( isAppendRowEditing() ? 1 : 0 );
        }
    }

    /**
     * Returns a value for each cell, accounting for edits in progress.
     */
    public Object getValueAt( int row, int column ) {
        // return blank values while the model is fetching data
        if ( getViewDataModel().isFetchDataRunning() ) {
            return "";
        }
        // If not editable then we can just return the value as the WsTable does.
        if ( !getViewDataModel().isEditable() ) {
            return validateValue(column, super.getValueAt( row, column ));
        }
        // If we're editing AND the row is the one currently in edit, then we need to
        // return the edit row's value unless it is unchanged.
        else if ( isEditingInProgress() && isEditRow( row ) ) {
            // If the append row is being edited then return the value in the edit row
            // if changed, otherwise a blank value
            if ( isAppendRowEditing() ) {
                // Untouched cells of the append row show the column's blank or missing value.
                // Edited cells show the cached value, even when it is null.
                return ( ViewDataModel.UNCHANGED_VALUE.equals( m_editRow[convertColumnIndexToModel(column)] ) )
                       ? validateValue(column,"")
                       : m_editRow[convertColumnIndexToModel(column)];
            }
            else {
                // Untouched cells of an existing edit row show the model value, and edited cells
                // show the cached value.
                return ( ViewDataModel.UNCHANGED_VALUE.equals( m_editRow[convertColumnIndexToModel(column)] ) )
                       ? validateValue(column ,super.getValueAt( row, column ))
                       : m_editRow[convertColumnIndexToModel(column)];
            }
        }
        // the new row is always blank
        else if ( isNewRow( row ) ) {
        	return validateValue(column,"");
        }
        /*
         * if none of these, then it's just a regular row
         */
        else {
            return validateValue(column,super.getValueAt( row, column ));
        }
    }

    /*
     * Replaces empty values with the missing value of the column type and trims
     * string values of non-character columns.
     */
    protected Object validateValue(int column, Object value) {
    	// Null and empty values become the missing marker of the column type. Double columns get
    	// UNKNOWN_DOUBLE, "D" columns get UNKNOWN_DATE, and all other columns get empty text.
    	if(  (value == null) || ("".equals(value)) ) {
    		if  ( 
                        ( getViewDataModel().getColumnClass( convertColumnIndexToModel( column ) ) ) 
                                == Double.class  
                    ) {
    			return ViewDataModel.UNKNOWN_DOUBLE;
    		}  
    		else if ( getViewDataModel().getColumnSASType( convertColumnIndexToModel( column ) ).equals( "D" ) ) {
    			return ViewDataModel.UNKNOWN_DATE;
    		}
    		else {
    			return "";
    		}
    	}
    	String type = getViewDataModel().getColumnSASType( convertColumnIndexToModel( column ) );

    	// Only character ("C") columns keep surrounding spaces. String values in any other column
    	// are trimmed.
    	if ( (value instanceof String) && (!type.equals( "C" )) ) {
    		return ((String)value).trim();
    	}
    	else {
    		return value;
    	}
    }

    /**
     * See ViewDataModel.
     */
    public void gotoRow(int row) throws SQLException, ViewDataException {
        getViewDataModel().gotoRow(row);
        selectRow( convertRowIndexToView( row ) );
    }

    /**
     * See ViewDataModel.
     */
    public void gotoLastRow() throws SQLException, ViewDataException {
        getViewDataModel().gotoLastRow();
        // The model's last row is count-1, for example row 99 of 100.
        int row = getViewDataModel().getRowCount();
        selectRow( convertRowIndexToView( row - 1 ) );
    }

    public void gotoCurrentLastRow() {
        int row = getViewDataModel().getRowCount();
        selectRow( convertRowIndexToView( row - 1 ) );
    }

    /**
     * See ViewDataModel.
     */
    public void gotoCell(int row, int column) throws SQLException, ViewDataException {
        gotoRow( row );
        selectCell( row, column );
    }

    /**
     * Extend to provide access to the row height model, needed for editor support
     */
    protected SizeSequence getRowHeightModel() {
        return rowHeightModel;
    }

    public void sort( int[] aColumns, int[] aDirections ) {
        // If the model is is running a streaming fetch return without doing anything.
        if ( getViewDataModel().isFetchDataRunning() ) {
            return;
        }
        // Need this check to avoid ClassCastException
        if  (
                (getRowModel() instanceof WsDefaultTableRowModel)
                &&   // and
                (stopCellEditing()) // stop cell editing and see if successful
            ) {

            int[] aModelColumns;

            if ( aColumns == null ) {
                aModelColumns = null;
            }
            else {
                // Convert view column indices to model column indices
                // so ViewDataModel can deal with them
                int nColumns = aColumns.length;

                aModelColumns = new int[nColumns];
                for ( int iColumn = 0; iColumn < nColumns; iColumn++ ) {
                    aModelColumns[iColumn] = convertColumnIndexToModel( aColumns[iColumn] );
                }
            }

            sortImpl( aModelColumns, aDirections );
        }
    }

    /**
     * See ViewDataModel.
     */
    public void sortImpl( int[] aColumns, int[] aDirections ) {
        try {
            m_aSortColumns    = aColumns;
            m_aSortDirections = aDirections;

            ViewDataModel model = getViewDataModel();
            // check to see if user is trying to reset sort to the default order
            if ( ( aColumns == null ) || aColumns.length == 0 ) {

                if ( (model.getSortedColumns() == null) || (( model.getSortedColumns().length == 0 )) ) {
                    return;
                }
                else {
                    model.clearSortColumns();
                }
            }
            else {

                // check to see if the table is already sorted like this
                if  (
                        (model.getSortedColumns() != null)      // are we sorted?
                        && (model.getSortedColumns().length == aColumns.length )// are the col arrays same length?
                    ) {
                    boolean changed = false;
                    for ( int i = 0; i < aColumns.length; i++ ) {// are the col arrays the same order?

                        if  (
                                (
                                    aColumns[i]
                                    != getViewDataModel().convertTrueIndexToColumn(
                                            model.getSortedColumns()[i]
                                    )
                                )
                                || ( ( aDirections[i] == 1)
                                        != ( model.getSortedColumnOrder()[i]
                                            == ViewDataModel.SortDirection.DIRECTION_ASCENDING
                                        )
                                    )
                            ) {
                                changed = true;
                                break;
                            }

                    }
                    if ( !changed ) {
                        return;
                    }
                }

                // View columns are converted to true indexes for the model. The +1/-1 directions
                // become SortDirection values.
                model.setSortedColumns(
                        convertColumnIndicesToTrue( aColumns ),
                        convertSortDirectionsToModelDirections( m_aSortDirections )
                    );
            }
            // The data is fetched again so the new order appears. onFetchSuccessful then rebuilds
            // the header's sort columns from the model.
            model.fetchData();
        }
        catch ( ViewDataException e ) {
            MessageUtil.displayMessage(bundle.getString( "ViewDataTable.TableLoadError.txt" ),
            JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Convert column indices of the model to true column indices
     */
    protected int[] convertColumnIndicesToTrue( int[] indices ) {
        if ( indices == null ) {
            return null;
        }
        else {
            int trueIndices[] = new int[indices.length];

            for ( int i = 0; i < indices.length; i++ ) {
                trueIndices[i] = getViewDataModel().convertColumnIndexToTrue( indices[i] );
            }
            return trueIndices;
        }
    }

    /**
     * Converts a sort order expression from WsTable to model.
     */
    protected ViewDataModel.SortDirection[] convertSortDirectionsToModelDirections(int[] aDirections) {
        ViewDataModel.SortDirection[] directions = new ViewDataModel.SortDirection[aDirections.length];
        for ( int i = 0; i < aDirections.length; i++ ) {
            // Any direction other than 1 maps to descending, so 0 does as well.
            directions[i] = ( aDirections[i] == 1 )
                    ? ViewDataModel.SortDirection.DIRECTION_ASCENDING
                    : ViewDataModel.SortDirection.DIRECTION_DESCENDING;
                    
        }
        return directions;
    }

    /**
     * Converts a sort order expression from model to WsTable.
     */
    protected int[] convertModelDirectionsToSortDirections( ViewDataModel.SortDirection[] aDirections  ) {
        int[] directions = new int[aDirections.length];
        for ( int i = 0; i < aDirections.length; i++ ) {
            // Ascending maps to 1 and everything else to -1, which is the reverse of
            // convertSortDirectionsToModelDirections.
            directions[i] = ( aDirections[i] == ViewDataModel.SortDirection.DIRECTION_ASCENDING )
                    ? 1
                    : -1;
        }
        return directions;
    }

    /**
     * Selects the range of cells between the start cell and the end cell,
     * each given as a {row, column} pair.
     */
    protected void selectRange( int[] startCell, int[] endCell ) {
        setCellSelectionInterval( startCell[0], startCell[1], endCell[0], endCell[1] );
    }

    /**
     * Checks whether a column is hidden, given its model index.
     */
    public boolean isColumnHidden( int modelColumnIndex ) {
        List hCols = getHiddenColumns();

        for ( int i = 0; i < hCols.size(); i++ ) {
            if (((TableColumn)hCols.get( i )).getModelIndex() == modelColumnIndex ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Allow default access to the view data model
     */
    protected ViewDataModel getViewDataModel() {
        return (ViewDataModel)getModel();
    }

    /**
     * Sets the values in the edit row cache. Setting values in the edit row doesn't
     * send the values to the model. You have to end the row editing session
     * to actually update the model.
     */
    public void setValueAt( Object aValue, int row, int column ) {
        // bad value or row number
        if ( !getViewDataModel().isEditable() ) {
            throw new UnsupportedOperationException( "Model not editable." );
        }

        // Values can only be set while a row is in edit. In that case they go to the m_editRow
        // cache, indexed by model column, and not to the model.
        if ( m_editRowNumber == EDIT_ROW_NONE ) {
            throw new UnsupportedOperationException( "Table not editing." );
        }

        // A value for a row other than the edit row, as from pasting into row header cells, is
        // refused with a warning. Ending the editor and the selection adjustment stops the paste
        // there.
        if(!isEditRow(row) ){
        	/*
			 * There is a case where this can happen when using the clipboard to paste into cells
			 * of the row header. This should only set values into rows in the edit row.
			 * If it does occur push up a warning dialog to end paste operation.
			 */
            MessageUtil.displayMessage(
                    bundle.getString("ViewDataTable.setValueAtWarning.txt"),
                    JOptionPane.WARNING_MESSAGE
                );
            removeEditor();
            getSelectionModel().setValueIsAdjusting( false );
        }
        else {
            // The cache is indexed by model column, so moving view columns around does not change
            // which value a cell holds.
            m_editRow[convertColumnIndexToModel(column)] = aValue;
        }
    }

    /**
     * Override to start row editing when a cell of a row not yet in edit is edited.
     * Also propagate out the fact that edit mode has started.
     */
    public void setEditingRow( int aRow ) {

        // A negative index clears the editing row without starting row editing.
        super.setEditingRow( aRow );
        // an invalid row index doesn't start row editing
        if ( aRow < 0 ) {
            return;
        }   // if we're not already editing
        else if ( !isEditingInProgress() ) {
            // set the table in editing mode and initialize the edit row
            onRowEditingStarted( aRow );
            // ask WsTable to put the current cell selected into editing mode
            putSelectedCellInEditing();
        }
    }

    /**
     * Overridden to prevent selection activity during editing
     */
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        // Selection is frozen while a cell editor is active. Extending a selection onto the append
        // row is also ignored, so range selections never include it.
        if ( !isEditing() && !(extend && isAppendRow(rowIndex)) ) {
            super.changeSelection( rowIndex, columnIndex, toggle, extend );
        }
    }

    /**
     * Overridden to keep the append row out of range selections
     */
    public void setCellSelectionInterval(int row0, int column0, int row1, int column1) {
    	// An end point on the append row is pulled back one row, onto the last model row, so the
    	// append row is never part of a range.
    	if( isAppendRow( row1 ) ) {
    		row1--;
    	}
    	if( isAppendRow( row0 ) ) {
    		row0--;
    	}
    	super.setCellSelectionInterval(row0, column0, row1, column1);
    }
    
    /**
     * Returns whether a row is in edit.
     */
    public boolean isEditingInProgress() {
        if ( !getViewDataModel().isEditable() ) {
            return false;
        }
        else {
            return (m_editRowNumber != EDIT_ROW_NONE);
        }
    }

    /**
     * Puts the table into edit mode
     */
    protected void initEditRow( int editRowNumber ) {
        // set the edit row number to our special value for the append row, or to
        // the row specified
        m_editRowNumber = ( isAppendRow( editRowNumber ) )
                          ? APPEND_ROW
                          : editRowNumber;

        m_editRow = getEmptyRowArray();
    }

    protected Object[] getEmptyRowArray(){
    	/*
    	 * Every element is marked as unchanged rather than null.
    	 */
        Object[] aEmptyRow = new Object[getModel().getColumnCount()];
        for ( int i = 0; i < aEmptyRow.length; i++ )  {
        	aEmptyRow[i] = ViewDataModel.UNCHANGED_VALUE;
        }
        return aEmptyRow;
    }

    /**
     * Protected convenience method.
     */
    protected boolean isEditRow( int row ) {
        // Don't waste your time if there is no edit row going on.
        if ( !isEditingInProgress() ) {
            return false;
        }

        // If the append row is in edit, then the edit row is the append row.
        if ( isAppendRowEditing() ) {
            return isAppendRow( row );
        }
        else {
            return m_editRowNumber == row;
        }
    }

    /**
     * Commits the edit row IF a row is IN editing
     */
    public void commitEditRow() {
        // rows are not in edit
        if ( !isEditingInProgress() ) {
            return;
        }

        // presently editing a cell, so finish cell edit
        if ( isEditing() && !stopCellEditing() ) {
            return;
        }

        try {
            // While this flag is set, the selection listener does not start a second commit from
            // the selection changes made below or in the error handlers. It is cleared in finally.
            m_isCommitting = true;
            // create a list for convenience and update model row
            List editRow = Arrays.asList( m_editRow.clone() );
            replaceMissingWithNull( editRow );

            // check to see if we're trying to append a row
            if ( m_editRowNumber == APPEND_ROW ) {
                undoableAppendRow( editRow );
            }   // otherwise, we're actually trying to update a row and we'll do an update
            // unless the row hasn't changed
            else if ( hasEditRowChanged() ) {
                m_mgrUndo.addEdit( undoableSetRowValuesImpl1( convertRowIndexToModel(m_editRowNumber), editRow ) );
            }
            // clearing the edit row and finishing editing are decoupled
            clearEditRow();
            onRowEditingEnded();

        }
        catch ( SQLException e ) {

            String message;

            if ( m_editRowNumber == APPEND_ROW ) {
                message = bundle.getString("ViewDataTable.RowAppendJDBCError.txt");
            }
            else {
                message = bundle.getString("ViewDataTable.RowUpdateJDBCError.txt");

            }

            MessageUtil.displayDetailsMessage( message, JOptionPane.ERROR_MESSAGE, e.getMessage() );
            selectCell( ( m_editRowNumber == APPEND_ROW ) ? getAppendRowNumber() : m_editRowNumber, 0 );
            // can't throw the exception, have to do this instead
        }
        catch ( ViewDataException e ) {

        	String message;

        	if ( m_editRowNumber == APPEND_ROW ) {
        		message = bundle.getString("ViewDataTable.RowAppendError.txt");
        	}
        	else {
        		message = bundle.getString("ViewDataTable.RowUpdateError.txt");
        	}

        	MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
        	selectCell( ( m_editRowNumber == APPEND_ROW ) ? getAppendRowNumber() : m_editRowNumber, 0 );

        }
        finally {
            m_isCommitting = false;
        }
    }

    /**
     * Replace any missing double or date values in a list with null
     **/
    protected void replaceMissingWithNull(List list) {
        for ( int i = 0; i < list.size(); i++ ) {
            list.set( i, getNullIfMissingValue( list.get( i ) ) );
        }
    }

    protected Object getNullIfMissingValue( Object value ) {
        if ( value == null ) {
            return null;
        }
        else if ( value.equals( ViewDataModel.UNKNOWN_DOUBLE )
                     || value.equals( ViewDataModel.UNKNOWN_DATE )
                ) {
            return null;
        }
        else {
            return value;
        }
    }

    /**
     * Cancels any cell edit and, if a row is in edit, discards the edit row.
     **/
    public void cancelRowEditing() {
        // if the active cell is in edit at this time, cancel it
        cancelCellEditing();
        // if the row is not in edit, then just return
        if ( !isEditingInProgress() ) {
            return;
        }
        // clear the edit row
        clearEditRow();
        // now finish editing
        onRowEditingCancelled();
    }

    /**
     * Return true if any value in the edit row has been changed.
     */
    protected boolean hasEditRowChanged() {
        boolean changed = false;
        for ( int i = 0; i < m_editRow.length; i++ ) {
            if( !ViewDataModel.UNCHANGED_VALUE.equals( m_editRow[i] ) ) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Places the first selected cell into editing mode.
     **/
    protected void putSelectedCellInEditing() {
        int[][] cells = getSelectedCells();

        if ( (cells == null) || (cells.length == 0) ) {
            return;
        }

        editCellAt( cells[0][0], cells[0][1]  );
    }

    /**
     * Clear the edit tracking data.
     **/
    protected void clearEditRow() {
        m_editRowNumber = EDIT_ROW_NONE;
        m_editRow = null;
    }

    /**
     * Protected convenience route.
     */
    protected boolean isAppendRowEditing() {
        return ( m_editRowNumber == APPEND_ROW );
    }

    /**
     * Protected convenience route. The append row exists only when the row count is known.
     */
    protected boolean isAppendRow( int row ) {
        // Before the row count is known no row counts as the append row. isNewRow and
        // getAdjustedRowCount follow the same rule.
        if( getViewDataModel().isRowCountKnown() ) {
        	return ( getAppendRowNumber() == row );
        }
        else {
        	return false;
        }
    }

    /**
     * Return the append row number (always the current row count).
     */
    protected int getAppendRowNumber() {
        // Model rows occupy indexes 0 to count-1, so the first index past them, the count itself,
        // is the append row. With 10 rows the append row is row 10.
        return getViewDataModel().getRowCount();
    }

    /**
     * Puts the append row into editing mode.
     */
    protected void putAppendRowInEditing() {
        // if the table IS in editing, then return
        if ( isEditingInProgress() ) {
            return;
        }
        // init edit state for append row
        initEditRow( getAppendRowNumber() );
    }

    /**
     * Protected convenience method.
     */
    protected boolean isNewRow( int row ) {
        if ( !getViewDataModel().isRowCountKnown() ) {
            return false;
        }
        else {
            return getNewRowNumber() == row;
        }
    }

    /**
     * Return the row index of the new row.
     */
    protected int getNewRowNumber() {
        // the new row follows the append row when the append row is editing
        return getAppendRowNumber() + ( isAppendRowEditing() ? 1 : 0 );
    }


    /** OVERRIDEABLE
     * Called when the row count becomes known.
     */
    protected void onRowCountKnown() {
    }

    /**
     * Called at the start of the row edit sequence.
     */
    protected void onRowEditingStarted( int row ) {
        // While a row is in edit, the selection is limited to one cell so the selection listener
        // can tell when it leaves the row.
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        selectCell( getCurrentRow(), getCurrentColumn() );
        initEditRow( row );
        fireRowUpdateStarted( row, isAppendRow( row ) );
    }

    /** OVERRIDEABLE
     * Called AFTER editing is completed. Sent after the edit row has been cleared.
     */
    protected void onRowEditingEnded() {
        int[][] selectedCells = getSelectedCells();

        // Multiple selection returns after the edit. Switching modes may drop the selection, so
        // the first selected cell is selected again.
        setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

        // re-select the first selected cell
        if ( (selectedCells != null) && (selectedCells.length != 0) ) {
            selectCell( selectedCells[0][0], selectedCells[0][1] );
        }

        getRowHeader().repaint();
        fireRowUpdateEnded();
    }

    /** OVERRIDEABLE
     * Called AFTER editing is cancelled. Sent AFTER the edit row is cleared in full.
     */
    protected void onRowEditingCancelled() {
        // the editing has been cancelled, so the row header needs to be updated
        getRowHeader().revalidate();
        getRowHeader().repaint();
        setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        fireRowUpdateCancelled();
    }

    /**
     * Fired on a gesture to modify the APPEND ROW. If a row is already in edit, then
     * this method does nothing.
     */
    protected void onEditAppendRowGesture( int column ) {
        // if we're already editing, get out now
        if ( isEditingInProgress() ) {
            return;
        }
        else {
            // put the append row in edit, and notify listeners
            putAppendRowInEditing();
            // Listeners are told about the extra row that now appears below the append row.
            // getAdjustedRowCount adds one while the append row is in edit.
            getViewDataModel().fireTableRowsInserted( getViewDataModel().getRowCount(),
                    getViewDataModel().getRowCount()  + 1 );

            // now select the append row
            clearSelection();
            // A negative column, as from a row header click, is treated as column 0.
            column = ( column >= 0 ) ? column : 0;
            selectCell( getAppendRowNumber(), column );
            fireRowUpdateStarted( getAppendRowNumber(), true );
        }
    }

    /**
     * Fired on a gesture to commit the edit row.
     */
    protected void onCommitEditRowGesture() {
        commitEditRow();
    }

    /**
     * Called when the clipboard contains data and the user has issued a paste command.
     */
    protected void onPasteData( List pastedData ) {
        undoablePasteData( pastedData );
    }

    /**
     * Pastes the clipboard contents with paste special (paste and append).
     */
    public void onPasteSpecialData() {
        ((ViewDataTableClipBoardAdapter)getClipboardAdapter()).pasteSpecialSelectedCells();
    }

    /**
     * Called with the clipboard data for a paste special operation.
     */
    protected void onPasteSpecialData( List pastedData ) {
        undoablePasteAndAppendData( pastedData );
    }

    /**
     * Called when the user presses delete key
     */
    protected void onDeleteKeyPressed() {
        undoableDeleteSelectedRows();
    }

    /** OVERRIDEABLE
     * Called after the model has fetched data successfully.
     */
    protected void onFetchSuccessful() {
        updateSortColumns();
    }

    /**
     * Implement as appropriate
     */
    protected int handleSingleRowDeleteError( SQLException e, int row ) {
        return handleSingleRowError(
                   bundle.formatString("ViewDataTable.DeleteRowError.fmt.txt",
                                            new Integer( convertRowIndexToModel( row ) + 1 ), // the row number is zero based
                                            e.getMessage() ) );
    }

    /**
     * Implement as appropriate
     */
    protected int handleMultiRowDeleteError( SQLException e, int row ) {
        return handleMultiRowError(
                   bundle.formatString("ViewDataTable.DeleteRowError.fmt.txt",
                                            new Integer( convertRowIndexToModel( row ) + 1 ), // the row number is zero based
                                            e.getMessage() ) );
    }



    /**
     * Implement as appropriate
     */
    protected int handleSingleRowSetValuesSQLError( SQLException e, int row ) {
        return handleSingleRowError(
                   bundle.formatString("ViewDataTable.SetRowValuesErrorSQL.fmt.txt",
                                            new Integer( convertRowIndexToModel( row ) + 1 ), // the row number is zero based
                                            e.getMessage() ) );
    }

    /**
     * Implement as appropriate
     */
    protected int handleMultiRowSetValuesSQLError( SQLException e, int row ) {
        return handleMultiRowError(
                   bundle.formatString("ViewDataTable.SetRowValuesErrorSQL.fmt.txt",
                                            new Integer( convertRowIndexToModel( row ) + 1 ), // the row number is zero based
                                            e.getMessage() ) );
    }



    /**
     * Implement as appropriate
     */
    protected int handleSingleRowSetValuesFormatError( int row, int col ) {
        return handleSingleRowError(
                   bundle.formatString("ViewDataTable.SetRowValuesErrorFormat.fmt.txt",
                                            new Integer( convertRowIndexToModel( row ) + 1 ), // the row number is zero based
                                            getColumnName( col ) ));
    }

    /**
     * Implement as appropriate
     */
    protected int handleEditRowSetValuesFormatError( int col ) {
        return handleSingleRowError(
                   bundle.formatString("ViewDataTable.SetEditRowValuesErrorFormat.fmt.txt",
                                            getColumnName( col ) ));
    }

    /**
     * Implement as appropriate
     */
    protected int handleMultiRowSetValuesFormatError( int row, int col ) {
        return handleMultiRowError(
                   bundle.formatString("ViewDataTable.SetRowValuesErrorFormat.fmt.txt",
                                            new Integer( convertRowIndexToModel( row ) + 1 ), // the row number is zero based
                                            getColumnName( col )) );
    }


    /**
     * Implement as appropriate
     */
    protected int handleSingleRowPasteSpecialError( int row, ViewDataException e ) {
        return handleSingleRowError(
                   bundle.formatString("ViewDataTable.PasteSpecialError.fmt.txt",
                                            new Integer( row ),
                                            e.getMessage() ) );
    }

    /**
     * Implement as appropriate
     */
    protected int handleMultiRowPasteSpecialError( int row, ViewDataException e ) {
        return handleMultiRowError(
                   bundle.formatString("ViewDataTable.PasteSpecialError.fmt.txt",
                                            new Integer( row ),
                                            e.getMessage() ) );
    }


    /**
     * Implement as appropriate
     */
    protected int handleSingleRowAppendError( SQLException e ) {
        return handleSingleRowError( bundle.formatString("ViewDataTable.AppendRowError.fmt.txt",
                                              e.getMessage() ) );
    }

    /**
     * Implement as appropriate
     */
    protected int handleMultiRowAppendError( SQLException e ) {
        return handleMultiRowError( bundle.formatString("ViewDataTable.AppendRowError.fmt.txt",
                                              e.getMessage() ) );
    }

    /**
     * Implement as appropriate
     */
    protected int handleSingleRowError( String message ) {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        // A value of 1 in the defaults file suppresses single-row errors. Any other value,
        // including an unset one, shows the message and returns ABORT.
        int action = file.getPropertyInt( "ViewData.MultiRowOperationErrors", 0 );
        
        // 1 suppresses errors, anything else reports them
        switch ( action ) {
            case 1:
                return MultiRowErrorPromptOptionPane.OPTION_SUPPRESS;
            
            default:
                MessageUtil.displayMessage( message, JOptionPane.ERROR_MESSAGE );
                return MultiRowErrorPromptOptionPane.OPTION_ABORT;

        }
        
    }

    /**
     * Implement as appropriate
     */
    protected int handleMultiRowError(String message) {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        // A value of 1 suppresses errors and 2 shows the message and aborts. Any other value,
        // including an unset one (0), lets the user choose continue, abort or suppress.
        int action =
                file.getPropertyInt( "ViewData.MultiRowOperationErrors", 0 );

        // 1 suppresses errors, 2 reports them and aborts, anything else prompts the user
        switch ( action ) {
            case 1:
                return MultiRowErrorPromptOptionPane.OPTION_SUPPRESS;

            case 2:
                MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
                return MultiRowErrorPromptOptionPane.OPTION_ABORT;

            default:
                int value = showMultiRowOperationPrompt( message );

                // Only the three known options pass through. A closed dialog or any other answer
                // counts as ABORT.
                switch( value ) {
                    case MultiRowErrorPromptOptionPane.OPTION_CONTINUE:
                        return MultiRowErrorPromptOptionPane.OPTION_CONTINUE;

                    case MultiRowErrorPromptOptionPane.OPTION_SUPPRESS:
                        return MultiRowErrorPromptOptionPane.OPTION_SUPPRESS;

                    case MultiRowErrorPromptOptionPane.OPTION_ABORT:
                    default:
                        return MultiRowErrorPromptOptionPane.OPTION_ABORT;
                }
        }

    }

    /**
     * Shows the prompt for handling multi-row errors
     */
    protected int showMultiRowOperationPrompt( String message ) {
        MultiRowErrorPromptOptionPane pane = new MultiRowErrorPromptOptionPane( message );
        JDialog dialog = pane.createDialog(null , bundle.getString("ViewDataTable.MultiRowErrorRowErrorTitle.txt"));
        dialog.show();

        return pane.getSelectedValue();
    }

    /**
     * Maps directly to setValueAt.
     */
    public void undoableSetValueAt(Object oValue, int iRow, int iCol) {
        setValueAt(oValue, iRow, iCol);
    }

    /**
     * Overridden to make it clear that new rows are not supported.
     * Use append row instead.
     */
    public void undoableInsertNewRowAfterLastSelectedRow() {
        throw new UnsupportedOperationException( "New row not supported. Use append row." );
    }

    /**
     * Overridden to make it clear that new rows are not supported.
     * Use append row instead.
     */
    public void undoableInsertNewRow(int iRow) {
        throw new UnsupportedOperationException( "New row not supported. Use append row." );
    }

    /**
     * Overridden to make it clear that new rows are not supported.
     * Use append row instead.
     */
    public UndoableEdit undoableInsertNewRowImpl(int iRow) {
        throw new UnsupportedOperationException( "New row not supported. Use append row." );
    }



    /**
     * Appends each of the rows undoably.
     */
    public void undoableAppendRows(List lRowValueLists) throws SQLException, ViewDataException {
        // only editable models can append
        if ( !getViewDataModel().isEditable() ) {
            throw new UnsupportedOperationException( "Model not editable." );
        }

        for ( int i = 0; i < lRowValueLists.size(); ++i ) {
            undoableAppendRow ( (List)lRowValueLists.get( i ) );
        }
    }


    /**
     * Appends a row and adds an AppendRowUndoable to the UndoManager.
     */
    public void undoableAppendRow ( List lRowValues) throws SQLException, ViewDataException {
        // only editable models can append
        if ( !getViewDataModel().isEditable() ) {
            throw new UnsupportedOperationException( "Model not editable." );
        }
        
        m_mgrUndo.addEdit( undoableAppendRowImpl( lRowValues ) );
    }

    /**
     * Appends the values provided to the model. If the row count is not known, the
     * model is moved to its last row so the appended row can be located.
     */
    protected UndoableEdit undoableAppendRowImpl ( List lRowValues) throws SQLException, ViewDataException {
        appendRowImpl ( lRowValues );
        // With an unknown row count the model is moved to its last row, so getRowCount below
        // counts up to the appended row.
        if ( !getViewDataModel().isRowCountKnown() ) {
            getViewDataModel().gotoLastRow();
        }
        // The appended row is recorded as the model's last row, count-1.
        return createAppendRowUndoable ( getViewDataModel().getRowCount() - 1, lRowValues );
    }

    protected void appendRowImpl ( List lRowValues ) throws SQLException {
        // The selection is cleared before appending so it cannot point at a row index the append
        // changes.
        clearSelection();
        getViewDataModel().appendRow ( lRowValues );
    }

    /**
     * Deletes the selected rows undoably, after confirmation.
     */
    public void undoableDeleteSelectedRows() {
        int[] aSelectedRows = ( getCellSelectionEnabled() )
                              ? getSelectedRowsFromSelectedCells()
                              : getSelectedRows();
        boolean suppress = false;

        if ( !confirmDelete( aSelectedRows.length ) ) {
            return;
        }

        // Rows are deleted from the last selected index to the first. With an ascending array,
        // removing a row therefore never shifts the index of a row still waiting to be deleted.
        // For example, with rows {2, 5}, deleting 5 first keeps row 2 at index 2.
        for ( int iSelectedRow = aSelectedRows.length - 1; iSelectedRow >= 0; iSelectedRow-- ) {
            try {
                m_mgrUndo.addEdit( undoableDeleteRowImpl1( aSelectedRows[iSelectedRow] ) );
            }
            catch ( SQLException e ) {
                // guard clause
                if ( !suppress ) {
                    int action;
                    if ( aSelectedRows.length == 1 ) {
                        action = handleSingleRowDeleteError( e, aSelectedRows[iSelectedRow] );
                    }
                    else {
                        action = handleMultiRowDeleteError( e, aSelectedRows[iSelectedRow] );
                    }
                    switch ( action ) {
                        case MultiRowErrorPromptOptionPane.OPTION_CONTINUE:
                            break;
                        case MultiRowErrorPromptOptionPane.OPTION_ABORT:
                            selectRow( aSelectedRows[iSelectedRow] );
                            return;

                        case MultiRowErrorPromptOptionPane.OPTION_SUPPRESS:
                            suppress = true;
                            break;
                    }
                }
            }
        }
        /*
         * select the row that now takes the place of the deleted rows
         */
        int iRow = (aSelectedRows[aSelectedRows.length - 1] - ( aSelectedRows.length - 1 ));
        if ( iRow < getModel().getRowCount() ) {
            selectRow( iRow );
        }
        else if ( getModel().getRowCount() > 0 ) {
            selectRow( iRow - 1 );
        }
    }

    /**
     * Deletes the selected row undoably.
     */
    public void undoableDeleteRow( int iRow ) {
        if ( !confirmDelete(1) ) {
            return;
        }
        
        try {
            m_mgrUndo.addEdit( undoableDeleteRowImpl1( iRow ) );
        }
        catch ( SQLException e ) {
            handleSingleRowDeleteError( e, iRow );
        }
    }

    /**
     * Deletes a row undoably.
     */
    protected UndoableEdit undoableDeleteRowImpl1( int iRow ) throws SQLException {
        List lRowValues;
        // Any open row edit is discarded first so the edit row cannot refer to a row that is being
        // deleted.
        cancelRowEditing();
        iRow = convertRowIndexToModel( iRow );
        WsAbstractTableModel mdl = (WsAbstractTableModel)getModel();
        // The row's values are read before it is deleted. Undo re-appends them, at the end of the
        // table rather than at the old position.
        lRowValues = mdl.getRowValues( iRow );
        getViewDataModel().deleteRow1( iRow );
        return createDeleteRowUndoable( iRow, lRowValues );
    }

    /**
     * Shows the prompt for row deletes and handles any related preferences
     */
    protected boolean confirmDelete(int deleteRowCount) {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();

        boolean alwaysDeleteWithoutPrompt = false;
        // The "without prompt" preference only counts once it has been stored. Until then the
        // prompt always appears.
        if (file.getPropertyString("ViewData.DeleteRowsWithoutPrompt") != null) {
                alwaysDeleteWithoutPrompt = file.getPropertyBoolean("ViewData.DeleteRowsWithoutPrompt", false);
        }

        if ( alwaysDeleteWithoutPrompt ) {
            return true;
        }
        else {
            DeleteRowsCheckBoxOptionPane pane = new DeleteRowsCheckBoxOptionPane( deleteRowCount );
            JDialog dialog = pane.createDialog(Workspace.getWorkspace() ,
                                               bundle.getString("ViewDataTable.DeleteRowConfirmTitle.txt"));
            dialog.show();

            // determine user decision
            Object value = pane.getValue();
            // A closed dialog gives a null value, which counts as "no".
            boolean confirmed = ( value != null && ((Integer)value).intValue() ==  JOptionPane.YES_OPTION );

            // stash the user decision
            file.setPropertyBoolean("ViewData.DeleteRowsWithoutPrompt", pane.getRememberDecision() && confirmed);
            return confirmed;
        }
    }

    /**
     * Pastes clipboard data at the current cell, or into the edit row if a row
     * is in edit.
     */
    public void undoablePasteData( List pastedData ) {
        int pastedRowCount = pastedData.size();
        int pastedColCount = ( (List)pastedData.get( 0 ) ).size();
        int startRow = -1;
        int startCol = -1;

        // are we *not* editing?
        if ( !isEditingInProgress() ) {
            // no cells selected, nothing to paste into
            if ( getSelectedCellCount() < 1 ) {
                return;
            }
            // use the current cell as the paste anchor, or else the first selected cell
            int[] cell = getCurrentCell();
            // If there is no current cell, the first selected cell becomes the paste anchor.
            if ( ( cell == null ) || ( cell.length == 0 ) ) {
                cell = getSelectedCells()[0];
            }
            startRow = cell[0];

            // check for selected row header cell Selected...
            startCol = cell[1];
            // A row header cell reports a negative column, so the paste starts at column 0.
            if ( startCol < 0 ) {
                startCol = 0;
            }

            // select the pasted range if the paste succeeded
            if  ( undoablePasteData( startRow, startCol, pastedData ) ) {
                selectRange( new int[]{startRow, startCol},
                             new int[] {startRow + pastedRowCount - 1, startCol + pastedColCount - 1}  );
            }
        }   // a row is in edit, so paste into the edit row, starting at the active
        // cell if there is one
        else {
            // look to see if we're an active cell when the paste happened
            if ( isEditing() ) {
                startRow = getEditingRow();
                startCol = getEditingColumn();
                cancelCellEditing();
            }
            // no active cell when paste occurred
            else {
                int[] cell = getCurrentCell();
                if ( ( cell != null ) && ( cell.length != 0 ) ) {
                    startRow = cell[0];
                    startCol = cell[1];
                }
            }
            // startRow and start col could now be : -1 if we had no active cell,
            //  otherwise they tell us where our active cell is.
            if ( ( startRow == -1 ) || ( startCol == -1 ) ) {
                startRow = isAppendRowEditing() ? getAppendRowNumber() : m_editRowNumber;
                startCol = 0;
            }
            // only the first pasted row goes into the edit row
            if ( pastedData.size() > 1 ) {
                MessageUtil.displayMessage(bundle.getString("ViewDataTable.PasteEditRowMultipleRowsWarning.txt"), JOptionPane.WARNING_MESSAGE);
            }

            pasteDataIntoEditRow( startCol, pastedData );
            repaint();
        }
    }


    protected void pasteDataIntoEditRow( int col, List pastedData ) {
        if( pastedData.isEmpty() || !isEditingInProgress() ){
            return;
        }
        int pastedColCount = ( (List)pastedData.get( 0 ) ).size();
        // the pasted column count plus the target column index cannot exceed the
        // number of visual columns
        if( ( col + pastedColCount ) > getColumnCount() ){
            MessageUtil.displayMessage( bundle.getString( "ViewDataTable.PasteEditRowFailed.txt" ),
                    JOptionPane.ERROR_MESSAGE );
            return;
        }
        // just take the first row and paste what you can
        List row = ( List )pastedData.get( 0 );
        int cIdx = 0;
        int setCol = col;
       try{
            for( ; cIdx < pastedColCount; cIdx++ ){
                setCol = col + cIdx;
                Object value = (Object)row.get( cIdx );
                // an empty clipboard value is set as null
                if( "".equals( value ) ){
                    m_editRow[convertColumnIndexToModel( setCol )] = null;
                }
                else if ( BaseTransforms.defaultInstance.isTransformable(String.class,getColumnClass(setCol)) ) {
                    m_editRow[convertColumnIndexToModel( setCol )]
                            = BaseTransforms.defaultInstance.transform(value,getColumnClass(setCol));
                    }
                    else if ( getColumnClass( setCol ) == Date.class ) {
                        m_editRow[convertColumnIndexToModel( setCol )]
                            = getDateFormat( setCol ).parse((String)value);
                    }
                    else {
                        m_editRow[convertColumnIndexToModel( setCol )] = value;
                    }
                }

        }
        catch ( TransformException e ) {
            handleEditRowSetValuesFormatError(setCol);
        }
        catch ( ParseException e ) {
            handleEditRowSetValuesFormatError(setCol);
        }
        catch ( NumberFormatException e ) {
        	handleEditRowSetValuesFormatError(setCol);
        }
    }

    protected boolean undoablePasteData( int row, int col, List pastedData ) {

      // Sanity check the paste range
        if ( !validatePasteData( pastedData, row, col ) ) {
              MessageUtil.displayMessage(bundle.getString("ViewDataTable.PasteRangeInvalid.txt"),
              JOptionPane.ERROR_MESSAGE);

              return false;
        }

        int pastedRowCount = pastedData.size();
        int pastedColCount = ( (List)pastedData.get( 0 ) ).size();
        boolean suppress = false;
        int action = MultiRowErrorPromptOptionPane.OPTION_CONTINUE;

        for(int rIdx = 0; rIdx < pastedRowCount; rIdx++ ){
          int setRow = row + rIdx;

                // Each pasted row starts all unchanged, so columns outside the pasted range are
                // left as they were in the model.
                Object[] aRowValue = getEmptyRowArray();
            // for the row contents as a list
            List colList = (List)pastedData.get( rIdx );
            // the row value array is indexed by model column and the value we're
            //   assigning needs to be valid for that column class
            int cIdx = 0;
            int setCol = col;
            try{
                for( ; cIdx < pastedColCount; cIdx++ ){
                setCol = col + cIdx;
                Object value = (Object)colList.get( cIdx );
                // an empty clipboard value is set as null
                if( "".equals( value ) ){
                    aRowValue[convertColumnIndexToModel( setCol )] = null;
                }
                else if ( BaseTransforms.defaultInstance.isTransformable(String.class,getColumnClass(setCol)) ) {
                    aRowValue[convertColumnIndexToModel( setCol )]
                        = BaseTransforms.defaultInstance.transform(value,getColumnClass(setCol));
                    }
                    else if ( getColumnClass( setCol ) == Date.class ) {
                        aRowValue[convertColumnIndexToModel( setCol )]
                            = getDateFormat( setCol ).parse((String)value);
                    }
                    else {
                        aRowValue[convertColumnIndexToModel( setCol )] = value;
                    }
                }
                m_mgrUndo.addEdit( undoableSetRowValuesImpl1( setRow, Arrays.asList( aRowValue ) ) );

            }
            catch ( SQLException e ) {
              // guard clause
              if ( suppress ) {
                continue;
              }

              if ( pastedRowCount == 1 ) {
                action = handleSingleRowSetValuesSQLError( e, setRow );
              }
              else {
                action = handleMultiRowSetValuesSQLError( e, setRow );
              }
            } catch ( TransformException e ) {
          // guard clause
                if ( suppress ) {
                    continue;
                }
                
                if ( pastedRowCount == 1 ) {
                    action = handleSingleRowSetValuesFormatError( setRow, setCol );
                }
                else {
                    action = handleMultiRowSetValuesFormatError( setRow, setCol );
                }
            }
            catch ( ParseException e ) {
                // guard clause
                if ( suppress ) {
                    continue;
                }
                
                if ( pastedRowCount == 1 ) {
                    action = handleSingleRowSetValuesFormatError( setRow, setCol );
                }
                else {
                    action = handleMultiRowSetValuesFormatError( setRow, setCol );
                }
            }
            catch ( NumberFormatException e ) {
                // guard clause
                if ( suppress ) {
                    continue;
                }
                
                if ( pastedRowCount == 1 ) {
                    action = handleSingleRowSetValuesFormatError( setRow, setCol );
                }
                else {
                    action = handleMultiRowSetValuesFormatError( setRow, setCol );
                }
            }
            // The action from the last handled error applies to every later row. After a CONTINUE,
            // rows that succeed also pass through as CONTINUE.
            switch ( action ) {
                case MultiRowErrorPromptOptionPane.OPTION_CONTINUE:
                    break;
                case MultiRowErrorPromptOptionPane.OPTION_ABORT:
                    selectRow( setRow );
                    return false;
                case MultiRowErrorPromptOptionPane.OPTION_SUPPRESS:
                    suppress = true;
                    break;
            }
        }
        return true;
    }

    /**
     * Validate the clipboard data against the target row and column of the
     * paste anchor. Return true if it "should" paste.
     */
    protected boolean validatePasteData( List data, int startRow, int startCol ) {
        if ( data.isEmpty() ) {
            return true;
        }
        else {
            int cols = -1;
            int rows = data.size();
            for ( int i = 0; i < rows; i++ ) {
                // if the clipboard data row has a different number of columns
                // than the first clipboard data row then we won't allow the paste
                if ( ( cols != -1 ) && ( ( (List)data.get( i ) ).size() != cols ) ) {
                    return false;
                }
                // init the column counter
                if ( cols == -1 ) {
                    cols = ( (List)data.get( i ) ).size();
                }
            }
            // the paste must fit within the columns and the last pasted row must exist
            try {
                if  (
                        // off the visual right side
                        ( startCol + cols > getColumnCount() )
                        // will maybe run off the end of the table
                        || ( !getViewDataModel().peek( convertRowIndexToModel( startRow + rows - 1 ) ) )
                    ) {
                    return false;
                }
            }
            catch ( SQLException e ) {
              // A failed row check or an index out of range is logged and counts as an invalid
              // paste.
              Workspace.getDefaultLogger().error( "", e );
                return false;
            }
            catch ( IndexOutOfBoundsException e ) {
              Workspace.getDefaultLogger().error( "", e );
                return false;
            }
        }
        return true;
    }

    /**
     * Pastes data over existing rows and appends rows where the paste runs past
     * the end of the table.
     */
    public void undoablePasteAndAppendData( List pastedData ) {
        int pastedRowCount = pastedData.size();
        int pastedColCount = ( (List)pastedData.get( 0 ) ).size();
        int startRow = -1;
        int startCol = -1;

        // are we *not* editing?
        if ( !isEditingInProgress() ) {
            // no cells selected, nothing to paste into
            if ( getSelectedCellCount() < 1 ) {
                return;
            }
            // use the current cell as the paste anchor, or else the first selected cell
            int[] cell = getCurrentCell();
            if ( ( cell == null ) || ( cell.length == 0 ) ) {
                cell = getSelectedCells()[0];
            }
            startRow = cell[0];
            startCol = cell[1];
            // A row header cell reports a negative column, so the paste starts at column 0.
            if ( startCol < 0 ) {
                startCol = 0;
            }
        }   // a row is in edit: find the anchor, then discard the edit row
        else {
            // look to see if we're an active cell when the paste happened
            if ( isEditing() ) {
                startRow = getEditingRow();
                startCol = getEditingColumn();
                cancelCellEditing();
            }
            else {
                int[] cell = getCurrentCell();
                if ( ( cell != null ) && ( cell.length != 0 ) ) {
                    startRow = cell[0];
                    startCol = cell[1];
                }
            }
            // startRow and start col could now be : -1 if we had no active cell,
            //  otherwise they tell us where our active cell is.
            if ( ( startRow == -1 ) || ( startCol == -1 ) ) {
                startRow = isAppendRowEditing() ? getAppendRowNumber() : m_editRowNumber;
                startCol = 0;

            }
            // paste special doesn't paste into the edit row, so discard it
            cancelRowEditing();
        }

        undoablePasteAndAppendData( startRow, startCol, pastedData );

        // Starting on the append row selects nothing afterwards. Otherwise the written range is
        // selected, cut off at the last existing row.
        if ( !isAppendRow( startRow ) ) {

            // The selection ends at the last pasted row or at the table's last row, whichever
            // comes first. For example, 5 rows pasted at row 8 of a 10-row table select rows 8 to
            // 9.
            int endRow = ( startRow + pastedRowCount <= getViewDataModel().getRowCount() )
                        ? startRow + pastedRowCount - 1
                        : getViewDataModel().getRowCount() - 1;

            int endCol = startCol + pastedColCount - 1;

            selectRange( new int[]{startRow, startCol}, new int[] {endRow, endCol}  );
        }

    }

    /**
     * Pastes data starting at the given row and column, appending rows past the
     * end of the table.
     */
    protected void undoablePasteAndAppendData( int row, int col, List pastedData ) {
        // sanity check: all pasted rows must have the same width and fit the columns
        if  ( ! validatePasteAndAppendData( pastedData, col ) )
        {
            MessageUtil.displayMessage(bundle.getString("ViewDataTable.PasteRangeInvalid.txt"),
            JOptionPane.ERROR_MESSAGE);

            return;
        }

        int pastedRowCount = pastedData.size();
        int pastedColCount = ( (List)pastedData.get( 0 ) ).size();
        boolean suppress = false;
        int action = MultiRowErrorPromptOptionPane.OPTION_CONTINUE;

        for( int rIdx = 0; rIdx < pastedRowCount; rIdx++ ){
            int setRow = row + rIdx;
            Object[] aRowValue = getEmptyRowArray();
            // for the row contents as a list
            List colList = (List)pastedData.get( rIdx );
            int cIdx = 0;
            int setCol = col;
            try{
                // Looking ahead to the target row fetches it if needed, so the row count checked
                // below includes it.
                getViewDataModel().peek( convertRowIndexToModel( setRow ) );

                for( ; cIdx < pastedColCount; cIdx++ ){
                    setCol = col + cIdx;
                    Object value = (Object)colList.get( cIdx );
                    // an empty clipboard value is set as null
                    if( "".equals( value ) ){
                        aRowValue[convertColumnIndexToModel( setCol )] = null;
                    }
                    else if ( BaseTransforms.defaultInstance.isTransformable(String.class,getColumnClass(setCol)) ) {
                        aRowValue[convertColumnIndexToModel( setCol )]
                                  = BaseTransforms.defaultInstance.transform(value,getColumnClass(setCol));
                    }
                    else if ( getColumnClass( setCol ) == Date.class ) {
                        aRowValue[convertColumnIndexToModel( setCol )]
                                  = getDateFormat( setCol ).parse((String)value);
                    }
                    else {
                        aRowValue[convertColumnIndexToModel( setCol )] = value;
                    }
                }
                /*
                 * update the row if it exists, otherwise append it
                 */
                if (
                       getViewDataModel().getRowCount() > setRow
                       && getViewDataModel().getRowCount() > convertRowIndexToModel( setRow )
                    )
                {
                    m_mgrUndo.addEdit( undoableSetRowValuesImpl1( setRow, Arrays.asList( aRowValue ) ) );
                }
                else {
                    m_mgrUndo.addEdit( undoableAppendRowImpl( Arrays.asList( aRowValue ) ) );
                }

            }
            catch ( SQLException e ) {
              // guard clause
              if ( suppress ) {
                continue;
              }

              if ( pastedRowCount == 1 ) {
                action = handleSingleRowSetValuesSQLError( e, setRow );
              }
              else {
                action = handleMultiRowSetValuesSQLError( e, setRow );
              }
            }
            catch ( TransformException e ) {
              // guard clause
                if ( suppress ) {
                    continue;
                }
                if ( pastedRowCount == 1 ) {
                    action = handleSingleRowSetValuesFormatError( setRow, setCol );
                }
                else {
                    action = handleMultiRowSetValuesFormatError( setRow, setCol );
                }
            }
            catch ( ParseException e ) {
                // guard clause
                if ( suppress ) {
                    continue;
                }
                if ( pastedRowCount == 1 ) {
                    action = handleSingleRowSetValuesFormatError( setRow, setCol );
                }
                else {
                    action = handleMultiRowSetValuesFormatError( setRow, setCol );
                }
            }
            catch ( NumberFormatException e ) {
                // guard clause
                if ( suppress ) {
                    continue;
                }
                if ( pastedRowCount == 1 ) {
                    action = handleSingleRowSetValuesFormatError( setRow, setCol );
                }
                else {
                    action = handleMultiRowSetValuesFormatError( setRow, setCol );
                }
            }
            catch ( ViewDataException e ) {
                // guard clause
                if ( suppress ) {
                    continue;
                }
                if ( pastedRowCount == 1 ) {
                    action = handleSingleRowPasteSpecialError( setRow, e );
                }
                else {
                    action = handleMultiRowPasteSpecialError( setRow, e );
                }
            }
            switch ( action ) {
                case MultiRowErrorPromptOptionPane.OPTION_CONTINUE:
                    break;
                case MultiRowErrorPromptOptionPane.OPTION_ABORT:
                    selectRow( setRow );
                    return;

                case MultiRowErrorPromptOptionPane.OPTION_SUPPRESS:
                    suppress = true;
                    break;
            }
        }

    }

    /**
     * Validate the clipboard data for paste special and append. Return true if
     * it "should" paste.
     */
    protected boolean validatePasteAndAppendData( List data, int startCol ) {
        if ( data.isEmpty() ) {
            // Empty clipboard data passes validation.
            return true;
        }
        else {
            int cols = -1;
            int rows = data.size();
            for ( int i = 0; i < rows; i++ ) {
                // if the clipboard data row has a different number of columns
                // than the first clipboard data row then we won't allow the paste
                if ( ( cols != -1 ) && ( ( (List)data.get( i ) ).size() != cols ) ) {
                    return false;
                }
                // init the column counter
                if ( cols == -1 ) {
                    cols = ( (List)data.get( i ) ).size();
                }
            }
            try {
                if  (
                        // not off the visual right side
                        ( startCol + cols <= getColumnCount() )
                    ) {
                    return true;
                }
            }
            catch ( IndexOutOfBoundsException e ) {
                Workspace.getDefaultLogger().error( "", e );
                return false;
            }
            return false;
        }
    }

    /**
     * Return the DateFormat of a date column.
     */
    protected DateFormat getDateFormat( int col ) {
        // The column object at the model index is cast to WsDateTableColumn, so only date columns
        // may be passed.
        return ( (WsDateTableColumn)(Object)getViewDataModel().getColumn(convertColumnIndexToModel( col )) ).getDateFormat();
    }

    /**
     * Sets the values of several rows, each undoably.
     */
    public void undoableSetRowsValues( int[] iaRows, List[] laRowValues ) {
        // Any row edit is discarded before rows are rewritten, so the edit cache cannot overwrite
        // them later.
        cancelRowEditing();
        boolean suppress = false;

        for ( int i = 0; i < iaRows.length; i++ ) {
            try {
                m_mgrUndo.addEdit( undoableSetRowValuesImpl1( iaRows[i], laRowValues[i] ) );
            }
            catch ( SQLException e ) {
                if ( !suppress ) {
                    int action;
                    if ( iaRows.length == 1 ) {
                        action = handleSingleRowSetValuesSQLError( e, iaRows[i] );
                    }
                    else {
                        action = handleMultiRowSetValuesSQLError( e, iaRows[i] );
                    }
                    switch ( action ) {
                        case MultiRowErrorPromptOptionPane.OPTION_CONTINUE:
                            break;
                        case MultiRowErrorPromptOptionPane.OPTION_ABORT:
                            selectRow( iaRows[i] );
                            return;

                        case MultiRowErrorPromptOptionPane.OPTION_SUPPRESS:
                            suppress = true;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sets the values of a row undoably.
     */
    public void undoableSetRowValues( int iRow, List lRowValues ) {
        try {
            m_mgrUndo.addEdit( undoableSetRowValuesImpl1( iRow, lRowValues ) );
        }
        catch ( SQLException e ) {
            handleSingleRowSetValuesSQLError( e, iRow );
        }
    }

    /**
     * Sets the values of a row in the model, keeping the old values for undo.
     */
    protected UndoableEdit undoableSetRowValuesImpl1( int iRow, List lRowValues ) throws SQLException {
        List lOldRowValues;
        // Only the active cell edit is cancelled here. A row edit in progress stays open, which
        // commitEditRow relies on since it calls this method.
        cancelCellEditing();

        iRow = convertRowIndexToModel( iRow );

        WsAbstractTableModel mdl = (WsAbstractTableModel)getModel();
        // The old values are read before writing so the undo entry can restore them.
        lOldRowValues = mdl.getRowValues( iRow );

        getViewDataModel().setRowValues1( iRow, lRowValues );

        return createSetRowValuesUndoable( iRow, lRowValues, lOldRowValues );
    }

    /**
     * Factory method for creating a row update undoable.
     */
    protected UndoableEdit createSetRowValuesUndoable( int iRow, List lNewValues, List lOldValues ) {
        return new SetRowValuesUndoable( iRow, lNewValues, lOldValues );
    }

    /**
     * Factory method for creating a row append undoable.
     */
    public UndoableEdit createAppendRowUndoable( int row, List lRowValues ) {
        return new AppendRowUndoable( row, lRowValues );
    }

    /**
     * Factory method for creating a row delete undoable.
     */
    protected UndoableEdit createDeleteRowUndoable( int iRow, List lRowValues ) {
        return new DeleteRowUndoable( iRow, lRowValues );
    }

    /**
     * Adds an event listener
     */
    public void addViewDataTableListener( ViewDataTableListener listener ) {

        // An empty list is replaced before adding. An existing list with listeners keeps its
        // entries.
        if ( ( m_viewDataListeners == null )
                || ( m_viewDataListeners.size() == 0 ) ) {
            m_viewDataListeners = new ArrayList();
        }

        m_viewDataListeners.add( listener );
    }

    /**
     * Removes an event listener
     */
    public void removeViewDataTableListener( ViewDataTableListener listener ){
        if ( ( m_viewDataListeners == null )
                || ( m_viewDataListeners.size() == 0 ) ) {
            return;
        }

        m_viewDataListeners.remove( listener );
    }

    /**
     * Removes all ViewDataTableListener
     */
    public void removeAllViewDataTableListeners(){
        if ( ( m_viewDataListeners == null )
                || ( m_viewDataListeners.size() == 0 ) ) {
            return;
        }

        m_viewDataListeners.clear();
    }


    protected void fireRowUpdateStarted( int row, boolean isAppendRow ) {
        // Listeners are called in the order they were added.
        Iterator it = m_viewDataListeners.iterator();
        ViewDataTableListener listener;

        while ( it.hasNext() ) {
            listener = (ViewDataTableListener)it.next();

            listener.rowUpdateStarted( row, isAppendRow );
        }

    }

    protected void fireRowUpdateEnded() {
        Iterator it = m_viewDataListeners.iterator();
        ViewDataTableListener listener;

        while ( it.hasNext() ) {
            listener = (ViewDataTableListener)it.next();

            listener.rowUpdateEnded();
        }
    }

    protected void fireRowUpdateCancelled() {
        Iterator it = m_viewDataListeners.iterator();
        ViewDataTableListener listener;

        while ( it.hasNext() ) {
            listener = (ViewDataTableListener)it.next();

            listener.rowUpdateCancelled();
        }
    }

    /*************************************************
     *
     * INNER CLASS DECLARATIONS
     *
     *************************************************
    **/

    class MultiRowErrorPromptOptionPane extends JOptionPane {
        public static final int OPTION_CONTINUE = 1;
        public static final int OPTION_ABORT = 2;
        public static final int OPTION_SUPPRESS = 3;
        
        private String m_message;

        public MultiRowErrorPromptOptionPane( String sMessage ) {
            
            String[] aOptions = {
                bundle.getString( "ViewDataTable.MultiRowErrorPromptContinue.txt" ),
                bundle.getString( "ViewDataTable.MultiRowErrorPromptAbort.txt" ),
                bundle.getString( "ViewDataTable.MultiRowErrorPromptSuppress.txt" )
            };
            m_message = sMessage;

            // The pane shows the failure message above a fixed explanatory line, with Abort as the
            // default button.
            setMessage( new String[] {m_message , bundle.getString ( "ViewDataTable.MultiRowErrorRowError.txt" ) });
            setMessageType( JOptionPane.ERROR_MESSAGE );
            setOptions( aOptions );
            setInitialValue( bundle.getString ( "ViewDataTable.MultiRowErrorPromptAbort.txt" ) );

        }

        /**
         * {@inheritDoc}
         */
        public int getMaxCharactersPerLineCount () {
            return 100;
        }
        
        /**
         * The choice is matched by comparing the button label with the bundle text. A closed
         * dialog, giving null, or an unknown label both count as ABORT.
         */
        public int getSelectedValue() {
            String sValue = (String) getValue();

            if ( sValue == null ) {
                return OPTION_ABORT;
            }
            // returns a user state
            else if ( sValue.equals( bundle.getString( "ViewDataTable.MultiRowErrorPromptContinue.txt" ) ) ) {
                return OPTION_CONTINUE;
            }
            else if ( sValue.equals( bundle.getString( "ViewDataTable.MultiRowErrorPromptAbort.txt" ) ) ) {
                return OPTION_ABORT;
            }
            else if ( sValue.equals( bundle.getString( "ViewDataTable.MultiRowErrorPromptSuppress.txt" ) ) ) {
                return OPTION_SUPPRESS;
            }
            else {
                // ABORT is the default
                return OPTION_ABORT;
            }
        }

    }

    /**
     * Custom option pane that has a checkbox for remembering the delete rows prompt answer
    **/
    class DeleteRowsCheckBoxOptionPane extends JOptionPane {

        private JCheckBox m_rememberDecision;
        private int m_rowsForDelete;

        public DeleteRowsCheckBoxOptionPane( int rowsForDelete ) {
            m_rowsForDelete = rowsForDelete;

            setMessageType( JOptionPane.WARNING_MESSAGE );
            setOptionType( JOptionPane.YES_NO_OPTION );
            initialize();
        }

        protected void initialize() {
            m_rememberDecision = new JCheckBox( bundle.getString(
                    "ViewDataTable.DeleteRowPromptRememberDecision.txt" ) );


            // The message shows the number of rows to delete followed by the "remember decision"
            // checkbox.
            setMessage( new Object[] { bundle.formatString(
                                      "ViewDataTable.DeleteRowConfirm.fmt.txt", new Integer( m_rowsForDelete )
                         ), m_rememberDecision }
            );
        }

        /**
         * {@inheritDoc}
         */
        public int getMaxCharactersPerLineCount () {
            return 60;
        }

        protected boolean getRememberDecision() {
            return m_rememberDecision.isSelected();
        }
    }

    /**
     * Deletes the selected rows when the delete key is released.
    **/
    class ViewDataTableKeyListener extends KeyAdapter {

        public void keyReleased( KeyEvent e ) {
            // Delete acts only on key release, with at least one cell selected and no row in edit.
            // Inside an edit row, Delete edits text rather than removing rows.
            if  (
                    // delete key pressed
                    ( e.getKeyCode() == KeyEvent.VK_DELETE )
                    // make sure we ignore this if nothing is selected
                    && ( getSelectedCellCount() > 0 )
                    // make sure we ignore this if the table is in edit
                    && ( !isEditingInProgress() )
                ) {
                onDeleteKeyPressed();
            }
        }
    }

    class ViewDataTableEscapeKeyHandler extends AbstractAction {
        public void actionPerformed( ActionEvent e ) {
            // Escape first cancels the active cell edit. A second Escape, with no cell editor
            // open, discards the whole edit row.
            if ( isEditingInProgress() ) {
                if ( isEditing() ) {
                    cancelCellEditing();
                }
                else {
                    cancelRowEditing();
                }
            }
        }
    }

    class ViewDataTableSelectionListener implements ListSelectionListener {
        private boolean m_isAdjusting;

        public void valueChanged( ListSelectionEvent e ) {

            // The m_isAdjusting flag stops reentry. Committing or selecting cells below changes
            // the selection again, and without the flag that change would re-run this listener in
            // the middle of a commit.
            if ( e.getValueIsAdjusting() || isAdjusting() ) {
                return;
            }
            // only a single selected cell starts or commits row editing
            if ( getSelectedCellCount() != 1 ) {
                return;
            }
            
            try {
                setIsAdjusting( true );
                
                int selRow = getSelectedCells()[0][0];
                int selCol = getSelectedCells()[0][1];

                if ( !isEditingInProgress() ) {
                    // With no row in edit, clicking the blank new row starts editing the append
                    // row. Any other single-cell click only selects it.
                    if ( isNewRow( selRow ) ) {
                        onEditAppendRowGesture( selCol );
                    }
                    return;
                }

                // Moving the selection out of the edit row commits it. m_isCommitting prevents a
                // second commit when selectCell inside commitEditRow fires this listener again.
                if ( !isEditRow( selRow ) && !m_isCommitting ) {

                    // Save current selection
                    int[][] selectedCells = getSelectedCells();
                    
                    // user caused a row update by moving out of the edit row
                    onCommitEditRowGesture();
                    // finishing the edit CAN disrupt the selection of the cell, so
                    // re-select it
                    if ( !isNewRow( selRow ) ) {
                        // reselect the selected cells if any
                        if ( selectedCells != null && selectedCells.length != 0 ) {
                            selectCell( selectedCells[0][0], selectedCells[0][1] );
                        }
                    }
                    else {
                        // this time, we'll actually start editing the append row
                        onEditAppendRowGesture( selCol );
                    }
                }
                else {
                    // Inside the edit row, a selection that is no longer a single cell ends the
                    // active cell edit.
                    if ( getSelectedCellCount() != 1 ) {
                        cancelCellEditing();
                    }
                }
            }
            finally {
                // The flag is cleared in finally so an exception cannot leave the listener
                // permanently ignoring selection events.
                setIsAdjusting( false );
            }
        }

        protected void setIsAdjusting( boolean isAdjusting ) {
            m_isAdjusting = isAdjusting;
        }

        protected boolean isAdjusting() {
            return m_isAdjusting;
        }
    }

    class ViewDataTablePopupListener extends WsTable.cDefaultTablePopupMenuRequestListener {

        ViewDataTablePopupListener() {
            super( ViewDataTable.this );
        }

        public void popupMenuRequested( MouseEvent e ) {

            // Without an assigned popup menu, popup requests are ignored.
            if ( m_tablePopup == null ) {
                return;
            }

            // show this menu in the table header and the table viewport
            m_tablePopup.show( (Component)e.getSource(), e.getX(), e.getY() );
        }
    }

    /**
     *Extends WsDefaultTableColumnHeader to set custom header renderer
     */
    class ViewDataTableColumnHeader extends WsDefaultTableColumnHeader {
        public ViewDataTableColumnHeader( TableColumnModel colModel ) {
            super( colModel );
        }
        
        /**
         * {@inheritDoc}
         */
        protected TableCellRenderer createDefaultRenderer() {
            return  new ExtendedColumnHeaderRenderer();
        }
    }
    
    /** 
     * Extends the default column renderer to render an icon representing
     * the type of data in each column.
     */
    class ExtendedColumnHeaderRenderer extends WsDefaultTableColumnHeaderRenderer {

        private Icon m_iconType;

        /**
         * {@inheritDoc}
         */
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();

            if ( m_iconType != null ) {
                // The type icon and its gap are added to the preferred width so sizing a column to
                // fit leaves room for the icon beside the label.
                dim.width +=  m_iconType.getIconWidth() + getIconTextGap();
            }

            return dim;
        }

        /**
         * {@inheritDoc}
         */
        public Component getTableCellRendererComponent( JTable tbl,
                                                        Object value,
                                                        boolean bSelected,
                                                        boolean bFocused,
                                                        int iRow,
                                                        int iCol ) {
            // A model without columns has no type to show, so no icon is drawn.
            if ( tbl.getModel().getColumnCount() < 1 ) {
                m_iconType = null;
            }
            else {
                String type = ((ViewDataModel)tbl.getModel()).getColumnSASType( tbl.convertColumnIndexToModel( iCol ) );
                m_iconType = WsColumnMetadataUtil.getColumnTypeIcon( type );
            }
            return super.getTableCellRendererComponent( tbl, value, bSelected, bFocused, iRow, iCol );
        }

        /**
         * Paints the type icon, the label text (truncated with ellipses if needed)
         * and the right icon, centered horizontally.
         */
        protected void paintComponent(Graphics g) {
            g.setColor(this.getBackground());
            //Fill in a rectangle the width and height
            g.fillRect(0,0,getWidth(),getHeight());
            g.setColor(this.getForeground());
            g.setFont(this.getFont());

            Insets insets = this.getInsets();
            int cxComp = this.getWidth() - insets.left - insets.right;

            // compute width of icons and gaps for both icons
            Icon iconRight = this.getIcon();
            int cxIconsAndGaps = 0;


            if (m_iconType != null) {
                cxIconsAndGaps += m_iconType.getIconWidth() + this.getIconTextGap();
            }

            if (iconRight != null) {
                cxIconsAndGaps += iconRight.getIconWidth() + this.getIconTextGap();
            }

            /* compute the width of the label text
            */
            FontMetrics fm = g.getFontMetrics();
            String sText = this.getText();
            int cxText = SwingUtilities.computeStringWidth(
                    fm, sText);

            // if the string exceeds the bounds
            // then truncate it and add elipses
            int cxMaxText = (cxComp-cxIconsAndGaps);

            // Characters are cut from the end one at a time and "..." is appended until the text
            // fits or only two characters are left. For example, "Revenue" may shrink to
            // "Reven..." and in the narrowest case to "Re...". If the cell is narrower still, the
            // text overflows rather than disappearing.
            if( cxMaxText < cxText ){
                int iEnd	= sText.length();
                do {
                    iEnd--;
                    sText = sText.substring(0, iEnd) + "...";
                    cxText = fm.stringWidth( sText );
                }while( ( cxMaxText < cxText ) && ( iEnd > 2 ) );
            }

            /* split the extra horizontal space evenly on both sides of the
            * icons and text
            */
            int cxSpace = cxComp
                          - cxIconsAndGaps - cxText;
            int x = insets.left + (cxSpace/2);
            // draw the left icon
            if (m_iconType != null) {
                // always center the icon vertically
                int y = (this.getHeight() - m_iconType.getIconHeight()) / 2;
                m_iconType.paintIcon(this, g, x, y);
                x += m_iconType.getIconWidth() + this.getIconTextGap();
            }
            // draw the string
            int y = (this.getHeight() - fm.getHeight())/2 + fm.getAscent();
            g.drawString(sText, x, y);
            // draw the right icon if any
            if (iconRight != null) {
                // skip past the text
                x += cxText + this.getIconTextGap();
                // always center the icon vertically
                y = (this.getHeight() - iconRight.getIconHeight())/2;

                iconRight.paintIcon(this, g, x, y);
            }
        }
    }

    class ViewDataTableRowHeaderRenderer extends DefaultRowHeaderRenderer {
        private final JButton m_newRowLabel =
                new JButton( bundle.getImageIcon( "ViewDataTable.NewRow.image" ) );

        private final JButton m_editRowLabel =
                new JButton( bundle.getImageIcon( "ViewDataTable.EditRow.image" ) );


        public ViewDataTableRowHeaderRenderer() {

            m_newRowLabel.setToolTipText( bundle.getString( "ViewDataTable.NewRow.tip" ) );

            m_editRowLabel.setToolTipText( bundle.getString( "ViewDataTable.EditRow.tip" ) );
        }

        public Component getTableCellRendererComponent( JTable table,
                                                        Object value,
                                                        boolean bIsSelected,
                                                        boolean hasFocus,
                                                        int row,
                                                        int column) {
            Component comp;

            // Read-only tables use the default row header. Editable tables mark the new row and
            // the edit row with image buttons.
            if ( !getViewDataModel().isEditable() ) {
                return super.getTableCellRendererComponent( table,
                                                            value,
                                                            isSelected,
                                                            hasFocus,
                                                            row,
                                                            column );
            }

            // the new row and the edit row are marked with buttons
            if ( isNewRow( row ) ) {
                comp = m_newRowLabel;
            }
            else if ( isEditRow( row ) ) {
                comp = m_editRowLabel;
            }
            else {
                comp = super.getTableCellRendererComponent( table,
                                                            value,
                                                            isSelected,
                                                            hasFocus,
                                                            row,
                                                            column );
            }
            return comp;
        }
    }

    class  ViewDataTableModelListener extends ViewDataModelAdapter {

        public void propertyChange( PropertyChangeEvent e ) {
            // react when the row count becomes known
            if ( "RowCount".equals( e.getPropertyName() ) ) {

                // A row count of -1 means still unknown. Any other value makes the append row
                // available.
                if ( ( (Integer)e.getNewValue() ).intValue() != -1 ) {
                    onRowCountKnown ();
                }
            }
            // the column display labels changed, so update the headers
            else if ( "ColumnDisplayLabel".equals( e.getPropertyName() ) ) {
                updateColumnHeaderLabels();
            }
        }

        /**
         * Handles fetchSuccessful() on the AWT event dispatch thread.
         */
        public void fetchSuccessful() {
            // The model may report a successful fetch from another thread, so the sort header
            // update is run on the event dispatch thread.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    onFetchSuccessful();
                }
            } );
        }
    }

    class ViewDataTableClipBoardAdapter extends TableViewClipboardAdapter {

        public ViewDataTableClipBoardAdapter(TableView oTable) {
            super(oTable);
        }

        /**
         * Copies with the string/date transform unregistered.
         */
	    public void copySelectedCells()  {

            // disable string/date conversion while copying
            TransformInterface transform =
                    BaseTransforms.defaultInstance.lookupTransform( String.class, Date.class );

            // The String-to-Date transform is unregistered for the copy so date cells go through
            // the column's own DateFormat in transform() rather than the generic conversion. It is
            // registered again in the finally block, so an exception during the copy cannot leave
            // it missing for the rest of the application.
            if ( transform != null ) {
                BaseTransforms.defaultInstance.unregisterTransform( String.class, Date.class, transform );
            }

	    	try {
	        	 super.copySelectedCells();
	    	}
	    	finally {
	    		if ( transform != null ) {
	    			BaseTransforms.defaultInstance.registerTransform( String.class, Date.class, transform );
	    		}
	    	}
	    }

	    public void cutSelectedCells()  {

	     	Workspace.getDefaultLogger().error( "Cut not supported" );
	    }

	    /**
	    * Pastes the clipboard text into the table, with the string/date transform
	    * unregistered.
	    */
	    public void pasteSelectedCells() {

	        // unless a row is in edit, the table must be able to paste and
	        // have a selected cell
	        if ( ( !ViewDataTable.this.isEditingInProgress() ) &&
	                ( ( !canPaste( table ) ) || ( ViewDataTable.this.getSelectedCellCount() < 1 ) ) ) {
	          return;
	        }

	        List pastedData = getPastedData();


	        if ( ( pastedData == null ) || pastedData.isEmpty() ) {
	            return;
	        }

	        // disable string/date conversion while pasting
	        TransformInterface transform = BaseTransforms.defaultInstance.lookupTransform(
	                String.class, Date.class );
	        // Removing the String-to-Date transform makes isTransformable(String, Date) false
	        // during the paste. Date columns then fall through to the getDateFormat(col).parse
	        // branch in the paste loops. The finally block restores the transform even when the
	        // paste throws.
	        if ( transform != null ) {
	            BaseTransforms.defaultInstance.unregisterTransform( String.class, Date.class, transform );
	        }

	        try {

	          ViewDataTable.this.onPasteData( pastedData );
            }
	        finally {
	            if ( transform != null ) {
	                BaseTransforms.defaultInstance.registerTransform( String.class, Date.class, transform );
	            }
	        }
	    }

	    /**
	     * Copies the selected cells to the clipboard as tab separated text. Only a
	     * single rectangular selection is copied.
	     */
	    protected void copyCellsToClipboard( boolean replace, String replaceString )  {
	    	// Cut is not supported. Any request to replace the copied cells is logged and ends
	    	// here, so the replace branch below never changes table values.
	    	if ( replace ) {
	    		Workspace.getDefaultLogger().error( "Cut not supported" );
	    		return;
	    	}

	        StringBuffer sbf = new StringBuffer();

	        int rowCount = table.getRowCount();
	        int colCount = table.getColumnCount();
	        int numCells = table.getSelectedCellCount();
	        int[][] cellsSelected = table.getSelectedCells();

	        Class[] colClasses = new Class[colCount];
	        for ( int i = 0; i < colCount; i++ ) {
	          colClasses[i] = table.getModel().getColumnClass( i );

	        }

	        // The first and last selected cells are taken as opposite corners of the copied block.
	        int x1 = cellsSelected[0][0];
	        int y1 = cellsSelected[0][1];
	        int x2 = cellsSelected[cellsSelected.length - 1][0];
	        int y2 = cellsSelected[cellsSelected.length - 1][1];

	        ListSelectionModel lsm = table.getSelectionModel();
	        int min = lsm.getMinSelectionIndex();
	        int max = lsm.getMaxSelectionIndex();

	        // Only a single rectangle of cells is copied; for any other
	        // selection the clipboard gets empty text.

	        if ( ( ( ( Math.abs( x2 - x1 ) + 1 ) * ( Math.abs( y2 - y1 ) + 1 ) )
	               == numCells ) && ( lsm.isSelectedIndex( min ) )
	             && ( lsm.isSelectedIndex( max ) ) ) {

	            for ( int i = 0; i < numCells; i++ ) {
	              int x = cellsSelected[i][0];
	              int y = cellsSelected[i][1];

	              // just make sure we aren't looking for
	              // data that is off screen
	              if ( ( x < rowCount ) && ( y < colCount ) ) {

	                  Object value = replaceNull( transform( table.getValueAt( x, y ), y ) ) ;
	                
	                sbf.append( value );

	                // replace the value in the table if this isn't a copy
	                if ( replace ) {
	                  table.setValueAt( replaceString, x, y );
	                }

	                // Cells in the same row are separated by a tab and each new row starts with a
	                // newline. No separator follows the last cell, so a 2x2 block gives
	                // "a\tb\nc\td".
	                if ( i < ( numCells - 1 ) ) {
	                  if ( x == cellsSelected[i + 1][0] ) {
	                    sbf.append( "\t" );
	                  }
	                  else {
	                    sbf.append( "\n" );
	                  }
	                }
	              }
	            }
	        }

            stringSelection = new StringSelection( sbf.toString() );
			getClipboard().setContents( stringSelection, stringSelection );
	    }

        protected String transform( Object value, int columnViewIndex ) {
            // A read-only model returns string values as they are. Every other value goes through
            // the missing-value and per-type formatting below.
            if ( !ViewDataTable.this.getViewDataModel().isEditable() && value instanceof String ) {
                return value.toString();
            }
            String val = "";
            int columnModelIndex = ViewDataTable.this.convertColumnIndexToModel(columnViewIndex);
            // Missing double and date markers become null and are copied as empty text. On paste,
            // empty text becomes null, which round-trips the missing value.
            value = ViewDataTable.this.getNullIfMissingValue( value );

            if ( value == null ) {
                return "";
            }

            try {
                if ( value instanceof Double ) {
                    // format doubles without grouping and without losing fraction digits
                    DecimalFormat decf = (DecimalFormat) DecimalFormat.getNumberInstance();
                    decf.setGroupingUsed( false );
                    decf.setMaximumFractionDigits( Integer.MAX_VALUE );
                    val = decf.format( ((Double)value).doubleValue() );
                } 
                else if (   BaseTransforms.defaultInstance.isTransformable(
                                            String.class,
                                            ViewDataTable.this.getModel().getColumnClass(columnModelIndex)
                                        )
                        ){
                    val = BaseTransforms.defaultInstance.transform(value,
                            ViewDataTable.this.getModel().getColumnClass(columnModelIndex)).toString();
                }
                else if ( ViewDataTable.this.getModel().getColumnClass(columnModelIndex) == Date.class) {
                    val = ViewDataTable.this.getDateFormat(columnViewIndex).format( value );
                }
                else {
                    val = value.toString();
                }
            }
            catch ( TransformException e ) {
                Workspace.getDefaultLogger().error( "", e );
            }
            return val;
        }

        protected Object replaceNull( Object value ) {
            // Missing-value markers are given the adapter's null replacement, just like a real
            // null.
            value = ViewDataTable.this.getNullIfMissingValue( value );
            if ( value == null ) {
                return super.replaceNull( value );
            }
            else {
                return value;
            }
        }

        /**
         * Paste special counterpart of pasteSelectedCells.
         */
        public void pasteSpecialSelectedCells() {
	        // unless a row is in edit, the table must be able to paste and
	        // have a selected cell
	        if ( ( !ViewDataTable.this.isEditingInProgress() ) && 
	                ( ( !canPaste( table ) ) || ( ViewDataTable.this.getSelectedCellCount() < 1 ) ) ) {
	          return;
	        }

	        List pastedData = getPastedData();

	        if ( ( pastedData == null ) || pastedData.isEmpty() ) {
	            return;
	        }

	        // disable string/date conversion while pasting
	        TransformInterface transform = BaseTransforms.defaultInstance.lookupTransform(
	                String.class, Date.class );
	        // This does the same as in pasteSelectedCells. Without the String-to-Date transform,
	        // date columns are parsed with the column's DateFormat. The transform is always put
	        // back in the finally block.
	        if ( transform != null ) {
	            BaseTransforms.defaultInstance.unregisterTransform( String.class, Date.class, transform );
	        }
	        try {
	          ViewDataTable.this.onPasteSpecialData( pastedData );
	        }
	        finally {
	            if ( transform != null ) {
	                BaseTransforms.defaultInstance.registerTransform( String.class, Date.class, transform );
	            }
	        }
	    }

	    /**
	     * Returns the clipboard text parsed into a list of rows, or null if the
	     * clipboard holds no text.
	     */
	    protected List getPastedData() {
	        try {
	            Transferable transfer = getClipboard().getContents( this );
	            if ( ( transfer == null )
	                 || ( !( transfer.isDataFlavorSupported( DataFlavor.stringFlavor ) ) ) ) {
	                return null;
	            }
	            else {
	                String data = (String)transfer.getTransferData( DataFlavor.stringFlavor );
	                return parseContents( data );
	            }
	        }
	        catch ( UnsupportedFlavorException e ) {
	          Workspace.getDefaultLogger().error( "", e );
	            return null;
	        }
	        catch ( IOException e ) {
	          Workspace.getDefaultLogger().error( "", e );
	            return null;
	        }

	    }
	}

    /**
      * Undoes a row append by deleting the row, and redoes it by appending it again.
      */
    protected class AppendRowUndoable extends WAUndoable {
        private List m_lRowValues;
        private int m_iRow;


        public AppendRowUndoable( int iRow, List lRowValues ) {
            m_iRow = iRow;
            m_lRowValues = lRowValues;
        }

        /**
         * {@inheritDoc}
         */
        public void undo() {
            super.undo();
            // Undoing an append deletes the row and selects the row that now takes its place, or
            // the one before it if the deleted row was last.
            cancelRowEditing();
            try {
                getViewDataModel().deleteRow1( convertRowIndexToModel( m_iRow ) );
                if ( m_iRow < getModel().getRowCount() ) {
                    selectRow( m_iRow );
                }
                else if ( getModel().getRowCount() > 0 ){
                    selectRow( m_iRow - 1 );
                }
            }
            catch ( SQLException e ) {
                // If the delete fails, the row stays in place and is selected again.
                handleSingleRowDeleteError( e, m_iRow );
                selectRow( m_iRow );
            }

        }

        /**
         * {@inheritDoc}
         */
        public void redo() {
            super.redo();
            cancelRowEditing();
            try {
                appendRowImpl ( m_lRowValues );
                // the appended row is the last row
                m_iRow = convertRowIndexToView( getViewDataModel().getRowCount() - 1 );
                selectRow( m_iRow );
            }
            catch ( SQLException e ){
                handleSingleRowAppendError( e );
            }

        }
	}

    /**
      * Undoes a row delete by appending the row again, and redoes it by deleting it.
      */
    protected class DeleteRowUndoable extends WAUndoable {

        private List m_lRowValues;
        private int m_iRow;


        public DeleteRowUndoable( int iRow, List lRowValues ) {
            m_iRow = iRow;
            m_lRowValues = lRowValues;
        }
        /**
         * {@inheritDoc}
         */
        public void undo() {
            super.undo();
            cancelRowEditing();

            try {
                // Undoing a delete appends the saved values as the last row rather than at the old
                // position. The row index is updated so a redo deletes the restored row.
                appendRowImpl( m_lRowValues );
                // the restored row is appended as the last row
                m_iRow = convertRowIndexToView( getViewDataModel().getRowCount() - 1 );
                selectRow( m_iRow );

            }
            catch ( SQLException e ){
                handleSingleRowAppendError( e );
            }
        }
        /**
         * {@inheritDoc}
         */
        public void redo() {
            super.redo();
            try {
                cancelRowEditing();
                // Redo deletes the row at the index recorded by the last undo, which is the row
                // restored at the end.
                getViewDataModel().deleteRow1( convertRowIndexToModel( m_iRow ) );

                if ( m_iRow < getModel().getRowCount() ) {
                    selectRow( m_iRow );
                }
                else if ( getModel().getRowCount() > 0 ) {
                    selectRow( m_iRow - 1 );
                }
            }
            catch ( SQLException e ) {
              handleSingleRowDeleteError( e, m_iRow );
              selectRow( m_iRow );
            }
        }
    }

    /**
     * Stores the previous and the new values of a row and undoes the row update
     * operation by setting the previous values again.
     */
    protected class SetRowValuesUndoable extends WAUndoable {

        private int m_iRow;
        private List m_lNewValues, m_lOldValues;

        public SetRowValuesUndoable( int iRow, List lNewValues, List lOldValues ) {
            m_iRow = iRow;
            m_lNewValues = lNewValues;
            m_lOldValues = lOldValues;
        }

        /**
         * {@inheritDoc}
         */
        public void undo(){
            super.undo();
            cancelRowEditing();
            try {
                // Undo writes back the values the row held before the update and then selects that
                // row.
                getViewDataModel().setRowValues1( convertRowIndexToModel( m_iRow ), m_lOldValues );
                selectRow( m_iRow );
            }
            catch ( SQLException e ) {
                handleSingleRowSetValuesSQLError( e, m_iRow );
            }
        }

        /**
         * {@inheritDoc}
         */
        public void redo() {
            super.redo();
            cancelRowEditing();
            try {
                getViewDataModel().setRowValues1( convertRowIndexToModel( m_iRow ), m_lNewValues );
                selectRow( m_iRow );
            }
            catch ( SQLException e ) {
                handleSingleRowSetValuesSQLError( e, m_iRow );
            }
        }
    }
}
