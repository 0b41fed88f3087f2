package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is for generating the code for a reader queue on MSMQ.
 * It is making the assumption that the object being passed to the codegen will be an instance
 * of a Reader Queue.  This specific class should only care about generating the code for a reader.
 */
public class MSMQQueueReaderCodegen extends MSMQQueueCodegen {

	private static WAdminResource bundle = WAdminResource.getBundle(MSMQQueueReaderCodegen.class);
	private static SASCodeGeneration m_attrib;
	private static SASCodeGeneration m_attribVal;

	public MSMQQueueReaderCodegen(){
		Workspace.getDefaultLogger().debug("This is a Queue Reader..");
	}


	/**
	 * In Codegen just call this static method.
	 *
	 * Code generation for a Queue Reader using MS MQ
	 * @param cgReq    Codegen Request object for this particular transformation
	 * @param classifierMap
	 * @throws MdException
	 * @throws RemoteException
	 */

	public static void codegen(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException{
		/*
		 * make sure there is a step
		 */
		TransformationStep step = null;
		try {
			// Any failure to get the first step, whether the list is missing, empty or holds
			// another type, is logged as a warning and ends code generation with no code emitted.
			step = (TransformationStep) classifierMap.getSteps().get(0);
		} catch(Exception e) {
			Workspace.getDefaultLogger().warn("incomplete metadata, there needs to be a step..");
			return;
		}
		//setup systems options
		cgReq.genSystemOptions(classifierMap);
		//build the resource model.
		MSMQQueueModel readerModel = new MSMQQueueModel(step, "MSMQ", true);
		//move properties off metadata into the model.
		readerModel.moveDataToModel();
		// The reader flag is set after moveDataToModel, so the value copied from metadata cannot
		// leave it false.
		readerModel.setReader(true);
		//make sure there is a source queue ...
		if (!QueueUtil.hasQueue(classifierMap, false)) {
			// The source queue is checked before any receive code is emitted. Without one, the
			// whole request fails instead of producing a partial step.
			throw new CodegenException(bundle.getString("MSMQQReaderCodegen.NoSourceQueue.msg.txt"));
		}
		//check file or text message....
		if (readerModel.isFileMessage()) { //do file receive
			buildFileReceive(cgReq, readerModel, classifierMap);
		} else if (readerModel.isTableMessage()) { //do table receive
			//build table receive
			buildTableReceive(cgReq, readerModel, classifierMap);
		} else { //do text message
			buildTextMsgReceive(cgReq, readerModel);
		}
		//process the transformation's condition value
		genCodeConditionCheck(cgReq, classifierMap);
	}


	/**
	 * Name: buildTextMsgReceive
	 * Type: Method
	 * Desc: This method is used to generate code when the message type
	 * is :text.  It will generate code that will receive a message off
	 * the queue and store it in the macro variable.
	 *
	 * @param cgReq  - Codegen Request object
	 * @param readerModel - MSMQQModel for the specific queue
	 * @return void
	 * @throws MdException
	 * @throws RemoteException
	 *
	 */
	public static void  buildTextMsgReceive(CodegenRequest cgReq, MSMQQueueModel readerModel) throws MdException, RemoteException{
		cgReq.addSourceCode("data _null_;\n");
		cgReq.indent();
		buildDeclarations(cgReq, readerModel);
		buildInit(cgReq);
		buildOpen(cgReq, "FETCH", "poll(timeout=2)", readerModel);
		if (readerModel.isQueuePropertiesTurnedOn()) {
			buildVerifyQueueProperties(cgReq, readerModel);
		}

		cgReq.addSectionComment(bundle.getString("MSMQQReaderCodegen.LetStatements.notrans"));
		List parameterList = new ArrayList();
		cgReq.addSourceCode(buildMacroValues(readerModel, parameterList));
		// These shared static builders are recreated on every call, so attributes from an earlier
		// transformation do not carry into this one.
		m_attribVal = new SASCodeGeneration();
		m_attrib = new SASCodeGeneration();
		// TRANSACTION goes first in the attribute list, and etls_transid goes first in the value
		// list. Both lists must stay in the same order because receivemessage pairs names and
		// values by position.
		if (readerModel.isTransaction()) {
			buildBeginTransaction(cgReq);
			// Each entry ends with ", " so that buildAttributeList can append further pairs after
			// it.
			m_attrib.addSourceCode("TRANSACTION").addSourceCode(",").addSourceCode(" ");
			m_attribVal.addSourceCode("etls_transid").addSourceCode(",").addSourceCode(" ");
		}
        /*
		1. build local map table,
		2. run SASMQLIB.SETMAP (string MapName, string StorageDefinition, long R, string TransDef);
        */
		String mapName = cgReq.getUniqueWorkTableName();
		// etls_map holds the same unique work-table name that is passed to setmap, so the map and
		// the variable refer to one map.
		cgReq.addSourceCode("etls_map='");
		cgReq.addSourceCode(mapName);
		cgReq.addSourceCode("';\n\n");
		buildTextMap(cgReq, readerModel,mapName);
		/*
        3. build attribute list
        */
		buildAttributeList(parameterList, true, m_attrib, m_attribVal);
		/*
		4. call CALL SASMQLIB.RECEIVEMESSAGE(long Q, long R, string &E, long &A1, string &L1, string &V1, string &ERR);
		*/
		cgReq.addSectionComment(bundle.getString("MSMQQReaderCodegen.ReceiveText.notrans"));
		// The same message length is used here and in the text map's 'CHAR,,n' definition. For
		// example, a length of 200 emits "length etls $ 200;" and "'CHAR,,200'". If the two
		// differ, the received text is cut off or does not fit.
		cgReq.addSourceCode("length etls $ ").addSourceCode(String.valueOf(readerModel.getMessageLength()))
		.addSourceCode(";\n");
		cgReq.addSourceCode("call receivemessage( etls_qid, etls_rc,\n");
		cgReq.indent().addSourceCode("etls_event, etls_attachflg,\n");
		// The attribute names are emitted as a single quoted string, while their values are
		// emitted unquoted as variable references.
		cgReq.addSourceCode("'").addSourceCode(m_attrib.getSource()).addSourceCode("',\n");
		cgReq.addSourceCode(m_attribVal.getSource()).addSourceCode(", etls );\n");
        /*
       5. call SYMPUT("$macro",etls)
        */
		cgReq.addSourceCode("call symput( \"");
		cgReq.addSourceCode(readerModel.getMacroVariable());
		cgReq.addSourceCode("\", etls );\n");
		// This matches the extra indent opened for the receivemessage arguments.
		cgReq.unIndent();
        /*
        6. checkMQerrors( long R, string ERRMSG="Receive message", long FIXERROR=1, string GROUP="receive message");
		 */
		BuildErrorHandling(cgReq, bundle.getString("MSMQQReaderCodegen.ReceiveFailed.notrans"), true, "receive message");
		cgReq.addSourceCode("\n");
        /*
        7.  Handle the commit of the transaction
		 */
		if (readerModel.isTransaction()) {
			buildCommitTransaction(cgReq);
		}
        /*
		8. term processing
		*/
		buildTerm(cgReq, readerModel.isDebug());
		// This closes the indent opened after "data _null_;", so the outer code lines up again.
		cgReq.unIndent().addSourceCode("run;\n");
	}

	/**
	 * Name: buildFileMap
	 * Type: Method
	 * Desc: Build the MAP statement for data
	 *
	 * @param cgReq      - Codegen Request object
	 * @param readerModel   - model supplying the map storage
	 * @param mapName - the unique name used with the map
	 * @return void
	 * @throws MdException
	 * @throws RemoteException
	 *
	 */
	public static void buildFileMap(CodegenRequest cgReq, MSMQQueueModel readerModel, String mapName) throws  MdException, RemoteException {
		cgReq.addSectionComment(bundle.getString("MSMQQReaderCodegen.BuildMap.notrans"));
		// Map storage defaults to REGISTRY unless the model defines its own map store. The same
		// rule is used in all three map builders.
		String storage = "REGISTRY";
		if (readerModel.isMapStoreDefined()) {
			storage = readerModel.getMapStore();
		}
		cgReq.addSourceCode("call setmap( '");
		cgReq.addSourceCode(mapName);
		cgReq.addSourceCode("', '");
		cgReq.addSourceCode(storage);
		cgReq.addSourceCode("', etls_rc, ");
		// File messages map a plain CHAR definition with no length, unlike text messages.
		cgReq.addSourceCode("'CHAR'");
		cgReq.addSourceCode(" );\n");
		BuildErrorHandling(cgReq, bundle.getString("MSMQQReaderCodegen.BuildMapFailed.notrans"), "map ");
		cgReq.addSourceCode("\n");
	}

	/**
	 * Name: buildTextMap
	 * Type: Method
	 * Desc: This method builds the setmap call for a text message, mapping
	 * a single character field of the configured message length.
	 *
	 * @param cgReq
	 * @param readerModel
	 * @param mapName - the unique name used with the map
	 * @return void
	 * @throws MdException
	 * @throws RemoteException
	 *
	 */
	public static void  buildTextMap(CodegenRequest cgReq, MSMQQueueModel readerModel, String mapName) throws MdException, RemoteException {
		cgReq.addSectionComment(bundle.getString("MSMQQReaderCodegen.BuildMap.notrans"));

		String storage = "REGISTRY";
		if (readerModel.isMapStoreDefined()) {
			storage = readerModel.getMapStore();
		}
		cgReq.addSourceCode("call setmap( '");
		cgReq.addSourceCode(mapName);
		cgReq.addSourceCode("', '");
		cgReq.addSourceCode(storage);
		cgReq.addSourceCode("', etls_rc, ");
		cgReq.addSourceCode("'CHAR,,");
		cgReq.addSourceCode(String.valueOf(readerModel.getMessageLength()));
		cgReq.addSourceCode("'");
		cgReq.addSourceCode(" );\n");
		BuildErrorHandling(cgReq, bundle.getString("MSMQQReaderCodegen.BuildMapFailed.notrans"), "map ");
		cgReq.addSourceCode("\n");
	}

	/**
	 * Builds the setmap call for a table message, mapping the given columns.
	 *
	 * @param cgReq
	 * @param readerModel
	 * @param cList
	 * @param mapName
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static void buildTableMap(CodegenRequest cgReq, MSMQQueueModel readerModel, List cList, String mapName) throws MdException, RemoteException {

		cgReq.addSectionComment(bundle.getString("MSMQQReaderCodegen.BuildMap.notrans"));

		String storage = "REGISTRY";
		if (readerModel.isMapStoreDefined()) {
			storage = readerModel.getMapStore();
		}
		cgReq.addSourceCode("call setmap( '");
		cgReq.addSourceCode(mapName);
		cgReq.addSourceCode("', '");
		cgReq.addSourceCode(storage);
		cgReq.addSourceCode("', etls_rc, ");
		//Build Column list
		cgReq.addSourceCode("\n");
		cgReq.indent();
		buildColumnFormats(cgReq, cList);
		cgReq.addSourceCode(" );\n");
		cgReq.unIndent();

		BuildErrorHandling(cgReq, bundle.getString("MSMQQReaderCodegen.BuildMapFailed.notrans"), "map ");
		cgReq.addSourceCode("\n");
	}

	/**
	 * Name: buildTableReceive
	 * Type: Method
	 * Desc: This method will be used to handle table messages when the job is stored as
	 * the reader.  It generates a data step that receives messages off the queue
	 * and writes them to the target table.
	 *
	 * @param cgReq
	 * @param readerModel
	 * @param classifierMap
	 * @return void
	 * @throws MdException
	 * @throws RemoteException
	 *
	 */
	public static void  buildTableReceive(CodegenRequest cgReq, MSMQQueueModel readerModel, ClassifierMap classifierMap) throws MdException,RemoteException{

		DataTable targetTable = cgReq.getTargetTable(classifierMap);
		// The target table is deleted before the data step that recreates it, so rows from an
		// earlier run are not kept.
		cgReq.genTableDelete(targetTable);

		// This cast assumes the code-generation class for the target table is a PhysicalTableCG.
		PhysicalTableCG targetTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(targetTable);
		boolean needQuotes = cgReq.getQuoting();
		String targetTableName = targetTableCG.getDataLocation(cgReq);

		List targetColumnList = readerModel.getReaderTargetTable().getColumns();
		// A target table with no columns cannot produce a keep list or a map, so it is rejected
		// here with an exception.
		if (targetColumnList.size() == 0) {
			throw new MdException(bundle.getString("MSMQQReaderCodegen.NoColumns.exception.txt"));
		}
		//build the attribute statements for the target columns
		SASCodeGeneration cg = new SASCodeGeneration();

		for (int i=0 ; i<targetColumnList.size(); i++) {
			// The attribute statements are built up front and emitted only after the DATA
			// statement and keep list are written.
			cg.genAttrib((Column)targetColumnList.get(i), true, false, false,true, needQuotes );
		}

		cgReq.addSourceCode("data ");
		cgReq.addSourceCode(targetTableName);
		cgReq.addSourceCode("(keep =\n ");
		cgReq.indent();

		SASCodeGeneration scg = new SASCodeGeneration();
		// The keep list contains only the reader target table's columns, so the etls_ working
		// variables are not written to the table.
		cgReq.addSourceCode(scg.makeColumnList(readerModel.getReaderTargetTable(),"",needQuotes, ""));
		cgReq.addSourceCode(");\n");
		cgReq.addCommentLine(bundle.getString("MSMQQReaderCodegen.BuildTargetColumns.notrans"));
		cgReq.addSourceCode(cg.getSource());

		buildDeclarations(cgReq, readerModel);
		buildInit(cgReq);

		buildOpen(cgReq, "FETCH", "poll(timeout=2)", readerModel);

		if (readerModel.isQueuePropertiesTurnedOn()) {
			buildVerifyQueueProperties(cgReq, readerModel);
		}
		List parameterList = new ArrayList();
		cgReq.addCommentLine(bundle.getString("MSMQQReaderCodegen.LetStatements.notrans"));
		cgReq.addSourceCode(buildMacroValues(readerModel, parameterList));
		m_attribVal = new SASCodeGeneration();
		m_attrib = new SASCodeGeneration();
		if (readerModel.isTransaction()) {
			buildBeginTransaction(cgReq);
			m_attrib.addSourceCode("TRANSACTION").addSourceCode(",").addSourceCode(" ");
			m_attribVal.addSourceCode("etls_transid").addSourceCode(",").addSourceCode(" ");
		}
        /*
		1. build local map table
		template: call SASMQLIB.SETMAP (string MapName, string TransDef);
         */
		List columnList = QueueUtil.buildMessageColumnsList(readerModel.getReaderTargetTable());
		String mapName = cgReq.getUniqueWorkTableName();
		cgReq.addSourceCode("etls_map='");
		cgReq.addSourceCode(mapName);
		cgReq.addSourceCode("';\n\n");
		buildTableMap(cgReq, readerModel, columnList, mapName);
        /*
    	2. build attribute list
    	*/
		buildAttributeList(parameterList, true, m_attrib, m_attribVal);
		/*
    	  3. call CALL SASMQLIB.RECEIVEMESSAGE(long Q, long R, string &E, long &A1, string &L1, string &V1, string &ERR);
         */
		cgReq.addSourceCode("\n");
		cgReq.addCommentLine(bundle.getString("MSMQQReaderCodegen.Receive.notrans"));
		// etls_limit_read caps how many messages one run reads.
		cgReq.addSourceCode("length etls_reccount 8;\n");
		cgReq.addSourceCode("etls_reccount = 0;\n");
		cgReq.addSourceCode("length etls_limit_read 8;\n");

		if (readerModel.isDepth()) {
			cgReq.addSourceCode("etls_limit_read = ").addSourceCode(readerModel.getDepth()).addSourceCode(";\n");
		} else {
			// When no depth is set, 999999 acts as the practical "read until empty" limit.
			cgReq.addSourceCode("etls_limit_read = 999999").addSourceCode(";\n");
		}

		cgReq.addSourceCode("length etls_attachflag 8;\n");
		// The loop ends when the queue reports NO_MESSAGE, or when the read limit forces that
		// event.
		cgReq.addSourceCode("do until (etls_event = 'NO_MESSAGE');\n");
		cgReq.indent();
		cgReq.addSectionComment(bundle.getString("MSMQQReaderCodegen.ReceiveTable.notrans"));
		cgReq.addSourceCode("call receivemessage( etls_qid, etls_rc,\n");
		cgReq.indent().addSourceCode("etls_event, etls_attachflg,\n");
		cgReq.addSourceCode("'").addSourceCode(m_attrib.getSource()).addSourceCode("',\n");
		cgReq.addSourceCode(m_attribVal.getSource());
		cgReq.addSourceCode(", \n");

		// list the receiving columns, two per line
		int sz = columnList.size();
		int j = 0;
		for(int i=0; i<sz; i++) {
			String[] sArrayQueueFormat = (String[])columnList.get(i);
			String sName = sArrayQueueFormat[0];
			// Names are quoted only when the request asks for quoting, matching the keep list and
			// attrib statements.
			if (needQuotes) {
				cgReq.addSourceCode(DBMSNamesUtil.getQuotedString(sName, false));
			} else {
				cgReq.addSourceCode(sName);
			}
			if (i<sz-1) {
				cgReq.addSourceCode(", ");
			}
			if (++j==2) {
				cgReq.addSourceCode("\n");
				j = 0;
			}
		}
		cgReq.addSourceCode(" );\n");
		cgReq.unIndent();

		//  4. checkMQerrors( long R, string ERRMSG="Receive message", long FIXERROR=1, string GROUP="receive message");
		BuildErrorHandling(cgReq, bundle.getString("MSMQQReaderCodegen.ReceiveFailed.notrans"), true, "receive message");
		cgReq.addSourceCode("if (etls_event ^= 'NO_MESSAGE') then\n");
		cgReq.addSourceCode("do;\n");
		cgReq.indent();
		cgReq.addSourceCode("etls_current_reccount + 1;\n");
		cgReq.addCommentLine(bundle.getString("MSMQQReaderCodegen.EndLoop.notrans"));
		// Once the count reaches the limit, the event is forced to NO_MESSAGE so the loop stops.
		// The current message is still output below. For example, with a depth of 10, ten rows are
		// written.
		cgReq.addSourceCode("if etls_limit_read = etls_current_reccount then\n");
		cgReq.indent().addSourceCode("etls_event = 'NO_MESSAGE';\n");
		cgReq.unIndent();
		// Output happens only inside the message branch, so the final empty poll adds no row.
		cgReq.addSourceCode("output;\n");
		cgReq.unIndent().addSourceCode("end; /* if etls_event ^= 'NO_MESSAGE' */ \n");
		cgReq.unIndent();
		cgReq.addSourceCode("end; /* do until (etls_event = 'NO_MESSAGE') */\n");
		cgReq.addSourceCode("\n");
		// The commit is placed after the loop, so all rows received in this run belong to one
		// transaction.
		if (readerModel.isTransaction()) {
			buildCommitTransaction(cgReq);
		}
		cgReq.unIndent();
		// This return stops normal flow from falling into the term: block, which is reached only
		// by a jump to that label.
		cgReq.addSourceCode("return;\n");
		// term processing
		cgReq.addSourceCode("term:\n");
		cgReq.indent();
		buildTerm(cgReq, readerModel.isDebug());
		cgReq.unIndent();
		// The term block ends with its own return, ending processing for the current pass through
		// the step.
		cgReq.addSourceCode("return;\n");
		cgReq.addSourceCode("run;\n");
	}

	/**
	 * Name: buildFileReceive
	 * Type: Method
	 * Desc: This method will be used to handle fileMessages when the job is stored as
	 * the reader.  It will be used to construct the code with the proper information and
	 * return all the necessary information for the receipt of data off the queue.
	 *
	 * @param cgReq
	 * @param readerModel
	 * @param classifierMap
	 * @return void
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static void  buildFileReceive(CodegenRequest cgReq, MSMQQueueModel readerModel, ClassifierMap classifierMap) throws MdException, RemoteException {
		cgReq.addSourceCode("data _null_;\n");
		cgReq.indent();
		buildDeclarations(cgReq, readerModel);
		buildInit(cgReq);
		buildOpen(cgReq, "FETCH", "poll(timeout=2)", readerModel);

		if (readerModel.isQueuePropertiesTurnedOn()) {
			buildVerifyQueueProperties(cgReq, readerModel);
		}

		cgReq.addSectionComment(bundle.getString("MSMQQReaderCodegen.LetStatements.notrans"));
		List parameterList = new ArrayList();
		cgReq.addSourceCode(buildMacroValues(readerModel, parameterList));

		m_attribVal = new SASCodeGeneration();
		m_attrib = new SASCodeGeneration();

		//1. Build local map table
		String mapName = cgReq.getUniqueWorkTableName();
		cgReq.addSourceCode("etls_map='");
		cgReq.addSourceCode(mapName);
		cgReq.addSourceCode("';\n\n");
		// The map is set before the attribute list and receive call, since receivemessage reads
		// the message using etls_map.
		buildFileMap(cgReq, readerModel, mapName);

		//2. build attribute list
		buildAttributeList(parameterList, true, m_attrib, m_attribVal);
		//3. call CALL SASMQLIB.RECEIVEMESSAGE();
		cgReq.addCommentLine(bundle.getString("MSMQQReaderCodegen.Receive.notrans"));
		cgReq.addSourceCode("length etls_attachid 8;\n");
		cgReq.addSourceCode("length etls_lastflag 8;\n");
		cgReq.addSourceCode("length etls_type $ 20;\n");
		cgReq.addSourceCode("length etls_qual1 $ 80;\n");
		cgReq.addSourceCode("length etls_qual2 $ 80;\n");
		cgReq.addSourceCode("length etls_desc $ 80;\n");
		cgReq.addSourceCode("length etls_minor 8;\n");
		cgReq.addSourceCode("length etls_major 8;\n");
		cgReq.addSourceCode("length etls_attachflag 8;\n");
		cgReq.addSourceCode("do until (etls_event = 'NO_MESSAGE');\n");
		cgReq.indent();
		cgReq.addSectionComment(bundle.getString("MSMQQReaderCodegen.ReceiveFile.notrans"));
		cgReq.addSourceCode("call receivemessage( etls_qid, etls_rc,\n");
		cgReq.indent();
		cgReq.addSourceCode("etls_event, etls_attachflg,\n");
		cgReq.addSourceCode("'").addSourceCode(m_attrib.getSource()).addSourceCode("',\n");
		cgReq.addSourceCode(m_attribVal.getSource());
		// No body variables are passed here. The file content arrives only through attachments.
		cgReq.addSourceCode(" );\n");
		cgReq.unIndent();
		//4. checkMQerrors( long R, string ERRMSG="Receive message", long FIXERROR=1, string GROUP="receive message");
		BuildErrorHandling(cgReq, bundle.getString("MSMQQReaderCodegen.ReceiveFailed.notrans"), true, "receive message");
		//call to sort out attachment behavior
		buildAttachmentReceive(cgReq, readerModel);
		cgReq.unIndent();
		cgReq.addSourceCode("end; /* do until (etls_event = 'NO_MESSAGE') */\n");
		cgReq.addSourceCode("\n");
		// term processing
		buildTerm(cgReq, readerModel.isDebug());
		cgReq.unIndent().addSourceCode("run;\n");
	}


	/**
	 * Name: buildDeclarations
	 * Type: Method
	 * Desc: This method build the LENGTH statements for the macro code used within
	 * the MSMQ transformation component.  It also declares the transaction id
	 * when the queue is transactional and sets the debug flag.
	 *
	 * @param cgReq      - Codegen request object
	 * @param model      - MSMQQModel for the specific queue
	 * @return void
	 * @throws MdException
	 * @throws RemoteException
	 *
	 */
	public static void buildDeclarations(CodegenRequest cgReq, MSMQQueueModel model) throws MdException, RemoteException {

		cgReq.addCommentLine(bundle.getString("MSMQQReaderCodegen.LengthStatements.notrans"));
		// Queue names longer than 200 characters are truncated in etls_queue.
		cgReq.addSourceCode("length etls_queue  $ 200;\n");

		if (model.isDebug()) {
			cgReq.addSourceCode("length etls_msg $ 200;\n");
		}

		cgReq.addSourceCode("length etls_qid 8;\n");
		cgReq.addSourceCode("length etls_rc 8;\n");
		cgReq.addSourceCode("length etls_tid 8;\n");

		if (model.isTransaction()) {
			cgReq.addSourceCode("length etls_transid 8;\n");
		}

		cgReq.addSourceCode("length etls_map $ 80;\n");
		cgReq.addSourceCode("length etls_msgtype 8;\n");
		cgReq.addSourceCode("length etls_event $ 10;\n");
		cgReq.addSourceCode("length etls_msg $ 200;\n");

		cgReq.addSourceCode("length etls_mqdebug $ 10;\n");
		if (model.isDebug()) {
			// etls_mqdebug is always set to either YES or NO, so later code never sees it blank.
			cgReq.addSourceCode("etls_mqdebug=\"YES\";\n");
		} else {
			cgReq.addSourceCode("etls_mqdebug=\"NO\";\n");
		}
		// The queue name is trimmed so that padding in metadata does not become part of the name.
		cgReq.addSourceCode("etls_queue = '").addSourceCode(model.getQueueName().trim()).addSourceCode("';\n");
		cgReq.addSourceCode("\n");
	}

	/**
	 * Name: buildAttachmentReceive
	 * Type: Method
	 * Desc: At this point we have received the body of the message.  Now
	 * we need to deal with the attachment.  We first need to get the
	 * attachment ID, accept it into the file, report its details, and then process any
	 * following attachments.
	 *
	 * @param cgReq
	 * @param readerModel
	 * @return void
	 * @throws MdException
	 * @throws RemoteException
	 *
	 */
	public static void buildAttachmentReceive(CodegenRequest cgReq, MSMQQueueModel readerModel) throws MdException, RemoteException {

		cgReq.addSourceCode("if (etls_event ^= 'NO_MESSAGE') then\n");
		cgReq.addSourceCode("do;\n");
		cgReq.indent();
		// The flags are reset for each message, so the attachment loop starts over after a
		// previous message set etls_lastflag to 1.
		cgReq.addSourceCode("etls_lastflag = 0;\n");
		cgReq.addSourceCode("etls_minor = 0;\n");
		cgReq.addSourceCode("etls_major = 0;\n");
		cgReq.addSourceCode("if (etls_attachflg eq 1) then\n");
		cgReq.addSourceCode("do;\n");
		// The loop fetches attachments until GETATTACHMENT reports the last one through
		// etls_lastflag.
		cgReq.indent().addSourceCode("do while (etls_lastflag eq 0);\n");
		cgReq.indent().genPutStatement(bundle.getString("MSMQQReaderCodegen.Attachment.notrans"));
		cgReq.addSourceCode("call GETATTACHMENT( etls_qid, etls_lastflag,\n");
		cgReq.indent();
		cgReq.addSourceCode("etls_attachid, etls_type,\n");
		cgReq.addSourceCode("etls_qual1, etls_qual2,\n");
		cgReq.addSourceCode("etls_rc, etls_desc );\n");
		cgReq.unIndent();
		cgReq.addSourceCode("if (etls_rc ^= 0) then do;\n");
		cgReq.indent().addSourceCode("etls_msg = sysmsg();\n");
		cgReq.genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentFailed.notrans"), "ERROR:", "etls_msg", false);
		// A failed GETATTACHMENT sets the last flag, so the loop ends rather than retrying without
		// end.
		cgReq.addSourceCode("etls_lastflag = 1;\n");
		cgReq.unIndent().addSourceCode("end; /* if (etls_rc ^= 0) */\n");
		cgReq.addSourceCode("else do;\n");
		cgReq.indent().genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentAccept.notrans"));
		//Now accept the attachment into the file...
		cgReq.addSourceCode("FILENAME etlref ");
		// The file name is emitted between double quotes just as the model holds it. A double
		// quote inside the name would end the string early.
		cgReq.addSourceCode("\"").addSourceCode(readerModel.getFileName()).addSourceCode("\"");
		cgReq.addSourceCode(";\n");
		cgReq.addSourceCode("\n");
		// The attachment is written through the etlref fileref assigned just above, so each
		// attachment goes to the model's file.
		cgReq.addSourceCode("call acceptattachment(etls_qid, etls_attachid, 'fileref',\n");
		cgReq.indent().addSourceCode("'etlref', etls_rc);\n");
		cgReq.unIndent();

		cgReq.addSourceCode("if etls_rc ^= 0 then\n");
		cgReq.addSourceCode("do;\n");
		cgReq.indent().addSourceCode("etls_msg=sysmsg();\n");
		cgReq.genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentAcceptFailed.notrans"), "ERROR:", "etls_msg", false);
		cgReq.unIndent().addSourceCode("end; /* else (etls_rc = 0) */\n");
		cgReq.addSourceCode("else ").genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentAcceptSuccess.notrans"));
		// The attachment details are logged after each accept attempt, whether it succeeded or
		// failed.
		cgReq.genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentType.notrans"), "NOTE:", "etls_type", false);
		cgReq.genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentLibFile.notrans"), "NOTE:", "etls_qual1", false);
		cgReq.genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentMember.notrans"), "NOTE:", "etls_qual2", false);
		cgReq.genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentSenderDesc.notrans"), "NOTE:", "etls_desc", false);
		cgReq.genPutStatement(bundle.getString("MSMQQReaderCodegen.AttachmentLastFlag.notrans"), "NOTE:", "etls_lastflag", false);

		cgReq.unIndent().addSourceCode("end; /* if etls_attachflg eq 1 */\n");
		cgReq.unIndent().addSourceCode("end; /* do while (etls_lastflag eq 0) */\n");
		cgReq.unIndent().addSourceCode("end; /* if (etls_attachflg eq 1) */\n");
		cgReq.unIndent().addSourceCode("end; /* if (event ^= 'NO_MESSAGE') */\n");
	}
}
