/*
 * Keeps the columns a query is sorted by, each with its own direction, and writes them out as an
 * "order by" list with " desc" after descending columns. The order and the direction are held in
 * two parallel lists, and every mutation changes both at the same index. Each change fires
 * ORDERBYCHANGED. moveDataToModel reads each column's direction from its stored SortOrder.
 * moveDataToStore writes the direction back onto each Column before adding it to the clause.
 * dispose only removes the clause from the object store.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OrderByClause;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ORDER BY clause of a query: the columns the rows are sorted by, in order, each ascending or
 * descending. It is stored as the select's OrderByClause; a column's direction is its SortOrder
 * (ASCENDING or DESCENDING), as the other sort steps store it.
 */
public class OrderBy extends AbstractClause {

    /**
     * Action name passed to fireChangeEvent after every change to columns or directions.
     */
    public static final String ORDERBYCHANGED = "OrderByChanged"; //$NON-NLS-1$
    /**
     * Sort-order values written by moveDataToStore. moveDataToModel compares against DESCENDING
     * ignoring case.
     */
    public static final String ASCENDING = "ASCENDING"; //$NON-NLS-1$
    public static final String DESCENDING = "DESCENDING"; //$NON-NLS-1$

    private OrderByClause m_clause;
    private List m_columns = new ArrayList();
    /**
     * Boolean.TRUE at index i means m_columns[i] sorts descending. The list is always the same
     * length as m_columns.
     */
    private List m_descending = new ArrayList();

    public OrderBy() {
    }

    public OrderBy(OrderByClause clause) {
        m_clause = clause;
    }

    public String getName() {
        return "Order by"; //$NON-NLS-1$
    }

    /**
     * The TableColumns sorted by, in order.
     */
    public List getColumns() {
        return m_columns;
    }

    public void addColumn(TableColumn column, boolean descending) {
        addColumn(m_columns.size(), column, descending);
    }

    public void addColumn(int index, TableColumn column, boolean descending) {
        // A null or already present column is ignored and fires no event, so no direction is added
        // either.
        if (column == null || m_columns.contains(column))
            return;
        m_columns.add(index, column);
        // The direction is inserted at the same index as its column, which keeps the two lists
        // aligned.
        m_descending.add(index, Boolean.valueOf(descending));
        getSQLModel().fireChangeEvent(this, ORDERBYCHANGED);
    }

    public void removeColumn(TableColumn column) {
        int index = m_columns.indexOf(column);
        if (index < 0)
            return;
        m_columns.remove(index);
        m_descending.remove(index);
        getSQLModel().fireChangeEvent(this, ORDERBYCHANGED);
    }

    public void moveColumn(int oldIndex, int newIndex) {
        m_columns.add(newIndex, m_columns.remove(oldIndex));
        // Both lists take the same remove-then-insert step, so each direction stays with its
        // column.
        m_descending.add(newIndex, m_descending.remove(oldIndex));
        getSQLModel().fireChangeEvent(this, ORDERBYCHANGED);
    }

    public boolean isDescending(TableColumn column) {
        int index = m_columns.indexOf(column);
        // An absent column reports false, meaning ascending.
        return index >= 0 && ((Boolean) m_descending.get(index)).booleanValue();
    }

    public void setDescending(TableColumn column, boolean descending) {
        int index = m_columns.indexOf(column);
        // An absent column or an unchanged direction returns without firing an event.
        if (index < 0 || isDescending(column) == descending)
            return;
        m_descending.set(index, Boolean.valueOf(descending));
        getSQLModel().fireChangeEvent(this, ORDERBYCHANGED);
    }

    /**
     * Drops the columns that belong to the table.
     */
    public void removeOrderByColumnsAssociatedWithSourceTable(TableInterface table) {
        boolean removed = false;
        // Walks backwards and removes from both lists, so indexes stay aligned and unchecked
        // entries do not shift.
        for (int i = m_columns.size() - 1; i >= 0; i--) {
            if (((TableColumn) m_columns.get(i)).containsSourceTable(table)) {
                m_columns.remove(i);
                m_descending.remove(i);
                removed = true;
            }
        }
        if (removed)
            getSQLModel().fireChangeEvent(this, ORDERBYCHANGED);
    }

    public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
        if (resetPosition)
            setStartingPosition(cgReq.getSourceBuffer().length());
        if (!m_columns.isEmpty()) {
            if (getDescription().length() > 0)
                cgReq.addCommentLine(getDescription());
            cgReq.addSourceCode("order by\n").indent(); //$NON-NLS-1$
            for (int i = 0; i < m_columns.size(); i++) {
                TableColumn column = (TableColumn) m_columns.get(i);
                cgReq.addSourceCode(column.getCodegenColumnName(cgReq, getParentQuery()).toString());
                // Only descending columns get a suffix. For [a ascending, b descending] the output
                // is "a,\n" then "b desc\n".
                if (((Boolean) m_descending.get(i)).booleanValue())
                    cgReq.addSourceCode(" desc"); //$NON-NLS-1$
                cgReq.addSourceCode(i < m_columns.size() - 1 ? ",\n" : "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            cgReq.unIndent();
        }
        if (resetPosition)
            setEndingPosition(cgReq.getSourceBuffer().length());
    }

    public void moveDataToModel() throws MdException, RemoteException {
        // Both lists are cleared first, so a missing clause leaves them empty and aligned.
        m_columns.clear();
        m_descending.clear();
        if (m_clause == null)
            return;
        setDescription(m_clause.getDesc());
        List columns = m_clause.getColumns();
        // Stored columns that match no source table are dropped, along with their directions.
        List tableColumns = GroupBy.findTableColumns(getParentQuery(), columns);
        for (int i = 0; i < tableColumns.size(); i++) {
            TableColumn tableColumn = (TableColumn) tableColumns.get(i);
            m_columns.add(tableColumn);
            String order = tableColumn.getColumn().getSortOrder();
            // The direction is read from the matched column's Column. A null sort order or any
            // value other than DESCENDING counts as ascending.
            m_descending.add(Boolean.valueOf(DESCENDING.equalsIgnoreCase(order)));
        }
    }

    public void moveDataToStore() throws MdException, RemoteException {
        // getParentQuery must not be null here, because the select is fetched even when the clause
        // already exists.
        Select select = getParentQuery().getSelectObject();
        if (m_clause == null) {
            SQLModel model = getSQLModel();
            m_clause = (OrderByClause) Workspace.getMdFactory().createComplexMetadataObject(
                    model.getObjectStore(), getName(), "OrderByClause", model.getRepositoryId()); //$NON-NLS-1$
            if (select != null)
                m_clause.setOwningSelect(select);
        }
        m_clause.setDesc(getDescription());
        AssociationList columns = m_clause.getColumns();
        columns.removeAllElements();
        // The stored list is emptied and flushed, then refilled in model order.
        columns.flushAll();
        for (int i = 0; i < m_columns.size(); i++) {
            Column column = ((TableColumn) m_columns.get(i)).getColumn();
            // The direction is stored on the Column object itself, which is where moveDataToModel
            // reads it back.
            column.setSortOrder(((Boolean) m_descending.get(i)).booleanValue() ? DESCENDING : ASCENDING);
            columns.add(column);
        }
    }

    /**
     * Removes the OrderByClause from the store.
     */
    public void dispose() {
        // Both lists are cleared even when no clause exists or removal fails.
        m_columns.clear();
        m_descending.clear();
        if (m_clause == null)
            return;
        try {
            // Only the store removal happens here; no select link is changed.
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
