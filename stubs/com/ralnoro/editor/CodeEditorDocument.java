// Stand-in for the code editor components: the document of a code editor, which remembers the file it came from.
package com.ralnoro.editor;

import javax.swing.text.DefaultStyledDocument;

public class CodeEditorDocument extends DefaultStyledDocument {
	private String m_sFilename;

	public String getFilename() { return m_sFilename; }
	public void setFilename(String sFilename) { m_sFilename = sFilename; }
}
