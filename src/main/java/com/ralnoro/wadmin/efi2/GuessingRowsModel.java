package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Reads sample lines of an external file, splits them into fields and derives column widths,
 * decimals and guessed formats.
 */
public class GuessingRowsModel {


	private static final WAdminResource bundle = WAdminResource.getBundle(GuessingRowsModel.class);
	
    /**
     * Captures the digits after the first dot, e.g. "3.14.5" gives "14", so the decimal width is
     * 2.
     */
    private Pattern m_numericPattern = Pattern.compile("[.]([0-9]+)");
	private List m_rows = new ArrayList();
    private List m_records = new ArrayList();
    private int m_columnCount;
    private FixedWidthRecordTokenizer.Interval [] m_intervals;
    private int m_recordLength;
	private ExternalTableDataModel m_mdlTable;

	public class StartValueTooLargeException extends Exception {
		public StartValueTooLargeException(String msg) {
			super(msg);
		}
	}
	
	/**
	 * The GuessingRowsModel constructor
	 * 
	 * @param model
	 */
	public GuessingRowsModel(ExternalTableDataModel model) {
		m_mdlTable = model;
	}

	public void loadRows() throws StartValueTooLargeException {
		int startLine = m_mdlTable.getStartGuessingRecord();
		int numberOfRecords = m_mdlTable.getGuessingRecords();
		loadRows(startLine, numberOfRecords);
	}
	
	/**
	 * Get the requested lines of the raw external file data and store them in
	 * m_rows, a list of Strings.
	 */
	public void loadRows(int startLine, int numberOfRecords) throws StartValueTooLargeException {
		try {
			// The wait cursor is set before the try; the finally block restores the default cursor
			// even on early return or exception.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_rows.clear();

			WsAppServer server = m_mdlTable.getAppServer();
			if (server == null) {
				return;
			}

			String sEncoding = m_mdlTable.getInfileEncodingTextQuoted();
			String sOptions = "";

			if(!sEncoding.equals("")){
				sOptions = "encoding=" + sEncoding;
			}

			String fileName = m_mdlTable.getLogicalFilename();
			if(m_mdlTable.isHttpAccessMethod())
				fileName = m_mdlTable.getHttpFilePath(fileName);
			String otherPath = m_mdlTable.getAccessMethodNickName();
			sOptions = sOptions + m_mdlTable.getAccessMethodOptions("_temp");
			String opts = m_mdlTable.getInfileOptionsText();
			if (opts != null && opts.length() > 0) {
				sOptions = sOptions + " " + opts;
			}
			String[] rows = server.readLinesFromFile(startLine, numberOfRecords, fileName, sOptions, otherPath);
			// An empty result is taken to mean the start record lies past the end of the file.
			if (rows.length == 0) {
				throw new StartValueTooLargeException(bundle.getString("GuessingRowsModel.Error.StartRecordTooLarge.txt"));
			}
			for (int i = 0; i < rows.length; i++) {
				m_rows.add(rows[i]);
			}
		} catch (GenericError exc) {
			// Server errors are shown to the user and swallowed, leaving m_rows cleared.
			MessageUtil.displayMessage(exc.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
		} catch (WsAppServerFailException exc) {
			MessageUtil.displayMessage(exc.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
		} finally {
			// reset pointer to default cursor
			KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow().setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Returns the length of the longest line in the data read so far.
	 * 
	 * @return The maximum line length
	 */
	public int getMaximumLineLength() {
		int longest = 0;
		for (int idx = 0; idx < m_rows.size(); idx++) {
			String recLength = (String) m_rows.get(idx);
			longest = Math.max(recLength.length(), longest);
		}
		return longest;
	}

	/**
	 * Retrieves the maximum width, in characters or encoded bytes, of the column
	 * defined by colIndex (or zero) of the data that has been split into records.
	 * This method is valid only after splitRecords has been called.
	 * 
	 * @param colIndex The integer index of the column to retrieve. Columns begin
	 *  at zero.
	 * @return The maximum width of column colIndex (or zero) of the data that has been split into records of Strings.
	 */
	public int getMaxColumnWidth(int colIndex) {
		int max = 0;
		try {
			// One encoding for all fields, so the byte width reflects how the data will be stored
			// in that encoding.
			String encoding = m_mdlTable.getAppServer().getEncoding();
			// Retrieve the field for the row specified for all rows retrieved so far.
			for (int idx = 0; idx < m_records.size(); idx++) {
				List fields = (List) m_records.get(idx);
				if (fields != null && colIndex < fields.size()) {
					String field = (String) fields.get(colIndex);
					if (field != null) {
						int length = field.length();
						//Now find the maximum number of bytes that the (multi-byte) character string will 
						// become when it is converted to a byte stream to be stored on the file system.
						byte[] num = WsAppServer.findDataWidths(field, encoding);
						int numOfBytes = 0;
						for (int i = 0; i < num.length; i++){
							// Sums the per-character byte widths, e.g. two 3-byte characters give
							// 6, which exceeds the character count of 2.
							numOfBytes = numOfBytes + num[i];
						}
						// Width is the larger of the character count and the encoded byte count,
						// so multibyte text is not truncated.
						length = Math.max(length, numOfBytes);
						max = Math.max(length, max);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (GenericError e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} 
		return max;
	}

	/**
	 * Returns the maximum decimal width found in the column given by colIndex (or zero)
	 * of the data that's been split into records.  This method is valid only
	 * after splitRecords has been called.
	 * 
	 * @param colIndex The integer index of the column to retrieve. Columns span from zero to one less than the number of columns
	 * @return The maximum decimal width of column colIndex.
	 */
	public int getMaxDecimalWidth(int colIndex) {
		int max = 0;
		// Retrieve the field for the row specified for all rows retrieved so far.
		for (int idx = 0; idx < m_records.size(); idx++) {
			List fields = (List) m_records.get(idx);
			if (fields != null && colIndex < fields.size()) {
				String field = (String) fields.get(colIndex);
				if (field != null) {
					//Expected format to match is [.](decimals) and if multiple dots,
					//   let's take first set, so use a Pattern/Matcher.
					Matcher m = m_numericPattern.matcher(field);
					if (m.find()) {
						String decimals = m.group(1);
						if (decimals != null) {
							max = Math.max(decimals.length(), max);
						}
					}
				}
			}
		}
		return max;
	}

	/**
	 * Generates and retrieves a List of GuessingColumns containing the 
	 * informats, formats, types, and SAS types for each column in the list, or
	 * m_records, previously assigned to this object by the caller.
	 * 
	 * @return The list of column definitions as instances of GuessingColumn.
	 * @throws GenericError 
	 * @throws WsAppServerFailException 
	 */
	public GuessingColumnModel getColumns() throws GenericError, WsAppServerFailException {
		// split records from rows first
		splitRecords();
		
		for (int i = 0; i < m_records.size(); i++) {
			List list = (List) m_records.get(i);
		} // for
		// Create and assign names, positions, and widths for all columns.
		GuessingColumnModel namesModel = new GuessingColumnModel(); 
		// Column count comes from splitRecords, so that must run first.
		int [] widths = new int[m_columnCount];
		for (int i = 0; i < m_columnCount; i++) {
			GuessingColumnModel.GuessingColumn column = new GuessingColumnModel.GuessingColumn();
			column.setPosition(i + 1);
			// Default generated name: base name followed by the column number.
			StringBuffer name = new StringBuffer(bundle.getString("GuessingRowsModel.Column.Name.txt"));
			name.append(String.valueOf(new Integer(i + 1)));
			column.setName(name.toString());
			column.setWidth(getMaxColumnWidth(i));
			column.setDecimalWidth(getMaxDecimalWidth(i));
			namesModel.addColumn(column);
			widths[i] = column.getWidth();
		}

		// Assign informats/formats to each column.
		GuessingColumnFormats guesser = new GuessingColumnFormats(m_mdlTable, namesModel);
		// The guesser changes and returns the same model passed in.
		namesModel = guesser.getColumnFormats(m_records);

		return namesModel;
	}
	
	/**
	 * @return The number of columns
	 */
	public int getColumnCount() {
		return m_columnCount;
	}

	/**
	 * Get the records as lists of String elements from the list
	 * of raw data Strings, using the appropriate method based on the delimiter
	 * type.
	 */
	protected void splitRecords() {
		RecordTokenizerInterface splitter;
		ArrayList fields = new ArrayList();
		List record = null;

		try{
			String encoding = m_mdlTable.getAppServer().getEncoding();
			// Clears earlier results so repeated calls do not pile up records.
			m_records.clear();
			m_columnCount = 0; 

			if (m_mdlTable.isDelimited()) {
				String delimiterValue;
				if (m_mdlTable.isDelimiterOverridden()) {
					delimiterValue = m_mdlTable.getOverrideDelimiter();
				} else {
					delimiterValue = m_mdlTable.getDelimiterValue();
				}
				splitter = new DelimitedRecordTokenizer(delimiterValue, m_mdlTable.isConsecDelim());
			} else {
				splitter = new FixedWidthRecordTokenizer(m_intervals, encoding);
			}

			// With multiple records per line, the number of columns is the
			//   specified columns per record.
			// Otherwise it is set based on the actual data read.
			if (m_mdlTable.isMultiPerLine()) {
				// In multi-per-line mode the column count is fixed and never grows with the data.
				m_columnCount = m_mdlTable.getColumnsPerRecord();
			}

			for (int idx = 0; idx < m_rows.size(); idx++) {
				String row = (String) m_rows.get(idx);

				// If a fixed record length is specified, take a
				// substring of each line that matches the specified length.
				if (m_recordLength > 0 && row.length() >= m_recordLength) {
					row = row.substring(0, m_recordLength);
				} 

				splitter.setRecord(row);

				// Splits the rows based on the delimiter or interval widths.
				fields.addAll(splitter.splitRecord());

				// With multiple records per line, group the fields into
				// records of the specified column count.
				if(m_mdlTable.isMultiPerLine()) {
					record = new ArrayList();
					// A full record is emitted as soon as enough fields are buffered; leftover
					// fields carry over across lines to form records.
					while (fields.size() >= m_mdlTable.getColumnsPerRecord()) {
						while (record.size() < m_mdlTable.getColumnsPerRecord()) {
							record.add(fields.remove(0));
						}
						m_records.add(new ArrayList(record));
						record.clear();
					}
				} else {
					// Otherwise set the count based on the actual data.
					m_columnCount = Math.max(m_columnCount, fields.size());
					m_records.add(new ArrayList(fields));
					fields.clear();
				}
			}
		} catch(WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (GenericError exc) {
			MessageUtil.displayMessage(exc.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @return The rows that have been retrieved from the external file so far.
	 */
	public List getRows() {
		return m_rows;
	}
	
	/**
	 * Sets the rows.
	 *
	 * @param rows
	 */
	public void setRows(List rows) {
		m_rows.clear();
		m_rows.addAll(rows);
	}
	
	/**
	 * Sets the intervals that the fixed-width field reader should use when
	 * splitting lines into records.
	 * 
	 * @param intervals An array of the interval instances
	 */
	public void setIntervals(FixedWidthRecordTokenizer.Interval [] intervals) {
		m_intervals = intervals;
	}

	/**
	 * Retrieves the record length used when splitting records.
	 *
	 * @return The record length specified by the user
	 */
	public int getRecordLength() {
		return m_recordLength;
	}

	/**
	 * Sets the record length to use when splitting records
	 * 
	 * @param recordLength The record length specified by the user.
	 */
	public void setRecordLength(int recordLength) {
		m_recordLength = recordLength; 
	} 



}
