/*
 * A Swing panel that collects the default informats and formats, the range of records to guess
 * from and the multiple-rows-per-record option for automatic column detection on an external
 * table, then starts the column guess. The constructor stores the table model and the columns
 * panel and works out whether the table already exists, and initialize builds the controls.
 * moveDataToView copies the model into the controls while change listening is off. validateData
 * checks the start record and row count, loads the guessing rows into the columns panel and warns
 * before existing columns are replaced. moveDataToStore writes the controls back to the model and
 * then runs guessColumnTypes through an OpRequestUI.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * This class represents the AutoColumns panel within the External File Information dialog.
 * 
 */
public class AutoColumnsPanel extends WAPanel
{
	/**
	 * Shared by every instance; supplies the label, tooltip, border title and message texts looked
	 * up by key below.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(AutoColumnsPanel.class);

	/**
	 * Read by moveDataToView, written by moveDataToStore and consulted by validateData for the
	 * data start record and the delimited flag.
	 */
	private ExternalTableDataModel m_mdlTable;
	/**
	 * Receives the guessing rows in validateData and does the guessing in GuessingRunnable; its
	 * column count decides whether the overwrite warning is shown.
	 */
	private ColumnDefinitionsPanel m_columnsPanel;

	/**
	 * All four combos are non-editable, so a value can only come from their lists; both numeric
	 * combos get an extra "w.d" entry at index 1.
	 */
	private WAComboBox m_cmbCharacterInformats;
	private WAComboBox m_cmbCharacterFormats;
	private WAComboBox m_cmbNumericInformats;
	private WAComboBox m_cmbNumericFormats;
	private JLabel m_lblCharacterInformats;
	private JLabel m_lblCharacterFormats;
	private JLabel m_lblNumericInformats;
	private JLabel m_lblNumericFormats;

	private JLabel m_lblStartGuessingRecord;
	private WAIntTextField m_txtStartGuessingRecord;
	private WAIntTextField m_txtNumberOfGuessingRecords;
	private JLabel m_lblNumberOfGuessingRecords;
	/**
	 * Enabled only for delimited tables; for new tables its state decides whether the
	 * columns-per-row field and label are enabled.
	 */
	private JCheckBox m_ckbMultipleRowsPerRecord;
	private WAIntTextField m_txtNumberOfColumnsPerRow;
	private JLabel m_lblNumberOfColumnsPerRow;
	private JPanel m_pnlMultipleRowsPerRecord;

	/**
	 * Created in initialize before createMultipleRowsPerRecordPanel runs, because that method
	 * attaches both listeners to the checkbox.
	 */
	private ItemListener m_lsnrCommon;
	private ActionListener m_lsnrFocusMover;

	/**
	 * Constructor for AutoColumnsPanel
	 */
	public AutoColumnsPanel(ExternalTableDataModel mdlTable, ColumnDefinitionsPanel columnsPanel)
	{
		// Starts false, so if the remote call below fails the panel is built with the full layout
		// used for new tables.
		boolean bProperties = false;
		try
		{
			m_mdlTable = mdlTable;
			m_columnsPanel = columnsPanel;

			setHelpProduct("wdb");
			setHelpTopic("auto_columns");

			// An existing table means a properties sheet, where initialize adds none of the option
			// groups to the panel.
			bProperties = !m_mdlTable.getExternalTable().isNewObject();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		// Called outside the try so the controls are always built, even after a RemoteException
		// leaves bProperties false.
		initialize(bProperties);
	}

	/**
	 * Initialization for panel.
	 */
	protected void initialize(boolean bProperties)
	{
		// Must come first: createMultipleRowsPerRecordPanel, called later in this method,
		// registers these listeners on the checkbox.
		m_lsnrCommon = new cCommonListener();
		m_lsnrFocusMover = new cFocusMover();

		// **** panel 1 - Default Informats/Formats for Column Types

		m_cmbCharacterInformats = new WAComboBox();
		m_cmbCharacterFormats = new WAComboBox();
		m_cmbNumericInformats = new WAComboBox();
		m_cmbNumericFormats = new WAComboBox();
		m_cmbCharacterInformats.setEditable(false);
		m_cmbCharacterFormats.setEditable(false);
		m_cmbNumericInformats.setEditable(false);
		m_cmbNumericFormats.setEditable(false);

		m_cmbCharacterInformats.addItems(WsColumnMetadataUtil.getDefaultCharacterInformats());
		m_cmbCharacterFormats.addItems(WsColumnMetadataUtil.getDefaultCharacterFormats());
		m_cmbNumericInformats.addItems(WsColumnMetadataUtil.getDefaultNumericInformats());
		// Index 1 puts "w.d" just after the first default entry; inserting there needs the default
		// list to hold at least one item.
		m_cmbNumericInformats.insertItemAt("w.d", 1);  // Add a "w.d" to the combo box
		m_cmbNumericFormats.addItems(WsColumnMetadataUtil.getDefaultNumericFormats());
		m_cmbNumericFormats.insertItemAt("w.d", 1);   // Add a "w.d" to the combo box

		// labels
		m_lblCharacterInformats = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbCharacterInformats,
		                                                                          bundle,
		                                                                          "AutoColumnsPanel.Label.CharacterInformats");
		m_lblCharacterFormats = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbCharacterFormats,
		                                                                        bundle,
		                                                                        "AutoColumnsPanel.Label.CharacterFormats");
		m_lblNumericInformats = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbNumericInformats,
		                                                                        bundle,
		                                                                        "AutoColumnsPanel.Label.NumericInformats");
		m_lblNumericFormats = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbNumericFormats,
		                                                                      bundle,
		                                                                      "AutoColumnsPanel.Label.NumericFormats");

		// create a panel with GridBagLayout
		JPanel pnlCharacter = new JPanel(new GridBagLayout());
		pnlCharacter.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("AutoColumnsPanel.BorderTitle.CharacterDefaults.txt")));

		// Two-column grid: labels sit in column 0 with no weight, and the combos in column 1 take
		// weightx 1.0 and fill horizontally, so any extra width goes to the combos; the second row
		// gets a top inset of 5 to space the rows.
		pnlCharacter.add(m_lblCharacterInformats,
		                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		                                        GridBagConstraints.WEST,
		                                        GridBagConstraints.NONE,
		                                        new Insets(0, 5, 0, 0),
		                                        0, 0));

		pnlCharacter.add(m_cmbCharacterInformats,
		                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
		                                        GridBagConstraints.WEST,
		                                        GridBagConstraints.HORIZONTAL,
		                                        new Insets(0, 5, 0, 5),
		                                        0, 0));

		pnlCharacter.add(m_lblCharacterFormats,
		                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		                                        GridBagConstraints.WEST,
		                                        GridBagConstraints.NONE,
		                                        new Insets(5, 5, 0, 0),
		                                        0, 0));

		pnlCharacter.add(m_cmbCharacterFormats,
		                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
		                                        GridBagConstraints.WEST,
		                                        GridBagConstraints.HORIZONTAL,
		                                        new Insets(5, 5, 0, 5),
		                                        0, 0));

		// create a panel with GridBagLayout for numeric
		JPanel pnlNumeric = new JPanel(new GridBagLayout());
		pnlNumeric.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("AutoColumnsPanel.BorderTitle.NumericDefaults.txt")));

		pnlNumeric.add(m_lblNumericInformats,
		               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		                                      GridBagConstraints.WEST,
		                                      GridBagConstraints.NONE,
		                                      new Insets(0, 5, 0, 0),
		                                      0, 0));

		pnlNumeric.add(m_cmbNumericInformats,
		               new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
		                                      GridBagConstraints.WEST,
		                                      GridBagConstraints.HORIZONTAL,
		                                      new Insets(0, 5, 0, 5),
		                                      0, 0));

		pnlNumeric.add(m_lblNumericFormats,
		               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		                                      GridBagConstraints.WEST,
		                                      GridBagConstraints.NONE,
		                                      new Insets(5, 5, 0, 0),
		                                      0, 0));

		pnlNumeric.add(m_cmbNumericFormats,
		               new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
		                                      GridBagConstraints.WEST,
		                                      GridBagConstraints.HORIZONTAL,
		                                      new Insets(5, 5, 0, 5),
		                                      0, 0));

		// ****group box 2 - guessing rows
		// Input fields for the starting record and the number of records to look ahead on.

		m_txtStartGuessingRecord = new WAIntTextField();
		// Six columns sets the preferred width; with fill NONE below, the field stays at that
		// width.
		m_txtStartGuessingRecord.setColumns(6);
		m_lblStartGuessingRecord = WsUIUtilities.createLabelAndToolTipForComponent(m_txtStartGuessingRecord,
		                                                                           bundle,
		                                                                           "AutoColumnsPanel.Label.StartGuessingRecord");

		m_txtNumberOfGuessingRecords = new WAIntTextField();
		m_txtNumberOfGuessingRecords.setColumns(6);
		m_lblNumberOfGuessingRecords = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberOfGuessingRecords,
		                                                                                bundle,
		                                                                                "AutoColumnsPanel.Label.NumberOfGuessingRecords");

		// Create a panel with GridBagLayout to hold these type of components
		JPanel pnlGuessingRecords = new JPanel(new GridBagLayout());
		pnlGuessingRecords.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("AutoColumnsPanel.BorderTitle.GuessingRecords.txt")));

		// add the labels/text components first
		pnlGuessingRecords.add(m_lblStartGuessingRecord,
		                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		                                              GridBagConstraints.WEST,
		                                              GridBagConstraints.NONE,
		                                              new Insets(0, 5, 0, 0),
		                                              0, 0));

		// weightx 1.0 with fill NONE gives the spare width to this column while the field keeps
		// its preferred size and sits at the west edge.
		pnlGuessingRecords.add(m_txtStartGuessingRecord,
		                       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
		                                              GridBagConstraints.WEST,
		                                              GridBagConstraints.NONE,
		                                              new Insets(0, 5, 0, 0),
		                                              0, 0));

		pnlGuessingRecords.add(m_lblNumberOfGuessingRecords,
		                       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		                                              GridBagConstraints.WEST,
		                                              GridBagConstraints.NONE,
		                                              new Insets(5, 5, 0, 0),
		                                              0, 0));

		pnlGuessingRecords.add(m_txtNumberOfGuessingRecords,
		                       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
		                                              GridBagConstraints.WEST,
		                                              GridBagConstraints.NONE,
		                                              new Insets(5, 5, 0, 0),
		                                              0, 0));

		// ***** multiple rows per record option *****
		createMultipleRowsPerRecordPanel();

		// ****end of controls************************


		// ******create full panel***************
		setLayout(new GridBagLayout());

		// if not properties sheet
		if( !bProperties )
		{
			// Only reached for new tables; in properties mode the panel stays empty, although the
			// controls still exist and moveDataToView and moveDataToStore still read and write
			// them.
			add(pnlCharacter,
			    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			                           GridBagConstraints.WEST,
			                           GridBagConstraints.HORIZONTAL,
			                           new Insets(0, 0, 0, 0),
			                           0, 0));

			add(pnlNumeric,
			    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			                           GridBagConstraints.WEST,
			                           GridBagConstraints.HORIZONTAL,
			                           new Insets(0, 0, 0, 0),
			                           0, 0));

			add(pnlGuessingRecords,
			    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
			                           GridBagConstraints.WEST,
			                           GridBagConstraints.HORIZONTAL,
			                           new Insets(0, 0, 0, 0),
			                           0, 0));

			// Fill NONE keeps the multiple-rows group at its preferred width instead of stretching
			// it like the groups above.
			add(m_pnlMultipleRowsPerRecord,
			    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
			                           GridBagConstraints.WEST,
			                           GridBagConstraints.NONE,
			                           new Insets(0, 0, 0, 0),
			                           0, 0));
		}


		// ***** listener *****
		listenForDataChangesTo(m_cmbCharacterInformats);
		listenForDataChangesTo(m_cmbCharacterFormats);
		listenForDataChangesTo(m_cmbNumericInformats);
		listenForDataChangesTo(m_cmbNumericFormats);
		listenForDataChangesTo(m_txtStartGuessingRecord);
		listenForDataChangesTo(m_txtNumberOfGuessingRecords);
	}

	/**
	 *  Creates the checkbox and other components for the multiple rows per record option
	 */
	private void createMultipleRowsPerRecordPanel()
	{
		// The checkbox gets both listeners: the item listener updates the enabled state, and the
		// action listener, which fires on user clicks, moves focus to the count field.
		m_ckbMultipleRowsPerRecord = WsUIUtilities.createCheckBox(bundle,
		                                                          "AutoColumnsPanel.Checkbox.MultipleRowsPerRecord");
		m_ckbMultipleRowsPerRecord.addItemListener(m_lsnrCommon);
		m_ckbMultipleRowsPerRecord.addActionListener(m_lsnrFocusMover);

		m_txtNumberOfColumnsPerRow = new WAIntTextField();
		m_txtNumberOfColumnsPerRow.setColumns(4);
		// Starts enabled; moveDataToView later sets the field and its label from the table type,
		// whether the table is new and the checkbox state.
		m_txtNumberOfColumnsPerRow.setEnabled(true);
		m_lblNumberOfColumnsPerRow = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberOfColumnsPerRow,
		                                                                              bundle,
		                                                                              "AutoColumnsPanel.Label.NumberOfColumnsPerRow");
		m_lblNumberOfColumnsPerRow.setEnabled(true);


		listenForDataChangesTo(m_ckbMultipleRowsPerRecord);
		listenForDataChangesTo(m_txtNumberOfColumnsPerRow);

		m_pnlMultipleRowsPerRecord = new JPanel(new GridBagLayout());
		m_pnlMultipleRowsPerRecord.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("AutoColumnsPanel.BorderTitle.MultipleRows.txt")));

		// Spans two columns so the checkbox sits above the label and field pair; the label's left
		// inset of 23 indents it beneath the checkbox text.
		m_pnlMultipleRowsPerRecord.add(m_ckbMultipleRowsPerRecord,
		                               new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0,
		                               GridBagConstraints.WEST,
		                               GridBagConstraints.NONE,
		                               new Insets(0, 0, 0, 0),
		                               0, 0));
		m_pnlMultipleRowsPerRecord.add(m_lblNumberOfColumnsPerRow,
		                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		                               GridBagConstraints.WEST,
		                               GridBagConstraints.NONE,
		                               new Insets(0, 23, 0, 0),
		                               0, 0));
		m_pnlMultipleRowsPerRecord.add(m_txtNumberOfColumnsPerRow,
		                               new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
		                               GridBagConstraints.WEST,
		                               GridBagConstraints.NONE,
		                               new Insets(0, 5, 0, 0),
		                               0, 0));
	}

	/**
	 * Populates all data from the store that is stored in this page.
	 */
	public void populateStore() throws MdException, RemoteException
	{
		// nothing to do
	}

	/**
	 * Moves all data from the model to the view components.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// Stops the programmatic selections and values below from counting as user edits; turned
		// back on at the end of the method.
		setListeningForChanges(false);
		m_cmbCharacterInformats.setSelectedItem(m_mdlTable.getDefaultCharacterInformat());
		m_cmbCharacterFormats.setSelectedItem(m_mdlTable.getDefaultCharacterFormat());
		m_cmbNumericInformats.setSelectedItem(m_mdlTable.getDefaultNumericInformat());
		m_cmbNumericFormats.setSelectedItem(m_mdlTable.getDefaultNumericFormat());

		// start reading at the guessing start record or the data start record, whichever is greater
		int iStart = Math.max(m_mdlTable.getStartGuessingRecord(), m_mdlTable.getStartRecord());
		int nGuess = m_mdlTable.getGuessingRecords();
		int nObs = m_mdlTable.getNumberObservations();
		// An observation count of 0 means no total is known and the guess count is kept; with 50
		// observations and 100 guessing records the field shows 50, but with 200 observations it
		// stays 100.
		if( nObs != 0 && nObs < nGuess )
		{
			// total records defined and fewer than guessing records
			// use max of total obs
			nGuess = nObs;
		}
		m_txtNumberOfGuessingRecords.setValue(nGuess);
		m_txtStartGuessingRecord.setValue(iStart);

		if( m_mdlTable.isDelimited() )
		{
			// Note: table is isDelimited - meaning it IS delimited
			m_ckbMultipleRowsPerRecord.setEnabled(true);
			m_ckbMultipleRowsPerRecord.setSelected(m_mdlTable.isMultiPerLine());
			// If this is an existing table, always hide the "Per Record" field
			if (m_mdlTable.getExternalTable().isNewObject() == false)
			{
				// For an existing table the field is set to behaviour 2 and its label greyed,
				// whatever the checkbox holds.
				m_txtNumberOfColumnsPerRow.setBehavior(2);
				m_lblNumberOfColumnsPerRow.setEnabled(false);
			}
			else
			{
				// if unchecked, disable, else enable
				if( !m_ckbMultipleRowsPerRecord.isSelected() )
				{
					// yes - disable
					m_txtNumberOfColumnsPerRow.setEnabled(false);
					m_lblNumberOfColumnsPerRow.setEnabled(false);
				}
				else
				{
					m_lblNumberOfColumnsPerRow.setEnabled(true);
					m_txtNumberOfColumnsPerRow.setEnabled(true);
				}
			}
			// need a value
			if( m_mdlTable.getColumnsPerRecord() > 0 )
			{
				m_txtNumberOfColumnsPerRow.setValue(m_mdlTable.getColumnsPerRecord());
			}
		}
		else
		{
			// Note: table is NOT (!!!) delimited
			m_ckbMultipleRowsPerRecord.setEnabled(false);   // Disable checkbox
			// For fixed-width tables the checkbox is disabled and the count field gets the same
			// behaviour 2 used for existing delimited tables.
			m_txtNumberOfColumnsPerRow.setBehavior(2);
			m_lblNumberOfColumnsPerRow.setEnabled(false);  // No numberOfColumns text
		}
		setListeningForChanges(true);
	}

	/**
	 * Moves all data from the view components to the model.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		try
		{
			// Wait cursor while writing the model and starting the guess; the finally block
			// restores it even if a setter or the guess throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			m_mdlTable.setDefaultCharacterInformat((String)m_cmbCharacterInformats.getSelectedItem());
			m_mdlTable.setDefaultCharacterFormat((String)m_cmbCharacterFormats.getSelectedItem());
			m_mdlTable.setDefaultNumericInformat((String)m_cmbNumericInformats.getSelectedItem());
			m_mdlTable.setDefaultNumericFormat((String)m_cmbNumericFormats.getSelectedItem());

			// The start value is stored as entered, after validateData has rejected values below
			// the data start record.
			m_mdlTable.setStartGuessingRecord(m_txtStartGuessingRecord.getValue());
			m_mdlTable.setGuessingRecords(m_txtNumberOfGuessingRecords.getValue());
			if( m_mdlTable.isDelimited() )
			{
				boolean bMulti = m_ckbMultipleRowsPerRecord.isSelected();
				m_mdlTable.setMultiPerLine(bMulti);
				// The columns-per-row count is written only when the checkbox is selected;
				// unchecking leaves the model's earlier count in place, and fixed-width tables
				// skip both settings.
				if( bMulti )
				{
					m_mdlTable.setColumnsPerRecord(m_txtNumberOfColumnsPerRow.getValue());
				}
			}

			// run the column guessing with a progress/cancel dialog
			OpRequestUI cgOpRequestUI = new OpRequestUI(Workspace.getWorkspace(),
			                                              bundle.getString("AutoColumnsPanel.Executing.msg.txt"),
			                                              bundle.getString("AutoColumnsPanel.Executing.title.txt"));
			// The progress/cancel dialog is set to a delay of 500, so a guess that finishes within
			// that delay shows no dialog.
			cgOpRequestUI.setDelayBeforeProgressCancelDialog(500);
			GuessingRunnable guessingRunnable = new GuessingRunnable();

			// Runs GuessingRunnable, and so guessColumnTypes on the columns panel, under the
			// progress/cancel dialog built above.
			cgOpRequestUI.execute(guessingRunnable);
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}

	}

	/**
	 * Validate start and number of rows, and warn if unsaved columns will be lost.
	 */
	public boolean validateData()
	{
		// Both values are read before any check; the checks run in order, and each failure shows a
		// message, focuses the offending field and returns false.
		int startRecord = m_txtStartGuessingRecord.getValue();
		int numberOfRows = m_txtNumberOfGuessingRecords.getValue();
		try
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if( startRecord < 0 )
			{
				MessageUtil.displayMessage(bundle.getString("AutoColumnsPanel.Error.MissingStartRecord.txt"),
										   JOptionPane.ERROR_MESSAGE);
				m_txtStartGuessingRecord.requestFocus();
				return false;
			}

			// A negative start and a zero start get different messages, but both are rejected.
			if( startRecord == 0 )
			{
				MessageUtil.displayMessage(bundle.getString("AutoColumnsPanel.Error.ZeroStartRecord.txt"),
										   JOptionPane.ERROR_MESSAGE);
				m_txtStartGuessingRecord.requestFocus();
				return false;
			}

			// For example, a start of 2 with a data start record of 3 fails, and the message is
			// formatted with 3.
			if( startRecord < m_mdlTable.getStartRecord() )
			{
				MessageUtil.displayMessage(bundle.formatString("AutoColumnsPanel.Error.StartGuessingRecordLessThanStartDataRecord.txt",
																new Integer(
																		   m_mdlTable.getStartRecord())),
																		   JOptionPane.ERROR_MESSAGE);
				m_txtStartGuessingRecord.requestFocus();
				return false;
			}

			// Any count of zero or less is rejected, with a message taken from the
			// GuessingRowsModel keys in this panel's bundle.
			if( numberOfRows <= 0 )
			{
				MessageUtil.displayMessage(bundle.getString("GuessingRowsModel.Error.ZeroGuessingRows.txt"),
										   JOptionPane.ERROR_MESSAGE);
				m_txtNumberOfGuessingRecords.requestFocus();
				return false;
			}

			try
			{
				// Loads the chosen record range into the columns panel now; if the start value is
				// rejected as too large, the exception's localized message is shown instead.
				m_columnsPanel.loadGuessingRows(startRecord, numberOfRows);
			}
			catch( GuessingRowsModel.StartValueTooLargeException e )
			{
				MessageUtil.displayMessage(e.getLocalizedMessage());
				m_txtStartGuessingRecord.requestFocus();
				return false;
			}
			// auto columns will replace *any* columns already defined,
			// so warn the user that they should save defined columns first
			// trigger if:
			// 1. this is delimited - table is isDelimited.
			// and
			// 2. If table has any columns defined
			if( m_mdlTable.isDelimited() && m_columnsPanel.getColumnCount() > 0 )
			{
				int response = MessageUtil.displayMessage(bundle.getString("AutoColumnsPanel.Warning.OverwriteColumns.txt"),
				                                             JOptionPane.WARNING_MESSAGE,
				                                             JOptionPane.OK_CANCEL_OPTION);
				// Only response OK lets the guessing go ahead; any other answer, including closing
				// the dialog, cancels it.
				if( response == JOptionPane.OK_OPTION )
				{
					return true;
				}
				return false;
			}
			return true;
		}
		finally
		{
			// Runs on every return path, including each early false above, so the wait cursor
			// never stays.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Item listener for the multiple rows per record checkbox
	 */
	private class cCommonListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			try
			{
				// The cast relies on this listener being attached only to the checkbox.
				JToggleButton tbn = (JToggleButton)e.getItemSelectable();
				boolean bEnabled = tbn.isSelected() && isEditable();
				if( tbn == m_ckbMultipleRowsPerRecord && m_mdlTable.getExternalTable().isNewObject() )
				{
					m_lblNumberOfColumnsPerRow.setEnabled(bEnabled);
					m_txtNumberOfColumnsPerRow.setEnabled(bEnabled);
				}
			}
			catch( RemoteException ex )
			{
				// A remote failure from isNewObject is passed to the workspace handler, and the
				// enabled state is left unchanged.
				Workspace.handleRemoteException(ex);
			}
		}
	}

	/**
	 * Action listener for the multiple rows per record checkbox; moves focus to the columns per row field
	 */
	private class cFocusMover implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// Focus moves only when the click leaves the checkbox selected and the table is
				// new, the only case where the count field is enabled.
				if( (e.getSource() == m_ckbMultipleRowsPerRecord) && m_ckbMultipleRowsPerRecord.isSelected() && m_mdlTable.getExternalTable().isNewObject()  )
				{
					m_txtNumberOfColumnsPerRow.requestFocus();
				}
			}
			catch( RemoteException ex )
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}

	/**
	 * Runnable passed to OpRequestUI in moveDataToStore; it runs guessColumnTypes on the columns
	 * panel, which received its guessing rows during validateData.
	 */
	protected class GuessingRunnable implements Runnable
	{
		public void run()
		{
			m_columnsPanel.guessColumnTypes();
		}
	}
}
