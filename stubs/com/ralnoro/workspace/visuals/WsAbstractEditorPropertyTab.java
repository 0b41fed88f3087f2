// Stand-in for the host framework's visuals package: WsAbstractEditorPropertyTab.
package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerEventListener;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.Workspace;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoManager;

/** A property tab around a code editor, with the edit actions and the code server it submits to. */
public abstract class WsAbstractEditorPropertyTab extends WAPropertyTab
{
    protected CodeEditor m_cmpEditor = new CodeEditor(Workspace.getWorkspace().getCodeEditorDefaults());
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
    private boolean m_bAppServerRefreshed;
    private boolean m_bListenForDefaultAppServer = true;
    private final UndoManager m_undo = new UndoManager();
    private static WAdminResource bundle = WAdminResource.getBundle(WsAbstractEditorPropertyTab.class);

    {
        m_txtEditor.getDocument().addUndoableEditListener(m_undo);
    }

    /** Makes the actions before a subclass lays out the buttons that show them. */
    protected void initialize()
    {
        super.initialize();
        createActions();
        updateActions();
    }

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

    /**
     * Asks whether to save the changed code: 0 when it was saved, 1 when the user chose not to save,
     * 2 when the user cancelled or the save failed.
     */
    public int promptedSave()
    {
        int eAnswer = JOptionPane.showConfirmDialog(this, bundle.getString("WsAbstractEditorPropertyTab.SaveChanges.txt"), //$NON-NLS-1$
            MessageUtil.title(), JOptionPane.YES_NO_CANCEL_OPTION);
        if (eAnswer == JOptionPane.YES_OPTION)
            return save() ? 0 : 2;
        return eAnswer == JOptionPane.NO_OPTION ? 1 : 2;
    }

    /** Writes the code to the file it was last opened from or saved to; without one, asks for a file. */
    public boolean save()
    {
        if (m_sTemporaryFileName == null || m_sTemporaryFileName.length() == 0)
            return saveAs();
        return write(new File(m_sTemporaryFileName));
    }

    /** Asks for a local file and writes the code to it. */
    public boolean saveAs()
    {
        JFileChooser dlg = new JFileChooser(m_sTemporaryFileName);
        if (dlg.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return false;
        return write(dlg.getSelectedFile());
    }

    private boolean write(File file)
    {
        try
        {
            Files.write(file.toPath(), getText().getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), MessageUtil.title(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_sTemporaryFileName = file.getPath();
        setDataChanged(false);
        return true;
    }

    /** Asks for a local file and puts its text in the editor. */
    public boolean open()
    {
        JFileChooser dlg = new JFileChooser(m_sTemporaryFileName);
        if (dlg.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return false;
        try
        {
            m_txtEditor.setText(new String(Files.readAllBytes(dlg.getSelectedFile().toPath()), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), MessageUtil.title(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_sTemporaryFileName = dlg.getSelectedFile().getPath();
        setDataChanged(false);
        return true;
    }

    /** Whether the code server was changed since the code was last made for it. */
    public boolean getAppServerRefreshed()
    {
        return m_bAppServerRefreshed;
    }

    public void setAppServerRefreshed(boolean b)
    {
        m_bAppServerRefreshed = b;
    }

    /** Whether a change of the default code server marks the code as made for another server. */
    public void setListenForDefaultAppServerChanges(boolean b)
    {
        m_bListenForDefaultAppServer = b;
    }

    /** A change of the default code server, while listening for them. */
    public void defaultAppServerChanged()
    {
        if (m_bListenForDefaultAppServer)
            m_bAppServerRefreshed = true;
    }

    /** Makes the editor's actions; a subclass may replace some after calling this. */
    protected void createActions()
    {
        m_actCut = new cCutAction();
        m_actCopy = new cCopyAction();
        m_actPaste = new cPasteAction();
        m_actSelectAll = new cRunAction("SelectAll", () -> m_txtEditor.selectAll()); //$NON-NLS-1$
        m_actClear = new cRunAction("Clear", () -> clear()); //$NON-NLS-1$
        m_actPrint = new cRunAction("Print", () -> m_cmpEditor.printDlg()); //$NON-NLS-1$
        m_actUndo = new cRunAction("Undo", () -> { if (m_undo.canUndo()) m_undo.undo(); updateActions(); }); //$NON-NLS-1$
        m_actRedo = new cRunAction("Redo", () -> { if (m_undo.canRedo()) m_undo.redo(); updateActions(); }); //$NON-NLS-1$
        m_actOpen = new cRunAction("Open", () -> open()); //$NON-NLS-1$
        m_actOpen.setMenuSupportId("File:Open:SASCode:Local"); //$NON-NLS-1$
        m_actSave = createSaveAction();
        m_actSaveAs = createSaveAsAction();
        m_actSubmit = new cRunAction("Submit", () -> submitCode()); //$NON-NLS-1$
        // the code server takes submitted code without running it, so stopping only ends the wait
        m_actTerminate = new cRunAction("Terminate", () -> stopped()); //$NON-NLS-1$
        m_actKill = new cRunAction("Kill", () -> stopped()); //$NON-NLS-1$
        m_actEditorMenu = new cRunAction("Editor", () -> m_cmpEditor.getPopupMenu().show(m_txtEditor, 0, 0)); //$NON-NLS-1$
        m_actTerminate.setEnabled(false);
        m_actKill.setEnabled(false);
    }

    /** The Save action; a subclass may make its own. */
    protected WsAbstractAction createSaveAction()
    {
        return new cRunAction("Save", () -> save()); //$NON-NLS-1$
    }

    /** The Save As action, on the File menu's Save As Local File; a subclass may make its own. */
    protected WsAbstractAction createSaveAsAction()
    {
        WsAbstractAction act = new cRunAction("SaveAs", () -> saveAs()); //$NON-NLS-1$
        act.setMenuSupportId("File:SaveAs:Local"); //$NON-NLS-1$
        return act;
    }

    private void stopped()
    {
        m_actTerminate.setEnabled(false);
        m_actKill.setEnabled(false);
        if (m_actSubmit != null)
            m_actSubmit.setEnabled(m_bSubmitActive);
    }

    /** The editor's File > Open and Save As local file actions go on and off with its frame. */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);
        m_actOpen.setActive(bActive);
        m_actSaveAs.setActive(bActive);
    }

    /** Enables each edit action when it can apply to the editor's text and selection. */
    protected void updateActions()
    {
        boolean bSelected = isTextSelected();
        boolean bEditable = isEditable() && m_txtEditor.isEditable();
        if (m_actCut != null)
            m_actCut.setEnabled(bEditable && bSelected);
        if (m_actCopy != null)
            m_actCopy.setEnabled(bSelected);
        if (m_actPaste != null)
            m_actPaste.setEnabled(bEditable);
        if (m_actClear != null)
            m_actClear.setEnabled(bEditable);
        if (m_actUndo != null)
            m_actUndo.setEnabled(bEditable && m_undo.canUndo());
        if (m_actRedo != null)
            m_actRedo.setEnabled(bEditable && m_undo.canRedo());
        if (m_actSave != null)
            m_actSave.setEnabled(bEditable);
    }

    /** An action that runs a piece of this tab. */
    private class cRunAction extends WsAbstractAction
    {
        private final Runnable m_run;

        cRunAction(String sName, Runnable run)
        {
            super(bundle.getString("WsAbstractEditorPropertyTab.Action." + sName + ".txt")); //$NON-NLS-1$ //$NON-NLS-2$
            m_run = run;
        }

        public void actionPerformed(ActionEvent e)
        {
            m_run.run();
        }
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
