package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.HashMap;

/**  Generates the MQCLOSE function call that closes the queue opened under
 *   the object handle of the current version. An unopened handle (0) is
 *   skipped, and a failure is reported without jumping to the exit label.
 */
public class MQCLOSE extends MQROOT {

    protected static final String NONE = "NONE"; //$NON-NLS-1$

    public MQCLOSE (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    public void generateSASCode () {
        addBlankLine();
        // A handle of 0 means the queue was never opened or is already closed, so the close is
        // skipped.
        addString("if " + getObjectHandle() + " ^= 0 then \ndo;\n"); //$NON-NLS-1$ //$NON-NLS-2$
        m_cg.indent();
        addCall();
        openParenthesis();
        // 'NONE' is passed quoted as the close options, between the object handle and the result
        // codes.
        addString(SASVAR_CONNECTION_HANDLE + ", " + getObjectHandle() + ", " + QUOTE + NONE + QUOTE //$NON-NLS-1$ //$NON-NLS-2$
                + ", " + SASVAR_COMPLETION_CODE + ", " + SASVAR_REASON_CODE); //$NON-NLS-1$ //$NON-NLS-2$
        closeParenthesis();
        addCloseLine();
        // false keeps a failure from jumping to the exit label.
        addFailWithReason(bundle.getString("MQCLOSE.Failed.Comment.notrans"), SASVAR_REASON_CODE, false); //$NON-NLS-1$
        // Resetting the handle to 0 makes any later close of the same handle skip through the test
        // above.
        assignVariable(getObjectHandle(), "0"); //$NON-NLS-1$
        m_cg.unIndent();
        addString("end;\n"); //$NON-NLS-1$
    }
}
