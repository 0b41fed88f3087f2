/*
 * Prepares the SAS app server connection used to view a job table. It chooses the server, assigns
 * the table's library there, and opens an SQL connection whose id is stored with setServerSQLID.
 * initNewAppServerConnection creates the default server and may replace it with the one the table
 * prefers. initExistingAppServerConnection reuses the server already held and must run only after
 * that server is connected. Metadata lookups go through a temporary OMRAdapter that is disposed in
 * a finally block. Library assignment and the existence check apply only to physical tables, while
 * external tables affect only the choice of server.
 */
package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.visuals.SubmitType;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class JobTableConnectionManager extends TableConnectionManager {

	/**
	 * Localized message bundle; it supplies the text used when the default app server cannot be
	 * created.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(JobTableConnectionManager.class);

	private ITable m_table;

	public JobTableConnectionManager(ITable table, WsAppServer appServer) {
		super(appServer, false);
		m_table = table;
	}

	public ITable getTable() {
		return m_table;
	}

	public String getPublicType() {
		return m_table.getPublicType();
	}

	public boolean isLibraryAvailable() {
		// Only physical tables carry a library, so every other table type reports none.
		if (m_table instanceof IPhysicalTable) {
			return ((IPhysicalTable) m_table).getLibrary() != null;
		} else {
			return false;
		}
	}

	public String getMacroDeclarationCode() throws MdException, RemoteException {
		try {
			// Code generation and definition errors are shown in an error dialog and yield an
			// empty string; metadata and remote errors propagate to the caller.
			return m_table.getDefaultParameterCode().toString();
		} catch (BadLibraryDefinitionException err) {
			MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (BadServerDefinitionException err) {
			MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (ServerException err) {
			MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (CodegenException err) {
			MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		return "";
	}

	/*
	 * Must call after getting connection to AppServer!
	 */
	public void initExistingAppServerConnection() throws ViewDataException,
			MdException, RemoteException, WsAppServerFailException,
			WsAppServerCodeException, WsAppServerLibraryException {

		// Precondition: an app server must already be set, because it is used for both the libref
		// assignment and the SQL connection below.
		WsAppServer appServer = getAppServer();

		if (m_table instanceof IPhysicalTable) {
			// assign the library
			IModel mdl = m_table.getModel();
			OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(),
					m_table.getName() + " view data "
							+ "initExistingAppServerConnection()");

			try {
				IServer server = ModelUIUtilities.getServerForAppServer(mdl,
						appServer);

				// A bad library definition is shown but not thrown, which leaves clientLibrary
				// null. No libref is assigned, but the SQL connection still opens.
				ILibrary clientLibrary = null;
				try {
					clientLibrary = ((IPhysicalTable) m_table)
							.getClientLibrary(server);
				} catch (BadLibraryDefinitionException badLibErr) {
					MessageUtil.displayMessage(badLibErr
							.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				}

				Root metadataLibrary = null;
				if (clientLibrary != null) {
					// populateFor must run before acquireOMRObject so the adapter has loaded the
					// library's metadata. The object it returns is cast to SASLibrary for
					// assignLibref.
					omr.populateFor(clientLibrary);
					metadataLibrary = omr.acquireOMRObject(clientLibrary);
					if (metadataLibrary != null) {
						appServer.assignLibref((SASLibrary) metadataLibrary);
					}
				}

			} finally {
				// The adapter is released even when the lookup or the assignment throws.
				omr.dispose();
			}
		}
		// grab the server ID
		String serverSQLID = appServer
				.openAssignedSQLConnection(getConnectionProperties());
		setServerSQLID(serverSQLID);
	}

	public String getTableServerID() {
		// The result stays "" for non-physical tables and whenever a lookup fails. Errors are
		// logged and then shown or handed to the Workspace handler, never thrown.
		String serverId = "";
		IModel mdl = m_table.getModel();
		OMRAdapter omr = null;
		try {
			omr = new OMRAdapter(mdl, Workspace.getMdFactory(),
					m_table.getName() + " view data "
							+ "JobTableConnectionManager:getTableServerId()");
			if (m_table instanceof IPhysicalTable) {
				IPhysicalTable pTable = ((IPhysicalTable) m_table);
				WsAppServer appServer = getAppServer();
				if (appServer != null) {
					// The table chooses its own server, starting from the one that matches the
					// current app server. If it yields none, the id stays "".
					IServer server = pTable.getServer(ModelUIUtilities
							.getServerForAppServer(mdl, appServer));
					if (server != null) {
						serverId = server.getID();
					}
				} else {
					// With no app server yet, the id of the default app server stands in.
					serverId = WsAppServer.getDefaultAppServerFQID();
				}
			}
		} catch (RemoteException rmtErr) {
			Workspace.getDefaultLogger().error("RemoteException", rmtErr);
			Workspace.handleRemoteException(rmtErr);
		} catch (BadLibraryDefinitionException blErr) {
			Workspace.getDefaultLogger().error(
					"BadLibraryDefinitionException", blErr);
			MessageUtil.displayMessage(blErr.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (BadServerDefinitionException bsErr) {
			Workspace.getDefaultLogger().error(
					"BadServerDefinitionException", bsErr);
			MessageUtil.displayMessage(bsErr.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (MdException mdErr) {
			Workspace.getDefaultLogger().error("MdException", mdErr);
			MessageUtil.displayMetadataExceptionMessage(mdErr, "Accessing");
		} finally {
			if (omr != null) {
				omr.dispose();
			}
		}
		return serverId;
	}

	public void initNewAppServerConnection() throws ViewDataException,
			MdException, RemoteException, WsAppServerFailException,
			WsAppServerCodeException, WsAppServerLibraryException {
		// The new default server may be replaced below. The caller's own server is never used
		// here.
		WsAppServer appServer = WsAppServer.createDefaultAppServer();

		if (appServer == null) {
			// Failing here throws before any adapter is created, so the finally block has nothing
			// to release.
			throw new ViewDataException(bundle
					.getString("MetadataConnectionManager.DefAppServerCreationFailed.txt"));
		}

		IModel mdl = m_table.getModel();
		OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(),
				m_table.getName() + " view data "
						+ "initExistingAppServerConnection()");

		try {
			if (m_table instanceof IPhysicalTable) {

				IServer defaultServer = ModelUIUtilities
						.getServerForAppServer(mdl, appServer);
				IServer bestServer = ((IPhysicalTable) m_table)
						.getServer(defaultServer);

				// This is an identity comparison. When the table's preferred server is not the
				// very object passed in, the default app server is disposed and a new one is
				// created from the preferred server's id.
				if (bestServer != defaultServer) {
					appServer.dispose();
					appServer = WsAppServer.createAppServer(bestServer.getID());
				}

				ILibrary clientLibrary = null;
				try {
					clientLibrary = ((IPhysicalTable) m_table)
							.getClientLibrary(bestServer);
				} catch (BadLibraryDefinitionException badLibErr) {
					MessageUtil.displayMessage(badLibErr
							.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				}

				Root metadataLibrary = null;
				if (clientLibrary != null) {
					omr.populateFor(clientLibrary);
					metadataLibrary = omr.acquireOMRObject(clientLibrary);
				}
				// A library is assigned only when the client library and its metadata object were
				// both found; otherwise the server is stored without one.
				if (metadataLibrary != null) {
					appServer.assignLibref((SASLibrary) metadataLibrary);
				}

				// The server is stored only after any swap, so the connection manager holds the
				// server that actually has the library.
				setAppServer(appServer);

			} else if (m_table instanceof IExternalTable) {
				IServer server = ((IExternalTable) m_table).getServer();
				// For external tables, the server is switched only when the table names one and
				// its id differs from the app server's fully qualified id.
				if (server != null
						&& !server.getID()
								.equals(appServer.getServerFQID())) {
					appServer.dispose();
					appServer = WsAppServer.createAppServer(server.getID());
				}
				setAppServer(appServer);
			}
		} catch (BadLibraryDefinitionException badLibErr) {
			MessageUtil.displayMessage(badLibErr.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			// Even after a definition error, the server, which may be a replacement, is stored
			// before the SQL connection opens below.
			setAppServer(appServer);
		} catch (BadServerDefinitionException badSvrErr) {
			MessageUtil.displayMessage(badSvrErr.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			setAppServer(appServer);
		} finally {
			if (omr != null) {
				omr.dispose();
			}
		}
		// This uses the local variable, so the SQL connection opens on the replacement server when
		// a swap happened.
		String serverSQLID = appServer
				.openAssignedSQLConnection(getConnectionProperties());
		setServerSQLID(serverSQLID);
	}

	public boolean isTableSpecialCharacters() {
		return m_table.isSpecialCharacters();
	}

	public boolean doesTableExist() throws ViewDataException, SQLException,
			WsAppServerFailException, MdException {
		// Only physical tables can be checked; any other type reports that the table does not
		// exist.
		if (!(m_table instanceof IPhysicalTable)) {
			return false;
		}
		// With no library, the check looks in the submitted work library.
		String libname = SubmitType.getInstance().getSubmittedWorkLibrary();
		ILibrary lib = ((IPhysicalTable) m_table).getLibrary();
		if (lib != null) {
			libname = lib.getLibref();
		}
		String tableName = ((IPhysicalTable) m_table).getSASTableName();

		// Example: libref "mylib" is checked as "MYLIB", while the table name is passed unchanged
		// along with the table's quoting flag.
		return getAppServer().doesTableExist(libname.toUpperCase(), tableName,
				m_table.isQuoted());
	}

	/**
	 * Creates the physical table by submitting the generated create code to
	 * the app server.
	 * 
	 * @throws RemoteException
	 */
	public void createTable() throws ViewDataException, MdException,
			RemoteException, WsAppServerFailException,
			WsAppServerCodeException, CodegenException,
			BadLibraryDefinitionException, BadServerDefinitionException,
			ServerException {

		// Requires a physical table, because m_table is cast to IPhysicalTable below.
		WsAppServer appServer = getAppServer();
		IServer server = ModelUIUtilities.getServerForAppServer(m_table
				.getModel(), appServer);
		ICodeGenerationEnvironment env = new CodeGenerationEnvironment(server);
		env.setGenerateRCSetCalls(false);
		ICodeSegment codeSegment = env.createNewCodeSegment(m_table);
		// Quoting follows the table's own flag so that generated names match how the table is
		// referenced elsewhere.
		codeSegment.setQuoting(m_table.isQuoted());
		((IPhysicalTable) m_table).getDBMSType().create(codeSegment,
				(IPhysicalTable) m_table, false, true,
				true, false, "", null);
		// The generated create code is submitted to the same app server the table is viewed on.
		appServer.submitSASCode(codeSegment.getGeneratedCode().toString());
	}
}
