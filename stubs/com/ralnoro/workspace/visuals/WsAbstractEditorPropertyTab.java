// Stand-in for the host framework's visuals package: WsAbstractEditorPropertyTab.
package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerEventListener;
import com.ralnoro.workspace.WsServerRequest;

import java.awt.Component;
import java.awt.event.ActionEvent;

/** A property tab around a code editor, with the edit actions and the code server it submits to. */
public abstract class WsAbstractEditorPropertyTab extends WAPropertyTab
{
    protected CodeEditor m_cmpEditor = new CodeEditor(new CodeEditorDefaults());
    protected CodeEditorPane m_txtEditor = m_cmpEditor.getEditorPane();
    protected WsEditorOMAView m_view;
    protected WsLogPropertyTab m_tabLog;
    protected WsLogPropertyTab m_tabOutput;
    protected SASCodeGeneration m_SASCodeGeneration;
    protected WsAppServer m_WsAppServer;
    protected WsServerRequest m_WsServerRequest;
    protected WsAppServerEventListener m_lstnrWsAppServerEvent;
    protected WsAbstractAction m_actCut = new cCutAction();
    protected WsAbstractAction m_actCopy = new cCopyAction();
    protected WsAbstractAction m_actPaste = new cPasteAction();
    protected WsAbstractAction m_actSelectAll;
    protected WsAbstractAction m_actClear;
    protected WsAbstractAction m_actPrint;
    protected WsAbstractAction m_actUndo;
    protected WsAbstractAction m_actRedo;
    protected WsAbstractAction m_actOpen;
    protected WsAbstractAction m_actSave;
    protected WsAbstractAction m_actSaveAs;
    protected WsAbstractAction m_actSubmit;
    protected WsAbstractAction m_actKill;
    protected WsAbstractAction m_actTerminate;
    protected WsAbstractAction m_actEditorMenu;
    private String m_sTemporaryFileName;
    private boolean m_bSubmitActive = true;

    public WsEditorOMAView getOwningView()
    {
        return m_view;
    }

    public void setOwningView(WsEditorOMAView view)
    {
        m_view = view;
    }

    public CodeEditorPane getEditorPane()
    {
        return m_txtEditor;
    }

    public String getText()
    {
        return m_txtEditor.getText();
    }

    public String getSASCode()
    {
        return getText();
    }

    public String getSelectedText()
    {
        return m_txtEditor.getSelectedText();
    }

    public boolean isTextSelected()
    {
        return m_txtEditor.getSelectionStart() != m_txtEditor.getSelectionEnd();
    }

    public Component getDefaultFocusComponent()
    {
        return m_txtEditor;
    }

    public void setTemporaryFileName(String sName)
    {
        m_sTemporaryFileName = sName;
    }

    public String getTemporaryFileName()
    {
        return m_sTemporaryFileName;
    }

    public void setSubmitActionActive(boolean b)
    {
        m_bSubmitActive = b;
        if (m_actSubmit != null)
            m_actSubmit.setEnabled(b);
    }

    public boolean isSubmitActionVisible()
    {
        return m_actSubmit != null && m_bSubmitActive;
    }

    public WsAbstractAction getOpenRemoteAction()
    {
        return m_actOpen;
    }

    protected WsAppServerEventListener createWsAppServerEventListener()
    {
        return m_lstnrWsAppServerEvent;
    }

    /** Saves changed code when asked; this stand-in keeps it in the tab, so there is nothing to lose. */
    public boolean promptedSave()
    {
        setDataChanged(false);
        return true;
    }

    public void clear()
    {
        m_txtEditor.setText(""); //$NON-NLS-1$
    }

    public void submitCode()
    {
        firePropertyChange("SubmitCode", null, getText()); //$NON-NLS-1$
    }

    protected class cCutAction extends WsAbstractAction
    {
        public cCutAction()
        {
            super("Cut"); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent e)
        {
            m_txtEditor.cut();
        }
    }

    protected class cCopyAction extends WsAbstractAction
    {
        public cCopyAction()
        {
            super("Copy"); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent e)
        {
            m_txtEditor.copy();
        }
    }

    protected class cPasteAction extends WsAbstractAction
    {
        public cPasteAction()
        {
            super("Paste"); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent e)
        {
            m_txtEditor.paste();
        }
    }
}
