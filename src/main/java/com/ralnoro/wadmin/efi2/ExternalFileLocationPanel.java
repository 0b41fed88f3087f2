package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.information.metadata.OMRExternalFile;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExternalFileLocationPanel extends WsDescriptionWizardTab {
	
	private static final WAdminResource bundle = WAdminResource
			.getBundle(ExternalFileLocationPanel.class);
	// key for the list of previously-used file names
	private static final String FileNameKey = 
		"ExternalFileLocationPanel.FileName";
	// Defines the number of previously-used file names to remember
	private static final int FileNameMax = 8;
	private ExternalTableDataModel m_mdlTable;
	// Components
	private JLabel m_lblName;
	private WAComboBox m_cmbName;
	private JCheckBox m_ckbDirectory;
	private JButton m_btnBrowse;
	private JButton m_btnPreview;
	private JButton m_btnAdvanced;
	// Actions
	private WsAbstractAction m_actBrowse;
	private WsAbstractAction m_actPreview;
	private WsAbstractAction m_actAdvanced;
	// Listeners
	private DocumentListener m_lsnrCmbName;

	public ExternalFileLocationPanel(ExternalTableDataModel mdlTable,
			boolean bWizard) {
		super(bundle
				.getString("ExternalFileLocationPanel.Description.txt"));
		m_mdlTable = mdlTable;
		setHelpProduct("wdb");
		setHelpTopic("external_file_location");
		initialize(bWizard);
	}

	/**
	 * Initializes the state of all components.
	 */
	private void initialize(boolean bWizard) {
		// Create all the commands and components.
		m_cmbName = new WAComboBox();
		m_cmbName.setEditable(true);
		m_cmbName.setPrototypeDisplayValue("c:\\documents and settings\\YourName\\data.txt");
		m_lblName = WsUIUtilities.createLabelAndToolTipForComponent(
				m_cmbName, bundle,
				"ExternalFileLocationPanel.Label.FileName");

		m_ckbDirectory = WsUIUtilities
				.createCheckBox(
						bundle,
						"ExternalFileLocationPanel.Checkbox.AllFilesInLocation");
		m_actBrowse = new cBrowseAction();
		m_actPreview = new cPreviewAction();
		m_actAdvanced = new cAdvancedAction();

		// Initialize the state of the components.
		m_actPreview.setEnabled(false);
		m_btnBrowse = new JButton(m_actBrowse);
		m_btnPreview = new JButton(m_actPreview);
		m_btnAdvanced = new JButton(m_actAdvanced);

		// Build this panel.
		this.setLayout(new GridBagLayout());

		this.add(m_lblName,
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		this.add(m_cmbName,
				new GridBagConstraints(1, 0, 1, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0),
						0, 0));
		this.add(m_btnBrowse,
				new GridBagConstraints(2, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));
		this.add(m_ckbDirectory,
				new GridBagConstraints(1, 1, 4, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0),
						0, 0));
		// Preview and Advanced are placed only in wizard mode. The empty panel takes the spare
		// vertical space so Advanced sits at the bottom.
		if (bWizard) {
			this.add(m_btnPreview,
					new GridBagConstraints(3, 0, 1, 1, 0, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0,
									0), 0, 0));
			this
					.add(new JPanel(),
							new GridBagConstraints(1, 2, 4, 1, 1, 1,
									GridBagConstraints.WEST,
									GridBagConstraints.BOTH, new Insets(0,
											0, 0, 0), 0, 0));
			this.add(m_btnAdvanced, new GridBagConstraints(3, 3, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 1, 0, 0), 0, 0));
		}
		// Set up all the listeners.
		listenForDataChangesTo(m_cmbName);
		listenForDataChangesTo(m_ckbDirectory);

		m_lsnrCmbName = new cFileNameListener();
		m_cmbName.getTextComponent().getDocument().addDocumentListener(
				m_lsnrCmbName);

	}

	// Make sure the focus is placed in some field.
	public Component getDefaultFocusComponent() {
		return m_cmbName;
	}

	@SuppressWarnings("unchecked")
	public boolean doDataExchange(boolean bSaveToModel)
					throws MdException, RemoteException {
				// When loading the view, the selected folder is published as GROUP before any
				// table work. This cast and the others below assume the top-level ancestor is a
				// WAWizardDialog.
				if (!bSaveToModel){
					WAWizardDialog dlgWizard = (WAWizardDialog) getTopLevelAncestor();
					MdObjectStore store = (MdObjectStore) dlgWizard.getWizardData("OBJECTSTORE");
							
					WAGeneralPanel generalPanel = (WAGeneralPanel) dlgWizard
							.getWizardData("GENERALPANEL");
					Tree selectedFolder = (Tree) generalPanel.getOwningTree();
					dlgWizard.addWizardData("GROUP", selectedFolder);
				}
							
				if (bSaveToModel) {
					moveDataToStore();
				} else {
					// MASTEROBJECT is absent only on the first pass through this tab. Later passes
					// reuse the table and only sync folder, name and description, so going back
					// and forth does not create duplicate tables.
					if (((WAWizardDialog) getTopLevelAncestor())
							.getWizardData("MASTEROBJECT") == null) {
						// Create the table metadata
						//create the object
						WAWizardDialog dlgWizard = (WAWizardDialog) getTopLevelAncestor();
						WAGeneralPanel panel = (WAGeneralPanel) dlgWizard
								.getWizardData("GENERALPANEL");
						
						MdObjectStore store = (MdObjectStore) dlgWizard.getWizardData("OBJECTSTORE");
							
						Tree mdoFolder = (Tree) panel.getOwningTree();
						String sContainerID = null;
						if (Workspace.getWorkspace()
								.isChangeManagementOn())
							sContainerID = Workspace.getWorkspace()
									.getDefaultRepository().getFQID().substring(9,
											17);
						else
							sContainerID = mdoFolder.getFQID().substring(0, 8);
						ExternalTable table = (ExternalTable) Workspace
								.getMdFactory().createComplexMetadataObject(
										store, panel.getNameComponent().getText(),
										"ExternalTable", sContainerID);
						table.setDesc(panel.getDescriptionComponent().getText());							
						table.setPublicType("ExternalFile");
						table.setUsageVersion(OMRExternalFile.CURRENT_VERSION.encode());
																		
						// Set the owning folder
						table.getTrees().add(mdoFolder);
	
						// Add the external file info to the table
						m_mdlTable = (ExternalTableDataModel) ((WAWizardDialog) getTopLevelAncestor())
											.getWizardData("EFIDATAMODEL");
						m_mdlTable.setCreateNewTable(true);
						m_mdlTable.setExternalTable(table);
						
						
						// Need to set the correct attributes depending on what was chosen 
						String strType = (String) ((WAWizardDialog) getTopLevelAncestor()).getWizardData("EFITYPE");
						// A null EFITYPE or any value other than DELIMITED (case ignored) falls
						// through to fixed width.
						if ((strType != null) && (strType.equalsIgnoreCase("DELIMITED"))){							
						    m_mdlTable.setDelimited(true);
						    m_mdlTable.setMissover(true);
						}
						else { //must be fixed-width format
							m_mdlTable.setFixedWidth(true);
							
						}									
											
						dlgWizard.addWizardData("MASTEROBJECT", table);
										
					} else {
						WAWizardDialog dlgWizard = (WAWizardDialog) getTopLevelAncestor();
						MdObjectStore store = (MdObjectStore) dlgWizard.getWizardData("OBJECTSTORE");
						WAGeneralPanel panel = (WAGeneralPanel) dlgWizard
								.getWizardData("GENERALPANEL");
										
						Tree mdoFolder = (Tree) panel.getOwningTree();
						ExternalTable oldtable = (ExternalTable) dlgWizard
								.getWizardData("MASTEROBJECT");
							
						if(!Workspace.getWorkspace().isChangeManagementOn()){
								
							String sTreeRepositoryID = panel.getOwningTree().getFQID().substring(0, 8);
							String sTableRepositoryID = oldtable.getFQID().substring(0, 8);
								
							// If the table was created in a different repository than the one the
							// chosen folder now lives in, the store is emptied and a fresh table
							// is built in the folder's repository. Its settings are then
							// reapplied, and the new table replaces MASTEROBJECT.
							if (!sTreeRepositoryID.equalsIgnoreCase(sTableRepositoryID)){
									//clear out the store and create a new table there
									// create the object
									store.clearObjectsFromStore();
									ExternalTable newtable = (ExternalTable) Workspace
									.getMdFactory().createComplexMetadataObject(
									store, panel.getNameComponent().getText(),
									"ExternalTable", sTreeRepositoryID);
									newtable.setPublicType("ExternalFile");
									newtable.setUsageVersion(OMRExternalFile.CURRENT_VERSION.encode());										
									// Set the owning folder
									newtable.getTrees().add(mdoFolder);
															
									// Add the external file info to the table
									m_mdlTable = (ExternalTableDataModel) ((WAWizardDialog) getTopLevelAncestor())
									.getWizardData("EFIDATAMODEL");
									m_mdlTable.setCreateNewTable(true);
									m_mdlTable.setExternalTable(newtable);
									
									
				
									// Need to set the correct attributes depending on what was chosen 
									String strType = (String) ((WAWizardDialog) getTopLevelAncestor()).getWizardData("EFITYPE");
									if ((strType != null) && (strType.equalsIgnoreCase("DELIMITED"))){							
									    m_mdlTable.setDelimited(true);
									    m_mdlTable.setMissover(true);
									}
									else { //must be fixed-width format
										m_mdlTable.setFixedWidth(true);
										
									}									
														
									dlgWizard.addWizardData("MASTEROBJECT", newtable);
									// From here on the rest of the method works on the new table,
									// so the name and description set below go onto the object
									// actually stored in the wizard.
									oldtable = newtable;
							}
							else{
								//compare 2 owning folder
								String strNewOwningTree = panel.getOwningTree().getFQID();
								// Only the first owning tree is compared. If it differs, all
								// owning trees are replaced by the single folder now selected.
								// This relies on the table already having at least one tree.
								String strExistingOwningTree = ((Tree) oldtable.getTrees().get(0)).getFQID();
								if (!Objects.equals(strNewOwningTree, strExistingOwningTree)){
									oldtable.getTrees().removeAllElements();
									oldtable.getTrees().add(panel.getOwningTree());	
								}
							}					
							
						}
						else {
							//change management, then just set the owning folder
							String strNewOwningTree = panel.getOwningTree().getFQID();
							String strExistingOwningTree = ((Tree) oldtable.getTrees().get(0)).getFQID();
							if (!Objects.equals(strNewOwningTree, strExistingOwningTree)){
								oldtable.getTrees().removeAllElements();
								oldtable.getTrees().add(panel.getOwningTree());	
							}						
							
											
						}									
						// Set the Name
						oldtable.setName(panel.getNameComponent()
						.getText());
						// Set the Description
						oldtable.setDesc(panel.getDescriptionComponent().getText());								
				}							
					
					moveDataToView();
				}
				return true;
	}

	/**
	 * Saves the entire state of all components.
	 */
	public void onNext() {
		try {
			moveDataToStore();
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	public void populateStore() throws MdException, RemoteException {
		m_mdlTable.populateStore();
	}

	/**
	 * Fills the visual components with values from the underlying data model.
	 */
	public void moveDataToView() throws MdException, RemoteException {
		// Change listening is off while the components are filled, so loading the model does not
		// mark the tab as changed.
		setListeningForChanges(false);

		// Fill the combo box with a certain number of past selections.
		// Use the File Name Max to set the max # of selections to store.
		if (m_cmbName.getItemCount() == 0) {
			// The history is loaded only once. Later calls keep whatever the user has typed or
			// picked.
			m_cmbName.loadItems(FileNameKey, FileNameMax);
			String sName = m_mdlTable.getFilename();
			// This assumes the model never returns a null filename.
			if (sName.length() != 0){
				m_cmbName.setSelectedItem(sName);		    	
			}
			
		}

		m_ckbDirectory.setSelected(m_mdlTable.isDirectory());
		updateComponents();
		// Setting the combo text fires the document listener, which raises the new-file flag. The
		// flag is cleared here because the value came from the model, not the user.
		m_mdlTable.setSelectedNewFile(false);
		setListeningForChanges(true);
	}

	/**
	 * Saves the values from the visual components into the underlying data
	 * model.
	 */
	public void moveDataToStore() throws MdException, RemoteException {
		// Save the list of past selections.
			m_cmbName.saveItems(FileNameKey, FileNameMax);
		// Don't allow null strings. It'll cause exceptions.
		String sName = m_cmbName.getText();
		if (sName == null)
			sName = "";
		// The model is updated only when the name actually changed, so an unchanged entry does not
		// touch the table.
		if (!m_mdlTable.getFilename().equals(sName)) {
			m_mdlTable.setFileName(sName);
			ExternalTable table = m_mdlTable.getExternalTable();
			if (table.isNewObject()) {
			}
			
		}
		m_mdlTable.setIsDirectory(m_ckbDirectory.isSelected());

		// The tab is marked unchanged only after every value has been copied to the model.
		setDataChanged(false);
	}

	/**
	 * Validates the input to this data tab. If the tab is incomplete or
	 * incorrect, this method should give an error message and return false.
	 */
	public boolean validateData() {
		String sName = m_cmbName.getText();
		if ((sName != null) && (sName.length() != 0)) {
			// If it's using a double quote text file access method, it's important in 
			// validating the input file name to get the name within double-quotes logically assigned
			// Otherwise, the test to determine if the file exists will always return false
			// The input data should end up being looking like "filename, filename2" etc


			if (m_mdlTable.isDoubleQuotesEnabled()){
				WsAppServer appServer = m_mdlTable.getAppServer();
				if (appServer == null)
					return false;
				String tName = "";
				// A throwaway data step assigns the quoted name to a 200-character variable and
				// reads it back, so the server resolves the quoted text into its logical form. A
				// longer value is cut to 200 characters.
				String dsString = " data work._ETL_Temp; \n length fname $200.; \n fname = \"" + escapeDoubleQuotes(sName) + "\"; \nrun;";
				MVAResultSet myTable = null;
				try {
					appServer.submitSASCode(dsString);
					dsString = "select fname from work._ETL_Temp";
					myTable = appServer.submitSQLStatement(dsString);
					myTable.next();
					tName = myTable.getString(1).trim();
					myTable.close();
				}
				catch (SQLException ss){
					//No dialog will be displayed on error,  just keep going.
				} catch (WsAppServerCodeException e) {
					//No dialog will be displayed on error,  just keep going.
				} catch (WsAppServerFailException e) {
					//No dialog will be displayed on error,  just keep going.
				}				
				// If any server call above failed, tName is still empty and an empty logical
				// filename is stored.
				m_mdlTable.setLogicalFilename(tName);

			}
			else if (m_mdlTable.isNoQuotesEnabled()){
				WsAppServer appServer = m_mdlTable.getAppServer();
				if (appServer == null)
					return false;
				String tName = "";
				String dsString = "";
				MVAResultSet myTable = null;
				try {
					// The name is treated as a fileref and looked up in upper case. Embedded
					// double quotes are doubled, so a"b becomes a""b.
					dsString = "select xpath from DICTIONARY.EXTFILES where fileref=\"" + escapeDoubleQuotes(sName.toUpperCase()) + "\"";
					myTable = appServer.submitSQLStatement(dsString);
					myTable.next();
					tName = myTable.getString(1).trim();
					myTable.close();
				}
				catch (SQLException ss){
					//No dialog will be displayed on error,  just keep going.
				} catch (WsAppServerFailException e) {
					//No dialog will be displayed on error,  just keep going.
				}				
				// If no row matched or the query failed, the logical filename is set to the empty
				// string.
				m_mdlTable.setLogicalFilename(tName);

			}
			else{
				m_mdlTable.setLogicalFilename(sName);
			}
				
			try {
				boolean exist = m_mdlTable.doesFileExist(sName);
				m_mdlTable.setFileExists(exist);
			} catch (WsAppServerFailException e) {
				m_mdlTable.setFileExists(false);
				int response = MessageUtil
						.displayMessage(
								bundle
										.formatString(
												"ExternalFileLocationPanel.Error.GenericError.fmt.txt",
												e.getLocalizedMessage()),
								javax.swing.JOptionPane.WARNING_MESSAGE,
								javax.swing.JOptionPane.OK_CANCEL_OPTION);
								// OK lets validation pass even though the file could not be
								// checked. Any other answer blocks leaving the tab.
								if ( response != javax.swing.JOptionPane.OK_OPTION )
									return false;
			} catch (MdException e) {
				m_mdlTable.setFileExists(false);
				MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
				return false;
			} catch (RemoteException e) {
				m_mdlTable.setFileExists(false);
				Workspace.handleRemoteException(e);
				return false;
			} catch (GenericError e) {
				m_mdlTable.setFileExists(false);
				
				// We can't possibly determine if the file exists or not  when it's specified with double-quotes
				// because it could potentially contain multiple comma separated file names.
				// If we get a Generic error,  just return true and move on.
				if ( (m_mdlTable.isDoubleQuotesEnabled()) || (m_mdlTable.isNoQuotesEnabled())){
					return true;
				}
				int response = MessageUtil
						.displayMessage(
								bundle
										.formatString(
												"ExternalFileLocationPanel.Error.GenericError.fmt.txt",
												e.getLocalizedMessage()),
								javax.swing.JOptionPane.WARNING_MESSAGE,
								javax.swing.JOptionPane.OK_CANCEL_OPTION);
								// As with the server failure above, OK continues and any other
								// answer fails validation.
								if ( response != javax.swing.JOptionPane.OK_OPTION )
									return false;
			}
			return true;
		} else {
			MessageUtil
					.displayMessage(
							bundle
									.getString("ExternalFileLocationPanel.Error.BlankFileName.txt"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
			m_cmbName.requestFocus();
			return false;
		}
	}
		
	
	/**
	 * Doubles each double quote so the value can be placed inside a
	 * double-quoted SAS string literal.
	 */
	private static String escapeDoubleQuotes(String value) {
		// For example, the value my "x" file becomes my ""x"" file, which stays inside one SAS
		// string literal.
		return value.replace("\"", "\"\"");
	}

	/**
	 * Overridden to update the state of the components when the
	 * editable state changes.
	 */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		updateComponents();
	}

	/**
	 * Updates the state of all components.
	 */
	private void updateComponents() {
		m_cmbName.setEnabled(isEditable());
		m_actBrowse.setEnabled(isEditable());
		// This second call wins. Browse is enabled only when the panel is editable and the default
		// access method is in use.
		m_actBrowse.setEnabled(isEditable() && (m_mdlTable.isDefaultAccessMethod()));
		m_actPreview.setEnabled(isEditable());
	}

	/* ------------------------------------------------------------
	 * Internal Inner Classes
	 * ------------------------------------------------------------ */
	/**
	 * Browse Action class. Invokes the Remote File Selector dialog.
	 */
	private class cBrowseAction extends WsAbstractAction {
		protected cBrowseAction() {
			super(bundle,
					"ExternalFileLocationPanel.Action.Browse", false, false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				WsAppServer appServer = m_mdlTable.getAppServer();
				// Make sure we have an appserver to use
				if (appServer == null)
					return;

				String strOS = appServer.getOperatingSystem();

				// make sure we have a real OS value;
				// otherwise browsing is not supported
				if (strOS.equalsIgnoreCase("OS")) {
					// dialog about no browsing
					MessageUtil
					.displayMessage(
							bundle
							.getString("ExternalFileLocationPanel.Error.UnableToBrowse.txt"),
							javax.swing.JOptionPane.ERROR_MESSAGE);	
					return;
				}
					

				// A LinkedHashMap keeps insertion order, so the file-type filters appear as TXT,
				// CSV, DAT, then all files.
				LinkedHashMap mapFileTypes = new LinkedHashMap();
				// Put the file types in the order we want them to appear
				// text files - TXT
				mapFileTypes.put(bundle
						.getString("ExternalFileLocationPanel.TextFileTypes.txt"),
						"TXT");
				// comma-separated files - CSV
				mapFileTypes
						.put(
								bundle
										.getString("ExternalFileLocationPanel.DelimitedFileTypes.txt"),
								"CSV");
				// data files - DAT
				mapFileTypes.put(bundle
						.getString("ExternalFileLocationPanel.DataFileTypes.txt"),
						"DAT");
				// All files - *
				mapFileTypes.put(bundle
						.getString("ExternalFileLocationPanel.AllFileTypes.txt"),
						"*");

				// Get the filename we're currently looking at for this table.
				String sName = (String) m_cmbName.getSelectedItem();
				if (sName == null)
					sName = "";
				String filename = appServer
						.promptForFilename(
								bundle
										.getString("ExternalFileLocationPanel.RemoteFileSelector.Title.txt"),
								sName, mapFileTypes);
				// A null result means the selector was cancelled, and the current entry is left as
				// it was.
				if (filename != null) {
					m_cmbName.setSelectedItem(filename);
				}
				appServer.close();
			} catch (WsAppServerFailException ex) {
				MessageUtil.displayMessage(ex.getLocalizedMessage(),javax.swing.JOptionPane.ERROR_MESSAGE);			
			} catch (GenericError ge) {
				MessageUtil.displayMessage(ge.getLocalizedMessage(),javax.swing.JOptionPane.ERROR_MESSAGE);			
			} finally {
				// The cursor is restored on every path, including the early returns above.
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * Preview Action class. Invokes the Raw Data Panel dialog.
	 */
	private class cPreviewAction extends WsAbstractAction {
		protected cPreviewAction() {
			super(bundle,
					"ExternalFileLocationPanel.Action.Preview", false, false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String sName = m_cmbName.getText();

				// Preview first copies the typed name into the model, so the preview and its title
				// use what is currently in the box.
				m_mdlTable.setFileName(sName);
				m_mdlTable.doesFileExist(m_mdlTable.getFilename());
				WAStandardDialog dialog = new WAStandardDialog(Workspace
						.getWorkspace(), bundle.formatString(
						"ExternalFileLocationPanel.Preview.Title.fmt.txt",
						m_mdlTable.getFilename()), true);

				dialog.setMainPanel(new RawDataPanel(m_mdlTable));

				dialog.setEditable(false);
				dialog.setOKButtonVisible(true);
				dialog.setCancelButtonVisible(false);
				dialog.setApplyButtonVisible(false);
				dialog.setHelpButtonVisible(false);
				dialog.setResizable(true);
				// The dialog is modal and read-only, with only an OK button.
				dialog.show();
			} catch (WsAppServerFailException ae) {
				MessageUtil.displayMessage(ae.getLocalizedMessage(),javax.swing.JOptionPane.ERROR_MESSAGE);			
			} catch (GenericError ge) {
				MessageUtil.displayMessage(ge.getLocalizedMessage(),javax.swing.JOptionPane.ERROR_MESSAGE);			
			} catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me,"Accessing");
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);				
			} finally {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * File Name Listener class. Listens to changes in the m_cmbName text
	 * component and updates the state of the Preview action.
	 */
	private class cFileNameListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			updatePreviewAction();
			// The user has selected a new file.  This is a flag
			// indicating this event.
			m_mdlTable.setSelectedNewFile(true);
		}

		public void insertUpdate(DocumentEvent e) {
			updatePreviewAction();
			m_mdlTable.setSelectedNewFile(true);

		}

		/**
		 * Deleting text updates Preview but, unlike inserting, does not flag a newly selected
		 * file.
		 */
		public void removeUpdate(DocumentEvent e) {
			updatePreviewAction();
		}

		protected void updatePreviewAction() {
			String sName = m_cmbName.getText();
			// Preview is enabled only for a non-empty name.
			m_actPreview.setEnabled((sName != null) && (sName.length() > 0));
		}
	}
	
	private class cAdvancedAction extends WsAbstractAction {

		public cAdvancedAction() {
			super(bundle,"DelimitedExternalTablePanel.Action.Advanced", false, false);
		}

		public void actionPerformed(ActionEvent e) {
			// Popup the dialog 
			WsAppServerPanel tabAppServer = new WsAppServerPanel();
			// The EFI Advanced Dialog doesn't update a default on startup.
			tabAppServer.setUpdateDefault(false);
			tabAppServer.setHelpProduct("wdb");
			tabAppServer.setHelpTopic("adv_file_loc_server");
			// The false argument is passed so the current server is only looked up to preselect
			// it. Without a server nothing is preselected.
			WsAppServer oServer = m_mdlTable.getAppServer(false);
			if (oServer != null)
				tabAppServer.setSelectedServerFQID(oServer.getServerFQID());
			WAPropertyDialog dlg = new WAPropertyDialog(Workspace
					.getWorkspace(), bundle
					.getString("ExternalFileLocationPanel.AdvancedDialog.Title.txt"),
					true);

			dlg.addTab(
					bundle.getString("ExternalFileLocationPanel.AdvancedDialog.ServerTab.Title.txt"),
					tabAppServer);
			dlg.addTab(
					bundle.getString("ExternalFileLocationPanel.AdvancedDialog.AccessMethodTab.Title.txt"),
					new AccessMethodTab(m_mdlTable));
			dlg.addTab(
					bundle.getString("ExternalFileLocationPanel.AdvancedDialog.QuotingTab.Title.txt"),
					new AdvancedFileQuotingTab(m_mdlTable));
			dlg.show();
			// Changes are applied only when the dialog returns OK.
			if (dlg.getReturnValue() == WAStandardDialog.OK) {
				try {
					// When saving the server, we should not save the new
					// server definition as a default server.
					MdObjectStore store = Workspace.getMdFactory().createObjectStore(
							null, "ExternalFileLocationPanel:cAdvancedAction");
					// The temporary store is always disposed, even if updating the server fails.
					try {
						tabAppServer.setReturnStore(store);
						m_mdlTable.updateAppServer(tabAppServer
								.getSelectedServer());
					} finally {
						store.dispose();
					}
				} catch (MdException ex) {
					MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			}

			// This runs after the dialog closes whether or not it was accepted, because the access
			// method tab may change whether Browse is enabled.
			updateComponents();
		}
	}

}
