package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * One column of the select list: how a target column gets its value. Its role is ONETOONE (the
 * value of one source column), DERIVED (an expression, a case statement or a subquery) or
 * UNMAPPED (no value). It is stored as a feature map of the select's classifier map: the target
 * column is its feature target, the source columns its feature sources, the role its transform
 * role; an expression's text is its source code, a case statement or subquery its transformation
 * source.
 */
public class ResultMapping extends AbstractSimpleExpression {

    public static final String ONETOONE = "ONETOONE"; //$NON-NLS-1$
    public static final String DERIVED = "DERIVED"; //$NON-NLS-1$
    public static final String UNMAPPED = "UNMAPPED"; //$NON-NLS-1$
    /**
     * Both the name and the text role of the TextStore that holds an expression's text.
     */
    private static final String EXPRESSIONTEXT = "ResultExpression"; //$NON-NLS-1$

    private OperandInterface m_derivedExpression;
    private TableColumn m_targetColumn;
    /**
     * Filled by copying the given lists, so later changes to a caller's list do not reach it.
     */
    private List m_sourceColumns = new ArrayList();
    private String m_role;
    private SelectResults m_parent;
    private FeatureMap m_featureMap;

    public ResultMapping(OperandInterface derivedExpression, TableColumn targetColumn, List sourceColumns,
                         String role, SelectResults parent) {
        m_targetColumn = targetColumn;
        if (sourceColumns != null)
            m_sourceColumns.addAll(sourceColumns);
        // A null role means no value, so the mapping starts as UNMAPPED.
        m_role = role == null ? UNMAPPED : role;
        m_parent = parent;
        // Model and query must be set before setOperandImpl, which hands them to a case statement
        // or subquery.
        if (parent != null) {
            setSQLModel(parent.getSQLModel());
            setParentQuery(parent.getParentQuery());
        }
        m_derivedExpression = setOperandImpl(derivedExpression);
    }

    public SelectResults getParent() {
        return m_parent;
    }

    public void setParent(SelectResults parent) {
        m_parent = parent;
    }

    public String getRole() {
        return m_role;
    }

    /**
     * The role is set as given; source columns and expression are not adjusted.
     */
    public void setRole(String role) {
        m_role = role;
        fireChanged();
    }

    public TableColumn getTargetColumn() {
        return m_targetColumn;
    }

    public List getSourceColumns() {
        return m_sourceColumns;
    }

    /**
     * The given columns replace the source columns.
     */
    public void setSourceColumns(List columns) {
        m_sourceColumns.clear();
        if (columns != null)
            m_sourceColumns.addAll(columns);
        // A one-to-one mapping left with no source becomes unmapped; a DERIVED mapping keeps its
        // role.
        if (m_sourceColumns.isEmpty() && ONETOONE.equals(m_role))
            m_role = UNMAPPED;
        fireChanged();
    }

    public void clearSourceColumns() {
        m_sourceColumns.clear();
        if (ONETOONE.equals(m_role))
            m_role = UNMAPPED;
        fireChanged();
    }

    /**
     * Drops the source column; a one-to-one mapping left without a source becomes unmapped.
     */
    public void removeSourceColumn(TableColumn column) {
        m_sourceColumns.remove(column);
        if (m_sourceColumns.isEmpty() && ONETOONE.equals(m_role))
            m_role = UNMAPPED;
        fireChanged();
    }

    public OperandInterface getDerivedExpression() {
        return m_derivedExpression;
    }

    /**
     * Replaces the expression that derives the value; the old one is freed.
     */
    public void setDerivedExpression(OperandInterface expression) {
        // The old operand is freed only if it is a different object, so passing the current one
        // just re-parents it.
        if (m_derivedExpression != null && m_derivedExpression != expression)
            m_derivedExpression.dispose();
        m_derivedExpression = setOperandImpl(expression);
        fireChanged();
    }

    /**
     * Makes this mapping the operand's parent. A case statement or subquery also gets the model
     * and query, and the SelectResults as its parent clause.
     */
    private OperandInterface setOperandImpl(OperandInterface operand) {
        if (operand == null)
            return null;
        operand.setParent(this);
        if (operand instanceof CaseStatement) {
            ((CaseStatement) operand).setSQLModel(getSQLModel());
            ((CaseStatement) operand).setParentQuery(getParentQuery());
            ((CaseStatement) operand).setParentClause(m_parent);
        }
        if (operand instanceof SubQuery) {
            ((SubQuery) operand).setSQLModel(getSQLModel());
            ((SubQuery) operand).setParentQuery(getParentQuery());
            ((SubQuery) operand).setParentClause(m_parent);
        }
        return operand;
    }

    private void fireChanged() {
        // A mapping without a parent or model fires no event.
        if (m_parent != null && getSQLModel() != null)
            getSQLModel().fireChangeEvent(m_parent, SelectResults.SELECTCHANGED);
    }

    public FeatureMap getFeatureMap() {
        return m_featureMap;
    }

    public void setFeatureMap(FeatureMap featureMap) {
        m_featureMap = featureMap;
    }

    /**
     * True when a source column, or a column of the expression, belongs to the table.
     */
    public boolean containsTable(TableInterface table) {
        for (int i = 0; i < m_sourceColumns.size(); i++) {
            if (((TableColumn) m_sourceColumns.get(i)).containsSourceTable(table))
                return true;
        }
        return m_derivedExpression != null && m_derivedExpression.containsSourceTable(table);
    }

    public boolean containsSourceTable(TableInterface table) {
        return containsTable(table);
    }

    /**
     * True when the query is the expression.
     */
    public boolean containsQuery(Query query) {
        // Compares object identity, not equality.
        return m_derivedExpression != null && m_derivedExpression == query;
    }

    private boolean hasExpressionText() {
        return m_derivedExpression != null && m_derivedExpression.hasText();
    }

    private String targetName() {
        return m_targetColumn.getColumnName();
    }

    /**
     * The value for an unmapped column: a missing number, or an empty string for a character
     * column.
     */
    private String missingValue() {
        // Type "C", in any case, gives ''; every other type gives ".".
        return "C".equalsIgnoreCase(m_targetColumn.getType()) ? "''" : "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * The select list entry: "source", "source as target", "expression as target", or a missing
     * value "as target" for an unmapped column.
     */
    public CodegenRequest appendCode(CodegenRequest cgReq, boolean resetPosition) {
        // Only a non-unmapped, non-one-to-one mapping whose expression has text is written through
        // the operand. Every other case goes through getSQLCode.
        if (!UNMAPPED.equals(m_role) && hasExpressionText() && !ONETOONE.equals(m_role)) {
            m_derivedExpression.appendCode(cgReq, resetPosition);
            return cgReq.addSourceCode(" as ").addSourceCode(targetName()); //$NON-NLS-1$
        }
        return cgReq.addSourceCode(getSQLCode(cgReq, resetPosition));
    }

    public String getSQLCode(CodegenRequest cgReq, boolean resetPosition) {
        StringBuffer sb = new StringBuffer();
        // The missing value is used even for a DERIVED mapping when it has neither sources nor
        // expression text.
        if (UNMAPPED.equals(m_role) || (m_sourceColumns.isEmpty() && !hasExpressionText())) {
            sb.append(missingValue()).append(" as ").append(targetName()); //$NON-NLS-1$
        } else if (ONETOONE.equals(m_role) || !hasExpressionText()) {
            // Only the first source column is written; any others are left out of the code.
            TableColumn source = (TableColumn) m_sourceColumns.get(0);
            sb.append(source.getCodegenColumnName(cgReq, getParentQuery()));
            // " as target" is left out when isNameIdentical reports that the names already match.
            if (!source.isNameIdentical(m_targetColumn, cgReq))
                sb.append(" as ").append(targetName()); //$NON-NLS-1$
        } else {
            sb.append(m_derivedExpression.getSQLCode(cgReq, resetPosition)).append(" as ").append(targetName()); //$NON-NLS-1$
        }
        return sb.toString();
    }

    public SimpleExpressionInterface copyExpression() {
        // Only the operand is copied deeply. The target, parent and source TableColumns are
        // shared; the constructor copies the list itself.
        return new ResultMapping(m_derivedExpression == null ? null : m_derivedExpression.copyOperand(),
                m_targetColumn, m_sourceColumns, m_role, m_parent);
    }

    /**
     * A derived mapping needs a valid expression or a source column.
     */
    public boolean validate() {
        // A derived mapping without expression text is valid only with a source column. Otherwise
        // the operand decides, and having no operand is valid.
        if (DERIVED.equals(m_role) && !hasExpressionText())
            return !m_sourceColumns.isEmpty();
        return m_derivedExpression == null || m_derivedExpression.validate();
    }

    public void moveDataToModel() throws MdException, RemoteException {
        // Without a feature map nothing is stored, so the model is left unchanged.
        if (m_featureMap == null)
            return;
        String role = m_featureMap.getTransformRole();
        m_sourceColumns.clear();
        m_sourceColumns.addAll(GroupBy.findTableColumns(getParentQuery(), m_featureMap.getFeatureSources()));
        OperandInterface operand = null;
        Text text = m_featureMap.getSourceCode();
        // Stored text takes precedence over a transformation source; only a TextStore yields text.
        String code = (text instanceof TextStore) ? ((TextStore) text).getStoredText() : null;
        if (code != null && code.length() > 0) {
            operand = new TextOperand(this, code);
        } else {
            List sources = m_featureMap.getTransformationSources();
            if (!sources.isEmpty()) {
                // Only the first transformation source is used. A type other than ClassifierMap or
                // QueryTable, compared ignoring case, leaves no operand.
                Root object = (Root) sources.get(0);
                if (object.getCMetadataType().equalsIgnoreCase("ClassifierMap")) //$NON-NLS-1$
                    operand = new CaseStatement((ClassifierMap) object);
                else if (object.getCMetadataType().equalsIgnoreCase("QueryTable")) //$NON-NLS-1$
                    operand = getParentQuery().addSubQuery((QueryTable) object);
            }
        }
        m_derivedExpression = setOperandImpl(operand);
        // Loaded after setOperandImpl so the case statement or subquery already has its model and
        // query. A text operand is complete once built.
        if (operand != null && !(operand instanceof TextOperand))
            operand.moveDataToModel();
        // A stored role takes precedence. Otherwise: an operand means DERIVED, exactly one source
        // means ONETOONE, and anything else (two sources, none) means UNMAPPED.
        if (role != null && role.length() > 0)
            m_role = role;
        else
            m_role = operand != null ? DERIVED : (m_sourceColumns.size() == 1 ? ONETOONE : UNMAPPED);
    }

    /**
     * An unmapped column keeps no feature map, so the select drops it; any other role writes
     * its sources, target, expression and role.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        if (UNMAPPED.equals(m_role)) {
            // Only the reference is dropped; the stored feature map is not removed here.
            m_featureMap = null;
            return;
        }
        SQLModel model = getSQLModel();
        if (m_featureMap == null) {
            m_featureMap = (FeatureMap) Workspace.getMdFactory().createComplexMetadataObject(
                    model.getObjectStore(), m_targetColumn.getName(), "FeatureMap", model.getRepositoryId()); //$NON-NLS-1$
        }
        m_featureMap.setTransformRole(m_role);
        AssociationList targets = m_featureMap.getFeatureTargets();
        // Each list is emptied and flushed before it is refilled, so the store holds exactly the
        // model's current values.
        targets.removeAllElements();
        targets.flushAll();
        targets.add(m_targetColumn.getColumn());
        AssociationList sources = m_featureMap.getFeatureSources();
        sources.removeAllElements();
        sources.flushAll();
        for (int i = 0; i < m_sourceColumns.size(); i++) {
            sources.add(((TableColumn) m_sourceColumns.get(i)).getColumn());
        }
        AssociationList transSources = m_featureMap.getTransformationSources();
        transSources.removeAllElements();
        transSources.flushAll();
        // Stays empty unless the operand is text, so switching to a case statement or subquery
        // clears the stored text.
        String code = ""; //$NON-NLS-1$
        if (m_derivedExpression instanceof TextOperand) {
            code = ((TextOperand) m_derivedExpression).getText();
        } else if (m_derivedExpression != null) {
            m_derivedExpression.moveDataToStore();
            if (m_derivedExpression.getMetadataObject() != null)
                transSources.add(m_derivedExpression.getMetadataObject());
        }
        Text text = m_featureMap.getSourceCode();
        // A TextStore is created only when there is text to write. An existing one is always
        // overwritten, with "" when the operand is not text.
        if (!(text instanceof TextStore) && code.length() > 0) {
            text = (TextStore) Workspace.getMdFactory().createComplexMetadataObject(
                    model.getObjectStore(), EXPRESSIONTEXT, "TextStore", model.getRepositoryId()); //$NON-NLS-1$
            ((TextStore) text).setTextRole(EXPRESSIONTEXT);
            m_featureMap.setSourceCode(text);
        }
        if (text instanceof TextStore)
            ((TextStore) text).setStoredText(code);
    }

    /**
     * Frees a case statement or subquery expression; the feature map itself is removed by the
     * select when it is no longer owned.
     */
    public void dispose() {
        // A text operand is dropped without dispose.
        if (m_derivedExpression != null && !(m_derivedExpression instanceof TextOperand))
            m_derivedExpression.dispose();
        m_derivedExpression = null;
        m_sourceColumns.clear();
    }
}
