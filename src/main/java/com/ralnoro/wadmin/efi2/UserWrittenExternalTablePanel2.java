package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.wadmin.visuals.common.SaveAsDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * This class provides user interface elements to allow the user to create a
 * user-written table using the code editor.
 * <p>
 * Besides the code editor panel this object only adds the code required to
 * read and save the external table's user-written code.  All other user
 * interface and data handling code exists in other objects.
 */
public class UserWrittenExternalTablePanel2 extends WsDescriptionWizardTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(UserWrittenExternalTablePanel2.class);

    /**
     * The stored external table model object.
     */
    private IExternalTable m_mdlTable;

    /**
     * The user interface panel used to allow user-written sql code to be
     * entered into the tab.
     * @see <code>CodePane</code>
     */
    private CodePane m_pnlSource;

    /**
     * The flag for moveDataToView to know whether to actually restore the
     * view.  When back button on wizard is pressed this is set to True, so
     * moveDataToView leaves the view unchanged; moveDataToStore sets it
     * back to False.
     * @see <code>onBack</code>
     * @see <code>moveDataToView</code>
     * @see <code>moveDataToStore</code>
     */
    private boolean m_preserveView;

    /**
     * Set when the last read of the stored code failed, so an empty pane does
     * not hold the stored code and must not be saved over it.
     */
    private boolean m_bCodeReadFailed;

    /**
     * Creates the user-written external table tab.
     */
    public UserWrittenExternalTablePanel2(IExternalTable mdlTable){
        //  Set the description
        super(bundle.getString("UserWrittenExternalTablePanel.Description.txt"));

        setName(bundle.getString("ExternalFileParametersTab2.Title.txt")); //$NON-NLS-1$

        m_mdlTable = mdlTable;
        m_preserveView = false;

        setHelpProduct("wdb");
        setHelpTopic("source_code_external");

        initialize();
    }

    protected void initialize(){
        // Preferred size in pixels: 500 wide by 400 high.
        setPreferredSize(new Dimension(500, 400));

        //  Displays the information for user-written sql code
        IUserWrittenCodeContainer userWrittenCodeContainer = m_mdlTable.getUserWrittenCode();

        m_pnlSource = new CodePane(userWrittenCodeContainer);
        // The code pane is bound to the table's user-written code container when it is created.
        // Any later change to the container is not reflected here.
        m_pnlSource.setCodeSource(null, userWrittenCodeContainer, true, true);

        setLayout(new BorderLayout());
        add(m_pnlSource, BorderLayout.CENTER);
    }

    /**
     * Transfer data between user interface and object store.  If
     * <code>bSaveToModel</code> is set to false, this method will
     * transfer from the store to the user interface.  If it is set
     * to true, the method will transfer from the user interface to the
     * metadata store.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
    {

        if(bSaveToModel == false){
            moveDataToView();
        }
        else {
            moveDataToStore();
        }

        return true;
    }

    /**
     * Method called when the user presses the "Next" button on the dialog.  This method will attempt to update the values for the data
     * model object, using the user interface this panel provides.  This is
     * trapped to assure updates occur before proceeding to the next tab.
     */
    public void onNext()
    {
         try {
             moveDataToStore();
         } catch(MdException e){
             MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
         } catch(RemoteException re){
             Workspace.handleRemoteException(re);
         }

     }

    /**
     * Marks the view to be preserved when the tab is shown again.
     */
    public void onBack()
    {
        m_preserveView = true;
    }

    /**
     * Intentionally empty: code is saved straight through the model in moveDataToStore, so there
     * is nothing to flush.
     */
    public void populateStore() throws MdException, RemoteException
    {
    }


    /**
     * Update the display with the contents of the data model.
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        if (m_preserveView) {
            return;
        }

        // Change tracking is off while the code is loaded, so loading does not count as a user
        // edit.
        setListeningForChanges(false);

        readUserWrittenCode();

        setListeningForChanges(true);
    }

    /**
     * Update the data model by saving the code from the code pane as the
     * table's user-written source code.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        m_preserveView = false;

        saveUserWrittenCode();
    }

    private void saveUserWrittenCode()
    {
        if (m_bCodeReadFailed && m_pnlSource.getText().length() == 0) {
            return;
        }
        OpRequestUI request = new OpRequestUI( Workspace.getWorkspace(), bundle.getString("UserWrittenExternalTablePanel2.Saving.msg.txt"),bundle.getString("UserWrittenExternalTablePanel2.Saving.Title.txt")); //$NON-NLS-1$ //$NON-NLS-2$
        // A zero delay means the progress and cancel dialog can appear at once during the server
        // call.
        request.setDelayBeforeProgressCancelDialog(0);
        request.setProgressShownOnStatusBar( false );
        cSaveCodeRunnable runnable = new cSaveCodeRunnable();
        request.execute( runnable );
    }

    private class cSaveCodeRunnable implements Runnable
    {
        public void run()
        {
            IUserWrittenCodeContainer uw = m_mdlTable.getUserWrittenCode();
            ICodeSource codeSource = uw.getUserWrittenSourceCode();
            IModel model = m_mdlTable.getModel();

            // The whole save, including creating a metadata text object, is grouped as one
            // undoable step. The finally block closes the group even if a runtime exception is
            // thrown.
            model.startCompoundUndoable();
            try
            {
                // When the code is not kept in a file, a new metadata text source with the default
                // name is created on each save and receives the code.
                if( ! m_mdlTable.getUserWrittenCode().isFile() )
                    codeSource = uw.createUserWrittenSourceCodeText( SaveAsDialog.DEFAULT_METADATA_NAME);

                try
                {
                    codeSource.setCode(m_pnlSource.getText());
                }
                catch (ServerException re)
                {
                    // A server failure is shown to the user and then ignored, so moveDataToStore
                    // still returns normally.
                    MessageUtil.displayMessage(re.getLocalizedMessage());
                }
            }
            finally
            {
                model.endCompoundUndoable();
            }
        }
    }

    private void readUserWrittenCode()
    {
        OpRequestUI request = new OpRequestUI( Workspace.getWorkspace(),bundle.getString("UserWrittenExternalTablePanel2.Reading.msg.txt"),bundle.getString("UserWrittenExternalTablePanel2.Reading.Title.txt")); //$NON-NLS-1$ //$NON-NLS-2$
        request.setDelayBeforeProgressCancelDialog(0);
        request.setProgressShownOnStatusBar( false );
        cReadCodeRunnable runnable = new cReadCodeRunnable();
        request.execute( runnable );
        // This reads the result right after execute. It relies on execute having finished run by
        // then, otherwise the initial empty string is shown.
        m_pnlSource.setText(runnable.getLoadedCode());
        m_bCodeReadFailed = runnable.m_bFailed;
    }

    private class cReadCodeRunnable implements Runnable
    {
        /**
         * Stays empty if the read fails, so the pane is cleared and does not keep old code.
         */
        private String m_sCode = ""; //$NON-NLS-1$

        private boolean m_bFailed = false;

        public cReadCodeRunnable()
        {
        }

        public void run()
        {
            IUserWrittenCodeContainer uw = m_mdlTable.getUserWrittenCode();
            try
            {
                m_sCode = uw.getCode();
            }
            catch (ServerException re)
            {
                m_bFailed = true;
                MessageUtil.displayMessage(re.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        public String getLoadedCode()
        {
            return m_sCode;
        }
    }

    public boolean validateData(){
        return(m_pnlSource.validateData());
    }

    public void setEditable(boolean bEditable)
    {
        //	Call the superclass to set the value over all tab components to read only
        super.setEditable(bEditable);

        //	Apply the same setting to the code pane
        m_pnlSource.setEditable(bEditable);
    }

    public void saveSettingsAndCleanUp()
    {
        // The pane cleans up before the tab itself.
        m_pnlSource.saveSettingsAndCleanUp();
        super.saveSettingsAndCleanUp();
    }

}
