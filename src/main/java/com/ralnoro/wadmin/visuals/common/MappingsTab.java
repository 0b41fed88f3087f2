/*
 * Builds a property tab that edits the column mappings of one IMappingsContainer. It shows a
 * source columns table on the left, a mappings panel in the center and a target columns table on
 * the right, held in two nested split panes. initialize first creates the actions, then the menus,
 * toolbar, table models, tables and panels that refer to them, caches the container's tables and
 * registers a model listener; moveDataToView later loads the models, computes per-table
 * editability, refreshes the table selectors and wires the undo manager. Editing commands stop
 * cell editing, call DesignTimeJobModel or the container inside a compound undoable so that one
 * undo reverts them, and updateActions recomputes every action's enablement from edit mode,
 * selected tables, selected rows, selected mappings and sort state. A Configuration chosen at
 * construction decides which menus, buttons, table columns, settings keys and mapping filter are
 * used.
 */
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WsUIUtilities;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import com.ralnoro.workspace.WsDropMenuTableCellEditor;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsObjectSelectionEvent;
import com.ralnoro.workspace.WsObjectSelectionListener;
import com.ralnoro.workspace.WsUndoManager;
import java.awt.Cursor;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.undo.UndoManager;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;
import java.rmi.RemoteException;
import java.util.ArrayList;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IReflectiveObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.transforms.ExtractTransformModel;
import com.ralnoro.etl.models.job.transforms.FileReaderTransformModel;
import com.ralnoro.etl.models.job.transforms.FileWriterTransformModel;
import com.ralnoro.etl.models.job.transforms.TableLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.etl.models.job.transforms.sql.ICaseStatement;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.impl.SelectResultsContainer;
import com.ralnoro.wadmin.transforms.sql.editor.INavigationListener;
import com.ralnoro.wadmin.transforms.sql.editor.NavigationEvent;
import com.ralnoro.wadmin.transforms.sql.editor.SQLExpressionActions;
import java.util.Arrays;
import javax.swing.undo.AbstractUndoableEdit;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import javax.swing.SwingUtilities;

/**
 * Property tab that shows source columns, target columns and the mappings between them for one
 * mappings container, with toolbar actions for propagating, mapping, fixing and deleting columns.
 *
 * Property tab for column mappings. It builds the propagation, settings, fix-warning, expression
 * and delete actions together with their drop menus, and binds the Delete and Ctrl+A keys.
 *
 * Property tab for editing an IMappingsContainer: source columns, mappings and target columns side
 * by side in two split panes. Action enablement is recomputed from editability, table selection
 * and sort state.
 *
 * Provides a tab for viewing and creating mappings in a property dialog.
 *
 * A property tab that shows source columns, target columns and the mappings between them, with
 * actions that edit the mappings and table selection through the job model's undo support.
 */
public class MappingsTab extends WAPropertyTab {
  //**********************************************************************************
  // Resources
  //**********************************************************************************
  // Resource messages bundle
  private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);
	/**
	 * Minimum width in pixels of each columns table. doLayout starts from the same value, 50, when
	 * even minimum sizes do not fit, and the table scroll panes and label strips get 50 as their
	 * minimum width.
	 */
	private static final int MIN_TABLE_WIDTH     =   50;
	/**
	 * Minimum and preferred heights of 100 and 200 pixels match the sizes given to the source and
	 * target scroll panes and to the mappings panel.
	 */
	private static final int MIN_TABLE_HEIGHT    =  100;
	/**
	 * Preferred table width. doLayout gives each table 150 pixels once at least 320 are available,
	 * and shares any width above 350 between the two tables.
	 */
	private static final int PREF_TABLE_WIDTH    =  150;
	/**
	 * Preferred table height, the height the scroll panes of both tables request.
	 */
	private static final int PREF_TABLE_HEIGHT	 =  200;
	/**
	 * Minimum width of the center mappings panel, also set on the center label strip so the strip
	 * and the panel below it line up.
	 */
	private static final int MIN_MAPPINGS_WIDTH  =   20;
	private static final int MIN_MAPPINGS_HEIGHT =  100;
	/**
	 * Preferred width of the mappings panel. doLayout keeps the panel at 50 once the available
	 * width reaches 350 and gives all further width to the tables.
	 */
	private static final int PREF_MAPPINGS_WIDTH =   50;
	private static final int PREF_MAPPINGS_HEIGHT=  200;
	/**
	 * MIN_WIDTH is two minimum tables plus the minimum mappings panel: 50 + 50 + 20 = 120. Below
	 * this doLayout subtracts a shared deficit from all three widths.
	 */
	private static final int MIN_WIDTH           =  120;
	/**
	 * MEDIUM_WIDTH is two preferred tables plus the minimum mappings panel: 150 + 150 + 20 = 320.
	 * Below this the tables shrink and the mappings panel stays at its minimum.
	 */
	private static final int MEDIUM_WIDTH        =  320;
	/**
	 * PREF_WIDTH is two preferred tables plus the preferred mappings panel: 150 + 150 + 50 = 350.
	 * Above this all three are at least their preferred width.
	 */
	private static final int PREF_WIDTH          =  350;
	/**
	 * Direction codes for moveSelectedTargetColumns, which takes 0 to move the selected target
	 * columns up and 1 to move them down, and throws IllegalArgumentException for any other value.
	 * MoveUpAction and MoveDownAction pass the literals 0 and 1.
	 */
	private static final int UP = 0;
	private static final int DOWN = 1;
	
	//===================================================================================================================================
	// Configuration object for controlling the configuration of the tab
	//===================================================================================================================================
	public static class Configuration {
		// expression actions
		public static final int CHOOSE_COLUMNS_ACTION = 0;
		/**
		 * Expression action codes are the positions of the items in the expression menus.
		 * createExpressionsDropMenu and createTargetTablePopupMenu pass the literals 0 to 3 in
		 * this order to addActionToMenu, which looks each one up in the hidden list before adding
		 * the item.
		 */
		public static final int CASE_ACTION           = 1;		
		public static final int SUBQUERY_ACTION       = 2;
		public static final int ADVANCED_ACTION       = 3;
		// propagation toolbar buttons
		public static final int ALL_PROPAGATION_ACTIONS          = 0;
		/**
		 * Propagation visibility modes. Mode 0 shows every propagation submenu and both flat
		 * propagation buttons, mode 1 shows only the three source-to-target commands as flat
		 * items, and mode 2 shows none. The menu, popup and toolbar builders compare against the
		 * literals 0, 1 and 2.
		 */
		public static final int SOURCE_TO_TARGET_PROPAGATION_ACTIONS = 1;
		public static final int NO_PROPAGATION_ACTIONS           = 2;
		/**
		 * Set-operator specifics add All Fields and Distinct Rows check boxes above the toolbar.
		 * They read and write the parent query of an ISelectResultsContainer and are kept in step
		 * with it by the model listener.
		 */
		private boolean m_bSetOperatorSpecificsEnabled        = false;
		/**
		 * When enabled, the source panel label holds a combo box listing an all-tables entry, a
		 * separator and every source table; otherwise it holds a plain label naming the first
		 * source table, which is always the one shown.
		 */
		private boolean m_bMultipleSourceTablesEnabled        = false;
		/**
		 * Same choice as above for the target panel: a combo box of target tables when enabled,
		 * otherwise a label naming the first target table.
		 */
		private boolean m_bMultipleTargetTablesEnabled        = false;
		/**
		 * Passed to setMultipleSelectionDragEnabled of the source and target WsTable, so a drag
		 * can carry several selected rows when true.
		 */
		private boolean m_bDragMultipleSourceColumnsEnabled   = true;
		private boolean m_bDragMultipleTargetColumnsEnabled   = true;
		/**
		 * Controls the expression and fix-warning drop buttons on the toolbar, the expression and
		 * fix-warning submenus of the target popup, and whether the fix drop menu offers the
		 * expression-mapping fix.
		 */
		private boolean m_bExpressionActionsVisible = true;
 		/**
 		 * Handed to the target columns model and to the expression builder and choose-columns
 		 * dialogs, so all three use the same expression syntax.
 		 */
 		private boolean m_bUseSQLSyntax = false;
 		private int     m_ePropagationActionsVisible    = ALL_PROPAGATION_ACTIONS;
 		private boolean m_bSettingsActionVisible        = true;
 		/**
 		 * Indexes of table columns passed to removeColumn after each table is built, in array
 		 * order; the source defaults to {2, 3} and the target to {5, 6}. The arrays are stored as
 		 * given, not copied.
 		 */
 		private int[]   m_aHiddenColumnsInSourceColumnsTable   = new int[] {2, 3};
 		private int[]	m_aHiddenColumnsInTargetColumnsTable   = new int[] {5, 6};
 		/**
 		 * By default the case and subquery expression actions are left out of both expression
 		 * menus; isActionHidden reads this array.
 		 */
 		private int[]	m_aHiddenExpressionActions             = new int[] {CASE_ACTION, SUBQUERY_ACTION};
 		/**
 		 * Caption texts placed in front of the source and target table selectors, read from the
 		 * resource bundle when the Configuration is created.
 		 */
 		private String  m_sSourceTableLabel = bundle.getString("MappingsTab.Label.SourceTable.txt");
		private String  m_sTargetTableLabel = bundle.getString("MappingsTab.Label.TargetTable.txt");
		/**
		 * Settings keys are built as prefix.whereUsed.tablePrefix. With the defaults the source
		 * table settings are stored under MappingsTab.Properties.SourceColumnsTable and the
		 * divider positions under MappingsTab.Properties.OuterLocation.x and
		 * MappingsTab.Properties.InnerLocation.x.
		 */
		private String  m_sSettingsKeyPrefix             = "MappingsTab";
 		private String  m_sWhereUsedSettingsKeyPrefix    = "Properties";
		private String  m_sSourceTableSettingsKeyPrefix  = "SourceColumnsTable";
		private String  m_sTargetTableSettingsKeyPrefix  = "TargetColumnsTable";
 		/**
 		 * When false, every column of that side's table model is made read-only, its delete, new,
 		 * import and save-order commands are left out of menus and toolbar, and the editable
 		 * setters return early so the lock stays.
 		 */
 		private boolean m_bSourceTablesEditable           = true;
 		private boolean m_bTargetTablesEditable           = true;
 		/**
 		 * Default filter handed to the target columns model and the mappings model; it passes only
 		 * mappings whose isOrdinary returns true.
 		 */
 		private IFilter m_filter                         = new OrdinaryMappingsFilter();

		public Configuration() {
 		}
		
		/**
		 * Plain getters and setters. Many values are read only while initialize builds the
		 * components, so changing them after the tab is constructed does not rebuild the menus,
		 * toolbar or tables that were made from them.
		 */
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
 		 * The array reference is stored as passed, so later changes to the caller's array change
 		 * which expression actions count as hidden.
 		 */
 		public void setHiddenExpressionActions(int[] aHiddenExpressionActions) { m_aHiddenExpressionActions = aHiddenExpressionActions; }
 		public int[] getHiddenExpressionActions() { return m_aHiddenExpressionActions; }
 		/**
 		 * Linear scan of the hidden list that returns true as soon as eAction is found. Duplicate
 		 * entries do no harm and an empty array hides nothing.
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
		public void setMappingsFilter(IFilter filter) { m_filter = filter; }
		public IFilter getMappingsFilter() { return m_filter; }
	}
	/**
	 * Casts each object to IMapping, so it must only be given mappings; any other object throws
	 * ClassCastException.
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
    /**
     * Job model obtained by casting the container's model in the constructor. The container's
     * model must be a DesignTimeJobModel; it runs every propagation command and supplies the
     * object factory for case statements.
     */
    private DesignTimeJobModel       m_mdlJob;

   /**
    * The source columns table model.
    */
   private SourceColumnsTableModel m_mdlSourceColumns;
    /**
     * Target columns model answering getTargetColumn, getMapping and getExpressionText per model
     * row; the mappings model below is built from it and the source model.
     */
    private TargetColumnsTableModel  m_mdlTargetColumns;
    /**
     * Mappings model joining the source and target models for the center panel. moveDataToModel is
     * called on it whenever the selected source or target table changes and in moveDataToView.
     */
    private MappingsModel            m_mdlMappings;
	/**
	 * Cached source tables of the container. The model listener replaces this array when data
	 * sources, query tables, joins or subqueries change; combo box index i shows table i - 2.
	 */
	private ITable[] m_aSourceTables;
    /**
     * Editability per source table, parallel to m_aSourceTables and filled by getTableEditables.
     * It is recomputed each time the table array is replaced so the indexes stay aligned.
     */
    private boolean[]                m_aSourceTableEditables;
    /**
     * Cached target tables, replaced by the model listener when data targets are added or removed.
     */
    private ITable[]                 m_aTargetTables;
    /**
     * Editability per target table, parallel to m_aTargetTables.
     */
    private boolean[]                m_aTargetTableEditables;

   /**
    * The current configuration.
    */
   private Configuration m_configuration;
	//===================================================================================================================================
	// Swing component instance variables
	//===================================================================================================================================
	private JCheckBox m_ckbAllFields;
	/**
	 * Created only when set-operator specifics are enabled; every method that touches either check
	 * box first checks that configuration flag.
	 */
	private JCheckBox        		m_ckbDistinctRows;
    /**
     * Non-null only with set-operator specifics; layoutComponents uses its presence to choose the
     * GridBag layout over the BorderLayout.
     */
    private JPanel                   m_pnlSetOperatorSpecifics;

   /**
    * The action toolbar.
    */
   private javax.swing.JToolBar m_barTools;
    /**
     * The inner split holds the source panel and the center panel; the outer split holds the inner
     * split and the target panel, so the outer divider sits between the mappings and the target
     * table.
     */
    private JSplitPane               m_spltInner;
    /**
     * Outer split, whose divider location is measured from the tab's left edge and therefore
     * includes the source panel, the inner divider and the center panel.
     */
    private JSplitPane               m_spltOuter;

   /**
    * The source columns table.
    */
   private WsTable m_tblSourceColumns;

   /**
    * The scroll pane for the source columns table.
    */
   private JScrollPane m_scrSourceColumns;

   /**
    * The source table label.
    */
   private JLabel m_lblSourceTables;

   /**
    * The source tables combo box, when more than one source table is supported.
    */
   private WAComboBox m_cmbSourceTables;

   /**
    * The source table label, when a single source table is supported.
    */
   private JLabel m_lblSourceTable;

   /**
    * The button to expand the source panel.
    */
   private JButton m_btnExpandSourcePanel;

   /**
    * The button to collapse the source panel.
    */
   private javax.swing.JButton m_btnCollapseSourcePanel;

   /**
    * The source label panel.
    */
   private JToolBar m_pnlSourceLabel;
    /**
     * Source panel: the label strip on top and the source columns scroll pane below, both framed
     * by the shared bevel border.
     */
    private JPanel                   m_pnlSource;

   /**
    * The popup menu for the source columns table.
    */
   private JPopupMenu m_mnuSourceTablePopup;

   /**
    * The popup menu for the source columns table viewport.
    */
   private JPopupMenu m_mnuSourceViewportPopup;
    /**
     * Target columns table, the counterpart of m_tblSourceColumns on the right of the outer split.
     */
    private WsTable                  m_tblTargetColumns;
	/**
	 * Scroll pane for the target table, sized like the source one.
	 */
	private JScrollPane m_scrTargetColumns;

	/**
	 * Caption label for the target table selector, attached either to the combo box or to the
	 * target table.
	 */
	private JLabel m_lblTargetTables;
	/**
	 * Target table combo box, created only when multiple target tables are enabled.
	 */
	private WAComboBox       		m_cmbTargetTables;
	/**
	 * Label showing the name of the single target table when multiple target tables are disabled.
	 */
	private JLabel m_lblTargetTable;
    private JButton                  m_btnExpandTargetPanel;
    private JButton                  m_btnCollapseTargetPanel;
    private JToolBar                 m_pnlTargetLabel;
    /**
     * Target panel: the label strip on top and the target columns scroll pane below.
     */
    private JPanel                   m_pnlTarget;
	private JPopupMenu       		m_mnuTargetTablePopup;
	private JPopupMenu       		m_mnuTargetViewportPopup;
    /**
     * Center panel that shows and edits mappings between rows of the two tables; its selection
     * listener calls updateActions.
     */
    private TableMappingsPanel       m_pnlMappings;
    /**
     * Thin strip above the mappings panel; dragging it moves both split dividers together.
     */
    private JPanel                   m_pnlCenterLabel;
    private JPanel                   m_pnlCenter;
    /**
     * Popup for the mappings panel with Map All, Select All and Delete Mappings.
     */
    private JPopupMenu               m_mnuMappingsPopup;
  // Variables holding actions.
  //
  private JPopupMenu m_mnuExpressionsPopup;
	//===================================================================================================================================
	// Action instance variables
	//===================================================================================================================================
	private WsAbstractAction m_actPropagate;

   /**
    * Propagate drop menu.
    */
   private WsDropMenuAction m_actPropagateDropMenu;
  /**
   * Submenu header actions such as this one have an empty actionPerformed; they only supply the
   * label of a submenu built with WsUIUtilities.createMenu, whose items carry the real commands.
   */
  private WsAbstractAction m_actToTargets;
   private WsAbstractAction m_actToTargetsFromSources;
   private WsAbstractAction m_actToTargetsFromBeginning;
   private WsAbstractAction m_actToTargetsFromEnd;

   /**
    * Propagate to source columns.
    */
   private WsAbstractAction m_actToSources;

   /**
    * Propagate to source columns from targets.
    */
   private WsAbstractAction m_actToSourcesFromTargets;

   /**
    * Propagate to source columns, placing new columns at the beginning.
    */
   private WsAbstractAction m_actToSourcesFromBeginning;

   /**
    * Propagate to source columns, placing new columns at the end.
    */
   private WsAbstractAction m_actToSourcesFromEnd;
  /**
   * Header of the From Targets submenu; its three items run the propagation methods that read
   * target columns.
   */
  private WsAbstractAction m_actFromTargets;

   /**
    * Propagate from targets to sources.
    */
   private WsAbstractAction m_actFromTargetsToSources;
   private WsAbstractAction m_actFromTargetsToBeginning;
   private WsAbstractAction m_actFromTargetsToEnd;

   /**
    * Propagate from source columns.
    */
   private WsAbstractAction m_actFromSources;

   /**
    * Propagate from sources to targets.
    */
   private WsAbstractAction m_actFromSourcesToTargets;

   /**
    * Propagate from sources, placing new columns at the beginning.
    */
   private WsAbstractAction m_actFromSourcesToBeginning;

   /**
    * Propagate from sources, placing new columns at the end.
    */
   private WsAbstractAction m_actFromSourcesToEnd;
  /**
   * Header of the selected-target-columns submenu; its items pass getSelectedTargetColumns to the
   * job model.
   */
  private WsAbstractAction m_actSelectedTargetColumns;
   private WsAbstractAction m_actSelectedTargetColumnsToSources;
   private WsAbstractAction m_actSelectedTargetColumnsToBeginning;
   private WsAbstractAction m_actSelectedTargetColumnsToEnd;

   /**
    * Propagate selected source columns.
    */
   private WsAbstractAction m_actSelectedSourceColumns;

   /**
    * Propagate selected source columns to targets.
    */
   private WsAbstractAction m_actSelectedSourceColumnsToTargets;

   /**
    * Propagate selected source columns, placing new columns at the beginning.
    */
   private WsAbstractAction m_actSelectedSourceColumnsToBeginning;

   /**
    * Propagate selected source columns, placing new columns at the end.
    */
   private WsAbstractAction m_actSelectedSourceColumnsToEnd;
  /**
   * Header of the update-selected-target-columns submenu; its items call the updateMappedColumns
   * methods of the job model.
   */
  private WsAbstractAction m_actUpdateSelectedTargetColumns;
   private WsAbstractAction m_actUpdateSelectedTargetColumnsToSources;
   private WsAbstractAction m_actUpdateSelectedTargetColumnsToBeginning;
   private WsAbstractAction m_actUpdateSelectedTargetColumnsToEnd;

   /**
    * Update from selected source columns.
    */
   private WsAbstractAction m_actUpdateSelectedSourceColumns;

   /**
    * Update targets from selected source columns.
    */
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToTargets;

   /**
    * Update from selected source columns, placing new columns at the beginning.
    */
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToBeginning;

   /**
    * Update from selected source columns, placing new columns at the end.
    */
   private WsAbstractAction m_actUpdateSelectedSourceColumnsToEnd;

   /**
    * Map All.
    */
   private WsAbstractAction m_actMapAll;

   /**
    * Map Selected.
    */
   private WsAbstractAction m_actMapSelected;

   /**
    * Settings drop menu.
    */
   private WsDropMenuAction m_actSettings;
   /**
    * Toggle actions whose selected state updateActions sets from the container flags and from the
    * selected target columns, so the check boxes in the settings menu show the current state
    * before any click.
    */
   private WsAbstractToggleAction m_actIncludeTransformationInPropagation;
   private WsAbstractToggleAction m_actIncludeTransformationInMapping;
   private WsAbstractToggleAction m_actIncludeColumnsInPropagation;
   private WsAbstractToggleAction m_actIncludeColumnsInMapping;

   /**
    * Save Current Source Column Order.
    */
   private WsAbstractAction m_actSaveCurrentSourceColumnOrder;

   /**
    * New Target Column.
    */
   private WsAbstractAction m_actNewColumn;

   /**
    * Import Columns From A Table.
    */
   private WsAbstractAction m_actImportColumns;

   /**
    * Move Target Column Up.
    */
   private WsAbstractAction m_actMoveUp;

   /**
    * Move Target Column Down.
    */
   private WsAbstractAction m_actMoveDown;
   /**
    * Save Current Target Column Order, enabled only while the target table view is sorted.
    */
   private WsAbstractAction m_actSaveCurrentTargetColumnOrder;
  /**
   * Header action for the fix-warning submenu of the target table popup; its actionPerformed does
   * nothing.
   */
  private WsAbstractAction m_actFixWarningMenu;

   /**
    * Fix Expression Warning drop menu.
    */
   private WsDropMenuAction m_actFixWarningDropMenu;
   /**
    * Fix actions for one-to-one warnings copy column attributes in one direction; the expression
    * fix below adjusts mapping sources instead.
    */
   private WsAbstractAction m_actFixSourceColumn;
   private WsAbstractAction m_actFixTargetColumn;
   private WsAbstractAction m_actFixExpressionMappings;

   /**
    * Undo.
    */
   private WsAbstractAction m_actUndo;

   /**
    * Redo.
    */
   private WsAbstractAction m_actRedo;
  /**
   * Header for the expression submenu of the target popup; the toolbar uses
   * m_actExpressionDropMenu for the same items.
   */
  private WsAbstractAction m_actExpression;

   /**
    * Expression drop menu.
    */
   private WsDropMenuAction m_actExpressionDropMenu;
   /**
    * Expression actions need exactly one selected target row; their handlers read only index 0 of
    * the selected rows.
    */
   private WsAbstractAction m_actChooseColumns;
   private WsAbstractAction m_actCase;
   private WsAbstractAction m_actSubquery;
   private WsAbstractAction m_actAdvanced;

   /**
    * Delete drop menu.
    */
   private WsDropMenuAction m_actDelete;

   /**
    * Delete Source Columns.
    */
   private WsAbstractAction m_actDeleteSourceColumns;
    /**
     * Delete Mappings is also bound to the Delete key for the whole tab in createActions.
     */
    private WsAbstractAction         m_actDeleteMappings;
   private WsAbstractAction m_actDeleteTargetColumns;

   /**
    * Expand Source Panel.
    */
   private WsAbstractAction m_actExpandSourcePanel;

   /**
    * Collapse Source Panel.
    */
   private WsAbstractAction m_actCollapseSourcePanel;
  /**
   * Expand Target Panel, hidden while either panel is expanded.
   */
  private WsAbstractAction m_actExpandTargetPanel;	
	private WsAbstractAction m_actCollapseTargetPanel;

   /**
    * Select All Source Columns.
    */
   private WsAbstractAction m_actSelectAllSourceColumns;
    /**
     * Bound to Ctrl+A for the tab and enabled only when the mappings panel holds at least one
     * mapping.
     */
    private WsAbstractAction         m_actSelectAllMappings;
	/**
	 * Select All for the target table, enabled whenever the table has rows, regardless of edit
	 * mode.
	 */
	private WsAbstractAction        m_actSelectAllTargetColumns;
   /**
    * Toggles behind the All Fields and Distinct Rows check boxes, created even when the check
    * boxes are not.
    */
   private WsAbstractToggleAction m_actAllFields;
   private WsAbstractToggleAction m_actDistinctRows;
	//===================================================================================================================================
	// misc member variables
	//===================================================================================================================================
	private ChangeListener m_lsnrUndo;
   /**
    * Model listener registered at the end of initialize and removed in saveSettingsAndCleanUp.
    */
   private ModelListener m_lsnrModel;

	/** support to navigate target to source or source to target tables */
	private List m_lSQLNavigateListeners;
	/**
	 * Set to true in the constructor; fireNavigationEvent drops every event while it is false.
	 */
	private boolean m_bSQLNavigateEventsEnabled;
    /**
     * One bevel border instance shared by the source, target, mappings and center label panels.
     */
    private Border                   m_brdrPanel;
	/**
	 * Currently selected source table, or null meaning all source tables; getSelectedSourceTables
	 * turns null into the full cached array.
	 */
	private ITable m_tblSelectedSource;
    /**
     * Editability of the selected source table, or of all source tables together when none is
     * selected, which is true only if every one is editable.
     */
    private boolean                  m_bSelectedSourceTableEditable;
    private ITable                   m_tblSelectedTarget;
    private boolean                  m_bSelectedTargetTableEditable;
    /**
     * Expanded flags for the two side panels. Expanding either panel hides both expand buttons, so
     * through the buttons only one panel can be expanded at a time.
     */
    private boolean                  m_bSourcePanelExpanded;
    private boolean                  m_bTargetPanelExpanded;
	/**
	 * Set once doLayout has placed the dividers, so later layouts keep the positions the user
	 * dragged to.
	 */
	private boolean m_bSplitLocationSet;
    /**
     * Divider locations saved when a panel is expanded; they restore the layout on collapse and
     * are persisted instead of the collapsed positions.
     */
    private int                      m_cxInnerOriginal;
    private int                      m_cxOuterOriginal;
    /**
     * Divider size saved before expanding sets both dividers to 0, restored to both on collapse.
     */
    private int                      m_cxDividerSize;

	/**
	 * Root pane cached by setWaitCursor on first use.
	 */
	private JRootPane				m_rootPane;
	//===================================================================================================================================
	// public methods
	//===================================================================================================================================
    public MappingsTab(IMappingsContainer container) {
    	this(container, new Configuration());
    }
    
 	/**
 	 * Stores the container, job model and configuration before initialize runs, because the create
 	 * methods and several action constructors read them.
 	 */
 	public MappingsTab(IMappingsContainer container, Configuration configuration) {
		m_container = container;
		m_mdlJob = (DesignTimeJobModel)container.getModel();
		m_configuration = configuration;
		m_bSQLNavigateEventsEnabled = true;
		// Builds the components only; the tables receive their data later, when moveDataToView is
		// called.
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
		// The table needs the model created just above, and the popup menus built next need the
		// actions from createActions.
		createSourceColumnsTable();
		createSourceColumnsTablePopupMenu();
		createSourceColumnsViewportPopupMenu();
		// In single-table mode the caption is attached to m_tblSourceColumns, so the table must
		// already exist.
		createSourcePanelLabel();
		createSourcePanel();
		// Create the target columns table and its popup menu and scroll pane.
		createTargetColumnsTableModel();
		// createTargetColumnsTableModel, just above, installs the expression cell editor whose
		// drop menu is the expressions popup built in createActions.
		createTargetColumnsTable();
		createTargetColumnsTablePopupMenu();
		createTargetColumnsViewportPopupMenu();
		createTargetPanelLabel();
		createTargetPanel();
		// Create the mappings.
		createMappingsModel();
		// The mappings panel takes both tables and the mappings model, so it comes after them.
		createMappingsPanel();
		createMappingsPopupMenu();
		// Create the center panel
		createCenterPanelLabel();
		createCenterPanel();
		// Create the split panes.
		m_spltInner = createSplitPane(m_pnlSource, m_pnlCenter);
		m_spltInner.setName("inner");
		// The outer split nests the inner one, so the target panel ends up to the right of both
		// the source and center panels.
		m_spltOuter = createSplitPane(m_spltInner, m_pnlTarget);
		m_spltOuter.setName("outer");
		// Layout the components.
		layoutComponents();
		// Cache the source and target tables.
		m_aSourceTables = m_container.getSourceTables();
		// The editability arrays are not filled here; moveDataToView computes them before anything
		// indexes into them.
		m_aTargetTables = m_container.getTargetTables();
		// Add a model listener.
		m_lsnrModel = new ModelListener();
		// The listener stays registered until saveSettingsAndCleanUp removes it, so every event of
		// the container's model reaches ModelListener until then.
		m_container.getModel().addModelListener(m_lsnrModel);
	}

  /**
   * Propagate columns.
   */
  private class PropagateAction extends WsAbstractAction
  {
    /**
     * Header for the Propagate submenu in both table popups; its actionPerformed does nothing.
     */
    public PropagateAction()
    {
      super(bundle, "MappingsTab.Action.Propagate", 256); //$NON-NLS-1$
      setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns")); //$NON-NLS-1$
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
    }
  }

  /**
   * Creates the actions.
   */
  private void createActions()
  {
    // Actions are created before the drop menus that reference them, so each setDropMenu call
    // comes after all of its item actions exist.
    m_actPropagate = new PropagateAction();
    m_actPropagateDropMenu = new PropagateDropMenuAction();
    m_actToTargets = new ToTargetsAction();
    m_actToTargetsFromSources = new ToTargetsFromSourcesAction();
    m_actToTargetsFromBeginning = new ToTargetsFromBeginningAction();
    m_actToTargetsFromEnd = new ToTargetsFromEndAction();
    m_actToSources = new ToSourcesAction();
    m_actToSourcesFromTargets = new ToSourcesFromTargetsAction();
    m_actToSourcesFromBeginning = new ToSourcesFromBeginningAction();
    m_actToSourcesFromEnd = new ToSourcesFromEndAction();
    m_actFromTargets = new FromTargetsAction();
    m_actFromTargetsToSources = new FromTargetsToSourcesAction();
    m_actFromTargetsToBeginning = new FromTargetsToBeginningAction();
    m_actFromTargetsToEnd = new FromTargetsToEndAction();
    m_actFromSources = new FromSourcesAction();
    m_actFromSourcesToTargets = new FromSourcesToTargetsAction();
    m_actFromSourcesToBeginning = new FromSourcesToBeginningAction();
    m_actFromSourcesToEnd = new FromSourcesToEndAction();
    m_actSelectedTargetColumns = new SelectedTargetColumnsAction();
    m_actSelectedTargetColumnsToSources = new SelectedTargetColumnsToSourcesAction();
    m_actSelectedTargetColumnsToBeginning = new SelectedTargetColumnsToBeginningAction();
    m_actSelectedTargetColumnsToEnd = new SelectedTargetColumnsToEndAction();
    m_actSelectedSourceColumns = new SelectedSourceColumnsAction();
    m_actSelectedSourceColumnsToTargets = new SelectedSourceColumnsToTargetsAction();
    m_actSelectedSourceColumnsToBeginning = new SelectedSourceColumnsToBeginningAction();
    m_actSelectedSourceColumnsToEnd = new SelectedSourceColumnsToEndAction();
    m_actUpdateSelectedTargetColumns = new UpdateSelectedTargetColumnsAction();
    m_actUpdateSelectedTargetColumnsToSources = new UpdateSelectedTargetColumnsToSourcesAction();
    m_actUpdateSelectedTargetColumnsToBeginning = new UpdateSelectedTargetColumnsToBeginningAction();
    m_actUpdateSelectedTargetColumnsToEnd = new UpdateSelectedTargetColumnsToEndAction();
    m_actUpdateSelectedSourceColumns = new UpdateSelectedSourceColumnsAction();
    m_actUpdateSelectedSourceColumnsToTargets = new UpdateSelectedSourceColumnsToTargetsAction();
    m_actUpdateSelectedSourceColumnsToBeginning = new UpdateSelectedSourceColumnsToBeginningAction();
    m_actUpdateSelectedSourceColumnsToEnd = new UpdateSelectedSourceColumnsToEndAction();
    // Built here because the propagation drop menu reads the configuration and every propagation
    // action created above.
    m_actPropagateDropMenu.setDropMenu(createPropagateDropMenu());
    m_actMapAll = new MapAllAction();
    m_actMapSelected = new MapSelectedColumnsAction();
    m_actSettings = new SettingsAction();
    m_actIncludeTransformationInPropagation = new IncludeTransformationInPropagationAction();
    m_actIncludeTransformationInMapping = new IncludeTransformationInMappingAction();
    m_actIncludeColumnsInPropagation = new IncludeColumnsInPropagationAction();
    m_actIncludeColumnsInMapping = new IncludeColumnsInMappingAction();
    // The settings drop menu holds the four toggles just created, shown as check box items.
    m_actSettings.setDropMenu(createSettingsDropMenu());
    m_actSaveCurrentSourceColumnOrder = new SaveCurrentSourceColumnOrderAction();
    m_actNewColumn = new NewColumnAction();
    m_actImportColumns = new ImportColumnsAction();
    m_actMoveUp = new MoveUpAction();
    m_actMoveDown = new MoveDownAction();
    m_actSaveCurrentTargetColumnOrder = new SaveCurrentTargetColumnOrderAction();
    m_actFixWarningMenu = new FixWarningAction();
    m_actFixWarningDropMenu = new FixWarningDropMenuAction();
    m_actFixSourceColumn = new FixSourceColumnAction();
    m_actFixTargetColumn = new FixTargetColumnAction();
    m_actFixExpressionMappings = new FixExpressionMappingsAction();
    // The fix-warning drop menu is assembled after its three item actions exist.
    m_actFixWarningDropMenu.setDropMenu(createFixWarningDropMenu());
    m_actUndo = new UndoAction();
    m_actRedo = new RedoAction();
    m_actExpression = new ExpressionAction();
    m_actExpressionDropMenu = new ExpressionDropMenuAction();
    m_actChooseColumns = new ChooseColumnsAction();
    m_actCase = new CaseAction();
    m_actSubquery = new SubqueryAction();
    m_actAdvanced = new AdvancedAction();
    // The expressions popup is kept in a field because the target expression cell editor reuses it
    // as its drop menu, and the toolbar's expression drop action uses it too.
    createExpressionsDropMenu();
    m_actExpressionDropMenu.setDropMenu(m_mnuExpressionsPopup);
    m_actAllFields = new AllFieldsToggleAction();
    m_actDistinctRows = new DistinctRowsToggleAction();
    m_actExpandSourcePanel = new ExpandSourcePanelAction();
    m_actCollapseSourcePanel = new CollapseSourcePanelAction();
    m_actExpandTargetPanel = new ExpandTargetPanelAction();
    m_actCollapseTargetPanel = new CollapseTargetPanelAction();
    m_actDelete = new DeleteAction();
    m_actDeleteSourceColumns = new DeleteSourceColumnsAction();
    m_actDeleteMappings = new DeleteMappingsAction();
    m_actDeleteTargetColumns = new DeleteTargetColumnsAction();
    // The delete drop menu is built from the three delete actions just created.
    m_actDelete.setDropMenu(createDeleteDropMenu());
    m_actSelectAllSourceColumns = new SelectAllSourceColumnsAction();
    m_actSelectAllMappings = new SelectAllMappingsAction();
    m_actSelectAllTargetColumns = new SelectAllTargetColumnsAction();

    // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, Delete and Ctrl+A act on mappings while focus is
    // anywhere inside the tab, unless the focused component handles the key first; each table sets
    // its own delete action for columns.
    ActionMap mapActions = getActionMap();
    mapActions.put("delete", m_actDeleteMappings); //$NON-NLS-1$
    mapActions.put("selectAll", m_actSelectAllMappings); //$NON-NLS-1$
    InputMap mapInput = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete"); //$NON-NLS-1$
    mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK), "selectAll"); //$NON-NLS-1$
  }


  /**
   * Creates the drop menu for the propagation button.
   *
   * @return a popup menu.
   */
  private JPopupMenu createPropagateDropMenu()
  {
    // With mode 2 nothing is added and the menu stays empty; the toolbar then leaves out the
    // propagation drop button.
    JPopupMenu mnuDrop = new JPopupMenu();
    JMenu mnuToTargets;
    JMenu mnuToSources;
    JMenu mnuFromTargets;
    JMenu mnuFromSources;
    JMenu mnuTargetColumns;
    JMenu mnuSourceColumns;
    JMenu mnuUpdateTargetColumns;
    JMenu mnuUpdateSourceColumns;
    int ePropagationActionsVisible = m_configuration.getPropagationActionsVisible();

    // 0 shows the full set of propagation sub-menus, 1 only the basic ones
    if(ePropagationActionsVisible == 0)
    {
       // Each group is a submenu headed by an inert action with three concrete variants, so one
       // popup offers all twenty-four propagation and update commands.
       mnuToTargets = WsUIUtilities.createMenu(m_actToTargets);
       mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromSources));
       mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromBeginning));
       mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromEnd));
       mnuToSources = WsUIUtilities.createMenu(m_actToSources);
       mnuToSources.add(WsUIUtilities.createMenuItem(m_actToSourcesFromTargets));
       mnuToSources.add(WsUIUtilities.createMenuItem(m_actToSourcesFromBeginning));
       mnuToSources.add(WsUIUtilities.createMenuItem(m_actToSourcesFromEnd));
       mnuFromTargets = WsUIUtilities.createMenu(m_actFromTargets);
       mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToSources));
       mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToBeginning));
       mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToEnd));
       mnuFromSources = WsUIUtilities.createMenu(m_actFromSources);
       mnuFromSources.add(WsUIUtilities.createMenuItem(m_actFromSourcesToTargets));
       mnuFromSources.add(WsUIUtilities.createMenuItem(m_actFromSourcesToBeginning));
       mnuFromSources.add(WsUIUtilities.createMenuItem(m_actFromSourcesToEnd));
       mnuTargetColumns = WsUIUtilities.createMenu(m_actSelectedTargetColumns);
       mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToSources));
       mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToBeginning));
       mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToEnd));
       mnuSourceColumns = WsUIUtilities.createMenu(m_actSelectedSourceColumns);
       mnuSourceColumns.add(WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToTargets));
       mnuSourceColumns.add(WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToBeginning));
       mnuSourceColumns.add(WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToEnd));
       mnuUpdateTargetColumns = WsUIUtilities.createMenu(m_actUpdateSelectedTargetColumns);
       mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToSources));
       mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToBeginning));
       mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToEnd));
       mnuUpdateSourceColumns = WsUIUtilities.createMenu(m_actUpdateSelectedSourceColumns);
       mnuUpdateSourceColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToTargets));
       mnuUpdateSourceColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToBeginning));
       mnuUpdateSourceColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToEnd));
       // Order in the menu: the four whole-table groups, then the two selected-column groups, then
       // the two update groups, with separators between the blocks.
       mnuDrop.add(mnuToTargets);
       mnuDrop.add(mnuToSources);
       mnuDrop.add(mnuFromTargets);
       mnuDrop.add(mnuFromSources);
       mnuDrop.addSeparator();
       mnuDrop.add(mnuTargetColumns);
       mnuDrop.add(mnuSourceColumns);
       mnuDrop.addSeparator();
       mnuDrop.add(mnuUpdateTargetColumns);
       mnuDrop.add(mnuUpdateSourceColumns);
    }
    else if(ePropagationActionsVisible == 1)
    {
      // Mode 1 keeps only the three source-to-target commands, added as flat items without
      // submenus.
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actFromSourcesToTargets));
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToTargets));
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToTargets));
    }

    return mnuDrop;
  }

  /**
   * Creates the drop menu for the settings button.
   *
   * @return a popup menu.
   */
  private JPopupMenu createSettingsDropMenu()
  {
    // Check box items follow the toggle actions, whose states updateActions sets from the
    // container and the selected target columns.
    JPopupMenu mnuDrop = new JPopupMenu();
    mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIncludeTransformationInPropagation));
    mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIncludeTransformationInMapping));
    mnuDrop.addSeparator();
    mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIncludeColumnsInPropagation));
    mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIncludeColumnsInMapping));
    return mnuDrop;
  }

  /**
   * Creates the drop menu for the delete button.
   *
   * @return a popup menu.
   */
  private JPopupMenu createDeleteDropMenu()
  {
    // Mapping deletion is always offered; column deletion only on the sides the configuration
    // allows to be edited.
    JPopupMenu mnuDrop = new JPopupMenu();
    if(m_configuration.isSourceTablesEditable())
    {
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actDeleteSourceColumns));
    }
    mnuDrop.add(WsUIUtilities.createMenuItem(m_actDeleteMappings));
    if(m_configuration.isTargetTablesEditable())
    {
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actDeleteTargetColumns));
    }
    return mnuDrop;
  }

  /**
   * Creates the drop menu for the fix warnings button.
   *
   * @return a popup menu.
   */
  private JPopupMenu createFixWarningDropMenu()
   {
     // Source and target column fixes are always listed; the expression-mapping fix only when
     // expression actions are visible.
     JPopupMenu mnuDrop = new JPopupMenu();
     mnuDrop.add(WsUIUtilities.createMenuItem(m_actFixSourceColumn));
     mnuDrop.add(WsUIUtilities.createMenuItem(m_actFixTargetColumn));
     // Reads the Configuration field directly; it holds the same value isExpressionActionsVisible
     // returns.
     if(m_configuration.m_bExpressionActionsVisible)
     {
       mnuDrop.add(WsUIUtilities.createMenuItem(m_actFixExpressionMappings));
     }
     return mnuDrop;
  }

  /**
   * Creates the expressions drop menu.
   */
  private void createExpressionsDropMenu()
  {
    // The literals 0 to 3 equal CHOOSE_COLUMNS_ACTION, CASE_ACTION, SUBQUERY_ACTION and
    // ADVANCED_ACTION, so hidden actions are simply skipped and the rest keep this order.
    m_mnuExpressionsPopup = new JPopupMenu();
    addActionToMenu(0, m_actChooseColumns,
                    m_mnuExpressionsPopup);
    addActionToMenu(1, m_actCase, m_mnuExpressionsPopup);
    addActionToMenu(2, m_actSubquery,
                    m_mnuExpressionsPopup);
    addActionToMenu(3, m_actAdvanced,
                    m_mnuExpressionsPopup);
  }

  /**
   * Returns whether an action is visible and if so adds its menu item to a
   * specified menu.
   *
   * @param eAction the action <code>Configuration</code> value.
   * @param action the action to add to the menu.
   * @param menu the menu to add the action menu item to.
   */
  private boolean addActionToMenu(int eAction, WsAbstractAction action,
                                  JComponent menu)
  {
    // Returns false without touching the menu when the action is hidden; the callers here ignore
    // the result.
    if(m_configuration.isActionHidden(eAction))
    {
      return false;
    }
    menu.add(WsUIUtilities.createMenuItem(action));
    return true;
  }

  /**
   * Initializes the set operator panel
   */
  private void createSetOperatorSpecifics()
  {
    // Nothing is created when specifics are disabled, leaving the check boxes and the panel null.
    if(m_configuration.isSetOperatorSpecificsEnabled())
    {
      m_ckbAllFields  = WsUIUtilities.createCheckBox(m_actAllFields);
      m_ckbDistinctRows = WsUIUtilities.createCheckBox(m_actDistinctRows);
      listenForDataChangesTo(m_ckbAllFields);
      listenForDataChangesTo(m_ckbDistinctRows);
      // Two check boxes in grid cells 0 and 1, then an empty panel with weight 1 in cell 2 that
      // takes the spare width, so the boxes stay at the left edge.
      m_pnlSetOperatorSpecifics = new JPanel(new GridBagLayout());
      m_pnlSetOperatorSpecifics.add(
        m_ckbAllFields,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      m_pnlSetOperatorSpecifics.add(
        m_ckbDistinctRows,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      m_pnlSetOperatorSpecifics.add(
        new JPanel(),
        new GridBagConstraints(2, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // A one-pixel line at the bottom separates the check boxes from the toolbar below them.
      m_pnlSetOperatorSpecifics.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                                          SystemColor.controlShadow));
    }
  }

   /**
    * ItemListener responsible for handling changes to the m_cmbSourceTables combo box selection.
    */
   private class SourceTableSelectionListener implements ItemListener {
      /**
       * Handles changes to the m_cmbSourceTables combo box selection.
       *
       * @param ev the event data.
       */
      public void itemStateChanged(ItemEvent ev) {
         // Item 0 is the all-tables entry and item 1 a separator, so index i of 2 or more maps to
         // m_aSourceTables[i - 2]; for example index 3 selects the second source table. Indexes 0,
         // 1 and -1 select null, which means all tables.
         int iSelect = m_cmbSourceTables.getSelectedIndex();
         if (iSelect >= 2)
            setSelectedSourceTable(m_aSourceTables[iSelect-2]);
         else
            setSelectedSourceTable(null);
         // Called after the table selection so the enablement reflects the newly chosen table and
         // its editability.
         updateActions();
      }
   }

   /**
    * ListSelectionListener responsible for handling changes to the source
    * columns table's selection model.
    */
   private class SourceColumnsSelectionListener implements ListSelectionListener {
      /**
       * Handles changes to the source columns table's selection model.
       *
       * @param ev the event data.
       */
      public void valueChanged(ListSelectionEvent ev) {
         // Selected source rows feed Map Selected, the selected-column propagation commands and
         // Delete Source Columns, so each change recomputes all actions.
         updateActions();
      }
   }

   /**
    * WsPopupMenuRequestListener responsible for handling user request for pop up menu for the source columns table.
    */
   private class SourceColumnsTablePopupListener implements WsPopupMenuRequestListener {
      /**
       * Handles user request for pop up menu for the source columns table.
       *
       * @param ev the event data.
       */
      public void popupMenuRequested(MouseEvent ev) {
         // Shows the table popup at the click position, using the event coordinates relative to
         // the source table.
         m_mnuSourceTablePopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
      }
   }

   /**
    * WsPopupMenuRequestListener responsible for handling user request for pop up menu for the source columns table viewport.
    */
   private class SourceColumnsViewportPopupListener implements WsPopupMenuRequestListener {
      /**
       * Handles user request for pop up menu for the source columns table viewport.
       *
       * @param ev the event data.
       */
      public void popupMenuRequested(MouseEvent ev) {
         // The viewport popup is shown relative to the source table with the event coordinates.
         m_mnuSourceViewportPopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
      }
   }

   /**
    * WsTableRowModelListener responsible for handling changes to the source
    * table's row model.
    */
   private class SourceRowModelListener implements WsTableRowModelListener {
      /**
       * Handles changes to the source table's row model.
       *
       * @param ev the event data.
       */
      public void rowDragged(TableRowModelEvent ev) {
         // Dropping the row model's own move leaves the row order to follow the table, which
         // moveSourceColumn changes as an undoable edit.
         WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblSourceColumns.getRowModel();
         mdlRows.clearRowMoves();
         moveSourceColumn(ev.getFromIndex(), ev.getToIndex());
      }


      /**
       * Handles changes to the row model.
       *
       * @param ev the event data.
       */
      public void rowsRemapped(ChangeEvent ev) {
         // Rows are remapped when sorting changes; sort state enables or disables saving order,
         // moving and new columns.
         updateActions();
      }


      /**
       * Handles changes to the source table's row model.  This method does
       * nothing.
       *
       * @param ev the event data.
       */
      public void rowsHidden(WsTableRowModelEvent ev) {
      }


      /**
       * Handles changes to the source table's row model.  This method does
       * nothing.
       *
       * @param ev the event data.
       */
      public void rowsShown(WsTableRowModelEvent ev) {
      }
   }

   /**
    * Creates the tool bar.
    */
   private void createToolBar() {
      // The toolbar comes from a protected method so a subclass can supply its own.
      m_barTools = createToolBarInstant();
   }

   /**
    * Creates the tool bar.
    */
   protected javax.swing.JToolBar createToolBarInstant() {
      javax.swing.JToolBar toolbar = com.ralnoro.workspace.WsUIUtilities.createToolBar();
      // Mode 2 leaves out all propagation, mode 0 adds the target-to-source button as well, and
      // modes 0 and 1 both add the source-to-target button and the propagation drop menu.
      if (m_configuration.getPropagationActionsVisible() != 2)
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actFromSourcesToTargets));
      if (m_configuration.getPropagationActionsVisible() == 0)
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actFromTargetsToSources));
      if (m_configuration.getPropagationActionsVisible() != 2) {
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actPropagateDropMenu));
          toolbar.addSeparator();
      }
      // Map All and Map Selected are always on the toolbar; updateActions decides whether they are
      // usable.
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actMapAll));
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actMapSelected));
      toolbar.addSeparator();
      // The settings drop button appears only when the configuration shows it.
      if (m_configuration.isSettingsActionVisible()) {
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actSettings));
          toolbar.addSeparator();
      }
      // New, import and move buttons appear only when the target side may be edited at all.
      if (m_configuration.isTargetTablesEditable()) {
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actNewColumn));
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actImportColumns));
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actMoveUp));
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actMoveDown));
          toolbar.addSeparator();
      }
      // Expression and fix-warning drop buttons appear together, controlled by one flag.
      if (m_configuration.isExpressionActionsVisible()) {
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actExpressionDropMenu));
          toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actFixWarningDropMenu));
          toolbar.addSeparator();
      }
      // Undo, redo and delete are always present, at the right end of the toolbar.
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actUndo));
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actRedo));
      toolbar.add(com.ralnoro.workspace.WsUIUtilities.createDropMenuButton(m_actDelete));
      return toolbar;
   }

   /**
    * Creates the source columns table model.
    */
   private void createSourceColumnsTableModel() {
      // The source model is built from the container; its rows are filled later by
      // moveDataToModel.
      m_mdlSourceColumns = new SourceColumnsTableModel(m_container);
      // Locks every column when sources may not be edited; setSourceColumnsTableEditable then
      // returns early, so the lock lasts for the life of the tab.
      if (!m_configuration.isSourceTablesEditable()) {
         for (int iColumn=0; iColumn < m_mdlSourceColumns.getColumnCount(); iColumn++)
         m_mdlSourceColumns.getColumn(iColumn).setEditable(false);
      }
   }

   /**
    * Creates the source columns table.
    */
   private void createSourceColumnsTable() {
      //Create the panel's table.
      m_tblSourceColumns = new WsTable(m_mdlSourceColumns);
      m_tblSourceColumns.setName("source");
      // Keeps the view sorted while rows change; updateActions reads isSorted to choose between
      // reordering and saving the order.
      m_tblSourceColumns.setKeepSortedEnabled(true);
      // Allows dragging several selected source rows at once when the configuration permits.
      m_tblSourceColumns.setMultipleSelectionDragEnabled(m_configuration.isDragMultipleSourceColumnsEnabled());

      //Hide any columns in the table that shouldn't be visible
      int[] aHiddenColumns = m_configuration.getHiddenColumnsInSourceColumnsTable();
      // Each listed index is passed to removeColumn in array order; with the defaults these are 2
      // and 3.
      for (int iColumn=0; iColumn < aHiddenColumns.length; iColumn++) {
         m_tblSourceColumns.removeColumn(aHiddenColumns[iColumn]);
      }

      // restore settings
      String rootKey = m_configuration.getSettingsKeyPrefix()+"."+m_configuration.getWhereUsedSettingsKeyPrefix()+".";
      // The same key saveSettingsAndCleanUp writes, for example
      // MappingsTab.Properties.SourceColumnsTable with the default prefixes.
      m_tblSourceColumns.restoreSettings(rootKey+m_configuration.getSourceTableSettingsKeyPrefix());

      //Listen for a popup request for the panel's table.
      m_tblSourceColumns.setDeleteKeyAction(m_actDeleteSourceColumns);
      // One popup listener serves both the table body and the row header; the viewport gets its
      // own listener with a shorter menu.
      WsPopupMenuRequestListener lsnr = new SourceColumnsTablePopupListener();
      m_tblSourceColumns.setTablePopupMenuRequestListener(lsnr);
      m_tblSourceColumns.setRowHeaderPopupMenuRequestListener(lsnr);
      m_tblSourceColumns.setViewportPopupMenuRequestListener(new SourceColumnsViewportPopupListener());

      //Listen for changes to the panel's table's selection model.
      m_tblSourceColumns.getSelectionModel().addListSelectionListener(new SourceColumnsSelectionListener());

      //Listen for changes to the panel's table's row model.
      ((WsDefaultTableRowModel)(m_tblSourceColumns.getRowModel())).addRowModelListener(new SourceRowModelListener());

      //Create a scroll pane for the panel's table.
      m_scrSourceColumns = new JScrollPane(m_tblSourceColumns);
      // The minimum of 50 by 100 and the preferred 150 by 200 equal MIN_TABLE_WIDTH,
      // MIN_TABLE_HEIGHT, PREF_TABLE_WIDTH and PREF_TABLE_HEIGHT.
      m_scrSourceColumns.setMinimumSize(new Dimension(50, 100));
      m_scrSourceColumns.setPreferredSize(new Dimension(150, 200));
      m_scrSourceColumns.setBorder(BorderFactory.createEmptyBorder());
   }

   /**
    * Creates the table's popup menu.
    */
   private void createSourceColumnsTablePopupMenu() {
      // The popup comes from a protected factory so a subclass can change its contents.
      m_mnuSourceTablePopup = createSourceTablePopupMenu();
   }

   /**
    * Creates the table's popup menu.
    */
   protected JPopupMenu createSourceTablePopupMenu() {
      // Builds the source popup from propagation, mapping, select-all and, for editable sources,
      // delete and save-order items.
      JPopupMenu sourceTablePopupMenu = new JPopupMenu();
      int ePropagationActionsVisible = m_configuration.getPropagationActionsVisible();
      // Mode 0 adds source propagation submenus, mode 1 three flat source-to-target items under
      // Propagate, mode 2 no propagation entries.
      if (ePropagationActionsVisible == 0) {
         //Add the submenu for source column propagation.
         JMenu mnuToSources = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actToSources);
         mnuToSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actToSourcesFromTargets));
         mnuToSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actToSourcesFromBeginning));
         mnuToSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actToSourcesFromEnd));
         JMenu mnuFromSources = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actFromSources);
         mnuFromSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actFromSourcesToTargets));
         mnuFromSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actFromSourcesToBeginning));
         mnuFromSources.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actFromSourcesToEnd));
         JMenu mnuSourceColumns = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actSelectedSourceColumns);
         mnuSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToTargets));
         mnuSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToBeginning));
         mnuSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToEnd));
         JMenu mnuUpdateSourceColumns = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actUpdateSelectedSourceColumns);
         mnuUpdateSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToTargets));
         mnuUpdateSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToBeginning));
         mnuUpdateSourceColumns.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToEnd));
         JMenu mnuPropagate = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actPropagate);
         mnuPropagate.add(mnuToSources);
         mnuPropagate.add(mnuFromSources);
         mnuPropagate.addSeparator();
         mnuPropagate.add(mnuSourceColumns);
         mnuPropagate.add(mnuUpdateSourceColumns);
         sourceTablePopupMenu.add(mnuPropagate);
      }
      else if (ePropagationActionsVisible == 1) {
         JMenu mnuPropagate = com.ralnoro.workspace.WsUIUtilities.createMenu(m_actPropagate);
         mnuPropagate.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actFromSourcesToTargets));
         mnuPropagate.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToTargets));
         mnuPropagate.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToTargets));
         sourceTablePopupMenu.add(mnuPropagate);
      }
      //Add the menu items for mapping.
      sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actMapAll));
      sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actMapSelected));
      sourceTablePopupMenu.addSeparator();
      //Add the menu item for selecting all columns.
      sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectAllSourceColumns));
      // Delete and Save Order are offered only when the configuration lets sources be edited;
      // updateActions still decides if they are enabled.
      if (m_configuration.isSourceTablesEditable()) {
         //Add the menu item for source columns deletion.
         sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actDeleteSourceColumns));
         //Add the menu item for saving the column order.
         sourceTablePopupMenu.addSeparator();
         sourceTablePopupMenu.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSaveCurrentSourceColumnOrder));
      }
      return sourceTablePopupMenu;
   }

   /**
    * Creates the table viewport's popup menu.
    */
   private void createSourceColumnsViewportPopupMenu() {
      // The viewport popup, used when clicking below the rows, offers only select all and, for
      // editable sources, saving the order.
      m_mnuSourceViewportPopup = new JPopupMenu();
      //Add the menu item for selecting all columns.
      m_mnuSourceViewportPopup.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSelectAllSourceColumns));
      if (m_configuration.isSourceTablesEditable()) {
         m_mnuSourceViewportPopup.addSeparator();
         //Add the menu item for saving the column order.
         m_mnuSourceViewportPopup.add(com.ralnoro.workspace.WsUIUtilities.createMenuItem(m_actSaveCurrentSourceColumnOrder));
      }
   }

   /**
    * Creates the source table panel's label.
    */
   private void createSourcePanelLabel() {
      // The label strip is a toolbar with a GridBag layout holding a caption, the table selector
      // and the expand or collapse button.
      m_pnlSourceLabel = com.ralnoro.workspace.WsUIUtilities.createToolBar();
      m_pnlSourceLabel.setLayout(new GridBagLayout());
      //Create the expand and collapse buttons.  Collapse is initially hidden.
      m_btnExpandSourcePanel = com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actExpandSourcePanel);
      m_btnCollapseSourcePanel = com.ralnoro.workspace.WsUIUtilities.createFlatToolButton(m_actCollapseSourcePanel);
      // Collapse stays hidden until the source panel is expanded; both buttons share grid cell 2,
      // so exactly one of them is visible at a time.
      m_btnCollapseSourcePanel.setVisible(false);
      //Create the source tables combo box, if multiple source tables are needed.
      if (m_configuration.isMultipleSourceTablesEnabled()) {
         //Create the source tables combo box.
         m_cmbSourceTables = new WAComboBox();
         //Listen for changes in the currently selected source table.
         m_cmbSourceTables.addItemListener(new SourceTableSelectionListener());
         //Create the source columns label.
         m_lblSourceTables = com.ralnoro.workspace.WsUIUtilities.createLabelForComponent(m_cmbSourceTables,
                                                                                     m_configuration.getSourceTableLabel());
         // Caption in cell 0, combo box in cell 1 with horizontal weight 1 taking the spare width,
         // buttons in cell 2.
         m_pnlSourceLabel.add(m_lblSourceTables,
                              new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 3, 0, 3), 0, 0));
         m_pnlSourceLabel.add(m_cmbSourceTables,
                              new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 3), 0, 0));
         //Add the expand and collapse buttons.
         m_pnlSourceLabel.add(m_btnExpandSourcePanel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 0), 0, 0));
         //Add the expand and collapse buttons.
         m_pnlSourceLabel.add(m_btnCollapseSourcePanel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 0), 0, 0));
      }
      else {
         //Create the source table label.
         m_lblSourceTable = new JLabel();
         //Create the source columns label.
         m_lblSourceTables = com.ralnoro.workspace.WsUIUtilities.createLabelForComponent(m_tblSourceColumns,
                                                                                     m_configuration.getSourceTableLabel());
         // With no combo box the caption labels the table itself; the name label next to it is
         // filled by refreshSourcePanelLabel.
         m_pnlSourceLabel.add(m_lblSourceTables,
                              new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(3, 3, 3, 3), 0, 0));
         m_pnlSourceLabel.add(m_lblSourceTable,
                              new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(3, 0, 3, 3), 0, 0));
         //Add the expand and collapse buttons.
         m_pnlSourceLabel.add(m_btnExpandSourcePanel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 0), 0, 0));
         //Add the expand and collapse buttons.
         m_pnlSourceLabel.add(m_btnCollapseSourcePanel,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 0), 0, 0));
      }
   }

   /**
    * Refresh SQL Set Operators specifics.
    */
   private void refreshSQLSetOperatorsSpecifics() {
      // Only a select-results container with specifics enabled has a parent query and check boxes
      // to sync; in any other case nothing changes.
      IQuery query = null;
      if (m_container instanceof ISelectResultsContainer && m_configuration.isSetOperatorSpecificsEnabled()) {
          query = ((ISelectResultsContainer)m_container).getParentQuery();
          m_ckbDistinctRows.setSelected(query.useDistinct());
          m_ckbAllFields.setSelected(query.useImplicit());
      }
   }
   /**
    * Refresh the source panel's label.
    */
   private void refreshSourcePanelLabel() {
      // Remembers the selected table before the combo is cleared, then rebuilds it with the
      // all-tables item, a separator and one view name per table.
      if (m_configuration.isMultipleSourceTablesEnabled()) {
         ITable tblSelected = getSelectedSourceTable();
         m_cmbSourceTables.removeAllItems();
         m_cmbSourceTables.addItem(bundle.getString("MappingsTab.ComboBoxItem.AllTables.txt"));
         m_cmbSourceTables.addItem(WAComboBox.SEPARATOR);
         for (int iTable=0; iTable < m_aSourceTables.length; iTable++) {
            m_cmbSourceTables.addItem(TableUIUtilities.getViewName(m_aSourceTables[iTable]));
            if (m_aSourceTables[iTable] == tblSelected) {
               //Reselect the previously selected table (offset by the two leading items).
               m_cmbSourceTables.setSelectedIndex(iTable + 2);
            }
         }
         // With exactly one source table it is selected even if none was before, so its columns
         // show rather than all tables.
         if(m_aSourceTables.length == 1) {
            m_cmbSourceTables.setSelectedIndex(2);
         }
      }
      else {
         // Single-table mode always shows and selects the first table, or empties the label and
         // selects null when there are no source tables.
         m_lblSourceTable.setText((m_aSourceTables.length > 0 ? TableUIUtilities.getViewName(m_aSourceTables[0]) : ""));
         setSelectedSourceTable((m_aSourceTables.length > 0 ? m_aSourceTables[0] : null));
      }
   }

   /**
    * Create the source panel.
    */
   private void createSourcePanel() {
      // The border is the shared bevel border created by createPanelBorder, which runs earlier in
      // initialize.
      m_pnlSource = new JPanel(new BorderLayout());
      m_pnlSource.setBorder(m_brdrPanel);
      m_pnlSource.add(m_pnlSourceLabel, BorderLayout.NORTH);
      m_pnlSource.add(m_scrSourceColumns, BorderLayout.CENTER);
   }

   /**
    * Set whether the source columns table is editable, provided the current
    * configuration allows editing of sources.
    *
    * @param bEditable true when the table is editable; false, otherwise.
    */
   private void setSourceColumnsTableEditable(boolean bEditable) {
      // When the configuration locks sources, the read-only state set at model creation is kept
      // whatever bEditable says.
      if (!m_configuration.isSourceTablesEditable()) {
         return;
      }
      // Every column follows bEditable, unlike the target side, which leaves columns 0, 1 and 4
      // alone.
      for (int iColumn=0; iColumn < m_mdlSourceColumns.getColumnCount(); iColumn++)
         m_mdlSourceColumns.getColumn(iColumn).setEditable(bEditable);
   }

	/**
	 * Listener for user selection of target table to display.
	 */
	private class TargetTableSelectionListener implements ItemListener {
		public void itemStateChanged(ItemEvent ev) {
			// Same index mapping as the source combo box: index 3 selects m_aTargetTables[1], and
			// indexes below 2 select null.
			int iSelect = m_cmbTargetTables.getSelectedIndex();
			if (iSelect >= 2) // the first two items are the all-tables item and the separator
			{
				setSelectedTargetTable(m_aTargetTables[iSelect - 2]);
			} else {
				setSelectedTargetTable(null);
			}
			// Recomputed after the selection so target-side actions follow the newly shown table.
			updateActions();
		}
	}
	
	// This target columns selection listener enables and disables the
	// target columns actions.
	private class TargetColumnsSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent ev)
		{
			// Target row selection decides map, move, expression, fix, include and delete actions,
			// so every change recomputes them.
			updateActions();
		}
	}

	/**
	 * Listener for menu-popping mouse events on target-columns table.
	 */
	private class TargetColumnsTablePopupListener implements WsPopupMenuRequestListener {
		public void popupMenuRequested(MouseEvent ev) {
			// Shows the target popup at the click position relative to the target table.
			m_mnuTargetTablePopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
		}
	}
	
	// This listener displays the popup menu for the target columns table viewport.
	private class TargetColumnsViewportPopupListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			// The viewport popup holds new, import, select all and save order only.
			m_mnuTargetViewportPopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
		}
	}

  private class TargetRowModelListener implements WsTableRowModelListener {
    public void rowsShown( WsTableRowModelEvent ev ) {
    }
    public void rowsHidden( WsTableRowModelEvent ev ) {
    }
    public void rowDragged( TableRowModelEvent ev ) {
      // drop the row model's own move and move the column instead
      WsDefaultTableRowModel mdlRows =
          (WsDefaultTableRowModel) m_tblTargetColumns.getRowModel();
      // Without clearing, the row model would keep its own visual move in addition to the real
      // column move.
      mdlRows.clearRowMoves();
      
      // moveTargetColumn wraps the move and the selection edits in one compound undoable.
      moveTargetColumn( ev.getFromIndex(), ev.getToIndex() );
    }
    public void rowsRemapped( ChangeEvent ev ) {
      // A remap follows a sort change, which affects move, new column and save-order enablement.
      updateActions();
    }
  }

	/**
	 * Creates the target columns table model used on the tab.
	 */
	private void createTargetColumnsTableModel() {
		// The target model is built from the container, then given the configured syntax and
		// mapping filter.
		m_mdlTargetColumns = new TargetColumnsTableModel(m_container);
		m_mdlTargetColumns.setUseSQLSyntax(m_configuration.isUsingSQLSyntax());
		// Uses the same filter as the mappings model, so both show the same set of mappings.
		m_mdlTargetColumns.setMappingsFilter(m_configuration.getMappingsFilter());

		// create and assign cell editor for expressions
		createExpressionCellEditor();

		// set target column table read-only as needed
		if (!m_configuration.isTargetTablesEditable()) {
			// When targets are locked, columns 0, 1 and 4 are skipped and keep their editable
			// state; every other column becomes read-only.
			for (int iColumn = 0; iColumn < m_mdlTargetColumns.getColumnCount(); iColumn++) {
				if ((iColumn == 0) || (iColumn == 1) || (iColumn == 4)) {
					continue;
				} else {
					m_mdlTargetColumns.getColumn(iColumn).setEditable(false);
				}
			}
		}
	}

	/**
	 * Multi-line drop-menu editor for the expression column. Its drop menu is the shared
	 * expressions popup, so createActions must already have run.
	 */
	private void createExpressionCellEditor() {
		WsDropMenuTableCellEditor editor = new WsDropMenuTableCellEditor();
		editor.setMultiLineEdit(true);
		editor.setDropMenu(m_mnuExpressionsPopup);
		m_mdlTargetColumns.setExpressionCellEditor(editor);
	}

	/**
	 * Creates and initializes the target columns table view used on the tab.
	 */
	private void createTargetColumnsTable() {
		// Same set-up as the source table, plus column header tool tips and two fixed-width
		// leading columns.
		m_tblTargetColumns = new WsTable(m_mdlTargetColumns);
		m_tblTargetColumns.setName("target");
		m_tblTargetColumns.setKeepSortedEnabled(true);
		m_tblTargetColumns.setColumnHeaderToolTipsEnabled(true);
		m_tblTargetColumns.setMultipleSelectionDragEnabled(m_configuration.isDragMultipleTargetColumnsEnabled());
		// The first two view columns cannot be resized; this happens before the hidden columns are
		// removed.
		m_tblTargetColumns.getColumnModel().getColumn(0).setResizable(false);
		m_tblTargetColumns.getColumnModel().getColumn(1).setResizable(false);

		// With the defaults, columns 5 and 6 are removed from the target view.
		int[] aHiddenColumns = m_configuration.getHiddenColumnsInTargetColumnsTable();
		for (int iColumn = 0; iColumn < aHiddenColumns.length; iColumn++) {
			m_tblTargetColumns.removeColumn(aHiddenColumns[iColumn]);
		}

		String rootKey = m_configuration.getSettingsKeyPrefix() + "." + m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
		// The same key saveSettingsAndCleanUp writes, for example
		// MappingsTab.Properties.TargetColumnsTable with the default prefixes.
		m_tblTargetColumns.restoreSettings(rootKey + m_configuration.getTargetTableSettingsKeyPrefix());

		// Delete inside the target table deletes the selected target columns rather than mappings.
		m_tblTargetColumns.setDeleteKeyAction(m_actDeleteTargetColumns);
		// One popup listener serves both the table body and the row header.
		WsPopupMenuRequestListener lsnr = new TargetColumnsTablePopupListener();
		m_tblTargetColumns.setTablePopupMenuRequestListener(lsnr);
		m_tblTargetColumns.setRowHeaderPopupMenuRequestListener(lsnr);
		m_tblTargetColumns.setViewportPopupMenuRequestListener(new TargetColumnsViewportPopupListener());
		m_tblTargetColumns.getSelectionModel().addListSelectionListener(new TargetColumnsSelectionListener());
		((WsDefaultTableRowModel) m_tblTargetColumns.getRowModel()).addRowModelListener(new TargetRowModelListener());

		// The scroll pane gets no border; the surrounding panel carries the bevel border.
		m_scrTargetColumns = new JScrollPane(m_tblTargetColumns);
		m_scrTargetColumns.setBorder(BorderFactory.createEmptyBorder());
		m_scrTargetColumns.setMinimumSize(new Dimension(50, 100));
		m_scrTargetColumns.setPreferredSize(new Dimension(150, 200));
	}

	private void createTargetColumnsTablePopupMenu() {
		// The popup comes from a protected factory so a subclass can change its contents.
		m_mnuTargetTablePopup = createTargetTablePopupMenu();
	}

	protected JPopupMenu createTargetTablePopupMenu() {
		JMenu mnuToTargets;
		JMenu mnuFromTargets;

		JPopupMenu targetTablePopupMenu = new JPopupMenu();
		// Only mode 0 adds target propagation submenus; modes 1 and 2 give the target popup no
		// propagation entries.
		if (m_configuration.getPropagationActionsVisible() == 0) {
			mnuToTargets = WsUIUtilities.createMenu(m_actToTargets);
			mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromSources));
			mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromBeginning));
			mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromEnd));
			mnuFromTargets = WsUIUtilities.createMenu(m_actFromTargets);
			mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToSources));
			mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToBeginning));
			mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToEnd));
			JMenu mnuTargetColumns = WsUIUtilities.createMenu(m_actSelectedTargetColumns);
			mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToSources));
			mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToBeginning));
			mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToEnd));
			JMenu mnuUpdateTargetColumns = WsUIUtilities.createMenu(m_actUpdateSelectedTargetColumns);
			mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToSources));
			mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToBeginning));
			mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToEnd));
			JMenu mnuPropagate = WsUIUtilities.createMenu(m_actPropagate);
			mnuPropagate.add(mnuToTargets);
			mnuPropagate.add(mnuFromTargets);
			mnuPropagate.addSeparator();
			mnuPropagate.add(mnuTargetColumns);
			mnuPropagate.add(mnuUpdateTargetColumns);
			targetTablePopupMenu.add(mnuPropagate);
		}

		// A separate expression submenu with its own menu items, filtered by the same hidden list
		// as the toolbar's expression menu.
		JMenu mnuExpressions = WsUIUtilities.createMenu(m_actExpression);
		addActionToMenu(0, m_actChooseColumns, mnuExpressions);
		addActionToMenu(1, m_actCase, mnuExpressions);
		addActionToMenu(2, m_actSubquery, mnuExpressions);
		addActionToMenu(3, m_actAdvanced, mnuExpressions);

		// Unlike the toolbar drop menu, this submenu always holds the expression-mapping fix; the
		// whole submenu is added only when expression actions are visible.
		JMenu mnuFixWarning = WsUIUtilities.createMenu(m_actFixWarningMenu);
		mnuFixWarning.add(WsUIUtilities.createMenuItem(m_actFixSourceColumn));
		mnuFixWarning.add(WsUIUtilities.createMenuItem(m_actFixTargetColumn));
		mnuFixWarning.add(WsUIUtilities.createMenuItem(m_actFixExpressionMappings));

		// Map All and Map Selected open the popup, followed by a separator.
		targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapAll));
		targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapSelected));
		targetTablePopupMenu.addSeparator();
		// Column editing commands appear only when the configuration lets targets be edited.
		if (m_configuration.isTargetTablesEditable()) {
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actNewColumn));
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actImportColumns));
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMoveUp));
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMoveDown));
			targetTablePopupMenu.addSeparator();
		}
		if (m_configuration.isExpressionActionsVisible()) {
			targetTablePopupMenu.add(mnuExpressions);
			targetTablePopupMenu.add(mnuFixWarning);
			targetTablePopupMenu.addSeparator();
		}
		// Select all is always present; delete and save order follow only for editable targets.
		targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actSelectAllTargetColumns));
		if (m_configuration.isTargetTablesEditable()) {
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actDeleteTargetColumns));
			targetTablePopupMenu.addSeparator();
			targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actSaveCurrentTargetColumnOrder));
		}
		return targetTablePopupMenu;
	}

	private void createTargetColumnsViewportPopupMenu() {
		// New and import appear in the viewport popup too, so columns can be added by clicking the
		// empty area below the rows.
		m_mnuTargetViewportPopup = new JPopupMenu();
		if (m_configuration.isTargetTablesEditable()) {
			m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actNewColumn));
			m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actImportColumns));
			m_mnuTargetViewportPopup.addSeparator();
		}
		m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllTargetColumns));
		if (m_configuration.isTargetTablesEditable()) {
			m_mnuTargetViewportPopup.addSeparator();
			m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actSaveCurrentTargetColumnOrder));
		}
	}

	/**
	 * Initializes the label area of the target panel.
	 */
	private void createTargetPanelLabel() {
		// Same layout as the source label strip: caption, selector and a shared cell for the
		// expand and collapse buttons.
		m_pnlTargetLabel = WsUIUtilities.createToolBar();
		m_pnlTargetLabel.setLayout(new GridBagLayout());
		m_btnExpandTargetPanel = WsUIUtilities.createFlatToolButton(m_actExpandTargetPanel);
		m_btnCollapseTargetPanel = WsUIUtilities.createFlatToolButton(m_actCollapseTargetPanel);
		// Collapse stays hidden until the target panel is expanded.
		m_btnCollapseTargetPanel.setVisible(false);
		// Multiple-target mode adds a combo box whose listener maps indexes as index - 2.
		if (m_configuration.isMultipleTargetTablesEnabled()) {
			m_cmbTargetTables = new WAComboBox();
			m_cmbTargetTables.addItemListener(new TargetTableSelectionListener());
			m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_cmbTargetTables, m_configuration.getTargetTableLabel());
			m_pnlTargetLabel.add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
			m_pnlTargetLabel.add(m_cmbTargetTables, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
			m_pnlTargetLabel.add(m_btnExpandTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			m_pnlTargetLabel.add(m_btnCollapseTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		} else {
			m_lblTargetTable = new JLabel();
			// Single-target mode labels the target table and shows the first table's name in
			// m_lblTargetTable.
			m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_tblTargetColumns, m_configuration.getTargetTableLabel());
			m_pnlTargetLabel.add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
			m_pnlTargetLabel.add(m_lblTargetTable, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
			m_pnlTargetLabel.add(m_btnExpandTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			m_pnlTargetLabel.add(m_btnCollapseTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
	}

	/**
	 * Mirrors refreshSourcePanelLabel for targets: it rebuilds the combo box and keeps the
	 * previous selection, or shows and selects the first target table.
	 */
	private void refreshTargetPanelLabel() {
		if (m_configuration.isMultipleTargetTablesEnabled()) {
			ITable tblSelected = getSelectedTargetTable();

			m_cmbTargetTables.removeAllItems();
			m_cmbTargetTables.addItem(bundle.getString("MappingsTab.ComboBoxItem.AllTables.txt"));
			m_cmbTargetTables.addItem(WAComboBox.SEPARATOR);
			for (int iTable = 0; iTable < m_aTargetTables.length; iTable++) {
				m_cmbTargetTables.addItem(TableUIUtilities.getViewName(m_aTargetTables[iTable]));
				if (m_aTargetTables[iTable] == tblSelected) {
					m_cmbTargetTables.setSelectedIndex(iTable + 2); // reselect the previously selected table
				}
			}
			if (m_aTargetTables.length == 1) // only if only one
			{
				m_cmbTargetTables.setSelectedIndex(2); // should be listening, so no need for listener change
			}
		} else {
			// Empty label and a null selection when there are no target tables.
			m_lblTargetTable.setText(m_aTargetTables.length > 0 ? TableUIUtilities.getViewName(m_aTargetTables[0]) : "");
			setSelectedTargetTable(m_aTargetTables.length > 0 ? m_aTargetTables[0] : null);
		}
	}

	/**
	 * Initializes the main target table panel.
	 */
	private void createTargetPanel() {
		// Target panel, built like the source panel with the shared border.
		m_pnlTarget = new JPanel(new BorderLayout());
		m_pnlTarget.setBorder(m_brdrPanel);
		m_pnlTarget.add(m_pnlTargetLabel, BorderLayout.NORTH);
		m_pnlTarget.add(m_scrTargetColumns, BorderLayout.CENTER);
	}

	/**
	 * Sets the editable state of the target columns table when the
	 * configuration allows target tables to be edited.
	 */
	private void setTargetColumnsTableEditable(boolean bEditable) {
		// Returns early when targets are locked; otherwise every column except 0, 1 and 4 follows
		// bEditable, matching the columns skipped in createTargetColumnsTableModel.
		if (!m_configuration.isTargetTablesEditable()) {
			return;
		} else {
			for (int iColumn = 0; iColumn < m_mdlTargetColumns.getColumnCount(); iColumn++) {
				if ((iColumn == 0) || (iColumn == 1) || (iColumn == 4)) {
					continue;
				} else {
					m_mdlTargetColumns.getColumn(iColumn).setEditable(bEditable);
				}
			}
		}
	}

	private void createMappingsModel() {
		// The mappings model needs both column models, so it is built after them.
		m_mdlMappings = new MappingsModel(m_container, m_mdlSourceColumns, m_mdlTargetColumns);
		// The mappings model gets the same filter as the target model.
		m_mdlMappings.setMappingsFilter(m_configuration.getMappingsFilter());
	}

    private class MappingsSelectionListener implements WsObjectSelectionListener
    {
        /**
         * This is called when the selection changes inside the mappings panel.
         */ 
        public void objectChangedSelection(WsObjectSelectionEvent ev)
        {
            // A change in the selected mappings enables or disables Delete Mappings and the other
            // actions.
            updateActions();
        }
    }
	
	// This listener displays the popup menu for the mappings panel.
	private class MappingsPopupListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			// Shows the mappings popup relative to the mappings panel.
			m_mnuMappingsPopup.show(m_pnlMappings, ev.getX(), ev.getY());
		}
	}
	
	//
	// This listener enables and disables the undo and redo actions
	// when the state of the undo manager changes.
	//
	private class UndoManagerListener implements ChangeListener
	{
		/**
		 * Called by WsUndoManager on every state change; keeps undo and redo enabled exactly while
		 * the manager can perform them.
		 */
		public void stateChanged(ChangeEvent ev)
		{
			// Enable/disable undo/redo actions
			UndoManager mgrUndo = m_container.getModel().getUndoManager();
			m_actUndo.setEnabled(mgrUndo.canUndo());
			m_actRedo.setEnabled(mgrUndo.canRedo());
		}
	}
    
    private void createMappingsPanel()
    {
        // The mappings panel is built from both tables and the container; it draws mappings
        // between their rows.
        m_pnlMappings = new TableMappingsPanel(m_tblSourceColumns,m_tblTargetColumns,m_container);
        m_pnlMappings.setMappingsModel(m_mdlMappings);
        m_pnlMappings.setPreferredSize(new Dimension(50,200));
        m_pnlMappings.setMinimumSize(new Dimension(20,100));
        m_pnlMappings.setBorder(m_brdrPanel);
        // Auto-select is switched off by the bulk selection helpers in this file and followed by
        // one autoSelectFromMappings or autoSelectFromTable call when they finish.
        m_pnlMappings.setAutoSelectEnabled(true);
        m_pnlMappings.getSelectionModel().addObjectSelectionListener(new MappingsSelectionListener());
        m_pnlMappings.setPopupMenuRequestListener(new MappingsPopupListener());
    }
    
    private void createMappingsPopupMenu()
    {
        // The mappings popup holds map all, select all and delete mappings only.
        m_mnuMappingsPopup = new JPopupMenu();
        m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actMapAll));
        m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllMappings));
        m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actDeleteMappings));
    }
    
    private void createCenterPanelLabel()
    {
        CenterPanelLabelMouseListener lsnrCenterPanelLabel;
        JLabel                        lbl;

        // The center label strip uses a GridBag layout to center its grip text.
        m_pnlCenterLabel = new JPanel(new GridBagLayout());
        m_pnlCenterLabel.setBorder(m_brdrPanel);
        // The resize cursor marks the strip as a handle; dragging it moves both dividers through
        // CenterPanelLabelMouseListener.
        m_pnlCenterLabel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));

        lsnrCenterPanelLabel = new CenterPanelLabelMouseListener();
        // One listener object handles both press or release and drag, so they share the last x
        // position.
        m_pnlCenterLabel.addMouseListener(lsnrCenterPanelLabel);
        m_pnlCenterLabel.addMouseMotionListener(lsnrCenterPanelLabel);

        // Grip marks drawn slightly darker than the label background
        lbl = new JLabel("|||");
        lbl.setForeground(m_pnlCenterLabel.getBackground().darker());
        m_pnlCenterLabel.add(lbl,
                new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
    }
    
    private void createCenterPanel()
    {
        // The center panel puts the label strip above the mappings panel so its top lines up with
        // the two table label strips.
        m_pnlCenter = new JPanel(new BorderLayout());
        m_pnlCenter.add(m_pnlCenterLabel,BorderLayout.NORTH);
        m_pnlCenter.add(m_pnlMappings,BorderLayout.CENTER);
    }

    private void createPanelBorder()
    {
        // Lowered bevel border using the system highlight and shadow colors.
        m_brdrPanel = BorderFactory.createBevelBorder(BevelBorder.LOWERED,SystemColor.controlHighlight,SystemColor.controlShadow);
    }

    private JSplitPane createSplitPane(JComponent cmpLeft, JComponent cmpRight)
    {
        JSplitPane splt;

        // Builds a horizontal split with continuous layout, so the panels redraw while a divider
        // is dragged.
        splt = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,cmpLeft,cmpRight);
        splt.setContinuousLayout(true);
        // A resize weight of 0 gives all extra width to the right component when the split grows.
        splt.setResizeWeight(0);
        splt.setBorder(null);
        // Halves the look-and-feel divider size; integer division rounds down, so for example 9
        // becomes 4 pixels.
        splt.setDividerSize(splt.getDividerSize()/2);
        ((BasicSplitPaneUI)splt.getUI()).getDivider().setBorder(null);
        
        // The divider border is removed as well, leaving a plain thin gap between panels.
        return splt;
    }
    
    private void layoutComponents()
    {
        // The taller of the two table label strips sets a shared height so the source, center and
        // target strips line up.
        int cyLabelHeight = Math.max(m_pnlSourceLabel.getPreferredSize().height,m_pnlTargetLabel.getPreferredSize().height);
        
        // The strip widths reuse the table and mappings minimum and preferred widths: 50 and 150
        // for the tables, 20 and 50 for the center.
        m_pnlSourceLabel.setMinimumSize(new Dimension(50,cyLabelHeight));
        m_pnlSourceLabel.setPreferredSize(new Dimension(150,cyLabelHeight));
        m_pnlCenterLabel.setMinimumSize(new Dimension(20,cyLabelHeight));
        m_pnlCenterLabel.setPreferredSize(new Dimension(50,cyLabelHeight));
        m_pnlTargetLabel.setMinimumSize(new Dimension(50,cyLabelHeight));
        m_pnlTargetLabel.setPreferredSize(new Dimension(150,cyLabelHeight));

        // With set-operator specifics, GridBag stacks the check box panel, the toolbar and the
        // split panes; only the split panes get weight in both directions.
        if (m_pnlSetOperatorSpecifics != null)
        {
            setLayout(new GridBagLayout());
            add(m_pnlSetOperatorSpecifics,
                new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
            add(m_barTools,new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            add(m_spltOuter,new GridBagConstraints(0,3,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
            add(new JPanel(),new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        }
        else
        {
            // Without specifics a BorderLayout puts the toolbar on top and the split panes in the
            // center.
            setLayout(new BorderLayout());
            add(m_barTools,BorderLayout.NORTH);
            add(m_spltOuter,BorderLayout.CENTER);
        }
    
    }
    
    /**
     * Places the dividers once, on the first layout of the tab, then delegates every layout to the
     * superclass.
     */
    @Override
    public void doLayout()
    {
        // If we haven't already set the initial split positions, do it now
        if (!m_bSplitLocationSet)
        {
            WorkspaceFile filAppDefaults;
            String        strRootKey;
            Insets        insTab;
            Insets        insSource;
            Insets        insCenter;
            Insets        insTarget;
            int           cxAvailable;
            int           cxTable;
            int           cxMappings;
            int           cxExtra;
            int           xInner;
            int           xOuter;


            // All widths here are pixels. The insets of the tab and of the three panels and both
            // divider sizes are subtracted to get cxAvailable, the width left for two tables and
            // the mappings panel.
            insTab    = getInsets();
            insSource = m_pnlSource.getInsets();
            insCenter = m_pnlCenter.getInsets();
            insTarget = m_pnlTarget.getInsets();
            
            cxAvailable = getWidth()
                              - insTab.left 
                              - insSource.left   - insSource.right  - m_spltInner.getDividerSize()
                              - insCenter.left   - insCenter.right  - m_spltOuter.getDividerSize()
                              - insTarget.left   - insTarget.right  
                              - insTab.right;

            // Below 120 even the minimum sizes do not fit, so the shortfall is split three ways
            // and taken from each minimum; for example 90 gives a deficit of 10, tables of 40 and
            // mappings of 10.
            if (cxAvailable < 120)      // Tables not even at minimum?
            {
                int cxDeficit;
                
                cxDeficit = (120 - cxAvailable)/3; // Spread the deficit 3 ways
                cxTable   = 50 - cxDeficit;
                cxMappings = 20 - cxDeficit;
            }
            else if (cxAvailable < 320)  // Tables not even at preferred?
            {
                int cxDeficit;
                
                // From 120 up to 319 the tables shrink from 150 by half the shortfall while
                // mappings stay at 20; for example 200 gives a deficit of 60, so tables of 90 and
                // a total of 90 + 90 + 20 = 200.
                cxDeficit = (320 - cxAvailable)/2; // Spread the deficit 2 ways
                cxTable   = 150 - cxDeficit;
                cxMappings = 20;
            }
            else if (cxAvailable < 350)  // Tables preferred and mappings at minimum?
            {
                int cxDeficit;
                
                // From 320 up to 349 the tables stay at 150 and only the mappings panel shrinks;
                // for example 330 gives mappings of 50 - 20 = 30.
                cxDeficit = 350 - cxAvailable;
                cxTable   = 150; 
                cxMappings = 50 - cxDeficit;
            }
            else // Plenty of space...
            {
                // From 350 up the surplus is split between the two tables and mappings stay at 50;
                // for example 450 gives tables of 200.
                cxExtra = (cxAvailable - 350)/2;
                cxTable = 150 + cxExtra;
                cxMappings = 50;
            }

            // xInner is the inner divider position: the source table width plus the source panel's
            // insets. xOuter adds the inner divider, the mappings width and the center insets, so
            // with zero insets, a 5-pixel divider, tables of 200 and mappings of 50 it is 255.
            xInner = cxTable + insSource.left + insSource.right;
            xOuter = xInner + m_spltInner.getDividerSize() + cxMappings + insCenter.left + insCenter.right;
            
            // Get the app defaults file and use any saved split locations, else the computed ones
            filAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
            // Saved positions take precedence over the computed ones. With the default prefixes
            // the key is MappingsTab.Properties.OuterLocation.x, the same key
            // saveSettingsAndCleanUp writes from its dotted root key.
            strRootKey = m_configuration.getSettingsKeyPrefix() + "." + m_configuration.getWhereUsedSettingsKeyPrefix();
            m_spltOuter.setDividerLocation(filAppDefaults.getPropertyInt(strRootKey + ".OuterLocation.x",xOuter));
            m_spltInner.setDividerLocation(filAppDefaults.getPropertyInt(strRootKey + ".InnerLocation.x",xInner));
            // Set after both dividers are placed, so later layouts keep whatever positions the
            // user drags to.
            m_bSplitLocationSet = true;
        }
        // The superclass lays out the children using the divider locations just set.
        super.doLayout();
    }

    /**
     * A null table means all tables: editability becomes true only if every source table is
     * editable, and also true for an empty array. This branch runs even when null was already
     * selected, so it refreshes editability after the table array changes.
     */
    private void setSelectedSourceTable(ITable tbl)
    {
        if (tbl == null) 
        {
            m_bSelectedSourceTableEditable = allTrue(m_aSourceTableEditables);
            setSourceColumnsTableEditable(m_bSelectedSourceTableEditable);
        }
        
        // An unchanged table returns here, skipping the edit cancel and the mappings reload below.
        if (m_tblSelectedSource == tbl) return;
                                                    
        // Pending edits are cancelled rather than committed, because the rows of the table are
        // about to change.
        m_tblSourceColumns.cancelCellEditing();
        m_tblSelectedSource = tbl;
        m_mdlSourceColumns.setSelectedTable(tbl);

        if (tbl != null) 
        {
            // The table must be in m_aSourceTables and m_aSourceTableEditables must be current;
            // moveDataToView and the model listener recompute the editables before refreshing the
            // label that calls this method.
            int iSourceTable = indexOfSourceTable(tbl);
            m_bSelectedSourceTableEditable = m_aSourceTableEditables[iSourceTable];
            setSourceColumnsTableEditable(m_bSelectedSourceTableEditable);
        }
        
        // Reloads the mappings panel so it draws mappings only for the rows now shown.
        m_mdlMappings.moveDataToModel();
    }

    private ITable getSelectedSourceTable()
    {
        return m_tblSelectedSource;
    }

    /**
     * Same steps as setSelectedSourceTable for the target side: editability from all tables on
     * null, then cancel edits, switch the model, set editability and reload the mappings.
     */
    private void setSelectedTargetTable(ITable tbl)
    {
        if (tbl == null) 
        {
            m_bSelectedTargetTableEditable = allTrue(m_aTargetTableEditables);
            setTargetColumnsTableEditable(m_bSelectedTargetTableEditable);
        }
        
        if (m_tblSelectedTarget == tbl) return;
                                                    
        m_tblTargetColumns.cancelCellEditing();
        m_tblSelectedTarget = tbl;
        m_mdlTargetColumns.setSelectedTable(tbl);

        if (tbl != null) 
        {
            int iTargetTable = indexOfTargetTable(tbl);
            m_bSelectedTargetTableEditable = m_aTargetTableEditables[iTargetTable];
            setTargetColumnsTableEditable(m_bSelectedTargetTableEditable);
        }

        m_mdlMappings.moveDataToModel();
    }

    private ITable getSelectedTargetTable()
    {
        return m_tblSelectedTarget;
    }
    
    /**
     * Does nothing when the state is unchanged, so a second expand cannot overwrite the saved
     * divider locations.
     */
    private void setSourcePanelExpanded(boolean bExpanded)
    {
        if (m_bSourcePanelExpanded == bExpanded) return;

        m_bSourcePanelExpanded = bExpanded;

        // Both expand buttons are hidden while a panel is expanded, so the other panel cannot be
        // expanded on top of this one.
        m_btnExpandSourcePanel.setVisible(!bExpanded);
        m_btnExpandTargetPanel.setVisible(!bExpanded);
        m_btnCollapseSourcePanel.setVisible(bExpanded);

        // If we're to expand the Source panel, collapse the sizes
        // of the target and center panels.
        if (bExpanded)
        {
            // Current divider positions are saved so collapsing can restore them and
            // saveSettingsAndCleanUp can persist them while expanded.
            m_cxInnerOriginal = m_spltInner.getDividerLocation();
            m_cxOuterOriginal = m_spltOuter.getDividerLocation();

            // Collapse the entire right hand side
            m_spltOuter.setDividerLocation(1.0);
            // Validating the outer split first resizes the inner split to the full width before
            // its own divider is pushed to the right end.
            m_spltOuter.validate();
            // Remember the divider size and collapse it
            m_spltInner.setDividerLocation(1.0);
            // The divider size is saved before both dividers are set to 0, so no divider remains
            // visible while expanded.
            m_cxDividerSize = m_spltInner.getDividerSize();
            m_spltInner.setDividerSize(0);
            m_spltOuter.setDividerSize(0);
        }
        else
        {
            // Restore the right hand side
            m_spltOuter.setDividerLocation(m_cxOuterOriginal);
            // Restore the source panel
            m_spltInner.setDividerLocation(m_cxInnerOriginal);
            // Restore the divider size
            m_spltOuter.setDividerSize(m_cxDividerSize);
            m_spltInner.setDividerSize(m_cxDividerSize);
        }
    }

    private boolean isSourcePanelExpanded()
    {
        return m_bSourcePanelExpanded;
    }
    
    private void setTargetPanelExpanded(boolean bExpanded)
    {
        // Target counterpart of setSourcePanelExpanded; unchanged state returns at once.
        if (m_bTargetPanelExpanded == bExpanded) return;

        m_bTargetPanelExpanded = bExpanded;

        // As with the source panel, both expand buttons hide while the target panel is expanded.
        m_btnExpandTargetPanel.setVisible(!bExpanded);
        m_btnExpandSourcePanel.setVisible(!bExpanded);
        m_btnCollapseTargetPanel.setVisible(bExpanded);

        if (bExpanded)
        {
            m_cxInnerOriginal = m_spltInner.getDividerLocation();
            m_cxOuterOriginal = m_spltOuter.getDividerLocation();

            // Setting both dividers to location 0 squeezes the source and center panels to
            // nothing, leaving the target panel the whole width.
            m_spltOuter.setDividerLocation(0d);
            m_spltInner.setDividerLocation(0d);

            // Divider size is saved and both dividers set to 0; collapsing restores both from this
            // one value.
            m_cxDividerSize = m_spltInner.getDividerSize();
            m_spltInner.setDividerSize(0);
            m_spltOuter.setDividerSize(0);
        }
        else
        {
            // Restore the right hand side
            m_spltOuter.setDividerLocation(m_cxOuterOriginal);
            // Restore the source panel
            m_spltInner.setDividerLocation(m_cxInnerOriginal);
            // Restore the divider size
            m_spltOuter.setDividerSize(m_cxDividerSize);
            m_spltInner.setDividerSize(m_cxDividerSize);
        }
    }

    private boolean isTargetPanelExpanded()
    {
        return m_bTargetPanelExpanded;
    }
    
    private void initializeUndo()
    {
        // Initialize undo support.
        if (m_lsnrUndo != null) return;

        WsUndoManager   mgrUndo;
        // The model's undo manager must be a WsUndoManager because only that type offers
        // addChangeListener here; any other type fails the cast.
        mgrUndo = (WsUndoManager)m_container.getModel().getUndoManager();
        m_lsnrUndo = new UndoManagerListener();
        mgrUndo.addChangeListener(m_lsnrUndo);

        // Initial states are set directly because the listener only fires on later changes.
        m_actUndo.setEnabled(mgrUndo.canUndo());
        m_actRedo.setEnabled(mgrUndo.canRedo());
    }
    
    /** 
     * Moves the data in the Model to the corresponding fields of the visible user
     * interface. The exact nature of this movement is determined by the View.
     */
    @Override
    public void moveDataToView()
    {
        // Models are reloaded first, so the tables show current rows before the labels select a
        // table.
        m_mdlSourceColumns.moveDataToModel();
        m_mdlTargetColumns.moveDataToModel();
        m_mdlMappings.moveDataToModel();

        // Editables are computed before the labels are refreshed, because the refresh selects a
        // table and setSelected*Table indexes these arrays.
        m_aSourceTableEditables = getTableEditables(m_aSourceTables);
        m_aTargetTableEditables = getTableEditables(m_aTargetTables);
        refreshSourcePanelLabel();
        refreshTargetPanelLabel();
        refreshSQLSetOperatorsSpecifics();
        // Actions are recomputed after tables, selections and check boxes are up to date.
        updateActions();

        // The undo listener is wired on the first call only; later calls return from
        // initializeUndo at once.
        initializeUndo();
    }

    /**
     * Work tables follow the job's editability, fixed-width external tables are never editable,
     * and any other table asks Workspace.isObjectEditable. An empty array gives an empty result.
     */
    private boolean[] getTableEditables(ITable[] aTables)
    {
        boolean[] aEditables;
        
        aEditables = new boolean[aTables.length];

        for (int iTable = 0; iTable < aTables.length; iTable++)
        {
            if (aTables[iTable] instanceof IWorkTable)
            {
                aEditables[iTable] = m_mdlJob.isEditable();
            }
            else if (aTables[iTable] instanceof IExternalTable &&
                     ((IExternalTable)aTables[iTable]).isFixedWidth())
            {
                aEditables[iTable] = false;
            }
            else 
            {
                aEditables[iTable] = Workspace.isObjectEditable(aTables[iTable]);
            }
        }

        return aEditables;
    }
    
    /**
     * Checks the validity of the data in the fields of the user interface.
     * @return true if the data in the current user interface is valid, false 
     * otherwise;
     */
    @Override
    public boolean validateData()
    {
        // An editor that cannot commit its value stops validation at once and the tab stays
        // invalid.
        if (stopCellEditing() == false) return false;
        // Target columns are checked only if all source columns pass, so at most one error message
        // is shown.
        return validateSourceColumns() && validateTargetColumns();
    }

    private boolean validateSourceColumns()
    {
        // Model columns 6 and 7 hold the informat and format text. convertColumnIndexToView
        // returns -1 when a column is hidden, and then the error is shown without starting an
        // edit.
        int iViewInformatColumn = m_tblSourceColumns.convertColumnIndexToView(6);
        int iViewFormatColumn   = m_tblSourceColumns.convertColumnIndexToView(7);

        // Rows are visited in view order so the first invalid cell on screen is reported; each row
        // is converted to a model row for data access.
        for (int iRow = 0; iRow < m_tblSourceColumns.getRowCount(); iRow++)
        {
            String sType;
            int    iModelRow;

            iModelRow = m_tblSourceColumns.convertRowIndexToModel(iRow);
            // Type 0 is a character column, anything else numeric
            sType =(m_mdlSourceColumns.getSourceColumn(iModelRow).getType() == 0)
                        ? WsColumnMetadataUtil.getDataCharacterType()
                        : WsColumnMetadataUtil.getDataNumericType();
            
            // Informat check
            String sInformat = (String)m_mdlSourceColumns.getValueAt(iModelRow,6);
            
            // If the name matches a known informat or is none, it's valid.  If it is invalid then 
            // pop up error message.
            if ( !sInformat.equals(WsColumnMetadataUtil.NONE) && !WsColumnMetadataUtil.isInformatNameValid(sInformat,sType) )
            {
                String sMessage = bundle.getString("MappingsTab.Error.InvalidInformat.txt");
                MessageUtil.displayMessage(sMessage,JOptionPane.ERROR_MESSAGE);
                
                // start editing the offending cell right away
                if ( iViewInformatColumn != -1 )
                {
                    m_tblSourceColumns.selectCell(iRow,iViewInformatColumn);
                    m_tblSourceColumns.editCellAt(iRow,iViewInformatColumn);
                }
                return false;
            }
            
            // Format check
            String sFormat = (String)m_mdlSourceColumns.getValueAt(iModelRow,7);

            // If the name matches a known format or is none, it's valid.  If it is invalid then 
            // pop up error message.
            if (!sFormat.equals(WsColumnMetadataUtil.NONE) && !WsColumnMetadataUtil.isFormatNameValid(sFormat,sType) )
            {
                String sMessage = bundle.getString("MappingsTab.Error.InvalidFormat.txt");
                MessageUtil.displayMessage(sMessage,JOptionPane.ERROR_MESSAGE);

                // start editing the offending cell right away
                if ( iViewFormatColumn != -1 )
                {
                    m_tblSourceColumns.selectCell(iRow,iViewFormatColumn);
                    m_tblSourceColumns.editCellAt(iRow,iViewFormatColumn);
                }
                return false;
            }
        }
        return true;
    }

   /**
    * Same check as validateSourceColumns, on target model columns 9 for the informat and 10 for
    * the format.
    */
   private boolean validateTargetColumns() {
      int iViewInformatColumn = this.m_tblTargetColumns.convertColumnIndexToView(9);
      int iViewFormatColumn = this.m_tblTargetColumns.convertColumnIndexToView(10);

      for(int iRow = 0; iRow < this.m_tblTargetColumns.getRowCount(); ++iRow) {
         // The view row is converted before reading the column type and texts from the model.
         int iModelRow = this.m_tblTargetColumns.convertRowIndexToModel(iRow);
         String sType = this.m_mdlTargetColumns.getTargetColumn(iModelRow).getType() == 0 ? WsColumnMetadataUtil.getDataCharacterType() : WsColumnMetadataUtil.getDataNumericType();
         String sInformat = (String)this.m_mdlTargetColumns.getValueAt(iModelRow, 9);
         if (!sInformat.equals(WsColumnMetadataUtil.NONE) && !WsColumnMetadataUtil.isInformatNameValid(sInformat, sType)) {
            String sMessage = bundle.getString("MappingsTab.Error.InvalidInformat.txt");
            MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
            if (iViewInformatColumn != -1) {
               this.m_tblTargetColumns.selectCell(iRow, iViewInformatColumn);
               this.m_tblTargetColumns.editCellAt(iRow, iViewInformatColumn);
            }

            return false;
         }

         String sFormat = (String)this.m_mdlTargetColumns.getValueAt(iModelRow, 10);
         if (!sFormat.equals(WsColumnMetadataUtil.NONE) && !WsColumnMetadataUtil.isFormatNameValid(sFormat, sType)) {
            String sMessage = bundle.getString("MappingsTab.Error.InvalidFormat.txt");
            MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
            if (iViewFormatColumn != -1) {
               this.m_tblTargetColumns.selectCell(iRow, iViewFormatColumn);
               this.m_tblTargetColumns.editCellAt(iRow, iViewFormatColumn);
            }

            return false;
         }
      }

      return true;
   }

   /**
    * Writes column settings under the keys restoreSettings read, stores the divider locations,
    * disposes the three models and removes the undo and model listeners registered earlier.
    */
   public void saveSettingsAndCleanUp() {
      String rootKey = this.m_configuration.getSettingsKeyPrefix() + "." + this.m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
      this.m_tblSourceColumns.saveSettings(rootKey + this.m_configuration.getSourceTableSettingsKeyPrefix());
      this.m_tblTargetColumns.saveSettings(rootKey + this.m_configuration.getTargetTableSettingsKeyPrefix());
      // While a panel is expanded the positions saved at expand time are stored instead of the
      // collapsed ones.
      boolean bUseSavedValues = this.isSourcePanelExpanded() || this.isTargetPanelExpanded();
      int xOuter = bUseSavedValues ? this.m_cxOuterOriginal : this.m_spltOuter.getDividerLocation();
      int xInner = bUseSavedValues ? this.m_cxInnerOriginal : this.m_spltInner.getDividerLocation();
      WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
      // The root key ends with a dot, so these keys equal the ones doLayout reads, for example
      // MappingsTab.Properties.OuterLocation.x.
      appDefaults.setPropertyInt(rootKey + "OuterLocation.x", xOuter);
      appDefaults.setPropertyInt(rootKey + "InnerLocation.x", xInner);
      // Models are disposed after their tables have saved settings.
      this.m_mdlSourceColumns.dispose();
      this.m_mdlTargetColumns.dispose();
      this.m_mdlMappings.dispose();
      IModel mdl = this.m_container.getModel();
      ((WsUndoManager)mdl.getUndoManager()).removeChangeListener(this.m_lsnrUndo);
      // After this the container model no longer notifies the tab.
      mdl.removeModelListener(this.m_lsnrModel);
   }

   /**
    * Edit mode also switches dragging from both tables into the mappings panel, so read-only mode
    * cannot create mappings by dragging.
    */
   public void setEditable(boolean bEditable) {
      super.setEditable(bEditable);
      this.m_pnlMappings.setDraggingFromSourceTableEnabled(bEditable);
      this.m_pnlMappings.setDraggingFromTargetTableEnabled(bEditable);
      this.m_tblSourceColumns.setEditable(bEditable);
      this.m_tblTargetColumns.setEditable(bEditable);
      this.updateActions();
   }

   /**
    * Recomputes every action's enablement from one snapshot of the tab's state. It is called after
    * selection, sort, table, edit-mode and model changes.
    */
   private void updateActions() {
      boolean bEditable = this.isEditable();
      boolean bSourceNotSorted = !this.m_tblSourceColumns.isSorted();
      boolean bTargetNotSorted = !this.m_tblTargetColumns.isSorted();
      // A non-null selected table means one table is shown; null means all tables are shown
      // together.
      boolean bOneSourceTable = this.getSelectedSourceTable() != null;
      boolean bOneTargetTable = this.getSelectedTargetTable() != null;
      boolean bAtLeastOneSourceTable = this.m_aSourceTables.length > 0;
      boolean bAtLeastOneTargetTable = this.m_aTargetTables.length > 0;
      // A side counts as editable only when it has at least one table and the selected table, or
      // all tables together, is editable.
      boolean bSourceTablesEditable = bAtLeastOneSourceTable && this.m_bSelectedSourceTableEditable;
      boolean bTargetTablesEditable = bAtLeastOneTargetTable && this.m_bSelectedTargetTableEditable;
      // Row arrays hold view indexes. bFirstTargetColumn and bLastTargetColumn read the first and
      // last entries, so rows {0, 2} count as first, and rows {3, 4} of a 5-row table as last.
      int[] aSourceRows = this.m_tblSourceColumns.getSelectedRowsFromSelectedCells();
      int[] aTargetRows = this.m_tblTargetColumns.getSelectedRowsFromSelectedCells();
      List lMappings = this.m_pnlMappings.getSelectedMappings();
      boolean bAtLeastOneSourceColumn = aSourceRows.length > 0;
      boolean bAtLeastOneTargetColumn = aTargetRows.length > 0;
      boolean bAtLeastOneMapping = lMappings.size() > 0;
      boolean bOneTargetColumn = aTargetRows.length == 1;
      boolean bFirstTargetColumn = bAtLeastOneTargetColumn && aTargetRows[0] == 0;
      boolean bLastTargetColumn = bAtLeastOneTargetColumn && aTargetRows[aTargetRows.length - 1] == this.m_tblTargetColumns.getRowCount() - 1;
      boolean bAnyIncludedInPropagation = false;
      boolean bAnyIncludedInMapping = false;

      // Scanning stops once both flags are true; with no selected target rows both stay false.
      for(int iTargetRow = 0; iTargetRow < aTargetRows.length; ++iTargetRow) {
         int iModelRow = this.m_tblTargetColumns.convertRowIndexToModel(aTargetRows[iTargetRow]);
         IColumn column = this.m_mdlTargetColumns.getTargetColumn(iModelRow);
         if (!this.m_container.getListOfColumnsExcludedFromPropagation().contains(column)) {
            bAnyIncludedInPropagation = true;
         }

         if (!this.m_container.getListOfColumnsExcludedFromMapping().contains(column)) {
            bAnyIncludedInMapping = true;
         }

         if (bAnyIncludedInMapping && bAnyIncludedInPropagation) {
            break;
         }
      }

      // Whole-table propagation needs edit mode, tables on the side being read and an editable
      // side being written; the exact combination differs per command.
      this.m_actToTargetsFromSources.setEnabled(bEditable && bAtLeastOneSourceTable && bTargetTablesEditable);
      this.m_actToTargetsFromBeginning.setEnabled(bEditable && bSourceTablesEditable && bTargetTablesEditable);
      this.m_actToTargetsFromEnd.setEnabled(bEditable && bTargetTablesEditable);
      this.m_actToSourcesFromTargets.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetTable);
      this.m_actToSourcesFromBeginning.setEnabled(bEditable && bSourceTablesEditable);
      this.m_actToSourcesFromEnd.setEnabled(bEditable && bSourceTablesEditable && bTargetTablesEditable);
      this.m_actFromTargetsToSources.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetTable);
      this.m_actFromTargetsToBeginning.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetTable);
      this.m_actFromTargetsToEnd.setEnabled(bEditable && bAtLeastOneTargetTable);
      this.m_actFromSourcesToTargets.setEnabled(bEditable && bAtLeastOneSourceTable && bTargetTablesEditable);
      this.m_actFromSourcesToBeginning.setEnabled(bEditable && bAtLeastOneSourceTable);
      this.m_actFromSourcesToEnd.setEnabled(bEditable && bAtLeastOneSourceTable && bTargetTablesEditable);
      this.m_actSelectedTargetColumnsToSources.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetColumn);
      this.m_actSelectedTargetColumnsToBeginning.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetColumn);
      this.m_actSelectedTargetColumnsToEnd.setEnabled(bEditable && bAtLeastOneTargetColumn);
      this.m_actSelectedSourceColumnsToTargets.setEnabled(bEditable && bAtLeastOneSourceColumn && bTargetTablesEditable);
      this.m_actSelectedSourceColumnsToBeginning.setEnabled(bEditable && bAtLeastOneSourceColumn);
      this.m_actSelectedSourceColumnsToEnd.setEnabled(bEditable && bAtLeastOneSourceColumn && bTargetTablesEditable);
      this.m_actUpdateSelectedTargetColumnsToSources.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetColumn);
      this.m_actUpdateSelectedTargetColumnsToBeginning.setEnabled(bEditable && bSourceTablesEditable && bAtLeastOneTargetColumn);
      this.m_actUpdateSelectedTargetColumnsToEnd.setEnabled(bEditable && bAtLeastOneTargetColumn);
      this.m_actUpdateSelectedSourceColumnsToTargets.setEnabled(bEditable && bAtLeastOneSourceColumn && bTargetTablesEditable);
      this.m_actUpdateSelectedSourceColumnsToBeginning.setEnabled(bEditable && bAtLeastOneSourceColumn);
      this.m_actUpdateSelectedSourceColumnsToEnd.setEnabled(bEditable && bAtLeastOneSourceColumn && bTargetTablesEditable);
      // Map All needs at least one table on each side but no row selection.
      this.m_actMapAll.setEnabled(bEditable && bAtLeastOneSourceTable && bAtLeastOneTargetTable);
      // Map Selected needs at least one source row and exactly one target row, because
      // createPairingsBetweenSelectedColumns pairs every selected source with that target.
      this.m_actMapSelected.setEnabled(bEditable && bAtLeastOneSourceColumn && bOneTargetColumn);
      this.m_actIncludeTransformationInPropagation.setEnabled(bEditable);
      this.m_actIncludeTransformationInMapping.setEnabled(bEditable);
      // Toggle states mirror the container flags whether or not the tab is editable.
      this.m_actIncludeTransformationInPropagation.setSelected(this.m_container.isIncludedInPropagation());
      this.m_actIncludeTransformationInMapping.setSelected(this.m_container.isIncludedInMapping());
      this.m_actIncludeColumnsInPropagation.setEnabled(bEditable && bAtLeastOneTargetColumn);
      this.m_actIncludeColumnsInMapping.setEnabled(bEditable && bAtLeastOneTargetColumn);
      // Checked when any selected target column is still included; in read-only mode both show
      // unchecked.
      this.m_actIncludeColumnsInPropagation.setSelected(bEditable && bAnyIncludedInPropagation);
      this.m_actIncludeColumnsInMapping.setSelected(bEditable && bAnyIncludedInMapping);
      // Saving the column order needs a sorted view of one editable table, the opposite of new
      // column, import and move, which need an unsorted view.
      this.m_actSaveCurrentSourceColumnOrder.setEnabled(bEditable && bOneSourceTable && bSourceTablesEditable && !bSourceNotSorted);
      this.m_actNewColumn.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && bTargetNotSorted);
      this.m_actImportColumns.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && bTargetNotSorted);
      this.m_actExpressionDropMenu.setEnabled(bEditable);
      this.m_actChooseColumns.setEnabled(bEditable && bOneTargetColumn);
      this.m_actCase.setEnabled(bEditable && bOneTargetColumn);
      this.m_actSubquery.setEnabled(bEditable && bOneTargetColumn);
      this.m_actAdvanced.setEnabled(bEditable && bOneTargetColumn);
      this.m_actSaveCurrentTargetColumnOrder.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && !bTargetNotSorted);
      // Move Up is disabled when the first selected row is row 0, Move Down when the last selected
      // row is the last row.
      this.m_actMoveUp.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && bAtLeastOneTargetColumn && bTargetNotSorted && !bFirstTargetColumn);
      this.m_actMoveDown.setEnabled(bEditable && bOneTargetTable && bTargetTablesEditable && bAtLeastOneTargetColumn && bTargetNotSorted && !bLastTargetColumn);
      boolean bOneToOneWarning = false;
      boolean bExpressionWarning = false;
      // Warning kinds are worked out only for a single selected target row: a one-to-one mapping,
      // or a derived one without an expression, enables the column fixes; a derived mapping with
      // an expression enables the expression fix.
      if (bOneTargetColumn) {
         int iRow = this.m_tblTargetColumns.convertRowIndexToModel(aTargetRows[0]);
         // Rows without a mapping, or mappings without warnings, leave both warning flags false.
         IMapping mapping = this.m_mdlTargetColumns.getMapping(iRow);
         if (mapping != null && mapping.hasWarnings()) {
            if (mapping.getType().equals("ONETOONE")) {
               bOneToOneWarning = true;
            } else if (mapping.getType().equals("DERIVED")) {
               if (mapping.getExpression() == null) {
                  bOneToOneWarning = true;
               } else {
                  bExpressionWarning = true;
               }
            }
         }
      }

      // The drop menu stays enabled in edit mode even when all three fixes are disabled.
      this.m_actFixWarningDropMenu.setEnabled(bEditable);
      this.m_actFixSourceColumn.setEnabled(bEditable && bOneTargetColumn && bSourceTablesEditable && bOneToOneWarning);
      this.m_actFixTargetColumn.setEnabled(bEditable && bOneTargetColumn && bTargetTablesEditable && bOneToOneWarning);
      this.m_actFixExpressionMappings.setEnabled(bEditable && bOneTargetColumn && bExpressionWarning);
      // Column deletes also need the configuration to allow editing that side; mapping delete
      // needs only a selected mapping.
      this.m_actDeleteSourceColumns.setEnabled(bEditable && this.m_configuration.isSourceTablesEditable() && bSourceTablesEditable && bAtLeastOneSourceColumn);
      this.m_actDeleteTargetColumns.setEnabled(bEditable && this.m_configuration.isTargetTablesEditable() && bTargetTablesEditable && bAtLeastOneTargetColumn);
      this.m_actDeleteMappings.setEnabled(bEditable && bAtLeastOneMapping);
      // Select-all actions depend only on counts, so they work in read-only mode too.
      this.m_actSelectAllMappings.setEnabled(this.m_pnlMappings.getMappingsCount() > 0);
      this.m_actSelectAllSourceColumns.setEnabled(this.m_tblSourceColumns.getRowCount() > 0);
      this.m_actSelectAllTargetColumns.setEnabled(this.m_tblTargetColumns.getRowCount() > 0);
      // Drag reordering needs one editable table shown unsorted, on a side the configuration lets
      // the user edit.
      this.m_tblSourceColumns.setRowsReorderable(bEditable && this.m_configuration.isSourceTablesEditable() && bOneSourceTable && bSourceTablesEditable && bSourceNotSorted);
      this.m_tblTargetColumns.setRowsReorderable(bEditable && this.m_configuration.isTargetTablesEditable() && bOneTargetTable && bTargetTablesEditable && bTargetNotSorted);
      // The set-operator toggles follow edit mode only.
      this.m_actAllFields.setEnabled(bEditable);
      this.m_actDistinctRows.setEnabled(bEditable);
   }

   /**
    * Each propagation wrapper commits pending edits first and does nothing if an editor refuses;
    * the wait cursor is reset in finally even if the job model throws.
    */
   private void propagateToTargetsFromSources() {
      if (this.stopCellEditing()) {
         this.setWaitCursor(true);

         try {
            // getSelectedSourceTables and getSelectedTargetTables return the single chosen table,
            // or every table when none is chosen.
            this.m_mdlJob.propagateFromSourcesToTargets(this.m_container, this.getSelectedSourceTables(), this.getSelectedTargetTables());
         } finally {
            this.setWaitCursor(false);
         }

      }
   }

   /**
    * Same pattern, calling the job model's beginning-to-targets propagation with both table
    * arrays.
    */
   private void propagateToTargetsFromBeginning() {
      if (this.stopCellEditing()) {
         this.setWaitCursor(true);

         try {
            this.m_mdlJob.propagateFromBeginningToTargets(this.m_container, this.getSelectedSourceTables(), this.getSelectedTargetTables());
         } finally {
            this.setWaitCursor(false);
         }

      }
   }

   /**
    * Only the target tables are passed to this variant.
    */
   private void propagateToTargetsFromEnd() {
      if (this.stopCellEditing()) {
         this.setWaitCursor(true);

         try {
            // The job model receives the container and the target tables only.
            this.m_mdlJob.propagateFromEndToTargets(this.m_container, this.getSelectedTargetTables());
         } finally {
            this.setWaitCursor(false);
         }

      }
   }

   /**
    * Calls the same job method as propagateFromTargetsToSources below, with the same arguments.
    */
   private void propagateToSourcesFromTargets() {
      if (this.stopCellEditing()) {
         this.setWaitCursor(true);

         try {
            this.m_mdlJob.propagateFromTargetsToSources(this.m_container, this.getSelectedSourceTables(), this.getSelectedTargetTables());
         } finally {
            this.setWaitCursor(false);
         }

      }
   }

  //**********************************************************************************
  // Methods
  //**********************************************************************************
  /**
   * Propagate columns from the beginning to the selected sources.
   */
  private void propagateToSourcesFromBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromBeginningToSources(m_container, getSelectedSourceTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagate columns from the end to the selected sources.
   */
  private void propagateToSourcesFromEnd()
  {
    // Propagates to the selected sources from the end, passing both table arrays.
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromEndToSources(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagate all columns from targets to the corresponding sources.
   */
  private void propagateFromTargetsToSources()
  {
    // Target-to-source propagation over the selected or all tables on each side.
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToSources(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagate all columns from targets to the beginning.
   */
  private void propagateFromTargetsToBeginning()
  {
    // Passes both table arrays to the job model's targets-to-beginning propagation.
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToBeginning(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes only the target tables; the source tables are not part of this call.
   */
  private void propagateFromTargetsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToEnd(m_container, getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Propagate all columns from sources to the corresponding targets.
   */
  private void propagateFromSourcesToTargets()
  {
    // Same job call as propagateToTargetsFromSources; both actions lead here by different menu
    // paths.
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToTargets(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes only the source tables.
   */
  private void propagateFromSourcesToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToBeginning(m_container, getSelectedSourceTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes both table arrays to the sources-to-end propagation.
   */
  private void propagateFromSourcesToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToEnd(m_container, getSelectedSourceTables(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Selected-column variants pass the selected target columns in place of the target tables;
   * getSelectedTargetColumns converts view rows to model rows first.
   */
  private void propagateSelectedTargetColumnsToSources()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToSources(m_container, getSelectedSourceTables(), getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes the selected target columns along with the source tables.
   */
  private void propagateSelectedTargetColumnsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToBeginning(m_container, getSelectedSourceTables(), getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes the selected target tables and the selected target columns.
   */
  private void propagateSelectedTargetColumnsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromTargetsToEnd(m_container, getSelectedTargetTables(), getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * The selected source columns replace the source tables here.
   */
  private void propagateSelectedSourceColumnsToTargets()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToTargets(m_container, getSelectedSourceColumns(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes the source tables together with the selected source columns.
   */
  private void propagateSelectedSourceColumnsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToBeginning(m_container, getSelectedSourceTables(),
                                               getSelectedSourceColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes the selected source columns and the target tables.
   */
  private void propagateSelectedSourceColumnsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.propagateFromSourcesToEnd(m_container, getSelectedSourceColumns(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Update variants call the job model's updateMappedColumns methods with the same arguments as
   * the matching propagate variants.
   */
  private void updateSelectedTargetColumnsToSources()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromTargetsToSources(m_container, getSelectedSourceTables(),
                                                       getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Updates from the selected target columns toward the beginning, passing the source tables too.
   */
  private void updateSelectedTargetColumnsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromTargetsToBeginning(m_container, getSelectedSourceTables(),
                                                         getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes the target tables and the selected target columns.
   */
  private void updateSelectedTargetColumnsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromTargetsToEnd(m_container, getSelectedTargetTables(), getSelectedTargetColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Updates the targets from the selected source columns.
   */
  private void updateSelectedSourceColumnsToTargets()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromSourcesToTargets(m_container, getSelectedSourceColumns(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes the source tables and the selected source columns.
   */
  private void updateSelectedSourceColumnsToBeginning()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromSourcesToBeginning(m_container, getSelectedSourceTables(),
                                                         getSelectedSourceColumns());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Passes the selected source columns and the target tables.
   */
  private void updateSelectedSourceColumnsToEnd()
  {
    if (!stopCellEditing())
    {
      return;
    }

    // Wait line
    setWaitCursor(true);

    try
    {
      // Save value in model
      m_mdlJob.updateMappedColumnsFromSourcesToEnd(m_container, getSelectedSourceColumns(), getSelectedTargetTables());
    }
    finally
    {
      // End of wait line
      setWaitCursor(false);
    }
  }

  /**
   * Creates mappings between all selected source columns and the first selected target column.
   */
  private void createPairingsBetweenSelectedColumns()
  {
    // Get selected rows
    int iTargetRow =
      m_tblTargetColumns.convertRowIndexToModel(m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);

    // Only the first selected target row is used, and the action is enabled only with exactly one.
    // Source rows are converted to model rows below, so source rows 1 and 3 with target row 2 give
    // pairings (1, 2) and (3, 2).
    int[] aSourceRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();

    // To optimize undoable behaviour, map in one time to have only one undoable in control
    m_container.getModel().startCompoundUndoable();
    // endCompoundUndoable runs in finally, closing the compound even if creating the mappings
    // throws.
    try
    {
      // List of pairings to map
      List lPairings = new ArrayList(aSourceRows.length);

      // Add pairing to map
      for (int iSourceRow = 0; iSourceRow < aSourceRows.length; iSourceRow++)
      {
        // Each WsMapping pairs a source model row with the target model row.
        lPairings.add(new WsMapping(
                                  m_tblSourceColumns.convertRowIndexToModel(aSourceRows[iSourceRow]),
                                  iTargetRow));
      }

      // Call of utility method in table
      m_pnlMappings.onCreateMappings(lPairings);

    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  /**
   * Maps columns between all tables selected in source and target selectors.
   */
  private void mapColumns()
  {
    // To optimize undoable behaviour, map in one time to have only one undoable in control
    m_container.getModel().startCompoundUndoable();
    // Every selected source table is mapped against every selected target table; for example two
    // sources and three targets give six mapColumns calls inside one undoable.
    setWaitCursor(true);

    try
    {
      // With nothing selected in a combo box, all tables of that side take part.
      ITable[] aSourceTables = getSelectedSourceTables();
      ITable[] aTargetTables = getSelectedTargetTables();

      for (int iSourceTable = 0; iSourceTable < aSourceTables.length; iSourceTable++)
      {
        for (int iTargetTable = 0; iTargetTable < aTargetTables.length; iTargetTable++)
        {
          m_container.mapColumns(aSourceTables[iSourceTable], aTargetTables[iTargetTable]);
        }
      }
    }
    finally
    {
      // The compound is closed and the cursor restored even if mapColumns throws.
      m_container.getModel().endCompoundUndoable();
      setWaitCursor(false);
    }
  }

  /**
   * Existing mappings are selected with auto-select off, so the selection is passed on to the
   * tables once at the end.
   */
  private void selectAllMappings()
  {
    // Disable automatic selection while all mappings are selected, then select once from mappings
    m_pnlMappings.setAutoSelectEnabled(false);
    try
    {
      m_pnlMappings.selectAllMappings();
    }
    finally
    {
      m_pnlMappings.setAutoSelectEnabled(true);
      // One autoSelectFromMappings call after re-enabling replaces a sync for each selected
      // mapping.
      m_pnlMappings.autoSelectFromMappings();
    }
  }

  /**
   * Adds only the selected target columns not yet excluded and records them, so the undoable
   * reselects exactly the changed columns on undo and redo. When nothing changes, an undoable with
   * an empty array is still posted.
   */
  private void addSelectedColumnsToExcludeFromPropagation()
  {
    // To optimize undoable behaviour, use only one undoable in control.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // Row indexes where selected columns are. In view
      int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();

      // Now in model
      m_tblTargetColumns.convertRowIndexesToModel(aRows);

      List lChangedColumns = new ArrayList();
      // The excluded list returned by the container is changed directly with add.
      List lExcludedColumns = m_container.getListOfColumnsExcludedFromPropagation();

      // In target table model
      for (int iRow = 0; iRow < aRows.length; iRow++)
      {
        IColumn column = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
        // A column already excluded is skipped, so repeated clicks add no duplicates.
        if (!lExcludedColumns.contains(column))
        {
          lExcludedColumns.add(column);
          lChangedColumns.add(column);
        }
      }

      // The changed columns become the selection restored by undo and redo.
      IColumn[] aChangedColumns = (IColumn[]) lChangedColumns.toArray(new IColumn[lChangedColumns.size()]);

      // Create one compound undoable for addition and selection to be consistent
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aChangedColumns, true, true));
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  /**
   * Counterpart of the add method: removes the selected columns that are currently excluded and
   * records those.
   */
  private void removeSelectedColumnsFromExcludeFromPropagation()
  {
    // To optimize undoable behaviour, use only one undoable in control.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // Row indexes where selected columns are. In view
      int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();

      // Now in model
      m_tblTargetColumns.convertRowIndexesToModel(aRows);

      List lChangedColumns = new ArrayList();
      List lExcludedColumns = m_container.getListOfColumnsExcludedFromPropagation();

      // In target table model
      for (int iRow = 0; iRow < aRows.length; iRow++)
      {
        IColumn column = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
        // Only columns actually in the list are removed and recorded.
        if (lExcludedColumns.contains(column))
        {
          lExcludedColumns.remove(column);
          lChangedColumns.add(column);
        }
      }

      IColumn[] aChangedColumns = (IColumn[]) lChangedColumns.toArray(new IColumn[lChangedColumns.size()]);

      // Create one compound undoable for addition and selection to be consistent
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aChangedColumns, true, true));
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  /**
   * Same as addSelectedColumnsToExcludeFromPropagation, on the container's mapping exclusion list.
   */
  private void addSelectedColumnsToExcludeFromMapping()
  {
    // To optimize undoable behaviour, use only one undoable in control.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // Row indexes where selected columns are. In view
      int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();

      // Now in model
      m_tblTargetColumns.convertRowIndexesToModel(aRows);

      List lChangedColumns = new ArrayList();
      List lExcludedColumns = m_container.getListOfColumnsExcludedFromMapping();

      // In target table model
      for (int iRow = 0; iRow < aRows.length; iRow++)
      {
        IColumn column = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
        if (!lExcludedColumns.contains(column))
        {
          lExcludedColumns.add(column);
          lChangedColumns.add(column);
        }
      }

      IColumn[] aChangedColumns = (IColumn[]) lChangedColumns.toArray(new IColumn[lChangedColumns.size()]);

      // Create one compound undoable for addition and selection to be consistent
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aChangedColumns, true, true));
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  /**
   * Same as removeSelectedColumnsFromExcludeFromPropagation, on the mapping exclusion list.
   */
  private void removeSelectedColumnsFromExcludeFromMapping()
  {
    // To optimize undoable behaviour, use only one undoable in control.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // Row indexes where selected columns are. In view
      int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();

      // Now in model
      m_tblTargetColumns.convertRowIndexesToModel(aRows);

      List lChangedColumns = new ArrayList();
      List lExcludedColumns = m_container.getListOfColumnsExcludedFromMapping();

      // In target table model
      for (int iRow = 0; iRow < aRows.length; iRow++)
      {
        IColumn column = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
        if (lExcludedColumns.contains(column))
        {
          lExcludedColumns.remove(column);
          lChangedColumns.add(column);
        }
      }

      IColumn[] aChangedColumns = (IColumn[]) lChangedColumns.toArray(new IColumn[lChangedColumns.size()]);

      // Create one compound undoable for addition and selection to be consistent
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aChangedColumns, true, true));
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  /**
   * Inserts a new column right after the last selected target row, or at the end when nothing is
   * selected: with 5 columns and no selection iColumn is 4 and the column goes to index 5. It
   * needs a selected target table, and the action is enabled only when one is chosen.
   */
  private void createNewTargetColumn()
  {
    // Stop editing and take new value
    if (!stopCellEditing())
    {
      return;
    }

    // Force UNDO to keep selection and undo of editing operation id not dissociated if it occurs.
    m_container.getModel().startCompoundUndoable();
    try
    {
      // The single target table shown; when all tables are shown the action is disabled.
      ITable tbl = getSelectedTargetTable();

      // -1 when nothing is selected, which leads to appending at the end.
      int iRow = m_tblTargetColumns.getLastSelectedRow();
      int iColumn =
        iRow == -1
          ? tbl.getColumnCount() - 1
          : tbl.indexOfColumn(m_mdlTargetColumns.getTargetColumn(iRow));

      // Unselect all columns before adding a initially unselected new column to be sure that only new column
      // will be selected after (not only if current item is the last one selected)
      m_tblTargetColumns.clearSelection();

      // New column
      IColumn colNew =
        m_container.getModel().getObjectFactory().createNewColumn(tbl.getID());

      // Generate a unique name
      colNew.setName(m_mdlTargetColumns.createUniqueNameForNewColumn());

      // Add new column in table
      tbl.addColumn(iColumn + 1, colNew);

      // Select new column and make it editable.
      // To optimize undoable behaviour, select new column is added to undoable in control.
      m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(colNew, false, true));

      // The view row is assumed to be iRow + 1 right after the insert; with no selection the new
      // column is appended, so the last row is selected and edited.
      int iNewRow = iRow == -1 ? m_tblTargetColumns.getRowCount() - 1 : iRow + 1;
      m_tblTargetColumns.selectRow(iNewRow);

      // Edit the default edit column of the new row
      int iEditColumn = m_tblTargetColumns.convertColumnIndexToView(m_mdlTargetColumns.getDefaultEditColumnIndex());
      // Starts editing the model's default edit column at its current view position, so the user
      // can type the new name straight away.
      m_tblTargetColumns.editCellAt(iNewRow, iEditColumn);
    }
    finally
    {
      m_container.getModel().endCompoundUndoable();
    }
  }

  /**
   * Shows the column picker and returns the IDs of the chosen columns, or null when the dialog
   * ends with anything other than OK.
   */
  private String[] showColumnsSelectionDialog() throws MdException, RemoteException
  {
    // An object store is opened for the dialog and disposed in finally, whether the user confirms,
    // cancels or an exception occurs.
    MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ImportColumns");
    try
    {
      ObjectsSelectorPanel pnl =
        new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 4);

      // create dialog
      String sImportDialogTitle = bundle.getString("MappingsTab.ImportColumns.Title.txt");

      // The dialog is modal, so show returns only after the user closes it.
      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sImportDialogTitle, true, pnl);

      dlg.setResizable(true);
      dlg.setHelpProduct("shared");
      dlg.setHelpTopic("import_column_win");

      dlg.show();
      // Any result other than OK counts as cancel and yields null, which importColumns takes as "do
      // nothing".
      if (dlg.getReturnValue() != WAStandardDialog.OK)
      {
        return null;
      }

      // Get selected objects
      SimpleObject[] aColumns = pnl.getSelectedObjects();

      // get id of objects in array format.
      String[] aIDs = new String[aColumns.length];
      // Only the IDs are kept; the columns are loaded separately by loadColumns.
      for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
      {
        aIDs[iColumn] = aColumns[iColumn].getID();
      }

      return aIDs;
    }
    finally
    {
      store.dispose();
    }

  }

  /**
   * Each ID is fetched as a Column metadata object and turned into an IColumn in mdl. The adapter
   * is disposed in finally, and MdException or RemoteException pass on to importColumns.
   */
  private IColumn[] loadColumns(IModel mdl, String[] aIDs) throws RemoteException, MdException
  {
    OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(), "LoadImportedColumns");
    try
    {
      IColumn[] aColumns = new IColumn[aIDs.length];

      // The result array keeps the order of the chosen IDs.
      for (int iID = 0; iID < aIDs.length; iID++)
      {
        // Obtain metadata objects
        Column mdoColumn = (Column) omr.acquireOMRObject(aIDs[iID], "Column");

        // Create business objects from template
        aColumns[iID] = (IColumn) omr.acquireObjectUsingTemplate(mdoColumn);
      }

      return aColumns;
    }
    finally
    {
      // Release the adapter
      omr.dispose();
    }
  }

  /**
   * Commits edits, asks for column IDs, loads them into a temporary BaseModel and adds copies to
   * the selected target table; the temporary model is disposed afterwards.
   */
  private void importColumns()
  {
    if (!stopCellEditing())
    {
      return;
    }

    try
    {
      // A null result means the dialog was cancelled, and nothing changes.
      String[] aIDs = showColumnsSelectionDialog();
      if (aIDs == null)
      {
        return;
      }

      // Load columns in a temporary model
      IModel mdl = new BaseModel();
      // The temporary model is disposed in finally, after addCopyOfColumns has made the target
      // columns.
      try
      {
        IColumn[] aColumns = loadColumns(mdl, aIDs);

        // Add columns in model
        addCopyOfColumns(aColumns);
      }
      finally
      {
        mdl.dispose();
      }
    }
    catch (MdException ex)
    {
      // Metadata failures are shown as a reading error message rather than thrown.
      MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
    }
    catch (RemoteException ex)
    {
      // Remote failures go to the workspace handler.
      Workspace.handleRemoteException(ex);
    }
  }

  /**
   * Insertion starts after the last selected row's column, or at the end; for example with that
   * column at index 2, copies go to 3, 4 and so on in the order of aColumns.
   */
  private void addCopyOfColumns(IColumn[] aColumns)
  {
    // The selected target table receives the copies; the import action is enabled only when one
    // target table is shown.
    ITable tblSelected = getSelectedTargetTable();

    List lDuplicateColumns = new ArrayList();
    List lAddedColumns = new ArrayList();

    // Get copy position
    // Add after last selected row if there is one else at the end of columns
    int iRow = m_tblTargetColumns.getLastSelectedRow();
    // The insert position is computed before the selection is cleared, because it depends on the
    // selected row.
    int iStart =
      iRow == -1
        ? tblSelected.getColumnCount()
        : tblSelected.indexOfColumn(m_mdlTargetColumns.getTargetColumn(iRow)) + 1;

    // Unselect all columns before adding a initially unselected new columns to be sure that only new columns
    // will be selected after (not only if current item is the last one selected)
    m_tblTargetColumns.clearSelection();

    // To optimize undoable behaviour, use only one undoable in control.
    tblSelected.getModel().startCompoundUndoable();
    try
    {
      for (int iColumn = 0, iInsert = iStart; iColumn < aColumns.length; iColumn++)
      {
        IColumn column = aColumns[iColumn];
        // Uniqueness is checked against the table's current columns, so of two imported columns
        // sharing a name only the first is added and the second is reported.
        if (isColumnNameUnique(column.getName(), tblSelected.getColumns()))
        {
          // Copy selected columns in target table
          IColumn columnNew = 
            tblSelected.getModel().getObjectFactory().createNewColumn(tblSelected.getID());
          
          // Copy content
          column.deepCopy(columnNew);
          // iInsert advances only for added columns, so a skipped duplicate leaves no gap.
          tblSelected.addColumn(iInsert++, columnNew);
          lAddedColumns.add(columnNew);
        }
        else
        {
          lDuplicateColumns.add(column.getName());
        }
      }

      // The added columns are selected, and an undoable that reselects them on redo is posted.
      if (!lAddedColumns.isEmpty())
      {
        // Select inserted columns
        IColumn[] aAddedColumns = (IColumn[]) lAddedColumns.toArray(new IColumn[lAddedColumns.size()]);
        selectTargetColumns(aAddedColumns);

        // Create an undoable for the selected inserted columns
        m_container.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(aAddedColumns, false, true));
      }

      // Skipped names are reported after the additions in one message listing them.
      if (!lDuplicateColumns.isEmpty())
      {
        String sMessage = bundle.getString("MappingsTab.Warning.DuplicateColumnsRemoved.txt");
        MessageUtil.displayListMessage(sMessage, lDuplicateColumns);
      }
    }
    finally
    {
      tblSelected.getModel().endCompoundUndoable();
    }
  }

  /**
   * Tests if given name is not already used in given columns
   */
  private boolean isColumnNameUnique(String sTestName, IColumn[] aColumns)
  {
    // The case rule comes from the selected target table: AMOUNT and amount clash unless that
    // table is case sensitive.
    boolean bCaseSensitive = getSelectedTargetTable().isCaseSensitive();

    for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
    {
      String sColumnName = aColumns[iColumn].getName();
      boolean bEquals = bCaseSensitive ? sTestName.equals(sColumnName)
                                      : sTestName.equalsIgnoreCase(sColumnName);
      if (bEquals)
      {
        return false;
      }
    }

    return true;
  }

	/**
	 * An edit with no data change of its own; placed inside a compound, it restores a mapping
	 * selection on undo, on redo or on both, as the two flags say.
	 */
	private class SelectPairingsUndoable extends AbstractUndoableEdit {

		/*
		 * Instance Variables
		 */
		private WsMapping[] m_aPairings;
		/**
		 * Undo and redo reselect the pairings only when their flag is set, so one edit can mark
		 * the state before a change and another the state after it.
		 */
		private boolean m_bOnUndo;
		private boolean m_bOnRedo;

		public SelectPairingsUndoable(WsMapping[] aPairings, boolean bOnUndo, boolean bOnRedo) {
			m_aPairings = aPairings;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		@Override
		public void undo() {
			// super.undo runs first, so AbstractUndoableEdit checks canUndo and updates its state
			// before the selection is restored.
			super.undo();
			if (m_bOnUndo) {
				selectPairings(m_aPairings);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		@Override
		public void redo() {
			// super.redo runs first for the same state check before reselecting.
			super.redo();
			if (m_bOnRedo) {
				selectPairings(m_aPairings);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#die()
		 */
		@Override
		public void die() {
			super.die();
			// Clears the stored pairings once the edit can no longer be undone or redone.
			Arrays.fill(m_aPairings, null);
			m_aPairings = null;
		}
	}// end class SelectPairingsUndoable


	/////////////////////////////////////////////////////////////////////////////
	//   Private Methods - Support Methods
	/////////////////////////////////////////////////////////////////////////////
	private void moveSourceColumn(int iFrom, int iTo) {
		// An edit posted before the move reselects the column on undo, and one posted after it
		// reselects on redo, so both directions end with the moved column selected.
		if (!stopCellEditing()) {return;}
		ITable table = getSelectedSourceTable();
		table.getModel().startCompoundUndoable();
		try {
			// The selection is cleared before the move so only the moved column is selected
			// afterwards.
			m_tblSourceColumns.clearSelection();
			IColumn column = m_mdlSourceColumns.getSourceColumn(iFrom);
			table.getModel().undoableEditHappened(new SelectSourceColumnsUndoable(column, true, false));
			// The table moves the column; the view follows the table model.
			table.moveColumn(column, iTo);
			m_tblSourceColumns.selectRow(iTo);
			table.getModel().undoableEditHappened(new SelectSourceColumnsUndoable(column, false, true));
		} finally {
			table.getModel().endCompoundUndoable();
		}
	}

	private void moveTargetColumn(int iFrom, int iTo) {
		// Target counterpart of moveSourceColumn, with the same order of selection edits around
		// the move.
		if (!stopCellEditing()) {return;}
		ITable table = getSelectedTargetTable();
		table.getModel().startCompoundUndoable();
		try {
			m_tblTargetColumns.clearSelection();
			IColumn column = m_mdlTargetColumns.getTargetColumn(iFrom);
			table.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(column, true, false));
			table.moveColumn(column, iTo);
			m_tblTargetColumns.selectRow(iTo);
			table.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(column, false, true));
		} finally {
			table.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Moves every selected target column one place up or down inside one compound undoable,
	 * keeping them selected; undo restores the old selection.
	 */
	private void moveSelectedTargetColumns(int eDir) {
		// 0 moves up, 1 moves down
		if (eDir!=0 && eDir!=1) {
			throw new IllegalArgumentException("Direction must be UP or DOWN but is: " + eDir);
		}
		// Pending edits are committed first; an editor that refuses cancels the move.
		if (!stopCellEditing()) {return;}
		m_container.getModel().startCompoundUndoable();
		setWaitCursor(true);
		try {
			int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
			// The columns are captured before the selection is cleared.
			IColumn[] aColumns = new IColumn[aRows.length];
			for (int iRow=0; iRow<aRows.length; iRow++) {
				aColumns[iRow] = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
			}
			///  Clear the selection
			m_tblTargetColumns.clearSelection();
			// This edit reselects the original columns when the move is undone.
			m_container.getModel().undoableEditHappened(
					new SelectTargetColumnsUndoable(aColumns, true, false));
			///  Move selected target columns
			ITable table = getSelectedTargetTable();
			// Moving down walks from the last selected column to the first so earlier moves do not
			// shift the columns still waiting to move; rows 2 and 3 go to 4, then 3. Moving up
			// walks forward: rows 2 and 3 go to 1, then 2.
			if (eDir==1) {
				for (int iRow=aRows.length-1; iRow>=0; iRow--) {
					table.moveColumn(aColumns[iRow], aRows[iRow]+1);
				}
			} else {
				for (int iRow=0; iRow<aRows.length; iRow++) {
					table.moveColumn(aColumns[iRow], aRows[iRow]-1);
				}
			}
			///  Select columns that were originally selected
			selectTargetColumns(aColumns);
			// This edit reselects the moved columns on redo.
			m_container.getModel().undoableEditHappened(
					new SelectTargetColumnsUndoable(aColumns, false, true));
		} finally {
			// The compound is closed and the cursor restored even if a move throws.
			m_container.getModel().endCompoundUndoable();
			setWaitCursor(false);
		}
	}

	/**
	 * Records the columns in displayed order, clears the sorting, then moves each column to its
	 * displayed index so the stored order matches what was shown; for example a view showing C, A,
	 * B moves C to 0, A to 1 and B to 2.
	 */
	private void saveCurrentSourceColumnOrder() {
		if (!stopCellEditing()) {return;}
		///  Remember the current order, then toggle back to original
		m_container.getModel().startCompoundUndoable();
		try {
			// The displayed order is captured before resetToOriginalOrder changes the view.
			IColumn[] aColumns = new IColumn[m_tblSourceColumns.getRowCount()];
			for (int iViewRow=0; iViewRow<m_tblSourceColumns.getRowCount(); iViewRow++) {
				aColumns[iViewRow] = m_mdlSourceColumns.getSourceColumn(
						m_tblSourceColumns.convertRowIndexToModel(iViewRow));
			}
			///  Clear the sorting and selection
			m_tblSourceColumns.resetToOriginalOrder();
			///  Move columns to match the current appearance
			for (int iColumn=0; iColumn<aColumns.length; iColumn++) {
				// Each move places one column at its final index, so after the loop the table
				// order equals the recorded order.
				getSelectedSourceTable().moveColumn(aColumns[iColumn], iColumn);
			}
		} finally {
			m_container.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Target counterpart of saveCurrentSourceColumnOrder.
	 */
	private void saveCurrentTargetColumnOrder() {
		if (!stopCellEditing()) {return;}
		///  Remember the current order, then toggle back to original
		m_container.getModel().startCompoundUndoable();
		try {
			IColumn[] aColumns = new IColumn[m_tblTargetColumns.getRowCount()];
			for (int iViewRow=0; iViewRow<m_tblTargetColumns.getRowCount(); iViewRow++) {
				aColumns[iViewRow] = m_mdlTargetColumns.getTargetColumn(
						m_tblTargetColumns.convertRowIndexToModel(iViewRow));
			}
			///  Clear the sorting and selection
			m_tblTargetColumns.resetToOriginalOrder();
			///  Move columns to match the current appearance
			for (int iColumn=0; iColumn<aColumns.length; iColumn++) {
				// Moves the target columns one by one into the displayed order.
				getSelectedTargetTable().moveColumn(aColumns[iColumn], iColumn);
			}
		} finally {
			m_container.getModel().endCompoundUndoable();
		}
	}

	private void deleteSelectedSourceColumns() {
		// Pending edits are committed first; a refusing editor cancels the delete.
		if (!stopCellEditing()) {return;}
		///  Before doing anything, we must check to make sure that
		///  none of the columns is used in a constraint
		int[] aRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();
		IColumn[] aColumns = new IColumn[aRows.length];
		// Reflective columns are swapped for their OMR objects before the check and the removal.
		for (int iRow=aRows.length-1; iRow>=0; iRow--) {
			int iModelRow = m_tblSourceColumns.convertRowIndexToModel(aRows[iRow]);
			aColumns[iRow] = m_mdlSourceColumns.getSourceColumn(iModelRow);
			if( aColumns[iRow] instanceof IReflectiveObject )
			{
				aColumns[iRow] = (IColumn)((IReflectiveObject)aColumns[iRow]).getOMRObject();
			}
			ITable table = aColumns[iRow].getTable();
			if (table instanceof IPhysicalTable &&
				((IPhysicalTable) table).isColumnUsedInConstraint(aColumns[iRow])) {
				String sMessage = bundle.formatString(
						"MappingsTab.Error.DeleteColumnInConstraint.txt",
						aColumns[iRow].getName());
				MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
				// Returns before any column is removed, so one column used in a constraint cancels
				// the whole delete.
				return;
			}
		}
		///  Now delete the columns
		m_tblSourceColumns.clearSelection();
		// The wait cursor and the compound surround only the removal, not the constraint check.
		setWaitCursor(true);
		m_container.getModel().startCompoundUndoable();
		try {
			// This edit reselects the deleted columns when the delete is undone.
			m_container.getModel().undoableEditHappened(
					new SelectSourceColumnsUndoable(aColumns, true, false));
			for (int iColumn=0; iColumn<aColumns.length; iColumn++) {
				IColumn column = aColumns[iColumn];
				column.getTable().removeColumn(column);
			}
			// This edit clears the source selection on both undo and redo.
			m_container.getModel().undoableEditHappened(
					m_tblSourceColumns.createClearSelectionUndoable(true, true));
		} finally {
			setWaitCursor(false);
			m_container.getModel().endCompoundUndoable();
		}
		// Selects the row where the first row after the deleted block now sits, clamped to the
		// last row; deleting rows 2, 4 and 5 of 10 gives min(5 - 2, 6) = 3. An empty table gives
		// -1 and nothing is selected.
		int iRow =
				 Math.min(aRows[aRows.length-1] - (aRows.length-1),
						m_tblSourceColumns.getRowCount()-1);
		if (iRow >= 0) {m_tblSourceColumns.selectRow(iRow);}
	}

	/**
	 * Target counterpart of deleteSelectedSourceColumns, with the same constraint check before any
	 * removal.
	 */
	private void deleteSelectedTargetColumns() {
		if (!stopCellEditing()) {return;}
		///  Before doing anything, we must check to make sure that
		///  none of the columns is used in a constraint
		int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
		IColumn[] aColumns = new IColumn[aRows.length];
		// Reflective target columns are swapped for their OMR objects too.
		for (int iRow=aRows.length-1; iRow>=0; iRow--) {
			int iModelRow = m_tblTargetColumns.convertRowIndexToModel(aRows[iRow]);
			aColumns[iRow] = m_mdlTargetColumns.getTargetColumn(iModelRow);
			
			if( aColumns[iRow] instanceof IReflectiveObject )
			{
				aColumns[iRow] = (IColumn)((IReflectiveObject)aColumns[iRow]).getOMRObject();
			}
			
			ITable table = aColumns[iRow].getTable();
			if (table instanceof IPhysicalTable &&
				((IPhysicalTable) table).isColumnUsedInConstraint(aColumns[iRow])) {
				String sMessage = bundle.formatString(
						"MappingsTab.Error.DeleteColumnInConstraint.txt",
						aColumns[iRow].getName());
				MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
				// One column used in a constraint stops the delete before anything is removed.
				return;
			}
		}			
		///  Now delete the columns
		m_tblTargetColumns.clearSelection();
		setWaitCursor(true);
		// Selection edits and removals share one compound, so a single undo restores the columns
		// and their selection.
		m_container.getModel().startCompoundUndoable();
		try {
			m_container.getModel().undoableEditHappened(
					new SelectTargetColumnsUndoable(aColumns, true, false));
			for (int iColumn=0; iColumn<aColumns.length; iColumn++) {
				IColumn column = aColumns[iColumn];
				column.getTable().removeColumn(column);
			}
			m_container.getModel().undoableEditHappened(
					m_tblTargetColumns.createClearSelectionUndoable(true, true));
		} finally {
			setWaitCursor(false);
			m_container.getModel().endCompoundUndoable();
		}
		// Same post-delete row choice as for source columns.
		int iRow =
				 Math.min(aRows[aRows.length-1] - (aRows.length-1),
						m_tblTargetColumns.getRowCount()-1);
		if (iRow >= 0) {m_tblTargetColumns.selectRow(iRow);}
	}

	/**
	 * Each pairing holds a source model row and a target model row; the source column is removed
	 * from the target row's mapping. The selection is captured and cleared first, and undo
	 * restores it.
	 */
	private void deleteSelectedPairings() {
		if (!stopCellEditing()) {return;}
		///  Now delete the mappings
		setWaitCursor(true);
		m_container.getModel().startCompoundUndoable();
		try {
			List lMappings = m_pnlMappings.getSelectedMappings();
			// Mappings are deselected before removal, so the panel does not keep a selection of
			// mappings that are gone.
			m_pnlMappings.deselectAllMappings();
			WsMapping[] aMappings =
					(WsMapping[])lMappings.toArray(new WsMapping[lMappings.size()]);
			// This edit reselects the pairings when the delete is undone.
			m_container.getModel().undoableEditHappened(
					new SelectPairingsUndoable(aMappings, true, false));
			for (int iMapping=0; iMapping<aMappings.length; iMapping++) {
				WsMapping pairing = aMappings[iMapping];
				// Model indexes are used, so the column and mapping are found regardless of
				// sorting.
				IColumn colSource = m_mdlSourceColumns.getSourceColumn(pairing.getSource());
				IMapping mapping = m_mdlTargetColumns.getMapping(pairing.getTarget());
				mapping.removeSource(colSource);
			}
		} finally {
			setWaitCursor(false);
			m_container.getModel().endCompoundUndoable();
		}
	}

/*****************************************************************************/
	/**
	 * Some SQL-related actions within this panel can provoke events that force navigation to
	 * another window or part model. Any listeners scheduled to receive those
	 * events may respond to the event as appropriate.
	 */
	public void fireNavigationEvent(NavigationEvent ev){
		// Events are dropped while disabled.
		if (!m_bSQLNavigateEventsEnabled){
			return;
		}

		// No listener was ever added, so there is nobody to notify.
		if (m_lSQLNavigateListeners == null)
		{
			return;
		}

		fireNavigationEventImpl(ev);
	}

/*****************************************************************************/
	/**
	 * Same as fireNavigationEvent( new NavigationEvent( this, modelObject ) ).
	 * <p>Some SQL-related actions within this panel can provoke events that force navigation to
	 * another window or part model. Any listeners scheduled to receive those
	 * events may respond to the event as appropriate.
	 */
	public void fireNavigationEvent(IObject modelObject){
		// Wraps the object in a NavigationEvent with this tab as source.
		fireNavigationEvent(new NavigationEvent(this, modelObject));
	}
/*****************************************************************************/
	private void fireNavigationEventImpl(NavigationEvent ev)
	{
		// Logs the event, then notifies listeners in the order they were added.
		logNavigationEvent(ev);
		for (int iListener = 0; iListener < m_lSQLNavigateListeners.size(); iListener++){
			((INavigationListener)m_lSQLNavigateListeners.get(iListener)).navigationChanged(ev);
		}
	}
/*****************************************************************************/
	private void logNavigationEvent(NavigationEvent ev)
	{
		// The log names the model object or, when the event has none, the word model.
		String sObject = (ev.getModelObject() != null) ? ev.getModelObject().toString() : "model";
		ModelLogger.getDefaultLogger().debug("NavigationEvent:" + "for " + sObject);
	}
/*****************************************************************************/
	public void addSQLNavigationListener(INavigationListener lsnr){
		// The list is created on the first add; duplicates are not checked, so one listener can be
		// added twice.
		if (m_lSQLNavigateListeners == null) {m_lSQLNavigateListeners = new ArrayList();}
		m_lSQLNavigateListeners.add(lsnr);
	}
/*****************************************************************************/
	public void removeSQLNavigationListener(INavigationListener lsnr){
		// Removing when no listener was ever added does nothing.
		if (m_lSQLNavigateListeners != null) m_lSQLNavigateListeners.remove(lsnr);
	}
/*****************************************************************************/

	private void undo() {
		// Undo and redo go to the container model's undo manager; the change listener then updates
		// the buttons.
		setWaitCursor(true);
		try {
			m_container.getModel().getUndoManager().undo();
		} finally {
			setWaitCursor(false);
		}
	}

	private void redo() {
		setWaitCursor(true);
		try {
			// Redo goes to the same undo manager as undo.
			m_container.getModel().getUndoManager().redo();
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Uses the first selected target row; a null result means cancel and leaves the expression
	 * unchanged.
	 */
	private void showExpressionBuilderDialog() {
		int iRow = m_tblTargetColumns.convertRowIndexToModel(
				m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
		String sExpression = m_mdlTargetColumns.getExpressionText(iRow);
		String sNewExpression = showExpressionBuilderDialog(iRow, sExpression);
		// The new text goes through the target model, which applies it to the row's mapping.
		if (sNewExpression != null) {
			m_mdlTargetColumns.setExpressionText(iRow, sNewExpression);
		}
	}

	/**
	 * Builds the dialog with the mapping's sources, or none when the row has no mapping, and
	 * returns the edited text on OK, otherwise null.
	 */
	private String showExpressionBuilderDialog(int iRow, String sExpression) {
		IMapping mapping = m_mdlTargetColumns.getMapping(iRow);
		IColumn[] aSourceColumns = mapping != null ? mapping.getSources() : (new IColumn[0]);
		IColumn targetColumn = m_mdlTargetColumns.getTargetColumn(iRow);
	
		String targetColName = "";
		if (targetColumn != null) {
			targetColName = targetColumn.getName();
		}
		
		ITable[] aSourceTables = m_container.getSourceTables();
		boolean bUseQuotes = false;
		for (int iSourceTable = 0; iSourceTable < aSourceTables.length && !bUseQuotes; iSourceTable++) {
			bUseQuotes = aSourceTables[iSourceTable].isQuoted();
		}
		// The builder gets the mapping's columns, all source tables of the container and the
		// syntax setting.
		ExpressionBuilderTab tabExpression = new ExpressionBuilderTab( 
				aSourceColumns, 
				m_container.getSourceTables(),		
				m_configuration.isUsingSQLSyntax());
		// Validate-select mode is turned on only for the container types listed here.
		if (m_container instanceof SelectResultsContainer || 
				m_container instanceof ExtractTransformModel ||
				m_container instanceof FileReaderTransformModel ||
				m_container instanceof FileWriterTransformModel ||
				m_container instanceof LookupTransformModel ||
				m_container instanceof TableLoaderTransformModel) {
			tabExpression.setUseValidateSelect(true);
		}
		tabExpression.setExpression(sExpression);
		String sDialogTitle;
		// An empty target column name gives the plain title; otherwise the title includes the
		// name.
		if (targetColName.isEmpty()) {
			sDialogTitle = bundle.getString("MappingsTab.Expression.Title.txt");
		} else {
			sDialogTitle = bundle.formatString("MappingsTab.Expression.Title.ColumnName.fmt", targetColName);
		}
		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), sDialogTitle, true, tabExpression);
		dialog.setResizable(true);
		dialog.show();
		// The expression is read only on OK; any other result returns null.
		return dialog.getReturnValue() == WAStandardDialog.OK ? tabExpression.getExpression() : null;
	}

	/**
	 * Creates an empty mapping for the row when needed, then edits its case statement, making a
	 * new one when the expression is absent or is not a CaseOperand.
	 */
	private void showCaseDialog() {
		int iRow = m_tblTargetColumns.convertRowIndexToModel(
				m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
		IMapping mapping = m_mdlTargetColumns.getMapping(iRow);
		// A mapping with no sources and only this target column is created so the case statement
		// has a mapping to belong to.
		if (mapping == null) {
			mapping = m_container.addMapping(new IColumn[0], new IColumn[]{
				m_mdlTargetColumns.getTargetColumn(iRow)});
		}

		IExpression expression = mapping.getExpression();
		ICaseStatement caseStatement = null;
		boolean bNew = false;
		// The type test ignores case; any other expression type is replaced by a new case
		// statement.
		if (expression == null || !expression.getExpressionType().equalsIgnoreCase("CaseOperand")) {
			IQuery query = null;
			// A new statement gets the parent query when the container is a select-results
			// container, otherwise null.
			if (m_container instanceof ISelectResultsContainer) {
				query =
						((ISelectResultsContainer)m_container).getParentQuery();
			}
			caseStatement =
					m_mdlJob.getObjectFactory().createNewSQLCaseStatement(mapping.getID(), query);
			bNew = true;
		} else {
			caseStatement = (ICaseStatement)expression;
		}
		showCaseDialog(caseStatement, mapping, bNew);
	}

	/**
	 * Edits made in the dialog go into a private undo manager. On OK they enter the statement's
	 * model as one edit, plus the expression for a new statement; on cancel a new statement is
	 * disposed and an existing one's edits are undone. All of it sits inside one compound of the
	 * container model.
	 */
	private void showCaseDialog(ICaseStatement caseStatement, IMapping mapping,
			boolean bNew) {
		m_container.getModel().startCompoundUndoable();
		try {
			UndoManager mgrNew = new ModelUndoManager();
			boolean bOK = SQLExpressionActions.showCaseDialog(
					caseStatement, (IClause)m_container, mgrNew);
			// end() closes the manager to further edits before it is either posted as one edit or
			// undone.
			mgrNew.end();
			if (bOK) {
				IModel mdl = caseStatement.getModel();
				mdl.startCompoundUndoable();
				try {
					// The whole dialog manager becomes a single edit of the statement's model.
					mdl.undoableEditHappened(mgrNew);
					if (bNew) {
						mapping.setExpression(caseStatement);
					}
				} finally {
					mdl.endCompoundUndoable();
				}
			} else {
				// A new statement was never attached, so it is disposed; an existing one is
				// returned to its state before the dialog.
				if (bNew) {
					caseStatement.dispose();
				} else {
					mgrNew.undo();
				}
			}
		} finally {
			m_container.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Edits the expression of the first selected target row; a null result means cancel.
	 */
	private void showChooseColumnsDialog() {
		int iRow = m_tblTargetColumns.convertRowIndexToModel(
				m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
		// The palette tree lists the container's source tables for the user to pick from.
		TablesPaletteTreeModel mdlTree =
				new TablesPaletteTreeModel(m_container.getSourceTables());
		String sExpression = SQLExpressionActions.showChooseColumnsDialog(
				mdlTree, m_configuration.isUsingSQLSyntax());
		if (sExpression != null) {
			m_mdlTargetColumns.setExpressionText(iRow, sExpression);
		}
	}

	//
	// Navigate to the subquery of the selected target column, creating
	// the mapping and the subquery if needed
	//
	private void showSubquery()
	{
		// The compound starts before the type check, and the early return still ends it in
		// finally.
		m_container.getModel().startCompoundUndoable();
		try
		{
			if (!(m_container instanceof ISelectResultsContainer)) return;
			
			// Get selected target
			int iRow = m_tblTargetColumns.convertRowIndexToModel(m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
			// Creates an empty mapping for the row when it has none, like showCaseDialog.
			IMapping mapping = m_mdlTargetColumns.getMapping(iRow);
			if (mapping == null)
				mapping = m_container.addMapping(new IColumn[0], new IColumn[] {m_mdlTargetColumns.getTargetColumn(iRow)});
			 
			// Create and select new subquery (or select existing one)
			IExpression expression = mapping.getExpression();
			ISubquery subquery = null;
			// Reuses an existing subquery expression; otherwise a new subquery is created and
			// attached to the mapping.
			if (expression instanceof ISubquery)
				subquery = (ISubquery)expression;
			if (subquery == null)
			{
				subquery = ((ISelectResultsContainer)m_container).createNewSubquery();
				mapping.setExpression(subquery);
			}
			// Listeners are asked to navigate to the subquery, whether new or existing.
			fireNavigationEvent(subquery);
		}
		finally
		{
			m_container.getModel().endCompoundUndoable();
		}
	}

	//
	// Stop cell editing in both column tables.
	//
	private boolean stopCellEditing()
	{
		// Short-circuits: if the source editor refuses, the target editor is not asked and false
		// is returned.
		return m_tblSourceColumns.stopCellEditing() && m_tblTargetColumns.stopCellEditing();
	}

	//
	// Check whether the specified table is one of the source tables
	//
	private boolean isSourceTable(ITable tbl)
	{
		// True when the table is one of the cached source tables, compared by identity.
		return indexOfSourceTable(tbl) != -1;
	}
	
	//
	// Check whether the specified table is one of the target tables
	//
	private boolean isTargetTable(ITable tbl)
	{
		return indexOfTargetTable(tbl) != -1;
	}
	
	//
	// Return the index of the specified table in the array of source tables.
	//
	private int indexOfSourceTable(ITable tbl)
	{
		// Identity comparison; returns -1 when the table is not in the cached array.
		for (int iTable = 0; iTable < m_aSourceTables.length; iTable++)
			if (m_aSourceTables[iTable] == tbl) return iTable;
		return -1;
	}

	//
	// Return the index of the specified table in the array of target tables.
	//
	private int indexOfTargetTable(ITable tbl)
	{
		for (int iTable = 0; iTable < m_aTargetTables.length; iTable++)
			if (m_aTargetTables[iTable] == tbl) return iTable;
		return -1;
	}

	//
	// Select all the specified source columns in the source columns table.
	//
	private void selectSourceColumns(IColumn[] aColumns)
	{
		// Auto-select is off while rows are added one by one, then one autoSelectFromTable call
		// syncs the mappings panel. Columns no longer in the model, with row -1, are skipped.
		m_pnlMappings.setAutoSelectEnabled(false);
		try
		{
			m_tblSourceColumns.clearSelection();
			for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
			{
				// Model rows are converted to view rows before being added to the selection.
				int iRow = m_mdlSourceColumns.getRowIndex(aColumns[iColumn]);
				if (iRow != -1) m_tblSourceColumns.addRowToSelection(m_tblSourceColumns.convertRowIndexToView(iRow));
			}
		}
		finally
		{
			m_pnlMappings.setAutoSelectEnabled(true);
			m_pnlMappings.autoSelectFromTable(true);
		}
	}
	
	//
	// Select all the specified target columns in the target columns table.
	//
	private void selectTargetColumns(IColumn[] aColumns)
	{
		// Target counterpart of selectSourceColumns; autoSelectFromTable is called with false for
		// the target side.
		m_pnlMappings.setAutoSelectEnabled(false);
		try
		{
			m_tblTargetColumns.clearSelection();
			for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
			{
				int iRow = m_mdlTargetColumns.getRowIndex(aColumns[iColumn]);
				if (iRow != -1) m_tblTargetColumns.addRowToSelection(m_tblTargetColumns.convertRowIndexToView(iRow));
			}
		}
		finally
		{
			m_pnlMappings.setAutoSelectEnabled(true);
			m_pnlMappings.autoSelectFromTable(false);
		}
	}
	
	//
	// Select all the specified column pairs in the mappings panel.
	//
	private void selectPairings(WsMapping[] aPairings)
	{
		// Selects the given pairings with auto-select off, then syncs the tables once from the
		// mappings.
		setWaitCursor(true);
		m_pnlMappings.setAutoSelectEnabled(false);
		try
		{
			// The previous mapping selection is cleared so only the given pairings end up
			// selected.
			m_pnlMappings.deselectAllMappings();
			for (int iPairing = 0; iPairing < aPairings.length; iPairing++)
				m_pnlMappings.selectMapping(aPairings[iPairing]);
		}
		finally
		{
			m_pnlMappings.setAutoSelectEnabled(true);
			m_pnlMappings.autoSelectFromMappings();
			setWaitCursor(false);
		}
	}
	
	//
	// Return an array with the selected source tables, or all the
	// tables if none is selected.
	//
	private ITable[] getSelectedSourceTables()
	{
		// Returns the cached array itself, not a copy, when no single table is selected.
		ITable tbl = getSelectedSourceTable();
		return tbl != null ? new ITable[] {tbl} : m_aSourceTables;
	}

	//
	// Return an array with the selected target tables, or all the
	// tables if none is selected.
	//
	private ITable[] getSelectedTargetTables()
	{
		// Same rule for targets: one chosen table or the whole cached array.
		ITable tbl = getSelectedTargetTable();
		return tbl != null ? new ITable[] {tbl} : m_aTargetTables;
	}

	//
	// Return an array with the selected source columns.
	//
	private IColumn[] getSelectedSourceColumns()
	{
		// View rows are converted to model rows, so the columns match the table model regardless
		// of sorting.
		int[] aRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();
		IColumn[] aColumns = new IColumn[aRows.length];
		for (int iRow = 0; iRow < aRows.length; iRow++)
			aColumns[iRow] = m_mdlSourceColumns.getSourceColumn(m_tblSourceColumns.convertRowIndexToModel(aRows[iRow]));
		return aColumns;
	}
	
	//
	// Return an array with the selected target columns.
	//
	private IColumn[] getSelectedTargetColumns()
	{
		// Same conversion for the target table.
		int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
		IColumn[] aColumns = new IColumn[aRows.length];
		for (int iRow = 0; iRow < aRows.length; iRow++)
			aColumns[iRow] = m_mdlTargetColumns.getTargetColumn(m_tblTargetColumns.convertRowIndexToModel(aRows[iRow]));
		return aColumns;
	}
	
	//
	// Return whether all the boolean values in the specified array
	// are 'true'.
	//
	private boolean allTrue(boolean[] aValues)
	{
		// An empty array returns true.
		for (int iValue = 0; iValue < aValues.length; iValue++)
			if (!aValues[iValue]) return false;
		return true;
	}
	
	//
	// Cursor handling
	//
	private void setWaitCursor(boolean bWait)
	{
		// The root pane is looked up once and cached, so the tab is expected to sit inside a root
		// pane when the first wait cursor is set.
		if (m_rootPane == null) m_rootPane = SwingUtilities.getRootPane(this);
		// bWait false restores the default cursor on the whole root pane.
		Cursor cursor = bWait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
		m_rootPane.setCursor(cursor);
	}
	
	// This mouse listener listens for drag gestures on the
	// center panel and drags the two splitter bars.
	private class CenterPanelLabelMouseListener implements MouseListener, MouseMotionListener
	{
		/**
		 * Last screen x applied, -1 when no drag is in progress.
		 */
		private int _x = -1;
		private boolean _dragging;

		public void mouseDragged(MouseEvent e) 
		{
			if(_dragging)
			{
				Point pt = e.getPoint();
				// Screen coordinates keep the delta stable while the dragged strip itself moves
				// with the dividers.
				SwingUtilities.convertPointToScreen(pt, e.getComponent()); 
				int x = pt.x;
				// Both dividers move by the same delta, so the center panel keeps its width;
				// pressing at x 400 and dragging to 410 moves both 10 pixels right.
				int delta = x-_x;
				int outer = m_spltOuter.getDividerLocation()+delta;
				int inner = m_spltInner.getDividerLocation()+delta;
				// Leftward moves stop at the inner split's minimum, rightward ones at the outer
				// split's maximum. _x is not updated on a refused move, so the delta keeps growing
				// from the last accepted position.
				if (delta < 0)
				{
					if (inner < m_spltInner.getMinimumDividerLocation())
						return;
				}
				else
				{
					if (outer > m_spltOuter.getMaximumDividerLocation())
						return;
				}
				// The outer split is moved and validated first so the inner split has its new size
				// before its own divider moves.
				m_spltOuter.setDividerLocation(outer);
				m_spltOuter.validate();
				m_spltInner.setDividerLocation(inner);
				m_spltInner.validate();
				// Recorded only after an accepted move.
				_x = x;
			}
		}

		public void mouseMoved(MouseEvent e) {}
		public void mouseClicked(MouseEvent e) {}
		
		/**
		 * A press starts the drag and records the pointer's screen x.
		 */
		public void mousePressed(MouseEvent e)
		{
			_dragging = true;
			Point pt = e.getPoint();
			SwingUtilities.convertPointToScreen(pt, e.getComponent()); 
			_x = pt.x;
		}
		
		public void mouseReleased(MouseEvent e) 
		{
			// Release ends the drag and resets the position.
			_dragging = false;
			_x = -1;
		}
		
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	}
	
	// Model Listener
	//
	private class ModelListener implements IModelListener
	{
		/**
		 * Every model event first cancels cell edits in both tables, then dispatches on the event
		 * type and on which object changed.
		 */
		public void modelChanged(ModelEvent ev)
		{
			// Cancel cell editing first
			m_tblSourceColumns.cancelCellEditing();
			m_tblTargetColumns.cancelCellEditing();

			// Get event type and model object
			String sType = ev.getType();
			// The changed object may be the container, its parent query, a join, the transform
			// model or a table; each case below refreshes only what it affects.
			IObject obj = ev.getModelObject();

			// Can't do much efficiently with unknown changes, so move data to view
			if (sType == "ModelController:UnknownChanges")
				moveDataToView();

			// See if this affects our container
			else if (obj == m_container)
			{
				// Adding/Removing a source or target data set
				if (sType == "DataTransform.DataSourceAdded" || sType == "DataTransform.DataSourceRemoved")
				{
					// Source changes replace the array, recompute the editables, rebuild the
					// selector and update actions, in that order, because the selector refresh
					// indexes the editables.
					m_aSourceTables = m_container.getSourceTables();
					m_aSourceTableEditables = getTableEditables(m_aSourceTables);
					refreshSourcePanelLabel();
					updateActions();
				}
				else if (sType == "DataTransform.DataTargetAdded" || sType == "DataTransform.DataTargetRemoved")
				{
					// Target changes follow the same order on the target side.
					m_aTargetTables = m_container.getTargetTables();
					m_aTargetTableEditables = getTableEditables(m_aTargetTables);
					refreshTargetPanelLabel();
					updateActions();
				}

				// Show mapped fields or propagated fields
				else if (sType == "MappingsContainer:IncludeInPropagationChanged" || sType == "MappingsContainer:IncludeInMappingsChanged")
					updateActions();

				// Adding and removing mappings
				else if (sType == "MappingsContainer:MappingAdded" || sType == "MappingsContainer:MappingRemoved")
					m_actSelectAllMappings.setEnabled(m_container.getMappingsList().size() != 0);
				else if (sType == "MappingsContainer:MappingChanged")
					updateActions();
				
				// Mining Result Transform changing
				else if (sType == "MiningResultTransformModel:MiningResultChanged")
					moveDataToView();
			}
			
			// See if this affects our parent query
			else if ((m_container instanceof ISelectResultsContainer) && (((ISelectResultsContainer)m_container).getParentQuery() == obj))
			{
				// Changes to the "All Fields" or "Distinct" check boxes
				if (sType == "SelectResults:UseDistinctChanged" && m_configuration.isSetOperatorSpecificsEnabled())
					m_ckbDistinctRows.setSelected(((IQuery)obj).useDistinct());
				// Both check-box syncs are separate if statements, and the query-table test below
				// is also checked for the same event.
				if (sType == "SelectResults:UseImplicitChanged" && m_configuration.isSetOperatorSpecificsEnabled())
					m_ckbAllFields.setSelected(((IQuery)obj).useImplicit());

				// Changes to the query in which the source tables are defined
				if (sType == "SQLObject:QueryTableAdded" || sType == "SQLObject:QueryTableRemoved"
						|| sType == "BaseQuery:SubqueryAdded" || sType == "BaseQuery:SubqueryRemoved"
						|| sType == "SQLFrom:SourceOfFromChanged")
				{
					// Query table, subquery and from-clause changes change the container's source
					// tables.
					m_aSourceTables = m_container.getSourceTables();
					m_aSourceTableEditables = getTableEditables(m_aSourceTables);
					refreshSourcePanelLabel();
					updateActions();
				}
			}
			// Check for join changes (affects source tables)
			else if ((m_container instanceof ISelectResultsContainer) && (obj instanceof IJoin))
			{
				// Only left- or right-side changes of a join refresh the source tables.
				if (sType == "Join:LeftSideChanged" || sType == "Join:RightSideChanged")
				{
					m_aSourceTables = m_container.getSourceTables();
					m_aSourceTableEditables = getTableEditables(m_aSourceTables);
					refreshSourcePanelLabel();
					updateActions();
				}
			}
			
			// Check for changes to the transform model (affects source and target tables)
			else if ((m_container instanceof ISelectResultsContainer) && (((ISelectResultsContainer)m_container).getParentQuery().getTransformModel() == obj))
			{
				// Changes in the target data sources
				if (sType == "DataTransform.DataTargetAdded" || sType == "DataTransform.DataTargetRemoved")
				{
					// Data target changes on the transform model refresh the target side.
					m_aTargetTables = m_container.getTargetTables();
					m_aTargetTableEditables = getTableEditables(m_aTargetTables);
					refreshTargetPanelLabel();
					updateActions();
				}
				// Changes in the source data sources
				else if (sType == "DataTransform.DataSourceAdded" || sType == "DataTransform.DataSourceRemoved"){
					// Data source changes on the transform model refresh the source side.
					m_aSourceTables = m_container.getSourceTables();
					m_aSourceTableEditables = getTableEditables(m_aSourceTables);
					refreshSourcePanelLabel();
					updateActions();
				}
			}

			// Check for name and column changes of a table
			else if (obj instanceof ITable)
			{
				// A renamed table is looked up among the sources first; the targets are checked
				// only if it is not a source.
				if (sType == "Object:NameChanged")
				{
					if (isSourceTable((ITable)obj))
						refreshSourcePanelLabel();
					else if (isTargetTable((ITable)obj))
						refreshTargetPanelLabel();
				}
				else if (sType == "Table:ColumnAdded" || sType == "Table:ColumnRemoved")
				{
					// Column additions and removals only affect the select-all actions; the table
					// models update their rows themselves.
					if (isSourceTable((ITable)obj))
						m_actSelectAllSourceColumns.setEnabled(m_tblSourceColumns.getRowCount() > 0);
					else if (isTargetTable((ITable)obj))
						m_actSelectAllTargetColumns.setEnabled(m_tblTargetColumns.getRowCount() > 0);
				}
			}
		}
	}

  /**
   * Drop menu action for the propagation button; createActions sets its menu.
   */
  private class PropagateDropMenuAction extends WsDropMenuAction {
    public PropagateDropMenuAction() {
      super( bundle, "MappingsTab.Action.PropagateDropMenu", 16 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "PropagateColumnsDropMenu" ) );
    }
  }

  /**
   * Header of the To Targets submenu; actionPerformed does nothing.
   */
  private class ToTargetsAction extends WsAbstractAction {
    public ToTargetsAction() {
      super( bundle, "MappingsTab.Action.ToTargets", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Runs propagateToTargetsFromSources and shares its icon with FromSourcesToTargetsAction.
   */
  private class ToTargetsFromSourcesAction extends WsAbstractAction {
    public ToTargetsFromSourcesAction() {
      super( bundle, "MappingsTab.Action.ToTargetsFromSources", 256 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns:FromSources:ToTargets" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToTargetsFromSources();
    }
  }

  /**
   * Runs propagateToTargetsFromBeginning.
   */
  private class ToTargetsFromBeginningAction extends WsAbstractAction {
    public ToTargetsFromBeginningAction() {
      super( bundle, "MappingsTab.Action.ToTargetsFromBeginning", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToTargetsFromBeginning();
    }
  }

  /**
   * Runs propagateToTargetsFromEnd.
   */
  private class ToTargetsFromEndAction extends WsAbstractAction {
    public ToTargetsFromEndAction() {
      super( bundle, "MappingsTab.Action.ToTargetsFromEnd", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToTargetsFromEnd();
    }
  }

  /**
   * Header of the To Sources submenu; actionPerformed does nothing.
   */
  private class ToSourcesAction extends WsAbstractAction {
    public ToSourcesAction() {
      super( bundle, "MappingsTab.Action.ToSources", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Runs propagateToSourcesFromTargets.
   */
  private class ToSourcesFromTargetsAction extends WsAbstractAction {
    public ToSourcesFromTargetsAction() {
      super( bundle, "MappingsTab.Action.ToSourcesFromTargets", 256 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns:FromTargets:ToSources" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToSourcesFromTargets();
    }
  }

  /**
   * Runs propagateToSourcesFromBeginning.
   */
  private class ToSourcesFromBeginningAction extends WsAbstractAction {
    public ToSourcesFromBeginningAction() {
      super( bundle, "MappingsTab.Action.ToSourcesFromBeginning", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToSourcesFromBeginning();
    }
  }

  /**
   * Runs propagateToSourcesFromEnd.
   */
  private class ToSourcesFromEndAction extends WsAbstractAction {
    public ToSourcesFromEndAction() {
      super( bundle, "MappingsTab.Action.ToSourcesFromEnd", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToSourcesFromEnd();
    }
  }

  /**
   * Header of the From Targets submenu; actionPerformed does nothing.
   */
  private class FromTargetsAction extends WsAbstractAction {
    public FromTargetsAction() {
      super( bundle, "MappingsTab.Action.FromTargets", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Runs propagateFromTargetsToSources; also the flat toolbar button in mode 0.
   */
  private class FromTargetsToSourcesAction extends WsAbstractAction {
    public FromTargetsToSourcesAction() {
      super( bundle, "MappingsTab.Action.FromTargetsToSources", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns:FromTargets:ToSources" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromTargetsToSources();
    }
  }

  /**
   * Runs propagateFromTargetsToBeginning.
   */
  private class FromTargetsToBeginningAction extends WsAbstractAction {
    public FromTargetsToBeginningAction() {
      super( bundle, "MappingsTab.Action.FromTargetsToBeginning", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromTargetsToBeginning();
    }
  }

  /**
   * Runs propagateFromTargetsToEnd.
   */
  private class FromTargetsToEndAction extends WsAbstractAction {
    public FromTargetsToEndAction() {
      super( bundle, "MappingsTab.Action.FromTargetsToEnd", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromTargetsToEnd();
    }
  }

  /**
   * Header of the From Sources submenu; actionPerformed does nothing.
   */
  private class FromSourcesAction extends WsAbstractAction {
    public FromSourcesAction() {
      super( bundle, "MappingsTab.Action.FromSources", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Runs propagateFromSourcesToTargets; also the flat toolbar button in modes 0 and 1.
   */
  private class FromSourcesToTargetsAction extends WsAbstractAction {
    public FromSourcesToTargetsAction() {
      // The resource key depends on the propagation mode: mode 0 uses the plain key, any other
      // mode the key ending in 2, so the same action reads differently when it stands alone in
      // mode 1.
      super( bundle,
          ( m_configuration.getPropagationActionsVisible() == 0 ) ? "MappingsTab.Action.FromSourcesToTargets" : "MappingsTab.Action.FromSourcesToTargets2",
          0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns:FromSources:ToTargets" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromSourcesToTargets();
    }
  }

  /**
   * Runs propagateFromSourcesToBeginning.
   */
  private class FromSourcesToBeginningAction extends WsAbstractAction {
    public FromSourcesToBeginningAction() {
      super( bundle, "MappingsTab.Action.FromSourcesToBeginning", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromSourcesToBeginning();
    }
  }

  /**
   * Runs propagateFromSourcesToEnd.
   */
  private class FromSourcesToEndAction extends WsAbstractAction {
    public FromSourcesToEndAction() {
      super( bundle, "MappingsTab.Action.FromSourcesToEnd", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromSourcesToEnd();
    }
  }

  /**
   * Header of the selected target columns submenu; actionPerformed does nothing.
   */
  private class SelectedTargetColumnsAction extends WsAbstractAction {
    public SelectedTargetColumnsAction() {
      super( bundle, "MappingsTab.Action.SelectedTargetColumns", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Runs propagateSelectedTargetColumnsToSources.
   */
  private class SelectedTargetColumnsToSourcesAction extends WsAbstractAction {
    public SelectedTargetColumnsToSourcesAction() {
      super( bundle, "MappingsTab.Action.SelectedTargetColumnsToSources", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedTargetColumnsToSources();
    }
  }

  /**
   * Runs propagateSelectedTargetColumnsToBeginning.
   */
  private class SelectedTargetColumnsToBeginningAction extends WsAbstractAction {
    public SelectedTargetColumnsToBeginningAction() {
      super( bundle, "MappingsTab.Action.SelectedTargetColumnsToBeginning", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedTargetColumnsToBeginning();
    }
  }

  /**
   * Runs propagateSelectedTargetColumnsToEnd.
   */
  private class SelectedTargetColumnsToEndAction extends WsAbstractAction {
    public SelectedTargetColumnsToEndAction() {
      super( bundle, "MappingsTab.Action.SelectedTargetColumnsToEnd", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedTargetColumnsToEnd();
    }
  }

  /**
   * Header of the selected source columns submenu; actionPerformed does nothing.
   */
  private class SelectedSourceColumnsAction extends WsAbstractAction {
    public SelectedSourceColumnsAction() {
      super( bundle, "MappingsTab.Action.SelectedSourceColumns", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Runs propagateSelectedSourceColumnsToTargets; its key follows the same mode rule as
   * FromSourcesToTargetsAction.
   */
  private class SelectedSourceColumnsToTargetsAction extends WsAbstractAction {
    public SelectedSourceColumnsToTargetsAction() {
      super( bundle, 
          ( m_configuration.getPropagationActionsVisible() == 0 ) ? "MappingsTab.Action.SelectedSourceColumnsToTargets" : "MappingsTab.Action.SelectedSourceColumnsToTargets2",
          257 );
      // The icon is cleared unless the mode is 1, where the item appears as a flat entry in the
      // drop and popup menus.
      if ( m_configuration.getPropagationActionsVisible() != 1 ) {
        setIcon( null );
      }
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedSourceColumnsToTargets();
    }
  }

  /**
   * Runs propagateSelectedSourceColumnsToBeginning.
   */
  private class SelectedSourceColumnsToBeginningAction extends WsAbstractAction {
    public SelectedSourceColumnsToBeginningAction() {
      super( bundle, "MappingsTab.Action.SelectedSourceColumnsToBeginning", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedSourceColumnsToBeginning();
    }
  }

  /**
   * Runs propagateSelectedSourceColumnsToEnd.
   */
  private class SelectedSourceColumnsToEndAction extends WsAbstractAction {
    public SelectedSourceColumnsToEndAction() {
      super( bundle, "MappingsTab.Action.SelectedSourceColumnsToEnd", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedSourceColumnsToEnd();
    }
  }

  /**
   * Header of the update selected target columns submenu; actionPerformed does nothing.
   */
  private class UpdateSelectedTargetColumnsAction extends WsAbstractAction {
    public UpdateSelectedTargetColumnsAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedTargetColumns", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Runs updateSelectedTargetColumnsToSources.
   */
  private class UpdateSelectedTargetColumnsToSourcesAction extends WsAbstractAction {
    public UpdateSelectedTargetColumnsToSourcesAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedTargetColumnsToSources", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedTargetColumnsToSources();
    }
  }

  /**
   * Runs updateSelectedTargetColumnsToBeginning.
   */
  private class UpdateSelectedTargetColumnsToBeginningAction extends WsAbstractAction {
    public UpdateSelectedTargetColumnsToBeginningAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedTargetColumnsToBeginning", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedTargetColumnsToBeginning();
    }
  }

  /**
   * Runs updateSelectedTargetColumnsToEnd.
   */
  private class UpdateSelectedTargetColumnsToEndAction extends WsAbstractAction {
    public UpdateSelectedTargetColumnsToEndAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedTargetColumnsToEnd", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedTargetColumnsToEnd();
    }
  }

  /**
   * Header of the update selected source columns submenu; actionPerformed does nothing.
   */
  private class UpdateSelectedSourceColumnsAction extends WsAbstractAction {
    public UpdateSelectedSourceColumnsAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedSourceColumns", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Runs updateSelectedSourceColumnsToTargets; key and icon follow the same mode rules as
   * SelectedSourceColumnsToTargetsAction.
   */
  private class UpdateSelectedSourceColumnsToTargetsAction extends WsAbstractAction {
    public UpdateSelectedSourceColumnsToTargetsAction() {
      super( bundle,
          ( m_configuration.getPropagationActionsVisible() == 0 ) ? "MappingsTab.Action.UpdateSelectedSourceColumnsToTargets" : "MappingsTab.Action.UpdateSelectedSourceColumnsToTargets2",
          257 );
      if ( m_configuration.getPropagationActionsVisible() != 1 ) {
        setIcon( null );
      }
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedSourceColumnsToTargets();
    }
  }

  /**
   * Runs updateSelectedSourceColumnsToBeginning.
   */
  private class UpdateSelectedSourceColumnsToBeginningAction extends WsAbstractAction {
    public UpdateSelectedSourceColumnsToBeginningAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedSourceColumnsToBeginning", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedSourceColumnsToBeginning();
    }
  }

  /**
   * Runs updateSelectedSourceColumnsToEnd.
   */
  private class UpdateSelectedSourceColumnsToEndAction extends WsAbstractAction {
    public UpdateSelectedSourceColumnsToEndAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedSourceColumnsToEnd", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedSourceColumnsToEnd();
    }
  }

  /**
   * Runs mapColumns over all selected table pairs.
   */
  private class MapAllAction extends WsAbstractAction {
    public MapAllAction() {
      super( bundle, "MappingsTab.Action.MapAll", 1 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:MapColumns" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      mapColumns();
    }
  }

  /**
   * Runs createPairingsBetweenSelectedColumns, pairing the selected source rows with the one
   * selected target row.
   */
  private class MapSelectedColumnsAction extends WsAbstractAction {
    public MapSelectedColumnsAction() {
      super( bundle, "MappingsTab.Action.MapSelectedColumns", 1 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "MapSelectedColumns" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      createPairingsBetweenSelectedColumns();
    }
  }

  /**
   * Drop menu action for the settings button holding the four include toggles.
   */
  private class SettingsAction extends WsDropMenuAction {
    public SettingsAction() {
      super( bundle, "MappingsTab.Action.Settings", 16 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "OptionsDropMenu" ) );
    }
  }

  private class IncludeTransformationInPropagationAction extends WsAbstractToggleAction {
    public IncludeTransformationInPropagationAction() {
      super( bundle, "MappingsTab.Action.IncludeTransformationInPropagation", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // Writes the toggle's state straight to the container; the model listener then calls
      // updateActions on the change event.
      m_container.setIncludedInPropagation( isSelected() );
    }
  }

  private class IncludeTransformationInMappingAction extends WsAbstractToggleAction {
    public IncludeTransformationInMappingAction() {
      super( bundle, "MappingsTab.Action.IncludeTransformationInMapping", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // Same for the container's include-in-mapping flag.
      m_container.setIncludedInMapping( isSelected() );
    }
  }

  private class IncludeColumnsInPropagationAction extends WsAbstractToggleAction {
    public IncludeColumnsInPropagationAction() {
      super( bundle, "MappingsTab.Action.IncludeSelectedColumnsInPropagation", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // A selected toggle removes the selected target columns from the propagation exclusion list;
      // an unselected one adds them.
      if ( isSelected() ) {
        removeSelectedColumnsFromExcludeFromPropagation();
      } else {
        addSelectedColumnsToExcludeFromPropagation();
      }
    }
  }

  private class IncludeColumnsInMappingAction extends WsAbstractToggleAction {
    public IncludeColumnsInMappingAction() {
      super( bundle, "MappingsTab.Action.IncludeSelectedColumnsInMapping", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // Same rule for the mapping exclusion list.
      if ( isSelected() ) {
        removeSelectedColumnsFromExcludeFromMapping();
      } else {
        addSelectedColumnsToExcludeFromMapping();
      }
    }
  }

  private class NewColumnAction extends WsAbstractAction {
    public NewColumnAction() {
      super( bundle, "MappingsTab.Action.NewColumn", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Common:NewColumn" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // Runs createNewTargetColumn.
      createNewTargetColumn();
    }
  }

  private class ImportColumnsAction extends WsAbstractAction {
    public ImportColumnsAction() {
      super( bundle, "MappingsTab.Action.ImportColumns", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Common:ImportColumns" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // Runs importColumns.
      importColumns();
    }
  }

  private class MoveUpAction extends WsAbstractAction {
    public MoveUpAction() {
      super( bundle, "MappingsTab.Action.MoveUp", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Common:MoveUp" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // 0 is the up direction expected by moveSelectedTargetColumns.
      moveSelectedTargetColumns( 0 );
    }
  }

  private class MoveDownAction extends WsAbstractAction {
    public MoveDownAction() {
      super( bundle, "MappingsTab.Action.MoveDown", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Common:MoveDown" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // 1 is the down direction.
      moveSelectedTargetColumns( 1 );
    }
  }

	/**
	 * Protected accessors let a subclass reuse these actions, for example in its own popup menus.
	 */
	protected WsAbstractAction getMapAll() {
		return m_actMapAll;
	}

	protected WsAbstractAction getMapSelected() {
		return m_actMapSelected;
	}

	protected WsAbstractAction getFixSourceColumn() {
		return m_actFixSourceColumn;
	}

	protected WsAbstractAction getSelectAllSourceColumns() {
		return m_actSelectAllSourceColumns;
	}

	protected WsAbstractAction getSelectAllTargetColumns() {
		return m_actSelectAllTargetColumns;
	}

	/**
	 * Header of the fix-warning submenu; actionPerformed does nothing.
	 */
	private class FixWarningAction extends WsAbstractAction {
		public FixWarningAction() {
			super(bundle, "MappingsTab.Action.FixWarning", 258);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
		}
	}

	/**
	 * Drop menu action for the fix-warning toolbar button.
	 */
	private class FixWarningDropMenuAction extends WsDropMenuAction {
		public FixWarningDropMenuAction() {
			super(bundle, "MappingsTab.Action.FixWarningDropMenu", 18);
		}
	}

	private class FixSourceColumnAction extends WsAbstractAction {
		public FixSourceColumnAction() {
			super(bundle, "MappingsTab.Action.FixSourceColumn", 256);
		}

		/**
		 * Copies type, length, format and informat from the single target column to the single
		 * source column of a one-to-one mapping, as one undoable; other selections or mapping
		 * shapes return without change.
		 */
		@Override
		public void actionPerformed(ActionEvent ev) {
			int[] aRows;
			int iRow;
			IMapping mapping;
			IColumn[] sources;
			IColumn[] targets;

			aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
			// Exactly one target row must be selected.
			if (aRows.length != 1) {
				return;
			}
			iRow = m_tblTargetColumns.convertRowIndexToModel(aRows[0]);
			// updateActions enables this action only when the row has a mapping with warnings.
			mapping = m_mdlTargetColumns.getMapping(iRow);
			sources = mapping.getSources();
			targets = mapping.getTargets();
			// only a one-to-one mapping can be fixed
			if (sources.length != 1 || targets.length != 1) {
				return;
			}
			// The four setter calls form one undoable step.
			m_mdlJob.startCompoundUndoable();
			try {
				sources[0].setType(targets[0].getType());
				sources[0].setLength(targets[0].getLength());
				sources[0].setFormat(targets[0].getFormat());
				sources[0].setInformat(targets[0].getInformat());
			} finally {
				m_mdlJob.endCompoundUndoable();
			}
		}
	}

	private class FixTargetColumnAction extends WsAbstractAction {
		public FixTargetColumnAction() {
			super(bundle, "MappingsTab.Action.FixTargetColumn", 256);
		}

		/**
		 * Mirror of FixSourceColumnAction: the target column takes the source column's type,
		 * length, format and informat.
		 */
		@Override
		public void actionPerformed(ActionEvent ev) {
			int[] aRows;
			int iRow;
			IMapping mapping;
			IColumn[] sources;
			IColumn[] targets;

			aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
			if (aRows.length != 1) {
				return;
			}
			iRow = m_tblTargetColumns.convertRowIndexToModel(aRows[0]);
			mapping = m_mdlTargetColumns.getMapping(iRow);
			sources = mapping.getSources();
			targets = mapping.getTargets();
			// only a one-to-one mapping can be fixed
			if (sources.length != 1 || targets.length != 1) {
				return;
			}
			// Grouped so one undo restores all four target attributes.
			m_mdlJob.startCompoundUndoable();
			try {
				targets[0].setType(sources[0].getType());
				targets[0].setLength(sources[0].getLength());
				targets[0].setFormat(sources[0].getFormat());
				targets[0].setInformat(sources[0].getInformat());
			} finally {
				m_mdlJob.endCompoundUndoable();
			}
		}
	}

	private class FixExpressionMappingsAction extends WsAbstractAction {
		public FixExpressionMappingsAction() {
			super(bundle, "MappingsTab.Action.FixExpressionMappings", 256);
		}

		/**
		 * Makes the mapping's sources match the columns the expression uses: missing ones are
		 * added first, unused ones removed after. An expression using A and B on a mapping with
		 * sources B and C adds A, then removes C.
		 */
		@Override
		public void actionPerformed(ActionEvent ev) {
			int[] aRows;
			int iRow;
			IMapping mapping;
			IExpression expression;
			IObject[] aExpressionColumns;
			IColumn[] aMappingSources;

			aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
			if (aRows.length != 1) {
				return;
			}
			iRow = m_tblTargetColumns.convertRowIndexToModel(aRows[0]);
			mapping = m_mdlTargetColumns.getMapping(iRow);
			expression = mapping.getExpression();
			// Without an expression there is nothing to compare against, so nothing changes.
			if (expression == null) {
				return;
			}
			m_mdlJob.startCompoundUndoable();
			try {
				// Only expression sources that are IColumn objects are added to the mapping.
				aExpressionColumns = expression.getSources();
				for (int iExpressionColumn = 0; iExpressionColumn < aExpressionColumns.length; iExpressionColumn++) {
					if (aExpressionColumns[iExpressionColumn] instanceof IColumn && !mapping.containsInSources((IColumn) aExpressionColumns[iExpressionColumn])) {
						mapping.addSource((IColumn) aExpressionColumns[iExpressionColumn]);
					}
				}
				// Sources are read again after the additions, so the removal pass sees the added
				// columns.
				aMappingSources = mapping.getSources();
				for (int iMappingColumn = 0; iMappingColumn < aMappingSources.length; iMappingColumn++) {
					if (!expression.containsColumn(aMappingSources[iMappingColumn])) {
						mapping.removeSource(aMappingSources[iMappingColumn]);
					}
				}
			} finally {
				m_mdlJob.endCompoundUndoable();
			}
		}
	}

	private class SaveCurrentSourceColumnOrderAction extends WsAbstractAction {
		public SaveCurrentSourceColumnOrderAction() {
			super(bundle, "MappingsTab.Action.SaveCurrentSourceColumnOrder", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Runs saveCurrentSourceColumnOrder.
			saveCurrentSourceColumnOrder();
		}
	}

	private class SaveCurrentTargetColumnOrderAction extends WsAbstractAction {
		public SaveCurrentTargetColumnOrderAction() {
			super(bundle, "MappingsTab.Action.SaveCurrentTargetColumnOrder", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Runs saveCurrentTargetColumnOrder.
			saveCurrentTargetColumnOrder();
		}
	}

	private class UndoAction extends WsAbstractAction {
		public UndoAction() {
			super(bundle, "MappingsTab.Action.Undo", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Undoes on the container model's undo manager with a wait cursor.
			undo();
		}
	}

	private class RedoAction extends WsAbstractAction {
		public RedoAction() {
			super(bundle, "MappingsTab.Action.Redo", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Redoes on the same manager.
			redo();
		}
	}

	private class ExpandSourcePanelAction extends WsAbstractAction {
		public ExpandSourcePanelAction() {
			super(bundle, "MappingsTab.Action.ExpandSourcePanel", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ExpandLeftPanel"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Expands the source panel to full width.
			setSourcePanelExpanded(true);
		}
	}

	private class CollapseSourcePanelAction extends WsAbstractAction {
		public CollapseSourcePanelAction() {
			super(bundle, "MappingsTab.Action.CollapseSourcePanel", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ShowBothPanels"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Restores the layout saved when the source panel was expanded.
			setSourcePanelExpanded(false);
		}
	}

	private class ExpandTargetPanelAction extends WsAbstractAction {
		public ExpandTargetPanelAction() {
			super(bundle, "MappingsTab.Action.ExpandTargetPanel", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ExpandRightPanel"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Expands the target panel to full width.
			setTargetPanelExpanded(true);
		}
	}

	private class CollapseTargetPanelAction extends WsAbstractAction {
		public CollapseTargetPanelAction() {
			super(bundle, "MappingsTab.Action.CollapseTargetPanel", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ShowBothPanels"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Restores the layout saved when the target panel was expanded.
			setTargetPanelExpanded(false);
		}
	}

	/**
	 * Drop menu action for the delete button; its menu depends on which sides may be edited.
	 */
	private class DeleteAction extends WsDropMenuAction {
		public DeleteAction() {
			super(bundle, "MappingsTab.Action.Delete", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("DeleteDropMenu"));
		}
	}

	private class DeleteSourceColumnsAction extends WsAbstractAction {
		public DeleteSourceColumnsAction() {
			super(bundle, "MappingsTab.Action.DeleteSourceColumns", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Runs deleteSelectedSourceColumns; also the Delete key action of the source table.
			deleteSelectedSourceColumns();
		}
	}

	private class DeleteTargetColumnsAction extends WsAbstractAction {
		public DeleteTargetColumnsAction() {
			super(bundle, "MappingsTab.Action.DeleteTargetColumns", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Runs deleteSelectedTargetColumns; also the Delete key action of the target table.
			deleteSelectedTargetColumns();
		}
	}

	private class DeleteMappingsAction extends WsAbstractAction {
		public DeleteMappingsAction() {
			super(bundle, "MappingsTab.Action.DeleteMappings", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Runs deleteSelectedPairings; also bound to Delete for the whole tab.
			deleteSelectedPairings();
		}
	}

	/**
	 * Header of the expression submenu; actionPerformed does nothing.
	 */
	private class ExpressionAction extends WsAbstractAction {
		public ExpressionAction() {
			super(bundle, "MappingsTab.Action.Expression", 256);
			setIcon(AppIconFactory.getInstance().getIconForAction("Expression"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
		}
	}

	/**
	 * Drop menu action for the expression toolbar button, using the shared expressions popup.
	 */
	private class ExpressionDropMenuAction extends WsDropMenuAction {
		public ExpressionDropMenuAction() {
			super(bundle, "MappingsTab.Action.ExpressionDropMenu", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ExpressionDropMenu"));
		}
	}

	private class ChooseColumnsAction extends WsAbstractAction {
		public ChooseColumnsAction() {
			super(bundle, "MappingsTab.Action.ChooseColumns", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens the choose-columns dialog for the first selected target row.
			showChooseColumnsDialog();
		}
	}

	private class CaseAction extends WsAbstractAction {
		public CaseAction() {
			super(bundle, "MappingsTab.Action.Case", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens the case dialog for the first selected target row.
			showCaseDialog();
		}
	}

	private class SubqueryAction extends WsAbstractAction {
		public SubqueryAction() {
			super(bundle, "MappingsTab.Action.Subquery", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens or creates the subquery of the first selected target row and navigates to it.
			showSubquery();
		}
	}

	private class AdvancedAction extends WsAbstractAction {
		public AdvancedAction() {
			super(bundle, "MappingsTab.Action.Advanced", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens the expression builder for the first selected target row.
			showExpressionBuilderDialog();
		}
	}

	private class SelectAllSourceColumnsAction extends WsAbstractAction {
		public SelectAllSourceColumnsAction() {
			super(bundle, "MappingsTab.Action.SelectAll", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Selects every row of the source table.
			m_tblSourceColumns.selectAll();
		}
	}

	private class SelectAllTargetColumnsAction extends WsAbstractAction {
		public SelectAllTargetColumnsAction() {
			super(bundle, "MappingsTab.Action.SelectAll", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Selects every row of the target table.
			m_tblTargetColumns.selectAll();
		}
	}

	private class SelectAllMappingsAction extends WsAbstractAction {
		public SelectAllMappingsAction() {
			super(bundle, "MappingsTab.Action.SelectAll", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Selects every mapping and then syncs the tables once.
			selectAllMappings();
		}
	}

	private class AllFieldsToggleAction extends WsAbstractToggleAction {
		public AllFieldsToggleAction() {
			super(bundle, "MappingsTab.Action.AllFields", 0);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IQuery query;
			query = null;
			// Only select-results containers have a parent query; for any other container the
			// click changes nothing.
			if (m_container instanceof ISelectResultsContainer) {
				query = ((ISelectResultsContainer) m_container).getParentQuery();
				// Writes the check box state, not the toggle's, to the query; the model listener
				// syncs the box back on UseImplicitChanged.
				query.setUseImplicit(m_ckbAllFields.isSelected());
			}
		}
	}

	private class DistinctRowsToggleAction extends WsAbstractToggleAction {
		public DistinctRowsToggleAction() {
			super(bundle, "MappingsTab.Action.DistinctRows", 0);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IQuery query;
			query = null;
			if (m_container instanceof ISelectResultsContainer) {
				query = ((ISelectResultsContainer) m_container).getParentQuery();
				// Same for Distinct Rows, synced back on UseDistinctChanged.
				query.setUseDistinct(m_ckbDistinctRows.isSelected());
			}
		}
	}

	/**
	 * A selection-only edit that changes no data and reselects its stored source columns on undo,
	 * on redo or on both, as the flags say.
	 */
	private class SelectSourceColumnsUndoable extends AbstractUndoableEdit {

		/*
		 * Instance Variables
		 */
		private IColumn[] m_aColumns;
		private boolean m_bOnUndo;
		private boolean m_bOnRedo;

		/**
		 * Wraps one column in an array.
		 */
		public SelectSourceColumnsUndoable(IColumn column, boolean bOnUndo, boolean bOnRedo) {
			this(new IColumn[] { column }, bOnUndo, bOnRedo);
		}

		public SelectSourceColumnsUndoable(IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo) {
			super();
			m_aColumns = aColumns;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		@Override
		public void undo() {
			// super.undo runs first, so AbstractUndoableEdit checks canUndo before the selection
			// is restored.
			super.undo();
			if (m_bOnUndo) {
				selectSourceColumns(m_aColumns);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		@Override
		public void redo() {
			super.redo();
			if (m_bOnRedo) {
				selectSourceColumns(m_aColumns);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#die()
		 */
		@Override
		public void die() {
			// Clears the stored columns once the edit is discarded.
			super.die();
			Arrays.fill(m_aColumns, null);
			m_aColumns = null;
		}
	}

	/**
	 * Target counterpart of SelectSourceColumnsUndoable, used by the column add, move, delete and
	 * exclusion methods.
	 */
	private class SelectTargetColumnsUndoable extends AbstractUndoableEdit {

		/*
		 * Instance Variables
		 */
		private IColumn[] m_aColumns;
		private boolean m_bOnUndo;
		private boolean m_bOnRedo;

		/**
		 * Wraps one column in an array.
		 */
		public SelectTargetColumnsUndoable(IColumn column, boolean bOnUndo, boolean bOnRedo) {
			this(new IColumn[] { column }, bOnUndo, bOnRedo);
		}

		public SelectTargetColumnsUndoable(IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo) {
			super();
			m_aColumns = aColumns;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		@Override
		public void undo() {
			// Reselects the stored target columns after the base undo when the undo flag is set.
			super.undo();
			if (m_bOnUndo) {
				selectTargetColumns(m_aColumns);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		@Override
		public void redo() {
			super.redo();
			if (m_bOnRedo) {
				selectTargetColumns(m_aColumns);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#die()
		 */
		@Override
		public void die() {
			// Clears the stored columns once the edit is discarded.
			super.die();
			Arrays.fill(m_aColumns, null);
			m_aColumns = null;
		}
	}
}
