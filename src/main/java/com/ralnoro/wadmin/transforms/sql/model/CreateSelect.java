package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The statement "create table|view &lt;target&gt; as &lt;query&gt;": the query's results are
 * written to the target table. It is the statement of the SQL model when the step's role is
 * CreateSelect; it owns the query and the target table.
 */
public class CreateSelect extends AbstractClause implements SQLStatementInterface {

    private static final WAdminResource bundle = WAdminResource.getBundle(CreateSelect.class);
    public static final String TARGETTABLECHANGED = "TargetTableChanged"; //$NON-NLS-1$

    private Query m_query;
    private TargetTable m_targetTable;

    /**
     * @param select the stored select of the query, or null for a new one
     * @param table  the target table, or null
     */
    public CreateSelect(Select select, DataTable table) {
        // The query always exists. The target table may be null, and the query is then given null
        // as its target.
        m_query = new Query(select);
        m_query.setParentClause(this);
        if (table != null) {
            m_targetTable = new TargetTable(table);
            m_targetTable.setParent(this);
        }
        // Passed even when null, so the query and this statement always agree on the target.
        m_query.setTargetTable(m_targetTable);
    }

    public String getName() {
        return bundle.getString("CreateSelect.Name.txt"); //$NON-NLS-1$
    }

    /**
     * The model is passed down so that the query and the target share it.
     */
    public void setSQLModel(SQLModel model) {
        super.setSQLModel(model);
        m_query.setSQLModel(model);
        if (m_targetTable != null)
            m_targetTable.setSQLModel(model);
    }

    public Query getQuery() {
        return m_query;
    }

    public List getClauses() {
        return m_query.getClauses();
    }

    public TargetTable getTargetTable() {
        return m_targetTable;
    }

    /**
     * Makes the table the target: the old target leaves the statement, and the new one is loaded.
     */
    public void setTargetTable(DataTable table) {
        // The old target is detached from this statement before a new one is built. With null, the
        // statement is left with no target.
        if (m_targetTable != null)
            m_targetTable.setParent(null);
        m_targetTable = null;
        if (table != null) {
            m_targetTable = new TargetTable(table);
            // The model is set before the table loads, so the load can reach the store.
            m_targetTable.setSQLModel(getSQLModel());
            m_targetTable.setParent(this);
        }
        m_query.setTargetTable(m_targetTable);
        // A load failure is reported, but the new target stays in place and the change event still
        // fires.
        if (m_targetTable != null) {
            try {
                m_targetTable.moveDataToModel();
            } catch (MdException me) {
                // In silent mode the message goes to standard output instead of a dialog.
                if (getSQLModel().isSilentModeEnabled())
                    System.out.print(me.getLocalizedMessage());
                else
                    MessageUtil.displayMetadataExceptionMessage(me, "Accessing"); //$NON-NLS-1$
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            getSQLModel().fireChangeEvent(m_targetTable, TARGETTABLECHANGED);
        }
    }

    /**
     * Called by the target table when it leaves this statement.
     */
    protected void removeTargetTable() {
        m_targetTable = null;
        m_query.setTargetTable(null);
    }

    public List getSourceTables() {
        return m_query.getSourceTables();
    }

    public List getAllSourceTables() {
        return m_query.getAllSourceTables();
    }

    public List getSourceDataTables() {
        return m_query.getSourceDataTables();
    }

    public List findAllSourceTables(DataTable table) {
        return m_query.findAllSourceTables(table);
    }

    public boolean isSourceDataTablesSPDS() {
        return m_query.isSourceDataTablesSPDS();
    }

    public boolean isSourceTablesPassThruEnabled(CodegenRequest cgReq) {
        return m_query.isSourceTablesPassThruEnabled(cgReq);
    }

    public boolean isTargetTablePassThruEnabled(CodegenRequest cgReq) {
        return m_query.isTargetTablePassThruEnabled(cgReq);
    }

    /**
     * Writes "create table &lt;target&gt; (options) as" (a view when the target is one), then the
     * query, then the closing semicolon.
     */
    public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
        // The start is recorded before the description comment, so the clause's span includes the
        // comment.
        if (resetPosition)
            setStartingPosition(cgReq.getSourceBuffer().length());
        if (getDescription().length() > 0)
            cgReq.addCommentLine(getDescription());
        // With no target, only the query and the closing semicolon are written.
        if (m_targetTable != null) {
            cgReq.addSourceCode(m_targetTable.isTableAView() ? "create view " : "create table "); //$NON-NLS-1$ //$NON-NLS-2$
            cgReq.addSourceCode(m_targetTable.getDataTableName(cgReq));
            m_targetTable.genTableOptions(cgReq);
            cgReq.addSourceCode(" as\n"); //$NON-NLS-1$
        }
        m_query.appendClauseCode(cgReq, resetPosition);
        cgReq.addSourceCode(";\n"); //$NON-NLS-1$
        if (resetPosition)
            setEndingPosition(cgReq.getSourceBuffer().length());
    }

    public void moveDataToModel() throws MdException, RemoteException {
        // The model is handed down before loading, because the query's load uses it.
        m_query.setSQLModel(getSQLModel());
        if (m_targetTable != null)
            m_targetTable.setSQLModel(getSQLModel());
        m_query.moveDataToModel();
    }

    /**
     * Only the query is stored; nothing about the target table is written here.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        m_query.moveDataToStore();
    }

    public void dispose() {
        if (m_query != null && m_targetTable != null)
            m_query.dispose();
        // After this the query is null and the calls that reach it fail, so the statement must not
        // be used again.
        m_query = null;
        m_targetTable = null;
    }
}
