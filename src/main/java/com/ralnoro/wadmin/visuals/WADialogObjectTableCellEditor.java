package com.ralnoro.wadmin.visuals;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsForwardInputMap;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Table cell editor made of a text field and a browse button that opens a
 * selection dialog for files, directories, tables or libraries.
 */
public class WADialogObjectTableCellEditor extends WsDefaultCellEditor {
    // resource bundle for this class
    private static WAdminResource bundle = WAdminResource.getBundle(WADialogObjectTableCellEditor.class);

    // If there are more than one table using this custom cell editor, it needs to be declared as an
    // instance variable, so that it associates with its own set of state variables
    protected JTable m_tbl; // this variable allows the dialog to get to the current table
    protected int m_iRow;
    protected int m_iColumn;
    protected JPanel m_pnl;
    protected JButton m_btn;
    protected WATextField m_txt;

    protected boolean m_bStopEditingOnDialogClose;
    private String m_objectType; // File, library or table.
    /**
     * Used only for "File" browsing, where it picks the directory prompt over the file prompt.
     */
    private boolean m_browseDirectories = false; //cos we might pop up the directory browser on selecting directory

    private boolean m_returnObjects = true; //cos we might want to return a string
    private MdObjectStore m_mdStore;
    private Object m_data = null; // presumably one can have much more complex objects in here.


    /**
     * Constructor. Creates the editors.
     */
    public WADialogObjectTableCellEditor() {
        m_btn = WsUIUtilities.createBrowseButton();
        m_btn.addActionListener(new cShowDialogAction());

        // N.B. focus listeners don't work with inline cellEditors - they're very fragile - so instead
        // we add a back-tab accelerator to go from the btn back into the text field.
        Action actBackTab = new cBackTabAction();
        // Shift+Tab on the button returns to the text field, and Tab in the field moves to the
        // button, keeping keyboard movement inside the cell.
        m_btn.getActionMap().put(actBackTab, actBackTab);
        m_btn.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK), actBackTab);

        // We get to keep the text field in the cell editor code
        m_txt = new WATextField();
        initialize(m_txt, new cBrowsableTextFieldDelegate());

        Action actTab = new cTabAction();
        m_txt.getActionMap().put(actTab, actTab);
        m_txt.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), actTab);

        // build a panel for containing both components
        m_pnl = new JPanel(new BorderLayout()) {
            // Focus sent to the panel goes to the text field, so starting an edit puts the caret
            // in the text.
            public void requestFocus() {
                m_txt.requestFocus();
            }
        };
        m_pnl.add(m_txt, BorderLayout.CENTER);
        m_pnl.add(m_btn, BorderLayout.EAST);

        // forward input to the text field
        WsForwardInputMap.install(m_pnl, m_txt);

        // The panel, not the text field, is the component the table shows while editing.
        m_cmpEditor = m_pnl;
    }

    public WADialogObjectTableCellEditor(MdObjectStore mdStore) {
        this();
        // A store given here is used for the life of this editor and is never disposed by it.
        m_mdStore = mdStore;
    }

    /**
     * Convenient constructor.
     * @param objectType  the meta data object type
     */

    public WADialogObjectTableCellEditor(String objectType){
        this();
        setMetadataType(objectType);
    }

    public WADialogObjectTableCellEditor(MdObjectStore mdStore, String objectType) {
        this(mdStore);
        setMetadataType(objectType);
    }

    public WADialogObjectTableCellEditor(MdObjectStore mdStore, String objectType, boolean returnObjects) {
        this(mdStore, objectType);
        setReturnObjects(returnObjects);
    }

    public void setBrowseDirectories(boolean browseDirectories) {
        m_browseDirectories = browseDirectories;
    }


    public void setMetadataType(String objectType) {
        m_objectType=objectType;
    }
    
    /**
     * Sets whether the text field is editable
     */
    public void setTextFieldEditable(boolean editable) {
    	m_txt.setEditable(editable);
    }

    public void setReturnObjects(boolean returnObjects) {
        m_returnObjects = returnObjects;
    }

    public boolean getReturnObjects() {
        return m_returnObjects;
    }
    
    /**
     * Returns the text representation for a PhysicalTable in the form of
     * libref.schema.table
     * 
     * @param oTable the SAS table to return the text representation for.
     * 
     * @throws MdException
     * @throws RemoteException
     */
    public static String getTableTextDisplay(PhysicalTable oTable) throws MdException, RemoteException {
    	
    	// Update table text with schema, libref in this form libref.schema.table
    	String tableText = oTable != null ? oTable.getSASTableName() : null;
		// A table with no schema returns only its SAS table name, and a null table returns null.
		if (oTable != null) {
			RelationalSchema rSchema = oTable.getTablePackage();
			// A DatabaseSchema gives schema.table, with the libref of the first library using the
			// schema put in front, for example "mylib.dbo.orders". Any other package is taken to
			// be a SASLibrary, giving libref.table.
			if (rSchema != null && rSchema instanceof DatabaseSchema) {
				tableText = ((DatabaseSchema)rSchema).getSchemaName()+'.'+tableText;
				if (!rSchema.getUsedByPackages(false).isEmpty()) {
					SASLibrary tLibrary = (SASLibrary)rSchema.getUsedByPackages(false).get(0);
					if (tLibrary!=null) {
						tableText = tLibrary.getLibref()+'.'+tableText;
					}
				}
          } else if (rSchema != null) {
					tableText = ((SASLibrary)rSchema).getLibref()+'.'+tableText;
			}
       }
		return tableText;
    }

    
    public void setMaxCharacters(int nMaxCharacters) {
        m_txt.setMaxCharacters(nMaxCharacters);
    }


    public int getMaxCharacters() {
        return m_txt.getMaxCharacters();
    }


    private void setText(String text) {
        m_txt.setText(text);
    }


    private void setData(Object data) {
        m_data = data;
    }


    private String getText() {
        return m_txt.getText();
    }


    private Object getData() {
        return m_data;
    }

    /**
     * Sets whether cell editing is stopped when the selection dialog closes.
     *
     */
    public void setStopEditingOnDialogClose(boolean bStopEditingOnDialogClose) {
        m_bStopEditingOnDialogClose = bStopEditingOnDialogClose;
    }

    public boolean isStopEditingOnDialogClose() {
        return m_bStopEditingOnDialogClose;
    }

    protected class cBrowsableTextFieldDelegate extends WsDefaultCellEditor.cEditorDelegate {
        public void setValue(Object value) {
        	// A null value clears the text and data kept from the previous edit.
        	if (value != null) {
	            setText(value.toString());
	            setData(value);
        	} else {
	            setText("");
	            setData(null);
        	}
        }

        public Object getValue() {
            // getValue hands back the stored object or the typed text according to returnObjects;
            // typed text never updates the stored object.
            if (getReturnObjects())
                return getData();
            else
                return getText();
        }

        public void layout(JTable table, int iRow, int iColumn) {
            // remember the table cell being edited
            m_tbl = table;
            m_iRow = iRow;
            m_iColumn = iColumn;
        }
    }

    protected class cBackTabAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            m_txt.requestFocus();
        }
    }

    protected class cTabAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            m_btn.requestFocus();
        }
    }

    protected class cShowDialogAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
          try {
            // m_objectType must be set before the button is pressed; a null type fails here. Only
            // "File", "PhysicalTable" and "SASLibrary" do anything, and any other type returns
            // before editing stops or focus returns.
            if (m_objectType.equals("File")) {
                // showing a browse dialog for files

                // specify what types of file to limit selection
                LinkedHashMap fileTypes = new LinkedHashMap();
                fileTypes.put(bundle.getString("WADialogObjectTableCellEditor.AllFileTypes.txt"), "*");

                // The cursor is reset on every exit below, both on error and on success, so it
                // never stays a wait cursor.
                m_txt.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // some of the queries might take a long time, so a wait cursor is needed
                
                WsAppServer wsAppServer = WsAppServer.createDefaultAppServer();			
                String selection = "";
                try {
                	if (m_browseDirectories) {
                		selection = wsAppServer.promptForDirectory(bundle.getString("WADialogObjectTableCellEditor.RemoteFileSelectorDirectory.Title.txt"), getText(), fileTypes);
                	} else {
                		selection = wsAppServer.promptForFilename(bundle.getString("WADialogObjectTableCellEditor.RemoteFileSelector.Title.txt"), getText(), fileTypes);
                	}
                } catch (WsAppServerFailException exc) {
                	m_txt.setCursor(Cursor.getDefaultCursor());
                	MessageUtil.displayMessage(exc.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                	return;
                } catch (GenericError err) {
                	m_txt.setCursor(Cursor.getDefaultCursor());
                	MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                	return;
                }
                
                m_txt.setCursor(Cursor.getDefaultCursor());

                // A null selection, as from a cancelled prompt, keeps the current text.
                if (selection != null) {
                    setText(selection);
                }
            } else {
                // showing a browse dialog for a MetaData object
                boolean disposeStore = false;
                SimpleObject selObject = null;
                Object o = null;
            	
            	// If m_mdStore is not set we create a store here.  Otherwise use the one supplied.
            	if (m_mdStore==null) {
            	    // A store made here lives only for this one dialog and is disposed at the end,
            	    // so the object looked up from the text and the returned object both belong to
            	    // it. With a supplied store, the current value is taken from the cell data
            	    // instead of being looked up by its text.
            	    m_mdStore = Workspace.getMdFactory().createObjectStore();
            	    disposeStore = true;

	              // Find the current object so it can be browsed and selected in the dialog
	              try {
	                if (m_objectType.equals("PhysicalTable")) {
	                	// The text is split on dots into its libref, schema and table parts, so
	                	// "lib.sch.tbl" gives three names, the same form getTableTextDisplay
	                	// builds.
	                	o = MacroPluginUtilities.findTable(Workspace.getWorkspace().getDefaultRepository().getFQID(), getText().split("\\."), m_mdStore);
	                } else if (m_objectType.equals("SASLibrary")) {
	                	o = MacroPluginUtilities.findLibrary(Workspace.getWorkspace().getDefaultRepository().getFQID(), getText(), m_mdStore);
	                }
	              } catch (MdException exc) {
	                // A failed lookup is reported but does not stop the dialog; it simply opens
	                // with nothing preselected.
	                MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");  //!$NON-NLS-1$
	              }
            	} else {
					// Only a metadata object held as cell data can be preselected; plain strings,
					// such as the empty string stored after clearing, are ignored.
					if (getData() != null && getData() instanceof PrimaryType) {
						o = (PrimaryType)getData();
					}
            	}
            	if (o != null) {
                    selObject = ObjectConverter.getInstance().convertToSimpleObject((PrimaryType)o);
                }

                // show a dialog for selecting Objects
                UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
                String type = ""; //$NON-NLS-1$
                ObjectSelectorPanel pnl;
                if (m_objectType.equals("PhysicalTable")) {
                  pnl = new ObjectSelectorPanel(userContext, 3);
                  type = bundle.getString("WADialogObjectTableCellEditor.Types.Table.txt");
                  pnl.setHelpProduct("wdb");
                  pnl.setHelpTopic("select_table_win");
                } else if (m_objectType.equals("SASLibrary")) {
                  pnl = new ObjectSelectorPanel(userContext, 2);
                  type = bundle.getString("WADialogObjectTableCellEditor.Types.Library.txt");
                  pnl.setHelpProduct("wdb");
                  pnl.setHelpTopic("select_library_win");
                } else {
                  return; // invalid type
                }
                String sSelectDialogTitle = bundle.formatString(
                	"WADialogObjectTableCellEditor.SelectionType.title.txt", type);
                pnl.setSelectionOptional(true);
                if (selObject != null) {
                    pnl.setSelectedObject(selObject);
                }

                WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
                    sSelectDialogTitle, true, pnl);
                dlg.setResizable(true);
                dlg.show();

                // A return value of OK is the only case that changes the cell; any other close
                // leaves the text and data as they were.
                if (dlg.getReturnValue() == WAStandardDialog.OK) {
                  SimpleObject simpleObj = pnl.getSelectedObject();
                  if (simpleObj != null) {
                	try {
                	  Root oRoot = ObjectConverter.getInstance().convertToJOMAObject(
                	      m_mdStore, simpleObj);
                      // either keep the object itself or show a text form of it
                	  String textDisplay = oRoot.toString(); 
                      // With returnObjects set, the object goes into the data and its toString
                      // text is shown. Otherwise the data is left alone and only the text changes,
                      // taking the libref.schema.table or libref form where one applies.
                      if (m_returnObjects)
                          setData(oRoot);
                      else if (oRoot instanceof PhysicalTable) {
                    	  textDisplay = getTableTextDisplay((PhysicalTable)oRoot);
                      } else if (oRoot instanceof SASLibrary) {
                	    textDisplay = ((SASLibrary)oRoot).getLibref();
                	  }
                      setText(textDisplay);
                	} catch (MdException exc) {
                	  MessageUtil.displayMetadataExceptionMessage(exc, "Accessing"); //$NON-NLS-1$
                	}
                  } else {
                	// Choosing nothing in an optional selection clears both the data and the text,
                	// so getValue returns an empty string in either mode.
                	setData("");
                    setText("");
                  }
                }

                // The store is disposed only when it was created above, and it is reset to null so
                // the next press creates a fresh one and does not treat it as supplied.
                if (disposeStore) {
                    m_mdStore.dispose();
                    m_mdStore = null;
                }
            }

            // Get rid of the cell editor when the browser dialog closes
            if (m_bStopEditingOnDialogClose)
                stopCellEditing();
            else
                m_txt.requestFocus();
          } catch (RemoteException e1) {

            Workspace.handleRemoteException(e1);
          }
        }
    }

}
