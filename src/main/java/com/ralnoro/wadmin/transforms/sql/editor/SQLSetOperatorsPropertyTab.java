package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.common.ISorting;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISetOperator;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLSetOperatorsTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.GroupByPanel;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.OrderByPanel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WATitledPane;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Property tab for a SQL set-operators transform: a list of set operators and their queries on the
 * left, and on the right the editor for whichever list entry is selected. Editors are built on
 * first selection and cached per object.
 */
public class SQLSetOperatorsPropertyTab extends WAPropertyTab
{
	//--------------------------------------------------------------------------------------
	// Static Fields
	//--------------------------------------------------------------------------------------
	private static final WAdminResource bundle = WAdminResource.getBundle(SQLSetOperatorsPropertyTab.class);

	/**
	 * Keys are the selected list objects (IQuery or ISetOperator) and values are the titled panes
	 * built for them. Each pane holds the editing panel at component index 1, and both the cleanup
	 * and selection code depend on that index.
	 */
	private Map							m_mapViews;						    //keeps a map of the viewed edit panels
	private SQLSetOperatorsTransformModel	m_mdlSetOperators;		    //the owning model
	private Object						m_selectedObject;				    //the selected one of the above

	/**
	 * One shared listener is registered on the model of every clause that gets an editor. The
	 * objects are recorded in the list below so the listener can be removed from each of them on
	 * cleanup.
	 */
	private IModelListener				m_modelListener = new QueryModelListener();
	private List<IObject>					m_lObjectsWithQueryListeners = new ArrayList<IObject>();

	//
	//	Panels
	//
	private JSplitPane					m_spltPane;                 //main panel splitter
	private SQLSetOperatorsListPanel	m_pnlSetOperatorsList;
	private WATitledPane			    m_pnSetOperatorsList;         //this is the left side of the main panel
	private WATitledPane			    m_pnRightView;              //this is the right side the main panel
	private ExpressionPanel				m_pnlWhere;                 //where expression panel.
	private ExpressionPanel				m_pnlHaving;                //having expression panel.
	private List<ExpressionPanel>		m_lExpressionPanels = new ArrayList<ExpressionPanel>(); //all where and having panels built

	//--------------------------------------------------------------------------------------
	// Construction & Initialization
	//--------------------------------------------------------------------------------------
	public SQLSetOperatorsPropertyTab( SQLSetOperatorsTransformModel oSetOperators)
	{
		//
		//Initialize the base class
		//
		setName(bundle.getString("SQLSetOperatorsPropertyTab.Name.txt")); //$NON-NLS-1$

		//
		//Record the owning model and build data structures used
		//
		m_mdlSetOperators = oSetOperators;

		//
		//Create and layout all the gui elements
		//
		initialize();
		// initialize() must run before layoutWidgets(), because layoutWidgets() adds m_spltPane,
		// which initialize() creates.
		layoutWidgets();
        
        //
        //Setup context help
        //
        setHelpTopic("sql_set_operators");
        setHelpProduct("wdb");
	}

	//--------------------------------------------------------------------------------------
	// Overrides - internals
	//--------------------------------------------------------------------------------------
	protected void initialize()
	{
        //
		//Create data structure that holds the UI for selected objects
        //
        m_mapViews = new HashMap();
        
		//
		//Build the main splitter pane
		//
		m_pnSetOperatorsList = createListPane();
		// The right side starts with an empty title argument until a query is selected, and then
		// the pane is replaced by a per-object pane.
		m_pnRightView = new WATitledPane(bundle.formatString("SQLSetOperatorsPropertyTab.RightSide.Title.txt", ""), false, false, false, false); //$NON-NLS-1$ //$NON-NLS-2$
		// A resize weight of 0.0 gives all extra width to the right-hand editor, so the list keeps
		// its preferred width.
		m_spltPane = createSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_pnSetOperatorsList, m_pnRightView, 0.0);
	}

	//--------------------------------------------------------------------------------------
	protected void layoutWidgets()
	{
		setLayout(new BorderLayout());
		add(m_spltPane, BorderLayout.CENTER);
	}

	//--------------------------------------------------------------------------------------
	// Override methods that the property sheet will call
	//--------------------------------------------------------------------------------------
	/**
	* Check the fields for valid input.
	* @returns boolean whether or not data is valid
	*/
	public boolean validateData()
	{
		// Where and having panels exist only after some query has been selected. The panels of
		// every query editor built so far are checked.
		for (int i=0; i<m_lExpressionPanels.size(); ++i)
		{
			if (!m_lExpressionPanels.get(i).validateData())
				return false;
		}
		return true;
	}

	//--------------------------------------------------------------------------------------
	/**
	* Move data from the model to the view.
	* @exception MdException if performing files on local immutable metadata
	* @exception RemoteException if network communication fails
	*/
	public void moveDataToView() throws MdException, RemoteException
	{
		//	
		//Initialize all data in the queries list
		//
		m_pnlSetOperatorsList.moveDataToView();
	}

	//--------------------------------------------------------------------------------------
	/**
	* Move data from the view to the model.
	* @exception MdException if performing files on local immutable metadata
	* @exception RemoteException if network communication fails
	*/
	public void moveDataToStore() throws MdException, RemoteException
	{
		//	
		//Cleanup all queries
		//
		List operators = m_mdlSetOperators.getSetOperatorsList();
		// Walks both queries of every set operator. cleanUpQueryClauses returns early on null, so
		// an operator with a missing query is tolerated.
		for (int iOperator = 0; iOperator < operators.size(); ++iOperator)
		{
			ISetOperator set = (ISetOperator)operators.get(iOperator);
			cleanUpQueryClauses(set.getFirstQuery());
			cleanUpQueryClauses(set.getSecondQuery());
		}

		//
		//Store what the set operator panels hold, such as a description still being typed
		//
		for (Iterator iPane = m_mapViews.values().iterator(); iPane.hasNext(); )
		{
			WAPanel panel = (WAPanel)((WATitledPane)iPane.next()).getComponent(1);
			if (panel instanceof SQLSetOperatorsPanel)
				panel.moveDataToStore();
		}
	}

	//--------------------------------------------------------------------------------------
	public void saveSettingsAndCleanUp()
	{	
		// The base cleanup runs first, then this tab's listeners and the cached editors are
		// released.
		super.saveSettingsAndCleanUp();

		//
		//Remove model listeners
		//
		for (int i=0; i<m_lObjectsWithQueryListeners.size(); ++i)
		{
			// One entry is added for every clause that got the listener, so an object may appear
			// more than once and the removal is repeated for it.
			IObject object = (IObject)m_lObjectsWithQueryListeners.get(i);
			object.getModel().removeModelListener(m_modelListener);
		}

		//
		//Cleanup the tabs that where added on the right side
		//
		Collection views = m_mapViews.values();
		for (Iterator iPane = views.iterator(); iPane.hasNext(); )
		{
			WATitledPane pane = (WATitledPane)iPane.next();
			// Index 1 is where the editing panel sits inside the titled pane. The selection
			// handler reads the same index.
			WAPanel panel = (WAPanel)pane.getComponent(1);
			panel.saveSettingsAndCleanUp();
		}
		//
		//Cleanup the query panel
		//
		m_pnlSetOperatorsList.saveSettingsAndCleanUp();
	}

	//--------------------------------------------------------------------------------------
	// Internal Operations / Events
	//--------------------------------------------------------------------------------------
	/**
	* Clean-up hook for the clauses of the given query; currently removes nothing.
	* @param query				query to clean up
	*/
	private void cleanUpQueryClauses(IQuery query)
	{
		// A null query is skipped. Apart from that the method does nothing yet.
		if (query == null)
			return;
	}

	//--------------------------------------------------------------------------------------
	private JSplitPane createSplitPane(int eOrientation, JComponent cmpOne, JComponent cmpTwo, double resize)
	{
		JSplitPane pane = new JSplitPane(eOrientation, cmpOne, cmpTwo);
		pane.setContinuousLayout(true);
		pane.setResizeWeight(resize);
		pane.setBorder(null);

		return pane;
	}

	//--------------------------------------------------------------------------------------
	private WATitledPane createListPane()
	{
		//
		//Create the list of objects
		//
		m_pnlSetOperatorsList = new SQLSetOperatorsListPanel(m_mdlSetOperators);
		// Selecting an entry in this list builds or shows the matching editor on the right.
		m_pnlSetOperatorsList.addListSelectionListener(new ObjectSelectionListener());
		WATitledPane listPane = new WATitledPane(bundle.getString("SQLSetOperatorsPropertyTab.Queries.Title.txt") , false, false, false, false);
		listPane.setContents(new JScrollPane(m_pnlSetOperatorsList));
		listPane.addPropertyChangeListener("active", new ActivationListener()); //$NON-NLS-1$
		listPane.setInactiveBackground(UIManager.getColor("control")); //$NON-NLS-1$

		return listPane;
	}

	//--------------------------------------------------------------------------------------
	private WATitledPane createNewTableExpressionTabs(IQuery oQuery)
	{
		WATitledPane pane = new WATitledPane();
		WATabbedPanel pnlTabs = new WATabbedPanel();

		//
		//Create the SELECT tab
		//
		MappingsTab.Configuration config = new MappingsTab.Configuration();
		config.setDragMultipleSourceColumnsEnabled(true);
		config.setUseSQLSyntax(true);
		// These column indexes and action indexes are hidden in the SELECT mappings table for
		// set-operator queries.
		config.setHiddenColumnsInTargetColumnsTable(new int[] {5, 6});
		config.setHiddenExpressionActions(new int[] {2});
		config.setSettingsKeyPrefix("MappingsTab.SQLSetOperators");
		config.setSetOperatorSpecificsEnabled(true);
		MappingsTab tab = new MappingsTab(oQuery.getSelectResults(), config);
		tab.setName(bundle.getString("SQLSetOperatorsPropertyTab.SelectTab.Title.txt")); //$NON-NLS-1$
		pnlTabs.addTab(tab);

		//
		//Create the WHERE tab
		//
		ISQLBooleanExpressionContainer where = oQuery.getWhere();

		// A missing WHERE clause is created from the query's model factory, so the WHERE tab
		// always has a container to edit. HAVING, ORDER BY and GROUP BY below follow the same
		// pattern.
		if ( where == null )
		{
			where = oQuery.getModel().getObjectFactory().createNewSQLWhere(oQuery.getID());
		}
		where.getModel().addModelListener(m_modelListener);
		// The object is recorded so saveSettingsAndCleanUp can remove the listener from its model
		// later.
		m_lObjectsWithQueryListeners.add(where);

		//
		//Create the HAVING tab
		//
		ISQLBooleanExpressionContainer having = oQuery.getHaving();

		if ( having == null )
		{
			having = oQuery.getModel().getObjectFactory().createNewSQLHaving(oQuery.getID());
		}
		having.getModel().addModelListener(m_modelListener);
		m_lObjectsWithQueryListeners.add(having);

		IOrderBy orderBy = oQuery.getOrderBy();
		if ( orderBy == null )
		{
			orderBy = oQuery.getModel().getObjectFactory().createNewSQLOrderBy(oQuery.getID());
		}
		orderBy.getModel().addModelListener(m_modelListener);
		((List)m_lObjectsWithQueryListeners).add(orderBy);

		IGroupBy groupBy = oQuery.getGroupBy();

		if ( groupBy == null )
		{
			groupBy = oQuery.getModel().getObjectFactory().createNewSQLGroupBy(oQuery.getID());
		}
		groupBy.getModel().addModelListener(m_modelListener);
		((List)m_lObjectsWithQueryListeners).add(groupBy);
												 	
		// These fields are overwritten on each new query editor; every panel is also recorded so
		// validateData sees the panels of all queries.
		m_pnlWhere = new ExpressionPanel(where, false);
		m_pnlWhere.setName(bundle.getString("SQLSetOperatorsPropertyTab.WhereTab.Title.txt")); //$NON-NLS-1$
		pnlTabs.addTab(m_pnlWhere);
		m_lExpressionPanels.add(m_pnlWhere);

		m_pnlHaving = new ExpressionPanel(having, false);
		m_pnlHaving.setName(bundle.getString("SQLSetOperatorsPropertyTab.HavingTab.Title.txt")); //$NON-NLS-1$
		pnlTabs.addTab(m_pnlHaving);
		m_lExpressionPanels.add(m_pnlHaving);

		// Both the ORDER BY and GROUP BY panels are offered the query's FROM sources plus its
		// target table as column sources.
		OrderByPanel orderByPanel = new OrderByPanel(orderBy, 
												  oQuery.getSourcesInFrom(), 
												  new ITable[]{oQuery.getTargetTable()});
		orderByPanel.setName(bundle.getString("SQLSetOperatorsPropertyTab.OrderByTab.Title.txt")); //$NON-NLS-1$
		pnlTabs.addTab(orderByPanel);

		GroupByPanel groupByPanel = new GroupByPanel(groupBy, 
												  oQuery.getSourcesInFrom(), 
												  new ITable[]{oQuery.getTargetTable()});
		groupByPanel.setName(bundle.getString("SQLSetOperatorsPropertyTab.GroupByTab.Title.txt")); //$NON-NLS-1$
		pnlTabs.addTab(groupByPanel);
		//
		//Configure pane and return it
		//
		pane.setTitle(bundle.formatString("SQLSetOperatorsPropertyTab.RightSide.Title.txt", oQuery.getSelectResults().getSourceTables()[0].getName())); //$NON-NLS-1$
		// Adding pnlTabs puts it at component index 1, after the title component. The selection
		// and cleanup code rely on that index when they read the panel back.
		pane.add(pnlTabs);
		pane.setActiveBackground(UIManager.getColor("control")); //$NON-NLS-1$
		pane.setInactiveBackground(UIManager.getColor("control")); //$NON-NLS-1$

		return pane;
	}

	//--------------------------------------------------------------------------------------
	private WATitledPane createNewSetOperatorsPane(ISetOperator operator)
	{
		WATitledPane pane = new WATitledPane();

		SQLSetOperatorsPanel panel = new SQLSetOperatorsPanel(operator);

		//
		//Configure pane and return it
		//
		pane.setTitle(bundle.getString("SQLSetOperatorsPropertyTab.SetOperator.Title.txt")); //$NON-NLS-1$
		pane.add(panel);
		pane.setActiveBackground(UIManager.getColor("control")); //$NON-NLS-1$
		pane.setInactiveBackground(UIManager.getColor("control")); //$NON-NLS-1$

		return pane;
	}

	//--------------------------------------------------------------------------------------
	// Subclasses
	//--------------------------------------------------------------------------------------
	private class ActivationListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent ev)
		{
		}
	}

	//--------------------------------------------------------------------------------------
	/**
	* This update handler listens to selection changes in the first list.
	*/
	private class ObjectSelectionListener implements ListSelectionListener
	{
		/**
		 * Intermediate events sent while the user is still dragging the selection are ignored, so
		 * the editor is rebuilt only once the selection settles.
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			//
			//If we are being notified of a change that is not complete, return
			//
			if (e.getValueIsAdjusting())
				return;

			//
			//Get the newly selected object, if nothing is selected, just return
			//
			Object selectedItem = m_pnlSetOperatorsList.getSelectedObject();
			// Clearing the selection leaves the current right-hand editor and m_selectedObject
			// unchanged.
			if (selectedItem == null)
				return;

			//
			//Set the new panel
			//
			m_selectedObject = selectedItem;
			WATitledPane pane = null;
			// A cached pane is reused, so switching back to an object keeps the editor state built
			// earlier.
			if (m_mapViews.get(selectedItem) != null)
			{
				pane = (WATitledPane)m_mapViews.get(selectedItem);
				m_spltPane.setRightComponent(pane);
			}
			else
			{
				// Any selection that is not an IQuery is cast to ISetOperator. A list entry of any
				// other type would throw ClassCastException here.
				if (selectedItem instanceof IQuery)
					pane = createNewTableExpressionTabs((IQuery)selectedItem);
				else
					pane = createNewSetOperatorsPane((ISetOperator)selectedItem);

				m_spltPane.setRightComponent(pane);

				m_mapViews.put(selectedItem, pane);
			}

			if (pane != null)
			{
				try
				{
					// Every time an object is selected, the store is repopulated and the view
					// reloaded, even for cached panes. Any failure is swallowed, so the pane may
					// show stale data.
					WAPanel panel = (WAPanel) pane.getComponent(1);
					panel.populateStore();
					panel.moveDataToView();
					panel.updateUI();
				}
				catch (Exception oExp)
				{
					//errors while populating the panel are ignored
				}
			}

			//
			//Make sure all panels are refreshed
			//
			m_spltPane.invalidate();
			// updateUI together with invalidate forces the newly swapped right-hand component to
			// lay out and repaint.
			m_spltPane.updateUI();
		}
	}

	//--------------------------------------------------------------------------------------
	private class QueryModelListener implements IModelListener
	{
		//---------------------------------------------------------------------------------
		// IModelListener interface methods
		//---------------------------------------------------------------------------------
		/**
		* Handles the event when a model was changed.
		* If a sql clause that belongs to the query is added to the model, it needs to 
		* be added to the query clause list. Otherwise, if it is empty, it needs to be 
		* removed from the clause list. In which way, the clause removal checking can be 
		* simplified.	
		* Handle all added or removed clause conditions
		* @param event			event that has occured.
		*/
		public void modelChanged(ModelEvent event)
		{
			String sType = event.getType();
			IObject obj  = event.getModelObject();

			// Events are applied to whichever query is currently selected, not necessarily the
			// query that owns the changed clause.
			if (m_selectedObject instanceof IQuery)
			{
				// Adding a boolean expression or a sort column attaches the clause to the query.
				// The clause is dropped only once it becomes empty, so an empty clause never stays
				// in the query's clause list.
				if ("Object:BooleanExpressionAdded".equals(sType) ||
					"Sorting:ColumnAdded".equals(sType))
				{
					((IQuery)m_selectedObject).addClause((IClause)obj);
				}
				else if ("Object:BooleanExpressionRemoved".equals(sType))
				{
					// The cast assumes that the object of a BooleanExpressionRemoved event is an
					// expression container.
					if (((ISQLBooleanExpressionContainer)obj).size() == 0)
					{
						((IQuery)m_selectedObject).removeClause((IClause)obj);
					}
				}
				else if ("Sorting:ColumnRemoved".equals(sType))
				{
					if (((ISorting)obj).size() == 0)
					{
						((IQuery)m_selectedObject).removeClause((IClause)obj);
					}
				}
			}
		}
	}
}
