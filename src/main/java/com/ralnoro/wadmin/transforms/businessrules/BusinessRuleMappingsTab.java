/*
 * Builds and runs a Swing tab for editing business-rule column mappings: source columns on the
 * left, mapping lines in the center and business-rule flow table columns on the right, held in two
 * nested split panes. The constructor builds every component in a fixed order; moveDataToView then
 * loads the three models, fills per-table editability flags and hooks the undo manager. Map,
 * delete and move actions change the model inside compound undoables. ModelListener answers model
 * events by reloading table lists, refreshing labels and re-running updateActions, which derives
 * action enablement from selection and editability. saveSettingsAndCleanUp saves settings and
 * divider positions and detaches listeners.
 */
package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMappingsContainer;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.SourceColumnsTableModel;
import com.ralnoro.wadmin.visuals.common.TableUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsObjectSelectionEvent;
import com.ralnoro.workspace.WsObjectSelectionListener;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * Lifecycle: construct, call moveDataToView before a table can be selected, call validateData
 * before committing, and call saveSettingsAndCleanUp once at the end. moveDataToView matters
 * because the editability arrays it fills are read by index whenever a source or target table is
 * chosen. Until then they are null, and only moveDataToView and the model listener fill them.
 */
public class BusinessRuleMappingsTab extends WAPropertyTab {

   // The bundle
   private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);

   // Constraints
   private static final int MIN_TABLE_WIDTH = 50;
   private static final int MIN_TABLE_HEIGHT = 100;
   private static final int PREF_TABLE_WIDTH = 150;
   private static final int PREF_TABLE_HEIGHT = 200;
   private static final int MIN_MAPPINGS_WIDTH = 20;
   private static final int MIN_MAPPINGS_HEIGHT = 100;
   private static final int PREF_MAPPINGS_WIDTH = 50;
   private static final int PREF_MAPPINGS_HEIGHT = 200;
   /**
    * These widths are the band limits used by doLayout. PREF_WIDTH 350 is two preferred tables
    * (150 each) plus the preferred mappings width (50). MEDIUM_WIDTH 320 is two preferred tables
    * plus the minimum mappings width (20). MIN_WIDTH 120 is two minimum tables (50 each) plus the
    * minimum mappings width.
    */
   private static final int MIN_WIDTH = 120;
   private static final int MEDIUM_WIDTH = 320;
   private static final int PREF_WIDTH = 350;
   
   // The data container
   private IBusinessRuleMappingsContainer m_container; // the container containing the data being edited
   /**
    * Job model the container belongs to, cast in the constructor; getTableEditables uses its
    * isEditable result for work tables.
    */
   private DesignTimeJobModel m_mdlJob;

   // The data being edited
   private SourceColumnsTableModel m_mdlSourceColumns; // models the columns in the currently selected source table
   private BusinessRuleTargetColumnsTableModel m_mdlTargetColumns; // models the columns in the currently selected target table
   /**
    * Mapping lines between the two column models; it is rebuilt through moveDataToModel whenever
    * either selected table changes.
    */
   private BusinessRuleMappingsModel m_mdlMappings;

   // The tables in the data being edited
   private ITable[] m_aSourceTables;
   /**
    * Parallel to m_aSourceTables, one flag per table from getTableEditables, so index i here
    * describes table i there.
    */
   private boolean[] m_aSourceTableEditables;
   private IBusinessRuleFlowTable[] m_aTargetTables;
   /**
    * Parallel to m_aTargetTables; every place that fills it stores false, so a single chosen
    * target table is never treated as editable.
    */
   private boolean[] m_aTargetTableEditables;

   // The configuration
   private MappingsTab.Configuration m_configuration; // encapsulates global choices that affect internal configuration
   
   // The components for source and target columns tables within the UI
   private JCheckBox m_ckbAllFields;
   private JCheckBox m_ckbDistinctRows;
   
   /**
    * Holds the two set-operator check boxes; stays null when the configuration disables them, and
    * layoutComponents tests this to pick its layout.
    */
   private JPanel m_pnlSetOperatorSpecifics;
   private JToolBar m_barTools;

   /**
    * m_spltInner divides the source panel from the center panel; m_spltOuter divides that inner
    * pane from the target panel, so the outer divider marks where the target panel begins.
    */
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
   private BusinessRuleTableMappingsPanel m_pnlMappings;
   private JPanel m_pnlCenterLabel;
   private JPanel m_pnlCenter;
   private JPopupMenu m_mnuMappingsPopup;

   // The actions
   private WsAbstractAction m_actMapAll;
   private WsAbstractAction m_actMapSelected;
   private WsAbstractToggleAction m_actIncludeTransformationInMapping;
   private WsDropMenuAction m_actFixWarningDropMenu;
   private WsAbstractAction m_actUndo;
   private WsAbstractAction m_actRedo;
   private WsDropMenuAction m_actDelete;
   private WsAbstractAction m_actDeleteMappings;
   private WsAbstractAction m_actExpandSourcePanel;
   private WsAbstractAction m_actCollapseSourcePanel;
   private WsAbstractAction m_actExpandTargetPanel;
   private WsAbstractAction m_actCollapseTargetPanel;
   private WsAbstractAction m_actSelectAllSourceColumns;
   private WsAbstractAction m_actSelectAllMappings;
   private WsAbstractAction m_actSelectAllTargetColumns;
   private WsAbstractToggleAction m_actAllFields;
   private WsAbstractToggleAction m_actDistinctRows;
   
   // The listeners
   private ChangeListener m_lsnrUndo;
   private ModelListener m_lsnrModel;

   // The panel parts
   private Border m_brdrPanel;
   private ITable m_tblSelectedSource; // if null then all source tables selected
   private boolean m_bSelectedSourceTableEditable;
   private IBusinessRuleFlowTable m_tblSelectedTarget; // if null then all target tables selected
   private boolean m_bSelectedTargetTableEditable;

   // The components state
   private boolean m_bSourcePanelExpanded;
   private boolean m_bTargetPanelExpanded;
   /**
    * Set by the first doLayout after it computes or restores divider positions, so later layouts
    * keep whatever the user has dragged.
    */
   private boolean m_bSplitLocationSet;
   private int m_cxInnerOriginal;
   private int m_cxOuterOriginal;
   /**
    * Divider width taken before an expansion sets both dividers to zero, used to give them back
    * their width on collapse.
    */
   private int m_cxDividerSize;

   // Miscellaneous
   private JRootPane m_rootPane;


   // ctor(s)
   public BusinessRuleMappingsTab(IBusinessRuleMappingsContainer container) {
      // Uses a default configuration from MappingsTab.
      this(container, new MappingsTab.Configuration());
   }

   public BusinessRuleMappingsTab(IBusinessRuleMappingsContainer container,
      MappingsTab.Configuration configuration) {
      m_container = container;
      // The container's model must be a DesignTimeJobModel; any other model type makes this cast
      // throw.
      m_mdlJob = (DesignTimeJobModel) container.getModel();
      m_configuration = configuration;
      initialize();
      setHelpProduct("wdb");
      setHelpTopic("bus_rules_map");
   }

   // Tab member functions
   protected void initialize() {
      // Actions are created first because the tool bar, popup menus and panel labels wrap them in
      // buttons and menu items.
      createActions();
      createSetOperatorSpecifics();
      createToolBar();
      createPanelBorder();
      createSourceColumnsTableModel(); // must be created before the mappings model
      createSourceColumnsTable(); // must be created before the mappings panel
      createSourceColumnsTablePopupMenu(); // must be created after the actions
      createSourceColumnsViewportPopupMenu(); // must be created after the actions
      createSourcePanelLabel(); // must be created after the actions
      createSourcePanel();
      createTargetColumnsTableModel(); // must be created before the mappings model
      createTargetColumnsTable(); // must be created before the mappings panel
      createTargetColumnsTablePopupMenu(); // must be created after the actions
      createTargetColumnsViewportPopupMenu(); // must be created after the actions
      createTargetPanelLabel(); // must be created after the actions
      createTargetPanel();

      createMappingsModel(); // must be created after both table models
      createMappingsPanel(); // must be created after the mappings model and tables
      createMappingsPopupMenu();
      createCenterPanelLabel();
      createCenterPanel(); // must be created after the mappings panel
      
      // The inner split pairs source and center panels, and the outer split pairs that inner pane
      // with the target panel, giving three columns with two dividers.
      m_spltInner = createSplitPane(m_pnlSource, m_pnlCenter);
      m_spltInner.setName("inner");
      m_spltOuter = createSplitPane(m_spltInner, m_pnlTarget);
      m_spltOuter.setName("outer");
      
      // layoutComponents reads the preferred heights of the finished header panels, so it runs
      // after all of them exist.
      layoutComponents();
      
      // Table lists are read here, but their editability arrays are only filled later by
      // moveDataToView.
      m_aSourceTables = m_container.getSourceTables();
      m_aTargetTables = m_container.getSourceBusinessRuleTables();

      // The model listener is registered last, once every field it touches has been set.
      m_lsnrModel = new ModelListener();
      m_container.getModel().addModelListener(m_lsnrModel);
   }

   private void createActions() {
      m_actMapAll = new MapAllAction();
      m_actMapSelected = new MapSelectedColumnsAction();
      m_actIncludeTransformationInMapping = new IncludeTransformationInMappingAction();
      m_actFixWarningDropMenu = new FixWarningDropMenuAction();
      m_actUndo = new UndoAction();
      m_actRedo = new RedoAction();
      m_actAllFields = new AllFieldsToggleAction();
      m_actDistinctRows = new DistinctRowsToggleAction();
      m_actExpandSourcePanel = new ExpandSourcePanelAction();
      m_actCollapseSourcePanel = new CollapseSourcePanelAction();
      m_actExpandTargetPanel = new ExpandTargetPanelAction();
      m_actCollapseTargetPanel = new CollapseTargetPanelAction();
      m_actDelete = new DeleteAction();
      m_actDeleteMappings = new DeleteMappingsAction();
      // The drop menu wraps m_actDeleteMappings, so it can only be built after that action exists.
      m_actDelete.setDropMenu(createDeleteDropMenu());
      m_actSelectAllSourceColumns = new SelectAllSourceColumnsAction();
      m_actSelectAllMappings = new SelectAllMappingsAction();
      m_actSelectAllTargetColumns = new SelectAllTargetColumnsAction();

      // Delete and Ctrl+A are bound at tab level to deleting and selecting mappings; under Swing's
      // key dispatch a focused child's own binding for the same key takes precedence over this
      // ancestor binding.
      ActionMap mapActions = getActionMap();
      mapActions.put("delete", m_actDeleteMappings);
      mapActions.put("selectAll", m_actSelectAllMappings);

      InputMap mapInput = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
      mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK), "selectAll");
   }

   /**
    * Returns an empty menu when the configuration does not allow source-table editing, so the
    * delete drop button then offers no entries.
    */
   private JPopupMenu createDeleteDropMenu() {
      JPopupMenu mnuDrop = new JPopupMenu();
      if( m_configuration.isSourceTablesEditable() ) {
         mnuDrop.add(WsUIUtilities.createMenuItem(m_actDeleteMappings));
      }
      return mnuDrop;
   }
   

   private void createSetOperatorSpecifics() {
      // Built only when the configuration enables set-operator options; otherwise both check box
      // fields stay null, and the set-operator refresh code checks the same setting before
      // touching them.
      if( m_configuration.isSetOperatorSpecificsEnabled() ) {
         m_ckbAllFields = WsUIUtilities.createCheckBox(m_actAllFields);
         m_ckbDistinctRows = WsUIUtilities.createCheckBox(m_actDistinctRows);
         listenForDataChangesTo(m_ckbAllFields);
         listenForDataChangesTo(m_ckbDistinctRows);
         m_pnlSetOperatorSpecifics = new JPanel(new GridBagLayout());
         m_pnlSetOperatorSpecifics.add(
            m_ckbAllFields,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
         );
         m_pnlSetOperatorSpecifics.add(
            m_ckbDistinctRows,
            new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
         );
         m_pnlSetOperatorSpecifics.add(
            new JPanel(), // simply there to fill up available space
            new GridBagConstraints(2, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
         );
         // A one-pixel bottom rule separates the options row from the tool bar beneath it.
         m_pnlSetOperatorSpecifics.setBorder(BorderFactory.createMatteBorder(
            0, 0, 1, 0, SystemColor.controlShadow));
      }
   }
   
   private void createToolBar() {
      m_barTools = createToolBarInstant();
   }

   /**
    * Overridable hook called from initialize through createToolBar. Because it runs during the
    * superclass constructor, an override runs before any subclass field initializers. It can reach
    * the actions through the protected getters at the end of the class.
    */
   protected JToolBar createToolBarInstant() {
      JToolBar toolbar = WsUIUtilities.createToolBar();
      toolbar.add(WsUIUtilities.createFlatToolButton(m_actMapAll));
      toolbar.add(WsUIUtilities.createFlatToolButton(m_actMapSelected));

      // separator
      toolbar.addSeparator();

      toolbar.add(WsUIUtilities.createFlatToolButton(m_actUndo));
      toolbar.add(WsUIUtilities.createFlatToolButton(m_actRedo));
      toolbar.add(WsUIUtilities.createDropMenuButton(m_actDelete));

      return toolbar;
   }

   /**
    * When the configuration forbids source editing, every column is locked here for good, because
    * setSourceColumnsTableEditable returns early in that case and cannot unlock them.
    */
   private void createSourceColumnsTableModel() {
      m_mdlSourceColumns = new SourceColumnsTableModel(m_container);
      if( !m_configuration.isSourceTablesEditable() ) {
         for( int iColumn = 0; iColumn < m_mdlSourceColumns.getColumnCount(); iColumn++ ) {
            m_mdlSourceColumns.getColumn(iColumn).setEditable(false);
         }
      }
   }

   private void createSourceColumnsTable() {
      m_tblSourceColumns = new WsTable(m_mdlSourceColumns);
      m_tblSourceColumns.setName("source");
      m_tblSourceColumns.setKeepSortedEnabled(true);
      m_tblSourceColumns.setMultipleSelectionDragEnabled(m_configuration.isDragMultipleSourceColumnsEnabled());
      int[] aHiddenColumns = m_configuration.getHiddenColumnsInSourceColumnsTable();
      for( int iColumn = 0; iColumn < aHiddenColumns.length; iColumn++ ) {
         m_tblSourceColumns.removeColumn(aHiddenColumns[iColumn]);
      }
      // The settings key is prefix, whereUsed and source prefix joined by dots;
      // saveSettingsAndCleanUp builds the identical string, so saved table settings are restored
      // here.
      String rootKey = m_configuration.getSettingsKeyPrefix()
         + "." + m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
      m_tblSourceColumns.restoreSettings(rootKey
         + m_configuration.getSourceTableSettingsKeyPrefix());

      // One listener serves both the cell area and the row header, so both show the same menu;
      // empty viewport space gets the smaller menu with select-all only.
      WsPopupMenuRequestListener lsnr = new SourceColumnsTablePopupListener();
      m_tblSourceColumns.setTablePopupMenuRequestListener(lsnr);
      m_tblSourceColumns.setRowHeaderPopupMenuRequestListener(lsnr);
      m_tblSourceColumns.setViewportPopupMenuRequestListener(new SourceColumnsViewportPopupListener());
      // Any change of selected rows re-evaluates which actions are enabled.
      m_tblSourceColumns.getSelectionModel().addListSelectionListener(new SourceColumnsSelectionListener());
      ((WsDefaultTableRowModel)m_tblSourceColumns.getRowModel()).addRowModelListener(new SourceRowModelListener());

      m_scrSourceColumns = new JScrollPane(m_tblSourceColumns);
      m_scrSourceColumns.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
      m_scrSourceColumns.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
      m_scrSourceColumns.setBorder(BorderFactory.createEmptyBorder());
   }

   private void createSourceColumnsTablePopupMenu() {
      m_mnuSourceTablePopup = createSourceTablePopupMenu();
   }
   
   /**
    * Overridable like createToolBarInstant and likewise run during construction; it relies on the
    * actions already built by createActions.
    */
   protected JPopupMenu createSourceTablePopupMenu() {
      JPopupMenu sourceTablePopupMenu = new JPopupMenu();
      sourceTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapAll));
      sourceTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapSelected));

      // separator
      sourceTablePopupMenu.addSeparator();

      sourceTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actSelectAllSourceColumns));
      
      return sourceTablePopupMenu;
   }

   private void createSourceColumnsViewportPopupMenu() {
      m_mnuSourceViewportPopup = new JPopupMenu();
      m_mnuSourceViewportPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllSourceColumns));
   }

   private void createSourcePanelLabel() {
      m_pnlSourceLabel = WsUIUtilities.createToolBar();
      m_pnlSourceLabel.setLayout(new GridBagLayout());
      m_btnExpandSourcePanel = WsUIUtilities.createFlatToolButton(m_actExpandSourcePanel);
      m_btnCollapseSourcePanel = WsUIUtilities.createFlatToolButton(m_actCollapseSourcePanel);
      // Expand and collapse buttons share grid cell 2, and only one is visible at a time; collapse
      // starts hidden because the panel starts unexpanded.
      m_btnCollapseSourcePanel.setVisible(false);
      // With several source tables, a combo box lets the user pick one table or all of them;
      // otherwise a plain label names the only table.
      if( m_configuration.isMultipleSourceTablesEnabled() ) {
         m_cmbSourceTables = new WAComboBox();
         m_cmbSourceTables.addItemListener(new SourceTableSelectionListener());
         m_lblSourceTables = WsUIUtilities.createLabelForComponent(m_cmbSourceTables,
            m_configuration.getSourceTableLabel());
         m_pnlSourceLabel.add(m_lblSourceTables, new GridBagConstraints(0, 0, 1, 1, 0, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
         m_pnlSourceLabel.add(m_cmbSourceTables, new GridBagConstraints(1, 0, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
         m_pnlSourceLabel.add(m_btnExpandSourcePanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlSourceLabel.add(m_btnCollapseSourcePanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      else {
         m_lblSourceTable = new JLabel();
         // With no combo box, the caption is tied to the columns table as its labelled component.
         m_lblSourceTables = WsUIUtilities.createLabelForComponent(m_tblSourceColumns,
            m_configuration.getSourceTableLabel());
         m_pnlSourceLabel.add(m_lblSourceTables, new GridBagConstraints(0, 0, 1, 1, 0, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
         m_pnlSourceLabel.add(m_lblSourceTable, new GridBagConstraints(1, 0, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
         m_pnlSourceLabel.add(m_btnExpandSourcePanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlSourceLabel.add(m_btnCollapseSourcePanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
   }

   /**
    * Copies the parent query's distinct and implicit flags into the check boxes. Nothing happens
    * for containers that are not select-results containers, or when the options are disabled.
    */
   private void refreshSQLSetOperatorsSpecifics() {
      IQuery query = null;
      if( m_container instanceof ISelectResultsContainer
         && m_configuration.isSetOperatorSpecificsEnabled() ) {
         query = ((ISelectResultsContainer)m_container).getParentQuery();         
         m_ckbDistinctRows.setSelected(query.useDistinct());
         m_ckbAllFields.setSelected(query.useImplicit());
      }
   }
   
   private void refreshSourcePanelLabel() {
      if( m_configuration.isMultipleSourceTablesEnabled() ) {
         // Clear the contents
         ITable tblSelected = getSelectedSourceTable();
         m_cmbSourceTables.removeAllItems();
         // Index 0 is the all-tables entry and index 1 the separator, so table i sits at index i +
         // 2; SourceTableSelectionListener subtracts that offset again.
         m_cmbSourceTables.addItem(bundle.getString(
            "MappingsTab.ComboBoxItem.AllTables.txt"));
         m_cmbSourceTables.addItem(WAComboBox.SEPARATOR);

         // Add every source table in this model to source tables combo box
         for( int iTable = 0; iTable < m_aSourceTables.length; iTable++ ) {
            m_cmbSourceTables.addItem(TableUIUtilities.getViewName(m_aSourceTables[iTable]));
            // An identity match restores the earlier choice. A table no longer in the array leaves
            // the combo on whatever it selected while being refilled.
            if( m_aSourceTables[iTable] == tblSelected ) {
               m_cmbSourceTables.setSelectedIndex(iTable + 2);
            }
         }
         // A lone table is selected outright, so with one table the combo shows index 2 rather
         // than all tables.
         if( m_aSourceTables.length == 1 ) {
            m_cmbSourceTables.setSelectedIndex(2);
         }
      }
      else {
         // Only the first table is shown and selected; with no tables the label is blank and the
         // selection becomes null (all tables).
         m_lblSourceTable.setText(m_aSourceTables.length > 0
            ? TableUIUtilities.getViewName(m_aSourceTables[0]) : "");
         setSelectedSourceTable(m_aSourceTables.length > 0
            ? m_aSourceTables[0] : null);
      }
   }

   private void createSourcePanel() {
      m_pnlSource = new JPanel(new BorderLayout());
      m_pnlSource.setBorder(m_brdrPanel);
      m_pnlSource.add(m_pnlSourceLabel, BorderLayout.NORTH);
      m_pnlSource.add(m_scrSourceColumns, BorderLayout.CENTER);
   }

   private void setSourceColumnsTableEditable(boolean bEditable) {
      // Does nothing when the configuration locks source tables, so the lock set in
      // createSourceColumnsTableModel cannot be undone by a table change.
      if( !m_configuration.isSourceTablesEditable() ) {
         return;
      }
      for( int iColumn = 0; iColumn < m_mdlSourceColumns.getColumnCount(); iColumn++ ) {
         m_mdlSourceColumns.getColumn(iColumn).setEditable(bEditable);
      }
   }

   private void createTargetColumnsTableModel() {
      m_mdlTargetColumns = new BusinessRuleTargetColumnsTableModel(m_container);
      m_mdlTargetColumns.setMappingsFilter(m_configuration.getMappingsFilter());
      // Columns 0 and 1 keep their editability even when target tables are locked;
      // setTargetColumnsTableEditable skips the same two columns.
      if( !m_configuration.isTargetTablesEditable() ) {
         for( int iColumn = 0; iColumn < m_mdlTargetColumns.getColumnCount(); iColumn++ ) {
            if( iColumn != 0 && iColumn != 1 ) {
               m_mdlTargetColumns.getColumn(iColumn).setEditable(false);
            }
         }
      }
   }

   private void createTargetColumnsTable() {
      m_tblTargetColumns = new WsTable(m_mdlTargetColumns);
      m_tblTargetColumns.setName("target");
      m_tblTargetColumns.setKeepSortedEnabled(true);
      m_tblTargetColumns.setColumnHeaderToolTipsEnabled(true);
      m_tblTargetColumns.setMultipleSelectionDragEnabled(m_configuration.isDragMultipleTargetColumnsEnabled());
      
      // Make the first two columns not resizable.
      m_tblTargetColumns.getColumnModel().getColumn(0).setResizable(false);
      m_tblTargetColumns.getColumnModel().getColumn(1).setResizable(false);  

      // Same key scheme as the source table, with the target prefix; saveSettingsAndCleanUp writes
      // back under the identical key.
      String rootKey = m_configuration.getSettingsKeyPrefix()
         + "." + m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
      m_tblTargetColumns.restoreSettings(rootKey
         + m_configuration.getTargetTableSettingsKeyPrefix());

      WsPopupMenuRequestListener lsnr = new TargetColumnsTablePopupListener();
      m_tblTargetColumns.setTablePopupMenuRequestListener(lsnr);
      m_tblTargetColumns.setRowHeaderPopupMenuRequestListener(lsnr);
      m_tblTargetColumns.setViewportPopupMenuRequestListener(new TargetColumnsViewportPopupListener());
      m_tblTargetColumns.getSelectionModel().addListSelectionListener(new TargetColumnsSelectionListener());
      ((WsDefaultTableRowModel)m_tblTargetColumns.getRowModel()).addRowModelListener(new TargetRowModelListener());

      m_scrTargetColumns = new JScrollPane(m_tblTargetColumns);
      m_scrTargetColumns.setBorder(BorderFactory.createEmptyBorder());
      m_scrTargetColumns.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
      m_scrTargetColumns.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
   }

   private void createTargetColumnsTablePopupMenu() {
      m_mnuTargetTablePopup = createTargetTablePopupMenu();
   }

   protected JPopupMenu createTargetTablePopupMenu() {
      JPopupMenu targetTablePopupMenu = new JPopupMenu();
      targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapAll));
      targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapSelected));
       
      // separator
      targetTablePopupMenu.addSeparator();
      
      targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actSelectAllTargetColumns));
      
      return targetTablePopupMenu;
   }
   
   private void createTargetColumnsViewportPopupMenu() {
      m_mnuTargetViewportPopup = new JPopupMenu();
      m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllTargetColumns));
      // The trailing separator is added only when target tables are editable.
      if( m_configuration.isTargetTablesEditable() ) {
         m_mnuTargetViewportPopup.addSeparator();
      }
   }

   private void createTargetPanelLabel() {
      m_pnlTargetLabel = WsUIUtilities.createToolBar();
      m_pnlTargetLabel.setLayout(new GridBagLayout());
      m_btnExpandTargetPanel = WsUIUtilities.createFlatToolButton(m_actExpandTargetPanel);
      m_btnCollapseTargetPanel = WsUIUtilities.createFlatToolButton(m_actCollapseTargetPanel);      
      m_btnCollapseTargetPanel.setVisible(false);
      if( m_configuration.isMultipleTargetTablesEnabled() ) {
         m_cmbTargetTables = new WAComboBox();
         m_cmbTargetTables.addItemListener(new TargetTableSelectionListener());
         m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_cmbTargetTables,
            m_configuration.getTargetTableLabel());
         m_pnlTargetLabel.add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
         m_pnlTargetLabel.add(m_cmbTargetTables, new GridBagConstraints(1, 0, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
         m_pnlTargetLabel.add(m_btnExpandTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlTargetLabel.add(m_btnCollapseTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      else {
         m_lblTargetTable = new JLabel();
         m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_tblTargetColumns,
            m_configuration.getTargetTableLabel());
         m_pnlTargetLabel.add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
         m_pnlTargetLabel.add(m_lblTargetTable, new GridBagConstraints(1, 0, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
         m_pnlTargetLabel.add(m_btnExpandTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlTargetLabel.add(m_btnCollapseTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
   }

   private void refreshTargetPanelLabel() {
   }

   private void createTargetPanel() {
      m_pnlTarget = new JPanel(new BorderLayout());
      m_pnlTarget.setBorder(m_brdrPanel);
      m_pnlTarget.add(m_pnlTargetLabel, BorderLayout.NORTH);
      m_pnlTarget.add(m_scrTargetColumns, BorderLayout.CENTER);
   }

   private void setTargetColumnsTableEditable(boolean bEditable) {
      // Does nothing when target tables are locked by configuration; otherwise it toggles every
      // column except the first two.
      if( !m_configuration.isTargetTablesEditable() ) {
         return;
      }
      for( int iColumn = 0; iColumn < m_mdlTargetColumns.getColumnCount(); iColumn++ ) {
         if( iColumn != 0 && iColumn != 1 ) {
            m_mdlTargetColumns.getColumn(iColumn).setEditable(bEditable);
         }      
      }
   }

   private void createMappingsModel() {
      // The mappings model reads both column models, which is why they are created first. It takes
      // the same mappings filter from the configuration as the target model.
      m_mdlMappings = new BusinessRuleMappingsModel(m_container, m_mdlSourceColumns, m_mdlTargetColumns);
      m_mdlMappings.setMappingsFilter(m_configuration.getMappingsFilter());
   }

   private void createMappingsPanel() {
      m_pnlMappings = new BusinessRuleTableMappingsPanel(m_tblSourceColumns, m_tblTargetColumns, m_container);
      m_pnlMappings.setMappingsModel(m_mdlMappings);
      m_pnlMappings.setPreferredSize(new Dimension(PREF_MAPPINGS_WIDTH, PREF_MAPPINGS_HEIGHT));
      m_pnlMappings.setMinimumSize(new Dimension(MIN_MAPPINGS_WIDTH, MIN_MAPPINGS_HEIGHT));
      m_pnlMappings.setBorder(m_brdrPanel);
      // Auto-select keeps mapping selection and column selection linked. Bulk selection code turns
      // it off temporarily and then calls an autoSelect method once at the end.
      m_pnlMappings.setAutoSelectEnabled(true);
      // Mapping selection changes re-evaluate which actions are enabled.
      m_pnlMappings.getSelectionModel().addObjectSelectionListener(new MappingsSelectionListener());
      m_pnlMappings.setPopupMenuRequestListener(new MappingsPopupListener());
   }

   private void createMappingsPopupMenu() {
      m_mnuMappingsPopup = new JPopupMenu();
      m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actMapAll));
      m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllMappings));
      m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actDeleteMappings));
   }

   private void createCenterPanelLabel() {
      // A thin strip above the mapping lines serves as a drag handle;
      // CenterPanelLabelMouseListener moves both dividers together when it is dragged.
      m_pnlCenterLabel = new JPanel(new GridBagLayout());
      m_pnlCenterLabel.setBorder(m_brdrPanel);
      m_pnlCenterLabel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
      CenterPanelLabelMouseListener listener = new CenterPanelLabelMouseListener();
      m_pnlCenterLabel.addMouseListener(listener);
      m_pnlCenterLabel.addMouseMotionListener(listener);
      JLabel lbl = new JLabel("|||");
      // The grip text is drawn slightly darker than the strip's background.
      lbl.setForeground(m_pnlCenterLabel.getBackground().darker());
      m_pnlCenterLabel.add(lbl, new GridBagConstraints(0, 0, 1, 1, 1, 1,
         GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
   }

   private void createCenterPanel() {
      m_pnlCenter = new JPanel(new BorderLayout());
      m_pnlCenter.add(m_pnlCenterLabel, BorderLayout.NORTH);
      m_pnlCenter.add(m_pnlMappings, BorderLayout.CENTER);
   }

   private void createPanelBorder() {
      m_brdrPanel = BorderFactory.createBevelBorder(BevelBorder.LOWERED, SystemColor.controlHighlight,
                                                    SystemColor.controlShadow);
   }
   
   /**
    * A resize weight of 0 gives any extra width to the right component. The divider is half the
    * look-and-feel default width and drawn without a border. The cast assumes the split pane uses
    * a Basic-derived UI.
    */
   private JSplitPane createSplitPane(JComponent cmpLeft, JComponent cmpRight) {
      JSplitPane splt = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, cmpLeft, cmpRight);
      splt.setContinuousLayout(true);
      splt.setResizeWeight(0.0);
      splt.setBorder(null);
      splt.setDividerSize(splt.getDividerSize() / 2);
      ((BasicSplitPaneUI)splt.getUI()).getDivider().setBorder(null);
      return splt;
   }

   private void layoutComponents() {
      // All three headers get the taller of the source and target header heights, so the tables
      // and mapping lines start at the same vertical position.
      int height = Math.max(m_pnlSourceLabel.getPreferredSize().height,
         m_pnlTargetLabel.getPreferredSize().height);
      m_pnlSourceLabel.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, height));
      m_pnlSourceLabel.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, height));
      m_pnlCenterLabel.setMinimumSize(new Dimension(MIN_MAPPINGS_WIDTH, height));
      m_pnlCenterLabel.setPreferredSize(new Dimension(PREF_MAPPINGS_WIDTH, height));
      m_pnlTargetLabel.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, height));
      m_pnlTargetLabel.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, height));
      
      if( m_pnlSetOperatorSpecifics != null ) {
         setLayout(new GridBagLayout());
         // Grid rows used: 0 for the set-operator options, 2 for the tool bar, 3 for the split
         // panes (the only row with vertical weight) and 4 for an empty filler.
         add(m_pnlSetOperatorSpecifics, new GridBagConstraints(0, 0, 1, 1, 1, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
         add(m_barTools, new GridBagConstraints(0, 2, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(0,0,0,0), 0, 0));
         add(m_spltOuter, new GridBagConstraints(0, 3, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
         add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, 
            new Insets(0, 0, 0, 0), 0, 0));
      }
      else {
         // Without the options row, a BorderLayout gives the split panes all remaining space.
         setLayout(new BorderLayout());
         add(m_barTools, BorderLayout.NORTH);
         add(m_spltOuter, BorderLayout.CENTER);
      }
   }
   
   public void doLayout() {
      // Runs once, on the first layout when the tab has a real width; afterwards the dividers keep
      // whatever position they have.
      if( !m_bSplitLocationSet ) {
         Insets insTab = getInsets();
         Insets insSource = m_pnlSource.getInsets();
         Insets insCenter = m_pnlCenter.getInsets();
         Insets insTarget = m_pnlTarget.getInsets();
         // Width left for the two tables and the mapping panel after subtracting the tab insets,
         // the three panels' insets and both dividers.
         int cxAvailable = getWidth()
            - insTab.left - insSource.left - insSource.right - m_spltInner.getDividerSize()
            - insCenter.left - insCenter.right - m_spltOuter.getDividerSize()
            - insTarget.left - insTarget.right - insTab.right;
         int cxTable;
         int cxMappings;
         // Below MIN_WIDTH, both tables and the mapping panel shrink below their minimums by a
         // third of the shortfall each. For example, cxAvailable 90 gives deficit 10, table 40 and
         // mappings 10.
         if( cxAvailable < MIN_WIDTH) {
            int cxDeficit = (MIN_WIDTH - cxAvailable) / 3;
            cxTable = MIN_TABLE_WIDTH - cxDeficit;
            cxMappings = MIN_MAPPINGS_WIDTH - cxDeficit;
         }
         else if( cxAvailable < MEDIUM_WIDTH) {
            // Between MIN_WIDTH and MEDIUM_WIDTH, the mapping panel stays at its minimum and the
            // two tables split the shortfall. For example, 200 gives deficit 60, table 90 and
            // mappings 20.
            int cxDeficit = (MEDIUM_WIDTH - cxAvailable) / 2;
            cxTable = PREF_TABLE_WIDTH - cxDeficit;
            cxMappings = MIN_MAPPINGS_WIDTH;
         }
         else if( cxAvailable < PREF_WIDTH) {
            // Between MEDIUM_WIDTH and PREF_WIDTH, only the mapping panel gives way. For example,
            // 330 gives deficit 20, tables at 150 and mappings 30.
            int cxDeficit = PREF_WIDTH - cxAvailable;
            cxTable = PREF_TABLE_WIDTH;
            cxMappings = PREF_MAPPINGS_WIDTH - cxDeficit;
         }
         else {
            // From PREF_WIDTH up, the surplus is split between the two tables. For example, 500
            // gives extra 75, table 225 and mappings 50.
            int cxExtra = (cxAvailable - PREF_WIDTH) / 2;
            cxTable = PREF_TABLE_WIDTH + cxExtra;
            cxMappings = PREF_MAPPINGS_WIDTH;
         }
         // The inner divider sits after the source table and its insets; the outer one adds the
         // inner divider, the mapping width and the center insets.
         int xInner = cxTable + insSource.left + insSource.right;
         int xOuter = xInner + m_spltInner.getDividerSize() + cxMappings
            + insCenter.left + insCenter.right;
         
         // Saved positions override the computed defaults. The keys match those written by
         // saveSettingsAndCleanUp, whose rootKey already ends with a dot.
         WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
         String rootKey = m_configuration.getSettingsKeyPrefix()
            + "." + m_configuration.getWhereUsedSettingsKeyPrefix();
         m_spltOuter.setDividerLocation(appDefaults.getPropertyInt(
            rootKey + ".OuterLocation.x", xOuter));
         m_spltInner.setDividerLocation(appDefaults.getPropertyInt(
            rootKey + ".InnerLocation.x", xInner));
         
         m_bSplitLocationSet = true;
      }
      super.doLayout();
   }

   private void setSelectedSourceTable(ITable tbl) {
      // Null means all tables. Editability is recomputed from every table before the early return
      // below, so it is refreshed even when null was already selected, for example after the table
      // list has changed.
      if( tbl == null ) {
         m_bSelectedSourceTableEditable = allTrue(m_aSourceTableEditables);
         setSourceColumnsTableEditable(m_bSelectedSourceTableEditable);
      }
      if( m_tblSelectedSource == tbl ) {
         return;
      }
      // Any open editor is cancelled so its value is not written into a row of the newly shown
      // table.
      m_tblSourceColumns.cancelCellEditing();
      m_tblSelectedSource = tbl;
      m_mdlSourceColumns.setSelectedTable(tbl);
      if( tbl != null ) {
         int iSourceTable = indexOfSourceTable(tbl);
         // tbl must be one of m_aSourceTables: an unknown table gives index -1, and this array
         // access then throws.
         m_bSelectedSourceTableEditable = m_aSourceTableEditables[iSourceTable];
         setSourceColumnsTableEditable(m_bSelectedSourceTableEditable);
      }
      // The mapping lines are rebuilt for the columns now shown.
      m_mdlMappings.moveDataToModel();
   }

   private ITable getSelectedSourceTable() {
      return m_tblSelectedSource;
   }

   private void setSelectedTargetTable(IBusinessRuleFlowTable tbl) {
      // Mirrors setSelectedSourceTable. Since every target flag is false, all tables count as
      // editable here only when the target list is empty.
      if( tbl == null ) {
         m_bSelectedTargetTableEditable = allTrue(m_aTargetTableEditables);
         setTargetColumnsTableEditable(m_bSelectedTargetTableEditable);
      }
      if( m_tblSelectedTarget == tbl ) {
         return;
      }
      m_tblTargetColumns.cancelCellEditing();
      m_tblSelectedTarget = tbl;
      m_mdlTargetColumns.setSelectedTable(tbl);
      if( tbl != null ) {
         int iTargetTable = indexOfTargetTable(tbl);
         m_bSelectedTargetTableEditable = m_aTargetTableEditables[iTargetTable];
         setTargetColumnsTableEditable(m_bSelectedTargetTableEditable);
      }
      m_mdlMappings.moveDataToModel();
   }

   private IBusinessRuleFlowTable getSelectedTargetTable() {
      return m_tblSelectedTarget;
   }

   private void setSourcePanelExpanded(boolean bExpanded) {
      // A repeat call with the current state returns at once, so the saved positions are not
      // overwritten by the collapsed edge positions.
      if( m_bSourcePanelExpanded == bExpanded ) {
         return;
      }
      m_bSourcePanelExpanded = bExpanded;
      m_btnExpandSourcePanel.setVisible(!bExpanded);
      // While the source panel is expanded, the target expand button is hidden as well.
      m_btnExpandTargetPanel.setVisible(!bExpanded);
      m_btnCollapseSourcePanel.setVisible(bExpanded);
      if( bExpanded ) {
         // The current positions are kept so collapsing and saveSettingsAndCleanUp can use them.
         m_cxInnerOriginal = m_spltInner.getDividerLocation();
         m_cxOuterOriginal = m_spltOuter.getDividerLocation();
         // Both dividers go to the right edge (1.0) so the source panel gets the full width. The
         // outer pane is validated first, so the inner pane already has its new width when its
         // proportional location is applied.
         m_spltOuter.setDividerLocation(1.0);
         m_spltOuter.validate();
         m_spltInner.setDividerLocation(1.0);  
         m_cxDividerSize = m_spltInner.getDividerSize();
         // A zero divider size hides both dividers while expanded.
         m_spltInner.setDividerSize(0);
         m_spltOuter.setDividerSize(0);
      }
      else {
         // Restores the positions and divider widths saved when the panel was expanded.
         m_spltOuter.setDividerLocation(m_cxOuterOriginal);
         m_spltInner.setDividerLocation(m_cxInnerOriginal);
         m_spltOuter.setDividerSize(m_cxDividerSize);
         m_spltInner.setDividerSize(m_cxDividerSize);
      }      
   }

   private boolean isSourcePanelExpanded() {
      return m_bSourcePanelExpanded;
   }
   
   private void setTargetPanelExpanded(boolean bExpanded) {
         if( m_bTargetPanelExpanded == bExpanded ) {
            return;
         }  
         m_bTargetPanelExpanded = bExpanded;
         m_btnExpandTargetPanel.setVisible(!bExpanded);
         m_btnCollapseTargetPanel.setVisible(bExpanded);
         if( bExpanded ) {
            // Both dividers go to the left edge (0.0) so the target panel fills the tab; unlike
            // the source case, the source expand button stays visible.
            m_cxInnerOriginal = m_spltInner.getDividerLocation();
            m_cxOuterOriginal = m_spltOuter.getDividerLocation();
            m_spltOuter.setDividerLocation(0.0);
            m_spltInner.setDividerLocation(0.0);
            m_cxDividerSize = m_spltInner.getDividerSize();
            m_spltInner.setDividerSize(0);
            m_spltOuter.setDividerSize(0);         
         }
         else {
            m_spltOuter.setDividerLocation(m_cxOuterOriginal);
            m_spltInner.setDividerLocation(m_cxInnerOriginal);
            m_spltOuter.setDividerSize(m_cxDividerSize);
            m_spltInner.setDividerSize(m_cxDividerSize);
         }      
      }

   private boolean isTargetPanelExpanded() {
      return m_bTargetPanelExpanded;
   }

   private void initializeUndo() {
      // Guarded by m_lsnrUndo so repeated moveDataToView calls register one listener only. The
      // undo and redo actions are seeded from the manager's current state, since no change event
      // has arrived yet.
      if( m_lsnrUndo != null ) {
         return;
      }
      WsUndoManager mgrUndo = (WsUndoManager)m_container.getModel().getUndoManager();
      m_lsnrUndo = new UndoManagerListener();
      mgrUndo.addChangeListener(m_lsnrUndo);
      m_actUndo.setEnabled(mgrUndo.canUndo());
      m_actRedo.setEnabled(mgrUndo.canRedo());
   }

   public void moveDataToView() {
      m_mdlSourceColumns.moveDataToModel();
      // The target model starts on the first business-rule table when any exist.
      if ( m_container.getSourceBusinessRuleTableCount() > 0 ) {
         m_mdlTargetColumns.setSelectedTable(m_container.getSourceBusinessRuleTables()[0]);
      }
      m_mdlMappings.moveDataToModel();
      // The editability arrays must be filled before refreshSourcePanelLabel, which selects a
      // table and reads these flags by index.
      m_aSourceTableEditables = getTableEditables(m_aSourceTables);
   
      // Treat the target tables as not editable
      m_aTargetTableEditables = new boolean[m_aTargetTables.length];
      for( int i=0; i < m_aTargetTables.length; i++ ) {
         m_aTargetTableEditables[i] = false;
      }
   
      refreshSourcePanelLabel();
      refreshTargetPanelLabel();
      refreshSQLSetOperatorsSpecifics();
      // updateActions follows the label refresh because it reads the table selection that refresh
      // has just set.
      updateActions();
      initializeUndo();
   }

   private boolean[] getTableEditables(ITable[] aTables) { 
      // Work tables follow the job's editability, fixed-width external tables are never editable,
      // and any other table asks the workspace. The result is parallel to aTables.
      boolean[] aEditables = new boolean[aTables.length];
      for( int iTable = 0; iTable < aTables.length; iTable++ ) {
         if( aTables[iTable] instanceof IWorkTable ) {
            aEditables[iTable] = m_mdlJob.isEditable();
         }
         else if( aTables[iTable] instanceof IExternalTable
          	&& ((IExternalTable)aTables[iTable]).isFixedWidth() ) {
            aEditables[iTable] = false;
         }
         else {
            aEditables[iTable] = Workspace.isObjectEditable(aTables[iTable]);
         }
      }
      return aEditables;
   }

   public boolean validateData() {
      // Pending cell edits must commit first; if an editor refuses, validation fails without
      // checking any columns.
      if( !stopCellEditing() ) {
         return false;
      }
      return validateSourceColumns();
   }

   private boolean validateSourceColumns() {
      // Model columns 6 and 7 are checked, read as the informat and format names. Their view
      // indexes are -1 when the columns are not in the table's column model.
      int iViewInformatColumn = m_tblSourceColumns.convertColumnIndexToView(6);
      int iViewFormatColumn = m_tblSourceColumns.convertColumnIndexToView(7);
      // Rows are walked in view order and mapped to the model, so the first bad row reported is
      // the topmost one on screen.
      for( int iRow = 0; iRow < m_tblSourceColumns.getRowCount(); iRow++ ) {
         int iModelRow = m_tblSourceColumns.convertRowIndexToModel(iRow);
         // Column type 0 is checked against the character type; any other value is checked against
         // the numeric type.
         String sType = m_mdlSourceColumns.getSourceColumn(iModelRow).getType() == 0
            ? WsColumnMetadataUtil.getDataCharacterType() : WsColumnMetadataUtil.getDataNumericType();
         String sInformat = (String)m_mdlSourceColumns.getValueAt(iModelRow, 6);
         // NONE skips the check. Any other name must be valid for the type; otherwise an error is
         // shown, the cell is opened for editing when visible, and validation stops at this row.
         if( !sInformat.equals(WsColumnMetadataUtil.NONE)
            && !WsColumnMetadataUtil.isInformatNameValid(sInformat, sType) ) {
            String sMessage = bundle.getString("MappingsTab.Error.InvalidInformat.txt");
            MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
            if( iViewInformatColumn != -1 ) {
               m_tblSourceColumns.selectCell(iRow, iViewInformatColumn);
               m_tblSourceColumns.editCellAt(iRow, iViewInformatColumn); // not checked
            }
            return false;
         }
         String sFormat = (String)m_mdlSourceColumns.getValueAt(iModelRow, 7);
         if( !sFormat.equals(WsColumnMetadataUtil.NONE)
            && !WsColumnMetadataUtil.isFormatNameValid(sFormat, sType) ) {
            String sMessage = bundle.getString("MappingsTab.Error.InvalidFormat.txt");
            MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
            if( iViewFormatColumn != -1 ) {
               m_tblSourceColumns.selectCell(iRow, iViewFormatColumn);
               m_tblSourceColumns.editCellAt(iRow, iViewFormatColumn); // not checked
            }
            return false;
         }
      }
      return true;
   }

   public void saveSettingsAndCleanUp() {
      // Save the state of the table properties (table including column names used for storage)
      String rootKey = m_configuration.getSettingsKeyPrefix()
         + "." + m_configuration.getWhereUsedSettingsKeyPrefix() + ".";      
      m_tblSourceColumns.saveSettings(rootKey + m_configuration.getSourceTableSettingsKeyPrefix());
      m_tblTargetColumns.saveSettings(rootKey + m_configuration.getTargetTableSettingsKeyPrefix());
      // While a side panel is expanded, the live dividers sit at the edges, so the positions saved
      // before expansion are written instead.
      boolean bUseSavedValues = isSourcePanelExpanded() || isTargetPanelExpanded();
      int xOuter = bUseSavedValues ? m_cxOuterOriginal : m_spltOuter.getDividerLocation();
      int xInner = bUseSavedValues ? m_cxInnerOriginal : m_spltInner.getDividerLocation();
      WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
      // Written under the same keys doLayout reads on the next opening.
      appDefaults.setPropertyInt(rootKey + "OuterLocation.x" , xOuter);
      appDefaults.setPropertyInt(rootKey + "InnerLocation.x" , xInner);

      // Clean up the models
      m_mdlSourceColumns.dispose();
      m_mdlTargetColumns.dispose();
      m_mdlMappings.dispose();
      IModel mdl = m_container.getModel();
      ((WsUndoManager)mdl.getUndoManager()).removeChangeListener(m_lsnrUndo);
      mdl.removeModelListener(m_lsnrModel);
   }

   private void updateActions() {
      boolean bEditable = isEditable();
      boolean bSourceNotSorted = !m_tblSourceColumns.isSorted();
      boolean bTargetNotSorted = !m_tblTargetColumns.isSorted();
      // A non-null selection means one specific table was chosen; null stands for all tables.
      boolean bOneSourceTable = getSelectedSourceTable() != null;
      boolean bOneTargetTable = getSelectedTargetTable() != null;
      boolean bAtLeastOneSourceTable = m_aSourceTables.length > 0;
      boolean bAtLeastOneTargetTable = m_aTargetTables.length > 0;
      // The chosen table's editability counts only when at least one table exists on that side.
      boolean bSourceTablesEditable = bAtLeastOneSourceTable && m_bSelectedSourceTableEditable;
      boolean bTargetTablesEditable = bAtLeastOneTargetTable && m_bSelectedTargetTableEditable;
      int[] aSourceRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();
      int[] aTargetRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
      List lMappings = m_pnlMappings.getSelectedMappings();
      boolean bAtLeastOneSourceColumn = aSourceRows.length > 0;
      boolean bAtLeastOneMapping = lMappings.size() > 0;
      boolean bOneTargetColumn = aTargetRows.length == 1;
      boolean bAnyIncludedInPropagation = false;
      boolean bAnyIncludedInMapping = false;
      // Each flag turns true once any selected target column is missing from the container's
      // matching exclusion list; the loop stops as soon as both are true.
      for( int iTargetRow = 0; iTargetRow < aTargetRows.length; iTargetRow++ ) {
         int iModelRow = m_tblTargetColumns.convertRowIndexToModel(aTargetRows[iTargetRow]);
         IBusinessRuleFlowColumn column = m_mdlTargetColumns.getTargetColumn(iModelRow);
         if( !m_container.getListOfColumnsExcludedFromPropagation().contains(column) ) {
            bAnyIncludedInPropagation = true;
         }
         if( !m_container.getListOfColumnsExcludedFromMapping().contains(column) ) {
            bAnyIncludedInMapping = true;
         }
         if (bAnyIncludedInMapping && bAnyIncludedInPropagation) {
         	break;
         }
      }      

      // Map all needs an editable tab and at least one table on each side. Map selected needs at
      // least one source row and exactly one target row: two source rows with one target row
      // enable it, but two target rows do not.
      m_actMapAll.setEnabled(bEditable && bAtLeastOneSourceTable && bAtLeastOneTargetTable);
      m_actMapSelected.setEnabled(bEditable && bAtLeastOneSourceColumn && bOneTargetColumn);
      m_actIncludeTransformationInMapping.setEnabled(bEditable);
      // The toggle mirrors the container's flag, so it stays correct after undo or outside
      // changes.
      m_actIncludeTransformationInMapping.setSelected(m_container.isIncludedInMapping());
      m_actFixWarningDropMenu.setEnabled(bEditable);
      m_actDeleteMappings.setEnabled(bEditable && bAtLeastOneMapping);
      m_actSelectAllMappings.setEnabled(m_pnlMappings.getMappingsCount() > 0);
      m_actSelectAllSourceColumns.setEnabled(m_tblSourceColumns.getRowCount() > 0);
      m_actSelectAllTargetColumns.setEnabled(m_tblTargetColumns.getRowCount() > 0);
      // Row-drag reordering needs an editable tab, configuration permission, one specific table,
      // that table's own editability and an unsorted view. With all tables shown or a sorted
      // column, the rows stay fixed.
      m_tblSourceColumns.setRowsReorderable(bEditable && m_configuration.isSourceTablesEditable()
         && bOneSourceTable && bSourceTablesEditable && bSourceNotSorted);
      m_tblTargetColumns.setRowsReorderable(bEditable && m_configuration.isTargetTablesEditable()
         && bOneTargetTable && bTargetTablesEditable && bTargetNotSorted);
      m_actAllFields.setEnabled(bEditable);
      m_actDistinctRows.setEnabled(bEditable);
   }

   public void setEditable(boolean bEditable) {
      // Editability applies to dragging from both tables into the mapping panel and to cell
      // editing; action enablement is then re-derived.
      super.setEditable(bEditable);
      m_pnlMappings.setDraggingFromSourceTableEnabled(bEditable);
      m_pnlMappings.setDraggingFromTargetTableEnabled(bEditable);
      m_tblSourceColumns.setEditable(bEditable);
      m_tblTargetColumns.setEditable(bEditable);
      updateActions();
   }

   private void createPairingsBetweenSelectedColumns() {
      // Pairs every selected source row with the first selected target row, using model indexes;
      // map-selected is enabled only with exactly one target row. For example, source rows 1 and 4
      // with target row 2 give mappings (1,2) and (4,2) when no sort is active.
      int iTargetRow = m_tblTargetColumns.convertRowIndexToModel(
         m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
      int[] aSourceRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();
      // The compound undoable makes one undo step revert all created mappings; the finally block
      // closes it even if creation throws.
      m_container.getModel().startCompoundUndoable();
      try {
         List lPairings = new ArrayList(aSourceRows.length);
         for( int iSourceRow = 0; iSourceRow < aSourceRows.length; iSourceRow++ ) {
            lPairings.add(new WsMapping(m_tblSourceColumns.convertRowIndexToModel(
               aSourceRows[iSourceRow]), iTargetRow));
         }
         m_pnlMappings.onCreateMappings(lPairings);
      }
      finally {
         m_container.getModel().endCompoundUndoable();
      }
   }

   private void mapColumns() {
      // Maps columns by name for every pair of chosen source and target tables; all tables on both
      // sides, two sources by three targets, means six calls. All changes form one undo step, and
      // the wait cursor is cleared in finally.
      m_container.getModel().startCompoundUndoable();
      setWaitCursor(true);
      try {
         ITable[] aSourceTables = getSelectedSourceTables();
         IBusinessRuleFlowTable[] aTargetTables = getSelectedTargetTables();
         for( int iSourceTable = 0; iSourceTable < aSourceTables.length; iSourceTable++ ) {
            for( int iTargetTable = 0; iTargetTable < aTargetTables.length; iTargetTable++ ) {
               m_container.mapAllBusinessRuleColumnsByName(
                  aSourceTables[iSourceTable], aTargetTables[iTargetTable]);
            }
         }
      }
      finally {
        m_container.getModel().endCompoundUndoable();
        setWaitCursor(false);
      }
   }
  
   
   private void selectAllMappings() {
      // Auto-select is off while every mapping is selected; column selection is then synced from
      // the mappings once at the end.
      m_pnlMappings.setAutoSelectEnabled(false);
      try {
         m_pnlMappings.selectAllMappings();
      }
      finally {
         m_pnlMappings.setAutoSelectEnabled(true);
         m_pnlMappings.autoSelectFromMappings();
      }
   }

   private void moveSourceColumn(int iFrom, int iTo) {
      // Open edits must commit first, or the move is dropped. The move and two selection edits
      // form one undo group in the table's own model. Undo runs backwards: the second edit does
      // nothing, the move reverses, then the first edit reselects the column. Redo runs forwards:
      // the first edit does nothing, the move reapplies, then the second edit reselects it.
      if( !stopCellEditing() ) {
         return;
      }
      // Needs one specific source table; row reordering is only enabled in that case.
      ITable table = getSelectedSourceTable();
      table.getModel().startCompoundUndoable();
      try {
         m_tblSourceColumns.clearSelection();
         IColumn column = m_mdlSourceColumns.getSourceColumn(iFrom);
         table.getModel().undoableEditHappened(new SelectSourceColumnsUndoable(
            column, true, false));
         table.moveColumn(column, iTo);
         m_tblSourceColumns.selectRow(iTo);
         table.getModel().undoableEditHappened(new SelectSourceColumnsUndoable(
            column, false, true));
      }
      finally {
         table.getModel().endCompoundUndoable();
      }
   }

   private void deleteSelectedPairings() {
      if( !stopCellEditing() ) {
         return;
      }
      setWaitCursor(true);
      m_container.getModel().startCompoundUndoable();
      try {
         // The selection is copied before it is cleared. The edit recorded next reselects these
         // mappings on undo, and because it was recorded first, it is undone last, after the
         // sources are restored.
         List lMappings = m_pnlMappings.getSelectedMappings();
         m_pnlMappings.deselectAllMappings();
         WsMapping[] aMappings = (WsMapping[])lMappings.toArray(new WsMapping[lMappings.size()]);
         m_container.getModel().undoableEditHappened(new SelectPairingsUndoable(
            aMappings, true, false));
         for( int iMapping = 0; iMapping < aMappings.length; iMapping++ ) {
            WsMapping pairing = aMappings[iMapping];
            // Each pairing holds model row indexes: the source index picks the column, and the
            // target index picks the mapping to remove it from.
            IColumn colSource = m_mdlSourceColumns.getSourceColumn(pairing.getSource());
            IMapping mapping = m_mdlTargetColumns.getMapping(pairing.getTarget());
            mapping.removeSource(colSource);
         }
      }
      finally {
         setWaitCursor(false);
         m_container.getModel().endCompoundUndoable();
      }
   }

   private void undo() {
      // Undoes the model's last edit under a wait cursor that is cleared in finally, even on
      // failure.
      setWaitCursor(true);
      try {
         m_container.getModel().getUndoManager().undo();
      }
      finally {
         setWaitCursor(false);
      }
   }

   private void redo() {
      setWaitCursor(true);
      try {
         m_container.getModel().getUndoManager().redo();
      }
      finally {
         setWaitCursor(false);
      }
   }

   private boolean stopCellEditing() {
      // Short-circuits: if the source editor refuses to stop, the target editor is left open and
      // false is returned.
      return m_tblSourceColumns.stopCellEditing()
         && m_tblTargetColumns.stopCellEditing();
   }

   private boolean isSourceTable(ITable tbl) {
      return indexOfSourceTable(tbl) != -1;
   }

   private boolean isTargetTable(IBusinessRuleFlowTable tbl) {
      return indexOfTargetTable(tbl) != -1;
   }

   private int indexOfSourceTable(ITable tbl) {
      // Identity search over the current array; returns -1 when the table is absent.
      for( int iTable = 0; iTable < m_aSourceTables.length; iTable++ ) {
         if( m_aSourceTables[iTable] == tbl ) {
            return iTable;
         }
      }
      return -1;
   }

   private int indexOfTargetTable(IBusinessRuleFlowTable tbl) {
      for( int iTable = 0; iTable < m_aTargetTables.length; iTable++ ) {
         if( m_aTargetTables[iTable] == tbl ) {
            return iTable;
         }
      }
      return -1;
   }

   private void selectSourceColumns(IColumn[] aColumns) {
      // Columns not in the shown table give row -1 and are skipped, for example after switching to
      // another source table. Model rows are converted to view rows because the table may be
      // sorted. Auto-select is suspended meanwhile and run once from the table at the end.
      m_pnlMappings.setAutoSelectEnabled(false);
      try {
         m_tblSourceColumns.clearSelection();
         for( int iColumn = 0; iColumn < aColumns.length; iColumn++ ) {
            int iRow = m_mdlSourceColumns.getRowIndex(aColumns[iColumn]);
            if( iRow != -1 ) {
               m_tblSourceColumns.addRowToSelection(m_tblSourceColumns.convertRowIndexToView(iRow));
            }
         }
      }
      finally {
         m_pnlMappings.setAutoSelectEnabled(true);
         m_pnlMappings.autoSelectFromTable(true);
      }
   }

   private void selectPairings(WsMapping[] aPairings) {
      // Reselects the given mappings under a wait cursor, with auto-select suspended and then run
      // once from the mappings.
      setWaitCursor(true);
      m_pnlMappings.setAutoSelectEnabled(false);
      try {
         m_pnlMappings.deselectAllMappings();
         for( int iPairing = 0; iPairing < aPairings.length; iPairing++ ) {
            m_pnlMappings.selectMapping(aPairings[iPairing]);
         }
      }
      finally {
         m_pnlMappings.setAutoSelectEnabled(true);
         m_pnlMappings.autoSelectFromMappings();
         setWaitCursor(false);
      }
   }

   private ITable[] getSelectedSourceTables() {
      // Returns a one-element array for a specific choice, otherwise the field array itself.
      ITable tbl = getSelectedSourceTable();
      return tbl != null ? new ITable[]{tbl} : m_aSourceTables;
   }

   private IBusinessRuleFlowTable[] getSelectedTargetTables() {
      IBusinessRuleFlowTable tbl = getSelectedTargetTable();
      return tbl != null ? new IBusinessRuleFlowTable[]{tbl} : m_aTargetTables;
   }

   private boolean allTrue(boolean[] aValues) {
      // Returns true for an empty array, so all tables count as editable when there are none.
      for( int iValue = 0; iValue < aValues.length; iValue++ ) {
         if( !aValues[iValue] ) {
            return false;
         }
      }
      return true;
   }

   private void setWaitCursor(boolean bWait) {
      // The root pane is looked up on first use and cached; the tab must be inside one by then.
      if( m_rootPane == null ) {
         m_rootPane = SwingUtilities.getRootPane(this);
      }
      Cursor cursor = bWait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)
         : Cursor.getDefaultCursor();
      m_rootPane.setCursor(cursor);
   }

   // listeners & nested classes
   private class SourceTableSelectionListener implements ItemListener {
      public void itemStateChanged(ItemEvent ev) {
         // Indexes 0 (all tables) and 1 (separator) both mean all tables, as does -1 when the
         // combo is empty. Index 2 and up maps to m_aSourceTables[index - 2], for example index 3
         // to the second table.
         int iSelect = m_cmbSourceTables.getSelectedIndex();
         if( iSelect >= 2 ) {
            setSelectedSourceTable(m_aSourceTables[iSelect - 2]);
         }
         else {
            setSelectedSourceTable(null);
         }
         updateActions();
      }
   }

   private class TargetTableSelectionListener implements ItemListener {
      public void itemStateChanged(ItemEvent ev) {
         // Same index scheme as the source combo, applied to m_aTargetTables.
         int iSelect = m_cmbTargetTables.getSelectedIndex();
         if( iSelect >= 2 ) {
            setSelectedTargetTable(m_aTargetTables[iSelect - 2]);
         }
         else {
            setSelectedTargetTable(null);
         }
         updateActions();
      }
   }

   private class SourceColumnsSelectionListener implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent ev) {
         updateActions();
      }
   }

   private class TargetColumnsSelectionListener implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent ev) {
         updateActions();
      }
   }

   private class MappingsSelectionListener implements WsObjectSelectionListener {
      public void objectChangedSelection(WsObjectSelectionEvent ev) {
         updateActions();
      }
   }

   private class SourceColumnsTablePopupListener implements WsPopupMenuRequestListener {
      public void popupMenuRequested(MouseEvent ev) {
         // The menu opens at the mouse point, relative to the columns table.
         m_mnuSourceTablePopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
      }
   }

   private class SourceColumnsViewportPopupListener implements WsPopupMenuRequestListener {
      public void popupMenuRequested(MouseEvent ev) {
         m_mnuSourceViewportPopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
      }
   }

   private class TargetColumnsTablePopupListener implements WsPopupMenuRequestListener {
      public void popupMenuRequested(MouseEvent ev) {
         m_mnuTargetTablePopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
      }
   }

   private class TargetColumnsViewportPopupListener implements WsPopupMenuRequestListener {
      public void popupMenuRequested(MouseEvent ev) {
         m_mnuTargetViewportPopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
      }
   }

   private class MappingsPopupListener implements WsPopupMenuRequestListener {
      public void popupMenuRequested(MouseEvent ev) {
         m_mnuMappingsPopup.show(m_pnlMappings, ev.getX(), ev.getY());
      }
   }

   /**
    * Dragging the center strip shifts both dividers by the same amount, moving the mapping panel
    * sideways without changing its width. Points are in screen coordinates because the strip
    * itself moves during the drag. For example, a press at 400 and a drag to 410 give delta 10,
    * moving outer from 300 to 310 and inner from 150 to 160.
    */
   private class CenterPanelLabelMouseListener implements MouseListener, MouseMotionListener {
      /**
       * Screen x of the last accepted drag point, or -1 when no drag is under way.
       */
      private int _x = -1;
      private boolean _dragging;

      public void mouseDragged(MouseEvent e) {
         if( _dragging ){
            Point pt = e.getPoint();
            SwingUtilities.convertPointToScreen(pt, e.getComponent());
            int x = (int)pt.getX();
            int delta = x - _x;            
            int outer = m_spltOuter.getDividerLocation() + delta;
            int inner = m_spltInner.getDividerLocation() + delta;
            // A leftward move stops once the inner divider would pass its minimum, and a rightward
            // move once the outer would pass its maximum. A rejected step leaves _x unchanged, so
            // the next event measures from the last accepted point.
            if( delta < 0 ) {
               if( inner < m_spltInner.getMinimumDividerLocation() ) {
                  return;
               }
            }
            else if( outer > m_spltOuter.getMaximumDividerLocation() ) {
               return;
            }
            // The outer pane is validated first, so the inner pane has its new width before its
            // own divider is set.
            m_spltOuter.setDividerLocation(outer);
            m_spltOuter.validate();
            m_spltInner.setDividerLocation(inner);
            m_spltInner.validate();
            _x = x;
         }
      }

      public void mouseMoved(MouseEvent e) {
      }

      public void mouseClicked(MouseEvent e) {
      }

      public void mousePressed(MouseEvent e) {
         _dragging = true;
         Point pt = e.getPoint();
         SwingUtilities.convertPointToScreen(pt, e.getComponent());
         _x = (int)pt.getX();
      }

      public void mouseReleased(MouseEvent e) {
         _dragging = false;
         _x = -1;
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }
   }

   private class ModelListener implements IModelListener {
      public void modelChanged(ModelEvent ev) {
         // Any model event cancels open cell edits on both tables before the view reacts.
         m_tblSourceColumns.cancelCellEditing();
         m_tblTargetColumns.cancelCellEditing();
         String sType = ev.getType();
         IObject obj = ev.getModelObject();
         // Unknown changes reload the whole view through moveDataToView.
         if( sType == "ModelController:UnknownChanges" ) {
            moveDataToView();
         }
         else if( obj == m_container ) {
            if( sType == "DataTransform.DataSourceAdded"
               || sType == "DataTransform.DataSourceRemoved" ) {
               // Source list changes refresh the array, its editability flags and the combo in
               // that order, because the combo refresh selects a table and reads the flags by
               // index.
               m_aSourceTables = m_container.getSourceTables();
               m_aSourceTableEditables = getTableEditables(m_aSourceTables);
               refreshSourcePanelLabel();
               updateActions();
            }
            else if( sType == "DataTransform.DataTargetAdded"
               || sType == "DataTransform.DataTargetRemoved"
               || sType == "BusinessRuleTransformModel:BusinessRuleVersionChanged") {
               // Target list or version changes reload the business-rule tables and reset their
               // flags to false.
               m_aTargetTables = m_container.getSourceBusinessRuleTables();
               // Again, treat the target tables as not editable
               m_aTargetTableEditables = new boolean[m_aTargetTables.length];
               for( int i=0; i < m_aTargetTables.length; i++ ) {
                  m_aTargetTableEditables[i] = false;
               }  	    	   

               refreshTargetPanelLabel();
               updateActions();
            }
            else if( sType == "MappingsContainer:IncludeInPropagationChanged"
                    || sType == "MappingsContainer:IncludeInMappingsChanged") {
               updateActions();
            }  
            else if( sType == "MappingsContainer:BusinessRuleMappingAdded" 
            		|| sType == "MappingsContainer:BusinessRuleMappingChanged"
            		|| sType == "MappingsContainer:BusinessRuleMappingRemoved") {
               // Select-all for mappings follows the container's current mapping count.
               m_actSelectAllMappings.setEnabled(m_container.getBusinessRuleMappings().length != 0);
               updateActions();
            }
            else if( sType == "MappingsContainer:MappingChanged" ) {
               updateActions();
            }
            // MINING changes
            else if( sType == "MiningResultTransformModel:MiningResultChanged" ) {
               // A changed mining result reloads the whole view.
               moveDataToView();
            }
         }
         else if( m_container instanceof ISelectResultsContainer
            && ((ISelectResultsContainer)m_container).getParentQuery() == obj ) {
            // For select-results containers, events from the parent query keep the set-operator
            // check boxes and the source list in step.
            if( sType == "SelectResults:UseDistinctChanged" &&
            		m_configuration.isSetOperatorSpecificsEnabled()) {
            	       m_ckbDistinctRows.setSelected(((IQuery)obj).useDistinct());
            }
            if( sType == "SelectResults:UseImplicitChanged" &&
            		m_configuration.isSetOperatorSpecificsEnabled()) {
         	       m_ckbAllFields.setSelected(((IQuery)obj).useImplicit());
            }
            if( sType == "SQLObject:QueryTableAdded"
               || sType == "SQLObject:QueryTableRemoved"
               || sType == "BaseQuery:SubqueryAdded"
               || sType == "BaseQuery:SubqueryRemoved"
               || sType == "SQLFrom:SourceOfFromChanged" ) {
               m_aSourceTables = m_container.getSourceTables();
               m_aSourceTableEditables = getTableEditables(m_aSourceTables);
               refreshSourcePanelLabel();
               updateActions();
            }
         }
         else if( m_container instanceof ISelectResultsContainer
            && obj instanceof IJoin ) {
            // Join side changes alter which tables feed the query, so the source list is reloaded.
            if( sType == "Join:LeftSideChanged"
               || sType == "Join:RightSideChanged" ) {
               m_aSourceTables = m_container.getSourceTables();
               m_aSourceTableEditables = getTableEditables(m_aSourceTables);
               refreshSourcePanelLabel();
               updateActions();
            }
         }
         else if( m_container instanceof ISelectResultsContainer
           && ((ISelectResultsContainer)m_container).getParentQuery().getTransformModel() == obj ) {
            // Events from the parent query's transform model reload the target or source list, as
            // on the container itself.
            if( sType == "DataTransform.DataTargetAdded"
               || sType == "DataTransform.DataTargetRemoved") {
               m_aTargetTables = m_container.getSourceBusinessRuleTables();
               // Again, treat the target tables as not editable
               m_aTargetTableEditables = new boolean[m_aTargetTables.length];
               for( int i=0; i < m_aTargetTables.length; i++ ) {
                  m_aTargetTableEditables[i] = false;
               }   

               refreshTargetPanelLabel();
               updateActions();               
            }
            else if( sType == "DataTransform.DataSourceAdded"
               || sType == "DataTransform.DataSourceRemoved" ) {
               m_aSourceTables = m_container.getSourceTables();
               m_aSourceTableEditables = getTableEditables(m_aSourceTables);
               refreshSourcePanelLabel();
               updateActions();               
            }
         }
         else if( obj instanceof ITable ) {
            // ITable is tested before the flow-table branch, so an object of both types takes this
            // branch. A name change refreshes the combo text; column changes update select-all
            // enablement.
            if( sType == "Object:NameChanged" ) {
               if( isSourceTable((ITable)obj) ) {
                  refreshSourcePanelLabel();
               }
            }
            else if( sType == "Table:ColumnAdded"
               || sType == "Table:ColumnRemoved" ) {
               if( isSourceTable((ITable)obj) ) {
                  m_actSelectAllSourceColumns.setEnabled(
                     m_tblSourceColumns.getRowCount() > 0);
               }
            }
         }
         else if( obj instanceof IBusinessRuleFlowTable ) {
             // Same handling for flow tables, using the target side.
             if( sType == "Object:NameChanged" ) {
                if( isTargetTable((IBusinessRuleFlowTable)obj) ) {
                   refreshTargetPanelLabel();
                }
             }
             else if( sType == "Table:ColumnAdded"
                || sType == "Table:ColumnRemoved" ) {
                if( isTargetTable((IBusinessRuleFlowTable)obj) ) {
                   m_actSelectAllTargetColumns.setEnabled(
                      m_tblTargetColumns.getRowCount() > 0);
                }
             }
          }
      }
   }

   private class UndoManagerListener implements ChangeListener {
      public void stateChanged(ChangeEvent ev) {
         // Undo and redo enablement follows the manager after every change.
         UndoManager mgrUndo = m_container.getModel().getUndoManager();
         m_actUndo.setEnabled(mgrUndo.canUndo());
         m_actRedo.setEnabled(mgrUndo.canRedo());
      }
   }

   private class SourceRowModelListener implements WsTableRowModelListener {
      public void rowDragged(TableRowModelEvent ev) {
         // The row model's own record of the move is cleared, so the new order comes from the real
         // column move that follows.
         WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblSourceColumns.getRowModel();
         mdlRows.clearRowMoves();
         moveSourceColumn(ev.getFromIndex(), ev.getToIndex());
      }

      public void rowsRemapped(ChangeEvent ev) {
         // Re-runs updateActions, whose reorder rule depends on whether the table is sorted.
         updateActions();
      }

      public void rowsHidden(WsTableRowModelEvent ev) {
      }

      public void rowsShown(WsTableRowModelEvent ev) {
      }
   }

   private class TargetRowModelListener implements WsTableRowModelListener {
      public void rowDragged(TableRowModelEvent ev) {
      // Not handled for the target columns table
      }

      public void rowsRemapped(ChangeEvent ev) {
         updateActions();
      }

      public void rowsHidden(WsTableRowModelEvent ev) {
      }

      public void rowsShown(WsTableRowModelEvent ev) {
      }
   }

   private class MapAllAction extends WsAbstractAction {
      public MapAllAction() {
         super(bundle, "MappingsTab.Action.MapAll", 1);
         setIcon(AppIconFactory.getInstance().getIconForAction("Actions:MapColumns"));
      }

      public void actionPerformed(ActionEvent ev) {
         mapColumns();
      }
   }

   private class MapSelectedColumnsAction extends WsAbstractAction {
      public MapSelectedColumnsAction() {
         super(bundle, "MappingsTab.Action.MapSelectedColumns", 1);
         setIcon(AppIconFactory.getInstance().getIconForAction("MapSelectedColumns"));
      }

      public void actionPerformed(ActionEvent ev) {
         createPairingsBetweenSelectedColumns();
      }
   }

   private class IncludeTransformationInMappingAction extends WsAbstractToggleAction {
      public IncludeTransformationInMappingAction() {
         super(bundle, "MappingsTab.Action.IncludeTransformationInMapping", 256);
      }

      public void actionPerformed(ActionEvent ev) {
         // Writes the toggle state to the container; updateActions reads it back from there.
         m_container.setIncludedInMapping(isSelected());         
      }
   }

   private class FixWarningDropMenuAction extends WsDropMenuAction {
      public FixWarningDropMenuAction() {
         super(bundle, "MappingsTab.Action.FixWarningDropMenu", 18);
      }
   }

   private class UndoAction extends WsAbstractAction {
      public UndoAction() {
         super(bundle, "MappingsTab.Action.Undo", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo"));
      }

      public void actionPerformed(ActionEvent ev) {
         undo();
      }
   }

   private class RedoAction extends WsAbstractAction {
      public RedoAction() {
         super(bundle, "MappingsTab.Action.Redo", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo"));
      }

      public void actionPerformed(ActionEvent ev) {
         redo();
      }
   }

   private class ExpandSourcePanelAction extends WsAbstractAction {
      public ExpandSourcePanelAction() {
         super(bundle, "MappingsTab.Action.ExpandSourcePanel", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("ExpandLeftPanel"));
      }

      public void actionPerformed(ActionEvent ev) {
         setSourcePanelExpanded(true);
      }
   }

   private class CollapseSourcePanelAction extends WsAbstractAction {
      public CollapseSourcePanelAction() {
         super(bundle, "MappingsTab.Action.CollapseSourcePanel", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("ShowBothPanels"));
      }

      public void actionPerformed(ActionEvent e) {
         setSourcePanelExpanded(false);
      }
   }

   private class ExpandTargetPanelAction extends WsAbstractAction {
      public ExpandTargetPanelAction() {
         super(bundle, "MappingsTab.Action.ExpandTargetPanel", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("ExpandRightPanel"));
      }

      public void actionPerformed(ActionEvent ev) {
         setTargetPanelExpanded(true);
      }
   }

   private class CollapseTargetPanelAction extends WsAbstractAction {
      public CollapseTargetPanelAction() {
         super(bundle, "MappingsTab.Action.CollapseTargetPanel", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("ShowBothPanels"));
      }

      public void actionPerformed(ActionEvent e) {
         setTargetPanelExpanded(false);
      }
   }

   private class DeleteAction extends WsDropMenuAction {
      public DeleteAction() {
         super(bundle, "MappingsTab.Action.Delete", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("DeleteDropMenu"));
      }
   }

   private class DeleteMappingsAction extends WsAbstractAction {
      public DeleteMappingsAction() {
         super(bundle, "MappingsTab.Action.DeleteMappings", 257);
      }

      /**
       * Also bound to the Delete key through the tab's action map.
       */
      public void actionPerformed(ActionEvent e) {
         deleteSelectedPairings();
      }
   }

   private class SelectAllSourceColumnsAction extends WsAbstractAction {
      public SelectAllSourceColumnsAction() {
         super(bundle, "MappingsTab.Action.SelectAll", 257);
      }

      public void actionPerformed(ActionEvent ev) {
         m_tblSourceColumns.selectAll();
      }
   }

   private class SelectAllTargetColumnsAction extends WsAbstractAction {
      public SelectAllTargetColumnsAction() {
         super(bundle, "MappingsTab.Action.SelectAll", 257);
      }

      public void actionPerformed(ActionEvent ev) {
         m_tblTargetColumns.selectAll();
      }
   }

   private class SelectAllMappingsAction extends WsAbstractAction {
      public SelectAllMappingsAction() {
         super(bundle, "MappingsTab.Action.SelectAll", 257);
      }

      /**
       * Also bound to Ctrl+A through the tab's action map.
       */
      public void actionPerformed(ActionEvent ev) {
         selectAllMappings();
      }
   }

   private class AllFieldsToggleAction extends WsAbstractToggleAction {
	   public AllFieldsToggleAction() {
		   super(bundle, "MappingsTab.Action.AllFields", 0);
	   }
   
   	   /**
   	    * Reads the check box rather than the action's state. Only select-results containers have a
   	    * parent query to update; other containers ignore the toggle.
   	    */
   	   public void actionPerformed(ActionEvent e) {
			IQuery query = null;
			if (m_container instanceof ISelectResultsContainer) {
			   query = ((ISelectResultsContainer)m_container).getParentQuery();
			   query.setUseImplicit(m_ckbAllFields.isSelected());
			}
		}
   }
   
   private class DistinctRowsToggleAction extends WsAbstractToggleAction {
	   public DistinctRowsToggleAction() {
		   super(bundle, "MappingsTab.Action.DistinctRows", 0);
	   }
   
   	   /**
   	    * Same pattern as the all-fields toggle, writing the distinct flag to the parent query.
   	    */
   	   public void actionPerformed(ActionEvent e) {
		   IQuery query = null;
			if (m_container instanceof ISelectResultsContainer) {
			   query = ((ISelectResultsContainer)m_container).getParentQuery();
				query.setUseDistinct(m_ckbDistinctRows.isSelected());
			}
		}
   }
   
   /**
    * A selection-only edit placed inside a compound undo; the flags choose whether undo, redo or
    * both reselect the columns. It changes no data and only restores what the user sees.
    */
   private class SelectSourceColumnsUndoable extends AbstractUndoableEdit {
      private IColumn[] m_aColumns;
      private boolean m_bOnUndo;
      private boolean m_bOnRedo;

      public SelectSourceColumnsUndoable(IColumn column, boolean bOnUndo, boolean bOnRedo) {
         this(new IColumn[]{column}, bOnUndo, bOnRedo);
      }

      public SelectSourceColumnsUndoable(IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo) {
         m_aColumns = aColumns;
         m_bOnUndo = bOnUndo;
         m_bOnRedo = bOnRedo;
      }

      public void undo() {
         // super.undo runs AbstractUndoableEdit's state check first and throws if the edit cannot
         // be undone.
         super.undo();
         if( m_bOnUndo ) {
            selectSourceColumns(m_aColumns);
         }
      }

      public void redo() {
         super.redo();
         if( m_bOnRedo ) {
            selectSourceColumns(m_aColumns);
         }
      }

      public void die() {
         // Drops the column references so a finished edit does not keep them reachable.
         super.die();
         Arrays.fill(m_aColumns, null);
         m_aColumns = null;
      }
   }

   /**
    * Pairing counterpart of SelectSourceColumnsUndoable, used around mapping deletion so undo
    * brings back the selection.
    */
   private class SelectPairingsUndoable extends AbstractUndoableEdit {
      private WsMapping[] m_aPairings;
      private boolean m_bOnUndo;
      private boolean m_bOnRedo;

      public SelectPairingsUndoable(WsMapping[] aPairings, boolean bOnUndo, boolean bOnRedo) {
         m_aPairings = aPairings;
         m_bOnUndo = bOnUndo;
         m_bOnRedo = bOnRedo;
      }

      public void undo() {
         super.undo();
         if( m_bOnUndo ) {
            selectPairings(m_aPairings);
         }
      }

      public void redo() {
         super.redo();
         if( m_bOnRedo ) {
            selectPairings(m_aPairings);
         }
      }

      public void die() {
         // Drops the pairing references so a finished edit does not keep them reachable.
         super.die();
         Arrays.fill(m_aPairings, null);
         m_aPairings = null;
      }
   }

   /**
    * Let subclasses reuse the built actions, for example in overrides of the tool bar and popup
    * menu factories.
    */
   protected WsAbstractAction getMapAll() {
   	return m_actMapAll;
   }

   protected WsAbstractAction getMapSelected() {
   	return m_actMapSelected;
   }

   protected WsAbstractAction getSelectAllSourceColumns() {
   	return m_actSelectAllSourceColumns;
   }

   protected WsAbstractAction getSelectAllTargetColumns() {
   	return m_actSelectAllTargetColumns;
   }
}
