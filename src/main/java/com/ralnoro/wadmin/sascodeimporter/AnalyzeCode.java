package com.ralnoro.wadmin.sascodeimporter;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ChildServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Use the runAnalyze method to do a conversion.
 */
public class AnalyzeCode { 
	
	private static final WAdminResource bundle = WAdminResource.getBundle( AnalyzeCode.class );
	 
	/** SASCodeItem actually holds the code to convert */
	private SASCodeItem            m_item;
	
	/** WsAppServer used for conversion */
	private WsAppServer            m_wsAppServer;
	private OpRequestUI			   m_request;
	/**
	 * The analyzed code, filled in by runAnalyze.
	 */
	private StringBuilder		   m_strAnalyzedCode;
	/** Fileref used for getting the converted code back from the workspace */
	private static String FILEREF = "DISRFILE";
	
	/** CLASS CONSTRUCTOR */
	public AnalyzeCode(WsAppServer server, SASCodeItem item, OpRequestUI request) { 
		m_item = item;
	    m_wsAppServer = server;
	    m_request = request;
	}
	
	
	/** CLASS CONSTRUCTOR */
	public AnalyzeCode( SASCodeItem item ) {
		// Leaves the server and request null; runAnalyze then fails at its first displayMessage
		// call.
		m_item = item;
	}
	
	private PathUrl m_path;
	
	/**
	 * Must be set before runAnalyze, since it picks the metadata folder that the job name is made
	 * unique in.
	 */
	public void setPathUrl( PathUrl p ) {
		m_path = p;
	}
	
	
	/**
	 * Whether the metadata job is not only being converted, but also created on
	 * the metadata server during the Import.
	 */
	protected boolean isImportingFiles() {
		return m_item._action == SASCodeItem.Action.IMPORT;
	}
	
	
	
	
	/**
	 * True if only analyzing rather than creating an imported metadata job
	 * on the metadata server.
	 */
	protected boolean isAnalyzingFiles() {
		return m_item._action == SASCodeItem.Action.ANALYZE;
	}
	
	
	public StringBuilder getAnalyzedCode() {
		return m_strAnalyzedCode;
	}
	
	
	
	/**
	 * This is the pathname of the converted code, done in the same location
	 * as the original code file.
	 * 
	 * @see getFileNameNoExtension
	 */
	public String getAnalyzedFileName() {
		// With "jobs/load.sas" this gives "jobs/load.sca", written beside the source file.
		return getFileNameNoExtension() + ".sca";
	}
	

	public String getAnalyzedLogName() {
		return getFileNameNoExtension() + ".log";
	}
	
	
	/** This is the filename of the original job, with its extension chopped off */
	private String getFileNameNoExtension() {
		// Assumes the file name has an extension; with no '.' lastIndexOf returns -1 and substring
		// throws. The cut is at the last dot, so "a.b.sas" gives "a.b".
		return ( m_item._fileName.substring( 0, m_item._fileName.lastIndexOf('.')) ) ;
	}
	
	
	
	
	/**
	 * Does the conversion of the SAS code, using PROC SCAPROC, when the item needs it.
	 * Then parses the code and either creates a metadata Job object on the metadata
	 * server or only analyzes it, depending on the item's action.
	 */
	public void runAnalyze() throws IOException, WsAppServerFailException, WsAppServerCodeException, GenericError { 
		m_request.displayMessage(bundle.formatString("AnalyzeCode.ConvertStatus.fmt", m_item._fileName));
		
		// First, read the original SAS job 
		StringBuilder contents = new StringBuilder();
		File file = new File( m_item._fileName );
		BufferedReader input = new BufferedReader( new FileReader(file) );
		try {
			// Each line loses its original terminator and gets the platform separator, so the text
			// sent for conversion may differ in line endings from the file.
			String line = null; //not declared within while loop
			while (( line = input.readLine()) != null) {
				contents.append( line );
				contents.append( System.getProperty( "line.separator" ));
			}
		}
		finally {
			input.close();
		}
		
		
		// Convert the SAS code to SCA format, with PROC SCAPROC
		String analyzedFile = null;

		if( m_item.needsConversion() ) {   
	        if( m_wsAppServer == null ) {
	        	// Only checked when conversion is needed; items that skip conversion never touch
	        	// the app server.
	        	throw new IllegalStateException( "AnalyzeCode.runAnalyze: AppServer must not be null" );
	        }

	        IFileService fileService = m_wsAppServer.getFileService();
            try { 
                // Delete any file left behind under the fileref
                IFileref test = null;
                // A failure here is only logged, so a stale or missing fileref does not stop the
                // conversion.
                try {
                	test = fileService.UseFileref( FILEREF );
                	if (test != null) {
        	        	test.DeleteFile();
                	}
                }
                catch( Exception e ) {
                	Workspace.getDefaultLogger().error( e.getLocalizedMessage(), e );
                }
	        	
	        	StringBuilder code = new StringBuilder();
	        	// Order matters: the fileref and recording must be set up before the job code
	        	// runs, and the write step must come after it.
	        	code.append( getProcStart( m_item._expandMacros )).append( contents )
	        	    .append( getProcEnd() );
                m_wsAppServer.submitSASCode(code.toString(), false);
                IFileref fileRef = fileService.UseFileref( FILEREF );
                // Any IOException from here on is passed to the caller, and no parse is run.
                analyzedFile = m_wsAppServer.readFile( fileRef, "" );
                BufferedWriter output = new BufferedWriter( new FileWriter( getAnalyzedFileName() ) );
                output.write( analyzedFile );
                output.close();
                Workspace.getDefaultLogger().debug( analyzedFile );
            }
            finally { 
            	// Fetch the log into memory, and save a copy to disk
        		m_item._convertLog =   m_wsAppServer.getLogBuffer().toString();
        		
            	//Write log out to a permanent file.
        		BufferedWriter logWriter = null;
        		try {
        			logWriter = new BufferedWriter( new FileWriter(getAnalyzedLogName()));
        			logWriter.write( m_item._convertLog );
        		}
        		catch( IOException ioe ) {
                	// ignore log write error
        		}
        		finally {
        			if( logWriter != null ) {
        				logWriter.close();
        			}
        		}
        		m_wsAppServer.closeFileService();
            }
        }
        else {
        	// Code that needs no conversion is parsed as read, with the original text also serving
        	// as the analyzed text.
        	analyzedFile = contents.toString();
        }
		m_strAnalyzedCode = new StringBuilder( analyzedFile );
		
		// Register this converted job into the currently opened Workspace MetadataServer.
		String statusMsg = (m_item._action == SASCodeItem.Action.IMPORT) ? bundle.formatString("AnalyzeCode.ImportStatus.fmt", m_item._fileName) 
           	 												 : bundle.formatString("AnalyzeCode.AnalyzeStatus.fmt", m_item._fileName);
		m_request.displayMessage( statusMsg );
	       	        			
	    // Work on a child of the user's authenticated metadata server; it is rolled back afterwards
	    try {
		    // Changes made while parsing go to this child connection and are always rolled back in
		    // the finally block, even on success.
		    ChildServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer().newChild(true);
	        try {
		        JobParser jobParser = new JobParser( contents.toString(), analyzedFile, server, m_item._registerWorkTables );
		        // Decide a name for the job
		        MetadataInterface folder = server.getObjectByPath( m_path );
		        String sName = file.getName();    // gets the SAS file name
		        // Like getFileNameNoExtension, this throws if the file name has no dot.
		        sName = sName.substring(0, sName.lastIndexOf('.'));  // chops off the extension
		        sName = bundle.formatString("AnalyzeCode.JobName.fmt", sName);   // applies the job name format
		        // Makes the name unique among Job objects in the target folder.
		        sName = WsMetadataNameUtil.getValidName(sName, (Tree )folder.getRepositoryEntity(), "Job");   // makes sure unique
		
		        if( m_item._action == SASCodeItem.Action.IMPORT ) {
		        	jobParser.parseAndCreateJob( sName, folder.getIdentifier() );
		        }
		        else {
		        	jobParser.parseAndAnalyzeJob( sName, folder.getIdentifier() );
		        }
	            
		    	// Save the log and result into fields so they can be displayed to end user later
			    m_item._parseLog = jobParser.getParseLog().toString();
			    m_item._parseResult = jobParser.getParseResult();
	        }
	        finally {
	        	server.rollback();
	        }
	    }
	    catch( ServiceException e ) {
	    	 // Metadata service errors are shown to the user rather than thrown, so callers see a
	    	 // normal return.
	    	 MessageUtil.displayServiceExceptionMessage(e);
	        
	    }
	}
	
	
	
	
	/**
	 * Builds the SAS statements that assign a temporary fileref and start PROC SCAPROC
	 * recording into it, optionally expanding macros.
	 * 
	 * @return Code to put before the SAS code being converted
	 */
	private StringBuilder getProcStart( boolean expandMacros ) {
        StringBuilder preCode = new StringBuilder();
        // The temporary fileref receives what PROC SCAPROC records; FILEREF must match the name
        // later passed to UseFileref.
        preCode.append( "filename " + FILEREF + " temp;\n" );
        // ATTR is always requested, and expandmacros is added only on request, e.g. "proc scaproc;
        // record DISRFILE ATTR expandmacros; run;".
        preCode.append( "proc scaproc; record " + FILEREF + " ATTR" );
        if( expandMacros ) {
        	preCode.append( " expandmacros");
        }
        preCode.append( "; run;\n\n" );
        return preCode;
	}
	
	
	/**
	 * Get the SAS statements that make PROC SCAPROC write out what it recorded.
	 * @return Code to put after the SAS code being converted
	 */
	private StringBuilder getProcEnd() {
	    return new StringBuilder( "proc scaproc; write; run;\n" );
	}
	

}
