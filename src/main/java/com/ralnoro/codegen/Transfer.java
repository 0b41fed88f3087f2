package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.ServerSupport;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Stack;

/** 
 * Code Generation for Transfer Activity 
 */
public class Transfer
{
	private static WAdminResource bundle = WAdminResource.getBundle(Transfer.class);
	private static final String TRANSFER_OPTIONS = "TransferOptions";  // options for transfer activity

	private static final String REMOTE_MACRO    = "etls_remoteMacro";

	private Transfer() { }

	/**
	 * Generates code that moves a table between the servers on either side of this step. Which
	 * server is local and which is remote decides whether a download, an upload, or a plain view
	 * with SET is emitted.
	 */
	public static void executeUtility (CodegenRequest cgReq, ClassifierMap classifierMap)
		throws MdException,RemoteException
	{
		cgReq.checkSourceAndTarget(classifierMap);
		cgReq.checkTargetsForExternalTable(classifierMap);
		cgReq.checkSourcesForExternalTable(classifierMap);

		TransformationStep step = (TransformationStep) classifierMap.getSteps().get(0);

		// get last successor
		AssociationList lSPs = step.getPredecessorDependencies();
		StepPrecedence	sp = null;

		// A transfer needs at least one following step. Without one there is no target server to
		// move the data to.
		if (lSPs.size() <= 0) {
			 throw new CodegenException(bundle.getString("Transfer.NoTarget.msg.txt"));
		}
		sp = (StepPrecedence)lSPs.get(0);
		TransformationStep nextStep = (TransformationStep)sp.getSuccessors().get(0);
		// Only the first successor is checked. Two transfers in a row are rejected because each
		// one expects real servers on both of its sides.
		if (TransformationActivityCG.isTransferStep(nextStep)) {
			throw new CodegenException(bundle.getString("Transfer.ConsecutiveTransfers.msg.txt"));
		}

		ServerContext		currentServer, prevServer, nextServer;
		ServerContext		localServer = null;
		SASLibrary			localLibrary = null;
		ServerContext		remoteServer = null;
		SASLibrary			remoteLibrary = null;
		ServerSupport		serverSupport = null;
		ServerSupport		currentServerSupp = null;
		boolean				noneAreLocal = false;
		boolean				bothAreLocal = false;							
		String				proc = null;
		boolean				fTargetIsLocal	= true;

		// get prev & next server
		currentServer = cgReq.getCurrentServer();

		prevServer 	= TransformationActivityCG.getPreviousServer(step, currentServer);
		nextServer 	= TransformationActivityCG.getNextServer(step, currentServer);

		DataTable sourceTable = cgReq.getSourceTable(classifierMap);
		DataTable targetTable = cgReq.getTargetTable(classifierMap);
		// The target needs a library before LibraryUtil.getLibrary can resolve anything. An empty
		// package list is reported here instead of failing further down.
		if (targetTable.getTablePackages().size()==0) {
			throw new CodegenException(bundle.formatString("Transfer.NoLibraryForTable.msg.txt", step));
		}

		// different server - determine how to do the transfer
		// upload or download

		if (prevServer.getId().equals(nextServer.getId())) {
			// The previous and next servers are the same, so no data moves. The step becomes a
			// view over &SYSLAST, and proc stays null.
			bothAreLocal = true;
			localServer = currentServer;
			remoteServer = nextServer;
			localLibrary = LibraryUtil.getLibrary(targetTable, localServer);
			remoteLibrary = LibraryUtil.getLibrary(sourceTable, remoteServer);
			fTargetIsLocal	= true;

			// transfer instructed to transfer to and from its host server
			// internally translated into no transfer (i.e. a SET in SAS)
			cgReq.addCommentLine(bundle.getString("Transfer.NoTransferPerformed.msg.txt"));
		}
		else if (nextServer.getId().equals(currentServer.getId())) {
			// The next server is the current one, so data comes down from the previous server and
			// the target library is the local one.
			remoteServer = prevServer;
			localServer = nextServer;
			proc =  "download" ;
			localLibrary = LibraryUtil.getLibrary(targetTable, localServer);
			remoteLibrary = LibraryUtil.getLibrary(sourceTable, remoteServer);
			fTargetIsLocal	= true;
		}
		else if (prevServer.getId().equals(currentServer.getId())) {
			// The previous server is the current one, so data goes up. The target library sits on
			// the remote side, and the source library is local.
			remoteServer = nextServer;
			localServer = prevServer;
			proc =  "upload";
			localLibrary = LibraryUtil.getLibrary(sourceTable, localServer);
			remoteLibrary = LibraryUtil.getLibrary(targetTable, remoteServer);
			fTargetIsLocal	= false;
		}
		else { // neither adjacent server is current server
			// Neither neighbour is the current server. Code signs on to prevServer first, then
			// uploads from there to nextServer, which gives two rsubmit levels.
			remoteServer = nextServer;
			localServer = prevServer;
			proc = "upload";
			noneAreLocal = true;
			localLibrary = LibraryUtil.getLibrary(sourceTable, localServer);
			remoteLibrary = LibraryUtil.getLibrary(targetTable, remoteServer);
			fTargetIsLocal	= false;
		}

		// Now it's time to generate code
		Stack rsubmitStack = new Stack();
		
		// System options are emitted on the current server before any signon. Nested sessions get
		// their own copy in genSignonAndRsubmit.
		cgReq.genSystemOptions(classifierMap);

		// connect to middle server with rsubmit 
		// but everything is executing on the server currently open
		if (noneAreLocal) {
			// This first level wraps everything that follows in an rsubmit to prevServer. It is
			// popped only after the upload has been closed.
			currentServerSupp = new ServerSupport(localServer, currentServer);
			if (genSignonAndRsubmit (cgReq, classifierMap, currentServerSupp, rsubmitStack)) {
				cgReq.setCurrentServer(localServer);
			}
		}
		
		if (!bothAreLocal) {

			// 1. define the local library
			cgReq.addSourceCode(LibraryUtil.accessPath(localLibrary, localServer));

			// A local target is deleted before the rsubmit opens, so the delete runs where the
			// target library was just defined.
			if (fTargetIsLocal) {
				// remove target table if exists on server
				cgReq.genTableDelete(targetTable);
			}
		}
		
		// 3. We are "rsubmitted" and about to generate upload/download
		if (localServer!=null) {
			// localServer is never null at this point, so every path opens an rsubmit from
			// localServer to remoteServer, including the case where both sides are local.
			serverSupport = new ServerSupport(remoteServer, localServer);
			if (genSignonAndRsubmit (cgReq, classifierMap, serverSupport, rsubmitStack)) {
				cgReq.setCurrentServer(remoteServer);
			}
		}
		
		if (bothAreLocal) {
			// In the case where both sides are local, the target library is defined inside the
			// rsubmit with remoteServer's access path. The view is built there too.
			cgReq.addSourceCode(LibraryUtil.accessPath(localLibrary, remoteServer));
			if (fTargetIsLocal) {
				// remove target table if exists on server
				cgReq.genTableDelete(targetTable);
			}
		} 

		// 2. define the remote library
		cgReq.addSourceCode(LibraryUtil.accessPath(remoteLibrary, remoteServer));
		
		// If the target is remote (upload) it is deleted once its libname is declared
		if (!fTargetIsLocal){
			// remove target table if exists on server
			cgReq.genTableDelete(targetTable);
		}

		// &SYSLAST is used below as the data source, so it has to be set before the data step or
		// proc runs.
		cgReq.genSyslast(classifierMap);

		// Split table name out from other options
		OptionsPropertyHandler OP =
			new OptionsPropertyHandler(step);
		String dsOptions = OP.getSpecificOptionValue(TRANSFER_OPTIONS);

		//Get the DataSetOptions	from the source table options
		PhysicalTableCG  sourceTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(sourceTable);
		// The source table options are appended right after &SYSLAST in the SET statement or in
		// DATA=.
		String sourceOptions = sourceTableCG.getSourceTableOptions(true);		

		if (bothAreLocal) {
			DataTableCG  targetTableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(targetTable);
			String targetTableName = targetTableCG.getDataLocation(cgReq);
			
			cgReq.addSourceCode("data ")
					  .addSourceCode(targetTableName)
					  .addSourceCode(" / view = ")
					  .addSourceCode(targetTableName)
					  .addSourceCode(";\n")
					  .indent()
					  .addSourceCode("set &SYSLAST ")
	                  .addSourceCode(sourceOptions)
	                  .addSourceCode(";\n")
	                  .unIndent()
					  .addSourceCode("run;\n")
					  .genRCSetCall("&syserr");
			// The current server is put back to the local side. In this case the rsubmit is closed
			// by the final stack check, not here.
			cgReq.setCurrentServer(localServer);			
		}
		else if (localServer!=null){
			
			// Using the table name to write the download/upload
			DataTableCG  targetTableCG = (DataTableCG) CodeGenUtil.getCodeGenClass(targetTable);
			String targetTableName = targetTableCG.getDataLocation(cgReq);
			
			// 4. Transfer the table to the local library: proc download data=libref1.tablename out=libref2.tablename
			cgReq.addSourceCode("proc ")
				 .addSourceCode(proc)
				 .addSourceCode(" data = &SYSLAST ")
				 .addSourceCode(sourceOptions)
				 .addSourceCode(" \n")
				 .addSourceCode("     out = ")
				 .addSourceCode(targetTableName);

			// The transfer options go after OUT= only when they are set. An empty value adds
			// nothing.
			if (dsOptions != null && dsOptions.length() > 0) {
				cgReq.addSourceCode("\n")
						.addSourceCode("     ")
						.addSourceCode(dsOptions);
			}

			cgReq.addSourceCode(";\n");
				// Terminate the step 
				cgReq.addSourceCode("run;\n");		
				cgReq.genRCSetCall("&syserr");
				
				// 5. Close remote connection
			genRemoteSubmitEnding(cgReq, rsubmitStack);
			cgReq.setCurrentServer(localServer);			
		}

		// This closes the outer signon to prevServer and puts back the server that was current on
		// entry.
		if (noneAreLocal) {
			genRemoteSubmitEnding(cgReq, rsubmitStack);
			cgReq.setCurrentServer(currentServer);
		}

		// Any rsubmit still open gets closed here. In the case where both sides are local this is
		// the only close. At most one level is popped.
		if (!rsubmitStack.isEmpty()) {
			genRemoteSubmitEnding(cgReq, rsubmitStack);
			cgReq.setCurrentServer(localServer);						
		}

	}

	/**
	 * Pops one rsubmit level and writes the matching return-code ending, the %mend and macro call,
	 * and endsubmit. The stack must not be empty, or pop throws. A null entry produces no output.
	 */
	private static CodegenRequest genRemoteSubmitEnding
		(CodegenRequest cgReq, Stack rsubmitStack) throws MdException, RemoteException {
		Object server = rsubmitStack.pop();
		if (server != null) {
			ServerSupport serverSupport = (ServerSupport)server;
			cgReq.genReturnCodeRemoteEnding();
			cgReq.unIndent();
			cgReq.addSourceCode("%mend ").addSourceCode(REMOTE_MACRO).addSourceCode("; \n")
				.addSourceCode("%").addSourceCode(REMOTE_MACRO).addSourceCode("; \n\n")
				.unIndent();

			//Add remote endsubmit
			cgReq.addSourceCode(serverSupport.endSubmit());
		}
		return cgReq;
	}

	/**
	 * Writes the signon (if any) and opens an rsubmit that wraps its body in the macro named by
	 * REMOTE_MACRO. Returns true, and pushes the server, only when an rsubmit was actually
	 * emitted. Each push needs one later genRemoteSubmitEnding.
	 */
	private static boolean genSignonAndRsubmit
		(CodegenRequest cgReq, ClassifierMap classifierMap,
		ServerSupport server, Stack rsubmitStack) throws MdException, RemoteException {
		boolean inRemoteSubmit = false;

		StringBuffer signon = server.access();
		// Treated as true when access() gives no signon text. That means no new session, so system
		// options are not repeated.
		boolean alreadySignedOn = true;  // this is the open server we were just on, or else it is a repeat of last server
		if (signon != null && signon.length() > 0) {
			cgReq.addSourceCode(signon);
			alreadySignedOn = false;
		}

		// Render remote submit information for this section of code
		StringBuffer rsubmit = server.startSubmit(SASCodeGeneration.SYSRPUTSYNC_YES);
		
		if (rsubmit != null && rsubmit.length() > 0) {
			cgReq.genReturnCodeRemoteSetup(server.getHostName());
			//Add remote macro variable support to allow for more accurate messages
			cgReq.genRemoteMacroVariablesSetup(server.getHostName())
			.addSourceCode("\n");
			// Pushed before the code is written, so the stack depth always matches the number of
			// open rsubmit blocks.
			rsubmitStack.push(server);

			cgReq.addSourceCode(rsubmit)
				.indent()
				.addSourceCode("%macro ").addSourceCode(REMOTE_MACRO).addSourceCode("; \n")
				.indent();

			if (!alreadySignedOn) {
				cgReq.genSystemOptions(classifierMap);
			}
			if (signon != null && signon.length() > 0) {
				cgReq.genReturnCodeMacro();
			}
			
			inRemoteSubmit = true;
		}
		return inRemoteSubmit;
	}

}
