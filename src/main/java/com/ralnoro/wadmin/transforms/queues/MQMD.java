package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Holds the parameters of the message descriptor and generates the MQMD
 *   function call for them. The version suffix keeps the value variables of
 *   several descriptors apart (etls_CORRELID2); the handle stays etls_hmd.
 */
public class MQMD extends MQPO {

    public static final String MSGTYPE = "MSGTYPE"; //$NON-NLS-1$
    public static final String MSGID = "MSGID"; //$NON-NLS-1$
    public static final String CORRELID = "CORRELID"; //$NON-NLS-1$
    public static final String GROUPID = "GROUPID"; //$NON-NLS-1$
    public static final String MSGSEQNUMBER = "MSGSEQNUMBER"; //$NON-NLS-1$
    public static final String MSGFLAGS = "MSGFLAGS"; //$NON-NLS-1$
    public static final String OFFSET = "OFFSET"; //$NON-NLS-1$
    public static final String REPORT = "REPORT"; //$NON-NLS-1$
    public static final String PRIORITY = "PRIORITY"; //$NON-NLS-1$
    public static final String PERSIST = "PERSIST"; //$NON-NLS-1$
    public static final String EXPIRY = "EXPIRY"; //$NON-NLS-1$
    public static final String FEEDBACK = "FEEDBACK"; //$NON-NLS-1$
    public static final String ENCODING = "ENCODING"; //$NON-NLS-1$
    public static final String CCSID = "CCSID"; //$NON-NLS-1$
    public static final String FORMAT = "FORMAT"; //$NON-NLS-1$
    public static final String REPLYTOQ = "REPLYTOQ"; //$NON-NLS-1$
    public static final String REPLYTOQMGR = "REPLYTOQMGR"; //$NON-NLS-1$
    public static final String USERIDENTIFIER = "USERIDENTIFIER"; //$NON-NLS-1$
    public static final String APPLIDENTITYDATA = "APPLIDENTITYDATA"; //$NON-NLS-1$

    /**
     * Stays GEN until setAction is called.
     */
    protected String m_sAction = ACTION_GEN;

    public MQMD (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
        initializeParameters();
        // A parameter added with true takes the given length; a parameter added with false gets
        // none.
        addParameter(MSGTYPE, false);
        addParameter(MSGID, true, 48);
        addParameter(CORRELID, true, 48);
        addParameter(GROUPID, true, 48);
        addParameter(MSGSEQNUMBER, false);
        addParameter(MSGFLAGS, false);
        addParameter(OFFSET, false);
        addParameter(REPORT, true, 256);
        addParameter(PRIORITY, false);
        addParameter(PERSIST, true, 32);
        addParameter(EXPIRY, false);
        addParameter(FEEDBACK, false);
        addParameter(ENCODING, false);
        addParameter(CCSID, false);
        addParameter(FORMAT, true, 8);
        addParameter(REPLYTOQ, true, 48);
        addParameter(REPLYTOQMGR, true, 48);
        addParameter(USERIDENTIFIER, true, 12);
        addParameter(APPLIDENTITYDATA, true, 32);
    }

    /** loads the descriptor values the user gave in the transformation's options */
    public void readFromTransformationInput () {
        readFromTransformationInput(m_hmParms, m_hmUserInput, true);
    }

    /** GEN creates the handle, SET changes it and INQ reads its values back */
    public void setAction (String sAction) {
        m_sAction = sAction;
    }

    public void generateLengthStatements () {
        addBlankLine();
        // The handle has no version suffix; only the value variables generated next carry
        // m_Version.
        addLengthStatement(SASVAR_MESSAGEDESCRIPTOR_HANDLE, true, NUM_LEN_EIGHT);
        generateLengthStatements(m_hmParms, m_Version);
    }

    public void generateAssignmentStatements () {
        addBlankLine();
        // getFunctionParms makes the same test. With no parameter selected, neither the parms and
        // values statements nor the last two call arguments are written, so both tests must agree.
        if (countParameters() > 0) {
            generateParmsStatements();
            // an inquiry fills the value variables, so they are not assigned first
            if (ACTION_INQ.equals(m_sAction))
                m_sValueParms = getValueNames();
            else
                generateValuesStatements();
        }
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQMD.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        list.add(SASVAR_MESSAGEDESCRIPTOR_HANDLE);
        // The action goes in as a quoted literal, for example GEN between QUOTE marks.
        list.add(QUOTE + m_sAction + QUOTE);
        list.add(SASVAR_REASON_CODE);
        if (countParameters() > 0) {
            // The parms variable carries the version suffix, like the value variables.
            list.add(SASVAR_PARAMETERS + m_Version);
            list.add(m_sValueParms);
        }
        return list;
    }

    /** the value variable names of the selected parameters, in the order of the parms statement */
    private String getValueNames () {
        StringBuffer sb = new StringBuffer();
        java.util.Iterator it = m_hmParms.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry e = (java.util.Map.Entry) it.next();
            // The first element of each entry's list is its selected flag. Only selected
            // parameters are named.
            if (((Boolean) ((ArrayList) e.getValue()).get(0)).booleanValue()) {
                // The comma goes between names only, so there is none at the start or the end.
                if (sb.length() > 0)
                    sb.append(","); //$NON-NLS-1$
                // The key is trimmed. Example: with a prefix of etls_ and version 2, CORRELID
                // gives etls_CORRELID2.
                sb.append(m_sPrefix).append(((String) e.getKey()).trim()).append(m_Version);
            }
        }
        return sb.toString();
    }
}
