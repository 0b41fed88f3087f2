package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.wadmin.efi2.ImportColumnsMessage;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Performs the logic and conversion to transform the metadata
 * file fields into columns to import.
 */
public class ImportNewColumnsFromEFF
{

    /**
     * Represents an External Table.
     */
    private IExternalTable m_mdlTable;   

    /**
     * The name of the Metadata file to take columns from.
     */
    private String m_fullFileName;

    /**
     * This is the delimiter used for the extrenal file.
     */
    private static String m_delimiter;

    /**
     * This is the max field size that will be read from the external file.
     */
    private static int m_fieldLength = 200;

    /**
     * This is name of the library that will contain the
     * metadata information.
     */
    private static String metaLib = "work";

    /**
     * This is name of the table that will contain the
     * metadata information.
     */
    private static String metaTable = "etls_Mta";

    /**
     * Retains information about parse errors for the display 
     * after the dialog has finished.  Retains any errors generated.
     */
    private ArrayList m_alMessages;
   
    /**
     * Name of the attribute that tells whether a column is to be read.
     */
    private static String READFLAG = "READFLAG";


    private static WAdminResource bundle = WAdminResource.getBundle(ImportNewColumnsFromEFF.class);

  
    /*Application server used to connect to the server on which the file resides.*/

    private WsAppServer m_appServer;

    public ImportNewColumnsFromEFF(IExternalTable model, String fullFileName, String delimiter, WsAppServer appServer)
    {
        m_mdlTable = model;
        m_fullFileName = fullFileName;
        m_alMessages = new ArrayList();
        // The delimiter is static, so building a second instance changes the delimiter used by
        // code generated later from any earlier instance.
        m_delimiter = delimiter;
        // An empty delimiter would produce delimiter= '' in the generated infile statements, so a
        // single blank is used instead.
        if (m_delimiter.length() == 0) {
            m_delimiter = " ";
        }
        m_appServer = appServer;
    }

    /**
     * Retrieve a list of columns described by the metadata file.
     *
     * @return the list of columns, or null if there is no application server
     *
     * @exception SQLException if an error occurs generating the FieldList (columns)
     */
    public List getColumns() throws SQLException, WsAppServerFailException, WsAppServerCodeException
    {

        StringBuffer sbLibAndTable = new StringBuffer();
        sbLibAndTable.append(metaLib);
        sbLibAndTable.append(".");
        sbLibAndTable.append(metaTable);
        String metaLibDotTable = sbLibAndTable.toString();

        StringBuffer sbSource = new StringBuffer(300);

        // calculate first obs
        sbSource.append("\ndata _null_;\n");
        sbSource.append("infile '");
        sbSource.append(m_fullFileName);
        sbSource.append("' delimiter= '");
        sbSource.append(m_delimiter);
        sbSource.append("' firstobs=1 DSD ; \n");
        sbSource.append("length firstChar $1.;\n");
        sbSource.append("input@1 firstChar; \n");
        // The first step finds the first record that is neither blank nor starts with '#', and
        // stores its record number in the macro variable firstobs for the later steps.
        sbSource.append("   if (compress(_infile_) NE '' && firstChar NE '#') then do;\n");
        sbSource.append("   call symput('firstobs', _N_);\n");
        sbSource.append("   stop;\n");
        sbSource.append("   end;\n");
        sbSource.append("run;\n");

        // pull out first line as column names
        sbSource.append("\ndata work.etls_nms ;\n");
        sbSource.append("infile '");
        sbSource.append(m_fullFileName);
        sbSource.append("' delimiter= '");
        sbSource.append(m_delimiter);
        sbSource.append("' firstobs=&firstobs");
        // Setting obs equal to firstobs limits this step to one record, the header line. The @@ on
        // the input line keeps reading fields from that record, so each field becomes an
        // observation.
        sbSource.append(" obs=&firstobs ");  // pull out only the column names
        sbSource.append(" DSD; \n");
        sbSource.append("length Name $");
        sbSource.append(String.valueOf(m_fieldLength));
        sbSource.append(".;  \n");
        sbSource.append("input Name $ @@; \n");
        // Each header field is saved as macro variable col1, col2, and so on. count ends up
        // holding the number of header fields, because the last observation sets it last.
        sbSource.append("call symput ('col' || compress(put(_N_,4.)), Name); \n");
        sbSource.append("call symput('count', _N_); \n");
        sbSource.append("if _N_ = 1 then do; \n");
        // Data starts on the record after the header. For example, a header on record 3 gives
        // ColObs1 = 4.
        sbSource.append("   ColObs1 = &firstobs+1; \n");
        sbSource.append("   call symput('ColObs1', ColObs1);\n");
        sbSource.append("end; \n\n");
        sbSource.append("run; \n\n");

        // macro to read the rest of table
        sbSource.append("%macro getCols;\n");
        sbSource.append("data ");
        sbSource.append(metaLibDotTable);
        sbSource.append("; \n");
        sbSource.append("infile '");
        sbSource.append(m_fullFileName);
        sbSource.append("' delimiter='");
        sbSource.append(m_delimiter);
        sbSource.append("' firstobs=&ColObs1");
        sbSource.append(" missover DSD end=endfile ; \n");
        sbSource.append("Length \n");
        // The header names become the variable names of the metadata table, each declared as a
        // character field of m_fieldLength bytes. Later code matches attributes by these names.
        sbSource.append("%do i = 1 %to &count; \n");
        sbSource.append("&&col&i $");
        sbSource.append(String.valueOf(m_fieldLength) + ". \n");
        sbSource.append("%end; \n");
        sbSource.append("; \n");
        sbSource.append("do while (not endfile); \n");
        sbSource.append("input \n");
        sbSource.append("%do i = 1 %to &count; \n");
        sbSource.append("&&col&i $ \n");
        sbSource.append("%end; \n");
        sbSource.append("; \n");
        // Blank records are skipped, and so are records whose first field starts with '#'. This
        // keeps comments in the file out of the column list.
        sbSource.append("  if (compress(_infile_) NE '' && substr(&col1,1,1) NE '#') then output;\n");
        sbSource.append("end;\n");
        sbSource.append("stop; \n");
        sbSource.append("run; \n");
        sbSource.append("%mend;\n");
        sbSource.append("%getCols; \n");

        // The names table is only needed while generating code, so its delete is added to the same
        // submission.
        sbSource.append(genTableDelete("work", "etls_nms"));

        // The SAS source is built before this check, but it is never submitted when there is no
        // server, and null is returned.
        if (m_appServer == null)
        {
            return null;
        }

        Workspace.getDefaultLogger().debug(sbSource.toString());

        // The server is closed before submitting. The SQL queries below then run against the work
        // tables this submission creates.
        m_appServer.close();
        m_appServer.submitSASCode(sbSource.toString());

        // Attribute names and row values both come from select * on the same table, so position i
        // in one list matches position i in the other.
        List alAttributeNames = getColumnAttributeNames(metaLibDotTable, m_appServer);
        List alColumns = getColumnMetadata(metaLibDotTable, m_appServer);
        List alColumnMetadataObjects = new ArrayList(alColumns.size());
        alColumnMetadataObjects = createColumnMetadataObjects(alAttributeNames, alColumns);

        // The SQL connection is closed before the delete is submitted, so the queries are finished
        // with the metadata table first.
        m_appServer.closeSQLConnection();

        //now delete table
        m_appServer.submitSASCode(genTableDelete("work", metaTable));

        return alColumnMetadataObjects;
    }


    /**
     * Code to generate the Delete code for the table
     *
     * @param lib 
     * <br>The library name for the table.
     * @param tableName 
     * <br>The name of the table to delete
     * @return 
     * <br>The code to generate the delete 
     *
     */
    public String genTableDelete(String lib, String tableName)
    {
        // This produces a proc datasets step that deletes lib.tableName with nolist nowarn. No
        // warning appears if the table does not exist.
        StringBuffer sbDeleteSyntax = new StringBuffer(200);
        //This proc datasets is to delete the temporary SAS tables to keep
        //client work space same before and after displaying the dialog box.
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
     * Retrieve a list of column names for the specified table
     *
     * @param tabName The name of the table to get columns from
     *
     * @exception WsAppServerFailException if an error occurs generating the FieldList (columns)
     */
    private List getColumnAttributeNames(String tabName, WsAppServer appServer) throws WsAppServerFailException
    {
        ResultSetMetaData m_metadata = null;
        int colCount = 0;
        // The column order of the result set follows the header order of the metadata file.
        String m_submitStmt = "select * from " + tabName;

        MVAResultSet rsltSet = appServer.submitSQLStatement(m_submitStmt);

        if (m_metadata == null)
        {
            try
            {
                m_metadata = rsltSet.getMetaData();
                colCount = m_metadata.getColumnCount();
            }
            catch (SQLException sqe)
            {
                // A metadata error is shown to the user instead of thrown. colCount then stays 0
                // and an empty list is returned.
                MessageUtil.displayMessage(sqe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }

        ArrayList alColMetadata = new ArrayList(colCount);
        for (int i = 0; i < colCount; i++)
        {
            try
            {
                alColMetadata.add(m_metadata.getColumnName(i + 1));
            }
            catch (SQLException sqe)
            {
                MessageUtil.displayMessage(sqe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        return alColMetadata;
    }


    /**
     * Retrieve a list of lists of column values for the specified table
     *
     * @param tabName The name of the table to get columns from
     *
     * @exception WsAppServerFailException if an error occurs generating the FieldList (columns)
     */
    private List getColumnMetadata(String tabName, WsAppServer appServer) throws SQLException, WsAppServerFailException
    {
        ResultSetMetaData m_metadata = null;
        int colCount = 0;
        ArrayList alColumns = new ArrayList(50);

        String m_submitStmt = "select * from " + tabName;
        MVAResultSet rsltSet = appServer.submitSQLStatement(m_submitStmt);

        if (m_metadata == null)
        {
            try
            {
                m_metadata = rsltSet.getMetaData();
                colCount = m_metadata.getColumnCount();
            }
            catch (SQLException sqe)
            {
                throw sqe;
            }
        }
        while (rsltSet.next())
        {
            ArrayList alRow = new ArrayList(colCount);
            for (int i = 1; i <= colCount; i++)
            {
                // Each value is trimmed here. An empty string therefore means the field was blank,
                // and the attribute checks rely on that.
                String value = rsltSet.getString(i).trim();
                alRow.add(value);
            }
            alColumns.add(alRow);
        }

        try
        {
            rsltSet.close();
        }
        catch (SQLException se)
        {
            // A failure to close is only printed. The rows already read are still returned.
            se.printStackTrace();
        }

        return alColumns;
    }

    /**
     * Convert a list of column attribute names and a list of column attribute lists
     * into a list of IColumn objects.
     *
     * @return this will return a list of IColumn objects that are NOT attached to a model.
     */
    private List createColumnMetadataObjects(List alAttributeNames, List alColumns)
    {
        // The rules for each row are these. Recognised attributes are matched by name without
        // regard to case. Numeric fields that are empty are left unset. A value that is not an
        // integer adds a message and skips only that attribute.
        ArrayList alColumnObjects = new ArrayList();
        String space4 = "    ";
        String space = " ";

        //For all the field (columns) found in the select statement
        for (int row = 0; row < alColumns.size(); row++)
        {

            //Get a new column object
            IColumn column = m_mdlTable.getModel().getObjectFactory().createNewColumn(m_mdlTable.getID());

            //By default, all variables are imported as nullable columns
            column.setNullable(true);

            boolean bReadColumnFlag = true;
            List columnValues = (ArrayList) alColumns.get(row);
            String attribute = null;
            String value = null;
            for (int attrPosn = 0; attrPosn < alAttributeNames.size(); attrPosn++)
            {
                attribute = ((String) alAttributeNames.get(attrPosn)).trim();
                value = (String) columnValues.get(attrPosn);

                try
                {
                    // Several attributes set the same property, for example ColumnName, Name and
                    // SASColumnName. The one that appears last in the header wins.
                    if (attribute.equalsIgnoreCase("BeginPosition"))
                    {
                        if (value.length() > 0)
                        {
                            column.setBeginPosition(Integer.parseInt(value));
                        }
                    }
                    else if (attribute.compareToIgnoreCase("ColumnLength") == 0)
                    {
                        if (value.length() > 0)
                        {
                            column.setLength(Integer.parseInt(value));
                        }
                    }
                    else if (attribute.equalsIgnoreCase("ColumnName"))
                    {
                        column.setName(value);
                    }
                    else if (attribute.equalsIgnoreCase("ColumnType"))
                    {
                        // A type value starting with 'N' or 'n' means numeric (1). Any other
                        // value, including empty, means character (0).
                        if (value.length() > 0 && value.toUpperCase().charAt(0) == 'N')
                        {
                            column.setType(1);
                        }
                        else
                        {
                            column.setType(0);
                        }
                    }
                    else if (attribute.equalsIgnoreCase("Desc"))
                    {
                        column.setDescription(value);
                    }
                    else if (attribute.equalsIgnoreCase("EndPosition"))
                    {
                        if (value.length() > 0)
                        {
                            column.setEndPosition(Integer.parseInt(value));
                        }
                    }
                    else if (attribute.equalsIgnoreCase("IsNullable"))
                    {
                        if (value.length() > 0)
                        {
                            column.setNullable((Integer.parseInt(value) == 1));
                        }
                    }
                    else if (attribute.equalsIgnoreCase("Name"))
                    {
                        column.setName(value);
                    }
                    else if (attribute.equalsIgnoreCase("SASColumnLength"))
                    {
                        if (value.length() > 0)
                        {
                            column.setLength(Integer.parseInt(value));
                        }
                    }
                    else if (attribute.equalsIgnoreCase("SASColumnName"))
                    {
                        column.setName(value);
                    }
                    else if (attribute.equalsIgnoreCase("SASColumnType"))
                    {
                        if (value.length() > 0 && value.toUpperCase().charAt(0) == 'N')
                        {
                            column.setType(1);
                        }
                        else
                        {
                            column.setType(0);
                        }
                    }
                    else if (attribute.equalsIgnoreCase("SASFormat"))
                    {
                        column.setFormat(value);
                    }
                    else if (attribute.equalsIgnoreCase("SASInformat"))
                    {
                        column.setInformat(value);
                    }
                    else if (attribute.equalsIgnoreCase("SortOrder"))
                    {
                        column.setSortOrder(value);
                    }
                    else if (attribute.equalsIgnoreCase("SummaryRole"))
                    {
                        column.setSummaryRole(value);
                    }
                    else if (attribute.equalsIgnoreCase(READFLAG))
                    {
                        //For fixed width files a flag value starting with 'n'
                        //excludes the column from the import
                        if (value.length() > 0 && m_mdlTable.isFixedWidth())
                        {
                            if (value.charAt(0) == 'n' || value.charAt(0) == 'N')
                            {
                                bReadColumnFlag = false;
                            }
                        }

                    }
                    else
                    {
                        // Invalid attribute found in file
                        // Report only on the first record (skip others)
                        if (row == 0)
                        {
                            m_alMessages.add(new ImportColumnsMessage(row + 1, attrPosn + 1, attribute, "", bundle.getString("ImportNewColumnsFromEff.Error.InvalidAttribute.txt"), 2, false));
                            //  add message to the logger also
                            StringBuffer sbMsg = new StringBuffer(100);
                            sbMsg.append(bundle.getString("ImportNewColumnsFromEff.Error.InvalidAttribute.txt"));
                            sbMsg.append(space4);
                            sbMsg.append(bundle.getString("ImportNewColumnsFromEff.Row.txt"));
                            sbMsg.append(space + (row + 1));
                            sbMsg.append(space4);
                            sbMsg.append(bundle.getString("ImportNewColumnsFromEff.Column.txt"));
                            sbMsg.append(space + (attrPosn + 1));
                            sbMsg.append(space4);
                            sbMsg.append(bundle.getString("ImportNewColumnsFromEff.ColumnAttribute.txt"));
                            sbMsg.append(space);
                            sbMsg.append(attribute);
                            Workspace.getDefaultLogger().debug(sbMsg.toString());
                        }
                    }
                }
                catch (NumberFormatException e)
                {
                    m_alMessages.add(new ImportColumnsMessage(row + 1, attrPosn + 1, attribute, value, bundle.getString("ImportNewColumnsFromEff.Error.IntegerValueExpected.txt"), 2, true));

                    //  add message to the logger also
                    StringBuffer sbMsg = new StringBuffer(100);
                    sbMsg.append(bundle.getString("ImportNewColumnsFromEff.Error.IntegerValueExpected.txt"));
                    sbMsg.append(space4);
                    sbMsg.append(bundle.getString("ImportNewColumnsFromEff.Row.txt"));
                    sbMsg.append(space + (row + 1));
                    sbMsg.append(space4);
                    sbMsg.append(bundle.getString("ImportNewColumnsFromEff.Column.txt"));
                    sbMsg.append(space + (attrPosn + 1));
                    sbMsg.append(space4);
                    sbMsg.append(bundle.getString("ImportNewColumnsFromEff.ColumnAttribute.txt"));
                    sbMsg.append(space);
                    sbMsg.append(attribute);
                    sbMsg.append(space4);
                    sbMsg.append(bundle.getString("ImportNewColumnsFromEff.ColumnValue.txt"));
                    sbMsg.append(space);
                    sbMsg.append(value);
                    Workspace.getDefaultLogger().debug(sbMsg.toString());
                }

            }

            //Verify EndPosition not less than BeginPosition.  Fix problem
            //if it is and set error message.
            checkEndPosnGreaterThanBeginPosn(column,row+1);
            
            //Update the SASColumnLength if necessary
            updateSASColumnLength(column);

            // If the name is not the null string then add the new column
            // to the list, otherwise it is an invalid line (discard and report)
            if ((column.getName().length() != 0) && (bReadColumnFlag))
            {
                alColumnObjects.add(column);
            }
            else
            {
                column.dispose();
                m_alMessages.add(new ImportColumnsMessage(row + 1, 0, "SASColumnName", "", bundle.getString("ImportNewColumnsFromEff.Error.NoName.txt"), 2, true));
            }
        }

        return alColumnObjects;
    }

    
    /**
     * This method will check to see if the endPosition is greater 
     * than beginPosition to ensure column size is not less than zero.
     * If it is, will use beginPosition as end posn and raise an 
     * error message to user.
     *
     * @param column Represents the new column 
     * 
     * @param row The row number in the metadata file the column being 
     * processed is at.
     * 
     */
    private void checkEndPosnGreaterThanBeginPosn(IColumn column, int row)
    {
        int beginPosn;
        String sEndPosn;
        String msgString;
        // If EndPosition is before BeginPosition, it is set equal to BeginPosition. For example,
        // begin 10 and end 5 become 10 and 10, and the original value 5 goes into the message.
        if (column.getEndPosition() < column.getBeginPosition())
        {
            beginPosn = column.getBeginPosition();
            sEndPosn = String.valueOf(column.getEndPosition());
            column.setEndPosition(beginPosn);
            msgString = bundle.formatString("ImportNewColumnsFromEff.Error.StartEndPosn.fmt.txt", sEndPosn, String.valueOf(beginPosn));
            m_alMessages.add(new ImportColumnsMessage(row, 0, "EndPosition", sEndPosn, msgString, 2, true));
        }
    }
    /**
     * This method will add column length based 
     * on created attributes if original attribute
     * is blank or unset.
     *
     * @param column The column to check/set SASColumnLength 
     * 
     * 
     */

    private void updateSASColumnLength(IColumn column)
    {
        // character column
        if (column.getType() == 0)
        {
            if (column.getLength() == 0)
            {
                if (column.getEndPosition() > 0 && column.getBeginPosition() > 0)
                {
                    // A character column with no length takes its width from its positions. For
                    // example, begin 5 and end 12 give a length of 8.
                    column.setLength(column.getEndPosition() - column.getBeginPosition() + 1);
                }
            }

        }
        // numeric column
        else if (column.getType() == 1)
        {
            // Numeric lengths are limited to the range 3 to 8. A length of 0 is left for the
            // default below.
            if (column.getLength() > 8)
            {
                column.setLength(8);
            }
            else if (column.getLength() > 0 && column.getLength() < 3)
            {
                column.setLength(3);
            }
        }
        // Any column that still has no length, including a character column without positions,
        // gets a length of 8.
        if (column.getLength() == 0)
        {
            column.setLength(8);
        }
    }

    /**
     * Set the messages array for the parse operation.
     * @param messages new ArrayList
     */
    public void setMessagesList(List messages)
    {
        // The list is cast to ArrayList, so passing any other List implementation throws
        // ClassCastException.
        m_alMessages = (ArrayList)messages;
    }

    /**
     * Get the messages array for the parse operation.
     * @return the messages list
     */
    public List getMessagesList()
    {
        return m_alMessages;
    }



}
