package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.GroupByClause;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OrderByClause;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.wadmin.pfd.MappingUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * SubQuery is a query that is nested in another query. To facilitate this only one SelectResult is allowed
 * (unless it is a UNION)
 *
 * m_dataTable - The metadata definition of the SubQuerys target. SelectResults metdata is included with this object. *
 * m_targetTable - Assists in the tasks of adding SubQuerys SelectResults into the parent queries from clause.
 * Maintains a reference to the new or existing alias given to this SubQuery. *
 * m_lSourceTables - list of SourceTables for this SubQuery
 *
 */

public class SubQuery extends Query implements SourceTableInterface, OperandInterface {
    /** message bundle for localization */
    private static final WAdminResource bundle = WAdminResource.getBundle(SubQuery.class);

    public static final String SELECTROLE = "SUBQUERY";
    public static final String QUERYTABLEROLE = "SubQuery";
    private static final String SUBQUERYNAME = bundle.getString("SubQuery.Name.txt");
    private static final String TARGETDEFAULTNAME = bundle.getString("SubQuery.DefaultName.txt");


    private SimpleExpressionInterface m_parent;

    /**
     * Constructor. Creates a new SubQuery without an underlying metadata interface.
     *
     */
    public SubQuery() {
    }

    /**
     * Constructor.
     *
     * @param qry
     */
    public SubQuery(Select qry) {
        super(qry);
    }

    /**
     * Constructor. Used when creating a new subquery.
     *
     * @param table
     */
    public SubQuery(QueryTable table) {
        m_dataTable = table;
        m_targetTable = new TargetTable(m_dataTable);
        m_targetTable.setParent(this);
        m_targetTable.setParentQuery(this);
    }

    /**
     * Returns the visual name.
     *
     * @return
     */
    public String getName() {
        return SUBQUERYNAME;
    }

    /**
     * Returns the visual image/icon.
     *
     * @return
     */
    public Icon getIcon() {
        return bundle.getImageIcon("SubQuery.node.image");
    }

    public SourceTableInterface addSourceTable(DataTable dTableSrc) {
        SourceTable srcTable = new SourceTable(dTableSrc);
        srcTable.setParentQuery(this);
        srcTable.setSQLModel(this.getSQLModel());
        m_lSourceTables.add(srcTable);
        // Add the tables to the SELECT statements results
        this.getSQLModel().getStatement().getQuery().addSubQuerySourceTable(srcTable);

        // Events are held back while source metadata is written and mapped, and turned on
        // again afterwards, even after an error, only if they were on at the start.
        SQLModel model = getSQLModel();
        boolean enabledEvents = model.isFireEventsEnabled();
        try {
            // Add the source metadata to the SubQueries DataTable.
            // These are used to create the links on the SelectedResults pane.
            if (enabledEvents) {
                model.setFireEventsEnabled(false);
            }
            srcTable.moveDataToModel();
            autoMap(dTableSrc, m_dataTable);
        } catch (MdException me) {
            // In silent mode the metadata error is only printed to standard output; otherwise it
            // is shown in a message dialog. The source table stays added in either case.
            if (getSQLModel().isSilentModeEnabled()) {
                System.out.print(me.getLocalizedMessage());
            } else {
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
            }
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        } finally {
            if (enabledEvents) {
                model.setFireEventsEnabledWithOutUnknownChangesEvent();
            }
        }

        return srcTable;
    }

    protected void autoMap(DataTable sourceTable, DataTable targetTable) throws MdException, RemoteException {
        // Mapping is done only when SelectResults exists and uses implicit columns; otherwise the
        // user's explicit selections are left as they are.
        if (m_selectResults == null || !m_selectResults.useImplicit()) {
            return;
        }

        // Current results are written to the store before new column mappings are made against
        // m_select, then target and results are reloaded to show them.
        m_selectResults.moveDataToStore();

        MappingUtil.createColumnMappings(sourceTable, targetTable, m_select);
        m_targetTable.moveDataToModel();
        m_selectResults.moveDataToModel();
        Query query = getParentQuery();
        // Mappings carry upward: a subquery nested in another subquery's From, Where and so on
        // (but not its SelectResults) also maps its target into the enclosing subquery's target.
        if (query instanceof SubQuery && !(getParentClause() instanceof SelectResults)) {
            ((SubQuery) query).autoMap(targetTable, query.getTargetDataTable());
        }
    }

    /**
     * Adds a new source table if one does not currently exist. It also creates an alias if necessary and associates it
     * with the source table.
     *
     * @param Table to be added.
     */
    protected void addSourceTable(SourceTable srcTable) {
        srcTable.setParentQuery(this);
        m_lSourceTables.add(srcTable);

        // Add the tables to the SELECT statements results
        this.getSQLModel().getStatement().getQuery().addSubQuerySourceTable(srcTable);

        try {
            // Add the source metadata to the SubQueries DataTable.
            // These are used to create the links on the SelectedResults pane.
            if (m_selectResults != null && m_selectResults.useImplicit()) {
                DataTable dataTable = srcTable.getDataTable();

                // An aliased source with no QueryTable yet writes itself to the store first, so
                // that the alias QueryTable exists before columns are mapped from it.
                if (srcTable.isAliased() && srcTable.getQueryTable() == null) {
                    srcTable.moveDataToStore();
                }

                if (srcTable.isAliased()) {
                    dataTable = srcTable.getQueryTable();

                }

                MappingUtil.createColumnMappings(dataTable, m_dataTable, m_select);

                m_targetTable.moveDataToModel();
                m_selectResults.moveDataToModel();
            }
        } catch (MdException me) {
            if (getSQLModel().isSilentModeEnabled()) {
                System.out.print(me.getLocalizedMessage());
            } else {
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
            }
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }

    }

    /**
     * This remove the subquery's source table and its data from the model, removing all referenced mappings in the
     * parent query
     * <p>
     * Uses cleanSourceMappings to remove the source mappings (like joins and column maps).
     *
     * @param delTableSrc
     */
    public void removeSourceTable(SourceTable delTableSrc) {
        // Mappings are cleaned before the table leaves the lists, while it can still be found
        // through this query.
        delTableSrc.cleanSourceMappings(this);
        m_lSourceTables.remove(delTableSrc);
        this.getSQLModel().getStatement().getQuery().removeSubQuerySourceTable(delTableSrc);
    }

    /**
     * Removes the metadata associated with source tables for this SubQuery from the parent Query. This method does not
     * remove associated mappings, they are only removed when an end is cut.
     *
     */
    protected void removeAllSourceTablesFromParentQuery() {
        for (int iSrc = 0; iSrc < m_lSourceTables.size(); iSrc++) {
            SourceTable srcTable = (SourceTable) m_lSourceTables.get(iSrc);
            // Remove the tables from the SELECT statements results
            this.getSQLModel().getStatement().getQuery().removeSubQuerySourceTable(srcTable);
        }
    }

    /**
     * Adds the metadata associated with source tables for this SubQuery to the parent Query.
     *
     */
    protected void addAllSourceTablesToParentQuery() {
        for (int iSrc = 0; iSrc < m_lSourceTables.size(); iSrc++) {
            SourceTable srcTable = (SourceTable) m_lSourceTables.get(iSrc);
            // Add the tables to the SELECT statements results
            this.getSQLModel().getStatement().getQuery().addSubQuerySourceTable(srcTable);
        }
    }

    /**
     * Allows the SubQuery, which is a source table in the parent query, to return a list of SourceTables.
     *
     * @return
     * @see SourceTableInterface
     */
    public List getAllSourceTables() {
        ArrayList lSrc = new ArrayList();
        lSrc.addAll(m_lSourceTables);

        // identify any subqueries which are nested inside this subquery FROM clause
        List lSubQuery = m_from.getSubqueries();

        // for each nested subquery, resolve to which sourceTable it maps and add to
        // the list
        for (int iSubQuery = 0; iSubQuery < lSubQuery.size(); iSubQuery++) {
            SubQuery sub = (SubQuery) lSubQuery.get(iSubQuery);

            lSrc.add(sub.getTargetTable());
        }

        // if transform on e.g. a where clause and its a subquery and not a union
        // include the parents source tables, as these would also modify where clause
        AbstractClause pClause = (AbstractClause) getParentClause();

        // A subquery inside a Where or Having can refer to the enclosing query's tables, so those
        // tables are added as well; one inside a From sees only its own.
        if (pClause instanceof Where || pClause instanceof Having) {
            Query parentQuery = getParentQuery();
            lSrc.addAll(parentQuery.getAllSourceTables());
        }
        return lSrc;
    }

    /**
     * Create the code for this table expression of this subquery in a SQL statement
     *
     * @param cgReq Request for code genreation, containing source information
     * @param bAppend Indicates the clause should be inserted into the source at the end of the current contents
     * @see AbstractClause
     */
    public void appendClauseCode(CodegenRequest cgReq, boolean bAppend) {
        // Start and end positions are taken from the buffer length only when appending, so
        // positions are measured in the buffer as a whole.
        if (bAppend) {
            setStartingPosition(cgReq.getSourceBuffer().length());
        }

        getSQLCode(cgReq, bAppend);

        if (bAppend) {
            setEndingPosition(cgReq.getSourceBuffer().length());
        }
    }

    /**
     * Returns those columns of a table which can be selected from and used in models or where clauses.
     *
     * @return
     * @see SourceTableInterface
     */
    public List getTableColumns() {
        List newList = new ArrayList();

        // Columns are shown only when the subquery sits in a From clause; anywhere else, for
        // example as an operand, the list is empty.
        if (m_targetTable != null && m_parentClause instanceof From) {
            // Do not use a iteractor here because it could end up with more than one
            // clone from the Targettable

            newList.addAll(m_targetTable.getTableColumns());
        }

        return (newList);
    }

    /**
     * Returns true if the text length of the object is greater than 0.
     *
     * @return
     */
    public boolean hasText() {
        // Equal start and end positions mean no text was produced for this subquery.
        return (getStartingPosition() != getEndingPosition());
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.expression.SimpleExpressionInterface#appendCode(CodegenRequest, boolean)
     */
    public CodegenRequest appendCode(CodegenRequest cgReq, boolean bAppend) {

        appendClauseCode(cgReq, bAppend);
        return cgReq;

    }

    /**
     * Creates code for this subquery.
     *
     * @param cgReq
     * @return
     */
    public String getSQLCode(CodegenRequest cgReq, boolean bAppend) {
        cgReq.addSourceCode("(\n").indent();

        String strDescription = getDescription();

        if (strDescription.length() > 0) {
            cgReq.addCommentLine(strDescription);
        }

        // Clauses are emitted in SQL order: select list, FROM, WHERE, GROUP BY, HAVING, ORDER BY.
        appendClauseCode(m_selectResults, cgReq, bAppend);
        appendClauseCode(m_from, cgReq, bAppend);
        appendClauseCode(m_where, cgReq, bAppend);
        appendClauseCode(m_groupBy, cgReq, bAppend);
        appendClauseCode(m_having, cgReq, bAppend);
        appendClauseCode(m_orderBy, cgReq, bAppend);

        cgReq.unIndent().addSourceCode(")");

        // The alias is added only when the subquery is a table expression in a From or Join and
        // has a non-empty alias name.
        if (m_parentClause instanceof From || m_parentClause instanceof Join) {
            TableAlias aliasT = m_targetTable.getTableAlias();

            if (aliasT != null && aliasT.getAliasName().length() > 0) {
                cgReq.addSourceCode(this.getSQLModel().getTableAliasKeyword()).addSourceCode(this.getAlias());
            }
        }

        return cgReq.getSource();
    }

    /**
     * Returns the root of SubQuerys Metadata Repository interface. Can be either a SelectResultDetail object or a
     * QueryTable object.
     *
     * @see Root
     * @return
     */
    public Root getMetadataObject() {
        return m_dataTable;
    }

    /**
     * Returns the type of operand this object is going to be. - SubQueryOperand
     *
     * @return
     */
    public String getOperandType() {
        return "SubQueryOperand"; //$NON-NLS-1$
    }

    /**
     * Sets the parent OperandInterface.
     *
     * @param expr
     */
    public void setParent(SimpleExpressionInterface expr) {
        m_parent = expr;
    }

    /**
     * Returns the parent SimpleExpressionInterface.
     *
     * @return
     * @Override getParentExpression in interface
     *           com.ralnoro.wadmin.transforms.sql.model.expression.OperandInterface
     */
    public SimpleExpressionInterface getParentExpression() {
        return m_parent;
    }

    /**
     * Returns true if the subquery is aliased.
     *
     * @return
     */
    public boolean isAliased() {
        TableAlias alias = m_targetTable.getTableAlias();
        return (alias != null && alias.getAliasName().length() > 0);
    }

    /**
     * Sets the alias for this subquery.
     *
     * @param strAlias
     */
    public void setAlias(String strAlias) {
        m_targetTable.setAlias(strAlias);
        getSQLModel().fireChangeEvent(this, "AliasChanged");

    }

    public String getAlias() {
        return m_targetTable.getAlias();
    }

    /**
     * Cut this subquery, also removing all mappings that have a refefernce to this subquery in or out of the parent
     * query ****NOTE: Leave this code here instead in removeSourceMappings(). To modify this listener calls will be
     * required!
     *
     */
    public void remove() {
        // Events stay off for all of the removal so the parent query does not react to each change
        // on its own. Per the note above, such a reaction would try to remove every target table
        // when select-all has been used.
        getSQLModel().setFireEventsEnabled(false);
        // This is a special case. It must be removed like this and not through a
        // remove source table in the parentquery. When something is removed from parent query it will listen to that
        // event and try to remove all targetTables
        // if select all feature has been used.
        getParentQuery().m_selectResults.removeResultsContainingTable(m_targetTable);
        getParentQuery().m_selectResults.removeExpressionsContainingQuery(this);
        getParentQuery().m_from.removeExpressionsContainingQuery(this);

        if (getParentQuery().m_where != null) { // Remove the joincolumns reference
            getParentQuery().m_where.removeExpressionsContainingSourceTable(m_targetTable);
            getParentQuery().m_where.removeExpressionsContainingQuery(this);
        }

        if (getParentQuery().m_having != null) { // Remove the joincolumns reference
            getParentQuery().m_having.removeExpressionsContainingSourceTable(m_targetTable);
            getParentQuery().m_having.removeExpressionsContainingQuery(this);
        }

        if (getParentQuery().m_orderBy != null) {
            getParentQuery().m_orderBy.removeOrderByColumnsAssociatedWithSourceTable(m_targetTable);
        }

        if (getParentQuery().m_groupBy != null) {
            getParentQuery().m_groupBy.removeGroupByColumnsAssociatedWithSourceTable(m_targetTable);
        }

        // Events are turned back on before the subquery is detached and disposed, without raising
        // an unknown-changes event.
        getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
        // Passing a null parent removes this subquery from its old From or Join source list before
        // dispose releases the metadata.
        setParent((ClauseInterface) null);
        dispose();
    }

    /**
     * Sets the parent clause of this subquery. Will remove this subquery from the previous parentclause if the this
     * not equal the old.
     *
     * @param parent
     */
    public void setParent(ClauseInterface parent) {
        // Setting the same parent again does nothing. A different parent first drops this subquery
        // from the old From or Join, so it is never listed in two clauses.
        if (m_parentClause == parent) {
            return;
        }

        if (m_parentClause instanceof From) {
            ((From) m_parentClause).removeSource(this);
        } else if (m_parentClause instanceof Join) {
            ((Join) m_parentClause).removeSource(this);
        }

        m_parentClause = parent;
    }

    /**
     * Returns this subqueries parent clause.
     *
     * @return
     */
    public ClauseInterface getParent() {
        return m_parentClause;
    }

    public TableAlias getTableAlias() {
        return m_targetTable.getTableAlias();
    }

    /**
     * Always returns false for subquery. Used for comparisons, you cant modify a SubQuery from a where, having, or join
     * clause because it has no columns.
     *
     * @see com.ralnoro.wadmin.transforms.sql.model.expression.OperandInterface#containsSourceTable(com.ralnoro.wadmin.transforms.sql.model.TableInterface)
     */
    public boolean containsSourceTable(TableInterface table) {
        // A subquery has no columns of its own to compare against, so no table is ever reported as
        // contained.
        return false;
    }

    @Override
    public OperandInterface copyOperand() {
        // The copy is an empty SubQuery that shares no query metadata with the original.
        SubQuery copyOperand = new SubQuery();
        // Cannot copy anymore because its a query and cannot reset query on just anything.
        return copyOperand;
    }

    public boolean hasOpenTemplates() {
        return m_from.hasOpenTemplates();
    }

    public boolean hasMissingTokens() {
        return false;
    }

    public List getSourceObjectsWithOpenTemplates() {
        ArrayList list = new ArrayList();
        list.addAll(m_from.getSourceObjectsWithOpenTemplates());

        return list;
    }

    public List getSubqueries() {
        ArrayList list = new ArrayList();
        list.add(this);
        return list;
    }

    public void removeExpressionsContainingQuery(Query node) {
    }

    /**
     * Called when the metadata repository needs to be created from this model.
     *
     * @throws MdException
     * @throws RemoteException
     */
    public void moveDataToModel() throws MdException, RemoteException {
        MdObjectStore store = getSQLModel().getObjectStore();

        // Get the correct select statment
        if (m_select == null) {
            // With no Select yet, the Select is found by scanning the DataTable's target
            // ClassifierMaps for the one whose metadata type is "Select"; if none exist, or none
            // of them is a Select, a new Select is created.
            if (m_dataTable != null) {
                // The server-lookup flag on the store is switched on only for this read and
                // restored afterwards, so the caller's setting is never changed by this method.
                boolean goToServer = store.getIsGoToServerForMetadata();

                if (!goToServer) {
                    store.setIsGotToServerForMetadata(true);
                }

                List lclsSourcesTargets = m_dataTable.getTargetClassifierMaps();

                store.setIsGotToServerForMetadata(goToServer);

                if (!lclsSourcesTargets.isEmpty()) {
                    // NOTE: just because the DataTable has a ClassifierMap targets does not mean it must be the select.
                    // It is truly unknown as to the restriction in the classifierMap for the DataTable, thiers could
                    // be many.But the backend does not appear to use this value so no rules are in place to do so. So
                    // it must be read programitacally looking for the ClassifierMap that is the Select and not try to
                    // get parent.justTarget(0) to see if its a QueryTable or Select.
                    for (int iCM = 0; iCM < lclsSourcesTargets.size(); iCM++) {
                        Root oRoot = (Root) lclsSourcesTargets.get(iCM);
                        String strType = oRoot.getCMetadataType();

                        // Every map is checked and no break is taken, so when more than one Select
                        // is present the last one in the list wins.
                        if (strType.equalsIgnoreCase("Select")) {
                            m_select = (Select) oRoot;
                        }
                    }

                    if (m_select == null) {
                        m_select = createSelectMetadata();
                    }
                } else {
                    m_select = createSelectMetadata();
                }
            } else { // A datatable could not be found so create a Select.
                m_select = createSelectMetadata();
            }
        } else {
            // With a Select already present, the target DataTable is taken from its first
            // classifier target; an empty target list leaves m_dataTable as it was, and
            // createTargetTableMetadata fills it in below.
            List lTargets = m_select.getClassifierTargets();

            if (!lTargets.isEmpty()) {
                m_dataTable = (DataTable) lTargets.get(0);
            }
        }

        // Source tables are rebuilt from metadata each time, so the list is emptied first;
        // otherwise reloading would add every source twice.
        m_lSourceTables.clear();

        // get sources of the query
        List lclsSources = m_select.getClassifierSources();

        // create sourceTable nodes
        for (int iSrc = 0; iSrc < lclsSources.size(); iSrc++) {
            DataTable oTable = (DataTable) lclsSources.get(iSrc);

            String strType = oTable.getCMetadataType();

            // A QueryTable source becomes a source table only if it carries a role named "Alias";
            // a QueryTable with no roles, or with no Alias role, is skipped.
            if (strType.equalsIgnoreCase("QueryTable")) {
                List lRoles = oTable.getRoles();

                if (!lRoles.isEmpty()) {
                    boolean bFound = false;
                    for (int iRole = 0; iRole < lRoles.size(); iRole++) {
                        Role oRole = (Role) lRoles.get(iRole);
                        String strRole = oRole.getObjectRole();

                        if (strRole.equalsIgnoreCase("Alias")) {
                            addSourceTable(oTable);
                            bFound = true;
                            break;
                        }
                    }
                }
            } else {
                addSourceTable(oTable);
            }
        }

        // Create a target table if one does not already exist
        if (m_dataTable == null) {
            createTargetTableMetadata();
        }

        if (m_targetTable == null) {
            m_targetTable = new TargetTable(m_dataTable);
            m_targetTable.setParent(this);
            m_targetTable.setParentQuery(this);
        }

        m_targetTable.setSQLModel(getSQLModel());

        // The store's server-lookup flag is raised only around the getSourceClassifierMaps read,
        // then set back to what it was.
        boolean goToServer = store.getIsGoToServerForMetadata();

        if (!goToServer) {
            store.setIsGotToServerForMetadata(true);
        }

        // Check to see if this subquery is aliased. If the targetTable is linked to an alias then set the m_tableAlias.
        List clsTargets = m_dataTable.getSourceClassifierMaps(true);
        ClassifierMap clsMap;

        store.setIsGotToServerForMetadata(goToServer);

        // Only the first TableAlias map that has a target sets the alias; a TableAlias map with an
        // empty target list is passed over and the search goes on.
        for (int x = 0; x < clsTargets.size(); x++) {
            clsMap = (ClassifierMap) clsTargets.get(x);

            String transformRole = clsMap.getTransformRole();

            // If transformrole is TableAlias then this subquery is aliased
            if (transformRole.equalsIgnoreCase("TableAlias")) {
                List lQueryTarget = clsMap.getClassifierTargets();

                if (!lQueryTarget.isEmpty()) {
                    QueryTable qAlias = (QueryTable) lQueryTarget.get(0);
                    m_targetTable.setTableAlias(new TableAlias(m_dataTable, qAlias));
                    break;
                }
            }
        }

        // Set the target table. It needs the source metadata so this next.
        m_targetTable.moveDataToModel();

        // From
        m_from = new From();
        // The clause must be attached through addClauseImpl before moveDataToModel runs, so that
        // while it loads it can reach this query. Where, Having, GroupBy, OrderBy and
        // SelectResults follow the same order.
        addClauseImpl(m_from);
        m_from.moveDataToModel();

        // create Where and Having nodes
        List alTransSources = m_select.getTransformationSources();

        if (!alTransSources.isEmpty()) {
            for (int iTran = 0; iTran < alTransSources.size(); iTran++) {
                Root oRoot = (Root) alTransSources.get(iTran);

                if (oRoot.getCMetadataType().equalsIgnoreCase("ClassifierMap")) {
                    if (((ClassifierMap) oRoot).getTransformRole().equalsIgnoreCase("Where")) {
                        m_where = new Where((ClassifierMap) oRoot);
                        addClauseImpl(m_where);
                        m_where.moveDataToModel();
                    } else if (((ClassifierMap) oRoot).getTransformRole().equalsIgnoreCase("Having")) {
                        m_having = new Having((ClassifierMap) oRoot);
                        addClauseImpl(m_having);
                        m_having.moveDataToModel();
                    }
                }
            }
        }

        // Group by Node
        GroupByClause oGroupBy = m_select.getGroupByForSelect();

        if (oGroupBy != null) {
            m_groupBy = new GroupBy(oGroupBy);
            addClauseImpl(m_groupBy);
            m_groupBy.moveDataToModel();
        }

        // Order by Node
        OrderByClause oOrderBy = m_select.getOrderByForSelect();

        if (oOrderBy != null) {
            m_orderBy = new OrderBy(oOrderBy);
            addClauseImpl(m_orderBy);
            m_orderBy.moveDataToModel();
        }

        // SelectResults ncode
        m_selectResults = new SelectResults(m_select);
        addClauseImpl(m_selectResults);
        m_selectResults.moveDataToModel();

    }

    public void moveDataToStore() throws MdException, RemoteException {
        // Write out this query and its clauses.
        super.moveDataToStore();
        // All SourceTables will be written when the SourceTable is added.

        AssociationList clsTargets = m_select.getClassifierTargets();

        // Targets are cleared and flushed before the single DataTable is added, so the Select
        // always ends up with exactly one classifier target.
        clsTargets.removeAllElements();
        clsTargets.flushAll();

        clsTargets.add(m_dataTable);
    }

    protected void resetTransformRole() {
        try {
            if (m_select != null) {
                m_select.setTransformRole(SELECTROLE);
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }

    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.SQLModelInterface#validate()
     */
    @Override
    public boolean validate() {
        return true;
    }

    public void dispose() {
        try {
            // The Select is taken off the parent's transformation sources before super.dispose,
            // while getParentQuery can still be reached.
            Select qry = getParentQuery().getSelectObject();

            AssociationList alsTransSources = qry.getTransformationSources();

            alsTransSources.removeElement(m_select);

            super.dispose();

            MdObjectStore store = getSQLModel().getObjectStore();
            // The target DataTable is removed from the store and the field cleared, so a second
            // dispose passes a null table to removeObjectFromStore.
            store.removeObjectFromStore(m_dataTable, null);
            m_dataTable = null;
        } catch (MdException me) {
            if (getSQLModel().isSilentModeEnabled()) {
                System.out.print(me.getLocalizedMessage());
            } else {
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
            }
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Creates the Select metadata needed for this SubQuery.
     *
     * @return
     * @throws MdException
     * @throws RemoteException
     */
    private Select createSelectMetadata() throws MdException, RemoteException {
        MdObjectStore store = getSQLModel().getObjectStore();
        String strReposId = getSQLModel().getRepositoryId();
        Select oSelect;

        oSelect = (Select) Workspace.getMdFactory().createComplexMetadataObject(store, SELECTROLE, "Select",
                strReposId);
        oSelect.setTransformRole(SELECTROLE);

        // Register the new select as a transformation source of the parent query's select
        Query qry = getParentQuery();
        Select parentSelect = qry.getSelectObject();

        // The new Select is registered with the parent's Select; dispose removes it from that same
        // list.
        parentSelect.getTransformationSources().add(oSelect);

        return oSelect;
    }

    /**
     * Creates the target table metadata needed for this SubQuery. If no target table exists yet, one is created
     * using a unique default table name.
     *
     * @throws MdException
     * @throws RemoteException
     */
    private void createTargetTableMetadata() throws MdException, RemoteException {
        MdObjectStore store = getSQLModel().getObjectStore();
        String strReposId = getSQLModel().getRepositoryId();

        if (m_dataTable == null) {
            // Replace any spaces with underscores
            String defaultText = WsMetadataNameUtil.getUniqueNameForType(QueryTable.class.getSimpleName(),
                    TARGETDEFAULTNAME);
            // Spaces in the unique default name become underscores, so that it can serve as the
            // table name.
            defaultText = defaultText.replaceAll(" ", "_");

            m_dataTable = (QueryTable) Workspace.getMdFactory().createComplexMetadataObject(store, defaultText,
                    QueryTable.class.getSimpleName(), strReposId);
            ((QueryTable) m_dataTable).setTableName(defaultText);

            Role oRole = (Role) Workspace.getMdFactory().createComplexMetadataObject(store, QUERYTABLEROLE,
                    Role.class.getSimpleName(), strReposId);
            oRole.setContext(QUERYTABLEROLE);
            oRole.setObjectRole(QUERYTABLEROLE);
            m_dataTable.getRoles().addElement(oRole);

            // Because datatable is new we need to create the column mappings from the subquery data, if any. This will
            // typically occur only because the subquery is being loaded from a datatable.
            for (int iTbl = 0; iTbl < m_lSourceTables.size(); iTbl++) {
                SourceTable tblSource = (SourceTable) m_lSourceTables.get(iTbl);
                DataTable orgTable = tblSource.getDataTable();

                if (tblSource.isAliased()) {
                    orgTable = tblSource.getTableAlias().getQueryTable();
                }

                MappingUtil.createColumnMappings(orgTable, m_dataTable, m_select);
            }
        }

        // This add is not guarded, so the DataTable is added as a target even when one already
        // exists.
        m_select.getClassifierTargets().add(m_dataTable);
    }
}
