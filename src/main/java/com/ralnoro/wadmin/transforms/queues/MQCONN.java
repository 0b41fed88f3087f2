package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Generates the MQCONN function call that connects to the queue manager
 *   named in the user input and returns the connection handle.
 */
public class MQCONN extends MQROOT {

    public MQCONN (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    /** declares the connection handle, the completion and reason codes and the manager name */
    public void generateLengthStatements () {
        addBlankLine();
        addLengthStatement(SASVAR_CONNECTION_HANDLE, true, NUM_LEN_EIGHT);
        addLengthStatement(SASVAR_COMPLETION_CODE, true, NUM_LEN_EIGHT);
        addLengthStatement(SASVAR_REASON_CODE, true, NUM_LEN_EIGHT);
        // 48 characters is the length of an MQ queue manager name.
        addLengthStatement(EMQ_QUEUEMANAGERNAME, false, "48"); //$NON-NLS-1$
    }

    public void generateAssignmentStatements () {
        addBlankLine();
        String sManager = getQueueManagerName();
        // A missing name is assigned as an empty quoted string, so the variable is always set
        // before the call.
        assignVariable(EMQ_QUEUEMANAGERNAME, sManager == null ? "" : sManager, true); //$NON-NLS-1$
        // The handle starts at 0. Until a connection returns a handle, MQDISC's ^= 0 test skips
        // the disconnect.
        assignVariable(SASVAR_CONNECTION_HANDLE, "0"); //$NON-NLS-1$
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQCONN.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    /**
     * The order must follow MQCONN's arguments: manager name, connection handle, completion code,
     * reason code.
     */
    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        list.add(EMQ_QUEUEMANAGERNAME);
        list.add(SASVAR_CONNECTION_HANDLE);
        list.add(SASVAR_COMPLETION_CODE);
        list.add(SASVAR_REASON_CODE);
        return list;
    }
}
