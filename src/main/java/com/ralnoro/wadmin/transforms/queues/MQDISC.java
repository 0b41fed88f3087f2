package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.HashMap;

/**  Generates the MQDISC function call that disconnects from the queue
 *   manager. It runs after the exit label, so a failure is reported
 *   without jumping back to it.
 */
public class MQDISC extends MQROOT {

    public MQDISC (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    public void generateSASCode () {
        addBlankLine();
        // A handle of 0 means no connection was made or it is already closed, so the disconnect is
        // skipped.
        addString("if " + SASVAR_CONNECTION_HANDLE + " ^= 0 then \ndo;\n"); //$NON-NLS-1$ //$NON-NLS-2$
        m_cg.indent();
        addCall();
        openParenthesis();
        addString(SASVAR_CONNECTION_HANDLE + ", " + SASVAR_COMPLETION_CODE + ", " + SASVAR_REASON_CODE); //$NON-NLS-1$ //$NON-NLS-2$
        closeParenthesis();
        addCloseLine();
        // false keeps a failure from jumping to the exit label.
        addFailWithReason(bundle.getString("MQDISC.Failed.Comment.notrans"), SASVAR_REASON_CODE, false); //$NON-NLS-1$
        // Resetting to 0 makes any later disconnect skip through the test above.
        assignVariable(SASVAR_CONNECTION_HANDLE, "0"); //$NON-NLS-1$
        m_cg.unIndent();
        addString("end;\n"); //$NON-NLS-1$
    }
}
