/*
 * Shows SAS output in a resizable dialog whose only button is Cancel, using a LogListViewer. The
 * output is either passed in as a LogListHolder or fetched from a WsAppServer when initialize
 * runs, so a server must be set (by constructor or setWsAppServer) before then if no holder was
 * given. dispose releases the viewer, and the data-exchange hooks are empty, so nothing is saved
 * back.
 */
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class SASOutputDialog extends WAStandardDialog {

    /**
     * Queried for output only when no LogListHolder was supplied.
     */
    private WsAppServer m_WsAppServer;

    /**
     * When non-null, this output wins over the server, which is then never asked.
     */
    private LogListHolder m_output;

    private LogListViewer m_outputView = null;

    public SASOutputDialog(Dialog parent, String title, boolean isModal) {
        super(parent, title, isModal);
    }

    public SASOutputDialog(Frame parent, String title, boolean isModal) {
        super(parent, title, isModal);
    }

    public SASOutputDialog(Frame parent, String title, boolean isModal,
        LogListHolder output) {
        super(parent, title, isModal);
        m_output = output;
    }

    public SASOutputDialog(Dialog parent, String title, boolean isModal,
        WsAppServer server) {
        super(parent, title, isModal);
        m_WsAppServer = server;
    }

    public SASOutputDialog(Frame parent, String title, boolean isModal,
        WsAppServer server) {
        super(parent, title, isModal);
        m_WsAppServer = server;
    }

    // Initialize memeber variables
    protected void initialize() {
        super.initialize();

        // Get SAS Output from the app server unless it was given

        LogListHolder outputData = null;
        // If both fields are null, or the server call fails (the error is shown to the user),
        // outputData stays null and the viewer is built with no content.
        if ((m_output == null) && (m_WsAppServer != null)) {
            try {
                outputData = m_WsAppServer.getOutput();
            }
            catch (WsAppServerFailException wsfe) {
                MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            outputData = m_output;
        }

        m_outputView = new LogListViewer(Workspace.getWorkspace(),
            2, outputData, Workspace.getWorkspace()
                .getCodeEditorDefaults());

        // Moves the caret to the start so the view opens at the first line of output.
        m_outputView.getEditorPane().setCaretPosition(0);

        // Cancel is the only button this dialog listens to, because updateButtonsPanel rebuilds
        // the panel with Cancel alone.
        m_btnCancel.addActionListener(this);
        this.setResizable(true);
    }

    protected void updateButtonsPanel() {

        // Key listeners are taken off before the panel is cleared and put back after Cancel is
        // added, so the key handler ends up on the rebuilt button set.
        removeKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.removeAll();

        m_pnlButtons.setLayout(new WsButtonsLayout());
        m_pnlButtons.add(m_btnCancel);

        ((WARootPane) getRootPane()).setRealDefaultButton(m_btnCancel);
        addKeyListeners(m_pnlButtons, m_KeyHandler);
    }

    protected void layoutWidgets() {
        super.layoutWidgets();

        WAPanel centerPanel = new WAPanel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(m_outputView);

        // Make this dialog large enough to display the majority of
        // logListView
        centerPanel.setPreferredSize(new Dimension(600, 400));

        setMainPanel(centerPanel);

    }

    /**
     * Loading (false) runs populateStore then moveDataToView, and saving runs moveDataToStore; all
     * three are empty, so this always returns true with no effect.
     */
    public boolean doDataExchange(boolean bSaveAndValidate) {
        if (!bSaveAndValidate) {
            populateStore();
            moveDataToView();
        }
        else {
            moveDataToStore();
        }

        return true;
    }

    public void populateStore() {

    }

    public void moveDataToView() {
    }

    public void moveDataToStore() {

    }

    public boolean validateData() {
        return true;
    }

    // ActionListener implementation -------------------------------------------//
    public void actionPerformed(ActionEvent e) {

        Object src = e.getSource();

        // handle Cancel button ----------------------------------------------//
        if (src == m_btnCancel) {
            // The dialog closes only when onCancel agrees.
            if (onCancel()) {
                dispose();
            }
        }

        return;
    }

    // --------------------Clean-up------------------------------------------//
    public void dispose() {
        super.dispose();
        // The null check covers a dispose before initialize built the viewer; nulling the field
        // makes a second dispose skip cleanup.
        if (m_outputView != null)
            m_outputView.cleanup();
        m_outputView = null;
    }

    /**
     * Takes effect only if called before initialize and when no LogListHolder was given.
     */
    public void setWsAppServer(WsAppServer wsAppServer) {
        m_WsAppServer = wsAppServer;
    }

}
