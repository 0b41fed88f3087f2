/*
 * Keeps the ordered, duplicate-free list of TableColumns a query is grouped by, and writes it out
 * as a "group by" list with one column per line. Each change to the list fires GROUPBYCHANGED on
 * the SQL model. moveDataToModel rebuilds the list from the stored GroupByClause by matching its
 * Columns against the query's source tables. moveDataToStore creates the clause if there is none
 * and rewrites its column list in model order. dispose unlinks the clause from the select and
 * removes it from the object store; findTableColumns is shared with OrderBy and ResultMapping.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.GroupByClause;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The GROUP BY clause of a query: the source columns the rows are grouped by, in order. It is
 * stored as the select's GroupByClause, whose columns are the source columns.
 */
public class GroupBy extends AbstractClause {

    /**
     * Action name passed to fireChangeEvent after every change to the column list.
     */
    public static final String GROUPBYCHANGED = "GroupByChanged"; //$NON-NLS-1$

    /**
     * Stored clause. It stays null until a constructor supplies it or moveDataToStore creates it,
     * and dispose sets it back to null once the store removes it.
     */
    private GroupByClause m_clause;
    /**
     * Model-side columns. The list never holds null or the same column twice, because addColumn
     * rejects both.
     */
    private List m_columns = new ArrayList();

    public GroupBy() {
    }

    public GroupBy(GroupByClause clause) {
        m_clause = clause;
    }

    public String getName() {
        return "Group by"; //$NON-NLS-1$
    }

    public GroupByClause getGroupByClause() {
        return m_clause;
    }

    /**
     * The TableColumns grouped by, in order.
     */
    public List getColumns() {
        return m_columns;
    }

    public void addColumn(TableColumn column) {
        addColumn(m_columns.size(), column);
    }

    public void addColumn(int index, TableColumn column) {
        // A null or already present column is ignored and fires no event.
        if (column == null || m_columns.contains(column))
            return;
        // index must be from 0 to size, or List.add throws before any event fires.
        m_columns.add(index, column);
        getSQLModel().fireChangeEvent(this, GROUPBYCHANGED);
    }

    public void removeColumn(TableColumn column) {
        // Removes the first equal column; the event fires only if something was removed.
        if (m_columns.remove(column))
            getSQLModel().fireChangeEvent(this, GROUPBYCHANGED);
    }

    public void moveColumn(int oldIndex, int newIndex) {
        // The new index counts positions after the removal: moving 0 to 2 in [a, b, c] removes a
        // to give [b, c], then inserts it to give [b, c, a].
        m_columns.add(newIndex, m_columns.remove(oldIndex));
        getSQLModel().fireChangeEvent(this, GROUPBYCHANGED);
    }

    /**
     * Drops the columns that belong to the table.
     */
    public void removeGroupByColumnsAssociatedWithSourceTable(TableInterface table) {
        boolean removed = false;
        // Walks backwards so removing entry i does not shift entries still to be checked.
        for (int i = m_columns.size() - 1; i >= 0; i--) {
            if (((TableColumn) m_columns.get(i)).containsSourceTable(table)) {
                m_columns.remove(i);
                removed = true;
            }
        }
        // One event covers any number of removed columns.
        if (removed)
            getSQLModel().fireChangeEvent(this, GROUPBYCHANGED);
    }

    public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
        if (resetPosition)
            setStartingPosition(cgReq.getSourceBuffer().length());
        if (!m_columns.isEmpty()) {
            if (getDescription().length() > 0)
                cgReq.addCommentLine(getDescription());
            cgReq.addSourceCode("group by\n").indent(); //$NON-NLS-1$
            for (int i = 0; i < m_columns.size(); i++) {
                TableColumn column = (TableColumn) m_columns.get(i);
                cgReq.addSourceCode(column.getCodegenColumnName(cgReq, getParentQuery()).toString());
                // With three columns, the first two end in ",\n" and the last ends in "\n", so no
                // trailing comma is written.
                cgReq.addSourceCode(i < m_columns.size() - 1 ? ",\n" : "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            cgReq.unIndent();
        }
        if (resetPosition)
            setEndingPosition(cgReq.getSourceBuffer().length());
    }

    /**
     * Finds the stored columns among the columns of the query's source tables.
     */
    public void moveDataToModel() throws MdException, RemoteException {
        // The list is cleared first, so a missing clause leaves it empty.
        m_columns.clear();
        if (m_clause == null)
            return;
        setDescription(m_clause.getDesc());
        // Stored columns that match no source table are dropped, so the list can be shorter than
        // the stored one.
        m_columns.addAll(findTableColumns(getParentQuery(), m_clause.getColumns()));
    }

    static List findTableColumns(Query query, List columns) {
        List found = new ArrayList();
        List tables = query.getAllSourceTables();
        for (int i = 0; i < columns.size(); i++) {
            Column column = (Column) columns.get(i);
            for (int j = 0; j < tables.size(); j++) {
                // The first source table that knows the column wins, and later tables are not
                // searched.
                TableColumn tableColumn = ((AbstractTable) tables.get(j)).findTableColumn(column);
                if (tableColumn != null) {
                    found.add(tableColumn);
                    break;
                }
            }
        }
        return found;
    }

    public void moveDataToStore() throws MdException, RemoteException {
        if (m_clause == null) {
            SQLModel model = getSQLModel();
            // A new clause is made only when none exists. Later calls reuse it.
            m_clause = (GroupByClause) Workspace.getMdFactory().createComplexMetadataObject(
                    model.getObjectStore(), getName(), "GroupByClause", model.getRepositoryId()); //$NON-NLS-1$
            Select select = getParentQuery().getSelectObject();
            // The clause is linked to the select only when it is created.
            if (select != null)
                select.setGroupByForSelect(m_clause);
        }
        m_clause.setDesc(getDescription());
        AssociationList columns = m_clause.getColumns();
        // The stored list is emptied and flushed, then refilled in model order.
        columns.removeAllElements();
        columns.flushAll();
        for (int i = 0; i < m_columns.size(); i++) {
            columns.add(((TableColumn) m_columns.get(i)).getColumn());
        }
    }

    /**
     * Removes the GroupByClause from the store.
     */
    public void dispose() {
        // The model list is cleared even when no clause exists or removal fails.
        m_columns.clear();
        if (m_clause == null)
            return;
        try {
            Select select = getParentQuery() != null ? getParentQuery().getSelectObject() : null;
            // The select is unlinked before the clause is removed from the store.
            if (select != null)
                select.setGroupByForSelect(null);
            getSQLModel().getObjectStore().removeObjectFromStore(m_clause, null);
            // Reached only on success. After an exception, m_clause keeps its value.
            m_clause = null;
        } catch (MdException me) {
            // In silent mode the message is printed instead of shown to the user.
            if (getSQLModel().isSilentModeEnabled())
                System.out.print(me.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(me, "Deleting"); //$NON-NLS-1$
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
}
