package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.HashMap;

/**  Generates the MQBACK function call that backs out the messages got or put since the last sync point.
 *   It runs after the exit label, so a failure is reported without
 *   jumping back to it.
 */
public class MQBACK extends MQROOT {

    public MQBACK (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    public void generateSASCode () {
        addCall();
        openParenthesis();
        // MQBACK works on the connection alone. It takes no object handle, only the connection
        // handle and the two result codes.
        addString(SASVAR_CONNECTION_HANDLE + ", " + SASVAR_COMPLETION_CODE + ", " + SASVAR_REASON_CODE); //$NON-NLS-1$ //$NON-NLS-2$
        closeParenthesis();
        addCloseLine();
        // false keeps a failure from jumping to the exit label, which this call already follows.
        addFailWithReason(bundle.getString("MQBACK.Failed.Comment.notrans"), SASVAR_REASON_CODE, false); //$NON-NLS-1$
    }
}
