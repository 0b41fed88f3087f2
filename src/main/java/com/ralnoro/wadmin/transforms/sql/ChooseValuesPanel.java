/*
 * A panel that fetches the distinct values of one column through an application server and lets
 * the user move the wanted values into a dual list. initialize resolves the column's physical
 * table, its SAS library, the libref and the quoted names, then lays out the controls and runs
 * getColumnValues. Each failure clears m_bRetrieveSuccessful, and showChooseValuesDialog checks
 * that flag before showing the dialog. The Go button runs the query again with the current row
 * limit, and the format checkbox changes only how the fetched values are shown. The row limit is
 * read from and saved to the workspace defaults file.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.pfd.PFDUtil;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

public class ChooseValuesPanel extends WAPanel
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ChooseValuesPanel.class);
	
	/**
	 * Stores each column's unformatted and formatted values
	 */
	protected class ColumnValue
	{
		private String m_formattedValue = "";
		private String m_unFormattedValue = "";
		private boolean m_bCharColumn = true;
		
		public ColumnValue(String formattedValue, String unFormattedValue, boolean charColumn)
		{
			m_formattedValue = formattedValue;
			m_unFormattedValue = unFormattedValue;
			m_bCharColumn = charColumn;
		}
		
		/**
		 * The checkbox is read at display time, so toggling it and repainting switches every item
		 * between formatted and raw text without a new query. Character values lose only trailing
		 * blanks, and numeric ones are trimmed on both sides; for example, a formatted numeric "
		 * $1,234 " shows as "$1,234".
		 */
		public String toString()
		{
			String val = "";
			if (m_cbFormatValues.isSelected())
				val = m_formattedValue;
			else
				val = m_unFormattedValue;
				
			if (m_bCharColumn)
				return rtrim(val);
			else
				return val.trim();
		}
	}
	
	private DualListSelector                       m_dlsValues;
	private JCheckBox                           m_cbFormatValues;
	private JLabel                                   m_lblMaxObs;
	private WAIntTextField                     m_intTxtMaxObs;
	private JButton                                      m_btnGo;
	private Column                                   m_column;
	private WsAppServer                          m_wsAppServer;
	private DefaultListModel                     m_listModel;
	/**
	 * Recomputed on each call to getSelectedValues.
	 */
	private boolean m_bQuoteReturnValues = true;
	private static final int DEFAULT_NUMBER_ROWS = 100;
	/**
	 * Set only when the access path returned a server other than the one passed in; that server is
	 * disposed at the end of getColumnValues.
	 */
	private boolean m_bDisposeServer = false;
	/**
	 * Starts true and is cleared by any failure. Nothing sets it back to true.
	 */
	private boolean m_bRetrieveSuccessful = true;
	private boolean m_bTableIsView = false;
	private PhysicalTable m_table = null;
	/**
	 * The libref and the quoted table name joined by a dot, for example "mylib.sales".
	 */
	private String m_libraryTableName = null;
	private String m_columnName = null;
	private SASLibrary m_library = null;
	private String m_libref = null;
	/**
	 * Filled only when the column's table is not a PhysicalTable; other failures show their
	 * message right away.
	 */
	private String m_message = "";
	
	/**
	 * Creates a new choose values panel.
	 */
	public ChooseValuesPanel(WsAppServer appServer, Column column)
	{
		m_wsAppServer = appServer;
		m_column = column;
		initialize();
	}

	/**
	 * Initializes the panel.
	 */
	protected void initialize()
	{
		// Setup model, action, and components.
		m_listModel = new DefaultListModel();
		m_cbFormatValues = WsUIUtilities.createCheckBox(new cFormattedAction());
		m_cbFormatValues.setSelected(true);
		m_intTxtMaxObs = new WAIntTextField(false);
		m_lblMaxObs = WsUIUtilities.createLabelAndToolTipForComponent(
				m_intTxtMaxObs, ChooseValuesPanel.bundle, "ChooseValuesPanel.MaximumObservations");
		
		WorkspaceFile defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
		// Uses the last saved row limit, or 100 if none was saved.
		int rows = defaultsFile.getPropertyInt("ChooseValuesPanel.NumberOfRows", DEFAULT_NUMBER_ROWS);
		m_intTxtMaxObs.setValue(rows);
		m_dlsValues = new DualListSelector();
		m_dlsValues.setModel(m_listModel);
		m_btnGo = WsUIUtilities.createTextButton(new GoAction());
        
		try {
			DataTable table = m_column.getTable();
			// For a non-physical table, the message is stored and the method returns before any
			// layout or query, so the caller reports the message itself.
			if (!(table instanceof PhysicalTable)) {
				m_bRetrieveSuccessful = false;
				m_message = bundle.formatString("ChooseValuesPanel.IncorrectTable.Error.txt", table.getName());
				return;
			}
			m_table = (PhysicalTable) m_column.getTable();
			m_bTableIsView = PFDUtil.isTableView(m_table);
			// Column and table names are quoted to suit the table's DBMS so they can go straight
			// into generated SAS code.
			m_columnName = DBMSNamesUtil.getQuotedString(m_column.getSASColumnName(), m_table, false);			
			RelationalSchema schema = m_table.getTablePackage();
			// A database schema is not a library itself, so the packages that use it are searched
			// for a SAS library; if several match, the last one is kept.
			if (schema instanceof DatabaseSchema) {
				List usedPkgs = schema.getUsedByPackages();
				int size = usedPkgs.size();
				for (int i = 0; i < size; i++) {
					RelationalSchema usedPackage = (RelationalSchema) usedPkgs.get(i);
					if (usedPackage instanceof SASLibrary) {
						m_library = (SASLibrary) usedPackage;
					}
				}				
			} else {
				m_library = (SASLibrary) schema;
			}
			// Without a library, only a work table can go on, using the "work" libref; any other
			// table shows an error and stops the setup.
			if (m_library != null) {
				m_libref = m_library.getLibref();				
			} else if ((m_library != null) || (!(m_table instanceof WorkTable))) {
				m_bRetrieveSuccessful = false;
				MessageUtil.displayMessage(bundle.getString("ChooseValuesPanel.NoLibrary.Error.txt"), JOptionPane.ERROR_MESSAGE);				
				return;
			} else {
				m_libref = "work";
			}
			
			String tableName = DBMSNamesUtil.getQuotedString(m_table.getSASTableName(), m_table, false);
			m_libraryTableName = m_libref + "." + tableName;
		} catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
			m_bRetrieveSuccessful = false;
			return;
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
			m_bRetrieveSuccessful = false;
			return;
		}
		
		// Setup layout
		setLayout(new GridBagLayout());
		add(m_lblMaxObs,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,      GridBagConstraints.NONE,       new Insets(0, 5,  5, 5),  0, 0));
		add(m_intTxtMaxObs,    new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,      GridBagConstraints.HORIZONTAL, new Insets(0, 5,  5, 15), 0, 0));
		add(m_btnGo,           new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,      GridBagConstraints.NONE,       new Insets(0, 5,  5, 0),  0, 0));
		add(m_cbFormatValues,  new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,      GridBagConstraints.HORIZONTAL, new Insets(0, 0,  5, 0),  0, 0));
		add(m_dlsValues,       new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,      GridBagConstraints.BOTH,       new Insets(5, 5,  0, 0),  0, 0));
		
		// initialize shows the wait cursor around the first fetch, and getColumnValues also sets
		// the cursor for later Go clicks.
		setPreferredSize(new Dimension(400, 300));
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		getColumnValues();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public String getTitle()
	{
		try {
			return bundle.formatString("ChooseValuesPanel.Title.txt", m_table.getSASTableName() + "." + m_column.getSASColumnName());
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return "";
		}
	}
	
	/**
	 * Gets all values for the column.
	 */
	private void getColumnValues()
	{
		// Get an application server that can access the table's library.
	    try 
	    {
	    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			StringBuffer strSetup = new StringBuffer();
			SASCodeGeneration codeGen = new SASCodeGeneration();
			strSetup.append(codeGen.getReturnCodeSetup());
			// A parameterized table's macro code is handed to the access-path lookup so the
			// library can be assigned with those parameters.
			ParametersModel parmModel = new ParametersModel(m_table);
			String parmCode = "";
			if (parmModel.isParameterizedObject())
			{
				StringBuffer code = parmModel.getParameterMacroCode();
				if (code != null)
					parmCode = code.toString();
			}
			
			// A non-work library may need a different server that can reach it. If any of these
			// lookups fails, the flag is cleared, but the steps below still run.
			if (!m_libref.equals("work")) {
				WsAppServer tServer = m_wsAppServer;
				m_wsAppServer = LibraryUtil.interactiveAccessPath(m_library, tServer, parmCode);
				if (!tServer.equals(m_wsAppServer)) {
					m_bDisposeServer = true;
				}
			} else {
				m_bDisposeServer = false;
			}
		} catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
			m_bRetrieveSuccessful = false;
	    } catch (RemoteException re) {
	    	Workspace.handleRemoteException(re);
	    } catch (WsAppServerCodeException exc) {
	    	MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
	    	m_bRetrieveSuccessful = false;
	    } catch (WsAppServerFailException exc) {
	    	MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
	    	m_bRetrieveSuccessful = false;
	    } catch (WsAppServerLibraryException exc) {
	    	MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
	    	m_bRetrieveSuccessful = false;
	    }
		  
		// If the entry is not a valid integer, an error is shown and the limit stays 0.
		int maxObs = 0;
		try 
		{
			maxObs = m_intTxtMaxObs.getValue2();
		}
		catch (WAIntTextField.IllegalIntegerException exc) 
		{
			MessageUtil.displayMessage(exc.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		  
		// Open the workspace server for this column.
		try 
		{
			m_wsAppServer.open();
		}
		catch (WsAppServerFailException exc) 
		{
			MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
			m_bRetrieveSuccessful = false;
		}
		  
		String tempName = m_libraryTableName;
		// A view is first copied into work.etls_temp, keeping only this column and at most maxObs
		// rows; with maxObs 100, the step stops when _n_ reaches 101. The query then reads that
		// copy.
		if (m_bTableIsView) {
			StringBuffer setup = new StringBuffer();				
			setup.append("/* Build a temporary table to read since the table to query is a view */\n")
			     .append("data work.etls_temp (keep=").append(m_columnName).append(");\n")
			     .append("   if (_n_ > ").append(String.valueOf(maxObs)).append(") then stop;\n")				 
			     .append("   set ").append(m_libraryTableName).append(";\n")
			     .append("run;\n");
			try {
				m_wsAppServer.submitSASCode(setup.toString());
				tempName = "work.etls_temp";
			} catch (WsAppServerCodeException exc) {
				// Answer Yes to the error prompt opens the SAS log for the failed step.
				if (JOptionPane.YES_OPTION == MessageUtil.displayMessage(exc.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE, 
						JOptionPane.YES_NO_OPTION)) {
					SASLogDialog logDialog = new SASLogDialog(Workspace.getWorkspace(), 
							bundle.getString("ChooseValuesPanel.SASLogDialog.Title.txt"), true ,
									m_wsAppServer);
				logDialog.show();
				}
				// Returns before the value query, with the flag cleared.
				m_bRetrieveSuccessful = false;
				return;
			} catch (WsAppServerFailException exc) {
				SASLogDialog logDialog = new SASLogDialog(Workspace.getWorkspace(), 
						ChooseValuesPanel.bundle.getString("ChooseValuesPanel.SASLogDialog.Title.txt"), 
								true, m_wsAppServer);
				logDialog.show();
				m_bRetrieveSuccessful = false;
				return;
			}
		}
		
		try 
		{
			// Create a cursor to return the formatted and unformatted values.                          
			StringBuffer strSQL = new StringBuffer();
			StringBuffer formatQuery = new StringBuffer();                  
			StringBuffer informatQuery = new StringBuffer();
		   
			// val1 uses the column's own format when it has a valid one, and val2 uses best32. for
			// numeric or $char. for character columns to give the raw text. For example: select
			// distinct c as val1 format = dollar12.2, c as val2 format = best32. from mylib.sales
			// (obs=100).
			String format = WsColumnMetadataUtil.makeValidFormatName(m_column);
			if ((format != null) && (format.length() > 0))
				formatQuery.append(" format = ").append(format);
			String unFmtStr = "best32.";
			boolean isCharColumn = WsColumnMetadataUtil.isColumnTypeCharacter(m_column);
			if (isCharColumn)
				unFmtStr = "$char.";
			informatQuery.append(" format = ").append(unFmtStr);
			
			strSQL.append("select distinct ");
			strSQL.append(m_columnName);
			strSQL.append(" as val1");
			strSQL.append(formatQuery);
			strSQL.append(", ");
			strSQL.append(m_columnName);
			strSQL.append(" as val2");
			strSQL.append(informatQuery);
				   
			strSQL.append(" from ");
			strSQL.append(tempName);

			// obs= limits the rows read before distinct is applied, so there can be fewer values
			// than the limit. Views skip it because the copy is already limited.
			if(maxObs > -1 && !m_bTableIsView)
				   strSQL.append(" (obs=" + String.valueOf(maxObs) + ") ");
				   
			System.out.println(strSQL);
			MVAResultSet resultSet = m_wsAppServer.submitSQLStatement(strSQL.toString());
			
			// Loop through the resultSet and add to the jList.
			m_listModel.clear(); 
			while(resultSet.next()) 
			{            
				Object formattedValue = resultSet.getObject(1);
				Object unformattedValue = resultSet.getObject(2);
				// A row with a null in either column is left out.
				if ((formattedValue != null) && (unformattedValue != null))
					m_listModel.addElement( new ColumnValue(formattedValue.toString(), unformattedValue.toString(), isCharColumn));
			}
			resultSet.close();
		}
		catch (SQLException exc) 
		{
			MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
			m_bRetrieveSuccessful = false;
		} 
		catch (WsAppServerFailException exc) 
		{
			MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
			m_bRetrieveSuccessful = false;
		}
		finally
		{	
			// Only a server obtained through the access path is disposed; the caller's server is
			// left as it was.
			if (m_bDisposeServer && (m_wsAppServer != null))
				m_wsAppServer.dispose();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private boolean getStatus()
	{
		return m_bRetrieveSuccessful;
	}
	
	public void saveSettingsAndCleanUp()
	{
		super.saveSettingsAndCleanUp();
		WorkspaceFile defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
		// An invalid entry in the field saves the default of 100 instead.
		int rows = DEFAULT_NUMBER_ROWS;
		try {
			rows = m_intTxtMaxObs.getValue2();
		} catch (WAIntTextField.IllegalIntegerException e) {
		}
			defaultsFile.setPropertyInt("ChooseValuesPanel.NumberOfRows", rows);
	}
	
	public String getMessage()
	{
		return m_message;
	}
	
	/**
	 * Returns the selected values.
	 */
	public List getSelectedValues()
	{
		List newList = new ArrayList();
		ListModel targetModel = m_dlsValues.getTargetModel();
		String format = WsColumnMetadataUtil.makeValidFormatName(m_column);
		// Values stay unquoted only for a numeric column that is shown raw or has no format;
		// formatted numeric text such as "$1,234" and every character value are wrapped in double
		// quotes. For example, raw 42 gives 42, and abc gives "abc".
		if (((!m_cbFormatValues.isSelected()) || (format == null) || (format.length() == 0)) &&
			(!WsColumnMetadataUtil.isColumnTypeCharacter(m_column)))
			m_bQuoteReturnValues = false;
		else
			m_bQuoteReturnValues = true;
		// Each item's toString is used, so the checkbox setting at OK time decides whether the
		// formatted or the raw text is returned.
		for (int i = 0, size = targetModel.getSize(); i < size; i++)
			if (m_bQuoteReturnValues)
				newList.add("\"" + targetModel.getElementAt(i).toString() + "\"");
			else
				newList.add(targetModel.getElementAt(i).toString());
		
		return newList;
	}
	
	private String rtrim(String source)
	{
	    // The regex removes only the whitespace at the end of the string.
	    return source.replaceAll("\\s+$", "");
	}
	
	/**
	 * Shows the ChooseValuesDialog and returns null if the user cancelled the
	 * dialog or the selected values if the user pressed OK.
	 */
	public static List showChooseValuesDialog(WsAppServer appServer, 
											  Column column,
											  String helpTopic)
	{
		ChooseValuesPanel pnl = new ChooseValuesPanel(appServer, column);
		List values = null;
		// The dialog is shown only when setup and the first fetch succeeded. Otherwise null is
		// returned, after any stored message is shown.
		if (pnl.getStatus())
		{
			WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), pnl.getTitle(), true);
			dialog.setMainPanel(pnl);
			dialog.setResizable(true);
			dialog.setHelpTopic(helpTopic);
			dialog.setHelpProduct("wdb");
			dialog.show();
			// Any return value other than OK yields null.
			if (dialog.getReturnValue() == WAStandardDialog.OK)
				values = pnl.getSelectedValues();
		}
		else
		{
			String message = pnl.getMessage();
			if ((message != null) && (message.length() > 0))
				MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
		}
		
		return values;
	}

	/**
	 * Call this method to refresh the available list.
	 */
	private void resetModel()
	{
		// Repainting makes the list items run toString again under the new checkbox state.
		m_dlsValues.repaint();
	}
	
	/**
	 * Action used to query and populate the list of values.
	 */
	private class GoAction extends WsAbstractAction
	{
		public GoAction()
		{
			super(bundle, "ChooseValues.GoAction");
		}
		
        public void actionPerformed(ActionEvent e)
        {
			// Runs the whole lookup again, including the access path and the view copy, with the
			// current row limit.
			getColumnValues();
        }	
	}

	/**
	 * Toggles between showing formatted and unformatted values.
	 */
	private class cFormattedAction extends WsAbstractToggleAction
	{
		public cFormattedAction()
		{
			super(bundle, "ChooseValuesPanel.FormattedValues", 32);
		}
		
        public void actionPerformed(ActionEvent e)
        {
        	resetModel();
        }
	}
	
}
