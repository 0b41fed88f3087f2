package com.ralnoro.wadmin.transforms.casloader;

import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractBrowsableTextField;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A text field that integrates the text property of a component, like
 * a JButton, with a "browser" class, such as the Fileselector control,
 * in order to store the result of the control-generated selection
 * dialog in the form of text and an object.
 */

public class WABrowseResultsTextField extends WsAbstractBrowsableTextField
{
    // message resources
    private static WAdminResource bundle = WAdminResource.getBundle(  WABrowseResultsTextField.class );

    /**
     * Type of metadata being browsed.
     * Has to match a valid metadata subtype name.
     */
    private String m_objectType;

    /**
     * Stores whether the data object should hold basic text value
     * or a reference to a JOMA metadata object
     */
    private boolean m_returnObjects   = true;

    // Metadata Objects Store the target metadata will be retrieved from
    private MdObjectStore m_mdStore;
    
    private IServer server;
    
    /**
     * Keeps track of selected CaslibInfo Library Object
     */
    private String m_caslib;

    /**
     * Constructor.
     */
    public WABrowseResultsTextField()
    {
        super();
    }

    /**
     * Constructor.
     * @param mdStore MdObjectStore to retrieve data from
     */
    public WABrowseResultsTextField(MdObjectStore mdStore)
    {
        this();
        m_mdStore = mdStore;
    }

    /**
     * Constructor.
     * @param objectType - Type of metadata being browsed
     */
    public WABrowseResultsTextField(String objectType)
    {
        this();
        setMetadataType(objectType);
    }

    /**
     * Constructor
     * @param mdStore MdObjectStore to retrieve data from
     * @param objectType - Type of metadata being browsed, has to match
     * a valid metadata subtype name.
     */
    public WABrowseResultsTextField( MdObjectStore mdStore, String objectType )
    {
        this(mdStore);
        setMetadataType(objectType);
    }

    /**
     * Constructor
     * @param mdStore MdObjectStore to retrieve data from
     * @param objectType  Type of metadata being browsed
     * @param returnObjects boolean indicating containing data is stored
     * as an object (default) or text.
     * @see setReturnObjects()
     */
    public WABrowseResultsTextField(MdObjectStore mdStore, String objectType, boolean returnObjects)
    {
        this(mdStore, objectType);
        setReturnObjects(returnObjects);
    }

    /**
     * Constructor
     * @param objectType Type of metadata being browsed
     * @param returnObjects boolean indicating containing data is stored
     * as an object (default) or text.
     * @see setReturnObjects()
     */
    public WABrowseResultsTextField(String objectType, boolean returnObjects)
    {
        this(null, objectType);
        setReturnObjects(returnObjects);
    }
    
    /**
     * Sets the IServer that contains the CAS hostname and port.
     * @param server CAS Server
     */
    public void setServer(IServer server) {
    	this.server = server;
    }

    /**
     * @return gets IServer object.
     */
    public IServer getServer() {
    	return server;
    }
    /**
     * Set the type of metadata we are interested in
     * @param objectType - Type of metadata being browsed,
     * has to match a valid metadata subtype name.
     */
    public void setMetadataType(String objectType)
    {
        m_objectType = objectType;
    }
    
    /**
     * Sets the Caslib into which selected CASInfoObject Library Object  belongs so
     * a list of available sources in the CASLIB can be displayed.
     * 
     * @param value CASLIB into which source is associated.
     */
    public void setCasLib(String value) {
    	this.m_caslib = value;
    }
    /**
     * Launches a dialog displaying a selector for results, and sets the
     * textfield's text to the selected item.
     */
    public void showDialog()
    {
        //
        // Check if we are interested in physical directories or files only
        //
        if (m_objectType.equals("File"))
        {
            //
            // File mask to filter selector of directories/files. "*" means that all files types/subtypes will be shown.
            //
            LinkedHashMap fileTypes = new LinkedHashMap();
            fileTypes.put(bundle.getString("WABrowseResultsTextField.AllFileTypes.txt"), "*");

            //
            // Set the busy cursor to give users feedback
            //
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            //
            // Prompt for a file on the default application server
            //
            
            WsAppServer wsAppServer   = WsAppServer.createDefaultAppServer();        
            // Stays empty when the prompt throws; a null result from the prompt leaves the current
            // text untouched.
            String selection = "";
            
            try
            {
            	selection = wsAppServer.promptForFilename(bundle.getString("WABrowseResultsTextField.RemoteFileSelector.Title.txt"), getText(), fileTypes);
            }
            catch (WsAppServerFailException exc)
            {
                setCursor(Cursor.getDefaultCursor());
                MessageUtil.displayMessage(exc.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                return;
            } catch (GenericError err)
            {
                setCursor(Cursor.getDefaultCursor());
                MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            finally
            {
                // Disposed on every path, including the early returns in the catch blocks, so each
                // browse releases its own app server.
                wsAppServer.dispose();
            }
            
            //
            // Turn off the busy cursor now that the dialog has been closed
            //
            setCursor(Cursor.getDefaultCursor());

            if (selection != null) 
            	setText(selection);
        }              
        //
        // Check if a table search (physical, SAS) needs to be performed
        //
        else if ( "PhysicalTable".equals(m_objectType)) {
            //
            // Show new selection dialog which returns a simple object so we need to convert
            // this object to a JOMA object or to a simple text description of the table  selected
            //

            try {
                // Set only when this call creates the object store itself, so the store is
                // disposed and cleared at the end rather than kept for the next browse.
                boolean disposeStore = false;
                //
                // Retrieve currently selected table (if there is one)
                //
                SimpleObject selObject = null;
                Object o = null;

                // With no store supplied, the current selection is looked up from the text by
                // splitting on dots, so "LIB.TABLE" gives two parts; a plain name gives one.
                if (m_mdStore == null) {
                    try {
                        m_mdStore = Workspace.getMdFactory().createObjectStore();
                        disposeStore = true;
                        // The lookup runs only when a temporary store is created; with a supplied
                        // store the current selection comes from the stored data object instead.
                        o = MacroPluginUtilities.findTable(
                            Workspace.getWorkspace().getDefaultRepository().getFQID(),
                            getText().split("\\."), m_mdStore);
                    } catch (MdException exc ) {
                        // A failure here is reported but not rethrown, so the dialog still opens
                        // with no preselected object.
                        MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
                    }
                } else {
                    //
                    // Retrieve currently selected object (if there is one)
                    //
                    if ( getData() != null && getData() instanceof PrimaryType)
                        o = (PrimaryType)getData();
                }

                // The cast assumes findTable or getData returned a PrimaryType; only the getData
                // path checks it.
                if ( o != null )
                    selObject = ObjectConverter.getInstance().convertToSimpleObject((PrimaryType)o);

                UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
                String type = "";
                switch(m_objectType) {
                    case "PhysicalTable":
                        ObjectSelectorPanel pnl = new ObjectSelectorPanel(userContext, 3);
                        type = bundle.getString("WABrowseResultsTextField.Types.Table.txt");
                        pnl.setHelpProduct("wdb");
                        pnl.setHelpTopic("select_table_win");
                        //
                        // Create a selection panel
                        //
                        String sSelectDialogTitle = bundle.formatString("WABrowseResultsTextField.SelectionType.title.txt", type);

                        pnl.setSelectionOptional(true);
                        
                        if ( selObject != null ) {
                            pnl.setSelectedObject(selObject);
                        }
                        //
                        // Add the selector to the dialog
                        //
                        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sSelectDialogTitle, true, pnl);
                        dlg.setResizable(true);
                        dlg.show();

                        // A return value of OK is the accepted case; any other value leaves text
                        // and data unchanged.
                        if ( dlg.getReturnValue() == WAStandardDialog.OK ) {
                            SimpleObject simpleObj = pnl.getSelectedObject();
                            //
                            // Check if an object is selected
                            //
                            if (simpleObj != null) {
                                try {
                                    //
                                    // Convert it to a JOMA metadata object using a non-adapted mdobject store
                                    //
                                    Root oRoot = ObjectConverter.getInstance().convertToJOMAObject(m_mdStore, simpleObj);
                                    String textDisplay = oRoot.toString();
                        
                                    // In object mode the data holds the metadata object and the
                                    // text shows its toString; in text mode only the text is set,
                                    // to the formatted table name for physical tables.
                                    if ( m_returnObjects ) {
                                        setData( oRoot ) ;
                                    } else if (oRoot instanceof PhysicalTable )  {
                                        //
                                        // Store the physical table in the following format libref.schema.table
                                        // If schema not available it will be store like this: libref.table
                                        //
                                        textDisplay = getTableTextDisplay((PhysicalTable)oRoot);
                                    }

                                    setText( textDisplay );
                                } catch (MdException exc) {
                                    MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
                                }                        
                            } else {
                                //
                                // User didn't select anything, initialize text/data
                                //
                                setData("");
                                // Accepting with nothing selected clears both data and text, which
                                // is how the field is emptied.
                                setText("");
                            }
                        }
                    break;                    
                }
                // This runs only when no RemoteException escapes; such an exception skips the
                // cleanup and leaves the temporary store in m_mdStore.
                if ( disposeStore ) {
                    m_mdStore.dispose();
                    m_mdStore = null;
                }
            } catch ( RemoteException ex ) {
                Workspace.handleRemoteException(ex);
            }
        } else if ("CAS.LIBRARY".equals(m_objectType) || "CAS.SOURCE".equals(m_objectType)) {
        	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            WsAppServer  wsAppServer  = WsAppServer.createDefaultAppServer();

        	try {
        		// Stays null for libraries; getCode reads values[0] only for sources.
        		String[] values = null; 
        		//
        		// Source requires cas-library first so it's been setup
        		//
        		if ("CAS.SOURCE".equals(m_objectType)) {
        			// A source listing is scoped to one caslib, so setCasLib must be called first;
        			// a null caslib is written into the code as-is.
        			values = new String[] { m_caslib } ;
        		}
        		
                // The submitted code leaves its result in work.casinfo, which the SQL queries
                // below read; the two steps must run in this order on the same app server.
                wsAppServer.submitSASCode(getCode(m_objectType, values));
                MVAResultSet mytablelist = null;
            
                if ("CAS.LIBRARY".equals(m_objectType)) {
                	// Libraries need both name and type columns; sources read only the name, so
                	// column 2 is read only in library mode.
                	mytablelist = wsAppServer.submitSQLStatement("Select Name, Type from work.casinfo");
                } else {
                	mytablelist = wsAppServer.submitSQLStatement("Select Name from work.casinfo");
                }
                //
                // Create a selection panel
                //
                ListItemPanel<CASInfoObject> pnl = new ListItemPanel<>();
                pnl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
                List<CASInfoObject> items = new ArrayList<>();
                boolean hasMore =  false;
                // The first next() result is ignored and hasMore is forced true, so an empty
                // result is detected only when the getString call below throws.
                try {
                	mytablelist.next();
                	hasMore = true;
                } catch (SQLException e1) {
                    setCursor(Cursor.getDefaultCursor());
                    MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
           
                while(hasMore) {
                	
					try {
						String name = mytablelist.getString(1);
						
						String type = null;
						if ("CAS.LIBRARY".equals(m_objectType)) {
							type = mytablelist.getString(2);
						}
						// Rows with a null name are skipped; names and types are trimmed, which
						// removes trailing padding from the result set values.
						if (name != null) {
							items.add(new CASInfoObject(name.trim(), (type != null ? type.trim() : null) ));
						}
						hasMore = mytablelist.next();
					} catch (SQLException e) {
						hasMore =false;
						setCursor(Cursor.getDefaultCursor());
		                if (wsAppServer != null) {
		                	try {
		                		StringBuffer log = wsAppServer.getLogBuffer();
				                if (null != log)
				                {
				                    WATextArea txtDetails = new WATextArea(log.toString());
				                    txtDetails.setBehavior( 2 );
				                    txtDetails.setRows(25);
				                    JScrollPane scroll = new JScrollPane(txtDetails);
				                    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				                    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				                    MessageUtil.displayDetailsMessage(bundle.getString("WABrowseResultsTextField.CaslibNoFiles.txt"), bundle.getString("Common.Information.txt"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, scroll);
				                } 
		                	} catch (WsAppServerFailException e1) {
		                	}
	                    }	                                        
						return;
					}
                	
                }
               
                pnl.addItems(items);
                String type = "";
                
                if ("CAS.LIBRARY".equals(m_objectType)) {
                	type = bundle.getString("WABrowseResultsTextField.SelectionType.library.txt");
                	pnl.setHelpTopic("select_library");
                 } else {
                	type = bundle.getString("WABrowseResultsTextField.SelectionType.source.txt");
                	pnl.setHelpTopic("select_source");
                 }
                
                String sSelectDialogTitle = bundle.formatString("WABrowseResultsTextField.SelectionType.title.spec.txt", type);
                pnl.setTitle(sSelectDialogTitle);
                if (getData() instanceof CASInfoObject) {
                	pnl.setSelectedObject((CASInfoObject)getData());
                } else if (getText() != null) {
                	pnl.setSelectedObject(new CASInfoObject(getText(), null));
                }
                //
                // Add the selector to the dialog
                //
                WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("WABrowseResultsTextField.SelectionType.title.txt"), true, pnl);
                dlg.setResizable(true);
                dlg.show();
                // Only the first selected item is used; single-selection mode allows no more.
                if ( dlg.getReturnValue() == WAStandardDialog.OK && pnl.getSelectedList().length > 0) {
                	setData(pnl.getSelectedList()[0]);
                	setText(pnl.getSelectedList()[0].toString());                    
                }
        	} catch (WsAppServerCodeException exc) {
                // A code failure shows the SAS log in an error dialog and then falls through to
                // the finally block.
                setCursor(Cursor.getDefaultCursor());                
                if (wsAppServer != null) {     
                	try {
		                java.lang.StringBuffer log = wsAppServer.getLogBuffer();
		                if (null != log)
		                {
		                    WATextArea txtDetails = new WATextArea(log.toString());
		                    txtDetails.setBehavior( 2 );
		                    txtDetails.setRows(25);
		                    JScrollPane scroll = new JScrollPane(txtDetails);
		                    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		                    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		                    MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, scroll);
		                } 
                	} catch (WsAppServerFailException exc1) {
                	}
                }	                                        
        	} catch (WsAppServerFailException exc) {
                setCursor(Cursor.getDefaultCursor());
                MessageUtil.displayMessage(exc.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                return;
        	} finally {
                // Resets the cursor and disposes the app server on every path, including the early
                // returns above.
                setCursor(Cursor.getDefaultCursor());
                wsAppServer.dispose();
        	}
            
        }

        //
        // Turn off the busy cursor now that the dialog is being displayed
        //
        setCursor(Cursor.getDefaultCursor());

    }
    
	/**
	 * Returns the SAS Code that runs a proc cas caslibInfo or fileInfo action
	 * and saves the result to work.casinfo.
	 * 
	 * @param objectType Type of Library browsed
	 * @param values parameter(s) used in specifying the code steps.
	 * @return code to run.
	 */
    private String getCode(String objectType, String... values) throws WsAppServerFailException {
    	
    	// Without a server no CAS host or port can be written into the code, so the caller's catch
    	// reports this through the fail exception.
    	if (null == server) {
    		throw new WsAppServerFailException(bundle.getString("WABrowseResultsTextField.NoServer.txt"));
    	}
        	
    	StringBuffer code = new StringBuffer();

    	// Host and port are inserted without quoting checks; for example, host h and port 5570
    	// give options cashost="h" casport=5570;
    	code.append("options cashost=\"").append(server.getHost()).append("\" casport=").append(server.getPort()).append(";\n\n ")
    		.append("cas loadsession;  /* start a session */\n\n")
    		.append("proc cas;\n")
    		.append(" session loadsession;\n");
    	if ("CAS.LIBRARY".equals(objectType)) {
    		code.append(" action caslibInfo result=r ;\n");
    	} else {
    		// The caslib name is placed inside double quotes as given, so a name that contains a
    		// quote changes the generated code.
    		code.append(" action fileInfo result=r / caslib=\"").append(values[0]).append("\";\n");
    	}
    	// The caller's SQL depends on this exact output table name, work.casinfo.
    	code.append(" saveresult r dataout=work.casinfo;\n")
    		.append("run;\n")
    		.append("quit;\n");
    		
        return code.toString();
    }
    
	/**
	 * Helper method for formatting a physical table as libref.schema.table,
	 * or libref.table when no schema is available.
	 * @param oTable A physical table.
	 * @return Physical table as formatted string.
	 */
    static public String getTableTextDisplay(PhysicalTable oTable)
        throws MdException, RemoteException
    {
        String tableText = null;
        RelationalSchema rSchema;

        if (oTable != null)
        {
	        tableText = oTable.getSASTableName();
	        rSchema = oTable.getTablePackage();
	        // For a database schema the result is libref.schema.table, taking the first library
	        // that uses the schema; with no such library it is schema.table.
	        if (rSchema != null && rSchema instanceof DatabaseSchema) {
	        	tableText = ((DatabaseSchema)rSchema).getSchemaName() + '.' + tableText;
	            if ( ! rSchema.getUsedByPackages(false).isEmpty() ) {
	            	// The get(0) result is cast to SASLibrary without a type check.
	            	SASLibrary tLibrary = (SASLibrary)rSchema.getUsedByPackages(false).get(0);
	                if ( tLibrary != null ) {
	                	tableText = tLibrary.getLibref() + '.' + tableText;
	                }
	            }
	        }
	        else if (rSchema != null)
	        {
	        	// Any schema other than a DatabaseSchema is cast to SASLibrary, giving
	        	// libref.table.
	        	tableText = ((SASLibrary)rSchema).getLibref() + '.' + tableText;
	        }
        }
        // Null when the table is null.
        return tableText;
    }
    
    /**
     * Set to true to indicate data is stored as an object (the default).
     * False, indicates data is stored as text.
     * @param returnObjects boolean
     */
    public void setReturnObjects( boolean returnObjects ) {
        m_returnObjects = returnObjects;
    }

    /**
     * Get boolean value of the returnObject property.
     * @return boolean true if data is returned as object
     */
    public boolean getReturnObjects( ) {
    	return m_returnObjects;
    }
}
