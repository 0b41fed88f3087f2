package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the clauses that hold a list of conditions (where, having and the ON part of a join).
 * Each condition is an Expression stored as a feature map of the clause's classifier map. The
 * clause may instead hold code the user wrote, which then replaces the generated conditions.
 */
public abstract class AbstractExpression extends AbstractClause {

    /**
     * The actions carried by ExpressionChangeEvent.
     */
    public static final String ADDED = "ADDED"; //$NON-NLS-1$
    public static final String REMOVED = "REMOVED"; //$NON-NLS-1$
    public static final String CHANGED = "CHANGED"; //$NON-NLS-1$
    /**
     * Only feature maps with this transform role (ignoring case) are loaded as conditions.
     */
    private static final String EXPRESSIONFEATUREMAP = "SQLExpression"; //$NON-NLS-1$
    private static final String USERWRITTENTEXT = "UserWrittenCode"; //$NON-NLS-1$

    protected ClassifierMap m_classifierMap;
    protected List m_expressions = new ArrayList();
    protected boolean m_userWritten = false;
    protected String m_userWrittenCode = ""; //$NON-NLS-1$
    private List m_listeners = new ArrayList();
    /**
     * A nesting count: events fire only while it is zero.
     */
    private int m_disabledCount = 0;
    /**
     * Null until validate has run.
     */
    private List m_invalidExpressionPositions;

    public AbstractExpression() {
    }

    public AbstractExpression(ClassifierMap classifierMap) {
        m_classifierMap = classifierMap;
    }

    /**
     * The transform role of the classifier map that stores this clause.
     */
    protected String getTransformRole() {
        // By default the clause is stored under its own name.
        return getName();
    }

    public ClassifierMap getClassifierMap() {
        return m_classifierMap;
    }

    /**
     * Creates the classifier map that stores this clause, with the given transform role, in the
     * model's object store.
     */
    protected ClassifierMap createClassifierMap(String role) throws MdException, RemoteException {
        SQLModel model = getSQLModel();
        // The created map replaces m_classifierMap.
        m_classifierMap = (ClassifierMap) Workspace.getMdFactory().createComplexMetadataObject(
                model.getObjectStore(), role, "ClassifierMap", model.getRepositoryId()); //$NON-NLS-1$
        m_classifierMap.setTransformRole(role);
        return m_classifierMap;
    }

    public List getExpressions() {
        return m_expressions;
    }

    public void addExpression(Expression expression) {
        addExpression(m_expressions.size(), expression);
    }

    /**
     * Inserts the expression at the index; it takes this clause as its parent, and its model and
     * query.
     */
    public void addExpression(int index, Expression expression) {
        // A null expression is ignored, and no event fires.
        if (expression == null)
            return;
        // The expression takes its clause, model and query before it is inserted, so listeners see
        // it fully set.
        expression.setParentClause(this);
        expression.setSQLModel(getSQLModel());
        expression.setParentQuery(getParentQuery());
        m_expressions.add(index, expression);
        // An expression added back after undoableRemoveExpression is taken off the undoable list,
        // so it is no longer freed when the model is stored.
        if (getSQLModel() != null)
            getSQLModel().removeUndoableObject(expression);
        fireExpressionChangeEvent(index, ADDED);
    }

    /**
     * Removes the expression and frees its metadata at once.
     */
    public void removeExpression(Expression expression) {
        int index = m_expressions.indexOf(expression);
        if (index < 0)
            return;
        m_expressions.remove(index);
        // It is disposed before the event fires, so it cannot be brought back by an undo.
        expression.dispose();
        fireExpressionChangeEvent(index, REMOVED);
    }

    public void removeExpression(int index) {
        removeExpression((Expression) m_expressions.get(index));
    }

    /**
     * Removes the expression at the index but keeps it on the model's undoable list, so an undo
     * can add it back; it is freed when the model is stored.
     */
    public void undoableRemoveExpression(int index) {
        // Not disposed: the model's undoable list holds it until an undo adds it back or the model
        // is stored.
        Expression expression = (Expression) m_expressions.remove(index);
        expression.setParentClause(null);
        getSQLModel().addUndoableObject(expression);
        fireExpressionChangeEvent(index, REMOVED);
    }

    public void moveExpression(int oldIndex, int newIndex) {
        // Listeners see a REMOVED followed by an ADDED. newIndex counts after the removal: with
        // [a, b, c], moving 0 to 2 gives [b, c, a].
        Expression expression = (Expression) m_expressions.remove(oldIndex);
        fireExpressionChangeEvent(oldIndex, REMOVED);
        m_expressions.add(newIndex, expression);
        fireExpressionChangeEvent(newIndex, ADDED);
        // The condition now first may carry an "and"/"or" that must be dropped.
        fixUpLogicalOperator();
    }

    /**
     * The first condition takes no "and"/"or" (only a "not" it may carry); every later condition
     * without one is joined with "and".
     */
    public void fixUpLogicalOperator() {
        for (int i = 0; i < m_expressions.size(); i++) {
            Expression expr = (Expression) m_expressions.get(i);
            String op = expr.getLogicalOperator() == null ? "" : expr.getLogicalOperator().trim(); //$NON-NLS-1$
            if (i == 0) {
                // A first condition whose operator ends in not keeps LOGICALNOT alone; any other
                // first operator is cleared.
                String fixed = op.toLowerCase().endsWith(Expression.LOGICALNOT) ? Expression.LOGICALNOT : ""; //$NON-NLS-1$
                if (!fixed.equals(op))
                    expr.setLogicalOperator(fixed);
            } else if (op.length() == 0 || op.equalsIgnoreCase(Expression.LOGICALNOT)) {
                // Later conditions with no operator get LOGICALAND; a bare not becomes
                // LOGICALANDNOT. Any other operator is kept.
                expr.setLogicalOperator(op.length() == 0 ? Expression.LOGICALAND : Expression.LOGICALANDNOT);
            }
        }
    }

    /**
     * Drops the conditions that use a column of the table.
     */
    public void removeExpressionsContainingSourceTable(TableInterface table) {
        boolean removed = false;
        // Walks backward so that removals do not shift the indexes still to be visited.
        for (int i = m_expressions.size() - 1; i >= 0; i--) {
            Expression expr = (Expression) m_expressions.get(i);
            if (expr.containsSourceTable(table)) {
                removeExpression(expr);
                removed = true;
            }
        }
        // Operators are fixed once, after all removals.
        if (removed)
            fixUpLogicalOperator();
    }

    /**
     * Drops the conditions that have the query as an operand.
     */
    public void removeExpressionsContainingQuery(Query query) {
        boolean removed = false;
        for (int i = m_expressions.size() - 1; i >= 0; i--) {
            Expression expr = (Expression) m_expressions.get(i);
            if (expr.containsQuery(query)) {
                removeExpression(expr);
                removed = true;
            }
        }
        if (removed)
            fixUpLogicalOperator();
    }

    /**
     * The subqueries used as operands of the conditions.
     */
    public List getSubQueries() {
        List list = new ArrayList();
        for (int i = 0; i < m_expressions.size(); i++) {
            Expression expr = (Expression) m_expressions.get(i);
            // Both operands are checked, so one condition can add two subqueries.
            if (expr.getLeftOperand() instanceof SubQuery)
                list.add(expr.getLeftOperand());
            if (expr.getRightOperand() instanceof SubQuery)
                list.add(expr.getRightOperand());
        }
        return list;
    }

    public boolean isUserWritten() {
        return m_userWritten;
    }

    public void setIsUserWritten(boolean userWritten) {
        // No event fires when the flag is unchanged. The model must be set.
        if (m_userWritten == userWritten)
            return;
        m_userWritten = userWritten;
        getSQLModel().fireChangeEvent(this, SQLModel.USERWRITTENCHANGED);
    }

    public String getUserWrittenCode() {
        return m_userWrittenCode;
    }

    public void setUserWrittenCode(String code) {
        // Null is stored as "". The event fires even when the code is unchanged.
        m_userWrittenCode = code == null ? "" : code; //$NON-NLS-1$
        getSQLModel().fireChangeEvent(this, SQLModel.USERWRITTENCODECHANGED);
    }

    /**
     * The conditions' code, or the user's code when the clause is user written.
     */
    public String getSQLCode() {
        if (m_userWritten)
            return m_userWrittenCode;
        StringBuffer sb = new StringBuffer();
        CodegenRequest cgReq = getSQLModel().getCodegenRequest();
        for (int i = 0; i < m_expressions.size(); i++) {
            // Each condition's code is appended in order, with nothing added between them.
            sb.append(((Expression) m_expressions.get(i)).getSQLCode(cgReq, false));
        }
        return sb.toString();
    }

    /**
     * Appends the conditions' code (or the user's code) to the request.
     */
    public CodegenRequest appendCode(CodegenRequest cgReq, boolean resetPosition) {
        if (m_userWritten) {
            // The user's code is followed by a newline.
            cgReq.addSourceCode(m_userWrittenCode).addSourceCode("\n"); //$NON-NLS-1$
            return cgReq;
        }
        for (int i = 0; i < m_expressions.size(); i++) {
            ((Expression) m_expressions.get(i)).appendCode(cgReq, resetPosition);
        }
        return cgReq;
    }

    /**
     * True when every condition is valid; the positions of the invalid ones are kept for
     * getInvalidExpresionPositions.
     */
    public boolean validate() {
        // A new list on every call. Its positions are indexes into getExpressions at the time of
        // the call.
        m_invalidExpressionPositions = new ArrayList();
        for (int i = 0; i < m_expressions.size(); i++) {
            if (!((Expression) m_expressions.get(i)).validate())
                m_invalidExpressionPositions.add(new Integer(i));
        }
        return m_invalidExpressionPositions.isEmpty();
    }

    public List getInvalidExpresionPositions() {
        return m_invalidExpressionPositions;
    }

    public void addChangeListener(ExpressionChangeListener listener) {
        m_listeners.add(listener);
    }

    public void removeChangeListener(ExpressionChangeListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Stops the expression change events until enableFireEvents is called as often.
     */
    public void disableFireEvents() {
        m_disabledCount++;
    }

    public void enableFireEvents() {
        // Never drops below zero; an extra enable is ignored.
        if (m_disabledCount > 0)
            m_disabledCount--;
    }

    public boolean isFireEventsEnabled() {
        return m_disabledCount == 0;
    }

    protected void fireExpressionChangeEvent(int index, String action) {
        if (!isFireEventsEnabled())
            return;
        // Listeners are called last-added first, and a listener may remove itself during the loop.
        // Each listener gets a new event.
        for (int i = m_listeners.size() - 1; i >= 0; i--) {
            ((ExpressionChangeListener) m_listeners.get(i)).expressionChanged(
                    new ExpressionChangeEvent(this, index, action));
        }
    }

    /**
     * Loads the conditions from the feature maps of the classifier map, and the user's code when
     * the map is user defined.
     */
    public void moveDataToModel() throws MdException, RemoteException {
        // A clause that was never stored keeps its current conditions.
        if (m_classifierMap == null)
            return;
        setDescription(m_classifierMap.getDesc());
        // Old conditions are detached from this clause but not disposed.
        for (int i = 0; i < m_expressions.size(); i++) {
            ((Expression) m_expressions.get(i)).setParentClause(null);
        }
        m_expressions.clear();
        List featureMaps = m_classifierMap.getFeatureMaps();
        for (int i = 0; i < featureMaps.size(); i++) {
            FeatureMap fm = (FeatureMap) featureMaps.get(i);
            // Null maps and maps with another role are skipped.
            if (fm == null || !EXPRESSIONFEATUREMAP.equalsIgnoreCase(fm.getTransformRole()))
                continue;
            Expression expr = new Expression(fm);
            // The parents are set before the expression loads its own data.
            expr.setParentClause(this);
            expr.setSQLModel(getSQLModel());
            expr.setParentQuery(getParentQuery());
            m_expressions.add(expr);
            expr.moveDataToModel();
        }
        // 1 marks user-written code.
        m_userWritten = m_classifierMap.getIsUserDefined() == 1;
        Text text = m_classifierMap.getSourceCode();
        // Without a TextStore the user's code is empty.
        m_userWrittenCode = (text instanceof TextStore) ? ((TextStore) text).getStoredText() : ""; //$NON-NLS-1$
    }

    /**
     * Stores the clause: a new classifier map is created and linked to the query's select when
     * there is none yet; its feature maps are rebuilt from the conditions, and the user's code is
     * kept in a text store.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        // A new map is created on the first store, and linked to the query's select when there is
        // one.
        if (m_classifierMap == null) {
            createClassifierMap(getTransformRole());
            Select select = getParentQuery().getSelectObject();
            if (select != null)
                select.getTransformationSources().add(m_classifierMap);
        }
        // Role, description and user-written flag are written again on every store.
        m_classifierMap.setTransformRole(getTransformRole());
        m_classifierMap.setDesc(getDescription());
        m_classifierMap.setIsUserDefined(m_userWritten ? 1 : 0);
        Text text = m_classifierMap.getSourceCode();
        // A text store is created only for non-empty code. An existing text is always overwritten,
        // so cleared code is stored as empty.
        if (m_userWrittenCode.length() > 0 || text != null) {
            // Any source code that is not a TextStore is replaced by a new TextStore.
            if (!(text instanceof TextStore)) {
                SQLModel model = getSQLModel();
                text = (TextStore) Workspace.getMdFactory().createComplexMetadataObject(
                        model.getObjectStore(), USERWRITTENTEXT, "TextStore", model.getRepositoryId()); //$NON-NLS-1$
                ((TextStore) text).setTextRole(USERWRITTENTEXT);
                m_classifierMap.setSourceCode(text);
            }
            ((TextStore) text).setStoredText(m_userWrittenCode);
        }
        AssociationList maps = m_classifierMap.getFeatureMaps();
        // The feature maps are rebuilt from scratch in list order, so the stored order follows
        // m_expressions.
        maps.removeAllElements();
        maps.flushAll();
        for (int i = 0; i < m_expressions.size(); i++) {
            Expression expr = (Expression) m_expressions.get(i);
            expr.moveDataToStore();
            // An expression that has no feature map after storing is not linked.
            if (expr.getFeatureMap() != null)
                maps.add(expr.getFeatureMap());
        }
    }

    /**
     * Frees the conditions and removes the classifier map from the query's select and the store.
     */
    public void dispose() {
        // The conditions are freed even when the clause was never stored.
        for (int i = 0; i < m_expressions.size(); i++) {
            ((Expression) m_expressions.get(i)).dispose();
        }
        m_expressions.clear();
        if (m_classifierMap == null)
            return;
        try {
            Query query = getParentQuery();
            Select select = query != null ? query.getSelectObject() : null;
            if (select != null)
                select.getTransformationSources().removeElement(m_classifierMap);
            MdObjectStore store = getSQLModel().getObjectStore();
            store.removeObjectFromStore(m_classifierMap, "<ClassifierMap><SourceCode/></ClassifierMap>"); //$NON-NLS-1$
            // The map is cleared only when removal succeeded; after an exception it is kept.
            m_classifierMap = null;
        } catch (MdException me) {
            // In silent mode the error is printed instead of shown in a dialog.
            if (getSQLModel().isSilentModeEnabled())
                System.out.print(me.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(me, "Deleting"); //$NON-NLS-1$
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
}
