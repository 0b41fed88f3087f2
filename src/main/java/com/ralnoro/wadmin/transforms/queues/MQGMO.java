package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.HashMap;

/**  Holds the parameters and options of the get message options and generates the MQGMO function call for them.
 *   Besides OPTIONS it takes the match options and the wait interval.
 */
public class MQGMO extends MQMessageOptions {

    public static final String MATCHOPTIONS = "MATCHOPTIONS"; //$NON-NLS-1$
    public static final String WAITINTERVAL = "WAITINTERVAL"; //$NON-NLS-1$
    public static final String BROWSE_FIRST = "BROWSE_FIRST"; //$NON-NLS-1$
    public static final String BROWSE_NEXT = "BROWSE_NEXT"; //$NON-NLS-1$
    public static final String BROWSE_MSG_UNDER_CURSOR = "BROWSE_MSG_UNDER_CURSOR"; //$NON-NLS-1$
    public static final String MSG_UNDER_CURSOR = "MSG_UNDER_CURSOR"; //$NON-NLS-1$
    public static final String COMPLETE_MSG = "COMPLETE_MSG"; //$NON-NLS-1$
    public static final String ALL_MSGS_AVAILABLE = "ALL_MSGS_AVAILABLE"; //$NON-NLS-1$
    public static final String ACCEPT_TRUNCATED_MSG = "ACCEPT_TRUNCATED_MSG"; //$NON-NLS-1$

    public MQGMO (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        // Generates the call under the get message options handle, the one MQGET passes.
        super(cgReq, bQueueWriter, hmUserInput, SASVAR_GETMESSAGEOPTIONS_HANDLE, "MQGMO"); //$NON-NLS-1$
        // Match options and wait interval are the parameters this call takes besides OPTIONS.
        addParameter(MATCHOPTIONS, true, 64);
        addParameter(WAITINTERVAL, false);
        // Only the option names in this list are read from the user input. Another get option
        // takes effect only once its name is added here.
        readOptions(new String[] {SYNCPOINT, NO_SYNCPOINT, LOGICAL_ORDER, COMPLETE_MSG, ALL_MSGS_AVAILABLE, ACCEPT_TRUNCATED_MSG, FAIL_IF_QUIESCING}, hmUserInput);
    }
}
