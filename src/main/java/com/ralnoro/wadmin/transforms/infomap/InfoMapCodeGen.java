package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.codegen.CodegenException;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.plugins.PluginResourceBundle;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsRepositoryUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
 * Generates the PROC INFOMAPS code that rebuilds an information map from the
 * SAS tables used as sources of the classifier map and the filters defined for it.
 * The metadata credentials, map name and map path are passed as macro variables.
 */

public class InfoMapCodeGen  {
	private static final String WORKSPACE_USERNAME = "Username";
	private static final String WORKSPACE_PASSWORD = "Password";
	
  /**
   * All checks run before any addSourceCode call, so a failed check leaves cgReq without any
   * generated code. Every failure leaves as a CodegenException.
   */
  public static void executeUtility(CodegenRequest cgReq, 
      ClassifierMap iMeta) throws MdException, RemoteException { 	   
    
    PluginResourceBundle bundle = new PluginResourceBundle(InfoMapCodeGen.class);
    // Buffers holding the different parts of the generated code
    StringBuffer infoMapVariables = new StringBuffer();
   
    StringBuffer infoMapProc = new StringBuffer("PROC INFOMAPS \n");
    StringBuffer infoMapDeleteStmt = new StringBuffer("DELETE INFOMAP ");
    StringBuffer infoMapOpenStmt = new StringBuffer("OPEN INFOMAP ");
    StringBuffer[] infoMapDataSourceStmts = null;
    StringBuffer[] infoMapFilterStmts = null;
    String infoMapPath = "";
    String infoMapName = "";
    
    // User Variables
    String metaUser = "";
    String metaPassword = "";
    
    try
    {
    	// An OMI connection is required
    	CMetadata defaultRepository = Workspace.getWorkspace().getDefaultRepository();
    	IOMI omiConnection = Workspace.getMdFactory().getConnection().getCMRHandle();
    	if (omiConnection == null)
    	{
    		// Error message should appear if a bad OMI connection is made
    		throw new CodegenException(bundle.getString("InfoMapCodeGen.OMIConnectionFail.msg.txt"));
    	}    	

    	// The default repository must have a BIP tree
    	boolean isBIPTreeExists = WsRepositoryUtil.BIPTreeExists(defaultRepository.getFQID());
    	if ( isBIPTreeExists == false ) 
    	{    		
    		// Error message should appear if the BIP tree is not supported
    		throw new CodegenException(bundle.getString("InfoMapCodeGen.NoBIPTreeSupport.msg.txt"));
    	}
    	
    	// Get the metadata UserName and Password
    	Map creds = Workspace.getMdFactory().getConnection().getCredentialMap();
    	Set keys = creds.keySet();
    	// Only the presence of the keys is checked here; a key that is present but holds null is
    	// caught by the check after the values are read.
    	if (keys.size() <= 0 || !keys.contains(WORKSPACE_USERNAME) || !keys.contains(WORKSPACE_PASSWORD))
    	{
    		// Error message should appear if invalid Username and Password Credentials are retrieved from Workspace
    		throw new CodegenException(bundle.getString("InfoMapCodeGen.InvalidCredential.msg.txt"));
    	}
    	metaUser = (String) creds.get(WORKSPACE_USERNAME);
    	metaPassword = (String) creds.get(WORKSPACE_PASSWORD);
    	if (metaUser == null || metaPassword == null)
    	{
    		// Error message should appear if invalid Username and Password Credentials are retrieved from Workspace
    		throw new CodegenException(bundle.getString("InfoMapCodeGen.InvalidUser.msg.txt"));
    	}
    	
    	
    	// This account name is rejected regardless of case, and the message names it.
    	if (metaUser.equalsIgnoreCase("sasadm"))
    	{
    		String sMessage = bundle.messageString("InfoMapCodeGen.RestrictSasadm.msg.fmt", metaUser);    		
    		throw new CodegenException(sMessage);
    	}
    	
    	// Encode the password to generate proper SAS code
    	metaPassword = SasPasswordString.encode("sas001", metaPassword);
    	if (metaPassword == null)
    	{
    		// Error message should appear if invalid Username and Password Credentials are retrieved from Workspace
    		throw new CodegenException(bundle.getString("InfoMapCodeGen.InvalidUser.msg.txt"));
    	}    	
    	InfoMapHandler infoMapHandler = new InfoMapHandler(iMeta);	
    	
    	HashMap allOptions = infoMapHandler.getAllOptions();
    	infoMapName = (String) allOptions.get(InfoMapHandler.INFOMAP_NAME);
    	infoMapPath = (String) allOptions.get(InfoMapHandler.INFOMAP_PATH);
    	// The name is checked before the path, so when both are missing only the name is reported.
    	if ( infoMapName == null || infoMapName.length() <= 0)
    	{
    		// Error message should appear if new InfoMap name is not specified
    		throw new CodegenException(bundle.getString("InfoMapCodeGen.NoInfoMapName.msg.txt"));
    	} else if (infoMapPath == null || infoMapPath.length() <= 0)
    	{
    		// Error message should appear if new InfoMap path is not specified
    		throw new CodegenException(bundle.getString("InfoMapCodeGen.NoMapPath.msg.txt"));
    	} else {
	    	// The index selects the macro variable: 1 user, 2 password, 3 name, 4 path. This call
	    	// order is also the order of the %let lines.
	    	addVariable(1, metaUser, infoMapVariables);
	    	addVariable(2, metaPassword, infoMapVariables);
	    	addVariable(3, infoMapName, infoMapVariables);
	    	addVariable(4, infoMapPath, infoMapVariables);
    	}
    	
    	
    	// Every classifier source becomes a datasource of the information map
    	int classifierSourcesSize = iMeta.getClassifierSources().size();
    	if (classifierSourcesSize <= 0)
    	{
    		// Error message should appear if no inputs
    		throw new CodegenException(bundle.getString("InfoMapCodeGen.NoInputs.msg.txt"));
    	}
    	
     	infoMapDataSourceStmts = new StringBuffer[classifierSourcesSize];

    	// for each classifier source, generate an INSERT DATASOURCE statement
      for (int i = 0; i < classifierSourcesSize; i++) {        
        
        // The cast expects every source to be a PhysicalTable; any other kind throws here, and the
        // catch below turns that into a CodegenException.
        PhysicalTable phyInputTable = (PhysicalTable) iMeta.getClassifierSources().get(i);
        RelationalSchema relationalSchema = phyInputTable.getTablePackage();   
        if (!(relationalSchema instanceof SASLibrary))
        {
        	// Error message should appear if datasource is not a SAS library for information map use
        	throw new CodegenException(bundle.getString("InfoMapCodeGen.NoSASLibrary.msg.txt"));
        }
        
        // Add a new datasource statement to the datasource statements
        SASLibrary sasLibrary = (SASLibrary) phyInputTable.getTablePackage();
	    	String srcTable_LibName = sasLibrary.getName();
	    	String srcTable_Name = phyInputTable.getSASTableName();        
	    	infoMapDataSourceStmts[i] =  new StringBuffer("INSERT DATASOURCE ");
	    	// Example output: INSERT DATASOURCE sasServer = "&IOMServer" table = "LIB"."TAB"
	    	// _ALL_; where &IOMServer is resolved by SAS when the code runs.
	    	infoMapDataSourceStmts[i].append("sasServer" +" = " + "\"&IOMServer\""+ " ");
	    	infoMapDataSourceStmts[i].append("table" +" = " );
	    	infoMapDataSourceStmts[i].append("\"" + srcTable_LibName + "\"" +".");
	    	infoMapDataSourceStmts[i].append("\""+srcTable_Name+"\"");
	    	infoMapDataSourceStmts[i].append( " " + "_ALL_");
	    	infoMapDataSourceStmts[i].append("; \n");
      }

      // Define the filter Statements
      ArrayList allFilters = infoMapHandler.getAllFIlters();
      int nFilters = allFilters.size();
      infoMapFilterStmts = new StringBuffer[nFilters];
      for (int i = 0; i < nFilters; i++)
      {
      	String[] filter = (String[]) allFilters.get(i);
      	// A result of 1 means no name and 2 means no condition; any other value lets the filter
      	// through.
      	int validateFilter = infoMapHandler.validateFilter(filter);
      	if (validateFilter == 1)
      	{
      		// Error message should appear if filter does not have a filter name
      		throw new CodegenException(bundle.getString("InfoMapCodeGen.NoFilterName.msg.txt"));
      	} else if (validateFilter == 2)
      	{
      		// Error message should appear if filter does not have a filter expression (ex. Customers where amount > 50)
      		String sMessage = bundle.messageString("InfoMapCodeGen.NoFilterCondition.msg.fmt", filter[0]);
      		throw new CodegenException(sMessage);
      	}
      	infoMapFilterStmts[i] = new StringBuffer("INSERT FILTER ");
      	// Embedded single quotes are doubled, e.g. O'Brien becomes 'O''Brien'. Single quotes also
      	// keep SAS from resolving & and % inside the name and condition.
      	infoMapFilterStmts[i].append( "\'"+ filter[0].replace("\'", "\'\'") + "\'" + " ");
      	infoMapFilterStmts[i].append("condition" + " = " );
      	infoMapFilterStmts[i].append( "\'"+ filter[1].replace("\'", "\'\'") + "\'" + " ");
      	infoMapFilterStmts[i].append("description" + " = " );
      	infoMapFilterStmts[i].append("\"" + filter[2] + "\"" + "; \n" );
      	
      }
      
	    infoMapProc.append("metaUser" + " = " + "&" + "infoMapMetaUser" +" \n");
	    infoMapProc.append("metaPass" + " = " + "&" + "infoMapMetaPassword" +" \n");
	    // metaServer, metaPort and metaRepository are not set by the %let lines here, so they must
	    // already be defined when the code runs.
	    infoMapProc.append("metaServer" + " = " + "\"&metaServer\" \n");
	    infoMapProc.append("metaPort"+" = " + "&metaPort \n");
	    infoMapProc.append("metaRepository"+" = " + "\"&metaRepository\" \n");
	    infoMapProc.append( "mappath"+ " = " + "&" +"infoMapPath"+ "; \n\n");
	    infoMapDeleteStmt.append("&"+"infoMapName"+ "; \n");
	    infoMapOpenStmt.append("&"+"infoMapName"+ "; \n");     

	    // Add source code to the source code request
      cgReq.addSourceCode(infoMapVariables.toString());
      cgReq.addSourceCode("\n");
      cgReq.addSourceCode(infoMapProc.toString());
      // Opening and saving first makes sure the map exists before DELETE. The reopen after the
      // delete starts an empty map that the inserts then rebuild.
      cgReq.addSourceCode(infoMapOpenStmt.toString());
      cgReq.addSourceCode("SAVE;\n");
      cgReq.addSourceCode(infoMapDeleteStmt.toString());
      cgReq.addSourceCode(infoMapOpenStmt.toString());
      
      for (int i = 0; i < infoMapDataSourceStmts.length; i++)
      {
          cgReq.addSourceCode(infoMapDataSourceStmts[i].toString());
      }
  
      for (int i = 0; i < infoMapFilterStmts.length; i++)
      {
          cgReq.addSourceCode(infoMapFilterStmts[i].toString());
      }

      // The second SAVE stores the rebuilt map, and RUN ends the procedure.
      cgReq.addSourceCode("SAVE;\n");
      cgReq.addSourceCode("RUN;\n");
    }   
   	catch (Exception e)
   	{
    	// CodegenExceptions thrown above are rewrapped with the same message. The stack trace and
    	// the generic message are used only when the message is null or blank.
    	if (e.getMessage() != null && e.getMessage().trim().length() > 0)
    	{
    		// Pass the exception's own message on to the user
    		throw new CodegenException(e.getMessage());
    	}
    	e.printStackTrace();
    	throw new CodegenException(bundle.getString("InfoMapCodeGen.UnknownError.msg.txt"));

    }
  }

 
  
  /*
   * Add a new Variable to the variable statements 
   */
  private static void addVariable(int varIndex, String value, StringBuffer infoMapVariables) {  	
  	// Example: addVariable(3, "Sales", buf) appends %let infoMapName = "Sales"; and the quotes
  	// become part of the value, which is why the later mappath = &infoMapPath needs no quotes of
  	// its own.
  	infoMapVariables.append("%let ") ;  	
  	switch (varIndex)
  	{
  		case 1:
  			infoMapVariables.append( "infoMapMetaUser" +" = ");      
  			break;
  		case 2:
  			infoMapVariables.append( "infoMapMetaPassword" +" = ");
  			break;
  		case 3:
  			infoMapVariables.append( "infoMapName" +" = ");
  			break;
  		case 4:
  			infoMapVariables.append( "infoMapPath" +" = ");
  			break;
  		case 5:
  			infoMapVariables.append( "infoMapSasServer" +" = ");
  			break;
  	}  	
  	infoMapVariables.append( "\"" + value + "\"");
  	infoMapVariables.append(";");
    infoMapVariables.append("\n");
  }
  
 }
