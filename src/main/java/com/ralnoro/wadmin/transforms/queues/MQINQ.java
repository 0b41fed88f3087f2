package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Generates the MQINQ function call that inquires on the open queue and
 *   writes its current and maximum depth to the log. It is on only in
 *   debug mode, and a failed inquiry is reported without leaving the step.
 */
public class MQINQ extends MQROOT {

    protected static final String CURDEPTH = "CURDEPTH"; //$NON-NLS-1$
    protected static final String MAXDEPTH = "MAXDEPTH"; //$NON-NLS-1$
    protected static final String SASVAR_SELECTORS = "etls_inqselectors"; //$NON-NLS-1$

    public MQINQ (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }

    /**
     * The inquiry is generated only in debug mode.
     */
    public boolean isOn () {
        return isDebugModeOn();
    }

    public void generateLengthStatements () {
        addBlankLine();
        // The selector list "CURDEPTH,MAXDEPTH" is 17 characters, within the declared 64.
        addLengthStatement(SASVAR_SELECTORS, false, "64"); //$NON-NLS-1$
        addLengthStatement(PREFIX1 + CURDEPTH.toLowerCase(), true, NUM_LEN_EIGHT);
        addLengthStatement(PREFIX1 + MAXDEPTH.toLowerCase(), true, NUM_LEN_EIGHT);
    }

    public void generateAssignmentStatements () {
        addBlankLine();
        // The selector order must match the order of the result variables in getFunctionParms:
        // current depth first, then maximum depth.
        assignVariable(SASVAR_SELECTORS, CURDEPTH + "," + MAXDEPTH, true); //$NON-NLS-1$
        assignVariable(PREFIX1 + CURDEPTH.toLowerCase(), "0"); //$NON-NLS-1$
        assignVariable(PREFIX1 + MAXDEPTH.toLowerCase(), "0"); //$NON-NLS-1$
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        // false keeps a failed inquiry from leaving the step. The depths are still written below.
        addFailWithReason(bundle.getString("MQINQ.Failed.Comment.notrans"), SASVAR_REASON_CODE, false); //$NON-NLS-1$
        // Writes each depth to the log as a NOTE line.
        m_cg.genPutStatement(bundle.getString("MQINQ.CurrentDepth.put.notrans"), "NOTE:", PREFIX1 + CURDEPTH.toLowerCase(), false); //$NON-NLS-1$ //$NON-NLS-2$
        m_cg.genPutStatement(bundle.getString("MQINQ.MaximumDepth.put.notrans"), "NOTE:", PREFIX1 + MAXDEPTH.toLowerCase(), false); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The order must follow MQINQ's arguments: the reason code comes before the selectors here,
     * and no completion code is passed.
     */
    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        list.add(SASVAR_CONNECTION_HANDLE);
        list.add(getObjectHandle());
        list.add(SASVAR_REASON_CODE);
        list.add(SASVAR_SELECTORS);
        list.add(PREFIX1 + CURDEPTH.toLowerCase());
        list.add(PREFIX1 + MAXDEPTH.toLowerCase());
        return list;
    }
}
