package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.AdapterNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataNode;

import java.awt.Point;
import java.util.List;

/*
* A physical table node used in the diagram of a SQL query: a source table
* (an alias of a physical table) or the query's target table.
*/
public class SQLPhysicalTableNode extends DataNode
{
	private IQuery m_query;

	public SQLPhysicalTableNode(SQLPhysicalTableAdapter ad, IQuery query)
	{
		super(ad);
		setNodeStyleContext("NodeStyle3");
		m_query = query;
		setTitleText(ad.getName());
	}

	/*
	 * Create a SQLPhysicalTableNode from the digester saved data: the Index
	 * names the source table in the query's source table list, unless IsTarget
	 * says that the node is the query's target table.
	 */
	protected SQLPhysicalTableNode(IQuery query, List lAttributes, List lValues)
	{
		// No adapter is set until the saved table is found in the query.
		setNodeStyleContext("NodeStyle3");
		m_query = query;

		int xPos = 0;
		int yPos = 0;
		// -1 means no Index was read; the source path below then gives the node no adapter.
		int iIndex = -1;
		boolean isTarget = false;
		// Attributes and values are parallel lists, and names match ignoring case. A non-numeric
		// number throws NumberFormatException.
		for (int i = 0; i < lAttributes.size(); i++)
		{
			String sAttribute = (String)lAttributes.get(i);
			String sValue = (String)lValues.get(i);

			if (sAttribute.equalsIgnoreCase("NodeId"))
				setId(sValue);
			else if (sAttribute.equalsIgnoreCase("PositionX"))
				xPos = Integer.parseInt(sValue);
			else if (sAttribute.equalsIgnoreCase("PositionY"))
				yPos = Integer.parseInt(sValue);
			else if (sAttribute.equalsIgnoreCase("Index"))
				iIndex = Integer.parseInt(sValue);
			else if ("IsTarget".equalsIgnoreCase(sAttribute))
				isTarget = Boolean.parseBoolean(sValue);
		}

		setSpotLocation(1, new Point(xPos, yPos));

		SQLPhysicalTableAdapter adapter = null;
		if (!isTarget)
		{
			List sources = m_query.getQuerySourceTableList();
			// An index outside the source list leaves the node without an adapter, so the content
			// handler drops it.
			if (iIndex < 0 || sources.size() <= iIndex)
				return;
			Object source = sources.get(iIndex);
			// Only an alias of a physical table can be shown by this node.
			if (!(source instanceof IAliasTable) ||
				!(((IAliasTable)source).getAliasedTable() instanceof IPhysicalTable))
				return;
			adapter = new SQLPhysicalTableAdapter((IAliasTable)source);
		}
		else
		{
			ITable target = m_query.getTargetTable();
			if (!(target instanceof IPhysicalTable))
				return;
			adapter = new SQLPhysicalTableAdapter((IPhysicalTable)target);
		}
		setAdapterNode(new AdapterNode(adapter, this));
		// Refresh is called after the adapter is set, because refresh reads the title from
		// getAdapter().
		refresh();
	}

	/**
	* Redraws this node.
	*/
	public void refresh()
	{
		super.refresh();
		// The node style is applied again after super.refresh.
		setNodeStyleContext("NodeStyle3");
		setTitleText(getAdapter().getName());
	}

	/*
	* Shows the table's private note on the node, or removes the note if there is none.
	*/
	protected void refreshNoteIndicator()
	{
		IDiagramNodeAdapter adapter = getAdapter();
		if (!(adapter instanceof ISQLTableAdapter))
			return;
		// For an alias, the note of the aliased table is shown.
		String sNote = ((ISQLTableAdapter)adapter).getAliasedTable().getPrivateNote();

		if (sNote == null || sNote.equals(""))
		{
			removeNote();
		}
		else
		{
			setNoteText(sNote);
			// The note on the node is display only.
			getNoteTextPane().setFocusable(false);
			getNoteTextPane().setEditable(false);
		}
	}

	/**
	 * Writes this node in XML, in the form that SQLDiagramContentHandler reads.
	 * @return a string of the XML node
	 */
	public String writeToXML(IDesignTimeModel designModel)
	{
		StringBuffer outXML = new StringBuffer();

		outXML.append("<SQLPhysicalTableNode>");

		outXML.append("<NodeId>").append(getId()).append("</NodeId>");

		outXML.append("<Index>");
		// Finds the alias in the query's source list. The target table gives -1 there, which is
		// why IsTarget is written too.
		outXML.append(m_query.getQuerySourceTableList().indexOf(getObject()));
		outXML.append("</Index>");

		Point point = getSpotLocation(1, null);
		outXML.append("<PositionX>").append(String.valueOf(point.x)).append("</PositionX>");
		outXML.append("<PositionY>").append(String.valueOf(point.y)).append("</PositionY>");

		outXML.append("<ShowColumns>").append(String.valueOf(isShowColumns())).append("</ShowColumns>");

		// Compared by identity with the query's target table.
		boolean isTarget = m_query.getTargetTable() == getAdapter().getObject();
		outXML.append("<IsTarget>").append(isTarget).append("</IsTarget>");

		String sJoin = "";
		IObject object = getAdapter().getObject();
		// JoinSide stays empty for the target, or when the table's parent is not a join.
		if (!isTarget && object instanceof ISourceTable)
		{
			IClause srcParent = ((ISourceTable)object).getParent();
			if (srcParent instanceof IJoin)
				sJoin = (object == ((IJoin)srcParent).getLeftSide()) ? "Left" : "Right";
		}
		outXML.append("<JoinSide>").append(sJoin).append("</JoinSide>");

		outXML.append("</SQLPhysicalTableNode>");

		return outXML.toString();
	}

	/**
	 * The node's own id; SQL diagram nodes have no job placement.
	 */
	public String getId()
	{
		// The id read from NodeId.
		return m_sId;
	}

	protected void setId(String sId)
	{
		m_sId = sId;
	}

	public String toString()
	{
		return getObject().toString();
	}
}
