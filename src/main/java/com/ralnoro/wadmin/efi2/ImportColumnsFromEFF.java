package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * ImportColumnsFromEFF implements the methods needed to import column metadata
 * from an External File Format (EFF).
 */
public class ImportColumnsFromEFF {

    private ExternalTableDataModel m_model;
    private String m_fullFileName;
    private MdObjectStore m_store;
    /**
     * Static, so every instance shares the last delimiter passed to any constructor, and the
     * generated SAS code always uses that shared value.
     */
    private static String m_delimiter;

    private static int m_fieldLength = 200;
    private static String metaLib = "work";
    private static String metaTable = "etls_Mta";
    private ArrayList m_alMessages;
	private static String READFLAG = "READFLAG";
	private static WAdminResource bundle = WAdminResource.getBundle(ImportColumnsFromEFF.class);
    	
	public ImportColumnsFromEFF(ExternalTableDataModel model, String fullFileName, String delimiter, MdObjectStore store) {
        m_model = model;
        m_fullFileName = fullFileName;
        m_store = store;
        m_alMessages = new ArrayList();  // warning and error messages

        m_delimiter = delimiter;
        // An empty delimiter becomes a single space, the delimiter assumed for fixed-width files.
        // A null delimiter throws here.
        if (m_delimiter.length() == 0) {
            m_delimiter = " ";
        }
    }

    /**
	 * Method getColumns executes SAS code to extract the column information from
	 * an External File Format.  It calls methods to retrieve column attribute names
	 * from the first line of the EFF, retrieve a string representation of the 
	 * column data from the remaining rows, and builds a list of Column objects.
	 * 
     * @throws WsAppServerCodeException 
     * @throws WsAppServerFailException 
     * @throws SQLException 	
     */
    public List getColumns() throws SQLException, WsAppServerFailException, WsAppServerCodeException {
        // The record length is six times the field length, so with a field length of 200 each
        // input line may hold up to 1200 characters.
        int valueLRECL = m_fieldLength * 6;

        StringBuffer sbLibAndTable = new StringBuffer();
        sbLibAndTable.append(metaLib); // "work"
        sbLibAndTable.append(".");
        sbLibAndTable.append(metaTable);
        
        String metaLibDotTable = sbLibAndTable.toString();

        //
        // Generate the SAS code to extract the column names.
        //

        StringBuffer sbSource = new StringBuffer(300);
        
        // This first step finds the first record that is neither blank nor starts with '#'. It
        // stores that record number in the macro variable firstobs, and the two later steps depend
        // on it.
        sbSource.append("\ndata _null_;\n");                                               
        sbSource.append("infile '");
        sbSource.append(m_fullFileName);
        sbSource.append("' delimiter= '");
        sbSource.append(m_delimiter);  // If Fixed, then assumed to be SPACES
        sbSource.append("' firstobs=1 DSD ; \n");                                           
        sbSource.append("length firstChar $1.;\n");
        sbSource.append("input@1 firstChar; \n");
        sbSource.append("   if (compress(_infile_) NE '' && firstChar NE '#') then do;\n");
        sbSource.append("   call symput('firstobs', _N_);\n");
        sbSource.append("   stop;\n");
        sbSource.append("   end;\n");
        sbSource.append("run;\n");

        sbSource.append("\ndata work.etls_nms ;\n");                                               
        sbSource.append("infile '");
        sbSource.append(m_fullFileName);
        sbSource.append("' delimiter= '");
        sbSource.append(m_delimiter);
        // Reading from firstobs to firstobs covers exactly one record: the header line with the
        // attribute names.
        sbSource.append("' firstobs=&firstobs");                                                    
        sbSource.append(" obs=&firstobs ");                                                    
        sbSource.append(" DSD; \n");                                           
        sbSource.append("length Name $");
        sbSource.append(String.valueOf(m_fieldLength));
        sbSource.append(".;  \n");  
        // The trailing @@ holds the line, so each delimited token becomes its own observation.
        // Each name is stored as col1, col2 and so on, and count ends as the number of tokens.
        sbSource.append("input Name $ @@; \n");                               
        sbSource.append("call symput ('col' || compress(put(_N_,4.)), Name); \n");              
        sbSource.append("call symput('count', _N_); \n");                                       
        sbSource.append("if _N_ = 1 then do; \n");
        // Data rows start on the record after the header. Only the first observation sets this
        // value.
        sbSource.append("   ColObs1 = &firstobs+1; \n");                                        
        sbSource.append("   call symput('ColObs1', ColObs1);\n");
        sbSource.append("end; \n\n");
        sbSource.append("run; \n\n");


        // A macro is needed because the %do loops must expand col1..col&count into variable names
        // before the data step compiles.
        sbSource.append("%macro getCols;\n");                                                   
        sbSource.append("data ");
        sbSource.append(metaLibDotTable);
        sbSource.append("; \n");                                                                
        sbSource.append("infile '");
        sbSource.append(m_fullFileName);
        sbSource.append("' LRECL=");
        sbSource.append(valueLRECL);
        sbSource.append(" delimiter='");
        sbSource.append(m_delimiter);
        sbSource.append("' firstobs=&ColObs1");                                                    
        sbSource.append(" missover DSD end=endfile ; \n");                                           
        sbSource.append("Length \n");                                                           
        sbSource.append("%do i = 1 %to &count; \n");                                            
        sbSource.append("&&col&i $");
        // Each attribute value may be four times the field length, so 800 characters with the
        // default of 200.
        sbSource.append(String.valueOf(m_fieldLength * 4) + ". \n");                        
        sbSource.append("%end; \n");                                                            
        sbSource.append("; \n");                                                                
        sbSource.append("do while (not endfile); \n");                                          
        sbSource.append("input \n");                                                            
        sbSource.append("%do i = 1 %to &count; \n");                                            
        sbSource.append("&&col&i $ \n");                                                        
        sbSource.append("%end; \n");                                                            
        sbSource.append("; \n");                                                                
        // Blank rows and rows whose first value starts with '#' are treated as comments and are
        // not output.
        sbSource.append("  if (compress(_infile_) NE '' && substr(&col1,1,1) NE '#') then output;\n");
        sbSource.append("end;\n");
        sbSource.append("stop; \n");                                                            
        sbSource.append("run; \n");                                                             
        sbSource.append("%mend;\n");                                                            
        sbSource.append("%getCols; \n");        

        // etls_nms is only a scratch dataset and is deleted in the same submission, before any SQL
        // query runs.
        sbSource.append(genTableDelete("work", "etls_nms"));

        // get the workspace app server
        WsAppServer appServer = m_model.getAppServer();
        // With no application server, nothing is submitted and the result is an empty list.
        if (appServer == null) {
            return new ArrayList();
        }

        Workspace.getDefaultLogger().debug(sbSource.toString());
        
        // Close the app server connection, submit the SAS code, then query
        // the dataset just created.

        appServer.close();
        appServer.submitSASCode(sbSource.toString());


        // Attribute names must be read before the rows, because each row value is matched to an
        // attribute by position.
        ArrayList alAttributeNames = (ArrayList)getColumnAttributeNames(metaLibDotTable);
        ArrayList alColumns;
        try {
            alColumns = (ArrayList)getColumnMetadata(metaLibDotTable);
        }
        catch (SQLException se) {
            throw se;
        }
        
        ArrayList alColumnMetadataObjects = new ArrayList(alColumns.size());
        alColumnMetadataObjects = (ArrayList)createColumnMetadataObjects(alAttributeNames, alColumns);

        // The SQL connection is closed before the delete is submitted, so no open result set is
        // left on the metadata table being deleted.
        appServer.closeSQLConnection();

        String strDeleteTable = genTableDelete("work", metaTable);
        appServer.submitSASCode(strDeleteTable);
        
        return alColumnMetadataObjects;
    }

    /**
	 * Method genTableDelete returns the SAS Code to delete the specified SAS dataset.
	 * 
     * @param lib - libref
     * @param tableName - name of the dataset to delete
     * @return String - the SAS Code to execute
     */
    public String genTableDelete(String lib, String tableName) {

        // Returns SAS code only; nothing is submitted here. The nowarn option suppresses the
        // warning when the dataset does not exist.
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

    /**
	 * Method getColumnAttributeNames loads the Arraylist with names of available 
	 * Columnn metadata from the specified table
	 * 
     * @param tabName - name of the table to get column names from
     * @return List - the list of internal SAS field names for the table
     * @throws WsAppServerFailException 
     */
    private List getColumnAttributeNames(String tabName) throws WsAppServerFailException {

        ResultSetMetaData m_metadata = null;
        int colCount = 0;
        int i = 0;

        String m_submitStmt = "select * from " + tabName;


        MVAResultSet rsltSet = m_model.getAppServer().submitSQLStatement(m_submitStmt);    
            
         // This check is always true, because m_metadata is set to null just above.
         if (m_metadata == null) {
            try {
                m_metadata = rsltSet.getMetaData();
                colCount = m_metadata.getColumnCount();
            } catch (SQLException sqe) {
                // On a metadata error, colCount stays 0, so an empty list is returned instead of
                // throwing.
                MessageUtil.displayMessage(sqe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }

        ArrayList alColMetadata = new ArrayList(colCount);

        //
        // Get the SAS Column names for this dataset, and populate a List.
        //

        for (i = 0; i < colCount; i++) {
            try {
				// JDBC column indexes start at 1, so position i maps to column i+1.
				alColMetadata.add(m_metadata.getColumnName(i+1));
            } catch (SQLException sqe) {
   				MessageUtil.displayMessage(sqe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }

        return alColMetadata;
    }

    /**
	 * Method getColumnMetadata loads the Arraylist with available Columnn metadata 
	 *  from the specified table
	 *  
     * @param tabName - name of the table to get the Column metadata from
     * @return List - the list of rows and columns from the table
     * @throws WsAppServerFailException 
     * @throws SQLException 
     */
    private List getColumnMetadata(String tabName) throws SQLException, WsAppServerFailException {

        ResultSetMetaData m_metadata = null;
        int colCount = 0;
        int i = 0;

        //
        // Get the values for all observations for the dataset just built.
        //

        ArrayList alColumns = new ArrayList(50); // one for each field (observation)

        String m_submitStmt = "select * from " + tabName;

        MVAResultSet rsltSet = m_model.getAppServer().submitSQLStatement(m_submitStmt);

        if (m_metadata == null) {
            try {
                // Unlike getColumnAttributeNames, a metadata failure here is rethrown to the
                // caller.
                m_metadata = rsltSet.getMetaData();
                colCount = m_metadata.getColumnCount();
            } catch (SQLException sqe) {
            	throw sqe;
            }
        }
      
        while (rsltSet.next()) {
            ArrayList alRow = new ArrayList(colCount);
            for (i = 1; i <= colCount; i++) {
                // Every column is read as a string and trimmed. Numeric parsing happens later, per
                // attribute.
                String value = rsltSet.getString(i).trim();
                alRow.add(value);
            }
            alColumns.add(alRow);
        }

        try {
            rsltSet.close();
        } catch (SQLException se) {
            se.printStackTrace();
        }
      

        return alColumns;
    }

    /**
	 * Method createColumnMetadataObjects creates a Column object for each row of Column 
	 * metadata and adds it to the list.
	 * 	 
     * @param alAttributeNames - list of the available attributes that can be set on Columns
     * @param alColumns - list of rows of Column metadata retrieved from the table
     * @return List - the list of Column objects
     */
    private List createColumnMetadataObjects(List alAttributeNames, List alColumns) {
        final String space4 = "    ";
        final String space = " ";
        
        int row = 0;
        boolean bReadColumnFlag;  
        
        ArrayList alColumnObjects = new ArrayList();       
        Column column;
        
        try {
            for (row = 0; row < alColumns.size(); row++) {
                // Objects are named Column1, Column2 and so on, following the 1-based row number.
                column = (Column) (Workspace.getMdFactory().createComplexMetadataObject(m_store, "Column" + String.valueOf(row + 1), "Column", m_model.getExternalTable().getRepositoryID()));
                // These defaults are applied before the row values, so an IsNullable value in the
                // file overrides them.
                column.setIsNullable(1);
                bReadColumnFlag = true; 
                column.setPublicType("Column");
                column.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
                List columnValues = (ArrayList) alColumns.get(row);
                for (int attrPosn = 0; attrPosn < alAttributeNames.size(); attrPosn++) {
                    String attribute = ((String) alAttributeNames.get(attrPosn)).trim();
                    // Rows and attribute names are aligned by index. A row with fewer values than
                    // there are attributes throws IndexOutOfBoundsException.
                    String value = (String) columnValues.get(attrPosn);
                    try {            
                        if (attribute.equalsIgnoreCase("BeginPosition")) {
                        	
            				// An empty numeric value leaves the attribute unset rather than
            				// failing to parse.
            				if (value.length() > 0) {
                                column.setBeginPosition(Integer.parseInt(value));
            				}
            				
                        } else if (attribute.compareToIgnoreCase("ColumnLength") == 0) {
                        	if (value.length()>0)
                        		column.setColumnLength(Integer.parseInt(value));
                        } else if (attribute.equalsIgnoreCase("ColumnName")) {
                        	// Names are cut to 32 characters. For example, a 40-character name
                        	// keeps only its first 32.
                        	if (value!=null && value.length() > 32)
                        		value = value.substring(0, 32);
                        	column.setColumnName(value);
                        } else if (attribute.equalsIgnoreCase("ColumnType")) {
                            column.setColumnType(value);
                        } else if (attribute.equalsIgnoreCase("Desc")) {
                        	// Descriptions are cut to the field length, which is 200 by default.
                        	if (value!=null && value.length() > m_fieldLength)
                        		value = value.substring(0, m_fieldLength);
                            column.setDesc(value);
                        } else if (attribute.equalsIgnoreCase("EndPosition")) {
                            if (value.length() > 0)
                                column.setEndPosition(Integer.parseInt(value));
                        } else if (attribute.equalsIgnoreCase("IsDiscrete")) {
                            if (value.length() > 0)
                                column.setIsDiscrete(Integer.parseInt(value));
                        } else if (attribute.equalsIgnoreCase("IsNullable")) {
                            if (value.length() > 0)
                                column.setIsNullable(Integer.parseInt(value));
                        } else if (attribute.equalsIgnoreCase("Name")) {
                            column.setName(value);
                        } else if (attribute.equalsIgnoreCase("SASAttribute")) {
                            column.setSASAttribute(value);
                        } else if (attribute.equalsIgnoreCase("SASColumnLength")) {
                            if (value.length() > 0)
                                column.setSASColumnLength(Integer.parseInt(value));
                        } else if (attribute.equalsIgnoreCase("SASColumnName")) {
                        	if (value!=null && value.length() > 32)
                        		value = value.substring(0, 32);
                            column.setSASColumnName(value);
                        } else if (attribute.equalsIgnoreCase("SASColumnType")) {
                            if (value.length() > 0)
                                column.setSASColumnType(value.substring(0,1).toUpperCase());
                        } else if (attribute.equalsIgnoreCase("SASExtendedColumnType")) {
                            column.setSASExtendedColumnType(value);
                        } else if (attribute.equalsIgnoreCase("SASExtendedLength")) {
                            column.setSASExtendedLength(value);
                        } else if (attribute.equalsIgnoreCase("SASFormat")) {
                            column.setSASFormat(value);
                        } else if (attribute.equalsIgnoreCase("SASInformat")) {
                            column.setSASInformat(value);
                        } else if (attribute.equalsIgnoreCase("SortOrder")) {
                            column.setSortOrder(value);
                        } else if (attribute.equalsIgnoreCase("SummaryRole")) {
                            column.setSummaryRole(value);
                       } else if (attribute.equalsIgnoreCase(READFLAG)) {
                            if (value.length() > 0) {
                          		// READFLAG affects only fixed-width models. A value starting with
                          		// n or N excludes the column.
                          		if (m_model.isFixedWidth()) {
                           			if (value.charAt(0) == 'n' || value.charAt(0) == 'N')
                           				bReadColumnFlag = false;
	                            }
                            }
                        } else {
                            // An attribute that isn't supported was entered.
                            if (row == 0 ) {
                                m_alMessages.add(new ImportColumnsMessage(row + 1, attrPosn + 1, attribute, "", bundle.getString("ImportColumnsFromEFF.Error.InvalidAttribute.txt"), 2, false));
                                StringBuffer sbMsg = new StringBuffer(100);
                                sbMsg.append (bundle.getString("ImportColumnsFromEFF.Error.InvalidAttribute.txt"));
                                sbMsg.append(space4);
                                sbMsg.append (bundle.getString("ImportColumnsFromEFF.Row.txt"));
                                sbMsg.append(space + (row + 1));
                                sbMsg.append(space4);
                                sbMsg.append (bundle.getString("ImportColumnsFromEFF.Column.txt"));
                                sbMsg.append(space + (attrPosn + 1));
                                sbMsg.append(space4);
                                sbMsg.append (bundle.getString("ImportColumnsFromEFF.ColumnAttribute.txt"));
                                sbMsg.append(space);
                                sbMsg.append(attribute);
                                Workspace.getDefaultLogger().debug(sbMsg.toString());
                            }
                        }
                    } catch (NumberFormatException e) {

                        // Record the error for this attribute and continue with the next one.

                        m_alMessages.add(new ImportColumnsMessage(row + 1, attrPosn + 1, attribute, value, bundle.getString("ImportColumnsFromEFF.Error.IntegerValueExpected.txt"), 2, true));
                        StringBuffer sbMsg = new StringBuffer(100);
                        sbMsg.append(bundle.getString("ImportColumnsFromEFF.Error.IntegerValueExpected.txt"));
                        sbMsg.append(space4);
                        sbMsg.append(bundle.getString("ImportColumnsFromEFF.Row.txt"));
                        sbMsg.append(space + (row + 1));
                        sbMsg.append(space4);
                        sbMsg.append(bundle.getString("ImportColumnsFromEFF.Column.txt"));
                        sbMsg.append(space + (attrPosn + 1));
                        sbMsg.append(space4);
                        sbMsg.append(bundle.getString("ImportColumnsFromEFF.ColumnAttribute.txt"));
                        sbMsg.append(space);
                        sbMsg.append(attribute);
                        sbMsg.append(space4);
                        sbMsg.append(bundle.getString("ImportColumnsFromEFF.ColumnValue.txt"));
                        sbMsg.append(space);
                        sbMsg.append(value);
                        Workspace.getDefaultLogger().debug(sbMsg.toString());
                    }
                }

                // Check that EndPosition is not less than BeginPosition and
                // that the SASColumnName and SASColumnLength are set.
                
                checkEndPosnGreaterThanBeginPosn(column, row+1);
                updateSASColumnName(column);
                updateSASColumnLength(column);

                if ((column.getSASColumnName().length()) == 0 || !(bReadColumnFlag)) {
                    //
                    // Delete columns with no name or flagged as not to be read.
                    // 

                    column.delete();
                    // This message uses the 0-based row, unlike the 1-based rows used in the other
                    // messages.
                    m_alMessages.add(new ImportColumnsMessage(row, 0, "SASColumnName", "", bundle.getString("ImportColumnsFromEFF.Error.NoName.txt"), 2, true));
                } else
                    alColumnObjects.add(column);
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }

        return alColumnObjects;
    }

    
    /**
     * 
     * The ending position of a column must not be less than the beginning position, since the length 
     * cannot be a negative number.  If it is, the ending position is set to the beginning position
     * and an error message is added.
     *  
     * @param column - column to check
     * @param row - row the column was read from
     */
   private void checkEndPosnGreaterThanBeginPosn (Column column, int row) {
       
        try {
            // For example, begin 10 and end 5 become begin 10 and end 10, which gives a length of
            // 1.
            if (column.getEndPosition() < column.getBeginPosition()) {
                int beginPosn = column.getBeginPosition();
                String sEndPosn = String.valueOf(column.getEndPosition());
                column.setEndPosition(beginPosn); // Set it to the same value
                 
				String msgString = bundle.formatString("ImportColumnsFromEFF.Error.StartEndPosn.fmt.txt", sEndPosn, String.valueOf(beginPosn));
                m_alMessages.add(new ImportColumnsMessage(row, 0, "EndPosition", sEndPosn, msgString, 2, true));
                }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
               
    }

    
    /**
     * Fill in whichever of SASColumnName, ColumnName and Name is missing from
     * the others, then set Name to the SASColumnName.
     *  
     * @param column - column to check
     */
    private void updateSASColumnName (Column column) {
       
       try {
           // Names fall back in order: SASColumnName, then ColumnName, then Name. This fills in
           // the first empty one from the others.
           if (column.getSASColumnName().length() == 0) {
                if (column.getColumnName().length()>0)
                    column.setSASColumnName(column.getColumnName());
                else
                    column.setSASColumnName(column.getName());
            }
           
           if (column.getColumnName().length() == 0) {
               if (column.getSASColumnName().length() > 0)
                   column.setColumnName(column.getSASColumnName());
            else
                column.setColumnName(column.getName());
            }
            
            if (column.getName().length() == 0) {
                if (column.getSASColumnName().length() > 0)
                    column.setName(column.getSASColumnName());
                else
                    column.setName(column.getColumnName());
            }
           
            // Name is always forced to match SASColumnName, even when Name was already set.
            if (column.getName().compareTo(column.getSASColumnName()) != 0) {
                column.setName(column.getSASColumnName());
            }
            
       } catch (RemoteException ex) {
           Workspace.handleRemoteException(ex);
       }
    }
    
    
    /**
     * Fill in a missing SASColumnLength or ColumnLength from the other one.
     * For column type 1 the length may come from the begin/end positions; for
     * column type 2 the length is kept between 3 and 8.  A length that is still
     * missing defaults to 8.
     * 
     * @param column - column to check
     */
    private void updateSASColumnLength (Column column) {
        
        try {
            if (column.getSASColumnLength() == 0 && column.getColumnLength() > 0)
                column.setSASColumnLength(column.getColumnLength());

            if (column.getColumnLength() == 0 && column.getSASColumnLength() > 0)
                column.setColumnLength(column.getSASColumnLength());
            
            // Check beg/end position only if the ColumnType == 1
            if (column.getColumnType() == 1) {
                // For example, begin 5 and end 12 give a length of 12 - 5 + 1 = 8.
                if (column.getSASColumnLength() == 0 && column.getEndPosition() > 0 && column.getBeginPosition() > 0)
                    column.setSASColumnLength(column.getEndPosition() - column.getBeginPosition() + 1); 
            }
            else if (column.getColumnType() == 2) {
                // Type 2 lengths are clamped to the range 3 to 8. For example, 1 becomes 3 and 12
                // becomes 8, while 0 stays 0 until the default below.
                if (column.getSASColumnLength() > 8)
                    column.setSASColumnLength(8);
                else if (column.getSASColumnLength() > 0 && column.getSASColumnLength() < 3)
                    column.setSASColumnLength(3);
            }            
            // Any length still 0 at this point, whatever the type, defaults to 8.
            if (column.getSASColumnLength() == 0)
                column.setSASColumnLength(8);

        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        
     }
     
    /**
	 * Set the messages list with messages from the EFF import
	 * 	
	 * @param messages - list of messages retrieved from the import of an EFF
	 */
	public void setMessagesList(List messages) {
	     
		// The list passed in must be an ArrayList, or this cast throws ClassCastException.
		m_alMessages = (ArrayList)messages;
	 }
	 
	/**
	 * Get the messages list with messages from the EFF import
	 * 
     * @return List - list of messages retrieved from the import of an EFF
     */
    public List getMessagesList() {
	     
		 return m_alMessages;
	 }

}
