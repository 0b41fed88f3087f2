package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.WorkTableAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IAdapterNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.AdapterNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.WorkTableNode;

import java.awt.Point;
import java.util.List;

/*
* A work table node used in the diagram of a SQL query.
*/
public class SQLWorkTableNode extends WorkTableNode
{
	//--------------------------------------------------------------------------------------
	// Fields
	//--------------------------------------------------------------------------------------
	private IQuery				m_query;

	//--------------------------------------------------------------------------------------
	// Methods
	//--------------------------------------------------------------------------------------
	public SQLWorkTableNode(WorkTableAdapter ad, IQuery query)
	{
		super(ad);
		setNodeStyleContext("NodeStyleWorkTable");
		
		// This runs before m_query is assigned. refreshNoteIndicator reads only the adapter, so
		// that order is allowed.
		refreshNoteIndicator();

		m_query = query;
	}
 
	//--------------------------------------------------------------------------------------
	/*
	 * Create a SQLTableNode from the digester saved data.
	 */
	protected SQLWorkTableNode(IQuery query, List lAttributes, List lValues)
	{
		// This restore constructor parses attribute and value pairs by position, so lValues must
		// be at least as long as lAttributes.
		setNodeStyleContext("NodeStyleWorkTable");
		m_query = query;

		String sAttribute;
		String sValue;
		int xPos = 0;
		int yPos = 0;
		// The index defaults to -1 when no Index attribute is present. A non-target node then gets
		// no adapter.
		int iIndex = -1;
		boolean isTarget = false;
		for (int i = 0; i < lAttributes.size(); i++)
		{
			sAttribute = (String)lAttributes.get(i);
			sValue = (String)lValues.get(i);

			// Attribute names match without regard to case. Unknown attributes, including
			// ShowColumns and JoinSide written by writeToXML, are skipped.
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

		IDiagramNodeAdapter adapter = null;
		if (! isTarget)
		{
			List sources = m_query.getQuerySourceTableList();
			// If the saved index is negative or past the current source list, construction stops
			// without an adapter. The same happens below when the target is missing or is not a work table.
			if (iIndex < 0 || sources.size() <= iIndex)
				return;

			// The cast assumes every entry in the query source list is an IAliasTable.
			adapter = new SQLWorkTableAdapter((IAliasTable)sources.get(iIndex));
		}
		else
		{
			ITable target = m_query.getTargetTable();
			if (target == null || ! (target instanceof IWorkTable))
				return;

			adapter = new SQLWorkTableAdapter(target);
		}
		// refresh runs only after an adapter has been attached, because it reads the adapter's
		// name.
		setAdapterNode(new AdapterNode(adapter, this));
		refresh();
	}

	//--------------------------------------------------------------------------------------
	protected void setAdapterNode(IAdapterNode adapterNode)
	{
		super.setAdapterNode(adapterNode);

		// Null supported types are set on the input and output ports once the adapter node is
		// attached.
		getInputPort(0).setSupportedInputTypes(null);
		getInputPort(0).setSupportedOutputTypes(null);

		getOutputPort(0).setSupportedOutputTypes(null);
		getInputPort(0).setSupportedInputTypes(null);
	}

	//--------------------------------------------------------------------------------------
	/**
	* Redraws this node.
	*/
	public void refresh()
	{
		super.refresh();
		setNodeStyleContext("NodeStyleWorkTable");
		setTitleText(getAdapter().getName());
		
		refreshNoteIndicator();
	}
	
	//--------------------------------------------------------------------------------------
	/*
	* Shows the table's private note on the node, or removes the note if there is none.
	*/
	protected void refreshNoteIndicator()
	{
		IDiagramNodeAdapter adapter = getAdapter();
		String pNote = "";
		
		// SQL adapters read the note from the aliased work table. Any other adapter's object is
		// assumed to be an IPhysicalTable.
		if (adapter instanceof SQLWorkTableAdapter)
			pNote = ((SQLWorkTableAdapter)getAdapter()).getAliasedTable().getPrivateNote();
		else
			pNote = ((IPhysicalTable)((WorkTableAdapter)getAdapter()).getObject()).getPrivateNote();
 
		if (pNote == null || pNote.equals(""))
		{
			// Didn't find one, remove existing outline if there
			removeNote();
		}
		else
		{
			// Found a private description for this object
			setNoteText(pNote);
			// The note is for display only and cannot be focused or edited on the node.
			getNoteTextPane().setFocusable(false);					// Disable adding text to the note
			getNoteTextPane().setEditable(false);					// Disable editing the text of the note
		}
	}

	//--------------------------------------------------------------------------------------
	/**
	 * Writes this node into the character buffer in XML format.
	 * @return a string of the XML node
	 */
	public String writeToXML(IDesignTimeModel designModel)
	{
		StringBuffer outXML = new StringBuffer();

		outXML.append("<SQLWorkTableNode>");

		outXML.append("<NodeId>");
		outXML.append(getId());
		outXML.append("</NodeId>");

		outXML.append("<Index>");
		// The index is taken from getAllSourceTables, while the restore constructor looks it up in
		// getQuerySourceTableList. The two lists must line up for a reload to find the same table,
		// and a table that is not found is written as -1.
		outXML.append(m_query.getAllSourceTables().indexOf(getObject()));
		outXML.append("</Index>");
		
		// Write out position
		Point point = getSpotLocation(1, null);
		outXML.append("<PositionX>");
		outXML.append(String.valueOf(point.x));
		outXML.append("</PositionX>");
		outXML.append("<PositionY>");
		outXML.append(String.valueOf(point.y));
		outXML.append("</PositionY>");
		
		// Write the value of the "ShowColumns" setting
		outXML.append("<ShowColumns>");
		outXML.append(String.valueOf(isShowColumns()));
		outXML.append("</ShowColumns>");
		
		// This is an identity comparison. An alias adapter's object is the alias itself, so an
		// alias is never treated as the target.
		boolean isTarget = m_query.getTargetTable() == getAdapter().getObject();
		outXML.append("<IsTarget>").append(isTarget).append("</IsTarget>");

		String sJoin = "";
		if (! isTarget)
		{
			IObject object = getAdapter().getObject();
			if (object instanceof ISourceTable)
			{
				ISourceTable source = (ISourceTable)object;
				IClause srcParent = source.getParent();
				
				if (srcParent instanceof IJoin)
				{
					// Identity decides the side: the join's left object gives "Left", and any
					// other source under a join gives "Right". A source outside a join writes an
					// empty JoinSide.
					if (object == ((IJoin)srcParent).getLeftSide())
						sJoin = "Left";
					else
						sJoin = "Right";
				}
			}
		}
		outXML.append("<JoinSide>").append(sJoin).append("</JoinSide>");
		
		outXML.append("</SQLWorkTableNode>");

		return outXML.toString();
	}

	//--------------------------------------------------------------------------------------
	/**
	 * Returns the id associated with this node. The id should be unique but
	 * the only place to guarantee uniqueness is on the diagram.
	 * @return id associated with this node
	 */
	public String getId()
	{
		return m_sId;
	}

	//--------------------------------------------------------------------------------------
	/**
	 * Sets the id associated with this node.
	 * @param sId id of the node
	 */
	protected void setId(String sId)
	{
		m_sId = sId;
	}

	//--------------------------------------------------------------------------------------
	 /**
	 * Return a string representation of this node.
	 * @return a string representation of this node
	 */
	public String toString()
	{
		return getObject().toString();
	}
}
