// Stand-in for the code editor components: the editor settings shared by all editors (font, tabs, line numbers, read-only).
package com.ralnoro.editor;

import java.awt.Font;

public class CodeEditorDefaults {
	private Font m_font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
	private int m_iTabSize = 4;
	private boolean m_bLineNumbers;
	private boolean m_bReadOnly;

	public Font getFont() { return m_font; }
	public void setFont(Font font) { m_font = font; }
	public int getTabSize() { return m_iTabSize; }
	public void setTabSize(int i) { m_iTabSize = i; }
	public boolean isLineNumbers() { return m_bLineNumbers; }
	public void setLineNumbers(boolean b) { m_bLineNumbers = b; }
	public boolean isReadOnly() { return m_bReadOnly; }
	public void setReadOnly(boolean b) { m_bReadOnly = b; }
}
