package com.ralnoro.wadmin.run;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.etl.models.ILogParsingObject;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.wadmin.jobeditor.LogParser;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  <p>
 *  Holds information about the output from running a job.
 *  Holds the unparsed and parsed log and output from the execution of a job.
 *  Also holds the source model object, which defines the job that was executed.
 *  </p>
 *  */
public class RunResults implements IResults
{
    /** I18N text lookup */
    private static WAdminResource bundle = WAdminResource.getBundle(RunResults.class);

    /** Run status value wherein no warnings or errors occur */
    public static final int SUCCESSFUL = 0;

    /** Run status value wherein one or more warnings occur. */
    public static final int WARNINGS   = 1;

    /** Run status value wherein one or more errors occur. */
    public static final int ERRORS     = 2;

    /** Run status value wherein a job is interrupted. */
    public static final int STOPPED    = 3;

    /** Run status value wherein a job aborts. */
    public static final int ABORTED    = 4;

    /** Run status value wherein a job skips the CPR process. */
    public static final int CPRSKIPPED = 5;

    /** Tags used for parsing CPR skip, error and warning messages from the SAS Log. */
    public static final String CPRSKIPPED_TAG = "CPR_SKIPPED:";
    public static final String ERRORS_TAG = bundle.getString("RunResults.Error.txt") + ":";
    public static final String WARNINGS_TAG = bundle.getString("RunResults.Warning.txt") + ":";

    /** Regular expressions additional tags added to resolve matching for beginning 
     * and end lines of debugging tags. */
    public static final String ERRORS_TAG2 = bundle.getString("RunResults.Error.txt") + " ";
    public static final String WARNINGS_TAG2 = bundle.getString("RunResults.Warning.txt") + " ";
    
    /** Regular expression used for parsing a detail tag from the SAS Log. */
    public static final String DETAILS_TAG = "ETLS_DIAG";

    /** Regular expressions used for parsing a disarm registration tag from the 
     *  SAS Log. */
    public static final String BEGIN_DIS_ARM_TAG = "_DISARM";
    public static final String END_DIS_ARM_TAG   = "_ENDDISARM";
    public static final String DIS_ARM_REGISTER_TAG = "REGISTER"; // to ignore
    public static final String DIS_ARM_PROC_TAG = bundle.getString("RunResults.Note.txt") + ": PROCEDURE";
    public static final String DIS_ARM_DISARM_TAG = bundle.getString("RunResults.Note.txt") + ": _DISARM";
    public static final String DIS_ARM_PROC = "PROCEDURE";

    private LogListHolder m_log;
    private LogListHolder m_output;
    private long          m_timeStart;
    private long          m_timeStop;
    private int           m_eStatus;

    private int           m_iLogLength;

    private String[]      m_aWarnings;
    private String[]      m_aErrors;
    private String[]      m_aWarningsAndErrors;

    private String[]      m_aDetails;
    private String[]      m_aArmMessages;
    private String[]      m_aArmProcMessages;
    
	private List m_lArmProcSegmentMessages;

    private boolean       m_bLogParsed;
    
    private boolean       m_bCPRSkipped;

    private IObject m_object;
    private boolean m_bArmTrans;
    private boolean m_ignoreArmMessage = false;

	private String  m_sPushDown;
	private String	m_sPushDownDBMSType;

    private int[]         m_aWarningsStartLineNumbers;
    private int[]         m_aWarningsStartIndexes;
    private int[]         m_aWarningsEndIndexes;

    private int[]         m_aErrorsStartLineNumbers;
    private int[]         m_aErrorsStartIndexes;
    private int[]         m_aErrorsEndIndexes;

    private int[]         m_aWarningsAndErrorsStartLineNumbers;
    private int[]         m_aWarningsAndErrorsStartIndexes;
    private int[]         m_aWarningsAndErrorsEndIndexes;

    private String s_messageExpression;

    private static String[] DEFAULT_TAGS =
    {
    	ERRORS_TAG, ERRORS_TAG2,
    	WARNINGS_TAG, WARNINGS_TAG2,
    	DETAILS_TAG,
        BEGIN_DIS_ARM_TAG,
        END_DIS_ARM_TAG,
        CPRSKIPPED_TAG
    };

    /**
     *  Constructor.
     */
    public RunResults()
    {
       // s_messageExpression is an instance field, so it is always null at this point and every
       // instance rebuilds the default pattern.
       if (s_messageExpression == null)
       {
          s_messageExpression = getMessageExpression(Arrays.asList(DEFAULT_TAGS));
       }
    }

    /**
     * Builds a regex of the form "(?s).*(TAG1|TAG2|...).*" so a message matches when any tag
     * appears anywhere in it, across line breaks. Tags are appended unescaped, so any regex
     * metacharacters in a tag act as pattern syntax.
     */
    private String getMessageExpression(List<String> tags)
    {
       StringBuffer sb = new StringBuffer();
       sb.append("(?s).*(");
       for(String tag : tags)
          sb.append(tag).append('|');
       // Drops the trailing '|' left by the loop. With an empty tag list this would remove the '('
       // instead and yield an unbalanced pattern, so callers always pass at least the default
       // tags.
       sb.deleteCharAt(sb.length() - 1);
       sb.append(").*");
       return sb.toString();
    }

    /**
     *  Sets the contents of the Log.
     *  @param  log
     *      The unparsed Log output. Note that the contents of the Log will be
     *      re-parsed the next time parseLog is called after calling this method.
     */
    public void setLog(LogListHolder log)
    {
        // A new log marks the results unparsed and resets status and message arrays. Index, ARM
        // and CPR fields keep their old values until the next parseLog.
        m_log = log;
        m_bLogParsed = false;
        // Resetting to SUCCESSFUL clears an earlier ABORTED, so call setStatus(ABORTED) after
        // setLog if that status must survive parsing.
        m_eStatus = SUCCESSFUL;
        m_aWarnings = new String[0];
        m_aErrors = new String[0];
        m_aDetails = new String[0];
    }

    /**
     *  Gets the contents of the Log.
     *  @return The unparsed Log output.
     */
    public LogListHolder getLog()
    {
        return m_log;
    }

    /**
     *  Sets the contents of the SAS Output window.
     *  @param  output
     *      The unparsed Output.
     */
    public void setOutput(LogListHolder output)
    {
        m_output = output;
    }
    
    /**
     *  Gets the contents of the SAS Output window.
     *  @return The unparsed Output.
     */
    public LogListHolder getOutput()
    {
        return m_output;
    }

    /**
     *  Sets the RUN status.
     *  @param  status  Status code.
     */
    public void setStatus(int status)
    {
        m_eStatus = status;
    }

    /**
     *  Returns the RUN status.
     *  @return The RUN status.  One of the pre-defined constants from
     *          RunResults.
     */
    public int getStatus()
    {
        return m_eStatus;
    }

    /**
	 * Return the DBMS type
	 * 
	 * @return dbms type as a string
	 */
    public String getPushDownDBMSType()
    {
    	return m_sPushDownDBMSType;
    }
    
    /**
	 * Sets the DBMS type.
	 * 
	 * @param sPushDownDBMSType - string holding value of the DBMS type
	 */
    public void setPushDownDBMSType(String sPushDownDBMSType)
    {
    	m_sPushDownDBMSType = sPushDownDBMSType;
    }
    
    /**
	 * Return the SAS code with the SQL pushed down
	 * 
	 * @return PushDown string
	 */
    public String getPushDown()
    {
        return m_sPushDown;
    }
    
    /**
	 * Sets the command that pushes the SAS code to the DBMS.
	 * 
	 * @param sPushDown - string holding value of switch/command
	 */
    public void setPushDown(String sPushDown)
    {
        m_sPushDown = sPushDown;
    }    

    /**
     * Sets the start time of the run.
     * @param timeStart The timestamp that this run took place.
     */
    public void setStartTime(long timeStart)
    {
        m_timeStart = timeStart;
    }
    
    public long getStartTime()
    {
        return m_timeStart;
    }
    
    /**
     * Sets the stop time of the run.
     * @param timeStop The timestamp that this run stopped.
     */
    public void setStopTime(long timeStop)
    {
        m_timeStop = timeStop;
    }

    /**
     * Returns the stop time of the run.
     */
    public long getStopTime()
    {
        return m_timeStop;
    }

    /**
     *  Returns the number of characters in the modeling tool-parsed
     *  portion of the Log.
     *  @return Count of parsed characters.
     */
    public int getLogLength()
    {
        return m_iLogLength;
    }

    /**
     *  Returns an array containing the text of each warning encountered while
     *  executing the job.
     *  @return An array of Strings.
     */
    public String[] getWarnings()
    {
        return m_aWarnings;
    }

    /**
     *  Returns an array containing the starting line number of each warning
     *  entry in the Log.
     *  @return The array of line numbers.
     */
    public int [] getWarningsStartLineNumbers()
    {
        return m_aWarningsStartLineNumbers;
    }

    /**
     *  Returns an array containing the starting index (0-based) of each warning
     *  entry in the Log.
     *  @return The array of starting indexes.
     */
    public int [] getWarningsStartIndexes()
    {
        return m_aWarningsStartIndexes;
    }

    /**
     *  Returns an array containing the ending index (0-based) of each warning
     *  entry in the Log.
     *  @return The array of ending indexes.
     */
    public int [] getWarningsEndIndexes()
    {
        return m_aWarningsEndIndexes;
    }

    /**
     *  Returns an array containing the text of each error encountered while
     *  executing the job.
     *  @return An array of Strings.
     */
    public String[] getErrors()
    {
        return m_aErrors;
    }

    /**
     *  Returns an array containing the starting line number of each error
     *  entry in the Log.
     *  @return The array of line numbers.
     */
    public int [] getErrorsStartLineNumbers()
    {
        return m_aErrorsStartLineNumbers;
    }

    /**
     *  Returns an array containing the starting index (0-based) of each error
     *  entry in the Log.
     *  @return The array of starting indexes.
     */
    public int [] getErrorsStartIndexes()
    {
        return m_aErrorsStartIndexes;
    }

    /**
     *  Returns an array containing the ending index (0-based) of each error
     *  entry in the Log.
     *  @return The array of ending indexes.
     */
    public int [] getErrorsEndIndexes()
    {
        return m_aErrorsEndIndexes;
    }

    /**
     *  Returns an array containing the text of each warning and error encountered
     *  while executing the job. The elements of this array are listed in order from
     *  first --> last.
     *  @return An array of Strings.
     */
    public String[] getWarningsAndErrors()
    {
        return m_aWarningsAndErrors;
    }

    /**
     *  Returns an array containing the starting line number of each warning and
     *  error entry in the Log.
     *  @return The array of line numbers.
     */
    public int [] getWarningsAndErrorsStartLineNumbers()
    {
        return m_aWarningsAndErrorsStartLineNumbers;
    }

    /**
     *  Returns an array containing the starting index (0-based) of each warning
     *  and error entry in the Log.
     *  @return The array of starting indexes.
     */
    public int [] getWarningsAndErrorsStartIndexes()
    {
        return m_aWarningsAndErrorsStartIndexes;
    }

    /**
     *  Returns an array containing the ending index (0-based) of each warning
     *  and error entry in the Log.
     *  @return The array of ending indexes.
     */
    public int [] getWarningsAndErrorsEndIndexes()
    {
        return m_aWarningsAndErrorsEndIndexes;
    }

    /**
     *  Returns an array containing the text of each debugging detail message
     *  encountered while executing the job.
     *  @return An array of Strings.
     */
    public String[] getDetails()
    {
        return m_aDetails;
    }

    /**
     *  Returns an array containing the text of each debugging disarm message
     *  encountered while executing the job.
     *  @return An array of Strings.
     */
    public String[] getARMMessages()
    {
        return m_aArmMessages;
    }

    /**
     *  Returns an array containing the array of text of each debugging disarm message 
     *  encountered while executing a procedure within the job.
     *  @return An array of Strings.
     */
    public String[] getARMProcMessages()
    {
        return m_aArmProcMessages;
    }
    
    /**
     * Returns a List containing the procedure segments found between the
     * _DISARM tags. Each list item is a String array holding the messages
     * of one procedure segment. Only set when disarm messages were found.
     */
    public List getArmProcSegmentMessages()
    {
    	return m_lArmProcSegmentMessages;
    }

    /**
     *  Sets the job that was run when this RunResults object was constructed.
     *  @param  object
     *      The definition of the job that was run.
     *  @see    LogParser
     */
    public void setModelObject(IObject object)
    {
        m_object = object;
        if (m_object instanceof ILogParsingObject)
        {
           ILogParsingObject logParser = (ILogParsingObject) getModelObject();
           List<String> logParsingTags = logParser.getTags();
           List<String> parseTags = new ArrayList<String>(Arrays.asList(DEFAULT_TAGS));
           if (logParsingTags != null)
              parseTags.addAll(logParsingTags);
           // Replaces the default pattern with one that also matches the model object's own tags.
           // The model object should therefore be set before parseLog runs, or those lines are not
           // extracted.
           s_messageExpression = getMessageExpression(parseTags);
        }
    }

    /**
     *  Returns the job that was run when this RunResults object was constructed.
     *  @return The definition of the job that was run.
     */
    public IObject getModelObject()
    {
        return m_object;
    }

    /**
     *  Parses the contents of the Log, to identify the parsed portion,
     *  any warnings and any errors.
     *  @see    LogParser
     *  @see    #getWarnings
     *  @see    #getErrors
     *  @see    #getLogLength
     */
    public void parseLog()
    {
        // Parsing happens once per log. setLog clears this flag so that new content is parsed
        // again.
        if (m_bLogParsed)
        {
            return;
        }

        // A null log parses as an empty array, which leaves all message lists empty and sets the
        // status to SUCCESSFUL (unless ABORTED).
        String[] messages = LogParser.parse(s_messageExpression, m_log != null ? m_log.getLineArray(): new String[0]);
        // These come from LogParser after the parse call above and are read by message position i,
        // so they must be taken before any other parse overwrites them.
        int[] aMessageStartLineNumbers = LogParser.getStartLineNumbers();
        int[] aMessageStartIndexes     = LogParser.getStartIndexes();
        int[] aMessageEndIndexes       = LogParser.getEndIndexes();

        List errorsList = new ArrayList();
        List warningsList = new ArrayList();
        List warningsAndErrorsList = new ArrayList();
        List detailsList = new ArrayList();
        List armList = new ArrayList();
        List armProcList = new ArrayList();
        List armProcSegmentList = new ArrayList();

        List errorsStartLineNumbersList = new ArrayList();
        List errorsStartIndexesList     = new ArrayList();
        List errorsEndIndexesList       = new ArrayList();

        List warningsStartLineNumbersList = new ArrayList();
        List warningsStartIndexesList     = new ArrayList();
        List warningsEndIndexesList       = new ArrayList();

        List warningsAndErrorsStartLineNumbersList = new ArrayList();
        List warningsAndErrorsStartIndexesList     = new ArrayList();
        List warningsAndErrorsEndIndexesList       = new ArrayList();
        
        boolean bCPRSkipped = false;

        List<String> logParsingTags = null;
        if (m_object instanceof ILogParsingObject)
        {
           ILogParsingObject logParser = (ILogParsingObject) getModelObject();
           logParsingTags = logParser.getTags();
           // Clears the model object's matches from any earlier run so that only lines from this
           // log are collected.
           logParser.clearExistingMatchingLines();
        }

        for (int i=0; i < messages.length; i++)
        {
        	// The CPR flag is set for a prefix match but does not stop classification; the same
        	// message can still be counted below.
        	if (messages[i].indexOf(CPRSKIPPED_TAG) == 0)
        	{
        		bCPRSkipped = true;
        	}
        	
        	// ERRORCHECK and ERRORS= lines are not errors; they fall through to the other checks
        	if ((messages[i].indexOf(ERRORS_TAG) == 0
        			|| messages[i].indexOf(ERRORS_TAG2) == 0
        			|| messages[i].indexOf("DB2 ERROR:") == 0)
        			&& messages[i].indexOf("ERRORCHECK") != 0
        			&& messages[i].indexOf("ERRORS=") != 0)
        	{
                errorsList.add(messages[i]);
                errorsStartLineNumbersList.add(Integer.valueOf(aMessageStartLineNumbers[i]));
                errorsStartIndexesList.add(Integer.valueOf(aMessageStartIndexes[i]));
                errorsEndIndexesList.add(Integer.valueOf(aMessageEndIndexes[i]));

                warningsAndErrorsList.add(messages[i]);
                warningsAndErrorsStartLineNumbersList.add(Integer.valueOf(aMessageStartLineNumbers[i]));
                warningsAndErrorsStartIndexesList.add(Integer.valueOf(aMessageStartIndexes[i]));
                warningsAndErrorsEndIndexesList.add(Integer.valueOf(aMessageEndIndexes[i]));
            }
        	else if ((messages[i].indexOf(WARNINGS_TAG) == 0 || messages[i].indexOf(WARNINGS_TAG2) == 0 || messages[i].indexOf("DB2 WARNING:") == 0)
        			&& messages[i].indexOf("WARNING%QUOTE(:)") != 0)
        	{
                warningsList.add(messages[i]);
                warningsStartLineNumbersList.add(Integer.valueOf(aMessageStartLineNumbers[i]));
                warningsStartIndexesList.add(Integer.valueOf(aMessageStartIndexes[i]));
                warningsEndIndexesList.add(Integer.valueOf(aMessageEndIndexes[i]));

                warningsAndErrorsList.add(messages[i]);
                warningsAndErrorsStartLineNumbersList.add(Integer.valueOf(aMessageStartLineNumbers[i]));
                warningsAndErrorsStartIndexesList.add(Integer.valueOf(aMessageStartIndexes[i]));
                warningsAndErrorsEndIndexesList.add(Integer.valueOf(aMessageEndIndexes[i]));
            }
        	else if (messages[i].indexOf(DETAILS_TAG) == 0) 
        	{
        		detailsList.add(messages[i]);            
            }
        	// If message contains _DISARM, check if the PROCEDURE IS RUNNING
        	else if (messages[i].indexOf(BEGIN_DIS_ARM_TAG) >= 0) 
        	{   
        		// If PROCEDURE RUNNING and IGNORING 'REGISTER' Messages
        		if (messages[i].indexOf(DIS_ARM_PROC) >= 0) 
				{
        			m_ignoreArmMessage = false;
					if(messages[i].indexOf(DIS_ARM_REGISTER_TAG) == -1) 
						armProcList.add(messages[i]);
        		} 
				// If proc not running check if a REGISTER is happening and IGNORING 'REGISTER' Messages
        		else if (messages[i].indexOf(DIS_ARM_DISARM_TAG) >= 0) 
        		{
            		armList.add(messages[i]);
					m_bArmTrans = true;
					m_ignoreArmMessage = false;
										
					if (armProcList.size() > 0)
					{
						armProcSegmentList.add(armProcList.toArray(new String[0]));
						armProcList = new ArrayList(); 
					}
        		} 
				else 
				{
					// Any other _DISARM line turns on ignoring, so the following non-transaction
					// end tags are dropped.
					m_ignoreArmMessage = true;
					// do not put message into the list.
				}
        	} 
        	else if (messages[i].indexOf(END_DIS_ARM_TAG) >= 0)
        	{
        		// m_bArmTrans and m_ignoreArmMessage are fields, so their state carries over from
        		// earlier parses of other logs. Unlike the begin path, this branch can add an
        		// empty segment.
        		if(isArmTransactionRecord()) 
				{
					// add message to armList
		    		armList.add(messages[i]);
					armProcSegmentList.add(armProcList.toArray(new String[0]));
					// close the current procedure segment and start a new one
					armProcList = new ArrayList();
				} 
				else
				{
					// add message to armProcList
			    	if (!m_ignoreArmMessage)
					{
						armProcList.add(messages[i]);
					}
				}
			}
        	else if (logParsingTags != null && logParsingTags.size() > 0) 
        	{
        		ILogParsingObject lo = (ILogParsingObject) getModelObject();
                for (String tag : logParsingTags)
                {
                   if (messages[i].indexOf(tag) >= 0)
                   {
                      lo.addMatchingTagLine(messages[i]);   
                   }
                }
        	}
        }

        m_iLogLength = LogParser.getParsedLength();
    
        m_bCPRSkipped = bCPRSkipped;
        
        
        m_aErrors   = (String[]) errorsList.toArray(new String[0]);
        m_aWarnings = (String[]) warningsList.toArray(new String[0]);
        m_aWarningsAndErrors = (String[]) warningsAndErrorsList.toArray(new String[0]);
        m_aDetails  = (String[]) detailsList.toArray(new String[0]);
        m_aArmMessages = (String[]) armList.toArray(new String[0]);
        // The segment list is published only when ARM messages exist. Otherwise the earlier value,
        // possibly null, is kept.
        if (m_aArmMessages.length > 0)
        {
        	m_lArmProcSegmentMessages = armProcSegmentList;
        }
        
        m_aWarningsStartLineNumbers = LogParser.convertToIntArray(warningsStartLineNumbersList);
        m_aWarningsStartIndexes     = LogParser.convertToIntArray(warningsStartIndexesList);
        m_aWarningsEndIndexes       = LogParser.convertToIntArray(warningsEndIndexesList);

        m_aErrorsStartLineNumbers = LogParser.convertToIntArray(errorsStartLineNumbersList);
        m_aErrorsStartIndexes     = LogParser.convertToIntArray(errorsStartIndexesList);
        m_aErrorsEndIndexes       = LogParser.convertToIntArray(errorsEndIndexesList);

        m_aWarningsAndErrorsStartLineNumbers = LogParser.convertToIntArray(warningsAndErrorsStartLineNumbersList);
        m_aWarningsAndErrorsStartIndexes     = LogParser.convertToIntArray(warningsAndErrorsStartIndexesList);
        m_aWarningsAndErrorsEndIndexes       = LogParser.convertToIntArray(warningsAndErrorsEndIndexesList);

        // ABORTED always wins. Otherwise status follows severity: errors, then warnings, then CPR
        // skipped, then success. So a run with both a skip and a warning reports WARNINGS.
        if (m_eStatus != ABORTED )
        {
            if (m_aErrors.length > 0)
            {
                m_eStatus = RunResults.ERRORS;
            }
            else if (m_aWarnings.length > 0)
            {
                m_eStatus = RunResults.WARNINGS;
            }
            else if( m_bCPRSkipped)
            {
            	m_eStatus = RunResults.CPRSKIPPED;
            }
            else
            {
                m_eStatus = RunResults.SUCCESSFUL;
            }
        }
        m_bLogParsed = true;
    }

    /**
     * This returns a flag that persists across parses and is never reset.
     */
    private boolean isArmTransactionRecord()
    {
		return m_bArmTrans;
    }

}
