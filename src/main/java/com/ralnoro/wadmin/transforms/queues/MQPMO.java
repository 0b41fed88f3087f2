package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.HashMap;

/**  Holds the parameters and options of the put message options and generates the MQPMO function call for them.
 */
public class MQPMO extends MQMessageOptions {

    public static final String NEW_MSGID = "NEW_MSG_ID"; //$NON-NLS-1$
    public static final String NEW_CORREL_ID = "NEW_CORREL_ID"; //$NON-NLS-1$

    public MQPMO (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput, SASVAR_PUTMESSAGEOPTIONS_HANDLE, "MQPMO"); //$NON-NLS-1$
        // The super constructor has already added OPTIONS. SYNCPOINT is offered here so
        // readOptions can select it when sync points are on.
        readOptions(new String[] {SYNCPOINT, NO_SYNCPOINT, LOGICAL_ORDER, NEW_MSGID, NEW_CORREL_ID, FAIL_IF_QUIESCING}, hmUserInput);
    }
}
