package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

import com.ralnoro.etl.models.IPasteModify;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramModel;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;

import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Copies the selected objects of a diagram to the clipboard and pastes them into a job's
 * diagram. Pasted objects are new copies; they are placed in the order of their copied
 * locations, starting at an offset from where the first of them was copied.
 */
public class PFDObjectSelection
{
	/** How far a paste is moved from the copied location, so that it does not hide the original */
	public static final int PASTE_OFFSET = 20;

	public static final String ITEMS_PASTED_EVENT = "ModelController:ItemsPasted"; //$NON-NLS-1$

	private PFDCopyPasteSerializer m_serializer;

	/**
	 * @param serializer the copied objects to paste, or null to copy
	 */
	public PFDObjectSelection(PFDCopyPasteSerializer serializer)
	{
		m_serializer = serializer;
	}

	/** Puts the objects and notes of the container on the system clipboard. */
	public void copyObjects(DesignTimeJobModel model, MdFactory factory, CopyContainer container) throws RemoteException, MdException, IOException
	{
		// Replaces any earlier copy held by this selection, so a later paste uses this copy.
		m_serializer = new PFDCopyPasteSerializer(container, model);
		// Passing null as owner means this selection is not told when something else takes the
		// clipboard.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new PFDCopyPaste(m_serializer), null);
	}

	/**
	 * Pastes copies of the copied objects and notes into the job as one undoable step.
	 *
	 * @param bOffset true to paste at an offset from the copied location, false to paste there
	 */
	public void pasteObjects(DiagramModel diagramModel, DesignTimeJobModel model, MdFactory factory, IJob job, boolean bOffset)
			throws ServiceException, RemoteException, MdException, IOException, SAXException, ParserConfigurationException, ClassNotFoundException
	{
		// The location arrays must be as long as the object and note arrays, or the loops below
		// run past their ends.
		IPersistableObject[] aObjects = m_serializer.getObjects(model);
		Point[] aObjectLocations = m_serializer.getObjectLocations();
		IDiagramStickyNote[] aNotes = m_serializer.getNotes();
		Point[] aNoteLocations = m_serializer.getNoteLocations();

		PasteItemsContainer container = new PasteItemsContainer();
		Point start = null;
		// Everything up to endCompoundUndoable is undone as one step, even when an exception
		// leaves early.
		model.startCompoundUndoable();
		try
		{
			// The diagram leaves the transforms joining the job to the items-pasted event below,
			// which makes their nodes; the job's other listeners are told.
			diagramModel.setIgnoreEvents(true);
			try
			{
				for (int i = 0; i < aObjects.length; i++)
				{
					// Each object that supports it is prepared for pasting before it joins the
					// job.
					if (aObjects[i] instanceof IPasteModify)
						((IPasteModify) aObjects[i]).pasteAction();
					// Data objects are not added to the transform list, even when they also
					// implement ITransform.
					if (aObjects[i] instanceof ITransform && !(aObjects[i] instanceof IDataObject))
						job.getTransformsList().add(aObjects[i]);
					container.addPasteItem(new PasteItem(aObjects[i], aObjectLocations[i]));
					start = topLeft(start, aObjectLocations[i]);
				}
				for (int i = 0; i < aNotes.length; i++)
				{
					aNotes[i].pasteAction();
					container.addPasteItem(new PasteItem(aNotes[i], aNoteLocations[i]));
					start = topLeft(start, aNoteLocations[i]);
				}
			}
			finally
			{
				diagramModel.setIgnoreEvents(false);
			}
			// start is null only when nothing was pasted or every location is null; then no event
			// is fired.
			if (start == null)
				return;
			// The offset moves the whole paste. For example, a top left of (40,30) becomes
			// (60,50).
			if (bOffset)
				start.translate(PASTE_OFFSET, PASTE_OFFSET);
			// The drop location must be set before the event, because the event is what makes the
			// nodes.
			diagramModel.setDropLocation(start);
			try
			{
				model.fireModelEvent(new ModelEvent(model, ITEMS_PASTED_EVENT, null, container, null));
				// As a dropped transform, a pasted one joins the control order once it has its node.
				for (int i = 0; i < aObjects.length; i++)
					if (aObjects[i] instanceof ITransform && !(aObjects[i] instanceof IDataObject))
						job.getControlOrderedTransformsList().add(aObjects[i]);
			}
			finally
			{
				// Later nodes must not land at the paste location.
				diagramModel.setDropLocation(null);
			}
		}
		finally
		{
			model.endCompoundUndoable();
		}
	}

	/**
	 * Keeps the smallest x and y seen so far. For example, current (40,100) and location (60,30)
	 * give (40,30). A new Point is returned each time, so translating start never moves a location
	 * held by the serializer.
	 */
	private static Point topLeft(Point current, Point location)
	{
		if (location == null)
			return current;
		if (current == null)
			return new Point(location);
		return new Point(Math.min(current.x, location.x), Math.min(current.y, location.y));
	}
}
