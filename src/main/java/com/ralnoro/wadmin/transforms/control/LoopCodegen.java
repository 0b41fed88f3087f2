package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.codegen.CodeConditionOptionsUtil;
import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.ColumnCG;
import com.ralnoro.codegen.DataTableCG;
import com.ralnoro.codegen.TransformationActivityCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.ServerSupport;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Generates SAS code for the Loop transformation.
 */

public class LoopCodegen {
	private static WAdminResource bundle = WAdminResource
			.getBundle(LoopCodegen.class);
	
	// first column of the parameter table that holds parameter values
	private static final int STARTING_COLUMN_FOR_PARAMETER_TABLE = 1;

	// Condition types for evaluating returncode conditions
	private static final String ERROR_ON_ANY_PROCESS_CONDITION = "Condition17";

	private static final String ABORT_REMAINING_PROCESS = "Abort Remaining Processes";

	private static final String ABORT_AFTER_LOOP = "Abort After Looping";

	private static final String ABORT_ALL_PROCESS = "Abort All Processes";
	
	private static final String RETURN_CODE_MACRO_CHECK = "etls_loopRCCheck";
	
	private static final String RETURN_CODE_MACRO_ERROR = "etls_loopRCError";
	
	public static final int UNKNOWN_STATUS_ERROR_RC = 99;

	/**
	 * Executes the generation
	 * 
	 * @param cgReq
	 *            CodegenRequest with settings for this transformation
	 * @param classifierMap
	 *            ClassifierMap object for the transformation object
	 * 
	 */

	public static void executeUtility(CodegenRequest cgReq,
			ClassifierMap classifierMap) throws MdException, RemoteException {
		// get the first TransformationStep object from the map
		TransformationStep tStep = (TransformationStep) classifierMap.getSteps()
				.get(0);
		// innerSteps is filled with the steps between loop start and loop end. A false result
		// means no loop end was found, and no code is generated.
		List innerSteps = new ArrayList();
		if (!LoopUtil.getNextSteps(tStep, innerSteps))
			throw new CodegenException(bundle
					.getString("LoopCodegen.NoLoopEndFound.txt"));

		// get the loop count
		int outerLoopCount = cgReq.getLoopCount();

		// setup loop handle name
		String itername = cgReq.getUniqueLoopHandleName();
		cgReq.setCurrentLoop(itername);
		
		// Check the locations of external source and target tables
		cgReq.checkTargetsForExternalTable(classifierMap);
		
		// get the source table code generator (optional)
		DataTableCG sourceCG = null;
		// The source is optional. Without it there is no control table and the loop runs once with
		// default parameter values.
		if (!classifierMap.getClassifierSources().isEmpty())
			sourceCG = (DataTableCG) CodeGenUtil
					.getCodeGenClass((DataTable) classifierMap.getClassifierSources()
					.get(0));
		// get the target table code generator (required)
		DataTableCG targetCG = cgReq.getTargetTableCG(classifierMap);

		//We need to setup the system options here so that etls functions will work
		cgReq.genSystemOptions(classifierMap);

		// get propertyHandler
		PropertyHandler propHandler = new PropertyHandler(classifierMap,
				"ITERATION_OPTIONS", true);

		/* determine if we are going to support parallel processing */
		boolean parallelIteration = propHandler.stringToBoolean(propHandler
				.getSpecificOptionValue("EXECUTEPARALLEL"), false);

		/* determine what signoff option should be used on the submit statement */
		String signoff = "1";
		if (!propHandler.stringToBoolean(propHandler
				.getSpecificOptionValue("SIGNOFF"), true))
			signoff = "0";

		// get the log output path
		String logOutputPath = propHandler
				.getSpecificOptionValue("LOGOUTPUTLOCATION");
		
		// get the workload
		String workload = propHandler.getSpecificOptionValue("WORKLOAD");

		// get additionalSignonOptions
		String additionalSignonOptions = propHandler
					.getSpecificOptionValue("ADDITIONALSIGNONOPTIONS");

		// get signonRetries
		String signonRetries = propHandler.getSpecificOptionValue("SIGNONRETRIES");
		
		// get gridSuppJobOptions
		String gridSuppJobOptions = propHandler
					.getSpecificOptionValue("GRIDSUPPJOBOPTIONS");

		// Get unknown status settings
		String unknownStatusSetting = ".";
		// "." is passed as a missing value when unknown statuses are not errors. Otherwise an
		// unknown status is reported as return code 99.
		if (propHandler.stringToBoolean(propHandler
				.getSpecificOptionValue("UNKNOWNSTATUSERROR"), false))
			unknownStatusSetting = Integer.toString(UNKNOWN_STATUS_ERROR_RC);
	
		// check if this is to be executed on a different server
		ServerContext server = TransformationActivityCG.getServerForStep(tStep,
				cgReq.getCurrentServer());
		// Steps with no server of their own run on the application server context.
		if (server == null)
			server = cgReq.getAppServerContext();

		// get parallel macro
		if (parallelIteration)
			cgReq.genParallelMacros(server, false);
		else {
			// Serial loops still need the handle macros, which are generated only once per server
			// and without a comment header.
			if (cgReq.getParallelMacroStatus(server) == false) {
				// need only to have supporting macros
				cgReq.setGenerateCommentHeaderOnParallelMacros(false);
				cgReq.genParallelGetHandleMacro().genParallelFreeHandleMacro()
						.genParallelCreateHandleMacro();
			}
		}

		// set flag to indicate that we are inside remote submit
		cgReq.setInRemoteSubmit(parallelIteration);
		
		// Both macros are called inside the iteration macro, so they must be emitted before it.
		cgReq.genGetParameterNamesMacro().genGetParametersMacro();

		// get the target table metadata
		DataTable targetTable = (DataTable) targetCG.getMetadataClass();

		// Create events lists
		List standardActions = new ArrayList();
		List abortRemainingActions = new ArrayList();
		List abortAfterLoopActions = new ArrayList();
		setupEventLists(tStep, standardActions, abortRemainingActions,
				abortAfterLoopActions);
		// The error macros are generated only when there are standard actions, because the check
		// calls at lines 759, 790 and 835 depend on them.
		boolean hasStandardEvents = ! standardActions.isEmpty();
		if (hasStandardEvents)
			genStandardActions(cgReq, standardActions, tStep);
		boolean hasAbortRemainingProcessActions = ! abortRemainingActions.isEmpty();
		boolean hasAbortAfterLoopActions = ! abortAfterLoopActions.isEmpty();

		// The same unique suffix keeps macro names distinct when loops are nested or repeated in
		// one job.
		String loopMacroName = "etls_loop" + cgReq.getUniqueWorkTableName();
		String oneIterationMacroName = "etls_processToLoop" + cgReq.getUniqueWorkTableName();
		String jobMacroName = "etls_job" + cgReq.getUniqueWorkTableName();
		
		// generate the macro starting statement
		cgReq.addSourceCode("%macro ").addSourceCode(loopMacroName).addSourceCode("; \n");

		cgReq.indent();
		
		// generate file prefix macro variable
		cgReq.addSourceCode("%local etls_filePrefix; \n");
		
		// Nested loops prefix the outer handle name, for example "outer-". Each iteration then
		// appends its own handle, so log and list files from different levels do not collide.
		if (outerLoopCount > 0) 
			cgReq.addSourceCode(
				"%let etls_filePrefix = &etls_filePrefix.&handleName.-; \n\n");
		else
			cgReq.addSourceCode("%let etls_filePrefix = ; \n\n");
		
		// Add file prefix to the set of remote variables to send to ses
		cgReq.addRemoteMacroVariable("etls_filePrefix");
		
		// Create the oneIterationMacro, called when looping, executes one iteration
		cgReq.addSourceCode("%macro ").addSourceCode(oneIterationMacroName).
			addSourceCode("(parameterTable=, row=").addSourceCode(", handleName=rmt").
			addSourceCode(");\n");
		cgReq.indent();
		
		// get the variable names to be used for parameters and control table.		
		LoopColumns loopColumns = new LoopColumns();
		
		// generate the standard parameters for oneIterationMacro
		if (! parallelIteration) {
			cgReq.addSourceCode("%local etls_parmvars; \n")
			     .addSourceCode(
					"%etls_getParameterNames(parameterTable=&parameterTable, \n")
				 .indent()
				 .addSourceCode("parameterVariableMacro=etls_parmvars, \n")
				 .addSourceCode("startingColumnNumber=")
				 .addSourceCode(Integer.toString(STARTING_COLUMN_FOR_PARAMETER_TABLE))
				 .addSourceCode("); \n")
				 .unIndent()
				 .addSourceCode("%local &etls_parmvars; \n");
		}
		cgReq.addSourceCode(
				"%etls_getParameters(parameterTable=&parameterTable, row=&row, \n")
			     .indent()
			     .addSourceCode("startingColumnNumber=")
			     .addSourceCode(Integer.toString(STARTING_COLUMN_FOR_PARAMETER_TABLE));
		if (parallelIteration)
			cgReq.addSourceCode(", handleName=&handleName");
		cgReq.addSourceCode("); \n")
			 .unIndent();

		// The outer prefix is saved before %local hides it. The iteration's prefix becomes the
		// previous prefix followed by this handle name.
		cgReq.addSourceCode("%let etls_previousFilePrefix = &etls_filePrefix;\n")
			 .addSourceCode("%local etls_filePrefix; \n")
			 .addSourceCode("%let etls_filePrefix = &etls_previousFilePrefix.&handleName; \n");
		
		// In parallel mode the row number and handle must be pushed to the remote session with
		// %syslput, because the job macro runs there.
		if (parallelIteration) {
			// add statements to push the row and handlename to remote session
			cgReq.addSourceCode("%syslput &etls_controlName = &row / remote = &handleName; \n")
				 .addSourceCode("%syslput handleName = &handleName / remote = &handleName; \n\n");
			// generate remote macro variables
			cgReq.genRemoteMacroVariablesSetup("&handleName", true);
			// generate rsubmit start
			cgReq.addSourceCode(
				"rsubmit &handleName wait = no sysrputsync = yes persist = ");
			// signoff "1" becomes persist=no, so the remote session ends after the job. signoff
			// "0" keeps the session for reuse.
			if (signoff.equals("1"))
				cgReq.addSourceCode("no");
			else
				cgReq.addSourceCode("yes");
			// This calls length() on the option value, so a null log path would throw here, while
			// line 675 trims it first. Log and list files are named from the prefix, for example
			// <path>/<prefix>.log.
			if (logOutputPath.length() > 0 ) {
				cgReq.addSourceCode("\n")
					 .indent()
					 .addSourceCode("log = \"&etls_logOutputPath./")
					 .addSourceCode("&etls_filePrefix..log\" \n")
					 .addSourceCode("output = \"&etls_logOutputPath./")
					 .addSourceCode("&etls_filePrefix..lst\" \n")
					 .unIndent();
			}
			cgReq.addSourceCode("; \n\n")
				 .indent();
		}

		// generate the start of the jobMacro
		cgReq.addSourceCode("%macro ").addSourceCode(jobMacroName).addSourceCode("; \n\n").indent();

		// Check to see if the Parameter propertyset was specified and get it
		List parameterList = LoopUtil.getStepsParameters(innerSteps);

		// Get property sets that are mapped to properties on the loop object.
		LoopPropertyHandler loopHandler = new LoopPropertyHandler(classifierMap,
				"PARAMETERPROPERTYSET", true);
		List parameterProperties = loopHandler.getPropertyList();

		// Copy the macros that are predefined outside of this loop and will be
		// available for use inside this loop, then register the parameters of this loop.
		HashMap outerMacroList = new HashMap(cgReq.getRemoteMacroVariablesMap());
		
		// Parameter keys take the form promptName.classifierId, which the cleanup at the end of
		// executeUtility splits apart. outerMacroList was copied first, so lookups only see macros
		// defined outside this loop.
		for (int i = 0; i < parameterList.size(); i++) {
			String macroName = 
				((PromptDefinitionInterface) parameterList.get(i)).
					getPromptName();			
			String macroKey = macroName + '.' + classifierMap.getId();
			cgReq.addRemoteMacroVariable(macroKey, macroName);
		} 
				
		List parameterSelectList = new ArrayList();
		
		if (parameterProperties != null) {
			// first remove any property set properties that do NOT exist on the source table
			for (int i=parameterProperties.size() - 1; i>=0 ; i--) {
				Property prop = (Property) parameterProperties.get(i);
				Column col = loopHandler.getPropertyColumn(prop.getPropertyRole());
				// Properties with no mapped column are kept here; they may still fall back to
				// monotonic() below. A mapped column must exist on the source table, and with no
				// source every mapped property is dropped.
				if (col != null) 
					if ((sourceCG == null) ||
						(! ((DataTable) sourceCG.getMetadataClass()).getColumns().contains(col)))
							parameterProperties.remove(i);
			}
			
			// Second, remove any property set properties whose role does not match
			// a parameter inside the loop
			for (int i = parameterProperties.size() - 1; i >= 0; i--) {
				Property prop = (Property) parameterProperties.get(i);
				String propRole = prop.getPropertyRole();
				boolean found = false;
				for (int j = 0; j < parameterList.size(); j++) {
					// The property role must be "OPTION." followed by the prompt name of an
					// inner-step parameter. The match is case-sensitive here, while the removal
					// loop below ignores case.
					if (("OPTION." + ((PromptDefinitionInterface) parameterList.get(j)).getPromptName()).equals(propRole)) {
						found = true;
						break;
					}
				}
				if (! found)
					parameterProperties.remove(i);
			}
			
			//create statement for retrieving propertyMap property set config data
			for (int i = 0; i < parameterProperties.size(); i++) {
				Property prop = (Property) parameterProperties.get(i);
				String propName = SASCodeGeneration.getRealOptionName(prop.getPropertyName());
				Column col = loopHandler.getPropertyColumn(prop.getPropertyRole());
				StringBuffer temp = new StringBuffer();
				if (col != null) {
					ColumnCG colCG = (ColumnCG) CodeGenUtil.getCodeGenClass(col);
					
					String sourceColName = colCG.getColumnName(cgReq, false);
					parameterSelectList.add(temp.append(sourceColName)
							.append(" as ").append(propName));
				} else if (prop.getDefaultValue().equalsIgnoreCase("_n_")) {
					parameterSelectList.add(temp.append("monotonic()").append(
							" as ").append(propName));
				}
			}
					
			// Remove matching parameter attributes found in property list since
			// they should not be included twice.
			for (int i = 0; i < parameterProperties.size(); i++) {
				for (int k = 0; k < parameterList.size(); k++) {
					// This compares against the property name, not the role. Each property removes
					// at most one matching parameter, so no parameter gets a second select entry
					// with its default.
					if (("OPTION." + ((PromptDefinitionInterface) 
						parameterList.get(k)).getPromptName()).equalsIgnoreCase(
								((Property) parameterProperties.get(i)).getPropertyName())) {
						parameterList.remove(k);
						break;
					}
				}
			}
		}

		if (parameterList != null && !parameterList.isEmpty()) {
			for (int i = 0; i < parameterList.size(); i++) {
				PromptDefinitionInterface attr = 
					(PromptDefinitionInterface) parameterList.get(i);
				
				// A parameter not fed from the source table takes an outer macro value if one
				// exists; otherwise it takes its literal default.
				String strDefaultValue = getDefaultForAttribute(attr, outerMacroList, 
						classifierMap.getId());
							
				parameterSelectList.add(new StringBuffer().append(strDefaultValue).append(
							" as ").append(attr.getPromptName()));								
			}					
		} 
		
		// column names of the status table: handle, machine id, start time, end time, status, return code
		String strHandleName = loopColumns.getIdColumnName(0);
		String strStatus = loopColumns.getIdColumnName(4);
		String strStartTime = loopColumns.getIdColumnName(2);
		String strMachineId = loopColumns.getIdColumnName(1);
		String strEndTime = loopColumns.getIdColumnName(3);
		String strRC = loopColumns.getIdColumnName(5);
	
		//Save the current signon cache and set the one for this macro as the thread specific cache
		ArrayList serverSupSignonCache = ServerSupport.getSignonCache();
		
		// Get the existing library context list
		List oldList = cgReq.getLibraryContextList("");
		
		//Save values of Case, SpecChar and ValidVarName so that they can be reset when codegening the 
		//jobs steps in remote sessions generated on the fly.
		String o_VVN = "";
		String o_Case = "";
		String o_SpecChar = "";
		// Remote sessions are generated with a blank library context, a fresh signon cache and a
		// reset variable-name mode. Everything changed here must be restored after the inner steps
		// are generated, at line 409.
		if (parallelIteration) {
			
			List blankList = new ArrayList();
			
			//Set the library context list to an empty list
			cgReq.setLibraryContextList(blankList, "");
			//Start with a fresh signon cache for generating the macros for on the fly remote sessions
			ServerSupport.clearSignonCache();
			
			o_VVN 		= cgReq.getGlobalData("ValidVarName");	
			o_Case 		= cgReq.getGlobalData("Case");
			o_SpecChar 	= cgReq.getGlobalData("SpecChar");
			cgReq.resetValidVarName();
			// Generate the statement which saves the start time of each rsession
			cgReq.addSourceCode("%sysrput etls_startTime_&handleName = %sysfunc(datetime()); \n\n");
		}
		
		// set various settings before generating jobs sas code
		cgReq.setGenerateParameterDefaultSetting(false);
		// Settings are switched off only while the inner steps are generated and switched back on
		// right after. Keep the pair together.
		cgReq.setUnIndentJobCode(false);

		// codegen each of the inner steps
		for (int i = 0; i < innerSteps.size(); i++)
			CodeGenUtil.getCodeGenClass((CMetadata) innerSteps.get(i)).codeGen(
					cgReq);
		
		// reset various settings after generating jobs sas code
		cgReq.setUnIndentJobCode(true);
		cgReq.setGenerateParameterDefaultSetting(true);

		if (parallelIteration) {
			
			//Once the macro for this particular rsession is generated we must reset the global
			//signon cache back to its original value
			ServerSupport.setSignonCache(serverSupSignonCache);
			
			cgReq.setLibraryContextList(oldList,"");
			cgReq.setGlobalData("ValidVarName", o_VVN);	
			cgReq.setGlobalData("SpecChar",o_SpecChar);
			cgReq.setGlobalData("Case",o_Case);	
		}
		
		// Send the return code and end time of the iteration back from the remote session
		if (parallelIteration) {
			cgReq.addSourceCode("%sysrput job_rc&handleName = &job_rc; \n");
			cgReq.addSourceCode("%sysrput etls_endTime_&handleName = %sysfunc(datetime()); \n\n");
		}
			
		// generate the code to end the jobMacro
		cgReq.unIndent().addSourceCode("%mend ").addSourceCode(jobMacroName)
				.addSourceCode("; \n\n");
		cgReq.addSourceCode("%").addSourceCode(jobMacroName).addSourceCode("; \n\n");
		
		// generate rsubmit end
		if (parallelIteration) {
			cgReq.unIndent().addSourceCode("endrsubmit;\n\n");
		} else {
			// In serial mode there is no remote session, so the handle is looked up and freed
			// locally. setMainJobRc folds the iteration's code into the main job code.
			cgReq.addSourceCode(
					"%let handleName = %etls_getHandle(statusTable=&etls_statusTable,\n")
							.indent().addSourceCode(
									"handleVariable=etls_handleName, row=&&&etls_controlName);\n\n")
					.unIndent();
			cgReq.addSourceCode(
					"%let job_rc&handleName. = &job_rc; \n\n");
			cgReq.addSourceCode(
					"%etls_freeHandle(statusTable=&etls_statusTable, statusVariable=")
					.addSourceCode(strStatus).addSourceCode(", \n").indent()
					.addSourceCode("handleVariable=")
					.addSourceCode(strHandleName)
					.addSourceCode(
							", handleName=\"&handleName\", \n")
					.addSourceCode("startTimeVariable=").addSourceCode(
							strStartTime).addSourceCode(", endTimeVariable=")
					.addSourceCode(strEndTime).addSourceCode(
							", signoff=0, \n")
					.addSourceCode("returnCodeVariable=").addSourceCode(strRC)
					.addSourceCode(
							", returnCodeMacroVariable=job_rc&handleName., setMainJobRc=1); \n\n")
					.unIndent();
		}
		
		// generate the macro ending statement for oneIterationMacro
		cgReq.unIndent()
			 .addSourceCode("%mend ").addSourceCode(oneIterationMacroName)
			 .addSourceCode(";\n\n");
		
		/* create the macro variables for controlTable, controlTableMax */
		cgReq.addSourceCode(
				"%local etls_controlTable etls_statusTable etls_controlName \n")
				.indent().addSourceCode(
						"etls_processesRunning etls_maxProcesses etls_parameterTable \n")
				.addSourceCode("etls_additionalSignonOptions etls_signonRetries;\n")
				.unIndent();

		// generate the macro variable code
		cgReq.addSourceCode("%let etls_controlName = ").addSourceCode(itername)
				.addSourceCode("; \n");
		cgReq.addSourceCode("%let etls_statusTable = ").addSourceCode(
				targetCG.getDataLocation(cgReq)).addSourceCode("; \n");
		
		// A new unique name is taken here for the parameter table; it is deleted after the loop.
		String parameterTableName = cgReq.getUniqueWorkTableName();
		cgReq.addSourceCode("%let etls_parameterTable = ")
				.addSourceCode("work").addSourceCode(".")
						.addSourceCode(parameterTableName).addSourceCode(
								"; \n");
		if (parallelIteration) {
			cgReq.addSourceCode("%let etls_workload = ")
			.addSourceCode(workload)
			.addSourceCode(";\n");
			cgReq.addSourceCode("%let etls_additionalSignonOptions = ")
			.addSourceCode(additionalSignonOptions)
			.addSourceCode(";\n");
			cgReq.addSourceCode("%let etls_signonRetries = ")
			.addSourceCode(signonRetries)
			.addSourceCode(";\n");
			// %nrstr keeps macro triggers in the grid options from resolving at assignment.
			cgReq.addSourceCode("%let etls_gridSuppJobOptions = %nrstr(")
			.addSourceCode(gridSuppJobOptions)
			.addSourceCode(");\n");
		}
		// The iteration counter macro, named after the loop handle, starts at 0 and is incremented
		// before each call, so rows are numbered from 1.
		cgReq.addSourceCode("%let &etls_controlName = 0;\n");

		// set the control table when a source table exists
		if (sourceCG != null) {
			cgReq.addSourceCode("%let etls_controlTable = ").addSourceCode(
					sourceCG.getDataLocation(cgReq)).addSourceCode(";\n");
		}
		
		// generate the code for creating the status table
		List targetColumns = targetTable.getColumns();
		List sourceColumns = null; 
		List lstKeepColumns = new ArrayList();
		
		if (sourceCG != null) {
			sourceColumns = ((DataTable) sourceCG.getMetadataClass()).getColumns();
		} else {
			sourceColumns = new ArrayList();
		}
		
		// Add to keep list target table columns that exists in the source table, or that
		// is used/required as a loop column
		for (int i = 0; i < targetColumns.size(); i++) {
			Column col = (Column) targetColumns.get(i);
			// The status table keeps target columns that also exist on the source, plus the fixed
			// loop columns. If nothing qualifies, the keep option is left out entirely.
			if ((LoopUtil.getSASNamedColumn(sourceColumns,col.getSASColumnName()) != null)
				|| (loopColumns.isLoopColumn(col.getSASColumnName()))) {
				lstKeepColumns.add(col);
			}		
		}
		
		String statusKeepList = cgReq.makeColumnList(lstKeepColumns, "        ");
		
		cgReq.addSourceCode("\n");		
		cgReq.genPercentPutStatement(bundle.getString("LoopCodegen.CreateStatusTable.sasmacro.notrans"));
		
		cgReq.addSourceCode("data &etls_statusTable \n");
						
		if (! lstKeepColumns.isEmpty()) {
			cgReq.indent().addSourceCode("(keep = ")
				.addSourceCode(statusKeepList).
				addSourceCode("\n)").unIndent();
		}
		cgReq.addSourceCode(";\n")
			 .indent();
		loopColumns.genColumnCreateStatements(cgReq, targetColumns);
		
		// Copy the rows of the control table into the status table when a source exists
		if (sourceCG != null)
			cgReq.addSourceCode("set &etls_controlTable;\n");
		
		cgReq.unIndent().addSourceCode("run;\n\n");
		
		// Save return code from creating the status table
		cgReq.genRCSetCall("&syserr", true);
		
		// Now generate the parameter table that the orchestrator will use
		genParameterTable(cgReq, sourceCG, parameterSelectList, parameterList, outerMacroList, 
				classifierMap.getId());
		
		if (sourceCG != null) {
			cgReq.addCommentLine(bundle
					.getString("LoopCodegen.GetNumberOfIterations.comment.txt"));
			cgReq
					.addSourceCode(
							"proc sql noprint; \n")		
					.indent()
					.addSourceCode("select count(*) into :&etls_controlName._max from &etls_statusTable;\n")
					.addSourceCode("%let &etls_controlName._max = &&&etls_controlName._max;\n").unIndent()
					.addSourceCode("quit;\n\n");

			// Save return code from getting the number of iterations
			cgReq.genRCSetCall("&sqlrc", true);
		} else {
			// With no control table the loop runs exactly once.
			cgReq.addSourceCode("%let &etls_controlName._max = 1; \n\n");
		}
		
		// Check if status handling code is needed and setup
		if (hasStandardEvents) {

		    cgReq.addCommentLine(bundle
					.getString("LoopCodegen.SetupStatusHandlingMacros.comment.txt"));
			// One flag per iteration makes sure etls_loopRCError fires at most once per failed
			// row, even though later checks read the same rows again.
			cgReq
				.addSourceCode("%do i=1 %to &&&etls_controlName._max; \n")
				.indent()
			    .addSourceCode("%local etls_statusReported&i; \n")
				.addSourceCode("%let etls_statusReported&i = 0; \n")
			    .unIndent()
			    .addSourceCode("%end; \n\n");
		}
	    
		// set various parallel options
		String maxProcs = propHandler
				.getSpecificOptionValue("MAXIMUMCONCURRENTPROCESSES");
		// An empty setting means NNODES. The length check at line 624 is therefore unreachable for
		// the empty string.
		if ("".equals(maxProcs)) 
			maxProcs = "NNODES";
		if (parallelIteration) {
			// NNODES asks the grid for its node count. With no grid, or zero nodes, it falls back
			// to the CPU count in SYSNCPU.
			if (maxProcs.equals("NNODES")) {				
				cgReq.addSourceCode("%let etls_gridInstalled =;\n")
				.addSourceCode("%etls_tsLevel(macroName=etls_gridInstalled, featureName=uwugrdsv); \n\n")				
				.addSourceCode("%if (%str(&etls_gridInstalled) ne %str()) %then \n")
				.addSourceCode("%do; \n")
				.indent()
				.addSourceCode(
			   			"%let etls_maxProcesses = %sysfunc(grdsvc_nnodes(\"")
				.addSourceCode(cgReq.getAppServerContext().getName())
				.addSourceCode("\")); \n")
				.addSourceCode(
						"%if (&etls_maxProcesses = 0) %then \n")
				.addSourceCode("%do; \n")
				.indent()
				.genPercentPutStatement(bundle.getString("LoopCodegen.NoConfiguredGridNodes.sasmacro.notrans"),
							"NOTE:")
				.addSourceCode("%let etls_maxProcesses = &SYSNCPU;\n").unIndent()
				.addSourceCode("%end; \n")
				.unIndent()
				.addSourceCode("%end; \n")
				.addSourceCode("%else \n")
				.addSourceCode("%do; \n")
				.indent()							
				.genPercentPutStatement(bundle.getString("LoopCodegen.GridServiceFunctionsNotInstalled.sasmacro.notrans"))
				.addSourceCode("%let etls_maxProcesses = &SYSNCPU;\n").unIndent()
				.addSourceCode("%end; \n")													 
				.addSourceCode("\n"); 
			}
			else if (maxProcs.equals("ALL"))
				cgReq.addSourceCode("%let etls_maxProcesses = &etls_controlName._max; \n\n");
			else {
				if (maxProcs.length() == 0)
					maxProcs = "1";
				cgReq.addSourceCode("%let etls_maxProcesses = ").addSourceCode(maxProcs).addSourceCode("; \n\n");
			}
		}
		else {
				cgReq.addSourceCode("%let etls_maxProcesses = 1; \n\n");
		}

		// setup etls_stopLoop variable for condition evaluation
		if (hasAbortRemainingProcessActions)
			cgReq.addSourceCode("%let etls_stopLoop = 0; \n\n");

		// generate do block to iterate through all jobs until done
		cgReq.addSourceCode("%if (&etls_maxProcesses > 0) %then \n").addSourceCode(
				"%do; \n").indent().addSourceCode("%do %until (&&&etls_controlName ge &&&etls_controlName._max");
		if (hasAbortRemainingProcessActions) {
			cgReq.addSourceCode("\n").indent().addSourceCode("or &etls_stopLoop ne 0").unIndent();
		}
		cgReq.addSourceCode("); \n\n").indent();
			
		// Save position in loop
		cgReq.addSourceCode("%let etls_lastLoopPtr = &&&etls_controlName;\n\n");
		
		
		if (parallelIteration) {
			cgReq.addSourceCode(
					"%etls_getProcessesRunning(statusTable=&etls_statusTable, statusVariable=")
					.addSourceCode(strStatus).addSourceCode(", \n").indent()
					.addSourceCode("processCountMacro=etls_processesRunning, statusSetting=\"")
					.addSourceCode(bundle.getString("LoopCodegen.Status.Running.txt"))
					.addSourceCode("\");\n\n").unIndent();
		} else {
			cgReq.addSourceCode("%let etls_processesRunning = 0; \n\n");
		}
		
		//This while loop can only actually execute once if parallelIteration is false
		cgReq
			.addSourceCode("%do %while(&etls_processesRunning lt &&&etls_controlName._max \n")
			.indent()
			.addSourceCode("and &etls_processesRunning lt &etls_maxProcesses \n")
			.addSourceCode("and &&&etls_controlName lt &&&etls_controlName._max);\n\n").unIndent()
			.indent();

		// update iteration macro variable
		cgReq.addSourceCode("%let &etls_controlName = %eval(&&&etls_controlName+1);\n\n");
		
		if (parallelIteration) {
			// create macro variable for storing status if signon has succeeded.
			cgReq.addSourceCode("%global etls_signonStatus; \n");

			if (logOutputPath.trim().length() > 0)
				cgReq.addSourceCode("%let etls_logOutputPath = "
						+ logOutputPath + "; \n");
		} else {
			// update return code variable, not for parallel processing since we can have multiple
			// processes running in the iterator, in that case we must set the
			// return code in each rmt session
			cgReq
				 .addSourceCode("%let job_rcLast=&job_rc; \n");
		}
		
		// begin generation of creating handle for use with iterative processes	
		cgReq.addSourceCode(
				"\n%etls_createHandle(statusTable=&etls_statusTable, statusVariable=").addSourceCode(
				strStatus).addSourceCode(", \n").indent().addSourceCode(
				"handleVariable=").addSourceCode(strHandleName).addSourceCode(
				", handlePrefix=&etls_controlName, \n");
		if (parallelIteration && workload.length() > 0) {
			cgReq.addSourceCode("workloadMacroVariable=etls_workload, \n");
		}
		cgReq.addSourceCode(
				"row=&&&etls_controlName, machineVariable=").addSourceCode(strMachineId).addSourceCode(
				", \n").addSourceCode("startTimeVariable=").addSourceCode(strStartTime);
		if (parallelIteration) {
			cgReq.addSourceCode(", cmacvar=etls_signonStatus");
			cgReq.addSourceCode(", signon=1, useGrid=1, \n");
			cgReq.addSourceCode(
				"additionalSignonOptions=&etls_additionalSignonOptions, signonRetries=&etls_signonRetries);\n\n");
		}
		else cgReq.addSourceCode(", signon=0, useGrid=0);\n\n");		
		cgReq.unIndent();
		
		if (parallelIteration) {
			cgReq.addSourceCode(
					"%etls_getProcessesRunning(statusTable=&etls_statusTable, statusVariable=")
					.addSourceCode(strStatus).addSourceCode(", \n").indent()
					.addSourceCode("processCountMacro=etls_processesRunning, statusSetting=\"")
					.addSourceCode(bundle.getString("LoopCodegen.Status.Running.txt"))
					.addSourceCode("\");\n\n").unIndent();
		} else {
			cgReq.addSourceCode("%let etls_processesRunning = 1; \n");
		}
		
		String rowMacroParameter = "&&&etls_controlName";

		// generate the call to the jobs macro
		if (parallelIteration) {
			// add  &etls_signonStatus ne 1 comparison to avoid executing the process if signon failed
			cgReq.addSourceCode("%if &etls_processesRunning > 0 and &etls_signonStatus ne 1").addSourceCode(
					" %then \n").indent(); 
		}
		
		// The row and the handle are both resolved from the current counter, so the handle created
		// just above is the one the iteration uses.
		cgReq.addSourceCode("%").addSourceCode(oneIterationMacroName).addSourceCode(
				"(parameterTable=&etls_parameterTable, row=").addSourceCode(
				rowMacroParameter).addSourceCode(",").addSourceCode("\n").indent().addSourceCode("handleName=%etls_getHandle(statusTable=&etls_statusTable,\n").addSourceCode(
				"handleVariable=").addSourceCode(strHandleName).addSourceCode(
				", row=").addSourceCode(rowMacroParameter).addSourceCode(
		")").unIndent().addSourceCode("); \n");
		
		// setup iter/parallel specific code after loop block.
		if (parallelIteration) {
			// On signon failure write an error and force the loop to stop
			cgReq.unIndent()
				 .addSourceCode("%else \n")
				 .addSourceCode("%do; /* if signon error, set iterator to max to force loop to stop. */ \n")
				 .indent()
				 .addSourceCode("%let &etls_controlName = &&&etls_controlName._max; \n")
				 .genPercentPutStatement(bundle.getString("LoopCodegen.ParallelProcessStartupFailed.sasmacro.notrans"), "ERROR%QUOTE(:)")
				 .unIndent()
				 .addSourceCode("%end; \n");
		} else {
			// Reset RC vars to max trans rc
			cgReq.addSourceCode("\n/* Reset main Job_RC and Trans_RC to max return code of all iterations */ \n");
			// The iteration's code is saved before job_rc is reset to the previous maximum. %rcSet
			// then raises it again if this iteration did worse.
			cgReq.addSourceCode("%let job_rcThisIter=&job_rc; \n");
			cgReq.addSourceCode("%let job_rc=&job_rcLast; \n");
			cgReq.addSourceCode("%let trans_rc=&job_rcLast; \n");
			// Update Trans_RC and Macro Variable Job_RC
			cgReq.addSourceCode("%rcSet(&job_rcThisIter); \n");
			 
		}
		
		// generate call to the return code check macro
		if ((!parallelIteration) && hasStandardEvents) {
			cgReq.addSourceCode("\n");
			genRCErrorCall(cgReq, strRC, "&&&etls_controlName");
		}		 
		
		// finish off do block started before jobs macro call
		cgReq.unIndent().addSourceCode("%end; \n\n");
		
		// wait for running jobs again if parallel and not all processes at once
		if (parallelIteration && (!maxProcs.equals("ALL"))) {
			cgReq
					.addSourceCode("%etls_waitFor(statusTable=&etls_statusTable, statusVariable=")
					.addSourceCode(strStatus).addSourceCode(", \n")
					.indent().addSourceCode("runningStatusSetting=\"")
					.addSourceCode(bundle.getString("LoopCodegen.Status.Running.txt"))
					.addSourceCode("\", handleVariable=")
					.addSourceCode(strHandleName).addSourceCode(", \n")
					.addSourceCode("completeStatusSetting=\"")
					.addSourceCode(bundle.getString("LoopCodegen.Status.Finished.txt"))
					.addSourceCode("\", endTimeVariable=")
					.addSourceCode(strEndTime).addSourceCode(", \n")
					.addSourceCode("startTimeVariable=")
					.addSourceCode(strStartTime).addSourceCode(
							", waitType=_ANY_, signoff=")
					.addSourceCode(signoff).addSourceCode(", \n")
					.addSourceCode("returnCodeVariable=")
					.addSourceCode(strRC).addSourceCode(", \n")
					.addSourceCode("statusUnknownReturnCode=")
					.addSourceCode(unknownStatusSetting)
					.addSourceCode("); \n\n")
					.unIndent();
			
			if (hasStandardEvents) {
				genRCErrorCall(cgReq, strRC);
			}
		}
		
		// generate the abort remaining parallel processes code if enabled
		if (hasAbortRemainingProcessActions) {
			// A job_rc of 5 or more is treated as failure and stops further launches. Running
			// processes are still waited on afterwards.
			cgReq
				.addSourceCode("%if (&job_rc ge 5) %then \n")
				.indent()
				.addSourceCode("%let etls_stopLoop = 1; \n\n").unIndent();
		}

		// generate the end of the do until block
		cgReq.unIndent().addSourceCode("%end; \n\n");

		/*
		 * determine if we are in parallel execution and if we should issue
		 * waitfor
		 */
		if (parallelIteration
				&& propHandler.stringToBoolean(propHandler
						.getSpecificOptionValue("WAITFOR"), true)) {
			cgReq
					.addSourceCode("%etls_waitFor(statusTable=&etls_statusTable, statusVariable=")
					.addSourceCode(strStatus).addSourceCode(", \n")
					.indent().addSourceCode("runningStatusSetting=\"")
					.addSourceCode(bundle.getString("LoopCodegen.Status.Running.txt"))
					.addSourceCode("\", handleVariable=")
					.addSourceCode(strHandleName).addSourceCode(", \n")
					.addSourceCode("completeStatusSetting=\"")
					.addSourceCode(bundle.getString("LoopCodegen.Status.Finished.txt"))
					.addSourceCode("\", endTimeVariable=")
					.addSourceCode(strEndTime).addSourceCode(", \n")
					.addSourceCode("startTimeVariable=")
					.addSourceCode(strStartTime).addSourceCode(
							", waitType=_ALL_, signoff=")
					.addSourceCode(signoff).addSourceCode(", \n")
					.addSourceCode("returnCodeVariable=")
					.addSourceCode(strRC).addSourceCode(", \n")
					.addSourceCode("statusUnknownReturnCode=")
					.addSourceCode(unknownStatusSetting)
					.addSourceCode("); \n\n")
					.unIndent();
			
			if (hasStandardEvents) {
				genRCErrorCall(cgReq, strRC);
			}
		}
		
		// This ends the do block, that loops through all rows in the control table.
		cgReq.unIndent().addSourceCode("%end;\n\n")
			 .genTableDelete(parameterTableName);
		
		// generate end of the loop macro
		cgReq.unIndent()
		.addSourceCode("%mend ").addSourceCode(loopMacroName)
		.addSourceCode("; \n\n")
		.addSourceCode("%").addSourceCode(loopMacroName).addSourceCode("; \n\n");		
		
		// generate abort after loop conditional
		if (hasAbortAfterLoopActions) {
			String loopEndRcMacroName = "etls_loopEndRcChk";
			cgReq
				.addSourceCode("%macro ").addSourceCode(loopEndRcMacroName).addSourceCode("; \n")
				.indent()
				.addSourceCode("%if (&job_rc ge 5) %then \n")
				.addSourceCode("%do; \n")
				.indent();
			for (int i = 0; i < abortAfterLoopActions.size(); i++) {
				Property prop = (Property) abortAfterLoopActions.get(i);
				cgReq.addSourceCode(CodeConditionOptionsUtil.getActionMacroCall(prop, tStep));
			}
			cgReq
				.unIndent().addSourceCode("%end; \n\n")
				.unIndent()
				.addSourceCode("%mend ").addSourceCode(loopEndRcMacroName).addSourceCode("; \n\n")
				.addSourceCode("%").addSourceCode(loopEndRcMacroName).addSourceCode("; \n\n");
		}
		
		//Remove any macro variables stored by this loop from the remote macro variables in cgReq
		List toRemove = new ArrayList();
		HashMap cgReqMap = cgReq.getRemoteMacroVariablesMap();
		Set keys = cgReqMap.keySet();
		Iterator iter = keys.iterator();
		
		while (iter.hasNext()) {
			String nextMacro = iter.next().toString();
			String[] macro = nextMacro.split("\\.");
			
			String metaId = "";
			if (macro.length > 1) {
				// Keys have the form name.part1.part2, and the last two parts together form the
				// classifier id. A key whose name part contains no dot but has only one dot after
				// it would make macro[2] throw ArrayIndexOutOfBoundsException.
				metaId = macro[1] + '.' + macro[2];		
				if (metaId.equalsIgnoreCase(classifierMap.getId()))
					toRemove.add(nextMacro);	
			}
		}
		// The file prefix variable is always dropped from the map as well. It was registered under
		// its plain name, so the id match above would never catch it.
		toRemove.add("ETLS_FILEPREFIX");
		for (int i = 0; i < toRemove.size(); i++) {			
			cgReqMap.remove(toRemove.get(i).toString());
		}
			
		//Terminate the currentLoop
		cgReq.endCurrentLoop();		
	}
	
	private static void genParameterTable(CodegenRequest cgReq, DataTableCG sourceCG, 
			List parameterSelectList, List attrList, HashMap outerMacros,
			String classifierId) 
		throws MdException, RemoteException {

		cgReq.genPercentPutStatement(bundle.getString("LoopCodegen.CreateParameterTable.sasmacro.notrans"));
		
		// The select form is used only when there is a control table to read from. Otherwise a
		// one-row data step assigns every attribute its default, and the property-mapped entries
		// in parameterSelectList are ignored.
		if ((sourceCG != null) && (! parameterSelectList.isEmpty())) {
			cgReq.addSourceCode("proc sql; \n").
				 indent().  			   
				 addSourceCode("create table &etls_parameterTable as \n").
				 indent();
			  for (int i = 0; i < parameterSelectList.size(); i++) {
				  // The first item gets "select " and the rest are indented to line up under it.
				  // Every item except the last ends with a comma.
				  if (i == 0) 
					  cgReq.addSourceCode("select ");
				  else	
				    cgReq.addSourceCode("       ");
				  cgReq.addSourceCode(parameterSelectList.get(i).toString());
				  if (i != parameterSelectList.size() - 1) 
					  cgReq.addSourceCode(", \n");
				  else 
					cgReq.addSourceCode(" \n");	
			  }
			  cgReq.addSourceCode("from &etls_controlTable; \n").
			  		unIndent().
			  		unIndent().
			  		addSourceCode("quit; \n\n");
			  
				// Store off return code
				cgReq.genRCSetCall("&sqlrc", true);
		} else {
			cgReq.addSourceCode("data &etls_parameterTable; \n")
				.indent();

			for (int i  = 0; i < attrList.size(); i++) {
				PromptDefinitionInterface attr = (PromptDefinitionInterface) attrList
						.get(i);
				
				String defaultValue = getDefaultForAttribute(attr, outerMacros, 
						classifierId);								
				
				cgReq
					.addSourceCode(attr.getPromptName())
					.addSourceCode(" = ")
					.addSourceCode(defaultValue)
					.addSourceCode("; \n");
			}
			
			// close off
			cgReq
				.unIndent()
					.addSourceCode("run; \n\n");
						
			// Store off return code
			cgReq.genRCSetCall("&syserr", true);
		}
	}

	/**
	 * Generates code to call the macro that handles return code logic for the loop 
	 * from the first iteration through the current iteration
	 * 
	 * @param cgReq: the code generation request class
	 * @param strRC: the name of the return code column in the status table
	 */
	private static void genRCErrorCall(CodegenRequest cgReq, 
			                           String strRC) 
		throws MdException, RemoteException {
		
		// Checks every row from the first through the current counter, so iterations launched in
		// an earlier pass that finish later are still seen. Rows already reported are skipped by
		// the check macro.
		genRCErrorCall(cgReq, strRC, "1");
	}
	
	/**
	 * Generates code to call the macro that handles return code logic from start
	 * through the current iteration
	 * 
	 * @param cgReq: the codegeneration request class
	 * @param strRC: the column name of the return code column in the status table
	 * @param start: the macro expression for the start value
	 */
	private static void genRCErrorCall(CodegenRequest cgReq, 
			                           String strRC,
			                           String start) throws MdException, RemoteException {
		 
		cgReq
			.addSourceCode("%")
			.addSourceCode(RETURN_CODE_MACRO_CHECK)
			.addSourceCode("(statusTable=&etls_statusTable, returnCodeVariable=")
			.addSourceCode(strRC)
			.addSourceCode(", \n")
			.indent()
			.addSourceCode("start=")
			.addSourceCode(start)
			.addSourceCode(",end=&&&etls_controlName); \n")
			.unIndent();
	}
	
	private static void genStandardActions(CodegenRequest cgReq,
			List standardActions, TransformationStep step)
		throws MdException, RemoteException {
	  
	    cgReq
		    .addCommentLine(bundle.getString("LoopCodegen.LoopReturnCodeCheck.msg.txt"))
		    .addSourceCode("%macro " )
		    .addSourceCode(RETURN_CODE_MACRO_CHECK)
		    .addSourceCode("(statusTable=, returnCodeVariable=,start=,end=); \n")
		    .indent();
		
		cgReq
			.addSourceCode("%macro ")
			.addSourceCode(RETURN_CODE_MACRO_ERROR)
			.addSourceCode("(_iteration); \n")
			.indent();
		
		for (int iAction = 0; iAction < standardActions.size(); iAction++) {
			Property oAction = (Property) standardActions.get(iAction);
			cgReq.addSourceCode(CodeConditionOptionsUtil
					.getActionMacroCall(oAction, step));
		}
		
		/* closeoff %etls_loopRCError */
		cgReq
			.unIndent()
			.addSourceCode("%mend ")
			.addSourceCode(RETURN_CODE_MACRO_ERROR)
			.addSourceCode("; \n\n");
		
		cgReq.addSourceCode("%local etls_rows etls_dsid rc etls_varnum;\n\n");
		
		// setup loop to run when start le number of rows in the status table
		cgReq.addSourceCode("%let etls_rows = 0; \n")
		     .addSourceCode("proc sql noprint; \n")
		     .indent()
		     .addSourceCode("select count(*) into :etls_rows from &statusTable; \n")
		     .unIndent()
		     .addSourceCode("quit; \n\n");
		
		// A start beyond the status table's row count means nothing new needs checking. The open
		// dataset is always closed at the end of the branch.
		cgReq
			.addSourceCode("%if &start le &etls_rows %then \n")
			.addSourceCode("%do; \n")
			.indent()
			.addSourceCode("%let etls_dsid = %sysfunc(open(&statusTable)); \n")
			.addSourceCode("%if (&etls_dsid = 0) %then \n").indent()
			.addSourceCode("%put %sysfunc(sysmsg()); \n")
			.unIndent().addSourceCode("%else \n")
			.addSourceCode("%do; \n").indent()
			.addSourceCode("%do i=&start %to &end; \n")
			.indent()
			.addSourceCode("%let rc = %sysfunc(fetchobs(&etls_dsid, &i)); \n")
			.addSourceCode("%if (&rc ne 0) %then \n").indent()
			.addSourceCode("%put %sysfunc(sysmsg()); \n").unIndent()
			.addSourceCode("%else \n").addSourceCode("%do; \n").indent()
			.addSourceCode("%let etls_varnum = %sysfunc(varnum(&etls_dsid,&returnCodeVariable)); \n")
			.addSourceCode("%if (&etls_varnum > 0) %then \n")
			.addSourceCode("%do; \n").indent()
			.addSourceCode("%if ((%sysfunc(getvarn(&etls_dsid,&etls_varnum)) ge 5) and \n")
			.addSourceCode("     (&&etls_statusReported&i eq 0)) %then \n")
			.addSourceCode("%do; \n").indent()
			.addSourceCode("%etls_loopRCError(&i); \n")
			.addSourceCode("%let etls_statusReported&i = 1; \n")
			.unIndent().addSourceCode("%end; \n")
			.unIndent().addSourceCode("%end; \n")
			.addSourceCode("%else \n").indent()
			.addSourceCode("%put %sysfunc(sysmsg()); \n")
			.unIndent().unIndent()
			.addSourceCode("%end; \n")
			.unIndent().addSourceCode("%end; \n")
			.addSourceCode("%let rc = %sysfunc(close(&etls_dsid)); \n")
			.unIndent().addSourceCode("%end; \n").unIndent()
			.addSourceCode("%end; \n");
		
		// Cleanup
		cgReq.unIndent()
			 .addSourceCode("%mend ")
			 .addSourceCode(RETURN_CODE_MACRO_CHECK)
			 .addSourceCode("; \n\n");
	}
	
	/**
	 * For the Return Code Condition, get the true side action properties and organize them into the right list.
	 * 
	 * @param step TransformationStep
	 * @param standardActions List for the event actions that apply to all iterations
	 * @param abortRemainingActions List for the actions that abort the remaining processes
	 * @param abortAfterLoopActions List for the actions that abort after looping
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static void setupEventLists(TransformationStep step,
			List standardActions, List abortRemainingActions,
			List abortAfterLoopActions) throws MdException, RemoteException {

		AssociationList alTriggeredEvents = step.getTriggeredEvents();
		for (int iEvent = 0; iEvent < alTriggeredEvents.size(); iEvent++) {
			Event oEvent = (Event) alTriggeredEvents.get(iEvent);

			// For the Return Code Condition, get the true side actions.
			if (oEvent.getPropertySets().size() > 0) {
				// Only the return code condition is sorted into the three lists. Events with other
				// roles are skipped, but they still must have property sets, or the else branch
				// throws.
				if (oEvent.getEventRole().equals(ERROR_ON_ANY_PROCESS_CONDITION)) {
					// True Actions

					PropertySet oTruePropertySet = CodeConditionOptionsUtil
							.getActionsPropertySet(oEvent, true);
					AssociationList alTrueProperties = oTruePropertySet.getSetProperties();
					for (int iAction = 0; iAction < alTrueProperties.size(); iAction++) {
						Property oAction = (Property) alTrueProperties.get(iAction);
						// The property name decides the list. The abort-remaining and
						// abort-after-loop actions are left out of etls_loopRCError and handled by
						// the loop itself.
						if (oAction.getPropertyName().equals(ABORT_REMAINING_PROCESS))
							abortRemainingActions.add(oAction);
						else if (oAction.getPropertyName().equals(ABORT_AFTER_LOOP))
							abortAfterLoopActions.add(oAction);
						else
							standardActions.add(oAction);
					}
					
				}
			} else 
				throw new CodegenException(bundle
						.getString("LoopCodegen.NoPropertySets.msg.txt"));

		} 
		
		//put the kill_all actions at end of list
		List abortlist = new ArrayList();
		
		for (int i=standardActions.size() - 1; i>= 0; i--) {
			Property action = (Property) standardActions.get(i);
			if (action.getPropertyName().equals(ABORT_ALL_PROCESS)) {
				// Inserting at index 0 while walking backwards keeps the abort-all actions in
				// their original relative order once they are appended.
				abortlist.add(0, action);
				standardActions.remove(action);
			}			
		}		
		// The abort-all actions run last in the error macro, so every other action for the failed
		// iteration is emitted before them.
		standardActions.addAll(abortlist);
	}
	
	/*
	 * Returns a macro key for an attribute name, finding a key that 
	 * contains the attribute name but is not a loop variable generated 
	 * for the current loop object
	 *  
	 * @param outerMacros : macro key value pairs predefined outside this loop
	 * @param currentClassifierId : classifier ID for the current loop object
	 * @param attrName : parameter name to lookup
	 */
	private static String findMacro(HashMap outerMacros, String currentClassifierId, String attrName) {
		String key = null;						
		Set keys = outerMacros.keySet();			
		Iterator iter = keys.iterator();				
		
		while (iter.hasNext()) {
			String nextMacro = iter.next().toString();			
			String[] macro = nextMacro.split("\\.");
			String metaId = "";
			
			// Same key layout as the cleanup in executeUtility: name.id1.id2. A key with exactly
			// one dot would throw here on macro[2].
			if (macro.length > 1) 			
				metaId = macro[1] + '.' + macro[2];
			
			// Keys without a dot get an empty metaId. They always pass the second test, so any
			// plain outer macro with the same name matches.
			if (macro[0].equalsIgnoreCase(attrName)
					&& (! currentClassifierId.equalsIgnoreCase(metaId))) {
				key = nextMacro;
				break;
			}	
		}
		
		return key;
	}
	
	/*
	 * Returns the default for a parameter of a transformation
	 * 	 
	 * @param attr : the parameter class to return the default for
	 * @param outerMacros : macro key value pairs predefined outside this loop
	 * @param currentClassifierId : classifier ID for the current loop object
	 */
	private static String getDefaultForAttribute (PromptDefinitionInterface attr, 
			HashMap outerMacros, String currentClassifierId) {
		String strDefaultValue = "";
		String attrName = attr.getPromptName();	
		String macroKey = findMacro(outerMacros, currentClassifierId, attrName);
		
		if (macroKey != null) {
			// Get the real value of any predefined macro outside this loop
			strDefaultValue = 	
				"symget(\"" + outerMacros.get(macroKey) + "\")";
		} else {
		
			// If there is no predefined macro outside this loop use the parameter's default value
			Object defaultValue = ""; 
			if (attr.isDefaultValueSet()) 
				defaultValue = attr.getDefaultValue();
			// Defaults are always emitted as double-quoted string literals. An unset or null
			// default gives "".
			strDefaultValue = "\"" + 
				(defaultValue != null ? defaultValue.toString() : "") + "\"";
		}
		
		return strDefaultValue;
	}

}
