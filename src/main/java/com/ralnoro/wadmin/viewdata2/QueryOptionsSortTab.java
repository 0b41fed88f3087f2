package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the "Sort By" tab of the "Query Options" box.
 */
public class QueryOptionsSortTab extends WAPropertyTab {
  private static WAdminResource bundle = WAdminResource.getBundle(QueryOptionsSortTab.class);
	private static final int SCROLL_PANE_WIDTH = 165;
	private static final int SCROLL_PANE_HEIGHT = 315;
  private static String[] m_sortDirectionArray = {bundle.getString("QueryOptionsSortTab.Ascending.txt"),
    bundle.getString("QueryOptionsSortTab.Descending.txt")};

  private DNDTable m_table;
  private DNDScrollPane m_tableScrollPane;
  private DNDList m_list;
  private DefaultListModel m_listModel;
  private JScrollPane m_listScrollPane;
  private JButton m_addItemButton;
  private JButton m_addAllButton;
  private JButton m_removeItemButton;
  private JButton m_removeAllButton;
  private AddItemAction m_actAddItem;
  private AddAllItemAction m_actAddAllItem;
  private RemoveItemAction m_actRemoveItem;
  private RemoveAllItemAction m_actRemoveAllItem;
  private ArrayList m_unselectedColumns;
  private ViewDataModel m_model;
  private ViewDataSortByModel m_tableModel;

  /**
   * Creates the sort by tab.
   *
   * @param model ViewDataModel that supplies the data for this tab.
   */
  public QueryOptionsSortTab( ViewDataModel model ) {
    m_model = model;
    // This must run before initialize(), because DNDList.initialize copies m_unselectedColumns
    // into the list model.
    constructColumnWrappers();
    initialize();
    layoutWidgets();
    // This must run after initialize(), because setSelectedColumns needs m_table, m_list and the
    // list model to exist.
    updateFromModel();
  }  

  /** 
   * Set up the Widgets.
   * 
   */
  public void initialize()  {
    m_addItemButton = new JButton();
    m_addAllButton = new JButton();
    m_removeItemButton = new JButton();
    m_removeAllButton = new JButton();

    m_actAddItem = new AddItemAction();
    m_actAddAllItem = new AddAllItemAction();
    m_actRemoveItem = new RemoveItemAction();
    m_actRemoveAllItem = new RemoveAllItemAction();
     
    m_addItemButton = WsUIUtilities.createToolButton(m_actAddItem);
    m_addAllButton = WsUIUtilities.createToolButton(m_actAddAllItem);
    m_removeItemButton = WsUIUtilities.createToolButton(m_actRemoveItem);
    m_removeAllButton = WsUIUtilities.createToolButton(m_actRemoveAllItem);

    m_listModel = new DefaultListModel();
    m_list = new DNDList( m_listModel );
    m_list.initialize();

    ListSelectionModel llsm = m_list.getSelectionModel();
    llsm.addListSelectionListener( new ListBoxListSelectionListener());

    m_list.addMouseListener( new ListMouseListener());
    m_list.addFocusListener( new ListFocusListener());
    m_listScrollPane = new JScrollPane( m_list );
    m_listScrollPane.setPreferredSize( new Dimension( 115, SCROLL_PANE_HEIGHT ));

    m_tableModel = new ViewDataSortByModel();
    m_table = new DNDTable( m_tableModel );
    m_table.initialize();
    m_table.setAutoResizeMode( JTable.AUTO_RESIZE_NEXT_COLUMN );
    m_table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    m_table.setColumnHidingEnabled( false );
    m_table.setColumnHoldingEnabled( false );
    m_table.setRowHoldingEnabled( false );
    m_table.setRowHeaderVisible( true );
    m_table.setMultipleSelectionDragEnabled( true );
    m_table.setUndoManager(waum);
    ((WsDefaultTableRowModel)m_table.getRowModel()).addRowModelListener( new TableRowModelListener());
    
    ListSelectionModel tlsm = m_table.getSelectionModel();
    tlsm.addListSelectionListener( new TableSelectionListener());

    m_table.addMouseListener(new ListMouseListener());
    m_tableScrollPane = new DNDScrollPane();
    m_tableScrollPane.getViewport().setView( m_table );
    m_tableScrollPane.setPreferredSize( new Dimension( 215, SCROLL_PANE_HEIGHT ));
    
    setHelpProduct( "wdb" );
    setHelpTopic( "view_data_sort_by_columns" );  
  }

  /**
   * Adds widgets to the panel in layout.
   * 
   * The available columns list is placed on the left, the sort by table on
   * the right and the add/remove buttons between them.
   */
  protected void layoutWidgets() {
    WAPanel m_panel = new WAPanel();
    WAPanel m_buttonPanel = new WAPanel();

    JLabel m_tableLabel = new JLabel( bundle.getString("QueryOptionsSortTab.SortByColumnsLabel.txt")  );
    m_tableLabel.setLabelFor( m_table );
    m_tableLabel.setDisplayedMnemonic( bundle.getString("QueryOptionsSortTab.SortByColumnsLabel.mnem").charAt(0));

    JLabel m_listBoxLabel = new JLabel( bundle.getString("QueryOptionsSortTab.ColumnsLabel.txt")  );
    m_listBoxLabel.setLabelFor( m_list );
    m_listBoxLabel.setDisplayedMnemonic( bundle.getString("QueryOptionsSortTab.ColumnsLabel.mnem").charAt(0));

    // Create the main panel. This panel holds the column list, the buttons and the sort by table.
    setLayout( new GridBagLayout());
    m_panel.setLayout( new GridBagLayout() );
    m_buttonPanel.setLayout( new GridBagLayout() );
    
    m_panel.add( m_listBoxLabel, new GridBagConstraints( 0,
                                                       0,
                                                       1, 1, 
                                                       0.0, 0.0, // weights 
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(0,0,5,0),
                                                       0, 0));

    m_panel.add( m_listScrollPane, new GridBagConstraints( 0,
                                                          GridBagConstraints.RELATIVE,
                                                          1, 1,
                                                          1.0, 1.0,   // weights
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.BOTH,
                                                          new Insets(0,0,0,0),
                                                          0, 0));

    m_panel.add( m_tableLabel, new GridBagConstraints( 2,
                                                     0,
                                                     1, 1, 
                                                     0.0, 0.0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0,0,5,0),
                                                     0, 0));

    m_panel.add( m_tableScrollPane, new GridBagConstraints( 2,
                                                          GridBagConstraints.RELATIVE,
                                                          1, 1,
                                                          1.0, 1.0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.BOTH,
                                                          new Insets(0,0,0,0),
                                                          0, 0));

    // In the middle of the main panel, set up the buttons.
    m_panel.add( m_buttonPanel, new GridBagConstraints( 1,
                                                      0,
                                                      1, 2,
                                                      0.0, 0.0,
                                                      GridBagConstraints.NORTH,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(5,5,5,5),
                                                      0, 0));
        
    m_buttonPanel.add( m_addItemButton, new GridBagConstraints( 0,
                                                              0,
                                                              1, 1, 
                                                              0.0, 0.0,
                                                              GridBagConstraints.CENTER,
                                                              GridBagConstraints.NONE,
                                                              new Insets(5,0,0,0),
                                                              0, 0));
    
    m_buttonPanel.add( m_addAllButton, new GridBagConstraints( 0,
                                                             1,
                                                             1, 1, 
                                                             0.0, 0.0,
                                                             GridBagConstraints.CENTER,
                                                             GridBagConstraints.NONE,
                                                             new Insets(5,0,0,0),
                                                             0, 0));
    
    // This uses the same grid cell as the add item button. enableButtons shows the add pair or the
    // remove pair, so only one pair is visible in each cell.
    m_buttonPanel.add( m_removeItemButton, new GridBagConstraints( 0,
                                                                 0,
                                                                 1, 1, 
                                                                 0.0, 0.0,
                                                                 GridBagConstraints.CENTER,
                                                                 GridBagConstraints.NONE,
                                                                 new Insets(5,0,0,0),
                                                                 0, 0));
    
    // This shares its cell with the add all button, in the same way as the remove item button
    // does.
    m_buttonPanel.add( m_removeAllButton, new GridBagConstraints( 0,
                                                                1,
                                                                1, 1, 
                                                                0.0, 0.0,
                                                                GridBagConstraints.CENTER,
                                                                GridBagConstraints.NONE,
                                                                new Insets(5,0,0,0),
                                                                0, 0));
    
    add( m_panel, new GridBagConstraints( 0,
                                        0,
                                        1, 1,
                                        1.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0,0,0,0),
                                        0, 0));    
  }

	/**
	 * Update data in model from GUI so we can test for changes to the data
	 */
	public void moveDataToView() {
		// This calls the table model's moveDataToModel, which does nothing. The sort settings are
		// read directly from the table by getSortByColumns.
		m_tableModel.moveDataToModel();
	}

	/**
	 * Update GUI with values from model.
	 */
	protected void updateFromModel() {
		// This rebuilds m_unselectedColumns but does not refill m_listModel. The list is filled
		// only once, in DNDList.initialize, so it still holds the wrappers it got then. Matching
		// in setSelectedColumns goes through ColumnWrapper.equals and the model index, so the
		// original wrappers still match.
		constructColumnWrappers();
		setSelectedColumns(m_model.getSortedColumns(), m_model.getSortedColumnOrder());
	}

	/**
	 * Create the list of column wrapper objects.
	 */
	protected void constructColumnWrappers() {
		m_unselectedColumns = new ArrayList();
		for (int i = 0; i < m_model.getTrueColumnCount(); i++)
			m_unselectedColumns.add(new ColumnWrapper(i));
	}

	/**
	 * Set the list and table to the list of columns passed in.
	 */
	public void setSelectedColumns(int[] sortedColumns, ViewDataModel.SortDirection[] sortedDirections) {
		// This clears the table by selecting every row and moving the rows back into the list.
		// removeItemsFromTable returns early when the tab is not editable, so in that case the old
		// rows remain.
		if (m_table.getRowCount() != 0) {
			m_table.selectAll();
			removeItemsFromTable();
		}

		if (sortedColumns == null)
			return;

		for (int i = 0; i < sortedColumns.length; i++) {
			for (int j = 0; j < m_listModel.size(); j++) {
				// The match is on the model index rather than the display name, so two columns
				// with the same name stay distinct.
				if (((ColumnWrapper) m_listModel.elementAt(j)).getModelIndex() == sortedColumns[i]) {
					// Selecting exactly one item and then calling addItemsToTable moves one column
					// per pass, which keeps the table rows in the same order as sortedColumns.
					m_list.setSelectedIndex(j);
					addItemsToTable();
					break;
				}
			}

			// This relies on the arrays being parallel: sortedDirections must be non-null and at
			// least as long as sortedColumns. Row i only lines up with entry i if every earlier
			// sorted column was found in the list and added. A column missing from the list would
			// leave too few rows, and the direction would land on the wrong row.
			String sortDirection = (sortedDirections[i] == ViewDataModel.SortDirection.DIRECTION_ASCENDING ? m_sortDirectionArray[0] : m_sortDirectionArray[1]);
			m_table.getModel().setValueAt(sortDirection, i, 1);
		}
	}
  
	/**
	 * Set the sort by and the left hand list to be editable.
	 */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		enableButtons();
		m_list.setEnabled(bEditable);
		m_table.setEnabled(bEditable);
		m_table.setCellSelectionEnabled(bEditable);
		m_table.getTableHeader().setReorderingAllowed(bEditable);
	}

	/**
	 * Add the selected list items to the table.
	 */
	public void addItemsToTable() {
		if (!isEditable()) return;

		int[] index = m_list.getSelectedIndices();
		if (index.length == 0) return;

		int count = 0;
		for (int i = 0; i < index.length; i++) {
			// Indices from getSelectedIndices are ascending, and each removal shifts the later
			// items up by one, so count is subtracted. With a selection of {2, 5, 7}, the removals
			// hit positions 2, 4 and 5 of the shrinking list.
			m_tableModel.insertRow(m_listModel.remove(index[i] - count++));

		}

		m_list.setSelectedIndex(0);
		enableButtons();
		m_table.requestFocus();
	}

	/**
	 * Remove the selected rows from the table and put their columns back into the list.
	 */
	public void removeItemsFromTable() {
		if (!isEditable()) return;

		int[] index = m_table.getSelectedRowsFromSelectedCells();
		if (index.length == 0) return;

		// Have the table throw away the selected data and put the columns back into the list
		int count = 0;
		for (int i = 0; i < index.length; i++) {
			// Each deleted row shifts the remaining selected rows up by one, so count is
			// subtracted. Rows {1, 3} are deleted as view rows 1 and then 2.
			int lastSelection = index[i] - count;
			// The column may have been moved in the view, so model column 0 (the column wrapper)
			// is looked up through convertColumnIndexToView.
			ColumnWrapper column = (ColumnWrapper) m_table.getValueAt(lastSelection, m_table.convertColumnIndexToView(0));
			// deleteRow takes a model index, while lastSelection is a view index, so it is
			// converted first.
			m_tableModel.deleteRow(m_table.convertRowIndexToModel(lastSelection));
			// A returned column is appended to the end of the list, not put back in its first
			// position.
			m_listModel.addElement(column);
			count++;
		}

		enableButtons();
		m_list.requestFocus();
	}

	/**
	 * Evaluate the components in the available columns list and the selected list to decide what buttons to enable.
	 */
	public void enableButtons() {
		// Adding needs a non-empty list with a selection, and the tab must be editable.
		boolean addEnabled = (m_list.getModel().getSize() != 0) && (m_list.getSelectedIndex() > -1) && isEditable();
		m_addItemButton.setEnabled(addEnabled);
		m_addItemButton.setVisible(addEnabled);
		m_addAllButton.setEnabled(addEnabled);
		m_addAllButton.setVisible(addEnabled);

		int[] selectedRows = m_table.getSelectedRowsFromSelectedCells();
		boolean removeEnabled = ((selectedRows != null) && (selectedRows.length > 0)) && isEditable();
		m_removeItemButton.setEnabled(removeEnabled);
		m_removeItemButton.setVisible(removeEnabled);
		m_removeAllButton.setEnabled(removeEnabled);
		m_removeAllButton.setVisible(removeEnabled);

		// When neither side is usable, both add buttons are shown but disabled. This keeps the
		// button panel from appearing empty.
		if (!addEnabled && !removeEnabled) {
			m_addItemButton.setEnabled(false);
			m_addItemButton.setVisible(true);
			m_addAllButton.setEnabled(false);
			m_addAllButton.setVisible(true);
		}
	}
  
  
	/**
	 * Return the list of sort by columns. Each element of the list is an array with the first element the column model index, and the second element the SortDirection.
	 * 
	 * @return the list of sort by columns.
	 */
	public ArrayList getSortByColumns() {
		ArrayList list = new ArrayList();

		int size = m_table.getRowCount();
		for (int i = 0; i < size; i++) {
			// Both columns are resolved through convertColumnIndexToView, so the result does not
			// depend on header reordering. Rows are read in view order, and that order is the sort
			// priority.
			ColumnWrapper column = (ColumnWrapper) m_table.getValueAt(i, m_table.convertColumnIndexToView(0));
			String sortDirection = (String) m_table.getValueAt(i, m_table.convertColumnIndexToView(1));
			
			Object[] row = new Object[2];
			row[0] = new Integer(column.getModelIndex());
			// The direction is stored as a localized display string, so it is mapped back by
			// comparing it with the ascending label. Any other string counts as descending.
			row[1] = (sortDirection.equals(m_sortDirectionArray[0]) ? ViewDataModel.SortDirection.DIRECTION_ASCENDING : ViewDataModel.SortDirection.DIRECTION_DESCENDING);
      
			list.add(row);
		}

		return list;
	}

	/**
	 * Test the data in the table model against the original data structure to see if the clause has changed.
	 */
	public boolean hasClauseChanged() {
		ArrayList list = getSortByColumns();

		// A null stored array counts the same as an empty one, so an empty table compared with a
		// null array reports no change.
		if (m_model.getSortedColumns() == null) {
			if (list.size() != 0) return true;
		} 
		else if (list.size() != m_model.getSortedColumns().length)
			return true;

		for (int i = 0; i < list.size(); i++) {
			Object[] row = (Object[]) list.get(i);
			int column = ((Integer) row[0]).intValue();
			ViewDataModel.SortDirection sortDirection = (ViewDataModel.SortDirection) row[1];

			// Directions are compared with !=, by identity. This relies on SortDirection values
			// being shared constants.
			if ((column != m_model.getSortedColumns()[i]) || (sortDirection != m_model.getSortedColumnOrder()[i]))
				return true;
		}

		return false;
	}

	/**
	 * Drops the data from the drag and drop.
	 * 
	 * @param event the drop target event.
	 */
	public void drop(DropTargetDropEvent event) {
		try {
			Vector dndObj = null;
			Transferable transfer = event.getTransferable();

			if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) {
				dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);

				if (dndObj.get(0) instanceof DNDList) {
					event.acceptDrop(DnDConstants.ACTION_MOVE);
					addItemsToTable();
					event.getDropTargetContext().dropComplete(true);
				} else
					event.rejectDrop();
			} else
				event.rejectDrop();
		} catch (Exception e) {
			// Any failure while reading the transfer is logged and the drop is rejected, so the UI
			// state is left unchanged.
			Workspace.getDefaultLogger().error("", e);
			event.rejectDrop();
		}
	}
  
	/**
	 * The wrapper for the column name with the model index. This provides a mapping from the selected List back to the original model index - for the table.
	 */
	class ColumnWrapper {
		private int m_columnModelIndex;

		private ColumnWrapper(int columnModelIndex) {
			m_columnModelIndex = columnModelIndex;
		}

		protected int getModelIndex() {
			return m_columnModelIndex;
		}

		public boolean equals(Object obj) {
			if (obj instanceof ColumnWrapper) {
				return ((ColumnWrapper) obj).m_columnModelIndex == m_columnModelIndex;
			}
			return false;
		}

	    /**
	     * This is spelled in lowercase, so it does not override Object.hashCode. It is not used
	     * for hashing.
	     */
	    public int hashcode() {
	        return super.hashCode();
	    }
		public String toString() {
			// The display text is looked up from the model on every call, so the list shows the
			// current column names.
			return m_model.getTrueColumnName(m_columnModelIndex);
		}
	}


	/**
	 * The add item action - adds the selected columns from the field list to the table.
	 */
	class AddItemAction extends WsAbstractAction {
		public AddItemAction() {
			super(bundle, "QueryOptionsSortTab.ButtonAddItem", 18);
		}

		public void actionPerformed(ActionEvent e) {
			addItemsToTable();
		}
	}


	/**
	 * The add all item action - adds all columns in the field list box to the table.
	 */
	class AddAllItemAction extends WsAbstractAction {
		public AddAllItemAction() {
			super(bundle, "QueryOptionsSortTab.ButtonAddAll", 18);
		}

		public void actionPerformed(ActionEvent e) {
			// On an empty list this makes the interval (0, -1). The selection stays empty, so
			// addItemsToTable returns early.
			m_list.setSelectionInterval(0, m_listModel.getSize() - 1);
			addItemsToTable();
		}
	}


	/**
	 * The remove item action - moves the selected columns from the table back to the list.
	 */
	class RemoveItemAction extends WsAbstractAction {
		public RemoveItemAction() {
			super(bundle, "QueryOptionsSortTab.ButtonRemoveItem", 18);
		}

		public void actionPerformed(ActionEvent e) {
			removeItemsFromTable();
		}
	}


	/** 
	 * The remove all item action - deletes all columns from the table.
	 */
	class RemoveAllItemAction extends WsAbstractAction {
		public RemoveAllItemAction() {
			super(bundle, "QueryOptionsSortTab.ButtonRemoveAll", 18);
		}

		public void actionPerformed(ActionEvent e) {
			// This also selects rows while they are not editable, but removeItemsFromTable then
			// returns without moving anything.
			m_table.selectAll();
			removeItemsFromTable();
		}
	}


	/**
	 * The mouse listener - listens for for double clicks on a list or table and will launch the appropriate add or remove method.
	 */
	class ListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				// A double click on the list adds its items; a double click on any other source,
				// which is only the table here, removes rows.
				if (m_list == e.getSource())
					addItemsToTable();
				else
					removeItemsFromTable();
			}
		}
	}

	/**
	 * The list selection listener - listens for changes to the selection of the field list box and enables/disables ui components.
	 */
	class ListBoxListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting())
				return;

			if (!isEditable())
				return;

			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			// The list and the table are kept from both having a selection at once, so the add and
			// remove buttons follow whichever one was touched last.
			if (!lsm.isSelectionEmpty())
				m_table.clearSelection();

			enableButtons();
		}
	}


	/**
	 * The list model focus adapter - gives the first list item the focus if no item is currently selected.
	 */
	class ListFocusListener extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			JList list = (JList) e.getComponent();

			// The first item is selected on focus only when the tab is editable and the list has
			// items, so the add buttons can be used at once.
			if (list.getSelectedIndex() == -1 && isEditable() && list.getModel().getSize() > 0)
				list.setSelectedIndex(0);

			enableButtons();
		}

	}

	/**
	 * The table selection listener - listens for a table selection and enables/disables ui components.
	 */
	class TableSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting())
				return;

			if (!isEditable())
				return;

			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			// This mirrors the list listener: a non-empty table selection clears the list
			// selection.
			if (!lsm.isSelectionEmpty())
				m_list.clearSelection();

			enableButtons();
		}
	}

	class DNDList extends JList implements DragGestureListener, DragSourceListener, DropTargetListener {
		private DragSource m_dragSource;

		/**
		 * The constructor for a DNDList object.
		 * 
		 * @param listModel the list model to set as the list model for this list.
		 */
		public DNDList(DefaultListModel listModel) {
			super(listModel);
		}

		/**
		 * Initialize the list.
		 */
		public void initialize() {
			m_dragSource = new DragSource();
			m_dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
			new DropTarget(this, this);
			for (int i = 0; i < m_unselectedColumns.size(); i++)
				m_listModel.addElement(m_unselectedColumns.get(i));
		}

		/**
		 * Creates the drag source object of the drag and drop.
		 * 
		 * @param dge the drag gesture event.
		 */
		public void dragGestureRecognized(DragGestureEvent dge) {
			// A drag starts only when exactly one list item is selected. The drop then moves the
			// current selection, not the payload itself.
			if (m_list.getSelectedIndices().length == 1) {
				DNDObject DNDO = new DNDObject(this);
				m_dragSource.startDrag(dge, null, DNDO, this);
			}
		}

		/**
		 * Drops the data from the drag and drop.
		 * 
		 * @param event the drop event.
		 */
		public void drop(DropTargetDropEvent event) {
			try {
				Vector dndObj = null;
				Transferable transfer = event.getTransferable();

				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) {
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);

					// Only drags that come from the table are accepted here. removeItemsFromTable
					// then moves whatever rows are currently selected.
					if (dndObj.get(0) instanceof DNDTable) {
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						removeItemsFromTable();
						event.getDropTargetContext().dropComplete(true);
					} else
						event.rejectDrop();
				} else
					event.rejectDrop();
			} catch (Exception e) {
				Workspace.getDefaultLogger().error("", e);
				event.rejectDrop();
			}
		}

		public void dragDropEnd(DragSourceDropEvent dsde) {
		}

		public void dragEnter(DragSourceDragEvent dsde) {
		}

		public void dragExit(DragSourceEvent dse) {
		}

		public void dragOver(DragSourceDragEvent dsde) {
		}

		public void dropActionChanged(DragSourceDragEvent dsde) {
		}

		public void dragEnter(DropTargetDragEvent dtde) {
		}

		public void dragExit(DropTargetEvent dte) {
		}

		public void dragOver(DropTargetDragEvent dtde) {
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
		}
	}


	/**
	 * The DNDTable class. This table can be dragged and dropped on the list in the sort tab.
	 */
	class DNDTable extends WsTable implements DragGestureListener, DragSourceListener, DropTargetListener {
		private DragSource m_dragSource;

		/**
		 * The constructor for the table.
		 */
		public DNDTable(ViewDataSortByModel sortByModel) {
			super(sortByModel);
			setSortingEnabled( false);
			setColumnHoldingEnabled(false);
			setColumnHidingEnabled(false);
			setRowHoldingEnabled(false);
		}

		/**
		 * Initialize the table.
		 */
		public void initialize() {
			m_dragSource = new DragSource();
			m_dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
			new DropTarget(this, this);
		}

		/**
		 * Notifies the drag and drop object that a drag gesture has been started.
		 * 
		 * @param dge the drag gesture event.
		 */
		public void dragGestureRecognized(DragGestureEvent dge) {
			// A drag starts only when exactly one table row is selected.
			if (m_table.getSelectedRowsFromSelectedCells().length == 1) {
				DNDObject DNDO = new DNDObject(this);
				m_dragSource.startDrag(dge, null, DNDO, this);
			}
		}

		/**
		 * Drops the data from the drag and drop.
		 * 
		 * @param event the drop target event.
		 */
		public void drop(DropTargetDropEvent event) {
			try {
				Vector dndObj = null;
				Transferable transfer = event.getTransferable();

				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) {
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
					// The drop target tests the type of the source component. The data that moves
					// is the list's current selection, not anything read from the transfer.
					if (dndObj.get(0) instanceof DNDList) {
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						addItemsToTable();
						event.getDropTargetContext().dropComplete(true);
					} else
						event.rejectDrop();
				} else
					event.rejectDrop();
			} catch (Exception e) {
				Workspace.getDefaultLogger().error("", e);
				event.rejectDrop();
			}
		}

		public void dragDropEnd(DragSourceDropEvent dsde) {
		}

		public void dragEnter(DragSourceDragEvent dsde) {
		}

		public void dragExit(DragSourceEvent dse) {
		}

		public void dragOver(DragSourceDragEvent dsde) {
		}

		public void dropActionChanged(DragSourceDragEvent dsde) {
		}

		public void dragEnter(DropTargetDragEvent dtde) {
		}

		public void dragExit(DropTargetEvent dte) {
		}

		public void dragOver(DropTargetDragEvent dtde) {
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
		}
	}


	/**
	 * The DNDScrollPane class. This allows for a drop on the table.
	 */
	class DNDScrollPane extends JScrollPane implements DragGestureListener, DragSourceListener, DropTargetListener {
		public DNDScrollPane() {
			// The scroll pane accepts drops too, so a column can be dropped on the empty area
			// below the table rows.
			new DropTarget(this, this);
		}

		/**
		 * The drop method.
		 * 
		 * @param event the drop target event.
		 */
		public void drop(DropTargetDropEvent event) {
			try {
				Vector dndObj = null;
				Transferable transfer = event.getTransferable();

				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) {
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
					if (dndObj.get(0) instanceof DNDList) {
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						addItemsToTable();
						event.getDropTargetContext().dropComplete(true);
					} else
						event.rejectDrop();
				} else
					event.rejectDrop();
			} catch (Exception e) {
				Workspace.getDefaultLogger().error("", e);
				event.rejectDrop();
			} 
		}

		public void dragDropEnd(DragSourceDropEvent dsde) {
		}

		public void dragEnter(DragSourceDragEvent dsde) {
		}

		public void dragExit(DragSourceEvent dse) {
		}

		public void dragOver(DragSourceDragEvent dsde) {
		}

		public void dropActionChanged(DragSourceDragEvent dsde) {
		}

		public void dragGestureRecognized(DragGestureEvent dge) {
		}

		public void dragEnter(DropTargetDragEvent dtde) {
		}

		public void dragExit(DropTargetEvent dte) {
		}

		public void dragOver(DropTargetDragEvent dtde) {
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
		}
	}


	/**
	 * The table model for the sort by table.
	 */
	public class ViewDataSortByModel extends WsAbstractTableModel {
		private boolean[] isColumnEditable = {false, true};

		public ViewDataSortByModel() {
			m_aColumns = new WsAbstractTableColumn[2];

			m_aColumns[0] = new WsStringTableColumn(0, bundle.getString("QueryOptionsSortTab.ColumnNameLabel.txt"), 75);
			m_aColumns[0].setEditable(false);
			WsEnumeratedTableColumn sortDirectionColumn = new WsEnumeratedTableColumn(1, bundle.getString("QueryOptionsSortTab.SortDirectionLabel.txt"), 75);
			sortDirectionColumn.setPossibleValues(m_sortDirectionArray);
			m_aColumns[1] = sortDirectionColumn;
		}

		public void populateStore() {
		}

		public void moveDataToModel() {
		}

		/**
		 * Nothing is stored from this table model.
		 */
		public void moveDataToStore() throws MdException, RemoteException {
		}

		/**
		 * Tests the cell to determine if it is editable.
		 * 
		 * @param row the table row number.
		 * @param col the column to test.
		 */
		public boolean isCellEditable(int row, int col) {
			// col must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException. Only the
			// sort direction column can be edited.
			return isColumnEditable[col];
		}

		public void insertRow(Object column, String sortDirection) {
			ArrayList row = new ArrayList();
			row.add(column);
			row.add(sortDirection);
			// The new row goes in at getRowCount() - 1, not at the end. The meaning of that index
			// is set by WsAbstractTableModel.insertRow, which is not shown here.
			super.insertRow(getRowCount() - 1, row);
		}

		public void insertRow(Object column) {
			// New rows always start as ascending, because entry 0 is the ascending label.
			insertRow(column, m_sortDirectionArray[0]);
		}
	}

	/**
	 * Table row model listener that marks the tab's data as changed when rows are dragged or remapped.
	 */
	class TableRowModelListener implements WsTableRowModelListener {
		/**
		 * Called when a row is dragged.
		 */
		public void rowDragged(TableRowModelEvent e) {
			// Dragging a row changes the sort priority, so the tab is marked as changed.
			setDataChanged( true);
		}

		public void rowsHidden(WsTableRowModelEvent e) {
		}

		public void rowsShown(WsTableRowModelEvent e) {
		}

		public void rowsRemapped(ChangeEvent e) {
			setDataChanged( true);
		}
	}
}
