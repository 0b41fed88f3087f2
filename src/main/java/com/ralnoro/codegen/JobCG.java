package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class JobCG extends CodeGenRoot implements CodeGenInterface {
	private static WAdminResource bundle = WAdminResource.getBundle(JobCG.class);
	private final static String MACROS = "MACROS"; 
	private final static String JOB_STATUS = "Job Status";
	private final static String PARALLEL_OPTION = "PARALLEL";
	private final static String PARALLEL_NESTING_OPTION = "PARALLEL_NESTING";
	private final static String PIPING_OPTION = "PIPING";
	private final static String MAXIMUM = "MAXIMUM";
	private static final int MAXIMUM_INT = -1;
	private static final String STATUSHANDLINGLAST = "STATUSHANDLINGLAST";
	
	/**
	 * The codeGen() method is the main entry point for code generation. This method generates code for a job unless the job
	 * has already been processed for this request.
	 * @param cgReq  A codegen request object.
	 */
	@Override
	public void codeGen(CodegenRequest cgReq) throws MdException, RemoteException {
		Job job = (Job) this.getMetadataClass();
		// check if job has been processed
		if (cgReq.onContextList(job.getFQID()))
			return;	
		cgReq.addContextList(job.getFQID());
		cgReq.setCurrentJob(job);
		cgReq.setCurrentTransformation(job);
		// Job activities are fetched only when their association state is 0, so already loaded
		// metadata is not requested again.
		if(job.getJobActivities(false).getState() == 0){
			GetMetadataUtil.getJobMetadata(job);
		}
		// gen code for job properties
		codeGenSelfOnly(cgReq);
		// Pairs with setCurrentJob above; it is reached only for a job not already on the context
		// list.
		cgReq.endCurrentJob();
	}

	// get array of TransformationSteps in job
	public static TransformationStep[] getStepOrder(Job job) throws RemoteException, MdException {
		// Starts empty so callers get a zero length array when the job has no activities.
		TransformationStep steps[] = {};
		
		List complexAttr = new ArrayList();
		complexAttr.add("JobActivities");
		// template to get dependency metadata
		String template = 
 			"<TEMPLATES>"+
			"<TransformationActivity>"+
			"<Steps/>"+
			"</TransformationActivity>"+
			"<TransformationStep TransformRole=\"\">"+
			"<SuccessorDependencies/>"+
			"<Transformations/>"+
			"<PredecessorDependencies/>"+
			"</TransformationStep>"+
			"<SyncStep TransformRole=\"\">"+
			"<SuccessorDependencies/>"+
			"<Transformations/>"+
			"<PredecessorDependencies/>"+
			"</SyncStep>"+	
			"<StepPrecedence>"+
			"<Predecessors/>"+
			"</StepPrecedence>"+
			"</TEMPLATES>";
		
		// Loads the activities, steps, dependencies and precedences in one request using the
		// template, so the dependency tree can be built from loaded metadata.
		Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(job, null,
				complexAttr, template, 524316 );
		
		List acts = job.getJobActivities();
		
		// A job with no activities yields an empty array, never null. Only the first activity is
		// ordered; steps in any other activity are not returned.
		if( !acts.isEmpty()){
			// the first activity's steps are ordered through the dependency tree
			TransformationActivityCG transCG = new TransformationActivityCG();
			List nodes = transCG.buildDTree((TransformationActivity) acts.get(0));
			
			steps = new TransformationStep[nodes.size()];
			for( int i=0; i<nodes.size(); i++){
				steps[i] = ((TransformationActivityCG.DTreeNode)nodes.get(i)).getStep();
			}
		}

		return steps;
	}
	
	/**
	 * codeGenSelfOnly() generates code specific to the job. The generated code is added to the code generation
	 * request object.
	 * 
	 * @param cgReq  A CodeGen Request object.
	 */
	@Override
	public void codeGenSelfOnly(CodegenRequest cgReq) throws MdException, RemoteException {
		Job job = (Job) this.getMetadataClass();

		// add the job comment first, even for inactive jobs
		cgReq.addJobComment(job);

		// Inactive jobs still get their job comment but no other code.
		if (job.getIsActive() <= 0)
			return;

		// Get Job meta data macro vars
		genJobMacros(cgReq, job);
		// job parameter properties
		cgReq.genParameterDefaultValueCode(job);
		
		// Generate macro variables if this option is enabled.
		doMacroVariablesSetup(cgReq, job);
		// job status event setup
		doJobStatusSetup(cgReq, job);
		
		// Must follow doJobStatusSetup, because setupProcessStats checks the job status flag that
		// method sets to avoid redefining etls_startTime.
		setupProcessStats(cgReq);
		
		// populate return codes
		doReturnCodeSetup(cgReq);

		
		if( cgReq.isGeneratingDebugSetting() ){
			// ETLS_DEBUG setup
			cgReq.addSourceCode("\n%global etls_debug; \n").addSourceCode("%macro etls_setDebug; \n").indent()
				.addSourceCode("%if %str(&etls_debug) ne 0 %then \n").indent()
				.addSourceCode("OPTIONS MPRINT%str(;); \n").unIndent().unIndent().addSourceCode("%mend; \n")
				.addSourceCode("%etls_setDebug; \n\n");
		}		

		// process preprocessing step - user written code
		doProcess( cgReq, job, "PreProcess");		
		
		// Parallel processing setup
		setupParallelProcessing(cgReq);   
		
		// Generate system options code
		cgReq.genSystemOptions(job);

		// user defined jobs use their own code; otherwise call code gen on each transformation activity
		if (job.getIsUserDefined() > 0) {
			cgReq.genUWC(job);
		} else {
			// Each activity picks its own code generator class, and activities are generated in
			// list order.
			for (int i=0; i < job.getJobActivities().size(); i++) {
				TransformationActivity activity = (TransformationActivity) job.getJobActivities().get(i);
				CodeGenInterface activityCG = CodeGenUtil.getCodeGenClass(activity);	
				activityCG.codeGen(cgReq);
			}

		} //end !user defined job if
		
		// Activity code generation may change the current transformation, so it is reset to the
		// job before the job level condition and post processing code is generated.
		cgReq.setCurrentTransformation(job);
		
		// Check if status conditions and handling should occur after the postprocessing step
		OptionsPropertyHandler optionsHandler = new OptionsPropertyHandler(job);
		boolean genStatusHandlingLast = optionsHandler.stringToBoolean(optionsHandler.getSpecificOptionValue(STATUSHANDLINGLAST),false);
		// The STATUSHANDLINGLAST option only swaps the order of post processing and the return
		// code check; a missing or unreadable value counts as false, which puts the check first.
		if (genStatusHandlingLast) {
			//postprocess user written code - gen post processing step
			this.doProcess( cgReq, job, "PostProcess");	
			// call code gen for the job's status condition and handling processing
			this.doCodeConditionCheck(cgReq, job); // return code check
		} else {
			// call code gen for the job's status condition and handling processing
			this.doCodeConditionCheck(cgReq, job); // return code check
			//postprocess user written code - gen post processing step
			this.doProcess( cgReq, job, "PostProcess");	
		}

		// Runs last so the process statistics table captures the end of the job after condition
		// checks and post processing have been generated.
		createProcessStats(cgReq);
	}
	
	/**
	 * Generates the job's metadata macro variables.
	 */
	protected void genJobMacros(CodegenRequest cgReq, Job job) {
		try {
			// The job name is escaped before being placed in the nrquote call; the job ID is
			// inserted without escaping.
			String jobName = cgReq.getEscapedMacroValue(job.getName());
			
			cgReq.addCommentLine(bundle.getString("JobCG.GeneralMacroVariables.comment.txt")).addSourceCode("%let jobID = %quote(")
					.addSourceCode(job.getFQID()).addSourceCode(");\n").addSourceCode("%let etls_jobName = %nrquote(" + jobName + ");\n")
					.addSourceCode("%let etls_userID = %nrquote(" + Workspace.getWorkspace().getUsername() + ");\n\n");
			
		} catch (RemoteException ex) {
			// Remote failures are passed to the workspace handler instead of being thrown, so the
			// macro text may be partly or not at all generated.
			Workspace.handleRemoteException(ex);
		}
	}
	
	//Process the system written user code
	//look through source and target of job.  Check step role.  Generate action if applicable
	private void doProcess( CodegenRequest cgReq, Job job, String type) throws MdException, RemoteException{
	
		AssociationList transList;
		if (type.equals("PreProcess"))
			transList = job.getTransformationSources();
		else if (type.equals("PostProcess"))
			transList = job.getTransformationTargets();
		else
			return;
		
		Transformation step;
		Root root;
		for (int i = 0; i< transList.size(); i++){
			root = (Root) transList.get(i);
			if (root instanceof Transformation) {
				step = (Transformation) root;
				// If the step is of appropriate role, generate the transformation.
				if ( step.getTransformRole().equals(type)){
					if (step.getIsActive() == 1){ 
						cgReq.genUWC(step);
					}
					// Only the first transformation whose role matches the requested type is
					// considered; once found the method returns, so an inactive match suppresses
					// any later match of the same role instead of falling through to it.
					return;
				}
			}
		}	
	}

	/**
	 * Generates code which extracts the metadata macro values and inserts them into the job's source code.
	 */
	private void doMacroVariablesSetup(CodegenRequest cgReq, Job job) throws MdException, RemoteException {
		// Generate the macro variables if the option is turned on.
		OptionsPropertyHandler oph = new OptionsPropertyHandler(job);
		// The macro option defaults to false when missing.
		boolean bEnableMacroVariables = oph.stringToBoolean(oph.getSpecificOptionValue(MACROS), false);
		if (bEnableMacroVariables) {
			ServerContext appServer = cgReq.getCurrentServer();
			SASCodeGeneration sasCode = cgReq.getSASCodeGeneration();
			// Make a call to get the metadata macro variables code.
			StringBuffer code = sasCode.getMetadataMacrosAndOptions(job, appServer, false);
			cgReq.addSourceCode(code.toString());
			// Records that macro variables were generated so later code in the same request can
			// tell.
			cgReq.setGlobalData("Macro Variables", "Y");
		}
	}

	/**
	 * Generates the return code setup code.
	 */
	protected void doReturnCodeSetup(CodegenRequest cgReq) {
		cgReq.genReturnCodeSetup();
	}

	/**
	 * Generates the job status setup code if the job has a job status event.
	 */
	protected void doJobStatusSetup(CodegenRequest cgReq, Job job) throws MdException, RemoteException {
		String dateFormat; // datetime or nlsdatetime if Locale-specific metadata macros are enabled
		// Check if there is a trigger in the job.
		AssociationList alTriggeredEvents = job.getTriggeredEvents();
		// With no triggered events nothing is generated and the job status flag stays unset.
		if (alTriggeredEvents.size() <= 0)
			return;
		// Check if there is an action.
		for (int iEvent = 0; iEvent < alTriggeredEvents.size(); iEvent++) {
			com.ralnoro.metadata.remote.Event lEvent = (com.ralnoro.metadata.remote.Event) alTriggeredEvents.get(iEvent);
			// Only the first event with this role produces the setup; the break keeps the setup
			// code from being emitted more than once.
			if (lEvent.getEventRole().equals("Condition12")) {
				// gen comment once.
				dateFormat = cgReq.isJobDateFormatNLS(job) ? "nldatm." : "datetime.";
				cgReq.addCommentLine(bundle.getString("JobCG.JobStatusSetup.msg.txt"))
						.addSourceCode("%let etls_startTime = %sysfunc(datetime(),").addSourceCode(dateFormat).addSourceCode(");\n")
						.addSourceCode("%let etls_recordsBefore = 0;\n")
						.addSourceCode("%let etls_recordsAfter = 0;\n")
						.addSourceCode("%let etls_lib = 0;\n")
						.addSourceCode("%let etls_table = 0;\n\n");
				// Sets the flag that doCodeConditionCheck and the process statistics methods read
				// to decide whether etls_startTime and etls_endTime exist.
				cgReq.setJobStatus(job);
				break;
			}
		}
	}
	
	/**
	 * Method to generate code for handling and return code checking. It checks the return code by checking and invoking the call to the function
	 * which handles the return code. It also appends the ending of job time to the generated code.
	 */
	protected void doCodeConditionCheck(CodegenRequest cgReq, Job job) throws MdException, RemoteException {
		String dateFormat; // datetime or nlsdatetime if Locale-specific metadata macros are enabled

		// append EndTime if we have a jobstatus active
		if (cgReq.getJobStatus()) {
			dateFormat = cgReq.isJobDateFormatNLS(job) ? "nldatm." : "datetime.";
			// Generate the end time of the job
			cgReq.addSourceCode("%let etls_endTime = %sysfunc(datetime(),").addSourceCode(dateFormat).addSourceCode(");\n\n");
		}

		AssociationList alTriggeredEvents = job.getTriggeredEvents();
		if (alTriggeredEvents.size() <= 0)
			return;
		for (int iEvent = 0; iEvent < alTriggeredEvents.size(); iEvent++) {
			Event oEvent = (Event) alTriggeredEvents.get(iEvent);

			// Every triggered event, whatever its role, must have a property set; an event without
			// one stops generation with an exception.
			if (oEvent.getPropertySets().size() <= 0)
				throw new CodegenException(bundle.getString("ReturnCodeCheck.NoPropertySets.msg.txt"));
			
			// Events other than job status are wrapped in a generated macro whose body is the
			// event condition followed by a do block of action calls; the job status event emits
			// its action calls directly.
			if (!oEvent.getName().equals(JOB_STATUS)) {
				// Generate job return code check code.
				cgReq.addCommentLine(bundle.getString("JobCG.JobReturnCodeCheck.msg.txt"))
						.addSourceCode("%macro etls_jobRCChk; \n").indent();

				// The condition text is inserted as is, after trimming, ahead of the do block.
				String lEventCondition = oEvent.getCondition().trim();
				cgReq.addSourceCode(lEventCondition).addSourceCode("\n").addSourceCode("%do; \n").indent();

				// Get the true actions property set of the event.
				PropertySet oTruePropertySet = CodeConditionOptionsUtil.getActionsPropertySet(oEvent, true);
				AssociationList alTrueProperties = oTruePropertySet.getSetProperties();
				// Loop through each action within a property set. Write out the
				// code to call the method for each action.
				for (int iAction = 0; iAction < alTrueProperties.size(); iAction++) {
					Property oAction = (Property) alTrueProperties.get(iAction);
					cgReq.addSourceCode(CodeConditionOptionsUtil.getActionMacroCall(oAction, job));
				}
				// Each unIndent closes one indent opened above, first for the do block and then
				// for the macro.
				cgReq.unIndent().addSourceCode("%end; \n")
						.unIndent().addSourceCode("%mend etls_jobRCChk; \n")
						.addSourceCode("%etls_jobRCChk; \n\n");
			} else {
				cgReq.addSectionComment(bundle.getString("JobCG.JobStatusCode.msg.txt"));
				// Job status event. We need to handle differently than job return code events.
				// Get the true actions property set of the event.
				PropertySet oTruePropertySet = CodeConditionOptionsUtil.getActionsPropertySet(oEvent, true);
				AssociationList alTrueProperties = oTruePropertySet.getSetProperties();
				// Loop through each action within a property set. Write out the
				// code to call the method for each action.
				for (int iAction = 0; iAction < alTrueProperties.size(); iAction++) {
					Property oAction = (Property) alTrueProperties.get(iAction);
					cgReq.addSourceCode(CodeConditionOptionsUtil.getActionMacroCall(oAction, job));
				}
			}
		}
	}
	
	/**
	 * setupParallelProcessing() first gets the parallel option, the piping option, and the parallel nesting option from the job
	 * metadata.  The code request object is then modified to reflect the values of these
	 * options, and the parallel macros are generated if parallel processing is on.
	 * 
	 * @param cgReq  A Codegen Request object.
	 */	
	private void setupParallelProcessing(CodegenRequest cgReq) throws MdException, RemoteException {
		Job job = (Job) this.getMetadataClass();
		OptionsPropertyHandler optionsHandler = new OptionsPropertyHandler(job);
		boolean parallelOn = optionsHandler.stringToBoolean(optionsHandler.getSpecificOptionValue(PARALLEL_OPTION),false);
		boolean pipingOn = optionsHandler.stringToBoolean(optionsHandler.getSpecificOptionValue(PIPING_OPTION),false);
		String parallelNesting = optionsHandler.getSpecificOptionValue(PARALLEL_NESTING_OPTION);
		int parallelNestLevels;

		// MAXIMUM, compared without case, maps to -1 meaning no limit; any other value that is not
		// an integer also falls back to -1.
		if (parallelNesting.equalsIgnoreCase(MAXIMUM)) {
			parallelNestLevels = MAXIMUM_INT;
		}
		else {
			try {
				parallelNestLevels = Integer.valueOf(parallelNesting).intValue();
			}
			catch (NumberFormatException e) {
				parallelNestLevels = MAXIMUM_INT;
			}
		}
		// store parallel option in codegen request 
		cgReq.setParallel(parallelOn);
		cgReq.setPiping(pipingOn);
		cgReq.setParallelNestLevels(parallelNestLevels);
		
		// generate parallel macros if parallel is on
		if (parallelOn)
			cgReq.genParallelMacros( cgReq.getCurrentServer(), true);	
	}
	
	
	// generate the process statistics start time and flag process statistics for the job if it has a process stats event
	protected void setupProcessStats(CodegenRequest cgReq) throws MdException, RemoteException {
		
		Job job = (Job) this.getMetadataClass();
		// Check if there is a trigger in the job.
		AssociationList alTriggeredEvents = job.getTriggeredEvents();
		// Process statistics setup needs a triggered event; without one the global flag is never
		// set and createProcessStats returns early.
		if (alTriggeredEvents.size() <= 0)
			return;
		// Check if there is a ProcessStats event.
		for (int iEvent=0; iEvent<alTriggeredEvents.size(); iEvent++) {
			Event lEvent = (Event) alTriggeredEvents.get(iEvent);
			if ( lEvent.getEventRole().equals("Condition13") ) {
				// If the job status setup already ran, etls_startTime is defined, so it is not
				// generated a second time here; this depends on doJobStatusSetup running before
				// this method.
				if( !cgReq.getJobStatus()){
					String dateFormat = cgReq.isJobDateFormatNLS(job) ? "nldatm." : "datetime."; 
					cgReq.addCommentLine(bundle.getString("JobCG.ProcessStatsSetup.msg.txt"))
						.addSourceCode("%let etls_startTime = %sysfunc(datetime(), ").addSourceCode(dateFormat).addSourceCode("); \n\n");
				}
				// This flag is what createProcessStats later checks before generating anything.
				cgReq.setGlobalData("Process Stats", "Y");
				break;
			}
		}

	}

	protected void createProcessStats( CodegenRequest cgReq) throws MdException, RemoteException{

		String procStatsMissing = cgReq.getGlobalData("Process Stats");		
		// The flag is expected to be present; only the exact value Y enables the statistics code.
		if (!procStatsMissing.equals("Y"))
			return;
		
		//increment process number for last record
		cgReq.incrementProcessNumber();

		Job job = (Job) this.getMetadataClass();
		String endTime;
		// When a job status event already generated etls_endTime, reuse it so both records agree;
		// otherwise the end time is taken at run time through datetime().
		if ( !cgReq.getJobStatus() )
			endTime = "datetime()";
		else
			endTime = "\"&etls_endTime\"dt";	
		
		cgReq.genCreateProcessStatTable(job, null, "\"&etls_startTime\"dt", endTime, "&job_rc");
		
		// define table input
		cgReq.addSectionComment(bundle.getString("JobCG.ProcessStats.CreateTable.comment.txt"))
			.addSourceCode("data ").addSourceCode("work").addSourceCode(".etls_ProcessStats; \n\n").indent()
			.addSourceCode("attrib jobTime length=8 format=datetime19.2 informat=datetime. label=\"" + 
					bundle.getString("JobCG.ProcessStats.JobTime.Label.txt") + "\"; \n")
			.addSourceCode("attrib job length=$60 label=\"" + 
					bundle.getString("JobCG.ProcessStats.Job.Label.txt") + "\"; \n")
			.addSourceCode("attrib jobID length=$17 label=\"" + 
					bundle.getString("JobCG.ProcessStats.JobID.Label.txt") + "\"; \n")
			.addSourceCode("attrib task length=$8 label=\"" + 
					bundle.getString("JobCG.ProcessStats.ParallelTask.Label.txt") + "\"; \n")
			.addSourceCode("attrib step length=$60 label=\"" + 
					bundle.getString("JobCG.ProcessStats.Step.Label.txt") + "\"; \n")
			.addSourceCode("attrib stepID length=$16 label=\"" + 
					bundle.getString("JobCG.ProcessStats.StepID.Label.txt") + "\"; \n")
			.addSourceCode("attrib stepType length=$20 label=\"" + 
					bundle.getString("JobCG.ProcessStats.StepType.Label.txt") + "\"; \n")
			.addSourceCode("attrib recordType length=$8 label=\"" + 
					bundle.getString("JobCG.ProcessStats.TypeOfRecord.Label.txt") + "\"; \n")
			.addSourceCode("attrib recordNumber length=8 label=\"" + 
					bundle.getString("JobCG.ProcessStats.RecordNumber.Label.txt") + "\"; \n")
			.addSourceCode("attrib startTime length=8 format=datetime19.2 informat=datetime. label=\"" + 
					bundle.getString("JobCG.ProcessStats.StartTime.Label.txt") + "\"; \n")
			.addSourceCode("attrib endTime length=8 format=datetime19.2 informat=datetime. label=\"" + 
					bundle.getString("JobCG.ProcessStats.EndTime.Label.txt") + "\"; \n")
			.addSourceCode("attrib processTime length=8 format=time11.2 informat=time. label=\"" + 
					bundle.getString("JobCG.ProcessStats.ProcessTime.Label.txt") + "\"; \n")
			.addSourceCode("attrib returnCode length=8 label=\"" + 
					bundle.getString("JobCG.ProcessStats.ReturnCode.Label.txt") + "\"; \n\n")
			.addSourceCode("jobTime = \"&etls_startTime\"dt; \n\n")
			.addSourceCode("set ");
		
		// include each temp table for job 
		int processNum = cgReq.getProcessNumber();
		// save table names for deletion which occurs from tasks and job table
		List tableList = new ArrayList(processNum+1);
		
		// The loop bound is inclusive, so with a process number of 3 the generated set statement
		// reads work.etls_ProcessStats_0 through work.etls_ProcessStats_3, four tables in all, and
		// the same names go to the delete list.
		for( int i=0; i<=processNum; i++ ){
			if( i>0 )
				cgReq.addSourceCode("\n    ");
			String tableName = "work.etls_ProcessStats_" + String.valueOf(i);
			cgReq.addSourceCode(tableName);
			tableList.add(tableName);
		}
		
		cgReq.addSourceCode("; \n\n")
			.unIndent().addSourceCode("run; \n\n");
	
		//delete tables used to gen process stats table
		cgReq.genTableDelete(tableList);
		
		//now take saved events and gen respective code
		AssociationList triggeredEvents = job.getTriggeredEvents();
		if (triggeredEvents.size() <= 0)
			return;
		
		//Loop through each event looking for Process Stat event. 
		//For each process stats event gen respective true action code.
		for (int i=0; i<triggeredEvents.size(); i++) {	
			
			Event event = ( Event ) triggeredEvents.get(i);
			// if event not processstats type OR if event has no PropertySets - skip event
			if ( !event.getEventRole().equals("Condition13") || event.getPropertySets().size() <= 0)
				continue;	//goto next event

			PropertySet truePS = CodeConditionOptionsUtil.getActionsPropertySet(event, true);
			// An event without a true actions property set is skipped.
			if (truePS == null)
				continue;	//goto next event
			//Get properties (actions)
			AssociationList trueProperties = truePS.getSetProperties();
			Property action;
			String actionValue;
	
			for (int j=0; j<trueProperties.size(); j++) {
				action = (Property) trueProperties.get(j);
				actionValue = action.getDefaultValue();
				
				// gen code for each action of the process stats event. include comment identifying action and appropriate contents
				// of email, file, or table
				if ( actionValue.equals("DISPLAY_REPORT") ) {
					cgReq.addCommentLine(bundle.getString("JobCG.DisplayReport.comment.txt"));
					this.genProcessReport(cgReq);
				} else if ( actionValue.equals("SAVE_REPORT") ) {			
					AssociationList optionList = action.getProperties();

					if (!optionList.isEmpty()) {
						// get file location (this is only property)
						Property optionProp = (Property) optionList.get(0);
						String fileName = optionProp.getDefaultValue();
						
						cgReq.addCommentLine(bundle.getString("JobCG.SaveReport.comment.txt"))
							.addSourceCode("ods html body = \"").addSourceCode(fileName).addSourceCode("\"; \n\n");
	
						this.genProcessReport(cgReq);
							
						// close html output file
						cgReq.addSourceCode("ods html close; \n\n");
					}					
				} else if ( actionValue.equals("EMAIL_REPORT") ) {
					AssociationList optionList = action.getProperties();

					if (!optionList.isEmpty()) {
						// get email (this is only property	)
						Property optionProp = (Property) optionList.get(0);	
						String emailAddress = optionProp.getDefaultValue();
						// The job name appears only in the subject text built from the resource
						// bundle.
						String jobName = job.getName();

						//set file to email
						cgReq.addCommentLine(bundle.getString("JobCG.EmailReport.comment.txt"))
							.addSourceCode("filename report email \"").addSourceCode(emailAddress).addSourceCode("\" subject= \"")
							.addSourceCode(bundle.formatString("JobCG.EmailSubject.txt", jobName)).addSourceCode("\"; \n\n")
							.addSourceCode("proc printto file = report; \n")
							.addSourceCode("run; \n\n");
						
						// now gen code for output
						this.genProcessReport(cgReq);
						
						//close output
						cgReq.addSourceCode("proc printto; \n")
							.addSourceCode("run; \n\n");
					}					
				} else if ( actionValue.equals("SAVE_TABLE") ) {	
					AssociationList optionList = action.getProperties();
					//default libname work;
					String libref = "work";
					String tableName = "";
					
					if (!optionList.isEmpty()) {
						for(int k=0; k< optionList.size(); k++){
							Property optionProp = (Property) optionList.get(k);
							if ( optionProp.getName().equals("LIBREF") )
								libref = optionProp.getDefaultValue();
							else
								tableName = optionProp.getDefaultValue();
						}
							
						// With no table name no append is generated, even when a libref was given.
						if( tableName.length() != 0)
							cgReq.addCommentLine(bundle.getString("JobCG.SaveTable.comment.txt"))
								.addSourceCode("proc append base = ").addSourceCode(libref).addSourceCode(".").addSourceCode(tableName)
								.addSourceCode(" data = ").addSourceCode("work").addSourceCode(".etls_ProcessStats; \n")
								.addSourceCode("run; \n\n");
					}					
				}
			} // end j loop - action iteration
		}// end i loop - event iteration	
	} // end method


	/**
	 * Sorts and prints work.etls_ProcessStats; the task column is listed only when parallel
	 * processing is on, so it depends on setupParallelProcessing having run earlier in the
	 * request.
	 */
	private void genProcessReport(CodegenRequest cgReq) {
		//setup column to print for parallel jobs
		String taskColumn = "";
		if( cgReq.isParallelOn() )
			taskColumn = "task ";
		
		//gen sort and print of work.etls_ProcessStats
		cgReq
			.addSourceCode("proc sort data = ").addSourceCode("work").addSourceCode(".etls_ProcessStats; \n").indent()
				.addSourceCode("by job jobTime recordNumber; \n").unIndent()
			.addSourceCode("run; \n\n")
			.addSourceCode("options pageno = 1 nodate; \n\n")
			.addSourceCode("proc print data = ").addSourceCode("work").addSourceCode(".etls_ProcessStats label noobs; \n").indent()
				.addSourceCode("by job jobTime; \n")
			.addSourceCode("var step ").addSourceCode(taskColumn).addSourceCode("startTime endTime processTime returnCode; \n")
			.addSourceCode("title \"Process Statistics\"; \n").unIndent()
			.addSourceCode("run; \n\n");		
	}

} // end JobCG class
