package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractBrowsableTextField;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A panel UI to specify the location of the temporary check point libraries.
 */
public class CheckpointSetupPanel extends WAPanel {

	/**
	 * Resource bundle used by this class.
	 */
	private static final WAdminResource bundle = WAdminResource
			.getBundle(CheckpointSetupPanel.class);

	private JLabel m_lblDescription;
	private JLabel m_lblCheckpointLibrary;
	private JLabel m_lblAlternateLibrary;
	private cLibraryTextField m_txtCheckpointLibrary;
	private cLibraryTextField m_txtAlternateLibrary;
	private JButton m_btnNewCheckpointLibrary;
	private JButton m_btnEditCheckpointLibrary;
	private JButton m_btnNewAlternateLibrary;
	private JButton m_btnEditAlternateLibrary;

	private WsAbstractAction m_actNewCheckpointLibrary;
	private WsAbstractAction m_actEditCheckpointLibrary;
	private WsAbstractAction m_actNewAlternateLibrary;
	private WsAbstractAction m_actEditAlternateLibrary;
	private IModelListener m_lsnrModel;

	/**
	 * The IJob model object
	 */
	private IJob m_job;

	/**
	 * The job must be non-null, since initialize reads its model right away. initialize must run
	 * before layoutWidgets, because the layout adds the widgets it creates.
	 */
	public CheckpointSetupPanel(IJob job) {
		super();
		m_job = job;
		initialize();
		layoutWidgets();
	}

	protected void initialize() {
		// Description label.
		m_lblDescription = WsUIUtilities.createLabelForComponent(this,
				bundle.getString("CheckpointSetupPanel.DescriptionLabel.txt")); //$NON-NLS-1$

		// The "checkpoint" library widget
		m_txtCheckpointLibrary = new cLibraryTextField();
		m_txtCheckpointLibrary.getBrowseButton().setToolTipText(
				bundle.getString("CheckpointSetupPanel.cLibraryTextField.Browse.tip")); //$NON-NLS-1$
		m_lblCheckpointLibrary = WsUIUtilities
				.createLabelAndToolTipForComponent(m_txtCheckpointLibrary,
						bundle, "CheckpointSetupPanel.CheckpointLibraryLabel"); //$NON-NLS-1$

		// The "alternate" library widget
		m_txtAlternateLibrary = new cLibraryTextField();
		m_txtAlternateLibrary.getBrowseButton().setToolTipText(
				bundle.getString("CheckpointSetupPanel.cLibraryTextField.Browse.tip")); //$NON-NLS-1$
		m_lblAlternateLibrary = WsUIUtilities
				.createLabelAndToolTipForComponent(m_txtAlternateLibrary,
						bundle, "CheckpointSetupPanel.AlternateLibraryLabel"); //$NON-NLS-1$

		// Actions that support creating and editing the check point and
		// alternate libraries.
		m_actNewCheckpointLibrary = createNewCheckpointLibraryAction();
		m_actEditCheckpointLibrary = createEditCheckpointLibraryAction();
		m_actNewAlternateLibrary = createNewAlternateLibraryAction();
		m_actEditAlternateLibrary = createEditAlternateLibraryAction();
		m_btnNewCheckpointLibrary = WsUIUtilities
				.createTextButton(m_actNewCheckpointLibrary);
		m_btnEditCheckpointLibrary = WsUIUtilities
				.createTextButton(m_actEditCheckpointLibrary);
		m_btnNewAlternateLibrary = WsUIUtilities
				.createTextButton(m_actNewAlternateLibrary);
		m_btnEditAlternateLibrary = WsUIUtilities
				.createTextButton(m_actEditAlternateLibrary);

		// Register to receive model change events.
		m_lsnrModel = new cModelListener();
		// The listener stays registered until saveSettingsAndCleanUp removes it.
		m_job.getModel().addModelListener(m_lsnrModel);

	}

	/**
	 * Lays the widgets to position them in the GUI
	 */
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());
		add(m_lblDescription, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 0), 0, 0));
		add(m_lblCheckpointLibrary, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		add(m_txtCheckpointLibrary, new GridBagConstraints(0, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
		add(m_btnNewCheckpointLibrary, new GridBagConstraints(1, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 0), 0, 0));
		add(m_btnEditCheckpointLibrary, new GridBagConstraints(2, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 10, 0), 0, 0));
		add(m_lblAlternateLibrary, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		add(m_txtAlternateLibrary, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 10, 0), 0, 0));
		add(m_btnNewAlternateLibrary, new GridBagConstraints(1, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 0), 0, 0));
		add(m_btnEditAlternateLibrary, new GridBagConstraints(2, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 10, 0), 0, 0));
	}

	/**
	 * @see com.ralnoro.workspace.WAPanel#moveDataToView()
	 */
	public void moveDataToView() {

		// Tracking is off while the fields are filled from the job, so that loading the view is
		// not treated as a change. updateActions runs before tracking is turned back on.
		setListeningForChanges(false);
		ILibrary library;

		// Checkpoint library
		library = m_job.getCheckpointStateLibrary();
		m_txtCheckpointLibrary.setLibrary(library);

		// Alternate library
		library = m_job.getAlternateTemporaryLibrary();
		m_txtAlternateLibrary.setLibrary(library);

		updateActions();

		setListeningForChanges(true);

	}

	/**
	 * @see
	 * com.ralnoro.workspace.WAPanel#moveDataToStore()
	 */
	public void moveDataToStore() {
		// Either field may hold null. Only the checkpoint library is required, and validateData
		// enforces that. The alternate library may be left empty.
		m_job.setCheckpointStateLibrary(m_txtCheckpointLibrary.getLibrary());
		m_job.setAlternateTemporaryLibrary(m_txtAlternateLibrary.getLibrary());
	}

	/**
	 * @see com.ralnoro.workspace.WAPanel#validateData()
	 */
	public boolean validateData() {

		// Only the checkpoint library is mandatory. An empty alternate library passes validation.
		if (m_txtCheckpointLibrary.getLibrary() == null) {
			String sMessage = bundle
					.getString("CheckpointSetupPanel.Error.NoCheckpointLibrary"); //$NON-NLS-1$
			MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * @see com.ralnoro.workspace.WAPanel#saveSettingsAndCleanUp()
	 */
	public void saveSettingsAndCleanUp() {
		// Removes the listener added in initialize. Without this, the shared model would keep a
		// reference to the panel and keep updating its fields after the panel is gone.
		m_job.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Sets the editable state for the panel (takes into effect if enabled).
	 * 
	 * @param bEditable
	 *            <code>true</code> if the panel is set to editable.
	 */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_txtCheckpointLibrary.setEditable(bEditable);
		m_txtAlternateLibrary.setEditable(bEditable);
		updateActions();
	}

	/**
	 * Updates the new and edit actions enabled state based on the current
	 * editable state, and if libraries have been selected.
	 */
	private void updateActions() {
		// The New actions depend only on whether the panel is editable. The Edit actions also need
		// a library in their field, because they read that library's ID.
		boolean bEditable = isEditable();
		boolean bCheckpointSelected = m_txtCheckpointLibrary.getLibrary() != null;
		boolean bAlternateSelected = m_txtAlternateLibrary.getLibrary() != null;

		m_actNewCheckpointLibrary.setEnabled(bEditable);
		m_actNewAlternateLibrary.setEnabled(bEditable);
		m_actEditCheckpointLibrary.setEnabled(bEditable
				&& bCheckpointSelected);
		m_actEditAlternateLibrary.setEnabled(bEditable && bAlternateSelected);
	}

	/**
	 * Creates the action used to instantiate a new library and set it as the
	 * check point library.
	 * 
	 * @return Returns a <code>new cNewCheckpointLibraryAction()</code> instance.
	 */
	protected WsAbstractAction createNewCheckpointLibraryAction() {
		return new cNewCheckpointLibraryAction();
	}

	/**
	 * Creates the action used to edit the selected check point library
	 * 
	 * @return Returns a <code>new cEditCheckpointLibraryAction()</code> instance.
	 */
	protected WsAbstractAction createEditCheckpointLibraryAction() {
		return new cEditCheckpointLibraryAction();
	}

	/**
	 * Creates the action used to instantiate a new library and set it as the
	 * alternate temporary library.
	 * 
	 * @return Returns a <code>new cNewAlternateLibraryAction()</code> instance.
	 */
	protected WsAbstractAction createNewAlternateLibraryAction() {
		return new cNewAlternateLibraryAction();
	}

	/**
	 * Creates the action used to edit the selected alternate temporary library
	 * 
	 * @return Returns a <code>new cEditAlternateLibraryAction()</code> instance.
	 */
	protected WsAbstractAction createEditAlternateLibraryAction() {
		return new cEditAlternateLibraryAction();
	}

	/**
	 * Utility method used to get/load the metadata for the specified library.
	 * 
	 * @param sID
	 *            The MetaID of the library to get
	 * @param bReload
	 *            <code>true</code> to reload the object information, otherwise
	 *            <code>false</code>.
	 * @return Returns the <code>ILibrary</code> data model, or
	 *         <code>null</code> if it could not be loaded.
	 */
	private ILibrary getLibraryModel(String sID, boolean bReload) {

		// Reads the job's model for this library before going to metadata. A cached object is
		// returned as is unless bReload asks for a fresh read.
		IModel mdl = m_job.getModel();
		ILibrary oLibrary = (ILibrary) mdl.getObject(sID);
		if ((oLibrary != null) && (!bReload))
			return oLibrary; // already loaded (retrieved from cache)

		// Create loader instance and load metadata information for the specified
		// library, with undo support disabled while loading.
		boolean bUndo = mdl.isUndoSupported();
		mdl.setUndoSupported(false);
		try {
			OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(),
					"CheckpointSetupPanel.loadLibrary");
			// The adapter is disposed in an inner finally, so it is released whether the acquire
			// or the populate succeeds or throws.
			try {
				// A library not yet in the model is fetched by ID as a SASLibrary and turned into
				// a model object. A cached library being reloaded is populated in place, so
				// existing references to it stay valid.
				if (oLibrary == null) {
					SASLibrary mdoLibrary = (SASLibrary) omr. //
							acquireOMRObject(sID, "SASLibrary"); //$NON-NLS-1$
					oLibrary = (ILibrary) omr.acquireObjectUsingTemplate(mdoLibrary);
				}
				else if (bReload) {
					omr.populateFor(oLibrary);
					oLibrary.loadFromOMR(omr);
				}
			}
			finally {
				omr.dispose();
			}
		}
		catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
		finally {
			mdl.setUndoSupported(bUndo);
		}

		return oLibrary;
	}

	/**
	 * Used to listen to model change events from the IJob model object.
	 */
	@SuppressWarnings("synthetic-access")
	private class cModelListener implements IModelListener {

		/**
		 * @see com.ralnoro.etl.models.IModelListener#modelChanged(com.ralnoro.etl.models.impl.ModelEvent)
		 */
		public void modelChanged(ModelEvent ev) {

			// only listening for events for our job
			if (ev.getModelObject() != m_job)
				return;

			// don't care about changes we make ourselves
			setListeningForChanges(false);
			try {
				String sType = ev.getType();
				if ("IJob:CheckpointStateLibraryChanged".equals(sType)) {
					ILibrary library = m_job.getCheckpointStateLibrary();
					m_txtCheckpointLibrary.setLibrary(library);
				}
				else if ("IJob:AlternateTempLibraryChanged".equals(sType)) {
					ILibrary library = m_job.getAlternateTemporaryLibrary();
					m_txtAlternateLibrary.setLibrary(library);
				}
			}
			finally {
				setListeningForChanges(true);
			}
		}
	}

	/**
	 * Creates a new checkpoint library and sets it as the checkpoint library
	 */
	@SuppressWarnings("synthetic-access")
	private class cNewCheckpointLibraryAction extends WsAbstractAction {

		public cNewCheckpointLibraryAction() {
			super(bundle, "CheckpointSetupPanel.cNewCheckpointLibraryAction", 0);
		}

		/**
		 * @see com.ralnoro.workspace.WsAbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {

			// Determine Folder to preselect in "New Library" dialog
			SimpleObjectImpl simpleFolder = null;
			IFolder folder = m_job.getFolder();
			// A job with no folder opens the dialog with no preselected folder.
			if (folder != null) { // may be null
				// pass the ID, omrtype and type to SimpleObject
				simpleFolder =
					new SimpleObjectImpl(folder.getName(), folder.getID(), folder.getOMRType(), "Folder");
			}

			// Display "New Library" dialog, passing folder to preselect.
			SimpleObject library =
				AppDialogFactory.getInstance().
					showNewLibraryDialog(Workspace.getWorkspace(), simpleFolder);
			if (library != null) {
				// A new library is loaded from the cache if present, otherwise from metadata. If
				// that load fails, the field is set to null.
				ILibrary oLibrary = getLibraryModel(library.getID(), false);
				m_txtCheckpointLibrary.setLibrary(oLibrary);
			}

		}
	}

	/**
	 * Edits the checkpoint library
	 */
	@SuppressWarnings("synthetic-access")
	private class cEditCheckpointLibraryAction extends WsAbstractAction {

		public cEditCheckpointLibraryAction() {
			super(bundle, "CheckpointSetupPanel.cEditCheckpointLibraryAction", 0);
		}

		/**
		 * @see com.ralnoro.workspace.WsAbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {

			if (m_job != null) { // should be non-null
				// This action is only enabled when a library is selected, which keeps lib from
				// being null when getID is called below.
				ILibrary lib = m_txtCheckpointLibrary.getLibrary();
				AppPropertiesDialogFactory.getInstance().
					showPropertiesDialog(Workspace.getWorkspace(), lib);
				// refresh the library and the UI.
				boolean bUndo = m_job.getModel().isUndoSupported();
				try {
					m_job.getModel().setUndoSupported(false);
					// A reload is forced here, so that changes saved in the properties dialog show
					// up in the field's name.
					ILibrary oLibrary = getLibraryModel(lib.getID(), true);
					m_txtCheckpointLibrary.setLibrary(oLibrary);
				}
				finally {
					m_job.getModel().setUndoSupported(bUndo);
				}
			}

		}
	}

	/**
	 * Creates a new alternate temp library and sets it as the alternate temp
	 * library
	 */
	@SuppressWarnings("synthetic-access")
	private class cNewAlternateLibraryAction extends WsAbstractAction {

		public cNewAlternateLibraryAction() {
			super(bundle, "CheckpointSetupPanel.cNewAlternateLibraryAction", 0);
		}

		/**
		 * @see com.ralnoro.workspace.WsAbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {

			// Determine Folder to preselect in "New Library" dialog
			SimpleObjectImpl simpleFolder = null;
			IFolder folder = m_job.getFolder();
			if (folder != null) { // may be null
				// pass the ID, omrtype and type to SimpleObject
				simpleFolder =
					new SimpleObjectImpl(folder.getName(), folder.getID(), folder.getOMRType(), "Folder");
			}

			// Display "New Library" dialog, passing folder to preselect.
			SimpleObject library =
				AppDialogFactory.getInstance().
					showNewLibraryDialog(Workspace.getWorkspace(), simpleFolder);
			if (library != null) {
				// A new library is loaded from the cache if present, otherwise from metadata. If
				// that load fails, the field is set to null.
				ILibrary oLibrary = getLibraryModel(library.getID(), false);
				m_txtAlternateLibrary.setLibrary(oLibrary);
			}

		}
	}

	/**
	 * Edits the alternate temp library
	 */
	@SuppressWarnings("synthetic-access")
	private class cEditAlternateLibraryAction extends WsAbstractAction {

		public cEditAlternateLibraryAction() {
			super(bundle, "CheckpointSetupPanel.cEditAlternateLibraryAction", 0);
		}

		/**
		 * @see com.ralnoro.workspace.WsAbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {

			if (m_job != null) { // should be non-null
				// This action is only enabled when a library is selected, which keeps lib from
				// being null here.
				ILibrary lib = m_txtAlternateLibrary.getLibrary();
				AppPropertiesDialogFactory.getInstance().
					showPropertiesDialog(Workspace.getWorkspace(), lib);
				// refresh the library and the UI.
				boolean bUndo = m_job.getModel().isUndoSupported();
				try {
					m_job.getModel().setUndoSupported(false);
					// A reload is forced here, so that edits made in the properties dialog are
					// picked up.
					ILibrary oLibrary = getLibraryModel(lib.getID(), true);
					m_txtAlternateLibrary.setLibrary(oLibrary);
				}
				finally {
					m_job.getModel().setUndoSupported(bUndo);
				}

			}
		}

	}

	/**
	 * Custom library text field which provides the "browse" implementation.
	 */
	@SuppressWarnings("synthetic-access")
	private class cLibraryTextField extends
			com.ralnoro.workspace.WsAbstractBrowsableTextField {

		/** The instance of ILibrary being shown in this field */
		private ILibrary m_library;

		/**
		 * Returns the current library associated with the widget
		 * 
		 * @return Returns the current library associated with the widget
		 */
		public ILibrary getLibrary() {
			return m_library;
		}

		/**
		 * Sets the current library associated with the widget
		 * 
		 * @param library
		 *            The ILibrary instance to associate with the widget.
		 */
		public void setLibrary(ILibrary library) {
			// Every change of library updates the panel's actions. This is how the Edit buttons
			// follow the selection.
			m_library = library;
			// A null library shows as an empty field.
			String sText = library != null ? library.getName() : ""; //$NON-NLS-1$
			setText(sText);
			updateActions();
		}

		/**
		 * Sets the enabled state of the browse button; the text component
		 * always stays disabled.
		 * 
		 * @param bEnabled
		 *            <code>true</code> to enable the component, otherwise
		 *            <code>false</code>.
		 */
		public void setEnabled(boolean bEnabled) {
			// The text part can never be typed into. A library can only be chosen through the
			// browse dialog or the New action.
			m_txt.setEnabled(false);
			m_btn.setEnabled(bEnabled && isEditable());
		}

		/**
		 * Returns the enabled state of the text field
		 */
		public boolean isEnabled() {
			// The enabled and editable states are both read from the browse button, so the two
			// flags are not kept apart. Disabling either one disables the button.
			return m_btn.isEnabled();
		}

		/**
		 * @see com.ralnoro.workspace.WsAbstractBrowsableTextField#setEditable(boolean)
		 */
		public void setEditable(boolean bEditable) {
			m_txt.setEditable(false);
			// isEnabled reads the button itself. Once the button is off, setEditable(true) alone
			// cannot turn it back on.
			m_btn.setEnabled(bEditable && isEnabled());
		}

		/**
		 * Returns the editable state of this field
		 * 
		 * @return <code>true</code> if this field is editable, otherwise
		 *         <code>false</code>.
		 */
		public boolean isEditable() {
			return m_btn.isEnabled();
		}

		/**
		 * Creates the border to embed the text component.
		 * <p>
		 * Sets the border based on the current LAF, non-editable
		 * 
		 * @see com.ralnoro.workspace.WsAbstractBrowsableTextField#createTextFieldBorder()
		 */
		protected Border createTextFieldBorder() {
			// The left inset is 5 pixels under the XP theme and 1 pixel otherwise.
			return WsUIUtilities.isXPThemeActive() ? new EmptyBorder(1, 5,
					1, 0) : new EmptyBorder(1, 1, 1, 0);
		}

		/**
		 * @see com.ralnoro.workspace.WsAbstractBrowsableTextField#showDialog()
		 */
		protected void showDialog() {
			// Build the Dialog to be used to select the library
			ObjectSelectorPanel pnl = new ObjectSelectorPanel(
					Workspace.getWorkspace().getUserContext(),
					2);
			// Selection is optional, so the user may accept the dialog with nothing chosen. That
			// clears the field to null.
			pnl.setSelectedObject(m_library); // may be null
			pnl.setSelectionOptional(true);

			// Build and display the dialog
			String sTitle = bundle.getString("CheckpointSetupPanel.cLibraryTextField.LibrarySelector.title.txt"); //$NON-NLS-1$
			WAStandardDialog dlg = new WAStandardDialog(
					Workspace.getWorkspace(), sTitle, true, pnl);
			dlg.setResizable(true);
			dlg.show();

			// Update the UI if the user "accepted" the dialog.
			if (dlg.getReturnValue() == WAStandardDialog.OK) {
				// Now get the library
				SimpleObject library = pnl.getSelectedObject();

				// Set the selected library
				ILibrary oLibrary =
					library != null ? getLibraryModel(library.getID(), false) : null;
				this.setLibrary(oLibrary);
			}
		}
	}

}
