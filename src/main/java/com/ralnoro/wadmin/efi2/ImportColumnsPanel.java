/*
 * Swing panel that lets the user choose one of four ways to obtain columns for an external table:
 * copy columns picked from existing tables, import them from a format file on the application
 * server, import them from a COBOL copybook format file, or read column names from a header record
 * in the data. initialize builds the widgets. moveDataToView fills the combo boxes from saved
 * history and from the table's format-file metadata. The shared radio listener enables only the
 * chosen source's controls. validateData runs the chosen import and leaves its result in
 * m_lColumns or m_lNames for the caller to read through getColumns or getNames. moveDataToStore
 * saves the combo history and the delimiter for the next session.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.ExternalFormatFileUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.SASLogDialog;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ImportColumnsPanel extends WAPanel
{
  // Static data
  private static WAdminResource   bundle                      = WAdminResource.getBundle(ImportColumnsPanel.class);

  /**
   * Preference key under which the format-file combo loads and saves its recent entries, keeping
   * at most FORMAT_FILES_MAX (8) of them.
   */
  private static final String     FORMAT_FILES_KEY            = "ImportColumnsPanel.FormatFiles";
  private static final int        FORMAT_FILES_MAX            = 8;

  /**
   * moveDataToStore saves the copybook combo under this key, but moveDataToView fills that combo
   * from metadata rather than from this saved list.
   */
  private static final String     COBOLCOPYBOOK_FILES_KEY     = "ImportColumnsPanel.COBOLCopyBookFiles";
  private static final int        COBOLCOPYBOOK_FILES_MAX     = 8;

  /**
   * Preference key for the last delimiter used; moveDataToView falls back to "," when nothing has
   * been saved.
   */
  private static final String     DELIMITER_KEY               = "ImportColumnsPanel.Delimiter";
  /**
   * File type tag passed to getAssociatedFormatFile and to formatFile; formatFile compares the tag
   * with this constant to choose between the plain format-file branch and the copybook branch.
   */
  private static final String     EFF                         = "EFF";

  // Widgets
  private JRadioButton            m_rbnTables;
  private JRadioButton            m_rbnFormatFile;
  private JRadioButton            m_rbnCobolCopyBook;
  private JRadioButton            m_rbnColumnHeadings;

  private JLabel                  m_lblFormatFile;
  private WAComboBox                    m_cmbFormatFile;
  private JLabel                  m_lblCobolCopyBook;
  private WAComboBox                    m_cmbCobolCopyBook;

  private JLabel                  m_lblRecordBefore;
  private JLabel                  m_lblRecordAfter;
  private WAIntTextField                m_txtRecord;

  private JLabel                  m_lblSkipNamesBefore;
  private JLabel                  m_lblSkipNamesAfter;
  private WAIntTextField                m_txtSkipNames;

  private JLabel                  m_lblDelimiter;
  private WATextField                   m_txtDelimiter;

  private JButton                 m_btnSelect;
  private JButton                 m_btnFormatFileBrowse;
  private JButton                 m_btnCopybookImporter;

  /**
   * The listener enables and disables these actions rather than the buttons, and each button
   * follows the state of the action it was built from.
   */
  private WsAbstractAction              m_actSelect;
  private WsAbstractAction              m_actFormatFileBrowse;
  private WsAbstractAction              m_actSettings;
  private WsAbstractAction              m_actCopybookImporter;

  // Attributes
  private ExternalTableDataModel  m_mdlTable;
  /**
   * Object store given through setObjectStore; the select action's conversion and the format-file
   * importer both receive it.
   */
  private MdObjectStore               m_store;
  /**
   * Column metadata objects from the last select action or format-file import. The header path
   * sets it to null so that its columns are not added as well.
   */
  private List                    m_lColumns;
  /**
   * Header names left after the requested leading names are skipped; validateData resets it to
   * null on each call, so it is non-null only after a successful header import.
   */
  private List                    m_lNames;

  /**
   * Created in initialize but usable for lookups only after moveDataToView has given it the
   * table's store and FQID.
   */
  private ExternalFormatFileUtil m_formatFileUtil;


  /**
   * Creates a new instance of ImportColumnsPanel.
   * @param mdlTable The data model for the View.
   */
  public ImportColumnsPanel(ExternalTableDataModel mdlTable)
  {
    // Invoke parent constructor
    super();

    // Set attributes
    m_mdlTable = mdlTable;

    // Indicate help topic
    setHelpProduct("wdb");
    // The help topic is set before initialize, so it is in place as soon as the panel exists.
    setHelpTopic("import_columns_external");

    // Initialize
    initialize();
  }

  /**
   * Override method to initialize the View
   */
  protected void initialize()
  {
    // Initialize this panel.
    m_rbnTables         = WsUIUtilities.createRadioButton(bundle, "ImportColumnsPanel.RadioButton.Tables");
    m_rbnFormatFile     = WsUIUtilities.createRadioButton(bundle, "ImportColumnsPanel.RadioButton.FormatFile");
    m_rbnCobolCopyBook  = WsUIUtilities.createRadioButton(bundle, "ImportColumnsPanel.RadioButton.CobolCopyBook", 1);
    m_rbnColumnHeadings = WsUIUtilities.createRadioButton(bundle, "ImportColumnsPanel.RadioButton.Headings");

    // The ButtonGroup keeps exactly one radio selected, so each change deselects the old button
    // and selects the new one, and the listener receives both events.
    ButtonGroup grp = new ButtonGroup();
    grp.add(m_rbnTables);
    grp.add(m_rbnFormatFile);
    grp.add(m_rbnCobolCopyBook);
    grp.add(m_rbnColumnHeadings);

    // One listener serves all four radios; it tells them apart by comparing the event source with
    // each field.
    ItemListener lsnr = new cCommonItemListener();
    m_rbnTables.addItemListener(lsnr);
    m_rbnFormatFile.addItemListener(lsnr);
    m_rbnCobolCopyBook.addItemListener(lsnr);
    m_rbnColumnHeadings.addItemListener(lsnr);

    m_actSelect            = new cSelectAction();
    m_actFormatFileBrowse  = new cFormatFileBrowseAction();
    m_actSettings          = new cSettingsAction();
    m_actCopybookImporter  = new cCopybookImporter();

    m_btnSelect           = new JButton(m_actSelect);
    m_btnFormatFileBrowse = new JButton(m_actFormatFileBrowse);
    m_btnCopybookImporter = new JButton(m_actCopybookImporter);

    // The combo is editable so a path can be typed in; its selected item can therefore be a String
    // as well as a File, and validateData handles both types.
    m_cmbFormatFile = new WAComboBox();
    m_cmbFormatFile.setEditable(true);
    m_lblFormatFile = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbFormatFile, bundle, "ImportColumnsPanel.Label.FormatFile");

    m_cmbCobolCopyBook = new WAComboBox();
    // The copybook combo is not editable and holds File objects from metadata, which lets
    // validateData and formatFile cast its selection to File.
    m_cmbCobolCopyBook.setEditable(false);
    m_lblCobolCopyBook = WsUIUtilities.createLabelForComponent(m_cmbCobolCopyBook, bundle.getString("ImportColumnsPanel.Label.CobolCopyBook.txt"));

    m_txtRecord = new WAIntTextField();
    m_txtRecord.setColumns(4);
    // The header row defaults to record 1; validateData rejects values below 1.
    m_txtRecord.setValue(1);
    m_lblRecordBefore = WsUIUtilities.createLabelAndToolTipForComponent(m_txtRecord, bundle, "ImportColumnsPanel.Label.BeforeRecord");
    m_lblRecordAfter  = new JLabel("");

    m_txtSkipNames = new WAIntTextField();
    m_txtSkipNames.setColumns(4);
    // By default no header names are skipped.
    m_txtSkipNames.setValue(0);
    m_lblSkipNamesBefore = WsUIUtilities.createLabelAndToolTipForComponent(m_txtSkipNames, bundle, "ImportColumnsPanel.Label.BeforeSkipNames");
    m_lblSkipNamesAfter  = new JLabel(bundle.getString("ImportColumnsPanel.Label.AfterSkipNames.txt"));

    m_txtDelimiter = new WATextField();
    m_txtDelimiter.setColumns(1);
    // The delimiter is limited to one character.
    m_txtDelimiter.setMaxCharacters(1);
    m_txtDelimiter.setEditable(true);
    m_lblDelimiter = WsUIUtilities.createLabelAndToolTipForComponent(m_txtDelimiter, bundle, "ImportColumnsPanel.Label.Delimiter");

    JPanel pnlRecord = new JPanel(new GridBagLayout());
    // In each sub-panel the trailing label takes weightx 1.0, so it absorbs any spare width and
    // the label and field stay packed to the left.
    pnlRecord.add(m_lblRecordBefore, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
    pnlRecord.add(m_txtRecord,       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
    pnlRecord.add(m_lblRecordAfter,  new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));

    JPanel pnlSkipNames = new JPanel(new GridBagLayout());
    pnlSkipNames.add(m_lblSkipNamesBefore, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
    pnlSkipNames.add(m_txtSkipNames,       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
    pnlSkipNames.add(m_lblSkipNamesAfter,  new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));

    // Pick up the layout
    setLayout(new GridBagLayout());
    // Grid layout: radios span columns 0 and 1, the buttons sit in column 2 and the delimiter
    // controls in column 3; the top insets of 15 separate the four option groups.
    add(m_rbnTables        ,  new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,0,0,0 ), 0,0));
    add(m_btnSelect        ,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,10,0,0 ), 0,0));
    add(m_rbnFormatFile    ,  new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 15,0,0,0 ), 0,0));
    // The delimiter label is in row 1, column 3, directly above the delimiter field in row 2, so
    // both line up with the format-file row.
    add(m_lblDelimiter     ,  new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 15,10,0,0 ), 0,0));
    add(m_lblFormatFile    ,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,21,0,0 ), 0,0));
    add(m_cmbFormatFile    ,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,5,0,0 ), 0,0));
    add(m_txtDelimiter     ,  new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,10,0,0 ), 0,0));
    add(m_btnFormatFileBrowse, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,10,0,0 ), 0,0));
    add(m_rbnCobolCopyBook ,  new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 15,0,0,0 ), 0,0));
    add(m_lblCobolCopyBook ,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,21,0,0 ), 0,0));
    add(m_cmbCobolCopyBook ,  new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,5,0,0 ), 0,0));
    add(m_btnCopybookImporter, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,10,0,0 ), 0,0));
    add(m_rbnColumnHeadings,  new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 15,0,0,0 ), 0,0));

    // Both sub-panels span all four columns and are indented 21 pixels, the same as the other
    // dependent labels, so they sit under the header radio.
    add(pnlRecord         ,   new GridBagConstraints(0, 6, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,21,0,0 ), 0,0));
    add(pnlSkipNames      ,   new GridBagConstraints(0, 7, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0,21,0,0 ), 0,0));

    // An empty filler panel with weighty 1.0 takes all spare vertical space and keeps the controls
    // at the top.
    add(new JPanel()      ,   new GridBagConstraints(0, 8, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,       new Insets( 0,0,0,0 ), 0,0));

    // Set defaults
    m_rbnFormatFile.setSelected(true);
    m_rbnCobolCopyBook.setSelected(true);
    m_rbnColumnHeadings.setSelected(true);

    m_rbnTables.setSelected(true);

    m_rbnCobolCopyBook.setEnabled(true);

    // The util is created here but is not configured until moveDataToView sets its store and FQID.
    m_formatFileUtil = new ExternalFormatFileUtil();
  }

  /**
   * Sets the object store.
   * @param store The object store.
   */
  protected void setObjectStore(MdObjectStore store)
  {
    m_store = store;
  }

  /**
   * Returns the object store.
   * @return the object store.
   */
  protected MdObjectStore getObjectStore()
  {
    return m_store;
  }

  /**
   * Returns list of imported columns.
   * @return The list of imported columns.
   */
  protected List getColumns()
  {
    // Returns the list reference as it is held, or null when the last validation took the header
    // path or nothing was imported yet.
    return m_lColumns;
  }

  /**
   * Returns list of imported names.
   * @return The list of imported names.
   */
  protected List getNames()
  {
    // Non-null only after validateData succeeded on the column-headings path; the leading skipped
    // names have already been removed.
    return m_lNames;
  }

  /**
   * Copies data back to the data model.
   */
  public void populateStore()
  {
  }

  /**
   * Copies data from the data model for the View to the View.
   * @throws RemoteException if an error occurred during a remote procedure call.
   * @throws com.ralnoro.metadata.remote.MdException throws MdException.
   */
  public void moveDataToView() throws MdException, RemoteException
  {
    // Restores up to 8 previously used format-file entries before any metadata-derived entry is
    // added below.
    m_cmbFormatFile.loadItems(FORMAT_FILES_KEY, FORMAT_FILES_MAX);

    ExternalTable externalTable = m_mdlTable.getExternalTable();
    // The util must point at the table's own store and FQID before the association lookups below.
    m_formatFileUtil.setStore((MdObjectStore)externalTable.getObjectStore());
    m_formatFileUtil.setFQID(externalTable.getFQID());

    // A new table has no stored associations yet, so both lookups are skipped for it.
    if (!externalTable.isNewObject())
    {
      File file = m_formatFileUtil.getAssociatedFormatFile(EFF, externalTable);

      if (file != null)
      {
        String sFile =  file.getFileName();
        // The file name is added to the list only when it is absent, so the history holds no
        // duplicate and the saved name appears in the dropdown.
        if (m_cmbFormatFile.getIndexOf(sFile) < 0)
          m_cmbFormatFile.addItem(sFile);
        m_cmbFormatFile.setSelectedItem(sFile);
        // Selecting this radio fires the listener, which enables the format-file controls and
        // disables the table selection ones.
        m_rbnFormatFile.setSelected(true);
      }
    }
    // The copybook combo is filled with File objects taken from metadata, not from the saved
    // history.
    m_cmbCobolCopyBook.addItems(m_formatFileUtil.getCobolFormatFiles());

    if (!externalTable.isNewObject())
    {
      // This lookup runs after the EFF one, so if the table has both associations the copybook
      // radio ends up selected.
      File file = m_formatFileUtil.getAssociatedFormatFile("COBEFF", externalTable);

      if (file != null)
      {
        // The File object is selected directly, so the match relies on the File equality used by
        // the combo's items.
        m_cmbCobolCopyBook.setSelectedItem(file);
        m_rbnCobolCopyBook.setSelected(true);
      }
    }

    // Loads the saved delimiter, or "," when none has been stored.
    m_txtDelimiter.loadDefaultValue(DELIMITER_KEY, ",");

    // Some choices are not allowed for user-written tables
    if (m_mdlTable.isUserWritten())
    {
      // The column-headings option is disabled for user-written tables, and the record fields get
      // behavior 2.
      m_rbnColumnHeadings.setEnabled(false);
      m_txtSkipNames.setBehavior(2);
      m_txtRecord.setBehavior(2);
    }
  }

  /**
   * Copies data from the View to the data model for the View.
   * @throws RemoteException if an error occurred during a remote procedure call.
   * @throws com.ralnoro.metadata.remote.MdException throws MdException.
   */
  public void moveDataToStore() throws MdException, RemoteException
  {
    // Save data for next time
    m_cmbFormatFile.saveItems(FORMAT_FILES_KEY, FORMAT_FILES_MAX);
    m_cmbCobolCopyBook.saveItems(COBOLCOPYBOOK_FILES_KEY, COBOLCOPYBOOK_FILES_MAX);
    m_txtDelimiter.saveItem(DELIMITER_KEY);
  }

  /**
   * Validates the data in the View.
   * @return true if the data is valid, otherwise false.
   */
  public boolean validateData()
  {
    // Any RemoteException from the paths below is handled once at the bottom, and the method then
    // returns false.
    try
    {
      // Initialize
      m_lNames = null;

      // When the table or header option is chosen, any existing format-file association is removed
      // first. An MdException there is ignored, so validation still goes on.
      if (m_rbnTables.isSelected() || m_rbnColumnHeadings.isSelected())
      {
        try
        {
          if (m_mdlTable.getExternalFormatFile() != null)
            m_mdlTable.cleanupFormatFileMD();
        }
        catch (MdException mde){}  // Ignored
      }

      // The table path needs columns chosen earlier through the select action; it never imports
      // anything itself.
      if (m_rbnTables.isSelected())
      {
        // Need at least 1 column
        if (m_lColumns == null || m_lColumns.isEmpty())
        {
          MessageUtil.displayMessage(bundle.getString("ImportColumnsPanel.Error.NoColumnsSelected.txt"), JOptionPane.ERROR_MESSAGE);
          m_btnSelect.requestFocus();
          return false;
        }
        else
          return true;
      }
      if (m_rbnFormatFile.isSelected())
      {
        // The combo item is a File when it came from metadata and a String when it was typed or
        // loaded from history. Any other type leaves "", which formatFile reports as a missing
        // file.
        String sFileName = "";
        if(m_cmbFormatFile.getSelectedItem() instanceof File)
        {
          sFileName =  ((File)m_cmbFormatFile.getSelectedItem()).getFileName();
        }
        if(m_cmbFormatFile.getSelectedItem() instanceof String)
        {
          sFileName =  (String)m_cmbFormatFile.getSelectedItem();
        }
        String sDelimiter = m_txtDelimiter.getText();
        return formatFile(sFileName, sDelimiter, EFF, m_cmbFormatFile);
      }
      if (m_rbnCobolCopyBook.isSelected())
      {
        // The selection is null when the copybook combo is empty; the name then stays null and
        // formatFile reports that no copybook was given.
        File cobolFile = (File)m_cmbCobolCopyBook.getSelectedItem();
        String sFileName = (cobolFile != null) ? cobolFile.getFileName() : null;

        // Copybook imports always pass "," as the delimiter; the delimiter field applies only to
        // plain format files.
        return formatFile(sFileName, ",", "COBEFF", m_cmbCobolCopyBook);
      }
      if (m_rbnColumnHeadings.isSelected())
      {
        // Must have at least one column
        if (m_mdlTable.isFixedWidth() && (m_mdlTable.getColumns() == null || m_mdlTable.getColumns().isEmpty()))
        {
          MessageUtil.displayMessage(bundle.getString("ImportColumnsPanel.Error.NoColumns.txt"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // Start record number can't be blank
        if (m_txtRecord.getText().length() == 0 || m_txtRecord.getValue() < 1)
        {
          MessageUtil.displayMessage(bundle.getString("ImportColumnsPanel.Error.InvalidRecordNumber.txt"), JOptionPane.ERROR_MESSAGE);
          m_txtRecord.requestFocus();
          return false;
        }
        // # record names to skip cannot be blank
        if (m_txtSkipNames.getText().length() == 0)
        {
          MessageUtil.displayMessage(bundle.getString("ImportColumnsPanel.Error.InvalidSkipNamesNumber.txt"), JOptionPane.ERROR_MESSAGE);
          m_txtSkipNames.requestFocus();
          return false;
        }
        // We now have a valid start record number and number of names to skip.
        // Derive the names before using
        try
        {
          // Reads the names from the chosen header record through the application server; a code
          // failure offers the SAS log instead of the exception text.
          ImportColumnsFromHeader importer = new ImportColumnsFromHeader(m_mdlTable, m_txtRecord.getValue());
          m_lNames = importer.getColumnNames();
        }
        catch (WsAppServerFailException e)
        {
          MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        catch (WsAppServerCodeException e)
        {
          showSASLogDialog(bundle.getString("ImportColumnsPanel.Error.ImportNamesCode.txt"));
          return false;
        }
        catch (SQLException e)
        {
          MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        try
        {
          // Set value in data model
          int recordStart = m_txtRecord.getValue() + 1;
          m_mdlTable.setStartRecord(recordStart);
        }
        catch (com.ralnoro.metadata.remote.MdException mde)
        {
          MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
          return false;
        }
        // Reset columns to null so we don't try adding them
        m_lColumns = null;

        // The number of names to skip cannot exceed the number of names in the header row
        int nSkip = Math.min(m_txtSkipNames.getValue(), m_lNames.size());

        // Skip the names we are to skip - remove from names list
        for (int iSkip = 0; iSkip < nSkip; iSkip++)
        {
          // Removing index 0 repeatedly drops the leading names; for example, [ID, A, B] with skip
          // 1 becomes [A, B].
          m_lNames.remove(0);
        }
        return true;  // Caller will handle the m_lNames list
      }
      // Reached only when no radio is selected, which the ButtonGroup defaults prevent.
      return true;
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
    // Reached only after the RemoteException handler above.
    return false;
  }

  /**
   * Runs in three stages: it rejects an empty name, checks on the application server that the file
   * exists, and then imports the columns and records the association. It returns true only when
   * all three stages succeed, and the file type chooses both the error text and the kind of
   * association.
   */
  private boolean formatFile(String filename, String delimiter, String fileType, WAComboBox comboBox)
  {
    String sFileName = filename;

    // Ensure we have a file in the specified combo box.
    if (sFileName == null || sFileName.length() == 0)
    {
      if (fileType.equals(EFF))
      {
        MessageUtil.displayMessage(bundle.getString("ImportColumnsPanel.Error.NoFormatFileSpecified.txt"), JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        MessageUtil.displayMessage(bundle.getString("ImportColumnsPanel.Error.NoCobolCopyBookSpecified.txt"), JOptionPane.ERROR_MESSAGE);
      }
      // Focus goes to the combo that was passed in, so the user lands on the field for the chosen
      // file type.
      comboBox.requestFocus();
      return false;
    }
    // Verify it exists
    try
    {
      // Change cursor to hourglass
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      WsAppServer appServer = m_mdlTable.getAppServer();
      // No application server available
      if (appServer == null)
        return false;
      // Existence is judged by whether this call throws: a GenericError is treated below as a
      // missing file.
      appServer.doesFileExist(sFileName);
    }
    catch (WsAppServerFailException e)
    {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch (GenericError e)
    {
      // File does not exist
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      comboBox.requestFocus();
      return false;
    }
    finally
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    try
    {
      // --------------------------------------------------------------------------
      // We now have a valid file - go import the columns
      // Import columns
      ImportColumnsFromEFF importer = new ImportColumnsFromEFF(m_mdlTable, sFileName, delimiter, m_store);
      // m_lColumns is assigned before the association is recorded, so if that next step throws,
      // the new columns remain even though false is returned.
      m_lColumns = importer.getColumns();
      // If import columns succeeds set the associated format file.
      if (fileType.equals(EFF))
        m_mdlTable.setExternalFormatFile(sFileName);
      else
        m_mdlTable.buildFormatFileAssociation((File)m_cmbCobolCopyBook.getSelectedItem());
    }
    catch (SQLException e)
    {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch (WsAppServerCodeException e)
    {
      showSASLogDialog(bundle.getString("ImportColumnsPanel.Error.ImportColumnsCode.txt"));
      return false;
    }
    catch (WsAppServerFailException e)
    {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch (com.ralnoro.metadata.remote.MdException mde)
    {
      MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
      return false;
    }
    catch (RemoteException re)
    {
      Workspace.handleRemoteException(re);
      return false;
    }
    return true;
  }

  protected void showSASLogDialog(String sMessage)
  {
    // Asks a yes/no question; JOptionPane.YES_OPTION and OK_OPTION share the value 0, so answering
    // yes opens the log.
    int choice = MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
    if (choice == JOptionPane.OK_OPTION)
    {
      String sTitle = bundle.getString("ImportColumnsPanel.Title.Log.txt");
      // Opens a modal log dialog that uses the table's application server.
      SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(), sTitle, true, m_mdlTable.getAppServer());
      dlg.show();
    }
  }

  // ---------------------------------------------------------------------
  // ---------------------------------------------------------------------
  // cCommonItemListener - radio button listener
  // ---------------------------------------------------------------------
  private class cCommonItemListener implements ItemListener
  {
    /**
     * The event arrives for deselection as well as selection, so the same branch turns a group's
     * controls off when its radio loses the selection and on when it gains it.
     */
    public void itemStateChanged(ItemEvent e)
    {
      // Toggle button values
      JRadioButton rbn = (JRadioButton) e.getSource();
      boolean bSelected = rbn.isSelected();
      // Set state based on the new values
      if (rbn == m_rbnTables)
      {
        // Only the action is toggled; the Select button follows it.
        m_actSelect.setEnabled(bSelected);
      }
      else if (rbn == m_rbnFormatFile)
      {
        m_lblFormatFile.setEnabled(bSelected);
        m_cmbFormatFile.setEnabled(bSelected);
        m_actFormatFileBrowse.setEnabled(bSelected);
        m_txtDelimiter.setEnabled(bSelected);
        m_lblDelimiter.setEnabled(bSelected);
      }
      else if (rbn == m_rbnCobolCopyBook)
      {
        m_lblCobolCopyBook.setEnabled(bSelected);
        m_cmbCobolCopyBook.setEnabled(bSelected);
        // The settings action is enabled and disabled along with the copybook controls.
        m_actSettings.setEnabled(bSelected);
        m_actCopybookImporter.setEnabled(bSelected);
      }
      else if (rbn == m_rbnColumnHeadings)
      {
        m_lblRecordBefore.setEnabled(bSelected);
        m_txtRecord.setEnabled(bSelected);
        m_lblRecordAfter.setEnabled(bSelected);

        m_lblSkipNamesBefore.setEnabled(bSelected);
        m_txtSkipNames.setEnabled(bSelected);
        m_lblSkipNamesAfter.setEnabled(bSelected);
      }
    }
  }

  // ---------------------------------------------------------------------
  // ---------------------------------------------------------------------
  // cSelectAction - bring up ObjectsSelectorPanel
  // ---------------------------------------------------------------------
  private class cSelectAction extends WsAbstractAction
  {
    /**
     * Creates a new default instance of this object.
     */
    public cSelectAction()
    {
      super(bundle, "ImportColumnsPanel.Action.Select", false, false);
    }

    /**
     * Process a button event
     * @param e The button event
     */
    public void actionPerformed(ActionEvent e)
    {
      ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 4);

      String sImportDialogTitle = bundle.getString("ImportColumnsPanel.Dialog.ImportColumns.Title.txt");
      WAStandardDialog   dlg = new WAStandardDialog(Workspace.getWorkspace(),sImportDialogTitle, true, pnl);

      dlg.setResizable(true);
      dlg.setHelpProduct("shared");
      dlg.setHelpTopic("import_column_win");
      // show blocks because the dialog is modal, so the selection is read only after it closes.
      dlg.show();

      // Columns change only when the dialog returns OK; any other result keeps the earlier
      // selection.
      if (dlg.getReturnValue() == WAStandardDialog.OK)
      {
        try
        {
          // Copy the selected columns
          SimpleObject[] aColumns = pnl.getSelectedObjects();
          // Converts the selector's SimpleObjects into metadata objects bound to m_store; each one
          // is then treated as a Column.
          Root[] aMDColumns = ObjectConverter.getInstance().convertToJOMAObjects(m_store, aColumns);

          for (int i = 0; i < aMDColumns.length; i++)
          {
            // Each column is replaced by a copy made in the external table's repository.
            aMDColumns[i] = WsColumnMetadataUtil.createMetadataColumnCopy((Column)aMDColumns[i],
                                                                             m_store,
                                                                             m_mdlTable.getExternalTable().getRepositoryID());
          }
          // The result is wrapped in a new ArrayList because the list from Arrays.asList is
          // fixed-size; m_lColumns changes only once every copy has succeeded.
          m_lColumns = new ArrayList(Arrays.asList(aMDColumns));
        }
        catch (MdException ex)
        {
          MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
        catch (RemoteException ex)
        {
          Workspace.handleRemoteException(ex);
        }
      }
    }
  }

  // ---------------------------------------------------------------------
  // ---------------------------------------------------------------------
  // cFormatFileBrowseAction - open file browser.
  // ---------------------------------------------------------------------
  private class cFormatFileBrowseAction extends WsAbstractAction
  {
    /**
     * Creates a new default instance of this object.
     */
    public cFormatFileBrowseAction()
    {
      super(bundle, "ImportColumnsPanel.Action.FormatFileBrowse", false, false);
    }
    /**
     * Process a button event
     * @param e The button event
     */
    public void actionPerformed(ActionEvent e)
    {
      try
      {
        // The finally block restores the cursor on each exit, including the early returns.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        WsAppServer appServer = m_mdlTable.getAppServer();
        // No application server available
        if (appServer == null)
           return;

        // LinkedHashMap keeps insertion order, so the delimited file types are listed before the
        // all-files entry.
        LinkedHashMap<String, String> mapFileTypes = new LinkedHashMap<>();
        mapFileTypes.put(bundle.getString("ImportColumnsPanel.DelimitedFileTypes.txt"), "CSV");
        mapFileTypes.put(bundle.getString("ImportColumnsPanel.AllFileTypes.txt"), "*");

        // When the server reports "OS" as its operating system, browsing is refused with a
        // message.
        if (appServer.getOperatingSystem().equalsIgnoreCase("OS") )
        {
          MessageUtil.displayMessage(bundle.getString("ImportColumnsPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE);
          return;
        }
        String sName = "";
        // The current combo text, or "" when nothing is selected, seeds the remote file prompt.
        if(m_cmbFormatFile.getSelectedItem() != null)
          sName = m_cmbFormatFile.getSelectedItem().toString();
        String filename = appServer.promptForFilename(bundle.getString("ImportColumnsPanel.RemoteFileSelector.Title.txt"), sName, mapFileTypes);
        // A null result means the prompt was cancelled, and the combo keeps its value.
        if(filename != null)
        // Only shows the last file browsed if any
          m_cmbFormatFile.setSelectedItem(filename);
      }
      catch (WsAppServerFailException ex)
      {
        MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        return;
      }
      catch(GenericError ge)
      {
        MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        return;
      }
      finally
      {
        setCursor(Cursor.getDefaultCursor());
      }
    }
  }

  // ---------------------------------------------------------------------
  // ---------------------------------------------------------------------
  // cSettingsAction - extra cobol information
  // ---------------------------------------------------------------------
  private class cSettingsAction extends WsAbstractAction
  {
    /**
     * Creates a new default instance of this object.
     */
    public cSettingsAction()
    {
      super(bundle, "ImportColumnsPanel.Action.Settings", false, false);
    }
    /**
     * Process a button event
     * @param e The button event
     */
    public void actionPerformed(ActionEvent e)
    {
      // Only shows an informational message; no settings are changed.
      MessageUtil.displayMessage(bundle.getString("ImportColumnsPanel.Action.CobolAdvanced.txt"));
    }
  }

  // ---------------------------------------------------------------------
  // ---------------------------------------------------------------------
  // cCopybookImporter
  // ---------------------------------------------------------------------
  private class cCopybookImporter extends WsAbstractAction
  {
    /** Creates a new instance of cCopybookImporter.
     */
    public cCopybookImporter()
    {
      super(bundle, "ImportColumnsPanel.Action.CobolCopybookImporter", false, false);
    }

    /**
     * Imports a COBOL copybook and refreshes the list of copybook format files.
     * @param event The event object.
     */
    public void actionPerformed(java.awt.event.ActionEvent event)
    {

        ImportCobolCopyBookPanel cobolPanel = new ImportCobolCopyBookPanel();

         WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),bundle.getString("ImportColumnsPanel.ImportCobolCopybook.title.txt"), true);

        dialog.setMainPanel(cobolPanel);
        dialog.setResizable(true);
        dialog.show();
        // The copybook list is refreshed only when the import dialog returns OK.
        if(dialog.getReturnValue()==WAStandardDialog.OK)
        {
          try
          {
            // The list is cleared and reloaded from metadata so that a newly imported copybook
            // appears; the earlier selection is not kept.
            m_cmbCobolCopyBook.removeAllItems();
            m_cmbCobolCopyBook.addItems(m_formatFileUtil.getCobolFormatFiles());
          }
          catch (MdException me)
          {
            MessageUtil.displayMessage(me.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
          }
          catch (RemoteException re)
          {
            Workspace.handleRemoteException(re);
          }
        }
    }

  }
 }
