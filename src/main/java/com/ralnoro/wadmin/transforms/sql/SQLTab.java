package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.SQLModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsComponentPrinter;
import com.ralnoro.workspace.WsComponentPrinterFactory;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsTextComponentAdapter;
import com.ralnoro.workspace.WsTitledPageFormat;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.SubmitType;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class SQLTab extends WsEditorPropertyTab
{
    private static WAdminResource bundle  = (WAdminResource) WAdminResource
            .getBundle(WsTextComponentAdapter.class);
    private SQLModel         m_mdlSQL;
    private ClauseInterface  m_clauseSelected;
    private boolean          m_bRealEditable = true;
    private boolean          m_bPrintable    = true;
    private String           m_sPrintTitle;
    private QueryChangeListener m_lsnrSQLModel;
    private cPopupMenuListener m_lsnrPopupMenu;
                             
    private WsAbstractAction m_actSubmitValidate;
    private WsAbstractToggleAction m_actRunAllPrior;

    /**
     * The model listener is registered at construction and removed in saveSettingsAndCleanUp.
     * Caret and editable/enabled property changes refresh the action states.
     */
    public SQLTab(SQLModel model)
    {
        super();
        m_mdlSQL = model;
        m_lsnrSQLModel = new QueryModelListener();
        m_mdlSQL.addChangeListener(m_lsnrSQLModel);
        m_txtEditor.addCaretListener(new TextComponentSelectionListener());
        m_txtEditor.addPropertyChangeListener(new TextComponentPropertyChangeListener());

        m_lsnrPopupMenu = new cPopupMenuListener();
        m_cmpEditor.getPopupMenu().addPopupMenuListener(m_lsnrPopupMenu);
        setHelpProduct("texteditor");
        setHelpTopic("editorspace");
    }

    public String getText()
    {
        return getTextComponent().getText();
    }

    /**
     * A private method to create all Action objects. Actions are used by the
     * menu and tools pane.
     */
    protected void createActions()
    {
        super.createActions();

        // Turn off actions that don't apply (can't open yet)
        m_actOpen.setEnabled(false);
        getOpenRemoteAction().setEnabled(false);
        // Override the super declaration
        // to modify the behavior of the cut/copy/paste actions
        m_actCut        = new cCutAction();
        m_actCopy       = new cCopyAction();
        m_actPaste      = new cPasteAction();
        m_actSelectAll  = new cSelectAllAction();
        m_actClear      = new cClearAllAction();
        m_actPrint      = new cPrintAction();
    }
    
    /**
     * Method to create the default pop-up menu.
     * 
     * @return JPopupMenu
     */
    public JPopupMenu createDefaultPopupMenu()
    {
        // The popup is rebuilt from scratch each time, so it reflects the submit, validate,
        // terminate and kill actions that have been set. Actions still null are left out.
        JPopupMenu menuPopup = m_cmpEditor.getPopupMenu();
        menuPopup.removeAll();

        menuPopup.add(m_actCut);
        menuPopup.add(m_actCopy);
        menuPopup.add(m_actPaste);
        menuPopup.addSeparator();
        menuPopup.add(m_actSelectAll);
        menuPopup.add(m_actClear);

        menuPopup.addSeparator();
        menuPopup.add(m_actPrint);
        menuPopup.addSeparator();
        if(m_actSubmit != null)
        {
            menuPopup.add(m_actSubmit);
        }
        if(m_actSubmitValidate != null)
        {
            menuPopup.add(m_actSubmitValidate);
        }
        if(m_actTerminate != null)
        {
            menuPopup.add(m_actTerminate);
        }
        if(m_actKill != null)
        {
            menuPopup.add(m_actKill);
        }
        // The check box mirrors the model's run-prior-steps flag each time the menu is built. The
        // same state is pushed to the main menu bar's "submitpriorsteps" items so both menus
        // agree.
        if(m_actRunAllPrior != null)
        {
            menuPopup.addSeparator();
            boolean fState = m_mdlSQL.getRunPriorSteps();
            m_actRunAllPrior.setSelected(fState);
            menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actRunAllPrior));
            WorkspaceMenuSupport menusupport = Workspace.getWorkspace().getMenuObject();
            if(menusupport != null)
            {
                menusupport.getMenuBar().setSelectedItemsState("submitpriorsteps", fState);
            }
        }
        return menuPopup;
    }

    
    /**
     * Method to create the cPopupMenuAction. The menu is shown where the
     * cursor is in the editor.
     */
    protected WsAbstractAction createPopupMenuAction()
    {
        return new cPopupMenuAction();
    }
    
    /**
     * Method to set the submit action, so that we can disable it while we're running,
     * and enable it when we are done.
     */
    public void setSubmitAction(WsAbstractAction actSubmit)
    {
        m_actSubmit = actSubmit;
    }
    
    /**
     * Method to set the kill action, so that we can enable it while we're running.
     */
    public void setKillAction(WsAbstractAction actKill)
    {
        m_actKill = actKill;
    }    

    /**
     * Method to set the cancel action, so that we can enable it while we're running.
     */
    public void setCancelAction(WsAbstractAction actCancel)
    {
        m_actTerminate = actCancel;
    }
    
    /**
     * Method to set the submit validation action, so that we can disable it while
     * we're running.
     */
    public void setSubmitValidateAction(WsAbstractAction actSubmitValidation)
    {
        m_actSubmitValidate = actSubmitValidation;
    }
    
    /**
     * Method to set the submit all prior steps action, so that we can check
     * whether to execute all the prior steps or not.
     */
    public void setRunAllPriorStepsAction(WsAbstractToggleAction runAll)
    {
        m_actRunAllPrior = runAll;
    }

    /**
     * Method to update actions. Updates the enabled and disabled state of
     * actions/menu-items according to the current editors state.
     */
    protected void updateActions()
    {
        // get any selected text
        boolean bSelectedText = m_txtEditor.getSelectedText() != null;
        boolean bEnabled = m_txtEditor.isEnabled();
        
        // disable the cut and copy actions if no text is selected
        m_actCopy.setEnabled(bEnabled && bSelectedText);
        m_actCut.setEnabled(bEnabled && isEditable() && bSelectedText);
        m_actPaste.setEnabled(bEnabled && isEditable());
        m_actSelectAll.setEnabled(bEnabled);
        m_actClear.setEnabled(bEnabled && isEditable());
        m_actPrint.setEnabled(bEnabled && m_bPrintable);
        m_actUndo.setEnabled(bEnabled && isEditable());
        m_actRedo.setEnabled(bEnabled && isEditable());
    }

    /**
     * Removes the model listener so a closed tab no longer regenerates SQL on query changes.
     */
    public void saveSettingsAndCleanUp()
    {
        super.saveSettingsAndCleanUp();
        m_mdlSQL.removeChangeListener(m_lsnrSQLModel);
    }
    
    public void setEditable(boolean bEditable)
    {
        m_bRealEditable = bEditable;
        setEditableImpl();
    }

    /**
     * The editor is writable only when the SQL is user-written and the caller allowed editing.
     * m_bRealEditable keeps the caller's choice so that it can be reapplied when the user-written
     * state changes.
     */
    private void setEditableImpl()
    {
        super.setEditable(m_mdlSQL.isUserWritten() && m_bRealEditable);
    }

    /**
     * Only user-written SQL is loaded into the editor. Generated SQL is filled by updateSQL when
     * the model changes.
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        if (m_mdlSQL.isUserWritten())
        {
            getTextComponent().setText(m_mdlSQL.getUserWrittenCode());
            getTextComponent().setCaretPosition(0);
        }
    }

    /**
     * Only user-written text is stored back to the model. Generated text is always derived from
     * the model.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        if (m_mdlSQL.isUserWritten())
            m_mdlSQL.setUserWrittenCode(getText());
    }
    
    /**
     * Method to set whether the editor's actions may be run.
     * 
     * @param bActive
     *            Whether or not to allow the clicking of actions.
     */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);
        m_actClear.setActive(bActive);
        m_actEditorMenu.setActive(bActive);
        if (m_actSubmit != null)
            m_actSubmit.setActive(bActive);
        SubmitType.getInstance().setActive(bActive);
        if (m_actRunAllPrior != null)
            m_actRunAllPrior.setActive(bActive);
        if (m_actSubmitValidate != null)
            m_actSubmitValidate.setActive(bActive);
        if (m_actTerminate != null)
            m_actTerminate.setActive(bActive);
        if (m_actKill != null)
            m_actKill.setActive(bActive);
    }

    public ClauseInterface getSelectedClause()
    {
        return m_clauseSelected;
    }

    /**
     * Selecting the same clause again does nothing; null clears the text selection.
     */
    public void setSelectedClause(ClauseInterface clause)
    {
        if (m_clauseSelected == clause)
        {
            return;
        }

        m_clauseSelected = clause;
        if (clause == null)
        {
            clearSelection();
        }
        else
            selectClauseText(clause);
    }

    public JTextComponent getTextComponent()
    {
        return m_cmpEditor.getEditorPane();
    }

    public void setPrintTitle(String sTitle)
    {
        m_sPrintTitle = sTitle;
    }

    public String getPrintTitle()
    {
        return m_sPrintTitle;
    }

    /**
     * Generated SQL has clause positions. A position of -1 at either end means the clause has no
     * text range, so the selection is cleared instead of being set.
     */
    private void selectClauseText(ClauseInterface clause)
    {
        // Don't change the selection if the SQL is userwritten
        if (m_mdlSQL.isUserWritten())
            return;

        int iStart = clause.getStartingPosition();
        int iEnd = clause.getEndingPosition();

        if (iStart != -1 && iEnd != -1)
            select(iStart, iEnd);
        else
            clearSelection();
    }

    /**
     * Collapses the selection to its start, which keeps the caret where the selection began.
     */
    private void clearSelection()
    {
        int iStart = getTextComponent().getSelectionStart();
        select(iStart, iStart);
    }

    private void select(int iStart, int iEnd)
    {
        getTextComponent().select(iStart, iEnd);

        getTextComponent().repaint();
    }

    /**
     * Regenerates the editor text from the model after a query change. User-written SQL is never
     * overwritten here.
     */
    private void updateSQL()
    {
        if (m_mdlSQL.isUserWritten())
            return;

        try
        {
            CodegenRequest cgReq = m_mdlSQL.getCodegenRequest();

            // Clear the model to reset working state.
            m_mdlSQL.clearSQL();
            SQLCodegen.generateCode(cgReq, m_mdlSQL.getClassifierMap(),
                                    m_mdlSQL, true);
            getTextComponent().setText(cgReq.getSource());
        } catch (MdException exc)
        {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        } catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }

        // setText moves the caret, so the caret is reset to the top and the selected clause is
        // highlighted again at its new positions.
        getTextComponent().setCaretPosition(0);
        if (m_clauseSelected != null)
            selectClauseText(m_clauseSelected);
    }

    
    /**
     * Submits without prior-step code.
     */
    public void submitCode(WsAppServer wsAppServer, WsServerRequest wsServerRequest, boolean validateSQL)
    {
        this.submitCode(wsAppServer, wsServerRequest, validateSQL, null);
    }

    /**
     * Method to submit the code to the appropriate application server
     */
    public void submitCode(WsAppServer wsAppServer, WsServerRequest wsServerRequest, boolean validateSQL, StringBuffer priorCode)
    {
        String sSelectedSubmitType = SubmitType.getInstance().getSelectedSubmitType();
        // The selected submit type from the shared SubmitType singleton is applied only when the
        // request has no submit type yet or its "jobstatus" property is empty; otherwise the
        // request keeps the type it already carries.
        if(wsServerRequest.getSubmitType() == null || wsServerRequest.getPropertyString( "jobstatus" ).length() == 0 )
        {
            wsServerRequest.setSubmitType(sSelectedSubmitType);
        }

        // With a null server nothing is submitted, but the request's submit type may already have
        // been set above.
        if(wsAppServer != null)
        {
            StringBuffer codeToSubmit = new StringBuffer();
            // For a normal run the order is prior-step code, then access-path code, then the
            // editor text, so that earlier steps and access paths exist before the query runs.
            // Validation sends only the model's validate code and ignores the editor text and
            // priorCode.
            if(!validateSQL)
            {
                if(priorCode != null && priorCode.length() > 0)
                {
                    codeToSubmit.append(priorCode);
                }
                // get the code from the SQL textpane 
                codeToSubmit.append(m_mdlSQL.getAccessPathCode());
                codeToSubmit.append(this.getTextComponent().getText());
            }
            else
            {
                // get the SQL code needed to do syntax validation
                codeToSubmit.append(m_mdlSQL.getSQLValidateCode());
            }
            
            // The code generator is created lazily on first submit, because submitCodeToAppServer
            // reads its grid prefix and suffix.
            if(m_SASCodeGeneration == null)
            {
            m_SASCodeGeneration = new SASCodeGeneration();
            }
            
           // now submit it to the correct appserver, gridcore if necessary, or
            // directly to the workspace server
            this.submitCodeToAppServer(wsAppServer, wsServerRequest, codeToSubmit.toString());
        }
    }
    /**
     * Method to submit the code for execution. Adds in grid submit
     * information for the submit type and server context. Calls
     * the setCodeToSubmit method of wsServerRequest
     */
    protected boolean submitCodeToAppServer(WsAppServer wsAppServer, WsServerRequest wsServerRequest, String sASCode)
    {
        Workspace.getDefaultLogger().info("----- Submitting -----");

        String sSelectedSubmitType = wsServerRequest.getSubmitType();
        StringBuffer sbGridCode = new StringBuffer();
        try
        {
            // A metadata or remote failure while building the grid prefix is reported to the user
            // and leaves sbGridCode empty, so the code is still submitted, without the grid
            // wrapper.
            StringBuffer prefixCode = m_SASCodeGeneration.getSubmitToGridPrefix(m_mdlSQL.getTransformationStep(), wsAppServer
                    .getServerContext(), sSelectedSubmitType);
            if (prefixCode != null)
            {
                sbGridCode.append(prefixCode);
            }
        } catch (MdException me)
        {
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        } catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }

        // An empty grid prefix means the code runs directly on the application server. Otherwise
        // the submitted text is prefix, newline, user code, newline, suffix, so the code sits
        // between the grid wrapper lines.
        if (sbGridCode.length() > 0)
        {
            sbGridCode.append("\n").append(sASCode).append("\n").append(
                m_SASCodeGeneration.getSubmitToGridSuffix(wsAppServer.getServerContext(), sSelectedSubmitType));
            Workspace.getDefaultLogger().info(sbGridCode.toString());
            Workspace.getDefaultLogger().info("----------------------");
            wsServerRequest.setCodeToSubmit(sbGridCode.toString());
        }
        else
        {
            Workspace.getDefaultLogger().info(sASCode);
            Workspace.getDefaultLogger().info("----------------------");
            wsServerRequest.setCodeToSubmit(sASCode);
        }
        
        wsServerRequest.setWsAppServer(wsAppServer);

        // set ability to kill, terminate and submit;
        m_actSubmit.setEnabled(false);
        SubmitType.getInstance().setEnabled(false);
        m_actSubmitValidate.setEnabled(false);
        m_actTerminate.setEnabled(true);
        m_actKill.setEnabled(true);
        wsServerRequest.startCodeSubmit();

        return true;
    }
    
    public void print(){
        m_cmpEditor.printDlg();
    }

    public void print(PageFormat page)
    {
        try
        {
            String sTitle = getPrintTitle();
            if (sTitle == null)
                sTitle = bundle
                        .getString("WsTextComponentAdapter.DefaultPrintTitle.txt");

            // A null page format is replaced by a titled format that uses the print title or the
            // default title text.
            if (page == null)
                page = new WsTitledPageFormat(sTitle);

            JTextComponent txtPrint;
            // A fresh editor of the same runtime class shares the document but not the on-screen
            // component, so printing does not resize or repaint the visible editor. This needs a
            // public no-argument constructor; otherwise the reflection errors are shown in the
            // print error dialog.
            txtPrint = (JTextComponent) m_txtEditor.getClass().newInstance();
            txtPrint.setFont(this.m_txtEditor.getFont());
            txtPrint.setDocument(m_txtEditor.getDocument());

            WsComponentPrinter printer = WsComponentPrinterFactory
                    .createComponentPrinter(txtPrint, page);

            try
            {
                PrinterJob pjob = PrinterJob.getPrinterJob();

                // Returns without printing when no printer is connected. The finally block still
                // disposes the printer.
                if (!Workspace.getWorkspace().isPrinterConnected(pjob))
                    return;

                pjob.setJobName(sTitle);
                pjob.setPageable(printer);
                if (pjob.printDialog())
                    pjob.print();
            } catch (PrinterException ex)
            {
                MessageUtil.displayMessage(ex.getLocalizedMessage(), bundle
                        .getString("WsTextComponentAdapter.PrintErrorTitle.txt"),
                                           JOptionPane.ERROR_MESSAGE);
            } finally
            {
                printer.dispose();
            }
        } catch (java.lang.IllegalAccessException ex)
        {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), bundle
                    .getString("WsTextComponentAdapter.PrintErrorTitle.txt"),
                                       JOptionPane.ERROR_MESSAGE);
        } catch (java.lang.InstantiationException ex)
        {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), bundle
                    .getString("WsTextComponentAdapter.PrintErrorTitle.txt"),
                                       JOptionPane.ERROR_MESSAGE);
        }
    }

    protected class cEditorMenuAction extends WsAbstractAction
    {

        public cEditorMenuAction()
        {
            setMenuSupportId("sqleditormenu");
            setHidable(true);
        }

        /**
         * Dummy actionPerformed() method for the editor menu item.
         */
        public void actionPerformed(ActionEvent e)
        {
        }// end actionPerformed()

    }//end cEditorMenuAction

    /**
     * Inner class that shows the pop-up menu at the caret position.
     * 
     * @see WsEditorPropertyTab#createActions()
     */
    protected class cPopupMenuAction extends WsAbstractAction
    {

        /**
         * Method to show the pop-up menu.
         */
        public void actionPerformed(ActionEvent e)
        {
            // If the caret position cannot be mapped to view coordinates, the menu opens at the
            // editor's top-left corner.
            Rectangle rectCaret;
            try
            {
                int pos = m_txtEditor.getCaretPosition();
                rectCaret = m_txtEditor.modelToView(pos);
            } catch (BadLocationException ex)
            {
                rectCaret = new Rectangle(0, 0, 0, 0);
            }
            JPopupMenu menuPopup = createDefaultPopupMenu();
            menuPopup.show(m_txtEditor, rectCaret.x, rectCaret.y);
        }
    }

    /**
     * Inner class that implements the cut action.
     * 
     * @see WsEditorPropertyTab#createActions()
     */
    protected class cCutAction extends WsAbstractAction
    {

        /**
         * Constructor for the cut action. This Action is disabled by
         * default. Its accelerator is CTRL-X.
         */
        public cCutAction()
        {
            super(bundle, "WsTextComponentAdapter.Action.Cut", 2);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
            setMenuSupportId("cut");
            setEnabled(false);
        }

        /**
         * Method to run the cut action.
         */
        public void actionPerformed(ActionEvent ev) 
        {
            m_txtEditor.cut();
        }
    }

    /**
     * Action to run the copy action.
     */
    protected class cCopyAction extends WsAbstractAction
    {

        /**
         * Constructor. Is disabled by default. Its accelerator is
         * CTRL-C.
         */
        public cCopyAction()
        {
            super(bundle, "WsTextComponentAdapter.Action.Copy", 2);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
            setMenuSupportId("copy");
            setEnabled(false);
        }

        /**
         * Method to run the copy action.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_txtEditor.copy();
        }    
    }

    /**
     * Inner class that implements the paste action.
     * 
     * @see WsEditorPropertyTab#createActions()
     */
    protected class cPasteAction extends WsAbstractAction
    {
        /**
         * Creates a cPasteAction with the label key
         * WsTextComponentAdapter.Action.Paste. Its accelerator is CTRL-V.
         */
        public cPasteAction()
        {
            super(bundle, "WsTextComponentAdapter.Action.Paste", 2);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
            setMenuSupportId("paste");
        }

        /**
         * Method to run the paste action.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_txtEditor.paste();
        }
    }

    /**
     * Inner class that implements the select all action.
     * 
     * @see WsEditorPropertyTab#createActions()
     */
    protected class cSelectAllAction extends WsAbstractAction
    {
        /**
         * Constructor for the selectAll action. Its accelerator is CTRL-A.
         */
        public cSelectAllAction()
        {
            super(bundle, "WsTextComponentAdapter.Action.SelectAll", 1);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
            setMenuSupportId("selectall");
        }

        /**
         * Method to run the selectAll action.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_txtEditor.selectAll();
        }
    }

    /**
     * Inner class that implements the clear all action.
     * 
     * @see WsPropertyTab#createActions()
     */
    protected class cClearAllAction extends WsAbstractAction
    {
        /**
         * Constructor for the clear all action. This Action is hidable.
         * Its accelerator is CTRL-L.
         */
        public cClearAllAction()
        {
            super(bundle, "WsTextComponentAdapter.Action.ClearAll", 1);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
            setHidable(true);
            setMenuSupportId("clear");
        }

        /**
         * Method to clear all text in the editor.
         */
        public void actionPerformed(ActionEvent ev)
        {
            // Clearing the text affects the editor only. User-written code reaches the model only
            // through moveDataToStore.
            m_txtEditor.setText("");
        }
    }

    /**
     * Inner class to implement the PrintAction for the specialty-viewer.
     * 
     * @see WsPropertyTab#createActions()
     */
    protected class cPrintAction extends WsAbstractAction
    {
        /**
         * Constructor for the print action. Its accelerator is CTRL-P.
         */
        public cPrintAction()
        {
            super(bundle, "WsTextComponentAdapter.Action.Print", 2);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
            setMenuSupportId("print");
        }

        /**
         * Method to run the print action.
         */
        public void actionPerformed(ActionEvent ev)
        {
            print();
        }

    }

    protected class QueryModelListener implements QueryChangeListener
    {
        public void queryChanged(QueryChangeEvent ev)
        {
            // Editability depends on both the user-written flag and the caller's flag, so it is
            // recomputed only for whole-query events that can change the user-written state. The
            // SQL is regenerated for every event.
            if (ev.getClause() == null
                    && ("userWrittenChanged".equals(ev.getAction()) || "unknownChanges"
                            .equals(ev.getAction())))
                setEditableImpl();
            updateSQL();
        }
    }

    private class cPopupMenuListener implements PopupMenuListener
    {

        public void popupMenuCanceled(PopupMenuEvent e)
        {
            return;
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
            return;
        }

        /**
         * Rebuilding just before the popup becomes visible keeps its items and check state current
         * for popups not opened through cPopupMenuAction.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            createDefaultPopupMenu();
            return;
        }

    }

    private class TextComponentSelectionListener implements CaretListener
    {
        public void caretUpdate(CaretEvent ev)
        {
            updateActions();
        }
    }

    private class TextComponentPropertyChangeListener implements
            PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent ev)
        {
            // Only the editable and enabled properties affect action states, so other property
            // changes are ignored.
            if (ev.getPropertyName().equals("editable")
                    || ev.getPropertyName().equals("enabled"))
                updateActions();
        }
    }

}
