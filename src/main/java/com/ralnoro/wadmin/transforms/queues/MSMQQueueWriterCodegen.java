package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.ClassifierMap;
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
 * This class is for generating the code for a writer queue on MSMQ.
 * It is the counterpart of MSMQQueueReaderCodegen: the message (text, table rows or a file) is
 * sent to the target queue of the Queue Writer transformation.
 */
public class MSMQQueueWriterCodegen extends MSMQQueueCodegen {

	private static WAdminResource bundle = WAdminResource.getBundle(MSMQQueueWriterCodegen.class);

	/**
	 * In Codegen just call this static method.
	 *
	 * Code generation for a Queue Writer using MS MQ
	 * @param cgReq    Codegen Request object for this particular transformation
	 * @param classifierMap
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static void codegen(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
		TransformationStep step = null;
		try {
			// Any failure to get the first step logs a warning and ends without generating code.
			step = (TransformationStep) classifierMap.getSteps().get(0);
		} catch(Exception e) {
			Workspace.getDefaultLogger().warn("incomplete metadata, there needs to be a step..");
			return;
		}
		// The system options are generated before the queue check, so they are written even when
		// the check below throws.
		cgReq.genSystemOptions(classifierMap);
		MSMQQueueModel writerModel = new MSMQQueueModel(step, "MSMQ", false);
		writerModel.moveDataToModel();
		// The reader flag is set after moveDataToModel.
		writerModel.setReader(false);
		// A missing target queue stops generation before any data step is written.
		if (!QueueUtil.hasQueue(classifierMap, true)) {
			throw new CodegenException(bundle.getString("MSMQQWriterCodegen.NoTargetQueue.msg.txt"));
		}
		// A file message wins over a table message; text is the fallback.
		if (writerModel.isFileMessage()) {
			buildFileSend(cgReq, writerModel);
		} else if (writerModel.isTableMessage()) {
			buildTableSend(cgReq, writerModel);
		} else {
			buildTextMsgSend(cgReq, writerModel);
		}
		genCodeConditionCheck(cgReq, classifierMap);
	}

	/**
	 * Generates a data step that sends the text of the model, held in the etls_msg macro
	 * variable, as one message.
	 */
	public static void buildTextMsgSend(CodegenRequest cgReq, MSMQQueueModel writerModel) throws MdException, RemoteException {
		// The macro variable is set before the data step, because symget reads it when the step
		// runs.
		QueueUtil.textMessageToMacroVariable(cgReq, writerModel);
		cgReq.addSourceCode("data _null_;\n");
		cgReq.indent();
		SASCodeGeneration[] attributes = buildSendSetup(cgReq, writerModel);
		String mapName = cgReq.getUniqueWorkTableName();
		buildMapName(cgReq, mapName);
		MSMQQueueReaderCodegen.buildTextMap(cgReq, writerModel, mapName);

		cgReq.addSectionComment(bundle.getString("MSMQQWriterCodegen.SendText.notrans"));
		// etls is declared with the model's message length; SAS cuts a longer text to that length
		// when it is assigned.
		cgReq.addSourceCode("length etls $ ").addSourceCode(String.valueOf(writerModel.getMessageLength())).addSourceCode(";\n");
		cgReq.addSourceCode("etls = symget('").addSourceCode(QueueUtil.ETLS_MESSAGE_MACRO_VARIABLE).addSourceCode("');\n");
		buildSendMessage(cgReq, attributes, "etls");
		buildSendEnd(cgReq, writerModel);
		cgReq.unIndent().addSourceCode("run;\n");
	}

	/**
	 * Generates a data step that sends each row of the source table as one message whose fields
	 * are the columns of the table.
	 */
	public static void buildTableSend(CodegenRequest cgReq, MSMQQueueModel writerModel) throws MdException, RemoteException {
		DataTable sourceTable = writerModel.getWriterSourceTable();
		// A missing source table or one with no columns throws before any code is written.
		if (sourceTable == null || sourceTable.getColumns().size() == 0) {
			throw new MdException(bundle.getString("MSMQQWriterCodegen.NoColumns.exception.txt"));
		}
		PhysicalTableCG sourceTableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(sourceTable);
		boolean needQuotes = cgReq.getQuoting();
		List columnList = QueueUtil.buildMessageColumnsList(sourceTable);

		cgReq.addSourceCode("data _null_;\n");
		cgReq.indent();
		// end=etls_last marks the last row, where the send is ended.
		cgReq.addSourceCode("set ").addSourceCode(sourceTableCG.getDataLocation(cgReq)).addSourceCode(" end=etls_last;\n");
		// The handles are set on the first row only, so they must keep their values.
		cgReq.addSourceCode("retain etls_qid etls_tid etls_map");
		// The transaction id is also set only on the first row, so it must be retained too.
		if (writerModel.isTransaction()) {
			cgReq.addSourceCode(" etls_transid");
		}
		cgReq.addSourceCode(";\n");
		// The setup and the map run once; every later row reuses the retained handles.
		cgReq.addSourceCode("if _n_ = 1 then\n");
		cgReq.addSourceCode("do;\n");
		cgReq.indent();
		SASCodeGeneration[] attributes = buildSendSetup(cgReq, writerModel);
		String mapName = cgReq.getUniqueWorkTableName();
		buildMapName(cgReq, mapName);
		MSMQQueueReaderCodegen.buildTableMap(cgReq, writerModel, columnList, mapName);
		cgReq.unIndent().addSourceCode("end; /* if _n_ = 1 */\n\n");

		cgReq.addSectionComment(bundle.getString("MSMQQWriterCodegen.SendTable.notrans"));
		StringBuffer values = new StringBuffer();
		for (int i = 0; i < columnList.size(); i++) {
			String sName = ((String[]) columnList.get(i))[0];
			if (i > 0) {
				// A line break follows every second name. Example: A, B, C give "A, B,\nC".
				values.append((i % 2 == 0) ? ",\n" : ", ");
			}
			// Names are quoted when the request asks for quoting.
			values.append(needQuotes ? DBMSNamesUtil.getQuotedString(sName, false) : sName);
		}
		buildSendMessage(cgReq, attributes, values.toString());

		cgReq.addSourceCode("if etls_last then\n");
		cgReq.addSourceCode("do;\n");
		cgReq.indent();
		buildSendEnd(cgReq, writerModel);
		cgReq.unIndent().addSourceCode("end; /* if etls_last */\n");
		cgReq.unIndent().addSourceCode("run;\n");
	}

	/**
	 * Generates a data step that sends the file of the model as the attachment of one message.
	 */
	public static void buildFileSend(CodegenRequest cgReq, MSMQQueueModel writerModel) throws MdException, RemoteException {
		cgReq.addSourceCode("data _null_;\n");
		cgReq.indent();
		// A SAS fileref is at most 8 characters.
		cgReq.addSourceCode("length etls_fileref $ 8;\n");
		cgReq.addSourceCode("etls_fileref = 'etlref';\n");
		cgReq.addSourceCode("etls_rc = filename(etls_fileref, \"").addSourceCode(writerModel.getFileName()).addSourceCode("\");\n");
		// A missing file is an error only when the user asked for it; otherwise an empty message
		// is sent.
		if (writerModel.isProduceErrorIfFileDoesNotExist()) {
			cgReq.addSourceCode("if fexist(etls_fileref) = 0 then\n");
			cgReq.addSourceCode("do;\n");
			cgReq.indent();
			cgReq.genPutStatement(bundle.getString("MSMQQWriterCodegen.FileNotFound.notrans"), ERROR, "etls_fileref", false);
			// The step stops here, before the queue is opened.
			cgReq.addSourceCode("%rcSetDS( 8000 );\n");
			cgReq.addSourceCode("stop;\n");
			cgReq.unIndent().addSourceCode("end; /* if fexist */\n\n");
		}
		SASCodeGeneration[] attributes = buildSendSetup(cgReq, writerModel);
		// ATTACHLIST and etls_fileref are appended at the same place in both lists, so names and
		// values stay paired. Both come before MAP and etls_map.
		attributes[0].addSourceCode(ATTACHLIST).addSourceCode(",").addSourceCode(SPACE);
		attributes[1].addSourceCode("etls_fileref").addSourceCode(",").addSourceCode(SPACE);
		String mapName = cgReq.getUniqueWorkTableName();
		buildMapName(cgReq, mapName);
		MSMQQueueReaderCodegen.buildFileMap(cgReq, writerModel, mapName);

		cgReq.addSectionComment(bundle.getString("MSMQQWriterCodegen.SendFile.notrans"));
		// No data values are passed; the file goes as the attachment.
		buildSendMessage(cgReq, attributes, null);
		buildSendEnd(cgReq, writerModel);
		cgReq.unIndent().addSourceCode("run;\n");
	}

	/**
	 * Declarations, initialization, open for delivery, the optional queue properties check, the
	 * macro values and the optional transaction. Returns the attribute names [0] and values [1]
	 * for the send call.
	 */
	private static SASCodeGeneration[] buildSendSetup(CodegenRequest cgReq, MSMQQueueModel writerModel) throws MdException, RemoteException {
		MSMQQueueReaderCodegen.buildDeclarations(cgReq, writerModel);
		buildInit(cgReq);
		buildOpen(cgReq, DELIVERY, writerModel);
		// The queue properties are checked only when the user turned the check on.
		if (writerModel.isQueuePropertiesTurnedOn()) {
			buildVerifyQueueProperties(cgReq, writerModel);
		}
		cgReq.addSectionComment(bundle.getString("MSMQQWriterCodegen.LetStatements.notrans"));
		List parameterList = new ArrayList();
		// buildMacroValues fills parameterList, which buildAttributeList reads below.
		cgReq.addSourceCode(buildMacroValues(writerModel, parameterList));
		SASCodeGeneration attrib = new SASCodeGeneration();
		SASCodeGeneration attribVal = new SASCodeGeneration();
		// TRANSACTION and etls_transid stay first and in the same position in both lists.
		if (writerModel.isTransaction()) {
			buildBeginTransaction(cgReq);
			attrib.addSourceCode(TRANSACTION).addSourceCode(",").addSourceCode(SPACE);
			attribVal.addSourceCode("etls_transid").addSourceCode(",").addSourceCode(SPACE);
		}
		buildAttributeList(parameterList, false, attrib, attribVal);
		return new SASCodeGeneration[] { attrib, attribVal };
	}

	private static void buildMapName(CodegenRequest cgReq, String mapName) {
		// The unique work table name is passed to the send call as etls_map.
		cgReq.addSourceCode("etls_map='");
		cgReq.addSourceCode(mapName);
		cgReq.addSourceCode("';\n\n");
	}

	/**
	 * The send call: the attribute names as one quoted string ending with MAP, their values ending
	 * with etls_map, then the data values when there are any.
	 */
	private static void buildSendMessage(CodegenRequest cgReq, SASCodeGeneration[] attributes, String data) {
		cgReq.addSourceCode("call sendmessage( etls_qid, etls_rc,\n");
		cgReq.indent();
		// Each name in attributes[0] ends with ", ", so MAP closes the quoted list, for example
		// 'TRANSACTION, MAP'.
		cgReq.addSourceCode("'").addSourceCode(attributes[0].getSource()).addSourceCode("MAP',\n");
		cgReq.addSourceCode(attributes[1].getSource()).addSourceCode("etls_map");
		// Text and table sends pass data values; a file send passes null.
		if (data != null && data.length() > 0) {
			cgReq.addSourceCode(",\n").addSourceCode(data);
		}
		cgReq.addSourceCode(" );\n");
		cgReq.unIndent();
		BuildErrorHandling(cgReq, bundle.getString("MSMQQWriterCodegen.SendFailed.notrans"), SENDMESSAGE);
		cgReq.addSourceCode("\n");
	}

	/**
	 * Commits the transaction when there is one, then closes the queue and ends the transport.
	 */
	private static void buildSendEnd(CodegenRequest cgReq, MSMQQueueModel writerModel) throws MdException, RemoteException {
		if (writerModel.isTransaction()) {
			// The commit comes before buildTerm, so it happens while the queue is still open.
			buildCommitTransaction(cgReq);
		}
		buildTerm(cgReq, writerModel.isDebug());
	}
}
