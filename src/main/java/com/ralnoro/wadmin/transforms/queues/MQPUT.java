package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Generates the MQPUT function call that puts the data of the data handle
 *   on the queue opened under the object handle of the current version,
 *   with the message descriptor and put message options handles.
 */
public class MQPUT extends MQROOT {

    public MQPUT (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    public void generateLengthStatements () {
        addBlankLine();
        // Both codes are declared here with the numeric length of eight.
        addLengthStatement(SASVAR_COMPLETION_CODE, true, NUM_LEN_EIGHT);
        addLengthStatement(SASVAR_REASON_CODE, true, NUM_LEN_EIGHT);
    }

    /** clears the codes of an earlier call, so that a later test sees this put's result */
    public void generateAssignmentStatements () {
        addBlankLine();
        // Both codes are reset before each put.
        assignVariable(SASVAR_COMPLETION_CODE, "0"); //$NON-NLS-1$
        assignVariable(SASVAR_REASON_CODE, "0"); //$NON-NLS-1$
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQPUT.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        // The call uses the object, message descriptor, put options and data descriptor handles.
        // It must come after the calls that create them in the generated code.
        list.add(SASVAR_CONNECTION_HANDLE);
        list.add(getObjectHandle());
        list.add(SASVAR_MESSAGEDESCRIPTOR_HANDLE);
        list.add(SASVAR_PUTMESSAGEOPTIONS_HANDLE);
        list.add(SASVAR_DATADESCRIPTOR_HANDLE);
        list.add(SASVAR_COMPLETION_CODE);
        list.add(SASVAR_REASON_CODE);
        return list;
    }
}
