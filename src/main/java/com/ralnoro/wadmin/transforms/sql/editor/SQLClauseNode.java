package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.entities.GUID;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.graphics.components.pfd.PFDDrawablePrimitive;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IAdapterNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.AdapterNode;
import com.ralnoro.workspace.visuals.pfd.WsPFDIconNode;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * The node of a clause of a SQL query on the join diagram: a join, the
 * select, a fixed clause (where, group by, having, order by) or a subquery.
 * Its ports are the ones its SQLClauseAdapter describes.
 */
public class SQLClauseNode extends WsPFDIconNode implements IDiagramNode
{
	// Clause nodes have a thick dark blue border and a light blue fill, like the query designer's
	private static final Color CLAUSE_BORDER = new Color(0, 0, 132);
	private static final Color CLAUSE_FILL = new Color(198, 198, 255);

	private IAdapterNode m_adapterNode;
	private IQuery m_query;
	private String m_sId;
	private boolean m_bCleanUpRequired;

	public SQLClauseNode(SQLClauseAdapter adapter, IQuery query)
	{
		// The icon is requested at size 24, and the title is the adapter's name; the same 3 is
		// passed by the restoring constructor.
		super(DEFAULT_LOCATION, DEFAULT_SIZE, 3, adapter.getIcon(24), adapter.getName());
		m_query = query;
		// A new node gets a fresh id; a restored node takes its saved NodeId instead.
		m_sId = GUID.newGUID();
		setNodeStyleContext("NodeStyleSQLClause"); //$NON-NLS-1$
		m_adapterNode = new AdapterNode(adapter, this);
	}

	/*
	 * Creates a SQLClauseNode from the saved diagram data: the ObjectId names
	 * the clause of the query. A clause that is no longer in the query leaves
	 * the node without an adapter, to be cleaned up.
	 */
	protected SQLClauseNode(IQuery query, List lAttributes, List lValues)
	{
		// Icon and title stay empty until the clause is found in the query.
		super(DEFAULT_LOCATION, DEFAULT_SIZE, 3, null, ""); //$NON-NLS-1$
		m_query = query;
		setNodeStyleContext("NodeStyleSQLClause"); //$NON-NLS-1$

		int xPos = 0;
		int yPos = 0;
		String sObjectId = null;
		// Attributes and values are parallel lists, and names match ignoring case. Unknown names
		// are ignored, and a missing position stays 0. A non-numeric position throws
		// NumberFormatException.
		for (int i = 0; i < lAttributes.size(); i++)
		{
			String sAttribute = (String)lAttributes.get(i);
			String sValue = (String)lValues.get(i);

			if (sAttribute.equalsIgnoreCase("NodeId")) //$NON-NLS-1$
				m_sId = sValue;
			else if (sAttribute.equalsIgnoreCase("PositionX")) //$NON-NLS-1$
				xPos = Integer.parseInt(sValue);
			else if (sAttribute.equalsIgnoreCase("PositionY")) //$NON-NLS-1$
				yPos = Integer.parseInt(sValue);
			else if (sAttribute.equalsIgnoreCase("ObjectId")) //$NON-NLS-1$
				sObjectId = sValue;
		}

		// Spot 1 is the same spot writeToXML saves, so the node reopens where it was left.
		setSpotLocation(1, new Point(xPos, yPos));

		// A clause that is missing from the query leaves m_adapterNode null. getAdapter then
		// returns null, which is how SQLDiagramContentHandler knows to drop the node.
		IClause clause = findClause(sObjectId);
		if (clause == null)
		{
			setCleanUpRequired(true);
			return;
		}
		SQLClauseAdapter adapter = new SQLClauseAdapter(clause);
		m_adapterNode = new AdapterNode(adapter, this);
		setTitleText(adapter.getName());
	}

	/**
	 * The clause of the query with the given id: among its clauses, its
	 * inline subqueries, the select, the fragmented sources and the joins
	 * that feed its from.
	 */
	private IClause findClause(String sObjectId)
	{
		if (sObjectId == null)
			return null;
		// The first candidate with a matching ID wins. Entries that are not IClause are skipped by
		// the instanceof test below.
		List lCandidates = new ArrayList();
		lCandidates.addAll(m_query.getAllClauses());
		lCandidates.addAll(m_query.getInlineSubqueryList());
		lCandidates.addAll(m_query.getFragmentedSourceObjects());
		lCandidates.add(m_query.getSelectResults());
		addJoins(lCandidates, m_query.getSourceOfFrom());
		for (int i = 0; i < lCandidates.size(); i++)
		{
			Object obj = lCandidates.get(i);
			if (obj instanceof IClause && sObjectId.equals(((IClause)obj).getID()))
				return (IClause)obj;
		}
		return null;
	}

	/**
	 * Walks the join tree depth first and stops at any side that is not a join. For example, (A
	 * join B) join C adds the outer join, then the inner one.
	 */
	private void addJoins(List lCandidates, Object source)
	{
		if (!(source instanceof IJoin))
			return;
		lCandidates.add(source);
		addJoins(lCandidates, ((IJoin)source).getLeftSide());
		addJoins(lCandidates, ((IJoin)source).getRightSide());
	}

	/**
	 * Draws the clause with its own border and fill.
	 */
	protected void initialize()
	{
		// The base style is set up first, so the clause's pen and brush below are not overwritten
		// by it.
		super.initialize();

		PFDDrawablePrimitive draw = getDrawable();
		draw.getPen().setLineWidth(3.0F);
		draw.getPen().setColor(CLAUSE_BORDER);
		draw.getBrush().setColor(CLAUSE_FILL);
	}

	public IDiagramNodeAdapter getAdapter()
	{
		// Null when the saved clause was not found in the query.
		return m_adapterNode != null ? m_adapterNode.getAdapter() : null;
	}

	public IObject getObject()
	{
		return m_adapterNode != null ? m_adapterNode.getObject() : null;
	}

	public PFDPort getInputPort(IObject obj)
	{
		return m_adapterNode.getInputPort(obj);
	}

	public PFDPort getOutputPort(IObject obj)
	{
		return m_adapterNode.getOutputPort(obj);
	}

	/**
	 * Shows the clause's current name and icon, such as a changed join type.
	 */
	public void refresh()
	{
		if (m_adapterNode == null)
			return;
		m_adapterNode.refresh();
		// The title follows the adapter's name after a refresh, such as a changed join type.
		setTitleText(getAdapter().getName());
	}

	public boolean isCleanUpRequired()
	{
		return m_bCleanUpRequired;
	}

	public void setCleanUpRequired(boolean bRequired)
	{
		m_bCleanUpRequired = bRequired;
	}

	/**
	 * Adds the clause's actions to the node's menu.
	 */
	public void addPopupMenuItems(JPopupMenu menuPopup)
	{
		if (getAdapter() != null)
			getAdapter().addContextMenuItems(menuPopup);
	}

	/**
	 * Nodes of the SQL diagram keep their place in the diagram XML of the
	 * query, not in a placement of the job.
	 */
	public IUIPlacement getUIPlacement()
	{
		return null;
	}

	public String getId()
	{
		return m_sId;
	}

	/**
	 * Writes this node in XML, in the form that SQLDiagramContentHandler reads.
	 */
	public String writeToXML(IDesignTimeModel designModel)
	{
		StringBuffer outXML = new StringBuffer();
		// Spot 1 matches the spot the restoring constructor sets.
		Point point = getSpotLocation(1, null);

		outXML.append("<SQLClauseNode>"); //$NON-NLS-1$
		outXML.append("<NodeId>").append(getId()).append("</NodeId>"); //$NON-NLS-1$ //$NON-NLS-2$
		// The clause's ID is what findClause matches when the diagram is read back.
		outXML.append("<ObjectId>").append(getObject().getID()).append("</ObjectId>"); //$NON-NLS-1$ //$NON-NLS-2$
		outXML.append("<PositionX>").append(String.valueOf(point.x)).append("</PositionX>"); //$NON-NLS-1$ //$NON-NLS-2$
		outXML.append("<PositionY>").append(String.valueOf(point.y)).append("</PositionY>"); //$NON-NLS-1$ //$NON-NLS-2$
		outXML.append("</SQLClauseNode>"); //$NON-NLS-1$

		return outXML.toString();
	}

	public String toString()
	{
		// String.valueOf gives "null" rather than throwing when the node has no clause.
		return String.valueOf(getObject());
	}
}
