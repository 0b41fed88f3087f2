// Stand-in for the host framework's visuals package: WsEditorPropertyTab.
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
/** A property tab holding a code editor. */
public class WsEditorPropertyTab extends WsAbstractEditorPropertyTab
{
    public WsEditorPropertyTab()
    {
        initialize();
        layoutWidgets();
        listenForDataChangesTo(m_txtEditor);
    }

    /** The code editor fills the tab; a subclass may lay out its own widgets around it. */
    protected void layoutWidgets()
    {
        setLayout(new BorderLayout());
        add(m_cmpEditor, BorderLayout.CENTER);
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
