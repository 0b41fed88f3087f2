/*
 * Builds SAS code that refreshes repository metadata for a set of tables by running PROC METALIB
 * against each one. The constructor keeps only physical and work tables from the given list, and
 * getUpdateTableMetadataCode then loads each kept table into an object store, finds its library,
 * writes a comment banner and a metalib step, and wraps that step in a remote sign-on and submit
 * when the library is judged remote. A store passed by the caller is used as is; otherwise one is
 * created for the run and disposed when code generation ends.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.ServerSupport;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class UpdateTableMetadata
{
    private static WAdminResource bundle = WAdminResource.getBundle(UpdateTableMetadata.class);

    /**
     * Holds only the entries whose metadata type is PhysicalTable or WorkTable; every later step
     * casts them to PhysicalTable.
     */
    private List m_tables;
    private MdObjectStore m_store;
    /**
     * Set only when this class created the store itself, so that cleanUp disposes its own store
     * and leaves a caller's store open.
     */
    private boolean m_localStore = false;

    /**
     *
     * @param tables the list of tables that needs an update code
     * @param store the object store to use, or null to create a local one
     */

    public UpdateTableMetadata(List tables, MdObjectStore store)
    {
        m_store = store;
        setUpdateTableList(tables);

    }

    /**
     * 
     *
     * @param tables the list of tables that needs an update code
     */
    public void setUpdateTableList(List tables)
    {
        // Save tables copy
        m_tables =  new ArrayList();
        // A RemoteException part way through is handed to the workspace, and the list keeps
        // whatever tables were collected before it.
        try
        {
        	String type;
        	
			int size = tables.size();
			for (int i=0; i< size; i++)
			{
                CMetadata t = (CMetadata) tables.get(i);
				type = t.getCMetadataType();
				if (type.equals("PhysicalTable") || type.equals("WorkTable")){
					m_tables.add(t);
				}
			} 
		} catch (RemoteException exc){
			Workspace.handleRemoteException(exc);
		}       
    }

    /**
     * 
     *
     * return the update table list code
     */
    public StringBuffer getUpdateTableMetadataCode()
    {
    	// return if no table was passed
    	if (m_tables == null || m_tables.isEmpty()){
    		// Callers get null rather than an empty buffer when nothing qualifies, so they must
    		// check for it.
    		return null;
    	}
    	
       	SASLibrary library = null;
    	PhysicalTable table = null;
        SASCodeGeneration code = null;
		try{
			if (m_store == null){
				// If no store then create local store
				m_store = Workspace.getMdFactory().createObjectStore();
				m_localStore = true;
			}

			StringBuffer sb;
			code = new SASCodeGeneration();
			int size = m_tables.size();

            for (int i = 0; i < size; i++)
            {
            	// load the complete table object into the store
               table = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(m_store,(CMetadata) m_tables.get(i));
               library = getLibrary(table);
               if (library == null)
               {
                  // A table whose library cannot be found gets a comment line in the output
                  // instead of code, and the loop moves on to the next table.
                  code.addCommentLine(bundle.getString("UpdateTableMetadata.LibraryError.Message.txt"));
                  continue;
               }
               try {
	                //Print a summary line
	                getFormatLine(code, table);
					sb = updateMetadata(library, table, "");
					code.addSourceCode(sb);
               } catch (MdException mdException) {
						// A metadata error on one table shows a dialog and does not stop the
						// remaining tables; a RemoteException ends the loop, but the code built so
						// far is still returned.
						MessageUtil.displayDetailsMessage(bundle.getString("UpdateTableMetadata.MetadataError.Message.txt"),
						                              bundle.getString("UpdateTableMetadata.MetadataError.Title.txt"),
						                              JOptionPane.INFORMATION_MESSAGE ,mdException.getLocalizedMessage());
               }
            }
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}	

        cleanUp();
        return code.getSourceBuffer();

    }
    
    /**
     * metaCode is placed after the libname and before the metalib step, and only on the remote
     * path; the one caller passes an empty string.
     */
    private StringBuffer updateMetadata(SASLibrary library, PhysicalTable table, String metaCode)
      throws MdException, RemoteException
    {
          StringBuffer sascode = new StringBuffer();
          boolean isRemote = isRemoteLibrary(library);
          ServerContext iServerContext = null;
          if (isRemote)
          {
             // The first deployed component is taken as the server to sign on to and submit
             // through.
             iServerContext = (ServerContext)library.getDeployedComponents().elementAt(0);
             ServerSupport iSupport = new ServerSupport(iServerContext);
             // The order matters: sign on, start the remote submit, set up return codes, assign
             // the library on that server, and only then run metalib before ending the submit.
             sascode.append(iSupport.access()).append(iSupport.startSubmit())
                    .append(iSupport.doReturnCodeSetup())
                    .append(LibraryUtil.accessPath(library, iServerContext))
                    .append(metaCode)
                    .append(getMetaLibCode(library, table).toString())
                    .append(iSupport.endSubmit());
          }
          else
          {                  
             sascode.append(getMetaLibCode(library, table));
          }
          
          return sascode;
    }
      

    /**
     * with a table, fetch it's library
     *
     * @param table the input table from which library needs to be identified
     * @return SASlibrary the library associated to a Table, null if not found
     *
     */
    private SASLibrary getLibrary(DataTable table)
    {
        SASLibrary lib = null;
		try{
			if (table.getTablePackages().size()==0){
				lib = null;
			}

			// The library is either the table's package itself, or, when the package is a database
			// schema, the first package that uses that schema.
			RelationalSchema tableContainer = table.getTablePackage();

			if (tableContainer instanceof DatabaseSchema){
				// the library maybe contained behind a database schema
				if (((DatabaseSchema)tableContainer).getUsedByPackages().size() == 0){
					lib = null;
				}
				lib = (SASLibrary)((DatabaseSchema)tableContainer).getUsedByPackages().elementAt(0);
			} else {
				lib = (SASLibrary)tableContainer;
			}

		}catch (MdException mdException) {
            lib = null;
        }catch (RemoteException re) {
			Workspace.handleRemoteException(re);
        }
        
        return lib;
    }
    
    /**
     * The result depends only on whether any server context is used by a logical server with the
     * fixed class identifier below. If none is found, the library counts as remote.
     */
    private boolean isRemoteLibrary(SASLibrary iLib)
    {
       ServerContext iSCx = null;
       LogicalServer iLs;
       boolean remoteToAppServer = false;
       AssociationList lServers, lLogicals;
       ArrayList lIOMServers = new ArrayList();
       try{
          lServers = iLib.getDeployedComponents();          
          if (lServers.size()==0){
             // A library with no deployed components, or whose deployed components include one
             // that is not a server context, is reported as not remote.
             return remoteToAppServer;
          }
          for (int i=0;i<lServers.size();i++)
          {
             if (lServers.get(i) instanceof ServerContext)
             {
                  iSCx = (ServerContext)lServers.get(i);
                  lLogicals = iSCx.getUsingComponents();
                  for (int j=0;j<lLogicals.size(); j++)
                  {
                     iLs = (LogicalServer)lLogicals.get(j);
                     if (iLs.getClassIdentifier().compareTo("440196D4-90F0-11D0-9F41-00A024BB830C")==0){
                        lIOMServers.add(iSCx);
                     }
                  }
             }
             else
             return false;
          }
        
       }catch (MdException me) {
            remoteToAppServer = false;
        }catch (RemoteException re) {
           Workspace.handleRemoteException(re);
        }
       if (lIOMServers.size() == 0)
       {
          remoteToAppServer = true;
       }
       return remoteToAppServer;
    }

     /**
     *
     * @param library, the library in which the table resides
	 * @param pTable: The physical table that has been modified
	 * @return A sasbuffer with code to update library metadata
     */
    private StringBuffer getMetaLibCode (SASLibrary library, PhysicalTable pTable)
    {
		StringBuffer buffer = null;

		String  repid;
		String	libid;

		try{

			StringBuffer code = new StringBuffer();

			// The repository id is the part of the library's FQID before the first dot and the
			// library id is the part after it. For example, an FQID of R1.L1 gives repid R1 and
			// libid L1. An FQID without a dot makes the repid substring throw.
			repid = library.getFQID();
			// Adjust the ids to work in metalib
			libid = library.getFQID();
			if (pTable.getCMetadataType().equals("WorkTable")){             
				// Work tables are given an empty libid instead of the library's own id.
				libid = "";		
			} else {
				libid = libid.substring(libid.indexOf(".")+1);
			}
			repid = repid.substring(0, repid.indexOf("."));

	        ParametersModel parmModel = new ParametersModel(pTable);
			try{
            	// Parameter macro code for the table, if any, is placed before the metalib step;
            	// an MdException here drops only that prefix.
            	buffer = parmModel.getParameterMacroCode();
			} catch (MdException e) {
				buffer = null;
			}
			if (buffer != null){
	            code.append(buffer);
			}

			code.append("\n");
			code.append("proc metalib;\n");
			code.append("\n");
			code.append("   omr (libid=\"");
			code.append(libid);
			code.append("\"\n");
			code.append("      repid=\"");
			code.append(repid);
			code.append("\");\n");
			code.append("   report(type = summary);\n");
			code.append("   update_rule = (noadd);\n");
			code.append("\n");
			// The select clause uses the table's full FQID, so metalib acts only on this one table
			// in the library.
			code.append("   select (");
			code.append(pTable.getFQID());
			code.append(");\n");
			code.append("\n"); 
			code.append("run;\n");
			return code;

		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return null;
		}
    }
    
     /**
     *
     * @param sasCodeGeneration the code buffer to whom the format is appended
	 * @param table: The physical table that has been modified
     */
    
    private void getFormatLine (SASCodeGeneration sasCodeGeneration, PhysicalTable table) throws RemoteException
    {
   	String tableId = table.getFQID();
	// The banner is a row of 74 equals signs between the comment markers, above and below three
	// comment lines.
	String divider = sasCodeGeneration.repeat("=", 74);

	sasCodeGeneration.addSourceCode("\n");
	sasCodeGeneration.addSourceCode("/*")
						  .addSourceCode(divider)
						  .addSourceCode("* \n");

	// The repository id shown is the part of the table's FQID before the first dot, the same split
	// that getMetaLibCode uses.
	String reposId = tableId.substring(0,tableId.indexOf("."));
        sasCodeGeneration.addSourceCode(sasCodeGeneration.getCommentLine(bundle.formatString("UpdateTableMetadata.WT_PT.Fmt.txt",
                                                                          table.getCMetadataType())));
        sasCodeGeneration.addSourceCode(sasCodeGeneration.getCommentLine(bundle.formatString("UpdateTableMetadata.ReposId.Fmt.txt", reposId)));
        sasCodeGeneration.addSourceCode(sasCodeGeneration.getCommentLine(bundle.formatString("UpdateTableMetadata.TableName.Fmt.txt", table.getName())));
	sasCodeGeneration.addSourceCode(" *").addSourceCode(divider)
						  .addSourceCode("*/ \n");
    }
    
    private void cleanUp(){
    	try{
			// Disposes only a store created in getUpdateTableMetadataCode; a store supplied to the
			// constructor is never disposed here.
			if (m_store != null && m_localStore){
				m_store.dispose();
				m_store = null;
			}
    	} catch (RemoteException ex){
    		Workspace.handleRemoteException(ex);
    	}
    }
}
