package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.INotesContainer;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.other.INote;
import com.ralnoro.workspace.WsEditableListModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public class NotesListModel extends AbstractListModel implements WsEditableListModel {
	INotesContainer m_container;
	IModelListener m_lsnrModel;
	List m_lObjects;	
	
	public NotesListModel(INotesContainer container) {
		super();
		m_container = container;
		m_lObjects = new ArrayList();
		initialize();
	}
	
	private void initialize() {
		// Add the objects
		m_lObjects.addAll(m_container.getNotesList());
		
		// Listen for changes
		m_lsnrModel = new ModelListener();		
		m_container.getModel().addModelListener(m_lsnrModel);
	}
	
	public Object getValueAt(int iValue) {
		// Values are read from the container's current array, not m_lObjects, so an index past its
		// end throws.
		return m_container.getNotes()[iValue].getName();
	}
	
	public boolean isCellEditable(int iValue) {
		return false;
	}
	
	public void setValueAt(int iValue, Object value) {
		m_container.getNotes()[iValue].setName((String) value);
		fireContentsChanged(this, iValue, iValue);
	}
	
	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int iIndex) {
		return m_container.getNotes()[iIndex].getName();
	}

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return m_container.getNotes().length;
	}
		
	/**
	 * Removes the model listener; without this call the container's model keeps a reference to
	 * this list model.
	 */
	public void dispose() {
		// Stop listening for model changes
		m_container.getModel().removeModelListener(m_lsnrModel);
	}
	
	private class ModelListener implements IModelListener {
	
		public void modelChanged(ModelEvent ev) {
			
			String sType = ev.getType();
			
			// Event types are compared with ==, so this matches only when the event carries the
			// same interned string constant.
			if (sType == "Object:NoteAdded") {
				INote oNote = (INote) ev.getData();
				
				// Locate the index
				int iIndex = m_container.getNotesList().indexOf(oNote);
				
				// If the index is valid then insert the object
				if (iIndex != -1) {
					m_lObjects.add(iIndex, oNote);
					fireIntervalAdded(this, iIndex, iIndex);
				}
			}
			else if (sType == "Object:NoteRemoved") {
				// Locate the index
				INote oNote = (INote) ev.getData();
				// The removal index comes from m_lObjects because the container no longer holds
				// the removed note.
				int iIndex = m_lObjects.indexOf(oNote);
				
				// If the index is valid then remove the object
				if (iIndex != -1) {
					m_lObjects.remove(iIndex);
					fireIntervalRemoved(this, iIndex, iIndex);
				}
			}
			else if (sType == "Object:NameChanged") {
				// Handle name changed on an object in this model
				if (ev.getModelObject() instanceof INote) {
					// Locate the index
					INote oNote = (INote) ev.getModelObject();
					int iIndex = m_container.getNotesList().indexOf(oNote);
					
					// If the index is valid then modify the object name
					if (iIndex != -1)
						setValueAt(iIndex, oNote.getName());
				}
			}
		}
	}
}
