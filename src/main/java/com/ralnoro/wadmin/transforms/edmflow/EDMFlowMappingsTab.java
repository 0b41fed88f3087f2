/*
 * Builds a Swing tab for mapping columns of source tables onto columns of EDM flow tables. The
 * source column table sits on the left, a canvas of mapping lines in the middle and a target
 * column table on the right, held in two nested split panes. Construction wires actions, menus,
 * tables and models. moveDataToView must then run to load data from the container and fill the
 * editability arrays that table selection reads. User actions change the container's model inside
 * compound undoable edits, and a model listener refreshes table lists, labels and action states as
 * the model reports changes. saveSettingsAndCleanUp stores column settings and divider positions
 * and then detaches the listeners.
 */
package com.ralnoro.wadmin.transforms.edmflow;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMappingsContainer;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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
 * Besides the widgets, the tab keeps the selected source and target table (null meaning all of
 * them), whether each panel is expanded, and the divider positions to restore after a panel is
 * collapsed.
 */
public class EDMFlowMappingsTab extends WAPropertyTab
{
   /**
    * Labels, messages and action texts come from the bundle of MappingsTab, so every key used here
    * starts with "MappingsTab.".
    */
   private static final WAdminResource bundle
         = WAdminResource.getBundle(MappingsTab.class);

   // Source table and target table minimum and preferred sizes
   private static final int MIN_TABLE_WIDTH = 50;
   private static final int MIN_TABLE_HEIGHT = 100;
   private static final int PREF_TABLE_WIDTH = 150;
   private static final int PREF_TABLE_HEIGHT = 200;

   // Mapping lines canvas minimum and preferred sizes
   private static final int MIN_MAPPINGS_WIDTH = 20;
   private static final int MIN_MAPPINGS_HEIGHT = 100;
   private static final int PREF_MAPPINGS_WIDTH = 50;
   private static final int PREF_MAPPINGS_HEIGHT = 200;

   // Overall layout widths used for calculation of initial divider locations
   private static final int MIN_WIDTH = MIN_TABLE_WIDTH + MIN_MAPPINGS_WIDTH + MIN_TABLE_WIDTH;
   /**
    * MIN_WIDTH is 50 + 20 + 50 = 120. MEDIUM_WIDTH is 2 * 150 + 20 = 320, which is both tables at
    * preferred width with the canvas at its minimum.
    */
   private static final int MEDIUM_WIDTH = 2 * PREF_TABLE_WIDTH + MIN_MAPPINGS_WIDTH;
   /**
    * 2 * 150 + 50 = 350, which is every panel at its preferred width; doLayout compares the
    * available width against these three thresholds.
    */
   private static final int PREF_WIDTH = 2 * PREF_TABLE_WIDTH + PREF_MAPPINGS_WIDTH;

   /**
    * Supplies the source tables, the EDM flow tables and the mappings; its model also owns the
    * undo manager and fires the events that ModelListener handles.
    */
   private IEDMFlowMappingsContainer m_container;
   /**
    * The container's model cast to the job model; getTableEditables asks it whether work tables
    * may be edited.
    */
   private DesignTimeJobModel m_mdlJob;
   private SourceColumnsTableModel m_mdlSourceColumns;
   private EDMFlowTargetColumnsTableModel m_mdlTargetColumns;
   private EDMFlowMappingsModel m_mdlMappings;
   /**
    * Parallel to m_aSourceTableEditables: entry i of one belongs to entry i of the other, so both
    * are rebuilt together whenever the source list changes.
    */
   private ITable[] m_aSourceTables;
   private boolean[] m_aSourceTableEditables;
   /**
    * Targets are the container's source EDM flow tables; their editability entries are always
    * filled with false.
    */
   private IEDMFlowTable[] m_aTargetTables;
   private boolean[] m_aTargetTableEditables;

   /**
    * Decides which optional parts are built, so fields such as the checkboxes, combo boxes and
    * single-table labels stay null when their feature is off.
    */
   private MappingsTab.Configuration m_configuration;

   /**
    * Created only when set operator specifics are enabled; refreshSQLSetOperatorsSpecifics and
    * ModelListener check that flag before touching these.
    */
   private JCheckBox m_ckbAllFields;
   private JCheckBox m_ckbDistinctRows;

   private JPanel m_pnlSetOperatorSpecifics;

   private JToolBar m_barTools;
   private JSplitPane m_spltInner;
   private JSplitPane m_spltOuter;

   private WsTable m_tblSourceColumns;
   private JScrollPane m_scrSourceColumns;
   private JLabel m_lblSourceTables;
   /**
    * Exists only when multiple source tables are enabled; otherwise m_lblSourceTable shows the
    * single table's name instead.
    */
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

   /**
    * Canvas between the two tables that draws and selects mapping lines, built from both tables
    * and the mappings model.
    */
   private EDMFlowTableMappingsPanel m_pnlMappings;
   private JPanel m_pnlCenterLabel;
   private JPanel m_pnlCenter;
   private JPopupMenu m_mnuMappingsPopup;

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

   /**
    * Stays null until initializeUndo runs, which lets initializeUndo register its listener only
    * once across repeated moveDataToView calls.
    */
   private ChangeListener m_lsnrUndo;
   private ModelListener m_lsnrModel;

   private Border m_brdrPanel;

   /**
    * Null stands for all source tables; m_bSelectedSourceTableEditable holds the editability of
    * the selected table or, for null, whether every source table is editable.
    */
   private ITable m_tblSelectedSource;
   private boolean m_bSelectedSourceTableEditable;
   private IEDMFlowTable m_tblSelectedTarget;
   private boolean m_bSelectedTargetTableEditable;

   private boolean m_bSourcePanelExpanded;
   private boolean m_bTargetPanelExpanded;

   /**
    * Set by the first doLayout, so the initial divider positions are computed only once.
    */
   private boolean m_bSplitLocationSet;
   /**
    * Divider locations captured when a panel is expanded. They are restored on collapse and saved
    * in place of the collapsed-away positions.
    */
   private int m_cxInnerOriginal;
   private int m_cxOuterOriginal;
   private int m_cxDividerSize;

   /**
    * Looked up lazily by setWaitCursor, since the root pane is known only after the tab is placed
    * in a window.
    */
   private JRootPane m_rootPane;

   /**
    * Create a mappings tab with default configuration
    * @param container container
    */
   public EDMFlowMappingsTab(IEDMFlowMappingsContainer container)
   {
      // Delegates with a default configuration.
      this(container, new MappingsTab.Configuration());
   }

   /**
    * Create a mappings tab with specified configuration
    *
    * @param container container
    * @param configuration the configuration
    */
   public EDMFlowMappingsTab(IEDMFlowMappingsContainer container,
                             MappingsTab.Configuration configuration)
   {
      // Container, job model and configuration must be assigned before initialize, which reads all
      // three.
      m_container = container;
      m_mdlJob = (DesignTimeJobModel) container.getModel();
      m_configuration = configuration;
      initialize();
      setHelpProduct("wdb");
      setHelpTopic("edm_flow_map");
   }

   protected void initialize()
   {
      // Actions come first because the toolbar and menus wrap them. The source table must exist
      // before its label, which in single-table mode is tied to it. Both tables and column models
      // must exist before the mappings model and canvas.
      createActions();
      createSetOperatorSpecifics();
      createToolBar();

      createPanelBorder();
      createSourceColumnsTableModel();
      createSourceColumnsTable();
      createSourceColumnsTablePopupMenu();
      createSourceColumnsViewportPopupMenu();
      createSourcePanelLabel();
      createSourcePanel();

      createTargetColumnsTableModel();
      createTargetColumnsTable();
      createTargetColumnsTablePopupMenu();
      createTargetColumnsViewportPopupMenu();
      createTargetPanelLabel();
      createTargetPanel();

      createMappingsModel();
      createMappingsPanel();
      createMappingsPopupMenu();
      createCenterPanelLabel();
      createCenterPanel();

      // The inner split holds source and canvas, and the outer split holds the inner one and the
      // target, giving three panes with two dividers.
      m_spltInner = createSplitPane(m_pnlSource, m_pnlCenter);
      m_spltInner.setName("inner");
      m_spltOuter = createSplitPane(m_spltInner, m_pnlTarget);
      m_spltOuter.setName("outer");

      layoutComponents();

      // The editability arrays for these tables stay unset until moveDataToView fills them.
      m_aSourceTables = m_container.getSourceTables();
      m_aTargetTables = m_container.getSourceEDMFlowTables();

      // The model listener is registered last so that no event reaches a half-built tab;
      // saveSettingsAndCleanUp removes it.
      m_lsnrModel = new ModelListener();
      m_container.getModel().addModelListener(m_lsnrModel);
   }

   private void createActions()
   {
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
      m_actDelete.setDropMenu(createDeleteDropMenu());
      m_actSelectAllSourceColumns = new SelectAllSourceColumnsAction();
      m_actSelectAllMappings = new SelectAllMappingsAction();
      m_actSelectAllTargetColumns = new SelectAllTargetColumnsAction();

      // Delete and Ctrl+A, pressed while focus is anywhere inside the tab, act on the mappings
      // rather than on table cells.
      ActionMap mapActions = getActionMap();
      mapActions.put("delete", m_actDeleteMappings);
      mapActions.put("selectAll", m_actSelectAllMappings);

      InputMap mapInput = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
      mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "selectAll");
   }

   /**
    * Called from createActions after m_actDeleteMappings exists; the menu stays empty when source
    * tables are not editable.
    */
   private JPopupMenu createDeleteDropMenu()
   {
      JPopupMenu mnuDrop = new JPopupMenu();
      if (m_configuration.isSourceTablesEditable())
         mnuDrop.add(WsUIUtilities.createMenuItem(m_actDeleteMappings));
      return mnuDrop;
   }

   private void createSetOperatorSpecifics()
   {
      if (m_configuration.isSetOperatorSpecificsEnabled())
      {
         m_ckbAllFields = WsUIUtilities.createCheckBox(m_actAllFields);
         m_ckbDistinctRows = WsUIUtilities.createCheckBox(m_actDistinctRows);

         listenForDataChangesTo(m_ckbAllFields);
         listenForDataChangesTo(m_ckbDistinctRows);

         m_pnlSetOperatorSpecifics = new JPanel(new GridBagLayout());
         m_pnlSetOperatorSpecifics.add(m_ckbAllFields, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlSetOperatorSpecifics.add(m_ckbDistinctRows, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         // An empty panel with weight 1 fills the rest of the row, keeping both checkboxes at the
         // left edge.
         m_pnlSetOperatorSpecifics.add(new JPanel(), new GridBagConstraints(2, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
         // A one-pixel bottom line separates the checkboxes from the toolbar below.
         m_pnlSetOperatorSpecifics.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SystemColor.controlShadow));
      }
   }

   private void createToolBar()
   {
      m_barTools = createToolBarInstant();
   }

   /**
    * Protected so a subclass can build a different toolbar; createToolBar calls it once, after the
    * actions exist.
    */
   protected JToolBar createToolBarInstant()
   {
      JToolBar toolbar = WsUIUtilities.createToolBar();
      toolbar.add(WsUIUtilities.createFlatToolButton(m_actMapAll));
      toolbar.add(WsUIUtilities.createFlatToolButton(m_actMapSelected));
      toolbar.addSeparator();
      toolbar.add(WsUIUtilities.createFlatToolButton(m_actUndo));
      toolbar.add(WsUIUtilities.createFlatToolButton(m_actRedo));
      toolbar.add(WsUIUtilities.createDropMenuButton(m_actDelete));
      return toolbar;
   }

   private void createSourceColumnsTableModel()
   {
      m_mdlSourceColumns = new SourceColumnsTableModel(m_container);

      // Locks every column when the configuration forbids editing; setSourceColumnsTableEditable
      // then returns early, so they stay locked.
      if (!m_configuration.isSourceTablesEditable())
      {
         for (int iColumn = 0; iColumn < m_mdlSourceColumns.getColumnCount(); iColumn++)
            m_mdlSourceColumns.getColumn(iColumn).setEditable(false);
      }
   }

   private void createSourceColumnsTable()
   {
      m_tblSourceColumns = new WsTable(m_mdlSourceColumns);
      m_tblSourceColumns.setName("source");
      m_tblSourceColumns.setKeepSortedEnabled(true);
      m_tblSourceColumns.setMultipleSelectionDragEnabled(m_configuration.isDragMultipleSourceColumnsEnabled());

      // Hidden columns are removed only from the view, and the model keeps them. That is why
      // validateSourceColumns works with model indices and may find a view index of -1.
      int[] aHiddenColumns = m_configuration.getHiddenColumnsInSourceColumnsTable();
      for (int iColumn = 0; iColumn < aHiddenColumns.length; iColumn++)
      {
         m_tblSourceColumns.removeColumn(aHiddenColumns[iColumn]);
      }

      // Key is "<settings prefix>.<where-used prefix>.<table prefix>", the same key
      // saveSettingsAndCleanUp writes to.
      String rootKey = m_configuration.getSettingsKeyPrefix() + "." + m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
      m_tblSourceColumns.restoreSettings(rootKey + m_configuration.getSourceTableSettingsKeyPrefix());

      // One listener serves both the table body and the row header, so both show the same menu.
      WsPopupMenuRequestListener lsnr = new SourceColumnsTablePopupListener();
      m_tblSourceColumns.setTablePopupMenuRequestListener(lsnr);
      m_tblSourceColumns.setRowHeaderPopupMenuRequestListener(lsnr);
      m_tblSourceColumns.setViewportPopupMenuRequestListener(new SourceColumnsViewportPopupListener());
      // Every selection change re-evaluates which actions are enabled.
      m_tblSourceColumns.getSelectionModel().addListSelectionListener(new SourceColumnsSelectionListener());

      ((WsDefaultTableRowModel) m_tblSourceColumns.getRowModel()).addRowModelListener(new SourceRowModelListener());

      // Empty border because the enclosing panel draws the bevel.
      m_scrSourceColumns = new JScrollPane(m_tblSourceColumns);
      m_scrSourceColumns.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
      m_scrSourceColumns.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
      m_scrSourceColumns.setBorder(BorderFactory.createEmptyBorder());
   }

   private void createSourceColumnsTablePopupMenu()
   {
      m_mnuSourceTablePopup = createSourceTablePopupMenu();
   }

   /**
    * Protected so a subclass can change the menu; the protected accessors at the end of the class
    * hand it the actions.
    */
   protected JPopupMenu createSourceTablePopupMenu()
   {
      JPopupMenu sourceTablePopupMenu = new JPopupMenu();
      sourceTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapAll));
      sourceTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapSelected));
      sourceTablePopupMenu.addSeparator();
      sourceTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actSelectAllSourceColumns));
      return sourceTablePopupMenu;
   }

   private void createSourceColumnsViewportPopupMenu()
   {
      m_mnuSourceViewportPopup = new JPopupMenu();
      m_mnuSourceViewportPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllSourceColumns));
   }

   private void createSourcePanelLabel()
   {
      m_pnlSourceLabel = WsUIUtilities.createToolBar();
      m_pnlSourceLabel.setLayout(new GridBagLayout());

      m_btnExpandSourcePanel = WsUIUtilities.createFlatToolButton(m_actExpandSourcePanel);
      m_btnCollapseSourcePanel = WsUIUtilities.createFlatToolButton(m_actCollapseSourcePanel);
      // Expand and collapse buttons share grid cell 2, and only one of them is visible at a time.
      m_btnCollapseSourcePanel.setVisible(false);

      // In multi-table mode a combo box chooses the table; otherwise a plain label shows the only
      // table's name.
      if (m_configuration.isMultipleSourceTablesEnabled())
      {
         m_cmbSourceTables = new WAComboBox();
         m_cmbSourceTables.addItemListener(new SourceTableSelectionListener());
         m_lblSourceTables = WsUIUtilities.createLabelForComponent(m_cmbSourceTables, m_configuration.getSourceTableLabel());

         m_pnlSourceLabel.add(m_lblSourceTables, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
         m_pnlSourceLabel.add(m_cmbSourceTables, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
         m_pnlSourceLabel.add(m_btnExpandSourcePanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlSourceLabel.add(m_btnCollapseSourcePanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      else
      {
         m_lblSourceTable = new JLabel();
         // With no combo box, the caption label is attached to the column table itself.
         m_lblSourceTables = WsUIUtilities.createLabelForComponent(m_tblSourceColumns, m_configuration.getSourceTableLabel());

         m_pnlSourceLabel.add(m_lblSourceTables, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
         m_pnlSourceLabel.add(m_lblSourceTable, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
         m_pnlSourceLabel.add(m_btnExpandSourcePanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlSourceLabel.add(m_btnCollapseSourcePanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
   }

   /**
    * Copies the parent query's distinct and implicit flags into the checkboxes. This happens only
    * when the container has a parent query and the checkboxes exist.
    */
   private void refreshSQLSetOperatorsSpecifics()
   {
      IQuery query = null;

      if (m_container instanceof ISelectResultsContainer
          && m_configuration.isSetOperatorSpecificsEnabled())
      {
         query = ((ISelectResultsContainer) m_container).getParentQuery();
         m_ckbDistinctRows.setSelected(query.useDistinct());
         m_ckbAllFields.setSelected(query.useImplicit());
      }
   }

   private void refreshSourcePanelLabel()
   {
      if (m_configuration.isMultipleSourceTablesEnabled())
      {
         // Remembers the current selection before the combo is cleared, so it can be selected
         // again among the rebuilt items.
         ITable tblSelected = getSelectedSourceTable();

         m_cmbSourceTables.removeAllItems();
         // Item 0 means all tables and item 1 is a separator, so table i sits at combo index i +
         // 2.
         m_cmbSourceTables.addItem(bundle.getString("MappingsTab.ComboBoxItem.AllTables.txt"));
         m_cmbSourceTables.addItem(WAComboBox.SEPARATOR);

         for (int iTable = 0; iTable < m_aSourceTables.length; iTable++)
         {
            m_cmbSourceTables.addItem(TableUIUtilities.getViewName(m_aSourceTables[iTable]));

            if (m_aSourceTables[iTable] == tblSelected)
               m_cmbSourceTables.setSelectedIndex(iTable + 2);
         }

         // With exactly one source table, that table is selected instead of the all-tables entry.
         if (m_aSourceTables.length == 1)
            m_cmbSourceTables.setSelectedIndex(2);
      }
      else
      {
         // Single-table mode shows and selects the first source table, or an empty label and null
         // when there are none.
         m_lblSourceTable.setText(m_aSourceTables.length > 0 ? TableUIUtilities.getViewName(m_aSourceTables[0]) : "");
         setSelectedSourceTable(m_aSourceTables.length > 0 ? m_aSourceTables[0] : null);
      }
   }

   private void createSourcePanel()
   {
      m_pnlSource = new JPanel(new BorderLayout());
      m_pnlSource.setBorder(m_brdrPanel);
      m_pnlSource.add(m_pnlSourceLabel, BorderLayout.NORTH);
      m_pnlSource.add(m_scrSourceColumns, BorderLayout.CENTER);
   }

   /**
    * A no-op when the configuration locks source tables, so a locked table never becomes editable.
    */
   private void setSourceColumnsTableEditable(boolean bEditable)
   {
      if (!m_configuration.isSourceTablesEditable())
         return;

      for (int iColumn = 0; iColumn < m_mdlSourceColumns.getColumnCount(); iColumn++)
      {
         m_mdlSourceColumns.getColumn(iColumn).setEditable(bEditable);
      }
   }

   private void createTargetColumnsTableModel()
   {
      m_mdlTargetColumns = new EDMFlowTargetColumnsTableModel(m_container);
      m_mdlTargetColumns.setMappingsFilter(m_configuration.getMappingsFilter());

      if (!m_configuration.isTargetTablesEditable())
      {
         // Columns 0 and 1 are left out of locking and, in setTargetColumnsTableEditable, out of
         // unlocking too.
         for (int iColumn = 0; iColumn < m_mdlTargetColumns.getColumnCount(); iColumn++)
            if (iColumn != 0 && iColumn != 1)
               m_mdlTargetColumns.getColumn(iColumn).setEditable(false);
      }
   }

   private void createTargetColumnsTable()
   {
      m_tblTargetColumns = new WsTable(m_mdlTargetColumns);
      m_tblTargetColumns.setName("target");
      m_tblTargetColumns.setKeepSortedEnabled(true);
      m_tblTargetColumns.setColumnHeaderToolTipsEnabled(true);
      m_tblTargetColumns.setMultipleSelectionDragEnabled(m_configuration.isDragMultipleTargetColumnsEnabled());

      // The first two columns keep a fixed width.
      m_tblTargetColumns.getColumnModel().getColumn(0).setResizable(false);
      m_tblTargetColumns.getColumnModel().getColumn(1).setResizable(false);

      String rootKey = m_configuration.getSettingsKeyPrefix() + "." + m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
      m_tblTargetColumns.restoreSettings(rootKey + m_configuration.getTargetTableSettingsKeyPrefix());

      WsPopupMenuRequestListener lsnr = new TargetColumnsTablePopupListener();
      m_tblTargetColumns.setTablePopupMenuRequestListener(lsnr);
      m_tblTargetColumns.setRowHeaderPopupMenuRequestListener(lsnr);
      m_tblTargetColumns.setViewportPopupMenuRequestListener(new TargetColumnsViewportPopupListener());
      m_tblTargetColumns.getSelectionModel().addListSelectionListener(new TargetColumnsSelectionListener());

      ((WsDefaultTableRowModel) m_tblTargetColumns.getRowModel()).addRowModelListener(new TargetRowModelListener());

      m_scrTargetColumns = new JScrollPane(m_tblTargetColumns);
      m_scrTargetColumns.setBorder(BorderFactory.createEmptyBorder());
      m_scrTargetColumns.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
      m_scrTargetColumns.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
   }

   private void createTargetColumnsTablePopupMenu()
   {
      m_mnuTargetTablePopup = createTargetTablePopupMenu();
   }

   protected JPopupMenu createTargetTablePopupMenu()
   {
      JPopupMenu targetTablePopupMenu = new JPopupMenu();
      targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapAll));
      targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actMapSelected));
      targetTablePopupMenu.addSeparator();
      targetTablePopupMenu.add(WsUIUtilities.createMenuItem(m_actSelectAllTargetColumns));
      return targetTablePopupMenu;
   }

   private void createTargetColumnsViewportPopupMenu()
   {
      m_mnuTargetViewportPopup = new JPopupMenu();
      m_mnuTargetViewportPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllTargetColumns));
      // A separator is added when target tables are editable.
      if (m_configuration.isTargetTablesEditable())
         m_mnuTargetViewportPopup.addSeparator();
   }

   private void createTargetPanelLabel()
   {
      m_pnlTargetLabel = WsUIUtilities.createToolBar();
      // Laid out like the source label: caption, selector or name, then the expand/collapse
      // buttons in one cell.
      m_pnlTargetLabel.setLayout(new GridBagLayout());

      m_btnExpandTargetPanel = WsUIUtilities.createFlatToolButton(m_actExpandTargetPanel);
      m_btnCollapseTargetPanel = WsUIUtilities.createFlatToolButton(m_actCollapseTargetPanel);
      m_btnCollapseTargetPanel.setVisible(false);

      if (m_configuration.isMultipleTargetTablesEnabled())
      {
         m_cmbTargetTables = new WAComboBox();
         m_cmbTargetTables.addItemListener(new TargetTableSelectionListener());
         m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_cmbTargetTables, m_configuration.getTargetTableLabel());

         m_pnlTargetLabel.add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
         m_pnlTargetLabel.add(m_cmbTargetTables, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
         m_pnlTargetLabel.add(m_btnExpandTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlTargetLabel.add(m_btnCollapseTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      else
      {
         m_lblTargetTable = new JLabel();
         m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_tblTargetColumns, m_configuration.getTargetTableLabel());

         m_pnlTargetLabel.add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
         m_pnlTargetLabel.add(m_lblTargetTable, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
         m_pnlTargetLabel.add(m_btnExpandTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         m_pnlTargetLabel.add(m_btnCollapseTargetPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
   }

   private void refreshTargetPanelLabel()
   {
   }

   private void createTargetPanel()
   {
      m_pnlTarget = new JPanel(new BorderLayout());
      m_pnlTarget.setBorder(m_brdrPanel);
      m_pnlTarget.add(m_pnlTargetLabel, BorderLayout.NORTH);
      m_pnlTarget.add(m_scrTargetColumns, BorderLayout.CENTER);
   }

   /**
    * Returns early when the configuration locks targets, and skips columns 0 and 1, which keep
    * their own editability.
    */
   private void setTargetColumnsTableEditable(boolean bEditable)
   {
      if (!m_configuration.isTargetTablesEditable())
         return;

      for (int iColumn = 0; iColumn < m_mdlTargetColumns.getColumnCount(); iColumn++)
      {
         if (iColumn == 0 || iColumn == 1)
            continue;
         m_mdlTargetColumns.getColumn(iColumn).setEditable(bEditable);
      }
   }

   private void createMappingsModel()
   {
      // Built from both column models, so it must follow their creation; it shares the
      // configuration's mappings filter with the target model.
      m_mdlMappings = new EDMFlowMappingsModel(m_container, m_mdlSourceColumns, m_mdlTargetColumns);
      m_mdlMappings.setMappingsFilter(m_configuration.getMappingsFilter());
   }

   private void createMappingsPanel()
   {
      m_pnlMappings = new EDMFlowTableMappingsPanel(m_tblSourceColumns, m_tblTargetColumns, m_container);
      m_pnlMappings.setMappingsModel(m_mdlMappings);
      m_pnlMappings.setPreferredSize(new Dimension(PREF_MAPPINGS_WIDTH, PREF_MAPPINGS_HEIGHT));
      m_pnlMappings.setMinimumSize(new Dimension(MIN_MAPPINGS_WIDTH, MIN_MAPPINGS_HEIGHT));
      m_pnlMappings.setBorder(m_brdrPanel);
      // Auto-select is on by default; bulk selection methods switch it off temporarily and resync
      // once at the end.
      m_pnlMappings.setAutoSelectEnabled(true);
      m_pnlMappings.getSelectionModel().addObjectSelectionListener(new MappingsSelectionListener());
      m_pnlMappings.setPopupMenuRequestListener(new MappingsPopupListener());
   }

   private void createMappingsPopupMenu()
   {
      m_mnuMappingsPopup = new JPopupMenu();
      m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actMapAll));
      m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllMappings));
      m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actDeleteMappings));
   }

   private void createCenterPanelLabel()
   {
      m_pnlCenterLabel = new JPanel(new GridBagLayout());
      m_pnlCenterLabel.setBorder(m_brdrPanel);
      // The resize cursor marks the strip above the canvas as a drag handle that moves both
      // dividers together.
      m_pnlCenterLabel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
      CenterPanelLabelMouseListener listener = new CenterPanelLabelMouseListener();
      m_pnlCenterLabel.addMouseListener(listener);
      m_pnlCenterLabel.addMouseMotionListener(listener);

      // The grip text is drawn slightly darker than the strip's background.
      JLabel lbl = new JLabel("|||");
      lbl.setForeground(m_pnlCenterLabel.getBackground().darker());
      m_pnlCenterLabel.add(lbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
   }

   private void createCenterPanel()
   {
      m_pnlCenter = new JPanel(new BorderLayout());
      m_pnlCenter.add(m_pnlCenterLabel, BorderLayout.NORTH);
      m_pnlCenter.add(m_pnlMappings, BorderLayout.CENTER);
   }

   private void createPanelBorder()
   {
      m_brdrPanel = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                                                    SystemColor.controlHighlight,
                                                    SystemColor.controlShadow);
   }

   /**
    * Resize weight 0 gives all extra width to the right component when the pane grows. The divider
    * is halved and its border removed; the cast assumes a Basic-derived split pane UI.
    */
   private JSplitPane createSplitPane(JComponent cmpLeft, JComponent cmpRight)
   {
      JSplitPane splt = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, cmpLeft, cmpRight);
      splt.setContinuousLayout(true);
      splt.setResizeWeight(0);
      splt.setBorder(null);
      splt.setDividerSize(splt.getDividerSize() / 2);
      ((BasicSplitPaneUI) splt.getUI()).getDivider().setBorder(null);
      return splt;
   }

   private void layoutComponents()
   {
      // All three header strips use the tallest preferred label height so their bottoms line up.
      int height = Math.max(m_pnlSourceLabel.getPreferredSize().height, m_pnlTargetLabel.getPreferredSize().height);

      m_pnlSourceLabel.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, height));
      m_pnlSourceLabel.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, height));

      m_pnlCenterLabel.setMinimumSize(new Dimension(MIN_MAPPINGS_WIDTH, height));
      m_pnlCenterLabel.setPreferredSize(new Dimension(PREF_MAPPINGS_WIDTH, height));

      m_pnlTargetLabel.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, height));
      m_pnlTargetLabel.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, height));

      // With checkboxes present, a grid stacks them in row 0, the toolbar in row 2, the split
      // panes in row 3 with all the weight, and a filler in row 4.
      if (m_pnlSetOperatorSpecifics != null)
      {
         setLayout(new GridBagLayout());
         add(m_pnlSetOperatorSpecifics, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
         add(m_barTools, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         add(m_spltOuter, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
         add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      }
      else
      {
         setLayout(new BorderLayout());
         add(m_barTools, BorderLayout.NORTH);
         add(m_spltOuter, BorderLayout.CENTER);
      }
   }

   /**
    * Divider positions need the tab's real width, which is known only at layout time, so they are
    * set on the first layout pass.
    */
   public void doLayout()
   {
      // Set the initial divider locations once, from the available width
      // or from the saved settings.

      if (!m_bSplitLocationSet)
      {
         Insets insTab = getInsets();
         Insets insSource = m_pnlSource.getInsets();
         Insets insCenter = m_pnlCenter.getInsets();
         Insets insTarget = m_pnlTarget.getInsets();

         // Width left for panel contents: the tab width minus the tab insets, the three panels'
         // insets and both divider sizes.
         int cxAvailable = getWidth()
                           - insTab.left
                             - insSource.left - insSource.right
                             - m_spltInner.getDividerSize()
                             - insCenter.left - insCenter.right
                             - m_spltOuter.getDividerSize()
                             - insTarget.left - insTarget.right
                           - insTab.right;

         int xInner;
         int xOuter;
         int cxTable;
         int cxMappings;

         if (cxAvailable < MIN_WIDTH)
         {
            // For tabs that are narrow, shrink the table and mappings widths evenly.

            int cxDeficit = (MIN_WIDTH - cxAvailable) / 3;
            // Narrower than 120: the shortfall is split three ways. For example 90 gives (120 -
            // 90) / 3 = 10, so each table is 40 and the canvas 10.
            cxTable = MIN_TABLE_WIDTH - cxDeficit;
            cxMappings = MIN_MAPPINGS_WIDTH - cxDeficit;
         }
         else if (cxAvailable < MEDIUM_WIDTH)
         {
            // For medium width tabs, we adjust the table widths, leaving the
            // center panel at its minimum width.

            int cxDeficit = (MEDIUM_WIDTH - cxAvailable) / 2;
            // Between 120 and 320: for example 300 gives (320 - 300) / 2 = 10, so each table is
            // 140 and the canvas stays at 20.
            cxTable = PREF_TABLE_WIDTH - cxDeficit;
            cxMappings = MIN_MAPPINGS_WIDTH;
         }
         else if (cxAvailable < PREF_WIDTH)
         {
            // For wide tabs, we adjust the center panel width, leaving the
            // tables at their preferred width.

            int cxDeficit = PREF_WIDTH - cxAvailable;
            // Between 320 and 350: for example 340 gives a shortfall of 10, so the tables stay at
            // 150 and the canvas is 40.
            cxTable = PREF_TABLE_WIDTH;
            cxMappings = PREF_MAPPINGS_WIDTH - cxDeficit;
         }
         else
         {
            // If we have lots of extra space, allocate it evenly between
            // the tables.

            int cxExtra = (cxAvailable - PREF_WIDTH) / 2;
            // 350 or more: for example 450 gives (450 - 350) / 2 = 50 extra, so each table is 200
            // and the canvas 50.
            cxTable = PREF_TABLE_WIDTH + cxExtra;
            cxMappings = PREF_MAPPINGS_WIDTH;
         }

         // The inner divider lies after the source panel, and the outer divider lies after that
         // divider, the canvas and the center insets. With zero insets and a divider of 5, a
         // 200-wide table and a 50 canvas give 200 and 255.
         xInner = cxTable
                  + insSource.left + insSource.right;
         xOuter = xInner + m_spltInner.getDividerSize()
                  + cxMappings
                  + insCenter.left + insCenter.right;

         WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
         String rootKey = m_configuration.getSettingsKeyPrefix() + "." +
                          m_configuration.getWhereUsedSettingsKeyPrefix();

         // Saved locations take precedence, with the computed values passed as defaults. The outer
         // divider is set first because the inner split pane is the outer pane's left component.
         m_spltOuter.setDividerLocation(appDefaults.getPropertyInt(rootKey + ".OuterLocation.x", xOuter));
         m_spltInner.setDividerLocation(appDefaults.getPropertyInt(rootKey + ".InnerLocation.x", xInner));

         m_bSplitLocationSet = true;
      }

      super.doLayout();
   }

   /**
    * Null means all tables; editability is then recomputed even when null is already selected,
    * since the editable flags may have changed.
    */
   private void setSelectedSourceTable(ITable tbl)
   {
      // With no single source selected, editable only if all sources are

      if (tbl == null)
      {
         // For example, editables of true and false give false, so all columns are locked; an
         // empty array gives true.
         m_bSelectedSourceTableEditable = allTrue(m_aSourceTableEditables);
         setSourceColumnsTableEditable(m_bSelectedSourceTableEditable);
      }

      if (m_tblSelectedSource == tbl)
         return;

      // Pending edits are cancelled so they are not applied to a row of the newly shown table.
      m_tblSourceColumns.cancelCellEditing();
      m_tblSelectedSource = tbl;
      m_mdlSourceColumns.setSelectedTable(tbl);

      if (tbl != null)
      {
         // Callers pass only entries of m_aSourceTables (combo index minus 2, or element 0), so
         // the index is found.
         int iSourceTable = indexOfSourceTable(tbl);
         m_bSelectedSourceTableEditable = m_aSourceTableEditables[iSourceTable];
         setSourceColumnsTableEditable(m_bSelectedSourceTableEditable);
      }

      // Update mappings

      m_mdlMappings.moveDataToModel();
   }

   private ITable getSelectedSourceTable()
   {
      return m_tblSelectedSource;
   }

   /**
    * Works like setSelectedSourceTable for the target side; with target editables all false,
    * target columns end up locked.
    */
   private void setSelectedTargetTable(IEDMFlowTable tbl)
   {
      // With no single target selected, editable only if all targets are

      if (tbl == null)
      {
         m_bSelectedTargetTableEditable = allTrue(m_aTargetTableEditables);
         setTargetColumnsTableEditable(m_bSelectedTargetTableEditable);
      }

      if (m_tblSelectedTarget == tbl)
         return;

      m_tblTargetColumns.cancelCellEditing();
      m_tblSelectedTarget = tbl;
      m_mdlTargetColumns.setSelectedTable(tbl);

      if (tbl != null)
      {
         int iTargetTable = indexOfTargetTable(tbl);
         m_bSelectedTargetTableEditable = m_aTargetTableEditables[iTargetTable];
         setTargetColumnsTableEditable(m_bSelectedTargetTableEditable);
      }

      // Update mappings

      m_mdlMappings.moveDataToModel();
   }

   private IEDMFlowTable getSelectedTargetTable()
   {
      return m_tblSelectedTarget;
   }

   private void setSourcePanelExpanded(boolean bExpanded)
   {
      if (m_bSourcePanelExpanded == bExpanded)
         return;

      m_bSourcePanelExpanded = bExpanded;
      // Expanding one panel also hides the other panel's expand button, so both panels cannot be
      // expanded at once through the buttons.
      m_btnExpandSourcePanel.setVisible(!bExpanded);
      m_btnExpandTargetPanel.setVisible(!bExpanded);
      m_btnCollapseSourcePanel.setVisible(bExpanded);

      if (bExpanded)
      {
         // Current positions are kept for the collapse and for saveSettingsAndCleanUp.
         m_cxInnerOriginal = m_spltInner.getDividerLocation();
         m_cxOuterOriginal = m_spltOuter.getDividerLocation();

         // The outer divider goes fully right and the pane is validated, so the inner pane has its
         // new width before its own divider goes fully right and the source panel fills the tab.
         m_spltOuter.setDividerLocation(1.0);
         m_spltOuter.validate();
         m_spltInner.setDividerLocation(1.0);
         // The divider width is kept before zeroing it, so collapsing can restore it; both
         // dividers are hidden while expanded.
         m_cxDividerSize = m_spltInner.getDividerSize();
         m_spltInner.setDividerSize(0);
         m_spltOuter.setDividerSize(0);
      }
      else
      {
         m_spltOuter.setDividerLocation(m_cxOuterOriginal);
         m_spltInner.setDividerLocation(m_cxInnerOriginal);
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
      if (m_bTargetPanelExpanded == bExpanded)
         return;

      m_bTargetPanelExpanded = bExpanded;
      m_btnExpandTargetPanel.setVisible(!bExpanded);
      m_btnExpandSourcePanel.setVisible(!bExpanded);
      m_btnCollapseTargetPanel.setVisible(bExpanded);

      if (bExpanded)
      {
         m_cxInnerOriginal = m_spltInner.getDividerLocation();
         m_cxOuterOriginal = m_spltOuter.getDividerLocation();

         // Both dividers move fully left, so the target panel takes the whole width.
         m_spltOuter.setDividerLocation(0.0);
         m_spltInner.setDividerLocation(0.0);
         m_cxDividerSize = m_spltInner.getDividerSize();
         m_spltInner.setDividerSize(0);
         m_spltOuter.setDividerSize(0);
      }
      else
      {
         m_spltOuter.setDividerLocation(m_cxOuterOriginal);
         m_spltInner.setDividerLocation(m_cxInnerOriginal);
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
      if (m_lsnrUndo != null)
         return;

      // The cast assumes the model's undo manager is a WsUndoManager. Action states are set once
      // here and then kept current by UndoManagerListener.
      WsUndoManager mgrUndo = (WsUndoManager) m_container.getModel().getUndoManager();
      m_lsnrUndo = new UndoManagerListener();
      mgrUndo.addChangeListener(m_lsnrUndo);

      m_actUndo.setEnabled(mgrUndo.canUndo());
      m_actRedo.setEnabled(mgrUndo.canRedo());
   }

   /**
    * Called to load or reload everything, including after unknown model changes. Table models are
    * refreshed first, then editability, labels and actions; undo wiring is done last and only
    * once.
    */
   public void moveDataToView()
   {
      m_mdlSourceColumns.moveDataToModel();
      // Sets the first EDM flow table on the target model directly, so m_tblSelectedTarget stays
      // unchanged and, when null, getSelectedTargetTables still returns all targets.
      if (m_container.getSourceEDMFlowTableCount() > 0)
         m_mdlTargetColumns.setSelectedTable(m_container.getSourceEDMFlowTables()[0]);
      m_mdlMappings.moveDataToModel();
      // Editability is rebuilt from the current source tables before refreshSourcePanelLabel
      // selects a table, which reads this array.
      m_aSourceTableEditables = getTableEditables(m_aSourceTables);

      // Target (EDM) tables are never editable in this tab
      m_aTargetTableEditables = new boolean[m_aTargetTables.length];
      // Every target entry is false.
      for(int i =0; i < m_aTargetTables.length; i++)
      {
          m_aTargetTableEditables[i] = false;
      }

      // Refreshing the label can select a source table, which in turn updates the mappings model.
      refreshSourcePanelLabel();
      refreshTargetPanelLabel();
      refreshSQLSetOperatorsSpecifics();

      updateActions();
      initializeUndo();
   }

   /**
    * Work tables follow the job's editability, fixed-width external tables are never editable, and
    * any other table asks the workspace.
    */
   private boolean[] getTableEditables(ITable[] aTables)
   {
      boolean[] aEditables = new boolean[aTables.length];

      for (int iTable = 0; iTable < aTables.length; iTable++)
      {
         if (aTables[iTable] instanceof IWorkTable)
            aEditables[iTable] = m_mdlJob.isEditable();
         else if (aTables[iTable] instanceof IExternalTable &&
                  ((IExternalTable)aTables[iTable]).isFixedWidth())
            aEditables[iTable] = false;
         else
            aEditables[iTable] = Workspace.isObjectEditable(aTables[iTable]);
      }

      return aEditables;
   }

   /**
    * Editing is stopped first, so a value still in a cell editor is in the model before it is
    * checked.
    */
   public boolean validateData()
   {
      // Commit cell editing

      if (!stopCellEditing())
         return false;

      // Validate source columns

      if (!validateSourceColumns())
         return false;

      return true;
   }

   private boolean validateSourceColumns()
   {
      // Model columns 6 and 7 hold the informat and format; a hidden column yields view index -1.
      int iViewInformatColumn = m_tblSourceColumns.convertColumnIndexToView(6);
      int iViewFormatColumn = m_tblSourceColumns.convertColumnIndexToView(7);

      for (int iRow = 0; iRow < m_tblSourceColumns.getRowCount(); iRow++)
      {
         // Rows are walked in view order, but values are read from the model through the converted
         // index, so sorting does not shift them.
         int iModelRow = m_tblSourceColumns.convertRowIndexToModel(iRow);

         // Validate informat.  Make sure it can be parsed, and is valid for the column type.

         String sType = m_mdlSourceColumns.getSourceColumn(iModelRow).getType() == 0 ?
                        WsColumnMetadataUtil.getDataCharacterType() :
                        WsColumnMetadataUtil.getDataNumericType();

         String sInformat = (String) m_mdlSourceColumns.getValueAt(iModelRow, 6);
         // The NONE value skips validation.
         if (!sInformat.equals(WsColumnMetadataUtil.NONE))
         {
            if (!WsColumnMetadataUtil.isInformatNameValid(sInformat, sType))
            {
               String sMessage = bundle.getString("MappingsTab.Error.InvalidInformat.txt");
               MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
               // The offending cell is focused only when its column is visible; validation stops
               // at the first invalid value in view order.
               if (iViewInformatColumn != -1)
               {
                  m_tblSourceColumns.selectCell(iRow, iViewInformatColumn);
                  m_tblSourceColumns.editCellAt(iRow, iViewInformatColumn);
               }
               return false;
            }
         }

         // Validate format.  Make sure it can be parsed, and is valid for the column type.

         String sFormat = (String) m_mdlSourceColumns.getValueAt(iModelRow, 7);
         if (!sFormat.equals(WsColumnMetadataUtil.NONE))
         {
            if (!WsColumnMetadataUtil.isFormatNameValid(sFormat, sType))
            {
               String sMessage = bundle.getString("MappingsTab.Error.InvalidFormat.txt");
               MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
               if (iViewFormatColumn != -1)
               {
                  m_tblSourceColumns.selectCell(iRow, iViewFormatColumn);
                  m_tblSourceColumns.editCellAt(iRow, iViewFormatColumn);
               }
               return false;
            }
         }
      }

      return true;
   }

   public void saveSettingsAndCleanUp()
   {
      String rootKey = m_configuration.getSettingsKeyPrefix() + "." +
                       m_configuration.getWhereUsedSettingsKeyPrefix() + ".";
      m_tblSourceColumns.saveSettings(rootKey + m_configuration.getSourceTableSettingsKeyPrefix());
      m_tblTargetColumns.saveSettings(rootKey + m_configuration.getTargetTableSettingsKeyPrefix());

      // While a panel is expanded the dividers sit at an edge, so the positions kept before
      // expanding are saved instead.
      boolean bUseSavedValues = isSourcePanelExpanded() || isTargetPanelExpanded();

      int xOuter = bUseSavedValues ?
                   m_cxOuterOriginal :
                   m_spltOuter.getDividerLocation();
      int xInner = bUseSavedValues ?
                   m_cxInnerOriginal :
                   m_spltInner.getDividerLocation();

      WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
      // rootKey already ends in ".", so these keys match the ones doLayout reads.
      appDefaults.setPropertyInt(rootKey + "OuterLocation.x", xOuter);
      appDefaults.setPropertyInt(rootKey + "InnerLocation.x", xInner);

      // Models are disposed and both listeners removed, so the tab no longer reacts to the
      // container's model.
      m_mdlSourceColumns.dispose();
      m_mdlTargetColumns.dispose();
      m_mdlMappings.dispose();

      IModel mdl = m_container.getModel();
      ((WsUndoManager) mdl.getUndoManager()).removeChangeListener(m_lsnrUndo);
      mdl.removeModelListener(m_lsnrModel);
   }

   /**
    * Derives every action's enabled state from tab editability, table selections, sort state and
    * table counts; each selection, model and row-model listener calls it.
    */
   private void updateActions()
   {
      boolean bEditable = isEditable();
      boolean bSourceNotSorted = !m_tblSourceColumns.isSorted();
      boolean bTargetNotSorted = !m_tblTargetColumns.isSorted();
      boolean bOneSourceTable = getSelectedSourceTable() != null;
      boolean bOneTargetTable = getSelectedTargetTable() != null;
      boolean bAtLeastOneSourceTable = m_aSourceTables.length > 0;
      boolean bAtLeastOneTargetTable = m_aTargetTables.length > 0;
      boolean bSourceTablesEditable = bAtLeastOneSourceTable && m_bSelectedSourceTableEditable;
      boolean bTargetTablesEditable = bAtLeastOneTargetTable && m_bSelectedTargetTableEditable;
      int[] aSourceRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();
      int[] aTargetRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
      java.util.List lMappings = m_pnlMappings.getSelectedMappings();
      boolean bAtLeastOneSourceColumn = aSourceRows.length > 0;
      boolean bAtLeastOneMapping = lMappings.size() > 0;
      boolean bOneTargetColumn = aTargetRows.length == 1;

      boolean bAnyIncludedInPropagation = false;
      boolean bAnyIncludedInMapping = false;

      // Checks whether any selected target column is missing from the propagation or mapping
      // exclusion lists, stopping once both are found.
      for (int iTargetRow = 0; iTargetRow < aTargetRows.length; iTargetRow++)
      {
         int iModelRow = m_tblTargetColumns.convertRowIndexToModel(aTargetRows[iTargetRow]);
         IEDMFlowColumn column = m_mdlTargetColumns.getTargetColumn(iModelRow);

         if (!m_container.getListOfColumnsExcludedFromPropagation().contains(column))
            bAnyIncludedInPropagation = true;

         if (!m_container.getListOfColumnsExcludedFromMapping().contains(column))
            bAnyIncludedInMapping = true;

         if (bAnyIncludedInMapping && bAnyIncludedInPropagation)
            break;
      }

      m_actMapAll.setEnabled(bEditable && bAtLeastOneSourceTable && bAtLeastOneTargetTable);
      // Map Selected needs at least one source row and exactly one target row, because
      // createPairingsBetweenSelectedColumns pairs every source with the first target.
      m_actMapSelected.setEnabled(bEditable && bAtLeastOneSourceColumn && bOneTargetColumn);
      m_actIncludeTransformationInMapping.setEnabled(bEditable);
      m_actIncludeTransformationInMapping.setSelected(m_container.isIncludedInMapping());
      m_actFixWarningDropMenu.setEnabled(bEditable);
      m_actDeleteMappings.setEnabled(bEditable && bAtLeastOneMapping);
      m_actSelectAllMappings.setEnabled(m_pnlMappings.getMappingsCount() > 0);
      m_actSelectAllSourceColumns.setEnabled(m_tblSourceColumns.getRowCount() > 0);
      m_actSelectAllTargetColumns.setEnabled(m_tblTargetColumns.getRowCount() > 0);

      // Dragging rows to reorder needs a single, editable, unsorted source table; moveSourceColumn
      // relies on a selected table being present.
      m_tblSourceColumns.setRowsReorderable(
              bEditable &&
                      m_configuration.isSourceTablesEditable() &&
                      bOneSourceTable &&
                      bSourceTablesEditable &&
                      bSourceNotSorted);

      m_tblTargetColumns.setRowsReorderable(
              bEditable &&
                      m_configuration.isTargetTablesEditable() &&
                      bOneTargetTable &&
                      bTargetTablesEditable &&
                      bTargetNotSorted);

      m_actAllFields.setEnabled(bEditable);
      m_actDistinctRows.setEnabled(bEditable);
   }

   /**
    * Turns dragging on the canvas and table editing on or off together, then refreshes the
    * actions.
    */
   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      m_pnlMappings.setDraggingFromSourceTableEnabled(bEditable);
      m_pnlMappings.setDraggingFromTargetTableEnabled(bEditable);
      m_tblSourceColumns.setEditable(bEditable);
      m_tblTargetColumns.setEditable(bEditable);
      updateActions();
   }

   private void createPairingsBetweenSelectedColumns()
   {
      // Uses the first selected target row; the action is enabled only when exactly one exists.
      int iTargetRow = m_tblTargetColumns.convertRowIndexToModel(m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
      int[] aSourceRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();

      // One compound edit makes the whole batch undo in a single step; the finally block ends it
      // even if creation fails.
      m_container.getModel().startCompoundUndoable();
      try
      {
         java.util.List lPairings = new ArrayList(
                 aSourceRows.length);

         // Each pairing holds model row indices; for example source rows 1 and 3 with target row 2
         // give pairings (1,2) and (3,2).
         for (int iSourceRow = 0; iSourceRow < aSourceRows.length; iSourceRow++)
            lPairings.add(new WsMapping(m_tblSourceColumns.convertRowIndexToModel(aSourceRows[iSourceRow]),
                    iTargetRow));

         m_pnlMappings.onCreateMappings(lPairings);
      }
      finally
      {
         m_container.getModel().endCompoundUndoable();
      }
   }

   private void mapColumns()
   {
      m_container.getModel().startCompoundUndoable();
      setWaitCursor(true);

      try
      {
         // Null selections fall back to all tables, so the call count is sources times targets.
         // For example, all of 2 source tables against one selected target gives 2 calls.
         ITable[] aSourceTables = getSelectedSourceTables();
         IEDMFlowTable[] aTargetTables = getSelectedTargetTables();

         for (int iSourceTable = 0; iSourceTable < aSourceTables.length; iSourceTable++)
            for (int iTargetTable = 0; iTargetTable < aTargetTables.length; iTargetTable++)
               m_container.mapAllEDMFlowColumnsByName(aSourceTables[iSourceTable],
                                                 aTargetTables[iTargetTable]);
      }
      finally
      {
         m_container.getModel().endCompoundUndoable();
         setWaitCursor(false);
      }
   }

   private void selectAllMappings()
   {
      // Auto-select is switched off while every mapping is selected, then resynced once in
      // finally, even on failure.
      m_pnlMappings.setAutoSelectEnabled(false);
      try
      {
         m_pnlMappings.selectAllMappings();
      }
      finally
      {
         m_pnlMappings.setAutoSelectEnabled(true);
         m_pnlMappings.autoSelectFromMappings();
      }
   }

   /**
    * Reorders a column in the table's own model after a row drag, so the new order is kept and can
    * be undone.
    */
   private void moveSourceColumn(int iFrom, int iTo)
   {
      // Stop editing, bail if error

      if (!stopCellEditing())
         return;

      // Bundle the move and the selection, save it

      ITable table = getSelectedSourceTable();
      // Uses the selected table's model for the compound edit; row reordering is enabled only when
      // a single source table is selected.
      table.getModel().startCompoundUndoable();
      try
      {
         m_tblSourceColumns.clearSelection();

         IColumn column = m_mdlSourceColumns.getSourceColumn(iFrom);
         // Two selection edits surround the move: the first reselects the column on undo, and the
         // second reselects it on redo.
         table.getModel().undoableEditHappened(new SelectSourceColumnsUndoable(column, true, false));
         table.moveColumn(column, iTo);
         m_tblSourceColumns.selectRow(iTo);
         table.getModel().undoableEditHappened(new SelectSourceColumnsUndoable(column, false, true));
      }
      finally
      {
         table.getModel().endCompoundUndoable();
      }
   }

   private void deleteSelectedPairings()
   {
      // Stop editing, bail if error

      if (!stopCellEditing())
         return;

      setWaitCursor(true);

      m_container.getModel().startCompoundUndoable();
      try
      {
         // Pairings are read before deselection clears them, then copied to an array used by the
         // edit and the loop.
         java.util.List lMappings = m_pnlMappings.getSelectedMappings();
         m_pnlMappings.deselectAllMappings();

         WsMapping[] aMappings = (WsMapping[]) lMappings.toArray(new WsMapping[lMappings.size()]);
         // Recorded before the removals, so undo reselects the deleted pairings once the removals
         // are reversed.
         m_container.getModel().undoableEditHappened(new SelectPairingsUndoable(aMappings, true, false));

         for (int iMapping = 0; iMapping < aMappings.length; iMapping++)
         {
            WsMapping pairing = aMappings[iMapping];

            // Pairing indices are model rows; the source column is removed from the target row's
            // mapping.
            IColumn colSource = m_mdlSourceColumns.getSourceColumn(pairing.getSource());
            IMapping mapping = m_mdlTargetColumns.getMapping(pairing.getTarget());

            mapping.removeSource(colSource);
         }
      }
      finally
      {
         setWaitCursor(false);
         m_container.getModel().endCompoundUndoable();
      }
   }

   private void undo()
   {
      setWaitCursor(true);
      try
      {
         // Undo and redo go through the model's undo manager; UndoManagerListener then updates the
         // two actions.
         m_container.getModel().getUndoManager().undo();
      }
      finally
      {
         setWaitCursor(false);
      }
   }

   private void redo()
   {
      setWaitCursor(true);
      try
      {
         m_container.getModel().getUndoManager().redo();
      }
      finally
      {
         setWaitCursor(false);
      }
   }

   private boolean stopCellEditing()
   {
      // Stops with false as soon as one table refuses, and then the target table is not asked.
      return m_tblSourceColumns.stopCellEditing()
             && m_tblTargetColumns.stopCellEditing();
   }

   private boolean isSourceTable(ITable tbl)
   {
      return indexOfSourceTable(tbl) != -1;
   }

   private boolean isTargetTable(IEDMFlowTable tbl)
   {
      return indexOfTargetTable(tbl) != -1;
   }

   /**
    * Matches by identity, returning -1 when the table is not listed.
    */
   private int indexOfSourceTable(ITable tbl)
   {
      for (int iTable = 0; iTable < m_aSourceTables.length; iTable++)
         if (m_aSourceTables[iTable] == tbl)
            return iTable;
      return -1;
   }

   private int indexOfTargetTable(IEDMFlowTable tbl)
   {
      for (int iTable = 0; iTable < m_aTargetTables.length; iTable++)
         if (m_aTargetTables[iTable] == tbl)
            return iTable;
      return -1;
   }

   /**
    * Called from undoable edits; columns without a row in the currently shown table (index -1) are
    * skipped.
    */
   private void selectSourceColumns(IColumn[] aColumns)
   {
      m_pnlMappings.setAutoSelectEnabled(false);
      try
      {
         m_tblSourceColumns.clearSelection();

         for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
         {
            int iRow = m_mdlSourceColumns.getRowIndex(aColumns[iColumn]);
            if (iRow != -1)
            {
               m_tblSourceColumns.addRowToSelection(m_tblSourceColumns.convertRowIndexToView(iRow));
            }
         }
      }
      finally
      {
         m_pnlMappings.setAutoSelectEnabled(true);
         // Resyncs the canvas selection from the table once, after all rows are added.
         m_pnlMappings.autoSelectFromTable(true);
      }
   }

   private void selectPairings(WsMapping[] aPairings)
   {
      setWaitCursor(true);
      m_pnlMappings.setAutoSelectEnabled(false);
      try
      {
         // Clears the canvas first, so exactly the given pairings end up selected.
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

   private ITable[] getSelectedSourceTables()
   {
      ITable tbl = getSelectedSourceTable();
      // A single selected table is wrapped in a one-element array; otherwise the whole list is
      // returned.
      return tbl != null ? new ITable[]{tbl} : m_aSourceTables;
   }

   private IEDMFlowTable[] getSelectedTargetTables()
   {
      IEDMFlowTable tbl = getSelectedTargetTable();
      return tbl != null ? new IEDMFlowTable[]{tbl} : m_aTargetTables;
   }

   /**
    * Returns true for an empty array.
    */
   private boolean allTrue(boolean[] aValues)
   {
      for (int iValue = 0; iValue < aValues.length; iValue++)
         if (!aValues[iValue])
            return false;
      return true;
   }

   private void setWaitCursor(boolean bWait)
   {
      if (m_rootPane == null)
      {
         m_rootPane = SwingUtilities.getRootPane(this);
      }
      Cursor cursor = bWait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
      // The cursor is set on the root pane, so it covers the whole window.
      m_rootPane.setCursor(cursor);
   }

   //--
   //  Private classes
   /**
   // Listens for selection of the source table
   //**/
   private class SourceTableSelectionListener implements ItemListener
   {
      public void itemStateChanged(ItemEvent ev)
      {
         // Index 0 (all tables) and 1 (separator) select null; for example index 3 selects
         // m_aSourceTables[1].
         int iSelect = m_cmbSourceTables.getSelectedIndex();
         if (iSelect >= 2)
            setSelectedSourceTable(m_aSourceTables[iSelect - 2]);
         else
            setSelectedSourceTable(null);
         updateActions();
      }
   }

   /**
   // Listens for selection of the target table
   //**/
   private class TargetTableSelectionListener implements ItemListener
   {
      public void itemStateChanged(ItemEvent ev)
      {
         // Uses the same index scheme as the source combo.
         int iSelect = m_cmbTargetTables.getSelectedIndex();
         if (iSelect >= 2)
            setSelectedTargetTable(m_aTargetTables[iSelect - 2]);
         else
            setSelectedTargetTable(null);
         updateActions();
      }
   }

   /**
   // Listens for selection in the source table
   //**/
   private class SourceColumnsSelectionListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent ev)
      {
         updateActions();
      }
   }

   /**
   // Listens for selection in the target table
   //**/
   private class TargetColumnsSelectionListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent ev)
      {
         updateActions();
      }
   }

   /**
   // Listens for selection in mappings canvas
   //**/
   private class MappingsSelectionListener implements WsObjectSelectionListener
   {
      public void objectChangedSelection(WsObjectSelectionEvent ev)
      {
         updateActions();
      }
   }

   /**
   // Listener for showing "pop-up button menu"
   //**/
   private class SourceColumnsTablePopupListener implements WsPopupMenuRequestListener
   {
      /**
       * Each popup appears at the click position inside the component that was clicked.
       */
      public void popupMenuRequested(MouseEvent ev)
      {
         m_mnuSourceTablePopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
      }
   }

   /**
   // Listener for showing "pop-up button menu"
   //**/
   private class SourceColumnsViewportPopupListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent ev)
      {
         m_mnuSourceViewportPopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
      }
   }

   /**
   // Listener for showing "pop-up button menu"
   //**/
   private class TargetColumnsTablePopupListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent ev)
      {
         m_mnuTargetTablePopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
      }
   }

   private class TargetColumnsViewportPopupListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent ev)
      {
         m_mnuTargetViewportPopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
      }
   }

   /**
   // Listener for showing "pop-up button menu"
   //**/
   private class MappingsPopupListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent ev)
      {
         m_mnuMappingsPopup.show(m_pnlMappings, ev.getX(), ev.getY());
      }
   }

   /**
   // Listener for dragging center panel label
   //**/
   private class CenterPanelLabelMouseListener implements MouseListener, MouseMotionListener
   {
      /**
       * Screen x of the last applied drag position, -1 when no drag is in progress.
       */
      private int _x = -1;
      private boolean _dragging;

      /**
       * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
       */
      public void mouseDragged(MouseEvent e)
      {
         if (_dragging)
         {
            Point pt = e.getPoint();
            // Screen coordinates are used because the strip itself moves during the drag, which
            // would shift component-relative positions.
            SwingUtilities.convertPointToScreen(pt, e.getComponent());
            int x = pt.x;
            // Both dividers move by the same delta, so the canvas slides while keeping its width.
            // For example, pressing at 400 and dragging to 390 moves both dividers 10 left.
            int delta = x - _x;
            int outer = m_spltOuter.getDividerLocation() + delta;
            int inner = m_spltInner.getDividerLocation() + delta;

            // Moving left stops when the inner divider would pass its minimum, and moving right
            // when the outer divider would pass its maximum; the remembered x is left unchanged.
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

            // The outer pane is validated before the inner divider moves, so the inner pane has
            // its new width first.
            m_spltOuter.setDividerLocation(outer);
            m_spltOuter.validate();
            m_spltInner.setDividerLocation(inner);
            m_spltInner.validate();
            _x = x;
         }
      }

      /**
       * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
       */
      public void mouseMoved(MouseEvent e)
      {
      }

      /**
       * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
       */
      public void mouseClicked(MouseEvent e)
      {
      }

      /**
       * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
       */
      public void mousePressed(MouseEvent e)
      {
         // Starts a drag and records the screen x that the first drag event is measured from.
         _dragging = true;
         Point pt = e.getPoint();
         SwingUtilities.convertPointToScreen(pt, e.getComponent());
         _x = pt.x;
      }

      /**
       * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
       */
      public void mouseReleased(MouseEvent e)
      {
         // Ends the drag, so later drag events are ignored until the next press.
         _dragging = false;
         _x = -1;
      }

      /**
       * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
       */
      public void mouseEntered(MouseEvent e)
      {
      }

      /**
       * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
       */
      public void mouseExited(MouseEvent e)
      {
      }
   }

   /**
   // Listens for changes in the model
   //**/
   private class ModelListener implements IModelListener
   {
      /**
       * Handles model events by their type string and source object, refreshing only what the
       * event touches.
       */
      public void modelChanged(ModelEvent ev)
      {
         // Edits in progress are cancelled first, so a stale cell value is not applied after the
         // model changes.
         m_tblSourceColumns.cancelCellEditing();
         m_tblTargetColumns.cancelCellEditing();

         String sType = ev.getType();
         IObject obj = ev.getModelObject();

         // Unknown changes trigger a full reload through moveDataToView.
         if (sType == "ModelController:UnknownChanges")
         {
            moveDataToView();
         }
         else
         if (obj == m_container)
         {
            // A source added or removed rebuilds the table list and its editability, then the
            // label and actions.
            if (sType == "DataTransform.DataSourceAdded"
                || sType == "DataTransform.DataSourceRemoved")
            {
               m_aSourceTables = m_container.getSourceTables();
               m_aSourceTableEditables = getTableEditables(m_aSourceTables);
               refreshSourcePanelLabel();
               updateActions();
            }
            else if (sType == "DataTransform.DataTargetAdded"
                     || sType == "DataTransform.DataTargetRemoved"
                     || sType == "EDMFlowTransformModel:EDMFlowVersionChanged" )
            {
               // A target change or EDM flow version change rebuilds the target list, with every
               // target marked non-editable.
               m_aTargetTables = m_container.getSourceEDMFlowTables();
               m_aTargetTableEditables = new boolean[m_aTargetTables.length];
               for(int i =0; i < m_aTargetTables.length; i++)
               {
                   m_aTargetTableEditables[i] = false;
               }
               refreshTargetPanelLabel();
               updateActions();
            }
            else if (sType == "MappingsContainer:IncludeInPropagationChanged" ||
                     sType == "MappingsContainer:IncludeInMappingsChanged")
            {
               updateActions();
            }
            else if (sType == "MappingsContainer:EDMFlowMappingAdded" ||
                     sType == "MappingsContainer:EDMFlowMappingChanged" ||
                     sType == "MappingsContainer:EDMFlowMappingRemoved")
            {
               // Select All Mappings follows the container's mapping count; updateActions then
               // sets it again from the canvas count.
               m_actSelectAllMappings.setEnabled(m_container.getEDMFlowMappings().length != 0);
               updateActions();
            }
            else if (sType == "MappingsContainer:MappingChanged")
            {
               updateActions();
            }
            else if (sType == "MiningResultTransformModel:MiningResultChanged")
            {
               moveDataToView();
            }
         }
         else if (m_container instanceof ISelectResultsContainer
                  && ((ISelectResultsContainer) m_container).getParentQuery() == obj)
         {
            // Keeps the checkboxes in step with the parent query, including changes made by the
            // two toggle actions.
            if (sType == "SelectResults:UseDistinctChanged" && m_configuration.isSetOperatorSpecificsEnabled())
               m_ckbDistinctRows.setSelected(((IQuery) obj).useDistinct());
            if (sType == "SelectResults:UseImplicitChanged" && m_configuration.isSetOperatorSpecificsEnabled())
               m_ckbAllFields.setSelected(((IQuery) obj).useImplicit());
            // Query tables, subqueries and FROM changes alter the source list, so it is rebuilt.
            if (sType == "SQLObject:QueryTableAdded"
                || sType == "SQLObject:QueryTableRemoved"
                || sType == "BaseQuery:SubqueryAdded"
                || sType == "BaseQuery:SubqueryRemoved"
                || sType == "SQLFrom:SourceOfFromChanged")
            {
               m_aSourceTables = m_container.getSourceTables();
               m_aSourceTableEditables = getTableEditables(m_aSourceTables);
               refreshSourcePanelLabel();
               updateActions();
            }
         }
         else if (m_container instanceof ISelectResultsContainer
                  && obj instanceof IJoin)
         {
            // A join whose sides change alters the source list.
            if (sType == "Join:LeftSideChanged"
                || sType == "Join:RightSideChanged")
            {
               m_aSourceTables = m_container.getSourceTables();
               m_aSourceTableEditables = getTableEditables(m_aSourceTables);
               refreshSourcePanelLabel();
               updateActions();
            }
         }
         else if (m_container instanceof ISelectResultsContainer
                  && ((ISelectResultsContainer) m_container).getParentQuery().getTransformModel() == obj)
         {
            // Data targets and sources added to the transform that owns the parent query are
            // handled like those on the container.
            if (sType == "DataTransform.DataTargetAdded"
                      || sType == "DataTransform.DataTargetRemoved")
            {
               m_aTargetTables = m_container.getSourceEDMFlowTables();
               m_aTargetTableEditables = new boolean[m_aTargetTables.length];
               for(int i =0; i < m_aTargetTables.length; i++)
               {
                   m_aTargetTableEditables[i] = false;
               }
               refreshTargetPanelLabel();
               updateActions();
            }
            else if (sType == "DataTransform.DataSourceAdded"
                     || sType == "DataTransform.DataSourceRemoved")
            {
               m_aSourceTables = m_container.getSourceTables();
               m_aSourceTableEditables = getTableEditables(m_aSourceTables);
               refreshSourcePanelLabel();
               updateActions();
            }
         }
         else if (obj instanceof ITable)
         {
            // A rename refreshes the label only for tables shown as sources.
            if (sType == "Object:NameChanged")
            {
               if (isSourceTable((ITable) obj))
                  refreshSourcePanelLabel();
            } else if (sType == "Table:ColumnAdded"
                       || sType == "Table:ColumnRemoved")
            {
               // Column count changes enable or disable Select All for source columns.
               if (isSourceTable((ITable) obj))
                  m_actSelectAllSourceColumns.setEnabled(m_tblSourceColumns.getRowCount() > 0);
            }
         }
         else if (obj instanceof IEDMFlowTable)
         {
            // Name and column events for EDM flow tables are handled for the target side.
            if (sType == "Object:NameChanged")
            {
               if (isTargetTable((IEDMFlowTable) obj))
                  refreshTargetPanelLabel();
            } else if (sType == "Table:ColumnAdded"
                       || sType == "Table:ColumnRemoved")
            {
               if (isTargetTable((IEDMFlowTable) obj))
                  m_actSelectAllTargetColumns.setEnabled(m_tblTargetColumns.getRowCount() > 0);
            }
         }
      }
   }

   /**
   // Listens for undo / redo changes
   //**/
   private class UndoManagerListener implements ChangeListener
   {
      public void stateChanged(ChangeEvent ev)
      {
         // Mirrors the undo manager's state onto the toolbar actions after every change.
         UndoManager mgrUndo = m_container.getModel().getUndoManager();
         m_actUndo.setEnabled(mgrUndo.canUndo());
         m_actRedo.setEnabled(mgrUndo.canRedo());
      }
   }

   /**
   // Listens for row move or remap changes
   //**/
   private class SourceRowModelListener implements WsTableRowModelListener
   {
      public void rowDragged(TableRowModelEvent ev)
      {
         WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)
                                             m_tblSourceColumns.getRowModel();
         // The view-only row move is dropped, and moveSourceColumn reorders the model instead, so
         // the table's column order really changes.
         mdlRows.clearRowMoves();
         moveSourceColumn(ev.getFromIndex(), ev.getToIndex());
      }

      public void rowsHidden(WsTableRowModelEvent ev)
      {
      }

      public void rowsShown(WsTableRowModelEvent ev)
      {
      }

      /**
       * Sorting or filtering remaps rows, which changes whether reordering is allowed.
       */
      public void rowsRemapped(ChangeEvent ev)
      {
         updateActions();
      }
   }

   /**
   // Listens for row move or remap changes
   //**/
   private class TargetRowModelListener implements WsTableRowModelListener
   {
      /**
       * Target rows ignore drags, so no target reordering happens here.
       */
      public void rowDragged(TableRowModelEvent ev)
      {
      }

      public void rowsHidden(WsTableRowModelEvent ev)
      {
      }

      public void rowsShown(WsTableRowModelEvent ev)
      {
      }

      public void rowsRemapped(ChangeEvent ev)
      {
         updateActions();
      }
   }


   /**
   // Maps all source columns to target columns by name
   //**/
   private class MapAllAction extends WsAbstractAction
   {
      public MapAllAction()
      {
         super(bundle, "MappingsTab.Action.MapAll", 1);
         setIcon(AppIconFactory.getInstance().getIconForAction("Actions:MapColumns"));
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Maps columns by name between the selected or all sources and targets.
         mapColumns();
      }
   }

   /**
   // Maps selected source columns to selected target column
   //**/
   private class MapSelectedColumnsAction extends WsAbstractAction
   {
      public MapSelectedColumnsAction()
      {
         super(bundle, "MappingsTab.Action.MapSelectedColumns", 1);
         setIcon(AppIconFactory.getInstance().getIconForAction("MapSelectedColumns"));
      }

      public void actionPerformed(ActionEvent ev)
      {
         createPairingsBetweenSelectedColumns();
      }
   }

   /**
   // Toggles whether the transformation is part of a mapping
   //**/
   private class IncludeTransformationInMappingAction extends WsAbstractToggleAction
   {
      public IncludeTransformationInMappingAction()
      {
         super(bundle, "MappingsTab.Action.IncludeTransformationInMapping", 256);
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Writes the toggle state to the container; updateActions later reads it back.
         m_container.setIncludedInMapping(isSelected());
      }
   }

   /**
   // Fix Warning drop button
   //**/
   private class FixWarningDropMenuAction extends WsDropMenuAction
   {
      public FixWarningDropMenuAction()
      {
         super(bundle, "MappingsTab.Action.FixWarningDropMenu", 18);
      }
   }

   /**
   // Undo last operation
   //**/
   private class UndoAction extends WsAbstractAction
   {
      public UndoAction()
      {
         super(bundle, "MappingsTab.Action.Undo", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo"));
      }

      public void actionPerformed(ActionEvent ev)
      {
         undo();
      }
   }

   /**
   // Redo last operation
   //**/
   private class RedoAction extends WsAbstractAction
   {
      public RedoAction()
      {
         super(bundle, "MappingsTab.Action.Redo", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo"));
      }

      public void actionPerformed(ActionEvent ev)
      {
         redo();
      }
   }

   /**
   // Expand left panel
   //**/
   private class ExpandSourcePanelAction extends WsAbstractAction
   {
      public ExpandSourcePanelAction()
      {
         super(bundle, "MappingsTab.Action.ExpandSourcePanel", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("ExpandLeftPanel"));
      }

      public void actionPerformed(ActionEvent ev)
      {
         setSourcePanelExpanded(true);
      }
   }

   /**
   // Restore panels
   //**/
   private class CollapseSourcePanelAction extends WsAbstractAction
   {
      public CollapseSourcePanelAction()
      {
         super(bundle, "MappingsTab.Action.CollapseSourcePanel", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("ShowBothPanels"));
      }

      public void actionPerformed(ActionEvent e)
      {
         setSourcePanelExpanded(false);
      }
   }

   private class ExpandTargetPanelAction extends WsAbstractAction
   {
      public ExpandTargetPanelAction()
      {
         super(bundle, "MappingsTab.Action.ExpandTargetPanel", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("ExpandRightPanel"));
      }

      public void actionPerformed(ActionEvent ev)
      {
         setTargetPanelExpanded(true);
      }
   }

   /**
   // Restore panels
   //**/
   private class CollapseTargetPanelAction extends WsAbstractAction
   {
      public CollapseTargetPanelAction()
      {
         super(bundle, "MappingsTab.Action.CollapseTargetPanel", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("ShowBothPanels"));
      }

      public void actionPerformed(ActionEvent e)
      {
         setTargetPanelExpanded(false);
      }
   }

   /**
   // Shows the delete drop-down menu
   //**/
   private class DeleteAction extends WsDropMenuAction
   {
      public DeleteAction()
      {
         super(bundle, "MappingsTab.Action.Delete", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("DeleteDropMenu"));
      }
   }

   /**
   // Deletes selected mappings
   //**/
   private class DeleteMappingsAction extends WsAbstractAction
   {
      public DeleteMappingsAction()
      {
         super(bundle, "MappingsTab.Action.DeleteMappings", 257);
      }

      public void actionPerformed(ActionEvent e)
      {
         // Shared by the toolbar menu, the canvas popup and the Delete key.
         deleteSelectedPairings();
      }
   }

   /**
   // Selects all source columns
   //**/
   private class SelectAllSourceColumnsAction extends WsAbstractAction
   {
      public SelectAllSourceColumnsAction()
      {
         super(bundle, "MappingsTab.Action.SelectAll", 257);
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Selects every row in the source table.
         m_tblSourceColumns.selectAll();
      }
   }

   /**
   // Selects all target columns
   //**/
   private class SelectAllTargetColumnsAction extends WsAbstractAction
   {
      public SelectAllTargetColumnsAction()
      {
         super(bundle, "MappingsTab.Action.SelectAll", 257);
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_tblTargetColumns.selectAll();
      }
   }

   /**
   // Selects all mappings
   //**/
   private class SelectAllMappingsAction extends WsAbstractAction
   {
      public SelectAllMappingsAction()
      {
         super(bundle, "MappingsTab.Action.SelectAll", 257);
      }

      public void actionPerformed(ActionEvent ev)
      {
         selectAllMappings();
      }
   }

   /**
   // Toggles use of all fields in the parent query
   //**/
   private class AllFieldsToggleAction extends WsAbstractToggleAction
   {
      public AllFieldsToggleAction()
      {
         super(bundle, "MappingsTab.Action.AllFields", 0);
      }

      public void actionPerformed(ActionEvent e)
      {
         IQuery query = null;

         if (m_container instanceof ISelectResultsContainer)
         {
            query = ((ISelectResultsContainer) m_container).getParentQuery();
            // Reads the checkbox state and writes it to the parent query; the query's change event
            // then syncs the checkbox through ModelListener.
            query.setUseImplicit(m_ckbAllFields.isSelected());
         }
      }
   }

   /**
   // Toggles distinct rows in the parent query
   //**/
   private class DistinctRowsToggleAction extends WsAbstractToggleAction
   {
      public DistinctRowsToggleAction()
      {
         super(bundle, "MappingsTab.Action.DistinctRows", 0);
      }

      public void actionPerformed(ActionEvent e)
      {
         IQuery query = null;

         if (m_container instanceof ISelectResultsContainer)
         {
            query = ((ISelectResultsContainer) m_container).getParentQuery();
            // Reads the checkbox and updates the query's distinct flag; no other container type is
            // affected.
            query.setUseDistinct(m_ckbDistinctRows.isSelected());
         }
      }
   }


   //--
   //  Undoable edits
   /**
   // Undoable source column selection
   //**/
   private class SelectSourceColumnsUndoable extends AbstractUndoableEdit
   {
      /**
       * Records a source column selection to restore on undo, on redo or both, as the two flags
       * choose.
       */
      private IColumn[] m_aColumns;
      private boolean m_bOnUndo;
      private boolean m_bOnRedo;

      public SelectSourceColumnsUndoable(IColumn column, boolean bOnUndo, boolean bOnRedo)
      {
         this(new IColumn[] { column }, bOnUndo, bOnRedo);
      }

      public SelectSourceColumnsUndoable(IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo)
      {
         m_aColumns = aColumns;
         m_bOnUndo = bOnUndo;
         m_bOnRedo = bOnRedo;
      }

      /**
       * super.undo checks the edit may be undone; the selection is restored only when the undo
       * flag is set.
       */
      public void undo()
      {
         super.undo();
         if (m_bOnUndo)
            selectSourceColumns(m_aColumns);
      }

      public void redo()
      {
         super.redo();
         if (m_bOnRedo)
            selectSourceColumns(m_aColumns);
      }

      /**
       * The array is cleared on release so the edit no longer holds its columns.
       */
      public void die()
      {
         super.die();
         Arrays.fill(m_aColumns, null);
         m_aColumns = null;
      }
   }

   /**
   // Undoable pairing selection
   //**/
   private class SelectPairingsUndoable extends AbstractUndoableEdit
   {
      /**
       * Records the mapping pairings to reselect; deleteSelectedPairings sets only the undo flag.
       */
      private WsMapping[] m_aPairings;
      private boolean m_bOnUndo;
      private boolean m_bOnRedo;

      public SelectPairingsUndoable(WsMapping[] aPairings, boolean bOnUndo, boolean bOnRedo)
      {
         m_aPairings = aPairings;
         m_bOnUndo = bOnUndo;
         m_bOnRedo = bOnRedo;
      }

      /**
       * Reselects the recorded pairings when undone, if asked to.
       */
      public void undo()
      {
         super.undo();
         if (m_bOnUndo)
            selectPairings(m_aPairings);
      }

      public void redo()
      {
         super.redo();
         if (m_bOnRedo)
            selectPairings(m_aPairings);
      }

      public void die()
      {
         super.die();
         Arrays.fill(m_aPairings, null);
         m_aPairings = null;
      }
   }


   // Protected access methods, for extensions

   protected WsAbstractAction getMapAll()
   {
      // Lets a subclass that overrides the toolbar or popup builders reuse the existing actions.
      return m_actMapAll;
   }

   protected WsAbstractAction getMapSelected()
   {
      return m_actMapSelected;
   }

   protected WsAbstractAction getSelectAllSourceColumns()
   {
      return m_actSelectAllSourceColumns;
   }

   protected WsAbstractAction getSelectAllTargetColumns()
   {
      return m_actSelectAllTargetColumns;
   }
}
