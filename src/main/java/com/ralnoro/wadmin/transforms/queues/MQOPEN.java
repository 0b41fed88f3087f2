/*
 * Opens the queue for the current version. Every open option starts unselected, and the user's
 * input then marks some of them. The generate methods declare and zero the version's object
 * handle, emit the options statement, and build the MQOPEN call. That call reads the connection
 * and object descriptor handles and writes the object handle.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Holds the open options and generates the MQOPEN function call that opens
 *   the queue of the object descriptor under the object handle of the
 *   current version.
 */
public class MQOPEN extends MQPO {

    public static final String INPUT_AS_Q_DEF = "INPUT_AS_Q_DEF"; //$NON-NLS-1$
    public static final String INPUT_SHARED = "INPUT_SHARED"; //$NON-NLS-1$
    public static final String INPUT_EXCLUSIVE = "INPUT_EXCLUSIVE"; //$NON-NLS-1$
    public static final String BROWSE = "BROWSE"; //$NON-NLS-1$
    public static final String OUTPUT = "OUTPUT"; //$NON-NLS-1$
    public static final String INQUIRE = "INQUIRE"; //$NON-NLS-1$
    public static final String SET = "SET"; //$NON-NLS-1$
    public static final String FAIL_IF_QUIESCING = "FAIL_IF_QUIESCING"; //$NON-NLS-1$

    public MQOPEN (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
        initializeOptions();
        String[] options = {INPUT_AS_Q_DEF, INPUT_SHARED, INPUT_EXCLUSIVE, BROWSE, OUTPUT, INQUIRE, SET, FAIL_IF_QUIESCING};
        for (int i = 0; i < options.length; i++)
            m_hmOptions.put(options[i], Boolean.FALSE);
        // The options map is filled here, not m_hmParms, so the call passes SASVAR_OPTIONS instead
        // of a parms and values pair.
        readFromTransformationInput(m_hmOptions, hmUserInput, false);
    }

    public void generateLengthStatements () {
        addBlankLine();
        // getObjectHandle names the per-version handle, which MQPUT passes back to put messages on
        // this same queue.
        addLengthStatement(getObjectHandle(), true, NUM_LEN_EIGHT);
    }

    public void generateAssignmentStatements () {
        addBlankLine();
        assignVariable(getObjectHandle(), "0"); //$NON-NLS-1$
        generateOptionsStatement();
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        addFailCondition(bundle.getString("MQOPEN.Failed.Comment.notrans")); //$NON-NLS-1$
    }

    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        list.add(SASVAR_CONNECTION_HANDLE);
        list.add(SASVAR_OBJECTDESCRIPTOR_HANDLE);
        list.add(SASVAR_OPTIONS);
        // The object handle follows the inputs because the call writes the opened queue's handle
        // into it.
        list.add(getObjectHandle());
        list.add(SASVAR_COMPLETION_CODE);
        list.add(SASVAR_REASON_CODE);
        return list;
    }
}
