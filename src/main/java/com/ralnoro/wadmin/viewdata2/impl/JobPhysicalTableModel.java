/*
 * Shows a physical table inside a job through the connection manager's app server. The libref
 * comes from the table's client library on the server that matches the app server. It falls back
 * to the submitted work library when no library is found or a lookup fails. Read options come from
 * the table definition, and after any logged failure they fall back to an empty string. Before
 * each fetch it resets the SAS obs option to max, then delegates to the inherited fetch.
 * Afterwards it fires either a structure change or a row insert, depending on whether the
 * displayed columns changed.
 */
package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.viewdata2.ConnectionManager;
import com.ralnoro.wadmin.viewdata2.JobTableModel;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.SubmitType;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class JobPhysicalTableModel extends JobTableModel {

	IPhysicalTable m_physicalTable;

	public JobPhysicalTableModel(IPhysicalTable physicalTable,
			ConnectionManager connMgr) {
		super(physicalTable);
		m_physicalTable = physicalTable;
		setConnectionManager(connMgr);
	}

	protected String getTableOptions() {
		try {
			return m_physicalTable.getReadTableOptions(true);
		} catch (RemoteException e) {
			Workspace.getDefaultLogger().error("RemoteException", e);
		} catch (MdException e) {
			Workspace.getDefaultLogger().error("MdException", e);
		} catch (BadLibraryDefinitionException e) {
			Workspace.getDefaultLogger().error(
					"BadLibraryDefinitionException", e);
		} catch (BadServerDefinitionException e) {
			Workspace.getDefaultLogger().error(
					"BadServerDefinitionException", e);
		} catch (CodegenException e) {
			Workspace.getDefaultLogger().error("CodegenException", e);
		} catch (ServerException e) {
			Workspace.getDefaultLogger().error("ServerException", e);
		}
		// Reached only after one of the exceptions above has been logged, so the query still runs,
		// but without read options.
		return "";
	}

	public String getLibRef() {
		WsAppServer appServer = getConnectionManager().getAppServer();
		try {
			// The server is resolved for the app server currently held by the connection manager,
			// so the libref follows whichever server the data is read from.
			IServer server = ModelUIUtilities.getServerForAppServer(
					m_physicalTable.getModel(), appServer);
			ILibrary lib = m_physicalTable.getClientLibrary(server);
			if (lib != null) {
				return lib.getLibref();
			}
			// No client library on that server, so the table is read from the work library.
			return SubmitType.getInstance().getSubmittedWorkLibrary();
		} catch (BadLibraryDefinitionException err) {
			MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException remoteErr) {
			Workspace.handleRemoteException(remoteErr);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		// Reached only after an error has been shown or handed to the Workspace handler; the work
		// library serves as a fallback.
		return SubmitType.getInstance().getSubmittedWorkLibrary();
	}

	protected void postFetchDataProcessing() throws ViewDataException {
		// A column change needs a structure change so the view rebuilds its columns; otherwise
		// only rows 0 to getRowCount() - 1 are announced as inserted.
		if (isDisplayColumnsChanged()) {
			fireTableStructureChanged();
		} else {
			fireTableRowsInserted(0, getRowCount() - 1);
		}
		// Cleared so that a later fetch with the same columns fires only a row insert.
		setDisplayColumnsChanged(false);
	}

	public boolean isFilterable() {
		return true;
	}

	public boolean isSortable() {
		return true;
	}

	public boolean isSubsetable() {
		return true;
	}

	protected void fetchDataPreemptive() throws ViewDataException {
		try {
			WsAppServer appServer = getConnectionManager().getAppServer();
			// With no app server the reset is skipped and the inherited fetch still runs.
			if (appServer != null) {
				// Sets the last observation to process to the maximum, lifting any row limit left
				// by code submitted earlier in the same session.
				appServer.submitSASCode("options obs = max;");
			}
			super.fetchDataPreemptive();

		} catch (WsAppServerCodeException err) {
			throw new ViewDataException(err);
		} catch (WsAppServerFailException err2) {
			throw new ViewDataException(err2);
		}
	}

}
