package com.ralnoro.wadmin.transforms.fork;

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
 * This class is the entry point for generating code for Fork logic into a Job.
 */
public class ForkCodegen
{
    private static WAdminResource bundle = WAdminResource.getBundle(ForkCodegen.class);

    // start at column 1 so that first column will be used as an id
    private static final int STARTING_COLUMN_FOR_PARAMETER_TABLE = 1;

    // Properties for conditions
    private static final String ERROR_ON_ANY_PROCESS_CONDITION = "Condition17";

    private static final String ABORT_REMAINING_PROCESS = "Abort Remaining Processes";

    private static final String ABORT_AFTER_LOOP = "Abort After Forking";

    private static final String ABORT_ALL_PROCESS = "Abort All Processes";

    private static final String RETURN_CODE_MACRO_CHECK = "etls_forkRCCheck";

    private static final String RETURN_CODE_MACRO_ERROR = "etls_forkRCError";

    // Return code setting to use if the status of a job cannot be determined.
    // A special value is used so that the parallel iteration abort actions can be invoked.
    public static final int UNKNOWN_STATUS_ERROR_RC = 99;

    /**
     * The main entry point for code generation.
     *
     * Code gen outline:
     * <ul>
     * <li> parallel macros generated for io, and full remote processing
     * <li> get parameter names for remote machine
     * <li> check if there are abort process and abort all process actions to be made
     * <li> create the table used to record the job run status
     * </ul>
     *
     * @param cgReq Code generation request object
     * @param classifierMap
     * @throws MdException
     * @throws RemoteException
     */
    public static void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap)
            throws MdException, RemoteException
    {
        // Caution: source code generated within the iteration job is part of a remote macro.  Any
        // special treatment of the sourceCode generated for a remote macro needs to be done by
        //   this class.


        final TransformationStep tStep = (TransformationStep)classifierMap.getSteps().get(0);

        // Find all the steps that have to be executed inside the fork
        // loop and store them in a list.

        List innerSteps = new ArrayList();

        // The inner steps are everything between the fork and its matching fork end; without a
        // fork end the loop body is unknown, so generation stops.
        if (!ForkUtil.getNextSteps(tStep, innerSteps))
            throw new CodegenException(bundle.getString("ForkCodegen.NoForkEndFound.txt"));


        // The fork is always treated as nested for the file prefix handling

        final int outerForkCount = 1;


        // Get a unique loop handle name used to name variables that are used to handle
        // loop action conditions such as passing errors on to the fork table.
        final String itername = cgReq.getUniqueLoopHandleName();

        // Mark current loop
        cgReq.setCurrentLoop(itername);

        // Handle targets that are external tables.
        cgReq.checkTargetsForExternalTable(classifierMap);

        DataTableCG sourceCG = null;

        // The fork can run without a control table; sourceCG stays null, and later code then runs
        // a single iteration and builds the parameter table from default values.
        if (!classifierMap.getClassifierSources().isEmpty())
            sourceCG = (DataTableCG)CodeGenUtil.getCodeGenClass((DataTable)classifierMap.getClassifierSources().get(
                    0));

        // The target table is the status table, with one row per iteration. Its metadata is
        // dereferenced below without a null check, so a target is required.
        DataTableCG targetCG = cgReq.getTargetTableCG(classifierMap);

        // Generate the system options for the map.
        cgReq.genSystemOptions(classifierMap);

        PropertyHandler propHandler = new PropertyHandler(classifierMap, "ITERATION_OPTIONS", true);

        // Determine whether parallel iteration is specified for the job.
        boolean parallelIteration =
                propHandler.stringToBoolean(
                        propHandler.getSpecificOptionValue("EXECUTEPARALLEL"),
                        false);

        // Whether the remote sessions are signed off after their iteration.
        String signoff = "1";

        // SIGNOFF defaults to true, which gives "1". That value leads to persist=no on rsubmit and
        // signoff=1 on the wait calls.
        if (!propHandler.stringToBoolean(
                propHandler.getSpecificOptionValue("SIGNOFF"),
                true))
            signoff = "0";

        String logOutputPath =
                propHandler.getSpecificOptionValue("LOGOUTPUTLOCATION");

        // If there is a workload string specified, need to create
        // a macro variable with this workload text.
        String workload = propHandler.getSpecificOptionValue("WORKLOAD");

        // Additional signon options for grid computing.
        String additionalSignonOptions =
                propHandler.getSpecificOptionValue("ADDITIONALSIGNONOPTIONS");

        // Number of times to retry signing on.
        String signonRetries =
                propHandler.getSpecificOptionValue("SIGNONRETRIES");

        // Grid options to be issued when doing a rsubmit.  They are enclosed in a nrstr
        // to preserve the special characters for later resolution.
        String gridSuppJobOptions =
                propHandler.getSpecificOptionValue("GRIDSUPPJOBOPTIONS");

        // Indicate whether the status error should be set to a non-zero
        // value if the status of the job cannot be determined.
        String unknownStatusSetting =
                (propHandler.stringToBoolean(
                        propHandler.getSpecificOptionValue("UNKNOWNSTATUSERROR"),
                        false))
                        ? Integer.toString(UNKNOWN_STATUS_ERROR_RC) : ".";


        // If fork logic is executed remotely, need to create
        // parallel macros.

        // Get current server on which loop is running.
        ServerContext server =
                TransformationActivityCG.getServerForStep(tStep, cgReq.getCurrentServer());

        // if there is no server, use the application server.
        if (server == null)
            server = cgReq.getAppServerContext();

        // In parallel mode the full macro set is generated for remote use. Locally, only the
        // handle macros are added, and only once per server.
        if (parallelIteration)
        {

            cgReq.genParallelMacros(server, false);

        }
        else
        {
            // If parallel macros do not exist for this server, add the
            // parallel macros.
            if (!cgReq.getParallelMacroStatus(server))
            {
                // Explicitly set the comment headers to off for the parallel macros.
                cgReq.setGenerateCommentHeaderOnParallelMacros(false);

                cgReq.genParallelGetHandleMacro().
                        genParallelFreeHandleMacro().genParallelCreateHandleMacro();
            }
        }

        // The etls_getParameters macros generate some commands that need external
        // signon.
        cgReq.setInRemoteSubmit(parallelIteration);

        cgReq.genGetParameterNamesMacro().genGetParametersMacro();

        DataTable targetTable = (DataTable)targetCG.getMetadataClass();

        List standardActions = new ArrayList();
        List abortRemainingActions = new ArrayList();
        List abortAfterForkActions = new ArrayList();

        setupEventLists(tStep, standardActions, abortRemainingActions, abortAfterForkActions);

        boolean hasStandardEvents = !standardActions.isEmpty();

        if (hasStandardEvents)
            genStandardActions(cgReq, standardActions, tStep);

        boolean hasAbortRemainingProcessActions = !abortRemainingActions.isEmpty();
        boolean hasAbortAfterForkActions = !abortAfterForkActions.isEmpty();

        // Generate unique names for the various macros required for fork logic
        String forkMacroName =
                "etls_fork" + cgReq.getUniqueWorkTableName();

        String oneIterationMacroName =
                "etls_processToFork" + cgReq.getUniqueWorkTableName();

        String jobMacroName =
                "etls_job" + cgReq.getUniqueWorkTableName();

        // Define the forking macro
        cgReq.addSourceCode("%macro ").addSourceCode(forkMacroName).addSourceCode("; \n");
        cgReq.indent();


        cgReq.addSourceCode("%local etls_filePrefix; \n");

        // If the fork is nested under another fork, need to add
        // the outer fork's file prefix to the current file prefix
        // for distinguishability
        if (outerForkCount > 0)
        {
            // The reference to &handleName resolves from the enclosing fork's macro scope at run
            // time, which makes file prefixes distinct across nested forks.
            cgReq.addSourceCode("%let etls_filePrefix = &etls_filePrefix.&handleName.-; \n\n");

        }
        else
        {
            // Need to initialize the file prefix to a scalar value for
            // those code sections that use the value.
            cgReq.addSourceCode("%let etls_filePrefix = ; \n\n");
        }

        // If the macro variable is created by snippet code that gets
        // run on a remote machine during a rsubmit, need to add that
        // macro variable to the remote macro variables list in the
        // code gen request object.
        cgReq.addRemoteMacroVariable("etls_filePrefix");

        cgReq.addSourceCode("%macro ").addSourceCode(oneIterationMacroName).addSourceCode(
                "(parameterTable=, row=").addSourceCode(", handleName=rmt").addSourceCode(");\n");
        cgReq.indent();

        ForkColumns forkColumns = new ForkColumns();

        // In parallel mode the parameter-name lookup and its %local declaration are skipped;
        // etls_getParameters is called with the handle name instead, since it runs with an
        // external signon.
        if (!parallelIteration)
        {
            cgReq.addSourceCode("%local etls_parmvars; \n").addSourceCode(
                    "%etls_getParameterNames(parameterTable=&parameterTable, \n").indent().addSourceCode(
                    "parameterVariableMacro=etls_parmvars, \n").addSourceCode(
                    "startingColumnNumber=").addSourceCode(
                    Integer.toString(STARTING_COLUMN_FOR_PARAMETER_TABLE)).addSourceCode("); \n").unIndent().addSourceCode(
                    "%local &etls_parmvars; \n");
        }

        cgReq.addSourceCode("%etls_getParameters(parameterTable=&parameterTable, row=&row, \n").indent().addSourceCode(
                "startingColumnNumber=").addSourceCode(
                Integer.toString(STARTING_COLUMN_FOR_PARAMETER_TABLE));

        if (parallelIteration)
            cgReq.addSourceCode(", handleName=&handleName");

        cgReq.addSourceCode("); \n").unIndent();

        // Save the old prefix and then add the current iteration
        // number to it.  This value is used when calling the forked jobs.
        cgReq.addSourceCode("%let etls_previousFilePrefix = &etls_filePrefix;\n").addSourceCode(
                "%local etls_filePrefix; \n").addSourceCode(
                "%let etls_filePrefix = &etls_previousFilePrefix.&handleName; \n");

        if (parallelIteration)
        {
            // Pass the current row number and handle name to the main snippet on the
            // remote machine using the handle name has a prefix.
            cgReq.addSourceCode("%syslput &etls_controlName = &row / remote = &handleName; \n").addSourceCode(
                    "%syslput handleName = &handleName / remote = &handleName; \n\n");

            // Generate statements to pass needed macro variable values to the
            // remote macro context before doing an rsubmit.
            cgReq.genRemoteMacroVariablesSetup("&handleName", true);

            // v Generate the rsubmit statement
            cgReq.addSourceCode("rsubmit &handleName wait = no sysrputsync = yes persist = ");

            // signoff "1" gives persist=no, and anything else gives persist=yes.
            if (signoff.equals("1"))
                cgReq.addSourceCode("no");
            else
                cgReq.addSourceCode("yes");

            // logOutputPath is dereferenced without a null check. Empty means the remote log and
            // listing go to their default destinations.
            if (logOutputPath.length() > 0)
            {
                cgReq.addSourceCode("\n").indent().addSourceCode(
                        "log = \"&etls_logOutputPath./").addSourceCode("&etls_filePrefix..log\" \n").addSourceCode(
                        "output = \"&etls_logOutputPath./").addSourceCode(
                        "&etls_filePrefix..lst\" \n").unIndent();
            }

            cgReq.addSourceCode("; \n\n").indent();

        }
        // ^ Generate the rsubmit statement


        // This macro is for parallel forking = parallelIteration="Yes" or local forking
        // parallelIteration="No"
        cgReq.addSourceCode("%macro ").addSourceCode(jobMacroName).addSourceCode("; \n\n").indent();

        // Create name columns and variable expressions for each
        // attribute in the list.  Because the same name can occur
        // in another property set, need to ensure that the distinct
        // list is built.
        List parameterList = ForkUtil.getStepsParameters(innerSteps);
        ForkPropertyHandler forkHandler = new ForkPropertyHandler(classifierMap, "PARAMETERPROPERTYSET", true);
        List parameterProperties = forkHandler.getPropertyList();
        // This copy is taken before this fork's own parameter keys are added, so defaults can only
        // refer to macro variables that already existed.
        HashMap outerMacroList = new HashMap(cgReq.getRemoteMacroVariablesMap());

        ////////////////////////////////////////////////////////////////////////
        //Rationale: remote macro variables from the parent job for one or
        //more parameters for an iterative job
        //- view a remote macro variable as type "macroname.metadataid"
        //- for each parameter keep the same name but append ".metadataid"
        //to reflect uniqueness (metadataid is specific to the iterative job)
        ////////////////////////////////////////////////////////////////////////
        for (int i = 0; i < parameterList.size(); i++)
        {
            String macroName = ((PromptDefinitionInterface)parameterList.get(i)).getPromptName();

            // make the remote macro key unique
            String macroKey = macroName + '.' + classifierMap.getId();
			
			cgReq.addRemoteMacroVariable(macroKey, macroName);
        }

        List parameterSelectList = new ArrayList();

        //////////////////////////////////////////////////////////////////////////
        //Rationale: create a parameter list that is (by default) your typical
        //attribute parameters along with any source columns the users wants to
        //include in the parameter table
        //(current assumption: fork column MUST come from source data)
        /////////////////////////////////////////////////////////////////////////
        if (parameterProperties != null)
        {

            // Remove any parameter properties whose column is not part of the
            // source table.  Furthermore only the parameters that are currently
            // defined for the Fork Transformation should be honored.

            for (int i = parameterProperties.size() - 1; i >= 0; i--)
            {
                Property prop = (Property)parameterProperties.get(i);

                Column col = forkHandler.getPropertyColumn(prop.getPropertyRole());

                // A mapped column must belong to the source table. If there is no source, every
                // property with a mapped column is dropped.
                if (col != null && (sourceCG == null || ! ((DataTable)sourceCG.getMetadataClass()).getColumns().contains(col)))
                    parameterProperties.remove(i);
            }

            // Remove any parameters that are not defined as attributes for
            // the conditional block.  A user may add a column and then return
            // to the fork properties dialog to move an attribute to it.  This
            // should change the parameter and hence invalidate any import column
            // that may have been set for it.

            for (int i = parameterProperties.size() - 1; i >= 0; i--)
            {
                Property prop = (Property)parameterProperties.get(i);

                String propRole = prop.getPropertyRole();

                boolean found = false;

                for (int j = 0; j < parameterList.size(); j++)
                {
                    // The property role carries an "OPTION." prefix followed by the prompt name;
                    // properties for prompts that are no longer defined are discarded.
                    if (("OPTION." + ((PromptDefinitionInterface)parameterList.get(j)).getPromptName()).equals(propRole))
                    {
                        found = true;
                        break;
                    }
                }

                if (!found)
                    parameterProperties.remove(i);
            }

            for (int i = 0; i < parameterProperties.size(); i++)
            {
                Property prop = (Property)parameterProperties.get(i);
                String propName = SASCodeGeneration.getRealOptionName(prop.getPropertyName());

                Column col = forkHandler.getPropertyColumn(prop.getPropertyRole());

                StringBuffer temp = new StringBuffer();

                if (col != null)
                {
                    ColumnCG colCG = (ColumnCG)CodeGenUtil.getCodeGenClass(col);
                    String sourceColName = colCG.getColumnName(cgReq, false);

                    parameterSelectList.add(temp.append(sourceColName).append(" as ").append(
                            propName));
                }
                else if (prop.getDefaultValue().equalsIgnoreCase("_n_"))
                {
                    // Use the monotonic function to produce the row number
                    // parameter value.
                    parameterSelectList.add(temp.append("monotonic() as ").append(propName));
                }
            }

            for (int i = 0; i < parameterProperties.size(); i++)
            {
                for (int k = 0; k < parameterList.size(); k++)
                {
                    // Parameters already covered by a column or row-number expression are removed,
                    // so the default-value loop below does not select them a second time.
                    if (("OPTION." + ((PromptDefinitionInterface)parameterList.get(k)).getPromptName()).equalsIgnoreCase(((Property)parameterProperties.get(i)).getPropertyName()))
                    {
                        // The list is modified during the inner loop, so break is needed right
                        // after the removal to avoid skipping the shifted element.
                        parameterList.remove(k);
                        break;
                    }
                }
            }
        }

        //////////////////////////////////////////////////////////////////////
        if (parameterList != null && !parameterList.isEmpty())
        {
            for (int i = 0; i < parameterList.size(); i++)
            {
                PromptDefinitionInterface attr =
                        (PromptDefinitionInterface)parameterList.get(i);

                String strDefaultValue = getDefaultForAttribute(attr, outerMacroList,
                        classifierMap.getId());
                parameterSelectList.add(new StringBuffer().append(strDefaultValue).append(" as ").
                        append(attr.getPromptName()));
            }
        }


        // The column indexes are not in name order: 0 handle, 1 machine, 2 start time, 3 end time,
        // 4 status, 5 return code.
        String strHandleName = forkColumns.getIdColumnName(0);
        String strStatus = forkColumns.getIdColumnName(4);
        String strStartTime = forkColumns.getIdColumnName(2);
        String strMachineId = forkColumns.getIdColumnName(1);
        String strEndTime = forkColumns.getIdColumnName(3);
        String strRC = forkColumns.getIdColumnName(5);

        ArrayList serverSupSignonCache = ServerSupport.getSignonCache();

        List oldList = cgReq.getLibraryContextList("");

        String o_VVN = "";
        String o_Case = "";
        String o_SpecChar = "";

        // Remote code cannot reuse library contexts, signons or option settings from the local
        // session. These are saved here, cleared for the inner steps and restored after them; all
        // restores below must mirror these saves.
        if (parallelIteration)
        {
            // We don't want to reference symbols created from any library
            // context so clear them out.
            List blankList = new ArrayList();
            cgReq.setLibraryContextList(blankList, "");

            // Must also clear the signon cache so that LIBNAME connections get
            // regenerated.
            ServerSupport.clearSignonCache();

            o_VVN = cgReq.getGlobalData("ValidVarName");
            o_Case = cgReq.getGlobalData("Case");
            o_SpecChar = cgReq.getGlobalData("SpecChar");
            cgReq.resetValidVarName();
            cgReq.addSourceCode("%sysrput etls_startTime_&handleName = %sysfunc(datetime()); \n\n");
        }

        // Need to reset the generate parameter setting so that the
        // parameters for the job don't use the outer code gen request
        // values.
        cgReq.setGenerateParameterDefaultSetting(false);

        // Avoid the unindent of the job code while generating the inner steps.
        cgReq.setUnIndentJobCode(false);

        // The inner steps generate into the job macro body, using whatever state was set just
        // above.
        for (int i = 0; i < innerSteps.size(); i++)
        {
            CMetadata step = (CMetadata)innerSteps.get(i);

            CodeGenUtil.getCodeGenClass(step).codeGen(cgReq);
        }

        cgReq.setUnIndentJobCode(true);

        // Finished with parameters
        cgReq.setGenerateParameterDefaultSetting(true);

        if (parallelIteration)
        {
            // Restore signon cache.
            ServerSupport.setSignonCache(serverSupSignonCache);
            cgReq.setLibraryContextList(oldList, "");
            cgReq.setGlobalData("ValidVarName", o_VVN);
            cgReq.setGlobalData("SpecChar", o_SpecChar);
            cgReq.setGlobalData("Case", o_Case);

            // Provide job return code back to master session.
            cgReq.addSourceCode("%sysrput job_rc&handleName = &job_rc; \n");

            // Provide job end time back to master session
            cgReq.addSourceCode("%sysrput etls_endTime_&handleName = %sysfunc(datetime()); \n\n");
        }

        // Close the job macro and invoke it.

        cgReq.unIndent().addSourceCode("%mend ").addSourceCode(jobMacroName).addSourceCode(
                "; \n\n").addSourceCode("%").addSourceCode(jobMacroName).addSourceCode(
                "; \n\n");

        if (parallelIteration)
        {
            cgReq.unIndent().addSourceCode("endrsubmit;\n\n");
        }
        else
        {

            // In local mode the handle is looked up again after the job runs, because the inner
            // job code may have changed &handleName.
            cgReq.addSourceCode(
                    "%let handleName = %etls_getHandle(statusTable=&etls_statusTable,\n").indent().addSourceCode(
                    "handleVariable=etls_handleName, row=&&&etls_controlName);\n\n").unIndent();

            // Save the last return code so that the local forking logic can determine
            // the max return code of all completed iterations.
            cgReq.addSourceCode("%let job_rc&handleName. = &job_rc; \n\n");

            cgReq.addSourceCode("%etls_freeHandle(statusTable=&etls_statusTable, statusVariable=").addSourceCode(
                    strStatus).addSourceCode(", \n").indent().addSourceCode(
                    "handleVariable=").addSourceCode(strHandleName).addSourceCode(
                    ", handleName=\"&handleName\", \n").addSourceCode(
                    "startTimeVariable=").addSourceCode(strStartTime).addSourceCode(
                    ", endTimeVariable=").addSourceCode(strEndTime).addSourceCode(
                    ", signoff=0, \n").addSourceCode(
                    "returnCodeVariable=").addSourceCode(strRC).addSourceCode(
                    ", returnCodeMacroVariable=job_rc&handleName., setMainJobRc=1); \n\n").unIndent();
        }


        cgReq.unIndent().addSourceCode("%mend ").addSourceCode(oneIterationMacroName).addSourceCode(
                ";\n\n");


        // These declarations must stay local to the fork macro, so nested forks do not overwrite
        // each other's control variables.
        cgReq.addSourceCode("%local etls_controlTable etls_statusTable etls_controlName \n").indent().addSourceCode(
                "etls_processesRunning etls_maxProcesses etls_parameterTable \n").addSourceCode(
                "etls_additionalSignonOptions etls_signonRetries;\n").unIndent();

        cgReq.addSourceCode("%let etls_controlName = ").addSourceCode(itername).addSourceCode(
                "; \n");

        cgReq.addSourceCode("%let etls_statusTable = ").addSourceCode(
                targetCG.getDataLocation(cgReq)).addSourceCode("; \n");

        String parameterTableName = cgReq.getUniqueWorkTableName();

        // Parameter table always resides in work.
        cgReq.addSourceCode("%let etls_parameterTable = ").addSourceCode("work").addSourceCode(
                ".").addSourceCode(parameterTableName).addSourceCode("; \n");

        // If workload macro is being used, set the macro variable
        // value to the workload setting.
        if (parallelIteration)
        {
            // These values are inserted as raw text into %let statements. gridSuppJobOptions is
            // wrapped in %nrstr so its special characters are not resolved yet.
            cgReq.addSourceCode("%let etls_workload = ").addSourceCode(workload).addSourceCode(
                    ";\n");
            cgReq.addSourceCode("%let etls_additionalSignonOptions = ").addSourceCode(additionalSignonOptions).addSourceCode(
                    ";\n");
            cgReq.addSourceCode("%let etls_signonRetries = ").addSourceCode(signonRetries).addSourceCode(
                            ";\n");

            cgReq.addSourceCode("%let etls_gridSuppJobOptions = %nrstr(").addSourceCode(gridSuppJobOptions).addSourceCode(
                    ");\n");
        }

        // Initialize the iteration counter.
        cgReq.addSourceCode("%let &etls_controlName = 0;\n");

        if (sourceCG != null)
            cgReq.addSourceCode("%let etls_controlTable = ").addSourceCode(
                    sourceCG.getDataLocation(cgReq)).addSourceCode(";\n");

        List targetColumns = targetTable.getColumns();
        List sourceColumns = null;

        // Keep only the target columns that exist in the source table
        // or are fork columns.
        List lstKeepColumns = new ArrayList();

        if (sourceCG != null)
            sourceColumns = ((DataTable)sourceCG.getMetadataClass()).getColumns();
        else
            sourceColumns = new ArrayList();

        // The keep list is limited to source columns and fork bookkeeping columns, because other
        // target columns have no values in the status data step.
        for (int i = 0; i < targetColumns.size(); i++)
        {
            Column col = (Column)targetColumns.get(i);

            if (ForkUtil.getSASNamedColumn(sourceColumns, col.getSASColumnName()) != null ||
                    forkColumns.isForkColumn(col.getSASColumnName()))
            {
                lstKeepColumns.add(col);
            }
        }

        String statusKeepList = cgReq.makeColumnList(lstKeepColumns, "        ");


        cgReq.addSourceCode("\n");

        // The status table is generated even if there is no source table.
        cgReq.genPercentPutStatement(bundle.getString(
                "ForkCodegen.CreateStatusTable.sasmacro.notrans"));

        cgReq.addSourceCode("data &etls_statusTable \n");

        // If there are no columns to keep, then generate the
        // table without the keep option.
        if (!lstKeepColumns.isEmpty())
        {
            // Writing keep=() with an empty list would be invalid, so the option is left out
            // entirely when nothing is kept.
            cgReq.indent().addSourceCode("(keep = ").addSourceCode(statusKeepList).addSourceCode("\n)").unIndent();
        }

        cgReq.addSourceCode(";\n").indent();

        forkColumns.genColumnCreateStatements(cgReq, targetColumns);

        if (sourceCG != null)
            cgReq.addSourceCode("set &etls_controlTable;\n");

        cgReq.unIndent().addSourceCode("run;\n\n");

        cgReq.genRCSetCall("&syserr", true);

        genParameterTable(cgReq, sourceCG, parameterSelectList, parameterList,
                outerMacroList, classifierMap.getId());


        if (sourceCG != null)
        {
            cgReq.addCommentLine(bundle.getString(
                    "ForkCodegen.GetNumberOfIterations.comment.txt"));

            // The second %let copies the indirectly named count into its own name; this trims the
            // padding that SELECT INTO adds to numbers.
            cgReq.addSourceCode("proc sql noprint; \n").indent().addSourceCode(
                    "select count(*) into :&etls_controlName._max from &etls_statusTable;\n").addSourceCode(
                    "%let &etls_controlName._max = &&&etls_controlName._max;\n").unIndent().addSourceCode(
                    "quit;\n\n");

            cgReq.genRCSetCall("&sqlrc", true);
        }
        else
        {
            cgReq.addSourceCode("%let &etls_controlName._max = 1; \n\n");
        }

        // v Set the return code status reported setting to zero for all iterations.
        // If error on any event was requested, then return code information
        // needs to be tracked in the iteration table.

        if (hasStandardEvents)
        {
            cgReq.addCommentLine(bundle.getString(
                    "ForkCodegen.SetupStatusHandlingMacros.comment.txt"));

            cgReq.addSourceCode("%do i=1 %to &&&etls_controlName._max; \n").indent().addSourceCode(
                    "%local etls_statusReported&i; \n").addSourceCode(
                    "%let etls_statusReported&i = 0; \n").unIndent().addSourceCode("%end; \n\n");

        }
        // ^ Set the return code status reported setting to zero for all iterations.

        // v Return the number of processes to run concurrently -
        // If no value is provided, then parallel processes should be run.
        // This means generating a maximum concurrent process count using
        // the number of grid nodes function.  If a value is specified,
        // then parallelism is performed using the limit count given.

        String maxProcs =
                propHandler.getSpecificOptionValue("MAXIMUMCONCURRENTPROCESSES");

        // An empty value means the grid node count is used. The later check for an empty string
        // can no longer match, so the "1" fallback is never reached.
        if ("".equals(maxProcs))
            maxProcs = "NNODES";


        if (parallelIteration)
        {
            if (maxProcs.equals("NNODES"))
            {
                // When no grid is available or no nodes are configured, the CPU count (&SYSNCPU)
                // is used instead.
                cgReq.addSourceCode("%let etls_gridInstalled =;\n").addSourceCode(
                        "%etls_tsLevel(macroName=etls_gridInstalled, featureName=uwugrdsv); \n\n").addSourceCode(
                        "%if (%str(&etls_gridInstalled) ne %str()) %then \n").addSourceCode(
                        "%do; \n").indent().addSourceCode(
                        "%let etls_maxProcesses = %sysfunc(grdsvc_nnodes(\"").addSourceCode(
                        cgReq.getAppServerContext().getName()).addSourceCode("\")); \n").addSourceCode(
                        "%if (&etls_maxProcesses = 0) %then \n").addSourceCode(
                        "%do; \n").indent().genPercentPutStatement(bundle.getString(
                        "ForkCodegen.NoConfiguredGridNodes.sasmacro.notrans"), "NOTE:").addSourceCode(
                        "%let etls_maxProcesses = &SYSNCPU;\n").unIndent().addSourceCode(
                        "%end; \n").unIndent().addSourceCode("%end; \n").addSourceCode(
                        "%else \n").addSourceCode("%do; \n").indent().genPercentPutStatement(
                        bundle.getString(
                        "ForkCodegen.GridServiceFunctionsNotInstalled.sasmacro.notrans")).addSourceCode(
                        "%let etls_maxProcesses = &SYSNCPU;\n").unIndent().addSourceCode("%end; \n").addSourceCode("\n");
            }
            else if (maxProcs.equals("ALL"))
            {
                cgReq.addSourceCode("%let etls_maxProcesses = &etls_controlName._max; \n\n");
            }
            else
            {
                // If no number is given, one process will be created.

                if (maxProcs.length() == 0)
                    maxProcs = "1";

                cgReq.addSourceCode("%let etls_maxProcesses = ").addSourceCode(maxProcs).addSourceCode(
                        "; \n\n");
            }
        }
        else
            cgReq.addSourceCode("%let etls_maxProcesses = 1; \n\n");

        // ^ Return the number of processes to run concurrently

        if (hasAbortRemainingProcessActions)
            cgReq.addSourceCode("%let etls_stopFork = 0; \n\n");

        // A limit of 0 skips all iterations.
        cgReq.addSourceCode("%if (&etls_maxProcesses > 0) %then \n").addSourceCode(
                "%do; \n").indent().addSourceCode(
                "%do %until (&&&etls_controlName ge &&&etls_controlName._max");

        if (hasAbortRemainingProcessActions)
        {
            cgReq.addSourceCode("\n").indent().addSourceCode(
                    "or &etls_stopFork ne 0").unIndent();
        }

        // The pointer saved before each launch pass records the counter at the start of that pass.
        cgReq.addSourceCode("); \n\n").indent().addSourceCode("%let etls_lastForkPtr = &&&etls_controlName;\n\n");

        if (parallelIteration)
        {
            // v Get current processes that are running
            cgReq.addSourceCode(
                    "%etls_getProcessesRunning(statusTable=&etls_statusTable, statusVariable=").addSourceCode(
                    strStatus).addSourceCode(", \n").indent().addSourceCode(
                    "processCountMacro=etls_processesRunning, statusSetting=\"").addSourceCode(
                    bundle.getString("ForkCodegen.Status.Running.txt")).addSourceCode(
                    "\");\n\n").unIndent();
            // ^ Get current processes that are running
        }
        else
            cgReq.addSourceCode("%let etls_processesRunning = 0; \n\n");

        // Loop until the number of sessions running exceeds a defined limit or
        // all jobs have been processed.
        cgReq.addSourceCode(
                "%do %while(&etls_processesRunning lt &&&etls_controlName._max \n").indent().addSourceCode(
                "and &etls_processesRunning lt &etls_maxProcesses \n").addSourceCode(
                "and &&&etls_controlName lt &&&etls_controlName._max);\n\n").unIndent().indent();

        // The counter is advanced before the handle is created, so row numbers start at 1.
        cgReq.addSourceCode("%let &etls_controlName = %eval(&&&etls_controlName+1);\n\n");

        // v Setup to handle getHandle and freeHandle macros
        if (parallelIteration)
        {
            // Declared global so etls_createHandle can set the signon status from inside its own
            // macro scope.
            cgReq.addSourceCode("%global etls_signonStatus; \n");

            if (logOutputPath.trim().length() > 0)
            {
                cgReq.addSourceCode("%let etls_logOutputPath = " + logOutputPath + "; \n");
            }
        }
        else
            // Preserve the highest return code so that it can be used in
            // freeHandle to determine return code of all prior jobs.
            cgReq.addSourceCode("%let job_rcLast=&job_rc; \n");

        // ^ Setup to handle getHandle and freeHandle macros

        // v Place the createHandle macro call to assign a handle.
        cgReq.addSourceCode("\n%etls_createHandle(statusTable=&etls_statusTable, statusVariable=").addSourceCode(
                strStatus).addSourceCode(", \n").indent().addSourceCode("handleVariable=").addSourceCode(
                strHandleName).addSourceCode(", handlePrefix=&etls_controlName, \n");

        // If the workload macro variable should be passed on to the createHandle, need to
        // generate a construct that passes the macro variable name.
        if (parallelIteration && workload.length() > 0)
        {
            cgReq.addSourceCode("workloadMacroVariable=etls_workload, \n");
        }

        cgReq.addSourceCode("row=&&&etls_controlName, machineVariable=").addSourceCode(
                strMachineId).addSourceCode(", \n").addSourceCode(
                "startTimeVariable=").addSourceCode(strStartTime);
        if (parallelIteration)
        {

            cgReq.addSourceCode(", cmacvar=etls_signonStatus");

            cgReq.addSourceCode(
                    ", signon=1, useGrid=1, \nadditionalSignonOptions=&etls_additionalSignonOptions, signonRetries=&etls_signonRetries);\n\n");
        }
        else
            cgReq.addSourceCode(", signon=0, useGrid=0);\n\n");
        // ^ Place the createHandle macro call to assign a handle.

        cgReq.unIndent();

        if (parallelIteration)
        {
            // v Get current processes that are running
            cgReq.addSourceCode(
                    "%etls_getProcessesRunning(statusTable=&etls_statusTable,").addSourceCode(
                    " statusVariable=").addSourceCode(strStatus).addSourceCode(", \n").indent().addSourceCode(
                    "processCountMacro=etls_processesRunning, statusSetting=\"").addSourceCode(
                    bundle.getString("ForkCodegen.Status.Running.txt")).addSourceCode(
                    "\");\n\n").unIndent();
            // ^ Get current processes that are running
        }
        else
            cgReq.addSourceCode("%let etls_processesRunning = 1; \n");

        // Triple ampersand resolves the counter through its indirect name, giving the current row
        // number.
        final String rowMacroParameter = "&&&etls_controlName";

        // Need to only execute the job macro if there are processes running available.
        // It should only be run if a handle could be assigned.
        if (parallelIteration)
        {
            // The iteration is launched only if a handle was obtained and signon did not fail; 1
            // is treated as the failure status.
            cgReq.addSourceCode("%if &etls_processesRunning > 0 and &etls_signonStatus ne 1 %then \n").indent();
        }

        cgReq.addSourceCode(
                "%").addSourceCode(oneIterationMacroName).addSourceCode(
                "(parameterTable=&etls_parameterTable, row=").addSourceCode(rowMacroParameter).addSourceCode(
                ",").addSourceCode("\n").indent().addSourceCode(
                "handleName=%etls_getHandle(statusTable=&etls_statusTable,\n").addSourceCode(
                "handleVariable=").addSourceCode(strHandleName).addSourceCode(
                ", row=").addSourceCode(rowMacroParameter).addSourceCode(
                ")").unIndent().addSourceCode("); \n");



        if (parallelIteration)
        {
            // On a signon failure the counter is set to max, which ends both loops; iterations
            // that are already running are still awaited below.
            cgReq.unIndent().addSourceCode("%else \n").addSourceCode(
                    "%do; /* if signon error, set iterator to max to force fork to stop. */ \n").indent().addSourceCode(
                    "%let &etls_controlName = &&&etls_controlName._max; \n").genPercentPutStatement(
                    bundle.getString("ForkCodegen.ParallelProcessStartupFailed.sasmacro.notrans"),
                    "ERROR%QUOTE(:)").unIndent().addSourceCode("%end; \n");
        }
        else
        {
            // Local runs keep job_rc as the maximum return code across iterations rather than only
            // the last one; rcSet merges this iteration's code back in.
            cgReq.addSourceCode("\n/* Reset main Job_RC and Trans_RC to max return code of all iterations */ \n").addSourceCode(
                    "%let job_rcThisIter=&job_rc; \n").addSourceCode(
                    "%let job_rc=&job_rcLast; \n").addSourceCode("%let trans_rc=&job_rcLast; \n").addSourceCode(
                    "%rcSet(&job_rcThisIter); \n");
        }

        // v Check return codes for events handling. Done here only for
        // non-parallel processing.
        if (!parallelIteration && hasStandardEvents)
        {
            cgReq.addSourceCode("\n");

            // Local runs check the rows up to the current counter right after each iteration,
            // because there is no wait step that could trigger the check.
            genRCErrorCall(cgReq, strRC, "&&&etls_controlName");
        }
        // ^ Check return codes for events handling

        // Close the loop that starts the processes
        cgReq.unIndent().addSourceCode("%end; \n\n");

        // If not unlimited number of processes are to be created
        // then ensure that at least one process is complete.
        if (parallelIteration && ! maxProcs.equals("ALL"))
        {
            cgReq.addSourceCode(
                    "%etls_waitFor(statusTable=&etls_statusTable, statusVariable=").addSourceCode(
                    strStatus).addSourceCode(", \n").indent().addSourceCode(
                    "runningStatusSetting=\"").addSourceCode(
                    bundle.getString("ForkCodegen.Status.Running.txt")).addSourceCode(
                    "\", handleVariable=").addSourceCode(strHandleName).addSourceCode(", \n").addSourceCode(
                    "completeStatusSetting=\"").addSourceCode(
                    bundle.getString("ForkCodegen.Status.Finished.txt")).addSourceCode(
                    "\", endTimeVariable=").addSourceCode(strEndTime).addSourceCode(
                    ", \n").addSourceCode(
                    "startTimeVariable=").addSourceCode(
                    strStartTime).addSourceCode(
                    ", waitType=_ANY_, signoff=").addSourceCode(signoff).addSourceCode(
                    ", \n").addSourceCode(
                    "returnCodeVariable=").addSourceCode(strRC).addSourceCode(
                    ", \n").addSourceCode("statusUnknownReturnCode=").addSourceCode(
                        unknownStatusSetting).addSourceCode("); \n\n").unIndent();

            if (hasStandardEvents)
                genRCErrorCall(cgReq, strRC);
        }

        if (hasAbortRemainingProcessActions)
        {
            // Stops launching further iterations once job_rc reaches 5. This flag is checked only
            // by the outer loop.
            cgReq.addSourceCode("%if (&job_rc ge 5) %then \n").indent().addSourceCode(
                    "%let etls_stopFork = 1; \n\n").unIndent();
        }

        // Close the portion of code that is only executed when the maximum number of
        // processes is to be run.
        cgReq.unIndent().addSourceCode("%end; \n\n");

        // Wait for all remaining parallel jobs when requested.
        if (parallelIteration && propHandler.stringToBoolean(
                propHandler.getSpecificOptionValue("WAITFOR"),
                true))
        {
            cgReq.addSourceCode(
                    "%etls_waitFor(statusTable=&etls_statusTable, statusVariable=").addSourceCode(
                    strStatus).addSourceCode(", \n").indent().addSourceCode(
                    "runningStatusSetting=\"").addSourceCode(
                    bundle.getString("ForkCodegen.Status.Running.txt")).addSourceCode(
                    "\", handleVariable=").addSourceCode(strHandleName).addSourceCode(", \n").addSourceCode(
                    "completeStatusSetting=\"").addSourceCode(
                    bundle.getString("ForkCodegen.Status.Finished.txt")).addSourceCode(
                    "\", endTimeVariable=").addSourceCode(strEndTime).addSourceCode(
                    ", \n").addSourceCode(
                    "startTimeVariable=").addSourceCode(strStartTime).addSourceCode(
                    ", waitType=_ALL_, signoff=").addSourceCode(signoff).addSourceCode(
                    ", \n").addSourceCode("returnCodeVariable=").addSourceCode(strRC).addSourceCode(
                    ", \n").addSourceCode("statusUnknownReturnCode=").addSourceCode(
                    unknownStatusSetting).addSourceCode("); \n\n").unIndent();

            if (hasStandardEvents)
                genRCErrorCall(cgReq, strRC);
        }

        // Close the portion of code that is only executed for the end of the table.
        cgReq.unIndent().addSourceCode("%end;\n\n");

        // The work parameter table is deleted after the loop, still inside the fork macro.
        cgReq.genTableDelete(parameterTableName);

        // Close the fork macro that encloses the loop and fork job body.
        cgReq.unIndent().addSourceCode("%mend ").addSourceCode(forkMacroName).addSourceCode(
                "; \n\n").addSourceCode("%").addSourceCode(forkMacroName).addSourceCode(
                "; \n\n");



        // These actions run once, after the whole fork macro finishes, and only if job_rc reached
        // 5.
        if (hasAbortAfterForkActions)
        {
            // Set the forkEndRcMacroName
            String forkEndRcMacroName = "etls_forkEndRcChk";

            cgReq.addSourceCode("%macro ").addSourceCode(forkEndRcMacroName).addSourceCode(
                    "; \n").indent().addSourceCode("%if (&job_rc ge 5) %then \n").addSourceCode(
                    "%do; \n").indent();

            for (int i = 0; i < abortAfterForkActions.size(); i++)
            {
                Property prop = (Property)abortAfterForkActions.get(i);

                cgReq.addSourceCode(CodeConditionOptionsUtil.getActionMacroCall(prop, tStep));
            }

            cgReq.unIndent().addSourceCode("%end; \n\n").unIndent().addSourceCode("%mend ").addSourceCode(
                    forkEndRcMacroName).addSourceCode("; \n\n").addSourceCode(
                    "%").addSourceCode(forkEndRcMacroName).addSourceCode("; \n\n");
        }

        // Removals are collected first and applied after the iteration, because removing from the
        // map while iterating its key set would throw ConcurrentModificationException.
        List toRemove = new ArrayList();
        HashMap cgReqMap = cgReq.getRemoteMacroVariablesMap();

        // prep: get access to the key and Id data
        Set keys = cgReqMap.keySet();
        Iterator iter = keys.iterator();

        while (iter.hasNext())
        {
            String nextMacro = iter.next().toString();
            String[] macro = nextMacro.split("\\.");
            String metaId = "";

            if (macro.length > 1)
            {
                // Keys are split on '.', so "name.A.B" yields the id "A.B"; this assumes a
                // classifier id holds exactly one period, and a key with only two parts would
                // throw ArrayIndexOutOfBoundsException here.
                metaId = macro[1] + '.' + macro[2];

                // Drops only the remote macro variables this fork added for its own parameters, so
                // enclosing or sibling forks stop seeing them once this fork's code is finished.
                if (metaId.equalsIgnoreCase(classifierMap.getId()))
                {
                    toRemove.add(nextMacro);
                }
            }
        }

        // The file prefix is registered earlier without an id suffix; it is removed by its
        // upper-case key, which assumes the map stores keys upper-cased. The per-parameter keys
        // above are compared case-insensitively for the same reason.
        toRemove.add("ETLS_FILEPREFIX");

        for (int i = 0; i < toRemove.size(); i++)
        {
            cgReqMap.remove(toRemove.get(i).toString());
        }
        // Remove reference to current loop
        cgReq.endCurrentLoop();
    }


    /**
     * This method will generate necessary source code lines to create a parameter table for use
     * by the fork logic.  Properties that define the table must already have been verified.
     * @param cgReq Code generation request object that tracks generated code and loop
     *     information.
     * @param sourceCG DataTableCG object instance
     * @param parameterSelectList List of expressions that list the columns to be used for
     *    the parameter table.
     * @param attrList List of prompt definitions that define the macro-able items to be used
     *    as parameters for the fork logic.
     * @param outerMacros HashMap containing macro parameters in effect currently for the
     *    iteration.
     * @param classifierId
     * @throws MdException
     * @throws RemoteException
     */
    private static void genParameterTable(CodegenRequest cgReq, DataTableCG sourceCG, List parameterSelectList,
                                          List attrList, HashMap outerMacros, String classifierId) throws
                                                                                                   MdException, RemoteException
    {
        cgReq.genPercentPutStatement(bundle.getString(
                "ForkCodegen.CreateParameterTable.sasmacro.notrans"));

        // A PROC SQL select needs a source table and at least one column expression. Otherwise a
        // one-row data step assigns each parameter its default value, so the loop still runs once,
        // which matches the max count of 1 set when there is no source.
        if (sourceCG != null && parameterSelectList.isEmpty() == false)
        {
            cgReq.addSourceCode("proc sql; \n").indent().addSourceCode(
                    "create table &etls_parameterTable as \n").indent();

            for (int i = 0; i < parameterSelectList.size(); i++)
            {
                if (i == 0)
                    cgReq.addSourceCode("select ");
                else
                    cgReq.addSourceCode("       ");

                cgReq.addSourceCode(parameterSelectList.get(i).toString());

                // A comma goes after every expression except the last, so the select list stays
                // valid SQL.
                if (i != parameterSelectList.size() - 1)
                    cgReq.addSourceCode(", \n");
                else
                    cgReq.addSourceCode(" \n");
            }

            cgReq.addSourceCode("from &etls_controlTable; \n");

            // Two unindents balance the two indents opened before "create table".
            cgReq.unIndent().unIndent().addSourceCode("quit; \n\n");

            cgReq.genRCSetCall("&sqlrc", true);
        }
        else
        {
            cgReq.addSourceCode("data &etls_parameterTable; \n").indent();

            for (int i = 0; i < attrList.size(); i++)
            {
                PromptDefinitionInterface attr =
                            (PromptDefinitionInterface)attrList.get(i);
                String defaultValue = getDefaultForAttribute(attr, outerMacros, classifierId);

                cgReq.addSourceCode(attr.getPromptName()).addSourceCode(" = ").addSourceCode(
                        defaultValue).addSourceCode("; \n");
            }

            cgReq.unIndent().addSourceCode("run; \n\n").genRCSetCall("&syserr", true);
        }
    }

    /**
     * Generate a call to check for the occurrence of an error from a fork iteration.
     *
     * @param cgReq
     * @param strRC
     * @throws MdException
     * @throws RemoteException
     */
    private static void genRCErrorCall(CodegenRequest cgReq, String strRC) throws
            MdException, RemoteException
    {
        // Checks every row from the first up to the current iteration counter, so iterations
        // launched in an earlier pass that finish later are still seen. Rows already reported
        // are skipped by the check macro.
        genRCErrorCall(cgReq, strRC, "1");
    }

    /**
     * start and end are macro expressions that are resolved when the generated code runs, not Java
     * values.
     */
    private static void genRCErrorCall(CodegenRequest cgReq, String strRC, String start) throws
            MdException, RemoteException
    {
        cgReq.addSourceCode(
                "%").addSourceCode(RETURN_CODE_MACRO_CHECK).addSourceCode(
                "(statusTable=&etls_statusTable, returnCodeVariable=").addSourceCode(
                strRC).addSourceCode(", \n").indent().addSourceCode(
                "start=").addSourceCode(start).addSourceCode(
                ",end=&&&etls_controlName); \n").unIndent();
    }

    /**
     * Generate the error handling macros.  The check macro reads the return code of
     * each iteration from the status table and invokes the error macro, which issues the
     * given actions, for each iteration that failed and was not yet reported.
     *
     * @param cgReq Code generation request object
     * @param standardActions List of actions to generate code for when an error is detected
     *    after a fork iteration runs.
     * @param step The TransformationStep the actions belong to.
     */
    private static void genStandardActions(CodegenRequest cgReq, List standardActions, TransformationStep step) throws MdException, RemoteException
    {
        // Generate macro and caller
        cgReq.addCommentLine(bundle.getString("ForkCodegen.ForkReturnCodeCheck.msg.txt"));

        // The error macro is defined inside the check macro, so it is redefined each time the
        // check macro runs.
        cgReq.addSourceCode("%macro ").addSourceCode(RETURN_CODE_MACRO_CHECK).
                addSourceCode("(statusTable=, returnCodeVariable=,start=,end=); \n").
                indent();

        cgReq.addSourceCode("%macro ").addSourceCode(RETURN_CODE_MACRO_ERROR).
                addSourceCode("(_iteration); \n").indent();

        // Generate the individual macro calls for each action
        for (int iAction = 0; iAction < standardActions.size(); iAction++)
        {
            Property oAction = (Property)standardActions.get(iAction);
            cgReq.addSourceCode(CodeConditionOptionsUtil.getActionMacroCall(oAction, step));
        }

        cgReq.unIndent().addSourceCode("%mend ").addSourceCode(RETURN_CODE_MACRO_ERROR).
                addSourceCode("; \n\n");

        cgReq.addSourceCode("%local etls_rows etls_dsid rc etls_varnum;\n\n");
        cgReq.addSourceCode("%let etls_rows = 0; \n").addSourceCode(
                "proc sql noprint; \n").indent().addSourceCode(
                "select count(*) into :etls_rows from &statusTable; \n").unIndent().
                addSourceCode("quit; \n\n");
        // If start is past the number of rows in the status table, the table is not opened at all;
        // this avoids calling fetchobs past the end.
        cgReq.addSourceCode("%if &start le &etls_rows %then \n").addSourceCode(
                "%do; \n").indent().addSourceCode(
                "%let etls_dsid = %sysfunc(open(&statusTable)); \n").addSourceCode(
                "%if (&etls_dsid = 0) %then \n").indent().addSourceCode(
                "%put %sysfunc(sysmsg()); \n").unIndent().addSourceCode("%else \n").
                addSourceCode("%do; \n").indent().addSourceCode(
                "%do i=&start %to &end; \n").indent().addSourceCode(
                "%let rc = %sysfunc(fetchobs(&etls_dsid, &i)); \n").addSourceCode(
                "%if (&rc ne 0) %then \n").indent().addSourceCode(
                "%put %sysfunc(sysmsg()); \n").unIndent().addSourceCode("%else \n").
                addSourceCode("%do; \n").indent().addSourceCode(
                "%let etls_varnum = %sysfunc(varnum(&etls_dsid,&returnCodeVariable)); \n").addSourceCode(
                "%if (&etls_varnum > 0) %then \n").addSourceCode(
                "%do; \n").indent().addSourceCode(
                "%if ((%sysfunc(getvarn(&etls_dsid,&etls_varnum)) ge 5) and \n").addSourceCode(
                "     (&&etls_statusReported&i eq 0)) %then \n").addSourceCode(
                "%do; \n").indent().addSourceCode(
                "%etls_forkRCError(&i); \n").addSourceCode(
                "%let etls_statusReported&i = 1; \n").unIndent().addSourceCode(
                "%end; \n").unIndent().addSourceCode("%end; \n").addSourceCode(
                "%else \n").indent().addSourceCode(
                "%put %sysfunc(sysmsg()); \n").unIndent().unIndent().addSourceCode(
                "%end; \n").unIndent().addSourceCode("%end; \n").addSourceCode(
                "%let rc = %sysfunc(close(&etls_dsid)); \n").unIndent().addSourceCode(
                "%end; \n").unIndent().addSourceCode("%end; \n");

        // Closes RETURN_CODE_MACRO_CHECK; its name is repeated here as a literal, so both places
        // must change together.
        cgReq.unIndent().addSourceCode("%mend ").addSourceCode("etls_forkRCCheck").
                addSourceCode("; \n\n");

    }

    /**
     * Process the list of events that this Fork Transformation can handle and figure out which
     * list of common and specialized lists that an action should be placed on.
     *
     * @param step The TransformationStep object associated with this requested Fork
     *    code generation.
     * @param standardActions The list to contain standard actions.
     * @param abortRemainingActions The list of actions that should be issued when the abort remaining
     *    processes is set.
     * @param abortAfterForkActions The list of actions that should be issued once the forked jobs
     *    finish running.
     * @throws MdException
     * @throws RemoteException
     */
    public static void setupEventLists(TransformationStep step, List standardActions,
                                        List abortRemainingActions,
                                        List abortAfterForkActions) throws MdException, RemoteException
    {
        // List of actions for the fired events
        AssociationList alTriggeredEvents = step.getTriggeredEvents();

        // For each property set in each event, form a list of actions to execute
        for (int iEvent = 0; iEvent < alTriggeredEvents.size(); iEvent++)
        {
            Event oEvent = (Event)alTriggeredEvents.get(iEvent);

            // An event with no property sets has no actions to read, so code generation stops
            // instead of silently ignoring the event.
            if (oEvent.getPropertySets().size() <= 0)
                throw new CodegenException(bundle.getString("ForkCodegen.NoPropertySets.msg.txt"));

            // On Any Process Error
            if (oEvent.getEventRole().equals(ERROR_ON_ANY_PROCESS_CONDITION) == true)
            {
                PropertySet oTruePropertySet = CodeConditionOptionsUtil.getActionsPropertySet(oEvent,
                                                                                              true);
                AssociationList alTrueProperties = oTruePropertySet.getSetProperties();

                // For each action within this event
                for (int iAction = 0; iAction < alTrueProperties.size(); iAction++)
                {
                    Property oAction = (Property)alTrueProperties.get(iAction);


                    // Abort Remaining Processes
                    if (oAction.getPropertyName().equals(ABORT_REMAINING_PROCESS))
                        abortRemainingActions.add( oAction);

                    // Abort After forking
                    else if (oAction.getPropertyName().equals(ABORT_AFTER_LOOP))
                        abortAfterForkActions.add( oAction);

                    // Standard Action: if abort all process is misplaced in this list
                    // logic below will replace it.
                    else
                        standardActions.add( oAction);
                }
            }
        }


        // Move the ABORT_ALL_PROCESS actions to the end of the list.
        List abortlist = new ArrayList();

        // Walks backwards so removing an element does not shift the indexes still to be visited.
        // Inserting each match at index 0 keeps abort-all actions in their original relative order
        // when they are appended at the end.
        for (int i = standardActions.size() - 1; i >= 0; i--)
        {
            Property action =
                    (Property)standardActions.get(i);

            if (action.getPropertyName().equals(ABORT_ALL_PROCESS))
            {
                abortlist.add(0, action);
                // remove(Object) deletes the first equal element, not necessarily the one at index
                // i; with duplicate equal actions the wrong position could be removed.
                standardActions.remove(action);
            }
        }

        // Abort-all actions run last in the error macro, so the other actions for a failed
        // iteration are issued before all processes are stopped.
        standardActions.addAll(abortlist);
    }

    /** Find the remote macro variable associated with a macro name.
     *
     * @param outerMacros The hash map of macros to check.
     * @param currentClassifierId The current classifier Id being run.
     * @param attrName The attribute.
     * @return the key of the matching macro, or null if none is found
     */
    private static String findMacro(HashMap outerMacros, String currentClassifierId, String attrName)
    {
        String key = null;

        // prep: get access to the key and Id data
        Set keys = outerMacros.keySet();
        Iterator iter = keys.iterator();

        while (iter.hasNext())
        {
            String nextMacro = iter.next().toString();
            String[] macro = nextMacro.split("\\.");
            String metaId = "";

            if (macro.length > 1)
                metaId = macro[1] + '.' + macro[2];

            if (macro[0].equalsIgnoreCase(attrName))
            {
                // Skips the entry this fork registered for itself (name + '.' + own id), so a
                // parameter defaults to the value inherited from an enclosing job, not to its own
                // copy.
                if (!currentClassifierId.equalsIgnoreCase(metaId))
                {
                    key = nextMacro;
                    break;
                }
            }
        }

        return key;
    }

    /**
     * This method will derive a properly formatted value to use as the default value
     * of the prompt definition given.  It will be used with the implicit select
     * statement as a column value.
     *
     * @param attr
     * @param outerMacros
     * @param currentClassifierId
     * @return the formatted default value
     */
    private static String getDefaultForAttribute(PromptDefinitionInterface attr,
                                                 HashMap outerMacros,
                                                 String currentClassifierId)
    {
        String strDefaultValue = "";
        String attrName = attr.getPromptName();

        String macroKey = findMacro(outerMacros, currentClassifierId, attrName);

        if (macroKey != null)
        {
            // The outer value is read at run time with symget using the mapped macro name. The
            // value stored in the map is used, not the key.
            strDefaultValue = "symget(\"" +
                              outerMacros.get(macroKey) +
                              "\")";
        }
        else
        {
            Object defaultValue = "";

            // A prompt with no default set gets an empty string. A null default is also written as
            // "", so the generated column is always a quoted character literal.
            if (attr.isDefaultValueSet())
                defaultValue = attr.getDefaultValue();

            strDefaultValue = "\"" +
                              ((defaultValue != null) ? defaultValue.toString() : "") +
                              "\"";
        }

        return strDefaultValue;
    }

}
