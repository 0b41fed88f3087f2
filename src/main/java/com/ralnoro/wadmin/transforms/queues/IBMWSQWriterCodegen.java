package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodeConditionOptionsUtil;
import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Emits SAS code that writes to an IBM WebSphere MQ queue. The generated program runs pre-process
 * user code, system options, one data step for the chosen message mode, post-process user code, a
 * return-code setter and any condition-check macro, in that order.
 */
public class IBMWSQWriterCodegen
{
    /**
     * Looks up the message text, comment text and put text used in the generated code and in the
     * thrown exceptions.
     */
    static private WAdminResource bundle = WAdminResource
            .getBundle(IBMWSQWriterCodegen.class);

    /**
     * Generic IBM MQ Series codegen
     * 
     * @param cgReq
     * @param classifierMap
     * @throws com.ralnoro.metadata.remote.MdException
     * @throws java.rmi.RemoteException
     */
    static public void codegen(CodegenRequest cgReq, ClassifierMap classifierMap)
    throws MdException, RemoteException
    {
        // read in the queue model metadata
        // to determine at run time what properties are to be used.
        QueueModel model = new QueueModel((TransformationStep)classifierMap
                .getSteps().get(0), "IBMWSMQ", false);

        // Loads the stored metadata into the model before any mode test. Without this load,
        // isTextMessage and the other mode checks would read unset values.
        model.moveDataToModel();

        // just a sanity test to make sure the mq writer has
        // a queue

        if (!QueueUtil.hasQueue(classifierMap, true))
            throw new CodegenException(bundle
                    .getString("IBMWSQWriterCodegen.NoTargetQueue.msg.txt"));

        // execute UW in PreprocessRole
        doUWProcess(cgReq, classifierMap, "PreProcess");

        // write out the MQSERIES options from the system and then
        // overwrite them with the metadata values for this transformation
        cgReq.genSystemOptions(classifierMap);

        //get the options in the property set
        OptionsPropertyHandler OP = new OptionsPropertyHandler(classifierMap);

        OP.setUsePropertySet(true);

        // read all the MQ options and set macro variables with data
        MQOptionsLoader hmUserInputLoader = new MQOptionsLoader(classifierMap,
                true);

        // get the hash map from the loader
        HashMap hmUserInput = hmUserInputLoader.getOptions();

        // replace the system default variables with the ones from the loader
        MQROOT.setMQGlobalVariables(cgReq, hmUserInput);

        // set macro values using defaults
        MQROOT.setDefaultMacroOptions(hmUserInput);

        // output modes
        // message text
        if (model.isTextMessage())
            writeTextToQueue(cgReq, classifierMap, model, hmUserInput);
        // data table
        else if (model.isTableMessage())
            writeTableToQueue(cgReq, classifierMap, hmUserInput);
        // file
        else if (model.isFileMessage())
            writeFileToQueueV51(cgReq, classifierMap, hmUserInput);
        else
        {
            // mode not set return default as text
            model.setMessageLength(256);
            model.setTextMessage(true);

            // Persists the text-mode default so that the metadata matches the code generated here.
            // The model is then reloaded from the store.
            model.moveDataToStore();

            // Reloads after the store so that the model reflects what the store now holds.
            model.moveDataToModel();

            // reset the user input values so they match what we have in the
            // DB.
            hmUserInputLoader = new MQOptionsLoader(classifierMap, true);
            // The options map is rebuilt from the updated metadata. The old map predates the 256
            // default and may lack or hold a different etls_message_length.
            hmUserInput = hmUserInputLoader.getOptions();

            writeTextToQueue(cgReq, classifierMap, model, hmUserInput);
        }

        // execute UW in PostprocessRole
        doUWProcess(cgReq, classifierMap, "PostProcess");
        // Sets the return code from the automatic &syserr of the last step run. This runs after
        // the post-process user code, so an error in that code is also reported.
        cgReq.genRCSetCall("&syserr");
        // If job status reporting is set
        if (cgReq.getJobStatus())
        {
            // With job status reporting on, the record count is reset to 0. A writer has no output
            // rows to count.
            cgReq
                    .addCommentLine("* Comment Line for Job status;\n");
            cgReq.addSourceCode("%let etls_recordsBefore = 0; \n");
        }
        // Emitted last so that the condition macro tests the return code just set.
        genCodeConditionCheck(cgReq, classifierMap);
    }

    /**
     * This method writes a text based message to the queue.
     * 
     * @param cgReq CodegenRequest to write to
     * @param cm ClassfierMap for the Queue
     * @param model QueueModel for this Queue
     * @param hmUserInput Storehouse for the MQ Options to work off of
     * @throws com.ralnoro.metadata.remote.MdException
     * @throws java.rmi.RemoteException
     */
    static private void writeTextToQueue(CodegenRequest cgReq,
            ClassifierMap cm, QueueModel model, HashMap hmUserInput)
                    throws MdException, RemoteException
    {
        // message text is specified in macro variable etls_msg
        QueueUtil.textMessageToMacroVariable(cgReq, model);

        // Opens one data _null_ step that connects, puts a single message and disconnects. No
        // table is read, so the step body runs exactly once.
        cgReq.addSourceCode("data _null_;\n");
        cgReq.indent();

        // Builds the shared parameter and handle variables, then declares their lengths before any
        // object emits code. SAS fixes a variable's length at its first appearance.
        MQROOT mqROOT = new MQROOT(cgReq, true, hmUserInput);
        mqROOT.addLengthForParametersAndOptions();

        // check the length of the text message
        cgReq.addSourceCode("etls_inplength = length(symget('");
        // The message text comes from the macro variable etls_msg, which
        // textMessageToMacroVariable set just above.
        cgReq.addSourceCode("etls_msg");
        cgReq.addSourceCode("'));\n");

        cgReq.addSourceCode("\n");
        cgReq.addCommentLine(bundle.getString(
                "IBMWSQWriterCodegen.CheckMessageTrunc.Comment.notrans"));
        // message length to check is in the user input MQOPTION
        // etls_message_length
        // need to test for exceeding that message length
        // and issue a note if true

        cgReq.addSourceCode("if (etls_inplength >");
        // The limit is pasted in as raw text, so it must be a numeric literal. A null value here
        // would emit the text "null" and break the generated code.
        cgReq.addSourceCode((String) hmUserInput.get("etls_message_length"));
        cgReq.addSourceCode(") then\ndo;\n");
        cgReq.indent();
        // Longer input is not rejected. The generated step only writes two NOTE lines and goes on
        // to the put.
        cgReq.genPutStatement(bundle.getString(
                "IBMWSQWriterCodegen.MsgLengthInput.put.notrans") + (String) hmUserInput
                        .get("etls_message_length") , "NOTE:");
        cgReq.genPutStatement(bundle.getString(
                "IBMWSQWriterCodegen.MsgLengthMinimum.put.notrans"), "NOTE:", 
                        "etls_inplength", false);
        cgReq.unIndent();
        cgReq.addSourceCode("end;\n");
        // create the connection object
        MQCONN mqconn = new MQCONN(cgReq, true, hmUserInput);

        // create the object descriptor
        MQOD mqod = new MQOD(cgReq, true, hmUserInput);

        // MQOPEN parent set to OUTPUT
        MQOPEN mqopen = new MQOPEN(cgReq, true, hmUserInput);
        // The queue must be opened for output, otherwise the put later fails. Inquiry is added
        // only when MQINQ is active.
        mqopen.setOption(MQOPEN.OUTPUT);

        // MQINQ object
        //
        // if we are in test mode we will inquire on each put to the queue
        MQINQ mqinq = new MQINQ(cgReq, false, hmUserInput);
        // MQINQ is created as not required, so it is optional. When it is on, the open must also
        // request INQUIRE, or the inquiry after the put would be refused.
        if (mqinq.isOn())
            mqopen.setOption(MQOPEN.INQUIRE);

        // perform a put to a queue
        //
        // create the put message options
        MQPMO mqpmo = new MQPMO(cgReq, true, hmUserInput);

        // create the write message descriptor for mqseries
        MQMD mqmd = new MQMD(cgReq, true, hmUserInput);
        // The descriptor takes its fields from the transformation's input options before the
        // length and assignment code is generated.
        mqmd.readFromTransformationInput();

        // create the map settings
        // setDescriptors method requires a map and criteria.
        // This will verify that a macro variable can be represented
        // by the descriptor from the map criteria.
        MQMAP mqmap = new MQMAP(cgReq, true, hmUserInput);
        // With no column list given, the map describes the single text message held in the macro
        // variable.
        mqmap.setDescriptors();

        // copy the descriptors to the parmbuff
        MQSETPARMS mqsetparms = new MQSETPARMS(cgReq, true, hmUserInput);
        // Places the message descriptor into the parameter buffer that MQPUT sends.
        mqsetparms.addMessageDescriptor();

        // create the MQPUT statement
        MQPUT mqput = new MQPUT(cgReq, true, hmUserInput);

        // ========================================
        // LENGTH STATEMENTS
        // ========================================
        // generate the length statements
        mqconn.generateLengthStatements();
        // Every length statement is emitted before any assignment. SAS sets a variable's type and
        // length at first use, so a later length statement would not take effect.
        mqod.generateLengthStatements();
        mqopen.generateLengthStatements();
        mqpmo.generateLengthStatements();
        mqmd.generateLengthStatements();
        mqmap.generateLengthStatements();
        mqsetparms.generateLengthStatements();
        mqput.generateLengthStatements();
        if (mqinq.isOn())
            mqinq.generateLengthStatements();
        // ========================================

        // connect to the queue manager
        mqconn.generateAssignmentStatements();
        // Each object emits its assignments and its call as a pair. The order connect, describe,
        // open, put options, descriptor, map, set parms, put follows the handles each call needs
        // from the call before it.
        mqconn.generateFunctionCall();

        // set up the object descriptor
        mqod.generateAssignmentStatements();
        mqod.generateFunctionCall();

        // open the queue
        mqopen.generateAssignmentStatements();
        mqopen.generateFunctionCall();

        // set up the put message options
        mqpmo.generateAssignmentStatements();
        mqpmo.generateFunctionCall();

        // set up the message descriptor
        mqmd.generateAssignmentStatements();
        mqmd.generateFunctionCall();

        // set up the map statements
        mqmap.generateAssignmentStatements();
        mqmap.generateFunctionCall();

        // set up the mqsetparms
        mqsetparms.generateAssignmentStatements();
        mqsetparms.generateFunctionCall();

        // write the message to the queue
        mqput.generateAssignmentStatements();
        // The put comes after mqsetparms because it sends the buffer that mqsetparms filled.
        mqput.generateFunctionCall();

        // post a notification if mqinquire is turned on

        if (mqinq.isOn())
        {
            // Inquires after the put, so the reported queue state includes this message.
            mqinq.generateAssignmentStatements();
            mqinq.generateFunctionCall();
        }

        // need a label that can be branched to in case of error
        // if unable to connect for instance
        cgReq.addSourceCode("etls_mqexit");
        // The generated code jumps to etls_mqexit on MQ errors, such as a failed connect. It then
        // skips the remaining calls but still reaches the sync and the handle release below.
        cgReq.addSourceCode(":\n");

        // ========================================
        // SYNC
        // ========================================
        // sync point
        mqROOT.generateSyncPointCode();
        // ========================================

        // free up the handles
        mqROOT.freeHandles();

        // ======================================
        // DEBUG MESSAGES
        // ======================================

        if (mqROOT.isDebugModeOn())
        {
            // Debug output is wrapped by beginDebug and endDebug, so it appears only when debug
            // mode is set in the options.
            mqROOT.beginDebug();

            cgReq.genPutStatement(bundle.getString(
                    "IBMWSQWriterCodegen.MsgWrittenToQueue.put.notrans"),
                    "NOTE:", "etls_read", false);

            mqROOT.endDebug();
        }

        // close the data step
        cgReq.unIndent();
        // Closes the data step opened at the start. It must match the indent added there.
        cgReq.addSourceCode("run;\n");

        // add auto generated tags if in debug mode
        if (mqROOT.isDebugModeOn())
            mqROOT.addTags();
    }

    /**
     * This method will write the table passed in as the source to a queue.
     * 
     * @param cgReq the CodegenRequest to write to
     * @param cm the ClassifierMap of the Queue's metadata
     * @param hmUserInput the Hashmap holding the running options for MQ
     * @throws com.ralnoro.metadata.remote.MdException
     * @throws java.rmi.RemoteException
     */
    static private void writeTableToQueue(CodegenRequest cgReq,
            ClassifierMap cm, HashMap hmUserInput) throws MdException,
            RemoteException
    {
        // the source table holding the messages
        DataTable sourceTable = cgReq.getSourceTable(cm);
        // The cast assumes the source's codegen class is a physical table. Any other source type
        // makes this throw a ClassCastException.
        PhysicalTableCG sourceTableCG = (PhysicalTableCG)CodeGenUtil
                .getCodeGenClass(sourceTable);
        // The quoting flag is passed to MQSETPARMS so that column names are quoted when the
        // request asks for it.
        boolean bNeedQuotes = cgReq.getQuoting();
        String sourceTableName = sourceTableCG.getDataLocation(cgReq);

        List sourceColumnList = sourceTable.getColumns();

        // check to make sure there are columns in the table
        if (sourceColumnList.size() == 0)
        {
            // A table with no columns would give an empty message map. Generation stops here with
            // the table location in the message.
            String msgString = bundle.formatString(
                    "IBMWSQReader.TableWithNoColumns.exception.fmt.txt",
                    sourceTableName);
            throw new MdException(msgString);
        }

        // These are the columns whose values become message fields. The same list feeds both the
        // map and the parameter buffer, so the two stay in line.
        ArrayList messageList = (ArrayList)QueueUtil
                .buildMessageColumnsList(sourceTable);

        // open the data step
        cgReq.addSourceCode("data _null_;\n").indent();

        // add the input table
        cgReq.addSourceCode("set ");
        // The end= flag marks the final row, where the code syncs and frees the handles. One
        // message is put per observation.
        cgReq.addSourceCode(sourceTableName);
        // we open a loop that will execute until etls_last
        cgReq.addSourceCode(" end=etls_last;\n");

        // create the parameters for all of the objects
        MQROOT mqROOT = new MQROOT(cgReq, true, hmUserInput);
        // Declares the shared variables once, at the top of the step, before the per-row code.
        mqROOT.addLengthForParametersAndOptions();

        // create the connection object
        MQCONN mqconn = new MQCONN(cgReq, true, hmUserInput);

        // create the object descriptor
        MQOD mqod = new MQOD(cgReq, true, hmUserInput);

        // MQOPEN parent set to OUTPUT
        MQOPEN mqopen = new MQOPEN(cgReq, true, hmUserInput);
        // Passes the literal "OUTPUT" where the text path uses MQOPEN.OUTPUT.
        mqopen.setOption("OUTPUT");

        // MQINQ object
        //
        // if we are in test mode we will inquire on each put to the queue
        MQINQ mqinq = new MQINQ(cgReq, false, hmUserInput);
        if (mqinq.isOn())
            mqopen.setOption(MQOPEN.INQUIRE);

        // perform a put to a queue
        //
        // create the put message options
        MQPMO mqpmo = new MQPMO(cgReq, true, hmUserInput);

        // create the map settings
        MQMAP mqmap = new MQMAP(cgReq, true, hmUserInput);
        // Maps one descriptor per message column, in list order.
        mqmap.setDescriptors(messageList);

        // copy the descriptors to the parmbuff
        MQSETPARMS mqsetparms = new MQSETPARMS(cgReq, true, hmUserInput);
        // Adds the same columns, in the same order, as the map, so each value lines up with its
        // descriptor.
        mqsetparms.addDescriptor(messageList);
        mqsetparms.setQuoteCols(bNeedQuotes);

        // create the write message descriptor for mqseries
        MQMD mqmd = new MQMD(cgReq, true, hmUserInput);
        // The descriptor is filled from the transformation input here. It is regenerated on each
        // row, below the first-row block.
        mqmd.readFromTransformationInput();

        // create the MQPUT statement
        MQPUT mqput = new MQPUT(cgReq, true, hmUserInput);

        // ========================================
        // GENERATE LENGTH STATEMENTS
        // ========================================
        // generate the length statements
        mqconn.generateLengthStatements();
        // All lengths must be declared before the retain and first-row code that assigns to these
        // variables.
        mqod.generateLengthStatements();
        mqopen.generateLengthStatements();
        mqpmo.generateLengthStatements();
        mqmap.generateLengthStatements();
        mqsetparms.generateLengthStatements();
        mqmd.generateLengthStatements();
        mqput.generateLengthStatements();
        if (mqinq.isOn())
            mqinq.generateLengthStatements();
        // GENERATE RETAIN STATEMENTS
        // we are about to get to a section of code that
        // we only want to execute on the first read of the data.

        // ========================================
        // RETAIN STATEMENTS
        // ========================================
        // generate the retain statements
        mqROOT.generateRetainStatement();
        // ========================================

        // only generate the following if this is the first
        // loop of data
        cgReq.addSourceCode("if _N_=1 then \ndo;\n");
        // Connect, describe, open and the put options run only on row 1. Every later row reuses
        // the retained handles.
        cgReq.indent();
        mqconn.generateAssignmentStatements();
        mqconn.generateFunctionCall();

        mqod.generateAssignmentStatements();
        mqod.generateFunctionCall();

        mqopen.generateAssignmentStatements();
        mqopen.generateFunctionCall();

        mqpmo.generateAssignmentStatements();
        mqpmo.generateFunctionCall();

        // The map, parms, descriptor and put run on every row, so each observation becomes one
        // message.
        cgReq.unIndent();
        cgReq.addSourceCode("end;\n");
        // ========================================

        mqmap.generateAssignmentStatements();
        mqmap.generateFunctionCall();

        mqsetparms.generateAssignmentStatements();
        mqsetparms.generateFunctionCall();

        mqmd.generateAssignmentStatements();
        mqmd.generateFunctionCall();

        mqput.generateAssignmentStatements();
        mqput.generateFunctionCall();

        // free the handles to the data of this observation
        mqROOT.freeDataHandles(hmUserInput);

        // need a label that can be branched to in case of error if
        // unable to connect for instance
        cgReq.addSourceCode("etls_mqexit");
        // The error label sits inside the per-row flow, so an error on any row still reaches the
        // back-out code and the last-row check.
        cgReq.addSourceCode(":\n");

        // Backs out the put when the step reaches the exit label after an error.
        mqROOT.generateMQBACKCode();

        // on the last observation of the dataset
        // sync and free the handles
        cgReq.addSourceCode("if etls_last then \ndo;");
        // The sync, inquiry and release of all handles happen only once, on the last observation.
        cgReq.indent();

        // ========================================
        // SYNC
        // ========================================
        // sync point
        mqROOT.generateSyncPointCode();
        // ========================================

        if (mqinq.isOn())
        {
            mqinq.generateAssignmentStatements();
            mqinq.generateFunctionCall();
        }

        // ========================================
        // CLOSE
        // ========================================
        mqROOT.freeHandles();

        // ======================================

        // close the last do part
        cgReq.unIndent();
        cgReq.addSourceCode("end;\n");

        // A positive completion code ends the data step, so no further rows are put after a
        // failure.
        cgReq.addSourceCode("if etls_compcode>0 then STOP;\n");

        cgReq.unIndent();
        cgReq.addSourceCode("run;\n");

        // add auto generated tags if in debug mode
        if (mqROOT.isDebugModeOn())
            mqROOT.addTags();
    }

    /**
     * This method will write the file passed in as the source to a queue per
     * version 5.1
     * 
     * @param cgReq the CodegenRequest to write to
     * @param cm the ClassifierMap of the Queue's metadata
     * @param hmUserInput the Hashmap holding the running options for MQ
     * @throws com.ralnoro.metadata.remote.MdException
     * @throws java.rmi.RemoteException
     */
    static private void writeFileToQueueV51(CodegenRequest cgReq,
            ClassifierMap cm, HashMap hmUserInput) throws MdException,
            RemoteException
    {
        // Grouping is on unless the option is exactly "NO", ignoring case. A missing option leaves
        // grouping on.
        String sGroupMessages = (String)hmUserInput.get("GROUP_MESSAGES");
        boolean bGroupMessages = true;
        if (sGroupMessages != null
                && sGroupMessages.compareToIgnoreCase("NO") == 0)
        {
            bGroupMessages = false;
        }
        // ---------- DECLARE THE MQROOT OBJECT ----------------
        // create the parameters for all of the objects
        MQROOT mqROOT = new MQROOT(cgReq, true, hmUserInput);

        // * add the MQ macro variables used for onwards connections *;
        if (bGroupMessages)
        {
            // These macro variables are needed only by the grouped path. They supply the &group
            // and &last_group flags used below.
            MQROOT.setV51SendMacroVars(cgReq, hmUserInput);
        }

        // --- GENERATE MISC. PRE MQ DATA STEP CODE FOR V5.1 ---
        cgReq.addSourceCode("data _null_;\n").indent();

        // * 48 character buffers for correlIDs *;
        cgReq.addSourceCode("length etls_correlid $ 48;\n");
        // Both correlation-id buffers are 48 characters long.
        cgReq.addSourceCode("length etls_correlid2 $ 48;\n");

        // * message buffer for writing file data into for mqput *;
        cgReq.addSourceCode("length etls_msgbuf $ ");
        // The buffer size equals the configured message length. Each put therefore carries at most
        // that many bytes of the file.
        cgReq.addSourceCode((String)hmUserInput.get("etls_message_length"));
        cgReq.addSourceCode(";\n");

        // * correlid given by the user *;
        cgReq.addSourceCode("length etls_ui_correlid $48;\n");
        if (hmUserInput.containsKey(MQMD.CORRELID))
        {
            // The user's correlation id is put in upper case. It is inserted between single quotes
            // as is.
            cgReq.addSourceCode("etls_ui_correlid=upcase('");
            cgReq.addSourceCode((String)hmUserInput.get(MQMD.CORRELID));
            cgReq.addSourceCode("');\n");
        }
        else
        {
            // With no id given, an empty string is assigned. The later copy into etls_correlid
            // happens only when an id exists.
            cgReq.addSourceCode("etls_ui_correlid=\"\";\n");
        }
        if (!bGroupMessages)
        {
            // The length of the user's correlation id is stored as the offset after which the
            // sequence number is written.
            cgReq.addSourceCode("length etls_lencorrid 3.;\n");
            cgReq.addSourceCode("etls_lencorrid =length(etls_ui_correlid);\n");
        }

        // * add length statements for all MQ parameters and options *;
        mqROOT.addLengthForParametersAndOptions();

        // *== specify any filespec to be read from and SAS file read options ==*;
        String sFileName = (String)hmUserInput.get("etls_filename");
        // An empty or missing file name stops generation. The infile statement needs a path.
        if (sFileName == null || sFileName.length() == 0)
        {
            throw new CodegenException(bundle.getString(
                    "IBMWSQWriterCodegen.NoFileSpecified.msg.txt"));
        }

        cgReq.addCommentLine("Write file to queue");

        cgReq.addSourceCode("infile \"");
        // Surrounding spaces are trimmed from the path. The path is then placed inside double
        // quotes.
        cgReq.addSourceCode(sFileName.trim());

        // * add the read options for the infile statement here - these
        // should be in native mode for file read *;
        cgReq.addSourceCode("\" recfm=f lrecl=1 end=eof;\n");

        // * SASVAR parameters on buffsize and message length must be the
        // same for this *;
        mqROOT.assignMacroVariable("SASVAR_BUFFSIZE", "etls_buffsize",
                (String)hmUserInput.get("etls_message_length"), false);

        // create the connection object
        MQCONN mqconn = new MQCONN(cgReq, true, hmUserInput);

        // create the object descriptor
        MQOD mqod = new MQOD(cgReq, true, hmUserInput);

        // MQOPEN parent set to OUTPUT
        MQOPEN mqopen = new MQOPEN(cgReq, true, hmUserInput);
        mqopen.setOption("OUTPUT");

        // MQINQ object
        //
        // if we are in test mode we will inquire on each put to the queue
        MQINQ mqinq = new MQINQ(cgReq, false, hmUserInput);
        if (mqinq.isOn())
            mqopen.setOption(MQOPEN.INQUIRE);

        // perform a put to a queue
        //
        // create the put message options
        MQPMO mqpmo = new MQPMO(cgReq, true, hmUserInput);

        // For a group, the queue manager makes a new message id for each put, and the messages
        // stay in logical order.
        if (bGroupMessages)
        {
            // generate a new msgID option into PMO
            mqpmo.setOption(MQPMO.NEW_MSGID);

            // generate a logical order of messages
            mqpmo.setOption(MQPMO.LOGICAL_ORDER);
        }
        // create the write message descriptor for mqseries
        MQMD mqmd = new MQMD(cgReq, true, hmUserInput);
        mqmd.readFromTransformationInput();
        if (bGroupMessages)
        {
            // Marks each message as part of a group. The last one gets last_group added in mqmd2
            // below.
            mqmd.setValue(MQMD.MSGFLAGS, "&group");
        }

        // create the map settings
        // setDescriptors method requires a map and criteria.
        // This will verify that a macro variable can be represented
        // by the descriptor from the map criteria.
        MQMAP mqmap = new MQMAP(cgReq, true, hmUserInput);
        mqmap.setDescriptors();

        // copy the descriptors to the parmbuff
        MQSETPARMS mqsetparms = new MQSETPARMS(cgReq, true, hmUserInput);
        // Adds the descriptor that takes the data from the file buffer instead of the table
        // columns.
        mqsetparms.addDescriptorForFileWrite();

        // === MQMD for use in formatting in the file read loop ===
        // ====
        MQMD mqmd2 = new MQMD(cgReq, false, hmUserInput);
        // This second descriptor is version 2 and runs SET on every put. It is created as not
        // required and emits no length statements, unlike the others.
        mqmd2.setMQMDVersion("2");
        // * set MQMD to read values from data array *;
        mqmd2.setAction("SET");
        if (bGroupMessages)
        {
            // Flags are set here on every put. Only the call guarded by eof below applies them, so
            // only the final buffer is marked as last in group.
            mqmd2.setValue(MQMD.MSGFLAGS, "&group + &last_group");
        }
        else
        {
            mqmd2.setParameter(MQMD.MSGID);
            mqmd2.setParameter(MQMD.CORRELID);
            // Without grouping, each message gets an empty message id and the user's quoted
            // correlation id. The sequence number is then appended to etls_correlid2.
            mqmd2.setValue(MQMD.MSGID, "");
            mqmd2.setValue(MQMD.CORRELID, (String)hmUserInput
                    .get(MQMD.CORRELID));
            mqmd2.setCharacterQuoting(MQMD.CORRELID, true);
        }
        // ====

        // create the MQPUT statement
        MQPUT mqput = new MQPUT(cgReq, true, hmUserInput);

        // ========================================
        // GENERATE LENGTH STATEMENTS
        // ========================================
        // generate the length statements
        mqconn.generateLengthStatements();
        mqod.generateLengthStatements();
        mqopen.generateLengthStatements();
        mqpmo.generateLengthStatements();
        mqmd.generateLengthStatements();
        mqmap.generateLengthStatements();
        mqsetparms.generateLengthStatements();
        mqput.generateLengthStatements();
        if (mqinq.isOn())
            mqinq.generateLengthStatements();

        // ========================================

        // ---------------------------------------------------------
        // ----- BEGIN STARTUP ONLY CODE ------
        // generate assignment

        // connect to the queue manager
        mqconn.generateAssignmentStatements();
        // Unlike the table path, there is no _N_=1 guard. With the infile do-until loop reading
        // the whole file, the step body runs just once.
        mqconn.generateFunctionCall();

        // set up the object descriptor
        mqod.generateAssignmentStatements();
        mqod.generateFunctionCall();

        // open the queue
        mqopen.generateAssignmentStatements();
        mqopen.generateFunctionCall();

        // set up the put message options
        mqpmo.generateAssignmentStatements();
        mqpmo.generateFunctionCall();

        // set up the message descriptor
        mqmd.generateAssignmentStatements();
        mqmd.generateFunctionCall();

        // set up the map statements
        mqmap.generateAssignmentStatements();
        mqmap.generateFunctionCall();

        // only add the code to set correlid if it exists
        // on user initialization parameters
        String sCorrelid = (String)hmUserInput.get(MQMD.CORRELID);
        if (sCorrelid == null)
        {
            sCorrelid = "";
        }
        // The correlation id is copied only when the user set one. An empty id leaves
        // etls_correlid blank.
        if (sCorrelid.length() > 0)
        {
            cgReq.addSourceCode("\n");
            cgReq.addSourceCode("etls_correlid=etls_ui_correlid;\n");
        }

        cgReq.addSourceCode("\n");
        if (!bGroupMessages)
        {
            // The sequence number starts at 0 and rises by one for each put.
            cgReq.addSourceCode("etls_seqno = 0;\n");
            cgReq.addSourceCode("\n");
        }

        // * initialise i pointer *;
        cgReq.addSourceCode("i=0;\n");

        // --- GENERATE FILE READ LOOP ---
        // * loop until eof achieved *;
        cgReq.addSourceCode("do until(eof);\n").indent();

        // * read a byte at a time and add to message buffer
        cgReq.addCommentLine("Read a byte at a time");
        cgReq.addSourceCode("input x $char1.;\n");
        cgReq.addSourceCode("i+1;\n");
        // Bytes go into positions 1 to i of the fixed-length buffer. Bytes left over from a longer
        // earlier message beyond i are not sent, because the last put's map limits the length to
        // i.
        cgReq.addSourceCode("substr(etls_msgbuf,i,1) = x;\n");

        // * if buffer full or eof then write msg to QM and reset i to 0 *;
        cgReq
                .addSourceCode("if( i = &etls_buffSize or eof ) then \ndo;\n");
        // Puts when the buffer is full or the file ends. With a 1000-byte buffer and a 2500-byte
        // file, there are puts of 1000, 1000 and 500 bytes.
        cgReq.indent();
        // * SET CHAR,,datalength FOR LAST buffer *;
        cgReq.addSourceCode("if (eof) then \ndo;\n");
        cgReq.indent();
        // Only the last message gets a length of exactly i, for example "CHAR,,   500". The 6.
        // format allows up to 999999 bytes.
        cgReq.addSourceCode("etls_desc=\"CHAR,,\" || put(i,6.);\n");
        cgReq.addSourceCode("call mqmap(etls_hmap, etls_qrc, etls_desc);\n");
        cgReq.unIndent();
        cgReq.addSourceCode("end;\n");
        cgReq.addSourceCode("\n");
        // * WRITE MESSAGE TO QUEUE MANAGER *;
        mqsetparms.generateAssignmentStatements();
        mqsetparms.generateFunctionCall();
        cgReq.addSourceCode("\n");

        // * GENERATE A MESSAGE ID or KEEP LOGICAL ORDER (A GROUP) *;
        cgReq.addCommentLine(bundle.getString(
                "IBMWSQWriterCodegen.GenerateMsgid.Comment.notrans"));
        mqmd2.generateAssignmentStatements();

        // Only the eof put calls the descriptor, so the last-in-group flag is set on the final
        // message alone.
        if (bGroupMessages) // create logical messages and a physical message
                           // group
        {
            // * part 1, section boundary for last call in a physical message
            cgReq.addSourceCode("if ( eof ) then \ndo;\n");
            cgReq.indent();
        }
        else // create a sequence of physical messages all of which are NOT
            // part
            // of a group
        {
            // * ADD SEQUENCE NUMBER TO CORRELID *;
            cgReq.addCommentLine(bundle.getString(
                    "IBMWSQWriterCodegen.AddSequenceNumber.Comment.notrans"));
            // * convert seqno to a hex representation and add to string *;
            cgReq.addSourceCode("etls_seqstr = put(etls_seqno, hex4.);\n");
            // Writes four hex digits after the user's id. For example, seqno 10 becomes 000A, so
            // up to 65536 distinct suffixes fit before hex4. wraps.
            cgReq
                    .addSourceCode("substr(etls_correlid2,etls_lencorrid+1,4) = etls_seqstr;\n");
            // * increment etls_seqno *;
            cgReq.addSourceCode("etls_seqno+1;\n");
        }
        mqmd2.generateFunctionCall();
        cgReq.addSourceCode("\n");

        if (bGroupMessages) // create logical messages and a physical message
                           // group
        {
            // * part 2, section boundary for last call in a physical message
            cgReq.unIndent();
            cgReq.addSourceCode("end;\n");
        }

        // * PUT MESSAGE TO THE QUEUE MANAGER *;
        mqput.generateAssignmentStatements();
        mqput.generateFunctionCall();

        if (mqinq.isOn())
        {
            mqinq.generateAssignmentStatements();
            mqinq.generateFunctionCall();
        }

        // * RELEASE THE STORAGE TAKEN BY INCOMING VALUES *;
        cgReq.addSourceCode("\n");
        cgReq.addCommentLine(
                bundle.getString("IBMWSQWriterCodegen.MQFREE.Comment.notrans"));
        cgReq.addSourceCode("\n");
        // Releases the data handle after every put, so storage does not grow with the size of the
        // file.
        cgReq.addSourceCode("call mqfree(");
        cgReq.addSourceCode("etls_hdata");
        cgReq.addSourceCode(");\n");

        // * RESET POINTER into message buffer *;
        cgReq.addSourceCode("\n");
        cgReq.addCommentLine(bundle.getString(
                "IBMWSQWriterCodegen.ResetMsgBuffer.Comment.notrans"));
        // Restarts filling at position 1 for the next message.
        cgReq.addSourceCode("i=0;\n");
        // * End of if i = buffsize block *;
        cgReq.unIndent();
        cgReq.addSourceCode("end;\n");

        // * end of file read loop *;
        cgReq.unIndent();
        cgReq.addSourceCode("end;\n");
        cgReq.addSourceCode("\n");

        // label that can be branched to in case of error
        cgReq.addSourceCode("etls_mqexit");
        // The error label lies outside the read loop, so a failure skips the remaining reads but
        // still syncs and frees the handles.
        cgReq.addSourceCode(":\n");

        // sync point
        mqROOT.generateSyncPointCode();

        // free up the handles
        mqROOT.freeHandles();

        // close the data step
        cgReq.unIndent();
        cgReq.addSourceCode("run;\n").unIndent();

        // add auto generated tags if in debug mode
        if (mqROOT.isDebugModeOn())
            mqROOT.addTags();
    }

    /**
     * Emits the first user-written transformation whose role matches type, taken from the step's
     * sources for PreProcess or its targets for PostProcess. An inactive match emits nothing but
     * still ends the search. Any other type does nothing.
     */
    private static void doUWProcess(CodegenRequest cgReq,
            ClassifierMap classifierMap, String type) throws MdException,
            RemoteException
    {
        Transformation step;
        Root root;

        // get the UW if it exists
        AssociationList stepList = classifierMap.getSteps(false);
        TransformationStep ts = null;
        if (stepList != null)
        {
            // An empty step list leaves ts null. The next call on it then throws a
            // NullPointerException.
            if (stepList.size() > 0)
                ts = (TransformationStep)stepList.get(0);
        }
        else
        { // we've been passed a null transformation step
            return;
        }

        AssociationList transList;

        if (type.equals("PreProcess"))
        {
            transList = ts.getTransformationSources();
        }
        else if (type.equals("PostProcess"))
        {
            transList = ts.getTransformationTargets();
        }
        else
        {
            return;
        }
        for (int i = 0; i < transList.size(); i++)
        {
            root = (Root)transList.get(i);

            if (root instanceof Transformation)
            {
                // Then we may have a UserWritten code trans
                step = (Transformation)root;

                // Stops at the first match, so any further user-written steps with the same role
                // are ignored.
                if (step.getTransformRole().equals(type))
                {
                    if (step.getIsActive() == 1)
                        cgReq.genUWC(step, true);

                    // don't forget to get out
                    return;
                }
            }
        }
    }

    /**
     * Wraps the configured condition actions in the macro etls_sqlRcCheck and runs it right away.
     * Nothing is emitted when the step has no triggered events.
     */
    private static void genCodeConditionCheck(CodegenRequest cgReq,
            ClassifierMap classifierMap) throws MdException, RemoteException
    {

        // Assumes at least one step exists. An empty list makes get(0) throw.
        TransformationStep oStep = (TransformationStep)classifierMap
                .getSteps(false).get(0);

        AssociationList alTriggeredEvents = oStep.getTriggeredEvents();

        if (alTriggeredEvents.isEmpty())
        {
            // no conditions set up. Simply return.
            return;
        }

        cgReq.addCommentLine(
                bundle.getString("Codegen.RCCheck.msg.txt"));

        cgReq.addSourceCode("%macro etls_sqlRcCheck; \n\n").indent();

        for (int iEvent = 0; iEvent < alTriggeredEvents.size(); iEvent++)
        {
            Event lEvent = (Event)alTriggeredEvents.get(iEvent);

            // Check to see that we have property sets at all. There has to be
            // atleast 1 per condition item.
            if (lEvent.getPropertySets().size() <= 0)
                throw new CodegenException(
                        bundle.getString("ReturnCodeCheck.NoPropertySets.msg.txt"));

            String eventRole = lEvent.getEventRole();

            // Only the roles Condition1 to Condition3 generate code. Other roles are passed over
            // silently.
            if (eventRole.equals("Condition1")
                    || eventRole.equals("Condition2")
                    || eventRole.equals("Condition3"))
            {
                // The stored condition is emitted as macro text ahead of %do. It must therefore be
                // a complete %if ... %then clause.
                String lEventCondition = lEvent.getCondition().trim();

                cgReq.addSourceCode(lEventCondition + "\n");
                cgReq.addSourceCode("%do; \n\n").indent();

                // Get the property set containing actions for TRUE scenario

                PropertySet lTruePropertySet = CodeConditionOptionsUtil
                        .getActionsPropertySet(lEvent, true);
                AssociationList lTrueProperties = lTruePropertySet
                        .getSetProperties();

                for (int iAction = 0; iAction < lTrueProperties.size(); iAction++)
                {
                    Property oAction = (Property)lTrueProperties.get(iAction);

                    // Get the macro call from the action object and write it to
                    // the generated code
                    String sActionMacroCall = CodeConditionOptionsUtil
                            .getActionMacroCall(oAction, oStep);
                    cgReq.addSourceCode(sActionMacroCall);
                }

                cgReq.unIndent().addSourceCode("%end; \n\n");
            }
        }

        // write out the rest of the macro code
        cgReq.unIndent().addSourceCode("%mend etls_sqlRcCheck; \n")
                .addSourceCode("%etls_sqlRcCheck; \n\n");
    }
}
