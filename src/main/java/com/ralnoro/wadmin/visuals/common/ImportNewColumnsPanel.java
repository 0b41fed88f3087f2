package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.data.externalfile.ICobolCopybook;
import com.ralnoro.etl.models.data.externalfile.IFormatFileColumnImport;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.efi2.ImportCobolCopyBookPanel;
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
import com.ralnoro.workspace.WsUIUtilities;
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

/**
 * Panel used to import new columns into an external table, either from
 * existing table columns, a format file, a COBOL copybook, or a heading
 * record in the file.
 */
public class ImportNewColumnsPanel extends WAPanel
{

	/**
	 * The panel bundle.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(ImportNewColumnsPanel.class);

	/**
	 * Name of format file history entry.
	 */
	private static final String FORMAT_FILES_KEY = "ImportNewColumnsPanel.FormatFiles";

	/**
	 * Maximum number of format files retained for the list of history entries.
	 */
	private static final int FORMAT_FILES_MAX = 8;

    /**
     * Name of cobol format file history entry.
     */
    private static final String COBOLCOPYBOOK_FILES_KEY = "ImportNewColumnsPanel.COBOLCopyBookFiles";

    /**
     * Maximum number of format files retained for the list of history entries.
     */
    private static final int COBOLCOPYBOOK_FILES_MAX = 8;

	/**
	 * Name of the delimiter history entry.
	 */
	private static final String DELIMITER_KEY = "ImportNewColumnsPanel.Delimiter";

	//
	// The following are visual elements.
	//
	private JRadioButton m_rbnTables;
	private JRadioButton m_rbnFormatFile;
    private JRadioButton m_rbnCobolCopyBook;
    private JRadioButton m_rbnColumnHeadings;
	private JLabel m_lblFormatFile;
	private WAComboBox m_cmbFormatFile;
    private JLabel m_lblCobolCopyBook;
    private WAComboBox m_cmbCobolCopyBook;
    private JLabel m_lblRecordBefore;
	private JLabel m_lblRecordAfter;
	private WAIntTextField m_txtRecord;
	private JLabel m_lblSkipNamesBefore;
	private JLabel m_lblSkipNamesAfter;
	private WAIntTextField m_txtSkipNames;
	private JLabel m_lblDelimiter;
	private WATextField m_txtDelimiter;
	private JButton m_btnSelect;
	private JButton m_btnFormatFileBrowse;
	private JButton m_btnCopybookImporter;
	private WsAbstractAction m_actSelect;
	private WsAbstractAction m_actFormatFileBrowse;
	private WsAbstractAction m_actSettings;
	private WsAbstractAction m_actCopybookImporter;

	//
	// Metadata elements.
	//
	private IExternalTable m_mdlTable;
	private IStructuredExternalFile m_mdlFile;
	private MdObjectStore m_store;

	//
	// The set of columns imported from a table selection or a format file.
	//
	private List m_lColumns;

	//
	// The set of names from a header row in a table. The table shows a very
	// simple set of columns with names matching these values.
	//
	private List m_lNames;

	//
	// This flag indicates if the columns may duplicate existing columns,
	// and the existing columns need to be removed before the import columns
	// are added.
	//
	private boolean m_bColumnsExist;

	//
	// Whether the table uses user-written code.
	//
	private boolean m_bUserWritten;
	
	private WsAppServer m_appServer;



	/**
     * Create the panel for the given external table.
	 */
	public ImportNewColumnsPanel( IExternalTable mdlTable )
	{
		//
		// Capture all the settings.
		//
		m_mdlTable = mdlTable;
		// m_mdlFile is set only for tables that do not use user-written code; every later use
		// checks m_bUserWritten first.
		m_bUserWritten = mdlTable.isUsingUserWrittenCode();
		if (! m_bUserWritten)
			m_mdlFile = mdlTable.getFile();
		setHelpProduct("wdb");
		setHelpTopic("import_columns_external");

		// Building the controls in the constructor means every field exists before moveDataToView
		// or validateData runs.
		initialize();
	}

	/**
	 * Create the panel layout.
	 */
	protected void initialize()
	{
		//
		// Define the various elements of the panel.
		//
		m_rbnTables = WsUIUtilities.createRadioButton(bundle, "ImportNewColumnsPanel.RadioButton.Tables");
		m_rbnFormatFile = WsUIUtilities.createRadioButton(bundle, "ImportNewColumnsPanel.RadioButton.FormatFile");
		m_rbnCobolCopyBook = WsUIUtilities.createRadioButton(bundle, "ImportNewColumnsPanel.RadioButton.CobolCopyBook");
		m_rbnColumnHeadings = WsUIUtilities.createRadioButton(bundle, "ImportNewColumnsPanel.RadioButton.Headings");

		ButtonGroup grp = new ButtonGroup();
		grp.add(m_rbnTables);
		grp.add(m_rbnFormatFile);
		grp.add(m_rbnCobolCopyBook);
		grp.add(m_rbnColumnHeadings);

		ItemListener lsnr = new cCommonItemListener();
		m_rbnTables.addItemListener(lsnr);
		m_rbnFormatFile.addItemListener(lsnr);
		m_rbnCobolCopyBook.addItemListener(lsnr);
		m_rbnColumnHeadings.addItemListener(lsnr);

		m_actSelect = new cSelectAction();
		m_actFormatFileBrowse = new cFormatFileBrowseAction();
        m_actSettings = new cSettingsAction();
        m_actCopybookImporter = new cCopybookImporter();
		m_btnSelect = new JButton(m_actSelect);
		m_btnFormatFileBrowse = new JButton(m_actFormatFileBrowse);
        m_btnCopybookImporter = new JButton(m_actCopybookImporter);

		m_cmbFormatFile = new WAComboBox();
		m_cmbFormatFile.setEditable(true);
		m_lblFormatFile = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbFormatFile, bundle, "ImportNewColumnsPanel.Label.FormatFile");

        m_cmbCobolCopyBook = new WAComboBox();
        m_cmbCobolCopyBook.setEditable(false);
        m_lblCobolCopyBook = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbCobolCopyBook, bundle, "ImportNewColumnsPanel.Label.CobolCopyBook");
        
		m_txtRecord = new WAIntTextField();
		m_txtRecord.setColumns(4);
		m_txtRecord.setValue(1);
		m_lblRecordBefore = WsUIUtilities.createLabelAndToolTipForComponent(
			m_txtRecord,
			bundle,
			"ImportNewColumnsPanel.Label.BeforeRecord");
		m_lblRecordAfter = new JLabel("");

		m_txtSkipNames = new WAIntTextField();
		m_txtSkipNames.setColumns(4);
		m_txtSkipNames.setValue(0);
		m_lblSkipNamesBefore = WsUIUtilities.createLabelAndToolTipForComponent(
			m_txtSkipNames,
			bundle,
			"ImportNewColumnsPanel.Label.BeforeSkipNames");
		m_lblSkipNamesAfter = new JLabel(bundle.getString("ImportNewColumnsPanel.Label.AfterSkipNames.txt"));

		m_txtDelimiter = new WATextField();
		m_txtDelimiter.setColumns(1);
		m_txtDelimiter.setMaxCharacters(1);
		m_txtDelimiter.setEditable(true);
		m_lblDelimiter = WsUIUtilities.createLabelAndToolTipForComponent(m_txtDelimiter, bundle, "ImportNewColumnsPanel.Label.Delimiter");

		//
		// Organize all these components on the panel.
		//
		JPanel pnlRecord = new JPanel(new GridBagLayout());
		pnlRecord.add(m_lblRecordBefore, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlRecord.add(m_txtRecord, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pnlRecord.add(m_lblRecordAfter, new GridBagConstraints(2, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		JPanel pnlSkipNames = new JPanel(new GridBagLayout());
		pnlSkipNames.add(m_lblSkipNamesBefore, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlSkipNames.add(m_txtSkipNames, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pnlSkipNames.add(m_lblSkipNamesAfter, new GridBagConstraints(2, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		setLayout(new GridBagLayout());
		add(m_rbnTables, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(m_btnSelect, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		add(m_rbnFormatFile, new GridBagConstraints(0, 1, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
		add(m_lblDelimiter, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 0), 0, 0));
		add(m_lblFormatFile, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 0, 0));
		add(m_cmbFormatFile, new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(m_txtDelimiter, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		add(m_btnFormatFileBrowse, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		add(m_rbnCobolCopyBook, new GridBagConstraints(0, 3, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
        add(m_lblCobolCopyBook, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 0, 0));
        add(m_cmbCobolCopyBook, new GridBagConstraints(1, 4, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        add(m_btnCopybookImporter, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		add(m_rbnColumnHeadings, new GridBagConstraints(0, 5, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
		add(pnlRecord, new GridBagConstraints(0, 6, 4, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 0, 0));
		add(pnlSkipNames, new GridBagConstraints(0, 7, 4, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 0, 0));
		add(new JPanel(),
				new GridBagConstraints(0, 8, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		//
		// Set the initial state.
		//
		m_rbnFormatFile.setSelected(true);
		m_rbnCobolCopyBook.setSelected(true);
		m_rbnColumnHeadings.setSelected(true);
		// The tables button is selected last, so it is the starting choice and its Select action
		// is the only source action left enabled.
		m_rbnTables.setSelected(true);

		m_rbnCobolCopyBook.setEnabled(true);
		m_bColumnsExist = false;

	}

	/**
	 * Remember the object store for later use.
	 */
	public void setObjectStore(MdObjectStore store)
	{
		m_store = store;
	}

	/**
	 * Return the remembered object store.
	 */
	protected MdObjectStore getObjectStore()
	{
		return m_store;
	}

	/**
	 * Return the set of columns generated in the panel.
	 */
	public List getColumns()
	{
		return m_lColumns;
	}

	/**
	 * Return the set of column names read from a header row.
	 */
	public List getNames()
	{
		return m_lNames;
	}

	/**
	 * This flag indicates that the columns may duplicate existing columns
	 * and the existing columns should be removed before the new columns are
	 * added.
	 */
	public boolean isColumnsExist()
	{
		return m_bColumnsExist;
	}

	/**
	 * Unused.
	 */
	public void populateStore()
	{
	}

	/**
	 * Restore from persistent storage.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// The format file history is restored before the table's own file is added, so that file
		// is kept even when it is not in the history.
		m_cmbFormatFile.loadItems(FORMAT_FILES_KEY, FORMAT_FILES_MAX);

        // This is the existing file for this instance of the panel
        IFormatFileColumnImport fileImp = m_mdlTable.getFormatFileColumnImport();        

        // Add all available copybook files to the combo
        m_cmbCobolCopyBook.addItems(getCobolFormatFiles());
        
        if (fileImp !=null)
        {
            IFile formatFile = (IFile)fileImp.getSource();
            if (formatFile!=null)
            {
                // Select the existing file in the appropriate box
                if ("COBEFF".equals(formatFile.getTextRole())) 
                {
                    // The combo holds File objects from getCobolFormatFiles, so the entry with the
                    // same file name as the linked file is selected.
                    String sCopybook = formatFile.getFileName();
                    for (int i = 0; i < m_cmbCobolCopyBook.getItemCount(); i++)
                    {
                        Object item = m_cmbCobolCopyBook.getItemAt(i);
                        if (item instanceof File && sCopybook.equals(((File)item).getFileName()))
                        {
                            m_cmbCobolCopyBook.setSelectedItem(item);
                            break;
                        }
                    }
                    m_rbnCobolCopyBook.setSelected(true);
                }
                else
                {
                    String sFile = formatFile.getFileName();
                    // The file name is added to the history list only when missing, so reopening
                    // the panel does not create duplicate entries.
                    if (m_cmbFormatFile.getIndexOf(sFile)<0)
                        m_cmbFormatFile.addItem(sFile);
                    m_cmbFormatFile.setSelectedItem(sFile);
                
                    //
                    // Set the default radio button.
                    //
                    m_rbnFormatFile.setSelected(true);
                }
            }
        }
        
		//
		// Retrieve the previously typed delimiter, defaulting to a comma.
		//
		m_txtDelimiter.loadDefaultValue(DELIMITER_KEY, ",");

		//
		// Column headings are not available for user-written code.
		//
		if (m_bUserWritten)
		{
			m_rbnColumnHeadings.setEnabled(false);
			// With user-written code the heading fields are switched to behavior 2, in step with
			// disabling the headings button above.
			m_txtSkipNames.setBehavior(2);
			m_txtRecord.setBehavior(2);
		}
	}
	
	/**
	 * Save the history entries and the delimiter.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// The history lists keep at most eight entries each, as set by the _MAX constants.
		m_cmbFormatFile.saveItems(FORMAT_FILES_KEY, FORMAT_FILES_MAX);
        m_cmbCobolCopyBook.saveItems(COBOLCOPYBOOK_FILES_KEY, COBOLCOPYBOOK_FILES_MAX);
		m_txtDelimiter.saveItem(DELIMITER_KEY);
	}

	/**
	 * Check the selected import source and gather the columns or names.
	 */
	public boolean validateData()
	{
		try
		{
			// The names are cleared on every validation, so they are filled only when the headings
			// import succeeds.
			m_lNames = null;
	        if ( !m_rbnTables.isSelected() && m_rbnColumnHeadings.isSelected())
	        {

	        }
			if (m_rbnTables.isSelected())
			{
				if ((m_lColumns == null) || (m_lColumns.size() == 0))
				{
					MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.Error.NoColumnsSelected.txt"), JOptionPane.ERROR_MESSAGE);
					m_btnSelect.requestFocus();
					return false;
				}
				else
				{
					return true;
				}
			}
			else if (m_rbnFormatFile.isSelected())
			{
				String sFileName = "";
				// The editable combo can hold a File object or a typed String; any other selection
				// leaves the name empty, and formatFile then reports that no file was given.
				if (m_cmbFormatFile.getSelectedItem() instanceof File)
					sFileName = ((File)m_cmbFormatFile.getSelectedItem()).getFileName();
				if (m_cmbFormatFile.getSelectedItem() instanceof String)
					sFileName = (String)m_cmbFormatFile.getSelectedItem();

				String sDelimiter = m_txtDelimiter.getText();
				
				return formatFile(sFileName, sDelimiter,"EFF", m_cmbFormatFile);
			}
            else if (m_rbnCobolCopyBook.isSelected())
            {
                String sFileName = null;
                // The copybook combo is not editable, so its selection is always a File object or
                // null; null flows on to the missing-name message in formatFile.
                if (m_cmbCobolCopyBook.getSelectedItem() != null)
                    sFileName = ((File)m_cmbCobolCopyBook.getSelectedItem()).getFileName();                              
                // Copybook imports always use a comma as the delimiter and ignore the delimiter
                // field.
                return formatFile(sFileName, ",","COBEFF", m_cmbCobolCopyBook);
            }
			else if (m_rbnColumnHeadings.isSelected())
			{
				//
				// A fixed-width table needs columns to support the import.
				//
				if (m_mdlTable.isFixedWidth() && ((m_mdlTable.getColumns() == null) || (m_mdlTable.getColumns().length == 0)))
				{
					MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.Error.NoColumns.txt"), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				//
				// Validate the record.
				//
				if ((m_txtRecord.getText().length() == 0) || (m_txtRecord.getValue() < 1))
				{
					MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.Error.InvalidRecordNumber.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtRecord.requestFocus();
					return false;
				}

				//
				// Validate the expected number of names to skip.
				//
				if (m_txtSkipNames.getText().length() == 0)
				{
					MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.Error.InvalidSkipNamesNumber.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtSkipNames.requestFocus();
					return false;
				}

				//
				// Read the names from the heading record.
				//
				try
				{
					ImportNewColumnsFromHeader importer = new ImportNewColumnsFromHeader(m_mdlTable, m_txtRecord.getValue());
					m_lNames = importer.getColumnNames();
				}
				catch (WsAppServerFailException e)
				{
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				catch (WsAppServerCodeException e)
				{
					showSASLogDialog(bundle.getString("ImportNewColumnsPanel.Error.ImportNamesCode.txt"));
					return false;
				}
				catch (SQLException e)
				{
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					return false;
				}
                catch (BadServerDefinitionException e)
                {
                    MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                    return false;
                }

				//
				// The starting record is specified so that reading starts
				// with the record after the heading record, so add one to
				// the heading record.
				//
				if (! m_bUserWritten)
				{
					// The heading record itself is not data, so reading starts one record later; a
					// heading on record 1 gives a starting record of 2.
					int recordStart = m_txtRecord.getValue() + 1;
					// This changes the file model during validation, before the dialog is
					// accepted, and only when the table is not user-written, because m_mdlFile is
					// null in that case.
					m_mdlFile.setStartingRecordNumber("" + recordStart);
				}

				//
				// Make sure the number of skipped names, if any, corresponds
				// to the set of names imported. If not, truncate the list.
				//
				m_lColumns = null;
				// The skip count is capped at the number of names read, so a count larger than the
				// header leaves an empty list rather than failing on remove(0); for example, 3
				// names with a skip of 5 removes all 3.
				int nSkip = Math.min(m_txtSkipNames.getValue(), m_lNames.size());
				for (int iSkip=0 ; iSkip < nSkip ; iSkip++)
				{
					// Removing index 0 each time drops the leading names; skipping 2 of [A, B, C,
					// D] leaves [C, D].
					m_lNames.remove(0);
				}

				return true;
			}
			else
			{
				return true;
			}
		}
		catch (RemoteException ex)
		{
			// A remote failure from any branch is handled here and leaves the panel invalid.
			Workspace.handleRemoteException(ex);
			return false;
		}
	}

	//
	// Select columns from existing tables.
	//
	private class cSelectAction extends WsAbstractAction
	{
		public cSelectAction()
		{
			super(bundle, "ImportNewColumnsPanel.Action.Select", false, false);
		}

		public void actionPerformed(ActionEvent e)
		{
            ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 4);
            String sImportDialogTitle = bundle.getString("ColumnsTab.ImportColumns.Title.txt");
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),sImportDialogTitle, true, pnl);
			dlg.setResizable(true);
			dlg.setHelpProduct("shared");
			dlg.setHelpTopic("import_column_win");
			dlg.show();
			
			// A return value of OK means the dialog was accepted; any other value leaves the
			// earlier selection unchanged.
			if (dlg.getReturnValue() == WAStandardDialog.OK) {
				try
				{
					SimpleObject[] aColumns = pnl.getSelectedObjects();
					Root[] aMDColumns = ObjectConverter.getInstance().convertToJOMAObjects(m_store, aColumns);

					// Retain the columns for later processing.
					m_lColumns = new ArrayList(Arrays.asList(aMDColumns));
					// Columns picked from existing tables may repeat columns already on the table,
					// so callers are told to remove the existing ones first.
					m_bColumnsExist = true;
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

	/**
	 * File browse processing. For a format file, the application server
	 * prompts for a remote file name, which is shown in the combo box.
	 */
	private class cFormatFileBrowseAction extends WsAbstractAction
	{

		/**
		 * Create the format file browse action.
		 */
		public cFormatFileBrowseAction()
		{
			super(bundle, "ImportNewColumnsPanel.Action.FormatFileBrowse", false, false);
		}

		/**
		 * Browse for format files.
		 */
		public void actionPerformed(ActionEvent e)
		{
			WsAppServer appServer = getApplicationServer();
			try
			{
				// The wait cursor goes up before the null check, so returning early still reaches
				// the finally block that restores it.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (appServer == null)
					return;
				LinkedHashMap mapFileTypes = new LinkedHashMap();
				// The map keeps insertion order, so the delimited-file filter is listed before the
				// all-files filter in the browser.
				mapFileTypes.put(bundle.getString("ImportNewColumnsPanel.DelimitedFileTypes.txt"), "CSV");
				mapFileTypes.put(bundle.getString("ImportNewColumnsPanel.AllFileTypes.txt"), "*");

				//
				// Browsing is not possible on an "OS" application server.
				//
				if (appServer.getOperatingSystem().equalsIgnoreCase("OS") )
				{
					MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				else
				{
					String sName = "";
					if (m_cmbFormatFile.getSelectedItem() != null)
					sName = m_cmbFormatFile.getSelectedItem().toString();
				
					String filename = appServer.promptForFilename(bundle.getString("ImportNewColumnsPanel.RemoteFileSelector.Title.txt"), sName, mapFileTypes);
				
					//If selection is not null then update the UI components
					if (filename != null)
					{
						m_cmbFormatFile.setSelectedItem(filename);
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
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}
	
 
    private class cCopybookImporter extends WsAbstractAction
    {

        public cCopybookImporter()
        {
            super(bundle, "ImportNewColumnsPanel.Action.CobolCopybookImporter", false, false);
        }

        public void actionPerformed(ActionEvent e)
        {
            ImportCobolCopyBookPanel cobolPanel  = new ImportCobolCopyBookPanel();
           
            WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace() ,bundle.getString("ImportNewColumnsPanel.ImportCobolCopybook.title.txt"), true);
            dialog.setMainPanel(cobolPanel);
            dialog.setResizable(true);
            dialog.show();
                        
            // After a successful copybook import the list is reloaded from metadata so the new
            // copybook appears.
            if (dialog.getReturnValue() == WAStandardDialog.OK)
            {
                try
                {
                    // Clear the cobolcopybook combo
                    m_cmbCobolCopyBook.removeAllItems();
                
                    // Add all cobol copybooks to the combo box
                    m_cmbCobolCopyBook.addItems(getCobolFormatFiles());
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

	/**
	 * Settings action for COBOL copybook imports.
	 */
	private class cSettingsAction extends WsAbstractAction
	{

		/**
		 * Create the settings action.
		 */
		public cSettingsAction()
		{
			super(bundle, "ImportNewColumnsPanel.Action.Settings", false, false);
		}

		/**
		 * Display the settings as a simple message.
		 */
		public void actionPerformed(ActionEvent e)
		{
			MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.Action.CobolAdvanced.txt"));
		}
	}

	/**
	 * Handle the selection of any of the radio buttons.
	 */
	private class cCommonItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			//
			// Modify some of the components based on the user's
			// selection.
			//
			JRadioButton rbn = (JRadioButton)e.getSource();
			boolean bSelected = rbn.isSelected();
			if (rbn == m_rbnTables)
			{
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

    private List getCobolFormatFiles() throws RemoteException, MdException 
    {
        // Only the first eight characters of the table ID are used here, combined with the prefix
        // below to name the repository that is searched.
        String fqid = m_mdlTable.getID().substring(0,8);
        String effType = "COBEFF";
        // The search keeps only File objects whose text role is COBEFF, the role addCobolCopybook
        // gives to the format file it creates.
        String sOptions = "<XMLSELECT Search=\"@TEXTROLE=\'" + effType + "\'\"/>";
        List lFile = null;
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        // A fresh object store is made for this query, so these File objects are separate from the
        // store passed to setObjectStore.
        lFile = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, "A0000001." + fqid, "File", 8588, sOptions);
        return lFile;
    }
    
	private boolean formatFile(String filename, String delimiter, String fileType, WAComboBox comboBox)
	{
		String sFileName = filename;
		// A null or empty name stops the import, and the message depends on whether this is a
		// format file or a copybook.
		if (sFileName == null || sFileName.length() == 0)
		{
			if (fileType.equals("EFF"))
				MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.Error.NoFormatFileSpecified.txt"), JOptionPane.ERROR_MESSAGE);
			else
				MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.Error.NoCobolCopyBookSpecified.txt"), JOptionPane.ERROR_MESSAGE);
			comboBox.requestFocus();
			return false;
		}

		try
		{
			WsAppServer appServer = getApplicationServer();
			if (appServer == null)
				return false;
				
			//
			// Check if the format file can be found on the application
			// server, and then find the columns associated with it.
			//
			if( ! appServer.doesFileExist(sFileName))
			{
				MessageUtil.displayMessage(
					bundle.formatString("ImportNewColumnsPanel.Error.ImportFileDoesNotExist.txt", sFileName),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}

			ImportNewColumnsFromEFF importer = new ImportNewColumnsFromEFF(m_mdlTable, sFileName, delimiter, appServer);
			m_lColumns = importer.getColumns();
			// Columns read from a format file replace the table columns, so no removal of existing
			// ones is flagged.
			m_bColumnsExist = false;
				
			//
			// Link the format file to the table.
			//
			if (fileType.equals("EFF"))
				addExternalFormatFile(sFileName);
			else
				addCobolCopybook(sFileName);
			
			return true;
		}
		catch (SQLException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (WsAppServerCodeException e)
		{
			showSASLogDialog(bundle.getString("ImportNewColumnsPanel.Error.ImportColumnsCode.txt"));
			return false;
		}
		catch (WsAppServerFailException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (GenericError e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
    
	/**
	 * Link an external format file to the external table.
	 */
	private void addExternalFormatFile(String sFileName)
	{
		//
		// Create a file with the "EFF" text role.
		//
		IFile fFormatFile  = m_mdlTable.getModel().getObjectFactory().createNewFile(m_mdlTable.getID());
		fFormatFile.setFileName(sFileName);
		fFormatFile.setName(sFileName);
		fFormatFile.setTextRole( "EFF");
		fFormatFile.setTextType("CSV");
		fFormatFile.setFileExtension("CSV");
		fFormatFile.setServer(getModelServer());

		//
		// Use a file column import to establish the link. Its purpose is
		// to simply join the file and the table.
		//
		IFormatFileColumnImport effMap = m_mdlTable.getModel().getObjectFactory().createNewFormatFileColumnImport(m_mdlTable.getID());
		effMap.setName(sFileName);
		effMap.setSource(fFormatFile);
		effMap.setTarget(m_mdlTable);
		// The import object is attached to the table only after it points at both the file and the
		// table.
		m_mdlTable.setFormatFileColumnImport(effMap);		
	}

    /**
     * Link a cobol copybook import to the external table.
     */
    private void addCobolCopybook(String sFileName)
    {
    
        //
        // Create the cobol copybook files and their mappings.
        // 1) Create EFF file with extension CSV
        // 2) Create CPY file
        // 3) Map the EFF to the table using FormatFileColumnImport
        // 4) Map the CPY to the EFF using CobolCopybook

        // ---------------------------------
        // Create the EFF file
        // ---------------------------------
        IFile fCobolFormatFile = m_mdlTable.getModel().getObjectFactory().createNewFile(m_mdlTable.getID());
        fCobolFormatFile.setFileName(sFileName);
        fCobolFormatFile.setName(sFileName);
        fCobolFormatFile.setTextRole("COBEFF");
        fCobolFormatFile.setTextType("CSV");
        fCobolFormatFile.setFileExtension("CSV");
        fCobolFormatFile.setServer(getModelServer());
    
        // ---------------------------------
        // Create the COPYBOOK file
        // ---------------------------------
        IFile fCobolCopybookFile = m_mdlTable.getModel().getObjectFactory().createNewFile(m_mdlTable.getID());
        fCobolCopybookFile.setFileName(sFileName);
        fCobolCopybookFile.setName(sFileName);           
        fCobolCopybookFile.setTextRole("COPYBOOK"); 
        fCobolCopybookFile.setTextType("COBOL");
        fCobolCopybookFile.setFileExtension("COBOL"); 
        fCobolCopybookFile.setServer(getModelServer());

        // ----------------------
        // Create the mappings
        // ----------------------
        // Use a file column import to join the EFF file and the table, and
        // a cobol copybook to join the copybook file and the EFF file.
        //
        IFormatFileColumnImport effMap = m_mdlTable.getModel().getObjectFactory().createNewFormatFileColumnImport(m_mdlTable.getID());
        effMap.setName(sFileName);
        effMap.setSource(fCobolFormatFile);
        effMap.setTarget(m_mdlTable);

        ICobolCopybook copybookMap = m_mdlTable.getModel().getObjectFactory().createNewCobolCopybook(m_mdlTable.getID());
        copybookMap.setName(sFileName);
        copybookMap.setSource(fCobolCopybookFile);
        // The copybook maps to the format file, not to the table; only the format-file import is
        // attached to the table below.
        copybookMap.setTarget(fCobolFormatFile);
        m_mdlTable.setFormatFileColumnImport(effMap);       
        
    }

	/**
	 * Return the server model object that is the server for the table.  If
	 * this is user-written access, the default application server is looked
	 * up in the model or created. Otherwise, the file's server is reused.
	 */
	private IServer getModelServer()
	{
		IServer server = null;
		// User-written tables have no file, so the default application server is used, looked up
		// in the model first and created only when it is not there.
		if (m_bUserWritten)
		{
			String sID = WsAppServer.getDefaultAppServerFQID();
			server = (IServer)m_mdlTable.getModel().getObject(sID);
			if (server == null)
				server = m_mdlTable.getModel().getObjectFactory().createServer(sID);
		}
		else
		{
			// For file-based tables the file's server is returned as is, and it may be null.
			server = m_mdlFile.getServer();
		}
		return server;
	}
	
	
	private WsAppServer getApplicationServer()
	{
		// The server connection is made once and reused until saveSettingsAndCleanUp disposes of
		// it.
		if (m_appServer == null)
		{
			if (m_bUserWritten)
			{
				m_appServer = WsAppServer.createDefaultAppServer(true);
			}
			else
			{
				IServer fileServer = m_mdlFile.getServer();
				// A file with no server falls back to the default application server, the same one
				// used for user-written code.
				if (fileServer != null)
					m_appServer = WsAppServer.createAppServer(fileServer.getID());
				else
					m_appServer = WsAppServer.createDefaultAppServer(true);
			}
		}
		return m_appServer;
	}

    
    public void saveSettingsAndCleanUp()
    {
        // After disposing, the field is cleared so a later call to getApplicationServer opens a
        // new connection instead of using the closed one.
        if (m_appServer!=null)
        {
            m_appServer.dispose();
            m_appServer = null;
        }
    }
    
    protected void showSASLogDialog(String sMessage) 
    {
    	// The user is asked whether to see the log, and it is shown only on a Yes answer.
    	int choice = MessageUtil.displayMessage(sMessage, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		
		if(choice == JOptionPane.YES_OPTION){
			String sTitle = bundle.getString("ImportNewColumnsPanel.Title.Log.txt");
			// The log comes from the same cached server connection that ran the failing code.
			SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(), sTitle, true, getApplicationServer());
			dlg.show();
		}
    }
}
