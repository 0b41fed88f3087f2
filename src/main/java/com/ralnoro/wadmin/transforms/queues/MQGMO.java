package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Holds the parameters and options of the get message options and generates the MQGMO function call for them.
 *   The OPTIONS parameter takes the options set by value together with the
 *   options selected through setOption; SYNCPOINT is selected when the user
 *   turns sync points on.
 */
public class MQGMO extends MQPO {

    public static final String OPTIONS = "OPTIONS"; //$NON-NLS-1$
    public static final String SYNCPOINT = "SYNCPOINT"; //$NON-NLS-1$
    public static final String NO_SYNCPOINT = "NO_SYNCPOINT"; //$NON-NLS-1$
    public static final String LOGICAL_ORDER = "LOGICAL_ORDER"; //$NON-NLS-1$
    public static final String MATCHOPTIONS = "MATCHOPTIONS"; //$NON-NLS-1$
    public static final String WAITINTERVAL = "WAITINTERVAL"; //$NON-NLS-1$
    public static final String BROWSE_FIRST = "BROWSE_FIRST"; //$NON-NLS-1$
    public static final String BROWSE_NEXT = "BROWSE_NEXT"; //$NON-NLS-1$
    public static final String BROWSE_MSG_UNDER_CURSOR = "BROWSE_MSG_UNDER_CURSOR"; //$NON-NLS-1$
    public static final String MSG_UNDER_CURSOR = "MSG_UNDER_CURSOR"; //$NON-NLS-1$
    public static final String COMPLETE_MSG = "COMPLETE_MSG"; //$NON-NLS-1$
    public static final String ALL_MSGS_AVAILABLE = "ALL_MSGS_AVAILABLE"; //$NON-NLS-1$
    public static final String ACCEPT_TRUNCATED_MSG = "ACCEPT_TRUNCATED_MSG"; //$NON-NLS-1$
    public static final String FAIL_IF_QUIESCING = "FAIL_IF_QUIESCING"; //$NON-NLS-1$
    protected String m_sAction = ACTION_GEN;

    public MQGMO (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
        initializeParameters();
        addParameter(OPTIONS, true, 256);
        addParameter(MATCHOPTIONS, true, 64);
        addParameter(WAITINTERVAL, false);
        initializeOptions();
        String[] options = {SYNCPOINT, NO_SYNCPOINT, LOGICAL_ORDER, COMPLETE_MSG, ALL_MSGS_AVAILABLE, ACCEPT_TRUNCATED_MSG, FAIL_IF_QUIESCING};
        for (int i = 0; i < options.length; i++)
            m_hmOptions.put(options[i], Boolean.FALSE);
        readFromTransformationInput(m_hmParms, hmUserInput, true);
        if (isSyncPointOn())
            setOption(SYNCPOINT);
    }

    /** GEN creates the handle, SET changes it and INQ reads its values back */
    public void setAction (String sAction) {
        m_sAction = sAction;
    }

    public void generateLengthStatements () {
        addBlankLine();
        addLengthStatement(SASVAR_GETMESSAGEOPTIONS_HANDLE, true, NUM_LEN_EIGHT);
        generateLengthStatements(m_hmParms, m_Version);
    }

    public void generateAssignmentStatements () {
        addBlankLine();
        // the selected options join the OPTIONS value for this call only
        String sValue = getParameterValue(OPTIONS);
        String sSelected = getValuesForOptionsParameter();
        if (sSelected.length() > 0)
            setValue(OPTIONS, sValue.length() == 0 ? sSelected : sValue + "," + sSelected); //$NON-NLS-1$
        if (countParameters() > 0) {
            generateParmsStatements();
            generateValuesStatements();
        }
        if (sSelected.length() > 0)
            setValue(OPTIONS, sValue);
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQGMO.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        list.add(SASVAR_GETMESSAGEOPTIONS_HANDLE);
        list.add(QUOTE + m_sAction + QUOTE);
        list.add(SASVAR_REASON_CODE);
        if (countParameters() > 0) {
            list.add(SASVAR_PARAMETERS + m_Version);
            list.add(m_sValueParms);
        }
        return list;
    }
}
