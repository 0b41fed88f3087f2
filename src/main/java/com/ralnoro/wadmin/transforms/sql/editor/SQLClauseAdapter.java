package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IHaving;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.IWhere;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.AbstractObjectAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.sql.QueryPaletteTreeModel;
import com.ralnoro.wadmin.transforms.sql.properties.BaseClausePropertiesModel;
import com.ralnoro.wadmin.transforms.sql.properties.JoinPropertiesModel;
import com.ralnoro.wadmin.visuals.properties.PropertiesTable;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * The diagram adapter of a clause of a SQL query: a join, the select, a
 * where, group by, having or order by clause, or a subquery. A join takes its
 * left and right sides on input ports 0 and 1, the select takes the source of
 * its from on port 0, and the other clauses take the clause before them in the
 * clause chain; a subquery is only a source. Every clause has one output.
 */
public class SQLClauseAdapter extends AbstractObjectAdapter
{
	private static final WAdminResource bundle = WAdminResource.getBundle(SQLClauseAdapter.class);
	// The clause images are the ones of the query palette
	private static final WAdminResource s_bundleImages = WAdminResource.getBundle(QueryPaletteTreeModel.class);

	/**
	 * Every port of a clause accepts these node types.
	 */
	private static final String[] SQL_TYPES = new String[] { "Table", "WorkTable", "SQLClause" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private IClause m_clause;

	public SQLClauseAdapter(IClause clause)
	{
		super(clause);
		m_clause = clause;
	}

	public IClause getClause()
	{
		return m_clause;
	}

	public Icon getIcon(int nSize)
	{
		// A join's icon follows its join type; every other clause uses an image of the query
		// palette.
		if (m_clause instanceof IJoin)
			return JoinEditorIcons.getIcon(((IJoin)m_clause).getJoinType());
		return s_bundleImages.getImageIcon("QueryPaletteTreeModel." + getImageName() + ".image"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String getImageName()
	{
		if (m_clause instanceof IWhere)
			return "Where"; //$NON-NLS-1$
		if (m_clause instanceof IGroupBy)
			return "GroupBy"; //$NON-NLS-1$
		if (m_clause instanceof IHaving)
			return "Having"; //$NON-NLS-1$
		if (m_clause instanceof IOrderBy)
			return "OrderBy"; //$NON-NLS-1$
		// The select, subqueries and any clause not listed above all use the "Select" image.
		return "Select"; //$NON-NLS-1$
	}

	public String getNodeType()
	{
		return "SQLClause"; //$NON-NLS-1$
	}

	public String getNodeTypeDescription()
	{
		return bundle.formatString("SQLClauseAdapter.NodeTypeDescription.fmt", m_clause.getName()); //$NON-NLS-1$
	}

	public IPortDescription[] getInputPortDescriptions()
	{
		PortDescriptionFactory factory = PortDescriptionFactory.getInstance();
		if (m_clause instanceof IJoin)
		{
			// The left port comes first, the right one second, matching the indices 0 and 1 that
			// getInputPortIndex returns.
			return new IPortDescription[] {
				factory.createDataInputPortDescriptionForDataTransform(bundle.getString("SQLClauseAdapter.LeftPort.txt"), 1, SQL_TYPES), //$NON-NLS-1$
				factory.createDataInputPortDescriptionForDataTransform(bundle.getString("SQLClauseAdapter.RightPort.txt"), 1, SQL_TYPES) //$NON-NLS-1$
			};
		}
		// A subquery has no inputs; it only feeds other clauses.
		if (m_clause instanceof ISubquery)
			return new IPortDescription[0];
		return new IPortDescription[] {
			factory.createDataInputPortDescriptionForDataTransform(bundle.getString("SQLClauseAdapter.InputPort.txt"), 1, SQL_TYPES) //$NON-NLS-1$
		};
	}

	public IPortDescription[] getOutputPortDescriptions()
	{
		return new IPortDescription[] {
			PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
				bundle.getString("SQLClauseAdapter.OutputPort.txt"), 1, SQL_TYPES) //$NON-NLS-1$
		};
	}

	/**
	 * The input port the object comes in on: a join's side, the select's
	 * source of from, or the clause before a fixed clause; -1 when it is none
	 * of these.
	 */
	public int getInputPortIndex(IObject obj)
	{
		// Null is on no port.
		if (obj == null)
			return -1;
		if (m_clause instanceof IJoin)
		{
			IJoin join = (IJoin)m_clause;
			// Sides match by identity. When the same object is on both sides, the left port wins.
			if (join.getLeftSide() == obj)
				return 0;
			if (join.getRightSide() == obj)
				return 1;
			return -1;
		}
		if (m_clause instanceof ISelectResultsContainer)
			return getQuery().getSourceOfFrom() == obj ? 0 : -1;
		if (m_clause instanceof ISubquery)
			return -1;
		// Whether another clause comes in on port 0 is decided by JoinDiagramModel.isFixedClause
		// alone.
		return JoinDiagramModel.isFixedClause(obj) ? 0 : -1;
	}

	public int getOutputPortIndex(IObject obj)
	{
		// Every object that is not null goes to the single output.
		return obj == null ? -1 : 0;
	}

	/**
	 * Makes the source a side of the join, or the source of the select's from.
	 */
	public boolean connectToInput(IObject obj, int nIndex)
	{
		// Checked first, so a connection that is not valid changes nothing in the query.
		if (!isValidConnectToInput(obj, nIndex))
			return false;
		if (m_clause instanceof IJoin)
		{
			if (nIndex == JoinDiagramModel.JOIN_LEFT_SIDE)
				((IJoin)m_clause).setLeftSide((ISQLSource)obj);
			else
				((IJoin)m_clause).setRightSide((ISQLSource)obj);
		}
		else if (m_clause instanceof ISelectResultsContainer)
		{
			getQuery().setSourceOfFrom((ISQLSource)obj);
		}
		// Fixed clauses keep their order in the query, so their link is accepted without changing
		// the model.
		return true;
	}

	/**
	 * The output side needs no change of the query: the clause that takes the
	 * link records the source.
	 */
	public boolean connectToOutput(IObject obj, int nIndex)
	{
		return isValidConnectToOutput(obj, nIndex);
	}

	/**
	 * Clears the join's side or the select's source of from that the object was.
	 */
	public boolean disconnectFromInput(IObject obj, int nIndex)
	{
		if (m_clause instanceof IJoin)
		{
			IJoin join = (IJoin)m_clause;
			// A side is cleared only while it still holds this object on this port. Otherwise the
			// query is left alone and false is returned.
			if (nIndex == JoinDiagramModel.JOIN_LEFT_SIDE && join.getLeftSide() == obj)
				join.setLeftSide(null);
			else if (nIndex == JoinDiagramModel.JOIN_RIGHT_SIDE && join.getRightSide() == obj)
				join.setRightSide(null);
			else
				return false;
			return true;
		}
		if (m_clause instanceof ISelectResultsContainer)
		{
			IQuery query = getQuery();
			// A source that is no longer the from is left alone and the result is false.
			if (query.getSourceOfFrom() != obj)
				return false;
			query.setSourceOfFrom(null);
			return true;
		}
		// Other clauses record no input, so there is nothing to clear.
		return true;
	}

	public boolean disconnectFromOutput(IObject obj, int nIndex)
	{
		// Output 0 is the only output.
		return nIndex == 0;
	}

	/**
	 * A join and the select take a SQL source on their ports; the fixed
	 * clauses take the clause before them; a subquery takes nothing.
	 */
	public boolean isValidConnectToInput(IObject obj, int nIndex)
	{
		if (m_clause instanceof IJoin)
			return (nIndex == 0 || nIndex == 1) && obj instanceof ISQLSource && obj != m_clause;
		if (m_clause instanceof ISelectResultsContainer)
			return nIndex == 0 && obj instanceof ISQLSource;
		if (m_clause instanceof ISubquery)
			return false;
		// Fixed clauses take any clause on port 0.
		return nIndex == 0 && obj instanceof IClause;
	}

	/**
	 * Sources (joins and subqueries) feed a join or the select; the fixed
	 * clauses feed the next clause or the target table.
	 */
	public boolean isValidConnectToOutput(IObject obj, int nIndex)
	{
		// Any object but the clause itself may be linked to output 0.
		return nIndex == 0 && obj != null && obj != m_clause;
	}

	/**
	 * The menu items of the clause's actions.
	 */
	public JMenuItem[] getPopupMenuItems()
	{
		// The menu is used only to collect the items. Separators and other components that are not
		// menu items are dropped.
		JPopupMenu menu = new JPopupMenu();
		addContextMenuItems(menu);
		List lItems = new ArrayList();
		for (int iItem = 0; iItem < menu.getComponentCount(); iItem++)
			if (menu.getComponent(iItem) instanceof JMenuItem)
				lItems.add(menu.getComponent(iItem));
		return (JMenuItem[])lItems.toArray(new JMenuItem[lItems.size()]);
	}

	/**
	 * Adds the clause's actions (join type, swap, implicit, distinct, ...) to the menu.
	 */
	public void addContextMenuItems(JPopupMenu mnuPopup)
	{
		ActionFactory.addActionsToPopupMenu(
			mnuPopup,
			ActionFactory.getInstance().createClauseActions(m_clause, isEditable()));
	}

	/**
	 * The clause's properties in a properties table.
	 */
	public WAPropertyTab getNodeDetailsPanel()
	{
		PropertiesTable tbl = new PropertiesTable();
		tbl.setPropertiesModel(m_clause instanceof IJoin ?
			new JoinPropertiesModel((IJoin)m_clause) :
			new BaseClausePropertiesModel(m_clause));
		// A clause of a read-only model shows read-only properties.
		tbl.setEditable(isEditable());
		WAPropertyTab tab = new WAPropertyTab();
		tab.setName(m_clause.getName());
		tab.setLayout(new BorderLayout());
		tab.add(new JScrollPane(tbl), BorderLayout.CENTER);
		return tab;
	}

	protected WAPropertyTab[] getPropertyTabs()
	{
		// The clause has exactly one tab, its properties.
		return new WAPropertyTab[] { getNodeDetailsPanel() };
	}

	private IQuery getQuery()
	{
		// A clause that is itself a query answers for itself; any other clause uses its parent
		// query.
		return (m_clause instanceof IQuery) ? (IQuery)m_clause : m_clause.getParentQuery();
	}

	private boolean isEditable()
	{
		IModel model = m_clause.getModel();
		// A clause without a model counts as editable.
		return model == null || model.isEditable();
	}
}
