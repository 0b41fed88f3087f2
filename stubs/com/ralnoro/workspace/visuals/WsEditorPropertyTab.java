// Stand-in for the host framework's visuals package: WsEditorPropertyTab.
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/** A property tab holding a code editor. */
public class WsEditorPropertyTab extends WsAbstractEditorPropertyTab
{
    public WsEditorPropertyTab()
    {
        setLayout(new BorderLayout());
        add(new JScrollPane(m_txtEditor), BorderLayout.CENTER);
        listenForDataChangesTo(m_txtEditor);
    }

    public void setText(String sText)
    {
        m_txtEditor.setText(sText);
    }

    public void setEditable(boolean b)
    {
        super.setEditable(b);
        m_txtEditor.setEditable(b);
    }
}
