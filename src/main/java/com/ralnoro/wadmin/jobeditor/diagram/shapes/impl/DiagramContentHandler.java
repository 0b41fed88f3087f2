package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import static com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil.XMLTAG_CONTROLTRANSFORM_NODE;
import static com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil.XMLTAG_CONTROL_LINK;
import static com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil.XMLTAG_DATATRANSFORM_NODE;
import static com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil.XMLTAG_DATA_LINK;
import static com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil.XMLTAG_DATA_NODE;
import static com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil.XMLTAG_STARTOFLIST;
import static com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil.XMLTAG_STICKYNOTE_NODE;
import static com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil.XMLTAG_WORKTABLE_NODE;

import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class handles the SAX parser events and helps to create objects based on the events
 * @see com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramPersistable
 * @see com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil
 */
public class DiagramContentHandler extends DefaultHandler
{
	// Constants for the state of the document during parsing.
	protected static int STATE_NOTSTARTED = 0;
	/**
	 * Only the ordering of these values matters: checkStartState compares with "<", so new states
	 * must keep DOCUMENT_STARTED below every in-document state and DOCUMENT_ENDED above them.
	 */
	protected static int STATE_DOCUMENT_STARTED = 1;
	protected static int STATE_HEADER_STARTED = 2;
	protected static int STATE_NODE_STARTED = 3;
	protected static int STATE_ELEMENT_STARTED = 4;
	protected static int STATE_ELEMENT_ENDED = 5;
	protected static int STATE_NODE_ENDED = 6;
	protected static int STATE_HEADER_ENDED = 7;
	protected static int STATE_DOCUMENT_ENDED = 8;
	protected static int STATE_ERROR = 50;
	protected static String STATE_BLANK = "";

	private String m_sCurrentElement; // current XML element
	private String m_sCurrentValue; // current value for XML element
	private String m_sWhichElement; // which attribute we are now dealing with
	private int m_elementState; // current state in parsing the element
	private int m_documentState; // current state of the document
	private ArrayList m_alAttributeList; // names of attributes within a node
	private ArrayList m_alValueList; // values of attributes within a node
	private List m_lLinks; // list of components
	private List m_lNodes; // list of components
	private List m_lNotes; // list of sticky notes
	private IDesignTimeModel m_jobModel;
    private static final WAdminResource bundle =
        WAdminResource.getBundle(DiagramContentHandler.class);

	/**
	 * This is the constructor. It takes a list object into which shape objects should be inserted
	 * @param linkList list of links
	 * @param nodeList list of nodes
	 * @param noteList List of notes
	 * @param jobModel job model used when creating nodes
	 */
	public DiagramContentHandler(
		List linkList,
		List nodeList,
		List noteList,
		IDesignTimeModel jobModel)
	{
		// The caller's lists are emptied here and then filled in place, so any earlier content is
		// lost even if parsing fails later.
		linkList.clear();
		nodeList.clear();
		noteList.clear();
		m_documentState = STATE_NOTSTARTED;
		m_elementState = STATE_NOTSTARTED;
		m_sCurrentElement = STATE_BLANK;
		m_sCurrentValue = null;
		m_sWhichElement = "";
		m_alAttributeList = new ArrayList();
		m_alValueList = new ArrayList();
		m_lLinks = linkList;
		m_lNodes = nodeList;
		m_lNotes = noteList;
		m_jobModel = jobModel;
	}
	/**
	 * 
	 * @return List of PFD nodes.
	 */
	public List getNodes() {
		return m_lNodes;
	}

	/**
	 * 
	 * @return List of PFD notes.
	 */
	public List getNotes() {
		return m_lNotes;
	}
	

	/**
	 * 
	 * @return List of PFD links.
	 */
	public List getLinks() {
		return m_lLinks;
	}

	/**
		* insert a node into list
		* @param aNode IDiagramNode to be inserted
		*/
	public void addNode(IDiagramNode aNode)
	{
		m_lNodes.add(aNode);
	}

	/**
	    * insert a StickyNote node into list
	    * @param aNote StickyNote node to be inserted
	    */
	public void addNote(StickyNoteNode aNote) {
		m_lNotes.add(aNote);
	}	

	/**
	 * Insert a link into the list
	 * @param aLink link to be inserted
	 */
	public void addLink(IDiagramLink aLink)
	{
		m_lLinks.add(aLink);
	}

	/**
	 * This is the start of document event processing
	 */
	@Override
	public void startDocument()
	{
		if (m_documentState == STATE_ERROR)
		{
			return;
		}
		m_documentState = STATE_DOCUMENT_STARTED;
	}

	/**
	 * This is the end of document event processing
	 */
	@Override
	public void endDocument()
	{
		if (m_documentState == STATE_ERROR)
		{
			return;
		}
		m_documentState = STATE_DOCUMENT_ENDED;
	}

	/**
	 * we allow only if we are in DocumentStarted state and not otherwise
	 * @return boolean to indicate if processing can start or not
	 */
	private boolean checkStartState()
	{
		if (m_documentState == STATE_ERROR)
		{
			return false;
		}
		// Element or text events before startDocument or after endDocument switch the handler into
		// STATE_ERROR for good.
		if ((m_documentState < STATE_DOCUMENT_STARTED)
			|| (m_documentState == STATE_DOCUMENT_ENDED))
		{
			m_documentState = STATE_ERROR;
			return false;
		}
		return true;
	}

	/**
	 * set the document state of the parsed document
	 * @param state  document state
	 */
	public void setDocumentState(int state)
	{
		m_documentState = state;
	}

	/**
	 * set the actual element that is being parsed in the XML 
	 * @param sName name of the element
	 */
	public void setElement(String sName)
	{
		m_sWhichElement = sName;
	}

	/**
	 * get the element that is being parsed currently in the XML
	 * @return current XML element that is being parsed
	 */
	public String getElement()
	{
		return m_sWhichElement;
	}

	/**
	 * set the current value for an element being parsed in the XML
	 * @param sValue value of the current element
	 */
	public void setCurrentValue(String sValue)
	{
		m_sCurrentValue = sValue;
	}

	/**
	 * This is when the start of a tag is encountered by the parser while parsing the XML
	 */
	@Override
	public void startElement(
		String uri,
		String localName,
		String qName,
		Attributes attributes)
	{
		if (m_documentState == STATE_ERROR)
		{
			return;
		}

		if (!checkStartState())
		{
			return;
		}

		/*
		 * only one list of components is allowed to be present 
		 */
		if ((m_documentState >= STATE_HEADER_STARTED)
			|| (m_documentState == STATE_HEADER_ENDED))
		{
			// m_sCurrentElement only holds child names while inside a node, so this test only
			// fails when a child element is itself named ShapeList.
			if (m_sCurrentElement.compareTo(XMLTAG_STARTOFLIST) == 0)
			{
				m_documentState = STATE_ERROR;
				return;
			}
		}

		/*
		 * Depending on the value of the namespace handling feature
		 */
		String sName = "";
		// With namespace awareness on, an element without a namespace reports an empty uri and is
		// named by its qualified name, an element in a namespace by its local name. The text value
		// is reset for both.
		m_sCurrentValue = "";
		if ("".equals(uri))
		{
			sName = qName;
		}
		else
		{
			sName = localName;
		}

		// Tag names are matched case-insensitively below, but ShapeList must match exactly.
		if (sName.compareTo(XMLTAG_STARTOFLIST) == 0)
		{
			/*
			 * start of the list of shapes
			 */
			m_documentState = STATE_HEADER_STARTED;
			return;
		}

		/*
		 * if the  event is now for a link or a node. 
		 */
		if (sName.equalsIgnoreCase(XMLTAG_CONTROL_LINK))
		{
			m_documentState = STATE_NODE_STARTED;
			m_sWhichElement = XMLTAG_CONTROL_LINK;
			return;
		}
		if (sName.equalsIgnoreCase(XMLTAG_DATA_LINK))
		{
			m_documentState = STATE_NODE_STARTED;
			m_sWhichElement = XMLTAG_DATA_LINK;
			return;
		}
		if (sName.equalsIgnoreCase(XMLTAG_DATA_NODE))
		{
			m_documentState = STATE_NODE_STARTED;
			m_sWhichElement = XMLTAG_DATA_NODE;
			return;
		}
		if (sName.equalsIgnoreCase(XMLTAG_DATATRANSFORM_NODE))
		{
			m_documentState = STATE_NODE_STARTED;
			m_sWhichElement = XMLTAG_DATATRANSFORM_NODE;
			return;
		}
		if (sName.equalsIgnoreCase(XMLTAG_CONTROLTRANSFORM_NODE))
		{
			m_documentState = STATE_NODE_STARTED;
			m_sWhichElement = XMLTAG_CONTROLTRANSFORM_NODE;
			return;
		}
		if (sName.equalsIgnoreCase(XMLTAG_WORKTABLE_NODE))
		{
			m_documentState = STATE_NODE_STARTED;
			m_sWhichElement = XMLTAG_WORKTABLE_NODE;
			return;
		}
		
		if (sName.equalsIgnoreCase(XMLTAG_STICKYNOTE_NODE)) {
			m_documentState = STATE_NODE_STARTED;
			m_sWhichElement = XMLTAG_STICKYNOTE_NODE;		
			return;
		}

		/*
		 * add tokens to  members. these events will be processed only when we are inside a node. not otherwise
		 */
		if (m_documentState == STATE_NODE_STARTED)
		{
			// Any other element inside a shape is taken as one attribute: its name here and its
			// text from characters().
			m_elementState = STATE_ELEMENT_STARTED;
			m_sCurrentElement = sName; // inside a node
		}
	}

	/**
	 * This is when the end of the tag is encountered by the parser
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (m_documentState == STATE_ERROR)
		{
			return;
		}

		// A child closing adds one name and one value at the same index, so the two lists always
		// have the same length.
		if (m_elementState == STATE_ELEMENT_STARTED)
		{
			// this means that we have encountered an end element
			m_elementState = STATE_ELEMENT_ENDED;

			m_alAttributeList.add(m_sCurrentElement);
			m_alValueList.add(m_sCurrentValue);
			m_sCurrentValue = STATE_BLANK;
			m_sCurrentElement = STATE_BLANK;
		}
		else if (m_documentState == STATE_NODE_STARTED)
		{
			m_elementState = STATE_ELEMENT_ENDED;
			m_documentState = STATE_NODE_ENDED;
			try
			{
				createNode();
			}
			catch (Exception ex)
			{
              Workspace.getDefaultLogger().error("", ex);
				m_elementState = STATE_ELEMENT_ENDED;
				m_documentState = STATE_ERROR;
                // A failure while building a shape is logged and then raised as an unchecked
                // exception, which ends the SAX parse. The state is set to STATE_ERROR first.
                throw new DiagramParserException(
                    bundle.getString("DiagramParserError.txt"));
			}
			m_alAttributeList.clear();
			m_alValueList.clear();
		}
		else if (m_documentState == STATE_HEADER_STARTED)
		{
			// ShapeList only gets here if it closes with no shape open.
			m_elementState = STATE_ELEMENT_ENDED;
			m_documentState = STATE_HEADER_ENDED;
		}
	}

	/**
	 * return the list of attributes encountered so far, for the current element being parsed
	 *
	 * @return list of attribute names
	 */
	public List getAttributeList()
	{
		// The live lists are returned. They are cleared after each shape closes, so anything that
		// keeps them must copy them first.
		return m_alAttributeList;
	}

	/**
	 * return the list of values of attributes encountered so far, for the current element being parsed
	 *
	 * @return list of attribute values
	 */
	public List getValueList()
	{
		return m_alValueList;
	}

	/**
     * Get job model object
     * 
     * @return the job model
     */
    public IDesignTimeModel getModel()
    {
    	return m_jobModel;
    }

	/**
	 * create a node when an end element is encountered
	 * 
	 */
	protected void createNode()
	{
		if (m_documentState == STATE_ERROR)
		{
			return;
		}

		/*
		 * create the node with the lists for attributes and values collected so far
		 *
		 */
		if (m_sWhichElement == XMLTAG_CONTROL_LINK)
		{
			 ControlLink cl = new ControlLink(
				m_alAttributeList,
				m_alValueList);

			// Links go to the link list and sticky notes to the note list; every other shape goes
			// to the node list.
			m_lLinks.add(cl);
			return;
		}
		else if (m_sWhichElement == XMLTAG_DATA_LINK)
		{
			BaseLink cl = new DataLink(m_alAttributeList, m_alValueList);
			m_lLinks.add(cl);
			return;
		}
		else if (m_sWhichElement == XMLTAG_WORKTABLE_NODE)
		{
			WorkTableNode cl =
				new WorkTableNode(m_alAttributeList, m_alValueList, 
						m_jobModel);
									
			m_lNodes.add(cl);
			return;
		}
		else if (m_sWhichElement == XMLTAG_DATA_NODE)
		{
			DataNode cl = new DataNode(m_alAttributeList, m_alValueList, m_jobModel);
			m_lNodes.add(cl);
			return;
		}
		else if (m_sWhichElement == XMLTAG_DATATRANSFORM_NODE)
		{
			DataTransformNode cl = new DataTransformNode(m_alAttributeList, m_alValueList, m_jobModel);
			m_lNodes.add(cl);
			return;
		}
		else if (m_sWhichElement == XMLTAG_CONTROLTRANSFORM_NODE)
		{
			ControlTransformNode cl = new ControlTransformNode(m_alAttributeList, m_alValueList, m_jobModel);
			m_lNodes.add(cl);
			return;
		}
		else if (m_sWhichElement == XMLTAG_STICKYNOTE_NODE)
		{
			StickyNoteNode cl = new StickyNoteNode(m_alAttributeList, m_alValueList);
			m_lNotes.add(cl);
			return;
		}		
	}

	/**
	 *  The characters are read by the parser from the stream. If we have encountered a token (<),
	 *   as confirmed by the m_sCurrentElement value, then add the characters to the value.
	 */
	@Override
	public void characters(char[] buf, int offset, int len)
	{
		if (m_documentState == STATE_ERROR)
		{
			return;
		}

		if (!checkStartState())
		{
			return;
		}

		// Text outside a shape child, such as whitespace between tags, is dropped.
		if (m_sCurrentElement.equalsIgnoreCase(STATE_BLANK))
		{
			return;
		}

		if (m_documentState == STATE_HEADER_STARTED)
		{
			return;
		}

		if (m_elementState != STATE_ELEMENT_STARTED)
		{
			return;
		}

		// SAX may deliver one text value in several chunks, so each chunk is appended.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(buf, offset, len);
		// If m_sCurrentValue is null at this point, the string concatenation adds "null" in front
		// of the text.
		m_sCurrentValue = m_sCurrentValue + strBuf.toString();
	}

}
