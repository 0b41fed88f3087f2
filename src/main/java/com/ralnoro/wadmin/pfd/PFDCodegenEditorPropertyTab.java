package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.visuals.SubmitType;
import com.ralnoro.workspace.visuals.WsEditorOMAView;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Editor property tab that generates the code for a job or a transformation
 * step and submits it to an application server.
 * 
 */
public class PFDCodegenEditorPropertyTab  extends WsEditorPropertyTab{
	/** The resource bundle used by this class. */
	private static WAdminResource bundle = WAdminResource.getBundle(PFDCodegenEditorPropertyTab.class);


	// The job that is being previewed
	protected Job m_oJob;
	
	// The transformation step that is being previewed, used when there is
	// no job
	protected TransformationStep m_oTS;
	
	// Indicates that the code is to be generated again
	protected boolean m_bGenerateCode;
	
	// The request used to track that the code generation was already done.
	private boolean m_bFromGenerateAction;
	
	// The error from the last generating code run
	protected boolean m_codegenFailed = false;
	
	// An object used to perform code generation
	protected CodegenRequest m_CodegenRequest;
	
	/**
	 * The Job preview panel
	 */
	protected PFDPanel m_PFDPanel;

	/** The listener for changes being made to the data viewed by the viewer. */
	protected PropertyChangeListener m_lstnrServerRequest;
	
	private boolean m_bAppServerCreateStarted;
	/**
	 * Constructor for PFDCodegenEditorPropertyTab.
	 * 
	 * @param oJob
	 *            The Job object under preview
	 */
	public PFDCodegenEditorPropertyTab(Job oJob) {
		m_oJob = oJob;

		if (m_oJob != null) {
			try {
				// Reuses the request the submission manager already holds for this job, so several
				// views of one job share the same run state. A new request is made only when none
				// exists.
				m_WsServerRequest = WsJobSubmissionManager.getInstance()
						.getWsServerRequest(m_oJob.getFQID());
				if (m_WsServerRequest == null) {
					m_WsServerRequest = WsJobSubmissionManager.getInstance()
							.makeWsServerRequest(m_oJob);
				}

			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}

		// Setup this class so that it always generates new code
		m_bGenerateCode = true;

		// Add listeners
		 m_lstnrServerRequest = createServerRequestDataChangedListener();
		 // Only the job constructor registers the status and server event listeners. A
		 // transformation step tab never receives jobstatus events.
		 if (this.m_WsServerRequest != null) {
			 this.m_WsServerRequest.addPropertyChangeListener(m_lstnrServerRequest);
		 }
		
		// create a ASEvent listener for the Server Request.
		this.m_lstnrWsAppServerEvent = createWsAppServerEventListener();
		if (this.m_WsServerRequest != null) {
			this.m_WsServerRequest.addcWsAppServerEventListener(m_lstnrWsAppServerEvent);
		}
		
		createActions();
		updateActions();
	}
	
	/**
	 * Constructor for PFDCodegenEditorPropertyTab.
	 * 
	 * @param oTS
	 *            The Transformation Step object under preview
	 */
	public PFDCodegenEditorPropertyTab(TransformationStep oTS) {
		m_oTS = oTS;
		if (m_oTS != null) {
			// Each step tab gets its own request, not one from the submission manager.
			// saveSettingsAndCleanUp() ends it.
			m_WsServerRequest = new WsServerRequest(m_oTS);			
		}

		// Setup this class so that it always generates new code
		m_bGenerateCode = true;
		createActions();
		updateActions();
	}

	/**
	 * Move the data from the Job object to the view. This should only called
	 * from the manager thread. Use the refresh action for any other threads. If
	 * modeler code is requested, it will be regenerated.
	 * 
	 * @throws RemoteException
	 */
	@Override
	public void moveDataToView() throws MdException, java.rmi.RemoteException {
		String defaultWsAppServerId;

		defaultWsAppServerId = WsAppServer.getDefaultAppServerFQID();

		// Check if it was called from the Generate code action
		if (!m_bFromGenerateAction) {
			// Outside the Generate Code action, a change of the default app server since the last
			// generation marks the code as stale. After that action the flag is only cleared, so
			// the code it just produced is not generated a second time.
			if (defaultWsAppServerId != "" && m_WsAppServer != null
					&& !defaultWsAppServerId.equals(m_WsAppServer
							.getServerContext().getId())) {
				// toggle to regenerate the code
				setGenerateCode(true);
			}
		} else {
			// reset the flag
			setFromGenerateAction(false);
		}

		// Regenerate the code if it isn't already generated
		if (m_bGenerateCode) {
			// Called with submitPending false and promptUser true, so the user is asked before
			// edited data is regenerated.
			generateCode(false, true);
		}
	}

	/**
	 * Called when the viewer presented to the user is about to be closed. Used
	 * to check if a server request is running
	 * 
	 * @return boolean indicating if this viewer may be closed or not.
	 */
	@Override
	public boolean canClose() {

		// Closing is refused while the job is running or being cancelled. A RemoteException while
		// building the message lets the close go ahead.
		if (m_WsServerRequest != null
				&& (m_WsServerRequest.getPropertyString("jobstatus").equals(
						WsServerRequest.JOBCANCELINPROGRESS) || m_WsServerRequest
						.getPropertyString("jobstatus").equals(
								WsServerRequest.JOBRUNNING))) {
			String sMessage = null;
			String sTitle = null;

			try {
				if (m_oJob != null) {
					sTitle = m_oJob.getName()
							+ ": "
							+ bundle.getString("PFDCodegenEditorPropertyTab.CanNotCloseTitle.txt");
				} else {
					sTitle = bundle
							.getString("PFDCodegenEditorPropertyTab.CanNotCloseTitle.txt");
				}

				if (m_WsServerRequest.getPropertyString("jobstatus").equals(
						WsServerRequest.JOBCANCELINPROGRESS)) {
					sMessage = bundle
							.getString("PFDCodegenEditorPropertyTab.CanNotCloseCancellingMessage.txt");
				} else {
					sMessage = bundle
							.getString("PFDCodegenEditorPropertyTab.CanNotCloseRunningMessage.txt");
				}

				MessageUtil.displayMessage(sMessage, sTitle,
						JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);

				return false;

			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
				return true;
			}
		}

		return true;
	}

	/**
	 * Indicate that the code will be generated the next time the viewer is
	 * made visible
	 * 
	 * @param bGenerateCode
	 *            indicates if the code is to be regenerated the next time the
	 *            viewer is made visible
	 */
	public void setGenerateCode(boolean bGenerateCode) {
		m_bGenerateCode = bGenerateCode;
	}

	/**
	 * This is used to indicate that the code generation was called from the
	 * Generate Code action.  This will keep the code from being generated 
	 * a second time.
	 * 
	 * @param bGenerateAction flag indicating the Generate Code action is 
	 * 			   being used
	 */
	public void setFromGenerateAction(boolean bGenerateAction) {
		m_bFromGenerateAction = bGenerateAction;
	}
	/**
	 * Returns TRUE if code will be generated the next time this is made
	 * visible. Otherwise, this returns FALSE.
	 * 
	 * @return flag indicating if code will be generated the next time this
	 *         viewer is made visible
	 */
	public boolean willGenerateCode() {
		return (m_bGenerateCode);
	}

	/**
	 * Returns TRUE if the last code generation request failed, return FALSE if
	 * it did not fail
	 * 
	 * @return TRUE - the last code generation request failed, FALSE - it did not
	 *         fail
	 */
	public boolean generationFailed() {
		return (m_codegenFailed);
	}

	/**
	 * Show the modeler code in the code view.
	 * 
	 * @param submitPending
	 *            if set to true, this indicates that a job or stored process is
	 *            submitting this request
	 * @param promptUser
	 *            if set to true, the user is prompted when the data has changed
	 * @return 0 if the code was generated, 2 if it failed, otherwise the
	 *         answer given by the user
	 */
	public int generateCode(boolean submitPending, boolean promptUser) {
		// Returns 0 on success, 2 on failure or when a job is running, or else the user's non-zero
		// answer from shouldRegenerate().
		int status = 0;
		
		// if job is currently running
		if (m_WsServerRequest != null
				&& m_WsServerRequest.getPropertyString("jobstatus")
						.equalsIgnoreCase(WsServerRequest.JOBRUNNING)) {
			// Don't attempt to regenerate the code
			return 2;
		} else {

			String defaultWsAppServerId;

			// Verify that a server exists
			if (m_WsAppServer == null) {
				createServers();
			} else {
				defaultWsAppServerId = m_WsServerRequest.getDefaultWsAppServerId();

				// Compare the default App server from the file with what
				// the current
				// server is
				try {
					// Asks the user when the request's default server differs from the one in use,
					// or when a server refresh was flagged. The flag is cleared before the prompt,
					// so declining does not bring the prompt back on the next call.
					if (defaultWsAppServerId != ""
							&& (!defaultWsAppServerId.equals(m_WsAppServer
									.getServerContext().getId()) || this
									.getAppServerRefreshed())) {

						// reset the flag indicating the App server was changed
						this.setAppServerRefreshed(false);
						
						// prompt to change the app server
						int eAnswer = MessageUtil.displayMessage( 
								bundle.getString("PFDCodegenEditorPropertyTab.ChangeAppServerMessage.txt"),
								bundle.getString("PFDCodegenEditorPropertyTab.ChangeAppServerTitle.txt"),
								JOptionPane.INFORMATION_MESSAGE,
								JOptionPane.YES_NO_OPTION );

						// Yes is the accepting answer. Any other answer keeps the current server,
						// and code is still generated for it below.
						if (eAnswer == JOptionPane.YES_OPTION) {
							// update the title with the new default server
							try {
								m_view.updateTitleWithDefaultAppServerChanges();
							} catch (MdException me) {
								MessageUtil
										.displayMetadataExceptionMessage(me,
												"Accessing");
							} catch (RemoteException re) {
								Workspace.handleRemoteException(re);
							}

							// Change the server
							refreshAppServer();
						}
					}
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			}

			// Build a new codegen request
			if (m_oJob != null) {
				// Get the codegen request
				m_CodegenRequest = new CodegenRequest(m_oJob, m_WsAppServer,
						1, true, new ParametersModel());
			} else {
				if (m_oTS != null) {
					// new code generation request for Transformation Step
					m_CodegenRequest = new CodegenRequest(m_oTS, m_WsAppServer,
							0, true,  new ParametersModel());


				} else {
					return 2;
				}
			}

			// Verify that the job is to be regenerated, if it has been changed
			if (hasDataChanged() && promptUser) {
				status = shouldRegenerate(submitPending);
				if (status != 0) {
					return status;
				}
				// prompt to save the job
				status = promptedSave();
				if (status == 2) {
					return status;
				}
			}

			// Change tracking is turned off while the editor text is replaced, so the generated
			// source does not count as a user edit. It is turned back on after
			// setDataChanged(false) below.
			setListeningForChanges(false);
			m_cmpEditor.setText("");

			// create the op request to generate code
			OpRequestUI cgOpRequestUI = new OpRequestUI(this, bundle
					.getString("PFDCodegenEditorPropertyTab.GeneratingCode.txt"),
					getName());

			// add the action to the op request
			cgOpRequestUI.setDelayBeforeProgressCancelDialog(300);
			cgOpRequestUI.setProgressShownOnStatusBar(false);
			// The OpRequestUI shows the progress and cancel dialog after 300 and runs
			// cCodegenRunnable, which calls doCodegen() on m_CodegenRequest. The source is read
			// right after this call.
			cgOpRequestUI.execute(createCodegenRunnable());

			// display the results if a request was actually made
			if (m_CodegenRequest != null) {
				m_txtEditor.setText(m_CodegenRequest.getSource());
			}
			// make the beginning of the code visible
			m_txtEditor.setCaretPosition(0);

			// Tell that code generation is done
			setGenerateCode(false);

			// if a submit is pending, stop listening for changes of the
			// default app server
			if (submitPending) {
				// During a submit, both the view and this tab stop reacting to default app server
				// changes, so the code about to be sent is not regenerated for another server.
				m_view.setListenForDefaultAppServerChanges(false);
				this.setListenForDefaultAppServerChanges(false);
			}

			setDataChanged(false);
			setListeningForChanges(true);

			m_codegenFailed = false;
			// We failed to generate code, tell someone about it
			if (m_CodegenRequest != null) {
				// An RC of -1 is the only value treated as a failure. Any other RC counts as
				// success.
				m_codegenFailed = m_CodegenRequest.getRC() == -1;
			}
			if (m_codegenFailed) {
				String sTitle = null;

				try {
					if (m_oJob != null) {
						sTitle = m_oJob
								.getName()
								+ ": "
								+ bundle
										.getString("PFDCodegenEditorPropertyTab.CodegenError.title.txt");
					} else {
						sTitle = bundle
								.getString("PFDCodegenEditorPropertyTab.CodegenError.title.txt");
					}
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
				// The request is cleaned up and dropped on both paths, so m_CodegenRequest is
				// always null once this method returns from here. sTitle stays null if reading the
				// job name failed.
				MessageUtil.displayMessage(m_CodegenRequest.getErrorMessage(),
						sTitle, JOptionPane.ERROR_MESSAGE,
						JOptionPane.DEFAULT_OPTION);

				// clean up the code gen since it will not be used
				m_CodegenRequest.cleanupCodeGen();
				m_CodegenRequest = null;
				// 2 is the failure value that submitCode() tests for. The other early exit paths,
				// a running job or no job and no step, return 2 too.
				return 2;
			} else {
				// clean up the code generation request
				if (m_CodegenRequest != null) {
					m_CodegenRequest.cleanupCodeGen();
				}
				m_CodegenRequest = null;
			}

		}

		return 0;
	}

	/**
	 * Submit the modeler code on an application server.
	 */
	@Override
	public void submitCode() {
		boolean success = true;
		String defaultWsAppServerId;
		String sSelectedSubmitType;

		// Generate code if it will be regenerated or it failed the last time
		// through
		if (willGenerateCode()
				|| (generationFailed() && !hasDataChanged())) {
			success = generateCode(true, true) != 2;
		}

		// if code generation fails
		if (!success) {
			return;
		}

		defaultWsAppServerId = m_WsServerRequest.getDefaultWsAppServerId();

		// Set the submit type
		sSelectedSubmitType = SubmitType.getInstance().getSelectedSubmitType();
		try {
			// The submit type selected in the UI is copied to the request when none is set yet,
			// when there is no job status, or when the request's default server is the one in use.
			// Otherwise the type is only updated if the user agrees to change the server below.
			if (m_WsServerRequest.getSubmitType() == null
					|| m_WsServerRequest.getPropertyString("jobstatus")
							.length() == 0
					|| (m_WsServerRequest.getPropertyString("jobstatus")
							.length() > 0 && defaultWsAppServerId
							.equals(m_WsAppServer.getServerContext().getId()))) {
				m_WsServerRequest.setSubmitType(sSelectedSubmitType);
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		// Verify that a server exists
		if (m_WsAppServer == null) {
			createServers();
		} else {
			// Check that the code has been generated for the appropriate
			// server
			try {
				if (defaultWsAppServerId != ""
						&& !defaultWsAppServerId
								.equals(m_WsAppServer.getServerContext().getId())) {

					// prompt to change the app server
					int eAnswer = MessageUtil.displayMessage(
									bundle
											.getString("PFDCodegenEditorPropertyTab.ChangeAppServerMessage.txt"),
									bundle.getString("PFDCodegenEditorPropertyTab.ChangeAppServerTitle.txt"),
									JOptionPane.INFORMATION_MESSAGE,
									JOptionPane.YES_NO_OPTION);

					if (eAnswer == JOptionPane.YES_OPTION) {
						// update the title with the new default server
						try {
							m_view.updateTitleWithDefaultAppServerChanges();
						} catch (MdException me) {
							MessageUtil.displayMetadataExceptionMessage(me,
									"Accessing");
						} catch (RemoteException re) {
							Workspace.handleRemoteException(re);
						}

						// Change the server
						refreshAppServer();

						// change the submit type
						if (!m_WsServerRequest.getSubmitType()
								.equalsIgnoreCase(sSelectedSubmitType)) {
							m_WsServerRequest
									.setSubmitType(sSelectedSubmitType);
						}

						// Regenerate the code with the new server
						if (generateCode(true, true) == 2) {
							return;
						}
					}
				}
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}

		// If for some reason a server was not found, then return
		if (m_WsAppServer == null) {
			return;
		}

		// Clear the log/result tabs, if needed
		WorkspaceFile defaultsFile = Workspace.getWorkspace()
				.getAppDefaultsFile();
		// The log and output tabs are cleared only when the workspace defaults ask for it. The
		// default is false, and a tab is cleared only if the view shows it.
		if (defaultsFile.getPropertyBoolean("Workspace.ClearLogBeforeSubmit",
				false)) {
			if (m_tabLog != null && m_view.isLogTabPresent()) {
				m_tabLog.clear();
			}
			if (m_tabOutput != null && m_view.isOutputTabPresent()) {
				m_tabOutput.clear();
			}
		}

		// Create a SAS code generator for Submit to Grid prefix and suffix
		// creation
		if (m_SASCodeGeneration == null) {
			 m_SASCodeGeneration = new SASCodeGeneration();
		}

		// Perform the actual submit
		submitCodeToAppServer(getSASCode());

		
	}

	/**
	 * This submits the given code to the application server. It prepends and
	 * appends any necessary "Submit to Grid" code. It contains all the
	 * necessary logging and enabling/disabling needed.
	 * 
	 * @param sSASCode
	 *            the code to submit to the server
	 * @return true once the submit has been started
	 */
	protected boolean submitCodeToAppServer(String sSASCode) {
		Workspace.getDefaultLogger().info("----- Submitting -----");
		// Prepend and append any necessary "Submit to Grid" information.
		String sSelectedSubmitType = m_WsServerRequest.getSubmitType();
		StringBuffer sbGridCode = new StringBuffer();
		StringBuffer prefixCode;

		// Get the Prefix code
		try {
			prefixCode =  m_SASCodeGeneration
					.getSubmitToGridPrefix(m_oJob, m_WsAppServer
							.getServerContext(), sSelectedSubmitType);

			if (prefixCode != null) {
				sbGridCode.append(prefixCode);
			}
		} catch (MdException me) {
			// A metadata or remote failure while building the prefix is reported, and the submit
			// goes ahead without grid code.
			MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		// if there is grid code to submit
		if (sbGridCode.length() > 0) {
			sbGridCode.append("\n").append(sSASCode).append("\n").append(
					 m_SASCodeGeneration
							.getSubmitToGridSuffix(m_WsAppServer
									.getServerContext(), sSelectedSubmitType));

			Workspace.getDefaultLogger().info(sbGridCode.toString());
			Workspace.getDefaultLogger().info("----------------------");

			// submit the grid code
			m_WsServerRequest.setCodeToSubmit(sbGridCode.toString());
		} else {
			// there was no Grid code to submit, just submit the modeler code,
			Workspace.getDefaultLogger().info(sSASCode);
			Workspace.getDefaultLogger().info("----------------------");

			// submit the modeler code
			m_WsServerRequest.setCodeToSubmit(sSASCode);
		}

		// set the app server selected by the user
		m_WsServerRequest.setWsAppServer(m_WsAppServer);

		// disable execute actions
		m_actSubmit.setEnabled(false);
		SubmitType.getInstance().setEnabled(false);

		setSubmitActionActive(false);
	   	m_actTerminate.setEnabled(true);
		m_actKill.setEnabled(true);
		// disable the widgets on the preview panel
		WsEditorOMAView view = getOwningView();
		if (view instanceof WAPFDEditorOMAView) {
			WAPFDEditorOMAView pfdView = (WAPFDEditorOMAView) view;
			// The panel is kept so that submitFinished() can re-enable its actions. The panel is
			// only set when the owning view is a WAPFDEditorOMAView.
			m_PFDPanel = pfdView.getPFDPanel();
			if (m_PFDPanel != null) {
				m_PFDPanel.m_actSubmit.setEnabled(false);
				SubmitType.getInstance().setEnabled(false);
				m_PFDPanel.m_actTerminate.setEnabled(true);
				m_PFDPanel.m_actKill.setEnabled(true);
			}
		}
		
		// The request starts only after the code, the server and the UI state are all in place.
		// Completion comes back through the jobstatus property listener.
		m_WsServerRequest.startCodeSubmit();

		return (true);
	}

	/**
	 * This creates the server objects needed for this viewer
	 */
	protected void createServers() {

		try {
			if (m_WsAppServer == null) {

				if (m_WsServerRequest == null) {
					// check if already exists
				    m_WsServerRequest = WsJobSubmissionManager.getInstance()
						.getWsServerRequest(m_oJob.getFQID());		

    				if (m_oJob != null){
    					m_WsServerRequest = WsJobSubmissionManager.getInstance()
    							.makeWsServerRequest(m_oJob);

    				 	m_WsServerRequest
								.addPropertyChangeListener(this.createServerRequestDataChangedListener());
    				} else if (m_oTS != null){
    					m_WsServerRequest = new WsServerRequest(m_oTS);						
    				}
				}

				// m_bAppServerCreateStarted is held true only while getAppServer() runs, so that
				// refreshAppServer(), if reached from a listener during that call, returns without
				// replacing the server or regenerating code.
				m_bAppServerCreateStarted = true;
				m_WsAppServer = m_WsServerRequest.getAppServer();
				m_bAppServerCreateStarted = false;
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	protected void refreshAppServer() {
		// If the method was called from the listener and not from one of the
		// create servers methods then go through with this method call
		if (!m_bAppServerCreateStarted) {
			// Get rid of the old app server
			if (m_WsAppServer != null) {
				m_WsAppServer = null;
			}

			// Get the default app server again
			m_WsAppServer = m_WsServerRequest.refreshWsAppServer();

			// Determine if the code should be generated again
			String lastStatus = m_view.getLastAppServerStatus();
			
			// Regenerates at once only when the tab is visible and either the code is already
			// marked stale or the view has no last app server status (null or ""). Otherwise it
			// only sets the flag, and the next moveDataToView() or submitCode() does the work.
			if (this.isVisible()
					&& (m_bGenerateCode || lastStatus == null
							|| lastStatus.equalsIgnoreCase(""))) {
				generateCode(false, true);
			} else {
				// Indicate that at some point code will be generated
				setGenerateCode(true);
			}

			try {
				// update the title with the new default server
				m_view
						.updateTitleWithDefaultAppServerChanges();
			} catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}

	}

	@Override
	public void saveSettingsAndCleanUp() {

		// remove the server if necessary
		if (m_WsServerRequest != null) {
			// A job's request is shared through WsJobSubmissionManager, keyed by the job FQID, so
			// it is cleared there. A transformation step's request is owned by this tab and is
			// ended directly.
			if (m_oJob != null){
				WsJobSubmissionManager.getInstance().clearServerRequest(
					m_WsServerRequest.getMetadataFQID());
			} else {
				m_WsServerRequest.termWsServerRequest();
			}
			
			// Remove the servers that exist
			m_WsServerRequest = null;
			m_WsAppServer = null;
		}

		// continue with the rest of the clean up
		super.saveSettingsAndCleanUp();
	}

	
	/**
	 * Restores the actions and shows the results once a submit has finished.
	 */
	protected void submitFinished(String sJobStatus) {
		Workspace work = Workspace.getWorkspace();
		String sTitle;

		m_actSubmit.setEnabled(true);
		SubmitType.getInstance().setEnabled(true);
		setSubmitActionActive(true);
		m_actTerminate.setEnabled(false);
		m_actKill.setEnabled(false);
		
		// enable the widgets on the preview panel
		if (m_PFDPanel != null) {
			m_PFDPanel.m_actSubmit.setEnabled(true);
			SubmitType.getInstance().setEnabled(true);
			m_PFDPanel.m_actTerminate.setEnabled(false);
			m_PFDPanel.m_actKill.setEnabled(false);
		}

		// A cancelled job is not reported as an error, even when its status is non-zero.
		if (!sJobStatus.equals(WsServerRequest.JOBCANCELLED)
				&& m_WsServerRequest.getPropertyInt("status") != 0) {
			String sError = bundle
					.getString("PFDCodegenEditorPropertyTab.Msg.SubFail.txt")
					+ " " + m_WsServerRequest.getMessage();
			Workspace.getDefaultLogger().warn(sError);
			work.setStatusText(sError);

			work.getMessagesWindow().addMessage(sError);
			try {
				if (m_oJob != null) {
					sTitle = m_oJob
							.getName()
							+ ": "
							+ bundle.getString("Common.Error.txt");
					MessageUtil.displayMessage(sError, sTitle,
							JOptionPane.ERROR_MESSAGE);
				} else {
					MessageUtil.displayMessage(sError,
							JOptionPane.ERROR_MESSAGE);
				}
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}

		try {
			if (m_tabLog != null && m_view.isLogTabPresent()) {
				LogListHolder hldrLog = m_WsServerRequest.getLogText();
				if (hldrLog != null) {
					m_tabLog.appendText(hldrLog);
				}
			}
			if (m_tabOutput != null && m_view.isOutputTabPresent()) {
				LogListHolder hldrOutput = m_WsServerRequest.getOutputText();
				if (hldrOutput != null) {
					m_tabOutput.appendText(hldrOutput);
				}
			}
		} catch (WsAppServerFailException e) {
			// don't display the error message if the server was killed
			if (!m_WsAppServer.isKilled()) {
				try {
					if (m_oJob != null) {
						sTitle = m_oJob
								.getName()
								+ ": "
								+ bundle.getString("Common.Error.txt");
						MessageUtil.displayMessage(e.getMessage(), sTitle,
								JOptionPane.ERROR_MESSAGE);
					} else {
						MessageUtil.displayMessage(e.getMessage(),
								JOptionPane.ERROR_MESSAGE);
					}
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			}
		}
		
		work.clearStatusText();

	}

	/**
	 * Terminate any running process
	 */
	public void terminateRunningCode() {
		try {
			// Terminates the running code; a step's request is this tab's own
			if (m_oJob != null) {
				WsJobSubmissionManager.getInstance().termWsServerRequestCode(
						m_oJob.getFQID());
			} else {
				m_WsServerRequest.termWsServerRequest();
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Kills the app server
	 */
	public void killAppServer() {

		try {
			if (m_oJob != null) {
				WsJobSubmissionManager.getInstance().killAppServer(
						m_oJob.getFQID());
			} else {
				m_WsServerRequest.killAppServer();
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Create a sub-class used to run the Code Generation process.
	 * 
	 * @return Runnable Codegen runnable
	 */
	protected Runnable createCodegenRunnable() {
		return new cCodegenRunnable();
	}

	// Nested class that implements Runnable used
	// to run the code generation request
	protected class cCodegenRunnable implements Runnable {
		@Override
		public void run() {
			m_CodegenRequest.doCodegen();
		}

	}

	public String getTabTypeName() {
		return bundle.getString("PFDCodegenEditorPropertyTab.ViewName.txt");
	}

	// Nested class that implements Runnable used
	// to perform necessary "finished" actions
	protected class cSubmitFinishRunnable implements Runnable {
		private String m_sJobStatus;

		public cSubmitFinishRunnable(String sJobStatus) {
			m_sJobStatus = sJobStatus;
		}

		@Override
		public void run() {
			submitFinished(m_sJobStatus);
		}

	}

	/**
	 * Details of action for terminate
	 */
	protected class cTerminateAction extends WsAbstractAction {
		public cTerminateAction() {
			super(bundle, "PFDPanel.Terminate", true);

			// Set the menu support ID, used to
			// find action from Menu specification.
			setMenuSupportId("terminatejob");

			// Hide action when not active.
			setHidable(true);
		}

		/**
		 * Called when the action is performed.
		 * 
		 * @param e
		 *            The action event details.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			// Prompt for cancel
			int eAnswer = MessageUtil.displayMessage(
					bundle
							.getString("PFDCodegenEditorPropertyTab.ConfirmCancelMessage.txt"),
					bundle
							.getString("PFDCodegenEditorPropertyTab.ConfirmCancelTitle.txt"),
					JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);

			// exit if the user decides not to terminate the running code
			if (eAnswer != JOptionPane.YES_OPTION) {
				return;
			}

			terminateRunningCode();

		}

	}

	/**
	 * Details of action for kill
	 */
	protected class cKillAction extends WsAbstractAction {
		public cKillAction() {
			super(bundle, "PFDPanel.Kill", true);

			// Set the menu support ID, used to
			// find action from Menu specification.
			setMenuSupportId("killjob");

			// Hide action when not active.
			setHidable(true);
		}

		/**
		 * Called when the action is performed.
		 * 
		 * @param e
		 *            The action event details.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			// Prompt for kill
			int eAnswer = MessageUtil.displayMessage(
					bundle
							.getString("PFDCodegenEditorPropertyTab.ConfirmKillMessage.txt"),
					bundle
							.getString("PFDCodegenEditorPropertyTab.ConfirmKillTitle.txt"),
					JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);

			// exit if the user decides not to kill the app server
			if (eAnswer != JOptionPane.YES_OPTION) {
				return;
			}

			// kill the app server if needed
			if (!m_WsAppServer.isKilled()) {
				killAppServer();
			}

		}
	}

	/**
	 * Initialize actions for this viewer.
	 */
	@Override
	protected void createActions() {
		super.createActions();
	}
	
	/**
	 * Update the state of the actions for this viewer.
	 */
	@Override
	protected void updateActions() {
		super.updateActions();

		// Whenever submit is enabled, nothing is running, so terminate and kill are turned off to
		// match.
		if (m_actSubmit.isEnabled()) {
			SubmitType.getInstance().setEnabled(true);
			m_actTerminate.setEnabled(false);
			m_actKill.setEnabled(false);
		}
	}

	/**
	 * Update the enabled, active properties of the additional Workspace UI
	 * actions managed by this viewer.
	 * 
	 * @param bActive
	 *            Indication if the UI items are active.
	 */
	@Override
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);

		// Only update the actions if they are visible
		if (isSubmitActionVisible()) {
			m_actTerminate.setActive(bActive);
			m_actKill.setActive(bActive);
			if (m_actSubmit.isEnabled()) {
				SubmitType.getInstance().setEnabled(true);
				m_actTerminate.setEnabled(false);
				m_actKill.setEnabled(false);
			}
		}
	}
	
	/**
	 * This is used to create the action for the kill button.
	 * 
	 * @return cKillAction - the kill action for this viewer
	 */
	protected WsAbstractAction createKillAction() {
		return new cKillAction();
	}

	/**
	 * This is used to create the action for the cancel button.
	 * 
	 * @return cTerminateAction - the terminate action for this viewer
	 */
	protected WsAbstractAction createTerminateAction() {
		return new cTerminateAction();
	}
	
	/**
	 * Prompt the user to determine if the code is to be regenerated
	 * 
	 * @param submitPending
	 *            flag indicating if the code is to be submitted for execution
	 * @return the button clicked by the user
	 */
	public int shouldRegenerate(boolean submitPending) {
		try {
			// The default button is 1 when a submit is pending and 0 otherwise. A RemoteException
			// returns -1, which generateCode() passes on as a refusal.
			return MessageUtil.displayMessage(bundle.formatString(
					"PFDCodegenEditorPropertyTab.RegenerateCode.txt",
					m_oJob != null ? m_oJob.getName() : m_oTS.getName()),
					getName(), JOptionPane.INFORMATION_MESSAGE,
					submitPending ? 1
							: 0);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
			return -1;
		}
	}

	/**
	 * Create and return the data change property change listener.
	 * 
	 * @return PropertyChangeListener The listener.
	 */
	public PropertyChangeListener createDataChangedListener() {
		return new cDataChangedListener();
	}
	
	/**
	 * Create and return the server request property change listener.
	 * 
	 * @return PropertyChangeListener The listener.
	 */
	public PropertyChangeListener createServerRequestDataChangedListener() {
		return new cServerRequestDataChangedListener();
	}
	
	/**
	 * Handles data changed events.
	 * 
	 */
	protected class cDataChangedListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			
			// react when the data has been changed
			if (e.getPropertyName().equalsIgnoreCase(
					"DataChanged")) {
				// Only marks the code as stale. Regeneration happens on the next view refresh or
				// submit.
				setGenerateCode(true);
			}
		}
	}
	
	/**
	 * Handles changes of the server request.
	 * 
	 */
	protected class cServerRequestDataChangedListener implements
			PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent e) {

			// react when the server request has been disposed
			if (e.getPropertyName().equalsIgnoreCase(WsServerRequest.DISPOSED)) {
				// set server request to null when disposed
				m_WsServerRequest = null;
				m_WsAppServer = null;
				return;
			} else if (e.getPropertyName().equalsIgnoreCase("jobstatus")) {
				String sAppServerName = null;
				try {
					if (m_WsServerRequest != null) {
						sAppServerName = m_WsServerRequest
								.getWsAppServerName();
					}

					if (sAppServerName == null) {
						sAppServerName = "";
					}

					// Uses m_oJob, so it relies on a job-backed tab. Only the job constructor
					// registers this listener.
					m_view.updateTitleWithStatusChanges(e
							.getNewValue().toString(),
							m_oJob.getName(), sAppServerName);

					// These statuses are the terminal ones. submitFinished() is run on the Swing
					// event thread because it updates actions and tabs.
					if (e.getNewValue().equals(WsServerRequest.JOBABORTED)
							|| e.getNewValue()
									.equals(WsServerRequest.JOBERRORED)
							|| e.getNewValue().equals(WsServerRequest.JOBKILLED)
							|| e.getNewValue().equals(
									WsServerRequest.JOBTERMINATED)
							|| e.getNewValue().equals(
									WsServerRequest.JOBSUCCESSFUL)
							|| e.getNewValue().equals(
									WsServerRequest.JOBCANCELLED)
							) {
						SwingUtilities.invokeLater(new cSubmitFinishRunnable((String) e
								.getNewValue()));
					}
				} catch (MdException me) {
					MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			}

		}

	}

}
