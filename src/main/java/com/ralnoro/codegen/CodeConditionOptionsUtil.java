/*
 * Turns condition actions stored as repository metadata into SAS code that a generated job runs
 * when a condition fires. getActionsPropertySet picks an event's True or False action set, and
 * getDefaultActions and getActionPropertyName use the repository's "Actions" group to supply
 * property names that an action's options lack. The four-argument getActionMacroCall, which every
 * other overload calls, builds a keyword list from the action's options. It then chooses the
 * output by the action's default value: a macro definition plus its call (Email, Textfile,
 * Dataset, JobStatus), raw custom code, an event-broker %sendEvnt call, abort code, or an empty
 * string. The localized strings in bundle are used by the JobStatus dataset labels and the
 * event-broker error messages.
 */
package com.ralnoro.codegen;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.ServiceComponent;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Holds only static members; every method reads live metadata and so can throw MdException or
 * RemoteException.
 */
public class CodeConditionOptionsUtil
{
   /**
    * Localized text for the JobStatus column labels, the job status words and the error raised
    * when no event broker can be resolved.
    */
   private static WAdminResource bundle =
      WAdminResource.getBundle(CodeConditionOptionsUtil.class);
   
   /*
    * These values are referenced in several places.
    */
   private static final String TRUE_ACTIONS  = "True Actions";
   /**
    * "True Actions" and "False Actions" are the only property-set names getActionsPropertySet
    * accepts; its boolean argument chooses between them.
    */
   private static final String FALSE_ACTIONS = "False Actions";
   /**
    * Name of the metadata Group that holds the default action definitions, used both in the
    * XMLSELECT search and in the name check after it.
    */
   private static final String ACTIONS       = "Actions";
   /**
    * Serves twice: as an action type (which skips the generic option loop) and as the property
    * role whose value becomes the event text.
    */
   private static final String ACTION_EVENT  = "Event";
   /**
    * Option property names from here to CUSTOM_CODE are mapped to the keyword parameters of the
    * generated macros in getActionMacroCall.
    */
   private static final String LIBREF        = "Libref";
   private static final String EMAIL_ADDRESS = "Email Address";
   private static final String PATH_AND_FILE = "Path and File Name";
   private static final String DATASET_NAME  = "Dataset Name";
   private static final String RETURN_CODE   = "Return Code";
   private static final String TABLE_NAME    = "Table Name (libref.table)";
   private static final String CUSTOM_CODE   = "Custom Code";
   /**
    * Matched both as an option property name (the value is passed through raw) and as an action
    * type (only the options are emitted).
    */
   private static final String CUSTOM        = "Custom";
   /**
    * Action types, compared with the action property's default value to choose which SAS code is
    * rendered.
    */
   private static final String EMAIL         = "Email";
   private static final String TEXTFILE      = "Textfile";
   private static final String DATASET       = "Dataset";
   private static final String JOB_STATUS    = "JobStatus";
   
   // Listener attributes
   private static final String SERVICE_COMPONENT  = "ServiceComponent";
   /**
    * Property roles read only in the Event branch, to locate the software component, the service
    * within it and the listener whose host and port are used.
    */
   private static final String LISTENER_TYPE      = "ListenerType";
   private static final String SOFTWARE_COMPONENT = "SoftwareComponent";
   
   /*********************************************************************************/
   /* Default values identifying the out of the box abort actions
    */
   public static final String ABORT                 = "Abort";
   /**
    * Any of the three abort values leads to the same abort branch, which passes the return code to
    * CodegenRequest.makeAbortJobCode.
    */
   public static final String ABORT_ALL_PROCESSES   = "AbortAllProcesses";
   public static final String ABORT_AFTER_LOOP      = "AbortAfterLooping";
   /*********************************************************************************/
   
   // Condition property names
   public static final String CC_RC_SUCCESS         = "Condition1";
   /**
    * Public names of condition properties, for callers; the methods here do not read them.
    */
   public static final String CC_RC_WARNING         = "Condition2";
   public static final String CC_RC_ERROR           = "Condition3";
   public static final String CC_DATA_MODIFIED      = "Condition4";
   public static final String CC_TABLE_CREATED      = "Condition5";
   public static final String CC_TABLE_DROPPED      = "Condition6";
   public static final String CC_TABLE_TRUNCATED    = "Condition8";
   public static final String CC_NOT_EXIST          = "Condition9";
   public static final String CC_NO_METADATA_MATCH  = "Condition10";
   public static final String CC_DATA_EXCEPTION     = "Condition11";
   public static final String CC_JOB_STATUS         = "Condition12";
   public static final String CC_PROCESS_STATS      = "Condition13";

 
   // Utility class; not instantiated
   private CodeConditionOptionsUtil( ) { super(); }
   
   // Convenience method
   public static PropertySet getActionsPropertySet( Event oEvent, boolean bType ) 
                                           throws MdException, RemoteException
   {
      // Scans every property set of the event in order and returns the first whose name matches
      // the requested kind (true → "True Actions", false → "False Actions").
      AssociationList alActionPropertySets = oEvent.getPropertySets();
       
      for( int iAction=0; iAction < alActionPropertySets.size(); iAction++ )
      {
         PropertySet lActionPropertySet = (PropertySet)alActionPropertySets.get(iAction);
         if ( bType && lActionPropertySet.getName().equals(TRUE_ACTIONS) )
      	 {
       	    return lActionPropertySet;
       	 }
      	 if ( !bType && lActionPropertySet.getName().equals(FALSE_ACTIONS) )
      	 {
               	    return lActionPropertySet;
         }
      }
       // Reached when the event has no set of the requested kind; callers must handle null.
       return null;
   }

   /*********************************************************************************************************************/
   
   public static String getActionPropertyName( Property oAction, Property oActionOption )
                           throws MdException, RemoteException
   {
      // Stays null unless a default option matches, so null tells the caller that no name could be
      // resolved.
      String sPropertyName = null;
      
      List lDefaultActions = null;
      
      // Relies on the repository holding a Group named "Actions"; its properties are the default
      // action definitions compared below.
      lDefaultActions = getDefaultActions(oAction);
      
      for(int iDefaultAction=0; iDefaultAction < lDefaultActions.size(); iDefaultAction++)
      {
         Property oDefaultAction = (Property)lDefaultActions.get(iDefaultAction);
         // Only the default action with the same property name as oAction is searched for a
         // matching option.
         if ( oDefaultAction.getPropertyName().equals(oAction.getPropertyName()) )
         {
            List lDefaultActionOptions = oDefaultAction.getProperties();
            for(int iDefaultActionOption=0; iDefaultActionOption < lDefaultActionOptions.size(); iDefaultActionOption++)
            {
               Property oDefaultActionOption = (Property)lDefaultActionOptions.get(iDefaultActionOption);
               String oPropertyName = oActionOption.getPropertyName();
               // An option matches by property name, or, when its own property name is empty, by
               // display name. For example, an option with property name "" and name "Libref"
               // takes the property name of the default option named "Libref".
               if ( oDefaultActionOption.getPropertyName().equals(oPropertyName) || 
                    (oPropertyName.length() == 0 &&  oDefaultActionOption.getName().equals(oActionOption.getName())))
               {
                  // The first match wins; the break leaves the option loop and the check below
                  // leaves the action loop.
                  sPropertyName = oDefaultActionOption.getPropertyName();
                  break;
               }                     
            }                  
            if ( sPropertyName != null )
            {
               break;
            }
         } 
      }
      
      // Null when no default action has oAction's property name or none of its options match.
      return sPropertyName;
   }

   /*********************************************************************************************************************/

 public static List getDefaultActions( Property oAction )
       throws MdException, RemoteException
 {
    // Stays null when the query returns no group named "Actions".
    List lActions = null;

    // The query runs against the workspace's default repository, not the repository of oAction.
    CMetadata repos = Workspace.getWorkspace().getDefaultRepository();

    // XMLSELECT limits the search to Groups named "Actions"; the template asks only for Id, Name,
    // Desc, Members and Properties.
    String sOptions = "<XMLSELECT Search=\"Group[@Name='"+ACTIONS+"']\"/>"+
      "<TEMPLATES><Group Id=\"\" Name=\"\" Desc=\"\"><Members/><Properties/>" +
      "</Group></TEMPLATES>";

   // Queries through the object store of oAction, so the groups it returns belong to that store.
   List lGroups = Workspace.getMdFactory().getOMIUtil().
     getMetadataObjectsSubset(oAction.getObjectStore(),
        repos.getFQID(),"Group", 24972, sOptions);
     
     // There is no break, so if several groups come back named "Actions", the properties of the
     // last one are used.
     for( int iGroup=0; iGroup < lGroups.size(); iGroup++ )
     {
        Group oGroup = (Group)lGroups.get(iGroup);
        if ( oGroup.getName().equals(ACTIONS) )
        {
           lActions = oGroup.getProperties();
        }
     }
     
     return lActions;
 }
   
/*********************************************************************************************************************/

   public static String getActionMacroCall( Property oActionProperty )
            throws MdException, RemoteException
   {
      // No table, an empty libname and no transformation; the date format is then decided by
      // isJobDateFormatNLS(null).
      return getActionMacroCall(oActionProperty,null,"",null);
   }
   
   /*
    * Returns the code necessary to perform the action only, so that the action can be
    * generated inline in the flow of the job.
    */
    public static String getActionMacroCall( Property oActionProperty, AbstractTransformation mObject )
             throws MdException, RemoteException
    {
       // Only the transformation is passed, so the date format can follow the job's NLS setting;
       // no table data is added to event actions.
       return getActionMacroCall(oActionProperty,null,"",mObject);
    }

   public static String getActionMacroCall( Property oActionProperty, DataTable oDataTable, String sLibname )
            throws MdException, RemoteException
   {    
	   // Passes the table and libname that an Event action adds to its props/vals list, with no
	   // transformation for the date format.
	   return getActionMacroCall(oActionProperty, oDataTable, sLibname, null);
   }
  
   /*********************************************************************************************************************/
   public static String getActionMacroCall( Property oActionProperty, DataTable oDataTable, String sLibname, AbstractTransformation mObject )
            throws MdException, RemoteException
   {
	
      //Get respository name
      Repository[] reposArray    = null;
      Repository oRepository     = null;

      // The repository list is read through the workspace's CMR handle, not through the property's
      // object store.
      IOMI omiConnection   = Workspace.getWorkspace().getCMRHandle();
      try
      {
        reposArray = Repository.getRepositories(omiConnection);
      }
      catch( Exception ex )
      {
    	  // Any failure listing repositories is rethrown as MdException, so callers handle a
    	  // single checked type for metadata errors.
    	  throw new MdException( ex );
      }
      String sId            = null;
      String sRepos         = null;
      // The action property's repository ID is used to find the repository's display name; only
      // the Event branch uses that name, in vals.
      String sReposId       = oActionProperty.getRepositoryID();
      String sReposName     = "";

      // The first repository whose FQID contains the ID as a substring supplies the name. If none
      // matches, sReposName stays "".
      for( int iRepository=0; iRepository < reposArray.length; iRepository++ )
      {
    	  oRepository = reposArray[iRepository];
    	  sId = oRepository.getFQID();
          
    	  if ( sId.indexOf(sReposId) > -1 )
    	  {
    	     sRepos = oRepository.getName();
    		  sReposName = sRepos.trim();
    		  break;
    	  }
      }     
      //Get Property default value 
      StringBuffer sbActionOptions = new StringBuffer();
      // Filled only by the Event branch when a table is given; it then carries the %let for
      // chgdate that vals refers to.
      String sDate                 = "";
      Property      oActionOption  = null;
      // The action's options; each becomes one "keyword = value" entry in the macro call.
      AssociationList alActionOptions = oActionProperty.getProperties();

      // Helper that supplies macro-value escaping and the statements that switch syntax checking
      // and the OBS option off and back on around generated steps.
      SASCodeGeneration sasCode = new SASCodeGeneration();

      // Event actions skip this loop, because their option list is built from property roles in
      // the Event branch.
      if ( !oActionProperty.getDefaultValue().equals(ACTION_EVENT) )
      {
          // Keyword prefixes that match the parameter names of the macros generated below; Table
          // Name also maps to "filename = ".
          String sLibref   = "libref = ";
          String sAddress  = "address = ";
          String sFileName = "filename = ";
          String sDataSet  = "dataset = ";
          String sReturnCode = "returnCode = ";
          
      	  for (int iAction=0; iAction < alActionOptions.size(); iAction++) 
          { 
             oActionOption = (Property) alActionOptions.get(iAction);
         
             // Get the property name from the DefaultActions group
             String sPropertyName = oActionOption.getPropertyName();
             // Options stored without a property name are resolved from the repository's default
             // action definitions.
             if ( sPropertyName == null || sPropertyName.length() == 0 )
             {
                sPropertyName = getActionPropertyName(oActionProperty, oActionOption);
             }
    
             // Entries after the first are indented four spaces; with the ", \n" added below, each
             // entry goes on its own line. Example with options Libref=x and Dataset Name=y:
             // "libref = %str(x), \n    dataset = %str(y)".
             if ( sbActionOptions.length() > 0 )
             {
                sbActionOptions.append("    ");
             }

             // Properly escape all macro values
             String actionValue = "%str(" +  sasCode.escapeMacroValue(oActionOption.getDefaultValue()) + ")";

             // When no property name resolves, no keyword is written for the option, though the
             // indent and the separator around it are still appended. Custom and Custom Code
             // values skip %str and escaping and are copied as entered.
             if ( sPropertyName != null )
             {
                if ( sPropertyName.equals(LIBREF) )
                {
                   sbActionOptions.append(sLibref).append(actionValue);
                }
                else if ( sPropertyName.equals(EMAIL_ADDRESS) && !oActionOption.getName().equals(oActionOption.getDesc()))
                {
                   // Reached only when the option's name differs from its description; otherwise
                   // an Email Address option falls to the generic branch and is written as "Email
                   // Address = ...".
                   sbActionOptions.append(sAddress).append(actionValue);
                }
                else if ( sPropertyName.equals(PATH_AND_FILE) )
                {
                   sbActionOptions.append(sFileName).append(actionValue);
                }
                else if ( sPropertyName.equals(DATASET_NAME) )
                {
                   sbActionOptions.append(sDataSet).append(actionValue);
                }
                else if ( sPropertyName.equals(RETURN_CODE) )
                {
                   sbActionOptions.append(sReturnCode).append(actionValue);
                }
                else if ( sPropertyName.equals(TABLE_NAME) )
                {
                   // Table Name shares the filename keyword with Path and File Name.
                   sbActionOptions.append(sFileName).append(actionValue);
                }
                else if ( sPropertyName.equals(CUSTOM_CODE) || sPropertyName.equals(CUSTOM) )
                {
                   // Pass-through custom code exactly as specified
                   sbActionOptions.append(oActionOption.getDefaultValue());
                }
                else 
                {
                   // Other property names become the keyword as they stand. Any macro parameter
                   // not mapped above, such as message=, can only be filled this way.
                   sbActionOptions.append(sPropertyName).append(" = ").append(actionValue);
                }
             }
             // No separator after the last entry, so the list can be placed directly inside the
             // macro call's parentheses.
             if ( iAction != alActionOptions.size() - 1 )
             {
                   sbActionOptions.append(", \n");
             }
          }
      }

      // Format date

      String dateFormat;
      // One format serves the Email, Textfile and Dataset timestamps and the Event chgdate value;
      // JobStatus picks its own width-18 variant.
      if (sasCode.isJobDateFormatNLS(mObject)) {
          dateFormat = "nldatm.";
      } else {
          dateFormat = "datetime.";
      }
      /*
       * Render email action
       *
       */
      String sEventServer = null;

      // Defines etls_sendEmail and calls it at once with the option list. The macro sends one
      // line, formatted timestamp then message, to &address under a fixed subject, with syntax
      // checking turned off around the step.
      if( oActionProperty.getDefaultValue().equals(EMAIL) )
      {
          StringBuffer code = new StringBuffer();
          String indent = "   ";
          String indent2 = indent+indent;
          
          code.append("%macro etls_sendEmail(address=, message=); \n\n")
          .append(indent).append("filename sendMail email \"&address\" subject='ETL Process Status'; \n\n")
          .append(sasCode.getNoSyntaxCheck(indent))
          .append("\n")
          .append(indent).append("data _null_; \n")
          .append(indent2).append("file sendMail; \n")
          .append(indent2).append("dttm = put(datetime(),").append(dateFormat).append("); \n")
          .append(indent2).append("put dttm \"&message.\"; \n")
          .append(indent).append("run; \n\n")
          .append(sasCode.getResetSyntaxCheck(indent))
          .append("%mend etls_sendEmail; \n")
          .append("%etls_sendEmail \n")
          .append("   (").append(sbActionOptions).append("); \n");
          
          // The complete macro definition comes back with every call, so generated code calls it
          // straight after defining it.
          return code.toString();
      }
      /*
       * Render text file action
       *
       */
      else if ( oActionProperty.getDefaultValue().equals(TEXTFILE) )
      {
          // Same shape as the email macro, but writes to the file named by &directory.&filename.
          // The two values are joined with nothing between them, so directory must end with its
          // own separator.
          StringBuffer code = new StringBuffer();
          String indent = "   ";
          String indent2 = indent+indent;
          
          code.append("%macro etls_sendFile(directory=, filename=, message=); \n\n")
          .append(indent).append("filename sendfile \"&directory.&filename\"; \n\n")
          .append(sasCode.getNoSyntaxCheck(indent))
          .append("\n")
          .append(indent).append("data _null_; \n")
          .append(indent2).append("file sendFile; \n")
          .append(indent2).append("dttm = put(datetime(),").append(dateFormat).append("); \n")
          .append(indent2).append("put dttm \"&message.\"; \n")
          .append(indent).append("run; \n\n")
          .append(sasCode.getResetSyntaxCheck(indent))
          .append("%mend etls_sendFile; \n")
          .append("%etls_sendFile \n")
          .append("   (").append(sbActionOptions).append("); \n");
          
          // Returns the macro definition followed by its call, as for email.
          return code.toString();
         
      }
      /*
       * Render Datastep Action
       * 
       */
      else if ( oActionProperty.getDefaultValue().equals(DATASET) )
      {    
          // Builds a one-row work.etls_tempData holding message and formatted datetime, then
          // appends it to &libref..&dataset. The first period ends the macro variable and the
          // second separates library and member. The temporary table is deleted afterwards.
          StringBuffer code = new StringBuffer();
          String indent = "   ";
          String indent2 = indent+indent;
          
          code.append("%macro etls_sendData(libref=, dataset=, message=); \n\n")
          .append(sasCode.getNoSyntaxCheck(indent))
          .append("\n")
          .append(indent).append("data work.etls_tempData; \n")
          .append(indent2).append("length message $80; \n")
          .append(indent2).append("message = \"&message.\"; \n")
          .append(indent2).append("datetime = put(datetime(),").append(dateFormat).append("); \n")
          .append(indent).append("run; \n\n")
          .append(sasCode.getObsMaxSet(indent))
          .append("\n")
          .append(indent).append("proc append base=&libref..&dataset. data=work.etls_tempData force;")
          .append(indent).append("run; \n\n")
          .append(sasCode.getResetObs(indent))
          .append("\n")
          .append(indent).append("proc datasets lib = work nolist; \n")
          .append(indent2).append("delete etls_tempData; \n")
          .append(indent).append("quit;\n\n")
          .append(sasCode.getResetSyntaxCheck(indent))
          .append("%mend etls_sendData; \n")
          .append("%etls_sendData \n")
          .append("   (").append(sbActionOptions).append("); \n\n");
       
          // Ends with a blank line after the call, unlike the email and text file forms.
          return code.toString();
      }

      /*
       * Render Custom Action
       * 
       */
      else if ( oActionProperty.getDefaultValue().equals(CUSTOM) )
      {
          // Custom actions emit only their options. Values named Custom or Custom Code are raw
          // code; other options still appear as %str-wrapped keyword entries.
          return sbActionOptions + "\n";
      }
      
      /*
       * Render JobStatus Action
       * 
       */
      else if ( oActionProperty.getDefaultValue().equals(JOB_STATUS) )
      {
          // Format date
          String dtFormat;
          // The width-18 formats are used only when the target table lacks STTIME or ENDTIME or
          // the column has no format.
          if (sasCode.isJobDateFormatNLS(mObject)) {
              dtFormat = "nldatm18.";
          } else {
              dtFormat = "datetime18.";
          }
          
          StringBuffer code = new StringBuffer();
          String indent = "   ";
          String indent2 = indent+indent;
          String indent3 = indent2+indent;
    
          // The macro first opens the target table and copies the formats of STTIME and ENDTIME,
          // so appended rows match the existing columns. It reads etls_recordsBefore,
          // etls_recordsAfter, etls_table, etls_lib, etls_jobName, job_rc, etls_startTime and
          // etls_endTime, which must be defined when it runs. job_rc 0 gives Successful, 4 gives
          // Warning and above 4 gives Error; other values leave jobstat blank.
          code.append("%macro etls_sendJobStatus(libref=, dataset=, metauser=); \n\n")
          .append(sasCode.getNoSyntaxCheck(indent))
          .append("\n")
          .append(indent).append("%local dsid etls_etvarnum etls_stvarnum etls_stfmt etls_etfmt; \n")
          .append(indent).append("%let dsid=%sysfunc(open(&libref..&dataset,i)); \n")
          .append(indent).append("%if &dsid %then \n")
          .append(indent).append("%do; \n")
          .append(indent2).append("%let etls_stvarnum=%sysfunc(varnum(&dsid,STTIME)); \n")
          .append(indent2).append("%if (&etls_stvarnum gt 0) %then \n")
          .append(indent3).append("%let etls_stfmt=%sysfunc(varfmt(&dsid,&etls_stvarnum)); \n\n")
          .append(indent2).append("%let etls_etvarnum=%sysfunc(varnum(&dsid,ENDTIME)); \n")
          .append(indent2).append("%if (&etls_etvarnum gt 0) %then \n")
          .append(indent3).append("%let etls_etfmt=%sysfunc(varfmt(&dsid,&etls_etvarnum)); \n\n")
          .append(indent2).append("%let rc=%sysfunc(close(&dsid)); \n")
          .append(indent).append("%end; \n\n")
          .append(indent).append("%if (\"&etls_stfmt\" eq \"\") %then \n ")
          .append(indent2).append("%let etls_stfmt = ").append(dtFormat).append("; \n")
          .append(indent).append("%if (\"&etls_etfmt\" eq \"\") %then \n")
          .append(indent2).append("%let etls_etfmt = ").append(dtFormat).append("; \n\n")
          .append(indent).append("data work.etls_tempData; \n\n")
          .append(indent2).append("attrib user length = $32 \n")
          .append(indent2).append("            label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.UserID.label.txt")).append("\"; \n")          
          .append(indent2).append("attrib rbefore length = 8 \n")
          .append(indent2).append("               label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.RBefore.label.txt")).append("\"; \n")
          .append(indent2).append("attrib rafter length = 8 \n")
          .append(indent2).append("            label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.RAfter.label.txt")).append("\"; \n")
          .append(indent2).append("attrib etl_table length = $32 \n")
          .append(indent2).append("             label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.TableName.label.txt")).append("\"; \n")
          .append(indent2).append("attrib lib length = $32 \n")
          .append(indent2).append("           label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.Library.label.txt")).append("\"; \n")
          .append(indent2).append("attrib jobname length = $80 \n")
          .append(indent2).append("               label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.JobName.label.txt")).append("\"; \n")
          .append(indent2).append("attrib jobstat length = $80 \n")
          .append(indent2).append("            label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.JobStatus.label.txt")).append("\"; \n")
          .append(indent2).append("attrib job_rc length = 8 \n")
          .append(indent2).append("              label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.JobReturnCode.label.txt")).append("\"; \n")
          .append(indent2).append("attrib sttime length = 8 format = &etls_stfmt. \n")
          .append(indent2).append("              label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.JobStartTime.label.txt")).append("\"; \n")
          .append(indent2).append("attrib endtime length = 8 format = &etls_etfmt. \n")
          .append(indent2).append("               label = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.JobEndTime.label.txt")).append("\"; \n\n")
          .append(indent2).append("user = \"&sysuserid\"; \n")
          .append(indent2).append("rbefore = &etls_recordsBefore; \n")
          .append(indent2).append("rafter = &etls_recordsAfter; \n")
          .append(indent2).append("etl_table = \"&etls_table\"; \n")
          .append(indent2).append("lib = \"&etls_lib\"; \n")
          .append(indent2).append("jobname = \"&etls_jobName\"; \n")
          .append(indent2).append("job_rc = &job_rc; \n\n")
          .append(indent2).append("if job_rc = 0 then \n")
          .append(indent2).append(indent).append("jobstat = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.Successful.txt")).append("\"; \n")
          .append(indent2).append("else if job_rc = 4 then \n")
          .append(indent2).append(indent).append("jobstat = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.Warning.txt")).append("\"; \n")
          .append(indent2).append("else if job_rc > 4 then \n")
          .append(indent2).append(indent).append("jobstat = \"").append(bundle.getString("CodeConditionOptionsUtil.JobStatus.Error.txt")).append("\"; \n\n")
          .append(indent2).append("sttime = \"&etls_startTime\"dt; \n")
          .append(indent2).append("endtime = \"&etls_endTime\"dt; \n\n")
          .append(indent).append("run; \n\n")
          .append(sasCode.getObsMaxSet(indent))
          .append("\n")
          .append(indent).append("proc append base=&libref..&dataset data=work.etls_tempData force; \n")
          .append(indent).append("run; \n\n")
          .append(sasCode.getResetObs(indent))
          .append("\n")
          .append(indent).append("proc datasets lib = work nolist; \n")
          .append(indent2).append("delete etls_tempData; \n")
          .append(indent).append("quit;\n\n")
          .append(sasCode.getResetSyntaxCheck(indent))
          .append("%mend etls_sendJobStatus; \n")
          .append("%etls_sendJobStatus \n")
          .append("   (").append(sbActionOptions).append("); \n\n");

          // Returns the macro definition and its call; the call's arguments come from the option
          // list.
          return code.toString();
      }
      /*
       * Render Event Action
       * 
       */
      else if ( oActionProperty.getDefaultValue().equals(ACTION_EVENT) )
      {     
          // Set from the SoftwareComponent option when a component of that name is found; without
          // it the branch throws.
          SoftwareComponent oSoftware = null;
          String sService = "";
          String sListenerType = "";
          
          // Each option has one role. The listener type and service names are kept, the software
          // component is looked up, and the text of the Event-role option is appended raw as the
          // first part of the call arguments.
          for(int iAction=0; iAction < alActionOptions.size(); iAction++)
          {
             oActionOption = (Property)alActionOptions.get(iAction);

             // Capture the listener type
             if ( oActionOption.getPropertyRole().equals(LISTENER_TYPE) )
             {
                sListenerType = oActionOption.getName();
             }
             // Find the software component
             else if ( oActionOption.getPropertyRole().equals(SOFTWARE_COMPONENT) )
             {
                CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
                // Searches by the option's name and asks only for SoftwareTrees, which are then
                // scanned for the service.
                String sOptions = "<XMLSELECT Search=\"SoftwareComponent[@Name= '" + oActionOption.getName() + "']\"/>"
		              +"<TEMPLATES><SoftwareComponent Id=\"\" Name=\"\" Desc=\"\">"
                       +"<SoftwareTrees/>"
                       +"</SoftwareComponent></TEMPLATES>";
                
                MdObjectStore oStore = (MdObjectStore)oActionProperty.getObjectStore();
                // Forces this lookup to the server, then restores the store's previous setting so
                // later reads through the store behave as before.
                boolean bGoToServer = oStore.isGoToServerForMetadata();
                oStore.setGoToServerForMetadata(true);
                
                List lComponents = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(oStore,
                                          repos.getFQID(),"SoftwareComponent", 8588, sOptions);
                
                oStore.setGoToServerForMetadata(bGoToServer);
                
                if ( (!lComponents.isEmpty()) )
                {
                   // The first component returned is taken; a later SoftwareComponent option that
                   // also finds one replaces it.
                   oSoftware = (SoftwareComponent)lComponents.get(0);
                }
             }

             // Capture the service
             if ( oActionOption.getPropertyRole().equals(SERVICE_COMPONENT) )
             {
               sService = oActionOption.getName();
             }
             else if ( oActionOption.getPropertyRole().equals(ACTION_EVENT) )
             {
               sbActionOptions.append(oActionOption.getDefaultValue());
             }
          }

          // Check to see if event broker has been defined
          if ( oSoftware != null )
          {
             // Only a ServiceComponent with the configured service name qualifies. The break
             // leaves only the member loop, so a match in a later tree replaces an earlier one.
             ServiceComponent oService = null;
             
             List lSoftwareTrees = oSoftware.getSoftwareTrees();
             for(int iSoftwareTree=0; iSoftwareTree < lSoftwareTrees.size(); iSoftwareTree++)
             {
                Tree oTree = (Tree)lSoftwareTrees.get(iSoftwareTree);

                List oMembers = oTree.getMembers();
                for(int iMember=0; iMember < oMembers.size(); iMember++)
                {
                   DeployedComponent oComponent = (DeployedComponent)oMembers.get(iMember);

                   if ( (oComponent instanceof ServiceComponent) && 
                        oComponent.getName().equals(sService) )
                   {
                      oService = (ServiceComponent)oComponent;
                      break;
                   }     
                }
             }
             
             if ( oService == null )
             {
                throw new CodegenException(bundle.getString("CodeConditionOptionsUtil.NoEventBroker.msg.txt"));
             }
             // The service's init processes hold the listener connections; the set role must equal
             // the listener type captured above.
             List lInitProcesses = oService.getInitProcesses();
             
             int port = 0;
             String sHostName = null;
             
             for( int iInitProcess=0; iInitProcess < lInitProcesses.size(); iInitProcess++ )
             {
                Transformation oProcess = (Transformation)lInitProcesses.get(iInitProcess);
                
                List lTransformationSources = oProcess.getTransformationSources();
                
                for( int iTransformation=0; iTransformation < lTransformationSources.size(); iTransformation++ )
                   {
                      PropertySet oPropertySet = (PropertySet)lTransformationSources.get(iTransformation);
                      
                      String role = oPropertySet.getSetRole();
                      if ( role.equals(sListenerType) ) 
                      {
                         TCPIPConnection oListenerOwner = (TCPIPConnection)oPropertySet.getOwningObject();             
                         sHostName = oListenerOwner.getHostName();
                         port = oListenerOwner.getPort();
                      }          
                   }
                if ( sHostName != null )
                {
                   sEventServer = "%let eventserver = http://" + sHostName + ":" + String.valueOf(port) + ";\n"; 
                }
             }
             if ( sEventServer == null )
             {
                throw new CodegenException(bundle.getString("CodeConditionOptionsUtil.NoEventBroker.msg.txt"));
             }
             // These arguments follow the event text: the sender is fixed as etlprocess and the
             // server comes from the %let placed before the call.
             sbActionOptions.append(", \n").append("sentby = etlprocess, \n").append("eventserver = &eventserver");
             
             // With a table, props names four fields and vals joins their values with "##".
             // Example: table SALES, libname MYLIB, repository REPO1 gives
             // "vals=SALES##MYLIB##REPO1##&chgdate.##".
             if ( oDataTable != null ) 
             {
                sbActionOptions.append(", \n").append("props=dataset lib repos chgdate , \n").append("vals=");  
                String sName = "";
               
                if ( oDataTable instanceof PhysicalTable ) 
                {
                   // Only physical tables have a SAS table name; other DataTable kinds leave the
                   // dataset value empty.
                   sName = ((PhysicalTable)oDataTable).getSASTableName();
                }
               
                sbActionOptions.append(sName + "##");
                sbActionOptions.append(sLibname + "##");
                sbActionOptions.append(sReposName + "##");
                sbActionOptions.append("&chgdate.##");
               
                // chgdate is set just before the call, so vals carries the moment the event fires,
                // in the chosen date format.
                sDate = "%let chgdate = %sysfunc(datetime()," + dateFormat + ");\n";
             }
             else
             {
                // Without a table, props and vals are sent empty.
                sbActionOptions.append(", props= ,\n  vals=");
             }
          }
          else
          {
            // Without a software component the event broker cannot be located, so the same error
            // as a missing service or listener is raised.
            throw new CodegenException(bundle.getString("CodeConditionOptionsUtil.NoEventBroker.msg.txt"));
          }  
          // sDate stays "" when no table is given, so only the event server line precedes the
          // call. sEventServer is always set here, since a missing event server throws above.
          return sDate + sEventServer + "%sendEvnt(" + sbActionOptions + "); \n";
      }
      /*
       * Render Abort Actions
       * 
       */
      else if ( oActionProperty.getDefaultValue().equals( ABORT) || oActionProperty.getDefaultValue().equals( ABORT_ALL_PROCESSES) ||
                oActionProperty.getDefaultValue().equals( ABORT_AFTER_LOOP) )
      {
          // The return code is the text after the first '=' in the option list. "returnCode =
          // %str(8)" yields " %str(8)", leading space included; with no '=', indexOf gives -1 and
          // the whole list is used.
          int index = sbActionOptions.indexOf("=");
          String returnCode = sbActionOptions.substring(index + 1);
          return CodegenRequest.makeAbortJobCode(returnCode);
      }
      /*
       * Render Unknown/None Action
       * 
       */
      else
      {

         // Any other action type, including none, produces no code.
         return "";
      }
   }
}
