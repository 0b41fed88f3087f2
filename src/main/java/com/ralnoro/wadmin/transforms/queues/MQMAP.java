package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Holds the descriptors of the message fields, one "type,format,length"
 *   entry each, and generates the MQMAP function call that builds the map
 *   handle from them.
 */
public class MQMAP extends MQROOT {

    protected static final String SASVAR_DESCRIPTOR = "etls_desc"; //$NON-NLS-1$
    protected ArrayList m_Descriptors = new ArrayList();

    public MQMAP (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    /** one character field as long as the message, for a text or file message */
    public void setDescriptors () {
        // Cleared first, so a second call replaces the descriptors instead of adding to them.
        m_Descriptors.clear();
        String sLength = (String) m_hmUserInput.get(EMQ_MESSAGE_LENGTH);
        // A null length gives "CHAR,," with an empty length; a length of " 200 " gives
        // "CHAR,,200".
        m_Descriptors.add("CHAR,," + (sLength == null ? "" : sLength.trim())); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * one field for each message column, from the rows of QueueUtil.buildMessageColumnsList:
     * index 1 is the message format, 2 the length and 3 the message type
     */
    public void setDescriptors (List lTableColumns) {
        // Cleared first, so a second call replaces the descriptors instead of adding to them.
        m_Descriptors.clear();
        for (int i = 0; i < lTableColumns.size(); i++) {
            String[] column = (String[]) lTableColumns.get(i);
            // Reads the row as type, format, length from indexes 3, 1, 2. Example: format "$",
            // length "20" and type "CHAR" give "CHAR,$,20".
            m_Descriptors.add(nvl(column[3]) + "," + nvl(column[1]) + "," + nvl(column[2])); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    private static String nvl (String s) {
        return s == null ? "" : s.trim(); //$NON-NLS-1$
    }

    public void generateLengthStatements () {
        addBlankLine();
        addLengthStatement(SASVAR_MAPDESCRIPTOR_HANDLE, true, NUM_LEN_EIGHT);
        for (int i = 0; i < m_Descriptors.size(); i++)
            addLengthStatement(SASVAR_DESCRIPTOR + i, false, "64"); //$NON-NLS-1$
    }

    public void generateAssignmentStatements () {
        addBlankLine();
        for (int i = 0; i < m_Descriptors.size(); i++)
            assignVariable(SASVAR_DESCRIPTOR + i, (String) m_Descriptors.get(i), true);
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQMAP.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        // The handle and reason code come first, then the descriptors in the order of
        // m_Descriptors.
        list.add(SASVAR_MAPDESCRIPTOR_HANDLE);
        list.add(SASVAR_REASON_CODE);
        for (int i = 0; i < m_Descriptors.size(); i++)
            list.add(SASVAR_DESCRIPTOR + i);
        return list;
    }
}
