/*
 * Builds generated code that reads from a message queue and appends it to a CodegenRequest.
 * codegen loads the step's settings into a QueueModel and a HashMap of user options, emits any
 * pre-process user code, then chooses a reader by message type: text into a macro variable, table
 * messages into the step's target table, or a stream into a file named by the options. Each reader
 * creates MQ call helpers that share the request and the option map, emits every helper's length
 * statements before any assignment or call, and ends at the etls_mqexit label with sync point code
 * and handle release. Post-process user code, a return-code call and an optional condition-check
 * macro follow.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodeConditionOptionsUtil;
import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

/**
 * Generates SAS code, to generate code to read from a WebSphere MQ queue
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class IBMWSQReaderCodegen
{
  // Localized strings looked up by key for thrown messages, put statements and comment lines in
  // the generated code.
  private static WAdminResource bundle = WAdminResource.getBundle(IBMWSQReaderCodegen.class);

  // work table for reading from a table
  protected static String ETLS_WSMQ_READER_WORKTABLE = "work.etls_wsmq_tblfromq";

  // Takes the step from the first entry of classifierMap.getSteps(). A map without a queue throws
  // CodegenException before any pre-process code is emitted.
  public static void codegen(CodegenRequest cgReq,
                             ClassifierMap classifierMap) throws MdException, RemoteException
  {
    // moveDataToModel fills the model from the step's stored data, with defaults, and the
    // isTextMessage, isTableMessage and isFileMessage checks below read that state.
    QueueModel model = new QueueModel((TransformationStep) classifierMap.getSteps().get(0), "IBMWSMQ", true);
    model.moveDataToModel();  // gets data defaults

    // does classifier map have a queue?
    if (QueueUtil.hasQueue(classifierMap, false) == false) throw new CodegenException(bundle.getString("IBMWSQReaderCodegen.NoSourceQueue.msg.txt"));

    // preprocess
    doUWProcess(cgReq, classifierMap, "PreProcess");

    // PropertySets
    cgReq.genSystemOptions(classifierMap);
    OptionsPropertyHandler OP = new OptionsPropertyHandler(classifierMap);
    OP.setUsePropertySet(true);

    // get all user inputs from options, properties, & sasauto
    MQOptionsLoader hmUserInputLoader = new MQOptionsLoader(classifierMap, false);
    // Maps option names to values that the readers cast to String, for keys such as
    // etls_message_length, etls_filename, MQFREEDATA, LIMIT_READ and GROUP_MESSAGES.
    HashMap hmUserInput = hmUserInputLoader.getOptions();

    // set global MQ variables depending on version
    MQROOT.setMQGlobalVariables(cgReq, hmUserInput);

    // read from the queue
    if (model.isTextMessage() == true) {
      // Text is tested first, then table, then file, so a model that reports more than one type is
      // read as the first one that matches.
      readTextFromQueue(cgReq, classifierMap, model, hmUserInput);
    } else if (model.isTableMessage() == true) {
      readTableFromQueue(cgReq, classifierMap, model, hmUserInput);
    } else if (model.isFileMessage() == true) {
      readFileFromQueue(cgReq, classifierMap, model, hmUserInput);
    }
    // if no message type exists, add an initialization step for defaults
    else {
      // With no message type, length 256 and the text type are written back through
      // moveDataToStore. The model and the option map are then rebuilt, so the text reader works
      // from the stored state and not from the map built before these defaults were set.
      model.setMessageLength(256);
      model.setTextMessage(true);
      model.moveDataToStore();

      model.moveDataToModel();
      hmUserInputLoader = new MQOptionsLoader(classifierMap, false);
      hmUserInput = hmUserInputLoader.getOptions();
      readTextFromQueue(cgReq, classifierMap, model, hmUserInput);
    }

    // postprocess
    doUWProcess(cgReq, classifierMap, "PostProcess");

    // Passes &syserr to the return-code call after both the reader and the post-process code have
    // been emitted.
    cgReq.genRCSetCall("&syserr");

    // With job status on, the generated code sets the macro variable etls_recordsBefore to 0.
    if (cgReq.getJobStatus() == true) {
      cgReq.addCommentLine("* Comment Line for Job status;\n");
      cgReq.addSourceCode("%let etls_recordsBefore = 0; \n");
    }

    // Emitted last and only when the step has triggered events.
    genCodeConditionCheck(cgReq, classifierMap);
  }

  // Emits one DATA _null_ step that connects, opens the queue for shared input, gets one message
  // and copies its text into a macro variable with CALL SYMPUT. The name defaults to etls_qms, an
  // etls_macroname option overrides it, and a null or empty override falls back to the default.
  // For example, etls_macroname=myvar first emits %let myvar=; so the macro variable exists,
  // blank, even if nothing is read.
  private static void readTextFromQueue(CodegenRequest cgReq,
                                        ClassifierMap cm, QueueModel model, HashMap hmUserInput) throws MdException,
                                                                                                 RemoteException
  {
    // macro var for keeping message body
    String sMacroVar = "etls_qms";

    // check if macro name is overriden
    if (hmUserInput.containsKey("etls_macroname") == true) {
      sMacroVar = (String)hmUserInput.get("etls_macroname");
    }

    // if not provided, reset to default
    if (sMacroVar == null || sMacroVar.length() == 0) {
      sMacroVar = "etls_qms";
    }

    // initialize macro to blank
    cgReq.addSourceCode("%let ");
    cgReq.addSourceCode(sMacroVar);
    cgReq.addSourceCode("=;\n");

    // indent() returns the request, so the body nests under data _null_; the matching unIndent
    // comes just before run;.
    cgReq.addSourceCode("data _null_;\n").indent();

    // must be called first to set lengths and such
    MQROOT mqROOT = new MQROOT(cgReq, false, hmUserInput);
    MQCONN mqconn = new MQCONN(cgReq, false, hmUserInput);

    // Declares the lengths of the shared parameter and option variables before any helper's
    // generateLengthStatements, so those declarations come first in the step.
    mqROOT.addLengthForParametersAndOptions();

    MQOD mqod = new MQOD(cgReq, false, hmUserInput);

    // Open the queue
    MQOPEN mqopen = new MQOPEN(cgReq, false, hmUserInput);
    // Open options accumulate. Shared input is always set, and inquire is added only when the
    // MQINQ helper is on, so the open carries inquire access exactly when an inquiry call is
    // emitted.
    mqopen.setOption(MQOPEN.INPUT_SHARED);

    // Inquire on the queue
    MQINQ mqinq = new MQINQ(cgReq, false, hmUserInput);
    if (mqinq.isOn() == true) {
      mqopen.setOption(MQOPEN.INQUIRE);
    }

    // MQGMO
    MQGMO mqgmo = new MQGMO(cgReq, false, hmUserInput);

    // read messageIDs and correlationIDs from TransformationInput and load them into MQMD's vars
    MQMD mqmd = new MQMD(cgReq, false, hmUserInput);
    mqmd.readFromTransformationInput();

    // MQMAP
    MQMAP mqmap = new MQMAP(cgReq, false, hmUserInput);
    mqmap.setDescriptors();

    // MQGET
    MQGET mqget = new MQGET(cgReq, false, hmUserInput);

    // MQGETPARMS
    MQGETPARMS mqgetParms = new MQGETPARMS(cgReq, false, hmUserInput);

    // call each of the functions to set up lenghts
    mqconn.generateLengthStatements();
    // Every length statement comes before the first assignment or call. A DATA step variable takes
    // its length from its first appearance, so a length emitted later would not apply.
    mqod.generateLengthStatements();
    mqopen.generateLengthStatements();
    mqgmo.generateLengthStatements();
    mqmd.generateLengthStatements();
    mqmap.generateLengthStatements();
    mqget.generateLengthStatements();
    mqgetParms.generateLengthStatements();

    // MQINQ lengths are emitted only when it is on, matching its conditional call below.
    if (mqinq.isOn() == true) {
      mqinq.generateLengthStatements();
    }

    // Calls go in queue order: connect, object descriptor, open, get options, optional inquire,
    // message descriptor, get, then map. Each helper's assignments come before its call, so the
    // call sees the values just set.
    mqconn.generateAssignmentStatements();
    mqconn.generateFunctionCall();

    mqod.generateAssignmentStatements();
    mqod.generateFunctionCall();

    mqopen.generateAssignmentStatements();
    mqopen.generateFunctionCall();

    mqgmo.generateAssignmentStatements();
    mqgmo.generateFunctionCall();

    if (mqinq.isOn() == true) {
      mqinq.generateAssignmentStatements();
      mqinq.generateFunctionCall();
    }

    mqmd.generateAssignmentStatements();
    mqmd.generateFunctionCall();

    mqget.generateAssignmentStatements();
    mqget.generateFunctionCall();

    mqmap.generateAssignmentStatements();
    mqmap.generateFunctionCall();

    cgReq.addSourceCode("\n");

    // apply MQMAP to entire message
    cgReq.addSourceCode("etls_desc=\"CHAR,,\" || kcompress(put(etls_rcv_msg_len, 6.));\n");
    // Builds the descriptor at run time. A received length of 120 gives put(...,6.) as a
    // right-aligned six-character field, which kcompress strips to 120, so etls_desc becomes
    // CHAR,,120 and maps the whole message as one character field.
    cgReq.addSourceCode("call mqmap(etls_hmap, etls_qrc, etls_desc);\n");
    cgReq.addSourceCode("\n");

    cgReq.addSourceCode("\n");
    // Compares the received length with the etls_message_length option, which is inserted as
    // literal source text. A longer message produces two NOTE lines showing the configured length
    // and the received one.
    cgReq.addSourceCode("if ");
    cgReq.addSourceCode("etls_rcv_msg_len");
    cgReq.addSourceCode(" > ");
    cgReq.addSourceCode((String)hmUserInput.get("etls_message_length"));
    cgReq.addSourceCode(" then \ndo;\n");
    cgReq.indent();

    // Message length check
    cgReq.genPutStatement(bundle.getString("IBMWSQReaderCodegen.MsgLengthInput.put.notrans") + 
        (String)hmUserInput.get("etls_message_length"), "NOTE:");
    cgReq.genPutStatement(bundle.getString("IBMWSQReaderCodegen.MsgLengthMinimum.put.notrans"), 
        "NOTE:", "etls_rcv_msg_len", false);

    cgReq.unIndent();
    cgReq.addSourceCode("end;\n");
    
    // debugging
    if (mqROOT.isDebugModeOn() == true) {
      // In debug mode the same notes are written whenever the lengths differ at all, shorter
      // messages included, between the beginDebug and endDebug markers.
      mqROOT.beginDebug();
      cgReq.addSourceCode("if ");
      cgReq.addSourceCode("etls_rcv_msg_len");
      cgReq.addSourceCode(" <> ");
      cgReq.addSourceCode((String)hmUserInput.get("etls_message_length"));
      cgReq.addSourceCode(" then \ndo;\n");
      cgReq.indent();
  
      // Message length check
      cgReq.genPutStatement(bundle.getString("IBMWSQReaderCodegen.MsgLengthInput.put.notrans") + 
          (String)hmUserInput.get("etls_message_length"), "NOTE:");
      cgReq.genPutStatement(bundle.getString("IBMWSQReaderCodegen.MsgLengthMinimum.put.notrans"), 
          "NOTE:", "etls_rcv_msg_len", false);
  
      cgReq.unIndent();
      cgReq.addSourceCode("end;\n");
      
      mqROOT.endDebug();
    }

    // The MQGETPARMS call is generated only inside this block, so a message with etls_rcv_msg_len
    // of 0 skips parameter extraction.
    cgReq.addSourceCode("if ");
    cgReq.addSourceCode("etls_rcv_msg_len");
    cgReq.addSourceCode(" > 0  then \ndo;\n");
    cgReq.indent();

    // MQGETPARMS, since messsage length > 0
    mqgetParms.generateAssignmentStatements();
    mqgetParms.generateFunctionCall();

    cgReq.unIndent();
    cgReq.addSourceCode("end;\n");

    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.MsgToMacro.Comment.notrans"));
    // CALL SYMPUT stores etls_read under the chosen macro name. The value can be used by later
    // steps once this step's run; completes.
    cgReq.addSourceCode("CALL SYMPUT('");
    cgReq.addSourceCode(sMacroVar);
    cgReq.addSourceCode("',");
    cgReq.addSourceCode("etls_read");
    cgReq.addSourceCode(");\n");

    // Label in the generated code. Sync point code and handle release follow it, so they close the
    // step's final path.
    cgReq.addSourceCode("etls_mqexit");
    cgReq.addSourceCode(":\n");
    mqROOT.generateSyncPointCode();

    // free handles
    mqROOT.freeHandles();

    cgReq.unIndent();
    cgReq.addSourceCode("run;\n");

    // Debug tags are added after run;, outside the DATA step.
    if (mqROOT.isDebugModeOn() == true) {
      mqROOT.addTags();
    }
  }

  // Emits a DATA step that rebuilds the reader's target table. The table is deleted first.
  // Connection, open and descriptors are set inside if _N_=1, then a do loop of up to LIMIT_READ
  // passes gets one message per pass, splits it into the table's columns through MQGETPARMS and
  // outputs a row. A table without columns throws MdException after the delete code has already
  // been emitted.
  private static void readTableFromQueue(CodegenRequest cgReq,
                                         ClassifierMap cm, QueueModel model, HashMap hmUserInput) throws MdException,
                                                                                                  RemoteException
  {
    MQROOT mqROOT = new MQROOT(cgReq, false, hmUserInput);

    // get the table for this job
    DataTable targetTable = model.getReaderTargetTable();

    // generate code to delete target table
    cgReq.genTableDelete(targetTable);

    // get the datatable's code generation class
    PhysicalTableCG targetTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(targetTable);
    // The request's quoting setting is used both for the column attributes and for the column
    // names that MQGETPARMS writes.
    boolean bNeedQuotes = cgReq.getQuoting();

    // get the table's associated name in SAS
    String targetTableName = targetTableCG.getDataLocation(cgReq);

    // get the columns for the table
    List targetColumnList = targetTable.getColumns();
    // With no columns there would be nothing to keep, attribute or map, so generation stops here.
    if (targetColumnList.size() == 0) {
      String msgString = bundle.formatString("IBMWSQReader.TableWithNoColumns.exception.fmt.txt", 
          targetTableName);
      throw new MdException(msgString);
    }

    // build the list of message columns from the table's columns
    List listMessageColumns = QueueUtil.buildMessageColumnsList(targetTable);

    cgReq.addSourceCode("DATA ");
    cgReq.addSourceCode(targetTableName);
    cgReq.addSourceCode(";\n");
    cgReq.indent();

    mqROOT.addLengthForParametersAndOptions();

    // add user input variables
    readUserInput(cgReq, hmUserInput);

    mqROOT.addBlankLine();
    // The keep statement limits output rows to the table's columns, which drops the etls_ work
    // variables and the loop counter i.
    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.Keep.Comment.notrans"));
    cgReq.addSourceCode("keep ");
    cgReq.addSourceCode(cgReq.makeColumnList(targetTable, ""));
    cgReq.addSourceCode(";\n");

    mqROOT.addBlankLine();
    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.Attributes.Comment.notrans"));
    SASCodeGeneration cg = new SASCodeGeneration();
    // One ATTRIB is generated per column into the SASCodeGeneration buffer, and the whole block is
    // appended after the loop.
    for (int i = 0; i < targetColumnList.size(); i++) {
      cg.genAttrib((Column)targetColumnList.get(i), true, false, false, true, bNeedQuotes);
    }
    cgReq.addSourceCode(cg.getSource());

    mqROOT.addBlankLine();

    // Init Section
    // MQCONN
    MQCONN mqconn = new MQCONN(cgReq, false, hmUserInput);

    // MQOD
    MQOD mqod = new MQOD(cgReq, false, hmUserInput);

    // MQOPEN
    MQOPEN mqopen = new MQOPEN(cgReq, false, hmUserInput);
    // Unlike the text reader, the table reader always opens with inquire access, whether or not
    // MQINQ is on.
    mqopen.setOption(MQOPEN.INPUT_SHARED);
    mqopen.setOption(MQOPEN.INQUIRE);

    // MQGMO
    MQGMO mqgmo = new MQGMO(cgReq, false, hmUserInput);

    // MQMD
    MQMD mqmd = new MQMD(cgReq, false, hmUserInput);

    // MQMAP
    MQMAP mqmap = new MQMAP(cgReq, false, hmUserInput);
    // MQMAP and MQGETPARMS receive the same message column list, built from the target table.
    mqmap.setDescriptors(listMessageColumns); // pass the list of columns to MQMAP

    // MQMD for second List
    MQMD mqmd2 = new MQMD(cgReq, false, hmUserInput);
    // The first MQMD is set once in the init block. This second one loads the message and
    // correlation IDs from the transformation input and is emitted on every loop pass before the
    // get.
    mqmd2.readFromTransformationInput();

    // MQGET
    MQGET mqget = new MQGET(cgReq, false, hmUserInput);

    // MQGETPARMS
    MQGETPARMS mqgetParms = new MQGETPARMS(cgReq, false, hmUserInput);
    mqgetParms.addDescriptor(listMessageColumns);

    // call each of the lengths generateLengthStatement(s)
    mqconn.generateLengthStatements();
    mqod.generateLengthStatements();
    mqopen.generateLengthStatements();
    mqgmo.generateLengthStatements();
    mqmd.generateLengthStatements();
    mqmap.generateLengthStatements();
    mqmd2.generateLengthStatements();

    // MQINQ is created after the other helpers have emitted their lengths, but its lengths still
    // come before those of MQGET and MQGETPARMS.
    MQINQ mqinq = new MQINQ(cgReq, false, hmUserInput);
    if (mqinq.isOn() == true) {
      mqinq.generateLengthStatements();
    }

    mqget.generateLengthStatements();
    mqgetParms.generateLengthStatements();

    // Generate Retain statement, before the if _N_
    mqROOT.generateRetainStatement();

    // initialize
    cgReq.addSourceCode("if _N_=1 then \ndo;\n");
    cgReq.indent();

    // Everything up to the matching end; runs only when _N_ is 1: connect, object descriptor,
    // open, get options and the first message descriptor. The retain statement is emitted before
    // this block.
    mqconn.generateAssignmentStatements();
    mqconn.generateFunctionCall();

    mqod.generateAssignmentStatements();
    mqod.generateFunctionCall();

    mqopen.generateAssignmentStatements();
    mqopen.generateFunctionCall();

    mqgmo.generateAssignmentStatements();
    mqgmo.generateFunctionCall();

    mqmd.generateAssignmentStatements();
    mqmd.generateFunctionCall();

    // MQFREEDATA defaults to on, and only a case-insensitive NO turns it off. When off, the map
    // statements are emitted once in the init block. When on, they are emitted inside the loop
    // before each get. For example, MQFREEDATA=no puts the mqmap call under if _N_=1.
    boolean bFreeData = true; // set default
    if (hmUserInput.containsKey("MQFREEDATA") == true) {
      String sValue = (String)hmUserInput.get("MQFREEDATA");
      if (sValue.compareToIgnoreCase("NO") == 0) {
        bFreeData = false;
      }
    }

    if (bFreeData == false) {
      mqmap.generateAssignmentStatements();
      mqmap.generateFunctionCall();
    }

    cgReq.unIndent();
    cgReq.addSourceCode("end;\n");

    // The read limit defaults to 100000. A LIMIT_READ value is trimmed and inserted as the loop's
    // upper bound, so " 50 " gives do i=1 to 50;.
    String sLimit = "100000";
    if (hmUserInput.containsKey("LIMIT_READ") == true) {
      sLimit = (String)hmUserInput.get("LIMIT_READ");
    }

    // The inquiry sits between the init block and the loop, so it runs once before any message is
    // read.
    if (mqinq.isOn() == true) {
      mqinq.generateAssignmentStatements();
      mqinq.generateFunctionCall();
    }

    // loop around receiving for max number of table messages
    cgReq.addSourceCode("do i=1 to ");
    cgReq.addSourceCode(sLimit.trim());
    cgReq.addSourceCode(";\n");
    cgReq.indent();

    // Generate code to free previous data
    if (bFreeData == true) {
      mqmap.generateAssignmentStatements();
      mqmap.generateFunctionCall();
    }

    mqmd2.generateAssignmentStatements();
    mqmd2.generateFunctionCall();

    mqget.generateAssignmentStatements();
    mqget.generateFunctionCall();

    // Column quoting is set before the assignments are generated, so the names written into the
    // generated code follow the request's quoting.
    mqgetParms.setQuoteCols(bNeedQuotes);
    mqgetParms.generateAssignmentStatements(); // handles both MQMAP & MQGETParms
    mqgetParms.generateFunctionCall(); // handles both MQMAP & MQGETParms

    // moveVarsToColumns after making the call to MQGetParms
    mqgetParms.moveVarsToColumns();

    // Output Statement for record
    cgReq.addSourceCode("output;\n");

    // Emitted at the end of each loop pass, after output, and given the option map.
    mqROOT.freeDataHandles(hmUserInput);

    cgReq.addSourceCode("\n");

    cgReq.unIndent();
    cgReq.addSourceCode("end;\n");
    // Exit label placed after the loop's end, followed by sync point code and handle release.
    cgReq.addSourceCode("etls_mqexit");
    cgReq.addSourceCode(":\n");
    mqROOT.generateSyncPointCode();
    mqROOT.freeHandles();

    cgReq.unIndent();
    cgReq.addSourceCode("run;\n");

    if (mqROOT.isDebugModeOn() == true) {
      mqROOT.addTags();
    }
  }

  // Emits a DATA _null_ step that writes message bodies to the binary file named by etls_filename.
  // GROUP_MESSAGES chooses the mode, defaulting to yes, and only a case-insensitive NO turns it
  // off. Grouped mode browses for a first group message, reopens the queue and gets that group's
  // messages in logical order, looping through etls_next until the last one. Ungrouped mode
  // matches a user correlation-id prefix followed by a four-digit hex sequence number and loops
  // through etls_recv. All helpers are configured before any code is emitted, because all their
  // length statements must come before the first call.
  private static void readFileFromQueue(CodegenRequest cgReq,
                                        ClassifierMap cm, QueueModel model, HashMap hmUserInput) throws MdException,
                                                                                                RemoteException
  {
    // get the groupMessages property ... default is yes
    String sGroupMessages = (String)hmUserInput.get("GROUP_MESSAGES");
    boolean bGroupMessages = true;
    if (sGroupMessages != null && sGroupMessages.compareToIgnoreCase("NO") == 0) {
      bGroupMessages = false;
    }

    MQROOT mqROOT = new MQROOT(cgReq, true, hmUserInput);

    // add V51 receive read options
    if (bGroupMessages == true) {
      // The receive macro variables are set only in grouped mode, which is also the only mode
      // whose generated code reads &group_mask and &last_group_mask.
      MQROOT.setV51ReceiveMacroVars(cgReq, hmUserInput);
    }
    mqROOT.addBlankLine();

    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.ReadFile.Comment.notrans"));

    cgReq.addSourceCode("data _null_;\n").indent();

    // add basic length statements
    cgReq.addSourceCode("length etls_streamlen 8;\n");
    mqROOT.addLengthForParametersAndOptions();
    // The message buffer and the stream both take the configured message length, so a single write
    // holds at most that many bytes.
    cgReq.addSourceCode("length etls_msgbuf $ ");
    cgReq.addSourceCode((String)hmUserInput.get("etls_message_length"));
    cgReq.addSourceCode(";\n");
    cgReq.addSourceCode("length etls_stream $ ");
    cgReq.addSourceCode((String)hmUserInput.get("etls_message_length"));
    cgReq.addSourceCode(";\n");

    // set user input to auto variables
    readUserInput(cgReq, hmUserInput);

    if (bGroupMessages == false) {
      // Ungrouped mode needs the prefix length of the user correlation id. A blank id is first
      // replaced with '0', so 'ABC' gives etls_lencorrid 3 and a blank id gives 1.
      cgReq.addSourceCode("length etls_lencorrid 3.;\n");
      cgReq.addSourceCode("if etls_ui_correlid eq '' then\n");
      cgReq.addSourceCode("   etls_ui_correlid='0' ;\n");
      cgReq.addSourceCode("etls_lencorrid =length(etls_ui_correlid) * (etls_ui_correlid ne '');");
      cgReq.addSourceCode(";\n");
    }

    mqROOT.addBlankLine();
    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.ReadFile.Comment.notrans"));
    cgReq.addSourceCode("filename etls_fn1 \"");
    cgReq.addSourceCode((String)hmUserInput.get("etls_filename"));
    cgReq.addSourceCode("\"");
    cgReq.addSourceCode(";\n");

    mqROOT.addBlankLine();
    // fopen opens the fileref for output with record length 0 in binary format. A fileid of 0
    // means the open failed, so an ERROR line is written and the exit line is emitted.
    cgReq.addSourceCode("fileid = fopen('etls_fn1', 'o', 0, 'b');\n");
    cgReq.addSourceCode("if( fileid = 0 ) then \ndo;\n");
    cgReq.indent();
    String msgString = bundle.formatString("IBMWSQReaderCodegen.ErrorOpeningFile.put.fmt.notrans", 
        hmUserInput.get("etls_filename"));
    cgReq.genPutStatement(msgString, "ERROR:");
    // Add the code to exit within an mqROOT environment
    mqROOT.addExitLine();

    cgReq.unIndent();
    cgReq.addSourceCode("end;\n");

    // ******************************************
    // ** Section to browse queue for first message
    // ******************************************
    // Init Section
    // MQCONN
    MQCONN mqconn = new MQCONN(cgReq, false, hmUserInput);

    // MQOD
    MQOD mqod = new MQOD(cgReq, false, hmUserInput);

    // MQOPEN
    MQOPEN mqopen = new MQOPEN(cgReq, false, hmUserInput);
    mqopen.setOption(MQOPEN.INPUT_SHARED);
    if (bGroupMessages == true) {
      mqopen.setOption(MQOPEN.BROWSE);
      mqopen.setOption(MQOPEN.INQUIRE);
    } else {
      mqopen.setOption(MQOPEN.BROWSE);
      mqopen.setOption(MQOPEN.INQUIRE);
    }

    // MQGMO
    MQGMO mqgmo = new MQGMO(cgReq, false, hmUserInput);
    // The first get browses forward without sync point. In grouped mode it matches on sequence
    // number, and with MQMD sequence number 1 below, that selects the first message of a group.
    mqgmo.setValue(MQGMO.OPTIONS, MQGMO.BROWSE_NEXT);
    if (bGroupMessages == true) {
      mqgmo.setValue(MQGMO.MATCHOPTIONS, "seqnumber");
    }
    mqgmo.setAction("GEN");
    mqgmo.removeOption(MQGMO.SYNCPOINT);

    // MQMD
    MQMD mqmd = new MQMD(cgReq, false, hmUserInput);
    if (bGroupMessages == true) {
      mqmd.setValue(MQMD.MSGSEQNUMBER, "1"); // need the first message
    }

    // MQGET
    MQGET mqget = new MQGET(cgReq, false, hmUserInput);

    // MQMD
    MQMD mqmd2 = new MQMD(cgReq, false, hmUserInput);
    // Reads fields back from the descriptor after the first get. Grouped mode reads type, group
    // id, sequence number and flags, and the generated code later tests etls_msgtype and
    // etls_msgflags. Ungrouped mode uses version "2" and reads the correlation id and type, which
    // later appear as etls_correlid2 and etls_msgtype2.
    mqmd2.setAction("INQ");
    if (bGroupMessages == true) {
      mqmd2.setMQMDVersion("");
      mqmd2.setParameter(MQMD.MSGTYPE);
      mqmd2.setParameter(MQMD.GROUPID);
      mqmd2.setParameter(MQMD.MSGSEQNUMBER);
      mqmd2.setParameter(MQMD.MSGFLAGS);
    } else {
      mqmd2.setMQMDVersion("2");
      mqmd2.setParameter(MQMD.CORRELID);
      mqmd2.setParameter(MQMD.MSGTYPE);
    }

    // MQGMO
    MQGMO mqgmo2 = new MQGMO(cgReq, false, hmUserInput);
    if (bGroupMessages == false) {
      mqgmo2.setAction("SET");
      mqgmo2.setValue(MQGMO.OPTIONS, MQGMO.BROWSE_NEXT);
      mqgmo2.removeOption(MQGMO.SYNCPOINT);
    }

    // MQMAP
    MQMAP mqmap = new MQMAP(cgReq, false, hmUserInput);
    // Descriptors for the message map are set with no column list, as in the text reader.
    mqmap.setDescriptors();

    // MQOPEN 2
    MQOPEN mqopen2 = new MQOPEN(cgReq, false, hmUserInput);
    // Ungrouped mode opens a second object handle, version "2", for browsing, so the
    // out-of-sequence search does not move the first handle's cursor.
    if (bGroupMessages == true) {
      mqopen2.setOption(MQOPEN.INPUT_SHARED);
    } else {
      mqopen2.setOption(MQOPEN.INPUT_SHARED);
      mqopen2.setOption(MQOPEN.BROWSE);
      mqopen2.setObjectHandleVersion("2");
    }

    // MQMD 3
    MQMD mqmd3 = new MQMD(cgReq, false, hmUserInput);
    // Grouped mode sets the group id to the variable etls_groupid, unquoted so it is emitted as a
    // variable reference and not a literal. Ungrouped mode blanks the message id and sets the
    // correlation id to the variable etls_correlid2.
    mqmd3.setMQMDVersion("3");
    mqmd3.setAction("SET");
    if (bGroupMessages == true) {
      mqmd3.setParameter(MQMD.GROUPID);
      mqmd3.setValue(MQMD.GROUPID, "etls_groupid");
      mqmd3.setCharacterQuoting(MQMD.GROUPID, false);
    } else {
      mqmd3.setParameter(MQMD.MSGID);
      mqmd3.setParameter(MQMD.CORRELID);
      mqmd3.setValue(MQMD.MSGID, "");
      mqmd3.setValue(MQMD.CORRELID, "etls_correlid2");
      mqmd3.setCharacterQuoting(MQMD.CORRELID, false);
    }

    // MQGMO 3
    MQGMO mqgmo3 = new MQGMO(cgReq, false, hmUserInput);
    // Grouped mode matches on group id and gets in logical order, only complete messages and only
    // when all of the group is available. Ungrouped mode browses from the first matching message
    // without sync point.
    if (bGroupMessages == true) {
      mqgmo3.setValue(MQGMO.MATCHOPTIONS, "groupid");
      mqgmo3.setValue(MQGMO.OPTIONS, MQGMO.LOGICAL_ORDER + "," + MQGMO.COMPLETE_MSG + 
          "," + MQGMO.ALL_MSGS_AVAILABLE);
    } else {
      mqgmo3.setValue(MQGMO.OPTIONS, MQGMO.BROWSE_FIRST);
      mqgmo3.removeOption(MQGMO.SYNCPOINT);
    }
    mqgmo3.setAction("SET");

    // MQGET 2
    MQGET mqget2 = new MQGET(cgReq, false, hmUserInput);
    if (bGroupMessages == false) {
      mqget2.setObjectHandleVersion("2");
    }

    // MQGETPARMS
    MQGETPARMS mqgetParms = new MQGETPARMS(cgReq, false, hmUserInput);
    mqgetParms.addDescriptorForFileRead();

    // MQGMO 4
    MQGMO mqgmo4 = new MQGMO(cgReq, false, hmUserInput);
    // MSG_UNDER_CURSOR is used by the second-handle get in the out-of-sequence branch, which
    // removes the message the second handle browsed.
    mqgmo4.setValue(MQGMO.OPTIONS, MQGMO.MSG_UNDER_CURSOR);
    mqgmo4.setAction("SET");

    // MQGET 3
    MQGET mqget3 = new MQGET(cgReq, false, hmUserInput);
    mqget3.setObjectHandleVersion("2");

    // MQGMO 5
    MQGMO mqgmo5 = new MQGMO(cgReq, false, hmUserInput);
    // After that removal, the first handle re-browses the message under its cursor, so the message
    // that was out of sequence is read again on the next pass.
    mqgmo5.setValue(MQGMO.OPTIONS, MQGMO.BROWSE_MSG_UNDER_CURSOR);
    mqgmo5.setAction("SET");
    mqgmo5.removeOption(MQGMO.SYNCPOINT);

    // MQGET 4
    MQGET mqget4 = new MQGET(cgReq, false, hmUserInput);

    // MQGMO 6
    MQGMO mqgmo6 = new MQGMO(cgReq, false, hmUserInput);
    // For a message that was in sequence, browsing continues with the next message.
    mqgmo6.setValue(MQGMO.OPTIONS, MQGMO.BROWSE_NEXT);
    mqgmo6.setAction("SET");
    mqgmo6.removeOption(MQGMO.SYNCPOINT);

    // MQMD 4
    MQMD mqmd4 = new MQMD(cgReq, false, hmUserInput);
    // Version "4" descriptor with message id and correlation id, emitted just before goto
    // etls_recv, after etls_s_msgid and etls_s_correlid have been blanked.
    mqmd4.setMQMDVersion("4");
    mqmd4.setAction("SET");
    mqmd4.setParameter(MQMD.MSGID);
    mqmd4.setParameter(MQMD.CORRELID);

    // call each of the lengths generateLengthStatement(s)
    mqconn.generateLengthStatements();
    mqod.generateLengthStatements();
    mqopen.generateLengthStatements();
    mqgmo.generateLengthStatements();
    mqmd.generateLengthStatements();
    mqget.generateLengthStatements();
    mqmd2.generateLengthStatements();
    mqmap.generateLengthStatements();
    mqmd3.generateLengthStatements();
    mqgetParms.generateLengthStatements();
    mqmd4.generateLengthStatements();

    // These blank assignments follow all length statements and come before the first call.
    cgReq.addSourceCode("etls_CORRELID4=\"\";\n");
    cgReq.addSourceCode("etls_MSGID4=\"\";\n");
    cgReq.addSourceCode("etls_correlid2=\"\";\n");

    MQINQ mqinq = new MQINQ(cgReq, false, hmUserInput);
    if (mqinq.isOn() == true) {
      mqinq.generateLengthStatements();
    }

    mqconn.generateAssignmentStatements();
    mqconn.generateFunctionCall();

    mqod.generateAssignmentStatements();
    mqod.generateFunctionCall();

    mqopen.generateAssignmentStatements();
    mqopen.generateFunctionCall();

    mqgmo.generateAssignmentStatements();
    mqgmo.generateFunctionCall();

    mqmd.generateAssignmentStatements();
    mqmd.generateFunctionCall();

    // Ungrouped mode resets the expected sequence number to 0 and places etls_recv after connect,
    // open and the first descriptor, so each goto etls_recv repeats only the inquire, get and
    // later steps.
    if (bGroupMessages == false) {
      cgReq.addSourceCode("etls_seqno=0;\n\n");
      cgReq.addSourceCode("etls_recv:\n\n");
    }

    if (mqinq.isOn() == true) {
      mqinq.generateAssignmentStatements();
      mqinq.generateFunctionCall();
    }

    mqget.generateAssignmentStatements();
    mqget.generateFunctionCall();

    mqmd2.generateAssignmentStatements();
    mqmd2.generateFunctionCall();

    cgReq.addSourceCode("etls_correlid3=etls_correlid2;\n");

    if (bGroupMessages == false) {
      // Required only for this model
      mqgmo2.generateAssignmentStatements();
      mqgmo2.generateFunctionCall();
    }

    cgReq.addSourceCode("\n");

    // Process messages
    if (bGroupMessages == true) {
      // etls_ui_msgtype 0 accepts any message type, otherwise the type must match. readUserInput
      // sets 8 when no type option is given.
      cgReq.addSourceCode("if ((etls_msgtype=etls_ui_msgtype) or (etls_ui_msgtype = 0)) then \ndo;\n");
    } else {
      cgReq.addSourceCode("if ((etls_msgtype2=etls_ui_msgtype) or (etls_ui_msgtype = 0)) then \ndo;\n");
    }
    cgReq.indent();

    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.FileProcessing.Comment.notrans"));

    // Group Processing for a file
    if (bGroupMessages == false) {
      cgReq.addSourceCode("etls_outofseq=0;\n");
      cgReq.addSourceCode("\n");
      // Compares the first etls_lencorrid characters, both upper-cased. A match marks the start of
      // a file and fixes etls_ui_correlid to the received prefix.
      cgReq.addSourceCode("if( upcase(substr(etls_ui_correlid,1,etls_lencorrid)) = upcase(substr(etls_correlid2,1,etls_lencorrid)) ) then \ndo;\n").indent();

      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.FileBegins.Comment.notrans"));
      cgReq.addSourceCode("\n");

      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.CorrelatingMsg.Comment.notrans"));
      cgReq.addSourceCode("etls_ui_correlid = ");
      cgReq.addSourceCode("upcase(substr(etls_correlid2,1,etls_lencorrid));\n");
      cgReq.addSourceCode("\n");
    }

    mqmap.generateAssignmentStatements();
    mqmap.generateFunctionCall();

    // Grouped mode emits an MQCLOSE after the map and before mqopen2 opens the queue again for
    // shared input. Ungrouped mode closes the prefix block and opens the block for messages that
    // belong to the user id.
    if (bGroupMessages == true) {
      // MQCLOSE
      MQCLOSE mqclose = new MQCLOSE(cgReq, false, hmUserInput);
      mqclose.generateSASCode();
    } else {
      cgReq.unIndent();
      cgReq.addSourceCode("end;\n");  // etls_correlid2 = etls_ui_correlid

      cgReq.addSourceCode("\n");
      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.MsgBelongsTo.Comment.notrans"));
      // etls_correlid2 = etls_ui_correlid
      cgReq.addSourceCode("if( upcase(substr(etls_correlid2,1,etls_lencorrid)) = upcase(etls_ui_correlid) ) then \ndo;\n").indent();

      // Checks the four hex digits after the prefix against the expected number. With prefix ABC
      // and etls_seqno 0, the expected id is ABC0000. A received ABC0001 sets etls_outofseq and
      // triggers the search below.
      cgReq.addSourceCode("if( etls_seqno ^= input(substr(etls_correlid2,etls_lencorrid+1,4), hex4.) ) ");
      cgReq.addSourceCode("then \ndo;\n");
      cgReq.indent();
      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.MsgOutOfSequence.Comment.notrans"));
      cgReq.addSourceCode("etls_outofseq=1;\n");
    }

    cgReq.addSourceCode("\n");

    // Continue either group processing or file processing
    mqopen2.generateAssignmentStatements();
    mqopen2.generateFunctionCall();

    // Rebuilds the id the search looks for: the upper-cased prefix followed by put(etls_seqno,
    // hex4.), so seqno 1 gives ABC0001.
    if (bGroupMessages == false) {
      // correlid2 = ui_correlid
      cgReq.addSourceCode("etls_correlid2 = upcase(etls_ui_correlid);\n");
      // + Sequence Number
      cgReq.addSourceCode("substr(etls_correlid2,etls_lencorrid+1,4) = put(etls_seqno, hex4.);\n");
    }

    // Grouped mode sets the get options before the descriptor, and ungrouped mode sets the
    // descriptor first. Each pair is emitted before mqget2.
    if (bGroupMessages == true) {
      // MQGMO3
      mqgmo3.generateAssignmentStatements();
      mqgmo3.generateFunctionCall();

      // MQMD3
      mqmd3.generateAssignmentStatements();
      mqmd3.generateFunctionCall();
    } else {
      mqmd3.generateAssignmentStatements();
      mqmd3.generateFunctionCall();

      mqgmo3.generateAssignmentStatements();
      mqgmo3.generateFunctionCall();
    }

    if (bGroupMessages == true) {
      // Grouped mode loops back to this label for every message of the group, so each pass repeats
      // the get, the descriptor read and the write.
      cgReq.addSourceCode("etls_next:;\n");
    }

    mqget2.generateAssignmentStatements();
    mqget2.generateFunctionCall();

    // Grouped mode reads the descriptor again after each get to refresh etls_msgflags for the loop
    // test. Ungrouped mode closes the out-of-sequence block and advances the expected sequence
    // number, so the next message must carry the next hex value.
    if (bGroupMessages == true) {
      mqmd2.generateAssignmentStatements();
      mqmd2.generateFunctionCall();
    } else {
      cgReq.unIndent();
      cgReq.addSourceCode("end;\n"); //if( etls_seqno ^= input(substr(etls_correlid2,etls_lencorrid+1,4), hex4.) )

      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.IncrementSequence.Comment.notrans"));
      cgReq.addSourceCode("etls_seqno+1;\n");

      cgReq.addSourceCode("\n");

    }
    cgReq.addSourceCode("\n");

    // apply MQMAP to entire message
    cgReq.addSourceCode("etls_desc=\"CHAR,,\" || kcompress(put(etls_rcv_msg_len, 6.));\n");
    cgReq.addSourceCode("call mqmap(etls_hmap, etls_qrc, etls_desc);\n");
    cgReq.addSourceCode("\n");

    cgReq.addSourceCode("\n");

    // generate the MQGET to get the message
    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.RetrieveRecord.Comment.notrans"));
    mqgetParms.generateAssignmentStatements(); // handles both MQMAP & MQGETParms
    mqgetParms.generateFunctionCall(); // handles both MQMAP & MQGETParms
    // no need to do further movements after MQGetParms is called
    mqgetParms = null; // reset

    // The number of bytes to write is taken from the received length.
    cgReq.addSourceCode("etls_streamlen = etls_rcv_msg_len;\n");

    // output to the log
    if (mqROOT.isDebugModeOn() == true) {
      mqROOT.beginDebug();
      cgReq.genPutStatement(bundle.getString("IBMWSQReaderCodegen.LenStream.Comment.notrans"), "NOTE:", 
          "etls_rcv_msg_len", false);
      mqROOT.endDebug();
    }

    cgReq.addSourceCode("etls_stream = substr(etls_msgbuf,1);\n");

    // do write
    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.WriteStream.Comment.notrans"));
    // fput places the first etls_streamlen bytes in the file buffer, and fwrite below flushes it.
    // A nonzero rc from either writes an ERROR line and exits.
    cgReq.addSourceCode("rc = fput(fileid, substr(etls_stream,1,etls_streamlen));\n");
    cgReq.addSourceCode("if( rc ) then \ndo;\n");
    cgReq.indent();
    cgReq.genPutStatement(bundle.getString("IBMWSQReaderCodegen.ErrorWriting.Comment.put.notrans"), "ERROR:");
    // Add the code to exit within an mqROOT environment
    mqROOT.addExitLine();

    cgReq.unIndent();
    cgReq.addSourceCode("end;\n");

    cgReq.addSourceCode("\n");
    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.FlushToDisk.Comment.put.notrans"));
    cgReq.addSourceCode("rc = fwrite(fileid);\n");
    cgReq.addSourceCode("if( rc ) then \ndo;\n");
    cgReq.indent();
    cgReq.genPutStatement(bundle.getString("IBMWSQReaderCodegen.ErrorWritingToFile.Comment.put.notrans"), 
        "ERROR:");
    // Add the code to exit within an mqROOT environment
    mqROOT.addExitLine();

    cgReq.unIndent();
    cgReq.addSourceCode("end;\n");
    cgReq.addSourceCode("\n");

    cgReq.addSourceCode("\n");

    // Grouped mode jumps back to etls_next while the flags show a group member that is not the
    // last. Any other flags take the exit line. The two unIndents close the else and the
    // message-type block.
    if (bGroupMessages == true) {
      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.ReceiveUntilLast.Comment.put.notrans"));
      cgReq.addSourceCode("if( (etls_msgflags=&group_mask) AND ");
      cgReq.addSourceCode(" (NOT(etls_msgflags=&last_group_mask)) )");
      cgReq.addSourceCode(" then \ngoto etls_next;\n");

      cgReq.addSourceCode("else \n");
      cgReq.indent();

      // Add the code to exit within an mqROOT environment
      mqROOT.addExitLine();

      cgReq.unIndent();
      cgReq.unIndent();

      cgReq.addSourceCode("end;\n");
    } else {
      // Ungrouped removal sets message-under-cursor options. An out-of-sequence message is removed
      // through the second handle, that handle is closed, and the first handle re-browses under
      // its cursor. Otherwise the current message is taken and browsing moves on.
      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.RemoveMessageFromQueue.Comment.notrans"));
      mqgmo4.generateAssignmentStatements();
      mqgmo4.generateFunctionCall();

      cgReq.addSourceCode("if( etls_outofseq ) then \ndo;\n").indent();

      mqget3.generateAssignmentStatements();
      mqget3.generateFunctionCall();

      // MQCLOSE
      MQCLOSE mqclose = new MQCLOSE(cgReq, false, hmUserInput);
      mqclose.setObjectHandleVersion("2");
      mqclose.generateSASCode();
      mqclose = null;

      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.RereadPreviousMsg.Comment.notrans"));
      mqgmo5.generateAssignmentStatements();
      mqgmo5.generateFunctionCall();
      cgReq.addSourceCode("end;\n");

      cgReq.addSourceCode("else \ndo;\n").indent();

      mqget4.generateAssignmentStatements();
      mqget4.generateFunctionCall();

      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.BrowseNextMsg.Comment.notrans"));
      mqgmo6.generateAssignmentStatements();
      mqgmo6.generateFunctionCall();

      cgReq.unIndent();
      cgReq.addSourceCode("end;\n"); // go back to beginning

      cgReq.unIndent();
      cgReq.addSourceCode("end;\n"); // if( etls_outofseq ) then
      cgReq.unIndent();
      cgReq.addSourceCode("end;\n").unIndent(); // do for correlI All .. switch correlid

      cgReq.addSourceCode("\n");
      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.FinishedRetrieving.Comment.notrans"));
      cgReq.addSourceCode("\n");

      cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.ResetMsgDescriptor.Comment.notrans"));
      cgReq.addSourceCode("etls_s_msgid=\"\";\n");
      cgReq.addSourceCode("etls_s_correlid=\"\";\n");

      mqmd4.generateAssignmentStatements();
      mqmd4.generateFunctionCall();
      cgReq.addSourceCode("goto etls_recv;\n");
    }

    cgReq.addSourceCode("etls_mqexit");
    cgReq.addSourceCode(":\n");
    mqROOT.generateSyncPointCode();

    // free handles
    mqROOT.freeHandles();

    // Close file
    cgReq.addCommentLine(bundle.getString("IBMWSQReaderCodegen.CloseFile.Comment.notrans"));
    // Runs after sync point code and handle release. A nonzero rc from fclose writes an ERROR
    // line.
    cgReq.addSourceCode("rc = fclose(fileid);\n");
    cgReq.addSourceCode("if (rc) then ");
    cgReq.indent();
    cgReq.genPutStatement(bundle.getString("IBMWSQReaderCodegen.ErrorClosingFile.Comment.put.notrans"), "ERROR:");
    cgReq.unIndent();
    cgReq.unIndent();

    cgReq.addSourceCode("run;\n").unIndent();

    if (mqROOT.isDebugModeOn() == true) {
      mqROOT.addTags();
    }
  }

  // Emits etls_ui_msgtype and etls_ui_correlid ($48). The type is inserted as source text,
  // defaulting to 8. The correlation id is placed between single quotes exactly as given and
  // upper-cased at run time, so abc emits etls_ui_correlid=upcase('abc');, while a missing key
  // emits a blank.
  public static void readUserInput(CodegenRequest cgReq,
                                   HashMap hmUserInput)
  {
    // user variables
    cgReq.addSourceCode("length etls_ui_msgtype 8;\n");
    if (hmUserInput.containsKey(MQMD.MSGTYPE) == true) {
      cgReq.addSourceCode("etls_ui_msgtype=");
      cgReq.addSourceCode((String)hmUserInput.get(MQMD.MSGTYPE));
      cgReq.addSourceCode(";\n");
    } else {
      // default
      cgReq.addSourceCode("etls_ui_msgtype=8;\n");
    }
    cgReq.addSourceCode("length etls_ui_correlid $48;\n");
    if (hmUserInput.containsKey(MQMD.CORRELID) == true) {
      // convert characters to uppercase
      cgReq.addSourceCode("etls_ui_correlid=upcase('");
      cgReq.addSourceCode((String)hmUserInput.get(MQMD.CORRELID));
      cgReq.addSourceCode("');\n");
    } else {
      // default
      cgReq.addSourceCode("etls_ui_correlid=\"\";\n");
    }
  }

  // Indicates whether the messages are logged.
  public static boolean isWriteToLog()
  {
    // Returns true unconditionally; no option changes it.
    return true;
  }
  
  // Emits the user-written code of the first Transformation whose role equals type, searching the
  // first step's sources for PreProcess and its targets for PostProcess. It stops at the first
  // role match whether or not that transformation is active, and code is emitted only when
  // getIsActive() is 1. Any other type returns without output.
  private static void doUWProcess(CodegenRequest cgReq,
                                  ClassifierMap cm, String type) throws MdException, RemoteException
  {
    Transformation step = null;

    AssociationList stepList = cm.getSteps(false);
    TransformationStep ts = null;
    if (stepList != null) {
      if (stepList.size() > 0) {
          ts = (TransformationStep)stepList.get(0);
      }
      AssociationList transList = null;

      if (type.equals("PreProcess")) {
          transList = ts.getTransformationSources();
      } else if (type.equals("PostProcess")) {
        transList = ts.getTransformationTargets();
      } else { // there won't be an else case here
        return;
      }

      for (int i = 0; i < transList.size(); i++) {
        Root root = (Root)transList.get(i);
        if (root instanceof Transformation) {
          step = (Transformation)root;
          if (step.getTransformRole().equals(type)) {
            if (step.getIsActive() == 1) {
              cgReq.genUWC(step, true);
            }

            // there's only one allowed
            return;
          }
        }
      }
    }
  }

  // Defines and immediately invokes the macro etls_sqlRcCheck when the first step has triggered
  // events. An event with no property sets throws CodegenException, and this check runs before the
  // role test, so it applies to every event. Only Condition1 to Condition3 emit their trimmed
  // condition text, followed by a %do block with one macro call per true-branch action.
  private static void genCodeConditionCheck(CodegenRequest cgReq, ClassifierMap classifierMap) 
    throws MdException, RemoteException {

    TransformationStep oStep = (TransformationStep) classifierMap.getSteps(false).get(0);
    AssociationList alTriggeredEvents = oStep.getTriggeredEvents();  // list of events on this step
    if (alTriggeredEvents.isEmpty()) {
      // do not generate anything if there are no events
      return;
    }

    cgReq.addCommentLine(bundle.getString("Codegen.RCCheck.msg.txt"));
    cgReq.addSourceCode("%macro etls_sqlRcCheck; \n\n").indent();

    for (int iEvent = 0; iEvent < alTriggeredEvents.size(); iEvent++) {
      Event lEvent = (Event) alTriggeredEvents.get(iEvent);
      if (lEvent.getPropertySets().size() <= 0) { // required for true/false
        throw new CodegenException(bundle.getString("ReturnCodeCheck.NoPropertySets.msg.txt"));
      }

      String eventRole = lEvent.getEventRole();  //could be condition1, condition2
      if (eventRole.equals("Condition1") || eventRole.equals("Condition2")
          || eventRole.equals("Condition3")) {
        String lEventCondition = lEvent.getCondition().trim();

        cgReq.addSourceCode(lEventCondition + "\n");
        cgReq.addSourceCode("%do; \n\n").indent();

        // generate a macro call for each action of the true branch
        PropertySet lTruePropertySet = CodeConditionOptionsUtil.getActionsPropertySet(lEvent, true);
        AssociationList lTrueProperties = lTruePropertySet.getSetProperties();
        for (int iAction = 0; iAction < lTrueProperties.size(); iAction++) {
          Property oAction = (Property) lTrueProperties.get(iAction);
          cgReq.addSourceCode(CodeConditionOptionsUtil.getActionMacroCall(oAction, oStep));
        }

        cgReq.unIndent().addSourceCode("%end; \n\n");
      }
    }

    cgReq.unIndent()
      .addSourceCode("%mend etls_sqlRcCheck; \n")
      .addSourceCode("%etls_sqlRcCheck; \n\n");
  }
}
