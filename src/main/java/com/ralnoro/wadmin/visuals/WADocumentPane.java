/*
 * Shows the documents attached to a metadata object as an editable table and writes the edits back
 * to that object. Table rows hold a name (column 0), a URL or path (column 1) and, in hidden
 * column 2, the backing Document, or null for rows created in the pane. Users add blank rows,
 * attach existing documents through a selection dialog, delete rows, and edit names and paths.
 * Each change is recorded as an undoable edit in the panel's undo manager, waum. doDataExchange
 * loads the table from the metadata or saves it back, creating Documents for unbacked rows, and
 * validateData checks rows before a save. Listeners, cell editors and the delayed display thread
 * coordinate through the shared updateDoc and stillDisplay flags.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.OMRDocument;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.wadmin.model.DocumentTableModel;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.BaseTableMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.undo.CompoundEdit;

/**
 * Panel whose table rows become, in table order, the Document associations of m_oMetadata when the
 * data is saved.
 */
public class WADocumentPane extends WAPanel
{
    /**
     * Shared by all instances; supplies labels, tooltips, messages and action text by key.
     */
    private static WAdminResource bundle = WAdminResource
            .getBundle(WADocumentPane.class);
    /**
     * Table to hold all of the rows.
     */
    WATable m_tblDocuments;

    /**
     * Scroll pane surrounding the documents table
     */
    JScrollPane m_scrDocuments;

    /**
     * The table model
     */
    DocumentTableModel m_mdlDocuments;

    /**
     * Label for the Document name and path
     */

    JLabel m_lblDocuments;

    /**
     * New button
     */
    JButton m_btnNew;

    /**
     * Delete button
     */
    JButton m_btnDelete;

    /**
     * Attach button
     */

    JButton m_btnAttach;

    /**
     * new action
     */
    WsAbstractAction m_actNew;

    /**
     * Delete action
     */
    WsAbstractAction m_actDelete;

    /**
     * Attach Action
     */

    WsAbstractAction m_actAttach;

    /**
     * the model we are working with
     */
    protected Root m_oMetadata = null;

    /**
     * url changed flag
     */

    boolean updateDoc = false;

    /**
     * single click still displays document flag
     */
    boolean stillDisplay = true;

    /**
     * pointer to the popup class to pass in to the table listener
     */

    DocPopup dPop = null;

    /**
     * listener to track changes
     */

    TableEditListener tel = null;

    /**
     * pointer to keep track if we are at the last row
     */

    boolean lastClicked = false;
    /**
     * The metadata type of newly created Documents
     */
    private static final String PUBLICTYPE_DOCUMENT = "Document";

    /**
     * initialize must run before layoutWidgets because the layout wraps the table and buttons that
     * initialize creates.
     */
    public WADocumentPane(final Root oMetadata)
    {
        super();
        // setup our private variables
        m_oMetadata = oMetadata;

        // initialize the UI components
        initialize();
        // layout the resources
        layoutWidgets();
    }

    /**
     * Validate all the URL fields to make sure they are not blank, and
     * optionally warn about duplicate document names.
     * 
     * @return true if the data may be kept
     */

    public boolean validateData()
    {
        // if they did not edit the URL's then bail

        if (!updateDoc)
            return true;

        // The flag is cleared before checking and set again on a blank-URL failure, so a second
        // call checks the URLs again.
        updateDoc = false;
        // Scans rows in order and stops at the first row whose URL is null or empty. With URLs
        // "a.htm", "" and "b.htm", row 1 fails and row 2 is never checked.
        for (int i = 0; i < m_mdlDocuments.getRowCount(); i++)
        {

            // Column 1 holds the URL string typed or browsed by the user.
            String URL = (String) m_mdlDocuments.getValueAt(i, 1);
            if ((URL == null) || URL.equals(""))
            {
                // Selection is cleared so that the editor opened below is the only thing
                // highlighted once the user closes the dialog.
                m_tblDocuments.clearSelection();
                JOptionPane.showMessageDialog(this,
                        bundle.getString("WADocumentPane.urlerror.txt"), bundle
                                .getString("WADocumentPane.error.txt"),
                        JOptionPane.ERROR_MESSAGE);
                // editCellAt starts the column 1 editor, a URLCellEditor, and getCellEditor then
                // returns that active editor. Its getComponent yields the inner text field rather
                // than the surrounding panel, so focus lands where typing happens.
                m_tblDocuments.editCellAt(i, 1);
                URLCellEditor uce = (URLCellEditor) m_tblDocuments
                        .getCellEditor();
                JTextField j = (JTextField) uce.getComponent();
                j.requestFocus();

                updateDoc = true;
                return false;
            }
        }
        
        // If warnings for duplicate names for server content is turned on, then check for duplicates
        boolean duplicateNameWarnings = Workspace.getWorkspace().getAppDefaultsFile() .getPropertyBoolean("Workspace.EnableDuplicateNameWarnings", false);
        // The setting defaults to false when absent, so the duplicate check runs only when it is
        // switched on.
        if (duplicateNameWarnings){
            // Go through each document and check for duplicate names within the
            // data that has been entered and against data on the server
            ArrayList documentNameConflicts = new ArrayList();
            // A row conflicts if the server reports its name as not unique or if any other row has
            // the same name. Rows named "A", "B", "A" give a conflict list of "A", "A", because
            // rows 0 and 2 each add their name.
            for (int docIndex = 0; docIndex < m_mdlDocuments.getRowCount(); docIndex++){
                String name = (String) m_mdlDocuments.getValueAt(docIndex, 0);
                Document doc = (Document) m_mdlDocuments.getValueAt(docIndex, 2);
                boolean nameConflictOnServer;
                // The hidden column decides the uniqueness check: an existing Document is checked
                // against its own type, and a row without one is checked by the "Document" type
                // name.
                if(doc != null){
                     // if a document has already been selected (Metadata Object)
                     // we will use the isNameUnique(Document document, String newName)
                     // method inorder to check the proper metadata type.
                     nameConflictOnServer = !(WsMetadataNameUtil.isNameUnique(doc, name));
                } else {
                     // Otherwise a new Document was created, so check against
                     // the Document type by name.
                     nameConflictOnServer = !(WsMetadataNameUtil.isNameUnique(PUBLICTYPE_DOCUMENT, name));
                }
                // Compares the name with every other row using exact, case-sensitive equality. A
                // row is never compared with itself.
                boolean nameConflictOnTab = false;
                for (int otherRow = 0; otherRow < m_mdlDocuments.getRowCount(); ++otherRow){
                    if (docIndex != otherRow){
                        String docString = (String) m_mdlDocuments.getValueAt(otherRow, 0);
                        if (docString.equals(name)){
                            nameConflictOnTab = true;
                            break;
                        }
                    }
                }
                if (nameConflictOnServer || nameConflictOnTab) {
                    documentNameConflicts.add(name);
                }
            }
            // No conflicts on the server or within the tab means the data is accepted without a
            // prompt.
            if (documentNameConflicts.isEmpty()){
                return true;
            }
            else if (documentNameConflicts.size() == 1){
                // A single conflict produces a yes/no warning that names the duplicate.
                int changeDuplicateName = MessageUtil.displayMessage(
                        bundle.formatString(
                                "WADocumentPane.Error.OneDuplicateName.fmt.txt",
                                documentNameConflicts.get(0)),bundle.getString("Common.DuplicateNameWarning.txt"),
                        JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                // The boolean return depends only on whether the user's choice index is non-zero.
                // Yes keeps the data from being accepted.
                return (changeDuplicateName != JOptionPane.YES_OPTION);
            }
            else{
                // Sorting keeps the list dialog alphabetical. A name shared by several rows
                // appears once per row.
                Collections.sort(documentNameConflicts);
                // A result of 0 rejects the data; any other result accepts it.
                int changeDuplicateName = MessageUtil.displayListMessage(
                        bundle
                                .getString("WADocumentPane.Error.ManyDuplicateNames.txt"),
                        documentNameConflicts, bundle.getString("Common.DuplicateNameWarning.txt"), 2,
                        0);
                return (changeDuplicateName != 0);
            }
        }
        // Reached when duplicate warnings are turned off and every URL is present.
        return true;
    }
    
    /**
     * Copy the URL and Name data from the UI controls to the data model.
     */
    public boolean moveDataToModel()
    {

        // Metadata and remote errors are reported to the user here rather than thrown, and the
        // method returns true either way.
        try
        {
            // When nothing has changed, the metadata's association list is left exactly as it was.
            if (hasDataChanged())
            {

                // The association list is emptied and rebuilt from the table, so rows removed from
                // the table drop out and row order becomes association order.
                AssociationList alDocuments;
                Document oDoc;
                Object obj;
                String sName, sURL;
                int nDocuments;

                // get the association list of URL objects
                alDocuments = m_oMetadata.getDocuments(false);

                // remove the previous contents
                alDocuments.removeAllElements();

                // get the number of URL rows in the table
                nDocuments = m_mdlDocuments.getRowCount();

                // for each row, get the URL's Name and the URI values
                for (int iDocument = 0; iDocument < nDocuments; iDocument++)
                {

                    // Column 2 holds a Document for rows that already exist. It holds null, or a
                    // String, for rows that still need a new object.
                    obj = m_mdlDocuments.getValueAt(iDocument, 2);
                    sName = (String) m_mdlDocuments.getValueAt(iDocument, 0);
                    sURL = (String) m_mdlDocuments.getValueAt(iDocument, 1);

                    // A new Document is created in the metadata's object store with the row's name
                    // and URI, the "Document" public type and the current usage version. It is
                    // placed in the default "Documents" group.
                    if ((obj == null) || (obj instanceof String))
                    {

                        MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                        // A new note built on the client has no Document to work with.
                        oDoc = (Document) factory
                                .createComplexMetadataObject(
                                        (MdStore) m_oMetadata.getObjectStore(),
                                        (MdStore) null, sName,
                                        PUBLICTYPE_DOCUMENT,
                                        m_oMetadata.getRepositoryID(),
                                        (String) null);

                        oDoc.setURI(sURL);
                        oDoc.setPublicType(PUBLICTYPE_DOCUMENT);
                        oDoc.setUsageVersion(OMRDocument.CURRENT_VERSION
                                .encode());
                        Tree oGroup = AbstractDesigner.getDefaultGroup(
                                (MdObjectStore) m_oMetadata.getObjectStore(),
                                Workspace.getWorkspace().getDefaultRepository(),
                                "Documents");
                        oDoc.getTrees().add(oGroup);
                        // Storing the new object in the hidden column makes later saves or
                        // getDocuments calls update it instead of creating another.
                        m_mdlDocuments.setValueAt(oDoc, iDocument, 2);
                    }
                    else
                    {
                        // For an existing Document, the name and URI setters are called only when
                        // the table values differ from the object's.
                        oDoc = (Document) obj;
                        if (!sName.equals(oDoc.getName()))
                            oDoc.setName(sName);
                        if (!sURL.equals(oDoc.getURI()))
                            oDoc.setURI(sURL);
                    }
                    // Each row's Document, new or existing, is appended in table order.
                    alDocuments.add(oDoc);
                }
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        catch (java.rmi.RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }

        // Always returns true, including after a reported error, when the list may hold only the
        // rows processed before the failure.
        return true;
    }

    public boolean moveDataToUI()
    {

        // Refills the table from m_oMetadata, replacing the current rows.
        m_mdlDocuments.populate(m_oMetadata);
        return true;
    }

    public void populateData() throws MdException, java.rmi.RemoteException
    {

        // Fetches the document data for m_oMetadata into the table model. doDataExchange calls
        // this before moveDataToUI.
        m_mdlDocuments.populateData(m_oMetadata);
    }

    /**
     * Loading fetches with populateData and then fills the table; saving delegates to
     * moveDataToModel.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException,
            java.rmi.RemoteException
    {
        try
        {
            if (!bSaveToModel)
            {
                populateData();
                moveDataToUI();
            }
            else
            {
                moveDataToModel();
            }
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions are passed through unchanged. Checked metadata and remote
            // exceptions from populateData also propagate, because this method declares them.
            throw e;
        }

        // Reached only when the exchange completes. After it the pane is unchanged and the undo
        // history is empty; an exception keeps both.
        setDataChanged(false);
        waum.discardAllEdits();

        return true;
    }

    /**
     * Same as doDataExchange, except that loading skips populateData and refills the table from
     * the model data already held.
     */
    public boolean doLocalDataExchange(boolean bSaveToModel) throws MdException,
            java.rmi.RemoteException
    {
        try
        {
            if (!bSaveToModel)
            {
                moveDataToUI();
            }
            else
            {
                moveDataToModel();
            }
        }
        catch (RuntimeException e)
        {
            throw e;
        }

        setDataChanged(false);
        waum.discardAllEdits();

        return true;
    }

    /**
     * Build the Document objects for the rows of the table, creating new ones
     * where needed.
     * 
     * @return ArrayList of Document objects
     */
    public ArrayList getDocuments()
    {

        // Builds one Document per row without touching the association list and regardless of
        // hasDataChanged. Unlike moveDataToModel, new objects here get no public type or usage
        // version.
        ArrayList alDocuments = new ArrayList();

        try
        {
            Document oDoc;

            String sName, sURL;
            int nDocuments;

            // get the number of URL rows in the table
            nDocuments = m_mdlDocuments.getRowCount();

            // for each row, get the URL's Name and the URI values
            for (int iDocument = 0; iDocument < nDocuments; iDocument++)
            {

                // Column 2 is cast directly to Document, so this path creates objects only for
                // rows where it is null.
                oDoc = (Document) m_mdlDocuments.getValueAt(iDocument, 2);
                sName = (String) m_mdlDocuments.getValueAt(iDocument, 0);
                sURL = (String) m_mdlDocuments.getValueAt(iDocument, 1);

                if (oDoc == null)
                {

                    MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                    // A new note built on the client has no Document to work
                    // with.
                    oDoc = (Document) factory.createComplexMetadataObject(
                                    (MdStore) m_oMetadata.getObjectStore(),
                                    (MdStore) null, sName,
                                    PUBLICTYPE_DOCUMENT,
                                    m_oMetadata.getRepositoryID(), (String) null);

                    oDoc.setURI(sURL);
                    Tree oGroup = AbstractDesigner.getDefaultGroup(
                            (MdObjectStore) m_oMetadata.getObjectStore(),
                            Workspace.getWorkspace().getDefaultRepository(), "Documents");
                    oDoc.getTrees().add(oGroup);

                    // The created object is cached in the hidden column, so a repeat call returns
                    // the same object instead of a duplicate.
                    m_mdlDocuments.setValueAt(oDoc, iDocument, 2);
                }
                else
                {

                    if (!sName.equals(oDoc.getName()))
                        oDoc.setName(sName);
                    if (!sURL.equals(oDoc.getURI()))
                        oDoc.setURI(sURL);
                }
                alDocuments.add(oDoc);
            }

        }
        catch (MdException e)
        {
            // After an error the returned list holds only the rows built before the failure.
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        catch (java.rmi.RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
        return alDocuments;
    }

    /**
     * 
     * @return delete document action
     */

    public WsAbstractAction getDeleteAction()
    {
        // Returns the same action instance that the Delete key binding and the Delete button use.
        return m_actDelete;
    }

    /**
     * Initialize the UI components.
     */
    protected void initialize()
    {
        // Initialize the actions
        createActions();

        // The view shows only the name and path columns; hiding column 2 keeps the Document in the
        // model but off screen.
        m_mdlDocuments = new DocumentTableModel();
        m_tblDocuments = new WATable(m_mdlDocuments);
        m_tblDocuments.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        m_tblDocuments.setCellSelectionEnabled(true);
        m_tblDocuments.getTableHeader().setReorderingAllowed(false);
        m_tblDocuments.hideColumn(2);
        // Row height is raised by 20 percent and truncated: a default of 16 becomes 19.
        m_tblDocuments.setRowHeight((int) (m_tblDocuments.getRowHeight()
                * 1.2));

        // The label's mnemonic is the first character of its bundle string, and setLabelFor moves
        // focus to the table when that mnemonic is used.
        m_lblDocuments = new JLabel(bundle
                .getString("WANotesPropertyTab.documents.assigned.txt"));
        m_lblDocuments
                .setDisplayedMnemonic(bundle
                        .getString("WANotesPropertyTab.documents.assigned.mnem")
                        .charAt(0));
        m_lblDocuments.setLabelFor(m_tblDocuments);
        // The preferred widths give the path column about twice the room of the name column.
        TableColumn column = m_tblDocuments.getColumnModel().getColumn(0);
        column.setPreferredWidth(205);

        column = m_tblDocuments.getColumnModel().getColumn(1);
        column.setPreferredWidth(375);
        column.setCellRenderer(new PathCellRenderer());

        // add listener for single or double clicks on the path
        m_tblDocuments.addMouseListener(new DocClickListener());

        // The popup handles right clicks on the table; layoutWidgets also attaches it to the
        // scroll pane.
        dPop = new DocPopup(m_tblDocuments);

        // add our popup triggers
        m_tblDocuments.addMouseListener(dPop);

        // Add custom cell editing
        TableColumn tc1 = m_tblDocuments.getColumnModel().getColumn(0);
        // The name editor caps input at 60 characters and starts on a single click.
        WATextField tf2 = new WATextField();

        tf2.setBorder(new LineBorder(Color.black));
        tf2.setMaxCharacters(60);

        DefaultCellEditor dce = new DefaultCellEditor(tf2);
        dce.addCellEditorListener(new DocCellEditListener());
        dce.setClickCountToStart(1); //single mouse click starts editing
        tc1.setCellEditor(dce);

        // Add custom cell editing
        JTextField tf1 = new JTextField();
        tf1.setBorder(new LineBorder(Color.black));
        // The path editor requires a double click to start editing, through its own
        // isCellEditable. A single click is left to DocClickListener, which can display the
        // document.
        URLCellEditor uce = new URLCellEditor();
        TableColumn tc2 = m_tblDocuments.getColumnModel().getColumn(1);

        // Both editors share the listener that sets updateDoc and restores stillDisplay.
        uce.addCellEditorListener(new DocCellEditListener());
        tc2.setCellEditor(uce);

        // Editors are set per column, so asking for row 0 of each visible column returns the two
        // column editors. The name-check listener is therefore added once to each, and this loop
        // must follow the setCellEditor calls.
        tel = new TableEditListener();
        for (int i = 0; i < m_tblDocuments.getColumnCount(); i++)
        {
            CellEditor ce = m_tblDocuments.getCellEditor(0, i);
            ce.addCellEditorListener(tel);
        }

        // Binds the Delete key in the table to the delete action, using the action object itself
        // as the map key.
        m_tblDocuments.getActionMap().put(m_actDelete, m_actDelete);
        m_tblDocuments.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);

        m_btnNew = WsUIUtilities.createTextButton(m_actNew);
        m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
        m_btnAttach = WsUIUtilities.createTextButton(m_actAttach);
        // Keeps the delete action enabled only while rows are selected.
        m_tblDocuments.getSelectionModel().addListSelectionListener(
                new DocCellListener());
        // Any change to the table model marks the panel's data as changed.
        m_mdlDocuments.addTableModelListener(new DocTableModelListener());

    }

    /**
     * Create the action objects used in this class.
     */
    protected void createActions()
    {
        // Each action comes from an overridable factory method, so subclasses can replace one
        // action without touching the others.
        m_actNew = createNewAction();
        m_actDelete = createDeleteAction();
        m_actAttach = createAttachAction();
    }

    /**
     * Create the new action
     * 
     * @return the new action
     */
    protected WsAbstractAction createNewAction()
    {
        return new cNewAction();
    }

    /**
     * Create the delete action
     * 
     * @return the delete action
     */
    protected WsAbstractAction createDeleteAction()
    {
        return new cDeleteAction();
    }

    /**
     * Create the attach action
     * 
     * @return the attach action
     */
    protected WsAbstractAction createAttachAction()
    {
        return new cAttachAction();
    }

    public void layoutWidgets()
    {
        // Lays out three stacked rows: the label, the scroll pane (which takes all extra space in
        // both directions) and the buttons aligned to the east.
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(bundle.getString(
                "WANotesPropertyTab.docString.txt")));

        // Add the documents scroll pane
        m_scrDocuments = new JScrollPane(m_tblDocuments);
        // The popup also listens on the scroll pane, so a right click below the last row still
        // opens the menu, with the row-dependent items disabled.
        m_scrDocuments.addMouseListener(dPop);
        m_tblDocuments.setToolTipText(bundle
                .getString("WANotesPropertyTab.docTip.txt"));

        m_scrDocuments.setToolTipText(bundle
                .getString("WANotesPropertyTab.docTip.txt"));
        // Add the New, Delete and Attach buttons
        JPanel pnlButtons = new JPanel(new WsButtonsLayout());
        pnlButtons.add(m_btnNew);
        pnlButtons.add(m_btnDelete);
        pnlButtons.add(m_btnAttach);

        add(m_lblDocuments, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        add(m_scrDocuments, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                        5, 0, 5, 0), 0, 0));
        add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        0, 5, 0), 0, 0));

    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);

        // Only the New action follows the workspace's active state here.
        m_actNew.setActive(bActive);
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);

        m_tblDocuments.setEditable(bEditable);

        m_actNew.setEnabled(bEditable);
        // Delete uses the same rule as DocCellListener: the pane is editable and at least one row
        // is selected.
        m_actDelete.setEnabled(bEditable
                && m_tblDocuments.getSelectedRows().length > 0);
        m_actAttach.setEnabled(bEditable);

    }

    /**
     * Add a focus listener to the document table and its cell editors
     */

    public void addDocFocusListener(FocusListener f)
    {
        // Adds the listener to the table and to each column editor's text component. The casts
        // rely on column 0 using a DefaultCellEditor and column 1 a URLCellEditor, whose
        // getComponent returns its text field.
        m_tblDocuments.addFocusListener(f);
        DefaultCellEditor dce = (DefaultCellEditor) m_tblDocuments
                .getCellEditor(0, 0);
        if (dce != null)
            dce.getComponent().addFocusListener(f);

        URLCellEditor uce = (URLCellEditor) m_tblDocuments.getCellEditor(0, 1);

        if (uce != null)
            (uce.getComponent()).addFocusListener(f);
    }

    /**
     * new request
     */

    protected void doNew()
    {
        WAUndoable wau;

        // Appends a blank row at the end as one undoable edit and marks the URLs for validation.
        wau = m_mdlDocuments.undoableInsertBlankRow(m_tblDocuments
                .getRowCount());
        waum.addEdit(wau);
        updateDoc = true;
        // Opens the name editor on the new last row. Column 2 is then set to null so saving treats
        // the row as a new document.
        m_tblDocuments.editCellAt(m_tblDocuments.getRowCount() - 1, 0);

        m_mdlDocuments.setValueAt(null, m_tblDocuments.getRowCount() - 1, 2);

    }

    /**
     * do the attach request
     */
    protected void doAttach()
    {
        try
        {
            // Determine the already selected Documents and pass them to
            // document chooser.

            int inumDocs = m_mdlDocuments.getRowCount();
            // Concatenates the FQIDs of already attached documents into one string for the dialog.
            // When a document has a non-empty change state, part of that state, from its twelfth
            // character on, is appended as well.
            Document tempDoc;
            String s_ids = "";
            for (int x = 0; x < inumDocs; x++)
            {

                tempDoc = (Document) m_mdlDocuments.getValueAt(x, 2);
                if (tempDoc != null)
                {
                    s_ids += tempDoc.getFQID();
                    String changeState = tempDoc.getChangeState();
                    if (changeState.length() > 0)
                    {
                        s_ids += changeState.substring(11);
                    }
                }
            }
            WADocumentSelectionDialog docDlg = new WADocumentSelectionDialog(
                    m_oMetadata, s_ids);
            docDlg.show();

            // The selections are read as soon as show returns.
            Vector v_newadds = docDlg.getSelections();
            // Each chosen document is inserted as its own undoable edit, so undo removes attached
            // rows one at a time.
            for (int i = 0; i < v_newadds.size(); i++)
            {
                Document o_addedTS = (Document) v_newadds.elementAt(i);
                WAUndoable wau = m_mdlDocuments.undoableInsertRow(o_addedTS);
                getWAUndoManager().addEdit(wau);
                this.setDataChanged(true);
            }

            // Only when something was attached, the name editor opens on the last row.
            if (v_newadds.size() > 0)
            {
                m_tblDocuments.editCellAt(m_mdlDocuments.getRowCount() - 1, 0);
            }
        }
        catch (java.rmi.RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }

    }

    /**
     * delete document from system
     */

    protected void doDelete()
    {
        try
        {
            // Any active edit is stopped first so the pending value is committed before rows
            // shift.
            CellEditor ce = m_tblDocuments.getCellEditor();
            if (ce != null)
            {
                ce.stopCellEditing();
            }
            int[] index = m_tblDocuments.getSelectedRows();

            // Indexes are sorted and processed from highest to lowest so each deletion leaves the
            // remaining lower indexes valid. With rows 1 and 3 selected, row 3 goes first;
            // deleting row 1 first would move the old row 3 to index 2.
            Arrays.sort(index);
            Object obj;
            // All row deletions are grouped into one compound edit, so a single undo restores
            // every deleted row.
            CompoundEdit c = new CompoundEdit();

            for (int i = index.length - 1; i >= 0; i--)
            {
                obj = m_mdlDocuments.getValueAt(index[i], 2);
                // A row with an object in column 2 has that object removed from the metadata's
                // object store. If its FQID contains "$", the object's own delete is called as
                // well.
                if ((obj != null) || (obj instanceof Document))
                {
                    Document doc = (Document) obj;

                    ((MdObjectStore) m_oMetadata.getObjectStore())
                            .deleteObjectFromStore(doc.getFQID());
                    if (doc.getFQID().indexOf("$") != -1)
                    {
                        doc.delete();
                    }
                }

                WAUndoable wau = m_mdlDocuments.undoableDeleteRow(index[i]);
                updateDoc = true;

                c.addEdit(wau);

            }
            // The compound edit is closed before it is handed to the undo manager.
            c.end();
            waum.addEdit(c);
        }
        catch (java.rmi.RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }

    }

    //
    // enable the delete action if a row is selected
    //

    class DocCellListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Re-evaluated on every selection change so the Delete button and key match the
            // current selection.
            m_actDelete.setEnabled(isEditable()
                    && m_tblDocuments.getSelectedRows().length > 0);
        }
    }

    //
    // mouse listener to take care of single and double clicks in the path
    // cell
    //

    class DocClickListener extends MouseAdapter
    {
        /**
         * Acts only on plain clicks in the path column on a cell that is already selected. A first
         * click selects the cell, and later clicks view or edit it.
         */
        @Override
        public void mouseClicked(MouseEvent e)
        {

            if (e.isShiftDown() || e.isControlDown())
                return;

            int row = m_tblDocuments.rowAtPoint(e.getPoint());
            int col = m_tblDocuments.columnAtPoint(e.getPoint());
            if (col != 1)
                return;
            if (m_tblDocuments.isCellSelected(row,
                    m_tblDocuments.convertColumnIndexToModel(1)))
            { // go into editor if double-clicked
                String loc = (String) m_mdlDocuments.getValueAt(row, 1);

                // A single click on a non-empty path schedules display after 1000 ms. A double
                // click, or any click on an empty path, opens the editor instead.
                if ((e.getClickCount() < 2) && (loc.length() != 0)) // single
                {
                    EThread elmo = new EThread(1000, row);

                    elmo.start();
                }
                else //double click
                {
                    m_tblDocuments.clearSelection();
                    // Clearing stillDisplay stops the display that was scheduled by the first
                    // click of this double click; its thread finds the flag false when it wakes.
                    stillDisplay = false;
                    m_tblDocuments.editCellAt(row, 1);
                    // Gets the path editor for this cell and focuses its text field.
                    URLCellEditor tce = (URLCellEditor) m_tblDocuments
                            .getCellEditor(row, 1);
                    Component c = tce.getComponent();
                    if (c instanceof JTextField) //execute a focus method request
                    {
                        c.requestFocus();
                    }
                }
            }

        }
    }

    class DocCellEditListener implements CellEditorListener
    {
        public void editingCanceled(ChangeEvent e)
        {
            // Restores stillDisplay so later single clicks can display documents again.
            stillDisplay = true;

        }

        public void editingStopped(ChangeEvent e)
        {
            // A committed edit marks the URLs for checking by validateData.
            updateDoc = true;
            stillDisplay = true;
        }

    }

    //
    // renderer for the Path Column , draws the [..] button
    //

    class URLCellRenderer extends DefaultTableCellRenderer
    {

        /**
         * Takes its border, colors and font from the table header so the cell looks like a button
         * labelled "...".
         */
        public URLCellRenderer()
        {
            super();
            setOpaque(true);
            setHorizontalAlignment(JLabel.CENTER);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            JTableHeader header = m_tblDocuments.getTableHeader();
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int col)
        {
            setText("...");
            setFont(table.getFont());
            Color back = getBackground();
            // The component is made transparent when its background matches an opaque table's,
            // letting the table paint that color.
            boolean colorMatch = (back != null)
                    && back.equals(table.getBackground()) && table.isOpaque();
            setOpaque(!colorMatch);
            return this;
        }
    }

    /**
     * Render the Path cell apppropriately based on whether the row is selected
     * or not.
     */

    class PathCellRenderer extends DefaultTableCellRenderer
    {
        public PathCellRenderer()
        {
            super();
        }

        /**
         * Draws the path like a link: yellow on the highlight color when selected, blue on the
         * table background otherwise.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int col)

        {

            StringBuffer buf = new StringBuffer();
            if (isSelected)

                buf.append((String) value);
            else
                buf.append((String) value);
            setText(buf.toString());

            if (isSelected)
            {
                super.setForeground(Color.yellow);
                super.setBackground(SystemColor.textHighlight);
            }

            else
            {

                super.setForeground(Color.blue);
                super.setBackground(table.getBackground());
            }

            setFont(table.getFont());
            if (hasFocus)
            {

                // The focused cell gets the look-and-feel focus border and other cells the default
                // no-focus border.
                setBorder(UIManager
                        .getBorder("Table.focusCellHighlightBorder"));
            }
            else
            {

                setBorder(noFocusBorder);
            }
            Color back = getBackground();
            // Opaque is switched off when the background equals an opaque table's background, so
            // the table's own painting shows through.
            boolean colorMatch = (back != null)
                    && back.equals(table.getBackground()) && table.isOpaque();
            setOpaque(!colorMatch);

            return this;
        }
    }

    //
    // File filter to be used on the Path browse
    //

    class BrowseFilter implements FilenameFilter

    {

        /**
         * Directories always pass so the user can navigate. Files pass only if their names end
         * with "html" or "htm", case-sensitive: "page.htm" and "page.html" pass, but "PAGE.HTM"
         * does not.
         */
        public boolean accept(File f, String s)
        {
            if (f.isDirectory())
                return true;

            if (s == null)
                return false;

            if (s.endsWith("html"))
                return true;
            if (s.endsWith("htm"))
                return true;

            return false;

        }
    }

    //
    // thread that executes a view on a single click
    //

    class EThread extends Thread
    {

        /**
         * Delay before displaying, in milliseconds, and the model row whose path is shown.
         */
        long milliSecs = 0;
        int row = 0;

        public EThread(long waitSecs, int r)
        {
            super();

            milliSecs = waitSecs;
            row = r;
        }

        public void run()
        {

            // The path is read before the wait, so the URL displayed is the one the cell held when
            // it was clicked.
            String loc = (String) m_mdlDocuments.getValueAt(row, 1);

            try
            {
                // An interrupt only ends the wait early; the checks below still run.
                sleep(milliSecs);
            }
            catch (InterruptedException e)
            {

            }
            // Displays nothing if a double click or an active edit began during the wait.
            if (!stillDisplay)

                return;
            if (m_tblDocuments.isEditing())

                return;

            DocumentTreeNode.displayURL(loc);

        }
    }

    //
    // this class is used as the custom cell editor for the Path Column
    //

    class URLCellEditor extends AbstractCellEditor implements TableCellEditor,
            ActionListener, ItemListener, FocusListener
    {
        /**
         * tflag and bflag record whether the text field or the button is involved in focus.
         * focusLost uses them so that moving focus between the two keeps the editor open.
         * clickCount is the number of mouse clicks needed to start editing.
         */
        boolean tflag = false;
        boolean bflag = false;
        int clickCount = 2;

        URLField jtf = null;
        URLButton jb = null;
        JPanel c = null;

        /**
         * The editor is a panel with a 256-character path field on the west and a find button on
         * the east. The button's mnemonic is taken from its label text when the label marks one.
         */
        public URLCellEditor()
        {
            super();

            jtf = new URLField();
            jtf.setMaxCharacters(256);

            String text = bundle
                    .getString("WADocumentPane.Path.FindButton.txt");

            String textWithoutMnem = Util.getLabelWithoutMnemonic(text);
            int index = Util.getDisplayedMnemonicIndex(text);

            jb = new URLButton(textWithoutMnem);
            // A negative index means the label has no mnemonic marker, so none is set.
            if (index > -1)
            {
                int mnemonic = Util.getDisplayedMnemonic(text);
                jb.setMnemonic(mnemonic);
                jb.setDisplayedMnemonicIndex(index);
            }

            jb.setMargin(new Insets(5, 2, 7, 2));
            c = new JPanel(new BorderLayout());

            c.add(jtf, BorderLayout.WEST);
            c.add(jb, BorderLayout.EAST);

            // set the listeners

            jtf.addActionListener(this);

            jb.addActionListener(this);

            jb.addFocusListener(this);
            jtf.addFocusListener(this);
            c.addFocusListener(this);

            // Also listens to the pane itself, so focus reaching the pane is handled by
            // focusGained.
            WADocumentPane.this.addFocusListener(this);

        }

        /**
         * Fills the field with the cell's text, or with an empty string for null. The field width
         * is the column width minus the button width, or minus 40 before the button has been laid
         * out: a 375-pixel column gives 335, or 345 with a 30-pixel button.
         */
        public Component getTableCellEditorComponent(JTable table, // table
                Object value, // value to edit
                boolean isSelected, int row, int column)
        {
            if (value != null)
            {
                jtf.setText((String) value);
            }
            else
                jtf.setText("");

            jtf.setBorder(new LineBorder(Color.black));
            int cWidth = table.getColumnModel().getColumn(column).getWidth();
            int adjWidth = 0;
            if (jb.getWidth() == 0)
                adjWidth = cWidth - 40;
            else
                adjWidth = cWidth - jb.getWidth();

            jtf.setPreferredSize(new Dimension(adjWidth, table.getRowHeight()));

            jtf.requestFocus();
            return c;
        }

        /**
         * Returns the text field rather than the panel, which is why callers can cast it and
         * request focus.
         */
        public Component getComponent()
        {
            return jtf;
        }

        public Object getCellEditorValue()
        {
            return jtf.getText();
        }

        /**
         * Mouse events start editing only at two or more clicks; keyboard and other events start
         * it at once.
         */
        public boolean isCellEditable(EventObject eo)
        {
            if (eo instanceof MouseEvent)
                return ((MouseEvent) eo).getClickCount() >= clickCount;
            return true;
        }

        /**
         * use this for both button and textfield
         */
        public void actionPerformed(ActionEvent e)
        {
            // Both flags are set first so focus moving to the file dialog does not stop editing.
            // Enter in the field commits; the button opens a load dialog filtered by BrowseFilter
            // and starting in the workspace default path.
            FileDialog jfc;
            bflag = true;
            tflag = true;
            if (e.getSource() instanceof JTextField) // from text field
            {

                stopCellEditing();
            }

            else
            {

                jfc = null;
                jfc = new FileDialog(Workspace.getWorkspace());

                BrowseFilter filt = new BrowseFilter();

                jfc.setFilenameFilter(filt);
                jfc.setDirectory(Workspace.getWorkspace().getDefaultPath());
                jfc.setMode(FileDialog.LOAD);
                jfc.show();
                String uFile = jfc.getFile();
                // A cancelled dialog returns no file and leaves the text unchanged. Otherwise the
                // directory and file name are joined, the directory becomes the new default path,
                // and focus returns to the field.
                if (uFile != null)
                {
                    String uDir = jfc.getDirectory();
                    String whole = uDir + uFile;

                    if (whole != null)
                    {
                        Workspace.getWorkspace().setDefaultPath(
                                jfc.getDirectory().toString());
                        jtf.setText(whole);
                    }
                    jtf.requestFocus();
                }
               

            }
        }

        public void itemStateChanged(ItemEvent e)
        {
            // Any item state change commits the current text.
            stopCellEditing();
        }

        class URLButton extends JButton
        {
            public URLButton(String text)
            {
                super(text);
            }

            /**
             * Swing calls these during focus handling, so each call marks the button as taking
             * part in focus before the field's focusLost runs.
             */
            public boolean isFocusable()
            {
                bflag = true;
                return super.isFocusable();
            }

            public boolean isRequestFocusEnabled()
            {
                bflag = true;
                return super.isRequestFocusEnabled();
            }
        }

        class URLField extends WATextField
        {
            public URLField()
            {
                super();

            }

            /**
             * Marks the field as taking part in focus each time Swing asks whether it can be
             * focused.
             */
            public boolean isFocusable()
            {
                tflag = true;
                return super.isFocusable();
            }
        }

        /**
         * When the button loses focus, editing stops unless the field is flagged. When the field
         * loses focus, editing stops unless the button is flagged. Focus leaving both therefore
         * commits the edit.
         */
        public void focusLost(FocusEvent e)
        {
            Object o = e.getSource();

            if ((o instanceof JButton))
            {

                bflag = false;
                if (!tflag)
                {
                    CellEditor ce = m_tblDocuments.getCellEditor();
                    if (ce != null)
                    {
                        ce.stopCellEditing();
                    }
                }
            }

            if ((o instanceof JTextField))
            {
                tflag = false;
                if (!bflag)
                {
                    CellEditor ce = m_tblDocuments.getCellEditor();

                    if (ce != null)
                    {
                        ce.stopCellEditing();
                    }
                }
            }

        }

        /**
         * Focus reaching the panel is passed on to the text field.
         */
        public void focusGained(FocusEvent e)
        {
            if (e.getSource() instanceof JPanel)
            {

                jtf.requestFocus();
            }
        }

    }

    class DocPopup extends BaseTableMenu
    {
        /**
         * Adds an "editCell" item at menu position 2; postPopup enables or disables components 1
         * and 2 by position.
         */
        public DocPopup(WATable p)
        {
            super(p);
            JMenuItem jmItem = new JMenuItem(bundle.getString("Common.Edit.txt"));
            jmItem.setMnemonic(bundle.getString("Common.Edit.mnem").charAt(0));
            jmItem.setActionCommand("editCell");
            jmItem.addActionListener(this);

            pMenu.insert(jmItem, 2);

        }

        public void actionPerformed(ActionEvent e)

        {

            // Dispatches on action commands: "delRow" and "new" go to the pane's own delete and
            // new methods, and "editCell" edits the cell under the recorded popup point.
            if (e.getActionCommand().equals("delRow"))
            {
                doDelete();
            }

            else if (e.getActionCommand().equals("new"))

            {
                doNew();
            }

            else if (e.getActionCommand().equals("editCell"))
            {
                int r = parent.rowAtPoint(currentPoint);
                int c = parent.columnAtPoint(currentPoint);
                parent.editCellAt(r, c);
            }

        }

        /**
         * Commits any active edit, then enables the edit item only over a cell and item 1 only
         * over a row. It selects the entire clicked row across all columns, or clears the
         * selection when the click misses every row.
         */
        public void postPopup(int x, int y)
        {
            CellEditor ce = parent.getCellEditor();
            if (ce != null)
            {
                if (parent.isEditing())
                    ce.stopCellEditing();
            }

            Point p = new Point(x, y);
            int r = parent.rowAtPoint(p);
            int c = parent.columnAtPoint(p);

            if ((r == -1) || (c == -1))

                pMenu.getComponent(2).setEnabled(false);

            else
                pMenu.getComponent(2).setEnabled(true);

            if (r == -1)
                pMenu.getComponent(1).setEnabled(false);

            else
                pMenu.getComponent(1).setEnabled(true);

            if (r != -1)
            {
                parent.changeSelection(r, c, false, false);
                parent.setColumnSelectionInterval(0, parent.getColumnCount() - 1);
            }
            else

                parent.clearSelection();
            super.postPopup(x, y);
        }
    }

    /**
     * Cell Editor listener used when editing the name of a Document If the name
     * is not unique once the editing is done we will want to reprompt and keep
     * editor open
     */

    class TableEditListener implements CellEditorListener
    {
        /**
         * Once the name error has been shown, it is never shown again by this listener, because
         * the flag is not reset.
         */
        boolean postDlg = true;

        public void editingCanceled(ChangeEvent ce)
        {
        }

        /**
         * Acts only when the model reports a pending undoable set. A recorded undo is added to
         * waum only when the old and new values differ, and the model's flags are then reset. A
         * null undo shows the name error and reopens the name editor on the selected row.
         */
        public void editingStopped(ChangeEvent ce)
        {
            if (m_mdlDocuments.getUndoableSet())
            {
                WAUndoable wau = m_mdlDocuments.getPersistedUndo();
                // wau will be null only if there was an error

                if (wau != null)
                {
                    if ((Object) wau instanceof WATableModel.UndoableSet)
                    {
                        Object oldV = ((WATableModel.UndoableSet) ((Object) wau))
                                .getOldValue();
                        Object newV = ((WATableModel.UndoableSet) ((Object) wau))
                                .getNewValue();
                        if (!oldV.equals(newV))
                            waum.addEdit(wau);
                    }

                    m_mdlDocuments.resetUndoableSet();
                    m_mdlDocuments.resetPersistedUndo();
                }
                else
                {

                    if (postDlg)
                    {
                        postDlg = false;
                        JOptionPane.showMessageDialog(WADocumentPane.this,
                                bundle.getString("WADocumentPane.nameError.txt"),
                                bundle.getString("WADocumentPane.nameErrorTitle.txt"),
                                JOptionPane.ERROR_MESSAGE);
                        int row = m_tblDocuments.getSelectedRow();

                        m_tblDocuments.clearSelection();

                        // Clears the table's current editor reference before editing restarts on
                        // the same row.
                        m_tblDocuments.setCellEditor(null);
                        m_tblDocuments.editCellAt(row, 0);
                    }
                }

            }
        }
    }

    class DocTableModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent e)
        {
            // Every model event, including programmatic setValueAt calls, marks the panel as
            // changed.
            WADocumentPane.this.setDataChanged(true);
        }
    }

    protected class cNewAction extends WsAbstractAction
    {
        public cNewAction()
        {
            // Text, mnemonic and related settings are looked up under the "WADocumentPane.New" key
            // prefix; the action can be hidden.
            super(bundle, "WADocumentPane.New", 544);
            setMenuSupportId("newdoc");
            setHidable(true);
        }

        /**
         * Runs the action
         */
        public void actionPerformed(ActionEvent e)
        {
            doNew();

        }
    }

    protected class cDeleteAction extends WsAbstractAction
    {
        public cDeleteAction()
        {
            // Uses the "WADocumentPane.Delete" key prefix. Its enabled state is managed by
            // setEditable and DocCellListener.
            super(bundle, "WADocumentPane.Delete",
                    544);
            setMenuSupportId("delete");
        }

        /**
         * Runs the action
         */
        public void actionPerformed(ActionEvent e)
        {
            doDelete();

        }
    }

    protected class cAttachAction extends WsAbstractAction
    {
        public cAttachAction()
        {
            // Uses the "WADocumentPane.Attach" key prefix and the two-argument constructor, unlike
            // the New and Delete actions.
            super(bundle, "WADocumentPane.Attach");
        }

        /**
         * Runs the action
         */
        public void actionPerformed(ActionEvent e)
        {

            doAttach();

        }
    }
}
