package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.StickyNoteNode;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The copied diagram objects in a form that outlives the selection: the model objects
 * serialized together, the sticky notes as their diagram XML, and the locations of both. Each
 * read gives new objects, so one copy can be pasted several times.
 */
public class PFDCopyPasteSerializer implements Serializable
{
	private static final long serialVersionUID = 1L;

	private byte[] m_abObjects;
	private Point[] m_aObjectLocations;
	private String[] m_asNotes;
	private Point[] m_aNoteLocations;

	public PFDCopyPasteSerializer(CopyContainer container, IDesignTimeModel job) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(container.getObjects());
		out.close();
		m_abObjects = bytes.toByteArray();
		m_aObjectLocations = container.getObjectLocations();

		IDiagramStickyNote[] aNotes = container.getNotes();
		m_asNotes = new String[aNotes.length];
		for (int i = 0; i < aNotes.length; i++)
			m_asNotes[i] = aNotes[i].writeToXML(job);
		m_aNoteLocations = container.getNoteLocations();
	}

	/** @return new copies of the copied model objects */
	public IPersistableObject[] getObjects() throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(m_abObjects));
		try
		{
			return (IPersistableObject[]) in.readObject();
		}
		finally
		{
			in.close();
		}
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
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(m_asNotes[i]))).getDocumentElement();
			StickyNoteNode note = new StickyNoteNode();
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

	private static String getChildText(Element parent, String sName)
	{
		NodeList list = parent.getElementsByTagName(sName);
		return list.getLength() > 0 ? list.item(0).getTextContent() : null;
	}
}
