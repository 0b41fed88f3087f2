package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.jobeditor.diagram.WADiagramTab;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionEvent;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionListener;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * The diagram tab of a query in the SQL editor: the query's tables, joins and
 * clauses as a join diagram. Double-clicking a node asks the editor to
 * navigate to its object; the node's menu holds the clause's actions.
 */
public class JoinDiagramTab extends WADiagramTab
{
	private static final WAdminResource bundle = WAdminResource.getBundle(JoinDiagramTab.class);

	private IDesignTimeModel m_designModel;
	private IQuery m_query;
	private List m_lNavigationListeners = new ArrayList();

	/**
	 * @param designModel the job model of the SQL transform
	 * @param query the query to show
	 */
	public JoinDiagramTab(IDesignTimeModel designModel, IQuery query)
	{
		super();
		m_designModel = designModel;
		m_query = query;

		setName(bundle.getString("JoinEditorPanel.DiagramTab.Title.txt")); //$NON-NLS-1$
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("sql_diagram"); //$NON-NLS-1$

		// The panel runs this action on a double click.
		getDiagramPanel().setDefaultAction(new NavigateAction());
	}

	/**
	 * The diagram model starts without its query; moveDataToView sets it as
	 * the main object and draws the diagram.
	 */
	protected WsPFDModel createPFDModel()
	{
		// The query is not known yet at this point; moveDataToView sets it.
		return new JoinDiagramModel(null);
	}

	protected WsPFDPanel createPFDComponent()
	{
		// The cast holds because createPFDModel always returns a JoinDiagramModel.
		JoinDiagramPanel pnl = new JoinDiagramPanel((JoinDiagramModel)getPFDModel());
		pnl.getSelectionModel().addSelectionListener(new SelectionListener());
		pnl.addMouseListener(new PopupListener());
		return pnl;
	}

	/**
	 * @return the join diagram model of the query
	 */
	public JoinDiagramModel getJoinDiagramModel()
	{
		return (JoinDiagramModel)getPFDModel();
	}

	/**
	 * Draws the query's diagram: from its saved diagram XML where there is
	 * one, else from the query itself.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// The model is set before the layout direction is loaded. The diagram is editable only
		// when both the job model and this tab are editable.
		getDiagramPanel().setModel(m_query);
		getJoinDiagramModel().loadLayoutDirection();
		getDiagramPanel().setEditable(m_designModel.isEditable() && isEditable());
	}

	/**
	 * Sets the action that deletes the selected nodes and links.
	 */
	public void setDeleteAction(WsAbstractAction action)
	{
		getDiagramPanel().setDeleteAction(action);
		// The panel and the diagram model get the same action, so both ways of deleting go through
		// it.
		getJoinDiagramModel().setDeletePrimitiveAction(action);
	}

	/**
	 * Selects the node of the clause, so that a clause just added is seen.
	 */
	public void selectClause(IClause clause)
	{
		// Clears first so that only the clause is left selected.
		getDiagramPanel().clearSelections();
		selectObject(clause);
	}

	public void addNavigationListener(INavigationListener lsnr)
	{
		m_lNavigationListeners.add(lsnr);
	}

	public void removeNavigationListener(INavigationListener lsnr)
	{
		m_lNavigationListeners.remove(lsnr);
	}

	/**
	 * Asks the listeners to navigate to the object.
	 */
	protected void fireNavigationEvent(IObject object)
	{
		NavigationEvent ev = new NavigationEvent(this, object);
		// Works on a copy, so a listener may add or remove listeners while the event is being
		// sent.
		Object[] aListeners = m_lNavigationListeners.toArray();
		for (int iListener = 0; iListener < aListeners.length; iListener++)
			((INavigationListener)aListeners[iListener]).navigationChanged(ev);
	}

	/**
	 * The node's menu: the actions of its clause.
	 */
	protected JPopupMenu createNodePopupMenu(IDiagramNode node)
	{
		JPopupMenu menu = new JPopupMenu();
		node.addPopupMenuItems(menu);
		// A node that adds no items gets no menu, rather than an empty one.
		return menu.getComponentCount() > 0 ? menu : null;
	}

	public void saveSettingsAndCleanUp()
	{
		// The listeners are dropped before the base class cleans up, so the tab no longer holds
		// them.
		m_lNavigationListeners.clear();
		super.saveSettingsAndCleanUp();
	}

	/**
	 * Double-clicking a node navigates to its object.
	 */
	private class NavigateAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent ev)
		{
			PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectedPrimitives();
			// Only a single selected node navigates; links and multiple selections are ignored.
			if (aPrimitives.length == 1 && aPrimitives[0] instanceof IDiagramNode)
				fireNavigationEvent(((IDiagramNode)aPrimitives[0]).getObject());
		}
	}

	/**
	 * Tells the tab's listeners of each change of the diagram selection.
	 */
	private class SelectionListener implements WsPFDSelectionListener
	{
		public void selectionChanged(WsPFDSelectionEvent ev)
		{
			JoinDiagramTab.this.selectionChanged();
		}
	}

	/**
	 * Shows the menu of the node under the mouse.
	 */
	private class PopupListener extends MouseAdapter
	{
		/**
		 * Both press and release are checked because Swing reports the popup trigger on either,
		 * depending on the platform.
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
			// Only nodes get a menu; clicks on links or empty space show nothing.
			PFDPrimitive prim = getDiagramPanel().pickPrimitive(ev.getX(), ev.getY());
			if (!(prim instanceof IDiagramNode))
				return;
			JPopupMenu menu = createNodePopupMenu((IDiagramNode)prim);
			if (menu != null)
				menu.show(ev.getComponent(), ev.getX(), ev.getY());
		}
	}
}
