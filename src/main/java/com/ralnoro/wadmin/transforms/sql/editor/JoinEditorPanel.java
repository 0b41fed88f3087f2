package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IFromContainer;
import com.ralnoro.etl.models.job.transforms.sql.IHaving;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISQLCreateStatement;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.ISubqueryTargetTable;
import com.ralnoro.etl.models.job.transforms.sql.IWhere;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.etl.models.job.transforms.sql.impl.JoinType;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.drill.DrillComponent;
import com.ralnoro.wadmin.jobeditor.JobEditorPanel;
import com.ralnoro.wadmin.jobeditor.JobLogTab;
import com.ralnoro.wadmin.jobeditor.diagram.ISASApplicationServerDiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.run.RunEvent;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.run.RunModelEvent;
import com.ralnoro.wadmin.run.RunModelListener;
import com.ralnoro.wadmin.transforms.sql.TableColumnPropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.AbstractExpressionPropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.BaseClausePropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.ColumnPropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.CreatePropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.JoinPropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.SQLPropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.SelectPropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.SourceTablePropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.SubqueryPropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.TablePropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.TargetTablePropertiesModel;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.wadmin.visuals.common.GroupByPanel;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.OrderByPanel;
import com.ralnoro.wadmin.visuals.common.SettingsToolbarItems;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTreeModel;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTreePanel;
import com.ralnoro.wadmin.visuals.properties.EmptyPropertiesModel;
import com.ralnoro.wadmin.visuals.properties.PropertiesModel;
import com.ralnoro.wadmin.visuals.properties.PropertiesTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATitledPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager.ContextualAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsSplittableTabbedPane2;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * SQL Visual Space's user interface panel.
 */
public class JoinEditorPanel
		extends WAPropertyTab
		implements DrillComponent, WsSelectionProvider, ISASApplicationServerDiagramPanel {

	private static final WAdminResource bundle = WAdminResource.getBundle(JoinEditorPanel.class);
	private static final String CREATE_STATEMENT = "Create";

	// Model object
	private ISQLTransform m_model;
	private WsUndoManager m_mgrUndo;

	// The job model
	private IDesignTimeModel m_designModel;
	private RunModel m_mdlRun;
	private RunSQLModelListener m_lstRunSQL;

	// The main split pane
	private JSplitPane m_spltMain;
	// The right side top split pane
	private JSplitPane m_spltTopRight;
	// The right side bottom split pane
	private JSplitPane m_spltBottomRight;
	// The navigator tree
	private NavigatorTree m_treeNavigator;
	private NavigatorTreeModel m_mdlNavigator;
	// The navigator panel
	private WATitledPane m_pnlNavigator;
	// The clauses palette tree model
	private JoinPaletteTreeModel m_mdlClausesPalette;
	// The clauses palette tree
	private JoinPaletteTree m_treeClausesPalette;
	// The clauses palette panel
	private WATitledPane m_pnlClausesPalette;
	// The tables palette tree model
	private TablesPaletteTreeModel m_mdlTablesPalette;
	// The tables palette tree
	private TablesPaletteTreePanel m_treeTablesPalette;
	// The tables palette panel
	private WATitledPane m_pnlTablesPalette;
	// The properties table
	private PropertiesTable m_tblProperties;
	// The properties panel
	private WATitledPane m_pnlProperties;
	// The tab pane
	private WsSplittableTabbedPane2 m_tabsMain;
	// The visuals main tab
	private JoinVisualsTab m_visualsTab;
	// The code view tab
	private SQLProcessTab m_tabCode;
	// The log view tab
	private JobLogTab m_tabLog;
	// The diagram tab
	private JoinDiagramTab m_diagramTab;
	// The top tool bar
	private JToolBar m_toolbar;
	// The currently active tab
	private WAPropertyTab m_activeTab;
	// The active palette
	private JComponent m_activePalette;
	// The object enabling the appropriate view tab
	private IObject m_activeObject;
	// Whether this panel's UI components are active
	private boolean m_bActive;
	// Selected objects
	private Object[] m_aSelectedObjects;
	// Selected object overall
	private Object m_selectedObject;
	// Currently selected object on diagram
	private Object m_selectedDiagramObject;
	// Currently selected object on tree
	private Object m_selectedNavigatorObject;
	// Whether the properties pane is visible or not
	private boolean m_bPropertiesVisible;
	// Whether tree selection listener should do anything
	private boolean m_bIgnoreSelectionEvents;
	// User made a change to a diagram and code needs regenerating
	private boolean m_bCodeNeedsGenerating;
	// Whether the navigator tree or diagram is in focus
	private boolean m_bNavigatorActive;
	// Maps model objects to their visual tabs
	private Map m_mapTabs;
	// Listeners
	private INavigationListener m_lsnrNavigation;
	private IModelListener m_lsnrModel;
	private ChangeListener m_lsnrUndo;
	private WsSelectionChangedListener m_lsnrDiagramSelection;
	private WsSelectionChangedListener m_lsnrTablesTree;
	// Actions
	private WsAbstractAction m_actRunTo;
	private WsAbstractAction m_actRun;
	private WsAbstractAction m_actStop;
	private WsAbstractAction m_actGenerateCode;
	private WsAbstractAction m_actValidate;
	private WsAbstractAction m_actRunAutoJoin;
	private WsAbstractAction m_actUndo;
	private WsAbstractAction m_actRedo;
	private WsAbstractAction m_actFindInCode;
	private WsAbstractAction m_actProperties;
	private WsAbstractAction m_actDelete;
	private WsAbstractToggleAction m_actCreateAsView;
	private WsAbstractAction m_actSaveAsLocal;
	private WsAbstractAction m_actSaveAsRemote;
	private WsAbstractAction m_actDefaultPalette;
	private WsDropMenuAction m_actSettings;
	private WsAbstractToggleAction m_actShowPropertiesPane;
	
	/**
	 * References to this panel.
	 */
	private List m_lReferences;

	/**
	 * Constructor.
	 * @param model the SQL transform model.
	 */
	public JoinEditorPanel(ISQLTransform model) {

		m_model = model;
		
		initialize();

	}

	/**
	 * Initializes the GUI object.
	 */
	protected void initialize() {

		setHelpProduct("wdb");
		setHelpTopic("sql_create");
		
		setName(m_model.getName());
		
		m_mapTabs = new HashMap();
		
		// Starts empty so getSelectedObjects never returns null before anything has been selected.
		m_aSelectedObjects = new Object[0];

		m_designModel = (IDesignTimeModel)m_model.getModel();
		m_lsnrModel = new JoinModelListener();
		// The listener is registered on the shared job model, so saveSettingsAndCleanUp must
		// remove it again or it keeps this panel reachable after close.
		m_model.getModel().addModelListener(m_lsnrModel);

		// Actions must exist before initializeUndo and createTabs, because both enable actions or
		// attach them to trees.
		createActions();
		// Primes the undo and redo actions from the current state of the job's undo manager, which
		// may already hold edits made outside this panel.
		initializeUndo();

		setSASAppServer(m_designModel.getSASAppServer());

		// The tabs must be built before the palettes and split panes, because setActiveTab on the
		// visuals tab runs during createTabs.
		m_tabsMain = createTabs();
		m_pnlNavigator = createNavigatorPanel();
		m_pnlClausesPalette = createClausesPalettePanel();
		m_pnlTablesPalette = createTablesPalettePanel();
		m_pnlProperties = createPropertiesPanel();
		// m_activePalette is still null here, since setActivePalette has not yet run, so the top
		// of this split starts empty until a palette is chosen.
		m_spltBottomRight = createSplitPane(
			JSplitPane.VERTICAL_SPLIT,
			m_activePalette,
			m_pnlProperties,
			0.5);
		m_spltTopRight = createSplitPane(
			JSplitPane.VERTICAL_SPLIT,
			m_pnlNavigator,
			m_spltBottomRight,
			0.5);
		// A resize weight of 0.785 gives about 78.5% of any extra width to the tabs and the rest
		// to the right-hand column.
		m_spltMain = createSplitPane(
			JSplitPane.HORIZONTAL_SPLIT,
			m_tabsMain,
			m_spltTopRight,
			0.785);

		// Created here but only attached to a run model once setRunModel is called; until then run
		// events are not received.
		m_lstRunSQL = new RunSQLModelListener();

		// Reads the saved preference with a default of true. The field starts false, so a stored
		// true value goes through setPropertiesVisible and rearranges the splits.
		setPropertiesVisible(
			Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
				"JoinEditorPanel.PropertiesVisible",
				true));

		m_toolbar = createToolBar();

		setLayout(new BorderLayout());
		add(m_toolbar, BorderLayout.NORTH);
		add(m_spltMain, BorderLayout.CENTER);

		m_lsnrNavigation = new NavigateToListener();
		m_lsnrDiagramSelection = new DiagramSelectionListener();

		// Set last, after every component exists, so references can only be added to a fully built
		// panel.
		m_lReferences = new ArrayList();
	}

	/**
	 * Creates the actions.
	 */
	private void createActions() {

		m_actRunTo = new RunToSelectedTransformation();
		m_actRun = new RunAction();
		m_actStop = new StopAction();
		m_actValidate = new ValidateAction();
		m_actGenerateCode = new GenerateCodeAction();
		m_actUndo = new UndoAction();
		m_actRedo = new RedoAction();
		m_actProperties = new PropertiesAction();
		m_actDelete = new DeleteAction();
		m_actFindInCode = new FindInCodeAction();
		m_actRunAutoJoin = new RunAutoJoinAction();
		m_actCreateAsView = new CreateAsViewAction();
		m_actDefaultPalette = new DefaultPaletteAction();
		m_actSettings = new SettingsAction();
		m_actShowPropertiesPane = new ShowPropertiesAction();
		m_actSaveAsLocal = new SaveAsLocalAction();
		m_actSaveAsRemote = new SaveAsRemoteAction();

	}

	/**
	 * Binds listeners for and "prime" the action objects for
	 * undo/redo.
	 */
	private void initializeUndo() {

		// The cast assumes the design model's undo manager is a WsUndoManager, because change
		// listeners are only added through that type.
		m_mgrUndo = (WsUndoManager) m_designModel.getUndoManager();
		m_lsnrUndo = new UndoManagerListener();
		m_mgrUndo.addChangeListener(m_lsnrUndo);
		m_actUndo.setEnabled(m_mgrUndo.canUndo());
		m_actRedo.setEnabled(m_mgrUndo.canRedo());

	}

	/**
	 * Sets the run model.
	 * @param mdl the run model
	 */
	public void setRunModel(RunModel mdl) {
		// The run model is used without null checks in setActiveTab, runSQL, runTo and stopSQL, so
		// this must be called before any of those can run.
		m_mdlRun = mdl;
		// Keeps the run model on the same application server the design model uses;
		// setSASAppServer later updates both.
		m_mdlRun.setSASAppServer(getSASAppServer());
		m_mdlRun.addListener(m_lstRunSQL);
	}

	/**
	 * Creates the tab pane.
	 * 
	 * @return the created tab pane.
	 */
	private WsSplittableTabbedPane2 createTabs() {

		WsSplittableTabbedPane2 tabs =
			new WsSplittableTabbedPane2(JTabbedPane.BOTTOM, false);

		m_visualsTab = new JoinVisualsTab();
		// The visuals tab is added with an empty title, which setActiveVisualsTab replaces with
		// the name of the object shown.
		tabs.addTab("", m_visualsTab);
		m_tabCode = new SQLProcessTab(m_model);
		tabs.addTab(
			bundle.getString("JoinEditorPanel.CodeTab.Title.txt"),
			m_tabCode);
		// Help for the log tab is set separately because setActiveTab copies help from whichever
		// tab becomes active.
		m_tabLog = new JobLogTab(1);
		m_tabLog.setHelpProduct("texteditor");
		m_tabLog.setHelpTopic("logspace");
		tabs.addTab(bundle.getString("JoinEditorPanel.LogTab.Title.txt"), m_tabLog);

		// The listener is added before setActiveTab below, so a later user tab change reaches
		// setActiveTab through TabSelectionListener.
		tabs.addChangeListener(new TabSelectionListener());

		// Make minimum size zero so we have complete flexibility with split pane.
		Dimension minimumSize = tabs.getMinimumSize();
		// A zero minimum width lets the main split divider move all the way to the left edge.
		minimumSize.width = 0;
		tabs.setMinimumSize(minimumSize);

		try {
			// m_tabCode already exists here. m_mdlRun is null, but the run-state check in
			// setActiveTab is only reached when the code tab is chosen, which this call never
			// does.
			setActiveTab(m_visualsTab);
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		} catch (CodegenException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		} catch (BadServerDefinitionException e) {
			MessageUtil.displayMessage(
				e.getLocalizedMessage(),
				JOptionPane.ERROR_MESSAGE);
		} catch (BadLibraryDefinitionException e) {
			MessageUtil.displayMessage(
				e.getLocalizedMessage(),
				JOptionPane.ERROR_MESSAGE);
		} catch (ServerException e) {
			MessageUtil.displayMessage(
				e.getLocalizedMessage(),
				JOptionPane.ERROR_MESSAGE);
		}

		return tabs;
	}

	/**
	 * Creates the navigator panel
	 * 
	 * @return the created navigator panel
	 */
	private WATitledPane createNavigatorPanel() {

		m_mdlNavigator = new NavigatorTreeModel(m_model);
		m_treeNavigator = new NavigatorTree(m_mdlNavigator);
		// Navigator selection drives which visual tab and properties model are shown; see
		// NavigatorSelectionListener.
		m_treeNavigator.addTreeSelectionListener(new NavigatorSelectionListener());
		m_treeNavigator.setDeleteAction(m_actDelete);

		WATitledPane pnlNavigator =
			new WATitledPane(
				bundle.getString("JoinEditorPanel.Navigator.Title.txt"),
				false,
				false,
				false,
				false);
		pnlNavigator.setContents(new JScrollPane(m_treeNavigator));
		// The navigator's "active" state decides whether navigator or diagram selection becomes
		// the panel's overall selection.
		pnlNavigator.addPropertyChangeListener(
			"active",
			new ActivationListener());

		return pnlNavigator;

	}

	/**
	 * Creates the clauses panel
	 * 
	 * @return the assembled Palette panel
	 */
	private WATitledPane createClausesPalettePanel() {

		m_mdlClausesPalette = new JoinPaletteTreeModel();
		m_treeClausesPalette = new JoinPaletteTree(m_mdlClausesPalette);
		// Expanding and scrolling to the selected path keeps the chosen palette item visible when
		// selection is set by code.
		m_treeClausesPalette.setExpandsSelectedPaths(true);
		m_treeClausesPalette.setScrollsOnExpand(true);
		m_treeClausesPalette.setEditable(false);
		// Single selection is needed because DefaultPaletteAction acts on one selected data node.
		m_treeClausesPalette.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Wires the palette's default gesture to DefaultPaletteAction, which adds the chosen
		// clause or join to the query on display.
		m_treeClausesPalette.setUserDefaultAction(m_actDefaultPalette);

		WATitledPane pnlPalette =
			new WATitledPane(
				bundle.getString("JoinEditorPanel.Palette.Title.txt"),
				false,
				false,
				false,
				false);
		pnlPalette.setContents(new JScrollPane(m_treeClausesPalette));

		return pnlPalette;
	}

	/**
	 * Creates the tables palette panel
	 * 
	 * @return the assembled tables palette panel
	 */
	private WATitledPane createTablesPalettePanel() {

		// The first palette shows the main query's tables; setActiveObject rebuilds it for
		// subqueries later.
		IQuery query = m_model.getQuery();

		m_mdlTablesPalette =
			new TablesPaletteTreeModel(
				query.getSourcesInFrom(),
				new ITable[] { query.getTargetTable()});
		m_treeTablesPalette = new TablesPaletteTreePanel(m_mdlTablesPalette);
		// Multiple selection is allowed, but TablesTreeSelectionListener only shows properties
		// when exactly one object is selected.
		m_treeTablesPalette.allowMultipleSelection();

		m_lsnrTablesTree = new TablesTreeSelectionListener();
		m_treeTablesPalette.addTreeSelectionListener(m_lsnrTablesTree);

		WATitledPane pnlPalette =
			new WATitledPane(
				bundle.getString("JoinEditorPanel.TablesPalette.Title.txt"),
				false,
				false,
				false,
				false);
		pnlPalette.setContents(m_treeTablesPalette);

		return pnlPalette;
	}

	/**
	 * Creates the properties panel
	 * 
	 * @return the created properties panel
	 */
	private WATitledPane createPropertiesPanel() {

		m_tblProperties = new PropertiesTable();
		JScrollPane scrProperties = new JScrollPane(m_tblProperties);
		// Sizes the properties viewport to about six rows of the table.
		WsUIUtilities.adjustPreferredScrollableViewportSize(
			m_tblProperties,
			6);

		// Starts with an empty title argument; setActivePropertiesModel later fills in the name of
		// the selected object.
		WATitledPane pnlProperties =
			new WATitledPane(
				bundle.formatString(
					"JoinEditorPanel.Properties.Title.fmt.txt",
					""),
					false,
					false,
					false,
					true);

		pnlProperties.setContents(scrProperties);

		// Closing the pane only hides it through setPropertiesVisible, so the preference is stored
		// as false.
		pnlProperties.getCloseButton().addActionListener(
			new ClosePropertiesActionListener());

		return pnlProperties;
	}

	/**
	 * Creates a split pane
	 * 
	 * @param eOrientation	the pane orientation
	 * @param cmpOne	the component to put into the first side
	 * @param cmpTwo	the component to put into the second side
	 * @param resize	the resize weight
	 * @return the created split pane
	 */
	private JSplitPane createSplitPane(
		int eOrientation,
		JComponent cmpOne,
		JComponent cmpTwo,
		double resize) {

		JSplitPane pane = new JSplitPane(eOrientation, cmpOne, cmpTwo);
		// Continuous layout redraws both sides while the divider moves, not only when it is
		// released.
		pane.setContinuousLayout(true);
		pane.setResizeWeight(resize);
		// A null border avoids doubled borders, since these split panes are nested inside each
		// other.
		pane.setBorder(null);

		return pane;
	}

	/**
	 * Creates the tool bar.
	 * @return the created tool bar
	 */
	private JToolBar createToolBar() {

		JToolBar bar = WsUIUtilities.createToolBar();
		bar.add(WsUIUtilities.createFlatTextIconButton(m_actRun));
		bar.add(WsUIUtilities.createFlatTextIconButton(m_actStop));
		bar.add(WsUIUtilities.createFlatTextIconButton(m_actRunTo));
		bar.addSeparator();
		bar.add(WsUIUtilities.createFlatToolButton(m_actValidate));
		bar.addSeparator();
		bar.add(WsUIUtilities.createFlatToolButton(m_actGenerateCode));
		bar.addSeparator();
		bar.add(WsUIUtilities.createDropMenuButton(m_actSettings));
		bar.addSeparator();
		bar.add(WsUIUtilities.createFlatToolButton(m_actRunAutoJoin));
		bar.add(WsUIUtilities.createFlatToolButton(m_actProperties));

		return bar;
	}

	/**
	 * Creates the Settings drop menu
	 * 
	 * @return the drop menu
	 */
	private JPopupMenu createSettingsDropMenu() {

		JPopupMenu mnuDrop = new JPopupMenu();

		// Menu items from the visuals tab come first when it supports settings; the
		// show-properties toggle is always added last.
		if (getActiveVisualsTab() instanceof SettingsToolbarItems) {
			JMenuItem[] aItems =
				((SettingsToolbarItems) getActiveVisualsTab()).getMenuItems();
			for (int i = 0; i < aItems.length; i++) {
				mnuDrop.add(aItems[i]);
			}
		}

		mnuDrop.add(
			WsUIUtilities.createCheckBoxMenuItem(m_actShowPropertiesPane));

		return mnuDrop;
	}

	/**
	 * Overridden to also set editable properties correctly.
	 * @param bEditable whether the panel is editable.
	 */
	public void setEditable(boolean bEditable) {

		// Sets the flag on the base tab before the child tabs, so later isEditable calls within
		// this panel see the new value.
		super.setEditable(bEditable);

		m_tabCode.setEditable(bEditable);

		// Only tabs already in m_mapTabs are updated here; tabs made later read isEditable() when
		// created in setActiveObject.
		Object[] aTabs = m_mapTabs.values().toArray();
		for (int iTab = 0; iTab < aTabs.length; iTab++) {
			WAPropertyTab tab = (WAPropertyTab) aTabs[iTab];
			tab.setEditable(bEditable);
		}

		m_tblProperties.setEditable(bEditable);
		m_treeNavigator.setEditable(bEditable);
	}

	/**
	 * Enables or disables the user interface components.
	 *
	 * @param bActive a boolean indicating whether the components managed by
	 *	 this panel are active
	 */
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);

		// Only the active panel acts as the application's selection provider; on deactivation the
		// provider is cleared, not handed to another panel.
		AppFrameworkManager.getInstance().setSelectionProvider(
			bActive ? (WsSelectionProvider) this : null);

		m_bActive = bActive;

		// m_activeTab can be null only while the tabs are being built, before setActiveTab first
		// assigns it.
		if (m_activeTab != null) {
			m_activeTab.updateWorkspaceUIComponents(bActive);
		}

		// setActive only hooks actions into or out of the framework; enabled state is handled
		// separately in updateActions.
		m_actProperties.setActive(bActive);
		m_actDelete.setActive(bActive);
		m_actCreateAsView.setActive(bActive);
		m_actRunTo.setActive(bActive);
		m_actRun.setActive(bActive);
		m_actStop.setActive(bActive);
		m_actValidate.setActive(bActive);
		m_actFindInCode.setActive(bActive);
		m_actGenerateCode.setActive(bActive);
		m_actUndo.setActive(bActive);
		m_actRedo.setActive(bActive);
		m_actRunAutoJoin.setActive(bActive);
		m_actSaveAsLocal.setActive(bActive);
		m_actSaveAsRemote.setActive(bActive);
	}

	/**
	 * Populates the store (model) from the view.
	 *
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void populateStore() throws MdException, RemoteException {
		m_tabCode.populateStore();
	}

	/**
	 * Populates the view from the store (model).
	 * @throws RemoteException 
	 * @throws MdException 
	 */
	public void moveDataToView() throws MdException, RemoteException {
		// Rebuilds the navigator from the model and selects the root, which shows the main query
		// through NavigatorSelectionListener.
		m_mdlNavigator.populate();
		m_treeNavigator.expand();
		m_treeNavigator.setSelectedNode(
			(AbstractTreeNode) m_mdlNavigator.getRoot());
		// The code tab is written to the store before being read back into the view; keep this
		// order so pending edits are not replaced.
		m_tabCode.populateStore();
		m_tabCode.moveDataToView();
		// The properties pane starts with the transform's own properties, matching the root
		// selection above.
		setActivePropertiesModel(m_model.getName(), getPropertiesModel(m_model));
		setSelectedObject(m_model);
	}

	/**
	 * Validates the contents of this panel.
	 * @return whether data was validated successfully.
	 */
	public boolean validateData() {

		// Only the visuals tab's content is checked; nothing is validated for the code or log tabs
		// here.
		WAPropertyTab tabCurrent = getActiveVisualsTab();

		if (tabCurrent != null) {
			return tabCurrent.validateData();
		} else {
			// Must be a code tab, nothing to validate.
			return true;
		}

	}

	/**
	 * Saves any settings required for a possible re-instantiation of this tab,
	 * then cleans up as necessary.
	 */
	public void saveSettingsAndCleanUp() {

		// free up the properties model
		disposeActivePropertiesModel();

		// The tables-tree listener is removed before the tree is disposed so no selection events
		// reach this panel during teardown.
		m_treeTablesPalette.removeTreeSelectionListener(m_lsnrTablesTree);

		// Save settings and do some clean up for each tab.
		m_visualsTab.saveSettingsAndCleanUp();
		m_tabCode.saveSettingsAndCleanUp();
		m_tabLog.saveSettingsAndCleanUp();

		m_treeClausesPalette.dispose();
		m_treeTablesPalette.dispose();
		m_treeNavigator.dispose();

		// Each cached visual tab is detached from the navigation listener before cleanup;
		// otherwise the tabs would keep calling back into a closed panel.
		Object[] aTabs = m_mapTabs.values().toArray();
		for (int iTab = 0; iTab < aTabs.length; iTab++) {

			WAPropertyTab tab = (WAPropertyTab) aTabs[iTab];

			if (tab instanceof MappingsTab) {
				((MappingsTab) tab).removeSQLNavigationListener(m_lsnrNavigation);
			} else if (tab instanceof ExpressionPanel) {
				((ExpressionPanel) tab).removeSQLNavigationListener(m_lsnrNavigation);
			}

			tab.saveSettingsAndCleanUp();
		}

		// The undo manager is shared with the job model, so the listener must be removed or
		// stateChanged would keep running on a closed panel.
		m_mgrUndo.removeChangeListener(m_lsnrUndo);

		// m_mdlRun stays null if setRunModel was never called.
		if (m_mdlRun != null) {
			m_mdlRun.removeListener(m_lstRunSQL);
		}

		m_model.getModel().removeModelListener(m_lsnrModel);

		// The super call comes last, after every listener owned by this panel has been removed.
		super.saveSettingsAndCleanUp();

	}

	// Implementation of DrillComponent

	/**
	 * Returns this instance as the panel for the DrillComponent interface.
	 * @return this panel.
	 */
	public WAPanel getPanel() {
		return this;
	}

	/**
	 * Returns the toolbar for the editor.
	 * @return the toolbar for the editor.
	 * @see com.ralnoro.wadmin.drill.DrillComponent#getToolBar()
	 */
	public JToolBar getToolBar() {
		return m_toolbar;
	}

	/**
	 * Returns the specific actions shared within the application that this component
	 * wants to publish.
	 * @return array of actions
	 */
	public WsAbstractAction[] getSharedActions() {
		// This panel publishes no shared actions; its actions reach the framework through
		// setActive and ContextualAction.
		return new WsAbstractAction[0];
	}

	/**
	 * Adds a reference.
	 * @param referrer the referrer to add.
	 */
	public void addReference(Object referrer) {

		m_lReferences.add(referrer);
		Workspace.getDefaultLogger().debug(
			"Reference added to " + this + ": " + referrer);

	}

	/**
	 * Remove a reference.
	 * @param referrer the referrer to remove.
	 */
	public void removeReference(Object referrer) {

		// Removing a referrer that was never added, or was already removed, throws. Duplicates are
		// allowed because this is a List, and each add needs a matching remove.
		if (!m_lReferences.remove(referrer)) {
			throw new IllegalStateException(
				"Attempt to remove a reference that does not exist: "
					+ referrer);
		}

		Workspace.getDefaultLogger().debug(
			"Reference removed from " + this + ": " + referrer);

		// clean up if there aren't any references remaining
		if (m_lReferences.isEmpty()) {
			saveSettingsAndCleanUp();
		}

	}

	// Implementation of selection interface
	/**
	 * Adds a listener for selection change events.
	 * @param lsnr the listener to add.
	 */
	public void addSelectionChangedListener(WsSelectionChangedListener lsnr) {
		listenerList.add(WsSelectionChangedListener.class, lsnr);
	}

	/**
	 * Removes a listener for selection change events.
	 * @param lsnr the listener to remove.
	 */
	public void removeSelectionChangedListener(WsSelectionChangedListener lsnr) {
		listenerList.remove(WsSelectionChangedListener.class, lsnr);
	}

	/**
	 * Gets the current array of selected objects.
	 * @return an array of objects representing the current (PFD) model selection.
	 */
	public Object[] getSelectedObjects() {
		return m_aSelectedObjects;
	}

	/**
	 * Notifies all listeners that the selection has changed.
	 */
	private void fireSelectionChangedEvent() {
		WsSelectionChangedListener[] aListeners =
			(WsSelectionChangedListener[]) listenerList.getListeners(
				WsSelectionChangedListener.class);
		// An early return skips building the event when nobody is listening.
		if (aListeners.length == 0) {
			return;
		}
		WsSelectionChangedEvent ev = new WsSelectionChangedEvent(this);
		for (int iListener = 0; iListener < aListeners.length; iListener++) {
			aListeners[iListener].selectionChanged(ev);
		}
	}

	/**
	 * Sets the selected object in the navigator tree.
	 * @param object the selected object
	 */
	private void setSelectedNavigatorObject(Object object) {

		// Compares by identity, so a different but equal object still counts as a new selection.
		if (m_selectedNavigatorObject == object) {
			return;
		}

		m_selectedNavigatorObject = object;
		// The navigator selection becomes the panel's selection only while the navigator pane is
		// active; otherwise it is stored and applied by ActivationListener.
		if (m_bNavigatorActive) {
			setSelectedObject(object);
		}

	}

	/**
	 * Get selected object in the navigator tree.
	 * @return selected object in the navigator tree.
	 */
	private Object getSelectedNavigatorObject() {
		return m_selectedNavigatorObject;
	}

	/**
	 * Sets the selected object in the diagram.
	 * @param object the selected object
	 */
	private void setSelectedDiagramObject(Object object) {

		if (m_selectedDiagramObject == object) {
			return;
		}

		m_selectedDiagramObject = object;
		// Diagram selection is the opposite case: it becomes the panel selection only while the
		// navigator is not active.
		if (!m_bNavigatorActive) {
			setSelectedObject(object);
		}

	}

	/**
	 * Gets selected object in the diagram.
	 * @return selected object in the diagram.
	 */
	private Object getSelectedDiagramObject() {
		return m_selectedDiagramObject;
	}

	/**
	 * Selects the specified object and notifies selection listeners.
	 * @param object the object to select.
	 */
	private void setSelectedObject(Object object) {

		// The identity check is on the raw object, before conversion, so two objects that convert
		// to the same value still fire an event.
		if (m_selectedObject == object) {
			return;
		}

		// The raw object is stored while listeners get the converted one; isDeleteValid and the
		// actions use the raw form.
		m_selectedObject = object;

		object = convertObject(object);

		// A null selection gives an empty array, never an array holding null.
		m_aSelectedObjects = (object == null ? new Object[0] : new Object[] {
			object });

		fireSelectionChangedEvent();

		updateActions();
	}

	/**
	 * Gets the selected object.
	 * @return the selected object.
	 */
	private Object getSelectedObject() {
		return m_selectedObject;
	}

	/**
	 * Maps the main query to the transform and alias tables to their aliased tables.
	 */
	private Object convertObject(Object object) {

		// The main query is reported as the transform itself, so selecting the query acts like
		// selecting the whole SQL step.
		if (object == m_model.getQuery()) {
			object = m_model;
		} else if (object instanceof IAliasTable) {
			ITable table = ((IAliasTable) object).getAliasedTable();
			// An alias with no aliased table is left as is rather than being mapped to null.
			if (table != null) {
				object = table;
			}
		}

		return object;

	}

	/**
	 * Update actions according to the current run state and selection.
	 */
	private void updateActions() {

		// Enable/disable based on run state
		int eRunState = m_mdlRun != null ? m_mdlRun.getRunState() : 0;
		m_actRun.setEnabled(eRunState == 0);
		m_actStop.setEnabled(eRunState == 1);
		m_actValidate.setEnabled(
			eRunState == 0 && !m_model.isUsingUserWrittenCode());
		// Run To is also enabled in state 2, unlike Run.
		m_actRunTo.setEnabled(
			eRunState == 0
				|| eRunState == 2);

		// Enable/disable based on selection
		Object object = convertObject(m_selectedObject);
		// Find In Code is off for the transform itself, which after convertObject also covers the
		// main query.
		m_actFindInCode.setEnabled(object instanceof IClause && object != m_model);
		m_actProperties.setEnabled(
			object instanceof IPhysicalTable
				|| object instanceof SQLJoinTransformModel);
		boolean bEditable = isEditable();
		m_actRunAutoJoin.setEnabled(bEditable && object instanceof IJoin);
		m_actDelete.setEnabled(bEditable && isDeleteValid());

		// m_selectedObject is checked before conversion so a source table alias cannot be toggled
		// as a view, even if it aliases a work table.
		m_actCreateAsView.setEnabled(
			bEditable
				&& !(m_selectedObject instanceof ISourceTable)
				&& object instanceof IWorkTable);
		// The toggle's checked state follows isView for any physical table, even when the toggle
		// is disabled.
		if (object instanceof IPhysicalTable) {
			m_actCreateAsView.setSelected(((IPhysicalTable) object).isView());
		}

		updateSaveActions();
	}

	/**
	 * Update actions enable status for save as actions.
	 */
	private void updateSaveActions() {

		// Any run state other than 0 disables both save actions, whatever tab is showing.
		if (m_mdlRun != null && m_mdlRun.getRunState() != 0) {
			m_actSaveAsLocal.setEnabled(false);
			m_actSaveAsRemote.setEnabled(false);
		} else if (m_activeTab != null) {

			// Local save covers generated code, not user-written code, and also covers the log;
			// remote save covers user-written code only.
			m_actSaveAsLocal.setEnabled(
				(m_activeTab == m_tabCode && !m_model.isUsingUserWrittenCode())
					|| m_activeTab == m_tabLog);

			m_actSaveAsRemote.setEnabled(
				m_activeTab == m_tabCode && m_model.isUsingUserWrittenCode());

		} else {
			m_actSaveAsLocal.setEnabled(false);
			m_actSaveAsRemote.setEnabled(false);
		}
	}

	/**
	 * Returns true is we want to enable the delete action
	 * @return true if we can delete the selected object
	 */
	private boolean isDeleteValid() {

		Object object = getSelectedObject();

		// The transform, its data target, subquery targets and select containers can never be
		// deleted, and queries only when they are subqueries.
		return object != m_model
			&& object != m_model.getDataTarget()
			&& !(object instanceof ISubqueryTargetTable)
			&& !(object instanceof ISelectResultsContainer)
			&& (!(object instanceof IQuery) || object instanceof ISubquery);

	}

	/**
	 * Determine whether the context for is the SQL transform itself.
	 * @param context the context to test for use with this action.
	 * @return whether the selected object is the SQL transform itself.
	 */
	private boolean isContextForMainSQL(WsActionContextInterface context) {

		Object[] aObjects = context.getSelectedObjects();

		// Exactly one object must be selected, and it must be the transform itself by identity.
		return aObjects.length == 1 && aObjects[0] == m_model;

	}

	/**
	 * Determine whether all selected objects are of the required public type.
	 * @param context the context to test for use with this action.
	 * @param sRequiredType the required public type.
	 * @return whether all selected objects are simple objects of the required type.
	 */
	private boolean isContextForType(
		WsActionContextInterface context,
		String sRequiredType) {

		Object[] aObjects = context.getSelectedObjects();

		// An empty selection is never valid.
		if (aObjects.length == 0) {
			return false;
		}
		for (int iObject = 0; iObject < aObjects.length; iObject++) {
			if (!(aObjects[iObject] instanceof SimpleObject)) {
				return false;
			}
			if (!sRequiredType.equals(
				((SimpleObject) aObjects[iObject]).getPublicType())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Sets the active object which toggles the appropriate visual view.
	 * @param object the object now active.
	 * @param sName String for the name of the object.
	 */
	private void setActiveObject(IObject object, String sName) {

		if (object instanceof ISQLTransform) {
			// The transform maps to its main query unless the name is exactly "Select"; then the
			// transform itself is used, which matches the create-statement case further down.
			if (!sName.equals("Select"))
				object = ((ISQLTransform) object).getQuery();
		} else if (object instanceof IJoin) {
			IJoin join = (IJoin) object;

			String sType = join.getJoinType();

			// An implicit join has no node of its own and is edited through its query's WHERE
			// clause, or through the query diagram when there is no WHERE.
			if (join.useImplicit()) {
				IQuery query = join.getParentQuery();
				object = query.getClause(ClauseType.WHERE);
				if (object == null) {
					object = query;
				}
			} else if (sType.equals("Cross") || sType.equals("Union")) {
				object = ((IClause) object).getParentQuery();
			}
		}

		// When the resolved object is already on display, the panel only switches back to the
		// visuals tab, so drilling into the same object again returns to the first tab.
		if (object == m_activeObject) {
			// Already displaying this object.
			// If drilling, return to the first tab.
			m_tabsMain.setSelectedTab(m_visualsTab);
			return;
		}

		WAPropertyTab tabCurrent = m_activeTab;
		

		// The wrapper visuals tab is unwrapped so its content tab gets validated and stored; the
		// diagram toolbar is hidden when leaving the diagram.
		if (tabCurrent instanceof JoinVisualsTab) {
			tabCurrent = ((JoinVisualsTab) tabCurrent).getContents();
			if (tabCurrent instanceof JoinDiagramTab)
				m_diagramTab.getDiagramToolBar().setVisible(false);
		}

		if (tabCurrent != null) {
			// Failed validation leaves the old object active and stops the switch.
			if (!tabCurrent.validateData()) {
				return;
			}
			try {
				tabCurrent.moveDataToStore();
			} catch (MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				// A metadata failure also stops the switch, while a remote failure is reported and
				// the switch goes ahead.
				return;
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}

		// The new object is recorded before its tab is built, so a failure while creating the tab
		// still leaves it as the active object.
		m_activeObject = object;
		
		WAPropertyTab tabNew = (WAPropertyTab) m_mapTabs.get(object);

		// This runs before the null check, so the diagram toolbar is shown again only for a cached
		// diagram tab; a new one adds its toolbar in createQueryTab.
		if (tabNew instanceof JoinDiagramTab) {
			m_diagramTab = (JoinDiagramTab) tabNew;
			m_diagramTab.getDiagramToolBar().setVisible(true);
		}
		
		if (tabNew == null) {

			try {
				// This assumes the panel is inside a window; getWindowAncestor returns null when
				// it is not.
				SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				tabNew = createVisualTab(object);
				tabNew.setEditable(isEditable());
				tabNew.moveDataToView();
			} catch (MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			} finally {
				SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getDefaultCursor());
			}

			// A tab whose loading failed is cached anyway, so later visits reuse it without
			// reloading.
			m_mapTabs.put(object, tabNew);
		}

		// Set name of tab
		String sTabName = object.getName();
		// Select containers are always titled "Select" and queries use the diagram title; other
		// objects keep their own names.
		if (object instanceof ISelectResultsContainer) {
			sTabName = "Select";
		} else if (object instanceof IQuery) {
			sTabName = bundle.getString("JoinEditorPanel.DiagramTab.Title.txt");
		}

		// Clears the stored diagram selection so a stale object from the previous diagram is not
		// used for palette actions.
		m_selectedDiagramObject = null;
		setActiveVisualsTab(sTabName, tabNew);

		//If the tab contains the Select, from, where a group_by or an order_by clause
		if ((object instanceof ISelectResultsContainer)
			|| (object instanceof ISQLBooleanExpressionContainer)
			|| (object instanceof IGroupBy)
			|| (object instanceof IOrderBy)
			|| (object instanceof ISQLCreateStatement && sName.equals("Select"))
			|| (object instanceof ITable)) {

			// display a tables palette and a properties pane
			m_mdlTablesPalette.removeAllChildren(
				(ITreeNode) m_mdlTablesPalette.getRoot());
			IQuery query = m_model.getQuery();

			if (object instanceof IClause) {
				query = ((IClause) object).getParentQuery();
			} else if (object instanceof ISourceTable) {
				// A source table's parent clause is assumed to be non-null on this path.
				IClause clause = ((ISourceTable) object).getParent();
				query = clause.getParentQuery();
			}

			m_mdlTablesPalette.addSourceAndTargetTables(
				query.getSourcesInFrom(),
				new ITable[] { query.getTargetTable()});
			setActivePalette(m_pnlTablesPalette);
			m_treeTablesPalette.expand();
		} else {
			// Every other object, including query diagrams, gets the clauses palette.
			setActivePalette(m_pnlClausesPalette);
		}

	}

	/**
	 * Sets the tab that is currently active.
	 * @param activeTab tab to become active.
	 * @throws RemoteException 
	 * @throws MdException 
	 * @throws CodegenException 
	 * @throws ServerException 
	 * @throws BadLibraryDefinitionException 
	 * @throws BadServerDefinitionException 
	 */
	private void setActiveTab(WAPropertyTab activeTab)
		throws
			RemoteException,
			MdException,
			CodegenException,
			ServerException,
			BadLibraryDefinitionException,
			BadServerDefinitionException {	
		
		// Selecting the same tab again does nothing, so its content is not stored twice.
		if (activeTab == m_activeTab) {
			return;
		}

		// The code tab's edits are stored when leaving it, before any other tab becomes active.
		if (m_activeTab == m_tabCode) {
			m_tabCode.moveDataToStore();
		}
		// Framework components are only switched while this panel itself is active, to match
		// updateWorkspaceUIComponents.
		if (m_activeTab != null && m_bActive) {
			m_activeTab.updateWorkspaceUIComponents(false);
		}

		m_activeTab = activeTab;
		
		// Sets the help for the active tab
		if (m_activeTab == m_visualsTab){
			// Help for the visuals tab comes from its content; if nothing is inside yet, the
			// panel's previous help stays.
			if (m_visualsTab.m_tabContents != null){
				setHelpProduct(m_visualsTab.m_tabContents.getHelpProduct());
				setHelpTopic(m_visualsTab.m_tabContents.getHelpTopic());				
			}
		} else {
			// This dereferences activeTab, so a null argument would fail here.
			setHelpProduct(m_activeTab.getHelpProduct());
			setHelpTopic(m_activeTab.getHelpTopic());			
		}

		if (m_activeTab != null && m_bActive) {
			m_activeTab.updateWorkspaceUIComponents(true);
		}

		updateSaveActions();

		// Code is regenerated lazily, only when the code tab is opened while idle after a change;
		// this needs m_mdlRun to be non-null.
		if (activeTab == m_tabCode
			&& m_mdlRun.getRunState() == 0
			&& m_bCodeNeedsGenerating) {
			generateCode();
			m_bCodeNeedsGenerating = false;
		}


	}
	
	/**
	 * Sets the visuals tab.
	 * @param sTitle the title for the tab.
	 * @param tab tab to place on the visuals tab.
	 */
	private void setActiveVisualsTab(String sTitle, WAPropertyTab tab) {

		m_tabsMain.setTitle(m_visualsTab, sTitle);
		m_visualsTab.setContents(tab);
		setHelpProduct(tab.getHelpProduct());		
		setHelpTopic(tab.getHelpTopic());		
		m_tabsMain.setSelectedTab(m_visualsTab);
		// The settings menu is rebuilt each time because its items depend on the current visuals
		// content.
		m_actSettings.setDropMenu(createSettingsDropMenu());
		
	}

	/**
	 * Returns the tab for the visuals tab.
	 * @return tab for visuals tab.
	 */
	private WAPropertyTab getActiveVisualsTab() {
		return m_visualsTab.getContents();
	}

	/**
	 * Sets the active palette component.
	 * 
	 * @param palette the active palette
	 */
	private void setActivePalette(JComponent palette) {

		// The same palette is not swapped in again, which keeps the dividers where they are.
		if (m_activePalette == palette) {
			return;
		}

		m_activePalette = palette;

		// Divider positions are saved before the component swap and put back after validate,
		// because replacing a component resets them.
		int yBottom = m_spltBottomRight.getDividerLocation();
		int yTop = m_spltTopRight.getDividerLocation();
		// The palette sits above the properties pane when that pane is shown, and takes the whole
		// lower half otherwise.
		if (m_bPropertiesVisible) {
			m_spltBottomRight.setTopComponent(m_activePalette);
		} else {
			m_spltTopRight.setBottomComponent(m_activePalette);
		}
		validate();
		m_spltTopRight.setDividerLocation(yTop);
		m_spltBottomRight.setDividerLocation(yBottom);
	}

	/**
	 * Sets the active properties model.
	 * 
	 * @param mdl the active properties model
	 */
	private void setActivePropertiesModel(String sTitle, PropertiesModel mdl) {

		// If the edit in progress cannot be finished, the old model is kept and the new one is
		// dropped without being disposed.
		if (!m_tblProperties.stopCellEditing()) {
			return; // can't edit the property model.
		}

		//free up the previous props model
		disposeActivePropertiesModel();

		m_pnlProperties.setTitle(
			bundle.formatString("JoinEditorPanel.Properties.Title.fmt.txt", sTitle));
		m_tblProperties.setPropertiesModel(mdl);
		// Scrolls back to the first cell so a new model does not open scrolled down.
		m_tblProperties.scrollRectToVisible(
			m_tblProperties.getCellRect(0, 0, true));
	}

	/**
	 * Disposes of the active properties model.
	 */

	private void disposeActivePropertiesModel(){

		PropertiesModel mdlProperties = m_tblProperties.getPropertiesModel();

		// Only some properties model types are disposed here; other types are left for the garbage
		// collector.
		if (mdlProperties instanceof BaseClausePropertiesModel) {
			((BaseClausePropertiesModel) mdlProperties).dispose();
		} else if (mdlProperties instanceof TablePropertiesModel) {
			((TablePropertiesModel) mdlProperties).dispose();
		} else if (mdlProperties instanceof TableColumnPropertiesModel) {
			((TableColumnPropertiesModel) mdlProperties).dispose();
		}

	}

	/**
	 * Builds the object specific visual tab display.
	 * @param object Object clause.
	 * @return the visual panel relevant for the passed clause.
	 */
	private WAPropertyTab createVisualTab(IObject object) {

		// Stays a plain empty tab when the object matches none of the types below.
		WAPropertyTab tab = new WAPropertyTab();

		// Order matters: a select container is also checked before IQuery, so it gets a mappings
		// tab.
		if (object instanceof ISelectResultsContainer) {
			tab = createSelectTab((ISelectResultsContainer) object);
		} else if (object instanceof IQuery) {
			tab = createQueryTab((IQuery) object);
		} else if (object instanceof IJoin) {
			tab = new ExpressionPanel((IJoin) object);
			((ExpressionPanel) tab).addSQLNavigationListener(
				m_lsnrNavigation);
		} else if (object instanceof IWhere) {
			tab = new ExpressionPanel((IWhere) object);
			((ExpressionPanel) tab).addSQLNavigationListener(
				m_lsnrNavigation);
		} else if (object instanceof IHaving) {
			tab = new ExpressionPanel((IHaving) object);
			((ExpressionPanel) tab).addSQLNavigationListener(
				m_lsnrNavigation);
		} else if (object instanceof IGroupBy) {
			IGroupBy groupBy = (IGroupBy) object;
			tab =
				new GroupByPanel(
					groupBy,
					groupBy.getParentQuery().getSourcesInFrom(),
					new ITable[] {
						groupBy.getParentQuery().getTargetTable() });
		} else if (object instanceof IOrderBy) {
			IOrderBy orderBy = (IOrderBy) object;
			tab =
				new OrderByPanel(
					orderBy,
					orderBy.getParentQuery().getSourcesInFrom(),
					new ITable[] {
						orderBy.getParentQuery().getTargetTable() });
		} else if (object instanceof ITable) {

			ColumnsTab.Configuration config = new ColumnsTab.Configuration();
			// Hides ColumnsTab action id 10 for tables shown in this editor.
			config.setHiddenActions(
				new int[] { 10 });

			tab = new ColumnsTab((ITable) object, config);
		}

		tab.setEditable(isEditable());

		return tab;

	}

	/**
	 * Create a tab for the display of a query.
	 * @param query the query to add to the diagram tab.
	 * @return the created tab pane.
	 */
	private WAPropertyTab createQueryTab(IQuery query) {

		// Each new query tab replaces m_diagramTab; setActiveObject sets it again when a cached
		// diagram is shown, so the field points at the diagram shown last.
		m_diagramTab = new JoinDiagramTab(m_designModel, query);

		m_diagramTab.addSelectionChangedListener(m_lsnrDiagramSelection);
		m_diagramTab.addNavigationListener(m_lsnrNavigation); //Diagram Navigation
		m_diagramTab.setDeleteAction(m_actDelete);

		JToolBar barDiagram = m_diagramTab.getDiagramToolBar();
		barDiagram.setBorder(null);
		// The diagram's toolbar is added to the main toolbar; setActiveObject shows and hides it
		// as the diagram is entered and left.
		m_toolbar.add(barDiagram);

		return m_diagramTab;
	}

	/**
	 * Create a tab for editing select mappings.
	 * @return the created select mappings tab.
	 */
	private WAPropertyTab createSelectTab(ISelectResultsContainer select) {

		MappingsTab.Configuration config = new MappingsTab.Configuration();
		config.setMultipleSourceTablesEnabled(true);
		config.setDragMultipleSourceColumnsEnabled(true);
		config.setUseSQLSyntax(true);
		// No source columns are hidden; target columns 5 and 6 are hidden.
		config.setHiddenColumnsInSourceColumnsTable(
			new int[] {	});
		config.setHiddenColumnsInTargetColumnsTable(
			new int[] {
				5,
				6 });
		config.setHiddenExpressionActions(new int[] {});
		config.setSettingsKeyPrefix("MappingsTab.SQLJoinTransform");

		IQuery parent = select.getParentQuery();
		// Subquery mappings get a limited propagation mode and no settings action.
		if (parent instanceof ISubquery) {
			config.setPropagationActionsVisible(
				1);
			config.setSettingsActionVisible(false);
		}

		MappingsTab tab = new MappingsTab(select, config);
		tab.addSQLNavigationListener(m_lsnrNavigation);

		return tab;
	}

	/**
	 * Builds the common properties model.
	 * @return the assembled properties model
	 */
	private PropertiesModel getPropertiesModel(Object object) {
		return getPropertiesModel(object, null);
	}

	/**
	 * Builds the common properties model.
	 * @param object
	 * @param type
	 * @return the assembled properties model
	 */
	private PropertiesModel getPropertiesModel(Object object, String type) {
		PropertiesModel mdl = createPropertiesModel(object, type);
		// Errors are not shown by properties models used in this pane.
		mdl.setDisplayErrors(false);

		return mdl;
	}

	/**
	 * Sets the appropriate properties model for the specified object.
	 * @param object the object whose properties are to be displayed.
	 * @return the created properties model.
	 */
	private PropertiesModel createPropertiesModel(Object object, String type) {
		PropertiesModel mdl;

		// An ISQLTransform marked as the create statement falls through to the create-statement
		// branch below.
		if (object instanceof ISQLTransform && !CREATE_STATEMENT.equals(type)) {
			mdl = new SQLPropertiesModel((ISQLTransform) object);
		} else if (object instanceof ISQLCreateStatement) {
			mdl =
				new CreatePropertiesModel((ISQLCreateStatement) object);
		} else if (object instanceof ISelectResultsContainer) {
			mdl =
				new SelectPropertiesModel(
					((ISelectResultsContainer) object).getParentQuery());
		} else if (object instanceof IJoin) {
			mdl = new JoinPropertiesModel((IJoin) object);
		} else if (object instanceof ITable) {
			mdl = createTablePropertiesModel((ITable) object);
		} else if (object instanceof ISQLBooleanExpressionContainer) {
			mdl =
				new AbstractExpressionPropertiesModel(
					(ISQLBooleanExpressionContainer) object);
		} else if (object instanceof ISubquery) {
			mdl = new SubqueryPropertiesModel((ISubquery) object);
		} else if (object instanceof IFromContainer) {
			mdl = new EmptyPropertiesModel();
		} else if (object instanceof IClause) {
			mdl = new BaseClausePropertiesModel((IClause) object);
		} else if (object instanceof IColumn) {
			mdl = new ColumnPropertiesModel((IColumn) object);
		} else {
			// Unknown types throw; every caller must pass one of the types above.
			throw new UnsupportedOperationException(
				"Invalid type from properties model" + object.getClass());
		}

		return mdl;
	}

	/**
	 * Create a proper properties model for the table that is passed.
	 * @param table
	 * @return Properties model of the table.
	 */
	private PropertiesModel createTablePropertiesModel(ITable table) {
		PropertiesModel mdl;
		// Source tables are checked before physical tables, so a source table that is also
		// physical gets source properties.
		if (table instanceof ISourceTable) {
			mdl = new SourceTablePropertiesModel((ISourceTable) table);
		} else if (table instanceof IPhysicalTable) {
			mdl =
				new TargetTablePropertiesModel(
					(IPhysicalTable) table,
					m_model.getQuery());
		} else {
			mdl = new TablePropertiesModel(table);
		}

		return mdl;
	}

	private void undo() {
		m_mgrUndo.undo();
	}

	private void redo() {
		m_mgrUndo.redo();
	}

	/**
	 * Navigates to the requested SQL object selecting it in the navigator tree.
	 * @param object SQL object to navigate to.
	 */
	private void navigateToNode(IObject object) {
		IDataTreeNode node = m_mdlNavigator.findNode(object);
		// Objects not found in the navigator are skipped without any message.
		if (node != null) {
			m_treeNavigator.setSelectedNode((AbstractTreeNode) node);
		}

	}

	/**
	 * Makes the Code Tab active and highlights the SQL element being displayed on the diagram.
	 */
	private void findInCode(IObject obj) {

		m_tabsMain.setSelectedTab(m_tabCode);
		// validate lays out the code tab so the focus request can succeed.
		m_tabsMain.validate();
		JComponent cmp =
			(JComponent) m_tabCode.getDefaultFocusComponent();
		if (cmp != null) {
			cmp.requestFocusInWindow();
		}

		m_tabCode.getCodePane().setSelectedModelObject(obj);
		
	}

	/**
	 * Sets whether the properties panel is supposed to be visible and updates
	 * the properties toggle button.
	 * 
	 * @param bVisible true if the property panel should be visible
	 */
	private void setPropertiesVisible(boolean bVisible) {

		// Repeating the current state does nothing, which also keeps the stored preference
		// unchanged.
		if (m_bPropertiesVisible == bVisible) {
			return;
		}

		m_bPropertiesVisible = bVisible;

		m_actShowPropertiesPane.setSelected(bVisible);

		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(
			"JoinEditorPanel.PropertiesVisible",
			bVisible);

		if (bVisible) {
			// Show properties panel
			int yOuter = m_spltTopRight.getDividerLocation();
			m_spltBottomRight.setTopComponent(m_activePalette);
			m_spltTopRight.setBottomComponent(m_spltBottomRight);
			m_spltTopRight.setDividerLocation(yOuter);
			m_spltBottomRight.setDividerLocation(
				m_spltBottomRight.getDividerLocation());
		} else {
			// Hide properties panel
			int y = m_spltTopRight.getDividerLocation();
			m_spltTopRight.setBottomComponent(m_activePalette);
			m_spltTopRight.setDividerLocation(y);
		}
	}
	
	/**
	 * Shows the Properties dialog.
	 */
	private void showPropertiesDialog() {
		IObject obj = (IObject)getSelectedObject();
		IAliasTable table = null;		
		
		// No selection or any query opens the transform's own dialog.
		if (obj == null || obj instanceof IQuery) {
			obj = m_model;
		} else if (obj instanceof IAliasTable) {
			// An alias with no table behind it has no dialog, so nothing happens.
			if (((IAliasTable)obj).getAliasedTable()==null)
				return;
			table = (IAliasTable)obj;
			obj = ((IAliasTable)obj).getAliasedTable();
		}
		// This gets the adapter for the given object
		IDiagramNodeAdapter adapter = null;
		WAPropertyTab tab = getActiveVisualsTab();
		if (tab instanceof JoinDiagramTab) {
			IObject object = obj;
			// On the diagram the adapter is looked up by the alias node, since the diagram holds
			// aliases rather than their tables.
			if (table!=null)
				object = table;
			adapter = m_diagramTab.
						getDiagramPanel().getDiagramModel().getAdapter(object);
		} else { 
			
			adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(obj);
		} 
		
		// If the diagram has no adapter for the object, a standalone one is built.
		if (adapter == null) {
			adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(obj);
		}
		// This shows the dialog for the object
		adapter.showPropertiesDialog(Workspace.getWorkspace());
	}

	/**
	 * Deletes the node from the navigator tree.
	 */
	private void delete() {
		//make the following undoable
		IModel jobModel = m_model.getModel();
		// Everything done in delete is one undo step; the finally block closes it even on early
		// return.
		jobModel.startCompoundUndoable();
		try {
			Object object = getSelectedObject();
			if (object instanceof IClause) {
				IQuery query = ((IClause) object).getParentQuery();
				// Removing a WHERE that holds conditions of an implicit join also removes the join
				// conditions, so the user must confirm first.
				if (object instanceof IWhere
					&& query.hasImplicitJoin()
					&& ((IWhere) object).getBooleanExpressionsList().size() > 0) {

					String sTitle = bundle.getString("ActionFactory.Action.Delete.txt");
					String sMessage =
						bundle.getString(
							"ActionFactory.Warning.DeleteWhereWithImplicitJoin.txt");
					int eAnswer =
						MessageUtil.displayMessage(
							sMessage,
							sTitle,
							JOptionPane.WARNING_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION);
					if (eAnswer != JOptionPane.OK_OPTION) {
						return;
					}
					query.removeClause((IClause) object);
				} else if (object instanceof IJoin) {
					IJoin join = (IJoin) object;
					ISQLSource srcLeft = join.getLeftSide();
					ISQLSource srcRight = join.getRightSide();

					// Both sides are detached before removal so the sources are no longer children
					// of the removed join.
					if (srcLeft != null) {
						join.setLeftSide(null);
					}
					if (srcRight != null) {
						join.setRightSide(null);
					}
					query.removeClause((IClause) object);
				} else if (object instanceof ISubquery) {

					IClause parent = ((ISubquery) object).getParent();

					// if the subquery is in a From clause, free up references and then remove.
					if (parent != null) {
						((ISubquery) object).setParent(null);
						query.removeInlineSubquery((ISubquery) object);
					} else {
						// check clauses and remove if we are in there (where, having...)
						if (query.getInlineSubqueryList().contains(object)) {
							query.removeInlineSubquery((ISubquery) object);
						} else {
							// we have a subquery somehow in a mapping somewhere, find it and remove it.
							IQuery parentQuery = ((ISubquery) object).getParentQuery();
							// Otherwise the subquery is used inside an expression and is taken out
							// there before the clause is removed.
							parentQuery.removeSubqueryFromExpression((ISubquery) object);
							query.removeClause((IClause) object);
						}
					}
				} else {
					query.removeClause((IClause) object);
				}
			} else if (object instanceof ISourceTable) {

				IClause parent = ((ISourceTable) object).getParent();

				if (parent == null) {
					IQuery query = m_model.getQuery();
					List lSources = query.getQuerySourceTableList();
					// A table not found in the main query is searched for in the subqueries; only
					// the first match is removed.
					if (!lSources.contains(object)){
						//the table for deletion is in one of the imbedded subqueries
						//not in the main query
						List lSubqueries = query.getSubqueryList();
						for (int index = 0; index<lSubqueries.size();index++){
							IQuery subQuery = (IQuery)lSubqueries.get(index);
							List lSubSources = subQuery.
									getQuerySourceTableList();
							if (lSubSources.contains(object)){
								subQuery.removeQuerySourceTable(
										(ISourceTable) object);
								break;
							}
						}

						
					}else {
						query.removeQuerySourceTable(
							(ISourceTable) object);
					}
				} else {
					IQuery query = null;
					if (parent instanceof IQuery) {
						query = (IQuery) parent;
					} else {
						query = parent.getParentQuery();
					}
					// A parent with no owning query means the table is left as it is.
					if (query != null) {
						query.removeQuerySourceTable((ISourceTable) object);
					}
				}

				// If the deleted table's columns are on display, the view falls back to the main
				// query.
				if (getActiveVisualsTab() instanceof ColumnsTab) {
					ColumnsTab columnsTab = (ColumnsTab) getActiveVisualsTab();
					if (columnsTab.getTableModel().getTable()
						== object) {
						setActiveObject(m_model, "");
					}
				}
			} else if (object instanceof IDiagramStickyNote) {
			
				m_diagramTab.
					getDiagramPanel().
						getDiagramModel().
							removePrimitive((PFDPrimitive) object);
				
			} else if (object instanceof IDiagramLink) {
				
				// only links involving joins and selects are deleted
				
				IDiagramLink link = (IDiagramLink)object;
				
				IDiagramNode nodeTo = (IDiagramNode)link.getToNode();
				IDiagramNode nodeFrom = (IDiagramNode)link.getFromNode();
				
				// Links into physical tables are never deleted here.
				if (!(nodeTo.getObject() instanceof IPhysicalTable)){
					
					IObject target = nodeTo.getObject();
					IObject source = nodeFrom.getObject();
					
					// Only links into joins and select containers are removed; the source is
					// detached from its parent as well.
					if (target instanceof IJoin ||
							target instanceof ISelectResultsContainer){
						
						m_diagramTab.
							getDiagramPanel().
								getDiagramModel().
									removeLink(link);
						
						((ISQLSource)source).setParent(null);
					}
				}
	

				
			} else {
				return;
			}
		} finally {
			jobModel.endCompoundUndoable();
		}

	}
	/**
	 * Whether to ignore selection events on palette trees.
	 * @param bIgnoreSelectionEvents
	 * @see #ignoreSelectionEvents()
	 */
	private void setIgnoreSelectionEvents(boolean bIgnoreSelectionEvents) {
		m_bIgnoreSelectionEvents = bIgnoreSelectionEvents;
	}

	/**
	 * @return Whether to ignore selection events on palette trees.
	 * @see #setIgnoreSelectionEvents(boolean)
	 */
	private boolean ignoreSelectionEvents() {
		return m_bIgnoreSelectionEvents;
	}

	/**
	 * Add a diagram node with a subquery present as the adapter object.
	 * @param clauseType Should only be the subquery constant
	 */
	private void addSubqueryNode(ClauseType clauseType) {
	
		//make the following undoable
		IModel jobModel = m_model.getModel();
		jobModel.startCompoundUndoable();
		try {
			WAPropertyTab tab = getActiveVisualsTab();
			// Subquery nodes can only be added while the diagram is showing.
			if (!(tab instanceof JoinDiagramTab)) 
				return;
				
			JoinDiagramModel diagramModel = (JoinDiagramModel)
				m_diagramTab.getDiagramPanel().getPFDModel();
			// The node is added at the origin; when the diagram selection is not a join it stays
			// unattached.
			IDiagramNode node = diagramModel.addNodeAtPosition(clauseType,
					new Point(0,0));
			
			Object object = getSelectedDiagramObject();
			if (!(object instanceof IJoin))
				return; //we clicked on a node
		
			IJoin join = (IJoin)object;			
			// The new subquery fills the left side first and then the right; when both are set it
			// is added but not attached.
			if (join.getLeftSide()==null){
				join.setLeftSide(
						(ISQLSource) node.getAdapter().getObject());
			} else if (join.getRightSide()==null){
				join.setRightSide(
						(ISQLSource) node.getAdapter().getObject());
			}
		} finally {
			jobModel.endCompoundUndoable();
		}
	}
	
	/**
	 * @return the current server
	 */
	public WsAppServer getSASAppServer() {
		return m_designModel.getSASAppServer();
	}

	/**
	 * The design model and the run model always get the same server.
	 */
	private void setSASAppServer(WsAppServer server) {
		m_designModel.setSASAppServer(server);
		if (m_mdlRun != null) {
			m_mdlRun.setSASAppServer(server);
		}
	}

	/**
	 * Verifies that there is at least one SAS server defined.
	 * @return true if server is defined correctly false if not.
	 */
	private boolean verifySASAppServerSelected() {

		WsAppServer appServer = getSASAppServer();
		IServer server; // From the job

		try {
			server = ModelUIUtilities.getServerForAppServer(m_model.getModel(), appServer);

			// A step with no server of its own goes back to the default application server; a
			// different one switches to that server.
			IServer stepServer = m_model.getServerForStep(server);
			if (stepServer == null) {
				setSASAppServer(WsAppServer.createDefaultAppServer());
			} else if (server != stepServer) {
				setSASAppServer(WsAppServer.createAppServer(stepServer.getID()));
			}
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		} catch (BadServerDefinitionException e) {
			MessageUtil.displayMessage(
				e.getLocalizedMessage(),
				JOptionPane.ERROR_MESSAGE);
		} catch (BadLibraryDefinitionException e) {
			MessageUtil.displayMessage(
				e.getLocalizedMessage(),
				JOptionPane.ERROR_MESSAGE);
		}

		// Returns true whenever a server is set, even after an error above was shown.
		return (getSASAppServer() != null ? true : false);
	}

	/**
	 * Prompts the user for a save on any changed tabs
	 * @return Whether the save function was successful
	 */
	private boolean saveAllTabs() {
		
		boolean bReturn = true;
		
		// With code changes, the code tab is saved first and then the diagram, only if the first
		// save worked.
		if (m_tabCode.hasDataChanged()) {
			 bReturn = m_tabCode.save();
			 
			if (bReturn)
				bReturn = m_diagramTab.save();
			
		} else if (m_mgrUndo.canUndo()) {
			bReturn = m_diagramTab.save();
		} 
		
		//Keep diagram tab save last//IF changes to the code 
		//are made to the diagram they will be lost with a subsequent
		//code tab save

		return bReturn;
	}
	
	/**
	 * Verifies that a server is available for the current application
	 * server for use in executing SAS code, and that there is
	 * a code session open to that server.
	 * <p>
	 * Returns true if everything is correct.
	 */
	private boolean verifySASAppServerReadyForRunningCode() {

		if (!verifySASAppServerSelected()) {
			return false;
		} else if (!getSASAppServer().isSASCodeSessionOpen()) {
			try {
				getSASAppServer().openSASCodeSession();
			} catch (WsAppServerFailException ex) {
				MessageUtil.displayMessage(
					ex.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return true;

	}

	/**
	 * Runs or validates the SQL
	 * @throws RemoteException 
	 * @throws CodegenException 
	 * @throws ServerException 
	 * @throws BadServerDefinitionException 
	 * @throws BadLibraryDefinitionException 
	 * @throws MdException 
	 */
	private void runSQL(boolean bValidate)
		throws
			RemoteException,
			MdException,
			ServerException,
			CodegenException,
			BadLibraryDefinitionException,
			BadServerDefinitionException	{
		
		// Invalid code stops the run before anything is stored.
		if (!m_tabCode.validateData()) {
			return;
		}
		
		try {
			m_tabCode.moveDataToStore();
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		} catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		
		// Code is regenerated before running when the model changed since last time.
		if (m_bCodeNeedsGenerating) {
			generateCode();
			m_bCodeNeedsGenerating = false;
		}

		if (!verifySASAppServerReadyForRunningCode()) {
			return;
		}

		ICodeGenerationEnvironment environment =
			CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(
				m_model.getJob(),
				ModelUIUtilities.getServerForAppServer(
					m_designModel,
					getSASAppServer()));
		// Run statistics and return-code calls are turned off for runs from this editor.
		environment.setGenerateRCSetCalls(false);
		environment.setRunStatisticsEnabled(false);
		environment.setRunTableStatisticsEnabled(false);

		ICodeSegment codeSegment = environment.createNewCodeSegment(m_model);

		// An incomplete transform does not run SQL; its reasons are written as comment lines so
		// they appear in the log.
		if (m_model.isComplete()) {
			m_model.getGeneratedDefaultParameterCode(codeSegment);
			m_model.getTransformSetup(codeSegment, false, bValidate);
			m_model.getGeneratedCode(codeSegment, bValidate);
		} else {
			List inc = m_model.getReasonsIncomplete();
			for (int i = 0; i < inc.size(); i++) {
				codeSegment.addCommentLine(inc.get(i).toString());
			}
			codeSegment.addSourceCode("\n");
		}
		
		m_mdlRun.setCodeSegments(new ICodeSegment[] { codeSegment });
		m_mdlRun.run();
		
		if (bValidate) {
			m_tabsMain.setSelectedTab(m_tabLog);
			CodeEditorPane pane = m_tabLog.getEditorPane();
			
			// After validation the log scrolls to its end; the length check avoids a caret
			// position of -1 on an empty log.
			int len = pane.getText().length();
			if (len>0){
				pane.setCaretPosition(pane.getText().length() - 1);
			}
		}
		
	}


	/**
	 * Run up to the specified transformation.
	 * @param xfm the transformation to run to.
	 * @throws MdException
	 * @throws RemoteException
	 * @throws ServerException
	 * @throws CodegenException
	 * @throws BadLibraryDefinitionException
	 * @throws BadServerDefinitionException
	 */
	private void runTo(ITransform xfm)
		throws
			MdException,
			RemoteException,
			ServerException,
			CodegenException,
			BadLibraryDefinitionException,
			BadServerDefinitionException {

		// The server is only checked when idle; in other run states the run goes ahead without
		// that check.
		if (m_mdlRun.getRunState() == 0
			&& !verifySASAppServerReadyForRunningCode()) {
			return;
		}

		ITransform[] allTransforms =
			m_model.getJob().getControlOrderedTransformsAndOthers();
		List transforms = Arrays.asList(allTransforms);
		// If xfm is not in the job, indexOf gives -1 and subList(0, 0) is empty, so all job code
		// segments are generated instead of none.
		int index = transforms.indexOf(xfm);
		List txfms = transforms.subList(0, index + 1);

		ICodeSegment[] aSegments =
			generateCodeSegments(
				(ITransform[]) txfms.toArray(new ITransform[txfms.size()]));

		if (aSegments != null && aSegments.length > 0) {
			m_mdlRun.setCodeSegments(aSegments);
			m_mdlRun.run();
		} else {
			throw new IllegalStateException(
				"Unable to run from transformation because the transformation was not found in the code.");
		}
	}

	/**
	 * Generate the code segments for the provided transformations.
	 * @param transforms the transformations to generate code for.
	 * @return the code segments.
	 * @throws MdException
	 * @throws RemoteException
	 */
	private ICodeSegment[] generateCodeSegments(ITransform[] transforms)
		throws
			MdException,
			RemoteException,
			BadServerDefinitionException,
			BadLibraryDefinitionException,
			ServerException,
			CodegenException {

		IJob job = m_model.getJob();
		// Unordered transforms are added to the control order only when the model is editable.
		if (m_designModel.isEditable()) {
			job.addAllUnorderedTransformsToControlOrder();
		}

		CodeGenerationEnvironmentFactory factory =
			CodeGenerationEnvironmentFactory.getInstance();
		ICodeGenerationEnvironment environment =
			factory.createCodeGenerationEnvironment(
				job,
				ModelUIUtilities.getServerForAppServer(
					m_designModel,
					getSASAppServer()));

		List gSegments = new ArrayList();
		if (transforms != null && transforms.length > 0) {
			ITransform[] jobTransforms = job.getControlOrderedTransformsAndOthers();
			ITransform first = transforms[0];
			// Pre-job code is included only when the run starts at the job's first transform.
			if (jobTransforms[0] == first) {
				gSegments.add(job.getPreJobCode(environment));
			}
			ICodeSegment[] segments =
				job.getTransformCodeSegments(environment, transforms);
			for (int i = 0; i < segments.length; i++) {
				gSegments.add(segments[i]);
			}
		} else {
			gSegments.add(job.getCodeSegments(environment));
		}
		return (ICodeSegment[]) gSegments.toArray(
			new ICodeSegment[gSegments.size()]);
	}

	/**
	 * Generate the code for the selected transformation.
	 * @throws CodegenException
	 * @throws MdException
	 * @throws RemoteException
	 * @throws BadLibraryDefinitionException
	 * @throws BadServerDefinitionException
	 * @throws ServerException
	 */
	private void generateCode()
		throws
			RemoteException,
			MdException,
			ServerException,
			CodegenException,
			BadLibraryDefinitionException,
			BadServerDefinitionException {
		
		Workspace.getDefaultLogger().debug("Generating code");

		// No server means the code view is left as it was.
		if (!verifySASAppServerSelected()) {
			return;
		}

		m_tabCode.updateView();
		
		Workspace.getDefaultLogger().debug("Code generated");
	}

	/**
	 * Stops the running SQL.
	 */
	private void stopSQL() {
		m_mdlRun.stop();
	}

	/**
	 * Default action of the clauses palette: adds the selected item to the diagram.
	 */
	private class DefaultPaletteAction
		extends WsAbstractAction
		implements ContextualAction {

		/**
		 * Adds the selected palette item to the active query.
		 * @param ev Passed action event
		 */
		public void actionPerformed(ActionEvent ev) {
			Object object = ev.getSource();

			//make the following undoable
			m_model.getModel().startCompoundUndoable();
			try {
				if (!(object instanceof JoinPaletteTree)) {
					return;
				}

				JoinPaletteTree tree = (JoinPaletteTree) object;
				IDataTreeNode node = (IDataTreeNode) tree.getSelectedDataNode();

				// Palette items only apply while a query diagram is on display.
				if (!(m_activeObject instanceof IQuery)) {
					return;
				}

				IQuery query = (IQuery) m_activeObject;
				Object source = getSelectedDiagramObject();

				if (node != null) {
					Object data = (Object) node.getData();
					if (data instanceof ClauseType) {
						ClauseType type = (ClauseType) data;

						//special case for subquery
						if (type == ClauseType.SUBQUERY) {
							JoinEditorPanel.this.addSubqueryNode(type);
						}
						//other clauses can be added normally
						else {
							IClause clause = query.addClause(type);
							//the diagram should be visible when adding clauses
							if (clause!=null)
								m_diagramTab.selectClause(clause);
						}
						
					} else if (data instanceof JoinType) {
						String type = ((JoinType) data).getJoinType();
						IJoin join = null;

						// A new join is put in at the selected source; with nothing selected, or
						// the transform or select selected, it goes in at the query's FROM source.
						if (source instanceof IJoin) {
							join =
								query.createAndInsertAJoinInFrom(
									type,
									(ISQLSource) source);
						} else if (
							source instanceof ISelectResultsContainer
								|| source == null
								|| source == m_model) {
							join =
								query.createAndInsertAJoinInFrom(
									type,
									query.getSourceOfFrom());
						} else if (source instanceof ISQLSource) {
							join =
								query.createAndInsertAJoinInFrom(
									type,
									(ISQLSource) source);
						} else {
							// Any other selection creates an inner join with no sides.
							join = query.createAJoin(null, null, "Inner");
						}
						//the diagram should be visible when adding clauses
						if (join!=null)
							m_diagramTab.selectClause(join);						
					}
				}

			} finally {
				m_model.getModel().endCompoundUndoable();
			}
		}

		/**
		 * Valid when all selected objects are data tree nodes.
		 * @param context The action context for the selection
		 * @return whether all selected objects are data tree nodes
		 */
		public boolean isValidForContext(WsActionContextInterface context) {

			Object[] aObjects = context.getSelectedObjects();
			if (aObjects.length == 0) {
				return false;
			}
			for (int iObject = 0; iObject < aObjects.length; iObject++) {
				if (!(aObjects[iObject] instanceof IDataTreeNode)) {
					return false;
				}
			}
			return true;

		}

	}

	/**
	 * Selects the default settings drop menu
	 */
	private class SettingsAction extends WsDropMenuAction {

		/**
		 * Constructor.
		 */
		public SettingsAction() {
			super(bundle, "JoinEditorPanel.Action.Settings", 272);
			setIcon(
				AppIconFactory.getInstance().getIconForAction("OptionsDropMenu"));
		}

	}

	/**
	 * Toggles the visibility of the properties panel.
	 */
	private class ShowPropertiesAction extends WsAbstractToggleAction {

		/**
		 * Constructor.
		 */
		public ShowPropertiesAction() {
			super(
				bundle,
				"JoinEditorPanel.Action.ShowPropertiesPane",
				257);
			setIcon(
				AppIconFactory.getInstance().getIconForAction("Common:Properties"));
		}

		/**
		 * Processes the click event.
		 * @param ev an event object
		 */
		public void actionPerformed(ActionEvent ev) {
			setPropertiesVisible(isSelected());
		}

	}

	/**
	 *	Action to jump to the selected object in the code tab.
	 */
	private class FindInCodeAction
		extends WsAbstractAction
		implements ContextualAction {
			
			/**
			 * Constructor.
			 */
			public FindInCodeAction() {
				
				setMenuSupportId("Edit:FindIn:Code");
				
			}

			/**
			 * Processes the click event.
			 * @param ev an event object
			 */
			public void actionPerformed(ActionEvent ev) {
				findInCode((IObject)getSelectedObject());
			}

			/**
			 * Determine whether the context is a single clause other than the
			 * SQL transform and its main query.
			 * @param context the context to test for use with this action.
			 * @return whether the selected object is such a clause.
			 */
			public boolean isValidForContext(WsActionContextInterface context) {

				Object[] aObjects = context.getSelectedObjects();

				return aObjects.length == 1
					&& aObjects[0] instanceof IClause
					&& aObjects[0] != m_model
					&& aObjects[0] != m_model.getQuery();
					

			}

		}
		
	/**
	 *	Action to undo the previous state.
	 */
	private class UndoAction
		extends WsAbstractAction
		{
			
			/**
			 * Constructor.
			 */
			public UndoAction() {
				
				setEnabled(false);
				setMenuSupportId("Common:Undo");
				
			}

			/**
			 * Processes the click event.
			 * @param ev an event object
			 */
			public void actionPerformed(ActionEvent ev) {
				undo();
			}

		}

	/**
	 *	Action to pop the previous undo.
	 */
	private class RedoAction
		extends WsAbstractAction
		{
			
			/**
			 * Constructor.
			 */
			public RedoAction() {
				
				setEnabled(false);
				setMenuSupportId("Common:Redo");
				
			}

			/**
			 * Processes the click event.
			 * @param ev an event object
			 */
			public void actionPerformed(ActionEvent ev) {
				redo();
			}

		}
		
	/**
	 * Action to run the selected transform
	 */
	private class RunAction
		extends WsAbstractAction
		implements ContextualAction {

		/**
		 * Constructor.
		 */
		public RunAction() {
			super(bundle, "JoinEditorPanel.Action.Run", 0);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Run"));
			setMenuSupportId("Common:Run");
		}

		/**
		 * Processes the click event.
		 * @param event an event object
		 */
		public void actionPerformed(ActionEvent event) {
			try {
				runSQL(false);
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			} catch (CodegenException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage());
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			} catch (BadServerDefinitionException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			} catch (BadLibraryDefinitionException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			} catch (ServerException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			}
		}

		/**
		 * Determine whether the context for is the SQL transform itself.
		 * @param context the context to test for use with this action.
		 * @return whether the selected object is the SQL transform itself.
		 */
		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForMainSQL(context);
		}

	}

	/**
	 * Action to stop a run
	 */
	private class StopAction
		extends WsAbstractAction
		implements ContextualAction {

		/**
		 * Constructor.
		 */
		public StopAction() {
			super(bundle, "JoinEditorPanel.Action.Stop", 0);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Stop"));
			setMenuSupportId("Common:Stop");
		}

		/**
		 * Processes a click event.
		 * @param e event that occurred.
		 */
		public void actionPerformed(ActionEvent e) {
			int stopPrompt =
				MessageUtil.displayMessage(
					bundle.getString("JoinEditorPanel.StopAction.prompt.txt"),
					bundle.formatString(
						"JoinEditorPanel.StopAction.prompt.title.fmt",
						m_model.getName()),
					JOptionPane.QUESTION_MESSAGE,
					JOptionPane.YES_NO_OPTION);

			if (stopPrompt == JOptionPane.YES_OPTION) {
				stopSQL();

				// After stopping, the server object is disposed; setting the local to null does
				// not clear the design model's reference.
				WsAppServer server = m_designModel.getSASAppServer();
				if (server != null) {
					server.dispose();
					server = null;
				}
			}
		}

		/**
		 * Determine whether the context for is the SQL transform itself.
		 * @param context the context to test for use with this action.
		 * @return whether the selected object is the SQL transform itself.
		 */
		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForMainSQL(context);
		}

	}

	/**
	 * Action to generate the code for the transform
	 */
	private class GenerateCodeAction
		extends WsAbstractAction
		implements ContextualAction {

		/**
		 * Constructor.
		 */
		public GenerateCodeAction() {
			super(bundle, "JoinEditorPanel.Action.GenerateCode", 16);
			setIcon(
				AppIconFactory.getInstance().getIconForAction("Actions:GenerateCode"));
			setMenuSupportId("Actions:GenerateCode");
		}

		/**
		 * Processes the click event.
		 * @param ev an event object
		 */
		public void actionPerformed(ActionEvent ev) {
	
			// Sets the flag and then clears it right after generating; if generation fails the
			// flag stays set.
			m_bCodeNeedsGenerating = true;
			// The code tab is shown only when the user's preference says so.
			if (JobEditorPanel.isUserPreferenceToShowCode()) {
				m_tabsMain.setSelectedTab(m_tabCode);
			}
			
			if (m_bCodeNeedsGenerating) {
				try {
					generateCode();
					m_bCodeNeedsGenerating = false;
				} catch (RemoteException e) {
					Workspace.handleRemoteException(e);
				} catch (CodegenException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage());
				} catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
				} catch (BadServerDefinitionException e) {
					MessageUtil.displayMessage(
						e.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				} catch (BadLibraryDefinitionException e) {
					MessageUtil.displayMessage(
						e.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				} catch (ServerException e) {
					MessageUtil.displayMessage(
						e.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		/**
		 * Determine whether the context for is the SQL transform itself.
		 * @param context the context to test for use with this action.
		 * @return whether the selected object is the SQL transform itself.
		 */
		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForMainSQL(context);
		}

	}

	/**
	 * Action to validate the transform itself.
	 */
	private class ValidateAction extends WsAbstractAction {

		/**
		 * Constructor.
		 */
		public ValidateAction() {
			super(bundle, "JoinActionsManager.Action.ActionsValidate", 16);
			setIcon(
				AppIconFactory.getInstance().getIconForAction("Validate"));
		}

		/**
		 * Processes the click event.
		 * @param ev an event object
		 */
		public void actionPerformed(ActionEvent ev) {
			try {
				runSQL(true);
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			} catch (CodegenException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage());
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			} catch (BadServerDefinitionException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			} catch (BadLibraryDefinitionException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			} catch (ServerException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 *	Action to show the properties dialog of the selected object.
	 */
	private class PropertiesAction
		extends WsAbstractAction
		implements ContextualAction {
			
			/**
			 * Constructor.
			 */
			public PropertiesAction() {
				
				super(bundle, "JoinEditorPanel.Action.Properties", 16);
				setIcon(AppIconFactory.getInstance().getIconForAction("Common:Properties"));
				setMenuSupportId("Edit:Properties");
				
			}

			/**
			 * Processes the click event.
			 * @param ev an event object
			 */
			public void actionPerformed(ActionEvent ev) {
				showPropertiesDialog();
			}

			/**
			 * Valid when all selected objects are simple objects.
			 * @param context The action context for the selection
			 * @return whether all selected objects are simple objects
			 */
			public boolean isValidForContext(WsActionContextInterface context) {

				Object[] aObjects = context.getSelectedObjects();
				if (aObjects.length == 0) {
					return false;
				}
				for (int iObject = 0; iObject < aObjects.length; iObject++) {
					if (!(aObjects[iObject] instanceof SimpleObject)) {
						return false;
					}
				}
				return true;

			}
			
		}
		
	/**
	 * Deletes the selected object.
	 */
	private class DeleteAction
		extends WsAbstractAction
		implements ContextualAction {

		/**
		 * Constructor.
		 */
		public DeleteAction() {
			super(bundle, "JoinEditorPanel.Action.Delete", 256);
			setIcon(
				AppIconFactory.getInstance().getIconForAction("Common:Delete"));
			setMenuSupportId("Common:Delete");
		}

		/**
		 * Processes the click event.
		 * @param ev an event object
		 */
		public void actionPerformed(ActionEvent ev) {
			delete();
		}

		/**
		 * Determine whether the selected object can be deleted.
		 * @param context the context to test for use with this action.
		 * @return whether the selected object can be deleted.
		 */
		public boolean isValidForContext(WsActionContextInterface context) {

			Object[] aObjects = context.getSelectedObjects();
			if (aObjects.length == 0) {
				return false;
			}

			return isDeleteValid();

		}

	}

	/**
	 * Action to set the table for creating a view.
	 */
	private class CreateAsViewAction
		extends WsAbstractToggleAction
		implements ContextualAction {

		/**
		 * Constructor.
		 */
		public CreateAsViewAction() {
			setMenuSupportId("Context:CreateAsView");
		}

		/**
		 * Processes the click event.
		 * @param ev an event object
		 */
		public void actionPerformed(ActionEvent ev) {
			// Assumes the raw selection is a work table; updateActions disables this action for
			// source table aliases.
			IWorkTable table = (IWorkTable) getSelectedObject();
			table.setView(isSelected());
		}

		/**
		 * Determine whether the context is a work table selection.
		 * @param context the context to test for use with this action.
		 * @return whether the selected objects are work tables.
		 */
		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForType(context, "WorkTable");
		}

	}

	/**
	 *	Action to run auto-join on the selected join.
	 */
	private class RunAutoJoinAction
		extends WsAbstractAction
		implements ContextualAction {
			
			/**
			 * Constructor.
			 */
			public RunAutoJoinAction() {
				
				super(bundle, "JoinEditorPanel.Action.RunAutoJoin", 16);
				setIcon(AppIconFactory.getInstance().getIconForAction("AutoJoin"));
				
			}

			/**
			 * Processes the click event.
			 * @param ev an event object
			 */
			public void actionPerformed(ActionEvent ev) {
				m_model.getModel().startCompoundUndoable();
				try {
					IJoin join = (IJoin) getSelectedObject();
					join.runAutoJoinAction();
				} finally {
					m_model.getModel().endCompoundUndoable();
				}
					
			}

			/**
			 * Valid when all selected objects are joins.
			 * @param context The action context for the selection
			 * @return whether all selected objects are joins
			 */
			public boolean isValidForContext(WsActionContextInterface context) {

				Object[] aObjects = context.getSelectedObjects();
				// An empty selection counts as valid here, unlike the other actions.
				for (int iObject = 0; iObject < aObjects.length; iObject++) {
					if (!(aObjects[iObject] instanceof IJoin)) {
						return false;
					}
				}
				return true;

			}
			
		}

	/**
	 * Refreshes the navigator on structural SQL changes and marks code for regeneration on every
	 * model event.
	 */
	private class JoinModelListener implements IModelListener {
	
		/**
		 * Handles notification that the model has changed.
		 * @param event an object representing the event.
		 * @see com.ralnoro.etl.models.IModelListener#modelChanged(ModelEvent)
		 */
		public void modelChanged(ModelEvent event) {
			
			String eventType = event.getType();
	
			// Event types are compared without regard to case.
			if (eventType.equalsIgnoreCase(
				"SQLObject:QueryTableAdded")
				|| eventType.equalsIgnoreCase(
					"SQLObject:QueryTableRemoved")
				|| eventType.equalsIgnoreCase(
					"SQL:ClauseAdded")
				|| eventType.equalsIgnoreCase(
					"SQL:ClauseRemoved")
				|| eventType.equalsIgnoreCase(
					"Join:LeftSideChanged")
				|| eventType.equalsIgnoreCase(
					"Join:RightSideChanged")
				|| eventType.equalsIgnoreCase(
					"SQLFrom:SourceOfFromChanged")
				|| eventType.equalsIgnoreCase(
					"SQLAlias:AliasChanged")
				|| eventType.equalsIgnoreCase(
					"BooleanExpression.SubqueryRemoved")
				|| eventType.equalsIgnoreCase(
					"SelectResultsContainer:SubqueryRemovedFromMapping")) {
				if (m_mdlNavigator != null) {
					m_mdlNavigator.populate();
					m_treeNavigator.expand();
				}
				
				if (eventType.equalsIgnoreCase(
					"SQL:ClauseRemoved")){
									
					// When the removed clause was on display, the view and the navigator go back
					// to the main query.
					if (event.getData() == m_activeObject){
						setActiveObject(m_model,"");
						m_treeNavigator.setSelectedNode(
								(AbstractTreeNode) m_mdlNavigator.getRoot());
					}
					
				}
	
			}
			
			// Any model event marks code as needing generation, not only the ones listed above.
			m_bCodeNeedsGenerating = true;
			
			if ( 
					m_model == event.getModelObject() &&
					"IUserWrittenCode:activeChanged".equals
					 (event.getType())
				) {
				
				// Generate Code is off while user-written code is active.
				m_actGenerateCode.setEnabled(!m_model.isUsingUserWrittenCode());
				
			}
	
			updateActions();
	
		}
		
	}

	/**
	 * Handle events from the RunModel object
	 */
	private class RunSQLModelListener implements RunModelListener {

		// Whether the job was editable before the current run started.
		private boolean m_bWasEditable = true;

		/**
		 * Declared to implement EventListener.
		 *
		 * @param ev
		 * 	the model event
		 */
		public void modelChanged(RunModelEvent ev) {
			String sType = ev.getType();
			// If the run state changed it could have been completed, stopped or aborted and
			// the actions should be updated
			if (sType == "RunStateChanged") {
				updateActions();
			}
		}

		/**
		 * Forwards this event to appropriate registered listeners.
		 *
		 * @param ev
		 * 	the run event
		 */
		public void runEventHappened(RunEvent ev) {

			String sType = ev.getType();

			if (sType == "RunStarted") {
				// Once a job run has been started make the job read only to turn
				// off all editing.
				m_bWasEditable = m_designModel.isEditable();
				m_designModel.setEditable(false);
				if (JobEditorPanel.isUserPreferenceToClearLogAndOutput()) {
					m_tabLog.clear();
				}
			} else if (sType == "SegmentStarted") {
				// nothing to do
			} else if (sType == "SegmentCompleted") {
				m_tabLog.appendResults(ev.getResults());
			} else if (sType == "RunAborted"
				|| sType == "RunCompleted"
				|| sType == "RunStopped") {
				m_designModel.setEditable(m_bWasEditable);
				// Only aborted runs show an error; stopped and completed runs show nothing.
				if (sType == "RunAborted") {
					WsAppServerFailException ex = ev.getException();
					if (ex != null) {
						MessageUtil.displayMessage(
							ex.getLocalizedMessage(),
							JOptionPane.ERROR_MESSAGE);
						Workspace.getDefaultLogger().error("Run aborted", ex);
					}
				}
			}

		}

	}

	/**
	 * Update tab title to show modified flag and update buttons and menus accordingly.
	 */
	private class UndoManagerListener implements ChangeListener {

		/**
		 * Update model modified flag and update Undo and Redo buttons.
		 *
		 * @param ev identifies the source of the event
		 */
		public void stateChanged(ChangeEvent ev) {
			// The panel is marked changed when there is undo history or the code tab has edits;
			// visual tabs only track undo history.
			boolean bChanged =
				m_mgrUndo.canUndo() || m_tabCode.hasDataChanged();
			if (m_activeTab != null && m_activeTab != m_tabCode) {
				m_activeTab.setDataChanged(m_mgrUndo.canUndo());
			}			
			setDataChanged(bChanged);
			m_actUndo.setEnabled(m_mgrUndo.canUndo());
			m_actRedo.setEnabled(m_mgrUndo.canRedo());
		}

	}

	/**
	 * Selection standard changed listener.
	 *
	 * When "objects" are selected in a diagram panel, a selection event is
	 * fired with the viewables. This listener is called when these events
	 * occur.  The task of this method is to do whatever is needed when a
	 * "viewable" is selected.
	 */
	private class DiagramSelectionListener
		implements WsSelectionChangedListener {

			/**
			 * Processes an WsSelectionChanged event object.
			 *
			 * This method is called when objects are selected a diagram panel.
			 *
			 * @param ev the WsSelectionChangedEvent object
			 */
			public void selectionChanged(WsSelectionChangedEvent ev) {

				Object source = ev.getSource();
				Object[] aObjects =
					((WsSelectionProvider) source).getSelectedObjects();
				// Multiple selections are treated as no selection.
				Object object =
					(aObjects.length == 1 ? aObjects[0] : null);

				// Let viewer have its selection
				if (object instanceof IObject) {
					setActivePropertiesModel(
						((IObject) object).getName(),
						getPropertiesModel(object));
				}
				
				setSelectedDiagramObject(object);

			}

		}

	/**
	 * Selection listener for navigator tree.
	 */
	private class NavigatorSelectionListener implements TreeSelectionListener {

		/**
		 * A tree element has been selected. Display the associated information in
		 * the details panels.
		 *
		 * @param ev the selection event.
		 */
		public void valueChanged(TreeSelectionEvent ev) {

			// If other stuff is in progress, do not process selection events.
			if (ignoreSelectionEvents()) {
				return;
			}

			try {

				setIgnoreSelectionEvents(true);

				IDataTreeNode node =
					(IDataTreeNode) m_treeNavigator.getSelectedNode();

				if (node == null) {
					setSelectedNavigatorObject(null);
					return;
				}
				
				// Diagram selection is cleared so it does not conflict with the navigator choice.
				if (m_visualsTab.m_tabContents instanceof JoinDiagramTab)
					m_diagramTab.getDiagramPanel().clearSelections();

				IObject oElement = (IObject) node.getData();

				if (oElement instanceof IClause) {

					String type = null;
					// A create statement under the root is marked so its create properties appear
					// instead of the transform's.
					if (oElement instanceof ISQLCreateStatement &&
							node != m_treeNavigator.getModel().getRoot()){
						type = JoinEditorPanel.CREATE_STATEMENT;
					}
					String sName = node.getName();
						
					setActiveObject(oElement, sName);
					setActivePropertiesModel(sName, getPropertiesModel(oElement, type));

				} else if (oElement instanceof ITable) {
					setActiveObject(oElement, node.getName());
					setActivePropertiesModel(
						node.getName(),
						getPropertiesModel(oElement));
				} else if (node == m_treeNavigator.getModel().getRoot()) {
					setActiveObject(m_model.getQuery(), "");
					setActivePropertiesModel(
						m_model.getName(),
						getPropertiesModel(m_model));
				}

				// The node is selected again in case setActiveObject changed the tree.
				m_treeNavigator.setSelectedNode(
					(AbstractTreeNode) node);
				setSelectedNavigatorObject(oElement);
			} finally {
				setIgnoreSelectionEvents(false);
			}

		}

	}

	/**
	 * Selection listener for tab panel.
	 */
	private class TabSelectionListener implements ChangeListener {
		
		/**
		 * Makes the selected tab the active tab.
		 * @param event	Change Event triggered by a tab selection
		 */
		public void stateChanged(ChangeEvent event) {
			try {
				setActiveTab(
					(WAPropertyTab) m_tabsMain.getSelectedTab());
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			} catch (CodegenException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage());
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			} catch (BadServerDefinitionException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			} catch (BadLibraryDefinitionException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			} catch (ServerException e) {
				MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			}

		}

	}

	/**
	 * Listener for navigating to an object
	 */
	private class NavigateToListener implements INavigationListener {

		/**
		 * Called when the other selection/model has changed
		 * @param ev the NavigationEvent that is causing the model to change
		 */
		public void navigationChanged(NavigationEvent ev) {
			IObject object = ev.getModelObject();
			if (object != null) {
				// The navigator is rebuilt first so newly added objects can be found.
				m_mdlNavigator.populate();
				navigateToNode(object);
				m_treeNavigator.expand();
			}
		}

	}

	/**
	 * Listener for closing properties panel.
	 */
	private class ClosePropertiesActionListener implements ActionListener {

		/**
		 * Closes the properties panel
		 */
		public void actionPerformed(ActionEvent event) {
			setPropertiesVisible(false);
		}

	}

	/**
	 * Listener for changes in activation state of the navigator tree or diagram
	 * panel.
	 */
	private class ActivationListener implements PropertyChangeListener {

		/**
		 * Determine whether tree or diagram panel is active.
		 * @param ev the property change event.
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent ev) {
			// Switching focus between the navigator and diagram makes that side's stored selection
			// current; a null diagram selection is not applied.
			m_bNavigatorActive = m_pnlNavigator.isActive();
			if (m_bNavigatorActive) {
				setSelectedObject(getSelectedNavigatorObject());
			} else if (getSelectedDiagramObject() != null) {
				setSelectedObject(getSelectedDiagramObject());
			}
		}

	}

	private class TablesTreeSelectionListener
		implements WsSelectionChangedListener {

			/**
			 * Handle a selection event in the tables palette by showing
			 * the properties of the selected object.
			 * @param event
			 */
			public void selectionChanged(WsSelectionChangedEvent event) {
				WsSelectionProvider selectionProvider =
					(WsSelectionProvider) event.getSource();
				Object[] selectedObjects =
					(Object[]) selectionProvider.getSelectedObjects();
				Object object =
					(selectedObjects.length == 1 ? selectedObjects[0] : null);

				// Let viewer have its selection
				if (object instanceof IObject) {
					setActivePropertiesModel(
						((IObject) object).getName(),
						getPropertiesModel(object));
				}
			}
		}
		
	/**
	 *	Action to run to the specified transformation.
	 */
	private class RunToSelectedTransformation
		extends WsAbstractAction {
			
			/**
			 * Constructor.
			 */
			public RunToSelectedTransformation() {
				
				super(bundle, "JoinEditorPanel.RunToSelectedTransformation", 16);
				setIcon(AppIconFactory.getInstance().getIconForAction("Debug:RunToSelectedTransformation"));
				setMenuSupportId("Debug:RunToSelectedTransformation");
				
			}

			/**
			 * Run the job, but first make sure we have an app server selected.
			 * @param e the action event being processed
			 */
			public void actionPerformed(ActionEvent e) {
				try {
					// Always runs the job up to and including this transform.
					runTo(m_model);
				} catch (MdException ex) {
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				} catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
				} catch (BadServerDefinitionException ex) {
					MessageUtil.displayMessage(
						ex.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				} catch (ServerException ex) {
					MessageUtil.displayMessage(
						ex.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				} catch (BadLibraryDefinitionException ex) {
					MessageUtil.displayMessage(
						ex.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				} catch (CodegenException ex) {
					MessageUtil.displayMessage(
						ex.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				}
			}

		}

	/**
	 * Saves generated code for SQL program in a local file.
	 */
	private class SaveAsLocalAction extends WsAbstractAction {
		/**
		 * Constructor.
		 */
		public SaveAsLocalAction() {

			setEnabled(false);
			setMenuSupportId("File:SaveAs:Local");
		}

		/**
		 * Saves the generated code or the log in a local file.
		 */
		public void actionPerformed(ActionEvent ev) {
			// The enable rules in updateSaveActions should keep this from reaching the unsupported
			// branch.
			if (m_activeTab == m_tabCode) {
				m_tabCode.getCodePane().saveAsLocal();
			} else if (m_activeTab == m_tabLog) {
				((JobLogTab) m_activeTab).saveAs();
			} else {
				throw new UnsupportedOperationException(
					"save as - local is not supported "
						+ "for the active tab: "
						+ m_activeTab.getName());
			}
		}
	}

	/**
	 * Saves generated code for program in a remote location.
	 */
	private class SaveAsRemoteAction extends WsAbstractAction {

		/**
		 * Constructor.
		 */
		public SaveAsRemoteAction() {

			setEnabled(false);
			setMenuSupportId("File:SaveAs:Remote");

		}

		/**
		 * Saves the current user written code for this step
		 */
		public void actionPerformed(ActionEvent ev) {

			if (m_activeTab == m_tabCode) {
				// Other tabs are saved only when the remote save succeeded.
				if (m_tabCode.getCodePane().saveAs())
					saveAllTabs();
			} else {
				throw new UnsupportedOperationException(
					"save as - remote is not supported "
						+ "for the active tab: "
						+ m_activeTab.getName());
			}

		}

	}

}
