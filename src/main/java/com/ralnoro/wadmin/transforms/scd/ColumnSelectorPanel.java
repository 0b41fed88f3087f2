package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.wadmin.visuals.common.ColumnsTableModel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Class that provides a table control for selecting a column.
 *
 */
public class ColumnSelectorPanel extends WAPanel {

	/** Member data */
	protected ITable				m_table;
	protected WsTable				m_colsTable;
	protected ColumnSelectorTableModel	m_colsModel;
	protected JScrollPane			m_colsTablePane;
	protected WATextArea			m_description;
	protected String				m_userDescription;
	protected boolean				m_allowMultipleSelections;

	// Add flags for type of columns shown in the list
	private boolean m_bShowCharacterColumns;
	private boolean m_bShowNumericColumns;

	// List of IColumns to hide
	private List	m_hiddenColumns;

	/**
	 * Class constructor.
	 *
	 * @param table
	 *            ITable object.
	 */
	public ColumnSelectorPanel(ITable table) {
		// Defaults to an empty description, multiple selection, and showing both character and
		// numeric columns.
		this(table, "", true);
	}

	/**
	 * Class constructor.
	 *
	 * @param table
	 *            ITable object.
	 * @param desc
	 *            optional description.
	 */
	public ColumnSelectorPanel(ITable table, String desc) {
		this(table, desc, true);
	}

	/**
	 * Class constructor.
	 *
	 * @param table
	 *            ITable object.
	 * @param desc
	 *            optional description.
	 * @param allowMultSelections
	 *            whether to allow multiple selections.
	 */
	public ColumnSelectorPanel(ITable table, String desc, boolean allowMultSelections) {
		this(table, desc, allowMultSelections, true, true);
	}

	/**
	 * Class constructor.
	 *
	 * @param table
	 *            ITable object.
	 * @param desc
	 *            optional description.
	 * @param allowMultSelections
	 *            whether to allow multiple selections.
	 * @param bShowCharacterColumns
	 *            whether to show columns of type 0.
	 * @param bShowNumericColumns
	 *            whether to show columns of type 1.
	 */
	public ColumnSelectorPanel(ITable table, String desc, boolean allowMultSelections,
			boolean bShowCharacterColumns, boolean bShowNumericColumns) {
		super();
		m_table = table;
		m_userDescription = desc;
		m_allowMultipleSelections = allowMultSelections;
		m_hiddenColumns = new ArrayList();
		m_bShowCharacterColumns = bShowCharacterColumns;
		m_bShowNumericColumns = bShowNumericColumns;

		// The filter flags and hidden list are set first, because the model reads them when it
		// loads rows.
		initialize();
		layoutWidgets();

		// Setup the help context
		setHelpProduct("wdb");
		setHelpTopic("select_column_win");
	}

	/**
	 * Allows a panel to initialize its widgets and any other data members.
	 */
	public void initialize() {

		
		/* Create the widgets */
		m_description = new WATextArea();
		// The description is left empty when the caller passes null.
		m_description.setBehavior(1);
		if (m_userDescription != null) {
			m_description.setText(m_userDescription);
		}
		m_description.setAutosize(true);

		m_colsModel = new ColumnSelectorTableModel(m_table);
		m_colsTable = new WsTable(m_colsModel);
		m_colsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// Set up the cell renderer for the name column
		TableCellRenderer rdrName = new ColumnNameCellRenderer();
		// Model column 0 holds the column name and shows the type icon from
		// ColumnNameCellRenderer.
		TableColumn colName = m_colsTable.getColumnModel().getColumn(0);
		colName.setCellRenderer(rdrName);

		// Turn off user editing of cells
		m_colsTable.setEditable(false);
		// Columns 4 through 8 stay in the model but are hidden from view, so model indexes and row
		// data keep their layout.
		m_colsTable.hideColumn(4);
		m_colsTable.hideColumn(5);
		m_colsTable.hideColumn(6);
		m_colsTable.hideColumn(7);
		m_colsTable.hideColumn(8);

		if (m_table instanceof IPhysicalTable) {
			/*
			 * for physical tables, columns 9 and 10 should not be displayed
			 */
			m_colsTable.removeColumn(9);
			m_colsTable.removeColumn(10);
		}

		// Setup the selection mode for the table
		if (m_allowMultipleSelections) {
			// With multiple selection off, getSelectedColumns returns at most one column.
			m_colsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			m_colsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		m_colsTablePane = new JScrollPane(m_colsTable);
		m_colsTablePane.setBorder(BorderFactory.createEtchedBorder());

		// Put the widgets together on this panel
		setLayout(new BorderLayout(0, 5));
		add(m_description, BorderLayout.NORTH);
		add(m_colsTablePane, BorderLayout.CENTER);
	}

	/**
	 * Overridden to push the call down to the table model.
	 */
	public void setStorePopulated(boolean bStorePopulated) {
		super.setStorePopulated(bStorePopulated);
		// Only a false value reaches the table model; a true value updates this panel alone.
		if (!bStorePopulated) {
			m_colsModel.setStorePopulated(bStorePopulated);
		}
	}

	/**
	 * Move data from the store to the model.
	 */
	public void moveDataToView() {
		// Change listening is off while rows are reloaded and the first cell selected, so the
		// reload is not taken as a user edit.
		setListeningForChanges(false);
		m_colsModel.moveDataToModel();
		// Selects the first cell after each reload, so a populated list always starts with one row
		// selected.
		m_colsTable.selectCell(0, 0);
		setListeningForChanges(true);
	}

	/**
	 * Get the first selected column.
	 *
	 * @return the column selected, null if nothing is selected
	 */
	public IColumn getSelectedColumn() {
		int[] aSelectedRows = m_colsTable.getSelectedRowsFromSelectedCells();
		// Returns null when nothing is selected; the first selected row wins when several are.
		if (aSelectedRows.length == 0) {
			return null;
		}

		int rowSelected = aSelectedRows[0]; // get the first row
		// Selection indexes are view rows; they are converted to model rows so that sorting or
		// filtering in the view still maps to the right IColumn.
		rowSelected = m_colsTable.convertRowIndexToModel(rowSelected);
		return m_colsModel.getColumnForRow(rowSelected);
	}

	/**
	 * Get the selected columns.
	 *
	 * @return the columns selected
	 */
	public IColumn[] getSelectedColumns() {
		List columns = new ArrayList();

		int[] aSelectedRows = m_colsTable.getSelectedRowsFromSelectedCells();

		for (int i = 0; i < aSelectedRows.length; i++) {
			int rowSelected = aSelectedRows[i];
			rowSelected = m_colsTable.convertRowIndexToModel(rowSelected);
			IColumn column = m_colsModel.getColumnForRow(rowSelected);
			columns.add(column);
		}

		// Returns an empty array, never null, when no row is selected.
		return (IColumn[]) columns.toArray(new IColumn[columns.size()]);
	}

	/**
	 * Allows the panel to validate data entry.
	 *
	 * @return false to prevent moving out of the panel.
	 */
	public boolean validateData() {
		return true;
	}

	/**
	 * Hide the specified columns.
	 *
	 * @param columns
	 *            the list of columns (IColumn objects) to hide
	 */
	public void hideColumns(List columns) {
		// A null list clears every hidden column; a non-null list adds to the hidden ones, so
		// hiding the same column twice stores it twice.
		if (columns == null) {
			// If null is specified, clear out all hidden columns
			m_hiddenColumns.clear();
		} else {
			// Add to list of hidden columns
			m_hiddenColumns.addAll(columns);
		}
	}

	/**
	 * Class that renders the cell with the icon that reflects the type of
	 * column.
	 *
	 */
	private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer {
		/**
		 * Overridden to show the type icon of the column in the cell.
		 *
		 * @param tbl
		 *            the parent table.
		 * @param value
		 *            the cell value to render.
		 * @param bSelected
		 *            whether the cell is selected.
		 * @param bFocused
		 *            whether the cell has focus.
		 * @param iRow
		 *            the row of the cell.
		 * @param iCol
		 *            the column of the cell.
		 * @return the component to handle the rendering.
		 */
		public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected, boolean bFocused,
				int iRow, int iCol) {
			super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);

			if (tbl instanceof TableView) {
				// The renderer gets a view row; only a TableView is converted, and any other
				// JTable's row is used as the model row directly.
				iRow = ((TableView) tbl).convertRowIndexToModel(iRow);
			}

			IColumn col = m_colsModel.getColumnForRow(iRow);
			WsCompoundIcon icon = new WsCompoundIcon();
			icon.addIcon(ColumnUIUtilities.getTypeIcon(col));

			setIcon(icon);

			return this;
		}
	}

	/**
	 * Class that provides the table model for selecting columns.
	 *
	 */
	private class ColumnSelectorTableModel extends ColumnsTableModel {
		/**
		 * Class constructor.
		 *
		 * @param table
		 *            ITable object.
		 */
		public ColumnSelectorTableModel(ITable table) {
			super(table);
		}

		/**
		 * Pulls the attributes from the store to populate the table model.
		 */
		public void moveDataToModel() {
			// Clears old rows first so that reloading never duplicates them.
			clear();
			IColumn[] aColumns = m_table.getColumns();
			for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
				// Eliminate columns that are hidden
				if (!m_hiddenColumns.contains(aColumns[iColumn])) {
					
					// Apply filtering, if necessary
					if ((( m_bShowCharacterColumns) && (aColumns[iColumn].getType() == 0)) ||
					    (( m_bShowNumericColumns)   && (aColumns[iColumn].getType()  == 1 )))
					{
						// A column shows only if its type is 0 with character columns on, or 1
						// with numeric columns on; any other type never shows.
						List lValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
						addVisibleValues(aColumns[iColumn], lValues);
						addHiddenValues(aColumns[iColumn], lValues);

						m_lData.add(lValues);
					}				
				}
			}
			fireTableModelPopulated();
			// Set after the rows are added, so it is one more than the number of data rows; an
			// empty or fully filtered table gives 1.
			m_nRowInstances = m_lData.size() + 1;
		}
	}
}
