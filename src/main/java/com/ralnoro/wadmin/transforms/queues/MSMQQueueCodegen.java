/*
 * Builds the SAS statements of an MSMQ queue step by appending text to a CodegenRequest: transport
 * init, queue open, an optional queue property check, transaction begin, commit and free, and
 * close followed by terminate. The init, open, property, transaction and term builders each write
 * a section comment from the resource bundle, one call statement that sets etls_rc, and then the
 * shared BuildErrorHandling block that tests etls_rc. The generated code passes run-time variables
 * such as etls_tid, etls_qid, etls_transid and etls_rc from one call to the next, so init has to
 * be generated before open, and open before the property check and close. buildMacroValues fills a
 * list of option names that buildAttributeList then turns into matching attribute and etls_ value
 * lists.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodeConditionOptionsUtil;
import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.List;

public class MSMQQueueCodegen  {

	/**
	 * Source of every section comment and log message text emitted here; each builder looks its
	 * keys up when it runs.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(MSMQQueueCodegen.class);

	/**
	 * Compared case-insensitively in buildOpen to pick the send section comment rather than the
	 * receive one.
	 */
	protected static final String DELIVERY = "DELIVERY";
	protected static final String NOTE = "NOTE:";
	protected static final String ERROR = "ERROR:";
	protected static final String PREFIX = "etls_";
	protected static final String SPACE = " ";
	protected static final String LENGTH = "length ";
	/**
	 * Suffixes written after "length etls_<name>": character lengths 20, 48 and 200, or numeric
	 * length 8.
	 */
	protected static final String DEF_CHAR =" $ 20;\n";
	protected static final String DEF_INT =" 8;\n";
	protected static final String DEF_ID =" $ 48;\n";
	protected static final String DEF_DESC =" $ 200;\n";
	protected static final String QUOTE = "\"";
	protected static final String SUCCESS = " successful";
	protected static final String OPENATTR = "OPENATTR";
	protected static final String DEBUG = "MQDEBUG";
	protected static final String ATTACHLIST = "ATTACHLIST";
	protected static final String ALLOWREADPROTECT = "ALLOWREADPROTECT";
	protected static final String HASHALG = "HASHALG";
	protected static final String SENDERCERT = "SENDERCERT";
	protected static final String ENCRYPT = "ENCRYPT";
	protected static final String ENCRYPTALG = "ENCRYPTALG";
	protected static final String DESCRIPTION = "DESCRIPTION";
	protected static final String AUTHENTICATE = "AUTHENTICATE";
	protected static final String PERSIST = "PERSIST";
	protected static final String TIMEOUT = "TIMEOUT";
	protected static final String MSGTYPE = "MSGTYPE";
	protected static final String ADMINQUEUE = "ADMINQUEUE";
	protected static final String RESPQUEUE = "RESPQUEUE";
	protected static final String TRANSACTION = "TRANSACTION";
	protected static final String ACKNOWLEDGE = "ACKNOWLEDGE";
	protected static final String CORRELATIONID = "CORRELATIONID";
	protected static final String JOURNAL = "JOURNAL";
	protected static final String PRIORITY = "PRIORITY";
	protected static final String MSGID = "MSGID";
	protected static final String OPTIONS = "OPTIONS";
	protected static final String OPENMODE = "OPENMODE";
	/**
	 * Holds the option key LIMIT_READ, the same key MSMQQueueModel reads into its depth value.
	 */
	protected static final String DEPTH = "LIMIT_READ";

	/* labels for error checking */
	protected static final String INIT = "initialize queue";
	protected static final String OPEN = "open queue";
	protected static final String SENDMESSAGE = "send message";
	protected static final String RECEIVEMESSAGE = "receive message";
	protected static final String CLOSE = "close queue";
	protected static final String TERM = "terminate queue";
	protected static final String BEGINTRANS = "begin transaction";
	protected static final String  FREETRANS = "free transaction";
	protected static final String COMMITTRANS = "commit transaction";
	protected static final String QUEUEPROPS = "queue properties";
	
	protected static final String MAP = "map ";
	protected static final String QUEUEPROP = "QUEUEPROP";
	protected static final String MAPSTORE = "MAPSTORE";
	protected static final String USERMAP = "USERMAP";
	/**
	 * Option names that buildMacroValues never turns into etls_ variables; validMacroValue matches
	 * them exactly and case-sensitively, so only these upper-case spellings are filtered.
	 */
	protected static final String [] ignoreString= { USERMAP, MAPSTORE, TRANSACTION, "XFILE", DEPTH, OPENMODE, OPENATTR, DEBUG, QUEUEPROP };
	
	/**
	 * The shorter overloads default isEvent and the terminate flag to false.
	 */
	protected static void BuildErrorHandling(CodegenRequest cgReq, String errorMessage, String mode ) {
		BuildErrorHandling(cgReq, errorMessage, false, mode, false );
	}

	protected static void BuildErrorHandling(CodegenRequest cgReq, String errorMessage, String mode, boolean terminate ) {
		BuildErrorHandling(cgReq, errorMessage, false, mode, terminate );
	}

	protected static void BuildErrorHandling(CodegenRequest cgReq, String errorMessage, boolean isEvent, String mode ) {
		BuildErrorHandling(cgReq, errorMessage, isEvent,  mode, false );
	}

	/**
	 * Emits an if/else block that has to follow a statement which sets etls_rc. On a non-zero code
	 * it logs the sysmsg() text as an ERROR line and passes 8000 to %rcSetDS; on zero it passes
	 * etls_rc to %rcSetDS and prints "<mode> successful" only when etls_mqdebug is YES, so mode
	 * "open queue" logs "open queue successful".
	 */
	protected static void BuildErrorHandling(CodegenRequest cgReq, String errorMessage, boolean isEvent, String mode, boolean isTerminate  ) {
		// error checking
		cgReq.addSourceCode("if etls_rc ^= 0 then\n");
		cgReq.addSourceCode("do;\n");
		cgReq.indent();
		cgReq.addSourceCode("etls_msg = sysmsg();\n");
		cgReq.genPutStatement(errorMessage, ERROR, "etls_msg", false);
		cgReq.addSourceCode("%rcSetDS( 8000 );\n");

		if ( isEvent ) {
			/* call the event */
			cgReq.addSourceCode("etls_event = 'NO_MESSAGE';\n");
		}
		// With isTerminate the generated code runs the section at the term label through LINK and
		// then stops the DATA step, so no later statement executes after the failure.
		if ( isTerminate) {
			cgReq.addSourceCode("link term;\n");
			cgReq.addSourceCode("stop;\n");
		}
		cgReq.unIndent();		
		cgReq.addSourceCode("end; /* if etls_rc ^= 0 */\n");

		// else messages
		cgReq.addSourceCode("else\n");
		cgReq.addSourceCode("do;\n");
		cgReq.indent();
		cgReq.addSourceCode("%rcSetDS( etls_rc );\n");
		cgReq.addSourceCode("if etls_mqdebug = \"YES\" then\n");
		StringBuffer succMsg = new StringBuffer( mode);
		succMsg.append(SUCCESS);
		// indent() returns the request, so the put is indented one level deeper as the body of the
		// debug test; the two unIndent calls below undo this indent and the one for the else
		// block.
		cgReq.indent().genPutStatement(succMsg.toString());
		cgReq.unIndent();
		cgReq.unIndent();
		cgReq.addSourceCode("end;/* else do */\n");
	}

	/**
	 * INIT TRANSPORT 
	 * @param cgReq
	 * @throws MdException
	 * @throws RemoteException
	 */
		protected static void buildInit(CodegenRequest cgReq) throws MdException, RemoteException {
		cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.Initialize.notrans"));
		// The id written to etls_tid here is the one openqueue, begintransaction and term use
		// later.
		cgReq.addSourceCode("call init( etls_tid, 'MSMQ', etls_rc );\n");
		BuildErrorHandling(cgReq,  bundle.getString("MSMQQueueCodegen.InitializeFailed.notrans"), INIT);
		cgReq.addSourceCode("\n");
	}

		/**
		 * open specific queue (producer or consumer)
		 * @param cgReq
		 * @param mode
		 * @param model
		 * @throws MdException
		 * @throws RemoteException
		 */
		protected static void buildOpen(CodegenRequest cgReq, String mode, MSMQQueueModel model) throws MdException, RemoteException {
		buildOpen(cgReq, mode, "", model);
	}

	/**
	 * open specific queue (producer or consumer)
	 * @param cgReq
	 * @param mode
	 * @param addOptions
	 * @param model
	 */
	protected static void buildOpen(CodegenRequest cgReq, String mode, String addOptions, MSMQQueueModel model) throws MdException, RemoteException {
		// The model's open mode wins over the mode argument; a null or empty model value falls
		// back to the argument.
		String modeActivity = model.getOpenMode();
		if ( modeActivity == null ) {
			modeActivity = mode;
		} else if ( modeActivity.length() == 0 ) {
			modeActivity = mode;
		}
		String addAttrs = model.getOpenAttr();
		if ( addAttrs == null ) {
			addAttrs = addOptions;
		} else if ( addAttrs.length() == 0 ) {
			addAttrs = addOptions;
		}
		
		// modeActivity is only non-null if the caller passes a non-null mode whenever the model
		// has none. Any value other than DELIVERY, whatever its case, gets the receive comment.
		if ( modeActivity.equalsIgnoreCase(DELIVERY)) {
			cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.OpenSend.notrans"));
		} else {
			cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.OpenReceive.notrans"));
		}
		// Example: mode DELIVERY and no attributes produce "call openqueue( etls_qid, etls_tid,
		// etls_queue," followed by an indented line "\"DELIVERY\", etls_rc);".
		cgReq.addSourceCode("call openqueue( etls_qid, etls_tid, etls_queue,\n");
		cgReq.indent();
		cgReq.addSourceCode(QUOTE);
		cgReq.addSourceCode( modeActivity);
		cgReq.addSourceCode(QUOTE);		
		cgReq.addSourceCode(", etls_rc");
		// Attributes, taken from the model or else from addOptions, are added as a trailing quoted
		// argument only when non-empty; an empty string ends the call right after etls_rc.
		if ( addAttrs.length() > 0 ) {
			cgReq.addSourceCode(", ");
			cgReq.addSourceCode(QUOTE);
			cgReq.addSourceCode( addAttrs );
			cgReq.addSourceCode(QUOTE);
			cgReq.addSourceCode(" );\n");
		} else {
			cgReq.addSourceCode(");\n");				
		}
		cgReq.unIndent();
		BuildErrorHandling(cgReq,  bundle.getString("MSMQQueueCodegen.OpenFailed.notrans"),  OPEN);
		cgReq.addSourceCode("\n");
	}

	/**
	 * close the queue and terminate the transport
	 * @param cgReq
	 * @param debug not used
	 * @throws MdException
	 * @throws RemoteException
	 */
	protected static void buildTerm(CodegenRequest cgReq, boolean debug) throws MdException, RemoteException {

		// The queue is closed first and the transport terminated second, each with its own error
		// block; a failed close does not skip the term call, because neither block uses the
		// terminate option.
		cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.CloseQueue.notrans"));
		cgReq.addSourceCode("call closequeue( etls_qid, etls_rc );\n");
		BuildErrorHandling(cgReq,  bundle.getString("MSMQQueueCodegen.CloseFailed.notrans"),  CLOSE);
		cgReq.addSourceCode("\n");

		cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.Term.notrans"));
		cgReq.addSourceCode("call term( etls_tid, etls_rc );\n");
		BuildErrorHandling(cgReq,  bundle.getString("MSMQQueueCodegen.TermFailed.notrans"),  TERM);
		cgReq.addSourceCode("\n");
	}

	/**
	 * put the quoted, semicolon separated list of column formats
	 * @param cgReq
	 * @param cList list of String arrays holding the format at index 1
	 */

	protected static void buildColumnFormats(CodegenRequest cgReq, List cList) {
		// Example: formats A, B, C, D give 'A; B; C; then a newline, then D'. A single entry gives
		// 'A', and an empty list emits nothing at all.
		int sz = cList.size();
		int j = 0;
		for ( int i = 0; i < sz; i++ )  {
			String[] sArrayQueueFormat = (String[]) cList.get(i);
			String sFormat = sArrayQueueFormat[1];
			if ( i == 0 ) {
				cgReq.addSourceCode( "'" );
			}
			cgReq.addSourceCode( sFormat );
			if ( i < (sz-1)) {
				cgReq.addSourceCode( "; " );
			} else {
				cgReq.addSourceCode( "'" );
			}
			/* format print pretty */
			if ( ++j == 3 ) {
				cgReq.addSourceCode( "\n" );
				j = 0;
			}
		}
	}

	/**
	 * 
	 * BEGIN TRANSACTION
	 */
	public static void buildBeginTransaction(CodegenRequest cgReq) throws MdException, RemoteException {
		cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.BeginTransaction.notrans"));
		// etls_transid is reset to 0 before begintransaction fills it; commit and freetransaction
		// read it later.
		cgReq.addSourceCode("etls_transid=0;\n");
		cgReq.addSourceCode("call begintransaction( etls_transid, etls_tid, etls_rc );\n");
		BuildErrorHandling(cgReq,  bundle.getString("MSMQQueueCodegen.BeginTransFailed.notrans"), BEGINTRANS);
		cgReq.addSourceCode("\n");
	}

	/**
	 * 
	 * COMMIT TRANSACTION
	 */
	public static void buildCommitTransaction(CodegenRequest cgReq) throws MdException, RemoteException {
		// Commits and then also frees the transaction.
		buildCommitTransaction(cgReq, true);
	}

	/**
	 * 
	 * COMMIT TRANSACTION
	 */
	public static void buildCommitTransaction(CodegenRequest cgReq, boolean freeTransaction) throws MdException, RemoteException {
		cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.CommitTransaction.notrans"));
		// The commit runs only if the statement before it left etls_rc at 0.
		cgReq.addSourceCode( "if etls_rc = 0 then call commit( etls_transid, etls_rc );\n");
		BuildErrorHandling(cgReq,  bundle.getString("MSMQQueueCodegen.CommitTransFailed.notrans"), COMMITTRANS);
		cgReq.addSourceCode("\n");
		// With false, no freetransaction call is generated here.
		if ( freeTransaction ) {
			buildFreeTransaction(cgReq);
		}
	}

	/**
	 * FREE TRANSACTION
	 * @param cgReq
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static void buildFreeTransaction(CodegenRequest cgReq) throws MdException, RemoteException {
		cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.FreeTransaction.notrans"));
		cgReq.addSourceCode( "call freetransaction( etls_transid, etls_rc );\n");
		BuildErrorHandling(cgReq,  bundle.getString("MSMQQueueCodegen.FreeTransFailed.notrans"), FREETRANS);
		cgReq.addSourceCode("\n");
	}

	
	/**
	 * genCodeConditionCheck
	 * create code needed for error handling
	 * set by (user) mdv using condition
	 * PS/EVN/CND/ACT ETL_SETRC(QUEUE) substitute value
	 * @param cgReq
	 * @param classifierMap
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static void genCodeConditionCheck( CodegenRequest cgReq,
			ClassifierMap classifierMap
	) throws MdException, RemoteException {
		// Only the first step of the classifier map is consulted for triggered events and passed
		// to each action macro call.
		TransformationStep oStep = (TransformationStep) classifierMap.getSteps(false).get(0);

		AssociationList alTriggeredEvents = oStep.getTriggeredEvents();
		// With no triggered events no macro is generated at all, not even an empty one.
		if ( alTriggeredEvents.isEmpty()) {
			return;
		}

		cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.RCCheck.msg.notrans"));
		cgReq.addSourceCode( "%macro etls_writerCheck; \n\n").indent();
		for (int iEvent = 0; iEvent < alTriggeredEvents.size(); iEvent++) {
			Event lEvent = (Event) alTriggeredEvents.get(iEvent);
			String eventRole = lEvent.getEventRole();

			// Only the roles Condition1 to Condition3 produce code; other events are skipped. The
			// trimmed condition text is written verbatim on its own line directly before the %do.
			if (eventRole.equals("Condition1") ||
					eventRole.equals("Condition2") ||
					eventRole.equals("Condition3") ) {

				String lEventCondition = lEvent.getCondition().trim();

				cgReq.addSourceCode( lEventCondition + "\n" );
				cgReq.addSourceCode( "%do; \n\n").indent();

				/* there should be only one */
				if (lEvent.getPropertySets().size() > 0) {

					// Actions come from the property set CodeConditionOptionsUtil returns for the
					// true branch; each property becomes one macro call line.
					PropertySet lTruePropertySet = CodeConditionOptionsUtil.getActionsPropertySet( lEvent, true );
					AssociationList lTrueProperties = lTruePropertySet.getSetProperties();
					
					for (int iAction = 0; iAction < lTrueProperties.size(); iAction++) {
						Property oAction = (Property) lTrueProperties.get(iAction);
						cgReq.addSourceCode(
								CodeConditionOptionsUtil.getActionMacroCall(oAction, oStep) );

					}
				} else {
					// for error scenario -- throw exception for failure of event
					throw new CodegenException(
						bundle.getString(
							"ReturnCodeCheck.NoPropertySets.msg.notrans"
						) );
				}
				cgReq.unIndent().addSourceCode( "%end; \n\n");
			}						
		}
		// Closes the macro and invokes it immediately, so the checks run where this code sits in
		// the generated program.
		cgReq.unIndent().addSourceCode( "%mend etls_writerCheck; \n").addSourceCode( "%etls_writerCheck; \n\n");
	}

	/**
	 * verifyQueueProperties 
	 * return code = 0 
	 * etls_pmask (permissions bitmask) if has transactional 3 not allowed, no transactios or must be
	 * @param cgReq
	 * @param model
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static void buildVerifyQueueProperties(CodegenRequest cgReq, MSMQQueueModel model) throws MdException, RemoteException {
		cgReq.addSectionComment(bundle.getString("MSMQQueueCodegen.QueueProperties.notrans"));

		// The outputs are declared and reset before getqueueprops fills them.
		cgReq.addSourceCode( "length etls_ttype $ 10;\n");
		cgReq.addSourceCode( "length etls_pmask 8;\n");
		cgReq.addSourceCode( "length etls_depth 8;\n");
		cgReq.addSourceCode( "length etls_maxdepth 8;\n");
		cgReq.addSourceCode( "length etls_maxmsgl 8;\n");
		cgReq.addSourceCode( "length etls_ctime $ 80;\n");
		cgReq.addSourceCode( "length etls_desc $ 80;\n");

		cgReq.addSourceCode( "etls_rc=0;\n");
		cgReq.addSourceCode( "etls_ttype='';\n");
		cgReq.addSourceCode( "etls_pmask=0;\n");
		cgReq.addSourceCode( "etls_depth=0;\n");
		cgReq.addSourceCode( "etls_maxdepth=0;\n");
		cgReq.addSourceCode( "etls_maxmsgl=0;\n");
		cgReq.addSourceCode( "etls_ctime='';\n");

		cgReq.addSourceCode( "call getqueueprops(etls_qid, etls_rc,\n");
		cgReq.indent();
		cgReq.addSourceCode( "etls_ttype, etls_pmask,\n");
		cgReq.addSourceCode( "etls_depth, etls_maxdepth,\n");
		cgReq.addSourceCode( "etls_maxmsgl, etls_ctime,\n");
		cgReq.addSourceCode( "etls_desc);\n");
		cgReq.unIndent();
		BuildErrorHandling(cgReq,  bundle.getString("MSMQQueueCodegen.QueuePropertiesFailed.notrans"),  QUEUEPROPS);
		cgReq.addSourceCode( "\n");
		// A queue whose reported type is not MSMQ gets only a NOTE with that type; all permission,
		// transaction and size messages sit in the else branch.
		cgReq.addSourceCode( "if etls_ttype ne 'MSMQ' then \n");
		cgReq.indent();
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.QueueTypeFailed.notrans"), NOTE, "etls_ttype", false); 
		cgReq.unIndent();
		cgReq.addSourceCode( "else\n");
		cgReq.addSourceCode( "do;\n");
		cgReq.indent();

		// The generated tests use SAS bit masks in which each '.' is a don't-care position, so
		// each constant checks one further bit of etls_pmask. The chain reports the first matching
		// mask.
		cgReq.addSourceCode( "if etls_pmask='1'b then \n");
		cgReq.indent();
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.AuthMsg.notrans")); 
		cgReq.unIndent();
		cgReq.addSourceCode( "else if etls_pmask='1.'b then \n");
		
		cgReq.indent();
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.PrivMsg.notrans")); 
		cgReq.unIndent();

		cgReq.addSourceCode( "else if etls_pmask='1..'b then\n");
		cgReq.indent();
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.PubMsg.notrans")); 
		cgReq.unIndent();

		/* if neither of 3 options, set 
		 * if NOT( etls_pmask='1...'b) 
		 **/
		cgReq.addSourceCode( "else ");
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.PrivOptMsg.notrans")); 


		// A separate if, not part of the chain above. The TransactionRequired note is generated
		// only when the model uses file messages or transactions; when this bit is clear, the else
		// prints TransMsgNotPermitted.
		cgReq.addSourceCode( "if etls_pmask='1...'b then\n");
		cgReq.addSourceCode( "do; \n");
		cgReq.indent();
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.TransMsgRequired.notrans")); 
		if ( model.isFileMessage() || model.isTransaction() ) {
			cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.TransactionRequired.notrans")); 
		}
		cgReq.unIndent();
		cgReq.addSourceCode( "end; /* if etls_pmask='1...'b */\n");
		cgReq.addSourceCode( "else ");
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.TransMsgNotPermitted.notrans")); 
		// These NOTE lines run unconditionally inside the MSMQ branch, after the transaction test.
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.QueuePropertiesDepth.notrans"), NOTE, "etls_depth", false); 
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.QueuePropertiesMaxDepth.notrans"), NOTE, "etls_maxdepth", false); 
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.QueuePropertiesMaxMsgL.notrans"), NOTE, "etls_maxmsgl", false); 
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.QueuePropertiesCreateTime.notrans"), NOTE, "etls_ctime", false); 
		cgReq.genPutStatement(bundle.getString("MSMQQueueCodegen.QueuePropertiesDesc.notrans"), NOTE, "etls_desc", false);
		cgReq.unIndent();
		cgReq.addSourceCode( "end; /* etls_ttype eq 'MSMQ' */\n\n");

	}


	/**
	 * match input msg to map
	 * assign attributes
	 * 
	 *	
	 * @param model
	 * @param parameterList receives the names of the properties used
	 * @return String
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static String buildMacroValues(QueueModel model,
			List parameterList ) throws MdException, RemoteException {
		boolean isString = false;
		SASCodeGeneration letStatements = new SASCodeGeneration();
		AssociationList propList = model.getMacroPropertyHandler().getPropertyList();

		// A missing property list yields an empty string and leaves parameterList untouched.
		if ( propList == null ) {
			return "";
		}
		for (int i = 0; i < propList.size(); i++) {
			Property prop = (Property) propList.get(i);
			String name = prop.getPropertyName();		
			// Each name not in ignoreString yields a length statement for etls_ plus the
			// lower-cased name, with numeric length 8; for example, PRIORITY gives "length
			// etls_priority 8;".
			if ( validMacroValue(name) ) {
				isString = false;
				String propName = prop.getPropertyName();
				String propNameLower = propName.toLowerCase();

				letStatements.addSourceCode( LENGTH).addSourceCode( PREFIX).addSourceCode(propNameLower);
				// parameterList keeps the original case; buildAttributeList lower-cases it again
				// to rebuild the same etls_ names.
				parameterList.add(propName);

				if ( isString ) {
					if ( propName.equals(CORRELATIONID) || propName.equals(MSGID)) {
						letStatements.addSourceCode(DEF_ID);
					} else if ( propName.equals(DESCRIPTION)) {
						letStatements.addSourceCode(DEF_DESC);
					} else {
						letStatements.addSourceCode(DEF_CHAR);
					}
				} else {
					letStatements.addSourceCode(DEF_INT);
				}
				letStatements.addSourceCode(PREFIX).addSourceCode(propNameLower);
				if ( isString ) {
					letStatements.addSourceCode(QUOTE);
				}
				if ( isString ) {
					letStatements.addSourceCode(QUOTE);
				}
				letStatements.addSourceCode(";\n");
			}
		}
		return letStatements.getSource();
	}

	
	/**
	 * filter list of values to exclude from macro type processing
	 * in the context of this transport, do not want them passed as
	 * macro variables
	 * @param propName
	 * @return boolean
	 */
	private static boolean validMacroValue(String propName) {
		// Linear exact match against ignoreString: a name that is absent, or differs only in case,
		// is accepted.
		int len = ignoreString.length;
		for ( int i = 0; i < len; i++) {
			if ( propName.equals(ignoreString[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * amend up setting attribute list
	 * @param parameterList
	 * @param isReader
	 * @param attrib
	 * @param attribVal
	 */
	protected static void buildAttributeList(List parameterList, boolean isReader, SASCodeGeneration attrib, SASCodeGeneration attribVal) {
		// Writes each name to attrib and etls_<lower name> to attribVal in the same order, so
		// position n of one list matches position n of the other, and both break the line after
		// every second entry. Example for a reader with PRIORITY and TIMEOUT: attrib gets
		// "PRIORITY, TIMEOUT, ", a newline, then "MSGTYPE, MAP".
		int j = 0;
		for ( int i = 0; i < parameterList.size(); i++ ) {
			String nm = (String) parameterList.get(i);
			attrib.addSourceCode(nm).addSourceCode(",").addSourceCode(SPACE);
			attribVal.addSourceCode(PREFIX).addSourceCode(nm.toLowerCase()).addSourceCode(",").addSourceCode(SPACE);
			if ( ++j == 2 ) {
				attrib.addSourceCode("\n");
				attribVal.addSourceCode("\n");
				j = 0;
			}
		}
		// Readers get MSGTYPE and MAP appended, paired with etls_msgtype and etls_map; without
		// them both lists end with a comma and a space.
		if ( isReader) {
			attrib.addSourceCode(MSGTYPE).addSourceCode(",");
			attrib.addSourceCode(" MAP");

			attribVal.addSourceCode("etls_msgtype").addSourceCode(",");
			attribVal.addSourceCode(" etls_map");
		}
	}	
}
