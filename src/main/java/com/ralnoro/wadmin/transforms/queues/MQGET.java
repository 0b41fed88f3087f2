package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Generates the MQGET function call that gets a message from the queue
 *   opened under the object handle of the current version, using the
 *   message descriptor and get message options handles, and returns the
 *   length of the message received.
 */
public class MQGET extends MQROOT {

    public MQGET (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    public void generateLengthStatements () {
        addBlankLine();
        addLengthStatement(SASVAR_RCV_MSG_LENGTH, true, NUM_LEN_EIGHT);
    }

    /** clears the results of an earlier get */
    public void generateAssignmentStatements () {
        addBlankLine();
        // Cleared before each get, so a failed get does not leave the previous message's length or
        // codes.
        assignVariable(SASVAR_RCV_MSG_LENGTH, "0"); //$NON-NLS-1$
        assignVariable(SASVAR_COMPLETION_CODE, "0"); //$NON-NLS-1$
        assignVariable(SASVAR_REASON_CODE, "0"); //$NON-NLS-1$
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQGET.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    /**
     * The order must follow MQGET's arguments. The object handle is the one of the current
     * version, and the options handle is the one MQGMO fills.
     */
    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        list.add(SASVAR_CONNECTION_HANDLE);
        list.add(getObjectHandle());
        list.add(SASVAR_MESSAGEDESCRIPTOR_HANDLE);
        list.add(SASVAR_GETMESSAGEOPTIONS_HANDLE);
        list.add(SASVAR_RCV_MSG_LENGTH);
        list.add(SASVAR_COMPLETION_CODE);
        list.add(SASVAR_REASON_CODE);
        return list;
    }
}
