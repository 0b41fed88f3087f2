/*
 * Models one SQL SELECT statement as an editable tree with select results, a FROM clause that
 * holds joins and subqueries, optional WHERE, GROUP BY, HAVING and ORDER BY clauses, a list of
 * source tables and one target table. moveDataToModel builds the tree from a Select metadata
 * object, creating a default one when none was given. On a first-time load it also reconciles the
 * source tables with the model's transform sources. moveDataToStore writes the tree back.
 * Structural edits (clauses, joins, subqueries, sources) wire new parts to the shared SQLModel and
 * fire change events through it, often with event firing switched off for the duration and
 * restored in a finally block. appendClauseCode emits the clauses in SQL order, and the
 * pass-through checks inspect the code generators of the source tables.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodeGenInterface;
import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.DBMSSTORE;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.codegen.SASSPDS;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.GroupByClause;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OrderByClause;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.wadmin.pfd.MappingUtil;
import com.ralnoro.wadmin.transforms.sql.AliasNameDialog;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Each clause kind has its own field, so a query holds at most one of each optional clause. In the
 * shown code m_selectResults and m_from are assigned only by moveDataToModel, so they stay null
 * until that has run.
 */
public class Query extends AbstractClause
        implements SQLStatementInterface {
    private static final WAdminResource bundle = WAdminResource
            .getBundle(Query.class);
    /**
     * These names match the string literals passed to fireChangeEvent by addClauseImpl,
     * removeClauseImpl, addSourceTable and removeSourceTable.
     */
    public static final String CLAUSEADDED = "ClauseAdded";
    public static final String CLAUSEREMOVED = "ClauseRemoved";
    public static final String SOURCETABLEADDED = "SourceTableAdded";
    public static final String SOURCETABLEREMOVED = "SourceTableRemoved";
    /**
     * Mirrors m_targetTable's DataTable; setTargetTable and moveDataToModel keep the two in step,
     * and autoMap uses it as the mapping target.
     */
    protected DataTable m_dataTable;
    protected Select m_select;
    protected ClauseInterface m_parentClause;
    /**
     * SourceTable objects owned directly by this query; moveDataToStore writes them back as the
     * Select's classifier sources.
     */
    protected List m_lSourceTables;
    protected TargetTable m_targetTable;
    protected SelectResults m_selectResults;
    protected From m_from;
    protected Where m_where;
    protected Having m_having;
    protected GroupBy m_groupBy;
    protected OrderBy m_orderBy;
    /**
     * Kept apart from m_lSourceTables and filled only through addSubQuerySourceTable;
     * getSourceDataTables, findAllSourceTables and isSourceTablesPassThruEnabled include it, while
     * getAllSourceTables does not.
     */
    protected List m_lSubQuerySources;

    /**
     * With a null Select, moveDataToModel later creates a default Select from the model's
     * transform sources and the target table.
     */
    public Query() {
        this(null);
    }

    public Query(Select select) {
        m_select = select;
        m_lSourceTables = new ArrayList();
        m_lSubQuerySources = new ArrayList();
    }

    @Override
    public List getClauses() {
        // Capacity 6 is the largest number of clauses a query can hold. Select results and FROM
        // are always added, even while still null before moveDataToModel; the optional clauses
        // follow in SQL text order and only when present.
        List lClauses = new ArrayList(6);
        lClauses.add(m_selectResults);
        lClauses.add(m_from);
        if (m_where != null) {
            lClauses.add(m_where);
        }
        if (m_groupBy != null) {
            lClauses.add(m_groupBy);
        }
        if (m_having != null) {
            lClauses.add(m_having);
        }
        if (m_orderBy != null) {
            lClauses.add(m_orderBy);
        }
        return lClauses;
    }

    /**
     * Returns null for an optional clause that has not been added; any type not listed, FROM
     * included, throws UnsupportedOperationException.
     */
    public ClauseInterface getClause(ClauseType type) {
        if (type == ClauseType.WHERE)
            return m_where;
        else if (type == ClauseType.HAVING)
            return m_having;
        else if (type == ClauseType.ORDERBY)
            return m_orderBy;
        else if (type == ClauseType.GROUPBY)
            return m_groupBy;
        else if (type == ClauseType.SELECT) {
            return m_selectResults;
        }
        throw new UnsupportedOperationException("Get of " + type
                + " not supported.");
    }

    @Override
    public String getName() {
        // Delegates to the parent clause, so setParentClause must have been called first or this
        // throws NullPointerException.
        return m_parentClause.getName();
    }

    @Override
    public Query getQuery() {
        return this;
    }

    public ClauseInterface getParentClause() {
        return m_parentClause;
    }

    public void setParentClause(ClauseInterface parentClause) {
        m_parentClause = parentClause;
    }

    /**
     * Idempotent per type: asking twice for WHERE returns the same Where instance, and only the
     * first call fires a ClauseAdded event. SELECT and FROM cannot be added here and throw
     * UnsupportedOperationException.
     */
    public ClauseInterface addClause(ClauseType type) {
        if (type == ClauseType.WHERE) {
            if (m_where != null) {
                return m_where;
            }
            m_where = new Where();
            addClauseImpl(m_where);
            return m_where;
        } else if (type == ClauseType.HAVING) {
            if (m_having != null) {
                return m_having;
            }
            m_having = new Having();
            addClauseImpl(m_having);
            return m_having;
        } else if (type == ClauseType.ORDERBY) {
            if (m_orderBy != null) {
                return m_orderBy;
            }
            m_orderBy = new OrderBy();
            addClauseImpl(m_orderBy);
            return m_orderBy;
        } else if (type == ClauseType.GROUPBY) {
            if (m_groupBy != null) {
                return m_groupBy;
            }
            m_groupBy = new GroupBy();
            addClauseImpl(m_groupBy);
            return m_groupBy;
        }
        throw new UnsupportedOperationException("Add of " + type
                + " not supported.");
    }

    /**
     * The model and parent query are set before the event fires, so listeners receive a clause
     * that is already attached to this query.
     */
    protected void addClauseImpl(AbstractClause clause) {
        clause.setSQLModel(getSQLModel());
        clause.setParentQuery(this);
        getSQLModel().fireChangeEvent(clause, "ClauseAdded", this);
    }

    /**
     * Compares classes with ==, so a subclass of Where, Having, GroupBy or OrderBy yields false
     * even when that slot is empty.
     */
    public boolean canAddClause(Class clauseClass) {
        if ((clauseClass == Where.class) && (m_where == null))
            return true;
        if ((clauseClass == Having.class) && (m_having == null))
            return true;
        if ((clauseClass == com.ralnoro.wadmin.transforms.sql.model.GroupBy.class)
                && (m_groupBy == null))
            return true;
        if ((clauseClass == com.ralnoro.wadmin.transforms.sql.model.OrderBy.class)
                && (m_orderBy == null))
            return true;
        return false;
    }

    /**
     * For the optional clauses the field is cleared before disposal, so getClause and getClauses
     * stop returning the clause at once. SubQuery and Join first detach themselves from their
     * place in the FROM tree through remove(). Any other clause is only disposed and unhooked.
     */
    public void removeClause(ClauseInterface clause) {
        if (clause == m_where) {
            m_where = null;
            removeClauseImpl((AbstractClause) clause);
        } else if (clause == m_having) {
            m_having = null;
            removeClauseImpl((AbstractClause) clause);
        } else if (clause == m_groupBy) {
            m_groupBy = null;
            removeClauseImpl((AbstractClause) clause);
        } else if (clause == m_orderBy) {
            m_orderBy = null;
            removeClauseImpl((AbstractClause) clause);
        } else if ((clause instanceof SubQuery)) {
            ((SubQuery) clause).remove();
            removeClauseImpl((AbstractClause) clause);
        } else if ((clause instanceof Join)) {
            ((Join) clause).remove();
            removeClauseImpl((AbstractClause) clause);
        } else {
            removeClauseImpl((AbstractClause) clause);
        }
    }

    /**
     * Disposes first, then unhooks model and parent. The event is fired through this query's model
     * because the clause no longer has one.
     */
    private void removeClauseImpl(AbstractClause clause) {
        clause.dispose();
        clause.setSQLModel(null);
        clause.setParentQuery(null);
        getSQLModel().fireChangeEvent(clause, "ClauseRemoved", this);
    }

    public SelectResults getSelectResults() {
        return m_selectResults;
    }

    public From getFrom() {
        return m_from;
    }

    public Where getWhere() {
        return m_where;
    }

    public Having getHaving() {
        return m_having;
    }

    public OrderBy getOrderBy() {
        return m_orderBy;
    }

    public GroupBy getGroupBy() {
        return m_groupBy;
    }

    /**
     * Builds a join from existing metadata and wires it to this query but fires no event and does
     * not place it in the FROM tree; the caller must do that.
     */
    public Join addJoin(ClassifierMap map) {
        Join join = new Join(map);
        addJoinImpl(join);
        return join;
    }

    /**
     * Sides are set after wiring, so the join already knows its model and parent query when the
     * sides are attached.
     */
    public Join addJoin(SourceTableInterface left, SourceTableInterface right,
                        String type) {
        Join join = new Join(type);
        addJoinImpl(join);
        join.setLeftSide(left);
        join.setRightSide(right);
        return join;
    }

    private void addJoinImpl(Join join) {
        join.setSQLModel(getSQLModel());
        join.setParentQuery(this);
    }

    /**
     * Wraps an existing source in a new join: the empty join first takes the source's place in its
     * parent through replaceSource, then the source becomes its left side, and the right side
     * stays empty for the caller to fill. Example: FROM A becomes FROM A join (empty), as
     * moveDataToModel does before setting the right side. Events are suppressed only if they were
     * on at entry.
     */
    public Join insertJoin(String type, SourceTableInterface source) {
        SQLModel model = getSQLModel();
        boolean enabledEvents = model.isFireEventsEnabled();
        if (enabledEvents) {
            model.setFireEventsEnabled(false);
        }
        try {
            Join join = addJoin(null, null, type);
            replaceSource(source, join);
            join.setLeftSide(source);
            // Events are switched back on before returning, and the finally block then calls the
            // variant that avoids an unknown-changes event; on an exception only the finally call
            // runs.
            if (enabledEvents) {
                model.setFireEventsEnabled(enabledEvents);
            }
            return join;
        } finally {
            if (enabledEvents) {
                getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
            }
        }
    }

    /**
     * Creates an empty subquery and loads its metadata with events suppressed. A metadata error is
     * printed in silent mode or shown in a dialog otherwise, and the subquery is returned in
     * either case.
     */
    public SubQuery addSubQuery() {
        SubQuery subquery = new SubQuery();
        addSubQueryImpl(subquery);
        SQLModel model = getSQLModel();
        boolean enabledEvents = model.isFireEventsEnabled();
        try {
            if (enabledEvents) {
                model.setFireEventsEnabled(false);
            }
            subquery.moveDataToModel();
        } catch (MdException me) {
            if (getSQLModel().isSilentModeEnabled())
                System.out.print(me.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        } finally {
            if (enabledEvents)
                model.setFireEventsEnabledWithOutUnknownChangesEvent();
        }

        return subquery;
    }

    /**
     * Unlike the no-argument form, this does not call moveDataToModel, so the caller must load the
     * subquery.
     */
    public SubQuery addSubQuery(QueryTable table) {
        SubQuery subquery = new SubQuery(table);
        addSubQueryImpl(subquery);
        return subquery;
    }

    public SubQuery addSubQuery(Select selectObject) {
        SubQuery subquery = new SubQuery(selectObject);
        addSubQueryImpl(subquery);
        return subquery;
    }

    /**
     * The subquery's parent clause and parent query are both this query; callers that place it
     * elsewhere in the FROM tree rely on replaceSource to re-parent it.
     */
    private void addSubQueryImpl(SubQuery subquery) {
        SQLModel model = getSQLModel();
        subquery.setSQLModel(model);
        subquery.setParentClause(this);
        subquery.setParentQuery(this);
    }

    /**
     * Pushes a source down into a new subquery. The subquery takes the source's place, every
     * clause expression that refers to the source is dropped, the source leaves this query's list
     * and joins the subquery, and it becomes the subquery's FROM source. Unlike insertJoin, events
     * are switched off regardless of their state at entry and are switched on again on every exit
     * path. source must be a SourceTable or the casts throw ClassCastException.
     */
    public SubQuery insertSubQuery(SourceTableInterface source) {
        getSQLModel().setFireEventsEnabled(false);
        try {
            SubQuery subquery = addSubQuery();

            replaceSource(source, subquery);

            // Requires m_selectResults, so moveDataToModel must have run on this query before this
            // call.
            m_selectResults.removeResultsContainingTable((TableInterface) source);

            if (m_where != null) {
                m_where
                        .removeExpressionsContainingSourceTable((TableInterface) source);
            }

            if (m_having != null) {
                m_having
                        .removeExpressionsContainingSourceTable((TableInterface) source);
            }

            if (m_orderBy != null) {
                m_orderBy
                        .removeOrderByColumnsAssociatedWithSourceTable((TableInterface) source);
            }
            if (m_groupBy != null) {
                m_groupBy
                        .removeGroupByColumnsAssociatedWithSourceTable((TableInterface) source);
            }

            // removeSourceTable cleans the source's mappings and fires SourceTableRemoved; it does
            // not touch the FROM tree, which replaceSource has already changed.
            removeSourceTable((SourceTable) source);

            subquery.addSourceTable((SourceTable) source);

            subquery.getFrom().setSource(source);

            getSQLModel().setFireEventsEnabled(true);
            return subquery;
        } finally {
            getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
        }
    }

    /**
     * Puts newSource into the slot that oldSource occupies. With a null oldSource the slot is the
     * FROM clause. The steps before the placement reset transform roles and detach tables without
     * removing them, so an old source can be re-parented afterwards by insertJoin or
     * insertSubQuery.
     */
    public void replaceSource(SourceTableInterface oldSource,
                              SourceTableInterface newSource) {
        ClauseInterface parent = oldSource != null ? oldSource.getParent()
                : m_from;

        // A subquery that sits directly under FROM has its transform role reset before it is
        // displaced; one nested in a join does not.
        if ((oldSource != null) && (oldSource instanceof SubQuery)
                && ((parent instanceof From))) {
            ((SubQuery) oldSource).resetTransformRole();
        }

        // Collapsing a join onto one of its own table sides. Example: join(A, B) replaced by A
        // clears A's parent, empties the join's left side, and A then takes the join's place in
        // the join's parent.
        if ((oldSource != null) && (oldSource instanceof Join)) {
            ((Join) oldSource).resetTransformRole();

            if ((newSource instanceof AbstractTable)) {
                boolean isLeftSide = false;
                if (((Join) oldSource).getLeftSide() == newSource)
                    isLeftSide = true;
                else
                    isLeftSide = false;
                ((AbstractTable) newSource).setParentNoRemove(null);
                if (isLeftSide)
                    ((Join) oldSource).setLeftSide(null);
                else {
                    ((Join) oldSource).setRightSide(null);
                }

            }

        }

        // A table replaced by a join or subquery is only unhooked from its parent here, so
        // insertJoin can reattach it as the join's left side.
        if ((oldSource != null) && (oldSource instanceof AbstractTable)
                && (!(newSource instanceof AbstractTable))) {
            ((AbstractTable) oldSource).setParentNoRemove(null);
        }

        if ((parent instanceof From))
            ((From) parent).setSource(newSource);
        else if ((parent instanceof Join)) {
            Join joinParent = (Join) parent;
            // Matches by identity: if oldSource is not the left side it is assumed to be the right
            // side.
            if (joinParent.getLeftSide() == oldSource)
                joinParent.setLeftSide(newSource);
            else {
                joinParent.setRightSide(newSource);
            }
        }

        // Only a table-for-table swap fully removes the old source; in every other case the old
        // source survives for the caller.
        if (((oldSource instanceof SourceTable))
                && ((newSource instanceof SourceTable)))
            oldSource.remove();
    }

    public boolean hasImplicitJoin() {
        return m_from.hasImplicitJoin();
    }

    @Override
    public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
        if (resetPosition) {
            setStartingPosition(cgReq.getSourceBuffer().length());
        }

        appendClauseCode(m_selectResults, cgReq, resetPosition);
        appendClauseCode(m_from, cgReq, resetPosition);
        appendClauseCode(m_where, cgReq, resetPosition);
        appendClauseCode(m_groupBy, cgReq, resetPosition);
        appendClauseCode(m_having, cgReq, resetPosition);
        appendClauseCode(m_orderBy, cgReq, resetPosition);

        if (resetPosition)
            setEndingPosition(cgReq.getSourceBuffer().length());
    }

    /**
     * Builds one attribute block per target column, separated by ",\n" with no trailing separator.
     * Example: column NAME, length 8, format F gives "NAME length = 8\n     format = F". The
     * indent is the quoted name's length plus one space, so the attribute lines line up after the
     * name. If quoting fails the name stays "" and the indent is one space. Format, informat and
     * description must be non-null because their lengths are read.
     */
    public StringBuffer getSelectResultsForPassthru() {
        StringBuffer code = new StringBuffer();
        List tableColumns = m_targetTable.getTableColumns();
        int size = tableColumns.size();
        String columnName = null;
        CodegenRequest cgReq = getSQLModel().getCodegenRequest();
        for (int i = 0; i < size; i++) {
            TableColumn tColumn = (TableColumn) tableColumns.get(i);
            columnName = "";
            try {
                columnName = DBMSNamesUtil.getQuotedName(tColumn.getName(),
                        tColumn.getParent().getDataTable(),
                        cgReq.getQuoting(), false);
            } catch (MdException exc) {
                if (getSQLModel().isSilentModeEnabled())
                    System.out.print(exc.getLocalizedMessage());
                else {
                    MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
                }
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            code.append(columnName);
            String format;
            char[] indent = new char[columnName.length() + 1];
            Arrays.fill(indent, ' ');
            // Length is always written; format, informat and label lines follow only when their
            // text is non-empty.
            code.append(" length = ").append(tColumn.getLength());

            format = tColumn.getFormat();
            String informat = tColumn.getInformat();
            String desc = tColumn.getDescription();
            if (format.length() > 0) {
                code.append("\n").append(String.valueOf(indent)).append("format = ").append(
                        format);
            }
            if (informat.length() > 0) {
                code.append("\n").append(String.valueOf(indent)).append("informat = ").append(
                        informat);
            }
            if (desc.length() > 0) {
                code.append("\n").append(String.valueOf(indent)).append(
                        cgReq.getLabelStatement(desc));
            }

            if (i != size - 1) {
                code.append(",\n");
            }
        }
        return code;
    }

    public List getUnMappedColumns() {
        return m_selectResults.getUnMappedColumns();
    }

    protected void appendClauseCode(ClauseInterface clause,
                                    CodegenRequest cgReq, boolean resetPosition) {
        if (clause != null)
            clause.appendClauseCode(cgReq, resetPosition);
    }

    @Override
    public List getSourceTables() {
        return m_lSourceTables;
    }

    /**
     * Returns a new list: the direct sources plus the target table of each subquery in FROM, so a
     * subquery's output is treated as a table. Callers may add to it without changing
     * m_lSourceTables.
     */
    @Override
    public List getAllSourceTables() {
        ArrayList list = new ArrayList();
        list.addAll(m_lSourceTables);
        List subqueries = m_from.getSubqueries();
        for (int i = 0; i < subqueries.size(); i++) {
            SubQuery subquery = (SubQuery) subqueries.get(i);
            list.add(subquery.getTargetTable());
        }

        return list;
    }

    @Override
    public List getSourceDataTables() {
        List sTables = new ArrayList();
        List sourceTables = new ArrayList();
        sourceTables.addAll(getSourceTables());
        sourceTables.addAll(getSubQuerySourceTables());
        int size = sourceTables.size();
        for (int i = 0; i < size; i++) {
            AbstractTable table = (AbstractTable) sourceTables.get(i);
            DataTable dTable = table.getDataTable();
            if (dTable != null)
                sTables.add(dTable);
        }
        return sTables;
    }

    @Override
    public boolean isSourceDataTablesSPDS() {
        boolean areSPDS = true;
        List tables = getSourceDataTables();
        int size = tables.size();
        if (size == 0)
            return false;
        for (int i = 0; i < size; i++) {
            CodeGenInterface tCG;
            try {
                tCG = CodeGenUtil
                        .getCodeGenClass((CMetadata) tables.get(i));
                if (!(tCG instanceof SASSPDS)) {
                    areSPDS = false;
                    break;
                }
            } catch (MdException exc) {
                if (getSQLModel().isSilentModeEnabled())
                    System.out.print(exc.getLocalizedMessage());
                else {
                    MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
                }
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
        return areSPDS;
    }

    /**
     * The table joins the list before it loads, then autoMap maps its columns onto the target. A
     * load or mapping error is reported, and the table stays in the list and is still returned.
     * SourceTableAdded is fired after the finally block, when event firing has been restored.
     */
    public SourceTableInterface addSourceTable(DataTable table) {
        SourceTable srcTable = new SourceTable(table);
        srcTable.setParentQuery(this);
        SQLModel model = getSQLModel();
        srcTable.setSQLModel(model);
        boolean enabledEvents = model.isFireEventsEnabled();
        try {
            if (enabledEvents) {
                model.setFireEventsEnabled(false);
            }
            m_lSourceTables.add(srcTable);
            srcTable.moveDataToModel();

            autoMap(table, m_dataTable);
        } catch (MdException me) {
            if (getSQLModel().isSilentModeEnabled())
                System.out.print(me.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        } finally {
            if (enabledEvents) {
                model.setFireEventsEnabledWithOutUnknownChangesEvent();
            }
        }

        getSQLModel().fireChangeEvent(srcTable, "SourceTableAdded");
        return srcTable;
    }

    /**
     * Mappings are cleaned before the table leaves the list; the table is not detached from the
     * FROM tree here.
     */
    public void removeSourceTable(SourceTable srcTable) {
        srcTable.cleanSourceMappings(this);

        m_lSourceTables.remove(srcTable);

        getSQLModel().fireChangeEvent(srcTable, "SourceTableRemoved");
    }

    protected List getSubQuerySourceTables() {
        return m_lSubQuerySources;
    }

    public void addSubQuerySourceTable(SourceTable srcTable) {
        m_lSubQuerySources.add(srcTable);
    }

    public void removeSubQuerySourceTable(SourceTable srcTable) {
        m_lSubQuerySources.remove(srcTable);
    }

    /**
     * Direct sources only, de-duplicated by FQID ignoring case and kept in first-seen order.
     * Example: A, a (same FQID, other case), B gives [A, B]. A RemoteException is handed to the
     * workspace and null is returned.
     */
    public List getUniqueListOfSourceDataTables() {
        try {
            ArrayList list = new ArrayList();
            DataTable table;
            for (int i = 0; i < m_lSourceTables.size(); i++) {
                SourceTable srcTbl = (SourceTable) m_lSourceTables.get(i);
                table = srcTbl.getDataTable();
                boolean found = false;
                for (int j = 0; j < list.size(); j++) {
                    DataTable tbl = (DataTable) list.get(j);
                    if (!tbl.getFQID().equalsIgnoreCase(table.getFQID()))
                        continue;
                    found = true;
                    break;
                }

                if (!found)
                    list.add(table);
            }
            return list;
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        return null;
    }

    /**
     * Keeps m_dataTable equal to the table's DataTable, or null when the target is cleared.
     */
    public void setTargetTable(TargetTable table) {
        m_targetTable = table;
        if (m_targetTable != null) {
            m_dataTable = m_targetTable.getDataTable();
            m_targetTable.setParentQuery(this);
        } else {
            m_dataTable = null;
        }
    }

    @Override
    public TargetTable getTargetTable() {
        return m_targetTable;
    }

    public DataTable getTargetDataTable() {
        return m_dataTable;
    }

    /**
     * Same cleanup as insertSubQuery applies to the optional clauses, without touching select
     * results.
     */
    protected void removeExpressionsContainingSourceTable(TableInterface table) {
        if (m_where != null) {
            m_where.removeExpressionsContainingSourceTable(table);
        }
        if (m_having != null) {
            m_having.removeExpressionsContainingSourceTable(table);
        }
        if (m_orderBy != null) {
            m_orderBy.removeOrderByColumnsAssociatedWithSourceTable(table);
        }
        if (m_groupBy != null)
            m_groupBy.removeGroupByColumnsAssociatedWithSourceTable(table);
    }

    /**
     * Exact, case-sensitive alias match over getAllSourceTables, so subquery target tables count;
     * the first match wins and null means none.
     */
    protected AbstractTable findSourceTable(String aliasName) {
        AbstractTable srcTable = null;
        List srcTables = getAllSourceTables();
        for (int i = 0; i < srcTables.size(); i++) {
            AbstractTable source = (AbstractTable) srcTables.get(i);
            if (source.getAlias().equals(aliasName)) {
                srcTable = source;
                break;
            }
        }

        return srcTable;
    }

    /**
     * Prefers an unaliased match and returns it immediately; otherwise returns the first aliased
     * match. Example: [X alias "x1", X unaliased] gives the second, and [X "x1", X "x2"] gives the
     * first. Returns null when nothing matches or on RemoteException.
     */
    protected AbstractTable findSourceTable(DataTable table) {
        try {
            ArrayList matchingTables = new ArrayList();
            ArrayList srcTables = new ArrayList();
            srcTables.addAll(getAllSourceTables());
            for (int i = 0; i < srcTables.size(); i++) {
                AbstractTable source = (AbstractTable) srcTables.get(i);
                if ((source.getDataTable() != null)
                        && (source.getDataTable().getFQID().equalsIgnoreCase(
                        table.getFQID()))) {
                    matchingTables.add(source);
                    if (source.getAlias().length() == 0) {
                        return source;
                    }
                }
            }

            if (matchingTables.isEmpty()) {
                return null;
            }

            return (AbstractTable) matchingTables.get(0);
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        return null;
    }

    /**
     * Also searches the target table, which is appended last. For aliased non-target tables the
     * QueryTable behind the alias is compared instead of the DataTable. Only an unaliased
     * SourceTable short-circuits, so a target match is returned only when it is the first match
     * found.
     */
    protected AbstractTable findTable(DataTable table) {
        try {
            List allTables = new ArrayList();
            allTables.addAll(getAllSourceTables());
            allTables.add(getTargetTable());
            ArrayList matchingTables = new ArrayList();
            for (int i = 0; i < allTables.size(); i++) {
                AbstractTable source = (AbstractTable) allTables.get(i);
                DataTable oTable = null;
                if ((source.isAliased())
                        && (!(source instanceof TargetTable))) {
                    oTable = source.getQueryTable();
                } else {
                    oTable = source.getDataTable();
                }
                if ((oTable != null)
                        && (oTable.getFQID().equalsIgnoreCase(table.getFQID()))) {
                    matchingTables.add(source);
                    if ((source instanceof SourceTable)) {
                        SourceTable srcTable = (SourceTable) source;
                        if (srcTable.getAlias().length() == 0) {
                            return srcTable;
                        }
                    }
                }
            }

            if (matchingTables.isEmpty()) {
                return null;
            }

            return (AbstractTable) matchingTables.get(0);
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        return null;
    }

    /**
     * Returns every match, not just one: direct and subquery sources whose DataTable FQID equals
     * the table's ignoring case, with aliasing ignored. Returns null on RemoteException.
     */
    @Override
    public List findAllSourceTables(DataTable table) {
        try {
            ArrayList lsrcTables = new ArrayList();
            ArrayList allSources = new ArrayList();
            allSources.addAll(m_lSourceTables);
            allSources.addAll(m_lSubQuerySources);
            for (int i = 0; i < allSources.size(); i++) {
                AbstractTable source = (AbstractTable) allSources.get(i);
                if ((source.getDataTable() != null)
                        && (source.getDataTable().getFQID().equalsIgnoreCase(
                        table.getFQID()))) {
                    lsrcTables.add(source);
                }
            }
            return lsrcTables;
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }

        return null;
    }

    /**
     * Only sources with a TableAlias are considered. If the alias has no QueryTable the source's
     * DataTable FQID is compared; otherwise the QueryTable FQID is tried, then the DataTable FQID.
     * Comparison ignores case, and the first hit wins.
     */
    public AbstractTable findSourceTable(QueryTable query) {
        try {
            List allSources = getAllSourceTables();
            for (int i = 0; i < allSources.size(); i++) {
                AbstractTable source = (AbstractTable) allSources.get(i);
                TableAlias alias = source.getTableAlias();
                if (alias != null) {
                    QueryTable qTable = alias.getQueryTable();
                    DataTable oTable = null;
                    if (qTable == null) {
                        oTable = source.getDataTable();
                        if (oTable == null) {
                            continue;
                        }
                        if (source.getDataTable().getFQID().equalsIgnoreCase(
                                query.getFQID())) {
                            return source;
                        }
                        continue;
                    }

                    if (qTable.getFQID().equalsIgnoreCase(query.getFQID())) {
                        return source;
                    }

                    if (source.getDataTable().getFQID().equalsIgnoreCase(
                            query.getFQID())) {
                        return source;
                    }

                }

            }

        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        return null;
    }

    @Override
    public void moveDataToModel() throws MdException, RemoteException {
        SQLModel model = getSQLModel();

        // Without a Select, a default one is created whose classifier sources are the model's
        // transform sources and whose target is the target table, so m_targetTable must already be
        // set.
        if (m_select == null) {
            m_select = createDefaultSelectMetadata();

            List ltransSources = model.getTransformSources();
            m_select.getClassifierSources().addAll(ltransSources);

            m_select.getClassifierTargets().add(m_targetTable.getDataTable());
        }

        // Clearing first keeps repeated loads from duplicating source tables.
        m_lSourceTables.clear();

        List lclsSources = m_select.getClassifierSources();
        for (int i = 0; i < lclsSources.size(); i++) {
            DataTable source = (DataTable) lclsSources.get(i);
            String type = source.getCMetadataType();

            // A QueryTable becomes a source only when one of its roles is "Alias"; a QueryTable
            // without such a role is skipped. Every other metadata type always becomes a source.
            if (type.equalsIgnoreCase("QueryTable")) {
                List roles = source.getRoles();
                if (!roles.isEmpty()) {
                    boolean found = false;
                    for (int j = 0; j < roles.size(); j++) {
                        Role role = (Role) roles.get(j);
                        String roleType = role.getObjectRole();
                        if (roleType.equalsIgnoreCase("Alias")) {
                            SourceTable srcTable = new SourceTable(source);
                            srcTable.setParentQuery(this);
                            srcTable.setSQLModel(getSQLModel());
                            srcTable.moveDataToModel();
                            m_lSourceTables.add(srcTable);
                            found = true;
                            break;
                        }
                    }

                }

            } else {
                SourceTable srcTable = new SourceTable(source);
                srcTable.setParentQuery(this);
                srcTable.setSQLModel(getSQLModel());
                srcTable.moveDataToModel();
                m_lSourceTables.add(srcTable);
            }

        }

        if (m_targetTable != null) {
            m_targetTable.setParentQuery(this);
            m_targetTable.moveDataToModel();
            m_dataTable = m_targetTable.getDataTable();
        }

        m_from = new From();
        addClauseImpl(m_from);
        m_from.moveDataToModel();

        // WHERE and HAVING come from classifier maps among the transformation sources, chosen by
        // transform role ignoring case; other entries are ignored.
        List alTransSources = m_select.getTransformationSources();
        if (!alTransSources.isEmpty()) {
            for (int i = 0; i < alTransSources.size(); i++) {
                Root source = (Root) alTransSources.get(i);
                if (source.getCMetadataType().equalsIgnoreCase(
                        "ClassifierMap")) {
                    if (((ClassifierMap) source).getTransformRole()
                            .equalsIgnoreCase("Where")) {
                        m_where = new Where((ClassifierMap) source);
                        addClauseImpl(m_where);
                        m_where.moveDataToModel();
                    } else if (((ClassifierMap) source).getTransformRole()
                            .equalsIgnoreCase("Having")) {
                        m_having = new Having((ClassifierMap) source);
                        addClauseImpl(m_having);
                        m_having.moveDataToModel();
                    }

                }

            }

        }

        // GROUP BY and ORDER BY come from the Select itself and are built only when present.
        GroupByClause groupBy = m_select.getGroupByForSelect();
        if (groupBy != null) {
            m_groupBy = new GroupBy(groupBy);
            addClauseImpl(m_groupBy);
            m_groupBy.moveDataToModel();
        }

        OrderByClause orderBy = m_select.getOrderByForSelect();
        if (orderBy != null) {
            m_orderBy = new OrderBy(orderBy);
            addClauseImpl(m_orderBy);
            m_orderBy.moveDataToModel();
        }

        // Select results come from the model's main classifier map, not from the Select object.
        ClassifierMap mainClsMap = model.getClassifierMap();
        m_selectResults = new SelectResults(mainClsMap);
        addClauseImpl(m_selectResults);
        m_selectResults.moveDataToModel();

        // First-time reconciliation with the model's transform sources. New sources are transform
        // sources that no source table uses. Removed sources are non-target tables with no
        // DataTable or whose DataTable FQID matches no transform source, ignoring case.
        if (getSQLModel().isFirstTime()) {
            List pfdSources = model.getTransformSources();
            List newSources = new ArrayList();

            for (int i = 0; i < pfdSources.size(); i++) {
                DataTable table = (DataTable) pfdSources.get(i);
                List sourceTables = findAllSourceTables(table);
                if (sourceTables.size() == 0) {
                    newSources.add(table);
                }
            }
            List removedSources = new ArrayList();

            List sources = getAllSourceTables();
            for (int i = 0; i < sources.size(); i++) {
                AbstractTable source = (AbstractTable) sources.get(i);
                if ((source instanceof TargetTable)) {
                    continue;
                }
                DataTable srcTable = source.getDataTable();
                if (srcTable == null) {
                    removedSources.add(source);
                } else {
                    boolean found = false;
                    for (int j = 0; j < pfdSources.size(); j++) {
                        DataTable table = (DataTable) pfdSources.get(j);
                        if (table.getFQID().equalsIgnoreCase(
                                srcTable.getFQID())) {
                            found = true;
                            break;
                        }

                    }

                    if (!found) {
                        removedSources.add(source);
                    }
                }
            }
            // A removed table inside a join lets its sibling take the join's place before the join
            // is removed. Example: FROM join(A, B) with B removed becomes FROM A. A removed entry
            // must be a SourceTable or the cast throws.
            for (int i = 0; i < removedSources.size(); i++) {
                SourceTable source = (SourceTable) removedSources.get(i);
                ClauseInterface parent = source.getParent();
                if ((parent instanceof Join)) {
                    Join join = (Join) parent;
                    SourceTableInterface leftSide = join.getLeftSide();
                    SourceTableInterface rightSide = join.getRightSide();
                    SourceTableInterface src = null;
                    if (leftSide == source) {
                        src = rightSide;
                    } else if (rightSide == source) {
                        src = leftSide;
                    }

                    source.remove();

                    if (src != null) {
                        replaceSource(join, src);
                    }

                    join.remove();
                } else {
                    source.remove();
                }
            }

            // Each new table is placed in one of three ways. An empty query with exactly one new
            // table puts it straight into FROM. Otherwise, if an open template exists, the table
            // fills the first one, FROM itself or a join's empty side with left tried first.
            // Otherwise the current FROM source is wrapped in an inner join with the new table on
            // the right. Example: FROM A plus B gives A join B, and then plus C gives (A join B)
            // join C.
            for (int i = 0; i < newSources.size(); i++) {
                DataTable table = (DataTable) newSources.get(i);
                SourceTable source = null;
                List allSources = getAllSourceTables();
                int size = allSources.size();
                if ((size == 0) && (newSources.size() == 1)) {
                    source = new SourceTable(table);
                    source.setParentQuery(this);
                    source.setSQLModel(getSQLModel());
                    source.moveDataToModel();
                    m_lSourceTables.add(source);
                    m_from.setSource(source);

                } else if (m_from.hasOpenTemplates()) {
                    List objects = m_from.getSourceObjectsWithOpenTemplates();
                    // If no open-template object is returned, source stays null and this table is
                    // neither placed nor mapped.
                    if (!objects.isEmpty()) {
                        ClauseInterface clause = (ClauseInterface) objects.get(0);

                        source = new SourceTable(table);
                        source.setParentQuery(this);
                        source.setSQLModel(getSQLModel());
                        source.moveDataToModel();
                        m_lSourceTables.add(source);

                        if ((clause instanceof com.ralnoro.wadmin.transforms.sql.model.From)) {
                            m_from.setSource(source);
                        } else if ((clause instanceof Join)) {
                            Join join = (Join) clause;
                            if (join.getLeftSide() == null)
                                join.setLeftSide(source);
                            else {
                                join.setRightSide(source);
                            }

                        }

                    }

                } else {
                    SourceTableInterface existingSource = m_from.getSource();
                    // The existing join's transform role is reset before it becomes the left side
                    // of the new join.
                    if ((existingSource instanceof Join)) {
                        ((Join) existingSource).resetTransformRole();
                    }

                    Join join = insertJoin("Inner", existingSource);
                    source = new SourceTable(table);
                    source.setParentQuery(this);
                    source.setSQLModel(getSQLModel());
                    source.moveDataToModel();
                    m_lSourceTables.add(source);
                    join.setRightSide(source);
                }

                // Only tables that were actually placed get their columns mapped onto the target.
                if (source != null) {
                    autoMap(table, m_dataTable);
                }
            }

            // Clearing the first-time flag means later loads skip this reconciliation.
            getSQLModel().resetFirstTime();
        }
    }

    @Override
    public void moveDataToStore() throws MdException, RemoteException {
        m_targetTable.moveDataToStore();

        AssociationList clsSources = m_select.getClassifierSources();
        clsSources.removeAllElements();
        clsSources.flushAll();

        m_from.moveDataToStore();
        m_selectResults.moveDataToStore();
        if (m_where != null)
            m_where.moveDataToStore();
        if (m_groupBy != null)
            m_groupBy.moveDataToStore();
        if (m_having != null) {
            m_having.moveDataToStore();
        }
        if (m_orderBy != null) {
            m_orderBy.moveDataToStore();
        }

        for (int i = 0; i < m_lSourceTables.size(); i++) {
            SourceTable srcTable = (SourceTable) m_lSourceTables.get(i);
            TableAlias aliasTable = srcTable.getTableAlias();
            DataTable table = srcTable.getDataTable();
            // An aliased source is stored as its alias's QueryTable, so the next load finds it
            // through its "Alias" role; an unaliased one is stored as its DataTable.
            if (aliasTable == null)
                clsSources.add(table);
            else
                clsSources.add(aliasTable.getQueryTable());
        }
    }

    /**
     * Returns false only when the user cancels; silent mode, a missing FROM and the No answer all
     * return true. Open templates under a join prompt Yes/No/Cancel, while a non-join FROM with an
     * open template only shows a warning.
     */
    public boolean validateData() {
        if (getSQLModel().isSilentModeEnabled())
            return true;
        if (m_from == null)
            return true;
        if (m_from.hasOpenTemplates()) {
            SQLModel model = getSQLModel();
            boolean enabledEvents = model.isFireEventsEnabled();
            try {
                if (enabledEvents) {
                    model.setFireEventsEnabled(false);
                }
                SourceTableInterface source = m_from.getSource();
                if ((source instanceof Join)) {
                    int retValue = MessageUtil
                            .displayMessage(
                                    bundle
                                            .getString("Query.EmptyTemplatesFound.Error.txt"),
                                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
                    if (retValue == JOptionPane.CANCEL_OPTION) {
                        return false;
                    }
                    if (retValue == JOptionPane.YES_OPTION) {
                        List sqlObjs = m_from
                                .getSourceObjectsWithOpenTemplates();
                        // Yes collapses each open join into its parent: the parent gets the join's
                        // one filled side, or null when both are empty. Example: FROM join(A,
                        // empty) becomes FROM A.
                        for (int i = 0; i < sqlObjs.size(); i++) {
                            Object obj = sqlObjs.get(i);
                            if ((obj instanceof From)) {
                                continue;
                            }
                            Join join = (Join) obj;
                            Join nextJoin = null;
                            SourceTableInterface src = null;
                            SourceTableInterface leftSide = join
                                    .getLeftSide();
                            SourceTableInterface rightSide = join
                                    .getRightSide();
                            if ((leftSide == null) && (rightSide == null)) {
                                src = null;
                            } else if (leftSide == null) {
                                src = rightSide;
                            } else if (rightSide == null) {
                                src = leftSide;
                            }

                            ClauseInterface parent = join.getParent();
                            if ((parent instanceof From)) {
                                ((From) parent).setSource(src);
                            } else if ((parent instanceof Join)) {
                                Join joinParent = (Join) parent;
                                if (joinParent.getLeftSide() == join)
                                    joinParent.setLeftSide(src);
                                else {
                                    joinParent.setRightSide(src);
                                }

                                // With both sides empty, the parent join now has an empty side
                                // too, so it is collapsed one level further the same way. Example:
                                // join(A, join(empty, empty)) becomes A.
                                if (src == null) {
                                    nextJoin = joinParent;

                                    leftSide = nextJoin.getLeftSide();
                                    rightSide = nextJoin.getRightSide();

                                    if ((leftSide == null)
                                            && (rightSide == null)) {
                                        continue;
                                    }
                                    if (leftSide == null)
                                        src = rightSide;
                                    else if (rightSide == null) {
                                        src = leftSide;
                                    }

                                    parent = nextJoin.getParent();
                                    if ((parent instanceof From)) {
                                        ((From) parent).setSource(src);
                                    } else if ((parent instanceof Join)) {
                                        joinParent = (Join) parent;
                                        if (joinParent.getLeftSide() == nextJoin)
                                            joinParent.setLeftSide(src);
                                        else {
                                            joinParent.setRightSide(src);
                                        }
                                    }

                                }

                            }

                            join.remove();
                            if (nextJoin != null)
                                nextJoin.remove();
                            // Events are switched back on inside the loop after each collapsed
                            // join, so later removals in the same pass fire events.
                            if (enabledEvents) {
                                model.setFireEventsEnabled(enabledEvents);

                            }

                        }

                    }

                } else {
                    MessageUtil
                            .displayMessage(
                                    bundle
                                            .getString("Query.EmptyFromTemplate.Error.txt"),
                                    JOptionPane.WARNING_MESSAGE);

                }

            } finally {
                if (enabledEvents)
                    model.setFireEventsEnabledWithOutUnknownChangesEvent();
            }
            return true;
        }
        return true;
    }

    /**
     * Removes every direct source table and the target table, which must be non-null, then
     * disposes each clause that exists and clears its field.
     */
    @Override
    public void dispose() {
        for (int i = 0; i < m_lSourceTables.size(); i++) {
            ((SourceTable) m_lSourceTables.get(i)).remove();
        }

        m_lSourceTables.clear();
        m_targetTable.remove();
        m_targetTable = null;

        if (m_from != null) {
            m_from.dispose();
            m_from = null;
        }
        if (m_where != null) {
            m_where.dispose();
            m_where = null;
        }
        if (m_having != null) {
            m_having.dispose();
            m_having = null;
        }
        if (m_groupBy != null) {
            m_groupBy.dispose();
            m_groupBy = null;
        }
        if (m_orderBy != null) {
            m_orderBy.dispose();
            m_orderBy = null;
        }
        if (m_selectResults != null) {
            m_selectResults.dispose();
            m_selectResults = null;
        }
    }

    protected Select getSelectObject() {
        return m_select;
    }

    /**
     * Created in the model's object store and repository, with transform role "Select", which the
     * metadata layer uses to identify this object.
     */
    private Select createDefaultSelectMetadata() throws MdException,
            RemoteException {
        Select select = (Select) Workspace.getMdFactory()
                .createComplexMetadataObject(getSQLModel().getObjectStore(),
                        "Select",
                        "Select",
                        getSQLModel().getRepositoryId());

        select.setTransformRole("Select");
        return select;
    }

    @Override
    public boolean isSourceTablesPassThruEnabled(CodegenRequest cgReq) {
        SQLModel mdl = getSQLModel();
        List sourceTables = getAllSourceTables();
        // getAllSourceTables returns a fresh list, so adding the subquery sources here leaves
        // m_lSourceTables unchanged.
        sourceTables.addAll(getSubQuerySourceTables());
        boolean allPassThru;
        boolean isPassThru = mdl.isPassThrough();
        List cleanupTables = new ArrayList();
        List sourceDataTables = new ArrayList();
        try {
            for (int i = 0; i < sourceTables.size(); i++) {
                if ((sourceTables.get(i) instanceof SourceTable)) {
                    SourceTable src = (SourceTable) sourceTables.get(i);
                    if (src.isMoveTableToUploadLibrary()) {
                        cleanupTables.add(src);
                        DataTable table = src.getTable(cgReq);
                        sourceDataTables.add(table);
                    } else if (src.getDataTable() != null) {
                        sourceDataTables.add(src.getDataTable());
                    }
                }
            }
            if ((isPassThru) && (!sourceDataTables.isEmpty())) {
                for (int i = 0; i < sourceDataTables.size(); i++) {
                    // A source whose code generator is not a DBMSSTORE has no pass-through
                    // support.
                    CodeGenInterface tableCG = CodeGenUtil
                            .getCodeGenClass((DataTable) sourceDataTables.get(i));
                    // Example: three DBMSSTORE sources where the second lacks pass-through support
                    // gives false without checking the third.
                    if (!(tableCG instanceof DBMSSTORE)
                            || !((DBMSSTORE) tableCG).getPassThroughSupport()) {
                        allPassThru = false;
                        return allPassThru;
                    }

                }

            }

            if ((isPassThru) && (!sourceDataTables.isEmpty())) {
                // Even when every generator supports pass-through, the tables must share deployed
                // components to run as one pass-through query.
                boolean canPassThrough = PhysicalTableCG
                        .hasEqualDeployedComponents(sourceDataTables, cgReq);
                if (!canPassThrough) {
                    allPassThru = false;
                    return allPassThru;
                }

            }

            return isPassThru;
        } catch (MdException exc) {
            if (getSQLModel().isSilentModeEnabled())
                System.out.print(exc.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        } finally {
            for (int i = 0; i < cleanupTables.size(); i++) {
                SourceTable src = (SourceTable) cleanupTables.get(i);
                src.cleanup(cgReq);
            }
        }

        return isPassThru;
    }

    @Override
    public boolean isTargetTablePassThruEnabled(CodegenRequest cgReq) {
        SQLModel mdl = getSQLModel();
        List sourceTables = getSourceTables();

        boolean isPassThru = mdl.isPassThrough();
        boolean isTargetPassThru = mdl.isTargetPassThru();
        List cleanupTables = new ArrayList();
        List sourceDataTables = new ArrayList();
        try {
            for (int i = 0; i < sourceTables.size(); i++) {
                SourceTable src = (SourceTable) sourceTables.get(i);
                if (src.isMoveTableToUploadLibrary()) {
                    cleanupTables.add(src);
                    DataTable table = src.getTable(cgReq);
                    sourceDataTables.add(table);
                } else if (src.getDataTable() != null) {
                    sourceDataTables.add(src.getDataTable());
                }
            }
            if ((isPassThru) && (!sourceDataTables.isEmpty())
                    && (isTargetPassThru)) {
                List tables = new ArrayList();
                tables.add(sourceDataTables.get(0));
                tables.add(getTargetDataTable());
                isTargetPassThru = PhysicalTableCG.hasEqualDeployedComponents(
                        tables, cgReq);
            } else if ((!isPassThru) || (sourceDataTables.isEmpty())) {
                isTargetPassThru = false;
            }
        } catch (MdException exc) {
            if (getSQLModel().isSilentModeEnabled())
                System.out.print(exc.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        } finally {
            for (int i = 0; i < cleanupTables.size(); i++) {
                SourceTable src = (SourceTable) cleanupTables.get(i);
                src.cleanup(cgReq);
            }
        }
        return isTargetPassThru;
    }

    public boolean isSourceTableUsed(PhysicalTable table) {
        return isSourceTableUsed(table, null);
    }

    /**
     * Searches the top statement of the model, not only this query, and counts only unaliased
     * tables. FQIDs are compared case-sensitively, unlike the lookups above. The excluded table is
     * matched by identity. Returns false on RemoteException.
     */
    public boolean isSourceTableUsed(PhysicalTable table,
                                     SourceTableInterface excludingTable) {
        try {
            List tables = getSQLModel().getStatement().getAllSourceTables();
            boolean used = false;
            for (int i = 0; i < tables.size(); i++) {
                AbstractTable srcTable = (AbstractTable) tables.get(i);
                if (excludingTable != null) {
                    if (srcTable != excludingTable) {
                        DataTable existingTable = srcTable.getDataTable();
                        if ((existingTable != null)
                                && (existingTable.getFQID().equals(table.getFQID()))
                                && (!srcTable.isAliased())) {
                            used = true;
                            break;
                        }
                    }
                } else {
                    DataTable existingTable = srcTable.getDataTable();
                    if ((existingTable != null)
                            && (existingTable.getFQID().equals(table.getFQID()))
                            && (!srcTable.isAliased())) {
                        used = true;
                        break;
                    }

                }

            }

            return used;
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        return false;
    }

    /**
     * Returns true when the given table is the target. A subquery compares against the outer
     * statement's target.
     */
    public boolean isTargetTableUsed(DataTable table) {
        try {
            DataTable existingTable = null;
            // Case-sensitive FQID comparison; a RemoteException yields false.
            if ((this instanceof SubQuery))
                existingTable = getSQLModel().getStatement().getQuery()
                        .getTargetDataTable();
            else {
                existingTable = getTargetDataTable();
            }
            if (existingTable.getFQID().equals(table.getFQID())) {
                return true;
            }

            return false;
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        return false;
    }

    /**
     * In silent mode the table is added without an alias and without a dialog. Otherwise the
     * dialog is pre-filled from the table. A result of 0 adds the table and applies the entered
     * alias; any other result adds nothing and returns null.
     */
    public SourceTableInterface addSourceAliasTable(PhysicalTable table) {
        if (getSQLModel().isSilentModeEnabled())
            return addSourceTable(table);
        SourceTable srcTable = null;
        AliasNameDialog dlg = new AliasNameDialog();
        dlg.setDefault(table);
        if (dlg.showDialog() == 0) {
            String alias = dlg.getAliasText();
            srcTable = (SourceTable) addSourceTable(table);
            srcTable.setAlias(alias);
        }
        return srcTable;
    }

    /**
     * Select results are saved first, so MappingUtil works on the current classifier map. Then
     * column mappings from source to target are created in the model's classifier map, and the
     * target and select results are reloaded so the in-memory tree shows the new mappings.
     * Requires m_targetTable to be non-null.
     */
    protected void autoMap(DataTable source, DataTable target)
            throws MdException, RemoteException {
        if (m_selectResults != null) {
            m_selectResults.moveDataToStore();
        }
        MappingUtil.createColumnMappings(source, target,
                getSQLModel().getClassifierMap());
        m_targetTable.moveDataToModel();
        if (m_selectResults != null)
            m_selectResults.moveDataToModel();
    }
}
