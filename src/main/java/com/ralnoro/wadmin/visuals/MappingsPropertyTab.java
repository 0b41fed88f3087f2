package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.model.TransformationSourceColumnsTableModel;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.pfd.MappingUtil;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsLimitedPlainDocument;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsObjectListModelEvent;
import com.ralnoro.workspace.WsObjectListModelListener;
import com.ralnoro.workspace.WsObjectSelectionEvent;
import com.ralnoro.workspace.WsObjectSelectionListener;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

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
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

/**
 * MappingsPropertyTab class. This class uses an embedded
 * WsTableMappingsPanel object to create the columns/mappings panel found in a
 * TransformationStep. It optionally also handles the group by UI.
 */
public class MappingsPropertyTab extends WAPropertyTab
{
    //--------------------------------------------------------------------------
    // Attributes
    //--------------------------------------------------------------------------

    /**
     * Reference to the resource bundle for this class.
     */
    private static WAdminResource bundle =
        WAdminResource.getBundle(MappingsPropertyTab.class);

    // If true the stores go to the server for metadata.
    private static final boolean g_bGotoServer = true;

    /**
     * Undo manager for target table.
     */
    protected WAUndoManager m_TargetTableUndoManager = new WAUndoManager();

    //
    // Size constants
    //
    protected static final int MIN_TABLE_WIDTH      = 50;
    protected static final int MIN_TABLE_HEIGHT     = 150;
    protected static final int PREF_TABLE_WIDTH     = 200;
    protected static final int PREF_TABLE_HEIGHT    = 200;
    protected static final int MIN_MAPPINGS_WIDTH   = 20;
    protected static final int MIN_MAPPINGS_HEIGHT  = 150;
    protected static final int PREF_MAPPINGS_WIDTH  = 50;
    protected static final int PREF_MAPPINGS_HEIGHT = 200;

    private static final int BORDER_WIDTH           = 4;
    private static final int DIVIDER_WIDTH          = 3;

    /*
     * Width constants for various layouts
     *   MinWidth    = (MIN_TABLE_WIDTH * 2) + MIN_MAPPINGS_WIDTH
     *   MediumWidth = (PREF_TABLE_WIDTH * 2) + MIN_MAPPINGS_WIDTH
     *   PrefWidth   = (PREF_TABLE_WIDTH * 2) + PREF_MAPPINGS_WIDTH
     *
     *   Above Pref  = based on factor above PrefWidth
     */
    private static final int MIN_WIDTH = 120;
    private static final int MEDIUM_WIDTH = 420;
    private static final int PREF_WIDTH = 450;

    /*
     * Transformation types.
     */
    public static final int UNKNOWN_TRANSFORMATION    = 0;
    public static final int JOIN_TRANSFORMATION       = 1;
    public static final int SPLITTER_TRANSFORMATION   = 2;
    public static final int EXTRACT_TRANSFORMATION    = 3;
    public static final int SORT_TRANSFORMATION       = 4;
    public static final int LOADER_TRANSFORMATION     = 5;
    public static final int USERWRITTEN_TRANSFORMATION= 6;


    /**
     * The transformation step.
     */
    protected TransformationStep m_oTS;

    /**
     * The source table.
     */
    protected DataTable m_oSourceTable;

    /**
     * The Target table.
     */
    protected DataTable m_oTargetTable;

    /**
     * The list of source tables
     */
    private List m_lSrcTables;

    /**
     * The list of Target tables
     */
    private List m_lTgtTables;

    /**
     * The list of feature maps related to the source and target tables.
     */
    protected AssociationList m_lFeatureMaps;

    /**
     * The transform role.
     */
    protected String m_sRole;

    /**
     * The list of target columns.
     */
    protected List m_lTargetColumns;

    /**
     * A new target table.
     */
    protected PhysicalTable m_newTargetTable;

    /**
     * The list of related source tables that will be used for quick propagate.
     */
    protected List m_lQuickPropagateSources;

    /**
     * The settings key used to store settings for the source and target tables.
     */
    protected String m_sSettingsKey;

    /**
     * The settings key used to store divider locations.
     */
    private String m_sDividerLocationsKey;

    /**
     * If true the expression column is enabled.
     */
    protected boolean m_bExpressionsEnabled;

    /**
     * If true a group by column is enabled.
     */
    protected boolean m_bGroupByEnabled;

    /**
     * If true mappings from multiple source tables can be managed.
     */
    protected boolean m_bMultipleSources;

    /**
     * If true mappings to multiple target tables can be managed.
     */
    protected boolean m_bMultipleTargets;

    /**
     * If true the tables for the target columns are editable.
     * If false, they can only be viewed.
     */
    protected boolean m_bEditableTargetTables;

    /**
     * If true a single target column can be mapped to multiple source columns.
     */
    protected boolean m_bMultipleSourceColumnsEnabled;

    /**
     * If true the array of mappings has been provided in the constructor.
     */
    protected boolean m_bFeatureMapListProvided;

    /**
     * True if non-work tables should have their target columns written out
     * when invoking Apply/OK.
     */
    private boolean m_bFlushNonWorkTables;

    /**
     * True if non-work tables should have their target columns editable.
     * False the tables columns will be viewable
     */
    private boolean m_bEditNonWorkTables;

    /**
     * The source table model.
     */
    protected TransformationSourceColumnsTableModel m_mdlSource;

    /**
     * The target table model.
     */
    protected TransformationTargetColumnsTableModel m_mdlTarget;

    /**
     * The list of source columns within the source table model.
     */
    protected List m_lSourceColumns;

    /**
     * If true the statement should use quotes to reference the source table's
     * columns.
     */
    protected boolean m_bUsesQuotes;

    /**
     * If true the source table is case sensitive.
     */
    protected boolean m_bCaseSensitive;

    /**
     * Table component for the source.
     */
    protected WsTable m_tblSource;

    /**
     * Table component for the target.
     */
    protected WsTable m_tblTarget;

    /**
     * ScrollPane for the source table.
     */
    protected JScrollPane m_scrSource;

    /**
     * ScrollPane for the target table.
     */
    protected JScrollPane m_scrTarget;

    /**
     * Label for the source.
     */
    protected JLabel m_lblSource;

    /**
     * Label for the target.
     */
    protected JLabel m_lblTarget;

    /**
     * Panel that holds the source label and table.
     */
    private JPanel m_pnlSource;

    /**
     * Panel that holds the target label and button bar and table.
     */
    private JPanel m_pnlTarget;

    /**
     * Panel that displays the mappings.
     */
    protected WsTableMappingsPanel m_pnlMappings;

    /**
     * Label above the mappings.
     */
    private JLabel m_lblMappings;

    /**
     * Panel that holds the mappings label and panel.
     */
    private JPanel m_pnlCenter;

    /**
     * Button for expanding the panel so only the target table shows.
     */
    protected JButton m_btnExpand;

    /**
     * Button for collapsing the panel so the source and mappings show again.
     */
    protected JButton m_btnCollapse;

    /**
     * The horizontal split panel that holds the mappings panel and the source.
     */
    private JSplitPane m_splInner;

    /**
     * The horizontal split panel that holds the target and the mappings panel.
     */
    private JSplitPane m_splOuter;

    /**
     * A toolbar used to hold the expand and collapse buttons.
     */
    private JToolBar m_barButtons;


    //
    // Event listeners.
    //

    /**
     * Column selection event handler.
     */
    protected ListSelectionListener m_lsnrTableSelection;

    /**
     * Target table model event handler.
     */
    protected TableModelListener m_lsnrTargetTableModel;

    /**
     * Target table row model event handler.
     */
    protected WsTableRowModelListener m_lsnrTargetTableRowModel;

    /**
     * Mappings model event handler.
     */
    protected WsObjectListModelListener m_lsnrMappingsModel;

    /**
     * Mappings selection event handler.
     */
    protected WsObjectSelectionListener m_lsnrMappingsSelection;

    /**
     * source table popup menu event handler.
     */
    protected WsPopupMenuRequestListener m_lsnrSourceTablePopup;

    /**
     * target table popup menu event handler.
     */
    protected WsPopupMenuRequestListener m_lsnrTargetTablePopup;

    /**
     * mappings panel popup menu event handler.
     */
    protected WsPopupMenuRequestListener m_lsnrMappingsPanelPopup;

    //
    // Actions
    //

    /**
     * Create new mapping action.
     */
    protected WsAbstractAction m_actNewMapping;

    /**
     * Create new column action.
     */
    protected WsAbstractAction m_actNewColumn;

    /**
     * Common delete action.  First delete selected mappings if delete
     * mappings is enabled.  Otherwise delete columns.
     */
    protected WsAbstractAction m_actCommonDelete;

    /**
     * Delete mappings action.
     */
    protected WsAbstractAction m_actDeleteMappings;

    /**
     * Delete columns action.
     */
    protected WsAbstractAction m_actDeleteColumns;

    /**
     * Expand action.
     */
    protected WsAbstractAction m_actExpand;

    /**
     * Collapse action.
     */
    protected WsAbstractAction m_actCollapse;

    /**
     * Select all mappings action.
     */
    protected WsAbstractAction m_actSelectAll;

    /**
     * Select all columns action.
     */
    protected WsAbstractAction m_actSelectAllColumns;

    /**
     * Expression action.
     */
    protected WsAbstractAction m_actExpression;

    /**
     * Quick map action.
     */
    protected WsAbstractAction m_actQuickMap;

    /**
     * Import action.
     */
    protected WsAbstractAction m_actImport;

    /**
     * Quick propagate action.
     */
    protected WsAbstractAction m_actQuickPropagate;

    /**
     * Saved features.
     */
    protected ArrayList m_alSavedFeatures;

    /**
     * If true the mappings panel is shown expanded.
     */
    protected boolean m_bExpanded;

    /**
     * If true the action updates are ignored.
     */
    protected boolean m_bIgnoreActionUpdates;

    /**
     * If true the order in the table changed.
     */
    protected boolean m_bOrderChanged;

    /**
     * Label for look up mapping if different from default
     */
    protected String m_sLookupLabelOverride;

    /**
     * If true apply/OK will flush changes to non-work tables.
     */
    private boolean m_bFlushRequired;

    private boolean m_bSplitLocationSet;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * Default constructor.
     */
    public MappingsPropertyTab()
    {
    }

    /**
     * Constructor with the transformation step. Retrieves the column mappings
     * from the server.
     *
     * @param oTS The transformation step.
     */
    public MappingsPropertyTab(TransformationStep oTS)
    {
        this(oTS, UNKNOWN_TRANSFORMATION);
    }

    /**
     * Constructor with the transformation step and transformation type. Retrieves the column mappings
     * from the server.
     *
     * @param oTS The transformation step.
     * @param eTransformation the transformation type. Ignored if same as unknown.
     */
    public MappingsPropertyTab(TransformationStep oTS, int eTransformation )
    {
        switch ( eTransformation )
        {
            case JOIN_TRANSFORMATION:
                construct(oTS, "Join", true, false, true, false);
                break;
            case SPLITTER_TRANSFORMATION:
                construct(oTS, "Splitter", false, true, false, false);
                break;
            case EXTRACT_TRANSFORMATION:
                construct(oTS, "Extract", false, false, true, false);
                break;
            case SORT_TRANSFORMATION:
                construct(oTS, "Sort", false, false, false, false);
                break;
            case LOADER_TRANSFORMATION:
                construct(oTS, "Loader", false, false, true, false);
                break;
            case USERWRITTEN_TRANSFORMATION:
                construct(oTS, "UserWritten", false, false, true, false);
                break;
            default:
                construct(oTS, "Unknown", false, false, false, false);
                break;
        }
    }

    /**
     * Constructor with the transformation step and flags. Retrieves the column
     * mappings from the server.
     *
     * @param oTS The transformation step.
     * @param sSettingsKey The settings key used to store settings for the
     *   source and target tables.
     * @param bMultipleSources If true mappings from multiple source tables can
     *   be managed.
     * @param bMultipleTargets If true mappings to multiple target tables can be
     *   managed.
     * @param bExpressionsEnabled If true the expression column is enabled.
     * @param bGroupByEnabled If true a group by column is enabled.
     */
    public MappingsPropertyTab(TransformationStep oTS, String sSettingsKey,
            boolean bMultipleSources, boolean bMultipleTargets,
            boolean bExpressionsEnabled, boolean bGroupByEnabled)
    {
        construct(oTS, sSettingsKey, bMultipleSources, bMultipleTargets,
            bExpressionsEnabled, bGroupByEnabled);
    }

    /**
     * Constructor with the transformation step and flags. Retrieves the column
     * mappings from the server.
     *
     * @param oTS The transformation step.
     * @param sSettingsKey The settings key used to store settings for the
     *   source and target tables.
     * @param bMultipleSources If true mappings from multiple source tables can
     *   be managed.
     * @param bMultipleTargets If true mappings to multiple target tables can be
     *   managed.
     * @param bExpressionsEnabled If true the expression column is enabled.
     * @param bGroupByEnabled If true a group by column is enabled.
     * @param bMultipleSourceColumnsEnabled If true a single target column can
            be mapped to multiple source columns.
     */
    public MappingsPropertyTab(TransformationStep oTS, String sSettingsKey,
            boolean bMultipleSources, boolean bMultipleTargets,
            boolean bExpressionsEnabled, boolean bGroupByEnabled,
            boolean bMultipleSourceColumnsEnabled)
    {
        construct(oTS, sSettingsKey, bMultipleSources, bMultipleTargets,
            bExpressionsEnabled, bGroupByEnabled, bMultipleSourceColumnsEnabled);
    }

    /**
     * Constructor with the transformation step, source table list, target
     * table list, feature map list, transform role and flags. Retrieves the
     * column mappings from the server.
     *
     * @param oTS The transformation step.
     * @param lSourceTables The list of source tables.
     * @param lTargetTables The list of target tables.
     * @param lFeatureMaps The list of feature maps.
     * @param sRole The transform role.
     * @param sSettingsKey The settings key used to store settings for the
     *   source and target tables.
     * @param bMultipleSources If true mappings from multiple source tables can
     *   be managed.
     * @param bMultipleTargets If true mappings to multiple target tables can be
     *   managed.
     * @param bExpressionsEnabled If true the expression column is enabled.
     * @param bGroupByEnabled If true a group by column is enabled.
     * @param bMultipleSourceColumnsEnabled If true a single target column can
            be mapped to multiple source columns.
     */
    public MappingsPropertyTab(TransformationStep oTS, List lSourceTables,
            List lTargetTables, AssociationList lFeatureMaps, String sRole,
            String sSettingsKey, boolean bMultipleSources,
            boolean bMultipleTargets, boolean bExpressionsEnabled,
            boolean bGroupByEnabled, boolean bMultipleSourceColumnsEnabled)
    {
        construct(oTS, lSourceTables, lTargetTables, lFeatureMaps, sRole,
            sSettingsKey, bMultipleSources, bMultipleTargets,
            bExpressionsEnabled, bGroupByEnabled, bMultipleSourceColumnsEnabled);
    }

    /**
     * Constructor with the transformation step, source table, target table,
     * feature map list, transform role and flags. Retrieves the column
     * mappings from the server.
     *
     * @param oTS The transformation step.
     * @param oSourceTable The source table.
     * @param oTargetTable The target table.
     * @param lFeatureMaps The list of feature maps.
     * @param sRole The transform role.
     * @param sSettingsKey The settings key used to store settings for the
     *   source and target tables.
     * @param bMultipleSources If true mappings from multiple source tables can
     *   be managed.
     * @param bMultipleTargets If true mappings to multiple target tables can be
     *   managed.
     * @param bExpressionsEnabled If true the expression column is enabled.
     * @param bGroupByEnabled If true a group by column is enabled.
     * @param bMultipleSourceColumnsEnabled If true a single target column can
            be mapped to multiple source columns.
     */
    public MappingsPropertyTab(TransformationStep oTS, DataTable oSourceTable,
            DataTable oTargetTable, AssociationList lFeatureMaps, String sRole,
            String sSettingsKey, boolean bMultipleSources,
            boolean bMultipleTargets, boolean bExpressionsEnabled,
            boolean bGroupByEnabled, boolean bMultipleSourceColumnsEnabled)
    {
        construct(oTS, oSourceTable, oTargetTable, lFeatureMaps, sRole,
            sSettingsKey, bMultipleSources, bMultipleTargets,
            bExpressionsEnabled, bGroupByEnabled, bMultipleSourceColumnsEnabled);
    }

    //--------------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------------

    /**
     * Performs initialization during construction.
     *
     * @param oTS The transformation step.
     * @param sSettingsKey The settings key used to store settings for the
     *   source and target tables.
     * @param bMultipleSources If true mappings from multiple source tables can
     *   be managed.
     * @param bMultipleTargets If true mappings to multiple target tables can be
     *   managed.
     * @param bExpressionsEnabled If true the expression column is enabled.
     * @param bGroupByEnabled If true a group by column is enabled.
     */
    protected void construct(TransformationStep oTS, String sSettingsKey,
    boolean bMultipleSources, boolean bMultipleTargets,
    boolean bExpressionsEnabled, boolean bGroupByEnabled)
    {
        // The expressions flag is also passed as the multiple-source-columns flag.
        construct(oTS, sSettingsKey, bMultipleSources, bMultipleTargets,
            bExpressionsEnabled, bGroupByEnabled, bExpressionsEnabled);
    }

    /**
     * Performs initialization during construction.
     *
     * @param oTS The transformation step.
     * @param sSettingsKey The settings key used to store settings for the
     *   source and target tables.
     * @param bMultipleSources If true mappings from multiple source tables can
     *   be managed.
     * @param bMultipleTargets If true mappings to multiple target tables can be
     *   managed.
     * @param bExpressionsEnabled If true the expression column is enabled.
     * @param bGroupByEnabled If true a group by column is enabled.
     * @param bMultipleSourceColumnsEnabled If true a single target column can
            be mapped to multiple source columns.
     */
    protected void construct(TransformationStep oTS, String sSettingsKey,
            boolean bMultipleSources, boolean bMultipleTargets,
            boolean bExpressionsEnabled, boolean bGroupByEnabled,
            boolean bMultipleSourceColumnsEnabled)
    {
        m_oTS = oTS;
        m_sSettingsKey = sSettingsKey;
        m_bMultipleSources = bMultipleSources;
        m_bMultipleTargets = bMultipleTargets;
        m_bExpressionsEnabled = bExpressionsEnabled;
        m_bGroupByEnabled = bGroupByEnabled;
        m_bMultipleSourceColumnsEnabled = bMultipleSourceColumnsEnabled;

        initialize();
        layoutWidgets();

        // Set helpTopic
        setHelpTopic("mapping_tab");
        setHelpProduct("shared");
    }

    /**
     * Performs initialization during construction.
     *
     * @param oTS The transformation step.
     * @param oSourceTable The source table.
     * @param oTargetTable The target table.
     * @param lFeatureMaps The list of feature maps.
     * @param sRole The transform role.
     * @param sSettingsKey The settings key used to store settings for the
     *   source and target tables.
     * @param bMultipleSources If true mappings from multiple source tables can
     *   be managed.
     * @param bMultipleTargets If true mappings to multiple target tables can be
     *   managed.
     * @param bExpressionsEnabled If true the expression column is enabled.
     * @param bGroupByEnabled If true a group by column is enabled.
     * @param bMultipleSourceColumnsEnabled If true a single target column can
            be mapped to multiple source columns.
     */
    protected void construct(TransformationStep oTS, DataTable oSourceTable,
            DataTable oTargetTable, AssociationList lFeatureMaps,
            String sRole, String sSettingsKey, boolean bMultipleSources,
            boolean bMultipleTargets, boolean bExpressionsEnabled,
            boolean bGroupByEnabled, boolean bMultipleSourceColumnsEnabled)
    {
        m_oSourceTable = oSourceTable;
        m_oTargetTable = oTargetTable;

        List lSourceTables = new ArrayList(1);

        if (oSourceTable != null)
        {
            lSourceTables.add(oSourceTable);
        }

        List lTargetTables = new ArrayList(1);

        if (oTargetTable != null)
        {
            lTargetTables.add(oTargetTable);
        }

        construct(oTS, lSourceTables, lTargetTables, lFeatureMaps, sRole,
            sSettingsKey, bMultipleSources, bMultipleTargets,
            bExpressionsEnabled, bGroupByEnabled, bMultipleSourceColumnsEnabled);
    }

    /**
     * Performs initialization during construction.
     *
     * @param oTS The transformation step.
     * @param lSourceTables The source tables.
     * @param lTargetTables The target tables.
     * @param lFeatureMaps The list of feature maps.
     * @param sRole The transform role.
     * @param sSettingsKey The settings key used to store settings for the
     *   source and target tables.
     * @param bMultipleSources If true mappings from multiple source tables can
     *   be managed.
     * @param bMultipleTargets If true mappings to multiple target tables can be
     *   managed.
     * @param bExpressionsEnabled If true the expression column is enabled.
     * @param bGroupByEnabled If true a group by column is enabled.
     * @param bMultipleSourceColumnsEnabled If true a single target column can
            be mapped to multiple source columns.
     */
    protected void construct(TransformationStep oTS,
            List lSourceTables, List lTargetTables,
            AssociationList lFeatureMaps, String sRole, String sSettingsKey,
            boolean bMultipleSources, boolean bMultipleTargets,
            boolean bExpressionsEnabled, boolean bGroupByEnabled,
            boolean bMultipleSourceColumnsEnabled)
    {
        m_oTS = oTS;
        m_lSrcTables = lSourceTables;
        m_lTgtTables = lTargetTables;
        m_lFeatureMaps = lFeatureMaps;
        m_sRole = sRole;
        m_sSettingsKey = sSettingsKey;
        m_bMultipleSources = bMultipleSources;
        m_bMultipleTargets = bMultipleTargets;
        m_bExpressionsEnabled = bExpressionsEnabled;
        m_bGroupByEnabled = bGroupByEnabled;
        m_bMultipleSourceColumnsEnabled = bMultipleSourceColumnsEnabled;
        m_bFeatureMapListProvided = true;

        initialize();
        layoutWidgets();

        // Set helpTopic
        setHelpTopic("mapping_tab");
        setHelpProduct("shared");
    }

    /**
     * Constructs the components that are used by this panel.
     */
    protected void initialize()
    {
        createActions();
        createListeners();

        createExpandCollapseComponents();
        createSourceTable();
        createTargetTable();
        createMappingsPanel();
        createLayoutPanels();

        setDividerLocationsKey("MappingsPropertyTab");
    }


    /**
     * Creates the buttons that will be used to expand and collapse the table
     * so the mappings panel is hidden and so the target table takes up the full
     * width of the panel.
     */
    protected void createExpandCollapseComponents()
    {
        //
        // Create the expand and collapse buttons.
        //
        m_btnExpand = WsUIUtilities.createFlatToolButton(m_actExpand);
        m_btnCollapse = WsUIUtilities.createFlatToolButton(m_actCollapse);
        m_btnExpand.setMargin(new Insets(0, 0, 0, 0));
        m_btnCollapse.setMargin(new Insets(0, 0, 0, 0));
    }

    /**
     * Creates a table model for source columns.  Subclasses can override
     * this method in order to return their own table model subclass.
     * @return The source table model to use.
     */
    protected TransformationSourceColumnsTableModel createSourceTableModel()
    {
        return new TransformationSourceColumnsTableModel();
    }

    /**
     * Creates a table model for target columns.  Subclasses can override
     * this method in order to return their own table model subclass.
     * @return The target table model to use.
     */
    protected TransformationTargetColumnsTableModel createTargetTableModel()
    {
        return new TransformationTargetColumnsTableModel();
    }

    /**
     * Creates the source table and related components.
     */
    protected void createSourceTable()
    {
        //
        // Set up the source.
        //

        m_mdlSource = createSourceTableModel();

        // A given table list replaces loading from the step. LOOKUP and Contents roles show only
        // the first source table.
        if (m_bFeatureMapListProvided)
        {
            m_mdlSource.setTables(m_lSrcTables);
        }
        else
        {
            m_mdlSource.setTransformationStep(m_oTS);

        try
        {
            if ((m_oTS.getTransformRole().equals("LOOKUP")) ||
                (m_oTS.getTransformRole().equals("Contents")))
            {
                m_mdlSource.setOnlyLoadFirstTable(true);
            }
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        }

        m_tblSource = new WsTable(m_mdlSource);
        m_tblSource.setName("Source");

        removeSourceTableColumns();

        m_tblSource.getSelectionModel().addListSelectionListener(
            m_lsnrTableSelection);

        m_tblSource.setEditable(false);

        m_tblSource.setMultipleSelectionDragEnabled(
            m_bMultipleSourceColumnsEnabled);

        m_tblSource.setTablePopupMenuRequestListener(m_lsnrSourceTablePopup);
        m_tblSource.setViewportPopupMenuRequestListener(m_lsnrSourceTablePopup);
        m_tblSource.getActionMap().put(m_actSelectAll, m_actSelectAll);
        m_tblSource.getActionMap().put(m_actDeleteMappings, m_actDeleteMappings);
        m_tblSource.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A,
            InputEvent.CTRL_MASK), m_actSelectAll);
        m_tblSource.getInputMap().put(KeyStroke.getKeyStroke(
            KeyEvent.VK_DELETE, 0), m_actDeleteMappings);

        // Columns table should display a different image for primary key columns
        ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
        // The renderer reads the column type from model column 4 for source rows and column 7 for
        // target rows; these must match the model layouts.
        rdrColumnName.setTypeColumnIndex(4);
        int iColumnName = m_tblSource.convertColumnIndexToView(0);
        TableColumn colColumnName = m_tblSource.getColumnModel().getColumn(
            iColumnName);
        colColumnName.setCellRenderer(rdrColumnName);

        // Restore saved settings
        m_tblSource.restoreSettings(
            "MappingsPropertyTab." + m_sSettingsKey + ".SourceTable");

        m_scrSource = new JScrollPane(m_tblSource);
        m_scrSource.setMinimumSize(new Dimension(MIN_TABLE_WIDTH,
            MIN_TABLE_HEIGHT));
        m_scrSource.setPreferredSize(new Dimension(PREF_TABLE_WIDTH,
            PREF_TABLE_HEIGHT));

        m_lblSource = new JLabel(bundle.getString(
            "MappingsPropertyTab.SourceTables.txt"));
        m_lblSource.setDisplayedMnemonic(bundle.getString(
            "MappingsPropertyTab.SourceTables.mnem").charAt(0));
        m_lblSource.setLabelFor(m_tblSource);
    }

    /**
     * Removes columns from the source table based on the current options.
     */
    protected void removeSourceTableColumns()
    {
        // With multiple sources model column 3 stays in the model but is hidden; with a single
        // source columns 2 and 3 are removed entirely.
        if (m_bMultipleSources)
        {
            m_tblSource.hideColumn(3);
        }
        else
        {
            removeColumn(m_tblSource, 2);
            removeColumn(m_tblSource, 3);
        }
    }


    /**
     * Creates the target table and related components.
     */
    protected void createTargetTable()
    {
        //
        // Set up the target.
        //


        m_mdlTarget = createTargetTableModel();
        m_mdlTarget.addTableModelListener(m_lsnrTargetTableModel);
        m_mdlTarget.setTransformationStep(m_oTS);

        if (m_bFeatureMapListProvided)
        {
            m_mdlTarget.setTables(m_lTgtTables);
            m_mdlTarget.setSourceTables(m_lSrcTables);
            m_mdlTarget.setFeatureMapsList(m_lFeatureMaps);
        }

        m_tblTarget = new WsTable(m_mdlTarget);
        m_tblTarget.setName("Target");

        removeTargetTableColumns();

        m_tblTarget.setMultipleSelectionDragEnabled(true);
        m_tblTarget.setUndoManager(m_TargetTableUndoManager);
        m_tblTarget.setTablePopupMenuRequestListener(m_lsnrTargetTablePopup);
        m_tblTarget.setViewportPopupMenuRequestListener(m_lsnrTargetTablePopup);
        m_tblTarget.getSelectionModel().addListSelectionListener(
            m_lsnrTableSelection);
        ((WsDefaultTableRowModel)m_tblTarget.getRowModel()).addRowModelListener(
            m_lsnrTargetTableRowModel);
        m_tblTarget.getActionMap().put(m_actSelectAllColumns, m_actSelectAllColumns);
        m_tblTarget.getActionMap().put(m_actDeleteColumns, m_actDeleteColumns);
        m_tblTarget.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A,
            InputEvent.CTRL_MASK), m_actSelectAllColumns);
        m_tblTarget.getInputMap().put(KeyStroke.getKeyStroke(
            KeyEvent.VK_DELETE, 0), m_actDeleteColumns);

        // Columns table should display a different image for primary key columns
        ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
        rdrColumnName.setTypeColumnIndex(7);
        int iColumnName = m_tblTarget.convertColumnIndexToView(0);
        TableColumn colColumnName = m_tblTarget.getColumnModel().getColumn(
            iColumnName);
        colColumnName.setCellRenderer(rdrColumnName);

        // The expression column uses an editor that can open the expression
        // builder dialog.
        int iExpression = m_tblTarget.convertColumnIndexToView(1);

        // convertColumnIndexToView returns -1 when the expression column was removed; the check
        // also skips view position 0.
        if (iExpression > 0)
        {
            TableColumn colExpression = m_tblTarget.getColumnModel().getColumn(
                iExpression);

            colExpression.setCellEditor(createExpressionEditor());
        }

        // Restore saved settings
        m_tblTarget.restoreSettings(
            "MappingsPropertyTab." + m_sSettingsKey + ".TargetTable");

        m_scrTarget = new JScrollPane(m_tblTarget);
        m_scrTarget.setMinimumSize(new Dimension(MIN_TABLE_WIDTH,
            MIN_TABLE_HEIGHT));
        m_scrTarget.setPreferredSize(new Dimension(PREF_TABLE_WIDTH,
            PREF_TABLE_HEIGHT));

        m_lblTarget = new JLabel(bundle.getString(
            "MappingsPropertyTab.TargetTables.txt"));
        m_lblTarget.setDisplayedMnemonic(bundle.getString(
            "MappingsPropertyTab.TargetTables.mnem").charAt(0));
        m_lblTarget.setLabelFor(m_tblTarget);
    }

    /**
     * Removes columns from the target table based on the current options.
     */
    protected void removeTargetTableColumns()
    {
        // Column positions are model indexes, so removing one does not shift the others.
        if (m_bMultipleTargets)
        {
            m_tblTarget.hideColumn(4);
        }
        else
        {
            removeColumn(m_tblTarget, 3);
            removeColumn(m_tblTarget, 4);
        }

        if(!m_bExpressionsEnabled)
        {
            removeColumn(m_tblTarget, 1);
        }

        if(!m_bGroupByEnabled)
        {
            removeColumn(m_tblTarget, 5);
        }
    }

    /**
     * Creates the mappings panel and related components, and adds them to the
     * panel.
     */
    protected void createMappingsPanel()
    {
        m_pnlMappings = new WsTableMappingsPanel(m_tblSource, m_tblTarget);
        initializeMappingsPanel();
    }

    protected void initializeMappingsPanel()
    {
        m_pnlMappings.setPreferredSize(new Dimension(PREF_MAPPINGS_WIDTH,
            PREF_MAPPINGS_HEIGHT));
        m_pnlMappings.setMinimumSize(new Dimension(MIN_MAPPINGS_WIDTH,
            MIN_MAPPINGS_HEIGHT));
        m_pnlMappings.getMappingsModel().addObjectListModelListener(
            m_lsnrMappingsModel);
        m_pnlMappings.getSelectionModel().addObjectSelectionListener(
            m_lsnrMappingsSelection);
        m_pnlMappings.setPopupMenuRequestListener(m_lsnrMappingsPanelPopup);
        m_pnlMappings.setAutoSelectEnabled(true);
        m_lblMappings = new JLabel();
    }

    /**
     * Removes the specified column from the specified table. If the column is
     * already hidden, nothing is done.
     *
     * @param tbl The table.
     * @param iModelColumn The model column index.
     */
    protected void removeColumn(WsTable tbl, int iModelColumn)
    {
        int iViewColumn = tbl.convertColumnIndexToView(iModelColumn);

        if (iViewColumn != -1)
        {
            tbl.removeColumn(tbl.getColumnModel().getColumn(iViewColumn));
        }
    }

    /**
     * Create panels that house groups of components.
     */
    protected void createLayoutPanels()
    {
        //
        // Create the button toobar.
        //
        m_barButtons = WsUIUtilities.createToolBar();
        m_barButtons.setBorder(null);
        m_barButtons.add(m_btnExpand);

        //
        // Create the source panel and all labels with the same height.
        //
        int height = Math.max(m_btnExpand.getPreferredSize().height,
            m_lblSource.getPreferredSize().height);
        m_lblSource.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, height));
        m_lblSource.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, height));

        m_lblMappings.setMinimumSize(new Dimension(MIN_MAPPINGS_WIDTH, height));
        m_lblMappings.setPreferredSize(new Dimension(PREF_MAPPINGS_WIDTH,
            height));

        m_lblTarget.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, height));
        m_lblTarget.setPreferredSize(new Dimension(PREF_TABLE_WIDTH,
            height));

        // Create source panel so gridbag title and table 1 is inset a bit.
        m_pnlSource = new JPanel(new GridBagLayout());
        m_pnlSource.setBorder(BorderFactory.createLoweredBevelBorder());
        m_pnlSource.add(m_lblSource, new GridBagConstraints(0, 0, 1, 1, 1.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 3, 0 , 3), 0, 0));
        m_pnlSource.add(m_scrSource, new GridBagConstraints(0, 1, 1, 1, 1.0,
            1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        // Create target panel so the title and table 2 is inset a bit.
        m_pnlTarget = new JPanel(new GridBagLayout());
        m_pnlTarget.setBorder(BorderFactory.createLoweredBevelBorder());
        layoutTargetPanel();

        //
        // Create the center panel.
        //
        m_pnlCenter = new JPanel(new GridBagLayout());
        m_pnlCenter.setBorder(BorderFactory.createLoweredBevelBorder());
        m_pnlCenter.add(m_lblMappings, new GridBagConstraints(0, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 3, 0 ,3), 0, 0));
        m_pnlCenter.add(m_pnlMappings, new GridBagConstraints(0, 1, 1, 1,
            1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        //
        // Create the inner split pane for the center panel and source panel.
        //
        m_splInner = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            m_pnlSource, m_pnlCenter);
        m_splInner.setContinuousLayout(true);
        m_splInner.setResizeWeight(0);
        m_splInner.setBorder(null);
        m_splInner.setDividerSize(DIVIDER_WIDTH);
        ((BasicSplitPaneUI) m_splInner.getUI()).getDivider().setBorder(null);

        //
        // Create the outer split pane for the inner split pane and target panel.
        //
        m_splOuter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            m_splInner, m_pnlTarget);
        m_splOuter.setContinuousLayout(true);
        m_splOuter.setResizeWeight(0);
        m_splOuter.setBorder(null);
        m_splOuter.setDividerSize(DIVIDER_WIDTH);
        ((BasicSplitPaneUI) m_splOuter.getUI()).getDivider().setBorder(null);
    }

    /**
     * Lays out the components in the panel.
     */
    protected void layoutWidgets()
    {
        setLayout(new GridBagLayout());
        layoutComponentsNormal();
    }

    /**
     * Layout target panel.
     */
    protected void layoutTargetPanel()
    {
        // The expand button is added to the toolbar again here, because removeComponents empties
        // the toolbar before each re-layout.
        m_barButtons.add(m_btnExpand);
        m_pnlTarget.add(m_barButtons, new GridBagConstraints(0, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 0), 0, 0));
        m_pnlTarget.add(m_lblTarget, new GridBagConstraints(1, 0, 1, 1, 1.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 3, 0, 3), 0, 0));
        m_pnlTarget.add(m_scrTarget, new GridBagConstraints(0, 1, 2, 1, 1.0,
            1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
    }

    /*
     * Removes components from the panel.
     */
    protected void removeComponents()
    {
        // Set rollover state to false.
        if (m_bExpanded)
        {
            m_btnCollapse.getModel().setRollover(false);
        }
        else
        {
            m_btnExpand.getModel().setRollover(false);
        }

        // Remove components.
        m_barButtons.removeAll();
        removeAll();
    }

    /**
     * Lays out the components normally.
     */
    protected void layoutComponentsNormal()
    {
        layoutTargetPanel();
        add(m_splOuter, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
             0, 0), 0, 0));
    }

    /**
     * Lays out the components when the mappings panel is hidden and the target
     * table is shown expanded.
     */
    protected void layoutComponentsExpanded()
    {
        m_barButtons.add(m_btnCollapse);
        add(m_barButtons, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
            0, 0), 0, 0));
        add(m_lblTarget, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 2, 0, 0), 0, 0));
        add(m_scrTarget, new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 5), 0, 0));
    }

    /**
     * Adjusts the divider locations to fill the entire horizontal space.
     */
    public void doLayout()
    {
        //
        // Adjust the divider locations.
        //
        if (!m_bSplitLocationSet)
        {
            Insets insTab = getInsets();
            int cxSource, cxMappings;

            // Leftover = width - tab insets - border padding - divider size
            int cxAvailable = ((getWidth() - insTab.left - insTab.right) -
                (BORDER_WIDTH * 3) - (DIVIDER_WIDTH * 2));

            // Below MIN_WIDTH (120) the shortfall is split three ways and taken from the source
            // and mappings widths. For example, with 90 available the deficit is (120-90)/3 = 10,
            // giving a source width of 40 and a mappings width of 10; these can go negative when
            // the tab is very narrow.
            if (cxAvailable < MIN_WIDTH)
            {
                int cxDeficit = (MIN_WIDTH - cxAvailable) / 3;
                cxSource = MIN_TABLE_WIDTH - cxDeficit;
                cxMappings = MIN_MAPPINGS_WIDTH - cxDeficit;

            }
            else if (cxAvailable < MEDIUM_WIDTH)
            {
                // Between MIN_WIDTH and MEDIUM_WIDTH the mappings column keeps its minimum and the
                // source gives up half the shortfall. For example, with 320 available the deficit
                // is (420-320)/2 = 50, so the source width is 150 and the mappings width is 20.
                int cxDeficit = (MEDIUM_WIDTH - cxAvailable) / 2;
                cxSource = PREF_TABLE_WIDTH - cxDeficit;
                cxMappings = MIN_MAPPINGS_WIDTH;
            }
            else if (cxAvailable < PREF_WIDTH)
            {
                // Between MEDIUM_WIDTH and PREF_WIDTH only the mappings column shrinks. For
                // example, with 440 available the mappings width is 50 - 10 = 40.
                int cxDeficit = (PREF_WIDTH - cxAvailable);
                cxSource = PREF_TABLE_WIDTH;
                cxMappings = PREF_MAPPINGS_WIDTH - cxDeficit;
            }
            else
            {
                // Above PREF_WIDTH half of the extra width goes to the source table. For example,
                // with 650 available the source width is 200 + 100 = 300; the target table takes
                // whatever is left right of the outer divider.
                int cxExtra = (cxAvailable - PREF_WIDTH) / 2;
                cxSource = PREF_TABLE_WIDTH + cxExtra;
                cxMappings = PREF_MAPPINGS_WIDTH;
            }

            // Divider positions are absolute x offsets. The inner one sits after the source plus
            // one border, and the outer one after that divider, the mappings width and another
            // border. For example, source 200 and mappings 50 give 204 and 204+3+50+4 = 261.
            int xInner = (cxSource + BORDER_WIDTH);
            int xOuter = (xInner + DIVIDER_WIDTH + cxMappings + BORDER_WIDTH);
            WorkspaceFile appDefaults =
                Workspace.getWorkspace().getAppDefaultsFile();

            // Saved locations from the preferences file win over the computed ones; the computed
            // values are only defaults.
            m_splInner.setDividerLocation(
                appDefaults.getPropertyInt(getDividerLocationsKey() + ".InnerLocation.x", xInner));

            m_splOuter.setDividerLocation(
                appDefaults.getPropertyInt(getDividerLocationsKey() + ".OuterLocation.x", xOuter));

            // The dividers are positioned once, on the first layout, so later resizes keep the
            // user's divider positions.
            m_bSplitLocationSet = true;
        }

        super.doLayout();
    }

    /*
     * Updates the label with the display name of the first table in the list.
     */
    protected void updateTableLabel(JLabel lblTable, List lDataTables, String sKey)
    {
        String sDataTable;

        if ((lDataTables == null) || (lDataTables.isEmpty()))
        {
            sDataTable = "";
        }
        else
        {   // Use first value as label
            sDataTable = TransformationTargetColumnsTableModel.getDataTableDisplayName(
                            (DataTable)lDataTables.get(0));
        }

        // See if there is an exception to override the default label text.
        if (sKey.equals(m_sLookupLabelOverride))
        {
            sKey = "Lookup";
        }

        String sLabel = bundle.formatString(
            "MappingsPropertyTab." + sKey + "Table.fmt", sDataTable);
        lblTable.setText(sLabel);
    }

    /*
     * Sets whether or not target columns for non-work tables are editable.
     */
    public void setEditNonWorkTables(boolean bEdit)
    {
        m_bEditNonWorkTables = bEdit;
    }
    /*
     * Gets whether or not target columns for non-work tables are editable.
     */
    public boolean isEditNonWorkTables()
    {
        return m_bEditNonWorkTables;
    }

    /**
     * Sets whether or not target columns for non-work tables should be written
     * out when invoking Apply/OK.
     */
    public void setFlushNonWorkTables(boolean bFlush)
    {
        m_bFlushNonWorkTables = bFlush;
    }

    /**
     * Gets whether or not target columns for non-work tables should be written
     * out when invoking Apply/OK.
     */
    public boolean isFlushNonWorkTables()
    {
        return m_bFlushNonWorkTables;
    }

    /**
     * Get source tables for this mapping.
     */
    protected List getSourceTables()
    {
        return m_lSrcTables;
    }


    /**
     * Get target tables for this mapping.
     */
    protected List getTargetTables()
    {
        return m_lTgtTables;
    }

    /**
     * Sets the key to use for saved divider locations in WorkspaceFile
     * preferences file.  Defaults to MappingsPropertyTab.
     * @param sKey The key name to use.
     */
    public void setDividerLocationsKey(String sKey)
    {
        m_sDividerLocationsKey = sKey;
    }

    /**
     * Gets the key used to store divider locations in the preferences file.
     * @return The key name.
     */
    public String getDividerLocationsKey()
    {
        return m_sDividerLocationsKey;
    }

    //--------------------------------------------------------------------------
    // Operations
    //--------------------------------------------------------------------------

    /**
     * Validates the current data.
     */
    public boolean validateData()
    {
        if (!isEditable())
        {
            return true;
        }

        // An editor that refuses to stop blocks validation, so a half-typed value is never checked
        // or saved.
        if (!m_tblTarget.stopCellEditing())
        {
            return false;
        }

        String sDerived =
            TransformationTargetColumnsTableModel.getViewMappingTypeString(2);

        // Rows are walked in view order, and each index is converted to a model row for reading;
        // the offending cell is then selected by its view index. The first problem found shows a
        // message and ends validation.
        for (int iRow = 0; iRow < m_tblTarget.getRowCount(); iRow++)
        {
            int iModelRow = m_tblTarget.convertRowIndexToModel(iRow);
            String sExpression = (String)m_mdlTarget.getValueAt(iModelRow, 1);

            // A blank expression is only an error when the mapping type is derived. A non-empty
            // expression must agree with the row's mappings, and the user may resolve a mismatch
            // or cancel.
            if (sExpression.trim().length() == 0)
            {
                String sMappingType = (String)m_mdlTarget.getValueAt(iModelRow, 6);

                if (sMappingType.equals(sDerived))
                {
                    MessageUtil.displayMessage(bundle.getString(
                        "MappingsPropertyTab.DerivedRequiresExpressionError.txt"),
                        JOptionPane.ERROR_MESSAGE);

                    int iExpressionColumn = m_tblTarget.convertColumnIndexToView(1);

                    // A hidden column has no view index (-1), so it is shown again before the cell
                    // can be selected for correction.
                    if (iExpressionColumn == -1)
                    {
                        m_tblTarget.showColumn(1);
                        iExpressionColumn = m_tblTarget.convertColumnIndexToView(1);
                    }

                    m_tblTarget.selectCell(iRow, iExpressionColumn);
                    m_tblTarget.editCellAt(iRow, iExpressionColumn);
                    return false;
                }
            }
            else if ((sExpression.trim().length() != 0) &&
                (!autoMapColumnsFromExpression(iModelRow, sExpression, true)))
            {
                int iExpressionColumn = m_tblTarget.convertColumnIndexToView(1);

                if (iExpressionColumn == -1)
                {
                    m_tblTarget.showColumn(1);
                    iExpressionColumn = m_tblTarget.convertColumnIndexToView(1);
                }

                m_tblTarget.selectCell(iRow, iExpressionColumn);
                return false;
            }

            String sType = WsColumnMetadataUtil.convertColumnTypeToData(
                (String)m_mdlTarget.getValueAt(iModelRow, 7));

            String sInformat = (String)m_mdlTarget.getValueAt(iModelRow, 9);

            if (!sInformat.equals(WsColumnMetadataUtil.NONE) &&
                !WsColumnMetadataUtil.isInformatNameValid(sInformat, sType))
            {
                String sMessage = bundle.getString(
                    "TableColumnsPanel2.Error.InvalidInformat.txt");
                MessageUtil.displayMessage(sMessage,
                    JOptionPane.ERROR_MESSAGE);

                int iInformatColumn = m_tblTarget.convertColumnIndexToView(9);

                if (iInformatColumn == -1)
                {
                    m_tblTarget.showColumn(9);
                    iInformatColumn = m_tblTarget.convertColumnIndexToView(9);
                }

                m_tblTarget.selectCell(iRow, iInformatColumn);
                m_tblTarget.editCellAt(iRow, iInformatColumn);
                return false;
            }

            String sFormat = (String)m_mdlTarget.getValueAt(iModelRow, 10);

            if (!sFormat.equals(WsColumnMetadataUtil.NONE) &&
                !WsColumnMetadataUtil.isFormatNameValid(sFormat, sType))
            {
                String sMessage = bundle.getString(
                    "TableColumnsPanel2.Error.InvalidFormat.txt");
                MessageUtil.displayMessage(sMessage,
                    JOptionPane.ERROR_MESSAGE);

                int iFormatColumn = m_tblTarget.convertColumnIndexToView(10);

                if (iFormatColumn == -1)
                {
                    m_tblTarget.showColumn(10);
                    iFormatColumn = m_tblTarget.convertColumnIndexToView(10);
                }

                m_tblTarget.selectCell(iRow, iFormatColumn);
                m_tblTarget.editCellAt(iRow, iFormatColumn);
                return false;
            }
        }

        // Closing the dialog, Cancel or any unknown answer blocks saving. No accepts the data but
        // returns before the row mappings are copied below, so the new order is dropped.
        if (m_bOrderChanged && !m_tblTarget.isOriginalOrder())
        {
            // Ask whether the changed column order should be saved.
            int eAnswer = MessageUtil.displayMessage(bundle.getString(
                "MappingsPropertyTab.SaveOrderMessage.txt"),
                bundle.getString("MappingsPropertyTab.SaveOrderTitle.txt"),
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_CANCEL_OPTION);

            switch (eAnswer)
            {
                case JOptionPane.CLOSED_OPTION:
                {
                    return false;
                }
                case JOptionPane.YES_OPTION:
                {
                    break;
                }
                case JOptionPane.NO_OPTION:
                {   // ignore field ordering
                    return true;
                }
                case JOptionPane.CANCEL_OPTION:
                {   // cancel operation
                    return false;
                }
                default:
                {
                    return false;
                }
            }
        }

        // update the row mappings prior to save
        WsDefaultTableRowModel mdlRows =
            (WsDefaultTableRowModel)m_tblTarget.getRowModel();
        // The table's row mapping records the order the user dragged rows into; the model needs it
        // before moveDataToStore.
        m_mdlTarget.setRowMappings(mdlRows.getRowMappings());

        return true;
    }


    /**
     * This method needs to ask the server for all information needed to
     * populate the store.
     */
    public void populateStore() throws MdException, RemoteException
    {
        if (isStorePopulated())
        {
            return;
        }

        // retrieve the transformation data
        if (m_oTS.getFQID().indexOf('$') == -1)
        {
            // Build up a template that the server will use to build objects.
            String sTemplate = "<Templates>";

            sTemplate +=
                "<ClassifierMap><ClassifierSources/><ClassifierTargets/>" +
                "<SourceSpecifications/><FeatureMaps/></ClassifierMap>";

            sTemplate +=
                "<Select><ClassifierSources/><ClassifierTargets/>" +
                "<FeatureMaps/><GroupByForSelect/></Select>";

            sTemplate += "<DataTable><Columns/></DataTable>";

            sTemplate += "<WorkTable><Columns/></WorkTable>";

            sTemplate += "<PhysicalTable><Columns/></PhysicalTable>";

            sTemplate +=
                "<FeatureMap><FeatureSources/><FeatureTargets/>" +
                    "<SourceCode/></FeatureMap>";

            sTemplate += "<GroupByClause><Columns/></GroupByClause>";

            sTemplate +=
                "<MiningResult><Extensions/><TransformationSources/>" +
                "<TransformationTargets/><SourceCode/></MiningResult>";

            sTemplate += "</Templates>";

            // Retrieve the transformation metadata from the server.
            Vector vComplexAttrs = new Vector();
            vComplexAttrs.add("Transformations");

            // The template lists which associations the server expands for each object type, and
            // 12 is the depth limit passed to the fetch.
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
                m_oTS, null, vComplexAttrs, sTemplate, 12);
        }

        setStorePopulated(true);

    }

    /**
     * Transfers current data from the store to the view.
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        // Editing is cancelled and change tracking turned off first, so that reloading the models
        // and rebuilding the mappings does not mark the tab dirty or set off the mapping-type
        // prompts in the listeners.
        m_tblTarget.cancelCellEditing();
        setListeningForChanges(false);
        m_pnlMappings.removeAllMappings();

        m_mdlSource.moveDataToModel();

        m_mdlTarget.moveDataToModel();

        List lSourceTables = m_mdlSource.getDataTables();

        if (!m_bMultipleSources)
        {
            updateTableLabel(m_lblSource, lSourceTables, "Source");
        }

        m_bUsesQuotes = false;
        m_bCaseSensitive = false;
        int nSourceTables = lSourceTables.size();

        for (int iSourceTable = 0; iSourceTable < nSourceTables; iSourceTable++)
        {
            DataTable oSourceTable = (DataTable)lSourceTables.get(iSourceTable);

            // Quoting and case sensitivity are always enabled together, as soon as any single
            // source table needs quoted names. They decide how expressions are tokenized.
            if (DBMSNamesPropertyHandler.needQuotes(oSourceTable))
            {
                m_bUsesQuotes = true;
                m_bCaseSensitive = true;
                break;
            }
        }

        List lTargetTables = m_mdlTarget.getDataTables();

        if (!m_bMultipleTargets)
        {
            updateTableLabel(m_lblTarget, lTargetTables, "Target");
        }
        //
        // Determine whether the columns of the target tables are editable.
        //
        int nTargetTables = lTargetTables.size();

        // If no target tables, no columns editable.
        if (nTargetTables != 0)
        {
            // When non-work tables may be edited, every target table must be editable in the
            // workspace. Otherwise any physical or external target table makes all target columns
            // read-only.
            if (m_bEditNonWorkTables)
            {
                // Editable only if every target table is editable.
                m_bEditableTargetTables = true;

                for (int iTargetTable = 0; iTargetTable < nTargetTables;
                    iTargetTable++)
                {
                    DataTable oTargetTable =
                        (DataTable)lTargetTables.get(iTargetTable);

                    if (!Workspace.getWorkspace().isObjectEditable(oTargetTable))
                    {
                        m_bEditableTargetTables = false;
                        break;
                    }
                }
            }
            else
            {
                m_bEditableTargetTables = true;

                for (int iTargetTable = 0; iTargetTable < nTargetTables; iTargetTable++)
                {
                    DataTable oTargetTable =(DataTable)lTargetTables.get(iTargetTable);
                    String targetMetaType = oTargetTable.getCMetadataType();
                    // Physical and external tables are view only.
                    if ( targetMetaType.equals("PhysicalTable") || targetMetaType.equals("ExternalTable")) 
                    {
                        m_bEditableTargetTables = false;
                        break;
                    }
                }

            }
        }
        else
        {
            m_bEditableTargetTables = false;
        }

        //
        // Set any editor columns based on target table modifier.
        //
        m_mdlTarget.getColumn(3).setEditable(m_bEditableTargetTables);
        m_mdlTarget.getColumn(0).setEditable(m_bEditableTargetTables);
        m_mdlTarget.getColumn(2).setEditable(m_bEditableTargetTables);
        m_mdlTarget.getColumn(7).setEditable(m_bEditableTargetTables);
        m_mdlTarget.getColumn(8).setEditable(m_bEditableTargetTables);
        
        // Create the mappings
        createMappings();

        // If there are rows, then default to an 'unchanged' selection.
        int nTargetColumns = m_mdlTarget.getRowCount();

        if (nTargetColumns > 0)
        {
            m_tblTarget.selectCell(0, 0);
        }

        if (m_tblSource.getRowCount() > 0)
        {
            m_tblSource.selectCell(0, 0);
        }

        m_tblTarget.clearSortMemory();
        updateActions();
        setListeningForChanges(true);
    }

    /**
     * Creates the mappings using the information in the table models.
     */
    protected void createMappings() throws MdException, RemoteException
    {
        int nTargetColumns = m_mdlTarget.getRowCount();

        for (int iTargetColumn = 0; iTargetColumn < nTargetColumns;
            iTargetColumn++)
        {
            FeatureMap oFM = getFeatureMapForColumn(iTargetColumn);

            if (oFM != null)
            {
                AssociationList alSourceColumns = oFM.getFeatureSources();
                int nSourceColumns = alSourceColumns.size();

                for (int iSourceColumn = 0; iSourceColumn < nSourceColumns;
                    iSourceColumn++)
                {
                    Column oSourceColumn = (Column)alSourceColumns.get(iSourceColumn);

                    // Source rows are matched by the Column object held in source model column 8.
                    // A source column with no matching row is skipped, and when several rows match
                    // only the first one is mapped.
                    int[] aRows = m_mdlSource.findRows(8, oSourceColumn);

                    if (aRows.length >= 1) // only map to first found
                    {
                        WsMapping map = new WsMapping(aRows[0], iTargetColumn, oFM);
                        m_pnlMappings.addMapping(map);
                    }
                }
            }
        }

    }


    /**
     * Transfers current data from the view to the store.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        // Nothing is written unless a change was flagged, and target columns are written only when
        // the target tables are editable. Feature maps are updated in either case.
        if (!hasDataChanged())
        {
            return;
        }

        // Move target model data to the store.
        if (m_bEditableTargetTables)
        {
            m_mdlTarget.moveDataToStore();

            // If non-work tables are being edited via the columns panel, flush
            // the table target column metadata at the next suitable opportunity.
            m_bFlushRequired = m_bFlushNonWorkTables;
        }

        // Update the feature maps and related objects.
        updateFeatureMaps();

        setDataChanged(false);
        m_bOrderChanged = false;
    }

    /**
     * Update feature maps based on mappings.
     */
    protected void updateFeatureMaps()
        throws MdException, RemoteException
    {
        // Update the feature map for each mapping.
        String sUnmapped =
            TransformationTargetColumnsTableModel.getViewMappingTypeString(0);

        MdObjectStore store = (MdObjectStore)m_oTS.getObjectStore();

        // Traverse each target column row and update it's feature map.
        // If no mapping, clear the feature map value in the row.
        // Feature maps no longer in use are removed after all rows have been
        // processed.
        List lTargetTables = new ArrayList();
        List lClassifierMaps = new ArrayList();
        int nCMs;
        AssociationList[] aFMLists;
        List[] aOldFMLists;

        // update the feature maps list for each classifier map.

        if (m_bFeatureMapListProvided)
        {
            nCMs = 1;
            aFMLists = new AssociationList[nCMs];
            aOldFMLists = new List[nCMs];
            aFMLists[0] = m_lFeatureMaps;
            // The old list is copied before the live association list is emptied. Rows are then
            // re-added, and anything still left in the copy afterwards is a feature map that no
            // row uses any more.
            aOldFMLists[0] = new ArrayList(aFMLists[0]);
            aFMLists[0].removeAllElements();

        }
        else
        {
            AssociationList alCMs = m_oTS.getTransformations(false);
            nCMs = alCMs.size();
            aFMLists = new AssociationList[nCMs];
            aOldFMLists = new List[nCMs];

            for (int iCM = 0; iCM < nCMs; iCM++)
            {
                ClassifierMap oCM = (ClassifierMap)alCMs.get(iCM);
                aFMLists[iCM] = oCM.getFeatureMaps(false);
                aOldFMLists[iCM] = new ArrayList(aFMLists[iCM]);
                aFMLists[iCM].removeAllElements();

                // Create a table of the target tables in order to find the target
                // table of a column quickly.
                AssociationList alTargets = oCM.getClassifierTargets(false);
                int nTargets = alTargets.size();

                for (int iTarget = 0; iTarget < nTargets; iTarget++)
                {
                    lTargetTables.add(alTargets.get(iTarget));
                    lClassifierMaps.add(new Integer(iCM));
                }

            }
        }

        int nRows = m_mdlTarget.getRowCount();

        for (int iRow = 0; iRow < nRows; iRow++)
        {
            String sMappingType = (String)m_mdlTarget.getValueAt(iRow, 6);

            // Model column 6 holds the displayed mapping type, column 11 the target Column and
            // column 12 the row's FeatureMap. Unmapped rows lose their feature map reference here,
            // which lets the cleanup pass below remove that map.
            if (!sMappingType.equals(sUnmapped))
            {
                //
                // Update existing feature map or create a new one and set
                // in the row.
                //

                Column oTarget = (Column)m_mdlTarget.getValueAt(iRow, 11);
                FeatureMap oFM = updateFeatureMapForMapping(iRow, oTarget,
                    sMappingType, store);

                if (m_bFeatureMapListProvided)
                {
                    aFMLists[0].add(oFM);

                    if (aOldFMLists[0].contains(oFM))
                    {
                        aOldFMLists[0].remove(oFM);
                    }
                }
                else
                {
                    // Get the list of feature maps for this feature map's target table.
                    // This is the list that will be updated.
                    int iTargetTable = lTargetTables.indexOf(oTarget.getTable());
                    int iCM = ((Integer)lClassifierMaps.get(iTargetTable)).intValue();
                    aFMLists[iCM].add(oFM);

                    if (aOldFMLists[iCM].contains(oFM))
                    {
                        aOldFMLists[iCM].remove(oFM);
                    }
                }
            }
            else
            {
                // clear the feature map of the unmapped row
                m_mdlTarget.setValueAt(null, iRow, 12);

            }
        }

        //
        // Walk through each list of feature maps that are no longer used.
        // User defined and lookup feature maps are kept; the others are
        // removed from the store.
        //
        for (int iCM = 0; iCM < nCMs; iCM++)
        {
            int nFMs = aOldFMLists[iCM].size();

            for (int iFM = 0; iFM < nFMs; iFM++)
            {
                FeatureMap oFM = (FeatureMap)aOldFMLists[iCM].get(iFM);

                // Unused user defined or lookup feature maps are put back into the association
                // list rather than deleted, so they survive even with no row referring to them.
                if ((oFM.getIsUserDefined() != 0) || (oFM.getTransformRole().equals("lookup")))
                {
                    aFMLists[iCM].add(oFM);
                }
                else
                {
                    // The template passed here names the dependent SourceCode and
                    // SubstitutionVariables objects so they are removed together with the feature
                    // map.
                    store.removeObjectFromStore(oFM, "<FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap>");
                }
            }
        }

    }

    /**
     * Finds the feature map for the specified target column.
     *
     * @return The JOMA feature map.
     */
    protected FeatureMap getFeatureMapForColumn(int index)
    {
        return (FeatureMap)m_mdlTarget.getValueAt(index, 12);
    }

    /**
     * Updates a feature map for the specified target column and mapping type.
     *
     * @param iRow The row.
     * @param oTarget The target column.
     * @param sMappingType The mapping type.
     * @return The updated or newly created feature map.
     */
    protected FeatureMap updateFeatureMapForMapping(int iRow, Column oTarget,
        String sMappingType, MdObjectStore store)
        throws MdException, RemoteException
    {
        MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();

        // Decide on a role based on type of mapping.
        String sOneToOne =
            TransformationTargetColumnsTableModel.getViewMappingTypeString(1);

        String sManyToOne =
            TransformationTargetColumnsTableModel.getViewMappingTypeString(3);

        String sOneToOneRole  = "ONETOONE";
        String sDerivedRole   = "DERIVED";
        String sManyToOneRole = "MANYTOONE";

        FeatureMap oFM = (FeatureMap)m_mdlTarget.getValueAt(iRow, 12);

        // A new feature map is written back into model column 12 so the next call for this row
        // reuses it instead of creating a duplicate.
        if (oFM == null)
        {
            // Create the transformation.
            oFM = (FeatureMap)factory.createComplexMetadataObject(store,
                sMappingType, "FeatureMap", m_oTS.getRepositoryID());
            oFM.getFeatureTargets(false).add(oTarget);

            // Make sure the table knows about the new feature map.
            m_mdlTarget.setValueAt(oFM, iRow, 12);
        }

        // Make sure the feature map is named properly.
        if (!oFM.getName().equals(sMappingType))
        {
            oFM.setName(sMappingType);
        }

        // Make sure the feature map has the proper role.
        if (m_sRole == null)
        {
            String sRole;

            if (sMappingType.equals(sOneToOne))
            {
                sRole = sOneToOneRole;
            }
            else if (sMappingType.equals(sManyToOne))
            {
                sRole = sManyToOneRole;
            }
            else
            {
                sRole = sDerivedRole;
            }

            if (!oFM.getTransformRole().equals(sRole))
            {
                oFM.setTransformRole(sRole);
            }
        }
        else
        {
            if (!oFM.getTransformRole().equals(m_sRole))
            {
                oFM.setTransformRole(m_sRole);
            }
        }
        // Get existing list of source columns for the feature map and clear it
        // out so we can reuse it.
        AssociationList alSourceColumns = oFM.getFeatureSources(false);
        // The existing source association is cleared and rebuilt from the current mappings, so its
        // order follows findMappingsForRow. The tokenized expression below refers to the columns
        // by that list.
        alSourceColumns.removeAllElements();

        // Find all mappings that affect this row.
        List lMappings = m_pnlMappings.findMappingsForRow(iRow, false);

        int nMappings = lMappings.size();

        // Get the source columns for each mapping that affects the row
        for (int iMapping = 0; iMapping < nMappings; iMapping++)
        {

            WsMapping mapping = (WsMapping)lMappings.get(iMapping);

            // The source model row holds the JOMA column for the mapping.
            Column oSource = (Column)m_mdlSource.getValueAt(mapping.getSource(), 8);
            alSourceColumns.add(oSource);
        }

        //
        // Create or update the expression for the feature map.
        //

        String sExpression = (String)m_mdlTarget.getValueAt(iRow, 1);
        TextStore oExpression = (TextStore)oFM.getSourceCode();

        // An empty expression removes any stored expression together with the feature map's
        // substitution variables. A non-empty one is stored in tokenized form, and the text is
        // only rewritten when it changes.
        if (sExpression.length() > 0)
        {
            // The expression in the grid is parsed into a string that contains tokens that
            // correspond with the list of source columns above.
            String sParsedExpression = ExpressionParser.tokenizeString(
                sExpression, alSourceColumns, oFM, m_bUsesQuotes, m_bCaseSensitive);

            // Create the expression.
            if (oExpression == null)
            {
                oExpression = (TextStore)factory.createComplexMetadataObject(store,
                    "FeatureMapExpression", "TextStore", m_oTS.getRepositoryID());

                oExpression.setTextRole("FeatureMapExpression");
                oExpression.setStoredText(sParsedExpression);
                oFM.setSourceCode(oExpression);
            }
            else if (!oExpression.getStoredText().equals(sParsedExpression))
            {
                oExpression.setStoredText(sParsedExpression);
            }
        }
        else if (oExpression != null)
        {
            store.removeObjectFromStore(oExpression, null);
            store.removeObjectsFromStore(oFM.getSubstitutionVariables());
         }

        return oFM;
    }

    /**
     * Updates all the components whose state depends on properties such as
     * whether the client/server is connected or whether or not the client/form
     * has the focus.
     */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);
        m_actNewMapping.setActive(bActive);
        m_actNewColumn.setActive(bActive);
        m_actCommonDelete.setActive(bActive);
        m_actSelectAll.setActive(bActive);
        m_actExpression.setActive(bActive);
        m_actQuickMap.setActive(bActive);
        m_actImport.setActive(bActive);
        m_actQuickPropagate.setActive(bActive);
    }

    /**
     * WAPropertyTab automatically updates the read-only state of all the
     * components according to argument. This allows subclasses to make
     * their own changes.
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_pnlMappings.setDraggingFromSourceTableEnabled(bEditable);
        m_pnlMappings.setDraggingFromTargetTableEnabled(bEditable);
        m_tblTarget.setEditable(bEditable);
        updateActions();
    }

    /**
     * Saves any settings that the tab may wish to keep, and then offers the
     * opportunity to do cleanup before the container of the tab is destroyed.
     * Once this method has been called, the state of the tab is undefined.
     */
    public void saveSettingsAndCleanUp()
    {
        // Save settings
        m_tblSource.saveSettings(
            "MappingsPropertyTab." + m_sSettingsKey + ".SourceTable");
        m_tblTarget.saveSettings(
            "MappingsPropertyTab." + m_sSettingsKey + ".TargetTable");

        WorkspaceFile appDefaults =
            Workspace.getWorkspace().getAppDefaultsFile();

        appDefaults.setPropertyInt(getDividerLocationsKey() + ".InnerLocation.x",
            m_splInner.getDividerLocation());

        appDefaults.setPropertyInt(getDividerLocationsKey() + ".OuterLocation.x",
            m_splOuter.getDividerLocation());
    }

    /**
     * Specifies that this tab should hold on to the specified undo manager and
     * should notify it of new undo/redo actions performed by the tab. Most
     * tabs should just ignore calls to this method. Tabs that embed document-
     * based components such as tables or text components will usually pass the
     * undo manager on to the components.
     */
    public void setWAUndoManager(WAUndoManager mgrUndo)
    {
        m_TargetTableUndoManager = mgrUndo;
        m_tblTarget.setUndoManager(mgrUndo);
    }

    /**
     * Flushes the non-work table columns, if required, when the parent is
     * closed with OK.
     */
    public void onParentOK()
    {
        if (m_bFlushRequired)
        {
            flushNonWorkTables();
        }
    }

    /**
     * Flushes the non-work table columns, if required, when the parent
     * applies its changes.
     */
    public void onParentApply()
    {
        if (m_bFlushRequired)
        {
            flushNonWorkTables();
        }
    }

    /**
     * Copies the target columns of physical and external tables into a new
     * store and writes them to the metadata server.
     */
    private void flushNonWorkTables()
    {
        // The target columns of physical and external tables are copied into a separate temporary
        // store and written from there. The store is always disposed and the flag cleared, even if
        // the write fails, so a failed flush is not retried.
        try
        {
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(
                null, "MappingsPropertyStore:flushNonWorkTables");
            try
            {
                List lTables = m_mdlTarget.getDataTables();

                for (int iTable = 0; iTable < lTables.size(); iTable++)
                {
                    DataTable oTable = (DataTable)lTables.get(iTable);
                    String sType = oTable.getCMetadataType();

                    if (sType.equals("PhysicalTable") ||
                        sType.equals("ExternalTable"))
                    {
                        // Create a copy of the table in the store
                        DataTable oNewTable = (DataTable)
                            Workspace.getMdFactory().createComplexMetadataObject(store, oTable);
                        //
                        // Set properties of the new table.
                        //
                        List lColumns = oTable.getColumns();
                        List lNewColumns = oNewTable.getColumns(false);
                        lNewColumns.clear();

                        for (int iColumn = 0; iColumn < lColumns.size();
                            iColumn++)
                        {
                            Column oColumn = (Column)lColumns.get(iColumn);
                            Column oNewColumn = (Column)
                                Workspace.getMdFactory().createComplexMetadataObject(store, oColumn);
                            oNewColumn.setName(oColumn.getName(),
                                oColumn.getNameState());
                            oNewColumn.setColumnName(oColumn.getColumnName(),
                                oColumn.getColumnNameState());
                            oNewColumn.setSASColumnName(oColumn.getSASColumnName(),
                                oColumn.getSASColumnNameState());
                            oNewColumn.setDesc(oColumn.getDesc(),
                                oColumn.getDescState());
                            oNewColumn.setSASColumnType(oColumn.getSASColumnType(),
                                oColumn.getSASColumnTypeState());
                            oNewColumn.setSASColumnLength(oColumn.getSASColumnLength(),
                                oColumn.getSASColumnLengthState());
                            oNewColumn.setSASFormat(oColumn.getSASFormat(),
                                oColumn.getSASFormatState());
                            oNewColumn.setSASInformat(oColumn.getSASInformat(),
                                oColumn.getSASInformatState());
                            oNewColumn.setIsNullable(oColumn.getIsNullable(),
                                oColumn.getIsNullableState());

                            lNewColumns.add(oNewColumn);
                        }
                    }
                }

                store.updatedMetadataAll();

            }
            catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
            finally
            {
                store.dispose();
                m_bFlushRequired = false;
            }
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }

    }

    /**
     * Set alternate label to display for a lookup table.
     */
    public void setLookupLabelOverride(String sLookupLabelOverride)
    {
        m_sLookupLabelOverride = sLookupLabelOverride;
    }

    /**
     * Sets a list of DataTable objects that will be used as a source for the
     * self-populate feature of quick propagate.
     */
    public void setQuickPropagateSources(List lSourceTables)
    {
        m_lQuickPropagateSources = lSourceTables;
    }

    /**
     * Updates the specified target column's mapping type based on the current
     * mapping(s). If multiple mappings are used, yet the expression is being
     * used, use the derived mapping type.
     */
    protected boolean updateMappingType(int iTarget)
    {
        String sMessageKey = null;

        // Single mapping is one to one.
        // Multiple mappings is derived if the expression column is enabled,
        // otherwise the mapping is of type many to one.
        int eMappingType = 2;
        String sExpression = ((String)m_mdlTarget.getValueAt(
            iTarget, 1)).trim();

        if (sExpression.length() == 0)
        {
            List lMappings = m_pnlMappings.findMappingsForRow(iTarget, false);

            int nMappings = lMappings.size();

            if (nMappings > 1)
            {
                if (!m_bMultipleSourceColumnsEnabled || m_bExpressionsEnabled)
                {
                    sMessageKey = "MultipleMappings";
                }
                else
                {
                    eMappingType = 3;

                    for (int iMapping = 0; iMapping < nMappings; iMapping++)
                    {
                        int iSource = ((WsMapping)lMappings.get(iMapping)).getSource();
                        sMessageKey = validateMapping(iSource, iTarget);

                        if (sMessageKey != null)
                        {
                            break;
                        }
                    }
                }
            }
            else if (nMappings == 1)
            {
                int iSource = ((WsMapping)lMappings.get(0)).getSource();
                sMessageKey = validateMapping(iSource, iTarget);

                // A single mapping that fails validation stays derived, so the user is prompted
                // below.
                if (sMessageKey == null )
                {
                    eMappingType = 1;
                }
            }
            else
            {
                eMappingType = 0;
            }
        }

        String sOldMappingType =
            (String)m_mdlTarget.getValueAt(iTarget, 6);

        String sMappingType =
            TransformationTargetColumnsTableModel.getViewMappingTypeString(eMappingType);

        String sDerivedType =
            TransformationTargetColumnsTableModel.getViewMappingTypeString(2);

        // No prompt is shown when the row is already derived. With expressions disabled the
        // problem is an error and the change is refused. Otherwise Yes opens the expression
        // builder, No accepts the derived type without an expression, and Cancel or closing
        // refuses.
        if ((sMessageKey != null) && (!sOldMappingType.equals(sDerivedType)))
        {
            if (!m_bExpressionsEnabled)
            {
                MessageUtil.displayMessage(bundle.getString(
                    "MappingsPropertyTab." + sMessageKey + "Error.txt"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            int eAnswer = MessageUtil.displayMessage(
                bundle.getString("MappingsPropertyTab." + sMessageKey + "Warning.txt"),
                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);

            if (eAnswer == JOptionPane.YES_OPTION)
            {
                // The builder starts empty. Cancelling it returns null, which refuses the change,
                // so callers can undo the edit or remove the mapping.
                sExpression = showExpressionBuilderDialog(iTarget, "");

                if (sExpression == null)
                {
                    return false;
                }

                m_mdlTarget.setValueAt(sExpression, iTarget, 1);
                m_tblTarget.selectCell(m_tblTarget.convertRowIndexToView(iTarget),
                    m_tblTarget.convertColumnIndexToView(1));
            }
            else if (eAnswer != JOptionPane.NO_OPTION)
            {
                return false;
            }
        }

        m_mdlTarget.setValueAt(sMappingType, iTarget, 6);
        return true;
    }

    /**
     * Returns a message key if a source column cannot be mapped to a target
     * column.
     */
    protected String validateMapping(int iSource, int iTarget)
    {
        String sSourceType =
            (String)m_mdlSource.getValueAt(iSource, 4);
        String sTargetType =
            (String)m_mdlTarget.getValueAt(iTarget, 7);

        // Types must match exactly, and the source length must not exceed the target length. For
        // example, a source of length 20 cannot go one-to-one into a target of length 10.
        if (!sSourceType.equals(sTargetType))
        {
            return "DifferentTypes";
        }

        Integer iSourceLength =
            (Integer)m_mdlSource.getValueAt(iSource, 5);
        Integer iTargetLength =
            (Integer)m_mdlTarget.getValueAt(iTarget, 8);

        if (iSourceLength.intValue() > iTargetLength.intValue())
        {
            return "ShorterTarget";
        }

        return null;
    }

    /**
     * Creates mappings based on column names and types.
     */
    protected void quickMap()
    {
        Workspace.getWorkspace().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String sUnmapped =
            TransformationTargetColumnsTableModel.getViewMappingTypeString(0);
        // With multiple mappings allowed every target row is offered, not just unmapped ones, so
        // quick map can add further sources to rows that are already mapped.
        boolean bMultipleMappings =
            m_bMultipleSourceColumnsEnabled && !m_bExpressionsEnabled;

        // Create the list of target columns
        List lTargets = new ArrayList();
        int nTargets = m_tblTarget.getRowCount();

        for (int iTarget = 0; iTarget < nTargets; iTarget++)
        {
            int iRow = m_tblTarget.convertRowIndexToModel(iTarget);
            String sMappingType =
                (String)m_mdlTarget.getValueAt(iRow, 6);

            // Rows are gathered in view order and carry their model row as the user value; the
            // static quickMap returns indexes into these lists, which are turned back into model
            // rows below.
            if (sMappingType.equals(sUnmapped) || bMultipleMappings)
            {
                String sName =
                    (String)m_mdlTarget.getValueAt(iRow, 0);
                String sType =
                    (String)m_mdlTarget.getValueAt(iRow, 7);
                Integer nLength =
                    (Integer)m_mdlTarget.getValueAt(iRow, 8);
                Integer iModelRow = new Integer(iRow);
                WsQuickMapColumn col =
                    new WsQuickMapColumn(sName, sType, nLength.intValue(), iModelRow);
                lTargets.add(col);
            }
        }

        // Create the list of source columns
        List lSources = new ArrayList();
        int nSources = m_tblSource.getRowCount();

        for (int iSource = 0; iSource < nSources; iSource++)
        {
            int iRow = m_tblSource.convertRowIndexToModel(iSource);
            String sName =
                (String)m_mdlSource.getValueAt(iRow, 0);
            String sType =
                (String)m_mdlSource.getValueAt(iRow, 4);
            Integer nLength =
                (Integer)m_mdlSource.getValueAt(iRow, 5);
            Integer iModelRow = new Integer(iRow);
            WsQuickMapColumn col =
                new WsQuickMapColumn(sName, sType, nLength.intValue(), iModelRow);
            lSources.add(col);
        }

        // Use the static quick map method below.
        List lMappings = quickMap(lSources, lTargets, bMultipleMappings);

        // Auto select is switched off while many mappings are added, then a single
        // autoSelectFromMappings brings the table selection up to date.
        m_pnlMappings.setAutoSelectEnabled(false);
        int nMappings = lMappings.size();

        for (int iMapping = 0; iMapping < nMappings; iMapping++)
        {
            WsMapping mapping = (WsMapping)lMappings.get(iMapping);

            // Convert the source and target indices into model rows saved in
            // the user value.
            WsQuickMapColumn colSource =
                (WsQuickMapColumn)lSources.get(mapping.getSource());
            WsQuickMapColumn colTarget =
                (WsQuickMapColumn)lTargets.get(mapping.getTarget());
            mapping.setSource(((Integer)colSource.getUserValue()).intValue());
            mapping.setTarget(((Integer)colTarget.getUserValue()).intValue());
            addMappingToMappingPanel(mapping);
            Object oData = mapping.getDataObject();

            // A mapping may carry a String data object, which is used as the row's expression when
            // expressions are enabled.
            if (oData instanceof String && m_bExpressionsEnabled)
            {
                m_mdlTarget.setValueAt(oData,
                    ((Integer)colTarget.getUserValue()).intValue(), 1);
            }
        }

        m_pnlMappings.setAutoSelectEnabled(true);
        m_pnlMappings.autoSelectFromMappings();
        Workspace.getWorkspace().setCursor(
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Adds a mapping to the mappings table.
     * @param mapping The mapping to add.
     */
    protected void addMappingToMappingPanel(WsMapping mapping)
    {
        // Make sure the mapping does not exist
        if (!m_pnlMappings.mappingExists(mapping))
        {
            m_pnlMappings.addMapping(mapping);
        }
    }

    /**
     * Given two lists of WsQuickMapColumn objects, returns a list of WsMapping
     * objects based on identical column names and types. The WsMapping objects
     * will have the index of the source and target columns.
     */
    protected static List quickMap(List lSourceColumns,
        List lTargetColumns, boolean bAllowMultipleMappings)
    {
        List lMappings = new ArrayList();
        int nTargetColumns = lTargetColumns.size();
        int nSourceColumns = lSourceColumns.size();

        for (int iTargetColumn = 0; iTargetColumn < nTargetColumns; iTargetColumn++)
        {
            WsQuickMapColumn colTarget = (WsQuickMapColumn)lTargetColumns.get(iTargetColumn);

            for (int iSourceColumn = 0; iSourceColumn < nSourceColumns; iSourceColumn++)
            {
                WsQuickMapColumn colSource = (WsQuickMapColumn)lSourceColumns.get(iSourceColumn);

                // Name and type are compared ignoring case, and the source must be no longer than
                // the target. Unless multiple mappings are allowed, each target takes only the
                // first matching source in list order.
                if (colSource.getColumnName().equalsIgnoreCase(colTarget.getColumnName()) &&
                    colSource.getColumnType().equalsIgnoreCase(colTarget.getColumnType()) &&
                        colSource.getColumnLength() <= colTarget.getColumnLength())
                {
                    lMappings.add(new WsMapping(iSourceColumn, iTargetColumn));

                    if (!bAllowMultipleMappings)
                    {
                        break;
                    }
                }
            }
        }

        return lMappings;
    }

    /**
     * Selects mappings that are found in the expression of the target table.
     */
    protected boolean autoMapColumnsFromExpression(int iTargetColumn,
            String sExpression, boolean bAllowCancel)
    {
        try
        {
            // If derived mapping type not in use, return true.
            String sMappingType =
                (String)m_mdlTarget.getValueAt(iTargetColumn, 6);
            String sDerivedType =
                TransformationTargetColumnsTableModel.getViewMappingTypeString(2);

            if (!sMappingType.equals(sDerivedType))
            {
                return true;
            }

            List lColumns = m_mdlSource.getDataColumns();
            List lUsedColumns = new ArrayList();

            ExpressionParser.tokenizeString(sExpression, lColumns, lUsedColumns,
                m_bUsesQuotes, m_bCaseSensitive);

            List lUnusedMappings = new ArrayList();

            // For each mapping in the current target's row, see if the column was
            // used in the expression.
            List lMappings = m_pnlMappings.findMappingsForRow(iTargetColumn, false);
            int nMappings = lMappings.size();

            for (int iMapping = 0; iMapping < nMappings; iMapping++)
            {
                WsMapping mapping = (WsMapping)lMappings.get(iMapping);
                // Mapping source indexes are source model rows and are used here as positions in
                // getDataColumns, so the two must stay in the same order.
                Column oColumn = (Column)lColumns.get(mapping.getSource());
                int iUsedColumn = lUsedColumns.indexOf(oColumn);

                // If column is used by expression and mapped, remove from
                // list so no additional mappings are needed.
                if (iUsedColumn != -1)
                {
                    lUsedColumns.remove(iUsedColumn);
                }
                else
                {
                    // Add unused mapping to list.
                    lUnusedMappings.add(mapping);
                }
            }

            // If mappings and expression already match, no message is necessary.
            if ((lUsedColumns.size() > 0) || (lUnusedMappings.size() > 0))
            {
                String sColumn =
                    (String)m_mdlTarget.getValueAt(iTargetColumn, 0);
                String sMessage = bundle.formatString(
                    "MappingsPropertyTab.MappingsDoNotMatchExpressionWarning.fmt", sColumn);

                int eOptions = bAllowCancel ? JOptionPane.YES_NO_CANCEL_OPTION :
                    JOptionPane.YES_NO_OPTION;

                int eAnswer =
                    MessageUtil.displayMessage(sMessage,
                        JOptionPane.WARNING_MESSAGE, eOptions);

                if (eAnswer == JOptionPane.NO_OPTION)
                {
                    return true;
                }
                else if (eAnswer == JOptionPane.YES_OPTION)
                {
                    lMappings.clear();
                    int nUsedColumns = lUsedColumns.size();

                    for (int iUsedColumn = 0; iUsedColumn < nUsedColumns; iUsedColumn++)
                    {
                        Column oColumn = (Column)lUsedColumns.get(iUsedColumn);
                        WsMapping mapping =
                            new WsMapping(lColumns.indexOf(oColumn), iTargetColumn);
                        lMappings.add(mapping);
                    }

                    m_pnlMappings.removeMappings(lUnusedMappings);
                    m_pnlMappings.addMappings(lMappings);
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            return false;
        }
        catch (RemoteException re)
        {
            // A remote failure is reported and then treated as a match, so validation does not
            // stop on it.
            Workspace.handleRemoteException(re);
        }

        return true;
    }

    /**
     * Displays the expression builder dialog.
     */
    protected String showExpressionBuilderDialog(int iRow, String sExpression)
    {
        // Send the dialog the list of source columns comprising the mapping.
        List lMappings = m_pnlMappings.findMappingsForRow(iRow, false);
        int nMappings = lMappings.size();
        ArrayList alColumns = new ArrayList(nMappings);

        for (int iMapping = 0; iMapping < nMappings; iMapping++)
        {
            WsMapping mapping = (WsMapping)lMappings.get(iMapping);
            alColumns.add(m_mdlSource.getValueAt(mapping.getSource(), 8));
        }

        ExpressionBuilderTab tabExpressionBuilder = new ExpressionBuilderTab(
            alColumns, (ArrayList)m_mdlSource.getDataTables(), m_bMultipleSources);
        tabExpressionBuilder.setExpression(sExpression);
        tabExpressionBuilder.setUseQuotes(m_bUsesQuotes);

        WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
            bundle.getString("MappingsPropertyTab.ExpressionBuilder.Title.txt"),
            true, tabExpressionBuilder);

        dialog.setResizable(true);
        dialog.show();

        // A return value of OK is the dialog's accept result. Any other result gives null, which
        // callers treat as a cancel.
        if (dialog.getReturnValue() == WAStandardDialog.OK)
        {
            return tabExpressionBuilder.getExpression();
        }
        else
        {
            return null;
        }
    }

    /**
     * Displays dialog for selecting tables/columns to import into columns.
     */
    protected void showImportColumnsDialog()
    {
        if (!m_tblTarget.stopCellEditing())
        {
            return;
        }

        try
        {
            MdObjectStore storeDialog = Workspace.getMdFactory().createObjectStore();

            try
            {
                storeDialog.setGoToServerForMetadata(g_bGotoServer);

                List lSelectedTables = null;

                // Create the objects selector panel.
                com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel pnl = null;
                // For multiple targets the panel adds a combo box for choosing the destination
                // table; for a single target every column goes into the model's own tables.
                if (m_bMultipleTargets)
                {
                    pnl = new cExtendedObjectsSelector(m_mdlTarget.getDataTables());
                }
                else
                {
                    pnl = new com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel(
                        Workspace.getWorkspace().getUserContext(), 4);
                }

                // Show the dialog.
                String sImportDialogTitle = bundle.getString("MappingsPropertyTab.ImportColumnsDialogTitle.txt");

                WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
                    sImportDialogTitle, true, pnl);
                dlg.setResizable(true);
                dlg.setHelpProduct("shared");
                dlg.setHelpTopic ("import_column_win");
                dlg.show();

                // If the import was a success, append the rows to the Target table
                if (dlg.getReturnValue() == WAStandardDialog.OK)
                {
                    if (m_bMultipleTargets)
                    {
                        lSelectedTables = ((cExtendedObjectsSelector)pnl).getSelectedTables();
                    }
                    else
                    {
                        lSelectedTables = m_mdlTarget.getDataTables();
                    }

                    // get the objects from the dialog.
                    SimpleObject[] aColumns = pnl.getSelectedObjects();

                    // convert the objects back into jomainterfaces objects so we can create copies of them
                    // and add it to the target table model.
                    Root [] aMDColumns = ObjectConverter.getInstance().convertToJOMAObjects(storeDialog, aColumns);

                    // add new columns to the table model.
                    // step 1) create and populate the column objects from the selected columns
                    List lColumns = Arrays.asList(aMDColumns);
                    int nColumns = lColumns.size();
                    int nSelectedTables = lSelectedTables.size();
                    List lRowsValues = new ArrayList(nColumns);
                    List lDuplicateColumns = new ArrayList();

                    for (int iSelectedTable = 0; iSelectedTable < nSelectedTables; iSelectedTable++)
                    {
                        DataTable oSelectedTable = (DataTable)lSelectedTables.get(iSelectedTable);
                        String sSelectedTable =
                            TransformationTargetColumnsTableModel.getDataTableDisplayName(oSelectedTable);

                        for (int iColumn = 0; iColumn < nColumns; iColumn++)
                        {
                            Column oNewColumn = WsColumnMetadataUtil.createMetadataColumnCopy(
                                (Column)lColumns.get(iColumn), storeDialog, oSelectedTable.getRepositoryID());
                            String sColumn = oNewColumn.getName();

                            // Each selected column is copied once per destination table. Names
                            // already present in that table are not inserted but listed in a
                            // warning, qualified with the table name when there are several
                            // targets.
                            if (m_mdlTarget.validateColumnNameUniqueness(
                                sSelectedTable, sColumn, -1))
                            {
                                lRowsValues.add(
                                    m_mdlTarget.getRowValuesForColumn(oNewColumn, oSelectedTable));
                            }
                            else
                            {
                                if (m_bMultipleTargets)
                                {
                                    lDuplicateColumns.add(sSelectedTable + "." + oNewColumn.getName());
                                }
                                else
                                {
                                    lDuplicateColumns.add(oNewColumn.getName());
                                }
                            }
                        }
                    }

                    // The last step is to insert all new copies into the target model
                    if (!lRowsValues.isEmpty())
                    {
                        // Inserted rows follow the last selected row, so their indexes start one
                        // past it; with no selection this assumes getLastSelectedRow returns -1,
                        // so rows start at 0.
                        int firstInsertIndex = m_tblTarget.getLastSelectedRow() + 1;
                        m_tblTarget.undoableInsertRowsAfterLastSelectedRow(lRowsValues);

                        for (int i=0; i<lRowsValues.size(); i++)
                        {
                            updateColumnInModelAt(firstInsertIndex + i);
                        }
                    }

                    // Display duplicate columns in a removed message dialog.
                    if (lDuplicateColumns.size() > 0)
                    {
                        String sMessage = bundle.getString(
                            "MappingsPropertyTab.DuplicateColumnsRemovedWarning.txt");

                        MessageUtil.displayListMessage(sMessage, lDuplicateColumns);
                    }
                }
            }
            finally
            {
                storeDialog.dispose();
            }
        }

        // Error occurred accessing metadata.
        catch(MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
        catch(RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Provides a chance for subclasses to adjust full table model column row
     * (other than the built in behavior) after copying the row. This is useful
     * for new columns that are imported through this method.
     */
    protected void updateColumnInModelAt(int index)
    {
        // Does nothing.
    }

    /**
     * Displays the Quick Propagate dialog.
     */
    protected void showQuickPropagateDialog()
    {
        if (!m_tblTarget.stopCellEditing())
        {
            return;
        }

        try
        {
            MdObjectStore storeChild = Workspace.getMdFactory().createObjectStore();

            try
            {
                storeChild.setIsGotToServerForMetadata(g_bGotoServer);
                List lSelectedTables = null;

                List lSourceTables;
                List lSourceColumns;


                // Sources set through setQuickPropagateSources take the place of the source tables
                // shown.
                if (m_lQuickPropagateSources != null)
                {
                    lSourceTables = m_lQuickPropagateSources;
                    lSourceColumns = new ArrayList();

                    for (int i = 0; i < lSourceTables.size(); i++)
                    {
                        lSourceColumns.addAll(((DataTable)lSourceTables.get(i)).getColumns());
                    }
                }
                else
                {
                    lSourceTables = m_mdlSource.getDataTables();
                    lSourceColumns = m_mdlSource.getDataColumns();
                }

                int nSourceColumns = lSourceColumns.size();

                List lTargetTables = m_mdlTarget.getDataTables();
                int nTargetTables = lTargetTables.size();
                List lTargetColumns = new ArrayList();

                // Check target table names and source columns to see which ones
                // do not conflict. Any that do not will be added to the list.
                for (int iTargetTable = 0; iTargetTable < nTargetTables;
                    iTargetTable++)
                {
                    String sTargetTable = TransformationTargetColumnsTableModel.
                        getDataTableDisplayName((DataTable)lTargetTables.get(iTargetTable));

                    for (int iSourceColumn = 0; iSourceColumn < nSourceColumns;
                        iSourceColumn++)
                    {
                        Column oSourceColumn =
                            (Column)lSourceColumns.get(iSourceColumn);

                        // Only source columns that do not clash in a target table are offered. The
                        // same name can be added once for each target table.
                        if (m_mdlTarget.validateColumnUniqueness(sTargetTable,
                            oSourceColumn, -1))
                        {
                            lTargetColumns.add(oSourceColumn.getSASColumnName());
                        }
                    }
                }

                // Create the Quick Propagate panel using the valid target
                // columns.
                QuickPropagateSelectorPanel pnl =
                    createQuickPropagatePanel(lSourceTables, lTargetColumns);
                pnl.setStore(storeChild);
                pnl.setRepository(Workspace.getWorkspace().getDefaultRepository());

                // Show the dialog.
                String sQuickPropagateDialogTitle = bundle.getString(
                    "MappingsPropertyTab.QuickPropagateDialogTitle.txt");

                WAStandardDialog dlg =
                    new WAStandardDialog(Workspace.getWorkspace(),
                         sQuickPropagateDialogTitle, true, pnl);
                dlg.setResizable(true);
                dlg.setHelpProduct("wdb");
                dlg.setHelpTopic ("quick_propagate_win");
                dlg.show();

                // If the import was a success, stuff the rows into the
                // undo-friendly insert method
                if (dlg.getReturnValue() == WAStandardDialog.OK)
                {
                    if (m_bMultipleTargets)
                    {
                        lSelectedTables = pnl.getSelectedTables();
                    }
                    else
                    {
                        lSelectedTables = m_mdlTarget.getDataTables();
                    }

                    int iSelectedRow = m_tblTarget.getLastSelectedRow();

                    List lColumns = pnl.getColumns();
                    int nColumns = lColumns.size();
                    int nSelectedTables = lSelectedTables.size();
                    List lRowsValues = new ArrayList(nColumns);
                    List lDuplicateColumns = new ArrayList();

                    for (int iSelectedTable = 0; iSelectedTable < nSelectedTables;
                        iSelectedTable++)
                    {
                        DataTable oSelectedTable =
                            (DataTable)lSelectedTables.get(iSelectedTable);
                        String sSelectedTable =
                            TransformationTargetColumnsTableModel.
                                getDataTableDisplayName(oSelectedTable);

                        for (int iColumn = 0; iColumn < nColumns; iColumn++)
                        {
                            Column oColumn = (Column)lColumns.get(iColumn);
                            String sColumn = oColumn.getName();

                            if (m_mdlTarget.validateColumnNameUniqueness(
                                sSelectedTable, sColumn, -1))
                            {
                                lRowsValues.add(
                                    m_mdlTarget.getRowValuesForColumn(oColumn, oSelectedTable));
                            }
                            else
                            {
                                if (m_bMultipleTargets)
                                {
                                    lDuplicateColumns.add(sSelectedTable + "." + oColumn.getName());
                                }
                                else
                                {
                                    lDuplicateColumns.add(oColumn.getName());
                                }
                            }
                        }
                   }

                    // Insert and update only if at least one column was created.
                    if (!lRowsValues.isEmpty())
                    {
                        int firstInsertIndex = m_tblTarget.getLastSelectedRow() + 1;
                        m_tblTarget.undoableInsertRowsAfterLastSelectedRow(lRowsValues);

                        for (int i=0; i<lRowsValues.size(); i++)
                        {
                            updateColumnInModelAt(firstInsertIndex + i);
                        }
                    }

                    // If mappings should be automatically created upon self-propagation
                    // then do so now.
                    if(MappingUtil.isAutoMapEnabled(m_oTS))
                    {
                        quickMap();
                    }

                    // Move to the row after the previously selected row.
                    iSelectedRow++;
                    m_tblTarget.changeCurrentCell(iSelectedRow, 0);

                    // Display duplicate columns in a removed message dialog.
                    if (lDuplicateColumns.size() > 0)
                    {
                        String sMessage = bundle.getString(
                            "MappingsPropertyTab.DuplicateColumnsRemovedWarning.txt");

                        MessageUtil.displayListMessage(sMessage, lDuplicateColumns);

                    }
                }
            }

            // Error occurred accessing metadata.
            catch(MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
            finally
            {
                storeChild.dispose();
            }
        }
        catch(RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }

    }

    /**
     * Creates the quick propagate panel. Subclasses can use this method to use
     * their own quick propagate panels instead of the default.
     * @param lSourceTables The source tables.
     * @param lTargetColumns The names of the columns that can be propagated.
     * @return The quick propagate panel.
     */
    protected QuickPropagateSelectorPanel createQuickPropagatePanel(
            List lSourceTables, List lTargetColumns)
    {
        QuickPropagateSelectorPanel pnl = new QuickPropagateSelectorPanel(
              m_bMultipleSources, m_bMultipleTargets, lSourceTables,
              lTargetColumns, m_mdlTarget.getDataTables());

        pnl.setPreferredSize(new Dimension(PREF_WIDTH, 400));

        return pnl;
    }

    /**
     * Inserts the specified column of the specified table after the specified
     * row.
     * @param oColumn
     * @param tableName
     * @param iInsertAfterRow The row to insert after
     */
    protected void insertForQuickPropagate(Column oColumn, String tableName, int iInsertAfterRow)
    {
        List lValues = m_mdlTarget.createRowValuesFromColumn(oColumn, tableName);
        m_tblTarget.undoableInsertRow(iInsertAfterRow, lValues);
    }

    //--------------------------------------------------------------------------
    // Local classes
    //--------------------------------------------------------------------------

    /**
     * Action to create a new mapping.
     */
    protected class cNewMappingAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cNewMappingAction()
        {
            super(bundle, "MappingsPropertyTab.NewMapping", true);
            setMenuSupportId("newmapping");
            setHidable(true);
        }

        /**
         * Creates a new mapping.
         */
        public void actionPerformed(ActionEvent e)
        {
            int[] aSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();
            int[] aTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();
            onNewMapping(aSourceRows, aTargetRows);
        }
    }

    protected void onNewMapping(int[] aSourceRows, int[] aTargetRows)
    {
        // Only the first selected target row is used. updateActions enables this action only when
        // exactly one target row is selected.
        int iTargetModelRow = m_tblTarget.convertRowIndexToModel(aTargetRows[0]);
        int nSourceRows = aSourceRows.length;

        for (int iSourceRow = 0; iSourceRow < nSourceRows; iSourceRow++)
        {
            int iSourceModelRow =
                m_tblSource.convertRowIndexToModel(aSourceRows[iSourceRow]);

            if (!m_pnlMappings.mappingExists(iSourceModelRow, iTargetModelRow))
            {
                m_pnlMappings.addMapping(iSourceModelRow, iTargetModelRow);
                m_pnlMappings.selectMapping(iSourceModelRow, iTargetModelRow);
            }
        }
    }

    protected void onExpressionEdited(int iRow, String sExpression)
    {
        // The mapping type is refreshed first, so the expression check below sees a derived type.
        updateMappingType(iRow);
        autoMapColumnsFromExpression(iRow, sExpression, false);
    }

    protected void onDeleteMappings(List lMappings)
    {
        Workspace.getWorkspace().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        m_bIgnoreActionUpdates = true;
        m_pnlMappings.setAutoSelectEnabled(false);

        try
        {
            m_pnlMappings.removeMappings(lMappings);
        }
        finally
        {
            m_pnlMappings.setAutoSelectEnabled(true);
            m_pnlMappings.autoSelectFromMappings();
            m_bIgnoreActionUpdates = false;
            updateActions();
            Workspace.getWorkspace().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    protected void onNewColumn()
    {
        m_tblTarget.undoableInsertNewRowAfterLastSelectedRow();
    }

    protected void onDeleteColumns(int[] aColumnIndexes)
    {
        List lAllMappings = new ArrayList();

        // Remove any mappings pertinent to the selected rows.
        for (int i=0; i<aColumnIndexes.length; i++)
        {
            lAllMappings.addAll(
               m_pnlMappings.findMappingsForRow(aColumnIndexes[i], false));
        }
        m_pnlMappings.removeMappings(lAllMappings);
        m_tblTarget.undoableDeleteSelectedRows();
    }

    protected class cNewColumnAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cNewColumnAction()
        {
            super(bundle, "MappingsPropertyTab.NewColumn", true);
            setMenuSupportId("newcolumn");
            setHidable(true);
        }

        /**
         * Creates a new column.
         */
        public void actionPerformed(ActionEvent e)
        {
            onNewColumn();
        }
    }

    protected class cCommonDeleteAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cCommonDeleteAction()
        {
             setMenuSupportId("delete");
        }

        /**
         * First deletes mappings if they are present.  If no mappings
         * are present then it deletes columns.
         */
        public void actionPerformed(ActionEvent e)
        {
            // Deleting mappings takes priority, so Delete removes columns only when no mappings
            // are selected.
            if (m_actDeleteMappings.isEnabled())
            {
                m_actDeleteMappings.actionPerformed(e);
            }
            else
            {
                m_actDeleteColumns.actionPerformed(e);
            }
        }
    }

    protected class cDeleteMappingsAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cDeleteMappingsAction()
        {
            super(bundle, "MappingsPropertyTab.DeleteMappings", true);
        }

        /**
         * Deletes all selected mappings.
         */
        public void actionPerformed(ActionEvent e)
        {
            onDeleteMappings(m_pnlMappings.getSelectedMappings());
        }
    }

    protected class cDeleteColumnsAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cDeleteColumnsAction()
        {
            super(bundle, "MappingsPropertyTab.DeleteColumns", true);
        }

        /**
         * Deletes all selected columns.
         */
        public void actionPerformed(ActionEvent e)
        {
            Workspace.getWorkspace().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            m_bIgnoreActionUpdates = true;
            m_pnlMappings.setAutoSelectEnabled(false);
            try
            {
                int[] aRows = m_tblTarget.getSelectedRowsFromSelectedCells();
                // Convert to model
                for (int iRow=0; iRow<aRows.length; iRow++)
                {
                    aRows[iRow] = m_tblTarget.convertRowIndexToModel(aRows[iRow]);
                }
                onDeleteColumns(aRows);
            }
            finally
            {
                m_pnlMappings.setAutoSelectEnabled(true);
                m_pnlMappings.autoSelectFromTable(false);
                m_bIgnoreActionUpdates = false;
                updateActions();
                Workspace.getWorkspace().setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Action for expanding the mappings panel to hide the mappings and source
     * panels.
     */
    protected class cExpandAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cExpandAction()
        {
            super(bundle, "MappingsPropertyTab.Expand", true);
        }

        /**
         * Expands the target table to hide the source and mappings panels.
         */
        public void actionPerformed(ActionEvent e)
        {
            m_tblSource.clearSelection();
            m_pnlMappings.deselectAllMappings();
            // Components are removed before the expanded layout is added, because both layouts
            // reuse the same label, scroll pane and toolbar.
            removeComponents();
            m_bExpanded = true;
            updateActions();
            layoutComponentsExpanded();
            revalidate();
            repaint();
        }
    }

    /**
     * Action for collapsing the mappings panel to show the source and mappings
     * panels along with the target panel.
     */
    protected class cCollapseAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cCollapseAction()
        {
            super(bundle, "MappingsPropertyTab.Collapse", true);
        }

        /**
         * Collapses the target table to show the source and mapping panels.
         */
        public void actionPerformed(ActionEvent e)
        {
            removeComponents();
            m_bExpanded = false;
            updateActions();
            layoutComponentsNormal();
            revalidate();
            repaint();
        }
    }

    /**
     * Select all mappings action.
     */
    protected class cSelectAllAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cSelectAllAction()
        {
            super(bundle, "MappingsPropertyTab.SelectAll");
            setMenuSupportId("selectall");
        }

        /**
         * Selects all mappings.
         */
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                Workspace.getWorkspace().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                m_bIgnoreActionUpdates = true;
                m_pnlMappings.setAutoSelectEnabled(false);
                m_pnlMappings.selectAllMappings();
            }
            finally
            {
                m_pnlMappings.setAutoSelectEnabled(true);
                m_pnlMappings.autoSelectFromMappings();
                m_bIgnoreActionUpdates = false;
                updateActions();
                Workspace.getWorkspace().setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Select all columns action.
     */
    protected class cSelectAllColumnsAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cSelectAllColumnsAction()
        {
            super(bundle, "MappingsPropertyTab.SelectAllColumns");
        }

        /**
         * Selects all columns.
         */
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                Workspace.getWorkspace().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                m_bIgnoreActionUpdates = true;
                m_pnlMappings.setAutoSelectEnabled(false);
                m_tblTarget.selectAll();
            }
            finally
            {
                m_pnlMappings.setAutoSelectEnabled(true);
                m_pnlMappings.autoSelectFromTable(false);
                m_bIgnoreActionUpdates = false;
                updateActions();
                Workspace.getWorkspace().setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    protected class cExpressionAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cExpressionAction()
        {
            super(bundle, "MappingsPropertyTab.Expression", true);
            setMenuSupportId("expression");
            setHidable(true);
        }

        /**
         * Displays the expression builder dialog.
         */
        public void actionPerformed(ActionEvent e)
        {
            int[] aSelectedRows = m_tblTarget.getSelectedRowsFromSelectedCells();
            int iRow = m_tblTarget.convertRowIndexToModel(aSelectedRows[0]);

            // Get the current expression.
            String sExpression = (String)m_mdlTarget.getValueAt(iRow, 1);

            // Show dialog and get the expression.
            sExpression = showExpressionBuilderDialog(iRow, sExpression);

            if (sExpression != null)
            {
                m_mdlTarget.setValueAt(sExpression, iRow, 1);
                m_tblTarget.selectCell(m_tblTarget.convertRowIndexToView(iRow),
                    m_tblTarget.convertColumnIndexToView(1));
            }
        }
    }

    protected class cQuickMapAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cQuickMapAction()
        {
            super(bundle, "MappingsPropertyTab.QuickMap", true);
            setMenuSupportId("quickmap");
            setHidable(true);
        }

        /**
         * Performs a quick map.
         */
        public void actionPerformed(ActionEvent e)
        {
            m_bIgnoreActionUpdates = true;
            quickMap();
            m_bIgnoreActionUpdates = false;
            updateActions();
        }
    }

    protected class cImportAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cImportAction()
        {
            super(bundle, "MappingsPropertyTab.Import", true);
            setMenuSupportId("importcolumns");
            setHidable(true);
        }

        /**
         * Imports the selected table columns.
         */
        public void actionPerformed(ActionEvent e)
        {
            showImportColumnsDialog();
        }
    }

    /**
     * Quick propagate action.
     */
    protected class cQuickPropagateAction extends WsAbstractAction
    {
        /**
         * Constructs the action.
         */
        public cQuickPropagateAction()
        {
            super(bundle, "MappingsPropertyTab.QuickPropagate", true);
            setMenuSupportId("quickpropagate");
            setHidable(true);
        }

        /**
         * Invokes the Quick Propagate dialog.
         */
        public void actionPerformed(ActionEvent e)
        {
            showQuickPropagateDialog();
        }
    }

    /**
     * Used to assist in creating the source and target lists of WsQuickMapColumn
     * objects for doing a quick map
     */
    protected static class WsQuickMapColumn
    {
        protected String m_sColumnName;
        protected String m_sColumnType;
        protected int m_nColumnLength;
        protected Object m_oUserValue;

        public WsQuickMapColumn()
        {
            this("", "", -1);
        }

        public WsQuickMapColumn(String sColumnName, String sColumnType, int nColumnLength)
        {
            this(sColumnName, sColumnType, nColumnLength, null);
        }

        public WsQuickMapColumn(String sColumnName, String sColumnType,
                int nColumnLength, Object oUserValue)
        {
            m_sColumnName = sColumnName;
            m_sColumnType = sColumnType;
            m_nColumnLength = nColumnLength;
            m_oUserValue = oUserValue;
        }

        public void setColumnName(String sColumnName)
        {
            m_sColumnName = sColumnName;
        }

        public String getColumnName()
        {
            return m_sColumnName;
        }

        public void setColumnType(String sColumnType)
        {
            m_sColumnType = sColumnType;
        }

        public String getColumnType()
        {
            return m_sColumnType;
        }

        public void setColumnLength(int nColumnLength)
        {
            m_nColumnLength = nColumnLength;
        }

        public int getColumnLength()
        {
            return m_nColumnLength;
        }

        public void setUserValue(Object oUserValue)
        {
            m_oUserValue = oUserValue;
        }

        public Object getUserValue()
        {
            return m_oUserValue;
        }
    }

    //--------------------------------------------------------------------------
    // Actions related
    //--------------------------------------------------------------------------

    protected void createActions()
    {
        // To keep code tidy, create all actions here.
        m_actNewColumn = createNewColumnAction();
        m_actNewMapping = createNewMappingAction();
        m_actCommonDelete = createCommonDeleteAction();
        m_actDeleteMappings = createDeleteMappingsAction();
        m_actDeleteColumns = createDeleteColumnsAction();
        m_actExpand = createExpandAction();
        m_actCollapse = createCollapseAction();
        m_actSelectAll = createSelectAllAction();
        m_actSelectAllColumns = createSelectAllColumnsAction();
        m_actExpression = createExpressionAction();
        m_actQuickMap = createQuickMapAction();
        m_actImport = createImportAction();
        m_actQuickPropagate = createQuickPropagateAction();
    }

    protected void updateActions()
    {
        // Bulk operations set m_bIgnoreActionUpdates so the actions are updated once when they
        // finish, not after each selection event.
        if (m_bIgnoreActionUpdates)
        {
            return;
        }

        boolean bEditable = isEditable();

        boolean bFirst = false;
        boolean bLast = false;
        boolean bNoMappings = true;

        int[] aSelectedSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();
        int[] aSelectedTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();
        int nSelectedSourceRows = aSelectedSourceRows.length;
        int nSelectedTargetRows = aSelectedTargetRows.length;
        int nTargetRows = m_tblTarget.getRowCount();
        int nSourceRows = m_tblSource.getRowCount();

        for (int iSelectedTargetRow = 0; iSelectedTargetRow < nSelectedTargetRows;
            iSelectedTargetRow++)
        {
            int iTarget = aSelectedTargetRows[iSelectedTargetRow];

            // bFirst and bLast are computed but not used by any action below.
            if (iTarget == 0)
            {
                bFirst = true;
            }

            if (iTarget == (nTargetRows - 1))
            {
                bLast = true;
            }

            if (bFirst && bLast)
            {
                break;
            }
        }

        if (nSelectedTargetRows == 1)
        {
            // These conversions change the selection arrays in place, so the rows checked for
            // existing mappings are model rows.
            m_tblSource.convertRowIndexesToModel(aSelectedSourceRows);
            m_tblTarget.convertRowIndexesToModel(aSelectedTargetRows);

            WsMapping map = new WsMapping(0, aSelectedTargetRows[0]);

            for (int iSelectedSourceRow = 0; iSelectedSourceRow < nSelectedSourceRows;
                iSelectedSourceRow++)
            {
                map.setSource(aSelectedSourceRows[iSelectedSourceRow]);

                if (m_pnlMappings.mappingExists(map))
                {
                    bNoMappings = false;
                    break;
                }
            }
        }

        int nMappings = m_pnlMappings.getMappingsCount();
        int nSelectedMappings = m_pnlMappings.getSelectedMappings().size();
        // When multiple source columns are allowed several selected source rows can be mapped at
        // once; otherwise exactly one is required. In both cases the target selection must be a
        // single row that none of the selected sources is already mapped to.
        boolean bNewMapping = (m_bMultipleSourceColumnsEnabled) ?
            (nSelectedSourceRows >= 1) : (nSelectedSourceRows == 1);
        boolean bDeleteColumns = m_bEditableTargetTables &&
            (nSelectedTargetRows > 0);

        m_actNewColumn.setEnabled(bEditable && m_bEditableTargetTables);
        m_actNewMapping.setEnabled(bEditable && !m_bExpanded &&
            bNewMapping && (nSelectedTargetRows == 1) && (bNoMappings));
        m_actDeleteMappings.setEnabled(bEditable && !m_bExpanded &&
            nSelectedMappings > 0);
        m_actDeleteColumns.setEnabled(bEditable && bDeleteColumns);
        m_actCommonDelete.setEnabled(m_actDeleteMappings.isEnabled() ||
            m_actDeleteColumns.isEnabled());
        m_actSelectAll.setEnabled(bEditable && !m_bExpanded && (nMappings >= 1));
        m_actSelectAllColumns.setEnabled(bEditable && !m_bExpanded && (nTargetRows >= 1));
        m_actQuickMap.setEnabled(bEditable && !m_bExpanded && (nSourceRows > 0));
        m_actExpression.setEnabled(bEditable && m_bExpressionsEnabled &&
            (nSelectedTargetRows == 1));
        m_actImport.setEnabled(bEditable && m_bEditableTargetTables);
        m_actQuickPropagate.setEnabled(bEditable &&
            m_bEditableTargetTables && (nSourceRows > 0));
    }

    protected WsAbstractAction createNewMappingAction()
    {
        return new cNewMappingAction();
    }

    protected WsAbstractAction createNewColumnAction()
    {
        return new cNewColumnAction();
    }

    protected WsAbstractAction createCommonDeleteAction()
    {
        return new cCommonDeleteAction();
    }

    protected WsAbstractAction createDeleteMappingsAction()
    {
        return new cDeleteMappingsAction();
    }

    protected WsAbstractAction createDeleteColumnsAction()
    {
        return new cDeleteColumnsAction();
    }

    protected WsAbstractAction createExpandAction()
    {
        return new cExpandAction();
    }

    protected WsAbstractAction createCollapseAction()
    {
        return new cCollapseAction();
    }

    protected WsAbstractAction createSelectAllAction()
    {
        return new cSelectAllAction();
    }

    protected WsAbstractAction createSelectAllColumnsAction()
    {
        return new cSelectAllColumnsAction();
    }

    protected WsAbstractAction createExpressionAction()
    {
        return new cExpressionAction();
    }

    protected WsAbstractAction createQuickMapAction()
    {
        return new cQuickMapAction();
    }

    protected WsAbstractAction createImportAction()
    {
        return new cImportAction();
    }

    protected WsAbstractAction createQuickPropagateAction()
    {
        return new cQuickPropagateAction();
    }

    //--------------------------------------------------------------------------
    // Listener related
    //--------------------------------------------------------------------------

    /**
     * Creates listeners.
     */
    protected void createListeners()
    {
        // To keep code tidy, create all listeners here.
        m_lsnrTableSelection = createTableSelectionListener();
        m_lsnrTargetTableModel = createTargetTableModelListener();
        m_lsnrTargetTableRowModel = createTargetTableRowModelListener();
        m_lsnrMappingsModel = createMappingsModelListener();
        m_lsnrMappingsSelection = createMappingsSelectionListener();
        m_lsnrSourceTablePopup = createSourceTablePopupMenuRequestListener();
        m_lsnrTargetTablePopup = createTargetTablePopupMenuRequestListener();
        m_lsnrMappingsPanelPopup = createMappingsPanelPopupMenuRequestListener();
    }

    protected ListSelectionListener createTableSelectionListener()
    {
        return new cTableSelectionListener();
    }

    protected TableModelListener createTargetTableModelListener()
    {
        return new cTargetTableModelListener();
    }

    protected WsTableRowModelListener createTargetTableRowModelListener()
    {
        return new cTargetTableRowModelListener();
    }

    protected WsObjectListModelListener createMappingsModelListener()
    {
        return new cMappingsModelListener();
    }

    protected WsObjectSelectionListener createMappingsSelectionListener()
    {
        return new cMappingsSelectionListener();
    }

    protected WsPopupMenuRequestListener createSourceTablePopupMenuRequestListener()
    {
        return new cSourceTablePopupMenuRequestListener();
    }

    protected WsPopupMenuRequestListener createTargetTablePopupMenuRequestListener()
    {
        return new cTargetTablePopupMenuRequestListener();
    }

    protected WsPopupMenuRequestListener createMappingsPanelPopupMenuRequestListener()
    {
        return new cMappingsPanelPopupMenuRequestListener();
    }

    //--------------------------------------------------------------------------
    // Menu convenience
    //--------------------------------------------------------------------------

    protected JPopupMenu createTargetTablePopupMenu()
    {
        JPopupMenu mnuPop = new JPopupMenu();
        mnuPop.add(new JMenuItem(m_actNewColumn));
        mnuPop.add(new JMenuItem(m_actNewMapping));
        mnuPop.add(new JMenuItem(m_actDeleteColumns));
        mnuPop.addSeparator();
        mnuPop.add(new JMenuItem(m_actSelectAllColumns));
        mnuPop.addSeparator();
        mnuPop.add(new JMenuItem(m_actImport));
        mnuPop.add(new JMenuItem(m_actQuickPropagate));
        mnuPop.add(new JMenuItem(m_actQuickMap));
        mnuPop.add(new JMenuItem(m_actExpression));
        return mnuPop;
    }

    //--------------------------------------------------------------------------
    // Listeners
    //--------------------------------------------------------------------------

    /**
     * Handles table selection events.
     */
    protected class cTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            updateActions();
        }
    }

    /**
     * Handles target table model events.
     */
    protected class cTargetTableModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent e)
        {
            if (isListeningForChanges())
            {
                setDataChanged(true);
            }

            // Editing type (7) or length (8) re-checks the mapping. A refusal is undone later
            // because the undo edit is not yet recorded while this event is running.
            if (e.getType() == TableModelEvent.UPDATE)
            {
                int iRow = e.getFirstRow();
                int iCol = e.getColumn();

                switch (iCol)
                {
                    case 7:
                    case 8:
                    {
                        if (!updateMappingType(iRow))
                        {
                            Runnable run = new Runnable() {
                                public void run()
                                {
                                    m_TargetTableUndoManager.undo();
                                }
                            };

                            SwingUtilities.invokeLater(run);
                        }
                        break;
                    }
                    case 1:
                    {
                        String sExpression = (String)m_mdlTarget.getValueAt(iRow, iCol);
                        onExpressionEdited(iRow, sExpression);
                        break;
                    }
                    // Changing a row's table name (column 3) copies that table's description into
                    // column 4.
                    case 3:
                    {
                        try
                        {
                            String sTable =
                                (String)m_mdlTarget.getValueAt(iRow, iCol);

                            // Get the tables
                            List lTables = m_mdlTarget.getDataTables();

                            // Now get the tables description and update.
                            int nTables = lTables.size();

                            for (int iTable = 0; iTable < nTables; iTable++)
                            {
                                DataTable tbl = (DataTable)lTables.get(iTable);

                                if (TransformationTargetColumnsTableModel.getDataTableDisplayName(tbl).equals(sTable))
                                {
                                    m_mdlTarget.setValueAt(tbl.getDesc(), iRow, 4);
                                    break;
                                }
                            }
                        }
                        catch (RemoteException ex)
                        {
                            Workspace.handleRemoteException(ex);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles target table row model events.
     */
    protected class cTargetTableRowModelListener implements WsTableRowModelListener
    {
        public void rowDragged(TableRowModelEvent e)
        {
            if (!isEditable())
            {
                return;
            }

            if (m_bEditableTargetTables)
            {
                setDataChanged(true);
                m_bOrderChanged = true;
            }
        }

        public void rowsHidden(WsTableRowModelEvent e)
        {
        }

        public void rowsShown(WsTableRowModelEvent e)
        {
        }

        public void rowsRemapped(ChangeEvent e)
        {
            if (!isEditable())
            {
                return;
            }

            if (m_bEditableTargetTables)
            {
                setDataChanged(true);
                m_bOrderChanged = true;
            }
        }
    }

    /**
     * Handles mappings model events.
     */
    protected class cMappingsModelListener implements WsObjectListModelListener
    {
        public void objectAdded(WsObjectListModelEvent e)
        {
            // Events raised while dragging are ignored; the mapping is checked when the drop is
            // completed.
            if (m_pnlMappings.isDragging())
            {
                return;
            }

            if (!isListeningForChanges())
            {
                return;
            }

            WsMapping map = (WsMapping)e.getObject();
            int iTarget = map.getTarget();

            if (updateMappingType(iTarget))
            {
                setDataChanged(true);
                m_pnlMappings.selectMapping(map);
            }
            else
            {
                final WsMapping mapFinal = map;

                // A mapping that fails validation is removed later, not inside the listener that
                // is announcing its addition.
                Runnable run = new Runnable() {
                    public void run()
                    {
                        m_pnlMappings.removeMapping(mapFinal);
                    }
                };

                SwingUtilities.invokeLater(run);
            }
        }

        public void objectRemoved(WsObjectListModelEvent e)
        {
            if (m_pnlMappings.isDragging())
            {
                return;
            }

            if (isListeningForChanges())
            {
                setDataChanged(true);
            }

            WsMapping map = (WsMapping)e.getObject();
            updateMappingType(map.getTarget());
        }
    }

    /**
     * Handles mappings selection events.
     */
    protected class cMappingsSelectionListener implements WsObjectSelectionListener
    {
        public void objectChangedSelection(WsObjectSelectionEvent e)
        {
            updateActions();
        }
    }

    /**
     * Handles source table popup menu requests.
     */
    protected class cSourceTablePopupMenuRequestListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent e)
        {
            JPopupMenu mnuPop = new JPopupMenu();
            mnuPop.add(new JMenuItem(m_actNewMapping));
            mnuPop.add(new JMenuItem(m_actDeleteMappings));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actSelectAll));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actQuickPropagate));
            mnuPop.add(new JMenuItem(m_actQuickMap));
            mnuPop.show((Component)e.getSource(), e.getX(), e.getY());
        }
    }

    /**
     * Handles target table popup menu requests.
     */
    protected class cTargetTablePopupMenuRequestListener
        implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent e)
        {
            JPopupMenu mnuPop = createTargetTablePopupMenu();
            mnuPop.show((Component)e.getSource(), e.getX(), e.getY());
        }
    }

    /**
     * Handles mappings panel popup menu requests.
     */
    protected class cMappingsPanelPopupMenuRequestListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent e)
        {
            JPopupMenu mnuPop = new JPopupMenu();
            mnuPop.add(new JMenuItem(m_actNewMapping));
            mnuPop.add(new JMenuItem(m_actDeleteMappings));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actSelectAll));
            mnuPop.addSeparator();
            mnuPop.add(new JMenuItem(m_actQuickPropagate));
            mnuPop.add(new JMenuItem(m_actQuickMap));
            mnuPop.add(new JMenuItem(m_actExpression));
            mnuPop.show((Component)e.getSource(), e.getX(), e.getY());
        }
    }

    /**
     * Extended Objects Selector that includes a combo box list of tables
     * used when multiple Target tables are present. Otherwise, all
     * columns are imported to the one table.
     */
    protected class cExtendedObjectsSelector extends com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel
    {
        private List m_lTargetTables;
        private WAComboBox m_cmbTargetTables;
        private JLabel m_lblTargetTables;

        public cExtendedObjectsSelector(List lTargetTables)
        {
            super(Workspace.getWorkspace().getUserContext(), 4);

            m_lTargetTables = lTargetTables;

            m_cmbTargetTables = new WAComboBox();
            m_cmbTargetTables.addItem(bundle.getString(
                "MappingsPropertyTab.cExtendedObjectsSelector.All.txt"));

            int nTargetTables = m_lTargetTables.size();

            for (int iTargetTable = 0; iTargetTable < nTargetTables;
                iTargetTable++)
            {
                DataTable oTargetTable =
                    (DataTable)m_lTargetTables.get(iTargetTable);
                String sTargetTable =
                    TransformationTargetColumnsTableModel.getDataTableDisplayName(oTargetTable);
                m_cmbTargetTables.addItem(sTargetTable);
            }

            m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_cmbTargetTables,
                bundle, "MappingsPropertyTab.cExtendedObjectsSelector.TargetTables");

            // place the target table selector in the first row.
            add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            add(m_cmbTargetTables, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        }

        /**
         * Return the list of selected target tables identifying where columns
         * will be imported.
         */
        public List getSelectedTables()
        {
            // select value at combo box -> index is offset by 1 (-1 to index
            // table list).
            if (m_cmbTargetTables.getSelectedIndex() == 0)
            {   // return full list
                return m_lTargetTables;
            }
            else
            {   // return only selected table
                List lTargetTables = new ArrayList(1);
                lTargetTables.add(m_lTargetTables.get(
                    m_cmbTargetTables.getSelectedIndex() - 1));
                return lTargetTables;
            }
        }
    }


    protected TableCellEditor createExpressionEditor()
    {
        return new cExpressionEditor();
    }

    protected class cExpressionEditor extends WsDialogTableCellEditor
    {
        public cExpressionEditor()
        {
            setDialog(new cExpressionDialog());
            setStopEditingOnDialogClose(true);
            Document doc = m_txt.getDocument();
            // Newlines are allowed in the expression cell editor, so expressions can span several
            // lines.
            doc.putProperty("filterNewlines", Boolean.FALSE);

            if (doc instanceof WsLimitedPlainDocument)
            {
                ((WsLimitedPlainDocument)doc).setSingleLine(false);
            }
        }
    }

    protected class cExpressionDialog implements WsDialogTableCellEditorInterface
    {
        public String showDialog(JTable tbl, int iRow, int iCol, String sValue)
        {
            // The dialog receives a view row, which is converted to a model row before mappings
            // are looked up.
            iRow = ((WsTable)tbl).convertRowIndexToModel(iRow);
            return showExpressionBuilderDialog(iRow, sValue);
        }
    }
}
