// Stand-in for the process-flow diagram components: the caption drawn under a node.
package com.ralnoro.graphics.components.pfd;

public class PFDLabel {
	private String m_sText;
	private boolean m_bMultiline;
	private int m_iClipHeight = Integer.MAX_VALUE;
	private boolean m_bVisible = true;

	public PFDLabel(String sText) { m_sText = sText; }
	public String getText() { return m_sText; }
	public void setText(String sText) { m_sText = sText; }
	public boolean isMultiline() { return m_bMultiline; }
	public void setMultiline(boolean b) { m_bMultiline = b; }
	public int getClipHeight() { return m_iClipHeight; }
	public void setClipHeight(int i) { m_iClipHeight = i; }
	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean b) { m_bVisible = b; }
}
