/*
 * Provides a labelled, word-wrapping text area for editing a private note and writing it to a
 * notes container. updateNote saves the text both when the area loses focus and when
 * moveDataToStore is called, and blank text clears the note. With no container, nothing is saved;
 * saveSettingsAndCleanUp detaches the focus listener.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.INotesAndDocumentsContainer;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class PrivateNotePane extends WAPanel
{
    private static WAdminResource bundle = WAdminResource.getBundle(NotePreviewPane.class);
    protected JLabel m_lblText;
    protected WATextArea m_pnlText;
    protected JScrollPane m_scrText;  
	private INotesAndDocumentsContainer m_container;
    /**
     * Kept so saveSettingsAndCleanUp can detach the same listener instance.
     */
    private FocusListener m_lsrNote;

    public PrivateNotePane() {
	    this(null);    	
    }
    
    public PrivateNotePane(INotesAndDocumentsContainer container)
    {
    	m_container = container;
        initialize();
        layoutWidgets();
    }
    
    public String getContents()
    {
        return m_pnlText.getText();
    }
    
    public void setContents(String sText)
    {
        m_pnlText.setText(sText);      
    }
    
    public void setEditable(boolean bEditable)
    {
        // The stored flag and the text area are updated together; isEditable reports true only
        // when the base check and the area both agree.
        m_bEditable = bEditable;
        m_pnlText.setEditable(bEditable);
    }
    
    public boolean isEditable()
    {
        return super.isEditable() && m_pnlText.isEditable();        
    }    
    
    public void setEnabled(boolean bEnabled)
    {
        super.setEnabled(bEnabled);
        m_pnlText.setEnabled(bEnabled);
    }
    
    protected void initialize()
    {
        // Four rows by sixty columns, wrapping at word boundaries so long notes stay within the
        // width.
        m_pnlText = new WATextArea(4, 60);
        m_pnlText.setWrapStyleWord(true);
        m_pnlText.setLineWrap(true);
        m_lblText = WsUIUtilities.createLabelForComponent(m_pnlText, 
            bundle.getString("PrivateNotePane.Label.txt"));
        m_scrText = new JScrollPane(m_pnlText);
        WsUIUtilities.adjustScrollPanePreferredSize(m_scrText);      
        
        m_lsrNote = new NoteFocusListener();
        m_pnlText.addFocusListener(m_lsrNote);
    }
    
    protected void layoutWidgets()
    {
        setLayout(new GridBagLayout());
        add(m_lblText, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.NONE, 
                                    new Insets(0, 0, 0, 0), 0, 0));   
        // Spans two columns and takes all spare space in both directions, with a 5-pixel gap under
        // the label.
        add(m_scrText, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.BOTH, 
                                    new Insets(5, 0, 0, 0), 0, 0));         
    }

    
    public void saveSettingsAndCleanUp()
    {
    	m_pnlText.removeFocusListener(m_lsrNote);
    }

    public void moveDataToStore() {   
        updateNote();
    }
    
    private void updateNote() {
		// A null container, as with the no-argument constructor, means there is nowhere to store
		// the note.
		if (m_container == null) return;
				
        String sNote = m_pnlText.getText();
        // Whitespace-only text is stored as null, so "   " clears the note instead of saving
        // spaces.
        if (sNote == null || sNote.trim().length() == 0) {
        	m_container.setPrivateNote(null);
        } else {
        	m_container.setPrivateNote(sNote);
        }        	
    }

    /** 
     * Stores the private note in the container when the text area
     * loses focus.
     */
    private class NoteFocusListener implements FocusListener
    {
		public void focusGained(FocusEvent e) {
		}
		/**
		 * Saving on focus loss writes the note even when moveDataToStore is never called.
		 */
		public void focusLost(FocusEvent e) {
	        updateNote();
		}        
    }
 }
