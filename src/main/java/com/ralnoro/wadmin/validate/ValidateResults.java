package com.ralnoro.wadmin.validate;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.wadmin.jobeditor.LogParser;
import com.ralnoro.wadmin.run.IResults;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

/**
 *  This class encapsulates the validation results.
 *  These results include the log, warnings, errors, etc.
 */
public  class ValidateResults implements IResults {
   
   /**
    *  For localization of standard messages 
    */
   private static WAdminResource bundle = 
      WAdminResource.getBundle(ValidateResults.class);
   

   /**
    *  Indicates there were no errors or warnings 
    */
   public static final int SUCCESSFUL  =  0;

   /**
    *  Indicates that warnings were returned 
    */
   public static final int WARNINGS    =  1;

   /**
    *  Indicates that errors were returned 
    */
   public static final int ERRORS      =  2;

   /**
    *  Indicates that user stopped the job 
    */
   public static final int STOPPED     =  3;
   
   /**
    *  Message tag for error messages 
    */
   public static final String ERRORS_TAG = bundle.getString("ValidateResults.Error.txt");

   /**
    *  Message tag for warning messages 
    */
   public static final String WARNINGS_TAG = bundle.getString("ValidateResults.Warning.txt");

   /**
    *  Message tag for detail messages 
    */
   public static final String DETAILS_TAG = "ETLS_DIAG";
   
   /**
    *  The structure to hold the log messages 
    */
   private LogListHolder m_log;

   /**
    *  The structure to hold the output/documentation messages 
    */
   private LogListHolder m_output;

   /**
    *  Validation starting time 
    */
   private long m_timeStart; 

   /**
    *  Validation stopping time 
    */
   private long m_timeStop; 

   /**
    *  Resulting status 
    */
   private int  m_eStatus; 

   /**
    *  The length of parsed log 
    */
   private int m_iLogLength;
   
   /**
    *  Warning messages 
    */
   private String[] m_aWarnings;

   /**
    *  Error messages 
    */
   private String[] m_aErrors;
   
   /**
    *  Warning and error messages 
    */
   private String[] m_aWarningsAndErrors;

   /**
    *  Detail messages 
    */
   private String[] m_aDetails;

   /**
    *  Indicates whether the given log has been parsed 
    */
   private boolean m_bLogParsed;

   /**
    *  The model object that has been verified 
    */
   private IObject m_object;

   /**
    * The PushDown returned by verification when validating a model object 
    */
   private String m_sPushDown;
   
   /**
    * The dbms type on which to push down
    */
   private String m_sPushDownDBMSType;
   
   /**
    *  Warning messages start line numbers within omitted log
    */
   private int[] m_aWarningsStartLineNumbers;

   /**
    *  Warning messages start indexes within omitted log
    */
   private int[] m_aWarningsStartIndexes;

   /**
    *  Warning messages end indexes within omitted log
    */
   private int[] m_aWarningsEndIndexes;

   /**
    *  Error messages start line numbers within omitted log
    */
   private int[] m_aErrorsStartLineNumbers;

   /**
    *  Error messages start indexes within omitted log
    */
   private int[] m_aErrorsStartIndexes;

   /**
    *  Error messages end indexes within omitted log
    */
   private int[] m_aErrorsEndIndexes;

   /**
    *  Warning and Error messages start line numbers within omitted log
    */
   private int[] m_aWarningsAndErrorsStartLineNumbers;

   /**
    *  Warning and Error messages start indexes within omitted log
    */
   private int[] m_aWarningsAndErrorsStartIndexes;

   /**
    *  Warning and Error messages end indexes within omitted log
    */
   private int[] m_aWarningsAndErrorsEndIndexes;
   
   
   /**
    *  The message expression to match 
    */
   private static String s_messageExpression;
   
   /**
    *  Constructor for <code>ValidateResults</code> objects
    */
   public ValidateResults() {
      // The pattern is built once and shared by every instance, because the tags come from static
      // fields that are fixed when the class loads. For example, if ERRORS_TAG were "ERROR:" and
      // WARNINGS_TAG were "WARNING:", the pattern would be ".*(ERROR:|WARNING:|ETLS_DIAG).*".
      super();
      if (s_messageExpression == null) {
         // The tags are inserted without escaping, so any regex metacharacter in a localized tag
         // is read as pattern syntax rather than as literal text.
         StringBuffer sb = new StringBuffer();
         sb.append(".*(");  
         sb.append( ERRORS_TAG );
         sb.append( '|' );
         sb.append( WARNINGS_TAG );
         sb.append( '|' );
         sb.append( DETAILS_TAG );
         sb.append(").*"); 
         s_messageExpression = sb.toString();
      }
   }
   
   /**
    * Sets the log that is returned as a result of the validation
    * @param log
    */
   public void setLog( LogListHolder log ) {
      // Setting a log resets the parsed flag, the status and the message arrays, so the next
      // parseLog() call rebuilds them from the new log. The offset arrays are not reset here and
      // still hold the previous parse until parseLog() runs again.
      m_log = log;
      m_bLogParsed = false;
      // Status goes back to SUCCESSFUL before any parsing, so getStatus() reports success until
      // parseLog() has run.
      m_eStatus = SUCCESSFUL;
      m_aWarnings = new String[]{};
      m_aErrors = new String[]{};
      m_aDetails = new String[]{};
   }

   /* (non-Javadoc)
    * @see com.ralnoro.wadmin.run.IResults#getLog()
    */
   public LogListHolder getLog() {
      return m_log;
   }

   /**
    * Sets the documentation text returned from the execution
    * @param output the output
    */
   public void setOutput( LogListHolder output ) {
      m_output = output;
   }
   
   /* (non-Javadoc)
    * @see com.ralnoro.wadmin.run.IResults#getOutput()
    */
   public LogListHolder getOutput() {
       return m_output;
   }

   /**
    * Sets the status of the validation job
    * @param eStatus the status
    */
   public void setStatus( int eStatus ) {
      // The value is not checked against SUCCESSFUL, WARNINGS, ERRORS or STOPPED. A later
      // parseLog() on an unparsed log overwrites it, and STOPPED is never derived from the log.
      m_eStatus = eStatus;
   }

   /**
    * Get the delivered DBMS type that the engine executed the push down
    * 
    * @return type of DBMS that the PushDown is generic for
    */
   public String getPushDownDBMSType() {
      return m_sPushDownDBMSType;
   }

   /**
    * Set the delivered DBMS type that the engine executed the push down
    * 
    * @param sPushDownDBMSType the type of DBMS that the PushDown is generic for
    */
   public void setPushDownDBMSType( String sPushDownDBMSType ) {
      m_sPushDownDBMSType = sPushDownDBMSType;
   }

   /**
    * Gets the generic DBMS executable push down code for the process flow
    * 
    * @return PushDown used by verification to validate the process flow
    */
   public String getPushDown() {
      return m_sPushDown;
   }

   /**
    * Sets the generic DBMS executable push down code for the process flow
    * 
    * @param sPushDown PushDown used by verification to validate the process flow 
    */
   public void setPushDown( String sPushDown ) {
      m_sPushDown = sPushDown;
   }

   /**
    * Gets the status of the validation job
    * @return int status
    */
   public int getStatus() {
      return m_eStatus;
   }

   /**
    * Sets the starting time of validation operation
    * @param timeStart the starting time
    */
   public void setStartTime( long timeStart ) {
      m_timeStart = timeStart;
   }

   /**
    * Returns the starting time of validation operation
    * @return long time (miliseconds)
    */
   public long getStartTime() {
      return m_timeStart;
   }

   /**
    * Sets the stopping time of validation operation
    * @param timeStop the stopping time
    */
   public void setStopTime( long timeStop ) {
      m_timeStop = timeStop;
   }

   /**
    * Returns the stopping time of validation operation
    * @return long time (miliseconds)
    */
   public long getStopTime() {
      return m_timeStop;
   }

   /**
    * @return int the parsed log length
    */
   public int getLogLength() {
      return m_iLogLength;
   }

   /**
    * @return String[] the warnings
    */
   public String[] getWarnings() {
      return m_aWarnings;
   }
   
   /**
    * @return int[] the warnings start line numbers
    */
   public int[] getWarningsStartLineNumbers() {
      // This returns null until parseLog() has run at least once. The same holds for every offset
      // getter and for getWarningsAndErrors().
      return m_aWarningsStartLineNumbers;
   }

   /**
    * @return int[] the warnings start indexes
    */
   public int[] getWarningsStartIndexes() {
      return m_aWarningsStartIndexes;
   }

   /**
    * @return int[] the warnings end indexes
    */
   public int[] getWarningsEndIndexes() {
      return m_aWarningsEndIndexes;
   }

   /**
    * @return String[] the errors
    */
   public String[] getErrors() {
      return m_aErrors;
   }
   
   /**
    * @return int[] the errors start line numbers
    */
   public int[] getErrorsStartLineNumbers() {
      return m_aErrorsStartLineNumbers;
   }

   /**
    * @return int[] the errors start indexes
    */
   public int[] getErrorsStartIndexes() {
      return m_aErrorsStartIndexes;
   }

   /**
    * @return int[] the errors end indexes
    */
   public int[] getErrorsEndIndexes() {
      return m_aErrorsEndIndexes;
   }

   /**
    * @return String[] the warnings and errors
    */
   public String[] getWarningsAndErrors() {
      return m_aWarningsAndErrors;
   }

   /**
    * @return int[] the warnings and errors start line numbers
    */
   public int[] getWarningsAndErrorsStartLineNumbers() {
      return m_aWarningsAndErrorsStartLineNumbers;
   }

   /**
    * @return int[] the warnings and errors start indexes
    */
   public int[] getWarningsAndErrorsStartIndexes() {
      return m_aWarningsAndErrorsStartIndexes;
   }

   /**
    * @return int[] the warnings and errors end indexes
    */
   public int[] getWarningsAndErrorsEndIndexes() {
      return m_aWarningsAndErrorsEndIndexes;
   }

   /**
    * @return String[] the details
    */
   public String[] getDetails() {
      return m_aDetails;
   }

   /**
    * @param object the model object that was validated
    */
   public void setModelObject( IObject object ) {
      m_object = object;
   }
   
   /**
    * @return IObject the model object that was validated
    */
   public IObject getModelObject( ) {
      return m_object;
   }
   
   /**
    *  This method parses the log in order to generate the errors and warnings
    */
   public void parseLog() {
      // Parsing runs at most once per log, so repeated calls are cheap and leave the status
      // unchanged, including any status set with setStatus() afterwards.
      if( m_bLogParsed ) {
         return;
      }
      // A null log is parsed as empty, which yields no messages and a SUCCESSFUL status.
      String[] messages = LogParser.parse( s_messageExpression, 
          m_log != null ? m_log.getLineArray() : new String[]{} );
      // The offsets are read from LogParser static state right after parse(). They rely on no
      // other parse running in between, and on their entries lining up one for one with the
      // messages array.
      int[] aMessageStartLineNumbers = LogParser.getStartLineNumbers();
      int[] aMessageStartIndexes = LogParser.getStartIndexes();
      int[] aMessageEndIndexes = LogParser.getEndIndexes();
    
      List errorsList = new ArrayList();
      List warningsList = new ArrayList();
      List warningsAndErrorsList = new ArrayList();
      List detailsList = new ArrayList();
      List errorsStartLineNumbersList = new ArrayList();
      List errorsStartIndexesList = new ArrayList();
      List errorsEndIndexesList = new ArrayList();
      List warningsStartLineNumbersList = new ArrayList();
      List warningsStartIndexesList = new ArrayList();
      List warningsEndIndexesList = new ArrayList();
      List warningsAndErrorsStartLineNumbersList = new ArrayList();
      List warningsAndErrorsStartIndexesList = new ArrayList();
      List warningsAndErrorsEndIndexesList = new ArrayList();
      // A message is classified by the tag it starts with, checked in the order error, then
      // warning, then detail, so a message starting with both tags counts only as an error.
      // Messages that match the pattern but start with no tag are dropped.
      for( int i = 0; i < messages.length; i++ ) {
         if( messages[ i ].indexOf(ERRORS_TAG) == 0 ) {
            errorsList.add( messages[ i ] );
            errorsStartLineNumbersList.add( 
                  Integer.valueOf( aMessageStartLineNumbers[ i ] ) );
            errorsStartIndexesList.add( 
                  Integer.valueOf( aMessageStartIndexes[ i ] ) );
            errorsEndIndexesList.add( 
                  Integer.valueOf( aMessageEndIndexes[ i ] ) );
            // The combined list is filled in the same pass as the separate lists, so it keeps the
            // log order of errors and warnings mixed together. Its offset arrays stay aligned with
            // it by index.
            warningsAndErrorsList.add( messages[ i ] );
            warningsAndErrorsStartLineNumbersList.add( 
                  Integer.valueOf( aMessageStartLineNumbers[ i ] ) );
            warningsAndErrorsStartIndexesList.add( 
                  Integer.valueOf( aMessageStartIndexes[ i ] ) );
            warningsAndErrorsEndIndexesList.add( 
                  Integer.valueOf( aMessageEndIndexes[ i ] ) );
         } else if( messages[ i ].indexOf(WARNINGS_TAG) == 0 ) {
            warningsList.add( messages[ i ] );
            warningsStartLineNumbersList.add( 
                  Integer.valueOf( aMessageStartLineNumbers[ i ] ) );
            warningsStartIndexesList.add( 
                  Integer.valueOf( aMessageStartIndexes[ i ] ) );
            warningsEndIndexesList.add( 
                  Integer.valueOf( aMessageEndIndexes[ i ] ) );
            warningsAndErrorsList.add( messages[ i ] );
            warningsAndErrorsStartLineNumbersList.add( 
                  Integer.valueOf( aMessageStartLineNumbers[ i ] ) );
            warningsAndErrorsStartIndexesList.add( 
                  Integer.valueOf( aMessageStartIndexes[ i ] ) );
            warningsAndErrorsEndIndexesList.add( 
                  Integer.valueOf( aMessageEndIndexes[ i ] ) );
         } else if( messages[ i ].indexOf( DETAILS_TAG )==0 ){ 
            // Detail messages keep only their text, with no line numbers or indexes.
            detailsList.add( messages[ i ] );
         }
      }
      // The parsed length comes from the same static parser state and must be read before anything
      // else calls LogParser.
      m_iLogLength = LogParser.getParsedLength();
      m_aErrors = (String[]) errorsList.toArray( new String[]{} );
      m_aWarnings = (String[]) warningsList.toArray( new String[]{} );
      m_aWarningsAndErrors = (String[]) warningsAndErrorsList.toArray( 
          new String[]{} );
      m_aDetails = (String[]) detailsList.toArray( new String[]{} );
      m_aWarningsStartLineNumbers = LogParser.convertToIntArray( 
          warningsStartLineNumbersList );
      m_aWarningsStartIndexes = LogParser.convertToIntArray( 
          warningsStartIndexesList );
      m_aWarningsEndIndexes = LogParser.convertToIntArray( 
          warningsEndIndexesList );
      m_aErrorsStartLineNumbers = LogParser.convertToIntArray( 
          errorsStartLineNumbersList );
      m_aErrorsStartIndexes = LogParser.convertToIntArray( 
          errorsStartIndexesList );
      m_aErrorsEndIndexes = LogParser.convertToIntArray( 
          errorsEndIndexesList );
      m_aWarningsAndErrorsStartLineNumbers = LogParser.convertToIntArray( 
          warningsAndErrorsStartLineNumbersList );
      m_aWarningsAndErrorsStartIndexes = LogParser.convertToIntArray( 
          warningsAndErrorsStartIndexesList );
      m_aWarningsAndErrorsEndIndexes = LogParser.convertToIntArray( 
          warningsAndErrorsEndIndexesList );

      // Errors take precedence over warnings. Details never affect the status.
      if( m_aErrors.length > 0 ) {
         m_eStatus = ERRORS;
      } else if( m_aWarnings.length > 0 ) {
         m_eStatus = WARNINGS;
      } else {
         m_eStatus = SUCCESSFUL;
      }
      // The flag is set only after every array is filled, so an exception partway through leaves
      // the log unparsed and the next call retries.
      m_bLogParsed = true;
   }

  

}
