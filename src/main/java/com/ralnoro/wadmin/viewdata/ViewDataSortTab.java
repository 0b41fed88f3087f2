package com.ralnoro.wadmin.viewdata;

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
 * Sort by Properties tab.
 */
public class ViewDataSortTab extends WAPropertyTab

{
    /**
     * Default resource bundle
     */
    private static WAdminResource bundle = WAdminResource.getBundle(ViewDataSortTab.class);

    static private final int SCROLL_PANE_WIDTH = 165;
    static private final int SCROLL_PANE_HEIGHT = 315;

    /**
     * Index 0 is ascending and index 1 is descending. Code elsewhere uses these positions
     * directly.
     */
    static private String[] m_sortOrderArray = new String[]{
        bundle.getString("ViewDataSortTab.Ascending.txt"),
        bundle.getString("ViewDataSortTab.Descending.txt")
    };

    private DNDTable m_table; // sort by table
    private DNDScrollPane m_tableScrollPane;

    private DNDList m_list; // data store columns list
    private DefaultListModel m_listModel;
    private JScrollPane m_listScrollPane;

    // buttons
    private JButton m_addItemButton;
    private JButton m_addAllButton;
    private JButton m_removeItemButton;
    private JButton m_removeAllButton;

    // these actions correspond with the buttons
    private AddItemAction m_actAddItem;
    private AddAllItemAction m_actAddAllItem;
    private RemoveItemAction m_actRemoveItem;
    private RemoveAllItemAction m_actRemoveAllItem;

    // Columns 
    private ArrayList m_unselectedColumns;
    private ArrayList m_selectedColumns;

    private JDBCTableModel m_model;
    private ViewDataSortByModel m_tableModel;

    /**
     * Constructor.
     */
    public ViewDataSortTab(JDBCTableModel model)
    {
        m_model = model;

        // Wrappers must exist before initialize(), because DNDList.initialize() fills the list
        // model from m_unselectedColumns. updateFromModel() runs last because it moves items
        // between the list and the table, so both must already be built.
        constructColumnWrappers();
        initialize();
        layoutWidgets();
        updateFromModel();

    }

    /**
     * Initializes the property tab.
     */
    public void initialize()
    {
        // init widgets
        m_addItemButton = new JButton();
        m_addAllButton = new JButton();
        m_removeItemButton = new JButton();
        m_removeAllButton = new JButton();
        
        // init buttons (make tool buttons)
        m_actAddItem = new AddItemAction();
        m_actAddAllItem = new AddAllItemAction();
        m_actRemoveItem = new RemoveItemAction();
        m_actRemoveAllItem = new RemoveAllItemAction();
        m_addItemButton = WsUIUtilities.createToolButton(m_actAddItem);
        m_addAllButton = WsUIUtilities.createToolButton(m_actAddAllItem);
        m_removeItemButton = WsUIUtilities.createToolButton(m_actRemoveItem);
        m_removeAllButton = WsUIUtilities.createToolButton(m_actRemoveAllItem);

        // create list
        m_listModel = new DefaultListModel();
        m_list = new DNDList(m_listModel);
        m_list.initialize();
        ListSelectionModel llsm = m_list.getSelectionModel();
        llsm.addListSelectionListener(new ListBoxListSelectionListener());
        m_list.addMouseListener(new ListMouseListener());
        m_list.addFocusListener(new ListFocusListener());
        m_listScrollPane = new JScrollPane(m_list);
        m_listScrollPane.setPreferredSize(new Dimension(115,315));

        // create table
        m_tableModel = new ViewDataSortByModel();
        m_table = new DNDTable(m_tableModel);
        m_table.initialize();
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        m_table.setColumnHidingEnabled(false);
        m_table.setColumnHoldingEnabled(false);
        m_table.setRowHoldingEnabled(false);
        m_table.setRowHeaderVisible(true);
        m_table.setMultipleSelectionDragEnabled(true);
        m_table.setUndoManager(waum);
        ((WsDefaultTableRowModel)m_table.getRowModel()).addRowModelListener(new TableRowModelListener());
        ListSelectionModel tlsm = m_table.getSelectionModel();
        tlsm.addListSelectionListener(new TableSelectionListener());
        m_table.addMouseListener(new ListMouseListener());

        // put the table in a scroll pane
        m_tableScrollPane= new DNDScrollPane();
        m_tableScrollPane.getViewport().setView(m_table);
        m_tableScrollPane.setPreferredSize(new Dimension(215,315));

        // set help topic
        setHelpProduct("wdb");
        setHelpTopic("view_data_columns");
    }

    /**
     * Overridden Laying out of the widgets in the dialog area.
     */
    protected void layoutWidgets()
    {
        WAPanel m_panel = new WAPanel();
        WAPanel m_buttonPanel = new WAPanel();
        JLabel m_tableLabel = new JLabel(bundle.getString("ViewDataSortTab.SortByColumnsLabel.txt"));
        m_tableLabel.setLabelFor(m_table);
        m_tableLabel.setDisplayedMnemonic(bundle.getString("ViewDataSortTab.SortByColumnsLabel.mnem").charAt(0));

        JLabel m_listBoxLabel = new JLabel(bundle.getString("ViewDataSortTab.ColumnsLabel.txt"));
        m_listBoxLabel.setLabelFor(m_list);
        m_listBoxLabel.setDisplayedMnemonic(bundle.getString("ViewDataSortTab.ColumnsLabel.mnem").charAt(0));
        
        this.setLayout(new GridBagLayout());
        m_panel.setLayout(new GridBagLayout());
        m_buttonPanel.setLayout(new GridBagLayout());

        // Add List with table headers on left side
        m_panel.add(
            m_listBoxLabel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0),
                0,
                0));
        m_panel.add(
            m_listScrollPane,
            new GridBagConstraints(
                0,
                GridBagConstraints.RELATIVE,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));

        // Add sort by table
        m_panel.add(
            m_tableLabel,
            new GridBagConstraints(
                2,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0),
                0,
                0));
        m_panel.add(
            m_tableScrollPane,
            new GridBagConstraints(
                2,
                GridBagConstraints.RELATIVE,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));

        // add buttons in middle
        m_panel.add(
            m_buttonPanel,
            new GridBagConstraints(
                1,
                0,
                1,
                2,
                0.0,
                0.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5),
                0,
                0));
        // add and remove buttons share cells; enableButtons() controls which are visible
        m_buttonPanel.add(
            m_addItemButton,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        m_buttonPanel.add(
            m_addAllButton,
            new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        m_buttonPanel.add(
            m_removeItemButton,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        m_buttonPanel.add(
            m_removeAllButton,
            new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        // add panel to parent
        this.add(
            m_panel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));
    }
    
    /**
     * Creates a collection of wrapper objects for the columns available
     * in the model.
     */
    protected void constructColumnWrappers()
    {
        if (m_selectedColumns == null)
        {
            m_selectedColumns = new ArrayList();
        }

        if (m_unselectedColumns == null)
        {
            m_unselectedColumns = new ArrayList();
        }

        // remove any existing selections, and repopulate columns
        // in case they have changed
        m_selectedColumns.clear();
        m_unselectedColumns.clear();

        // One wrapper is created per column metadata entry, and the loop index becomes the
        // wrapper's model index.
        for (int i = 0; i < m_model.getColumnMetadata().size(); i++)
        {
            m_unselectedColumns.add(new ColumnWrapper(i));
        }

    }

    /**
     * Simply forces repaint on list and table so that
     * column labels are refreshed. This is typically used
     * when user has modified column labels and the updated
     * labels must be reflected in the dialog
     */
    void updateColumnLabels()
    {
      // just repaint list and table to ensure 
      // latest header names are displayed
      m_list.repaint();
      m_table.repaint();
    }
    
    /**
     * Update controls from model, called in constructor.
     */
    void updateFromModel()
    {
        setSelectedColumns(m_model.getSortedColumns(), m_model.getSortedColumnOrder());
    }

    /**
     * Select columns and set sort direction
     * @param sortedColumns
     * @param sortedDirections
     */
    public void setSelectedColumns(int[] sortedColumns, int[] sortedDirections)
    {
        // quick reset		
        if (m_table.getRowCount() != 0)
        {
            m_table.selectAll();
            removeItemsFromTable();
        }

        if (sortedColumns != null)
        {
	        for (int i = 0; i < sortedColumns.length; i++)
	        {
	            for (int j=0; j < m_listModel.size(); j++)
	            {
	                // Columns are matched by model index, not by list position, because the list
	                // order changes as items move between the list and the table.
	                if (((ColumnWrapper)m_listModel.elementAt(j)).getModelIndex() == sortedColumns[i])
	                {
			            // addItemsToTable() acts on the list selection, so each matching item is
			            // selected alone and then moved. This keeps the table rows in
			            // sortedColumns order.
			            m_list.setSelectedIndex(j);
			            addItemsToTable();
			            break;
	                }
	            }
	
	            // A direction of 1 means ascending and any other value means descending.
	            // getSortByColumns() maps these back as 1 and -1, so the two methods must agree on
	            // this encoding.
	            String sortDirection = sortedDirections[i] == 1 ? m_sortOrderArray[0] : m_sortOrderArray[1];
	            // This writes row i directly, on the assumption that the i-th sorted column was
	            // just appended as row i.
	            m_table.getModel().setValueAt(sortDirection, i, 1);
	        }
        }
    }

    /**
     * Sets whether this tab is editable
     * @param bEditable true if the tab is editable
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        // Button visibility depends on isEditable(), so it is refreshed after the editable flag
        // changes.
        enableButtons();
        m_list.setEnabled(bEditable);
        m_table.setEnabled(bEditable);
        // Cell selection follows the editable state, and selected cells are what the remove logic
        // reads.
        m_table.setCellSelectionEnabled(bEditable);
        m_table.getTableHeader().setReorderingAllowed(bEditable);
    }

    /**
     * Adds the selected list items to the sort by table
     */
    protected class AddItemAction extends WsAbstractAction
    {
        public AddItemAction()
        {
            super(bundle, "ViewDataSortTab.ButtonAddItem", 34);
        }

        public void actionPerformed(ActionEvent ae)
        {
            addItemsToTable();
        }
    }

    /**
     * Adds all list items to the sort by table
     */
    protected class AddAllItemAction extends WsAbstractAction
    {
        public AddAllItemAction()
        {
            super(bundle, "ViewDataSortTab.ButtonAddAll", 34);
        }

        public void actionPerformed(ActionEvent ae)
        {
            // The whole list is selected, so the normal add path moves every item.
            m_list.setSelectionInterval(0, m_listModel.getSize() - 1);
            addItemsToTable();
        }
    }

    /**
     * Moves the selected table rows back to the list
     */
    protected class RemoveItemAction extends WsAbstractAction
    {
        public RemoveItemAction()
        {
            super(bundle, "ViewDataSortTab.ButtonRemoveItem", 34);
        }

        public void actionPerformed(ActionEvent ae)
        {
            removeItemsFromTable();
        }
    }

    /**
     * Moves all table rows back to the list
     */
    protected class RemoveAllItemAction extends WsAbstractAction
    {
        public RemoveAllItemAction()
        {
            super(bundle, "ViewDataSortTab.ButtonRemoveAll", 34);
        }

        public void actionPerformed(ActionEvent ae)
        {
            // The whole table is selected, so the normal remove path moves every row back.
            m_table.selectAll();
            removeItemsFromTable();
        }
    }

    /**
     * This will check if the items in the list box of tables column names are
     * double clicked if so remove/add them depending on which box was clicked
     *
     */
    class ListMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            // A double-click on the list adds items; a double-click on any other source (this
            // listener is also on the table) removes them.
            if (e.getClickCount() == 2)
                if (m_list == e.getSource())
                    addItemsToTable();
                else
                    removeItemsFromTable();
        }
    }

    /**
     * Listener to catch selections in list
     *
     */
    class ListBoxListSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Intermediate drag-selection events are skipped, and nothing happens while the tab is
            // read-only.
            if (e.getValueIsAdjusting() || !isEditable())
            {
                return;
            }

            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            // Selecting in the list clears the table selection, so only one side has a selection
            // at a time and enableButtons() can pick which pair to show.
            if (!lsm.isSelectionEmpty())
            {
                m_table.clearSelection();
            }

            enableButtons();
        }
    }

    /**
     * Focus listener to catch focus changes in list
     *
     */
    class ListFocusListener extends FocusAdapter
    {
        public void focusGained(FocusEvent e)
        {
            JList list = (JList)e.getComponent();
            // On focus, the first item is selected if nothing is selected, so the add buttons
            // become usable from the keyboard at once. This happens only when the tab is editable
            // and the list is not empty.
            if (list.getSelectedIndex() == -1 && isEditable() && list.getModel().getSize() > 0)
            {
                list.setSelectedIndex(0);
            }
            enableButtons();
        }
    }

    /**
     * Listener to catch selections in table
     *
     */
    class TableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            if (e.getValueIsAdjusting() || !isEditable())
            {
                return;
            }

            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            // The same mutual exclusion applies from the table side: a table selection clears the
            // list selection.
            if (!lsm.isSelectionEmpty())
            {
                m_list.clearSelection();
            }

            enableButtons();
        }
    }

    /**
     * Adds selected items in list to table
     */
    public void addItemsToTable()
    {
        // make sure this tab is editable 
        if (!isEditable())
        {
            return;
        }

        int[] index=m_list.getSelectedIndices();
        if (index.length == 0)
            return;
        int count=0;
        for (int i=0;i<index.length;i++)
        {
            // getSelectedIndices() returns indices in ascending order, and each removal shifts the
            // later list items up by one, so the running count corrects every index. For example,
            // selecting 2 and 5 removes index 2 and then index 4, which is the item that was at 5.
            // The removed wrapper object itself is inserted into the table, so the table's column
            // 0 holds the same instance the list held.
            m_tableModel.insertRow(m_listModel.remove(index[i]-count++));
        }
        // After the move, the first remaining item is reselected so that repeated adds work
        // without reselecting.
        m_list.setSelectedIndex(0);
        enableButtons();
        // Focus goes to the table, where the items just landed; removal likewise moves focus back
        // to the list.
        m_table.requestFocus();
    }

    /**
     * Removes selected items in sort by table and adds them to list
     */
    public void removeItemsFromTable()
    {
        // make sure this tab is editable 
        if (!isEditable())
        {
            return;
        }

        int[] index = m_table.getSelectedRowsFromSelectedCells();

        // An empty selection leaves both the list and the table unchanged.
        if (index.length == 0)
            return;
        int count = 0;
        for (int i=0; i<index.length; i++)
        {
            // each removal shifts the following rows up by one
            int lastSelection = index[i]-count;
            // The wrapper is read through the view before the row is deleted, because the row's
            // value is gone afterwards. The same wrapper object is then appended to the end of the
            // list, not put back at its original position.
            ColumnWrapper value = (ColumnWrapper)m_table.getValueAt(lastSelection, m_table.convertColumnIndexToView(0));
            // The view row is converted to a model row because the table can be reordered by
            // dragging rows.
            m_tableModel.deleteRow(m_table.convertRowIndexToModel(lastSelection));
            m_listModel.addElement(value);
            
            count++;
        }
        enableButtons();
        m_list.requestFocus();
    }

    /**
     * Enables buttons based on state of list/table
     */
    public void enableButtons()
    {
        // Add and remove buttons occupy the same grid cells, so at most one pair is made visible.
        // The list and table selection listeners clear each other, which keeps the two states from
        // overlapping.
        boolean addEnabled = (m_list.getModel().getSize() != 0) && (m_list.getSelectedIndex() > -1) && isEditable();
        m_addItemButton.setEnabled(addEnabled);
        m_addItemButton.setVisible(addEnabled);
        m_addAllButton.setEnabled(addEnabled);
        m_addAllButton.setVisible(addEnabled);

        // Rows are derived from selected cells because cell selection can be turned on; see
        // setEditable().
        int[] selectedRows = m_table.getSelectedRowsFromSelectedCells(); 
        boolean removeEnabled = (selectedRows != null) && selectedRows.length > 0 && isEditable();
        m_removeItemButton.setEnabled(removeEnabled);
        m_removeItemButton.setVisible(removeEnabled);
        m_removeAllButton.setEnabled(removeEnabled);
        m_removeAllButton.setVisible(removeEnabled);

        // When neither pair applies, the add pair is shown disabled so the middle column keeps its
        // buttons rather than showing an empty cell.
        if (!addEnabled && !removeEnabled)
        {
            m_addItemButton.setEnabled(false);
            m_addItemButton.setVisible(true);
            m_addAllButton.setEnabled(false);
            m_addAllButton.setVisible(true);
        }
    }

    /**
     * Moves the table model data and resets the dirty flag.
     */
    public void moveDataToView()
    {

        m_tableModel.moveDataToModel();

        // reset dirty flag
        setDataChanged(false);

    }

    /**
     * Get columns that were selected in sort by table
     */
    public ArrayList getSortByColumns()
    {
        ArrayList list = new ArrayList();

        int size = m_table.getRowCount();
        for (int i=0; i < size; i++)
        {
            ColumnWrapper column = (ColumnWrapper)m_table.getValueAt(i, m_table.convertColumnIndexToView(0));
            String sortOrder = (String)m_table.getValueAt(i, m_table.convertColumnIndexToView(1));
            int[] row = new int[2];
            row[0] = column.getModelIndex();
            // The direction is recovered by comparing the displayed text with the ascending label.
            // This only works if the two localized labels differ.
            row[1] = sortOrder.equals(m_sortOrderArray[0]) ? 1 : -1;
            list.add(row);
        }

        return list;
    }

    /**
     * Has this clause changed from the model.
     * @return true if the clause has changed
     */
    public boolean hasClauseChanged()
    {
        ArrayList list = getSortByColumns();
        
        // A null sorted-column array from the model means no sort, which is equal to an empty
        // table. Any rows in the table therefore count as a change.
        if (m_model.getSortedColumns() == null)
        {
          if (list.size() != 0) return true;
        }
        else if (list.size() != m_model.getSortedColumns().length)
          return true;  
        
        // Both the column and the direction must match at every position. The order of the rows is
        // part of the clause.
        for(int i = 0; i < list.size(); i++)
        {
            int[] row = (int[])list.get(i);
            if (row[0] != m_model.getSortedColumns()[i] ||
                row[1] != m_model.getSortedColumnOrder()[i])
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts drops from the column list and adds the selected items to the table
     */
    public void drop(DropTargetDropEvent event)
    {
        try
        {
            Vector dnDObj = null;

            // get the transferable from the droptargetevent
            Transferable transferable = event.getTransferable();

            // if the transferable contains the data flavor we need then continue
            if (transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
            {
                // extract the data flavor object from the transfer object
                dnDObj = (Vector) transferable.getTransferData(DNDObject.dndObjectDataFlavor);

                Object dropSrc = dnDObj.elementAt(0);

                // Only drags that started in the list are accepted here. The items moved are the
                // list's current selection, not data read from the transferable.
                if (dropSrc instanceof DNDList)
                {
                    event.acceptDrop(DnDConstants.ACTION_MOVE);
                    addItemsToTable();
                    event.getDropTargetContext().dropComplete(true);
                }
                else
                {
                    event.rejectDrop();
                }
            }
            else
            {
                event.rejectDrop();
            }
        }
        catch (Exception exception)
        {
            Workspace.getDefaultLogger().error("", exception);
            event.rejectDrop();
        }
    }

    /**
     * This class is for drag and drop with a jtable
     * @exclude
     */
    class DNDTable extends WsTable implements DragGestureListener, java.awt.dnd.DragSourceListener, DropTargetListener
    {
        // Class variables
        private java.awt.dnd.DragSource m_dragSource;

        // Constructors
        public DNDTable(ViewDataSortByModel ssbm)
        {
            super(ssbm);
            setSortingEnabled(false);
            setColumnHoldingEnabled(false);
            setColumnHidingEnabled(false);
            setRowHoldingEnabled(false);
        }

        // Instance Methods
        public void initialize()
        {
            m_dragSource = new DragSource();
            m_dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_MOVE,
                this);

            // Registering the table as its own drop target lets it accept items dragged from the
            // list.
            new DropTarget(this, this);
        }

        // DragGestureListener interface

        public void dragGestureRecognized(DragGestureEvent dge)
        {
            // A drag starts only when exactly one row is selected, so that one gesture moves one
            // row.
            if (m_table.getSelectedRowsFromSelectedCells().length == 1)
            {
                DNDObject DNDO = new DNDObject(this);
                m_dragSource.startDrag(dge, null, DNDO, this);
            }
        }

        // DragSourceListener
        public void dragDropEnd(DragSourceDropEvent dsde)
        {}

        public void dragEnter(DragSourceDragEvent dsde)
        {}

        public void dragOver(DragSourceDragEvent dsde)
        {}

        public void dragExit(DragSourceEvent dse)
        {}

        public void dropActionChanged(DragSourceDragEvent dsde)
        {}

        // DropTargetListener
        public void drop(DropTargetDropEvent event)
        {
            try
                {
                Vector dnDObj = null;

                // get the transferable from the droptargetevent
                Transferable transferable = event.getTransferable();

                // if the transferable contains the data flavor we need then continue
                if (transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
                {
                    // extract the data flavor object from the transfer object
                    dnDObj =
                        (Vector ) transferable.getTransferData(DNDObject.dndObjectDataFlavor);

                    Object dropSrc = dnDObj.elementAt(0);

                    if (dropSrc instanceof DNDList)
                    {
                        event.acceptDrop(DnDConstants.ACTION_MOVE);
                        addItemsToTable();
                        event.getDropTargetContext().dropComplete(true);
                    }
                    else
                    {
                        event.rejectDrop();
                    }
                }
                else
                {
                    event.rejectDrop();
                }
            }
            catch (Exception exception)
            {
                Workspace.getDefaultLogger().error("", exception);
                event.rejectDrop();
            }
        }

        public void dragEnter(DropTargetDragEvent dtde)
        {}

        public void dragOver(DropTargetDragEvent dtde)
        {}

        public void dropActionChanged(DropTargetDragEvent dtde)
        {}

        public void dragExit(DropTargetEvent dte)
        {}
    }

    /**
     * This class is for drag and drop with a jlist
     */
    class DNDList extends JList implements DragGestureListener, DragSourceListener, DropTargetListener
    {
        // class variables
        private DragSource m_dragSource;

        // Constructors
        public DNDList(DefaultListModel dlm)
        {
            super(dlm);

            // initialize() is called separately by the owning tab
        }

        // instance methods
        public void initialize()
        {
            m_dragSource = new DragSource();
            m_dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_MOVE,
                this);

            // The list is a drop target so that rows dragged out of the table can be returned to
            // it.
            new DropTarget(this, this);
            
            // The list starts with every unselected wrapper, in column order.
            for(int i = 0; i < m_unselectedColumns.size(); i++)
            {
                m_listModel.addElement(m_unselectedColumns.get(i));
            }
        }

        // DragGestureListener interface
        public void dragGestureRecognized(DragGestureEvent dge)
        {
            // A drag from the list likewise starts only when exactly one item is selected.
            if (m_list.getSelectedIndices().length == 1)
            {
                DNDObject DNDO = new DNDObject(this);
                m_dragSource.startDrag(dge, null, DNDO, this);
            }
        }

        // DragSourceListener
        public void dragDropEnd(DragSourceDropEvent dsde)
        {}

        public void dragEnter(DragSourceDragEvent dsde)
        {}

        public void dragOver(DragSourceDragEvent dsde)
        {}

        public void dragExit(DragSourceEvent dse)
        {}

        public void dropActionChanged(DragSourceDragEvent dsde)
        {}

        //DropTargetlistner
        public void drop(DropTargetDropEvent event)
        {
            try
            {
                Vector dnDObj = null;

                // get the transferable from the droptargetevent
                Transferable transferable = event.getTransferable();

                // if the transferable contains the data flavor we need then continue
                if (transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
                {
                    // extract the data flavor object from the transfer object
                    dnDObj = (Vector) transferable.getTransferData(DNDObject.dndObjectDataFlavor);

                    Object dropSrc = dnDObj.elementAt(0);

                    // The list accepts only drags from the table, and moves back whatever rows are
                    // currently selected there.
                    if (dropSrc instanceof DNDTable)
                    {
                        event.acceptDrop(DnDConstants.ACTION_MOVE);
                        removeItemsFromTable();
                        event.getDropTargetContext().dropComplete(true);
                    }
                    else
                    {
                        event.rejectDrop();
                    }
                }
                else
                {
                    event.rejectDrop();
                }
            }
            catch (Exception exception)
            {
                Workspace.getDefaultLogger().error("", exception);
                event.rejectDrop();
            }
        }

        public void dragEnter(DropTargetDragEvent dtde)
        {}

        public void dragOver(DropTargetDragEvent dtde)
        {}

        public void dropActionChanged(DropTargetDragEvent dtde)
        {}

        public void dragExit(DropTargetEvent dte)
        {}
    }

    /**
     * This class is for scroll pane when the container component is rather large to catch
     * drops
     */
    class DNDScrollPane extends JScrollPane
        implements DragGestureListener, DragSourceListener, DropTargetListener
    {
        public DNDScrollPane()
        {
            super();
            // The scroll pane is also a drop target, so drops land even on the empty viewport area
            // below the last table row.
            new DropTarget(this, this);
        }

        // DragSourceListener
        public void dragGestureRecognized(DragGestureEvent dge)
        {
        }
        public void dragDropEnd(DragSourceDropEvent dsde)
        {}
        public void dragEnter(DragSourceDragEvent dsde)
        {}
        public void dragOver(DragSourceDragEvent dsde)
        {}
        public void dragExit(DragSourceEvent dse)
        {}
        public void dropActionChanged(DragSourceDragEvent dsde)
        {}

        //DropTargetListener
        public void drop(DropTargetDropEvent event)
        {
            try
            {
                Vector dnDObj = null;

                // get the transferable from the droptargetevent
                Transferable transferable = event.getTransferable();

                // if the transferable contains the data flavor we need then continue
                if (transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
                {
                    // extract the data flavor object from the transfer object
                    dnDObj = (Vector) transferable.getTransferData(DNDObject.dndObjectDataFlavor);

                    Object dropSrc = dnDObj.elementAt(0);

                    // As with the table, only drags from the list are accepted, and the list
                    // selection is what gets moved.
                    if (dropSrc instanceof DNDList)
                    {
                        event.acceptDrop(DnDConstants.ACTION_MOVE);
                        addItemsToTable();
                        event.getDropTargetContext().dropComplete(true);
                    }
                    else
                    {
                        event.rejectDrop();
                    }
                }
                else
                {
                    event.rejectDrop();
                }
            }
            catch (Exception exception)
            {
                Workspace.getDefaultLogger().error("", exception);
                event.rejectDrop();
            }
        }
        public void dragEnter(DropTargetDragEvent dtde)
        {}
        public void dragOver(DropTargetDragEvent dtde)
        {}
        public void dropActionChanged(DropTargetDragEvent dtde)
        {}
        public void dragExit(DropTargetEvent dte)
        {}
    }

    /**
     * Wrapper table model for sort by columns tab
     */
    public class ViewDataSortByModel extends WsAbstractTableModel
    {
        /**
         * Only the sort-order column can be edited; column names are fixed.
         */
        private boolean[] isColumnEditable = new boolean[]{false, true};

        /**
         * Constructor.
         */
        public ViewDataSortByModel()
        {
            WsEnumeratedTableColumn sortOrderColumn;

            m_aColumns = new WsAbstractTableColumn[2];
            m_aColumns[0] = new WsStringTableColumn(
                0,
                bundle.getString("ViewDataSortTab.ColumnNameLabel.txt"),
                75);
            m_aColumns[0].setEditable(false);
            sortOrderColumn = new WsEnumeratedTableColumn(
                1,
                bundle.getString("ViewDataSortTab.SortOrderLabel.txt"),
                75);
            // The sort-order cell is limited to the two labels from m_sortOrderArray, which keeps
            // the string comparison in getSortByColumns() valid.
            sortOrderColumn.setPossibleValues(m_sortOrderArray);
            m_aColumns[1] = sortOrderColumn;
        }
        
        /**
         * Overridden
         */
        public void populateStore()
        {
            
        }
        
        /**
         * Overridden
         */
        public void moveDataToModel()
        {
            
        }

        /**
         * Overridden
         */
        public void moveDataToStore() throws MdException, RemoteException
        {
            
        }
        
        /**
         * Overridden. Returns whether a cell is editable.
         * @param row Row index of cell.
         * @param col Column index of cell.
         */
        public boolean isCellEditable(int row, int col)
        {
            return isColumnEditable[col];
        }
        
        /**
         * Insert an item into the table. For this table the data will
         * consist of Column and Order.
         * @param column column inserted.
         * @param sortOrder sort order of the column.
         */
        public void insertRow(Object column, String sortOrder)
        {
            ArrayList m = new ArrayList();
            m.add(column);
            m.add(sortOrder);
            // The new row is passed to the base model as a two-element list: column wrapper, then
            // sort-order text.
            super.insertRow(getRowCount() - 1, m);
        }
        
        /**
         * Inserts a column with ascending sort order.
         */
        public void insertRow(Object column)
        {
            // Columns added from the list default to ascending order.
            insertRow(column, m_sortOrderArray[0]);
        }
    }

    /**
     * Listener for row model events for this table
     */
    protected class TableRowModelListener implements WsTableRowModelListener
    {
        /**
         * Dragging a row changes the sort precedence, so the tab is marked dirty.
         */
        public void rowDragged(TableRowModelEvent e)
        {
            ViewDataSortTab.this.setDataChanged(true);
        }
        public void rowsHidden(WsTableRowModelEvent e)
        {
        }
        public void rowsShown(WsTableRowModelEvent e)
        {
        }
        /**
         * Remapped rows change the row order in the same way, so the tab is marked dirty here too.
         */
        public void rowsRemapped(ChangeEvent e)
        {
            ViewDataSortTab.this.setDataChanged(true);
        }
    }

    /**
     * This class is a wrapper for columns. Its goal is to have multiple
     * representations of the same column (one for display in list and one for display
     * in table) with the additional requirement that the same object must be returned
     * from the getValueAt method of WsTable.
     *
     */
    private class ColumnWrapper
    {
        private int m_columnModelIndex;
        
        /**
         * Accepts column index
         */
        private ColumnWrapper(int columnModelIndex)
        {
            m_columnModelIndex = columnModelIndex;
        }
        
        /**
         * returns the model column index that this wrapper represents
         */
        protected int getModelIndex()
        {
            return m_columnModelIndex;
        }
        
        /**
         * Overridden to check based on column model index value
         */
        public boolean equals(Object obj)
        {
            boolean sameAsWrapper = false;
            
            if (obj instanceof ColumnWrapper)
            {
                ColumnWrapper wrapper = (ColumnWrapper)obj;
                sameAsWrapper = (wrapper.m_columnModelIndex == this.m_columnModelIndex);
            }

            return sameAsWrapper;
        }
        
        /**
         * Returns the inherited hash code.
         */
        public int hashcode()
        {
            return super.hashCode();
        }
        
        /**
         * Overridden to return label string for use in display such as a list or table
         */
        public String toString()
        {
            // The label is read from the model every time the wrapper is painted, which is why
            // updateColumnLabels() only needs a repaint.
            return m_model.getColumnDisplayName(m_columnModelIndex);
        }
    }
}
