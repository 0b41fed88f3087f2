package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.GeneratedTransformModel;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.StickyNoteNode;

import java.awt.Point;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The copied diagram objects in a form that outlives the selection: the data objects as they
 * are, the transforms as their kind, name and description, the sticky notes as their diagram
 * XML, and the locations of all. Each read gives new transforms and notes, so one copy can be
 * pasted several times.
 */
public class PFDCopyPasteSerializer implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so these objects are not written if the serializer is serialized; only the
	 * locations and note XML are.
	 */
	private transient IPersistableObject[] m_aObjects;
	private Point[] m_aObjectLocations;
	private String[] m_asNotes;
	private Point[] m_aNoteLocations;

	public PFDCopyPasteSerializer(CopyContainer container, IDesignTimeModel job) throws IOException
	{
		m_aObjects = container.getObjects();
		m_aObjectLocations = container.getObjectLocations();

		IDiagramStickyNote[] aNotes = container.getNotes();
		// Notes are kept as XML at copy time, so later edits to a note do not change what is
		// pasted.
		m_asNotes = new String[aNotes.length];
		for (int i = 0; i < aNotes.length; i++)
			m_asNotes[i] = aNotes[i].writeToXML(job);
		m_aNoteLocations = container.getNoteLocations();
	}

	/** @return the copied data objects, and new transforms of the copied kinds made for the job */
	public IPersistableObject[] getObjects(IDesignTimeModel job) throws IOException, ClassNotFoundException
	{
		// The clone is shallow: data objects stay the very instances that were copied. Only
		// transforms are replaced, which is why the loop reads the kind, name and description from
		// m_aObjects.
		IPersistableObject[] aObjects = m_aObjects.clone();
		for (int i = 0; i < aObjects.length; i++)
			if (aObjects[i] instanceof ITransform && !(aObjects[i] instanceof IDataObject))
			{
				// A generated transform is recreated from its transform class, not its Java class,
				// because the Java class is the same for every generated transform.
				String sKind = m_aObjects[i] instanceof GeneratedTransformModel ? ((GeneratedTransformModel) m_aObjects[i]).getTransformClass() : m_aObjects[i].getClass().getName();
				aObjects[i] = job.getObjectFactory().createNewTransform(sKind, job.getJob().getID());
				aObjects[i].setName(m_aObjects[i].getName());
				aObjects[i].setDescription(m_aObjects[i].getDescription());
			}
		return aObjects;
	}

	public Point[] getObjectLocations()
	{
		return m_aObjectLocations;
	}

	/** @return new sticky notes with the name, style, state and text of the copied ones */
	public IDiagramStickyNote[] getNotes() throws SAXException, ParserConfigurationException, IOException
	{
		IDiagramStickyNote[] aNotes = new IDiagramStickyNote[m_asNotes.length];
		for (int i = 0; i < m_asNotes.length; i++)
		{
			// A new parser is made for each note. Every note XML must be a full document with one
			// root element.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(m_asNotes[i]))).getDocumentElement();
			StickyNoteNode note = new StickyNoteNode();
			// A child that is missing leaves the new note's default for that field.
			String sStyle = getChildText(root, "Style"); //$NON-NLS-1$
			if (sStyle != null)
				note.setNoteStyleContext(sStyle);
			String sCollapsed = getChildText(root, "Expanded"); //$NON-NLS-1$
			if (sCollapsed != null)
				note.setCollapsed(Boolean.parseBoolean(sCollapsed));
			String sText = getChildText(root, "Text"); //$NON-NLS-1$
			if (sText != null)
				note.setText(sText);
			aNotes[i] = note;
		}
		return aNotes;
	}

	public Point[] getNoteLocations()
	{
		return m_aNoteLocations;
	}

	/**
	 * Searches all descendants, not only direct children, and takes the first match. Returns null
	 * when there is none; an empty element gives an empty string.
	 */
	private static String getChildText(Element parent, String sName)
	{
		NodeList list = parent.getElementsByTagName(sName);
		return list.getLength() > 0 ? list.item(0).getTextContent() : null;
	}
}
