package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramContentHandler;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads the saved diagram of a SQL query: besides the links and sticky notes
 * of every diagram, the nodes of the query's work tables, physical tables and
 * clauses, each found again in the query. A node whose object is no longer in
 * the query is dropped.
 */
public class SQLDiagramContentHandler extends DiagramContentHandler
{
	private static final String XMLTAG_SQLWORKTABLE_NODE = "SQLWorkTableNode"; //$NON-NLS-1$
	private static final String XMLTAG_SQLPHYSICALTABLE_NODE = "SQLPhysicalTableNode"; //$NON-NLS-1$
	private static final String XMLTAG_SQLCLAUSE_NODE = "SQLClauseNode"; //$NON-NLS-1$

	private IQuery m_query;

	/**
	 * @param query the query whose diagram is read
	 * @param linkList list to fill with the links
	 * @param nodeList list to fill with the nodes
	 * @param noteList list to fill with the sticky notes
	 * @param jobModel the job model of the query
	 */
	public SQLDiagramContentHandler(
		IQuery query,
		List linkList,
		List nodeList,
		List noteList,
		IDesignTimeModel jobModel)
	{
		super(linkList, nodeList, noteList, jobModel);
		m_query = query;
	}

	/**
	 * Starts a SQL node; every other element is handled as in any diagram.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// With namespace-aware parsing the name is in localName; otherwise uri is empty and qName
		// holds it. Names match ignoring case and are turned into the tag constant.
		String sTag = getSQLNodeTag("".equals(uri) ? qName : localName); //$NON-NLS-1$
		if (sTag == null)
		{
			super.startElement(uri, localName, qName, attributes);
			return;
		}
		// The node's value starts empty and its element is the constant from getSQLNodeTag.
		setDocumentState(STATE_NODE_STARTED);
		setElement(sTag);
		setCurrentValue(""); //$NON-NLS-1$
	}

	/**
	 * Creates the SQL node whose values were read, or lets the base class
	 * create any other shape.
	 */
	protected void createNode()
	{
		String sElement = getElement();
		IDiagramNode node;
		// Comparing by identity works because startElement stored the constant instance that
		// getSQLNodeTag returned.
		if (sElement == XMLTAG_SQLWORKTABLE_NODE)
			node = new SQLWorkTableNode(m_query, getAttributeList(), getValueList());
		else if (sElement == XMLTAG_SQLPHYSICALTABLE_NODE)
			node = new SQLPhysicalTableNode(m_query, getAttributeList(), getValueList());
		else if (sElement == XMLTAG_SQLCLAUSE_NODE)
			node = new SQLClauseNode(m_query, getAttributeList(), getValueList());
		else
		{
			super.createNode();
			return;
		}
		// A node whose object is no longer in the query has no adapter and is not added, so the
		// diagram drops it.
		if (node.getAdapter() != null)
			addNode(node);
	}

	private static String getSQLNodeTag(String sName)
	{
		if (XMLTAG_SQLWORKTABLE_NODE.equalsIgnoreCase(sName))
			return XMLTAG_SQLWORKTABLE_NODE;
		if (XMLTAG_SQLPHYSICALTABLE_NODE.equalsIgnoreCase(sName))
			return XMLTAG_SQLPHYSICALTABLE_NODE;
		if (XMLTAG_SQLCLAUSE_NODE.equalsIgnoreCase(sName))
			return XMLTAG_SQLCLAUSE_NODE;
		return null;
	}
}
