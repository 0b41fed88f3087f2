/*
 * Generates SAS DATA step and macro source for message-queue API calls by appending text fragments
 * to a shared CodegenRequest, driven by a map of user options. The runtime class name, lowercased,
 * becomes the routine name in buildFunctionCall, which writes "call name(args);" and, when debug
 * is requested, put statements echoing each argument inside a block gated by the etls_mqdebug
 * macro variable. The static helpers write %let settings from an options map, and
 * setMQGlobalVariables is what sets etls_mqdebug and etls_commit to 1. The instance helpers write
 * length and retain statements, return-code checks that jump to the etls_mqexit label, handle
 * releases and a rollback/commit pair. addTags rewrites the finished buffer, numbering matching
 * do/end pairs with inline comments.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MQROOT
{
    /**
     * Supplies comment and message text looked up by keys of the form "MQROOT.<name>.txt" or
     * "MQROOT.<name>.txt.notrans".
     */
    protected static WAdminResource bundle = WAdminResource.getBundle(MQROOT.class);
    protected QueueModel m_queueModel;
    /**
     * Receives every fragment written by the instance helpers; set by the constructor and shared
     * with the MQCLOSE, MQDISC, MQBACK and MQCMIT generators created here.
     */
    protected CodegenRequest m_cg = null;
    /**
     * Forwarded unchanged to MQCLOSE and MQDISC in freeHandles, while MQBACK and MQCMIT are always
     * given true instead.
     */
    protected boolean m_bQueueWriter = false;
    /**
     * Option map keyed by the constant strings below; most values are read as Strings, but
     * etls_text, etls_table and etls_file must hold Booleans.
     */
    protected HashMap m_hmUserInput = null;
    /**
     * Suffix appended to etls_hobj by getObjectHandle; the empty default yields the plain name.
     */
    protected String m_ObjectHandleVersion = "";

    /**
     * Keys in the user-input map; getQueueName and getQueueManagerName read the queue and queue
     * manager entries.
     */
    protected static final String EMQ_MESSAGE_LENGTH = "etls_message_length";
    protected static final String EMQ_TEXT_MESSAGE = "etls_text_message";
    protected static final String EMQ_FILENAME = "etls_filename";
    protected static final String EMQ_MACROVARIABLE = "etls_macroname";
    protected static final String EMQ_HEADERDIRECTORY = "etls_directory";
    protected static final String EMQ_SAVEHEADER = "etls_saveheader";
    protected static final String EMQ_QUEUENAME = "etls_queuename";
    protected static final String EMQ_QUEUEMANAGERNAME = "etls_queuemanagername";
    /**
     * Variable names written into the generated step. The reason-code and return-code constants
     * hold the same string, so fail checks built with either test one variable.
     */
    protected static final String SASVAR_CONNECTION_HANDLE = "etls_hconn";
    protected static final String SASVAR_OBJECT_HANDLE = "etls_hobj";
    protected static final String SASVAR_OPTIONS = "etls_options";
    protected static final String SASVAR_PARAMETERS = "etls_parms";
    protected static final String SASVAR_COMPLETION_CODE = "etls_compcode";
    protected static final String SASVAR_REASON_CODE = "etls_qrc";
    protected static final String SASVAR_RETURN_CODE = "etls_qrc";
    protected static final String SASVAR_ETLS_MESSAGE = "etls_qmessage";
    protected static final String SASVAR_OBJECTDESCRIPTOR_HANDLE = "etls_hod";
    protected static final String SASVAR_MESSAGEDESCRIPTOR_HANDLE = "etls_hmd";
    protected static final String SASVAR_PUTMESSAGEOPTIONS_HANDLE = "etls_hpmo";
    protected static final String SASVAR_DATADESCRIPTOR_HANDLE = "etls_hdata";
    protected static final String SASVAR_GETMESSAGEOPTIONS_HANDLE = "etls_hgmo";
    protected static final String SASVAR_MAPDESCRIPTOR_HANDLE = "etls_hmap";
    protected static final String SASVAR_LENGTHOFRECEIVEDMESSAGE = "etls_rcvmsglen";
    /**
     * Name fragments for generate, set and inquire actions, alongside the short action codes that
     * follow.
     */
    protected static final String SASVAR_GENERATE_ACTION = "etls_gen_";
    protected static final String SASVAR_SET_ACTION = "etls_set";
    protected static final String SASVAR_INQ_ACTION = "etls_inq";
    protected static final String SASVAR_RETURNCODE = "etls_rc";
    
    protected static final String ACTION_GEN = "GEN";
    protected static final String ACTION_SET = "SET";
    protected static final String ACTION_INQ = "INQ";
    
    
    protected static final String SASVAR_BUFFSIZE = "etls_buffsize";
    protected static final String SASVAR_OBJECTNAME = "etls_objectname";
    protected static final String OBJECTNAME = "OBJECTNAME";
    
    protected static final String EXIT_TOKEN = "etls_mqexit";
    
    protected static final String SASVAR_MESSAGE_READ = "etls_read";
    protected static final String MACROVAR_QUEUE_MESSAGE_STRING = "etls_qms";
    protected static final String SASVAR_RCV_MSG_LENGTH = "etls_rcv_msg_len";
    
    /**
     * Option keys read from the map passed to setMQGlobalVariables; ETLS_MQDEBUG_KEY is the key,
     * while ETLS_MQDEBUG and ETLS_CMITFLAG are the macro variable names written there.
     */
    protected static final String MQMODEL = "MQMODEL";
    protected static final String LIMIT_READ = "LIMIT_READ";
    protected static final String CGEN_FORMATS = "CGEN_FORMATS";
    protected static final String ETLS_MQDEBUG_KEY = "ETLS_MQDEBUG";
    protected static final String ETLS_MQDEBUG = "etls_mqdebug";
    protected static final String ETLS_CMITFLAG = "etls_commit";
    protected static final String MQSASTBL = "MQSASTBL";
    protected static final String MQSASCNV = "MQSASCNV";
    protected static final String MQSECURE = "MQSECURE";
    protected static final String MQSIGNEE = "MQSIGNEE";
    protected static final String MQENCRYPTID = "MQENCRYPTID";
    protected static final String MQDECRYPTPW = "MQDECRYPTPW";
    protected static final String MQDEBUG = "MQDECRYPTPW";
  
    protected static final String MQFREEDATA = "MQFREEDATA";
    protected static final String YES = "YES";
    protected static final String NO = "NO";
    protected static final String TRUE = "TRUE";
    protected static final String FALSE = "FALSE";
    protected static final String CLIENT = "CLIENT";
    
    /**
     * PREFIX1 is prepended to every parameter name in generateLengthStatements and forms
     * etls_mqdebug in beginDebug.
     */
    protected static final String PREFIX1 = "etls_";
    protected static final String PREFIX2 = "etls_i_";
    protected static final String PREFIX3 = "etls_s_";
    protected static final String NUM_LEN_EIGHT = "8";
    
    protected static final String ETLS_PARM = "etls_parm";
    
    protected static final String ON = "ON";
    
    /**
     * Macro variable names written by setV51SendMacroVars, with defaults 1, 2, 4, 8 and 16 when
     * the map has no value.
     */
    protected static final String SEGMENT_ALLOW = "segment_allow";
    protected static final String SEGMENT = "segment";
    protected static final String LAST_SEGMENT = "last_segment";
    protected static final String GROUP = "group";
    protected static final String LAST_GROUP = "last_group";
    
    //  These are mask defaults
    protected static final String SEGMENT_ALLOW_MASK = "segment_allow_mask";
    /**
     * Macro variable names written by setV51ReceiveMacroVars; each default is a bit-test literal
     * matching one of the send defaults.
     */
    protected static final String SEGMENT_MASK = "segment_mask";
    protected static final String LAST_SEGMENT_MASK = "last_segment_mask";
    protected static final String GROUP_MASK = "group_mask";
    protected static final String LAST_GROUP_MASK = "last_group_mask";
    
    protected static final String QUOTE = "\"";
    
    // ----------------------------------------------------
    public MQROOT(CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput)
            throws MdException, RemoteException
    {
        // The references are stored as passed, so option changes made later through the same map
        // are seen by every generator that shares it.
        m_cg = cgReq;
        m_bQueueWriter = bQueueWriter;
        m_hmUserInput = hmUserInput;
    }
    
    // ----------------------------------------------------
    public String getQueueManagerName()
    {
        
        // Returns null when the key is absent; a non-String value raises ClassCastException.
        return (String)m_hmUserInput.get(EMQ_QUEUEMANAGERNAME);
    }
    
    // ----------------------------------------------------
    public String getQueueName()
    {
        
        return (String)m_hmUserInput.get(EMQ_QUEUENAME);
    }
    
    // ----------------------------------------------------
    protected void addFailCondition(String errorMessage)
    {
        // Defaults the tested variable to etls_qrc, which every queue call in the generated step
        // sets.
        addFailCondition(errorMessage, SASVAR_REASON_CODE);
    }
    
    // ----------------------------------------------------
    protected void addFailCondition(String errorMessage, String sCode)
    {
        // Writes "if <code> ^= 0 then do;", sets the step return code through genRCSetDSCall with
        // 8000, stores sysmsg() in etls_qmessage, logs the message with an ERROR: prefix and jumps
        // to the exit label. indent and unIndent must stay paired so the closing end lines up.
        m_cg.addSourceCode("if "); //$NON-NLS-1$
        m_cg.addSourceCode(sCode);
        m_cg.addSourceCode(" ^= 0 then \ndo;\n"); //$NON-NLS-1$
        m_cg.indent();
        m_cg.genRCSetDSCall("8000", true); //$NON-NLS-1$
        m_cg.addSourceCode(SASVAR_ETLS_MESSAGE);
        m_cg.addSourceCode(" = sysmsg();\n");
        m_cg.genPutStatement(errorMessage, "ERROR:", SASVAR_ETLS_MESSAGE, false); //$NON-NLS-1$
        addExitLine();
        m_cg.unIndent().addSourceCode("end;\n"); //$NON-NLS-1$
    }
    
    // ----------------------------------------------------
    protected static void buildRcset(CodegenRequest cgReq)
    {
        
        // Any non-zero rc is normalised to 8000 before being passed to the %rcSet macro, so
        // callers see a single failure value.
        cgReq.addSourceCode("if rc ne 0 then rc=8000;\n"); //$NON-NLS-1$
        cgReq.addSourceCode("%rcSet(rc);\n"); //$NON-NLS-1$
    }

    // ----------------------------------------------------
    protected void buildFunctionCall(List list)
    {
        // Offset in sb where the current output line began, so the width check measures only text
        // written since the last wrap.
        int iPreviousLength = 0;
        
        addCall();
        openParenthesis();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
        {
            if(i > 0)
            {
                sb.append(", "); //$NON-NLS-1$
            }
            
            // The check runs after the comma and before the argument, so a line can exceed 78
            // characters by one argument. Example with 40-character arguments: after the second
            // argument sb is 82 long; adding ", " makes 84, which exceeds 78, so a newline and ten
            // spaces are written before the third.
            if((sb.toString().length()-iPreviousLength) > 78)
            {
            	sb.append("\n          "); //$NON-NLS-1$
            	iPreviousLength = sb.toString().length();
            }
            
            sb.append((String) list.get(i));
        }
        // The argument list is written in one piece after "call name(", and the closing ");" and a
        // blank line follow.
        m_cg.addSourceCode(sb); //$NON-NLS-1$
        closeParenthesis();
        addCloseLine();
        addBlankLine();
        // The debug echo is generated only when the option map requests it at generation time; at
        // run time it is further gated by etls_mqdebug.
        if(isDebugModeOn())
        {
            addPutStatmentsForAPICall(list);
        }
    }

    /**
     * For each argument writes put 'NOTE: <arg> : ' <arg>; so the log shows the argument text as a
     * label next to its value. Commas are replaced by spaces in the value part because put items
     * are separated by spaces.
     */
    private void addPutStatmentsForAPICall(List list)
    {
        StringBuffer sb = new StringBuffer();
        String fullName = getClass().getName().toLowerCase();
        m_cg.genPutStatement(bundle.getString("MQROOT.LineSeparator.txt.notrans"), "NOTE:"); //$NON-NLS-1$ //$NON-NLS-2$
        // Same derivation as getClassName, so the note names the routine just called.
        String sClassName = fullName.substring(fullName.lastIndexOf(".")
                + 1);
        m_cg.genPutStatement(bundle.getString("MQROOT.APICall.txt.notrans")
                + sClassName, "NOTE:"); //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; i < list.size(); i++)
        {
            sb.append("put 'NOTE: "); //$NON-NLS-1$
            String sObject = (String) list.get(i);
            sb.append(sObject);
            sb.append(" : ' "); //$NON-NLS-1$
            sObject = sObject.replaceAll(",", " ");  //$NON-NLS-1$ //$NON-NLS-2$
            sb.append(sObject);
            sb.append(";\n"); //$NON-NLS-1$
        }
        // Wrapping the puts in beginDebug/endDebug means they execute only when &etls_mqdebug
        // resolves to 1.
        beginDebug();
        m_cg.addSourceCode(sb);
        endDebug();
    }
    
    
    // ----------------------------------------------------
    protected void beginDebug()
    {
        // Opens "if &etls_mqdebug=1 then do;" and indents. Every call must be matched by endDebug,
        // or the generated do block stays open.
        m_cg.addSourceCode("\n"); //$NON-NLS-1$
        m_cg.addSourceCode("if &"); //$NON-NLS-1$
        m_cg.addSourceCode(PREFIX1);
        m_cg.addSourceCode("mqdebug"); //$NON-NLS-1$
        m_cg.addSourceCode("=1"); //$NON-NLS-1$
        m_cg.addSourceCode(" then \ndo;\n"); //$NON-NLS-1$
        m_cg.indent();
    }
    
    // ----------------------------------------------------
    protected void endDebug()
    {
        m_cg.unIndent();
        m_cg.addSourceCode("end;\n"); //$NON-NLS-1$
        addBlankLine();
    }
    
    /**
     * The routine name written here is the lowercased simple class name, so each generator class
     * produces a call named after itself.
     */
    protected void addCall()
    {
        m_cg.addSourceCode("call "); //$NON-NLS-1$
        
        m_cg.addSourceCode(getClassName());
    }
    
    //----------------------------------------------------
    protected String getClassName()
    {
        // lastIndexOf gives -1 for a class with no package, and +1 makes the substring the whole
        // name. Example: com.ralnoro.wadmin.transforms.queues.MQROOT becomes mqroot.
        String fullName = getClass().getName().toLowerCase();
        return fullName.substring(fullName.lastIndexOf(".") + 1);
    }
    
    // ----------------------------------------------------
    protected void quote(String sValue)
    {
        // The value is written as is between double quotes.
        m_cg.addSourceCode("\""); //$NON-NLS-1$
        m_cg.addSourceCode(sValue);
        m_cg.addSourceCode("\""); //$NON-NLS-1$
    }
    
    // ----------------------------------------------------
    protected void openParenthesis() 
    {
        m_cg.addSourceCode("("); //$NON-NLS-1$
    }
    
    // ----------------------------------------------------
    protected void closeParenthesis()
    {
        m_cg.addSourceCode(")"); //$NON-NLS-1$
    }
    
    // ----------------------------------------------------
    protected void commaSpace() 
    {
        m_cg.addSourceCode(", "); // $NON-NLS-1$
    }
    
    // ----------------------------------------------------
    protected void addBlankLine()
    {
        m_cg.addSourceCode("\n"); // $NON-NLS-1$
    }
    
    // ----------------------------------------------------
    protected void addCloseLine()
    {
    	// Ends the current statement with a semicolon and a newline.
    	m_cg.addSourceCode(";" + "\n");
    }
    
    // ----------------------------------------------------
    protected void addString(String sValue)
    {
        m_cg.addSourceCode(sValue);
    }
    
    // ----------------------------------------------------
    protected void addLengthStatement(String sValue, boolean bNumeric,
            String sLength)
    {
        // Example: ("x", false, "20") writes "length x $ 20;", and with bNumeric true writes
        // "length x 20;".
        m_cg.addSourceCode("length "); //$NON-NLS-1$
        m_cg.addSourceCode(sValue);
        if (!bNumeric)
            m_cg.addSourceCode(" $");
        m_cg.addSourceCode(" ");
        m_cg.addSourceCode(sLength);
        m_cg.addSourceCode(";\n"); //$NON-NLS-1$
    }

    // ----------------------------------------------------
    protected void addRBComment(String sComment)
    {
        // Unlike most other lookups, the key here has no ".notrans" suffix.
        String sComment2 = bundle.getString("MQROOT." + sComment + ".txt");
        m_cg.addCommentLine(sComment2);
    }
    
    // ----------------------------------------------------
    public boolean isDebugModeOn()
    {
        // True only when ETLS_MQDEBUG is present and equals YES in any letter case; an absent key
        // or any other value gives false.
        boolean bDebugMode = false;
        if(m_hmUserInput.containsKey(ETLS_MQDEBUG_KEY))
        { 
            String sDebug = (String) m_hmUserInput.get(ETLS_MQDEBUG_KEY);
            if (sDebug.compareToIgnoreCase(YES) == 0)
                bDebugMode = true;
            
        }
        return bDebugMode;
    }
    
    // ----------------------------------------------------
    public void assignMacroVariable(String sComment, String sVarName,
            String sVarValue, boolean bQuoteValue)
    {
        
        // Example: (null, "x", "abc", true) writes a blank line then %let x="abc"; in SAS macro
        // language the quotes become part of the macro value.
        addBlankLine();
        if (sComment != null)
            addRBComment(sComment);
        
        addString("%let ");
        addString(sVarName);
        addString("=");
        if (bQuoteValue)
            addString("\"");
        addString(sVarValue);
        if (bQuoteValue)
            addString("\"");
        addString(";\n");
    }
    
    // ----------------------------------------------------
    public void assignVariable(String sComment, String sVarName,
            String sVarValue, boolean bQuoteValue)
    {
        
        // An empty unquoted value is written as 0 so the assignment stays valid ("x=0;"), whereas
        // an empty quoted value gives x="";.
        if (sComment != null)
            addRBComment(sComment);
        
        addString(sVarName);
        addString("=");
        if (bQuoteValue)
            addString("\"");
        if(sVarValue.length()==0 && bQuoteValue == false)
            addString("0");
        else
            addString(sVarValue);
        if (bQuoteValue)
            addString("\"");
        addString(";\n");
    }
    
    // ----------------------------------------------------
    public void assignVariable(String sVarName, String sVarValue,
            boolean bQuoteValue)
    {
        // Same as the full form with no comment line.
        assignVariable(null, sVarName, sVarValue, bQuoteValue);
    }
    
    // ----------------------------------------------------
    public void assignVariable(String sComment, String sVarName,
            String sVarValue)
    {
        // Same as the full form with the value left unquoted.
        assignVariable(sComment, sVarName, sVarValue, false);
    }
    
    // ----------------------------------------------------
    public void assignVariable(String sVarName, String sVarValue)
    {
        // No comment and no quotes; an empty value therefore becomes 0.
        assignVariable(null, sVarName, sVarValue);
    }
    // ----------------------------------------------------
    protected void addExitLine()
    {
        // Jumps to the label named by EXIT_TOKEN; the generated step must define that label for
        // the goto to resolve.
        addString("goto ");
        addString(EXIT_TOKEN);
        addString(";\n");
    }
    
    /**
     * Writes the close code first and the disconnect code second, then releases the object
     * descriptor, put-options, message-descriptor and map handles. The data handle is not freed
     * here; freeDataHandles covers it.
     */
    protected void freeHandles() throws MdException, RemoteException
    {
        MQCLOSE mqclose = new MQCLOSE(m_cg, m_bQueueWriter, m_hmUserInput);
        mqclose.generateSASCode();

        MQDISC mqdisc = new MQDISC(m_cg, m_bQueueWriter, m_hmUserInput);
        mqdisc.generateSASCode();

        addFreeHandle(SASVAR_OBJECTDESCRIPTOR_HANDLE, bundle.getString("MQROOT.Free_hod.txt.notrans"));
        addFreeHandle(SASVAR_PUTMESSAGEOPTIONS_HANDLE, bundle.getString("MQROOT.Free_hpmo.txt.notrans"));
        addFreeHandle(SASVAR_MESSAGEDESCRIPTOR_HANDLE, bundle.getString("MQROOT.Free_hmd.txt.notrans"));
        addFreeHandle(SASVAR_MAPDESCRIPTOR_HANDLE, bundle.getString("MQROOT.Free_hmap.txt.notrans"));
    }

    /**
     * Frees the message descriptor, map and data handles, unless the
     * MQFREEDATA option is set to NO.
     * 
     * @param mqOptions
     * @throws MdException
     * @throws RemoteException
     */
    protected void freeDataHandles(HashMap mqOptions) throws MdException,
            RemoteException
    {
        // Only a value equal to NO in any case suppresses the release; an absent key or any other
        // value lets all three handles be freed.
        if(mqOptions.containsKey(MQFREEDATA))
        {
            String sValue = (String) mqOptions.get(MQFREEDATA);
            if(sValue.compareToIgnoreCase(NO) == 0)
                return;
        }
        
        addFreeHandle(SASVAR_MESSAGEDESCRIPTOR_HANDLE, bundle.getString("MQROOT.Free_hmd.txt.notrans"));
        addFreeHandle(SASVAR_MAPDESCRIPTOR_HANDLE, bundle.getString("MQROOT.Free_hmap.txt.notrans"));
        // This message is a literal rather than a bundle entry.
        addFreeHandle(SASVAR_DATADESCRIPTOR_HANDLE, "Free Data handle"); //$NON-NLS-1$
    }

    /**
     * Writes "if <h> ^=0 then do;", a comment, "CALL MQFREE(<h>);" and "end;", so MQFREE is called
     * only for a handle variable that is non-zero at run time.
     */
    private void addFreeHandle(String sHandle, String sMessage)
    {
        addString("if ");
        addString(sHandle);
        addString(" ^=0 then \ndo;\n");
        m_cg.indent();
        m_cg.addCommentLine(sMessage);
        addString("CALL MQFREE("); //$NON-NLS-1$
        addString(sHandle);
        addString(");\n"); //$NON-NLS-1$
        m_cg.unIndent();
        addString("end;\n"); //$NON-NLS-1$
        
    }
    /**
     * true if text option selected
     * @return
     */
    public boolean isTextOptionSelected(){
        // The key must be present with a Boolean value; an absent key makes unboxing throw
        // NullPointerException.
        return ((Boolean) m_hmUserInput.get("etls_text")).booleanValue();
    }
    
    /**
     * true if table option selected
     * @return
     */
    public boolean isTableOptionSelected(){
        // Same contract as isTextOptionSelected for the etls_table key.
        return ((Boolean) m_hmUserInput.get("etls_table")).booleanValue();
    }
    
    /**
     * True if file option selected 
     * @return
     */
    public boolean isFileOptionSelected(){
        // Same contract for the etls_file key.
        return ((Boolean) m_hmUserInput.get("etls_file")).booleanValue();
    }
    
    /**
     * adds a fail condition with reason and exit line, testing the reason code variable.
     * @param errorMessage
     */
    protected void addFailWithReason(String errorMessage){
        addFailWithReason(errorMessage, SASVAR_REASON_CODE, true);
    }
    
    /**
     * adds a fail condition with reason and exit line, testing the given code.
     * @param errorMessage
     * @param sCode
     */
    protected void addFailWithReason(String errorMessage, String sCode){
        addFailWithReason(errorMessage, sCode, true);
    }
    
    /**
     * adds a fail condition with reason and optional exit line
     * @param errorMessage
     * @param sCode
     * @param bAddExitLine
     */
    protected void addFailWithReason(String errorMessage, String sCode,
            boolean bAddExitLine)
    {
        // Unlike addFailCondition, logs the error text followed by the value of etls_qrc, then the
        // sysmsg() text as a separate put. When bAddExitLine is false the block only logs and sets
        // rc, and execution continues after its end.
        m_cg.addSourceCode("if "); //$NON-NLS-1$
        m_cg.addSourceCode(sCode);
        m_cg.addSourceCode(" ^= 0 then \ndo;\n"); //$NON-NLS-1$
        m_cg.indent();
        m_cg.genRCSetDSCall("8000", true); //$NON-NLS-1$
        m_cg.addSourceCode("put ");  //$NON-NLS-1$
        m_cg.addSourceCode("'ERROR:").addSourceCode(errorMessage);
        m_cg.addSourceCode("' ");
        m_cg.addSourceCode(SASVAR_RETURN_CODE);
        m_cg.addSourceCode(" ;\n");
        m_cg.addSourceCode(SASVAR_ETLS_MESSAGE);
        m_cg.addSourceCode(" = sysmsg();\n");
        m_cg.addSourceCode("put ");
        m_cg.addSourceCode(SASVAR_ETLS_MESSAGE);
        m_cg.addSourceCode(" ;\n");
        if(bAddExitLine)
            addExitLine();
        m_cg.unIndent();
        m_cg.addSourceCode("end;\n"); //$NON-NLS-1$
    }

    public String getObjectHandleVersion()
    {
        return m_ObjectHandleVersion;
    }

    public void setObjectHandleVersion(String objectHandleVersion)
    {
        m_ObjectHandleVersion = objectHandleVersion;
    }

    public String getObjectHandle()
    {
        // Example: a version of "2" gives etls_hobj2, and the empty default gives etls_hobj.
        return SASVAR_OBJECT_HANDLE + getObjectHandleVersion();
    }
    /**
     * Generate the length statements 
     * @param parms - structure of parameters 
     */
    protected void generateLengthStatements(HashMap parms, String sVersion)
    {
        
        // Each map value is an ArrayList of [Boolean emit flag, String initial value or null,
        // Boolean character flag, Integer length]. HashMap iteration order is unspecified, so the
        // order of names in the statement can vary between runs.
        Set set = parms.entrySet();
        Iterator it = set.iterator();
        int iCounter = 0;
        int iPreviousLength = 0;
        StringBuffer sbLengthStatement = new StringBuffer();
        StringBuffer sbInitializations = new StringBuffer();
        
        while(it.hasNext())
        {
            Map.Entry e = (Map.Entry) it.next();
            ArrayList list = (ArrayList)e.getValue();
            Boolean bLengthStmt = (Boolean)list.get(0);
           
            // Entries whose first element is false contribute nothing.
            if(bLengthStmt.booleanValue())
            {
                // Same wrapping rule as buildFunctionCall: a newline and ten spaces once more than
                // 78 characters have been written since the last break.
                if((sbLengthStatement.toString().length()-iPreviousLength) > 78)
                {
                	sbLengthStatement.append("\n          "); //$NON-NLS-1$
                	iPreviousLength = sbLengthStatement.toString().length();
                }
                // The bundle comment and the "length" keyword are written only for the first
                // qualifying entry, so when no entry qualifies the method writes nothing.
                if(iCounter==0)
                {
                    m_cg.addCommentLine(bundle.getString("MQROOT.LengthStmt.txt.notrans"));
                    sbLengthStatement.append("length"); //$NON-NLS-1$
                }
                    
                iCounter++;
                sbLengthStatement.append(" ");
                // The version suffix is appended to every key. Example: key "options" with version
                // "2" becomes etls_options2 in the statement.
                String sParameter = (String)e.getKey() + sVersion;
                
                // Character entries are written as "etls_<name> $ " followed by the length when it
                // is positive. Example: length 30 gives " etls_options2 $ 30", while length 0
                // leaves just "$ ".
                if (((Boolean)list.get(2)).booleanValue())
                {
                    sbInitializations.append(PREFIX1);
                    sbInitializations.append(sParameter); 
                    if(list.get(1)!=null)
                    {
                        sbInitializations.append("=\""); 
                        sbInitializations.append((String)list.get(1));
                        sbInitializations.append("\";\n"); 
                    }
                    else
                        sbInitializations.append("=\"\";\n"); 
                    
                    sbLengthStatement.append(PREFIX1);// 2 being the boolean is string
                    sbLengthStatement.append(sParameter);
                    sbLengthStatement.append(" $ ");
                    
                    if(((Integer)list.get(3)).intValue() > 0)
                        sbLengthStatement.append(((Integer)list.get(3)).toString());//length specified.
                    continue;
                }
                
                sbInitializations.append(PREFIX1);
                sbInitializations.append(sParameter); 
                
                if(list.get(1)!=null)
                {
                    sbInitializations.append("="); 
                    sbInitializations.append((String)list.get(1));
                    sbInitializations.append(";\n"); 
                }
                else
                    sbInitializations.append("=0;\n"); 
                
                // Numeric entries use the given length when positive, otherwise 8. Example: "
                // etls_x 8".
                sbLengthStatement.append(PREFIX1);
                sbLengthStatement.append(sParameter); 
                
                if(((Integer)list.get(3)).intValue() > 0)//length specified.
                {
                    sbLengthStatement.append(" "); 
	                sbLengthStatement.append(((Integer)list.get(3)).toString());
                }
                else
                    sbLengthStatement.append(" 8"); //default length of 8 

                   continue;
            }
        }
        m_cg.addSourceCode(sbLengthStatement.toString());
        
        // The semicolon is added only when something was written, so an empty result leaves no
        // stray ";".
        if(sbLengthStatement.toString().length() > 0)
            addCloseLine();
    }
    
    /**
     * Default user defined options.
     * @param mqOptions
     */
    public static void setDefaultMacroOptions(HashMap mqOptions)
    {
        // Applies at most one default per call: MSGTYPE gets "8" when missing, and CORRELID gets
        // "" only when MSGTYPE was already present. The caller's map is modified in place.
        if (! mqOptions.containsKey(MQMD.MSGTYPE))
            mqOptions.put(MQMD.MSGTYPE, "8");
        else
            if (! mqOptions.containsKey(MQMD.CORRELID))
                mqOptions.put(MQMD.CORRELID, "");
    }
    
    /**
     * Writes one %let per recognised option in a fixed order, with values copied verbatim into the
     * source. MQMODEL is written only for CLIENT, etls_commit=1 only for SYNCPOINT YES,
     * MQSASCNV=OFF only for NO or FALSE, and etls_mqdebug=1 only for ETLS_MQDEBUG YES.
     */
    public static void setMQGlobalVariables(CodegenRequest cgReq, HashMap mqOptions)
    {
        
        if( mqOptions.containsKey(MQMODEL))
        {
            String sValue = (String)mqOptions.get(MQMODEL);
            if( sValue.compareToIgnoreCase(CLIENT)==0)
            {
                cgReq.addSourceCode("\n");
                cgReq.addCommentLine(bundle.getString("MQROOT.MQSASDiff.txt.notrans"));
                cgReq.addSourceCode("%let MQMODEL=CLIENT;\n");
            }
                
        }
        
        if( mqOptions.containsKey(MQSASTBL))
        {
            cgReq.addSourceCode("\n");
            cgReq.addCommentLine(bundle.getString("MQROOT.OverrideTRANTAB.txt.notrans"));
            cgReq.addSourceCode("%let " + MQSASTBL + "="); //$NON-NLS-1$
            cgReq.addSourceCode((String)mqOptions.get(MQSASTBL));
            cgReq.addSourceCode(";\n"); //$NON-NLS-1$
        }
        
        if( mqOptions.containsKey(MQSECURE))
        {
            cgReq.addSourceCode("\n");
            cgReq.addCommentLine(bundle.getString("MQROOT.EnableMQSecure.txt.notrans"));
            cgReq.addSourceCode("%let " + MQSECURE + "="); //$NON-NLS-1$
            cgReq.addSourceCode((String)mqOptions.get(MQSECURE));
            cgReq.addSourceCode(";\n"); //$NON-NLS-1$
        }
        
        // Unlike the neighbouring options, MQSIGNEE gets no blank line or comment before its %let.
        if( mqOptions.containsKey(MQSIGNEE))
        {
            cgReq.addSourceCode("%let " + MQSIGNEE + "="); //$NON-NLS-1$
            cgReq.addSourceCode((String)mqOptions.get(MQSIGNEE));
            cgReq.addSourceCode(";\n"); //$NON-NLS-1$
        }
        
        if( mqOptions.containsKey(MQENCRYPTID))
        {
            cgReq.addSourceCode("\n");
            cgReq.addCommentLine(bundle.getString("MQROOT.Userid.txt.notrans"));
            cgReq.addSourceCode("%let " + MQENCRYPTID + "="); //$NON-NLS-1$
            cgReq.addSourceCode((String)mqOptions.get(MQENCRYPTID));
            cgReq.addSourceCode(";\n"); //$NON-NLS-1$
        }
        
        if( mqOptions.containsKey(MQDECRYPTPW))
        {
            cgReq.addSourceCode("\n");
            cgReq.addCommentLine(bundle.getString("MQROOT.Password.txt.notrans"));
            cgReq.addSourceCode("%let " + MQDECRYPTPW + "="); //$NON-NLS-1$
            cgReq.addSourceCode((String)mqOptions.get(MQDECRYPTPW));
            cgReq.addSourceCode(";\n"); //$NON-NLS-1$
        }
        
        // Uses the same YES test as isSyncPointOn, so etls_commit is set exactly when
        // generateSyncPointCode writes the rollback/commit blocks from the same map.
        if( mqOptions.containsKey(MQGMO.SYNCPOINT))
        {
            String sSyncPoint = (String)mqOptions.get(MQGMO.SYNCPOINT);
            if (sSyncPoint.compareToIgnoreCase(YES)==0)
            {
                cgReq.addSourceCode("\n");
                cgReq.addCommentLine("Flag to control commit and rollback");
                cgReq.addSourceCode("%let "); //$NON-NLS-1$
                cgReq.addSourceCode(ETLS_CMITFLAG);
                cgReq.addSourceCode("=1;\n"); //$NON-NLS-1$
            }
        }
        
        if( mqOptions.containsKey(MQSASCNV))
        {
            String sValue = (String)mqOptions.get(MQSASCNV);
            if (sValue.compareToIgnoreCase(NO)==0 || sValue.compareToIgnoreCase(FALSE)==0)
            {
                cgReq.addCommentLine(bundle.getString("MQROOT.TurnoffDataConv.txt.notrans"));
                cgReq.addSourceCode("%let " + MQSASCNV + "=OFF;\n"); //$NON-NLS-1$
            }
        }
        // Setting etls_mqdebug to 1 here is what lets the blocks written by beginDebug execute at
        // run time.
        if (mqOptions.containsKey(ETLS_MQDEBUG_KEY) && mqOptions.containsKey(ETLS_MQDEBUG_KEY))
        {
            String sDebug = (String)mqOptions.get(ETLS_MQDEBUG_KEY);
            if (sDebug.compareToIgnoreCase(YES)==0)
            {
                cgReq.addSourceCode("\n");
                cgReq.addCommentLine(bundle.getString("MQROOT.DebugMode.txt.notrans"));
                cgReq.addSourceCode("%let "); //$NON-NLS-1$
                cgReq.addSourceCode(ETLS_MQDEBUG);
                cgReq.addSourceCode("=1;\n"); //$NON-NLS-1$
            }
        }
    }
    
    // ----------------------------------------------------
    public void generateRetainStatement()
    {
        // SAS retain keeps these variables across DATA step iterations instead of resetting them
        // to missing, so handles obtained once stay available on later iterations. The plain
        // etls_hobj name is retained, not the versioned name from getObjectHandle.
        addBlankLine();
        m_cg.addCommentLine("retain handles");
        m_cg.addSourceCode("retain "); //$NON-NLS-1$
        m_cg.addSourceCode(SASVAR_CONNECTION_HANDLE);
        m_cg.addSourceCode(" ");  //$NON-NLS-1$
        m_cg.addSourceCode(SASVAR_OBJECT_HANDLE);
        m_cg.addSourceCode(" ");  //$NON-NLS-1$
        m_cg.addSourceCode(SASVAR_MESSAGEDESCRIPTOR_HANDLE);
        m_cg.addSourceCode(" ");  //$NON-NLS-1$
        m_cg.addSourceCode(SASVAR_PUTMESSAGEOPTIONS_HANDLE);
        m_cg.addSourceCode(" ");  //$NON-NLS-1$
        m_cg.addSourceCode(SASVAR_DATADESCRIPTOR_HANDLE);
        addCloseLine();
    }
 
    public static void setV51SendMacroVars(CodegenRequest cgReq, HashMap mqOptions)
    {
        // MACRO bits must be initialised (in case user wants to override)
        cgReq.addCommentLine(bundle.getString("MQROOT.bits.txt.notrans"));
        // Each of the five variables takes the user's value verbatim if present, otherwise a
        // power-of-two default, so every flag occupies a distinct bit.
        String sKey = SEGMENT_ALLOW;
        
        if( mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey); 
            cgReq.addSourceCode(" = "); 
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("=1;\n"); 
        }
        sKey = SEGMENT;
        
        if( mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey); 
            cgReq.addSourceCode(" = "); 
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("=2;\n"); 
        }
        sKey = LAST_SEGMENT;
        
        if( mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey); 
            cgReq.addSourceCode(" = "); 
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("=4;\n"); 
        }
        sKey = GROUP;
        if (mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey); 
            cgReq.addSourceCode(" = "); 
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("=8;\n"); 
        }
        sKey = LAST_GROUP;
        if (mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey); 
            cgReq.addSourceCode(" = "); 
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let "); 
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("=16;\n"); 
        }
        
    }

    public static void setV51ReceiveMacroVars(CodegenRequest cgReq, HashMap mqOptions)
    {
        cgReq.addCommentLine(bundle.getString("MQROOT.bittestmacro.txt.notrans"));
        // Each default is a SAS bit-test literal with a single 1. Example: '......1.'b tests the
        // bit worth 2, matching the segment default in setV51SendMacroVars.
        String sKey = SEGMENT_ALLOW_MASK;
        
        if (mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode(" = ");
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("='.......1'b;\n");
        }
        sKey = SEGMENT_MASK;
        
        if (mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode(" = ");
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("='......1.'b;\n");
        }
        sKey = LAST_SEGMENT_MASK;
        
        if (mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode(" = ");
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("='.....1..'b;\n");
        }
        sKey = GROUP_MASK;
        
        if (mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode(" = ");
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("='....1...'b;\n");
        }
        sKey = LAST_GROUP_MASK;
        if (mqOptions.containsKey(sKey))
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode(" = ");
            cgReq.addSourceCode((String)mqOptions.get(sKey) + ";\n");
        }
        else
        {
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(sKey);
            cgReq.addSourceCode("='...1....'b;\n");
        }
    }
    public boolean isSyncPointOn()
    {
        // True only when SYNCPOINT is present and equals YES in any letter case.
        if( m_hmUserInput.containsKey(MQGMO.SYNCPOINT))
        {
            String sSyncPoint = (String)m_hmUserInput.get(MQGMO.SYNCPOINT);
            if (sSyncPoint.compareToIgnoreCase(YES)==0)
            {
               return true;
            }
        }
        return false;
    }
    
    protected void generateSyncPointCode() throws MdException, RemoteException
    {
       
            // Back must be written before commit because generateMQBACKCode writes the if block
            // whose else generateMQCMITCode writes; any statement between them other than blank
            // lines would leave the else unmatched.
            if (isSyncPointOn())
            {
                addBlankLine();
                m_cg.addCommentLine(bundle.getString("MQROOT.commitrollback.txt.notrans"));
                generateMQBACKCode();
                generateMQCMITCode();
            }
    }
  

    /**
     * Generate code which calls MQBACK and stops when the reason code is
     * neither 0 nor 2033
     * @throws MdException
     * @throws RemoteException
     */
    protected void generateMQBACKCode() throws MdException, RemoteException
    {
            // Rolls back and ends the step with STOP when etls_qrc is neither 0 nor 2033; those
            // two values fall through to the commit branch.
            m_cg.addSourceCode("if " + SASVAR_RETURN_CODE + " ^= 0 and " + SASVAR_RETURN_CODE 
                    + " ^=2033" + " then \ndo;\n"); //$NON-NLS-1$
            m_cg.indent();
             
            
                // The writer flag is always true here rather than m_bQueueWriter.
                MQBACK mqback = new MQBACK(m_cg, true, m_hmUserInput);
                mqback.generateSASCode();
                m_cg.addSourceCode("STOP;\n");
                m_cg.unIndent();
                m_cg.addSourceCode("end;\n"); //$NON-NLS-1$
            
    }
    
    /**
     * Generate the else branch which calls MQCMIT
     * @throws MdException
     * @throws RemoteException
     */
    protected void generateMQCMITCode() throws MdException, RemoteException
    {
        addBlankLine();
            // The generator is created before the else is written, but its code is emitted inside
            // the do block.
            MQCMIT mqcmit = new MQCMIT(m_cg, true, m_hmUserInput);
            m_cg.addSourceCode("else \ndo;\n"); //$NON-NLS-1$
            m_cg.indent();
            mqcmit.generateSASCode();
            m_cg.unIndent();
            m_cg.addSourceCode("end;\n"); //$NON-NLS-1$
     
    }
    
    protected void addLengthForParametersAndOptions()
    {
        m_cg.addCommentLine(bundle.getString("MQROOT.LengthParms.txt.notrans")); //$NON-NLS-1$
        // Declares both etls_parms and etls_options as character variables of length 256.
        m_cg.addSourceCode("length " + SASVAR_PARAMETERS + " " + SASVAR_OPTIONS + " $ " + "256;\n"); //$NON-NLS-1$
    }

    /**
     * adds numbered tags to a program written in the model
     */
    protected void addTags()
    {
    	// Offsets are located in a lowercased copy of the buffer, then tags are inserted into the
    	// real buffer. iCharsAdded accumulates the length of each inserted tag so that later
    	// offsets, taken before any insertion, still land in the right place.
    	int iCharsAdded = 0;
    	StringBuffer sbSourceCode = m_cg.getSourceBuffer();
    	StringBuffer sbLC = new StringBuffer(sbSourceCode.toString().toLowerCase());

    	//
    	// First find all the do
    	//
    	int[] iArrayDos = new int[1000];
    	int[] iArrayEnds = new int[1000];
    	int iIndex = 0;
    	int startAt = 0;
    	boolean bCondition = true;
    	String sTemp;
    	int locn;

    	while ( bCondition )
    	{
    		locn = sbLC.indexOf("do", startAt);

    		if ( locn < 0 )
    		{
    			bCondition = false; // no match => stop

    		}
    		else
    		{
    			// Three characters are compared so that only "do;" and "do " count, and words that
    			// merely begin with "do" are skipped.
    			sTemp = sbLC.substring(locn, locn + 3);
    			startAt = locn + 1;

    			// We only track a "do " or "do;" and not do unti...
    			if ( (sTemp.compareToIgnoreCase("do;") == 0) || (sTemp.compareToIgnoreCase("do ") == 0) )
    				iArrayDos[iIndex++] = locn;
    		}
    	}

    	//
    	// Also find all the end
    	//
    	iIndex = 0;
    	startAt = 0;
    	bCondition = true;
    	while ( bCondition )
    	{
    		locn = sbLC.indexOf("end;", startAt);

    		if ( locn < 0 )
    		{
    			bCondition = false; // no match => stop

    		}
    		else
    		{
    			// Advancing by one resumes the search just past this match, so every occurrence is
    			// visited.
    			startAt = locn + 1;

    			// We only track if the preceedings chars are not MEND 
    			if ( sbLC.substring(locn - 1, locn + 3).compareToIgnoreCase("MEND") != 0 )
    				iArrayEnds[iIndex++] = locn;
    		}
    	}

    	iIndex = 0;
    	int iEndsIndex = 0;
    	iCharsAdded = 0;
    	int iTagCounter = 1;
    	String sComment = "/****/";
    	StringBuffer sbTag = new StringBuffer(sComment);

    	String sTag;
    	// Unused array slots stay 0, so the loop stops at the first empty slot after the last
    	// recorded do.
    	while ( iArrayDos[iIndex] > 0 ) // while start of do loop found
    	{
    		sTag = sbTag.insert(3, Integer.toString(iTagCounter)).toString();
    		iTagCounter++;

    		sbSourceCode = sbSourceCode.insert(iArrayDos[iIndex++] + iCharsAdded + 3, sTag);
    		sbTag = new StringBuffer(sComment);
    		iCharsAdded = iCharsAdded + sTag.length();
    		// Now tag every "end;" found before the next "do"
    		while ( (iArrayEnds[iEndsIndex] < iArrayDos[iIndex]) || (iArrayDos[iIndex] == 0) )
    		{
    			if ( iArrayEnds[iEndsIndex] > 0 )
    			{
    				iTagCounter--;
    				sTag = sbTag.insert(3, Integer.toString(iTagCounter)).toString();

    				// Offset plus 4 places the tag just after "end;".
    				sbSourceCode = sbSourceCode.insert(iArrayEnds[iEndsIndex++] + iCharsAdded + 4, sTag);
    				sbTag = new StringBuffer(sComment);
    				iCharsAdded = iCharsAdded + sTag.length(); 
    			}
    			else
    				break;  // exit while loop
    		}

    	} // while iArrayDos[iIndex]

    	// Reset tagged source sbSourceCode into code generator
    	m_cg.clearSourceCode();
    	// Replaces the generator's contents with the tagged text.
    	m_cg.addSourceCode(sbSourceCode);
    }
    
}
