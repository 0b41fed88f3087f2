/*
 * A modal dialog in which the user chooses to save either as a metadata object (name and
 * description) or as a file (application server, directory and file name). Building the save-as
 * panel builds both sub-panels and two radio buttons. The radio buttons' toggle actions call
 * updatePanels, so only the chosen sub-panel can be edited. populateStore and moveDataToView go to
 * both sub-panels, but moveDataToStore and validateData go only to the selected one. Default names
 * set through the setters are written into empty fields whenever the view is filled, and the
 * getters return the trimmed names and location.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SaveAsDialog extends WAStandardDialog {

	/**
	 * Shared by every instance; the static defaults below are read from it when the class loads.
	 */
	private final static WAdminResource bundle =
		WAdminResource.getBundle(SaveAsDialog.class);

	/** Default file name for code stored in files */
	public static final String DEFAULT_FILE_NAME =
		"sourcecode.sas";

	// Defaults for Metadata.

	/** Default metadata name */
	public static final String DEFAULT_METADATA_NAME =
		bundle.getString("SaveAsDialog.MetadataNameDefault.txt");

	/** Default metadata description */
	public static final String DEFAULT_METADATA_DESC =
		bundle.getString("SaveAsDialog.MetadataDescriptionDefault.txt");

	// There are 2 types of inner panels, metadata and file
	private ButtonGroup 
		m_bgpTypes;	
	private JRadioButton 
		m_rbnMetadata, m_rbnFile;
	private WsAbstractToggleAction  
		m_actMetadata, m_actFile;

	// ---------------------------------------------------------------------
	// Metadata Panel
	// ---------------------------------------------------------------------
	private JLabel 
		m_lblMetadataName;
	private WATextField 
		m_txtMetadataName;
	private JLabel 
		m_lblMetadataDescription;
	private WATextArea 
		m_txaMetadataDescription;
	private JScrollPane 
		m_scrMetadataDescription;

	// ---------------------------------------------------------------------
	// File Panel
	// ---------------------------------------------------------------------
	
	private WsAppServerPanel 
		m_pnlExecutionHosts;
	private JLabel 
		m_lblFileLocation;
	private WATextField 
		m_txtFileLocation;
	private JLabel 
		m_lblFileName;
	private WATextField 
		m_txtFileName;
	private JButton 
		m_btnBrowse;
	private WsAbstractAction 
		m_actBrowse;

	/**
	 * Built in a field initializer, which runs after the superclass constructor and before the
	 * constructor body. Building it runs the initialize methods of the three inner panels, and
	 * these assign every widget field above and below.
	 */
	private WAPanel 
		m_pnlSaveAs = new cSaveAsPanel();
	private WAPanel 
		m_pnlMetadata, m_pnlFile;

	/**
	 * Start as the public constants, are replaced only through the setters, and are read when the
	 * view is filled; a null or empty value falls back to the constant.
	 */
	private String 
		m_sDefaultFileName,	m_sDefaultMetadataName,	m_sDefaultMetadataDesc;

	/**
	 * Creates a new instance of SaveAsDialog.
	 *
	 * @param frmParent  parent Frame to which this dialog belongs.
	 */
	public SaveAsDialog(Frame frmParent) {
		super(frmParent, bundle.getString("SaveAsDialog.Name.txt"), true);
		// Registers the alias panel, whose methods move data to and from the view and validate it.
		setMainPanel(m_pnlSaveAs);

		// Static defaults:
		m_sDefaultFileName = DEFAULT_FILE_NAME;
		m_sDefaultMetadataName = DEFAULT_METADATA_NAME;
		m_sDefaultMetadataDesc = DEFAULT_METADATA_DESC;
	}

	public void show() {

		// Points the inherited main-panel field back at the save-as panel before delegating, so
		// the superclass shows and drives this panel.
		m_pnlMain = m_pnlSaveAs; // hook up main panel
		super.show();
	}

	/**
	 * Delegates to cSaveAsPanel.moveDataToView, which fills both sub-panels and writes defaults
	 * into empty fields.
	 */
	public void moveDataToView() throws MdException, RemoteException {
		getMainPanel().moveDataToView();
	}

	/**
	 * Only stores the value; it is used the next time the view is filled, and only if the file
	 * name field is empty then, so text already there is kept.
	 */
	public void setDefaultFileName(String sDefault) {
		m_sDefaultFileName = sDefault;
	}

	public void setDefaultMetadataName(String sDefault) {
		m_sDefaultMetadataName = sDefault;
	}

	public void setDefaultMetadataDesc(String sDefault) {
		m_sDefaultMetadataDesc = sDefault;
	}

	public WAPanel getSaveAsPanel() {
		return m_pnlSaveAs;
	}

	public boolean isSaveAsMetadata() {
		return m_rbnMetadata.isSelected();
	}

	/**
	 * Through the ButtonGroup, selecting one button deselects the other. JRadioButton.setSelected
	 * fires no ActionEvent, so the toggle actions do not run and updatePanels must be called here
	 * to keep editability in step.
	 */
	public void setSaveAsMetadata(boolean bSaveAsMetadata) {
		if (bSaveAsMetadata) {
			m_rbnMetadata.setSelected(true);
		} else {
			m_rbnFile.setSelected(true);
		}
		updatePanels();
	}

	private void updatePanels() {
		// Only the panel of the selected type is editable.
		m_pnlMetadata.setEditable(isEditable() && m_rbnMetadata.isSelected());
		m_pnlFile.setEditable(isEditable() && m_rbnFile.isSelected());
	}

	public String getMetadataName() {
		// Trimmed, so a name of only spaces reads as empty and fails validation.
		return m_txtMetadataName.getText().trim();
	}
	public void setMetadataName(String sName) {
		m_txtMetadataName.setText(sName);
	}

	public String getMetadataDescription() {
		// Not trimmed, unlike the name and file getters.
		return m_txaMetadataDescription.getText();
	}
	public void setMetadataDescription(String sDesc) {
		m_txaMetadataDescription.setText(sDesc);
	}

	public WsAppServer getFileServer() {
		WsAppServer app = m_pnlExecutionHosts.getAppServer();
		// With no server selected in the panel, a new default server is created on each call, so
		// this returns null only if createDefaultAppServer does.
		return (app != null) ? app :
			WsAppServer.createDefaultAppServer();
	}

	public void setFileServer(String fqID) {
		// Selects by fully qualified ID, then reloads and redisplays the hosts panel so the
		// selection shows. Remote and metadata errors are reported to the user and not rethrown.
		m_pnlExecutionHosts.setSelectedServerFQID(fqID);
		try {
			m_pnlExecutionHosts.populateStore();
			m_pnlExecutionHosts.moveDataToView();
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
	}

	public String getFileLocation() {
		return m_txtFileLocation.getText().trim();
	}
	public void setFileLocation(String sLocation) {
		m_txtFileLocation.setText(sLocation);
	}

	public String getFileName() {
		return m_txtFileName.getText().trim();
	}
	public void setFileName(String sName) {
		m_txtFileName.setText(sName);
	}

	public String getStatusText() throws RemoteException, MdException {
		// Chooses the text by the selected type; in file mode it calls getFileServer, which may
		// create a default server.
		if( m_rbnMetadata.isSelected() ) {
			return bundle.formatString("SaveAsDialog.MetadataStatusLabel.fmt", getMetadataName());
		}
		else
		{
			return bundle.formatString("SaveAsDialog.FileStatusLabel.fmt", getFileServer().getServerName(), getFileName());
		}
	}


	/**
	 * The "alias" WAPanel that handles moving the data to and from
	 * the view and store as well as the layout and creation of subwidgets.
	 */
	private class cSaveAsPanel extends WAPanel {

		public cSaveAsPanel() {
			// Order matters: layoutWidgets adds the widgets that initialize creates.
			initialize();
			layoutWidgets();
		}

		/**
		 * Initializes the components of the widget.
		 */
		protected void initialize() {

			// Either Metadata type or File type
			m_actMetadata = createMetadataAction();
			// The actions must exist before the radio buttons, which are built from them.
			m_actFile = createFileAction();
			m_rbnMetadata = WsUIUtilities.createRadioButton(m_actMetadata);
			m_rbnFile = WsUIUtilities.createRadioButton(m_actFile);

			// Makes the two type buttons mutually exclusive.
			m_bgpTypes = new ButtonGroup();
			m_bgpTypes.add(m_rbnMetadata);
			m_bgpTypes.add(m_rbnFile);

			// The sub-panel constructors create the text fields and hosts panel that updatePanels
			// and the getters use.
			m_pnlMetadata = new cMetadataPanel();
			m_pnlFile = new cFilePanel();

			// Metadata is the starting type.
			m_actMetadata.setSelected(true);

			setHelpProduct("wdb");
			setHelpTopic("save_as_win");

			// Sets the first editability; with an editable dialog the metadata panel is editable
			// and the file panel is not.
			updatePanels();
		}

		protected void layoutWidgets() {
			setLayout(new GridBagLayout());

			add(m_rbnMetadata, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					0, 0, 5, 0), 0, 0));

			// Only the metadata panel has vertical weight, so it takes extra height; the file
			// panel only stretches across.
			add(m_pnlMetadata, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
					0, 5, 5, 0), 0, 0));

			add(m_rbnFile, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
					0, 5, 0), 0, 0));

			add(m_pnlFile, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));

		}

		public void populateStore() throws MdException, RemoteException {
			// The guard makes repeated calls reach the sub-panels once. Both are loaded because
			// the user may switch type before saving.
			if (isStorePopulated())
				return;
			super.populateStore();

			// We don't know what type is toggled yet.
			// So populate '*both* panels!
			// We later push from the selected one on moveDataToStore
			m_pnlMetadata.populateStore();
			m_pnlFile.populateStore();

			setStorePopulated(true);
		}

		public void moveDataToView() throws MdException, RemoteException {
			// Change listening is turned off while stored values and defaults are written into the
			// fields, so filling the view is not counted as an edit.
			setListeningForChanges(false);
			super.moveDataToView();
			// Move from store to both views
			m_pnlMetadata.moveDataToView();
			m_pnlFile.moveDataToView();
			setListeningForChanges(true);
		}

		public void moveDataToStore() throws MdException, RemoteException {
			// Only the selected sub-panel is pushed to the store; edits in the other one are
			// ignored. The changed flag is then cleared.
			super.moveDataToStore();
			// Move from selected view to store
			if (m_rbnFile.isSelected()) {
				m_pnlFile.moveDataToStore();
			} else {
				m_pnlMetadata.moveDataToStore();
			}
			setDataChanged(false);
		}

		public boolean validateData() {
			// Only the selected type's fields are checked, so an empty file name does not block a
			// metadata save.
			if (m_rbnFile.isSelected()) {
				return m_pnlFile.validateData();
			} else {
				return m_pnlMetadata.validateData();
			}
		}
	}

	//  ----------------------------------------------------------------------
	//	 --------------------------- Metadata Panel ---------------------------
	//	 ----------------------------------------------------------------------
	/**
	 * Panel for saving as metadata.
	 */
	private class cMetadataPanel extends WAPanel {
		/**
		 * Creates a new cMetadataPanel
		 */
		public cMetadataPanel() {
			initialize();
			layoutWidgets();
		}

		// Component initialization
		protected void initialize() {
			// Metadata name
			m_txtMetadataName = new WATextField();
			// Name is capped at 60 characters and description at 200 through the workspace
			// widgets' limits.
			m_txtMetadataName.setMaxCharacters(60);

			m_txaMetadataDescription = new WATextArea();
			m_txaMetadataDescription.setMaxCharacters(200);
			// Word wrapping keeps lines inside the area's width, which suits the scroll pane below
			// that never shows a horizontal bar.
			m_txaMetadataDescription.setLineWrap(true);
			m_txaMetadataDescription.setWrapStyleWord(true);
			m_txaMetadataDescription.setRows(5);

			m_lblMetadataName = WsUIUtilities.createLabelForComponent(m_txtMetadataName, bundle.getString("SaveAsDialog.MetadataName.txt"));
			m_lblMetadataDescription = WsUIUtilities.createLabelForComponent(m_txaMetadataDescription, bundle.getString("SaveAsDialog.MetadataDescription.txt"));

			// Text area with a vertical scroll bar only
			m_scrMetadataDescription = new JScrollPane(
				m_txaMetadataDescription, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			WsUIUtilities.adjustScrollPanePreferredSize(m_scrMetadataDescription);
		}

		public void moveDataToView() throws MdException, RemoteException {
			super.moveDataToView();
			// set defaults
			if ("".equals(m_txtMetadataName.getText())) {
				m_txtMetadataName.setText(m_sDefaultMetadataName != null
					&&	m_sDefaultMetadataName.length() > 0 ?
						m_sDefaultMetadataName : DEFAULT_METADATA_NAME);
			}
			if ("".equals(m_txaMetadataDescription.getText())) {
				m_txaMetadataDescription.setText(
						m_sDefaultMetadataDesc != null
					&&	m_sDefaultMetadataDesc.length() > 0 ?
						m_sDefaultMetadataDesc : DEFAULT_METADATA_DESC);
			}
		}

		protected void layoutWidgets() {

			setLayout(new GridBagLayout());

			add(m_lblMetadataName, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));

			add(m_txtMetadataName, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));

			add(m_lblMetadataDescription, new GridBagConstraints(0, 1,
				1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

			add(m_scrMetadataDescription, new GridBagConstraints(1, 1,
				1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		public void setEditable(boolean bEditable) {
			// The name field becomes read-only, while the description area is disabled outright.
			m_txtMetadataName.setEditable(bEditable);
			m_txaMetadataDescription.setEnabled(bEditable);
		}

		public boolean validateData() {
			// A whitespace-only name is rejected with an error message.
			if (getMetadataName().trim().length() == 0) {
				MessageUtil.displayMessage(
					bundle.getString("SaveAsDialog.Error.NoMetadataName.txt"),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;

		}
	}

	//  ----------------------------------------------------------------------
	//	 ------------------------- File Panel ---------------------------------
	//	 ----------------------------------------------------------------------
	/**
	 * Panel for saving to a file on an application server.
	 */
	private class cFilePanel extends WAPanel {
		/**
		 * Creates a new cFilePanel
		 */
		public cFilePanel() {
			initialize();
			layoutWidgets();
		}

		// Component initialization
		protected void initialize() {
			m_pnlExecutionHosts = new WsAppServerPanel(null, false);
			m_pnlExecutionHosts.setUpdateDefault(false);
			m_pnlExecutionHosts.setDisplayDefault(false);
			// Registers the hosts panel with this panel's change listening.
			listenForDataChangesTo(m_pnlExecutionHosts);

			m_txtFileLocation = new WATextField();
			m_lblFileLocation = WsUIUtilities.createLabelForComponent(m_txtFileLocation, bundle.getString("SaveAsDialog.FileLocation.txt"));

			m_txtFileName = new WATextField();
			m_lblFileName = WsUIUtilities.createLabelForComponent(m_txtFileName, bundle.getString("SaveAsDialog.FileName.txt"));

			m_actBrowse = createBrowseAction();
			m_btnBrowse = WsUIUtilities.createTextButton(m_actBrowse);
		}

		protected void layoutWidgets() {
			setLayout(new GridBagLayout());

			// Spans all three columns, across the label, field and Browse button below it.
			add(m_pnlExecutionHosts, new GridBagConstraints(0, 0, 3, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

			add(m_lblFileLocation, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 10), 0, 0));

			add(m_txtFileLocation, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 10), 0, 0));

			add(m_btnBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));

			add(m_lblFileName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));

			// Spans two columns so its right edge lines up with the Browse button above.
			add(m_txtFileName, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		}

		public void populateStore() throws MdException, RemoteException {
			if (isStorePopulated())
				return;

			// Only the server list is loaded, and only once; later calls return early.
			m_pnlExecutionHosts.populateStore();

			setStorePopulated(true);
		}

		public void moveDataToView() throws MdException, RemoteException {
			super.moveDataToView();
			// Same rule as the metadata defaults: only an empty field is filled, with the override
			// if it is non-empty, otherwise DEFAULT_FILE_NAME.
			if ("".equals(m_txtFileName.getText())) {
				m_txtFileName.setText(m_sDefaultFileName != null
					&&	m_sDefaultFileName.length() > 0 ?
						m_sDefaultFileName : DEFAULT_FILE_NAME);
			}
			// Move data from store to the App Servers panel view
			m_pnlExecutionHosts.moveDataToView();
		}

		public void moveDataToStore() throws MdException, RemoteException {
			super.moveDataToStore();

			// Move the selected App Server from the panel view to the store:
			m_pnlExecutionHosts.moveDataToStore();
		}

		public void setEditable(boolean bEditable) {
			m_pnlExecutionHosts.setEditable(bEditable);

			m_txtFileLocation.setEditable(bEditable);
			m_txtFileName.setEditable(bEditable);
			// Browse is disabled together with the fields, so the directory prompt cannot change
			// the location while file mode is off.
			m_actBrowse.setEnabled(bEditable);
		}

		public boolean validateData() {
			// Checks run in order (file name, location, server, the location's existence on the
			// server), and the first failure shows its message and returns false. Example: name
			// "a.sas" with an empty location gives the no-location error and never contacts the
			// server.
			if (getFileName().length() == 0) {
				MessageUtil.displayMessage(
					bundle.getString("SaveAsDialog.Error.NoFileName.txt"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (getFileLocation().length() == 0) {
				MessageUtil.displayMessage(
					bundle.getString("SaveAsDialog.Error.NoFileLocation.txt"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			//Get the selected appServer from store:
			if (getFileServer() == null) {
			    MessageUtil.displayMessage(
			        bundle.getString("SaveAsDialog.Error.NoAppServer.txt"), JOptionPane.ERROR_MESSAGE);
			    return false;
			}
			try {
        // Asks the selected or default server whether the location exists; this call may fail with
        // the server exceptions caught below.
        if (!getFileServer().doesFileExist(getFileLocation())) {
          MessageUtil.displayMessage(
              bundle.formatString(
                  "SaveAsDialog.Error.InvalidFileLocation.fmt", getFileLocation()),
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
        return true;
      } catch (WsAppServerFailException e) {
        MessageUtil.displayMessage(
            e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        return false;
      } catch (GenericError ge) {
        MessageUtil.displayMessage(
            ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        return false;
      }
		}
	}

	// ------------------------------------------------------------------------
	// Actions:
	// ------------------------------------------------------------------------
	protected WsAbstractAction createBrowseAction() {
		// initialize calls these protected factories, so overriding one changes the action its
		// button is built from.
		return new cBrowseAction();
	}

	protected WsAbstractToggleAction createMetadataAction() {
		return new cMetadataAction();
	}

	protected WsAbstractToggleAction createFileAction() {
		return new cFileAction();
	}

	private class cBrowseAction extends WsAbstractAction {
		public cBrowseAction() {
			super(bundle, "SaveAsDialog.cBrowseAction",	// NOI18N
				256);
		}

		public void actionPerformed(ActionEvent e) {
			String strNewLocation;

      try {
        // Prompts on the current server, or a default one if none is selected, with empty starting
        // values. A null result leaves the location field unchanged.
        strNewLocation = getFileServer().promptForDirectory("", "", null); // NOI18N
      if (strNewLocation != null) {
        m_txtFileLocation.setText(strNewLocation);
      }
      } catch (WsAppServerFailException we) {
        MessageUtil.displayMessage(
            we.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      } catch (GenericError ge) {
        MessageUtil.displayMessage(
            ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
		}
	}

	private class cMetadataAction extends WsAbstractToggleAction {
		public cMetadataAction() {
			super(bundle, "SaveAsDialog.MetadataLabel",	// NOI18N
				256);
		}

		public void actionPerformed(ActionEvent e) {
			// The toggles only refresh editability; which type is chosen is read from the radio
			// buttons.
			updatePanels();
		}
	}

	private class cFileAction extends WsAbstractToggleAction {
		public cFileAction() {
			super(bundle, "SaveAsDialog.FileLabel",	// NOI18N
				256);
		}

		public void actionPerformed(ActionEvent e) {
			// Same as the metadata toggle: choosing File makes the file panel editable and the
			// metadata panel not.
			updatePanels();
		}
	}

}
