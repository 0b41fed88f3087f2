// Stand-in for the Swing remote file selector: a validator's verdict (1 valid, 2 invalid) with its messages.
package com.ralnoro.swing.visuals.remotefileselector2;

import java.util.List;

public class FileSelectionValidationInfo {
	private int m_eResult = 1;
	private int m_eMessagesType;
	private List m_lMessages;
	private boolean m_bCloseDialog = true;

	public int getValidationResult() { return m_eResult; }
	public void setValidationResult(int e) { m_eResult = e; }
	public int getMessagesType() { return m_eMessagesType; }
	public void setMessagesType(int e) { m_eMessagesType = e; }
	public List getMessages() { return m_lMessages; }
	public void setMessages(List l) { m_lMessages = l; }
	public boolean isCloseDialog() { return m_bCloseDialog; }
	public void setCloseDialog(boolean b) { m_bCloseDialog = b; }
}
