package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.EXCELType;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.SASType;
import com.ralnoro.etl.models.data.dbmstypes.SPDEType;
import com.ralnoro.etl.models.data.dbmstypes.SYBASEType;
import com.ralnoro.etl.models.data.dbmstypes.TERADATAType;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultClipboardOwner;
import com.ralnoro.workspace.WsDragSourceAdapter;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A tab for specifying/editing indexes.
 */
public class IndexesTab extends WAPropertyTab {
    public static final String CONTEXT = "IndexesTab";
    private static final String SETTINGS_PREFIX = "TableIndexesTab";

    // Widgets:
    protected JPanel m_pnlColumns;
    protected JLabel m_lblColumns;
    protected JScrollPane m_scrColumns;
    protected WsTable m_tblColumns;

    protected JButton m_btnAdd;

    protected JPanel m_pnlIndexes;
    protected JLabel m_lblIndexes;
    protected JScrollPane m_scrIndexes;
    protected IndexTree m_treeIndexes;

    protected JPanel m_pnlButtons;
    protected JButton m_btnMoveUp;
    protected JButton m_btnMoveDown;
    protected JButton m_btnNew;
    protected JButton m_btnDelete;

    protected JPanel m_pnlOptions;
    protected JCheckBox m_ckbUnique;
    protected JCheckBox m_ckbNoMiss;
    protected JCheckBox m_ckbClustered;
    protected JCheckBox m_ckbPrimary;
    protected JCheckBox m_ckbAsyncIndex;

    // The table whose columns to index (table metadata):
    protected IPhysicalTable m_oTable;

    // The model for the indexes tree:
    protected IndexTreeModel m_mdlIndexes;

    // The model for the columns table:
    protected ColumnsTableModel m_mdlColumns;

    // Actions:
    protected WsAbstractAction m_actNew;
    protected WsAbstractAction m_actRename;
    protected WsAbstractAction m_actDelete;
    protected WsAbstractAction m_actAdd;
    protected WsAbstractAction m_actMoveUp;
    protected WsAbstractAction m_actMoveDown;
    protected WsAbstractAction m_actCut;
    protected WsAbstractAction m_actCopy;
    protected WsAbstractAction m_actPaste;
    protected WsAbstractAction m_actUnique;
    protected WsAbstractAction m_actNoMiss;
    protected WsAbstractAction m_actClustered;
    protected WsAbstractAction m_actPrimary;
    protected WsAbstractAction m_actAsyncIndex;

    // Suspends action updates while the tree is being changed programmatically:
    protected boolean m_bHoldActionUpdates;

    // Keep track of which of the tree or table of columns has focus (needed
    // when dealing with copy/paste):
    protected boolean m_bColumnsTableHasFocus;

    // Keep track of whether or not the table's DBMS type is Excel:
    protected boolean m_bDBMSIsExcel;

    // A listener for table model events:
    protected IModelListener m_lsnrModel;

    /**
     * Resource used to obtain message and widget strings.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(IndexesTab.class);

    /**
     * Constructor.
     */
    public IndexesTab(IPhysicalTable oTable) {
        super();

        // Save off local info:
        m_oTable = oTable;

        // Do main initialization:
        initialize();
        layoutWidgets();

        // Set localized name:
        setName(bundle.getString("IndexesTab.Name.txt"));

        // Set help:
        setHelpProduct("shared");
        setHelpTopic("indexes_tab");
    }

    /**
     * Perform initialization (create widgets and actions).
     */
    @Override
    protected void initialize() {
        // Create all actions:
        createActions();

        // Create column's panel:
        createColumnsPanel();

        // Create "add cols" button:
        createAddButton();

        // Create index panel:
        createIndexesPanel();

        // Create buttons:
        createButtonsPanel();

        // Create index options panel:
        createOptionsPanel();
    }

    /**
     * Create the panel containing the columns table.
     */
    protected void createColumnsPanel() {
        // Create the columns table:
        createColumnsTable();

        // Create the label:
        m_lblColumns = new JLabel(bundle.getString("IndexesTab.ColumnsLabel.txt"));
        m_lblColumns.setDisplayedMnemonic(bundle.getString("IndexesTab.ColumnsLabel.mnem").charAt(0));
        m_lblColumns.setLabelFor(m_tblColumns);

        // Create the panel to hold Label, Scroll and buttons:
        m_pnlColumns = new JPanel(new BorderLayout(0, 5));
        m_pnlColumns.add(m_lblColumns, BorderLayout.NORTH);
        m_pnlColumns.add(m_scrColumns, BorderLayout.CENTER);
    }

    /**
     * Create a table to show columns for the table/view that can be indexed.
     */
    protected void createColumnsTable() {
        // Create the model:
        m_mdlColumns = new ColumnsTableModel(m_oTable);
        // The model is filled here as well as in moveDataToView, so the table has rows when it is
        // built and the saved settings are restored.
        m_mdlColumns.moveDataToModel();

        // Create the table:
        m_tblColumns = new WsTable(m_mdlColumns);
        m_tblColumns.setToolTipText(bundle.getString("IndexesTab.ColumnsTable.ToolTip.txt"));
        m_tblColumns.setEditable(false);
        m_tblColumns.setMouseBlockSelectionEnabled(false);
        m_tblColumns.setMultipleSelectionDragEnabled(true);
        m_tblColumns.setRowsReorderable(false);
        m_tblColumns.getSelectionModel().addListSelectionListener(new cColumnsTableSelectionListener());
        m_tblColumns.setTablePopupMenuRequestListener(new cColumnsTablePopupMenuRequestListener());
        m_tblColumns.addFocusListener(new cColumnsTableFocusListener());

        // Enable dragging for column names:
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(m_tblColumns, DnDConstants.ACTION_COPY,
                new cColumnsTableDragGestureListener());

        // Get action and input maps of table:
        ActionMap mapActions = m_tblColumns.getActionMap();
        // The action object is its own key in both the action map and the input map, which ties
        // Ctrl+C to m_actCopy.
        mapActions.put(m_actCopy, m_actCopy);

        InputMap mapKeys = m_tblColumns.getInputMap();
        mapKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), m_actCopy);

        // Hide and remove columns:
        m_tblColumns.hideColumn(5);
        m_tblColumns.hideColumn(4);
        m_tblColumns.hideColumn(8);
        m_tblColumns.hideColumn(6);
        m_tblColumns.hideColumn(7);
        // Removal happens after hiding and before restoreSettings, so saved settings apply only to
        // the columns that remain.
        m_tblColumns.removeColumn(9);
        m_tblColumns.removeColumn(10);

        // Restore settings:
        m_tblColumns.restoreSettings(SETTINGS_PREFIX);

        // Create the scroll pane:
        m_scrColumns = new JScrollPane(m_tblColumns);
        m_scrColumns.setMinimumSize(new Dimension(170, 250));
        m_scrColumns.setPreferredSize(new Dimension(250, 250));
    }

    /**
     * Create button to add columns from the table to index definition.
     */
    protected void createAddButton() {
        m_btnAdd = WsUIUtilities.createToolButton(m_actAdd);
    }

    /**
     * Create the panel containing the tree of indexed columns.
     */
    protected void createIndexesPanel() {
        // Create the indexes tree:
        createIndexesTree();

        // Create the label:
        m_lblIndexes = new JLabel(bundle.getString("IndexesTab.IndexesLabel.txt"));
        m_lblIndexes.setDisplayedMnemonic(bundle.getString("IndexesTab.IndexesLabel.mnem").charAt(0));
        m_lblIndexes.setLabelFor(m_treeIndexes);

        // Create the panel to hold Label, Scroll and buttons:
        m_pnlIndexes = new JPanel(new BorderLayout(0, 5));
        m_pnlIndexes.add(m_lblIndexes, BorderLayout.NORTH);
        m_pnlIndexes.add(m_scrIndexes, BorderLayout.CENTER);
    }

    /**
     * Create the tree to show indexes.
     */
    protected void createIndexesTree() {
        // Create the model:
        m_mdlIndexes = new IndexTreeModel(m_oTable);

        // Create the tree:
        m_treeIndexes = new IndexTree(m_mdlIndexes, m_mdlColumns);
        // Both models and the table must exist before this point. initialize creates the columns
        // panel before the indexes panel for that reason.
        m_treeIndexes.setMetadataTable(m_oTable);
        m_mdlIndexes.addTreeModelListener(new cIndexesTreeModelListener());
        m_treeIndexes.addTreeSelectionListener(new cIndexesTreeSelectionListener());
        m_treeIndexes.setPopupMenuRequestListener(new cIndexesTreePopupMenuRequestListener());

        // Get action and input maps of tree:
        ActionMap mapActions = m_treeIndexes.getActionMap();
        mapActions.put(m_actDelete, m_actDelete);
        mapActions.put(m_actCut, m_actCut);
        mapActions.put(m_actCopy, m_actCopy);
        mapActions.put(m_actPaste, m_actPaste);

        InputMap mapKeys = m_treeIndexes.getInputMap();
        mapKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);
        mapKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), m_actCut);
        mapKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), m_actCopy);
        mapKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), m_actPaste);

        // Create the scroll pane:
        m_scrIndexes = new JScrollPane(m_treeIndexes);
        m_scrIndexes.setMinimumSize(new Dimension(230, 200));
        m_scrIndexes.setPreferredSize(new Dimension(250, 200));
    }

    /**
     * Create the buttons displayed at the bottom of the page.
     */
    protected void createButtonsPanel() {
        // Create the buttons:
        m_btnMoveUp = WsUIUtilities.createToolButton(m_actMoveUp);
        m_btnMoveDown = WsUIUtilities.createToolButton(m_actMoveDown);
        m_btnNew = WsUIUtilities.createTextButton(m_actNew);
        m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);

        // Add buttons to panel:
        JPanel pnlLeft = new JPanel(new WsButtonsLayout(0, 2));
        JPanel pnlRight = new JPanel(new WsButtonsLayout(0, 4));

        pnlLeft.add(m_btnMoveUp);
        pnlLeft.add(m_btnMoveDown);

        pnlRight.add(m_btnNew);
        pnlRight.add(m_btnDelete);

        m_pnlButtons = new JPanel(new BorderLayout(10, 0));
        m_pnlButtons.add(pnlLeft, BorderLayout.WEST);
        m_pnlButtons.add(pnlRight, BorderLayout.EAST);
    }

    /**
     * Create the panel containing option checkboxes.
     */
    protected void createOptionsPanel() {
        // Create buttons:
        m_ckbUnique = new JCheckBox(m_actUnique);
        m_ckbNoMiss = new JCheckBox(m_actNoMiss);
        m_ckbClustered = new JCheckBox(m_actClustered);
        m_ckbPrimary = new JCheckBox(m_actPrimary);
        m_ckbAsyncIndex = new JCheckBox(m_actAsyncIndex);

        // DBMS-specific options start hidden; moveDataToView shows the ones
        // that apply:
        m_ckbClustered.setVisible(false);
        m_ckbPrimary.setVisible(false);
        m_ckbAsyncIndex.setVisible(false);

        // Create panel to hold buttons:
        m_pnlOptions = new JPanel(new GridBagLayout());

        String sTitle = " " + bundle.getString("IndexesTab.OptionsTitle.txt") + " ";
        m_pnlOptions.setBorder(BorderFactory.createTitledBorder(sTitle));

        m_pnlOptions.add(m_ckbUnique,
                new GridBagConstraints(0, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        m_pnlOptions.add(m_ckbNoMiss,
                new GridBagConstraints(1, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // Clustered and Primary share grid cell (1,0) with NoMiss. This works because
        // moveDataToView makes at most one of them visible for a given DBMS type.
        m_pnlOptions.add(m_ckbClustered,
                new GridBagConstraints(1, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        m_pnlOptions.add(m_ckbPrimary,
                new GridBagConstraints(1, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        m_pnlOptions.add(m_ckbAsyncIndex,
                new GridBagConstraints(2, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    }

    /**
     * Perform layout of widgets within tab panel.
     */
    @Override
    protected void layoutWidgets() {
        // Make both panels (Index/button) are exactly the same width:
        Dimension dimIndexes = m_pnlIndexes.getMinimumSize();
        Dimension dimButtons = m_pnlButtons.getMinimumSize();
        int cxMax = Math.max(dimIndexes.width, dimButtons.width);
        dimIndexes.width = cxMax;
        dimButtons.width = cxMax;
        m_pnlIndexes.setMinimumSize(dimIndexes);
        m_pnlButtons.setMinimumSize(dimButtons);

        dimIndexes = m_pnlIndexes.getPreferredSize();
        dimButtons = m_pnlButtons.getPreferredSize();
        cxMax = Math.max(dimIndexes.width, dimButtons.width);
        dimIndexes.width = cxMax;
        dimButtons.width = cxMax;
        m_pnlIndexes.setPreferredSize(dimIndexes);
        m_pnlButtons.setPreferredSize(dimButtons);

        // Do main layout:
        setLayout(new GridBagLayout());
        // Layout rows start at 1. Row 0 is unused, row 2 holds the buttons under the indexes
        // panel, and row 3 spans all three columns for the options.
        add(m_pnlColumns, new GridBagConstraints(0, 1, 1, 1, 0.5, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));

        add(m_btnAdd,
                new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        add(m_pnlIndexes, new GridBagConstraints(2, 1, 1, 1, 0.5, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

        add(m_pnlButtons, new GridBagConstraints(2, 2, 1, 1, 0.5, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

        add(m_pnlOptions, new GridBagConstraints(0, 3, 3, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Ensure values are properly specified. Value store is not updated. Any error messages are populated to error
     * handler.
     * @return TRUE if data is valid.
     */
    @Override
    public boolean validateData() {
        // Validation is done entirely by the tree.
        return m_treeIndexes.validateData();
    }

    /**
     * Populates the store with any state specific information.
     */
    @Override
    public void populateStore() throws MdException, RemoteException {
    }

    /**
     * Transfer data from metadata to view.
     */
    @Override
    public void moveDataToView() throws MdException, RemoteException {
        // Prevent firing of data changed events during this method:
        setListeningForChanges(false);

        // Update two models to match metadata:
        m_mdlColumns.moveDataToModel();
        m_mdlIndexes.moveDataToModel();

        // Select the first column by default:
        if (m_mdlColumns.getRowCount() > 0) {
            // The first cell is selected only when the table has rows. Selecting it in an empty
            // table would fail.
            m_tblColumns.selectCell(0, 0);
        }

        // Expand the root of the tree:
        m_treeIndexes.expandPath(new TreePath(m_mdlIndexes.getRoot()));

        // Show/hide checkboxes depending on DBMS type:
        boolean bSybase = false;
        boolean bSAS = false;
        boolean bTeradata = false;
        boolean bSPDE = false;
        // The Excel flag is recomputed on every reload, because setEditable and updateActions read
        // it.
        m_bDBMSIsExcel = false;

        IDBMSType sDBMSType = m_oTable.getDBMSType();
        if (sDBMSType != null) {
            if (sDBMSType instanceof SYBASEType) {
                bSybase = true;
            } else if (sDBMSType instanceof SASType) {
                bSAS = true;
            } else if (sDBMSType instanceof EXCELType) {
                m_bDBMSIsExcel = true;
            } else if (sDBMSType instanceof TERADATAType) {
                bTeradata = true;
            }

            // This is a separate if, not part of the else-if chain, so SPDE is detected even when
            // an earlier branch has already matched the same type object.
            if ( sDBMSType instanceof SPDEType) {
                bSPDE = true;
            }
        }

        m_ckbClustered.setVisible(bSybase);
        m_ckbNoMiss.setVisible(bSAS);
        m_ckbPrimary.setVisible(bTeradata);
        m_ckbAsyncIndex.setVisible(bSPDE);

        // Refresh the editable state of the tab and widgets, unless the DBMS
        // is Excel:
        if (!m_bDBMSIsExcel)
            setEditable(isEditable());

        // Start firing data changed events again:
        setListeningForChanges(true);
    }

    /**
     * Transfer data from view to metadata.
     */
    @Override
    public void moveDataToStore() throws MdException, RemoteException {
        // Since changes are made to the model on the fly, nothing
        // is done in this method other than resetting the state from
        // changed to unchanged:
        setDataChanged(false);
    }

    /**
     * Enable/disable widgets appropriately and/or specify which actions this tab supports.
     * @param bActive TRUE to activate the tab's actions, FALSE to deactivate them.
     */
    @Override
    public void updateWorkspaceUIComponents(boolean bActive) {
        // Call superclass version:
        super.updateWorkspaceUIComponents(bActive);

        // Activate/deactivate actions:
        m_actNew.setActive(bActive);
        m_actRename.setActive(bActive);
        m_actDelete.setActive(bActive);
        m_actCut.setActive(bActive);
        m_actCopy.setActive(bActive);
        m_actPaste.setActive(bActive);
    }

    /**
     * Makes the tab and contained widgets editable.IE, modifiable by user.
     * @param bEditable TRUE=editable FALSE=read only.
     */
    @Override
    public void setEditable(boolean bEditable) {
        // Call superclass version:
        super.setEditable(bEditable);

        // The tree is never editable for Excel tables:
        m_treeIndexes.setEditable(bEditable && !m_bDBMSIsExcel);

        // Adjust actions:
        updateActions();
    }

    /**
     * Close normally. Notify tab to perform disposal logic, such as save settings, release resources and remove any
     * listeners.
     */
    @Override
    public void saveSettingsAndCleanUp() {
        // Dispose the model for the columns table:
        m_mdlColumns.dispose();

        // Save settings:
        m_tblColumns.saveSettings(SETTINGS_PREFIX);

        // Remove model listener from table (avoids memory leak):
        m_oTable.getModel().removeModelListener(m_lsnrModel);

        // Dispose of the indexes tree's model and the tree:
        m_mdlIndexes.dispose();
        m_treeIndexes.dispose();
    }

    /**
     * Creates and returns a Transferable object for the columns selected in the Columns Table, or null if none are
     * selected. Used for copying as well as from the Table's drag gesture listener.
     */
    protected Transferable createTransferableFromSelectedTableColumns() {
        // Get array indicating which rows are selected:
        int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
        // Rows come from selected cells, so a row with several selected cells is expected to
        // appear once.
        int nRows = aRows.length;

        if (nRows == 0)
            return null;

        // Create a new object for transfer:
        DNDObject xferColumns = new DNDObject();

        for (int iRow = 0; iRow < nRows; iRow++) {
            // Selected view rows must be converted to model rows because the table can be sorted.
            int iModelRow = m_tblColumns.convertRowIndexToModel(aRows[iRow]);

            // The column object is read at index getColumnCount(), one past the last visible model
            // column. The model is expected to return the underlying column object there.
            xferColumns.add(m_mdlColumns.getValueAt(iModelRow, m_mdlColumns.getColumnCount()));
        }

        // Return transferrable object:
        return xferColumns;
    }

    /**
     * Copies the columns selected in the Table to the system clipboard, so they can be pasted into the
     * IndexesTree.
     */
    public void copySelectedTableColumns() {
        // Create transferable object for the columns selected:
        Transferable xfer = createTransferableFromSelectedTableColumns();

        // Nothing to do if no columns are selected:
        if (xfer == null)
            return;

        // Add to clipboard:
        getToolkit().getSystemClipboard().setContents(xfer, new WsDefaultClipboardOwner());
    }

    /**
     * Returns a boolean indicating whether the clipboard holds a "DRAGGABLE" object. Used to
     * enable/disable the paste menus.
     * @return <tt>TRUE</tt> if the there is something Pastable in the clipboard. <tt>false</tt> otherwise.
     */
    private boolean checkClipboard() {
        // This tab is passed as the requestor for getContents. Only the DNDObject flavor counts as
        // pasteable.
        Transferable xfer = getToolkit().getSystemClipboard().getContents(this);

        return (xfer != null && xfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor));
    }

    /**
     * A listener for model changes.
     */
    private class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();

            // Event types are compared with == (by reference), so this matches only when the model
            // passes the same interned string constants; an equal but separately built string
            // would not refresh the actions.
            if (sType == "Index:ClusterChanged" || sType == "Index:NoMissingValuesChanged"
                    || sType == "Index:UniqueChanged" || sType == "Index:PrimaryChanged"
                    || sType == "Object:UserPropertySet" || sType == "Object:UserPropertyRemoved") {
                updateActions();
            }
        }
    }

    // =========================================================================
    // Inner Class: Columns Table DRAG GESTURE LISTENER
    // =========================================================================
    /**
     * Listens for dragging gestures for objects in the columns table, starts a drag if conditions are met.
     */
    protected class cColumnsTableDragGestureListener implements DragGestureListener {
        /**
         * Begin dragging if directed to do so by the assigned DragSource.
         * @param ev a DragGestureEvent describing the drag gesture that has just taken place.
         */
        public void dragGestureRecognized(DragGestureEvent ev) {
            // Only initiate a drag if the tab is editable:
            if (!isEditable())
                return;

            // We don't want to drag if CTRL, SHIFT or ALT is down.
            InputEvent ie = ev.getTriggerEvent();

            // A modifier key means the user is extending the selection, so no drag starts.
            if (ie.isControlDown() || ie.isShiftDown() || ie.isAltDown())
                return;

            // Get the Transferable object that was just created:
            Transferable xfer = createTransferableFromSelectedTableColumns();

            // With no selected rows there is nothing to transfer, so no drag starts.
            if (xfer == null)
                return;

            // Start dragging:
            ev.getDragSource().startDrag(ev, null, xfer, new WsDragSourceAdapter());
        }
    }

    // =========================================================================
    // Inner Class: Columns Table POPUP MENU REQUEST LISTENER
    // =========================================================================
    /**
     * Listens for popup (secondary mouse button clicks) on the selected table.
     */
    public class cColumnsTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
        /**
         * Displays a popup menu containing just copy in response to a secondary mouse button click in the columns
         * table.
         * @param ev The mouse event that triggered the query.
         */
        public void popupMenuRequested(MouseEvent ev) {
            JPopupMenu mnuPopup = new JPopupMenu();

            mnuPopup.add(new JMenuItem(m_actCopy));

            mnuPopup.show((Component) ev.getSource(), ev.getX(), ev.getY());
        }
    }

    // =========================================================================
    // Inner Class: Columns Table LISTENER SELECTION LISTENER
    // =========================================================================
    /**
     * Listens for selection changes in the columns table and adjusts the actions accordingly.
     */
    protected class cColumnsTableSelectionListener implements ListSelectionListener {
        /**
         * Called whenever the value of the selection changes.
         * @param e the event that characterizes the change.
         */
        public void valueChanged(ListSelectionEvent e) {
            updateActions();
        }
    }

    // =========================================================================
    // Inner Class: Columns Table FOCUS LISTENER
    // =========================================================================
    /**
     * Listens for focus changes on the table and adjusts the actions accordingly. This is needed in order to handle
     * copy and paste separately for both the tree and the table.
     */
    protected class cColumnsTableFocusListener implements FocusListener {
        public void focusGained(FocusEvent ev) {
            m_bColumnsTableHasFocus = true;
            updateActions();
        }

        public void focusLost(FocusEvent ev) {
            // Temporary focus loss, such as opening the popup menu, keeps the table as the copy
            // source. Otherwise the popup's Copy would act on the tree.
            if (!ev.isTemporary()) {
                m_bColumnsTableHasFocus = false;
                updateActions();
            }
        }
    }

    // =========================================================================
    // Inner Class: Indexes Tree POPUP MENU REQUEST LISTENER
    // =========================================================================
    /**
     * Listens for popup (secondary mouse button clicks) on the indexes tree.
     */
    protected class cIndexesTreePopupMenuRequestListener implements WsPopupMenuRequestListener {
        /**
         * Displays a popup menu in response to a secondary mouse button click in the indexes tree.
         * @param ev The mouse event that triggered the query.
         */
        public void popupMenuRequested(MouseEvent ev) {
            JPopupMenu mnuPopup = new JPopupMenu();

            mnuPopup.add(m_actNew);
            mnuPopup.add(m_actRename);
            mnuPopup.add(m_actDelete);
            mnuPopup.addSeparator();
            mnuPopup.add(m_actAdd);
            mnuPopup.addSeparator();
            mnuPopup.add(m_actMoveUp);
            mnuPopup.add(m_actMoveDown);
            mnuPopup.addSeparator();
            mnuPopup.add(m_actCut);
            mnuPopup.add(m_actCopy);
            mnuPopup.add(m_actPaste);

            mnuPopup.show(m_treeIndexes, ev.getX(), ev.getY());
        }
    }

    class cIndexesTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent ev) {
            // Update actions:
            if (!m_treeIndexes.isDragInProgress())
                updateActions();
        }
    }

    class cIndexesTreeModelListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent ev) {
            // moveDataToView turns listening off while it reloads the models, so reloading does
            // not mark the tab as changed.
            if (isListeningForChanges())
                setDataChanged(true);
        }

        public void treeNodesInserted(TreeModelEvent ev) {
            if (isListeningForChanges())
                setDataChanged(true);
        }

        public void treeNodesRemoved(TreeModelEvent ev) {
            if (isListeningForChanges())
                setDataChanged(true);
        }

        /**
         * Structure changes do not mark the tab dirty. Only node change, insert and remove events
         * do, and only while listening is on.
         */
        public void treeStructureChanged(TreeModelEvent ev) {
        }
    }

    /**
     * Creates action for use with this panel and its contained widgets.
     */
    protected void createActions() {
        m_actNew = new cNewAction();
        m_actRename = new cRenameAction();
        m_actDelete = new cDeleteAction();
        m_actAdd = new cAddAction();
        m_actMoveUp = new cMoveUpAction();
        m_actMoveDown = new cMoveDownAction();
        m_actCut = new cCutAction();
        m_actCopy = new cCopyAction();
        m_actPaste = new cPasteAction();
        m_actUnique = new cUniqueAction();
        m_actNoMiss = new cNoMissAction();
        m_actClustered = new cClusteredAction();
        m_actPrimary = new cPrimaryAction();
        m_actAsyncIndex = new cAsyncIndexAction();

        // Add listener to model so it can adjust actions:
        m_lsnrModel = new ModelListener();
        // The listener is added in createActions, which initialize runs from the constructor, so
        // every tab must reach saveSettingsAndCleanUp to unregister it.
        m_oTable.getModel().addModelListener(m_lsnrModel);
    }

    /**
     * Releasing the hold always triggers one full updateActions, so every hold(true) must be
     * paired with hold(false) or the actions stay frozen.
     */
    protected void setHoldActionUpdates(boolean bHoldActionUpdates) {
        m_bHoldActionUpdates = bHoldActionUpdates;

        if (!m_bHoldActionUpdates)
            updateActions();
    }

    /**
     * Recomputes which actions are enabled and which option checkboxes are ticked, from the tree
     * selection, the table selection, focus and the clipboard.
     */
    protected void updateActions() {
        // While updates are held, enable/disable and checkbox states go stale.
        // setHoldActionUpdates(false) recomputes them once at the end.
        if (m_bHoldActionUpdates)
            return;

        // Excel tables are always read-only on this tab, whatever the tab's own editable state.
        boolean bEditable = isEditable() && !m_bDBMSIsExcel;

        boolean bIndexes = false;
        int nSelectedNodes = m_treeIndexes.getSelectionCount();
        boolean bTreeColumns = false;
        boolean bTableColumns = false;
        boolean bFirst = false;
        boolean bLast = false;
        boolean bCopy;

        boolean bUnique = false;
        boolean bNoMiss = false;
        boolean bClustered = false;
        boolean bPrimary = false;
        boolean bAsyncIndex = false;

        if (m_treeIndexes.isIndexSelected()) {
            bIndexes = true;

            // Property checkboxes show a value only for a single selected index. With several
            // indexes selected they all show unchecked.
            if (nSelectedNodes == 1) {
                bUnique = m_treeIndexes.getSelectedIndexProperty("Unique");
                bNoMiss = m_treeIndexes.getSelectedIndexProperty("NoMiss");
                bClustered = m_treeIndexes.getSelectedIndexProperty("Clustered");
                bPrimary = m_treeIndexes.getSelectedIndexProperty("Primary");
                bAsyncIndex = m_treeIndexes.getSelectedIndexProperty("ASYNCINDEX");
            }
        } else {
            TreePath[] aPaths = m_treeIndexes.getSelectionPaths();

            // Column nodes are selected; find out whether any of them is the
            // first or last in its index:
            if (aPaths != null) {
                bTreeColumns = true;
                int nPaths = aPaths.length;

                for (int iPath = 0; iPath < nPaths; iPath++) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) aPaths[iPath].getLastPathComponent();

                    // Any selected column node that has no previous sibling disables Move Up for
                    // the whole selection. For example, selecting the 1st and 3rd columns of an
                    // index disables Move Up.
                    if (node.getPreviousSibling() == null)
                        bFirst = true;

                    // Likewise, any selected node with no next sibling disables Move Down for the
                    // whole selection.
                    if (node.getNextSibling() == null)
                        bLast = true;
                }
            }
        }

        // enable items from the all columns table:
        bTableColumns = m_tblColumns.getSelectedRowsFromSelectedCells().length != 0;

        // Determine which copy action should be valid:
        bCopy = m_bColumnsTableHasFocus ? bTableColumns : bTreeColumns;

        // Activate/deactivate:
        m_actNew.setEnabled(bEditable);
        m_actRename.setEnabled(bEditable && nSelectedNodes == 1 && bIndexes);
        m_actDelete.setEnabled(bEditable && nSelectedNodes != 0);
        // Adding columns needs exactly one selected tree node plus at least one selected table
        // row.
        m_actAdd.setEnabled(bEditable && nSelectedNodes == 1 && bTableColumns);

        m_actMoveUp.setEnabled(bEditable && bTreeColumns && !bFirst);
        m_actMoveDown.setEnabled(bEditable && bTreeColumns && !bLast);
        m_actCut.setEnabled(bEditable && bTreeColumns);
        m_actCopy.setEnabled(bEditable && bCopy);
        // Paste needs exactly one target node and a DNDObject flavor on the system clipboard. The
        // clipboard is queried on every action update.
        m_actPaste.setEnabled(bEditable && nSelectedNodes == 1 && checkClipboard());

        m_actUnique.setEnabled(bEditable && nSelectedNodes == 1 && bIndexes);
        m_actNoMiss.setEnabled(bEditable && nSelectedNodes == 1 && bIndexes);
        m_actClustered.setEnabled(bEditable && nSelectedNodes == 1 && bIndexes);
        m_actPrimary.setEnabled(bEditable && nSelectedNodes == 1 && bIndexes);
        m_actAsyncIndex.setEnabled(bEditable && nSelectedNodes == 1 && bIndexes);

        // Update UI for selected index properties:
        m_ckbUnique.setSelected(bUnique);
        m_ckbNoMiss.setSelected(bNoMiss);
        m_ckbClustered.setSelected(bClustered);
        m_ckbPrimary.setSelected(bPrimary);
        m_ckbAsyncIndex.setSelected(bAsyncIndex);
    }

    // =========================================================================
    // Inner Class: NEW ACTION
    // =========================================================================
    protected class cNewAction extends WsAbstractAction {
        public cNewAction() {
            super(bundle, "IndexesTab.New", true);
        }

        public void actionPerformed(ActionEvent ev) {
            // Holding updates avoids recomputing the actions on each selection event the tree
            // fires while it changes. If addNewIndex throws, the hold is never released.
            setHoldActionUpdates(true);
            m_treeIndexes.addNewIndex();
            setHoldActionUpdates(false);
        }
    }

    // =========================================================================
    // Inner Class: RENAME ACTION
    // =========================================================================
    protected class cRenameAction extends WsAbstractAction {
        public cRenameAction() {
            super(bundle, "IndexesTab.Rename");
        }

        public void actionPerformed(ActionEvent ev) {
            m_treeIndexes.renameSelectedIndex();
        }
    }

    // =========================================================================
    // Inner Class: DELETE ACTION
    // =========================================================================
    protected class cDeleteAction extends WsAbstractAction {
        public cDeleteAction() {
            super(bundle, "IndexesTab.Delete", true);
        }

        public void actionPerformed(ActionEvent ev) {
            setHoldActionUpdates(true);
            m_treeIndexes.deleteSelectedNodes();
            setHoldActionUpdates(false);
        }
    }

    // =========================================================================
    // Inner Class: ADD ACTION
    // =========================================================================
    protected class cAddAction extends WsAbstractAction {
        public cAddAction() {
            super(bundle, "IndexesTab.Add", true);
        }

        public void actionPerformed(ActionEvent ev) {
            setHoldActionUpdates(true);

            // Build a list of columns from the selected rows in the table:
            int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
            List lColumns = new ArrayList(aRows.length);
            int nRows = aRows.length;

            for (int iRow = 0; iRow < nRows; iRow++) {
                lColumns.add(m_mdlColumns.getValueAt(
                        m_tblColumns.convertRowIndexToModel(aRows[iRow]), m_mdlColumns.getColumnCount()));
            }

            // Add these columns to the selected index in the tree:
            m_treeIndexes.addColumns(lColumns);

            setHoldActionUpdates(false);
        }
    }

    // =========================================================================
    // Inner Class: MOVE UP ACTION
    // =========================================================================
    protected class cMoveUpAction extends WsAbstractAction {
        public cMoveUpAction() {
            super(bundle, "IndexesTab.MoveUp", true);
        }

        public void actionPerformed(ActionEvent ev) {
            setHoldActionUpdates(true);
            m_treeIndexes.moveSelectedColumnsUp();
            setHoldActionUpdates(false);
        }
    }

    // =========================================================================
    // Inner Class: MOVE DOWN ACTION
    // =========================================================================
    protected class cMoveDownAction extends WsAbstractAction {
        public cMoveDownAction() {
            super(bundle, "IndexesTab.MoveDown", true);
        }

        public void actionPerformed(ActionEvent ev) {
            setHoldActionUpdates(true);
            m_treeIndexes.moveSelectedColumnsDown();
            setHoldActionUpdates(false);
        }
    }

    // =========================================================================
    // Inner Class: CUT ACTION
    // =========================================================================
    protected class cCutAction extends WsAbstractAction {
        public cCutAction() {
            super(bundle, "IndexesTab.Cut", true);
        }

        public void actionPerformed(ActionEvent ev) {
            setHoldActionUpdates(true);
            m_treeIndexes.cut();
            setHoldActionUpdates(false);
        }
    }

    // =========================================================================
    // Inner Class: COPY ACTION
    // =========================================================================
    protected class cCopyAction extends WsAbstractAction {
        public cCopyAction() {
            super(bundle, "IndexesTab.Copy", true);
        }

        public void actionPerformed(ActionEvent ev) {
            // Call the appropriate copy method (tree or table)
            // depending on which one has the focus:
            if (m_bColumnsTableHasFocus)
                copySelectedTableColumns();
            else
                m_treeIndexes.copy();

            // Update paste action:
            updateActions();
        }
    }

    // =========================================================================
    // Inner Class: PASTE ACTION
    // =========================================================================
    protected class cPasteAction extends WsAbstractAction {
        public cPasteAction() {
            super(bundle, "IndexesTab.Paste", true);
        }

        public void actionPerformed(ActionEvent ev) {
            setHoldActionUpdates(true);
            m_treeIndexes.paste();
            setHoldActionUpdates(false);
        }
    }

    // =========================================================================
    // Inner Class: UNIQUE ACTION
    // =========================================================================
    protected class cUniqueAction extends WsAbstractAction {
        public cUniqueAction() {
            super(bundle, "IndexesTab.Unique");
        }

        public void actionPerformed(ActionEvent ev) {
            m_treeIndexes.setSelectedIndexProperty("Unique", m_ckbUnique.isSelected());
            // The property is written to the index at once. Marking the tab dirty is only for the
            // property dialog, since moveDataToStore writes nothing.
            setDataChanged(true);
        }
    }

    // =========================================================================
    // Inner Class: NOMISS ACTION
    // =========================================================================
    protected class cNoMissAction extends WsAbstractAction {
        public cNoMissAction() {
            super(bundle, "IndexesTab.NoMiss");
        }

        public void actionPerformed(ActionEvent ev) {
            m_treeIndexes.setSelectedIndexProperty("NoMiss", m_ckbNoMiss.isSelected());
            setDataChanged(true);
        }
    }

    // =========================================================================
    // Inner Class: CLUSTERED ACTION
    // =========================================================================
    protected class cClusteredAction extends WsAbstractAction {
        public cClusteredAction() {
            super(bundle, "IndexesTab.Clustered");
        }

        public void actionPerformed(ActionEvent ev) {
            // Check to ensure only one clustered index exists:
            if (m_mdlIndexes.getClusteredCount() > 0 && m_ckbClustered.isSelected()) {
                String sMessage = bundle.getString("IndexesTab.TooManyClusteredError.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                // The box is unchecked by hand because the action has already toggled it before
                // this runs.
                m_ckbClustered.setSelected(false);
            } else {
                m_treeIndexes.setSelectedIndexProperty("Clustered", m_ckbClustered.isSelected());
                setDataChanged(true);
            }
        }
    }

    protected class cAsyncIndexAction extends WsAbstractAction {
        public cAsyncIndexAction() {
            super(bundle, "IndexesTab.AsyncIndex");
        }

        public void actionPerformed(ActionEvent ev) {
            m_treeIndexes.setSelectedIndexProperty("ASYNCINDEX", m_ckbAsyncIndex.isSelected());
            setDataChanged(true);
        }
    }

    // =========================================================================
    // Inner Class: PRIMARY ACTION
    // =========================================================================
    protected class cPrimaryAction extends WsAbstractAction {
        public cPrimaryAction() {
            super(bundle, "IndexesTab.Primary");
        }

        public void actionPerformed(ActionEvent ev) {
            // Only one primary index can be set on a table:
            if (m_ckbPrimary.isSelected()) {
                // This scans every index of the table, including the selected one. If the selected
                // index is already primary and the box is somehow re-checked, it reports itself as
                // the conflicting index.
                IIndex[] indexes = m_oTable.getIndexes();
                for (int i = 0; i < indexes.length; i++) {
                    if (indexes[i].isPrimary()) {
                        MessageUtil.displayMessage(
                                bundle.formatString("IndexesTab.TooManyPrimaryIndexes.txt", indexes[i].getName()),
                                JOptionPane.ERROR_MESSAGE);
                        m_ckbPrimary.setSelected(false);
                        return;
                    }
                }
            }

            m_treeIndexes.setSelectedIndexProperty("Primary", m_ckbPrimary.isSelected());
            setDataChanged(true);
        }
    }
}
