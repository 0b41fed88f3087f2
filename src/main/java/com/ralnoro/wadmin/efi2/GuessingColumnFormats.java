package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SAS.IFormatService;
import com.ralnoro.iom.SAS.IFormatServicePackage.IFType;
import com.ralnoro.iom.SAS.IFormatServicePackage.InvalidID;
import com.ralnoro.iom.SAS.IFormatServicePackage.WrongType;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuessingColumnFormats {

	private static WAdminResource bundle = WAdminResource.getBundle(GuessingColumnFormats.class);
	
	private ExternalTableDataModel m_mdlTable;
	private IFormatService m_formatService;
	private LongSeqHolder m_informatIds;
	private GuessingColumnModel m_columnModel ;
	
	// In the order that they should be assigned.
	private FormatInfo [] m_formats = {
		new FormatInfo("best", FormatInfo.NUMERIC), 
		new FormatInfo("comma", FormatInfo.NUMERIC), 
		new FormatInfo("datetime", FormatInfo.DATETIME), 
		new FormatInfo("date", FormatInfo.DATETIME), 
		new FormatInfo("mmddyy", FormatInfo.DATETIME), 
		new FormatInfo("ddmmyy", FormatInfo.DATETIME), 
		new FormatInfo("yymmdd", FormatInfo.DATETIME), 
		new FormatInfo("time", FormatInfo.DATETIME)
	};

	/**
	 * 
	 * The GuessingColumnFormats constructor
	 * 
	 * @param model
	 */
	public GuessingColumnFormats(ExternalTableDataModel model, GuessingColumnModel namesModel) {
		m_mdlTable = model;
		m_columnModel = namesModel;
		m_informatIds = new LongSeqHolder();
	}

	/**
	 * Common method to retrieve a list of column properties with informats and
	 * formats.
	 * 
	 * @param records A list of records, each a list of Strings
	 * @return A list of GuessingColumns
	 * @throws GenericError
	 * @throws WsAppServerFailException
	 */
	public GuessingColumnModel getColumnFormats(List records) throws GenericError, WsAppServerFailException {
		int [] m_columnWidths = new int[m_columnModel.getColumnCount()];
		for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
			m_columnWidths[i] = m_columnModel.getColumn(i).getWidth();
		}

		int [] m_columnDecimalWidths = new int[m_columnModel.getColumnCount()];
		for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
			m_columnDecimalWidths[i] = m_columnModel.getColumn(i).getDecimalWidth();
		}
		
		// Empty, null and missing cells become "" so the server call always gets a full
		// rectangular grid of rows by column count.
		String[][] data = recordsToArray(records, m_columnModel.getColumnCount());
			
		WsAppServer server = m_mdlTable.getAppServer();
		// Without an application server no guessing is possible, so columns come back with only
		// names, positions and widths set.
		if (server == null) {
			return m_columnModel;
		}

		m_formatService = server.getFormatService();

		// For zero-width columns, set informat and format to blank, and type to character with length 1.
		for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
			// Zero-width columns get length 1 here, so the format loop below skips them because it
			// only fills columns whose length is still zero or less.
			if (m_columnWidths[i] == 0) {
				m_columnModel.getColumn(i).setInformat(""); 
				m_columnModel.getColumn(i).setFormat(""); 
				m_columnModel.getColumn(i).setType(WsColumnMetadataUtil.getViewCharacterType());
				m_columnModel.getColumn(i).setSASType(WsColumnMetadataUtil.getDataCharacterType());
				m_columnModel.getColumn(i).setLength(1);
			}
		}

		// Get the format IDs for all informats we will need.
		loadInformats(); 

		for (int i = 0; i < m_formats.length; i++) {

			GuessingColumnModel.GuessingColumn [] columns = matchInformat(data, m_formats[i].getName(), m_formats[i].getId(), m_columnWidths, m_columnDecimalWidths);
       		
			/*
			* Set the informat and format strings, by type, on the columns which 
			* we determined had this informat applied:
			*
			*   m_formats is in the required order for assigning (e.g. all numeric informats are first).
			*   	NUMERIC: Assign width.decimal, e.g. 8. or 8.2 
			*   	DATETIME: Assign format width.decimal, e.g. DATETIME18.
			*   
			*   Remaining columns are assigned character formats afterwards.
			*/
			for (int j = 0; j < columns.length; j++) {
				// Only apply a format if the column has no length yet,
				// because formats may overlap (time, date, datetime, yymmdd, ...)
				// and the ones earlier in the list take precedence.

				if (columns[j].getLength() <= 0) {	
					// Numeric columns wider than 32 become character; the $ informat gives them a
					// length equal to their width, so later formats in the list skip them.
					if (m_formats[i].isNumeric() && columns[j].getWidth() <= 32) {
						assignNumericFormat(columns[j], m_formats[i].getName());
					} else if (m_formats[i].isNumeric()) { // when width > 32, interpret as character.
						assignCharacterFormat(columns[j], "$");
					} else if (m_formats[i].isDateTime()) { // Assign datetime to all matches
						assignDateFormat(columns[j], m_formats[i].getName());
					}
				} // if (columns[j].getLength() <= 0)
			}
		}
		
		// For remaining columns, treat them as character.
		for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
			// Only columns no informat matched still have length 0 here; zero-width columns
			// already hold length 1 and keep their blank informat and format.
			if (m_columnModel.getColumn(i).getLength() == 0) {
				assignCharacterFormat(m_columnModel.getColumn(i), "$");
			}
		}

		// Frees the server-side informat ids loaded above; an exception thrown before this point
		// skips the unload.
		unloadInformats();

		return m_columnModel;
	}

	/**
	 * Converts a list of records, each a list of Strings, to a two-dimensional array.
	 */
	public String[][] recordsToArray(List records, int colCount) {
		List specialMissList = new ArrayList();
		String missValues = m_mdlTable.getMissingValuesSpecial();
		// Each character of the special-missing string is its own missing value, e.g. "AB" gives
		// the list "A", "B".
		for (int i = 0; i < missValues.length(); i++){
				specialMissList.add(missValues.substring(i, i + 1));
		}
		String[][] result = new String[records.size()][colCount];
		for (int rows = 0; rows < records.size(); rows++) {
			// For each record in records
			ArrayList record = (ArrayList)records.get(rows);

			if (record == null) {
				// If record is null
				for (int j = 0; j < colCount; j++) {
					// For each j (column of the result) less than length of the result 
					result[rows][j] = "";
				}
			} else {
				for (int j = 0; j < colCount; j++) {
					// Records shorter than colCount are padded with empty strings, so ragged input
					// still fills the grid.
					if (j >= record.size()) {
						result[rows][j] = "";
					} else {
						// If this column in the record is null
						String obj = (String) record.get(j);
						if (obj == null) {
							result[rows][j] = "";
						} else {
							// if value of obj is a missing value add a . in front of it
							if (isMissing(obj, specialMissList)) {
								// A prefixed dot turns a value such as "A" into ".A", the SAS
								// notation for a special missing value, so it is not treated as a
								// conversion failure.
								result[rows][j] = "." + obj;
							} else {
								result[rows][j] = obj;
							}
						}
					}
				}
			}
		}
	
		return result;
	}

	/**
	 * Get informat IDs via the IFormatService for all
	 * informat types that we might need to check.
	 * 
	 * @throws GenericError
	 */
	public void loadInformats() throws GenericError {
		String [] informatNames = new String[m_formats.length];
		for (int i = 0; i < m_formats.length; i++) {
			informatNames[i] = m_formats[i].getName();
		}
		
		IFType [] types = new IFType[m_formats.length];
		Arrays.fill(types, IFType.IFTypeInformat);
			
		StringSeqHolder errorMessages = new StringSeqHolder();
		// Ids come back in the same order as the names, so index i in m_informatIds matches
		// m_formats[i].
		m_formatService.Load(types, informatNames, m_informatIds, errorMessages);

		// Report load failures on standard error.
		for (int i = 0; i < errorMessages.value.length; i++) {
			System.err.println(errorMessages.value[i]);
		}
		// The loop follows the number of ids returned, not m_formats.length, so a shorter result
		// leaves the remaining formats with id 0.
		for (int i = 0; i < m_informatIds.value.length; i++) {
			m_formats[i].setId(m_informatIds.value[i]);
		}
	}

	/**
	 * Determines which columns (if any) informat name applies to.
	 * Returns the columns for which it applies.
	 * @param informat Name of informat 
	 * @param informatId ID returned from loadInformats().
	 * @return columns to which this informat applied.
	 * @throws GenericError
	 */
	public GuessingColumnModel.GuessingColumn [] matchInformat(String [][] data, String informat, int informatId, int[] columnWidths, int [] decimalWidths) throws GenericError {
		
		String [] informats = new String[m_columnModel.getColumnCount()];
		IFType [] types = new IFType[m_columnModel.getColumnCount()];
		Arrays.fill(types, IFType.IFTypeInformat);
		
		int [] temp = new int[m_columnModel.getColumnCount()];
		VariableArray2dOfDoubleHolder informattedValues = new VariableArray2dOfDoubleHolder();
		VariableArray2dOfOctetHolder missingValues = new VariableArray2dOfOctetHolder();
		LongSeqHolder exRows = new LongSeqHolder();
		LongSeqHolder exColumns = new LongSeqHolder();
		BooleanSeqHolder exError = new BooleanSeqHolder();
		StringSeqHolder exMessages = new StringSeqHolder();

		Arrays.fill(informats, informat);
		// The same informat id, width and decimal width arrays are applied per column, so every
		// column is tested against this one informat at once.
		Arrays.fill(temp, informatId);
		LongSeqHolder informatIds = new LongSeqHolder(temp);
		try {
			m_formatService.InformatNumericValues(informatIds.value, columnWidths, decimalWidths, data, informattedValues, missingValues, exRows, exColumns, exError, exMessages);
		} catch (InvalidID e) {
			// InvalidID and WrongType are only printed; this informat then applies to no column.
			e.printStackTrace();
			return new GuessingColumnModel.GuessingColumn[0];
		} catch (WrongType e) {
			e.printStackTrace();
			return new GuessingColumnModel.GuessingColumn[0];
		}

		List columns = new ArrayList();
		Arrays.sort(exColumns.value);
		// Check which columns are not part of the exception list.
		for (int j = 0; j < m_columnModel.getColumnCount(); j++) {
			// binarySearch needs exColumns sorted ascending; a column with at least one failing
			// cell in any row is rejected for this informat.
			if (Arrays.binarySearch(exColumns.value, j) < 0) {
				// If does not match, add column to the list
				columns.add(m_columnModel.getColumn(j));
			}
		}

		// Returns the model's own column objects, so callers change the model directly when they
		// assign formats.
		return (GuessingColumnModel.GuessingColumn [])columns.toArray(new GuessingColumnModel.GuessingColumn[0]);
	}

	/**
	 * Unloads the informat IDs via the informat IFormatService so that
	 * the memory gets freed on the workspace server.
	 * 
	 * @throws GenericError
	 */
	public void unloadInformats() throws GenericError {
		try {
			//Do not perform an unload if the m_informatIds are null or 0 size.
			if (m_informatIds != null && m_informatIds.value != null && m_informatIds.value.length > 0) {
				m_formatService.Unload(m_informatIds.value);
			}
		} catch (InvalidID e) {
			Workspace.getDefaultLogger().error("", e);
		}
	}
	/**
	 * Check whether a value is a valid missing value 
	 * @param value
	 * @param missValues
	 * @return true if value matches one of missValues, ignoring case
	 */
	public boolean isMissing(String value, List missValues){
		for (int i = 0; i < missValues.size(); i++){				
				String miss = (String) missValues.get(i);
				// Comparison ignores case, so "a" matches the special missing value "A".
				if (miss.equalsIgnoreCase(value)){
					return true;
				}
		}
		return false;
	}
	/**
	 * Helper method to simplify setting the informat, format, type, SAS type,
	 * and SAS length of a column for a numeric field, in the format: W.D.
	 * The pattern of the format assigned is dependent on the user preferences.
	 */
	public void assignNumericFormat(GuessingColumnModel.GuessingColumn column, String format) {
		String numericInformat = m_mdlTable.getDefaultNumericInformat();
		String numericFormat = m_mdlTable.getDefaultNumericFormat();

		// A default equal to the localized "None" text means no user default, so the fallback
		// built from the guessed informat name is used instead.
		if (numericInformat != null && numericInformat.equalsIgnoreCase(bundle.getString("AutoColumnsPanel.Common.None.txt"))) {
			numericInformat = "";
		}	
		if (numericFormat != null && numericFormat.equalsIgnoreCase(bundle.getString("AutoColumnsPanel.Common.None.txt"))) {
			numericFormat = "";
		}	
		// remove a trailing '.'.
		if (numericInformat != null && numericInformat.length() > 0) {
			// Strips one trailing dot so width and decimals can be appended, e.g. "COMMA." with
			// width 10 and decimals 2 gives "COMMA10.2".
			numericInformat = numericInformat.replaceAll("[.]$", "");
		}	
		if (numericFormat != null && numericFormat.length() > 0) {
			numericFormat = numericFormat.replaceAll("[.]$", "");
		}	
	
		// Decimal suffix: 0 decimals gives "." (width 8 becomes "8."), 2 decimals gives ".2"
		// (width 8 becomes "8.2").
		String decimalSuffix = ".";
		if (column.getDecimalWidth() != 0) {
			decimalSuffix += column.getDecimalWidth();
		}
		if (numericInformat != null && numericInformat.length() > 0) {
			// "W.D" asks for a bare width.decimal with no name, the same output as the BEST
			// branch.
			if (numericInformat.equalsIgnoreCase("W.D")) {
				column.setInformat(column.getWidth() + decimalSuffix);
			} else {
				column.setInformat(numericInformat + column.getWidth() + decimalSuffix);
			}			
		} else if (format.equalsIgnoreCase("BEST")) {
			// For BEST, the format name is left out
			column.setInformat(column.getWidth() + decimalSuffix);
		} else {
			column.setInformat(format + column.getWidth() + decimalSuffix);
		}
		
		if (numericFormat != null && numericFormat.length() > 0) {
			if (numericFormat.equalsIgnoreCase("W.D")) {
				column.setFormat(column.getWidth() + decimalSuffix);
			} else {
				column.setFormat(numericFormat + column.getWidth() + decimalSuffix);
			}
		} else if (format.equalsIgnoreCase("BEST")) {
			column.setFormat(column.getWidth() + decimalSuffix);
		} else {
			column.setFormat(format + column.getWidth() + decimalSuffix);
		}
		column.setType(WsColumnMetadataUtil.getViewNumericType());
		column.setSASType(WsColumnMetadataUtil.getDataNumericType());
		// Numeric and date columns always take a storage length of 8, whatever their width.
		column.setLength(8);
	}

	/**
	 * Helper method to simplify setting the informat, format, type, SAS type,
	 * and SAS length of a column for a date field, in the format: W.D.
	 * Formats and informats use the same pattern, e.g. "YYMMDD10."
	 */
	public void assignDateFormat(GuessingColumnModel.GuessingColumn column, String format) {
		String decimalSuffix = ".";
		if (column.getDecimalWidth() != 0) {
			decimalSuffix += column.getDecimalWidth();
		}
		// The guessed name is used for both informat and format, e.g. "yymmdd" with width 10 gives
		// "yymmdd10."; user defaults are not consulted.
		column.setInformat(format + column.getWidth() + decimalSuffix);
		column.setFormat(format + column.getWidth() + decimalSuffix);
		column.setType(WsColumnMetadataUtil.getViewNumericType());
		column.setSASType(WsColumnMetadataUtil.getDataNumericType());
		column.setLength(8);
	}

	/**
	 * Helper method to simplify setting the informat, format, type, SAS type,
	 * and SAS
	 * length of a column for a character field, in the format: $W.
	 */
	public void assignCharacterFormat(GuessingColumnModel.GuessingColumn column, String format) {
		String charInformat = m_mdlTable.getDefaultCharacterInformat();
		String charFormat = m_mdlTable.getDefaultCharacterFormat();

		if (charInformat != null && charInformat.equalsIgnoreCase(bundle.getString("AutoColumnsPanel.Common.None.txt"))) {
			charInformat = "";
		}	
		if (charFormat != null && charFormat.equalsIgnoreCase(bundle.getString("AutoColumnsPanel.Common.None.txt"))) {
			charFormat = "";
		}

		// remove a trailing '.'.
		if (charInformat != null && charInformat.length() > 0) {
			charInformat = charInformat.replaceAll("[.]$", "");
		}	
		if (charFormat != null && charFormat.length() > 0) {
			charFormat = charFormat.replaceAll("[.]$", "");			
		}
		if (charInformat != null && charInformat.length() > 0) {
			// Character informats never carry decimals, e.g. width 12 gives "$12.".
			column.setInformat(charInformat + column.getWidth() + ".");
		} else {
			column.setInformat(format + column.getWidth() + ".");
		}
		if (charFormat != null && charFormat.length() > 0) {
			column.setFormat(charFormat + column.getWidth() + ".");
		} else {
			column.setFormat(format + column.getWidth() + ".");
		}
		column.setType(WsColumnMetadataUtil.getViewCharacterType());
		column.setSASType(WsColumnMetadataUtil.getDataCharacterType());
		// Character length equals the width, which getMaxColumnWidth measures as the larger of
		// characters and encoded bytes.
		column.setLength(column.getWidth());
	}

	/**
	 * Holds each informat name, its type code and the server id set by loadInformats.
	 */
	private static class FormatInfo {
		public static final int CHARACTER = 67;
		public static final int NUMERIC = 78;
		public static final int DATETIME = 68;
		private String m_name;
		private int m_id;
		private int m_type;

		public FormatInfo(String name, int type) {
			this.m_name = name;
			this.m_type = type;
		}

		public String getName() {
			return m_name;
		}

		public void setName(String name) {
			this.m_name = name;
		}

		public int getId() {
			return m_id;
		}

		public void setId(int id) {
			this.m_id = id;
		}

		public int getType() {
			return m_type;
		}

		public void setType(int type) {
			this.m_type = type;
		}

		public boolean isCharacter() {
			return m_type == CHARACTER;
		}

		public boolean isNumeric() {
			return m_type == NUMERIC;
		}

		public boolean isDateTime() {
			return m_type == DATETIME;
		}
	}

}
