package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Select;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The FROM clause of a query. It holds one source: a source table, a join (which holds the other
 * tables) or a subquery. A join or subquery that is the From source is stored with the transform
 * role "From" among the select's transformation sources; a plain table needs nothing more than
 * being a source of the select.
 */
public class From extends AbstractClause {

    /**
     * The action sent with the model's change event whenever the source is set or leaves.
     */
    public static final String SOURCECHANGED = "FromSourceChanged"; //$NON-NLS-1$
    protected static final String TRANSFORMROLE = "From"; //$NON-NLS-1$

    private SourceTableInterface m_source;

    public String getName() {
        return "From"; //$NON-NLS-1$
    }

    public SourceTableInterface getSource() {
        return m_source;
    }

    /**
     * Makes the source the From source. The old source, if it still belongs to this clause, is
     * detached first.
     */
    public void setSource(SourceTableInterface source) {
        // Setting the current source again does nothing: nothing is detached and no event fires.
        if (m_source == source)
            return;
        SourceTableInterface old = m_source;
        // The field is assigned before the old source is detached. If detaching calls back
        // removeSource, the old source no longer matches and the call returns, so the query keeps
        // its conditions.
        m_source = source;
        // An old source that has already moved to another clause keeps its new parent.
        if (old != null && old.getParent() == this)
            old.setParent(null);
        if (source != null)
            source.setParent(this);
        fireChanged();
    }

    /**
     * Called by a source that leaves this clause: the conditions of the query that use the
     * source's table go with it.
     */
    protected void removeSource(SourceTableInterface source) {
        // Ignored unless the source is the current one.
        if (source == null || m_source != source)
            return;
        m_source = null;
        TableInterface removedTable = null;
        // A subquery's conditions refer to its target table, and a plain table's to itself. A join
        // gives no table, so no conditions are removed for it.
        if (source instanceof SubQuery)
            removedTable = ((SubQuery) source).getTargetTable();
        else if (source instanceof TableInterface)
            removedTable = (TableInterface) source;
        Query query = getParentQuery();
        if (removedTable != null && query != null)
            query.removeExpressionsContainingSourceTable(removedTable);
        fireChanged();
    }

    private void fireChanged() {
        if (getSQLModel() != null)
            getSQLModel().fireChangeEvent(this, SOURCECHANGED);
    }

    public boolean hasImplicitJoin() {
        return m_source != null && m_source.hasImplicitJoin();
    }

    public List getSubqueries() {
        return m_source == null ? new ArrayList() : m_source.getSubqueries();
    }

    /**
     * True while the clause has no source, or a join in it lacks a side.
     */
    public boolean hasOpenTemplates() {
        // A subquery source is never counted as open here, even if it has open templates of its
        // own.
        return m_source == null || (!(m_source instanceof SubQuery) && m_source.hasOpenTemplates());
    }

    /**
     * The joins that lack a side, and this clause itself when it has no source.
     */
    public List getSourceObjectsWithOpenTemplates() {
        List list = new ArrayList();
        if (m_source == null)
            list.add(this);
        else
            list.addAll(m_source.getSourceObjectsWithOpenTemplates());
        return list;
    }

    public List getSourceTables() {
        return m_source == null ? new ArrayList() : m_source.getSourceTables();
    }

    public void removeExpressionsContainingQuery(Query query) {
        if (m_source != null)
            m_source.removeExpressionsContainingQuery(query);
    }

    public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
        if (resetPosition)
            setStartingPosition(cgReq.getSourceBuffer().length());
        if (getDescription().length() > 0)
            cgReq.addCommentLine(getDescription());
        // The source's code is indented one level under "from", and the indent is undone after the
        // final newline.
        cgReq.addSourceCode("from\n").indent(); //$NON-NLS-1$
        if (m_source != null)
            m_source.appendClauseCode(cgReq, resetPosition);
        cgReq.addSourceCode("\n").unIndent(); //$NON-NLS-1$
        if (resetPosition)
            setEndingPosition(cgReq.getSourceBuffer().length());
    }

    /**
     * Finds the source among the select's transformation sources (a join or subquery with the
     * role "From"); failing that, the first source table of the query that no join holds.
     */
    public void moveDataToModel() throws MdException, RemoteException {
        // Needs a parent query. The source is cleared first, so a reload that finds nothing leaves
        // none.
        Query query = getParentQuery();
        Select select = query.getSelectObject();
        m_source = null;
        if (select != null) {
            List sources = select.getTransformationSources();
            for (int i = 0; i < sources.size(); i++) {
                Root root = (Root) sources.get(i);
                // Only a classifier map whose role is "From" (case ignored) counts. The first
                // match is used and the rest are skipped.
                if (!(root instanceof ClassifierMap)
                        || !TRANSFORMROLE.equalsIgnoreCase(((ClassifierMap) root).getTransformRole()))
                    continue;
                SourceTableInterface source;
                // A select with that role becomes a subquery; any other classifier map becomes a
                // join.
                if (root instanceof Select)
                    source = query.addSubQuery((Select) root);
                else
                    source = query.addJoin((ClassifierMap) root);
                m_source = source;
                source.setParent(this);
                source.moveDataToModel();
                return;
            }
        }
        // Fallback: the first source table that has no parent, which skips tables a join already
        // holds. If every table is held, the source stays null and hasOpenTemplates reports the
        // clause.
        List tables = query.getSourceTables();
        for (int i = 0; i < tables.size(); i++) {
            SourceTable table = (SourceTable) tables.get(i);
            if (table.getParent() == null) {
                m_source = table;
                table.setParent(this);
                return;
            }
        }
    }

    /**
     * Stores the source; a join or subquery source is marked with the role "From".
     */
    public void moveDataToStore() throws MdException, RemoteException {
        if (m_source == null)
            return;
        // The source is stored before its role is set, because a new join or subquery may only get
        // its metadata object when stored.
        m_source.moveDataToStore();
        // A plain table gets no role. A reload finds it again through the fallback in
        // moveDataToModel.
        if (m_source instanceof Join) {
            ClassifierMap map = ((Join) m_source).getClassifierMap();
            if (map != null)
                map.setTransformRole(TRANSFORMROLE);
        } else if (m_source instanceof SubQuery) {
            Select select = ((SubQuery) m_source).getSelectObject();
            if (select != null)
                select.setTransformRole(TRANSFORMROLE);
        }
    }

    /**
     * Frees a join or subquery source; the plain tables are freed by their query.
     */
    public void dispose() {
        // The field is cleared before disposing. Plain tables are left for their query to free.
        SourceTableInterface source = m_source;
        m_source = null;
        if (source instanceof Join || source instanceof SubQuery)
            source.dispose();
    }
}
