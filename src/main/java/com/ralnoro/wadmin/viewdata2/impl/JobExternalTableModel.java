/*
 * Shows an external file table inside a job. Before the inherited fetch runs, it generates a data
 * step from the table definition and submits it through the connection manager, so the query has a
 * table to read. getLibRef and getTableSQLName both branch on whether the table uses user-written
 * code, and getTableClause joins their results into the FROM clause. A per-instance flag keeps the
 * data step from being submitted again once it has succeeded. postFetchDataProcessing always fires
 * a full structure change. Column names are quoted when the table is case sensitive or contains
 * special characters.
 */
package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.viewdata2.ConnectionManager;
import com.ralnoro.wadmin.viewdata2.JobTableModel;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;

public class JobExternalTableModel extends JobTableModel {

	IExternalTable m_externalTable;

	/**
	 * Set only after submitSASCode returns without throwing, so a failed submission leaves it
	 * false and the next fetch generates and submits the data step again.
	 */
	private boolean m_workTableCreated = false;

	public JobExternalTableModel(IExternalTable externalTable,
			ConnectionManager connMgr) {
		super(externalTable);
		m_externalTable = externalTable;
		setConnectionManager(connMgr);
	}

	public String getLibRef() {
		if (m_externalTable.isUsingUserWrittenCode()) {
			// An empty libref makes getTableClause omit the "libref." prefix, so the table is
			// named by the macro reference alone.
			return "";
		} else {
			return "work";
		}
	}

	protected String getTableOptions() {
		return "";
	}

	protected void postFetchDataProcessing() throws ViewDataException {
		fireTableStructureChanged();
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

	protected boolean isQuotingRequired() {
		return m_externalTable.isCaseSensitive()
				|| m_externalTable.isSpecialCharacters();
	}

	public String getTableDisplayName() {
		return m_externalTable.getName();
	}

	public String getTableSQLName() {
		if (m_externalTable.isUsingUserWrittenCode()) {
			// Example through getTableClause: with user-written code the clause is " FROM
			// &SYSLAST"; otherwise it is " FROM work.ETLS_EFITABLE", and no options are appended
			// because getTableOptions returns "".
			return "&SYSLAST";
		} else {
			return "ETLS_EFITABLE";
		}
	}

	protected void fetchDataPreemptive() throws ViewDataException {
		try {
			// This must come before the inherited fetch, which queries the table that the
			// submitted data step produces.
			createWorkTable();

			super.fetchDataPreemptive();

		} catch (MdException e) {
			throw new ViewDataException(e);
		} catch (RemoteException re) {
			// The remote error is handed to the Workspace handler and not rethrown, so the method
			// returns normally without fetching any data.
			Workspace.handleRemoteException(re);
		} catch (WsAppServerFailException e) {
			throw new ViewDataException(e);
		} catch (WsAppServerCodeException e) {
			throw new ViewDataException(e);
		} catch (ServerException e) {
			throw new ViewDataException(e);
		} catch (CodegenException e) {
			throw new ViewDataException(e);
		} catch (BadLibraryDefinitionException e) {
			throw new ViewDataException(e);
		} catch (BadServerDefinitionException e) {
			throw new ViewDataException(e);
		}
	}

	protected void createWorkTable() throws WsAppServerFailException,
			WsAppServerCodeException, MdException, RemoteException,
			ServerException, BadServerDefinitionException, CodegenException,
			BadLibraryDefinitionException {

		// After the first successful creation, later fetches reuse the table already built in the
		// session.
		if (isWorkTableCreated())
			return;

		// The code comes from the external table definition, with a new code generation
		// environment created from two null arguments and the other arguments passed as fixed
		// literals.
		StringBuffer datastep = m_externalTable
				.getDataStepCodeToCreateTable(
						CodeGenerationEnvironmentFactory.getInstance()
								.createCodeGenerationEnvironment(null, null),
						"", true, "", false);

		getConnectionManager().submitSASCode(datastep.toString());
		setWorkTableCreated(true);
	}

	public String getTrueColumnSQLName(int column) {
		// Example: for a case-sensitive table the column name is quoted through DBMSNamesUtil;
		// otherwise the raw name from getTrueColumnName is used.
		if (isQuotingRequired()) {
			return DBMSNamesUtil.getQuotedString(getTrueColumnName(column),
					false);
		}
		return getTrueColumnName(column);
	}

	protected void setWorkTableCreated(boolean workTableCreated) {
		m_workTableCreated = workTableCreated;
	}

	protected boolean isWorkTableCreated() {
		return m_workTableCreated;
	}

	protected String getTableClause(String libref) throws MdException,
			RemoteException {
		String clause = " FROM ";
		// A null or empty libref adds no prefix; for "work" the clause becomes " FROM
		// work.ETLS_EFITABLE".
		if (libref != null && !"".equals(libref)) {
			clause += libref + ".";
		}
		clause += getTableSQLName();
		clause += getTableOptions();
		return clause;
	}

}
