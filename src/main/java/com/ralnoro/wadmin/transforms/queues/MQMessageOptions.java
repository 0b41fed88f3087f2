package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  Holds the parameters and options of the get or put message options and generates their
 *   function call. The OPTIONS parameter takes the options set by value together with the
 *   options selected through setOption; SYNCPOINT is selected when the user
 *   turns sync points on.
 */
public abstract class MQMessageOptions extends MQPO {

    public static final String OPTIONS = "OPTIONS"; //$NON-NLS-1$
    public static final String SYNCPOINT = "SYNCPOINT"; //$NON-NLS-1$
    public static final String NO_SYNCPOINT = "NO_SYNCPOINT"; //$NON-NLS-1$
    public static final String LOGICAL_ORDER = "LOGICAL_ORDER"; //$NON-NLS-1$
    public static final String FAIL_IF_QUIESCING = "FAIL_IF_QUIESCING"; //$NON-NLS-1$
    protected String m_sAction = ACTION_GEN;
    /** the handle variable of the options */
    private String m_sHandle;
    /** the function name, which starts the resource keys */
    private String m_sFunction;

    /** Adds the OPTIONS parameter; the subclass adds its own and then calls readOptions. */
    protected MQMessageOptions (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput, String sHandle, String sFunction) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
        m_sHandle = sHandle;
        m_sFunction = sFunction;
        initializeParameters();
        // OPTIONS is added here, before the subclass calls readOptions, so every options block has
        // it.
        addParameter(OPTIONS, true, 256);
    }

    /** Offers the given options, none selected, then reads the user's parameters and options. */
    protected void readOptions (String[] options, HashMap hmUserInput) {
        // Every offered option starts unselected. Only after that can the sync point choice select
        // one.
        initializeOptions();
        for (int i = 0; i < options.length; i++)
            m_hmOptions.put(options[i], Boolean.FALSE);
        readFromTransformationInput(m_hmParms, hmUserInput, true);
        // This must follow the loop above; done earlier, the reset to FALSE would undo it.
        if (isSyncPointOn())
            setOption(SYNCPOINT);
    }

    /** GEN creates the handle, SET changes it and INQ reads its values back */
    public void setAction (String sAction) {
        m_sAction = sAction;
    }

    public void generateLengthStatements () {
        addBlankLine();
        addLengthStatement(m_sHandle, true, NUM_LEN_EIGHT);
        generateLengthStatements(m_hmParms, m_Version);
    }

    public void generateAssignmentStatements () {
        addBlankLine();
        // the selected options join the OPTIONS value for this call only
        String sValue = getParameterValue(OPTIONS);
        String sSelected = getValuesForOptionsParameter();
        if (sSelected.length() > 0)
            setValue(OPTIONS, sValue.length() == 0 ? sSelected : sValue + "," + sSelected); //$NON-NLS-1$
        if (countParameters() > 0) {
            generateParmsStatements();
            generateValuesStatements();
        }
        // The user's value is put back, so a second generation does not add the selected options
        // twice.
        if (sSelected.length() > 0)
            setValue(OPTIONS, sValue);
    }

    public void generateFunctionCall () {
        buildFunctionCall(getFunctionParms());
        // The resource key starts with the function name, for example
        // "MQPMO.Failed.Comment.notrans".
        addFailCondition(bundle.getString(m_sFunction + ".Failed.Comment.notrans")); //$NON-NLS-1$
    }

    public List getFunctionParms () {
        ArrayList list = new ArrayList();
        list.add(m_sHandle);
        list.add(QUOTE + m_sAction + QUOTE);
        list.add(SASVAR_REASON_CODE);
        if (countParameters() > 0) {
            list.add(SASVAR_PARAMETERS + m_Version);
            list.add(m_sValueParms);
        }
        return list;
    }
}
