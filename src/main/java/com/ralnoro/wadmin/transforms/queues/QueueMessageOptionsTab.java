/*
 * Builds a property tab where the user chooses how a queue transformation step exchanges messages:
 * as literal text (for a reader, a macro variable name), as the rows of a connected table, or as a
 * file. The QueueModel given to the constructor decides between the reader and writer layouts and
 * holds the values; moveDataToView loads the model and copies it into the widgets, and
 * moveDataToStore copies the widgets back before asking the model to persist. Selecting a radio
 * button runs one shared item listener that enables the matching fields and may prefill the file
 * path from the connected table's library. For the table option, the listener adds message
 * properties to that table's columns, using widths from repository metadata. SAS code run on an
 * application server can also supply widths, falling back to the repository when the table's data
 * file is absent. validateData checks the length and the blank fields before values are stored.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.metadata.remote.impl.FileImpl;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Property tab for the message options of queue transformations.
 **/

public final class QueueMessageOptionsTab extends WAPropertyTab {

	// I18N support
	private static WAdminResource m_bundle = WAdminResource.getBundle(QueueMessageOptionsTab.class);

	// member variables
	private TransformationStep				m_mdTS;
	/**
	 * Holds the three radio buttons and their fields; its editable state is copied into the
	 * advanced settings dialog.
	 */
	private WAPanel 									m_pnlMessagePanel;
	/**
	 * Shared model; isReader decides which labels, fields and layout rows are built, and every
	 * load and store goes through it.
	 */
	private QueueModel 								m_queueModel;
	private JRadioButton 							m_rbText;
	private JRadioButton 							m_rbTable;
	private JRadioButton 							m_rbFile;
	/**
	 * Only created for a writer; a reader leaves it null, which is why validateData and
	 * setEditable test it for null.
	 */
	private WATextField 							m_wtfText;
	/**
	 * Only created for a reader; a writer leaves it null.
	 */
	private WATextField 							m_wtfMacroName;
	private WATextField 							m_wtfFile;
	/**
	 * Message length, defaulting to 256; validateData rejects 0 and anything above 32767.
	 */
	private WAIntTextField 						m_itfMessageLength;
	private JLabel 										m_lblMsgLength;
	private JButton 									m_btnBrowseFile;
	private JButton 									m_btnAdvanced;
	private WsAbstractAction 					m_actBrowseFile;
	private WsAbstractAction 					m_actAdvanced;

	/**
	 * Stored selection values compared against the application-default property under
	 * RADIO_BUTTON_KEY in setRadioButtonSelection; each selects the button its constant is named
	 * for.
	 */
	private static final String RB_FILE = "r2win";
	private static final String RB_TABLE = "r2mvs";
	private static final String RB_TEXT = "r2unx";
	private static final String RADIO_BUTTON_KEY = "QueueMessageOptionsTab.RadioButton_KEY";

// --------------------------------------------------------------------------
	/**
	 * constructor.
	*/
	public QueueMessageOptionsTab(QueueModel model) {

		// The model must be stored before initialize runs, because initialize reads the step and
		// isReader from it.
		super();
		m_queueModel = model;
		setHelpTopic("queue_options_tab");
		initialize();
	} // end constructor

// --------------------------------------------------------------------------
	/**
	* Initialize
	*/
	protected void initialize() {

		// Cached so getConnectedSourceOrTargetTable can find the source or target table attached
		// to this step.
		m_mdTS = m_queueModel.getStep();

		WAPanel mainPanel = new WAPanel();
		mainPanel.setLayout(new GridBagLayout());

		m_pnlMessagePanel = new WAPanel();
		m_pnlMessagePanel.setLayout(new GridBagLayout());
		m_pnlMessagePanel.setBorder(WsUIUtilities.createTitledBorder(m_bundle.getString("QueueMessageOptionsTab.Messagepanel.Title.txt")));

		// The same three buttons get direction-specific labels: "to queue" for a writer, "from
		// queue" for a reader.
		if (m_queueModel.isReader() == false) {
			m_rbText = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.TextToQueue");
			m_rbTable = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.TableToQueue");
			m_rbFile = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.FileToQueue");
		} else {
			m_rbText = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.TextFromQueue");
			m_rbTable = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.TableFromQueue");
			m_rbFile = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.FileFromQueue");
		}

		// The group makes the buttons mutually exclusive. Each change fires an ItemEvent for the
		// button losing selection as well as for the one gaining it.
		ButtonGroup grp = new ButtonGroup();
		grp.add(m_rbText);
		grp.add(m_rbTable);
		grp.add(m_rbFile);

		// One listener serves all three buttons and dispatches on the event source.
		ItemListener itemListener = new cItemListener();
		m_rbText.addItemListener(itemListener);
		m_rbTable.addItemListener(itemListener);
		m_rbFile.addItemListener(itemListener);

		// A writer enters message text of up to 32767 characters; a reader enters a macro variable
		// name of up to 32 characters.
		if (m_queueModel.isReader() == false) {
			m_wtfText = new WATextField();
			m_wtfText.setMaxCharacters(32767);
		} else {
			m_wtfMacroName = new WATextField();
			m_wtfMacroName.setMaxCharacters(32);
		}

		// Actions are created first because the buttons take their text and behavior from them.
		m_actBrowseFile = new cFileBrowseAction();
		m_actAdvanced = new cAdvanced();

		m_btnBrowseFile = WsUIUtilities.createTextButton(m_actBrowseFile);
		m_btnAdvanced = WsUIUtilities.createTextButton(m_actAdvanced);
		m_wtfFile = new WATextField();
		// The file path is limited to 255 characters.
		m_wtfFile.setMaxCharacters(255);

		// layout
		m_pnlMessagePanel.add(m_rbText,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, (new Insets(5, 5, 5, 5)), 0, 0));
		m_pnlMessagePanel.add(m_rbTable,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, (new Insets(5, 5, 5, 5)), 0, 0));
		// Weighty 1.0 on the last row pushes extra vertical space below the file row.
		m_pnlMessagePanel.add(m_rbFile,new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, (new Insets(5, 5, 5, 5)), 0, 0));

		if (m_queueModel.isReader() == false) {
			m_wtfText.setToolTipText(m_bundle.getString("QueueMessageOptionsTab.TextMessageSend.tip"));
			m_pnlMessagePanel.add(m_wtfText,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,(new Insets(5, 5, 5, 5)), 0, 0));
			m_wtfFile.setToolTipText(m_bundle.getString("QueueMessageOptionsTab.FileNameToQueue.tip"));
		} else {
			m_wtfMacroName.setToolTipText(m_bundle.getString("QueueMessageOptionsTab.MacroVariable.ToolTip.txt"));
			m_pnlMessagePanel.add(m_wtfMacroName,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,(new Insets(5, 5, 5, 5)), 0, 0));
			m_wtfFile.setToolTipText(m_bundle.getString("QueueMessageOptionsTab.FileNameFromQueue.tip"));
		}
		// The file field and browse button share row 2 in both modes, while column 1 of row 0
		// holds either the text field or the macro name field.
		m_pnlMessagePanel.add(m_wtfFile,new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,(new Insets(5, 5, 5, 5)), 0, 0));
		m_pnlMessagePanel.add(m_btnBrowseFile,new GridBagConstraints(2, 2, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, (new Insets(5, 5, 5, 5)), 0, 0));

		// Each call fires the listener through the button group, so the file branch and the table
		// branch run once (possibly prefilling the path or adding column properties), and the text
		// button ends up selected. m_itfMessageLength is still null here, which is why the
		// listener checks it before use.
		m_rbFile.setSelected(true);
		m_rbTable.setSelected(true);
		m_rbText.setSelected(true);

		m_itfMessageLength = new WAIntTextField();
		// 256 is the starting length; moveDataToView also restores it when the model returns 0.
		m_itfMessageLength.setText("256");
		m_itfMessageLength.setPreferredSize(new Dimension(80, 20));

		// The label is bound to the length field and takes its tooltip from the same resource key.
		m_lblMsgLength = WsUIUtilities.createLabelAndToolTipForComponent(m_itfMessageLength, m_bundle, "QueueMessageOptionsTab.Label.MessageLength");

		// sub panel
		WAPanel panel2 = new WAPanel();
		panel2.setLayout(new GridBagLayout());
		panel2.add(m_lblMsgLength,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, (new Insets(0, 5, 0, 5)), 0, 0));
		panel2.add(m_itfMessageLength,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, (new Insets(0, 5, 0, 5)), 0, 0));
		// The Advanced button sits one row below the length field, in the third column.
		panel2.add(m_btnAdvanced,new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, (new Insets(0, 5, 0, 5)), 0, 0));

		// main layout
		setLayout(new BorderLayout());
		mainPanel.add(m_pnlMessagePanel,new GridBagConstraints(0, 0, 1, 3, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, (new Insets(0, 5, 0, 0)), 0, 0));

		// A writer places the length panel at row 3 and a reader at row 5. The empty panel below
		// it takes all leftover space, keeping the content at the top.
		if (m_queueModel.isReader() == false) {
			mainPanel.add(panel2,new GridBagConstraints(0, 3, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, (new Insets(10, 5, 10, 0)), 0, 0));
			mainPanel.add(new WAPanel(),new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, (new Insets(0, 5, 0, 0)), 0, 0));
		} else {
			mainPanel.add(panel2,new GridBagConstraints(0, 5, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, (new Insets(10, 5, 10, 0)), 0, 0));
			mainPanel.add(new WAPanel(),new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, (new Insets(0, 5, 0, 0)), 0, 0));
		}
		// The main panel fills the tab's BorderLayout center.
		add(mainPanel, BorderLayout.CENTER);
	}// end init

// --------------------------------------------------------------------------
	/**
	 * populateStore
	 */
	public void populateStore() {
	}

// --------------------------------------------------------------------------
	/**
	 * move data to view
	 */
	public void moveDataToView() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {

		// The model is reloaded first so that every getter below reads freshly loaded values.
		// Setting the radio buttons afterwards fires the item listener, which sets which fields
		// are enabled.
		m_queueModel.moveDataToModel();
		m_itfMessageLength.setValue(m_queueModel.getMessageLength());
		m_rbText.setSelected(m_queueModel.isTextMessage());
		m_rbTable.setSelected(m_queueModel.isTableMessage());
		m_rbFile.setSelected(m_queueModel.isFileMessage());
		m_wtfFile.setText(m_queueModel.getFileName());
		if (m_queueModel.isReader() == false) {
			m_wtfText.setText(m_queueModel.getTextContent());
		} else {
			m_wtfMacroName.setText(m_queueModel.getMacroVariable());
		}
		// A reader with no stored macro variable name gets "etls_qms" as the default.
		if (m_queueModel.isReader() == true) {
			if (m_wtfMacroName.getText().length() == 0)
				m_wtfMacroName.setText("etls_qms");
		}
		// A stored length of 0 becomes 256, so a new step does not fail the zero check in
		// validateData.
		if (m_itfMessageLength.getValue() == 0)
			m_itfMessageLength.setValue(256);

	}

// --------------------------------------------------------------------------
	/**
	 * move data to model
	 */
	public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {

		// All three flags are written; the button group guarantees that at most one of them is
		// true.
		m_queueModel.setMessageLength(m_itfMessageLength.getValue());
		m_queueModel.setTextMessage(m_rbText.isSelected());
		m_queueModel.setTableMessage(m_rbTable.isSelected());
		m_queueModel.setFileMessage(m_rbFile.isSelected());
		m_queueModel.setFileName(m_wtfFile.getText());
		if (!m_queueModel.isReader())
			m_queueModel.setTextContent(m_wtfText.getText());
		else
			m_queueModel.setMacroVariable(m_wtfMacroName.getText());

		// Persisting happens only after every setter above has updated the model.
		m_queueModel.moveDataToStore();
	}

// --------------------------------------------------------------------------
	/**
	 * setRadioButtonSelection
	 */
	public void setRadioButtonSelection() {
		// An empty or missing property selects the file button. A value matching none of the three
		// constants leaves the current selection unchanged.
		WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
		String sSelection = appDefaults.getPropertyString(RADIO_BUTTON_KEY, "");
		if (sSelection.length() == 0 || sSelection.compareTo(RB_FILE) == 0)
			m_rbFile.setSelected(true);
		else if (sSelection.compareTo(RB_TABLE) == 0)
			m_rbTable.setSelected(true);
		else if (sSelection.compareTo(RB_TEXT) == 0)
			m_rbText.setSelected(true);
	}

// --------------------------------------------------------------------------
	/**
	 * validateData
	 */
	public boolean validateData() {
		// Never reassigned; every failing check returns false directly and moves focus to the
		// offending field.
		boolean validFields = true;

		// Range checks only run when the field has text. For example, 40000 shows the
		// exceeds-32767 error and 0 shows the equals-0 error, and both return false.
		if (m_itfMessageLength.getText().length() > 0) {
			if (m_itfMessageLength.getValue() > 32767) {
				MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.Exceeds32767.txt"), JOptionPane.ERROR_MESSAGE);
				m_itfMessageLength.requestFocus();
				return false;
			} else if (m_itfMessageLength.getValue() == 0) {
				MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.Equals0.txt"), JOptionPane.ERROR_MESSAGE);
				m_itfMessageLength.requestFocus();
				return false;
			}
		}

		// A blank file name is only a warning, and the user may accept it.
		if ( m_rbFile.isSelected() ) {
			if (m_wtfFile.getText().length() == 0) {
				int iValue = MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.FilenameBlank.txt"),
						m_bundle.getString("QueueMessageOptions.FilenameBlank.Title.txt"),
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				// A reply of Yes returns to the field. Any other reply accepts the blank value and
				// lets validation continue.
				if (iValue == JOptionPane.YES_OPTION) {
					m_wtfFile.requestFocus();
					return false;
				}
			}
		}

		// Only a writer has a text field, so these checks apply only to writers.
		if (m_wtfText != null) {
			if ( m_rbText.isSelected() ) {
				if (m_wtfText.getText().length() == 0) {
					int iValue = MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.MessageBlank.txt"),
							m_bundle.getString("QueueMessageOptions.MessageNotSpecified.Title.txt"),
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
					if (iValue == JOptionPane.YES_OPTION) {
						m_wtfText.requestFocus();
						return false;
					}
				}
			}

			if ( m_rbText.isSelected() ) {
				// Example: length 256 and 300 characters of text triggers the warning. Yes sets
				// the length to 300 and returns false so the user sees the change; No keeps 256
				// and validation continues.
				if (m_wtfText.getText().length() > m_itfMessageLength.getValue()) {
					String msgString = m_bundle.formatString("QueueMessageOptions.InsuffLength.fmt.txt",
						Integer.toString(m_itfMessageLength.getValue()),
						Integer.toString(m_wtfText.getText().length()));

					int iValue = MessageUtil.displayMessage(msgString,
						m_bundle.getString("QueueMessageOptions.InsufficientLength.Title.txt"),
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

					if (iValue == JOptionPane.YES_OPTION) {
						m_itfMessageLength.setText(Integer.toString(m_wtfText.getText().length()));
						m_itfMessageLength.requestFocus();
						return false;
					}
				}
			}
		}

		// Only a reader has a macro name field. For text messages, a blank name is a hard error
		// rather than a question.
		if (m_wtfMacroName != null) {

			if ( m_rbText.isSelected() ) {
				if ( m_wtfMacroName.getText().length() == 0 ) {
					MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.MacroVariableBlank.txt"),
							m_bundle.getString("QueueMessageOptions.MacroVariableBlank.Title.txt"),
							JOptionPane.ERROR_MESSAGE);
					m_wtfMacroName.requestFocus();
					return false;
				}
			}
		}

		// Reached only when no check failed or the user accepted every warning.
		return validFields;
	} // end validateData

// --------------------------------------------------------------------------
	private void createMessagePropertiesForTableColumns(DataTable dataTable) {

		// Starts true, so an empty column list, or a metadata failure before any column is
		// checked, returns without changes.
		boolean bExistProperties = true;

		try {

			AssociationList alColumns = dataTable.getColumns();
			// The scan stops at the first column without message properties; only then does the
			// method go on to create them.
			for (int iColumn = 0; iColumn < alColumns.size(); iColumn++) {
				Column oColumn = (Column) alColumns.get(iColumn);
				bExistProperties = QueueUtil.hasMessageProperties(oColumn);
				if (bExistProperties == false)
					break;
			}

		} catch(MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
		} catch(RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		if (bExistProperties == true) return;

		List lQueueFormats = null;
		WsAppServer wsAppServer = null;

		// A server is looked up only for tables that are not work tables; a ViewDataException
		// leaves it null.
		if (dataTable instanceof WorkTable == false) {
			try {
				wsAppServer = QueueUtil.getWsAppServerForDataTable(dataTable);
			} catch (ViewDataException e) {
			}
		}

		// Widths come back as a list of [column name, width] pairs.
		try {
			// use the column metadata in the repository for column generation
			lQueueFormats = getColumnWidths(dataTable);
		} catch(MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
		} catch(RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		AssociationList alColumns = null;
		Column oColumn = null;

		try {
			alColumns = dataTable.getColumns();

			for (int iColumn = 0; iColumn < alColumns.size(); iColumn++) {

				oColumn = (Column) alColumns.get(iColumn);

				// Columns that already have message properties are left untouched.
				if (QueueUtil.hasMessageProperties(oColumn) == false) {

					ArrayList list = null;

					int iQCols;
					// Linear search for the width entry whose name matches the column's SAS name,
					// ignoring case.
					for (iQCols = 0; iQCols < lQueueFormats.size(); iQCols++) {
						list = (java.util.ArrayList) lQueueFormats.get(iQCols);
						if (oColumn.getSASColumnName().compareToIgnoreCase((String) list.get(0)) == 0)
							break;
					}

					if (oColumn == null) return;

					// Example: width "12" builds the format string "CHAR,,12", stored with type
					// CHAR and width 12.
					String sWidth = (String) list.get(1);
					StringBuffer sb = new StringBuffer();
					sb.append("CHAR");
					sb.append(",,");
					sb.append(sWidth);

					QueueUtil.addMessagePropertiesToColumn(oColumn, "CHAR", sWidth, sb.toString());

				}
			}

		} catch(MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
		} catch(RemoteException re) {
			Workspace.handleRemoteException(re);
		}

	}

// --------------------------------------------------------------------------
	/**
	 * getColumnWidths
	 * 
	 * This method reads the column lengths from the column metadata
	 * in the repository.
	 */
	public List getColumnWidths(DataTable dataTable) throws MdException, RemoteException {

		// Each entry is a two-element list [SAS column name, length as a string]. For example,
		// column CITY of length 20 gives ["CITY", "20"]. The capacity of 50 only affects initial
		// sizing.
		ArrayList alColumnWidths = new ArrayList(50);
		AssociationList lColumns = dataTable.getColumns();
		int colNum;
		Column oColumn;
		ArrayList alRow;

		for (colNum=0; colNum < lColumns.size(); colNum++) {

			alRow = new ArrayList(2);
			oColumn = (Column) lColumns.get(colNum);
			alRow.add(oColumn.getSASColumnName());
			int sasColumnLength = oColumn.getSASColumnLength();
			alRow.add(Integer.toString(sasColumnLength));
			alColumnWidths.add(alRow);
		}

		return alColumnWidths;
	}

// --------------------------------------------------------------------------
	/**
	 * getColumnWidths
	 * 
	 * This method accesses data from the library in which the queue table resides.
	 * This technique can be modified to obtain other column metadata that may
	 * not be exposed in the repository.
	 */
	public List getColumnWidths(DataTable dataTable, WsAppServer wsAppServer) throws MdException, RemoteException, 
			SQLException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException, GenericError {

		// Create a SAS proc contents of the table
		// requires quoting in case of certain table naming issues (embedded blanks)
		String tableName = DBMSNamesUtil.getQuotedString(((PhysicalTable) dataTable).getSASTableName(), dataTable);

		// The quoted table name is substituted into the generated SAS code through the dsn macro
		// variable.
		StringBuffer sbSource = new StringBuffer(300);

		// prep access to the library
		SASLibrary library = (SASLibrary) dataTable.getTablePackage();
		// next two lines give access to the library in the server
		LibraryUtil.interactiveAccessPath(library, wsAppServer);
		// The path to the table's data file is built from the server-side libref and the table
		// name plus ".sas7bdat". SAS code runs only when that file exists on the server.
		String filename = wsAppServer.getPathToFile(QueueUtil.getLibRef(dataTable, wsAppServer), ((PhysicalTable) dataTable).getSASTableName()) + ".sas7bdat";

		if (wsAppServer.doesFileExist(filename)) {

			// proc contents writes one row per column name of the table into work.etls_cols.
			sbSource.append("%let dsn=");
			sbSource.append(tableName);
			sbSource.append(";\n\n");
			sbSource.append("proc contents data=&dsn out=etls_cols(keep=name);\n");
			sbSource.append("run;\n\n");
	
			// these lines compile the metadata of the columns into a dataset that contains
			// one row per input column holding the column name and its format width
			sbSource.append("data _null_;\n");
			// Call execute generates a second data step from these rows. For columns A and B it
			// becomes: data etls_fmtwidths;set &dsn;length name $32;keep name width; name="A";
			// width=vformatw(A); output; name="B"; width=vformatw(B); output; stop;run;
			sbSource.append("set etls_cols end=eof;\n");
			sbSource.append("if _n_=1 then call execute('data etls_fmtwidths;set &dsn;length name $32;keep name width;');\n");
			sbSource.append("call execute('name=\"'||trim(name)||'\";'); \n");
			sbSource.append("call execute('width=vformatw('||trim(name)||');');\n");
			sbSource.append("call execute('output;'); \n");
			sbSource.append("if eof then call execute('stop;run;');\n");
			sbSource.append("run;\n");
	
			// delete temp datasets
			sbSource.append(genTableDelete("work", "etls_cols"));
	
			// The generated code is logged at debug level before it is submitted.
			Workspace.getDefaultLogger().debug(sbSource.toString());
			wsAppServer.submitSASCode(sbSource.toString());
	
			// build result set from compiled table on server
			ArrayList alColumnWidths = (ArrayList) readColumnWidthsFromDataset("etls_fmtwidths", wsAppServer);
	
			// delete temp dataset
			wsAppServer.closeSQLConnection();
			wsAppServer.submitSASCode(genTableDelete("work", "etls_fmtwidths"));
	
			return alColumnWidths;

		} else {

			// Without a data file on the server, the widths come from repository metadata instead.
			return getColumnWidths(dataTable);

		}

	}

// --------------------------------------------------------------------------
	/**
	 * populate the column metadata array entries from the dataset
	 */
	private List readColumnWidthsFromDataset(String tabName, WsAppServer wsAppServer) 
			throws SQLException, WsAppServerFailException {

		ArrayList alColumns;
		ArrayList alRow;
		String value;
		ResultSetMetaData m_metadata = null;
		int colCount = 0;

		// build the String array for the columns
		alColumns = new ArrayList(50);

		// The table name is used as given, so it must be a name that SQL on the server resolves.
		String submitStmt = ("select * from " + tabName);
		MVAResultSet rsltSet = wsAppServer.submitSQLStatement(submitStmt);

		// get the metadata for the result set
		int i;
		// Metadata is read once, and its column count fixes how many values each row gets.
		if (m_metadata == null) {
			try {
				m_metadata = rsltSet.getMetaData();
				colCount = m_metadata.getColumnCount();
			} catch (SQLException sqe) {
				throw sqe;
			}
		}
		// walk down the result set and populate each row

		while (rsltSet.next()) {

			alRow = new ArrayList(colCount);

			for (i = 1; i <= colCount; i++) {
				// Every value is read as a trimmed string, so widths end up as strings, like the
				// repository-based list.
				value = rsltSet.getString(i).trim();
				alRow.add(value);
			}
			alColumns.add(alRow);
		}

		try {
			// A failure on close is only shown to the user; the rows already collected are still
			// returned.
			rsltSet.close();
		} catch (SQLException se) {
			// will still not affect table columns returned
			MessageUtil.displayMessage(se.getLocalizedMessage());
		}

		return alColumns;

	}

// --------------------------------------------------------------------------
	public String genTableDelete(String lib, String tableName) {

		// Example: ("work", "etls_cols") yields "proc datasets lib = work nolist nowarn memtype =
		// (data view);" followed by "delete etls_cols;" and "quit;".
		StringBuffer sbDeleteSyntax = new StringBuffer(200);

		sbDeleteSyntax.append("proc datasets lib = ");
		sbDeleteSyntax.append(lib);
		sbDeleteSyntax.append(" nolist nowarn memtype = (data view);\n");
		sbDeleteSyntax.append("   delete ");
		sbDeleteSyntax.append(tableName);
		sbDeleteSyntax.append(";\n");
		sbDeleteSyntax.append("quit;\n\n");

		return sbDeleteSyntax.toString();
	}

// --------------------------------------------------------------------------
	protected void showSASLogDialog(String sMessage, WsAppServer wsAppServer) {
		// Yes opens a modal SAS log dialog for the given server; any other reply only dismisses
		// the message.
		int choice = MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
		if (choice == JOptionPane.YES_OPTION) {
			String sTitle = m_bundle.getString("QueueMessageOptionsTab.Title.Log.txt");
			SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(), sTitle, true, wsAppServer);
			dlg.show();
		}
	}

// --------------------------------------------------------------------------
	/**
	* This action fires off a WAStandardDialog for advanced settings
	*/
	private class cAdvanced extends WsAbstractAction {

		/**
		 * The action's text and properties come from the bundle under the Advanced key.
		 */
		public cAdvanced() {
			super(m_bundle, "QueueMessageOptionsTab.Action.Advanced", false, false);
		}

		public void actionPerformed(ActionEvent e) {
			String sAdvancedSettingsTitle = m_bundle.getString("QueueMessageOptionsTab.AdvancedSettings.Title.txt");

			// Every queue type other than "MSMQ" counts as WebSphere. Together with reader or
			// writer, this picks one of four help topic names.
			boolean bWebSphere = !m_queueModel.getQueueType().equals("MSMQ");
			boolean bWriter = !m_queueModel.isReader();

			String sHelpTopic = "";

			if (bWebSphere && bWriter) sHelpTopic = "advanced_wswrite";
			else if (bWebSphere && !bWriter) sHelpTopic = "advanced_wsread";
			else if (!bWebSphere && bWriter) sHelpTopic = "advanced_mqwrite";
			else if (!bWebSphere && !bWriter) sHelpTopic = "advanced_mqread";

			// A modal, resizable dialog whose editability mirrors the message panel, so a
			// read-only tab opens it read-only.
			WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sAdvancedSettingsTitle, true);
			dlg.setResizable(true);
			dlg.setHelpProduct("wdb");

			if (m_pnlMessagePanel != null)
				dlg.setEditable(m_pnlMessagePanel.isEditable());

			dlg.show();


		}
	}

// --------------------------------------------------------------------------
	/**
	 * This action fires off a file browser
	 *
	 */
	private class cFileBrowseAction extends WsAbstractAction {
		public cFileBrowseAction() {
			super(m_bundle, "QueueMessageOptionsTab.Action.FileBrowse", false, false);
		}
		public void actionPerformed(ActionEvent e) {
			try {
				// The wait cursor is restored in the finally block on every exit, including the
				// early return and caught errors.
				QueueMessageOptionsTab.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// A new default application server is created on each click.
				WsAppServer m_wsAppServer = WsAppServer.createDefaultAppServer();
				// When the server reports the operating system "OS", ignoring case, browsing is
				// refused with an error message.
				if (m_wsAppServer.getOperatingSystem().equalsIgnoreCase("OS")) {
					MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptionsTab.Error.UnableToBrowse.txt"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// A single filter entry matching every file; LinkedHashMap keeps filter entries in
				// insertion order.
				LinkedHashMap mapFileTypes = new LinkedHashMap();
				mapFileTypes.put(m_bundle.getString("QueueMessageOptionsTab.AllFileTypes.txt"), "*");
				String sSelectedFile = m_wsAppServer.promptForFilename(
						m_bundle.getString("QueueMessageOptionsTab.RemoteFileSelector.Title.txt"), "", mapFileTypes);
				// A null or empty result, as when the prompt is cancelled, leaves the field
				// unchanged.
				if (sSelectedFile != null && sSelectedFile.length() > 0) {
					m_wtfFile.setText(sSelectedFile);
				}
			} catch (GenericError ge) {
				MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (WsAppServerFailException wsfe) {
				MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} finally {
				QueueMessageOptionsTab.this.setCursor(Cursor.getDefaultCursor());
			}
		} // end actionPerformed

	} // end cFileBrowseAction

// --------------------------------------------------------------------------
	private class cItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Runs for the deselected button as well as the selected one, so each branch must
			// handle both states.
			JRadioButton rbn = (JRadioButton) e.getSource();
			boolean bSelected = rbn.isSelected();
			// The connected table is looked up again on every event, and lookup errors are shown
			// to the user.
			DataTable sourceOrTargetTable = getConnectedSourceOrTargetTable();

			// Without a connected table the table option is disabled. If it was selected, text is
			// selected instead, which fires this listener again.
			if (sourceOrTargetTable == null) {
				// no connected table, so disable the table option
				m_rbTable.setEnabled(false);
				if (m_rbTable.isSelected())
					m_rbText.setSelected(true);
			} else {
				m_rbTable.setEnabled(true);
			}

			// This depends on the event source, not its state. The group fires the deselection
			// before the selection, so the event for the newly selected button decides the final
			// state.
			if (rbn == m_rbTable) {
				// message length is not editable for table messages
				if (m_itfMessageLength != null) { m_itfMessageLength.setEnabled(false); }
			} else {
				if (m_itfMessageLength != null) { m_itfMessageLength.setEnabled(true); }
			}

			if (rbn == m_rbText) {

				if (m_queueModel.isReader() == false) {
					// The text field, or the reader's macro name field, is enabled only while the
					// text button is selected.
					m_wtfText.setEnabled(bSelected);
				} else {
					m_wtfMacroName.setEnabled(bSelected);
				}

			} else if (rbn == m_rbTable) {

				// Column properties are only added when the connected table can be edited in the
				// workspace.
				if (sourceOrTargetTable != null) {
					if (Workspace.getWorkspace().isObjectEditable(sourceOrTargetTable) == true) {
						// ensure that the columns of the connected table own message properties
						createMessagePropertiesForTableColumns(sourceOrTargetTable);
					}
				}

			} else if (rbn == m_rbFile) {

				// The file field and browse button follow the file button's selection.
				m_wtfFile.setEnabled(bSelected);
				m_btnBrowseFile.setEnabled(bSelected);

				if (sourceOrTargetTable != null) {
					try {
						RelationalSchema schema = sourceOrTargetTable.getTablePackage();
						if (schema instanceof SASLibrary) {
							SASLibrary library = (SASLibrary) schema;

							// Only the library's first using package is inspected. Example:
							// directory "C:\data" and table "orders" give
							// "C:\data\orders.sas7bdat", while "/srv/data" gives
							// "/srv/data/orders.sas7bdat". The separator depends on whether the
							// directory contains a backslash.
							if (library.getUsingPackages().get(0) instanceof Directory) {

								String directory = ((Directory) library.getUsingPackages().get(0)).getDirectoryName();
								String filename = ((PhysicalTable) sourceOrTargetTable).getSASTableName();

								StringBuffer sbPath = new StringBuffer();
								sbPath.append(directory);
								if (directory.indexOf("\\") >= 0)
									sbPath.append("\\");
								else
									sbPath.append("/");
								sbPath.append(filename);
								sbPath.append(".sas7bdat");

								// A prefilled path never overwrites a value the user has already
								// entered.
								if (m_wtfFile.getText().trim().length() < 1)
									m_wtfFile.setText(sbPath.toString());

							} else if (library.getUsingPackages().get(0) instanceof FileImpl) {

								// For a file-based library, the file name is used as is.
								String filename = ((FileImpl) library.getUsingPackages().get(0)).getFileName();
								if (m_wtfFile.getText().trim().length() < 1)
									m_wtfFile.setText(filename);
							}
						}
					} catch(MdException mde) {
						MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
					} catch(RemoteException re) {
						Workspace.handleRemoteException(re);
					}
				}
			}
		} // end itemListener
	};

// --------------------------------------------------------------------------
	public DataTable getConnectedSourceOrTargetTable() {

		// A writer's connected table is the step's source, and a reader's is its target. On error
		// the message is shown and null is returned, which the listener treats as no connected
		// table.
		if (m_queueModel.isReader() == false) {
			try {
				return QueueUtil.getWriterSourceTable(m_mdTS);
			} catch (MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				return null;
			} catch(RemoteException re) {
				Workspace.handleRemoteException(re);
				return null;
			}
		} else {
			try {
				return QueueUtil.getReaderTargetTable(m_mdTS);
			} catch (MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				return null;
			} catch(RemoteException re) {
				Workspace.handleRemoteException(re);
				return null;
			}
		}

	} // end getConnectedSourceOrTargetTable()

// --------------------------------------------------------------------------
	public void setEditable(boolean bEditable) {

		// Only fields that exist are updated, since exactly one of the text and macro name fields
		// is created.
		super.setEditable(bEditable);

		if (m_pnlMessagePanel != null)    m_pnlMessagePanel   .setEditable(bEditable);
		if (m_wtfText         != null)          m_wtfText     .setEditable(bEditable);
		if (m_wtfMacroName    != null)          m_wtfMacroName.setEditable(bEditable);
		if (m_wtfFile         != null)          m_wtfFile     .setEditable(bEditable);
		if (m_itfMessageLength!= null) m_itfMessageLength.setEditable(bEditable);

	}

// --------------------------------------------------------------------------
} // end QueueMessageOptionsTab
