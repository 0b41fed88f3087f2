package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Generates the length statements and the MQGETPARMS function call that
 *   reads the fields of a received message, through the map handle, into
 *   etls_read (TEXT), etls_var0..N (TABLE) or etls_msgbuf (FILE), and moves
 *   the table fields into the target columns.
 */
public class MQGETPARMS extends MQROOT {

    protected static final String ETLS_READ = "etls_read"; //$NON-NLS-1$
    protected static final String ETLS_MSGBUF = "etls_msgbuf"; //$NON-NLS-1$
    protected static final String ETLS_VAR = "etls_var"; //$NON-NLS-1$

    /** the variables that receive the fields, in map order */
    protected ArrayList m_Descriptors = new ArrayList();
    protected List m_TableColumns;
    protected boolean bQuoteCols = false;

    public MQGETPARMS (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    /** one etls_varN for each message column, as built by QueueUtil.buildMessageColumnsList */
    public void addDescriptor (List lTableColumns) {
        m_TableColumns = lTableColumns;
        for (int i = 0; i < lTableColumns.size(); i++)
            m_Descriptors.add(ETLS_VAR + i);
    }

    /** the whole message goes into the file buffer */
    public void addDescriptorForFileRead () {
        m_Descriptors.add(ETLS_MSGBUF);
    }

    public void generateLengthStatements () {
        addBlankLine();
        // With no columns from addDescriptor, no variables are declared, even with the table
        // option.
        if (isTableOptionSelected() && m_TableColumns != null) {
            m_cg.addCommentLine(bundle.getString("MQGETPARMS.Tempvars.notrans")); //$NON-NLS-1$
            for (int i = 0; i < m_TableColumns.size(); i++) {
                String[] column = (String[]) m_TableColumns.get(i);
                // CHAR fields take their message length, every other type is numeric
                if ("CHAR".equalsIgnoreCase(column[3])) //$NON-NLS-1$
                    addLengthStatement(ETLS_VAR + i, false, column[2]);
                else
                    addLengthStatement(ETLS_VAR + i, true, NUM_LEN_EIGHT);
            }
        }
        else if (isTextOptionSelected())
            addLengthStatement(ETLS_READ, false, (String) m_hmUserInput.get(EMQ_MESSAGE_LENGTH));
    }

    /** clears the receiving variables, so that a failed get leaves no earlier values */
    public void generateAssignmentStatements () {
        addBlankLine();
        if (isTableOptionSelected() && m_TableColumns != null) {
            for (int i = 0; i < m_TableColumns.size(); i++) {
                boolean bChar = "CHAR".equalsIgnoreCase(((String[]) m_TableColumns.get(i))[3]); //$NON-NLS-1$
                // Character variables are cleared to an empty quoted string, numeric ones to the
                // missing value "." unquoted.
                assignVariable(ETLS_VAR + i, bChar ? "" : ".", bChar); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        else if (isTextOptionSelected())
            assignVariable(ETLS_READ, "", true); //$NON-NLS-1$
        else if (isFileOptionSelected())
            assignVariable(ETLS_MSGBUF, "", true); //$NON-NLS-1$
    }

    public void generateFunctionCall () {
        m_cg.addCommentLine(bundle.getString("MQGETPARMS.Comment.notrans")); //$NON-NLS-1$
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQGETPARMS.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        // The map handle and reason code come first, then the receiving variables. The file option
        // needs addDescriptorForFileRead to have been called, or no buffer is passed.
        list.add(SASVAR_MAPDESCRIPTOR_HANDLE);
        list.add(SASVAR_REASON_CODE);
        if (isTableOptionSelected() || isFileOptionSelected())
            list.addAll(m_Descriptors);
        else if (isTextOptionSelected())
            list.add(ETLS_READ);
        return list;
    }

    /**
     * Assigns each etls_varN to its column. When the message type and the SAS column type differ
     * and formats are not turned off (CGEN_FORMATS=NO), the value is converted with the column's
     * informat (character to numeric) or format (numeric to character).
     */
    public void moveVarsToColumns () {
        if (m_TableColumns == null)
            return;
        addBlankLine();
        m_cg.addCommentLine(bundle.getString("MQGETPARMS.AssignColumns.notrans")); //$NON-NLS-1$
        String sUseFormats = (String) m_hmUserInput.get(CGEN_FORMATS);
        // Formats are on unless CGEN_FORMATS is NO in any case; a missing entry counts as on.
        boolean bFormats = sUseFormats == null || sUseFormats.compareToIgnoreCase(NO) != 0;
        for (int i = 0; i < m_TableColumns.size(); i++) {
            // Each entry holds the column name at 0, the message length at 2, the message type at
            // 3, the format at 4, the informat at 5, and the SAS type at 6, where "C" is
            // character.
            String[] column = (String[]) m_TableColumns.get(i);
            boolean bMQNumeric = !"CHAR".equalsIgnoreCase(column[3]); //$NON-NLS-1$
            boolean bSASNumeric = !"C".equalsIgnoreCase(column[6]); //$NON-NLS-1$
            // When columns are quoted, the name is written as a name literal such as 'my col'n.
            String sColumn = isQuoteCols() ? QUOTE + column[0] + QUOTE + "n" : column[0]; //$NON-NLS-1$
            String sValue = ETLS_VAR + i;
            // When the types match, or formats are off, the value is assigned as it is.
            if (bFormats && bMQNumeric != bSASNumeric) {
                if (bSASNumeric) {
                    // An MQ CHAR field going into a numeric column with no informat gives
                    // input(etls_var2, best32.).
                    String sInformat = column[5] == null || column[5].length() == 0 ? "best32." : column[5]; //$NON-NLS-1$
                    sValue = "input(" + sValue + ", " + sInformat + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                else {
                    // An MQ numeric field going into a character column with no format gives
                    // put(etls_var2, best32.).
                    String sFormat = column[4] == null || column[4].length() == 0 ? "best32." : column[4]; //$NON-NLS-1$
                    sValue = "put(" + sValue + ", " + sFormat + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
            assignVariable(sColumn, sValue);
        }
    }

    protected boolean isQuoteCols () {
        return bQuoteCols;
    }

    protected void setQuoteCols (boolean quoteCols) {
        bQuoteCols = quoteCols;
    }
}
