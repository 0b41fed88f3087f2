/*
 * Collects COBOL copybook paths, an import directory, a target operating system and run options,
 * then runs COB2SAS on the chosen application server to turn the copybooks into CSV format files
 * and file metadata. moveDataToView restores the combo box histories, the copybook list and the
 * operating system from the workspace app defaults file, and moveDataToStore writes them back
 * under fixed keys with per-list caps. validateData is the driver: it checks the inputs, checks
 * that the COB2SAS program path exists, and calls runCOB2SAS. That method submits the code, shows
 * a review dialog, and on OK writes the CSV files, the metadata objects and an optional SAS log.
 * The advanced options dialog edits two combo boxes owned by this panel and commits their
 * selection into m_SASOptions and m_COB2SASPath, which the run reads. saveSettingsAndCleanUp
 * disposes the app server and the object store.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.editor.LogListViewer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.ExternalFormatFileUtil;
import com.ralnoro.workspace.visuals.SASLogDialog;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

	/**
	 * Wizard tab whose state lives in the instance fields at the end of the class. The SAS options
	 * and COB2SAS path combo boxes are created here but placed only in the AdvancedOptionsPanel
	 * dialog.
	 */
	public class ImportCobolCopyBookPanel extends WsDescriptionWizardTab {
		/**
		 * Creates a new instance of ImportCobolCopyBookPanel.
		 *
		 */
		public ImportCobolCopyBookPanel( ){
			// initialize creates every component, so it must run before moveDataToView or any
			// action touches the fields.
			initialize( );
		}
	
		/**
		 * Constructor.
		 *
		 * @param sDescription the descriptive text explaining what the user
		 * needs to supply on this page.
		 */
		public ImportCobolCopyBookPanel( String sDescription ){
			super( sDescription );
			initialize( );
		}
		
		/**
		 * Initialize the panel.  Setup the layout managers and form fields.
		 */
		public void initialize( ) {
			try 
			{
				int VS = 10; // vertical spacing between components
				setHelpProduct("wdb");
				setHelpTopic("cobol_copybook_import");
				
				// Set up the application server panel. 
				m_store = Workspace.getMdFactory().createObjectStore(null,"WsAppServerPanel");
				m_pnlAppServer = new WsAppServerPanel( );
				m_pnlAppServer.setBorder( 
					WsUIUtilities.createTitledBorder(
						bundle.getString( "ImportCobolCopyBookPanel.TitledBorder.ApplicationServer.txt" )));
		       	m_pnlAppServer.setUpdateDefault(false); // this page doesn't need it
		
				// Set up the radio buttons for the Operating System.   
				m_lblOS = new JLabel( bundle.getString( 
						"ImportCobolCopyBookPanel.Label.OS.txt" ));
			  
				m_rbnWindows =  WsUIUtilities.createRadioButton( bundle,
						"ImportCobolCopyBookPanel.RadioButton.Windows", 1 );
				m_rbnMVS     =  WsUIUtilities.createRadioButton( bundle,
						"ImportCobolCopyBookPanel.RadioButton.MVS", 1 );
				m_rbnUnix    =  WsUIUtilities.createRadioButton( bundle,
						"ImportCobolCopyBookPanel.RadioButton.UNIX", 1 );
				// Windows is only the initial choice. setRadioButtonSelection later replaces it
				// with the value saved under OPERATING_SYSTEM_KEY.
				m_rbnWindows.setSelected( true );       
				// The group makes the three buttons mutually exclusive, so
				// getOperatingSystemSelected finds at most one selected button.
				ButtonGroup grp = new ButtonGroup( );
				grp.add( m_rbnWindows );
				grp.add( m_rbnMVS );
				grp.add( m_rbnUnix );
		
				// Set up the actions.
				m_actCobolCopybookFileBrowse = new cCobolCopybookFileBrowseAction( );
				m_actImportDirectory = new cImportDirectoryBrowseAction();    
				m_actAdvancedOptions = new cAdvancedOptionsAction();
				//Set up actions for the component panels.
				m_actAddCopybook    = new cAddCopybook( );
				m_actEditCopybook    = new cEditCopybook( );
				m_actRemoveCopybook   = new cRemoveCopybook( );
				// Set up the Buttons.
				m_btnCopyBooksSelect = WsUIUtilities.createTextButton(m_actCobolCopybookFileBrowse );
				m_btnAddCopybook = WsUIUtilities.createTextButton(m_actAddCopybook);
				m_btnEditCopybook = WsUIUtilities.createTextButton(m_actEditCopybook);
				m_btnRemoveCopybook = WsUIUtilities.createTextButton(m_actRemoveCopybook);
			
				// Set up the list box
				m_lmCopyBooks       = new DefaultListModel<Object>( );
				// All adds, edits and removes go through m_lmCopyBooks. The list only displays the
				// model, and validateData and runCOB2SAS read the model directly.
				m_lstCopyBookFiles  = new JList(m_lmCopyBooks);
				cCopybookListSelectionAdapter lsnrSelection = new cCopybookListSelectionAdapter( );
				// On each selection change the listener calls updateActions, which keeps Edit
				// enabled only for exactly one selected row and Remove for one or more.
				m_lstCopyBookFiles.addListSelectionListener( lsnrSelection );
				m_spCopyBooks = new JScrollPane(m_lstCopyBookFiles);
				m_spCopyBooks.setPreferredSize( new Dimension( 400, 200 ));
				m_lblCopyBookList = WsUIUtilities.createLabelForComponent(m_lstCopyBookFiles,
						bundle.getString("ImportCobolCopyBookPanel.Label.ReadCopyBooks.txt"));
				m_lblCopyBookList.setToolTipText( bundle.getString("ImportCobolCopyBookPanel.Label.ReadCopyBooks.ToolTip.txt"));
			
				// Set up keyboard accelerator for removing copybooks with Delete
				m_lstCopyBookFiles.getInputMap( ).put( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), "delete" );
				m_lstCopyBookFiles.getActionMap( ).put( "delete", m_actRemoveCopybook );
		    	
				//Set up the Import Directory ComboBox
				m_cmbImportDirectory = new WAComboBox( );
				// The combo is editable so a directory can be typed that is not in the saved
				// history. validateData reads whatever text is selected.
				m_cmbImportDirectory.setEditable(true);
				m_lblImportDirectory = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbImportDirectory,
						bundle, "ImportCobolCopyBookPanel.Label.ImportDirectory" );
				m_btnImportDirectory = WsUIUtilities.createTextButton(m_actImportDirectory);
		    	
				//Set up the advanced options ComboBoxs/ Button
				m_btnAdvancedOptions = WsUIUtilities.createTextButton(m_actAdvancedOptions);
				// These two combos are not added to this panel's layout. Each time the advanced
				// dialog opens, a new AdvancedOptionsPanel adds these same instances to its own
				// layout.
				m_cmbSASOptions = new WAComboBox();
				m_cmbCOB2SASPath = new WAComboBox();
			
				// Build the main panel layout.
				setLayout( new GridBagLayout( ));
			
				int mainColumnWidth = 5; // number of gridbag columns per "row" in the panel
				// A full row spans 7 grid columns: a label column at x=0, five main columns at
				// x=1..5, and a button column at x=6. For example, the copybook list sits at x=1
				// with w=5, so its buttons land at x=6.
				int x = 0, y = 0, w = 2 + mainColumnWidth, h = 1;
				double wx = 1.0, wy = 0.0;
				int anchor = GridBagConstraints.WEST, fill = GridBagConstraints.HORIZONTAL;
				
			    JSeparator sep = new JSeparator( SwingConstants.HORIZONTAL );
				
			    //Description text
			    WATextArea m_txtDescription = new WATextArea();
			    m_txtDescription.setColumns(30);
			    m_txtDescription.setBehavior(1);
			    m_txtDescription.setText(bundle.getString("ImportCobolCopyBookPanel.Description.txt"));
			    m_txtDescription.setAutosize(true);
			
				add( m_txtDescription, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(0,0,0,0), 0, 0 ));
			    y += h;
		
			    // The separator uses ipady 1 so it keeps a visible height, with VS insets above
			    // and below.
			    add(sep,new GridBagConstraints(x,y,w,h,wx,wy,anchor,fill,new Insets(VS,0,VS,0),0,1));
			    y+=h;
		
				// Add the app server panel.
				add( m_pnlAppServer, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS/2,0,0,0), 0, 0 ));
		
				// Add the win/mvs/unix options.
				y += h;
				// In the OS row each cell is one column wide: the label is at x=0 and the Windows,
				// MVS and UNIX buttons are at x=1, 2 and 3.
				w = 1;
				add( m_lblOS, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,0,0,0), 0, 0 ));
				x++;
				add( m_rbnWindows, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,0,0,0), 0, 0 ));
				x++;
				add( m_rbnMVS, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,0,0,0), 0, 0 ));
				x++;
				add( m_rbnUnix, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,0,0,0), 0, 0 ));
		
				// Add the list of copybooks read and the buttons to select them.
				x = 0;
				y += h;
				// wx=0 keeps the label column from taking extra width. The list below resets it to
				// 1.0 so the list absorbs resizing.
				wx = 0;
				add( m_lblCopyBookList, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,0,0,0), 0, 0 ));
				anchor = GridBagConstraints.NORTHWEST;
				fill = GridBagConstraints.BOTH;
				x += w;
				w = mainColumnWidth;
				// The list spans four rows, matching the four stacked buttons at x=6. With the
				// rows used here, the list and the first button are at y=4 and the buttons occupy
				// y=4..7.
				h = 4;
				wx = 1.0;
				wy = 1.0;
				add( m_spCopyBooks, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,VS/2,0,0), 0, 0 ));
				x += w;
				w = 1;
				h = 1;
				wx = 0.0;
				wy = 0.0;
				anchor = GridBagConstraints.NORTHWEST;
				fill = GridBagConstraints.HORIZONTAL;
				add( m_btnCopyBooksSelect, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,VS/2,0,0), 0, 0 ));
				// Each button moves down one row. After the Remove button y is 7, so the y++
				// before the import directory row places it at y=8, just below the list's span.
				y++;
				add( m_btnAddCopybook, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,VS/2,0,0), 0, 0 ));
				y++;
				add( m_btnEditCopybook, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,VS/2,0,0), 0, 0 ));
				y++;
				add( m_btnRemoveCopybook, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,VS/2,0,0), 0, 0 ));
		
				// Add the Import Directory entry panel.
				x = 0;
				// w is still 1 and wx still 0 from the button column, so the label takes a single
				// fixed column at x=0.
				y++;
				anchor = GridBagConstraints.WEST;
				add( m_lblImportDirectory, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,0,0,0), 0, 0 ));
				x += w;
				w = mainColumnWidth;
				wx = 1.0;
				add( m_cmbImportDirectory, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,VS/2,0,0), 0, 0 ));
				// x becomes 1+5=6, so the browse button, and the Advanced Options button one row
				// below at y=9, line up with the copybook buttons.
				x += w;
				w = 1;
				wx = 0.0;
				add( m_btnImportDirectory, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,VS/2,0,0), 0, 0 ));
		
				// Add the Advanced Options button.
				y += h;
				add( m_btnAdvancedOptions, 
					new GridBagConstraints( x, y, w, h, wx, wy, anchor, fill, 
					new Insets(VS,VS/2,0,0), 0, 0 ));
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}
	
		/* (non-Javadoc)
		 * @see com.ralnoro.workspace.WAPropertyTab#populateStore()
		 */
		public void populateStore( ) throws MdException, RemoteException {
			// Only the app server panel contributes to the store. Everything else on this page is
			// persisted through the app defaults file in moveDataToStore.
			m_pnlAppServer.populateStore( );
		}
		
		/*
		 * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
		 */
		public void moveDataToView( ) throws MdException, RemoteException{
		 // Histories are loaded before loadDefaultOptionsAndDefaultPath so the built-in entries
		 // are appended only when missing and the current selection comes from the restored lists.
		 // updateActions follows loadCopybooksList so the Edit and Remove buttons match the new,
		 // unselected list.
		 m_cmbImportDirectory.loadItems(IMPORT_DIRECTORY_KEY, IMPORT_DIRECTORY_MAX);
		 m_cmbSASOptions.loadItems(SAS_OPTIONS_KEY, SAS_OPTIONS_MAX);
		 m_cmbCOB2SASPath.loadItems(COB2SASPATH_KEY, COB2SASPATH_MAX);
		 loadCopybooksList();
		 loadDefaultOptionsAndDefaultPath();
		 updateActions();
		 setRadioButtonSelection();
		  m_pnlAppServer.moveDataToView( );
		}
		
		
		/*
		 * @see com.ralnoro.workspace.WAPropertyTab#moveDataToStore()
		 */
		public void moveDataToStore( ) {
			// The operating system is stored as one of the R2WIN, R2MVS or R2UNX codes.
			// setRadioButtonSelection reads the same code back.
			Workspace.getWorkspace( ).getAppDefaultsFile( ).setPropertyString( OPERATING_SYSTEM_KEY,
				getOperatingSystemSelected( ));
			m_cmbImportDirectory.saveItems( IMPORT_DIRECTORY_KEY, IMPORT_DIRECTORY_MAX );
			m_cmbSASOptions.saveItems( SAS_OPTIONS_KEY, SAS_OPTIONS_MAX );
			m_cmbCOB2SASPath.saveItems( COB2SASPATH_KEY, COB2SASPATH_MAX );
			// The copybook list is stored as indexed keys rather than through saveItems. See
			// saveCopybooksList for how stale keys are cleared.
			saveCopybooksList();
		}
	
		/*
		 * @see com.ralnoro.workspace.WAPropertyTab#validateData()
		 */
		public boolean validateData( ) {
			// Checks run in order and stop at the first failure: a non-empty copybook list, a
			// non-empty import directory, the COB2SAS program path, and then the COB2SAS run
			// itself, whose result becomes the return value.
			boolean bValidated = true;
	  	   	//Copybook Selection list
			if(  m_lmCopyBooks.isEmpty()) {
	  	   		 MessageUtil.displayMessage( bundle.getString("ImportCobolCopyBookPanel.Error.NoCopybookSelected.txt"),
							JOptionPane.ERROR_MESSAGE);
	  	   		m_btnCopyBooksSelect.requestFocus();
	  	   		return false;
	  	   	}
	        //Import directory.
			String importDir = (String)m_cmbImportDirectory.getSelectedItem(); 
	  	   	if(importDir == null||importDir.length() == 0){
	  	   		MessageUtil.displayMessage( bundle.getString("ImportCobolCopyBookPanel.Error.NoImportDirectorySelected.txt"),
						JOptionPane.ERROR_MESSAGE);
				return false;
	  	   	}else{
	  	   		// Prove that r2cob1.sas exists.
	  	   		try {
	  	   			// doesFileExist reports a missing file by throwing GenericError, which asks
	  	   			// the user whether to continue. A WsAppServerFailException only shows its
	  	   			// message, and validation still goes on to run COB2SAS.
	  	   			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  	 		    m_pnlAppServer.getAppServer().doesFileExist( m_COB2SASPath );
	  	   		}catch(WsAppServerFailException wsfe) {
	  	   			MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch( GenericError ge ) {
				    String msgString =bundle.formatString("ImportCobolCopyBookPanel.Error.NoCOB2SAS.fmt.txt",
							m_COB2SASPath);
					int choice = MessageUtil.displayMessage(msgString, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
					if(choice != JOptionPane.YES_OPTION ) {
						return false;
					}
					bValidated = true;  // because the user elected to ignore the error.
				} finally {
					setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
	  	   		} 
				//use the panel's app server to run the COB2SAS.sas program	
				m_wsAppServer = m_pnlAppServer.getAppServer();
				m_wsAppServer.close();
				try{
					bValidated = runCOB2SAS();	
					return bValidated;
				}catch (WsAppServerFailException wsfe) {
					MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					return false;
				}catch (WsAppServerCodeException wsce) {
					// display SAS Log Dialog
					showSASLogDialog(wsce.getLocalizedMessage());
					return false;	
				}
				
			} 
		}
	
		/*
		 * @see com.ralnoro.workspace.WAPropertyTab#saveSettingsAndCleanUp()
		 */
		public void saveSettingsAndCleanUp( ) {
			try {
				// The superclass cleans up first, then the app server and its panel are released
				// and their fields cleared, and the object store created in initialize is disposed
				// last.
				super.saveSettingsAndCleanUp( );
				if( m_wsAppServer != null )
					m_wsAppServer.dispose( );
				if( m_pnlAppServer != null )
					m_pnlAppServer.saveSettingsAndCleanUp( );
				m_pnlAppServer = null;
				m_wsAppServer = null;
				m_store.dispose( );
				Workspace.getMdFactory( ).dumpDetailHashMap( );
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}
		public WAComboBox getCmbSASOptions(){
			return m_cmbSASOptions;
		}
		/**
		 * Holds the committed COB2SAS path, set by loadDefaultOptionsAndDefaultPath or by the
		 * advanced dialog's OK. validateData checks it exists, and setupCOB2SASParameters reduces
		 * it to a directory.
		 */
		public String getCOB2SASPath(){
			return m_COB2SASPath;
		}
		public String getSASOptions(){
			return m_SASOptions;
		}
		public void setSASOptions(String options){
			m_SASOptions = options;
		}
		public void setCOB2SASPath(String path){
			m_COB2SASPath = path;
		}
		/**
		 * Reads keys COPYBOOK_LIST_KEY+0, +1 and so on, stopping at the first empty value or after
		 * COPYBOOK_LIST_MAX. For example, if keys 0 and 1 are set and key 2 is missing, two
		 * entries are added. Entries are appended to the model without clearing it first.
		 */
		public void loadCopybooksList(){
			WorkspaceFile appDefaults = Workspace.getWorkspace( ).getAppDefaultsFile( );
	 		String sItem;
	 	    int iItem;
	 	   for(iItem = 0; iItem < COPYBOOK_LIST_MAX; ++iItem) {
	 		    sItem = appDefaults.getPropertyString( COPYBOOK_LIST_KEY + iItem, "" );
	 		    if (sItem.length() == 0){
	 			   break;		
	 		    }
	 		   m_lmCopyBooks.addElement(sItem);
	 	   }
		}
		/**
		 * Writes at most COPYBOOK_LIST_MAX entries as indexed keys, then removes every index from
		 * the list size up to the cap. For example, if five entries were saved before and three
		 * now exist, keys 3 and 4 are removed so loadCopybooksList does not read them back.
		 */
		public void saveCopybooksList(){
			WorkspaceFile appDefaults = Workspace.getWorkspace( ).getAppDefaultsFile( );
	 		int list;
	 		Object item;
	 		int iItem;
// Write the items.
	 	   for(list = 0; list < m_lmCopyBooks.size() && list < COPYBOOK_LIST_MAX; list++) {
	 		    item = m_lmCopyBooks.get(list);
	 	appDefaults.setPropertyString( COPYBOOK_LIST_KEY + list, item.toString());
	 	   }
			//    	Remove any stale items.
	 	   for(iItem = m_lmCopyBooks.size(); iItem < COPYBOOK_LIST_MAX; iItem++) {
	 			appDefaults.removeProperty( COPYBOOK_LIST_KEY + iItem );
	 	   }
		}
	
	 /**
	  * Seeds the debug options, the standard options and the standard COB2SAS path only when the
	  * restored history lacks them, so repeated loads do not duplicate them. The committed fields
	  * then take the combos' current selection.
	  */
	 private void loadDefaultOptionsAndDefaultPath(){
	 if(m_cmbSASOptions.getIndexOf(SASOptionsDebug)<0){
		    			m_cmbSASOptions.addItem(SASOptionsDebug);
		    }
		    if(m_cmbSASOptions.getIndexOf(SASOptionsStandard)<0){
		    			m_cmbSASOptions.addItem(SASOptionsStandard);
		    }
		    if(m_cmbCOB2SASPath.getIndexOf(StandardCOB2SASLocation)<0){
		    			m_cmbCOB2SASPath.addItem(StandardCOB2SASLocation);
		    }
		    m_SASOptions = (String)m_cmbSASOptions.getSelectedItem();
		    m_COB2SASPath = (String)m_cmbCOB2SASPath.getSelectedItem();
	    }
		/**
		 * Reduces a COB2SAS program path to its location. The search for "r2cob1.sas" is
		 * case-insensitive, with "(" as the fallback, and the text before a match at index 1 or
		 * later is returned. For example, "!sasroot\core\sample\r2cob1.sas" yields
		 * "!sasroot\core\sample\". When there is no match, or the match is at index 0, the path is
		 * returned whole. A null path throws NullPointerException.
		 */
		public static String getCob2sasDirectory(String cob2sasPath) {
			int location = cob2sasPath.toLowerCase().indexOf("r2cob1.sas");
			if (location<0){
				location = cob2sasPath.toLowerCase().indexOf("(");
			}
			if (location>0){
				return cob2sasPath.substring(0,location);
			}
			return cob2sasPath;
		}
		
		/*
		 * Runs COB2SAS, lets the user review the results and writes the CSV files.
		 * Returns false if the review was cancelled or the SAS log could not be written.
		 */
		public boolean runCOB2SAS(  ) throws WsAppServerFailException, WsAppServerCodeException { 
			// Parameters are set before the code is submitted, and sortAndSummarize runs before
			// the summary dataset is read. The filenames are kept in m_lFileNames for the review
			// dialog and writeFileMetadataObjects. Only SQLException is handled here; server
			// exceptions propagate to validateData.
			boolean bValidated = true;
			try{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				COBOL2SAS cob2sas = new COBOL2SAS(m_wsAppServer);	
				setupCOB2SASParameters(cob2sas);
				// call the COBOL2SAS.sas to make all the cobol dataset
				cob2sas.submitCOB2SASCode(m_lmCopyBooks);
				cob2sas.sortAndSummarize();
				m_lFileNames = cob2sas.getFilenamesFromSummaryDataset();			
				// Ask the user to approve the generated EFF names.
				bValidated = showCOB2SASRunResultFilePanel(cob2sas);
			}catch(SQLException se){
				se.printStackTrace();
				MessageUtil.displayMessage(se.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				return false;
			}finally{
				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
		  	}
			return bValidated;
		}
	
		/**
		 * The import directory comes straight from the combo box, but the SAS options and COB2SAS
		 * path come from the committed fields, which change only in moveDataToView or on the
		 * advanced dialog's OK.
		 */
		public void setupCOB2SASParameters(COBOL2SAS cob2sas){
			cob2sas.setEFFDirectory((String)m_cmbImportDirectory.getSelectedItem());
			cob2sas.setOperatingSystem(getOperatingSystemSelected());
			cob2sas.setSASOptions(m_SASOptions);
			cob2sas.setCOB2SASLocation(getCob2sasDirectory(m_COB2SASPath));	
		}
		/*
		 * Get the selected operating system.
		 */
		private String getOperatingSystemSelected( ) {
			// Returns the code matching the selected button, or an empty string if none is
			// selected. The code is both saved to app defaults and passed to COBOL2SAS.
			if( m_rbnWindows.isSelected( ))
				return R2WIN;
			else if( m_rbnMVS.isSelected( ))
				return R2MVS;
			else if( m_rbnUnix.isSelected( ))
				return R2UNX;
			return "";
		}
		/* (non-Javadoc)
		 * Enable/disable actions based on the current selection.
		 */
		private void updateActions( ) {
			// These actions are dependent on a selection in the list.
			int[] selection = m_lstCopyBookFiles.getSelectedIndices( );
			// Edit works on a single row and needs exactly one selection. Remove accepts any
			// non-empty selection.
			if( selection.length != 1 )
				m_btnEditCopybook.setEnabled( false );
			else
				m_btnEditCopybook.setEnabled( true );
			if( selection.length < 1 )
				m_btnRemoveCopybook.setEnabled( false );
			else
				m_btnRemoveCopybook.setEnabled( true );
		}
			
		/**
		 * Shows the generated file list for approval. OK writes the output, Cancel returns false,
		 * and any other dialog result returns true without writing anything.
		 */
		private boolean showCOB2SASRunResultFilePanel( COBOL2SAS cob2sas )
	 	 		throws WsAppServerFailException, WsAppServerCodeException{
			boolean returnValue = true;
	 	   	COB2SASRunReviewPanel pnl = new COB2SASRunReviewPanel();
	 	   	// The review panel gets the same list reference that writeOutCSVFiles and
	 	   	// writeFileMetadataObjects later read.
	 	   	pnl.setCOB2SASReviewValues(m_lFileNames);
	 	   String sReviewDialogTitle = bundle.getString("ImportCobolCopyBookPanel.Dialog.COB2SASReview.Title.txt");
	   		WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace( ),
	 			   sReviewDialogTitle, true, pnl );
	 	   	dlg.setMainPanel( pnl );
	 	   	dlg.setResizable( true );
	 	   	dlg.setHelpProduct("wdb");
	 	   	dlg.setHelpTopic("cobol_copybook_import_review");
	 	   	// The return value is read after show returns.
	 	   	dlg.show( );

	 	   // A return value of OK writes the CSV files, metadata and an optional log. A return
	 	   // value of CANCEL cancels validation. Any other value still returns true without writing
	 	   // anything.
	 	   if (dlg.getReturnValue() == WAStandardDialog.OK){
	 		   // Write the CSV files from the original COB2SAS result.
	 		   try {
		 		   setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					cob2sas.writeOutCSVFiles( m_lFileNames );
					try {
						// Metadata failures are reported but do not change the return value, so
						// the SAS log is still written afterwards.
						writeFileMetadataObjects( );
					} catch( MdException me ) {
									MessageUtil.displayMetadataExceptionMessage(me, "Writing");
					} catch(java.rmi.RemoteException re) {
						// Something has gone wrong with the connection.
						Workspace.handleRemoteException(re);
					}
					String sasLogFile = pnl.getSASLogFile( );
                    // User has provided a log filename is not blank and add ".log" if no extension was added. 
					if (sasLogFile != null && sasLogFile.length() != 0) {
						// The ".log" test is case-insensitive and matches anywhere in the name.
						// For example, "run" becomes "run.log", while "run.LOG" and "run.log.txt"
						// are kept unchanged.
						if(sasLogFile.toLowerCase().lastIndexOf(".log") == -1) {
							StringBuffer sbFilename = new StringBuffer(sasLogFile); 	                        		
							sasLogFile = sbFilename.append(".log").toString();
						}

						// The log write decides the result. A blank log name skips writing and
						// leaves the result true.
						returnValue = writeSASLogFile( sasLogFile );
					}
	 		   }finally {
			   		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	 		   }
	 	   }else if (dlg.getReturnValue() == WAStandardDialog.CANCEL){
	 		   return false;
	 	  }
	 	   
	 	   return returnValue;
	    }
		
		/**
		 * Builds one external format file metadata object per result row in a local object store,
		 * commits them all with updatedMetadataAll, and disposes the store in every case.
		 */
		private void writeFileMetadataObjects( ) throws MdException, RemoteException {
			MdObjectStore storeLocal =
				Workspace.getMdFactory( ).createObjectStore(
								null, "COBOL2SAS");
			try {
				String reposID = Workspace.getWorkspace( ).getDefaultRepositoryId( );
				List fileMetadataObjects = new ArrayList( m_lFileNames.size( ));
				ExternalFormatFileUtil effUtil = new ExternalFormatFileUtil( storeLocal, reposID );
				String cobolCopyBookFile = "";
				File fFile = null;
				File file = null;
				// Build a metadata object for each CSV file.
				for( int fileNum = 0; fileNum < m_lFileNames.size( ); fileNum++ ) {
					
					String copyBookName =
						((COB2SASRunResultFileStructure)
							m_lFileNames.get( fileNum )).getSourceFile( );
					// Only adjacent rows are compared. A row whose source copybook matches the
					// previous row's receives the previous File as fFile, and a new source resets
					// it to null. For example, sources A, A, B give null, the first file, null.
					// The row order from sortAndSummarize therefore matters.
					if (cobolCopyBookFile.equals(copyBookName)){
						fFile = file;
					}else {
						fFile = null;
					}
					cobolCopyBookFile = copyBookName;
					String cobolFormatFile =
						((COB2SASRunResultFileStructure)
							m_lFileNames.get( fileNum )).getCSVFilePath( );
				    // The CSV path of each row and its copybook name go into the metadata,
				    // together with the server context of the app server COB2SAS ran on.
				    file = effUtil.buildCobolFormatFileMd( fFile, cobolFormatFile,cobolCopyBookFile, m_wsAppServer.getServerContext( ));
					fileMetadataObjects.add(file);
				} 
				storeLocal.updatedMetadataAll( );
			} finally {
				storeLocal.dispose( );
			}
		}
	
		/**
		 * Saves the app server's current log through a LogListViewer. An existing file triggers an
		 * overwrite prompt; answering No opens a local file chooser and calls this method again
		 * with the chosen name. Cancelling that chooser writes nothing and still returns true. IO
		 * and server failures show a message and return false.
		 */
		private boolean writeSASLogFile( String SASLogFilename ) {
			boolean bValidated = true;

			LogListViewer logView = null;
			try {
				logView = new LogListViewer( Workspace.getWorkspace( ),
					1, m_wsAppServer.getLog( ), 
					Workspace.getWorkspace( ).getCodeEditorDefaults( ));
			
				// check if file already exists and prompt if necessary.
				boolean fileExists = (new java.io.File(SASLogFilename)).exists();

				if (fileExists) {  
					//string to put in dialog message of overwrite existing sas log
					String msgOverwriteFile =bundle.formatString("ImportCobolCopyBookPanel.FileOverwrite.txt",
							SASLogFilename);  

					int choice = MessageUtil.displayMessage( msgOverwriteFile,
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
					if (choice == JOptionPane.YES_OPTION) {
						logView.saveFile( SASLogFilename );  // user selected yes, write the file 
					}else {
						// User doesn't want to overwrite this file so prompt for a new file.
						String logFilename =
							promptForSASLogFile( bundle.getString("WsSASLogFile.BrowseSASLogFile.Title.txt"), SASLogFilename );
						if (logFilename != null) {
							writeSASLogFile( logFilename );  // recursive call to write sas log, possible overwrite previous selection
						}			
					}
				} else{ // file does not exist, just write the file.
					logView.saveFile( SASLogFilename );
				}
			} catch( IOException ioe ) {
				MessageUtil.displayMessage(ioe.getLocalizedMessage(),
					bundle.getString("ImportCobolCopyBookPanel.ErrorWritingLog.title.txt"),JOptionPane.ERROR_MESSAGE);
				return false;
			} catch( WsAppServerFailException wsfe ) {
				MessageUtil.displayMessage(
					wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				return false;
			} finally {
				// The viewer is cleaned up on every exit path, including the early returns from
				// the catch blocks.
				if (logView != null) logView.cleanup();	// ditch viewer
				logView=null;	// ensure viewer can be garbage collected.
			}
		
			return bValidated;
		}
		
		/**
		 * An empty or missing value, or r2win, selects Windows. An unrecognised code leaves the
		 * current selection unchanged.
		 */
		public void setRadioButtonSelection(){
			WorkspaceFile appDefaults = Workspace.getWorkspace( ).getAppDefaultsFile( );
			String osName = appDefaults.getPropertyString( OPERATING_SYSTEM_KEY, "" );
			if ( osName.length() == 0||osName.compareTo(R2WIN) == 0 ){
				m_rbnWindows.setSelected(true);
			}else if (osName.compareTo(R2MVS) == 0){
				m_rbnMVS.setSelected(true);
			}else if (osName.compareTo(R2UNX) == 0){
				m_rbnUnix.setSelected(true);
			}
		}
		
		/**
		 * The error text is shown as a Yes/No question. Yes opens the SAS log of m_wsAppServer,
		 * the server the failed run used.
		 */
		protected void showSASLogDialog(String message) {
			int choice = MessageUtil.displayMessage(message,
					JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
				if(choice==JOptionPane.YES_OPTION) {
					SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(),
							bundle.getString("ImportCobolCopyBookPanel.SASLog.Title.txt"), true, m_wsAppServer);				
					dlg.show(); 	//error in submitting so show SASLog.		
				}
		}
		//Inner Class Declarations
		
		private class cCopybookListSelectionAdapter implements ListSelectionListener {
			public cCopybookListSelectionAdapter() {}
	
			public void valueChanged(ListSelectionEvent e) {
				// Keeps the Edit and Remove buttons in step with the list selection.
				updateActions( );
			}
	 	}
		
		private class cCobolCopybookFileBrowseAction
			extends WsAbstractAction {
	    	public cCobolCopybookFileBrowseAction( ) {
	    		super( bundle, "ImportCobolCopyBookPanel.Action.CobolCopybookFileBrowse", false, false );
	    	}
	    	public void actionPerformed( ActionEvent e ) {
				try {
		 		    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
		 		    // Browsing is not supported on an OS/390 host
		 		   if (m_pnlAppServer.getAppServer().getOperatingSystem().equalsIgnoreCase("OS")) {
		 			   MessageUtil.displayMessage( bundle.getString("ImportCobolCopyBookPanel.Error.UnableToBrowse.txt"),
							JOptionPane.ERROR_MESSAGE);
		 			  return;
		 		   }
					// Prompt for filenames--get files to read.
					LinkedHashMap mapFileTypes = new LinkedHashMap( );
	
			    	mapFileTypes.put(
						bundle.getString("ImportCobolCopyBookPanel.AllFileTypes.txt"), "*" );
					WorkspaceFile appDefaults = Workspace.getWorkspace( ).getAppDefaultsFile( );
					String sName = appDefaults.getPropertyString( COPYBOOK_DIRECTORY_KEY, "" );
					if (sName == null) {
						sName = "";
					}
	
			    List lFiles = m_pnlAppServer.getAppServer( ).promptForFilenames(
						bundle.getString("ImportCobolCopyBookPanel.RemoteFileSelector.Title.txt"),
						"", mapFileTypes );
	
					// Null and empty entries are skipped, and paths already in the model are not
					// added twice. If nothing is selected, the first row is selected so the Edit
					// and Remove buttons become enabled through the listener.
					for( int i = 0; lFiles != null && i < lFiles.size( ); i++ ) {
		    			if( lFiles.get( i ) != null && ((String)lFiles.get( i )).length( ) > 0 ) {
		    			    if (!m_lmCopyBooks.contains(lFiles.get( i ))){
		    				   m_lmCopyBooks.addElement(lFiles.get( i ));
		    			    }
		    				if( m_lstCopyBookFiles.getSelectedIndex( ) < 0 )
		    					m_lstCopyBookFiles.setSelectedIndex( 0 );
		    			}
		    		}
	
		    		if( lFiles != null && lFiles.size( ) > 0 ) {
	    			// The last returned entry is stored under COPYBOOK_DIRECTORY_KEY.
	    			String selectedFile = (String)lFiles.get( lFiles.size( ) - 1 );
	
	    			if (selectedFile != null) {
		    			appDefaults.setPropertyString( COPYBOOK_DIRECTORY_KEY, selectedFile );
		    		}
	    		}
			} catch( GenericError ge ) {
				MessageUtil.displayMessage(
					ge.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE);
			} catch( WsAppServerFailException wsfe ) {
				MessageUtil.displayMessage(
					wsfe.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE);
			} finally {
	    			setCursor( Cursor.getDefaultCursor( ));
			}
		}
	        }
		
		private class cImportDirectoryBrowseAction 
			extends WsAbstractAction {
			public cImportDirectoryBrowseAction( ) {
				super( bundle, "ImportCobolCopyBookPanel.Action.ImportDirectoryBrowse", false, false );
			}
	        public void actionPerformed( ActionEvent e ) {
	        try {
	        	setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
		 		   if (m_pnlAppServer.getAppServer().getOperatingSystem().equalsIgnoreCase("OS")) {
		 			   MessageUtil.displayMessage( bundle.getString("ImportCobolCopyBookPanel.Error.UnableToBrowse.txt"),
							JOptionPane.ERROR_MESSAGE);
		 			  return;
		 		   }
			    LinkedHashMap mapFileTypes = new LinkedHashMap();
			    mapFileTypes.put(bundle.getString("ImportCobolCopyBookPanel.AllFileTypes.txt"), "*" );
				// The current combo text is the starting point of the directory prompt. A null
				// selection becomes an empty string.
				String sName =  (String)m_cmbImportDirectory.getSelectedItem();
				if (sName == null) {
					sName = "";
				}
			    String directory =
					m_pnlAppServer.getAppServer( ).promptForDirectory(
							bundle.getString("ImportCobolCopyBookPanel.RemoteDirectorySelector.Title.txt"),
							sName, mapFileTypes );
			    if( directory != null && directory.length( ) > 0 ) {
			    	// The model is searched through DefaultComboBoxModel so a directory already in
			    	// the history is selected rather than added again.
			    	if( ((DefaultComboBoxModel)m_cmbImportDirectory.getModel( )).getIndexOf( directory ) < 0 ) {
			    		m_cmbImportDirectory.addItem( directory );
			    	}
			    	m_cmbImportDirectory.setSelectedItem( directory );
			    }
			} catch( GenericError ge ) {
				MessageUtil.displayMessage( ge.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
			} catch( WsAppServerFailException wsfe ) {
				MessageUtil.displayMessage( wsfe.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE );
			} finally {
				setCursor( Cursor.getDefaultCursor( ));
		    }
	    }
	 }
		
		private class cEditCopybook 
			extends WsAbstractAction {
			public cEditCopybook( ) {
				super( bundle, "ImportCobolCopyBookPanel.Action.EditCopybook", false, false );
			}
	    
	    	public void actionPerformed( ActionEvent e ) {
	    	    // The index is captured before the modal dialog so setElementAt replaces the row
	    	    // that was selected when it opened. With several rows selected, getSelectedIndex
	    	    // gives the lowest one.
	    	    int index = m_lstCopyBookFiles.getSelectedIndex();
	    		CopybookFileTab pnl =
	    			new CopybookFileTab(
					"ImportCobolCopyBookPanel.Label.EditCopybook");
	    		pnl.setFilename( (String)m_lstCopyBookFiles.getSelectedValue() );
				String  sEditCopybookTitle = bundle.getString("ImportCobolCopyBookPanel.EditCopybook.Title.txt");
				WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace( ),
					sEditCopybookTitle, true, pnl );
	    		dlg.setMainPanel( pnl );
	    		dlg.setResizable( true );
	    		dlg.setHelpButtonVisible( false );
	    		dlg.show( );
	    		if(dlg.getReturnValue( ) == WAStandardDialog.OK){
	    			// The edited name replaces the old entry in place. Unlike the browse action,
	    			// there is no duplicate check.
	    			m_lmCopyBooks.setElementAt(pnl.getFilename(), index );
	    		}
	    	}
	        }
	
	        private class cRemoveCopybook 
			extends WsAbstractAction {
	    public cRemoveCopybook( ) {
	    	super( bundle, "ImportCobolCopyBookPanel.Action.RemoveCopybook", false, false );
	}
	    
	public void actionPerformed( ActionEvent e ) {
		// getSelectedIndices returns ascending indices, and each removal shifts later rows up by
		// one, hence the -i. For example, with {1,3,4} selected: remove row 1, then 3-1=2 (the old
		// row 3), then 4-2=2 (the old row 4).
		int[] indices = m_lstCopyBookFiles.getSelectedIndices( );
		for (int i = 0; i < indices.length; i++) { 
			m_lmCopyBooks.removeElementAt( indices[i]-i );
	    }
	}
	        }
	        
	        private class cAddCopybook 
			extends WsAbstractAction {
	    public cAddCopybook( ) {
	    	super( bundle, "ImportCobolCopyBookPanel.Action.AddCopybook", false, false );
	    }
	    
	    public void actionPerformed( ActionEvent e ) {
	    	CopybookFileTab pnl =
	    		new CopybookFileTab( "ImportCobolCopyBookPanel.Label.AddCopybook");
	    	String sAddCopybookTitle = bundle.getString("ImportCobolCopyBookPanel.AddCopybook.Title.txt");
	    	WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace( ),
	    			sAddCopybookTitle, true, pnl );
	    	dlg.setMainPanel( pnl );
	    	dlg.setResizable( true );
	    	dlg.setHelpButtonVisible( false );
	    	dlg.show( );
	    	if(dlg.getReturnValue( ) == WAStandardDialog.OK){
	    		// The name is appended without a duplicate check. If nothing is selected, the
	    		// first row is selected to enable the list buttons.
	    		m_lmCopyBooks.addElement(pnl.getFilename());
	    		if( m_lstCopyBookFiles.getSelectedIndex( ) < 0 )
	    			m_lstCopyBookFiles.setSelectedIndex( 0 );
	    	}
	    }
	        }
	
		private class cAdvancedOptionsAction 
				extends WsAbstractAction {
		    public cAdvancedOptionsAction( ) {
		      super( bundle, "ImportCobolCopyBookPanel.Action.AdvancedOptions", false, false );
		    }
		    public void actionPerformed( ActionEvent e ) {
		    	// A fresh panel is built each time, but it edits this panel's own combo boxes. Its
		    	// moveDataToStore commits the selections and onParentCancel restores them.
		    	AdvancedOptionsPanel panel = new AdvancedOptionsPanel();
		    	String sAdvancedOptionsDialogTitle = bundle.getString("ImportCobolCopyBookPanel.Dialog.AdvancedOptions.Title.txt");
		   		WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace( ),
		    			sAdvancedOptionsDialogTitle, true, panel );
				dlg.setResizable( true );
				dlg.show( );
			    if(dlg.getReturnValue( ) == WAStandardDialog.OK){
			    }
			
		    }
		 }
		
		/**
		 * Opens a local Swing file chooser limited to files and starting at currPath. Returns the
		 * chosen path, or null if the dialog was not approved.
		 */
		protected String promptForSASLogFile( String title, String currPath ){
			java.io.File file = null;
			String strFile = currPath;

			JFileChooser chooser = new JFileChooser( strFile );
			chooser.setDialogTitle( title );
			chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
			if ( chooser.showOpenDialog( chooser ) == JFileChooser.APPROVE_OPTION ) {
				file = chooser.getSelectedFile( );
			}

			if ( file != null ) {
				strFile = file.toString();
				return strFile;
			}

			return null;
		}
		
		/**
		 * Edits the outer panel's combos directly. The outer m_SASOptions and m_COB2SASPath fields
		 * hold the committed values: OK copies the combo selections into them, and cancel resets
		 * the combos from them.
		 */
		private class AdvancedOptionsPanel 
				extends WAPanel {
			private JLabel           m_lblSASOptions;
			private JLabel           m_lblCOB2SASPath;
			private JButton          m_btnCOB2SASPath;
			private WsAbstractAction m_actCOB2SASPath;

			public AdvancedOptionsPanel( ) {
				setHelpProduct("wdb");
				setHelpTopic("cobol_copybook_import_adv");
				initialize( );
			}
	
			protected void initialize( ) {
				int VS = 10; // vertical spacing between components
	
				m_actCOB2SASPath = new cCOB2SASPathAction( );
				
				// Editable lets the user type options or a path that is not in the history.
				// Setting it again on each new panel has no further effect.
				m_cmbSASOptions.setEditable(true);
				m_lblSASOptions = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbSASOptions,
						bundle, "ImportCobolCopyBookPanel.Label.SASOptions" );
							
				m_cmbCOB2SASPath.setEditable(true);
				m_lblCOB2SASPath = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbCOB2SASPath,
						bundle, "ImportCobolCopyBookPanel.Label.COB2SASPath" );
				m_btnCOB2SASPath = WsUIUtilities.createTextButton(m_actCOB2SASPath);
				
				setLayout( new GridBagLayout( ));
	
				int anchor = GridBagConstraints.WEST;
				int fill = GridBagConstraints.HORIZONTAL;
	
				// Add the sasoptions 
				add( m_lblSASOptions,
					new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
						anchor, fill, new Insets(0,0,0,0), 0, 0 ));
				add( m_cmbSASOptions,
					new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0,
						anchor, fill, new Insets(0,VS/2,0,0), 0, 0 ));
	
				add( m_lblCOB2SASPath,
						new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0,
							anchor, fill, new Insets(VS,0,0,0), 0, 0 ));
					add( m_cmbCOB2SASPath,
						new GridBagConstraints( 1, 1, 1, 1, 1.0, 1.0,
							anchor, fill, new Insets(VS,VS/2,0,0), 0, 0 ));
						
					// Weight x is 0 so only the combo box widens when the dialog is resized.
					add( m_btnCOB2SASPath,
						new GridBagConstraints( 2, 1, 1, 1, 0.0, 1.0,
							anchor, fill, new Insets(VS,VS/2,0,0), 0, 0 ));
			}   

			public void populateStore( ) {}
	
			public void moveDataToView( ) {
			}
	
			public void moveDataToStore( ) {
				 ImportCobolCopyBookPanel.this.setSASOptions((String) m_cmbSASOptions.getSelectedItem());
				  ImportCobolCopyBookPanel.this.setCOB2SASPath((String) m_cmbCOB2SASPath.getSelectedItem());
			}
	
				public boolean validateData( ) {
				return true;
			}
	
				public void onParentCancel( ) {
					m_cmbSASOptions.setSelectedItem(ImportCobolCopyBookPanel.this.getSASOptions());
					m_cmbCOB2SASPath.setSelectedItem(ImportCobolCopyBookPanel.this.getCOB2SASPath());
				}
	
				private class cCOB2SASPathAction
					extends WsAbstractAction {
	        		public cCOB2SASPathAction( ) {
	        			super( bundle, "ImportCobolCopyBookPanel.Action.COB2SASFileBrowse", false, false );
	        		}
	
	        		public void actionPerformed( ActionEvent e ) {
	        			try {
			 				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        				LinkedHashMap mapFileTypes = new LinkedHashMap( );
	        				mapFileTypes.put(
									bundle.getString("ImportCobolCopyBookPanel.COB2SASFileType.txt"), "*" );
							String sName = (String)m_cmbCOB2SASPath.getSelectedItem();
							if (sName == null) {
								sName = "";
							}
	        				String strFile = null;
							try{
								// The OS check sits inside the inner try, so a
								// WsAppServerFailException from it or from the prompt shows a
								// message and leaves strFile null, and nothing is selected.
								if (m_pnlAppServer.getAppServer().getOperatingSystem().equalsIgnoreCase("OS")) {
									MessageUtil.displayMessage( bundle.getString("ImportCobolCopyBookPanel.Error.UnableToBrowse.txt"),
											JOptionPane.ERROR_MESSAGE);
									return;
								}
		  					strFile = m_pnlAppServer.getAppServer().promptForFilename(
									bundle.getString("ImportCobolCopyBookPanel.r2cob1FileSelector.Title.txt"),
								sName, mapFileTypes );
							}catch(WsAppServerFailException wsfe) {
								MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
							}
	
	        				if( strFile != null && strFile.length( ) != 0 ) {
	        					// Only the combo's selection changes here. The outer fields change
	        					// when the dialog's moveDataToStore runs.
	        					m_cmbCOB2SASPath.setSelectedItem(strFile );
	        				}
						} catch( GenericError ge ) {
							MessageUtil.displayMessage( ge.getLocalizedMessage( ), JOptionPane.ERROR_MESSAGE);
						} finally {
							setCursor( Cursor.getDefaultCursor( ));
						}
	        		}
	        	}			
			}

		/**
		 * This panel is for entering a copybook filename.
		 */
		public class CopybookFileTab  
		extends WAPropertyTab {

	/**
	 * Construct a CopybookFileTab and initialize the panel. 
	 *
	 */
	public CopybookFileTab( String sLblProperty ){
		// The label key must be set before initialize, which uses it to build the label and
		// tooltip.
		m_sLabelProperty = sLblProperty;
		initialize( );
	}

	/**
	 * Initialize the panel.  Setup the layout managers and form fields.
	 */
	protected void initialize( ) {
		m_tfFilename = new WATextField( );
		m_lblFilename = WsUIUtilities.createLabelAndToolTipForComponent(m_tfFilename,
				bundle, m_sLabelProperty );
		m_lblFilename.setLabelFor( m_tfFilename );
		setLayout( new GridBagLayout( ));
		add( m_lblFilename,
			new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ));
		add( m_tfFilename,
			new GridBagConstraints( 1, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 5 ), 250, 0 ));
			}   

	/*
	 * @see com.ralnoro.workspace.WAPropertyTab#populateStore()
	 */
	public void populateStore( ) throws MdException, RemoteException {
		return;   //this class does not need it, would need to override if it did.
	}
	
	/*
	 * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
	 */
	public void moveDataToView( ) {
		// No data is loaded here. The Edit action sets the filename through setFilename before the
		// dialog is shown.
		setListeningForChanges( false );
		setListeningForChanges( true );
	}

	/*
	 * @see com.ralnoro.workspace.WAPropertyTab#moveDataToStore()
	 */
	public void moveDataToStore( ) {
	}

	/*
	 * @see com.ralnoro.workspace.WAPropertyTab#validateData()
	 */
	public boolean validateData( ) {
		// Check that the file exists on the application server.
		try {
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
			// Checks the typed name on the outer panel's application server. A network failure
			// shows its message but accepts the name. A missing file asks whether to keep it
			// anyway.
			m_pnlAppServer.getAppServer().doesFileExist( m_tfFilename.getText( ));
		}catch(WsAppServerFailException wsfe) {  //This is some kind of network error
			MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return true;
		} catch( GenericError ge ) {
			String msgString = bundle.formatString("ImportCobolCopyBookPanel.Error.FileNotFound.fmt.txt",
					m_tfFilename.getText( ));
			int choice = MessageUtil.displayMessage(msgString, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
			// Choice Yes keeps the unverified filename; any other choice leaves the dialog open.
			if(choice == JOptionPane.YES_OPTION) {
				return true;
			}else{
				return false;
			}
		} finally {
			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
		}
		return true;

	}
	
	public String getFilename(){
		return m_tfFilename.getText();
	}
	public void setFilename(String tfFilename){
		m_tfFilename.setText(tfFilename);
	}
		
		//Instance members
		private JLabel                 m_lblFilename;
		private WATextField            m_tfFilename;
		private String				  m_sLabelProperty;
			
	}
	
		//Instance Members
		private static WAdminResource bundle = 
				WAdminResource.getBundle( ImportCobolCopyBookPanel.class );
		/**
		 * COPYBOOK_LIST_KEY is a prefix: each saved copybook is stored under it with its index
		 * appended, for example "ImportCobolCopyBookPanel.COBOLCopybooks0".
		 */
		private static final String IMPORT_DIRECTORY_KEY = "ImportCobolCopyBookPanel.ImportDirectory";
		private static final String COPYBOOK_LIST_KEY    = "ImportCobolCopyBookPanel.COBOLCopybooks";
		private static final String COPYBOOK_DIRECTORY_KEY   = "ImportCobolCopyBookPanel.CopybookDirectory";
		private static final String OPERATING_SYSTEM_KEY    = "ImportCobolCopyBookPanel.OperatingSystemKey";
		private static final String SAS_OPTIONS_KEY    = "ImportCobolCopyBookPanel.SASOptions";
		private static final String COB2SASPATH_KEY    = "ImportCobolCopyBookPanel.COB2SASPath";
			
	
		// Maximum number of import directory
		private static final int IMPORT_DIRECTORY_MAX = 8;
		// How many copybooks will be remember between sessions.
		private static final int COPYBOOK_LIST_MAX = 100;
		private static final int SAS_OPTIONS_MAX = 8;
		private static final int COB2SASPATH_MAX = 8;
		/**
		 * These codes are stored under OPERATING_SYSTEM_KEY and passed to
		 * COBOL2SAS.setOperatingSystem.
		 */
		private static final String R2WIN = "r2win";
		private static final String R2MVS = "r2mvs";
		private static final String R2UNX = "r2unx";
		/**
		 * This entry and the standard options below are added to the SAS options history only when
		 * it lacks them.
		 */
		private static final String SASOptionsDebug = "options mlogic mprint symbolgen notes source source2 linesize=75 compress=no ";
	    private static final String SASOptionsStandard = "options notes nosource nosource2 linesize=75 compress=no ";
	    /**
	     * The default program path added to the COB2SAS path history. getCob2sasDirectory cuts it
	     * before "r2cob1.sas" to get the location passed to COBOL2SAS.
	     */
	    private static final String StandardCOB2SASLocation = "!sasroot\\core\\sample\\r2cob1.sas" ;
		// These contain the application server currently used by the COB2SAS 
		private WsAppServerPanel        m_pnlAppServer;
	
		private JLabel                m_lblOS;
		private JRadioButton          m_rbnWindows;
		private JRadioButton          m_rbnMVS;
		private JRadioButton          m_rbnUnix;
	
	    // These are the actions.
		private WsAbstractAction m_actCobolCopybookFileBrowse;
		private WsAbstractAction m_actImportDirectory;
		private WsAbstractAction m_actAdvancedOptions;
		
		// These are the actions for creating new components.
		private WsAbstractAction m_actEditCopybook;
		private WsAbstractAction m_actAddCopybook;
		private WsAbstractAction m_actRemoveCopybook;
		
		private JLabel           				m_lblCopyBookList;
		private JList    		 				m_lstCopyBookFiles;
		private JScrollPane      				m_spCopyBooks;
		private DefaultListModel                m_lmCopyBooks;
		private JButton							m_btnCopyBooksSelect;
		
		private JButton							m_btnAddCopybook;
		private JButton							m_btnEditCopybook;
		private JButton							m_btnRemoveCopybook;
		
	
	
		private JLabel                 m_lblImportDirectory;
		private WAComboBox           m_cmbImportDirectory;
		private JButton 			   m_btnImportDirectory;
	
		private WAComboBox           m_cmbSASOptions;
		private WAComboBox           m_cmbCOB2SASPath;
		private JButton                m_btnAdvancedOptions;
		/**
		 * Rows are COB2SASRunResultFileStructure entries returned by runCOB2SAS. They are read by
		 * the review dialog, writeOutCSVFiles and writeFileMetadataObjects.
		 */
		private List				   m_lFileNames;
		private String				   m_SASOptions;
		private String				   m_COB2SASPath;
		/**
		 * Set in validateData from the app server panel just before the run, and disposed and
		 * cleared in saveSettingsAndCleanUp.
		 */
		private WsAppServer            m_wsAppServer;
		/**
		 * Created at the start of initialize and disposed in saveSettingsAndCleanUp.
		 * writeFileMetadataObjects uses its own local store instead.
		 */
		private MdObjectStore m_store;
}
