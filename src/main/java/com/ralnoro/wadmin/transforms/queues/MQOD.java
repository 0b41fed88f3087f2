/*
 * Describes the queue to open. The constructor adds four character parameters, loads the user's
 * values, and falls back to the linked queue for OBJECTNAME. The generate methods then emit length
 * statements, assignments, and the GEN call that fills the object descriptor handle, which MQOPEN
 * later passes.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Holds the parameters of the object descriptor (the queue to open) and
 *   generates the MQOD function call that creates its handle.
 */
public class MQOD extends MQPO {

    public static final String OBJECTQMGRNAME = "OBJECTQMGRNAME"; //$NON-NLS-1$
    public static final String ALTERNATEUSERID = "ALTERNATEUSERID"; //$NON-NLS-1$
    public static final String DYNAMICQNAME = "DYNAMICQNAME"; //$NON-NLS-1$

    public MQOD (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
        initializeParameters();
        addParameter(OBJECTNAME, true, 48);
        addParameter(OBJECTQMGRNAME, true, 48);
        addParameter(ALTERNATEUSERID, true, 12);
        addParameter(DYNAMICQNAME, true, 48);
        // Reading runs after the parameters are added, so the OBJECTNAME check below sees any name
        // the user gave before the linked queue is used.
        readFromTransformationInput(m_hmParms, hmUserInput, true);
        // the queue linked to the transformation is the object, unless the user names one
        if (getParameterValue(OBJECTNAME).length() == 0 && getQueueName() != null)
            setValue(OBJECTNAME, getQueueName());
    }

    public void generateLengthStatements () {
        addBlankLine();
        addLengthStatement(SASVAR_OBJECTDESCRIPTOR_HANDLE, true, NUM_LEN_EIGHT);
        generateLengthStatements(m_hmParms, m_Version);
    }

    public void generateAssignmentStatements () {
        addBlankLine();
        // The handle starts at 0 before the GEN call fills it.
        assignVariable(SASVAR_OBJECTDESCRIPTOR_HANDLE, "0"); //$NON-NLS-1$
        if (countParameters() > 0) {
            generateParmsStatements();
            generateValuesStatements();
        }
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQOD.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        list.add(SASVAR_OBJECTDESCRIPTOR_HANDLE);
        // The action here is always GEN; unlike MQMD and the message options, this class has no
        // setAction.
        list.add(QUOTE + ACTION_GEN + QUOTE);
        list.add(SASVAR_REASON_CODE);
        // When no parameter is counted, the call ends at the reason code, and neither the parms
        // variable nor m_sValueParms is passed.
        if (countParameters() > 0) {
            list.add(SASVAR_PARAMETERS + m_Version);
            list.add(m_sValueParms);
        }
        return list;
    }
}
