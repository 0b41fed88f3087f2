/*
 * Gathers the inputs for a lineage export and hands them to a LineageExporterWorker: the objects
 * picked in an object selector, a date, an output path from an editable history combo, and
 * optional web credentials. A run starts from the parent dialog's OK or from the Start button, and
 * both go through start(). start() validates the inputs, refuses a second run while the worker
 * reports it is processing, disables the inputs, then passes everything plus a completion Runnable
 * to the worker. The m_writeLocal flag is shared state that records which browse path last chose
 * the file. Stop and parent cancel set the worker's canceled flag and re-enable the panel.
 */
package com.ralnoro.wadmin.lineage;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.DatePicker;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A panel to select the parameters required to export lineage information.
 * Requires a list of objects to export lineage information for, the output file,
 * and a date to pass to the export.
 */
public class LineageExporterPanel extends WAPanel {
	protected static WorkspaceFile wadef = Workspace.getWorkspace().getAppDefaultsFile();
	/**
	 * Shared with the inner actions, which build their resource keys from it.
	 */
	protected static WAdminResource bundle = new WAdminResource(LineageExporterPanel.class);

	private ObjectsSelectorPanel m_objectSelectorPanel = null;
	private JLabel m_lblDate = null;
	private DatePicker m_dtpPicker = null;

	private JLabel m_lblLineageFileName = null;
	private WAComboBox m_cboFileSelector = null;

	private JProgressBar m_progressBar = null;
	private JButton m_btnBrowseLocal = null;
	private JButton m_btnBrowseRemote = null;
	private JButton m_btnStart = null;
	private JButton m_btnStop = null;
	
	private JCheckBox m_chkExportToWeb;
	private JLabel m_lblUsername = null;
	private JTextField m_txtUsername = null;
	private JLabel m_lblPassword = null;
	private JPasswordField m_txtPassword = null;

	/**
	 * Snapshot of the selection taken in start() just before the worker is invoked.
	 */
	private SimpleObject[] m_selectedObjects;

	/**
	 * Created once per panel, so the isProcessing and isCanceled checks in start, canClose and
	 * onParentCancel all read the same worker.
	 */
	private LineageExporterWorker m_worker;

	/**
	 * Tells the worker whether the path is client-side; the local dialog sets it true and a remote
	 * pick sets it false. A path typed into the editable combo or picked from its history keeps
	 * whatever value was set last, so it starts as true.
	 */
	private boolean m_writeLocal = true;

	/**
	 * Default constructor
	 */
	public LineageExporterPanel()
	{  
		m_worker = new LineageExporterWorker();
		// The defaults file is read with false as the fallback, and the result is applied to the
		// worker before the UI is built.
		boolean bSecondURL = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("ShowSecondLineageURLField", false);
		m_worker.setUseSecondURL(bSecondURL);
		initialize();
	}

	/* (Non-Javadoc)
	 * @see com.ralnoro.workspace.WAPanel#initialize()
	 */
	@Override
	protected void initialize() {
		// It is added here and again below with grid constraints. Adding a component to a
		// container moves it, so the constrained add at row 0 decides its place.
		m_objectSelectorPanel = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 1);
		add(m_objectSelectorPanel);

		m_dtpPicker = new DatePicker(DateTypes.DATE, Locale.getDefault());
		m_lblDate = WsUIUtilities.createLabelForComponent(m_dtpPicker, bundle.getString("LineageExporterPanel.DateSelectorLabel.txt"));

		m_cboFileSelector = new WAComboBox();
		m_cboFileSelector.setToolTipText(bundle.getString("LineageExporterPanel.LineageFileName.tip"));
		m_cboFileSelector.setEditable(true);
		m_lblLineageFileName = WsUIUtilities.createLabelForComponent(m_cboFileSelector, bundle.getString("LineageExporterPanel.LineageFileName.txt"));
		
		m_chkExportToWeb = WsUIUtilities.createCheckBox(bundle, "LineageExporterPanel.ExportToWebCheckbox");
		// Shows or hides the credential fields as the box is ticked; see ExportCheckboxListener.
		m_chkExportToWeb.addItemListener(new ExportCheckboxListener());
		
		m_progressBar = new JProgressBar(0, 100);
		m_progressBar.setVisible(true);
		m_progressBar.setStringPainted(true);
		
		// The suffix both completes the action's resource key and yields the button label that
		// BrowseAction.actionPerformed later compares to pick the branch.
		m_btnBrowseLocal = WsUIUtilities.createTextButton(new BrowseAction("Local"));
		m_btnBrowseRemote = WsUIUtilities.createTextButton(new BrowseAction("Remote"));

		m_btnStart = WsUIUtilities.createTextButton(new ExportAction(true));
		m_btnStop = WsUIUtilities.createTextButton(new ExportAction(false));
		// Start and Stop share one grid cell; enablePanel keeps exactly one of them visible.
		m_btnStop.setVisible(false);
		
		m_txtUsername = new JTextField();
		m_lblUsername = WsUIUtilities.createLabelForComponent(m_txtUsername, bundle.getString("LineageExporterPanel.WebUsernameLabel.txt"));
		// Credential label and field stay hidden and disabled until the export-to-web box is
		// ticked.
		m_lblUsername.setVisible(false);
		m_txtUsername .setVisible(false);
		m_txtUsername .setEnabled(false);
		
		m_txtPassword = new JPasswordField();
		m_lblPassword = WsUIUtilities.createLabelForComponent(m_txtPassword, bundle.getString("LineageExporterPanel.WebPasswordLabel.txt"));
		m_lblPassword.setVisible(false);
		m_txtPassword .setVisible(false);
		m_txtPassword .setEnabled(false);

		setLayout(new GridBagLayout());
		// Row advances only on the last component of each row. Row 0 is the selector, 1 the date,
		// 2 the file combo with both browse buttons and the checkbox, 3 the credentials, and 4 the
		// progress bar with Start/Stop.
		int row = 0;

		add(m_objectSelectorPanel, new GridBagConstraints(0, row++, 6, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
		add(m_lblDate, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(m_dtpPicker, new GridBagConstraints(1, row++, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		add(m_lblLineageFileName, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(m_cboFileSelector, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		add(m_btnBrowseLocal, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(m_btnBrowseRemote, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(m_chkExportToWeb, new GridBagConstraints(5, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(m_lblUsername, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(m_txtUsername, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		add(m_lblPassword, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(m_txtPassword, new GridBagConstraints(4, row++, 2, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		add(m_progressBar, new GridBagConstraints(0, row, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		add(m_btnStart, new GridBagConstraints(5, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		add(m_btnStop, new GridBagConstraints(5, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WsBaseEditablePanel#load()
	 */
	@Override
	public boolean load() {
		// Same key and flag as save(), so the path history written there is what is read back
		// here.
		m_cboFileSelector.loadItems("LineageExporterPanel.FileSelectorList", 0x4);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WsBaseEditablePanel#save()
	 */
	@Override
	public boolean save() {
		m_cboFileSelector.saveItems("LineageExporterPanel.FileSelectorList", 0x4);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WsBaseEditablePanel#moveDataToView()
	 */
	@Override
	public void moveDataToView() throws MdException, RemoteException {
		// Listening is suspended while the combo history and the selector are refilled, and
		// restored afterwards.
		setListeningForChanges(false);
		load();
		m_objectSelectorPanel.moveDataToView();
		setListeningForChanges(true);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WsBaseEditablePanel#moveDataToStore()
	 */
	@Override
	public void moveDataToStore() throws MdException, RemoteException {
		// The selector is stored before the combo history is saved.
		m_objectSelectorPanel.moveDataToStore();
		save();
	}

	/**
	 * Shows the file selector dialog box.
	 */
	protected void doShowFileSelectorDialog(String defaultPath) {
		DirectorySelectorDialog fsd = new DirectorySelectorDialog(this,
				defaultPath,
				0,
				1);
		FileFilter xmlFilter = new FileExtensionFilter(bundle.getString("LineageExporterPanel.FileTypes.XML.txt"), "xml");

		fsd.setFileFilter(xmlFilter);

		// The path is added and local mode set only when the dialog is confirmed; dismissing it
		// leaves both unchanged.
		if (fsd.showSelectDialog()) {
			addItemToTop(fsd.getFilePath());
			m_writeLocal = true;
		}
	}

	/**
	 * Adds the specified Object to the top of the file selector box, and sets it as the selected one.
	 */
	private void addItemToTop(Object item) {
		// The new item is appended, then the head is moved to the tail count minus one times,
		// which rotates the new item to the front. Example: [a,b] plus c gives [a,b,c], with count
		// 3 and two moves: [b,c,a], then [c,a,b]. The count stays the same inside the loop because
		// each remove is paired with an add.
		m_cboFileSelector.addItem(item);
		for (int i = 0; i <= m_cboFileSelector.getItemCount() - 2; i++) {
			Object tempItem = m_cboFileSelector.getItemAt(0);
			m_cboFileSelector.removeItemAt(0);
			m_cboFileSelector.addItem(tempItem);
		}
		m_cboFileSelector.setSelectedIndex(0);
	}

	/**
	 * Verify that the panel contains all necessary data.
	 */
	@Override
	public boolean validateData(){
		// Both checks always run, so the message lists every problem at once rather than only the
		// first.
		String errorMessage = "";

		boolean validData = true;

		// This check also pushes the selector's view state to its store as a side effect.
		if (!areObjectsSelected())
		{
			validData = false;
			errorMessage += bundle.getString("LineageExporterPanel.Errors.NoObjectsSelected.txt") + "\n";
		}

		if (!isOutputFileValid())
		{
			validData = false;
			errorMessage += bundle.getString("LineageExporterPanel.Errors.InvalidOutputFile.txt") + "\n";
		}

		if (!validData)
		{
			JOptionPane.showMessageDialog(this, 
					bundle.getString("LineageExporterPanel.Errors.MissingFields.txt") + "\n" + errorMessage, 
					bundle.getString("LineageExporterPanel.Errors.MissingFields.Title.txt"), 
					JOptionPane.INFORMATION_MESSAGE);
		}

		return validData;
	}

	private boolean isOutputFileValid() {
		// Only a null selection is rejected; any non-null entry, typed or chosen, passes.
		return (m_cboFileSelector.getSelectedItem() != null);
	}

	private boolean areObjectsSelected()
	{
		try 
		{
			// Pushes the selector's on-screen choices into its store so getSelectedObjects
			// reflects them. Failures are only printed, and the check goes on with whatever
			// selection the store holds.
			m_objectSelectorPanel.moveDataToStore();
		}
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		catch (MdException e) 
		{
			e.printStackTrace();
		}

		SimpleObject[] selectedObjects = m_objectSelectorPanel.getSelectedObjects();
		// Null and an empty array both count as nothing selected.
		if ((selectedObjects != null) && (selectedObjects.length > 0))
		{
			return true;
		}
		
		return false;
	}

	private boolean isSelectedDateValid() {
		return (m_dtpPicker.getDate() != null);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPanel#canClose()
	 */
	@Override
	public boolean canClose() {
		// Closing is allowed when idle, or once a running export has been flagged as canceled.
		return (!m_worker.isProcessing() ||	m_worker.isCanceled());
	}    

	/**
	 * Invoked when the "OK" button on the parent dialog is pressed.
	 */
	public void onParentOK() {
		start();
	}
	
	/**
	 * Starts the export.  Worker is prompted to create the lineage and save it into the proper place.
	 */
	private void start() {
		// Validation comes first, so the running-export message appears only for otherwise valid
		// input.
		if (!validateData()) {
			return;
		}
		if (m_worker.isProcessing()) {
			JOptionPane.showMessageDialog(this,
    				bundle.getString("LineageExporterPanel.Errors.ExportRunning.txt"),
    				bundle.getString("LineageExporterPanel.Errors.ExportRunning.Title.txt"),
    				JOptionPane.INFORMATION_MESSAGE);
			return;	
		}
		// Inputs are locked before the hand-off so they cannot change while the worker uses them.
		enablePanel(false);
		
		DatePeriod date = (DatePeriod) m_dtpPicker.getDate();
		m_selectedObjects = m_objectSelectorPanel.getSelectedObjects();
		// Worker is prompted to create the lineage and save it into the proper place.
		m_worker.doShowProgressBar(m_selectedObjects, 
				date, 
				m_progressBar, 
				m_cboFileSelector.getSelectedItem().toString(), 
				m_writeLocal, 
				m_chkExportToWeb.isSelected(), 
				new Runnable()
				{ 
				    public void run()
				    {
				    	// Inputs are unlocked first, so the panel is usable again even when the
				    	// failures dialog follows.
				    	enablePanel(true);
						
						// A null or empty failure list shows no dialog.
						if (m_worker.getFailedObjects() != null && !m_worker.getFailedObjects().isEmpty()) {
							// Export failed on some objects. Show dialog listing the objects whose lineage failed.
				    		GenericListDialogPanel pnlFailures = new GenericListDialogPanel(bundle.getString("LineageExporterPanel.Errors.FailedExports.txt"),
				    				m_worker.getFailedObjects());
				    		// Modal dialog with only its OK-style button, listing the objects
				    		// whose export failed.
				    		final WAStandardDialog dlgFailures = new WAStandardDialog(Workspace.getWorkspace(),
				    				bundle.getString("LineageExporterPanel.Errors.FailedExports.Title.txt"),
				    				true,
				    				pnlFailures);
				    		dlgFailures.setResizable(true);
				    		dlgFailures.setCancelButtonVisible(false);
				    		dlgFailures.setHelpButtonVisible(false);
				    		dlgFailures.show();
						}
				    } 
				},
				m_txtUsername.getText(),
				new String(m_txtPassword.getPassword()));
	}
	
	/**
	 * Sets the editability of the panel, to prevent two concurrent operations.
	 * @param enabled
	 */
	private void enablePanel(boolean enabled)
	{
		m_objectSelectorPanel.setEditable(enabled);
		m_dtpPicker.setEnabled(enabled);
		m_btnBrowseLocal.setEnabled(enabled);
		m_btnBrowseRemote.setEnabled(enabled);
		m_cboFileSelector.setEnabled(enabled);
		m_btnStop.setVisible(!enabled);
		m_btnStart.setVisible(enabled);
		m_chkExportToWeb.setEnabled(enabled);
		// Credential fields are enabled only when the panel is enabled and the web box is ticked;
		// their visibility is left to the checkbox listener.
		m_txtUsername.setEnabled(enabled && m_chkExportToWeb.isSelected());
		m_txtPassword.setEnabled(enabled && m_chkExportToWeb.isSelected());

	}
	
	/**
	 * Sets the canceled flag on the worker and re-enables the panel.
	 */
	private void stop() {
		// Only a flag is set. The worker may still report processing after this, and until it
		// stops start() will refuse a new run even though the panel is enabled again.
		m_worker.setCanceled(true);
		enablePanel(true);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WsBaseEditablePanel#onParentCancel()
	 */
	@Override
	public void onParentCancel() {
		// A confirmation is asked only during a run; declining keeps the export going. When idle,
		// stop() runs straight away.
		if (m_worker.isProcessing()) {
			int returnCode = JOptionPane.showConfirmDialog(this,
					bundle.getString("LineageExporterPanel.Errors.OnCancel.txt"),
					bundle.getString("LineageExporterPanel.Errors.OnCancel.Title.txt"),
					JOptionPane.OK_CANCEL_OPTION);

			if (returnCode != JOptionPane.OK_OPTION) {
				return;
			}
		}
		stop();
	}

	/**
	 * Action to browse the file system, either on the local system, or on the remote server.
	 *
	 */
	public class BrowseAction extends WsAbstractAction
	{
		public BrowseAction(String location)
		{
			// Location "Local" or "Remote" forms keys such as
			// LineageExporterPanel.Action.BrowseLocal.
			super(bundle, "LineageExporterPanel.Action.Browse" + location, 0);
		}

		/* (Non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// A null selection becomes an empty string so both dialogs receive a non-null
				// starting path.
				String sName = (String)m_cboFileSelector.getSelectedItem();
				
				if (sName == null)
					sName = "";
				
				// The branch is chosen by comparing the clicked button's text with each action's
				// label with its mnemonic stripped, so the button text must match those resource
				// strings.
				if (((JButton)e.getSource()).getText().equals(Util.getLabelWithoutMnemonic(bundle.getString("LineageExporterPanel.Action.BrowseLocal.txt"))))
				{
					// Like the remote branch, the local dialog sets m_writeLocal only when a name is
					// chosen.
					doShowFileSelectorDialog(sName);
				}
				else if (((JButton)e.getSource()).getText().equals(Util.getLabelWithoutMnemonic(bundle.getString("LineageExporterPanel.Action.BrowseRemote.txt"))))
				{
    				WsAppServer appServer = WsAppServer.createDefaultAppServer();
    				// Without a default app server nothing happens and the path is left unchanged.
    				if (appServer != null)
    				{
        				// Insertion order is kept, so the XML filter is offered before the
        				// all-files filter.
        				LinkedHashMap mapFileTypes = new LinkedHashMap();	
						mapFileTypes.put(bundle.getString("LineageExporterPanel.FileTypes.XML.txt"), "xml");
						mapFileTypes.put(bundle.getString("LineageExporterPanel.FileTypes.AllFileTypes.txt"), "*");
						String filename = appServer.promptForFilename(bundle.getString("LineageExporterPanel.RemoteFileSelector.Title.txt"), sName, mapFileTypes);
        				// Null means no file was chosen; the combo and m_writeLocal stay as they
        				// were.
        				if (filename != null)
        				{
        					addItemToTop(filename); 
        					m_writeLocal = false;
        				}	    		
    				}
				}
			}
			catch (WsAppServerFailException ex)
			{
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (GenericError ge)
			{
                MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
    			// Runs on success and on both handled errors, so the wait cursor never sticks.
    			setCursor(Cursor.getDefaultCursor());
			}
			

		}
	}

	/**
	 * Action to start or stop the process of exporting lineage information.
	 *
	 */
	public class ExportAction extends WsAbstractAction
	{
		/**
		 * Fixed at construction; chooses start() or stop() for every click.
		 */
		private boolean m_starting = true;

		/**
		 * Constructs an action with the given name.
		 * @param starting false if this action will stop the worker
		 */
		public ExportAction(boolean starting)
		{
			// The resource key becomes either ...ExportStart or ...ExportStop.
			super(bundle, "LineageExporterPanel.Action.Export" + (starting ? "Start" : "Stop"), 0);
			m_starting = starting;
		}

		/* (Non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (m_starting) {
				start();
			} else {
				stop();
			}
		}
	}
	
	public class ExportCheckboxListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// SELECTED shows and enables all four credential components, and DESELECTED hides and
			// disables them; any other state change is ignored.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				m_lblUsername.setVisible(true);
				m_lblPassword.setVisible(true);
				m_txtUsername.setVisible(true);
				m_txtPassword.setVisible(true);
				m_txtUsername.setEnabled(true);
				m_txtPassword.setEnabled(true);
			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				m_lblUsername.setVisible(false);
				m_lblPassword.setVisible(false);
				m_txtUsername.setVisible(false);
				m_txtPassword.setVisible(false);
				m_txtUsername.setEnabled(false);
				m_txtPassword.setEnabled(false);
			}
		}
		
	}

}
