package com.ralnoro.wadmin.efi2;

import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class COB2SASRunReviewPanel extends WAPanel
{
	/** Resource bundle to use for all UI messages found in this class.
	*/
	private static WAdminResource bundle = WAdminResource.getBundle(COB2SASRunReviewPanel.class);

	/** Table containing infor about files converted. */
    protected WsTable m_tblCOB2SASReview;

    /** Model for the table of files converted. */
	protected cCOB2SASReviewTableModel m_mdlCOB2SASReview;

	String m_logFileName;

	/** Panel to group components used to persist the log file. */
    WAPanel m_pnlSaveLogFile;

    private JLabel m_lblSASLog;
	private WAComboBox m_cbSASLogFile;
    private JButton m_btnBrowseFile;
    private WsAbstractAction m_actSASLogFile;

    private static final String SAS_LOGFILES_KEY = "COB2SASRunReviewPanel.Filenames";
    private static final int SAS_LOGFILES_MAX = 10;


	public COB2SASRunReviewPanel()
	{
		super();
		initialize();
	}

	protected void initialize()
	{
		setHelpProduct("shared");
		setHelpTopic("import_column_win");

		m_mdlCOB2SASReview = new cCOB2SASReviewTableModel();
		m_tblCOB2SASReview = new WsTable(m_mdlCOB2SASReview);
		m_tblCOB2SASReview.setRowsReorderable(false);
		m_tblCOB2SASReview.setRowHoldingEnabled(false);
		m_tblCOB2SASReview.setColumnHoldingEnabled(false);
		m_tblCOB2SASReview.setColumnsReorderable(false);
		m_tblCOB2SASReview.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// Set the color of the background of non-editable cells to that of
		// a disabled text field
		m_tblCOB2SASReview.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));

		// Create the panel for saving the log file
		m_pnlSaveLogFile = new WAPanel();
		m_pnlSaveLogFile.setBorder(WsUIUtilities.createTitledBorder(
			bundle.getString("COB2SASRunReviewPanel.TitledBorder.SaveSASLog.txt")));
		m_pnlSaveLogFile.setLayout(new GridBagLayout());
		m_cbSASLogFile = new WAComboBox();
		m_cbSASLogFile.setEditable(true);
		m_lblSASLog = WsUIUtilities.createLabelAndToolTipForComponent(m_cbSASLogFile,
			bundle, "COB2SASRunReviewPanel.Label.SASLogFile");

		// Register the action to choose a file in a JFileChooser
		m_actSASLogFile = new cSASLogFileBrowseAction();
		// Now create the browse button
        m_btnBrowseFile = WsUIUtilities.createTextButton(m_actSASLogFile);

        // Now add the components using natural sizing
		int x = 0;
		int y = 0;
        int w = 1;
        int h = 1;
        double wx = 0.0;
        double wy = 0.0;
        int anchor = GridBagConstraints.WEST;
        int fill = GridBagConstraints.NONE;
        m_pnlSaveLogFile.add(m_lblSASLog,
        	new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill,
        	new Insets(10, 0, 10, 0), 0, 0));

        fill = GridBagConstraints.HORIZONTAL;
        wx = 1.0;
        w = 3;
        m_pnlSaveLogFile.add(m_cbSASLogFile,
        	new GridBagConstraints(++x, y, w, h, wx, wy, anchor, fill,
        	new Insets(10, 10, 10, 0), 0, 0));

        fill = GridBagConstraints.NONE;
        wx = 0.0;
        w = 1;
        m_pnlSaveLogFile.add(m_btnBrowseFile,
        	new GridBagConstraints(x += 3, y, w, h, wx, wy, anchor, fill,
        	new Insets(10, 10, 10, 0), 0, 0));

        // Add the table to a scroll pane
        JScrollPane scrCOB2SASReview = new JScrollPane(m_tblCOB2SASReview);

		setPreferredSize(new Dimension(800,600));
		setLayout( new BorderLayout() );
		add(scrCOB2SASReview, BorderLayout.CENTER);
		add(m_pnlSaveLogFile, BorderLayout.SOUTH);
	}



	/** Overriden method to trap leaving this panel and not properly exiting the table
	 * (in case they're editing the field when they proceed with the detail steps).
	 * To do this, the most they can do is return false.
	 */
	public boolean validateData()
	{
		// Stop the editting of the cell if it's being edited, if we succeed,
		// return true, otherwise, don't move on
		if (!m_tblCOB2SASReview.stopCellEditing())
		{
			return false;
		}
		return true;
	}

	public void populateStore()
	{
	}

	/** Perform tasks to initialize this panel and place it
	 * into a state where trapped changed actions are ignored.
	 */
	public void moveDataToView()
	{
		// Disable listening for any events, this is not a user task
		// so don't display any dialogs
		setListeningForChanges(false);

		// Populate the history of the SAS log file names
		m_cbSASLogFile.loadItems(SAS_LOGFILES_KEY, SAS_LOGFILES_MAX);

		// Fill the table from the stored row values
		moveDataToModel();

		// Re-enable listening for any events
		setListeningForChanges(true);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPanel#moveDataToStore()
	 */
	public void moveDataToStore()
	{
		try
        {
            // Set the cursor to the WAIT_CURSOR
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // The combo box history is saved with a cap of SAS_LOGFILES_MAX entries, under the
            // same key that moveDataToView loads from.
            m_cbSASLogFile.saveItems(SAS_LOGFILES_KEY, SAS_LOGFILES_MAX);

			m_mdlCOB2SASReview.moveDataToStore();
        }
        finally
        {
		    // Restore the default cursor
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
	}

	/** Force the data from the store to be moved into the model that
	 * backs the table.
	 */
	public void moveDataToModel()
	{
		try
		{
			// Set the cursor to the WAIT_CURSOR
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Update the model
			m_mdlCOB2SASReview.moveDataToModel();
		}
		finally
		{
			// Restore the default cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/** Return the list of all the information from the table.
	 */
	protected List getCOB2SASReviewValues()
	{
		return m_mdlCOB2SASReview.getNameValues();
	}

	/** Set the list of values.
	 */
	protected void setCOB2SASReviewValues(List lCOB2SASReviewValues)
	{
		m_mdlCOB2SASReview.setNameValues(lCOB2SASReviewValues);
	}

	/** Retrieve the name of the SAS log file that will hold the log
	 * generated while running the SAS program generated by the Copybook
	 * Import wizard.
	 */
	public String getSASLogFile()
	{
		// The combo box is editable, so this can be typed text and not only an item from the
		// history. It is null when nothing is entered.
		return (String)m_cbSASLogFile.getSelectedItem();
	}

	// ====================================================================================== //
	// ===================== Inner Table Model Used to Wrap Access to Cache ================= //
	// ====================================================================================== //
	/** Table model to house the conversion results. */
	class cCOB2SASReviewTableModel extends WsAbstractTableModel
	{
		/** Local list of row values. */
        protected List m_lRowValues = new ArrayList();

        // Define the columns for this table
		protected static final int sourceFileName_COLUMN = 0;
		protected static final int fileDescriptor_COLUMN = 1;
		protected static final int CSVFileName_COLUMN = 2;
		protected static final int fieldsInCSV_COLUMN = 3;
        protected static final int COLUMN_COUNT = 4;

        public cCOB2SASReviewTableModel()
        {
	    	// Columns that make up the table
	    	WsStringTableColumn sourceFileName = new WsStringTableColumn(sourceFileName_COLUMN,
	    		bundle.getString("COB2SASRunReviewPanel.CopybookInputCol.title.txt"), 200, 100);

	    	WsStringTableColumn fileDescriptor = new WsStringTableColumn(fileDescriptor_COLUMN,
	    		bundle.getString("COB2SASRunReviewPanel.FileDescriptorCol.title.txt"), 150, 50);

	    	WsStringTableColumn CSVFileName = new WsStringTableColumn(CSVFileName_COLUMN,
	    		bundle.getString("COB2SASRunReviewPanel.CSVFileName.title.txt"), 300, 100);

	    	WsIntegerTableColumn fieldsInCSV = new WsIntegerTableColumn(fieldsInCSV_COLUMN,
	    		bundle.getString("COB2SASRunReviewPanel.FieldCountInCSV.title.txt"), 50);

	    	// Hook 'em up
			m_aColumns = new WsAbstractTableColumn[getColumnCount()];
			m_aColumns[sourceFileName_COLUMN] = sourceFileName;
			m_aColumns[fileDescriptor_COLUMN] = fileDescriptor;
			m_aColumns[CSVFileName_COLUMN] = CSVFileName;
			m_aColumns[fieldsInCSV_COLUMN] = fieldsInCSV;

			// Make all the columns except the CSV file name column
			// non-editable
			m_aColumns[sourceFileName_COLUMN].setEditable(false);
			m_aColumns[fileDescriptor_COLUMN].setEditable(false);
			// The CSV file name column is left editable so the user can change where each file is
			// written.
			m_aColumns[fieldsInCSV_COLUMN].setEditable(false);
        }

        public int getColumnCount()
        {
            return COLUMN_COUNT;
        }

		public void populateStore()
		{
		}

		/* (non-Javadoc)
		 * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
		 */
		public void moveDataToModel()
		{
			// The table is rebuilt from m_lRowValues, so any earlier edits that were not stored
			// are lost.
			clear();

			for ( int i=0; i < m_lRowValues.size(); i++ )
			{
				// Get the row to add
				COB2SASRunResultFileStructure fileStruct = (COB2SASRunResultFileStructure)m_lRowValues.get(i);

				// Create a list to hold an individual row
				List row = new ArrayList(COLUMN_COUNT);

        		row.add( fileStruct.getSourceFile() );
        		row.add( fileStruct.getfileDescriptor() );
        		row.add( fileStruct.getCSVFilePath() );
				// The column count is boxed so that the integer column and moveDataToStore's
				// Integer cast both accept it.
				row.add( new Integer(fileStruct.getNumColumns()) );
        		// Pack the row list into the table
				m_lData.add(row);
			}
			fireTableModelPopulated();
		}

		/** Move the contents of the model into the backing values
		 * with the store table.
		 */
		public void moveDataToStore()
		{
			// Every row is rebuilt from the table, so edits to the editable CSV path column end up
			// in the stored values.
			m_lRowValues.clear();

			for ( int iRow = 0; iRow < getRowCount(); iRow++ )
			{
				// Add a model row to the table
				COB2SASRunResultFileStructure row = new COB2SASRunResultFileStructure((String)getValueAt(iRow, sourceFileName_COLUMN)
						, (String)getValueAt(iRow, fileDescriptor_COLUMN)
						, (String)getValueAt(iRow, CSVFileName_COLUMN)
						, (Integer)getValueAt(iRow, fieldsInCSV_COLUMN) );
				m_lRowValues.add(iRow, row);
			}
		}

		/** Return the name values within this table. */
		protected List getNameValues()
		{
			return m_lRowValues;
		}

		/** Set the name values within this table.
		 */
		protected void setNameValues(List lRowValues)
		{
			// Remove all old values
			if (lRowValues == null)
			{
				// On null the existing list is emptied in place, so anyone still holding a
				// reference to it sees it become empty as well.
				m_lRowValues.clear();
			}
			else
			{
				// The caller's list is kept as it is, not copied. Later moveDataToStore calls
				// clear and refill that same list.
				m_lRowValues = lRowValues;
			}
		}
	}

	/** Action to launch a JFileChooser to aid in allowing them to pick
	 * the SAS log file.
	 */
	private class cSASLogFileBrowseAction extends WsAbstractAction
	{
		public cSASLogFileBrowseAction()
		{
			super(bundle, "WsSASLogFile.Action.SASLogFileBrowse", false, false);
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// Show the wait cursor
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Show a dialog to select the SAS log file
				// --> Listing filter types
				LinkedHashMap mapFileTypes = new LinkedHashMap();
				String sName = bundle.getString("WsSASLogFile.LogFileTypes.txt");
				mapFileTypes.put(sName, "*");

				// Get the current name of the selected log file
				sName = (String)m_cbSASLogFile.getSelectedItem();
				// A null current value is swapped for an empty string before the chooser is built.
				if (sName == null)
				{
					// When null is passed to the default constructor, it forces the dialog
					// into a state where its focused on the wrong direction, set it to empty
					sName = "";
				}

				// Now prompt for a SAS log file
				String logFilename = promptForSASLogFile(bundle.getString("WsSASLogFile.BrowseSASLogFile.Title.txt"), sName);
				if (logFilename != null)
				{
					m_cbSASLogFile.setSelectedItem(logFilename);
				}
			}
			catch (AppServerException ase)
			{
				// Display error message
				MessageUtil.displayMessage(ase.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				e.getSource();
			}
			finally
			{
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/** Prompt for the name of the SAS log file to use. If no
	 * name is found, return null
	 */
	protected String promptForSASLogFile(String title, String currDir)
	{
		File file = null;

		// Now bring up a file chooser dialog
		String strDirectory = currDir;
		// The current combo value is passed as the starting directory, even when it names a file.
		JFileChooser chooser = new JFileChooser(strDirectory);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogTitle(title);
		// The chooser is its own dialog parent, so it is not tied to the panel's window.
		if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
		{
			file = chooser.getSelectedFile();
		}

        // If no file was found, just return
        if (file == null)
        {
			return null;
        }

        // Return the name of the file
        return file.toString();
	}

	// ====================================================================================== //
	// ======================= Inner Class - Table Row Data Entry Listener ================== //
	// ====================================================================================== //
	protected class cCOB2SASReviewTableModelListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent e)
		{
			// If enabled, set dataChanged to true
			if (isListeningForChanges())
			{
				// Changes only count as user edits while listening is on. moveDataToView turns it
				// off during loads.
				setDataChanged(true);
			}
			e.getSource();
		}
	}

}
