package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.user.UserContextInterface;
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

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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
 * A table cell editor that includes a TextField and a Button. The
 * button, when pressed, brings up an object selector or a remote file selector.
 */

public class WADialogObjectTableCellEditor2 extends
        com.ralnoro.workspace.WsDefaultCellEditor {
	
    private static WAdminResource bundle=WAdminResource.getBundle(WADialogObjectTableCellEditor2.class);
	
    /** Use a custom object selector. **/
    public static final int CUSTOM  = -1;
    /** Use an object selector for selecting folders. */
	public static final int FOLDER = 0;
	/** Use an object selector for selecting jobs. */
	public static final int JOB = 1;
	/** Use an object selector for selecting libraries. */
	public static final int LIBRARY = 2;
	/** Use an object selector for selecting relational tables. */
	public static final int TABLE = 3;
    /** Use an object selector for selecting relational columns **/
    public static final int COLUMN  = 4;
    /** Use an object selector for selecting notes **/
    public static final int NOTE = 5;
    /** Use an object selector for selecting document **/
    public static final int DOCUMENT = 6;
    /** Use a FileSelector for selecting file **/
    public static final int FILE = -5;

	/*
	 * ------------------------------------------------------------------ //
	 * Members //
	 * ------------------------------------------------------------------
	 */
	/** The table being edited. */
    protected JTable                  m_tbl;
    /** The row corresponding to the edit cell. */
    protected int                     m_iRow;
    /** The column corresponding to the edit cell. */
    protected int                     m_iColumn;
    /** The panel holding the text field and the browse button. */
    protected JPanel                  m_pnl;
    /** The button to press to activate the dialog. */
    protected JButton                 m_btn;
    /** The text field showing the selected value. */
    protected WATextField             m_txt;
    /** Close the edit session after the dialog is closed and the user has made a selection (default == false) */
    protected boolean                 m_bStopEditingOnDialogClose;
	/**
	 * Defines the type of object this dialog should return. This field's value
	 * is one of the following: CUSTOM, FOLDER, JOB, LIBRARY, TABLE, COLUMN, NOTE, DOCUMENT, FILE.
	 */
	private int m_objectType;
    /**
     * If true, the remote file selector will select only directories
     */
    private boolean m_browseDirectories;
    /**
     * True indicates that getValue returns the selected object; false indicates
     * it returns the text of the text field as a String.
     */
    private boolean                 m_returnObjects = true;
    /**
     * The model used to look up or create the selected objects; a model of the editor's own when
     * the constructor is given none.
     */
    private IModel m_model = new BaseModel();

    /**
     * The object selected from the browse dialog.
     */
    private Object m_data = null;

	/*
	 * ------------------------------------------------------------------ //
	 * Constructors //
	 * ------------------------------------------------------------------
	 */

	/**
	 * Creates the editor with the object type to be set explicitly
     * by the caller.
	 */
	public WADialogObjectTableCellEditor2()
    {
        // Add a button and a text field
        m_btn = WsUIUtilities.createBrowseButton();
        m_btn.addActionListener(new cShowDialogAction());

        // Shift+Tab in the button moves the focus back to the text field,
        // Tab in the text field moves the focus to the button.
        Action actBackTab = new cBackTabAction();
        m_btn.getActionMap().put(actBackTab, actBackTab);
        // Shift+Tab on the button is bound to return focus to the text field. Together with Tab in
        // the text field, this keeps focus moving between the two parts of the editor.
        m_btn.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), actBackTab);

        m_txt = new WATextField();
        // The delegate connects the table's getValue and setValue calls to m_data and the text
        // field.
        initialize(m_txt, new cBrowsableTextFieldDelegate());

        Action actTab = new cTabAction();
        m_txt.getActionMap().put(actTab, actTab);
        // Tab in the text field moves focus to the button instead of leaving the cell.
        m_txt.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), actTab);

        // Add the browse button to the east of the pnl. It will not stretch with the pnl.
        m_pnl = new JPanel(new BorderLayout())
            {
                // Focus sent to the panel, for example when the table starts editing, goes to the
                // text field so typing begins there.
                public void requestFocus()
                {
                    m_txt.requestFocus();
                }
            };
        m_pnl.add(m_txt, BorderLayout.CENTER);
        m_pnl.add(m_btn, BorderLayout.EAST);

        // Forward input events the panel does not process to the text field.
        WsForwardInputMap.install(m_pnl, m_txt);

        // The panel, not the text field, is the component the table shows while the cell is being
        // edited.
        m_cmpEditor = m_pnl;
    }

	/**
	 * Creates the editor with the object type to be set explicitly
     * by the caller.
     * @param model IModel
	 */
	public WADialogObjectTableCellEditor2(IModel model) {
		this();
        m_model = model;
	}

    /**
	 * Creates the editor for the given object type.
     * @param objectType The type to select
	 */
	public WADialogObjectTableCellEditor2(int objectType) {
		this();
        setSelectionType(objectType);
	}
    
    /**
     * Creates the editor for the given object type.
     * @param model IModel which provides context
     * @param objectType The type to select
     */
    public WADialogObjectTableCellEditor2(IModel model, int objectType) {
        this(model);
        setSelectionType(objectType);
    }

    /**
     * Creates the editor for the given object type.
     * @param model IModel which provides context
     * @param objectType The type to select
     * @param returnObject Return the selected object instead of the String text.
     */
    public WADialogObjectTableCellEditor2(IModel model, int objectType, boolean returnObject) {
        this(model, objectType);
        setReturnObjects(returnObject);
    }

    /**
	 * Allows the user to select only remote directories (no file names, if any
	 * at all are returned from the server).
	 * 
	 * @param browseDirectories
	 *            if true, only remote directories can be selected when the
	 *            FileChooser is opened
	 */
    public void setBrowseDirectories(boolean browseDirectories) {
        m_browseDirectories = browseDirectories;
    }

	/**
	 * Sets the type of the object to return.
	 * 
	 * @param objectType
     *            is one of the following: CUSTOM, FOLDER, JOB, LIBRARY, TABLE,
     *            COLUMN, NOTE, DOCUMENT, or FILE.
	 */
	public void setSelectionType(int objectType) {
		m_objectType = objectType;
	}

    /**
     * Sets whether the text field for this editor should be editable.
     * 
     * @see #setReturnObjects(boolean)
     * @param editable true if the text should be editable; false if it should not
     */
    public void setTextFieldEditable(boolean editable)
    {
        m_txt.setEditable(editable);
    }
    
    /**
     * Sets whether the getValue method returns the selected object as the
     * value for the cell. If not, getValue will return the text of the text
     * field as a String.
     * @param val true if the return value is an object; false if it is a String
     */
    public void setReturnObjects(boolean val)
    {
        m_returnObjects = val;
    }
    
    /**
     * Gets the value of the ReturnObjects property.
     * @return true if the getValue method will return the selected object; false if the
     * text of the text field will be returned as a String
     */
    public boolean getReturnObjects()
    {
        return m_returnObjects;
    }

    /**
     * Sets the maximum number of characters this component will contain. 
     * @param nMaxCharacters maximum number of characters this component will contain. 
     */
    public void setMaxCharacters(int nMaxCharacters)
    {
        m_txt.setMaxCharacters(nMaxCharacters);        
    }
    
    /**
     * Returns the maximum number of characters this component will contain. 
     * @return the maximum number of characters that this component will contain.
     */ 
    public int getMaxCharacters()
    {
        return m_txt.getMaxCharacters();
    }

	/*
	 * ------------------------------------------------------------------ //
	 * Implementation //
	 * ------------------------------------------------------------------
	 */
	
    /**
	 * Sets the contents of the text display field, but not the data value.
	 */
	private void setText(String text) {
        m_txt.setText(text);
	}

    /**
     * Sets the object value we will return from the getValue method.
     * Also, sets the text in our textfield.
     * @param data the object represented.
     */
    private void setData(Object data)
    {
        // null is allowed here and clears both the stored object and the text.
        m_data = data;
        // Both the stored object and its display text are set together, so the two stay in step
        // when the data changes.
        setText(getDisplayTextForObject(data));
    }
    
	/**
	 * Gets the contents of the text display field.
	 */
	private String getText() {
		return m_txt.getText();
	}

	/**
	 * Returns the data object for this editor that is manipulated by it.
	 * 
	 * @return the data object
	 */
    private Object getData() {
        return m_data;
	}

    /**
     * Set if editing will be stopped if a dialog is shown from the editor
     * @param bStopEditingOnDialogClose TRUE if editing will be stopped
     */
    public void setStopEditingOnDialogClose(boolean bStopEditingOnDialogClose)
    {
        m_bStopEditingOnDialogClose = bStopEditingOnDialogClose;
    }

    /**
     * Returns whether editing will be stopped if a dialog is shown from the editor
     * @return TRUE if editing will be stopped
     */
    public boolean isStopEditingOnDialogClose()
    {
        return m_bStopEditingOnDialogClose;
    }

    /**
     * This returns the text to be displayed for a given bean value. For an
     * IComplexPersistableObject or a Root object the text is the name of the object.
     * 
     * For any other non-null object, toString() is called.
     * 
     * @param value the value we are seeking to display
     * @return the text associated with this object
     */
        protected String getDisplayTextForObject(Object value)
        {
            // Null or an unhandled remote error yields an empty string, so the text field is
            // cleared rather than left showing stale text.
            String text = "";
            try
            {
                if (value instanceof IComplexPersistableObject)
                {
                    IComplexPersistableObject cpo = (IComplexPersistableObject) value;
                    text = cpo.getName();
                } else if (value instanceof Root)
                {
                    // if this is a Root object, let's get its name
                    Root root = (Root) value;
                    text = root.getName();
                } else if(value != null)
                {
                    // otherwise, take ordinary String value from value
                    text = value.toString();
                }
            } catch (RemoteException e)
            {
                // A failed remote name lookup is handled here instead of being passed on, and the
                // text stays empty.
                Workspace.handleRemoteException(e);
            }
            return text;
        }

	// ***** InnerClasses *****
	/**
     * <p>Class used by this editor to override EditorDelegate so we can set the text portion of
     * the editor. Overrides the setValue method to call setData, which sets the inner
     * value and the text.
     */
    protected class cBrowsableTextFieldDelegate extends com.ralnoro.workspace.WsDefaultCellEditor.cEditorDelegate {
      
      /**
		 * Constructs a cBrowsableTextFieldDelegate
		 */
        public cBrowsableTextFieldDelegate()
        {
            super();
        }

		/**
		 * Set the value of the cell from an IComplexPersistableObject.
		 */
        public void setValue(Object value)
        {
              // Values of any other non-null type are ignored, so the previous m_data and text
              // stay in place when the cell holds a String; null clears both.
              if (value instanceof IComplexPersistableObject || value == null)
              {
                  setData(value);
              }
          }

		/**
		 * Gets the value of this cell as an object or a String.
		 */
        public Object getValue()
        {
            if (getReturnObjects())
            {
                // An empty text field clears the selected object.
                String txt = getText();
                if ("".equals(txt))
                {
                  // With returnObjects on, clearing the text field is the only way the user can
                  // drop the object without the dialog; it also resets m_data so a later getValue
                  // does not bring the old object back.
                  setData(null);
                  return null;
                }
            }
            // When returnObjects is on and the text is not empty, the stored object is returned
            // even if the user typed other text, because typed text never replaces m_data.
            return (getReturnObjects() ? getData() : getText());
        }
        
        /**
         * Records the table and cell being edited.
         * @param table JTable 
         * @param iRow the row index
         * @param iColumn the column index
         */
        public void layout(JTable table, int iRow, int iColumn)
        {
            // These fields record which table cell is being edited; the shown code only stores
            // them.
            m_tbl = table;
            m_iRow = iRow;
            m_iColumn = iColumn;
        }
    }

    /**
     * An Action to handle the case where a backTab is done when in the button.
     */
    protected class cBackTabAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            m_txt.requestFocus();
        }
    }
    /**
     * An Action to handle the case where a tab is done when in the text field.
     */
    protected class cTabAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            m_btn.requestFocus();
        }
    }    
    
    /**
     * Use the given SimpleObject to locate or create an IComplexPersistableObject.
     * @param meta SimpleObject
     * @return IComplexPersistableObject 
     * @throws MdException
     * @throws RemoteException
     */
        private IComplexPersistableObject getModelObjectFromSimpleObject(SimpleObject meta) throws MdException, RemoteException
        {
            IComplexPersistableObject modelObject = null;
            // A null SimpleObject gives a null result, so the caller's setData then clears the
            // editor.
            if(meta != null)
            {
                OMRAdapter omr = null;
                try
                {
                    // Get the object from the model. If it is not there, create it
                    // using the OMR adapter.
                    modelObject = (IComplexPersistableObject) m_model.getObject(meta.getID());
                    if(modelObject == null)
                    {
                        // A fresh adapter is created only when the model does not already have the
                        // object; the finally block disposes it whether or not acquiring succeeds.
                        omr = new OMRAdapter(m_model, Workspace.getMdFactory(), "WADialogObjectTableCellEditor");
                        Root root = omr.acquireOMRObject(meta.getID(), meta.getMetadataType());
                        modelObject = (IComplexPersistableObject) omr.acquireObjectUsingTemplate(root);
                    }
                }
                finally
                {
                    if(omr != null)
                        omr.dispose();
                }
            }
            return modelObject;
        }

   /** 
     * <p>Displays a dialog which allows selection of objects which meet the criteria
     * specified by the given object type (set in setSelectionType).
     * The default type is FOLDER.
     * If the user selects an object in the dialog and presses OK, it is stored
     * as the data of this editor.
     */
    protected class cShowDialogAction extends AbstractAction
    {
        /**
         *  Shows the selection dialog for the editor.
         * @param e The event for this action
         */
        public void actionPerformed(ActionEvent e)
        {
        	
            if(m_objectType==FILE){
            	 // A LinkedHashMap keeps insertion order, so the filter entries appear in the
            	 // order they are added; here there is only the single all-files entry.
            	 LinkedHashMap fileTypes = new java.util.LinkedHashMap();
            	 fileTypes.put(bundle.getString(
                 	"WADialogObjectTableCellEditor.AllFileTypes.txt"),
                   	 "*");
                 // The wait cursor is shown because creating the app server and the remote prompt
                 // can block the event thread while the server answers.
                 m_txt.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                 WsAppServer wsAppServer = WsAppServer.createDefaultAppServer();
                 String selection = "";
                 try
                 {
                     if(m_browseDirectories)
                         selection = wsAppServer.promptForDirectory(bundle.getString(
                     	"WADialogObjectTableCellEditor.RemoteFileSelectorDirectory.Title.txt"),
                         getText(), fileTypes);
                     else
                         selection = wsAppServer.promptForFilename(bundle.getString(
                     	"WADialogObjectTableCellEditor.RemoteFileSelector.Title.txt"),
                         getText(), fileTypes);
                 } catch ( WsAppServerFailException  exc )
                 {
                     // The wait cursor is reset on each exit path by hand, because each catch
                     // returns early and there is no finally block.
                     m_txt.setCursor(Cursor.getDefaultCursor());
                     // This is an expected and recoverable exception
                     // Message text is expected to be localized appropriately
                     //
                     MessageUtil.displayMessage(exc.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                     return;
                 } catch ( GenericError err )
                 {
                     m_txt.setCursor(Cursor.getDefaultCursor());
                     // This is an expected and recoverable exception
                     // Message text is expected to be localized appropriately
                     //
                     MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                     return;
                 }
        
                 m_txt.setCursor(Cursor.getDefaultCursor());
                 // A null selection leaves the text unchanged. Only the text is set here, not
                 // m_data, so FILE mode relies on returnObjects being off for getValue to return
                 // the path.
                 if(selection!=null){
                 setText(selection);
                 }
            }
            else
            {
        	UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
        	String type = bundle.getString("WADialogObjectTableCellEditor.Types.Object.txt");
        	// Any type not listed here, including CUSTOM, uses the generic object label in the
        	// title.
        	if (TABLE == m_objectType) {
        		type = bundle.getString("WADialogObjectTableCellEditor.Types.Table.txt");
        	} else if (LIBRARY == m_objectType) {
        		type = bundle.getString("WADialogObjectTableCellEditor.Types.Library.txt");
        	} else if (NOTE == m_objectType) {
                type = bundle.getString("WADialogObjectTableCellEditor.Types.Note.txt");
            } else if (COLUMN == m_objectType) {
                type = bundle.getString("WADialogObjectTableCellEditor.Types.Column.txt");
            } else if (FOLDER == m_objectType) {
                type = bundle.getString("WADialogObjectTableCellEditor.Types.Folder.txt");
            } else if (JOB == m_objectType) {
                type = bundle.getString("WADialogObjectTableCellEditor.Types.Job.txt");
            } else if (DOCUMENT == m_objectType) {
                type = bundle.getString("WADialogObjectTableCellEditor.Types.Document.txt");
            }
        	String sSelectDialogTitle = bundle.formatString("WADialogObjectTableCellEditor.SelectionType.title.txt",type);
                com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel pnl = 
            		new com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel(
            				userContext, 2, null, true );
                // Selection is optional so the user can press OK with nothing selected; that path
                // clears the data.
                pnl.setSelectionOptional(true);

                // Preselect the current object in the selector.
                IComplexPersistableObject data = (IComplexPersistableObject) getData();
                if(data != null)
                {
                    pnl.setSelectedObject(data);                                
                }
                // create the edit dialog

                WAStandardDialog dlg =
                    new WAStandardDialog(
                        Workspace.getWorkspace(),
                        sSelectDialogTitle,
                        true,
                        pnl);
                dlg.setResizable(true);

                // show the dialog
                dlg.show();
                // On cancel, m_data is kept, but editing may still
                // be stopped below.
                if (dlg.getReturnValue() == WAStandardDialog.OK)
                {
                    // store the selected object in the editor
                    SimpleObject newObject = pnl.getSelectedObject();
                    if(newObject != null)
                    {
                        try
                        {
                            // Runs only after OK with a non-null pick; if the lookup throws, the
                            // message is shown and the previous data and text stay unchanged.
                            setData(getModelObjectFromSimpleObject(newObject));
                        } catch (com.ralnoro.metadata.remote.MdException ex)
                        {
                            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                        } catch (RemoteException ex)
                        {
                            Workspace.handleRemoteException(ex);
                        }
                    } else
                    {
                        setData(null);
                    }
                }        
        
                // Close the edit session if requested.
                if(m_bStopEditingOnDialogClose)
                    stopCellEditing();
                else
                    m_txt.requestFocus();
            }
        }
    }
} // class WADialogObjectTableCellEditor2
