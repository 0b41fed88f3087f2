package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsTable;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

/**
 * Property tab that shows source columns, target columns and the mappings between them for one
 * mappings container, with toolbar actions for propagating, mapping, fixing and deleting columns.
 */
public class MappingsTab extends WAPropertyTab {
	private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);
	/**
	 * Minimum and preferred sizes, in pixels, for the column tables, the mappings strip and the
	 * whole tab.
	 */
	private static final int MIN_TABLE_WIDTH     =   50;
	private static final int MIN_TABLE_HEIGHT    =  100;
	private static final int PREF_TABLE_WIDTH    =  150;
	private static final int PREF_TABLE_HEIGHT	 =  200;
	private static final int MIN_MAPPINGS_WIDTH  =   20;
	private static final int MIN_MAPPINGS_HEIGHT =  100;
	private static final int PREF_MAPPINGS_WIDTH =   50;
	private static final int PREF_MAPPINGS_HEIGHT=  200;
	private static final int MIN_WIDTH           =  120;
	private static final int MEDIUM_WIDTH        =  320;
	private static final int PREF_WIDTH          =  350;
	/**
	 * Direction codes for moving columns, with 0 for up and 1 for down.
	 */
	private static final int UP = 0;
	private static final int DOWN = 1;
	
	//===================================================================================================================================
	// Configuration object for controlling the configuration of the tab
	//===================================================================================================================================
	public static class Configuration {
		// expression actions
		public static final int CHOOSE_COLUMNS_ACTION = 0;
		public static final int CASE_ACTION           = 1;		
		public static final int SUBQUERY_ACTION       = 2;
		public static final int ADVANCED_ACTION       = 3;
		// propagation toolbar buttons
		public static final int ALL_PROPAGATION_ACTIONS          = 0;
		public static final int SOURCE_TO_TARGET_PROPAGATION_ACTIONS = 1;
		public static final int NO_PROPAGATION_ACTIONS           = 2;
		private boolean m_bSetOperatorSpecificsEnabled        = false;
		private boolean m_bMultipleSourceTablesEnabled        = false;
		private boolean m_bMultipleTargetTablesEnabled        = false;
		private boolean m_bDragMultipleSourceColumnsEnabled   = true;
		private boolean m_bDragMultipleTargetColumnsEnabled   = true;
		private boolean m_bExpressionActionsVisible = true;
 		private boolean m_bUseSQLSyntax = false;
 		private int     m_ePropagationActionsVisible    = ALL_PROPAGATION_ACTIONS;
 		private boolean m_bSettingsActionVisible        = true;
 		/**
 		 * Indexes of the table columns that start out hidden; by default source columns 2 and 3
 		 * and target columns 5 and 6 are not shown.
 		 */
 		private int[]   m_aHiddenColumnsInSourceColumnsTable   = new int[] {2, 3};
 		private int[]	m_aHiddenColumnsInTargetColumnsTable   = new int[] {5, 6};
 		/**
 		 * By default only Choose Columns and Advanced appear among the expression actions.
 		 */
 		private int[]	m_aHiddenExpressionActions             = new int[] {CASE_ACTION, SUBQUERY_ACTION};
 		private String  m_sSourceTableLabel = bundle.getString("MappingsTab.Label.SourceTable.txt");
		private String  m_sTargetTableLabel = bundle.getString("MappingsTab.Label.TargetTable.txt");
		/**
		 * These prefixes form the keys under which the tab and each column table store their
		 * settings; two tabs that share a prefix share saved settings.
		 */
		private String  m_sSettingsKeyPrefix             = "MappingsTab";
 		private String  m_sWhereUsedSettingsKeyPrefix    = "Properties";
		private String  m_sSourceTableSettingsKeyPrefix  = "SourceColumnsTable";
		private String  m_sTargetTableSettingsKeyPrefix  = "TargetColumnsTable";
 		private boolean m_bSourceTablesEditable           = true;
 		private boolean m_bTargetTablesEditable           = true;
 		/**
 		 * Each configuration gets its own filter, which by default passes only ordinary mappings.
 		 */
 		private IFilter m_filter                         = new OrdinaryMappingsFilter();

		public Configuration() {
 		}
		
		public void setSetOperatorSpecificsEnabled(boolean bEnabled) { m_bSetOperatorSpecificsEnabled  = bEnabled; }
		public boolean isSetOperatorSpecificsEnabled() { return m_bSetOperatorSpecificsEnabled; }
		public void setMultipleSourceTablesEnabled(boolean bEnabled) { m_bMultipleSourceTablesEnabled = bEnabled; }
		public boolean isMultipleSourceTablesEnabled() { return m_bMultipleSourceTablesEnabled; }
		public void setMultipleTargetTablesEnabled(boolean bEnabled) { m_bMultipleTargetTablesEnabled = bEnabled; }
		public boolean isMultipleTargetTablesEnabled() { return m_bMultipleTargetTablesEnabled; }
		public void setDragMultipleSourceColumnsEnabled(boolean bEnabled) { m_bDragMultipleSourceColumnsEnabled = bEnabled; }
		public boolean isDragMultipleSourceColumnsEnabled() { return m_bDragMultipleSourceColumnsEnabled; }
		public void setDragMultipleTargetColumnsEnabled(boolean bEnabled) { m_bDragMultipleTargetColumnsEnabled = bEnabled; }
		public boolean isDragMultipleTargetColumnsEnabled() { return m_bDragMultipleTargetColumnsEnabled; }
		public void setPropagationActionsVisible(int ePropagationActionsVisible) { m_ePropagationActionsVisible = ePropagationActionsVisible; }
		public int getPropagationActionsVisible() { return m_ePropagationActionsVisible; }
		public void setSettingsActionVisible(boolean bVisible) { m_bSettingsActionVisible = bVisible; }
		public boolean isSettingsActionVisible() { return m_bSettingsActionVisible; }
		public void setExpressionActionsVisible(boolean bVisible) { m_bExpressionActionsVisible = bVisible; }
		public boolean isExpressionActionsVisible() { return m_bExpressionActionsVisible; }
 		/**
 		 * The array is stored as given, not copied, so later changes by the caller also change
 		 * which actions are hidden.
 		 */
 		public void setHiddenExpressionActions(int[] aHiddenExpressionActions) { m_aHiddenExpressionActions = aHiddenExpressionActions; }
 		public int[] getHiddenExpressionActions() { return m_aHiddenExpressionActions; }
 		/**
 		 * Returns true if eAction appears anywhere in the hidden list; duplicate entries are
 		 * harmless, and an empty list hides nothing. A null list throws a NullPointerException.
 		 */
 		public boolean isActionHidden(int eAction) {
 			for (int iAction = 0; iAction < m_aHiddenExpressionActions.length; iAction++) {
 				if (m_aHiddenExpressionActions[iAction] == eAction) {
 					return true;
 				}
 			}
 			return false;
 		}
 		public void setUseSQLSyntax(boolean bUseSQLSyntax) { m_bUseSQLSyntax = bUseSQLSyntax; }
		public boolean isUsingSQLSyntax() { return m_bUseSQLSyntax; }
 		/**
 		 * The arrays are stored and returned as given, not copied.
 		 */
 		public void setHiddenColumnsInSourceColumnsTable(int[] aHiddenColumnIndexes) { m_aHiddenColumnsInSourceColumnsTable = aHiddenColumnIndexes; }
 		public int[] getHiddenColumnsInSourceColumnsTable() { return m_aHiddenColumnsInSourceColumnsTable; }
 		public void setHiddenColumnsInTargetColumnsTable(int[] aHiddenColumnIndexes) { m_aHiddenColumnsInTargetColumnsTable = aHiddenColumnIndexes; }
 		public int[] getHiddenColumnsInTargetColumnsTable() { return m_aHiddenColumnsInTargetColumnsTable; }
 		public void setSourceTableLabel(String sLabel) { m_sSourceTableLabel = sLabel; }
 		public String getSourceTableLabel() { return m_sSourceTableLabel; }
 		public void setTargetTableLabel(String sLabel) { m_sTargetTableLabel = sLabel; }
 		public String getTargetTableLabel() { return m_sTargetTableLabel; }
 		public void setSettingsKeyPrefix(String sKeyPrefix) { m_sSettingsKeyPrefix = sKeyPrefix; }
 		public String getSettingsKeyPrefix() { return m_sSettingsKeyPrefix; }
 		public void setWhereUsedSettingsKeyPrefix(String sKeyPrefix) { m_sWhereUsedSettingsKeyPrefix = sKeyPrefix; }
 		public String  getWhereUsedSettingsKeyPrefix() { return m_sWhereUsedSettingsKeyPrefix; }
 		public void setSourceTableSettingsKeyPrefix(String sKeyPrefix) { m_sSourceTableSettingsKeyPrefix = sKeyPrefix; }
		public String getSourceTableSettingsKeyPrefix() { return m_sSourceTableSettingsKeyPrefix; }
 		public void setTargetTableSettingsKeyPrefix(String sKeyPrefix) { m_sTargetTableSettingsKeyPrefix = sKeyPrefix; }
		public String getTargetTableSettingsKeyPrefix() { return m_sTargetTableSettingsKeyPrefix; }
 		public void setSourceTablesEditable(boolean bEditable) { m_bSourceTablesEditable = bEditable; }
		public boolean isSourceTablesEditable() { return m_bSourceTablesEditable; }
		public void setTargetTablesEditable(boolean bEditable) { m_bTargetTablesEditable = bEditable; }
		public boolean isTargetTablesEditable() { return m_bTargetTablesEditable; }
		/**
		 * The filter decides which mappings are included; the default one casts every object it
		 * tests to IMapping.
		 */
		public void setMappingsFilter(IFilter filter) { m_filter = filter; }
		public IFilter getMappingsFilter() { return m_filter; }
	}
	/**
	 * Passes only ordinary mappings. Passing it any object that is not an IMapping throws a
	 * ClassCastException, and passing null throws a NullPointerException.
	 */
	private static class OrdinaryMappingsFilter implements IFilter {
		public boolean pass(Object obj) {
			return ((IMapping)obj).isOrdinary();
		}
	}
	//===================================================================================================================================
	// containment and controller instance variables
	//===================================================================================================================================
	private IMappingsContainer m_container;
	private DesignTimeJobModel m_mdlJob;
	private SourceColumnsTableModel m_mdlSourceColumns;
	private TargetColumnsTableModel m_mdlTargetColumns;
	private MappingsModel		m_mdlMappings;
	/**
	 * These hold the container's tables as they were at construction. Each editable array is meant
	 * to run parallel to its table array, one flag per table.
	 */
	private ITable[] m_aSourceTables;
	private boolean[] m_aSourceTableEditables;
	private ITable[] m_aTargetTables;
	private boolean[] m_aTargetTableEditables;
	private Configuration m_configuration;
	//===================================================================================================================================
	// Swing component instance variables
	//===================================================================================================================================
	private JCheckBox m_ckbAllFields;
	private JCheckBox m_ckbDistinctRows;
	private JPanel m_pnlSetOperatorSpecifics;
	private JToolBar m_barTools;
	private JSplitPane m_spltInner;
	private JSplitPane m_spltOuter;
	private WsTable m_tblSourceColumns;
	private JScrollPane m_scrSourceColumns;
	private JLabel m_lblSourceTables;
	private WAComboBox m_cmbSourceTables;
	private JLabel m_lblSourceTable;
	private JButton m_btnExpandSourcePanel;
	private JButton m_btnCollapseSourcePanel;
	private JToolBar m_pnlSourceLabel;
	private JPanel m_pnlSource;
	private JPopupMenu m_mnuSourceTablePopup;
	private JPopupMenu m_mnuSourceViewportPopup;
	private WsTable m_tblTargetColumns;
	private JScrollPane m_scrTargetColumns;
	private JLabel m_lblTargetTables;
	private WAComboBox m_cmbTargetTables;
	private JLabel m_lblTargetTable;
	private JButton m_btnExpandTargetPanel;
	private JButton m_btnCollapseTargetPanel;
	private JToolBar m_pnlTargetLabel;
	private JPanel m_pnlTarget;
	private JPopupMenu m_mnuTargetTablePopup;
	private JPopupMenu m_mnuTargetViewportPopup;
	private TableMappingsPanel m_pnlMappings;
	private javax.swing.JPanel m_pnlCenterLabel;
	private javax.swing.JPanel m_pnlCenter;
	private javax.swing.JPopupMenu m_mnuMappingsPopup;
	private javax.swing.JPopupMenu m_mnuExpressionsPopup;
	//===================================================================================================================================
	// Action instance variables
	//===================================================================================================================================
	private WsAbstractAction m_actPropagate;
	private WsDropMenuAction m_actPropagateDropMenu;
	private WsAbstractAction m_actToTargets;
	private WsAbstractAction m_actToTargetsFromSources;
	private WsAbstractAction m_actToTargetsFromBeginning;
	private WsAbstractAction m_actToTargetsFromEnd;
	private WsAbstractAction m_actToSources;
	private WsAbstractAction m_actToSourcesFromTargets;
	private WsAbstractAction m_actToSourcesFromBeginning;
	private WsAbstractAction m_actToSourcesFromEnd;
	private WsAbstractAction m_actFromTargets;
	private WsAbstractAction m_actFromTargetsToSources;
	private WsAbstractAction m_actFromTargetsToBeginning;
	private WsAbstractAction m_actFromTargetsToEnd;
	private WsAbstractAction m_actFromSources;
	private WsAbstractAction m_actFromSourcesToTargets;
	private WsAbstractAction m_actFromSourcesToBeginning;
	private WsAbstractAction m_actFromSourcesToEnd;
	private WsAbstractAction m_actSelectedTargetColumns;
	private WsAbstractAction m_actSelectedTargetColumnsToSources;
	private WsAbstractAction m_actSelectedTargetColumnsToBeginning;
	private WsAbstractAction m_actSelectedTargetColumnsToEnd;
	private WsAbstractAction m_actSelectedSourceColumns;
	private WsAbstractAction m_actSelectedSourceColumnsToTargets;
	private WsAbstractAction m_actSelectedSourceColumnsToBeginning;
	private WsAbstractAction m_actSelectedSourceColumnsToEnd;
	private WsAbstractAction m_actUpdateSelectedTargetColumns;
	private WsAbstractAction m_actUpdateSelectedTargetColumnsToSources;
	private WsAbstractAction m_actUpdateSelectedTargetColumnsToBeginning;
	private WsAbstractAction m_actUpdateSelectedTargetColumnsToEnd;
	private WsAbstractAction m_actUpdateSelectedSourceColumns;
	private WsAbstractAction m_actUpdateSelectedSourceColumnsToTargets;
	private WsAbstractAction m_actUpdateSelectedSourceColumnsToBeginning;
	private WsAbstractAction m_actUpdateSelectedSourceColumnsToEnd;
	private WsAbstractAction m_actMapAll;
	private WsAbstractAction m_actMapSelected;
	private WsDropMenuAction m_actSettings;
	private WsAbstractToggleAction m_actIncludeTransformationInPropagation;
	private WsAbstractToggleAction m_actIncludeTransformationInMapping;
	private WsAbstractToggleAction m_actIncludeColumnsInPropagation;
	private WsAbstractToggleAction m_actIncludeColumnsInMapping;
	private WsAbstractAction m_actSaveCurrentSourceColumnOrder;
	private WsAbstractAction m_actNewColumn;
	private WsAbstractAction m_actImportColumns;
	private WsAbstractAction m_actMoveUp;
	private WsAbstractAction m_actMoveDown;
	private WsAbstractAction m_actSaveCurrentTargetColumnOrder;
	private WsAbstractAction m_actFixWarningMenu;
	private WsDropMenuAction m_actFixWarningDropMenu;
	private WsAbstractAction m_actFixSourceColumn;
	private WsAbstractAction m_actFixTargetColumn;
	private WsAbstractAction m_actFixExpressionMappings;
	private WsAbstractAction m_actUndo;
	private WsAbstractAction m_actRedo;
	private WsAbstractAction m_actExpression;
	private WsDropMenuAction m_actExpressionDropMenu;
	private WsAbstractAction m_actChooseColumns;
	private WsAbstractAction m_actCase;
	private WsAbstractAction m_actSubquery;
	private WsAbstractAction m_actAdvanced;
	private WsDropMenuAction m_actDelete;
	private WsAbstractAction m_actDeleteSourceColumns;
	private WsAbstractAction m_actDeleteMappings;
	private WsAbstractAction m_actDeleteTargetColumns;
	private WsAbstractAction m_actExpandSourcePanel;
	private WsAbstractAction m_actCollapseSourcePanel;
	private WsAbstractAction m_actExpandTargetPanel;	
	private WsAbstractAction m_actCollapseTargetPanel;
	private WsAbstractAction m_actSelectAllSourceColumns;
	private WsAbstractAction m_actSelectAllMappings;
	private WsAbstractAction m_actSelectAllTargetColumns;
	private WsAbstractToggleAction m_actAllFields;
	private WsAbstractToggleAction m_actDistinctRows;
	//===================================================================================================================================
	// misc member variables
	//===================================================================================================================================
	private ChangeListener m_lsnrUndo;
	private ModelListener m_lsnrModel;
	private List m_lSQLNavigateListeners;
	private boolean m_bSQLNavigateEventsEnabled;
	private Border m_brdrPanel;
	/**
	 * The currently selected source and target tables and whether each can be edited.
	 */
	private ITable m_tblSelectedSource;
	private boolean m_bSelectedSourceTableEditable;
	private ITable m_tblSelectedTarget;
	private boolean m_bSelectedTargetTableEditable;
	private boolean m_bSourcePanelExpanded;
	private boolean m_bTargetPanelExpanded;
	/**
	 * Records whether the divider locations have been set yet; the original widths and divider
	 * size are kept so the panels can be collapsed and expanded again.
	 */
	private boolean m_bSplitLocationSet;
	private int m_cxInnerOriginal;
	private int m_cxOuterOriginal;
	private int m_cxDividerSize;
	private JRootPane m_rootPane;
	//===================================================================================================================================
	// public methods
	//===================================================================================================================================
    public MappingsTab(IMappingsContainer container) {
    	// Uses a default Configuration: single source and target table, ordinary mappings only,
    	// Case and Subquery expression actions hidden.
    	this(container, new Configuration());
    }
    
 	public MappingsTab(IMappingsContainer container, Configuration configuration) {
		m_container = container;
		// The container's model is cast to DesignTimeJobModel here, so a container whose model is
		// any other type fails with a ClassCastException before any component is built.
		m_mdlJob = (DesignTimeJobModel)container.getModel();
		// The configuration is stored before initialize() runs because the create methods called
		// from there read it; setting it afterwards would leave them with a null configuration.
		m_configuration = configuration;
		// Navigation events start out enabled for every new tab.
		m_bSQLNavigateEventsEnabled = true;
		initialize();
		// Name the inspector.
		setName(bundle.getString("MappingsTab.Name.txt"));
		setHelpProduct("wdb");
		setHelpTopic("mapping_tab");
   	}
 	
	//===================================================================================================================================
	// protected initialization methods
	//===================================================================================================================================
    protected void initialize() {
		// Create the actions.
		createActions();
		// create the set operator specific controls
		createSetOperatorSpecifics();
		// Create the toolbar.
		createToolBar();
		// create the border
		createPanelBorder();
		// Create the source columns table and its popup menu and scroll pane.
		createSourceColumnsTableModel();
		// Each table is built after its table model and before its popup menus and panel, because
		// later steps in this sequence use what earlier ones produced.
		createSourceColumnsTable();
		createSourceColumnsTablePopupMenu();
		createSourceColumnsViewportPopupMenu();
		createSourcePanelLabel();
		createSourcePanel();
		// Create the target columns table and its popup menu and scroll pane.
		createTargetColumnsTableModel();
		createTargetColumnsTable();
		createTargetColumnsTablePopupMenu();
		createTargetColumnsViewportPopupMenu();
		createTargetPanelLabel();
		createTargetPanel();
		// Create the mappings.
		createMappingsModel();
		createMappingsPanel();
		createMappingsPopupMenu();
		// Create the center panel
		createCenterPanelLabel();
		createCenterPanel();
		// Create the split panes.
		m_spltInner = createSplitPane(m_pnlSource, m_pnlCenter);
		// The names tell the two split panes apart when they are handled elsewhere, since both
		// come from the same factory method.
		m_spltInner.setName("inner");
		m_spltOuter = createSplitPane(m_spltInner, m_pnlTarget);
		m_spltOuter.setName("outer");
		// Layout the components.
		layoutComponents();
		// Cache the source and target tables.
		m_aSourceTables = m_container.getSourceTables();
		m_aTargetTables = m_container.getTargetTables();
		// Add a model listener.
		m_lsnrModel = new ModelListener();
		// The listener is added to the shared job model and nothing shown here removes it, so the
		// model keeps a reference to this tab for as long as it lives.
		m_container.getModel().addModelListener(m_lsnrModel);
	}
}
