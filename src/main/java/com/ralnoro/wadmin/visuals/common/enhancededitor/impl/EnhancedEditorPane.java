/*
 * Swing editor pane with a monospaced font, extra editor actions and find support. It can jump to
 * a line, show line numbers through a row header, and load a file with carriage returns stripped
 * and the undo history cleared.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.actions.ActionUtils;
import com.ralnoro.wadmin.visuals.common.enhancededitor.component.RowHeaderPanel;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Editor pane inherited from JEditorPane which includes below features :<br>
 *
 * 1. Syntax
 *
 */
public class EnhancedEditorPane extends JEditorPane
{
    private FindHelper findHelper;
    private String m_Filename; //Store the unmodified filename
	private RowHeaderPanel rowHeaderPanel;

	public EnhancedEditorPane()
	{
		ActionUtils.addActions(this);
		setFont(new Font("Monospaced",Font.PLAIN, 12));
		this.findHelper = new FindHelper(this);
	}

	/**
	 * Must run before setLineNumberVisible, which otherwise dereferences a null row header.
	 */
	public void pack()
	{
		rowHeaderPanel = new RowHeaderPanel();
		rowHeaderPanel.install(this);
	}

	public FindHelper getFindHelper()
	{
		return this.findHelper;
	}

	public void gotoLine(int lineIndex){
		Document doc = this.getDocument();
		// Clamps the line into range; for example, 50 in a 10-line document becomes 9, and a
		// negative value becomes 0.
		lineIndex = Math.min(lineIndex, EditorUtils.getLineCount(this)-1);
		lineIndex = Math.max(0, lineIndex);
		Element ele = doc.getDefaultRootElement().getElement(lineIndex);
		this.setSelectionStart(ele.getStartOffset());
		// The selection stops just before the line's newline.
		this.setSelectionEnd(ele.getEndOffset()-1);
	}

	public void setLineNumberVisible(boolean isVisable)
	{
		rowHeaderPanel.setLineNumberVisible(isVisable);
	}

	/**
	 * Opens the give file and reads it into the current window.
	 *
	 */
	public boolean openFile (String strFile) throws FileNotFoundException {

		File fname = new File (strFile);

		// Pre-sizes the buffer to the file length in bytes, capped at Integer.MAX_VALUE.
		StringBuffer sb = new StringBuffer((int)Math.min (Integer.MAX_VALUE, fname.length()));

		int bufferLength = 20000;
		char buffer[] = new char[bufferLength];
		int bytesRead = 0;

		try (BufferedReader d = new BufferedReader(new InputStreamReader(new FileInputStream(fname)))) {

			do {
				// read returns -1 at end of stream, which ends the loop.
				bytesRead = d.read(buffer, 0, bufferLength);

				// Do not add carriage returns to buffer.
				if( bytesRead > 0){
					for (int i = 0; i < bytesRead; i++) {
					  char character = buffer[i];
					  if (character != '\r')
						sb.append(character);
					}
				}
			} while (bytesRead > 0);

			clear();

			this.setText(sb.substring(0, sb.length()));
        } catch (FileNotFoundException fileEx) {
            // A missing file is passed to the caller. Other errors print, return false, and leave
            // the filename and undo history unchanged.
            throw fileEx;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
    		// Runs only after a successful load, so the load itself can't be undone.
    		clearUndoStack();
		m_Filename = strFile;
		return true;
	}

    /**
     * Casts the document to EnhancedDocument, so it requires that document type.
     */
    private void clearUndoStack(){
        //clear out the existing undo stack
        if (this != null && ((EnhancedDocument)this.getDocument()) != null){
            ((EnhancedDocument)this.getDocument()).getUndoManager().ClearUndoStack();
        }
    }


	public void clear()
	{
		// Replaces all text with an empty string, which is recorded as an edit.
		setText("");
	}
}
