// Stand-in for the code editor components: the range of lines (0-based, inclusive) that may be edited.
package com.ralnoro.editor;

public class EditableRegion {
	private final int m_iFirstLine;
	private final int m_iLastLine;

	public EditableRegion(int iFirstLine, int iLastLine) {
		m_iFirstLine = iFirstLine;
		m_iLastLine = iLastLine;
	}

	public int getFirstLine() { return m_iFirstLine; }
	public int getLastLine() { return m_iLastLine; }
	public boolean containsLine(int iLine) { return iLine >= m_iFirstLine && iLine <= m_iLastLine; }
}
