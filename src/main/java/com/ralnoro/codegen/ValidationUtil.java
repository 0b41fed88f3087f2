/*
 * Generates the SAS exception-handling code of a job through the fluent CodegenRequest builder.
 * The row-routing and flag statements set the m_excp and m_abort macro variables at end of input.
 * The makeReport macro and the abort code then test those variables to report exceptions and stop
 * the job. Report actions are read from the true-set actions of the first transformation step's
 * triggered events, and needExceptionTable decides whether makeReport is generated at all. The
 * runTime macro variable from genRunTime must be generated before the error-table code that
 * references &runTime. Every indent() is paired with an unIndent() so the request's indentation
 * ends where it began.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Utility to help generate DFDI management exception handling code.
 */
public class ValidationUtil {

   // this class's resource bundle
   private static WAdminResource bundle = 
     WAdminResource.getBundle(ValidationUtil.class);

   // strings used in files
   public static final String EMAILREPORT = "EmailReport";
   /**
    * These values, with EMAILREPORT, are compared with an action property's default value in
    * genMakeReportMacro; NOREPORT is what makes needExceptionTable return false.
    */
   public static final String SAVEREPORT = "SaveReport";
   public static final String SAVETABLE = "SaveTable";
   public static final String NOREPORT = "NoReport";
   
   public static final String ERROR_TABLE_OPTION = "ErrorTable";
   public static final String WORK_ERROR_TABLE = "work.etls_Errors";
   /**
    * genProcPrint and the SaveTable branch of genMakeReportMacro write the name
    * work.etls_Exceptions as a literal, so changing this constant does not change the code they
    * emit.
    */
   public static final String WORK_EXCEPTIONS_TABLE = "work.etls_Exceptions";
   public static final String WORK_DUPS_TABLE = "work.etls_Dups";
   public static final String WORK_SOURCE_TABLE = "work.etls_Source";
   public static final String WORK_FMT_TABLE = "work.etls_fmtData";
   
   /**
    * private constructor because it doesn't make sense to instantiate. It should 
    * only be called by static methods.
    */
   private ValidationUtil() {
   }

   /**
    * Generates the abortJob macro.<br>
    * <p><pre><code>
    * <b>Generated Source Code:</b>
    * <p> 
    * %macro abortJob; 
    * 
    *   %if (&amp;m_abort eq 1) %then 
    *   %do; 
    *     %makeReport; 
    *     (abort job code, return code 8000)
    *   %end;
    * %mend abortJob; 
    * </code></pre></p>
    * @param cgReq          Codegen request object
    * @param abort          Whether to generate the macro
    */   
   public static void genAbortJobMacro(CodegenRequest cgReq, boolean abort)
   {
     // Nothing is emitted when abort is false; the generated macro calls %makeReport before ending
     // the job with return code 8000.
     if (abort) {
       cgReq.addCommentLine(bundle.getString("ValidationUtil.AbortJob.comment.txt"))
            .addSourceCode("%macro abortJob; \n\n")            
            .indent()
              .addSourceCode("%if (&m_abort eq 1) %then \n")
              .addSourceCode("%do; \n")
                .indent()
                  .addSourceCode("%makeReport; \n\n")
                  .addSourceCode(CodegenRequest.makeAbortJobCode("8000"))
                .unIndent()
              .addSourceCode("%end;\n\n")            
            .unIndent()
            .addSourceCode("%mend abortJob; \n\n");
            
     }
   }

   
   /**
    * Generates the abort code in the main body of the job.<br>
    * <p><pre><code>
    * <b>Generated Source Code:</b>
    * <p>
    *   %if (&amp;m_abort eq 1) %then 
    *   %do;
    *     %makeReport;
    *     (%put of the abort message, abort job code with return code 8000)
    *   %end;
    * </code></pre></p>
    * @param cgReq          Codegen request object
    * @param abort          Whether to generate the abort code
    */
   public static void genAbortJob(CodegenRequest cgReq, boolean abort)
   {
     // Inline form of the abort check: besides running %makeReport, it writes an ERROR: message
     // through genPercentPutStatement before aborting with return code 8000.
     if (abort) {
       cgReq.addCommentLine(bundle.getString("ValidationUtil.AbortJob.comment.txt"))
            .addSourceCode("%if (&m_abort eq 1) %then \n")            
            .addSourceCode("%do; \n")
              .indent()
                .addSourceCode("%makeReport; \n\n")
                .genPercentPutStatement(bundle.getString("ValidationUtil.Abort.comment.sasmacro.notrans"), "ERROR:")
                .genAbortJob("8000")
              .unIndent()
            .addSourceCode("%end;\n\n");
     }
   }

   /**
    * Set up the error output table.
    */
   public static void setupErrorTable(CodegenRequest cgReq, String errorDSName, boolean move) {
     // An empty error data set name means there is no error table, so no code is generated; a null
     // name would throw here.
     if (errorDSName.length() == 0) {
       return;
     }
     
     // A setup step is emitted only when rows are moved and the name holds a macro reference; it
     // derives DATETIME, DATE or TIME from &runTime, so genRunTime's code must come earlier in the
     // job.
     if (move && errorDSName.indexOf("&") >= 0) {
       cgReq   
        .addCommentLine(bundle.getString("ValidationUtil.ETLSource.comment.txt"))     
      
        .addSourceCode("data _null_;\n")
          .indent();
          
       // &DATETIME must be tested first because "&DATETIME" also contains "&DATE" and would
       // otherwise take the DATE branch; only one variable is defined even if the name references
       // several, and colons become underscores so the value can form part of a data set name.
       if (errorDSName.toUpperCase().indexOf("&DATETIME") >= 0)
          cgReq.addSourceCode("call symput(\"DATETIME\", translate(put(&runTime, datetime13.), \"_\", \":\")); \n");
       
       else if (errorDSName.toUpperCase().indexOf("&DATE") >= 0)
         cgReq.addSourceCode("call symput(\"DATE\", put(datepart(&runTime), date7.)); \n");   
         
       else if (errorDSName.toUpperCase().indexOf("&TIME") >= 0)
         cgReq.addSourceCode("call symput(\"TIME\", translate(put(timepart(&runTime), time5.), \"_\", \":\")); \n");
         
       // Closes the data _null_ step; if no branch matched, the step still runs but defines
       // nothing.
       cgReq.unIndent()
       .addSourceCode("run; \n\n"); 
     }          
   }

   /**
    * Generate the global error table setups and commands
    */   
   public static void genExceptionHandling(CodegenRequest cgReq, String targetDSName, 
                                    String tempErrorTable, boolean move, boolean abort) {

     // The emitted statements run inside a data step the caller has opened and rely on its i_move,
     // eof, i_excp and i_abort variables; flagged rows go to the temporary error table and all
     // others to the target.
     if (move) {
       cgReq
         .addCommentLine(bundle.getString("ValidationUtil.MoveToError.comment.txt"))
         .addSourceCode("if (i_move) then \n")
           .indent()
             .addSourceCode("output " + tempErrorTable + ";\n")
             .unIndent()
         .addCommentLine(bundle.getString("ValidationUtil.MoveToOutput.comment.txt"))
         .addSourceCode("else \n")
           .indent()
             .addSourceCode("output " + targetDSName + ";\n\n")
             .unIndent();
     }
     else {
       cgReq 
         .addSourceCode("output " + targetDSName + ";\n\n");
     }

     // At end of input the flags are copied into macro variables with a one-digit format, so the
     // %if (&m_excp eq 1) test in makeReport can see them after the step ends.
     cgReq
         .addSourceCode("if eof then \n")
         .addSourceCode("do; \n")
           .indent()
             .addCommentLine(bundle.getString("ValidationUtil.CreateFlags.comment.txt"))
             .addSourceCode("call symput(\"m_excp\", put(i_excp, 1.));\n");
     // m_abort is set only when abort is true, matching genAbortJob and genAbortJobMacro, which
     // emit the test of &m_abort only in that case.
     if (abort) { 
         cgReq 
           .addSourceCode("call symput(\"m_abort\", put(i_abort, 1.));\n");
     }        
     cgReq
         .unIndent()
         .addSourceCode("end; \n");                                     
   }

   /**
    * Generates the 'makeReport' macro, which runs the report actions of the
    * step's triggered events when exceptions were found.
    * @param cgReq          Codegen request object
    * @param classifierMap  A classifier map object         
    * @param sourceTableCG  Codegen object of the source table
    */
   public static void genMakeReportMacro(CodegenRequest cgReq, ClassifierMap classifierMap, 
                                         DataTableCG sourceTableCG) 
                                             throws MdException, RemoteException {
     // needExceptionTable returns false when any true-set action is NoReport, and then no
     // makeReport macro is generated.
     if (!needExceptionTable(classifierMap)) {
       // No action at exception, don't gen makeReport
       return;                     
     }
     
     // Let's get to the steps.
     TransformationStep step = (TransformationStep)classifierMap.getSteps(false).get(0);
     // Only the first step's events are read; an empty step list would throw on get(0).
     AssociationList triggeredEvents = step.getTriggeredEvents();
     
     cgReq
       .addCommentLine(bundle.getString("ValidationUtil.MakeReport.comment.txt"))       
       .addSourceCode("%macro makeReport; \n\n")
       .indent();
       
     // Print the records to a report
     cgReq
       .addSourceCode("%if (&m_excp eq 1) %then \n")
       .addSourceCode("%do; \n")
       .indent();
              
     // With no triggered events the exceptions are printed to the default output; events whose
     // property sets are empty add nothing.
     if (triggeredEvents.isEmpty()) {
        // Default behavior
        genProcPrint(cgReq, sourceTableCG, step);
     }
     
     for (int i=0;i<triggeredEvents.size();i++) {
       Event event = (Event) triggeredEvents.get(i);
       // Events without property sets, or without a true action set, are skipped.
       if (!event.getPropertySets().isEmpty()) {
         // get the True Set properties   
         PropertySet truePS = CodeConditionOptionsUtil.getActionsPropertySet(event, true);
         if (truePS == null) {
           continue;
         }
         AssociationList trueProperties = truePS.getSetProperties();
         for (int j=0;j<trueProperties.size();j++) {
           Property action = (Property) trueProperties.get(j);
           // The action's default value selects the report kind; a null value would throw at the
           // equals calls below.
           String reportType = action.getDefaultValue();
           // if email, save report or save table, handle specially
           if (reportType.equals(EMAILREPORT) || 
               reportType.equals(SAVEREPORT) || 
               reportType.equals(SAVETABLE))
           {
             // Option values are joined with ", ", so values A and B give "A, B"; this text
             // becomes the email recipients, the report file path or the base table name.
             StringBuffer optionString = new StringBuffer("");
             AssociationList actionProps = action.getProperties();
             for (int k=0; k<actionProps.size(); k++) {
               Property options = (Property) actionProps.get(k);
                optionString.append(options.getDefaultValue());
                if (k!=(actionProps.size()-1)) {
                  optionString.append(", ");
                }
             }
             // For email or file reports, the fileref report is pointed at the target, printed
             // output is redirected to it, the exceptions are printed, and then printto and the
             // fileref are reset.
             if (reportType.equals(EMAILREPORT) || reportType.equals(SAVEREPORT)) {       
               // point the report fileref at an email or a file
               if (reportType.equals(EMAILREPORT)) {
                 cgReq
                   .addCommentLine(bundle.getString("ValidationUtil.EmailReport.comment.txt"))
                   .addSourceCode("filename report email \"" 
                                         +  optionString.toString() + "\" subject= \"" 
                                         + bundle.getString("ValidationUtil.EmailSubject.txt") 
                                         + "\"; \n\n");
               }
               else {
                 cgReq
                   .addCommentLine(bundle.getString("ValidationUtil.SaveReport.comment.txt"))
                   .addSourceCode("filename report \"" + optionString.toString() + "\"; \n\n");
               }   
             
               // redirect output to the report
               cgReq
                 .addSourceCode("proc printto print = report new; \n")
                 .addSourceCode("run; \n\n");
             
               genProcPrint(cgReq, sourceTableCG, step);
             
               // restore proc printto
               cgReq
                 .addSourceCode("proc printto; \n")
                 .addSourceCode("run; \n\n")
                 .addSourceCode("filename report; \n\n");               
             }
             else if (reportType.equals(SAVETABLE)) {
               // SaveTable adds an x_datetime timestamp column to work.etls_Exceptions and appends
               // it to the table named by the options; force lets proc append run even when the
               // two tables' columns differ.
               String dateFormat = "datetime.";
               if (cgReq.isJobDateFormatNLS(step)) {
                 dateFormat = "nldatm.";
               }
                              
               cgReq
                 .addCommentLine(bundle.getString("ValidationUtil.SaveTable.comment.txt"))
                 .addSourceCode("data work.etls_Exceptions; \n")
                   .indent()
                   .addSourceCode("attrib x_datetime format = ")
                   .addSourceCode(dateFormat)
                   .addSourceCode(" label = \"" 
                                  + bundle.getString("ValidationUtil.DateTimeLabel.txt") 
                                  + "\"; \n")
                   .addSourceCode("x_datetime = datetime(); \n")
                   .addSourceCode("set work.etls_Exceptions; \n")
                   .unIndent()
                 .addSourceCode("run; \n\n")
                 .addSourceCode("proc append base = " + optionString.toString() + "\n")
                 .addSourceCode("            data = work.etls_Exceptions force; \n")
                 .addSourceCode("run; \n");
             }
           }
           else {        
             // any other action: generate its macro call
             cgReq
               .addSourceCode("\n")
               .addSourceCode(CodeConditionOptionsUtil.getActionMacroCall(action, step));
           }
         }
       }
     }            
     // These two unIndents match the indents opened for the macro body and the %do block.
     cgReq
       .unIndent()
       .addSourceCode("%end; \n\n")
     .unIndent()
       .addSourceCode("%mend makeReport; \n\n");         
   }
   
   /**
    * Create the ProcPrint code.
    */
   public static void genProcPrint(CodegenRequest cgReq, DataTableCG sourceTableCG, TransformationStep step) throws MdException, RemoteException {
     // The title timestamp uses nldatmap. under an NLS job date format, while the SaveTable branch
     // uses nldatm. for its column.
     String dateFormat = "datetime.";
     if (cgReq.isJobDateFormatNLS(step)) {
       dateFormat = "nldatmap.";
     }

     // The date is switched off for the print and switched back on afterwards; rows are sorted by
     // x_row before printing.
     cgReq.addSourceCode("options nodate; \n\n")
     .addSourceCode("proc sort data = work.etls_Exceptions; \n")
       .indent()
       .addSourceCode("by x_row; \n")
       .unIndent()
     .addSourceCode("run; \n\n")    
     .addSourceCode("proc print data = work.etls_Exceptions noobs label; \n")
       .indent()
       .addSourceCode("title1 \"")
       .addSourceCode(bundle.getString("ValidationUtil.GenProcPrint.title.txt") 
                      + " " + sourceTableCG.getDataLocation(cgReq, false, false) + "\"; \n")
       .addSourceCode("title2 \"%sysfunc(datetime(),")
       .addSourceCode(dateFormat)
       .addSourceCode(")\"; \n")
       .unIndent()
     .addSourceCode("run; \n\n")
     .addSourceCode("options date; \n\n");
   }
   
   /**
    * The indent argument is not used; the call goes to the three-argument form.
    */
   public static void genUpdateErrorTable(CodegenRequest cgReq, String tempErrorTable, 
                                         String errorDSName, String indent) {
     genUpdateErrorTable(cgReq, tempErrorTable, errorDSName);
   }

   
   public static void genUpdateErrorTable(CodegenRequest cgReq, String tempErrorTable, 
                                         String errorDSName) {
     // As in setupErrorTable, an empty error data set name means nothing is generated.
     if (errorDSName.length() == 0) {
       return;
     }
     
     // strip the data set options from the temp table name
     String justTempErrorTable = tempErrorTable;     
     // Removes the data set options and the character just before "(": "work.err (drop=x)" has "("
     // at index 9, so substring(0, 8) gives "work.err".
     if (tempErrorTable.indexOf("(")>0) {
        justTempErrorTable = tempErrorTable.substring(0, tempErrorTable.indexOf("(")-1);
     }
     
     // The bare name is rewritten in place with an ETL_Error_JobRunTime column taken from
     // &runTime, while proc append reads tempErrorTable including its options.
     cgReq.addCommentLine(bundle.getString("ValidationUtil.AddRunTime.comment.txt"))
       .addSourceCode("data " + justTempErrorTable + "; \n")
         .indent()
           .addSourceCode("set " + justTempErrorTable + "; \n")
           .addSourceCode("format ETL_Error_JobRunTime datetime16.; \n")
           .addSourceCode("ETL_Error_JobRunTime = &runTime; \n")
         .unIndent()
       .addSourceCode("run; \n\n")    
       .addCommentLine(bundle.getString("ValidationUtil.UpdateErrors.comment.txt"))
       .addSourceCode("proc append base = " + errorDSName + "\n")
       .addSourceCode("            data = " + tempErrorTable + " force; \n")
     .addSourceCode("run; \n\n");
   }
   
   /**
    * Generate Auto-Extract mapping code.
    * @param cgReq          Codegen request object
    * @param classifierMap  A classifier map object     
    */
   public static void genAutoExtract(CodegenRequest cgReq, ClassifierMap classifierMap, 
                                     String targetDSName) throws MdException, RemoteException {
       
     // When the mapping produces work.mapped, it is copied into the target data set and then
     // deleted as a view.
     boolean autoExtract = AutoExtract.columnMapping(classifierMap, cgReq,
                                                     targetDSName, ""); 
     if (autoExtract) {
       cgReq
       .addSourceCode("data " + targetDSName + "; \n")
         .indent()
         .addSourceCode("set work.mapped; \n")
         .unIndent()
       .addSourceCode("run; \n\n")
       .genTableDelete("work.mapped", "VIEW"); 
     }                                
   }  
   
   /**
    * Generate Auto-Extract mapping code.
    * @param cgReq          Codegen request object
    * @param classifierMap  A classifier map object     
    */
   public static void genAutoExtract(CodegenRequest cgReq, ClassifierMap classifierMap, 
                                     String targetDSName, List ignoreColumns) throws MdException, RemoteException {
       
     // Delegates with derived set to true.
     genAutoExtract(cgReq, classifierMap , targetDSName, ignoreColumns, true); 
   }
   
   /**
    * Generate Auto-Extract mapping code.
    * @param cgReq          Codegen request object
    * @param classifierMap  A classifier map object     
    */
   public static boolean genAutoExtract(CodegenRequest cgReq, ClassifierMap classifierMap, 
                                     DataTable sourceTable, DataTable targetTable, 
                                     String targetDSName, List ignoreColumns, boolean derived, boolean lookup) 
                                     throws MdException, RemoteException {
       
     // Maps sourceTable to targetTable into work.mapped, honouring ignoreColumns, and then copies
     // the result into targetDSName.
     boolean autoExtract = AutoExtract.columnMapping(classifierMap, cgReq,
                                                     derived, "work.mapped", targetDSName, "",
                                                     sourceTable, targetTable, true, false, ignoreColumns,
                                                     AutoExtract.TARGET_COLUMNS, AutoExtract.EXTRA_COLUMNS,
                                                     AutoExtract.WHERE_CLAUSE,
                                                     false, true, false, true); 
     if (autoExtract) {
       cgReq
       .addSourceCode("data " + targetDSName + "; \n")
         .indent()
         .addSourceCode("set work.mapped; \n")
         .unIndent()
       .addSourceCode("run; \n\n")
       .genTableDelete("work.mapped", "VIEW"); 
     }
     
     // Returns whether mapping code was generated, so callers can tell whether the target data set
     // was written.
     return autoExtract; 
   }  
   
   /**
    * Generate Auto-Extract mapping code.
    * @param cgReq          Codegen request object
    * @param classifierMap  A classifier map object     
    */
   public static void genAutoExtract(CodegenRequest cgReq, ClassifierMap classifierMap, 
                                     String targetDSName, List ignoreColumns, boolean derived) 
                                     throws MdException, RemoteException {
       
     // Same copy-and-delete pattern as the other overloads, with the caller choosing derived and
     // the ignored columns.
     boolean autoExtract = AutoExtract.columnMapping(classifierMap, cgReq,
                                                     derived, targetDSName, "", ignoreColumns); 
     if (autoExtract) {
       cgReq
       .addSourceCode("data " + targetDSName + "; \n")
         .indent()
         .addSourceCode("set work.mapped; \n")
         .unIndent()
       .addSourceCode("run; \n\n")
       .genTableDelete("work.mapped", "VIEW"); 
     }                                
   }  
   
   /**
    * Generates the runTime.
    * @param cgReq          Codegen request object
    */
   public static void genRunTime(CodegenRequest cgReq) {
     // Defines the runTime macro variable that setupErrorTable and genUpdateErrorTable reference
     // as &runTime.
     cgReq       
       .addCommentLine(bundle.getString("ValidationUtil.MakeRunTime.comment.txt"))
       .genGetDateTime("runTime","");       
   }
   
   /**
    * Determine if we need an Exception table
    * @param  classifierMap 
    * @return True, if we need an exception table
    *         False, if we don't need an exception table 
    */  
   public static boolean needExceptionTable(ClassifierMap classifierMap) throws MdException, RemoteException {
     // Pick up the first step
     TransformationStep step = (TransformationStep) classifierMap.getSteps(false).get(0);                                                                                                                   
     // Only the first step's triggered events are examined; a null or empty list leaves the result
     // true.
     AssociationList triggeredEvents = step.getTriggeredEvents();
     if (triggeredEvents != null && triggeredEvents.size()>0) {
       for (int i=0;i<triggeredEvents.size();i++) {
         Event event = (Event) triggeredEvents.get(i);
         // Events without property sets, or without a true action set, cannot veto the table.
         if (event.getPropertySets().size()>0) {
           // get the True Set properties
           PropertySet truePS = CodeConditionOptionsUtil.getActionsPropertySet(event, true);
           if (truePS == null) {
             continue;
           }
           AssociationList trueProperties = truePS.getSetProperties();
           for (int j=0;j<trueProperties.size();j++) {
             Property action = (Property) trueProperties.get(j);
             String reportType = action.getDefaultValue();
             // The first NoReport action decides the result: an event whose actions are SaveReport
             // and NoReport returns false.
             if (reportType.equals(NOREPORT)) {
               return false;
             }
           }
         }
       }
     }   
     // Reached when no action is NoReport, including the case with no events, where makeReport
     // falls back to its default print.
     return true; 
   }
}
