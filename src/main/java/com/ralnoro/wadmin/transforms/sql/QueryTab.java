package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.pfd.ClauseNode;
import com.ralnoro.wadmin.transforms.sql.pfd.QueryPFDModel;
import com.ralnoro.wadmin.transforms.sql.pfd.TableNode;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPropertyTab;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionListener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * The diagram tab of a query in the query designer: the query's tables,
 * joins and clauses. Its selection is a clause or a table; double-clicking
 * runs the designer's default action, and the canvas menu holds the
 * designer's submit actions.
 */
public class QueryTab extends WsPFDPropertyTab
{
	private static final WAdminResource bundle = WAdminResource.getBundle(QueryTab.class);

	// Key of the application default that keeps whether the columns of tables are shown
	private static final String SHOW_COLUMNS = "QueryTab.ShowColumns"; //$NON-NLS-1$

	private Query m_query;

	private WsAbstractAction m_actSubmit;
	private WsAbstractAction m_actSubmitValidate;
	private WsAbstractAction m_actCancel;
	private WsAbstractAction m_actKill;
	private WsAbstractToggleAction m_actRunAllPrior;

	/**
	 * @param query the query to show
	 */
	public QueryTab(Query query)
	{
		m_query = query;
		setName(bundle.getString("QueryTab.Name.txt")); //$NON-NLS-1$
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("sql_diagram"); //$NON-NLS-1$

		QueryPFDModel mdl = getQueryPFDModel();
		// Columns are hidden when the default is not stored.
		mdl.setShowColumns(Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(SHOW_COLUMNS, false));
		// From here the diagram model follows the query until saveSettingsAndCleanUp clears it.
		mdl.setQueryModel(query);
		getPFDComponent().addMouseListener(new PopupListener());
	}

	protected WsPFDModel createPFDModel()
	{
		return new QueryPFDModel();
	}

	/**
	 * @return the diagram model of the query
	 */
	public QueryPFDModel getQueryPFDModel()
	{
		return (QueryPFDModel)getPFDModel();
	}

	/**
	 * Draws the query.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		getQueryPFDModel().moveDataToModel();
	}

	/**
	 * Stops following the query.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Passing null detaches the diagram model from the query before the base cleanup.
		getQueryPFDModel().setQueryModel(null);
		super.saveSettingsAndCleanUp();
	}

	/**
	 * Tells the listener of each change of the diagram's selection.
	 */
	public void addSelectionListener(WsPFDSelectionListener lsnr)
	{
		getPFDComponent().getSelectionModel().addSelectionListener(lsnr);
	}

	/**
	 * Sets the action run when a node is double-clicked.
	 */
	public void setDefaultAction(Action actDefault)
	{
		getQueryPFDModel().setDefaultAction(actDefault);
		// Both the model and the panel get the action.
		getPFDComponent().setDefaultAction(actDefault);
	}

	public void setSubmitAction(WsAbstractAction actSubmit)
	{
		m_actSubmit = actSubmit;
	}

	public void setSubmitValidateAction(WsAbstractAction actSubmitValidate)
	{
		m_actSubmitValidate = actSubmitValidate;
	}

	public void setCancelAction(WsAbstractAction actCancel)
	{
		m_actCancel = actCancel;
	}

	public void setKillAction(WsAbstractAction actKill)
	{
		m_actKill = actKill;
	}

	public void setRunAllPrior(WsAbstractToggleAction actRunAllPrior)
	{
		m_actRunAllPrior = actRunAllPrior;
	}

	/**
	 * @return the clause of the single selected node, or null
	 */
	public ClauseInterface getSelectedClause()
	{
		PFDPrimitive prim = getSelectedPrimitive();
		return prim instanceof ClauseNode ? ((ClauseNode)prim).getClause() : null;
	}

	/**
	 * @return the table of the single selected node, or null
	 */
	public TableInterface getSelectedTable()
	{
		PFDPrimitive prim = getSelectedPrimitive();
		return prim instanceof TableNode ? ((TableNode)prim).getTable() : null;
	}

	/**
	 * Selects the node of the clause.
	 */
	public void setSelectedClause(ClauseInterface clause)
	{
		selectNodeOf(clause);
	}

	/**
	 * Selects the node of the table.
	 */
	public void setSelectedTable(TableInterface table)
	{
		selectNodeOf(table);
	}

	private void selectNodeOf(Object key)
	{
		WsPFDPanel pnl = getPFDComponent();
		// A null key or a key without a node leaves the selection as it is.
		PFDAbstractNode node = key != null ? getQueryPFDModel().getKeyedNode(key) : null;
		// When the node is already the sole selection, it is not cleared and reselected.
		if (node == null || pnl.getSelectedPrimitivesCount() == 1 && pnl.getSelectedPrimitives()[0] == node)
			return;
		pnl.clearSelections();
		if (node != null)
			pnl.selectPrimitive(node);
	}

	private PFDPrimitive getSelectedPrimitive()
	{
		PFDPrimitive[] aPrimitives = getPFDComponent().getSelectedPrimitives();
		// Gives null when no node or more than one node is selected.
		return aPrimitives.length == 1 ? aPrimitives[0] : null;
	}

	/**
	 * The canvas menu: the submit actions the designer set.
	 */
	protected JPopupMenu createCanvasPopupMenu()
	{
		// Only the actions the designer set are added. The separator appears only with the toggle.
		JPopupMenu menu = new JPopupMenu();
		if (m_actSubmit != null)
			menu.add(m_actSubmit);
		if (m_actSubmitValidate != null)
			menu.add(m_actSubmitValidate);
		if (m_actCancel != null)
			menu.add(m_actCancel);
		if (m_actKill != null)
			menu.add(m_actKill);
		if (m_actRunAllPrior != null)
		{
			menu.addSeparator();
			menu.add(WsUIUtilities.createCheckBoxMenuItem(m_actRunAllPrior));
		}
		return menu;
	}

	/**
	 * Shows the menu of the node under the mouse, or the canvas menu.
	 */
	private class PopupListener extends MouseAdapter
	{
		/**
		 * Both press and release are checked, because the popup trigger comes on either, depending
		 * on the platform.
		 */
		public void mousePressed(MouseEvent ev)
		{
			showPopup(ev);
		}

		public void mouseReleased(MouseEvent ev)
		{
			showPopup(ev);
		}

		private void showPopup(MouseEvent ev)
		{
			if (!ev.isPopupTrigger())
				return;
			// A node under the mouse fills the menu with its own items; empty canvas gets the
			// submit menu.
			PFDPrimitive prim = getPFDComponent().pickPrimitive(ev.getX(), ev.getY());
			JPopupMenu menu = new JPopupMenu();
			if (prim != null)
				prim.addPopupMenuItems(menu);
			else
				menu = createCanvasPopupMenu();
			// An empty menu is not shown.
			if (menu.getComponentCount() > 0)
				menu.show(ev.getComponent(), ev.getX(), ev.getY());
		}
	}
}
