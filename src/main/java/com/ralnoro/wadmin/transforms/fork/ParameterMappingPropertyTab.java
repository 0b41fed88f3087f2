package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.wadmin.visuals.ColumnsTableNameCellRenderer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsObjectListModelEvent;
import com.ralnoro.workspace.WsObjectListModelListener;
import com.ralnoro.workspace.WsObjectSelectionEvent;
import com.ralnoro.workspace.WsObjectSelectionListener;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * The Fork parameter mapping property sheet tab.
 * The source columns are shown on the left, the mappings panel in the center
 * and the parameters on the right.
 * @see com.ralnoro.workspace.WAPropertyTab
 */
public class ParameterMappingPropertyTab extends WAPropertyTab {
    private static WAdminResource bundle = WAdminResource
            .getBundle(ParameterMappingPropertyTab.class);

    private static final boolean g_bGotoServer = true;

    public static final String ROW_NUMBER_COLUMN = "_n_";

    private static final int MIN_TABLE_WIDTH = 100;

    private static final int MIN_TABLE_HEIGHT = 150;

    private static final int PREF_TABLE_WIDTH = 200;

    private static final int PREF_TABLE_HEIGHT = 200;

    private static final int MIN_MAPPINGS_WIDTH = 100;

    private static final int MIN_MAPPINGS_HEIGHT = 150;

    private static final int PREF_MAPPINGS_WIDTH = 100;

    private static final int PREF_MAPPINGS_HEIGHT = 200;

    private WAUndoManager m_TargetTableUndoManager = new WAUndoManager();

    private TransformationStep m_metadata;

    private ClassifierMap m_classifierMap;

    private boolean m_bMultipleSourceColumnsEnabled = false;

    private ForkPropertyHandler m_propertyHandler;

    // The table models.
    private ForkSourceColumnsTableModel m_mdlSource;

    private ParameterColumnsTableModel m_mdlTarget;

    // Names of the tables used in the saved settings file.
    private static final String SOURCE_SETTINGS_KEY = "ParameterMappingPropertyTab.Source.SourceTable";

    private static final String TARGET_SETTINGS_KEY = "ParameterMappingPropertyTab.Target.TargetTable";

    public static final String PARAMETER_PROPERTY_SET = "PARAMETERPROPERTYSET";

    // Mover panels (source, target tables and mappings).
    private WsTable m_tblSource;

    private WsTable m_tblTarget;

    private JScrollPane m_scrSource;

    private JScrollPane m_scrTarget;

    private JLabel m_lblSource;

    private JLabel m_lblTarget;

    private WsTableMappingsPanel m_pnlMappings;

    private JButton m_btnExpand;

    private JButton m_btnCollapse;

    // Listeners
    private ListSelectionListener m_lsnrTableSelection;

    private TableModelListener m_lsnrTargetTableModel;

    private WsTableRowModelListener m_lsnrTargetTableRowModel;

    private WsObjectListModelListener m_lsnrMappingsModel;

    private WsObjectSelectionListener m_lsnrMappingsSelection;

    private WsPopupMenuRequestListener m_lsnrSourceTablePopup;

    private WsPopupMenuRequestListener m_lsnrTargetTablePopup;

    private WsPopupMenuRequestListener m_lsnrMappingsPanelPopup;

    // Actions
    private WsAbstractAction m_actNewMapping;

    private WsAbstractAction m_actCommonDelete;

    private WsAbstractAction m_actDeleteMappings;

    private WsAbstractAction m_actSelectAll;

    private WsAbstractAction m_actSelectAllColumns;

    private WsAbstractAction m_actQuickMap;

    private WsAbstractAction m_actExpand;

    private WsAbstractAction m_actCollapse;

    protected boolean m_bIgnoreActionUpdates;

    protected boolean m_bExpanded;

    /**
     * Constructor
     * 
     * @param metadata
     *            the metadata.
     */
    public ParameterMappingPropertyTab(TransformationStep metadata) {
        // The metadata must be set before initialize, because the source table and populateStore
        // read it.
        m_metadata = metadata;
        setHelpTopic("fork_params_map_tab");
        initialize();
    }

    protected void initialize() {
        // Actions and listeners are created first, because the tables and panel register them as
        // they are built.
        createActions();
        createListeners();

        // Create the source, target and mapping tables.
        createSourceTable();
        createTargetTable();
        createMappingsPanel();

        // Create the expand and collapse buttons.
        createExpandCollapseComponents();

        // Set the main layout manager and add the components.
        setLayout(new GridBagLayout());
        layoutComponentsNormal();
    }

    /**
     * For derived classes to override, create the mappings panel.
     */
    protected void createMappingsPanel() {
        // Create the mappings panel.
        m_pnlMappings = new WsTableMappingsPanel(m_tblSource, m_tblTarget);
        m_pnlMappings.setPreferredSize(new Dimension(PREF_MAPPINGS_WIDTH, PREF_MAPPINGS_HEIGHT));
        m_pnlMappings.setMinimumSize(new Dimension(MIN_MAPPINGS_WIDTH, MIN_MAPPINGS_HEIGHT));
        m_pnlMappings.getMappingsModel().addObjectListModelListener(m_lsnrMappingsModel);
        m_pnlMappings.getSelectionModel().addObjectSelectionListener(m_lsnrMappingsSelection);
        m_pnlMappings.setPopupMenuRequestListener(m_lsnrMappingsPanelPopup);

        // Auto-select means selecting a mapping also selects its source and target rows. Batch
        // operations turn it off for a while.
        m_pnlMappings.setAutoSelectEnabled(true);
    }

    // Create the actions.
    protected void createActions() {
        m_actNewMapping = new cNewMappingAction();
        m_actCommonDelete = new cCommonDeleteAction();
        m_actDeleteMappings = new cDeleteMappingsAction();
        m_actSelectAll = new cSelectAllAction();
        m_actQuickMap = new cQuickMapAction();
        m_actExpand = new cExpandAction();
        m_actCollapse = new cCollapseAction();
    }

    // Create the listeners.
    protected void createListeners() {
        m_lsnrTableSelection = new cTableSelectionListener();
        m_lsnrMappingsModel = new cMappingsModelListener();
        m_lsnrMappingsSelection = new cMappingsSelectionListener();
        m_lsnrMappingsPanelPopup = new cMappingsPanelPopupMenuRequestListener();
        m_lsnrSourceTablePopup = new cMappingsPanelSourceTablePopupMenuRequestListener();
        m_lsnrTargetTablePopup = new cMappingsPanelTargetTablePopupMenuRequestListener();
    }

    // Create the source table.
    protected void createSourceTable() {
        // Create the model.
        m_mdlSource = new ForkSourceColumnsTableModel();
        m_mdlSource.setTransformationStep(m_metadata);

        // Put it in a table.
        m_tblSource = new WsTable(m_mdlSource);
        m_tblSource.setName("Source");

        // Remove unused columns.
        removeSourceTableColumns();

        m_tblSource.getSelectionModel().addListSelectionListener(m_lsnrTableSelection);
        m_tblSource.setEditable(false);
        m_tblSource.setMultipleSelectionDragEnabled(m_bMultipleSourceColumnsEnabled);
        m_tblSource.setTablePopupMenuRequestListener(m_lsnrSourceTablePopup);
        m_tblSource.setViewportPopupMenuRequestListener(m_lsnrSourceTablePopup);

        // Register the select all and delete actions.
        m_tblSource.getActionMap().put(m_actSelectAll, m_actSelectAll);
        m_tblSource.getActionMap().put(m_actDeleteMappings, m_actDeleteMappings);
        m_tblSource.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), m_actSelectAll);
        m_tblSource.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                m_actDeleteMappings);

        // Get the column name column and set its cell renderer.
        ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
        // The renderer reads the column type from column index 4.
        rdrColumnName.setTypeColumnIndex(4);
        // Model column 0 holds the column name. It is converted to a view index because the
        // removed columns and the restored settings can change column positions.
        int iColumnName = m_tblSource.convertColumnIndexToView(0);
        TableColumn colColumnName = m_tblSource.getColumnModel().getColumn(iColumnName);
        colColumnName.setCellRenderer(rdrColumnName);

        // Read in saved settings
        m_tblSource.restoreSettings(SOURCE_SETTINGS_KEY);

        // Scrollpane the table and add it to display.
        m_scrSource = new JScrollPane(m_tblSource);
        m_scrSource.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
        m_scrSource.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));

        // Get the input table name.
        String tableName = "";
        try {
            // The store has to be populated here because createTargetTable runs next and builds
            // its model from m_classifierMap.
            populateStore();
            // The label shows the SAS table name of the first classifier source. If there is none,
            // or if reading fails, an empty name is shown.
            if (m_classifierMap != null && !m_classifierMap.getClassifierSources().isEmpty()) {
                tableName = ((PhysicalTable) m_classifierMap.getClassifierSources().get(0))
                        .getSASTableName();
            }
        } catch (MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        } catch (RemoteException exc) {
            Workspace.handleRemoteException(exc);
        }

        // Create the source table label and add it to display.
        m_lblSource = new JLabel(bundle.formatString("ParameterMappingPropertyTab.SourceTable.txt",
                tableName));
        m_lblSource.setDisplayedMnemonic(bundle.getString(
                "ParameterMappingPropertyTab.SourceTable.mnem").charAt(0));
        m_lblSource.setLabelFor(m_tblSource);

        Dimension dimLabel = m_lblSource.getPreferredSize();
        m_lblSource.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, dimLabel.height));
        m_lblSource.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, dimLabel.height));
    }

    // Create the target table.
    protected void createTargetTable() {
        // Create the model.
        m_mdlTarget = new ParameterColumnsTableModel(m_classifierMap);
        m_mdlTarget.addTableModelListener(m_lsnrTargetTableModel);

        // Put it in a table.
        m_tblTarget = new WsTable(m_mdlTarget);
        m_tblTarget.setName("Target");
        m_tblTarget.setMultipleSelectionDragEnabled(true);
        m_tblTarget.setUndoManager(m_TargetTableUndoManager);
        m_tblTarget.setTablePopupMenuRequestListener(m_lsnrTargetTablePopup);
        m_tblTarget.setViewportPopupMenuRequestListener(m_lsnrTargetTablePopup);
        m_tblTarget.getSelectionModel().addListSelectionListener(m_lsnrTableSelection);
        ((WsDefaultTableRowModel) m_tblTarget.getRowModel())
                .addRowModelListener(m_lsnrTargetTableRowModel);

        // Register the select all
        m_tblTarget.getActionMap().put(m_actSelectAllColumns, m_actSelectAllColumns);
        m_tblTarget.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), m_actSelectAllColumns);

        // Read in saved settings
        m_tblTarget.restoreSettings(TARGET_SETTINGS_KEY);

        // Scrollpane it and add it to display.
        m_scrTarget = new JScrollPane(m_tblTarget);
        m_scrTarget.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
        m_scrTarget.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));

        // Create the target table label and add it to display.
        m_lblTarget = new JLabel(bundle.getString("ParameterMappingPropertyTab.Parameter.txt"));
        m_lblTarget
                .setDisplayedMnemonic(bundle.getString("ParameterMappingPropertyTab.Parameter.mnem")
                        .charAt(0));
        m_lblTarget.setLabelFor(m_tblTarget);

        Dimension dimLabel = m_lblTarget.getPreferredSize();
        m_lblTarget.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, dimLabel.height));
        m_lblTarget.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, dimLabel.height));
    }

    protected void removeSourceTableColumns() {
        // Remove the columns from the table not used in this view.
        removeColumn(m_tblSource, 2);
        removeColumn(m_tblSource, 3);
    }

    // Create the expand and collapse components.
    protected void createExpandCollapseComponents() {
        m_btnExpand = WsUIUtilities.createFlatToolButton(m_actExpand);
        m_btnCollapse = WsUIUtilities.createFlatToolButton(m_actCollapse);
    }

    protected void removeColumn(WsTable tbl, int iModelColumn) {
        int iViewColumn = tbl.convertColumnIndexToView(iModelColumn);
        // A column that is already hidden has no view index (-1) and is skipped.
        if (iViewColumn != -1) {
            tbl.removeColumn(tbl.getColumnModel().getColumn(iViewColumn));
        }
    }

    /* For these methods refer to the base class. */
    public void populateStore() throws com.ralnoro.metadata.remote.MdException,
            java.rmi.RemoteException {
        // Population runs once. The flag is set only when a transformation was found, so a step
        // with none is retried on every call.
        if (isStorePopulated()) {
            return;
        }

        // See if the basic metadata has to be retrieved from the server.
        if (!m_metadata.isNewObject()) {
            // Since the metadata has already been committed to the
            // server, it is refreshed from there to pick up the
            // basic attributes as well as the complex children (Columns
            // and Transformations).
            String sTemplate = "<Templates>";

            // For the classifier map
            sTemplate = sTemplate + "<ClassifierMap>"
                    + "<ClassifierSources/><ClassifierTargets/><SourceSpecifications/>"
                    + "<FeatureMaps/></ClassifierMap>";

            // For the select
            sTemplate = sTemplate + "<Select><ClassifierSources/><ClassifierTargets/><FeatureMaps/>"
                    + "<GroupByForSelect/></Select>";

            // For the data table
            sTemplate = sTemplate + "<DataTable><Columns/></DataTable>";

            // For the work table
            sTemplate = sTemplate + "<WorkTable><Columns/></WorkTable>";

            // For the physical table
            sTemplate = sTemplate + "<PhysicalTable><Columns/></PhysicalTable>";

            // For the feature maps and their sources and targets, and code.
            sTemplate = sTemplate + "<FeatureMap>" + "<FeatureSources/><FeatureTargets/>"
                    + "<SourceCode/></FeatureMap>";

            // For the groupby specifications and their columns
            sTemplate = sTemplate + "<GroupByClause><Columns/></GroupByClause>";

            // For the mining results and their sources and targets.
            sTemplate = sTemplate + "<MiningResult><Extensions/>"
                    + "<TransformationSources/><TransformationTargets/>"
                    + "<SourceCode/></MiningResult>";

            // Close the superset.
            sTemplate = sTemplate + "</Templates>";

            // Transformations is the complex attribute fetched down through all the template
            // levels. The value 12 is passed through to getMetadataAllDepths unchanged.
            Vector vComplexAttrs = new Vector();
            vComplexAttrs.add("Transformations");
            Workspace.getMdFactory().getOMIUtil()
                    .getMetadataAllDepths(m_metadata, null, vComplexAttrs, sTemplate, 12);
        }

        // Now the store is populated with the metadata and needed parts. Cache
        // the needed objects.
        AssociationList transList = m_metadata.getTransformations(false);
        if (!transList.isEmpty()) {
            m_classifierMap = (ClassifierMap) (transList.get(0));
            m_propertyHandler = new ForkPropertyHandler(m_classifierMap, PARAMETER_PROPERTY_SET,
                    true);
            setStorePopulated(true);
        }
    }

    /**
     * Move the data from metadata to the view. The table models
     * m_mdlSource and m_mdlTarget are filled and the mappings are
     * rebuilt from the parameter properties.
     * 
     * @exception com.ralnoro.metadata.remote.MdException
     *                unable to move metadata to view.
     * @exception java.rmi.RemoteException
     *                unable to move metadata to view.
     */
    public void moveDataToView() throws com.ralnoro.metadata.remote.MdException,
            java.rmi.RemoteException {
        // Start from scratch.
        m_tblTarget.cancelCellEditing();
        // Listening is off while the view is rebuilt, so the mappings added below do not mark the
        // data changed or raise the multiple-mapping error.
        setListeningForChanges(false);
        m_pnlMappings.removeAllMappings();
        m_mdlSource.moveDataToModel();

        // Set the inner steps before calling the target model's
        // moveDataToModel.
        List innerSteps = new ArrayList();
        ForkUtil.getNextSteps(m_metadata, innerSteps);
        m_mdlTarget.setInnerSteps(innerSteps);
        m_mdlTarget.moveDataToModel();

        // Build the mappings.
        for (int iTargetColumn = 0; iTargetColumn < m_mdlTarget.getRowCount(); iTargetColumn++) {
            // Get the property associated with this input parameter.
            Property prop = (Property) m_mdlTarget.getValueAt(iTargetColumn, 4);

            if (prop != null) {
                // Special case. If defaults on, then map to _N_.
                if (prop.getDefaultValue().equalsIgnoreCase(ROW_NUMBER_COLUMN)) {
                    int[] aRows = m_mdlSource.findRows(0, ROW_NUMBER_COLUMN);
                    // If the source model has no such row, no mapping is made and the property
                    // stays unmapped in the view.
                    if (aRows.length >= 1) {
                        WsMapping map = new WsMapping(aRows[0], iTargetColumn, prop);
                        m_pnlMappings.addMapping(map);
                    }
                } else {
                    // Get the source columns for this input parameter
                    // property.
                    List alSourceColumns = m_propertyHandler
                            .getPropertyColumns(prop.getPropertyRole());

                    if (alSourceColumns != null) {
                        // Find the source column row associated with this
                        // property.
                        for (int iSourceColumn = 0; iSourceColumn < alSourceColumns.size(); iSourceColumn++) {
                            Column oSourceColumn = (Column) alSourceColumns.get(iSourceColumn);
                            // Source model column 8 holds the Column object, so rows are matched
                            // by object rather than by name.
                            int[] aRows = m_mdlSource.findRows(8, oSourceColumn);

                            // Only the first matching source row is used. A column that is no
                            // longer among the sources adds no mapping.
                            if (aRows.length >= 1) {
                                WsMapping map = new WsMapping(aRows[0], iTargetColumn, prop);
                                m_pnlMappings.addMapping(map);
                            }
                        }
                    }
                }
            }
        }

        // Reset.
        updateActions();
        setListeningForChanges(true);
        // Loading data into the view counts as unchanged, so moveDataToStore skips writing until
        // the user edits something.
        setDataChanged(false);
    }

    /**
     * Move data from view to metadata. Nothing is done unless hasDataChanged
     * returns true. Once the data is written to the metadata, hasDataChanged
     * is reset to false.
     * 
     * @exception com.ralnoro.metadata.remote.MdException
     *                unable to move view to metadata.
     * @exception java.rmi.RemoteException
     *                unable to move view to metadata.
     */
    public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException,
            java.rmi.RemoteException {
        // Don't allow updating if the metadata hasn't been changed.
        if (!hasDataChanged()) {
            return;
        }

        List mappings = m_pnlMappings.getMappings();
        List mappedProperties = new ArrayList();
        for (int i = 0; i < mappings.size(); i++) {
            WsMapping mapping = (WsMapping) mappings.get(i);

            // The property attribute name is "OPTION." plus the prompt name in model column 5 of
            // the target row. For a prompt named X this gives "OPTION.X".
            String attrName = "OPTION."
                    + ((PromptDefinitionInterface) m_mdlTarget.getValueAt(mapping.getTarget(),
                            5)).getPromptName();
            Property prop = (Property) mapping.getDataObject();

            // Source model column 0 holds the column name. The row-number pseudo column has no
            // Column object, so it is stored as a specific property whose default value is
            // ROW_NUMBER_COLUMN. moveDataToView reads that default back to rebuild the mapping.
            if (!ROW_NUMBER_COLUMN.equalsIgnoreCase((String) m_mdlSource.getValueAt(
                    mapping.getSource(), 0))) {
                // The handler may return a different Property than the one held by the mapping, so
                // the returned one is the one recorded as mapped.
                prop = m_propertyHandler.setPropertyColumn((MdObjectStore) m_metadata
                        .getObjectStore(), prop, attrName,
                        (Column) m_mdlSource.getValueAt(mapping.getSource(), 8));

            } else {
                // special case where row number was selected
                m_propertyHandler.setSpecificProperty(attrName, ROW_NUMBER_COLUMN, attrName, "", 1,
                        null);
                prop = m_propertyHandler.getSpecificProperty(attrName);
            }

            // Every property still in use is collected here, so the pass below can tell which
            // stored properties are no longer mapped.
            mappedProperties.add(prop);
        }

        // Any property that is no longer mapped is removed from the metadata
        // together with its associated transformations.
        List allProperties = m_propertyHandler.getPropertyList();
        List propsToDelete = new ArrayList();
        if (allProperties != null) {
            for (int i = 0; i < allProperties.size(); i++) {
                if (!mappedProperties.contains(allProperties.get(i))) {
                    // this property is not found in the list of mappings
                    Property prop = (Property) allProperties.get(i);

                    // Each unmapped property is deleted together with its spec target
                    // transformations, so none of them remain in the store.
                    propsToDelete.add(prop);

                    // also delete its spec target transformations
                    for (int j = 0; j < prop.getSpecTargetTransformations().size(); j++) {
                        propsToDelete.add(prop.getSpecTargetTransformations().get(j));
                    }
                }
            }
        }

        // now delete the properties
        ((MdObjectStore) m_metadata.getObjectStore()).removeObjectsFromStore(propsToDelete);

        // Cleared only after the write and the removals have finished, so an exception leaves the
        // tab still marked as changed.
        setDataChanged(false);
    }

    /*
     * Validate data has nothing to check
     */
    public boolean validateData() {
        return true;
    }

    /*
     * Save settings
     */
    public void saveSettingsAndCleanUp() {
        // The same keys used by restoreSettings are saved here, so column layout carries over to
        // the next opening.
        m_tblSource.saveSettings(SOURCE_SETTINGS_KEY);
        m_tblTarget.saveSettings(TARGET_SETTINGS_KEY);
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);

        // Update the various drag/drop actions depending on what's editable.
        m_pnlMappings.setDraggingFromSourceTableEnabled(editable);
        // Dragging from either table is allowed only when the tab is editable, so a read-only tab
        // cannot create mappings.
        m_pnlMappings.setDraggingFromTargetTableEnabled(editable);
        m_tblTarget.setEditable(editable);
        updateActions();
    }

    // Map parameters to source columns of the same name.
    protected void quickMap() {
        // The cursor is reset only on normal return. An exception here would leave the wait cursor
        // showing.
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Get the target columns.
        List lTargets = new ArrayList();
        for (int iTarget = 0; iTarget < m_tblTarget.getRowCount(); iTarget++) {
            // The row index is converted to the model index because the table may be sorted. The
            // model row travels as the user value of each quick-map column.
            int iRow = m_tblTarget.convertRowIndexToModel(iTarget);
            String sName = (String) m_mdlTarget.getValueAt(iRow, 1);

            Integer iModelRow = new Integer(iRow);
            WsQuickMapColumn col = new WsQuickMapColumn(sName, iModelRow);
            lTargets.add(col);
        }

        // Get the source columns.
        List lSources = new ArrayList();
        for (int iSource = 0; iSource < m_tblSource.getRowCount(); iSource++) {
            int iRow = m_tblSource.convertRowIndexToModel(iSource);
            // Sources are matched by the name in model column 0. Targets are matched by model
            // column 1.
            String sName = (String) m_mdlSource.getValueAt(iRow, 0);

            Integer iModelRow = new Integer(iRow);
            WsQuickMapColumn col = new WsQuickMapColumn(sName, iModelRow);
            lSources.add(col);
        }

        // Do the quick mapping.
        List lMappings = quickMap(lSources, lTargets, false);

        // Add the resulting mappings.
        // NOTE: We'll avoid the mappings panel manually selecting mappings as
        // we go because it selects the rows/columns in the associated table so
        // selection doesn't collapse in a single row/column.
        m_pnlMappings.setAutoSelectEnabled(false);
        int nMappings = lMappings.size();
        for (int iMapping = 0; iMapping < nMappings; iMapping++) {
            WsMapping mapping = (WsMapping) lMappings.get(iMapping);

            // Change the source and target from view rows to
            // model rows.
            WsQuickMapColumn colSource = (WsQuickMapColumn) (lSources.get(mapping.getSource()));
            WsQuickMapColumn colTarget = (WsQuickMapColumn) (lTargets.get(mapping.getTarget()));

            mapping.setSource(((Integer) colSource.getUserValue()).intValue());
            mapping.setTarget(((Integer) colTarget.getUserValue()).intValue());

            // Mappings that already exist are skipped, so running quick map again adds no
            // duplicates.
            if (!m_pnlMappings.mappingExists(mapping)) {
                m_pnlMappings.addMapping(mapping);
            }
        }

        // Select the mappings we've created.
        m_pnlMappings.setAutoSelectEnabled(true);
        // The selection is rebuilt once from all the mappings after the batch is done.
        m_pnlMappings.autoSelectFromMappings();

        // All done here.
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Inner class for source and target column names.
     */
    private class WsQuickMapColumn {
        private String m_strName;

        private Object m_oUserValue;

        /**
         * Constructor
         * 
         * @param sName
         *            the name, passed by the caller.
         * @param userValue
         *            the user value, passed by the caller.
         */

        public WsQuickMapColumn(String sName, Object userValue) {
            m_strName = sName;
            m_oUserValue = userValue;
        }

        /**
         * Get Column Name
         * 
         * @return the name.
         */

        public String getColumnName() {
            return m_strName;
        }

        /**
         * Get User Value
         * 
         * @return the user value.
         */

        public Object getUserValue() {
            return m_oUserValue;
        }
    }

    /**
     * Do quick mapping. This method returns all of the mappings detected
     * between the source and target lists. If a target exists without a
     * mapping, there is no mapping saved for it. If there are multiple
     * mappings, one for each column mapping by name is added to the
     * returned list.
     * 
     * @param lSourceColumns
     *            list of WsQuickMapColumn objects.
     * @param lTargetColumns
     *            list of WsQuickMapColumn objects.
     * @param bAllowMultipleMappings
     *            set to true to allow one target to map to more than one source
     *            column.
     * @return List of WsMapping objects.
     */

    protected static List quickMap(List lSourceColumns, List lTargetColumns,
            boolean bAllowMultipleMappings) {
        List lMappings = new ArrayList();
        WsMapping mapping;

        // Go through each target and see if it can be mapped.
        int nTargetColumns = lTargetColumns.size();
        int nSourceColumns = lSourceColumns.size();

        for (int iTargetColumn = 0; iTargetColumn < nTargetColumns; iTargetColumn++) {
            // Get the next target column.
            WsQuickMapColumn colTarget = (WsQuickMapColumn) (lTargetColumns.get(iTargetColumn));

            // See if there is a column of the same name in the source list.
            for (int iSourceColumn = 0; iSourceColumn < nSourceColumns; iSourceColumn++) {
                WsQuickMapColumn colSource = (WsQuickMapColumn) (lSourceColumns.get(iSourceColumn));

                if (colSource.getColumnName().equalsIgnoreCase(colTarget.getColumnName())) {
                    // Found it, add a mapping.
                    mapping = new WsMapping(iSourceColumn, iTargetColumn);

                    // Save it.
                    lMappings.add(mapping);

                    // If not allowing multiple mappings and we've found a
                    // mapping, stop here.
                    if (!bAllowMultipleMappings) {
                        // Without multiple mappings, the first source in list order wins.
                        break;
                    }
                }
            }
        }

        return lMappings;
    }

    /**
     * Only these four actions follow the workspace activation state. The delete mappings action is
     * reached through the common delete.
     */
    public void updateWorkspaceUIComponents(boolean bActive) {
        super.updateWorkspaceUIComponents(bActive);

        m_actNewMapping.setActive(bActive);
        m_actCommonDelete.setActive(bActive);
        m_actSelectAll.setActive(bActive);
        m_actQuickMap.setActive(bActive);
    }

    // Update the action enabled states.
    protected void updateActions() {
        // If updates are being ignored, just get out.
        if (m_bIgnoreActionUpdates) {
            return;
        }

        boolean bEditable = isEditable();

        // Initialize variables.
        boolean bFirst = false;
        boolean bLast = false;
        boolean bNoMappings = true;

        // Get flags for the selections.
        int[] aSelectedSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();
        int[] aSelectedTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();
        int nSelectedSourceRows = aSelectedSourceRows.length;
        int nSelectedTargetRows = aSelectedTargetRows.length;
        int nTargetRows = m_mdlTarget.getRowCount();
        int nSourceRows = m_tblSource.getRowCount();

        // Figure out the action enable conditions.
        int iSelectedTargetRow;
        for (iSelectedTargetRow = 0; iSelectedTargetRow < nSelectedTargetRows; iSelectedTargetRow++) {
            int iTarget = aSelectedTargetRows[iSelectedTargetRow];
            // bFirst and bLast compare view rows with the first and last row indexes. The loop
            // stops once both are found.
            if (iTarget == 0)
                bFirst = true;
            if (iTarget == (nTargetRows - 1))
                bLast = true;
            if (bFirst && bLast)
                break;
        }

        // Selection consists of a single target row. Verify that none of the
        // selected source rows is already mapped to it.
        if (nSelectedTargetRows == 1) {
            // Change selected rows to model for storage.
            m_tblSource.convertRowIndexesToModel(aSelectedSourceRows);
            m_tblTarget.convertRowIndexesToModel(aSelectedTargetRows);

            // Get all mappings for this target row and verify they don't
            // exist.
            WsMapping map = new WsMapping(0, aSelectedTargetRows[0]);
            for (int iSelectedSourceRow = 0; iSelectedSourceRow < nSelectedSourceRows; iSelectedSourceRow++) {
                map.setSource(aSelectedSourceRows[iSelectedSourceRow]);
                if (m_pnlMappings.mappingExists(map)) {
                    bNoMappings = false;
                    break;
                }
            }
        }

        // Get number of mappings and selected mappings.
        int nMappings = m_pnlMappings.getMappingsCount();
        int nSelectedMappings = m_pnlMappings.getSelectedMappings().size();

        // See if the selected target row already has a mapping.
        boolean targetMapped = false;
        for (int i = 0; i < nMappings; i++) {
            WsMapping m = (WsMapping) m_pnlMappings.getMappings().get(i);
            // A target counts as mapped only when exactly one target row is selected.
            if (nSelectedTargetRows == 1 && m.getTarget() == aSelectedTargetRows[0])
                targetMapped = true;
        }
        // With multiple source columns disabled, which is the default here, a new mapping needs
        // exactly one selected source and an unmapped target.
        boolean bNewMapping = !targetMapped
                && (m_bMultipleSourceColumnsEnabled ? nSelectedSourceRows >= 1
                        : nSelectedSourceRows == 1);

        m_actNewMapping
                .setEnabled(bEditable && bNewMapping && nSelectedTargetRows == 1 && bNoMappings);
        m_actDeleteMappings.setEnabled(bEditable && nSelectedMappings > 0);
        // The common delete is enabled exactly when the mapping delete is enabled, because it only
        // forwards to it.
        m_actCommonDelete.setEnabled(m_actDeleteMappings.isEnabled());
        m_actSelectAll.setEnabled(bEditable && nMappings >= 1);
        m_actQuickMap.setEnabled(bEditable && nSourceRows > 0);
    }

    // private classes

    // Listen for the mappings changing.
    private class cMappingsModelListener implements WsObjectListModelListener {
        // Can be sent as a result of an undo (resurrection) of a delete.
        public void objectAdded(WsObjectListModelEvent e) {
            // Don't process these while dragging.
            if (m_pnlMappings.isDragging()) {
                return;
            }

            // Don't do anything if we're not listening for events (which is
            // usually because of processing coming from the moveDataToView
            // method).
            if (!isListeningForChanges()) {
                return;
            }

            WsMapping map = (WsMapping) e.getObject();

            int iTarget = map.getTarget();
            // The new mapping is already in the model when this runs, so the count includes it.
            int nMappings = m_pnlMappings.findMappingsForRow(iTarget, false).size();

            // A count of one means the new mapping is the only one for this target row. Any higher
            // count breaks the rule of one source per parameter.
            if (nMappings <= 1) {
                // Single mapping. Indicate data has changed and select this
                // mapping.
                setDataChanged(true);
                m_pnlMappings.selectMapping(map);
            } else {
                // Multiple mappings for the same target are not allowed. Notify the user
                // and remove the mapping.
                MessageUtil.displayMessage(bundle
                        .getString("ParameterMappingPropertyTab.MultipleMappingsError.txt"),
                        JOptionPane.ERROR_MESSAGE);

                final WsMapping mapFinal = map;
                Runnable run = new Runnable() {
                    public void run() {
                        m_pnlMappings.removeMapping(mapFinal);
                    }
                };
                // The removal is deferred to a later event-queue pass so the mappings model is not
                // changed while it is still sending out this add event.
                SwingUtilities.invokeLater(run);
            }
        }

        // Can be sent as a result of an undo (resurrection) of an add
        public void objectRemoved(WsObjectListModelEvent e) {
            // Don't process these while dragging.
            if (m_pnlMappings.isDragging()) {
                return;
            }

            // Don't do anything if we're not listening for events (which is
            // usually because of processing coming from the moveDataToView
            // method).
            if (!isListeningForChanges()) {
                return;
            }

            setDataChanged(true);
        }
    }

    // Listen for the selection changing.
    private class cMappingsSelectionListener implements WsObjectSelectionListener {
        public void objectChangedSelection(WsObjectSelectionEvent e) {
            updateActions();
        }
    }

    // class cCommonDeleteAction
    //
    // This action deletes whatever the common rule is. It is implemented
    // in terms of the delete actions defined in the class.
    private class cCommonDeleteAction extends WsAbstractAction {
        /**
         * Constructor
         */
        public cCommonDeleteAction() {
            setMenuSupportId("delete");
        }

        public void actionPerformed(ActionEvent e) {
            // Choose the delete here. For this class, there is only
            // one.
            if (m_actDeleteMappings.isEnabled()) {
                m_actDeleteMappings.actionPerformed(e);
            }
        }
    }

    // class cDeleteMappingsAction
    //
    // This action deletes the selected mapping(s).
    private class cDeleteMappingsAction extends WsAbstractAction {
        /**
         * Constructor
         */

        public cDeleteMappingsAction() {
            super(bundle, "ParameterMappingPropertyTab.DeleteMappings", true);
        }

        /**
         * Clear all selected mappings.
         * 
         * @param e
         *            the event.
         * @see com.ralnoro.workspace.WsAbstractAction
         */

        public void actionPerformed(java.awt.event.ActionEvent e) {
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Turn off action updates with this one.
            m_bIgnoreActionUpdates = true;
            m_pnlMappings.setAutoSelectEnabled(false);

            // Wrap this in a try/finally so the state is always restored.
            try {

                // Get the list of selected mappings and clear them.
                List lMappings = m_pnlMappings.getSelectedMappings();
                m_pnlMappings.removeMappings(lMappings);
            } finally {
                // Turn mapping selection back on.
                m_pnlMappings.setAutoSelectEnabled(true);
                m_pnlMappings.autoSelectFromMappings();

                // Turn action updating back on and refresh.
                m_bIgnoreActionUpdates = false;
                updateActions();

                // All done here.
                Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    // Put up a popup menu at the mapping panel.
    private class cMappingsPanelPopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested(java.awt.event.MouseEvent e) {
            JPopupMenu mnuPop = new JPopupMenu();

            mnuPop.add(new JMenuItem(m_actNewMapping));
            mnuPop.add(new JMenuItem(m_actDeleteMappings));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actSelectAll));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actQuickMap));

            mnuPop.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    // Put up a popup menu at the target table.
    private class cMappingsPanelTargetTablePopupMenuRequestListener implements
            WsPopupMenuRequestListener {
        public void popupMenuRequested(java.awt.event.MouseEvent e) {
            JPopupMenu mnuPop = new JPopupMenu();

            mnuPop.add(new JMenuItem(m_actNewMapping));
            mnuPop.add(new JMenuItem(m_actDeleteMappings));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actSelectAll));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actQuickMap));

            mnuPop.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    // Put up a popup menu at the source table.
    private class cMappingsPanelSourceTablePopupMenuRequestListener implements
            WsPopupMenuRequestListener {
        public void popupMenuRequested(java.awt.event.MouseEvent e) {
            JPopupMenu mnuPop = new JPopupMenu();

            mnuPop.add(new JMenuItem(m_actNewMapping));
            mnuPop.add(new JMenuItem(m_actDeleteMappings));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actSelectAll));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actQuickMap));

            mnuPop.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    // class cNewMappingAction
    //
    // This action creates a new mapping.
    private class cNewMappingAction extends WsAbstractAction {
        /**
         * Constructor
         */

        public cNewMappingAction() {
            super(bundle, "ParameterMappingPropertyTab.NewMapping", true);
            setMenuSupportId("newmapping");
            setHidable(true);
        }

        /**
         * Join two columns together with a new mapping.
         * 
         * @param e
         *            the event.
         * @see com.ralnoro.workspace.WsAbstractAction
         */
        public void actionPerformed(ActionEvent e) {
            int[] aSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();
            int[] aTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();

            // Verify there is a selected target column to map to.
            if (aTargetRows.length == 0) {
                return;
            }

            // Map the selected source rows to the selected target row.
            int iTargetModelRow = m_tblTarget.convertRowIndexToModel(aTargetRows[0]);
            int nSourceRows = aSourceRows.length;

            for (int iSourceRow = 0; iSourceRow < nSourceRows; iSourceRow++) {
                // Get mapping rows.
                int iSourceModelRow = m_tblSource.convertRowIndexToModel(aSourceRows[iSourceRow]);

                // If no such mapping exists, then add it and select it.
                // (so that it will also auto-select row/columns from mapping).
                if (!m_pnlMappings.mappingExists(iSourceModelRow, iTargetModelRow)) {
                    m_pnlMappings.addMapping(iSourceModelRow, iTargetModelRow);
                    m_pnlMappings.selectMapping(iSourceModelRow, iTargetModelRow);
                }
            }
        }
    }

    // class cSelectAllAction
    //
    // This action selects all mappings.
    private class cSelectAllAction extends WsAbstractAction {
        /**
         * Constructor
         */

        public cSelectAllAction() {
            super(bundle, "ParameterMappingPropertyTab.SelectAll");
            setMenuSupportId("selectall");
        }

        /**
         * Select all mappings.
         * 
         * @param e
         *            the event.
         * @see com.ralnoro.workspace.WsAbstractAction
         */

        public void actionPerformed(java.awt.event.ActionEvent e) {
            try {
                // Show the wait cursor.
                Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Updates are suspended so that selecting many mappings does not recompute the
                // actions for each one.
                m_bIgnoreActionUpdates = true;
                m_pnlMappings.setAutoSelectEnabled(false);

                // Select all.
                m_pnlMappings.selectAllMappings();
            } finally {
                // Turn auto selection back on, put the cursor back and clean
                // up.
                m_pnlMappings.setAutoSelectEnabled(true);
                m_pnlMappings.autoSelectFromMappings();
                m_bIgnoreActionUpdates = false;
                updateActions();
                Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    // cQuickMapAction
    //
    // This action does quick mapping.
    private class cQuickMapAction extends WsAbstractAction {
        /**
         * Constructor
         */

        public cQuickMapAction() {
            super(bundle, "ParameterMappingPropertyTab.QuickMap", true);
            setMenuSupportId("quickmap");
            setHidable(true);
        }

        /**
         * Do a quick map on name.
         * 
         * @param e
         *            the event.
         * @see com.ralnoro.workspace.WsAbstractAction
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // The flag is not reset in a finally block, so an exception in quickMap leaves action
            // updates off.
            m_bIgnoreActionUpdates = true;
            quickMap();
            m_bIgnoreActionUpdates = false;
            updateActions();
        }
    }

    // Expand action.
    private class cExpandAction extends WsAbstractAction {
        /**
         * Constructor
         */
        public cExpandAction() {
            super(bundle, "ParameterMappingPropertyTab.Expand", true);
        }

        /**
         * Expand the window.
         * 
         * @param e
         *            the event.
         * @see com.ralnoro.workspace.WsAbstractAction
         */

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Selections are cleared before the source side is removed, so the actions stop
            // depending on rows that are no longer visible.
            m_tblSource.clearSelection();
            m_pnlMappings.deselectAllMappings();
            removeComponents();
            // m_bExpanded is set before the layout call, because removeComponents reads it the
            // next time to know which button is showing.
            m_bExpanded = true;
            updateActions();
            layoutComponentsExpanded();
            revalidate();
            repaint();
        }
    }

    // Collapse action.
    private class cCollapseAction extends WsAbstractAction {
        /**
         * Constructor
         */

        public cCollapseAction() {
            super(bundle, "ParameterMappingPropertyTab.Collapse", true);
        }

        /**
         * Collapse the window.
         * 
         * @param e
         *            the event.
         * @see com.ralnoro.workspace.WsAbstractAction
         */

        public void actionPerformed(java.awt.event.ActionEvent e) {
            removeComponents();
            m_bExpanded = false;
            updateActions();
            layoutComponentsNormal();
            revalidate();
            repaint();
        }
    }

    // Listen for selection of a column.
    private class cTableSelectionListener implements ListSelectionListener {
        /**
         * Any change to the selection in either table changes which actions apply, so the enabled
         * states are recomputed on every event.
         */
        public void valueChanged(ListSelectionEvent e) {
            updateActions();
        }
    }

    /**
     * Remove all components.
     */

    protected void removeComponents() {
        // Remove all components that might be in use.
        if (!m_bExpanded) {
            remove(m_btnExpand);
        } else {
            remove(m_btnCollapse);
        }

        remove(m_lblSource);
        remove(m_scrSource);
        remove(m_pnlMappings);
        remove(m_lblTarget);
        remove(m_scrTarget);
    }

    /**
     * Layout for normal view of table lists.
     */

    protected void layoutComponentsNormal() {
        // Source.
        add(m_lblSource, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        add(m_scrSource, new GridBagConstraints(0, 3, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new java.awt.Insets(5, 0, 0, 0), 0, 0));

        // Center.
        add(m_btnExpand, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new java.awt.Insets(0, 5, 0, 0), 0, 0));
        add(m_pnlMappings, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new java.awt.Insets(5, 0, 0, 0), 0, 0));

        // Target.
        add(m_lblTarget, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 5), 0, 0));
        add(m_scrTarget, new GridBagConstraints(2, 3, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new java.awt.Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Layout for expanded view of table lists.
     */

    protected void layoutComponentsExpanded() {
        // Center.
        add(m_btnCollapse, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // Target.
        add(m_lblTarget, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        add(m_scrTarget, new GridBagConstraints(2, 3, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new java.awt.Insets(5, 0, 0, 5), 0, 0));
    }
}
