package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.ServerSupport;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/****************************************************************************
/*
/*  File Name     : PhysicalTableCG.java
/*
/*  Description   : Metadata PhysicalTable Code Generator class
/*
/*  Architecture  : This class contains functionality which is common for tables and views
/****************************************************************************/
public class PhysicalTableCG extends DataTableCG {

	private static WAdminResource bundle = WAdminResource.getBundle(PhysicalTableCG.class);

	private static final String REMOTE_MACRO_NAME = "etls_remoteMacro";

	protected static final String UNQUOTED_ACTION_NOTHING = "N";
	protected static final String UNQUOTED_ACTION_UPCASE = "U";
	protected static final String UNQUOTED_ACTION_LOWERCASE = "L";

	protected String m_unquotedTableNameAction = UNQUOTED_ACTION_NOTHING;

	protected boolean m_excludeCOwnFromIndexCreate = true;

	protected static final String DBMS_OPTION_TEMPLATE = "/com/ralnoro/wadmin/visuals/res/Options_DBMSTable_Template.xml";

	
	/**
	 * default constructor
	 **/
	public PhysicalTableCG() {
	}
	
	/**
	 * load all metadata information and apply filters to metadata
	 * @param cgReq - codegen request
	 * @param classifierMap - classifier map
	 */
	@Override
	public void load(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {}
	
	/**
	 * setup the access path code for the code generation from the best library, host pair returned
	 * from getBestDeployment
	 * @param cgReq - codegen request object
	 */
	@Override
	public void accessPath(CodegenRequest cgReq) throws MdException, RemoteException {
		accessPath(cgReq, true);
	}
	
	@Override
	public void accessPath(CodegenRequest cgReq, boolean genParameterDefaults) throws MdException, RemoteException {
		// generate parameter default values...
		super.accessPath(cgReq, genParameterDefaults);
		
		// m_table is refreshed because getBestDeployment and the later checks read it.
		m_table = (PhysicalTable) getMetadataClass();
		Deployment bestPath = getBestDeployment(cgReq);
		SASLibrary iLib = bestPath.getLibrary();
		if (iLib == null) {
			// no library was selected/found, return for now
			return;
		}
		// get the codegen class for the accesspath library
		SASLibraryCG iLibCG = (SASLibraryCG) CodeGenUtil.getCodeGenClass(iLib);
		// set the library codegen class's object's access path
		iLibCG.accessPath(cgReq, !cgReq.isTableAStream(m_table));
		
		if (!(m_table instanceof WorkTable)) {
			// source is a db table/view...
			ServerSupport iServSupp = iLibCG.getServer(cgReq);
			// Remote download is generated only for non-work tables whose library server is not
			// the current one.
			if (!iServSupp.checkLocal(cgReq.getCurrentServer())) {
				// source library is located on a different server than current...
				// generate the remote access code
				cgReq.addSourceCode(iServSupp.access());
				// generate a return code test right after the connect to remote.
				cgReq.genReturnCodeRemoteSetup(iServSupp.getHostName());
				// generate the macro variables for the code to be submitted.
				cgReq.genRemoteMacroVariablesSetup(iServSupp.getHostName(), true);
	
				// generate the submit block
				cgReq.addSourceCode(iServSupp.startSubmit(SASCodeGeneration.SYSRPUTSYNC_YES));
				cgReq.indent();
	
				// generate a macro for the from server download
				cgReq.addSourceCode("%macro ").addSourceCode(REMOTE_MACRO_NAME).addSourceCode("; \n");
				cgReq.indent();
				cgReq.addSectionComment(bundle.getString("Transfer.ImplicitComment.msg.txt"));
				// here download the local temp table and then assign/create a local table
				// to which the remote library entry maps.
				cgReq.genDownload(m_table);
	
				// This remote return code check must stay inside the macro, before %mend, so it
				// runs on the remote side.
				cgReq.genReturnCodeRemoteEnding();
	
				cgReq.unIndent();
				cgReq.addSourceCode("%mend ").addSourceCode(REMOTE_MACRO_NAME).addSourceCode("; \n");
				cgReq.addSourceCode("%").addSourceCode(REMOTE_MACRO_NAME).addSourceCode(";\n");
				cgReq.unIndent();
				// generate the submit block end
				cgReq.addSourceCode(iServSupp.endSubmit());

				// generate the library assign as a local library
				cgReq.addSourceCode("libname " + iLib.getLibref() + " (" + "work" + ");\n");
				// generate a return code test right after the library assignment
				cgReq.genRCSetCall("&syslibrc");
			}// if
		}// if
	}

	/**
	 * builds and returns access path expression for the code generation from the
	 * best library, host pair returned from getBestDeployment
	 * 
	 * @param cgReq -
	 *            codegen request object
	 */
	public StringBuffer getAccessPath(CodegenRequest cgReq, boolean genParameterDefaults) throws MdException, RemoteException {
		StringBuffer code = new StringBuffer();
		m_table = (PhysicalTable) getMetadataClass();
		
		// generate parameter default values...
		if (genParameterDefaults) {
			code.append(cgReq.getParameterDefaultValueCode(m_table));
		}
		
		Deployment bestPath = getBestDeployment(cgReq);
		SASLibrary iLib = bestPath.getLibrary();
		if (iLib == null) {
			// no library was selected/found, return for now
			return code;
		}
		// get the codegen class for the accesspath library
		SASLibraryCG iLibCG = (SASLibraryCG) CodeGenUtil.getCodeGenClass(iLib);
		// set the library codegen class's object's access path
		code.append(iLibCG.getAccessPath(cgReq, !cgReq.isTableAStream(m_table)));
		
		if (!(m_table instanceof WorkTable)) {
			// source is a db table/view...
			ServerSupport iServSupp = iLibCG.getServer(cgReq);
			if (!iServSupp.checkLocal(cgReq.getCurrentServer())) {
				// source library is located on a different server than current...
				// generate the remote access code
				code.append(iServSupp.access());

				// generate a return code test right after the connect to remote.
				code.append(cgReq.getSASCodeGeneration().getReturnCodeRemoteSetup(iServSupp.getHostName()));
				// generate the macro variables for the code to be submitted.
				code.append(cgReq.getRemoteMacroVariablesSetup(iServSupp.getHostName(), true));

				// generate the submit block
				code.append(iServSupp.startSubmit(SASCodeGeneration.SYSRPUTSYNC_YES));
				// The text built here matches what accessPath emits, apart from the extra indent
				// calls.
				code.append(cgReq.getCurrentIndent()).append("%macro ").append(REMOTE_MACRO_NAME).append("; \n");

				code.append(cgReq.getSectionComment(bundle.getString("Transfer.ImplicitComment.msg.txt")));
				// here download the local temp table and then assign/create a local table
				// to which the remote library entry maps.
				code.append(cgReq.makeDownload(m_table));
				code.append(cgReq.getSASCodeGeneration().getReturnCodeRemoteEnding());
				code.append("%mend ").append(REMOTE_MACRO_NAME).append("; \n");
				code.append("%").append(REMOTE_MACRO_NAME).append(";\n");
				// generate the submit block end
				code.append(iServSupp.endSubmit());

				// generate the library assign as a local library
				code.append("libname " + iLib.getLibref() + " (" + "work" + ");\n");
				// generate a return code test right after the library assignment
				code.append(cgReq.getSASCodeGeneration().genRCSetCall("&syslibrc", true));
			}// if
		}// if
		return code;
	}

	/**
	 * Overloaded method for use when the data location will be used in the download portion of
	 * server-to-server code generation.
	 */
	@Override	
	public String getDataLocation(CodegenRequest cgReq, boolean makeNewName) throws MdException, RemoteException {
		if (makeNewName == false) {
			return getDataLocation(cgReq);
		} else {
			String oldName = getDataLocation(cgReq);
			String newName = null;

			// Only a libref that is not already work is replaced. For "mylib.orders" the result is
			// "work.orders". Names already starting "WORK." in any case come back unchanged. A
			// name with no dot keeps its whole text, because indexOf gives -1 and substring(0)
			// returns all of it.
			if (!oldName.toUpperCase().startsWith("work".toUpperCase() + '.')) {
				newName = "work." + oldName.substring(oldName.indexOf('.') + 1);
			} else
				newName = oldName;

			return newName;
		} // if
	}

	/**
	 * Method for use when the data location will be used in code generation.
	 */
	@Override	
	public String getDataLocation(CodegenRequest cgReq) throws MdException, RemoteException {
		return getDataLocation(cgReq, false, true);
	}

	/**
	 * Overloaded method for use when table will be used in code generation
	 * and may require a passthru connection string.
	 * @param cgReq - codegen request object
	 * @param passthru - boolean flag to generate passthru connect code
	 * @return library qualified table name
	 */
	@Override
	public String getDataLocation(CodegenRequest cgReq, boolean passthru, boolean quotes) throws MdException, RemoteException {
		return getDataLocation(cgReq, passthru, quotes, false);
	}

	@Override
	public String getDataLocation(CodegenRequest cgReq, boolean passthru, boolean quotes, boolean useUniqueName) throws MdException, RemoteException {
		String tableName = getTableName(cgReq);
		// Depending on how the table is used in code generation we sometimes
		// need to make sure the table name is unique.  This appends etls_ to the table
		// name to avoid name collision.
		if (useUniqueName) tableName = "etls_" + tableName;
		tableName = DBMSNamesUtil.getQuotedName(tableName, (PhysicalTable) getMetadataClass(), 
			(cgReq.getQuoting() && quotes), passthru);
		boolean tableQuotes = DBMSNamesUtil.isTableQuoted((DataTable) getMetadataClass());
		// Case folding is applied only to passthru names that are not quoted, so quoted DBMS names
		// keep their exact case. It runs after getQuotedName, so it sees the name that
		// getQuotedName returned.
		if (passthru && !tableQuotes) {
			if (m_unquotedTableNameAction.equals(UNQUOTED_ACTION_UPCASE)) {
				tableName = tableName.toUpperCase();
			} else if (m_unquotedTableNameAction.equals(UNQUOTED_ACTION_LOWERCASE)) {
				tableName = tableName.toLowerCase();
			}
		}
		// The schema or libref prefix is added after the casing step, so neither the schema nor
		// the libref is upper- or lower-cased here.
		tableName = getQualifiedTableName(cgReq, passthru, tableName, quotes);
		
		return tableName;
	}

	/*
	 * Returns the table name without the libref prefix.  Should only rarely be needed.
	 */
	protected String getTableName(CodegenRequest cgReq) throws MdException, RemoteException {
		PhysicalTable table = (PhysicalTable) getMetadataClass();

		String tableName = table.getSASTableName();

		if (tableName == null || tableName.length() == 0) {
			if (table instanceof WorkTable) {
				// A work table with no SAS name gets a name built from its FQID. Dots become
				// underscores and '$' becomes 'A', so the ID can be used as a table name. For
				// example, "A5.B$1" becomes "A5_BA1".
				tableName = table.getFQID().replace('.', '_').replace('$', 'A');
			} else {
				// Only non-work tables reach this branch. If throwException returns instead of
				// throwing, the null or empty name is passed on to the caller.
				cgReq.throwException(bundle.getString("PhysicalTableCG.MissingTableName.msg.txt"));
			}
		}
		return tableName;
	}

	
	/**
	 * method for use when the data table name will be used in code generation
	 * @param cgReq - codegen request object
	 * @param quotes
	 * @param passthru
	 * @return unQualified table name
	 */
	public String getTableName(CodegenRequest cgReq, boolean quotes, boolean passthru) 
			throws MdException, RemoteException {

		PhysicalTable table = (PhysicalTable) getMetadataClass();

		String tableName = table.getSASTableName();

		// Falls back to the single-argument overload, which can build a name for work tables or
		// raise the missing-name error.
		if (tableName == null || tableName.length() == 0) {
			tableName = getTableName(cgReq);
		}

		boolean tableQuotes = DBMSNamesUtil.isTableQuoted((DataTable) getMetadataClass());
		// Quoting and casing are skipped on a null name, so null is returned as is.
		if (tableName != null) {
			tableName = DBMSNamesUtil.getQuotedName(tableName, (PhysicalTable) getMetadataClass(),
					(cgReq.getQuoting() && quotes), passthru);
			if (passthru && !tableQuotes) {
				if (m_unquotedTableNameAction.equals(UNQUOTED_ACTION_UPCASE)) {
					tableName = tableName.toUpperCase();
				} else if (m_unquotedTableNameAction.equals(UNQUOTED_ACTION_LOWERCASE)) {
					tableName = tableName.toLowerCase();
				}
			}
		}
		return tableName;
	}

	
	protected String getQualifiedTableName(CodegenRequest cgReq, boolean passthru, String tableName, boolean quotes) throws MdException, RemoteException {
		if (passthru) {
			String schema = getSchemaName(cgReq, quotes);
			// A blank schema adds no prefix, so passthru code uses the bare table name.
			if (schema != null && schema.trim().length() > 0) {
				tableName = schema.trim() + "." + tableName;
			}
		} else {
			// get the library that is to be used
			Deployment bestPath = getBestDeployment(cgReq);
			SASLibrary iLib = bestPath.getLibrary();

			if (iLib == null) {
				// no library was selected/found, return for now
				return "";
			}
			String libref = iLib.getLibref();
			PhysicalTable table = (PhysicalTable) getMetadataClass();
			// if this tables is a workTable we need to use Libref work
			if (table instanceof WorkTable && libref.equals("work")) {
				libref = "work";
			}
			// The libref is trimmed before the dot is joined, so trailing blanks in metadata do
			// not end up inside the generated name.
			tableName = libref.trim() + "." + tableName;
		}
		return tableName;
	}
		
	public String getDataLocationLibRef(CodegenRequest cgReq) throws RemoteException {
		Deployment bestPath = getBestDeployment(cgReq);
		SASLibrary iLib = bestPath.getLibrary();
		// There is no null check here, unlike the other callers of getBestDeployment. If no
		// library was found, this throws a NullPointerException.
		return iLib.getLibref();
	}

	/**
	 * Static method to parse a libref.tablename string; should only be used if
	 * you already have builded a table string
	 * 
	 * @param tableName -
	 *            table name
	 * @return unQualified table name
	 */
	public static String getTableName(String tableName) {
		// Splits at the first dot only. For "lib.a.b" the table part is "a.b".
		int index = tableName.indexOf('.');
		if (index < 0) {
			return tableName;
		}
		return tableName.substring(index + 1);
	}

	/**
	 * Static method to parse a libref.tablename string; should only be used if
	 * you already have builded a table string
	 * 
	 * @param tableName -
	 *            table name
	 * @return Libref portion of table name
	 */
	public static String getLibref(String tableName) {
		int index = tableName.indexOf('.');
		// A name with no dot has no libref, and an empty string is returned rather than null.
		if (index < 0) {
			return "";
		}
		return tableName.substring(0, index);
	}

	/**
	 * Returns the quoted schema name of the table's database schema.
	 * @param cgReq
	 * @return schema name, or an empty string if there is no database schema
	 */
	@Override
	protected String getSchemaName(CodegenRequest cgReq) throws MdException, RemoteException {
		return getSchemaName(cgReq, true);
	}

	/**
	 * Returns the schema name of the table's database schema, quoted if requested
	 * and the table name is quoted.
	 * @param cgReq
	 * @param quotes
	 * @return schema name, or an empty string if there is no database schema
	 */
	@Override
	protected String getSchemaName(CodegenRequest cgReq, boolean quotes) throws MdException, RemoteException {
		String schemaName = "";
		DatabaseSchema schema = getDatabaseSchema(cgReq);
		if (schema != null) {
			schemaName = schema.getSchemaName().trim();
			// The schema is quoted only when quoting is requested, the table itself is quoted, and
			// the schema is not empty.
			if (schemaName.length() > 0 && quotes && DBMSNamesUtil.isTableQuoted((DataTable) getMetadataClass())) {
				// A schema already wrapped in single or double quotes is left alone, so it never
				// gets double-quoted twice.
				if (!(schemaName.startsWith("'") && schemaName.endsWith("'"))
						&& !(schemaName.startsWith("\"") && schemaName.endsWith("\""))) {
					schemaName = "\"" + schemaName + "\"";
				}
			}
		}
		return schemaName;
	}

	/**
	 * Returns the appropiate Deployment for the table .
	 * The appropiate deployment is:
	 * 1. if the table has only one associated deployment then the library and host are returned.
	 * 2. if the table has many of the following:
	 *	 a. if there is a library associated with server equal to appserver, then it is selected to be returned.
	 *	 b. if none there are libraries associated with appserver, the first associated with the first host in the list is returned,
	 *		it does not matters, but there no way to define which one.
	 *	 c. if neither case is given then the first library without deployedcomponent(is meaningless). 
	 *	 d. if there is not a library, then return null for both values of the return value.
	 *
	 * @param cgReq the ui request as a wrapper
	 * @return the best deployment pair for this data table
	 */
	@Override
	public Deployment getBestDeployment(CodegenRequest cgReq) {
		// The deployment is worked out once and cached. Later calls return the same object even if
		// the request's current server has changed.
		if (m_BestDeployment == null) {
			m_BestDeployment = new Deployment();
			// The return value is ignored. getLibrary fills m_BestDeployment as a side effect.
			getLibrary(cgReq);
		}
		return m_BestDeployment;
	}
	
	/**
	 * Returns a SASLibrary best deployed for this client
	 * The appropiate deployment is:
	 * 1. if the table has only one associated deployment then the library and host are returned.
	 * 2. if the table has many of the following:
	 *	 a. if there is a library associated with server equal to appserver, then it is selected to be returned.
	 *	 b. if none there are libraries associated with appserver, the first associated with the first host in the list is returned,
	 *		it does not matters, but there no way to define which one.
	 *	 c. if neither case is given then the first library without deployedcomponent(is meaningless). 
	 *	 d. if there is not a library, then return null for both values of the return value.
	 *
	 * @param cgReq the wrapper to request client information
	 * @return the library tha best matche this table and client service.
	 */
	@Override
	public SASLibrary getLibrary(CodegenRequest cgReq) {
		try {
			m_table = (PhysicalTable) getMetadataClass();
			AssociationList tablePackages = m_table.getTablePackages();
			// Every package is mapped to its client library for the current server. Schemas are
			// first mapped through the library that uses them. A schema with no client library is
			// skipped.
			if (tablePackages.size() > 0) {
				List libraries = new ArrayList();
				DeployedDataPackage lib = null;
				SASLibrary sLibrary = null;
				for (int i = 0; i < tablePackages.size(); i++) {
					lib = (DeployedDataPackage) tablePackages.get(i);
					if (lib instanceof SASLibrary) {
						 libraries.add(LibraryUtil.getClientLibrary((SASLibrary) lib, cgReq.getCurrentServer()));
					}
					else if (lib instanceof DatabaseSchema) {
						// Getting the SASLibrary related to the dbSchema
						DatabaseSchema dSchema = (DatabaseSchema) lib;
						sLibrary = getSchemaLibrary(dSchema);
						
						// Looking for the best SASLibrary if there is the one related to the dbSchema:
						SASLibrary clientLibrary = LibraryUtil.getClientLibrary(sLibrary, cgReq.getCurrentServer());
						if(clientLibrary != null)
							libraries.add(clientLibrary);
					}
				}// for
				// If throwException returns instead of throwing, the libraries.get(0) call below
				// fails on the empty list and falls into the catch-all Exception handler.
				if (libraries.size() == 0)
					cgReq.throwException(bundle.formatString("PROCESS.NoLibraryForTable.msg.txt", 
						m_table.getName()));
				DeployedComponent host = getHost(cgReq, libraries);
				if (m_BestDeployment == null) {
					m_BestDeployment = new Deployment();
				}
				// The first library collected is always the one chosen. getHost decides only the
				// host, not which library is used.
				m_BestDeployment.setLibrary((SASLibrary) libraries.get(0));
				m_BestDeployment.setHost(host);
				return (SASLibrary) libraries.get(0);
			} else {
				// Work tables are not assigned to libraries -- they're in work
				if (m_table instanceof WorkTable) {
					// Work tables have no packages, so the work library is filled straight into
					// the cached deployment.
					WorkTableCG.getWorkLib(cgReq, m_BestDeployment, m_table);
				} else {
					cgReq.throwException(bundle.formatString("PROCESS.NoLibraryForTable.msg.txt", 
						m_table.getName()));
				}
			}// if
			return null;
		}// try 
		 catch (CodegenException ce) {
			cgReq.throwException(ce.getMessage());
		} catch (MdException mde) {
			cgReq.throwException(mde.getMessage());
		} catch (RemoteException re) {
			com.ralnoro.workspace.Workspace.handleRemoteException(re);
		} catch (Exception e) {
			// Any other failure is reported as "no library for table", whatever the real cause.
			e.printStackTrace();
			try {
				cgReq.throwException(bundle.formatString("PROCESS.NoLibraryForTable.msg.txt", 
					m_table.getName()));
			} catch (RemoteException ex) {
				com.ralnoro.workspace.Workspace.handleRemoteException(ex);
			}
		}
		return null;
	}// getLibrary
	
	/**
	 * Checks if the table is from SASSPDS DBMS
	 * @return boolean true if SPDS
	 */
	public boolean isSPDSTable() {
		try {		
			m_table = (PhysicalTable) getMetadataClass();
			String DBMSName = TransformUtil.getDBMSProductName(m_table);
			if (!"SASSPDS".equals(DBMSName)) {
				return false;
			}
			return true;
		} catch (MdException mde) {
			return false;
		} catch (RemoteException re) {
			com.ralnoro.workspace.Workspace.handleRemoteException(re);
			return false;
		}
	}//isSPDSTable
	

	
	//////////////////////////////////////////////////////////////
	/// could go to library??
	//////////////////////////////////////////////////////////////
	
	/**
	 * @param cgReq
	 *            codegen request object
	 * @param libraries
	 *            list of sasLibrary that contains the physcal table.
	 * @return DeployedComponent the host the for best library chosen for this server associated with the table.
	 */
	@Override
	public DeployedComponent getHost(CodegenRequest cgReq, List libraries) {
		boolean found = false;
		DeployedComponent host = null;
		try {
			// for each Library in the list.
			for (int i = 0; i < libraries.size() && !found; i++) {
				SASLibrary lib = (SASLibrary) libraries.get(i);
				AssociationList hosts = lib.getDeployedComponents();
				// for each deployedcomponent in the libray
				for (int j = 0; j < hosts.size() && !found; j++) {
					host = (DeployedComponent) hosts.get(j);
					if (host.getFQID().toUpperCase().equals(cgReq.getAppServerID().toUpperCase())) {
						found = true;
					}
				}// for
			}// for
			// When nothing matches, the first host of the first library is used. It is null if
			// that library has no deployed components. An empty list throws here and is caught
			// below.
			if (!found) {
				SASLibrary lib = (SASLibrary) libraries.get(0);
				AssociationList hosts = lib.getDeployedComponents();
				if (hosts.size() == 0)
					host = null;
				else
					host = (DeployedComponent) hosts.get(0);
			}
		} catch (Exception e) {
			Workspace.getDefaultLogger().error("", e);
			cgReq.throwException(bundle.getString("PhysicalTableCG.ErrorLocationHost.txt"));
		}
		return host;
	}//getHost

	/**
	 * Overloaded method for use in producing code to use the source table options with a data set.
	 */
	@Override
	public String getSourceTableOptions() {
		return getSourceTableOptions(false);
	}

	/**
	 * Overloaded method for use in producing code to use the source table options with a data set.
	 */
	@Override
	public String getSourceTableOptions(boolean parentheses) {
		StringBuffer options = new StringBuffer();
		
		try {
			List optModels = getOptionModels();
			int size = optModels.size();
			// This loop body is empty, so option models add nothing to the string. The result is
			// always empty.
			for (int i = 0; i < size; i++) {}
			
			// Parentheses are added only around a non-empty string, so an empty option list never
			// becomes "()".
			if (options.length() > 0 && parentheses) {
				options.insert(0, "(").append(")");
			}
		} catch (Exception e) {}
		return options.toString();
	}

	/**
	 * Overloaded method for use in producing code to use the target table options with a data set.
	 */
	@Override
	public String getTargetTableOptions() {
		return getTargetTableOptions(false);
	}

	/**
	 * Overloaded method for use in producing code to use the target table options with a data set.
	 */
	@Override
	public String getTargetTableOptions(boolean parentheses) {
		StringBuffer options = new StringBuffer();
		
		try {
			List optModels = getOptionModels();
			int size = optModels.size();
			for (int i = 0; i < size; i++) {}
			
			if (options.length() > 0 && parentheses) {
				options.insert(0, "(").append(")");
			}
		} catch (Exception e) {}
		
		return options.toString();
	}

	/**
	 * Used to generated a options string from a specific propset on the table.
	 */
	public String getTablePropertySetOptions(String propSetName, String role, boolean parentheses) {
		StringBuffer options = new StringBuffer();
		try {
			PhysicalTable table = (PhysicalTable) getMetadataClass();
			PropertyHandler OP = new PropertyHandler(table, propSetName);
			options.append(OP.getOptionsString(role));
			if (options.length() > 0 && parentheses) {
				options.insert(0, "(").append(")");
			}
		} catch (MdException e){
		} catch (RemoteException re) {
			com.ralnoro.workspace.Workspace.handleRemoteException(re);
		}
		return options.toString();
	}	
	
	/**
	 * return the SASLibrary that is deployed on that schema
	 * 
	 * @return the library, or null if none is found
	 */
	@Override
	public SASLibrary getSchemaLibrary(DatabaseSchema schema) {

		SASLibrary sLibrary = null;
		try {
			// Setting defaut retrieve all for the DatabaseSchema for the
			// instance recieved.
			List lAssociations = new ArrayList(1);
			lAssociations.add("UsedByPackages");
			// This flag value is passed through unchanged to getMetadataAllDepths together with
			// the single association name. The schema's UsedByPackages are loaded before they are
			// read.
			int fFlags = 0x6008;
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(schema, null, lAssociations, "", fFlags);

			// Getting actual UsedByPackages...
			List libs = schema.getUsedByPackages();
			if (libs.size() > 0)
				libs = Workspace.removeCheckouts(schema.getUsedByPackages());
			if (libs.size() > 0 && libs.get(0) instanceof SASLibrary)
				sLibrary = (SASLibrary) libs.get(0);

		} catch (MdException mde) {
			return null;
		} catch (RemoteException re) {
			// After a RemoteException, sLibrary is still null, so null is returned.
			com.ralnoro.workspace.Workspace.handleRemoteException(re);
		}

		return sLibrary;

	}

	protected boolean getQuoting(CodegenRequest cgReq) {
		return cgReq.getQuoting();
	}

	/**
	 * Depending on the quoting setting in CodegenRequest, return double quotes or nothing.
	 */
	protected String getQuotes(CodegenRequest cgReq) throws MdException, RemoteException {
		String q = "";
		
		boolean quoteFlag = cgReq.getQuoting();
		if (quoteFlag) {
			q = "\"";
		} else {
			q = "";
		}
		
		return q;
	}
	
	public void getHost(CodegenRequest cgReq) {
		getLibrary(cgReq);
	}
	
	/**
	 * Creates list of indexes without the indexes used by a primary key.
	 * NOTE: Works a table or view codegen
	 * 
	 * @return List - the indexes not used by a primary key
	 */
	public List getIndexesNotInPrimaryKey() throws MdException, RemoteException {
		List indexList = new ArrayList(((PhysicalTable)m_Metadata).getIndexes());
		// Walks backwards so that remove(i) does not shift indexes that have not been visited yet.
		for (int i = indexList.size() - 1; i >= 0; i--) {
			IndexCG indexCG = (IndexCG) CodeGenUtil.getCodeGenClass(
			    (Index) indexList.get(i));
			if (indexCG.getPrimaryKeyUsingIndex() != null) {
				indexList.remove(i);
			}
		}
		return indexList;
	}

	/**
	 * Returns the first index of the table whose columns match the given key.
	 * @param uniqKey
	 * @return the matching index, or null if none matches
	 * @throws MdException
	 * @throws RemoteException
	 */
	public Index getIndexUsedInUniqueKey(UniqueKey uniqKey) throws MdException, RemoteException {
		List indexList = new ArrayList(((PhysicalTable)m_Metadata).getIndexes());
		for (int i = 0; i < indexList.size(); i++) {
			Index index = (Index)indexList.get(i);
			if (indexMatchesUniqueKey(index, uniqKey)) {
				return index;
			}
		}
		return null;
	}
	
	public boolean indexMatchesUniqueKey(Index index, UniqueKey uniqKey) throws MdException, RemoteException {
		// A match needs the same column count and the same Column objects in the same order. It
		// compares references, not names, so the same columns in a different order do not match.
		if (uniqKey.getKeyedColumns().size() == index.getColumns().size()) {
			for (int c = 0; c < uniqKey.getKeyedColumns().size(); c++) {
				Column col = (Column)uniqKey.getKeyedColumns().get(c);
				if (col != (Column)index.getColumns().get(c)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public Index getIndexUsedInPrimaryKey() throws MdException, RemoteException {
		List indexList = new ArrayList(((PhysicalTable)m_Metadata).getIndexes());
		// Scans from last to first, so when more than one index backs a primary key, the last one
		// in metadata order is returned.
		for (int i = indexList.size() - 1; i >= 0; i--) {
			Index ind = (Index) indexList.get(i);
			IndexCG indexCG = (IndexCG) CodeGenUtil.getCodeGenClass(
			    (Index) indexList.get(i));
			if (indexCG.getPrimaryKeyUsingIndex() != null) {
				return ind;
			}
		}
		return null;
	}

	/**
	 * Returns a list of indexes to be created; indexes matching a unique key are
	 * excluded when m_excludeCOwnFromIndexCreate is set.
	 * @return the indexes to create
	 * @throws MdException
	 * @throws RemoteException
	 */
	public List getIndexesToCreate() throws MdException, RemoteException {
		// When the flag is true, indexes matching any unique key are dropped. When it is false,
		// only indexes backing the primary key are dropped.
		if (m_excludeCOwnFromIndexCreate) {
			return getIndexesNotInUniqKeys();
		} else {
			return getIndexesNotInPrimaryKey();
		}
	}
	
	public List getUniqueKeysToCreate() throws MdException, RemoteException {
		m_table = (PhysicalTable) getMetadataClass();
		return m_table.getUniqueKeys();
	}
	
	public List getIndexesNotInUniqKeys() throws MdException, RemoteException {
		List indexList = new ArrayList(((PhysicalTable)m_Metadata).getIndexes());
		List keyList = new ArrayList(((PhysicalTable)m_Metadata).getUniqueKeys());
		int keySize = keyList.size();
		// Backwards again so removal is safe. The break stops one index from being removed twice.
		for (int i = indexList.size() - 1; i >= 0; i--) {
			Index index = (Index)indexList.get(i);
			for (int k = 0; k < keySize; k++) {
				UniqueKey tempKey = (UniqueKey)keyList.get(k);
				if (indexMatchesUniqueKey(index, tempKey)) {
					indexList.remove(i);
					break;
				}
			}
		}
		return indexList;
	}
	
	private Property getViewProperty(TransformationStep step) throws MdException, RemoteException {
		OptionsPropertyHandler op = new OptionsPropertyHandler(step);
		Property prop = op.getSpecificProperty("VIEW");
		if(prop != null)
			return prop;
		prop = op.getSpecificProperty("WORKVIEW");
		return prop;
	}

	/**
	 * Overloaded method without CodegenRequest
	 */
	public String getMemberType(CMetadata meta) throws MdException, RemoteException {
		return getMemberType(meta, null);
	}
	
	public String getMemberType(CMetadata meta, CodegenRequest cgReq) throws MdException, RemoteException {
		m_table = (PhysicalTable) m_Metadata;

		String memType = ((PhysicalTable) m_table).getMemberType();
		// A plain PhysicalTable does not look at any step. An empty member type defaults to DATA.
		if(m_table.getCMetadataType().equals("PhysicalTable")) {
			if("".equals(memType))
				memType = "DATA";
			return memType;
		}
		
		TransformationStep step = CodeGenUtil.getTransformationStep(meta);
		if (step == null) {
			if("".equals(memType))
				memType = "DATA";
			return memType;
		}
		
		TransformInterface transform = CodeGenUtil.getPluginInterface(step);
		String sClass = CodeGenUtil.getPluginClass(meta);
		// For the file reader transform, the member type is view only if the source
		// external table creates a view and is not on a different server. Otherwise,
		// it's data.
		if((sClass != null && sClass.equals("com.ralnoro.wadmin.visuals.FileReader")) && "".equals(memType)) {
			if(transform instanceof TransformViewInterface)
				memType = ((TransformViewInterface)transform).getMemberTypeTargetDefault();
			else
				memType = "DATA";
			if (!step.getTransformations().isEmpty()) {
				ClassifierMap cMap = (ClassifierMap)step.getTransformations().get(0);
				// Only the first classifier map and its first source are checked. A view is
				// produced only when the external table creates a view and sits on the local
				// server, or when either server is unknown.
				if (!cMap.getClassifierSources().isEmpty() && cMap.getClassifierSources().get(0) instanceof ExternalTable) {
					ExternalTableCG extCG = (ExternalTableCG)CodeGenUtil.getCodeGenClass(((ExternalTable)cMap.getClassifierSources().get(0)), true);
					ServerContext etServer = (ServerContext)extCG.getModel().getAppServerDC();
					ServerContext localServer = null;
					if (cgReq != null)
						localServer = cgReq.getAppServerContext();
					if (!extCG.getModel().isCreateView())
						memType = "DATA";
					else if (etServer != null && localServer != null && !localServer.getFQID().equals(etServer.getFQID()))
						memType = "DATA";
					else
						memType = "VIEW";
				}
			}
		} else if ("".equals(memType.trim())) {
			memType = "DATA";//Default if all else fails
			if(transform != null && transform instanceof TransformViewInterface) {
				TransformViewInterface transformView = (TransformViewInterface)transform;
				OptionsPropertyHandler op = new OptionsPropertyHandler(step);
				
				String viewPropertyName = transformView.getViewPropertyName();
				boolean createView = false;
				// An explicit step option overrides the transform's default. If there is no such
				// property, the transform default decides.
				if (viewPropertyName != null && op.getSpecificProperty(viewPropertyName) != null) {
					createView = op.stringToBoolean(op.getSpecificOptionValue(viewPropertyName));
				} else {
					createView = transformView.getMemberTypeTargetDefault().equals("VIEW");
				}
				
				if (createView) {
					memType = "VIEW";
				} else {
					memType = "DATA";
				}
			}
			else if (transform != null && (transform.getTransformClass().equalsIgnoreCase("com.ralnoro.wadmin.visuals.SASExtract") ||
					transform.getTransformClass().equalsIgnoreCase("com.ralnoro.wadmin.visuals.Append") ||
					transform.getTransformClass().equalsIgnoreCase("com.ralnoro.wadmin.visuals.MiningResults") ||
					transform.getTransformClass().equalsIgnoreCase("com.ralnoro.wadmin.visuals.FileReader"))) {
				memType = "VIEW";
			}
			else {
				OptionsPropertyHandler op = new OptionsPropertyHandler(step);
				Property prop = getViewProperty(step);
				if(prop != null) {
					if(op.stringToBoolean(prop.getDefaultValue()))
						memType = "VIEW";
				}
			}
		}
	
		return memType;
	}

	/**
	 * Returns a boolean flag as to whether the table should be a view or not 
	 * @return boolean - true if the table is a view, false otherwise
	 */
	public boolean isView() throws MdException, RemoteException {
		m_table = (PhysicalTable) m_Metadata;
		TransformationStep tStep = null;
		// Only derived table types are looked up. The step used is the first one found in the
		// first target classifier map that has steps. It stays null otherwise.
		if(!m_table.getCMetadataType().equals("PhysicalTable")) {
			List targetCMs = ((PhysicalTable)m_table).getTargetClassifierMaps(false);
			int size = targetCMs.size();
			ClassifierMap cMap = null;
			for(int i = 0; i < size; i++) {
				cMap = (ClassifierMap)targetCMs.get(i);
				if(cMap != null) {
					List tSteps = cMap.getSteps();
					if(!tSteps.isEmpty()) {
						tStep = (TransformationStep)tSteps.get(0);
						break;
					}
				}
			}
		}
		return isView(tStep);
	}

	/**
	 * Returns a boolean flag as to whether the table should be a view or not.
	 * @param step - the transformation step producing the table
	 * @return boolean - true if the table is a view, false otherwise
	 */
	public boolean isView(TransformationStep step) throws MdException, RemoteException {
		return isView(step, null);
	}

	public boolean isView(TransformationStep step, CodegenRequest cgReq) throws MdException, RemoteException {
		// The step is passed as the metadata used to find the transformation step. With a null
		// cgReq, the file reader server check cannot fail, so it resolves to VIEW whenever a view
		// is created.
		return getMemberType(step, cgReq).equals("VIEW");
	}
	
	/**
	 * Returns the schema-based library associated with the physical table, or
	 * null if it's a library/schema-less table.
	 */
	public DatabaseSchema getDatabaseSchema(CodegenRequest cgReq) throws MdException, RemoteException {
		//re-get the metadata object
		m_table = (PhysicalTable)getMetadataClass();

		RelationalSchema schema = m_table.getTablePackage();
		if(schema instanceof DatabaseSchema) {
			return (DatabaseSchema)schema;	
		}
		return null;		
	}
	
	/**
	 * Returns the first deployed component of the table's database schema, or null.
	 */
	public DeployedComponent getSchemaDeployedComponent(CodegenRequest cgReq) throws MdException, RemoteException {
		
		DeployedComponent component=null;
		
		DatabaseSchema schema=getDatabaseSchema(cgReq);
		
		if (schema!=null) {
			
			List deployedComponents=schema.getDeployedComponents();
			
			for (int i=0;i<deployedComponents.size();i++) {
				
				Object meta=deployedComponents.get(i);
				
				if (meta instanceof DeployedComponent) {
					component=(DeployedComponent)meta;
					break;
				}
			}
			
			return component;
			
		} else {
			return component;
		}		
	}
	
	/**
	 * Checks whether both tables are local and their schemas share the same deployed component.
	 */
	public boolean equalsDeployedComponent(CodegenRequest cgReq, PhysicalTableCG tableCG) throws MdException, RemoteException { 
		
		boolean equals=false;
		
		//re-get the metadata object
		m_table = (PhysicalTable)getMetadataClass();
		
		/******************************* Source *****************************************/
		// get the library that is to be used
		Deployment sbestPath = getBestDeployment(cgReq);
			
		//get the library for the source table
		SASLibrary siLib = sbestPath.getLibrary();

		if (siLib == null) {
			// no library was selected/found, return for now
			return equals;
		}		
				
		// get the codegen class for the library
		SASLibraryCG siLibCG = (SASLibraryCG)CodeGenUtil.getCodeGenClass(siLib);
			
		/******************************* Target *****************************************/
		// get the library that is to be used
		Deployment tbestPath = tableCG.getBestDeployment(cgReq);
		
		//get the library for target table
		SASLibrary tiLib = tbestPath.getLibrary();

		if (tiLib == null) {
			// no library was selected/found, return for now
			return equals;
		}
		
		// get the codegen class for the library
		SASLibraryCG tiLibCG = (SASLibraryCG)CodeGenUtil.getCodeGenClass(tiLib);

		/******************************** Compare **********************************/

		//check if local
		if(!(m_table instanceof WorkTable) || !(tableCG.getMetadataClass() instanceof WorkTable))
		{
			ServerSupport siServSupp = siLibCG.getServer(cgReq);
			ServerSupport tiServSupp = tiLibCG.getServer(cgReq);
			
			//we can only use work and remote-work if the tables are local
			if(!siServSupp.checkLocal(cgReq.getCurrentServer()) ||
			   !tiServSupp.checkLocal(cgReq.getCurrentServer()))
				return false;
		}
		
		//compare the schema deployed components of both tables
		DeployedComponent comp1 = tableCG.getSchemaDeployedComponent(cgReq);
		DeployedComponent comp2 = getSchemaDeployedComponent(cgReq);
		
		if(comp1 != null && comp2 != null) 
		{
			// Both schema components must be present and have the same FQID. Tables with no schema
			// never compare as equal.
			if(comp1.getFQID().equals(comp2.getFQID())) {
				equals = true;
			}
		}
		return equals;
	}

	/**
	 * Check to see if the DeployedComponent for all tables in the list is the
	 * same.
	 * 
	 * @param tables
	 * @param cgReq
	 * @return true if all tables share the same deployed component
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static boolean hasEqualDeployedComponents(List tables, CodegenRequest cgReq) throws MdException, RemoteException {

		boolean equal = true;

		// A single table is trivially equal. An empty list returns true without any comparison.
		if (tables.size() == 1)
			return true;

		PhysicalTableCG firstTableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass((PhysicalTable) tables.get(0));

		PhysicalTableCG tableCG;

		for (int i = 1; i < tables.size(); i++) {

			tableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass((PhysicalTable) tables.get(i));

			// Every table is compared with the first one only, not pairwise.
			if (firstTableCG.equalsDeployedComponent(cgReq, tableCG) == false) {
				equal = false;
				break;
			}
		}

		return equal;
	}
	
	public void moveTableToLibrary(CodegenRequest cgReq, MdObjectStore store, SASLibrary newLibrary, 
			boolean caseSensitive, boolean specialCharacters) throws MdException, RemoteException {
		moveTableToLibrary(cgReq, store, newLibrary, true, null, caseSensitive, specialCharacters);
	}
	
	/**
	 * Generates code to use data access technology to move a data table node to
	 * the newLibrary (library on a DBMS) (for use on an on disk sas table input)
	 * 
	 * @param cgReq
	 * @param store
	 *            The active ObjectStore for the workspace
	 * @param newLibrary
	 *            The table is uploaded to a DBMS library on the
	 *            server where this table is deployed
	 * @param useDelete
	 *            drop and recreate the table instead of deleting its rows
	 * @param options
	 *            table options for the append base, may be null
	 * @param caseSensitive
	 * @param specialCharacters
	 * @throws MdException
	 *            propagates the md exceptions to the code generation dispatcher
	 * @throws RemoteException
	 *            propagates the corba exeptions to the code generation
	 *            dispatcher
	 */
	public void moveTableToLibrary(CodegenRequest cgReq, MdObjectStore store, SASLibrary newLibrary, boolean useDelete,
			List options, boolean caseSensitive, boolean specialCharacters) throws MdException, RemoteException {

		// Get location of table before we mangle with it
		String origTableName = getDataLocation(cgReq, false, true);
		
		// the new table
		DataTable table = getUploadTable(cgReq, store, newLibrary, caseSensitive, specialCharacters);
		Loader ldr = new Loader(cgReq, (PhysicalTable) table);
		DBMSSTORE dbmsStore = ldr.getDBMSSTORE();
		List tList = new ArrayList();
		tList.add(table);
		// if the table name is case/special character sensitive, set VALIDVARNAME
		// and the globals for the dbms table
		if (DBMSNamesPropertyHandler.getCasePropertyValue(table).equals("Y") 
		|| DBMSNamesPropertyHandler.getSpecCharPropertyValue(table).equals("Y") 
			&& !cgReq.getGlobalData("ValidVarName").equals("ANY")) {
				cgReq.addSourceCode("options VALIDVARNAME = ANY; \n\n");
				cgReq.setGlobalData("Case", 
					DBMSNamesPropertyHandler.getCasePropertyValue(table, "N"));
				cgReq.setGlobalData("SpecChar", 
					DBMSNamesPropertyHandler.getSpecCharPropertyValue(table, "N"));
		}
		dbmsStore.accessPath(cgReq, false);
		
		cgReq.addSourceCode("%macro etls_pushToDBMS();\n").indent();
		// With useDelete, the table is always dropped and rebuilt. Otherwise, existing rows are
		// deleted and the table's structure is kept.
		if (useDelete) {
			dbmsStore.drop(cgReq, false);
			dbmsStore.create(cgReq, false, false, false, false);
			cgReq.addSourceCode("%let etls_tableExist = 0; \n\n");
		} else {
			dbmsStore.exist(cgReq);
			dbmsStore.create(cgReq, true, false, false, false);
			
			// if table exists, just delete and append
			cgReq.addSourceCode("%else; \n").addSourceCode("%do;\n").indent();
			dbmsStore.deleteAllRows(cgReq, true);
			cgReq.unIndent().addSourceCode("%end;\n\n");
		}
		cgReq.addSourceCode("proc append base = ").addSourceCode(dbmsStore.getDataLocation(cgReq)).addSourceCode(
				"\n").indent();
		
		if (options != null && !options.isEmpty()) {
			cgReq.addSourceCode("(\n").indent();
			int size = options.size();
			for (int i = 0; i < size; i++) {
				cgReq.addSourceCode((String) options.get(i)).addSourceCode("\n");
			}
			cgReq.unIndent().addSourceCode(")\n");
		}

		// force lets the append go ahead even when the source and base columns differ.
		cgReq.addSourceCode("data = ").addSourceCode(origTableName).addSourceCode(" force; \n").unIndent().addSourceCode(
				"run;\n\n");
		// Indexes and constraints are added after the load. The return code check that follows is
		// emitted after them.
		dbmsStore.createIndexAndConstraintsConditionally(cgReq);
		cgReq.genRCSetCall("&syserr");
		
		cgReq.unIndent().addSourceCode("%mend etls_pushToDBMS;\n").addSourceCode("%etls_pushToDBMS;\n\n");
	}

	/**
	 * Creates an instance of the table in a dbms library
	 * 
	 * @param cgReq
	 * @param store
	 * @param newLibrary
	 * @param caseSensitive
	 * @param specialCharacters
	 * @return the copy of the table assigned to the new library's schema
	 * @throws MdException
	 */
	public PhysicalTable getUploadTable(CodegenRequest cgReq, MdObjectStore store, SASLibrary newLibrary, boolean caseSensitive, boolean specialCharacters)
			throws MdException, RemoteException {

		m_table = (PhysicalTable) getMetadataClass();
		
		// create the DBMS Naming PropertySet if don't exist
		if (DBMSNamesPropertyHandler.getDBMSNamesPropertySet(m_table) == null) {
			String caseVal = DBMSNamesPropertyHandler.getCasePropertyValue(m_table);
			if (caseVal.length() == 0) caseVal = DBMSNamesPropertyHandler.getGlobalCaseValue();
			String specVal = DBMSNamesPropertyHandler.getSpecCharPropertyValue(m_table);
			if (specVal.length() == 0) specVal = DBMSNamesPropertyHandler.getGlobalSpecCharValue();
			DBMSNamesPropertyHandler.createDBMSNamesPropertySet(m_table, caseVal, specVal);
		}
		
		// create a copy of the node in the specified table store
		PhysicalTable table = null;

		if (store == null) {
			// Without a caller store, a new store is created from the table's own store to hold
			// the copy.
			store = Workspace.getMdFactory().createObjectStore(m_table.getObjectStore(),
					"PhysicalTableCG: MoveToDBMS Store");
		}

		
		table = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(store,
				m_table.getObjectStore(), m_table);

		// get DatabaseSchema object that belongs to the library passed in
		List usingPkgs = newLibrary.getUsingPackages();
		RelationalSchema rSchema = newLibrary;

		// The first DatabaseSchema that uses the library is preferred. If there is none, the
		// library itself becomes the package.
		for (int i = 0; i < usingPkgs.size(); i++) {
			if (usingPkgs.get(i) instanceof DatabaseSchema) {
				rSchema = (RelationalSchema) usingPkgs.get(i);
				break;
			}
		}
		// set the DBMS naming convention properties
		cgReq.removeObjectFromCache(table);
		DBMSNamesPropertyHandler.createDBMSNamesPropertySet(table, (caseSensitive ? "Y" : "N"), (specialCharacters ? "Y" : "N"));

		// set the table package last
		table.setTablePackage(rSchema);
		cgReq.removeObjectFromCache(table);
		return table;
	}

	/**
	 * Set whether the table name should be changed when writing back to the repository if using
	 * an unquoted name.
	 * 
	 * Should be set to UNQUOTED_ACTION_NOTHING (don't case the name),
	 * UNQUOTED_ACTION_UPCASE (convert to all upper case),
	 * or UNQUOTED_ACTION_LOWERCASE (convert to all lower case).
	 */
	public void setUnquotedTableNameAction(String action) {
		m_unquotedTableNameAction = action;
	}
	
	public void setExcludeCOwnFromIndexCreate(boolean flag) {
		m_excludeCOwnFromIndexCreate = flag;
	}
	

	/**
	 * Returns a list of option models; currently always empty.
	 * @return the option models
	 * @throws RemoteException
	 */
	public List getOptionModels() throws RemoteException, ServiceException, ServerConnectionException, 
			MdException, IOException, SAXException, ParserConfigurationException {
		return new ArrayList();
	}

	@Override
	public String toString() {
		if(getMetadataClass() != null)
			return getMetadataClass().toString();
		return super.toString();
	}
	
}// PhysicalTableCG
