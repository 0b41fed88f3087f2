package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel presents the user with a table of all running SAS jobs and their status.
 */

public class JobStatusPanel extends WAPanel
{
    /** The resource bundle for displaying strings. */
    private static WAdminResource bundle =
        WAdminResource.getBundle(JobStatusPanel.class);

    /** The table model for the job status table. */
    protected JobStatusTableModel m_mdlJobStatus = new JobStatusTableModel();

    /** The metadata object store. */
    protected MdObjectStore m_objectStore;

    /** The table that lists submitted jobs. */
    protected WsTable m_tblJobStatus;

    /** The scroll pane that holds the job status table. */
    protected JScrollPane m_scrJobStatus;

    /** The button used to purge all information from the job status table. */
    protected JButton m_btnClearAll;

    /** The button used to display the Help. */
    protected JButton m_btnHelp;

    /** The panel that holds the Clear All and Help buttons. */
    protected JPanel m_pnlButtons;

    /** The action for the job status manager menu. */
    protected WsAbstractAction m_actManagerMenu;

    /** The action used to delete all jobs from the job status manager. */
    protected WsAbstractAction m_actClearAll;

    /** The actions used to show help text. */
    protected WsAbstractAction m_actHelp;
    
    /** The action to clear a job from the job status panel. */
    protected WsAbstractAction m_actClear;
    
    /** The action used to view the submitted process for completed jobs. */
    protected WsAbstractAction m_actViewJob;
    
    /** The action used to terminate running jobs. */
    protected WsAbstractAction m_actTerminateJob;

    /** The action used to terminate the process. */
    protected WsAbstractAction m_actKillJob;

    /** The action used to resubmit the job. */
    protected WsAbstractAction m_actResubmitJob;

    /** The listener used to update actions when job status changes. */
    protected cDataChangedListener m_chgListener;

    /** 
     * A flag indicating whether buttons should be displayed in this panel.
     */
    protected boolean m_bShowButtons;

    /** A singleton of the JobStatusPanel. */
    private static JobStatusPanel g_instance;

    /**
     * Constructs a new job status panel.
     */
    private JobStatusPanel(boolean bShowButtons)
    {
        m_bShowButtons = bShowButtons;
        initialize();
        layoutWidgets();
        // The constructor records itself as the instance, so the panel built by getInstance is the
        // one later calls see.
        g_instance = this;
    }
    
    public static JobStatusPanel getInstance()
    {
    	// The panel is built on the first call, always with buttons shown. Later calls return that
    	// same panel.
    	if (g_instance == null)
    	{
    		g_instance = new JobStatusPanel(true);
    	}
    	return g_instance;
    }

    protected void initialize()
    {
        // The actions must exist before anything refers to them. The popup listeners use them, and
        // createButtonsPanel builds its buttons from m_actClearAll and m_actHelp.
        createActions();
        m_tblJobStatus = new WsTable(m_mdlJobStatus);
        m_tblJobStatus.setToolTipText(
            bundle.getString("JobStatusPanel.Table.ToolTip.txt"));
        m_tblJobStatus.setRowsReorderable(false);
        m_tblJobStatus.setRowHoldingEnabled(false);
        m_tblJobStatus.setColumnsReorderable(false);
        m_tblJobStatus.setColumnHoldingEnabled(false);
        // Only the last column absorbs width changes, so the other columns keep their widths when
        // the panel is resized.
        m_tblJobStatus.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        m_tblJobStatus.setNonEditableCellBackground(
            UIManager.getColor("TextField.inactiveBackground"));
        m_tblJobStatus.setUndoManager(waum);
        m_tblJobStatus.getSelectionModel().addListSelectionListener(
            createTableSelectionListener());
        m_tblJobStatus.setRowHeaderPopupMenuRequestListener(
            createTablePopupMenuRequestListener());
        m_tblJobStatus.setTablePopupMenuRequestListener(
            createTablePopupMenuRequestListener());
        m_tblJobStatus.setViewportPopupMenuRequestListener(
            createViewportPopupMenuRequestListener());

        // The listener is kept in a field so that saveSettingsAndCleanUp removes the very same
        // instance it registered.
        m_chgListener = createDataChangedListener();
        WsJobSubmissionManager.getInstance()
            .addPropertyChangeListener(m_chgListener);

        m_scrJobStatus = new JScrollPane(m_tblJobStatus);
        
        // The buttons panel is always built, even when it will not be shown. layoutWidgets decides
        // whether it is added.
        createButtonsPanel();
        
    }

    protected void createButtonsPanel()
    {
        m_btnClearAll =
            WsUIUtilities.createTextButton(m_actClearAll);
        m_btnHelp = WsUIUtilities.createTextButton(m_actHelp);
        
        JPanel pnlRight = new JPanel(new WsButtonsLayout());
     	pnlRight.add(m_btnClearAll);
        pnlRight.add(m_btnHelp);
     	      
        m_pnlButtons = new JPanel(new BorderLayout(0, 0));
        
        m_pnlButtons.add(pnlRight, BorderLayout.EAST);
      }
    

    protected void layoutWidgets()
    {
        setLayout(new BorderLayout(0, 5));
        add(m_scrJobStatus, BorderLayout.CENTER);
        // The buttons are added only when the panel was constructed with bShowButtons true.
        if(m_bShowButtons)
        {
            add(m_pnlButtons, BorderLayout.SOUTH);
        }
    }

    /**
     * Validates all data in the panel.
     * This panel always returns true.
     */
    public boolean validateData()
    {
        // The panel has no user-entered data to check, so it always reports valid.
        return true;
    }

    /*
    METHOD: saveSettingsAndCleanUp
    SYNTAX: public void saveSettingsAndCleanUp()
    PURPOSE: Overrides WAPanel.
    */
    public void saveSettingsAndCleanUp()
    {
        // This unregisters the listener added in initialize, so job status events stop reaching
        // this panel after cleanup.
        WsJobSubmissionManager.getInstance()
            .removePropertyChangeListener(m_chgListener);
    }

    /**
     * Sets whether or not this panel is editable.
     *
     * @param bEditable true to make this panel editable; otherwise, false.
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_tblJobStatus.setEditable(bEditable);
        m_actClearAll.setEnabled(bEditable &&
            m_tblJobStatus.getSelectedRows().length > 0);
        m_actHelp.setEnabled(bEditable);
    }

    /*
    METHOD: populateStore
    SYNTAX: public void populateStore() throws MdException, RemoteException
    PURPOSE: Override WAPanel
    @exception - com.ralnoro.metadata.remote.MdException
    @exception - java.rmi.RemoteException
    */
    public void populateStore() throws MdException, RemoteException
    {
        m_mdlJobStatus.populateStore();  
    }

    /*
    METHOD: moveDataToView
    SYNTAX: public void moveDataToView() throws MdException, RemoteException
    PURPOSE: Move the current metadata values to the UI
    @exception - com.ralnoro.metadata.remote.MdException
    @exception - java.rmi.RemoteException
    */
    public void moveDataToView() throws MdException, RemoteException
    {
        // Change tracking is switched off while the model is refilled, so that loading data is not
        // treated as a user edit.
        setListeningForChanges(false);
        m_mdlJobStatus.moveDataToModel();
        // The first cell is selected only when rows exist, so the actions start with a current
        // row.
        if(m_mdlJobStatus.getRowCount() > 0)
        {
            m_tblJobStatus.selectCell(0, 0);
        }
        // The actions are recomputed after the selection is set, because their enabled state
        // depends on it. The status bar icon is then reset, since the user has now seen the job
        // list.
        updateActions();
        JobStatusBarIcon.getInstance().resetJobStatusBarIcon();
    }

    /*
    METHOD: moveDataToStore
    SYNTAX: public void moveDataToStore() throws MdException, RemoteException
    PURPOSE: Move the current UI values to the metadata
    @exception - com.ralnoro.metadata.remote.MdException
    @exception - java.rmi.RemoteException
    */
    public void moveDataToStore() throws MdException, RemoteException
    {
        // Stop listening for changes while saving.
        setListeningForChanges(false);
        m_mdlJobStatus.moveDataToStore();
        // After the model is written to the store, the panel is marked unchanged.
        setDataChanged(false);
    }

    /*
     * protected WsEditorOMAView showProcessView(int iRow)
     * 		Shows a process view for a submitted job editor
     * 
     *		@param iRow, the table row that you want the code that you want to view
     *		@returns WsEditorOMAView if a view was shown, null otherwise
     * */
    protected WsEditorOMAView showProcessView(int iRow)
    {
        // Show the process window
        Workspace.getWorkspace().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CMetadata oMetadata =
            m_mdlJobStatus.getRowMetadataObject(iRow);
        Job oJob = null;
        // Only rows backed by a Job open a view. Any other row returns null, and callers must
        // allow for a null view.
        if(oMetadata instanceof Job)
        {
            oJob = (Job)oMetadata;
            return JobTreeNode.showProcessView(oJob);
        }
        return null;
    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);

        // All actions are switched active or inactive together. Their enabled state is then
        // recomputed, because setActive does not account for selection or status.
        m_actManagerMenu.setActive(bActive);
        m_actClearAll.setActive(bActive);
        m_actHelp.setActive(bActive);
        m_actClear.setActive(bActive); 
        m_actViewJob.setActive(bActive);        
        m_actTerminateJob.setActive(bActive);
        m_actKillJob.setActive(bActive);
        m_actResubmitJob.setActive(bActive);
        	
        updateActions();
    }

    /*
     * Override on these methods and actions to change any listeners or 
     * actions that you want for the panel 
     * */

    protected ListSelectionListener createTableSelectionListener()
    {
        return new cTableSelectionListener();
    }
            
    protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
    {
        return new cTablePopupMenuRequestListener();
    }

    protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
    {
        return new cTablePopupMenuRequestListener();
    }

    protected cDataChangedListener createDataChangedListener()
    {
        return new cDataChangedListener();
    }
    
    /*
     * protected void createActions()
     * Creates your actions here
     * */
    
    protected void createActions()
    {
        m_actManagerMenu = createManagerMenuAction();
        m_actClearAll = createClearAllAction();
        m_actClear = createClearAction();
        m_actHelp = createHelpAction();
        m_actViewJob = createViewJobAction();
        m_actTerminateJob = createTerminateJobAction();
        m_actKillJob = createKillJobAction();
        m_actResubmitJob = createResubmitJobAction();
    }

    protected void updateActions()
    {
        // These are view indexes. They are converted in place to model indexes, because every
        // model lookup below needs model indexes.
        int[] aSelectedRows = m_tblJobStatus.getSelectedRowsFromSelectedCells();
        m_tblJobStatus.convertRowIndexesToModel(aSelectedRows);
        
        boolean bEditable = isEditable();
        boolean bSelected = (aSelectedRows.length > 0);
        boolean bJobComplete = false;
        boolean bOneSelected = false;
        boolean bOneRow = false;
        
        // Clear All depends on the table having rows, not on the selection.
        if (m_mdlJobStatus.getRowCount() > 0)
        {
        	bOneRow = true;
       	}
        
    // first test to make sure only one row is selected
        if (aSelectedRows.length == 1)
        {
        	bOneSelected = true;
        	    
    // test for the job status to make sure that the job is not running. Used to enable/disable several actions. 
        String sStatus = (String)m_mdlJobStatus.getValueAt(aSelectedRows[0],1);
        
        // Column 1 of the model holds the status string. Only running and cancel-in-progress count
        // as not complete; every other status, including failures, counts as complete.
        if(sStatus.equals(WsServerRequest.JOBRUNNING) || sStatus.equals(WsServerRequest.JOBCANCELINPROGRESS))
        {
        	bJobComplete = false;
        }
        else
        {
        	bJobComplete = true;
        }  

        }
    // Terminate and kill need a single running job; clear needs a single completed job
        m_actTerminateJob.setEnabled(bEditable && bOneSelected && !bJobComplete);
        m_actKillJob.setEnabled(bEditable && bOneSelected && !bJobComplete);
        m_actClear.setEnabled(bEditable && bOneSelected && bJobComplete);
        m_actResubmitJob.setEnabled(bEditable && bOneSelected && bJobComplete);
    //    Resubmit job is enabled only if job is complete 
    //    View is possible if any row is selected, even if the job is still running	
        m_actViewJob.setEnabled(bEditable && bSelected);
    //    Clear All is only enabled if there are rows present in the manager table    
        m_actClearAll.setEnabled(bEditable && bOneRow);
    //    Help is enabled whenever the panel is editable
        m_actHelp.setEnabled(bEditable);

    }

    /*
     * protected WsAbstractAction createManagerMenuAction()
     * Creates your Manager Menu action here
     * */
    protected WsAbstractAction createManagerMenuAction()
    {
        return new cManagerMenuAction();
    }

    /*
     * protected WsAbstractAction createClearAllAction()
     * Creates your Clear All action here
     * */
    protected WsAbstractAction createClearAllAction()
    {
        return new cClearAllAction();
    }

    /*
     * protected WsAbstractAction createHelpAction()
     * Creates your Help action here
     * */
    protected WsAbstractAction createHelpAction()
    {
        return new cHelpAction();
    }
    
    /*
     * protected WsAbstractAction createClearAction()
     * Creates your Clear action here
     * */

    protected WsAbstractAction createClearAction()
    {
        return new cClearAction();
    }
        
    /*
     * protected WsAbstractAction createViewJobAction()
     * Creates your View Job action here
     * */

    protected WsAbstractAction createViewJobAction()
    {
    	return new cViewJobAction();
    }

    /*
     * protected WsAbstractAction createTerminateJobAction()
     * creates the terminate job action
     * */
    protected WsAbstractAction createTerminateJobAction()
    {
    	return new cTerminateJobAction();
    }

    protected WsAbstractAction createKillJobAction()
    {
     return new cKillJobAction();	
    }
    
    /*
     * protected WsAbstractAction createResubmitJobAction()
     * creates the job resubmission action
     * */
    protected WsAbstractAction createResubmitJobAction()
    {
    	return new cResubmitJobAction();
    }

    
    protected class cManagerMenuAction extends WsAbstractAction
    {

        public cManagerMenuAction()
        {
            // This action exists only to hold the manager menu, which is hidable. It has no
            // behaviour of its own, so actionPerformed does nothing.
            setMenuSupportId("managermenu");
            setHidable(true);
        }
      
        public void actionPerformed(ActionEvent e)
        {
            // do nothing
        }
    }
    
    protected class cHelpAction extends WsAbstractAction
    {
        public cHelpAction()
        {
            super(bundle, "JobStatusPanel.Help", false);
        }

        public void actionPerformed(ActionEvent e)
        {
            Workspace.getWorkspace().showHelp("wdb", "job_status_manager",
                Workspace.getWorkspace(), "4.910");
        }
    }

    protected class cClearAllAction extends WsAbstractAction
    {

        public cClearAllAction()
        {
            super(bundle, "JobStatusPanel.ClearAll", false, false);
            setMenuSupportId("clearall");
        }

  /*
   * actionPerformed
   * 	Clears the data in the job manager table
   * 
   * */

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // On failure the error is reported and the table keeps whatever rows the model
                // still holds.
                m_mdlJobStatus.deleteAllRows();
            }
            catch(MdException me)
            {
            	MessageUtil.displayMetadataExceptionMessage(me, "Reading");
             }
            catch(RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
    }

    protected class cClearAction extends WsAbstractAction
    {
        public cClearAction()
        {
            super(bundle, "JobStatusPanel.Clear", false, false);
            setMenuSupportId("clear");
        }

  /*
   * actionPerformed
   * 	Clears the data in the job manager table
   * 	for the selected row
   * 
   * */
        public void actionPerformed(ActionEvent e)
        {

            // Handle multiple selections
            int[] aSelectedRows =
                m_tblJobStatus.getSelectedRowsFromSelectedCells();
            m_tblJobStatus.convertRowIndexesToModel(aSelectedRows);
            for(int iRow = 0; iRow < aSelectedRows.length; iRow++)
            {
                // Each selected row is deleted by its model index, one after another in the order
                // they were selected.
                m_mdlJobStatus.deleteRow(aSelectedRows[iRow]);
            }
        }
    }
    
    protected class cViewJobAction extends WsAbstractAction
    {
    	public cViewJobAction()
    	{
    		super(bundle, "JobStatusPanel.ViewJob", false, false);
    		setMenuSupportId("viewpfdjob");
    	}

  /*
   * actionPerformed
   * 	Launches the View Job action
   * 
   * */
        public void actionPerformed(ActionEvent e)
        {
          
        	//Handle multiple selections
        	
    		int[] aSelectedRows = m_tblJobStatus.getSelectedRowsFromSelectedCells(); 
    		m_tblJobStatus.convertRowIndexesToModel(aSelectedRows);
    		
    		
    		for(int iRow = 0; iRow < aSelectedRows.length; iRow++)
            {
                              
                showProcessView(aSelectedRows[iRow]);
                
            }	
        }
    }   

    protected class cTerminateJobAction extends WsAbstractAction
    {
        public cTerminateJobAction()
        {
        	super(bundle, "JobStatusPanel.TerminateJob", false, false);
           	setMenuSupportId("canceljob");
        }

 /*
  * Put up a message box to allow the user to confirm the cancel. If they bail, the job is not cancelled
  * 
  * */
        public void actionPerformed(ActionEvent e)
        {
        	int eAnswer = MessageUtil.displayMessage(bundle.getString("JobStatusPanel.ConfirmCancelMessage.txt"),
                    bundle.getString("JobStatusPanel.ConfirmCancelTitle.txt"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
            // Only an explicit Yes answer goes on to terminate the selected jobs. Every other value
            // returned by the dialog stops here.
            if (eAnswer != JOptionPane.YES_OPTION) 
            {
            	return;
            }

            //Handle multiple selections
        	
    		int[] aSelectedRows = m_tblJobStatus.getSelectedRowsFromSelectedCells(); 
    		m_tblJobStatus.convertRowIndexesToModel(aSelectedRows);
    		
    		
    		for(int iRow = 0; iRow < aSelectedRows.length; iRow++)
            {
                              
                m_mdlJobStatus.terminateSubmittedCodeForRow(aSelectedRows[iRow]);
                         
            }	
        }
    }   

    protected class cKillJobAction extends WsAbstractAction
    {
    	public cKillJobAction()
    	{
    		super(bundle, "JobStatusPanel.KillJob", false, false);
    		setMenuSupportId("kill");
    	}
    	
 /*
  * Put up a message box to allow the user to confirm the Kill. If they bail, the job is not killed
  * 
  * */
   public void actionPerformed (ActionEvent e)
   {
       	int eAnswer = MessageUtil.displayMessage(bundle.getString("JobStatusPanel.ConfirmKillMessage.txt"),
                   bundle.getString("JobStatusPanel.ConfirmKillTitle.txt"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
           // Only an explicit Yes answer goes on to kill the application server for each selected
           // row. Every other value returned by the dialog stops here.
           if (eAnswer != JOptionPane.YES_OPTION) 
           {
           	return;
           }

           //Handle multiple selections
    	
	   int[] aSelectedRows = m_tblJobStatus.getSelectedRowsFromSelectedCells(); 
	   m_tblJobStatus.convertRowIndexesToModel(aSelectedRows);
	   
	   
	   for(int iRow = 0; iRow < aSelectedRows.length; iRow++)
       {
           
		   m_mdlJobStatus.killAppServerForRow(aSelectedRows[iRow]);
		           
       }	
   }
   
    }

    protected class cResubmitJobAction extends WsAbstractAction
    {
    	public cResubmitJobAction()
    	{
    		super(bundle,"JobStatusPanel.ResubmitJob", false, false);
    		setMenuSupportId("resubmitjob");
    	}
    	
        /*
         * This action is a combination of the ViewJob and ResubmitJob actions. 
		 */
        
   public void actionPerformed (ActionEvent e)
   {
	   // Handle multiple selections
   	
	   int[] aSelectedRows = m_tblJobStatus.getSelectedRowsFromSelectedCells(); 
	   m_tblJobStatus.convertRowIndexesToModel(aSelectedRows);

	   
	   for(int iRow = 0; iRow < aSelectedRows.length; iRow++)
       {
           
		   // The process view is opened first, and the view is handed to the resubmission for the
		   // same row. For a row not backed by a Job, the view passed on is null.
		   WsEditorOMAView editorView = showProcessView(aSelectedRows[iRow]);
           m_mdlJobStatus.submitWsServerRequestForRow(aSelectedRows[iRow], editorView);
        
       }
	       
   }
    }
    
    protected class cRunnable implements Runnable
    {

        PropertyChangeEvent m_evt;

        cRunnable(PropertyChangeEvent evt)
        {
            m_evt = evt;
        }

        public void run()
        {
            updateActions();
            Object oSource = m_evt.getSource();
            if(oSource instanceof WsServerRequest)
            {
                // A DISPOSED request has no row to update in place, so the whole model is reloaded
                // from the store instead. Any other new value updates only the row for that
                // request.
                if(!m_evt.getNewValue().equals(WsServerRequest.DISPOSED))
                {
                    WsServerRequest serverRequest = (WsServerRequest)oSource;
                    m_mdlJobStatus.updateWsServerRequestRow(serverRequest);
                    // The first cell is selected again after the row update so that the actions,
                    // recomputed from the selection, have a row to act on. The guard skips
                    // selecting in an empty table.
                    if(m_mdlJobStatus.getRowCount() > 0)
                    {
                        m_tblJobStatus.selectCell(0, 0);
                    }
                }
                else
                {
                    try
                    {
                        m_mdlJobStatus.moveDataToModel();
                    }
                    catch(MdException me)
                    {
                    	MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
                    }
                    catch(RemoteException re)
                    {
                        Workspace.handleRemoteException(re);
                    }
                }
            }
        }
    }

    protected class cTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            updateActions();
        }
    }

    public class cTablePopupMenuRequestListener
        implements WsPopupMenuRequestListener
    {

        public void popupMenuRequested(MouseEvent e)
        {
            // The actions are recomputed before the menu is built, so each item's enabled state
            // matches the current selection. The same listener class serves the row header, the
            // table body and the empty viewport.
            updateActions();
            JPopupMenu mnuPopup = new JPopupMenu();

            mnuPopup.add(new JMenuItem(m_actClearAll));
            mnuPopup.addSeparator();
            mnuPopup.add(new JMenuItem(m_actClear));
            mnuPopup.add(new JMenuItem(m_actViewJob));
            mnuPopup.add(new JMenuItem(m_actTerminateJob));
            mnuPopup.add(new JMenuItem(m_actKillJob));
            mnuPopup.add(new JMenuItem(m_actResubmitJob));
            mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
        }
    }

    protected class cDataChangedListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // Property change events may come from whatever thread the submission manager fires
            // on, so the table and action updates are moved onto the Swing event thread. Each
            // event gets its own runnable that holds that event.
            SwingUtilities.invokeLater(new cRunnable(e));
        }
    }
}
