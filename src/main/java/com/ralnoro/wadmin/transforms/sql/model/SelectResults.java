package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

/**
 * This class represents the Select clause node in the SQL model tree.
 */
public class SelectResults extends AbstractClause {

    /**
     * Supplies the node icon and localized error text.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(SelectResults.class);

    public static final String USEIMPLICITCHANGED = "useImplicitChanged";
    public static final String USEDISTINCTCHANGED = "useDistinctChanged";
    public static final String SELECTCHANGED = "selectChanged";

    // SELECT clause compound property stuff
    private static final String PROPERTY_SET_NAME_SELECT = "SelectProperties";
    /**
     * These option names are used as keys inside the SelectProperties compound property. Any
     * change to them affects how stored jobs are read back.
     */
    private static final String PROPERTY_NAME_DISTINCT = "Distinct";
    private static final String PROPERTY_NAME_IMPLICIT = "Implicit";

    private boolean m_useImplicit = false; // "Use implicit" setting
    private boolean m_useDistinct = false; // "Use distinct" setting
    private List m_lResultMappings; // The list of Result Mapping objects.
    private List m_featureMaps;
    private ClassifierMap m_classifierMap;

    /**
     * Creates a select clause without a classifier map, distinct and implicit off.
     *
     */
    public SelectResults() {
        this(null, false, false);
    }

    /**
     * Creates a select clause for the given classifier map, distinct and implicit off.
     * @param classifierMap Classifier Map associated with Query
     */
    public SelectResults(ClassifierMap classifierMap) {
        this(classifierMap, false, false);
    }

    /**
     * Creates a select clause for the given classifier map.
     * @param classifierMap Classifier Map associated with Query
     * @param useDistinct is this a distinct query
     * @param useImplicit true:  "select * from ..."
     *                    false:  "select c11, c13, c13 from ..."
     */
    public SelectResults(ClassifierMap classifierMap, boolean useDistinct, boolean useImplicit) {

        m_classifierMap = classifierMap;
        m_useDistinct = useDistinct;
        m_useImplicit = useImplicit;
        m_lResultMappings = new ArrayList();
    }

    /**
     * Return the name of the clause node
     */
    @Override
    public String getName() {
        return "Select";
    }

    /**
     * Return the default icon for the clause node
     */
    @Override
    public Icon getIcon() {
        return bundle.getImageIcon("SelectResults.node.image");
    }

    /**
     * Get the source code stored in this node and append it to the given source node in the
     * code gen request object passed in.  This is typically called by the CodeGenRequestors.
     * @param cgReq   the code generation request object to get the code.
     * @param resetPosition  true=will reset the starting and ending position indicator.
     */
    @Override
    public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
        // Records offsets into the source buffer so this clause's generated text can be located
        // again later.
        if (resetPosition)
            setStartingPosition(cgReq.getSourceBuffer().length());

        String desc = this.getDescription();
        if (desc.length() > 0)
            cgReq.addCommentLine(desc);

        cgReq.addSourceCode("select");

        if (useDistinct())
            cgReq.addSourceCode(" distinct");

        // Implicit mode writes "*" and ignores the mappings completely. In that case the mappings
        // do not have to be complete or ordered.
        if (useImplicit()) {
            cgReq.addSourceCode(" *\n");
        } else {
            cgReq.addSourceCode("\n").indent();
            // Mappings come out in target column order. For example, with target columns [A,B,C]
            // the output is "A,\nB,\nC\n", with no comma after the last.
            List orList = getOrderedMappingList();
            int size = orList.size();
            // When every mapping is UNMAPPED, code generation fails instead of producing an empty
            // column list.
            if (!allUnMapped()) {
                for (int i = 0; i < size; i++) {
                    ResultMapping mapping = (ResultMapping)orList.get(i);
                    mapping.appendCode(cgReq, resetPosition);

                    if (i != (size -1))
                        cgReq.addSourceCode(",\n");
                    else
                        cgReq.addSourceCode("\n"); // no comma for the last one.
                }
            } else {
                cgReq.throwException(bundle.getString("SelectResults.NoColumnMappings.Error.txt"));
            }
            cgReq.unIndent();
        }
        if (resetPosition)
            setEndingPosition(cgReq.getSourceBuffer().length());
    }

    /**
     * Here we test each result mapping
     * to see if any of them are mapped.
     *
     * @return - true if all are unmapped,
     *           false if at least one mapping is
     *           mapped.
     */
    private boolean allUnMapped() {

        // An empty mapping list also counts as all unmapped.
        boolean unmapped = true;

        int size = m_lResultMappings.size();
        for (int i = 0; i < size; i++) {
            ResultMapping rMap = (ResultMapping)m_lResultMappings.get(i);
            if (!rMap.getRole().equals("UNMAPPED"))
                return false;
        }

        return unmapped;
    }

    /**
     *  Puts all the result mappings in the target table column order.
     *  This is used on the recreations for the select clause
     *
     * @return a list of all the result mappings ordered by the target table column order.
     */
    private List getOrderedMappingList() {

        int size = m_lResultMappings.size();
        ResultMapping[] orList = new ResultMapping[size];
        // Every mapping's target column must be in the target table. indexOf returning -1 would
        // throw here. Target columns that have no mapping leave null slots, which appendClauseCode
        // would then dereference.
        List targetColumns = getTargetTable().getTableColumns();

        for (int i = 0; i < size; i++) {
            ResultMapping rMap = (ResultMapping)m_lResultMappings.get(i);
            TableColumn tColumn = rMap.getTargetColumn();

            orList[targetColumns.indexOf(tColumn)] = rMap;
        }

        return Arrays.asList(orList);
    }

    /**
     * Go through all the result mappings and find ResultMappings that hold
     * a role of UNMAPPED, if found, add this to a List and return this List.
     * @return An List containing all the UN-Mapped columns
     */
    public List getUnMappedColumns() {

        List unMapped = new ArrayList();
        int size = m_lResultMappings.size();

        for (int i = 0; i < size; i++) {
            ResultMapping rMap = (ResultMapping)m_lResultMappings.get(i);
            if (rMap.getRole().equals("UNMAPPED"))
                unMapped.add(rMap.getTargetColumn());
        }
        return unMapped;
    }

    /**
     * Gets the resulting TableColumns of the select of this SelectResults object.
     *
     * @return List of resulting TableColumns of the select of this SelectResults object.
     */
    public List getResultMappingColumns() {

        List resultColumns = new ArrayList();

        if (m_lResultMappings != null) {
            for (int i=0; i < m_lResultMappings.size(); i++) {
                ResultMapping mapping = (ResultMapping)m_lResultMappings.get(i);
                resultColumns.add(mapping.getTargetColumn());
            }
        }

        return resultColumns;
    }

    /**
     * Returns whether this SQL select performs a distinct.
     * @return true=this SQL select does a distinct
     *         false=this SQL select does not do a distinct
     */
    public boolean useDistinct() {
        return m_useDistinct;
    }

    /**
     * Whether to do the equivalent of using a "distinct" in the SQL select.
     *
     * @param useDistinct set to true=if this SQL select does a distinct, false=otherwise.
     */
    public void setUseDistinct(boolean useDistinct) {
        // Events fire only on a real change, so setting the same value again is a no-op.
        if (m_useDistinct==useDistinct)
            return;
        m_useDistinct = useDistinct;
        getSQLModel().fireChangeEvent(this, USEDISTINCTCHANGED);
    }

    /**
     * Return whether the results of the SELECT clause are to be selected for
     * all columns from the tables
     * @return true:  "select * from ..."
     *         false:  "select c11, c13, c13 from ..."
     */
    public boolean useImplicit() {
        return m_useImplicit;
    }

    /**
     * Determine whether the results of the SELECT clause are to be selected for
     * all columns from the tables
     * @param useImplicit true:  "select * from ..."
     *         false:  "select c11, c13, c13 from ..."
     */
    public void setUseImplicit(boolean useImplicit) {
        // Same no-change guard as setUseDistinct, so listeners see only real changes.
        if (m_useImplicit==useImplicit)
            return;
        m_useImplicit = useImplicit;
        getSQLModel().fireChangeEvent(this, USEIMPLICITCHANGED);
    }

    /**
     * This returns a List of AbstractTable Objects. This can be of
     * istance TargetTable or SourceTable. These Objects pretain to
     * tables in the SQLModel.
     * @return - List if tables.
     */
    public List getSourceTables() {
        return getParentQuery().getAllSourceTables();
    }

    /**
     * This gets the target table of the parent query.
     * @return the target table for the Query.
     */
    public TargetTable getTargetTable() {
        return getParentQuery().getTargetTable();
    }

    public DataTable getTargetDataTable() {
        return getParentQuery().getTargetDataTable();
    }

    public List getFeatureMaps() {
        return m_featureMaps;
    }


    /**
     * Return all the result mappings for this SelectResults node.
     * @return A List of ResultMapping objects
     */
    public List  getResultMappings() {
        return m_lResultMappings;
    }

    /**
     * Given a SQL column object, determine whether it can be display using integer numbers. e.g. '1', '2', etc.
     * @param tblColumn a TableColumn object to be tested.
     * @return true=numeric, can display in integer. false=alphabetic.
     */
    public boolean canDisplayInteger(TableColumn tblColumn) {

        // A column counts as numeric if it is a mapped target, or the sole source of a ONETOONE
        // mapping. Otherwise it is alphabetic.
        ResultMapping map = findTargetResultMapping(tblColumn);

        if (map != null)
            return true;

        map = findOneToOneResultMappingUsingSourceColumn(tblColumn);
        if (map != null)
            return true;

        return false;
    }

    /**
     * Finds and returns the ResultMapping object for the column passed in
     * from where this column is selected. It is a ONETOONE mapping.
     * @param  srcColumn A column given to search for the ResultMapping object.
     * @return ResultMapping, An object and its role is ONETOONE
     */
    public ResultMapping findOneToOneResultMappingUsingSourceColumn(TableColumn srcColumn) {

        for (int i = 0; i < m_lResultMappings.size(); i++) {
            ResultMapping map = (ResultMapping)m_lResultMappings.get(i);
            String type = map.getRole();

            // Only the first source column is checked, because a ONETOONE mapping has a single
            // source.
            if (type.equalsIgnoreCase("ONETOONE")) {
                List srcColumns = map.getSourceColumns();
                if (!srcColumns.isEmpty()) {
                    TableColumn qCol = (TableColumn)srcColumns.get(0);
                    if (qCol.equals(srcColumn))
                        return map;
                }
            }
        }
        return null;
    }


    /**
     * Finds and returns the ResultMapping object for the column passed in
     * from where this column is selected.
     * @param column A column given to search for the ResultMapping object.
     * @return ResultMapping The ResultMapping object asked for if found in the
     *                       m_lResultMappings object, otherwise null.
     */
    public ResultMapping findResultMapping(Column column) {

        try {
            for (int i = 0; i < m_lResultMappings.size(); i++) {
                ResultMapping map = (ResultMapping)m_lResultMappings.get(i);
                TableColumn mapColumn = (TableColumn)map.getTargetColumn();
                Column targetCol = mapColumn.getColumn();
                // Target columns are matched by FQID without regard to case. The first match wins.
                if (column.getFQID().equalsIgnoreCase(targetCol.getFQID()))
                    return map;
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }

        return null;
    }

    /**
     * Finds and returns the ResultMapping object for the SQL column passed in
     * from where this column is selected.
     * @param targetColumn A TableColumn object given to search for the ResultMapping object.
     * @return ResultMapping The ResultMapping object asked for if found in the
     *                       ResultMappings, otherwise null.
     */
    public ResultMapping findTargetResultMapping(TableColumn targetColumn) {

        for (int i = 0; i < m_lResultMappings.size(); i++) {
            ResultMapping map = (ResultMapping)m_lResultMappings.get(i);
            TableColumn mapColumn = (TableColumn)map.getTargetColumn();
            if (targetColumn.equals(mapColumn))
                return map;
        }
        return null;
    }

    /**
     * Given a TableColumn, find all ResultMapping objects that have this SQL column
     * within their source columns and remove the column from them.
     * @param sourceColumn a column to be removed from all ResultMapping objects found.
     * @return List of the ResultMapping objects that were updated. It is up to the
     *              caller to recreate the text code for each of the expressions.
     */
    public List removeSourceFromResultMappings(TableColumn sourceColumn) {

        List updatedList = new ArrayList();

        for (int i = 0; i < m_lResultMappings.size(); i++) {
            ResultMapping map = ((ResultMapping)m_lResultMappings.get(i));
            List cols = map.getSourceColumns();
            if (cols.contains(sourceColumn)) {
                map.removeSourceColumn(sourceColumn);
                updatedList.add(map);
            }
        }

        return updatedList;
    }

    /**
     * Add a result mapping to the Select Clause at the given position.
     * @param index the position in the mappings list.
     * @param mapping the map to be added to the mappings list.
     */
    public void addMapping(int index, ResultMapping mapping) {

        if (mapping == null)
            return;

        // Null after dispose(). A Vector is created lazily here so the mapping can still be added.
        if (m_lResultMappings == null)
            m_lResultMappings = new Vector();

        mapping.setParent(this);
        mapping.setSQLModel(getSQLModel());
        mapping.setParentQuery(getParentQuery());

        // add the mapping to the result mappings of this query.
        m_lResultMappings.add(index, mapping);

        // Fires once per added mapping. moveDataToModel therefore fires one event per target
        // column.
        getSQLModel().fireChangeEvent(this, SELECTCHANGED);
    }

    /**
     * this removes a result mapping from the Select Clause.
     */
    public void removeMapping(ResultMapping mapping) {
        // dispose runs after the mapping has left the list, and the change event fires last.
        // Listeners see the list without this mapping.
        m_lResultMappings.remove(mapping);

        mapping.dispose();
        mapping = null;
        getSQLModel().fireChangeEvent(this, SELECTCHANGED);
    }

    /**
     * This method goes through the target columns of this select clause and
     * removes them if it they contain this departing table to be removed.
     *
     * @param table, the table being departed.
     */
    public void removeResultsContainingTable(TableInterface table) {

        for (int i = 0; i < m_lResultMappings.size(); i++) {
            ResultMapping result = (ResultMapping)m_lResultMappings.get(i);
            if (result.containsTable(table)) {
                List sources = result.getSourceColumns();
                for (int j = 0; j < sources.size(); j++) {
                    TableColumn qCol = (TableColumn)sources.get(j);
                    AbstractTable srcTable = qCol.getParent();

                    // Identity comparison is used. Only columns belonging to this exact table
                    // object are affected.
                    if (srcTable == table) {
                        // An implicit behaviour for a subquery is that if you remove
                        // a table from the from clause we need to remove the onetoone
                        // mapping and not just the source column from the mapping.
                        // This only applies to subqueries
                        if ((getParentQuery() instanceof SubQuery)  && (m_useImplicit) && (result.getRole().equalsIgnoreCase("ONETOONE"))) {
                            TableColumn tgtColumn = result.getTargetColumn();
                            AbstractTable tgtTbl = tgtColumn.getParent();
                            if (tgtTbl != null) {
                                tgtTbl.removeTableColumn(tgtColumn);
                            }

                            removeMapping(result);
                            // Steps back one index because removeMapping shifted the list left.
                            // The break leaves the source loop, since this mapping no longer
                            // exists.
                            i--;
                            result.dispose();
                            break;
                        }

                        result.removeSourceColumn(qCol);
                        // Steps back one index because the source list shrank under the current
                        // position.
                        j--;
                    }
                }
            }
        }
    }

    /**
     * This method goes through the target columns of this select clause and
     * removes the derived text expression if it contains the departing
     * query objects in it.
     *
     *
     * @param query, the query whose select mappings you need to touch base.
     */
    public void removeExpressionsContainingQuery(Query query) {

        // Optimize the removing of target expressions
        getSQLModel().setFireEventsEnabled(false);

        for (int i = 0; i < m_lResultMappings.size(); i++) {
            ResultMapping result = (ResultMapping)m_lResultMappings.get(i);
            if (result.containsQuery(query)) {
                // remove the expression and mark the mapping as unmapped.
                OperandInterface operand = result.getDerivedExpression();
                operand.dispose();

                // create our normal empty derived text expression
                result.setDerivedExpression(new TextOperand(null, ""));
                result.setRole("UNMAPPED");
            }
        }

        // Enable firing of events
        getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();

    }

    /**
     * During loading and removal we need to be able to getsubqueries()
     * such that we can clean up the imports properly and run detailed
     * removes. This method is meant for that.
     *
     * @return a List of SubQueries.
     */
    public List getSubQueries() {

        ArrayList subQueries = new ArrayList();

        if (m_lResultMappings == null)
            return subQueries;

        for (int i = 0; i < m_lResultMappings.size(); i++) {
            ResultMapping mapping = (ResultMapping)m_lResultMappings.get(i);
            OperandInterface derived = mapping.getDerivedExpression();
            // Only derived expressions whose operand type is SubQueryOperand are collected,
            // compared without regard to case.
            if (derived != null && derived.getOperandType().equalsIgnoreCase("SubQueryOperand"))
                subQueries.add(derived);
        }

        return subQueries;
    }

    public ClassifierMap getClassifierMap() {
       return m_classifierMap;
    }

    /**
     * Move the data from the metadata to the model.
     */
    @Override
    public void moveDataToModel() throws MdException, RemoteException {

        Query query = getParentQuery();

        // The classifier map is resolved once and then kept. A value passed to the constructor
        // takes precedence.
        if (m_classifierMap==null) {
            // A sub query uses its "Select" object as the classifier map,
            // otherwise the model's classifier map is used.
            if (query instanceof SubQuery)
                m_classifierMap = query.getSelectObject();
            else {
                m_classifierMap = getSQLModel().getClassifierMap();
            }
        }

        // Rebuilds from scratch: one UNMAPPED mapping per target column, at the same index.
        // Feature maps then upgrade the matching entries.
        m_lResultMappings.clear();

        TargetTable sqlTarget = query.getTargetTable();
        List qCols = sqlTarget.getTableColumns();
        for (int i = 0; i < qCols.size(); i++) {
        	TableColumn qCol = (TableColumn)qCols.get(i);
        	addMapping(i, new ResultMapping(null, qCol, null, "UNMAPPED", this));
        }

        // The mappings come from the classifier map object
        m_featureMaps = m_classifierMap.getFeatureMaps();

        for (int i = 0; i < m_featureMaps.size(); i++) {
            FeatureMap fM = (FeatureMap) m_featureMaps.get(i);
            if (fM != null) {
                List targets = fM.getFeatureTargets();
                // A feature map is linked through its first target column. Maps with no targets or
                // no matching column are ignored.
                if (!targets.isEmpty()) {
                    Column col = (Column) targets.get(0);
                    ResultMapping map = findResultMapping(col);
                    if (map != null) {
                        map.setFeatureMap(fM);
                        map.moveDataToModel();
                    }
                }
            }
        }

        Select select = query.getSelectObject();
        if (select != null) {
            PropertyHandler pHandler = createPropertyHandler(select);

            // get the compound property for the distinct property
            m_useDistinct = pHandler.stringToBoolean(pHandler.getSpecificOptionValue(PROPERTY_NAME_DISTINCT), false);
            boolean useDefault = false;
            if (query instanceof SubQuery)
                useDefault = true;
            // Implicit defaults to true for subqueries and false otherwise when the property is
            // missing. Distinct always defaults to false.
            m_useImplicit = pHandler.stringToBoolean(pHandler.getSpecificOptionValue(PROPERTY_NAME_IMPLICIT), useDefault);
            setDescription(select.getDesc());
        }
    }

    /**
     * Move the data from the model to the metadata for selection/results relationship.
     */
    @Override
    public void moveDataToStore() throws MdException, RemoteException {

        AssociationList maps = m_classifierMap.getFeatureMaps();

        // keep track of the FeatureMaps still in use
        List fMapsToKeep = new ArrayList();
        for (int i = 0; i < m_lResultMappings.size(); i++) {
            ResultMapping map = (ResultMapping)m_lResultMappings.get(i);
            map.moveDataToStore();
            FeatureMap fm = map.getFeatureMap();
            if (fm!=null)
                fMapsToKeep.add(fm);
        }

        // remove all FeatureMaps that are no longer used within
        // this select statement
        List deleteList = new ArrayList();
        

        // Feature maps that no result mapping owns are deleted from the store, matched by FQID.
        // This loop runs over the list as it was before the clear below.
        int size = maps.size();
        for (int i = 0; i < size; i++) {
            FeatureMap fMap = (FeatureMap) maps.get(i);
            if (fMap != null) {
                ResultMapping map = findResultMapping(fMap);
                if (map == null) {
                    deleteList.add(fMap);
                }
            }
        }

        size = deleteList.size();
        MdObjectStore store = (MdObjectStore) m_classifierMap.getObjectStore();
        for (int i = 0; i < size; i++) {
             // The template lists the subobjects to delete together with each FeatureMap.
             store.removeObjectFromStore((FeatureMap)deleteList.get(i),"<FeatureMap><SourceCode/><Extensions/><Notes/><Documents/><Properties/><SubstitutionVariables/><TransformationSources/><TransformationTargets><SourceCode/></TransformationTargets></FeatureMap>");
        }

        // flush it
        maps.removeAllElements();
        maps.flushAll();

        maps.addAll(fMapsToKeep);



        Query query = getParentQuery();

        Select select = query.getSelectObject();
        if (select != null) {
            PropertyHandler pHandler = createPropertyHandler(select);

            // set the compound property for the distinct property
            pHandler.setSpecificProperty(PROPERTY_NAME_DISTINCT, pHandler.booleanToString(m_useDistinct), PROPERTY_NAME_DISTINCT, "", 1, null);
            pHandler.setSpecificProperty(PROPERTY_NAME_IMPLICIT, pHandler.booleanToString(m_useImplicit), PROPERTY_NAME_IMPLICIT, "", 1, null);
            select.setDesc(getDescription());
         
        }
    }

    /**
     * @param columnName - a String of the column name to look for.
     * @return found a TableColumn, otherwise null.
     */
    public TableColumn findTableColumn(String columnName, AbstractTable table) {

        // Returns the first column whose name matches, compared without regard to case.
        List columns = table.getTableColumns();
        for (int i = 0; i < columns.size(); i++) {
            TableColumn qCol = (TableColumn)columns.get(i);
            if (qCol.getName().equalsIgnoreCase(columnName))
                return qCol;
        }

        return null;
    }

    protected PropertyHandler createPropertyHandler(Select select) throws MdException, RemoteException {
        return new PropertyHandler(select, PROPERTY_SET_NAME_SELECT, true);
    }

    /**
     * Free up all the resources associated with this clause
     */
    @Override
    public void dispose() {
        Query query = getParentQuery();
        Select select = query.getSelectObject();

        // Each mapping is disposed before the list is nulled. After this, methods that iterate
        // m_lResultMappings without a null check will throw.
        if (m_lResultMappings != null) {
            for ( int i = 0; i < m_lResultMappings.size(); i++) {
                ResultMapping map = (ResultMapping)m_lResultMappings.get(i);
                map.dispose();
            }
            m_lResultMappings.clear();
            m_lResultMappings = null;
        }

        String strTemplate = "<Select><PropertySets><Properties/><SetProperties/></PropertySets><Properties></Properties></Select>";
        try {
            if (select != null) {
                // remove the select object from the object store
                getSQLModel().getObjectStore().removeObjectFromStore(select, strTemplate);
                select = null;
            }
        } catch (MdException me) {
            // Store removal errors are reported in the same way as in SQLUtil, and disposal still
            // finishes by clearing the classifier map.
            if (getSQLModel().isSilentModeEnabled())
                System.out.print(me.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        m_classifierMap = null;
    }

    /**
     * Helper method to find a result mapping that owns a FeatureMap
     */
    private ResultMapping findResultMapping(FeatureMap fMap) throws RemoteException {

        // A remote error goes to the caller, which then deletes no feature map.
        int size = m_lResultMappings.size();
        for (int i=0; i < size; i++) {
           ResultMapping map = (ResultMapping) m_lResultMappings.get(i);
           FeatureMap mapFM = (FeatureMap) map.getFeatureMap();
           // Feature maps are compared by FQID with case-sensitive equals, unlike the column
           // lookup above.
           if (mapFM != null && mapFM.getFQID().equals(fMap.getFQID()))
              return map;
        }

        return null;
    }

}
