package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.entities.GUID;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPasteModify;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.graphics.components.pfd.PFDNote;
import com.ralnoro.graphics.components.pfd.ui.actions.PFDAbstractAction;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.jobeditor.diagram.IPFDModel;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * A diagram note whose text and style changes are reported to the job's undo support, and which
 * saves itself as a StickyNoteNode XML element.
 */
public class StickyNoteNode extends PFDNote implements IDiagramStickyNote
{
	private String m_name;
	private String m_sId;
	private String m_sOldText;
	private int m_iUndoableCounter = 0;
	private boolean m_bFirstTime = true;
	private boolean m_bApplyingUndo = false;
	
	private FocusListener m_lsnrTextPane;
	
	// public constructor to initialize StickyNote
	public StickyNoteNode()
	{
		//Create unique identification
		m_sId = GUID.newGUID();
		initializeListeners();
		setOldTextForUndoable(getText());
		
	}

	/**
	 * Rebuilds a note from parallel attribute and value lists of the same length; attribute names
	 * match without regard to case, unknown ones are ignored, and a missing position defaults to
	 * 0. A non-numeric position throws NumberFormatException.
	 */
	protected StickyNoteNode(List lAttributes, List lValues)
	{
		
		String sAttribute,sValue;
		int xPos = 0, yPos =0;
		for (int i = 0; i < lAttributes.size(); i++)
		{
			sAttribute = (String) lAttributes.get(i);
			sValue = (String) lValues.get(i);
			if (sAttribute.equalsIgnoreCase("NodeId"))
			{
				setId(sValue);
			}else if (sAttribute.equalsIgnoreCase("PositionX"))
			{
				xPos = Integer.parseInt(sValue);
			}
			else if (sAttribute.equalsIgnoreCase("PositionY"))
			{
				yPos = Integer.parseInt(sValue);
			}
			else if (sAttribute.equalsIgnoreCase("Expanded"))
			{
				// The value written under Expanded is isCollapsed(), so it is read back into
				// setCollapsed unchanged.
				setCollapsed(Boolean.parseBoolean(sValue));
			}
			else if (sAttribute.equalsIgnoreCase("Style"))
			{
				setNoteStyleContext(sValue);
			}
			else if (sAttribute.equalsIgnoreCase("Text"))
			{
				setText(sValue);
			}
		}
		// The loaded text becomes the baseline for the first text undo step, so undo never goes
		// back past the loaded text.
		setOldTextForUndoable(getText());
		setSpotLocation(1, new Point(xPos, yPos));
		initializeListeners();
	}

	/**
	 * stores the GUID of this sticky note
	 * 
	 * @param sId
	 *            String GUID of this sticky note
	 * 
	 */
	private void setId(String sId)
	{
		m_sId = sId;
	}

	/**
	 * Set Name of this StickyNote instance This can be used by other classes to
	 * add a name to the this object. The name is not used in the diagram as a
	 * text for the object on the node.
	 * 
	 * @param name
	 *            String
	 */
	public void setName(String name)
	{
		this.m_name = name;
	}

	/**
	 * 
	 * @return String name of this StickyNote instance
	 * @see StickyNoteNode#setName
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Style Name is the name of a CSS style for this Note
	 * 
	 */
	public void setNoteStyleContext(String styleContext)
	{
		// The edit is recorded only when the note is attached to a model whose object model
		// supports undo; before that, such as during XML loading, the style is set with no undo
		// step.
		if(getModel() != null && ((IPFDModel)getModel()).getObjectModel() != null && ((IPFDModel)getModel()).getObjectModel().isUndoSupported())
		{
			((IPFDModel)getModel()).getObjectModel().undoableEditHappened(new SetNoteStyleUndoable(getNoteStyleContext(),styleContext));
		}
		// The undo step is built first so that it captures the style in effect before this call.
		super.setNoteStyleContext(styleContext);
	}
	
	public void setLocation(Point location)
	{
		super.setSpotLocation(1, location);
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote#getId()
	 */
	public String getId()
	{
		return m_sId;
	}
	
	private String getOldTextForUndoable()
	{
		return m_sOldText;
	}
	
	private void setOldTextForUndoable(String sOldText)
	{
		m_sOldText = sOldText;
	}
	
	private void initializeListeners()
	{
		Document doc = getTextPane().getDocument();
		UndoableEditListener edit = new DocumentUndoableEditListener();
		doc.addUndoableEditListener(edit);
		
		m_lsnrTextPane = new TextPaneFocusListener();
		addFocusListener(m_lsnrTextPane);
	}
	
    public List getMenuItems()
    {
        //get base menu items
    	List menuItems = super.getMenuItems();
    	List newMenuItems = new ArrayList();
        newMenuItems.addAll(menuItems);
   
        //remove cut and copy items
        int iItem;
        // Matching runs over the original list while removing from the copy, so the indexes stay
        // valid while the loop is running.
        for (iItem = 0;iItem < menuItems.size(); iItem++)
        {
        	if ((menuItems.get(iItem) instanceof JMenuItem) && ((((JMenuItem)menuItems.get(iItem)).getAction() == getAction("ACTION_CUT")) || (((JMenuItem)menuItems.get(iItem)).getAction() == getAction("ACTION_COPY"))))
        	{
        		newMenuItems.remove(menuItems.get(iItem));
        	}
        }  
        // The base list is refilled in place rather than replaced, and that same list is returned
        // to the caller.
        menuItems.clear();
        menuItems.addAll(newMenuItems);     
        return menuItems;
    }
	
	public String writeToXML(IDesignTimeModel job)
	{
        StringBuffer outXML = new StringBuffer();
        
    	outXML.append("<StickyNoteNode>");
        outXML.append("<NodeId>");
        outXML.append(getId());
        outXML.append("</NodeId>");    
        //start positionXML
        Point point = this.getSpotLocation(1,null);
        outXML.append("<PositionX>");
        outXML.append(String.valueOf(point.x));
        outXML.append("</PositionX>");
        outXML.append("<PositionY>");
        outXML.append(String.valueOf(point.y));
        outXML.append("</PositionY>");
        outXML.append("<Expanded>");
        // The Expanded element holds the collapsed flag; the reading constructor applies it the
        // same way, so the file round-trips.
        outXML.append(String.valueOf(isCollapsed()));
        outXML.append("</Expanded>");
        outXML.append("<Style>");
        outXML.append(getNoteStyleContext());
        outXML.append("</Style>");
        // Empty text is left out, and on load the note then keeps its default text.
        if ((getText() != null) && (!getText().equalsIgnoreCase("")))
        {
        	outXML.append("<Text>");
            outXML.append(MetadataUtil.cleanStringForXML(getText()));
            outXML.append("</Text>");
        }        
        outXML.append("</StickyNoteNode>");
        
        return( outXML.toString());
	   
	}
	//====================================UndoableEdits=====================================
	private class SetNoteStyleUndoable extends AbstractUndoableEdit
	{
		private String m_oldStyle;
		private String m_newStyle;
		
		public SetNoteStyleUndoable(String oldStyle, String newStyle)
		{
			m_oldStyle = oldStyle;
			m_newStyle = newStyle;
		}
		
		/**
		 * The matching style action is selected before the style is set again, so the menu shows
		 * the restored style. The style is set through the base class, so no further style edit
		 * is recorded.
		 */
		public void undo()
		{
			super.undo();
			PFDAbstractAction oldAction = StickyNoteNode.this.getStyleAction(m_oldStyle);
			oldAction.setSelected(true);
			StickyNoteNode.super.setNoteStyleContext(m_oldStyle);
		}

		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		public void redo()
		{
			super.redo();
			PFDAbstractAction newAction = StickyNoteNode.this.getStyleAction(m_newStyle);
			newAction.setSelected(true);
			StickyNoteNode.super.setNoteStyleContext(m_newStyle);
		}
	}
	
	
	private class SetTextUndoable extends AbstractUndoableEdit
	{
		private String m_oldText;
		private String m_newText;
		
		public SetTextUndoable(String oldText, String newText)
		{
			m_oldText = oldText;
			m_newText = newText;
		}
		
		public void undo()
		{
			super.undo();
			applyText(m_oldText);
		}

		public void redo()
		{
			super.redo();
			applyText(m_newText);
		}

		/** Sets the text without recording it as a new edit, and makes it the text a next edit starts from. */
		private void applyText(String sText)
		{
			m_bApplyingUndo = true;
			try
			{
				StickyNoteNode.this.setText(sText);
			}
			finally
			{
				m_bApplyingUndo = false;
			}
			StickyNoteNode.this.setOldTextForUndoable(sText);
		}
	}	
	//=================================================================================
	class DocumentUndoableEditListener implements UndoableEditListener
	{
		/**
		 * Document edits are grouped into text undo steps. The first edit records one step at
		 * once. After that, a step is recorded on the 26th edit since the last snapshot, or when
		 * focus is lost, whichever comes first.
		 */
		public void undoableEditHappened(UndoableEditEvent e) 
		{
			if(m_bApplyingUndo)
			{
				return;
			}
			// As for the style, a note not yet attached to a model that supports undo, such as a
			// pasted note being filled in, records no step; its text is the baseline for the first.
			if(StickyNoteNode.this.getModel() == null || ((IPFDModel)StickyNoteNode.this.getModel()).getObjectModel() == null || !((IPFDModel)StickyNoteNode.this.getModel()).getObjectModel().isUndoSupported())
			{
				StickyNoteNode.this.setOldTextForUndoable(StickyNoteNode.this.getText());
				return;
			}
			//If this is the first time undo is happening, record that
			//and set the current text as the "old" text in anticipation for
			//the change.
			if(m_bFirstTime)
			{
				((IPFDModel)StickyNoteNode.this.getModel()).getObjectModel().undoableEditHappened(new StickyNoteNode.SetTextUndoable(StickyNoteNode.this.getOldTextForUndoable(), StickyNoteNode.this.getText()));
				StickyNoteNode.this.setOldTextForUndoable(StickyNoteNode.this.getText());
				m_bFirstTime = false;
				System.out.println("first time");
			}
			else
			{
				// The counter counts 0 to 25, so the snapshot is taken on the edit that comes
				// after 25 counted ones.
				if(m_iUndoableCounter < 25)
				{
					m_iUndoableCounter++;
				}
				else
				{
					//We have collected 25 changes for the set text event, reset the counter and
					//take a snapshot of the "old" text.
					System.out.println("25 time");
					((IPFDModel)StickyNoteNode.this.getModel()).getObjectModel().undoableEditHappened(new StickyNoteNode.SetTextUndoable(StickyNoteNode.this.getOldTextForUndoable(), StickyNoteNode.this.getText()));
					StickyNoteNode.this.setOldTextForUndoable(StickyNoteNode.this.getText());
					m_iUndoableCounter = 0;
				}
			}
		}
	}
	
	/**
	 * Listeners are attached to the text pane, not to the note itself. This is why the focus
	 * listener from initializeListeners sees editing focus.
	 */
	public void addFocusListener(FocusListener f)
	{
		this.getTextPane().addFocusListener(f);
	}
	
	@Override
	public List<IObject> pasteAction() throws MdException, RemoteException {
		// A pasted note gets a new GUID, so it does not share its id with the note it was copied
		// from.
		this.setId(GUID.newGUID());
		return new ArrayList<IObject>();
	}
	@Override
	public List<IPasteModify> getPasteChildObjects() {
		return null;
	}
	private class TextPaneFocusListener implements FocusListener
	{

		/* (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
		 */
		@Override
		public void focusGained(FocusEvent event)
		{
		}

		/* (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
		 */
		@Override
		public void focusLost(FocusEvent event)
		{
			// Edits that are counted but not yet recorded are saved as one step when editing ends;
			// when nothing is pending, nothing is recorded.
			if(m_iUndoableCounter > 0)
			{
				System.out.println("focus time");
				((IPFDModel)StickyNoteNode.this.getModel()).getObjectModel().undoableEditHappened(new StickyNoteNode.SetTextUndoable(StickyNoteNode.this.getOldTextForUndoable(), StickyNoteNode.this.getText()));
				StickyNoteNode.this.setOldTextForUndoable(StickyNoteNode.this.getText());
				m_iUndoableCounter = 0;
			}
		}
	}
}
