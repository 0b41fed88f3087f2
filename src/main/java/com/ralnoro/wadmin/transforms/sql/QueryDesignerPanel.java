package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.TransformationActivityCG;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.transforms.sql.model.AbstractExpression;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.ClauseType;
import com.ralnoro.wadmin.transforms.sql.model.CreateSelect;
import com.ralnoro.wadmin.transforms.sql.model.From;
import com.ralnoro.wadmin.transforms.sql.model.GroupBy;
import com.ralnoro.wadmin.transforms.sql.model.Having;
import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.wadmin.transforms.sql.model.JoinType;
import com.ralnoro.wadmin.transforms.sql.model.OrderBy;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.SQLModel;
import com.ralnoro.wadmin.transforms.sql.model.SQLUtil;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.SourceTable;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.wadmin.transforms.sql.model.Where;
import com.ralnoro.wadmin.visuals.properties.EmptyPropertiesModel;
import com.ralnoro.wadmin.visuals.properties.PropertiesModel;
import com.ralnoro.wadmin.visuals.properties.PropertiesTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATitledPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerEvent;
import com.ralnoro.workspace.WsAppServerEventListener;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsSplittableTabbedPane2;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.SubmitType;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionEvent;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * SQL Procedure Editor
 *
 */
public class QueryDesignerPanel extends WAPropertyTab
{
	
	private static final WAdminResource bundle = WAdminResource.getBundle(QueryDesignerPanel.class);

	// Components
	private JSplitPane		m_splMain;
	
	private JSplitPane		m_splOuterVertical;
	
	private JSplitPane		m_splInnerVertical;
	
	private WsSplittableTabbedPane2 m_spltMainTabs;
	
	private WATitledPane	m_pnlOutline;
	
	private WATitledPane	m_pnlPalette;
	
	private WATitledPane	m_pnlProperties;
	
	private JScrollPane m_scrOutline;
	
	private WsTree			m_treeOutline;
	
	private JScrollPane m_scrPalette;
	
	private WsTree			m_treePalette;
	
	private JScrollPane m_scrProperties;
	
	private PropertiesTable m_tblProperties;
	
	private TableViewerPanel m_treeTableViewer;
	
	private WATitledPane m_pnlTableViewer;			// contains m_treeTableViewer
	
	private VisualsTab m_tabVisuals;
	
	private SQLTab m_tabSQL;
	
	private WsLogPropertyTab	m_tabLog;
	

	// MVC
	private SQLModel m_mdlSQL;
	
	private OutlineTreeModel m_mdlOutline;
	
	private DefaultTreeModel m_mdlPalette;
	
	private TableViewTreeModel m_mdlTableTree;
	
	private WsAbstractToggleAction m_actShowProperties;
	
	private AbstractAction m_actQueryPaletteDefault;
	
	private WsAbstractAction m_actSubmit;
	
	private WsAbstractAction m_actSubmitValidate;
	
	private WsAbstractToggleAction m_actRunAllPrior;
	
	private WsAbstractAction m_actKill;
	
	private WsAbstractAction m_actCancel;


	// Layout
	private boolean m_bLayedOut;
	
	private boolean m_bPropertiesVisible = true;


	// Selection state
	private ClauseInterface m_clauseActive;
	
	private ClauseInterface m_clauseSelected;
	
	private TableInterface	m_tableSelected;
	
	private TableColumn		m_columnSelected;
	
	private boolean			m_bIgnoreSelectionEvents;


	// UI State
	// Workspace state
	private boolean m_bActive;
	
	private WAPropertyTab m_tabActive;
	
	private WATitledPane m_pnlActivePalette;

	// Other
	private boolean m_bCancel = false;
	
	private Map m_mapClauseTabs;	// map of ClauseInterface/Table to WinAdminPropertyTab

	// Listeners
	private Action m_actQueryDefault;
	
	private WsPFDSelectionListener	m_lsnrQuerySelection;
	
	private QueryChangeListener	m_lsnrSQLModel;
	
	private ClauseRemovalListener m_lsnrClauseRemoval;
	
	private WsServerRequest	m_WsServerRequest;
	
	private WsAppServer m_WsAppServer;

	private PropertyChangeListener m_lsnrServerRequest;
	
	private WsAppServerEventListener m_lstnrWsAppServerEvent;

	private SQLTransformationStepView m_view;
	
	private boolean m_bShowLogWindowOnSubmitFinish = false;
	
	private boolean m_bValidate = false;
	
	/**
	 * Instantiates a new query designer panel.
	 *
	 * @param model the model
	 */
	public QueryDesignerPanel(SQLModel model)
	{
		this(model,null);
	}

	/**
	 * Instantiates a new query designer panel.
	 *
	 * @param model the model
	 * @param view the view
	 */
	public QueryDesignerPanel(SQLModel model, SQLTransformationStepView view)
	{
		m_mdlSQL = model;
		m_view = view;
		// Help
		setHelpProduct("wdb");
		setHelpTopic("sql_designer");
		initialize();
	}


	// Initialization
	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#initialize()
	 */
	@Override
	protected void initialize()
	{
		try
		{
			// Actions
			createActions();

			// Listeners
			m_lsnrQuerySelection = createQuerySelectionListener();
			m_lsnrClauseRemoval = createClauseRemovalListener();
			// This is registered before the outline's QueryModelListener. On ClauseRemoved the
			// cached tab is therefore cleaned up before the outline reacts.
			m_mdlSQL.addChangeListener(m_lsnrClauseRemoval);


			// Reuse the step's existing server request if there is one
			WsJobSubmissionManager wjsm = WsJobSubmissionManager.getInstance();
			m_WsServerRequest = wjsm.getWsServerRequest(m_mdlSQL.getTransformationStep().getFQID());
			if (m_WsServerRequest == null)
			{
				m_WsServerRequest = wjsm.makeWsServerRequest(m_mdlSQL.getTransformationStep());
			}

			m_lsnrServerRequest = createServerRequestDataChangedListener();
			m_WsServerRequest.addPropertyChangeListener(m_lsnrServerRequest);

			m_lstnrWsAppServerEvent = createWsAppServerEventListener();
			m_WsServerRequest.addcWsAppServerEventListener(m_lstnrWsAppServerEvent);

			// createServers runs after the request exists. Because m_WsServerRequest is already
			// set, it only binds the app server to that request and does not add second listeners.
			createServers();

			// createServers already sets the app server when one is created, so this call repeats
			// it, with null if none could be made.
			m_mdlSQL.setWsAppServer(m_WsAppServer);
			
			
			// Mappings
			m_mapClauseTabs = new HashMap();

			// Outline
			m_mdlOutline = createOutlineTreeModel();
			m_treeOutline = createOutlineTree();
			m_scrOutline = new JScrollPane(m_treeOutline);
			m_pnlOutline = createTitledPane(bundle.getString("QueryDesignerPanel.OutlinePanelTitle.txt"),m_scrOutline,false);

			// Palette
			m_mdlPalette = createQueryPaletteTreeModel();
			m_treePalette = createQueryPaletteTree();
			m_scrPalette = new JScrollPane(m_treePalette);
			m_pnlPalette = createTitledPane(bundle.getString("QueryDesignerPanel.PalettePanelTitle.txt"),m_scrPalette,false);

			// Properties
			m_mdlTableTree = createTableViewTreeModel();
			m_treeTableViewer = createTableViewerPanel();
			m_treeTableViewer.allowMultipleSelection();
			m_pnlTableViewer = createTitledPane(bundle.getString("QueryDesignerPanel.TableViewerPanelTitle.txt"),m_treeTableViewer,false);
			m_tblProperties = new PropertiesTable();
			m_scrProperties = new JScrollPane(m_tblProperties);
			m_pnlProperties = createTitledPane("",m_scrProperties,true);
			m_pnlProperties.getCloseButton().addActionListener(new ClosePropertiesActionListener());

			// Tabs
			m_tabVisuals = new VisualsTab();
			m_tabSQL = createSQLTab();
			m_tabLog = new WsLogPropertyTab(1);
			m_tabLog.setHelpProduct("texteditor");
			m_tabLog.setHelpTopic("logspace");
			// The first tab is added with an empty title. setActiveVisualsTab later retitles it
			// with the active clause's name.
			m_spltMainTabs = new WsSplittableTabbedPane2(3,false);
			m_spltMainTabs.addTab("",m_tabVisuals);
			m_spltMainTabs.addTab(bundle.getString("QueryDesignerPanel.SQLTabTitle.txt"),m_tabSQL);
			m_spltMainTabs.addTab(bundle.getString("QueryDesignerPanel.LogTabTitle.txt"),m_tabLog);
			m_spltMainTabs.addChangeListener(new TabSelectionListener());
			// No workspace components are toggled here, because m_bActive is still false.
			setActiveTab(m_tabVisuals);

			// Splits
			m_splInnerVertical = createSplitPane(JSplitPane.VERTICAL_SPLIT,m_pnlPalette,m_pnlProperties);
			m_splOuterVertical = createSplitPane(JSplitPane.VERTICAL_SPLIT,m_pnlOutline,m_splInnerVertical);
			m_splMain = createSplitPane(JSplitPane.HORIZONTAL_SPLIT,m_splOuterVertical,m_spltMainTabs);

			// Finish UI
			setLayout(new BorderLayout());
			add(m_splMain,BorderLayout.CENTER);
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Creates the SQL tab.
	 *
	 * @return the SQL tab
	 */
	private SQLTab createSQLTab()
	{
		SQLTab newTab = new SQLTab(m_mdlSQL);
		newTab.setSubmitAction(m_actSubmit);
		newTab.setSubmitValidateAction(m_actSubmitValidate);
		newTab.setKillAction(m_actKill);
		newTab.setCancelAction(m_actCancel);
		newTab.setRunAllPriorStepsAction(m_actRunAllPrior);
		return newTab;
	}

	/**
	 * Creates the outline tree model.
	 *
	 * @return the outline tree model
	 */
	private OutlineTreeModel createOutlineTreeModel()
	{
		return new OutlineTreeModel(m_mdlSQL);
	}
	
	/**
	 * Creates the outline tree.
	 *
	 * @return the ws tree
	 */
	private WsTree createOutlineTree()
	{	
		WsTree treeOutline = new WsTree(m_mdlOutline);
		treeOutline.setExpandsSelectedPaths(true);
		treeOutline.setScrollsOnExpand(true);
		treeOutline.setEditable(false);	// No in-place editing
		treeOutline.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeOutline.setUserDefaultAction(createDefaultOutlineAction());	// Display properties
		treeOutline.addTreeSelectionListener(createOutlineSelectionListener());

		// Listen
		m_lsnrSQLModel = new QueryModelListener();
		m_mdlSQL.addChangeListener(m_lsnrSQLModel);

		return treeOutline;
	}
	
	/**
	 * Creates the default outline action.
	 *
	 * @return the abstract action
	 */
	private AbstractAction createDefaultOutlineAction()
	{
		return new DefaultOutlineAction();
	}
	
	/**
	 * Creates the outline selection listener.
	 *
	 * @return the tree selection listener
	 */
	private TreeSelectionListener createOutlineSelectionListener()
	{
		return new OutlineSelectionListener();
	}

	/**
	 * Creates the tables tree selection listener.
	 *
	 * @return the tables tree selection listener
	 */
	private TablesTreeSelectionListener createTablesTreeSelectionListener()
	{
		return new TablesTreeSelectionListener();
	}

	/**
	 * Creates the query palette tree model.
	 *
	 * @return the query palette tree model
	 */
	private QueryPaletteTreeModel createQueryPaletteTreeModel()
	{
		return new QueryPaletteTreeModel();
	}

	/**
	 * Creates the query palette tree.
	 *
	 * @return the ws tree
	 */
	private WsTree createQueryPaletteTree()
	{
		WsTree treePalette = new WsTree(m_mdlPalette);
		treePalette.setRootVisible(false);
		treePalette.setExpandsSelectedPaths(true);
		treePalette.setScrollsOnExpand(true);
		treePalette.setEditable(false);
		treePalette.setPopupMenuEnabled(false);
		treePalette.setDraggingEnabled(true);
		treePalette.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treePalette.expand();
		m_actQueryPaletteDefault = createDefaultQueryPaletteAction();
		treePalette.setUserDefaultAction(m_actQueryPaletteDefault);
		return treePalette;
	}

	/**
	 * Creates the default query palette action.
	 *
	 * @return the abstract action
	 */
	private AbstractAction createDefaultQueryPaletteAction()
	{
		return new DefaultQueryPaletteAction();
	}
	
	/**
	 * Creates the titled pane.
	 *
	 * @param sTitle the the title
	 * @param cmpContents the cmp contents
	 * @param bClosable the b closable
	 * @return the WA titled pane
	 */
	private WATitledPane createTitledPane(String sTitle, JComponent cmpContents, boolean bClosable)
	{
		WATitledPane pnl = new WATitledPane(sTitle,false,false,false,bClosable);
		pnl.setContents(cmpContents);
		return pnl;
	}

	/**
	 * Creates the split pane.
	 *
	 * @param eOrientation the orientation
	 * @param cmpOne the cmp one
	 * @param cmpTwo the cmp two
	 * @return the j split pane
	 */
	private JSplitPane createSplitPane(int eOrientation, JComponent cmpOne, JComponent cmpTwo)
	{
		JSplitPane spl = new JSplitPane(eOrientation,cmpOne,cmpTwo);
		spl.setContinuousLayout(true);
		spl.setResizeWeight(0.0);
		spl.setBorder(null);
		return spl;
	}

	/**
	 * Creates the actions.
	 */
	private void createActions()
	{
		// Toggle properties
		m_actShowProperties = new ShowPropertiesAction();
		m_actQueryDefault = new DefaultQueryTabAction();
		m_actSubmit = new cSubmitAction();
		m_actSubmitValidate = new cSubmitValidateAction();
		m_actRunAllPrior = new cSubmitAllOptionAction();
		m_actKill = new cKillAction();
		m_actCancel = new cTerminateAction();
	}
	
	/**
	 * Creates the query selection listener.
	 *
	 * @return the PFD selection listener
	 */
	private WsPFDSelectionListener createQuerySelectionListener()
	{
		return new QuerySelectionListener();
	}

	/**
	 * Creates the clause removal listener.
	 *
	 * @return the clause removal listener
	 */
	private ClauseRemovalListener createClauseRemovalListener()
	{
		return new ClauseRemovalListener();
	}

	
	/**
	 * Creates the table view tree model.
	 *
	 * @return the table view tree model
	 */
	private TableViewTreeModel createTableViewTreeModel()
	{
		TableViewTreeModel model = new TableViewTreeModel(m_mdlSQL);
		model.createModelListener();
		return model;
	}

	/**
	 * Creates the table viewer panel.
	 *
	 * @return the table viewer panel
	 */
	private TableViewerPanel createTableViewerPanel()
	{
		TableViewerPanel tvp = new TableViewerPanel(m_mdlTableTree);
		tvp.m_treeTables.addTreeSelectionListener(createTablesTreeSelectionListener());
		return tvp;
	}


	// Layout
	/**
	 * Do layout.
	 */
	public void doLayout()
	{
		// Divider sizes and tab order are restored from app defaults only once, on the first
		// layout pass. By then the panel has a real size for the dividers to apply to. The
		// defaults are 135 (palette), 125 (outline) and 150 (left width) pixels.
		if(!m_bLayedOut)
		{
			WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();

			// Splits
			m_splInnerVertical.setDividerLocation(appDefaults.getPropertyInt("QueryDesignerPanel.PaletteHeight",135));
			m_splOuterVertical.setDividerLocation(appDefaults.getPropertyInt("QueryDesignerPanel.OutlineHeight",125));
			m_splMain.setDividerLocation(appDefaults.getPropertyInt("QueryDesignerPanel.LeftSideWidth",150));

			// Main tabs
			m_spltMainTabs.restoreState("QueryDesignerPanel",false);
			m_spltMainTabs.setSelectedTab(m_tabVisuals);

			// Other Stuff
			setPropertiesVisible(Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("QueryDesignerPanel.PropertiesVisible",true));

			m_bLayedOut = true;
		}
		super.doLayout();
	}


	// Base class implementation
	public void populateStore()
		throws MdException, RemoteException
	{
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
	 */
	public void moveDataToView()
		throws MdException, RemoteException
	{
		// Show properties
		setActivePropertiesModel(m_mdlSQL.getName(),null);	// Turn off properties update

		// Move data to model and rebuild the model
		setListeningForChanges(false);
		m_mdlSQL.moveDataToModel();
		updateValidateAction(true);
		setListeningForChanges(true);

		// Show stuff
		setActiveClause(m_mdlSQL.getStatement().getQuery());
		setActivePropertiesModel(m_mdlSQL.getName(),getPropertiesModel(m_mdlSQL));
		m_tabSQL.moveDataToView();
	}

	public void moveDataToStore()
		throws MdException, RemoteException
	{
		// Tab
		WAPropertyTab tabCurrent = getActiveVisualsTab();
		if(tabCurrent!=null)
			tabCurrent.moveDataToStore();
		
		m_tabSQL.moveDataToStore();


		// Model
		m_mdlSQL.moveDataToStore();

		// Revert
		setDataChanged(false);
		Object[] aTabs = m_mapClauseTabs.values().toArray();
		for(int iTab=0;iTab<aTabs.length;iTab++)
		{
			WAPropertyTab tab = (WAPropertyTab) aTabs[iTab];
			tab.setDataChanged(false);
		}

		// The visuals tab is emptied and m_clauseActive is cleared.
		setActiveVisualsTab("",null);
		m_clauseActive = null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#validateData()
	 */
	public boolean validateData()
	{
		m_tblProperties.stopCellEditing();

		WAPropertyTab tabCurrent = getActiveVisualsTab();
		if(tabCurrent!=null)
			return tabCurrent.validateData();
		return true;
	}

	/**
	 * Instructs the panel that the parent dialog's "Cancel" button has been pressed.
	 */
	public void onParentCancel()
	{
		m_bCancel = true;
	}

	/**
	 * Instructs the panel that the parent dialog's "Apply" button has been pressed.
	 */
	public void onParentApply()
	{
		SQLUtil.updatePFDTables(m_mdlSQL,m_mdlSQL.getStatement().getQuery());
	}

	public void saveSettingsAndCleanUp()
	{
		// PFD tables are updated on close unless the parent dialog was cancelled. m_bCancel is
		// reset further down so a reused panel starts clear.
		super.saveSettingsAndCleanUp();
		
		// Update tables
		if(!m_bCancel)
		{
			if(m_mdlSQL.getStatement() !=null)
			{
				SQLUtil.updatePFDTables(m_mdlSQL,m_mdlSQL.getStatement().getQuery());
			}
		}

		// Layout
		WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
		appDefaults.setPropertyInt("QueryDesignerPanel.PaletteHeight",m_splInnerVertical.getDividerLocation());
		appDefaults.setPropertyInt("QueryDesignerPanel.OutlineHeight",m_splOuterVertical.getDividerLocation());
		appDefaults.setPropertyInt("QueryDesignerPanel.LeftSideWidth",m_splMain.getDividerLocation());

		// Remember tab order.
		m_spltMainTabs.saveState("QueryDesignerPanel");

		// Clean up tabs
		m_tabSQL.saveSettingsAndCleanUp();
		m_tabLog.saveSettingsAndCleanUp();

		// Models
		m_mdlTableTree.dispose();

		// Visual Clause tabs
		Object[] aTabs = m_mapClauseTabs.values().toArray();
		for(int iTab=0;iTab<aTabs.length;iTab++)
		{
			WAPropertyTab tab = (WAPropertyTab) aTabs[iTab];
			tab.saveSettingsAndCleanUp();
		}

		// Remove listeners
		m_mdlSQL.removeChangeListener(m_lsnrSQLModel);
		m_mdlSQL.removeChangeListener(m_lsnrClauseRemoval);

		// Remove property model listeners
		PropertiesModel mdlProperties = m_tblProperties.getPropertiesModel();
		if(mdlProperties instanceof BaseClausePropertiesModel)
			((BaseClausePropertiesModel)mdlProperties).dispose();
		else if(mdlProperties instanceof TablePropertiesModel )
			((TablePropertiesModel)mdlProperties).dispose();
		else if(mdlProperties instanceof TableColumnPropertiesModel)
			((TableColumnPropertiesModel)mdlProperties).dispose();

		// AppServerRequest
		if (m_WsServerRequest !=null)
		{
			WsJobSubmissionManager wjsm = WsJobSubmissionManager.getInstance();
			wjsm.clearServerRequest(m_WsServerRequest.getMetadataFQID());
		}

		m_bCancel = false;
		m_mdlSQL.clearSQL();

		// AppServer
		if(m_WsAppServer != null)
		{
			m_WsAppServer.dispose();
			m_WsAppServer = null;
		}
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_tabSQL.setEditable(bEditable);

		// Update tabs
		Object[] aTabs = m_mapClauseTabs.values().toArray();
		for(int iTab=0;iTab<aTabs.length;iTab++)
		{
			WAPropertyTab tab = (WAPropertyTab) aTabs[iTab];
			tab.setEditable(bEditable);
		}

		// Update actions
		m_actQueryPaletteDefault.setEnabled(bEditable);
		m_tblProperties.setEditable(bEditable);

		// Outline
		m_mdlOutline.setEditable(bEditable);
	}

	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);
		m_bActive = bActive;
		if(getActiveTab()!=null)
			getActiveTab().updateWorkspaceUIComponents(bActive);
		m_tabVisuals.updateWorkspaceUIComponents(bActive);
		m_actShowProperties.setActive(bActive);
		m_actSubmit.setActive(bActive);
		SubmitType.getInstance().setActive(bActive);
		m_actSubmitValidate.setActive(bActive);
		m_actCancel.setActive(bActive);
		m_actKill.setActive(bActive);
		m_actRunAllPrior.setActive(bActive);
	}
	
	
	/**
	 * Retrieves the "HelpTopic" attribute of the QueryDesignerPanel class.
	 *
	 * @return the help topic
	 */
	public String getHelpTopic()
	{
		WAPropertyTab tab = getActiveTab();
		// For the visuals tab, help comes from the clause tab it hosts, taken as child 0. This
		// assumes a clause tab is present.
		if(tab==m_tabVisuals)
			tab = (WAPropertyTab) m_tabVisuals.getComponent(0);
		if(tab!=null)
			return tab.getHelpTopic();
		else
			return super.getHelpTopic();
	}


	/**
	 * Retrieves the "HelpProduct" attribute of the QueryDesignerPanel class.
	 *
	 * @return the help product
	 */
	public String getHelpProduct()
	{
		WAPropertyTab tab = getActiveTab();
		if(tab==m_tabVisuals)
			tab = (WAPropertyTab) m_tabVisuals.getComponent(0);
		if(tab!=null)
			return tab.getHelpProduct();
		else
			return super.getHelpProduct();
	}

	// Selection API
	/**
	 * Sets the "SelectedClause" attribute of the QueryDesignerPanel class.
	 *
	 * @param clause the clause
	 */
	private void setSelectedClause(ClauseInterface clause)
	{
		if(clause == m_clauseSelected)
			return;// Nothing to do

		m_clauseSelected = clause;

		// Tabs
		m_tabSQL.setSelectedClause(clause);
		WAPropertyTab tabActive = getActiveVisualsTab();
		if(tabActive instanceof QueryTab)
			((QueryTab)tabActive).setSelectedClause(clause);

		// A null clause still clears the SQL and query tab highlights, but it leaves the
		// properties pane unchanged.
		if(clause==null) return;
		// Properties
		setSelectedTable(null);
		setSelectedColumn(null);
		setActivePropertiesModel(clause.getName(),getPropertiesModel(clause));
	}	

	/**
	 * Sets the "SelectedTable" attribute of the QueryDesignerPanel class.
	 *
	 * @param table the table
	 */
	private void setSelectedTable(TableInterface table)
	{
		try
		{
			if(table == m_tableSelected)
				return;// Nothing to do

			m_tableSelected = table;

			// Tabs
			WAPropertyTab tabActive = getActiveVisualsTab();
			if(tabActive instanceof QueryTab)
				((QueryTab)tabActive).setSelectedTable(table);

			// A null table clears the query tab highlight only. The table viewer node and the
			// properties pane are left as they were.
			if(table==null) return;
			setSelectedClause(null);
			setSelectedColumn(null);
			m_treeTableViewer.setSelectedNode(m_mdlTableTree.findTableNode(table));
			setActivePropertiesModel(table.getDataTable().getName(), getPropertiesModel(table));
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}

	}

	/**
	 * Sets the "SelectedColumn" attribute of the QueryDesignerPanel class.
	 *
	 * @param column the column
	 */
	private void setSelectedColumn(TableColumn column)
	{
		if(column == m_columnSelected)
			return;// Nothing to do

		m_columnSelected = column;

		// The column is recorded before the null check, so clearing always resets
		// m_columnSelected.
		if(column==null) return;
		setSelectedClause(null);
		setSelectedTable(null);

		setActivePropertiesModel(column.getName(), getPropertiesModel(column));
	}

	/**
	 * Sets the "ActivePropertiesModel" attribute of the QueryDesignerPanel class.
	 *
	 * @param sTitle the properties panel title
	 * @param mdl the mdl
	 */
	private void setActivePropertiesModel(String sTitle, PropertiesModel mdl)
	{
		// Commit and change value in the properties table
		if(!m_tblProperties.stopCellEditing()) return;

		// Stop update threads and strip listeners
		PropertiesModel mdlProperties = m_tblProperties.getPropertiesModel();
		if(mdlProperties instanceof BaseClausePropertiesModel)
			((BaseClausePropertiesModel)mdlProperties).dispose();
		else if(mdlProperties instanceof TablePropertiesModel )
			((TablePropertiesModel)mdlProperties).dispose();
		else if(mdlProperties instanceof TableColumnPropertiesModel)
			((TableColumnPropertiesModel)mdlProperties).dispose();

		// Set
		m_pnlProperties.setTitle(bundle.formatString("QueryDesignerPanel.PropertiesPanelTitle.fmt.txt",sTitle));
		m_tblProperties.setPropertiesModel(mdl);
		// Scroll back to the first cell so a new model is not shown at the previous model's scroll
		// offset.
		m_tblProperties.scrollRectToVisible(m_tblProperties.getCellRect(0,0,true));
	}

	/**
	 * Gets the "ActivePropertiesModel" attribute of the QueryDesignerPanel class.
	 *
	 * @return the active properties model
	 */
	private PropertiesModel getActivePropertiesModel()
	{
		return m_tblProperties.getPropertiesModel();
	}

	/**
	 * Gets the "PropertiesModel" attribute of the QueryDesignerPanel class.
	 *
	 * @param object the object
	 * @return the properties model
	 */
	private PropertiesModel getPropertiesModel(Object object)
	{
		// Errors are suppressed while the pane just displays the model.
		PropertiesModel mdl = createPropertiesModel(object);
		mdl.setDisplayErrors(false);
		return mdl;
	}

	/**
	 * Creates the properties model.
	 *
	 * @param object the object
	 * @return the properties model
	 */
	private PropertiesModel createPropertiesModel(Object object)
	{
		// Order matters here: the specific clause types are tested before the ClauseInterface
		// fallback. From is mapped to an empty model before that fallback catches it. Any other
		// object type throws.
		if(object instanceof SQLModel)
		{
			return new SQLPropertiesModel((SQLModel)object);
		}
		if(object instanceof CreateSelect)
		{
			return new CreatePropertiesModel((CreateSelect)object);
		}
		if(object instanceof SelectResults)
		{
			return new SelectPropertiesModel((SelectResults)object);
		}
		if(object instanceof Join) 
		{
			return new JoinPropertiesModel((Join)object);
		}
		if(object instanceof TableInterface)
		{
			return createTablePropertiesModel((TableInterface)object);
		}
		if(object instanceof TableColumn)
		{
			return createColumnPropertiesModel((TableColumn)object);
		}
		if(object instanceof AbstractExpression)
		{
			return new AbstractExpressionPropertiesModel((AbstractExpression)object);
		}
		if(object instanceof SubQuery)
		{
			return new SubqueryPropertiesModel((SubQuery)object);
		}

		if(object instanceof From)
		{
			return new EmptyPropertiesModel();
		}

		if(object instanceof ClauseInterface)
		{
			return new BaseClausePropertiesModel((ClauseInterface)object);
		}

		throw new UnsupportedOperationException("Invalid type from properties model" + object.getClass());
	}

	/**
	 * Creates the table properties model.
	 *
	 * @param table the table
	 * @return the properties model
	 */
	private PropertiesModel createTablePropertiesModel(TableInterface table)
	{
		try
		{
			PropertiesModel mdl;
			if(table instanceof SourceTable)
				mdl =  new SourceTablePropertiesModel((SourceTable)table, m_WsAppServer);
			else if(table instanceof TargetTable)
			{
				// Targets whose metadata type is "QueryTable" get a dedicated model without the
				// app server. Other targets use one bound to m_WsAppServer.
				if (table.getDataTable().getCMetadataType().equals("QueryTable"))
				{
					mdl =  new QueryTablePropertiesModel((TargetTable)table);
				}
				else
				{
					mdl = new TargetTablePropertiesModel((TargetTable)table, m_WsAppServer);
				}
			}
			else
				mdl =  new TablePropertiesModel(table);
	
			try
			{
				// The wait cursor is set on the owning window, so the panel must already be inside
				// a window when a table or column is selected.
				SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Values are loaded and updated synchronously. The slower update threads are then
				// started from a separate thread so the UI is not held up. The model is returned
				// even if loading failed, so the pane still shows whatever was read.
				mdl.loadPropertyValues();
	
				mdl.updatePropertyValues();
	
				new Thread(new cUpdatePropertiesRunnable(mdl)).start();
			}
			catch(MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex,"Reading");
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			catch(ServiceException se)
			{
				MessageUtil.displayServiceExceptionMessage(se);
			}
			catch(LogicalTypeException lte)
			{
				MessageUtil.displayMessage(lte.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getDefaultCursor());
			}
			return mdl;
		}
		catch(RemoteException ex)
		{
			// Only the metadata-type lookup above can reach this handler; the caller then receives
			// null.
			Workspace.handleRemoteException(ex);
			return null;
		}		
	}

	/**
	 * The Class cUpdatePropertiesRunnable.
	 */
	private class cUpdatePropertiesRunnable implements Runnable
	{
		
		PropertiesModel m_model;
		
		/**
		 * Instantiates a new c update properties runnable.
		 *
		 * @param mdl the mdl
		 */
		public cUpdatePropertiesRunnable(PropertiesModel mdl)
		{
			m_model = mdl;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			m_model.startUpdatePropertyThreads();
		}
	}
	
	/**
	 * Creates the column properties model.
	 *
	 * @param column the column
	 * @return the properties model
	 */
	private PropertiesModel createColumnPropertiesModel(TableColumn column)
	{
		PropertiesModel mdl = new TableColumnPropertiesModel(column);
		try
		{
			SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			mdl.loadPropertyValues();

			mdl.updatePropertyValues();
		}
		catch(MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex,"Reading");
		}
		catch(RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		catch(ServiceException se)
		{
			MessageUtil.displayServiceExceptionMessage(se);
		}
		catch(LogicalTypeException lte)
		{
			MessageUtil.displayMessage(lte.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getDefaultCursor());
		}
		return mdl;
	}

	/**
	 * Selects the outline node for the specified clause.
	 *
	 * @param clause the clause to select
	 */
	protected void navigateToClause(ClauseInterface clause)
	{
		WsTreeNode node = m_mdlOutline.findClauseNode(clause);
		if(node!=null)
			m_treeOutline.setSelectedNode(node);
	}
	

	/**
	 * Sets the active clause.
	 *
	 * @param clause the new active clause
	 */
	private void setActiveClause(ClauseInterface clause)
	{
		// The visual tab shown for a clause is not always the clause's own. A From or CreateSelect
		// redirects to its query. An implicit join redirects to the query's WHERE clause, which is
		// created if absent. A Cross or Union join redirects to the parent query.
		if (clause instanceof From)
		{
			clause = clause.getParentQuery();			
		}
		else if (clause instanceof CreateSelect)
		{
			clause = ((CreateSelect)clause).getQuery();
		}
		else if (clause instanceof Join)
		{
			Join join = (Join) clause;
			String sType = join.getJoinType();
			if (join.useImplicit())
			{
				Query query = clause.getParentQuery();
				clause = query.getClause(ClauseType.WHERE);
				if (clause==null) clause = query.addClause(ClauseType.WHERE);
			}
			else if (sType.equals("Cross") 
				|| sType.equals("Union"))
			{
				clause = clause.getParentQuery();
			}
		}
		
		// Nothing to do
		if(clause == m_clauseActive)
		{
			m_spltMainTabs.setSelectedTab(m_tabVisuals);
			return;
		}

		// Active Visual Tab
		WAPropertyTab tabCurrent = getActiveVisualsTab();
		// The outgoing tab must validate and store its data before it is swapped out. A validation
		// failure or a metadata error leaves the current clause active and aborts the switch.
		if(tabCurrent!=null)
		{
			if(!tabCurrent.validateData())
				return;

			try
			{
				tabCurrent.moveDataToStore();
			}
			catch(MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex,"Accessing");
				return;
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}

		// The active clause is recorded before the new tab is built, so a failure while building
		// still leaves this clause marked active.
		m_clauseActive = clause;

		// Tab
		WAPropertyTab tabNew = (WAPropertyTab) m_mapClauseTabs.get(clause);
		if(tabNew==null)
		{
			try
			{
				SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				tabNew = createVisualTab(clause);
				tabNew.setEditable(isEditable());
				tabNew.setWAUndoManager(waum);
				tabNew.moveDataToView();
				listenForDataChangesTo(tabNew);
			}
			catch(MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex,"Reading");
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			finally
			{
				SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getDefaultCursor());
			}
			// The tab is cached even if moveDataToView failed above, so the next visit reuses it
			// instead of rebuilding it.
			m_mapClauseTabs.put(clause,tabNew);
		}
		setActiveVisualsTab(clause.getName(),tabNew);

		// Palette
		if(clause instanceof AbstractExpression ||
			clause instanceof GroupBy ||
			clause instanceof OrderBy ||
			clause instanceof SelectResults)
		{
			m_mdlTableTree.setClause(clause);
			m_mdlTableTree.moveDataToModel();
			setActivePalette(m_pnlTableViewer);
			m_treeTableViewer.expand();
		}
		else
		{
			setActivePalette(m_pnlPalette);
		}
	}

	/**
	 * Retrieves the active clause.
	 *
	 * @return the active clause
	 */
	public ClauseInterface getActiveClause()
	{
		return m_clauseActive;
	}

	/**
	 * Sets the "ActivePalette" attribute of the QueryDesignerPanel class.
	 *
	 * @param pnlActivePalette the p nl active palette
	 */
	private void setActivePalette(WATitledPane pnlActivePalette)
	{
		if(m_pnlActivePalette==pnlActivePalette)
			return;

		m_pnlActivePalette = pnlActivePalette;

		// The active palette lives in a different split depending on the properties pane. When
		// properties are shown, it is the top of the inner split. When they are hidden, it is the
		// bottom of the outer split. The divider position is saved and restored because swapping a
		// component resets it.
		if(isPropertiesVisible())
		{
			int y = m_splInnerVertical.getDividerLocation();
			m_splInnerVertical.setTopComponent(pnlActivePalette);
			m_splInnerVertical.setDividerLocation(y);
		}
		else
		{
			int y = m_splOuterVertical.getDividerLocation();
			m_splOuterVertical.setBottomComponent(pnlActivePalette);
			m_splOuterVertical.setDividerLocation(y);
		}
	}

	/**
	 * Gets the "ActivePalette" attribute of the QueryDesignerPanel class.
	 *
	 * @return the active palette
	 */
	private WATitledPane getActivePalette()
	{
		return m_pnlActivePalette;
	}

	/**
	 * Sets the "ActiveVisualsTab" attribute of the QueryDesignerPanel class.
	 *
	 * @param sTitle the s title
	 * @param tab the tab
	 */
	private void setActiveVisualsTab(String sTitle, WAPropertyTab tab)
	{
		// The visuals tab is retitled, refilled and brought to front. Passing a null tab empties
		// it. The tab is reloaded from its clause each time it is shown, not only when it is first
		// created.
		m_spltMainTabs.setTitle(m_tabVisuals,sTitle);
		m_tabVisuals.updateWorkspaceUIComponents(m_bActive);
		m_tabVisuals.setContents(tab);
		m_spltMainTabs.setSelectedTab(m_tabVisuals);

		if(tab!=null)
		{
			try
			{
				tab.moveDataToView();
			}
			catch(MdException me)
			{
				MessageUtil.displayMetadataExceptionMessage(me,"Reading");
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * Gets the "ActiveVisualsTab" attribute of the QueryDesignerPanel class.
	 *
	 * @return the active visuals tab
	 */
	private WAPropertyTab getActiveVisualsTab()
	{
		return m_tabVisuals.getContents();
	}

	/**
	 * Creates the visual tab.
	 *
	 * @param clause the clause
	 * @return the WA property tab
	 */
	private WAPropertyTab createVisualTab(ClauseInterface clause)
	{
		WAPropertyTab tab = null;
		if(clause instanceof Query)
			tab = createQueryTab((Query)clause);
		else if(clause instanceof SelectResults)
			tab = createSelectTab((SelectResults)clause);
		else if(clause instanceof Join)
			tab = new ExpressionPanel((Join)clause,this);
		else if(clause instanceof Where)
			tab = new ExpressionPanel((Where)clause,this);
		else if(clause instanceof Having)
			tab = new ExpressionPanel((Having)clause,this);
		else if(clause instanceof GroupBy)
			tab = new GroupByPanel((GroupBy)clause,this);
		else if(clause instanceof OrderBy)
			tab = new OrderByPanel((OrderBy)clause,this);

		// Only the clause types listed above have a visual tab. Any other type leaves tab null
		// here.
		tab.setEditable(isEditable());
		return tab;
	}
	
	/**
	 * Creates the query tab.
	 *
	 * @param query the query
	 * @return the WA property tab
	 */
	private WAPropertyTab createQueryTab(Query query)
	{
		QueryTab tab = new QueryTab(query);
		tab.addSelectionListener(m_lsnrQuerySelection);
		tab.setDefaultAction(m_actQueryDefault);
		
		// Log actions.
		tab.setSubmitAction(m_actSubmit);
		tab.setSubmitValidateAction(m_actSubmitValidate);
		tab.setCancelAction(m_actCancel);
		tab.setKillAction(m_actKill);
		tab.setRunAllPrior(m_actRunAllPrior);

		return tab;
	}
	
	/**
	 * Creates the select tab.
	 *
	 * @param select the select
	 * @return the WA property tab
	 */
	private WAPropertyTab createSelectTab(SelectResults select)
	{
		// The SELECT clause is edited through the shared mappings tab, with this panel as its
		// owner.
		return new SQLMappingsPropertyTab(select,null,"SQLQuery",true,false,true,false,true,this);
	}

	/**
	 * Sets the "ActiveTab" attribute of the QueryDesignerPanel class.
	 *
	 * @param tabActive the t active
	 */
	private void setActiveTab(WAPropertyTab tabActive)
	{
		if(tabActive == m_tabActive)
			return;// Nothing to do

		// Only the selected main tab keeps its workspace UI active, and only while the panel
		// itself is active.
		if(m_tabActive!=null && m_bActive)
			m_tabActive.updateWorkspaceUIComponents(false);
		m_tabActive = tabActive;
		if(m_tabActive!=null && m_bActive)
			m_tabActive.updateWorkspaceUIComponents(true);
	}

	/**
	 * Gets the "ActiveTab" attribute of the QueryDesignerPanel class.
	 *
	 * @return the active tab
	 */
	private WAPropertyTab getActiveTab()
	{
		return m_tabActive;
	}

	/**
	 * Sets the "PropertiesVisible" attribute of the QueryDesignerPanel class.
	 *
	 * @param bVisible the b visible
	 */
	private void setPropertiesVisible(boolean bVisible)
	{
		if(m_bPropertiesVisible == bVisible)
			return;// Nothing to do

		m_bPropertiesVisible = bVisible;
		m_actShowProperties.setSelected(bVisible);
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean("QueryDesignerPanel.PropertiesVisible",bVisible);
		// When the properties pane is shown, the inner split is rebuilt with the current palette
		// on top and put back under the outline. When it is hidden, the palette takes the inner
		// split's place directly.
		if(bVisible)
		{
			int yOuter = m_splOuterVertical.getDividerLocation();
			m_splInnerVertical.setTopComponent(getActivePalette());
			m_splOuterVertical.setBottomComponent(m_splInnerVertical);
			m_splOuterVertical.setDividerLocation(yOuter);
			// The inner split's current divider value is reapplied as-is, so it is re-laid-out
			// after its parent changed.
			m_splInnerVertical.setDividerLocation(m_splInnerVertical.getDividerLocation());
		}
		else
		{
			int y = m_splOuterVertical.getDividerLocation();
			m_splOuterVertical.setBottomComponent(getActivePalette());
			m_splOuterVertical.setDividerLocation(y);
		}
	}

	/**
	 * Checks if is "PropertiesVisible" attribute of the QueryDesignerPanel class.
	 *
	 * @return true, if is properties visible
	 */
	private boolean isPropertiesVisible()
	{
		return m_bPropertiesVisible;
	}
	
	/**
	 * Sets the "IgnoreSelectionEvents" attribute of the QueryDesignerPanel class.
	 *
	 * @param bIgnore the b ignore
	 */
	private void setIgnoreSelectionEvents(boolean bIgnore)
	{
		m_bIgnoreSelectionEvents = bIgnore;
	}
	
	/**
	 * Ignore selection events.
	 *
	 * @return true, if successful
	 */
	private boolean ignoreSelectionEvents()
	{
		return m_bIgnoreSelectionEvents;
	}
	

	/**
	 * Update validate action.
	 *
	 * @param enabled the enabled
	 */
	private void updateValidateAction(boolean enabled)
	{
		// submit validate action should always be enabled as long as the statement is not user written.
		m_actSubmitValidate.setEnabled(enabled && !m_mdlSQL.isUserWritten());
	}

	/**
	 * Update codegen actions.
	 *
	 * @param bActive the b active
	 */
	public void updateCodegenActions(boolean bActive)
	{
		m_actSubmit.setActive(bActive);
		SubmitType.getInstance().setActive(bActive);
		m_actSubmitValidate.setActive(bActive);
		m_actKill.setActive(bActive);
		m_actCancel.setActive(bActive);
	}
	
	/**
	 * Gets the kill action.
	 *
	 * @return the kill action
	 */
	protected WsAbstractAction getKillAction()
	{
		return m_actKill;		
	}
	
	/**
	 * Gets the submit action.
	 *
	 * @return the submit action
	 */
	protected WsAbstractAction getSubmitAction()
	{
		return m_actSubmit;		
	}

	/**
	 * Gets the cancel action.
	 *
	 * @return the cancel action
	 */
	protected WsAbstractAction getCancelAction()
	{
		return m_actCancel;		
	}

	/**
	 * Gets the submit validate action.
	 *
	 * @return the submit validate action
	 */
	protected WsAbstractAction getSubmitValidateAction()
	{
		return m_actSubmitValidate;		
	}
	
	
	// Inner Classes
	// Actions
	/**
	 * The Class DefaultOutlineAction.
	 */
	private class DefaultOutlineAction extends AbstractAction
	{
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ev)
		{
			WsTreeNode node = m_treeOutline.getActiveNode();

			// Ignore nothing is selected and for now ignore the root.
			if (node == null)
			{
				return;
			}		

			if ( node instanceof OutlineTreeModel.TableNode)
			{
				showTablePropertiesWindow(((OutlineTreeModel.TableNode)node).getTable());	
			}			
		}
	}

	/**
	 * The Class DefaultQueryPaletteAction.
	 */
	private class DefaultQueryPaletteAction extends AbstractAction
	{
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ev)
		{
			WsTree tree = (WsTree) ev.getSource();
			WsTreeNode node = tree.getActiveNode();
			ClauseInterface clauseActive = getActiveClause();

			// Palette items apply only while a whole query is the active clause.
			if(!(clauseActive instanceof Query))
				return;

			Query query = (Query) clauseActive;
			
			if(node!=null)
			{
				Object drag = node.getDragObject();
				if(drag instanceof ClauseType)
				{
					ClauseType type = (ClauseType) drag;
					
					// Do not add a sub-query through the palette/menu/toolbar.
					if (type == ClauseType.SUBQUERY)
					{
						return;
					}
					
					ClauseInterface clause = query.addClause(type);
					if(clause!=null)
						setSelectedClause(clause);
				}
				else if(drag instanceof JoinType)//add join
				{
					String type = ((JoinType) drag).getJoinType();
					// The active visuals tab is assumed to be a QueryTab here, because the active
					// clause was checked to be a Query.
					QueryTab tab = (QueryTab) getActiveVisualsTab();
					Join join = null;
					ClauseInterface clause = tab.getSelectedClause();
					if(clause instanceof Join)
					{
						join = query.insertJoin(type, (Join)clause);
					}
					else if(clause instanceof SelectResults || clause == null)
					{
						join = query.insertJoin(type, query.getFrom().getSource());
					}
					else
					{
						TableInterface table = (TableInterface)tab.getSelectedTable();
						if(table instanceof SourceTable)
						{
							join = query.insertJoin(type,(SourceTable) table);
						}
					}	
				
					if(join!=null)
						setSelectedClause(join);
				}
			}
		}
	}
	
	/**
	 * The Class DefaultQueryTabAction.
	 */
	private class DefaultQueryTabAction extends AbstractAction
	{
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ev)
		{
			WAPropertyTab tabActive = getActiveVisualsTab();
			if(tabActive instanceof QueryTab)
			{
				QueryTab tabQuery = (QueryTab) tabActive;
				ClauseInterface clause = tabQuery.getSelectedClause();
				if(clause!=null)
				{
					// Look for clause in outline
					navigateToClause(clause);
				}
				else
				{
					TableInterface table = tabQuery.getSelectedTable();
					if(table!=null)
					{
						// Show the table's properties
						showTablePropertiesWindow(table);
					}
				}
			}
		}
	}
	
	/**
	 * The Class ShowPropertiesAction.
	 */
	private class ShowPropertiesAction extends WsAbstractToggleAction
	{
		
		/**
		 * Instantiates a new show properties action.
		 */
		public ShowPropertiesAction()
		{
			setMenuSupportId("querydesignerproperties");
			setHidable(true);
			setSelected(true);
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ev)
		{
			setPropertiesVisible(isSelected());
		}
	}


	// Tree Selection Listeners
	/**
	 * The Class OutlineSelectionListener.
	 */
	private class OutlineSelectionListener implements TreeSelectionListener
	{
		
		/* (non-Javadoc)
		 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
		 */
		public void valueChanged(TreeSelectionEvent ev)
		{
			// The flag blocks re-entry. setSelectedNode and the selection setters below fire
			// further selection events, and each listener sets the flag so it ignores its own
			// echoes.
			if(ignoreSelectionEvents())
				return;

			try
			{
				setIgnoreSelectionEvents(true);

				WsTreeNode node = m_treeOutline.getSelectedNode();
				// Returning here still runs the finally block, so the flag is reset.
				if(node==null) return;

				if(node instanceof OutlineTreeModel.ClauseNode)
				{
					ClauseInterface clause = ((OutlineTreeModel.ClauseNode)node).getClause();
					setActiveClause(clause);
					setSelectedClause(clause);
				}
				else if(node instanceof OutlineTreeModel.TableNode)
				{
					TableInterface table = ((OutlineTreeModel.TableNode)node).getTable();
					setSelectedTable(table);
				}
				else if(node==m_treeOutline.getModel().getRoot())//show the properties of the query statement in the properties panel
				{
					setActiveClause(m_mdlSQL.getStatement().getQuery());
					setSelectedClause(null);
					setActivePropertiesModel(m_mdlSQL.getName(),getPropertiesModel(m_mdlSQL));
				}
				// The node is re-selected because setActiveClause may have changed the tree
				// selection, for example by adding a WHERE node.
				m_treeOutline.setSelectedNode(node);
			}
			finally
			{
				setIgnoreSelectionEvents(false);
			}
		}
	}


	/**
	 * The Class QuerySelectionListener.
	 */
	private class QuerySelectionListener implements WsPFDSelectionListener
	{
		
		/* (non-Javadoc)
		 * @see com.ralnoro.workspace.visuals.pfd.WsPFDSelectionListener#selectionChanged(com.ralnoro.workspace.visuals.pfd.WsPFDSelectionEvent)
		 */
		public void selectionChanged(WsPFDSelectionEvent ev)
		{
			if(ignoreSelectionEvents())
				return;

			try
			{
				setIgnoreSelectionEvents(true);

				// Tab
				WAPropertyTab tabActive = getActiveVisualsTab();
				if(tabActive instanceof QueryTab)
				{
					QueryTab tabQuery = (QueryTab) tabActive;
					ClauseInterface clause = tabQuery.getSelectedClause();
					if(clause!=null)
					{
						setSelectedClause(clause);
					}
					else
					{
						TableInterface table = tabQuery.getSelectedTable();
						if(table!=null)
							setSelectedTable(table);
					}
				}
			}
			finally
			{
				setIgnoreSelectionEvents(false);
			}
		}
	}
	
	/**
	 * Hides the properties pane when its close button is pressed.
	 */
	private class ClosePropertiesActionListener implements ActionListener
	{
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ev)
		{
			setPropertiesVisible(false);
		}
	}
	
	/**
	 * The Class QueryModelListener.
	 */
	private class QueryModelListener implements QueryChangeListener
	{	
		
		private Object m_selection, m_parent;
		
		/**
		 * Query changed.
		 *
		 * @param ev the ev
		 */
		public void queryChanged(QueryChangeEvent ev)
		{
			String sAction = ev.getAction();
			// These actions can change the outline's structure, so the whole outline is rebuilt.
			// The selection is saved as model objects, not nodes, because the rebuilt tree has new
			// nodes.
			if(	"unknownChanges".equals(sAction) ||
				"ClauseAdded".equals(sAction) ||
				"targetChanged".equals(sAction) ||
				"targetRemoved".equals(sAction) ||
				"SourceChanged".equals(sAction) ||
				"SourceRemoved".equals(sAction) ||
				"LeftSideChanged".equals(sAction) ||
				"RightSideChanged".equals(sAction) ||
				"ExpressionChanged".equals(sAction))
			{
				saveOutlineSelection();
				try
				{
					m_mdlOutline.moveDataToModel();
					m_treeOutline.expand();
				}
				catch(MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex,"Reading");
				}
				catch(RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
				restoreOutlineSelection();
			}
			else if("ClauseRemoved".equals(sAction))
			{
				ClauseInterface clause = ev.getClause();

				// Active clause
				if(clause == getActiveClause())
				{
					setActiveVisualsTab("",null);
				}
				if ((clause !=null)&&(clause.equals(m_clauseSelected)))
				{
					setSelectedClause(null);
					setActivePropertiesModel(m_mdlSQL.getName(),getPropertiesModel(m_mdlSQL));
				}

				// Outline
				OutlineTreeModel.ClauseNode nodeClause = m_mdlOutline.findClauseNode(clause);
				if(nodeClause!=null)
				{
					WsTreeNode nodeSelected = m_treeOutline.getSelectedNode();
					// If the removed node was selected, selection moves to its parent before the
					// node is detached. If a join was selected, it is re-activated, since removing
					// a clause can change where an implicit join's redirection points.
					if(nodeSelected == nodeClause)
					{
						m_treeOutline.setSelectedNode((WsTreeNode)nodeClause.getParent());
					}
					else if(nodeSelected instanceof OutlineTreeModel.ClauseNode)
					{
						ClauseInterface clauseSelected = ((OutlineTreeModel.ClauseNode)nodeSelected).getClause();
						if(clauseSelected instanceof Join)
							setActiveClause(clauseSelected);
					}
					m_mdlOutline.removeNodeFromParent(nodeClause);
				}
			}
			else if("UseImplicitChanged".equals(sAction))
			{
				ClauseInterface clause = ev.getClause();
				OutlineTreeModel.ClauseNode node = m_mdlOutline.findClauseNode(clause);
				// Switching a join to or from implicit changes the tab it maps to in
				// setActiveClause, so the tab is re-resolved if the join is selected.
				if(node == m_treeOutline.getSelectedNode())
				{
					setActiveClause(clause);
				}
			}
			else if("JoinTypeChanged".equals(sAction))
			{
				ClauseInterface clause = ev.getClause();
				m_mdlOutline.updateClauseNode(clause);
				PropertiesModel model = getActivePropertiesModel();
				if(model instanceof JoinPropertiesModel)
					m_pnlProperties.setTitle(bundle.formatString("QueryDesignerPanel.PropertiesPanelTitle.fmt.txt",ev.getClause().getName()));

				if(getActiveClause()==clause)
					m_spltMainTabs.setTitle(m_tabVisuals,ev.getClause().getName());
			}		
			else if("AliasChanged".equals(sAction))
			{
				TableInterface table = ev.getTable();
				if(table!=null)
				{
					m_mdlOutline.updateTableNode(table);
					m_mdlTableTree.updateTableNode(table);
				}
				else
				{
					ClauseInterface clause = ev.getClause();
					if(clause!=null)
						m_mdlOutline.updateClauseNode(clause);
				}
	
			}
			else if("DescriptionChanged".equals(sAction))
			{
				m_mdlOutline.updateClauseNode(ev.getClause());
			}
			else if("MemberTypeChanged".equals(sAction))
			{
				m_mdlOutline.updateTableNode(ev.getTable());
			}
			else if("userWrittenChanged".equals(sAction))
			{
				updateValidateAction(true);
			}
			else
			{
				// Any other ignored for now... 
				// 	FROM Type Changed
				//	Constants Table
			}
	
	
			// Clear the selection if the selected table was removed
			if("SourceTableRemoved".equals(sAction) || 
				"SourceRemoved".equals(sAction) || 
				"targetRemoved".equals(sAction))
			{
				TableInterface removedTable = ev.getTable();
				if(removedTable!=null && removedTable.equals(m_tableSelected))
				{
					setSelectedTable(null);
					setActivePropertiesModel(m_mdlSQL.getName(),getPropertiesModel(m_mdlSQL));
				}
			}
	
			// Every model event, including ignored ones, marks the panel changed unless a reload
			// is in progress.
			if(isListeningForChanges())
				setDataChanged(true);
		}
		
		/**
		 * Save outline selection.
		 */
		private void saveOutlineSelection()
		{
			WsTreeNode node = m_treeOutline.getSelectedNode();
			m_selection = getObjectFromNode(node);
			if(node!=null)
			{
				m_parent = getObjectFromNode(node.getParent());
			}
		}
		
		/**
		 * Gets the object from node.
		 *
		 * @param node the node
		 * @return the object from node
		 */
		private Object getObjectFromNode(TreeNode node)
		{
			if(node==null)
				return null;
			
			if(node instanceof OutlineTreeModel.TableNode)
				return ((OutlineTreeModel.TableNode)node).getTable();
			else if(node instanceof OutlineTreeModel.ClauseNode)	
				return ((OutlineTreeModel.ClauseNode)node).getClause();
			else
				return null;
		}
		
		/**
		 * Restore outline selection.
		 */
		private void restoreOutlineSelection()
		{
			WsTreeNode node =null;
			if(m_selection instanceof TableInterface)
				node = m_mdlOutline.findTableNode((TableInterface)m_selection);
			else if(m_selection instanceof ClauseInterface)
				node = m_mdlOutline.findClauseNode((ClauseInterface)m_selection);
			
			if(node!=null)
			{
				// Restoring the old selection is done with events suppressed, so it does not
				// re-activate a clause. The parent fallback fires events normally, so the
				// properties pane follows the changed selection.
				setIgnoreSelectionEvents(true);
				try
				{
					m_treeOutline.setSelectedNode(node);
				}
				finally
				{
					setIgnoreSelectionEvents(false);
				}
			}
			else
			{
				if(m_parent instanceof TableInterface)
					node = m_mdlOutline.findTableNode((TableInterface)m_parent);
				else if(m_parent instanceof ClauseInterface)
					node = m_mdlOutline.findClauseNode((ClauseInterface)m_parent);
				else
					node = (WsTreeNode)m_mdlOutline.getRoot();
	
				m_treeOutline.setSelectedNode(node);
	
			}
		}
	}
	
	/**
	 * Cleans up the visual tab of a removed clause.
	 */
	private class ClauseRemovalListener implements QueryChangeListener
	{
		
		/* (non-Javadoc)
		 * @see com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener#queryChanged(com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent)
		 */
		public void queryChanged(QueryChangeEvent ev)
		{
			String sAction = ev.getAction();
			if("ClauseRemoved".equals(sAction))
			{
				ClauseInterface clause = ev.getClause();
				WAPropertyTab tab = (WAPropertyTab) m_mapClauseTabs.get(clause);
				// Clauses that were never opened have no cached tab.
				if(tab==null)
					return;
	
				tab.saveSettingsAndCleanUp();
				m_mapClauseTabs.remove(clause);
			}
		}
	}
	
	/**
	 * The Class TabSelectionListener.
	 */
	private class TabSelectionListener implements ChangeListener
	{
		
		/* (non-Javadoc)
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		public void stateChanged(ChangeEvent e)
		{
			setActiveTab((WAPropertyTab)m_spltMainTabs.getSelectedTab());
		}
	}
	
	/**
	 * The Class TablesTreeSelectionListener.
	 */
	private class TablesTreeSelectionListener implements TreeSelectionListener
	{
		
		/* (non-Javadoc)
		 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
		 */
		public void valueChanged(TreeSelectionEvent ev)
		{
			if(ignoreSelectionEvents())
				return;
	
			try
			{
				setIgnoreSelectionEvents(true);
	
				WsTreeNode node = m_treeTableViewer.getSelectedNode();
				if(node instanceof TableViewTreeModel.cTableNode)
				{
					setSelectedTable(((TableViewTreeModel.cTableNode)node).getTable());
				}
				else if(node instanceof TableViewTreeModel.cColumnTreeNode)
				{
					setSelectedColumn(((TableViewTreeModel.cColumnTreeNode)node).getTableColumn());
				}
			}
			finally
			{
				setIgnoreSelectionEvents(false);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#canClose()
	 */
	public boolean canClose() 
	{
		try
		{
			// Closing is allowed when there is no request, or when the job is neither running nor
			// being cancelled. Otherwise the user is told why the editor is blocked and closing is
			// refused. If the status cannot be read, closing is also refused.
			if ((m_WsServerRequest == null) ||
				(!(m_WsServerRequest.getPropertyString("jobstatus").equals(WsServerRequest.JOBCANCELINPROGRESS)) &&
				!(m_WsServerRequest.getPropertyString("jobstatus").equals(WsServerRequest.JOBRUNNING))))
			{
				return true;                                    
			}
			else
			{                           
				String sTitle = (m_mdlSQL.getTransformationStep() != null) ? m_mdlSQL.getTransformationStep().getName() + ": " + bundle.getString("QueryDesignerPanel.CanNotCloseTitle.txt"): bundle.getString("QueryDesignerPanel.CanNotCloseTitle.txt");

				// The message distinguishes a cancel in progress from a normal running job.
				String sMessage = (m_WsServerRequest.getPropertyString("jobstatus").equals(WsServerRequest.JOBCANCELINPROGRESS)) ? bundle.getString("QueryDesignerPanel.CanNotCloseCancellingMessage.txt") : bundle.getString("QueryDesignerPanel.CanNotCloseRunningMessage.txt");
				
				MessageUtil.displayMessage(sMessage,sTitle,JOptionPane.INFORMATION_MESSAGE);
				return false ;
			}
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		
		return false;
	}

	/**
	 * Creates the servers.
	 */
	private void createServers()
	{
		try
		{
			// The step's own server is resolved first, with the workspace default app server (if
			// one is configured) passed in as fallback context. If no server is found for the
			// step, a default app server is created. If metadata access fails, m_WsAppServer stays
			// null and the method returns early.
			if (m_WsAppServer == null)
			{
				ServerContext defaultServer = null;
				
				String defaultServerId = WsAppServer.getDefaultAppServerFQID();
				if (defaultServerId != null)
				{
					defaultServer = (ServerContext)  Workspace.getMdFactory().createComplexMetadataObject(m_mdlSQL.getObjectStore(),"","ServerContext", defaultServerId);
				}				
		
				try
				{
					ServerContext server = TransformationActivityCG.getServerForStep(m_mdlSQL.getTransformationStep(), defaultServer, defaultServer,  m_mdlSQL.getCodegenRequest());
					if(server != null)
					{
						m_WsAppServer = WsAppServer.createAppServer(server);
					}
					else
					{
						m_WsAppServer = WsAppServer.createDefaultAppServer();
					}
				}
				catch (MdException exc)
				{
					MessageUtil.displayMetadataExceptionMessage(exc,"Accessing");
				}
				catch(RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}		
	
			if(	m_WsAppServer == null)
			{
				return;
			}

			m_mdlSQL.setWsAppServer(m_WsAppServer);
			
			// A server request is created and listened to here only if none exists. This covers
			// the case where a DISPOSED event nulled it after initialize.
			if (m_WsServerRequest == null)
			{
				// Reuse the step's existing server request if there is one
				WsJobSubmissionManager wjsm = WsJobSubmissionManager.getInstance();
				m_WsServerRequest = wjsm.getWsServerRequest(m_mdlSQL.getTransformationStep().getFQID());
		
				if (m_WsServerRequest == null)
				{
					m_WsServerRequest = wjsm.makeWsServerRequest(m_mdlSQL.getTransformationStep());			
				}
		
				m_lsnrServerRequest = createServerRequestDataChangedListener();
				m_WsServerRequest.addPropertyChangeListener(m_lsnrServerRequest);
		
				m_lstnrWsAppServerEvent = createWsAppServerEventListener();
				m_WsServerRequest.addcWsAppServerEventListener(m_lstnrWsAppServerEvent);
			}
		
			// The request is always rebound to the current app server, so submissions go to the
			// server this panel resolved.
			m_WsServerRequest.setWsAppServer(m_WsAppServer);
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Update view title.
	 *
	 * @param appendText the append text
	 */
	private void updateViewTitle(String appendText )
	{
		if (m_view != null)
		{
			String title = m_view.getFrameTitle();
			m_view.setFrameTitle(title + " : " + appendText);
		}
	}
		
	/**
	 * The Class cSubmitAction.
	 */
	private class cSubmitAction extends WsAbstractAction
	{		
		/**
		 * Instantiates a new c submit action.
		 */
		public cSubmitAction()
		{
			super (bundle,"QueryDesignerPanel.Submit",true);
			setMenuSupportId("submit");
			setHidable(true);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{					 
			if (m_WsAppServer == null)
			{
				createServers();								
			}
			m_bShowLogWindowOnSubmitFinish = false;
			// Clear the log before submit if we're set to do so
			WorkspaceFile defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
			if (defaultsFile.getPropertyBoolean("Workspace.ClearLogBeforeSubmit",false) && m_tabLog != null)
			{
				m_tabLog.clear();
			}
			
			StringBuffer priorCode = null;
			boolean runCode = true;
			
			// If prior steps are requested but their code cannot be generated, nothing is
			// submitted and the title reports the failure. After a RemoteException, only this
			// step's code is submitted.
			if (m_mdlSQL.getRunPriorSteps())				
			{
				try
				{
					priorCode = m_mdlSQL.getPriorStepGeneratedCode();
				}
				catch(CodegenException exc)
				{
					MessageUtil.displayMessage(exc.getMessage(),bundle.getString("QueryDesignerPanel.CodeGenerationPreviousStepError.txt"),JOptionPane.ERROR_MESSAGE);
					runCode = false;
				}
				catch(MdException exc)
				{
					MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
					runCode = false;
				}
				catch(RemoteException re)
				{
					Workspace.handleRemoteException(re);				
				}
			}
				
			if (runCode)
			{
				m_tabSQL.submitCode(m_WsAppServer, m_WsServerRequest, false, priorCode);				
			}
			else 
			{
				updateViewTitle(bundle.getString("QueryDesignerPanel.CodeGenerationFailure.txt"));				
			}
		}
	}

	/**
	 * The Class cSubmitValidateAction.
	 */
	private class cSubmitValidateAction extends WsAbstractAction
	{
		
		/**
		 * Instantiates a new c submit validate action.
		 */
		public cSubmitValidateAction()
		{
			super (bundle,"QueryDesignerPanel.SubmitValidate",true);
			setMenuSupportId("submitvalidate");
			setHidable(true);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{		
			if (m_WsAppServer == null)
			{
				createServers();								
			}
			m_bShowLogWindowOnSubmitFinish = true;
			// Clear the log before submit if we're set to do so
			WorkspaceFile defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
			if (defaultsFile.getPropertyBoolean("Workspace.ClearLogBeforeSubmit",false) && m_tabLog != null)
			{
				m_tabLog.clear();
			}
			
			// Validate runs are flagged so submitFinished skips work-table viewing and releases
			// the server request afterwards.
			m_bValidate = true;
			m_tabSQL.submitCode(m_WsAppServer, m_WsServerRequest, true);
		}
	}
	
	/**
	 * The Class cSubmitAllOptionAction.
	 */
	private class cSubmitAllOptionAction extends WsAbstractToggleAction
	{
		
		/**
		 * Instantiates a new c submit all option action.
		 */
		public cSubmitAllOptionAction()
		{
			super(bundle,"QueryDesignerPanel.RunPriorSteps",545);
			setMenuSupportId("submitpriorsteps");
			setHidable(true);
			
			// The toggle and the shared menu item both mirror the model's run-prior-steps setting.
			boolean fState = m_mdlSQL.getRunPriorSteps();
			
			WorkspaceMenuSupport menu = Workspace.getWorkspace().getMenuObject();
			if (menu != null)
			{
				menu.getMenuBar().setSelectedItemsState("submitpriorsteps", fState);
			}
			setSelected(fState);				
		}

		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			// The model's setting is flipped rather than the toggle's state being read, so the
			// model stays the source of truth.
			boolean fState = !m_mdlSQL.getRunPriorSteps();
			m_mdlSQL.setRunPriorSteps(fState);
			
			WorkspaceMenuSupport menu = Workspace.getWorkspace().getMenuObject();
			if(menu != null)
			{
				menu.getMenuBar().setSelectedItemsState("submitpriorsteps", fState);
			}
		}
	}


	/**
	 * The Class cTerminateAction.
	 */
	private class cTerminateAction extends WsAbstractAction
	{
		
		/**
		 * Instantiates a new c terminate action.
		 */
		public cTerminateAction()
		{
			super (bundle,"QueryDesignerPanel.Terminate",true);
			setMenuSupportId("terminatejob");
			setHidable(true);
			// Terminate and Kill start disabled and are disabled again in submitFinished.
			setEnabled(false);	
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			//Confirm the terminate if it is running
			int eAnswer = MessageUtil.displayMessage(bundle.getString("QueryDesignerPanel.ConfirmCancelMessage.txt"),bundle.getString("QueryDesignerPanel.ConfirmCancelTitle.txt"),JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_OPTION);
			// Any answer but Yes (0), closing the dialog too, aborts the action.
			if (eAnswer != JOptionPane.YES_OPTION)
			{
				return;
			}
			terminateRunningCode();
		}
	}
		
	/**
	 * The Class cKillAction.
	 */
	private class cKillAction extends WsAbstractAction
	{
		
		/**
		 * Instantiates a new c kill action.
		 */
		public cKillAction()
		{
			super (bundle,"QueryDesignerPanel.Kill",true);
			setMenuSupportId("killjob");
			setHidable(true);
			setEnabled(false);	
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			//Confirm the kill if it is running
			int eAnswer = MessageUtil.displayMessage(bundle.getString("QueryDesignerPanel.ConfirmKillMessage.txt"),bundle.getString("QueryDesignerPanel.ConfirmKillTitle.txt"),JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_OPTION);
			if (eAnswer != JOptionPane.YES_OPTION)
			{
				return;
			}
			// Only kill the app server if it is still alive.
			if(m_WsAppServer.isKilled()==false) 
			{
				killAppServer();												
			}
		}
	}

	/**
	 * Creates the ws app server event listener.
	 *
	 * @return the ws app server event listener
	 */
	public WsAppServerEventListener createWsAppServerEventListener()
	{
		return new cWsAppServerEventListener();
	}
	
	
	/**
	 * Forwards log events from the app server to the log tab.
	 */
	protected class cWsAppServerEventListener implements WsAppServerEventListener
	{
		
		/* (non-Javadoc)
		 * @see com.ralnoro.workspace.WsAppServerEventListener#eventHappened(com.ralnoro.workspace.WsAppServerEvent)
		 */
		public void eventHappened (WsAppServerEvent evt)
		{
			// Log text event
			if (evt.getEventId() == WsAppServerEvent.LOG_TEXT)
			{	
				// Add at the end of the list
				SwingUtilities.invokeLater(new cGetLogRunnable(evt.getListText()));				
			}			
		}
	}
	
	/**
	 * Appends log text to the log tab.
	 */
	protected class cGetLogRunnable implements Runnable 
	{

		private LogListHolder m_llhLog;
			
		/**
		 * Instantiates a new c get log runnable.
		 *
		 * @param llhLog the llh log
		 */
		public cGetLogRunnable (LogListHolder llhLog)
		{
			m_llhLog = llhLog;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			if((m_tabLog != null) && (m_llhLog != null))
			{
				m_tabLog.appendText(m_llhLog);
			}
		}
	}
	
	/**
	 * The Class cServerRequestDataChangedListener.
	 */
	private class cServerRequestDataChangedListener implements PropertyChangeListener
	{
		
		/* (non-Javadoc)
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent e)
		{
			// Clear variables if disposed
			if (e.getPropertyName().equalsIgnoreCase(WsServerRequest.DISPOSED))
			{
				m_WsServerRequest = null;
				m_WsAppServer = null;				
				return;
			}
			
			if (e.getPropertyName().equalsIgnoreCase("jobstatus"))
			{
				try
				{
					String sAppServerName = null;
					
					if (m_WsServerRequest != null)
					{
						sAppServerName = m_WsServerRequest.getWsAppServerName();							
					}
					
					if (sAppServerName == null)
					{
						sAppServerName = "";
					}
					
					// Every status change is appended to the frame title.
					updateViewTitle(e.getNewValue().toString());		
				
					// Only terminal statuses trigger submitFinished, and it runs on the event
					// thread.
					if (	(e.getNewValue().equals(WsServerRequest.JOBABORTED)) 
							|| (e.getNewValue().equals(WsServerRequest.JOBERRORED))
							|| (e.getNewValue().equals(WsServerRequest.JOBKILLED)) 
							|| (e.getNewValue().equals(WsServerRequest.JOBTERMINATED))
							|| (e.getNewValue().equals(WsServerRequest.JOBSUCCESSFUL))
							|| (e.getNewValue().equals(WsServerRequest.JOBCANCELLED)))
					{
						SwingUtilities.invokeLater (new cSubmitFinishRunnable((String)e.getNewValue()));
					}								
				}
				catch(MdException me)
				{
					MessageUtil.displayMetadataExceptionMessage(me, "Accessing");				
				}
				catch(RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}
		}
	}
	
	/**
	 * Runs submitFinished for the given job status.
	 */
	private class cSubmitFinishRunnable implements Runnable
	{
		
		private String m_sJobStatus;
		
		/**
		 * Instantiates a new c submit finish runnable.
		 *
		 * @param sJobStatus the s job status
		 */
		public cSubmitFinishRunnable(String sJobStatus)
		{
			m_sJobStatus = sJobStatus;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			submitFinished(m_sJobStatus);
		}
	}
		
	/**
	 * Creates the server request data changed listener.
	 *
	 * @return the property change listener
	 */
	private PropertyChangeListener createServerRequestDataChangedListener()
	{
		return new cServerRequestDataChangedListener();		
	}
	
	/**
	 * Submit finished.
	 *
	 * @param sJobStatus the s job status
	 */
	private void submitFinished(String sJobStatus)
	{
		// Completion re-enables submit and validate and disables Terminate and Kill. Work tables
		// can be viewed only after a successful, non-validate run with status 0.
		Workspace work = Workspace.getWorkspace();

		m_actSubmit.setEnabled(true);
		SubmitType.getInstance().setEnabled(true);
		updateValidateAction(true);
		m_actCancel.setEnabled(false);
		m_actKill.setEnabled(false);		

		if (sJobStatus.equals(WsServerRequest.JOBSUCCESSFUL)) 
		{
			m_mdlSQL.setViewWorkTables(m_WsServerRequest.getPropertyInt("status") == 0 && (!m_bValidate));
		}	
		else
		{
			m_mdlSQL.setViewWorkTables(false);
		}
		
		try
		{
			// A failure to fetch the final log is ignored; the log tab keeps what was streamed.
			if (m_tabLog != null)
			{
				LogListHolder hldrLog = m_WsServerRequest.getLogText();
				if (hldrLog != null)
				{
					m_tabLog.appendText(hldrLog);
				}
			}
		}
		catch (WsAppServerFailException e)
		{
			// No log available
		}

		// If this is a validate, lets clean out the WsServerRequest.
		if (m_bValidate)
		{
			if (m_WsServerRequest != null)
			{
				WsJobSubmissionManager wjsm = WsJobSubmissionManager.getInstance();
				wjsm.clearServerRequest(m_WsServerRequest.getMetadataFQID());
			}
			m_bValidate = false;
		}		
		
		if (m_bShowLogWindowOnSubmitFinish)
		{
			m_spltMainTabs.setSelectedTab(m_tabLog);		
		}

		work.clearStatusText();		
	}	
	
	/**
	 * Show table properties window.
	 *
	 * @param mdoTable the table to show
	 */
	private void showTablePropertiesWindow(TableInterface mdoTable)
	{
		try
		{
			try
			{
				mdoTable.getSQLModel().moveDataToStore();
			}
			catch (MdException exc)
			{
				MessageUtil.displayMetadataExceptionMessage(exc, "Writing");
			}
			catch(RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}			
			// If the table to show is a work table, base the store on the SQL model's store.
			MdObjectStore newStore = null;
			DataTable table = mdoTable.getDataTable();
			// A work table is viewed through a store derived from the SQL model's store, with
			// server lookups off, because its metadata exists only there. Other tables use a new
			// independent store.
			if (table.getCMetadataType().equals("WorkTable"))
			{	
				newStore = Workspace.getMdFactory().createObjectStore(m_mdlSQL.getObjectStore());
				newStore.setIsGotToServerForMetadata(false);
			}
			else
			{
				newStore = Workspace.getMdFactory().createObjectStore(null,"SQL: PhysicalTable Store");
			}
			CMetadata newObject  = Workspace.getMdFactory().createComplexMetadataObject(newStore, null, table);
			WsViewFactory.showPropertyView(newObject, "com.ralnoro.wadmin.visuals.", "View");		
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}
	
	/**
	 * Kill app server.
	 */
	private void killAppServer()
	{
		try
		{
			WsJobSubmissionManager wjsm = WsJobSubmissionManager.getInstance();
			wjsm.killAppServer(m_mdlSQL.getTransformationStep().getFQID());
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}
	
	/**
	 * Terminate running code.
	 */
	private void terminateRunningCode()
	{
		try
		{
			WsJobSubmissionManager wjsm = WsJobSubmissionManager.getInstance();
			wjsm.termWsServerRequestCode(m_mdlSQL.getTransformationStep().getFQID());
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

}
