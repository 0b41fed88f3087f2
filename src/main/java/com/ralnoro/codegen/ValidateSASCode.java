package com.ralnoro.codegen;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The ValidateSASCode class encapsulates theSAS code engine's Validate Access
 * Paths function.  The Validate Access Path 
 * function, for the provided list of underlying SASTables, generates Sql code 
 * and submits it to the server for processing.  The Transform Model classes for
 * CodeGeneration is used to generate the actual access path code.
 */
public class ValidateSASCode
{
    //  Used to format and get messages in ++ResourceName.txt properties file.
    private static WAdminResource bundle = WAdminResource.getBundle(ValidateSASCode.class);
    //  The default Appserver that is used to submit SAS code for processing.
    private WsAppServer m_defaultAppserver;
    //  The component for loading the contents of a SAS Log file.
    private LogListViewer m_lSASLog;
    //  Options Stetment applicable to the current Access Path Info to be validated.
    private String m_sOptions;
    //  If validating a Select Statement, the select statement from prior table.
    private String m_sPreExpression;
    //  Query clause for the type of tool calling validate sas code.
    private String m_sClause;
    //  The expression that needs to be validated.
    private String m_sExpression;
    //  If validating a Select Statement, the Group by, Order by, Having from prior table
    private String m_sPostExpression;
    //  If validating a Select Statement, the beginning part of the select statement.
    private String m_sSelectBegin;
    //  If validating a Select Statement, the From clause of the select statement.
    private String m_sSelectFromClause;
    //  Underlying SASTables to the expression.  If validating a select statement, this
    //  includes all the tables in the from clause of the select statement.
    protected List m_lITable = new ArrayList();
    //  This flag determines whether access path code is generated in front of
    //  the code passed to the where processor.
    private boolean m_generateAccessPaths = true;
    /** Public constant string to pass to a ValidateSASCode where clause */
    public static String WHERE = "where";
    //  This flag is true if caller is validating more than just the where expression. 
    //  Indicates that the submitted code is a select statement instead of just a where clause
    private boolean m_bValidateSelect = false;
    
    /**
    *  Adds the given list of SASTable objects to the current list of tables.
    *  @param  tables An array of SASTables to validate an expression against.
    */
    public void addTables( ITable [] tables )
    {
        for ( int iTable = 0; iTable < tables.length; iTable++ )
        {
            // Tables are appended without checking for duplicates; call removeDuplicateTables to
            // drop repeats.
            m_lITable.add( tables[iTable] );
        }
    }
    
    
    /**
    *  Adds the given list of SASColumn objects to the current list of tables.
    *  @param  columns  An array of SASColumns to validate an expression against.
    */
    public void addTables(IColumn[] columns)
    {
//      add all occurrence of table
        for(int iCol = 0; iCol < columns.length; iCol++)
        	m_lITable.add( columns[iCol].getTable() );
    }
    
    
    /**
    *  Removes all SASTable objects that appear more than once in the current
    *  list of tables.  It uses a set to remove all duplicates of the current
    *  list of tables while preserving order.
    */
    public void removeDuplicateTables()
    {
        // preserve the ordering
        Set set = new LinkedHashSet() ;
        // A LinkedHashSet keeps the first occurrence of each table, using the tables' equals, and
        // drops later ones.
        set.addAll (m_lITable) ;
        //  Creating a new list from the set will get rid of any duplicates.
        m_lITable = new ArrayList(set) ;
    }
    
    
    /**
     * Removes all String objects from the given list that appear more than once 
     * in the list.  It uses a set to remove all duplicates of the current
     * list of tables while preserving order.
     * 
     * @param items A list of Strings that may contain duplicates.
     */
    public List removeDuplicateStrings( List items )
    {
        // preserve the ordering
        Set set = new LinkedHashSet() ;
        // Only the first occurrence of each string is kept, in its original position; the given
        // list itself is not changed.
        set.addAll (items) ;
        //  Creating a new list from the set will get rid of any duplicates.
        return new ArrayList(set);
    }
    
    /**
    *  Returns the current list of SASTables that have been added for validation.
    *  @return  The current list of SASTables that need to be validated
    */
    public List getTables()
    {
        return m_lITable;
    }
    
    
    /**
    *  Sets the list of SASTables that need to be validated. 
    *  @param  lITables The list of SASTables containing expressions that 
    *     will be validated.
    */
    public void setTables(List lITables)
    {
        // The list is stored as given, so later addTables calls change the caller's list.
        m_lITable = lITables;
    }
    
    
    /**
    *  Adds access path code to the code segment for each physical table (or
    *  source table aliasing a physical table) in the list of tables for this
    *  validator.
    *  @param codeSegment  The code segment to add access path produced code to.
    *  @return  The code segment with access path code added at the top.
    */
    public com.ralnoro.etl.models.job.ICodeSegment addAccessPaths(com.ralnoro.etl.models.job.ICodeSegment codeSegment)
        throws MdException,
            RemoteException,
            com.ralnoro.etl.models.other.BadServerDefinitionException,
            com.ralnoro.etl.models.data.BadLibraryDefinitionException,
            com.ralnoro.etl.models.job.impl.CodegenException,
            com.ralnoro.etl.models.ServerException
    {
        //  If set to true, access path code to the code segment will contain
        //  valvarname=any declaration.  See below.
        boolean bQuoting = false;
        //  For all the tables with underlying access paths (physical tables or 
        //  source tables with underlying physical tables), produce access path code.
        List lTables = getTables();
        // Tables are processed in list order, so access path code is emitted in the same order as
        // the tables were added; removeDuplicateTables keeps that order while dropping repeats.
        for(int iTable = 0; iTable < lTables.size(); iTable++)
        {
            if (lTables.get(iTable) instanceof com.ralnoro.etl.models.data.IPhysicalTable)
            {
                //  Produce access path code for the physical table.
                com.ralnoro.etl.models.data.IPhysicalTable table = (com.ralnoro.etl.models.data.IPhysicalTable) lTables.get(iTable);
                //  Quoted names require validvarname=any.  See below.
                if (table.isQuoted()) { bQuoting = true; }
                // Access path code is appended to the segment passed in, while work tables replace
                // the segment with the one returned from create, so later tables build on that
                // returned segment.
                table.genAccessPath(codeSegment, false, 0, null);
                //  For work tables, must do something extra.
                if(table instanceof com.ralnoro.etl.models.data.IWorkTable)
                {
                    // The returned segment must be kept, because create may return a different
                    // segment than the one given.
                    codeSegment = table.getDBMSType().create(codeSegment, table, 
                        false, false, false, false, null, null);
                }
            }
            else
            if (lTables.get(iTable) instanceof com.ralnoro.etl.models.job.transforms.sql.ISourceTable)
            {
                com.ralnoro.etl.models.job.transforms.sql.ISourceTable table = (com.ralnoro.etl.models.job.transforms.sql.ISourceTable) lTables.get(iTable);
                //  Quoted names require validvarname=any.  See below.
                if (table.isQuoted()) { bQuoting = true; }
                // A source table yields code only when it aliases a physical table; a null alias
                // or a non-physical alias adds nothing, but its own quoted flag still turns on
                // quoting.
                com.ralnoro.etl.models.data.ITable aliasTable = table.getAliasedTable();
                //  Produce access path code for the aliased physical table.
                if ((aliasTable != null) && (aliasTable instanceof com.ralnoro.etl.models.data.IPhysicalTable))
                {
                    com.ralnoro.etl.models.data.IPhysicalTable physicalTable = (com.ralnoro.etl.models.data.IPhysicalTable) aliasTable;
                    //  Quoted names require validvarname=any.  See below.
                    if (physicalTable.isQuoted()) { bQuoting = true; }
                    physicalTable.genAccessPath(codeSegment, false, 0, null);
                    //  For work tables, must do something extra.
                    if(physicalTable instanceof com.ralnoro.etl.models.data.IWorkTable)
                    {
                        codeSegment = physicalTable.getDBMSType().create(codeSegment, physicalTable, 
                            false, false, false, false, null, null);
                    }
                }
            }
            //  After each table's access code is added, switch validvarname
            //  to any once quoting is needed.
            //  In this context it is used to ensure that references in the where
            //  or select expression that don't use quotes remain valid.
            if ((bQuoting) && (!codeSegment.isQuoting()))
            {
                codeSegment.genValidvarnameOptionAny(false);
                codeSegment.setQuoting(true);
            }
        }
        return codeSegment;
    }
    
    
    /**
    *  Returns a Workspace Appserver for use in submitting the SAS code for 
    *  processing by the server.
    */
    public WsAppServer getWsAppServer()
    {
        // Workspace app server is open and is valid. reuse it.
        if(m_defaultAppserver != null)
            return m_defaultAppserver;

        // Otherwise create an AppServer object 
        m_defaultAppserver = WsAppServer.createDefaultAppServer(true);
        // A null server is reported to the user and null is returned; callers treat null as
        // meaning validation cannot run.
        if (m_defaultAppserver == null)
        {
            MessageUtil.displayMessage(bundle.getString("ValidateSASCode." +
                "NoAppserverError.txt"), bundle.getString("ValidateSASCode." +
                "AppserverError.title.txt"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // Open the AppServer
        try
        {
            m_defaultAppserver.open();
        }
        catch(WsAppServerFailException ex)
        {
            try
            {
                String msg = bundle.formatString("ValidateSASCode." +
                    "CannotOpenAppserverError.txt", m_defaultAppserver.getServerName());
                MessageUtil.displayMessage(msg, bundle.getString("ValidateSASCode." +
                    "CannotOpenAppserverError.title.txt"), JOptionPane.ERROR_MESSAGE);
            }
            catch(java.rmi.RemoteException rex)
            {
                // log and continue
                Workspace.getDefaultLogger().error("", rex);
            }
            // The field is cleared after a failed open so the next call tries again instead of
            // reusing an unopened server.
            m_defaultAppserver = null;
            return null;
        }
        // return the default workspace Appserver
        return m_defaultAppserver;
    }

    /**
    * Gets the server of the given object's model that is associated with
    * the SASAppServer.
    * 
    * @param table The first SASModel element to test that the server will be
    *     used from.  Typically, this will be the first element in the list
    *     of tables for the given ValidateSASCode instance.
    * @return A Server that is associated with the 
    *     SASAppServer.  If a server cannot be found or loaded, then return null.
    */
    private com.ralnoro.etl.models.other.IServer acquireModelForSASAppServer( 
        com.ralnoro.etl.models.IObject table)
    {
        //  Get the Server that is associated with 1st table in the list.
        //  This will be used to create a code generation environment that can
        //  generate Sql code to get the basic access path information.
        com.ralnoro.etl.models.IModel model = table.getModel();
        try
        {
            return ModelUIUtilities.getServerForAppServer( model, getWsAppServer());
        }
        catch (MdException mException)
        {
            MessageUtil.displayMetadataExceptionMessage( mException, "Reading" );
        }
        catch (java.rmi.RemoteException remExcept)
        {
            Workspace.handleRemoteException( remExcept );
        }
        return null;
    }
    
    
    /**
    * Creates a code generation environment for the model that is associated with
    * the first ISasTable in the list of tables.  This code generation environment
    * can be used to generate sql code.   If the list of SASTables is null or 
    * empty then return null.
    * 
    * @return <Code>ICodeGenerationEnvironment</Code> that generates SAS code.
    */
    public com.ralnoro.etl.models.job.ICodeGenerationEnvironment getCGEnvironment()
    {
        // A null or empty table list gives a null environment, and generateSASCode then fails on
        // its first use, so at least one table must be added before validating.
        if( m_lITable == null || m_lITable.size() == 0 )
            return null;
            
        //  Get the Server that is associated with 1st table in the list.
        //  This will be used to create a code generation environment that can
        //  generate SAS code to get the basic access path information.
        com.ralnoro.etl.models.other.IServer server = acquireModelForSASAppServer(
            (com.ralnoro.etl.models.data.ITable)m_lITable.get(0) );
        //  Create the code generation environment for the server.
        CodeGenerationEnvironmentFactory cgFactory = CodeGenerationEnvironmentFactory.getInstance();
        return cgFactory.createCodeGenerationEnvironment( null, server );
    }
    
    
    /**
    *  Generates the SAS code that validates the expression against the
    *  list of tables, followed by code that shows the error code.
    *  @return  The sas code that was produced to validate the expression(s)
    *      against the server model.
    */
    private String generateSASCode()
        throws MdException,
            RemoteException,
            com.ralnoro.etl.models.data.BadLibraryDefinitionException,
            com.ralnoro.etl.models.other.BadServerDefinitionException,
            com.ralnoro.etl.models.job.impl.CodegenException,
            com.ralnoro.etl.models.ServerException
    {
        //  Get a code generation Environment that can be used to generate SAS
        //  code for the server.
        com.ralnoro.etl.models.job.ICodeGenerationEnvironment codeGenerationEnvironment = 
            getCGEnvironment();
        //  We don't want SAS to generate RCSet calls.
        codeGenerationEnvironment.setGenerateRCSetCalls(false);
        //  Create a code segment to hold the generated produced code.
        com.ralnoro.etl.models.job.ICodeSegment codeSegment = codeGenerationEnvironment.createNewCodeSegment((com.ralnoro.etl.models.data.ITable)m_lITable.get(0));
        //  Add the access path code.  This will produce code that must run in order
        //  to properly validate the table and expression(s).
        if( m_generateAccessPaths )
            codeSegment = addAccessPaths(codeSegment);
        //  Either a select statement, or the pre expression, the clause with
        //  the expression and the post expression.
        if( getValidateSelect() )
        {
            codeSegment.addSourceCode( getSelectBegin() );
            codeSegment.addSourceCode( getExpression() );
            codeSegment.addSourceCode( getSelectFromClause() );
        }
        else
        {
            codeSegment.addSourceCode( getPreExpression() );
            codeSegment.indent();
            // The clause and expression are joined by one space and ended with a semicolon, e.g.
            // clause "where" and expression "x > 1" give "where x > 1;".
            codeSegment.addSourceCode( getClause() ).addSourceCode(" ");
            codeSegment.addSourceCode( getExpression() );
            codeSegment.addSourceCode( ";\n" );
            codeSegment.unIndent();
            codeSegment.addSourceCode( getPostExpression() );
        }
        
        //  Generate code to obtain the code error number
        codeSegment.addSourceCode( getErrorCode() );
        
        //  Return the sas code for the table.
        return codeSegment.toString();
    }
    
    /**
     * Generates code to display error code information
     */
    private String getErrorCode()
    {
        StringBuffer sb = new StringBuffer();

        // Resetting obs=max comes before reading syserr because a preceding obs= setting in the
        // submitted code could otherwise keep the macro variable from being read afterwards.
        sb.append( "\n/* Reset obs= so that macro variable can be read later*/\n" );
        sb.append( "options obs=max;\n" );
        sb.append( "\n/* Show error code and read it to detect syntax errors.  Error code of 1012 is invalid syntax. */\n" );
        // The %put writes syserr to the log, and getReturnCode later reads the same macro variable
        // from the server to decide validity.
        sb.append( "%put &syserr;\n" );
        
        return sb.toString();
    }
    
    
    /**
    *  Creates sas code for validating all expressions and sends the code
    *  off to a remote server for processing.
    *  @param request  The request of the background operation.
    *  @return String object that holds the SysErr integer.
    */
    private String submitSASCode(OpRequestUI request) throws SQLException, WsAppServerFailException,
            RemoteException, MdException,
            com.ralnoro.etl.models.other.BadServerDefinitionException,
            com.ralnoro.etl.models.data.BadLibraryDefinitionException,
            com.ralnoro.etl.models.job.impl.CodegenException,
            com.ralnoro.etl.models.ServerException
    {
        //  Generate the sas code from this validator's settings.
        String sSASCode;
        // Returning null here makes doValidate show the cannot-check message instead of a result.
        if( getWsAppServer() == null )
            return null;
        try
        {
            sSASCode = generateSASCode();
            getWsAppServer().submitSASCode(sSASCode);
            return getReturnCode();
        }
        //  Even if submitting the sas code failed, read the error code.
        catch(WsAppServerFailException ex)
        {
            return getReturnCode();
        }
        catch (WsAppServerCodeException e)
        {
            return getReturnCode();
        }
    }
    
    
    /**
    *  Reads the syserr macro variable from this object's WsAppServer.
    */
    public String getReturnCode() throws SQLException, WsAppServerFailException
    {
        String sReturnCode = null;
        // Throws a NullPointerException if the appserver could not be created or opened, since
        // getWsAppServer returns null then.
        sReturnCode = getWsAppServer().getMacroVariableValue( "syserr" );
        return sReturnCode;
    }
    
    
    /**
    *  Creates the log list viewer if it isn't already created.
    *  @return  LogListViewer  A component that can open and load a SAS Log
    *     in to a simple viewer.
    */
    public LogListViewer getSASLog()
    {
        if(m_lSASLog != null)
            return m_lSASLog;
        // The message and the type of entry ResultLogEntry ID
        String[] strArray = {""};
        // The log holder starts with one empty message whose entry type is 5, matching the 5 given
        // to the viewer.
        java.lang.Integer[] intArray = { new Integer(5) };
        m_lSASLog = new LogListViewer(5, new LogListHolder(strArray, intArray), 
            Workspace.getWorkspace().getCodeEditorDefaults() );
        m_lSASLog.setDefaults(Workspace.getWorkspace().getCodeEditorDefaults() );
        return m_lSASLog;
    }
    
    /**
    * Run the Validation on the appserver in a background thread.
    */
    public void doValidate()
    {
        try
        {
            // This call creates and opens the server; the field is then checked directly because a
            // failure leaves it null.
            getWsAppServer();
            cBacgroundThread bgRunner = null;
            if(m_defaultAppserver != null)
            {
                //Create an Operation Request so that a progress indicator takes care of the display
                //and cleanup.
                String sMessage = bundle.getString("ValidateSASCode.ProgressIndicator.Message.txt");
                String sTitle = bundle.getString("ValidateSASCode.ProgressIndicator.Title.txt");
                OpRequestUI opReqUI = new OpRequestUI( Workspace.getWorkspace(), sMessage, sTitle );
                JLabel lblMessage = null;
                // The label built from the longer of message and title only sizes the progress
                // dialog and is never shown itself.
                if( sMessage.length() > sTitle.length() )
                    lblMessage = new JLabel( sMessage );
                else
                    lblMessage = new JLabel( sTitle );

                opReqUI.setMessagePreferredSize( lblMessage.getPreferredSize() );
                // The delay is in milliseconds, so a validation that finishes within half a second
                // shows no cancel dialog.
                opReqUI.setDelayBeforeProgressCancelDialog( 500 );
                opReqUI.setProgressShownOnStatusBar( true );

                bgRunner = new cBacgroundThread(opReqUI);
                try
                {
                    //Execute the request which will display the progress window (if needed)
                    opReqUI.executeWithCancel( bgRunner );
                }
                catch( InterruptedException ex )
                {
                    //If interrupted, then ignore
                    return;
                }
            }
            // bgRunner is non-null whenever the server is non-null; a null status means the run
            // threw or could not reach the server, which lands in the cannot-check branch.
            if ( (m_defaultAppserver != null) && (bgRunner.getSASRunStatus() != null))
            {
                // The run status is the value of the syserr macro variable; only 1012 is treated
                // as a syntax failure, so any other value, including other nonzero codes, reports
                // the expression as valid.
                if ( bgRunner.getSASRunStatus().compareToIgnoreCase("1012") == 0 )
                {
                    int iOption = MessageUtil.displayMessage(bundle.getString("ValidateSASCode.InvalidSASLog.txt"), bundle.getString("ValidateSASCode.Expression.title.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION );
                    // A return of Yes from the message dialog opens the log; see showSASLog.
                    showSASLog( iOption );
                }
                else
                {
                    int iOption = MessageUtil.displayMessage(bundle.getString("ValidateSASCode.ValidSASLog.txt"), bundle.getString("ValidateSASCode.Expression.title.txt"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION );
                    showSASLog( iOption );
                }
            }
            else
            {
                MessageUtil.displayMessage(bundle.getString("ValidateSASCode.CannotCheck.txt"), bundle.getString("ValidateSASCode.CannotCheck.title.txt"), JOptionPane.ERROR_MESSAGE);
            }
        }
        finally
        {
            // Runs on every path, including an interrupted wait, so the server is closed and
            // disposed even when validation is abandoned.
            cleanUp();
        }
    }
    
    /**
     * Display the SAS log results from the validation
     * 
     * @param iOption The option whether to show the log or not
     */
    public void showSASLog( int iOption )
    {
        //Check if user wishes to see the log
        if( iOption == JOptionPane.YES_OPTION )
        {
            //Display the SASLog to the user
            SASLogDialog logDlg = new SASLogDialog(
                Workspace.getWorkspace(),
                bundle.getString("ValidateSASCode.SASLog.Title.txt"),
                true,
                getWsAppServer() );
            logDlg.setResizable( true );
            logDlg.show();
        }
    }
    
    /**
    *  Cleans up any resources after processing is complete.
    */
    private void cleanUp()
    {
        //  Get rid of the appserver.
        if(m_defaultAppserver != null)
        {
            // The server is closed before disposal and the field is cleared, so a later
            // getWsAppServer call creates a fresh server.
            m_defaultAppserver.close();
            m_defaultAppserver.dispose();
            m_defaultAppserver = null;
        }
        //  Get rid of the LogListViewer and it's cleanup method will 
        //  get rid of any listeners.
        if(m_lSASLog != null)
        {
            m_lSASLog.cleanup();
            m_lSASLog = null;
        }
    }
    
    public String getPreExpression()
    {
        return m_sPreExpression;
    }
    
    public void setPreExpression( String preExpression )
    {
        m_sPreExpression = preExpression;
    }
    
    public void setClause( String sClause )
    {
        m_sClause = sClause;
    }
    
    public String getClause()
    {
        return m_sClause;
    }

    public String getExpression()
    {
        return m_sExpression;
    }
    
    public void setExpression( String expression )
    {
        m_sExpression = expression;
    }
    
    public String getPostExpression()
    {
        return m_sPostExpression;
    }
    
    public void setPostExpression( String PostExpression )
    {
        m_sPostExpression = PostExpression;
    }
    
    public String getSelectBegin()
    {
        return m_sSelectBegin;
    }
    
    public void setSelectBegin( String beginSelect )
    {
        m_sSelectBegin = beginSelect;
    }
    
    public String getSelectFromClause()
    {
        return m_sSelectFromClause;
    }
    
    public void setSelectFromClause( String selectFromClause )
    {
        m_sSelectFromClause = selectFromClause;
    }
    
    public boolean getValidateSelect()
    {
        return m_bValidateSelect;
    }
    
    public void setValidateSelect( boolean validateSelect )
    {
        m_bValidateSelect = validateSelect;
    }
    
    /**
     * An anonymous inner'ish type for execution on a background thread
     */
    private class cBacgroundThread implements Runnable
    {
        private OpRequestUI m_request;
        private String m_sRunStatus;
        
        /** Constructor
         * @param request The request to store for opening the dialog and checking for cancel, etc.
         */
        public cBacgroundThread( OpRequestUI request )
        {
            m_request = request;
        }
        
        public void run()
        {
            // The thread is renamed so the background validation is recognizable while it runs.
            Thread.currentThread().setName( "ValidateExpression" );
            try
            {
                // The status stays null when any listed exception is caught, after the error has
                // been shown to the user.
                m_sRunStatus = submitSASCode( m_request );
            }
            catch (java.sql.SQLException ex1 )
            {
                MessageUtil.displayMessage(ex1.getLocalizedMessage());
            }
            catch (WsAppServerFailException ex1)
            {
                MessageUtil.displayMessage(ex1.getLocalizedMessage());
            }
            catch (MdException ex1)
            {
                MessageUtil.displayMetadataExceptionMessage(ex1, "Accessing");
            }
            catch (java.rmi.RemoteException ex1)
            {
                Workspace.handleRemoteException(ex1);
            }
            catch (com.ralnoro.etl.models.data.BadLibraryDefinitionException ex2)
            {
                MessageUtil.displayMessage(ex2.getLocalizedMessage());
            }
            catch (com.ralnoro.etl.models.other.BadServerDefinitionException ex2)
            {
                MessageUtil.displayMessage(ex2.getLocalizedMessage());
            }
            catch (com.ralnoro.etl.models.job.impl.CodegenException ex)
            {
                MessageUtil.displayMessage(ex.getLocalizedMessage());
            }
            catch (com.ralnoro.etl.models.ServerException ex)
            {
                MessageUtil.displayMessage(ex.getLocalizedMessage());
            }
        }
        /**
         * Get SAS Run Status
         */
        public String getSASRunStatus()
        {
            return m_sRunStatus;
        }
    }
    
}
