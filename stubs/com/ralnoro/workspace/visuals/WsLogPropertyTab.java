// Stand-in for the host framework's visuals package: WsLogPropertyTab.
package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A tab that shows a code server's log. */
public class WsLogPropertyTab extends WAPropertyTab
{
    private JTextArea m_txtLog = new JTextArea();

    public WsLogPropertyTab(int iTabPlacement)
    {
        setLayout(new BorderLayout());
        m_txtLog.setEditable(false);
        add(new JScrollPane(m_txtLog), BorderLayout.CENTER);
    }

    public void appendText(LogListHolder log)
    {
        String[] aLines = log.getLineArray();
        for (int i = 0; i < aLines.length; i++)
            m_txtLog.append(aLines[i] + "\n"); //$NON-NLS-1$
    }

    public void setText(String sText)
    {
        m_txtLog.setText(sText);
    }

    public void clear()
    {
        m_txtLog.setText(""); //$NON-NLS-1$
    }

    public void scrollToTop()
    {
        m_txtLog.setCaretPosition(0);
    }
}
